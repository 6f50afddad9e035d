/*
 * Runs a two-click workflow that couples control points into leader/follower pairs. With ToSelect
 * at First, a click picks the point to change, colors it blue and opens a FollowerControl or
 * IndepOrLeaderControl dialog depending on its current role. Once SetSelectState switches to
 * Second, the next click picks the leader and reports it to that dialog. makeFollower and
 * makeIndependent then change both points, and Reset returns to the first-click state with default
 * colors restored.
 */
import java.awt.Color;
import java.awt.Frame;

class ControlPointCoupler extends Frame 
{
public static final int None = 0;
public static final int First = 1;
public static final int Second = 2;
public void PtClicked (int x, int y, ComponentSuper llcs)
    {
    this.Parent = llcs;
    // Parent is first set by this method; Reset and the show/hide helpers repaint through it, so
    // they rely on an earlier click.
    if (ToSelect == First)
        {
        firstCp = Parent.whichControl (x, y);
        if (firstCp != null) 
            {
            firstCp.setColor (Color.blue);
            ToSelect = None;
            if (firstCp.isFollower ())
                {
                FC = new FollowerControl (llcs, this);
                FC.show ();
                }
            else if (firstCp.isLeader ())
                {
                IOLC = new IndepOrLeaderControl (llcs, this, true);
                IOLC.show ();
                }
            else 
                {
                IOLC = new IndepOrLeaderControl (llcs, this, false);
                IOLC.show ();
                }           
            }
        }
    else if (ToSelect == Second) 
        { 
    	// Before a new second point is picked, the previous candidate and its followers lose their
    	// highlight colors.
    	if (secondCp != null) 
	        {
	        secondCp.setDefaultColor ();
	        this.hideFollowers (secondCp);
	        }
        secondCp = ((FaceCanvas) llcs.Ca).whichControl (x, y);
        if (secondCp == null) 
            {
            IOLC.SetSecondClicked (false);
            }
        else
            {
            if (secondCp == firstCp)
                {
                ErrDialog undet = new ErrDialog (this, "You cannot make a follower its own leader!", false);
                undet.show ();
                secondCp = null;
                return;
                }
            // a follower hands the leadership over to its own leader
            if (secondCp.isFollower ()) 
                {
                // Redirecting a follower to its own leader keeps chains one level deep, so no
                // leader is itself a follower.
                secondCp = secondCp.getLeader ();
                }
            // After the redirect, secondCp can equal firstCp only if the clicked point followed
            // firstCp. Both error returns skip the repaint at the end.
            if (secondCp == firstCp)
                {
                ErrDialog undet = new ErrDialog (this, "This point cannot be the leader because it itself follows the point you want to designate as its follower!", false);
                undet.show ();
                secondCp = null;
                return;
                }
            else 
                {
                secondCp.setColor (Color.red);
                IOLC.SetSecondClicked (true);
                IOLC.SetSecondIsLeader (secondCp.isLeader ());
                }            
            }
        }
    ((FaceCanvas) this.Parent.Ca).MyRepaint ();
    }

public void SetSelectState (int TS)
    {
    ToSelect = TS;
    }

public void makeFollower ()
    {
    // followers of the new follower are handed over to the new leader
    if (firstCp.isLeader ())
        {
        // Hands firstCp's followers over to the new leader before firstCp becomes a follower. This
        // keeps the rule that a follower has no followers of its own, and it must precede
        // firstCp.makeFollower, which clears leads.
        for (int i = 0, sz = firstCp.followers.size (); i < sz; ++i)
            {
            ControlPoint fol = (ControlPoint) firstCp.followers.elementAt (i);
            fol.makeFollower (secondCp);
            secondCp.addFollower (fol);
            }
        firstCp.followers.removeAllElements ();
        }
    firstCp.makeFollower (secondCp);
    secondCp.addFollower (firstCp);  
    Reset ();
    }

public void makeIndependent ()
    {
    // firstCp must currently be a follower, since its leader is used without a null check. A
    // leader left with no followers drops back to the independent color.
    firstCp.getLeader ().removeFollower (firstCp);
    if (!firstCp.getLeader ().isLeader ()) firstCp.getLeader ().setDefaultColor ();
    firstCp.makeIndependent ();
    Reset ();
    }
           
public void showFollowers_of_New_Follower ()
    {
    showFollowers (firstCp, Color.cyan);
    }

public void showFollowers_of_New_Leader ()
    {
    showFollowers (secondCp, Color.pink);
    }

public void showFollowers (ControlPoint ICP, Color followercolor)
    {
    if (ICP == null) return;
    for (int i = 0, sz = ICP.followers.size (); i < sz; ++i)
        {
        ((ControlPoint) (ICP.followers.elementAt (i))).setColor (followercolor);
        }
    ((FaceCanvas) Parent.Ca).MyRepaint ();
    }

public void hideFollowers_of_New_Follower ()
    {
    hideFollowers (firstCp);
    }

public void hideFollowers_of_New_Leader ()
    {
    hideFollowers (secondCp);
    }

public void hideFollowers (ControlPoint ICP)
    {
    if (ICP == null) return;
    for (int i = 0, sz = ICP.followers.size (); i < sz; ++i)
        {
        ((ControlPoint) (ICP.followers.elementAt (i))).setDefaultColor ();
        }
    ((FaceCanvas) Parent.Ca).MyRepaint ();
    }

public void showLeader_of_New_Follower ()
    {
    showLeader (firstCp, Color.red);
    }

public void showLeader (ControlPoint ICP, Color leadercolor)
    {
    if (ICP == null) return;
    if (ICP.isFollower ()) ICP.getLeader ().setColor (leadercolor);
    ((FaceCanvas) Parent.Ca).MyRepaint ();
    }

public void hideLeader_of_New_Follower ()
    {
    hideLeader (firstCp);
    }

public void hideLeader (ControlPoint ICP)
    {
    if (ICP == null) return;
    if (ICP.isFollower ()) ICP.getLeader ().setDefaultColor ();
    ((FaceCanvas) Parent.Ca).MyRepaint ();
    }

/**
 * Restores colors of both picks and their followers and waits for a new first click. firstCp and
 * secondCp keep their values, so the next Second-state click still resets the old secondCp.
 */
public void Reset ()
    { 
    ToSelect = First; 
    if (firstCp != null) firstCp.setDefaultColor ();
    if (secondCp != null) secondCp.setDefaultColor ();
    hideFollowers (firstCp);
    hideFollowers (secondCp);
    ((FaceCanvas) this.Parent.Ca).MyRepaint ();
    }

/**
 * Closes any open dialogs before resetting colors, so no dialog is left acting on this coupler's
 * selection.
 */
public void DISPOSE ()
    { 
    if (IOLC != null) IOLC.dispose (); 
    if (FC != null) FC.dispose (); 
    this.Reset (); 
    dispose ();
    }
    public int ToSelect = First;
    public ControlPoint firstCp = null;
    public ControlPoint secondCp = null;
    public IndepOrLeaderControl IOLC = null;
    public FollowerControl FC = null;
    public ComponentSuper Parent = null;
};
