/*
 * An ellipse shape whose outline is a closed five-point box: the box can be rebuilt from a
 * pipe-separated argument list, dragged by a corner, and written back out in the same token
 * layout. The constructor parses the points into OutsidePolyPoints, the one control point at index
 * 2 is registered for coupling, and dragBox and processAnimArgs keep the box symmetric about Org
 * with point 0 mirroring the control point and point 4 closing the loop. saveAsString produces the
 * text record and saveAsScript writes it to a stream.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Vector;

class AnimatedEllipse extends FixedEllipse {
  //******************************************************************

  public AnimatedEllipse (Image im,  Canvas ca, VisibilityControl vc, 
		    boolean b, int pt_num, CurvePolyData cpd, ControlPoint cpt, 
		    boolean drag, Color ohc, Color hic, DynAnimScale  sc, SyncCounter scount, 
			AnimationCurves acs, ComponentThreadObjects cto,
			String nm, boolean bset, boolean filled,   Vector args) {
    
    // The superclass gets null arguments, so all outline points are added below; childClass
    // decides which type name saveAsString writes first.
    super(im, ca, vc, b, pt_num, cpd,cpt, drag, ohc, hic, sc, scount, acs, cto, nm, bset, filled,null);

    Closed= true;
    Filled=   filled;
    isAnimated= true;
    
    if ( Filled ) {
      childClass= "AnimatedFilledEllipse";;
    } else{
      childClass= "AnimatedNotFilledEllipse";
    }
    
    
    
    
    
    // Expected token order is a point count, then per point a tag, x and y; a control point adds
    // eight limit values, a label, hor and vert flags, two ids, two step sizes, an MPEG group and
    // an optional follower block.
    if ( args != null) {
      int  nargs,  argc;
      char oldchar[];
      int  fixed;
      ControlPoint cp;
      FixedPoint pt;
      nargs= Format.atoi((String) args.elementAt(0));

      if ( FaceEditor.UserLevel == 4 ) 
	 System.out.println("AnimatedEllipse Nargs: "+ nargs);
      
      argc= 1;
      int   incr=0;
      for ( int i=1; i<=nargs; i++) {
	oldchar=( (String) args.elementAt(argc++)).toCharArray();
	// Only the first character of the tag is checked, so a saved tag such as "c+" or "f-" parses
	// as 'c' or 'f'; the dialog does not stop parsing.
	if ( oldchar[0] != 'f' && oldchar[0] != 'c' ) {
	  ErrDialog ed= new ErrDialog(this, "AnimatedElipse: argument error no  f or c  before point coordinates", true);
	  ed.show();
	}

	// Any tag other than 'f' is read as a control point.
	fixed= oldchar[0] == 'f' ? 0 : 1;
	if ( fixed != 0 ) {
	  cp=  new ControlPoint( Format.atoi((String) args.elementAt(argc++)),
				 Format.atoi((String) args.elementAt(argc++)));
	  cp.setParent(this);

	  // Reads four (x, y) limit pairs, limit indexes 0 to 3.
	  for ( int j= 0; j<4; j++) {
            cp.setLimit( Format.atoi((String) args.elementAt(argc++)),
			 Format.atoi((String) args.elementAt(argc++)), j);
	  }
	  cp.setLabel((String) args.elementAt(argc++));
	  
	  // Any nonzero value turns horizontal motion on; the next token does the same for vertical.
	  incr= Format.atoi((String) args.elementAt(argc++)); 
	  if ( incr == 0 ) {
	    cp.hor= false;
	  } else {
	    cp.hor= true;
	  }
	  incr= Format.atoi((String) args.elementAt(argc++)); 
	  if ( incr == 0 ) {
	    cp.vert= false;
	  } else {
	    cp.vert= true;
	  }
	  cp.hor_id= Format.atoi((String) args.elementAt(argc++));
	  cp.vert_id= Format.atoi((String) args.elementAt(argc++));
	  cp.setStepSize(Format.atoi((String) args.elementAt(argc++)),
			 Format.atoi((String) args.elementAt(argc++)));
	  
          
	  cp.setMPEGGRP(Format.atoi((String) args.elementAt(argc++)));
	  // Coupling is registered on the canvas's CompObjs when there is no image, otherwise on the
	  // passed ComponentThreadObjects.
	  if ( Im == null ) {
	    ((FaceCanvas) Ca).CompObjs.addToCoupledIDs(cp);
	  } else {
	    cto.addToCoupledIDs(cp);
	  }
	  
	  // an optional "F" block lists the followers coupled to this point
	  if ( args.size() > argc  ) {
	    Vector ids=new Vector();
	    // After "F" come a count n and then 2n tokens, read as n pairs of ids; any other next
	    // token is left for the following point.
	    if ( ((String) args.elementAt(argc)).equals("F") ) {
	      argc++;
	      int nids=Format.atoi((String) args.elementAt(argc++));
	      System.out.println("AnimEll "+MyName+" Nids  "+nids);
	      for ( int k=0; k<nids; k++) {
		ids.addElement((String) args.elementAt(argc++));
		ids.addElement((String) args.elementAt(argc++));
	      }
	      if ( Im == null ) {
		((FaceCanvas) Ca).CompObjs.addToCoupledLeader(cp,ids);
	      } else {
		cto.addToCoupledLeader(cp,ids);
	      }
	    }
	  }
	  OutsidePolyPoints.addElement(cp);
	} else {
	  pt=  new FixedPoint( Format.atoi((String) args.elementAt(argc++)),
			       Format.atoi((String) args.elementAt(argc++)));
	  OutsidePolyPoints.addElement(pt);
	}
	// Tracks the number of tokens consumed so far, so after the loop the field holds the total.
	this.argc= argc;
	if ( FaceEditor.UserLevel == 4 )
	  System.out.println("AnimatedEllipse argc: "+argc);
      }
    } else {
      // Without arguments the box is 40 by 40 centred on the origin, with the control point at
      // index 2 and the last point repeating the first to close it.
      OutsidePolyPoints.addElement(new FixedPoint(-20,-20));
      OutsidePolyPoints.addElement(new FixedPoint( 20,-20));
      OutsidePolyPoints.addElement(new ControlPoint( 20, 20, CtrlPtName()));
      OutsidePolyPoints.addElement(new FixedPoint(-20, 20));
      OutsidePolyPoints.addElement(new FixedPoint(-20,-20));
    }
  }
  //******************************************************************

  public EditMenu  editMenu() {
    EditMenu em;
    // Entries 3 and 20 are enabled only for filled or dynamically animated ellipses; the rest are
    // always offered.
    BitSet bs= new BitSet();
    
    bs.set(28);
    bs.set(21);
    bs.set(23);
    bs.set(24);
    bs.set(15);
    bs.set(16);
    bs.set(19);
    bs.set(32);
    bs.set(17);
    bs.set(18);
    bs.set(1);

    if ( Filled ) bs.set(3);
    if ( isDynAnimated()) bs.set(20);
    
    bs.set(22);
    bs.set(29);
    
    em=  new EditMenu((FaceCanvas)Ca, bs,this);
    em.show();

    return em;
  }
   //******************************************************************
  


  protected void dragBox(Vector pts, Point pt, int action) {
    int x,y;
    ControlPoint cpt;
    int xold, yold;
    Vector vec;

    if ( FaceEditor.UserLevel == 4 )
      System.out.println("Animated Ellipse dragBox");
    x=pt.x;
    y=pt.y;
    // express the dragged corner relative to the origin
    switch (action) {
    // The sign flips make every corner yield the same half-size vector; with Org (100,100), action
    // 0 at (130,80) gives (30,-20), and action 2 at (70,120) also gives (30,-20).
    case 0: 
    case 4:
      x=    x-Org.x;
      y=    y-Org.y;
      break;
    case 2:
      x = -x + Org.x;
      y = -y + Org.y;
      break;
    case 1:
      x = -x + Org.x;
      y = y-Org.y;
      break;
    case 3:
      x = x-Org.x;
      y = -y+Org.y;
      break;
    }

    // Points 0, 1, 3 and 4 get new objects, giving corners (x,y), (-x,y), (-x,-y) and (x,-y), with
    // point 4 repeating point 0; pts must already hold five entries.
    FixedPoint npts=
      new FixedPoint(x, y);
    pts.setElementAt(npts,0);

    npts=
      new FixedPoint(-x, y);
    pts.setElementAt(npts,1);

    // The control point is updated in place rather than replaced, so its label, ids and coupling
    // stay attached.
    cpt= (ControlPoint) pts.elementAt(2);
    vec=cpt.getLimits();
    xold= cpt.x;
    yold= cpt.y;
    cpt.x= -x;
    cpt.y= -y;
    // Each limit moves by the same delta as the point, keeping its range relative; moving x from
    // 20 to 30 shifts a limit of 40 to 50.
    for ( int i=0; i<4; i++) {
      pt= (Point) vec.elementAt(i);
      cpt.setLimit(pt.x+cpt.x -xold, pt.y+cpt.y-yold, i);
    }
	
    npts=
      new FixedPoint(x,-y);
    pts.setElementAt(npts,3);

    npts=
      new FixedPoint(x,y);
    pts.setElementAt(npts,4);
  }
  //*****************************************************************

  public void  processAnimArgs(Hashtable hasht) {
    // After the superclass has moved the points, the box is rebuilt in place around the control
    // point at index 2.
    super.processAnimArgs(hasht);
    
    // Point 0 must be set first because points 1, 3 and 4 copy from it; control (20,20) gives
    // (-20,-20), (20,-20), (-20,20) and (-20,-20) again.
    int x= ((FixedPoint) OutsidePolyPoints.elementAt(2)).x;
    int y= ((FixedPoint) OutsidePolyPoints.elementAt(2)).y;

    ((FixedPoint) OutsidePolyPoints.elementAt(0)).x= -x;
    ((FixedPoint) OutsidePolyPoints.elementAt(0)).y= -y;

    ((FixedPoint) OutsidePolyPoints.elementAt(1)).x=  ((FixedPoint) OutsidePolyPoints.elementAt(2)).x;
    ((FixedPoint) OutsidePolyPoints.elementAt(1)).y=  ((FixedPoint) OutsidePolyPoints.elementAt(0)).y;

    ((FixedPoint) OutsidePolyPoints.elementAt(3)).x=  ((FixedPoint) OutsidePolyPoints.elementAt(0)).x;
    ((FixedPoint) OutsidePolyPoints.elementAt(3)).y=  ((FixedPoint) OutsidePolyPoints.elementAt(2)).y;

    ((FixedPoint) OutsidePolyPoints.elementAt(4)).x=  ((FixedPoint) OutsidePolyPoints.elementAt(0)).x;
    ((FixedPoint) OutsidePolyPoints.elementAt(4)).y=  ((FixedPoint) OutsidePolyPoints.elementAt(0)).y;
  }
  //***********************************************************

 
  
  public String saveAsString(String ostr){
    String str= ostr;
    Vector vec, vec2;
    ControlPoint cp;
    FixedPoint pt;
    Point lim;
    int npts = OutsidePolyPoints.size();
    int vel=0;

    vec2= new Vector();
    
    // Colors are packed as 0xRRGGBB, so red 255, green 128, blue 0 becomes 16744448.
    int bcol= (( OutlineColor.getRed() <<16) | ( OutlineColor.getGreen()<<8) | ( OutlineColor.getBlue()));
    int icol= (( HoleColor.getRed() <<16) | ( HoleColor.getGreen()<<8) | ( HoleColor.getBlue()));
    
    int itmp= animatedOrigin  ? 1 : 0;
    int bg=(( BeenSetToBackground )? 1 : 0);
    int dySc= ( isDynAnimated() == true) ? 1 : 0 ;
    int curve=(( isCurved() )? 1 : 0);
    int Npts= CuPoDat.Npts;
    
    // The record is ostr with pipe-separated fields appended, starting with the type name and the
    // Org control point.
    str =  (new String( ostr+childClass+"|"+
			Visibility.Vis+"|"+Visibility.id+"|"+
			Visibility.Label+"|"+Visibility.getMPEGGRP()+"|"+
			bg+"|"+Layer+"|"+curve+"|"+Npts+"|"+
			Org.x+"|"+
			Org.y));
    vec = Org.getLimits();
    
    for (int i=0;i<=3;i++) {
      lim= (Point) vec.elementAt(i);
      str +=  ("|"+lim.x+"|"
	       +lim.y);
    }
    
    str +=   ("|"+Org.getLabel());
    
    if ( Org.hor )
      str +=    ("|"+"1");
    else
      str +=    ("|"+"0");
    
    if ( Org.vert ) 
      str +=    ("|"+"1");
    else
      str +=    ("|"+"0");
    
    str +=    ("|"+Org.hor_id+"|"+Org.vert_id);;
    str += (("|")+Org.stepsz_x+"|"+Org.stepsz_y);
    str += (("|")+Org.getMPEGGRP());
    
    if ( Org.isLeader() ) {
      System.out.println (MyName+" Org is Leader");
      vec= Org.getFollowers();
      int nids= vec.size();
      if (nids >0 ) {
	str+=    ("|"+"F"+"|"+nids);
	for ( int k=0; k<nids; k++) {
	  cp=  (ControlPoint)vec.elementAt(k);
	  // A follower's id is written as 0 on an axis where that follower cannot move.
	  int hid=cp.hor  ? cp.hor_id : 0;
	  int vid=cp.vert  ? cp.vert_id : 0;
	  str+=    ("|"+hid+"|"+vid);
	}
      }
    }
	  
    // npts closes the header and tells a reader how many point blocks follow.
    str +=  ("|"+itmp+"|"+bcol+"|"+icol+"|"+
	     dySc+"|"+DyAnSc.Label+"|"+
	     DyAnSc.hor_id+"|"+
	     DyAnSc.vert_id+"|"+
	     DyAnSc.x_min+"|"+
	     DyAnSc.x_max+"|"+
	     DyAnSc.y_min+"|"+
	     DyAnSc.y_max+"|"+
	     DyAnSc.getMPEGGRP()+"|"+
	     DyAnSc.x_org+"|"+
	     DyAnSc.y_org+"|"+
	     npts);
	
	for ( int i=0; i<npts; i++) {
	  pt= (FixedPoint) OutsidePolyPoints.elementAt(i);
	  // The exact class name is compared, so only a plain ControlPoint gets the "c" tag and its
	  // extra fields.
	  if ( pt.getClass().getName().equals("ControlPoint") ) {
	    cp= (ControlPoint) pt;
	    str += ("|c");
	  } else {
	    cp= null;
	    str += ("|f");
	  }

    // The boundary mark is appended to the tag with no separator, as in "c+" or "f-".
    if ( pt.isBoundary())
      str += ("+");
    else
      str += ("-");
    
	  
	  // For control points the field order below matches the order the constructor reads.
	  str +=   ("|"+pt.x+"|"+pt.y);
	  if ( cp != null ) {
	    vec= cp.getLimits();
	    for (int j=0;j<=3;j++) {
	      lim= (Point) vec.elementAt(j);
	      str +=    ("|"+lim.x+"|"+lim.y);
	    }
	    str +=     ("|"+cp.getLabel());
	    if ( cp.hor)
	      str +=   ("|1");
	    else
	      str +=   ("|0");
	    
	    if ( cp.vert ) 
	      str +=   ("|1");
	    else
	      str +=   ("|0");
	    str +=   ("|"+cp.hor_id+"|"+cp.vert_id);
	    str +=(("|")+cp.stepsz_x
		   +"|"+cp.stepsz_y);
	    str +=    ("|"+cp.getMPEGGRP());
	    
	    if ( cp.isLeader() ) {
	      vec= cp.getFollowers();
	      int nids= vec.size();
	      if (nids >0 ) {
		str+=    ("|"+"F"+"|"+nids);
		for ( int k=0; k<nids; k++) {
		  cp=  (ControlPoint)vec.elementAt(k);
		  int hid=cp.hor  ? cp.hor_id : 0;
		  int vid=cp.vert  ? cp.vert_id : 0;
		  str+=    ("|"+hid+"|"+vid);
		}
	      }
	    }
	  }
	}
	
	
	if ( FaceEditor.UserLevel == 4) 
	  System.out.println("AnimatedEllipse"+str);
	
	return str;
      }
      //*******************************************************************
      
      
      
      public String saveAsScript(BufferedWriter out) {
	// The record is kept in Save_scr so the caller gets it even when no writer is given.
	Save_scr= new String();
	Save_scr=   saveAsString(Save_scr);
	
	// With a null writer nothing is written; on a write error a dialog is shown and the string is
	// still returned.
	if ( out != null) {
	  try {
	    if ( out != null )
	      out.write(Save_scr,0,Save_scr.length());
	    out.flush();
	  } catch (IOException e){
	    ErrDialog ed= new ErrDialog(this, "Band: saveAsScript: Write error", true);
	    ed.show();
	  }
	}
	
	return Save_scr;
      }
}
