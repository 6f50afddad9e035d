/*
 * Builds an animated band from two component polygons, a BodyPoly and an AnimatedPoly, stored in
 * Components. Outside decides their order and roles: Skel_ind and Body_ind select which index is
 * the skeleton and which is the body, and childClass records the variant. With Args the components
 * are read from an argument list in the order that variant stores them; without Args they are
 * created empty and given default diamond outlines. In both cases the composite parent links,
 * origin centering and animation arguments are set up last, once both components exist.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

/******************************************************************************************************
                                   EdgesAnimatedBand
 Band built from an AnimatedPoly and a BodyPoly. Outside selects which of the two acts as the skeleton.
*******************************************************************************************************/

class EdgesAnimatedBand extends SkeletonEdgesAnimatedSuper
  {
    private boolean Outside = false;
    /**
     * Set when the argument list has no component count and starts directly with a component tag;
     * nothing else in this class sets it.
     */
    private boolean old_face = false;
    /**
     * Component count read from the arguments when one is present; it stays 0 otherwise.
     */
    private int Ncomps = 0;
		public EdgesAnimatedBand(Image Im, Canvas Ca, VisibilityControl DispControl, boolean Bm, int Lw,
						CurvePolyData PD, ControlPoint O, boolean isUnderlay, Color OuterCol, Color Fl, 
						DynAnimScale DA, SyncCounter ID_counter, AnimationCurves AC, ComponentThreadObjects Tho,
						String Name, boolean OutSide, Vector Args)
		{
			super(Im,Ca,DispControl,Bm,Lw,PD,O,isUnderlay,OuterCol,Fl,DA,ID_counter,AC,Tho,Name,Args);
			// argc is the read cursor into Args: each direct read advances it, and readCompArgs
			// returns the position just past the component it consumed.
			argc = 0;
			Closed = true;
			Filled = true;
			isAnimated = true;
			Outside = OutSide;
			if (Outside) childClass = "OutsideEdgesAnimatedBand";
			else childClass = "InsideEdgesAnimatedBand";
			
			// Outside puts the AnimatedPoly at 0 as skeleton and the BodyPoly at 1 as body; inside
			// reverses both, matching the order in which the components are added below.
			if (Outside) {Skel_ind = 0; Body_ind = 1;}
			else {Skel_ind = 1; Body_ind = 0;};
			
			if (Args != null)
				{
					// The first argument must be the string 0; anything else opens a fatal
					// ErrDialog, which ends the program when its OK is pressed.
					if (!((String) Args.elementAt(argc++)).equals("0")) new ErrDialog(this,"EdgesAnimatedBand argument error"
																						   + "Nr of initial points not zero!",true).show();
					CompArgProcessor CoAr = new CompArgProcessor(Im,Ca,Tho);
					
					if (!Outside)
						{
							// The next token is peeked without advancing argc: if it is already
							// the body tag, no count is present; otherwise it is parsed as the
							// count and skipped, and a non-numeric token throws
							// NumberFormatException.
							if (((String) Args.elementAt(argc)).equals("ClosedFilledBodyPoly")) old_face = true;
							else Ncomps = new Integer((String)Args.elementAt(argc++)).intValue();
							// readCompArgs leaves one component's data in CoAr's fields, and the
							// component is built from them right away, before the next read.
							argc = CoAr.readCompArgs("ClosedFilledBodyPoly",Args,argc,true);
							Components.addElement(new BodyPoly(Im,Ca,CoAr.Vs, false, 0, CoAr.CU, CoAr.O, CoAr.AO, 
																 CoAr.Oc, CoAr.Hc, CoAr.DA, null, null, Tho,
																 Name+"BodyPoly",true,true,CoAr.PointArgs));
							argc = CoAr.readCompArgs("AnimatedClosedFilledPoly",Args,argc,true);
							Components.addElement(new AnimatedPoly(Im,Ca,CoAr.Vs, false, 0, CoAr.CU, CoAr.O, CoAr.AO, 
															CoAr.Oc, CoAr.Hc, CoAr.DA, null, null, Tho,
															Name+"AnimatedPoly",true,true,CoAr.PointArgs));
						}
					else 
						{
							// The outside variant stores the AnimatedPoly first, so the peek looks
							// for that tag instead.
							if (((String) Args.elementAt(argc)).equals("AnimatedClosedFilledPoly")) old_face = true;
							else Ncomps = new Integer((String)Args.elementAt(argc++)).intValue();
							argc = CoAr.readCompArgs("AnimatedClosedFilledPoly",Args,argc,true);
							Components.addElement(new AnimatedPoly(Im,Ca,CoAr.Vs, false, 0, CoAr.CU, CoAr.O, CoAr.AO, 
														CoAr.Oc, CoAr.Hc, CoAr.DA, null, null, Tho,
														Name+"AnimatedPoly",true,true,CoAr.PointArgs));
							argc = CoAr.readCompArgs("ClosedFilledBodyPoly",Args,argc,true);
							Components.addElement(new BodyPoly(Im,Ca,CoAr.Vs, false, 0, CoAr.CU, CoAr.O, CoAr.AO, 
																 CoAr.Oc, CoAr.Hc, CoAr.DA, null, null, Tho,
																 Name+"BodyPoly",true,true,CoAr.PointArgs));
						}
				}
			else
				{
					// The first component added gets the caller's fill Fl, and the second gets
					// this white fill, whichever variant is built.
					Color Fill =  Color.white;
					// Both components share this one scale and PD1; passing false draws no ids
					// from ControlPoint.IdSeed.
					DynAnimScale EmptyDA = new DynAnimScale(false); // empty DA
					CurvePolyData PD1 = new CurvePolyData();
					if (!Outside)
						{
							Components.addElement(new BodyPoly(Im,Ca,DispControl, false, Lw, PD1, new ControlPoint(Org.x,Org.y), false, 
																 OuterCol, Fl, EmptyDA, null, null, Tho,
																 Name+"BodyPoly",true,true,null));
							Components.addElement(new AnimatedPoly(Im,Ca,DispControl, false, Lw, PD1, new ControlPoint(Org.x,Org.y), false, 
																 OuterCol, Fill, EmptyDA, null, null, Tho,
																 Name+"AnimatedPoly",true,true,null));
						}
					else
						{
							Components.addElement(new AnimatedPoly(Im,Ca,DispControl, false, Lw, PD1, new ControlPoint(Org.x,Org.y), false, 
																 OuterCol, Fl, EmptyDA, null, null, Tho,
																 Name+"AnimatedPoly",true,true,null));
							Components.addElement(new BodyPoly(Im,Ca,DispControl, false, Lw, PD1, new ControlPoint(Org.x,Org.y), false, 
																 OuterCol, Fill, 
																 EmptyDA, null, null, Tho,
																 Name+"BodyPoly",true,true,null));
						}
// Initial assignment of points					
					Vector SPs = new Vector(); // Initialize poly with 5 points forming a diamond
					// The body diamond spans x 10..70 and y -30..30 when Outside, and 0..80 and
					// -40..40 otherwise, so the body is the inner shape outside and the outer
					// shape inside; repeating the first point closes it.
					if (Outside)
						{
							SPs.addElement(new FixedPoint(10,0));
							SPs.addElement(new FixedPoint(40,-30));
							SPs.addElement(new FixedPoint(70,0));
							SPs.addElement(new FixedPoint(40,30));
							SPs.addElement(new FixedPoint(10,0));
						}
					else 
						{
							SPs.addElement(new FixedPoint(0,0));
							SPs.addElement(new FixedPoint(40,-40));
							SPs.addElement(new FixedPoint(80,0));
							SPs.addElement(new FixedPoint(40,40));
							SPs.addElement(new FixedPoint(0,0));
						}
					((ComponentSuper) Components.elementAt(Body_ind)).setOutlinePoints(SPs);
				
					SPs = new Vector(); // Initialize poly with 5 points forming a diamond
					// The skeleton gets the other diamond, built from ControlPoints that each take
					// a fresh name from CtrlPtName; the closing point gets its own name too.
					if (!Outside)
						{
							SPs.addElement(new ControlPoint(10,0,CtrlPtName()));
							SPs.addElement(new ControlPoint(40,-30,CtrlPtName()));
							SPs.addElement(new ControlPoint(70,0,CtrlPtName()));
							SPs.addElement(new ControlPoint(40,30,CtrlPtName()));
							SPs.addElement(new ControlPoint(10,0,CtrlPtName()));
						}
					else 
						{
							SPs.addElement(new ControlPoint(0,0,CtrlPtName()));
							SPs.addElement(new ControlPoint(40,-40,CtrlPtName()));
							SPs.addElement(new ControlPoint(80,0,CtrlPtName()));
							SPs.addElement(new ControlPoint(40,40,CtrlPtName()));
							SPs.addElement(new ControlPoint(0,0,CtrlPtName()));
						}
					((ComponentSuper) Components.elementAt(Skel_ind)).setOutlinePoints(SPs);
				}
			setCompositeParent();
			CenterOrigin();
			initAnimArgs(DisplTable);
		}
	};
