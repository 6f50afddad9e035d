/*
 * Turns an ordered list of FixedPoint control points into a denser list of points lying on smooth
 * curves. createSpline splits the points into segments at points flagged as boundary, and gives
 * each segment a parameter running from 0 to 1. It then computes second derivatives for x and y
 * separately with spline. pointsOnSpline later walks each segment, keeps the original points and
 * adds interpolated ones from splint at roughly gridsize pixel spacing. The per-segment arrays are
 * kept in Vectors and in shared fields, so createSpline must run before pointsOnSpline;
 * pointsOnNewSpline does both in that order.
 */
import java.awt.Frame;
import java.awt.Point;
import java.io.Serializable;
import java.util.Vector;

class Splines extends Frame implements Serializable {

	/**
	 * All arrays are used from index 1 to n and index 0 is unused. createSpline always passes
	 * 9.9e30 for both slopes, so its splines are natural at both ends.
	 */
	void spline(double x[], double y[], int n, double yp1, double ypn, double y2[])
//	Given arrays x[1..n] and y[1..n] containing a tabulated function, 
//	i.e., yi = f(xi), with x1 < x2 < . . . < xN, and given values 
//  yp1 and ypn for the first derivative of the interpolating
//	function at points 1 and n, respectively, this routine returns 
//	an array y2[1..n] that contains the second derivatives of the 
//	interpolating function at the tabulated points xi. If yp1 and/or 
//	ypn are larger than 9.9e29, the routine is signaled	
//	to set the corresponding boundary condition for a natural spline, 
//	with zero second derivative on that boundary. Arrays x and y 
//	are not modified.
	{
		int i, k;
		double p, qn, sig, un, u[];
		// Size n is enough because only u[1] to u[n-1] are ever read or written.
		u = new double [n];		

		if (yp1 > 9.9e29)    // The lower boundary condition is set 
		{
			u[1] = 0.0;                  //  either to be “natural”
			y2[1] = 0.0;
		}
 		else {                        // or else to have a specified first derivative.
			y2[1] = -0.5;
			u[1] = (3.0 / (x[2] - x[1])) * ((y[2] - y[1]) / (x[2] - x[1]) - yp1);
		}
		for (i = 2; i<= n - 1; i++)  { // This is the decomposition loop of the tridiagonal algorithm. 
			sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);	  // y2 and u are used for temporary
			p = sig * y2[i - 1] + 2.0;								//   storage of the decomposed factors.
			y2[i] = (sig - 1.0)/ p;
			u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
			u[i] = (6.0 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
		}
		if (ypn > 9.9e29) 	{
			qn = 0.0;
			un = 0.0;
		}
		else {			// Upper boundary condition
			qn = 0.5;
			un = (3.0 / (x[n] - x[n - 1])) * (ypn - (y[n] - y[n - 1]) / (x[n] - x[n - 1]));
		}
		// With the natural end condition, qn and un are 0, so y2[n] becomes 0; the
		// back-substitution then works downward from it.
		y2[n] = (un - qn * u[n - 1]) / (qn * y2[n - 1] + 1.0);
		for (k = n - 1; k >= 1; k--)  // This is the backsubstitution loop of the tridiagonal algorithm
			y2[k] = y2[k] * y2[k + 1] + u[k];
	}




