/*
 * Ties the body and any further components to a skeleton polygon, so that moving the skeleton
 * drags them along. initAnimArgs records, for each outline point of every non-skeleton component,
 * its nearest skeleton point and the offset to it, in absolute coordinates that add each
 * component's origin. processAnimArgs applies one frame of animation values and then calls
 * calculateBodyFromSkel, which puts every unfrozen point back at its skeleton point plus the
 * stored offset.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//  -------------------------------------------------------------------

//  SkeletonPointsAnimated    a component that consists of an outline of points
           //  a contoured  polygon 
  // contoured points


class SkeletonPointsAnimatedSuper extends CompositeComponent  {


   /**
    * Components_ must hold the body at index 0 and the skeleton at index 1, matching Body_ind and
    * Skel_ind; the constructor forwards every argument and sets isAnimated.
    */
   public SkeletonPointsAnimatedSuper(Image I, Canvas Co, VisibilityControl V, boolean isArc, int curve_type_,
       CurvePolyData  pdata ,   ControlPoint org_, boolean high_class_key,
       Color linecolor_, Color backcolor_, DynAnimScale Dsc_, SyncCounter TC, AnimationCurves Cl, ComponentThreadObjects tobj,
       String name, Vector  Components_) {
      
     super( I, Co, V, isArc, curve_type_, pdata, org_, high_class_key, linecolor_, 
          backcolor_, Dsc_, TC, Cl, tobj, name, Components_);
     // Components_ contains components in the order
      // Body         index 0
      // SkeletonPoly index 1
      // further components

      isAnimated = true;
      
  }
   
   
  /**
   * Fills Tbl with one nearestSkelPoint per outline point under the key i * 100 + k, where i is
   * the point index and k the component index. For example, point 2 of component 0 is stored under
   * 200. The keys stay distinct only while k is below 100, and an entry with the same key is
   * replaced.
   */
  public void initAnimArgs(Hashtable Tbl) {
    // precondition: skeleton and other components are in correct position
    // Components, 0 = Body, Skel_ind = 1
    int i; 
    for (int k = 0; k < Components.size(); k++ ){ // for each component (except the skeleton)
        if (k != Skel_ind) { // find coordinates  of the components' points  relative to Skel_ind Components
        Vector v = ( (ComponentSuper) Components.elementAt(k)).getOutlinePoints();
        int sindex = -1;
        double dist = 0;
        // find for body
        int x,y;
               nearestSkelPoint Dp = null;
               FixedPoint P = null;
       if (FaceEditor.UserLevel == 4) System.out.println("SkeletonPointsAnimatedSuper initAnimArgs" );
        for (i=0; i < v.size(); i++){ // for each outlinepoint
          if (FaceEditor.UserLevel == 4) System.out.println("SkeletonPointsAnimatedSuper initAnimArgs i " + i  );
            sindex = i;
            Dp = nearestNeighbor( (FixedPoint) v.elementAt(i), k); // for component k the displacement table
         Tbl.put(new Integer(i * 100 + k ), Dp);
        }
      // Debug output at user level 4 only: it walks the whole table, including entries from
      // earlier components, after each component.
      Enumeration en = Tbl.keys();
      while (en.hasMoreElements() ) {
        Integer I = (Integer) en.nextElement();
        if (FaceEditor.UserLevel == 4) System.out.println("SkeletonPointsAnimatedSuper DisplTbl key: " + I  );
        Dp = (nearestSkelPoint) Tbl.get(I);
        if (FaceEditor.UserLevel == 4) System.out.println("SkeletonPointsAnimatedSuper   d " + Dp.d
             );
      }
    } // if k != Skel_ind
  } // for k
  }

  /**
   * Returns, for the skeleton point nearest to point P of component Ku, its index Sind, the
   * distance d and the offset dx, dy from it to P. Example: P at (10,5) with origin (100,100) lies
   * at (110,105), and skeleton point (3,2) with the same origin lies at (103,102), giving dx 7, dy
   * 3 and d about 7.62.
   */
  private nearestSkelPoint nearestNeighbor(FixedPoint P, int Ku) {
     Point porg = ((ComponentSuper) Components.elementAt(Ku)).getOrg(); // from which component
    Vector vs = ( (ComponentSuper) Components.elementAt(Skel_ind)).getOutlinePoints();
    Point orgs = ((ComponentSuper) Components.elementAt(Skel_ind)).getOrg();
    int x = P.x + porg.x;
    int y = P.y + porg.y;
    nearestSkelPoint Dp = new nearestSkelPoint();
    Dp.d = 0;
    Dp.dx = 0;
    Dp.dy = 0;
    if (FaceEditor.UserLevel == 4) System.out.println("SkeletonPointsAnimatedSuper Body Pt "
                                                  + x + " , " + y  );

    int xs = 0, ys = 0;

    double ds = 0;
    int js = 0, je = 0;
    js= 0;
    je = vs.size() - 1;
    // connectToSkel: only the given skeleton point is considered
    if (P.ConnectToSkel > -1) {
      js = P.ConnectToSkel;
      je = js;
    }
    // seek the nearest skeleton point
    for (int j = js; j <= je; j++) {
      xs = ( (Point) vs.elementAt(j)).x + orgs.x;
      ys = ( (Point) vs.elementAt(j)).y + orgs.y;
      if (FaceEditor.UserLevel == 4) System.out.println("SkeletonPointsAnimatedSuper Skel Pt j " + j + " (x,y) "
                                                    + xs + " , " + ys  );

      ds = Math.sqrt((x - xs) * (x - xs) + (y - ys) * (y - ys));
      int dx = x - xs, dy = y - ys;
      // The first point examined always seeds the result, because d starts at 0 and nothing would
      // be smaller; on a tie the earlier index is kept.
      if ( (j == js) || (ds < Dp.d)) {
        Dp.Sind = j;
        Dp.d = ds;
        Dp.dx = dx;
        Dp.dy = dy;
      }
      if (FaceEditor.UserLevel == 4) System.out.println("SkeletonPointsAnimatedSuper "
                                                  + " Sind " + j + " d " + ds
                                                  + " dx " + dx + " dy " + dy  );
    }
    if (FaceEditor.UserLevel == 4) System.out.println("SkeletonPointsAnimatedSuper "
                                                 + " Chosen: Sind " + Dp.Sind + " d " + Dp.d
                                                 + " dx " + Dp.dx + " dy " + Dp.dy  );
    return Dp;
  }

  
   /**
    * Entries in Tbl are ControlObjects keyed by their Integer id; an absent id leaves that
    * property unchanged.
    */
   public void processAnimArgs(Hashtable Tbl) {
      // Components, 0 = Body, Skel_ind = 1
      int x, y; 
      if (FaceEditor.UserLevel == 4) System.out.println("SkeletonPointsAnimatedSuper " 
                                             + MyName + "processAnimArgs " + TestCnt  );

     
     ControlObject P;
     if (animatedOrigin) {
      boolean two = Org.hor;
      boolean one = Org.vert;
      if (two) {
        P = (ControlObject) Tbl.get (new Integer(Org.hor_id));  // use Tbl
        if (P != null)  {
          // Parameter values are absolute, so only the change since the last applied value moves
          // the origin. A leader passes the same shift on to its followers, and storing
          // LastOrgXPar makes a repeated value move nothing.
          int dx =  P.I_val - LastOrgXPar;
          if (dx != 0) {
            incrOrgXRecursivelyG(dx);
            if (Org.isLeader()) {
              processXFollowers( Org, P.I_val - LastOrgXPar, -1);
            }
          }
          LastOrgXPar = P.I_val;
        }
      }
      if ( one) {
        P = (ControlObject) Tbl.get(new Integer(Org.vert_id));
        if (P != null)  {
          int dy =  P.I_val - LastOrgYPar;
          if (dy != 0) {
            incrOrgYRecursivelyG(dy);
            if (Org.isLeader()) {
              processYFollowers(Org, P.I_val - LastOrgYPar, -1);
            }
          }
          LastOrgYPar = P.I_val;
        }
      }
    } //animatedOrigin
   
     
  // body and skeleton get the same DyAnSc
   if (isDynAnimated()) {
      // The scale value is copied to this component, the body and the skeleton alike, so all three
      // scale together.
      P = (ControlObject) Tbl.get (new Integer(DyAnSc.hor_id));
      if (P !=  null) {
        if (FaceEditor.UserLevel == 4) System.out.println("SkeletonPointsAnimatedSuper DyAnSc.x set to: " + P.D_val  );
        DyAnSc.x = P.D_val;
        ( (ComponentSuper) Components.elementAt(Body_ind)).DyAnSc.x = P.D_val;
        ( (ComponentSuper) Components.elementAt(Skel_ind)).DyAnSc.x = P.D_val;
      }
      P = (ControlObject) Tbl.get (new Integer(DyAnSc.vert_id));
      if (P !=  null) {
        if (FaceEditor.UserLevel == 4) System.out.println("SkeletonPointsAnimatedSuper DyAnSc.y set to: " + P.D_val  );
        DyAnSc.y = P.D_val;
        ( (ComponentSuper) Components.elementAt(Body_ind)).DyAnSc.y = P.D_val;
        ( (ComponentSuper) Components.elementAt(Skel_ind)).DyAnSc.y = P.D_val;
      }
    }

    if (animatedVisibility()) {
      if (FaceEditor.UserLevel == 4) System.out.println("SkeletonPointsAnimatedSuper processAnimArgs isDynAnimated TRUE" );
      P = (ControlObject) Tbl.get(new Integer(Visibility.id));
      if (P !=  null) {
        if (FaceEditor.UserLevel == 4) System.out.println("SkeletonPointsAnimatedSuper Visibility.AnVis set to: " + P.D_val  );
        Visibility.AnVis =   P.I_val;
      }
    }
    
  
    ( (ComponentSuper) Components.elementAt(Skel_ind)).processAnimArgs(Tbl);
    // This must follow the skeleton's own processAnimArgs, so that the body is rebuilt from the
    // skeleton's new positions.
    calculateBodyFromSkel();
    }; 
   
       
   protected int Skel_ind = 1;
   protected int Body_ind = 0;
   
    /**
     * Reads offsets from DisplTable under the same i * 100 + k key. An entry must exist for every
     * unfrozen point, and the skeleton must still have a point at each stored index.
     */
    public void calculateBodyFromSkel( ) {
     // loop over  body points, for each find distance D,dx,dy  in SkelPoly
     // adjust coordinates, need  offsets
     
     for (int k = 0; k < Components.size(); k++ ) { // for each component
       if (k != Skel_ind) { // find coordinates of the components' points relative to Skel_ind Components
       Vector v = ( (ComponentSuper) Components.elementAt(k)).getOutlinePoints();
       Point porg = ((ComponentSuper) Components.elementAt(k)).getOrg();
       Vector vs = ( (ComponentSuper) Components.elementAt(Skel_ind)).getOutlinePoints();
       Point orgs = ((ComponentSuper) Components.elementAt(Skel_ind)).getOrg();

       nearestSkelPoint Dp = null;
       int x, y, xs, ys;
       for ( int i = 0; i < v.size(); i++) {
         // Frozen points keep their position and ignore the skeleton.
         if (! ((FixedPoint) v.elementAt(i)).isFrozen()) {
           Integer I = new Integer(i * 100 + k);
           Dp = (nearestSkelPoint) DisplTable.get(I); // retrieve for component k the displacement table
           int sindex = Dp.Sind;
           double dist = Dp.d;
           int dx = Dp.dx;
           int dy = Dp.dy;
           xs = ( (Point) vs.elementAt(sindex)).x + orgs.x;
           ys = ( (Point) vs.elementAt(sindex)).y + orgs.y;
           // new position
           x = xs + dx - porg.x;
           y = ys + dy - porg.y;
           ( (FixedPoint) v.elementAt(i)).x = x;
           ( (FixedPoint) v.elementAt(i)).y = y;
         } //  if not frozen
       } // for i
     } // if k != Skel_ind
    } // for k
   } // public method
   
   
   
   
  /**
   * The skeleton is updated first; the reverse order would place the attached components on the
   * old skeleton.
   */
  public void updateSkelAndBodyForFollowers(ControlPoint P, boolean two, int dif) {
    ( (SkeletonPoly) Components.elementAt(Skel_ind)).updateSkel(P,  two, dif) ;
    calculateBodyFromSkel( ) ; // body, eyes will move according to skel
  }
  
  /**
   * Returns the skeleton's OutsidePolyPoints Vector itself, so changing it changes the skeleton.
   */
  public Vector getSkeletonPoints() {
   
      return   ( (ComponentSuper) Components.elementAt(Skel_ind)).OutsidePolyPoints ;
    }


  public ControlPoint getSkeletonOrg() {
      return (  ( (ComponentSuper) Components.elementAt(Skel_ind)).Org);
    }

}
