/*
 * Builds an animated band for an inner mouth contour. Without initial points, the skeleton gets
 * five ControlPoints, limits on the top and bottom middle points, and a white hole color. The body
 * gets a fixed four-point loop with a magenta hole color. Given points go to the superclass
 * instead. Composite, centering and animation setup run afterwards on either path.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

class Mouth4Int extends PointsAnimatedBand
{
 public Mouth4Int(Image         dstImage,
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
        false,
        iniPoints);                  
  if (iniPoints == null)     
  {
  
   Vector oP = new Vector();
   oP.addElement(new ControlPoint(-70,0,"r_lip"));
   ControlPoint S2 = new ControlPoint(0,-8,"t_midlip_i");
   // The top point gets -40 and 0 while starting at y -8.
   S2.setLimit(0,-40,0);
   S2.setLimit(0,0,1);
   oP.addElement(S2);
   oP.addElement(new ControlPoint(70,0,"l_lip"));
   ControlPoint S4 = new ControlPoint(0,8,"b_midlip_i");
   // The bottom point gets 0 and 40 while starting at y 8.
   S4.setLimit(0,0,0);
   S4.setLimit(0,40,1);
   oP.addElement(S4);
   // Repeating r_lip at (-70,0) closes the skeleton loop.
   oP.addElement(new ControlPoint(-70,0,"r_lip"));
   ((ComponentSuper)Components.elementAt(Skel_ind)).setOutlinePoints(oP);
   ((ComponentSuper)Components.elementAt(Skel_ind)).setHoleColor(Color.white);
   // The body is a diamond spanning x ±94 and y ±32, closed by repeating (-94,0).
   Vector sP = new Vector();
   sP.addElement(new FixedPoint(-94,0));
   sP.addElement(new FixedPoint(0,-32));
   sP.addElement(new FixedPoint(94,0));
   sP.addElement(new FixedPoint(0,32));
   sP.addElement(new FixedPoint(-94,0));
   ((ComponentSuper)Components.elementAt(Body_ind)).setOutlinePoints(sP);
   ((ComponentSuper)Components.elementAt(Body_ind)).setHoleColor(Color.magenta);
  }
  setCompositeParent(); 
  CenterOrigin();
  initAnimArgs(DisplTable);
 }
}
