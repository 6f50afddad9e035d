/*
 * Builds a closed, filled animated component for a brow shape. Without initial points, the
 * constructor installs a default seven-point body outline with a hole color. It also installs a
 * three-point skeleton whose middle point is the only ControlPoint, between two FixedPoints.
 * Supplied points go to the superclass instead. Composite, centering and animation setup then run
 * on either path.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

class Lbrow1 extends SkeletonPointsAnimatedClosed
{
 public Lbrow1(Image         dstImage,
               Canvas        sourceCanvas,
               VisibilityControl    sourceCanvasController,
               boolean       calledFromInstanceFactory,
               int           indexOfNewLayer,
               CurvePolyData iniCPD,
               ControlPoint  iniCP,
               boolean       filledCurve,
               Color         borderColor,
               Color         fillColor,
               DynAnimScale        dyna,
               SyncCounter   sc,
               AnimationCurves   acur,
               ComponentThreadObjects actO,
               String name,
               Vector         iniPoints)
 {
  super(dstImage,            
        sourceCanvas,        
        sourceCanvasController,     
        calledFromInstanceFactory,
        indexOfNewLayer,     
        iniCPD,              
        iniCP,               
        filledCurve,
        borderColor,
        fillColor,
        dyna,
        sc,
        acur,
        actO,
        name,
        iniPoints);          
  // A non-null iniPoints was already passed to super, so the defaults are built only when none
  // were given.
  if (iniPoints == null)
  {
   Vector oP = new Vector();
   oP.addElement(new FixedPoint(-3,1));
   oP.addElement(new FixedPoint(63,-30));
   oP.addElement(new FixedPoint(133,2));
   oP.addElement(new FixedPoint(140,19));
   oP.addElement(new FixedPoint(63,-10));
   oP.addElement(new FixedPoint(0,13));
   // Repeating the first point (-3,1) closes the outline.
   oP.addElement(new FixedPoint(-3,1));
   
   ((ComponentSuper)Components.elementAt(Body_ind)).setOutlinePoints(oP);
   ((ComponentSuper)Components.elementAt(Body_ind)).setHoleColor(new Color(0x5c3b27)); 
   Vector sP = new Vector();
   sP.addElement(new FixedPoint(-23,1));
   sP.addElement(new ControlPoint(29,-20,"l_m_brow",true,true));
   sP.addElement(new FixedPoint(86,4));
   ((ComponentSuper)Components.elementAt(Skel_ind)).setOutlinePoints(sP);
  }
  // These run after any defaults are installed, so they see the final outlines.
  setCompositeParent(); 
  CenterOrigin();
  initAnimArgs(DisplTable);
 }
}
