/*
 * Turns mouse events from a canvas into edits of one component's point list: points can be added,
 * inserted, dragged and deleted, branches opened and closed, rotators placed and attached,
 * animation ranges set, and animation tested. EditInit selects a numeric edit mode and resets that
 * mode's small state machine. Pressed, Dragged, Released and Clicked then dispatch on the same
 * number, and fields such as addc_index or StrtClsBranch_state carry a gesture from one event to
 * the next. Hit-testing is done by whichPoint and whichEdge in screen coordinates, which are list
 * coordinates plus Org. Branch and rotator bookkeeping is delegated to Parent, and a failed
 * initRotatorAdmin check takes a just-added point back out. Dialogs report back through
 * getTextString, getMPEGGROUP, setDialogResult and getYesNo, which fill fields that are read as
 * soon as the dialog call returns.
 */
import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.io.Serializable;
import java.util.Vector;

/**
 * Extends Frame so that it can be the owner passed to the ErrDialog, TextStringDialog, EditDialog,
 * MPEGGROUPSpecifier and ChoiceDialogHan windows it opens. The four interfaces are the channels
 * through which those dialogs hand back a text, an MPEG group, a yes/no answer and a dialog
 * result.
 */
class PolygonEditor extends Frame implements TextResult,MpegGroup,YesNoResult,Serializable{

  /**
   * Must run when a mode is entered. It records the owning component and the mode, and puts only
   * that mode's machine back at its first step. Machines of other modes keep their old values.
   * Modes 33, 34 and 35 share the StrtClsBranch machine, and 391 and 392 share the skeleton
   * machine.
   */
  public void EditInit(ComponentSuper nc,int nEditState, boolean closed){
    Parent=nc;
    Closed=closed;
    // Kept because whichPoint checks whether test mode 30 is active, in which case followers are
    // not picked as control points.
    copied_edit_state=nEditState;
    // edit modes arrive as plain numbers
    if(copied_edit_state == 21) {
      // scale
      scale_state=SCALE_POINT;
      // Trace output in this class is printed only when FaceEditor.UserLevel is 4.
      if(FaceEditor.UserLevel==4)System.out.println("PolygonEditor EditInit SCALING");
    }
    else if(copied_edit_state == 6)addf_state=ADDF_POINT;
    else if(copied_edit_state == 7)insertf_state=INSERTF_POINT;
    else if(copied_edit_state == 391 || copied_edit_state == 392){
      System.out.println("PolygonEditor EditInit CONNECTTOEDGE/POINTSKELETON");
      ConnectToSkeleton_state=CONNECTTOSKELETON_POINT;
    }
    else if(copied_edit_state == 9)dragf_state=DRAGF_POINT;
    else if(copied_edit_state == 15)dragf_or_c_state=DRAGF_OR_C_POINT;
    else if(copied_edit_state == 11){addc_state=ADDC_POINT;}
    else if(copied_edit_state == 12)insertc_state=INSERTC_POINT;
    else if(copied_edit_state == 14)dragc_state=DRAGC_POINT;
    else if(copied_edit_state == 19)rangec_state=RANGEC_POINT;
    else if(copied_edit_state == 33)StrtClsBranch_state=STRTCLSBRANCH_POINT;
    else if(copied_edit_state == 34)StrtClsBranch_state=STRTCLSBRANCH_POINT;
    else if(copied_edit_state == 35)StrtClsBranch_state=STRTCLSBRANCH_POINT;
    // A second, separate if-chain, so the rotator and placing modes are tested independently of
    // the chain above.
    if(copied_edit_state == 41)addr_state=ADDR_POINT;
    else if(copied_edit_state == 42)insertr_state=INSERTR_POINT;
    else if(copied_edit_state == 44)dragr_state=DRAGR_POINT;
    else if(copied_edit_state == 48){
      // Attaching starts with no rotator chosen, and the index -1 marks that nothing is selected
      // yet.
      attachr_state=ATTACHR_POINT;
      RotatorToAttach=null;
      RotatorToAttach_index=-1;
    }
    else if(copied_edit_state == 50)place1at2_state=PLACE1AT2_POINT1;
  }

  /**
   * Disposes the helper windows for moving fixed points, control points, ranges and rotators, and
   * the rotator-range window. Each field is nulled, so the next press in those modes builds a new
   * window instead of reusing a disposed one.
   */
  public void CleanUp(){
    if(FM != null){
      FM.dispose();
      FM=null;
    }
    if(CM != null){
      CM.dispose();
      CM=null;
    }
    if(RM != null){
      RM.dispose();
      RM=null;
    }
    if(RTM != null){
      RTM.dispose();
      RTM=null;
    }
    if(RR != null){
      RR.dispose();
      RR=null;
    }
  }

  /**
   * Empty handler.
   */
  public void EditPolygonEntered(int x,int y,Vector PolyPoints,ControlPoint Org,int EditState){
  }

  /**
   * Empty handler.
   */
  public void EditPolygonExited(int x,int y,Vector PolyPoints,ControlPoint Org,int EditState){
  }

