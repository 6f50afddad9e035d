/*
 * Holds one directed control value, horizontal or vertical, stored as an int or a double; valtype
 * says which of I_val or D_val is meaningful.
 */
import java.io.Serializable;

class ControlObject implements Cloneable, Serializable {
	public final static int HOR = 0;
	public final static int VERT = 1;

	public final static int INT = 0;
	public final static int FLOAT = 1;
	
	public int dir = HOR;
	public int valtype = INT;
	public int I_val = 0;
	public double D_val = 0;
	
	ControlObject() {
		
	}
	ControlObject(int val, int d) {
		I_val = val; dir = d ; valtype = INT;
	}
	ControlObject(double val, int d) {
		D_val = val; dir = d ; valtype = FLOAT;
	}
	
	/**
	 * Copies all four fields into a new instance, so both stored values carry over.
	 */
	public Object clone() {
		ControlObject v = new ControlObject();
		
		v.dir = this.dir;
		v.valtype = this.valtype ;
		v.I_val = this.I_val;
		v.D_val = this.D_val;
		return v;
		
	}
}
