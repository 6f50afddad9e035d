/*
 * Models an editable point of a face component. It keeps an unsnapped precise position next to the
 * snapped x/y it shows, four arm limits (up, down, left, right) that bound its travel, and
 * leader/follower links to other points. Moves go through X, Y, IncX and IncY, which snap to a
 * grid around the neutral position when setStepSize got a negative step; setLimit snaps and
 * side-checks limit points the same way. draw and whichLimit both treat stored coordinates as
 * relative and add the position of the ICP argument as the on-screen offset.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

//------------------------------ CONTROL POINTS ----------------------------

class ControlPoint extends FixedPoint implements Cloneable
{
/**
 * Every constructor sets the precise, saved and neutral positions to the given coordinates, so
 * later snapping is measured from where the point was created. setDefaultLimits runs after super,
 * which sets x and y, so the default arms sit 15 pixels from the point. CP_HashKey is assigned
 * both by its field initializer and here, so each new point advances HashSeed by two.
 */
public ControlPoint (int precize_x, int precize_y)
    {
    super (precize_x, precize_y);
    CP_HashKey = new Integer (HashSeed++);
    this.precize_x = precize_x;
    this.precize_y = precize_y;
    sv_precize_x = precize_x;
    sv_precize_y = precize_y;
    neutral_x = precize_x;
    neutral_y = precize_y;
    ImplOrgShift_x = 0;
    ImplOrgShift_y = 0;
    setDefaultLimits ();
    }

public ControlPoint (int precize_x, int precize_y, boolean boundary)
    {
    super (precize_x, precize_y);
    CP_HashKey = new Integer (HashSeed++);
    this.precize_x = precize_x;
    this.precize_y = precize_y;
    sv_precize_x = precize_x;
    sv_precize_y = precize_y;
    neutral_x = precize_x;
    neutral_y = precize_y;
    ImplOrgShift_x = 0;
    ImplOrgShift_y = 0;
    setDefaultLimits ();
    this.boundary = boundary;
    }

/**
 * The kind character sets two flags: '+' gives boundary and showsegment, '&' gives boundary only,
 * '-' gives showsegment only, and any other character clears both.
 */
public ControlPoint (int precize_x, int precize_y, char kind)
    {
    super (precize_x, precize_y);
    CP_HashKey = new Integer (HashSeed++);
    this.precize_x = precize_x;
    this.precize_y = precize_y;
    sv_precize_x = precize_x;
    sv_precize_y = precize_y;
    neutral_x = precize_x;
    neutral_y = precize_y;
    ImplOrgShift_x = 0;
    ImplOrgShift_y = 0;
    setDefaultLimits ();
    if ((kind == '+') || (kind == '&')) boundary = true; else boundary = false;
    if ((kind == '+') || (kind == '-')) showsegment = true; else showsegment = false;
    }

public ControlPoint (int precize_x, int precize_y, boolean hor, boolean vert)
    {
    super (precize_x, precize_y);
    CP_HashKey = new Integer (HashSeed++);
    this.precize_x = precize_x;
    this.precize_y = precize_y;
    sv_precize_x = precize_x;
    sv_precize_y = precize_y;
    neutral_x = precize_x;
    neutral_y = precize_y;
    ImplOrgShift_x = 0;
    ImplOrgShift_y = 0;
    setDefaultLimits ();
    this.hor = hor;
    this.vert = vert;
    }

public ControlPoint (int precize_x, int precize_y, boolean hor, boolean vert, boolean boundary)
    {
    super (precize_x, precize_y);
    CP_HashKey = new Integer (HashSeed++);
    this.precize_x = precize_x;
    this.precize_y = precize_y;
    sv_precize_x = precize_x;
    sv_precize_y = precize_y;
    neutral_x = precize_x;
    neutral_y = precize_y;
    ImplOrgShift_x = 0;
    ImplOrgShift_y = 0;
    setDefaultLimits ();
    this.hor = hor;
    this.vert = vert;
    this.boundary = boundary;
    }

public ControlPoint (int precize_x, int precize_y, String label)
    {
    super (precize_x, precize_y);
    CP_HashKey = new Integer (HashSeed++);
    this.precize_x = precize_x;
    this.precize_y = precize_y;
    sv_precize_x = precize_x;
    sv_precize_y = precize_y;
    neutral_x = precize_x;
    neutral_y = precize_y;
    ImplOrgShift_x = 0;
    ImplOrgShift_y = 0;
    Label = label;
    setDefaultLimits ();
    }