  /**
   * Handles the modes that act on a single click. Each branch first locates its target with
   * whichPoint or whichEdge and does nothing when the result is -1.
   */
  public void EditPolygonClicked(int x,int y,Vector PolyPoints,ControlPoint Org,int EditState){
    if(EditState == 31){
      // show or hide a segment
      PtInd=-1;
      // whichEdge returns the index of the edge's end vertex, so one less is the vertex where the
      // segment starts, and that vertex holds the show flag. Example: a click on the edge from
      // point 2 to point 3 returns 3, giving start 2 and end 3. When the start is the last point,
      // the end wraps to 0.
      PtInd=whichEdge(x,y,PolyPoints,Org);
      if(PtInd!=-1){
        show_hide_start_index=PtInd-1;
        if(show_hide_start_index<PolyPoints.size()-1)
          show_hide_end_index=show_hide_start_index+1;
        else
          show_hide_end_index=0;
        ((FixedPoint)PolyPoints.elementAt(show_hide_start_index)).SwapShowSegment();
      }
    }
    else if(EditState == 8){
      // delete fixed point
      if(PolyPoints.size()<=1){
        // An open list keeps at least one point.
        new ErrDialog(this,"At least one point should remain",false).show();
      }
      else if(Parent.Closed && PolyPoints.size()<=4){
              // A closed list stores its first point again at the end, so four entries are three
              // distinct corners and a deletion is refused.
              new ErrDialog(this,"At least three points should remain",false).show();
      }
      else{
        PtInd=-1;
        PtInd=whichPoint(x,y,PolyPoints,Org,FIXED);
        if(PtInd != -1){
          // Deletion is refused while the point belongs to a branch or has a rotator attached, and
          // the message asks for those links to be removed first.
          if(((FixedPoint)PolyPoints.elementAt(PtInd)).branchCnt > 0){
            new ErrDialog(this,"Fixed Point part of more than one branch! Disconnect branches first!",false).show();
          }
          else if(Parent.isAttachedToRotator((FixedPoint)PolyPoints.elementAt(PtInd))){
            new ErrDialog(this,"Rotator attached to this FixedPoint. Detach Rotator first",false).show();
          }
          else if(PolyPoints.elementAt(PtInd).getClass().getName().equals("FixedPoint")) {
            int sz=PolyPoints.size()-1;
            Object DeletedPoint=PolyPoints.elementAt(PtInd);
            // For a closed list, removing the first or the last entry must also remove its
            // duplicate. Example: [A,B,C,D,A] has sz 4. Removing index 4 and then index 0 leaves
            // [B,C,D].
            if((PtInd==0 || PtInd==sz)&& Parent.Closed){
              PolyPoints.removeElementAt(sz);
              PolyPoints.removeElementAt(0);
              // Branch bookkeeping is told index 0 in this case, because the removed corner sat at
              // the front.
              Parent.deleteCPorFPorRPfromBranch(0);
              Parent.deleteCPorFPorRPfromRotators(DeletedPoint);
              // Appending element 0 restores the closing duplicate, [B,C,D,B]. The same object,
              // not a copy, is now both first and last.
              PolyPoints.addElement(PolyPoints.elementAt(0));
            }
            else{
              // In the ordinary case one entry goes, and the branch and rotator records are
              // updated with the same index and object.
              PolyPoints.removeElementAt(PtInd);
              Parent.deleteCPorFPorRPfromBranch(PtInd);
              Parent.deleteCPorFPorRPfromRotators(DeletedPoint);
            }
          }
        }
      }
    }
    else if(EditState == 10){
      // freeze point
      PtInd=-1;
      // Toggles the freeze flag of a plain fixed point. Other point types are skipped by the FIXED
      // filter.
      PtInd=whichPoint(x,y,PolyPoints,Org,FIXED);
      if(PtInd != -1){
        ((FixedPoint)PolyPoints.elementAt(PtInd)).SwapFreeze();
      }
    }
    else if(EditState == 27){
      // boundary point
      PtInd=-1;
      // F_OR_C applies no class filter in whichPoint, so whatever point lies under the mouse has
      // its boundary flag toggled.
      PtInd=whichPoint(x,y,PolyPoints,Org,F_OR_C);
      if(PtInd != -1){
        ((FixedPoint)PolyPoints.elementAt(PtInd)).SwapBoundary();
      }
    }
    else if(EditState == 11){
      // A click while the machine waits for a limit handle ends limit setting and returns the
      // add-control-point machine to picking a new point.
      if(addc_state == ADDC_SETLIMITS_POINT){
        addc_state=ADDC_POINT;
      }
    }
    else if(EditState == 12){
      if(insertc_state == INSERTC_SETLIMITS_POINT){
        // Same exit from limit setting for inserted control points.
        insertc_state=INSERTC_POINT;
      }
    }
    else if(EditState == 16){
      // change control point label
      PtInd=-1;
      boolean onOrigin=false;
      animatedOrigin=false;
      PtInd=whichPoint(x,y,PolyPoints,Org,CONTROL);
      // The origin is tried only when no control point is under the mouse, so a point lying over
      // the origin wins.
      if((PtInd == -1))onOrigin=isOrigin(x,y,Org);
      if((PtInd != -1)||(onOrigin) ){
        String label=null;
        if(PtInd != -1){
          // Followers are refused before any dialog opens, and the early return leaves the label
          // untouched.
          if(((ControlPoint)PolyPoints.elementAt(PtInd)).isFollower()){
            new ErrDialog(this,"You cannot set the Control Range of a FOLLOWER",false).show();
            return;
          }
          else label=((ControlPoint)PolyPoints.elementAt(PtInd)).getLabel();
        }
        else if(onOrigin){
          if(Org.isFollower()){
            new ErrDialog(this,"You cannot set the Control Range of a FOLLOWER",false).show();
            return;
          }
          else label=Org.getLabel();
        }
        // The dialog gets the current label as its default text. TextArgument is read right after
        // show() returns and is filled by the getTextString callback.
        TextStringDialog TSD=new TextStringDialog(this,"Change controlpoint label",label);
        TSD.show();

        // TextArgument keeps its last value between dialogs, so whatever getTextString stored most
        // recently is written to the point, or to Org when the origin was hit.
        if(PtInd != -1)((ControlPoint)PolyPoints.elementAt(PtInd)).setLabel(TextArgument);
        else Org.setLabel(TextArgument);
      }
    }
    else if(EditState == 17){
      // MPEG group of a control point
      PtInd=-1;
      boolean onOrigin=false;
      animatedOrigin=false;
      PtInd=whichPoint(x,y,PolyPoints,Org,CONTROL);
      if((PtInd == -1))onOrigin=isOrigin(x,y,Org);
      if((PtInd != -1)||(onOrigin) ){
        int mpeggrp=0;
        // The origin and a picked control point are checked separately, and a follower in either
        // case ends the method without opening the specifier.
        if(onOrigin==true && Org.isFollower()){
          new ErrDialog(this,"You cannot set the MPEG GROUP of a FOLLOWER",false).show();
          return;
        }
        if(PtInd != -1 && ((ControlPoint)PolyPoints.elementAt(PtInd)).isFollower()){
          new ErrDialog(this,"You cannot set the MPEG GROUP of a FOLLOWER",false).show();
          return;
        }
        if(PtInd != -1) mpeggrp=((ControlPoint)PolyPoints.elementAt(PtInd)).getMPEGGRP();
        else mpeggrp=Org.getMPEGGRP();
        // The specifier opens over the canvas's editor window with the current group highlighted.
        // MPEGGROUP is read after show() returns and is set by the getMPEGGROUP callback.
        MPEGGROUPSpecifier MGS = new MPEGGROUPSpecifier(this,((FaceCanvas)Parent.Ca).EditorParent);
        MGS.highLight(mpeggrp);
        MGS.show();
        if(PtInd != -1)((ControlPoint)PolyPoints.elementAt(PtInd)).setMPEGGRP(MPEGGROUP);
        else Org.setMPEGGRP(MPEGGROUP);
      }
    }
    else if(EditState == 13){
      // delete control point
      if(PolyPoints.size()<=1){
        new ErrDialog(this,"At least one point should remain",false).show();
      }
      else if(Parent.Closed && PolyPoints.size()<=4){
              new ErrDialog(this,"At least three points should remain",false).show();
      }
      else{
        PtInd=-1;
        PtInd=whichPoint(x,y,PolyPoints,Org,CONTROL);
        if(PtInd != -1){
          // Leaders, points in a branch and points with a rotator attached are each refused with
          // their own message before anything is removed.
          if(((ControlPoint)PolyPoints.elementAt(PtInd)).isLeader()){
            new ErrDialog(this,"You cannot delete a LEADER: First make point INDEPENDENT",false).show();
          }
          else if(((ControlPoint)PolyPoints.elementAt(PtInd)).branchCnt > 0){
            new ErrDialog(this,"Control Point part of more than one branch! Disconnect branches first!",false).show();
          }
          else if(((ControlPoint)PolyPoints.elementAt(PtInd)).idForRotator > 0){
            new ErrDialog(this,"Rotator attached to this FixedPoint. Detach Rotator first",false).show();
          }
          else{
            int sz=PolyPoints.size()-1;
            Object DeletedPoint=PolyPoints.elementAt(PtInd);
            // Same closed-list handling as for fixed points: both copies of the first corner go,
            // and the new first entry is appended again as the duplicate.
            if((PtInd==0 || PtInd==sz)&& Parent.Closed){
              PolyPoints.removeElementAt(sz);
              PolyPoints.removeElementAt(0);
              Parent.deleteCPorFPorRPfromBranch(0);
              Parent.deleteCPorFPorRPfromRotators(DeletedPoint);
              PolyPoints.addElement(PolyPoints.elementAt(0));
            }
            else{
              PolyPoints.removeElementAt(PtInd);
              Parent.deleteCPorFPorRPfromBranch(PtInd);
              Parent.deleteCPorFPorRPfromRotators(DeletedPoint);
            }
          }
        }
      }
    }
    else if(EditState == 19){
      // animation range of a control point
      if(rangec_state == RANGEC_POINT){
        // First click of the range mode: a control point is picked in Org-relative coordinates, or
        // failing that the origin.
        PtInd=-1;
        animatedOrigin=false;
        PtInd=whichPoint(x,y,PolyPoints,Org,CONTROL);
        if(PtInd == -1)animatedOrigin=isOrigin(x,y,Org);
        if(PtInd != -1){
          // Any previous ControlRangeMover is disposed before a new one is made, so only one range
          // window is open at a time.
          if(RM != null)RM.dispose();
          RM=new ControlRangeMover(Parent,(ControlPoint)PolyPoints.elementAt(PtInd),Org,false);
          rangec_index=PtInd;
          rangec_state=RANGEC_SETLIMITS_POINT;
        }
        else if(animatedOrigin){
          animatedOrigin=true;
          if(RM != null)RM.dispose();
          // For the origin the mover gets a fresh ControlPoint(0,0) as its second point and true
          // as its flag. rangec_index is -1 because the origin is not in PolyPoints.
          RM=new ControlRangeMover(Parent,Org,new ControlPoint(0,0),true);
          rangec_index=-1;
          rangec_state=RANGEC_SETLIMITS_POINT;
        }
      }
      else if(rangec_state == RANGEC_SETLIMITS_POINT){
        // A second click closes the mover and returns to picking a point.
        if(RM != null){
          RM.dispose();
          RM=null;
        }
        rangec_state=RANGEC_POINT;
      }
    }
    else if(EditState == 43){
      // delete rotator
      if(PolyPoints.size()<=1){
        new ErrDialog(this,"At least one point should remain",false).show();
      }
      else if(Parent.Closed && PolyPoints.size()<=4){
              new ErrDialog(this,"At least three points should remain",false).show();
      }
      else{
        PtInd=-1;
        // Only RotatorPoint entries can be picked here, through the exact class-name filter.
        PtInd=whichPoint(x,y,PolyPoints,Org,ROTATOR);
        if(PtInd != -1){
          int sz=PolyPoints.size()-1;
          Object DeletedPoint=PolyPoints.elementAt(PtInd);
          if((PtInd==0 || PtInd==sz)&& Parent.Closed){
            // The rotator is removed from the parent's rotator list before it leaves PolyPoints.
            // In the closed wrap case the last entry, which is the duplicate of the first, is the
            // one passed.
            Parent.deleteRotator((RotatorPoint)(PolyPoints.elementAt(sz)));
            PolyPoints.removeElementAt(sz);
            PolyPoints.removeElementAt(0);
            Parent.deleteCPorFPorRPfromBranch(0);
          Parent.deleteCPorFPorRPfromRotators(DeletedPoint);
          PolyPoints.addElement(PolyPoints.elementAt(0));
          }
          else{
          // Open case: deregister the rotator, then remove it and update the branch and rotator
          // records at its index.
          Parent.deleteRotator((RotatorPoint)(PolyPoints.elementAt(PtInd)))  ;
            PolyPoints.removeElementAt(PtInd);
            Parent.deleteCPorFPorRPfromBranch(PtInd);
            Parent.deleteCPorFPorRPfromRotators(DeletedPoint);
          }
        }
      }
    }
    else if(EditState == 45){
      // change rotator label
      PtInd=-1;
      animatedOrigin=false;
      // Only rotators qualify. The dialog starts from the rotator's label and the result comes
      // back through getTextString.
      PtInd=whichPoint(x,y,PolyPoints,Org,ROTATOR);
      if(PtInd != -1){
        String label=null;
        if(PtInd != -1)label=((RotatorPoint)PolyPoints.elementAt(PtInd)).getLabel();
        TextStringDialog TSD=new TextStringDialog(this,"Change rotator label",label);
        TSD.show();

        ((RotatorPoint)PolyPoints.elementAt(PtInd)).setLabel(TextArgument);
      }
    }
    else if(EditState == 46){
      // MPEG group of a rotator
      PtInd=-1;
      // Rotator variant of the MPEG group edit. Unlike control points, no follower check is made
      // here.
      PtInd=whichPoint(x,y,PolyPoints,Org,ROTATOR);
      if(PtInd != -1){
        int mpeggrp=0;
        if(PtInd != -1)mpeggrp=((RotatorPoint)PolyPoints.elementAt(PtInd)).getMPEGGRP();
        else mpeggrp=Org.getMPEGGRP();
        MPEGGROUPSpecifier MGS = new MPEGGROUPSpecifier(this,((FaceCanvas)Parent.Ca).EditorParent);
        MGS.highLight(mpeggrp);
        MGS.show();
        ((RotatorPoint)PolyPoints.elementAt(PtInd)).setMPEGGRP(MPEGGROUP);
      }
    }
    else if(EditState == 47){
      // configure rotator
      int ld_ind=PtInd;
      PtInd=whichPoint(x,y,PolyPoints,Org,ROTATOR);
      if(RR != null && ld_ind != PtInd){
        RR.dispose();
        RR=null;
      }
      // A window is created only for a hit and only when none is open.
      if(PtInd != -1 && RR == null)RR=new RotatorRange(Parent,(RotatorPoint)PolyPoints.elementAt(PtInd));
    }
    else if(EditState == 49){
      // detach rotator
      PtInd=whichPoint(x,y,PolyPoints,Org,ROTATOR);
      if(PtInd != -1) {
        RotatorPoint LRP = (RotatorPoint)PolyPoints.elementAt(PtInd);
        // The point the rotator was attached to is found by the stored id and its rotator id is
        // cleared to 0. whichRotatorIsAttachedTo and the delete guards then no longer see a link.
        if(Parent.getAttachedTo(LRP.AttachedToCPorFPId) != null)((FixedPoint)Parent.getAttachedTo(LRP.AttachedToCPorFPId)).setIdForRotator(0);
        // The rotator's own link becomes -1 and its rotation set is rebuilt before the parent's
        // rotator administration is recomputed.
        LRP.setAttachedTo(-1);
        LRP.initElementsToRotate();
        Parent.initRotatorAdmin();
      }
    }
  }

