/*
 * A non-modal dialog for editing a copy (SC) of the parent FaceEditor's CurrentSelectionType,
 * which it hands back to the parent through getSelectionType. The constructor copies the parent's
 * values into SC and then stacks ten panel rows: the foreground toggle, slider and layer boxes,
 * the same again for background, a gray toggle, and the Apply/Hide buttons. The item and
 * adjustment handlers keep SC and the widgets in step. A slider picks exactly one layer, the
 * numbered boxes pick several, and index 10 ("all") checks every layer. ShowForTest and
 * HideForTest work as a pair: the first saves SC and restricts it to foreground, and the second
 * restores it.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionSpecifier extends Dialog implements ActionListener, ItemListener,   AdjustmentListener{

 public SelectionSpecifier(Frame parent) {
  super (parent,"Selection- and test specification", false);
  setBackground(new Color(255,255,255));	  
  
  RootFrame = parent;
  
  // The cast assumes the parent Frame is a FaceEditor. Copying field by field keeps SC a separate
  // object, so edits reach the parent only when getSelectionType is called.
  SC.ForeSliderVal = ((FaceEditor)getParent()).CurrentSelectionType.ForeSliderVal; 
  SC.BackSliderVal = ((FaceEditor)getParent()).CurrentSelectionType.BackSliderVal;
  SC.From_F        = ((FaceEditor)getParent()).CurrentSelectionType.From_F;
  SC.From_B        = ((FaceEditor)getParent()).CurrentSelectionType.From_B;
  // The loop runs to 10 inclusive so that the "all" flag at index 10 is copied along with layers 0
  // to 9.
  for (int i=0; i<=10; i++) {
    SC.From_F_Layers[i] = ((FaceEditor)getParent()).CurrentSelectionType.From_F_Layers[i];  
    SC.From_B_Layers[i] = ((FaceEditor)getParent()).CurrentSelectionType.From_B_Layers[i];  
  }
  SC.ShowGray = ((FaceEditor)getParent()).CurrentSelectionType.ShowGray;
  
  // There is one grid row per panel, p1 to p10, in the order they are added below.
  setLayout(new GridLayout(10,1));

  p1 = new Panel();  
  p1.setBackground(new Color(255,255,255));
  
  SF = new Checkbox("Select or test foreground components",SC.From_F);
  SF.setBackground(FaceEditor.ButCol); 
  SF.addItemListener(this);
  p1.add(SF); 
  add(p1); 

  p2 = new Panel();
  p2.setBackground(new Color(255,255,255));
  p2.setLayout(new FlowLayout(FlowLayout.CENTER));  
  p2.add(new Label("Specify one foreground layer for selection or testing (slide)"));
  ForeSlider = new Scrollbar(Scrollbar.HORIZONTAL,0,0, 0, 10); 
  // value,Visible,min,max
  // The max value of the slider is 1 less than the value of the maximum, 
  // and the slider can't represent values less than the value of the minimum.   
  ForeSlider.setBackground(FaceEditor.ButCol); 
  ForeSlider.setSize(150,20);
  ForeSlider.addAdjustmentListener(this);
  p2.add(ForeSlider);
  p2.add(ForeSliderVal);
  add(p2); 
  
  p3 = new Panel();
  p3.setBackground(new Color(255,255,255));
  p3.add(new Label  ("or specify  multiple foreground  layers for selection or testing (push buttons)"));
  add(p3);

  p4 = new Panel();
  p4.setBackground(new Color(255,255,255));
  p4.setLayout(new FlowLayout(FlowLayout.CENTER));
  // Index 10 of F_ holds the "all" box and indexes 0 to 9 hold the layer boxes, matching the
  // layout of From_F_Layers.
  F_[10] = new Checkbox("all" ,SC.From_F_Layers[10]);
  F_[10].addItemListener(this);
  F_[10].setBackground(FaceEditor.ButCol);
  p4.add(F_[10]);
  add(p4); 

  for (int l=0; l<=9; l++) {
   F_[l] = new Checkbox(String.valueOf(l) , SC.From_F_Layers[l]);
   F_[l].addItemListener(this);
   F_[l].setBackground(FaceEditor.ButCol);
   p4.add(F_[l]);
   add(p4); 
  }
   
  p5 = new Panel();  
  p5.setBackground(new Color(255,255,255));
  SB = new Checkbox("Select or test  background components",SC.From_B);
  SB.addItemListener(this);
  SB.setBackground(FaceEditor.ButCol);
  p5.add(SB); 
  add(p5);
  
  p6 = new Panel();  
  p6.setBackground(new Color(255,255,255));
  p6.setLayout(new FlowLayout(FlowLayout.CENTER));  
  p6.add(new Label("Specify one background layer for selection or testing (slide)"));
  BackSlider  = new Scrollbar(Scrollbar.HORIZONTAL,0,0,0,10);    
  BackSlider.setBackground(FaceEditor.ButCol);
  BackSlider.setSize(150,20);
  BackSlider.addAdjustmentListener(this);
  p6.add(BackSlider);
  p6.add(BackSliderVal);
  add(p6); 

  p7 = new Panel();
  p7.setBackground(new Color(255,255,255));
  p7.add(new Label  ("or specify  multiple background  layers for selection or testing (push buttons)"));
  add(p7); 
  
  p8 = new Panel(); 
  p8.setBackground(new Color(255,255,255));
  p8.setLayout(new FlowLayout(FlowLayout.LEFT));
  B_[10] = new Checkbox("all",SC.From_B_Layers[10]);
  B_[10].addItemListener(this);
  B_[10].setBackground(FaceEditor.ButCol);
  p8.add(B_[10]);
  add(p8);
  
  // The background layer boxes use the same index layout as the foreground ones, with "all" at
  // B_[10].
  for (int l=0; l<=9; l++) {
   B_[l] = new Checkbox(String.valueOf(l) ,SC.From_B_Layers[l]);
   B_[l].setBackground(FaceEditor.ButCol);
   B_[l].addItemListener(this);
   p8.add(B_[l]); 
  }
  add(p8);    
        
  p9 = new Panel(); 
  p9.setBackground(new Color(255,255,255));
  ShowGray = new Checkbox("Show not selected in gray",SC.ShowGray);
  ShowGray.setBackground(FaceEditor.ButCol);
  ShowGray.addItemListener(this);
  p9.add(ShowGray);
  add(p9);  

  p10 = new Panel(); 
  p10.setBackground(new Color(255,255,255));
  PT_Apply = new Button( "Apply");

  PT_Apply.addActionListener(this);
  PT_Apply.setBackground(FaceEditor.ButCol);
  p10.add(PT_Apply);
  
  PT_Hide = new Button( "Hide");
  PT_Hide.setBackground(FaceEditor.ButCol);
  PT_Hide.addActionListener(this);
  p10.add(PT_Hide);	    
  add(p10);

  // With GridLayout(10,1), each of the ten rows gets a tenth of this height.
  setSize(550,350);     
 
 }
  
  public void itemStateChanged(ItemEvent e) {  
      
    // Events are matched by source identity against each stored widget. Per-layer boxes are
    // handled last, because they are only found by scanning the arrays.
    if (e.getSource().equals(ShowGray)) { 
        SC.ShowGray = ShowGray.getState(); }   
          
    else if (e.getSource().equals(SF)) {    
          // Turning foreground off only hides rows p2 to p4. It leaves From_F_Layers unchanged, so
          // switching back restores the earlier layer choice.
          SC.From_F = SF.getState();
          if (SC.From_F) {
              if (FaceEditor.UserLevel==4)
                System.out.println("Foreground True" ); 
              p2.show();
              p3.show(); 
              p4.show();
          }
          else {
              p2.hide();
              p3.hide(); 
              p4.hide(); 
              if (FaceEditor.UserLevel==4)
                System.out.println("Foreground False" );      
          }
     } 
     
     else if (e.getSource().equals(SB)) {
          SC.From_B = SB.getState();
          if (SC.From_B) {
            if (FaceEditor.UserLevel==4)       
                System.out.println("BackGround True" );
            p6.show();
            p7.show();
            p8.show();
          }
          else {
             p6.hide();
             p7.hide();
             p8.hide();
            if (FaceEditor.UserLevel==4)
              System.out.println("BackGround False" );      
          }
      }
     else if (e.getSource().equals(F_[10] )) {
          // A click on "all" is recorded only while foreground selection is on. Checking it sets
          // layers 0 to 9. Unchecking it clears only index 10 and leaves the individual layers as
          // they were.
          if (SC.From_F) {
             SC.From_F_Layers[10] = F_[10].getState();
            if (FaceEditor.UserLevel==4)       
                System.out.println("F_all" );
            // "XX" marks that the slider no longer describes the selection. AWT's setValue raises
            // no AdjustmentEvent, so moving the slider to 1 does not run the single-layer logic in
            // adjustmentValueChanged.
            ForeSliderVal.setText("XX");
            ForeSlider.setValue(1);
            if (SC.From_F_Layers[10]) {
                for (int l=0; l<=9; l++ ) {
                    SC.From_F_Layers[l] = true; 
                    // Checkbox.setState raises no ItemEvent in AWT, so these updates do not
                    // re-enter this handler.
                    F_[l].setState(true);
                 }
            }
          }       
      }
      else if (e.getSource().equals(B_[10] )) {
          if (SC.From_B) {
             SC.From_B_Layers[10] = B_[10].getState();
            if (FaceEditor.UserLevel==4)       
                System.out.println("B_all" );
            BackSliderVal.setText("XX");
            BackSlider.setValue(1);
            if (SC.From_B_Layers[10]) {
                for (int l=0; l<=9; l++ ) {
                    SC.From_B_Layers[l] = true; 
                    B_[l].setState(true);
                 }
              }
           }
      }
      
      else {
   
          // The return inside the matching branch stops the background scan once a foreground box
          // has matched. If From_F is off, a foreground click matches nothing and changes nothing.
          if (SC.From_F)   // several foreground layers possible
          
          for (int l=0; l<=9; l++ ) {
               if (e.getSource().equals(F_[l])) {
                   SC.From_F_Layers[l] = F_[l].getState();
                   if (FaceEditor.UserLevel==4)                
                     System.out.println(("F "+l));
                   ForeSliderVal.setText("XX");
                   ForeSlider.setValue(1);        
                   // Unchecking any single layer also clears "all", so index 10 is true only if
                   // "all" was checked after the last individual uncheck.
                   if (!SC.From_F_Layers[l]) {
                      SC.From_F_Layers[10]=false;
                      F_[10].setState(false);         
                   }  
                   return; 
               }
          }

          if (SC.From_B)    // several background layers possible
          
          for (int l=0; l<=9; l++ ) { 
               if (e.getSource().equals(B_[l])) {
                   SC.From_B_Layers[l] = B_[l].getState();
                   if (FaceEditor.UserLevel==4)         
                     System.out.println(("B "+l));
                   BackSliderVal.setText("XX");
                   BackSlider.setValue(1);         
                   if (!SC.From_B_Layers[l]) {
                       SC.From_B_Layers[10] = false;
                       B_[10].setState(false);     
                   }
                   
                   return;
               }                        
          }
     
       }
    }
  
 
  /**
   * The slider makes the selection a single layer. For example, moving ForeSlider to 3 shows "3",
   * clears "all", sets From_F_Layers[3] true and sets layers 0 to 2 and 4 to 9 false.
   */
  public void adjustmentValueChanged(AdjustmentEvent e) {
 
  if (e.getSource().equals(ForeSlider))
  {  
     if (FaceEditor.UserLevel==4)
       System.out.println("ForeSlider" );
     int val =  ForeSlider.getValue();
     ForeSliderVal.setText(new String(""+val));     
     
     SC.From_F_Layers[10] = false;   // "all" should be false if slider is used 
     F_[10].setState(false);   
     for (int i=0; i<=9; i++) {
         if (i==val) {
             SC.From_F_Layers[i] = true;
             F_[i].setState(true);
         }
         else {
             SC.From_F_Layers[i] = false;
             F_[i].setState(false);
         }                                 
     }
  }
  
   else if (e.getSource().equals(BackSlider))
   {  
     if (FaceEditor.UserLevel==4)
       System.out.println("BackSlider" );
    // BackSlider mirrors the foreground branch on From_B_Layers and B_.
    int val =  BackSlider.getValue();
    BackSliderVal.setText(new String(""+val));
    
    SC.From_B_Layers[10] = false;    // "all" should be false if slider is used
    B_[10].setState(false);
    for (int i=0; i<=9; i++) {
        if (i==val) {
            SC.From_B_Layers[i] = true;
            B_[i].setState(true);
        }
        else {
            SC.From_B_Layers[i] = false;
            B_[i].setState(false);
        }
    }   
  }
  }
  
  /**
   * Apply hands the whole SC object to the parent. Hide only hides the dialog, so SC keeps its
   * edits for the next time the dialog is shown.
   */
  public void actionPerformed(ActionEvent evt){
     
     if (evt.getSource().equals(PT_Apply)) {
        ((FaceEditor)getParent()).getSelectionType(SC);
     } 
     
     else if (evt.getSource().equals(PT_Hide)) {
         hide();
     }
 
  } // ActionPerformed
  
  /**
   * saveVals must come before noBack so that HideForTest can restore the user's background
   * settings. The parent is updated at once, so the test runs with foreground-only selection.
   */
  public void ShowForTest() {
      
      SC.saveVals();
      
      SC.noBack();

      ((FaceEditor)getParent()).getSelectionType(SC);
 
      // Only the foreground rows p2 to p4 and the button row p10 stay visible during a test.
      p1.hide();
 
      p2.show(); 
      p3.show(); 
      p4.show();
      
      p5.hide();
      p6.hide();
      p7.hide();
      p8.hide();
      p9.hide();
      
      show();        
  }
  
  /**
   * This undoes ShowForTest by restoring the saved values into SC and sending them to the parent.
   * It then sets row visibility from the restored flags, as itemStateChanged does, and hides the
   * dialog.
   */
  public  void HideForTest() {
       
       SC.restoreVals();
       
       ((FaceEditor)getParent()).getSelectionType(SC);
 
       p1.show();
 
       if (SC.From_F) {
         p2.show(); 
         p3.show(); 
         p4.show();
       }
       else { p2.hide(); p3.hide(); p4.hide(); }
       
       p5.show();
       
       if (SC.From_B) {
           p6.show();
           p7.show();
           p8.show();
       }
       else {p6.hide();p7.hide();p8.hide(); }
       
       p9.show();

       hide();
       
  }
   
 Checkbox SF;
 Checkbox F_all;
 /**
  * The arrays have eleven slots because index 10 is the "all" box.
  */
 Checkbox F_[] = new Checkbox[11];
 Checkbox SB; 
 Checkbox B_all; 
 Checkbox B_[] = new Checkbox[11];


 Checkbox ShowGray;
      
 Button  PT_Apply;
 Button  PT_Hide;
  
 Frame RootFrame;
 /**
  * This instance is owned by the dialog and passed by reference to the parent on every Apply or
  * test switch.
  */
 transient SelectionTypeChosen SC = new SelectionTypeChosen();	  
 
 Scrollbar ForeSlider = null;
 /**
  * This label shows the last slider value, or "XX" after a checkbox has changed the layer set.
  */
 Label ForeSliderVal = new Label("0");
 Scrollbar BackSlider = null;
 Label BackSliderVal = new Label("0");
 
 
 Panel p1 = null;
 Panel p2 = null;
 Panel p3 = null;
 Panel p4 = null;
 Panel p5 = null;
 Panel p6 = null;
 Panel p7 = null;
 Panel p8 = null;
 Panel p9 = null;
 Panel p10= null;


}  //  SelectionSpecifier
