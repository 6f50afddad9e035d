/*
 * Draws a polygon or polyline made of FixedPoint vertices, either into the animation image or into
 * the editor's back buffer, and fills it when it is both closed and filled. The constructor reads
 * vertices from a flat argument vector in groups of three, or supplies a default shape, and a
 * closed shape's last vertex is made to share the first one's object. EditInit picks an editing
 * mode from a menu state: a specifier dialog, a new ControlPointCoupler, or the PolygonEditor PE.
 * Edit-mode mouse events then go to PE together with OutsidePolyPoints, except clicks in coupling
 * state 32.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.BufferedWriter;
import java.util.BitSet;
import java.util.Vector;

//=================================================
// Support routine Polygon class
//=================================================

class FixedPoly extends ComponentSuper {



	/**
	 * Lets a subclass that overrides draw run only ComponentSuper's drawing and skip this class's
	 * fill and outline.
	 */
	protected void drawsuper(boolean animated){				// a hack because we can't call two levels up
		super.draw(animated);
	}

	protected void draw(boolean animated) {
		// Hidden components are skipped only in animation; the editor still draws them.
		if (animated && inVisible()) return; 
		super.draw(animated);
		int i, n;
		Graphics g;
		// Animated frames go into Im; edit frames go into the FaceCanvas BufferIm.
		if (animated) g = Im.getGraphics();
		else          g = ((FaceCanvas) Ca).BufferIm.getGraphics();

		if (Closed && Filled) {
			// The fill is drawn before the outline so the outline stays on top; makeGray is used
			// when draw_in_color is false.
			if (draw_in_color) g.setColor(HoleColor);
			else               g.setColor(makeGray(HoleColor));
			g.fillPolygon(createPolygon(OrgCopy, PointsToDraw));
		}
		g.setColor(OutlineColor);
		
		n = PointsToDraw.size();

		// draw each run that starts at a shown point, up to the next hidden point or the end
		int first = 0;
		boolean drawing = false;
		FixedPoint fi;
		// With shown flags T,T,F,T,T the loop draws indices 0..2 (the hidden point ends that run),
		// then 3..4 at the last index; a run that only starts on the last index draws nothing.
		for (i = 0; i < n; i++) {
			fi = (FixedPoint) PointsToDraw.elementAt(i);
			if (!drawing) {
				if (fi.isShown()) {
					first = i;
					drawing = true;
				}
			} else if (!(fi.isShown()) || (i == n - 1 && fi.isShown())) {
				g.drawPolyline(createXpts(OrgCopy, PointsToDraw, first, i), createYpts(OrgCopy, PointsToDraw, first, i), i - first + 1);
				drawing = false;
			}
		}
		// Releases the Graphics obtained from getGraphics above.
		g.dispose();
	}


	public void drawAnimFrame() {
		draw(true);
	}
	public void drawEditFrame() {
		draw(false);
	}

	public String saveAsScript(BufferedWriter bw) {
		return super.saveAsScript(bw);
	}

	public EditMenu editMenu() {
		// menu item codes, matching the states handled in EditInit
		BitSet bs = new BitSet();
		// Item 6 only for open shapes, 3 only when closed and filled, 16, 18, 19 and 32 only with
		// animatedOrigin, 20 only when dynamically animated.
		bs.set(28);
		bs.set(26);
		bs.set(21);
		bs.set(23);
		bs.set(24);
		if (!Closed) bs.set(6);
		bs.set(7);
		bs.set(8);
		bs.set(9);
		if (animatedOrigin) {
			bs.set(16);
			bs.set(19);
			bs.set(18);
			bs.set(32);

		}

		bs.set(1);
		bs.set(31);
		if (Closed && Filled) bs.set(3);
		if (isDynAnimated()) bs.set(20);

		bs.set(22);
		bs.set(50);
		bs.set(29);
		EditMenu em = new EditMenu((FaceCanvas) Ca, bs, this);
		em.show();
		return em;


	}


	public void EditCleanUp() {
		super.EditCleanUp();
		// PE is cleaned up after the inherited cleanup.
		if (PE != null) PE.CleanUp();
	}

	public void CreatePtsMClicked(int Xcoor, int Ycoor, int State) {
		// not used
	}
	public void CreatePtsMEntered(int Xcoor, int Ycoor, int State) {
	}

	public void CreatePtsMExited(int Xcoor, int Ycoor, int State) {
	}

	public void CreatePtsMPressed(int Xcoor, int Ycoor, int State) {
	}

	public void CreatePtsMReleased(int Xcoor, int Ycoor, int State) {
	}

	public void CreatePtsMDragged(int Xcoor, int Ycoor, int State) {
		// Moves by the offset from the previous drag position, which must already be set before
		// the first drag and is updated after each move.
		drag(Xcoor - lastMouseDragX, Ycoor - lastMouseDragY);
		lastMouseDragX = Xcoor;
		lastMouseDragY = Ycoor;
	}

	public void CreatePtsMMoved(int Xcoor, int Ycoor, int State) {
	}


	public void EditPtsMClicked(int Xcoor, int Ycoor, ControlPoint CuPo, int State) {
		// State 32 is the coupling mode that EditInit sets up by creating CPCP.
		if (State == 32)
			CPCP.PtClicked(Xcoor, Ycoor, this);
		else
			PE.EditPolygonClicked(Xcoor, Ycoor, OutsidePolyPoints, CuPo, State);
	}


	public void EditPtsMEntered(int Xcoor, int Ycoor, ControlPoint CuPo, int State) {
		PE.EditPolygonEntered(Xcoor, Ycoor, OutsidePolyPoints, CuPo, State);
	}

	public void EditPtsMExited(int Xcoor, int Ycoor, ControlPoint CuPo, int State) {
		PE.EditPolygonExited(Xcoor, Ycoor, OutsidePolyPoints, CuPo, State);
	}

	public void EditPtsMPressed(int Xcoor, int Ycoor, ControlPoint CuPo, int State) {
		PE.EditPolygonPressed(Xcoor, Ycoor, OutsidePolyPoints, CuPo, State);
	}

	public void EditPtsMReleased(int Xcoor, int Ycoor, ControlPoint CuPo, int State) {
		PE.EditPolygonReleased(Xcoor, Ycoor, OutsidePolyPoints, CuPo, State);
	}

	public void EditPtsMDragged(int Xcoor, int Ycoor, ControlPoint CuPo, int State) {
		PE.EditPolygonDragged(Xcoor, Ycoor, OutsidePolyPoints, CuPo, State);
	}

	public void EditPtsMMoved(int Xcoor, int Ycoor, ControlPoint CuPo, int State) {
		PE.EditPolygonMoved(Xcoor, Ycoor, OutsidePolyPoints, CuPo, State);
	}


	public void EditInit(int State) {
		changed_in_editor = true;
		ClPi = null;
		// Any earlier coupler is disposed first, so at most one is active.
		if (CPCP != null) CPCP.DISPOSE();

		// State 3 opens the colour picker only for closed shapes; an open shape with state 3 falls
		// through to PE.EditInit.
		if ((State == 1) || ((Closed && (State == 3)))) {
			ClPi = new ColorPicker(((FaceCanvas) Ca).EditorParent, this);
			ClPi.show();
		} else {
			if (State == 20) {
				DyAnSpec = new DynAnimScaleSpecifier(this, DyAnSc);
				DyAnSpec.show();
			} else {
				if (State == 26) {
					CurvePolySpec = new CurvePolySpecifier(this, CuPoDat);
					CurvePolySpec.show();
				} else {

					if (State == 28) {
						Vc = new VisibilitySpecifier(this);
						Vc.show();
					} else {
						if (State == 32) {
							CPCP = new ControlPointCoupler();
						} else {
							if (State == 18) {
								MP = new MPEGGROUPSpecifier(this, ((FaceCanvas) Ca).EditorParent);
								MP.show();
							} else 
								PE.EditInit(this, State, Closed);
						}
					}
				}
			}
		}
	}


	private int dx = 80;
	private int dy = 20;
	private int inc = 10;
	private final static int XSIZE = 10;
	private final static int YSIZE = 10;
	/**
	 * Receives every edit-mode mouse event except coupling clicks, together with the vertex list.
	 */
	public PolygonEditor PE = new PolygonEditor();


	public FixedPoly(Image Im,
			 Canvas Ca,
			 VisibilityControl Vi,
			 boolean Vis,
			 int Layer,
			 CurvePolyData Load,
			 ControlPoint Or,
			 boolean WithOr,

			 Color OnlTrCol,
			 Color ShaTrCol,
			 DynAnimScale DyAnSc,
			 SyncCounter SCount,
			 AnimationCurves TC,
			 ComponentThreadObjects CTO,
			 String Name,
			 boolean Cl,
			 boolean Fill,
			 Vector arg) {
		super(Im, Ca, Vi, Vis, Layer, Load, Or, WithOr, OnlTrCol, ShaTrCol, DyAnSc, SCount, TC, CTO, Name);
		Closed = Cl;
		Filled = Fill;

		// childClass records which of three shape kinds this is, chosen from Closed and Filled.
		if (Closed && Filled)       childClass = "FixedClosedFilledPoly";
		else {
			if (Closed)             childClass = "FixedClosedPoly";
			else                  	childClass = "FixedOpenPoly";
		}

		if (arg != null) {
			// Element 0 holds the point count; each point then takes a tag, x and y. A count of 2
			// gives n = 6, reads elements 1 to 6, and sets argc to 7.
			int n = 3 * Format.atoi(((String) arg.elementAt(0)));
		  	for (int i = 1; i <= n; i += 3) {
				char[] b1 = ((String) arg.elementAt(i)).toCharArray();
			    // The error dialog does not stop parsing; any first character other than 'f' is
			    // treated as relative.
			    if (b1[0] != 'f' && b1[0] != 'z')
					new ErrDialog(this,
					"FixedPoly: argument error no  f before point coordinates"  ,
					true).show();
				boolean rel;
				if (b1[0] == 'f') rel = false;
				else              rel = true;
				// The second character goes unchanged into FixedPoint, even after the error
				// dialog.
				if (b1[1] != '+' && b1[1] != '-' && b1[1] != '&' && b1[1] != '*')
					new ErrDialog(this,
					"FixedPoly: argument error no  +,  - , & or * after f in point coordinate"  ,
					true).show();
					
	 		  OutsidePolyPoints.addElement(new FixedPoint(Format.atoi(((String) arg.elementAt(i + 1))),
	 							Format.atoi(((String) arg.elementAt(i + 2))),
								rel,b1[1]));
			}
			
		
			argc = n + 1;
		} else {
			// Default shapes are added only for FixedPoly itself, not for subclasses: an open line
			// from (0,0) to (80,0), or a triangle through (40,-20) that returns to (0,0).
			if (getClass().getName().equals("FixedPoly")) {
				OutsidePolyPoints.addElement(new FixedPoint(0, 0));
				if (Closed) OutsidePolyPoints.addElement(new FixedPoint(40, -20));
				OutsidePolyPoints.addElement(new FixedPoint(80, 0));
				if (Closed) OutsidePolyPoints.addElement(new FixedPoint(0, 0));
			}
		}

		if (Closed) {  // make the last point of a closed polygon the same as the first
			int n = OutsidePolyPoints.size();
			// Both end slots then hold the same FixedPoint object, so a change to it shows at both
			// ends.
			if (n > 0) OutsidePolyPoints.setElementAt(OutsidePolyPoints.elementAt(0), n - 1);
		}
	}

	public boolean isSelected(Point p, boolean on_edge) {
		// A click inside counts only for closed shapes and only when on_edge is false; otherwise
		// the click must be on the outline.
		if (Closed && !on_edge)
			return (clickedInside(p) || onPoly(p, OutsidePolyPoints));
		else
			return onPoly(p, OutsidePolyPoints);
	}
}
