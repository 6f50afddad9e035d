/*
 * Holds one animation channel as a time-ordered array of up to 1000 control points, each pairing
 * an integer time with a value kept between minval and maxval around a neutral value taken from an
 * AUProfile. Editing works on a selection given by the index range selFirst..selLast. The canBe*
 * checks test time and value limits from AnimEdit before moveSelection, scaleValue, scaleTime or
 * cutselection change the points. Insertion methods clone another unit, rescale its values into
 * this unit's range, shift its times and splice its points in, while addTimeConstraint and
 * delTimeConstraint keep before/after links between neighbouring point times. vAtTime and atTime
 * read the curve by linear interpolation and snap the result to the value grid.
 */
import java.awt.Choice;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Serializable with canvas and the selection bounds transient, so those are not written;
 * readObject clears canvas after reading.
 */
class ActionUnit implements Serializable, Cloneable {

    public AUProfile prof;                  //the profile
    public int nofPoints;                   //number of controlpoints
    /**
     * Fixed capacity of 1000; only indices below nofPoints are meaningful, and appendCP refuses to
     * add once nofPoints reaches 1000.
     */
    public CPoint[] controlPoints = new CPoint[1000]; //the array which stores
                                            //the control points

    public int intpol = 0;                  //interpolation mode

    /**
     * Number of value steps between minval and maxval; vToDiscr and adjust divide the range by it,
     * so a range 0..10 with gran 10 gives steps of 1.
     */
    public int gran=10;
    public float minval;                    //the values
    public float maxval = 10;
    public float neuval;

    public transient ActCanvas canvas;      //pointer to the canvas the au is attached to

    public boolean use = true;              //whether the the au should be used in the animation

    /**
     * -1 means no selection; cutselection resets both bounds to -1 and copysel returns early when
     * the start is negative.
     */
    transient public int selFirst = -1;        //index of the first control point of a possible selection.
    transient public int selLast = -1;         //index of the last

    /**
     * Bounds, neutral value and granularity start from the profile; the unit starts with no
     * control points.
     */
    ActionUnit(AUProfile prof) {
        this.prof = prof;
        minval = prof.minval;
        maxval = prof.maxval;
        neuval = prof.neuval;
        gran=prof.gran;
    }

    /**
     * Cloning constructor, full copy .
     */
    ActionUnit(ActionUnit newUnit) {
        // Each control point is rebuilt through the CPoint copy constructor, so this unit holds
        // its own point objects; intpol, use and the selection keep their field defaults.
        this.prof = newUnit.prof;
        this.minval = newUnit.minval;
        this.maxval = newUnit.maxval;
        this.neuval = newUnit.neuval;
        this.gran = newUnit.gran;
        this.nofPoints = newUnit.nofPoints;
        for (int i=0; i<nofPoints; i++)
            this.controlPoints[i] = new CPoint(newUnit.controlPoints[i], true);
    }

    public void init() {
        // Only the count is reset; old array entries remain and are overwritten by later appends.
        nofPoints = 0;
    }

    public int getId() {
        return prof.getId();
    }

    public float getMinValue() {
        return minval;
    }

    public float getMaxValue() {
        return maxval;
    }

    /*
      *
      * Return the animation time length of this action unit
      *
    */
    public int getTimeLength() {
        // Relies on the points being in time order, so first and last times 100 and 400 give a
        // length of 300.
        if (nofPoints > 0)
            return controlPoints[nofPoints - 1].getTime() - controlPoints[0].getTime();
        else
            return 0;
    }

    /**
     * Returns the time of the last control point.
     */
    public int maxTime() {
        if (nofPoints > 0)
            return controlPoints[nofPoints-1].getTime();
	else
	    return 0;
    }

    /**
     * Returns the time of the first control point.
     */
    public int minTime() {
        if (nofPoints > 0)
            return controlPoints[0].getTime();
	else
	    return 0;
    }

    /**
     * Returns the smallest difference between two succeeding control points within an interval.
     */
    public int minTimeInt(int first, int last) {
	// Returns -1 when either index is out of range or both are equal. The search starts from the
	// whole span and lowers it to each smaller neighbour gap, so times 0, 40, 100 over indices
	// 0..2 give 40.
	int min = -1;

	if (nofPoints > first && nofPoints > last && first >=0 && last >= 0 && first != last) {
	    min = controlPoints[last].t().value - controlPoints[first].t().value;
	    for (int i = first + 1; i < last + 1; i++)
		if (controlPoints[i].t().value - controlPoints[i-1].t().value < min)
		    min = controlPoints[i].t().value - controlPoints[i-1].t().value;
	    return min;
	}
	else return min;
    }

    /**
     * Returns the maximal value of the action unit within an interval.
     */
    public float maxValue(int first, int last) {
	// The scan starts from minval, so out-of-range indices return minval, and the result is never
	// below minval.
	float maxValue = getMinValue();

	if (nofPoints > first && nofPoints > last && first >=0 && last >= 0) {
	    for (int i = first; i < last + 1; i++)
		if (controlPoints[i].v().value > maxValue)
		    maxValue = controlPoints[i].v().value;
	    return maxValue;
	}
	else return maxValue;
    }

    /**
     * Returns the maximal value over neutral of the action unit within an interval.
     */
    public float maxValueOverNeut(int first, int last) {
	// Starts at the neutral value and only values above it raise the result, so a range with
	// nothing above neutral returns neuval.
	float maxValue = neuval;

	if (nofPoints > first && nofPoints > last && first >=0 && last >= 0) {
	    for (int i = first; i < last + 1; i++)
		if (controlPoints[i].v().value > maxValue && controlPoints[i].v().value > neuval)
		    maxValue = controlPoints[i].v().value;
	    return maxValue;
	}
	else return maxValue;
    }

