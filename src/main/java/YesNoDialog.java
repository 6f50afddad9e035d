/*
 * Modal yes/no question. The prompt sits above Yes and No buttons, and either button reports its
 * answer to the owning frame through YesNoResult and then closes the dialog.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
*  Ask the user a yes/no question
*/
class  YesNoDialog   extends Dialog  implements ActionListener {
	    public   YesNoDialog(Frame rp, String querystring) {
	    // The owner frame rp is what getParent returns later. It must implement YesNoResult, or
	    // the cast in actionPerformed throws ClassCastException.
	    super(rp, "", true); 
	    RootFrame=rp;
	    setLayout(new GridLayout(2, 1));
        Panel p = new Panel();
        p.setBackground(new Color(255,255,255)); 
		Label l;
        l = new Label(querystring);
        l.setFont(new Font("Helvetica", Font.PLAIN, 10));
        p.add(l);
		add(p);

      	Panel p3 = new Panel();
        p3.setBackground(new Color(255,255,255));
		PT_Yes = new Button("Yes");
		PT_Yes.setFont(new Font("Helvetica", Font.PLAIN, 10));
		PT_Yes.setBackground(FaceEditor.ButCol);
		PT_Yes.addActionListener(this);
		p3.add(PT_Yes);
		PT_No = new Button("No");
		PT_No.setBackground(FaceEditor.ButCol);
		PT_No.setFont(new Font("Helvetica", Font.PLAIN, 10));
		PT_No.addActionListener(this);
		p3.add(PT_No);
	   	add(p3);
 	   	setSize(350,150);
	    setBackground(new Color(255,255,255));
   	    }

   	/**
   	 * Only the two buttons are handled. Each delivers its answer before dispose, so the owner sees
   	 * the result while the dialog still exists.
   	 */
   	public void actionPerformed(ActionEvent Ev) {
   	    if ((Ev.getSource()).equals(PT_Yes)) {
   	    	((YesNoResult) getParent()).getYesNo(true);
			dispose(); 
			}
	    else if ((Ev.getSource()).equals(PT_No)) {
	   	    	((YesNoResult) getParent()).getYesNo(false);
				dispose(); 
	   	    } 
   		}
   		
	boolean selected=false;
	Frame RootFrame;
	Button PT_Yes,PT_No;
}
