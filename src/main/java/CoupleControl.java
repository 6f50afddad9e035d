/*
 * Gives a non-modal dialog that drives a ControlPointCoupler while the user picks a leader point
 * for a selected follower. The coupler tells the dialog when a second point has been clicked and
 * whether it is a leader, and those calls enable the matching controls. The Make button couples
 * the points through the coupler and closes both. Cancel closes only the dialog. The constructor
 * lays out the dialog but does not show it, so the caller must.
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

class CoupleControl extends Dialog implements Serializable, ActionListener, ItemListener{
	public CoupleControl( ComponentSuper lcs, ControlPointCoupler coupler){
		super((((FaceCanvas)lcs.Ca)).EditorParent, "Couple ControlPoints", false);
		CTCP= coupler;
		Panel m=new Panel();
		m.setBackground(new Color(255,255,255));
		m.setLayout(new GridLayout(4,2));
		m.add(new Label("Selected Follower  is shown in BLUE."));
		m.add(new Label("Click to select Leader (Shown in RED)."));
		m.add(FollowLabel);
		FollowLabel.setEnabled(false);
		showFollowers=new Checkbox("show",false);
		showFollowers.setBackground(Color.red);
		m.add(showFollowers);
		showFollowers.setEnabled(false);
		showFollowers.addItemListener(this);
		m.add(MakeLabel);MakeLabel.setEnabled(false);
		makeFollower=new Button("Make");
		makeFollower.setBackground(Color.red);
		m.add(makeFollower);makeFollower.setEnabled(false);
		makeFollower.addActionListener(this);
		m.add(new Label(""));
		Cancel=new Button("Cancel");
		Cancel.setBackground(Color.red);
		m.add(Cancel);
		Cancel.addActionListener(this);
		add(m);
		setBackground(Color.white);
		setBounds(30,60,600,150);
	}	
	/**
	 * Enables the "show followers" controls only when the clicked point is a leader, and resets
	 * the checkbox to unchecked each time.
	 */
	public void SetSecondIsLeader(boolean leader){
		FollowLabel.setEnabled(leader);
		showFollowers.setEnabled(leader);
		showFollowers.setState(false);
	}
	/**
	 * Each tick or untick asks the coupler to show or hide the followers of the new leader.
	 */
	public void itemStateChanged(ItemEvent e){
		if(e.getSource().equals(showFollowers)){
			if(showFollowers.getState())
				CTCP.showFollowers_of_New_Leader();
			else
				CTCP.hideFollowers_of_New_Leader();
		}
	}
	public void actionPerformed(ActionEvent e){
		if(e.getSource().equals(makeFollower)){
			// The coupling is made first, then the coupler is disposed, then the dialog closes.
			CTCP.makeFollower();
			CTCP.DISPOSE();
			dispose();
		}
		else if(e.getSource().equals(Cancel)){
			// Cancel closes the dialog without calling CTCP.DISPOSE.
			dispose();
		}
	}
	/**
	 * Make can be pressed only after a second point has been clicked.
	 */
	public void SetSecondClicked(boolean clicked){
		secondClicked=clicked;
		MakeLabel.setEnabled(clicked);
		makeFollower.setEnabled(clicked);
	}
	private boolean secondClicked=false;
	private Button makeFollower=null;
	private Checkbox showFollowers=null;
	private Button Cancel=null;
	private ControlPointCoupler CTCP=null;
	private Label FollowLabel= new Label("Show followers of red leader in PINK.");
	private Label MakeLabel= new Label("Make BLUE follow RED");
}