    /**
     * Returns the minimal value below neutral of the action unit within an interval.
     */
    public float minValueBelowNeut(int first, int last) {
	// Mirror of maxValueOverNeut: only values below neutral lower the result, otherwise neuval is
	// returned.
	float minValue = neuval;

	if (nofPoints > first && nofPoints > last && first >=0 && last >= 0) {
	    for (int i = first; i < last + 1; i++)
		if (controlPoints[i].v().value < minValue && controlPoints[i].v().value < neuval)
		    minValue = controlPoints[i].v().value;
	    return minValue;
	}
	else return minValue;
    }

    /**
     * Returns the minimal value of the action unit within an interval.
     */
    public float minValue(int first, int last) {
	// The scan starts from maxval, so out-of-range indices return maxval and the result is never
	// above it.
	float minValue = getMaxValue();

	if (nofPoints > first && nofPoints > last && first >=0 && last >= 0) {
	    for (int i = first; i < last + 1; i++)
		if (controlPoints[i].v().value < minValue)
		    minValue = controlPoints[i].v().value;
	    return minValue;
	}
	else return minValue;
    }

    /**
     * Checks whether a value is within the value range of the min and max values of this action unit.
     */
    public boolean withinValRange(float val) {
        if (val > getMaxValue() || val < getMinValue())
	    return false;
	else
	    return true;
    }

    /**
     * Checks whether the selection could be scaled with a certain factor.
     */
    public boolean canBeValueScaled(float factor) {

	// Scaling stretches values away from neutral: v becomes (v - neuval) * factor + neuval,
	// snapped by adjust. With neutral 5, a selection maximum of 8 and factor 1.5 the result 9.5
	// must not exceed maxval. Factors in (0, 1] always pass because they pull values toward
	// neutral.
	if (factor > 1) {
	    // Corresponding largest and smallest values above resp. below neutral
	    float maxV = maxValueOverNeut(selFirst, selLast);
	    float minV = minValueBelowNeut(selFirst, selLast);

	    if (adjust((maxV - neuval) * factor + neuval) > getMaxValue() ||
		adjust((minV - neuval) * factor + neuval) < getMinValue())
	      return false;
	    else
	      return true;
	}
	else if (factor <= 0) {
	    return false;
	}
	else return true;
    }

    /**
     * Checks whether the selection could be time scaled with a certain factor.
     */
    public boolean canBeTimeScaled(float factor) {
	int minTimeDiff=0;
	// Both selection bounds are used as array indices before any check, so they must be valid
	// indices when this is called.
	int firstTime=controlPoints[selFirst].t().value;
	int lastTime=controlPoints[selLast].t().value;
	boolean canBe=false;

	if (selFirst != selLast && factor > 0) {
	    if (factor > 1) {

		// determine return flag to enable scaling
		int minDegrade = - minTimeInt(selFirst, selLast) + (Math.round(factor * minTimeInt(selFirst, selLast)/AnimEdit.DT_RES))
		    * AnimEdit.DT_RES;

		// minDegrade is how much the smallest gap grows once scaled and rounded to a multiple of
		// DT_RES; growing must be accepted only if it is positive. With a DT_RES of 10, a gap of
		// 40 and factor 1.1 gives round(4.4) * 10 = 40, so the growth is 0 and scaling is refused.
		boolean constrFlag = minDegrade > 0;

		// When the selection ends at the last point, only DEFAULT_MAX_T limits the scaled end
		// time.
		if (selLast == nofPoints-1) {
		    canBe = constrFlag && (Math.round(factor * (lastTime - firstTime)) + firstTime <= AnimEdit.DEFAULT_MAX_T);
		}
		else {
		    // Otherwise the scaled end time, cut down to a multiple of DT_RES, must stay more than
		    // TIME_STEP before the time of the point following the selection.
		    constrFlag =  (Math.round(factor * (lastTime - firstTime))
				   - (Math.round(factor * (lastTime - firstTime))%AnimEdit.DT_RES)) + firstTime >=
			controlPoints[selLast+1].t().value - AnimEdit.TIME_STEP ? false : true;

		    minDegrade = minTimeInt(selFirst, selLast);
		    minTimeDiff = Math.round(factor * minTimeInt(selFirst, selLast)/AnimEdit.DT_RES)*AnimEdit.DT_RES;

		    canBe = constrFlag && minTimeDiff> minDegrade;
		}
	    }
	    else if (factor < 1) {
		// Shrinking is allowed only while the smallest gap, scaled and cut down to a multiple of
		// DT_RES, is still at least TIME_STEP.
		int mark = Math.round(factor * minTimeInt(selFirst, selLast));

		canBe = (mark - (mark % AnimEdit.DT_RES)) >= AnimEdit.TIME_STEP;
	    }
	}

	return canBe;
    }

    /**
     * rel_pos codes are 0 earlier, 1 later, 2 up and 3 down. Each case returns false when the move
     * would bring the selection within TIME_STEP of a neighbour, of time 0 or of DEFAULT_MAX_T, or
     * within one valueStep of the value bounds. Any other code returns true.
     */
    public boolean canBeMoved(int rel_pos) {
	float valStep = 0;

	boolean canBe = true;

	int first = selFirst;
	int last = selLast;

	switch (rel_pos) {
	case 0: // before
	    if ((first > 0 && (controlPoints[first-1].t().value >= controlPoints[first].t().value -
			   AnimEdit.TIME_STEP)) || (first == 0 && controlPoints[first].t().value < AnimEdit.TIME_STEP))
		return false;
	    break;
	case 1: // after
	    if ((last < nofPoints-1 && (controlPoints[last+1].t().value <= controlPoints[last].t().value +
			  AnimEdit.TIME_STEP)) || (last == nofPoints - 1 &&
									  controlPoints[last].t().value >= AnimEdit.DEFAULT_MAX_T -
									  AnimEdit.TIME_STEP))
		return false;
	    break;
	case 2: // upwards
	    valStep = valueStep();
	    if (maxValue(selFirst, selLast) > getMaxValue() - valStep)
		return false;
	    break;
	case 3: // downwards
	    valStep = valueStep();
	    if (minValue(selFirst, selLast) < getMinValue() + valStep)
		return false;
	    break;
	}

	if (!canBe) {
	    AnimEdit.showError("The selection cannot be moved further due to time or value constraints.");
	    canvas.fr.refFacePlayer();
	}

	return canBe;
    }

