/*
 * Shows a modal dialog where the user picks one component type from a fixed list and can tick
 * "Animate Origin", then hands the choice back to the owning FaceEditor. Double-clicking a list
 * entry only records its position and text. OK packs these, with the checkbox state and the
 * always-false scale flag, into a ComponentTypeSelected and passes it to getComponentType before
 * closing. Discard sends an index of -1 and a null item instead, so the editor gets exactly one
 * result either way.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

//*************************Components Types by list **************************************/
class ComponentTypesByText extends Dialog implements ActionListener, ItemListener {

  List PT_CompTypes;
  Checkbox PT_AnimOrg;
  Button PT_OK, PT_Discard;
  /**
   * Set once a list entry has been activated and never cleared, so OK is refused only until the
   * first pick.
   */
  boolean selected = false;
  int Index;
  String Item;
  boolean AnimOrg = false;
  boolean AnimScale = false;	// this is not asked will be false 
				// user can impose this by setting it to true in the created empty component
  Frame RootFrame;


  
  public ComponentTypesByText(Frame f) {
    super(f, "Componenttypes selection", true);
    RootFrame = f;
    // Four rows, added in this order: the instruction labels, the type list, the checkbox panel
    // and the button panel.
    setLayout(new GridLayout(4,1));
    Panel p1 = new Panel(); 
    p1.add(new Label("DOUBLE CLICK")); p1.add(new Label("to select the type of")); 
    p1.add(new Label("the component to create"));
    add(p1);
    boolean multiplesel = false;
    PT_CompTypes = new List(8,multiplesel);
    // Entries are added in a fixed order and the selected position is forwarded as Index, counting
    // from 0. So "FixedOpenPoly" is 0, "Eye" is 28 and "CompositeTest" is 30, and inserting or
    // reordering an entry shifts every index after it.
    PT_CompTypes.addItem("FixedOpenPoly");
    PT_CompTypes.addItem("FixedClosedPoly");
    PT_CompTypes.addItem("FixedClosedFilledPoly");
 
    PT_CompTypes.addItem("AnimatedOpenPoly");
    PT_CompTypes.addItem("AnimatedClosedPoly");
    PT_CompTypes.addItem("AnimatedClosedFilledPoly");

    PT_CompTypes.addItem("FixedNotFilledEllipse");
    PT_CompTypes.addItem("FixedFilledEllipse");
 
    PT_CompTypes.addItem("AnimatedNotFilledEllipse");
    PT_CompTypes.addItem("AnimatedFilledEllipse");

    PT_CompTypes.addItem("SkeletonEdgesAnimatedClosed");
    PT_CompTypes.addItem("SkeletonEdgesAnimatedOpen");
    PT_CompTypes.addItem("InsideEdgesAnimatedBand");
    PT_CompTypes.addItem("OutsideEdgesAnimatedBand");
    
    PT_CompTypes.addItem("SkeletonPointsAnimatedClosed");
    PT_CompTypes.addItem("SkeletonPointsAnimatedOpen");
    PT_CompTypes.addItem("InsidePointsAnimatedBand");
    PT_CompTypes.addItem("OutsidePointsAnimatedBand");
 
    PT_CompTypes.addItem("OpenFreeDrawing");
    PT_CompTypes.addItem("ClosedFreeDrawing");
    PT_CompTypes.addItem("ClosedFilledFreeDrawing");

    PT_CompTypes.addItem("Mouth4Ext");
    PT_CompTypes.addItem("Mouth8Ext");
    PT_CompTypes.addItem("Mouth4Int");

    PT_CompTypes.addItem("Lbrow1");
    PT_CompTypes.addItem("Rbrow1");
    PT_CompTypes.addItem("Lbrow3");
    PT_CompTypes.addItem("Rbrow3");

    PT_CompTypes.addItem("Eye");

//ExternalImage
     PT_CompTypes.addItem("ExternalImage");

//Composite Component
     PT_CompTypes.addItem("CompositeTest");

    PT_CompTypes.addActionListener(this);
    add(PT_CompTypes);

    Panel p2 = new Panel(); 
    PT_AnimOrg = new Checkbox("Animate Origin");
    PT_AnimOrg.addItemListener(this);
    p2.add(PT_AnimOrg);
    add(p2);

    Panel p3 = new Panel(); 
    
    PT_OK = new Button("OK");
    PT_OK.addActionListener(this);
    p3.add(PT_OK); 
    PT_Discard = new Button("Discard");
    PT_Discard.addActionListener(this);
    p3.add(PT_Discard); 
    add(p3);
	       
    setSize(350, 350);
  } 

  public void itemStateChanged (ItemEvent e) { 
     AnimOrg = PT_AnimOrg.getState();
     if (FaceEditor.UserLevel == 4)  System.out.println((AnimOrg?"TRUE":"FALSE"));
  } 



  public void actionPerformed(ActionEvent ev) {
    // An AWT List fires an action event on double-click or Enter, not on a single click, which is
    // why the instructions say to double-click; a later double-click overwrites the stored choice.
    if (ev.getSource().equals(PT_CompTypes)) {
      Index =  PT_CompTypes.getSelectedIndex();
      Item = PT_CompTypes.getSelectedItem();
      selected = true;
    }
    else if (ev.getSource().equals(PT_OK)) {
      if (!selected)  (new ErrDialog(RootFrame, "No selection performed!", false)).show(); 
      else {
         ComponentTypeSelected ret = new ComponentTypeSelected(Index, Item, AnimOrg, AnimScale);
         ((FaceEditor) getParent()).getComponentType(ret);
         dispose(); 
      }
    }
    else if ((ev.getSource().equals(PT_Discard))) {
         ComponentTypeSelected ret = new ComponentTypeSelected(-1, null, false, false);
         ((FaceEditor) getParent()).getComponentType(ret);
         dispose(); 
    }
  }

}//ComponentTypesByText
