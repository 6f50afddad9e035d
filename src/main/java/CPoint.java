/*
 * A curve control point holding a mutable integer time in a CInteger holder and a float value in a
 * CFloat holder, which editing code moves, scales, flips and snaps in place. Value edits take an
 * ActionUnit or AUProfile whose minval, maxval, neuval, gran and type decide clamping and snapping
 * through adjustValue: types 0 and 2 snap to a grid, 1 rounds to whole numbers, and 3 only clamps.
 * draw and connect map time and value to pixels through the unit's canvas so points and the
 * segments between them can be painted.
 */
import java.awt.Graphics;
import java.io.Serializable;

class CPoint implements Serializable, Cloneable{
	public CInteger t;
	public CFloat v;
	
	CPoint(){
	}
	
	/**
	 * With samereference true the new point shares the other point's holders, so later edits
	 * through either point change both; with false it copies time and value into fresh holders.
	 */
	CPoint (CPoint other, boolean samereference) {
		if (samereference) {
			t = other.t;
			v = other.v;
		}
		else {
			t = new CInteger(other.getTime());
			v = new CFloat(other.v().value());	
		}
	}
	CPoint (CPoint other) {
		t = new CInteger(other.getTime());
		v = new CFloat(other.v().value());
	}

	/**
	 * The int value is widened to float, so both value constructors give the same kind of holder.
	 */
	CPoint (int time, int value) {
		t = new CInteger(time);
		v = new CFloat(value); 
	}
	
	CPoint (int time, float value) {
		t = new CInteger(time);
		v = new CFloat(value); 
	}
	
	//v() and t() give the CFloat and CInteger holders
	public CInteger t() {
		return t;
	}
	
	public CFloat v() {
		return v;
	}
	
	public int getTime(){
		return t.value();
	}
	
	/**
	 * which selects the direction: 0 and 1 move the time by the integer part of value (2.7 moves
	 * by 2), 2 and 3 move the value by the full amount, and any other code leaves the point
	 * unchanged.
	 */
	void move(int which, float value){
		switch (which) {
			case 0: t.value -= (int) value; break; //left
			case 1: t.value += (int) value; break; //right
			case 2: v.value += value; break; //upward
			case 3: v.value -= value; break; //downward
		}
	}
	
	public void scaleTime(float d){
		// The product is truncated toward zero, so time 15 scaled by 0.5 becomes 7.
		t.value = (int)(t.value * d);
	}
		
	public float getValue(){
		return v.value();
	}
	
	/**
	 * Stretches the distance from the profile's neutral value by s: with neuval 0, value 4 and s
	 * 0.5 the result is 2. Types 0 and 2 then pass that result through adjustValue for clamping
	 * and grid snapping.
	 */
	public void scaleValue(float s, ActionUnit au, boolean coerce){
		//s based on neuval as starting point
		//coerce specifies if value is to be coerced according to grid (if appropriate)
		float jump = (au.getMaxValue()-au.getMinValue())/au.canvas.gran;	
		float news = au.prof.neuval + (v.value-au.prof.neuval)*s;
		boolean adjust = coerce && (au.prof.type==0 || au.prof.type==2);
		System.out.println("**!!!!**CPoint.scaleValue was called s="+s+" old value="+v.value+" type="+au.prof.type+" jump="+jump+"withadj="+adjust+"new val="+news);
		
		if (adjust) {
			v.value=adjustValue(news, au);
			System.out.println("****CPoint.scaledValue="+news+" has been adjusted to"+v.value);
		}
		else v.value=news;
	
		System.out.println("****CPoint.scaleValue returned new value="+v.value);

	}
	//changes point v by mirroring its v relative to neuval
	public void flipValue(AUProfile prof){	 
		float news = prof.neuval;
		boolean adjust = false;
		System.out.println("****CPoint.flipValue original value=="+v.value);

		//adjust value back to intervals
		if (prof.type == 0 || prof.type == 2) {
			adjust=true;
		}
		
		if (v.value>prof.neuval) 
			news+=(prof.minval - prof.neuval)/(prof.maxval-prof.neuval)*(v.value - prof.neuval);
		else if (v.value<prof.neuval)
			news+=(prof.maxval - prof.neuval)/(prof.minval-prof.neuval)*(v.value - prof.neuval);
		
		// Types 0 and 2 are clamped and snapped to the grid, and type 1 is rounded to the nearest
		// whole number.
		if (adjust)
			v.value=adjustValue(news, prof);
		else if (prof.type == 1) //type 1: nearest integer
			v.value = (float)Math.round(news);
		System.out.println("****CPoint.flippedValue="+news);

	}
	
