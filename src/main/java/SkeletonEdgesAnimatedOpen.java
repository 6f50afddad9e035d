/*
 * Gives an open variant of the edge composite, with an open body and the same skeleton. The
 * superclass constructor always runs first. With saved args, its parsing is kept as it is; without
 * args, the closed default it built is thrown away and replaced. Either way, parenting, centring
 * and animation setup run again here.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

class SkeletonEdgesAnimatedOpen extends SkeletonEdgesAnimatedClosed {

    public SkeletonEdgesAnimatedOpen(Image _Im, Canvas _Ca,
                                     VisibilityControl _Visibility, boolean r, int _Layer, CurvePolyData _CU,
                                     ControlPoint _Pivot, boolean _animatedPivot,
                                     Color _OutlineColor, Color _HoleColor,
                                     DynAnimScale _DA, SyncCounter _SyncCnt, AnimationCurves _SharedCurves,
                                     ComponentThreadObjects _CmpThrdObjs,
                                     String PNM, Vector PointArgs)
    {
        super(_Im, _Ca, _Visibility, r,_Layer, _CU, _Pivot, _animatedPivot, _OutlineColor,
                _HoleColor, _DA, _SyncCnt, _SharedCurves, _CmpThrdObjs, PNM, PointArgs);
        // Only the default case is rebuilt. Loaded args were already parsed by the superclass.
        if (PointArgs == null) {
            // A new vector drops the closed body and skeleton that the superclass added. Body_ind
            // 0 and Skel_ind 1 still hold because the order below is the same.
            Components = new Vector();
            Vector V;
            DynAnimScale DAS = new DynAnimScale(false);
            CurvePolyData CUrve = new CurvePolyData();

            Components.addElement(
                    new BodyPoly(_Im, _Ca, _Visibility,
                            false, _Layer, CUrve, new ControlPoint(Org.x,Org.y), false,
                            _OutlineColor, _HoleColor, DAS, null, null, _CmpThrdObjs,
                            PNM + "BodyPoly",
                            false, false, null));
            // These are the first five points of the closed outline, ending at (126,0) with no
            // return path.
            V = new Vector();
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
            // The skeleton has the same three points as in the superclass.
            V = new Vector();
            V.addElement(new FixedPoint(0,-5));
            ControlPoint CP = new ControlPoint(29, -20, CtrlPtName(), true, true);
            V.addElement(CP);
            V.addElement(new FixedPoint(58,-5));
            ((ComponentSuper)Components.elementAt(Skel_ind)).setOutlinePoints(V);
        }

        // Set parent and initialize:
        setCompositeParent();
        // Repeated here because the components were replaced after the superclass already ran
        // these steps.
        CenterOrigin();
        initAnimArgs(DisplTable);
    }
}
