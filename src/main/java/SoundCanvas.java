/*
 * Draws one channel's play intervals as a 30-pixel strip over a time ruler, and lets the mouse
 * add, remove and drag their control points. The channel keeps its intervals as consecutive pairs
 * of SoundCPs in soundCPs, with the start at 2*i and the end at 2*i+1, and nofPlays counts the
 * pairs. addPlayInt and removePlayInt edit that list, and paint reads it back. Mouse x positions
 * are snapped through the frame's first action canvas to a grid of DEFAULT_T_DIST pixels, each
 * step worth DT_RES milliseconds, and timeToX maps times back the same way. Drags also move the
 * shared ruler cursor and scroll the other canvases.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class SoundCanvas extends Canvas implements MouseListener, MouseMotionListener {
    // -1 means that there is no selection

    private int selTimeStartR = -1, selTimeEndR = -1;  // the selection in real time
    private int downTimeR = -1;  // saved cursor when mouse is down and drags
    private final int shortdiv = 8;
    private final int longdiv = 12;
    private final int panelHeight = 30;
    private int cursx = -100;
    private Image offScreenI;
    private Graphics offScreenG;
    private Channel sc;
	AnimEdit fr;
	private SoundCP selectedSoundCP;

	SoundCanvas(Channel sc, AnimEdit fr) {
	    this.sc = sc;
		this.fr = fr;
	    setBackground(Color.white);
	    setSize(3000, panelHeight);
	    addMouseListener(this);
	    addMouseMotionListener(this);
	    // Registers this canvas with the channel so that other views, such as the label panel's
	    // Clear button, can reach it through sc.canvas.
	    sc.canvas = this;
	}

	/* alt-click adds a play interval of type 2,
	   shift-click removes the play interval under the cursor,
	   ctrl-click grabs the control point under the cursor for dragging,
	   a plain click adds a play interval of type 3 */
	
    public void mousePressed(MouseEvent evt) {
		int mouseTime = 0;   //local time in real msec, not in converted
		// Snaps the press to a grid step and turns the step count into milliseconds; for example,
		// with a DT_RES of 100, a press on the fifth step gives 500.
		mouseTime = AnimEdit.DT_RES*Math.round(fr.actCanvas[0].adjust_x(evt.getX())/ AnimEdit.DEFAULT_T_DIST);
		// adding new intervals
		if ((evt.getModifiers() & InputEvent.ALT_MASK) != 0) {
			// Alt is tested first, so alt with shift or ctrl still adds a type 2 interval.
			addPlayInt(mouseTime, 2);
			repaint();
		}
		
		else if ((evt.getModifiers() & InputEvent.SHIFT_MASK) != 0) { // removes a play interval
				removePlayInt(mouseTime);
		    	repaint();
		    	return;
		    }
		//here we grab a control point, which is then dragged until mouse up.
		else if ((evt.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			// grab CP under the cursor; if there is none, quit
			selectedSoundCP  = graspPlayInt(mouseTime);
			// A miss clears selectedSoundCP so the drag does nothing, while a hit stays selected
			// until the mouse is released.
			if (selectedSoundCP== null) return;
			System.out.println("*grasped**" + graspPlayInt(mouseTime).toString());
		}
		else {
		    addPlayInt(mouseTime, 3);
		    repaint();
		}
	
    }



    public void mouseReleased(MouseEvent evt) {
		selectedSoundCP = null;
	}
    public void mouseDragged(MouseEvent evt) {
		
		int mouseX  = fr.actCanvas[0].adjust_x(evt.getX());
		int mouseTime  =  AnimEdit.DT_RES*Math.round(fr.actCanvas[0].adjust_x(mouseX)/ AnimEdit.DEFAULT_T_DIST);
		
		if (selectedSoundCP!= null){
	          // A drag that would give a time the grabbed point rejects is ignored, and the point
	          // stays where it was.
	          if (!selectedSoundCP.feasibleValue(mouseTime)) return;
			  selectedSoundCP.setTime(mouseTime);
			  // Repaints at once through the off-screen buffer instead of waiting for a queued
			  // repaint, so the point follows the mouse.
			  Graphics g = getGraphics();
			  update(g);
			  g.dispose();
			  fr.rulerC.setCurs(adjust_x(evt.getX()));
			
			  fr.scrollAllCanvases(mouseX);
		}
    }
    public void mouseMoved(MouseEvent evt) {
    
			int mouseX  = fr.actCanvas[0].adjust_x(evt.getX());	
			fr.rulerC.setCurs(mouseX);
    }

    public void mouseExited(MouseEvent evt) {
    
    }
    public void mouseEntered(MouseEvent evt) {
    
    
    }
    public void mouseClicked(MouseEvent evt) {
    
    }


      // index: -1 here means before the first SoundCP, since nofPlays is incremented after, so it is a nofPlays-1 index

    public void addPlayInt(int toT, int typ) {
    	int index = -1;        
    	// go backward and find the interval after which the CPs are to be inserted
        if (sc.nofPlays > 0){            
            // Walks back from the last interval and stops at the last one whose end is not after
            // toT, or at -1 if every interval ends later; with ends at 500 and 3000 and a toT of
            // 1200, it stops at 0.
            for (index = sc.nofPlays-1; index>=0 && sc.getSoundCP(2*index+1).getTime()> toT; index --){
            }
     	}       
    	sc.soundCPs.ensureCapacity(sc.soundCPs.size()+2);
    	// The new start goes right after that interval's end, and its end, always 1000 ms later
    	// with type 5, follows it, which keeps the pair layout; for index 0 they land at positions
    	// 2 and 3.
    	sc.soundCPs.insertElementAt(new SoundCP(toT, typ), 2*index + 2); // index is one before the element... this is after it 
    	sc.soundCPs.insertElementAt(new SoundCP(toT + 1000, 5), 2*index + 3); // index is one before the element... this is after it 
    	
    	sc.nofPlays ++;
    	if (index >= 0) {
    		System.out.println("tp is given " + typ + "before=" + ((SoundCP)sc.soundCPs.elementAt(2*index)).type);
    	}
    	// A type 2 start turns the previous end into type 4, and a type 3 start becomes type 2
    	// when it is the first interval or follows a type 4 end. The index == -1 branch must come
    	// before the last test, which reads element 2*index+1.
    	if (typ == 2 && index >=0 ) {
    		((SoundCP)sc.soundCPs.elementAt(2*index+1)).type = 4;
    	}
    	else if (typ == 3 && index == -1 ) { // the very first
    	 		((SoundCP)sc.soundCPs.elementAt(2*index+2)).type = 2;
    	    }
    	else if (typ == 3 &&   ((SoundCP)sc.soundCPs.elementAt(2*index + 1)).type == 4) {
    	    	// the previous interval ends with type 4, so the new start becomes type 2
    	    		((SoundCP)sc.soundCPs.elementAt(2*index+2)).type = 2;
    	}
    	
    }
    public SoundCP graspPlayInt(int toT) {
    	for(int j =0; j < 2*sc.nofPlays; j ++){
    		// Returns the first control point in list order, start or end alike, that lies
    		// strictly closer than GRAB_DIST to toT.
    		if (Math.abs(sc.getSoundCP(j).getTime() - toT) < AnimEdit.GRAB_DIST ) return sc.getSoundCP(j);
    	}
    	return null;
    }

    public void removePlayInt(int ctime) {
    	// remove the play interval that contains the given time
    	
		int j = 0;
		boolean seen = false;
		if (sc.nofPlays == 0) return;
		// Times outside the span from the first start to the last end are passed over without
		// scanning.
		if (sc.getStartSoundInt(0).getTime() <= ctime &&  sc.getEndSoundInt(sc.nofPlays-1).getTime() >= ctime) {
			while (!seen && j < sc.nofPlays) {
				System.out.println("Cheking intereval j" + j );
				seen = sc.withinInt(j,ctime);
				// j is bumped after the test, so on a hit the matching interval is j-1 and its
				// pair sits at 2j-2 and 2j-1.
				j ++;
			}
			if (seen) {
				System.out.println("j-th interval " + j + "contains time" + ctime);
			    // The end is removed before the start so that the first removal does not shift the
			    // start's index.
			    sc.soundCPs.removeElementAt(2*j -1);
			    sc.soundCPs.removeElementAt(2*j -2);
			    sc.nofPlays --;
			}
			else System.out.println("No interval is to be removed!");
		}
    }
    public void update(Graphics g){
        // The buffer is made once, at the canvas size of the first update, and is reused after
        // that.
        if (offScreenI == null) {
            offScreenI = createImage(getSize().width, getSize().height);
            offScreenG = offScreenI.getGraphics();
            
            offScreenG.setColor(Color.black);
        }
        paint(offScreenG);
        g.drawImage(offScreenI,0,0,null);
    }

    public void paint(Graphics g){
	g.setColor(Color.white);
	g.fillRect(0,0,getSize().width,getSize().height);
	g.setColor(Color.black);
	g.setFont(AnimEdit.smallfont);
	getFontMetrics(AnimEdit.smallfont);
	int y =  10;
	// Intervals and markers are drawn before the ruler line, so the line at y 10 lies over them.
	drawSoundCPs(g);
	drawMarkers(g);
	g.setColor(Color.black);
	g.drawLine(5,y,getSize().width,  y );
	for (int x = 5; x < getSize().width; x = x + AnimEdit.DEFAULT_T_DIST ){
	  // Ticks start at the 5-pixel left margin; every DEFAULT_T_BAR-th tick is a 12-pixel major
	  // tick, and the rest are 8 pixels.
	  if  ((x - 5) % (AnimEdit.DEFAULT_T_DIST*AnimEdit.DEFAULT_T_BAR) == 0){
		 // major tick here
		g.drawLine(x, y-6, x, y + 6);
	  }
	  else {
		g.drawLine(x, y-4, x, y + 4);
	  }
	 
	}
}

    public void setCurs(int x) {
		
		// The 5 matches the left margin that paint and the drawing methods add to timeToX
		// positions.
		cursx = x + 5; // adjust for initial offset!!
		repaint();
    }

    public void drawSoundCPs(Graphics g){
        int [] x = new int[]{ 0,5,0};
        int [] y = new int[] {0, 5, 10};
        int [] dx= new int[3];
        
	g.setColor(Color.blue);
	for (int j = 0; j < sc.nofPlays; j ++) {
	    g.setColor(Color.blue);	
	    int x1 =  timeToX(sc.getStartSoundInt(j).getTime()) ;
	    int x2 =   timeToX(sc.getEndSoundInt(j).getTime());	 
		
	    // Each interval is a blue bar 10 pixels tall, running from just past the start marker up
	    // to the end marker; the start is a right-pointing triangle at x1+5 and the end is a
	    // 5-pixel box at x2.
	    g.fillRect(x1+5, 0, x2-x1-5, 10);
	    g.setColor(Color.black);
	
	   for (int sk =0; sk < 3; sk++) {
 		dx[sk]= x[sk]+5+ x1 ;
	    }
	    Polygon nlav = new Polygon (dx,y,3);
	 // start marker: filled for type 2, outlined otherwise
	    if (sc.getStartSoundInt(j).getType() == 2)	g.fillPolygon(nlav);
	    else g.drawPolygon(nlav);
	 	
	   // end marker: filled for type 4, outlined otherwise
	    if (sc.getEndSoundInt(j).getType() == 4) g.fillRect(x2, 0,  5, 10);
	    else    g.drawRect(x2, 0,  5, 10);    	
	}
    }

    public void drawMarkers(Graphics g){
	g.setColor(Color.red);
	for (int j = 0; j < sc.nofPlays; j ++) {
	    // Shows the profile markers that fall between the piece's start time and that start plus
	    // its duration, shifted by the gap between the interval start and the piece start. A
	    // marker at piece time 200, with piece start 0 and interval start 1000, is drawn at 1200.
	    drawMarkers(g, sc.getStartSoundInt(j).getTime() - sc.getStartTimeSoundInt(j), sc.getStartTimeSoundInt(j),sc.getStartTimeSoundInt(j) + sc.getDuration(j)); 
	}
    }

    public void drawMarkers(Graphics g, int timeoff, int loclim, int timeloclim){
	// loc lim is the left boundary we start with, and the right is the end of the piece
	for (int j =0;   j < sc.prof.nofMarkers;  j++){	
	    if (sc.prof.getMarkerTime(j)<=timeloclim && sc.prof.getMarkerTime(j)>= loclim) drawMarker(g, timeoff, j);	     
	}
    }

    public void drawMarker (Graphics g, int timeoff, int j){
        int [] x = new int[]{ -5,0,5};
        int [] y = new int[] {15, 10, 15};
        int [] dx = new int [3];
        
	for (int sk =0; sk < 3; sk++) {
	    // Each marker is an upward triangle below the bar, from y 10 to 15, with its label at y
	    // 24.
	    dx[sk]= x[sk] + timeToX(timeoff + sc.prof.getMarkerTime(j)) + 5;
	}
	g.fillPolygon(new Polygon(dx,y,3));
	
	g.drawString(sc.prof.getMarkerLabel(j), timeToX(timeoff+sc.prof.getMarkerTime(j))+5, 24);
    }

    public int timeToX(int time){  // from real time to the separation pixel
	Math.round(time/ AnimEdit.DT_RES);
	// Reverses the mouse mapping: time divided by DT_RES gives a step count, which is multiplied
	// by DEFAULT_T_DIST pixels.
	return AnimEdit.DEFAULT_T_DIST* Math.round(time/ AnimEdit.DT_RES);
    }

    public int xToTime(int x){
		int a= AnimEdit.DT_RES*adjust_x(x)/  AnimEdit.DEFAULT_T_DIST;
		return(AnimEdit.DT_RES*adjust_x(x)/  AnimEdit.DEFAULT_T_DIST);
    }
		
    public int adjust_x(int x){
		// the local x coordinate points towards an interval...
		int res;
		// Shifting by half a step and then rounding the remainder picks the nearest grid line. For
		// a step of 10, an x of 27 becomes 22 with remainder 2 and returns 20, while 31 becomes 26
		// and returns 30; any x below one full step returns 0.
		x = x - AnimEdit.DEFAULT_T_DIST/2;
		
		if (x- AnimEdit.DEFAULT_T_DIST/2 < 0) return 0;
		
		if ((x % AnimEdit.DEFAULT_T_DIST) <=  0.5*AnimEdit.DEFAULT_T_DIST) // it is less than the half
            res =x-x % AnimEdit.DEFAULT_T_DIST;
		else  res =x-x % AnimEdit.DEFAULT_T_DIST + AnimEdit.DEFAULT_T_DIST;
		return res;
    }

    public void clear(){
    	sc.clear();
    	repaint();
    }
    public void scrollCanvas(int x){
    	
    	
    	// near the left border of the view: scroll left
		if (x-fr.actCanvasS.getScrollPosition().x  <20 && fr.actCanvasS.getScrollPosition().x > 0){
    		fr.actCanvasS.getHAdjustable().setValue(fr.actCanvasS.getScrollPosition().x - 20);
    		fr.actCanvasS.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(), fr.actCanvasS.getVAdjustable().getValue());
    		fr.ruler.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(), fr.ruler.getVAdjustable().getValue()); 
    	}
    	// near the right border of the view: scroll right
    	if (fr.actCanvasS.getScrollPosition().x + fr.actCanvasS.getViewportSize().width - x < 20 && 
    	    fr.actCanvasS.getScrollPosition().x + fr.actCanvasS.getViewportSize().width < fr.actCanvasP.getSize().width) {
		    fr.actCanvasS.getHAdjustable().setValue(fr.actCanvasS.getScrollPosition().x + 20);
		    fr.actCanvasS.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(), fr.actCanvasS.getVAdjustable().getValue());
		    fr.ruler.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(), fr.ruler.getVAdjustable().getValue());
        }
    }
}
