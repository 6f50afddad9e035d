/*
 * Builds and edits an animated composite of a body polygon, a skeleton polyline and optional extra
 * body polygons, stored in order in Components. The constructor parses saved args: a "0" marker,
 * an optional contour count, the main body, the skeleton, and then the extra bodies. Without args
 * it builds a default closed body and a three-point skeleton. Indices 0 and 1 are reserved for the
 * body and skeleton. AddBodyPoly appends extra bodies, DeleteBodyPoly removes one at index 2 or
 * higher, and editMenu resets sub-selection and shows the enabled menu entries.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.util.BitSet;
import java.util.Vector;

class SkeletonPointsAnimatedClosed extends SkeletonPointsAnimatedSuper {

    public SkeletonPointsAnimatedClosed(Image _Im, Canvas _Ca,
                                        VisibilityControl _Visibility, boolean r, int _Layer, CurvePolyData _CU,
                                        ControlPoint _Pivot, boolean _animatedPivot,
                                        Color _OutlineColor, Color _HoleColor,
                                        DynAnimScale _DA, SyncCounter _SyncCnt, AnimationCurves _SharedCurves,
                                        ComponentThreadObjects _CmpThrdObjs,
                                        String PNM, Vector PointArgs)
    {
        super(_Im, _Ca, _Visibility, r,_Layer, _CU, _Pivot, _animatedPivot, _OutlineColor,
                _HoleColor, _DA, _SyncCnt, _SharedCurves, _CmpThrdObjs, PNM, PointArgs);

        // argc tracks the next unread entry and is advanced by each readCompArgs call, so the
        // reads below must stay in saved order.
        argc = 0;
        Closed = true;
        Filled = true;
        isAnimated = true;
        Skel_ind = 1;
        Body_ind = 0;
        // This stays 0 for the old format, so no extra bodies are read.
        int ContourCount = 0;

        if (PointArgs != null ) {
            // First preamble:
            String S = (String) PointArgs.elementAt(argc++);

            // The dialog reports the problem but does not stop parsing.
            if (!S.equals("0"))
                new ErrDialog(this, "SkeletonPointsAnimatedClosed argument error"
                        +"Nr of initial points not zero!", true).show();

            // Read without advancing argc, so an old-format body tag is left for the read below.
            S = (String) PointArgs.elementAt(argc);

            if (S.equals("ClosedFilledBodyPoly")) {
                // Old format without a contour count
                old_face = true;
            } else {
                // Read the contour count
                S = ((String) PointArgs.elementAt(argc++));
                // Counts every contour. For example, "3" gives the body, the skeleton and one
                // extra body.
                ContourCount = (new Integer(S)).intValue();
            }

            CompArgProcessor CAP = new CompArgProcessor(_Im, _Ca, _CmpThrdObjs);
            S = (String) PointArgs.elementAt(argc);

            // The tag sets Closed and Filled, which are overwritten for every body, so they end up
            // holding the last body's flags.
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
            // Goes in first to sit at Body_ind 0, using the parsed layer CAP.Lay.
            Components.addElement(
                    new BodyPoly(_Im, _Ca, CAP.Vs,
                            false, CAP.Lay, CAP.CU,
                            CAP.O, CAP.AO,
                            CAP.Oc, CAP.Hc, CAP.DA, null, null, _CmpThrdObjs,
                            PNM + "BodyPoly",
                            Closed, Filled, CAP.PointArgs));

            // Accepts either tag name. The component name uses "AnimatedOpenPoly" only for
            // old-format data; the layer is always 0.
            argc = CAP.readCompArgs("SkeletonPoly", "AnimatedOpenPoly", PointArgs, argc, true);
            Components.addElement(
                    new SkeletonPoly(_Im, _Ca, CAP.Vs,
                            false, 0, CAP.CU,
                            CAP.O, CAP.AO,
                            CAP.Oc, CAP.Hc, CAP.DA, null, null, _CmpThrdObjs,
                            PNM +
                                    (old_face ? "AnimatedOpenPoly" : "SkeletonPoly"),
                            false, false, CAP.PointArgs));

            // The loop runs ContourCount-2 times, because the body and the skeleton were already
            // read; 0 gives -2, so it never runs.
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

                // Extra bodies go at index 2 onward, where DeleteBodyPoly looks for them.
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
            // One DAS and one CUrve are shared by the default body and skeleton.
            CurvePolyData CUrve = new CurvePolyData();

            Components.addElement(
                    new BodyPoly(_Im, _Ca, _Visibility,
                            false, _Layer, CUrve, new ControlPoint(Org.x,Org.y), false,
                            _OutlineColor, _HoleColor, DAS, null, null, _CmpThrdObjs,
                            PNM + "BodyPoly",
                            true, true, null));
            // The loop starts and ends at (0,0), passing (63,-30) on top and (63,-10) on the way
            // back.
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
            V = new Vector();
            V.addElement(new FixedPoint(0,-5));
            // The only movable point of the default skeleton; both ends are FixedPoints.
            ControlPoint CP = new ControlPoint(29, -20, CtrlPtName(), true, true);
            V.addElement(CP);
            V.addElement(new FixedPoint(58,-5));
            ((ComponentSuper)Components.elementAt(Skel_ind)).setOutlinePoints(V);
        }
        // Set parent and initialize:
        setCompositeParent();
        // Must follow all addElement calls so that every component is centred and set up.
        CenterOrigin();
        initAnimArgs(DisplTable);
    }

    /**
     * This initializer runs right after super() and before the constructor body, so it cannot undo
     * old_face = true.
     */
    boolean old_face = false;

    /**
     * Type 372 gives closed and unfilled, 373 gives open; any other value gives closed and filled.
     * The body is appended last, and the outline below goes to it through lastElement.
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
                        false, Layer, CUrve, new ControlPoint(Org.x,Org.y), false,
                        OutlineColor, HoleColor, DAS, null, null, CmpThrdObjs,
                        MyName + "BodyPoly", CLOSED, FILLED, null));
        // The base shape is a triangle: (0,0), (63,-30), (126,0).
        Vector PolyP = new Vector();
        PolyP.addElement(new FixedPoint(0,0));
        PolyP.addElement(new FixedPoint(63, -30));
        PolyP.addElement(new FixedPoint(126,0));
        // Only closed types get the repeated start point that closes the shape.
        if (Type != 373) {
            PolyP.addElement(new FixedPoint(0,0));
        }
        // Set the outline of the added body poly:
        ((ComponentSuper) Components.lastElement()).setOutlinePoints(PolyP);

        // Render the added contourPoly
        ((FaceCanvas)Ca).repaint();
    }

    /**
     * Removes at most one extra body, the first one hit at (X,Y), with no repaint.
     */
    public void DeleteBodyPoly(int X, int Y) {
        int NOC = Components.size();
        ComponentSuper CS;

        // Starting at 2 protects the main body and the skeleton from removal.
        for (int i=2; i<NOC; i++) {
            CS = (ComponentSuper) Components.elementAt(i);
            if (CS.isSelected(new Point(X,Y), false)) {
                Components.removeElementAt(i);
                // Leaving at once avoids using the stale NOC after the vector has shrunk.
                break;
            }
        }
    }

    /**
     * Clears sub-component selection and sets canvas state 5 before the menu opens.
     */
    public EditMenu editMenu() {
        EM = null;
        SubCompSelecting = true;
        SubCompIsSelected = false;
        SubCompSelected = null;
        ((FaceCanvas)Ca).SetState(FaceCanvas.EDITING);
        // The set bits are the menu entries to enable.
        BitSet EEMM = new BitSet();

        // Generic enables:
        EEMM.set(28);
        EEMM.set(21);
        EEMM.set(22);
        EEMM.set(23);
        EEMM.set(24);

        // Enabled only for an animated origin.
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

        EEMM.set(38);
        // Here this class sets 392, while the edges variant sets 391 in this place.
        EEMM.set(392);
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