    /* Move the selected CPs of this action unit with an amount of time or value space
    */
    public void moveSelection(int rel_pos) {
	// No limit check happens here; canBeMoved holds the matching checks for the same rel_pos
	// codes.
	float spacing = AnimEdit.TIME_STEP;

	// directions above 1 move in value space
	if (rel_pos > 1) {
	    spacing = valueStep();
	}

	int first = selFirst;

	for (int i = first; i < selLast+1; i++)
	  controlPoints[i].move(rel_pos, spacing);
    }

    /** Return whether an action unit is compatible with another one
    **/
    public boolean compatible(ActionUnit act)
    {
      // Returns true for any argument, including null.
      return(true);
    }

    /**
     * Every profile type gets the value range divided by the canvas granularity, so 0..10 with a
     * canvas gran of 20 gives 0.5; canvas must be set, and readObject leaves it null.
     */
    private float valueStep() {
	float valStep = 0;

	if (prof.type == 0) { // integer values
	    valStep = (maxval - minval) / canvas.gran;
	}
	else if (prof.type == 3) {
	    valStep = (maxval - minval) / canvas.gran;
	}
	else if (prof.type == 1) {
	    valStep = (maxval - minval) / canvas.gran;
	}
	else { // floats
	    valStep = (maxval - minval) / canvas.gran;
	}
	return valStep;
    }

    /**
     * Return a value for this action unit for a given time,
     * according to the decision whether it belongs to
     * the total curve or not.
     *
     */

    public String atTime(int t, int for_out, boolean forInt) {
	// The profile's neutral value is used when forInt is false, when there are no points, or when
	// t lies outside the first and last point times; otherwise the value comes from vAtTime. Types
	// below 2 print as a truncated integer, others with exactly for_out fraction digits, so 2.5
	// with for_out 2 gives "2.50".
	float v=0;
	String ret_s="";

	// The English locale fixes '.' as the decimal separator whatever the default locale is, and
	// grouping is off so large values print without separators.
	NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
	nf.setMaximumFractionDigits(for_out);
	nf.setMinimumFractionDigits(for_out);
	nf.setGroupingUsed(false);

	if (!forInt || nofPoints == 0 || controlPoints[0].t().value()> t || controlPoints[nofPoints-1].t().value() < t) {
	    v = prof.neuval;
	}
	else {
	    v=(float) vAtTime(t);
	}
	// Concatenating with the empty string turns the truncated int into the returned text.
	if (prof.type < 2) {return ret_s+((int) v);}
	else return(nf.format(v));
    }

    public String atTime(int t, int for_out) {
	// The two-argument form always takes the interpolating path for times inside the curve.
	return atTime(t, for_out, true);
    }

    /**
     * Linearly interpolated value of the action unit at a given time.
     */

    public double vAtTime(int t) {
	double v = 0;
	double delta=0.0;

	// At or after the last time the last value holds, before the first time the profile's neutral
	// value is used, and in between the value is interpolated linearly. With points (0, 2) and
	// (100, 6), t = 25 gives 2 + 0.25 * 4 = 3.
	if (nofPoints <= 0) { v=prof.neuval;}
	else {
	    if (controlPoints[nofPoints - 1].t().value() <= t) {
		v = controlPoints[nofPoints - 1].v().value();
	    }
	    else if (controlPoints[0].t().value() <= t) {
		// The segment chosen is the one with time_i <= t < time_i+1, which relies on the points
		// being sorted by time.
		for (int i = 0; i < nofPoints-1; i++)
		    if (controlPoints[i].t().value() <= t && controlPoints[i+1].t().value() > t) {
			delta = ( ((double)t - controlPoints[i].t().value())
				  /(controlPoints[i+1].t().value() - controlPoints[i].t().value()))*
			    (controlPoints[i+1].v().value() - controlPoints[i].v().value());
			v = controlPoints[i].v().value() + delta;
		    }
	    }
	    else {
		v=prof.neuval;
	    }
	}
	// Types 0 and 2 snap to the gran grid, type 1 rounds to the nearest whole number, and other
	// types return the raw interpolated value.
	if (prof.type==0 || prof.type==2) {
	    v=vToDiscr(v);
	}
	else if (prof.type==1) {
	    v=Math.round(v);
	}
	return v;
     }

    public double vToDiscr(double val_acc) {
	double low = minval, granularity;

	// Walks the grid minval, minval + step, ... and returns the first grid value within half a
	// step. With range 0..10 and gran 4 the step is 2.5, so 3.6 gives 2.5, which types below 2
	// round to 3. A value more than half a step beyond maxval ends the loop and returns the first
	// grid value above maxval.
	granularity = (double)(maxval - minval) / (double)gran;
	while (low <= maxval) {
	    if (Math.abs(val_acc - low) <= 0.5 * granularity) {
		if (prof.type < 2)    {
		    return Math.round(low);
		}
		else {
		    return low;
		}
	    }
	    low = granularity + low;
	}
	return(low);
    }

    /**
    * Find first controlpoint within a time interval
    * @param from The start of the interval
    * @param to The end of the interval
    * @return The index of the first control point within the interval.
    * Return -1 if no control point can be found.
    */
    public int first_after(int from, int to) {
    // Linear scan from the start; both interval ends are inclusive, so this gives the lowest index
    // whose time lies in [from, to].
    for (int i = 0; i < nofPoints; i++) {
	    if (controlPoints[i].t().value() >= from && controlPoints[i].t().value() <= to) return(i);
	}
	return(-1);
    }

