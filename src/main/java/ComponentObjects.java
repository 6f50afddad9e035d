/*
 * Keeps every drawable component of a shape in one ordered vector, builds new components from a
 * type word, and answers hit tests, selection, saving and control-point coupling by walking that
 * vector in order. CreateObject picks the concrete class and gives it a per-type numbered name;
 * AddObject stores the result and makes it the selection. SelectedComponent and
 * SelectedSubComponent form a two-level selection that the mouse methods set and the getters read.
 * Script loading feeds leader, follower, id and clone tables through the addTo and clonedOrigin
 * methods; processCoupledCPTbls then links the control points and empties the tables. The test
 * methods snapshot component state before an animation test and restore it afterwards.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The class is a Frame so that it can be passed as the owner of every ErrDialog it opens; the
 * component data lives in the public fields declared at the end of the class.
 */
public class ComponentObjects extends Frame implements Serializable {

// constructor for the object whose components are being stored in this Vector Of Components
public ComponentObjects() {
  } // end constructor

/**
 * Matches type against a fixed set of words with case-sensitive equals, bumps that type's counter,
 * and builds the matching subclass with all other arguments passed through unchanged. It only
 * constructs the component; storing and selecting it is left to the caller, such as AddObject. A
 * null type throws from the first equals call.
 */
public ComponentSuper CreateObject(Image backgImage, Canvas can,String type,
                                      VisibilityControl visible,boolean isVisible, int layer,
                                      CurvePolyData polyData, ControlPoint controlPnt,
                                      boolean isParentControlPoint,Color objColor,Color negHighlightColor,
                                      DynAnimScale dynamicScale, SyncCounter syncCounter,
                                      AnimationCurves animationCurves,
                                      ComponentThreadObjects componentThreadObjects,
                                      Vector componentTimesheets) {
  String objName;
  ComponentSuper newComp=null;

  // each new component is named after its type followed by the type's counter
  if (type.equals("FixedOpenPoly")) {
    // The counter is raised before the name is built, so the first FixedOpenPoly in this instance
    // is named FixedOpenPoly1 and the second FixedOpenPoly2.
    FixedOpenPolyCnt++;
    objName = "FixedOpenPoly"+FixedOpenPolyCnt;
    // The two trailing booleans follow the Closed and Filled words of the type: Open gives
    // false,false, Closed gives true,false and ClosedFilled gives true,true. The same pattern is
    // used for the FixedPoly, BodyPoly, AnimatedPoly and FreeDrawing branches below.
    newComp = new FixedPoly(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,false, false, componentTimesheets);
    }
  else if (type.equals("FixedClosedPoly")) {
	  FixedClosedPolyCnt++;
	  objName = "FixedClosedPoly"+ FixedClosedPolyCnt;
	  newComp = new FixedPoly(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
	    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
	    		  syncCounter,animationCurves,componentThreadObjects,objName,true, false, componentTimesheets);
	}
  else if (type.equals("FixedClosedFilledPoly")) {
	  FixedClosedFilledPolyCnt++;
	  objName = "FixedClosedFilledPoly"+FixedClosedFilledPolyCnt;
	  newComp = new FixedPoly(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
	    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
	    		  syncCounter,animationCurves,componentThreadObjects,objName,true, true, componentTimesheets);
	}
  else if (type.equals("OpenBodyPoly")) {
    OpenBodyPolyCnt++;
    objName = "OpenBodyPoly"+OpenBodyPolyCnt;
    // BodyPoly takes the same argument list as FixedPoly, so the three body types differ only in
    // the counter, the name prefix and the two flags.
    newComp = new BodyPoly(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,false, false, componentTimesheets);
    }
  else if (type.equals("ClosedBodyPoly")) {
    ClosedBodyPolyCnt++;
    objName = "ClosedBodyPoly"+ClosedBodyPolyCnt;
    newComp = new BodyPoly(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,true, false, componentTimesheets);
    }
  else if (type.equals("ClosedFilledBodyPoly")) {
    ClosedFilledBodyPolyCnt++;
    objName = "ClosedFilledBodyPoly"+ClosedFilledBodyPolyCnt;
    newComp = new BodyPoly(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,true, true, componentTimesheets);
    }
  else if (type.equals("FixedNotFilledEllipse")) {
    FixedNotFilledEllipseCnt++;
    objName ="FixedNotFilledEllipse"+FixedNotFilledEllipseCnt;
    // Both ellipse classes always get true as the first flag; only the second flag separates the
    // NotFilled and Filled variants.
    newComp = new FixedEllipse(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,true, false, componentTimesheets);
    }
  else if (type.equals("FixedFilledEllipse")) {
    FixedFilledEllipseCnt++;
    objName ="FixedFilledEllipse"+FixedFilledEllipseCnt;
    newComp = new FixedEllipse(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,true, true, componentTimesheets);
    }
  else if (type.equals("AnimatedNotFilledEllipse")) {
    AnimatedNotFilledEllipseCnt++;
    objName ="AnimatedNotFilledEllipse"+AnimatedNotFilledEllipseCnt;
    newComp = new AnimatedEllipse(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,true, false, componentTimesheets);
    }
  else if (type.equals("AnimatedFilledEllipse")) {
    AnimatedFilledEllipseCnt++;
    objName ="AnimatedFilledEllipse"+AnimatedFilledEllipseCnt;
    newComp = new AnimatedEllipse(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,true, true, componentTimesheets);
    }
  else if (type.equals("AnimatedOpenPoly")) {
    AnimatedOpenPolyCnt++;
    objName = "AnimatedOpenPoly"+AnimatedOpenPolyCnt;
    newComp = new AnimatedPoly(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,false, false, componentTimesheets);
    }
  else if (type.equals("AnimatedClosedPoly")) {
    AnimatedClosedPolyCnt++;
    objName = "AnimatedClosedPoly"+AnimatedClosedPolyCnt;
    newComp = new AnimatedPoly(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,true, false, componentTimesheets);
    }
  else if (type.equals("AnimatedClosedFilledPoly")) {
    AnimatedClosedFilledPolyCnt++;
    objName = "AnimatedClosedFilledPoly"+AnimatedClosedFilledPolyCnt;
    newComp = new AnimatedPoly(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,true, true, componentTimesheets);
    }
  else if (type.equals("CompositeTest")) {
    CompositeTestCnt++;
    objName = "CompositeTest"+CompositeTestCnt;
    // Like the skeleton, mouth, brow, eye, image and composite branches below, this class takes no
    // shape flags, so the type word alone picks its behaviour.
    newComp = new CompositeTest(backgImage,can,visible,isVisible,layer, polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,componentTimesheets);
   }
  else if (type.equals("SkeletonEdgesAnimatedClosed")) {
    SkeletonEdgesAnimatedClosedCnt++;
    objName ="SkeletonEdgesAnimatedClosed"+SkeletonEdgesAnimatedClosedCnt;
    newComp = new SkeletonEdgesAnimatedClosed(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,componentTimesheets);
    }
  else if (type.equals("SkeletonEdgesAnimatedOpen")) {
    SkeletonEdgesAnimatedOpenCnt++;
    objName ="SkeletonEdgesAnimatedOpen"+SkeletonEdgesAnimatedOpenCnt;
    newComp = new SkeletonEdgesAnimatedOpen(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,componentTimesheets);
    }
  else if (type.equals("OutsideEdgesAnimatedBand")) {
    OutsideEdgesAnimatedBandCnt++;
    objName ="OutsideEdgesAnimatedBand"+OutsideEdgesAnimatedBandCnt;
    // EdgesAnimatedBand and PointsAnimatedBand take a single flag, true for the Outside variant
    // and false for the Inside one.
    newComp = new EdgesAnimatedBand(backgImage,can,visible,isVisible,layer,
    		  polyData,controlPnt,isParentControlPoint,objColor,
    		  negHighlightColor,dynamicScale,syncCounter,animationCurves,
    		  componentThreadObjects,objName,true,componentTimesheets);
    }
  else if (type.equals("InsideEdgesAnimatedBand")) {
    InsideEdgesAnimatedBandCnt++;
    objName ="InsideEdgesAnimatedBand"+InsideEdgesAnimatedBandCnt;
    newComp = new EdgesAnimatedBand(backgImage,can,visible,isVisible,layer,
    		  polyData,controlPnt,isParentControlPoint,objColor,
    		  negHighlightColor,dynamicScale,syncCounter,animationCurves,
    		  componentThreadObjects,objName,false,componentTimesheets);
    }
  else if (type.equals("SkeletonPointsAnimatedClosed")) {
    SkeletonPointsAnimatedClosedCnt++;
    objName ="SkeletonPointsAnimatedClosed"+SkeletonPointsAnimatedClosedCnt;
    newComp = new SkeletonPointsAnimatedClosed(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,componentTimesheets);
    }
  else if (type.equals("SkeletonPointsAnimatedOpen")) {
    SkeletonPointsAnimatedOpenCnt++;
    objName ="SkeletonPointsAnimatedOpen"+SkeletonPointsAnimatedOpenCnt;
    newComp = new SkeletonPointsAnimatedOpen(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,componentTimesheets);
    }
  else if (type.equals("OutsidePointsAnimatedBand")) {
    OutsidePointsAnimatedBandCnt++;
    objName ="OutsidePointsAnimatedBand"+OutsidePointsAnimatedBandCnt;
    newComp =new PointsAnimatedBand(backgImage,can,visible,isVisible,layer,
    		  polyData,controlPnt,isParentControlPoint,objColor,
    		  negHighlightColor,dynamicScale,syncCounter,animationCurves,
    		  componentThreadObjects,objName,true,componentTimesheets);
    }
  else if (type.equals("InsidePointsAnimatedBand")) {
    InsidePointsAnimatedBandCnt++;
    objName ="InsidePointsAnimatedBand"+InsidePointsAnimatedBandCnt;
    newComp = new PointsAnimatedBand(backgImage,can,visible,isVisible,layer,
    		  polyData,controlPnt,isParentControlPoint,objColor,
    		  negHighlightColor,dynamicScale,syncCounter,animationCurves,
    		  componentThreadObjects,objName,false,componentTimesheets);
    }
  else if (type.equals("OpenFreeDrawing")) {
    OpenFreeDrawingCnt++;
    objName ="OpenFreeDrawing"+OpenFreeDrawingCnt;
    newComp = new FreeDrawing(backgImage,can,visible,isVisible,layer, polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,false, false, componentTimesheets);
    }
  else if (type.equals("ClosedFreeDrawing")) {
    ClosedFreeDrawingCnt++;
    objName ="ClosedFreeDrawing"+ClosedFreeDrawingCnt;
    newComp = new FreeDrawing(backgImage,can,visible,isVisible,layer, polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,true,false, componentTimesheets);
    }
  else if (type.equals("ClosedFilledFreeDrawing")) {
    ClosedFilledFreeDrawingCnt++;
    objName ="ClosedFilledFreeDrawing"+ClosedFilledFreeDrawingCnt;
    newComp = new FreeDrawing(backgImage,can,visible,isVisible,layer, polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,true,true, componentTimesheets);
    }
  else if (type.equals("Mouth4Ext")) {
    Mouth4ExtCnt++;
    objName ="Mouth4Ext"+Mouth4ExtCnt;
    newComp = new Mouth4Ext(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,componentTimesheets);
    }
  else if (type.equals("Mouth8Ext")) {
    Mouth8ExtCnt++;
    objName ="Mouth8Ext"+Mouth8ExtCnt;
    newComp = new Mouth8Ext(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,componentTimesheets);
    }
  else if (type.equals("Mouth4Int")) {
    Mouth4IntCnt++;
    objName ="Mouth4Int"+Mouth4IntCnt;
    newComp = new Mouth4Int(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,componentTimesheets);
    }
  else if (type.equals("Lbrow1")) {
    Lbrow1Cnt++;
    objName ="Lbrow1"+Lbrow1Cnt;
    newComp = new Lbrow1(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,componentTimesheets);
    }
  else if (type.equals("Rbrow1")) {
    Rbrow1Cnt++;
    objName ="Rbrow1"+Rbrow1Cnt;
    newComp = new Rbrow1(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,componentTimesheets);
    }
  else if (type.equals("Lbrow3")) {
    Lbrow3Cnt++;
    objName ="Lbrow3"+Lbrow3Cnt;
    newComp = new Lbrow3(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,componentTimesheets);
    }
  else if (type.equals("Rbrow3")) {
    Rbrow3Cnt++;
    objName ="Rbrow3"+Rbrow3Cnt;
    newComp = new Rbrow3(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,componentTimesheets);
    }
  else if (type.equals("Eye")) {
	  EyeCnt++;
	  objName ="Eye"+EyeCnt;
	  newComp = new Eye(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
			  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
			  syncCounter,animationCurves,componentThreadObjects,objName,componentTimesheets);
  	}
  else if (type.equals("ExternalImage")) {
    ExternalImageCnt++;
    objName ="ExternalImage"+ExternalImageCnt;
    newComp = new ExternalImage(backgImage,can,visible,isVisible,layer,
    							polyData,controlPnt,isParentControlPoint,
    							objColor,negHighlightColor,dynamicScale,
    							syncCounter,animationCurves,componentThreadObjects,
    							objName, componentTimesheets);
    }
  else if (type.equals("UserDefinedComposite")) {
    UserDefinedCompositeCnt++;
    objName ="UserDefinedComposite"+UserDefinedCompositeCnt;
    newComp = new UserDefinedComposite(backgImage,can,visible,isVisible,layer, polyData,
    		                           controlPnt,isParentControlPoint,objColor,negHighlightColor,
    		                           dynamicScale,syncCounter,animationCurves,componentThreadObjects,
    		                           objName, componentTimesheets);
    }
  else if (type.equals("SkeletonPoly")) {
    SkeletonPolyCnt++;
    // The name gets a leading tab character, so a SkeletonPoly name differs from the bare type
    // word plus counter used by every other branch.
    objName = "\t"+"SkeletonPoly"+SkeletonPolyCnt;
    newComp = new SkeletonPoly(backgImage,can,visible,isVisible,layer,polyData,controlPnt,
    		  isParentControlPoint,objColor,negHighlightColor,dynamicScale,
    		  syncCounter,animationCurves,componentThreadObjects,objName,false, false, componentTimesheets);
  }

  else {
    // For an unknown type no counter is changed and null is returned after the dialog, which
    // AddObject treats as an already reported error.
    new ErrDialog(this,"ERROR: Create: does not know "+type+" object type", false).show();
    return null;
    }

  return(newComp);
} // end CreateObject

