/*
 * Modal notice over the given frame telling the user to click a point to pick a subcomponent
 * before editing. The default BorderLayout places two labels north and center and the OK button
 * south.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

/**
 *  Tells the user to select a subcomponent first
 */ 
class SubSelectDialog extends Dialog implements ActionListener, Serializable {
    Button OK;
    public SubSelectDialog(Frame rp){
	    super(rp,"",true);
	    add("North",new Label("First select the SubComponent to edit!",Label.CENTER));
	    add("Center",new Label("Click on point to select!",Label.CENTER));
	    OK=new Button("OK");
			add("South",OK);
			OK.addActionListener(this);
			setSize(500,200);
			}
    public void actionPerformed(ActionEvent ae){
	// Only the OK button is registered, so only it closes the dialog.
	if(ae.getSource().equals(OK)){
	    dispose();
	    }
	}
}