/**
 * IdSeed is static, so assigning idSeed here reseeds the counter shared by all points. With hor
 * and vert at their default true and idSeed 5, hor_id becomes 5, vert_id becomes 6 and IdSeed is
 * left at 7 for the next point.
 */
public ControlPoint (int precize_x, int precize_y, String label, int idSeed, ComponentSuper lcs)
    {
    super (precize_x, precize_y);
    Parent = lcs;
    CP_HashKey = new Integer (HashSeed++);
    this.precize_x = precize_x;
    this.precize_y = precize_y;
    sv_precize_x = precize_x;
    sv_precize_y = precize_y;
    neutral_x = precize_x;
    neutral_y = precize_y;
    ImplOrgShift_x = 0;
    ImplOrgShift_y = 0;
    Label = label;
    setDefaultLimits ();
    this.IdSeed = idSeed;
    if (hor) this.hor_id = (this.IdSeed)++;
    if (FaceEditor.UserLevel == 4) System.out.println ("ControlPoint: 1 IdS: "+idSeed+" IdSeed "+this.IdSeed);   
    if (vert) this.vert_id = (this.IdSeed)++;
    if (FaceEditor.UserLevel == 4) System.out.println ("ControlPoint: 2 IdS: "+idSeed+" IdSeed "+this.IdSeed);
    }

/**
 * Passing showArrows false turns both axes off, so draw shows no arms and setLimit ignores every
 * limit for this point.
 */
public ControlPoint (int precize_x, int precize_y, String label, boolean showArrows)
    {
    super (precize_x, precize_y);
    CP_HashKey = new Integer (HashSeed++);
    this.precize_x = precize_x;
    this.precize_y = precize_y;
    sv_precize_x = precize_x;
    sv_precize_y = precize_y;
    neutral_x = precize_x;
    neutral_y = precize_y;
    ImplOrgShift_x = 0;
    ImplOrgShift_y = 0;
    this.Label = label;
    setDefaultLimits ();
    if (!showArrows) { this.hor = false; this.vert = false; }
    }

public ControlPoint (int precize_x, int precize_y, String label, boolean hor, boolean vert)
    {
    super (precize_x, precize_y);
    CP_HashKey = new Integer (HashSeed++);
    this.precize_x = precize_x;
    this.precize_y = precize_y;
    sv_precize_x = precize_x;
    sv_precize_y = precize_y;
    neutral_x = precize_x;
    neutral_y = precize_y;
    ImplOrgShift_x = 0;
    ImplOrgShift_y = 0;
    this.Label = label;
    setDefaultLimits ();
    this.hor = hor;
    this.vert = vert;
    }

public ControlPoint (int precize_x, int precize_y, String label, boolean hor, boolean vert, boolean showArrows)
    {
    super (precize_x, precize_y);
    CP_HashKey = new Integer (HashSeed++);
    this.precize_x = precize_x;
    this.precize_y = precize_y;
    sv_precize_x = precize_x;
    sv_precize_y = precize_y;
    neutral_x = precize_x;
    neutral_y = precize_y;
    ImplOrgShift_x = 0;
    ImplOrgShift_y = 0;
    this.Label = label;
    setDefaultLimits ();
    this.hor = hor;
    this.vert = vert;
    if (!showArrows) { this.hor = false; this.vert = false; }
    }

/**
 * The precise value is always stored as given; only the shown x is snapped. It is snapped to the
 * nearest multiple of |stepsz_x| away from neutral_x. Example: neutral_x 100, stepsz_x -4, x 107
 * gives 7/4 = 1.75, which rounds to 2, so x becomes 108 while precize_x stays 107.
 */
public void X (int x)
    {
    this.sv_precize_x = this.precize_x;
    this.precize_x = x;
    if (round)
        {
        int sc = Math.abs (stepsz_x);
        this.x = neutral_x + (Math.round ((float) (x-neutral_x) / sc)) * sc;
        }
    else
        {
        this.x = x;
        }
    }

public void Y (int y)
    {
    this.sv_precize_y = this.precize_y;
    this.precize_y = y;
    if (round)
        {
        int sc = Math.abs (stepsz_y);
        this.y = neutral_y + (Math.round ((float) (y-neutral_y) / sc)) * sc;
        }
    else
        {
        this.y = y;
        }
    }

/**
 * Snapping is recomputed from the accumulated precise value, so small drags add up even when the
 * shown position does not move. Example: step 5, neutral 0, precise 0: IncX(2) gives precise 2 and
 * x round(0.4)*5 = 0; a second IncX(2) gives precise 4 and x round(0.8)*5 = 5.
 */