    public int last_before(int from, int to) {
	// Scans from the end, so this gives the highest index whose time lies in the inclusive
	// interval [from, to], or -1.
	for (int i = nofPoints - 1; i >= 0; i--) {
	    if (controlPoints[i].t().value() <= to && controlPoints[i].t().value() >= from) return(i);
	}
	return(-1);
    }

    /**
     * Stores p as the selection start and always returns true.
     */
    public boolean setSelFirst(int p) {
        if (p < 0 || p > nofPoints-1)
            selFirst = -1;
        selFirst = p;
        return(true);
    }


    /**
     * Stores p as the selection end and always returns true.
     */
    public boolean setSelLast(int p) {
        if (p < 0 || p > nofPoints-1)
            selLast = -1;
        selLast = p;
        return(true);
    }

     /**
      *  called when reading actionunit control point parameters from the param file
      */

    public boolean setPars(ActionUnit au)
    {
      // Profiles are matched by name; on a mismatch nothing is changed and false is returned.
      if (!(prof.name.equals(au.prof.name)))  {
        System.out.println("ERROR: Read-in action unit does not have matching profile for current action unit ");

        return(false);
      }
      intpol = au.intpol;
      gran = au.gran;
      nofPoints = au.nofPoints;
      minval = au.minval;
      maxval = au.maxval;
      use = au.use;

      for (int i=0; i<nofPoints; i++)
      {
        // Array slots receive au's CPoint references, so afterwards both units share the same
        // point objects.
        controlPoints[i] = au.controlPoints[i];
      }

     return(true);

    }


    /**
     * Appends a control point at the end of the control point array.
     * -- We only append at the end
     */
    public boolean appendCP(CPoint point) {
        // A full array leaves the unit unchanged and returns false.
        if (nofPoints==1000) {
            return false;
        }
        controlPoints[nofPoints] = point;
        nofPoints++;
	// After the increment the new point is at nofPoints - 1 and its predecessor at nofPoints - 2;
	// for the very first point the index -1 fails the bounds check in addTimeConstraint, so no
	// link is made.
	addTimeConstraint(nofPoints - 2, 3, nofPoints - 1); // relation "after"
	addTimeConstraint(nofPoints - 1, 1, nofPoints - 2); // relation "before"
        return true;
    }


     /**
     * Inserts a control point in time order into the control point array and shifts the array.
     */

      public CPoint insertcPoint(CPoint cPoint) {
        int K;

          // The new point goes before the first point with a strictly greater time, so a point
          // with a time equal to existing ones lands after them.
          for (int i = 0; i<nofPoints; i++) {
            if (controlPoints[i].t.value()>cPoint.t.value()) {
                // The tail is moved up one slot starting from the end, so every entry is copied
                // before its slot is reused.
                for (int j = nofPoints-1; j>i-1; j--) {
                K = j;
                controlPoints[K+1] = controlPoints[K];
               }
               controlPoints[i] = cPoint;
               // The count grows before the links are added so that index i + 1 passes the bounds
               // check in addTimeConstraint; at i = 0 the calls with i - 1 are ignored.
               nofPoints++;
	       addTimeConstraint(i, 3, i+1); // relation "after"
	       addTimeConstraint(i, 1, i-1); // relation "before"
	       addTimeConstraint(i+1, 1, i); // relation "before"
	       addTimeConstraint(i-1, 3, i); // relation "after"

	       // The old neighbours are no longer adjacent, so their direct links to each other are
	       // dropped.
	       delTimeConstraint(i-1, i+1); // don't need relation between both sides anymore
	       delTimeConstraint(i+1, i-1); //

               return(controlPoints[i]);
            }

          }
          // No later point exists, so the new point is appended and linked to the previous last
          // point as in appendCP.
          controlPoints[nofPoints] = cPoint;
          nofPoints++;
	  addTimeConstraint(nofPoints - 2, 3, nofPoints - 1); // relation "after"
	  addTimeConstraint(nofPoints - 1, 1, nofPoints - 2); // relation "before"

          return(controlPoints[nofPoints-1]);
       }

    /**
     * Inserts a temporal constraint of the "before/after" kind.
     */
    public void addTimeConstraint(int first, int type, int last) {
	// Out-of-range indices are ignored, which lets callers pass -1 or nofPoints at the ends of the
	// array without special cases.
	if (last < 0 || last > nofPoints-1) return;
	if (first < 0 || first > nofPoints-1) return;

	controlPoints[first].t.addConstraint(new Constraint(type, controlPoints[last].t));
    }

    /**
     * Inserts time constraints on a range of control points within the action unit.
     * Every control point inside the range becomes related to its neighbour.
     */
    private void updateTimeConstraints(int first, int last) {
	// Every point in the range is linked to both of its neighbours, and the points just outside
	// the range are linked back in; existing links are left in place.
	if (first < 0 || first > nofPoints-1) return;
	if (last < 0 || last > nofPoints-1) return;
	if (first >= last) return;

	for (int i = first; i <= last; i++) {
	    if (i <= nofPoints -2)
		addTimeConstraint(i, 3, i+1); // relation "after"
	    if (i >= 1)
		addTimeConstraint(i, 1, i-1); // relation "before"
	}
	if (first >= 1)
	    addTimeConstraint(first - 1, 3, first); // relation "after"
	if (last <= nofPoints -2)
	    addTimeConstraint(last + 1, 1, last); // relation "before"
    }

    /**
     * Deletes all temporal constraints of a control point that refer to another control point.
     */
    public void delTimeConstraint(int first, int last) {
	if (first < 0 || first > nofPoints-1) return;
	if (last < 0 || last > nofPoints-1) return;
	if (controlPoints[first].t.constr == null) return;

	// Removes every constraint on the first point's time whose target equals the second point's
	// time. i advances only when nothing was removed, so the entry that moves into slot i is
	// tested too.
	int i = 0;
	while (i < controlPoints[first].t.nofConstraints()) {
	    if (((Constraint)controlPoints[first].t.constr.elementAt(i)).target.equals(controlPoints[last].t)) {
		controlPoints[first].t.delConstraint(i);
		continue;
	    }
	    i++;
	}
    }


