/*
 * Builds an eye as a composite of six child shapes, taken from stored arguments when args is given
 * and from a built-in layout otherwise. The children go into Components in a fixed order: white of
 * the eye, pupil, area above, area below, animated upper lid, animated lower lid. In the default
 * branch setOutlinePoints reaches the children by index 0 to 5, so that order must hold. After the
 * children exist, the constructor links them to this composite and then centres its origin.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

///////////////////////////////////////////////////////////
//                    Eye
///////////////////////////////////////////////////////////
class Eye extends CompositeComponent {

  public Eye(
  Image im,
  Canvas ca,
  VisibilityControl VisCont,
  boolean          isGroup,
  int            Groupid,
  CurvePolyData CU,
  ControlPoint origin,
  boolean isDynAnimated,
  Color OutlineCol,
  Color FillCol,
  DynAnimScale DA,
  SyncCounter Counter,
  AnimationCurves C1,
  ComponentThreadObjects TO,
  String toolTipText,
  Vector     args) {

    super(im,ca,VisCont,isGroup,Groupid,CU,origin,isDynAnimated,OutlineCol,FillCol,DA,Counter,C1,TO,toolTipText,args);
    // argc is the read position in args; every readCompArgs call takes it and returns the position
    // just past what it consumed.
    argc = 0;
    // this counter only used for reading from storage

    Closed = true;

    // The eye is always closed, filled and animated, whichever branch builds the children.
    Filled     = true;
    isAnimated = true;

    // The stored form starts with a point count that must be "0", followed by six child specs in
    // the same order the default branch uses.
    if (args != null){

      // argc++ consumes the count even when it is wrong, and the dialog does not stop
      // construction, so reading continues from the next entry.
      if (!args.elementAt(argc++).equals("0"))
  new ErrDialog(this,"Eye argument errorNr of initial points not zero!",true).show();

      // One processor is reused for all six specs; its fields Vs, CU, O, AO, Oc, Hc, DA and
      // PointArgs are overwritten by each read, so each child must be built straight after its own
      // read.
      CompArgProcessor specPtsAndCol = new CompArgProcessor(im,ca,TO);
      argc = specPtsAndCol.readCompArgs("FixedClosedFilledPoly",args,argc,true);
      Components.addElement(
        new FixedPoly(
       im,ca,specPtsAndCol.Vs,false,0,specPtsAndCol.CU,specPtsAndCol.O,specPtsAndCol.AO,
     specPtsAndCol.Oc,specPtsAndCol.Hc, // color
     specPtsAndCol.DA,null,null,TO,toolTipText+"FixedPoly",true,true,
           specPtsAndCol.PointArgs)
  );

      // Second spec is the pupil, read as an ellipse rather than a polygon.
      argc = specPtsAndCol.readCompArgs("FixedFilledEllipse",args,argc,true);
      Components.addElement(
        new FixedEllipse(
       im,ca,specPtsAndCol.Vs,false,0,specPtsAndCol.CU,specPtsAndCol.O,specPtsAndCol.AO,
     specPtsAndCol.Oc,specPtsAndCol.Hc, // color
     specPtsAndCol.DA,null,null,TO,toolTipText+"FixedPoly",true,true,
           specPtsAndCol.PointArgs)
  );

      // Third and fourth specs are the fixed areas above and below the eye.
      argc = specPtsAndCol.readCompArgs("FixedClosedFilledPoly",args,argc,true);
      Components.addElement(
        new FixedPoly(
       im,ca,specPtsAndCol.Vs,false,0,specPtsAndCol.CU,specPtsAndCol.O,specPtsAndCol.AO,
     specPtsAndCol.Oc,specPtsAndCol.Hc, // color
     specPtsAndCol.DA,null,null,TO,toolTipText+"FixedPoly",true,true,
           specPtsAndCol.PointArgs)
  );

      argc = specPtsAndCol.readCompArgs("FixedClosedFilledPoly",args,argc,true);
      Components.addElement(
        new FixedPoly(
       im,ca,specPtsAndCol.Vs,false,0,specPtsAndCol.CU,specPtsAndCol.O,specPtsAndCol.AO,
     specPtsAndCol.Oc,specPtsAndCol.Hc, // color
     specPtsAndCol.DA,null,null,TO,toolTipText+"FixedPoly",true,true,
           specPtsAndCol.PointArgs)
  );

      // Last two specs are the animated lids, built as AnimatedPoly so their points can move.
      argc = specPtsAndCol.readCompArgs("AnimatedClosedFilledPoly",args,argc,true);
      Components.addElement(
        new AnimatedPoly(
       im,ca,specPtsAndCol.Vs,false,0,specPtsAndCol.CU,specPtsAndCol.O,specPtsAndCol.AO,
     specPtsAndCol.Oc,specPtsAndCol.Hc, // color
     specPtsAndCol.DA,null,null,TO,toolTipText+"AnimatedPoly",true,true,
           specPtsAndCol.PointArgs)
  );

      argc = specPtsAndCol.readCompArgs("AnimatedClosedFilledPoly",args,argc,true);
      Components.addElement(
        new AnimatedPoly(
       im,ca,specPtsAndCol.Vs,false,0,specPtsAndCol.CU,specPtsAndCol.O,specPtsAndCol.AO,
     specPtsAndCol.Oc,specPtsAndCol.Hc, // color
     specPtsAndCol.DA,null,null,TO,toolTipText+"AnimatedPoly",true,true,
           specPtsAndCol.PointArgs)
  );

    }
    else{
      // default eye: white, pupil, two fixed lid areas and two animated lids

      DynAnimScale ddd = new DynAnimScale(false);
      // One DynAnimScale and one CurvePolyData are shared by all six default children.
      CurvePolyData CUhere = new CurvePolyData();

      // Child 0 is the white of the eye; its outline is set right after it is added.
      Components.addElement(
       new FixedPoly(
          im,ca,VisCont,false,Groupid,CUhere,new ControlPoint(Org.x,Org.y),false,
          OutlineCol,Color.white,ddd,
          null,null,TO,toolTipText+"FixedPoly",true,true,null
                            ));

      // A diamond 100 wide and 60 tall around the origin: left tip (-50,0), top (0,-30), right tip
      // (50,0), bottom (0,30), repeating the first point to close it.
      Vector lineoutlinePoints = new Vector();
    lineoutlinePoints.addElement(new FixedPoint(-50,0));
      lineoutlinePoints.addElement(new FixedPoint(0,-30));
    lineoutlinePoints.addElement(new FixedPoint(50,0));
      lineoutlinePoints.addElement(new FixedPoint(0,30));
    lineoutlinePoints.addElement(new FixedPoint(-50,0));
      ((ComponentSuper) (Components.elementAt(0))).setOutlinePoints(lineoutlinePoints);

      // Child 1 is the pupil, a black ellipse whose origin control point is named "Pupil".
      Components.addElement(
     new FixedEllipse(im,ca,VisCont,false,Groupid,CUhere,new ControlPoint(Org.x,Org.y,"Pupil"),
                true,OutlineCol,Color.black,
                ddd,null,null,TO,toolTipText+"FixedEllipse",true,true,null));

      // Child 2 fills the space above the eye in pink.
      Components.addElement(
       new FixedPoly(im,ca,VisCont,false,Groupid,CUhere,new ControlPoint(Org.x,Org.y),false,
               OutlineCol,Color.pink,
               ddd, // always constant size
               null,null,TO,toolTipText+"FixedPoly",true,true,null
                            ));

      // area above the eye
      Vector outlinePoints = new Vector();
      // The outline runs out to a 110 by 45 box, from (-55,0) up to (-55,-45), across to (55,-45)
      // and down to (55,0), then back along the top edge of the white through (50,0), (0,-30),
      // (-50,0). The fill therefore covers the box minus the upper half of the eye.
      outlinePoints.addElement(new FixedPoint(-55,0));
      outlinePoints.addElement(new FixedPoint(-55,-45));
      outlinePoints.addElement(new FixedPoint(55,-45));
      outlinePoints.addElement(new FixedPoint(55,0));
      outlinePoints.addElement(new FixedPoint(50,0));
      outlinePoints.addElement(new FixedPoint(0,-30));
      outlinePoints.addElement(new FixedPoint(-50,0));
      outlinePoints.addElement(new FixedPoint(-55,0));
      ((ComponentSuper) (Components.elementAt(2))).setOutlinePoints(outlinePoints);

      Components.addElement(
      new FixedPoly(
          im,ca,VisCont,false,
          Groupid,CUhere,new ControlPoint(Org.x,Org.y),false,
          OutlineCol,Color.pink,
          ddd,null,null,TO,toolTipText+"FixedPoly",true,true,null
        )
      );
      // area below the eye
      Vector outlinePoints2 = new Vector();
      // Mirror image of the area above: same box with y flipped, returning along the bottom edge
      // of the white through (0,30).
      outlinePoints2.addElement(new FixedPoint(-55,0));
      outlinePoints2.addElement(new FixedPoint(-55,45));
      outlinePoints2.addElement(new FixedPoint(55,45));
      outlinePoints2.addElement(new FixedPoint(55,0));
      outlinePoints2.addElement(new FixedPoint(50,0));
      outlinePoints2.addElement(new FixedPoint(0,30));
      outlinePoints2.addElement(new FixedPoint(-50,0));
      outlinePoints2.addElement(new FixedPoint(-55,0));
     ((ComponentSuper) (Components.elementAt(3))).setOutlinePoints(outlinePoints2);

      // Child 4 is the upper lid.
      Components.addElement(      
       new AnimatedPoly(im,ca,VisCont,false,Groupid,CUhere,new ControlPoint(Org.x,Org.y),false,
                OutlineCol,Color.pink,
                ddd,null,null,TO,toolTipText+"AnimatedPoly",true,true
                            ,null));
      // upper lid, moved by the "t_?_lid" control point
      Vector outlinePoints3 = new Vector();
      // The lid lies between the fixed top edge through (0,-30) and the control point at (0,-20),
      // a 10 unit band at the centre; the larger that point's y, the more of the white the fill
      // covers.
      outlinePoints3.addElement(new FixedPoint(-50,0));
      outlinePoints3.addElement(new FixedPoint(0,-30));
      outlinePoints3.addElement(new FixedPoint(50,0));
      outlinePoints3.addElement(new ControlPoint(0,-20,"t_?_lid",false,true));
      outlinePoints3.addElement(new FixedPoint(-50,0));
     ((ComponentSuper) (Components.elementAt(4))).setOutlinePoints(outlinePoints3);

      Components.addElement(
      new AnimatedPoly(im,ca,VisCont,false,Groupid,CUhere,new ControlPoint(Org.x,Org.y),false,
                OutlineCol,Color.pink,
                ddd,null,null,TO,toolTipText+"AnimatedPoly",true,true
                            ,null));
      // lower lid, moved by the "b_?_lid" control point
      Vector outlinePoints4 = new Vector();
      // The lower lid mirrors the upper one: control point at (0,20) against the fixed bottom edge
      // through (0,30).
      outlinePoints4.addElement(new FixedPoint(-50,0));
      outlinePoints4.addElement(new ControlPoint(0,20,"b_?_lid",false,true));
      outlinePoints4.addElement(new FixedPoint(50,0));
      outlinePoints4.addElement(new FixedPoint(0,30));
      outlinePoints4.addElement(new FixedPoint(-50,0));
     ((ComponentSuper) (Components.elementAt(5))).setOutlinePoints(outlinePoints4);
    }

    // Runs only after every child has been added, so all six are linked to this composite.
    setCompositeParent();

    // Centring comes last, once every child's geometry is in place.
    CenterOrigin();
  }
}
