/*
 * Builds and edits an animated composite made of a body polygon, a skeleton polyline and any
 * number of extra body polygons, all held in the inherited Components vector. The constructor
 * either parses a saved argument list through CompArgProcessor or, when PointArgs is null, builds
 * a default closed body and a three-point skeleton. Body_ind (0) and Skel_ind (1) point at the
 * first two entries, so the order of addElement calls is fixed. Extra body polygons always start
 * at index 2: AddBodyPoly appends them and DeleteBodyPoly removes them. editMenu resets
 * sub-component selection and opens an EditMenu with a set of enabled entries.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.util.BitSet;
import java.util.Vector;

class SkeletonEdgesAnimatedClosed extends SkeletonEdgesAnimatedSuper {

    /**
     * On the loaded path, argc indexes the next unread entry of PointArgs. Each readCompArgs call
     * returns the advanced index, so the calls must run in the same order as the saved data.
     */
    public SkeletonEdgesAnimatedClosed(Image _Im, Canvas _Ca,
                                       VisibilityControl _Visibility, boolean r, int _Layer, CurvePolyData _CU,
                                       ControlPoint _Pivot, boolean _animatedPivot,
                                       Color _OutlineColor, Color _HoleColor,
                                       DynAnimScale _DA, SyncCounter _SyncCnt, AnimationCurves _SharedCurves,
                                       ComponentThreadObjects _CmpThrdObjs,
                                       String PNM, Vector PointArgs)
    {
        super(_Im, _Ca, _Visibility, r,_Layer, _CU, _Pivot, _animatedPivot, _OutlineColor,
                _HoleColor, _DA, _SyncCnt, _SharedCurves, _CmpThrdObjs, PNM, PointArgs);

        argc = 0;
        Closed = true;
        Filled = true;
        isAnimated = true;
        // These indices rely on the body being added first and the skeleton second, on both paths
        // below.
        Skel_ind = 1;
        Body_ind = 0;
        int ContourCount = 0;

        // Saved layout: "0", then an optional contour count, then the main body, the skeleton, and
        // finally ContourCount-2 extra bodies.
        if (PointArgs != null ) {
            // First preamble:
            String S = (String) PointArgs.elementAt(argc++);

            // The dialog only reports the problem; parsing carries on with the following entries.
            if (!S.equals("0"))
                new ErrDialog(this, "SkeletonEdgesAnimatedClosed argument error"
                        +"Nr of initial points not zero!", true).show();

            // This peeks at the next entry without advancing argc, so the old format can be told
            // apart from a leading count.
            S = (String) PointArgs.elementAt(argc);

            if (S.equals("ClosedFilledBodyPoly")) {
                // Old format without a contour count
                old_face = true;
            } else {
                // Read the contour count
                S = ((String) PointArgs.elementAt(argc++));
                // The count covers the body and the skeleton as well. For example, "4" gives the
                // main body, the skeleton and two extra bodies.
                ContourCount = (new Integer(S)).intValue();
            }

            CompArgProcessor CAP = new CompArgProcessor(_Im, _Ca, _CmpThrdObjs);
            S = (String) PointArgs.elementAt(argc);

            // The tag decides Closed and Filled for this body. If none of the three tags match,
            // nothing is read and the flags keep their earlier values.
            if (S.equals("ClosedFilledBodyPoly")) {
                argc = CAP.readCompArgs("ClosedFilledBodyPoly", PointArgs, argc, true);
                Closed = true;
                Filled = true;
            } else if (S.equals("ClosedBodyPoly")) {
                argc = CAP.readCompArgs("ClosedBodyPoly", PointArgs, argc, true);
                Closed = true;
                Filled = false;
            } else if (S.equals("OpenBodyPoly")) {
                argc = CAP.readCompArgs("OpenBodyPoly", PointArgs, argc, true);
                Closed = false;
                Filled = false;
            }
            Body_ind = 0;
            // Added first so that it sits at Body_ind 0. It uses the layer read from the args,
            // while the skeleton below always gets layer 0.
            Components.addElement(
                    new BodyPoly(_Im, _Ca, CAP.Vs,
                            false, CAP.Lay, CAP.CU,
                            CAP.O, CAP.AO,
                            CAP.Oc, CAP.Hc, CAP.DA, null, null, _CmpThrdObjs,
                            PNM + "BodyPoly",
                            Closed, Filled, CAP.PointArgs));

            // Both tag names are passed here. The component name suffix follows old_face, so
            // old-format data keeps "AnimatedOpenPoly".
            argc = CAP.readCompArgs("SkeletonPoly", "AnimatedOpenPoly", PointArgs, argc, true);
            Components.addElement(
                    new SkeletonPoly(_Im, _Ca, CAP.Vs,
                            false, 0, CAP.CU,
                            CAP.O, CAP.AO,
                            CAP.Oc, CAP.Hc, CAP.DA, null, null, _CmpThrdObjs,
                            PNM + (old_face ? "AnimatedOpenPoly" : "SkeletonPoly"),
                            false, false, CAP.PointArgs));

            // In the old format ContourCount stays 0, so the bound is -2 and the loop is skipped
            // entirely.
            for (int i = 0; i < ContourCount-2; i++) {
                S = (String) PointArgs.elementAt(argc);

                if (S.equals("ClosedFilledBodyPoly")) {
                    argc = CAP.readCompArgs("ClosedFilledBodyPoly", PointArgs, argc, true);
                    Closed = true;
                    Filled = true;
                } else if (S.equals("ClosedBodyPoly")) {
                    argc = CAP.readCompArgs("ClosedBodyPoly", PointArgs, argc, true);
                    Closed = true;
                    Filled = false;
                } else if (S.equals("OpenBodyPoly")) {
                    argc = CAP.readCompArgs("OpenBodyPoly", PointArgs, argc, true);
                    Closed = false;
                    Filled = false;
                }

                // Body_ind stays 0. The extra bodies land at index 2 and up, which is the range
                // DeleteBodyPoly searches.
                Body_ind = 0;
                Components.addElement(
                        new BodyPoly(_Im, _Ca, CAP.Vs,
                                false, CAP.Lay, CAP.CU,
                                CAP.O, CAP.AO,
                                CAP.Oc, CAP.Hc, CAP.DA, null, null, _CmpThrdObjs,
                                PNM + "BodyPoly",
                                Closed, Filled, CAP.PointArgs));
            }
        } else {
            // No PointArgs, construct a default body and skeleton:
            DynAnimScale DAS = new DynAnimScale(false);
            // The default body and skeleton share this DynAnimScale and this CurvePolyData
            // instance.
            CurvePolyData CUrve = new CurvePolyData();

            Components.addElement(
                    new BodyPoly(_Im, _Ca, _Visibility,
                            false, _Layer, CUrve, new ControlPoint(Org.x,Org.y), false,
                            _OutlineColor, _HoleColor, DAS, null, null, _CmpThrdObjs,
                            PNM + "BodyPoly",
                            true, true, null));
            // The closed default outline starts and ends at (0,0). It runs out along the upper arc
            // through (63,-30) to (126,0) and returns through (63,-10).
            Vector V = new Vector();
            V.addElement(new FixedPoint(0,0));
            V.addElement(new FixedPoint(18,-10));
            V.addElement(new FixedPoint(63,-30));
            V.addElement(new FixedPoint(108,-10));
            V.addElement(new FixedPoint(126,0));
            V.addElement(new FixedPoint(103,10));
            V.addElement(new FixedPoint(63,-10));
            V.addElement(new FixedPoint(23,10));
            V.addElement(new FixedPoint(0,0));
            ((ComponentSuper)Components.elementAt(Body_ind)).setOutlinePoints(V);

            Components.addElement(
                    new SkeletonPoly(_Im, _Ca, _Visibility,
                            false, _Layer, CUrve, new ControlPoint(Org.x+33,Org.y), false,
                            _OutlineColor, _HoleColor, DAS, null, null, _CmpThrdObjs,
                            PNM + "SkeletonPoly",
                            false, false, null));
            // The skeleton has three points. Only the middle one, at (29,-20), is a named
            // ControlPoint; the two ends are fixed.
            V = new Vector();
            V.addElement(new FixedPoint(0,-5));
            ControlPoint CP = new ControlPoint(29, -20, CtrlPtName(), true, true);
            V.addElement(CP);
            V.addElement(new FixedPoint(58,-5));
            ((ComponentSuper)Components.elementAt(Skel_ind)).setOutlinePoints(V);
        }
        // Set parent and initialize:
        setCompositeParent();
        // Runs only after all components exist, so that centring and animation setup cover every
        // part.
        CenterOrigin();
        initAnimArgs(DisplTable);
    }

    /**
     * This initializer runs right after super() returns and before the constructor body, so the
     * constructor's assignment of true is not lost.
     */
    boolean old_face = false;

    /**
     * Any Type other than 372 or 373, including 371, gives a closed, filled body. The new body is
     * appended after every existing component, so lastElement below is that body.
     */
    public void AddBodyPoly(int Type) {
        boolean CLOSED = true;
        boolean FILLED = true;
        // 372: closed body poly, 373: open body poly
        if (Type == 372)
            FILLED = false;
        else if (Type == 373) {
            CLOSED = false;
            FILLED = false;
        }

        DynAnimScale DAS = new DynAnimScale(false);
        CurvePolyData CUrve = new CurvePolyData();

        Components.addElement(
                new BodyPoly(Im, Ca, Visibility,
                        false, Layer, CUrve, new ControlPoint(Org.x,Org.y), false
                        , OutlineColor, HoleColor, DAS, null, null, CmpThrdObjs,
                        MyName + "BodyPoly", CLOSED, FILLED, null));
        // The default outline is a triangle from (0,0) through (63,-30) to (126,0).
        Vector PolyP = new Vector();
        PolyP.addElement(new FixedPoint(0,0));
        PolyP.addElement(new FixedPoint(63, -30));
        PolyP.addElement(new FixedPoint(126,0));
        // Closed shapes repeat the start point to close the loop; the open type (373) stops at
        // (126,0).
        if (Type != 373) {
            PolyP.addElement(new FixedPoint(0,0));
        }
        // Set the outline of the added body poly:
        ((ComponentSuper) Components.lastElement()).setOutlinePoints(PolyP);

        // Render the added contourPoly
        ((FaceCanvas)Ca).repaint();
    }

    /**
     * Removes only the first extra body hit at (X,Y). It makes no repaint call.
     */
    public void DeleteBodyPoly(int X, int Y) {
        int NOC = Components.size();
        ComponentSuper CS;

        // Starting at 2 means the main body (0) and the skeleton (1) can never be deleted here.
        for (int i=2; i<NOC; i++) {
            CS = (ComponentSuper) Components.elementAt(i);
            if (CS.isSelected(new Point(X,Y), false)) {
                Components.removeElementAt(i);
                // The break is needed because NOC is now one too large; carrying on could read
                // past the end of the shrunk vector.
                break;
            }
        }
    }

    /**
     * Clears any sub-component selection and puts the canvas into state 5 before building the
     * menu.
     */
    public EditMenu editMenu() {
        EM = null;
        SubCompSelecting = true;
        SubCompIsSelected = false;
        SubCompSelected = null;
        ((FaceCanvas)Ca).SetState(FaceCanvas.EDITING);
        // Each set bit enables one menu entry, and the menu is built from this BitSet.
        BitSet EEMM = new BitSet();

        // Generic enables:
        EEMM.set(28);
        EEMM.set(21);
        EEMM.set(22);
        EEMM.set(23);
        EEMM.set(24);

        // These four entries are enabled only when the origin is animated.
        if (animatedOrigin) {
            EEMM.set(16);
            EEMM.set(19);
            EEMM.set(17);
            EEMM.set(32);
        }

        if (isDynAnimated()) {
            EEMM.set(20);
        }

        // Type changers:
        EEMM.set(371);
        EEMM.set(372);
        EEMM.set(373);

        // Here this class sets 391, while the points variant sets 392 in the same place.
        EEMM.set(38);
        EEMM.set(391);
        EEMM.set(40);
        EEMM.set(4);
        EEMM.set(5);
        EEMM.set(50);
        EEMM.set(29);

        EditMenu menu = new EditMenu((FaceCanvas) Ca, EEMM, this);
        menu.show();
        return menu;
    }
}
