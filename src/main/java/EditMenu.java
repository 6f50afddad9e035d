/*
 * Builds a non-modal dialog of edit buttons for one component on a FaceCanvas and turns each
 * button press into an edit mode on that canvas. The constructor creates only the buttons whose
 * index bit is set in the given BitSet and adds them, in a fixed order, to a one-column grid under
 * a title label. Every button reports back to this object as its action, mouse and key listener.
 * Holding CTRL while pressing a button opens that button's help text. A plain press clears the
 * editor message area, ends the component's current edit, puts the canvas in state 5, sets an
 * edit-state code and asks the selected component to start that edit. A static counter numbers
 * nested menus in the title and is wound back when a menu is stopped.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.BitSet;

/**
 * This is the widget (a dialog) you get when you select Edit from a Selected ComponentSuper
 */
class EditMenu extends Dialog implements ActionListener,MouseListener,KeyListener
{
    //ButSz is buttons size -- just change here to change size
    public final static int ButSz=12;
    /**Create a new Menu for editing the component EdComp on the canvas Scr
     *@param Scr is the canvas this is called from
     *@param Edits is used to decide which edits will be allowed
     *@param EdComp is the ComponentSuper to which this EditMenu is attached
     */
    public EditMenu(FaceCanvas Scr,BitSet Edits,ComponentSuper EdComp) 
    {
        // The owner is the canvas's EditorParent frame. The empty title is replaced a few lines
        // below. Passing false makes the dialog non-modal, so other windows of the editor are not
        // blocked while it is open.
        super(Scr.EditorParent,"",false);
        DrawArea = Scr;
        Parent = EdComp;
        Edit=new Panel();
        Edit.setBackground(new Color(255, 255, 255));
        // MaxLevel is static and shared by all menus, so each new menu takes the current value and
        // then raises it. The first menu gets level 1 and leaves MaxLevel at 2; a second menu
        // opened while the first is still there gets level 2. StopEditing later sets MaxLevel back
        // to this menu's level.
        MyLevel=MaxLevel++;
        this.setTitle("Edit Level "+MyLevel+" "+EdComp.getClass().getName());
        // ITemp starts at 1 for the title label row and gains one for each set bit with an index
        // from 1 through Edits.size(). BitSet.size() is the number of bits of space in use, not
        // the number of set bits, so the loop reaches every set bit, including the three-digit
        // ones. Bit 0 is never counted. For a set holding only bits 22 and 29, ITemp ends at 3:
        // the label, Drag and StopEditing.
        int NEdits=Edits.size(),ITemp=1;
        for(int i=1;i<=NEdits;i++) if(Edits.get(i)) ITemp++;
         // The grid gets ITemp rows and a single column, so each button takes one full-width row
         // under the label.
         Edit.setLayout(new GridLayout(ITemp,1));
	 Edit.add( new Label("EDIT COMPONENT",Label.CENTER));
         setBackground(new Color(255, 255, 255));
        // Each test below creates a button only if its bit is set. Buttons that are not created
        // stay null, and since Object.equals returns false for null, actionPerformed never matches
        // them. Buttons appear in the grid in the order of these statements, not in bit order, so
        // Visibility comes first whenever it is present. The bit index is, in most cases, also the
        // edit-state code that the button later sets.
        if(Edits.get(28)) {E_Visibility  = new Button("Visibility Control");AddEditButton(E_Visibility);}
        if(Edits.get(26)) {E_CurveOrPoly  = new Button("Curve_Polygon Control");AddEditButton(E_CurveOrPoly);}
        if(Edits.get(21)) {E_Scale  = new Button("Scale");AddEditButton(E_Scale);}
        if(Edits.get(23)) {E_Mirror_x  = new Button("Mirror vertical");AddEditButton(E_Mirror_x);}
        if(Edits.get(24)) {E_Mirror_y  = new Button("Mirror horizontal");AddEditButton(E_Mirror_y);}
        if(Edits.get(22)) {E_Drag  = new Button("Drag");AddEditButton(E_Drag);}
        if(Edits.get(31)) {E_Show_Hide_ContS  = new Button("Show_Hide Poly Edge");AddEditButton(E_Show_Hide_ContS);}

        // Fixed-point edits use bits 6 to 10 and 15, and their buttons follow the whole-component
        // group.
        if(Edits.get(6)) {E_AddF  = new Button("AddFixedPointsToEnd");AddEditButton(E_AddF);}
        if(Edits.get(7)) {E_InsertF  = new Button("InsertFixedPoints");AddEditButton(E_InsertF);}
	if(Edits.get(8)) {E_DeleteF  = new Button("DeleteFixedPoints");AddEditButton(E_DeleteF);}
	if(Edits.get(9)) {E_DragF  = new Button("DragFixedPoints");AddEditButton(E_DragF);}
        if(Edits.get(10)){ E_FreezeF  = new Button("FreezeFixedPoints");AddEditButton(E_FreezeF);}
        if(Edits.get(15)) {E_DragF_or_C  = new Button("DragBoundingPoints");AddEditButton(E_DragF_or_C);}
        // Control-point edits use bits 11 to 14. Their labelling, range, coupling and grouping
        // options follow with bits 16, 19, 32, 17 and 18.
        if(Edits.get(11)) {E_AddC  = new Button("AddControlPointsToEnd");AddEditButton(E_AddC);}
	if(Edits.get(12)) {E_InsertC  = new Button("InsertControlPoints");AddEditButton(E_InsertC);}
	if(Edits.get(13)) {E_DeleteC  = new Button("DeleteControlPoints");AddEditButton(E_DeleteC);}
	if(Edits.get(14)) {E_DragC  = new Button("DragControlPoints");AddEditButton(E_DragC);}

        if(Edits.get(16)) {E_LabelC  = new Button("LabelControlPoints");AddEditButton(E_LabelC);}
        if(Edits.get(19)) {E_RangeC  = new Button("SetControlRange");AddEditButton(E_RangeC);}
        if(Edits.get(32)) {E_CoupledC   = new Button("CoupledControlPoints");AddEditButton(E_CoupledC);}
        if(Edits.get(17)) {E_GroupC  = new Button("MpegGrpPERControlPoint");AddEditButton(E_GroupC);}
        if(Edits.get(18)) {E_GroupCAll  = new Button("MpegGrpALLControlPoints");AddEditButton(E_GroupCAll);}

        // Rotator edits use bits 41 to 49. Add, insert, delete and drag come first, then label,
        // range, group, attach and detach.
        if(Edits.get(41)) {E_AddR  = new Button("AddRotatorToEnd");AddEditButton(E_AddR);}
        if(Edits.get(42)) {E_InsertR  = new Button("InsertRotator");AddEditButton(E_InsertR);}
	if(Edits.get(43)) {E_DeleteR  = new Button("DeleteRotator");AddEditButton(E_DeleteR);}
	if(Edits.get(44)) {E_DragR  = new Button("DragRotator");AddEditButton(E_DragR);}

        if(Edits.get(45)) {E_LabelR  = new Button("LabelRotator");AddEditButton(E_LabelR);}
        if(Edits.get(47)) {E_RangeR  = new Button("SetRotatorRange");AddEditButton(E_RangeR);}
        if(Edits.get(46)) {E_GroupR  = new Button("MpegGrpRotator");AddEditButton(E_GroupR);}
        if(Edits.get(48)) {E_AttachR  = new Button("AttachRotator");AddEditButton(E_AttachR);}
        if(Edits.get(49)) {E_DetachR  = new Button("DetachRotator");AddEditButton(E_DetachR);}

        // Branch edits use bits 33 to 36.
        if(Edits.get(33)) {E_StartBranch  = new Button("StartBranch");AddEditButton(E_StartBranch);}
        if(Edits.get(34)) {E_CloseBranch  = new Button("Connect Branch");AddEditButton(E_CloseBranch);}
        if(Edits.get(35)) {E_OpenBranch  = new Button("Disconnect Branch");AddEditButton(E_OpenBranch);}
        if(Edits.get(36)) {E_DeleteBranch  = new Button("DeleteBranch");AddEditButton(E_DeleteBranch);}

        // BodyPoly creation uses the three-digit indices 371, 372 and 373, one per polygon kind,
        // while deletion uses 38. The same numbers are later passed to SetEditState and
        // AddBodyPoly.
        if(Edits.get(371)){E_AddClosedFilledBodyPoly = new Button("AddClosedFilledBodyPoly");AddEditButton( E_AddClosedFilledBodyPoly);}
        if(Edits.get(372)){E_AddClosedBodyPoly = new Button("AddClosedBodyPoly");AddEditButton( E_AddClosedBodyPoly);}
        if(Edits.get(373)){E_AddOpenBodyPoly = new Button("AddOpenBodyPoly");AddEditButton( E_AddOpenBodyPoly);}
        if(Edits.get(38))  {E_DeleteBodyPoly = new Button("DeleteBodyPoly");AddEditButton(  E_DeleteBodyPoly);}

        // Skeleton connection uses 391 for an edge and 392 for a point, and 40 for removal. A
        // BitSet with bit 392 set has a size() above 392, so the row-counting loop reaches these
        // bits.
        if(Edits.get(391)){E_ConnectToEdgeSkeleton = new Button("ConnectToEdgeSkel");AddEditButton( E_ConnectToEdgeSkeleton);}
        if(Edits.get(392)){E_ConnectToPointSkeleton = new Button("ConnectToPointSkel");AddEditButton( E_ConnectToPointSkeleton);}
        if(Edits.get(40)){E_RemoveConnectionToSkeleton = new Button("RemoveConToSkel");AddEditButton( E_RemoveConnectionToSkeleton);}

        // Colour, animated-scale, image and sub-component buttons come last. StopEditing is added
        // after all of them, so it is always the bottom row when present.
        if(Edits.get(1)) {E_SPolyCol  = new Button("SetPolyColor");AddEditButton(E_SPolyCol);}
        if(Edits.get(2)) {E_SBackCol  = new Button("SetBackgrColor");AddEditButton(E_SBackCol);}
        if(Edits.get(3)) {E_SHoleCol  = new Button("SetFillColor");AddEditButton(E_SHoleCol);}
        if(Edits.get(20)) {E_SAnimatedScale  = new Button("DynamicScaleSpecs");AddEditButton(E_SAnimatedScale);}
        if(Edits.get(25)) {E_LoadImage  = new Button("LoadImage");AddEditButton(E_LoadImage);}
        if(Edits.get(4)) {E_SelectSubComp  = new Button("SelectSubComponent");AddEditButton(E_SelectSubComp);}
        if(Edits.get(5)) {E_EditSubComp  = new Button("EditSelectedSubComponent");AddEditButton(E_EditSubComp);}
        if(Edits.get(50)) {E_Place1At2  = new Button("PlacePt1AtPosOfPt2");AddEditButton(E_Place1At2);}
        if(Edits.get(29)) {E_Stop  = new Button("StopEditing");AddEditButton(E_Stop);}

        // The panel is the only thing added to the dialog. The height of (ITemp+1)*25 pixels
        // allows 25 per grid row plus one extra row's worth, for example 100 pixels when ITemp is
        // 3. The width is fixed at 200.
        this.add(Edit);
        setBounds(5,25,200,(ITemp+1)*25);
    }
    /**
     * The mouse listener is registered on every button, but only entering a button does anything.
     */
    public void mousePressed(MouseEvent evt){}
    public void mouseExited(MouseEvent evt){}
    /**
     * Requesting focus when the pointer enters a button lets the CTRL key press that switches on
     * help mode reach this window without a click first.
     */
    public void mouseEntered(MouseEvent evt){
	requestFocus();}
    public void mouseClicked(MouseEvent evt){}
    public void mouseReleased(MouseEvent evt){}
    /**
     * CTRL sets showhelp, which makes the next button press open help instead of starting an edit.
     * It stays set until a key is released or a help text has been shown.
     */
    public void keyPressed(KeyEvent evt){
        int keyCode=evt.getKeyCode();
        if(keyCode==CTRL_KEY)showhelp=true;
        // Key codes are printed to standard output only at user level 4.
        if(FaceEditor.UserLevel==4)
            System.out.println("EditMenu keyPressed "+keyCode);
    }
    /**
     * Releasing any key, not only CTRL, clears help mode, so CTRL must still be held down at the
     * moment the button is pressed.
     */
    public void keyReleased(KeyEvent evt){if(FaceEditor.UserLevel==4)System.out.println("EditMenu keyReleased");showhelp=false;}
    public void keyTyped(KeyEvent evt){if(FaceEditor.UserLevel==4)System.out.println("EditMenu keyTyped");}