  /**
   * A release ends a press-and-drag gesture. Modes that added or inserted a point ask
   * Parent.initRotatorAdmin whether the new layout fits the attached rotators, and take the point
   * back out of PolyPoints when it returns false.
   */
  public void EditPolygonReleased(int x,int y,Vector PolyPoints,ControlPoint Org,int EditState){
    if(EditState == 21){
      // scaleEnd is called on every release in scale mode, whether or not a drag was started.
      Parent.scaleEnd();
      if(scale_state == SCALE_DRAGGING){
        scale_state=SCALE_POINT;
      }
    }
    else if(EditState == 6){
      if(addf_state == ADDF_ADDING_BEFORE){
        // The point stays only if initRotatorAdmin accepts it. Either way the machine goes back to
        // picking a point.
        if(!Parent.initRotatorAdmin()){
          Parent.deleteCPorFPorRPfromBranch(addf_index);
          PolyPoints.removeElementAt(addf_index);
          new ErrDialog(this,"Point not added, would conflict with attached rotator",false).show();
        }
        addf_state=ADDF_POINT;
      }
      else if(addf_state == ADDF_ADDING_AFTER){
        if(!Parent.initRotatorAdmin()){
          Parent.deleteCPorFPorRPfromBranch(addf_index);
          PolyPoints.removeElementAt(addf_index);
          new ErrDialog(this,"Point not added, would conflict with attached rotator",false).show();
        }
        addf_state=ADDF_POINT;
      }
    }
    else if(EditState == 7){
      if(insertf_state == INSERTF_DRAGGING){
        // Same acceptance check for a fixed point inserted on an edge, using the index remembered
        // at press time.
        if(!Parent.initRotatorAdmin()){
          PolyPoints.removeElementAt(insertf_index);
          new ErrDialog(this,"Point not added, would conflict with attached rotator",false).show();
        }
        insertf_state=INSERTF_POINT;
      }
    }
    else if(EditState == 9){
      // Resetting to UNDEFINED makes later drag events do nothing until the next press sets
      // DRAGF_DRAGGING again.
      dragf_state=UNDEFINED;
    }
    else if(EditState == 11){
      if(addc_state == ADDC_ADDING_BEFORE){
        if(!Parent.initRotatorAdmin()){
          Parent.deleteCPorFPorRPfromBranch(addc_index);
          PolyPoints.removeElementAt(addc_index);
          new ErrDialog(this,"Point not added, would conflict with attached rotator",false).show();
          addc_state=ADDC_POINT;
        }
        // After placing an accepted control point the machine waits for a press on one of its
        // limit handles, and does not return to ADDC_POINT.
        else addc_state=ADDC_SETLIMITS_POINT;
      }
      else if(addc_state == ADDC_ADDING_AFTER){
        if(!Parent.initRotatorAdmin()){
          Parent.deleteCPorFPorRPfromBranch(addc_index);
          PolyPoints.removeElementAt(addc_index);
          new ErrDialog(this,"Point not added, would conflict with attached rotator",false).show();
          addc_state=ADDC_POINT;
        }
        else addc_state=ADDC_SETLIMITS_POINT;
      }
      else if(addc_state == ADDC_SETLIMITS_DRAGGING){
        // The check is repeated after a limit drag, so a control point whose limits conflict with
        // a rotator is also removed.
        if(!Parent.initRotatorAdmin()){
          Parent.deleteCPorFPorRPfromBranch(addc_index);
          PolyPoints.removeElementAt(addc_index);
          new ErrDialog(this,"Point not added, would conflict with attached rotator",false).show();
          addc_state=ADDC_POINT;
        }
        else addc_state=ADDC_SETLIMITS_POINT;
      }
    }
    else if(EditState == 12){
      if(insertc_state == INSERTC_DRAGGING){
        // Inserted control points were already checked against the rotators at press time, so
        // release only moves on to limit setting.
        insertc_state=INSERTC_SETLIMITS_POINT;
      }
      else if(insertc_state == INSERTC_SETLIMITS_DRAGGING){
        insertc_state=INSERTC_SETLIMITS_POINT;
      }
    }
    else if(EditState == 14){
      // Drag gesture for control points ends; further drag events are ignored.
      dragc_state=UNDEFINED;
    }
    else if(EditState == 19){
      // Dropping a limit handle returns to waiting for the next handle, and the range window stays
      // open.
      if(rangec_state == RANGEC_SETLIMITS_DRAGGING){
        rangec_state=RANGEC_SETLIMITS_POINT;
      }
    }
    else if(EditState == 33){
      if(StrtClsBranch_state == STRTCLSBRANCH_DRAGGING){
        // The new branch end becomes ready for limit handles.
        StrtClsBranch_state=STRTCLSBRANCH_SETLIMITS_POINT;
      }
      else if(StrtClsBranch_state == STRTCLSBRANCH_SETLIMITS_DRAGGING){
        if(!Parent.initRotatorAdmin()){
          PolyPoints.removeElementAt(StrtClsBranchEndPoint_index);
          new ErrDialog(this,"Point not added, would conflict with attached rotator",false).show();
          StrtClsBranch_state=STRTCLSBRANCH_POINT;
        }
        else StrtClsBranch_state=STRTCLSBRANCH_SETLIMITS_POINT;
      }
    }
    else if(EditState == 42){
      // An inserted rotator stays only if the rotator administration accepts the new order of
      // points.
      if(insertr_state == INSERTR_DRAGGING){
        if(!Parent.initRotatorAdmin()){
          Parent.deleteRotator((RotatorPoint)(PolyPoints.elementAt(insertr_index)));
          PolyPoints.removeElementAt(insertr_index);
          Parent.deleteCPorFPorRPfromBranch(insertr_index);
          new ErrDialog(this,"Point not added, would conflict with attached rotator",false).show();
        }
        insertr_state=INSERTR_POINT;
      }
    }
    else if(EditState == 30){
      // A test gesture ends with the release.
      test_state=UNDEFINED;
    }
    else if(EditState == 38){
      // delete body polygon
      System.out.println("PolygonEditor case DELETEBODYPOLY "+Parent.MyName);
      // The body polygon under the release point is deleted, and the rotator administration is
      // recomputed for what remains.
      Parent.DeleteBodyPoly(x,y);
      Parent.initRotatorAdmin();
    }
  }

  /**
   * Drag events act only when the matching press put the machine into a dragging or adding state.
   * Coordinates arrive in screen space and are made relative to the component by subtracting Org.
   */
  public void EditPolygonDragged(int x,int y,Vector PolyPoints,ControlPoint Org,int EditState){
    // Each event moves the component by the delta since the previous event. Starting from the
    // press position recorded in mode 22, the deltas add up to the total mouse movement.
    if(EditState == 22){
      // move relative to the last mouse position
      Parent.drag(x-lastMouseDragX,y-lastMouseDragY);
      lastMouseDragX=x;
      lastMouseDragY=y;
    }
    // A separate if, so the else-if chain below is tested even after mode 22 has been handled.
    if(EditState == 21){
      if(scale_state == SCALE_DRAGGING){
        // Factors are measured against a 100-pixel span from the press point, around the stored
        // origin. Example: 50 pixels right gives x factor 1.5, and 50 pixels down gives y factor
        // 0.5, so moving up enlarges vertically.
        Parent.scaleGlobal(new ControlPoint(scale_org_x,scale_org_y),1.0f+(float)(x-scale_start_x)/scale_dx,1.0f-(float)(y-scale_start_y)/scale_dy);
      }
    }
    else if(EditState == 6){
      if(addf_state == ADDF_ADDING_BEFORE){
        // A fresh FixedPoint replaces the element on every event instead of moving the old one.
        // The added point follows the mouse in Org-relative coordinates.
        PolyPoints.setElementAt(
                  new FixedPoint(x-Org.x,y-Org.y),
                  addf_index);
      }
      else if(addf_state == ADDF_ADDING_AFTER){
        PolyPoints.setElementAt(
                  new FixedPoint(x-Org.x,y-Org.y),
                  addf_index);
      }
    }
    else if(EditState == 7){
      if(insertf_state == INSERTF_DRAGGING){
        // Insert mode replaces the point at the index remembered from the press in the same way.
        PolyPoints.setElementAt(
                  new FixedPoint(x-Org.x,y-Org.y),
                  insertf_index);
      }
    }
    else if(EditState == 9){
      if(dragf_state == DRAGF_DRAGGING){
        // Parent.dragFixed gets the absolute mouse position and the list index. The mover window,
        // if open, is refreshed afterwards.
        Parent.dragFixed(PolyPoints,new Point(x,y),dragf_index);
        if(FM != null)FM.updateAfterDrag();
      }
    }
    else if(EditState == 11){
      if(addc_state == ADDC_ADDING_BEFORE){
        // Before-branch: only the position and the default limits follow the mouse.
        ControlPoint CP = (ControlPoint) PolyPoints.elementAt(addc_index);
        CP.x=x-Org.x;
        CP.y=y-Org.y;
        CP.setDefaultLimits();
      }
      else if(addc_state == ADDC_ADDING_AFTER){
        // The after-branch also copies the position into precize, sv_precize and neutral, so all
        // of them equal the new position.
        ControlPoint CP = (ControlPoint) PolyPoints.elementAt(addc_index);
        CP.x=x-Org.x;
        CP.y=y-Org.y;
        CP.precize_x=CP.x;
        CP.precize_y=CP.y;
        CP.sv_precize_x=CP.x;
        CP.sv_precize_y=CP.y;
        CP.neutral_x = CP.x;
        CP.neutral_y = CP.y;
        CP.setDefaultLimits();
      }
      else if(addc_state == ADDC_SETLIMITS_DRAGGING){
        ((ControlPoint)PolyPoints.elementAt(addc_index)).
                              setLimit(x-Org.x,y-Org.y,addc_limitindex);
      }
    }
    else if(EditState == 12){
      if(insertc_state == INSERTC_DRAGGING){
        // Same synchronisation for a control point inserted on an edge: its position and every
        // stored copy of it follow the mouse.
        ControlPoint CP = (ControlPoint) PolyPoints.elementAt(insertc_index);
        CP.x=x-Org.x;
        CP.y=y-Org.y;
        CP.precize_x=CP.x;
        CP.precize_y=CP.y;
        CP.sv_precize_x=CP.x;
        CP.sv_precize_y=CP.y;
        CP.neutral_x = CP.x;
        CP.neutral_y = CP.y;
        CP.setDefaultLimits();
      }
      else if(insertc_state == INSERTC_SETLIMITS_DRAGGING){
        ((ControlPoint)PolyPoints.elementAt(insertc_index)).
                              setLimit(x-Org.x,y-Org.y,
                                      insertc_limitindex);
      }
    }
    else if(EditState == 14){
      if(dragc_state == DRAGC_DRAGGING){
        // Parent moves the control point, and the ControlPointMover window is refreshed if one is
        // open.
        Parent.dragControl(PolyPoints,new Point(x,y),dragc_index);
        if(CM != null)CM.updateAfterDrag();
      }
    }
    else if(EditState == 19){
      if(rangec_state == RANGEC_SETLIMITS_DRAGGING){
        // Control-point limits are set in Org-relative coordinates, while the origin's limits are
        // set in the absolute mouse coordinates.
        if(!animatedOrigin){
          ((ControlPoint)PolyPoints.elementAt(rangec_index)).
                                setLimit(x-Org.x,y-Org.y,
                                        rangec_limitindex);
        }
        else{
          Org.setLimit(x,y,
                                        rangec_limitindex);
        }
        // RM is created by the click that entered limit setting, so it is present whenever the
        // range machine is dragging.
        RM.updateAfterDrag();
      }
    }
    else if(EditState == 33){
      if(StrtClsBranch_state == STRTCLSBRANCH_DRAGGING){
        // While the new branch is being drawn, its ControlPoint end follows the mouse, with every
        // stored position and the default limits reset each time.
        ControlPoint CP = (ControlPoint) PolyPoints.elementAt(StrtClsBranchEndPoint_index);
        CP.x=x-Org.x;
        CP.y=y-Org.y;
        CP.precize_x=CP.x;
        CP.precize_y=CP.y;
        CP.sv_precize_x=CP.x;
        CP.sv_precize_y=CP.y;
        CP.neutral_x = CP.x;
        CP.neutral_y = CP.y;
        CP.setDefaultLimits();
      }
      else if(StrtClsBranch_state == STRTCLSBRANCH_SETLIMITS_DRAGGING){
        ((ControlPoint)PolyPoints.elementAt(StrtClsBranchEndPoint_index)).
                              setLimit(x-Org.x,y-Org.y,
                                      StrtClsBranch_limitindex);
      }
    }
    else if(EditState == 41){
      if(addr_state == ADDR_ADDING_BEFORE){
        // A rotator being added tracks the mouse in Org-relative coordinates and gets default
        // limits on each event.
        RotatorPoint RP = (RotatorPoint) PolyPoints.elementAt(addr_index);
        RP.x=x-Org.x;
        RP.y=y-Org.y;
        RP.setDefaultLimits();
      }
      else if(addr_state == ADDR_ADDING_AFTER){
        RotatorPoint RP = (RotatorPoint) PolyPoints.elementAt(addr_index);
        RP.x=x-Org.x;
        RP.y=y-Org.y;
        RP.setDefaultLimits();
      }
    }
    else if(EditState == 42){
      if(insertr_state == INSERTR_DRAGGING){
        // An inserted rotator moves the same way, at the index remembered from the press.
        RotatorPoint RP = (RotatorPoint) PolyPoints.elementAt(insertr_index);
        RP.x=x-Org.x;
        RP.y=y-Org.y;
        RP.setDefaultLimits();
      }
    }
    else if(EditState == 44){
      if(dragr_state == DRAGR_DRAGGING){
        // Parent moves the rotator, and the rotator mover is refreshed when open.
        Parent.dragRotator(PolyPoints,new Point(x,y),dragr_index);
        if(RTM != null)RTM.updateAfterDrag();
      }
    }
    else if(EditState == 30){
      // test the animation of a control point, the origin or a rotator
      if(test_state == TEST_DRAGGING){
        if(FaceEditor.UserLevel==4)System.out.println("PolygonEditor TESTING, TEST_DRAGGING");
        if(Parent != null){
          // Origin test: the value is the delta since the previous event, not a running total.
          // Example: press at (200,100), drag to (205,98), gives 5 and -2.
          if(animatedOrigin){
            test_hor=Org.hor;
            test_key_hor=Org.hor_id;
            test_vert=Org.vert;
            test_key_vert=Org.vert_id;
            test_val_x=x-test_last_org_x;
            test_last_org_x=x;
            test_val_y=y-test_last_org_y;
            test_last_org_y=y;
          }
          else if(!rotator && test_index>=0){
            // Control-point test: the start value set at press time plus every mouse delta since
            // then. Example: start (30,40), press at x 130, drag to x 133, gives 33.
            ControlPoint CP = (ControlPoint) PolyPoints.elementAt(test_index);
            test_hor=CP.hor;
            test_key_hor=CP.hor_id;
            test_vert=CP.vert;
            test_key_vert=CP.vert_id;
            test_val_x+=(double)(x-test_last_x);
            test_val_y+=(double)(y-test_last_y);
            test_last_x=x;
            test_last_y=y;
          }
          else{
            // Rotator test: the angle and radius factor are absolute values computed from the
            // mouse position, not from deltas.
            FindAngleAndRadfact(x,y,RotatorInd,Org,PolyPoints);
            RotatorPoint RP = (RotatorPoint) PolyPoints.elementAt(RotatorInd);
            test_angle=RP.angle;
            test_key_angle=RP.angle_id;
            test_radfact=RP.radfact;
            test_key_radfact=RP.radfact_id;
            test_val_a=AngleFound;
            test_val_r=RadFactFound;
          }
          // the animation arguments are processed on the top-level composite
          ComponentSuper LCS=Parent;
          while(LCS.getCompositeParent() != null)LCS=LCS.getCompositeParent();
          // Horizontal values, or the angle for a rotator, go to updateControlValues with true as
          // the last argument. Vertical values, or the radius factor, go with false.
          if(test_hor || (rotator && test_angle)){
            Parent.updateControlValues(rotator ? test_key_angle : test_key_hor,
                                       rotator ? test_val_a : test_val_x,animatedOrigin,true);
          }
          if(test_vert || (rotator && test_radfact)){
            Parent.updateControlValues(rotator ? test_key_radfact : test_key_vert,
                                       rotator ? test_val_r : test_val_y,animatedOrigin,false);
          }
          if(test_hor || test_vert || (rotator && test_angle) || (rotator && test_radfact)){
            // The arguments are processed on the topmost composite. When a control point is tested
            // and that composite contains a leader, every other component on the canvas is
            // processed as well. Rotator tests skip that extra pass.
            LCS.processAnimArgs();
            if(!rotator && LCS.containsLeader()){
              Vector Comps=((FaceCanvas)Parent.Ca).CompObjs.CompObjsVect;
              int sz=Comps.size();
              for(int i=0;i<sz;i++){
                ComponentSuper OtherCS=(ComponentSuper)Comps.elementAt(i);
                if(OtherCS != LCS)OtherCS.processAnimArgs();
              }
            }
          }
        }
        else if(FaceEditor.UserLevel==4)System.out.println("PolygonEditor null error");
      }
    }
  }