    /**
     * Delete the control point with index p of the control point array
     * and adapt the control point array to the modification.
     */
    public void delCP(int p) {
        int K;
        K = p;
	// Before p is removed, each neighbour drops its link to p and is linked across to the other
	// side; at either end of the array the out-of-range index makes the add a no-op.
	if (p-1 >= 0) {
	    delTimeConstraint(p-1, p);
	    addTimeConstraint(p-1, 3, p+1); // relation after
	}
	if (p+1 < nofPoints) {
	    delTimeConstraint(p+1, p);
	    addTimeConstraint(p+1, 1, p-1); // relation before
	}
	// Later points move down one slot and the count drops; the entry past the new count keeps its
	// old reference.
	while (K<nofPoints-1) {
            controlPoints[K] = controlPoints[K+1];
	    K++;
	}
        nofPoints--;
    }

    /*
    * Remove a set of cpoints.
    */
    public boolean cutCPs(int first, int last) {
	// Removes indices first..last inclusive; an empty or reversed range returns false. With 5
	// points and a cut of 1..2, len is 2, points 3 and 4 are copied into slots 1 and 2, slots 3
	// and 4 are set to null, and the count becomes 3.
	int len = last - first + 1;

	// shift the remaining cpoints according to the number of cut cpoints

	if (len <= 0) return(false);
	for (int i=first; i<nofPoints-len; i++) {
	    controlPoints[i] = new CPoint(controlPoints[i+len]);
	}
	for (int i=nofPoints-len; i<nofPoints; i++) {
	    controlPoints[i] = null;
	}
	nofPoints   = nofPoints - len;

	// update the first and last constraints

	updateIntMax(first-1);
	updateIntMin(first);
	return(true);
    }

    /**
     * Cuts the selection selected out of the available control points
     */
    public void cutselection() {
        cutCPs(selFirst, selLast);
	// The old indices no longer match the shortened array, so the selection is cleared.
	selFirst = -1;
	selLast = -1;
    }

   /*
    * The scaling operation scales the selected values,
    * provided the result stays within the min/max values.
    */
    public boolean scaleValue(int first, int last, float factUp, boolean modify) {
        int len = last -first+1;

	// A negative factor, an empty range, an end beyond the points or an infeasible result all
	// fail; failure shows an error and refreshes the canvas, so canvas must be set.
	if (factUp >= 0 && len > 0 && last <= nofPoints-1 && feasibleScale(first, last, factUp)) {
	    for (int i=first; i<last+1; i++) {
		controlPoints[i].scaleValue(factUp,this,modify);
	    }
	    return(true);
	}
	AnimEdit.showError("The value of the selection cannot be scaled due to min/max value constraints.");
	canvas.refFacePlayer();
	return(false);
    }

   /*
    * The shifting operation shifts the selected values.
    * -- integrity is to be checked!!!
    */
    public boolean shiftValue(int first, int last, float shiftv,boolean modify) {
        int len = last -first+1;

	// Unlike the single-factor scaleValue, no check keeps the shifted values inside
	// minval..maxval.
	if (len <= 0) return(false);
	if (last>nofPoints-1) return(false);

	for (int i=first; i<last+1; i++) {
	    controlPoints[i].shiftValue(shiftv,this,modify);
	}
	return(true);
    }

   /*
    * The scaling operation scales the selected values.
    * -- integrity is to be checked!!!
    */

    public boolean scaleValue(int first, int last, float factUp,float factDown,boolean modify) {
        int len = last -first+1;

	// The two factors go to each CPoint separately; no check keeps the results inside the value
	// bounds.
	if (factUp < 0 || factDown <0) return(false);
	if (len <= 0) return(false);
	if (last>nofPoints-1) return(false);

	for (int i=first; i<last+1; i++) {
	    controlPoints[i].scaleValue(factUp,factDown,this,modify);
	}
	return(true);
    }

   /*
    * The scaling operation scales the selected values.
    * -- integrity is to be checked!!!
    */
    public boolean scaleValue(int first, int last, float factUp,float factDown) {
      // Same as the five-argument form with modify set to true.
      return(scaleValue(first,last,factUp,factDown,true));
    }

    private boolean scaleSelection(float fact) {
      // Applies to the current selection with modify set to true.
      return(scaleValue(selFirst, selLast, fact, true));
    }

    public boolean scaleUp() {
      return(scaleSelection(AnimEdit.DEF_VAL_UPSCALE));
    }

    public boolean scaleDown() {
      return(scaleSelection(AnimEdit.DEF_VAL_DOWNSCALE));
    }

    /**
     * Checks whether the selection could be scaled with a certain factor.
     */
    boolean feasibleScale(int first, int last, float factor) {

        // Projects the range's largest and smallest values away from the profile's neutral value;
        // with neutral 0, a maximum of 4 and factor 2 the projected 8 must not exceed maxval.
        float neu = prof.neuval + factor * (maxValue(first, last) - prof.neuval);
        float neu2 = prof.neuval + factor * (minValue(first, last) - prof.neuval);
	if (neu > getMaxValue() || neu2 < getMinValue())
	    return false;
	else
	    return true;
    }


    public void scaleTime(float fact) {
        scaleTime(fact,selFirst,selLast);
    }

    public void scaleTime(float fact,int first,int last) {

        int diff;

        // The first point stays fixed and each later offset from it is multiplied and rounded to a
        // multiple of DT_RES. With the first point at 100, a point at 160, fact 1.5 and a DT_RES
        // of 10, the offset 90 places the point at 190. Points after last are not moved.
        if (first<0 || last >nofPoints-1) return;

        for (int i=first+1; i<last+1; i++) {
	  int mark = controlPoints[first].t.value;
	  diff =       Math.round((controlPoints[i].t.value-mark) * fact/AnimEdit.DT_RES)* AnimEdit.DT_RES;
	  controlPoints[i].t.value = mark + diff;
        }
     }

