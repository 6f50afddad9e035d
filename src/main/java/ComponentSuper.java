/*
 * Abstract base for one drawable and animatable outline component; it extends Frame so that it can
 * be the owner of its own error dialogs, and it runs as a Runnable thread during playback. An
 * outline is a Vector of FixedPoint, ControlPoint and RotatorPoint objects whose coordinates are
 * relative to the origin Org. A closed outline reuses its first point object in its last slot, so
 * most loops stop one element short. In the editor, drag, dragControl, scale and mirror change
 * these points directly, and drawOutline paints them into the canvas buffer. For playback, idHash
 * builds ControlValues keyed by control ids. Each frame, processAnimArgs applies those values to
 * the origin, scale, visibility and control points and pushes leader moves on to followers, and
 * draw prepares the scaled copies that subclasses render in drawAnimFrame. The save methods write
 * the component and its control ids as pipe- and space-separated text.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** This class is abstract, to define class ComponentSuper 
 *  Each of its subclasses describes a component (by calling this super-
 *  class constructor). 
 */
abstract class ComponentSuper extends Frame implements Runnable, Serializable, MouseEditing, ColorEditing, MpegGroup
{
    /** Components constructor
     */	
    public ComponentSuper (Image image, Canvas ca, VisibilityControl visibilityControl,
                            boolean been_set_to_back, int layer, CurvePolyData cuPoDat,
                              ControlPoint org, boolean isAnimatedOrigin,Color outlineColor,
                                      Color holeColor, DynAnimScale dynAnimScale,
                                       SyncCounter counter, AnimationCurves anim_curves,	
                                                              ComponentThreadObjects cmpThrdObjs,
                                                                          String name)
    {
	    // The constructor keeps the image, canvas, counter, animation curves and thread-object
	    // registry as shared references. It keeps clones of the origin, curve data, scale and
	    // visibility arguments. A null image puts the component in editor mode, which later steps
	    // depend on.
	    Im = image;
	    Ca = ca;
	    BeenSetToBackground = been_set_to_back;
	    Layer = layer;
	    MyName = name;
	    animatedOrigin = isAnimatedOrigin;
	    CmpThrdObjs = cmpThrdObjs;
	    // The drag baseline starts at the passed origin, so the first CreatePtsMDragged call
	    // measures its delta from there.
	    lastMouseDragX = org.x;
	    lastMouseDragY = org.y;
	    // An image or a labelled origin is cloned whole. Otherwise a fresh ControlPoint gets a
	    // generated name from CtrlPtName and takes over the passed point's leader reference and
	    // followers vector (the same objects, not copies), so leader and follower coupling carries
	    // over to the new origin.
	    if ((Im != null) || (org.getLabel() != null))
	    {
	        Org = (ControlPoint) org.clone();
        } else {
            Org = new ControlPoint(org.x, org.y, CtrlPtName(), animatedOrigin);
            Org.leader = org.leader;
            Org.followers = org.followers; 
        }
         
	    // The clone must point back to this component before any follower processing, because
	    // processXFollowers reaches the owner through getParent.
	    Org.setParent(this);
	    // The old-to-new origin mapping goes to the editor's FaceCanvas when there is no image,
	    // which requires Ca to be a FaceCanvas; during playback it goes to the thread-object
	    // registry instead.
	    if (Im == null) ((FaceCanvas) Ca).CompObjs.clonedOrigin(org, Org);
	    else CmpThrdObjs.clonedOrigin(org, Org);
	    // LastOrgXPar and LastOrgYPar start at the origin's position, because processAnimArgs
	    // moves the origin by the difference between a table value and these fields.
	    Org.setOrigin();
	    LastOrgXPar = Org.x;
	    LastOrgYPar = Org.y;
	    // A fixed origin gets zero limits, so it offers no animation range.
	    if (animatedOrigin == false) Org.setZeroLimits();
	    OutlineColor = outlineColor;
	    HoleColor = holeColor;
	    CuPoDat = (CurvePolyData) cuPoDat.clone();
	    // A null scale or visibility argument only shows a modal error dialog; the matching field
	    // then keeps its previous value.
	    if (dynAnimScale != null) DyAnSc =  (DynAnimScale) dynAnimScale.clone();
	    else new ErrDialog(this, "ComponentSuper: DynAnimScale arg null", true).show();
	    if (visibilityControl != null) Visibility = (VisibilityControl) visibilityControl.clone();
	    else new ErrDialog(this, "ComponentSuper: Visibility arg null", true).show();
	    
	    // In the editor an unlabelled scale always gets a label: a generated name based on "Scale"
	    // when dynamic animation is on, otherwise the literal four-letter text null.
	    if ((Im == null) && (DyAnSc.getLabel() == null))
	    {
	       if ((this.isDynAnimated() == true))
	       {
	           DyAnSc.setLabel(CtrlPtName("Scale"));
	       }
	       else DyAnSc.setLabel("null");
	       
	     }
	    
	    Counter = counter; 
	    AnimCurves = anim_curves;
	    if (AnimCurves != null) {
	        // The component registers under MyName with the animation curves, and processnextframe
	        // later asks what_next for values under that same name.
	        AnimCurves.AddObj(MyName);  // Add this to the animcurves structure
	    }
	    // The runtime class name is stored as the first field of the saved header, so a loader can
	    // tell which subclass to rebuild.
	    childClass = this.getClass().getName();
    }
    
    /** This method draws the component, its outline, during animation playback.
     */
  public abstract void drawAnimFrame();
  
  /** This method draws the component, its outline, in editor.
    */
  public abstract void drawEditFrame();
  
