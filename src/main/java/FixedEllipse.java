/*
 * Models an ellipse component as five offset points around an origin, with the fifth repeating the
 * first, and draws it as the oval filling the bounding box of the first four. Points come from an
 * argument vector or a default square. A corner drag rewrites all five points symmetrically, and
 * draw renders into the image Im or the canvas edit buffer. Edit events either open dialogs or go
 * to a polygon editor together with the shared point vector.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.BufferedWriter;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

class FixedEllipse extends ComponentSuper {


        private int dx = 80, dy=20, inc = 10;
        private static final int XSIZE =10;
        private static final int YSIZE =10;

   public FixedEllipse(Image I, Canvas c, VisibilityControl vc, boolean viz, int l, 
		 CurvePolyData cpd, ControlPoint Org, boolean locked, 
		 Color HC, Color OC, DynAnimScale DyAnSc, 
		 SyncCounter SC, AnimationCurves AC, 
		 ComponentThreadObjects CTO,
		 String n, boolean anim,boolean f,Vector argv) {
   super(I,c,vc,viz,l,cpd,Org,locked, HC,OC,DyAnSc, SC,AC, CTO,n);

   Closed=true;
   Filled=f;
   if (Filled) childClass = "FixedFilledEllipse";
   else childClass = "FixedNotFilledEllipse";


   if(argv != null){
      // Element 0 holds the point count, then each point takes three elements: a flag, x and y. A
      // count of 5 gives howmany 15, so the loop reads elements 1 to 15 and argc becomes 16, the
      // index just after the points.
      int howmany = 3*Format.atoi((String)argv.elementAt(0));
      for (int i=1;i<=howmany;i+=3) {
	 if (argv.elementAt(i).equals("f+") || 
	     argv.elementAt(i).equals("f-")) {
	 }else {
	    // The flag is only checked, not kept; the point is still read and added after the dialog.
	    new ErrDialog(this,"FixedEllipse: argument error no "+
                          " f+ or f-  before point coordinates",true).show();
         }
         FixedPoint fp = new FixedPoint(
			   Format.atoi((String)argv.elementAt(i+1)),
			   Format.atoi((String)argv.elementAt(i+2)));
         OutsidePolyPoints.addElement(fp);
      }
      argc = howmany+1;
   }
   else if (getClass().getName().equals("FixedEllipse")){ /*init the points
							   from scratch */
   /*make default points*/
 
   
    OutsidePolyPoints.addElement(new FixedPoint(-XSIZE*2, -YSIZE*2));
    // With the point above, these are the corners of a 40 by 40 square centred on the origin, in
    // order round the square and back to the first so the outline closes; subclasses get no points
    // here.
    OutsidePolyPoints.addElement(new FixedPoint(+XSIZE*2, -YSIZE*2));
    OutsidePolyPoints.addElement(new FixedPoint(+XSIZE*2, +YSIZE*2));
    OutsidePolyPoints.addElement(new FixedPoint(-XSIZE*2, +YSIZE*2));
    OutsidePolyPoints.addElement(new FixedPoint(-XSIZE*2, -YSIZE*2));
   }
   
}


   /**
    * Adds the origin-animation, fill and scale submenus only when the component's state allows
    * them, then shows the menu and returns it.
    */
   public EditMenu editMenu(){ /*specify what submenu to the desired
				 config of the menu-tree*/
      BitSet nos = new BitSet();

      nos.set(28); /*visibilty*/
      nos.set(21);
      nos.set(23);
      nos.set(24);
      nos.set(15);
      if (animatedOrigin) {
	 nos.set(16);
         nos.set(19);
	 nos.set(18); /*specify MPEG GROUP */
	 nos.set(32); /*couple control points*/
      }
      nos.set(1); /*Outline Color*/
      if (Filled) nos.set(3);
      if (isDynAnimated()) nos.set(20); /* specify scale*/
      nos.set(22);
      nos.set(50);
      nos.set(29);
     
   
      EditMenu em = new EditMenu((FaceCanvas)Ca,nos,this);
      em.show();
      
      return em;
    
   }

    /**
     * Outside editing, a closed shape is hit by a click inside it or on its outline; while
     * editing, only the outline counts.
     */
    public boolean isSelected(Point RP, boolean toEdit){ /*can the thing
							   be selected with an
							   input click*/
      if (Closed && !toEdit) return (clickedInside(RP) || 
			      onPoly(RP, OutsidePolyPoints));
      else return (onPoly(RP,OutsidePolyPoints));
    }

   /*axial anim stuff*/
   public void dragFixed(Vector PPda,Point P,int axn){
     dragBox(PPda, P, axn);
   }
   
    
   /**
    * Turns the dragged point into an offset from Org, flipping signs so the offset always
    * describes corner 0, then writes that corner and its mirror images into slots 0 to 3, with
    * slot 4 repeating slot 0. With Org (100,100), P (130,115) and AxonNumber 1, x is -30 and y is
    * 15, giving (-30,15), (30,15), (30,-15), (-30,-15).
    */
   protected void dragBox(Vector PPda,Point P,int AxonNumber){

      if (FaceEditor.UserLevel==4) System.out.println("FixedEllipse dragBox");
      int x = P.x;
      int y = P.y;

      switch (AxonNumber) {
      case 0: x -= Org.x;  y -= Org.y; break;
      case 1: x = - (x-Org.x);  y -= Org.y; break; 
      case 2: x = - (x-Org.x);  y = - (y-Org.y); break; 
      case 3: x -= Org.x;  y = - (y-Org.y); break; 
      case 4: x -= Org.x;  y -= Org.y; break; /*center drag*/
      }
     
      PPda.setElementAt(new FixedPoint(x,y),0);
      PPda.setElementAt(new FixedPoint(x,y),4);
      PPda.setElementAt(new FixedPoint(-x,y),1);
      PPda.setElementAt(new FixedPoint(-x,-y),2);
      PPda.setElementAt(new FixedPoint(x,-y),3);
   }   
   
    
    public void dragControl(Vector PP,Point P,int ControlPointNumber){
       dragBox(PP,P,ControlPointNumber);
    }
    
    
   protected void draw(boolean FinalChoice){ /*draw this thing directly onto 
					    the canvas*/
      int bx0 = 10000;
      int by0 = 10000;
      int bx1 = -10000;
      int by1 = -10000;
      Graphics g;


      // Invisibility skips only the final image; edit frames still draw the component.
      if (FinalChoice && inVisible()) return;

      super.draw(FinalChoice);
      if (FinalChoice) g = Im.getGraphics();
      else g = ((FaceCanvas) Ca).BufferIm.getGraphics();

      for (int i=0;i<4;i++) {
          int x = ((Point)PointsToDraw.elementAt(i)).x;
          int y = ((Point)PointsToDraw.elementAt(i)).y;
          if (x<bx0) bx0 = x;
          if (x>bx1) bx1 = x;
          if (y<by0) by0 = y;
          if (y>by1) by1 = y;
      }

      
      ((Point)PointsToDraw.elementAt(4)).x = 
	  ((Point) PointsToDraw.elementAt(0)).x;

      ((Point)PointsToDraw.elementAt(4)).y = 
	  ((Point) PointsToDraw.elementAt(0)).y;
       

      if (Filled) {
	  if (ComponentSuper.draw_in_color) g.setColor(HoleColor);
	  else g.setColor(makeGray(HoleColor));

	  // The oval spans the bounding box shifted by OrgCopy; corners at plus or minus 20 with
	  // OrgCopy (100,100) give an oval at (80,80), 40 wide and 40 high. Filling before outlining
	  // keeps the outline on top.
	  g.fillOval(bx0+OrgCopy.x,by0+OrgCopy.y,(bx1-bx0),(by1-by0));
      }
      g.setColor(OutlineColor);

      g.drawOval(bx0+OrgCopy.x,by0+OrgCopy.y,(bx1-bx0),(by1-by0));
     

      g.dispose();

   }
    
    public void processAnimArgs(Hashtable H){
      super.processAnimArgs(H);
    }
    
    
    public void drawAnimFrame(){ /*draw using the curves*/
	draw(true);
    }
    public void drawEditFrame(){ /*draw for editing*/
	draw(false);
    }
    
    
   public String saveAsScript(BufferedWriter DF){
   
      return (super.saveAsScript(DF));
   }

    

    /*the next groups of methods inforce an abstraction barrier between
      the polyeditor and the component*/


    protected PolygonEditor PE = new PolygonEditor();


    public void EditCleanUp(){
       if (PE != null) PE.CleanUp();
    }   
  
    /**
     * Each call drops the old colour picker reference and disposes any coupler first; item 1, or
     * item 3 on a closed shape, opens a colour picker, and unlisted items go to the polygon
     * editor.
     */
    public void EditInit(int mn){  /*init of the item that this guy has selected*/
        changed_in_editor = true;
	ClPi = null;
	if (CPCP != null) CPCP.DISPOSE();

	if ((mn == 1) ||
    	    (Closed && (mn == 3))){ 
	   ClPi = new ColorPicker(((FaceCanvas) Ca).EditorParent,this);
	   ClPi.show();
	}
	else if (mn == 20) {
	    DyAnSpec = new DynAnimScaleSpecifier(this,DyAnSc);
	    DyAnSpec.show();
	}	  

	else if (mn == 28) {
	    Vc = new VisibilitySpecifier(this);
	    Vc.show();
	}
        else if (mn == 18) {
	    MP = new MPEGGROUPSpecifier(this,((FaceCanvas) Ca).EditorParent);
	    MP.show();
	} 
	else if (mn == 32) {
	  CPCP = new ControlPointCoupler();
	}
       	else PE.EditInit(this,mn,Closed);  /*let the polyeditor take care of 
					     other requests*/
    }
    public void EditPtsMClicked(int x, int y, ControlPoint CP, int RM){
        // Mode 32 needs the coupler created by EditInit(32); other modes edit OutsidePolyPoints
        // through the polygon editor.
        if (RM == 32) CPCP.PtClicked(x,y,this);
	else PE.EditPolygonClicked(x,y,OutsidePolyPoints,CP,RM);
    }

    public void EditPtsMEntered(int x, int y, ControlPoint CP, int RM){
        PE.EditPolygonEntered(x,y,OutsidePolyPoints,CP,RM);
    }

    public void EditPtsMExited(int x, int y, ControlPoint CP, int RM){
	PE.EditPolygonExited(x,y,OutsidePolyPoints,CP,RM);
    }   
    
    public void EditPtsMPressed(int x, int y, ControlPoint CP, int RM){
	PE.EditPolygonPressed(x,y,OutsidePolyPoints,CP,RM);
    }
 
    public void EditPtsMReleased(int x, int y, ControlPoint CP, int RM){
        PE.EditPolygonReleased(x,y,OutsidePolyPoints,CP,RM);
    }

    public void EditPtsMDragged(int x, int y, ControlPoint CP, int RM){
        PE.EditPolygonDragged(x,y,OutsidePolyPoints,CP,RM);
    }   
    
    public void EditPtsMMoved(int x, int y, ControlPoint CP, int RM){
        PE.EditPolygonMoved(x,y,OutsidePolyPoints,CP,RM);
    }


    public void CreatePtsMClicked(int x, int y, int RM){}

    public void CreatePtsMEntered(int x, int y, int RM){}

    public void CreatePtsMExited(int x, int y, int RM){}

    public void CreatePtsMPressed(int x, int y, int RM){}

    public void CreatePtsMReleased(int x, int y, int RM){}

    public void CreatePtsMDragged(int x, int y, int RM){
	// Moves by the change since the last recorded drag position, then records the new one; with
	// last (50,50) and a drag to (53,48), the move is (3,-2).
	drag(x-lastMouseDragX,y-lastMouseDragY);
	lastMouseDragX=x;
	lastMouseDragY=y;


    }

    public void CreatePtsMMoved(int x, int y, int RM){}

}