    public boolean canBeInserted(ActionUnit src,int p, int yAlign) {
        // p is a time; last is the index of the last point at or before it, or -1.
        int last = 0;
	boolean wasit = true;

	// find last CP withing range (originating at position 0 on the slave time line)

        last = last_before(0,p);

      	// The check works on a clone, so flipping values into this profile leaves src unchanged.
      	ActionUnit au = (ActionUnit) src.clone();
	if (yAlign == 1) {
	    au.flipHorizontal(au.prof, this.prof);
	}

        // Both units together must fit in the 1000-slot array.
        wasit = au.nofPoints + nofPoints <= 1000;

	// no controlpoints to be inserted on the(free) slave time line?

	if (au.nofPoints == 0) return true;

	if (wasit) {
	  // The value test only applies when a point sits exactly at time p; its value must equal both
	  // the first and the last value of the incoming unit.
	  if (last < 0 || controlPoints[last].t().value != p) {
	      // NOOP
	  }
	  else {
	    // current CP doesn't have same value as incoming first or last au
	    if (controlPoints[last].v().value != au.controlPoints[0].v().value ||
		controlPoints[last].v().value !=
		au.controlPoints[au.nofPoints-1].v().value) {
	      AnimEdit.showError(
		  "At action unit "+prof.name+" insertion is to be done at a CP, but the value of this CP is different of insertion start and/or end value - insertion failed!");

	      canvas.fr.refFacePlayer();
			return(false);
	    }
	  }
	}
	else {
	    AnimEdit.showError(
		"At action unit "+prof.name+" the action units to be inserted has too many CPs - insertion  failed!");
	    canvas.fr.refFacePlayer();
	}

	return(wasit);
    }

    boolean canBeInserted(ActionUnit src, int p) {
	return (canBeInserted(src, p, 0));
    }

    public void insertplus(ActionUnit src,int p, int yAlign) {
        int last = 0;

        // Unlike insert(src, p), values are not rescaled into this unit's range; yAlign 1 only
        // flips them between the two profiles.
        if (src.nofPoints <= 0) return;

        last = last_before(0,p);


      	ActionUnit au = (ActionUnit) src.clone();
	if (yAlign == 1) {
	    au.flipHorizontal(0, au.nofPoints -1, au.prof, this.prof);
	}
	insert(au, last, p);
    }

    /**
     * Inserts a copy of an other action unit with start value and maxima
     * scaled to fit the range of the current action unit.
     */
    public void insert(ActionUnit src, int p) {
        // The clone is shifted so its neutral value lands on this one, then scaled with separate
        // factors above and below neutral. A source 0..10 with neutral 0 going into a unit 0..5
        // with neutral 0 gets fact_up 0.5, while fact_down stays 0 because the source minimum
        // equals its neutral value.
        int last = 0;

        if (src.nofPoints <= 0) return;

        last = last_before(0,p);

      	ActionUnit au = (ActionUnit) src.clone();

	// scale the control points
	float fact_up = 0;
	float fact_down = 0;

	if (au.getMaxValue() != au.neuval)
	    fact_up = (this.getMaxValue()-this.neuval)/(au.getMaxValue() - au.neuval);
	if (au.getMinValue() != au.neuval)
	    fact_down = (this.getMinValue()-prof.neuval)/(au.getMinValue() - au.neuval);

	au.shiftValue(0,au.nofPoints-1,this.neuval-au.neuval, false);

	// modify min/max values and normal value of source
	au.maxval = this.getMaxValue();
	au.minval = this.getMinValue();
	au.neuval = prof.neuval;
	au.prof = this.prof;

	au.scaleValue(0,au.nofPoints-1,fact_up,fact_down, false);

	insert(au, last, p);
    }

    /**
     * Inserts the control points of another action unit after the control point
     * with index p, shifted by the given time.
     */
    public void insert(ActionUnit src, int p, int first) {
	// p is the index of the last point at or before time first, or -1 if none; first is added to
	// every source time. Example: points at 0, 100, 200 and a source at 0, 50 inserted at time 150
	// give p = 1, the point at 200 moves to 250, and the source lands at 150 and 200.
	int lastTime = 0;
	boolean wasit = true;

        // lastTime is read before any source point is dropped, so the tail always shifts by the
        // source's original end time.
        lastTime = src.controlPoints[src.nofPoints -1].t().value;
        wasit = src.nofPoints + nofPoints <= 1000;

	if (wasit) {
	  // When point p sits exactly at the insertion time, the source must start and end at that
	  // point's value, and the source's first point is then dropped because it coincides with p.
	  if (p < 0 || controlPoints[p].t().value != first) {
	      // NOOP
	  }
	  else {
	    // current CP doesn't have same value as incoming first or last au
	    if (controlPoints[p].v().value != src.controlPoints[0].v().value ||
		controlPoints[p].v().value !=
		src.controlPoints[src.nofPoints-1].v().value) {
	      System.out.println(
		  "!!Current CP value is different of insertion start and/or end value - insertion failed!");
	      return;
	    }
	    else {
	      // remove first control point of the source, it coincides with the current one
	      ActionUnit src1 = src;
	      // src1 refers to the same object as src, so the caller's unit loses its first point.
	      src1.delCP(0);
	    }
	  }
	}
	else {
	    System.out.println("!!Too many control points - insertion failed!");
	    return;
	}

	// shift the remaining c-points according to the number of inserted c-points

	// remove relations between first and last control point due to insertion
	delTimeConstraint(p, p+1);
	delTimeConstraint(p+1, p);

	// shift opens src.nofPoints slots after p and delays the tail; copy then fills those slots,
	// and links are rebuilt from p + 1 to the end.
	shift(p, src.nofPoints, lastTime);
	copy(p, src, first);
	updateTimeConstraints(p+1, nofPoints-1);
    }