  /** This method returns a copy of the component outline.
    */
  public Vector copyOutsideAndOrg()
  {
      // Clones the origin into OrgCopy and every outline point into a new vector, which also
      // becomes OutsidePolyPointsCopy. draw then scales this vector, so the live outline keeps its
      // unscaled values. For example, three points give a new three-element vector of clones.
      OrgCopy = (ControlPoint) Org.clone();
      
      int i, n = OutsidePolyPoints.size();
      OutsidePolyPointsCopy = new Vector();
      for(i = 0; i < n; i++)
      {
          // The match is on the exact runtime class name. An element whose class is neither
          // FixedPoint nor ControlPoint, including any subclass, goes to the RotatorPoint branch
          // and is cast to RotatorPoint.
          if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("FixedPoint"))
            OutsidePolyPointsCopy.addElement( ((FixedPoint) OutsidePolyPoints.elementAt(i)).clone());
	  else {
	      if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("ControlPoint"))
		OutsidePolyPointsCopy.addElement( ((ControlPoint) OutsidePolyPoints.elementAt(i)).clone());
	      else OutsidePolyPointsCopy.addElement( ((RotatorPoint) OutsidePolyPoints.elementAt(i)).clone());
	  }
      }
      return OutsidePolyPointsCopy;
  }
  
  public void copyOutsideAndOrgTmp()
  {
      // Takes the same snapshot into the Tmp fields. scaleGlobal reads TmpOrgCopy and
      // TmpOutsidePolyPointsCopy as its unscaled reference, so this must run before a scaling
      // gesture starts; otherwise repeated scaling would compound.
      TmpOrgCopy = (ControlPoint) Org.clone();
      
      int i, n = OutsidePolyPoints.size();
      TmpOutsidePolyPointsCopy = new Vector();
      for(i = 0; i < n; i++)
      {
          if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("FixedPoint"))
            TmpOutsidePolyPointsCopy.addElement( ((FixedPoint) OutsidePolyPoints.elementAt(i)).clone());
	  else {
	      if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("ControlPoint"))
		TmpOutsidePolyPointsCopy.addElement( ((ControlPoint) OutsidePolyPoints.elementAt(i)).clone());
	      else TmpOutsidePolyPointsCopy.addElement( ((RotatorPoint) OutsidePolyPoints.elementAt(i)).clone());
	  }
      }
  }
  
  
  public void copyOutsideAndOrgBeforeTest()
  {
      ControlPoint P=null;
      RotatorPoint RP = null, RPcopy=null;
      FixedPoint FP = null;
      
      // The snapshot taken before a test run is what restoreOutsideAndOrgAfterTest writes back.
      // The dragged offsets are reset to zero because updateControlValues adds each drag step to
      // them.
      TestOrgCopy = (ControlPoint) Org.clone();
      TestOrgDraggedX = 0;
      TestOrgDraggedY = 0;
      int i, n = OutsidePolyPoints.size();
      TestOutsidePolyPointsCopy = new Vector();
      
      for(i = 0; i < n; i++)
      {
          if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("FixedPoint"))
          {
              TestOutsidePolyPointsCopy.addElement( ((FixedPoint) OutsidePolyPoints.elementAt(i)).clone());
          }
          else 
          {
	      if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("ControlPoint"))
	      {
	          P= (ControlPoint) OutsidePolyPoints.elementAt(i);
	          ControlPoint CP = (ControlPoint) P.clone();
	          TestOutsidePolyPointsCopy.addElement( CP);
	      } 
	      else 
	      {
		  RPcopy = (RotatorPoint) OutsidePolyPoints.elementAt(i);
		  RP = (RotatorPoint) RPcopy.clone();
		  TestOutsidePolyPointsCopy.addElement( RP);
		  // RPcopy holds the live list element, not the clone. A positive attachment id makes the
		  // live rotator point's RAInit take the attached point's current x and y, while the clone
		  // added above keeps the earlier RAInit values.
		  int attachTo = RPcopy.AttachedToCPorFPId ;
		  if (attachTo > 0) {
		      FP = (FixedPoint) getAttachedTo(attachTo);
		      RPcopy.RAInit_x = FP.x;
		      RPcopy.RAInit_y = FP.y;
		  } 
	      }
	  }
      }
  }
  
  public FixedPoint CopyFP(FixedPoint fp, FixedPoint copy) 
  {
      // Copies only the coordinates into the existing object and returns that same object, so
      // other holders of fp see the change.
      fp.x = copy.x;
      fp.y = copy.y;
      return fp;
  }
  
  public ControlPoint CopyCP(ControlPoint cp, ControlPoint copy) 
  {
      // Copies all coordinate fields into the existing ControlPoint in place. Label, ids and
      // leader or follower links stay as they are.
      cp.x                = copy.x;
      cp.y		  = copy.y;
      cp.precize_x	  = copy.precize_x;
      cp.precize_y	  = copy.precize_y;
      cp.sv_precize_x	  = copy.sv_precize_x;
      cp.sv_precize_y	  = copy.sv_precize_y;
      cp.neutral_x	  = copy.neutral_x;
      cp.neutral_y	  = copy.neutral_y;
      cp.ImplOrgShift_x	  = copy.ImplOrgShift_x;
      cp.ImplOrgShift_y	  = copy.ImplOrgShift_y;
      // Limits gets a new vector of new Points, so cp shares no limit objects with copy. copy must
      // hold at least four limits, at indices 0 to 3.
      cp.Limits = new Vector();
      for (int j = 0; j < 4; j++){ 	 
          cp.Limits.addElement(new java.awt.Point(((java.awt.Point) copy.Limits.elementAt(j)).x, 
          				       ((java.awt.Point) copy.Limits.elementAt(j)).y));
       }				    
      return cp;
  }
  
  public RotatorPoint CopyRP(RotatorPoint rp, RotatorPoint copy) 
  {
    // Copies coordinates, radius and angle state, flags, ids, ranges, RAInit and MPEG group into
    // rp in place, and returns rp.
    rp.x = copy.x;
    rp.y = copy.y;
    rp.r = copy.r;
    rp.a = copy.a;
    rp.frozen = copy.frozen;
    rp.boundary = copy.boundary;
    rp.showsegment = copy.showsegment;
    rp.ConnectToSkel = copy.ConnectToSkel;
    rp.branchCnt = copy.branchCnt;
    rp.idForBranch = copy.idForBranch;
    rp.idForRotator = copy.idForRotator;
    rp.angle = copy.angle; 
    rp.radfact = copy.radfact;
    rp.angle_id = copy.angle_id; 
    rp.radfact_id = copy.radfact_id;
    rp.angle_min = copy.angle_min; 
    rp.angle_max = copy.angle_max;  
    rp.angle_neut = copy.angle_neut;  
    rp.radfact_min = copy.radfact_min; 
    rp.radfact_max = copy.radfact_max; 
    rp.radfact_neut = copy.radfact_neut; 
    rp.RAInit_x = copy.RAInit_x;
    rp.RAInit_y = copy.RAInit_y;
    rp.MPEG_group = copy.MPEG_group;
    
    return rp;
  }
  
  /** This method restores the origin and outline saved before testing
   */
  
  public void restoreOutsideAndOrgAfterTest()
  {
      FixedPoint FP, FPcopy;
      ControlPoint P, Pcopy;
      RotatorPoint RP, RPcopy;
      Object fp=null, cp=null, rp=null, fpcopy=null, cpcopy=null, rpcopy=null;
      
      // Writes the snapshot back into the existing point objects instead of putting the clones in
      // the list, so every reference to these points held elsewhere sees the restored values. Each
      // point is also reset to its default colour.
      CopyCP(Org, TestOrgCopy);
      Org.setDefaultColor();
      
      // The snapshot and the live outline must still match by index, so points must not be added
      // or removed between copyOutsideAndOrgBeforeTest and this call.
      int n = TestOutsidePolyPointsCopy.size();
      for(int i = 0; i < n; i++)
      {
          // The type comes from the snapshot element, and the live element at the same index is
          // cast to that same type.
          if (TestOutsidePolyPointsCopy.elementAt(i).getClass().getName().equals("FixedPoint"))
          {
             FPcopy = ((FixedPoint)TestOutsidePolyPointsCopy.elementAt(i));
             FP = ((FixedPoint) OutsidePolyPoints.elementAt(i));
             CopyFP(FP, FPcopy);
             FP.setDefaultColor();
             
          }
	  else 
	  {
	      if (TestOutsidePolyPointsCopy.elementAt(i).getClass().getName().equals("ControlPoint"))
	      {
	           Pcopy = ((ControlPoint)TestOutsidePolyPointsCopy.elementAt(i));
	           P = ((ControlPoint) OutsidePolyPoints.elementAt(i));
	           CopyCP(P, Pcopy);
	           P.setDefaultColor();
	      } 
	      else 
	      {
	          RPcopy = ((RotatorPoint)TestOutsidePolyPointsCopy.elementAt(i));
	          RP = ((RotatorPoint) OutsidePolyPoints.elementAt(i));
	          CopyRP(RP, RPcopy);
	          RP.setDefaultColor();
	      }
	  }
      }
      // insert linepoint first point last (to close polygon)
      if (Closed == true)
      {
          // Restoring wrote values into the last slot separately, so the slot is set again to the
          // first point object to keep one shared closing point.
          int n1 = OutsidePolyPoints.size();
          if (n1 > 0)
          {
              Object p_first = OutsidePolyPoints.elementAt(0);
              OutsidePolyPoints.setElementAt(p_first, n1-1);
          }
      }
  }   
  
  /**
   * Clearing Im makes later calls that test it, such as the constructor's editor check, treat the
   * component as having no image.
   */
  public void zeroImage(){Im = null;}
  
  /** This method sets the component Image Im (for colorcopying animation). 
      @param im the Image.   */
      
  public void setImage(Image im){Im = im;}
  
  /**
   * Hook for subclasses; the no-argument form passes DisplTable.
   */
  public void initAnimArgs(Hashtable new_table) {}
  
  public void initAnimArgs() {initAnimArgs(DisplTable);}
  
  // cleanups before serializing
  
  public void cleanUpBeforeSerialize() {}
  
  /** This method draws the component (for colorcopying animation)
      @param im the Image.   */
      
  public void colorCopyToImage(Image im)
  { 
      System.out.println("CompSup colorCopyToImage");
      // Logs the call, then renders through drawToImage.
      drawToImage(im);
  }
  
  public void drawToImage(Image im)
  {
      // drawAnimFrame renders into whatever Im holds, so the image is swapped for one frame and
      // then the saved one is put back.
      SaveIm = Im;
      Im = im;
      drawAnimFrame();
      Im = SaveIm;
  }
  
  /** This method draws animated component
   */
  protected void draw(boolean animated)
  {
    
    // During playback a hidden component returns before any work, so PointsToDraw and OrgCopy keep
    // their values from the last visible frame.
    if (animated && inVisible())
    {
        if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper " + MyName + 
                                                                   " draw; inVisible" );
        return;
    }
      
    
    // Editor drawing always uses scale 1. In playback the global animScale is multiplied by this
    // component's dynamic scale; for example 2.0 times 0.5 gives 1.0.
    animScale_x = 1;
    animScale_y = 1;
      
      
    if (animated == true) 
    {
      // only when animated we 
      // look for scaling needs and changed values
      animScale_x = animScale * DyAnSc.x;
      animScale_y = animScale * DyAnSc.y;
    }
    
    // Editor path: it draws from the live outline, or a freshly computed curve, and the live
    // origin, and makes no copies.
    if (animated == false) 
    {
        // We are in the Editor: No need for shallow Copies and animation scaling:
	// Always draw outside
	
	if (CuPoDat.CurveOrPoly == true) 
	{ 
	    calcPointsOnCurve(); 
	    PointsToDraw = CurvePoints;
	}
	else PointsToDraw = OutsidePolyPoints;
        OrgCopy = Org;
        first_draw = false;
        return; 
     }
     
    // Curve path: the spline is recomputed only on the first draw or when values changed. When the
    // scale is not 1, scaleAnim scales the fresh CurvePoints and a cloned origin, so the outline
    // itself is never scaled.
    if (CuPoDat.CurveOrPoly == true) 
    {
        if (first_draw == true || values_changed == true)
        {
          PointsToDraw = CurvePoints = calcPointsOnCurve();
          
          if ((animScale_x == 1.0) && (animScale_y == 1.0))
          {
             // only values_changed
             OrgCopy = Org;
          } else 
          {
              OrgCopy = (ControlPoint) Org.clone();
              scaleAnim();	      
          }		
        }
        first_draw = false;
        return;		
    }
     
    // With no scaling, the live points and origin are drawn directly, so nothing is copied.
    if (animScale_x == 1.0 && animScale_y == 1.0)
    {
          OrgCopy = Org;
          PointsToDraw = OutsidePolyPoints;
          first_draw = false;
          return;
    }
    
    // A scaled polygon reuses the already scaled copy while nothing changed. Otherwise it takes a
    // fresh copy, and the next check scales that copy exactly once, which keeps the scaling from
    // compounding between frames.
    if (first_draw == false && values_changed == false)
    {
        PointsToDraw = OutsidePolyPointsCopy;
    } 
    else 
     { 
       PointsToDraw = OutsidePolyPointsCopy = copyOutsideAndOrg();
    }
     
    if ((first_draw == true) || (values_changed == true)) 
    { 
       scaleAnim(); 
    }
     
     first_draw = false;
  }
  
  /**This method sets the OutsidePolyPoints, its  outline
   *  @param points the outline Points.
   */
  public void setOutlinePoints(Vector points)
  {
      // Stores a shallow clone of the passed vector, so the list is private but the point objects
      // are shared with the caller.
      OutsidePolyPoints = new Vector();
      OutsidePolyPoints = (Vector) points.clone();
      // For a closed outline the caller's last slot is replaced by the first element. For example,
      // [A, B, C, D] becomes [A, B, C, A].
      if (Closed == true)
      {
          int n = OutsidePolyPoints.size();
          if (n > 0)
          {
              Object p_first = OutsidePolyPoints.elementAt(0);
              OutsidePolyPoints.setElementAt(p_first, n-1);
          }
      }
  }
  
  /**
   * This method returns the OutsidePolyPoints, its  outline.
   */
  public Vector getOutlinePoints(){return OutsidePolyPoints;}
  /**
   * This method returns the copy of the  OutsidePolyPoints.
   */
  
  public Vector getOutlinePointsCopy(){return OutsidePolyPointsCopy;}
  
  /**
   * The Tmp getters return the snapshot from copyOutsideAndOrgTmp, or the initial empty vector and
   * null before it has run.
   */
  public Vector getTmpOutlinePointsCopy(){return TmpOutsidePolyPointsCopy;}
  
  public ControlPoint getOrgCopy() {return OrgCopy;}
  
  public ControlPoint getTmpOrgCopy() {return TmpOrgCopy;}
  
  /**
   * This method returns a menu, specific for editing the component
   */
  
  // Make EditMenu
  public EditMenu editMenu()
  {
      // Builds a menu with an empty function BitSet on the FaceCanvas and shows it before
      // returning. Ca must be a FaceCanvas at this point.
      BitSet funbits = new BitSet();
      EditMenu editmenu = new EditMenu((FaceCanvas) Ca, funbits, this);
      editmenu.show();
      return editmenu;
  }
  
  /** this method  returns Submenu or null
   */
  
  public EditMenu SubeditMenu() { return null;}
  
  public void InitSubSelecting() {}
  
  public void EndSubSelection() {}
  
  /**
   * This method sends Colors to ColorPicker
   */
  
  public void sendColorToPicker(int c)
  {
    // ClPi is null unless a colour picker is attached, and in that case the call does nothing.
    if (ClPi != null) ClPi.getColorFromOutside(c);
  }
  
  /**
   * This method sets the MPEG group of the origin, scale, visibility and control points.
   */
  
  public int getMPEGGROUP(int group)
  {
      // Despite its name, this stores the group. It passes the group to the origin only when that
      // is animated, to the scale only when it is dynamic, always to visibility, and to every
      // outline element whose exact class is ControlPoint. It returns the same value.
      MPEGGROUP = group;
      if (animatedOrigin == true) Org.setMPEGGRP(group); 
      if (isDynAnimated() == true) DyAnSc.setMPEGGRP(group);
      Visibility.setMPEGGRP(group);
      
      int i, n = OutsidePolyPoints.size();
      for(i = 0; i < n; i++)
      {
          if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("ControlPoint"))
	  {
              ((ControlPoint) OutsidePolyPoints.elementAt(i)).setMPEGGRP(group);
           }          
       }
       return group;
  }
  
  public void setHoleColor(Color clr)
  {
      HoleColor = clr;
  }
  
  public int makeHashTable() 
  {
      if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper " + MyName + " makeHashTable " + TestCnt);
      // Passing keeptables false makes idHash replace both tables with new ones, so ids from an
      // earlier build never linger. The returned count is the number of control entries.
      int j = idHash(ControlValues, InitialControlValues, false);
  
      if (CommonStaticVars.UserLevel == 4) 
      {
        Enumeration keys = ControlValues.keys();
        while (keys.hasMoreElements()) System.out.println("ComponentSuper " + MyName + " makeHashTable key: " + 
	                                                    keys.nextElement());
      }
      return j;
	      
  }
  
  public void resetHashTable()
  {
      // Copies every entry of InitialControlValues into ControlValues and then applies them, which
      // puts the component back at its starting pose.
      Enumeration keys = InitialControlValues.keys();

      if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper " + MyName + " resetHashTable() " + TestCnt);
      
      while (keys.hasMoreElements())
      {
	  // Each key is rebuilt from its string form, so the keys must be Integer ids, as idHash
	  // stores them.
	  Integer key = new Integer(keys.nextElement().toString());
	  ControlObject ContPt = (ControlObject) InitialControlValues.get(key);
	  
	  // reset the current value of P to the value of P in InitialControlValues
	  
	  ControlObject p1 = (ControlObject) ContPt.clone();
          // A clone is stored, so later changes to ControlValues never alter the initial entries.
          ControlValues.put(key, p1);
	  if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper resetHashTable     " 
	                                          + key + " O.D_val " + ContPt.D_val + " O.I_val " + ContPt.I_val);
      }
      // Applying the reset values moves the origin by the difference from LastOrgXPar and
      // LastOrgYPar, and moves control points to the stored absolute positions.
      processAnimArgs(ControlValues);
  }
  
  // Updates the value stored under inkey in the ControlValues of the topmost composite parent

  protected void updateControlValues(int inkey, double value, boolean updateDraggedXY, boolean hor)
  {
    // Values live in the tables of the topmost composite parent, so the walk climbs until
    // getCompositeParent returns null. A key missing there makes the whole call do nothing.
    ComponentSuper p = this;
    while ((p.getCompositeParent() != null)) p = p.getCompositeParent();    
    ControlObject ContPt = (ControlObject) p.ControlValues.get(new Integer(inkey));
    if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper updateControlValues  Key " + inkey + " val " + value );
    if (ContPt != null)
    {
      // In dragged mode, value is a step that is added to this component's running offset, and the
      // stored value becomes the tested origin plus that offset. For example, TestOrgCopy.x 100
      // with steps of 5 and then 3 stores 108.
      if (updateDraggedXY == true)
        {
        if (hor == true)
        {
            TestOrgDraggedX += (int) value;
            value = TestOrgCopy.x + TestOrgDraggedX;
            if (CommonStaticVars.UserLevel == 4) System.out.println(" ComponentSuper TestOrgDraggedX " + TestOrgDraggedX + " TestOrgCopy.x " + TestOrgCopy.x);
        } else 
        {
            TestOrgDraggedY += (int) value;
            value = TestOrgCopy.y + TestOrgDraggedY;
            if (CommonStaticVars.UserLevel == 4) System.out.println(" ComponentSuper TestOrgDraggedY " + TestOrgDraggedY + " TestOrgCopy.y " + TestOrgCopy.y);
      }
      }
      
      // A valtype of 0 stores a rounded integer and puts the marker -1000.0 in the double; any
      // other valtype stores the double and puts -1000 in the integer. For example, 3.6 becomes
      // I_val 4.
      if (ContPt.valtype == 0) 
      {
       ContPt.I_val = (int) Math.round(value);
       ContPt.D_val = -1000.0;
      }
      else 
      {
       ContPt.D_val = value;
       ContPt.I_val = -1000;
      }
      if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper updateControlValues  Key " + inkey + " O.I_val " + ContPt.I_val + " O.D_val " + ContPt.D_val);
      
  }
      
  }
  
  protected int idHash(Hashtable controlvalues, Hashtable initialcontrolvalues, boolean keeptables)
  {
    ControlObject p;
    ControlObject p_init;
    ControlObject dsp; 
    int n = 0;
    Integer Key;
    
    // With keeptables false both fields get new tables; with true the entries go into the passed
    // tables. Every entry is put into both tables, with a separate clone in the initial table.
    if (keeptables == false)
    { 
      controlvalues = new Hashtable();
      ControlValues = controlvalues;
      initialcontrolvalues = new Hashtable();
      InitialControlValues = initialcontrolvalues;
    }
    
    // An origin that follows a leader gets no entry, because processXFollowers and
    // processYFollowers move it from its leader instead.
    if ((animatedOrigin == true)  && (Org.isFollower() == false))
    {
       if (Org.hor == true )
       {
         Key = new Integer(Org.hor_id);
         if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper HashTAble Origin " + Key);
         // Horizontal entries here are built with a second argument of 0 and vertical ones with 1;
         // the same holds for the scale, while visibility always uses 0.
         p = new ControlObject(Org.x, 0);
         controlvalues.put(Key, p);
         Hashtable t = initialcontrolvalues;
         ControlObject p1 = (ControlObject) p.clone();
         t.put(Key, p1);
         n = n + 1;
        }
        if (Org.vert == true)
        {
          Key = new Integer(Org.vert_id);
          if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper HashTAble Origin " + Key);
          p = new ControlObject(Org.y, 1);
          controlvalues.put(Key, p);
          ControlObject p1 = (ControlObject) p.clone();
          initialcontrolvalues.put(Key, p1);
          
          n = n + 1;
        }
    }
    
    // A dynamic scale always adds two entries, one for x and one for y, each under its own id.
    if (this.isDynAnimated() == true)
    {
          Key = new Integer(DyAnSc.hor_id);
          if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper HashTable Scale_x " + Key);
          dsp = new ControlObject(DyAnSc.x, 0);
          controlvalues.put(Key, dsp);
          ControlObject d1 = (ControlObject)dsp.clone();
          initialcontrolvalues.put(Key, d1);
 	  n = n + 1;
	  Key = new Integer(DyAnSc.vert_id);
          if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper HashTable Scale_y " + Key);
	  dsp = new ControlObject(DyAnSc.y, 1);
	  controlvalues.put(Key, dsp);
	  d1 = (ControlObject) dsp.clone();
	  initialcontrolvalues.put(Key, d1);
	  n = n + 1;
    }
    
// Add Visibility Key to hashtable if any

    if (this.animatedVisibility() == true)
    {
          Key = new Integer(Visibility.id);
          if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper HashTable Visibility " + Key);
          dsp = new ControlObject(Visibility.AnVis, 0);
          controlvalues.put(Key, dsp);
          ControlObject d1 = (ControlObject)dsp.clone();
          initialcontrolvalues.put(Key, d1);
 	  n = n + 1;
    }
    
    
    // A closed outline skips its last slot, which is the first point again, so that point's ids
    // are not counted twice in n.
    int i, np = OutsidePolyPoints.size();
    if (Closed == true) np = np - 1;
    for(i = 0; i < np; i++)
    {
      if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("ControlPoint"))
      {
        if (((ControlPoint) OutsidePolyPoints.elementAt(i)).isFollower() == false) 
        {
           // Finding any outline ControlPoint that is not a follower marks the component animated,
           // even when neither axis is animated. Nothing here sets isAnimated back to false.
           isAnimated = true;
           if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper idHash ControlPoint at " + i);
           boolean hor = ((ControlPoint) OutsidePolyPoints.elementAt(i)).hor;
           boolean vert = ((ControlPoint) OutsidePolyPoints.elementAt(i)).vert;
           int x = ((ControlPoint)OutsidePolyPoints.elementAt(i)).x;
           int y = ((ControlPoint)OutsidePolyPoints.
              elementAt(i)).y;
           if (hor == true)
          {
            Key = new Integer(((ControlPoint)OutsidePolyPoints.elementAt(i)).hor_id);
            if (CommonStaticVars.UserLevel == 4)  System.out.println("ComponentSuper Hashtable controlpoint " + Key);
            p = new ControlObject(x, 0);
            controlvalues.put(Key, p);
            ControlObject p1 = (ControlObject)p.clone();
            initialcontrolvalues.put(Key, p1);
            n = n + 1;
            
          }
          if (vert == true)
          {
            Key = new Integer(((ControlPoint)OutsidePolyPoints.elementAt(i)).vert_id);
            if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper Hashtable controlpoint " + Key);
            p = new ControlObject(y, 1);
            controlvalues.put(Key, p);
            p_init = (ControlObject) p.clone();
            initialcontrolvalues.put(Key, p_init);
            n = n + 1;
         }
       }
     }
    }
    return n;
  }
  
  public void processAnimArgs()
  {
        processAnimArgs(ControlValues);
  }
  
  public ControlPoint getUnrotatedCP(ControlPoint CP) {return CP;}
  
  protected void  processXFollowers(ControlPoint O,  int incrO_x, int index)
   
  {
      ControlPoint CPf, new_p1;
      int f, nf = 0;
      Vector followers = new Vector();
      float d = 0.0f;
      float new_scale = 1.0F;
      
      int incrX = incrO_x;
      
      // d is the leader's displacement from its neutral position plus implicit shift. Its sign
      // picks which limit pair sets the follower's ratio.
      d = O.x - (O.neutral_x + O.ImplOrgShift_x);
      followers = O.getFollowers();
      nf =followers.size();
      
      for (f = 0; f < nf; f++) {
          CPf = (ControlPoint) followers.elementAt(f);
          // Each follower is processed in its owning component's unrotated form, taken from
          // getUnrotatedCP; the base version returns the point itself.
          new_p1 = CPf.getParent().getUnrotatedCP(CPf);
          if (new_p1 == null) System.out.println("$%$%&!!!!! ComponentSuper getUnrotatedCP returned null in processXFollowers: SEEMS A JAVA BUG");
          else {
              // The ratio compares the follower's range on the same side with the leader's: limit
              // 3 (x) when d is positive, otherwise limit 2. A zero leader range gives ratio 0,
              // which pins the follower at its neutral position.
              if (d > 0) {
        	  // on the right side of O, Neutral
        	  if ((((Point) O.getLimits().elementAt(3)).x - O.neutral_x) != 0)
        	  {
        	      new_scale = (float) (((Point)new_p1.getLimits().elementAt(3)).x - new_p1.neutral_x)/
        		      (((Point)O.getLimits().elementAt(3)).x - O.neutral_x);
        	   } 
        	   else new_scale = 0.0F;
               } else {
        	   if (((((Point) O.getLimits().elementAt(2)).x - O.neutral_x) != 0))
        	   {
        	       new_scale = (float) (((Point)new_p1.getLimits().elementAt(2)).x - new_p1.neutral_x)/
        		       (((Point)O.getLimits().elementAt(2)).x - O.neutral_x);
        	   } else new_scale = 0.0F;
        	  
               }
	       // The follower's target is its neutral plus shift plus d times the ratio. For example,
	       // a leader range of 20, a follower range of 10 (ratio 0.5) and d of 10 give a target of
	       // neutral+5; a follower at neutral+2 then moves by 3.
	       incrX = Math.round((new_p1.neutral_x + new_p1.ImplOrgShift_x) + d* new_scale - new_p1.x);
               if (incrX != 0)
               {
		   // A follower that is an origin moves through its owner's recursive origin increment, so
		   // everything attached to that origin moves with it.
		   if (!new_p1.isOrigin()) new_p1.IncX(incrX);
		   else new_p1.getParent().incrOrgXRecursivelyG(incrX);
		   
		   // The follower's owner, or that owner's composite parent when there is one, is told
		   // about the move through updateSkelAndBodyForFollowers, which is empty in this class.
		   if (new_p1.getParent() != null) {
		       ComponentSuper PP = CPf.getParent();
                       // if part of a Composite the update is done by compositeParent
                       if (PP.getCompositeParent() != null) PP = PP.getCompositeParent();
                       PP.updateSkelAndBodyForFollowers(new_p1, true, incrX);
		   } 
		       else System.out.println(MyName + " X:CPf.getP null");
               }
          }
      }
   }

   
  protected void processYFollowers(ControlPoint O,  int incrO_y, int index)
   
  {
      ControlPoint CPf, new_p1;
      int f, nf = 0;
      Vector followers = new Vector();
      float d = 0.0f; 
      float new_scale = 1.0F;
      
      int incrY = incrO_y;
      
      // Same scheme as the x version, using y limit 1 when d is positive and limit 0 otherwise.
      d = O.y - (O.neutral_y + O.ImplOrgShift_y);
      followers = O.getFollowers();
      nf =followers.size();
      for (f = 0; f < nf; f++) {
          CPf = (ControlPoint) followers.elementAt(f);
          new_p1 = CPf.getParent().getUnrotatedCP(CPf);
          if (new_p1 == null) System.out.println("$%$%&!!!!! ComponentSuper getUnrotatedCP returned null in processYFollowers: SEEMS A JAVA BUG");
          else {
              if (d > 0) {
        	  if ((((Point) O.getLimits().elementAt(1)).y - O.neutral_y) != 0)
        	  {
        	      new_scale = (float) (((Point)new_p1.getLimits().elementAt(1)).y - new_p1.neutral_y)/
        		      (((Point)O.getLimits().elementAt(1)).y - O.neutral_y);
        	  } else new_scale = 0.0F;
               } else {
        	   if (((((Point) O.getLimits().elementAt(0)).y - O.neutral_y) != 0))
        	   {
        	       new_scale = (float) (((Point)new_p1.getLimits().elementAt(0)).y - new_p1.neutral_y)/
        		       (((Point)O.getLimits().elementAt(0)).y - O.neutral_y);
        	   } else new_scale = 0.0F;
        	   
               }
	       // For example, a leader y range of 40 with a follower range of 20 and d of -8 gives a
	       // target of neutral-4 for the follower.
	       incrY = Math.round((new_p1.neutral_y + new_p1.ImplOrgShift_y) + d* new_scale - new_p1.y);
               if (incrY != 0)
               {
                   if (!new_p1.isOrigin()) new_p1.IncY(incrY); 
		   else new_p1.getParent().incrOrgYRecursivelyG(incrY);
                   
		   if (CPf.getParent() != null) {
		       ComponentSuper PP = CPf.getParent();
		       if (PP.getCompositeParent() != null)  PP = PP.getCompositeParent();
                       PP.updateSkelAndBodyForFollowers(new_p1, false, incrY);
                   } else System.out.println(MyName + " Y:CPf.getP null");
               }
          }
      }
  }
  
  /**
   * Applies one set of table values in a fixed order: origin, dynamic scale, visibility, then
   * outline control points. Any key missing from the table leaves its target unchanged.
   */
  public void processAnimArgs (Hashtable controlValues)
  { 
      int i, np; 
      ControlObject Val_x, Val_y;
      Integer Key;
      ControlPoint CPo;
      int incrX, incrY;
      int incrO_x, incrO_y;
      
      if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper " + MyName + " processAnimArgs " + TestCnt);
      
      if (animatedOrigin == true)
      {
          boolean hor = Org.hor;
	  boolean vert = Org.vert;
	  if (hor == true)
          {
              Val_x = (ControlObject) controlValues.get(new Integer(Org.hor_id));
              
    	      if (Val_x != null)
    	      {
    		// The origin moves by the difference from the last applied value, not from Org.x, and
    		// then that value becomes the new baseline. For example, LastOrgXPar 100 with a table
    		// value of 104 moves the origin by 4.
    		incrO_x = Val_x.I_val - LastOrgXPar; 
    	        incrOrgXG(incrO_x);
    	        
    	        if (CommonStaticVars.UserLevel == 4) System.out.println("hor: O.I_val " + Val_x.I_val + " LastOrgXPar " + LastOrgXPar);
    	        
    	        if (Org.isLeader() == true)
	        {
	          processXFollowers(Org, incrO_x, -1);
	        }
	        
	        LastOrgXPar = Val_x.I_val;
    	      }
          } 
          
	  if (vert == true)
          {
              Val_y = (ControlObject) controlValues.get(new Integer(Org.vert_id));
    	      if (Val_y != null) 
    	      {
    	          if (CommonStaticVars.UserLevel == 4)  System.out.println("vert: O.I_val " + Val_y.I_val + " LastOrgYPar " + LastOrgYPar);
    		  incrO_y = Val_y.I_val - LastOrgYPar;
    	          incrOrgYG(incrO_y);
    	          
    	          if (Org.isLeader() == true) 
	          {
	            processYFollowers(Org, incrO_y, -1);
	          }

	          LastOrgYPar = Val_y.I_val;
	      }    
	  }
      
          
      }
      
      if (this.isDynAnimated() == true)
      {
	     if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper processAnimArgs isDynAnimated TRUE");
	     Val_x = (ControlObject) controlValues.get(new Integer(DyAnSc.hor_id));
    	     if (Val_x != null)
    	     {
    		if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper DyAnSc.x set to: " + Val_x.D_val);
    		// The scale reads the double value, and save_xy is called once both axes are set.
    		DyAnSc.x = Val_x.D_val ;
    	     }
    	     
    	     Val_y = (ControlObject) controlValues.get(new Integer(DyAnSc.vert_id));
    	     if (Val_y != null)
    	     {
    		if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper DyAnSc.y set to: " + Val_y.D_val);
    		DyAnSc.y = Val_y.D_val;  
    	      }
    	    
    	    DyAnSc.save_xy();
    	}
    	
    	
    // handle Visibility changes animated
    // visibility change executed directly    
    
    if (animatedVisibility() == true)
    {
      	 if (CommonStaticVars.UserLevel == 4)  System.out.println("ComponentSuper processAnimArgs animatedVisibility TRUE");
      	 Val_x = (ControlObject) controlValues.get(new Integer(Visibility.id));
      	 
      	 if (Val_x != null)
      	 {
      	   if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper Visibility.AnVis " + MyName + "  set to: " + Val_x.I_val  );
      	   // The integer value goes into AnVis, which inVisible checks when the visibility mode is
      	   // 2.
      	   Visibility.AnVis = Val_x.I_val;
      	 }
     }
      // Control points are given absolute values with X and Y. The increment is computed from the
      // position before the set and is only passed on to followers.
      np = OutsidePolyPoints.size();
      if (Closed == true) np = np - 1;
      for(i = 0; i < np; i++)
      {
        if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("ControlPoint"))
        {
          boolean hor = ((ControlPoint)OutsidePolyPoints.elementAt(i)).hor;
          boolean vert = ((ControlPoint)OutsidePolyPoints.elementAt(i)).vert;
          if (hor == true)
          {
            Key = null;
            Key = new Integer(((ControlPoint)OutsidePolyPoints.elementAt(i)).hor_id); 
            Val_x = (ControlObject) controlValues.get(Key);
            if (Val_x !=  null)
            {
		CPo = (ControlPoint) OutsidePolyPoints.elementAt(i);
		incrX = Val_x.I_val - CPo.x;
		
		CPo.X(Val_x.I_val);
		
		if (CPo.isLeader() == true) processXFollowers(CPo, incrX, i);
	   }
          }
          if (vert == true)
          {
             Key = null;
             Key = new Integer(((ControlPoint)OutsidePolyPoints.elementAt(i)).vert_id); 
             Val_y = (ControlObject) controlValues.get(Key);
            if (Val_y !=  null)
            {
		CPo = (ControlPoint) OutsidePolyPoints.elementAt(i);
		incrY = Val_y.I_val - CPo.y;
		CPo.Y(Val_y.I_val);
		
		
		if (CPo.isLeader() == true) processYFollowers(CPo, incrY, i);
		
	    }
          }
       }
    }//end for loop
  }  //end method
  
  public void scaleAnim()
 {
      // Scales OrgCopy and whatever PointsToDraw holds, so draw must have pointed both at copies
      // or at fresh curve points first.
      double scale_x = animScale * DyAnSc.x;
      double scale_y = animScale * DyAnSc.y;
      
      
      int i, np, V_x, V_y;
      ComponentSuper CFp, CFparent;
      
      if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper " + MyName + " scaleAnim" );
      if (CommonStaticVars.UserLevel == 4)  System.out.println("ComponentSuper scaleAnim animScale " + animScale +
                                                                                               " animScale_x " + scale_x + 
                                                                  " animScale_y " + scale_y);
      
      CFp = this;
      CFparent = CompositeParent;
      // For each composite ancestor, OrgCopy shifts by the deviation from that ancestor's origin
      // times the ancestor's scale minus 1. For example, a child at x 110 under a parent at 100
      // with scale 1.5 shifts by 5. Every level adds its shift to this component's OrgCopy.
      while (CFp.CompositeParent != null) 
      {
	  if (CommonStaticVars.UserLevel == 4)  System.out.println("ComponentSuper " + MyName + 
	                                                                            "CompositeParent != null" );
	  V_x = CFp.Org.x - CFp.CompositeParent.Org.x;  // deviation from the parent
	  incrOrgCopyX((int) (V_x * CFp.CompositeParent.DyAnSc.x - V_x));
	  V_y = CFp.Org.y - CFp.CompositeParent.Org.y;  // deviation from the parent
	  incrOrgCopyY((int) (V_y * CFp.CompositeParent.DyAnSc.y - V_y));
	  
	  CFp = CFp.CompositeParent;
         
      }
      
      // The origin and its limits use only the global animScale, while the points below also use
      // the dynamic scale.
      OrgCopy.x = (int) (OrgCopy.x * (animScale));
      OrgCopy.y = (int) (OrgCopy.y * (animScale));
      if (animatedOrigin == true)
      {
	Vector limits = OrgCopy.getLimits();
	for (i = 0; i <= 3; i++)
	{
          OrgCopy.setLimit((int) (((Point) limits.elementAt(i)).x * (animScale)), (int) 
                                        (((Point) limits.elementAt(i)).y * (animScale)), i);
	}
      }
      np = PointsToDraw.size();
      
      for(i = 0; i < np; i++)
      {
           // Every element whose exact class is not ControlPoint is scaled as a plain FixedPoint;
           // ControlPoints also get their four limits scaled.
           if (PointsToDraw.elementAt(i).getClass().getName().equals("ControlPoint"))
              {
                  ControlPoint p_i = (ControlPoint) PointsToDraw.elementAt(i);
                  p_i.x = (int) (p_i.x * scale_x);
                  p_i.y = (int) (p_i.y * scale_y);
	          Vector limits = ((ControlPoint) PointsToDraw.elementAt(i)).getLimits();
		  for (int j = 0; j <= 3; j++)
		  {
                      ((ControlPoint) PointsToDraw.elementAt(i)).setLimit((int) (((Point) limits.elementAt(j)).x * (scale_x)), (int)  (((Point) limits.elementAt(j)).y * (scale_y)), j);
		  }
               } else 
                 {
                     Point p_j = (FixedPoint) PointsToDraw.elementAt(i);
                     p_j.x = (int) (p_j.x * scale_x);
                     p_j.y = (int) (p_j.y * scale_y);
                 }
       }
  }

  public  boolean isAnimatedComp()
	{	
		// True if any of these is animated: outline control points, the origin, the dynamic scale,
		// or visibility.
		return (isAnimated || animatedOrigin || isDynAnimated() || animatedVisibility());

	}

  public boolean isImplicitBackground()
	{	
		// Implicit background means nothing is animated, the layer is 0, and the component was not
		// explicitly sent to the back.
		return (!(isAnimated || animatedOrigin || isDynAnimated() || animatedVisibility()) && (Layer == 0) && BeenSetToBackground == false);

	}
	
  public  boolean isBackground()
	{	
		// Background is either the implicit case without the explicit-flag condition, or an
		// explicit send to the back on any layer.
		return ((!(isAnimated || animatedOrigin || isDynAnimated() || animatedVisibility()) && (Layer == 0)) || BeenSetToBackground);

	}
	
  public boolean isSetToBack()
	{	
		return (BeenSetToBackground);
	}
	
  public void setToBack(boolean yesno){BeenSetToBackground = yesno;}
  
  public void setCompositeParent(CompositeComponent compP){CompositeParent = compP;}
  
  public ComponentSuper getCompositeParent(){return CompositeParent;}
  
  public void nextframe()
  {
      System.out.println(MyName + " nextframe");
      // Processing must come before drawing, because drawnextframe reads the skip flag that
      // processnextframe sets.
      processnextframe(); drawnextframe();
  }
  
  public void processnextframe()
  {	
         
      // Components with nothing animated keep their state; only drawnextframe acts for them.
      if (isAnimated || animatedOrigin || isDynAnimated() || animatedVisibility())
      {
         if (AnimCurves != null) 
         {
     		// values_changed comes from the curves for this name. Any leader or follower coupling
     		// forces it to true, because a coupled point may be moved by another component's
     		// values.
     		values_changed = AnimCurves.what_next( MyName, 0, ControlValues);
     		  if (containsFollower() || containsLeader()) values_changed = true; 
                // The else belongs to the inner if, so both messages print only at user level 4.
                if (CommonStaticVars.UserLevel == 4) if (values_changed == true) System.out.println("ComponentSuper " + MyName + "values_changed = true");
                else System.out.println("ComponentSuper " + MyName + "values_changed = false");
                // When the curves ask to skip and there is no coupling, this frame's values are
                // not applied and drawnextframe draws nothing.
                skip_next_graphics = AnimCurves.getSkip();
     		if ((skip_next_graphics == false)  || containsFollower() || containsLeader())
     		{
                    processAnimArgs(ControlValues);
           
    		}
    		else 
                {
                    if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper " + MyName + "run: skip_next_graphics" + TestCnt);
                }
    		
	    }
	    else new ErrDialog(this, "ComponentSuper: Animcurves == null", true).show();
      } 
		 
  }	 
  
  public void drawnextframe()
  {
      // Coupled components always draw, because their points may have been moved by others even in
      // a skipped frame.
      if ((skip_next_graphics == false) || containsFollower() || containsLeader()) 
          drawAnimFrame();
  }
  
  public void run()
  {
     	if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper " + MyName + " run started");  
     	boolean first_step = false;
 
        // The control tables are built once, before the loop, on this thread.
        int n = makeHashTable();
	
	while(true)
	{	
           // The first pass does not draw; it only reports to the counter and waits, so the first
           // frame is drawn after the first wake-up.
           if (first_step == true) {
               nextframe();
           }
           
   	   if (Counter != null)
   	   {
    	   // The counter is decremented while holding both the layer's lock and the counter's own
    	   // monitor, and the thread then waits on the layer lock. This component's Layer must be
    	   // a valid index into ThrdGrpLcks.
    	   synchronized(CmpThrdObjs.ThrdGrpLcks[Layer])
     	   {
     	      synchronized(Counter){Counter.decr();}

     	      if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper " + MyName + " Suspending thread " + TestCnt);
     	      
     	      CmpThrdObjs.ThrdGrpLcks[Layer].WAIT();
     	      if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper  After WAIT");
         
              first_step = true;
             }
       	   }
           else new ErrDialog(this, "ComponentSuper: Counter == null", true).show();
	   
      // TestCnt counts loop passes and appears in debug output; the loop itself never ends.
      TestCnt++;
	 }
 }
 
 
  /**
   * Moves the origin directly: the old precise x is saved into sv_precize_x and precize_x follows
   * the new x.
   */
  public void incrOrgX(int incr) {Org.x += incr; Org.sv_precize_x = Org.precize_x;
                                                 Org.precize_x = Org.x;}
  //"G" = with Global update
  public void incrOrgXG(int incr) {Org.IncX(incr);}
                                                  
  public void incrOrgY(int incr) {Org.y += incr; Org.sv_precize_y = Org.precize_y;
                                                 Org.precize_y = Org.y;}
  public void incrOrgYG(int incr) {Org.IncY(incr);}
  
  /**
   * These shift only OrgCopy, which scaleAnim uses for drawing; the live origin stays put.
   */
  public void incrOrgCopyX(int incr) {OrgCopy.x += incr;}
  public void incrOrgCopyXG(int incr) {OrgCopy.IncX(incr);}
  public void incrOrgCopyY(int incr) {OrgCopy.y += incr;}
  public void incrOrgCopyYG(int incr) {OrgCopy.IncY(incr);}
  
  /**
   * In this class the recursive and shift variants simply forward to the single-origin forms.
   */
  public void incrOrgXRecursively(int incr) {incrOrgX(incr);}
  public void incrOrgXRecursivelyG(int incr) {incrOrgXG(incr);}
  public void incrOrgXRecursivelyGNoShift(int incr) {incrOrgXG(incr);}
  public void incrOrgXRecursivelyShift(int incr) {incrOrgXG(incr);}
  
  public void incrOrgYRecursively(int incr) {incrOrgY(incr);}
  public void incrOrgYRecursivelyG(int incr) {incrOrgYG(incr);}
  public void incrOrgYRecursivelyGNoShift(int incr) {incrOrgYG(incr);}
  public void incrOrgYRecursivelyShift(int incr) {incrOrgYG(incr);}
  
  public void multScaleRecursively(double scale_x, double scale_y) {DyAnSc.multScale(scale_x, scale_y);}
  
  public int addNptsRecursively() 
  {
      // A closed outline does not count its repeated closing slot; for example, 5 slots give 4.
      int n = OutsidePolyPoints.size();
      if (Closed == true) n = n - 1; 
      return n;
  }
  
  public int addOutsideXRecursively() 
  {
      int i, n = 0;
      int np = OutsidePolyPoints.size(); 
      if (Closed == true) np = np - 1; 
      // Sums absolute x over the distinct points. For example, Org.x 10 with relative x values 1,
      // 2 and 3 gives 36.
      for (i = 0; i < np; i++) n += ((Point)OutsidePolyPoints.elementAt(i)).x + Org.x;
      return n;
  }
  
  public int addOutsideYRecursively() 
  {
      int i, n = 0;
      int np = OutsidePolyPoints.size(); 
      if (Closed == true) np = np - 1; 
      for (i = 0; i < np; i++) n += ((Point)OutsidePolyPoints.elementAt(i)).y + Org.y;
      return n;
  }
  
  public int getOrgX(){return Org.x;}
  
  public int getOrgY(){return Org.y;}
  
  public ControlPoint getOrg(){return Org;}
 
  public void transmitEditState(int s)
  { 
     // Ca is null outside the editor, and then an error dialog is shown instead.
     if (Ca != null) ((FaceCanvas)Ca).SetEditState(s);
     else new ErrDialog(this, " ComponentSuper transmitEditState called from " + MyName + " while not editng" , true).show();
  }
  
  // Edit type routines
  public void drag(int delta_x, int delta_y)
  {
      Vector limits = new Vector();
      int Org_x = 0, Org_y = 0;
      
      // The origin's limits are captured before the move so that an animated origin's range can be
      // shifted by the same delta.
      if (animatedOrigin == true) {limits = Org.getLimits(); Org_x = Org.x; Org_y = Org.y;}
      incrOrgX(delta_x);
      incrOrgY(delta_y);
      
      if (animatedOrigin == true)
      {
        for (int i = 0; i < 4; i++) Org.setLimit(
			      ((Point) limits.elementAt(i)).x + delta_x,
                              ((Point) limits.elementAt(i)).y + delta_y, i);
      
      }
      // The new position becomes neutral, precise and the animation baseline, so the next
      // processAnimArgs does not treat the drag as an increment to apply again.
      Org.neutral_x = Org.precize_x = Org.sv_precize_x = Org.x;
      LastOrgXPar = Org.x;
      Org.neutral_y = Org.precize_y = Org.sv_precize_y = Org.y;
      LastOrgYPar = Org.y;
      
  }
  
  public void dragFixed(Vector OPP, Point P, int i)
  {
      FixedPoint FP = (FixedPoint) OPP.elementAt(i);
      // P is in absolute canvas coordinates, and the point keeps coordinates relative to the
      // origin.
      FP.x = P.x - Org.x;
      FP.y = P.y - Org.y;
  }	
  
   
   public void dragControl(Vector OPP,  Point P, int i) 
   {
      ControlPoint CP = ((ControlPoint) OPP.elementAt(i));
      Vector limits = CP.getLimits();
      int old_x = CP.x;
      int old_y = CP.y;
      // Besides moving the point, this makes the new spot its neutral and precise position with no
      // implicit shift, and moves all four limits by the same delta so the range travels with the
      // point.
      CP.x = P.x - Org.x;
      CP.y = P.y - Org.y;
      CP.precize_x = CP.x;
      CP.precize_y = CP.y;
      CP.sv_precize_x = CP.x;
      CP.sv_precize_y = CP.y;
      CP.neutral_x = CP.x;
      CP.neutral_y = CP.y;
      CP.ImplOrgShift_x = 0;
      CP.ImplOrgShift_y = 0;
      for (int j = 0; j < 4; j++)  
                          CP.setLimit(((Point) limits.elementAt(j)).x + (CP.x - old_x),
                                 ((Point) limits.elementAt(j)).y + (CP.y  - old_y), j);
   }
   
  public void dragRotator(Vector OPP, Point P, int i)
  {}
 
  public void setLayer(int layer){Layer = layer;}
  public int getLayer(){return Layer;}
  
  public Polygon createPolygon(ControlPoint origin, Vector points)
  {
      // Builds a closed polygon in absolute coordinates. An open outline only triggers an error
      // dialog, and the polygon is still built.
      Polygon polygon = new Polygon();
      int i, npts = points.size();
      if (Closed == false) new ErrDialog(this, "createPolygon " + MyName + "Not a closed polygon" , true).show();
      for (i = 0; i < npts; i++)
      {
	  polygon.addPoint(origin.x + ((Point) points.elementAt(i)).x,
                              origin.y + ((Point) points.elementAt(i)).y);
      }
      return polygon;
  }
  
  public Polygon createPolygon (ControlPoint origin, Vector points, int first, int last)
  {
      Polygon polygon = new Polygon();
      int i, npts = points.size();
      // Bad indices only trigger a dialog; the loop still runs over first to last.
      if ((first < 0) || (last < 0) || (first > npts-1)
                        || (last > npts-1) || (first > last))
       new ErrDialog(this, "createPolygon " + MyName + "indices out of range. first: " + first + 
                                                                                       " last: " + last, true).show();
      if (Closed == false) new ErrDialog(this, "createPolygon " + MyName + "Not a closed polygon" , true).show();
      for (i = first; i <= last; i++)
      {
	  polygon.addPoint(origin.x + ((Point) points.elementAt(i)).x,
                              origin.y + ((Point) points.elementAt(i)).y);
      }
      return polygon;
  }
    
  public int[] createXpts (ControlPoint origin, Vector points)
  {
      int i, npts = points.size();
      int[] xpts = new int[npts];
      // Converts relative points to absolute x values, one for each element.
      for (i = 0; i < npts; i++) {xpts[i] = origin.x + ((Point) points.elementAt(i)).x;}
      return xpts;
  }
  
  public int[] createXpts (ControlPoint origin, Vector points, int first, int last)
  {
      int i, npts = points.size();
      // The array has npts slots but only last-first+1 are filled, starting at 0. For example,
      // first 2 and last 5 fill four entries, and callers pass that count to drawPolyline.
      int[] xpts = new int[npts];
      
      if ((first < 0) || (last < 0) || (first > npts-1)
                        || (last > npts-1) || (first > last))
       new ErrDialog(this, "createXpts " + MyName + "indices out of range. first: " + first + 
                                                                                       " last: " + last, true).show();
      
      for (i = first; i <= last; i++) {xpts[i-first] = origin.x + ((Point) points.elementAt(i)).x;}
      
      return xpts;
  }
  
    public int[] createYpts (ControlPoint origin, Vector points)
  {
      int i, npts = points.size();
      int[] ypts = new int[npts];
      for (i = 0; i < npts; i++) {ypts[i] = origin.y + ((Point) points.elementAt(i)).y;}
      return ypts;
  }
  
    public int[] createYpts (ControlPoint origin, Vector points, int first, int last)
  {
      int i, npts = points.size();
      int[] ypts = new int[npts];
      
      if ((first < 0) || (last < 0) || (first > npts-1)
                        || (last > npts-1) || (first > last))
       new ErrDialog(this, "createYpts " + MyName + "indices out of range. first: " + first + 
                                                                                       " last: " + last, true).show();
      
      for (i = first; i <= last; i++) {ypts[i-first] = origin.y + ((Point) points.elementAt(i)).y;}
      return ypts;
  }
  
  public void drawDot(Graphics g, int x, int y)
  { g.fillOval(x - 1, y - 1, 6, 6);}
  
  public void drawLineStipple (Point p, Point q)
  {
      // Ca null only triggers a dialog, and the cast below still runs.
      if (Ca == null) new ErrDialog(this, "ComponentSuper drawLineStipple called while noCanvas opened, Objectname: " + MyName, true).show();
      Graphics g;
      int p_x = p.x;
      int p_y = p.y;
      int q_x = q.x;
      int q_y = q.y;
      // n is the segment length in 15-pixel steps; dots go at steps 1 to n-1, skipping both ends.
      // For example, a length of 60 gives n 4 and dots at 15, 30 and 45.
      float n = ((float) Math.sqrt((q_x - p_x)*(q_x - p_x) + (q_y - p_y)*(q_y -p_y)))/15.0f;
      float dx = (q_x - p_x)/n;
      float dy = (q_y - p_y)/n;
      g = ((FaceCanvas) Ca).BufferIm.getGraphics();
      g.setColor( StippleColor);
      for (int i = 1; i < (int) n; i++) 
      {
	 // p and q are relative to the origin, so Org is added to each dot.
	 int x = (int) (p_x + i*dx + Org.x);
	 int y = (int) (p_y + i*dy + Org.y);
	 drawDot(g, x, y);
      }
      g.dispose();
  }
  
  public void drawOutline(boolean Stipple)
  {
      Graphics g;
      // Editor drawing: the point list is chosen the same way as in the editor path of draw, then
      // painted into the FaceCanvas's BufferIm.
      if (CuPoDat.CurveOrPoly == true) 
      { 
	  calcPointsOnCurve(); 
	  PointsToDraw = CurvePoints;
      }
      else PointsToDraw = OutsidePolyPoints;
      
      // An empty outline returns before a Graphics is obtained.
      if (PointsToDraw.size() == 0) return;  // nothing to draw
      if (Ca == null) new ErrDialog(this, "ComponentSuper drawOutline called while noCanvas opened, Objectname: " + MyName, true).show();
      g = ((FaceCanvas) Ca).BufferIm.getGraphics();
      if (Stipple == true) 
      {
          // The stipple colour is the channel-wise complement of the hole colour; for example
          // yellow (255,255,0) gives (0,0,255). drawLineStipple also reads it.
          StippleColor = new Color(~HoleColor.getRed()&255, ~HoleColor.getGreen()&255, ~HoleColor.getBlue()&255);
          g.setColor(StippleColor); 
      }
      else g.setColor( OutlineColor);
      OrgShifted = (ControlPoint) Org.clone();
      OrgShifted.x = Org.x + 1; OrgShifted.y = Org.y + 1;
      // The full outline is drawn once at the origin, and the line does not close by itself, which
      // is why closed outlines repeat their first point.
      g.drawPolyline(  createXpts(Org, PointsToDraw), createYpts(Org, PointsToDraw), PointsToDraw.size());
      
      // Hair Around Boudary Points
      
      int i;
      // Finds runs of points whose isShown is true. A run starts at the first shown point and ends
      // at the next hidden point (included) or at a shown last point. Every element is cast to
      // FixedPoint.
      int rep = 0;
      int n = PointsToDraw.size();
      int max_j = 0;
      boolean j_assigned = false;
      int j = 0;
      for (i = 0; i < n; i++) {
        if (j_assigned == false) {
          if (((FixedPoint) PointsToDraw.elementAt(i)).isShown() == true)
          {
            j = i;
            j_assigned = true;
          }
        } else if ((((FixedPoint) PointsToDraw.elementAt(i)).isShown() == false)
                                      || (i == (n -1) && 
                                         (((FixedPoint)PointsToDraw.elementAt(n-1)).isShown() == true)))
        {
          // Each run is drawn four more times, at offsets (1,1), (2,2), (1,0) and (2,-1) from the
          // origin, to thicken it.
          max_j = i;
          OrgShifted.x = Org.x + 1;
          OrgShifted.y = Org.y + 1;
          g.drawPolyline( createXpts(OrgShifted, PointsToDraw, j, max_j), 
                          createYpts(OrgShifted, PointsToDraw, j, max_j), (max_j - j + 1));
          OrgShifted.x = OrgShifted.x + 1; OrgShifted.y = OrgShifted.y + 1;
          g.drawPolyline( createXpts(OrgShifted, PointsToDraw, j, max_j), 
                          createYpts(OrgShifted, PointsToDraw, j, max_j), (max_j - j + 1));
          OrgShifted.x = OrgShifted.x - 1; OrgShifted.y = OrgShifted.y - 2;
          g.drawPolyline( createXpts(OrgShifted, PointsToDraw, j, max_j), 
                          createYpts(OrgShifted, PointsToDraw, j, max_j), (max_j - j + 1));
          OrgShifted.x = OrgShifted.x + 1; OrgShifted.y = OrgShifted.y - 1;
          g.drawPolyline( createXpts(OrgShifted, PointsToDraw, j, max_j), 
                          createYpts(OrgShifted, PointsToDraw, j, max_j), (max_j - j + 1));
          j_assigned = false;
        }
      }
      
      // Stippling the outline
      
      if (Stipple == true)
      {
	// Polygons stipple every segment. Curves get a dot at each curve point lying more than 15
	// pixels from the last dotted point, so dense curve points are thinned.
	int x1 = ((Point) PointsToDraw.elementAt(0)).x;
	int y1 = ((Point) PointsToDraw.elementAt(0)).y;
	for (i = 0; i < PointsToDraw.size()-1; i++) 
	{
	  if (CuPoDat.CurveOrPoly == false) drawLineStipple( (Point) PointsToDraw.elementAt(i), 
	                                                                        (Point) PointsToDraw.elementAt(i+1));
	  else 
          {
              int x2 = ((Point) PointsToDraw.elementAt(i+1)).x;
	      int y2 = ((Point) PointsToDraw.elementAt(i+1)).y;
	      double dist = ((float) Math.sqrt((x2 - x1)*(x2 - x1) + (y2 - y1)*(y2 -y1)));
	      if (dist > 15) {
		  int x = (x2 + Org.x);
		  int y = (y2 + Org.y);
		  drawDot(g, x, y);
	          x1 = x2; y1 = y2;
	      } 
	  }    
	} 
      }
      g.dispose();
  }
  
   
  
  public void drawPoints(Vector Points)
  {
      for(int i = 0; i <  Points.size(); i++)
      {
        // Frozen points are drawn blue, boundary points grey, the rest red; every element must be
        // a FixedPoint.
        if (((FixedPoint) Points.elementAt(i)).isFrozen()== true) ((FixedPoint) Points.elementAt(i)).draw(Org, Ca, Color.blue);
        else if (((FixedPoint) Points.elementAt(i)).isBoundary()== true) ((FixedPoint) Points.elementAt(i)).draw(Org, Ca, Color.gray);
        else ((FixedPoint) Points.elementAt(i)).draw(Org, Ca, Color.red);
      }
  }
  
  public void drawCtrlPoints(Vector Points)
  {
      for(int i = 0; i <  Points.size(); i++)
      {
          // Same colours, but only for elements whose exact class is ControlPoint.
          if (Points.elementAt(i).getClass().getName().equals("ControlPoint"))
          {
             if (((FixedPoint) Points.elementAt(i)).isFrozen()== true) ((FixedPoint) Points.elementAt(i)).draw(Org, Ca, Color.blue);
             else if (((FixedPoint) Points.elementAt(i)).isBoundary()== true) ((FixedPoint) Points.elementAt(i)).draw(Org, Ca, Color.gray);
             else ((FixedPoint) Points.elementAt(i)).draw(Org, Ca, Color.red);
          }
      }
  }
  
  public void drawLeaders(Vector Points)
  {
      for(int i = 0; i <  Points.size(); i++)
      {
        if (Points.elementAt(i).getClass().getName().equals("ControlPoint"))
        {
          // Leader control points are drawn in yellow on top of whatever colour they already have.
          if (((ControlPoint) Points.elementAt(i)).isLeader() == true) 
          {((FixedPoint) Points.elementAt(i)).draw(Org, Ca, Color.yellow);}
        }
      }
  }
  
  /**
   * These flags are static, so switching affects every component; save and restore keep one
   * earlier setting.
   */
  public static void drawGray(){draw_in_color = false;}
  public static void drawColor(){draw_in_color = true;}
  public static void saveDrawGrayOrColor(){sv_draw_in_color = draw_in_color;}
  public static void restoreDrawGrayOrColor(){draw_in_color = sv_draw_in_color;}
  public Color makeGray(Color There_in)
  {
      Color There_out;
      // Takes the mean of the channels. For a near-grey input, where every pair of channels
      // differs by less than 20, the contrast is changed: above 240 halved, below 16 (g+10)*3,
      // above 120 times two thirds, below 120 times three halves, exactly 120 unchanged. For
      // example, 200 becomes 133 and 60 becomes 90.
      int r = There_in.getRed()&255;
      int g = There_in.getGreen()&255;
      int b = There_in.getBlue()&255;
      int gray = (r + g + b)/3;
      if ((Math.abs(r-g)<20) && (Math.abs(r-b)<20) && (Math.abs(b-g)<20))
      {
	if (gray > 240) gray = gray /2;
	else if (gray < 16)  gray = (gray + 10) * 3;
	else if (gray > 120) gray = 2 * gray / 3; 
	else if (gray < 120) gray = 3 * gray / 2;
      }
      There_out = new Color(gray, gray, gray); 
      return There_out; 
  }
  
  public void drawOutlinePoints(){drawPoints(OutsidePolyPoints);}
  
  public void drawOutlineCtrlPoints(){drawCtrlPoints(OutsidePolyPoints);}
  
  public void drawLeaderCtrlPoints(){drawLeaders(OutsidePolyPoints);}
  
  public void drawHairlineOrigin()
  {
      if (Ca == null) new ErrDialog(this, "ComponentSuper drawHairlineOrigin called while no Canvas opened, Objectname: " + MyName, true).show();
      Graphics g;
      int xpt[] = new int[2];
      int ypt[] = new int[2];
      g = ((FaceCanvas) Ca).BufferIm.getGraphics();
      g.setColor( OutlineColor);
      // Draws a cross 40 pixels wide centred on the origin.
      xpt[0] = Org.x;
      xpt[1] = Org.x;
      ypt[0] = Org.y + 20;
      ypt[1] = Org.y - 20;
      g.drawPolyline( xpt, ypt, 2); 
      xpt[0] = Org.x - 20;
      xpt[1] = Org.x + 20;
      ypt[0] = Org.y;
      ypt[1] = Org.y;
      
      g.drawPolyline( xpt, ypt, 2); 
      g.dispose();
  }
  
  public void drawHairline(int x, int y)
  {
      if (Ca == null) new ErrDialog(this, "ComponentSuper drawHairline  called while noCanvas opened, Objectname: " + MyName, true).show();
      Graphics g;
      int xpt[] = new int[2];
      int ypt[] = new int[2];
      g = ((FaceCanvas) Ca).BufferIm.getGraphics();
      g.setColor( OutlineColor);
      // Draws a cross 60 pixels wide at the given absolute point.
      xpt[0] = x;
      xpt[1] = x;
      ypt[0] = y + 30;
      ypt[1] = y - 30;
      g.drawPolyline( xpt, ypt, 2); 
      xpt[0] = x - 30;
      xpt[1] = x + 30;
      ypt[0] = y;
      ypt[1] = y;
      
      g.drawPolyline(xpt, ypt, 2); 
      g.dispose();
  }
  
  public void drawOrigin()
  {
      // An animated origin is drawn as a point with a 14-pixel circle around it; a fixed origin as
      // a filled 5-by-5 square.
      if (animatedOrigin == true) 
      {
	Org.draw(null, Ca, Color.cyan);
        Graphics g = ((FaceCanvas) Ca).BufferIm.getGraphics();
        g.setColor( Color.cyan);
	g.drawOval(Org.x-7, Org.y-7, 14, 14);
	g.dispose();
      }
      else     
      {
        Graphics g = ((FaceCanvas) Ca).BufferIm.getGraphics();
        g.setColor( Color.cyan);
        g.fillRect(Org.x-2, Org.y-2, 5, 5);
        g.dispose();
      }
    }
    
  public boolean onPoly (Point  p, Vector PolyPoints)
  {
    int a, b, c, d;
    int n_ref = PolyPoints.size();
    int x = p.x;
    int y = p.y;
    
    int prev_A_x = -1;
    int prev_A_y = -1;
    
    // A vertex counts as hit when the point is within 3 pixels of it on both axes.
    for(int i = 0; i < n_ref; i++)
    {
      a = ((Point) PolyPoints.elementAt(i)).x + Org.x;
      b = ((Point) PolyPoints.elementAt(i)).y + Org.y;
      if ((a -4 < x) && (x < a + 4) && (b - 4 < y) && (y < b + 4)) return true;
    }
    
    for(int i = 0; i < n_ref - 1; i++)
    {
      a = ((Point) PolyPoints.elementAt(i)).x + Org.x;
      b = ((Point) PolyPoints.elementAt(i)).y + Org.y;
      c = ((Point) PolyPoints.elementAt(i+1)).x + Org.x;
      d = ((Point) PolyPoints.elementAt(i+1)).y + Org.y;
      
      // For a segment, the point must lie in its bounding box and be at most 1 pixel above or
      // below the line through its end points.
      if (((a <= x) && (x <= c) || ((c <= x) && (x <= a)))
                && ((b <= y) && (y <= d) || ((d <= y) && (y <= b))))
      {
	  float slope = (float) (d-b)/(c-a);
	  float z = Math.abs((slope*x + (d - slope*c)) - y);
	  if (z <= 1) return true; 
      } 	
    }
    return false;
  }
  
  public boolean onOrg(Point p)
  {
      if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper onOrg,  Org.x: " + Org.x + " P.x " + p.x +
      	                                                          " Org.y " + Org.y + " P.y " + p.y);
      // Same 3-pixel box test as for vertices, against the absolute origin.
      if ((Org.x -4 < p.x) && (p.x < Org.x + 4) && 
                        (Org.y - 4 < p.y) && (p.y < Org.y + 4)) return true;
      return false;
  }
  
  public ComponentSuper isControlNotFollower(Point P)
  {
      // The origin counts only when it is animated and not a follower; this component is returned
      // for the first hit that is not a follower.
      if (animatedOrigin == true && onOrg(P)) 
      {
          if (! Org.isFollower()) return this;
      }
      int n = OutsidePolyPoints.size();
      int x = P.x;
      int y = P.y;
      
      int c_x = -1;
      int c_y = -1;
      
      for(int i = 0; i < n; i++)
      {
          if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("ControlPoint"))
          {
             c_x = ((Point) OutsidePolyPoints.elementAt(i)).x + Org.x;
             c_y = ((Point) OutsidePolyPoints.elementAt(i)).y + Org.y;
             if ((c_x -4 < x) && (x < c_x + 4) && (c_y -4 < y) 
                                            && (y < c_y + 4)) {
               if (! ((ControlPoint) OutsidePolyPoints.elementAt(i)).isFollower()) return this;
             }
          }
          
      }
      return null;   
  }
   
             
  public ControlPoint whichControl(int X,  int Y)
  {
    Point P = new Point(X, Y);
    // An animated origin takes priority; otherwise the first outline ControlPoint within 3 pixels
    // is returned, or null.
    if (animatedOrigin == true && onOrg(P)) 
      return Org;    
    else
    {
	    int n = OutsidePolyPoints.size();
            int x = X;
            int y = Y;
            
            int b_x = -1;
            int b_y = -1;
            
            for(int i = 0; i < n; i++)
            {
               if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("ControlPoint"))
               {
                  b_x = ((Point) OutsidePolyPoints.elementAt(i)).x + Org.x;
                  b_y = ((Point) OutsidePolyPoints.elementAt(i)).y + Org.y;
                  if ((b_x -4 < x) && (x < b_x + 4) && (b_y -4 < y) 
                                    && (y < b_y + 4)) return (ControlPoint) OutsidePolyPoints.elementAt(i);
            }
      }
      
      return null;
    }
  }
        
  public FixedPoint whichPoint(int X,  int Y)
  {
      Point P = new Point(X, Y);
      // Like whichControl but for any outline element, with the origin returned as a FixedPoint.
      if (animatedOrigin == true && onOrg(P)) return Org;
      else
      {
          int n = OutsidePolyPoints.size();
          int x = X;
          int y = Y;
          
          int p_x = -1;
          int p_y = -1;
          
          for(int i = 0; i < n; i++)
          {
              p_x = ((Point) OutsidePolyPoints.elementAt(i)).x + Org.x;
              p_y = ((Point) OutsidePolyPoints.elementAt(i)).y + Org.y;
              if ((p_x -4 < x) && (x < p_x + 4) && (p_y -4 < y) 
                                 && (y < p_y + 4)) return (FixedPoint) OutsidePolyPoints.elementAt(i);
           }
           return null;
     }
  }
  
  public FixedPoint whichFixedPoint(int X,  int Y)
  {
      Point P = new Point(X, Y);
      int n = OutsidePolyPoints.size();
      int x = X;
      int y = Y;
          
      int p_x = -1;
      int p_y = -1;
          
      for(int i = 0; i < n; i++)
      {
           // Only elements whose exact class is FixedPoint match, so control and rotator points
           // are ignored.
           if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("FixedPoint"))
           {
                p_x = ((Point) OutsidePolyPoints.elementAt(i)).x + Org.x;
                p_y = ((Point) OutsidePolyPoints.elementAt(i)).y + Org.y;
                if ((p_x -4 < x) && (x < p_x + 4) && (p_y -4 < y) && (y < p_y + 4)) 
                                          return (FixedPoint) OutsidePolyPoints.elementAt(i);
          }
      }
      return null;
  }
  
  public RotatorPoint whichRotatorPoint(int X,  int Y)
  {
      Point P = new Point(X, Y);
      int n = OutsidePolyPoints.size();
      int x = X;
      int y = Y;
          
      int p_x = -1;
      int p_y = -1;
          
      for(int i = 0; i < n; i++)
      {
           // Only elements whose exact class is RotatorPoint match.
           if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("RotatorPoint"))
           {
                p_x = ((Point) OutsidePolyPoints.elementAt(i)).x + Org.x;
                p_y = ((Point) OutsidePolyPoints.elementAt(i)).y + Org.y;
                if ((p_x -4 < x) && (x < p_x + 4) && (p_y -4 < y) && (y < p_y + 4)) 
                                          return (RotatorPoint) OutsidePolyPoints.elementAt(i);
          }
      }
      return null;
  }
  
  ComponentSuper whichComp(int X,  int Y) 
  {  
      // The component counts as hit when any of its points, or its animated origin, is hit.
      if (whichPoint(X, Y) == null) return null;
      else return this;
     
  }
  
  public FixedPoint whichFixedBodyPoint(int X,  int Y)
  {
      return whichFixedPoint(X, Y);
  }
  
  /**
   * Parity test: each edge spanning the point's x adds to ctr_1 when its y at that x is at most
   * the point's y, and to ctr_0 otherwise; the point is inside only when both counts are odd. For
   * example, the square (0,0) to (10,10) with point (5,5) gives one count each, so it is inside.
   */
  public boolean insidePoly (Point p, Vector PolyPoints) 
  {
    int a = 0, b = 0, c = 0, d = 0;
    int prev_A_x = 0;
    int prev_A_y = 0;
    int prev_B_x = 0;
    int prev_B_y = 0;
    boolean i_assigned = false;
    int x = p.x;
    int y = p.y;
    int ctr_0 = 0;
    int ctr_1 = 0;
    int n_ref = PolyPoints.size();
  
    if (Closed == false) new ErrDialog(this, "insidePoly " + MyName + "Not a closed polygon", true).show();
    
    outer:
    for (int ii = 0; ii <= n_ref - 1; ii++)
    {
      // After the point's x passed exactly through a vertex, the previous edge is kept so the
      // direction of the next edge can be compared.
      if (i_assigned == true) {prev_A_x = a; prev_A_y = b;
                               prev_B_x = c; prev_B_y = d;}
      
      a = ((Point) PolyPoints.elementAt(ii)).x + Org.x;
      b = ((Point) PolyPoints.elementAt(ii)).y + Org.y;
      
      if (ii < (n_ref - 1))
      {
        c = ((Point) PolyPoints.elementAt(ii+1)).x + Org.x;
        d = ((Point) PolyPoints.elementAt(ii+1)).y + Org.y;
      }
      else
      {
        c = ((Point) PolyPoints.elementAt(0)).x + Org.x;
        d = ((Point) PolyPoints.elementAt(0)).y + Org.y;
      }
      // look for first deviation from vertical segments
      if (i_assigned == true)
      {
        // Vertical edges after the touched vertex are skipped. If the next edge keeps the same x
        // direction, it is not counted, so a pass through a vertex counts once; if it turns back,
        // it is counted.
        while (true) 
        {
          ii++;
          if (ii <= n_ref - 1)
          {
            int e, g;
          
            e = ((Point) PolyPoints.elementAt(ii)).x + Org.x;
            if (ii < (n_ref - 1)) g = ((Point) PolyPoints.elementAt(ii+1)).x + Org.x;
            else g = ((Point) PolyPoints.elementAt(0)).x + Org.x;
            if (e == g) continue;
            
            a = ((Point) PolyPoints.elementAt(ii)).x + Org.x;
            b = ((Point) PolyPoints.elementAt(ii)).y + Org.y;
            
            if (ii < (n_ref - 1))
            {
              c = ((Point) PolyPoints.elementAt(ii+1)).x + Org.x;
              d = ((Point) PolyPoints.elementAt(ii+1)).y + Org.y;
            }
            else
            {
              c = ((Point) PolyPoints.elementAt(0)).x + Org.x;
              d = ((Point) PolyPoints.elementAt(0)).y + Org.y;
            } 
          }
          // same direction as before the touched vertex: skip this segment
          if ((prev_A_x <= prev_B_x) && (a <= c) 
                   || ((prev_B_x <= prev_A_x) && (c <= a)))
          {
            i_assigned = false;
            continue outer;
          }
          break;
        }
     }
      
      if ((a <= x) && (x <= c) || ((c <= x) && (x <= a)))
      {
	// A vertical edge lying exactly on the point's x adds to ctr_0 when the point's y exceeds both
	// ends and to ctr_1 when it is below both, and then the edge is done.
	if (a == c && x == a) {if (y > b && y > d) {ctr_0 = ctr_0 + 1; continue;}
	                       else if (y < d && y < b) {ctr_1 = ctr_1 + 1; continue;}}
	    
	float slope = (float) (d-b)/(c-a);
	float z = (slope*x + (d - slope*c));
	if (z <= y) ctr_1 = ctr_1 + 1;
	else if (z >= y) ctr_0 = ctr_0 + 1;
	// Ending on a vertex flags the next edge for the direction check above.
	if (x == c || x == a) {i_assigned = true; continue;}
      }
    }
    
    if (((ctr_0)%2 == 1) &&  ((ctr_1)%2 == 1)) return true;
    else return false;
  }
  
  /**
   * Subclasses override this; here nothing is ever selected, so the sub-selection helpers below
   * always return null.
   */
  public boolean isSelected(Point P, boolean useOutlineColor)
  {return false;}
  
  public boolean isSelectedInside(Point P)
  {return isSelected(P, false);}
  
  public ComponentSuper isSelectedSub(Point P, boolean useInside)
  { 
     if (isSelected(P, true)) return this;
     else return null;
  } 
  
  public ComponentSuper isSelectedInsideSub(Point P, boolean useInside)
    { return isSelectedInside(P)  ? this : null;}
  
  public Color getMouseSelectedColor(Point P)
  {
      // A hit on the outline returns the outline colour; a hit inside returns the hole colour only
      // when Filled is set.
      if (onPoly(P, OutsidePolyPoints) == true) {
	  return OutlineColor;}
      if ((Filled == true) && clickedInside(P) == true) {
	  return HoleColor;}
      else{return null;}
  }
  
  public boolean clickedInside(Point P)
      { 
        // Tests against PointsToDraw, the last drawn point set, while onPoly above uses the live
        // outline.
        return insidePoly(P, PointsToDraw);
      }
  
  public String WhatsMyName(){return MyName;} 
  
  
  public boolean isRoot = false;
  
  /** This method saves the component header as a text String.
    * @param str_in  input String
    * @return  output String
    */ 
  public String saveStringHeader(String str_in)
  {
      if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper saveStringHeader");
      String str_out;
      int i;
      // Colours are packed as red<<16 | green<<8 | blue; for example (255,128,0) gives 16744448.
      int RGB = (OutlineColor.getRed()<<16) | (OutlineColor.getGreen()<<8) | OutlineColor.getBlue();
      int OuterRGB = (HoleColor.getRed()<<16) | (HoleColor.getGreen()<<8) | HoleColor.getBlue();
      int bbs = 0;
      
      int anima = 0;
      if (animatedOrigin == true) anima = 1;
      int bsb = 0;
      
      if (BeenSetToBackground == true)
        bbs = 1;
      
      if (this.isDynAnimated() == true)
        bsb = 1;
      
      int cvp = 0;  // polygon
      boolean CurveOrPoly = isCurved();
      if (CurveOrPoly == true) cvp = 1; // curve
      int ncur = CuPoDat.Npts;
      
      // The header starts with class name, visibility mode, id, label, visibility group, the back
      // flag, layer, the curve flag, the curve point count and the absolute origin, each followed
      // by a pipe.
      str_out = str_in + childClass + "|" + Visibility.Vis + "|" + Visibility.id + "|" 
                       + Visibility.Label + "|" + Visibility.getMPEGGRP() +
                      "|" + bbs + "|" + Layer  + "|" +      
                                 cvp +"|"+ ncur  + "|" + 
                                  Org.x + "|" + Org.y + "|";
      
      // Then the four origin limits as x|y pairs, in index order 0 to 3.
      Vector limits = Org.getLimits();
      for (i = 0; i <= 3; i++)
      {
         str_out = str_out + ((Point) limits.elementAt(i)).x + "|" + 
                             ((Point) limits.elementAt(i)).y + "|";
      }
        
      // Then the origin's label, its horizontal and vertical flags as 1 or 0, both ids, both step
      // sizes and its MPEG group.
      str_out = str_out + Org.getLabel();
      if (Org.hor) str_out = str_out + "|1";
      else str_out = str_out + "|0";
      if (Org.vert) str_out = str_out + "|1";
      else str_out = str_out + "|0";
      
      str_out = str_out + "|" + Org.hor_id + "|" + Org.vert_id; 
      
      str_out = str_out + "|" +
                    Org.stepsz_x + "|" + Org.stepsz_y;
      
      str_out = str_out + "|" + Org.getMPEGGRP();
      
      // A leader origin with at least one follower adds F, the count, and one id pair for each
      // follower, using 0 for an axis the follower does not animate.
      if (Org.isLeader() == true)
      {
        System.out.println(MyName + " Org is Leader");
        Vector followers = Org.getFollowers();
        int nrFollowers = followers.size();
        if (nrFollowers > 0)
        {
           str_out = str_out + "|" + "F" + "|" + nrFollowers ;
           for (i = 0; i < nrFollowers; i++) 
           {
              ControlPoint CP = (ControlPoint) followers.elementAt(i);
              int followerPar_x, followerPar_y;
              followerPar_x = 0;
              followerPar_y = 0;
              if (CP.hor == true) followerPar_x = CP.hor_id;
              if (CP.vert == true) followerPar_y = CP.vert_id;
              str_out = str_out + "|" + followerPar_x + "|" + followerPar_y;
           }
        }
      }    
      // Add RGB, OuterRGB and the dynamic scale data
      // Max color value 16777215 = 2^^24 - 1 = FFFFFF
      
      str_out = str_out + "|" + anima +  "|" + RGB + "|" + OuterRGB + "|" + bsb + "|" + 
                        DyAnSc.Label + "|" + DyAnSc.hor_id + "|" + DyAnSc.vert_id   +
                     "|" + DyAnSc.x_min + "|" + DyAnSc.x_max + 
                     "|" + DyAnSc.y_min + "|" + DyAnSc.y_max + "|" + DyAnSc.getMPEGGRP()
                     + "|" + DyAnSc.x_org + "|" + DyAnSc.y_org + "|";
      // The header ends with the origin flag, both packed colours, the scale flag and the scale's
      // label, ids, ranges, group and x_org and y_org, plus a trailing pipe, so saveAsString can
      // append the point count straight after it.
      if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper saveStringHeader returns: " + str_out);
      return str_out;
  } 
  
  public String saveAsString(String str_in)
  {
      String str_out;
      int i;
      
      int n = OutsidePolyPoints.size();
      // An empty outline on a non-composite component shows a dialog and returns the input
      // unchanged.
      if (n == 0 && ! isCompositeComponent()) 
      {
          new ErrDialog(this, MyName + " Save Failed! Component to save has no points", false).show();
	  return str_in;
      }
      
      // The count includes the closing slot, so a closed outline writes its first point twice.
      str_out = saveStringHeader(str_in) + n;
      
      for(i = 0; i < n; i++)
      {
          // Each point writes z if frozen or f otherwise, then + for a shown boundary point, & for
          // a hidden boundary point, - for shown and * for hidden, then relative x and y. For
          // example, a frozen, shown, non-boundary point (3,4) gives |z-|3|4.
          if (((FixedPoint) OutsidePolyPoints.elementAt(i)).isFrozen()== true) {str_out = str_out + "|z";}
          else str_out = str_out + "|f";
          if (((FixedPoint) OutsidePolyPoints.elementAt(i)).isBoundary()== true) 
          {
	    if (((FixedPoint) OutsidePolyPoints.elementAt(i)).isShown()== true) 
	      str_out = str_out + "+|";
	    else str_out = str_out + "&|";
         }
         else if (((FixedPoint) OutsidePolyPoints.elementAt(i)).isShown()== true) 
           {str_out = str_out + "-|";}
         else str_out = str_out + "*|";
         
         str_out = str_out + 
                       ((Point) OutsidePolyPoints.elementAt(i)).x + "|" +
                       ((Point) OutsidePolyPoints.elementAt(i)).y ; 	      
       
                         
      }
      return str_out;
  }
  
  public String saveAsReducedString(String str_in)
  {
    return saveAsString(str_in);
  }
  
  public String saveAsScript(BufferedWriter out)
  {
      // Builds the whole text, writes and flushes it when a writer is given, and returns it in any
      // case. A write error only shows a dialog.
      Save_scr = new String();
      Save_scr = saveAsString(Save_scr);
      if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper saveAsScript  Save_scr " + Save_scr);
      if (out != null)
      {
        try
        { 
	 out.write(Save_scr, 0, Save_scr.length());
          out.flush();
        }
        catch(IOException e)
        {
          new ErrDialog(this, "ComponentSuper: saveAsScript: Write error", true).show();
        }
      }	
      return Save_scr;
	
  }

  public String saveAsReducedScript(BufferedWriter out)
  {
      Save_scr = new String();
      // Same as saveAsScript but uses saveAsReducedString, which here gives the same text.
      Save_scr = saveAsReducedString(Save_scr);
      if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper saveAsScript  Save_scr " + Save_scr);
      if (out != null)
      {
        try
        { 
	 out.write(Save_scr, 0, Save_scr.length());
          out.flush();
        }
        catch(IOException e)
        {
          new ErrDialog(this, "ComponentSuper: saveAsScript: Write error", true).show();
        }
      }	
      return Save_scr;
	
  }
  
  public void FindMaxId()
  {
     int i;
     
     // Raises the static ControlPoint.IdSeed to the largest id in use on the origin, scale,
     // visibility and outline points; it never lowers it.
     if (animatedOrigin == true) { 
            if (Org.hor_id > ControlPoint.IdSeed) {ControlPoint.IdSeed = Org.hor_id;};
            if (Org.vert_id > ControlPoint.IdSeed) {ControlPoint.IdSeed = Org.vert_id;};
     }

     if (this.isDynAnimated() == true)
        {
            if (DyAnSc.hor_id > ControlPoint.IdSeed)
        {
          ControlPoint.IdSeed = DyAnSc.hor_id;
        }

        if (DyAnSc.vert_id > ControlPoint.IdSeed)
        {
          ControlPoint.IdSeed = DyAnSc.vert_id;
        }
     }
     if (this.animatedVisibility() == true)
        {
            if (Visibility.id > ControlPoint.IdSeed) 
        {
          ControlPoint.IdSeed = Visibility.id;
        }
     }
     int np = OutsidePolyPoints.size();
     if (Closed == true) np = np - 1;
     for(i = 0; i < np; i++)
     {
        if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("ControlPoint"))
        {
           ControlPoint CPi = null;
           CPi = (ControlPoint) OutsidePolyPoints.elementAt(i);
           if (CPi.hor_id > ControlPoint.IdSeed) {ControlPoint.IdSeed = CPi.hor_id;};
           if (CPi.vert_id > ControlPoint.IdSeed) {ControlPoint.IdSeed = CPi.vert_id;};	      
        }
        if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("RotatorPoint"))
        {
           RotatorPoint RPi = null;
           RPi = (RotatorPoint) OutsidePolyPoints.elementAt(i);
           // Rotator points contribute both their angle id and their radius-factor id.
           if (RPi.angle_id> ControlPoint.IdSeed) {ControlPoint.IdSeed = RPi.angle_id;};
           if (RPi.radfact_id > ControlPoint.IdSeed) {ControlPoint.IdSeed = RPi.radfact_id;};	      
         }
      }   
      if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper " + MyName + " FindMaxId " + ControlPoint.IdSeed);
  }
  
   public void CreateAndPrintIds(BufferedWriter out, boolean donew_IDs, boolean IDsToPrintToFile, boolean newIDs_reversable_from_last, boolean new_IDs_for_all)
    {
     int i;
     if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper " + MyName + 
                                                                "ComponentSuper CreateAndPrintIds");
     // Writes or renumbers ids in the same order idHash builds its tables, followed by rotators
     // that are attached (id other than -1).
     if (animatedOrigin == true) NextCtrlHdrLine(Org, out, donew_IDs, IDsToPrintToFile, newIDs_reversable_from_last, new_IDs_for_all);
     
     if (this.isDynAnimated() == true) NextDynScaleHdrLine(DyAnSc, out, donew_IDs, IDsToPrintToFile, newIDs_reversable_from_last);
     
     if (this.animatedVisibility() == true) NextVisibilityHdrLine(Visibility, out, donew_IDs, IDsToPrintToFile, newIDs_reversable_from_last);
     
     int np = OutsidePolyPoints.size();
     if (Closed == true) np = np - 1;
     for(i = 0; i < np; i++)
     {
        if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("ControlPoint"))
        {
           NextCtrlHdrLine((ControlPoint) OutsidePolyPoints.elementAt(i), out, donew_IDs, IDsToPrintToFile, newIDs_reversable_from_last, new_IDs_for_all);	        
        } else if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("RotatorPoint"))
           {
	          if (((RotatorPoint) OutsidePolyPoints.elementAt(i)).AttachedToCPorFPId != -1)
        	  NextRotatorHdrLine((RotatorPoint) OutsidePolyPoints.elementAt(i), out, donew_IDs, IDsToPrintToFile, newIDs_reversable_from_last, new_IDs_for_all);	        
	   }
     }
 }

    public void NextCtrlHdrLine(ControlPoint CP_i, BufferedWriter out, boolean donew_IDs, boolean IDsToPrintToFile, boolean newIDs_reversable_from_last, boolean new_IDs_for_all)
    {
       // When printing to a file, followers are left out, since their values come from their
       // leaders.
       if (IDsToPrintToFile == true && CP_i.isFollower() == true) return;
       String hdr_str = "";
       Vector limits = CP_i.getLimits();
       
       int new_hor_id = CP_i.hor_id;
       // A new id is taken from IdSeed (current value, then increment) when the axis is animated
       // and all ids are being renewed, or when the point already has a non-zero id.
       if ((donew_IDs == true)) 
       {  
          if  ( (CP_i.hor == true && new_IDs_for_all == true) || 
                                                   CP_i.hor_id != 0)
            new_hor_id = ControlPoint.IdSeed++;
          // Only in reversible mode is the new id stored on the point, with the old one kept in
          // sv_hor_id for RestoreIDs; otherwise it is only written out.
          if (newIDs_reversable_from_last == true) 
          {
            // sv_hor_id keeps the old id for undo or reverse
	    CP_i.sv_hor_id = CP_i.hor_id;
            CP_i.hor_id = new_hor_id;
          }
       }
       
       if (CP_i.hor == true)
       {
         hdr_str = "";
     
         // The line holds: id, -1, MPEG group, label with _x, 0 if rounded else 1, x limits 2 and
         // 3, current x, and the number of steps. For example, limits 20 and 80 with step size 2
         // give 30 steps.
         hdr_str = hdr_str +  new_hor_id + " ";
         hdr_str = hdr_str + (-1) + " ";
  
         hdr_str = hdr_str + CP_i.getMPEGGRP();
         
         hdr_str = hdr_str + " " + CP_i.Label + "_x";
         
         if (CP_i.round == true) {hdr_str = hdr_str + " " + 0;}
         else {hdr_str = hdr_str + " " + 1;}
         hdr_str = hdr_str + " " + ((Point) limits.elementAt(2)).x;
         hdr_str = hdr_str + " " + ((Point) limits.elementAt(3)).x;
         hdr_str = hdr_str + " " + CP_i.x;
         hdr_str = hdr_str + " " +
                               (((Point) limits.elementAt(3)).x -
                                    ((Point) limits.elementAt(2)).x)/Math.abs(CP_i.stepsz_x);
        
         if (IDsToPrintToFile == true) 
         {    
           try
           {
               out.write(hdr_str, 0, hdr_str.length());
               out.newLine();
               out.flush();
          }
          catch(IOException e)
          {
               new ErrDialog(this, "ComponentSuper: CreateAndPrintIds: Write error", true).show();
	     }
         }
       
       }
       
       int new_vert_id = CP_i.vert_id;
              
       if (donew_IDs == true)
        {  
	  if  ( (CP_i.vert == true && new_IDs_for_all == true) ||
                                                    CP_i.vert_id != 0 )
	   { 
	    new_vert_id = ControlPoint.IdSeed++;
          }  
          if (newIDs_reversable_from_last == true)
          {   
            // sv_vert_id keeps the old id for undo or reverse
	    CP_i.sv_vert_id = CP_i.vert_id;
            CP_i.vert_id = new_vert_id;
          }
       }
       
       // The vertical line uses the _y suffix, the y limits 0 and 1, the current y, and step size
       // y.
       if (CP_i.vert == true)
       {
         hdr_str = "";
          
         hdr_str = hdr_str + new_vert_id + " ";
         
         hdr_str = hdr_str + (-1) + " ";
         
         hdr_str = hdr_str + CP_i.getMPEGGRP();
      
         hdr_str = hdr_str + " " + CP_i.Label + "_y";
         
         if (CP_i.round == true) {hdr_str = hdr_str + " " + 0;}
         else {hdr_str = hdr_str + " " + 1;}
         hdr_str = hdr_str + " " + ((Point) limits.elementAt(0)).y;
         hdr_str = hdr_str + " " + ((Point) limits.elementAt(1)).y;
         hdr_str = hdr_str + " " + CP_i.y;
         hdr_str = hdr_str + " " +
                               (((Point) limits.elementAt(1)).y -
                                  ((Point) limits.elementAt(0)).y)/Math.abs(CP_i.stepsz_y);
         
         if (IDsToPrintToFile == true)
         {
           try
           {
              out.write(hdr_str, 0, hdr_str.length());
              out.newLine();
              out.flush();
           }
           catch(IOException e)
          {
             new ErrDialog(this, "ComponentSuper: CreateAndPrintIds: Write error", true).show();
         }
        }
       
       }
    }

    public void NextRotatorHdrLine(RotatorPoint RP_i, BufferedWriter out, boolean donew_IDs, boolean IDsToPrintToFile, boolean newIDs_reversable_from_last, boolean new_IDs_for_all)
    {
       String hdr_str = "";
       
       int new_angle_id = RP_i.angle_id;
       // Same renewal rules as control points, for the angle id; the line has type field 2 and a
       // final field of 90.
       if ((donew_IDs == true)) 
       {  
          if  ( (RP_i.angle == true && new_IDs_for_all == true) || 
                                                   RP_i.angle_id != 0 )
            new_angle_id = ControlPoint.IdSeed++;
          if (newIDs_reversable_from_last == true)
          {   
	    RP_i.sv_angle_id = RP_i.angle_id;
            RP_i.angle_id = new_angle_id;
          }
       }
       
       // The angle line carries the range and neutral angle. Unlike NextCtrlHdrLine, this method
       // has no early return for followers.
       if (RP_i.angle == true)
       {
         hdr_str = "";
  
         hdr_str = hdr_str + new_angle_id + " ";
         hdr_str = hdr_str + (-1) + " ";
         hdr_str = hdr_str + RP_i.getMPEGGRP();
         hdr_str = hdr_str + " " + RP_i.Label + "_a";
         hdr_str = hdr_str + " " + 2;
         hdr_str = hdr_str + " " + RP_i.angle_min;
         hdr_str = hdr_str + " " + RP_i.angle_max;
         hdr_str = hdr_str + " " + RP_i.angle_neut;
         hdr_str = hdr_str + " " + 90;    
        
         if (IDsToPrintToFile == true)  
         {   
           try
           {
               out.write(hdr_str, 0, hdr_str.length());
               out.newLine();
               out.flush();
          }
          catch(IOException e)
          {
              new ErrDialog(this, "ComponentSuper: CreateAndPrintIds: Write error", true).show();
	   }
        }
       }
       
       // The radius factor is handled the same way, with suffix _r and a final field of 100.
       int new_radfact_id = RP_i.radfact_id;
              
       if (donew_IDs == true)
        {  
	  if  ( (RP_i.radfact == true && new_IDs_for_all == true) ||
                                                    RP_i.radfact_id != 0 )
	   { 
	    new_radfact_id = ControlPoint.IdSeed++;
          }  
          if (newIDs_reversable_from_last == true)
          {   
	    RP_i.sv_radfact_id = RP_i.radfact_id;
            RP_i.radfact_id = new_radfact_id;
          }
       }
       
       if (RP_i.radfact == true)
       {
         hdr_str = "";
          
         hdr_str = hdr_str + new_radfact_id + " ";
         
         hdr_str = hdr_str + (-1) + " ";
         hdr_str = hdr_str + RP_i.getMPEGGRP();
         hdr_str = hdr_str + " " + RP_i.Label + "_r";
         hdr_str = hdr_str + " " + 2;
         hdr_str = hdr_str + " " + RP_i.radfact_min;
         hdr_str = hdr_str + " " + RP_i.radfact_max;
         hdr_str = hdr_str + " " + RP_i.radfact_neut;
         hdr_str = hdr_str + " " + 100;    
         
         if (IDsToPrintToFile == true)
         {
           try
           {
              out.write(hdr_str, 0, hdr_str.length());
              out.newLine();
              out.flush();
           }
           catch(IOException e)
          {
             new ErrDialog(this, "ComponentSuper: CreateAndPrintIds: Write error", true).show();
         }
        }
       
       }
    }
    
   
    public void NextDynScaleHdrLine(DynAnimScale DS_i, BufferedWriter out, boolean donew_IDs, boolean IDsToPrintToFile, boolean newIDs_reversable_from_last)
    {
       String hdr_str = "", init_str;
       
       int new_hor_id = DS_i.hor_id;
        
       // Scale ids are always renewed when donew_IDs is set, without the animated-axis condition.
       if (donew_IDs == true)
       {
	 new_hor_id = ControlPoint.IdSeed++; 
         if (newIDs_reversable_from_last == true) 
         {
	   DS_i.sv_hor_id = DS_i.hor_id;
	   DS_i.hor_id = new_hor_id;
          }
       }
       
       // The line uses type field 3, the x range, its midpoint as a double, and 0. For example,
       // 0.5 and 1.5 give 1.0.
       hdr_str = "";
      
       hdr_str = hdr_str + new_hor_id + " ";
       
       hdr_str = hdr_str + (-1) + " ";

       hdr_str = hdr_str + DS_i.getMPEGGRP() + " ";
         
       hdr_str = hdr_str + DS_i.Label + "_x";
        
       
       hdr_str = hdr_str + " " + 3;
       hdr_str = hdr_str + " " + DS_i.x_min;
       hdr_str = hdr_str + " " + DS_i.x_max;
       hdr_str = hdr_str + " " + (DS_i.x_min + DS_i.x_max)/2.0;
       hdr_str = hdr_str + " " + 0;    
       
       if (IDsToPrintToFile == true) 
       {
         try
         {
            out.write(hdr_str, 0, hdr_str.length());
            out.newLine();
            out.flush();
         }
         catch(IOException e)
         {
            new ErrDialog(this, "ComponentSuper: CreateAndPrintIds: Write error", true).show();
         }
       }
     
       // The y line is built the same way into init_str, with the y range and midpoint.
       init_str = "";
       
       int new_vert_id;
              
       new_vert_id = DS_i.vert_id;

       if (donew_IDs == true)
       {
	new_vert_id = ControlPoint.IdSeed++; 
        if (newIDs_reversable_from_last == true)
        {         
	  DS_i.sv_vert_id = DS_i.vert_id;
	  DS_i.vert_id = new_vert_id;
        }
       }
       
       
       init_str = init_str + "";
       
       init_str = init_str + new_vert_id + " ";
       
       init_str = init_str + (-1) + " ";

       init_str = init_str + DS_i.getMPEGGRP() + " ";
        
       init_str = init_str + DS_i.Label + "_y";
      
       init_str = init_str + " " + 3;
       init_str = init_str + " " + DS_i.y_min;
       init_str = init_str + " " + DS_i.y_max;
       init_str = init_str + " " + (DS_i.y_min + DS_i.y_max)/2.0;
       init_str = init_str + " " + 0;
       
       if (IDsToPrintToFile == true)
       {
           try {
              out.write(init_str, 0, init_str.length());
              out.newLine();
              out.flush();
           }
           catch(IOException e)
           {
	     new ErrDialog(this, "ComponentSuper: CreateAndPrintIds: Write error", true).show();
	   }
        }
    }

    public void NextVisibilityHdrLine(VisibilityControl Visibility_i, BufferedWriter out, boolean donew_IDs, boolean IDsToPrintToFile, boolean newIDs_reversable_from_last)
    {
       if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper NextVisibilityHdrLine");
       String hdr_str = "";
       
       // Visibility ids follow the same renewal rule as the scale.
       int new_id = Visibility_i.id;
        
       if (donew_IDs == true)
       {
	 new_id = ControlPoint.IdSeed++; 
         if (newIDs_reversable_from_last == true) 
         {
	   Visibility_i.sv_id = Visibility_i.id;
	   Visibility_i.id = new_id;
          }
       }
       
       // The line holds: id, -1, group 0 whatever the visibility's own group, the label, and then
       // the fixed fields 0 0 1 1 1.
       hdr_str = "";
      
       hdr_str = hdr_str + new_id + " ";
       
       hdr_str = hdr_str + (-1) + " ";

       hdr_str = hdr_str + 0 + " ";
       
       hdr_str = hdr_str + Visibility_i.Label;
       hdr_str = hdr_str + " " + 0;
        
       
       hdr_str = hdr_str + " " + 0;
       hdr_str = hdr_str + " " + 1;
       hdr_str = hdr_str + " " + 1;
       hdr_str = hdr_str + " " + 1; 
       
       if (IDsToPrintToFile == true) 
       {
         try
         {
            out.write(hdr_str, 0, hdr_str.length());
            out.newLine();
            out.flush();
         }
         catch(IOException e)
         {
            new ErrDialog(this, "ComponentSuper: CreateAndPrintIds: Write error", true).show();
         }
       }
       
      
    }
    
    
    
    public void RestoreIDs()
    {
      int i;
      if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper " + MyName + 
                                                                    "ComponentSuper RestoreIDs");
      // Puts back the ids saved by a reversible renumbering, only for the axes that are animated
      // and for the rotator points that are attached.
      if (animatedOrigin == true) {
	   if (Org.hor == true) Org.hor_id = Org.sv_hor_id;
	   if (Org.vert == true) Org.vert_id = Org.sv_vert_id;
       }
      if (this.isDynAnimated() == true)
      {
            DyAnSc.hor_id = DyAnSc.sv_hor_id;
	    DyAnSc.vert_id = DyAnSc.sv_vert_id;
      }
      if (this.animatedVisibility() == true)
      {
            Visibility.id = Visibility.sv_id;
      }
      int np = OutsidePolyPoints.size();
      if (Closed == true) np = np - 1;
      {
	for(i = 0; i < np; i++)
	{
	  if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("ControlPoint"))
	  {
             ControlPoint CPi = (ControlPoint) OutsidePolyPoints.elementAt(i);
	     if (CPi.hor == true) CPi.hor_id = CPi.sv_hor_id;
	     if (CPi.vert == true) CPi.vert_id = CPi.sv_vert_id;
	  }
	  else if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("RotatorPoint"))
	  {
             RotatorPoint RPi = (RotatorPoint) OutsidePolyPoints.elementAt(i);
	     if (RPi.AttachedToCPorFPId != -1)
	     {
	        RPi.angle_id = RPi.sv_angle_id;
	        RPi.radfact_id = RPi.sv_radfact_id;
	     }
	  }
        }
      } 
    } 
    
    public void ApplyColor(Color clr)
    {
        // Edit state 1 recolours the outline and state 3 the hole; any other state only repaints.
        int s = ((FaceCanvas)Ca).GetEditState();
	if (s == 1) OutlineColor = clr;
        else if (s == 3) HoleColor = clr;    
        RepaintCanvas();
    }
    
    public boolean containsLeader() 
    {
      // The origin is checked whether or not it is animated, and then every outline ControlPoint.
      if (Org.isLeader() == true) return true;  
      int i, npts = OutsidePolyPoints.size();
      for (i = 0; i < npts; i++) {  
        if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("ControlPoint")) {
            if (((ControlPoint)(OutsidePolyPoints.elementAt(i))).isLeader()) return true;}
      }
      return false;
    }
    
    public boolean containsFollower() 
    {
      // Same scan, for followers.
      if (Org.isFollower() == true) return true;  
      int i, npts = OutsidePolyPoints.size();
      for (i = 0; i < npts; i++) {  
        if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("ControlPoint")) {
            if (((ControlPoint)(OutsidePolyPoints.elementAt(i))).isFollower()) return true;}
      }
      return false;
    }
    
    public Vector GetFollowersInClass() {
      Vector F = new Vector();
      // Collects this component's own follower points, origin first.
      if (Org.isFollower() == true) F.addElement(Org);  
      ControlPoint CP;
      int i, npts = OutsidePolyPoints.size();
      for (i = 0; i < npts; i++) {
        CP = null;  
        if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("ControlPoint")) {
          CP = (ControlPoint)(OutsidePolyPoints.elementAt(i));
          if ((CP.isFollower())) F.addElement(CP);}
      }
      return F;
    }  
    
   public Vector GetLeadersInClass() {
      Vector L = new Vector();
      // Collects this component's own leader points, origin first.
      if (Org.isLeader() == true) L.addElement(Org);  
      ControlPoint CP;
      int i, npts = OutsidePolyPoints.size();
      for (i = 0; i < npts; i++) {
        CP = null;  
        if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("ControlPoint")) {
            CP = (ControlPoint)(OutsidePolyPoints.elementAt(i));
            if (CP.isLeader()) L.addElement(CP);}
      }
      return L;
    }  
    
    
    /**
     * Collects the followers of this component's leaders; these may belong to other components.
     */
    public Vector GetFollowersOfClass() {
      Vector RespectedLeaders = GetLeadersInClass();
      ControlPoint CP;
      Vector F = new Vector();
      Vector Flw;
      for (int i = 0; i < RespectedLeaders.size(); i++) {
        CP = (ControlPoint) RespectedLeaders.elementAt(i) ;
        Flw = CP.getFollowers();
        for (int j = 0; j< Flw.size(); j++) {F.addElement(Flw.elementAt(j));}
      }
      return F;
    }
    
    /**
     * Collects the leader of each of this component's followers, with repeats when several follow
     * one leader.
     */
    public Vector GetLeadersOfClass() {
      Vector F = GetFollowersInClass();
      ControlPoint CP;
      Vector L = new Vector();
      for (int i = 0; i < F.size(); i++) {
        CP = (ControlPoint) F.elementAt(i);
        L.addElement(CP.getLeader());}
      return L;
    }
    
    public Vector GetAllControlPtsInClass() {
      Vector Pts = new Vector();
      // The origin is always included, whether or not it is animated.
      Pts.addElement(Org);  
      ControlPoint CP;
      int i, npts = OutsidePolyPoints.size();
      CP = new ControlPoint(0,0);  
      for (i = 0; i < npts; i++) {
        if ((OutsidePolyPoints.elementAt(i).getClass().getName().equals("ControlPoint"))) {
            CP = (ControlPoint)(OutsidePolyPoints.elementAt(i));
            Pts.addElement(CP);}
      }
      return Pts;
    } 
    
    /**
     * True when any coupling partner of a point here is not one of this component's own control
     * points, that is, when coupling reaches another component.
     */
    public boolean ControlPtCoupledToOutside() {
      Vector Flws = GetFollowersOfClass();
      Vector Ldrs = GetLeadersOfClass();
      Vector Cps = GetAllControlPtsInClass();
      for (int i = 0; i <Flws.size(); i++) 
        if (Cps.contains(Flws.elementAt(i)) == false) return true;
      for (int j = 0; j < Ldrs.size(); j++) 
        if (Cps.contains(Ldrs.elementAt(j)) == false) return true;
      return false;
    }    
    
    public void RepaintCanvas()
    {
     // Repainting happens only while a canvas is attached.
     if (Ca !=  null) ((FaceCanvas) Ca).repaint();   
    }
    
    // From here on follow methods for Curvedpolygons
    
    public Vector calcPointsOnCurve()
    {
      // Replaces CurvePoints with a new spline through the outline, using CuPoDat.Npts and the
      // Closed flag, and returns that same vector.
      CurvePoints = Curve.pointsOnNewSpline(OutsidePolyPoints, CuPoDat.Npts, Closed);  
      return CurvePoints;
    }
    
    public void EditCleanUp(){}
    
    public void EditInit(int state)
    {
        if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper EditInit" + MyName);
        // Marks that the component was changed in the editor; nothing in this class clears the
        // flag.
        changed_in_editor = true;
    }
    
    public void EditStop(int s)
    {
        if (CommonStaticVars.UserLevel == 4) System.out.println("ComponentSuper EditStop " + MyName);  
        // Inside a composite, the parent re-centres its origin and sub-selection resumes in canvas
        // state 3; otherwise the canvas goes back to state 0. Then any open specifier dialogs are
        // disposed.
        if (CompositeParent != null)
	{
	    CompositeParent.CenterOrigin();
	    ((FaceCanvas) Ca).SetState(FaceCanvas.SUBSELECTING);
	    CompositeParent.InitSubSelecting();
	}
	else ((FaceCanvas) Ca).SetState(FaceCanvas.UNDEFINED);
	// clean up menu's
	if (ClPi != null) ClPi.dispose();
	if (DyAnSpec != null) DyAnSpec.dispose();
	if (CurvePolySpec != null) CurvePolySpec.dispose();
	if (Vc != null) Vc.dispose();
        if (MP != null) MP.dispose();	    
    }
    
    // Empty mouse dispatchers for creation and editing points of component
    
    public void EditPtsMClicked(int X, int Y, ControlPoint whichControl, int State)
    {}
     
    public void EditPtsMEntered(int X, int Y, ControlPoint whichControl, int State)
    {}
              	    
     
    public void EditPtsMExited(int X, int Y, ControlPoint whichControl, int State)
    {}
        
    
    public void EditPtsMPressed(int X, int Y, ControlPoint whichControl, int State)
    {}
     
    public void EditPtsMReleased(int X, int Y, ControlPoint whichControl, int State)
    {}
      
    public void EditPtsMDragged(int X, int Y, ControlPoint whichControl, int State)
    {}
     
    public void EditPtsMMoved(int X, int Y, ControlPoint whichControl, int State)
    {}
    
    public void CreatePtsMClicked(int X, int Y, int State)
    {}
     
    public void CreatePtsMEntered(int X, int Y, int State)
    {}
              	    
     
    public void CreatePtsMExited(int X, int Y, int State)
    {}
        
    
    public void CreatePtsMPressed(int X, int Y, int State)
    {}
     
    public void CreatePtsMReleased(int X, int Y, int State)
    {}
      
    public void CreatePtsMDragged(int X, int Y, int State)
      { 
        // Moves the whole component by the mouse delta since the last drag event and stores the
        // new baseline.
        drag( X - lastMouseDragX, Y - lastMouseDragY);
        lastMouseDragX = X; lastMouseDragY = Y;
      }
     
    public void CreatePtsMMoved(int X, int Y, int State)
    {}
    
    public String CtrlPtName()
    {
       String Name; 
       // Every call uses and then increments this component's counter, so names stay unique. For
       // example, with MyName Head the first call gives Head:Ctrl0.
       Name = MyName + ":" + "Ctrl" + CtrlPtCnt; 
       CtrlPtCnt++;
       return Name;
    }
    
    public String CtrlPtName(String ptName)
    {
       String Name; 
       // Same numbering with a chosen middle part; for example, Scale gives Head:Scale1 after one
       // earlier call.
       Name = MyName + ":" + ptName + CtrlPtCnt; 
       CtrlPtCnt++;
       return Name;
    }

    public void scaleGlobal(ControlPoint centerOfScaling, float scale_x, float scale_y)
    {
	// Scales relative to the Tmp snapshot, so copyOutsideAndOrgTmp must have run first. The origin
	// offset passed in is the snapshot origin minus the centre.
	scale(OutsidePolyPoints,TmpOutsidePolyPointsCopy,  TmpOrgCopy,
	                 centerOfScaling, 
	                                  (TmpOrgCopy.x - centerOfScaling.x),   //scaling_x
                                            (TmpOrgCopy.y - centerOfScaling.y),   //scaling_y
                                                                    scale_x, scale_y);
        // Resets the animation baseline to the scaled origin, so processAnimArgs does not treat
        // the scaling as an increment.
        LastOrgXPar = Org.x;
        LastOrgYPar = Org.y;
    }
                
    public void  scale(Vector GlPP, Vector GlPPC, ControlPoint GOC, 
                        ControlPoint centerOfScaling, int scaling_x, int scaling_y,   // Scaling info;
                                                                        float scale_x, float scale_y)
    {
       int n = GlPP.size();
       int new_y, new_x;
       ControlPoint p_i;
       int x_ref = centerOfScaling.x;
       int y_ref = centerOfScaling.y;
       int i, j;
       // Unless the origin sits on the centre, it moves to centre plus offset times scale, and its
       // neutral and precise positions follow. For example, centre x 100, snapshot x 120 and scale
       // 1.5 give 130.
       if (!(Org.x == x_ref && Org.y == y_ref))
       {
	 Org.x = (int) (x_ref + scaling_x * scale_x);
	 Org.y = (int) (y_ref + scaling_y * scale_y);
	 Org.neutral_x = (int) (centerOfScaling.neutral_x + scaling_x * scale_x);
	 Org.neutral_y = (int) (centerOfScaling.neutral_y + scaling_y * scale_y);
	 Org.precize_x = (int) (centerOfScaling.precize_x + scaling_x * scale_x);
         Org.precize_y = (int) (centerOfScaling.precize_y + scaling_y * scale_y);
       }
       // An animated origin's limits keep their snapshot offsets from the origin, scaled, around
       // the new origin.
       if (animatedOrigin == true) 
       {  
	  Vector limits = GOC.getLimits();
	  int old_x = GOC.x;
	  int old_y = GOC.y;
          for (j = 0; j < 4; j++)  
         Org.setLimit((int) (Org.x + (((Point) limits.elementAt(j)).x - old_x) * scale_x),
                     (int) (Org.y + (((Point) limits.elementAt(j)).y - old_y) * scale_y), j); 
      }
       
       // Every point is rescaled from its snapshot into the live object, so repeated calls during
       // one gesture do not compound. The snapshot must match the outline index for index.
       for(i = 0; i < n; i++)   // for all points of the scaling component
       {
           // original_points * scale
           new_x = (int) (((Point) GlPPC.elementAt(i)).x * scale_x);
           new_y = (int) (((Point) GlPPC.elementAt(i)).y * scale_y);
           // Fixed and rotator points get only new coordinates; control points also get their
           // neutral and precise positions and limits from the snapshot, scaled.
           if (GlPP.elementAt(i).getClass().getName().equals("FixedPoint"))
              {
        	 Point P = (FixedPoint) GlPP.elementAt(i);
                 P.x = new_x;
                 P.y = new_y; 
              } else if (!GlPP.elementAt(i).getClass().getName().equals("RotatorPoint"))
		{
		      Vector limits = ((ControlPoint) GlPPC.elementAt(i)).getLimits();
		      String Label = ((ControlPoint) GlPPC.elementAt(i)).getLabel();
		      p_i = (ControlPoint) GlPP.elementAt(i);
		      p_i.x = new_x;
		      p_i.y = new_y;
		      p_i.neutral_x = (int) (((ControlPoint) GlPPC.elementAt(i)).neutral_x * scale_x);
		      p_i.neutral_y = (int) (((ControlPoint) GlPPC.elementAt(i)).neutral_y * scale_y);
		      p_i.precize_x = (int) (((ControlPoint) GlPPC.elementAt(i)).precize_x * scale_x);
		      p_i.precize_y = (int) (((ControlPoint) GlPPC.elementAt(i)).precize_y * scale_y);
		      for (j = 0; j < 4; j++)  p_i.setLimit(
				      (int) (((Point) limits.elementAt(j)).x * scale_x),
                                      (int) (((Point) limits.elementAt(j)).y * scale_y), j);
		      }
	          else 
		      {
                          Point P = (RotatorPoint) GlPP.elementAt(i);
                          P.x = new_x;
			  P.y = new_y;
		       }
       }
    }
    
    public void scaleEnd(){}    
    
    public void mirror(int mirror_axis)
    {int pos;
       // Axis value 23 mirrors y coordinates and any other value mirrors x. Here the line goes
       // through the origin itself, so the origin stays put.
       if (mirror_axis == 23) pos = Org.y; else pos = Org.x;
       mirror(mirror_axis, pos); 
    }
    
    // mirrors current_val around m_pt, relative to the shift from c_pt to c_limit
    public int mirco(int current_val, int c_pt, int c_limit, int m_pt) {
        return ((m_pt - ((current_val + c_pt - m_pt))) - c_limit);    
    }
    
    // mirror_axis defines if we are looking from horizontal or vertical axis
    public void mirror(int mirror_axis, int pos)
    {
       // Works on a clone of the origin that replaces Org only at the end, so the points below can
       // still use the old origin position.
       ControlPoint centerOfmirco = (ControlPoint) Org.clone();
       Vector limits = centerOfmirco.getLimits();
       if (mirror_axis == 23)
       {
         // The origin moves to its reflection: y - 2*(y - pos). For example, y 40 with pos 50
         // gives 60. Its limits shift by the same amount.
         int  dist_val = centerOfmirco.y - pos;  //the distance to the pos
	 centerOfmirco.y = (centerOfmirco.y -((dist_val)*2));
	 
	 for (int i = 0; i <= 3; i++)
	 {
	 
	  centerOfmirco.setLimit(((Point) limits.elementAt(i)).x, 
	                                ((Point) limits.elementAt(i)).y-((dist_val)*2), i);
         }
         // Limit entries 0 and 1 are then exchanged, since reflection turns the smaller bound into
         // the larger.
         Point p_first = new Point();
	 Point p_second = new Point();
	 p_first.x = ((Point) limits.elementAt(0)).x;
	 p_first.y = ((Point) limits.elementAt(0)).y;
         p_second.x = ((Point) limits.elementAt(1)).x;
	 p_second.y = ((Point) limits.elementAt(1)).y;
	 limits.setElementAt(p_first, 1);
	 limits.setElementAt(p_second, 0);	  
	  
        } 
       else 
       {
	   // The x case works the same way and exchanges limit entries 2 and 3.
	   int  dist_val = centerOfmirco.x - pos;  //the distance to the pos
      	   centerOfmirco.x = (centerOfmirco.x - ((dist_val)*2));
           
	 for (int i = 0; i <= 3; i++)
	 {
	  
          centerOfmirco.setLimit(((Point) limits.elementAt(i)).x-((dist_val)*2), 
	                                ((Point) limits.elementAt(i)).y, i);
         }

         Point p_third = new Point();
	 Point p_fourth = new Point();
	 p_third.x =  ((Point) limits.elementAt(2)).x;
	 p_third.y =  ((Point) limits.elementAt(2)).y;
         p_fourth.x = ((Point) limits.elementAt(3)).x;
	 p_fourth.y = ((Point) limits.elementAt(3)).y;
	 limits.setElementAt(p_third, 3);
         limits.setElementAt(p_fourth, 2);
	  
        }
       // Each distinct point is reflected with mirco against the old and new origin; elements that
       // are not exactly FixedPoint are cast to ControlPoint.
       int np = OutsidePolyPoints.size();
       if (Closed == true) np = np - 1;

       for(int i = 0; i < np; i++)
       {
	 if (OutsidePolyPoints.elementAt(i).getClass().getName().equals("FixedPoint"))
	 {
	     Point Pi = (FixedPoint) OutsidePolyPoints.elementAt(i);
	     if (mirror_axis == 23) Pi.y = mirco(Pi.y, Org.y, centerOfmirco.y, pos);
              else Pi.x = mirco(Pi.x, Org.x, centerOfmirco.x, pos);	          
	 } else 
              {
              
              ControlPoint CPi = (ControlPoint) OutsidePolyPoints.elementAt(i);
              Vector CPilimits = CPi.getLimits();
              // For a control point the limit pair is exchanged first, then each limit is
              // reflected the same way as the point.
              if (mirror_axis == 23)
              {
         	CPi.y = mirco(CPi.y, Org.y, centerOfmirco.y, pos);
         	Point CPi_first = new Point();
              	Point CPi_second = new Point();
              	CPi_first.x = ((Point) CPilimits.elementAt(0)).x;
              	CPi_first.y = ((Point) CPilimits.elementAt(0)).y;
      	      	CPi_second.x = ((Point) CPilimits.elementAt(1)).x;
              	CPi_second.y = ((Point) CPilimits.elementAt(1)).y;
	       	CPilimits.setElementAt(CPi_first, 1);
              	CPilimits.setElementAt(CPi_second, 0);
         	//to SET THE LIMITS
         	for (int j = 0; j <= 3; j++) {int  limit = ((Point) CPilimits.elementAt(j)).y;
         	CPi.setLimit(((Point) CPilimits.elementAt(j)).x, 
         	                                  mirco(limit, Org.y, centerOfmirco.y, pos), j); }
	      } 
	      else 
	      {
         	CPi.x = mirco(CPi.x, Org.x, centerOfmirco.x, pos);
         	Point CPi_third = new Point();
              	Point CPi_fourth = new Point();
              	CPi_third.x = ((Point) CPilimits.elementAt(2)).x;
              	CPi_third.y = ((Point) CPilimits.elementAt(2)).y;
      	      	CPi_fourth.x = ((Point) CPilimits.elementAt(3)).x;
              	CPi_fourth.y = ((Point) CPilimits.elementAt(3)).y;
	       	CPilimits.setElementAt(CPi_third, 3);
              	CPilimits.setElementAt(CPi_fourth, 2);
         	//to SET THE LIMITS 
         	for (int j = 0; j <= 3; j++) {int limit = ((Point) CPilimits.elementAt(j)).x; 
         	CPi.setLimit(mirco(limit, Org.x, centerOfmirco.x, pos), 
                                         ((Point) CPilimits.elementAt(j)).y, j); }
	      }
         
	 }

       }
       // Org becomes a new object cloned from the moved origin.
       Org = (ControlPoint) centerOfmirco.clone();
       RepaintCanvas();
    }
    
    /**
     * animScale is static, so this changes the playback scale of every component.
     */
    public static void setAnimScale(double scale){animScale = scale;}
    
    public boolean isOrgAnimated()
    { 
       return animatedOrigin;
    }
     
    public void setDefaultLimits()
    { 
       Org.setDefaultLimits();    
    }
    
    public boolean isCompositeComponent()
    {
        if (CommonStaticVars.UserLevel == 4)
        {
            if (isComposite == true ) System.out.println(
                                         "ComponentSuper isCompositeComponent true");  
            else System.out.println("ComponentSuper isCompositeComponent false");
        }
        return (isComposite == true);
    }
    
    public boolean isDynAnimated()
    {
	// this routine understands if dynamic animation is set
	
	if (DyAnSc == null) return false;
	return  DyAnSc.isDynAnimated;

    }
    
    public boolean isCurved() { return CuPoDat.CurveOrPoly;}
    
    public boolean inVisible() 
    {
        // Hidden when the mode is 0, or when the mode is 2 and AnVis is 0. For example, mode 2
        // with AnVis 1 is visible, and any other mode is visible.
        if ((Visibility.Vis != 0)
    								&& (Visibility.Vis != 2 ||
    									Visibility.AnVis != 0))
	  return false;
	  return true;
    }
  
    
    public boolean animatedVisibility() 
    {
        // Mode 2 means visibility is taken from the control tables.
        return  Visibility.Vis == 2;
    }
    
    public void getVisibilitySetting(int Vis, String Label, int MPEG_group)
    {
	 // An id is drawn from IdSeed only when switching into mode 2; staying in mode 2 keeps the
	 // current id.
	 if (Visibility.Vis != 2 && Vis == 2) 
	 {Visibility.id = ControlPoint.IdSeed; ControlPoint.IdSeed++;}
	 Visibility.Vis = Vis;
	 Visibility.Label = new String(Label);
    	 Visibility.MPEG_group = MPEG_group;
    }
	
    
    protected int argc = 0;
    protected int svargc = 0;
    public int getArgCnt(){return argc;} 
    /**
     * Current control values, keyed by Integer id with ControlObject values, and the values they
     * had when idHash ran, which resetHashTable copies back.
     */
    public Hashtable ControlValues = new Hashtable();
    public Hashtable InitialControlValues = new Hashtable();
    protected boolean HashReset = false;
    public Hashtable DisplTable = new Hashtable();
    
    /**
     * Starts true so the first playback draw always prepares its point copies.
     */
    protected boolean first_draw = true;
    
    public void setValuesChanged(boolean changed) {values_changed = changed;};
    
    public boolean notEmpty()
    {
        boolean notEmptyBool = false;
        // True when the outline holds at least one point, the closing slot included.
        if (OutsidePolyPoints.size() > 0) notEmptyBool = true;
        return notEmptyBool;
    }
    
    public void updateSkelAndBodyForFollowers(ControlPoint CPpar, boolean hor, int diff)
    { }
    
    public Double getCoordOfCP(String Label, boolean x)  { 
      // The origin's coordinates are already absolute; outline control points are converted from
      // relative to absolute. Returns null when no label matches.
      if (Org.getLabel().equals(Label)) {
        if (x == true) return new Double(Org.x);
        else return new Double(Org.y); }
      Vector PP = OutsidePolyPoints;
      ControlPoint CP;
      Double res = null;
      int i;
      int npts = PP.size();
      for (i = 0; i < npts; i++) {
        if ((PP.elementAt(i).getClass().getName().equals("ControlPoint"))) {
          CP = (ControlPoint)(PP.elementAt(i));
          if ((CP.getLabel().equals(Label))) {
            if (x == true) return new Double(CP.x + Org.x);
            else return new Double(CP.y + Org.y);}
        }
      }
      return res;    
    }   
    
    public void drawSubSelect(){}
    
    public int getSkelInd()  
    {
        // No skeleton in this class, so the index is -1.
        return -1;
    }

    // Default branch methods
     
    public void setBranchBegin(int fp_id)
    { }
    
     /** Returns if the point with identifier
       * cp_id is the begin or end of a branch.
       * Always false here.
       */
      
    public boolean isBranchBeginOrEnd(int cp_id){return false;}
    
    /**
     * The branch, composite and rotator methods that follow return neutral results here (false,
     * -1, null, or true for initRotatorAdmin), and their mutators do nothing.
     */
    public boolean isBranchBegin(int cp_id){return false;}
    
    public void addCPorFPorRPtoBranch(int vertex){}
    
    public void addCPorFPorRPtoBranchBegin(int cp_id){}
    
    public void deleteCPorFPorRPfromBranch(int cp_id){}
    
    public int vertexIsEndOfBranch(int X, int Y, int cur_X, boolean r)
    {
        return -1;
    }
    
    public int branchLength(int fp_id)
    {
        return -1;
    }
    
    public void closeBranch(boolean take_pt, int br_len){}
    
    public void openBranch(int br_len){}
    
    public void deleteBranch(int index){}
    
    public void AddBodyPoly(int i){}
    
    public void DeleteBodyPoly(int i, int j){}
    
    public Vector getSkeletonPoints(){return null;}
    
    public ControlPoint getSkeletonOrg(){return null;}
     
    // Dummy CompositeMethods
     
    public int getNrOfComponents() {return -1;}
    
    public ComponentSuper getComponentAt(int i){return null;}
    
    public boolean isPermissibleRotatorConnection(int ControlIdOrIndex, int ToRotator){return false;}
      
    public boolean initRotatorAdmin(RotatorPoint RPi){return true;}
    
    public boolean initRotatorAdmin(){return true;}
    
    public void addRotator(RotatorPoint RPi){}
    
    public void deleteRotator(RotatorPoint RPi){}
    
    public boolean isAttachedToRotator(FixedPoint p){return false;}
    
    public ComponentSuper isAttachedToRotator(int x, int y){return null;}
    
    public void deleteCPorFPorRPfromRotators(Object p) {}
    
    public void drawRotatorsForTesting(){}
    
    /**
     * Returns null in this class, while copyOutsideAndOrgBeforeTest casts its result to FixedPoint
     * for attached rotators.
     */
    public Object getAttachedTo(int id){return null;}
    
    public void DeleteSelectedSubComp()
    {
        System.out.println("ComponentSuper DeleteSelectedSubComp()");
    }
    
    /**
     * Per-instance counter shared by both CtrlPtName forms.
     */
    private int CtrlPtCnt = 0;
    protected String childClass;
    
    
    /**
     * Set by idHash once an animated outline control point is found.
     */
    protected boolean isAnimated = false;
    
    protected boolean animatedOrigin = false;
  
    protected boolean BeenSetToBackground = false;
    
    /**
     * When set, the last outline slot holds the first point object, and loops over distinct points
     * stop one short.
     */
    protected boolean Closed = false;
    protected boolean Filled = false;
    /**
     * Live origin in absolute coordinates; outline points are relative to it.
     */
    protected ControlPoint Org = null;
    /**
     * Origin used for playback drawing: either Org itself or a scaled clone made by draw.
     */
    protected ControlPoint OrgCopy = null;
    protected ControlPoint TmpOrgCopy = null;
    protected ControlPoint TestOrgCopy = null;
    protected ControlPoint OrgShifted = null;
    /**
     * Last origin values applied from the control tables, the baseline for origin increments in
     * processAnimArgs.
     */
    protected int LastOrgXPar = 0;
    protected int LastOrgYPar = 0;
    /**
     * Running drag offsets added to TestOrgCopy by updateControlValues;
     * copyOutsideAndOrgBeforeTest sets them back to zero.
     */
    protected int TestOrgDraggedX = 0;
    protected int TestOrgDraggedY = 0;
 
    /**
     * Live outline of FixedPoint, ControlPoint and RotatorPoint objects, which the class tells
     * apart by exact class name.
     */
    protected Vector OutsidePolyPoints = new Vector();
    protected Vector OutsidePolyPointsCopy = new Vector();
    protected Vector TmpOutsidePolyPointsCopy = new Vector();
    protected Vector TestOutsidePolyPointsCopy = new Vector();
    
    public ControlPoint WithoutRotOrgCopy = null;
    public Vector WithoutRotPolyPointsCopy = new Vector();
    public int WithoutRotDraggedX = 0;
    public int WithoutRotDraggedY = 0;
    
    // just a bit of cumbersome programming to get the polypoints with least effort:
    Vector PointsToDraw = new Vector();
    
    protected Color OutlineColor = Color.black;
    protected Color HoleColor = Color.yellow;
    public static Color DefaultHoleColor = new Color(166, 151, 218);
    
    /**
     * Set by drawOutline before stippling and read by drawLineStipple.
     */
    protected Color StippleColor = Color.green;
    
    /**
     * Editor dialogs are transient, so they are left out of serialisation; EditStop disposes any
     * that are open.
     */
    protected transient ColorPicker ClPi = null;
    
    protected transient MPEGGROUPSpecifier MP = null;
    protected int MPEGGROUP = 0;
    
    protected transient DynAnimScaleSpecifier DyAnSpec = null;
    
    protected transient ControlPointCoupler  CPCP = null;
    
    protected Splines Curve = new Splines();
    protected transient CurvePolySpecifier CurvePolySpec = null;
    /**
     * Layer picks the lock in ThrdGrpLcks that this thread waits on, and a value of 0 is part of
     * the background test.
     */
    protected int Layer;
    protected SyncCounter Counter;
    
    /**
     * Playback image that drawToImage swaps temporarily; a null image at construction selects
     * editor mode.
     */
    protected Image Im;
    protected Image SaveIm;
    protected Canvas Ca;
    
    protected AnimationCurves AnimCurves;
    protected ComponentThreadObjects CmpThrdObjs;
    
    /**
     * Global playback scale shared by all components, combined with DyAnSc in draw and scaleAnim.
     */
    protected static double animScale = 1.0;
    protected double animScale_x = 1.0;
    protected double animScale_y = 1.0;
    protected DynAnimScale DyAnSc = null;
    protected CurvePolyData CuPoDat = new CurvePolyData();
    protected Vector CurvePoints = new Vector();
    VisibilitySpecifier Vc = null;
    protected String MyName;
    protected int lastMouseDragX = 0;
    protected int lastMouseDragY = 0;
    /**
     * Set from AnimCurves each frame; suppresses processing and drawing for components without
     * coupling.
     */
    protected boolean skip_next_graphics = false;
    /**
     * Starts true so the first playback frame always builds its copies.
     */
    protected boolean values_changed = true;
    protected boolean changed_in_editor = false;
    /**
     * Composite that holds this component, or null at top level; control values live in the
     * topmost one.
     */
    protected CompositeComponent CompositeParent = null;
    protected boolean isComposite = false;
    protected String Save_scr;
    /**
     * Count of playback loop passes, used only in debug output.
     */
    protected int TestCnt = 0;
    protected VisibilityControl Visibility =  new VisibilityControl();
    protected int Visibility_id = 0;
    
    /**
     * Static, so the grey or colour mode applies to every component at once.
     */
    public static boolean draw_in_color = true;
    public static boolean sv_draw_in_color = true;
    
    protected Vector followers = new Vector();
    protected boolean saveFlat = false;
    
}
