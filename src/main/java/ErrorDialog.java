/*
 * Shows an error message in a dialog owned by an AnimEdit window, in a read-only text area of 5
 * rows by 80 columns with an OK button below it. Callers fill the text through setErrText, which
 * can first wrap it with breakToLines. Pressing OK hides the dialog and clears the busy flag that
 * setBusy may have raised.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ErrorDialog extends Dialog implements ActionListener {
	TextArea textMg ;
	AnimEdit parent ;
	Button  okButton;
	/**
	 * Number of lines made by the last breakToLines call. It starts at 1, and setErrText without
	 * wrapping leaves it as it was.
	 */
	int nofLines=1 ;
	
	/**
	 * Always modal with a fixed title. The string keys passed to add are BorderLayout positions,
	 * since a Dialog uses that layout by default.
	 */
	ErrorDialog(AnimEdit parent) {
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
	 * Lets the caller choose the title and modality, and gives the text area a grey background
	 * instead of purple.
	 */
	ErrorDialog(AnimEdit parent,String title,boolean modal) {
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
	  while(pos1 < ln.length()) {
		int numBlanks = 0;
		// pos2 is the last index this line may reach, and the loop scans back from it for a blank.
		// For "hello world foo" with lineLen 8: pos2 is 7, the blank is at 5, so numBlanks is 2,
		// the line is "hello" and the next line starts at 6.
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
		  // On the last piece, -1 makes the substring run through the final character, as with
		  // "foo" in the example.
		  numBlanks = -1;
		}
		// Each line is preceded by a newline, plus a backslash when addSlash is set, so a
		// non-empty result starts with a newline. Empty input returns "" with nofLines 0.
		brLn =  brLn + "\n" + slsh +
		  ln.substring(pos1, pos2 - numBlanks) ;
		// Starting one past the break skips the blank that ended the line.
		pos1 = pos2-numBlanks+(numBlanks >= 0 ? 1 : 0);
		nofLines += 1 ;
	  }
	  return brLn ;
	}
	
	public void setErrText(String errText) {
		setErrText(errText,true)  ;
	}
	
	public void setErrText(String errText, boolean wrap) {
		// The area is editable only while the text is replaced, so the user cannot change the
		// message. The wrap width of 80 matches the area's column count.
		textMg.setEditable(true) ;
		if(wrap) {
			textMg.replaceText(breakToLines(errText,80),0,textMg.getText().length())  ;
		} else {
			textMg.replaceText(errText,0,textMg.getText().length())  ;
		}
		textMg.setEditable(false) ;
	}

	public void actionPerformed(ActionEvent evt) {
		// A Button's action command defaults to its label, so this matches the OK button.
		if(evt.getActionCommand().equals("OK")) {
			hide() ;
			setBusy(false) ;
		}
	}
	private boolean busy = false ;
}
