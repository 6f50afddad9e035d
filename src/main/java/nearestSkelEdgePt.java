/*
 * Plain serializable record of the skeleton edge nearest to a point: the edge index, the fraction
 * along it, which side the point lies on, whether it falls between the endpoints, distances and an
 * intersection count.
 */
import java.io.Serializable;

/*******************
*  class that is the result from the nearestSkeletonEdgePoint
************************/
class nearestSkelEdgePt implements Serializable
{
 /**
  *  skeletal line index
  */
 protected int  Sind; 
 /**
  * fraction on edge
  */ 
 protected double fract;
 /**
  *  is point between the from and to points ?
  */ 
 protected boolean inBetw;
 /**
  *  number of intersection counters
  */ 
 protected int ninters;
 /**
  *  distance to center
  */ 
 protected double d;
 protected double dp;
 /**
  *  left of the edge ?
  */ 
 protected boolean left;
}
