/*
 * Draws a time ruler above the animation's action-unit canvases and turns mouse input on it into
 * timeline edits: a moving red cursor, a blue set cursor, a yellow movie range, bar markers and
 * paste positions. Times and pixels are converted with AnimEdit.DT_RES and
 * AnimEdit.DEFAULT_T_DIST, and every x is offset by a 5-pixel left margin. Ruler selections
 * (selTimeStartR/EndR) feed updateMovieRange, which copies them into the movie range
 * (selMovieStart/End). The same range is mirrored into every focussed unit's canvas through
 * selectAU. Cursor moves are passed on to each canvas through updateline with the previous and new
 * x, so oldtimex must be updated after each move.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class RulerCanvas extends Canvas implements MouseListener,MouseMotionListener
{
    
	/**
	 * Ruler selection bounds and play position in time units; -1 means no ruler selection, and
	 * drawing and range logic then fall back to the whole animation.
	 */
	public int selTimeStartR = -1,selTimeEndR = -1,selTimeCur=-1;
	/**
	 * curTime is the last time set through the time-based setCurs variants; downTimeR is the
	 * anchor time of a CTRL drag, fixed at press.
	 */
	private int curTime=-1,downTimeR = -1;

	private final int	shortdiv = 8, longdiv = 12, panelHeight = 30;
	private final Font rulerfont = new Font ("Helvetica", Font.PLAIN, shortdiv);

    private final int curdiv = 20;
	
	// The caret
	private final Color	curcol = Color.red;
	/**
	 * Pixel position including the 5-pixel margin; -200 keeps it off the visible ruler until the
	 * mouse first moves.
	 */
	private int		cursx = -200; // Absolute position
    /**
     * Blue set cursor: pixel x and its time; settimeline < 0 means it is hidden, and update and
     * ALT+CTRL clicks test for that.
     */
    public int         setcursx = -200;
    public int         settimeline = -5;
    public int         timeline    = -5;
	/**
	 * oldtimex holds the x last sent to the unit canvases so they can erase the old line before
	 * drawing the new one.
	 */
	public int         timex = -200, oldtimex = -200;
	
	/**
	 * 0 when nothing is held, 1 while the selection start bumper is dragged, 2 for the end bumper.
	 */
	private int		grabbed;


	
	private Image		offScreenI;
	/**
	 * Marker times as Integer values, kept in insertion order; duplicates are allowed.
	 */
	Vector barMarker = new Vector();
	
	private Graphics	offScreenG;
	private AnimEdit		fr;
	
    static int k;
    /**
     * Debug output level: above 0 prints range and selection messages, above 1 also prints
     * per-event traces.
     */
    int trace;
    /**
     * Set true whenever the selection may differ from the last movie made; selMovieMade resets it
     * to false.
     */
    public boolean selectionChanged = true;
    public int selMovieStart = -1;
    public int selMovieEnd;
    
    /**
     * Starts the movie range as the whole animation, so fr.anim must already exist when the ruler
     * is built.
     */
    RulerCanvas (AnimEdit fr) {
        
		this.fr	= fr;
		setBackground (Color.white);
		
		setSize (fr.CANV_WIDTH, panelHeight);

		addMouseListener (this);
		addMouseMotionListener (this);
        
       selMovieStart= fr.anim.getStart();
       selMovieEnd = fr.anim.getEnd();
        
		
    }
    
    public void selMovieMade() {
        
        selectionChanged = false;
        this.repaint();
    }
    
    /**
     * Records the range the movie was actually made for, which checkSelChange later compares
     * against.
     */
    public void selMovieMade(int st, int en) {
        
        this.selMovieStart = st;
        this.selMovieEnd = en;
        selectionChanged = false;
        this.repaint();
    }
    
    /**
     * Marks the movie stale when there is no ruler selection (the whole animation is the range),
     * or when time st falls inside the current movie range.
     */
    public void checkSelChange(int st) {
        
        if (selTimeStartR < 0) { 
            setMovieChanged();
        }
        else if (selMovieStart >= 0 && selMovieStart <= st &&
            selMovieEnd >= st) {
            setMovieChanged();
        }
    }
    
    public void setMovieChanged() {
        
    if (!selectionChanged) selectionChanged = true;
    }
           
    /**
     * Synchronises the movie range with the ruler selection, or with the full animation when no
     * selection exists, and resets the play position to the range start. Repaints only when a
     * value actually changed, so calling it on every drag event stays cheap.
     */
    public void updateMovieRange() {
        
        boolean changed = false;
        if (selTimeStartR >= 0 && (selMovieStart != selTimeStartR ||
                                   selMovieEnd != selTimeEndR)) {
          selMovieStart=selTimeStartR;
          selMovieEnd=selTimeEndR;
          changed = true;
          selTimeCur = selMovieStart;
        }
        else if (selTimeStartR < 0 && (selMovieStart != fr.anim.getStart() ||
                                   selMovieEnd != fr.anim.getEnd())) {
            if (trace > 0)
                System.out.println("Movie range updated to anim length"+fr.anim.getStart()+"---"+fr.anim.getEnd());
          selMovieStart=fr.anim.getStart();
          selMovieEnd=fr.anim.getEnd();
          changed = true;
          selTimeCur = selMovieStart;
        }
        if (changed) this.repaint();
    }
    
    /**
     * Pastes the copied units at the set cursor if one is placed (setcursx > 0), otherwise at the
     * moving cursor. Converting back from pixels removes the 5-pixel margin: setcursx = 5 +
     * 3*DEFAULT_T_DIST gives time 3*DT_RES. A negative time means no usable cursor and nothing
     * happens.
     */
    public void checkAndPaste () {
       
    if (fr.anim.nofActuns <= 0) return;
   
    int time;
        
    if (setcursx > 0) time = ((setcursx-5) * AnimEdit.DT_RES/AnimEdit.DEFAULT_T_DIST);
    else time = ((timex-5) * AnimEdit.DT_RES/AnimEdit.DEFAULT_T_DIST);
    if (time < 0)
        return;
    
    if (!canBePasted(time))   
        return;   
    // Prepares the changed-unit bookkeeping before paste marks the target units as changed again.
    fr.eraseChangedAu();
    paste(time);
    fr.umi.enable();
    checkSelChange(selMovieStart);    
    }
    
    /**
     * Same as checkAndPaste() but passes a duration on to the check and to insertplus.
     */
    public void checkAndPaste (int duration) {
     
    if (fr.anim.nofActuns <= 0) return;
    int time;
        
   if (setcursx > 0) time = ((setcursx-5) * AnimEdit.DT_RES/AnimEdit.DEFAULT_T_DIST);
    else time = ((timex-5) * AnimEdit.DT_RES/AnimEdit.DEFAULT_T_DIST);
    if (time < 0) return;
    
    if (!canBePasted(time,duration)) return;   
    fr.eraseChangedAu();
    paste(time, duration);
    fr.umi.enable();
    checkSelChange(selMovieStart);    
    }
    
	/**
	 * Modifier keys are tested in a fixed order, so the first match wins: ALT does nothing, right
	 * button takes a snapshot, SHIFT removes a marker, and CTRL starts a new selection. Otherwise,
	 * a press within GRAB_DIST of a drawn bumper (a selection bound, or an animation bound when
	 * there is no selection) grabs it, and any other press adds a marker.
	 */
	public void mousePressed (MouseEvent evt)
	{
        if (fr.anim.nofActuns <= 0) return;
        
        int x = fr.actCanvas[0].adjust_x(evt.getX());
        // Snaps the click to the time grid, the same formula paint uses for the tick labels.
        int	time = AnimEdit.DT_RES * Math.round((x) / AnimEdit.DEFAULT_T_DIST);
        
        if (trace > 1)
            System.out.println("RulerCanvas Mouse Pressed at time="+time+"selMovieStart="+
            selMovieStart+"selMovieEnd="+selMovieEnd+"starttime="+selTimeStartR+
            "  endtime="+selTimeEndR);
        
        if ((evt.getModifiers() & MouseEvent.ALT_MASK) != 0) { // do nothing
            
            return;
        }
         else
        if ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) { // Snapshot
            
            fr.snapshot (time);
            return;
        }
		else if ((evt.getModifiers() & MouseEvent.SHIFT_MASK) != 0){ // remove marker

            this.removeMarker(time);
            this.repaint();
			return;
        }
		else if ((evt.getModifiers() & MouseEvent.CTRL_MASK) != 0){ // draw the SELECTION

            this.clearSelections();
			setMovieChanged();
            // A CTRL press starts a zero-length selection anchored at this time; mouseDragged then
            // extends it on either side of downTimeR.
            selTimeStartR = time;
            downTimeR = selTimeStartR;
            selTimeEndR   = selTimeStartR;
			return;
        }
        else if (Math.abs(time-(selTimeStartR < 0 ? fr.anim.getStart() : selTimeStartR)) < AnimEdit.GRAB_DIST)    {
            
            System.out.println ("SelTimeStart grabbed");
            grabbed = 1;
            this.clearSelections();
            return;
        }
        
         else if (Math.abs(time-(selTimeStartR < 0 ? fr.anim.getEnd() : selTimeEndR)) < AnimEdit.GRAB_DIST)    {
            
            System.out.println ("SelTimeEnd grabbed");
             grabbed = 2;
            this.clearSelections();
            return;
        }
        else {
        
        // Added without checking for an existing marker at this time, so repeated plain clicks
        // stack duplicates.
        this.addMarker(time);
        this.repaint();		
                
        }	
		
		
	}
	
	/**
	 * Only ALT clicks act here. ALT+SHIFT hides the set cursor. ALT+CTRL selects from the existing
	 * set cursor to the click. ALT alone moves the set cursor.
	 */
	public void mouseClicked (MouseEvent evt)
	{
        int x =  fr.actCanvas[0].adjust_x(evt.getX());
		int time = AnimEdit.DT_RES * Math.round((x) / AnimEdit.DEFAULT_T_DIST);
        // Set cursor pixel with the 5-pixel margin added, matching cursx.
        int x1 = x + 5;

		
        if ((evt.getModifiers() & MouseEvent.ALT_MASK) != 0){
       if ((evt.getModifiers() & MouseEvent.SHIFT_MASK) != 0){
            if (trace > 1) System.out.println("click+ALT+SHIFT to remove setcurs from "+setcursx);
            // Passing -1 as the redraw x asks the unit canvases to erase the old set cursor
            // without drawing a new one.
            updatesetcurs(setcursx, -1);
            setcursx = -200;
            settimeline = -5;
            this.repaint();
            return;
        }
						
        else if ((evt.getModifiers() & MouseEvent.CTRL_MASK) != 0 && settimeline >=0){
            this.clearSelections();
            // The selection runs between the previous set-cursor time and this click, the earlier
            // one first; the set cursor then moves to the click.
            selTimeStartR  =  Math.min(settimeline, time);
            selTimeEndR    = Math.max(settimeline, time);
            updatesetcurs(setcursx, x1);
            for (int j = 0; j < fr.anim.nofActuns; j++) {
                if (fr.anim.actun[j].use &&
                    fr.actLabel[j].focusi.getPushed()) {
                    if (trace >0)
                        System.out.println("Selecting AU j="+j+"start="+selTimeStartR+"endt="+selTimeEndR);
                    fr.actCanvas[j].canvChanged = true;
                    fr.actCanvas[j].selectAU(selTimeStartR, selTimeEndR);
                }
            }
            settimeline = time;
            setcursx = x1;
            this.repaint();
            return;
            }
        
        else {
            
            if (trace > 1) System.out.println("Mouse clicked in ruler without effect");
            updatesetcurs(setcursx, x1);    
			settimeline = time;
            setcursx = x1;
			this.repaint();    
            }	
        }
            
	}
	
	/**
	 * Counts units whose selFirst is set (>= 0), whether or not they are focussed.
	 */
	public int nofSelected() {
		
		int k = 0;
		for (int j = 0; j < fr.anim.nofActuns; j++) {
				if (fr.anim.actun[j].selFirst >= 0) {
					k++;
				}
		}
		return k;
	}
	
	/**
	 * Counts units that are in use and whose label's focus button is pushed; paste pairs copied
	 * units with exactly these.
	 */
	public int nofFocussed() {
		
		int k = 0;
		for (int j = 0; j < fr.anim.nofActuns; j++) {
				if (fr.anim.actun[j].use && fr.actLabel[j].focusi.getPushed()) {
					k++;
				}
		}
		return k;
	}
	
	/**
	 * Copied non-null units are paired in order with focussed units in order, and j carries over
	 * between outer iterations so each focussed unit is used once. Because the count check runs
	 * first, the pairing always lines up one to one.
	 */
	boolean canBePasted(int time) {

		boolean b = true;
		// Check to see if the number of units in copiedanim and number in focussed current anim are equal
		// and each of AU's can be inserted in to curret anim
		if (AnimEdit.copiedanim == null) {
			return false;
		}
		int k = nofFocussed();
		  
		 if (k != AnimEdit.copiedanim.getNofNotNullAUs()) {
			
			AnimEdit.showError("There are "+AnimEdit.copiedanim.getNofNotNullAUs()+" number of action units to be copied, "+
					"and there are "+nofFocussed()+" action units in focus. "+
					"Paste can be done only if these two are equal - adjust the number of action units in focus!");
			return false;
		}

		int j = 0;
		for (int i = 0; i < AnimEdit.copiedanim.nofActuns; i++) {
            if (AnimEdit.copiedanim.actun[i] != null) {
		for (;j < fr.anim.nofActuns; j++) {
				if (fr.anim.actun[j].use && fr.actLabel[j].focusi.getPushed()) {
					// once one unit fails, the remaining ones are not checked
					b = b && fr.anim.actun[j].canBeInserted(AnimEdit.copiedanim.actun[i],time);
					j++;
					break;
				}
		}
            }
		}

		return b;
	
	}
	
	/**
	 * Same pairing and count rule as canBePasted(time), with the duration passed to canBeInserted.
	 */
	boolean canBePasted(int time,int duration) {

		boolean b = true;
		// Check to see if the number of units in copiedanim and number in focussed current anim are equal
		// and each of AU's can be inserted in to curret anim
		if (AnimEdit.copiedanim == null) {
			return false;
		}
		int k = nofFocussed();
       
         if (k != AnimEdit.copiedanim.getNofNotNullAUs()) {
			
			AnimEdit.showError("There are "+AnimEdit.copiedanim.getNofNotNullAUs()+" number of action units to be copied, "+
					"and there are "+nofFocussed()+" action units in focus. "+
					"Paste can be done only if these two are equal - adjust the number of action units in focus!");
			return false;
		}

		int j = 0;
		for (int i = 0; i < AnimEdit.copiedanim.nofActuns; i++) {
            if (AnimEdit.copiedanim.actun[i] != null) {
		for (;j < fr.anim.nofActuns; j++) {
				if (fr.anim.actun[j].use && fr.actLabel[j].focusi.getPushed()) {
					
					b = b && fr.anim.actun[j].canBeInserted(AnimEdit.copiedanim.actun[i],time,duration);
					j++;
					break;
				}
		}
            }
		}

		return b;
	
	}
	
	/**
	 * Assumes canBePasted just succeeded. copiedanim is not null-checked here, and the unit
	 * pairing must match the one that was checked. d > 0 selects insertplus with that duration,
	 * otherwise plain insert.
	 */
	public void paste(int time, int d) { 

		int j = 0;
		for (int i = 0; i < AnimEdit.copiedanim.nofActuns; i++) {
            if (AnimEdit.copiedanim.actun[i] != null) {
		for (;j < fr.anim.nofActuns; j++) {
			if (fr.anim.actun[j].use && fr.actLabel[j].focusi.getPushed()) {
				// Erase old stuff and put new one
                            fr.changedAu[j] = true;
                            // Called after changedAu[j] is set and before the insert, so it sees
                            // the unit's contents before the paste.
                            fr.copyChangedAu(j);
                            if (d > 0) fr.anim.actun[j].insertplus(AnimEdit.copiedanim.actun[i],time,d);
                            else fr.anim.actun[j].insert(AnimEdit.copiedanim.actun[i],time);
                            fr.actCanvas[j].canvChanged = true;
				fr.actCanvas[j].repaint();
                            
				j++;
				break;
			}
				
			}
		}
	    }
	}
	
	public void paste(int time) {
		paste(time,0);
	}
	/**
	 * Focussed canvases marked changed but left with no selection (selFirst < 0) get their
	 * selection start cleared and are repainted. Ending a bumper drag flags the selection as
	 * changed.
	 */
	public void mouseReleased (MouseEvent evt) {
    
		for (int j = 0; j < fr.anim.nofActuns; j++) {
				if (fr.anim.actun[j].use &&
				fr.actLabel[j].focusi.getPushed()) {

				if (fr.actCanvas[j].canvChanged == true && fr.actCanvas[j].actu.selFirst < 0) {
					System.out.println("!!canvChanged is true and selFirst<0 for j="+j);
					fr.actCanvas[j].selTimeStart = -1;
					fr.actCanvas[j].repaint();
					fr.actCanvas[j].canvChanged = false;
				}
				}
			}
        if (grabbed > 0) {
            grabbed = 0;
            selectionChanged = true;
        }
    }
		
	/**
	 * Moves the cursor with the mouse, then either extends a CTRL selection or moves a grabbed
	 * bumper. The time here is truncated to a slot rather than rounded as in mousePressed.
	 */
	public void mouseDragged (MouseEvent evt)
	{
        if (fr.anim.nofActuns <= 0) return;
		
        int x =  fr.actCanvas[0].adjust_x(evt.getX());
		int time = AnimEdit.DT_RES * ((x) / AnimEdit.DEFAULT_T_DIST);
        if (!fr.selectedFromRuler) fr.selectedFromRuler = true;
		setCurs (x);
        
        if ((evt.getModifiers() & MouseEvent.CTRL_MASK) != 0) {
			setCurs (x);
			
            // Keeps downTimeR as one end: dragging right of the anchor moves the end, and dragging
            // left makes the drag point the start and the anchor the end.
            if (time >= downTimeR) {
                selTimeStartR = downTimeR;
                
                selTimeEndR = time;
		}
			else {
                selTimeEndR = downTimeR;
                selTimeStartR = time;
        }
            updateMovieRange();
            
            for (int j=0; j<fr.anim.nofActuns; j++) {
                
                if (fr.anim.actun[j].use &&
                    fr.actLabel[j].focusi.getPushed()) {
                    
                    
                    if (trace > 1)
                        System.out.println("Selecting AU j="+j+"start="+selTimeStartR+"endt="+selTimeEndR);
                    fr.actCanvas[j].canvChanged = true;
                    fr.actCanvas[j].selectAU(selTimeStartR,selTimeEndR);
                }
            }
            scrollIfNeeded(x); 
			return;
        }
        
        else 
           if (grabbed > 0) {
                
                // A bumper may not cross the opposite movie bound. The other ruler bound is reset
                // to that movie bound so both stay consistent.
                if (grabbed==1 && time<=selMovieEnd) {
                selTimeStartR=time;
                selTimeEndR=selMovieEnd;
                }  
                else 
                if (grabbed==2 && time>=selMovieStart) {
                selTimeEndR=time;
                selTimeStartR=selMovieStart;
                 }
                updateMovieRange();
                scrollIfNeeded(x);            
            
            }
              
		}
    /**
     * Scrolls 20 pixels left when x is within 20 pixels of the viewport's left edge and not
     * already at 0, or 20 right near the right edge while more content remains. The ruler's scroll
     * pane is set to the same horizontal value so both stay aligned.
     */
    public void scrollIfNeeded(int x) {
        

                    if (x - fr.actCanvasS.getScrollPosition().x < 20 && fr.actCanvasS.getScrollPosition().x > 0) {
                        fr.actCanvasS.getHAdjustable().setValue(fr.actCanvasS.getScrollPosition().x-20);
                        fr.actCanvasS.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),fr.actCanvasS.getVAdjustable().getValue());
                        fr.ruler.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),fr.ruler.getVAdjustable().getValue());   
                    }
                    if ((fr.actCanvasS.getScrollPosition().x+fr.actCanvasS.getViewportSize().width - x) < 20 && 
                        (fr.actCanvasS.getScrollPosition().x + fr.actCanvasS.getViewportSize().width < fr.actCanvasP.getSize().width)) {
                        fr.actCanvasS.getHAdjustable().setValue(fr.actCanvasS.getScrollPosition().x+20);
                        fr.actCanvasS.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),fr.actCanvasS.getVAdjustable().getValue());
                        fr.ruler.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),fr.ruler.getVAdjustable().getValue());  
                    }
    }
    
    /**
     * Like scrollIfNeeded, but jumps the view so x lands 20 pixels from the left edge, which moves
     * a whole page at a time.
     */
    public void shiftIfNeeded(int x) {
        

                    if (x - fr.actCanvasS.getScrollPosition().x < 20 && fr.actCanvasS.getScrollPosition().x > 0) {
                        fr.actCanvasS.getHAdjustable().setValue(x-20);
                        fr.actCanvasS.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),fr.actCanvasS.getVAdjustable().getValue());
                        fr.ruler.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),fr.ruler.getVAdjustable().getValue());   
                    }
                    if ((fr.actCanvasS.getScrollPosition().x+fr.actCanvasS.getViewportSize().width - x) < 20 && 
                        (fr.actCanvasS.getScrollPosition().x + fr.actCanvasS.getViewportSize().width < fr.actCanvasP.getSize().width)) {
                        fr.actCanvasS.getHAdjustable().setValue(x-20);
                        fr.actCanvasS.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),fr.actCanvasS.getVAdjustable().getValue());
                        fr.ruler.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),fr.ruler.getVAdjustable().getValue());  
                    }
    }
    
	public void mouseMoved (MouseEvent evt) {
        
        if (fr.anim.nofActuns <= 0) return;
        
        int x = fr.actCanvas[0].adjust_x(evt.getX());
		 
		setCurs (x);
        
	}
	
	/**
	 * fr.inRuler tracks whether the pointer is over the ruler.
	 */
	public void mouseExited (MouseEvent evt) {
		fr.inRuler = false;
        }
	
	public void mouseEntered (MouseEvent evt) {
		fr.inRuler = true;
    }
	
	
	public void clearSelections()
	{
        for (int j=0; j<fr.anim.nofActuns; j++) {
            
            fr.actCanvas[j].clearSelection();
        }
	}
	
	/**
	 * Overridden so AWT does not clear first. paint already fills the background, then the red
	 * cursor and, if placed, the blue set cursor are drawn over it.
	 */
	public void update (Graphics g)
	{
       paint (g);
       g.setColor (curcol);
	   g.drawLine (timex, 0 ,timex, this.getSize().height);
        if (settimeline >= 0) {
            g.setColor (Color.blue);
       g.drawLine (setcursx, 0 ,setcursx, this.getSize().height);
        }
    }
    
	/**
	 * Layers, bottom to top: white background, yellow movie range, the scale with ticks and
	 * labels, bar markers, then bumpers.
	 */
	public void paint (Graphics g)
	{
		int			x1, x2;
	
	
		// The background
		g.setColor (Color.white);
		g.fillRect (0, 0, this.getSize().width, this.getSize().height);
		
		// The highlight
        int diff=0,diff1=0;
       
        if (this.selMovieStart >= 0) {
            
            x1 = this.timeToX (this.selMovieStart) + 5;
            x2 = this.timeToX (this.selMovieEnd) + 5;
			
		
			diff = x2-x1;
           
            g.setColor (Color.yellow);
            g.fillRect (x1, 0, diff, this.getSize().height);
        }
		
		g.setColor (Color.black);
		g.setFont (rulerfont);
		FontMetrics	fm = getFontMetrics (rulerfont);
		
		int	half = this.getSize().height / 2;
        
		// The scale that can be clicked against
		g.drawLine (5, half, this.getSize().width, half);
		// One tick per DEFAULT_T_DIST from the 5-pixel margin. Every DEFAULT_T_BAR-th tick is long
		// and labelled with its time, and the tick under the cursor is drawn red.
		for (int c = 5 ; c < this.getSize().width ; c += AnimEdit.DEFAULT_T_DIST) {
			
						
			// Scale division
			if (cursx == c)
				g.setColor (curcol);
			if ((c-5) % (AnimEdit.DEFAULT_T_DIST*AnimEdit.DEFAULT_T_BAR) == 0) {
				String sec = new Integer(AnimEdit.DT_RES * Math.round((c-5) / AnimEdit.DEFAULT_T_DIST)).toString();
				g.drawLine (c, half - longdiv/2, c, half + longdiv/2);
				g.drawString (sec, c - fm.stringWidth (sec) / 2, half - longdiv/2);
			}
			else
				g.drawLine (c, half - shortdiv/2, c, half + shortdiv/2);
			if (cursx == c)
				g.setColor (Color.black);
		}
		
		
		drawBarMarkers (g);
        drawBumpers(g);
	}
	
	/**
	 * With timescale true, t is converted to grid x and handled by the pixel version, which leaves
	 * curTime unchanged. Otherwise t is a time whose exact x is computed, curTime is recorded, and
	 * the view is scrolled. The unit canvases are always told to move their line.
	 */
	public void setCurs (int t, boolean timescale)
	{
        
        if (timescale) {
            t = this.timeToX (t);
			setCurs (t); return; }
      
        

        cursx = ((t*AnimEdit.DEFAULT_T_DIST/AnimEdit.DT_RES + 5) );
        timex = cursx;
        curTime = t;
        scrollIfNeeded(cursx);
        repaint();    
     
        // Create false "mouse events" for all action unit canvases
        for (int j=0; j<fr.profile.nofPAUs; j++) {
                        
            fr.actCanvas[j].updateline(oldtimex, timex);
        }
        oldtimex = timex;
            
	}
    
      /**
       * Same as setCurs(t, timescale) but without scrolling in the time branch; the timescale
       * branch still delegates to setCurs(int), which scrolls.
       */
      public void setCursOnly (int t, boolean timescale)
	{
        
        if (timescale) {
            t = this.timeToX (t);
			setCurs (t); return; }   
          

        cursx = ((t*AnimEdit.DEFAULT_T_DIST/AnimEdit.DT_RES + 5) );
        timex = cursx;
        curTime = t;
      
        repaint();    
     
        // Create false "mouse events" for all action unit canvases
        for (int j=0; j<fr.profile.nofPAUs; j++) {
                        
            fr.actCanvas[j].updateline(oldtimex, timex);
        }
        oldtimex = timex;
            
	}
    
           
     /**
      * Page variant: uses shiftIfNeeded so the view jumps rather than creeping by 20 pixels.
      */
     public void setCursPage (int t, boolean timescale)
	{
        
        if (timescale) {
            t = this.timeToX (t);
			setCurs (t); return; }
      
        

        cursx = ((t*AnimEdit.DEFAULT_T_DIST/AnimEdit.DT_RES + 5) );
        timex = cursx;
        curTime = t;
        shiftIfNeeded(cursx);
        repaint();    
     
        // Create false "mouse events" for all action unit canvases
        for (int j=0; j<fr.profile.nofPAUs; j++) {
                        
            fr.actCanvas[j].updateline(oldtimex, timex);
        }
        oldtimex = timex;
            
	}       
    
    public void setCursToTime(int t) {
        setCurs(t,false);
        
    }
    
    /**
     * Advances the cursor by one test frame, but not past the movie end.
     */
    public void stepCurs() {
        
        
        int next = curTime+AnimEdit.TEST_FRAME_RATE;
        
        if (next <= selMovieEnd) setCurs(next, false);
    }
 
    /**
     * Advances the play position by one test frame and clamps it to the end. For example, with end
     * 100, a step of 40 and position 70, 70 > 60, so the position becomes 100.
     */
    public void stepPlayBumper() {
        
        if (selTimeCur <= selMovieEnd - AnimEdit.TEST_FRAME_RATE) selTimeCur+=AnimEdit.TEST_FRAME_RATE;
        else selTimeCur=selMovieEnd;
        
    }

    /**
     * Starts playback at the cursor time, clamped to the movie end.
     */
    public void setPlayBumper() {
        
        if (curTime <= selMovieEnd)
            selTimeCur = curTime;
        else selTimeCur=selMovieEnd;
        
    }

    
	/**
	 * t is a pixel x without the margin. Nothing is redrawn when the position is unchanged, which
	 * avoids repeated work on mouse moves within one slot.
	 */
	public void setCurs (int t)
	{
		// Absolute
		if (cursx != t + 5) {
			
			cursx = t + 5;
	    	timex = cursx;
	    	scrollIfNeeded(cursx);
			repaint();    
     
			// Create false "mouse events" for all action unit canvases
			for (int j=0; j<fr.profile.nofPAUs; j++) {
				
				fr.actCanvas[j].updateline(oldtimex, timex);
			}
			oldtimex = timex;
		}
	}
    
     public void setCursOnly (int t)
	{
		// Absolute
		if (cursx != t + 5) {
			
			cursx = t + 5;
	    	timex = cursx;
			repaint();    
     
			// Create false "mouse events" for all action unit canvases
			for (int j=0; j<fr.profile.nofPAUs; j++) {
				
				fr.actCanvas[j].updateline(oldtimex, timex);
			}
			oldtimex = timex;
		}
	}
  
    /**
     * Forwards to each unit canvas; an originaltimex of -200 or a redrawtimex of -1 stand for no
     * old or no new set cursor.
     */
    public void updatesetcurs(int originaltimex, int redrawtimex) {
        
        
        
        for (int j=0; j<fr.profile.nofPAUs; j++) {
            
            
            fr.actCanvas[j].updatesetcurs(originaltimex, redrawtimex);
        }
    
    }
	public int nofBars () {
    
		return this.barMarker.size();
    
    }
    
    /**
     * Draws the start bumper as a right-pointing triangle and the end bumper as a left-pointing
     * one, at the ruler selection or at the animation bounds when none exists. A 10x10 square
     * marks the play position when fr.FP is set.
     */
    void drawBumpers (Graphics g1) {
		Color oldcolor = g1.getColor();
        
        int x1;
        
        if (this.selTimeStartR < 0)
        x1 = timeToX(fr.anim.getStart())+1+5;
        else x1 = timeToX(this.selTimeStartR)+1+5;
		int[] x = new int[3];
		x[0] = x1;
		x[1] = x[0];
		x[2] = x[0]+10;
		int[] y = new int[3];
		y[0] = 10;
		y[1] = 0;
		y[2] = 5;
		g1.setColor (Color.black);
		g1.fillPolygon (x, y, 3);
        if (this.selTimeStartR < 0)
        x1 = timeToPrecX(fr.anim.getEnd())-1+5;
        else x1 = timeToPrecX(this.selTimeEndR)-1+5;
		x[0] = x1;
		x[1] = x[0];
		x[2] = x[0]-10;
		g1.fillPolygon (x, y, 3);
        if (fr.FP != null && selTimeCur >= 0) g1.fillRect (this.timeToPrecX(selTimeCur), 10, 10, 10);
        
        
		g1.setColor (oldcolor);
	
    }
	
    
	/**
	 * Each marker is a 10x10 blue square whose left edge is at the marker's grid x.
	 */
	void drawBarMarkers (Graphics g) {
		
		Color oldcolor = g.getColor();
		g.setColor (Color.blue);
		for (int i = 0; i < this.nofBars(); i++) {
            
            g.setColor (Color.blue);
            g.fillRect (timeToX(getMarkerTime(i)), 10, 10, 10);
        }
		g.setColor (oldcolor);
    

    
    }
	
	void addMarker (int time) {
		
		this.barMarker.addElement(new Integer(time));
    
    }
	
	/**
	 * Removes only the first marker whose time equals time exactly; click times are snapped to the
	 * grid, so clicking the same slot matches.
	 */
	void removeMarker (int time) {
		
		int m;
		for (m = 0; m < barMarker.size(); m++)
			if (getMarkerTime(m) == time)
				break;
		if (m < barMarker.size())
			barMarker.removeElementAt(m);
    
    }
	
	int getMarkerTime (int m) {
	
		return   ((Integer) barMarker.elementAt(m)).intValue();
    }
    
    /**
     * Grid x for a time without the 5-pixel margin, built from time/DT_RES as a whole slot count.
     */
    public int timeToX(int time) {
        
        int x = Math.round(time/AnimEdit.DT_RES);                                           
        x=AnimEdit.DEFAULT_T_DIST*Math.round(time/AnimEdit.DT_RES);
        return x;
    }
    
      /**
       * Multiplies before dividing, so times between grid slots keep their position within the
       * slot.
       */
      public int timeToPrecX(int time) {
        
        int x= AnimEdit.DEFAULT_T_DIST*time/AnimEdit.DT_RES;
        return x;
    }
    
    public int xToTime(int x) {
        
        return(AnimEdit.DT_RES * adjust_x(x) / AnimEdit.DEFAULT_T_DIST);
    }
    /**
     * Snaps a pixel to a multiple of DEFAULT_T_DIST after shifting left by half a division, and
     * returns 0 for positions too near the start. With a spacing of 10 and x = 37: x_in_frame =
     * 32, 32 % 10 = 2 <= 5, so the result is 30.
     */
    public int adjust_x(int x) {
        
        int x_in_frame = x-AnimEdit.DEFAULT_T_DIST/2;
        int x_adjusted = x_in_frame - x_in_frame%AnimEdit.DEFAULT_T_DIST;
        if (x_in_frame - AnimEdit.DEFAULT_T_DIST/2 <0) x_adjusted = 0;
        else if (x_in_frame%AnimEdit.DEFAULT_T_DIST <= 0.5*AnimEdit.DEFAULT_T_DIST) {
        x_adjusted = x_in_frame - x_in_frame%AnimEdit.DEFAULT_T_DIST;
        }
        else {
           x_adjusted = x_in_frame - x_in_frame%AnimEdit.DEFAULT_T_DIST + AnimEdit.DEFAULT_T_DIST;
        }
        return x_adjusted;
        
    }
    
}
