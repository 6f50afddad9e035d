/*
 * Shows a modal dialog listing twenty numbered MPEG groups and reports the user's choice through
 * MpegGroup.getMPEGGROUP. Double-clicking a row records its index and sets the selected flag. OK
 * then passes that index and closes the dialog, while Discard passes 0 and closes. highLight lets
 * the caller preselect a row before showing the dialog.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//*****************************************************************************
//NOTE: MPEGGROUPSpecifier, dialogue for selection
//NOTE  of the proper MPEG group for an animation parameter
//*****************************************************************************
class MPEGGROUPSpecifier extends Dialog implements ActionListener
{
 public MPEGGROUPSpecifier(Object caller,Frame rf)
 {
  // Modal, so show blocks the caller until OK or Discard disposes the dialog.
  super(rf,"Componenttypes selection",true);
  RootFrame = rf;
  Caller = caller;
  setLayout(new GridLayout(3,1));
  
  Panel p = new Panel();
  p.setBackground(new Color(255,255,255));
  p.add(new Label("DOUBLE CLICK"));
  p.add(new Label("to select the MPEG group"));
  p.add(new Label("of this animation parameter."));
  p.add(new Label("Then press OK"));
  add(p); 
  // Single-selection list eight rows tall; each row's position equals its leading number, so
  // double-clicking "6  mouth" yields Index 6.
  MP_Types = new List(8, false);
  MP_Types.setBackground(FaceEditor.ButCol);
  MP_Types.addItem("0  misc");
  MP_Types.addItem("1  eyebrows & forehead");
  MP_Types.addItem("2  eyelids");
  MP_Types.addItem("3  eyeballs, pupils");
  MP_Types.addItem("4  nose");
  MP_Types.addItem("5  cheek");
  MP_Types.addItem("6  mouth");
  MP_Types.addItem("7  jaw");
  MP_Types.addItem("8  tongue");
  MP_Types.addItem("9  ears");
  MP_Types.addItem("10 head");
  MP_Types.addItem("11 neck");
  MP_Types.addItem("12 hair");
  MP_Types.addItem("13 more facial features");
  MP_Types.addItem("14 moustaches");
  MP_Types.addItem("15 tears");
  MP_Types.addItem("16 glasses");
  MP_Types.addItem("17 facial objects 1 (cap, earrings)");
  MP_Types.addItem("18 facial objects 2 (tie,...)");
  MP_Types.addItem("19 non-face objects");
  MP_Types.addActionListener(this);
  add(MP_Types);

  Panel pl = new Panel();
  pl.setBackground(new Color(255,255,255));
  MP_OK          = new Button("OK");
  MP_OK.setBackground(FaceEditor.ButCol);
  MP_OK.addActionListener(this);
  pl.add(MP_OK);
  MP_Discard          = new Button("Discard");
  MP_Discard.setBackground(FaceEditor.ButCol);
  MP_Discard.addActionListener(this);
  pl.add(MP_Discard);
  add (pl);  
  
 
  setBounds(5,25,350,350);
 }
 public void highLight(int Index)
 {
  // Selects and scrolls to the row but leaves selected false, so OK still needs a double-click.
  MP_Types.select(Index); 
  MP_Types.makeVisible(Index); 
 }
 public void actionPerformed(ActionEvent evt)
 {
  // An AWT List fires ActionEvents on double-click, not on a single selection.
  if (evt.getSource().equals(MP_Types))
  { 
   Index = MP_Types.getSelectedIndex();
   Item = MP_Types.getSelectedItem();
   selected = true;
  }
  else
  if (evt.getSource().equals(MP_OK))
  {if (!selected){new ErrDialog(RootFrame,"No selection performed!",false).show();return;}
   ((MpegGroup)Caller).getMPEGGROUP(Index); 				
   // Reached only after a recorded double-click, once Index has gone to Caller, which must
   // implement MpegGroup or the cast throws.
   dispose();
  }
  else if (evt.getSource().equals(MP_Discard))

  { 
   ((MpegGroup)Caller).getMPEGGROUP(0);
   // Disposed after reporting group 0, the same value as choosing misc.
   this.dispose(); 
  }
 }
 
 // Data:
 int            Index;
 String         Item;
 List           MP_Types;
 Button         MP_OK;
 Button         MP_Discard;

 Frame RootFrame;
 Object Caller;
 
 /**
  * Set only by a list double-click; OK shows an error dialog and keeps this dialog open while it
  * is false.
  */
 boolean selected = false;
}