  /**
   * Creates a component through CreateObject and, if it holds content, appends it to CompObjsVect
   * and makes it the current selection. The counter used for its name is spent even when the
   * component is dropped for being empty.
   */
  public void AddObject(Image backgImage, Canvas can,String type,
                        VisibilityControl visible,boolean isVisible, int layer,
                        CurvePolyData polyData, ControlPoint controlPnt,
                        boolean isParentControlPoint,Color objColor,Color negHighlightColor,
                        DynAnimScale dynamicScale,SyncCounter syncCounter,
                        AnimationCurves animationCurves,
                        ComponentThreadObjects componentThreadObjects,
                        Vector componentTimesheets,
                        boolean resetIDs,boolean writeIDs) {

   ComponentSuper newObj=CreateObject(backgImage,can,type,visible,isVisible,layer,polyData,
                                      controlPnt,isParentControlPoint,objColor,negHighlightColor,
                                      dynamicScale,syncCounter,animationCurves,
                                      componentThreadObjects,componentTimesheets);
   // CreateObject has already shown a dialog for this case, so nothing is added and the selection
   // stays as it was.
   if (newObj==null) return; // error already handled.

   // only non-empty components are put into the CompObjsVect
   if (newObj.notEmpty()) {
      // The new component becomes both the selected component and the selected sub component, so a
      // following sub-selection starts from its top level.
      SelectedComponent= newObj;
      SelectedSubComponent=SelectedComponent;
      CompObjsVect.addElement(newObj);

      // backgImage==null indicates we're constructing from a script
      if (backgImage==null) {
        // With resetIDs the component's ids are created afresh with no writer, and writeIDs is
        // passed through; otherwise ids read from the script are kept and only the seed is moved
        // on.
        if (resetIDs)
            newObj.CreateAndPrintIds(null,true,false,true,writeIDs);
          else {
            // refresh the current id counter ControlPoint.IdSeed past the
            // highest id already in use
            newObj.FindMaxId();
            // FindMaxId is expected to leave IdSeed at the highest id found; the increment makes
            // the next id handed out one larger than that.
            ControlPoint.IdSeed++;
          }
       } // end if backgImage == null

     } // end if (newObj.notEmpty())


 } // end AddObject

/**
 * The argument must be a ComponentSuper or the cast throws. Each control point of this component
 * that follows a leader is unlinked before the component itself leaves the vector, so no leader
 * keeps a follower that is no longer drawn.
 */
public void DeleteObject(Object O){
	// control points on a chain of followers in other components
	// must get their color updated to the default color

	ComponentSuper comp;
	ControlPoint dpl_cp=new ControlPoint(0,0);  // dependent control point
	ControlPoint leader_cp=new ControlPoint(0,0);  // leader of dependent control point

	comp = (ComponentSuper)O;

	// FoC are the followers Of this Component's Controls
	Vector FoC = comp.GetFollowersInClass ();

	// each follower is removed from its leader
	for (int i=0;i<FoC.size();i++){
		dpl_cp = (ControlPoint)FoC.elementAt(i);
		leader_cp = dpl_cp.getLeader();

		// removeFollower runs before isLeader is read, so the test below sees the leader's state
		// after this follower is gone.
		leader_cp.removeFollower(dpl_cp);
		// A leader that has just lost its last follower is switched back to its default colour; a
		// leader that still has followers keeps its current colour.
		if (!leader_cp.isLeader()) leader_cp.setDefaultColor();
	}

	  // The selection fields are not changed here, so they may still refer to the removed
	  // component.
	  CompObjsVect.removeElement(O);
} // end DeleteObject

/**
 * Every loop in this class takes its bound from this count at its start.
 */
public int GetCompNr(){
  return(CompObjsVect.size());
 }


// Returns the currently selected component

public ComponentSuper GetSelectedComp() {
	// May be null before anything is added or selected, or after DeSelect.
	return(SelectedComponent);
  }

