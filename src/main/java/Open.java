/*
 * Defines a closed polygon component drawn as an outline, by default a diamond of four vertices
 * placed relative to the control point Org. Its points come either from a parsed string list or
 * from the default shape, after the ComponentSuper constructor has run. draw serves two targets:
 * the animation frame, scaled and drawn onto Im, and the edit frame, drawn unscaled onto the
 * FaceCanvas buffer. Over time processAnimArgs stretches the diamond vertically, and dragging in
 * create-points mode moves it.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.BufferedWriter;
import java.util.Vector;

class Open extends ComponentSuper
{
 private final static int XSIZE = 10;
 private final static int YSIZE = 10;
 /**
  * dy is the half-height set by processAnimArgs; it starts at 20 to match the default vertices at
  * y -20 and 20.
  */
 private      int dx = 80, dy = 20;
 private      int inc = 10;


  public Open( Image _Im, Canvas _Ca, VisibilityControl _V,boolean IfAnimated,int _controlFrm,
           CurvePolyData _Cu, ControlPoint _o, boolean _HasPoly,
           Color _col1, Color _col2,  DynAnimScale _DyAnSc,
	   SyncCounter _sc, AnimationCurves _RefAniCurveDir,
	   ComponentThreadObjects _co, String _key, 
	   Vector _Points )
  {
    super( _Im, _Ca, _V,IfAnimated,_controlFrm, _Cu, _o, _HasPoly,_col1
		,  _col2,_DyAnSc,_sc,_RefAniCurveDir,_co,_key);

      // Element 0 holds the vertex count, and the vertices follow in groups of three, of which
      // only the second and third entries are read as x and y. For a count of 2, e is 6 and i
      // takes 1 and 4, so entries 2,3 and 5,6 become points and argc ends as 7.
      if (_Points!=null)
      {int e=3*Format.atoi((String)_Points.elementAt(0));
       for (int i=1;i<=e;i+=3)
       { OutsidePolyPoints.addElement( new FixedPoint( Format.atoi( (String) _Points.elementAt(i+1)), Format.atoi( (String) _Points.elementAt(i+2)) ) ); }
       argc=e+1;
      } else
      {
            OutsidePolyPoints.addElement( new FixedPoint( 0, 0 ) );
    	    OutsidePolyPoints.addElement( new FixedPoint( 40, -20) );
    	    OutsidePolyPoints.addElement( new FixedPoint( 80, 0) );
    	    OutsidePolyPoints.addElement( new FixedPoint( 40,  20 ) );
      }
    Closed = true;

  }

  /**
   * With reg set only a hit on the outline selects the component; otherwise a click inside it also
   * counts.
   */
  public boolean isSelected( Point p, boolean reg ) { if(reg) return this.onPoly( p, OutsidePolyPoints);
                                                      else return ( this.clickedInside( p) || this.onPoly( p, OutsidePolyPoints) );
                                                    }

  /**
   * Draws the component in the current animation frame.
   */
  protected void draw(boolean mode) {

	// Invisibility skips drawing only in the animation frame; the edit frame always shows the
	// component.
	if (mode && this.inVisible() ) return;

	Graphics drawGraphics=null;
	double nx, ny;

	nx=1.0;
	ny=1.0;

	if (mode) {
		 nx=ComponentSuper.animScale;
		 ny=ComponentSuper.animScale;
		 if (isDynAnimated())	{ nx*=DyAnSc.x; ny*=DyAnSc.y;   }
		 else if ((CompositeParent!=null) && CompositeParent.isDynAnimated() ) { nx*=DyAnSc.x; ny*=DyAnSc.y; }
		 drawGraphics = Im.getGraphics();
	} else {
		drawGraphics =  ((FaceCanvas)Ca).BufferIm.getGraphics();
	}

	// Without scaling the copies just alias Org and the stored points; with scaling they are
	// cloned one by one, so the stored geometry is kept apart from the copies that scaleAnim is
	// then called on.
	if( !mode || ( (nx==1.0) && (ny==1.0) ) ){ OrgCopy=Org;  OutsidePolyPointsCopy=OutsidePolyPoints; }
	else {
		OrgCopy=(ControlPoint)Org.clone();
		int ne = OutsidePolyPoints.size();
		OutsidePolyPointsCopy = new Vector();
		for (int i=0;i<ne;i++) { OutsidePolyPointsCopy.addElement( ((FixedPoint)OutsidePolyPoints.elementAt(i)).clone()); }

	scaleAnim();

	}

        drawGraphics.drawPolygon( createPolygon( OrgCopy, OutsidePolyPointsCopy) );

	// Each call takes a new Graphics from the image, so it is disposed here.
	drawGraphics.dispose();
	return;

  }

  public void drawAnimFrame()
  {
     draw(true);

  }

  public void drawEditFrame()
  {
    draw(false);

  }

  public void processAnimArgs( float [] animArgs) {
   // Each call adds the first argument to dy and restarts at 20 once dy reaches 150, so dy 140
   // plus 10 gives 150, which resets to 20; vertices 1 and 3 then sit at y -dy and dy.
   dy += (int)animArgs[0];
        if( dy >= 150 )  dy = 20;

    ((Point)OutsidePolyPoints.elementAt(1)).y= -dy;
    ((Point)OutsidePolyPoints.elementAt(3)).y=  dy;

  }

  public String saveAsScript( BufferedWriter out) {

   return super.saveAsScript(out);

}

   //*****************************
   // Event Handlers of Edit Pts Mode:
   //*****************************

    /** Clicked Event of Edit Points Mode.
    */
    public void EditPtsMClicked(int x, int y,ControlPoint Org,int expRF)
    {
    }
    
    /** Entered Event of Edit Points Mode.
    */
    public void EditPtsMEntered(int x, int y,ControlPoint Org,int expRF)
    {
    }
    
    /** Exited Event of Edit Points Mode.
    */ 
    public void EditPtsMExited(int x, int y,ControlPoint Org,int expRF)
    {
    }
    
    /** Pressed Event of Edit Points Mode.
    */
    public void EditPtsMPressed(int x, int y,ControlPoint Org,int expRF)
    {
    }
    
    /** Released Event of Edit Points Mode.
    */
    public void EditPtsMReleased(int x, int y,ControlPoint Org,int expRF)
    {
    }
    
    /** Dragged Event of Edit Points Mode.
    */
    public void EditPtsMDragged(int x, int y,ControlPoint Org,int expRF)
    {
    }
    
    /** Moved Event of Edit Points Mode.
    */
    public void EditPtsMMoved(int x, int y,ControlPoint Org,int expRF)
    {
    }
    
   //*****************************
   // Event Handlers of Create Pts Mode:
   //*****************************

    /** Clicked Event of Create Points Mode.
    */
    public void CreatePtsMClicked(int x, int y,int expRF)
    {
    }
    
    /** Entered Event of Create Points Mode.
    */
    public void CreatePtsMEntered(int x, int y,int expRF)
    {
    }
    
    /** Exited Event of Create Points Mode.
    */ 
    public void CreatePtsMExited(int x, int y,int expRF)
    {
    }
    
    /** Pressed Event of Create Points Mode.
    */
    public void CreatePtsMPressed(int x, int y,int expRF)
    {
    }
    
    /** Released Event of Create Points Mode.
    */
    public void CreatePtsMReleased(int x, int y,int expRF)
    {
    }
    
    /** Dragged Event of Create Points Mode.
    */
    public void CreatePtsMDragged(int x, int y,int expRF)
    {
    // Moves by the distance from the last recorded drag position, then records this position as
    // the base for the next event.
    drag( x - lastMouseDragX, y - lastMouseDragY);
    lastMouseDragX = x;  lastMouseDragY = y;
    }
    
    /** Moved Event of Create Points Mode.
    */
    public void CreatePtsMMoved(int x, int y,int expRF)
    {
    }

}
