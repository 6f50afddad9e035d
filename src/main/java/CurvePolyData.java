/*
 * Serializable holder of a CurveOrPoly flag and Npts, default 10; clone copies both.
 */
import java.io.Serializable;

class CurvePolyData implements Serializable{
	public Object clone(){
		CurvePolyData c=new CurvePolyData();
		c.CurveOrPoly=CurveOrPoly;
		c.Npts=Npts;
		return c;
	}
	public boolean CurveOrPoly=false;
	public int Npts=10;
}