  /**
   * A press starts most gestures. It hit-tests, inserts any new point, and moves the mode's
   * machine on. Several modes open an EditDialog and branch on DialogResult, which is read as soon
   * as the dialog has been constructed.
   */
  public void EditPolygonPressed(int x,int y,Vector PolyPoints,ControlPoint Org,int EditState){
    if(EditState == 30){
      // test
      if(FaceEditor.UserLevel==4)System.out.println("PolygonEditor Pressed ");
      // After a choice dialog the next press skips selection completely and clears the flag. The
      // PtInd, rotator and RotatorInd chosen before are reused.
      if(RotCPChoicePerformed){
        RotCPChoicePerformed=false;
      }
      else{
        animatedOrigin=false;
        rotator=false;
        originHit=false;
        PtInd=-1;
        test_index=-1;
        PtInd=whichPoint(x,y,PolyPoints,Org,CONTROL);
        // AnyInd matches any point type. whichRotatorIsAttachedTo then looks for the rotator
        // linked to that point, so a rotator can be tested by pressing the point it is attached
        // to.
        int AnyInd=whichPoint(x,y,PolyPoints,Org,F_OR_C_OR_R);
        RotatorInd=whichRotatorIsAttachedTo(AnyInd,PolyPoints);
        if(PtInd != -1 && AnyInd != -1 && RotatorInd != -1){
          // Asked only when the press hits a control point that has a rotator attached. The answer
          // arrives in FirstButton through getYesNo.
          new ChoiceDialogHan(this,"Do you want to test the CP or the rotator to  which this CP is attached?","Rotator","ControlPoint").show();
          RotCPChoicePerformed=true;
        }
        // && binds tighter than ||, so this reads (no control point but some point) or
        // FirstButton. FirstButton keeps the last answer given and is never reset in this class.
        if((PtInd == -1) && (AnyInd != -1)||FirstButton){
          PtInd=AnyInd;
          if(RotatorInd != -1)rotator=true;
        }
      }
      if(FaceEditor.UserLevel==4)System.out.println("PolygonEditor PtInd "+PtInd);
      // The origin counts only when no point was chosen.
      if((PtInd == -1))originHit=isOrigin(x,y,Org);
      if(PtInd != -1){
        test_index=PtInd;
        test_state=TEST_DRAGGING;
        // For a control point, when the parent holds a copy of the points without rotation, the
        // test starts from that copy's coordinates at the same index. Otherwise it starts from the
        // mouse position relative to Org.
        if(Parent.WithoutRotPolyPointsCopy.size()!=0&&PolyPoints.elementAt(PtInd).getClass().getName().equals("ControlPoint")){
          test_val_x=((Point)Parent.WithoutRotPolyPointsCopy.elementAt(PtInd)).x;
          test_val_y=((Point)Parent.WithoutRotPolyPointsCopy.elementAt(PtInd)).y;
        }
        else{
          test_val_x=x-Org.x;
          test_val_y=y-Org.y;
        }
        test_last_x=x;
        test_last_y=y;
      }
      else if(originHit){
        // Origin test: the press position is the base for the per-event deltas computed during the
        // drag.
        animatedOrigin=true;
        test_index=-1;
        test_last_org_x=x;
        test_last_org_y=y;
        test_state=TEST_DRAGGING;
      }
    }
    else if(EditState == 22){
      // remember the button position
      lastMouseDragX=x;
      // Seeds the delta computation in the drag handler, so the first drag event does not jump.
      lastMouseDragY=y;
    }
    else if(EditState == 21){
      if(scale_state == SCALE_POINT){
        // The span is fixed at 100 pixels, and the origin is stored as the center that scaleGlobal
        // keeps fixed. copyOutsideAndOrgTmp runs once, at the press.
        scale_dx=100;
        scale_dy=100;
        scale_start_x=x;scale_start_y=y;
        scale_org_x=Org.x;scale_org_y=Org.y;
        scale_org_x_offs=Parent.getOrgX()-Org.x;
        scale_org_y_offs=Parent.getOrgY()-Org.y;
        if(scale_dx != 0 || scale_dy !=0){
          scale_state=SCALE_DRAGGING;
          scale_ind=PtInd;
          Parent.copyOutsideAndOrgTmp();
        }
      }
    }
    else if(EditState == 6){
      // add fixed point at the begin or end of a branch
      if(addf_state == ADDF_POINT){
        PtInd=-1;
        PtInd=whichPoint(x,y,PolyPoints,Org,F_OR_C);
        // A fixed point can be added only at the ends of the list or at a branch begin or end.
        if((PtInd == 0 || PtInd == PolyPoints.size()-1)||Parent.isBranchBeginOrEnd(PtInd)){
          addf_index=PtInd;
          // The new point starts at the clicked point's relative position, so it appears on top of
          // it until dragged.
          AddedX=((Point)PolyPoints.elementAt(PtInd)).x;
          AddedY=((Point)PolyPoints.elementAt(PtInd)).y;
          // At a begin the point is inserted at the clicked index, and the clicked point moves up
          // by one.
          if(PtInd == 0 || Parent.isBranchBegin(PtInd)){
            Parent.addCPorFPorRPtoBranchBegin(addf_index);
            addf_state=ADDF_ADDING_BEFORE;
            PolyPoints.insertElementAt(new FixedPoint(AddedX,AddedY),
                                    addf_index);
          }
          else{
            Parent.addCPorFPorRPtoBranch(addf_index);
            addf_state=ADDF_ADDING_AFTER;
            // At an end it goes one past the clicked point. Example: [P0,P1,P2] with P2 clicked
            // gives index 3, and the point is appended as [P0,P1,P2,N].
            addf_index=PtInd+1;
            if(PtInd ==PolyPoints.size()-1){
              PolyPoints.addElement(new FixedPoint(AddedX,AddedY));
            }
            else{
              PolyPoints.insertElementAt(new FixedPoint(AddedX,AddedY),
                                    addf_index);
            }
          }
        }
      }
    }
    else if(EditState == 7){
      // insert fixed point on an edge
      if(insertf_state == INSERTF_POINT){
        PtInd=-1;
        PtInd=whichEdge(x,y,PolyPoints,Org);
        if(PtInd != -1){
          // Inserting at whichEdge's result, the end-vertex index, puts the point between the
          // edge's two vertices. Example: on edge 2 to 3 the new point becomes index 3 and the old
          // point 3 moves to 4.
          insertf_index=PtInd;
          PolyPoints.insertElementAt(
                    new FixedPoint(x-Org.x,y-Org.y),
                    insertf_index);
          Parent.addCPorFPorRPtoBranch(insertf_index);
          insertf_state=INSERTF_DRAGGING;
        }
      }
    }
    else if(EditState == 9){
      // drag fixed point
      int ld_ind=PtInd;
      PtInd=-1;
      PtInd=whichPoint(x,y,PolyPoints,Org,FIXED);
      if(FaceEditor.UserLevel==4)System.out.println("PolygonEditor svPtInd "+ld_ind+" PtInd "+PtInd);
      if(FM != null){
        if(FaceEditor.UserLevel==4)System.out.println("PolygonEditor FM != null");
        if(ld_ind != PtInd){
          FM.dispose();
          FM=null;
        }
      }
      else if(FaceEditor.UserLevel==4)System.out.println("PolygonEditor FM == null");
      if(PtInd != -1){
        if(FM == null)FM=new FixedPointMover(Parent,(FixedPoint)PolyPoints.elementAt(PtInd),Org);
        dragf_index=PtInd;
        dragf_state=DRAGF_DRAGGING;
      }
    }
    else if(EditState == 15){
      // drag fixed or control point
      PtInd=-1;
      PtInd=whichPoint(x,y,PolyPoints,Org,F_OR_C);
      if(PtInd != -1){
        // The exact class name decides whether the fixed-point or the control-point drag machine
        // is primed. Parent is given mode 9 or 14 respectively.
        if(PolyPoints.elementAt(PtInd).getClass().getName().equals("FixedPoint")) {
          Parent.transmitEditState(9);
          dragf_index=PtInd;
          dragf_state=DRAGF_DRAGGING;
        }
        else {
          Parent.transmitEditState(14);
          dragc_index=PtInd;
          dragc_state=DRAGC_DRAGGING;
        }
      }
    }
    else if(EditState == 11){
      // add control point at the begin or end of a branch
      if(addc_state == ADDC_POINT){
        PtInd=-1;
        PtInd=whichPoint(x,y,PolyPoints,Org,F_OR_C);
        // Same placement rule as for fixed points: list ends, or a branch begin or end.
        if((PtInd == 0 || PtInd == PolyPoints.size()-1)||Parent.isBranchBeginOrEnd(PtInd)){
          addc_index=PtInd;
          AddedX=((Point)PolyPoints.elementAt(PtInd)).x;
          AddedY=((Point)PolyPoints.elementAt(PtInd)).y;
          if(PtInd == 0 || Parent.isBranchBegin(addc_index)){
            Parent.addCPorFPorRPtoBranchBegin(addc_index);
            addc_state=ADDC_ADDING_BEFORE;
            PolyPoints.insertElementAt(new ControlPoint(AddedX,AddedY,Parent.CtrlPtName(),ControlPoint.IdSeed,Parent),
                                    addc_index);
            // Unlike fixed points, a control point is checked against the rotators at once and
            // removed from both the branch records and the list on failure. Release repeats the
            // check.
            if(!Parent.initRotatorAdmin()){
              Parent.deleteCPorFPorRPfromBranch(addc_index);
              PolyPoints.removeElementAt(addc_index);
              new ErrDialog(this,"Point not added, would conflict with attached rotator",false).show();
              addc_state=ADDC_POINT;
            }
          }
          else{
            Parent.addCPorFPorRPtoBranch(addc_index);
            addc_state=ADDC_ADDING_AFTER;
            addc_index=PtInd+1;
            if(PtInd ==PolyPoints.size()-1){
              // Trace output when the new control point is appended after the last entry.
              System.out.println("PtInd == sz -1 "+PtInd);
              PolyPoints.addElement(new ControlPoint(AddedX,AddedY,Parent.CtrlPtName(),ControlPoint.IdSeed,Parent));
            }
            else{
              PolyPoints.insertElementAt(new ControlPoint(AddedX,AddedY,Parent.CtrlPtName(),ControlPoint.IdSeed,Parent),
                                    addc_index);
            }
            if(!Parent.initRotatorAdmin()){
              Parent.deleteCPorFPorRPfromBranch(addc_index);
              PolyPoints.removeElementAt(addc_index);
              new ErrDialog(this,"Point not added, would conflict with attached rotator",false).show();
              addc_state=ADDC_POINT;
            }
          }
        }
      }
      else if(addc_state == ADDC_SETLIMITS_POINT){
        // A press in the limit step starts a drag only when it lands on one of the point's limit
        // handles. whichLimit returns -1 otherwise.
        int LimitNr=((ControlPoint)PolyPoints.elementAt(addc_index)).
                          whichLimit(x,y,Org);
        if(LimitNr != -1){
          addc_limitindex=LimitNr;
          addc_state=ADDC_SETLIMITS_DRAGGING;
        }
      }
    }
    else if(EditState == 12){
      // insert control point on an edge
      if(insertc_state == INSERTC_POINT){
        PtInd=-1;
        PtInd=whichEdge(x,y,PolyPoints,Org);
        if(PtInd != -1){
          insertc_index=PtInd;
          PolyPoints.insertElementAt(
                    new ControlPoint(x-Org.x,y-Org.y,Parent.CtrlPtName(),ControlPoint.IdSeed,Parent),
                    insertc_index);
          Parent.addCPorFPorRPtoBranch(insertc_index);
          // The inserted point is withdrawn again from the branch records and the list when
          // initRotatorAdmin rejects it.
          if(!Parent.initRotatorAdmin()){
            Parent.deleteCPorFPorRPfromBranch(insertc_index);
            PolyPoints.removeElementAt(insertc_index);
            new ErrDialog(this,"Point not added, would conflict with attached rotator",false).show();
          }
          // The machine moves to INSERTC_DRAGGING only when the point was kept.
          else insertc_state=INSERTC_DRAGGING;
        }
      }
      else if(insertc_state == INSERTC_SETLIMITS_POINT){
        int LimitNr=((ControlPoint)PolyPoints.elementAt(insertc_index)).
                          whichLimit(x,y,Org);
        if(LimitNr != -1){
          insertc_limitindex=LimitNr;
          insertc_state=INSERTC_SETLIMITS_DRAGGING;
        }
      }
    }
    else if(EditState == 14){
      // drag control point
      int ld_ind=PtInd;
      // Same reuse rule as for fixed points: the ControlPointMover survives only when the same
      // index is pressed again.
      PtInd=-1;
      PtInd=whichPoint(x,y,PolyPoints,Org,CONTROL);
      if(CM != null){
        if(ld_ind != PtInd){
          CM.dispose();
          CM=null;
        }
      }
      if(PtInd != -1){
        if(CM == null)CM=new ControlPointMover(Parent,(ControlPoint)PolyPoints.elementAt(PtInd),Org);
        dragc_index=PtInd;
        dragc_state=DRAGC_DRAGGING;
      }
    }
    else if(EditState == 19){
      // pick a range limit; limits 0 and 1 are vertical, 2 and 3 horizontal
      if(rangec_state == RANGEC_SETLIMITS_POINT){
        int LimitNr;
        // A handle on an axis the point is not animated along counts as a miss, so no drag starts.
        // For the origin whichLimit gets null, to match the absolute coordinates used when its
        // limits are dragged.
        if(!animatedOrigin){
          LimitNr=((ControlPoint)PolyPoints.elementAt(rangec_index)).
                          whichLimit(x,y,Org);
          if((LimitNr == 0 || LimitNr == 1) && !((ControlPoint)PolyPoints.elementAt(rangec_index)).vert)LimitNr=-1;
          if((LimitNr == 2 || LimitNr == 3) && !((ControlPoint)PolyPoints.elementAt(rangec_index)).hor)LimitNr=-1;
        }
        else{
          LimitNr=Org.whichLimit(x,y,null);
          if((LimitNr == 0 || LimitNr == 1) && !Org.vert)LimitNr=-1;
          if((LimitNr == 2 || LimitNr == 3) && !Org.hor)LimitNr=-1;
        }
        if(LimitNr != -1){
          rangec_limitindex=LimitNr;
          rangec_state=RANGEC_SETLIMITS_DRAGGING;
        }
      }
    }
    else if(EditState == 33){
      // start a new branch
      if(StrtClsBranch_state == STRTCLSBRANCH_POINT){
        // A new branch is two new entries at the end of the list, both at the press point: a
        // FixedPoint marked as branch begin and a ControlPoint that becomes the end dragged next.
        PolyPoints.addElement(
                    new FixedPoint(x-Org.x,y-Org.y));
        Parent.setBranchBegin(PolyPoints.size()-1);
        PolyPoints.addElement(
                  new ControlPoint(x-Org.x,y-Org.y,Parent.CtrlPtName(),ControlPoint.IdSeed,Parent));
        StrtClsBranchEndPoint_index=PolyPoints.size()-1;
        StrtClsBranch_state=STRTCLSBRANCH_DRAGGING;
      }
      else if(StrtClsBranch_state == STRTCLSBRANCH_SETLIMITS_POINT){
        int LimitNr=((ControlPoint)PolyPoints.elementAt(StrtClsBranchEndPoint_index)).
                          whichLimit(x,y,Org);
        if(LimitNr != -1){
          StrtClsBranch_limitindex=LimitNr;
          StrtClsBranch_state=STRTCLSBRANCH_SETLIMITS_DRAGGING;
        }
      }
    }
    else if(EditState == 34){
      // close a branch by connecting its end-point to another point
      PtInd=-1;
      if(StrtClsBranch_state == STRTCLSBRANCH_POINT){
        // The edge's start vertex is turned by vertexIsEndOfBranch into the index of the branch
        // end it belongs to. Results outside the list are ignored.
        PtInd=whichEdge(x,y,PolyPoints,Org)-1;
        if(PtInd != -1){
          StrtClsBranchEndPoint_index=Parent.vertexIsEndOfBranch(PtInd,x,y,false);
          if((StrtClsBranchEndPoint_index>=0)&&(StrtClsBranchEndPoint_index<PolyPoints.size())){
            ((FixedPoint)Parent.OutsidePolyPoints.elementAt(StrtClsBranchEndPoint_index)).setColor(Color.gray);
            EditDialog ED= new EditDialog(this,"Select branch end-point by clicking on EDGE");
            // Answer 1 moves on to picking the target point. Any other answer only removes the
            // gray highlight and stays in this step.
            if(DialogResult==1){
              StrtClsBranch_state=STRTCLSBRANCH_CLOSEPOINT;
            }
            else{
              ((FixedPoint)Parent.OutsidePolyPoints.elementAt(StrtClsBranchEndPoint_index)).setDefaultColor();
            }
          }
        }
      }
      else if(StrtClsBranch_state == STRTCLSBRANCH_CLOSEPOINT){
        // Picks the point that the branch end will connect to.
        PtInd=whichPoint(x,y,PolyPoints,Org,F_OR_C);
        if(PtInd != -1){
          ((FixedPoint)Parent.OutsidePolyPoints.elementAt(PtInd)).setColor(Color.magenta);
          EditDialog ED= new EditDialog(this,"Select CP, RP  or FP to connect to by clicking");
          if(DialogResult==1){
            ((FixedPoint)Parent.OutsidePolyPoints.elementAt(StrtClsBranchEndPoint_index)).setDefaultColor();
            ((FixedPoint)Parent.OutsidePolyPoints.elementAt(PtInd)).setDefaultColor();
            if(Parent.isBranchBegin(StrtClsBranchEndPoint_index)){
              // The target object itself is inserted, not a copy, so the branch shares that point
              // and moving one moves both. It goes at the end index before a branch begin, and one
              // past it after a branch end.
              PolyPoints.insertElementAt(PolyPoints.elementAt(PtInd),StrtClsBranchEndPoint_index);
              Parent.closeBranch(true,PtInd);
            }
            else{
              PolyPoints.insertElementAt(PolyPoints.elementAt(PtInd),StrtClsBranchEndPoint_index+1);
              Parent.closeBranch(false,PtInd);
            }
            // The shared point is registered in the branch records at the index after the branch
            // end, and the rotator administration is rebuilt.
            Parent.addCPorFPorRPtoBranch(StrtClsBranchEndPoint_index+1);
            Parent.initRotatorAdmin();
            StrtClsBranch_state=UNDEFINED;
          }
          else if(DialogResult==2){
            ((FixedPoint)Parent.OutsidePolyPoints.elementAt(PtInd)).setDefaultColor();
          }
          else{
            ((FixedPoint)Parent.OutsidePolyPoints.elementAt(PtInd)).setDefaultColor();
            ((FixedPoint)Parent.OutsidePolyPoints.elementAt(StrtClsBranchEndPoint_index)).setDefaultColor();
          }
        }
      }
    }
    else if(EditState == 35){
      // open a branch
      PtInd=-1;
      // Both modes pass the start vertex of the clicked edge to Parent.
      PtInd=whichEdge(x,y,PolyPoints,Org)-1;
      if(PtInd >= 0){
        Parent.openBranch(PtInd);
      }
    }
    else if(EditState == 36){
      // delete a branch
      PtInd=-1;
      PtInd=whichEdge(x,y,PolyPoints,Org)-1;
      if(PtInd >= 0){
        Parent.deleteBranch(PtInd);
      }
    }
    else if(EditState == 41){
      // add rotator at the begin or end of a branch
      if(addr_state == ADDR_POINT){
        PtInd=-1;
        PtInd=whichPoint(x,y,PolyPoints,Org,F_OR_C_OR_R);
        // Rotators follow the same placement rule as fixed and control points, and whichPoint
        // accepts any point type here.
        if((PtInd == 0 || PtInd == PolyPoints.size()-1)||Parent.isBranchBeginOrEnd(PtInd)){
          addr_index=PtInd;
          AddedX=((Point)PolyPoints.elementAt(PtInd)).x;
          AddedY=((Point)PolyPoints.elementAt(PtInd)).y;
          if(PtInd == 0 || Parent.isBranchBegin(addr_index)){
            Parent.addCPorFPorRPtoBranchBegin(addr_index);
            addr_state=ADDR_ADDING_BEFORE;
            PolyPoints.insertElementAt(new RotatorPoint(AddedX,AddedY,Parent.CtrlPtName(),ControlPoint.IdSeed,Parent),
                                    addr_index);
            // A rotator is registered with Parent.addRotator as soon as it is placed, at the same
            // index the insertion used.
            Parent.addRotator((RotatorPoint)PolyPoints.elementAt(addr_index));
          }
          else{
            Parent.addCPorFPorRPtoBranch(addr_index);
            addr_state=ADDR_ADDING_AFTER;
            // Placement after a branch end: index PtInd+1, appended when the clicked point is
            // last.
            addr_index=PtInd+1;
            if(PtInd ==PolyPoints.size()-1){
              System.out.println("PtInd == sz -1 "+PtInd);
              RotatorPoint RP=new RotatorPoint(AddedX,AddedY,Parent.CtrlPtName(),ControlPoint.IdSeed,Parent);
              PolyPoints.addElement(RP);
              Parent.addRotator(RP);
            }
            else{
              RotatorPoint RP=new RotatorPoint(AddedX,AddedY,Parent.CtrlPtName(),ControlPoint.IdSeed,Parent);
              PolyPoints.insertElementAt(RP,addr_index);
              Parent.addRotator(RP);
            }
          }
        }
      }
    }
    else if(EditState == 42){
      // insert rotator on an edge
      if(insertr_state == INSERTR_POINT){
        PtInd=-1;
        PtInd=whichEdge(x,y,PolyPoints,Org);
        if(PtInd != -1){
          insertr_index=PtInd;
          // An inserted rotator starts at the mouse position on the edge and is registered before
          // the branch records are updated.
          RotatorPoint RP=new RotatorPoint(x-Org.x,y-Org.y,Parent.CtrlPtName(),ControlPoint.IdSeed,Parent);
          PolyPoints.insertElementAt(RP,insertr_index);
          Parent.addRotator(RP);
          Parent.addCPorFPorRPtoBranch(insertr_index);
          insertr_state=INSERTR_DRAGGING;
        }
      }
    }
    else if(EditState == 44){
      // drag rotator
      int ld_ind=PtInd;
      PtInd=-1;
      PtInd=whichPoint(x,y,PolyPoints,Org,ROTATOR);
      if(RTM != null){
        if(ld_ind != PtInd){
          RTM.dispose();
          RTM=null;
        }
      }
      if(PtInd != -1){
        // Rotators are dragged with a FixedPointMover held in RTM, separate from FM, so the
        // fixed-point and rotator windows are tracked independently.
        if(RTM == null)RTM=new FixedPointMover(Parent,(FixedPoint)PolyPoints.elementAt(PtInd),Org);
        dragr_index=PtInd;
        dragr_state=DRAGR_DRAGGING;
      }
    }
    else if(EditState == 48){
      // attach rotator to a fixed or control point
      if(attachr_state == ATTACHR_POINT){
        PtInd=-1;
        PtInd=whichPoint(x,y,PolyPoints,Org,ROTATOR);
        if(PtInd != -1){
          // Step one of attaching: the picked rotator is grayed, and answer 1 moves on to choosing
          // the point it attaches to.
          RotatorToAttach_index=PtInd;
          RotatorToAttach=(RotatorPoint)Parent.OutsidePolyPoints.elementAt(PtInd);
          RotatorToAttach.setColor(Color.gray);
          EditDialog ED= new EditDialog(this,"Select rotator to be attached by clicking on it");
          if(DialogResult==1){
            attachr_state=ATTACHR_TO_CP_OR_FP_POINT;
          }
          else{
            RotatorToAttach.setDefaultColor();
          }
         }
      }
      else if(attachr_state == ATTACHR_TO_CP_OR_FP_POINT){
        PtInd=-1;
        PtInd=whichPoint(x,y,PolyPoints,Org,F_OR_C);
        if(PtInd != -1){
          // Parent decides which points a rotator may attach to. A refusal leaves the machine in
          // this step so another point can be tried.
          if(Parent.isPermissibleRotatorConnection(RotatorToAttach_index,PtInd)){
            AttachedToRotator_index=PtInd;
            AttachedToRotator=(FixedPoint)Parent.OutsidePolyPoints.elementAt(PtInd);
            AttachedToRotator.setColor(Color.magenta);
            EditDialog ED= new EditDialog(this,"Select FP or CP to connect to by clicking");
            if(DialogResult==1){
              AttachedToRotator.setDefaultColor();
              // The link goes by id: the target gets a rotator id, the rotator stores that id, and
              // initRotatorAdmin is called with this rotator.
              AttachedToRotator.setIdForRotator();
              RotatorToAttach.setDefaultColor();
              RotatorToAttach.setAttachedTo(AttachedToRotator.getIdForRotator());
              Parent.initRotatorAdmin(RotatorToAttach);
            }
            else if(DialogResult==2){
              // Answer 2 drops only the target and keeps the rotator selected, so another point
              // can be chosen.
              AttachedToRotator.setDefaultColor();
              AttachedToRotator=null;
              AttachedToRotator_index=-1;
            }
            else{
              // Any other answer cancels the whole attachment and clears both selections.
              AttachedToRotator.setDefaultColor();
              AttachedToRotator=null;
              AttachedToRotator_index=-1;
              RotatorToAttach.setDefaultColor();
              RotatorToAttach=null;
              RotatorToAttach_index=-1;
              attachr_state=ATTACHR_POINT;
            }
          }
          else{
            ErrDialog ED=new ErrDialog(this,"You can only select a neigbour of the Rotator or the begin or end of an closed branch or any point on an open branch",false);
            ED.show();
          }
        }
      }
    }
    else if(EditState == 391 || EditState == 392){
      // connect a body point to a skeleton edge (391) or a skeleton point (392)
      if(ConnectToSkeleton_state == CONNECTTOSKELETON_POINT){
        // Step one: pick a fixed point on the body. Whether the next step expects a skeleton edge
        // or a skeleton vertex depends on mode 391 or 392.
        ConnectToSkeleton_FP=Parent.whichFixedBodyPoint(x,y);
        if(ConnectToSkeleton_FP!=null){
          ConnectToSkeleton_FP.setColor(Color.gray);
          EditDialog ED= new EditDialog(this,"Select a FP on the body by clicking");
          if(DialogResult==1){
            if(EditState == 391)ConnectToSkeleton_state=CONNECTTOSKELETON_EDGE;
            else ConnectToSkeleton_state=CONNECTTOSKELETON_VERTEX;
          }
          else {
            ConnectToSkeleton_FP.setDefaultColor();
          }
        }
      }
      else if(ConnectToSkeleton_state == CONNECTTOSKELETON_EDGE || ConnectToSkeleton_state == CONNECTTOSKELETON_VERTEX){
        PtInd=-1;
        Vector SkelVect=Parent.getSkeletonPoints();
        // For an edge the start vertex is stored, and its successor is highlighted as well. For a
        // vertex the untyped whichPoint is used with the skeleton origin.
        if(ConnectToSkeleton_state == CONNECTTOSKELETON_EDGE)PtInd=whichEdge(x,y,SkelVect,Parent.getSkeletonOrg())-1;
        else PtInd=whichPoint(x,y,SkelVect,Parent.getSkeletonOrg());
        if(PtInd >= 0){
          ((FixedPoint)SkelVect.elementAt(PtInd)).setColor(Color.magenta);
          if(ConnectToSkeleton_state == CONNECTTOSKELETON_EDGE)((FixedPoint)SkelVect.elementAt(PtInd+1)).setColor(Color.magenta);
          if(ConnectToSkeleton_state == CONNECTTOSKELETON_EDGE)new EditDialog(this,"Select skeleton edge by clicking on it");
          else new EditDialog(this,"Select skeleton point byclicking on it");
          if(DialogResult==1){
            // ConnectToSkel holds the skeleton index, and -1 means no connection, as the
            // disconnect mode tests.
            ConnectToSkeleton_FP.ConnectToSkel=PtInd;
            ConnectToSkeleton_FP.setDefaultColor();
            ((FixedPoint)SkelVect.elementAt(PtInd)).setDefaultColor();
            if(ConnectToSkeleton_state == CONNECTTOSKELETON_EDGE)((FixedPoint)SkelVect.elementAt(PtInd+1)).setDefaultColor();
          }
          else if(DialogResult==2){
            ((FixedPoint)SkelVect.elementAt(PtInd)).setDefaultColor();
            if(ConnectToSkeleton_state == CONNECTTOSKELETON_EDGE)((FixedPoint)SkelVect.elementAt(PtInd+1)).setDefaultColor();
          }
          else{
            ConnectToSkeleton_FP.setDefaultColor();
            ((FixedPoint)SkelVect.elementAt(PtInd)).setDefaultColor();
            if(ConnectToSkeleton_state == CONNECTTOSKELETON_EDGE)((FixedPoint)SkelVect.elementAt(PtInd+1)).setDefaultColor();
          }
        }
      }
    }
    else if(EditState == 40){
      // disconnect a body point from the skeleton
      int sz=Parent.getNrOfComponents();
      Vector SkelVect=Parent.getSkeletonPoints();
      int ind=-1;
      ComponentSuper LCS=null;
      int SkelInd=Parent.getSkelInd();
      PtInd=-1;
      // Scans every component except the skeleton and stops at the first point under the mouse
      // that has a skeleton connection.
      for(int j=0;j<sz;j++){
        if(j!=SkelInd){
          LCS=Parent.getComponentAt(j);
          PtInd=-1;
          PtInd=whichPoint(x,y,LCS.OutsidePolyPoints,LCS.Org,F_OR_C);
          if(PtInd != -1 && ((FixedPoint)LCS.OutsidePolyPoints.elementAt(PtInd)).ConnectToSkel > -1)break;
        }
      }
      if(PtInd != -1 && ((FixedPoint)LCS.OutsidePolyPoints.elementAt(PtInd)).ConnectToSkel > -1){
        ((FixedPoint)LCS.OutsidePolyPoints.elementAt(PtInd)).setColor(Color.gray);
        // The skeleton point and, when it exists, the one after it are highlighted, which covers
        // edge connections whose end vertex is the next index.
        ind=((FixedPoint)LCS.OutsidePolyPoints.elementAt(PtInd)).ConnectToSkel;
        ((FixedPoint)SkelVect.elementAt(ind)).setColor(Color.magenta);
        if(ind+1<SkelVect.size())((FixedPoint)SkelVect.elementAt(ind+1)).setColor(Color.magenta);
        EditDialog ED= new EditDialog(this,"Click on the body FP which has to be disconnected");
        // Only answer 1 removes the connection. The highlights are cleared whatever the answer.
        if(DialogResult==1){
          ((FixedPoint)LCS.OutsidePolyPoints.elementAt(PtInd)).ConnectToSkel=-1;
        }
        ((FixedPoint)LCS.OutsidePolyPoints.elementAt(PtInd)).setDefaultColor();
        ((FixedPoint)SkelVect.elementAt(ind)).setDefaultColor();
        if(ind+1<SkelVect.size())((FixedPoint)SkelVect.elementAt(ind+1)).setDefaultColor();
      }
    }
    else if(EditState == 50 || EditState == 51){
      // place the first selected point at the position of the second one
      if(place1at2_state == PLACE1AT2_POINT1){
        System.out.println("PolygonEditor PLACE1AT2_POINT1: ");
        // The first point is found by Parent and its component by the canvas. Switching the canvas
        // to mode 51 leaves this branch in charge, since 50 and 51 are handled alike.
        PF1=Parent.whichPoint(x,y);
        if(PF1!=null){
          PF1.setColor(Color.gray);
          ParentOfFirst=((FaceCanvas)Parent.Ca).whichComp(x,y);
          EditDialog ED= new EditDialog(this,"Select point to position by clicking on it");
          if(DialogResult==1){
            place1at2_state = PLACE1AT2_POINT2;
            ((FaceCanvas)Parent.Ca).SetEditState(51);
          }
          else{
            PF1.setDefaultColor();
          }
        }
      }
      else if(place1at2_state == PLACE1AT2_POINT2){
        PF2=((FaceCanvas)Parent.Ca).whichPoint(x,y);
        if(PF2 != null){
          PF2.setColor(Color.magenta);
          ParentOfSecond=((FaceCanvas)Parent.Ca).whichComp(x,y);
          EditDialog ED= new EditDialog(this,"Select point to use as new position by clicking on it");
          if(DialogResult==1){
            // PF1 is stored relative to its own component, so the origin difference is added.
            // Example: PF2 (10,20) with Org (100,100) and the first component's Org (50,80) give
            // PF1 (60,40), which is absolute (110,120) in both.
            PF1.x=PF2.x+ParentOfSecond.Org.x-ParentOfFirst.Org.x;
            PF1.y=PF2.y+ParentOfSecond.Org.y-ParentOfFirst.Org.y;
          }
          else if(DialogResult==2){
            PF2.setDefaultColor();
          }
          else{
            PF1.setDefaultColor();
            PF2.setDefaultColor();
          }
        }
      }
    }
  }