public void IncX (int dx)
    {
    this.sv_precize_x = this.precize_x;
    this.precize_x += dx;
    if (round)
        {
        int sc = Math.abs (stepsz_x);
        x = neutral_x + (Math.round ((float) (precize_x-neutral_x) / sc)) * sc;
        }
    else
        {
        x = precize_x;
        }
    }

public void IncY (int dy)
    {
    this.sv_precize_y = this.precize_y;
    this.precize_y += dy;
    if (round)
        {
        int sc = Math.abs (stepsz_y);
        this.y = neutral_y + (Math.round ((float) (precize_y-neutral_y) / sc)) * sc;
        }
    else
        {
        this.y = precize_y;
        }
    }

/**
 * When four limits already exist, they are replaced in place. A Vector obtained earlier from
 * getLimits therefore sees the new values.
 */
public void setDefaultLimits ()
             // Up, Down, Left, Right
    {
    if (Limits.size () == 4)
        {
        Limits.setElementAt (new Point (x, y-15), 0);
        Limits.setElementAt (new Point (x, y+15), 1);
        Limits.setElementAt (new Point (x-15, y), 2);
        Limits.setElementAt (new Point (x+15, y), 3);
        }
    else
        {
        Limits = new Vector ();
        Limits.addElement (new Point (x, y-15)); // 0 - vert limit 0
        Limits.addElement (new Point (x, y+15)); // 1 - vert limit 1
        Limits.addElement (new Point (x-15, y)); // 2 - hor  limit 0
        Limits.addElement (new Point (x+15, y)); // 3 - hor  limit 1
        }
    }

/**
 * Unlike setDefaultLimits, this installs a new Vector. Vectors returned earlier by getLimits keep
 * the old points.
 */
public void setZeroLimits ()
    {
    Limits = new Vector ();
    Limits.addElement (new Point (0, 0));
    Limits.addElement (new Point (0, 0));
    Limits.addElement (new Point (0, 0));
    Limits.addElement (new Point (0, 0));
    }

/**
 * Re-snaps each stored limit to the current step sizes by passing it through setLimit. It needs
 * Limits to hold four points. A limit that fails setLimit's side check or belongs to a disabled
 * axis is left as it was.
 */
public void addaptLimsToStep ()
    {
    for (int i = 0; i < 4; i++) 
        setLimit (((Point) Limits.elementAt (i)).x, ((Point) Limits.elementAt (i)).y, i);
    }

/**
 * The which index follows the Limits order: 0 up, 1 down, 2 left, 3 right. A limit on the wrong
 * side of the point, or level with it, is ignored without any change.
 */
public void setLimit (int x, int y, int which)
    {
    if (FaceEditor.UserLevel == 4) System.out.println ("ControlPoint SetLimit");
    // a limit must lie on its own side of the point
    if
        ((((which == 0) && ((y >= this.y))) ||
         ((which == 1) && ((y <= this.y))) ||
         ((which == 2) && ((x >= this.x))) ||
         ((which == 3) && ((x <= this.x)))))
        {
        return;
        }
    // Snapping here applies whenever the step magnitude is not 1, whatever its sign. It happens
    // after the side check, so with step 5 a limit 2 pixels away rounds to offset 0 and lands on
    // the point itself.
    if (Math.abs (stepsz_x) != 1)
        {
        int sc;
	sc = Math.abs (stepsz_x);
        x = this.x + (Math.round ((float) (x - this.x) / sc)) * sc;
        }
    if (Math.abs (stepsz_y) != 1)
        {
        int sc;
	sc = Math.abs (stepsz_y);
        y = this.y + (Math.round ((float) (y - this.y) / sc)) * sc;
        }
    // Only the coordinate along the arm's axis is kept. Vertical limits take this.x and horizontal
    // limits take this.y, so the arms stay axis-aligned, and a disabled axis drops the request.
    if (which <= 1) 
        { 
        if (vert) Limits.setElementAt (new Point (this.x, y), which); 
        }
    else //which >= 2 
        { 
        if (hor)  Limits.setElementAt (new Point (x, this.y), which); 
        }
    }

/**
 * A negative step means snapping: round becomes true if either step is negative, and X, Y, IncX
 * and IncY then use the absolute values as grid size.
 */
public void setStepSize (int stepsz_x, int stepsz_y)
    {
    this.stepsz_x = stepsz_x;
    this.stepsz_y = stepsz_y;
    if ((stepsz_x < 0) || (stepsz_y < 0)) round = true; else round = false;
    }

