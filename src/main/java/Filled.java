/*
 * Component for a closed polygon filled in green. Its outline points come from stored arguments or
 * from a default diamond. draw renders either into the animation image or into the canvas buffer,
 * using scaled copies of the points when an animation scale applies. processAnimArgs widens or
 * narrows the shape vertically, and dragging while creating moves it.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.BufferedWriter;
import java.util.Vector;

///////////////////////////////////////////////////////////
//                    Filled Simple Poly
///////////////////////////////////////////////////////////
class Filled extends ComponentSuper {

  private static final int XSIZE=10, YSIZE=10;

  public Filled(
  Image im,
  Canvas ca,
  VisibilityControl VisCont,
  boolean          isGroup,
  int            Groupid,
  CurvePolyData CU,
  ControlPoint Org,
  boolean isDynAnimated,
  Color OutlineCol,
  Color FillCol,
  DynAnimScale DA,
  SyncCounter Counter,
  AnimationCurves C1,
  ComponentThreadObjects TO,
  String  toolTipText,
  Vector args) {

    super(im,ca,VisCont,isGroup,Groupid,CU,Org,isDynAnimated,OutlineCol,FillCol,DA,Counter,C1,TO,toolTipText);
    // args[0] holds the point count n, followed by n triples [boolean, x, y] whose boolean is
    // skipped. For {"2","true","10","5","false","30","0"}: count is 6, i=1 reads elements 2 and 3
    // giving (10,5), i=4 reads 5 and 6 giving (30,0).
    if (args != null){
      // order of units of 3: [boolean, x,y]
      int count = 3*Format.atoi((String) args.elementAt(0));
      for (int i=1; i<=count; i+=3)
          OutsidePolyPoints.addElement(new FixedPoint(Format.atoi((String) args.elementAt(i+1)),Format.atoi((String) args.elementAt(i+2))));
      // argc ends just past the last triple, 7 in that example.
      argc=count+1;
    }
    else{
      // Default diamond, 80 wide and 40 tall, with its left tip on the origin.
      OutsidePolyPoints.addElement(new FixedPoint(0,0));
      OutsidePolyPoints.addElement(new FixedPoint(40,-20));
      OutsidePolyPoints.addElement(new FixedPoint(80,0));
      OutsidePolyPoints.addElement(new FixedPoint(40,20));
    }
    Closed = true;
  }

  public boolean isSelected(Point p,boolean isEdit) {
    if(isEdit){
      return onPoly(p,OutsidePolyPoints); // for edit, only the outline counts
    }else{
      // Outside edit mode a click inside the fill also selects.
      return clickedInside(p) || onPoly(p,OutsidePolyPoints);
    }
  }

  protected void draw(boolean isAnim){
    // Hidden components are skipped only in animation; the edit view always draws.
    if (isAnim && inVisible()) return;
    double XScale=1., YScale=1.;
    Graphics g;
    if (isAnim){
      // Animation scale is animScale, multiplied by the DynAnimScale factors when this component
      // or its composite parent is dynamically animated; animScale 2 with x 0.5 gives XScale 1.
      XScale=animScale; YScale=animScale;
      if (isDynAnimated()) {
        XScale *= DyAnSc.x;YScale *= DyAnSc.y;
      }else if (CompositeParent!=null && ((CompositeParent).isDynAnimated())) {
        XScale *= DyAnSc.x;YScale *= DyAnSc.y;
      }
      g = Im.getGraphics();
    } else g = ((FaceCanvas) Ca).BufferIm.getGraphics();

    // When scaling, Org and every point are cloned into the Copy fields before scaleAnim, so the
    // Copy fields never refer to the stored points; otherwise they refer to them directly.
    if (isAnim && ((XScale != 1.) || (YScale != 1.))) { // scale points
      OrgCopy = (ControlPoint)Org.clone();
      int n = OutsidePolyPoints.size();
      OutsidePolyPointsCopy = new Vector();
      for (int i=0; i<n; i++) OutsidePolyPointsCopy.addElement(((FixedPoint)OutsidePolyPoints.elementAt(i)).clone());
      scaleAnim();
    } else { // point to the same points
      OrgCopy = Org;
      OutsidePolyPointsCopy = OutsidePolyPoints;
    }

    // The fill is always green, whatever FillCol was passed in.
    g.setColor(Color.green);
    g.fillPolygon(createPolygon(OrgCopy,OutsidePolyPointsCopy));
    g.setColor(Color.black);

    // The Graphics came from getGraphics, so it is released here.
    g.dispose();
    return;
  }

  public void drawAnimFrame() {
    draw(true);
  }

  public void drawEditFrame() {
    draw(false);
  }

  // Routine to process animations.

  public void processAnimArgs(float args[]) {
    // args[0] - the delta value added to dy.
    // Assume only one data item in the arg1 list ie. dy only.
    // dx cannot be used yet.

    dy += (int)args[0];
    // dy wraps once it reaches 150: from 145, adding 10 gives 155, which resets dy to XSIZE+10 =
    // 20. Points 1 and 3 then sit at -dy and dy, so the shape is 2*dy tall, and the shape needs at
    // least four points.
    if (dy >= 150)
        // move to beginning
        dy = XSIZE + 10;

    ((Point)OutsidePolyPoints.elementAt(1)).y = -dy;
    ((Point)OutsidePolyPoints.elementAt(3)).y = dy;

  }

  /**
   * Saving is left entirely to the base class.
   */
  public String saveAsScript(BufferedWriter out){
    return super.saveAsScript(out);
  }


  public void EditPtsMClicked(int x,int y,ControlPoint p,int mod){}
  public void EditPtsMEntered(int x,int y,ControlPoint p,int mod){}
  public void EditPtsMExited(int x,int y,ControlPoint p,int mod){}
  public void EditPtsMPressed(int x,int y,ControlPoint p,int mod){}
  public void EditPtsMReleased(int x,int y,ControlPoint p,int mod){}
  public void EditPtsMDragged(int x,int y,ControlPoint p,int mod){}
  public void EditPtsMMoved(int x,int y,ControlPoint p,int mod){}

  public void CreatePtsMClicked(int x,int y,int mod){}
  public void CreatePtsMEntered(int x,int y,int mod){}
  public void CreatePtsMExited(int x,int y,int mod){}
  public void CreatePtsMPressed(int x,int y,int mod){}
  public void CreatePtsMReleased(int x,int y,int mod){}
  /**
   * Moves by the change since the last drag event, then stores this position so the next event
   * yields only its own increment.
   */
  public void CreatePtsMDragged(int x,int y,int mod){
    drag(x-lastMouseDragX,y-lastMouseDragY);
    lastMouseDragX=x;
    lastMouseDragY=y;
  }
  public void CreatePtsMMoved(int x,int y,int mod){}

  /**
   * dy starts at 20, matching the ±20 y offsets of the default diamond's points 1 and 3.
   */
  private int dx = XSIZE*8, dy = XSIZE*2, inc = 10;
}