  public void EditPolygonMoved(int x,int y,Vector PolyPoints,ControlPoint Org,int EditState){
  }


  /**
   * Returns the index of the first point, in list order, whose screen position lies within 4
   * pixels on each axis, and -1 when none does. The type filters compare exact class names, so
   * subclasses never match FIXED, CONTROL or ROTATOR.
   */
  public int whichPoint(int x,int y,Vector PolyPoints,ControlPoint Org,int pt_type){
    int sz=PolyPoints.size();
    int RSQLIM=4;
    int pntx,pnty;
    for(int i=0;i<sz;i++){
      pntx=((Point)PolyPoints.elementAt(i)).x+Org.x;
      pnty=((Point)PolyPoints.elementAt(i)).y+Org.y;
      // The bounds are strict. Example: a point at (10,10) with Org (100,50) is hit for x from 107
      // to 113 and y from 57 to 63.
      if((pntx - RSQLIM < x)&&(x < pntx + RSQLIM)&&(pnty - RSQLIM < y)&&(y < pnty + RSQLIM)){
        // followers cannot be picked while testing
        if((pt_type!=CONTROL) || (PolyPoints.elementAt(i).getClass().getName().equals("ControlPoint") &&
                                  !(copied_edit_state==30 && ((ControlPoint)PolyPoints.elementAt(i)).isFollower())))
          if((pt_type!=FIXED) || (PolyPoints.elementAt(i).getClass().getName().equals("FixedPoint")))
            if((pt_type!=ROTATOR) || (PolyPoints.elementAt(i).getClass().getName().equals("RotatorPoint")))
              return i;
      }
    }
    return -1;
  }

