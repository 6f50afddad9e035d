/*
 * Mutable float holder with absolute-distance and greater-than comparisons against ints, floats
 * and their boxed forms.
 */
import java.io.Serializable;

public class CFloat implements Cloneable, Serializable
	{
	/*A class, similar to CInteger, with the difference that CFloat.value is float, and not integer*/
	
	CFloat(int a) { value= (float) a; }
	CFloat(float a) { value= a; }
	
	public float value() { return value; }
	public float floatvalue() { return value(); }

	/**
	 * Absolute difference, for example a value of 2.5 gives dist(4) = 1.5.
	 */
	public float dist(int i){return  Math.abs(value()-(float)i);}
	public float dist(float i) {return  Math.abs(value()-i);}
	public boolean gt(int i) {if( value > (float) i) return true;else return false;}
	public boolean gt(float i) {if( value > i) return true;else return false;}
	/**
	 * The argument is unboxed before comparing, so it must not be null.
	 */
	public boolean gt(Float i) {if( value > i) return true;else return false;}
	public boolean gt(Integer i) {if( value > i) return true;else return false;}
	
	public void setValue(int a) { value= (float) a;};
	public void setValue(float a) { value= a;};
	public void setValue(CFloat  a) { value= a.value;};
	
	public String valtoString() { return  " " + value; } 
	/**
	 * Builds a new object holding the same value, so changing the copy leaves the original
	 * unchanged.
	 */
	public Object clone()
		{
		return new CFloat(value);
		}
		
	float value;
	}