  /**
   * Only the top-level selection changes; SelectedSubComponent keeps whatever it held.
   */
  public void SetSelectedComponent (ComponentSuper Comp){
    SelectedComponent=Comp;
   }


/**
 * After this call GetSelectedSubComponent also returns null, since its fallback is
 * SelectedComponent.
 */
public void DeSelect(){   // both the currently selected component and its subcomponent
	                      // is deselected
  SelectedComponent=null;  // and no component is selected

  SelectedSubComponent=null;
 }


/**
 * Asks each component in vector order and returns the first control point found at (x,y), so where
 * components overlap the one added earliest wins; null when none has a control there.
 */
public ControlPoint whichControl(int x,int y){
   int cnt=GetCompNr();
   ControlPoint controlpoint;

   for(int i=0;i<cnt;i++){
     controlpoint=
    	((ComponentSuper)CompObjsVect.elementAt(i)).whichControl(x,y);

     if (controlpoint!=null){return(controlpoint);}
    }
   return null;
 }

/**
 * Same first-hit search as whichControl, but over each component's FixedPoint at (x,y), returning
 * null when nothing matches.
 */
public FixedPoint whichPoint(int x,int y){
  int cnt=GetCompNr();
  FixedPoint controlpoint;

  for(int i=0;i<cnt;i++){
    controlpoint=
      ((ComponentSuper)CompObjsVect.elementAt(i)).whichPoint(x,y);
    if (controlpoint!=null)return(controlpoint);
   }
  return(null);
}

/**
 * Returns whatever the first component that answers returns from its own whichComp, which need not
 * be that top-level component itself; null if no component answers.
 */
public ComponentSuper whichComp(int x,int y){
   int cnt=GetCompNr();
   ComponentSuper selcomp;

   for(int i=0;i<cnt;i++){
     selcomp=
       ((ComponentSuper)CompObjsVect.elementAt(i)).whichComp(x,y);
     if (selcomp!=null){return(selcomp);}
    }
   return null;
 }


/**
 * With selOnOutline the point is tested against each component's outline, otherwise against its
 * inside. The first hit in vector order becomes both SelectedComponent and SelectedSubComponent; a
 * miss returns null and leaves the selection unchanged.
 */
public ComponentSuper MouseSelected(Point pt,boolean selOnOutline){
  int cnt=GetCompNr();
  ComponentSuper comp;
  if (selOnOutline){
    for(int i=0;i<cnt;i++){
       comp=(ComponentSuper)CompObjsVect.elementAt(i);
       if (comp.isSelected(pt,true)){
          SelectedComponent=comp;
          SelectedSubComponent=SelectedComponent;
          return comp;
        }
      }
      return null;
    } // end if selOnOutline
    else {  // selOnInside
      for(int i=0;i<cnt;i++){
         comp=(ComponentSuper)CompObjsVect.elementAt(i);

         if (comp.isSelectedInside(pt)) {
          SelectedComponent=comp;
          SelectedSubComponent=SelectedComponent;
          return comp;
        }
      }
      return null;
  } // end else selOnInside
} // end MouseSelected


/**
 * Walks one level down from the current sub component: the point is tried on its outline first and
 * then on its inside. On a hit the sub selection moves to the new part, but the returned value is
 * always the top-level SelectedComponent.
 */
public ComponentSuper MouseSubSelected(Point pt){
  ComponentSuper newSubComp; // Selected Sub Component

  if (SelectedSubComponent==null) {
    // Without a prior MouseSelected or AddObject there is no starting point, so this dialog is
    // shown and null returned.
    new ErrDialog(this,"ComponentObjects: MouseSubSelected: no Component selected", false).show();
    return (null);
  }

    newSubComp=SelectedSubComponent.isSelectedSub(pt,true);
    if (newSubComp!=null){
      SelectedSubComponent=newSubComp;
      // Returning the top-level component lets callers treat a sub selection like a whole
      // selection, while GetSelectedSubComponent gives the part that was actually hit.
      return SelectedComponent;
    }
    // try the inside of the sub component
    else {
      newSubComp=SelectedSubComponent.isSelectedInsideSub(pt,true);
      if (newSubComp!=null){
        SelectedSubComponent=newSubComp;
        return SelectedComponent;
      } // end Inside
      else {
        // Neither test matched, so SelectedSubComponent keeps its previous value and the caller
        // sees null.
        return (null);
      }
  }
}


/**
 * Only the sub level changes; the top-level selection is left as it is.
 */
public void SetSelectedSubComponent (ComponentSuper comp){
	SelectedSubComponent=comp;
}


/**
 * Falls back to the top-level selection, so callers get the top component when no sub component is
 * set, and null only when both fields are null.
 */
public ComponentSuper GetSelectedSubComponent (){
	if (SelectedSubComponent!=null){
		return(SelectedSubComponent);
	}
	else {
		return(SelectedComponent);
	}
}




/**
 * Components are asked in vector order, and for each one the non-follower control test comes
 * before the rotator test. The first non-null answer is returned, which means a later component is
 * never checked once an earlier one matches on either test.
 */
public ComponentSuper ControlPointNotFollowerOrRotatorSelected(FixedPoint sp)
{
 // Runs through the components to see if one has a control point at 'sp'
 // that is not a follower, or if one is attached to a rotator at 'sp'.

 int i,cnt;

 cnt=GetCompNr();
  ComponentSuper comp=null;
  ComponentSuper sc;

  for(i=0;i<cnt;i++){
    comp=(ComponentSuper)CompObjsVect.elementAt(i);
    sc=comp.isControlNotFollower(sp);

     if (sc!=null) return(sc);
     else {
       // Only the point's x and y are passed on here, whereas the control test above receives the
       // FixedPoint itself.
       sc=comp.isAttachedToRotator(sp.x,sp.y);
       if (sc!=null) return(sc);
       }
   }
  return(null);
 }


//*********************************************************************************
//  Saving routines
//*********************************************************************************


public void SaveAsScript(BufferedWriter script_out){
    int i;
    int cnt=GetCompNr();
    ComponentSuper comp;

    // any changes to this routine must be reflected in SaveAsReducedScript

    for(i=0;i<cnt;i++){
      comp=(ComponentSuper)CompObjsVect.elementAt(i);
      // Each component writes its own script text, and this loop adds one newline after each, so
      // components follow each other in the order of CompObjsVect.
      comp.saveAsScript(script_out);
      try {script_out.newLine();}
      catch (IOException e) {
        // A failed newline only raises a dialog; the loop goes on with the next component.
        new ErrDialog(this,"ComponentObjects: SaveAsScript: newline write error", true).show();
      } // end catch
    }

    // a newline at the very end of the file
    try {
         // The extra newline gives the script a closing line, and flush pushes the buffered text
         // to the writer before the method returns; the writer itself stays open.
         script_out.newLine();
         script_out.flush();
       }
       catch (IOException e) {
        new ErrDialog(this,"ComponentObjects: SaveAsScript: final newline write error", true).show();
      } // end catch
  } // end SaveAsScript

