/*
 * Draws one action unit as a horizontal time track on an AWT canvas and turns mouse gestures into
 * edits of that unit's control points. Pixel x is snapped to a grid and scaled to milliseconds,
 * and pixel y is snapped to value lines and mapped into the unit's min–max range. mousePressed
 * chooses a gesture from the modifier keys: insert a copied unit, select or deselect all, delete,
 * start a range selection, or grab/add a point. mouseDragged then extends that selection or moves
 * the grabbed point, and mouseReleased resets the drag state. Every edit goes through the owning
 * AnimEdit frame, which keeps change flags, the ruler cursor and the scroll panes in step.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ActCanvas extends Canvas  implements MouseListener, MouseMotionListener {
	
	public ActionUnit actu;
	/**
	 * The anchor for drawing and editing is the control point grabbed or created on a plain press,
	 * kept through the drag; while it is null, plain drags do nothing.
	 */
	private Point selPoint;
	private CPoint selcP;
	public AnimEdit fr;
	Image offI;
	private  Graphics  offG;

	
	/* The following to accommodate action unit selection  */
	transient int selTimeStart = -1;
	transient int selTimeEnd = -1;
	/**
	 * Time where a Ctrl range drag began; dragging left of it swaps start and end so start stays
	 * at or before end.
	 */
	private transient int downTime = -1;
	/**
	 * Set on release when a selection exists, so the next Shift+Ctrl press repaints before it
	 * selects everything.
	 */
	private transient boolean topaint = false;
	
	public int gran; 
	public int zoom = 2;
	public int linedist = 10;
	public boolean canvChanged = true;
	public boolean lineDrawn = false;
	
	ActCanvas( ActionUnit actu, AnimEdit fr ) {
		this.actu = actu;
		// Must come before the zoom switch below, which reads actu.canvas.zoom and so reads this
		// canvas's own default zoom.
		this.actu.canvas = this;
		this.fr = fr;
		
			// A gran of 0 stored in the unit means none was chosen, so one is derived from the
			// unit's range.
			if( this.actu.gran == 0 )
				gran = computeGran();
			else
				gran = this.actu.gran;
			
			int height = 40;								
	
			switch( this.actu.canvas.zoom ) {
			case 1:	linedist = 0; break;
			case 2:	linedist = 3; break;
			case 3:	linedist = 6; break;
			case 4:	linedist = 10; break;    
			
			}
			/* Here set the size */
			if( height < (gran+ 2)*linedist + 10 )
				height = (gran+2)*linedist + 10;
			
			setSize( getSize().width, height );
			setBackground( AnimEdit.Purple9 );
			addMouseListener( this );
			addMouseMotionListener( this );
	
	}
	
	public void zoom() {
		zoom( true );
	}
	
	/* With revalidate false the layout and repaint are left to the calling context. */
	public void zoom( boolean revalidate ) {
		
				int newheight = 40;
				
				switch( this.zoom ) { // Speciifc lines for all different zoom values
					// Zoom 0 and 1 both collapse the value lines (linedist 0); zoom 1 is drawn as
					// a single band in paint.
					case 0: linedist = 0;
						break;
					case 1: linedist = 0;
						break;
					case 2:	linedist = 3; 
						break;
					case 3:	linedist = 6; 
						break;
					case 4:	linedist = 10; 
						break;    
			
				}
		
				// Zoom 0 changes linedist only and leaves every size as it is.
				if( zoom > 0 ) {
					/* Set first the canvas height and its panel according to the newk gran and linedist */
					if( newheight < (gran+ 2)*linedist + 10 )
						newheight = (gran+2)*linedist + 10;
					int oldheight = getSize().height;
					setSize( getSize().width, newheight );
					
					/* Resize the corresponding label panel */
					int j = fr.getPresInd( actu.getId() );
					// The label panel's range canvas and the label panel get the same height so
					// labels stay aligned with their tracks.
					fr.actLabel[j].rangecanv.setSize( fr.actLabel[j].rangecanv.getSize().width,
									newheight );
					
					fr.actLabel[j].setSize( fr.actLabel[j].getSize().width, newheight );
					
					if( revalidate ) fr.actLabel[j].validate();
										
					if( fr.trace > 1 )
					System.out.println( "Label panel j="+j+
						" resized to:"+ fr.actLabel[j].getSize().toString() );
					
					if( fr.trace > 1 )
					System.out.println( "Canvas panel resized to:"+ getSize().toString() );
				
					/* Resize the larger canvas panels */
					fr.actCanvasP.setSize( fr.actCanvasP.getSize().width, 
						fr.actCanvasP.getSize().height - oldheight + newheight );
					fr.actLabelP.setSize( fr.actLabelP.getSize().width, 
						fr.actCanvasP.getSize().height );
						
					
					if( fr.trace > 1 )
					System.out.println( "Big canvas panel resized to:"+ fr.actCanvasP.getSize().toString() );
					
					if( fr.trace > 1 )
					System.out.println( "Big label panel resized to:"+ fr.actLabelP.getSize().toString() );
					
					if( revalidate ) {
						this.repaint();
						fr.actCanvasP.validate();
						fr.actCanvasS.doLayout();
						fr.actLabelP.doLayout();
						fr.actLabelS.doLayout();	
						fr.actLabelP.validate();	
					}
				}
				
				
	}
	
	/**
	 * Finds a step count that puts the neutral value on a drawn line, for profile type 1 only. It
	 * searches divisors of the min-to-neutral distance and keeps the step count closest to
	 * DEF_GRAN. Example with DEF_GRAN 10, min 0, max 36, neutral 12: 36%10 is not 0, so the loop
	 * runs; divisors give step counts 3, 6, 9 and 12, and 9 (step 4, neutral on the third step) is
	 * closest to 10.
	 */
	private int computeGran() {
		int gran = AnimEdit.DEF_GRAN; 
		int neuDist = (int) (actu.neuval-actu.minval);
		int rangeDist = (int) (actu.maxval-actu.minval);
		if( this.actu.prof.type == 1 &&  ( (actu.maxval - actu.minval)%AnimEdit.DEF_GRAN != 0
		|| actu.neuval%((actu.maxval - actu.minval)/AnimEdit.DEF_GRAN) != 0 ) ) {
			// The starting candidate is one line per unit of value, which any later closer divisor
			// replaces.
			gran = rangeDist;
			for( int i=1; i<neuDist; i++ ) {
				if( neuDist%i == 0 
					&& rangeDist%(neuDist/i) == 0 
					&&	Math.abs(AnimEdit.DEF_GRAN-rangeDist/(neuDist/i)) < Math.abs(AnimEdit.DEF_GRAN-gran) ) 
						gran = rangeDist/(neuDist/i);
			}
		}
       return gran;
	}

	/**
	 * Snaps the press to the time grid and the value lines, rejects times past DEFAULT_MAX_T, and
	 * then runs exactly one gesture chosen by the modifier keys. The checks are ordered so Alt
	 * wins over Shift+Ctrl, and Shift+Ctrl wins over Shift or Ctrl alone.
	 */
	public void mousePressed( MouseEvent e ) {
		 if(fr.noinput) return;		
		int x = adjust_x(e.getX());
		float v = yToV(adjustY(e.getY()));
		// Converts the snapped pixel to milliseconds: every DEFAULT_T_DIST pixels is one DT_RES
		// step.
		int t = x*AnimEdit.DT_RES/AnimEdit.DEFAULT_T_DIST;

		if( t > AnimEdit.DEFAULT_MAX_T ) {
			fr.showError( "You cannot make longer animation than " +
				AnimEdit.DEFAULT_MAX_T + " milliseconds!" );
			return;
		}
				
		if( (e.getModifiers() & Event.ALT_MASK) != 0 ) { // ALT or MIDDLE MOUSE BUTTON: INSERT an AU from copiedactu if compatible
			
			int i;
			if( AnimEdit.copiedactu != null 
			&& AnimEdit.copiedactu.nofPoints > 0 
			&&	actu.compatible( AnimEdit.copiedactu ) ) {
				/* First disable the ActionUnitCanvas objects potentially selecting something] */
				for( i=0; i< fr.anim.nofActuns; i++ ) {
					if( fr.anim.actun[i].selFirst > -1 ) 
						fr.actCanvas[i].clearSelection();
				}
				// The change-tracking calls always run before actu is modified, as in every
				// editing path here.
				fr.eraseChangedAu();
				fr.changedAu[fr.getPresInd( actu.getId() )] = true;
				fr.copyChangedAnim();
				fr.umi.enable();
				// Inserts the copied unit at the pressed time; the copy must be non-empty and
				// compatible with this unit.
				actu.insert( AnimEdit.copiedactu, t );
				fr.rulerC.checkSelChange( fr.rulerC.selMovieStart ); // Must redraw the selection in the ruler also!!!
			}
			
		} else if( (e.getModifiers() & Event.SHIFT_MASK) != 0 
			&& (e.getModifiers() & Event.CTRL_MASK) != 0 && actu.nofPoints > 0 && actu.selLast < 0) {
			/* SHIFT and CTRL pressed together: selects all if anything already not selected */
				
				System.out.println( "Shift+CTRL  was pressed - all AUs are to be selected"+" selLAts="+actu.selLast);
				/* First disable the ActionUnitCanvas objects potentially selecting something] */
				for( int i=0; i< fr.anim.nofActuns; i++ )
					if( fr.anim.actun[i].selFirst > -1 ) 
						fr.actCanvas[i].clearSelection();
				
				if( topaint ) { 
					repaint(); 
					topaint = false;
				}
				// Selects every point by index and covers the whole time span from the first point
				// to the last in the highlight.
				actu.selFirst = 0;
				actu.selLast = actu.nofPoints-1;
				selcP = null;
				selTimeStart = actu.controlPoints[0].t.value;
				downTime = selTimeStart;
				selTimeEnd = actu.controlPoints[actu.nofPoints-1].t.value;

			} else if( (e.getModifiers() & Event.SHIFT_MASK) != 0 
					&& (e.getModifiers() & Event.CTRL_MASK) != 0 
					&& actu.nofPoints > 0 
					&& actu.selLast >= 0) { // DESELECT because CTRL+SHIFT
						System.out.println( "Shift+CTRL  was pressed - all AUs are to be deselected");
						// Clears the index selection only; the time highlight is left for
						// mouseReleased to reset.
						actu.selFirst = -1;
						actu.selLast = -1;
						selcP = null;

			} else if( (e.getModifiers() & Event.SHIFT_MASK) != 0 ) { 
			/** START OF DELETION OF CONTROL POINTS ***/			
				/* DELETE FINGER OF SIMPLE[LEFT BUTTON] + SHIFT */
				int i;
				/* First disable the ActionUnitCanvas objects potentially selecting something] */
				for( i=0; i< fr.anim.nofActuns; i++ ) {
					if( fr.anim.actun[i].selFirst > -1 ) 
						fr.actCanvas[i].clearSelection();
				}
				// A Shift press deletes the first point within GRAB_DIST of the press, if there is
				// one.
				actu.selFirst = -1;
				delpoint( t, v );
				selcP = null;
				fr.rulerC.checkSelChange( t ); // Must redraw the selection in the ruler also!!!
				fr.snapshot( t ); 
				
			} else if( (e.getModifiers() & Event.CTRL_MASK) != 0 ) { 
			/** START OF SELECTION IN ACTIONUNIT CANVAS ***/			
				/* Trying to make appear finger outline with AU selection */
				
				int i;
				/* First disable the ActionUnitCanvas objects potentially selecting something] */
				for( i=0; i< fr.anim.nofActuns; i++ ) {
					if( fr.anim.actun[i].selFirst > -1 ) 
						fr.actCanvas[i].clearSelection();
				}

				actu.selFirst = -1;

				selcP = null;
				// x is already a multiple of DEFAULT_T_DIST after adjust_x, so this is the same
				// grid time as t; start and end coincide until a drag widens them.
				selTimeStart = AnimEdit.DT_RES*Math.round( x/AnimEdit.DEFAULT_T_DIST );
				downTime = selTimeStart;
				selTimeEnd = AnimEdit.DT_RES*Math.round( x/AnimEdit.DEFAULT_T_DIST );

				actu.selLast = -1;
				// Makes mouseReleased repaint, which removes the empty selection highlight.
				canvChanged = true;
	
			} else {
			/** NORMAL ADDING OF CONTROL POINTS ***/			
				int i;
				/* First disable the ActionUnitCanvas objects potentially selecting something] 
				And repaint them */
				for( i=0; i< fr.anim.nofActuns; i++ ) {
					if( fr.anim.actun[i].selFirst > -1 ) 
						fr.actCanvas[i].clearSelection();
				}
				// Grabs the nearby point or inserts a new one; a null result means the time was
				// taken, so later drags do nothing.
				selcP = selpoint( t, v );
				fr.rulerC.checkSelChange( t ); // Must redraw the selection in the ruler also!!!
				fr.snapshot( t );
			}
			repaint();
			fr.rulerC.setCurs( x );
	}
	
	/**
	 * Inserts the copied unit at the ruler cursor through insertplus with the given mode. The time
	 * comes from the ruler's timex less 5 pixels, scaled like a mouse press.
	 */
	public void insert( int mode ) {
		if( AnimEdit.copiedactu != null && AnimEdit.copiedactu.nofPoints>0
		&&	actu.compatible( AnimEdit.copiedactu ) ) {
			System.out.println( "&&&&&&&ActCanvas.insert is going to insert copiedactu with mode="+mode );
			System.out.println( "&&&&&&&Copiedactu="+ AnimEdit.copiedactu.toString() );
			fr.eraseChangedAu();
			fr.changedAu[fr.getPresInd(actu.getId())] = true;
			fr.copyChangedAnim();
			fr.umi.enable();
			actu.insertplus( AnimEdit.copiedactu, 
						(fr.rulerC.timex-5)*AnimEdit.DT_RES/AnimEdit.DEFAULT_T_DIST, mode );
			repaint();
		}
	}
	
	/**
	 * Same as insert(mode) but uses the plain insert of the action unit.
	 */
	public void insert() {
		if( AnimEdit.copiedactu != null && AnimEdit.copiedactu.nofPoints>0
		&&	actu.compatible( AnimEdit.copiedactu ) ) {
			System.out.println( "ActCanvas.insert() is going to insert copiedactu" );
			fr.eraseChangedAu();
			fr.changedAu[fr.getPresInd(actu.getId())] = true;
			fr.copyChangedAnim();
			fr.umi.enable();
			actu.insert( AnimEdit.copiedactu, (fr.rulerC.timex-5)*AnimEdit.DT_RES/AnimEdit.DEFAULT_T_DIST );
			repaint();
		}
	}

	/**
	 * Ends every drag: the grabbed point, the highlight and the anchor are dropped. The canvas
	 * repaints only when something changed and no index selection is left, so a finished selection
	 * stays drawn in red.
	 */
	public void mouseReleased( MouseEvent e ) {
		selcP = null;
		selTimeStart = -1;
		selTimeEnd = -1;   
		downTime = -1;
		if( canvChanged && actu.selFirst < 0 ) { 
			this.repaint(); 
			canvChanged = false;
		}
		
		if( actu.selFirst >= 0 ) {
			topaint = true;
			// Records which unit holds the last selection so the frame can find it through the
			// profile index.
			fr.lastselectedind = fr.profile.auIndex( actu.getId() );
		}
		fr.rulerC.repaint();
	}
	
	/**
	 * Handles two drag modes. With Ctrl it widens the time range selection around downTime.
	 * Otherwise it moves the point grabbed on press. Dragging near the right edge widens the
	 * frame, and dragging near either viewport edge scrolls.
	 */
	public void mouseDragged( MouseEvent e ) {
		int t;
		int x;
		float v;
		x = e.getX();
		t = adjust_x(x)*AnimEdit.DT_RES/AnimEdit.DEFAULT_T_DIST;
		if( fr.noinput ) return;
		 
		if( t > AnimEdit.DEFAULT_MAX_T ) {
			fr.showError( "You cannot make longer animation than " +
				AnimEdit.DEFAULT_MAX_T + " milliseconds!" );
			return;
		}
		
		if( nearToMax( e.getX() ) )
				fr.increaseWidth();

		v = yToV(adjustY(e.getY()));
		
		/** Mouse dragging with CTRL for selection of the AU in e.g. finger ***/
		
		if( (e.getModifiers() & Event.CTRL_MASK) != 0 ) { //AU_SELECTION
			AnimEdit.selectedFromRuler = false;
			// Example: pressing at 200 ms and dragging to 120 ms gives start 120 and end 200; the
			// selected indices are the points falling inside that window.
			if( t >= downTime ) {
				selTimeStart = downTime;
				selTimeEnd = t;
				actu.setSelFirst( actu.first_after( selTimeStart, selTimeEnd ) );
				actu.setSelLast( actu.last_before( selTimeStart, selTimeEnd ) );
			} else {
				selTimeEnd = downTime;
				selTimeStart = t;

				actu.setSelFirst( actu.first_after( selTimeStart, selTimeEnd ) );
				actu.setSelLast( actu.last_before( selTimeStart, selTimeEnd ) );
			}
			
			repaint();
			
			if( actu.selFirst > -1 ) {
				fr.lastselectedind = fr.profile.auIndex( actu.getId() );
			}

			scrollCanvas( x );
			fr.rulerC.setCurs( adjust_x(e.getX()) );
			return;
		}
		
		/** DRAGGING CONTROL POINTS IN ACS DIRECTLY ***/
		
		if( selcP == null ) {
			return;
		}
		
		if( fr.trace > 1 )
			System.out.println( "*ActCanvas_mouseDragged* actu.maxval="+(int)actu.maxval
				+ "gety=" +e.getY()
				+ "adj_y gained from coordinate=" + adjustY(e.getY())
				+ "v value=" + v  );
		
		// The point's time object decides whether t is allowed; a refused time leaves the point
		// where it was.
		if( ! selcP.t.feasibleValue( t ) ) {
			return;
		}
			
		selcP.t.setValue( t );
			// Values are only moved when value lines are drawn; at zoom 1 yToV would return the
			// neutral value anyway.
			if( actu.canvas.zoom > 1 )
			selcP.v.setValue( v );
		// Passes the new time to the frame's snapshot after each move, as the press handlers do.
		fr.snapshot( t );
		repaint();
		fr.rulerC.setCurs( adjust_x(e.getX()) );
		scrollCanvas( x );
	}
	
	public void mouseMoved( MouseEvent e ) {
		/* Need this to show the ruler pointer, even if the mousePressed not
		called meanwhile */
		if(fr.noinput) return;
		// The ruler cursor is not moved while the frame is printing.
		if(!fr.printing)
			fr.rulerC.setCurs( adjust_x(e.getX()) );
	}
	
	public void mouseExited( MouseEvent e ) {
		// curCanv tracks which track the pointer is over; it is null when the pointer is over
		// none.
		fr.curCanv = null;
	}
	
	public void mouseEntered( MouseEvent e ) {
		fr.curCanv = this;
	}
	
	public void mouseClicked( MouseEvent e ) {
	}
	
	/** Handles a typed key: 'l' scales up, 's' scales down. */
	public void keyTyped( KeyEvent e ) {
		if( fr.trace > 0 )
		System.out.println( "ActCanvas****: Key Typed event" );
		if( e.getKeyChar() == 'l' ) {
			scaleUp();
		} else if( e.getKeyChar() == 's' ) {
			scaleDown();
		}
	}

	public void keyReleased( KeyEvent e ) {
		System.out.println( "Key Released event" );
	}

	public void keyPressed( KeyEvent e ) {
		System.out.println( "Key Pressed event" );
	}
	
	public  void scaleUp() {
	}

	public  void scaleDown() {
		System.out.println( "SCALE DOWN" );
	}
	

	/**
	 * Applies a time range from outside, for example from the movie ruler. It sets the highlight
	 * and selects the points that first_after and last_before find within it.
	 */
	public void selectAU( int stime, int endTime ) {
		selTimeStart = stime;
		selTimeEnd = endTime;   
			if( fr.trace > 1 )
			System.out.println( "ActCanvas.selectAU: stime="+
				selTimeStart + " endTime="+selTimeEnd );
			if( fr.trace > 1 )
			System.out.println( "ActCanvas.selectAU: first_after="+
				actu.first_after( selTimeStart, selTimeEnd ) );
		    actu.setSelFirst( actu.first_after( selTimeStart, selTimeEnd ) );
			actu.setSelLast( actu.last_before( selTimeStart, selTimeEnd ) );
		repaint();
	}
	
	/**
	 * Repaints only when a selection existed, so loops that clear every track redraw just the
	 * affected ones.
	 */
	public void clearSelection() {
		if( actu.selFirst >= 0 ) { // Change real selection state...
			actu.setSelFirst( -1 ); // Change real selection
			actu.setSelLast( -1 );
			selTimeStart = -1; // Change (old) selection start
			selTimeEnd = -1; // Change (old) selection end
			repaint();
		}
	}

	/**
	 * Autoscrolls by 20 pixels when x comes within 20 pixels of either viewport edge. It stops at
	 * scroll 0 on the left and at the panel width on the right. The ruler is moved to the same
	 * horizontal position so it stays aligned with the tracks.
	 */
	public void scrollCanvas( int x ) {
		if( (x - fr.actCanvasS.getScrollPosition().x) < 20
		&& fr.actCanvasS.getScrollPosition().x > 0 ) {
			fr.actCanvasS.getHAdjustable().setValue( fr.actCanvasS.getScrollPosition().x - 20 );
			fr.actCanvasS.setScrollPosition( fr.actCanvasS.getHAdjustable().getValue(),
				fr.actCanvasS.getVAdjustable().getValue() );
			fr.ruler.setScrollPosition( fr.actCanvasS.getHAdjustable().getValue(),
				fr.ruler.getVAdjustable().getValue() );
		}

		if( (fr.actCanvasS.getScrollPosition().x + fr.actCanvasS.getViewportSize().width - x ) < 20 
		&& (fr.actCanvasS.getScrollPosition().x + fr.actCanvasS.getViewportSize().width
			< fr.actCanvasP.getSize().width ) ) {
			fr.actCanvasS.getHAdjustable().setValue( fr.actCanvasS.getScrollPosition().x + 20 );
			fr.actCanvasS.setScrollPosition( fr.actCanvasS.getHAdjustable().getValue(),
				fr.actCanvasS.getVAdjustable().getValue() );
			fr.ruler.setScrollPosition( fr.actCanvasS.getHAdjustable().getValue(),
				fr.ruler.getVAdjustable().getValue() );
		}
	}

	/**
	 * Shifts x left by half a grid cell and rounds it to the nearest multiple of DEFAULT_T_DIST,
	 * clamping near the left edge to 0. With a spacing of 10, x=29 gives 24 and then 20, x=31
	 * gives 26 and then 30, and x=9 gives 4 and then 0.
	 */
	public int adjust_x( int x ) {
		x -= AnimEdit.DEFAULT_T_DIST/2;
	
		if( x-AnimEdit.DEFAULT_T_DIST/2 < 0 ) x = 0;
		else
		if( x%AnimEdit.DEFAULT_T_DIST > 0.5*AnimEdit.DEFAULT_T_DIST )
			x = x-x%AnimEdit.DEFAULT_T_DIST + AnimEdit.DEFAULT_T_DIST;
		else
			x = x-x%AnimEdit.DEFAULT_T_DIST;
		return x;
	}
	
	 /** Return the adjusted y */
	 	private int adjustY( int y ) {
			int newy = y;
			if( y <= linedist ) newy = linedist;
			else
			if( y >= (gran+1)*linedist ) newy = (gran+1)*linedist;
			else
			if( actu.prof.type==1
			||	actu.prof.type==3 ) {
					return newy;
			} else
			for( int i=1; i<gran+2; i++ ) {
				if( Math.abs(y-i*linedist) <= 0.5*linedist ) {
					newy =  i*linedist;
					return newy;
				}
			}
			
			return newy;
	}
	
	/**  Computes the index of the line lying within half a line distance
	 * of the adjusted y-value.
	 * @return The line index or zero if nothing is found
	*/
	 private int lineind( int y ) {
		// Lines run from 1 to gran+1, matching the lines paint draws.
		for( int i=1; i<gran+2; i++ ) {
			if( Math.abs(adjustY(y)-i*linedist) <= 0.5*linedist ) {
				return i;
			}
		}
		return 0;
	}
	
	private int vTolineind( float v ) {
		// Goes through vToY and back to pick the line a value falls on; paint uses it to highlight
		// the neutral line.
		return lineind( adjustY(vToY(v)) );
	}

	private float yToV( int y ) {
		float res;
		// At zoom 1 no value lines exist, so every edit stores the neutral value.
		if( actu.canvas.zoom == 1 ) {
			return actu.neuval;
		}
		
		if( actu.prof.type == 0 )	
			res = Math.round(actu.minval + (gran+1 - lineind(y))*(actu.maxval-actu.minval)/gran);
		else
		if( actu.prof.type == 2 )	
			res = actu.minval+(gran+1-lineind(y))*(actu.maxval-actu.minval)/gran;
		else
		if( actu.prof.type == 1 )
			res = Math.round(actu.minval+((gran+1)*linedist-y)
							*((actu.maxval-actu.minval)/(gran*linedist)));
		else
		res = actu.minval+((gran+1)*linedist-y)
							*((actu.maxval-actu.minval)/(gran*linedist));
		return res;
	}
	
	/**  Computes the y-coordinate from the value v. */
	 public int vToY( float v ) {
		int y = 0;
		switch( zoom ) {
			case 1: y = getSize().height/2;
					break;
			case 2:
			case 3:
			case 4:
					y = adjustY( Math.round( (gran+1)*linedist 
							- (v - actu.minval)/(actu.maxval - actu.minval)*(gran*linedist)) );
					break;
		}
		return y;
	}
	
	 private int lineToY( int line_index ) {
			return line_index*linedist;
	}
	
	/**	Detect whether x coordinate is near to the frameWidth, i.e. demanding
	* the extension of the screen to the right. */
	private boolean nearToMax( int x ) {
		// Within 100 pixels of the canvas's right edge counts as near, which makes mouseDragged
		// widen the frame.
		if( ((super.getSize().width - x) < 100) ) 
			return true; 
		else 
			return false; 
	}
	
		/** Return the x-coordinate in pixels.
		@param time the time in milliseconds */
	public int timeToX( int time ) {
		int x;
		float t = time/AnimEdit.DT_RES;
		x = AnimEdit.DEFAULT_T_DIST*Math.round(time/AnimEdit.DT_RES);
		return x;
		}

	/**
	 * Draws at once through a fresh Graphics that is disposed afterwards, instead of waiting for
	 * the AWT paint queue.
	 */
	public void update() {
		if( fr.trace > 1 )
		System.out.println( "ActCanvas.update() called for ID "+ actu.getId() );
		Graphics g = getGraphics();
		update(g);
		g.dispose();
		if( fr.trace > 1 )
		System.out.println( "ActCanvas.update() returned for ID "+ actu.getId() );
	}
	
	/**
	 * Replaces the queued AWT repaint with an immediate paint, so every repaint() in this class
	 * draws before it returns.
	 */
	public void repaint() {
		if( fr.trace > 1 )
		System.out.println( "ActCanvas.repaint() called for ID "+ actu.getId() );
		Graphics g = getGraphics();
		paint(g);
		g.dispose();
		if( fr.trace > 1 )
		System.out.println( "ActCanvas.repaint() returned for ID "+ actu.getId() );
	}
	
	/**
	 * Paints over the whole area without clearing first, because paint fills the background
	 * itself.
	 */
	public void update(Graphics g) {
 		if( fr.trace > 1 )
 		System.out.println( "ActCanvas.update(g) called for ID "+ actu.getId()
			+"olx="+fr.rulerC.oldtimex+" x="+fr.rulerC.timex
			+"  canvChanged="+canvChanged );
 		if( fr.trace > 1 )
 		System.out.println( "ActCanvas.update(g) called for ID "+ actu.getId() );
		paint(g);
	}
		
	/* This method is to be called for drawing the animated time ruler */
	public void updateline( int oldx, int newx) {
		if( fr.trace > 1 )
		System.out.println( "ActCanvas.updateline(oldt, newt) called for ID "
				+ actu.getId() 
				+ "olx="+oldx+" x="+newx );
		Graphics g = getGraphics();

		g.setColor( AnimEdit.DarkRed );
		g.setXORMode( AnimEdit.Purple9 );
		g.drawLine(oldx,0,oldx,getSize().height);
		g.drawLine(newx,0,newx,getSize().height);
		g.dispose();
	}
	
		/**
	* This method is to be called for drawing the selected cursor.
	* In the case setting of the curor is not desired, give -1 as the parameter.
	* @param oldx coordinate of the old set cursor position, or -1 to leave it out of the method operation.
	* @param newx coordinate of  new set cursor position, or -1 to leave it out of the method operation. */
	public void updatesetcurs( int oldx, int newx) {
		Graphics g = getGraphics();
		g.setColor( Color.blue );
		g.setXORMode( AnimEdit.Purple9 );
		// A negative coordinate skips that line, so the caller can only draw or only erase.
		if( oldx >= 0 ) g.drawLine(oldx,0,oldx,getSize().height);
		if( newx >= 0 ) g.drawLine(newx,0,newx,getSize().height);
		g.dispose();
	}
	
	/* This method is to be called for drawing the animated time ruler */
	public void updateline( Graphics g) {
		// Uses the ruler's stored old and new cursor positions, and puts the Graphics back in
		// paint mode afterwards so later drawing is normal.
		if( fr.trace == 1 )
		System.out.println( "ActCanvas.updateline(g) called for ID "+ actu.getId() );

		g.setColor( AnimEdit.DarkRed );
		g.setXORMode( AnimEdit.Purple9 );
		g.drawLine(fr.rulerC.oldtimex,0,fr.rulerC.oldtimex,getSize().height);
		g.drawLine(fr.rulerC.timex,0,fr.rulerC.timex,getSize().height);
		g.setPaintMode();
	}
	
	/**
	 * Redraws the whole track in layers: background, selection highlight, value lines, control
	 * points and their connections, then the XOR time cursor and the set cursor. The order
	 * matters, because each layer covers the ones before it.
	 */
	public void paint(Graphics g) {
		int i;
		int index = vTolineind( actu.prof.neuval );
			if( fr.trace == 1 )
			System.out.println( "ActCanvas.paint(g) called for ID "+ actu.getId() );
	
		g.setPaintMode();
		g.setColor( AnimEdit.Purple9 );
		g.fillRect(0,0,getSize().width,getSize().height);
			if( fr.trace == 1 )
			System.out.println( "ActCanvas.paint() called for"+ actu.getId() 
			+"zoom="+zoom+"height="+getSize().height+" linedist="+linedist
			+"gran="+gran);
		/* Show the selection fromt eh movie time ruler or local selection >= 0 */
		if( selTimeStart >= 0 ) {
			g.setColor( Color.yellow );
			// The highlight starts half a grid cell right, where adjust_x places grid points, and
			// spans the selected time converted to pixels.
			g.fillRect(AnimEdit.DEFAULT_T_DIST*selTimeStart/AnimEdit.DT_RES
					+AnimEdit.DEFAULT_T_DIST/2,0, 
					AnimEdit.DEFAULT_T_DIST*selTimeEnd/AnimEdit.DT_RES
					-AnimEdit.DEFAULT_T_DIST*selTimeStart/AnimEdit.DT_RES,
				getSize().height);
		}
		
		/* Draw the horizontal lines */
		g.setColor( Color.lightGray );
		switch( zoom ) {
			case 0: break;
			case 1: 
					// At zoom 1 two lines one grid cell apart frame a band through the middle of
					// the canvas.
					int y = getSize().height/2-AnimEdit.DEFAULT_T_DIST/2;
					g.drawLine( AnimEdit.DEFAULT_T_DIST/2, y, getSize().width, y );
					g.drawLine( AnimEdit.DEFAULT_T_DIST/2, y+AnimEdit.DEFAULT_T_DIST,
						 getSize().width, y+AnimEdit.DEFAULT_T_DIST );
				break;
			case 2:
			case 3:
			case 4:
					for( i=1; i<gran+2; i++ ) {
						// The neutral value's line is green on screen and dark gray when printing.
						if( i == index && !fr.printing ) {
							g.setColor( Color.green );
						} else 
						if( i == index && fr.printing ) {
							g.setColor( Color.darkGray );
						} else {
							g.setColor( Color.lightGray );
						}
						g.drawLine( AnimEdit.DEFAULT_T_DIST/2,
							i*linedist,getSize().width,i*linedist );
					}
				break;		
		}
		
		/* Draw the control points */
		g.setColor( Color.black );
		for( i=0; i<actu.nofPoints; i++ ) {
			// The colour turns red at selFirst and back to black after selLast, so points and
			// connections in the selected index range are drawn red.
			if( i == actu.selFirst ) {
				g.setColor( AnimEdit.DarkRed );
			}
			actu.controlPoints[i].draw(g, actu);
			if( i == actu.selLast ) {
				g.setColor( Color.black );
			}
	
			if( i < actu.nofPoints-1 )
				actu.controlPoints[i].connect(actu.controlPoints[i+1], g, actu);
		}
	
		g.setColor( AnimEdit.DarkRed );
		g.setXORMode( AnimEdit.Purple9 );
		// The time cursor is drawn in XOR mode so that updateline can later erase it by drawing
		// over it.
		g.drawLine(fr.rulerC.timex,0,fr.rulerC.timex,getSize().height);

		if( fr.rulerC.setcursx > 0 ) {
			g.setColor( Color.blue );
			g.drawLine( fr.rulerC.setcursx, 0, fr.rulerC.setcursx,
				 getSize().height);
		}
		g.setPaintMode(); // Go back to normal mode... Color.black. 
		g.setColor( Color.black );
		if( fr.trace == 1 )
		System.out.println( "ActCanvas.paint(g) returned for ID "+ actu.getId() );
	}
	
   /**
	* 		return value: the existing CPoint if the mouse point is close
	*			enough to it, otherwise a new point with the values (t,v) of
	*			the mouse event, inserted into the action unit; null if another
	*			control point already has that time.
	* @param  t time in milliseconds
	*/
	private CPoint selpoint( int t, float v ) { 
		// Returns the grabbed or new point, or null. At zoom above 1 a point within GRAB_DIST on
		// both axes is grabbed; at zoom 1 only time distance counts. Any other point within half a
		// DT_RES of t blocks the insert. The early break relies on the points being in time order.
		CPoint p = new CPoint( t, v );
		int i;
		if( fr.trace > 1 )
		System.out.println( "Mouse generated point is " + p.toString() );
		for( i=0; i<actu.nofPoints; i++ ) {
			if( fr.trace > 1 )
			System.out.println( "Point"+i+"is "
					+ actu.controlPoints[i].toString() );
			if( fr.trace > 1 )
			System.out.println( "Distance is:"
					+ (float) actu.controlPoints[i].dist(p) + "grabd=" + (AnimEdit.GRAB_DIST) );
			// Test whether we are within the grab distance
			if( actu.canvas.zoom > 1 &&  actu.controlPoints[i].dist(p) < AnimEdit.GRAB_DIST ) {
				if( fr.trace > 1 )
				System.out.println( "Existing point selected " + i );
				if( fr.trace > 1 )
				System.out.println( "selpoint returne: actu.controlPoints[i]= "
					+ actu.controlPoints[i].toString() );
				/* Begin ; seting the indicators for saving the anims on canvas changes */
				fr.eraseChangedAu();
				fr.changedAu[fr.getPresInd(actu.getId())] = true;
				fr.copyChangedAnim();
				fr.umi.enable();
				System.out.println( "selpoint***fr.umi.isEnabled()="+fr.umi.isEnabled() );
				/* End ; seting the indicators for saving the anims on canvas changes */
				return actu.controlPoints[i];
			}
			if( actu.canvas.zoom == 1 && Math.abs( actu.controlPoints[i].getTime()-t ) < AnimEdit.GRAB_DIST ) {
				fr.eraseChangedAu();
				fr.changedAu[fr.getPresInd(actu.getId())] = true;
				fr.copyChangedAnim();
				fr.umi.enable();
				return actu.controlPoints[i];
			}
	// now check further whether t point to be modified (inserted) is absolutely different from the time of any
	// other control point			
			if( actu.controlPoints[i].t().dist( t ) <= AnimEdit.DT_RES/2 ) {
				if( fr.trace > 1 )
				System.out.println( "You cannot insert a point at the time of another "
					+ "control point " + i );
				fr.showError( "You cannot insert a point at the time of another control point!" );
				return null;
			}
			if( actu.controlPoints[i].getTime() > t+AnimEdit.DT_RES ) {
				break;
			}
		}
		
	if( fr.trace > 1 )
		System.out.println( "New point created:" + p.toString() );
		fr.eraseChangedAu();
		fr.changedAu[fr.getPresInd(actu.getId())] = true;
		fr.copyChangedAnim();
		fr.umi.enable();
	if( fr.trace > 0 )
		System.out.println( "selpoint ++new point ***fr.umi.isEnabled()="+fr.umi.isEnabled() );
		// New points go through insertcPoint on the action unit rather than being appended here.
		actu.insertcPoint( p );
	if( fr.trace > 1 )
		System.out.println( "Existing point selectedCretaed point inserted OK " );
		return p;
	}

