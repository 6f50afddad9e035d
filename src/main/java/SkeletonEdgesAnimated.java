/*
 * Builds an animated composite from two parts: a closed, filled BodyPoly and an open AnimatedPoly.
 * They are stored in Components in that order, so Body_ind 0 and Skel_ind 1 can address them. The
 * parts come either from the argument vector, read through CompArgProcessor, or from a built-in
 * default shape. After the parts exist, the constructor links them to this composite, centers the
 * origin and sets up the animation arguments.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

class SkeletonEdgesAnimated extends SkeletonEdgesAnimatedSuper { 
    
    public SkeletonEdgesAnimated(Image im,  Canvas can, VisibilityControl parent, boolean clos, 
      int ord, CurvePolyData C, ControlPoint O, boolean ao, Color foreCol, Color backCol, DynAnimScale DA,
      SyncCounter SC, AnimationCurves AC, ComponentThreadObjects CThr, String caption, Vector argV) {
  
    super(im, can, parent, clos, ord, C, O, ao, foreCol, backCol, DA, SC, AC, CThr, caption, argV);
       
     argc = 0;
     Closed = true;
     Filled = true;
     
     isAnimated = true;
     // These indexes are positions in Components and depend on the body being added before the
     // animated part.
     Skel_ind = 1;
     Body_ind = 0;
     
     
    if (argV!=null) {

         // The first argument must be "0", meaning no initial points. Any other value only shows
         // an error dialog, and construction continues.
         if (!( argV.elementAt(argc++).equals("0") )   )
         { new ErrDialog(this, "SkeletonEdgesAnimated argument errorNr of initial points not zero!", true).show(); }           

         CompArgProcessor CAP = new CompArgProcessor(im, can, CThr);
             
         // readCompArgs returns the next unread index. The body's arguments must therefore come
         // before the animated part's arguments in argV.
         argc = CAP.readCompArgs("ClosedFilledBodyPoly", argV, argc, true);
         
         Body_ind = 0;
         
         Components.addElement(new BodyPoly(
            im, can,  CAP.Vs, false,  0, CAP.CU, CAP.O, CAP.AO, 
                        CAP.Oc, CAP.Hc, CAP.DA, null, null, null, (new StringBuffer(String.valueOf(caption)).append("BodyPoly")).toString(),
                        true,
                        true, CAP.PointArgs));
                        
         argc = CAP.readCompArgs("AnimatedOpenPoly", argV, argc, true);
                             
         Components.addElement(new AnimatedPoly(
            im, can,  CAP.Vs, false, 0, CAP.CU, CAP.O, CAP.AO, 
                                    CAP.Oc, CAP.Hc, CAP.DA, null, null, null, (new StringBuffer(String.valueOf(caption)).append("AnimatedPoly")).toString(),
                                    false,  false, CAP.PointArgs));
         
         
         
    }     
    
    else {
        
        
        
        // The default body and skeleton share this DynAnimScale and CurvePolyData.
        DynAnimScale DA1 = new DynAnimScale(false);
        CurvePolyData CU1 = new CurvePolyData();
                        
        Components.addElement(new BodyPoly(
             im, can,  parent, false, ord, CU1,  new ControlPoint(Org.x, Org.y), false, 
              foreCol, backCol, DA1, null, null, null, (new StringBuffer(String.valueOf(caption)).append("BodyPoly")).toString(),
              true, true, null));
         
        // The default outline starts and ends at (0,0) to close the shape. It runs out along an
        // upper edge reaching y = -30 to the tip at (126,0), then back along a lower edge between
        // y = -10 and 10.
        Vector Ps = new Vector();

        Ps.addElement( new FixedPoint(0,0 ));
        Ps.addElement( new FixedPoint(18,-10)   );
        Ps.addElement( new FixedPoint(63,-30)   );
        Ps.addElement( new FixedPoint(108,-10)   );
        Ps.addElement( new FixedPoint(126,0)   );
        Ps.addElement( new FixedPoint(103,10)   );
        Ps.addElement( new FixedPoint(63,-10)   );
        Ps.addElement( new FixedPoint(23,10)   );
        Ps.addElement( new FixedPoint(0,0)   );
        ((ComponentSuper)Components.elementAt(Body_ind)).setOutlinePoints(Ps);
 
        // The skeleton is anchored 33 units right of the origin, inside the body outline.
        Components.addElement(new AnimatedPoly(im, can, parent, false, ord, CU1,  new ControlPoint(Org.x+33, Org.y), 
                 false, foreCol, backCol, DA1, null, null, null, (new StringBuffer(String.valueOf(caption)).append("AnimatedPoly")).toString(),
                             false, false, null));
         
         
         Vector Ps2  = new Vector();
         Ps2.addElement( new FixedPoint(0,-5 ));
         // The only movable point is the middle one at (29,-20), lifted above the fixed ends at
         // (0,-5) and (58,-5); the animation bends the line here.
         Ps2.addElement( new ControlPoint(29, -20, CtrlPtName(),true, true ));            
         Ps2.addElement( new FixedPoint   (58, -5 ));
                 
         ((ComponentSuper)Components.elementAt(Skel_ind)).setOutlinePoints(Ps2);    
         
    }
    
    setCompositeParent();
    
    CenterOrigin();
         
    initAnimArgs(DisplTable);  
         
  }
  

}
