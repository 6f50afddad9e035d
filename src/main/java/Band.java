/*
 * Draws a band component as an outer polygon filled in the graphics context's starting color, with
 * an inner polygon filled blue over it; both are placed relative to the Org control point, so only
 * the ring between them shows the first color. The constructor reads both point lists from a
 * script vector or builds a default diamond. processAnimArgs moves the top and bottom vertices to
 * change the band's thickness. Create-mode clicks and drags move the component by mouse deltas.
 * saveAsString writes the inside points back in the same three-entries-per-point layout.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Vector;

class Band extends ComponentSuper {

  // Band constructor. The Band has an outside and an inside boundary

  //---------------------------------------------------------------------------
  public Band (Image im, Canvas ca, VisibilityControl visContr, boolean napot,
	       int cnum,  CurvePolyData cpd, ControlPoint org,  boolean shown,
	       Color componentColor, Color animationColor,
	       DynAnimScale dynAnScale, SyncCounter inFrCount,
	       AnimationCurves acu, 
	       ComponentThreadObjects sct, 
	       String MName, Vector v) {
    //---------------------------------------------------------------------------

    super(im, ca, visContr,  napot, cnum, cpd, org, shown, componentColor,
	  animationColor, dynAnScale, inFrCount, acu, sct, MName);
    int i;

    // Script layout is a count of outside points, then three entries per point (a tag that is
    // skipped, x, y), then a count of inside points and their triples. For v = [2, f-, 0, 0, f-,
    // 80, 0, 1, f-, 40, 5], nOut is 6, the outside x,y pairs come from indices 2-3 and 5-6, the
    // inside count is read at index 7, and its point comes from indices 9-10.
    if (v != null)  {
      int nOut = 3 * Format.atoi((String) v.elementAt(0));
      for(i = 1; i <= nOut; i += 3)  {
	OutsidePolyPoints.addElement(new FixedPoint(Format.atoi((String) v.elementAt(i + 1)), 
			   Format.atoi((String) v.elementAt(i + 2))));
      }
      int nIn = 3 * Format.atoi((String) v.elementAt(nOut + 1));
      for( i = nOut + 2; i <= nOut + 1 + nIn; i += 3)  {
	InsidePolyPoints.addElement(new FixedPoint(Format.atoi((String) v.elementAt(i + 1)), 
								   Format.atoi((String) v.elementAt(i + 2))));
	
      }
      // argc counts the entries consumed: the two counts plus three per point, which is 11 in the
      // example above.
      argc = nOut + nIn + 2;
     }

    else   {  
      // Without a script, the default shape is a diamond 80 wide and 40 tall with an inner diamond
      // inset by 10. Its vertex y values of plus or minus 20 and 10 match the starting dy used by
      // processAnimArgs.
      OutsidePolyPoints.addElement(new FixedPoint(0, 0)); 
      OutsidePolyPoints.addElement(new FixedPoint(40, -20)); 
      OutsidePolyPoints.addElement(new FixedPoint(80, 0)); 
      OutsidePolyPoints.addElement(new FixedPoint(40, 20)); 
      InsidePolyPoints.addElement(new FixedPoint(10, 0)); 
      InsidePolyPoints.addElement(new FixedPoint(40, -10)); 
      InsidePolyPoints.addElement(new FixedPoint(70, 0)); 
      InsidePolyPoints.addElement(new FixedPoint(40, 10)); 
    }
    // Both outlines are always treated as closed polygons.
    Closed = true;
  }
  
  //---------------------------------------------------------------------------
  public boolean isSelected(Point c, boolean boundaryOnly) {
    //---------------------------------------------------------------------------
     
     if (boundaryOnly)  return (onPoly(c, OutsidePolyPoints));
     else {return(clickedInside(c) || (onPoly(c, OutsidePolyPoints)));}
  }
   
  //---------------------------------------------------------------------------
  protected void draw(boolean anim)   {
    //---------------------------------------------------------------------------

    // If disappeared don't draw
       if (anim && inVisible())  return;
        
     Graphics g;
     // The scales stay 1.0 for edit drawing, so the scaling branch below runs only during
     // animation.
     double horzScale = 1.0;
     double vertScale = 1.0;
     
     // Select graphics depending whether it is for animation or editting
    
     if (anim)     {   
       // Animation draw uses the animation scale, combined with the
       // dynamic scale when dynamically animated
       g = Im.getGraphics();
       // Animation draws into the Im image with the shared animScale, multiplied by the dynamic x
       // and y scale when this component is dynamically animated.
       horzScale = ComponentSuper.animScale;
       vertScale = ComponentSuper.animScale;
       
       if(isDynAnimated())   {
	  	 horzScale *= DyAnSc.x;
		 vertScale *= DyAnSc.y;
       }
     }
     else   {
       // Edit drawing goes to the canvas's BufferIm image, which requires Ca to be a FaceCanvas,
       // or the cast throws.
       g = ((FaceCanvas) Ca).BufferIm.getGraphics();
     }
    
     if(anim && ((horzScale != 1.0) || (vertScale != 1.0))) {    
           // If the animation scale factor is not 1 then scale before drawing 
           // the inside 
           // Scale copies of points, origin, and inside points 
           
           OrgCopy  = (ControlPoint) Org.clone();         
           
           int siz = OutsidePolyPoints.size(); 
           OutsidePolyPointsCopy = new Vector(); 
           
           for(int i = 0; i < siz; i++) 
	     OutsidePolyPointsCopy.addElement(((FixedPoint)OutsidePolyPoints.elementAt(i)).clone());   
           
               
           siz = InsidePolyPoints.size(); 
           InsidePolyPointsCopy = new Vector(); 
           
           for(int i = 0; i < siz; i++) 
	     InsidePolyPointsCopy.addElement(((FixedPoint)InsidePolyPoints.elementAt(i)).clone());       

	   scaleAnim(); 
           
           // Scale points
           siz = InsidePolyPointsCopy.size();
           
           // Coordinates are scaled and then truncated toward zero, so (15, -7) with a scale of
           // 1.5 becomes (22, -10).
           for(int i = 0; i < siz; i++) {
             Point p = (FixedPoint)InsidePolyPointsCopy.elementAt(i); 
             
             p.x  = (int) (p.x * horzScale) ;
	     p.y  = (int) (p.y * vertScale) ; 
           }
     } 
       
       // The outer polygon is filled first and the inner one is painted blue over it, leaving only
       // the ring in the first color. Reversing the order would hide the inner fill.
       g.fillPolygon(this.createPolygon(Org, OutsidePolyPointsCopy));
       g.setColor(Color.blue);
       g.fillPolygon(this.createPolygon(Org, InsidePolyPointsCopy));
       g.setColor(Color.black);

       // restore, after filling with the scaled copies
       OrgCopy     = Org;
       OutsidePolyPointsCopy  = OutsidePolyPoints;
       InsidePolyPointsCopy  = InsidePolyPoints;

    // Each draw takes a new Graphics from getGraphics, so it is released here.
    g.dispose();
  }

    //---------------------------------------------------------------------------
    public void drawAnimFrame()  {          	//---------------------------------------------------------------------------
       draw(true);
  }

  //---------------------------------------------------------------------------
  public void drawEditFrame()   { 	//---------------------------------------------------------------------------
       draw(false);
     }
  
  //---------------------------------------------------------------------------
  public void processAnimArgs(float args[])  {	//---------------------------------------------------------------------------
     
     // Each call adds the truncated first argument to dy and wraps dy back to 20 once it reaches
     // 150. With dy at 20 and args[0] at 5.7, dy becomes 25: outer vertices 1 and 3 move to y -25
     // and 25, and the inner ones to -15 and 15, keeping the inner outline 10 inside. Both point
     // lists need at least four points.
     dy += (int)args[0];
     if (dy >= 50 + 100)  dy = 20;
     
     ((Point)OutsidePolyPoints.elementAt(1)).y = -dy;
     ((Point)OutsidePolyPoints.elementAt(3)).y = dy;
     ((Point)InsidePolyPoints.elementAt(1)).y  = -dy + 10;
     ((Point)InsidePolyPoints.elementAt(3)).y  = dy - 10;
  }
       
       
  //---------------------------------------------------------------------------
  public String saveAsString(String sc) {  	//---------------------------------------------------------------------------
     
       String Save_scr;
    
       // Output is sc, then the inside point count, then for each inside point the tag 'f-', x and
       // y, all separated by '|'. For an empty sc this gives, for example, '|2|f-|10|0|f-|70|0'.
       // Outside points are not written here.
       int siz = InsidePolyPoints.size(); 
       Save_scr = sc + "|" + siz;
       
       for( int i = 0; i < siz; i++) {
	     Save_scr = Save_scr  + "|f-" + "|" + 
	       ((Point)InsidePolyPoints.elementAt(i)).x + "|" +  ((Point)InsidePolyPoints.elementAt(i)).y ;    
           
       }
       return Save_scr;
     }
      
  //---------------------------------------------------------------------------
  public String saveAsScript(BufferedWriter writ) {  	//---------------------------------------------------------------------------
        // super.saveAsScript is handed the same writer before the inside points are written.
        super.saveAsScript(writ);
	Save_scr = new String();
	// Because it starts from an empty string, the result begins with '|' and the inside count.
	Save_scr = saveAsString(Save_scr);	
	if(writ != null) {
		 try  {
	     	writ.write(Save_scr,0, Save_scr.length());
	     	writ.flush();
		 }
		 catch (IOException e)	{
		   // A write failure is reported in a dialog rather than thrown, and the string is still
		   // returned.
		   new ErrDialog(this,"Band: saveAsScript: Write error", true).show();    
		 }
	}
	
       return Save_scr;
     }
      
      
  //- edit events ----------------------------------------------------------
  public void EditPtsMClicked(int x,int y,ControlPoint fc,int modifiers)  { }
  public void EditPtsMEntered(int x,int y,ControlPoint fc,int modifiers)  { }
  public void EditPtsMExited(int x,int y,ControlPoint fc,int modifiers)  { }
  public void EditPtsMPressed(int x,int y,ControlPoint fc,int modifiers)  { }
  public void EditPtsMReleased(int x,int y,ControlPoint fc,int modifiers)  { }
  public void EditPtsMDragged(int x,int y,ControlPoint fc,int modifiers)  { }
  public void EditPtsMMoved(int x,int y,ControlPoint fc,int modifiers)  { }

  //- create events-----------------------------------------------------------
  public void CreatePtsMClicked(int x,int y,int modifiers)  {	
       // Moves the component by the offset from the last recorded mouse position, then records
       // this position so the next event moves only by the new difference. A click at (105, 40)
       // after (100, 40) calls drag with (5, 0).
       drag(x -lastMouseDragX, y - lastMouseDragY); 
       lastMouseDragX = x;
       lastMouseDragY = y;
  }
  
  public void CreatePtsMEntered(int x,int y,int modifiers)  { }
  public void CreatePtsMExited(int x,int y,int modifiers)  { }
  public void CreatePtsMPressed(int x,int y,int modifiers)  { }
  public void CreatePtsMReleased(int x,int y,int modifiers)  { }
  
  public void CreatePtsMDragged(int x,int y,int modifiers)  {	
       // Uses the same delta scheme as a click, so going from (100, 40) to (110, 50) calls drag
       // with (10, 10).
       drag(x -lastMouseDragX, y - lastMouseDragY); 
       lastMouseDragX = x;
       lastMouseDragY = y;
  }
  
  
  public void CreatePtsMMoved(int x,int y,int modifiers)  { }
  
  
  /**
   * Inside outline points, passed with Org to createPolygon just as the outside points are.
   */
  protected Vector InsidePolyPoints= new Vector();
  /**
   * Working list used when drawing the inner polygon.
   */
  protected Vector InsidePolyPointsCopy= new Vector();
   private final static int XSIZE = 10;
   private final static int YSIZE = 10;
   private int dx = 80;
   /**
    * Current half-height offset driven by processAnimArgs; its starting value of 20 matches the
    * default outer vertices.
    */
   private int dy = 20;
   private int inc = XSIZE;
}