/**
	* @param stime time value in millisecononds 
	* @param v_value [the float] value 
	*/
	private void delpoint( int stime, float v_value ) { 
		// Deletes at most one point: the first one within GRAB_DIST of the press. If none is that
		// close, nothing changes.
		CPoint p = new CPoint( stime, v_value );
		int i;
		if( fr.trace > 1 )
		System.out.println( "Selected point to be deleted is "
				+ stime + ",  " + v_value );
		for( i=0; i<actu.nofPoints; i++ ) {
		
		// Test whether we are within the grab distance
			if( actu.controlPoints[i].dist(p) < AnimEdit.GRAB_DIST ) {
				if( fr.trace > 1 )
				System.out.println( "Existing point selected to be deleted with index " + i );
				/* Begin ; seting the indicators for saving the anims on canvas changes */
				fr.eraseChangedAu();
				fr.changedAu[fr.getPresInd(actu.getId())] = true;
				fr.copyChangedAnim();
				fr.umi.enable();
				if( fr.trace > 0 )
					System.out.println( "fr.umi.isEnabled()="+fr.umi.isEnabled() );
				/* End ; seting the indicators for saving the anims on canvas changes */
				actu.delCP( i );
				return;
			}
		}
	}
	
	public void clear() {
		// Drops every point by setting the count to zero; the grabbed point and the highlight are
		// reset so nothing refers to the removed points.
		actu.nofPoints = 0;
		selcP = null;
		selTimeStart = -1;
		selTimeEnd = -1;   
			if( fr.trace > 2 )
			System.out.println( "****ActCanvas,clearSelection() is to call repaint()for ID="
								+ actu.getId() );
		repaint();
	}
}