	/**
	 * Uses 1-based arrays as produced by spline. A value of x outside xa[1..n] is extrapolated
	 * from the end interval that the bisection settles on.
	 */
	public double splint(double xa[], double ya[], double y2a[], int n, double x)
//	Given the arrays xa[1..n] and ya[1..n], which tabulate a function (with 
//	the xai’s in order), and given the array y2a[1..n], which is the output	
// 	from spline above, and given a value of x, this routine returns a cubic-spline 
//	interpolated value y. The arrays xa, ya and y2a are not modified.
	{
		int klo, khi, k;

		double h, b, a, y;
	
		klo = 1;										// We will find the right place in the table by means of bisection.
		khi = n;
		while (khi - klo > 1) {
			// Halves the bracket each pass. Example: n=5, klo=1, khi=5 gives k=3; if xa[3] > x
			// then khi=3, and the next k=2 ends with klo and khi next to each other.
			k = (khi + klo) >> 1;
			if (xa[k] > x) khi = k;
			else klo = k;
		}											// klo and khi now bracket the input value of x.
		h = xa[khi] - xa[klo];
		if (h == 0.0 && FaceEditor.UserLevel == 4) System.out.println("Splines Bad XA: khi "+khi+" klo "+klo);				// The xa’s must be distinct
		a = (xa[khi] - x) / h;						// Cubic spline polynomial is now evaluated
		b = (x - xa[klo]) / h;
		y = a * ya[klo] + b * ya[khi] + ((a * a * a - a) * y2a[klo] + (b * b * b - b) * y2a[khi]) * (h * h) / 6.0;
		return y;
	}


/**
 * Fills the per-segment Vectors with 1-based x, y, visibility and parameter arrays, then computes
 * each segment's second derivatives. The search for a boundary point on a closed curve starts at
 * index 1, so a flag on inPts[0] is not used for rotation.
 */
void createSpline (Vector inPts, boolean closedCurve)
{ 
	int i,ii,j;
	double pnt=0.0;
	int begStart=0, begSplineInd, endSplineInd, bondPt1, bondPt2;
	int numberOfPts;
	Vector internalPts;

	// starting with boundary index as -1, in case there are no boundary points
	bondPt1 =-1;
	bondPt2=-1;

	numberOfPts=inPts.size();
	ninPts=numberOfPts;
	internalPts=inPts;
    begStart = 0;

	// if it is a closed curve I have to put the boundary point first in the list
	//   of points since it has to be divided into 2 parts
	if (closedCurve) {

		for (i=1;i<numberOfPts;i++) {

			if (((FixedPoint)inPts.elementAt(i)).boundary){
				bondPt1=i;
				bondPt2=i;
				break;
			}
		}
		// The list is rotated only when the first boundary point is strictly inside the list;
		// otherwise the points are used unchanged.
		if (bondPt1>0 && bondPt1<(numberOfPts-1)) {
		
			// The rotated list runs from the boundary point to the end, then from index 1 back to
			// the boundary point, so inPts[0] is dropped and the size stays the same. Example: 6
			// points with boundary at 3 gives the order 3,4,5,1,2,3.
			internalPts=new Vector();

			for (i=bondPt1;i<numberOfPts;i++) {
				internalPts.addElement(inPts.elementAt(i));
			}
			for (i=1;i<=bondPt1;i++) {
				internalPts.addElement(inPts.elementAt(i));
			}
		}
    }
	else internalPts=inPts;

// In case of a closed curve without boundary points: the last 2 points before
//  the end are put at the beginning of the spline and points 1 and 2 after
//  its end, such that the spline goes continuously around the curve
// The points used for splines are in separate vectors: xvals including the 
// x-coordinate, yvals the y-coordinate, xdiffs the 2nd order derivatives for the x-value
// and ydiffs the second order derivatives for the y-value

	NSplines =0;       // counter over the number of splines
	lowIndVect = new Vector();
	highIndVect = new Vector();
	xvalsVect = new Vector();
	yvalsVect = new Vector();
	xdiffsVect = new Vector();
	ydiffsVect = new Vector();
	showsegVect = new Vector();
	parVect = new Vector();
	nSPtsVect = new Vector();

	NSplines=0;
	j=1;  // index over the points in a spline
	begStart=0;

	// Each pass takes one segment from begSplineInd to the next boundary point or the last point.
	// The next segment starts at that same point, so neighbouring segments share their end point.
	while (begStart<(numberOfPts-1)) {

		j=1;
		begSplineInd=begStart;
		NSplines++;
		// "endSplineInd" is here the first point with the "boundary" field true
		// following the beginning of the new segment, or else the last point
		for (ii=begSplineInd+1;ii<numberOfPts;ii++) {

			if (((FixedPoint)internalPts.elementAt(ii)).boundary){
				begStart=ii;
				break;
			}
		}

		// No later boundary point was found, so the segment runs to the last point and the loop
		// ends.
		if (ii==numberOfPts)  begStart=numberOfPts-1;
		endSplineInd=begStart;

		int addBeforeBegin=0; // How many extra points to be added before the beginning of the first spline
		int addAfterBegin=0; // How many extra points to be added at the end of the last spline
		// Only a closed curve with no boundary point at all, handled as a single segment, gets
		// wrap-around padding.
		if (closedCurve && begSplineInd==0 && endSplineInd==(numberOfPts-1) && bondPt1==-1) {
			addBeforeBegin =2;
			addAfterBegin =2;
		}

		// Example: 5 points with padding give 5+2+2 = 9 spline points; without padding, a segment
		// from 0 to 3 has 4.
		nSPts = endSplineInd-begSplineInd+1+addAfterBegin+addBeforeBegin;
		nSPtsVect.addElement(new Integer(nSPts));

		// Arrays get one extra slot because index 0 is unused.
		xvalsVect.addElement(new double [nSPts+1]);
		xvals=(double[])xvalsVect.lastElement();
		yvalsVect.addElement(new double [nSPts+1]);
		yvals=(double[])yvalsVect.lastElement();
		xdiffsVect.addElement(new double [nSPts+1]);
		xdiffs=(double[])xdiffsVect.lastElement();
		ydiffsVect.addElement(new double [nSPts+1]);
		ydiffs=(double[])ydiffsVect.lastElement();
		showsegVect.addElement(new boolean [nSPts+1]);
		showseg=(boolean[])showsegVect.lastElement();

		// parameter values of the spline points
		parVect.addElement(new double [nSPts+addAfterBegin+addBeforeBegin+1]);

		par=(double[])parVect.lastElement();

    	pnt=0.0;
		// Parameters are evenly spaced from 0 to 1 over all nSPts points, padding included; for 9
		// points the step is 0.125.
		double incr=1.0/(nSPts-1);

		// There are two extra points added in case of a closed curve at the end and begin
		if (closedCurve && begSplineInd==0 && endSplineInd==(numberOfPts-1) && bondPt1==-1) {
		
			// Padding in front uses the third-last and second-last points, so the curve enters the
			// first real point as if coming round from the end.
			xvals[j]=(double)((Point)internalPts.elementAt(internalPts.size()-3)).x;
			yvals[j]=(double)((Point)internalPts.elementAt(internalPts.size()-3)).y;
			showseg[j]=((FixedPoint)internalPts.elementAt(internalPts.size()-3)).isShown();
			par[j]=pnt+(j-1)*incr;
			j++;
			xvals[j]=(double)((Point)internalPts.elementAt(internalPts.size()-2)).x;
			yvals[j]=(double)((Point)internalPts.elementAt(internalPts.size()-2)).y;
			showseg[j]=((FixedPoint)internalPts.elementAt(internalPts.size()-2)).isShown();
			par[j]=pnt+(j-1)*incr;
			j++;
    		lowInd=j;
			
		}
		else 
	  	   {
   		   lowInd = 1;
		   }

		lowIndVect.addElement(new Integer(lowInd));
	
		for (ii=begSplineInd;ii<=endSplineInd;ii++) {
		
			xvals[j]=(double)((Point)internalPts.elementAt(ii)).x;
			yvals[j]=(double)((Point)internalPts.elementAt(ii)).y;
			showseg[j]=((FixedPoint)internalPts.elementAt(ii)).isShown();
			par[j]=pnt+(j-1)*incr;
			j++;
		}
		// lowInd..highInd marks the real points, excluding padding. For 5 padded points, lowInd is
		// 3 and highInd is 7.
		highInd=j-1;
		highIndVect.addElement(new Integer(highInd));

		if (closedCurve && begSplineInd==0 && endSplineInd==(numberOfPts-1) && bondPt1==-1) {
		
			// Padding at the end reuses points 1 and 2, continuing the curve past the last real
			// point.
			xvals[j]=(double)((Point)internalPts.elementAt(1)).x;
			yvals[j]=(double)((Point)internalPts.elementAt(1)).y;
			showseg[j]=((FixedPoint)internalPts.elementAt(1)).isShown();
			par[j]=pnt+(j-1)*incr;
			j++;
			xvals[j]=(double)((Point)internalPts.elementAt(2)).x;
			yvals[j]=(double)((Point)internalPts.elementAt(2)).y;
			showseg[j]=((FixedPoint)internalPts.elementAt(2)).isShown();
			par[j]=pnt+(j-1)*incr;
			j++;
		}

   		// j-1 equals nSPts here, so the padding takes part in the fit, which smooths the joins of
   		// a closed curve.
   		spline(par,xvals,j-1,9.9e30,9.9e30,xdiffs);
   		spline(par,yvals,j-1,9.9e30,9.9e30,ydiffs);
	}
 }

