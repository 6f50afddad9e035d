/*
 * Draws a horizontal time ruler for the animation editor and turns mouse gestures on it into
 * cursor, selection, marker, snapshot and paste actions. The ruler shows tick marks with time
 * labels, a yellow band for the movie range, blue bar markers, bumper triangles and the red and
 * blue cursor lines. Pixels map to time through DEFAULT_T_DIST pixels per tick and DT_RES time
 * units per tick, with a fixed 5-pixel left offset. Mouse handlers write
 * selTimeStartR/selTimeEndR, and updateMovieRange copies them into selMovieStart/selMovieEnd,
 * which painting and playback stepping read. Cursor moves are forwarded to every action-unit
 * canvas through updateline, and view scrolls are applied to actCanvasS and mirrored to ruler.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class RulerCanvas extends Canvas implements MouseListener, MouseMotionListener
{
    /**
     * Ruler selection in time units; a negative selTimeStartR means no ruler selection, so the
     * whole animation range is used instead. selTimeCur is the play bumper time.
     */
    public int selTimeStartR=-1,selTimeEndR=-1,selTimeCur=-1;
    /**
     * curTime is the last time given to setCurs in time form and is read by stepCurs; downTimeR is
     * the anchor time of a ctrl-press, which drags use to order start and end.
     */
    private int curTime=-1,downTimeR=-1;
    private final int shortdiv=8,longdiv=12,panelHeight=30;
    private final Font rulerfont=new Font("Helvetica",Font.PLAIN,8);
    private final int curdiv=20;
    private final Color curcol=Color.red;
    /**
     * Hover cursor x in pixels, already including the 5-pixel offset; -200 keeps it off the canvas
     * until the first move.
     */
    private int cursx=-200;
    /**
     * setcursx/settimeline hold the pinned (blue) cursor set by ALT-click, and settimeline below 0
     * means none is pinned. timex/oldtimex hold the red line and its previous position, both
     * passed to updateline.
     */
    public int setcursx=-200,settimeline=-5,timeline=-5,timex=-200,oldtimex=-200;
    /**
     * 0 when no bumper is held, 1 for the start bumper, 2 for the end bumper; reset on release.
     */
    private int grabbed;
    private Image offScreenI;
    /**
     * Holds Integer marker times, added by a plain press and removed by a shift-press at exactly
     * the same time.
     */
    Vector barMarker = new Vector(); 
    private Graphics offScreenG;
    private AnimEdit fr;
    static int k;
    int trace; 
    /**
     * Cleared by selMovieMade; set again by checkSelChange after edits or pastes inside the range,
     * and when a bumper drag ends.
     */
    public boolean selectionChanged=true;
    public int selMovieStart=-1,selMovieEnd;

    /**
     * Sizes the ruler to the frame's canvas width and the fixed height, registers itself for mouse
     * events, and starts the movie range as the full animation range.
     */
    RulerCanvas(AnimEdit fr)
    {
        this.fr=fr;
        setBackground(Color.white);
        setSize(this.fr.CANV_WIDTH,panelHeight);
        addMouseListener(this);
        addMouseMotionListener(this);
        selMovieStart=this.fr.anim.getStart();selMovieEnd=this.fr.anim.getEnd();
    }
    public void selMovieMade()
    {
        selectionChanged=false;
        repaint();
    }
    public void selMovieMade(int movieStart,int movieEnd)
    {
        selMovieStart=movieStart;
        selMovieEnd=movieEnd;
        selectionChanged=false;
        repaint();
    }
    /**
     * Marks the selection changed when there is no ruler selection, or when time lies in the movie
     * range, ends included.
     */
    public void checkSelChange(int time)
    {
        if(selTimeStartR<0)
        {
            setMovieChanged();
            return;
        }
        if((selMovieStart>=0)&&(selMovieStart<=time)&&(selMovieEnd>=time))
        {
            setMovieChanged();
        }
    }
    public void setMovieChanged()
    {
        if(!selectionChanged)
        {
            selectionChanged=true;
        }
    }

    /**
     * Takes the ruler selection if one exists, otherwise the animation's start and end. The play
     * bumper resets to the new start, and it repaints only when the range actually changed.
     */
    public void updateMovieRange()
    {
        boolean dorepaint=false;
        if(selTimeStartR>=0)
        {
            if((selMovieStart!=selTimeStartR)||(selMovieEnd!=selTimeEndR))
            {
                dorepaint=true;
                selMovieStart=selTimeStartR;
                selMovieEnd=selTimeEndR;
                selTimeCur=selMovieStart;
            }
        }
        else
        {
            if((selMovieStart!=fr.anim.getStart())||(selMovieEnd!=fr.anim.getEnd()))
            {
                dorepaint=true;
                if(trace>0)System.out.println("Movie range updated to anim length"+fr.anim.getStart()+"---"+fr.anim.getEnd());
                selMovieStart=fr.anim.getStart();
                selMovieEnd=fr.anim.getEnd();
                selTimeCur=selMovieStart;
            }
        }
        if(dorepaint)repaint();
    }
    /**
     * The paste time comes from the pinned cursor if one is set, otherwise from the red line; the
     * 5-pixel offset is removed before converting pixels to time. Example with DEFAULT_T_DIST 10
     * and DT_RES 40: setcursx 125 gives 120*40/10 = 480.
     */
    public void checkAndPaste()
    {
        if(fr.anim.nofActuns<=0)return;
        int pastetime;
        if(setcursx>0)pastetime=(setcursx-5)*fr.DT_RES/AnimEdit.DEFAULT_T_DIST;
        else pastetime=(timex-5)*fr.DT_RES/fr.DEFAULT_T_DIST;
        if(pastetime<0)return;
        if(canBePasted(pastetime))
        {
            // eraseChangedAu runs before paste, which then sets changedAu and calls copyChangedAu
            // for each target unit.
            fr.eraseChangedAu();
            paste(pastetime);
            fr.umi.enable();
            // Passing selMovieStart makes the range test pass whenever a movie range exists with
            // start not after end.
            checkSelChange(selMovieStart);
        }
    }
    /**
     * Same as checkAndPaste, but extratisecurs is passed on; paste uses insertplus instead of
     * insert when it is above 0.
     */
    public void checkAndPaste(int extratisecurs)
    {
        if(fr.anim.nofActuns<=0)return;
        int pastetime;
        if(setcursx>0)pastetime=(setcursx-5)*fr.DT_RES/AnimEdit.DEFAULT_T_DIST;
        else pastetime=(timex-5)*fr.DT_RES/AnimEdit.DEFAULT_T_DIST;
        if(pastetime<0)return;
        if(canBePasted(pastetime,extratisecurs))
        {
            fr.eraseChangedAu();
            paste(pastetime,extratisecurs);
            fr.umi.enable();
            checkSelChange(selMovieStart);
        }
    }

    /**
     * Modifier order decides the action: ALT is left to mouseClicked, META takes a snapshot, SHIFT
     * removes a marker, and CTRL starts a new selection. Otherwise a press near a bumper grabs it,
     * and any other press adds a marker.
     */
    public void mousePressed(MouseEvent e)
    {
        if(fr.anim.nofActuns<=0)return;
        int x=fr.actCanvas[0].adjust_x(e.getX());
        // The time is a tick index times DT_RES, so markers sit on tick times; removeMarker needs
        // an exact match, so a shift-press must hit the same tick.
        int curtime=fr.DT_RES*Math.round(x/AnimEdit.DEFAULT_T_DIST);
        if(trace>1)System.out.println("RulerCanvas Mouse Pressed at time="+curtime+"selMovieStart="+selMovieStart+"selMovieEnd="+selMovieEnd+"starttime="+selTimeStartR+"  endtime="+selTimeEndR);
        if((e.getModifiers()&Event.ALT_MASK)!=0)	return; 
        if((e.getModifiers()&Event.META_MASK)!=0)
        {
            fr.snapshot(curtime);
            return;
        }
        if((e.getModifiers()&Event.SHIFT_MASK)!=0)
        {
            removeMarker(curtime);
            repaint();
            return;
        }
        if((e.getModifiers()&Event.CTRL_MASK)!=0)
        {
            clearSelections();
            setMovieChanged();
            // Start, end and anchor all begin at the press time; mouseDragged then stretches the
            // range from the anchor.
            selTimeStartR=curtime;
            downTimeR=selTimeStartR;
            selTimeEndR=selTimeStartR;
            return;
        }
        // The start bumper is tested first, so when both bumpers are within GRAB_DIST the start
        // bumper is grabbed.
        if(Math.abs(curtime-(selTimeStartR<0?fr.anim.getStart():selTimeStartR))<AnimEdit.GRAB_DIST)
        {
            grabbed=1;
            clearSelections();
        }
        else
        {
            if(Math.abs(curtime-(selTimeStartR<0?fr.anim.getEnd():selTimeEndR))<AnimEdit.GRAB_DIST)
            {
                grabbed=2;
                clearSelections();
            }
            else
            {
                addMarker(curtime);
                repaint();
            }
        }
    }
    /**
     * Only ALT clicks have an effect here. The local timex adds the same 5-pixel offset that cursx
     * uses.
     */
    public void mouseClicked(MouseEvent e)
    {
        int x=fr.actCanvas[0].adjust_x(e.getX());
        int curtime=fr.DT_RES*Math.round(x/AnimEdit.DEFAULT_T_DIST);
        int timex=x+5;
        if((e.getModifiers()&Event.ALT_MASK)!=0)
        {
            if((e.getModifiers()&Event.SHIFT_MASK)!=0)
            {
                if(trace>1)System.out.println("click+ALT+SHIFT to remove setcurs from "+setcursx);
                // Tells every action canvas to drop the pinned cursor (new position -1), then
                // resets it to the off-canvas defaults.
                updatesetcurs(setcursx,-1);
                setcursx=-200;settimeline=-5;
                repaint();
                return;
            }
            else
            {
                // ALT+CTRL with a pinned cursor selects from the pinned time to the clicked time
                // in every in-use, focused unit, then moves the pinned cursor to the click.
                if(((e.getModifiers()&Event.CTRL_MASK)!=0)&&(settimeline>=0))
                {
                    clearSelections();
                    selTimeStartR=Math.min(settimeline,curtime);
                    selTimeEndR=Math.max(settimeline,curtime);
                    updatesetcurs(setcursx,timex);
                    for(int j=0;j<fr.anim.nofActuns;j++)
                    {
                        if(fr.anim.actun[j].use&&fr.actLabel[j].focusi.getPushed())
			{
                            System.out.println("Selecting AU j="+j+"start="+selTimeStartR+"endt="+selTimeEndR);
                            (fr.actCanvas[j]).canvChanged=true;
                            (fr.actCanvas[j]).selectAU(selTimeStartR,selTimeEndR);
                        }
                    }
                    settimeline=curtime;
                    setcursx=timex;
                    repaint();
                    return;
                }
                else
                {
                    // Plain ALT-click only moves the pinned cursor to the clicked tick.
                    if(trace>1)System.out.println("Mouse clicked in ruler without effect");
                    updatesetcurs(setcursx,timex);
                    settimeline=curtime;
                    setcursx=timex;
                    repaint();
                    return;
                }
            }
        }// if ALT pressed
    }//mouseclicked
    /**
     * Counts units whose selFirst is 0 or more.
     */
    public int nofSelected()
    { 
        int n=0;
        for(int i=0;i<fr.anim.nofActuns;i++)
	{
            if(fr.anim.actun[i].selFirst>=0)++n;
        }
        return n;
    }
    /**
     * Counts in-use units whose focus toggle is pushed; these are the paste targets.
     */
    public int nofFocussed()
    { 
        int n=0;
        for(int i=0;i<fr.anim.nofActuns;i++)
	{
            if(fr.anim.actun[i].use&&fr.actLabel[i].focusi.getPushed())++n;
        }
        return n;
    }
    /**
     * Copied units that are not null are paired in order with focused units: j only moves forward,
     * so the i-th non-null copy goes to the i-th focused unit. Example: copies [A,null,B] with
     * units 1 and 4 focused pairs A with 1 and B with 4. If the counts differ, an error is shown
     * and false is returned.
     */
    boolean canBePasted(int curtime)
    {
        boolean canbr;
        if(fr.copiedanim==null)return false;
        canbr=(nofFocussed()==fr.copiedanim.getNofNotNullAUs());
        if(canbr)
        {
            boolean canbe=true;
            for(int i=0,j=0;i<fr.copiedanim.nofActuns;i++)
            {
                if(fr.copiedanim.actun[i]!=null)
                {
                    while(j<fr.anim.nofActuns)
                    {
                        if(fr.anim.actun[j].use&&fr.actLabel[j].focusi.getPushed())
                        {
                            // The && short-circuits, so canBeInserted is not called for later
                            // pairs once one pair fails; j++ moves the next search past this
                            // target.
                            canbe=canbe&&fr.anim.actun[j++].canBeInserted(fr.copiedanim.actun[i],curtime);
                            break;
                        }
                        ++j;
                    }//while
                }
            }//for i
            return canbe;
        }//if canbr
        else
        {
            AnimEdit.showError("There are "+fr.copiedanim.getNofNotNullAUs()+" number of action units to be copied, and there are "+nofFocussed()+" action units in focus. Paste can be done only if these two are equal - adjust the number of action units in focus!");
            return canbr;
        }
    }
    /**
     * Same pairing as canBePasted(int), with extratisecurs passed to canBeInserted.
     */
    boolean canBePasted(int curtime,int extratisecurs)
    {
        boolean canbr;
        if(fr.copiedanim==null)return false;
        canbr=(nofFocussed()==fr.copiedanim.getNofNotNullAUs());
        if(canbr)
        {
            boolean canbe=true;
            for(int i=0,j=0;i<fr.copiedanim.nofActuns;i++)
            {
                if(fr.copiedanim.actun[i]!=null)
                {
                    while(j<fr.anim.nofActuns)
                    {
                        if(fr.anim.actun[j].use&&fr.actLabel[j].focusi.getPushed())
                        {
                            canbe=canbe&&fr.anim.actun[j++].canBeInserted(fr.copiedanim.actun[i],curtime,extratisecurs);
                            break;
                        }
                        ++j;
                    }//while
                }
            }//for i
            return canbe;
        }//if canbr
        else
        {
            AnimEdit.showError("There are "+fr.copiedanim.getNofNotNullAUs()+" number of action units to be copied, and there are "+nofFocussed()+" action units in focus. Paste can be done only if these two are equal - adjust the number of action units in focus!");
            return canbr;
        }
    }
    /**
     * Uses the same order-preserving pairing as canBePasted but does not check the counts itself,
     * so callers run canBePasted first. Each target is flagged in changedAu and given to
     * copyChangedAu before the insert, then its canvas is flagged and repainted.
     */
    public void paste(int curtime,int extra)
    { 
        for(int i=0,j=0;i<fr.copiedanim.nofActuns;i++)
	{
            if(fr.copiedanim.actun[i]!=null)
            {
                while(j<fr.anim.nofActuns)
                {
                    if(fr.anim.actun[j].use&&fr.actLabel[j].focusi.getPushed())
                    {
                        fr.changedAu[j]=true;
                        fr.copyChangedAu(j);
                        if(extra>0)fr.anim.actun[j].insertplus(fr.copiedanim.actun[i],curtime,extra);
                        else fr.anim.actun[j].insert(fr.copiedanim.actun[i],curtime);

                        (fr.actCanvas[j]).canvChanged=true;
                        (fr.actCanvas[j++]).repaint();
                        break;
                    }
                    ++j; //check next active j
                }//while
            }//if not null
        }//for i
    }
    public void paste(int curtime)
    { paste(curtime,0);}

    /**
     * For focused canvases flagged as changed that have no selection (selFirst below 0), clears
     * their selTimeStart and flag. Releasing a grabbed bumper also marks the selection changed.
     */
    public void mouseReleased(MouseEvent e)
    {
        for(int j=0;j<fr.anim.nofActuns;j++)
	{
            if(fr.anim.actun[j].use&&fr.actLabel[j].focusi.getPushed()&&fr.actCanvas[j].canvChanged&&fr.actCanvas[j].actu.selFirst<0)
            {
                System.out.println("!!canvChanged is true and selFirst<0 for j="+j);
                (fr.actCanvas[j]).selTimeStart=-1;
                (fr.actCanvas[j]).repaint();
                fr.actCanvas[j].canvChanged=false;
            }
        }
        if(grabbed>0)
        {
            grabbed=0;
            selectionChanged=true;
        }
    }
    /**
     * The red cursor follows every drag; CTRL extends the ruler selection, and without CTRL only a
     * grabbed bumper reacts.
     */
    public void mouseDragged(MouseEvent e)
    { 
        if(fr.anim.nofActuns<=0)return;
        int x=fr.actCanvas[0].adjust_x(e.getX());
        int curtime=fr.DT_RES*(x/AnimEdit.DEFAULT_T_DIST);
        if(!fr.selectedFromRuler) fr.selectedFromRuler=true;
        setCurs(x);
         if((e.getModifiers()&Event.CTRL_MASK)!=0)
        {
            setCurs(x);
            // Dragging left of the anchor makes the anchor the end. Example: anchor 400 dragged to
            // 240 gives start 240 and end 400.
            if (curtime>=downTimeR)            
            {
                selTimeStartR=downTimeR;
                selTimeEndR=curtime;
            }
	    else
            {
                selTimeEndR=downTimeR;
                selTimeStartR=curtime;
            }
            updateMovieRange();
            for(int j=0;j<fr.anim.nofActuns;j++)
	    {
                if(fr.anim.actun[j].use&&fr.actLabel[j].focusi.getPushed())
                {
                    if(trace>1)System.out.println("Selecting AU j="+j+"start="+selTimeStartR+"endt="+selTimeEndR);
                    (fr.actCanvas[j]).canvChanged=true;
                    (fr.actCanvas[j]).selectAU(selTimeStartR,selTimeEndR);
                }
            }
            scrollIfNeeded(x);
        }
        else// if ctrl pressed
        {
            // The start bumper follows only while it is not past selMovieEnd, and the end bumper
            // only while it is not before selMovieStart; the other end is pinned to the current
            // movie range.
            if(grabbed>0)
            {
                if (grabbed==1&&curtime<=selMovieEnd)
                {
                    selTimeStartR=curtime;
                    selTimeEndR=selMovieEnd;
                }
                else
                {
                    if(grabbed==2&&curtime>=selMovieStart)
                    {
                        selTimeEndR=curtime;
                        selTimeStartR=selMovieStart;
                    }
                }
                updateMovieRange();
                scrollIfNeeded(x);
            }
        }//end if ctrl pressed
    }//mousedragged
    /**
     * If the cursor is within 20 pixels of the left edge and the view is not at 0, the view
     * scrolls left 20 pixels; the right side is handled the same way while content extends past
     * the viewport. Example: scroll x 200 and cursor 210 give 10 < 20, so the view moves to 180.
     */
    public void scrollIfNeeded(int cursor)
    {
        final int border=20;
        if(cursor-fr.actCanvasS.getScrollPosition().x<border&&fr.actCanvasS.getScrollPosition().x>0)
        {
            fr.actCanvasS.getHAdjustable().setValue(fr.actCanvasS.getScrollPosition().x-border);
            fr.actCanvasS.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),fr.actCanvasS.getVAdjustable().getValue());
            fr.ruler.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),fr.ruler.getVAdjustable().getValue());
        }
        if(fr.actCanvasS.getScrollPosition().x+fr.actCanvasS.getViewportSize().width-cursor<border&&(fr.actCanvasS.getScrollPosition().x+fr.actCanvasS.getViewportSize().width)<fr.actCanvasP.getSize().width)
        {
            fr.actCanvasS.getHAdjustable().setValue(fr.actCanvasS.getScrollPosition().x+border);
            fr.actCanvasS.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),fr.actCanvasS.getVAdjustable().getValue());
            fr.ruler.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),fr.ruler.getVAdjustable().getValue());
        }
    }
    /**
     * Unlike scrollIfNeeded, this jumps the view so that ptime sits 20 pixels right of the left
     * edge. Example: scroll 100, viewport 500, ptime 590 gives 600-590 = 10 < 20, so the view
     * jumps to 570.
     */
    public void shiftIfNeeded(int ptime)
    {
        final int border=20;
        if(ptime-fr.actCanvasS.getScrollPosition().x<border&&fr.actCanvasS.getScrollPosition().x>0)
        {
            fr.actCanvasS.getHAdjustable().setValue(ptime-border);
            fr.actCanvasS.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),fr.actCanvasS.getVAdjustable().getValue());
            fr.ruler.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),fr.ruler.getVAdjustable().getValue());
        }
        if(fr.actCanvasS.getScrollPosition().x+fr.actCanvasS.getViewportSize().width-ptime<border&&(fr.actCanvasS.getScrollPosition().x+fr.actCanvasS.getViewportSize().width)<fr.actCanvasP.getSize().width)
        {
            fr.actCanvasS.getHAdjustable().setValue(ptime-border);
            fr.actCanvasS.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),fr.actCanvasS.getVAdjustable().getValue());
            fr.ruler.setScrollPosition(fr.actCanvasS.getHAdjustable().getValue(),fr.ruler.getVAdjustable().getValue());
        }
    }
    /**
     * Hovering moves the red cursor to the snapped tick under the mouse.
     */
    public void mouseMoved(MouseEvent e)
    { 
        if(fr.anim.nofActuns<=0)return;
	int x=fr.actCanvas[0].adjust_x(e.getX());
        setCurs( x);
    }
    public void mouseExited(MouseEvent e)
    {
        fr.inRuler=false;
    }
    public void mouseEntered(MouseEvent e)
    {fr.inRuler=true;}

    /**
     * Clears the selection on every action canvas, whether focused or not.
     */
    public void clearSelections()
    { 
        for(int i=0;i<fr.anim.nofActuns;i++)
	{
            (fr.actCanvas[i]).clearSelection();
        }
    }
    /**
     * Calls paint directly instead of clearing first, then draws the red line and, when one is
     * pinned, the blue line. These lines are drawn only on the repaint path.
     */
    public void update( Graphics g)
    { 
        paint(g);
        g.setColor( Color.red );
        g.drawLine(timex,0,timex,getSize().height);
	if(settimeline>=0)
        {
            g.setColor( Color.blue );
            g.drawLine(setcursx,0,setcursx,getSize().height);
        }
    }
    /**
     * Draws the background, the yellow movie band, a centre line, then a tick every DEFAULT_T_DIST
     * pixels from x=5, with a long labelled tick every DEFAULT_T_BAR ticks. Example with
     * DEFAULT_T_DIST 10 and DEFAULT_T_BAR 5: long ticks at x 5, 55, 105, labelled 0, 5*DT_RES,
     * 10*DT_RES.
     */
    public void paint ( Graphics g )
    {
        int leftf=0,rightf=0;
        g.setColor( Color.white );
        g.fillRect(0,0,getSize().width,getSize().height);
	if(selMovieStart>=0)
	{
            int ss=timeToX(selMovieStart)+5;
            int se=timeToX(selMovieEnd)+5;
            int sss=se-ss;
            g.setColor(Color.yellow);
            g.fillRect(ss,0,sss,getSize().height);
        }
        g.setColor( Color.black );
        g.setFont(rulerfont);
        FontMetrics fm=this.getFontMetrics(rulerfont);
        int ruliny=getSize().height/2;
        int linestartx=5,endMark=getSize().width;
        g.drawLine(linestartx,ruliny,endMark,ruliny);
        for( int i=5;i<endMark;i=i+AnimEdit.DEFAULT_T_DIST)
        {
            // The tick under the hover cursor is drawn red, and black is restored after it.
            if( cursx==i)	g.setColor(Color.red);
            if(((i-5)%(AnimEdit.DEFAULT_T_DIST*AnimEdit.DEFAULT_T_BAR))==0 )
            {
                Integer ii=new Integer( fr.DT_RES*Math.round((i-5)/fr.DEFAULT_T_DIST) );
                g.drawLine(i,ruliny-6,i,ruliny+6);
                g.drawString(ii.toString(),i-fm.stringWidth(ii.toString())/2,ruliny-6);
            }
            else
            {
                g.drawLine(i,ruliny-4,i,ruliny+4);
            }
            if(cursx==i)g.setColor(Color.black);
        }
        drawBarMarkers(g);
        drawBumpers(g);
    }
    /**
     * Both branches take a time. With timemode true, the time is snapped by timeToX and passed to
     * setCurs(int), which adds the offset, skips unchanged positions and leaves curTime alone.
     * Otherwise the exact position is computed, curTime is recorded, and it always repaints.
     */
    public void setCurs(int timex_or_time,boolean timemode) 
    {
	if(timemode)setCurs(timeToX(timex_or_time));
	else
        { 
// set the cursor position from the given time
            cursx=(timex_or_time*fr.DEFAULT_T_DIST)/fr.DT_RES+5;
            timex=cursx;
            curTime=timex_or_time;
            scrollIfNeeded(cursx);
            repaint();

            for(int i=0;i<fr.profile.nofPAUs;i++)
            {(fr.actCanvas[i]).updateline(oldtimex,timex);}
            oldtimex=timex;
        }
    }
    /**
     * Same as setCurs(int,boolean), but in the time branch it pages the view with shiftIfNeeded
     * instead of scrolling in 20-pixel steps.
     */
    public void setCursPage(int timex_or_time,boolean timemode) 
    {
	if(timemode)setCurs(timeToX(timex_or_time));
	else
        { 
// set the cursor position from the given time
            cursx=(timex_or_time*fr.DEFAULT_T_DIST)/fr.DT_RES+5;
            timex=cursx;
            curTime=timex_or_time;
            shiftIfNeeded(cursx);
            repaint();
            for(int i=0;i<fr.profile.nofPAUs;i++)
            {(fr.actCanvas[i]).updateline(oldtimex,timex);}
            oldtimex=timex;
        }
    }
    public void setCursToTime(int timex_or_time) 
    {setCurs(timex_or_time,false); }

    /**
     * Advances the cursor one TEST_FRAME_RATE step from curTime while the result stays within
     * selMovieEnd; otherwise the cursor stays where it is.
     */
    public void stepCurs()
    {
        if((curTime+AnimEdit.TEST_FRAME_RATE)<=selMovieEnd)
        {
            setCurs(curTime+AnimEdit.TEST_FRAME_RATE,false);
        }
    }
    /**
     * Steps the play bumper and clamps it at the end. Example: end 1000, rate 40, current 980 is
     * past 960, so it becomes 1000.
     */
    public void stepPlayBumper()
    {
        if(selTimeCur<=selMovieEnd-AnimEdit.TEST_FRAME_RATE)selTimeCur+=AnimEdit.TEST_FRAME_RATE;
        else selTimeCur=selMovieEnd;
    }
    public void setPlayBumper()
    {
        if(curTime<=selMovieEnd)selTimeCur=curTime;
        else selTimeCur=selMovieEnd;
        System.out.println("setPlayBumper selTimeCur="+selTimeCur);
    }
    /**
     * x is a snapped pixel without the offset; the 5 is added here. An unchanged position returns
     * early, so there is no repaint and no updateline call.
     */
    public void setCurs(int x) 
    { 
        if(cursx!=x+5)
        {
            cursx=x+5;
            timex=cursx;
            scrollIfNeeded(cursx);
            repaint();
            for(int i=0;i<fr.profile.nofPAUs;i++)
	    {	
                (fr.actCanvas[i]).updateline(oldtimex,timex);
            }
            oldtimex=timex;
        }
    }
    /**
     * Loops over profile.nofPAUs canvases, as setCurs does, rather than anim.nofActuns.
     */
    public void updatesetcurs(int setcursor ,int newcursor)
    {
        for(int i=0;i<fr.profile.nofPAUs;i++)
        {(fr.actCanvas[i]).updatesetcurs(setcursor ,newcursor);}
    }

    public int nofBars()
    {
        return barMarker.size();
    }
    /**
     * Draws a right-pointing triangle at the start time and a left-pointing one at the end time,
     * using the animation range when there is no ruler selection. The start uses snapped timeToX
     * and the end uses timeToPrecX; the play bumper square appears only when fr.FP is set.
     */
    void drawBumpers(Graphics g)
    { 
        Color col=g.getColor();
        int y0=10,starttime,endtime;
        if(selTimeStartR<0) starttime=fr.anim.getStart();
        else starttime=selTimeStartR;
        int[] xs = new int[3];
        int[] ys = new int[3];
        xs[0]=timeToX(starttime)+1+5;
        xs[1]=xs[0];
        xs[2]=xs[0]+10;
        ys[0]=y0;
        ys[1]=y0-10;
        ys[2]=y0-5;
        g.setColor(Color.black);
        g.fillPolygon(xs, ys, 3);
        if(selTimeStartR<0) endtime=fr.anim.getEnd();
        else endtime=selTimeEndR;
        xs[0]=timeToPrecX(endtime)-1+5;
        xs[1]=xs[0];
        xs[2]=xs[0]-10;
        g.fillPolygon(xs,ys,3);
        if(fr.FP!=null&&selTimeCur>=0)
        {
            g.fillRect(timeToPrecX(selTimeCur),y0,10,10);
        }
        g.setColor(col);
    }
    /**
     * Draws each marker as a 10x10 blue square whose left edge is at timeToX of its time.
     */
    void drawBarMarkers(Graphics g)
    { 
        Color col=g.getColor();
        int	 y0=10;
        g.setColor(Color.blue); 
        for(int i=0;i<nofBars();i++)
        {
            g.setColor(Color.blue);
            g.fillRect(timeToX(getMarkerTime(i) ),y0,10,10);
        }
        g.setColor(col);
    }
    void addMarker(int time)
    {
        barMarker.addElement(new Integer(time) );
    }
    /**
     * Removes the first marker whose time matches exactly; if none matches, nothing happens.
     */
    void removeMarker(int time)
    {
        int	i;
        for(i=0;(i<barMarker.size())&&(getMarkerTime(i)!=time);i++);
        if(i<barMarker.size()) barMarker.removeElementAt(i);
    }
    int getMarkerTime(int i)
    { return ((Integer)barMarker.elementAt(i)).intValue()  ;}
    /**
     * Returns the tick-snapped pixel without the 5-pixel offset.
     */
    public int timeToX(int time)
    { Math.round(time/fr.DT_RES);
        return fr.DEFAULT_T_DIST*Math.round(time/fr.DT_RES);
    }
    /**
     * Multiplies before dividing, so the position is not snapped to a tick. Example with
     * DEFAULT_T_DIST 10 and DT_RES 40: time 60 gives 15 here but 10 from timeToX.
     */
    public int timeToPrecX(int time)
    {return fr.DEFAULT_T_DIST*time/fr.DT_RES;}
    /**
     * Snaps the pixel with this class's adjust_x, then converts ticks to time units.
     */
    public int xToTime(int x)
    { int	xx;
	xx=fr.DT_RES*adjust_x(x)/fr.DEFAULT_T_DIST;
	xx=fr.DT_RES*adjust_x(x)/fr.DEFAULT_T_DIST;
        return xx;
    }

    // snaps x, shifted by half a tick distance, to the nearest tick
    public int adjust_x(int x)
    {
        // Example with r 10: x 27 gives 22 and then 20; x 32 gives 27 and then 30; x 9 gives 4,
        // and since 4-5 < 0 the result is 0.
        int xx,r=AnimEdit.DEFAULT_T_DIST;
        xx=x-r/2;
        if(xx-r/2<0) xx=0;
        else
        {
            if(xx%r<=0.5*r) xx=xx-xx%r;
            else xx=xx-xx%r+r;
        }
        return xx;
    }
}//end of class RulerCanvas