  /**
   * Finds the first rotator whose AttachedToCPorFPId equals the idForRotator of the point at ind.
   * A negative index, or an id of 0 or less, means no rotator and gives -1.
   */
  public int whichRotatorIsAttachedTo(int ind,Vector LPolyPoints){
    if(ind<0)return -1;
    int IdSeed=((FixedPoint)LPolyPoints.elementAt(ind)).idForRotator;
    if(IdSeed<=0)return -1;
    for(int i=0;i<LPolyPoints.size();i++){
      if(LPolyPoints.elementAt(i).getClass().getName().equals("RotatorPoint")) {
        if(((RotatorPoint)LPolyPoints.elementAt(i)).AttachedToCPorFPId==IdSeed){
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Same hit box as the typed version, but without any class filter. The skeleton mode uses it.
   */
  public int whichPoint(int x,int y,Vector PolyPoints,ControlPoint Org){
    int sz=PolyPoints.size();
    int RSQLIM=4;
    int pntx,pnty;
    for(int i=0;i<sz;i++){
      pntx=((Point)PolyPoints.elementAt(i)).x+Org.x;
      pnty=((Point)PolyPoints.elementAt(i)).y+Org.y;
      if( (pntx - RSQLIM < x)&&(x < pntx + RSQLIM)&&
           (pnty - RSQLIM < y)&&(y < pnty + RSQLIM)){
        return i;
      }
    }
    return -1;
  }

  /**
   * True only when the click is within 4 pixels of Org and Org's exact class is ControlPoint.
   */
  public boolean isOrigin(int x,int y,ControlPoint Org){
    int RSQLIM=4;
    int pntx,pnty;
    pntx=Org.x;pnty=Org.y;
    if( (pntx - RSQLIM < x)&&(x < pntx + RSQLIM)&&
        (pnty - RSQLIM < y)&&(y < pnty + RSQLIM)){
      if(Org.getClass().getName().equals("ControlPoint")){
        return true;
      }
      else{
        return false;
      }
    }
    else{
      return false;
    }

  }

  /**
   * Returns i+1 for the first edge from point i to point i+1 that passes near the click, and -1 if
   * none does.
   */
  public int whichEdge(int xin,int yin,Vector PolyPoints,ControlPoint Org){
    // n points give n-1 edges. A closed list closes through its duplicate last entry, so no
    // wrap-around edge is tested.
    int NrOfEdges=PolyPoints.size()-1;
    float slope;
    int x,y,x1,y1,x2,y2;
    x=xin;y=yin;
    int x_temp,y_temp,x1_temp,y1_temp,x2_temp,y2_temp;
    int SegmentSize=5;

    for(int i=0;i<NrOfEdges;i++){
      x1=((Point)PolyPoints.elementAt(i)).x+Org.x;
      y1=((Point)PolyPoints.elementAt(i)).y+Org.y;
      x2=((Point)PolyPoints.elementAt(i+1)).x+Org.x;
      y2=((Point)PolyPoints.elementAt(i+1)).y+Org.y;

      x_temp=x;y_temp=y;
      x1_temp=x1;y1_temp=y1;
      x2_temp=x2;y2_temp=y2;
      // for steep edges swap the axes
      if(Math.abs(y2_temp - y1_temp) > Math.abs(x2_temp - x1_temp)){
        x1_temp=y1;y1_temp=x1;
        x2_temp=y2;y2_temp=x2;
        x_temp=y;y_temp=x;
      }

      // After the swap the edge's run on the major axis is at least its rise, so the slope stays
      // within plus or minus 1 and a nonzero edge never divides by zero. The click must lie within
      // the edge's span on that axis.
      if((x1_temp <= x_temp && x_temp <= x2_temp) || (x2_temp <= x_temp && x_temp <= x1_temp)){
        slope=(float)(y2_temp - y1_temp)/(float)(x2_temp - x1_temp);
        // The distance is measured along the minor axis and must be under 5. Example: edge (0,0)
        // to (10,5), click (4,4): slope 0.5, line value 2, distance 2, so edge index 1 is
        // returned.
        if(Math.abs((slope*x_temp+(y2_temp - slope*x2_temp)) - y_temp) < SegmentSize)return i+1;
      }
    }
    return -1;
  }

  /**
   * TextResult callback whose value the label dialogs read after show() returns.
   */
  public void getTextString(String A){
    TextArgument=A;
  }

  /**
   * Stores the chosen group for the MPEG branches, which read MPEGGROUP after show() returns, and
   * echoes it back.
   */
  public int getMPEGGROUP(int mpeggrp){
    MPEGGROUP=mpeggrp;
    if(FaceEditor.UserLevel==4)System.out.println("PolygonEditor MPEGGROUP: "+MPEGGROUP);
    return mpeggrp;
  }

  // 1: accepted, 2: not accepted, anything else: cancelled
  public void setDialogResult(int DR){
    // The value stays until the next dialog reports, and each confirming branch reads it right
    // after creating its dialog.
    DialogResult=DR;
  }

  /**
   * Sets AngleFound and RadFactFound for the rotator at ind from a screen position. Both are
   * relative to the rotator's initial arm from its position to RAInit.
   */
  public void FindAngleAndRadfact(int x,int y,int ind,ControlPoint Org,Vector PolyPoints){
    AngleFound=0.0;
    RadFactFound=1.0;
    int CPx=x-Org.x;
    int CPy=y-Org.y;
    int RPInitx,RPInity,RPAx,RPAy;
    RPInitx=((RotatorPoint)PolyPoints.elementAt(ind)).RAInit_x;
    RPInity=((RotatorPoint)PolyPoints.elementAt(ind)).RAInit_y;
    RPAx=((RotatorPoint)PolyPoints.elementAt(ind)).x;
    RPAy=((RotatorPoint)PolyPoints.elementAt(ind)).y;
    double LDistInit=Math.sqrt((RPAx-RPInitx)*(RPAx-RPInitx)+(RPAy-RPInity)*(RPAy-RPInity));
    double LDist=Math.sqrt((RPAx-CPx)*(RPAx-CPx)+(RPAy-CPy)*(RPAy-CPy));
    // The radius factor scales the rotator's r by the ratio of the current distance to the initial
    // distance. Both distances are divisors, so they must be nonzero.
    RadFactFound=(((RotatorPoint)PolyPoints.elementAt(ind)).r*LDist)/LDistInit;
    double AngleXAxisInit=0.0;
    double AngleXAxis=0.0;
    // asin gives only angles from -pi/2 to pi/2. For points left of the rotator the angle is
    // mirrored to pi minus the angle, or to -pi minus the angle, to get the full direction.
    double AngleInit=Math.asin((double)(RPInity-RPAy)/(LDistInit));
    double Angle=Math.asin((double)(CPy-RPAy)/LDist);
    if(RPInitx-RPAx >= 0)AngleXAxisInit=AngleInit;
    else {
      if(RPInity-RPAy >= 0)AngleXAxisInit=Math.PI-AngleInit;
      else AngleXAxisInit=-Math.PI-AngleInit;
    }
    if(CPx-RPAx >= 0)AngleXAxis=Angle;
    else {
      if(CPy-RPAy >= 0)AngleXAxis=Math.PI-Angle;
      else AngleXAxis=-Math.PI-Angle;
    }
    // Example: rotator at (0,0), RAInit (10,0), mouse at relative (0,10). The initial angle is 0,
    // the current angle is pi/2, so the result is a plus pi/2, with r unchanged.
    AngleFound=((RotatorPoint)PolyPoints.elementAt(ind)).a+AngleXAxis-AngleXAxisInit;
  }

  /**
   * ChoiceDialogHan callback. True selects the rotator in test mode, and the value persists until
   * the next answer.
   */
  public void getYesNo(boolean YesNo){
    FirstButton=YesNo;
  }

  /**
   * Filled by getTextString and kept between dialogs.
   */
  private String TextArgument=null;
  private int MPEGGROUP=0;
  private int DialogResult=0;
  /**
   * Shared by every mode. Drag and configure modes compare it with the previous value to decide
   * whether to keep their helper windows.
   */
  private int PtInd=-1;
  /**
   * Mouse position of the previous event in mode 22, used for relative moves.
   */
  int lastMouseDragX=-1,lastMouseDragY=-1;
  private ComponentSuper Parent=null;
  private int AddedX=-1,AddedY=-1;
  private static final int UNDEFINED=0;
  private int copied_edit_state=UNDEFINED;
  /**
   * Stored by EditInit. The delete guards read Parent.Closed instead.
   */
  private boolean Closed=false;

  // working parameters to scale
  private int scale_state=UNDEFINED;
  /**
   * Both are set to 100 at each scale press, which is the pixel span that maps to a factor change
   * of 1.
   */
  private int scale_dx=1;private int scale_dy=1;
  private int scale_ind=-1;
  private int scale_org_x=1,scale_org_y=1;
  private int scale_org_x_offs=1,scale_org_y_offs=1;
  private int scale_start_x=0,scale_start_y=0;
  Vector scaleOrgPts=new Vector();
  private static final int SCALE_POINT=1;
  private static final int SCALE_DRAGGING=2;
  private static final int SCALE_STOP=3;

  // working parameters for add fixed point
  private int addf_state=UNDEFINED;
  private int addf_index=-1;
  private static final int ADDF_POINT=1;
  private static final int ADDF_ADDING_BEFORE=2;
  private static final int ADDF_ADDING_AFTER=3;
  private static final int ADDF_STOP=4;

  // working parameters for insert fixed point
  private int insertf_index=-1;
  private int insertf_state=UNDEFINED;
  private static final int INSERTF_POINT=1;
  private static final int INSERTF_DRAGGING=2;
  private static final int INSERTF_STOP=3;

  /**
   * Endpoints of the last segment whose show flag was toggled.
   */
  private int show_hide_start_index=-1,show_hide_end_index=-1;

  // working parameters for delete fixed point
  private int deletef_state=UNDEFINED;

  // working parameters for drag fixed point
  private int dragf_index=-1;
  private int dragf_state=UNDEFINED;
  private static final int DRAGF_POINT=1;
  private static final int DRAGF_DRAGGING=2;
  private static final int DRAGF_STOP=3;

  // working parameter for drag fixed or control point
  private int dragf_or_c_state=UNDEFINED;
  private static final int DRAGF_OR_C_POINT=1;

  // working parameter for add control point
  private int addc_state=UNDEFINED;
  private int addc_index=-1;
  private int addc_limitindex=-1;
  private static final int ADDC_POINT=1;
  private static final int ADDC_ADDING_BEFORE=2;
  private static final int ADDC_ADDING_AFTER=3;
  private static final int ADDC_SETLIMITS_POINT=4;
  private static final int ADDC_SETLIMITS_DRAGGING=5;

  // working parameters for insert control point
  private int insertc_index=-1;
  private int insertc_limitindex=-1;
  private int insertc_state=UNDEFINED;
  private static final int INSERTC_POINT=1;
  private static final int INSERTC_DRAGGING=2;
  private static final int INSERTC_SETLIMITS_POINT=3;
  private static final int INSERTC_SETLIMITS_DRAGGING=4;

  // working parameter for add ROTATOR point
  private int addr_state=UNDEFINED;
  private int addr_index=-1;
  private static final int ADDR_POINT=1;
  private static final int ADDR_ADDING_BEFORE=2;
  private static final int ADDR_ADDING_AFTER=3;

  // working parameters for insert ROTATOR point
  private int insertr_index=-1;
  private int insertr_state=UNDEFINED;
  private static final int INSERTR_POINT=1;
  private static final int INSERTR_DRAGGING=2;

  // working parameter for animated origin point
  private boolean animatedOrigin=false;
  private boolean originHit=false;

  // working parameter for rotator point(s)
  private boolean rotator=false;
  private int RotatorInd=-1;

  // working parameters for range of control point
  private int rangec_index=-1;
  /**
   * Index of the limit handle being dragged in range mode, as returned by whichLimit.
   */
  public  int rangec_limitindex=-1;
  private int rangec_state=UNDEFINED;
  private static final int RANGEC_POINT=1;
  private static final int RANGEC_SETLIMITS_POINT=2;
  private static final int RANGEC_SETLIMITS_DRAGGING=3;

  // working parameters for delete control point
  private int deletec_state=UNDEFINED;

  // working parameters for drag control point
  private int dragc_index=-1;
  private int dragc_state=UNDEFINED;
  private static final int DRAGC_POINT=1;
  private static final int DRAGC_DRAGGING=2;
  private static final int DRAGC_STOP=3;

  // working parameters for delete rotator point
  private int deleter_state=UNDEFINED;

  // working parameters for drag rotator point
  private int dragr_index=-1;
  private int dragr_state=UNDEFINED;
  private static final int DRAGR_POINT=1;
  private static final int DRAGR_DRAGGING=2;
  private static final int DRAGR_STOP=3;

  // working parameters for attach rotator point
  private RotatorPoint RotatorToAttach=null;
  private int RotatorToAttach_index=-1;
  private FixedPoint AttachedToRotator=null;
  private int AttachedToRotator_index=-1;
  private int attachr_state=UNDEFINED;
  private static final int ATTACHR_POINT=1;
  private static final int ATTACHR_TO_CP_OR_FP_POINT=2;

  // test points
  private int test_index=-1;
  private int test_state=UNDEFINED;
  private static final int TEST_DRAGGING=1;
  private boolean test_hor=false;
  private int test_key_hor=-1;
  private boolean test_vert=false;
  private int test_key_vert=-1;
  /**
   * Overwritten by each test press before any drag reads it.
   */
  private double test_val_x=-1000.0;
  private double test_val_y=-1000.0;
  private int test_last_org_x=0,test_last_org_y=0;
  private int test_last_x=0,test_last_y=0;
  private boolean test_angle=false;
  private int test_key_angle=-1;
  private boolean test_radfact=false;
  private int test_key_radfact=-1;
  private double test_val_a=0.0;
  private double test_val_r=1.0;
  private double AngleFound=0.0;
  /**
   * Results of FindAngleAndRadfact, copied into test_val_a and test_val_r during rotator tests.
   */
  private double RadFactFound=0.0;
  public boolean FirstButton;

  private int StrtClsBranch_index=-1;
  /**
   * Index of the branch end being drawn, or of the branch end chosen for closing.
   */
  private int StrtClsBranchEndPoint_index=-1;
  private int StrtClsBranch_limitindex=-1;
  private int StrtClsBranch_state=UNDEFINED;
  private static final int STRTCLSBRANCH_POINT=1;
  private static final int STRTCLSBRANCH_DRAGGING=2;
  private static final int STRTCLSBRANCH_SETLIMITS_POINT=3;
  private static final int STRTCLSBRANCH_SETLIMITS_DRAGGING=4;
  private static final int STRTCLSBRANCH_CLOSEPOINT=5;

  private int ConnectToSkeleton_state=UNDEFINED;
  private FixedPoint ConnectToSkeleton_FP=null;
  private static final int CONNECTTOSKELETON_POINT=1;
  private static final int CONNECTTOSKELETON_EDGE=2;
  private static final int CONNECTTOSKELETON_VERTEX=3;

  private int place1at2_state=UNDEFINED;
  private static final int PLACE1AT2_POINT1=1;
  private static final int PLACE1AT2_POINT2=2;
  FixedPoint PF1=null;
  FixedPoint PF2=null;
  ComponentSuper ParentOfFirst=null;
  ComponentSuper ParentOfSecond=null;

  // values for whichPoint
  private static final int FIXED=1;
  private static final int CONTROL=2;
  /**
   * F_OR_C and F_OR_C_OR_R match none of whichPoint's filters, so they accept points of any class.
   */
  private static final int F_OR_C=3;
  private static final int ROTATOR=4;
  private static final int F_OR_C_OR_R=5;

  /**
   * Helper windows that stay open across presses. CleanUp disposes them all.
   */
  private FixedPointMover FM=null;
  private ControlPointMover CM=null;
  private ControlRangeMover RM=null;
  /**
   * Rotators are moved with a FixedPointMover, which is kept apart from FM.
   */
  private FixedPointMover RTM=null;
  private RotatorRange RR=null;
  private EditMessage EM=null;
  /**
   * Set after the test-mode choice dialog, so the following press reuses the earlier selection
   * instead of hit-testing again.
   */
  public boolean RotCPChoicePerformed=false;
}