	/**
	 * Carries the value's fraction of a half-range in profnew over to the opposite half of
	 * profold: with profnew neuval 0 and maxval 10, value 5 is halfway up, so it lands halfway
	 * from profold.neuval toward profold.minval.
	 */
	public void flipValue(AUProfile profnew, AUProfile profold){ // calc fraction covered until flip and apply on neut to get new val 	 
		float news = profold.neuval;
		boolean adjust = false;
		System.out.println("****CPoint.flipValue original value=="+v.value);

		//adjust value back to intervals
		if (profold.type == 0 || profold.type == 2) {
			adjust=true;
		}
		
		if (v.value>profnew.neuval) 
			news+=(profold.minval - profold.neuval)*((v.value - profnew.neuval)/(profnew.maxval-profnew.neuval));
		else if (v.value<profnew.neuval)
			news+=(profold.maxval - profold.neuval)*((v.value - profnew.neuval)/(profnew.minval-profnew.neuval));
		
		if (adjust) 
			v.value=adjustValue(news, profold);
		else if (profold.type == 1) { //type 1: nearest integer
			v.value = (float)Math.round(news);
		}
		System.out.println("****CPoint.flippedValue="+news);

	}
	/**
	 * With adjust false the sum is stored as is, so it may leave the unit's range.
	 */
	public void shiftValue(float amount, ActionUnit au, boolean adjust){
		float news = v.value+amount;
		if (adjust)
			v.value=adjustValue(news, au);
		else v.value=news;
	}

	//neut point specifies neutral value around which point is scaled
	public void scaleValue(float posSc, float negSc, ActionUnit au, boolean adjust){	 
		if (v.value>au.neuval) 
			v.value = au.neuval + (v.value - au.neuval)*posSc;
		else if (v.value<au.neuval) v.value = au.neuval + (v.value - au.neuval)*negSc;
		if (adjust) v.value = adjustValue(au);
	}
	
	public float adjustValue(AUProfile prof){
		return adjustValue(v.value(), prof);
	}
	
	public float adjustValue(ActionUnit au){
		return adjustValue(v.value(), au);
	}
	//takes a potential value and adjust it to be a valid one according to the intervals
	public float adjustValue (float potvalue, ActionUnit au){
		if (potvalue>au.getMaxValue()) return au.getMaxValue();
		if (potvalue<au.getMinValue()) return au.getMinValue();
		if (au.prof.type == 3)
			return potvalue;
		if (au.prof.type == 1)
			return (float)Math.round(potvalue);

		float jump = (au.getMaxValue()-au.getMinValue())/au.canvas.gran;	
		System.out.println("gran="+au.canvas.gran);

		System.out.println ("$$$$CPoint.adjustValue for value="+potvalue+"jump="+jump+" type="+au.prof.type);

		if (Math.abs(potvalue-au.prof.neuval)<=0.5*jump){
			float upval=au.prof.neuval;
			if (au.prof.type==0) return (float) Math.round(upval);
			return upval;	
		}	
		for (int k=0; k<(au.canvas.gran+1); k++)
			if (Math.abs(potvalue-(au.getMinValue()+k*jump))<=0.5*jump) {
				if (au.prof.type==0)	return (float)Math.round(au.getMinValue()+k*jump); 
				else return au.getMinValue()+k*jump;
			}
		return 0.0f;
	}
	/**
	 * Same clamping and snapping as the ActionUnit form, but the bounds and granularity come from
	 * the profile itself rather than from the unit and its canvas.
	 */
	public float adjustValue (float potvalue, AUProfile prof){
		float jump = (prof.maxval-prof.minval)/prof.gran;	
		if (potvalue>prof.maxval) return prof.maxval;
		if (potvalue <prof.minval) return prof.minval;
		if (prof.type == 3)
			return potvalue;

		if (prof.type == 1)
			return (float)Math.round(potvalue);
		
		if (Math.abs(potvalue-prof.neuval)<=0.5*jump) {
			float upval=prof.neuval;
			if (prof.type==0) return (float) Math.round(upval);
			return upval;	
		}	
		for (int k=0; k<(prof.gran+1); k++)
			if (Math.abs(potvalue-(prof.minval+k*jump))<=0.5*jump) {		
				if (prof.type==0)	
					return (float)Math.round(prof.minval+k*jump); 
				else return prof.minval+k*jump;
		}
		return 0.0f;
	}

