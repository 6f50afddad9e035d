/*
 * Builds an animated band for an eight-point outer mouth contour. Without initial points, it
 * installs a closed eight-point body outline. It also installs a skeleton of eight ControlPoints
 * plus a closing repeat, where every point above or below the corners gets two setLimit calls.
 * Given points go to the superclass instead. Composite, centering and animation setup then run on
 * either path.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

class Mouth8Ext extends PointsAnimatedBand
{
 public Mouth8Ext(Image         dstImage,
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
   oP.addElement(new FixedPoint(-35,-6));
   oP.addElement(new FixedPoint(0,-8));
   oP.addElement(new FixedPoint(35,-6));
   oP.addElement(new FixedPoint(70,0));
   oP.addElement(new FixedPoint(35,6));
   oP.addElement(new FixedPoint(0,8));
   oP.addElement(new FixedPoint(-35,6));
   // Repeating (-70,0) closes the outline.
   oP.addElement(new FixedPoint(-70,0));
   
   ((ComponentSuper)Components.elementAt(Body_ind)).setOutlinePoints(oP);

   // skeleton control points; the upper and lower lip points are limited in their vertical movement
   Vector sP = new Vector();
   sP.addElement(new ControlPoint(-94,0,"r_lip"));
   ControlPoint S2 = new ControlPoint(-47,-20,"t_lip_rm_o");
   // The upper side points start at y -20 with limits -40 and 0, so each starts midway.
   S2.setLimit(0,-40,0);
   S2.setLimit(0,0,1);
   sP.addElement(S2);
   ControlPoint S3 = new ControlPoint(0,-30,"t_midlip_o");
   // The top middle point starts at -30, between -60 and 0.
   S3.setLimit(0,-60,0);
   S3.setLimit(0,0,1);
   sP.addElement(S3);
   ControlPoint S4 = new ControlPoint(47,-20,"t_lip_lm_o");
   S4.setLimit(0,-40,0);
   S4.setLimit(0,0,1);
   sP.addElement(S4);
   sP.addElement(new ControlPoint(94,0,"l_lip"));
   ControlPoint S5 = new ControlPoint(47,20,"b_lip_lm_o");
   // The lower side points mirror these: 0 and 40 around a start of 20.
   S5.setLimit(0,0,0);
   S5.setLimit(0,40,1);
   sP.addElement(S5);
   ControlPoint S6 = new ControlPoint(0,30,"b_midlip");
   // The bottom middle point starts at 30, between 0 and 60.
   S6.setLimit(0,0,0);
   S6.setLimit(0,60,1);
   sP.addElement(S6);
   ControlPoint S7 = new ControlPoint(-47,20,"b_lip_rm_o");
   S7.setLimit(0,0,0);
   S7.setLimit(0,40,1);
   sP.addElement(S7);
   // Repeating r_lip at (-94,0) closes the skeleton loop.
   sP.addElement(new ControlPoint(-94,0,"r_lip"));
   ((ComponentSuper)Components.elementAt(Skel_ind)).setOutlinePoints(sP);
  }
  // These run after any defaults are set, so they see the final point lists.
  setCompositeParent(); 
  CenterOrigin();
  initAnimArgs(DisplTable);
 }
}