  /**
   * Mirrors SaveAsScript step for step but calls saveAsReducedScript on each component; both
   * layouts have to be changed together.
   */
  public void SaveAsReducedScript(BufferedWriter reduced_script_out){
    int i;
    int cnt=GetCompNr();
    ComponentSuper comp;

    for(i=0;i<cnt;i++){
      comp=(ComponentSuper)CompObjsVect.elementAt(i);
      comp.saveAsReducedScript(reduced_script_out);

      try {reduced_script_out.newLine();}
      catch (IOException e) {
        // The dialog texts name SaveAsScript even though they are shown from this method.
        new ErrDialog(this,"ComponentObjects: SaveAsScript: newline write error", true).show();
      } // end catch
    }

    // a newline at the very end of the file
    try {
         reduced_script_out.newLine();
         reduced_script_out.flush();
       }
       catch (IOException e) {
        new ErrDialog(this,"ComponentObjects: SaveAsScript: final newline write error", true).show();
      } // end catch
  } // end SaveAsReducedScript


/**
 * Returns the component count, then each component's text followed by a bar. Each saveAsString
 * call receives the string built so far and its result replaces it. For A (layer 2, set to back),
 * B (layer 0) and C (layer 2), the order is A, B, C, giving "3|" then A's text, "|", B's text,
 * "|", C's text, "|".
 */
public String SaveAsString()
  {
    int i;
    String objStorageStr= new String();
    int cnt=GetCompNr();
    ComponentSuper comp;


    // The count is the full size of the vector, while the passes below only write components whose
    // layer lies between 0 and 9.
    objStorageStr=objStorageStr+cnt+"|";
    // Saves the objects ordered according to layer number and in addition
    // the objects set-to-back are saved first.

    for (int layerCnt=0;layerCnt<=9; layerCnt++ ){
      // Each layer pass scans the whole vector, so within one layer components keep their vector
      // order.
      for(i=0;i<cnt;i++){
        comp=(ComponentSuper)CompObjsVect.elementAt(i);
        if (comp.getLayer()==layerCnt){
          if ((comp.isSetToBack())){
            objStorageStr=comp.saveAsString(objStorageStr);
            objStorageStr=objStorageStr+"|";
          } // end if isSetToBack
        } // end if correct layer
      } // end for loop including all objects of the same layer that are set to back
    } // end for all layers

    // then the remaining objects that are not set to back are saved on their layer.
    for (int layerCnt=0;layerCnt<=9; layerCnt++ ){
      // This second set of passes starts again at layer 0, so every set-to-back component is
      // written before any other, whatever its layer.
      for(i=0;i<cnt;i++){
        comp=(ComponentSuper)CompObjsVect.elementAt(i);
        if (comp.getLayer()==layerCnt){
          if (!(comp.isSetToBack())){
            objStorageStr=comp.saveAsString(objStorageStr);
            objStorageStr=objStorageStr+"|";
          } // end if is not set to back
        } // end if correct layer
      } // end for loop including all objects of the same layer that are not set back
    } // end for all layers

    return (objStorageStr);
  }

/**
 * Calls resetHashTable on every component in vector order; restoreAfterTest uses the same step
 * before it restores the snapshots.
 */
public void resetComps()
 {
	int i;
  int cnt=GetCompNr();
    ComponentSuper comp;

   for(i=0;i<cnt;i++){
      comp=(ComponentSuper)CompObjsVect.elementAt(i);
      comp.resetHashTable();
     }
 }

/**
 * Builds every component's hash table and sums the sizes the makeHashTable calls return, writes a
 * two-line header of shapeId and that sum, then has each component create and optionally print its
 * ids. For components returning 4 and 6, the second line is 10.
 */
public void AnimEditorHdr
(BufferedWriter fp, String shapeId, boolean resetId, boolean write)
 {
  // fp is the file pointer. Only when write is set is anything
  // written out to it.

  int hash_table_size=0;
  int i,cnt;
  cnt=GetCompNr();


   for(i=0;i<cnt;i++){
      // The tables are built before any ids are created, so the size in the header counts every
      // component before the id pass below begins.
      hash_table_size=hash_table_size+
        ((ComponentSuper)CompObjsVect.elementAt(i)).makeHashTable();
     }

   String table_size = hash_table_size+"";
   String comp_name  = shapeId;


   // With write false, or with a null writer or shapeId, no header is written, but the ids are
   // still created for every component below.
   if (write) {
     if (fp==null){
       new ErrDialog(this,"ComponentObjects: AnimEditorHdr: Attempt to write to unopened file,"+
                         "please report as bug. ",false).show();
     }
     else if (shapeId==null){
       new ErrDialog(this,"ComponentObjects: AnimEditorHdr: Attempt to write null filename,"+
                         " please report as bug. ",false).show();
     }
     else {
       try {
             fp.write(comp_name,0,comp_name.length());
             fp.newLine();
             fp.write(table_size,0,table_size.length());
             fp.newLine();
             fp.flush();
           }
       catch (IOException e) {
            // A write error raises a dialog but does not stop the id pass that follows.
            new ErrDialog(this,"ComponentObjects: AnimEditorHdr: Write error", true).show();
            }
     }
   }

    // resetId restarts the identifier counter
    if (resetId)    ControlPoint.IdSeed=1;

    // With resetId the seed was set to 1 just above, so ids are handed out afresh in vector order,
    // starting with the first component.
    for(i=0;i<cnt;i++){
       ((ComponentSuper)CompObjsVect.elementAt(i)).
              CreateAndPrintIds(fp,resetId,write,true,false);
     }
  }