 /**
  * Returns a new Vector each call. A point shared by two segments is added twice, once as the end
  * of one segment and once as the start of the next.
  */
 Vector pointsOnSpline(int   gridsize) {

// Build now all the spline points to be shown on the picture    

 	splPts=new Vector();
	FixedPoint fpt=null;
	double pnt=0.0;

//	Generate on each of the splines points about gridsize pixels apart
//	The points between the spline points (up and down) are generated from
//	splines. They have an integer number of gridsize

	for (int ii=0;ii<NSplines;ii++) { // for each spline

		xvals=(double[])xvalsVect.elementAt(ii);
		yvals=(double[])yvalsVect.elementAt(ii);
		xdiffs=(double[])xdiffsVect.elementAt(ii);
		ydiffs=(double[])ydiffsVect.elementAt(ii);
		showseg=(boolean[])showsegVect.elementAt(ii);
		par=(double[])parVect.elementAt(ii);
		lowInd=((Integer)lowIndVect.elementAt(ii)).intValue();
		highInd=((Integer)highIndVect.elementAt(ii)).intValue();
		nSPts=((Integer)nSPtsVect.elementAt(ii)).intValue();

// this part of code is especially made such that there is at least one point
//	from the original polygon coming into the list for path smoothing
//	Therefore the for loop below starts at low index and tries a subdivision 
//	  k from 1 up to lineLength with j from lowInd to highInd - 1

		for (int j=lowInd;j<highInd;j++) {

		    // The original control point is always kept before its interpolated points.
		    fpt = new FixedPoint((int) Math.round(xvals[j]),(int) Math.round(yvals[j]));
		    boolean  bb = showseg[j] ;
		    fpt.SetShowSegment(bb);
			
			splPts.addElement(fpt);
			
        	pnt = par[j]; 

		    // Now fill path smoothing list if subdivision > 2 make subdivision points into spline
			double nextpnt  =  par[j+1];
			double xdiffb= xvals[j+1]-xvals[j]; // pixel diff in x direction
			double ydiffb=yvals[j+1]-yvals[j];	// pixel diff in y direction
			double linelength=java.lang.Math.sqrt((xdiffb*xdiffb)+(ydiffb*ydiffb)); // approximate line length

			// The number of added points comes from the straight-line distance. Example: from
			// (0,0) to (30,40) is 50 pixels; with gridsize 10 that gives 5 points.
			int subdivlinelen = (int) Math.round(linelength/gridsize);

			// Dividing by subdivlinelen+1 spaces the points evenly inside the parameter interval,
			// without repeating either end.
			double pntdiff= (nextpnt-pnt)/(subdivlinelen+1);
  			
			for (int k=1;k<=subdivlinelen;k++) {
				double subpnt= pnt+pntdiff*k;
 				// Guards against rounding that would place a point at or beyond the next control
 				// point.
 				if (subpnt>=nextpnt) break;
				double xpt=splint(par,xvals,xdiffs,nSPts,subpnt);
				double ypt=splint(par, yvals, ydiffs, nSPts,subpnt);
				fpt = new FixedPoint((int) Math.round(xpt),(int) Math.round(ypt)); 
		    	fpt.SetShowSegment(bb);

				splPts.addElement(fpt);
    		}			
		}

		// The loop above stops before highInd, so the segment's last real point is added here;
		// padding points are never emitted.
		boolean bb = showseg[highInd] ;
		fpt = new FixedPoint((int) Math.round(xvals[highInd]),(int) Math.round(yvals[highInd]));
		fpt.SetShowSegment(bb);
		splPts.addElement(fpt);
	}

    return splPts;
}

