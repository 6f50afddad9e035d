/*
 * Shows a non-modal dialog on the editor's parent frame with actions for a selected follower
 * point, and passes every choice to the ControlPointCoupler it was given. Ticking or clearing the
 * checkbox shows or hides the follower's leader. Make first makes the follower independent and
 * then disposes the coupler, while Cancel only disposes the coupler.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;

class FollowerControl extends Dialog implements Serializable,
		ActionListener, ItemListener {


  public FollowerControl(ComponentSuper CPS, ControlPointCoupler CTCP) {
		// The false argument makes the dialog non-modal, so the editor stays usable while it is
		// open.
		super(((FaceCanvas) CPS.Ca).EditorParent ,"Operations on follower",false);
		this.CTCP = CTCP;
		Panel Panel1 = new Panel();
		Panel1.setBackground(new Color(255,255,255));
		// Four rows of label-and-control pairs; the empty label keeps Cancel in the right-hand
		// column.
		Panel1.setLayout(new GridLayout(4,2));
		Panel1.add(new Label("Selected point shown in BLUE."));
		Panel1.add(new Label("It is a Follower."));		
		Panel1.add(new Label("Show leader of BLUE follower in RED."));
		showLeader = new Checkbox("show", false );
        showLeader.setBackground(FaceEditor.ButCol);
        Panel1.add(showLeader);
		showLeader.addItemListener(this);
		Panel1.add(new Label("make the  BLUE follower independent"));
		makeIndependent = new Button("Make");
       	makeIndependent.setBackground(FaceEditor.ButCol);
		Panel1.add(makeIndependent);
		makeIndependent.addActionListener(this);
		Panel1.add(new Label(""));
	   Cancel = new Button("Cancel");
	   Cancel.setBackground(FaceEditor.ButCol);
	   Panel1.add(Cancel);
	   Cancel.addActionListener(this);
	   add(Panel1);
	   setBackground(Color.white);
	   setBounds(5,25,600,150);
	}
	public void itemStateChanged(ItemEvent ie) {
	   	if (ie.getSource().equals(showLeader)) {
			// Follows the checkbox's new state rather than toggling, so the display always matches
			// the tick.
			if (showLeader.getState()) CTCP.showLeader_of_New_Follower();
			else                       CTCP.hideLeader_of_New_Follower();
		}
	}
	public void actionPerformed(ActionEvent ae) {	     
	   if (ae.getSource().equals( makeIndependent)) {
  		   // makeIndependent must run before DISPOSE, because it uses the coupler's current
  		   // follower.
  		   CTCP.makeIndependent();
		   CTCP.DISPOSE();
		}
		else if (ae.getSource().equals(Cancel)) CTCP.DISPOSE();
	}
       private boolean secondClicked = false;
	   private Button makeIndependent = null;
	   private Checkbox showLeader = null;
	   private Button Cancel = null;
	   private ControlPointCoupler CTCP = null;
}