  /**
   * Passes the call to every component in vector order; the restoring itself is done by each
   * component.
   */
  public void RestoreIDs()
  {
   int i;
   int cnt = GetCompNr();
   ComponentSuper comp;

   for(i=0;i<cnt;i++)
    {
     comp=(ComponentSuper)CompObjsVect.elementAt(i);
     comp.RestoreIDs();
    }
  }

  /**
   * Prepares every component for an animation test in three separate passes: all components run
   * initAnimArgs first, then all build hash tables, then all copy their outside and original data.
   * Each step finishes for the whole vector before the next starts.
   */
  public void saveBeforeTest(){
   int i,cnt;
   cnt=GetCompNr();

   // The table is replaced by an empty one at the start of each test preparation.
   CopiedTestCPs=new Hashtable();

   for(i=0;i<cnt;i++){
      ((ComponentSuper)CompObjsVect.elementAt(i)).initAnimArgs();
     }

   // The sizes returned by makeHashTable are not used here, unlike in AnimEditorHdr.
   for(i=0;i<cnt;i++)
      ((ComponentSuper)CompObjsVect.elementAt(i)).makeHashTable();

   for(i=0;i<cnt;i++){
      ((ComponentSuper)CompObjsVect.elementAt(i)).copyOutsideAndOrgBeforeTest();
     }
  }