 /**
  * The returned points follow the input order; loop selects the closed-curve handling in
  * createSpline.
  */
 Vector pointsOnNewSpline(Vector spline_input, int gridsize, boolean loop) {

	createSpline (spline_input,loop);
	Vector pintern = pointsOnSpline(gridsize);
	return pintern;
}

	/**
	 * Each Vector below holds one entry per segment, and the matching plain field points to the
	 * current segment's entry. createSpline sets those fields while building, and pointsOnSpline
	 * reloads them for each segment.
	 */
	private Vector parVect= new Vector();
	private double[] par=null;                // parameters with unequal step sizes
	private Vector xvalsVect = new Vector();              // x values for the splines
	private double[] xvals=null;              // x values for the spline
	private Vector yvalsVect = new Vector();
	private double[] yvals=null;               // y values for the spline
 	private Vector xdiffsVect = new Vector();
	private double[] xdiffs=null;             // array containing the 2nd order derivatives in x
	private Vector ydiffsVect = new Vector();
	private double[] ydiffs=null;	     // array containing the 2nd order derivatives in y
	private Vector showsegVect = new Vector();		 // record of which spline segments are shown: Vector with boolean arrays
	private boolean [] showseg=null;
	private Vector splPts= null;
	/**
	 * The length of the current segment's arrays excluding index 0, which is also the n passed to
	 * spline and splint.
	 */
	private int nSPts=0;     // number of points in a spline
	private Vector nSPtsVect=null;     // number of points in each spline
	private int ninPts =0;	// number of input points
	Vector	lowIndVect= new Vector(); // Vectors with values for low and high index for each of the splines
	Vector  highIndVect= new Vector();
	/**
	 * Number of segments built by the latest createSpline call; pointsOnSpline iterates over
	 * exactly this many entries.
	 */
	int NSplines = 0;  	// number of splines
	int lowInd=0, highInd=0; // indices to be used by loops

	}
