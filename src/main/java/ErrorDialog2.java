/*
 * Presents an error message from an AnimEdit window in a dialog with a read-only 5 by 80 text area
 * and an OK button. setErrText replaces the whole text, optionally wrapping it to 80 columns with
 * breakToLines first. Pressing OK disposes the dialog, releasing its native window resources, and
 * clears the busy flag.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ErrorDialog2 extends Dialog implements ActionListener {
	TextArea textMg ;
	AnimEdit parent ;
	Button  okButton;
	/**
	 * Set by breakToLines to the number of lines it produced; initially 1.
	 */
	int nofLines=1 ;
	
	/**
	 * Modal, with a fixed title. add places the text area in the BorderLayout centre and the
	 * button at the bottom.
	 */
	ErrorDialog2(AnimEdit parent) {
		super(parent, "Error from AnimEdit", true);
		this.parent = parent;	
		textMg = 	new TextArea(5,80) ;
		textMg.setBackground(AnimEdit.Purple1) ;
		add("Center", textMg);
		okButton  = new Button("OK");
		okButton.setBackground(AnimEdit.Purple2) ;
		okButton.addActionListener(this);
		add("South", okButton);
	}

	/**
	 * Title and modality come from the caller, and the text area is grey.
	 */
	ErrorDialog2(AnimEdit parent,String title,boolean modal) {
		super(parent, title,modal);
		this.parent = parent;
		textMg = 	new TextArea(5,80); 
		textMg.setBackground(AnimEdit.Grey2) ;
		add("Center", textMg);
		okButton  = new Button("OK");
		okButton.setBackground(AnimEdit.Purple2) ;
		okButton.addActionListener(this);
		add("South", okButton);
	}
	
	public boolean getBusy() {
		return busy ;
	}
	public void setBusy(boolean theBusy) {
		busy = theBusy ;
	}
	
	public  final String breakToLines(String ln, int lineLen) {
		return breakToLines(ln, lineLen, false);
	}
	
	// Splits the text into lines of at most lineLen characters, breaking at blanks
	public  final String breakToLines(String ln, int lineLen, boolean addSlash) {
	  String brLn = "";
	  String slsh = "";
		nofLines = 0 ;
	  int pos1 = 0;

		if(addSlash == true) slsh = "\\" ;
	  // Each pass emits one line. A blank is searched backwards from the furthest allowed index,
	  // and a blank only at the line's first position counts as none, so the line is cut at full
	  // length instead.
	  while(pos1 < ln.length()) {
		int numBlanks = 0;
		// Example with lineLen 8 on "ab cdefghij": pos2 is 7, the blank is at 2, so numBlanks is
		// 5, "ab" is emitted and the next line starts at 3.
		int pos2 = Math.min(pos1+lineLen-1, ln.length()-1);
		if(pos2 != ln.length()-1) {
		  while(numBlanks < lineLen &&
			! Character.isSpace(ln.charAt(pos2 - numBlanks))) {
			numBlanks++;
		  }
		  // no blank found: break the line at full length
		  if(numBlanks >= lineLen-1)
			numBlanks = -1;
		} else {
		  // The remaining text fits, so the whole tail through the last character is taken.
		  numBlanks = -1;
		}
		brLn =  brLn + "\n" + slsh +
		  ln.substring(pos1, pos2 - numBlanks) ;
		// The blank at the break is not carried into the next line.
		pos1 = pos2-numBlanks+(numBlanks >= 0 ? 1 : 0);
		nofLines += 1 ;
	  }
	  return brLn ;
	}
	
	public void setErrText(String errText) {
		setErrText(errText,true)  ;
	}
	
	public void setErrText(String errText, boolean wrap) {
		// The area is made editable just long enough to replace everything from 0 to the current
		// length, then locked again.
		textMg.setEditable(true) ;
		if(wrap) {
			textMg.replaceText(breakToLines(errText,80),0,textMg.getText().length())  ;
		} else {
			textMg.replaceText(errText,0,textMg.getText().length())  ;
		}
		textMg.setEditable(false) ;
	}

	public void actionPerformed(ActionEvent evt) {
		// Matches the OK button by its default action command, which is its label.
		if(evt.getActionCommand().equals("OK")) {
			dispose() ;
			setBusy(false) ;
		}
	}
	private boolean busy = false ;
}
