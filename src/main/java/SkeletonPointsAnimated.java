/*
 * Builds an animated composite with exactly two parts: a closed, filled body polygon at index 0
 * and an AnimatedPoly at index 1. Saved args are read in a fixed order with a CompArgProcessor
 * created without arguments, first the body and then the animated polyline. There is no contour
 * count and there are no extra bodies. Without args, a default body outline and a three-point
 * polyline are built, sharing one DynAnimScale and one CurvePolyData. Parenting, centring and
 * animation setup run last on both paths.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

class SkeletonPointsAnimated extends SkeletonPointsAnimatedSuper {

    public SkeletonPointsAnimated(Image _Im, Canvas _Ca,
                                  VisibilityControl _Visibility, boolean r, int _Layer, CurvePolyData _CU,
                                  ControlPoint _Pivot, boolean _animatedPivot,
                                  Color _OutlineColor, Color _HoleColor,
                                  DynAnimScale _DA, SyncCounter _SyncCnt, AnimationCurves _SharedCurves,
                                  ComponentThreadObjects _CmpThrdObjs,
                                  String PNM, Vector PointArgs)
    {
        super(_Im, _Ca, _Visibility, r,_Layer, _CU, _Pivot, _animatedPivot, _OutlineColor,
                _HoleColor, _DA, _SyncCnt, _SharedCurves, _CmpThrdObjs, PNM, PointArgs);

        // argc is the read position in PointArgs; each readCompArgs returns the next one.
        argc = 0;
        Closed = true;
        Filled = true;
        isAnimated = true;
        Skel_ind = 1;
        Body_ind = 0;

        if (PointArgs != null ) {
            // First preamble:
            String S = (String) PointArgs.elementAt(argc++);

            // A non-"0" first entry is reported, but reading still continues.
            if (!S.equals("0"))
                new ErrDialog(this, "SkeletonPointsAnimated argument error"
                        +"Nr of initial points not zero!", true).show();

            CompArgProcessor CAP = new CompArgProcessor(_Im, _Ca, _CmpThrdObjs);
            // The body tag is fixed, so the loaded body is always closed and filled. Both loaded
            // components get layer 0 and a null last object argument.
            argc = CAP.readCompArgs("ClosedFilledBodyPoly", PointArgs, argc, true);
            Body_ind = 0;
            Components.addElement(
                    new BodyPoly(_Im, _Ca, CAP.Vs,
                            false, 0, CAP.CU,
                            CAP.O, CAP.AO,
                            CAP.Oc, CAP.Hc, CAP.DA, null, null, null,
                            new  StringBuffer(String.valueOf(PNM)).append("BodyPoly").toString(),
                            true, true, CAP.PointArgs));

            // Must follow the body read, because it starts at the argc the body read returned.
            argc = CAP.readCompArgs("AnimatedOpenPoly", PointArgs, argc, true);
            Components.addElement(
                    new AnimatedPoly(_Im, _Ca, CAP.Vs,
                            false, 0, CAP.CU,
                            CAP.O, CAP.AO,
                            CAP.Oc, CAP.Hc, CAP.DA, null, null, null,
                            new  StringBuffer(String.valueOf(PNM)).append("AnimatedPoly").toString(),
                            false, false, CAP.PointArgs));
        } else {
            // No PointArgs, construct a default skel:
            DynAnimScale DAS = new DynAnimScale(false);
            // On this path the body and the animated polyline share DAS and CUrve.
            CurvePolyData CUrve = new CurvePolyData();

            Components.addElement(
                    new BodyPoly(_Im, _Ca, _Visibility,
                            false, _Layer, CUrve, new ControlPoint(Org.x,Org.y), false,
                            _OutlineColor, _HoleColor, DAS, null, null, null,
                            new  StringBuffer(String.valueOf(PNM)).append("BodyPoly").toString(),
                            true, true, null));
            // The closed default outline starts and ends at (0,0), with an upper arc through
            // (63,-30) and a return through (63,-10).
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

            // The default path uses the caller's layer, unlike the loaded path, which uses 0.
            Components.addElement(
                    new AnimatedPoly(_Im, _Ca, _Visibility,
                            false, _Layer, CUrve, new ControlPoint(Org.x+33,Org.y), false,
                            _OutlineColor, _HoleColor, DAS, null, null, null,
                            new  StringBuffer(String.valueOf(PNM)).append("AnimatedPoly").toString(),
                            false, false, null));
            V = new Vector();
            V.addElement(new FixedPoint(0,-5));
            // The middle point is the only ControlPoint; the two ends stay fixed.
            ControlPoint CP = new ControlPoint(29, -20, CtrlPtName(), true, true);
            V.addElement(CP);
            V.addElement(new FixedPoint(58,-5));
            ((ComponentSuper)Components.elementAt(Skel_ind)).setOutlinePoints(V);
        }

        // Set parent and initialize:
        setCompositeParent();
        // Runs after both components are in place, so centring covers them.
        CenterOrigin();
        initAnimArgs(DisplTable);
    }
}