  /**
   * Undoes saveBeforeTest: all hash tables are cleared first, then every component restores the
   * outside and original data copied before the test. The calls need to come after saveBeforeTest,
   * since the copies are made there.
   */
  public void restoreAfterTest(){
   int i,cnt;
   cnt=GetCompNr();
   // The table is cleared again, so nothing recorded during the test carries over.
   CopiedTestCPs = new Hashtable();

   for(i=0;i<cnt;i++){
      ((ComponentSuper)CompObjsVect.elementAt(i)).resetHashTable();
    }

   for(i=0;i<cnt;i++){
      ((ComponentSuper)(CompObjsVect.elementAt(i))).restoreOutsideAndOrgAfterTest();
    }
  }

  /**
   * Records one leader and its follower list under the same new key in two tables, so
   * processCoupledCPTbls can pair them again. Keys start at 0 and rise by one per call until
   * processCoupledCPTbls resets HashKey.
   */
  public void addToCoupledLeader(Object myCP, Vector myFollowers){
    Integer myIntegerKey= new Integer(HashKey++);
    LeaderCPs.put(myIntegerKey,myCP);
    LeaderFollowers.put(myIntegerKey,myFollowers);
  }

  /**
   * The control point is stored under both its hor_id and its vert_id, so a follower can be found
   * by either. If another point has the same id, the later call replaces the earlier entry.
   */
  public void addToCoupledIDs(ControlPoint myCP){
    Integer myHorId=new Integer(myCP.hor_id);
    IDsFromScript.put(myHorId,myCP);
    Integer myVertId=new Integer(myCP.vert_id);
    IDsFromScript.put(myVertId,myCP);
  }

