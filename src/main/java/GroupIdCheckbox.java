/*
 * Shows a non-modal dialog of twenty checkboxes, one per group number 0 to 19, and applies the
 * ticks to the units of the AnimEdit viewer. None and All only change the ticks; nothing reaches
 * the viewer until OK. OK walks every unit, looks up the box for its group, sets the unit's use
 * flag through ef.use and then refreshes once with ShowOrHide. Cancel closes without applying.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// class to display and manage dialogue box showing  
// which groups are to be viewd 

class GroupIdCheckbox extends Dialog implements ActionListener
{ 
  AnimEdit ef; // the AU viewer 
  Panel p1;    // the group checkboxes
  
  public GroupIdCheckbox(AnimEdit ef)
  {
    super(ef,"Select the groups you want to view", false);
    this.setBackground(AnimEdit.Purple2);
    this.ef = ef;
    p1 = new Panel(); Panel p2   = new Panel();
    p1.setBackground(Color.white);
    p2.setBackground(AnimEdit.Purple2);
    // Ten rows by two columns fill row by row, so the add order below puts group k at index 2k and
    // group 10+k at index 2k+1; reordering the adds breaks the lookup in actionPerformed.
    p1.setLayout(new GridLayout(10,2,10,10));
    p1.add(new Checkbox(" 0: misc"));
    p1.add(new Checkbox("10: head"));
    p1.add(new Checkbox(" 1: forhead+eyebrows"));
    p1.add(new Checkbox("11: neck"));
    p1.add(new Checkbox(" 2: eyelids"));
    p1.add(new Checkbox("12: hair"));
    p1.add(new Checkbox(" 3: eyeballs, pupils"));
    p1.add(new Checkbox("13: extra features"));
    p1.add(new Checkbox(" 4: nose"));
    p1.add(new Checkbox("14: moustache"));
    p1.add(new Checkbox(" 5: cheek"));
    p1.add(new Checkbox("15: tears"));
    p1.add(new Checkbox(" 6: mouth"));
    p1.add(new Checkbox("16: glasses"));
    p1.add(new Checkbox(" 7: jaw"));
    p1.add(new Checkbox("17: head face objects"));
    p1.add(new Checkbox(" 8: tongue"));
    p1.add(new Checkbox("18: more face objects"));
    p1.add(new Checkbox(" 9: ears"));
    p1.add(new Checkbox("19: non-face objects"));
    add(p1);
    Button b1 = new Button ("OK");  
    b1.setActionCommand("OK");
    b1.setBackground(Color.green);
    b1.addActionListener(this);
    Button b2 = new Button ("None");  
    b2.setActionCommand("None");
    b2.setBackground(Color.red);
    b2.addActionListener(this);
    Button b3 = new Button ("All");
    b3.setActionCommand("All");
    b3.setBackground(Color.white); 
    b3.addActionListener(this); 
    Button b  = new Button ("Cancel");
    b.setActionCommand("Cancel");
    b.setBackground(Color.blue); 
    b.addActionListener(this); 
    p2.add(b3); p2.add(b2); p2.add(b1); p2.add(b); 
    add("South",p2);
    pack(); validate();
  }

  // set according to checkbox ticks, close dialogue 
  public void actionPerformed (ActionEvent e)
  {
    String command = e.getActionCommand();    
    if (AnimEdit.trace > 0) 
      System.out.println("action performed on confirmation dialog command="+command);
    if (command.equals("OK"))
    {
      for (int i = 0; i < ef.nofActuns; i++)
      { 
        // checkboxes are laid out in two columns: groups 0-9 left, 10-19 right
        int ind0; 
        // Example: group 4 gives index 8, the box labelled 4: nose; group 13 gives 2*3+1 = 7, the
        // box 13: extra features. A group outside 0 to 19 yields an index outside the twenty
        // boxes, and getComponent throws.
        if (ef.anim.actun[i].prof.getGroup() < 10) 
          ind0= 2 * ef.anim.actun[i].prof.getGroup();
        else
          ind0= 2 * (ef.anim.actun[i].prof.getGroup() - 10) + 1;
        ef.use(i,((Checkbox)p1.getComponent(ind0)).getState(), false);
        if (AnimEdit.trace > 0) 
          System.out.println("au ind="+i+" group ind="+    ef.anim.actun[i].prof.getGroup()+ "checkb ind="+ind0);
      }
      // Called once after every unit's flag is set rather than once per unit.
      ef.ShowOrHide();
      dispose(); return;
    }
    else if (command.equals("None"))
    {
      // Indices 0 to 19 cover exactly the twenty boxes of p1.
      for (int g = 0; g < 20; g++)
        ((Checkbox)p1.getComponent(g)).setState(false);
    }
    else if (command.equals("All"))
      for (int g = 0; g < 20; g++)
        ((Checkbox)p1.getComponent(g)).setState(true);
    else if (command.equals("Cancel"))
      dispose();
  }
}