    /**
     * Replaces the part of the action unit that overlaps in time with another action unit
     * by the control points of the other action unit.
     */
    public void overwrite(int first, ActionUnit src) {
        // The window is [first, first + source length]; any points inside it are cut, then each
        // source point is moved by first in direction 1, the direction canBeMoved treats as later
        // in time, and inserted in time order.
        int last = 0;
	int firstIndex = 0;
	int diff = 0;

	diff = src.getTimeLength();
        last = last_before(first, first+diff);
        firstIndex = first_after(first, first+diff);

	if (last > -1) {
	    cutCPs(firstIndex, last);
	}

	for (int i=0; i < src.nofPoints; i++) {
	    // The source's own point objects are moved and inserted, so src is changed and shares
	    // those points with this unit.
	    src.controlPoints[i].move(1, first);
	    insertcPoint(src.controlPoints[i]);
        }
    }

    public void shift(int p,int len,int first) {
        // Points after index p are copied len slots up, starting from the top so nothing is
        // overwritten before it is copied, and first is added to their times; slots p + 1 .. p +
        // len are left for copy to fill.
        for (int i=nofPoints-1; i>p; i--) {
            controlPoints[i+len] = new CPoint(controlPoints[i]);
            controlPoints[i+len].timeShift(first);
        }
        nofPoints+=len;
    }

    /**
     * Shift all time of the control points by a certain amount.
     */
    public void timeShift(int f) {
	for (int i=0; i<nofPoints; i++) {
	    controlPoints[i].timeShift(f);
	}
    }

    public void copy(int first, ActionUnit src,int shifttime) {
        for (int i=0; i<src.nofPoints; i++) {
            // Fills the slots opened by shift; the count is not changed here because shift has
            // already raised it.
            controlPoints[first+1+i] = new CPoint(src.controlPoints[i]);
            controlPoints[first+1+i].timeShift(shifttime);
        }
    }

    public void copy(ActionUnit src) {

	// Replaces the contents with copies of src's points; slots beyond the new count keep their old
	// entries.
	nofPoints = src.nofPoints;
        for (int i=0; i<src.nofPoints; i++) {
            controlPoints[i] = new CPoint(src.controlPoints[i]);
        }
    }

    public void copysel(ActionUnit src) {
	// The selected points of src are copied to start at index 0, and the count becomes the
	// selection length.
	if (src.selFirst < 0) return;
        int first = src.selFirst;
	int len = src.selLast-src.selFirst+1;
	src.controlPoints[first].t();

        for (int i=0; i<len; i++) {
            controlPoints[i] = new CPoint(src.controlPoints[i+first]);
        }

	nofPoints = len;
    }


    public void flipHorizontal() {
	flipHorizontal(selFirst, selLast);
    }

    public void flipHorizontal(int first, int last) {
	flipHorizontal(first, last, prof);
    }

    public void flipHorizontal(int first, int last, AUProfile prof2) {
	// An out-of-range bound makes the call do nothing; each point's value is passed through
	// CPoint.flipValue with this unit's profile and prof2.
	if (first < 0 || last > nofPoints - 1) return;
	for (int i=first; i < last+1; i++) {
	    controlPoints[i].flipValue(prof,prof2);
	}
    }

    public void flipHorizontal(int first, int last, AUProfile prof1, AUProfile prof2) {
	// Same as the three-argument form, except that the source profile is also given by the caller.
	if (first < 0 || last > nofPoints - 1) return;
	for (int i=first; i < last+1; i++) {
	    controlPoints[i].flipValue(prof1,prof2);
	}
    }

    public void flipHorizontal(AUProfile prof1, AUProfile prof2) {
	flipHorizontal(0, nofPoints -1, prof1, prof2);
    }

    public boolean updateIntMax(int p) {
        // Only tests whether p is a current point index.
        if (p<0 || p>nofPoints-1) return false;
        return(true);
    }

    public boolean updateIntMin(int p) {
        if (p<0 || p>nofPoints-1) return false;
        return(true);
    }

    public boolean updateInt(int p) {
        // False only when both checks fail, which for these identical range tests means p is out
        // of range.
        if (!updateIntMax(p) && !updateIntMin(p)) return(false);
        return(true);
    }

    public String toString() {
	String ret="";

	ret += prof.name+"  ";
	ret += "min value= "+minval+" max value= "+maxval+" ";

	ret += "neuval="+neuval;
	ret += "gran= "+gran+" ";
	ret += "interpolation= "+intpol+"\n";

	ret +=  "number of current control points ="
		 + nofPoints+"\n";
	ret += "use ="+ use+"\n";

        for (int i=0; i<nofPoints; i++)
            ret+= i + "-th controlPoint is:"+controlPoints[i]+ "\n";

        return(ret);
    }



     public String CPstoString(int f_digits)
     {

 	String ret="";


 	NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
 	nf.setMaximumFractionDigits(f_digits);
 	nf.setMinimumFractionDigits(f_digits);
 	nf.setGroupingUsed(false);


         // Writes "time value" pairs, each followed by two spaces, with values at exactly f_digits
         // fraction digits; f_digits 1 gives "0 2.0  100 6.0  ".
         for (int i=0; i<nofPoints; i++)
             ret+= controlPoints[i].getTime()+" "+ nf.format(controlPoints[i].getValue())
		 +"  ";
         return(ret);
     }


     /* Add a new control point into the table
     */

    public boolean makeCP(String tiS, String valS) { return(makeCP(tiS,valS,0)); }

