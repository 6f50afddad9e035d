/*
 * Keeps the non-skeleton outlines of a composite figure attached to its skeleton polyline as the
 * skeleton animates. initAnimArgs runs nearestNeighbor on every body outline point and stores the
 * chosen skeleton edge, the fraction along it, the perpendicular distance and the side in a table
 * under key i*100+c. processAnimArgs moves the origin, copies the scale and visibility parameters,
 * lets the skeleton component animate itself and then calls calculateBodyFromSkel.
 * calculateBodyFromSkel rebuilds each unfrozen body point from its stored record and the
 * skeleton's current points. The records must exist before any rebuild, and the skeleton must be
 * updated before the body is rebuilt from it.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class SkeletonEdgesAnimatedSuper extends CompositeComponent {

   // Class to deal with return value of nearestNeighbor calculation
    class nearestSkelEdgePt implements Serializable {  
	/**
	 * Index of the start point of the chosen skeleton edge; the edge runs from point Sind to point
	 * Sind+1 of the skeleton outline.
	 */
	protected int Sind; 
	/**
	 * Position of the foot of the perpendicular along the edge: 0 at point Sind, 1 at point
	 * Sind+1, and outside that range when the foot lies beyond the edge.
	 */
	protected double fract;
	/**
	 * True when fract lies in [0, 1], so the foot falls on the edge itself.
	 */
	protected boolean inBetw;
	/**
	 * Number of other skeleton edges crossed by the segment from the body point to its foot on
	 * this edge.
	 */
	protected int ninters;   
	/**
	 * Distance from the body point to its foot on the edge; calculateBodyFromSkel reapplies it as
	 * the perpendicular offset.
	 */
	protected double d;
	/**
	 * Distance from the body point to the nearer end point of the edge, used to break ties between
	 * candidate edges.
	 */
	protected double dp;
	/**
	 * Side of the edge the point lies on; calculateBodyFromSkel turns it into the sign of the
	 * offset.
	 */
	protected boolean left;
    }


    public SkeletonEdgesAnimatedSuper(Image BkGrImg, Canvas Cnv, 
				       VisibilityControl VisCnt, boolean vi, int lid, 
				       CurvePolyData vl, ControlPoint org, 
				       boolean dd, Color fill, Color outline, 
				       DynAnimScale DyAn, SyncCounter sC, AnimationCurves AnCs, 
				       ComponentThreadObjects CompThreadObs, String nm, Vector projVec)
    { 
	super(BkGrImg, Cnv, 
	      VisCnt, vi, lid, vl, org, dd, 
	      fill, outline, DyAn, sC, AnCs, CompThreadObs, nm, projVec);
	// Set after the super constructor has run, so this value is the one left in place.
	isAnimated = true;
    }



    /**
     * Fills DisplTbl with one nearestSkelEdgePt per outline point of every component other than
     * the skeleton; calculateBodyFromSkel later reads these records back by the same keys.
     */
    public void initAnimArgs(Hashtable DisplTbl)
    {

	// Calculate nearest neighbor in skeleton for each component except
	// the skeleton component itself
	//
	for (int c=0; c<Components.size(); c++) {
	    if (c != Skel_ind) {
		Vector Points = ((ComponentSuper)Components.elementAt(c)).getOutlinePoints();
		nearestSkelEdgePt NSEP = null;
		double oldd = -1.0;
		boolean oldleft = false;
             
		// If UserLevel set to developer, print contents of component
		//
		if (FaceEditor.UserLevel == 4)
		    System.out.println("SkeletonEdgesAnimatedSuper initAnimArgs");
		for (int i=0; i < Points.size(); i++) {
		    if (FaceEditor.UserLevel == 4)
			System.out.println("SkeletonEdgesAnimatedSuper initAnimArgs i "+i);
		    int j = i;   // Points index
		    FixedPoint p = (FixedPoint)Points.elementAt(i);
		    if (FaceEditor.UserLevel == 4)
			System.out.println("SkeletonEdgesAnimatedSuper NEARESTNeighbor for "+i);
		    // The point's own index c tells nearestNeighbor which component origin to add when
		    // converting the point to global coordinates.
		    NSEP = nearestNeighbor(p,c);
		    // Key packs point and component: point 3 of component 0 gives 300. Keys stay distinct
		    // only while the component index is below 100.
		    DisplTbl.put(new Integer(i*100+c),NSEP);
		}	      
		// The dump walks the whole table, so entries from components handled earlier are printed
		// again.
		if (FaceEditor.UserLevel == 4) {	      // User debug level
		    for (Enumeration e = DisplTbl.keys() ; e.hasMoreElements() ;) {
			Integer key = (Integer)e.nextElement();
			System.out.println("SkeletonEdgesAnimatedSuper DisplTbl key: "+key);
			NSEP = (nearestSkelEdgePt)DisplTbl.get(key);
			System.out.println("SkeletonEdgesAnimatedSuper   d "+NSEP.d);
		    }
    	        }  
	    }
        }
    }
    


    /**
     * Tries each candidate skeleton edge in turn and keeps one by these rules: fewer crossings of
     * other edges wins; otherwise a closer foot on the edge wins if both feet are on their edges;
     * otherwise the nearer end point wins; on an end-point tie, an edge whose foot is on it wins,
     * then the smaller distance. The closest-point data of the winner goes into the returned
     * record.
     */
    private nearestSkelEdgePt nearestNeighbor( FixedPoint p, int reln )
    { int xp, yp;              // (x, y) point of interest.
      int x0, y0, x1, y1;      // Skeleton edge end points.
      double xint, yint, xd, yd;  // Intersection and point on the edge closest to (xp, yp).
      double xs, ys;           // Intersection of the chosen edge.
      double MinXd, MinYd;     // Closest point on the chosen edge.
      double MinX0, MinY0, MinX1, MinY1;  // End points of the chosen edge.
      double MinSin, MinCos;   // sin and cos of the chosen edge.
      double A, B, lam;
      int n;
      int tmp;
      int ninters;
      boolean left, inBetw, interA, interB;
      double d, dp;
      double sin_, cos_;

      Vector OutlinePoints;
      Point org;
      Point SkelOrg;
      int bnxt;

      nearestSkelEdgePt NSEP = new nearestSkelEdgePt();
      boolean first = true;
      NSEP.d = 0;
      NSEP.inBetw = false;

      // Body and skeleton points are stored relative to their own component origins, so both are
      // shifted to global coordinates before any comparison.
      org = ((ComponentSuper)Components.elementAt(reln)).getOrg();
      SkelOrg = ((ComponentSuper)Components.elementAt(Skel_ind)).getOrg();      
    
      // Skeleton points
      OutlinePoints = ((ComponentSuper)Components.elementAt(Skel_ind)).getOutlinePoints();      
      n = OutlinePoints.size();
      // Point of interest in global coordinates.
      xp = p.x+org.x;
      yp = p.y+org.y;
      if (FaceEditor.UserLevel == 4)
	System.out.println("SkeletonEdgesAnimatedSuper Body Pt "+xp+" , "+yp);
    

       // ConnectToSkel == -1 IFF no connection
      int strt = 0, stp = n-1;
      // A point connected to the skeleton tests only edge ConnectToSkel to ConnectToSkel+1;
      // otherwise every edge 0..n-2 is a candidate.
      if (p.ConnectToSkel > -1) {
         strt = p.ConnectToSkel;
         stp = strt+1;
         }
      MinX0 = 0;
      MinY0 = 0;
    
      MinX1 = 0;
      MinY1 = 0;
    
      MinSin = 0;
      MinCos = 0;

      xs = 0;
      ys = 0;
      MinXd = 0;
      MinYd = 0;

      // Loop through the skeleton edges; a point connected to the skeleton
      // only considers its own edge.
      for(int i=strt;i<stp;i++) {

         // Skip the gaps between skeletal branches.  These are branch points.
         bnxt = i+1;
         // When point i+1 starts a new branch, points i and i+1 belong to different branches and
         // do not form an edge.
         if (((ComponentSuper)Components.elementAt(Skel_ind)).isBranchBegin(bnxt)) continue;
	 if (FaceEditor.UserLevel == 4)
	    System.out.println("SkeletonEdgesAnimatedSuper nearestNeighbor j "+i);
         x0 = ((Point)OutlinePoints.elementAt(i)).x+SkelOrg.x;
         y0 = ((Point)OutlinePoints.elementAt(i)).y+SkelOrg.y;
         x1 = ((Point)OutlinePoints.elementAt(i+1)).x+SkelOrg.x;
         y1 = ((Point)OutlinePoints.elementAt(i+1)).y+SkelOrg.y;
         if (FaceEditor.UserLevel == 4)
	    System.out.println("SkeletonEdgesAnimatedSuper  Pt j "+i+" (x,y) "+x0+" , "+y0);
	
         //  Degenerate case.
         if (x0 == x1 && y0 == y1) continue;
      
         // Define y = ax+b.
         // Special check in case x1 == x0; line is vertical.
         A = (y1-y0)/( x1==x0 ? 1.0 : x1-x0 );
         // Intercept of the edge's line, taken through (x1, y1).
         B = y1-A*x1;
	 if (FaceEditor.UserLevel == 4)
	    System.out.println("SkeletonEdgesAnimatedSuper A "+A+" B "+B);
      
         // Divide space into half spaces by the line L.
         // tmp is 1 when the point of interest P lies on the line or has a
         // smaller y than the line (above it on the screen), 0 otherwise.
         tmp = 0;
         // Positive means the point has a larger y than the line at xp.
         if (yp-A*xp-B > 0)
            tmp = 0;
         else
            tmp = 1;
         // Switch sides of line if x1 < x0.
         if (x1<x0) {
            // Toggle left
            tmp = tmp ^ 1;
            }
         left = tmp == 1 ? true : false;
         if (FaceEditor.UserLevel == 4)
	    System.out.println("SkeletonEdgesAnimatedSuper (x0, y0) "+x0+"'"+y0+
			       " (x1, y1) "+x1+"'"+y1+
			       " (xp, yp) "+xp+"'"+yp+
			       " left "+(left?"true":"false"));

         // Find sin and cos of line.
         sin_ = (y1-y0)/(Math.sqrt((x1-x0)*(x1-x0)+(y1-y0)*(y1-y0)));
         cos_ = (x1-x0)/(Math.sqrt((x1-x0)*(x1-x0)+(y1-y0)*(y1-y0)));
         if (FaceEditor.UserLevel == 4)
	   System.out.println("SkeletonEdgesAnimatedSuper sin "+sin_+" cos "+cos_);

         // Find the point of closest approach (xd, yd) as
         // parameterized by lam along the line segment.
         xint = 0;
         yint = 0;
         lam = 0.5;
         // Foot of the perpendicular, found from the vertical offset. For the edge (0,0)-(10,10)
         // and P (0,10): yint is 0 and d is 10; left is false and x1 > x0, so xd = 0 + 10*0.5 = 5
         // and yd = 5, which is the true foot; lam = 5/10 = 0.5.
         if (x1 != x0) {
            // Intersection of the vertical through (xp, yp) with the line.
            // Then find lam from xd.
            xint = xp;
            yint = A*xint + B;
	    if (FaceEditor.UserLevel == 4)
	       System.out.println("SkeletonEdgesAnimatedSuper Intersection "+" (xs,ys) "+xint+" , "+yint);
            d = Math.sqrt((xint-xp)*(xint-xp)+(yint-yp)*(yint-yp));
            // Shift phase by 180 degrees if left and not descending, or
            // right and descending, so can subtract from appropriate x and y.
            if ((left && x1 > x0) ||
                  (!left && x1 < x0))
               xd = xint-d*sin_*cos_;
            else xd = xint+d*sin_*cos_;
            yd = A*xd+B;
            // Parametrize location on line segment.
            lam = (xd-x0)/(x1-x0);
         }
         else { // Vertical line
            // Find lam from yd.
            xd = x0;
            yd = yp;
            // For a vertical edge the foot has the point's y, and lam is measured along y instead
            // of x.
            lam = (yd-y0)/(y1-y0);
          }

         // Point lies between the edge end points when 0 <= lam <= 1.
         interA = 0 <=   lam;
         interB = (lam <= 1);
         inBetw = interA && interB;
         // d is recomputed as the true perpendicular distance; in the example above it is about
         // 7.07, not the vertical offset of 10.
         d = Math.sqrt((xd-xp)*(xd-xp)+(yd-yp)*(yd-yp));

         // Crossings are counted against every other edge, so an edge hidden behind another part
         // of the skeleton is passed over for one the point can reach directly.
         ninters = intersections( xp, yp, xd, yd, i );
         dp = distance_from_end( xp, yp, i );
	 if (FaceEditor.UserLevel == 4)
	   System.out.println("SkeletonEdgesAnimatedSuper ninters "+ninters);
	// distance is real distance between points not implicit parameter
         if (first) {
	     first = false;
	     NSEP.Sind = i;
	     NSEP.fract = lam;
	     NSEP.inBetw = inBetw;
	     NSEP.ninters = ninters;
	     NSEP.d = d;
	     NSEP.dp = dp;
	     NSEP.left = left;
	     xs = xint;
	     ys = yint;
	     MinXd = xd;
	     MinYd = yd;
	     MinSin = sin_;
	     MinCos = cos_;
	     MinX0 = x0;
	     MinY0 = y0;
	     MinX1 = x1;
	     MinY1 = y1;
         }
         else if (ninters < NSEP.ninters) {
	       // If current point has less intersections than previous go with 
	       // new choice
		 if (FaceEditor.UserLevel == 4)
		     System.out.println("SkeletonEdgesAnimatedSuper Case 1");
	       NSEP.Sind = i;
	       NSEP.fract = lam;
	       NSEP.inBetw = inBetw;
	       NSEP.ninters = ninters;
	       NSEP.dp = dp;
	       NSEP.d = d;
	       NSEP.left = left;
	       xs = xint;
	       ys = yint;
	       MinXd = xd;
	       MinYd = yd;
	       MinSin = sin_;
	       MinCos = cos_;
	       MinX0 = x0;
	       MinY0 = y0;
	       MinX1 = x1;
	       MinY1 = y1;
         
	 }
         else if (ninters == NSEP.ninters) {
              // This branch is reached only when the current crossing count equals the
              // stored one. A closer foot replaces the stored choice
              // only when both feet lie on their edges.
              if (inBetw && NSEP.inBetw && d < NSEP.d) {
		   if (FaceEditor.UserLevel == 4)
		     System.out.println("SkeletonEdgesAnimatedSuper Case 2 dp "+dp+
		    		" MinNSP.dp "+NSEP.dp+" Sind j "+i);
		   NSEP.Sind = i;
		   NSEP.fract = lam;
		   NSEP.inBetw = inBetw;
		   NSEP.ninters = ninters;
		   NSEP.d = d;
		   NSEP.dp = dp;
		   NSEP.left = left;
		   xs = xint;
		   ys = yint;
		   MinXd = xd;
		   MinYd = yd;
		   MinSin = sin_;
		   MinCos = cos_;
		   MinX0 = x0;
		   MinY0 = y0;
		   MinX1 = x1;
		   MinY1 = y1;
	       }
               else if (dp < NSEP.dp) {
                     if (FaceEditor.UserLevel == 4)
		       System.out.println("SkeletonEdgesAnimatedSuper Case 3 dp "+dp+
					  " MinNSP.dp "+NSEP.dp+" Sind j "+i);
		    // Otherwise the edge with the nearer end point takes over.
		    NSEP.Sind = i;
		    NSEP.fract = lam;
		    NSEP.inBetw = inBetw;
		    NSEP.ninters = ninters;
		    NSEP.d = d;
		    NSEP.dp = dp;
		    NSEP.left = left;
		    xs = xint;
		    ys = yint;
		    MinXd = xd;
		    MinYd = yd;
		    MinSin = sin_;
		    MinCos = cos_;
		    MinX0 = x0;
		    MinY0 = y0;
		    MinX1 = x1;
		    MinY1 = y1;
		   }
               else if (dp == NSEP.dp) {
		     // Deal with choosing skeletal edge when both skeletal edges
		     // are equally near at their end points
		   if (FaceEditor.UserLevel == 4)
		      System.out.println("SkeletonEdgesAnimatedSuper Case 4 dp "+dp+
		                          " MinNSP.dp "+NSEP.dp);
		   // On an end-point tie, an edge whose foot misses it never replaces a stored edge whose
		   // foot lies on it.
		   if (!inBetw && NSEP.inBetw) {
		      if (FaceEditor.UserLevel == 4)
		         System.out.println("SkeletonEdgesAnimatedSuper Case 4a dp "+dp+
				          " MinNSP.dp "+NSEP.dp);
		      }
	       // inBetw prefered over not even with smaller distance.
		   else if (inBetw && !NSEP.inBetw) {
		         if (FaceEditor.UserLevel == 4)
			    System.out.println("SkeletonEdgesAnimatedSuper Case 4b dp "+dp+
					     " MinNSP.dp "+NSEP.dp);
			 // On an end-point tie, an edge whose foot lies on it replaces one whose foot does
			 // not, even if its distance d is larger.
			 NSEP.Sind = i;
			 NSEP.fract = lam;
			 NSEP.inBetw = inBetw;
			 NSEP.ninters = ninters;
			 NSEP.d = d;
			 NSEP.dp = dp;
			 NSEP.left = left;
			 xs = xint;
			 ys = yint;
			 MinXd = xd;
			 MinYd = yd;
			 MinSin = sin_;
			 MinCos = cos_;
			 MinX0 = x0;
			 MinY0 = y0;
			 MinX1 = x1;
			 MinY1 = y1;
		   }
		   else if (d < NSEP.d) {
		      if (FaceEditor.UserLevel == 4)
			System.out.println("SkeletonEdgesAnimatedSuper Case 4c dp "+dp+
		    			" MinNSP.dp "+NSEP.dp);
		      // With equal end-point distance and equal inBetw status, the smaller perpendicular
		      // distance wins.
		      NSEP.Sind = i;
		      NSEP.fract = lam;
		      NSEP.inBetw = inBetw;
		      NSEP.ninters = ninters;
		      NSEP.d = d;
		      NSEP.dp = dp;
		      NSEP.left = left;
		      xs = xint;
		      ys = yint;
		      MinXd = xd;
		      MinYd = yd;
		      MinSin = sin_;
		      MinCos = cos_;
		      MinX0 = x0;
		      MinY0 = y0;
		      MinX1 = x1;
		      MinY1 = y1;
		      }
	       }
            }
	 if (FaceEditor.UserLevel == 4)
             System.out.println("SkeletonEdgesAnimatedSuper  Sind "+i+" fract "+lam+" d "+d);
      } // for i
	 if (FaceEditor.UserLevel == 4)
	     System.out.println("SkeletonEdgesAnimatedSuper Chosen: Sind "+NSEP.Sind+" fract "+
				  NSEP.fract+" d "+NSEP.d+" left "+(NSEP.left? 1 : 0));
         if (FaceEditor.UserLevel == 4)
	     System.out.println("SkeletonEdgesAnimatedSuper   x0 "+MinX0+" y0 "+MinY0+" x1 "+MinX1+" y1 "+
				MinY1+" xp "+xp+" yp "+yp);
        if (FaceEditor.UserLevel == 4)
	     System.out.println("SkeletonEdgesAnimatedSuper sin "+MinSin+" cos "+MinCos);
        if (FaceEditor.UserLevel == 4)
	     System.out.println("SkeletonEdgesAnimatedSuper   xs "+xs+" y_s "+ys+" x_d "+MinXd+" y_d "+MinYd);

      // When no edge was tested, the record keeps its defaults: Sind 0, d 0 and inBetw false.
      return NSEP;
    }  // nearestNeighbor()


    // Count the skeleton edges, other than the given one, crossed by the
    // segment from (xp, yp) to (xd, yd).
    private int intersections( double xp, double yp, double xd, double yd, int edge )
    { int x0, y0, x1, y1;   // Skeleton edge end points.
      double A, B;

      boolean lpt, lhit;

      Point org;
      int ni = 0;

      // Skeleton points are shifted by the skeleton origin so they share the global frame used for
      // (xp, yp) and (xd, yd).
      Vector Points = ((ComponentSuper)Components.elementAt(Skel_ind)).getOutlinePoints();
      org = ((ComponentSuper)Components.elementAt(Skel_ind)).getOrg();

      // Edge e joins points e and e+1; edges that start a branch gap are skipped as in
      // nearestNeighbor.
      for (int e=0; e < (Points.size() - 1); e++) {
          if (e == edge) continue;
          // Skip the gaps between skeletal branches.  These are branch points.
          if (((ComponentSuper)Components.elementAt(Skel_ind)).isBranchBegin(e+1)) continue;
	  if (FaceEditor.UserLevel == 4)
	      System.out.println("SkeletonEdgesAnimatedSuper nearestNeighbor j "+e);
          x0 = ((Point)Points.elementAt(e)).x + org.x;
          y0 = ((Point)Points.elementAt(e)).y + org.y;
          x1 = ((Point)Points.elementAt(e+1)).x + org.x;
          y1 = ((Point)Points.elementAt(e+1)).y + org.y;
          if (FaceEditor.UserLevel == 4)
              System.out.println("SkeletonEdgesAnimatedSuper Skel Pt j "+e+" (x,y) "+x0+" , "+y0);
      
          // Define line y = ax+b.
          // Special check in case x1 == x0; line is vertical.
          A = (y1-y0)/( x1==x0 ? 1.0 : x1-x0 );
          // Intercept of edge e's line, which the side tests and the intersection both use.
          B = y1-A*x1;

          // Side of the line for (xp, yp).
          lpt = x1==x0 ? xp <= x0 : (yp-A*xp-B > 0 ? false : true);

          // Side of the line for (xd, yd).
          lhit = x1==x0 ? xd <= x0 : (yd-A*xd-B > 0 ? false : true);
 
          // If on opposite sides of line then check the intersection lies on the edge.
          if (lhit ^ lpt) { // Exclusive or

            // A crossing needs the two ends on opposite sides of the edge's line; the intersection
            // with the line through P and D is then checked against the edge's bounding box.
            double slope_F = (yp-yd)/( xp==xd ? 1.0 : xp-xd );
            // Calculate intersection of line and vector through (xp, yp) (xd, yd).
            double x_int = x1==x0 ? x0 : (xp==xd ? xp : (yp - slope_F * xp - B)/(A - slope_F));
            double y_int = x1==x0 ? yp + slope_F * (x0 - xp) : A * x_int + B;

            // Example: edge (0,0)-(10,0), P (0,-5), D (10,5): slope_F is 1, x_int = (-5 - 0 -
            // 0)/(0 - 1) = 5, y_int = 0, which lies inside the box, so ni goes up by 1.
            if ((x0 <= x_int && x_int <= x1 || x1 <= x_int && x_int <= x0) &&
                (y0 <= y_int && y_int <= y1 || y1 <= y_int && y_int <= y0))
               ++ni;
          }
      }
      return ni;
    }
       
    /**
     * Returns the smaller of the distances from (x, y) to the two end points of the given edge, in
     * global coordinates. For edge (0,0)-(10,0) and point (3,4): d0 is 5, d1 is about 8.06, so 5
     * is returned.
     */
    double distance_from_end( int x, int y, int edge ) {
      Vector OutlinePoints;
      Point org;
      int x0, x1, y0, y1;

      OutlinePoints = ((ComponentSuper)Components.elementAt(Skel_ind)).getOutlinePoints();
      org = ((ComponentSuper)Components.elementAt(Skel_ind)).getOrg();

      // Real distance between each skeleton edge end point and the
      // (x, y) point of interest; the smaller one is returned.
      x0 = ((Point)OutlinePoints.elementAt(edge)).x+org.x;
      y0 = ((Point)OutlinePoints.elementAt(edge)).y+org.y;

      x1 = ((Point)OutlinePoints.elementAt(edge+1)).x+org.x;
      y1 = ((Point)OutlinePoints.elementAt(edge+1)).y+org.y;
      double d0 = Math.sqrt((x0-x)*(x0-x)+(y0-y)*(y0-y));
      double d1 = Math.sqrt((x1-x)*(x1-x)+(y1-y)*(y1-y));
      if (FaceEditor.UserLevel == 4)
	  System.out.println("SkeletonEdgesAnimatedSuper distance_from j "+edge+" d0 "+
			     d0+" d1 "+d1);
      return d0 < d1 ? d0 : d1;
    }


    /**
     * Applies one frame of animation parameters; A maps parameter ids to ControlObjects, and an id
     * missing from A leaves that setting unchanged.
     */
    public void processAnimArgs(Hashtable A){
      ControlObject obj;
      int dxhor, dxvert;


      if (FaceEditor.UserLevel == 4)
	  System.out.println("SkeletonEdgesAnimatedSuper "+MyName+"processAnimArgs "+TestCnt);
      // this approach:
      // 1.  Move the origin
      // 2.  Calculate the new body edge positions given skeleton and distance functions.

      if (animatedOrigin) {
	boolean HorOrg = Org.hor;
	boolean VertOrg = Org.vert;
      
	if (HorOrg) {
	  obj = (ControlObject)A.get(new Integer(Org.hor_id));
	  if (obj != null) {
	    // Origin parameters are absolute, so the move is the difference from the last value
	    // applied: with a last value of 10 and a new one of 14, the origin moves by 4.
	    dxhor = obj.I_val - LastOrgXPar;
	    if (dxhor != 0) {
	      incrOrgXRecursivelyG(dxhor);
	      // A leading origin passes the same delta on to its followers.
	      if (Org.isLeader())
	          processXFollowers(Org, obj.I_val-LastOrgXPar, -1);
                 }
	      // The last value is stored whenever the parameter is present, so the next frame measures
	      // its delta from this one.
	      LastOrgXPar = obj.I_val;
	       }
	      }
	  if (VertOrg) {
	    obj = (ControlObject)A.get(new Integer(Org.vert_id));
	    if (obj != null) {
	      dxvert = obj.I_val - LastOrgYPar;
	      if (dxvert != 0) {
		incrOrgYRecursivelyG(dxvert);
		if (Org.isLeader())
		   processYFollowers(Org, obj.I_val-LastOrgYPar, -1);
                   }
	       LastOrgYPar = obj.I_val;
	       }
	      }
	  }   // END animatedOrigin

      if (isDynAnimated()) {
	// The dynamic scale is copied to this object, to the component at Body_ind and to the
	// skeleton; any other components keep their own scale.
	obj = (ControlObject)A.get(new Integer(DyAnSc.hor_id));
	if (obj != null){
              if (FaceEditor.UserLevel == 4)
		  System.out.println("SkeletonEdgesAnimatedSuper DyAnSc.x set to: "+obj.D_val);
	      DyAnSc.x = obj.D_val;
	      ((ComponentSuper)Components.elementAt(Body_ind)).DyAnSc.x = obj.D_val;
	      ((ComponentSuper)Components.elementAt(Skel_ind)).DyAnSc.x = obj.D_val;
	      }
	obj = (ControlObject)A.get(new Integer(DyAnSc.vert_id));
	if (obj != null){
              if (FaceEditor.UserLevel == 4)
		  System.out.println("SkeletonEdgesAnimatedSuper DyAnSc.y set to: "+obj.D_val);
	      DyAnSc.y = obj.D_val;
	      ((ComponentSuper)Components.elementAt(Body_ind)).DyAnSc.y = obj.D_val;
	      ((ComponentSuper)Components.elementAt(Skel_ind)).DyAnSc.y = obj.D_val;
	      }
	    }  // END isDynAnimated

        
     if (animatedVisibility()) {
              if (FaceEditor.UserLevel == 4)
		  System.out.println("SkeletonEdgesAnimatedSuper processAnimArgs isDynAnimated TRUE");
	      // The visibility parameter sets AnVis from the object's integer value.
	      obj = (ControlObject)A.get(new Integer(Visibility.id));
	      if (obj != null){
                  if (FaceEditor.UserLevel == 4)
		     System.out.println("SkeletonEdgesAnimatedSuper Visibility.AnVis set to: "+obj.D_val);
	          Visibility.AnVis = obj.I_val;
	      }
      }

      // Calculate new polygon edge points based on skeleton points and previous
      // orientation between the DisplTbl used.  
      ((ComponentSuper)Components.elementAt(Skel_ind)).processAnimArgs(A);
    calculateBodyFromSkel();

    }  // End of processAnimArgs

    public int getSkelInd(){
	return Skel_ind;
    }

    // Find the fixed point at (x, y) in any component except the skeleton.
    public FixedPoint whichFixedBodyPoint(int x, int y){
	// Returns the first match in component order, skipping the skeleton, or null when no component
	// has a point at (x, y).
	FixedPoint p = null;
	int n = Components.size();
	for (int c=0; c<n; c++) {
	    // Do not test for Skeleton Points
	    if (c != Skel_ind) {
	      p = ((ComponentSuper)Components.elementAt(c)).whichFixedPoint( x,y );
	      if (p != null) {
		return p;
	      }
	    }
	}
	return p;
    }

    /**
     * Component positions in Components: the skeleton is at index 1, the body at index 0.
     */
    protected int Skel_ind = 1;
    protected int Body_ind = 0;

    // From the nearest skeleton edge data stored in DisplTable calculate
    // the coordinates of each body point.
    public void calculateBodyFromSkel(){
      Vector BodyOutlinePoints;
      Point Borg;
      Vector SkelSplinePoints;
      Point Sorg;
      nearestSkelEdgePt spl;
      int c, i;
      FixedPoint p; 
      Integer key;
    
    // Requires a DisplTable record, keyed i*100+c as in initAnimArgs, for every unfrozen point; it
    // is cast back to nearestSkelEdgePt.
    for (c=0; c<Components.size(); c++) {
      // Do not test for Skeleton Points
      if (c != Skel_ind) {
	BodyOutlinePoints = ((ComponentSuper)Components.elementAt(c)).getOutlinePoints() ;
	Borg = ((ComponentSuper)Components.elementAt(c)).getOrg() ;

	SkelSplinePoints = ((ComponentSuper)Components.elementAt(Skel_ind)).getOutlinePoints();
	Sorg = ((ComponentSuper)Components.elementAt(Skel_ind)).getOrg() ;

	for (i=0; i < BodyOutlinePoints.size(); i++) {
          p = (FixedPoint)BodyOutlinePoints.elementAt(i);
          // Frozen points keep their coordinates and ignore the skeleton.
          if (!p.isFrozen()) {
           // Find delta function for this point.
           key = new Integer(i*100+c);
           spl = (nearestSkelEdgePt)DisplTable.get(key);

            // Shift from local coordinate system to global one.
            int x0 = Sorg.x+((Point)SkelSplinePoints.elementAt(spl.Sind)).x;
            int y0 = Sorg.y+((Point)SkelSplinePoints.elementAt(spl.Sind)).y;
            int x1 = Sorg.x+((Point)SkelSplinePoints.elementAt(spl.Sind+1)).x;
            int y1 = Sorg.y+((Point)SkelSplinePoints.elementAt(spl.Sind+1)).y;

            // If the stored edge has collapsed to a single point, it has no direction, and the
            // body point keeps its previous position.
            if ((x1 == x0) && (y1 == y0)) continue;

            double Distance = Math.sqrt((x1-x0)*(x1-x0)+(y1-y0)*(y1-y0));
            double sinT = (y1-y0)/Distance;
            double cosT = (x1-x0)/Distance;

            // Distance of the body point from the skeletal intercept point,
            // perpendicular to the edge; negative when not on the left side.
            double dist_line = spl.d*(spl.left ? 1 : -1);
            // Slope; special check in case x1 == x0, line is vertical.
            double A = (y1-y0)/(x1==x0 ? 1.0 : x1-x0);
            double B = y1-A*x1;
            double xp = x0;
            double yp = y0;
            if (x1 != x0) {
                // Fraction over + start
              xp = x0 + ((x1-x0)*spl.fract);
                // Transform to y via line
              yp = A*xp+B;
            }
            // Other special case is a vertical line...in this case
            // frac is linear in y so then
            else yp = y0 + ((y1-y0)*spl.fract);

	    // Offsets the foot by the signed distance at right angles to the edge, then converts back
	    // to the body's local frame. For edge (0,0)-(10,0), fract 0.5, d 3, left true: foot (5,0),
	    // giving global (5,-3); with left false, (5,3). The int cast truncates toward zero.
	    int X = (int)(xp + dist_line*sinT) -Borg.x;
	    int Y = (int)(yp - dist_line*cosT) -Borg.y;
	    ((FixedPoint)BodyOutlinePoints.elementAt(i)).x = X;
	    ((FixedPoint)BodyOutlinePoints.elementAt(i)).y = Y;
	  } // end test for frozen point	  
	}  // loop on body outline points
      }  // if over components except skel_ind
    } // for c<Components.size
    
  }
 
  /**
   * The skeleton updates itself first, then the body is rebuilt from it. The component at Skel_ind
   * must be a SkeletonPoly or the cast fails.
   */
  public void updateSkelAndBodyForFollowers(ControlPoint updatedNewPoint, boolean OKUndo, int extremity) {
       // Let SkeletonPoly object do its own update.
       ((SkeletonPoly)Components.elementAt(Skel_ind)).updateSkel(updatedNewPoint, OKUndo, extremity);
       // Then update this object which must know how its final shape
       // is derived from moving the shape of the underlying skeleton.
       calculateBodyFromSkel();
  }

 public Vector getSkeletonPoints(){
     // Returns the skeleton's own vector, not a copy, so changes to it change the skeleton.
     return ((ComponentSuper)Components.elementAt(Skel_ind)).OutsidePolyPoints ;
 }
 
 public ControlPoint getSkeletonOrg(){
     // Returns the skeleton's origin object itself, so moving it moves the skeleton.
     return ((ComponentSuper)Components.elementAt(Skel_ind)).Org;    
 }
    
}  // End class SkeletonEdgesAnimatedSuper