public Vector getLimits () { return (Limits); }

/**
 * Paints into the FaceCanvas off-screen buffer, so cnv must be a FaceCanvas and the result appears
 * only after that canvas repaints. Stored coordinates are shifted by ICP's position when ICP is
 * given.
 */
public void draw (ControlPoint ICP, Canvas cnv, Color c)
    {
    int Xb = -1, Yb = -1, vlm = -1, hlm = -1;
    int ImplOrgShift_x, ImplOrgShift_y;
    int xx[] = new int [2], yy[] = new int [2];
    if (ICP != null) { ImplOrgShift_x = ICP.x; ImplOrgShift_y = ICP.y; } 
    else { ImplOrgShift_x = 0; ImplOrgShift_y = 0; }                 
    Graphics bufGraphics = (((FaceCanvas) cnv).BufferIm).getGraphics ();
    bufGraphics.setColor (CtrlColor);
    bufGraphics.fillRect (x+ImplOrgShift_x-2, y+ImplOrgShift_y-2, 5, 5);
    int ctr_s, ctr_e;
    // std.: up/down/left/right = 0/1/2/3
    if (vert) ctr_s = 0;
    else if (hor) ctr_s = 2;
    else ctr_s = 4;
    if (hor) ctr_e = 3;
    else if (vert) ctr_e = 1;
    else ctr_e = -1;
    // The arm index range follows the enabled axes: vert only gives 0..1, hor only gives 2..3,
    // both give 0..3, and neither gives 4..-1, so no arm is drawn.
    for (int ctr = ctr_s; ctr <= ctr_e; ctr++) 
        {
        xx[0] = x+ImplOrgShift_x; yy[0] = y+ImplOrgShift_y;
        xx[1] = ((Point) Limits.elementAt (ctr)).x+ImplOrgShift_x;
        yy[1] = ((Point) Limits.elementAt (ctr)).y+ImplOrgShift_y;
        bufGraphics.drawPolyline (xx, yy, 2);
        // Each arm ends in a short bar across its direction: a flat 7x2 bar for the vertical arms
        // 0 and 1, and a standing 2x7 bar for the horizontal arms.
        if (ctr <= 1) bufGraphics.fillRect (xx[1]-3, yy[1]-1, 7, 2);
        else bufGraphics.fillRect (xx[1]-1, yy[1]-3, 2, 7);
        } 
    // The Graphics object came from getGraphics on the buffer, so it is released here after each
    // draw.
    bufGraphics.dispose ();
    }

private Color CtrlColor = Color.green;
public void setColor (Color c) { this.CtrlColor = c; }
/**
 * Follower status wins over leader status: gray for a follower, orange for a leader, green for an
 * independent point.
 */
public void setDefaultColor ()
    { if (follows) this.CtrlColor = Color.gray;
      else if (leads) this.CtrlColor = Color.orange; 
	  else this.CtrlColor = Color.green; }

/**
 * Hit-tests the four limit ends with a tolerance of 3 pixels either way (the bounds are strict)
 * and returns the first index hit. Example: a limit at (50,35) with ICP at (100,100) is hit for xx
 * 147..153 and yy 132..138. All four limits are tested, even those on a disabled axis.
 */
int whichLimit (int xx, int yy, ControlPoint ICP)
    {
    int ImplOrgShift_x, ImplOrgShift_y, vlm = -1, hlm = -1;
    if (ICP != null) { ImplOrgShift_x = ICP.x; ImplOrgShift_y = ICP.y; }
    else { ImplOrgShift_x = 0; ImplOrgShift_y = 0; } 
    int X, Y;
    for (int i = 0; i < 4; i++) 
        {
        {
        X = ((Point) (Limits.elementAt (i))).x + ImplOrgShift_x;
        Y = ((Point) (Limits.elementAt (i))).y + ImplOrgShift_y;
        if (FaceEditor.UserLevel == 4) System.out.println ("ControlPoint whichLimit x "+xx+" y "+yy+" X "+X+" Y "+Y);
        if ((X - 4 < xx) && (xx < X + 4) && (Y-4 < yy) && (yy < Y+4)) return (i); 
        }
        }
    return (-1); // means - nothing selected / no limit hit
    }

public void setLabel (String label) { this.Label = label; }
public String getLabel () { return (this.Label); }

public void setMPEGGRP (int g) { this.MPEG_group = g; }
public int getMPEGGRP () { return (this.MPEG_group); }

public void setParent (ComponentSuper lcs) { this.Parent = lcs; }
public ComponentSuper getParent () { return (this.Parent); }