    /**Defines the responses of the edit buttons to Action on them;
     * with CTRL held down the help text of the button is shown instead
     *@param evt tells which button was pressed
    */
    
    public void actionPerformed(ActionEvent evt)
    {   FaceEditor EditorParent=DrawArea.EditorParent;
         // The message area is cleared first on every press, help or not, by replacing the first
         // rows×columns characters; for a 5 by 80 area that is characters 0 to 400. Branches that
         // write no prompt leave the area empty.
         EditorParent.Message.replaceRange(""                                                         , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
         // Any message dialog held in MSD is closed before the press is handled.
         if(MSD!=null) MSD.dispose();
        
         // In help mode the pressed button selects a .hlp file under HelpTexts, named after its
         // field, and shows it in a ShowHelp window for Parent. The component and canvas state are
         // left untouched. The four BodyPoly buttons all share one help file.
         if(showhelp)//For HELP on facility
         {
            if(evt.getSource().equals(E_SelectSubComp))
            new ShowHelp(Parent,"HelpTexts/E_SelectSubComp.hlp").show(); 
         
            else if(evt.getSource().equals(E_EditSubComp))
            new ShowHelp(Parent,"HelpTexts/E_EditSubComp.hlp").show(); 
            
            else if(evt.getSource().equals(E_Scale))
            new ShowHelp(Parent,"HelpTexts/E_Scale.hlp").show(); 
            
            else if(evt.getSource().equals(E_Visibility))
            new ShowHelp(Parent,"HelpTexts/E_Visibility.hlp").show(); 
            
            else if(evt.getSource().equals(E_CurveOrPoly))
            new ShowHelp(Parent,"HelpTexts/E_CurveOrPoly.hlp").show(); 

            else if(evt.getSource().equals(E_AddF))
            new ShowHelp(Parent,"HelpTexts/E_AddF.hlp").show(); 
            
            else if(evt.getSource().equals(E_InsertF))
             new ShowHelp(Parent,"HelpTexts/E_InsertF.hlp").show(); 
            
            else if(evt.getSource().equals(E_DeleteF))
             new ShowHelp(Parent,"HelpTexts/E_DeleteF.hlp").show(); 
            
            else if(evt.getSource().equals(E_DragF))
              new ShowHelp(Parent,"HelpTexts/E_DragF.hlp").show(); 
            
            else if(evt.getSource().equals(E_FreezeF))
             new ShowHelp(Parent,"HelpTexts/E_FreezeF.hlp").show(); 
            
            else if(evt.getSource().equals(E_DragF_or_C))
               new ShowHelp(Parent,"HelpTexts/E_DragF_or_C.hlp").show(); 

            else if(evt.getSource().equals(E_AddC))
             new ShowHelp(Parent,"HelpTexts/E_AddC.hlp").show(); 
            
            else if(evt.getSource().equals(E_InsertC))
            new ShowHelp(Parent,"HelpTexts/E_InsertC.hlp").show(); 
            
            else if(evt.getSource().equals(E_DeleteC))
             new ShowHelp(Parent,"HelpTexts/E_DeleteC.hlp").show(); 
            
            else if(evt.getSource().equals(E_DragC))
             new ShowHelp(Parent,"HelpTexts/E_DragC.hlp").show(); 
            
            else if(evt.getSource().equals(E_LabelC))
             new ShowHelp(Parent,"HelpTexts/E_LabelC.hlp").show(); 
            
            else if(evt.getSource().equals(E_RangeC))
             new ShowHelp(Parent,"HelpTexts/E_RangeC.hlp").show(); 
            
            else if(evt.getSource().equals(E_GroupC))
             new ShowHelp(Parent,"HelpTexts/E_GroupC.hlp").show(); 
            
            else if(evt.getSource().equals(E_GroupCAll))
             new ShowHelp(Parent,"HelpTexts/E_GroupCAll.hlp").show(); 

            else if(evt.getSource().equals(E_CoupledC))
             new ShowHelp(Parent,"HelpTexts/E_CoupledC.hlp").show(); 
            
            else if(evt.getSource().equals(E_Place1At2))
             new ShowHelp(Parent,"HelpTexts/E_Place1At2.hlp").show(); 

            else if(evt.getSource().equals(E_StartBranch))
             new ShowHelp(Parent,"HelpTexts/E_StartBranch.hlp").show(); 

            else if(evt.getSource().equals(E_CloseBranch))
             new ShowHelp(Parent,"HelpTexts/E_CloseBranch.hlp").show(); 

            else if(evt.getSource().equals(E_OpenBranch))
             new ShowHelp(Parent,"HelpTexts/E_OpenBranch.hlp").show(); 

            else if(evt.getSource().equals(E_DeleteBranch))
             new ShowHelp(Parent,"HelpTexts/E_DeleteBranch.hlp").show(); 

            else if(evt.getSource().equals(E_AddClosedFilledBodyPoly))
             new ShowHelp(Parent,"HelpTexts/E_AddOrDeleteBodyPoly.hlp").show(); 

            else if(evt.getSource().equals(E_AddClosedBodyPoly))
             new ShowHelp(Parent,"HelpTexts/E_AddOrDeleteBodyPoly.hlp").show(); 

            else if(evt.getSource().equals(E_AddOpenBodyPoly))
             new ShowHelp(Parent,"HelpTexts/E_AddOrDeleteBodyPoly.hlp").show(); 

            else if(evt.getSource().equals(E_DeleteBodyPoly))
             new ShowHelp(Parent,"HelpTexts/E_AddOrDeleteBodyPoly.hlp").show(); 

            else if(evt.getSource().equals(E_ConnectToEdgeSkeleton))
             new ShowHelp(Parent,"HelpTexts/E_ConnectToEdgeSkeleton.hlp").show(); 
            
            else if(evt.getSource().equals(E_ConnectToPointSkeleton))
             new ShowHelp(Parent,"HelpTexts/E_ConnectToPointSkeleton.hlp").show(); 

            else if(evt.getSource().equals(E_RemoveConnectionToSkeleton))
             new ShowHelp(Parent,"HelpTexts/E_RemoveConnectionToSkeleton.hlp").show();

            else if(evt.getSource().equals(E_AddR))
            new ShowHelp(Parent,"HelpTexts/E_AddR.hlp").show(); 
            
            else if(evt.getSource().equals(E_InsertR))
            new ShowHelp(Parent,"HelpTexts/E_InsertR.hlp").show(); 
            
            else if(evt.getSource().equals(E_DeleteR))
             new ShowHelp(Parent,"HelpTexts/E_DeleteR.hlp").show(); 
            
            else if(evt.getSource().equals(E_DragR))
              new ShowHelp(Parent,"HelpTexts/E_DragR.hlp").show(); 

            else if(evt.getSource().equals(E_LabelR))
             new ShowHelp(Parent,"HelpTexts/E_LabelR.hlp").show(); 
            
            else if(evt.getSource().equals(E_RangeR))
             new ShowHelp(Parent,"HelpTexts/E_RangeR.hlp").show(); 
            
            else if(evt.getSource().equals(E_GroupR))
             new ShowHelp(Parent,"HelpTexts/E_GroupR.hlp").show(); 
            
            else if(evt.getSource().equals(E_AttachR))
             new ShowHelp(Parent,"HelpTexts/E_AttachR.hlp").show(); 
            
            else if(evt.getSource().equals(E_DetachR))
             new ShowHelp(Parent,"HelpTexts/E_DetachR.hlp").show(); 

             else if(evt.getSource().equals(E_Stop))
             new ShowHelp(Parent,"HelpTexts/E_Stop.hlp").show(); 
            
            else if(evt.getSource().equals(E_Drag))
             new ShowHelp(Parent,"HelpTexts/E_Drag.hlp").show(); 
            
            else if(evt.getSource().equals(E_LoadImage))
             new ShowHelp(Parent,"HelpTexts/E_LoadImage.hlp").show(); 
            
            else if(evt.getSource().equals(E_SPolyCol))
             new ShowHelp(Parent,"HelpTexts/E_SPolyCol.hlp").show(); 
            
            else if(evt.getSource().equals(E_SBackCol))
              new ShowHelp(Parent,"HelpTexts/E_SBackCol.hlp").show(); 
            
            else if(evt.getSource().equals(E_SHoleCol))
             new ShowHelp(Parent,"HelpTexts/E_SHoleCol.hlp").show(); 
            
            else if(evt.getSource().equals(E_SAnimatedScale))
             new ShowHelp(Parent,"HelpTexts/E_SAnimatedScale.hlp").show(); 
            
            else if(evt.getSource().equals(E_Mirror_x))
             new ShowHelp(Parent,"HelpTexts/E_Mirror_x.hlp").show(); 
            
            else if(evt.getSource().equals(E_Mirror_y))
              new ShowHelp(Parent,"HelpTexts/E_Mirror_y.hlp").show(); 
             
            else if(evt.getSource().equals(E_Show_Hide_ContS))
               new ShowHelp(Parent,"HelpTexts/E_Show_Hide_ContS.hlp").show(); 
             // Help mode is switched off after one help text, so the next press performs its edit
             // unless CTRL is pressed again. Returning here skips the clean-up and the state
             // changes below.
             showhelp=false;
            return ;
         }
        
          // Every edit starts from the same base: Parent ends whatever edit it was in and the
          // canvas goes to state 5. The branches below then set an edit-state code, and one of
          // them replaces state 5.
          Parent.EditCleanUp();
          DrawArea.SetState(FaceCanvas.EDITING);
        
        // Sub-component selection is the one branch that puts the canvas in state 3 instead of 5.
        // Parent is then prepared for picking a point, or an area inside a closed component.
        if(evt.getSource().equals(E_SelectSubComp))
        {   DrawArea.SetState(FaceCanvas.SUBSELECTING);
            Parent.InitSubSelecting();
            EditorParent.Message.replaceRange("Click on point to select OR click inside closed component."  , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
            DrawArea.repaint();
        }
        else if(evt.getSource().equals(E_EditSubComp))
        {   DrawArea.SetState(FaceCanvas.EDITING);
            // Edit state 0 clears any edit code from this menu before Parent.SubeditMenu runs.
            DrawArea.SetEditState(0);
            Parent.SubeditMenu();
            DrawArea.repaint();
        }
	else if(evt.getSource().equals(E_Scale))
        {
            // The same code, here 21, goes both to the canvas's SetEditState and to EditInit on
            // the canvas's selected component. Most branches below follow this pattern with their
            // own code. The whole-component edits (scale, visibility and curve/polygon) also end
            // Parent's sub-selection and repaint.
            DrawArea.SetEditState(21);
            Parent.EndSubSelection();
            EditorParent.Message.replaceRange("Press on any point. Drag horizontally away from component origin (the hairline) to scale up, drag towards origin to scale down"
            , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
            DrawArea.CompObjs.GetSelectedComp().EditInit(21);
                    
            DrawArea.repaint();
        }
	else if(evt.getSource().equals(E_Visibility))
        {   DrawArea.SetEditState(28);
            Parent.EndSubSelection();
            DrawArea.CompObjs.GetSelectedComp().EditInit(28);
            DrawArea.repaint();
        }
        else if(evt.getSource().equals(E_CurveOrPoly))
        {   DrawArea.SetEditState(26);
            Parent.EndSubSelection();
            DrawArea.CompObjs.GetSelectedComp().EditInit(26);
            DrawArea.repaint();
        }
	else if(evt.getSource().equals(E_AddF))
            { DrawArea.SetEditState(6);
            EditorParent.Message.replaceRange("Press on endpoint. Drag new point to position. Release Button. Repeat as often as  desired."  , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
	       DrawArea.CompObjs.GetSelectedComp().EditInit(6);
        }
        else if(evt.getSource().equals(E_InsertF))
            { DrawArea.SetEditState(7);
            EditorParent.Message.replaceRange("Press on edge between points. Drag new point to position.  Repeat as often as  desired"  , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
	       
            DrawArea.CompObjs.GetSelectedComp().EditInit(7);
        }
        else if(evt.getSource().equals(E_DeleteF))
        { DrawArea.SetEditState(8);
            EditorParent.Message.replaceRange("Click on point to delete. Repeat as often as  desired."  , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
            
            DrawArea.CompObjs.GetSelectedComp().EditInit(8);
        }
	else if(evt.getSource().equals(E_DragF))
            { DrawArea.SetEditState(9);
             EditorParent.Message.replaceRange("Press on point and  drag. Repeat as often as  desired."  , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
            DrawArea.CompObjs.GetSelectedComp().EditInit(9);
        }
	else if(evt.getSource().equals(E_FreezeF))
            { DrawArea.SetEditState(10);
             EditorParent.Message.replaceRange("Click point to switch between frozen/defrozen. Repeat as often as  desired."  , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
            DrawArea.CompObjs.GetSelectedComp().EditInit(10);
        }
        else if(evt.getSource().equals(E_DragF_or_C))
            { DrawArea.SetEditState(15);
             EditorParent.Message.replaceRange("Press on point and  drag. Repeat as often as  desired."  , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
            DrawArea.CompObjs.GetSelectedComp().EditInit(15);
        }
	else if(evt.getSource().equals(E_AddC))
        {   DrawArea.SetEditState(11);
            // The control-point add and insert prompts also ask the user to drag the point's
            // limits into place and to click when finished.
            EditorParent.Message.replaceRange("Press on endpoint. Drag new point to position. Drag limits into place. Click when ready. Repeat when desired."  , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
            DrawArea.CompObjs.GetSelectedComp().EditInit(11);
        }

        else if(evt.getSource().equals(E_InsertC))
        {   DrawArea.SetEditState(12);
            EditorParent.Message.replaceRange("Press on edge between points. Drag new control point to position. Drag limits into place. Click when ready. Repeat when desired."  , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
	    DrawArea.CompObjs.GetSelectedComp().EditInit(12);
        }
	else if(evt.getSource().equals(E_DeleteC))
        {
            DrawArea.SetEditState(13);
            EditorParent.Message.replaceRange("Click on point to delete. Repeat as often as  desired."  , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
           
            DrawArea.CompObjs.GetSelectedComp().EditInit(13);
        }
        else if(evt.getSource().equals(E_DragC))
        {   DrawArea.SetEditState(14);
            EditorParent.Message.replaceRange("Press on endpoint. Drag point to position. Repeat as often as  desired. "  , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());

           DrawArea.CompObjs.GetSelectedComp().EditInit(14);
        }
        else if(evt.getSource().equals(E_LabelC))
        { DrawArea.SetEditState(16);  Parent.EndSubSelection();
            EditorParent.Message.replaceRange("Select control point by clicking. Specify label in pop-up widget. Repeat as often as  desired." , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
            DrawArea.CompObjs.GetSelectedComp().EditInit(16);
        }
	else if(evt.getSource().equals(E_RangeC))
        { DrawArea.SetEditState(19); Parent.EndSubSelection();
              EditorParent.Message.replaceRange("Select control point by clicking. Drag limit point(s) to position. Click when done with this point. Repeat for other points." , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
           DrawArea.CompObjs.GetSelectedComp().EditInit(19);
        }
	else if(evt.getSource().equals(E_CoupledC))
        {
            // Coupling and placing redraw through the canvas's MyRepaint rather than repaint.
            DrawArea.SetEditState(32);  Parent.EndSubSelection();
         EditorParent.Message.replaceRange("Select control point by clicking. Follow the dialog which pops up. Repeat for other points." , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
           DrawArea.CompObjs.GetSelectedComp().EditInit(32);
            DrawArea.MyRepaint();
        }
         else if(evt.getSource().equals(E_Place1At2))
        {  DrawArea.SetEditState(50);  Parent.EndSubSelection();
         EditorParent.Message.replaceRange("To place a point at the position of another, select the first by clicking and then the other" , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
           DrawArea.CompObjs.GetSelectedComp().EditInit(50);
            DrawArea.MyRepaint();
        }
	else if(evt.getSource().equals(E_GroupC))
        { DrawArea.SetEditState(17);  Parent.EndSubSelection();
           EditorParent.Message.replaceRange("Select control point by clicking. Select mpeg group from pop-up widget. Repeat as often as  desired. " , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
          DrawArea.CompObjs.GetSelectedComp().EditInit(17);
           
        }
	//Rotators
	else if(evt.getSource().equals(E_AddR))
            { DrawArea.SetEditState(41);
            // Rotator add, insert, delete and drag (codes 41 to 44) follow the fixed-point
            // pattern. Label, range, group, attach and detach (codes 45 to 49) also end the
            // sub-selection.
            EditorParent.Message.replaceRange("Press on endpoint. Drag rotator to position."  , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
	       
            DrawArea.CompObjs.GetSelectedComp().EditInit(41);
        }
        else if(evt.getSource().equals(E_InsertR))
            { DrawArea.SetEditState(42);
            EditorParent.Message.replaceRange("Press on edge between points. Drag new rotator to position."  , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
	       
            DrawArea.CompObjs.GetSelectedComp().EditInit(42);
        }
        else if(evt.getSource().equals(E_DeleteR))
        { DrawArea.SetEditState(43);
            EditorParent.Message.replaceRange("Click on rotator to delete."  , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
            DrawArea.CompObjs.GetSelectedComp().EditInit(43);
        }
	else if(evt.getSource().equals(E_DragR))
            { DrawArea.SetEditState(44);
             EditorParent.Message.replaceRange("Press on endpoint. Drag new rotator to position. "  , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
            DrawArea.CompObjs.GetSelectedComp().EditInit(44);
        }

        else if(evt.getSource().equals(E_LabelR))
        { DrawArea.SetEditState(45);  Parent.EndSubSelection();
            EditorParent.Message.replaceRange("Select rotator by clicking. Specify label in pop-up widget. " , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
            DrawArea.CompObjs.GetSelectedComp().EditInit(45);
        }
        else if(evt.getSource().equals(E_RangeR))
        { DrawArea.SetEditState(47); Parent.EndSubSelection();
              EditorParent.Message.replaceRange("Select rotator by clicking. Specify ranges in pop-up widget. " , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
          
           DrawArea.CompObjs.GetSelectedComp().EditInit(47);
        }
        else if(evt.getSource().equals(E_GroupR))
        { DrawArea.SetEditState(46);  Parent.EndSubSelection();
           EditorParent.Message.replaceRange("Select rotator by clicking. Select mpeg group from pop-up widget. " , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
          DrawArea.CompObjs.GetSelectedComp().EditInit(46);
        }
        else if(evt.getSource().equals(E_AttachR))
        {  DrawArea.SetEditState(48);  Parent.EndSubSelection();
          EditorParent.Message.replaceRange("Select rotator by clicking. Next click onFP or CP to attach to. " , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
          DrawArea.CompObjs.GetSelectedComp().EditInit(48);
        }
         else if(evt.getSource().equals(E_DetachR))
        {  DrawArea.SetEditState(49); Parent.EndSubSelection();
          EditorParent.Message.replaceRange("Detach rotator by clicking on it." , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
           DrawArea.CompObjs.GetSelectedComp().EditInit(49);
        }

        else if(evt.getSource().equals(E_GroupCAll))
        { DrawArea.SetEditState(18);
           // Grouping all control points writes no prompt, so the message area stays cleared.
           DrawArea.CompObjs.GetSelectedComp().EditInit(18);
        }
	 else if(evt.getSource().equals(E_StartBranch))
        { DrawArea.SetEditState(33);
           // Branch edits (codes 33 to 36) call EditInit before writing their prompt, the reverse
           // of the order used in most other branches.
           DrawArea.CompObjs.GetSelectedComp().EditInit(33);
           EditorParent.Message.replaceRange("Start branch pressing the left mouse button somewhere. Drag new CP branch endpointinto place, set its limits " , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
          
        }
	 else if(evt.getSource().equals(E_CloseBranch))
        { DrawArea.SetEditState(34);
           DrawArea.CompObjs.GetSelectedComp().EditInit(34);
           EditorParent.Message.replaceRange("Select branch end-point by clicking on adjacent branch-edge. Next click on any other FP or CP to indicate the connection" , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
         
        }
	  else if(evt.getSource().equals(E_OpenBranch))
        { DrawArea.SetEditState(35);
           DrawArea.CompObjs.GetSelectedComp().EditInit(35);
            EditorParent.Message.replaceRange("Select branch by clicking on vertex or edge. If this branch is closed it will be opened" , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
         
        }
	   else if(evt.getSource().equals(E_DeleteBranch))
        { DrawArea.SetEditState(36);
           DrawArea.CompObjs.GetSelectedComp().EditInit(36);
           EditorParent.Message.replaceRange("Select branch by clicking on vertex or edge. This branch will be deleted" , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
        
         }
         else if(evt.getSource().equals(E_AddClosedFilledBodyPoly))
        {
         DrawArea.SetEditState(371);
         // The three BodyPoly kinds call AddBodyPoly with their code instead of EditInit, and
         // write no prompt.
         DrawArea.CompObjs.GetSelectedComp().AddBodyPoly(371);
        }
         else if(evt.getSource().equals(E_AddClosedBodyPoly))
        {   DrawArea.SetEditState(372);
         DrawArea.CompObjs.GetSelectedComp().AddBodyPoly(372);
        }
         else if(evt.getSource().equals(E_AddOpenBodyPoly))
        {  DrawArea.SetEditState(373);
         DrawArea.CompObjs.GetSelectedComp().AddBodyPoly(373);

        }  else if(evt.getSource().equals(E_DeleteBodyPoly))
        { DrawArea.SetEditState(38);
          ((FaceCanvas)Parent.Ca).CompObjs.SelectedComponent=Parent;
          ((CompositeComponent )Parent). SubCompSelecting=false;
          ((CompositeComponent )Parent). SubCompIsSelected=false;
          ((CompositeComponent )Parent). SubCompSelected=null;
           // Before EditInit(38), the statements above cast Parent's Ca to FaceCanvas, make Parent
           // that canvas's SelectedComponent and clear Parent's sub-component selection fields.
           // Both casts require Parent to be a CompositeComponent on a FaceCanvas; otherwise a
           // ClassCastException ends the handler at that point.
           DrawArea.CompObjs.GetSelectedComp().EditInit(38);
           EditorParent.Message.replaceRange("Select BodyPoly by clicking in (on) it. It will be deleted" , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
         
         }
         else if(evt.getSource().equals(E_ConnectToEdgeSkeleton))
        {
            // Skeleton connections use codes 391 and 392, and removal uses 40. Each prompt asks
            // for an FP on the body first and then, when connecting, the skeleton edge or point.
            DrawArea.SetEditState(391);
           DrawArea.CompObjs.GetSelectedComp().EditInit(391);
            EditorParent.Message.replaceRange("Select FP on body by clicking in (on) it. Next, select skeleton edge to connect this FP to by clicking on it" , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
        }
         else if(evt.getSource().equals(E_ConnectToPointSkeleton))
        {DrawArea.SetEditState(392);
              DrawArea.CompObjs.GetSelectedComp().EditInit(392);
                 EditorParent.Message.replaceRange("Select FP on body by clicking in (on) it. Next, select skeleton point to connect this FP to by clicking on it" , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());

         }
         else if(evt.getSource().equals(E_RemoveConnectionToSkeleton))
        {DrawArea.SetEditState(40);
              DrawArea.CompObjs.GetSelectedComp().EditInit(40);
              EditorParent.Message.replaceRange("Select FP on body whose connection to the skeleton must be removed by clicking in (on) it. " , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());

         }
	 
        else if(evt.getSource().equals(E_Stop))
        { DrawArea.SetEditState(29);
           // The code is read back from the canvas rather than passing 29 directly, so EditStop
           // receives whatever value the canvas holds after SetEditState(29).
           int EdState=DrawArea.GetEditState();
            Parent.EditStop(EdState);
            // Resetting the shared counter to this menu's level lets the next menu reuse it; for
            // example, stopping a level-2 menu makes the next menu level 2 again. The dialog is
            // disposed last, after Parent has stopped and the canvas has been repainted.
            MaxLevel=MyLevel;
            DrawArea.repaint();   
              this.dispose();
            
        }
	else if(evt.getSource().equals(E_Drag))
        { DrawArea.SetState(FaceCanvas.EDITING);
           DrawArea.SetEditState(22);
           EditorParent.Message.replaceRange("Press anywhere, Move mouse. Repeat as often as desired." , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
          DrawArea.CompObjs.GetSelectedComp().EditInit(22);
        }
        else if(evt.getSource().equals(E_LoadImage))
        {   DrawArea.SetEditState(25);
          // Image loading writes no prompt and does not repaint.
          DrawArea.CompObjs.GetSelectedComp().EditInit(25);
        }
	else if(evt.getSource().equals(E_SPolyCol))
        {
                // The three colour targets use edit codes 1, 2 and 3 with the same prompt, and the
                // colour is applied through 'Apply'. Edit code 3 here is separate from the canvas
                // state 3 used for sub-component selection, because the two values go to different
                // setters.
                DrawArea.SetEditState(1);
            EditorParent.Message.replaceRange("Use the Color Widget OR click anywhere in the drawing for a color (THIS TT MUCH TIME). Next press 'Apply'." , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
            DrawArea.CompObjs.GetSelectedComp().EditInit(1);
        }
        else if(evt.getSource().equals(E_SBackCol))
        {
                DrawArea.SetEditState(2);
               EditorParent.Message.replaceRange("Use the Color Widget OR click anywhere in the drawing for a color (THIS TAKES MUCH TIME). Next press 'Apply'." , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
                DrawArea.CompObjs.GetSelectedComp().EditInit(2);
        }
	else if(evt.getSource().equals(E_SHoleCol))
        {
                DrawArea.SetEditState(3);
           EditorParent.Message.replaceRange("Use the Color Widget OR click anywhere in the drawing for a color (THIS TAKES MUCH TIME). Next press 'Apply'." , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
                DrawArea.CompObjs.GetSelectedComp().EditInit(3);
        }
        else if(evt.getSource().equals(E_SAnimatedScale))
        {   DrawArea.SetEditState(20);
          EditorParent.Message.replaceRange("Use the Widget to set Animated Scale limits and label." , 0 ,EditorParent.Message.getRows() *EditorParent.Message.getColumns());
     
          DrawArea.CompObjs.GetSelectedComp().EditInit(20);
	}
        else if(evt.getSource().equals(E_Mirror_x))
        {  
            DrawArea.SetEditState(23);
          // Mirroring acts at once through mirror(23) or mirror(24), with no EditInit, no prompt
          // and no repaint.
          DrawArea.CompObjs.GetSelectedComp().mirror(23);
	}
        else if(evt.getSource().equals(E_Mirror_y))
        {  
            DrawArea.SetEditState(24);
           DrawArea.CompObjs.GetSelectedComp().mirror(24);
	}
   
            else if(evt.getSource().equals(E_Show_Hide_ContS))
        { DrawArea.SetEditState(31);
          // Edge show/hide sets edit code 31 and prompts the user to click on an edge.
          EditorParent.Message.replaceRange("Click on an edge to switch between showing and not showing the edge." , 0 ,EditorParent. Message.getRows() *EditorParent. Message.getColumns());
     
             DrawArea.CompObjs.GetSelectedComp().EditInit(31);
        }
    
    }
    /**
     * Gives each button the shared button colour and a plain Helvetica font of ButSz points. It
     * then appends the button to the grid, in call order, and registers this menu as its action,
     * mouse and key listener. Without the key listener, CTRL help mode could not be switched on
     * while a button has focus.
     */
    private void AddEditButton(Button Tmp)
    { Tmp.setBackground(FaceEditor.ButCol);
        Tmp.setFont(new Font("Helvetica", Font.PLAIN, ButSz));
            Edit.add(Tmp);
	    Tmp.addActionListener (this);
            Tmp.addMouseListener(this);
            Tmp.addKeyListener(this);
    }
    /**
     * The component this menu was opened for. Help windows, EditCleanUp, sub-selection and
     * EditStop go to it, while most edits are started on the canvas's selected component instead.
     */
    protected ComponentSuper Parent=null;
    /**
     * True only between a CTRL press and the next key release or shown help text.
     */
    private boolean showhelp=false;
    private static final int CTRL_KEY = KeyEvent.VK_CONTROL;
    /**
     * Holds the title label and the buttons in one column.
     */
    private Panel Edit=null;
    /**
     * Static, so all menus share it; it holds the level the next menu will get.
     */
    private static int MaxLevel=1;
    /**
     * The level this menu took at construction and shows in its title.
     */
    private int MyLevel=1;
    /**
     * Each field stays null unless its bit was set when the menu was built.
     */
    private Button
            E_SPolyCol,
            E_SBackCol,
            E_SHoleCol,
            E_SAnimatedScale,
            E_Mirror_x,
            E_Mirror_y,
            E_Show_Hide_ContS,
            E_SelectSubComp,
            E_EditSubComp,
            E_Scale,
            E_CurveOrPoly,
            E_Visibility,
            E_AddF,
            E_InsertF,
            E_DeleteF,
            E_DragF,
            E_DragF_or_C,
            E_FreezeF,
            E_AddC,
            E_InsertC,
            E_DeleteC,
            E_DragC,
            E_LabelC,
            E_RangeC,
            E_GroupC,
             E_GroupCAll,
            E_Drag,
    E_AddR,
    E_InsertR,
    E_DeleteR,
    E_DragR,
    E_LabelR,
    E_RangeR,
    E_GroupR,
    E_AttachR,
    E_DetachR,

    E_LoadImage,
    E_Stop,
    E_CoupledC,
     E_Place1At2,
    E_StartBranch,
    E_CloseBranch,
    E_OpenBranch,
    E_DeleteBranch,

    E_AddClosedFilledBodyPoly,
    E_AddClosedBodyPoly,
    E_AddOpenBodyPoly,
    E_DeleteBodyPoly,

    E_ConnectToEdgeSkeleton,
    E_ConnectToPointSkeleton,
    E_RemoveConnectionToSkeleton;
      

    /**
     * Closed on every button press if it is set.
     */
    private MessageDialog MSD;
    /**
     * The canvas this menu was opened from. It receives the state, the edit code and the repaints,
     * and it supplies the message area through EditorParent.
     */
    FaceCanvas DrawArea;

}//End EditMenu
