/*
 * A shape component built from a list of points, drawn as an open polyline, a closed outline or a
 * filled closed polygon depending on two constructor flags. Its points come either from a saved
 * argument vector parsed in the constructor or from mouse creation events passed to a
 * PolygonCreator. Later edit events go to a PolygonEditor, and both work on the shared
 * OutsidePolyPoints list. editMenu picks the menu entries to show, EditInit opens the chosen
 * specifier or hands off to the editor, and draw paints into either the animation image or the
 * canvas buffer. saveAsString writes the points back out as a flag, x and y per point.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.io.BufferedWriter;
import java.util.BitSet;
import java.util.Vector;

class FreeDrawing extends ComponentSuper{

  // Free Drawing  constructor will need the List of points for the polygon
  public FreeDrawing(Image imin,Canvas caIn, VisibilityControl Vc, boolean eF, int asIn,
		      CurvePolyData CuPoDat,
		      ControlPoint OrgCopy, boolean animatedOrg,
		      Color OutlineColorIn, Color HoleColorIn,DynAnimScale DyAnSc,
		      SyncCounter TC,AnimationCurves AnimAttCurv,
		       ComponentThreadObjects Mab,String Gteaddr,
		       boolean Cl, boolean Fi,Vector OutsidePoly)
  {
    super(imin,caIn,Vc, eF, asIn,CuPoDat,OrgCopy,animatedOrg,OutlineColorIn,HoleColorIn,DyAnSc,
	   TC, AnimAttCurv,Mab,Gteaddr);
    Closed=Cl;
    Filled=Fi;
     
    // Filled only matters together with Closed, so Cl=false with Fi=true still gives
    // "OpenFreeDrawing".
    if(Closed && Filled)
      childClass="ClosedFilledFreeDrawing";
    else
      if(Closed)
	childClass="ClosedFreeDrawing";
      else
	childClass="OpenFreeDrawing";
    
    // A null vector means the drawing is new and its points will be entered with the mouse.
    // Otherwise entry 0 holds the point count.
    if(OutsidePoly!=null)
      {
	int noPi=Format.atoi((String)OutsidePoly.elementAt(0));
	// Each point takes three entries. For noPi=2, num=6, so i visits 1 and 4 and reads entries 1
	// to 6.
	int num=3*noPi,i=1;
	while(i<=num)   /* each point: flag, x, y */
	  {
	    // A wrong flag only raises the error dialog; the point is still added. The + or - in the
	    // flag is not kept on the FixedPoint here.
	    if(!((String)OutsidePoly.elementAt(i)).equals("f+") && !((String)OutsidePoly.elementAt(i)).equals("f-"))
	    new ErrDialog(this,"FreeDrawing: argument error no  f+ or f-  before point coordinates",true).show();
	    OutsidePolyPoints.addElement(new FixedPoint(Format.atoi((String)OutsidePoly.elementAt(i+1)),Format.atoi((String)OutsidePoly.elementAt(i+2))));
	    i+=3;
	  }
	// argc counts the entries used, including the count itself: 7 for two points.
	argc=num+1;
      }
    else /* first time drawing  */
      PC.CreateInit(this,Closed);
  }
    /*  menu for free drawing  */
  
  public EditMenu editMenu()
  {
    // Each bit index selects one EditMenu entry. Entry 6 is offered only for open drawings.
    BitSet EditMenuBits=new BitSet();
    EditMenuBits.set(28);  /* visibility  */
    EditMenuBits.set(26);  /* Anim Start Membership Condition Polytope Specifier  */
    EditMenuBits.set(21); /* addTimeCurve */
    EditMenuBits.set(23); /* Dynamic AnimScale Time Curve */
    EditMenuBits.set(24); /* Delete Componente Polytope Specifier  */

    if(!Closed)
      EditMenuBits.set(6);
    
    EditMenuBits.set(7);   /* outline color  */
    EditMenuBits.set(8);  /* hole color  */
    EditMenuBits.set(9);  /* delete   */
    EditMenuBits.set(29);  /* help  */
    if(animatedOrigin)
      {
	EditMenuBits.set(16); /* separator commented - model separator to anchor  */
	EditMenuBits.set(19); /* cut and assign AnimPath  */
	EditMenuBits.set(18);  /* Load Parameter Curves from MpegGroup  */
	EditMenuBits.set(32);  /* Create Control Point Coupling ****/
      }
    
    EditMenuBits.set(1);
    // Entry 3 matches EditInit, which opens the color picker for menuId 3 only when Closed.
    if(Closed==true && Filled==true)
      EditMenuBits.set(3);
    if(isDynAnimated())
      EditMenuBits.set(20); /* dynamic anim scale */
	// Only the line above is guarded by isDynAnimated, so bit 22 is always set.
	EditMenuBits.set(22);  /*  anim colors  */
    EditMenuBits.set(50);  /* custom menu  */
    EditMenu PopEM= new EditMenu((FaceCanvas)Ca,EditMenuBits,this);
    PopEM.show();
    return PopEM;
  }
  
  /*  is selected  defined in Componente *******/
  public boolean isSelected(Point P,boolean select)
    {
      // An unselected closed shape can be picked by clicking its interior. Once it is selected, or
      // if it is open, only a hit on the outline points or the origin counts.
      if(Closed && !select)
	return(clickedInside(P)|| onPoly(P,OutsidePolyPoints)|| onOrg(P));
      else
	return( onPoly(P,OutsidePolyPoints)|| onOrg(P));
    }
   
  protected  void  draw(boolean AnimPaint)
    {
      // Invisible components are skipped only in animation; edit mode still draws them.
      if(AnimPaint==true&& inVisible())  return; /* Do not draw invisible */
      super.draw(AnimPaint);
      Graphics drawToG;
    
      if(AnimPaint)
	drawToG=Im.getGraphics();
      else
	drawToG=((FaceCanvas)Ca).BufferIm.getGraphics();
	
      if(Closed)
	{
	  if(Filled)
	    {
	      // Only the hole color goes through makeGray; the outline color is used as it is.
	      if(draw_in_color)
		drawToG.setColor(HoleColor);
	      else
		drawToG.setColor(makeGray(HoleColor));
	      // Filling comes before the outline so that the outline stays visible on top of the fill.
	      Polygon fillP=createPolygon(OrgCopy,PointsToDraw);
	      drawToG.fillPolygon(fillP);
	    }
	 
	    drawToG.setColor(OutlineColor);
	    Polygon dP=createPolygon(OrgCopy,PointsToDraw);
	    drawToG.drawPolygon(dP);
	  
	}
      else
	{
	  drawToG.setColor(OutlineColor);
	  // drawPolyline takes parallel x and y arrays, both of length PointsToDraw.size().
	  drawToG.drawPolyline(createXpts(OrgCopy,PointsToDraw),createYpts(OrgCopy,PointsToDraw),PointsToDraw.size());
	}
        
      // The Graphics comes from a new getGraphics call on each draw, so it is released here every
      // time.
      drawToG.dispose();
    }
    
    /*  draw in animation mode  */
  public  void drawAnimFrame()
    {
      draw(true);
    }
    
    /*  draw in edit mode  */
  public void  drawEditFrame()
    {
      draw(false);
    }
    
    /* delegates to the superclass script writer */
  public String  saveAsScript(BufferedWriter Out)
    {
      return(super.saveAsScript(Out));
    }

  public String saveAsString(String Indent)
    {
      // After the header comes the count, then one entry per point. For example, a frozen boundary
      // point at (5,7) appends "|z+|5|7".
      int PointsNo=OutsidePolyPoints.size();   /* class name inserted before points */
      String Varstr=saveStringHeader(Indent)+PointsNo;
      for(int i=0;i<PointsNo;i++)
	{
	  if(((FixedPoint)OutsidePolyPoints.elementAt(i)).isFrozen()==true) 
	    Varstr+="|z";       /* z changed  - > f  upon reading */
	  else
	    Varstr+="|f";
	  if(((FixedPoint)OutsidePolyPoints.elementAt(i)).isBoundary()==true)
	    Varstr+="+|";
	  else
	    Varstr+="-|";
	  Varstr+=((Point)OutsidePolyPoints.elementAt(i)).x+"|"+((Point)OutsidePolyPoints.elementAt(i)).y;
	}
       
      return(Varstr);
    }
  
  public boolean  notEmpty()
    {
      return true;
    }

  /* Clears the EditorParent Panel */
   public void  EditCleanUp()
    { 
      if(PE!=null)
	PE.CleanUp();
    }

  /* Initializes the EditorParent Panel */
  public void EditInit(int menuId)
    {
      // Clears the color picker and disposes any existing coupler before a new specifier is
      // opened.
      changed_in_editor=true;
      ClPi=null;
      if(CPCP!=null) CPCP.DISPOSE();
      // For an open drawing, menuId 3 is not handled here and falls through to PE.EditInit.
      if(menuId==1 || (menuId==3 && Closed))    /* show color picker  */
	{
	  if(FaceEditor.UserLevel==4)
	    System.out.println("FreeDrawing childClass  new Colorpicker");
	  ClPi= new ColorPicker(((FaceCanvas)Ca).EditorParent,this);
	  ClPi.show();
	}
      else
	if(menuId==20)
	  {
	    DyAnSpec=new DynAnimScaleSpecifier(this,DyAnSc);
	    DyAnSpec.show();
	  }
	else
	  if(menuId==28)
	    {
	      Vc=new VisibilitySpecifier(this);
	      Vc.show();
	    }
	  else
	    if(menuId==32)        /* create control point coupling */
	      CPCP=new ControlPointCoupler();
	    else
	      if(menuId==18)
		{
		  MP = new MPEGGROUPSpecifier(this,((FaceCanvas)Ca).EditorParent);
		  MP.show();                                                   
		}
	      else
		if(menuId==26)
		  {
		    CurvePolySpec= new  CurvePolySpecifier(this,CuPoDat);
		    CurvePolySpec.show();
		  }
		else
		  PE.EditInit(this,menuId,Closed);
    }

  public void CreatePtsMPressed(int x,int y,int mod)
   {
     PC.CreatePolygonPressed(x,y,OutsidePolyPoints);
   }

  public void CreatePtsMReleased(int x,int y,int mod)
   {
     PC.CreatePolygonReleased(x,y,OutsidePolyPoints);
     // After the first release, later drags move the whole drawing instead of adding points.
     released=true;
   }

  public void CreatePtsMDragged(int x,int y,int mod)
   {
     if(released==false)
         PC.CreatePolygonDragged(x,y,OutsidePolyPoints);
       else
	 {
	   // Moves by the change since the last drag event. For example, a move from x=100 to x=104
	   // drags by 4.
	   drag(x-lastMouseDragX,y-lastMouseDragY);
	   lastMouseDragX=x;
	   lastMouseDragY=y;
	 }
   }
  
  public void EditPtsMPressed(int x,int y,ControlPoint OrgCopy, int mod)
    {
      PE.EditPolygonPressed(x,y,OutsidePolyPoints,OrgCopy,mod);
    }

 public void EditPtsMReleased(int x,int y,ControlPoint OrgCopy, int mod)
    {
      PE.EditPolygonReleased(x,y,OutsidePolyPoints,OrgCopy,mod);
    }

  public void EditPtsMDragged(int x,int y,ControlPoint OrgCopy, int mod)
    {
      PE.EditPolygonDragged(x,y,OutsidePolyPoints,OrgCopy,mod);
    }

  public void EditPtsMClicked(int x,int y,ControlPoint OrgCopy, int mod)
    {
      // Modifier 32 sends the click to the coupler, which is created when EditInit receives menuId
      // 32.
      if(mod==32)
	CPCP.PtClicked(x,y,this);
      else
	PE.EditPolygonClicked(x,y,OutsidePolyPoints,OrgCopy,mod);
    }

  private int dx=80,dy=20, inc=10;
  protected PolygonCreator PC= new PolygonCreator();

  /**
   * Set by the first creation release and never cleared in this class.
   */
  protected boolean  released=false;
  
  protected PolygonEditor PE=  new PolygonEditor();
  
}