/**
 * Limits are copied point by point, so moving a limit on the copy leaves the original alone.
 * Parent is shared. The copy gets a fresh CP_HashKey, and its followers list starts empty with
 * leader null, although the follows and leads flags are copied.
 */
public Object clone () 
    {
    ControlPoint newCP = new ControlPoint (x, y);
    if (this.Label != null) { newCP.Label = new String (this.Label); } 
    else newCP.Label = null;
    newCP.Limits = new Vector ();
    for (int i = 0; i < 4; i++)
        { 
        {
        newCP.Limits.addElement (new Point (((Point) (Limits.elementAt (i))).x, 
                                           ((Point) (Limits.elementAt (i))).y));     
        }
        }
    newCP.MPEG_group = this.MPEG_group;
    newCP.hor = this.hor;
    newCP.vert = this.vert;
    newCP.hor_id = this.hor_id;
    newCP.vert_id = this.vert_id;
    newCP.stepsz_x = this.stepsz_x;
    newCP.stepsz_y = this.stepsz_y;
    newCP.round = this.round;
    newCP.precize_x = this.precize_x;
    newCP.precize_y = this.precize_y;
    newCP.sv_precize_x = this.sv_precize_x;
    newCP.sv_precize_y = this.sv_precize_y;
    newCP.neutral_x = this.neutral_x;
    newCP.neutral_y = this.neutral_y;
    newCP.ImplOrgShift_x = this.ImplOrgShift_x;
    newCP.ImplOrgShift_y = this.ImplOrgShift_y;
    newCP.Parent = this.Parent;
    newCP.frozen = this.frozen;
    newCP.boundary = this.boundary;
    newCP.showsegment = this.showsegment;
    newCP.follows = this.follows;
    newCP.leads = this.leads;
    newCP.isOrig = this.isOrig;
    return newCP; 
    }
//------------------------------------- CLASS CONTROL POINT -------------------------------
protected Vector Limits = new Vector ();
protected String Label = null;
protected int MPEG_group = 0;
public boolean hor = true;
public boolean vert = true;
public int hor_id = 0; // 0 means = not used yet
public int vert_id = 0;
public int sv_hor_id = 0;
public int sv_vert_id = 0; 
/**
 * Magnitudes are grid sizes and the sign selects snapping (see setStepSize). Magnitude 1 leaves
 * setLimit unsnapped.
 */
public int stepsz_x = 1, stepsz_y = 1;
public boolean round = false;
public static int IdSeed = 1; // 0 means = not used yet
// every CP gets two ID numbers: one for hor and one for vert use
// this variable acts as seed: 1st is 1/2, 2nd is 3/4, etc.
public int precize_x = 0;
public int precize_y = 0;
public int sv_precize_x = 0;
public int sv_precize_y = 0;
public int neutral_x = 0;
public int neutral_y = 0;
/**
 * draw and whichLimit compute their offset from their ICP argument into locals of the same name;
 * these fields are only initialised and copied by clone.
 */
public int ImplOrgShift_x = 0;
public int ImplOrgShift_y = 0;
public ComponentSuper Parent = null;
public boolean follows = false;
public boolean leads = false;
public Vector followers = new Vector ();
public ControlPoint leader = null;
/**
 * Shared by all points; each construction advances it twice, through the field initializer and
 * through the constructor.
 */
public static int HashSeed = 0;
public Integer CP_HashKey = new Integer (HashSeed++);
private boolean isOrig = false;
public void setOrigin () { isOrig = true; }
public boolean isOrigin () { return isOrig; }
/**
 * A point counts as a leader as long as its followers list is non-empty; removeFollower clears
 * leads when the last follower goes.
 */
public void addFollower (ControlPoint ICP) { this.leads = true; followers.addElement (ICP); }
public void removeFollower (ControlPoint ICP) 
    { followers.removeElement (ICP); if (followers.size () == 0) leads = false; }
/**
 * Clears leads but leaves the followers list untouched, so any followers must be handed over
 * before this call.
 */
public void makeFollower (ControlPoint ICP) { this.follows = true; this.leader = ICP; this.leads = false; }
/**
 * Does not remove this point from its leader's followers list; the caller does that through
 * removeFollower.
 */
public void makeIndependent () { this.follows = false; this.leader = null; /* recoloring is done from outside */ }
public boolean isFollower () { return (this.follows); }
public Vector getFollowers () { return followers; }
public boolean isLeader () { return (this.leads); }
public ControlPoint getLeader () { return leader; }
}
