/*
 * CNumber holding an int value, created from ints or floats and optionally with constraints.
 */
import java.io.Serializable;
import java.util.Vector;

public class CInteger extends CNumber implements Cloneable, Serializable
	{
	CInteger(int a) { value= a; }
	/**
	 * The cast truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
	 */
	CInteger(float a) { value= (int)a; }
	/**
	 * Copies the constraint references into a new Vector. Adding or removing constraints on the
	 * copy leaves a unaffected, but both share the same Constraint objects.
	 */
	CInteger(CInteger a) {value= a.value; constr = new Vector(a.constr.size(), 1);  for(int i=0; i< a.constr.size(); i++)  constr.addElement(a.constr.elementAt(i));}
	CInteger(int a, Constraint b[]) { value= a; constr = new Vector(b.length, 1);  for(int i=0; i< b.length; i++)  constr.addElement(b[i]);}
	CInteger(float a, Constraint b[]) { value= (int)a; constr = new Vector(b.length, 1);  for(int i=0; i< b.length; i++)  constr.addElement(b[i]);}
	public int value() { return value; }
	public float floatvalue() { return (float) value(); }

	public float dist(int i){return  Math.abs((float)(value()-i));}
	/**
	 * The int value is widened to float before subtracting, so value 3 with dist(1.5f) gives 1.5.
	 */
	public float dist(float i) {return  Math.abs(value()-i);}
	
	public boolean gt(int i) {if( value > i) return true;else return false;}
	public boolean gt(float i) {if( value > i) return true;else return false;}
	public boolean gt(Float i) {if( value > i) return true;else return false;}
	public boolean gt(Integer i) {if( value > i) return true;else return false;}
	
	public void setValue(int a) { value= a;};
	public void setValue(float a) { value= (int)a;};
	public void setValue(CInteger  a) { value= a.value;};
	
	public String toString() { return  "value= " + value + contoString(); } 
	/**
	 * Object.clone copies fields shallowly, so the clone shares the original's constr Vector, and
	 * constraints added to one appear in the other.
	 */
	public Object clone()
		{
		try
			{
			CInteger c = (CInteger) super.clone();
			c.value = value;
			return c;
			}
		catch ( CloneNotSupportedException e ){ return null; }	
		/* should never happen since we are Cloneable */
		}	

	int value;
	int min, max;
	}
