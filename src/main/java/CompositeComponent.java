/*
 * Implements a drawing component that owns an ordered list of child components and passes most
 * operations on to them: imaging, hit tests, transforms, animation parameters, ID export and
 * saving. Usually it combines the children's work with its own handling through super. Hit tests
 * return the first non-null child answer and then fall back to the base class, while selection
 * searches run from the last child backward. Three fields hold the sub-selection state. editMenu
 * or InitSubSelecting starts the choosing, isSelectedSub or isSelectedInsideSub with fromEdit
 * fixes a child, and edit and mouse events then go to that child until EditStop or EndSubSelection
 * clears the state. Animation runs in three steps: idHash builds the parameter tables,
 * processAnimArgs applies each frame's values, and draw(true) renders the children layer by layer.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.BufferedWriter;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

public class CompositeComponent extends ComponentSuper {
  /**
   * Holds the direct children; every access casts to ComponentSuper, so any other element type
   * throws ClassCastException. Order matters: within a layer, later children are drawn over
   * earlier ones, forward hit tests favour earlier children, and selection searches favour later
   * ones.
   */
  protected Vector Components = new Vector();
  /**
   * True while the user is choosing a child. drawSubSelect keeps showing all child outlines while
   * it is set, and SubeditMenu clears it once the chosen child takes over editing.
   */
  protected boolean SubCompSelecting = false;
  /**
   * Set only by isSelectedSub or isSelectedInsideSub when fromEdit is true. Most routing below
   * checks both this flag and SubCompSelected for null.
   */
  protected boolean SubCompIsSelected = false;
  /**
   * Can be assigned while SubCompIsSelected stays false, because the selection searches store it
   * even when fromEdit is false. whichSubComp hides it in that case.
   */
  protected ComponentSuper SubCompSelected = null;
  /**
   * Created eagerly, so edit calls reach it without a null check. EditCleanUp still guards against
   * null.
   */
  protected PolygonEditor PE = new PolygonEditor();
  protected SubSelectDialog SD = null;
  /**
   * Receives the menu returned by the chosen child's editMenu in SubeditMenu and is disposed in
   * EditStop. This class's own editMenu resets it to null rather than storing its menu here.
   */
  protected EditMenu EM = null;

  /**
   * Passes every argument except CompositeV to the base constructor and sets isComposite.
   * Components starts empty.
   */
  public CompositeComponent(Image im, Canvas ca, VisibilityControl vc, boolean changed_in_ed, int ctpm,
      CurvePolyData org, ControlPoint ow, boolean in_upd, Color ins, Color hol, DynAnimScale DyAnSc,
      SyncCounter sc, AnimationCurves code, ComponentThreadObjects ObjParent, String name, Vector CompositeV) {

    super(im, ca, vc, changed_in_ed, ctpm, org, ow, in_upd, ins, hol, DyAnSc, sc, code, ObjParent, name);
    isComposite = true;
  }

  public void sendColorToPicker(int kind) {
		if (CommonStaticVars.UserLevel == 4)
			System.out.println("CompositeComponent sendColorToPicker");
    // forwarded to the selected subcomponent, if any
    if (SubCompIsSelected) {
      SubCompSelected.sendColorToPicker(kind);
    }
  }

  public void drawToImage(Image Incr) {
		if (CommonStaticVars.UserLevel == 4)
			System.out.println("CompositeComponent " + MyName + " drawToImage " + TestCnt);
    // Im and every child's image are set before drawAnimFrame, because draw(true) takes its
    // Graphics from Im on this component and on each child.
    Im = Incr;
    int i, nrC = Components.size();

    for (i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).setImage(Incr);
    }
    drawAnimFrame();
  }

  public void setCompositeParent() {
    int i, nrC = Components.size();

    // Only direct children receive this as their parent; the no-argument form is not called on
    // them here.
    for (i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).setCompositeParent(this);
    }
  }

  public void setImage(Image im) {
    Im = im;
    int i, nrC = Components.size();
    for (i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).setImage(im);
    }
  }

  public void zeroImage() {
    Im = null;
    int i, nrC = Components.size();
    for (i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).zeroImage();
    }
  }

  // is the point (x, y) in some control box?
  public ControlPoint whichControl(int x, int y) {
    ControlPoint pt = null;
    int i, nrC = Components.size();
    for (i = 0; i < nrC; i++) {
      pt = ((ComponentSuper)Components.elementAt(i)).whichControl(x, y);
      if (pt != null) {
        return pt;
      }
    }
    return super.whichControl(x, y);
  }

  // is the point (x, y) in some point-cluster?
  public FixedPoint whichPoint(int x, int y) {
    FixedPoint pt = null;
    int i, nrC = Components.size();
    for (i = 0; i < nrC; i++) {
      pt = ((ComponentSuper)Components.elementAt(i)).whichPoint(x, y);
      if (pt != null) {
        return pt;
      }
    }
    return super.whichPoint(x, y);
  }

  /**
   * Same first-match order as whichControl: children first, the composite's own points last.
   */
  public FixedPoint whichFixedPoint(int x, int y) {
    FixedPoint pt = null;
    int i, nrC = Components.size();
    for (i = 0; i < nrC; i++) {
      pt = ((ComponentSuper)Components.elementAt(i)).whichFixedPoint(x, y);
      if (pt != null) {
        return pt;
      }
    }
    return super.whichFixedPoint(x, y);
  }

  // which component (this, a subcomponent or a sub-subcomponent...)
  // contains the point (x, y)?
  public ComponentSuper whichComp(int x, int y) {
    ComponentSuper comp = null;
    int i, nrC = Components.size();
    for (i = 0; i < nrC; i++) {
      comp = ((ComponentSuper)Components.elementAt(i)).whichComp(x, y);
      if (comp != null) {
        return comp;
      }
    }
    return super.whichComp(x, y);
  }

  /**
   * Children copy before the composite itself. Their returned vectors are discarded, and only the
   * composite's own vector from super is returned.
   */
  public Vector copyOutsideAndOrg() {
    int i, nrC = Components.size();
    for (i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).copyOutsideAndOrg();
    }

    return super.copyOutsideAndOrg();
  }

  /**
   * Unlike copyOutsideAndOrg, the composite copies first and then each child.
   */
  public void copyOutsideAndOrgTmp() {
    super.copyOutsideAndOrgTmp();

    int i, nrC = Components.size();
    for (i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).copyOutsideAndOrgTmp();
    }
  }

  public void copyOutsideAndOrgBeforeTest() {
    super.copyOutsideAndOrgBeforeTest();

    int i, nrC = Components.size();
    for (i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).copyOutsideAndOrgBeforeTest();
    }
  }

  public void restoreOutsideAndOrgAfterTest() {
    super.restoreOutsideAndOrgAfterTest();
    int i, nrC = Components.size();
    for (i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).restoreOutsideAndOrgAfterTest();
    }
  }

  /**
   * The same LeftDown anchor and factors go to every level, so the whole tree scales about one
   * point rather than about each child's own origin.
   */
  public void scaleGlobal(ControlPoint LeftDown, float scaleHor, float scaleVert) {
    super.scaleGlobal(LeftDown, scaleHor, scaleVert);
    int i, nrC = Components.size();
    for (i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).scaleGlobal(LeftDown, scaleHor, scaleVert);
    }
  }

  /**
   * Ends scaling on the composite first, then on each child.
   */
  public void scaleEnd() {
    super.scaleEnd();
    int i, nrC = Components.size();
    for (i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).scaleEnd();
    }
  }

  // initialize arguments used in animation.
  public void initAnimArgs() {
    initAnimArgs(DisplTable);
    int i, nrC = Components.size();
    for (i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).initAnimArgs();
    }
  }

  /**
   * When a child is selected, only that child is mirrored, through the one-argument overload.
   * Otherwise every child is mirrored about line n. In both cases the composite's own origin and
   * its four limits are reflected afterward. horVert equal to 23 reflects y, and any other value
   * reflects x.
   */
  public void mirror(int horVert, int n) {
		if (CommonStaticVars.UserLevel == 4)
			System.out.println("CompositeComponent " + MyName + " mirror plane " + n);
    int i, limitIx, nrC;
    ComponentSuper comp;
    Vector Limits;
    if (SubCompIsSelected && SubCompSelected != null) {
      SubCompSelected.mirror(horVert);
    } else {
      comp = null;
      nrC = Components.size();
      for (i = 0; i < nrC; i++) {
        comp = (ComponentSuper)(Components.elementAt(i));
        if (horVert == 23) {
          comp.mirror(horVert, n);
        } else {
          comp.mirror(horVert, n);
        }
      }
    }
    Limits = Org.getLimits();
    if (horVert == 23) {
      // Reflection about n moves a coordinate by -2 * (coord - n). For example, Org.y = 50 and n =
      // 40 give offs = 10 and a shift of -20, so the origin lands at 30, the same distance on the
      // other side of 40.
      int offs = Org.y - n;
			if (CommonStaticVars.UserLevel == 4)
				System.out.println("CompositeComponent " + MyName + " offs " + offs);
      incrOrgY(-2 * offs);
      // Expects getLimits to hold at least four Points; indices 0 to 3 each shift by the same -2 *
      // offs as the origin.
      for (limitIx = 0; limitIx <= 3; limitIx++) {
        Org.setLimit(((Point)Limits.elementAt(limitIx)).x,
            ((Point)Limits.elementAt(limitIx)).y - 2 * offs,
            limitIx);
      }
    } else {
      int offs = Org.x - n;
			if (CommonStaticVars.UserLevel == 4)
				System.out.println("CompositeComponent " + MyName + " offs " + offs);
      incrOrgX(-2 * offs);
      for (limitIx = 0; limitIx <= 3; limitIx++) {
        Org.setLimit(((Point)Limits.elementAt(limitIx)).x - 2 * offs,
            ((Point)Limits.elementAt(limitIx)).y,
            limitIx);
      }
    }
  }

  protected void draw(boolean anim_draw) {
    ComponentSuper LCS;
    int i, pt_id;
    // Only animation drawing is skipped for an invisible composite; edit drawing always proceeds.
    if (anim_draw && inVisible()) {
			if (CommonStaticVars.UserLevel == 4)
				System.out.println("CompositeComponent " + MyName + " draw; inVisible");
      return;
    }
    super.draw(anim_draw);
    Graphics tmpIm;
    if (anim_draw) {
      // Animation frames are drawn into Im, edit frames into the canvas's BufferIm, so Ca must be
      // a FaceCanvas in edit mode.
      tmpIm = Im.getGraphics();
    } else {
      tmpIm = (((FaceCanvas)Ca).BufferIm).getGraphics();
    }
    if (Closed) {
      // Filling applies only to closed outlines. The polygon is filled with HoleColor first and
      // then outlined, so the outline stays visible on top of the fill.
      if (Filled) {
        tmpIm.setColor(HoleColor);
        tmpIm.fillPolygon(createPolygon(OrgCopy, PointsToDraw));
      }
      tmpIm.setColor(OutlineColor);
      tmpIm.drawPolygon(createPolygon(OrgCopy, PointsToDraw));
    } else {
      tmpIm.setColor(OutlineColor);
      tmpIm.drawPolyline(createXpts(OrgCopy, PointsToDraw), createYpts(OrgCopy, PointsToDraw), PointsToDraw.size());
    }

    // Released before any child draws; each child's draw obtains its own Graphics.
    tmpIm.dispose();
    int nrComp = Components.size();
    for (i = 0; i < nrComp; i++) {
      LCS = ((ComponentSuper)Components.elementAt(i));
      // Every child receives this composite's values_changed flag before drawing, whatever its
      // layer.
      LCS.setValuesChanged(values_changed);
    }

    // In edit mode with a chosen child, layers are ignored. The other children are drawn in list
    // order and the chosen one last, so it appears on top.
    if (!anim_draw && SubCompIsSelected) {
      for (i = 0; i < nrComp; i++) {
        if ((ComponentSuper)Components.elementAt(i) != SubCompSelected) {
          ((ComponentSuper)Components.elementAt(i)).draw(false);
        }
      }
      SubCompSelected.draw(false);
      return;
    }
    // draw the subcomponents layer by layer
    for (pt_id = 0; pt_id <= 9; pt_id++) {
      for (i = 0; i < nrComp; i++) {
        LCS = ((ComponentSuper)Components.elementAt(i));
        if (LCS.getLayer() == pt_id) {
          LCS.draw(anim_draw);
        }
      }
    }
  } // draw

  public void drawAnimFrame() {
    draw(true);
  }

  public void drawEditFrame() {
    draw(false);
  }

  public int idHash(Hashtable parH, Hashtable parAH, boolean First) {
    // puts the animated parameters of this component and its subcomponents into parH (current
    // ControlObjects) and parAH (copies of the initial ControlObjects). With First == false new
    // hashtables are created and stored in ControlValues and InitialControlValues; the
    // subcomponents are called with true and continue filling the given hashtables.
    // Returns the number of parameters added.
    ControlObject controlO;
    int i, argCnt = 0, nrComp = Components.size();
		if (!First) {
			parH = ControlValues = new Hashtable(11);
			parAH = InitialControlValues = new Hashtable(11);
		}
		// A follower origin contributes no entries. A composite with both origin axes, dynamic
		// scale and visibility all animated adds 5 entries before its children add theirs.
		if (animatedOrigin && !Org.isFollower()) {
      if (Org.hor) {
        Integer value;
        value = new Integer(Org.hor_id);
				if (CommonStaticVars.UserLevel == 4)
					System.out.println("CompositeComponent HashTAble Origin " + value);
				controlO = new ControlObject(Org.x, 0);
        // Entries are keyed by Integer id. A duplicate id overwrites the earlier entry while
        // argCnt still counts both.
        parH.put(value, controlO);
        // parAH gets clone() rather than the same object, so the initial-value table is kept apart
        // from parH.
        parAH.put(value, controlO.clone());
        argCnt++;
      }
      if (Org.vert) {
        Integer value;
        value = new Integer(Org.vert_id);
				if (CommonStaticVars.UserLevel == 4)
					System.out.println("CompositeComponent HashTAble Origin " + value);
        controlO = new ControlObject(Org.y, 1);
        parH.put(value, controlO);
        parAH.put(value, controlO.clone());
        argCnt++;
      }
    }
    if (isDynAnimated()) {
      Integer value;
      value = new Integer(DyAnSc.hor_id);
			if (CommonStaticVars.UserLevel == 4)
				System.out.println("CompositeComponent HashTable Scale_x " + value);
      controlO = new ControlObject(DyAnSc.x, 0);
      parH.put(value, controlO);
      parAH.put(value, controlO.clone());
      argCnt++;
      value = new Integer(DyAnSc.vert_id);
			if (CommonStaticVars.UserLevel == 4)
				System.out.println("CompositeComponent HashTable Scale_y " + value);
      controlO = new ControlObject(DyAnSc.y, 1);
      parH.put(value, controlO);
      parAH.put(value, controlO.clone());
      argCnt++;
    }
    if (animatedVisibility()) {
      Integer value;
      value = new Integer(Visibility.id);
			if (CommonStaticVars.UserLevel == 4)
				System.out.println("CompositeComponent HashTable Visibility " + value);
      controlO = new ControlObject(Visibility.AnVis, 0);
      parH.put(value, controlO);
      parAH.put(value, controlO.clone());
      argCnt++;
    }
    for (i = 0; i < nrComp; i++) {
      argCnt += ((ComponentSuper)(Components.elementAt(i))).idHash(parH, parAH, true);
      // isAnimated turns true when any direct child is animated and is never reset to false here.
      if (((ComponentSuper)(Components.elementAt(i))).isAnimated) {
        isAnimated = true;
      }
    }
    return argCnt;
  }

  public void incrOrgXRecursively(int incr) {
    // Moves the composite and every descendant by the same amount, with no implicit-shift
    // bookkeeping.
    incrOrgX(incr);
    int nrC = Components.size();
    for (int i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).incrOrgXRecursively(incr);
    }
  }

  public void incrOrgXRecursivelyShift(int incr) {
    // After a child has shifted its own subtree, incr is added to that child's Org.ImplOrgShift_x.
    // Each level thus records the shift imposed by its parent: with incr 5 over three levels, the
    // child and the grandchild each gain 5.
    incrOrgX(incr);
    int nrC = Components.size();
    for (int i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).incrOrgXRecursivelyShift(incr);
      ((ComponentSuper)Components.elementAt(i)).Org.ImplOrgShift_x += incr ;
    }
  }

  public void incrOrgXRecursivelyG(int incr) {
    // Uses the G variant for the composite's own origin but the Shift recursion for the children;
    // processAnimArgs moves origins through this method.
    incrOrgXG(incr);
    int nrC = Components.size();
    for (int i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).incrOrgXRecursivelyShift(incr);
      ((ComponentSuper)Components.elementAt(i)).Org.ImplOrgShift_x += incr ;
    }
  }

  public void incrOrgXRecursivelyGNoShift(int incr) {
    // Moves the composite with incrOrgXG and the descendants with plain recursion, leaving every
    // ImplOrgShift_x unchanged.
    incrOrgXG(incr);
    int nrC = Components.size();
    for (int i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).incrOrgXRecursively(incr);
    }
  }

  public void incrOrgYRecursively(int incr) {
    // Vertical counterpart of incrOrgXRecursively.
    incrOrgY(incr);
    int nrC = Components.size();
    for (int i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).incrOrgYRecursively(incr);
    }
  }

  public void incrOrgYRecursivelyShift(int incr) {
    // Vertical counterpart of incrOrgXRecursivelyShift; each child's ImplOrgShift_y accumulates
    // incr after it has shifted.
    incrOrgY(incr);
    int nrC = Components.size();
    for (int i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).incrOrgYRecursivelyShift(incr);
      ((ComponentSuper)Components.elementAt(i)).Org.ImplOrgShift_y += incr ;
    }
  }

  public void incrOrgYRecursivelyG(int incr) {
    // Vertical counterpart of incrOrgXRecursivelyG.
    incrOrgYG(incr);
    int nrC = Components.size();
    for (int i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).incrOrgYRecursivelyShift(incr);
      ((ComponentSuper)Components.elementAt(i)).Org.ImplOrgShift_y += incr ;
    }
  }

  public void incrOrgYRecursivelyGNoShift(int incr) {
    // Vertical counterpart of incrOrgXRecursivelyGNoShift.
    incrOrgYG(incr);
    int nrC = Components.size();
    for (int i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).incrOrgYRecursively(incr);
    }
  }

  public void multScaleRecursively(double x, double y) {
    // applies the scale factors to this component and recursively to all subcomponents.
    DyAnSc.multScale(x, y);
    int i, nrC = Components.size();
    for (i = 0; i < nrC; i++) {
      ((ComponentSuper)Components.elementAt(i)).multScaleRecursively(x, y);
    }
  }

  public boolean containsLeader() {
    // Short-circuits: returns true on the composite's own leader before looking at any child, then
    // stops at the first child subtree that reports one.
    if (super.containsLeader()) {
      return true;
    }
    int i, nrC = Components.size();
    for (i = 0; i < nrC; i++) {
      if (((ComponentSuper)Components.elementAt(i)).containsLeader()) {
        return true;
      }
    }
    return false;
  }

  public boolean containsFollower() {
    // Same short-circuit order as containsLeader, for followers.
    if (super.containsFollower()) {
      return true;
    }
    int i, nrC = Components.size();
    for (i = 0; i < nrC; i++) {
      if (((ComponentSuper)Components.elementAt(i)).containsFollower()) {
        return true;
      }
    }
    return false;
  }

  public Vector GetFollowersInClass() {
    // Construct a vector containing the followers in OutsidePolyPoints.
    Vector Followers = new Vector();
    ControlPoint pt;
    int i, nrP = OutsidePolyPoints.size();
    Vector SubComps = null;
    // Result order is the composite's origin, then its own outline control points, then each
    // child's list appended depth-first.
    if (Org.isFollower()) {
      Followers.addElement(Org);
    }

    for (i = 0; i < nrP; i++) {
      // The test is an exact class-name match, so plain Points and any subclass of ControlPoint
      // are left out.
      if ((OutsidePolyPoints.elementAt(i)).getClass().getName().equals("ControlPoint")) {
        pt = (ControlPoint)OutsidePolyPoints.elementAt(i);
        if (pt.isFollower()) {
          Followers.addElement(pt);
        }
      }
    }

    nrP = Components.size();
    for (i = 0; i < nrP; i++) {
      Vector FollowersSub = new Vector();
      FollowersSub = ((ComponentSuper)Components.elementAt(i)).GetFollowersInClass();
      for (int j = 0; j < FollowersSub.size(); j++) {
        Followers.addElement(FollowersSub.elementAt(j));
      }
    }

    return Followers;
  }

  public Vector GetLeadersInClass() {
    // Construct a vector containing the Leaders in OutsidePolyPoints.
    Vector Leaders = new Vector();
    ControlPoint pt;
    int i, nrP = OutsidePolyPoints.size();
    Vector SubComps = null;
    // Same order and class-name filter as GetFollowersInClass, selecting leaders instead.
    if (Org.isLeader()) {
      Leaders.addElement(Org);
    }

    for (i = 0; i < nrP; i++) {
      if ((OutsidePolyPoints.elementAt(i)).getClass().getName().equals("ControlPoint")) {
        pt = (ControlPoint) OutsidePolyPoints.elementAt(i);
        if (pt.isLeader()) {
          Leaders.addElement(pt);
        }
      }
    }

    nrP = Components.size();
    for (i = 0; i < nrP; i++) {
      Vector LeadersSub = new Vector();
      LeadersSub = ((ComponentSuper)Components.elementAt(i)).GetLeadersInClass();
      for (int j = 0; j < LeadersSub.size(); j++) {
        Leaders.addElement(LeadersSub.elementAt(j));
      }
    }

    return Leaders;
  }

  public Vector GetAllControlPtsInClass() {
    // Construct a vector containing Org and all ControlPoints in OutsidePolyPoints.
    Vector Pts = new Vector();
    ControlPoint pt;
    int i, nrP = OutsidePolyPoints.size();
    Vector SubComps = null;
    // Org is always included, whether or not it is animated, ahead of the outline control points
    // and then each child's list.
    Pts.addElement(Org);

    for (i = 0; i < nrP; i++) {
      if ((OutsidePolyPoints.elementAt(i)).getClass().getName().equals("ControlPoint")) {
        Pts.addElement((ControlPoint)OutsidePolyPoints.elementAt(i));
      }
    }

    nrP = Components.size();
    for (i = 0; i < nrP; i++) {
      Vector PtsSub = new Vector();
      PtsSub = ((ComponentSuper)Components.elementAt(i)).GetAllControlPtsInClass();
      for (int j = 0; j < PtsSub.size(); j++) {
        Pts.addElement(PtsSub.elementAt(j));
      }
    }
    return Pts;
  }

  public void processAnimArgs(Hashtable animHash) {
    int nrHor = 0, nrVert = 0;
    ControlObject value;
		if (CommonStaticVars.UserLevel == 4)
			System.out.println("CompositeComponent " + MyName + "processAnimArgs " + TestCnt);
    // Table values are absolute, so the change since the last frame is computed against
    // LastOrgXPar. For example, LastOrgXPar = 100 and a value of 112 give diff 12: the origin and
    // all descendants move by 12, followers move by 12, and LastOrgXPar becomes 112. A missing key
    // leaves both the position and LastOrgXPar unchanged.
    if (animatedOrigin) {
      boolean horAnimated = Org.hor, vertAnimated = Org.vert;
      int diffHor = 0, diffVert = 0;
      if (horAnimated) {
        value = (ControlObject)animHash.get(new Integer(Org.hor_id));
        if (value != null) {
          diffHor = value.I_val - LastOrgXPar;
          // A zero change skips the moves and follower updates, but the value is still stored as
          // the new last value.
          if (diffHor != 0) {
            // implements grouping also:
            incrOrgXRecursivelyG(diffHor);
            if (Org.isLeader()) {
              processXFollowers(Org, value.I_val - LastOrgXPar, -1);
            }
          }
          LastOrgXPar = value.I_val;
        }
      }
      if (vertAnimated) {
        value = (ControlObject)animHash.get(new Integer(Org.vert_id));
        if (value != null) {
          diffVert = value.I_val - LastOrgYPar;
          if (diffVert != 0) {
            incrOrgYRecursivelyG(diffVert);
            if (Org.isLeader()) {
              processYFollowers(Org, value.I_val - LastOrgYPar, -1);
            }
          }
          LastOrgYPar = value.I_val;
        }
      }
    }
    if (isDynAnimated()) {
			if (CommonStaticVars.UserLevel == 4)
				System.out.println("CompositeComponent processAnimArgs: isDynAnimated TRUE");
      value = (ControlObject)animHash.get(new Integer(DyAnSc.hor_id));
      if (value != null) {
				if (CommonStaticVars.UserLevel == 4)
					System.out.println("CompositeComponent DyAnSc.x set to: " + value.D_val);
        DyAnSc.x = value.D_val;
      }
      value = (ControlObject)animHash.get(new Integer(DyAnSc.vert_id));
      if (value != null) {
				if (CommonStaticVars.UserLevel == 4)
					System.out.println("CompositeComponent DyAnSc.y set to: " + value.D_val);
        DyAnSc.y = value.D_val;
      }
      // save_xy runs whenever the scale is animated, even if neither key was present in this
      // frame's table.
      DyAnSc.save_xy();
    }
    if (animatedVisibility()) {
			if (CommonStaticVars.UserLevel == 4)
				System.out.println("CompositeComponent processAnimArgs animatedVisibility TRUE");
      value = (ControlObject)animHash.get(new Integer(Visibility.id));
      if (value != null) {
				if (CommonStaticVars.UserLevel == 4)
					System.out.println("CompositeComponent Visibility.AnVis " + MyName + " set to: " + value.I_val);
        Visibility.AnVis = value.I_val;
      }
    }
    int i, nrSubComps = Components.size();
    for (i = 0; i < nrSubComps; i++) {
      ((ComponentSuper)Components.elementAt(i)).processAnimArgs(animHash);
      // Each child first processes its own table entries. It then receives this composite's
      // current DyAnSc.x and DyAnSc.y, so the parent's scale is applied after the child's own
      // values.
      if (isDynAnimated()) {
				if (CommonStaticVars.UserLevel == 4)
					System.out.println("CompositeComponent DyAnSc for subcomp set too!");
        ((ComponentSuper)Components.elementAt(i)).multScaleRecursively(DyAnSc.x, DyAnSc.y);
      }
    }
  } // processAnimArgs

  public void drawSubSelect() {
    // While choosing, or when nothing is fixed yet, the previous choice is redrawn in edit mode
    // and every child's outline, outline points and origin are shown. If a child is selected while
    // choosing continues, drawOutline highlights it.
    if (!SubCompIsSelected || SubCompSelecting) {
      int i, nrSubComps = Components.size();
      if (SubCompSelected != null) {
        SubCompSelected.drawEditFrame();
      }
      drawOutline(false);
      drawOutlinePoints();
      for (i = 0; i < nrSubComps; i++) {
        ((ComponentSuper)Components.elementAt(i)).drawOrigin();
      }
    } else {
      if (SubCompSelected == null) {
        (new ErrDialog(this, MyName + " drawSubSelect Error! Composite component has no subcomponent selected", false)).show();
      } else {
        // Once the choice is fixed and choosing has ended, drawing passes to the child, so a
        // nested composite shows its own sub-selection.
        SubCompSelected.drawSubSelect();
      }
    }

  }

  public void drawOutline(boolean selected) {
    int i, nrSubComps = Components.size();
    // Only the children's outlines are drawn, never the composite's own. The selected argument is
    // ignored once a child is chosen, because only that child is drawn as selected.
    if (!SubCompIsSelected) {
      for (i = 0; i < nrSubComps; i++) {
        ((ComponentSuper)Components.elementAt(i)).drawOutline(selected);
      }
      return;
    } else {
      for (i = 0; i < nrSubComps; i++) {
        if ((ComponentSuper)Components.elementAt(i) != SubCompSelected) {
          ((ComponentSuper)Components.elementAt(i)).drawOutline(false);
        }
      }
      SubCompSelected.drawOutline(true);
    }
  } // drawOutline

  public void drawOutlinePoints() {
    int nrSubComps = Components.size();
    for (int i = 0; i < nrSubComps; i++) {
      ((ComponentSuper)Components.elementAt(i)).drawOutlinePoints();
    }
  }

  public void drawOutlineCtrlPoints() {
    int nrComp = Components.size();
    for (int i = 0; i < nrComp; i++) {
      ((ComponentSuper)Components.elementAt(i)).drawOutlineCtrlPoints();
    }
  } // drawOutlineCtrlPoints

  public void drawLeaderCtrlPoints() {
    int nrComp = Components.size();
    for (int i = 0; i < nrComp; i++) {
      ((ComponentSuper)Components.elementAt(i)).drawLeaderCtrlPoints();
    }
  } // drawLeaderCtrlPoints

  public void drawRotatorsForTesting() {
    // draws rotation possibilities in the outline.
    int i, nrSubComps = Components.size();
    for (i = 0; i < nrSubComps; i++) {
      ((ComponentSuper)Components.elementAt(i)).drawRotatorsForTesting();
    }
  }

  public boolean isAttachedToRotator(FixedPoint fp) {
    // is fp attached to a rotator in one of the subcomponents?
    int i, nrSubComps = Components.size();
    // Only the children are checked; the composite's own rotators are not consulted.
    for (i = 0; i < nrSubComps; i++) {
      if (((ComponentSuper)Components.elementAt(i)).isAttachedToRotator(fp)) {
        return true;
      }
    }
    return false;
  }

  public ComponentSuper isAttachedToRotator(int x, int y) {
    // returns the first subcomponent reporting a rotator attachment at (x, y), or null
    ComponentSuper comp;
    int i, nrSubComps = Components.size();
    for (i = 0; i < nrSubComps; i++) {
      // The returned component is whatever the child reports, which can be deeper than a direct
      // child.
      comp = ((ComponentSuper)Components.elementAt(i)).isAttachedToRotator(x, y);
      if (comp != null) {
        return comp;
      }
    }
    return null;
  }

  public void drawOrigin() {
    super.drawOrigin();
    int i, nrSubComps = Components.size();
    for (i = 0; i < nrSubComps; i++) {
      ((ComponentSuper)Components.elementAt(i)).drawOrigin();
    }
  }

  public boolean isSelected(Point pt, boolean asSubComp) {
    int i, nrComp = 0;
    nrComp = Components.size();
    // True only through a child; the composite's own outline is never tested here. Children are
    // checked in forward order.
    for (i = 0; i < nrComp; i++) {
      if (((ComponentSuper)Components.elementAt(i)).isSelected(pt, asSubComp)) {
        return true;
      }
    }
    return false;
  }

  public ComponentSuper isSelectedSub(Point pt, boolean fromEdit) {
    int i, nrComp = 0;
    nrComp = Components.size();
    for (i = 0; i < nrComp; i++) {
      // Children are queried with fromEdit false, so only this level records a selection. The
      // direct child is stored and returned, not the deeper match it found.
      if (((ComponentSuper)Components.elementAt(i)).isSelectedSub(pt, false) != null) {
        if (fromEdit) {
          SubCompIsSelected = true;
        }
        SubCompSelected = (ComponentSuper)Components.elementAt(i);
        return SubCompSelected;
      }
    }
    return null;
  }

  public boolean isSelectedInside(Point pt) {
    // with the method is meant: point inside polygon
    int i = 0, nrComp = 0;

    // go backwards -- look first on the most recently added component!
    nrComp = Components.size();
    // Children are asked through isSelected with asSubComp false, starting with the last child.
    for (i = nrComp - 1; i >= 0; i--) {
      if (((ComponentSuper)Components.elementAt(i)).isSelected(pt, false)) {
        return true;
      }
    }
    return false;
  }

  public ComponentSuper isSelectedInsideSub(Point pt, boolean fromEdit) {
    // with the method is meant: point inside polygon
    int i = 0, nrComp = 0;

    // go backwards -- look first on the most recently added component!
    nrComp = Components.size();
    for (i = nrComp - 1; i >= 0; i--) {
      // Searches from the last child back and returns the direct child, so a nested match is
      // reported as its top-level ancestor at this level.
      if (((ComponentSuper)Components.elementAt(i)).isSelectedInsideSub(pt, false) != null) {
        if (fromEdit) {
          SubCompIsSelected = true;
        }
        SubCompSelected = (ComponentSuper)Components.elementAt(i);
        return SubCompSelected;
      }
    }
    return null;
  }

  public ComponentSuper isControlNotFollower(Point pt) {
    // returns the component owning a control point at pt that is not a follower;
    // checks this class and recursively down the class-structure
    if (animatedOrigin && onOrg(pt) && !Org.isFollower()) {
      return this;
    }
    int i, x, y, px, py, nrOutsidePts = OutsidePolyPoints.size();
    x = pt.x;
    y = pt.y;
    int saveI = -1, saveJ = -1;
    for (i = 0; i < nrOutsidePts; i++) {
      if ((OutsidePolyPoints.elementAt(i)).getClass().getName().equals("ControlPoint")) {
        // Outline points are stored relative to Org. The box test uses strict inequalities, so a
        // hit must lie within 3 pixels on each axis. For a point at (15, 10), a click at (18, 13)
        // hits and one at (19, 10) misses.
        px = Org.x + ((Point)OutsidePolyPoints.elementAt(i)).x;
        py = Org.y + ((Point)OutsidePolyPoints.elementAt(i)).y;
        if (px - 4 < x && x < px + 4 && py - 4 < y && y < py + 4) {
          if (!((ControlPoint)OutsidePolyPoints.elementAt(i)).isFollower()) return this;
        }
      }
    }
    int nrComp;
    nrComp = Components.size();
    // Children are searched last first, and the first child reporting a non-follower control wins.
    for (i = nrComp - 1; i >= 0; i--) {
      ComponentSuper controlnf = ((ComponentSuper)Components.elementAt(i)).isControlNotFollower(pt);
      if (controlnf != null) {
        return controlnf;
      }
    }
    return null;
  }

  public void drag(int x, int y) {
    // Drags the composite and every child by the same arguments. CenterOrigin calls super.drag
    // directly to avoid this forwarding, so only the composite itself moves there.
    super.drag(x, y);
    int i, nrSubComps = Components.size();
    for (i = 0; i < nrSubComps; i++) {
      ((ComponentSuper)Components.elementAt(i)).drag(x, y);
    }
  }

  public int getMPEGGROUP(int MPEGGRP) {
    // assigns the MPEG group to this component, its control points and all subcomponents
    MPEGGROUP = MPEGGRP;
		if (CommonStaticVars.UserLevel == 4)
			System.out.println("CompositeComponent MPEGGROUP: " + MPEGGRP);
    if (animatedOrigin) {
      Org.setMPEGGRP(MPEGGRP);
    }
    if (isDynAnimated()) {
      DyAnSc.setMPEGGRP(MPEGGRP);
    }
    int i, nrOrip = OutsidePolyPoints.size();
    for (i = 0; i < nrOrip; i++) {
      if ((OutsidePolyPoints.elementAt(i)).getClass().getName().equals("ControlPoint")) {
        ((ControlPoint)OutsidePolyPoints.elementAt(i)).setMPEGGRP(MPEGGRP);
      }
    }
    int nrComp = Components.size();
    for (i = 0; i < nrComp; i++) {
      ((ComponentSuper)Components.elementAt(i)).getMPEGGROUP(MPEGGRP);
    }
    return MPEGGRP;
  }

  public int addNptsRecursively() {
    int result = 0;
    int nrP = OutsidePolyPoints.size();
    // Excludes the last stored point of a closed outline, matching addOutsideXRecursively and
    // addOutsideYRecursively so the mean divides the same set of points. A closed outline of 5
    // stored points counts 4.
    if (Closed && nrP > 0) {
      nrP--;
    }
    result += nrP;
    int nrComp = Components.size();
    for (int i = 0; i < nrComp; i++) {
      result += ((ComponentSuper)Components.elementAt(i)).addNptsRecursively();
    }
    return result;
  }

  public int addOutsideXRecursively() {
    int result = 0, polPtr;
    int nrP = OutsidePolyPoints.size();
    if (Closed && nrP > 0) {
      nrP--;
    }
    for (polPtr = 0; polPtr < nrP; polPtr++) {
      // Adds Org.x to each point, so the sum is in absolute coordinates, comparable across
      // children with different origins.
      result += ((Point)OutsidePolyPoints.elementAt(polPtr)).x + Org.x;
    }
    int nrComp = Components.size();
    for (int i = 0; i < nrComp; i++) {
      result += ((ComponentSuper)Components.elementAt(i)).addOutsideXRecursively();
    }
    return result;
  }

  public int addOutsideYRecursively() {
    int result = 0, polPtr;
    int nrP = OutsidePolyPoints.size();
    if (Closed && nrP > 0) {
      nrP--;
    }
    for (polPtr = 0; polPtr < nrP; polPtr++) {
      // Same exclusion and absolute conversion as the x sum, on y.
      result += ((Point)OutsidePolyPoints.elementAt(polPtr)).y + Org.y;
    }
    int nrComp = Components.size();
    for (int i = 0; i < nrComp; i++) {
      result += ((ComponentSuper)Components.elementAt(i)).addOutsideYRecursively();
    }
    return result;
  }

  public void CenterOrigin() {
    // Returns without moving anything when there are no children, even if the composite has
    // outline points of its own.
    if (Components.size() <= 0) return;
    int i = 0, j = 0, sum_x = 0, sum_y = 0, nrPts = 0;
    sum_x = addOutsideXRecursively();
    sum_y = addOutsideYRecursively();
    nrPts = addNptsRecursively();
    if (nrPts > 0) {
      // move the origin to the mean of all outline points
      int dx = (sum_x / nrPts) - Org.x;
      int dy = (sum_y / nrPts) - Org.y;
			if (CommonStaticVars.UserLevel == 4)
				System.out.println("CompositeComponent dx " + dx + " dy " + dy);
      super.drag(dx, dy);
    }
  }

  public void EditCleanUp() {
		if (CommonStaticVars.UserLevel == 4)
			System.out.println("CompositeComponent EditCleanUp");
    if (PE != null) PE.CleanUp();
    int i;
    // The size is re-read on every pass, so the loop visits every child present at each step.
    for (i = 0; i < Components.size(); i++) {
      ((ComponentSuper)Components.elementAt(i)).EditCleanUp();
    }
  }

  public void EditInit(int EditCode) {
    // Marked as changed and any existing CPCP disposed, whatever the code, before dispatching.
    changed_in_editor = true;
		if (CommonStaticVars.UserLevel == 4)
			System.out.println("CompositeComponent " + MyName + " EditInit called");
    if (CPCP != null) CPCP.DISPOSE();
    // Code 38 always goes to PE for the composite itself, even while a child is selected.
    if (EditCode == 38) {
			if (CommonStaticVars.UserLevel == 4)
				System.out.println("CompositeComponent EditInit DELETEBODYPOLY " + MyName);
      PE.EditInit(this, EditCode, Closed);
    }
    else if (SubCompIsSelected && SubCompSelected != null) {
			if (CommonStaticVars.UserLevel == 4)
				System.out.println("CompositeComponent SubComp");
      SubCompSelected.EditInit(EditCode);
    }
    else {
			if (CommonStaticVars.UserLevel == 4)
				System.out.println("CompositeComponent No SubComp");
      // Codes 16, 17, 19 and 32 match bits that editMenu sets only when animatedOrigin is true,
      // and code 20 only when isDynAnimated. Codes not listed here do nothing.
      if (EditCode == 20) {
        DyAnSpec = new DynAnimScaleSpecifier(this, DyAnSc);
        DyAnSpec.show();
      } else if (EditCode == 28) {
        Vc = new VisibilitySpecifier(this);
        Vc.show();
      } else if (EditCode == 32) {
        CPCP = new ControlPointCoupler();
      } else if (EditCode == 16 || EditCode == 19 || EditCode == 17) {
        PE.EditInit(this, EditCode, Closed);
      } else if (EditCode == 18) {
        MP = new MPEGGROUPSpecifier(this, ((FaceCanvas)Ca).EditorParent);
        MP.show();
      } else if (EditCode == 21 || EditCode == 22 || EditCode == 30 || EditCode == 391 ||
          EditCode == 392 || EditCode == 40 || EditCode == 50) {
				if (CommonStaticVars.UserLevel == 4)
					System.out.println("CompositeComponent EditInit Scaling/Testing/etc");
        PE.EditInit(this, EditCode, Closed);
      }
    }
  }

  public void EditStop(int EditCode) {
		if (CommonStaticVars.UserLevel == 4)
			System.out.println("CompositeComponent EditStop " + MyName);

    // A nested composite asks its parent to recentre before the selected child stops editing; a
    // top-level one resets the canvas state to 0 instead.
    if (CompositeParent != null) {
      CompositeParent.CenterOrigin();
    } else {
      ((FaceCanvas)Ca).SetState(FaceCanvas.UNDEFINED);
    }

    if (SubCompIsSelected && SubCompSelected != null) {
      SubCompSelected.EditStop(EditCode);
    }
    // A nested composite returns its parent to sub-selection mode with canvas state 3 and makes
    // the parent the selected component, leaving its own selection fields as they were. Only a
    // top-level composite clears its selection.
    if (CompositeParent != null) {
      ((FaceCanvas)Ca).SetState(FaceCanvas.SUBSELECTING);
      CompositeParent.InitSubSelecting();
      (((FaceCanvas)Ca)).CompObjs.SetSelectedComponent(CompositeParent);
    } else {
      SubCompSelecting = false;
      SubCompIsSelected = false;
      SubCompSelected = null;
    }
    // EM, SD and ClPi are disposed only when set; the fields keep their references afterward.
    if (EM != null) EM.dispose();
    if (SD != null) SD.dispose();
    if (ClPi != null) ClPi.dispose();
  }

  public EditMenu editMenu() {
    EM = null;
    // Opening the menu restarts choosing, so any previous child selection is dropped.
    SubCompSelecting = true;
    SubCompIsSelected = false;
    SubCompSelected = null;
    ((FaceCanvas)Ca).SetState(FaceCanvas.EDITING);
    BitSet Bt = new BitSet();

    // These entries are always enabled; the ones below depend on animatedOrigin and isDynAnimated.
    Bt.set(28);
    Bt.set(21);
    Bt.set(22);
    Bt.set(23);
    Bt.set(24);
    if (animatedOrigin) {
      Bt.set(16);
      Bt.set(19);
      Bt.set(17);
      Bt.set(32);
    }
    if (isDynAnimated()) {
      Bt.set(20);
    }
    Bt.set(4);
    Bt.set(5);
    Bt.set(52);
    Bt.set(29);
    EditMenu menu = new EditMenu((FaceCanvas)Ca, Bt, this);
    menu.show();
    return menu;
  }

  public void InitSubSelecting() {
    SubCompSelecting = true;
    SubCompIsSelected = false;
    SubCompSelected = null;
    (((FaceCanvas)Ca)).CompObjs.SetSelectedSubComponent(this);
  }

  public void EndSubSelection() {
    SubCompSelecting = false;
    SubCompIsSelected = false;
    SubCompSelected = null;
  }

  public boolean IsSubSelecting() {
    return SubCompSelecting;
  }

  public EditMenu SubeditMenu() {
    // When no child is selected, returns whatever EM currently holds, which editMenu resets to
    // null.
    if (SubCompIsSelected && SubCompSelected != null) {
			// the subcomponent will keep the editing
      SubCompSelecting = false;
      EM = SubCompSelected.editMenu();
    }
    return EM;
  }

  public void DeleteSelectedSubComp() {
    // first: delete all followers of the leaders in
    // the desc. structure, and delete all leaders of
    // the same.
    if (SubCompIsSelected && SubCompSelected != null) {
      // Only a direct child can be removed. When SubCompSelected is not in Components, indexOf
      // gives -1 and nothing changes.
      int arno = Components.indexOf(SubCompSelected);
      if (arno != -1) {
        Vector Fols = SubCompSelected.GetFollowersInClass();
        int i;
        ControlPoint fol = new ControlPoint(0, 0);
        ControlPoint lead = new ControlPoint(0, 0);

        // Followers inside the subtree are unlinked from their leaders, which may lie outside it.
        // A leader left with no followers returns to its default color.
        for (i = Fols.size() - 1; i >= 0; i--) {
          fol = (ControlPoint)Fols.elementAt(i);
          lead = fol.getLeader();
          lead.removeFollower(fol);
          fol.makeIndependent();
          if (!lead.isLeader()) {
            lead.setDefaultColor();
          }
        }
        Vector Leads = SubCompSelected.GetLeadersInClass();
        // Every follower of a leader inside the subtree is detached by clearing its fields
        // directly, wherever that follower lives, and the leader's list is replaced with an empty
        // vector.
        for (i = Leads.size() - 1; i >= 0; i--) {
          lead = (ControlPoint)Leads.elementAt(i);
          int j;
          Vector followers = lead.followers;
          for (j = followers.size() - 1; j >= 0; j--) {
            fol = (ControlPoint)followers.elementAt(j);
            fol.follows = false;
            fol.leader = null;
          }
          lead.followers = new Vector();
          lead.leads = false;
          if (!lead.isLeader()) {
            lead.setDefaultColor();
          }
        }
        // Removal happens only after all links are cleared, and the child is disposed after
        // SubCompIsSelected is reset.
        Components.removeElementAt(arno);
        SubCompIsSelected = false;
        SubCompSelected.dispose();
        SubCompSelected = null;
      }
    }
  }

  public void EditPtsMClicked(int x, int y, ControlPoint Org, int ctpm) {
    if (SubCompIsSelected && SubCompSelected != null) {
      // The Org parameter shadows the field. The selected child receives its own Org rather than
      // the argument, while PE receives the argument.
      SubCompSelected.EditPtsMClicked(x, y, SubCompSelected.Org, ctpm);
    } else if (ctpm == 32) {
      (CPCP).PtClicked(x, y, this);
    } else {
      // The composite's own OutsidePolyPoints are edited, not any child's.
      PE.EditPolygonClicked(x, y, OutsidePolyPoints, Org, ctpm);
    }
  }

  public void EditPtsMEntered(int x, int y, ControlPoint Org, int ctpm) {
    // Same routing as EditPtsMClicked, without the ctpm 32 branch.
    if (SubCompIsSelected && SubCompSelected != null) {
      SubCompSelected.EditPtsMEntered(x, y, SubCompSelected.Org, ctpm);
    } else {
      PE.EditPolygonEntered(x, y, OutsidePolyPoints, Org, ctpm);
    }
  }

  public void EditPtsMExited(int x, int y, ControlPoint Org, int ctpm) {
    // Same routing as EditPtsMEntered, for mouse exit.
    if (SubCompIsSelected && SubCompSelected != null) {
      SubCompSelected.EditPtsMExited(x, y, SubCompSelected.Org, ctpm);
    } else {
      PE.EditPolygonExited(x, y, OutsidePolyPoints, Org, ctpm);
    }
  }

  public void EditPtsMPressed(int x, int y, ControlPoint Org, int ctpm) {
    // Same routing as EditPtsMEntered, for mouse press.
    if (SubCompIsSelected && SubCompSelected != null) {
      SubCompSelected.EditPtsMPressed(x, y, SubCompSelected.Org, ctpm);
    } else {
      PE.EditPolygonPressed(x, y, OutsidePolyPoints, Org, ctpm);
    }
  }

  public void EditPtsMReleased(int x, int y, ControlPoint Org, int ctpm) {
    // Same routing as EditPtsMEntered, for mouse release.
    if (SubCompIsSelected && SubCompSelected != null) {
      SubCompSelected.EditPtsMReleased(x, y, SubCompSelected.Org, ctpm);
    } else {
      PE.EditPolygonReleased(x, y, OutsidePolyPoints, Org, ctpm);
    }
  }

  public void EditPtsMDragged(int x, int y, ControlPoint Org, int ctpm) {
    // Same routing as EditPtsMEntered, for dragging.
    if (SubCompIsSelected && SubCompSelected != null) {
      SubCompSelected.EditPtsMDragged(x, y, SubCompSelected.Org, ctpm);
    } else {
      PE.EditPolygonDragged(x, y, OutsidePolyPoints, Org, ctpm);
    }
  }

  public void EditPtsMMoved(int x, int y, ControlPoint Org, int ctpm) {
    // Same routing as EditPtsMEntered, for mouse movement.
    if (SubCompIsSelected && SubCompSelected != null) {
      SubCompSelected.EditPtsMMoved(x, y, SubCompSelected.Org, ctpm);
    } else {
      PE.EditPolygonMoved(x, y, OutsidePolyPoints, Org, ctpm);
    }
  }

  public void FindMaxId() {
		if (CommonStaticVars.UserLevel == 4)
			System.out.println("CompositeComponen " + MyName + " FindMaxId");
    // The composite is handled before its children, depth-first.
    super.FindMaxId();
    int i;
    for (i = 0; i < Components.size(); i++) {
      ((ComponentSuper)Components.elementAt(i)).FindMaxId();
    }
  }

  public void CreateAndPrintIds(BufferedWriter Bw, boolean AnScript, boolean AnPath,
      boolean mpegPrint, boolean JavaScript) {
    int i;
		if (CommonStaticVars.UserLevel == 4)
			System.out.println("CompositeComponen " + MyName + "CompositeComp CreateAndPrintIds");
    // The composite writes before its children, so Bw receives the tree in depth-first preorder.
    super.CreateAndPrintIds(Bw, AnScript, AnPath, mpegPrint, JavaScript);
    for (i = 0; i < Components.size(); i++) {
      ((ComponentSuper)Components.elementAt(i)).CreateAndPrintIds(Bw, AnScript, AnPath, mpegPrint, JavaScript);
    }
  }

  public void RestoreIDs() {
    // Restores the composite's IDs first, then each child's recursively.
    super.RestoreIDs();
    for (int i = 0; i < Components.size(); i++) {
      ((ComponentSuper)Components.elementAt(i)).RestoreIDs();
    }
  }

  public String saveAsString(String IncomingString) {
    // appends this component, the number of subcomponents and each subcomponent, separated by "|"
    int i, nrComp = Components.size();
    // An empty composite is not saved: an error dialog is shown and the incoming string is
    // returned unchanged.
    if (nrComp == 0) {
      (new ErrDialog(this, MyName + " Save Failed! Composite component has no subcomponents", false)).show();
      return IncomingString;
    }
    String result = super.saveAsString(IncomingString) + "|" + nrComp + "|";
    for (i = 0; i < nrComp; i++) {
      // Each child appends to the accumulated string and returns it. With two children the result
      // is own + "|2|" + child0 + "|" + child1, with no trailing separator.
      result = (((ComponentSuper)Components.elementAt(i)).saveAsString(result));
      if (i != nrComp - 1) {
        result = result + "|";
      }
			if (CommonStaticVars.UserLevel == 4)
				System.out.println("CompositeComponent Tmp " + result);
    }
    return result;
  }

  ComponentSuper whichSubComp() {
    // Returns null unless the selection is fixed, even when SubCompSelected holds a value.
    if (SubCompIsSelected) {
      return SubCompSelected;
    } else return null;
  }

  public boolean notEmpty() {
    // True when there is either a child or an own outline point.
    if (Components.size() > 0 || OutsidePolyPoints.size() > 0) {
      return true;
    }
    return false;
  }

  public int nComps() {
    return Components.size();
  }

  public Color getMouseSelectedColor(Point pt) {
    int i, nrComp = 0;
    Color c = null;
    // go backwards -- look first on the most recently added component!
    nrComp = Components.size();
    // Layers 9 down to 0, each scanned last child first. This is exactly the reverse of the order
    // used by draw, so the child drawn on top answers first.
    for (int j = 9; j >= 0; j--) {
      for (i = nrComp - 1; i >= 0; i--) {
        if (((ComponentSuper)Components.elementAt(i)).getLayer() == j) {
          if ((c = ((ComponentSuper)Components.elementAt(i)).getMouseSelectedColor(pt)) != null) {
            return c;
          }
        }
      }
    }
    return null;
  }

  public int getNrOfComponents() {
		System.out.println("CompositeComp getNrOfComponents " + Components.size());
    return Components.size();
  }

  public ComponentSuper getComponentAt(int Ix) {
    // Out-of-range indices, including negatives, return null instead of throwing.
    if (Ix >= Components.size() || Ix < 0) {
      return null;
    }
    return (ComponentSuper)Components.elementAt(Ix);
  }

  public Double getCoordOfCP(String id, boolean val) {
    // The composite's own control points are searched before the children, in list order, and the
    // first non-null coordinate wins.
    Double result = super.getCoordOfCP(id, val);
    if (result != null) return result;
    for (int i = 0; i < Components.size(); i++) {
      result = ((ComponentSuper)Components.elementAt(i)).getCoordOfCP(id, val);
      if (result != null) return result;
    }
    return null;
  }

}