    public boolean makeCP(String tiS, String valS, int mode)
    {
      float val;

      // Mode 0 reads the value as a float and rounds it to an int, mode 1 keeps the float, and
      // mode 2 needs an integer literal; any other mode appends nothing and still returns true.
      switch(mode)
      {
        case 0:
          try { int ti=Integer.parseInt(tiS);
                // "2.6" becomes 3 here.
                int ival=Math.round(new Float(valS).floatValue());

                if (!appendCP(new CPoint(ti,ival))) return(false);
              }
          catch (NumberFormatException e)
          {
            System.out.println("ActionUnit.makeCP***Number format expression for integer values for CP of AU");
            return(false);
          }
          break;
        case 1:
          try { int ti=Integer.parseInt(tiS);
                val=new Float(valS).floatValue();
                if (!appendCP(new CPoint(ti,val))) return(false);
              }
          catch (NumberFormatException e)
          {
            System.out.println("ActionUnit.makeCP***Number format expression for integer + float values for CP of AU");
            return(false);
          }
          break;
        case 2:
          try { int ti=Integer.parseInt(tiS);
                int ival=Integer.parseInt(valS);
                if (!appendCP(new CPoint(ti,ival))) return(false);
              }
          catch (NumberFormatException e)
          {
            System.out.println("ActionUnit.makeCP***Number format expression for float + integer values for CP of AU");
            return(false);
          }
          break;
      }
      return(true);
    }

  /**
    *  Adjust the value in order to conform to the possible discrete granularity values
    */

    public float adjust (float xs)
    {
      float low,del;

      low=xs;

      // The step comes from gran, or from canvas.gran when gran is 0.
      if (gran==0) del=(maxval - minval)/canvas.gran;
      else del=(maxval - minval)/gran;

      // Values outside minval..maxval are returned unchanged.
      if (xs < minval) { low = xs; return(xs); }
      if (xs > maxval) { low = xs; return(xs); }
      switch (prof.type) {
        case 0:
          // Walks the grid from minval until a value is within half a step; with range 0..10 and
          // gran 4 the step is 2.5, so 6 becomes 5. Type 1 rounds instead, and other types return
          // xs as it is.
          low = minval;
          while (Math.abs(low-xs) > del*0.5) low+=del;
          break;
        case 1:
          low = Math.round(xs);
          break;
        case 2:
	    low = minval;
          while (Math.abs(low-xs) > del*0.5)
            low+=del;
          break;
        }
        xs = low;
        return(xs);
     }


    public boolean makeCP(int t, float v) {
      // Values outside minval..maxval are rejected; otherwise the point is appended and linked
      // like any appended point.
      if (!withinValRange(v)) return(false);

      appendCP(new CPoint(t,v));

      return(true);
    }

    /**
     *  Modify the value of a control point
     */
    public boolean writeCP(int p,int t, float v) {
      if (v > maxval  || v < minval ||
                  p>nofPoints || p<0) {
                return false;
      }
      // The point at p is replaced and linked with its predecessor; the count is not changed.
      controlPoints[p] = new CPoint(t,v);

      addTimeConstraint(p-1, 3, p); // relation "after"
      addTimeConstraint(p, 1, p-1); // relation "before"


      return(true);
    }

    public void doNotUse(Choice ch) {
          // The Choice argument is not used.
          use = false;
    }


    /**
    *    De-serialization. Resets the canvas pointer to null.
    */

    private void readObject(ObjectInputStream s) throws IOException {
	try {
	    // Transient fields are not restored, so canvas is set to null and the selection bounds
	    // come back as 0, not -1, because field initializers do not run during deserialization.
	    s.defaultReadObject();

            canvas=null;

	} catch (ClassNotFoundException e) {
	    String msg = "Unable to find class";
	    if (e.getMessage() != null) { msg += ": " + e.getMessage(); }
	    System.out.println(msg);
	    // readObject may only throw IOException here, so ClassNotFoundException is wrapped with
	    // its message.
	    throw(new IOException(msg));
	}
    }

    /**
     * Return a clone of an action unit.
     */
    public Object clone() {
	// The constructor takes neutral value and granularity from the profile; bounds and selection
	// are copied from this unit, and the point array is exactly nofPoints long, filled with CPoint
	// clones.
	ActionUnit au = new ActionUnit(this.prof);

	au.nofPoints      = nofPoints;
	au.controlPoints  = new CPoint[nofPoints];
	au.minval = minval;
	au.maxval = maxval;
	au.selFirst = selFirst;
	au.selLast = selLast;

        for (int i=0; i<nofPoints; i++) {
            au.controlPoints[i] = (CPoint)controlPoints[i].clone();
        }
	return(au);
    }

  /**
   * Change one action unit in the angle of the other
   */

  public ActionUnit reanimate(AUProfile new_prof, int mode)
  {
     // Builds an empty unit for new_prof and fills it with a clone of this unit rescaled into the
     // new profile's range, the same way insert(src, p) rescales. An empty source, or a mode other
     // than 0 to 4, returns the empty unit.
     ActionUnit hans=new ActionUnit(new_prof);
     ActionUnit neu=(ActionUnit) this.clone();
     float fact_up,fact_down;              // for the fitting of current animation to new one

     fact_up=fact_down=0;

     if (neu.nofPoints <= 0) return(hans);

     switch(mode)
     {
       case 0:
       case 1:
       case 2:
       case 3:
       case 4:
                // insert an action unit into the other

               if (neu.getMaxValue() != neu.neuval)
                 fact_up = (hans.getMaxValue()-hans.neuval)/(neu.getMaxValue() - neu.neuval);
               if (neu.getMinValue() != neu.neuval)
                 fact_down = (hans.getMinValue()-hans.prof.neuval)/(neu.getMinValue() - neu.neuval);

               neu.shiftValue(0,neu.nofPoints-1,hans.neuval-neu.neuval,false);

               // modify min/max values and normal value of source
               neu.prof=new_prof;
	       neu.minval = new_prof.minval;
               neu.maxval = new_prof.maxval;
               neu.neuval = new_prof.neuval;
	       neu.scaleValue(0,neu.nofPoints-1,fact_up,fact_down, false);
	       // Index -1 and time 0 make insert copy the points from slot 0 without a time offset,
	       // then link them all to their neighbours.
	       hans.insert(neu, -1, 0);
	       break;
      default:
               break;
      }
    return(hans);
  }

}
