/*
 * Builds the same closed, animated shape as Rbrow1, with the same default outline and hole color
 * when no outline vector is passed. The difference is that all three skeleton points are named
 * ControlPoints: "r_o_brow", "r_m_brow" and "r_i_brow". Setting the composite parent, centering
 * the origin and initializing the animation arguments from DisplTable follow in the same order as
 * in Rbrow1.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

class Rbrow3 extends SkeletonPointsAnimatedClosed {

    /**
     * Constructor
     */
    public Rbrow3(Image img, Canvas pa, VisibilityControl vis,
            boolean ani, int dd, CurvePolyData cp,
            ControlPoint bfp, boolean gh, Color fc, Color hc,
            DynAnimScale st, SyncCounter sc, AnimationCurves sac, ComponentThreadObjects oji,
            String comID, Vector outliningvec)
    {
        super (img, pa, vis, ani, dd, cp, bfp,
                gh, fc, hc, st, sc, sac, oji, comID, outliningvec);

        if (outliningvec == null) {
            // The same seven-point outline as Rbrow1. Its first and last points are both (0, 0),
            // which closes the shape.
            Vector outlpoints = new Vector();
            outlpoints.addElement(new FixedPoint(0, 0));
            outlpoints.addElement(new FixedPoint(63, -30));
            outlpoints.addElement(new FixedPoint(133, 2));
            outlpoints.addElement(new FixedPoint(127, 13));
            outlpoints.addElement(new FixedPoint(63, -10));
            outlpoints.addElement(new FixedPoint(-11, 12));
            outlpoints.addElement(new FixedPoint(0, 0));
            ((ComponentSuper) Components.elementAt(Body_ind)).setOutlinePoints(outlpoints);
            ((ComponentSuper) Components.elementAt(Body_ind)).setHoleColor(new Color(6044455));

            // Unlike Rbrow1, the end points at (-23, 1) and (86, 4) are ControlPoints too, each
            // with its own name.
            Vector skpts = new Vector();
            skpts.addElement(new ControlPoint(-23, 1, "r_o_brow", true, true));
            skpts.addElement(new ControlPoint(29, -20, "r_m_brow", true, true));
            skpts.addElement(new ControlPoint(86, 4, "r_i_brow", true, true));
            ((ComponentSuper) Components.elementAt(Skel_ind)).setOutlinePoints(skpts);
        }

        // Runs after the defaults are set, so these three calls use the default points when no
        // vector was passed.
        setCompositeParent();
        this.CenterOrigin();
        initAnimArgs(DisplTable);  //use the fully created DisplTable

    } //of Constructor
}
