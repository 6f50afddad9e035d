/*
 * Builds a non-modal dialog for the selected control point, which is a leader when ci is true and
 * independent otherwise. Make opens a CoupleControl and puts the ControlPointCoupler into select
 * state 2. Leaders also get a checkbox that asks the coupler to show or hide followers. Cancel
 * closes any open CoupleControl and calls the coupler's DISPOSE. SetSecondClicked and
 * SetSecondIsLeader relay to that CoupleControl once it exists.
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

//******************************************************************************                      
//Note: Dialog for operations on a selected leader or independent control point
//******************************************************************************                      
class IndepOrLeaderControl extends Dialog implements Serializable, ActionListener, ItemListener
{
 public IndepOrLeaderControl(ComponentSuper lcs, ControlPointCoupler ctcp, boolean ci)
 { 
    // The owner frame comes from lcs.Ca, which must be a FaceCanvas or the cast throws; false
    // keeps the dialog non-modal so the canvas stays usable.
    super(((FaceCanvas)lcs.Ca).EditorParent,(ci)?"Operations on Leader":"Operations on Independent",false); 
    Parent = lcs;
    CTCP = ctcp;
    Panel p = new Panel();
    p.setBackground(new Color(255,255,255));          
    // Leaders need four grid rows (header, follower checkbox, Make, Cancel), independents three,
    // since only leaders add the checkbox row.
    if (ci)
    {p.setLayout(new GridLayout(4,2));}
    else
    {p.setLayout(new GridLayout(3,2));}
    p.add(new Label("Selected point shown in BLUE."));
    if (ci)
    {p.add(new Label("It is a LEADER."));}
    else
    {p.add(new Label("It is INDEPENDENT."));}
    if (ci)
    {
     p.add(new Label("Show followers of BLUE leader in CYAN."));
     showFollowers = new Checkbox("show",false);
     showFollowers.setBackground(FaceEditor.ButCol);
     p.add(showFollowers);
     showFollowers.addItemListener(this);
    }
    if (ci)
    {p.add(new Label("Make the  BLUE leader a follower"));}
    else
    {p.add(new Label("Make the  BLUE independent pt. a follower"));}
    makeFollower = new Button("Make");
    makeFollower.setBackground(FaceEditor.ButCol);
    p.add(makeFollower);
    makeFollower.addActionListener(this);
    // The blank label fills the left cell so Cancel lands in the right column.
    p.add(new Label(""));
    Cancel = new Button("Cancel");
    Cancel.setBackground(FaceEditor.ButCol);
    p.add(Cancel);
    Cancel.addActionListener(this);
    add(p);
    setBackground(Color.white);
    setBounds(5,25,600,150);
 }
 public void itemStateChanged(ItemEvent evt)
 {
  // Only the follower checkbox is handled, and it exists only for leaders.
  if (!(evt.getSource().equals(showFollowers))) return;
  if (showFollowers.getState())
  {CTCP.showFollowers_of_New_Follower();}
  else
  {CTCP.hideFollowers_of_New_Follower();}
 }
 public void actionPerformed(ActionEvent evt)
 {
  if (evt.getSource().equals(makeFollower))
  {
   // Each click creates a new CoupleControl that replaces CC, so Cancel and the SetSecond calls
   // reach only the latest one.
   if (CC != null) CC.dispose();
   CC = new CoupleControl(Parent,CTCP);
   CC.show();
   CTCP.SetSelectState(2);
  }
  else if (evt.getSource().equals(Cancel))
  {
   if (CC != null) CC.dispose();
   CTCP.DISPOSE();
  }
 }
 public void SetSecondClicked(boolean b)
 {
  secondClicked = b;
  // Before Make is pressed CC is null and the flag is only stored here.
  if (CC != null) CC.SetSecondClicked(b);
 }
 public void SetSecondIsLeader(boolean b)
 {
  if (CC != null) CC.SetSecondIsLeader(b);
 }
 private boolean         secondClicked = false;
 private Button          makeFollower = null;
 private Checkbox        showFollowers = null;
 private Button          Cancel = null;
 private ControlPointCoupler CTCP = null;
 private CoupleControl 	 CC = null;
 private ComponentSuper Parent = null;
}
