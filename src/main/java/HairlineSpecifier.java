/*
 * Builds a modal dialog where the user switches the hairline on or off and picks its color, then
 * sends the choice to the owning editor. itemStateChanged tracks the toggle state and the color in
 * fields. OK wraps them in a HairlineTypeSelected and hands it to the parent FaceEditor through
 * getHairlineType, while Cancel closes without sending.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class HairlineSpecifier extends Dialog implements ActionListener, ItemListener 
{
  /**
   * Starts false to match the unchecked toggle.
   */
  boolean HairlineUse = false;
  /**
   * Blue stays in effect unless a color box is picked, because none of them starts checked.
   */
  Color HairlineColor = Color.blue;
  Checkbox HlU;
  Checkbox red, green, blue;
  CheckboxGroup ColSelect;
  Button PT_OK;
  Button PT_Discard;
  Frame  RootFrame;

  public HairlineSpecifier (Frame f)
  {
    super(f,"Hairline specification",true);
    RootFrame = f;
    setLayout(new GridLayout(5,1));
    setBackground(new Color(255,255,255));
    
    Panel p0 = new Panel();
    p0.setBackground(new Color(255,255,255));
    p0.add (new Label("CHECK TO USE HAIRLINE"));
    add(p0); 
   
    Panel p1 = new Panel();
    p1.setBackground(new Color(255,255,255));
    // Not in a group, so it toggles on and off instead of acting as a radio button.
    HlU = new Checkbox("Show/Hide Hairline", false);
    HlU.addItemListener(this);
    HlU.setBackground(FaceEditor.ButCol);
    p1.add(HlU);
    add(p1);
    
    Panel p2 = new Panel();
    p2.setBackground(new Color(255,255,255));
    p2.add (new Label("CHECK HAIRLINE COLOR"));
    add(p2);
    ColSelect = new CheckboxGroup();
    Panel p3 = new Panel();
    p3.setBackground(new Color(255,255,255));
    red = new Checkbox("red", ColSelect, false);
    red.setBackground(Color.red);
    red.addItemListener(this);
    p3.add(red);
    green = new Checkbox("green", ColSelect, false);
    green.setBackground(Color.green);
    green.addItemListener(this);
    p3.add(green);
    blue = new Checkbox("blue", ColSelect, false);
    blue.setBackground(Color.blue);
    blue.addItemListener(this);
    p3.add(blue);
    add(p3);
    
    Panel  p4 = new Panel();
    p4.setBackground(new Color(255,255,255));
    PT_OK = new Button("OK");
    PT_OK.addActionListener(this);
    PT_OK.setBackground(FaceEditor.ButCol);
    p4.add(PT_OK);
    PT_Discard = new Button("Cancel");
    PT_Discard.addActionListener(this);
    PT_Discard.setBackground(FaceEditor.ButCol);
    p4.add(PT_Discard);
    add(p4);

    setBounds(5,25,500,175);
    HairlineColor = Color.blue;
  } 

  public void itemStateChanged (ItemEvent e)
  {
    // The toggle's state is read back on each event, so both checking and unchecking are recorded;
    // a color box sets only the color.
    if (e.getSource().equals(HlU)) HairlineUse = HlU.getState();
    else if (e.getSource().equals(red)) HairlineColor = Color.red;
    else if (e.getSource().equals(green)) HairlineColor = Color.green;
    else if (e.getSource().equals(blue)) HairlineColor = Color.blue;
  }

  public void actionPerformed(ActionEvent err)
  {
    if (err.getSource().equals(PT_OK))
    {
      // The cast requires the owner to be a FaceEditor, and the dialog is disposed only after the
      // editor has the choice.
      HairlineTypeSelected HTS = new HairlineTypeSelected (HairlineUse, HairlineColor); 
      ((FaceEditor)getParent()).getHairlineType(HTS); 
      dispose();
    }
    else if (err.getSource().equals(PT_Discard)) dispose();
  }
}
