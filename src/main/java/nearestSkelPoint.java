/*
 * Serializable record holding a spline index Sind, dx, dy and d.
 */
import java.io.Serializable;

class nearestSkelPoint   implements Serializable 
{
protected int Sind; 	/* spline index */
protected int dx,dy;
protected double d;
}
