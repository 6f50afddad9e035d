/*
 * Builds, saves, draws and edits an open polyline made of several branches. All points sit in one
 * flat vector, OutsidePolyPoints, and BranchDescriptions holds each branch's first index in
 * ascending order. The constructor parses a token vector into points and branches, and
 * saveAsString writes the point part back in the same token grammar, so the two must change
 * together. Drawing walks each branch from its start to the next start minus one, or to the last
 * point for the final branch. Branch edits keep those starts in step with point insertions and
 * removals. Closing a branch end makes two positions share one point object, which carries a share
 * count and an id.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

 
/**
 * Branch i covers OutsidePolyPoints from BranchDescriptions[i].BranchStart up to the next start
 * minus one. The constructor always adds a branch at index 0 first, so the description vector is
 * never empty, and several methods below rely on that.
 */
class Test extends FixedPoly {
		
	
	
	/**
	 * When p is null, a default of one fixed and one control point is made. Otherwise p[0] holds
	 * the point count N and each following group of tokens describes one point. Shared points are
	 * resolved only after all N points are read, so a copy may refer to an id that is registered
	 * later in the list.
	 */
	public Test(Image image,Canvas canvas,VisibilityControl visibility, boolean vis, int id,
 					CurvePolyData cupodat,ControlPoint startpoint, boolean ispt, Color curve_outline,
 					Color hole_color, DynAnimScale dynanimscale,
 					SyncCounter syncc,AnimationCurves curves,ComponentThreadObjects cmpthrdobjs,
 					 String leader, boolean editable, boolean filled, Vector p) {
 	super(image,canvas,visibility,vis,id,cupodat,startpoint,ispt, 
 				curve_outline, hole_color, dynanimscale,syncc,curves,
	cmpthrdobjs, leader, editable, filled, null);
	
	Closed=false;
	Filled=filled;
	isAnimated=true;

	childClass = "Test";
	// Field initializers run after super returns, so BranchDescriptions exists here. This first
	// branch starts at index 0 and is added whether or not p is given.
	setBranchBegin(0);
	if (p != null) {
		// N counts points, not tokens. i walks the token vector and is advanced by every read, so
		// each point consumes a variable number of tokens.
		int N = Format.atoi((String)p.elementAt(0));
		for (int i=0; i <= p.size() -1; i++) {
			System.out.println("Test arg "+i+" "+ (String)p.elementAt(i));
		}
		int i = 1;
		boolean next_coord_is_copy = false;
		// shared_put_id_at maps a shared-point id to the index its Id-tagged point got; isCopyOf
		// maps a placeholder index to the id it must share.
		Hashtable shared_put_id_at = new Hashtable();
		Hashtable isCopyOf = new Hashtable();
		
		boolean InBranch = false;
		for (int n = 1; n <= N; n++) {
			// An optional B before a point starts a new branch at the index that point is about to
			// take.
			if (((String)p.elementAt(i)).equals("B")) {
				InBranch = true;
				setBranchBegin(OutsidePolyPoints.size());
				i++;
			}
			// Cn followed by an id marks a shared point: a (0,0) placeholder is stored now and
			// replaced after the loop. If Cn comes right after B, the new branch is flagged closed
			// at its begin; otherwise the last branch is flagged closed at its end.
			if (((String)p.elementAt(i)).equals("Cn")) {
				if (InBranch){
					InBranch = false;
					((BranchDescription)BranchDescriptions.lastElement()).isBranchClosedAtBegin=true;
				}
				else{
					((BranchDescription)BranchDescriptions.lastElement()).isBranchClosedAtEnd=true;
				}
				i++;
			
				OutsidePolyPoints.addElement(new FixedPoint(0,0));
				int pointer_id = OutsidePolyPoints.size()-1;
				System.out.println("IsCopyOf put "+new Integer(pointer_id)+" "+new Integer(Format.atoi((String)p.elementAt(i))));
				isCopyOf.put(new Integer(pointer_id), new Integer(Format.atoi((String)p.elementAt(i++))));
				// argc records the token position after the last fully read point.
				argc = i;
			}
			else {
				InBranch = false;
				// The code token has two characters: f or c for a fixed or control point, then one
				// of + - & *, the same character saveAsString derives from the point's boundary
				// and shown state. A wrong character only shows a dialog, and parsing carries on.
				char[] code = ((String)p.elementAt(i++)).toCharArray();
				if (code[0] != 'f' && code[0] != 'c')
					new ErrDialog(this,"Test: argument error no  f or c  before point coordinates",true).show();
				boolean control_pt;
				if (code[0] == 'f')
					control_pt = false;
				else
					control_pt = true;
				if (code[1] != '+' && code[1] != '-' && code[1] != '&' && code[1] != '*')
					new ErrDialog(this,"AnimatedPoly: argument error no  +, - , & or *  after f or c  in point coordinate",true).show(); 
				// An optional Id k registers this point under id k at the index it will take, so
				// Cn k tokens anywhere in the list can share it.
				if (((String)p.elementAt(i)).equals("Id")) {
					i++;
					int put_id_at = OutsidePolyPoints.size();
					System.out.println("SharedFPorCPAtIndex put "+new Integer(Format.atoi((String)p.elementAt(i)))+" "+new Integer(put_id_at));
					shared_put_id_at.put(new Integer(Format.atoi((String)p.elementAt(i++))), new Integer(put_id_at));
				}
				if (control_pt) {
					// A control point reads, in order: x, y, four limit pairs, a label, hor and
					// vert flags (0 is false, anything else true), hor_id, vert_id, two step sizes
					// and an MPEG group. saveAsString writes the same order.
					Ctrl= new ControlPoint(Format.atoi((String)p.elementAt(i++)), Format.atoi((String)p.elementAt(i++)), code[1]);
					Ctrl.setParent(this);
					for (int pp=0; pp < 4; pp++) 
						Ctrl.setLimit(Format.atoi((String)p.elementAt(i++)), Format.atoi((String)p.elementAt(i++)), pp);
					Ctrl.setLabel((String)p.elementAt(i++));
					if (Format.atoi((String)p.elementAt(i++)) == 0) 
						Ctrl.hor = false;
					else 
						Ctrl.hor = true;
					if (Format.atoi((String)p.elementAt(i++)) == 0) 
						Ctrl.vert = false;
					else 
						Ctrl.vert = true;
					Ctrl.hor_id = Format.atoi((String)p.elementAt(i++));
					Ctrl.vert_id = Format.atoi((String)p.elementAt(i++));
					Ctrl.setStepSize(Format.atoi((String)p.elementAt(i++)), Format.atoi((String)p.elementAt(i++)));
					Ctrl.setMPEGGRP(Format.atoi((String)p.elementAt(i++)));
					OutsidePolyPoints.addElement(Ctrl);
					
					// The control point is registered with the canvas's component objects when Im
					// is null, and with CmpThrdObjs otherwise.
					if (Im == null) 
						((FaceCanvas)Ca).CompObjs.addToCoupledIDs(Ctrl);
					else
						CmpThrdObjs.addToCoupledIDs(Ctrl);
						
					
					// An optional F n, followed by n token pairs, lists followers for this control
					// point. The size check skips this read when the control point used up the
					// last tokens.
					if (p.size() > i ) {
						Vector followers = new Vector();
						if (((String)p.elementAt(i)).equals("F")) {
							i++;	
							int N_leaders = Format.atoi((String)p.elementAt(i++));
							for (int m=0; m < N_leaders; m++) {
								followers.addElement(p.elementAt(i++));
								followers.addElement(p.elementAt(i++));
							}	
							if (Im == null) 
								((FaceCanvas)Ca).CompObjs.addToCoupledLeader(Ctrl,followers);
							else
								CmpThrdObjs.addToCoupledLeader(Ctrl,followers);
						}
					}
				}
				else {
					// A fixed point reads only x and y; the code's second character is passed
					// along with them.
					OutsidePolyPoints.addElement(new FixedPoint(Format.atoi((String)p.elementAt(i++)),Format.atoi((String)p.elementAt(i++)),false,code[1]));
				}
				argc = i;
			}
			
		}
		
		// Each placeholder index is replaced by the very object stored at the index registered for
		// its id, so both positions move together, and that object's branch count is raised once
		// per copy. Example: an f+ point with Id 3 stored at index 4 and a Cn 3 at index 9 make
		// index 9 hold the object from index 4.
		Enumeration en = isCopyOf.keys();
	    while (en.hasMoreElements()) {
	    	Integer to = (Integer)en.nextElement();
	    	Integer from = (Integer)shared_put_id_at.get((Integer)isCopyOf.get(to));
	    	System.out.println(to+" is copy of "+from);
	    	OutsidePolyPoints.setElementAt(OutsidePolyPoints.elementAt(from), to);
	    	((FixedPoint)OutsidePolyPoints.elementAt(from)).incBranchCntAndSetId();
	    }
		
	}
	else {
		// The default shape is one segment in branch 0, from a fixed point at (0,0) to a control
		// point at (80,0).
		OutsidePolyPoints.addElement(new FixedPoint(0,0));

		OutsidePolyPoints.addElement(new ControlPoint(80,0,CtrlPtName()));
	}
}


/**
 * Sets the bits of the edit menu entries offered for this object. Bit 20 is added only while the
 * object is dynamically animated. The menu is shown before it is returned.
 */
public EditMenu editMenu() { 
    // menu entries enabled for this object
    BitSet mask = new BitSet();
    mask.set(28);
    mask.set(26);
    mask.set(21);
    mask.set(23);
    mask.set(24);
    mask.set(6);
    mask.set(7);
    mask.set(8);
    mask.set(9);
    mask.set(11);
    mask.set(12);
    mask.set(13);
    mask.set(14);
    mask.set(16);
    mask.set(19);
    mask.set(32);
    mask.set(17);
    mask.set(18);
    mask.set(33);
    mask.set(34);
    mask.set(35);
    mask.set(36);
    mask.set(1);
    mask.set(31);
    if (isDynAnimated())
    	mask.set(20);
  	mask.set(22);
  	mask.set(29);
    EditMenu EM=new EditMenu((FaceCanvas)Ca,mask,this);
    EM.show();
    return EM;
}
    
  
/**
 * Serializes the object into one line of fields separated by '|', starting with space. The header
 * fields and the origin control point come first, then the colors and the dynamic-animation scale,
 * then the point count N and each point. The point part uses the tokens the constructor reads: B
 * before every branch start, and Cn id for a shared point at a closed branch end. Every other
 * point gets c or f with a state character, an optional Id id, its coordinates and, for a control
 * point, its control fields.
 */
public String saveAsString(String space){ 
	int N = OutsidePolyPoints.size();
	int RegionType = 0;
	
	Vector leader = new Vector();
	// Colors are packed as red<<16 | green<<8 | blue; for example (255,128,0) gives 16711680 +
	// 32768 + 0 = 16744448.
	int Color = (OutlineColor.getRed() << 16) | (OutlineColor.getGreen() << 8) |OutlineColor.getBlue();
	int HoleC = (HoleColor.getRed() << 16) | (HoleColor.getGreen() << 8) |HoleColor.getBlue();
	int isDynAnimated=0;
	int curve=0;
	RegionType = 0;
	int a=0; if (animatedOrigin) a=1;
	int b=0; if (BeenSetToBackground) b=1;
	if (isDynAnimated()) isDynAnimated=1;
	if (isCurved()) curve=1;
	String scr= space+
				childClass+"|"+Visibility.Vis+"|"+Visibility.id+"|"+Visibility.Label+"|"+Visibility.getMPEGGRP()+"|"+
				b+"|"+Layer+"|"+curve+"|"+CuPoDat.Npts+"|"+
				Org.x+"|"+Org.y;
	// The origin's four limit pairs, label, flags, ids, step sizes and group are written in the
	// same order a control point uses below.
	Vector lims = Org.getLimits();
	for (int ln=0; ln <= 3; ln++)
		scr=scr+"|"+((Point)lims.elementAt(ln)).x+"|"+((Point)lims.elementAt(ln)).y;
	scr=scr+"|"+Org.getLabel();		
	if (Org.hor) scr=scr+"|1";
		else scr=scr+"|0";
	if (Org.vert) scr=scr+"|1";
		else scr=scr+"|0";
	scr=scr+"|"+Org.hor_id+"|"+Org.vert_id+"|"+Org.stepsz_x+"|"+Org.stepsz_y+"|"+Org.getMPEGGRP();
	// Followers are written as F, their count, then one pair per follower: hor_id if its hor flag
	// is set, else 0, and the same rule for vert_id.
	if (Org.isLeader()) {
		System.out.println(MyName+" Org is Leader");
		leader = Org.getFollowers();
		int length_leader = leader.size();
		if (length_leader > 0) {
			scr=scr+"|"+"F"+"|"+length_leader;
			for (int l=0; l < length_leader; l++) {
				ControlPoint lead = (ControlPoint)leader.elementAt(l);
				int hori;
				if (lead.hor)
					hori = lead.hor_id;
				else
					hori = 0;
				int vert;
				if (lead.vert)
					vert = lead.vert_id;
				else
					vert = 0;
				scr=scr+"|"+hori+"|"+vert;
			}
		}
	}
	scr=scr+"|"+a+"|"+Color+"|"+HoleC+"|"+isDynAnimated+"|"+DyAnSc.Label+"|"+DyAnSc.hor_id+"|"+DyAnSc.vert_id+"|"+DyAnSc.x_min+"|"+DyAnSc.x_max+"|"+
			DyAnSc.y_min+"|"+DyAnSc.y_max+"|"+DyAnSc.getMPEGGRP()+"|"+DyAnSc.x_org+"|"+DyAnSc.y_org+
			"|"+N;
	
	int N_branches = BranchDescriptions.size();
	
	// isBranchBegin is true for index 0, so the first point is always preceded by B.
	for (int j=0; j < N; j++) {
		if (isBranchBegin(j)) 
			scr=scr+"|B";
		FixedPoint p = (FixedPoint)OutsidePolyPoints.elementAt(j);
		// A shared point at a closed branch begin or end is written only as its id. The parser
		// rebuilds it as a copy of the point tagged with that id.
		if (p.branchCnt > 0 && (isBeginOfClosedBranch(j) || isEndOfClosedBranch(j))) {
				scr=scr+"|Cn|"+p.idForBranch;	
		}
		else {
			boolean ctrl = false;
			// Control points are detected by their exact runtime class name, so a subclass of
			// ControlPoint is written as a fixed point.
			if (p.getClass().getName().equals("ControlPoint")){
				ctrl = true;  
			}
			if (ctrl) scr=scr+"|c";
			else {
				scr=scr+"|f";
			}
			
			// State character: boundary and shown gives +, boundary and hidden gives &, not
			// boundary and shown gives -, and neither gives *.
			if (p.isBoundary()) 
				if (p.isShown())
					scr=scr+"+";
				else
					scr=scr+"&";
			else 
				if (p.isShown())
					scr=scr+"-";
				else
					scr=scr+"*";
			// A shared point that is not at a closed branch end carries Id, so that Cn tokens
			// elsewhere can refer to it.
			if (p.branchCnt > 0 && ! isBeginOfClosedBranch(j) && ! isEndOfClosedBranch(j)){
				scr=scr+"|"+"Id"+"|"+p.idForBranch;	
			}
			scr=scr+"|"+p.x+"|"+p.y;
			if (ctrl) {
				Vector lims2 = ((ControlPoint)p).getLimits();
				for (int lnn=0; lnn <= 3; lnn++)
					scr=scr+"|"+((Point)lims2.elementAt(lnn)).x+"|"+((Point)lims2.elementAt(lnn)).y;
				scr=scr+"|"+((ControlPoint)p).getLabel();		
				if (((ControlPoint)p).hor) scr=scr+"|1";
					else scr=scr+"|0";
				if (((ControlPoint)p).vert) scr=scr+"|1";
					else scr=scr+"|0";
				scr=scr+"|"+((ControlPoint)p).hor_id+"|"+((ControlPoint)p).vert_id+"|"+((ControlPoint)p).stepsz_x+"|"+((ControlPoint)p).stepsz_y+"|"+
						((ControlPoint)p).getMPEGGRP();
				
				if (((ControlPoint)p).isLeader()) {
					leader = ((ControlPoint)p).getFollowers();
					int length_leader = leader.size();
					if (length_leader > 0) {
						scr=scr+"|"+"F"+"|"+length_leader;
						for (int l=0; l < length_leader; l++) {
							ControlPoint lead = (ControlPoint)leader.elementAt(l);
							int hori;
							if (lead.hor)
								hori = lead.hor_id;
							else
								hori = 0;
							int vert;
							if (lead.vert)
								vert = lead.vert_id;
							else
								vert = 0;
							scr=scr+"|"+hori+"|"+vert;
						}
					}
				}
			}
		}
	}	
	if (FaceEditor.UserLevel == 4) 
		System.out.println("AnimatedPoly "+scr);
	
	return scr;
}

/**
 * Builds the line with an empty prefix and keeps it in Save_scr. It is written and flushed to out
 * when out is given. The string is returned even when out is null or the write fails; a failed
 * write shows a dialog.
 */
public String saveAsScript(BufferedWriter out) {
	Save_scr = new String();
	Save_scr = saveAsString(Save_scr);
	if (out != null) {
		try {
			out.write(Save_scr, 0, Save_scr.length());
			out.flush();
		}
		catch (IOException e) {
			new ErrDialog(this,"Band: saveAsScript: Write error",true).show();
		}
	}
	return Save_scr;
}
	

/**
 * Marks the object as changed and calls DISPOSE on any existing CPCP before opening the editor for
 * code what. Codes not handled here go to PE.EditInit.
 */
public void EditInit(int what) {
	changed_in_editor=true;
	if (CPCP != null) CPCP.DISPOSE();
	if(what == 1) {
		ClPi = new ColorPicker(((FaceCanvas)Ca).EditorParent,this);
		ClPi.show();
	}			
	else if (what == 18) {
		MP = new MPEGGROUPSpecifier(this,((FaceCanvas)Ca).EditorParent);
		MP.show();
	}
	else if (what == 20) {
		DyAnSpec = new DynAnimScaleSpecifier(this,DyAnSc);
		DyAnSpec.show();
	}
	else if (what == 26){
		CurvePolySpec = new CurvePolySpecifier(this, CuPoDat);
		CurvePolySpec.show();
	}
	else if (what == 28){
		Vc = new VisibilitySpecifier(this);
		Vc.show();
	}
	else if (what == 32) {
		CPCP = new ControlPointCoupler();
	}
	else PE.EditInit(this,what,false);
} 	
/**
 * Draws the shown runs of every branch, offset by OrgCopy, after drawsuper. On screen the target
 * is Im, and nothing is drawn when the object is invisible; otherwise the target is the canvas
 * buffer.
 */
protected void draw(boolean ON_SCREEN) {
	if (ON_SCREEN && inVisible()) return;
	drawsuper(ON_SCREEN);
	Graphics g;
	if (ON_SCREEN) 
		g = Im.getGraphics();
	else
		g = ((FaceCanvas)Ca).BufferIm.getGraphics();
	g.setColor(OutlineColor);
	int left_endpoint=-1;
	int right_endpoint=-1;
	// Starting at -1 adds a range from 0 to the first start minus one. Since branch 0 starts at 0,
	// that range is empty (R_EP = -1), and the loop then covers each branch in turn.
	for (int i=-1; i < BranchDescriptions.size(); i++) {	
		int L_EP = 0;
		if (i != -1) 
			L_EP = ((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart;

		int R_EP;
		if ( i < BranchDescriptions.size()-1 )
			R_EP = ((BranchDescription)BranchDescriptions.elementAt(i+1)).BranchStart-1 ;
		else
			R_EP =	PointsToDraw.size() -1  ;
		boolean poly_started=false;
		// draw each run of shown points as one polyline
		for (int j=L_EP; j <= R_EP; j++) {			
			// A run starts at the first shown point. It ends at the next hidden point, which is
			// included as its last vertex, or at the branch's last point if that point is shown.
			// Example: shown flags T,T,F,T,T over indices 0..4 draw points 0..2 as one polyline
			// and 3..4 as another.
			if (! poly_started) {
				if (((FixedPoint)PointsToDraw.elementAt(j)).isShown()) {
					poly_started=true;
					left_endpoint=j;
				}
			}
			else if (! ((FixedPoint)PointsToDraw.elementAt(j)).isShown() ||
			( j==R_EP  && ((FixedPoint)PointsToDraw.elementAt(R_EP)).isShown()) ){
				right_endpoint = j;
				g.drawPolyline(createXpts(OrgCopy, PointsToDraw, left_endpoint, right_endpoint), 
				createYpts(OrgCopy, PointsToDraw, left_endpoint, right_endpoint), right_endpoint-left_endpoint+1);
				poly_started=false;
			}
		}
		
	}
	g.dispose();
}

/**
 * Draws the outline into the canvas buffer. With ADD it uses the inverse of HoleColor, also stored
 * as StippleColor, and adds stipples or dots. For a curve, the points are first recomputed into
 * CurvePoints, so PointsToDraw holds the curve samples rather than the control polygon.
 */
public void drawOutline(boolean ADD) {
	if (CuPoDat.CurveOrPoly) {
		calcPointsOnCurve();
		PointsToDraw = CurvePoints;
	}
	else
		PointsToDraw = OutsidePolyPoints;
    int length = PointsToDraw.size();  
    if (length == 0) {
    	return;
    }   
    if (Ca == null) {
		new ErrDialog(this,"ComponentSuper drawOutline called while noCanvas opened, Objectname: "+MyName,true).show();
	}
	Graphics g = ((FaceCanvas)Ca).BufferIm.getGraphics();
	Color INV_GRCOL;
	if (ADD) {
		// Each channel is complemented and masked to 0..255; for example a hole color of (255,0,0)
		// gives (0,255,255).
		INV_GRCOL = new Color((~ HoleColor.getRed()) & 0xff, (~ HoleColor.getGreen()) & 0xff, (~ HoleColor.getBlue()) & 0xff);
		StippleColor = INV_GRCOL;
		g.setColor(INV_GRCOL);
	}
	else g.setColor(OutlineColor);
	
	OrgShifted = (ControlPoint)Org.clone();
	OrgShifted.x = Org.x+1;	OrgShifted.y = Org.y+1;
	int padding=0;
	int left_endpoint=-1;
	int right_endpoint=-1;
	for (int i=-1; i < BranchDescriptions.size(); i++) {	
		int L_EP = 0;
		if (i != -1) 
			L_EP = ((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart;

		int R_EP;	
		if ( i < BranchDescriptions.size()-1 )
			R_EP = ((BranchDescription)BranchDescriptions.elementAt(i+1)).BranchStart-1 ;
		else
			R_EP =	PointsToDraw.size()-1  ;
		// The whole branch polyline, hidden points included, is drawn once per point in the range,
		// each time with the same arguments.
		for (int k=L_EP; k <= R_EP; k++){
			g.drawPolyline(createXpts(Org, PointsToDraw, L_EP, R_EP), 
			createYpts(Org, PointsToDraw, L_EP, R_EP), R_EP-L_EP+1);
		}	
		boolean poly_started=false;
		// thicken each run of shown points by drawing it shifted around the origin
		for (int j=L_EP; j <= R_EP; j++) {
			if (! poly_started) {
				if (((FixedPoint)PointsToDraw.elementAt(j)).isShown()) {
					poly_started=true;
					left_endpoint=j;
				}
			}
			else if (! ((FixedPoint)PointsToDraw.elementAt(j)).isShown() ||
			( j==R_EP  && ((FixedPoint)PointsToDraw.elementAt(R_EP)).isShown()) ){
				right_endpoint = j;
				// Following the increments below, the four passes offset the run from Org by
				// (1,1), (2,2), (1,0) and (2,-1).
				OrgShifted.x = Org.x+1; OrgShifted.y = Org.y+1;	
				g.drawPolyline(createXpts(OrgShifted, PointsToDraw, left_endpoint, right_endpoint), 
				createYpts(OrgShifted, PointsToDraw, left_endpoint, right_endpoint), right_endpoint-left_endpoint+1);
				OrgShifted.x = OrgShifted.x+1; OrgShifted.y = OrgShifted.y+1;
				g.drawPolyline(createXpts(OrgShifted, PointsToDraw, left_endpoint, right_endpoint), 
				createYpts(OrgShifted, PointsToDraw, left_endpoint, right_endpoint), right_endpoint-left_endpoint+1);
				OrgShifted.x = OrgShifted.x-1; OrgShifted.y = OrgShifted.y-2;
				g.drawPolyline(createXpts(OrgShifted, PointsToDraw, left_endpoint, right_endpoint), 
				createYpts(OrgShifted, PointsToDraw, left_endpoint, right_endpoint), right_endpoint-left_endpoint+1);
				OrgShifted.x = OrgShifted.x+1; OrgShifted.y = OrgShifted.y-1;
				g.drawPolyline(createXpts(OrgShifted, PointsToDraw, left_endpoint, right_endpoint), 
				createYpts(OrgShifted, PointsToDraw, left_endpoint, right_endpoint), right_endpoint-left_endpoint+1);
				poly_started=false;
			}
		}
		// For a polygon, every segment of the branch is stippled. For a curve, a sample gets a dot
		// only once it is more than 15 pixels from the last dotted sample. Counting starts from
		// the branch's first sample, which itself gets no dot.
		if (ADD) {
			int Xdrawn = ((Point)PointsToDraw.elementAt(L_EP)).x;
			int Ydrawn = ((Point)PointsToDraw.elementAt(L_EP)).y;		
			for (int k=L_EP; k < R_EP; k++) {
				if (! CuPoDat.CurveOrPoly) drawLineStipple((Point)PointsToDraw.elementAt(k), (Point)PointsToDraw.elementAt(k+1));	
				else {  
					int Xnew = ((Point)PointsToDraw.elementAt(k+1)).x;
					int Ynew = ((Point)PointsToDraw.elementAt(k+1)).y;
					// Example: last dot at (0,0) and next sample at (12,9) give d = sqrt(144 + 81)
					// = 15, which is not more than 15, so no dot is drawn yet.
					float d = (float)Math.sqrt((Xnew-Xdrawn)*(Xnew-Xdrawn) + (Ynew-Ydrawn)*(Ynew-Ydrawn));
					if (d > 15) {
						drawDot(g,Xnew + Org.x, Ynew + Org.y);
						Xdrawn = Xnew;
						Ydrawn = Ynew;
					}
				}
			}
		}
		
	}
	g.dispose();
}

	/**
	 * Appends a branch description. Callers must add starts in ascending order, because every
	 * range lookup pairs element i with element i+1.
	 */
	public void setBranchBegin(int index) {
		BranchDescriptions.addElement(new BranchDescription(index));
	}
	
	/**
	 * Call after inserting a point at index at: every start at or after at moves up by one, so a
	 * point inserted at a branch start joins the end of the preceding branch.
	 */
	public void addCPorFPtoBranch(int at) {
		int N_centers = BranchDescriptions.size();
		for (int i=0; i < N_centers; i++) {
			if (((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart >= at)
				((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart++;
		}
	}
	
	/**
	 * Same as above, but only starts strictly after at move, so a point inserted at a branch's
	 * start index becomes that branch's new first point.
	 */
	public void addCPorFPtoBranchBegin(int at) {
		int N = BranchDescriptions.size();
		for (int i=0; i < N ; i++) {
			if ( ((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart > at ) {
					 ((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart++;
			}
		}
	}

	/**
	 * Call after removing the point at index at: later starts move down by one. Example: starts
	 * [0,5,9] become [0,4,8] when index 3 is removed. Removing index 5 leaves start 5 in place, so
	 * the branch's next point becomes its start.
	 */
	public void deleteCPorFPfromBranch(int at) {
		int  N = BranchDescriptions.size();
		for (int i=0; i < N ; i++) {
			if (((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart > at)
				((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart--;
		}
	}			

	/**
	 * True for the first and last point, for any start of branch 1 or later, and for the point
	 * just before such a start, which is the last point of the previous branch. Branch 0 is
	 * skipped because its start, 0, is covered by the first test.
	 */
	public boolean isBranchBeginOrEnd(int at){
		if (at == OutsidePolyPoints.size() -1 ||  at == 0 ) {
			System.out.println("isBranchBeginOrEnd:  "+at+" "+ true);
			return true;
		}
		int N = BranchDescriptions.size();
		for (int i=1; i < N ; i++) {
			if ( ( ((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart == at ) ||
				( ((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart - 1 == at)) {
				System.out.println("isBranchBeginOrEnd:  "+at+" "+ true);
				return true;
			}
		}
		System.out.println("isBranchBeginOrEnd:  "+at+" "+ false);
		return false;
	}
	
	
	/**
	 * True for index 0 and for the start of any branch from 1 on.
	 */
	public boolean isBranchBegin(int at){
		if ( at == 0 ){
			System.out.println("isBranchBegin: index "+at+" "+ true);
		return true;
		}
		int N = BranchDescriptions.size();
		for (int i=1; i < N ; i++) {
			if ( ((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart == at ) {
				System.out.println("isBranchBegin:  "+at+" "+ true);
		return true;
	}
		}
		System.out.println("isBranchBegin:  "+at+" "+ false);
		return false;
	}	
	
	/**
	 * Returns the branch found by the last vertexIsEndOfBranch call, or -1 when none was found or
	 * after detachConnectedBranches cleared it.
	 */
	public int getBranchIndex() {
		return branch_index;
	}
	
	/**
	 * Uses the branch_index left by a preceding vertexIsEndOfBranch call, so that call must come
	 * first. AtBegin picks which closed flag is set, and the point at index at has its branch
	 * count raised.
	 */
	public void closeBranch(boolean AtBegin, int at) {
		
		int  N = BranchDescriptions.size();
		if (AtBegin)
			((BranchDescription)BranchDescriptions.elementAt(branch_index)).isBranchClosedAtBegin=true;
		else {
			((BranchDescription)BranchDescriptions.elementAt(branch_index)).isBranchClosedAtEnd=true; 
		}
		
		((FixedPoint)OutsidePolyPoints.elementAt(at)).incBranchCntAndSetId();
		System.out.println("closeBranch branch: "+branch_index+" closed"+(AtBegin ? " begin " :  " end "));
	}

	/**
	 * Returns the number of segments in the branch holding point_index. l becomes the largest
	 * start not above point_index, and N the smallest start above it, or the point count. Example:
	 * starts [0,5,9] with 12 points: point 6 gives l=5, N=9 and 3 segments; point 10 gives l=9,
	 * N=12 and 2.
	 */
	public int branchLength(int point_index) {
		int l=0; 
		int N = OutsidePolyPoints.size(); 
		int Nb = BranchDescriptions.size();
		for (int i=0; i < Nb; i++) {
			if (((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart == point_index) 
					l = point_index; 
			else if (((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart < point_index) {
				if (l < ((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart)  
					l = ((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart;
			}
			else {
					if ( ((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart > point_index)
						if (N > ((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart)  
							N = ((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart;
			}  
		}
		return N-l-1;
	}
	
	/**
	 * True only if a branch starts exactly at at and is flagged closed at its begin.
	 */
	public boolean isBeginOfClosedBranch(int at) {
		int Nb = BranchDescriptions.size();
		for (int i=0; i < Nb; i++) {	
			if (((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart == at && ((BranchDescription)BranchDescriptions.elementAt(i)).isBranchClosedAtBegin ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The end of branch i-1 is the point just before branch i's start, and the last branch ends at
	 * the final point. This assumes at least one branch exists, which the constructor provides.
	 */
	public boolean isEndOfClosedBranch(int at) {
		int Nb = BranchDescriptions.size();
		for (int i=1; i < Nb; i++) {	
			if ( ((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart - 1 == at && 
			((BranchDescription)BranchDescriptions.elementAt(i-1)).isBranchClosedAtEnd) {
			
				return true;
			}
		}
		if ( OutsidePolyPoints.size() - 1 == at && 
			((BranchDescription)BranchDescriptions.elementAt(Nb-1)).isBranchClosedAtEnd) 
				return true;
		return false;
	}
	
	/**
	 * branch_index, begin and end are scratch results of vertexIsEndOfBranch, read afterwards by
	 * closeBranch, openBranch and getBranchIndex.
	 */
	private int branch_index = -1;
	private boolean begin = false;
	private boolean end = false;
	
/**
 * index_of_clicked_point is treated as the first point of a clicked segment whose other point is
 * index+1. Returns the index of the branch end touching that segment and sets branch_index with
 * begin or end. Returns -1 when the segment touches no branch end, or when the end's closed state
 * does not match only_if_closed.
 */
public int vertexIsEndOfBranch(int index_of_clicked_point, int x, int y, boolean only_if_closed) {	
	boolean ambiguous = false;
	int N = BranchDescriptions.size();
	int deb_ofbr = -1;
	begin = false; end = false;
	this.branch_index = -1;	
	int b;
	// Three cases are checked per branch, in order. If the segment starts a branch, the begin end
	// is at its start. If a branch starts two points later, the segment is the last of the
	// preceding branch and the end is at start-1. If the segment is the final one of the last
	// branch, the end is the last point.
	for (b=0; b < N; b++) {
		if ( ((BranchDescription)BranchDescriptions.elementAt(b)).BranchStart == index_of_clicked_point ) {
			branch_index = b;
			// If the branch has one segment, both of its points are ends, so the choice is left to
			// the click position below.
			if (branchLength(index_of_clicked_point) == 1) {
				ambiguous = true;
				System.out.println( "endOfBranch index: "+index_of_clicked_point+" N "+N+" " + "Branch i "+b+" "+ "ambig1 = true" );
			}
			else {
				begin = true;
				deb_ofbr = ((BranchDescription)BranchDescriptions.elementAt(b)).BranchStart;
				System.out.println( "endOfBranch index: "+index_of_clicked_point+" N "+N+" " + "Branch i "+b+" "+ "case 1: endPoint "+deb_ofbr );				
			}
			break;
		}
		else if ( ((BranchDescription)BranchDescriptions.elementAt(b)).BranchStart == index_of_clicked_point + 2 ) {
			if (b > 0) 
					branch_index = b-1;	
			if (branchLength(index_of_clicked_point) == 1) {
				ambiguous = true;
				System.out.println( "endOfBranch index: "+index_of_clicked_point+" N "+N+" " + "Branch i "+b+" "+ "ambig2 = true" );				
			}
			else {			
				end = true; 
				deb_ofbr = ((BranchDescription)BranchDescriptions.elementAt(b)).BranchStart - 1;
				System.out.println( "endOfBranch index: "+index_of_clicked_point+" N "+N+" " + "Branch i "+b+" "+ "case 2: endPoint "+deb_ofbr );				

			}
			break;
		}
		else if ( b == N - 1 && index_of_clicked_point == OutsidePolyPoints.size()-2) {
			branch_index = b;
			if (branchLength(index_of_clicked_point) == 1) {
				ambiguous = true;
				System.out.println( "endOfBranch index: "+index_of_clicked_point+" N "+N+" " + "Branch i "+b+" "+ "ambig3 = true" );
			}
			else {
				end = true;
				deb_ofbr = OutsidePolyPoints.size() -1;
				System.out.println( "endOfBranch index: "+index_of_clicked_point+" N "+N+" " + "Branch i "+b+" "+ "case 3: endPoint "+deb_ofbr );
			}
			break;
		}	
	}
	if (ambiguous) {
		// branch of a single segment: pick the end nearest to the clicked position
		int Xaccent2 = x-Org.x;
		int Yaccent2 = y-Org.y;
		int Xaccent = ((Point)OutsidePolyPoints.elementAt(index_of_clicked_point)).x;
		int Yaccent = ((Point)OutsidePolyPoints.elementAt(index_of_clicked_point)).y;
		int Xnext = ((Point)OutsidePolyPoints.elementAt(index_of_clicked_point + 1)).x;
		int Ynext = ((Point)OutsidePolyPoints.elementAt(index_of_clicked_point + 1)).y;
		if ( (Xaccent-Xaccent2)*(Xaccent-Xaccent2) + (Yaccent-Yaccent2)*(Yaccent-Yaccent2)  <  (Xnext-Xaccent2)*(Xnext-Xaccent2) +  (Ynext-Yaccent2)*(Ynext-Yaccent2) ) {
			begin = true; 
			deb_ofbr = index_of_clicked_point;
		}
		else {
			end = true; 
			deb_ofbr = index_of_clicked_point + 1;
		}
	}
	if (branch_index > -1) {
		// With only_if_closed the chosen end must be closed; otherwise it must be open. Any other
		// outcome falls through to return -1.
		if (only_if_closed) {
			if ( begin && ((BranchDescription)BranchDescriptions.elementAt(branch_index)).isBranchClosedAtBegin ||
			end && ((BranchDescription)BranchDescriptions.elementAt(branch_index)).isBranchClosedAtEnd){
				System.out.println( "endOfBranch index: "+index_of_clicked_point+" N "+N+" " + "Branch i "+b+" "+ "isClosed succes" );				
				return deb_ofbr;
		}
		else
			System.out.println( "endOfBranch index: "+index_of_clicked_point+" N "+N+" " + "Branch i "+b+" "+ "isClosed failure" );
		}
		else {
			if ( begin && ((BranchDescription)BranchDescriptions.elementAt(branch_index)).isBranchClosedAtBegin == false ||
			end && ((BranchDescription)BranchDescriptions.elementAt(branch_index)).isBranchClosedAtEnd == false )
				return deb_ofbr;
		}
	}

	System.out.println( "endOfBranch index: "+index_of_clicked_point+" N "+N+" " + "failed" );	
	return -1;
}

/**
 * Reopens a closed branch end at the clicked segment. It clears the flag, lowers the shared
 * point's count, removes this position's reference and shifts later starts. The click position
 * (0,0) is passed, so for a one-segment branch the end nearer to (-Org.x, -Org.y) in point
 * coordinates is picked.
 */
public void openBranch(int index_of_clicked_point) {
	int index = -1;
	index = vertexIsEndOfBranch( index_of_clicked_point, 0, 0, true);

	System.out.println("openBr endPoint "+index +" branch_index "+branch_index);	
	if (index != -1 ) {
		if (begin)
			((BranchDescription)BranchDescriptions.elementAt(branch_index)).isBranchClosedAtBegin=false;
		else 
			((BranchDescription)BranchDescriptions.elementAt(branch_index)).isBranchClosedAtEnd=false;
		((FixedPoint)OutsidePolyPoints.elementAt(index)).decBranchCnt();
		OutsidePolyPoints.removeElementAt(index);
		deleteCPorFPfromBranch(index);
	}   									
}

/**
 * Before the point at index is removed, every other branch whose first or last point has the same
 * positive idForBranch is marked open at that end. The point's count is lowered once per match.
 * Matching is by id, not by object identity. Also clears branch_index, begin and end.
 */
public void detachConnectedBranches(int index, int parent_branch) {
	FixedPoint begin_of_branch = null, end_of_branch = null;
	FixedPoint deleted_point = (FixedPoint)OutsidePolyPoints.elementAt(index);
	begin = false; 
	end = false;
	this.branch_index = -1;	
	int Nbranches = BranchDescriptions.size();
	System.out.println("detach index "+index+" parent_branch "+parent_branch);
	int i;
	for (i=0; i < Nbranches; i++) {
		if ( i != parent_branch ) {
			begin_of_branch = ((FixedPoint)OutsidePolyPoints.elementAt( ( (BranchDescription)BranchDescriptions.elementAt(i) ).BranchStart));
			if (i < Nbranches - 1)   
				end_of_branch = ((FixedPoint)OutsidePolyPoints.elementAt( ( (BranchDescription)BranchDescriptions.elementAt(i + 1) ).BranchStart - 1));
			else 
				end_of_branch = ((FixedPoint)OutsidePolyPoints.lastElement()) ;
				
			if (begin_of_branch.idForBranch == deleted_point.idForBranch && deleted_point.idForBranch > 0){
				System.out.println("begin of "+i+" detached");
				((BranchDescription)BranchDescriptions.elementAt(i)).isBranchClosedAtBegin=false;
				deleted_point.decBranchCnt();
			}
			if (end_of_branch.idForBranch == deleted_point.idForBranch && deleted_point.idForBranch > 0){
				System.out.println("end of "+i+"  detached");
				((BranchDescription)BranchDescriptions.elementAt(i)).isBranchClosedAtEnd=false;
				deleted_point.decBranchCnt();
			}
		}
	}
}

/**
 * Finds the branch holding index: the one starting exactly there, else the one before the first
 * start beyond index, else the last branch. It then removes that branch with its points. Branch 0
 * is never deleted, because only branch_index > 0 passes.
 */
public void deleteBranch(int index) {
	System.out.println("deleteBranch");
	int index_of_Center=-1;
	// This local shadows the field, so the field keeps its value.
	int branch_index = -1;
	int Nseg = -1;
	int N = BranchDescriptions.size();
	for (int i=0; i < N; i++) {
		if ( ((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart == index ) {
			branch_index = i; 
			System.out.println("case 1: deleteBranch "+branch_index);
			break;
		}
		if ( ((BranchDescription)BranchDescriptions.elementAt(i)).BranchStart > index ) {
			System.out.println("true1");
			if  (i-1 >= 0) {
				System.out.println("true2");			
				branch_index = i-1;
				System.out.println("case 1: deleteBranch "+branch_index);
				break;
			}
		}
	}
		
	if (branch_index== -1)
		if (index >= ((BranchDescription)BranchDescriptions.elementAt(N-1)).BranchStart) {
			branch_index = N-1;
			System.out.println("case 2: deleteBranch "+branch_index);		
		}

	if (branch_index > 0) {
		int deb_ofbr;	
		deb_ofbr	= ((BranchDescription)BranchDescriptions.elementAt(branch_index)).BranchStart;
		int end_ofbr;
		if (branch_index < N-1) 
			end_ofbr 	=((BranchDescription)BranchDescriptions.elementAt(branch_index + 1)).BranchStart - 1;
		else
			end_ofbr	=OutsidePolyPoints.size() -1;	
		if ( ((BranchDescription)BranchDescriptions.elementAt(branch_index)).isBranchClosedAtBegin ) 
			((FixedPoint)OutsidePolyPoints.elementAt( deb_ofbr )).decBranchCnt();
		if (  ((BranchDescription)BranchDescriptions.elementAt(branch_index)).isBranchClosedAtEnd ) 
			((FixedPoint)OutsidePolyPoints.elementAt( end_ofbr )).decBranchCnt();
		// Points are removed from the end backwards, so lower indices stay valid, and each removal
		// shifts later starts down. Example: starts [0,5,9] with 12 points; deleting branch 1
		// (points 5..8) moves start 9 down four times to 5. Description 1 is then removed, leaving
		// [0,5].
		for (int i=end_ofbr; i >= deb_ofbr ; i--) {
			detachConnectedBranches( i, branch_index);
			OutsidePolyPoints.removeElementAt( i );
			deleteCPorFPfromBranch(i);
		}
		BranchDescriptions.removeElementAt(branch_index);
	}
} 	

    
/**
 * Reused by the constructor for every parsed control point, so after construction it refers to the
 * last one read.
 */
ControlPoint Ctrl = new ControlPoint(0,0);
/**
 * Branch descriptions in ascending start order; positions in this vector are the branch indices
 * used throughout.
 */
Vector BranchDescriptions = new Vector();               
}
