/*
 * Builds a closed, animated shape with default geometry. When no outline vector is passed, the
 * body component gets a fixed seven-point outline and a hole color, and the skeleton gets three
 * points, of which only the middle one, "r_m_brow", is a ControlPoint. When a vector is passed,
 * the superclass receives it and no defaults are set. The constructor then sets the composite
 * parent, centers the origin and initializes the animation arguments from DisplTable, in that
 * order.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

class Rbrow1 extends SkeletonPointsAnimatedClosed {

    /**
     * Constructor
     */
    public Rbrow1(Image img, Canvas pa, VisibilityControl vis,
            boolean ani, int dd, CurvePolyData cp,
            ControlPoint bfp, boolean gh, Color fc, Color hc,
            DynAnimScale st, SyncCounter sc, AnimationCurves sac, ComponentThreadObjects oji,
            String comID, Vector outliningvec)
    {
        // Components, Body_ind, Skel_ind and DisplTable are not declared in this class, so they
        // come from the superclass this call initializes.
        super (img, pa, vis, ani, dd, cp, bfp,
                gh, fc, hc, st, sc, sac, oji, comID, outliningvec);

        if (outliningvec == null) {
            // The first and last points are both (0, 0), which closes the outline.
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

            // The two end points are FixedPoints and only the middle one is a named ControlPoint.
            Vector skpts = new Vector();
            skpts.addElement(new FixedPoint(-23, 1));
            skpts.addElement(new ControlPoint(29, -20, "r_m_brow", true, true));
            skpts.addElement(new FixedPoint(86, 4));
            ((ComponentSuper) Components.elementAt(Skel_ind)).setOutlinePoints(skpts);
        }

        // Runs after the defaults are in place, so these three calls work on the default points
        // when none were passed.
        setCompositeParent();
        this.CenterOrigin();
        initAnimArgs(DisplTable);  //use the fully created DisplTable

    } //of Constructor
}
