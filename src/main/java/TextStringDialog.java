/*
 * Modal prompt that collects one line of text. The user types into a field prefilled with the
 * suggestion and must press return before OK is accepted; the captured text then goes to the
 * owning frame through TextResult. The three-row grid stacks the prompt labels, the field and the
 * OK button.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Get a textstring from the user
 */
class TextStringDialog extends Dialog implements ActionListener {
    TextField TextBox;
    Button PT_OK;

   	public TextStringDialog(Frame rp, String querystring, String suggested) {
   	    super(rp, "", true); 
   	    setBackground(new Color(255,255,255)); 
   	    RootFrame=rp;
   	    setLayout(new GridLayout(3, 1));
        Panel p = new Panel();
 	    p.setBackground(new Color(255,255,255)); 
		Label l;
 	    l = new Label(querystring);
   	    l.setFont(new Font("Helvetica", Font.PLAIN, 10));
   	    p.add(l);
   	    Label II = new Label("and type <return>");
   	    II.setFont(new Font("Helvetica", Font.PLAIN, 10));
	   	p.add(II);
	   	add(p);

      	Panel p2 = new Panel();
 	    p2.setBackground(new Color(255,255,255)); 
   	    TextBox = new TextField(suggested,15);
		TextBox.setBackground(FaceEditor.ButCol);
		TextBox.setFont(new Font("Helvetica", Font.PLAIN, 10));
		TextBox.addActionListener(this);
	   	p2.add(TextBox);
	   	add(p2);
		Panel p3 = new Panel();
 	    p3.setBackground(new Color(255,255,255)); 
		PT_OK = new Button("OK");
		PT_OK.setBackground(FaceEditor.ButCol);
		PT_OK.setFont(new Font("Helvetica", Font.PLAIN, 10));
		PT_OK.addActionListener(this);
		p3.add(PT_OK);
	   	add(p3);

 	   	setBounds(5,25,200,300);
   	    }

   	public void actionPerformed(ActionEvent Ev) {
   	    // Return in the field captures the current text. Edits made after the last return are not
   	    // picked up by OK.
   	    if ((Ev.getSource()).equals(TextBox)) {
   			Text=TextBox.getText();
			selected=true;
   			}

	    else if ((Ev.getSource()).equals(PT_OK)) {
	   	    // OK before any return shows a non-modal error and leaves this dialog open. Otherwise
	   	    // the owner frame passed to the constructor is cast to TextResult, so it must
	   	    // implement that interface or a ClassCastException is thrown.
	   	    if(!selected) {
	   	    	ErrDialog ED=new ErrDialog(RootFrame, "You MUST answer the question", false); 
	   	    	ED.show(); 
	   	    	} 
			else {
		   		((TextResult) this.getParent()).getTextString(Text);
   		   		dispose(); 
			   	} 
	    	} 
   		}
   		
  	/**
  	 * Set by the first return in the field and never cleared; it gates OK.
  	 */
  	boolean selected=false;
  	/**
  	 * Text captured at the last return; null until then.
  	 */
  	String Text;
 	Frame  RootFrame;
}
