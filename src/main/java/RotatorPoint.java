/*
 * A FixedPoint variant that carries an angle a and a radius factor r, each with a minimum, maximum
 * and neutral value. When a parameter is enabled, it gets its own id from the shared
 * ControlPoint.IdSeed counter. The point keeps a list of elements it acts on, with a parallel list
 * of their positions in a PointsToDraw vector. It draws itself as a dot with a short pointer aimed
 * at the point it is attached to.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

//! Class for control points which are used for facial expressions, with an angle and a radius factor
class RotatorPoint extends FixedPoint implements Cloneable{

    public RotatorPoint(int px, int py){
	super(px, py);
	// a rotatorpoint may be frozen
	frozen=false;
    }

    public RotatorPoint(int px, int py, String label, int idseed, ComponentSuper lcs){
	super(px, py);
	Parent=lcs;
	Label = label;
	ControlPoint.IdSeed=idseed;
	// Field initializers set angle and radfact to true before this body runs, so both ids are
	// taken: idseed 20 gives angle_id 20 and radfact_id 21, and leaves IdSeed at 22.
	if (angle) angle_id =ControlPoint.IdSeed++;
	if (radfact) radfact_id=ControlPoint.IdSeed++;
    }

    public RotatorPoint(int px, int py, char ch){
	super(px, py);
    }

    public String getLabel(){
	return Label;
    }

    public void setLabel(String label){
	Label=label;
    }

    

    public int getMPEGGRP(){
	return MPEG_group;
    }

    public void setMPEGGRP(int i){
	MPEG_group=i;
    }
    
    public void setDefaultLimits(){
    }

    public void setParent(ComponentSuper lcs){
	Parent=lcs;
    }       

    // overrules the method draw in FixedPoint
    protected void draw(ControlPoint cp, Canvas Ca, Color col){
	
	// offset of the point, zero when there is no reference point
	int fixedx=-1;
	int fixedy=-1;
	// Coordinates are relative to cp when one is given, so it supplies the drawing offset.
	if (cp!=null){
	    fixedx = cp.x;
	    fixedy = cp.y;
	} else {
	    fixedx = 0;
	    fixedy = 0;
	}		
	Graphics gr = ((FaceCanvas) Ca).BufferIm.getGraphics();	
	if (overrideColor!=null){
	    gr.setColor(overrideColor);
	}
	else gr.setColor(col);
	gr.fillOval(x+fixedx-4,y+fixedy-4,9,9);
	
	if (AttachedToCPorFPId>0 && Parent!=null){
	    int maxp = Parent.PointsToDraw.size();
	    for (int i=0;i<maxp;i++){
		// Class names are compared exactly, so only plain FixedPoint and ControlPoint instances
		// match, not subclasses. The match is the one whose idForRotator equals the attached id.
		if ((Parent.PointsToDraw.elementAt(i).getClass().getName().equals("FixedPoint") || Parent.PointsToDraw.elementAt(i).getClass().getName().equals("ControlPoint")) && ((FixedPoint) Parent.PointsToDraw.elementAt(i)).idForRotator==AttachedToCPorFPId){
		    
		    Point FP=(FixedPoint) Parent.PointsToDraw.elementAt(i);
		    double wortel=Math.sqrt((FP.x-x)*(FP.x-x)+(FP.y-y)*(FP.y-y));
		    double sin_a=(FP.y-y)/wortel;
		    double cos_a=(FP.x-x)/wortel;
		    // The pointer is 15 pixels long toward the target: from (0,0) toward (30,40) the
		    // distance is 50, cos 0.6 and sin 0.8, so the tip lands at (9,12).
		    int dx=(int) java.lang.Math.round(x+15*cos_a);
		    int dy=(int) java.lang.Math.round(y+ 15*sin_a);
		    
		    // draw line
		    gr.drawLine(x+fixedx,y+fixedy,dx+fixedx,dy+fixedy);
		    // A second line shifted by one pixel thickens the pointer.
		    gr.drawLine(x+fixedx+1,y+fixedy+1,dx+fixedx+1,dy+fixedy+1);
		    // draw circle at the end of the line
		    gr.fillOval(dx+fixedx-2,dy+fixedy-2,5,5);
		}
	    }
	}	
	gr.dispose();	
    }
    
    public void initElementsToRotate(){
	//create fresh
	ToRotate = new Vector();
	ToRotateIndex = new Vector();
    }
    
    public void addElementToRotate(Object o, int index){
	// ToRotate and ToRotateIndex are parallel: each index belongs to the object at the same
	// position. An object already present (by equals) is not added again.
	if (ToRotate.indexOf(o)==-1) {
	    
	    ToRotate.addElement(o);	    
	    ToRotateIndex.addElement(new Integer(index));
	}
    }
    
    public void removeElementToRotate(Object o){
	if (ToRotate.indexOf(o)!=-1){
	    // The index entry is removed first, while the object's position can still be looked up.
	    ToRotateIndex.removeElementAt(ToRotate.indexOf(o));
	    ToRotate.removeElement(o);
	}
    }
    
    // rebuilds the indices of the elements of ToRotate within the given vector
    public void redoToRotateIndex(Vector PointsToDraw){
	ToRotateIndex = new Vector();
	for (int i=0; i<ToRotate.size(); i++){
	    // An element missing from PointsToDraw gets index -1.
	    ToRotateIndex.addElement( new Integer(PointsToDraw.indexOf(ToRotate.elementAt(i))));
	}
    }
    
    public Object clone(){
	// Parent, ToRotate, ToRotateIndex, sv_angle_id and sv_radfact_id are not copied; the clone
	// keeps their initial values.
	RotatorPoint clone=new RotatorPoint(x,y);
	clone.a = a;
	clone.r = r;
	clone.frozen  = frozen;
	clone.boundary = boundary;
	clone.showsegment  = showsegment;
	clone.ConnectToSkel = ConnectToSkel;
	clone.branchCnt = branchCnt;
	clone.idForBranch = idForBranch;
	clone.idForRotator = idForRotator;
	
	clone.AttachedToCPorFPId  = AttachedToCPorFPId;
	clone.angle  = angle;
	clone.radfact  = radfact;
	clone.angle_id  = angle_id;
	clone.radfact_id  = radfact_id;
	clone.angle_min  = angle_min;
	clone.angle_max  = angle_max;
	clone.angle_neut  = angle_neut;
	clone.radfact_min  = radfact_min;
	clone.radfact_max  = radfact_max;
	clone.radfact_neut  = radfact_neut;
	clone.RAInit_x = RAInit_x;
	clone.RAInit_y = RAInit_y;
	
	if (Label!=null) clone.Label = (new String(Label));
	else clone.Label = null;
	clone.MPEG_group = MPEG_group;
	return clone;
    }
        
    public void setAttachedTo(int id){
	AttachedToCPorFPId=id;
    }

    /**
     * draw adds the pointer only when this is above zero, so -1 means not attached.
     */
    public int    AttachedToCPorFPId  = -1;    //!< id of the controlpoint or fixedpoint that belongs to the rotator point    
    public boolean angle  = true;
    public boolean radfact  = true;
    public int    angle_id  = -1;
    public int    radfact_id  = -1;
    public int    sv_angle_id = -1;
    public int    sv_radfact_id = -1;
    public double a = 0;
    public double angle_min   = -1;
    public double angle_max   = 1;
    public double angle_neut  = 0;
    public double r = 1;
    public double radfact_min   = 0;
    public double radfact_max   = 2;
    public double radfact_neut  = 1;
    public String Label  = null;
    public int  MPEG_group  = 0;
    public Vector ToRotate  = new Vector();
    public Vector ToRotateIndex = new Vector();
    public int RAInit_x   = 0;
    public int RAInit_y   = 0;
    public ComponentSuper Parent = null;
}
