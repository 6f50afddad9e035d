/*
 * Builds a closed, filled band figure from two parts, an AnimatedPoly and a BodyPoly, and keeps
 * them in the inherited Components vector. The constructor builds both parts in one of two ways:
 * from a saved argument list read through CompArgProcessor, or with default diamond outlines. The
 * Outside flag fixes the order in which the parts are added, and so the values of Skel_ind and
 * Body_ind, which later code uses to reach each part by index. Only after both parts exist does it
 * link them to this composite, center the origin and set up the animation arguments.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

/**
 * A constructor flag, not a subclass, chooses the outside or inside variant, and childClass
 * records which one was built.
 */
class PointsAnimatedBand extends SkeletonPointsAnimatedSuper {

    /**
     * When compargv is non-null it is a token list read from its start and must begin with "0".
     * When it is null, default parts are built around Org as it stands after the superclass
     * constructor.
     */
    public PointsAnimatedBand(Image offScrImage, Canvas Kcp,
                              VisibilityControl visctl,
                              boolean creatept, int pix, CurvePolyData pdtc,
                              ControlPoint d, boolean pdclosed, Color outlclr,
                              Color fillclr,
                              DynAnimScale dascl, SyncCounter syncctr,
                              AnimationCurves acurves,
                              ComponentThreadObjects ctobs,
                              String pathname, boolean outside,
                              Vector compargv) {
        super(offScrImage, Kcp, visctl, creatept, pix, pdtc, d, pdclosed,
              outlclr, fillclr, dascl, syncctr, acurves, ctobs, pathname,
              compargv);

        // argc is the read position in compargv. It restarts at zero here whatever the superclass
        // did with it, and every component read advances it.
        argc = 0;
        Closed = true;
        Filled = true;

        // Outside must be set before the branches below, because it selects the child class name,
        // the index layout and the build order.
        Outside = outside;
        if (Outside)
            childClass = "OutsidePointsAnimatedBand";
        else
            childClass = "InsidePointsAnimatedBand";

        // The indices match the add order in both branches below. Outside adds the AnimatedPoly
        // first, so it sits at 0 and the body at 1. Inside adds the BodyPoly first, which swaps
        // them.
        if (Outside) {
            Skel_ind = 0;
            Body_ind = 1;
        } else {
            Skel_ind = 1;
            Body_ind = 0;
        }

        //------------------------------------------------------------------
        if (compargv != null) { //build components from the argument list

            // Any leading token other than "0" shows a modal error dialog, but construction
            // carries on, and argc has already moved past the token either way.
            if (!compargv.elementAt(argc++).equals("0"))
                new ErrDialog(this, "PointsAnimatedBand argument error" +
                              "Nr of initial points not zero!", true).show();

            CompArgProcessor cap = new CompArgProcessor(offScrImage, Kcp,
                ctobs);
            // If the next token is already the component name, argc stays where it is and old_face
            // is set, so Ncomps stays 0. Otherwise the token is parsed as an integer count, and a
            // non-numeric token throws NumberFormatException.
            if (Outside) {

                //an explicit component count is absent in old files
                if (compargv.elementAt(argc).equals("AnimatedClosedFilledPoly"))
                    old_face = true;
                else
                    Ncomps = (new Integer((String) compargv.elementAt(
                            argc++))).intValue();

                // readCompArgs consumes one component's tokens from argc and returns the next read
                // position. The component is built straight after its own read, using the points,
                // colours, origin and other values that cap then holds.
                argc = cap.readCompArgs("AnimatedClosedFilledPoly", compargv,
                                        argc, true);
                Components.addElement(new AnimatedPoly(offScrImage, Kcp,
                        cap.Vs, false,
                                                       0, cap.CU, cap.O, cap.AO,
                        cap.Oc, cap.Hc, cap.DA, null, null,
                                                       ctobs,
                                                       pathname +
                                                       "AnimatedPoly", true,
                        true, cap.PointArgs));

                // Tokens are read in saved order, so the outside variant expects the AnimatedPoly
                // entry first and the BodyPoly entry second, matching Skel_ind 0 and Body_ind 1.
                argc = cap.readCompArgs("ClosedFilledBodyPoly", compargv, argc,
                                        true);
                Components.addElement(new BodyPoly(offScrImage, Kcp, cap.Vs,
                                                   false,
                                                   0, cap.CU,
                                                   cap.O, cap.AO,
                                                   cap.Oc, cap.Hc, cap.DA,
                                                   null, null, ctobs,
                                                   pathname + "BodyPoly", true,
                        true, cap.PointArgs));
            } else {

                //an explicit component count is absent in old files
                if (compargv.elementAt(argc).equals("ClosedFilledBodyPoly"))
                    old_face = true;
                else
                    Ncomps = (new Integer((String) compargv.elementAt(
                            argc++))).intValue();

                // The inside variant reverses the expected token order: the BodyPoly entry comes
                // first, matching Body_ind 0.
                argc = cap.readCompArgs("ClosedFilledBodyPoly", compargv, argc,
                                        true);
                Components.addElement(new BodyPoly(offScrImage, Kcp, cap.Vs,
                                                   false,
                                                   0, cap.CU,
                                                   cap.O, cap.AO,
                                                   cap.Oc, cap.Hc, cap.DA,
                                                   null, null, ctobs,
                                                   pathname + "BodyPoly", true,
                        true, cap.PointArgs));

                argc = cap.readCompArgs("AnimatedClosedFilledPoly", compargv,
                                        argc, true);
                Components.addElement(new AnimatedPoly(offScrImage, Kcp,
                        cap.Vs, false,
                                                       0, cap.CU, cap.O, cap.AO,
                        cap.Oc, cap.Hc, cap.DA, null, null,
                                                       ctobs,
                                                       pathname +
                                                       "AnimatedPoly", true,
                        true, cap.PointArgs));
            }
        } else { //build default components

            // The default parts share one empty CurvePolyData and a DynAnimScale built with false,
            // and each starts at its own new ControlPoint placed at Org.
            Color whtClr = Color.white;
            DynAnimScale nulldascl = new DynAnimScale(false);
            CurvePolyData nullpds = new CurvePolyData();

            // The first-added part takes fillclr and the second is filled white. So in the inside
            // variant the body gets the fill colour, and in the outside variant the animated
            // polygon does.
            if (!Outside) {
                Components.addElement(new BodyPoly(offScrImage, Kcp, visctl,
                        false,
                                                   pix, nullpds,
                        new ControlPoint(Org.x, Org.y),
                                                   false, outlclr, fillclr,
                                                   nulldascl, null, null,
                                                   ctobs,
                                                   pathname + "BodyPoly", true,
                        true,null));

                Components.addElement(new AnimatedPoly(offScrImage, Kcp, visctl,
                        false,
                                                       pix,
                        nullpds,
                        new ControlPoint(Org.x, Org.y),
                                                       false, outlclr, whtClr,
                                                       nulldascl, null, null,
                                                       ctobs,
                                                       pathname +
                                                       "AnimatedPoly", true,
                        true, null));

            } else {

                Components.addElement(new AnimatedPoly(offScrImage, Kcp,
                        visctl, false,
                        pix, nullpds,
                        new ControlPoint(Org.x, Org.y),
                        false, outlclr, fillclr, nulldascl, null, null,
                        ctobs,pathname + "AnimatedPoly", true, true, null));

                Components.addElement(new BodyPoly(offScrImage, Kcp, visctl,
                        false,
                        pix, nullpds,
                        new ControlPoint(Org.x, Org.y),
                        false, outlclr, whtClr, nulldascl, null, null,
                                                   ctobs,
                                                   pathname + "BodyPoly", true,
                        true, null));
            }

            // Both outlines are diamonds on the x axis whose last point repeats the first to close
            // them. For outside, the body spans x 10 to 70 and y -30 to 30, inside the skeleton's
            // 0 to 80 and -40 to 40. Inside swaps the two sizes so the body is the larger.
            Vector body_outline = new Vector();
            if (Outside) {
                body_outline.addElement(new FixedPoint(0 + 10, 0));
                body_outline.addElement(new FixedPoint(40, -30));
                body_outline.addElement(new FixedPoint(70, 0));
                body_outline.addElement(new FixedPoint(40, +30));
                body_outline.addElement(new FixedPoint(0 + 10, 0));
            } else {
                body_outline.addElement(new FixedPoint(0, 0));
                body_outline.addElement(new FixedPoint(40, -40));
                body_outline.addElement(new FixedPoint(80, 0));
                body_outline.addElement(new FixedPoint(40, +40));
                body_outline.addElement(new FixedPoint(0, 0));
            }
            ( (ComponentSuper) Components.elementAt(Body_ind)).setOutlinePoints(
                body_outline);

            // Skeleton points are ControlPoints, each named by a call to CtrlPtName(), five calls
            // in order. Body points are plain FixedPoints with no names.
            Vector ctrl_outline_tmp = new Vector();
            if (!Outside) {
                ctrl_outline_tmp.addElement(new ControlPoint(0 + 10, 0,
                    CtrlPtName()));
                ctrl_outline_tmp.addElement(new ControlPoint(40, -30,
                    CtrlPtName()));
                ctrl_outline_tmp.addElement(new ControlPoint(70, 0,
                    CtrlPtName()));
                ctrl_outline_tmp.addElement(new ControlPoint(40, +30,
                    CtrlPtName()));
                ctrl_outline_tmp.addElement(new ControlPoint(0 + 10, 0,
                    CtrlPtName()));
            } else {
                ctrl_outline_tmp.addElement(new ControlPoint(0, 0,
                    CtrlPtName()));
                ctrl_outline_tmp.addElement(new ControlPoint(40, -40,
                    CtrlPtName()));
                ctrl_outline_tmp.addElement(new ControlPoint(80, 0,
                    CtrlPtName()));
                ctrl_outline_tmp.addElement(new ControlPoint(40, +40,
                    CtrlPtName()));
                ctrl_outline_tmp.addElement(new ControlPoint(0, 0,
                    CtrlPtName()));
            }
            ( (ComponentSuper) Components.elementAt(Skel_ind)).setOutlinePoints(
                ctrl_outline_tmp);

        }
        //------------------------------------------------------------------

        setCompositeParent();

        // These run after both branches, so the components exist when they are linked to this
        // composite, when the origin is centred and when animation arguments are read from
        // DisplTable.
        CenterOrigin();

        initAnimArgs(DisplTable);
    }

    /**
     * True for the variant whose animated skeleton polygon, in the default shapes, encloses the
     * body.
     */
    private boolean Outside = false;

    /**
     * Set only when an argument list lacks a component count.
     */
    private boolean old_face = false;

    /**
     * The component count read from the argument list. It stays 0 for default builds and for
     * old-format lists.
     */
    private int Ncomps = 0;

}