  // maps a control point's hash key to the control point it was cloned from
  public void clonedOrigin(ControlPoint cttpCP, ControlPoint orgCP){
    // Entries are keyed by the clone's CP_HashKey, which is the key processCoupledCPTbls looks up
    // for leaders and followers alike.
    ClonedOriginData.put(cttpCP.CP_HashKey,orgCP);
  }

  // couples the collected leaders with their followers
  public void processCoupledCPTbls(){
    // Links every leader from addToCoupledLeader to the followers named in its list, finding
    // followers through the ids from addToCoupledIDs and using originals in place of clones. It
    // should run after all three tables are filled for one script, since it clears them all at the
    // end.
    Integer leader_id = new Integer(-1);
    Integer lF_id = new Integer(-1);
    ControlPoint F_cp=new ControlPoint(0,0);
    ControlPoint leader_cp=new ControlPoint(0,0);
    int num = 0;
    int i;

    Vector d_vect = new Vector ();    // contains the follower ids of the leader
    Integer F_id;

    // Hashtable keys come back in no fixed order, so leaders are not processed in the order they
    // were added.
    Enumeration e = LeaderCPs.keys();
    while (e.hasMoreElements()) {
      leader_id=(Integer)e.nextElement();
      leader_cp=(ControlPoint)LeaderCPs.get(leader_id);
      d_vect=(Vector)LeaderFollowers.get(leader_id);

      // a cloned control point is replaced by its original
      if (ClonedOriginData.get(leader_cp.CP_HashKey)!=null){
        // The original takes the clone's place, so the followers found below are attached to the
        // control point that actually exists in the shape.
        leader_cp=(ControlPoint)ClonedOriginData.get(leader_cp.CP_HashKey);
      }

      num=d_vect.size();
      // The follower list holds id strings in pairs, read two at a time; each pair names one
      // follower.
      for(i=0;i<num;i+=2){
        F_id = new Integer((String)d_vect.elementAt(i));
        // A 0 in the first slot means the second slot holds the id, so the pair "0","17" gives
        // follower id 17; when both are 0 a dialog is shown and the pair is skipped.
        if (F_id.intValue() == 0) F_id = new Integer((String)d_vect.elementAt(i+1));
        if (F_id.intValue() == 0){
          new ErrDialog(this,"ComponentObjects: 0 key in processCoupledCPTbls, please report this bug" , false).show();
        }
        else {

          // Either the hor_id or the vert_id of a point finds it here, since addToCoupledIDs
          // stored both.
          F_cp=(ControlPoint)IDsFromScript.get(F_id);

          if (F_cp==null){
            new ErrDialog(this,"ComponentObjects: null Follower in processCoupledCPTbls, please report this bug" , false).show();
          }
          else {
            // a cloned control point is replaced by its original
            if (ClonedOriginData.get(F_cp.CP_HashKey)!=null){
              F_cp=(ControlPoint)ClonedOriginData.get(F_cp.CP_HashKey);
            }

            // The link is made in both directions, the leader adding the follower and the follower
            // recording its leader, and both then take their default colours.
            leader_cp.addFollower(F_cp);
            leader_cp.setDefaultColor();
            F_cp.makeFollower(leader_cp);
            F_cp.setDefaultColor();
          }
        }
      }
    } // end while e.hasMoreElements()

    // clear the tables
    LeaderCPs = new Hashtable ();
    // Clearing every table and resetting HashKey to 0 means the next script load starts from empty
    // tables, so its keys and ids cannot meet links from an earlier load.
    LeaderFollowers = new Hashtable ();
    HashKey = 0;
    IDsFromScript = new Hashtable ();
    ClonedOriginData = new Hashtable ();
  } // end processCoupledCPTbls


