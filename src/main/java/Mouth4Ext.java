/*
 * Builds an animated band for an outer mouth contour. Without initial points, it installs a closed
 * four-point body outline. It also installs a skeleton of five ControlPoints whose top and bottom
 * middle points get two setLimit calls each. Given points go to the superclass instead. Composite,
 * centering and animation setup then run on either path.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

class Mouth4Ext extends PointsAnimatedBand
{
 public Mouth4Ext(Image         dstImage,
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
        true,
        iniPoints);                  
  if (iniPoints == null)       
  {
  
   Vector oP = new Vector();
   oP.addElement(new FixedPoint(-70,0));
   oP.addElement(new FixedPoint(0,-8));
   oP.addElement(new FixedPoint(70,0));
   oP.addElement(new FixedPoint(0,8));
   // Repeating (-70,0) closes the body outline.
   oP.addElement(new FixedPoint(-70,0));
   ((ComponentSuper)Components.elementAt(Body_ind)).setOutlinePoints(oP);

   // skeleton control points; the middle lip points are limited in their vertical movement
   Vector sP = new Vector();
   sP.addElement(new ControlPoint(-94,0,"r_lip"));
   ControlPoint S2 = new ControlPoint(0,-32,"t_midlip_o");
   // The top point's two setLimit calls give -64 and 0, so its start y of -32 lies midway between
   // them.
   S2.setLimit(0,-64,0);
   S2.setLimit(0,0,1);
   sP.addElement(S2);
   sP.addElement(new ControlPoint(94,0,"l_lip"));
   ControlPoint S4 = new ControlPoint(0,32,"b_midlip_o");
   // Mirrored for the bottom point: 0 and 64 around its start y of 32.
   S4.setLimit(0,0,0);
   S4.setLimit(0,64,1);
   sP.addElement(S4);
   // Closes the skeleton at the first point's coordinates (-94,0) under another name.
   sP.addElement(new ControlPoint(-94,0,"Mouth_L_Corner"));
   ((ComponentSuper)Components.elementAt(Skel_ind)).setOutlinePoints(sP);
  }
  setCompositeParent(); 
  CenterOrigin();
  initAnimArgs(DisplTable);
 }
}
