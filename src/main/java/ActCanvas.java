/*
 * Draws one action unit of an animation as a time-by-value graph of control points over horizontal
 * grid lines, and turns mouse input on it into edits: selecting, creating, moving and deleting
 * points, marking time spans and pasting the shared copied unit. Pixel x is snapped by adjust_x
 * and scaled to time by DT_RES/DEFAULT_T_DIST. Pixel y is snapped by adjustY and mapped to a value
 * by yToV, with vToY as the reverse used for drawing. The selection lives in the unit's
 * selFirst/selLast and in selTimeStart/selTimeEnd, and mouse presses clear every other canvas's
 * selection first. Each edit first marks the unit in changedAu, calls copyChangedAnim and enables
 * umi, and repaint is overridden to paint at once, with ruler cursors drawn in XOR mode.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ActCanvas extends Canvas implements MouseListener, MouseMotionListener {
	
	/**
	 * The unit being edited; the constructor sets actu.canvas back to this canvas, so the unit and
	 * its canvas refer to each other.
	 */
	public ActionUnit actu;
	private Point selPoint;
	private CPoint selcP;
	/**
	 * Editor owning the per-unit arrays (actCanvas, actLabel, changedAu) indexed through
	 * getPresInd, plus the ruler and the scroll panes this canvas resizes and scrolls.
	 */
	public AnimEdit fr;

	Image offI;
	private Graphics offG;

	/**
	 * Selected time span in time units, -1 when there is none; paint highlights the span only
	 * while selTimeStart is 0 or more.
	 */
	transient int selTimeStart = -1;
	transient int selTimeEnd = -1;
	/**
	 * Time of the press that began a Ctrl drag; mouseDragged keeps it as the fixed end so the span
	 * can grow left or right of the press.
	 */
	private transient int downTime = -1;
	/**
	 * Set on release while points stay selected; the next Ctrl+Shift select-all press repaints
	 * first and clears it.
	 */
	private transient boolean topaint = false;
	/**
	 * Number of value steps between minval and maxval; the grid has gran+1 lines at y = linedist,
	 * 2*linedist, up to (gran+1)*linedist.
	 */
	public int gran;
	/**
	 * Zoom level 0 to 4, turned into linedist by zoom(boolean); at level 1 points sit at mid
	 * height and drags change only their time.
	 */
	public int zoom = 2;
	/**
	 * Vertical pixels between grid lines, derived from zoom; 0 at levels 0 and 1.
	 */
	public int linedist = 10;

	/**
	 * Set by a Ctrl press so that the following release repaints when the drag left no points
	 * selected.
	 */
	public boolean canvChanged = true;
	public boolean lineDrawn = false;
	public boolean  mmlistener =false;

	/**
	 * Uses the unit's stored gran when it is nonzero, otherwise computeGran. The switch reads
	 * actu.canvas.zoom, which is already this canvas and still at its initial zoom of 2, so
	 * linedist starts at 3.
	 */
	ActCanvas(ActionUnit inu, AnimEdit fr) {
		/**
		 * Creates the drawing canvas for the given action unit
		 */
	 	
		actu = inu;
		actu.canvas = this;
		this.fr = fr;
		if (actu.gran == 0) {
			gran = computeGran();
		} else {
			gran = actu.gran;
		}
		int height = 40;
		switch (actu.canvas.zoom) {
		case 1:
			linedist = 0;
			break;
		case 2:
			linedist = 3;
			break;
		case 3:
			linedist = 6;
			break;
		case 4:
			linedist = 10;
			break;
		}
		// Height is at least 40, else room for the gran+1 lines plus margins; gran 10 gives
		// (10+2)*3+10 = 46 pixels.
		if (height < ((gran + 2) * linedist + 10)) {
			height = ((gran + 2) * linedist + 10);
		}

		setSize(getSize().width, height);
		
		setBackground(AnimEdit.Purple9);
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	
	/**
	 * Removes both the motion and the button listener; evtAddMouseMotionListener adds both back.
	 * The two must alternate, because AWT delivers an event once per registration, so adding twice
	 * would handle every event twice.
	 */
	public void evtRemoveMouseMotionListener() {
		
		removeMouseMotionListener(this);
		removeMouseListener( this );
		
	}
	
	public void evtAddMouseMotionListener() {
		
		addMouseMotionListener(this);
		addMouseListener(this);
		
	}
	
	

	public void zoom() {
		/**
		 * A shortcut for zoom with validation
		 */
		zoom(true);
	}

	/**
	 * Level 0 sets linedist 0 but skips all resizing. At level 1 the formula gives (gran+2)*0+10 =
	 * 10, so the height stays at the 40 minimum.
	 */
	public void zoom(boolean valid) {
		/**
		 * Sets the line distance for the current zoom level and resizes
		 * this canvas, its label and the enclosing panels accordingly.
		 * Layout is revalidated only when valid is true.
		 */
		int height = 40;
		switch (zoom) {
		case 0:
			linedist = 0;
			break;
		case 1:
			linedist = 0;
			break;
		case 2:
			linedist = 3;
			break;
		case 3:
			linedist = 6;
			break;
		case 4:
			linedist = 10;
			break;
		}
		if (zoom > 0) {
			
			if (height < ((gran + 2) * linedist + 10)) {
				height = ((gran + 2) * linedist + 10);
			}

			// The old height is kept so the enclosing canvas panel grows or shrinks by exactly the
			// change; going from 46 to 130 pixels (gran 10, zoom 4) adds 84.
			int oldheight = getSize().height;
			setSize(getSize().width, height);
			// Finds this unit's row in the label arrays; the label and its range canvas get the
			// same height so labels stay level with their canvases.
			int j = fr.getPresInd(actu.getId());

			fr.actLabel[j].rangecanv.setSize(fr.actLabel[j].rangecanv.getSize().width,
					                         height);

			fr.actLabel[j].setSize(fr.actLabel[j].getSize().width,
					               height);
			if (valid) fr.actLabel[j].validate();
			if (AnimEdit.trace>1) {
				System.out.println("Label panel j=" + j + " resized to:"
					   + fr.actLabel[j].getSize().toString());
			}
			if (AnimEdit.trace>1) {
				System.out.println("Canvas panel resized to:" + getSize().toString());
			}
			fr.actCanvasP.setSize(fr.actCanvasP.getSize().width,
							   	  fr.actCanvasP.getSize().height - oldheight + height);

			// The label panel takes the canvas panel's new height so both scroll panes keep
			// matching row positions.
			fr.actLabelP.setSize(fr.actLabelP.getSize().width,
								 fr.actCanvasP.getSize().height);
			if (AnimEdit.trace>1) {
				System.out.println("Big canvas panel resized to:"
						+ fr.actCanvasP.getSize().toString());
			}
			if (AnimEdit.trace>1) {
				System.out.println("Big label panel resized to:"
						+ fr.actLabelP.getSize().toString());
			}
			// With valid false, sizes are set but nothing is repainted or laid out, which is left
			// to the caller.
			if (valid) {
				repaint();
				fr.actCanvasP.validate();
				fr.actCanvasS.doLayout();
				fr.actLabelP.doLayout();
				fr.actLabelS.doLayout();
				fr.actLabelP.validate();
			}
		}
	}

	// Picks a granularity close to the default that divides the value range evenly
	private int computeGran() {
		// Only profile type 1 is adjusted, and only when the range does not split into DEF_GRAN
		// equal steps or the neutral value is not a multiple of that step. The loop then tries
		// steps nm/k that divide both nm (neutral minus min) and mM (the range), and keeps the
		// line count mM/step closest to DEF_GRAN, starting from mM, which is a step of 1.
		int filgran = AnimEdit.DEF_GRAN;
		  int nm =  (int) (actu.neuval - actu.minval);
		  int mM = (int) (actu.maxval - actu.minval);
		if (actu.prof.type == 1) {
			if ((actu.maxval - actu.minval) % AnimEdit.DEF_GRAN != 0 ||
					actu.neuval % ((actu.maxval - actu.minval)/AnimEdit.DEF_GRAN) != 0) {
				filgran = mM;

				// With min 0, max 30, neutral 12: k = 2, 4 and 6 give steps 6, 3 and 2, which all
				// divide 30, so the candidates are 5, 10 and 15 and the one nearest DEF_GRAN wins.
				// As the step divides nm, the neutral value lands on a grid line. When nm is 1 or
				// less the loop does nothing and mM is returned.
				for (int k = 1; k < nm ;k++) {
					if (( nm % k == 0 ) && (mM % (nm/k) == 0) &&
							(Math.abs(AnimEdit.DEF_GRAN-mM/(nm/k)) < Math.abs(AnimEdit.DEF_GRAN-filgran))) {
						filgran = mM/(nm/k);
					}
				}
				return filgran;
			}
		}
		return filgran;
	}

	/**
	 * Modifier branches are tested in order: middle button pastes, Ctrl+Shift selects all or
	 * unselects depending on selLast, Shift deletes, Ctrl starts a span, and a plain press grabs
	 * or creates a point. Ctrl+Shift must therefore stay ahead of the single-modifier tests.
	 * Unless a press is rejected, it ends with a repaint and moves the ruler cursor to the snapped
	 * x.
	 */
	public void mousePressed(MouseEvent evt1) {
		if (fr.noinput ) return;

		int x = adjust_x(evt1.getX());
		float val = yToV(adjustY(evt1.getY()));
		int time = x * AnimEdit.DT_RES / AnimEdit.DEFAULT_T_DIST;
		
		
		// Presses beyond DEFAULT_MAX_T are refused with an error message, so no point is ever
		// created past the maximum length.
		if (time > AnimEdit.DEFAULT_MAX_T) {
			AnimEdit.showError("You cannot make longer animation than "+
					AnimEdit.DEFAULT_MAX_T + " milliseconds!");
			fr.refFacePlayer();
			return;
		}
		// paste the copied action unit at the pressed time
		if ((evt1.getModifiers() & InputEvent.BUTTON2_MASK) != 0) {
			// Paste needs a copied unit with points that compatible accepts; otherwise the press
			// only moves the cursor. The change is recorded before insert, so the copy holds the
			// state before pasting.
			if (AnimEdit.copiedactu != null && AnimEdit.copiedactu.nofPoints > 0 &&
					actu.compatible(AnimEdit.copiedactu)) {
				for (int k = 0;k < fr.anim.nofActuns;k++) {
					if (fr.anim.actun[k].selFirst > -1) {
						fr.actCanvas[k].clearSelection();
					}
				}
				fr.eraseChangedAu();
				fr.changedAu[fr.getPresInd(actu.getId())] = true;
				fr.copyChangedAnim();
				fr.umi.enable();
				actu.insert(AnimEdit.copiedactu,time);
				fr.rulerC.checkSelChange(fr.rulerC.selMovieStart);
			}
		}
		// select all points
		else if ((evt1.getModifiers() & InputEvent.CTRL_MASK) != 0 &&
				 (evt1.getModifiers() & InputEvent.SHIFT_MASK) != 0 &&
		          actu.nofPoints > 0 &&
				 (actu.selLast < 0)) {
			for (int k = 0;k < fr.anim.nofActuns;k++) {
				if (fr.anim.actun[k].selFirst > -1) {
					fr.actCanvas[k].clearSelection();
				}
			}
			if (topaint) {
				repaint();
				topaint = false;
			}
			// Selects every point and sets the span from the first to the last point's time so
			// paint highlights the whole curve; selcP is null, so a following drag moves nothing.
			actu.selFirst = 0;
			actu.selLast = actu.nofPoints - 1;
			selcP = null;
			selTimeStart = actu.controlPoints[0].t.value;
			downTime = selTimeStart;
			selTimeEnd = actu.controlPoints[actu.nofPoints - 1].t.value;
		}
		// unselect all points
		else if ((evt1.getModifiers() & InputEvent.CTRL_MASK) != 0 &&
				 (evt1.getModifiers() & InputEvent.SHIFT_MASK) != 0 &&
		          actu.nofPoints > 0 &&
				 (actu.selLast >=0)) {
			// selTimeStart and selTimeEnd are not reset here; mouseReleased does that.
			actu.selFirst = -1;
			actu.selLast = -1;
			selcP = null;
		}
		else if ((evt1.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
			for (int k = 0;k < fr.anim.nofActuns;k++) {
				if (fr.anim.actun[k].selFirst > -1) {
					fr.actCanvas[k].clearSelection();
				}
			}
			// delpoint removes the first point within GRAB_DIST of the press; if none is that
			// close, the unit is unchanged.
			actu.selFirst = -1;
			delpoint(time, val);
			selcP = null;
			fr.rulerC.checkSelChange(time);
			fr.snapshot(time);
		} else if ((evt1.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			// do only characterization of a new selection
			for (int k = 0; k < fr.anim.nofActuns;k++)  {
				if (fr.anim.actun[k].selFirst > -1) {
					fr.actCanvas[k].clearSelection();
				}
			}
			actu.selFirst = - 1;
			selcP = null;
			// The span starts and ends at the pressed grid time and is widened by mouseDragged.
			// selLast -1 with canvChanged true makes the release repaint if the drag selects no
			// points.
			selTimeStart = AnimEdit.DT_RES * Math.round(x / AnimEdit.DEFAULT_T_DIST);
			downTime = selTimeStart;
			selTimeEnd = AnimEdit.DT_RES * Math.round(x / AnimEdit.DEFAULT_T_DIST);
			actu.selLast = -1;
			canvChanged = true;
		} else {
			for (int k = 0; k < fr.anim.nofActuns; k++) {
				if (fr.anim.actun[k].selFirst > -1) {
					fr.actCanvas[k].clearSelection();
				}
			}
			// selpoint returns the grabbed or newly created point, or null when the time is too
			// close to an existing point, in which case later drags do nothing.
			selcP = selpoint(time, val);
			fr.rulerC.checkSelChange(time);
			fr.snapshot(time);
		}
		repaint();
		fr.rulerC.setCurs(x);
	}

	/**
	 * The paste time is the ruler cursor x less 5 pixels, scaled by DT_RES/DEFAULT_T_DIST; dir
	 * goes to insertplus unchanged. Nothing happens unless a compatible, non-empty unit has been
	 * copied.
	 */
	public void insert(int dir) {
		/**
		 * Inserts the copied action unit at the ruler cursor in the given mode
		 */
		if (AnimEdit.copiedactu != null &&
		    AnimEdit.copiedactu.nofPoints > 0 &&
			actu.compatible(AnimEdit.copiedactu)) {
			fr.eraseChangedAu();
			fr.changedAu[fr.getPresInd(actu.getId())] = true;
			fr.copyChangedAnim();
			fr.umi.enable();
			actu.insertplus(AnimEdit.copiedactu, ((fr.rulerC.timex - 5) * AnimEdit.DT_RES) / AnimEdit.DEFAULT_T_DIST,
					          dir);
			repaint();
		}
	}

	/**
	 * Same as insert(int) but through actu.insert, the call the middle-button paste uses.
	 */
	public void insert() {
		/**
		 * Inserts the copied action unit at the ruler cursor
		 */
		if (AnimEdit.copiedactu != null &&
		    AnimEdit.copiedactu.nofPoints > 0 &&
			actu.compatible(AnimEdit.copiedactu)) {
			fr.eraseChangedAu();
			fr.changedAu[fr.getPresInd(actu.getId())] = true;
			fr.copyChangedAnim();
			fr.umi.enable();
			actu.insert(AnimEdit.copiedactu, ((fr.rulerC.timex - 5) * AnimEdit.DT_RES) / AnimEdit.DEFAULT_T_DIST);
			repaint();
		}
	}

	/**
	 * Ends any drag by dropping the grabbed point and the span anchors. If points remain selected,
	 * topaint is set and the editor records this unit's profile index as the last selected; the
	 * ruler is repainted in every case.
	 */
	public void mouseReleased(MouseEvent evt1) {
		selcP = null;
		selTimeStart = -1;
		selTimeEnd = -1;
		downTime = -1;
		if (canvChanged && (actu.selFirst < 0)) {
			repaint();
			canvChanged = false;
		}
		if (actu.selFirst >= 0) {
			topaint = true;
			fr.lastselectedind = fr.profile.auIndex(actu.getId());
		}
		fr.rulerC.repaint();
	}

	/**
	 * Time is computed from the snapped x before the noinput test. Near the right edge the editor
	 * widens the area. With Ctrl the span runs between downTime and the current time, and the
	 * selected points become those between first_after and last_before; without Ctrl the point
	 * grabbed in mousePressed moves.
	 */
	public void mouseDragged(MouseEvent evt1) {

		int x = evt1.getX();
		int time = AnimEdit.DT_RES * adjust_x(x) / AnimEdit.DEFAULT_T_DIST;
		if (fr.noinput) {
			return;
		}

		// stop further increase of the animation beyond the maximum time
		if (time > AnimEdit.DEFAULT_MAX_T) {
			AnimEdit.showError("You cannot make longer animation than "+
					AnimEdit.DEFAULT_MAX_T + " milliseconds!");
			fr.refFacePlayer();
			return;
		}

		// widen the scroll area if the mouse is within 100 pixels of the end
		boolean nrToMax = nearToMax(evt1.getX());
		if (nrToMax) {
			fr.increaseWidth();
		}

		int Y_gety_from_mouse = evt1.getY();

		// adjusted y - coordinate for mouse event
		int gety = adjustY(Y_gety_from_mouse);

		// gained value from mouse event
		float val = yToV(gety);

		// draw selection line
		if ((evt1.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			AnimEdit.selectedFromRuler = false;

			// for selection from the left to right
			if (time >= downTime) {
				selTimeStart = downTime;
				selTimeEnd = time;
				actu.setSelFirst(actu.first_after(selTimeStart,selTimeEnd));
				actu.setSelLast(actu.last_before(selTimeStart,selTimeEnd));
			} else {
				selTimeEnd = downTime;
				selTimeStart = time;
				actu.setSelFirst(actu.first_after(selTimeStart, selTimeEnd));
				actu.setSelLast(actu.last_before(selTimeStart,selTimeEnd));
			}

			repaint();
			if (actu.selFirst > -1) {
				fr.lastselectedind = fr.profile.auIndex(actu.getId());
			}

			// scrollCanvas gets the raw x, while the ruler cursor gets the snapped x.
			scrollCanvas(x);
			fr.rulerC.setCurs(adjust_x(evt1.getX()));
		} else {
			if (selcP == null) {
				return;
			} else {
				if (AnimEdit.trace>1) System.out.println("*ActCanvas_mouseDragged* actu.maxval=" +
						                                 (int)actu.maxval +
						                                 "gety=" + Y_gety_from_mouse +
						                                 "adj_y gained from coordinate=" + adjustY(Y_gety_from_mouse) +
						                                 "v value=" + val);

				// The time moves only if feasibleValue accepts it; otherwise this whole drag step
				// is dropped, value included. The value follows the mouse only above zoom 1, as
				// yToV returns the neutral value at zoom 1.
				if (selcP.t.feasibleValue(time)) {
					selcP.t.setValue(time);
				}
				else return;
				if (actu.canvas.zoom > 1) {
					selcP.v.setValue(val);
				}
				fr.snapshot(time);
				repaint();
				
				fr.rulerC.setCurs(adjust_x(evt1.getX()));
				scrollCanvas(x);
			}
		}
	}

	/**
	 * Moves only the ruler cursor, and not while the editor is printing.
	 */
	public void mouseMoved(MouseEvent evt1) {
		
		if (fr.noinput) {
			return;
		}

			
		if (!fr.printing) {
	      fr.rulerC.setCursOnly(adjust_x(evt1.getX()));
		}
	}

	/**
	 * curCanv tracks which canvas the mouse is over and is null once it leaves.
	 */
	public void mouseExited(MouseEvent evt1) {
		fr.curCanv = null;
	}

	public void mouseEntered(MouseEvent evt1) {
		fr.curCanv = this;
	}

	public void mouseClicked(MouseEvent evt1) {
	}

	public void keyTyped(KeyEvent evt) {
		/**
		 * 'l' scales up and 's' scales down.
		 */
		if (AnimEdit.trace>0) System.out.println("ActCanvas****: Key Typed event");
		if (evt.getKeyChar() == 'l') {
			scaleUp();
		}
		else if (evt.getKeyChar() =='s') {
			scaleDown();
		}
	}

	public void keyReleased(KeyEvent evt) {
		System.out.println("Key Released event");
	}

	public void keyPressed(KeyEvent evt) {
		System.out.println("Key Pressed event");
	}

	public void scaleUp() {
	}

	public void scaleDown() {
		System.out.println("SCALE DOWN");
	}

	/**
	 * x and y are times, not pixels, since they go straight into selTimeStart and selTimeEnd.
	 * Unlike a mouse press, this does not clear other canvases' selections.
	 */
	public void selectAU(int x, int y) {
		/**
		 * Marks the points of this AU that fall in the given time span.
		 */
		selTimeStart = x;
		selTimeEnd = y;

		if (AnimEdit.trace>1) {
			System.out.println("ActCanvas.selectAU: stime=" + selTimeStart +
				   " endTime=" + selTimeEnd);
		}
		if (AnimEdit.trace>1) {
			System.out.println("ActCanvas.selectAU: first_after=" +
					actu.first_after(selTimeStart, selTimeEnd));
		}
		actu.setSelFirst(actu.first_after(selTimeStart, selTimeEnd));
		actu.setSelLast(actu.last_before(selTimeStart, selTimeEnd));
		repaint();
	 }

	 /**
	  * Does nothing unless a point is selected, so calling it on every canvas repaints only those
	  * that had a selection.
	  */
	 public void clearSelection() {
		 if (actu.selFirst >= 0) {
			 actu.setSelFirst(-1);
			 actu.setSelLast(-1);
			 selTimeStart = -1;
			 selTimeEnd = -1;

			 repaint();
		}
	}

	/**
	 * Scrolls 20 pixels when posi is within 20 pixels of the visible left or right edge, never
	 * before position 0 or past the end of the canvas panel. The ruler pane gets the same
	 * horizontal position so its time labels stay over the canvas.
	 */
	public void scrollCanvas(int posi) {
		/**
		 * Scrolls the canvas when the mouse is moved near to its left or right edge
		 */
		if (posi - fr.actCanvasS.getScrollPosition().x < 20 &&
		   fr.actCanvasS.getScrollPosition().x > 0) {
			fr.actCanvasS.getHAdjustable().setValue(fr.actCanvasS.getScrollPosition().x -
					20);
			fr.actCanvasS.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),
					fr.actCanvasS.getVAdjustable().getValue());
			fr.ruler.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),
					fr.ruler.getVAdjustable().getValue());
		}
		if (fr.actCanvasS.getScrollPosition().x + fr.actCanvasS.getViewportSize().width - posi < 20 &&
		    fr.actCanvasS.getScrollPosition().x + fr.actCanvasS.getViewportSize().width <
		    fr.actCanvasP.getSize().width) {
			fr.actCanvasS.getHAdjustable().setValue(fr.actCanvasS.getScrollPosition().x + 20);
			fr.actCanvasS.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),
					fr.actCanvasS.getVAdjustable().getValue());
			fr.ruler.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),
					fr.ruler.getVAdjustable().getValue());
		}
	}

	/**
	 * Shifts x left by half a grid step and rounds to a multiple of DEFAULT_T_DIST, a remainder of
	 * exactly half going down; any x below one full step gives 0. If DEFAULT_T_DIST were 20, x =
	 * 46 gives helper 36 and remainder 16 > 10, so 40, and x = 34 gives helper 24, remainder 4, so
	 * 20.
	 */
	public int adjust_x(final int x) {
		/**
		 * Rounds a mouse x coordinate to the nearest time grid point.
		 */
		int  x_helper = x - AnimEdit.DEFAULT_T_DIST/2;
		int roundedx = 0;

		if (x_helper - AnimEdit.DEFAULT_T_DIST/2 < 0) { return 0; }
		if ((x_helper %  AnimEdit.DEFAULT_T_DIST) <= 0.5 * AnimEdit.DEFAULT_T_DIST) {
			roundedx = x_helper - (x_helper % AnimEdit.DEFAULT_T_DIST);
		} else {
			roundedx = (x_helper - (x_helper % AnimEdit.DEFAULT_T_DIST)
					+ AnimEdit.DEFAULT_T_DIST);
		}
		
			return roundedx;
	  }

	  /**
	   * With linedist 6 and gran 10: y = 3 becomes 6, y = 70 becomes 66, and y = 20 lies 2 pixels
	   * from the line at 18, within half of 6, so it becomes 18. With linedist 0 every y becomes
	   * 0.
	   */
	  private int adjustY(int y) {
		  /**
		   * Maps a y coordinate from a mouse event onto the line grid of the canvas.
		   * The parameter linedist is the vertical distance in pixels between grid lines.
		   * Coordinates outside the grid are clamped to the first or last line.
		   * Except for profile types 1 and 3, pixels closest to a grid line are adjusted to the line.
		   * @param y
		   * @return
		   */
		  if (y <= this.linedist) return this.linedist;
		  if (y >= (this.gran + 1)* this.linedist) return (this.gran + 1)* this.linedist;
		  if (actu.prof.type != 1 && actu.prof.type != 3) {
			  for (int filkol = 1; filkol < gran + 2; filkol++) {
				  if (Math.abs(y - filkol * linedist) <= 0.5 * linedist) {
					  return filkol * linedist;
				  }
			  }
		  }
		  return y;
	  }

	/**
	 * Returns the 1-based index, counted from the top, of the grid line within half a step of the
	 * snapped y, or 0 if none is that close.
	 */
	private int lineind(int y) {
		/**
		 * A check for which line pixel y is closest.
		 */
		for (int filkol = 1; filkol < gran + 2; filkol++) {
			if (Math.abs(adjustY(y) - filkol * linedist) <= 0.5 * linedist) {
				return filkol;
			}
		}
		return 0;
	}

	private int vTolineind(float v) {
		/**
		 * Get the number of line if a value is on the line of grid,
		 * in canvas coordinate system.
		 */
		return lineind(adjustY(vToY(v)));
	}

	  /**
	   * The top line (index 1) maps to maxval and the bottom line (gran+1) to minval. Types 0 and
	   * 2 go through the line index, so values move in whole steps, type 0 also rounding to an
	   * integer; other types scale the pixel directly, type 1 rounded. For type 0 with range 0 to
	   * 30 and gran 10, the fourth line gives 0 + (11 - 4) * 30 / 10 = 21.
	   */
	  private float yToV(int y) {
		/**
		 * Mapping a point in adjusted canvas coordinate y
		 * into a value in the action profile coordinate system.
		 */

		float adj_val;
        if (actu.canvas.zoom == 1) {
			adj_val = actu.neuval;
		} else if (actu.prof.type == 0) {
			adj_val =  Math.round(actu.minval +
					(gran + 1 - lineind(y)) * (actu.maxval - actu.minval) / gran);
		} else if (actu.prof.type == 2) {
			adj_val =  actu.minval +
					(gran + 1 - lineind(y)) * (actu.maxval - actu.minval) / gran;
		} else if (actu.prof.type == 1) {
			adj_val =  Math.round(actu.minval +
					((gran + 1) * linedist - y) * ((actu.maxval - actu.minval)
					/ (gran * linedist)));
		} else {
			adj_val =  actu.minval +
					((gran + 1) * linedist - y) * ((actu.maxval - actu.minval)
					/ (gran * linedist));
		}
		return adj_val;
	  }

	  /**
	   * Linear inverse of yToV, with minval at bottom = (gran+1)*linedist and maxval at linedist,
	   * then snapped by adjustY. With range 0 to 30, gran 10 and linedist 6, v = 21 gives 66 -
	   * 0.7*60 = 24, the fourth line, matching the yToV example. Level 1 puts every value at mid
	   * height and level 0 returns 0.
	   */
	  public int vToY(float v) {
		  /**
		   * Mapping a point in value coordinate of actionProfile into y in canvas.
		   */

		  int y = 0;
		  switch (zoom) {
		  	case 1:
		  		  y = getSize().height / 2;
		  		  break;
		  	case 2:
		  	case 3:
		  	case 4:
		  		  int bottom = (gran + 1) * linedist;
		  		  y = adjustY(Math.round(bottom -
				          (v - actu.minval) / (actu.maxval - actu.minval) * (bottom - linedist)));
		  		  break;
		  }
		  return y;
	  }

	  private int lineToY(int l) {
		  /**
		   * Function to translate line index into canvas y coordinate
		   */
		  int y = l * linedist;
		  return y;
	  }

	  /**
	   * True when x is within 100 pixels of this canvas's right edge; mouseDragged then asks the
	   * editor to widen.
	   */
	  private boolean nearToMax(int x) {
		 if (getSize().width - x < 100) { return true; } else { return false;}
	  }

	/**
	 * Scales time by DEFAULT_T_DIST/DT_RES, the inverse of the pixel-to-time conversion in
	 * mousePressed.
	 */
	public int timeToX(int t) {
		/**
		 * Maps a time value to canvas x-coordinate.
		 */
		return Math.round(t/AnimEdit.DT_RES)*AnimEdit.DEFAULT_T_DIST;
	}

	  /**
	   * Paints synchronously with a graphics context of its own, disposed once painting returns.
	   */
	  public void update() {
		  if (AnimEdit.trace>1) System.out.println("ActCanvas.update() called for ID " + actu.getId());
		  Graphics g = getGraphics();
		  update(g);
           g.dispose();
          if (AnimEdit.trace>1) System.out.println("ActCanvas.update() returned for ID "+ actu.getId());

	  }

	  /**
	   * Because this overrides Component.repaint, every repaint call in this class draws before
	   * returning instead of being queued on the AWT event thread.
	   */
	  public void repaint() {
		  /**
		   * Paints the canvas immediately with its own graphics object.
		   */
		  if (AnimEdit.trace>1) System.out.println("ActCanvas.repaint() called for ID " + actu.getId());
		  Graphics g = getGraphics();
		  paint(g);
		  g.dispose();
		  if (AnimEdit.trace>1) System.out.println("ActCanvas.repaint() returned for ID "+ actu.getId());
	  }


	  /**
	   * Goes straight to paint without the default background clear, since paint fills the
	   * background itself.
	   */
	  public void update(Graphics g) {
		    
		  if (AnimEdit.trace>1) System.out.println("ActCanvas.update(g) called for ID " + actu.getId() +
								 "olx=" + fr.rulerC.oldtimex +
				                 " x=" + fr.rulerC.timex  +
				                 "  canvChanged=" +  canvChanged);
		  if (AnimEdit.trace>1) System.out.println("ActCanvas.update(g) called for ID " + actu.getId());
		  paint(g);
	  }

	  /**
	   * XOR drawing toggles: drawing again at oldx erases the line drawn there before, and drawing
	   * at x shows the new one, moving the cursor without a full repaint. oldx must be where the
	   * line was last drawn, or a stray line is left.
	   */
	  public void updateline(int oldx, int x) {
		  Graphics g = getGraphics();
		  g.setColor(AnimEdit.DarkRed);
		  g.setXORMode(AnimEdit.Purple9);
		  g.drawLine(oldx, 0, oldx, getSize().height);
		  g.drawLine(x, 0, x, getSize().height);
		  g.dispose();
	  }

	  /**
	   * Same toggle for the blue set cursor; a negative position skips that line, so -1 stands for
	   * no old or no new line.
	   */
	  public void updatesetcurs(int oldx, int x) {
		  Graphics g = getGraphics();
		  g.setColor(Color.blue);
		  g.setXORMode(AnimEdit.Purple9);
		  if (oldx >= 0) {
			  g.drawLine(oldx, 0, oldx, getSize().height);
		  }
		  if (x >=0) {
			  g.drawLine(x, 0, x, getSize().height);}
		  g.dispose();
	  }

	  /**
	   * Same toggle using the ruler's old and current cursor on the caller's graphics, switching
	   * back to paint mode because g belongs to the caller.
	   */
	  public void updateline(Graphics g) {
		  if (AnimEdit.trace>1) System.out.println("ActCanvas.updateline(g) called for ID " + actu.getId());
		  g.setColor(AnimEdit.DarkRed);
		  g.setXORMode(AnimEdit.Purple9);
		  g.drawLine(fr.rulerC.oldtimex, 0,
			   		 fr.rulerC.oldtimex, getSize().height);
		  g.drawLine(fr.rulerC.timex, 0,
			   		 fr.rulerC.timex, getSize().height);
		  // Restore paint mode
		  g.setPaintMode();
	  }


	  /**
	   * Order matters: the background fill wipes any earlier XOR lines, then span, grid and points
	   * are drawn in paint mode, and only then is the cursor XOR-drawn once, so later toggles in
	   * updateline match what is on screen.
	   */
	  public void paint(Graphics g) {
		   
		  int valueline = vTolineind(actu.prof.neuval);
		  if (AnimEdit.trace>1) {
			  System.out.println("ActCanvas.paint(g) called for ID "+ actu.getId());
		  }
		  // first the grid lines of the action profile, then the points
		  g.setPaintMode();

		  g.setColor(AnimEdit.Purple9);
		  g.fillRect(0, 0, getSize().width, getSize().height);
		  if (AnimEdit.trace>1) System.out.println("ActCanvas.paint() called for" + actu.getId() +
				                                   "zoom=" + zoom + "height=" +
				                                   getSize().height + " linedist=" + linedist +
															 "gran=" + gran);

		  // highlight the selected time span
		  if (selTimeStart >= 0) {
			  g.setColor(Color.yellow);
			  g.fillRect(AnimEdit.DEFAULT_T_DIST * selTimeStart / AnimEdit.DT_RES + AnimEdit.DEFAULT_T_DIST/2, 0,
				   		 AnimEdit.DEFAULT_T_DIST * selTimeEnd / AnimEdit.DT_RES -
				   		 AnimEdit.DEFAULT_T_DIST * selTimeStart / AnimEdit.DT_RES,
				   		 getSize().height);
		  }
		  g.setColor(Color.lightGray);

		  int y = 0;
		  // Level 1 draws two lines DEFAULT_T_DIST apart around mid height; levels 2 to 4 draw the
		  // gran+1 value lines, the neutral value's line green on screen and dark gray when
		  // printing. Level 0 draws no grid.
		  switch (zoom) {
		  	case 1:
		  		   y = (getSize().height/2 - AnimEdit.DEFAULT_T_DIST/2);
		  		   g.drawLine(AnimEdit.DEFAULT_T_DIST/2, y, getSize().width, y);
		  		   g.drawLine(AnimEdit.DEFAULT_T_DIST/2, y+AnimEdit.DEFAULT_T_DIST, getSize().width, y+AnimEdit.DEFAULT_T_DIST);
		  		   break;
		  	case 2:
		  	case 3:
		  	case 4:
		  		for (int filkol = 1; filkol < gran + 2; filkol++) {
				  if ((filkol == valueline) && (!fr.printing)) {
					  g.setColor(Color.green);
				  } else if ((filkol == valueline) && (fr.printing)) {
					  g.setColor(Color.darkGray);
				  } else {g.setColor(Color.lightGray); }
				  g.drawLine(AnimEdit.DEFAULT_T_DIST/2, filkol * linedist, getSize().width , filkol * linedist);
		  		}
		  }
		  g.setColor(Color.black);

		  // The color turns dark red at selFirst and back to black right after drawing selLast, so
		  // selected points and the segments between them are red; with no selection (-1)
		  // everything stays black.
		  for (int filkol = 0; filkol < actu.nofPoints; filkol++) {
			  if (filkol == actu.selFirst) g.setColor(AnimEdit.DarkRed);
			  actu.controlPoints[filkol].draw(g, actu);
			  if (filkol == actu.selLast) g.setColor(Color.black);
			  if (filkol < actu.nofPoints - 1) {
				  actu.controlPoints[filkol].connect(actu.controlPoints[filkol + 1], g, actu);
			  }
		  }
		  // update xored graph cursor line
		  g.setColor(AnimEdit.DarkRed);
		  g.setXORMode(AnimEdit.Purple9);
		  g.drawLine(fr.rulerC.timex, 0, fr.rulerC.timex, getSize().height);
		  // if needed draw the set cursor
		  if (fr.rulerC.setcursx > 0 ) {
			  g.setColor(Color.blue);
			  g.drawLine(fr.rulerC.setcursx, 0, fr.rulerC.setcursx, getSize().height);
		  }

		  g.setPaintMode();
		  g.setColor(Color.black);
			  if (AnimEdit.trace>1) System.out.println("ActCanvas.paint(g) returned for ID "+ actu.getId());
	  }

	  // Finds the control point at the mouse point, or inserts a new one there
	  private CPoint selpoint(int time, float val) {

		  {
			  // Above zoom 1, a point within GRAB_DIST of the mouse in time and value is grabbed,
			  // recording the change first since a drag will modify it; at zoom 1 only time is
			  // compared and the change is recorded likewise. A point within DT_RES/2 in time that was not
			  // grabbed blocks insertion with an error and null. The loop stops at the first point
			  // beyond time + DT_RES, relying on controlPoints being in time order; otherwise the
			  // mouse point is inserted and returned for dragging.
			  int i;
			  CPoint mouseP = new CPoint(time, val);
			  if (AnimEdit.trace>1) System.out.println("Mouse generated point is "+ mouseP.toString());
			  for (i=0; i < actu.nofPoints; i++) {
				  if (AnimEdit.trace>1) System.out.println("Point"+ i+ "is "+ actu.controlPoints[i].toString());
				  if (AnimEdit.trace>1) System.out.println("Distance is:"+ (float)actu.controlPoints[i].dist(mouseP)
					      + "grabd=" + AnimEdit.GRAB_DIST);

				  if (actu.canvas.zoom > 1 &&
					  actu.controlPoints[i].dist(mouseP) < AnimEdit.GRAB_DIST) {
					  if (AnimEdit.trace>1) System.out.println("Existing point selected " + i);
					  if (AnimEdit.trace>1) System.out.println("selpoint returne: "+
							                                      "actu.controlPoints[i]= " +
							                                      actu.controlPoints[i].toString());
					  fr.eraseChangedAu();
					  fr.changedAu[fr.getPresInd(actu.getId())] = true;
					  fr.copyChangedAnim();
					  fr.umi.enable();
					  System.out.println("selpoint***fr.umi.isEnabled()=" +fr.umi.isEnabled());
					  return actu.controlPoints[i];
				  }
				  else if ((actu.canvas.zoom == 1) &&
					      (Math.abs(actu.controlPoints[i].getTime() - time) <
						   AnimEdit.GRAB_DIST)) {
					fr.eraseChangedAu();
					fr.changedAu[fr.getPresInd(actu.getId())] = true;
					fr.copyChangedAnim();
					fr.umi.enable();
					return actu.controlPoints[i];
				   } else {
					// Here we check if a point is tried to be added very
					//near to an existing cp. If yes we do not add.
					if (actu.controlPoints[i].t().dist(time) <= AnimEdit.DT_RES/2) {
						if (AnimEdit.trace>1) {
							System.out.println("You cannot insert a point " +
									           "at the time of another control point "+ i);
						}
						AnimEdit.showError("You cannot insert a point " +
								     "at the time of another control point!");
						fr.refFacePlayer();
						return null;
					}
				   if (actu.controlPoints[i].getTime() > time + AnimEdit.DT_RES) {
					   break;
				   }
				}
			  }
			  if (AnimEdit.trace>1) System.out.println("New point created:" + mouseP.toString());
			  fr.eraseChangedAu();
			  fr.changedAu[fr.getPresInd(actu.getId())] = true;
			  fr.copyChangedAnim();
			  fr.umi.enable();
			  if (AnimEdit.trace>0) System.out.println("selpoint ++new point ***fr.umi.isEnabled()=" +fr.umi.isEnabled());
			  actu.insertcPoint(mouseP);
			  if (AnimEdit.trace>1) System.out.println("Existing point selectedCretaed point inserted OK ");
			  return mouseP;
	              }
	  }

	  private void delpoint(int t, float val) {
		  {
			  // Deletes only the first point within GRAB_DIST, recording the change before delCP
			  // so the copy still holds the point; nothing is recorded when no point is close.
			  int i;
			  CPoint mouseP = new CPoint(t, val);
			  if (AnimEdit.trace>1) System.out.println("Selected point to be deleted is "+ t+",  "+val);
			  for (i = 0;i < actu.nofPoints;i++) {
				  if (actu.controlPoints[i].dist(mouseP) < AnimEdit.GRAB_DIST) {
					  if (AnimEdit.trace>1) System.out.println("Existing point selected to be deleted with index " + i);

					  fr.eraseChangedAu();
					  fr.changedAu[fr.getPresInd(actu.getId())] = true;
					  fr.copyChangedAnim();
					  fr.umi.enable();
					  if (AnimEdit.trace>0) System.out.println("fr.umi.isEnabled()=" +fr.umi.isEnabled());
					  actu.delCP(i);
					  return;
				  }
			  }
	        }
	  }

	  /**
	   * Empties the unit by setting nofPoints to 0 while leaving controlPoints in place, so paint
	   * and the loops here see no points.
	   */
	  public void clear() {
		  actu.nofPoints = 0;
		  selcP = null;
		  selTimeStart = -1;
		  selTimeEnd = -1;
           if (AnimEdit.trace>2) System.out.println("****ActCanvas,clearSelection() is to call repaint()for ID=" + actu.getId());
		  repaint();
	  }

	public void refFacePlayer() {
		fr.refFacePlayer();
	}

}
