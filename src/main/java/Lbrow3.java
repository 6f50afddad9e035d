/*
 * Builds a closed, filled animated component for a brow shape. Without initial points, the
 * constructor installs a default seven-point body outline with a hole color. It also installs a
 * skeleton of three named ControlPoints. Supplied points go to the superclass instead. Composite
 * parent, centering and animation setup then run on either path, after the outlines are in place.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

class Lbrow3 extends SkeletonPointsAnimatedClosed
{
 public Lbrow3(Image         dstImage,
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
  // A non-null iniPoints was already handed to super, so the defaults are built only when none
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
   // All three skeleton points are ControlPoints, so each can be moved, not only the middle one.
   sP.addElement(new ControlPoint(-23,1,"l_i_brow",true,true));
   sP.addElement(new ControlPoint(29,-20,"l_m_brow",true,true));
   sP.addElement(new ControlPoint(86,4,"l_o_brow",true,true));
   ((ComponentSuper)Components.elementAt(Skel_ind)).setOutlinePoints(sP);
  }
  // Runs after any defaults are installed, so these steps see the final outlines.
  setCompositeParent(); 
  CenterOrigin();
  initAnimArgs(DisplTable);
 }
}
