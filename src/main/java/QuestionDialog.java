/*
 * Shows a modal dialog with a read-only text area and Continue and Cancel buttons, and reports the
 * choice through the public ret field. The caller fills the text with setErrText, which can wrap
 * it through breakToLines, and then shows the dialog. Pressing either button sets ret, hides the
 * dialog and clears the busy flag.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;


public class QuestionDialog extends Dialog implements ActionListener
{

	TextArea textMg;
	AnimEdit parent;

	Button okButton;
	Button cancelButton;
	/**
	 * Number of lines produced by the last breakToLines call, reset to 0 at the start of each
	 * call.
	 */
	int nofLines=1;
	private boolean busy=false;

	/**
	 * True only after Continue was pressed. Every button press clears it before checking.
	 */
	public boolean ret=false;

////////////////////////////////////////////////////////////////////
	QuestionDialog( AnimEdit parent)
	{
		// The true argument makes the dialog modal to its parent.
		super( parent, "Question from AnimEdit", true);

		this.parent = parent;

		textMg=new TextArea(5,80);
		textMg.setBackground(Color.white);
		add("Center",textMg);

		Panel boxDown=new Panel();
		boxDown.setLayout (new FlowLayout (FlowLayout.CENTER));

		okButton = new Button("Continue");
		okButton.setBackground(Color.green);
		okButton.addActionListener (this);
		cancelButton= new Button("Cancel");
		cancelButton.setBackground(Color.red);
		cancelButton.addActionListener (this);

		boxDown.add(okButton);
		boxDown.add(cancelButton);
		add ("South", boxDown);

	}


	public boolean getBusy()
	{
		return busy;
	}


	public void setBusy( boolean busy)
	{
		this.busy = busy;
	}

//---------------------------------------------------------------------------------------------
/**
 * Splits text into lines of maximum MAXLEN characters each.
 * Splitting takes place at first blank found before or at MAXLEN.
 * If no blank found, splits at MAXLEN.
 *
 * @param text   text to be split.
 * @param maxLen maximum nr of characters.
 *
 * @return final string (multiline).
 */
	public final String breakToLines( String text, int maxLen)
	{
		return breakToLines( text, maxLen, false);
	}



	/**
	 * Every line is preceded by "\n", so the result starts with a line break. With maxLen 8,
	 * "hello world foo" gives "\nhello\nworld\nfoo" and nofLines 3. Scanning back from index 7
	 * finds the blank at index 5, the line is cut before that blank, and the next line starts
	 * after it, so the blank itself is dropped.
	 */
	public final String breakToLines( String text, int maxLen, boolean break_marks)
	{
		String s = "", break_mark="";
		nofLines=0;
		int iStart = 0, iEnd, iCorr;

		// With break_marks, a single backslash follows each line break.
		if (break_marks) break_mark="\\";
		int i = 0;

		while (i < text.length())
		{
			iCorr = 0;
			iEnd = Math.min( i + maxLen - 1, text.length() - 1);

			// Only lines that stop short of the end look for a blank. The last line takes the rest
			// of the text, and an iCorr of -1 makes its substring reach text.length().
			if (iEnd != text.length() - 1)
			{
//------ find the last whitespace character in the line
				for (; iCorr < maxLen && (!Character.isSpace(text.charAt(iEnd - iCorr))); iCorr++);

				// When the only blank is at the line's first position, or there is none, iCorr is
				// set to -1 so the line keeps the character at iEnd rather than leaving an empty line.
				if (iCorr >= (maxLen - 1)) iCorr = -1;
			}

			else iCorr = -1;    // EOT reached

//break_marks one for each breaked line
			s += "\n" + break_mark + text.substring(iStart, iEnd - iCorr);
			i = iEnd - iCorr + (iCorr < 0 ? 0 : 1);
			iStart = i;
			nofLines++;
		}

		return s;

	}






//---------------------------------------------------------------------------------------------
	/**
	 * Set the text of the error message.
	 *
	 * @param errMg text of error message.
	 */
	public void setErrText( String errMg)
	{
		setErrText ( errMg, true);
	}


	public void setErrText( String errMg, boolean rearrange)
	{
		textMg.setEditable(true);
		// rearrange wraps the text at 80 characters through breakToLines. Replacing the range from
		// 0 to the current length swaps out the whole content.
		if (rearrange) textMg.replaceText( breakToLines(errMg,80), 0, textMg.getText().length());
		else  textMg.replaceText( errMg , 0, textMg.getText().length());
		// The area ends up read-only, so the user can't edit the message.
		textMg.setEditable(false);
	}


//--------------------------------------------------------------------------------------------
	/**
	 * 'Continue' and 'Cancel' buttons.
	 *
	 * @param event the event that caused the dialogue to be
	 *        hidden.
	 */
	public void actionPerformed(ActionEvent event)
	{

		ret=false;
		// This compares against the button label, which AWT uses as the action command when none
		// is set. Cancel, or any other command, leaves ret false.
		if (event.getActionCommand().equals("Continue")) ret=true;

		hide();
		setBusy (false);
	}


}//class QuestionDialog