	public void timeShift(int shift){
		t.value += shift;
	}
	
	/**
	 * The zoom level sets the mark's size. Zoom 1 draws a square as wide as the default time
	 * spacing, zoom 2 a square of the canvas line spacing, and zooms 3 and 4 a bar mixing both.
	 * Any other zoom draws nothing.
	 */
	public void draw(Graphics g, ActionUnit au) {
		int v; 
		v = au.canvas.vToY(this.v.value());
		// Half the default spacing is added so the mark is centred in its time column.
		int t=timeToX(this.t.value())+AnimEdit.DEFAULT_T_DIST/2;		//in coordinates of graph	
		switch(au.canvas.zoom) {
			case 1: g.fillRect(t-AnimEdit.DEFAULT_T_DIST/2, v-AnimEdit.DEFAULT_T_DIST/2, AnimEdit.DEFAULT_T_DIST, AnimEdit.DEFAULT_T_DIST);
					break;
			case 2: g.fillRect(t-au.canvas.linedist/2, v-au.canvas.linedist/2, au.canvas.linedist , au.canvas.linedist);
					break;
			case 3: 
			case 4: g.fillRect(t-AnimEdit.DEFAULT_T_DIST/2, v-au.canvas.linedist/2, AnimEdit.DEFAULT_T_DIST , au.canvas.linedist);
					break;
		}
	}
	
	/**
	 * The line joins the centres of the two marks, using the same pixel offsets as draw.
	 */
	public void connect(CPoint a, Graphics g, ActionUnit au) {	//line between this and a
		int va = au.canvas.vToY(this.v.value());
		int vb = au.canvas.vToY(a.v.value());	
		int ta=timeToX(this.t.value())+AnimEdit.DEFAULT_T_DIST/2;		//in coordinates of graph, pos of time a, time b
		int tb=timeToX(a.t.value())+AnimEdit.DEFAULT_T_DIST/2;
		switch(au.canvas.zoom) {
				case 1: 
				case 2: 
				case 3: 
				case 4: g.drawLine(ta, va, tb, vb);
						break;
		}	
		g.drawLine(ta, va, tb, vb);
	}
	
	//distance in intervals to another cpoint
	public double dist(CPoint other){
		return Math.sqrt ((t.value()-other.t.value())*(t.value()-other.t.value())
			+(v.value()-other.v.value())*(v.value()-other.v.value()));
	}
	
	public String toString() {
		String res="t="+t.value()+"   v="+v.value()+"Constraints=";
		for (int i=0; i<t.nofConstraints(); i++) res += t.getConstraint(i).toString();
		return res;
	}

	/**
	 * The clone always gets fresh holders, so edits to it never reach this point.
	 */
	public Object clone() {
		return new CPoint(t.value, v.value);
	}
	
	/**
	 * The time is divided by DT_RES, rounded to a column index, and multiplied by the column width
	 * in pixels.
	 */
	public int timeToX(int t) {
		return AnimEdit.DEFAULT_T_DIST* Math.round(t/AnimEdit.DT_RES);
	}
}
/// end class CPoint
