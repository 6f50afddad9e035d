/*
 * Gives an open variant of the points composite. It runs the superclass constructor, then forces
 * Closed and Filled to false. When no args are given, it replaces the closed default components
 * with an open body and a skeleton. Parenting, centring and animation setup then run again over
 * whichever components exist.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

class SkeletonPointsAnimatedOpen extends SkeletonPointsAnimatedClosed {

    public SkeletonPointsAnimatedOpen(Image _Im, Canvas _Ca,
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
        // This applies after super() as well, so with loaded args these flags end false whatever
        // the parsed bodies were.
        Closed = false;
        Filled = false;
        isAnimated = true;
        Skel_ind = 1;
        Body_ind = 0;

        if (PointArgs == null) {

            // Drops the closed default components the superclass built. Rebuilding in the same
            // order keeps Body_ind 0 and Skel_ind 1 valid.
            Components = new Vector();
            // No PointArgs, construct a default open body and skeleton:
            DynAnimScale DAS = new DynAnimScale(false);
            CurvePolyData CUrve = new CurvePolyData();

            // Closed and Filled are both false here, so the default body is open.
            Components.addElement(
                    new BodyPoly(_Im, _Ca, _Visibility,
                            false, _Layer, CUrve, new ControlPoint(Org.x,Org.y), false,
                            _OutlineColor, _HoleColor, DAS, null, null, _CmpThrdObjs,
                            PNM + "BodyPoly",
                            Closed, Filled, null));

            // Only the upper arc, from (0,0) through (63,-30) to (126,0), with no return to the
            // start.
            Vector V = new Vector();
            V.addElement(new FixedPoint(0,0));
            V.addElement(new FixedPoint(18,-10));
            V.addElement(new FixedPoint(63,-30));
            V.addElement(new FixedPoint(108,-10));
            V.addElement(new FixedPoint(126,0));
            ((ComponentSuper)Components.elementAt(Body_ind)).setOutlinePoints(V);

            Components.addElement(
                    new SkeletonPoly(_Im, _Ca, _Visibility,
                            false, _Layer, CUrve, new ControlPoint(Org.x+33,Org.y), false,
                            _OutlineColor, _HoleColor, DAS, null, null, _CmpThrdObjs,
                            PNM + "SkeletonPoly",
                            false, false, null));
            V = new Vector();
            V.addElement(new FixedPoint(0,-5));
            // As in the superclass, the middle point is the single ControlPoint of the skeleton.
            ControlPoint CP = new ControlPoint(29, -20, CtrlPtName(), true, true);
            V.addElement(CP);
            V.addElement(new FixedPoint(58,-5));
            ((ComponentSuper) Components.elementAt(Skel_ind)).setOutlinePoints(V);
        }

        // Set parent and initialize:
        setCompositeParent();
        // Runs again because the components may have been replaced after the superclass ran these
        // steps.
        CenterOrigin();
        initAnimArgs(DisplTable);
    }
}