  /**
   * Asks each component in vector order for the named control point's x or y, chosen by wantX, and
   * returns the first non-null value; null when no component knows the name.
   */
  public Double getCoordOfCP(String cpName, boolean wantX){
	   int i,cnt;
	   Double coord;
	   cnt=GetCompNr();

	   for(i=0;i<cnt;i++){

		 coord = ((ComponentSuper)CompObjsVect.elementAt(i)).getCoordOfCP(cpName,wantX);
		 if (coord!= null) return(coord);
	     }
	   return null;
	 }


/**
 * Holds only components that passed notEmpty in AddObject, in the order added; this order decides
 * hit-test priority and save order.
 */
public Vector CompObjsVect = new Vector();
/**
 * The top-level selection, set by AddObject and MouseSelected; it may be null.
 */
public ComponentSuper SelectedComponent;
/**
 * The part inside SelectedComponent that was last hit, or the component itself right after a
 * top-level selection.
 */
public ComponentSuper SelectedSubComponent;

private int OpenCnt     		     = 0;
private int BandCnt     		     = 0;
private int FilledCnt   		     = 0;

// These counters are only used to give new components a new unique name
private int FixedOpenPolyCnt    = 0;
/**
 * Nothing in this class lowers or resets these counters, so deleting a component does not free its
 * number for reuse.
 */
private int FixedClosedPolyCnt  = 0;
private int FixedClosedFilledPolyCnt  = 0;
private int OpenBodyPolyCnt                = 0;
private int ClosedBodyPolyCnt              = 0;
private int ClosedFilledBodyPolyCnt                = 0;
private int AnimatedOpenPolyCnt               = 0;
private int AnimatedClosedPolyCnt             = 0;
private int AnimatedClosedFilledPolyCnt             = 0;
private int FixedNotFilledEllipseCnt = 0;
private int FixedFilledEllipseCnt = 0;
private int AnimatedNotFilledEllipseCnt = 0;
private int AnimatedFilledEllipseCnt = 0;
private int CompositeTestCnt            = 0;
private int SkeletonEdgesAnimatedClosedCnt            = 0;
private int SkeletonEdgesAnimatedOpenCnt            = 0;
private int OutsideEdgesAnimatedBandCnt            = 0;
private int InsideEdgesAnimatedBandCnt            = 0;
private int SkeletonPointsAnimatedClosedCnt            = 0;
private int SkeletonPointsAnimatedOpenCnt            = 0;
private int OutsidePointsAnimatedBandCnt            = 0;
private int InsidePointsAnimatedBandCnt            = 0;
private int OpenFreeDrawingCnt         = 0;
private int ClosedFreeDrawingCnt       = 0;
private int ClosedFilledFreeDrawingCnt = 0;
private int Mouth4ExtCnt         				= 0;
private int Mouth8ExtCnt         				= 0;
private int Mouth4IntCnt         				= 0;
private int Lbrow1Cnt         					= 0;
private int Rbrow1Cnt         					= 0;
private int Lbrow3Cnt         					= 0;
private int Rbrow3Cnt         					= 0;
private	int EyeCnt         			                = 0;
private int ExternalImageCnt    = 0;

private int UserDefinedCompositeCnt    = 0;
private int SkeletonPolyCnt    = 0;

/**
 * Filled by addToCoupledLeader while a script is read and emptied by processCoupledCPTbls;
 * LeaderFollowers below uses the same keys.
 */
public Hashtable LeaderCPs = new Hashtable();
public Hashtable LeaderFollowers = new Hashtable();
/**
 * The next key that addToCoupledLeader will use.
 */
public int HashKey = 0;
/**
 * Maps both the hor_id and the vert_id of each control point read from a script to that point.
 */
public Hashtable IDsFromScript = new Hashtable();

/**
 * Maps a clone's CP_HashKey to the control point it was cloned from.
 */
public Hashtable ClonedOriginData = new Hashtable();
/**
 * Replaced with an empty table by saveBeforeTest and by restoreAfterTest.
 */
protected Hashtable CopiedTestCPs = new Hashtable();

 }
