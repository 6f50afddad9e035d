/*
 * Models an animated skeleton: a set of polyline branches built from fixed, control and rotator
 * points, all held in one OutsidePolyPoints vector. BranchDescriptions records the index where
 * each branch starts and whether its ends are closed, meaning they share a point object with
 * another branch. The constructor parses a flat vector of string arguments, and saveAsString
 * writes the same layout back. Each animation step restores an unrotated snapshot, lets the
 * superclass apply control values, takes a new snapshot and then applies each rotator's angle and
 * radial factor to the points in its ToRotate set. Branch editing methods shift the stored branch
 * starts whenever points are inserted or removed.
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
 * A branch is the index range from its BranchStart up to one before the next branch's start, or up
 * to the last point for the final branch. The methods below assume branch starts are stored in
 * ascending order.
 */
class SkeletonPoly extends FixedPoly {

    /**
     * contourArgs holds strings: an entry count, then one entry per point index. An entry may
     * begin with a "B" marker, then is either "Cb" plus a branch id, or a point tag followed by
     * that point kind's fields. The index i moves through the strings, and its final value is
     * stored in argc.
     */
    public SkeletonPoly(Image backgrIm, Canvas parent, VisibilityControl Vb_cntrlPt,
            boolean SelectMe,int layer,CurvePolyData cuPo,
            ControlPoint org,boolean background,Color outlineColor,Color holeColor,
            DynAnimScale dyAnSc,SyncCounter syCnt,AnimationCurves anCurves,
            ComponentThreadObjects addThreadObjs,String name,boolean animate, boolean Fill,
            Vector contourArgs) {
        // The superclass receives null instead of contourArgs, so it creates no points; all point
        // parsing happens below.
        super(backgrIm,parent,Vb_cntrlPt,SelectMe,layer,cuPo,org,background,
                  outlineColor,holeColor,dyAnSc,syCnt,anCurves,addThreadObjs,name,animate,Fill,(Vector) null);
        
        // Closed stays false, so the checks elsewhere that treat the last element as a copy of the
        // first do not apply to a skeleton.
        this.Closed = false;
        this.Filled = Fill;
        this.isAnimated = true;
        this.childClass = "SkeletonPoly";
        if (contourArgs != null) {
            // size counts entries, not strings, because each entry uses a variable number of
            // strings.
            int size = Format.atoi((String) contourArgs.elementAt(0));
            int i = 1;
            int RotatorIdForCopiedFixedPoint = 0;
            // IdBeginHT maps a branch id from an IdB tag to the index of the point that carries
            // it; IdEndHT maps the index of each Cb placeholder to the branch id it refers to.
            Hashtable IdBeginHT = new Hashtable();
            Hashtable IdEndHT = new Hashtable();
            // branch is true only right after a "B" marker, so a Cb that immediately follows B
            // marks the new branch as closed at its begin. A Cb anywhere else marks the last
            // branch as closed at its end.
            boolean branch = false;
            
            for (int j = 1; j <= size; j++) {
                // A new branch begins at the index the next point will receive, which is the
                // current vector size.
                if (((String) contourArgs.elementAt(i)).equals("B")) {
                    branch = true;
                    setBranchBegin(this.OutsidePolyPoints.size());
                    i++;
                }
                if (((String) contourArgs.elementAt(i)).equals("Cb")) {
                    if (branch) {
                        branch = false;
                        ((BranchDescription ) BranchDescriptions.lastElement()).
                            isBranchClosedAtBegin = true;
                    }
                    else {
                        ((BranchDescription ) BranchDescriptions.lastElement()).
                            isBranchClosedAtEnd = true;
                    } 
                    i++;
                    // A Cb entry adds a placeholder point; after the loop it is replaced by the
                    // point object that carries the matching IdB id.
                    this.OutsidePolyPoints.addElement(new FixedPoint(0,0));
                    int currLastPoint = this.OutsidePolyPoints.size() - 1;
                    Integer IdEnd = new Integer(currLastPoint);
                    // This IdBegin is the branch id read from the arguments, not an index; it is
                    // resolved to an index only after all entries are read.
                    int IdBegin = Format.atoi((String) contourArgs.elementAt(i++));
                    IdEndHT.put(IdEnd,new Integer(IdBegin));
                    // argc records how far parsing has got, so after the loop it holds the index
                    // of the first string not consumed.
                    argc = i; 
                } 
                else {
                    // The tag's first character gives the point kind, f, c or r. Its second
                    // character is the one saveAsString writes: + means boundary and shown, &
                    // means boundary and hidden, - means shown only, and * means neither.
                    branch = false;
                    char[] tags = 
                         ((String) contourArgs.elementAt(i++)).toCharArray();
                    // After the error dialog, parsing continues; a first character that is neither
                    // f nor c leaves both flags false, so the entry is read as a rotator.
                    if ((tags[0] != 'f') && (tags[0] != 'c') && (tags[0] != 'r')) 
                         new ErrDialog(this,"SkeletonPoly: argument error no " +
                             " f, c or r  before point coordinates",true).show();
                    boolean fixed = ((tags[0] == 'f') ? true : false);
                    boolean control = ((tags[0] == 'c') ? true : false);
                    boolean rotator = false;
                     if (control == false && fixed == false )
                        rotator = true;
                    if ((tags[1] != '+' ) && (tags[1] != '-' )
                        && (tags[1] != '&' ) && (tags[1] != '*' ))
                         new ErrDialog(this,"AnimatedPoly: argument error " +
                             "no  +, - , & or *  after f or c  in point " +
                             "coordinate",true).show();
                    // An optional IdB pair gives this point a branch id; it is mapped to the index
                    // this point is about to receive.
                    if (((String) contourArgs.elementAt(i)).equals("IdB")) {
                        i++;
                        Integer IdBegin = new Integer(OutsidePolyPoints.size());
                        Integer id = new Integer(Format.atoi(
                                  (String) contourArgs.elementAt(i++)));
                        IdBeginHT.put(id, IdBegin);
                    }
                    // An optional IdR pair gives the id a rotator uses to attach to this point.
                    // The shared idSeedForRotator is raised above every id read here, so it stays
                    // greater than all loaded ids.
                    if (((String) contourArgs.elementAt(i)).equals("IdR")) {
                        i++;
                        RotatorIdForCopiedFixedPoint = new Integer(Format.atoi(
                                  (String)contourArgs.elementAt(i++)));
                        if (FixedPoint.idSeedForRotator <=
                            RotatorIdForCopiedFixedPoint )
                           FixedPoint.idSeedForRotator =
                             RotatorIdForCopiedFixedPoint +1;
                    }
                    else RotatorIdForCopiedFixedPoint=0;
                    // Fixed point: two coordinates, followed by the rotator attachment id, which
                    // is 0 when no IdR was given.
                    if (control == false && rotator == false) {
                        this.OutsidePolyPoints.addElement( new FixedPoint(
                             Format.atoi((String) contourArgs.elementAt(i++)),
                             Format.atoi((String) contourArgs.elementAt(i++)),
                             false,tags[1]));
                        ((FixedPoint) this.OutsidePolyPoints.lastElement()).
                             setIdForRotator(RotatorIdForCopiedFixedPoint);
                    } 
                    else if (control = ((rotator == false)?true:false)) {
                        // Control point fields, in order: x, y, four limit pairs, label, hor flag,
                        // vert flag, hor_id, vert_id, two step sizes and the MPEG group. An
                        // optional follower block may follow.
                        this.Ctrl = new ControlPoint(
                             Format.atoi((String) contourArgs.elementAt(i++)),
                             Format.atoi((String) contourArgs.elementAt(i++)), 
                                 tags[1]);
                        this.Ctrl.setParent(this);
                        this.Ctrl.setIdForRotator(RotatorIdForCopiedFixedPoint);
                        // Limits are read in slot order 0 to 3, which is the same order
                        // saveAsString writes them.
                        for (int k = 0; k < 4; k++) {
                            this.Ctrl.setLimit (
                               Format.atoi((String) contourArgs.elementAt(i++)),
                               Format.atoi((String) contourArgs.elementAt(i++))
                               ,k);
                        }
                        this.Ctrl.setLabel( (String) contourArgs.elementAt(i++));
                        // Flags are stored as integers, and any nonzero value means true.
                        if (Format.atoi((String) contourArgs.elementAt(i++)) 
                                             == 0)
                            this.Ctrl.hor = false;
                        else 
                            this.Ctrl.hor = true;
                        if (Format.atoi((String) contourArgs.elementAt(i++)) 
                                             == 0)
                            this.Ctrl.vert = false;
                        else 
                            this.Ctrl.vert = true;
                        this.Ctrl.hor_id = Format.atoi((String) 
                                      contourArgs.elementAt(i++));
                        this.Ctrl.vert_id = Format.atoi((String) 
                                      contourArgs.elementAt(i++));
                        this.Ctrl.setStepSize(Format.atoi((String) 
                        contourArgs.elementAt(i++)),Format.atoi((String) 
                        contourArgs.elementAt(i++)));
                        this.Ctrl.setMPEGGRP(Format.atoi((String) 
                            contourArgs.elementAt(i++)));
                        this.OutsidePolyPoints.addElement(Ctrl);
                        // A null Im marks the editor case; there the control point is registered
                        // with the canvas's component objects, and otherwise with the thread
                        // objects.
                        if (this.Im==null)
                             ((FaceCanvas) this.Ca).CompObjs.addToCoupledIDs(
                                   this.Ctrl);
                        else 
                             this.CmpThrdObjs.addToCoupledIDs(this.Ctrl);
                        // The follower block is read only while strings remain. It holds "F", a
                        // count, and then one hor_id/vert_id pair per follower. saveAsString
                        // writes 0 for any axis a follower does not animate.
                        if (contourArgs.size() > i) {
                            Vector FollowerArgs = new Vector();
                            if (((String) contourArgs.elementAt(i)).
                                             equals("F")) {
                                i++;
                                int NumberOfFollowers =
                                  Format.atoi((String) contourArgs.elementAt(i++));
                                // Each follower takes exactly two strings, so a count of 3
                                // consumes six more strings.
                                for (int k=0;k<NumberOfFollowers;k++) {
                                    FollowerArgs.addElement(
                                        contourArgs.elementAt(i++)
                                    );
                                    FollowerArgs.addElement(
                                        contourArgs.elementAt(i++)
                                    );
                                }
                                if (this.Im==null)
                                    ((FaceCanvas) this.Ca).
                                        CompObjs.addToCoupledLeader(Ctrl,
                                            FollowerArgs
                                        );
                                else this.CmpThrdObjs.addToCoupledLeader(Ctrl,
                                    FollowerArgs);
                            }
                        }
                    } 
                    else if ((control == false) && (rotator)) { 
                        // rotator point
                        this.Rtr = new RotatorPoint(
                            Format.atoi((String) contourArgs.elementAt(i++)),
                            Format.atoi((String) contourArgs.elementAt(i++)), 
                                 tags[1]);
                        // Rotator fields, in order: x, y, the id of the point it is attached to,
                        // angle min and max, radial factor min and max, label, angle flag, radfact
                        // flag, angle_id, radfact_id and the MPEG group.
                        this.Rtr.setParent(this);
                        this.Rtr.setIdForRotator(RotatorIdForCopiedFixedPoint);
                        this.Rtr.AttachedToCPorFPId =
                               Format.atoi((String) contourArgs.elementAt(i++));
                        this.Rtr.angle_min = Format.atof(
                                          (String)contourArgs.elementAt(i++));
                        this.Rtr.angle_max = Format.atof((String)
                                          contourArgs.elementAt(i++));
                        this.Rtr.radfact_min = Format.atof((String)
                                          contourArgs.elementAt(i++));
                        this.Rtr.radfact_max = Format.atof((String)
                                          contourArgs.elementAt(i++));
                        this.Rtr.setLabel( (String) contourArgs.elementAt(i++));
                        if (Format.atoi((String) contourArgs.elementAt(i++)) 
                                             == 0)
                            this.Rtr.angle = false;
                        else 
                            this.Rtr.angle = true;
                        if (Format.atoi((String) contourArgs.elementAt(i++)) 
                                             == 0)
                            this.Rtr.radfact = false;
                        else 
                            this.Rtr.radfact = true;
                        this.Rtr.angle_id = Format.atoi(
                                (String) contourArgs.elementAt(i++)
                        );
                        this.Rtr.radfact_id = Format.atoi(
                                (String) contourArgs.elementAt(i++)
                        );
                        this.Rtr.setMPEGGRP(
                            Format.atoi(
                               (String) contourArgs.elementAt(i++)
                           )
                        );
                        // A rotator is added both to the point vector, so it is drawn and saved,
                        // and to RotatorPoints, so processRotatorArgs applies it.
                        this.OutsidePolyPoints.addElement(Rtr);
                        this.RotatorPoints.addElement(this.Rtr);
                    }
                    argc = i;
                
                }
            } // for loop
            
            // replace the placeholders of closed branch ends by the shared begin points
            Enumeration hte = IdEndHT.keys();
            // Worked example with strings 3,B,f-,IdB,7,0,0,f-,10,0,B,Cb,7. The first point gets
            // index 0 and IdBeginHT holds 7 to 0. The second point gets index 1. The second B
            // starts a branch at 2, and its Cb placeholder at index 2 maps to id 7.
            while (hte.hasMoreElements() ) {        
                Integer IdEnd = ( Integer) hte.nextElement();
                // Looks up the index of the point that owns this branch id; for the example above,
                // that is index 0.
                Integer IdBegin = (Integer)
                            IdBeginHT.get((Integer)IdEndHT.get(IdEnd));
                // The same object is stored at both indices, so moving the shared point moves both
                // branch ends together. Each shared use also raises that point's branch count.
                this.OutsidePolyPoints.setElementAt(
                    this.OutsidePolyPoints.elementAt(IdBegin.intValue()),
                    IdEnd.intValue());
                ((FixedPoint)(this.OutsidePolyPoints.
                                    elementAt(IdBegin.intValue()))).
                                        incBranchCntAndSetId();
            }
        }   // if (contourArgs != null) 
        else {  // no arguments: default skeleton
            // Without arguments, one branch starts at 0, with a fixed point at the origin and a
            // control point 80 units to the right.
            setBranchBegin(0);
            OutsidePolyPoints.addElement(new FixedPoint(0,0));
            OutsidePolyPoints.addElement(new ControlPoint(80,0,CtrlPtName()));
        }
        
        // Rotate sets are built only after the placeholders have been replaced, because they are
        // located through indexOf on the final shared objects.
        initRotatorAdmin();
        // This takes the first unrotated snapshot, which later restores start from.
        copyOutsideAndOrgWithoutRotation();
    }
    public void copyOutsideAndOrgBeforeTest() {
        // After the superclass snapshot, the unrotated copy is also taken again, so both copies
        // describe the same state before a test.
        super.copyOutsideAndOrgBeforeTest();
        copyOutsideAndOrgWithoutRotation();
    }
    public void copyOutsideAndOrgWithoutRotation() {
        // The dragged offsets are reset, and the copy vector is rebuilt from scratch with one
        // clone per point index.
        this.WithoutRotDraggedX=0;
        this.WithoutRotDraggedY=0;
        int size = OutsidePolyPoints.size();
        this.WithoutRotPolyPointsCopy = new Vector();
        for (int i=0;i<size;i++) {
            this.copyOutsideAndOrgWithoutRotation(i);
        }
    }
    /**
     * Index i of the copy always mirrors index i of the live vector. Because the copy is rebuilt
     * in order from index 0, each call here appends.
     */
    public void copyOutsideAndOrgWithoutRotation(int i) {
        ControlPoint Ccopy = null;
        RotatorPoint Rcopy = null;
        int size = this.WithoutRotPolyPointsCopy.size();
        // The dispatch uses exact class names. Anything that is neither FixedPoint nor
        // ControlPoint is cloned as a RotatorPoint.
        if (this.OutsidePolyPoints.
            elementAt(i).getClass().getName().equals("FixedPoint")) {
            if (i>=size) 
                this.WithoutRotPolyPointsCopy.addElement(
                    ((FixedPoint)(this.OutsidePolyPoints.
                        elementAt(i))).clone()); 
            else 
                this.WithoutRotPolyPointsCopy.setElementAt(
                    ((FixedPoint)(this.OutsidePolyPoints.
                        elementAt(i))).clone(),i); 
        }
        else if (this.OutsidePolyPoints.
            elementAt(i).getClass().getName().equals("ControlPoint")) {
            Ccopy = (ControlPoint)((ControlPoint)
                this.OutsidePolyPoints.elementAt(i)).clone();
            if (i>=size) 
                this.WithoutRotPolyPointsCopy.addElement(Ccopy);
            else 
                this.WithoutRotPolyPointsCopy.setElementAt(Ccopy,i); 
        }
        else { //class is rotator
            Rcopy = (RotatorPoint)((RotatorPoint)
                this.OutsidePolyPoints.elementAt(i)).clone();
            if (i>=size) 
                this.WithoutRotPolyPointsCopy.addElement(Rcopy);
            else 
                this.WithoutRotPolyPointsCopy.setElementAt(Rcopy,i); 
        }
    }
    /**
     * Copies the snapshot values back into the live point objects rather than swapping objects.
     * This keeps shared branch points, ToRotate entries and RotatorPoints pointing at the same
     * instances. Point colours are reset to their defaults as well.
     */
    public void restoreOutsideAndOrgWithoutRotation() {
        FixedPoint F;
        ControlPoint C;
        RotatorPoint R;
        FixedPoint Fcopy = null;
        ControlPoint Ccopy = null;
        RotatorPoint Rcopy = null;
        Org.setDefaultColor();
        int size = this.WithoutRotPolyPointsCopy.size();
        for (int i=0;i<size;i++) {
            if (this.WithoutRotPolyPointsCopy.
                elementAt(i).getClass().getName().equals("FixedPoint")) {
                Fcopy = (FixedPoint)this.WithoutRotPolyPointsCopy.elementAt(i);
                F = (FixedPoint)(this.OutsidePolyPoints.elementAt(i));
                this.CopyFP(F,Fcopy); 
                F.setDefaultColor();
            }
            else if (this.WithoutRotPolyPointsCopy.
                elementAt(i).getClass().getName().equals("ControlPoint")) {
                Ccopy = (ControlPoint)this.WithoutRotPolyPointsCopy.
                    elementAt(i);
                C = (ControlPoint)this.OutsidePolyPoints.elementAt(i);
                this.CopyCP(C,Ccopy); 
                C.setDefaultColor();
            }
            else {// container point is Rotator
                Rcopy = (RotatorPoint)this.WithoutRotPolyPointsCopy.elementAt(i);
                R = (RotatorPoint)this.OutsidePolyPoints.elementAt(i);
                this.CopyRP(R,Rcopy); 
                R.setDefaultColor();
            }
        }
        // In a closed polygon the last slot holds the first point again. This step keeps that true
        // after the copy.
        if (this.Closed) {
            int size1 = this.OutsidePolyPoints.size();
            if (size1>0) 
               this.OutsidePolyPoints.setElementAt(this.OutsidePolyPoints.
                   elementAt(0),size1-1);
        }
    }
    /**
     * The order matters: restoring first stops rotations from piling up from frame to frame. The
     * superclass then applies the control values to unrotated geometry, that result becomes the
     * new unrotated snapshot, and only then are the rotators applied.
     */
    public void processAnimArgs(Hashtable ControlValues ) {
        restoreOutsideAndOrgWithoutRotation();
        super.processAnimArgs(ControlValues );
        copyOutsideAndOrgWithoutRotation();
        processRotatorArgs(ControlValues);
    }
    public void processRotatorArgs() {
        // Uses the stored ControlValues table, so it reapplies the last known values.
        processRotatorArgs(ControlValues);
    }
    /**
     * Rotators are applied in RotatorPoints order, each to its ToRotate points. A later rotator
     * therefore works on positions already moved by earlier ones. Rotators that are unattached, or
     * that sit on a closed branch end, are skipped.
     */
    public void processRotatorArgs(Hashtable ControlValues) {
        Integer IDent;
        ControlObject CO;
        int size = this.RotatorPoints.size();
        int i,j;
        RotatorPoint Rp;
        int i1,j1;
        int x1,x2,y1,y2;
        Vector limits;
        boolean changed = false;
        
        for (i=0;i<size;i++) {
            j = 0; // first element to rotate is the attached point
            Rp = (RotatorPoint)this.RotatorPoints.elementAt(i);
            i1 = this.OutsidePolyPoints.indexOf(Rp);
            if (Rp.AttachedToCPorFPId>0 && 
                this.isBeginOfClosedBranch(i1)==false &&
                this.isEndOfClosedBranch(i1)==false) {
                // initRotatorAdmin always puts the attached point first in ToRotate, so a mismatch
                // here shows the rotate set is out of date.
                if (Rp.ToRotate.elementAt(j) != 
                    this.getAttachedTo(Rp.AttachedToCPorFPId)) {
                    new ErrDialog(this,
                        "SkeletonPoly: processAnimargs RP inconsistent",true).show();
                }
                boolean OrAn = Rp.angle; 
                boolean OrRf = Rp.radfact;
                if (OrAn) {
                    IDent = new Integer(Rp.angle_id);
                    CO=(ControlObject)ControlValues.get(IDent);
                    if (CO != null) {
                        // The angle is used in radians through Math.cos and Math.sin. It is kept
                        // in Rp.a so that idHash can seed the control table with it.
                        double alpha1 = CO.D_val;
                        Rp.a = alpha1;
                        int xr1,yr1;
                        for (int k1=0;k1<Rp.ToRotateIndex.size();k1++) {
                            j1 = (Integer)Rp.ToRotateIndex.elementAt(k1);
                            x1 = ((FixedPoint)this.OutsidePolyPoints.
                                elementAt(j1)).x;
                            y1 = ((FixedPoint)this.OutsidePolyPoints.
                                elementAt(j1)).y;
                            // Each point is rotated about the rotator's position. Example: rotator
                            // at (10,0), point at (20,0), alpha pi/2. Then x2=10 and y2=0, which
                            // gives xr1=0 and yr1=10, so the point moves to (10,10).
                            x2 = x1 - Rp.x;
                            y2 = y1 - Rp.y;
                            xr1 = (int)Math.round(
                                        (x2 * Math.cos(alpha1)-
                                         y2 * Math.sin(alpha1)));
                            yr1 = (int)Math.round(
                                        (x2 * Math.sin(alpha1)+
                                         y2 * Math.cos(alpha1)));
                            ((FixedPoint)this.OutsidePolyPoints.elementAt(j1)).x
                                    = xr1 + Rp.x;
                            ((FixedPoint)this.OutsidePolyPoints.elementAt(j1)).y
                                    = yr1 + Rp.y;
                            // changed records whether any point actually moved after rounding; the
                            // editor block at the end depends on it.
                            if (x1 !=  xr1 + Rp.x
                                || y1 !=  yr1 + Rp.y)   changed = true;
                            if (this.Im==null 
                               && this.OutsidePolyPoints.elementAt(j1).
                                       getClass().getName().
                                       equals("ControlPoint")
                               && this.OutsidePolyPoints.
                                       elementAt(j1).
                                       getClass().getName().
                                       equals("ControlPoint"))
                            {
                                // In the editor, a control point's four limit corners are rotated
                                // about the same centre, so its allowed range turns along with it.
                                limits = ((ControlPoint)this.OutsidePolyPoints.
                                    elementAt(j1)).getLimits();
                                for (int j2=0;j2 < 4;j2++) {    
                                    x1 = ((java.awt.Point)limits.elementAt(j2)).x;
                                    y1 = ((java.awt.Point)limits.elementAt(j2)).y;
                                    x2 = x1 - Rp.x;
                                    y2 = y1 - Rp.y;
                                    xr1 = (int)Math.round((x2*Math.cos(alpha1)-
                                         y2*Math.sin(alpha1)));
                                    yr1 = (int)Math.round((x2*Math.sin(alpha1)+
                                         y2*Math.cos(alpha1)));
                                    ((java.awt.Point)
                                              limits.elementAt(j2)).x 
                                            = xr1 + Rp.x;
                                    ((java.awt.Point)
                                              limits.elementAt(j2)).y 
                                            = yr1 + Rp.y;
                                }
                            }   
                        }
                    }
                }
                if (OrRf) {
                    IDent = new Integer(Rp.radfact_id);
                    CO=(ControlObject)ControlValues.get(IDent);
                    if (CO != null) {
                        // The radial factor is kept in Rp.r for idHash.
                        double Rf = CO.D_val;
                        Rp.r = Rf;
                        // The shift is computed once, from the attached point (the first ToRotate
                        // index) after any rotation above. Example: rotator at (0,0), attached
                        // point at (10,0), Rf 1.5: xr=round(0.5*10)=5. Every point in the set
                        // moves 5 to the right, so the attached point ends at (15,0).
                        int j2 = ((Integer)(Rp.ToRotateIndex.elementAt(0))).intValue();
                        int xr = (int)Math.round((Rf-1)*(((FixedPoint)this.OutsidePolyPoints.
                                            elementAt(j2)).x - Rp.x));
                        int yr = (int)Math.round((Rf-1)*(((FixedPoint)this.OutsidePolyPoints.
                                            elementAt(j2)).y - Rp.y));
                        for (int k1=0;k1<Rp.ToRotateIndex.size();k1++) {
                            // Every point gets the same shift, so the attached point's distance
                            // from the rotator is scaled by Rf while the rest of the set moves
                            // with it unchanged in shape.
                            if (xr != 0 || yr != 0) {
                                changed=true;
                            } 
                            j2 = ((Integer)(Rp.ToRotateIndex.elementAt(k1))).intValue();
                            ((FixedPoint)this.OutsidePolyPoints.elementAt(j2)).x += xr;
                            ((FixedPoint)this.OutsidePolyPoints.elementAt(j2)).y += yr;
                            if (this.Im==null 
                               && this.OutsidePolyPoints.elementAt(j2).
                                       getClass().getName().
                                       equals("ControlPoint"))
                            {
                                // Limits are moved by the same vector, so the control point's
                                // range moves with it.
                                limits = ((ControlPoint)this.OutsidePolyPoints.
                                    elementAt(j2)).getLimits();
                                for (int j3=0;j3 < 4;j3++) {    
                                    ((java.awt.Point)
                                              limits.elementAt(j3)).x += xr;
                                    ((java.awt.Point)
                                              limits.elementAt(j3)).y += yr;
                                }
                            }
                        }
                    }
                }       // end of if (OrRf)
            }
        }   // end of for i
        // In the editor, once something has moved, each attached point's current position is
        // stored as the rotator's RAInit reference.
        if (this.Im==null && changed) { // editor case with moved landmarks
            for (i=0;i<size;i++) {
                Rp = (RotatorPoint)this.RotatorPoints.elementAt(i);
                if (Rp.AttachedToCPorFPId>0) {
                    FixedPoint LM = (FixedPoint)
                        this.getAttachedTo(Rp.AttachedToCPorFPId);
                    Rp.RAInit_x = LM.x;
                    Rp.RAInit_y = LM.y;
                }
            }
        }
    }
    /**
     * Returns the snapshot copy at the same index as Cp in the live vector. The origin is returned
     * unchanged because it has no snapshot entry. The result is null when Cp is not a point of
     * this skeleton.
     */
    public ControlPoint getUnrotatedCP(ControlPoint Cp) {
        if (Cp == this.Org) return this.Org;
        int i;
        i = OutsidePolyPoints.indexOf(Cp);
        if (0 <= i && i < this.WithoutRotPolyPointsCopy.size())
            return (ControlPoint)this.WithoutRotPolyPointsCopy.elementAt(i);
        else return null;
    }
    /**
     * Cp must be one of the snapshot objects; the match uses indexOf on the copy vector. If it is,
     * the whole restore, animate, snapshot and rotate sequence is run again with the superclass's
     * current ControlValues.
     */
    public void updateSkel(ControlPoint Cp, boolean ExpandHierarchy,int VecID) {
        int i;
        i = this.WithoutRotPolyPointsCopy.indexOf(Cp); 
        if (0 <= i && i< WithoutRotPolyPointsCopy.size()) {
            this.restoreOutsideAndOrgWithoutRotation();
            super.processAnimArgs(super.ControlValues);
            this.copyOutsideAndOrgWithoutRotation();
            this.processRotatorArgs(super.ControlValues);
        }
    }
    /**
     * Builds the set of option numbers and shows an EditMenu for them on the FaceCanvas. Option
     * 20, which EditInit uses for the dynamic animation scale, is offered only when the skeleton
     * is dynamically animated.
     */
    public EditMenu editMenu() {
        // option numbers as handled by EditInit
        BitSet editBS = new BitSet(); 
        editBS.set(28);
        editBS.set(21);
        editBS.set(23);
        editBS.set(24);
        editBS.set(6);
        editBS.set(7);
        editBS.set(8);
        editBS.set(9);
        editBS.set(11);
        editBS.set(12);
        editBS.set(13);
        editBS.set(14);
        editBS.set(16);
        editBS.set(19);
        editBS.set(32);
        editBS.set(17);
        editBS.set(18);
        editBS.set(41);
        editBS.set(42);
        editBS.set(43);
        editBS.set(44);
        editBS.set(45);
        editBS.set(47);
        editBS.set(46);
        editBS.set(48);
        editBS.set(49);
        editBS.set(33);
        editBS.set(34);
        editBS.set(35);
        editBS.set(36);
        editBS.set(1);
        editBS.set(31);
        if (isDynAnimated()) 
            editBS.set(20);
        editBS.set(22);
        editBS.set(50);
        editBS.set(29);
        EditMenu edi = new EditMenu(((FaceCanvas)Ca),editBS,this); 
        edi.show();
        return edi;
    }
    
    /**
     * Serializes the skeleton as fields separated by "|", appended to the Save_scr prefix. The
     * point section at the end has the same layout the constructor parses: a count, then one entry
     * per index, with a B marker before each branch start.
     */
    public String saveAsString(String Save_scr) {
        int i,npoints;
        int red, green, blue;
        int oranim, backgr, dynanim, curved;
        int hor_id, vert_id;
        boolean control, rotator;
        String Num2String;
        
        npoints = this.OutsidePolyPoints.size();
        
        red = this.OutlineColor.getRed();
        green = this.OutlineColor.getGreen();
        blue = this.OutlineColor.getBlue();
        // Colours are packed as red<<16 | green<<8 | blue; for example, red 255, green 0, blue 0
        // gives 16711680.
        int OutCol = ((red << 16) |(green<<8) | blue);
        
        red = this.HoleColor.getRed();
        green = this.HoleColor.getGreen();
        blue = this.HoleColor.getBlue();
        int HolCol = ((red << 16) | (green<<8) | blue);
        
        if (this.animatedOrigin == true) {
            oranim = 1;
        } else oranim = 0;
        if (this.BeenSetToBackground)
                backgr=1;
        else backgr=0;
        if (this.isDynAnimated())
            dynanim=1;
        else dynanim=0;
        if (this.isCurved())
            curved=1;
        else curved=0;

        // The header order must match what the loader reads. The order is: class name, the four
        // visibility fields, background, layer, curved, curve point count, then the origin
        // position.
        Num2String = Save_scr + childClass + "|" +
                this.Visibility.Vis + "|" +
                this.Visibility.id + "|" +
                this.Visibility.Label + "|" +
                this.Visibility.getMPEGGRP() + "|" +
                backgr + "|" +
                this.Layer + "|" +
                curved + "|" +
                this.CuPoDat.Npts + "|" +
                this.Org.x + "|" +
                this.Org.y;
        java.util.Vector v = this.Org.getLimits();
        // Origin limits are written as four x|y pairs in slot order.
        for (i = 0;i<=3;i++) {
            Num2String+= "|" + ((java.awt.Point)v.elementAt(i)).x + "|" 
                            +((java.awt.Point)v.elementAt(i)).y;
        }
        Num2String+= "|" + this.Org.getLabel() ;
        if (this.Org.hor==true) Num2String+= "|1" ;
        else Num2String+= "|0" ;
        if (this.Org.vert==true) Num2String+= "|1" ;
        else Num2String+= "|0" ;
        Num2String+= "|" + this.Org.hor_id ;
        Num2String+= "|" + this.Org.vert_id ;
        Num2String+= "|" + this.Org.stepsz_x ;
        Num2String+= "|" + this.Org.stepsz_y ;
        Num2String+= "|" + this.Org.getMPEGGRP() ;
        // The origin's followers are written with the same "F", count, id-pair layout the
        // constructor reads for control points.
        if (this.Org.isLeader() == true) {
            System.out.println(MyName+ " Org is Leader");
            Vector FoVec = this.Org.getFollowers();
            int leadcnt = FoVec.size();
            if (leadcnt > 0) {
                Num2String+= "|" + "F"; // identify follower part of curve
                Num2String+= "|" + leadcnt ;
                for (int k=0;k < leadcnt;k++) {
                    ControlPoint fo = (ControlPoint)FoVec.elementAt(k);
                    // A follower writes 0 for any axis it does not animate, so the reader always
                    // finds two ids per follower.
                    hor_id = (fo.hor  ?  fo.hor_id :  0) ;
                    vert_id = (fo.vert ?  fo.vert_id : 0) ;
                    Num2String+= "|" + hor_id ;
                    Num2String+= "|" + vert_id;
                }
            } 
        }   
        Num2String+= "|" + oranim;
        Num2String+= "|" + OutCol + "|" + HolCol;
        Num2String+= "|" + dynanim;
        Num2String+= "|" + DyAnSc.Label;
        Num2String+= "|" + DyAnSc.hor_id;
        Num2String+= "|" + DyAnSc.vert_id;
        Num2String+= "|" + DyAnSc.x_min;
        Num2String+= "|" + DyAnSc.x_max;
        Num2String+= "|" + DyAnSc.y_min;
        Num2String+= "|" + DyAnSc.y_max;
        Num2String+= "|" + DyAnSc.getMPEGGRP();
        Num2String+= "|" + DyAnSc.x_org;
        Num2String+= "|" + DyAnSc.y_org;
        // npoints counts every index, including Cb references, because the constructor's loop
        // reads exactly one entry per index.
        Num2String+= "|" + npoints;
    	for (i=0;i<npoints; i++) {
            if (isBranchBegin(i)) Num2String+= "|B";
                          
            FixedPoint fp = ((FixedPoint)this.OutsidePolyPoints.elementAt(i));
            // An index whose point is shared as the begin or end of a closed branch is written
            // only as a Cb reference with the branch id. The point's other occurrence carries the
            // full fields with an IdB of the same id, and the constructor matches the two.
            if (fp.branchCnt>0 && 
                    (isBeginOfClosedBranch(i) || isEndOfClosedBranch(i))
               ) Num2String+= "|Cb|" + fp.idForBranch ;
            else {  //  fp.branchCnt=0 or isn't BeginOfClosed or end of closed Branch 
                if (fp.getClass().getName().equals("ControlPoint")) control = true;
                else control = false;
                if (fp.getClass().getName().equals("RotatorPoint")) rotator = true;
                else rotator = false;
            
                if (control ==  true) Num2String+= "|c";
                else if (rotator ==  true) Num2String+= "|r";
                     else Num2String+= "|f";
                // The second tag character encodes the boundary and shown flags, and the
                // constructor accepts exactly these four characters.
                if (fp.isBoundary()==true) {
                    if (fp.isShown() == true) Num2String+=  '+';
                    else Num2String+=  '&';
                }
                else {
                    if (fp.isShown() == true) Num2String+=  '-';
                    else Num2String+=  '*';
                }
                // Shared points that are not at a closed branch end carry their branch id, so
                // later Cb entries can refer back to them.
                if (fp.branchCnt>0 && 
                    !(isBeginOfClosedBranch(i) || isEndOfClosedBranch(i))
                   ) Num2String+= "|IdB|" + fp.idForBranch;
                // IdR is written only for positive ids; when it is missing, the constructor sets
                // the attachment id to 0.
                if (fp.idForRotator > 0)
                    Num2String+= "|IdR|" + fp.idForRotator;
                Num2String+= "|" + fp.x + "|" + fp.y  ;
                // The control point fields follow the same order the constructor reads, including
                // the optional follower block.
                if (control == true) {
                    v = ((ControlPoint)fp).getLimits();
                    for (int k = 0;k<=3;k++) {
                        Num2String+= "|" + ((java.awt.Point)v.elementAt(k)).x + "|" 
                            +((java.awt.Point)v.elementAt(k)).y;
                    }
                    Num2String+= "|" + ((ControlPoint)fp).getLabel() ;
                    if (((ControlPoint)fp).hor==true) Num2String+= "|1" ;
                    else Num2String+= "|0" ;
                    if (((ControlPoint)fp).vert==true) Num2String+= "|1" ;
                    else Num2String+= "|0" ;
                    Num2String+= "|" + ((ControlPoint)fp).hor_id ;
                    Num2String+= "|" + ((ControlPoint)fp).vert_id ;
                    Num2String+= "|" + ((ControlPoint)fp).stepsz_x ;
                    Num2String+= "|" + ((ControlPoint)fp).stepsz_y ;
                    Num2String+= "|" + ((ControlPoint)fp).getMPEGGRP() ;
                    if (((ControlPoint)fp).isLeader() == true) {
                        Vector FoVec = ((ControlPoint)fp).getFollowers();
                        int leadcnt = FoVec.size();
                        if (leadcnt > 0) {
                        	Num2String+= "|" + "F" ; // identify follower part of curve
                        	Num2String+= "|" + leadcnt ;
                        	for (int k=0;k < leadcnt;k++) {
                            	ControlPoint fo = (ControlPoint)FoVec.elementAt(k);
                            	hor_id = (fo.hor  ?  fo.hor_id :  0) ;
                            	vert_id = (fo.vert ?  fo.vert_id : 0) ;
                            	Num2String+= "|" + hor_id ;
                            	Num2String+= "|" + vert_id;
                        	}
                    	} 
                	}
                }       //  control == true
                else if (rotator==true) {
                    // Rotator fields are written in the order the constructor reads them, starting
                    // with the id of the point the rotator is attached to.
                    Num2String+= "|" + ((RotatorPoint)fp).AttachedToCPorFPId ;
                    Num2String+= "|" + ((RotatorPoint)fp).angle_min ;
                    Num2String+= "|" + ((RotatorPoint)fp).angle_max ;
                    Num2String+= "|" + ((RotatorPoint)fp).radfact_min ;
                    Num2String+= "|" + ((RotatorPoint)fp).radfact_max ;
                    Num2String+= "|" + ((RotatorPoint)fp).getLabel() ;
                    if (((RotatorPoint)fp).angle==true) Num2String+= "|1" ;
                    else Num2String+= "|0" ;
                    if (((RotatorPoint)fp).radfact==true) Num2String+= "|1" ;
                    else Num2String+= "|0" ;
                    Num2String+= "|" + ((RotatorPoint)fp).angle_id ;
                    Num2String+= "|" + ((RotatorPoint)fp).radfact_id ;
                    Num2String+= "|" + ((RotatorPoint)fp).getMPEGGRP() ;
                }   //  rotator == true
            }
        }
        
        // Debug output appears only at user level 4.
        if (FaceEditor.UserLevel == 4) 
            System.out.println("AnimatedPoly " + Num2String);
        return Num2String;
    }
    
    /**
     * Keeps the serialized text in Save_scr and also writes it to Print_scr when one is given. On
     * a write error a dialog is shown, and the text is still returned.
     */
    public String saveAsScript(java.io.BufferedWriter Print_scr) {
        this.Save_scr = new String();
        this.Save_scr = this.saveAsString(Save_scr);
        if (Print_scr !=  null) {
            try {
                Print_scr.write(Save_scr,0,Save_scr.length());
                Print_scr.flush();
            }
            catch (IOException e) {
                new ErrDialog(this,
                    "SkeletonPoly: saveAsScript: Write error",true).show(); 
            } 
        }
        return Save_scr;
    }
    /**
     * Writes one header line for each animated parameter, in this order: origin, dynamic scale,
     * visibility, then points in index order. idHash uses the same order.
     */
    public void CreateAndPrintIds(BufferedWriter Print_scr,
            boolean forTimeLine,
            boolean forSyncCounter,boolean forDynScale,boolean WriteLine) {
        if (CommonStaticVars.UserLevel == 4)
            System.out.println("ComponentSuper " + MyName + 
                "ComponentSuper CreateAndPrintIds");
        if (this.animatedOrigin)
            this.NextCtrlHdrLine(Org,Print_scr,forTimeLine,forSyncCounter,forDynScale,WriteLine);
        if (this.isDynAnimated()) 
            this.NextDynScaleHdrLine(DyAnSc,Print_scr,forTimeLine,
                forSyncCounter,forDynScale);
        if (this.animatedVisibility()) 
            this.NextVisibilityHdrLine(Visibility,Print_scr,forTimeLine,
                forSyncCounter,forDynScale);
        int size = OutsidePolyPoints.size();
        // When Closed, the last slot repeats the first point, so it is left out to avoid writing
        // it twice.
        if (this.Closed) size--;
        for (int i=0;i < size;i++) {
            if (OutsidePolyPoints.elementAt(i).getClass().getName().
                             equals("ControlPoint")) {
                // Points at closed branch ends are shared with another index, so they are written
                // only at their other occurrence.
                if (this.isBeginOfClosedBranch(i) == false &&
                    this.isEndOfClosedBranch(i) == false)
                        this.NextCtrlHdrLine((ControlPoint)OutsidePolyPoints.
                        elementAt(i),Print_scr,forTimeLine,forSyncCounter,
                        forDynScale,WriteLine);
            }
            else if (OutsidePolyPoints.elementAt(i).getClass().getName().
                equals("RotatorPoint")) {
                // Rotators whose attachment id is -1 get no header line; idHash skips them in the
                // same way.
                if (this.isBeginOfClosedBranch(i)==false &&
                    this.isEndOfClosedBranch(i)==false &&
                    ((RotatorPoint)this.OutsidePolyPoints.elementAt(i)).
                     AttachedToCPorFPId != -1)
                        this.NextRotatorHdrLine((RotatorPoint)OutsidePolyPoints.
                           elementAt(i),Print_scr,forTimeLine,forSyncCounter,
                            forDynScale,WriteLine);
            }
        }
    }
     /**
      * Builds the control value table, keyed by parameter id, with values taken from the current
      * geometry. A second table holds clones of the same objects as the initial values. When
      * CreateTHREADS is false, fresh tables are created and stored in the fields. Otherwise the
      * tables passed in are filled. The return value counts entries added.
      */
     protected int idHash(Hashtable ht,Hashtable htAnimTime,
              boolean CreateTHREADS) {
        int hashTableSize = 0;
        int j, size;
        int x,y;

        // Only here do the fields point at new tables; in the other case they keep whatever they
        // held before.
        if (CreateTHREADS==false) {
                ht = new Hashtable();
                this.ControlValues = ht;
                htAnimTime = new Hashtable();
                this.InitialControlValues = htAnimTime;
                }
        Integer Id;
        ControlObject CObj;
        // The origin adds entries only when it is animated and not a follower; a follower's values
        // come from its leader.
        if (this.animatedOrigin==true && this.Org.isFollower()==false) {
            if (this.Org.hor) {
                Id = new Integer(this.Org.hor_id);
                hashTableSize++;
                if (CommonStaticVars.UserLevel == 4)
                    System.out.println("SkeletonPoly HashTAble Origin " 
                                                     + Id);
                // The second ControlObject argument is 0 for horizontal or angle values and 1 for
                // vertical or factor values, the same pairing used for every entry below.
                CObj = new ControlObject(this.Org.x,0);
                ht.put(Id,CObj);
                // The initial table gets a clone, so later changes to the live ControlObject do
                // not alter the recorded start value.
                htAnimTime.put(Id,(ControlObject)CObj.clone());
            }
            if (this.Org.vert) {
                Id = new Integer(this.Org.vert_id);
                hashTableSize++;
                if (CommonStaticVars.UserLevel == 4)
                    System.out.println("SkeletonPoly HashTAble Origin " 
                                                     + Id);
                CObj = new ControlObject(this.Org.y,1);
                ht.put(Id,CObj);
                htAnimTime.put(Id,(ControlObject)CObj.clone());
            }
        }
        // The dynamic scale always adds both its x and y ids when it is enabled.
        if (this.isDynAnimated() == true) {
        	Id = new Integer(this.DyAnSc.hor_id); 
        	if (CommonStaticVars.UserLevel == 4)
        		System.out.println("SkeletonPoly HashTable Scale_x " 
                                                             + Id);
            hashTableSize++;
        	CObj = new ControlObject(this.DyAnSc.x,0);
        	ht.put(Id,CObj);
            htAnimTime.put(Id,(ControlObject)CObj.clone());
        	Id = new Integer(this.DyAnSc.vert_id); 
        	if (CommonStaticVars.UserLevel == 4)
        		System.out.println("SkeletonPoly HashTable Scale_y " 
                                                             + Id);
            hashTableSize++;
        	CObj = new ControlObject(this.DyAnSc.y,1);
        	ht.put(Id,CObj);
            htAnimTime.put(Id,(ControlObject)CObj.clone());
        }
        if (this.animatedVisibility() == true) {
            Id = new Integer(this.Visibility.id); 
            if (CommonStaticVars.UserLevel == 4)
                System.out.println("SkeletonPoly HashTable Visibility " 
                                                             + Id);
            hashTableSize++;
            CObj = new ControlObject(this.Visibility.AnVis,0);
            ht.put(Id,CObj);
            htAnimTime.put(Id,(ControlObject)CObj.clone());
        }
        // Every put adds one to hashTableSize. If two parameters share an id, the count is two
        // while the table holds one entry.
        size = OutsidePolyPoints.size();
        if (this.Closed) size--;
        for (j=0;j < size;j++) {
            if (OutsidePolyPoints.elementAt(j).getClass().
                               getName().equals("ControlPoint")) {
                // Followers and closed branch ends add no entries; the shared end's values come
                // from the point's other index.
                if (((ControlPoint)this.OutsidePolyPoints.elementAt(j)).
                                 isFollower() == false &&
                         this.isBeginOfClosedBranch(j) == false && 
                         this.isEndOfClosedBranch(j) == false) {
                	// The skeleton counts as animated as soon as one control point adds entries.
                	this.isAnimated=true;
                	if (CommonStaticVars.UserLevel == 4)
                   		System.out.println("SkeletonPoly idHash ControlPoint at " + j);
                	boolean hor = ((ControlPoint)this.OutsidePolyPoints.elementAt(j)).hor;
                	boolean vert = ((ControlPoint)this.OutsidePolyPoints.elementAt(j)).vert;
                	x = ((ControlPoint)this.OutsidePolyPoints.elementAt(j)).x;
                	y = ((ControlPoint)this.OutsidePolyPoints.elementAt(j)).y;
                	if (hor == true) {
                    	Id = new Integer(((ControlPoint)this.OutsidePolyPoints.
                                       elementAt(j)).hor_id);
                    	if (CommonStaticVars.UserLevel == 4)
                        	System.out.println("SkeletonPoly Hashtable controlpoint " + Id);
                    	hashTableSize++;
                    	CObj = new ControlObject(x,0);
                    	ht.put(Id,CObj);
                    	htAnimTime.put(Id,(ControlObject)CObj.clone());
                	}
                	if (vert == true) {
                    	Id = new Integer(((ControlPoint)this.OutsidePolyPoints.
                                     elementAt(j)).vert_id);
                    	if (CommonStaticVars.UserLevel == 4)
                        	System.out.println("SkeletonPoly Hashtable controlpoint " + Id);
                    	hashTableSize++;
                    	CObj = new ControlObject(y,1);
                    	ht.put(Id,CObj);
                    	htAnimTime.put(Id,(ControlObject)CObj.clone());
                	}
			 	}
        	}   // if (OutsidePolyPoints.elementAt(j).getClass().getName().equals("ControlPoint")) 
         	else if (this.OutsidePolyPoints.elementAt(j).getClass().
                               getName().equals("RotatorPoint")) {
           		// A rotator contributes only if its attachment id is not -1 and it is not at a
           		// closed branch end, the same rule CreateAndPrintIds applies.
           		if (this.isBeginOfClosedBranch(j)==false && 
                this.isEndOfClosedBranch(j)==false &&
                ((RotatorPoint)this.OutsidePolyPoints.elementAt(j)).
                 AttachedToCPorFPId != -1) {

		this.isAnimated=true;
                if (CommonStaticVars.UserLevel == 4)
                    System.out.println("SskeletonPoly idHash RotatorPoint at " + j);
                boolean OrAn = ((RotatorPoint)this.OutsidePolyPoints.elementAt(j)).angle; 
                boolean OrRf = ((RotatorPoint)this.OutsidePolyPoints.elementAt(j)).radfact;
                // The last applied angle and factor are used, which processRotatorArgs stored in a
                // and r.
                double alpha = ((RotatorPoint)this.OutsidePolyPoints.elementAt(j)).a;
                double Rf = ((RotatorPoint)this.OutsidePolyPoints.elementAt(j)).r;
                if (OrAn) {
            		Id = new Integer(((RotatorPoint)this.OutsidePolyPoints.
                                     elementAt(j)).angle_id);
            		if (CommonStaticVars.UserLevel == 4)
                        System.out.println("SkeletonPoly Hashtable RotatorPoint " + Id);
            		hashTableSize++;
            		CObj = new ControlObject(alpha,0);
            		ht.put(Id,CObj);
            		htAnimTime.put(Id,(ControlObject)CObj.clone());
        		}
                if (OrRf) {
            		Id = new Integer(((RotatorPoint)this.OutsidePolyPoints.
                                     elementAt(j)).radfact_id);
            		if (CommonStaticVars.UserLevel == 4)
                        System.out.println("SskeletonPoly Hashtable RotatorPoint " + Id);
            		hashTableSize++;
            		CObj = new ControlObject(Rf,1);
            		ht.put(Id,CObj);
            		htAnimTime.put(Id,(ControlObject)CObj.clone());
        		}       // end of if (OrRf)
            	}
            } 
        }
        return hashTableSize;
    }
    /**
     * Marks the skeleton as changed in the editor and closes any open control point coupler before
     * opening a new editor. The options handled here are colours, MPEG group, dynamic scale, curve
     * parameters, visibility and coupling. Every other option number is passed to PE.EditInit.
     */
    public void EditInit(int optionNumber) {
    		changed_in_editor=true;
            if (CPCP != null) CPCP.DISPOSE();
            if (optionNumber ==  1) {	// colors
                ClPi = new ColorPicker(((FaceCanvas) Ca).EditorParent,this); 
                ClPi.show(); 
            }
            else if (optionNumber ==  18) {	// MPEG group
                MP = new MPEGGROUPSpecifier(this,((FaceCanvas) Ca).EditorParent);  
                MP.show();
            }
            else if (optionNumber == 20) {	// dynamic animation scale
                DyAnSpec = new DynAnimScaleSpecifier(this,this.DyAnSc);  
                DyAnSpec.show();
            }
            else if (optionNumber == 26) {	// curve parameters
                CurvePolySpec = new CurvePolySpecifier(this,this.CuPoDat);
                CurvePolySpec.show();
            }
            else if (optionNumber == 28) {	// visibility
                Vc = new VisibilitySpecifier(this);  
                Vc.show();
            }
            else if (optionNumber == 32) {	// control point coupling
                CPCP = new ControlPointCoupler();
            }
            else PE.EditInit(this,optionNumber,false);
    }
     /**
      * Draws the shown parts of each branch as polylines, onto the image when ToImage is set and
      * onto the canvas buffer otherwise. An invisible skeleton is skipped only when drawing to the
      * image.
      */
     protected void draw(boolean ToImage) {
        if (ToImage && this.inVisible())  return;
        super.drawsuper(ToImage);
        Graphics ImGr;
        if (ToImage) ImGr = this.Im.getGraphics();
        else ImGr = ((FaceCanvas)this.Ca).BufferIm.getGraphics();
        ImGr.setColor(this.OutlineColor);
        
        int first_pt,last_pt;
        int index=0; 
        boolean pt_shown =true;
        // m_i starts at -1. With no branch descriptions, that first pass draws all points as one
        // range. When the first branch starts at 0, the first pass covers an empty range.
        int m_i = -1;
        while (true) {
            if (m_i ==  -1) first_pt = 0;
            else first_pt=((BranchDescription)
                    this.BranchDescriptions.elementAt(m_i)).BranchStart;
            // A branch ends one index before the next branch's start; the final branch runs to the
            // last point to draw.
            if (m_i < this.BranchDescriptions.size()-1)
                last_pt  = ((BranchDescription)this.BranchDescriptions.
                              elementAt(m_i+1)).BranchStart - 1; 
            else last_pt = this.PointsToDraw.size()-1;
            pt_shown = false;
            // draw each run of shown points of this branch
            for (int i1=first_pt;i1 <= last_pt; i1++) {
                // A run starts at the first shown point and ends at the next hidden point, which
                // is included, or at a shown last point. Example with shown flags T,T,F,T,T on
                // indices 0 to 4: the first run draws 0 to 2 and the second draws 3 to 4.
                if (pt_shown ==  false) {
                    if (((FixedPoint)this.PointsToDraw.elementAt(i1)).
                                    isShown() == true) {
                        pt_shown=true;
                        index=i1;
                    }
                } else {
                    if (((FixedPoint)this.PointsToDraw.elementAt(i1)).
                                    isShown() ==  false  ||
                        (i1 ==  last_pt && 
                              ((FixedPoint)this.PointsToDraw.
                              elementAt(last_pt)).isShown())) {
                        pt_shown = false;
                        // The polyline has i1-index+1 points, which covers both ends of the run.
                        ImGr.drawPolyline(
                          this.createXpts(this.OrgCopy,this.PointsToDraw,
                                   index,i1),
                          this.createYpts(this.OrgCopy,this.PointsToDraw,
                                   index,i1), i1 - index + 1);
                    }
                }
            }
            m_i++;
            // The loop stops once every branch description has been visited.
            if (m_i >= this.BranchDescriptions.size()) 
                break;
        }
        // The Graphics object obtained above is released here.
        ImGr.dispose();
    }
    /**
     * Draws each rotator in gray and the point it is attached to in magenta, so rotator links can
     * be checked visually. In curve mode the curve points are computed first, and those are
     * scanned instead.
     */
    public void drawRotatorsForTesting() {
        if (this.CuPoDat.CurveOrPoly == true) {
            this.calcPointsOnCurve(); 
            this.PointsToDraw = this.CurvePoints;
        }
        else this.PointsToDraw = this.OutsidePolyPoints;
        if (this.PointsToDraw.size() ==0) return;
        int i=0;
        // Without a canvas, only an error dialog is shown; the next step still reads the canvas
        // buffer.
        if (Ca == null)
          new ErrDialog(this, 
           "SkeletonPoly  drawRotatorsForTesting called " +
                               "while noCanvas opened, Objectname: " +
                                MyName,true).show(); 
        Graphics ImGr = ((FaceCanvas)this.Ca).BufferIm.getGraphics();
        for (i=0;i < this.PointsToDraw.size();i++) {
            if (PointsToDraw.elementAt(i).getClass().getName().
                                    equals("RotatorPoint")) {
                Object Oa;
                RotatorPoint Rp = (RotatorPoint)this.PointsToDraw.elementAt(i);
                Rp.draw(this.Org,this.Ca,Color.gray);
                // getAttachedTo returns null when no point carries the id, and then only the
                // rotator is drawn.
                Oa = this.getAttachedTo(Rp.AttachedToCPorFPId);
                if (Oa != null) {
                    if ( Oa.getClass().getName().
                            equals("FixedPoint"))
                        ((FixedPoint)Oa).draw(this.Org,this.Ca,Color.magenta);
                    else if (Oa.getClass().getName().
                            equals("ControlPoint"))
                        ((ControlPoint)Oa).draw(this.Org,this.Ca,Color.magenta);
                    else if (Oa.getClass().getName().
                            equals("RotatorPoint"))
                        ((RotatorPoint)Oa).draw(this.Org,this.Ca,Color.magenta);
                }
            }
        }
        ImGr.dispose();
    }
    /**
     * Draws the whole outline of each branch, then redraws the shown runs at small offsets to
     * thicken them. When stipple is set, the stipple colour is used and stipple lines or dots are
     * added.
     */
    public void drawOutline(boolean stipple) {
        if (this.CuPoDat.CurveOrPoly == true) {
            this.calcPointsOnCurve(); 
            this.PointsToDraw = this.CurvePoints;
        }
        else this.PointsToDraw = this.OutsidePolyPoints;
        if (this.PointsToDraw.size() ==0) return;
        if (Ca == null)
          new ErrDialog(this, "SkeletonPoly drawOutline called while " +
                        "noCanvas opened, Objectname: " + MyName,true).show(); 
        Graphics ImGr = ((FaceCanvas)this.Ca).BufferIm.getGraphics();
        if (stipple) {
            int red, green, blue;
            // The complement of a channel value c is -c-1, so adding 256 gives 255-c. For example,
            // 200 becomes 55, which makes the stipple colour the inverse of HoleColor.
            red =~this.HoleColor.getRed();
            if (red<0) red=256 + red;
            green = ~this.HoleColor.getGreen();
            if (green<0) green=256 + green;
            blue = ~this.HoleColor.getBlue();
            if (blue<0) blue=256 + blue;
            StippleColor = new Color(red,green,blue);
            ImGr.setColor(StippleColor);
        }
        else ImGr.setColor(this.OutlineColor);
        // OrgShifted is a clone of the origin, so the offsets below never move the real origin.
        OrgShifted = (ControlPoint)this.Org.clone();
        OrgShifted.x =this.Org.x+1;
        OrgShifted.y = this.Org.y+1;
        int i=0;
        int first_pt,last_pt;
        int index=0; 
        boolean pt_shown =true;
        int m_i = -1;
        while (true) {
            if (m_i ==  -1) first_pt = 0;
            else first_pt=((BranchDescription)
                    this.BranchDescriptions.elementAt(m_i)).BranchStart;
            if (m_i < this.BranchDescriptions.size()-1)
                last_pt  = ((BranchDescription)this.BranchDescriptions.
                              elementAt(m_i+1)).BranchStart - 1; 
            else last_pt = this.PointsToDraw.size()-1;
            int x_scanend = 0,y_scanend = 0,
                x_scan = 0,y_scan = 0;
            float f_scan;
            for (i=first_pt;i <= last_pt; i++) {
                 // The whole branch range is drawn with the unshifted origin, whether or not its
                 // points are shown.
                 ImGr.drawPolyline(
                    this.createXpts(this.Org,this.PointsToDraw,first_pt,last_pt),
                    this.createYpts(this.Org,this.PointsToDraw,first_pt,last_pt), last_pt - first_pt + 1);
            }
            pt_shown = false;
            // thicken each run of shown points of this branch
            for (int i1=first_pt;i1 <= last_pt; i1++) {
                if (pt_shown ==  false) {
                    if (((FixedPoint)this.PointsToDraw.elementAt(i1)).
                                    isShown() == true) {
                        pt_shown=true;
                        index=i1;
                    }
                } else {
                    if (((FixedPoint)this.PointsToDraw.elementAt(i1)).
                                    isShown() ==  false  ||
                        ( i1 ==  last_pt && 
                          ((FixedPoint)this.PointsToDraw.
                              elementAt(last_pt)).isShown()==true) ) {
                        pt_shown = false;
                        // The four passes place the run at offsets (1,1), (2,2), (1,0) and (2,-1)
                        // from the origin, which widens the visible line.
                        OrgShifted.x =this.Org.x+1;
                        OrgShifted.y = this.Org.y+1;
                        ImGr.drawPolyline(this.createXpts(OrgShifted,this.PointsToDraw,index,i1),
                                      this.createYpts(OrgShifted,this.PointsToDraw,index,i1), i1 - index + 1);
                        OrgShifted.x = OrgShifted.x+1;
                        OrgShifted.y = OrgShifted.y+1;                         
                        ImGr.drawPolyline(this.createXpts(OrgShifted,this.PointsToDraw,index,i1),
                                      this.createYpts(OrgShifted,this.PointsToDraw,index,i1), i1 - index + 1);
                        OrgShifted.x = OrgShifted.x-1;
                        OrgShifted.y = OrgShifted.y-2;
                        ImGr.drawPolyline(this.createXpts(OrgShifted,this.PointsToDraw,index,i1),
                                      this.createYpts(OrgShifted,this.PointsToDraw,index,i1), i1 - index + 1);
                        OrgShifted.x = OrgShifted.x+1;
                        OrgShifted.y = OrgShifted.y-1;
                        ImGr.drawPolyline(this.createXpts(OrgShifted,this.PointsToDraw,index,i1),
                                      this.createYpts(OrgShifted,this.PointsToDraw,index,i1), i1 - index + 1);
                    }
                }
            }
            // For a polygon, stipple lines are drawn between neighbouring points. For a curve, a
            // dot is placed whenever a point lies more than 15 units from the last dot. With
            // points 6 units apart along a line, dots fall at 18, 36 and so on.
            if (stipple) {
                x_scan=((java.awt.Point)this.PointsToDraw.
                                elementAt(first_pt)).x;
                y_scan=((java.awt.Point)this.PointsToDraw.
                                elementAt(first_pt)).y;
                for (int i1=first_pt;i1<last_pt;i1++) {
                    if (this.CuPoDat.CurveOrPoly ==  false) {
                       drawLineStipple((java.awt.Point)this.PointsToDraw.
                                        elementAt(i1),(java.awt.Point)this.PointsToDraw.
                                        elementAt(i1+1));
                    }
                    else {
                        x_scanend=((java.awt.Point)this.PointsToDraw.
                                elementAt(i1+1)).x;
                        y_scanend=((java.awt.Point)this.PointsToDraw.
                                elementAt(i1+1)).y;
                        f_scan = (float)Math.sqrt((x_scanend-x_scan)*
                                     (x_scanend-x_scan) +
                                     (y_scanend-y_scan)*(y_scanend-y_scan));
                        if ( f_scan > (float)15.0) {
                            drawDot(ImGr,x_scanend + this.Org.x,
                                y_scanend + this.Org.y);
                            x_scan=x_scanend;
                            y_scan=y_scanend;
                        }
                    }
                }
            }

            m_i++;
            if (m_i >= this.BranchDescriptions.size()) 
                break;
        }
        ImGr.dispose();
    }
    public void setBranchBegin(int b_begin) {
      // Descriptions are appended, so callers must add branches in increasing start order for the
      // lookups below to work.
      this.BranchDescriptions.addElement(new BranchDescription(b_begin));
    }
    /**
     * Call this after inserting a point at index. Starts at or after index move up by one, so a
     * point inserted at a branch's start becomes the last point of the previous branch. Example:
     * starts 0 and 5, insert at 5: the second start becomes 6.
     */
    public void addCPorFPorRPtoBranch(int index) {
    	int size = this.BranchDescriptions.size();
    	for (int i = 0;i<size;i++) {
      		if(((BranchDescription)this.BranchDescriptions.elementAt(i)).BranchStart >=index)
	  			((BranchDescription)this.BranchDescriptions.elementAt(i)).BranchStart++;
      	}
    }
    /**
     * Unlike the method above, a branch starting exactly at index keeps its start, so the inserted
     * point becomes that branch's first point. With starts 0 and 5, inserting at 5 leaves 5.
     */
    public void addCPorFPorRPtoBranchBegin(int index) {
    	int size = this.BranchDescriptions.size();
    	for (int i = 0;i<size;i++) {
      		if(((BranchDescription)this.BranchDescriptions.elementAt(i)).BranchStart >index)
	  			((BranchDescription)this.BranchDescriptions.elementAt(i)).BranchStart++;
      	}
    }
    /**
     * Call this after removing the point at index. Only starts after index move down, so if the
     * removed point began a branch, the following point becomes its first.
     */
    public void deleteCPorFPorRPfromBranch(int index) {
    	int size = this.BranchDescriptions.size();
    	for (int i = 0;i<size;i++) {
      		if(((BranchDescription)this.BranchDescriptions.elementAt(i)).BranchStart > index)
	  			((BranchDescription)this.BranchDescriptions.elementAt(i)).BranchStart--;
      	}
    }
    public boolean isBranchBeginOrEnd(int index) {
    	// The first and last points of the vector always count as branch ends.
    	if (index == this.OutsidePolyPoints.size()-1 || index == 0) {
      		return true;
      	}
    	else {
      		// For each branch after the first, its start and the point just before it (the end of
      		// the previous branch) both count.
      		for (int i = 1;i<this.BranchDescriptions.size();i++) 
				if (((BranchDescription)this.BranchDescriptions.elementAt(i)).BranchStart ==index || 
	    			((BranchDescription)this.BranchDescriptions.elementAt(i)).BranchStart -1 ==index) return true;
      		return false;
      	}
   	}
    /**
     * Index 0 always counts as a begin, and the loop then checks the starts of the later branches.
     */
    public boolean isBranchBegin(int index) {
    	if (index == 0) {
      		return true;
      	}
    	else {
      		for (int i = 1;i<this.BranchDescriptions.size();i++) 
				if (((BranchDescription)this.BranchDescriptions.elementAt(i)).BranchStart ==index ) return true;
      		return false;
      	}
    }
	/**
	 * branch_index is the branch found by the last vertexIsEndOfBranch call, or -1 if none was
	 * found.
	 */
	public int getBranchIndex() {
		return branch_index;
	}
	/**
	 * Relies on branch_index from a previous vertexIsEndOfBranch call. It marks that branch closed
	 * at the chosen end and raises the branch count of the point at index.
	 */
	public void closeBranch(boolean at_begin,int index) {
		if (at_begin) {
			((BranchDescription)this.BranchDescriptions.elementAt(branch_index)).
    			isBranchClosedAtBegin=true;
    	}
		else {
		 	((BranchDescription)this.BranchDescriptions.elementAt(branch_index)).
	    		isBranchClosedAtEnd=true;
		}
		((FixedPoint)this.OutsidePolyPoints.elementAt(index)).incBranchCntAndSetId();
      System.out.println("closeBranch branch: " + branch_index + " closed" 
	  		+ (at_begin ? " begin " : " end "));
	}
	/**
	 * K becomes the largest start at or before index, and N the smallest start after it, or the
	 * point count. The result is the branch's point count minus one. Example: starts 0 and 4 with
	 * 6 points: index 2 gives 4-0-1=3, and index 4 gives 6-4-1=1.
	 */
	public int branchLength(int index) {
    	int K,N;
    	K = 0;
    	N = this.OutsidePolyPoints.size();
    	int size = this.BranchDescriptions.size(); 
    	for (int i=0;i<size;i++) {
      		if (((BranchDescription)this.BranchDescriptions.
	  			elementAt(i)).BranchStart==index) K=index;
      		else if (((BranchDescription)this.BranchDescriptions.elementAt(i)).BranchStart < index) {
				if (K < ((BranchDescription)this.BranchDescriptions.elementAt(i)).BranchStart)
					K=((BranchDescription)this.BranchDescriptions.elementAt(i)).BranchStart;
      			}
      			else {
					if (((BranchDescription)this.BranchDescriptions.elementAt(i)).BranchStart > index 
						&& N > ((BranchDescription)this.BranchDescriptions.elementAt(i)).BranchStart) {
		  				N=((BranchDescription)this.BranchDescriptions.elementAt(i)).BranchStart;
					}
	  			}
	}
    return N-K-1;
}
	/**
	 * Here index is a branch number, not a point index. A branch is open when neither end is
	 * closed.
	 */
	public boolean isOpenBranch(int index) {
		if (((BranchDescription)this.BranchDescriptions.elementAt(index)).isBranchClosedAtBegin == false
				&& ((BranchDescription)this.BranchDescriptions.elementAt(index)).isBranchClosedAtEnd == false)
            return true;
        else return false;
	}
	/**
	 * True only when some branch starts at index and is marked closed at its begin.
	 */
	public boolean isBeginOfClosedBranch(int index) {
		int size = this.BranchDescriptions.size();       
    	for (int i=0;i<size;i++) {
      		if (((BranchDescription)this.BranchDescriptions.elementAt(i)).
	  				BranchStart==index && 
	  			((BranchDescription)this.BranchDescriptions.elementAt(i)).
					isBranchClosedAtBegin == true) {
				return true;      
			}
    	}
    	return false;
	}
	/**
	 * The same start search as above, but for a begin that is not closed.
	 */
	public boolean isBeginOfOpenBranch(int index) {
		int size = this.BranchDescriptions.size();       
    	for (int i=0;i<size;i++) {
      		if (((BranchDescription)this.BranchDescriptions.elementAt(i)).
	  				BranchStart==index && 
	  			((BranchDescription)this.BranchDescriptions.elementAt(i)).
					isBranchClosedAtBegin == false) {
				return true;      
			}
    	}
    	return false;
	}
	/**
	 * A branch ends one index before the next branch's start, and its closed-at-end flag is stored
	 * on that earlier branch. The final branch ends at the last point.
	 */
	public boolean isEndOfClosedBranch(int index) {
		int size = this.BranchDescriptions.size();       
    	for (int i=1;i<size;i++) {
      		if (((BranchDescription)this.BranchDescriptions.elementAt(i)).
	  				BranchStart-1 ==index &&
	  			((BranchDescription)this.BranchDescriptions.elementAt(i-1)).
	    			isBranchClosedAtEnd == true) {
				return true;      
			}
    	}
    	if (index ==this.OutsidePolyPoints.size()-1 && size>=1 && 
					((BranchDescription)this.BranchDescriptions.
	    				elementAt(size-1)).isBranchClosedAtEnd == true) {
	    	return true;    
		}
    	return false;
	}
	/**
	 * Mirrors isEndOfClosedBranch for ends whose closed flag is false.
	 */
	public boolean isEndOfOpenBranch(int index) {
		int size = this.BranchDescriptions.size();       
    	for (int i=1;i<size;i++) {
      		if (((BranchDescription)this.BranchDescriptions.elementAt(i)).
	  				BranchStart-1 ==index &&
	  			((BranchDescription)this.BranchDescriptions.elementAt(i-1)).
	    			isBranchClosedAtEnd == false) {
				return true;      
			}
    	}
    	if (index ==this.OutsidePolyPoints.size()-1 && 
					((BranchDescription)this.BranchDescriptions.
	    				elementAt(size-1)).isBranchClosedAtEnd == false) {
	    	return true;    
		}
    	return false;
	}
	/**
	 * Returns the branch just before the first branch that starts after index. Example: starts 0
	 * and 4 with 6 points: index 3 gives 0, index 5 gives 1, and index 6 gives -1.
	 */
	public int onWhichBranch(int index) {
    	int N = this.BranchDescriptions.size();       
    	for (int i=1;i<N;i++) {
      		if (((BranchDescription)this.BranchDescriptions.elementAt(i)).
	  				BranchStart > index) {
				return i-1;      
			}
    	}
    	if (this.OutsidePolyPoints.size()-1 >= index) return N-1;
    	return -1;
	}
	/**
	 * branch_index, begin and end hold the result of vertexIsEndOfBranch; closeBranch, openBranch
	 * and getBranchIndex read them afterwards.
	 */
	private int branch_index=-1;
	private boolean begin = false, end=false;
	/**
	 * index is the first point of a picked segment running from index to index+1. The method
	 * returns the index of the branch end at that segment, or -1. With areClosed it accepts only
	 * closed ends, and otherwise only open ones.
	 */
	public int vertexIsEndOfBranch(
			int index,int x_winpos,int y_winpos,boolean areClosed) {
	    int p,q,mouse_x,mouse_y,x_abs,y_abs;
	    boolean ambig1 = false, ambig2 = false, ambig3 = false;
	    int branch_begin_end = -1;
	    int N = this.BranchDescriptions.size();       
	    this.begin=false;
	    this.end=false;
	    branch_index=-1;
	    int i;
	  	for (i=0;i<N;i++) {
	      	// Case 1: the segment begins a branch, so its first point is that branch's begin.
	      	if (((BranchDescription)this.BranchDescriptions.
		  			elementAt(i)).BranchStart==index) {
				branch_index = i;
				if (this.branchLength(index)==1) {
		  			System.out.println("endOfBranch index: " + index + " N " +
	      			N + " " + "Branch i " + i + " " + "ambig1 = true");
		  			ambig1 = true;
				}
				else {
		  			begin=true;
		  			branch_begin_end = ((BranchDescription)
			    			this.BranchDescriptions.
			    				elementAt(i)).BranchStart;
		  			System.out.println("endOfBranch index: " + index + " N " +
			    			N + " " + "Branch i " + i + " " +  
			    				"case 1: endPoint " + branch_begin_end);
				}
				break;
	      	}
	      	// Case 2: the next branch starts at index+2, so index+1 is the last point of the
	      	// previous branch. Example: starts 0 and 4 with 6 points: index 2 finds the end at
	      	// point 3 on branch 0.
	      	if (((BranchDescription)this.BranchDescriptions.
		  				elementAt(i)).BranchStart==index + 2) {
				if (i>0)
	  				branch_index = i-1;
				if (this.branchLength(index)==1) {
		  			System.out.println("endOfBranch index: " + index + " N " +
		       			N + " " + "Branch i " + i + " " + "ambig2 = true");
		  			ambig2 = true;
				}
				else {
		  			end = true;
		  			branch_begin_end = ((BranchDescription)
			    			this.BranchDescriptions.
			    				elementAt(i)).BranchStart - 1;
		  			System.out.println("endOfBranch index: " + index + " N " +
			  			N + " " + "Branch i " + i + " " + "case 2: endPoint " + branch_begin_end);
				}
				break;
	      	}
	      	// Case 3: the segment ends the final branch at the last point.
	      	if (i ==  N-1 && index ==  this.OutsidePolyPoints.size()-2) {
		  		branch_index = i;
				if (this.branchLength(index)==1) {
		  			System.out.println("endOfBranch index: " + index + " N " +
			    		N + " " + "Branch i " + i + " " + "ambig3 = true");
		  			ambig3 = true;
				}
				else {
		  			end = true;
		  			branch_begin_end =  this.OutsidePolyPoints.size()-1;  
		  			System.out.println("endOfBranch index: " + index + " N " +
			      		N + " " + "Branch i " + i + " " + "case 3: endPoint " + branch_begin_end);
				}
				break;
	      	}	
 		} 
	    
    	// branch of length one: take the end nearest to the mouse position
    	if (ambig1||ambig2||ambig3) {
	    	// In a one-segment branch both points are ends. The one nearer the mouse, in
	    	// origin-relative coordinates, is chosen by comparing squared distances; on a tie the
	    	// end is chosen.
	    	mouse_x = x_winpos-this.Org.x;
      		mouse_y = y_winpos-this.Org.y;
      		x_abs =((java.awt.Point)this.OutsidePolyPoints.elementAt(index)).x;
	  		y_abs=((java.awt.Point)this.OutsidePolyPoints.elementAt(index)).y;
      		p = (x_abs-mouse_x)*(x_abs-mouse_x) + (y_abs-mouse_y)*(y_abs-mouse_y);
      		x_abs =((java.awt.Point)this.OutsidePolyPoints.elementAt(index+1)).x;
	  		y_abs=((java.awt.Point)this.OutsidePolyPoints.elementAt(index+1)).y;
      		q = (x_abs-mouse_x)*(x_abs-mouse_x) + (y_abs-mouse_y)*(y_abs-mouse_y);  
      		if (p < q) {
				this.begin=true;
				branch_begin_end = index;
      		}
      		else
      		{
				this.end=true;
				branch_begin_end = index + 1;
      		}
	 	}   
		 if (branch_index > -1) {
	      	// The chosen end is returned only if its closed flag matches what the caller asked
	      	// for.
	      	if (areClosed) {
				if (( this.begin && 
		  				((BranchDescription)this.BranchDescriptions.
		    			 elementAt(branch_index)).isBranchClosedAtBegin ==true)
		    	||  ( this.end && 
			  			((BranchDescription)this.BranchDescriptions.
			    		 elementAt(branch_index)).isBranchClosedAtEnd ==true)
		  		)  {
		    		System.out.println(
					"endOfBranch index: " + index + " N " +
		       			N + " " + "Branch i " + i + " " +
				"isClosed succes");
		    		return branch_begin_end;
		  		}
		 		else System.out.println(
					"endOfBranch index: " + index + " N " +
		       			N + " " + "Branch i " + i + " " +
				"isClosed failure");
	      	}
	      	else {
				if (( this.begin && 
		  				((BranchDescription)this.BranchDescriptions.
		    				elementAt(branch_index)).isBranchClosedAtBegin ==false)
		    		||  ( this.end && 
			    			((BranchDescription)this.BranchDescriptions.
			      			elementAt(branch_index)).isBranchClosedAtEnd ==false)
		  		) 
		    		return branch_begin_end;
	      	}
		}
		System.out.println(
			"endOfBranch index: " + index + " N " +
		N + " " + "failed");
	    return -1;
	}
	/**
	 * Finds a closed end at segment index with window position 0,0. It clears that end's flag,
	 * lowers the shared point's branch count, and removes that one occurrence. The point object
	 * stays at its other index, and branch starts and rotate sets are updated.
	 */
	public void openBranch(int index) {
    	int k = this.vertexIsEndOfBranch(index,0,0,true);
    	if (k != -1) {
			if (this.begin) {
	  			((BranchDescription)this.BranchDescriptions.
	      				elementAt(this.branch_index)).isBranchClosedAtBegin= false;
			}
			else {
	  			((BranchDescription)this.BranchDescriptions.
	      				elementAt(this.branch_index)).isBranchClosedAtEnd= false;
			}
			((FixedPoint)(this.OutsidePolyPoints.elementAt(k))).decBranchCnt();
			Object o = OutsidePolyPoints.elementAt(k);
            OutsidePolyPoints.removeElementAt(k); 
            this.deleteCPorFPorRPfromBranch(k);   
            this.deleteCPorFPorRPfromRotators(o);
      }
	}
	/**
	 * Before the point at index is removed, every other branch, except branch 0 and branch i,
	 * whose first or last point has the same positive branch id is reopened at that end. The
	 * point's branch count is lowered once for each reopened end.
	 */
	public void detachConnectedBranches(int index,int i) {
		FixedPoint F1,F2,F;
	
    	F = (FixedPoint)this.OutsidePolyPoints.elementAt(index);
    	this.begin=false;
		this.end=false;
		this.branch_index=-1;
	  	int N = this.BranchDescriptions.size();       
		for (int i2=1;i2<N;i2++) {
			if (i2 !=  i) {
      			if (i2 <N-1) {
    	  			F1= (FixedPoint)this.OutsidePolyPoints.
	    				elementAt(((BranchDescription)this.BranchDescriptions.
					    	elementAt(i2)).BranchStart);
    	  			F2= (FixedPoint)this.OutsidePolyPoints.
	    				elementAt(((BranchDescription)this.BranchDescriptions.
	      					elementAt(i2+1)).BranchStart -1);
      			}
      			else {
    	  			F1= (FixedPoint)this.OutsidePolyPoints.
	    				elementAt(((BranchDescription)this.BranchDescriptions.
								elementAt(i2)).BranchStart);
    	  			F2= (FixedPoint)this.OutsidePolyPoints.lastElement();
      			}
				if (F1.idForBranch == F.idForBranch && F.idForBranch > 0)  {
	    			((BranchDescription)this.BranchDescriptions.
						elementAt(i2)).isBranchClosedAtBegin=false;
		    		F.decBranchCnt();
				}
				if (F2.idForBranch == F.idForBranch && F.idForBranch > 0)  {
	    			((BranchDescription)this.BranchDescriptions.
		  				elementAt(i2)).isBranchClosedAtEnd=false;
		    		F.decBranchCnt();
				}
			}
		} 
   }
   /**
    * Deletes the branch that contains point index, but never branch 0. The branch is the one
    * starting at index, otherwise the one just before the first start after index, otherwise the
    * last branch.
    */
   public void deleteBranch(int index) {
		int begin_index,end_index,N;
		int i1;
		
    	i1=-1;
	  	N = this.BranchDescriptions.size();       
	  	for (int i=0;i<N;i++) {
	      	if (((BranchDescription)this.BranchDescriptions.
		  			elementAt(i)).BranchStart==index) {
				i1 = i;
				break;
	      	} 
	      	else if (((BranchDescription)this.BranchDescriptions.
		  		elementAt(i)).BranchStart> index) {
				System.out.println("true1");
				if (i-1 >=0) {
		  			i1=i-1;
		  			break;
				} 
	      	} 
		}
	
    	if (i1 == -1 && index >= ((BranchDescription)this.BranchDescriptions.
		  					elementAt(N-1)).BranchStart) i1=N-1;
    	if (i1 > 0) {
        	begin_index = ((BranchDescription)this.BranchDescriptions.
		   		elementAt(i1)).BranchStart;
        	if (i1 < N-1)
        		end_index = ((BranchDescription)this.BranchDescriptions.
			   		elementAt(i1+1)).BranchStart - 1;
			else {
	    		end_index = this.OutsidePolyPoints.size()-1;
			}
	  		// Closed ends of the deleted branch release their share of the point they are joined
	  		// to.
	  		if (((BranchDescription)this.BranchDescriptions.
          		elementAt(i1)).isBranchClosedAtBegin) 
		  		((FixedPoint)this.OutsidePolyPoints.elementAt(begin_index)).decBranchCnt();
	  		if (((BranchDescription)this.BranchDescriptions.
          		elementAt(i1)).isBranchClosedAtEnd) 
		  		((FixedPoint)this.OutsidePolyPoints.elementAt(end_index)).decBranchCnt();
	  		// Points are removed from the end backwards, so the indices still to remove stay
	  		// valid. Example: starts 0, 4, 7 with 9 points: deleteBranch(5) removes 6, 5 and 4,
	  		// shifts the last start from 7 to 4, then drops description 1, leaving starts 0 and 4.
	  		for (int i2=end_index;i2 >= begin_index;i2--) {
            	this.detachConnectedBranches(i2,i1);
            	this.OutsidePolyPoints.removeElementAt(i2);
            	this.deleteCPorFPorRPfromBranch(i2);
			}
        	this.BranchDescriptions.removeElementAt(i1);
        }
   }	
    /**
     * Moves the chosen rotator to window point p, converted to coordinates relative to the origin.
     */
    public void dragRotator(Vector Overlaps,Point p,int i) {
        RotatorPoint Rp = (RotatorPoint)Overlaps.elementAt(i);
        int oldx = Rp.x;
        int oldy = Rp.y;
        Rp.x=p.x-this.Org.x;
        Rp.y=p.y-this.Org.y;
    }
	/**
	 * A rotator at i_vert may attach to the point at i_fix in these cases: the point is on a
	 * different, open branch; the two are neighbours on the same branch; or the rotator is the
	 * shared begin or end of a closed branch and i_fix is the next or previous point inside that
	 * branch.
	 */
	public boolean isPermissibleRotatorConnection(int i_vert,int i_fix){
		if ( this.isOpenBranch(onWhichBranch(i_fix)) && 
			onWhichBranch(i_fix)!= onWhichBranch(i_vert)) return true;
		else if (
			(i_fix == (i_vert-1)|| i_fix == (i_vert+1)) &&
			onWhichBranch(i_fix)== onWhichBranch(i_vert)
		) {
			return true;	
		}
	  else{
			int k5 = this.onWhichBranch(i_fix);                        
	  		int k6 = ((BranchDescription)this.BranchDescriptions.elementAt(k5)).BranchStart;
	  		if (this.OutsidePolyPoints.elementAt(k6).
	      	getClass().getName() == "RotatorPoint" && 
	        (RotatorPoint)this.OutsidePolyPoints.elementAt(i_vert) == 
			(RotatorPoint)this.OutsidePolyPoints.elementAt(k6) &&
		this.isBeginOfClosedBranch(k6)
		  	&& i_fix == k6+1) {
				return true;
	  		}
        	k5 = this.onWhichBranch(i_fix);
	  		if (this.BranchDescriptions.size()-1 > k5) 
	      		k6 = ((BranchDescription)this.BranchDescriptions.
		    			elementAt(k5+1)).BranchStart-1; 
	  		else 
	      		k6 = this.OutsidePolyPoints.size()-1; 
	  		if (this.OutsidePolyPoints.elementAt(k6).
	      		getClass().getName() == "RotatorPoint" && 
	        	(RotatorPoint)this.OutsidePolyPoints.elementAt(i_vert) == 
			(RotatorPoint)this.OutsidePolyPoints.elementAt(k6) &&
		this.isEndOfClosedBranch(k6)
		  	&& i_fix == k6-1) return true;
			return false;
		}
	}
    /**
     * Only updates the RotatorPoints list; the point vector is left unchanged.
     */
    public void deleteRotator(RotatorPoint Rp) {            
                RotatorPoints.removeElement(Rp);
    }
    public  void addRotator(RotatorPoint Rp) {
                RotatorPoints.addElement(Rp);
    }
    /**
     * Rebuilds the rotate set of every rotator and returns false at the first rotator whose
     * direction cannot be found. In the editor, it also records each attached point's current
     * position as the rotator's RAInit reference.
     */
    public boolean initRotatorAdmin() {
        for (int i=0;i<RotatorPoints.size();i++) {
            if ( this.initRotatorAdmin((RotatorPoint)
                                   RotatorPoints.elementAt(i)) == false) return false;
        }
        if (this.Im==null) {
            int size = this.OutsidePolyPoints.size();
            RotatorPoint Rp;
            FixedPoint Attached = null;
             for (int i=0;i < size; i++) {
                if (this.OutsidePolyPoints.elementAt(i).getClass().
                                 getName().equals("RotatorPoint") == true) {
                    Rp = (RotatorPoint)this.OutsidePolyPoints.elementAt(i);
                    if (Rp.AttachedToCPorFPId > 0) {
                        Attached = (FixedPoint)this.getAttachedTo(Rp.AttachedToCPorFPId);                      
                        Rp.RAInit_x = Attached.x;
                        Rp.RAInit_y = Attached.y;
                   }
                 }                 
             }
             return true;
        }
        else return true;
    }
    /**
     * Collects the points this rotator moves: the attached point first, then every point from
     * there away from the rotator to the branch end, plus all branches joined through shared
     * points. Example: branch 0 to 5, rotator at 2, attached point at 3: the direction is +1, so
     * ToRotate holds 3, 4 and 5.
     */
    public boolean initRotatorAdmin(RotatorPoint Rp) {
        int crit,i,i0,i1,i2,OnBranch;
        boolean otherOpenBranch;
        FixedPoint Oa;
        int Attached_id = Rp.AttachedToCPorFPId;
        // An id of 0 or less means the rotator is unattached, and its set stays empty.
        if (Attached_id <= 0) return true;
        Oa = (FixedPoint)this.getAttachedTo(Attached_id);
        if (Oa == null) {
            new ErrDialog(this, 
                    "System error SkeletonPoly: AttachedToCPorFP == null",true).show();
        }
        i0 = this.OutsidePolyPoints.indexOf(Oa);
        OnBranch = this.onWhichBranch(i0);
        if (OnBranch == -1) {
            new ErrDialog(this, 
                    "System error SkeletonPoly: onBranch == -1",true).show();
        }
        Rp.initElementsToRotate();                    
                    
        int hte=-1,ht = -1;
        // Finds the rotator's index by scanning indexOf matches until one is a RotatorPoint with
        // the same angle and radfact ids.
        while (true) {
            ht = this.OutsidePolyPoints.indexOf(Rp,hte+1);
            hte = ht;
            if ((this.OutsidePolyPoints.elementAt(ht).getClass().getName().
                    equals("RotatorPoint") == true) && 
                (((RotatorPoint)this.OutsidePolyPoints.elementAt(ht)).
                       angle_id == Rp.angle_id) &&
                (((RotatorPoint)this.OutsidePolyPoints.elementAt(ht)).
                       radfact_id == Rp.radfact_id) ||
                ht == -1) break;
        }
        
        // direction returns +1 to walk toward higher indices, -1 toward lower ones, and 0 when no
        // rule fits.
        crit = this.direction(ht,i0,OnBranch);
        if (crit == 0) // wrong direction
            return false;
        // the attached point lies on another, open branch: the whole branch is rotated
        otherOpenBranch = this.isOpenBranch(OnBranch) && 
                OnBranch != onWhichBranch(this.OutsidePolyPoints.indexOf(Rp));
        // Walking up runs to the branch end. If the attached point is on another open branch, the
        // walk starts at that branch's start so the whole branch is covered.
        if (crit > 0) {
            if (otherOpenBranch == false) i1 = i0;
            else i1 = ((BranchDescription)this.BranchDescriptions.
                          elementAt(OnBranch)).BranchStart;
            if (this.BranchDescriptions.size()-1 > OnBranch) 
                i2 = ((BranchDescription)this.BranchDescriptions.
                          elementAt(OnBranch+1)).BranchStart-1;
            else i2 = this.OutsidePolyPoints.size()-1;
        }
        else {
            // Walking down runs to the branch start. On another open branch, it starts at that
            // branch's last point.
            if (otherOpenBranch == false) i1 = i0;
            else if (this.BranchDescriptions.size()-1 > OnBranch)
                i1 = ((BranchDescription)this.BranchDescriptions.
                          elementAt(OnBranch+1)).BranchStart-1;
            else i1 = this.OutsidePolyPoints.size()-1;
            i2 = ((BranchDescription)this.BranchDescriptions.
                      elementAt(OnBranch)).BranchStart;
        }
        i = i1 - crit;
        // On another open branch, the attached point is added first, because processRotatorArgs
        // expects it at position 0. The walk then skips it.
        if (otherOpenBranch && 
            Rp.ToRotate.indexOf(this.OutsidePolyPoints.elementAt(i0)) == -1) {
            Rp.addElementToRotate(this.OutsidePolyPoints.elementAt(i0),i0);
            this.addConnectingBranches(Rp,this.OutsidePolyPoints.elementAt(i0),OnBranch);
        }
        // i begins one step before i1 so the first pass lands on i1. Points already in the set are
        // not added again.
        do {
            i += crit;
            if ((otherOpenBranch == false || i != i0) &&
                Rp.ToRotate.indexOf(this.OutsidePolyPoints.elementAt(i)) == -1) {
                Rp.addElementToRotate(this.OutsidePolyPoints.elementAt(i),i);
                this.addConnectingBranches(Rp,this.OutsidePolyPoints.elementAt(i),OnBranch);
            }
        } while (i != i2);
        return true;
    }
    /**
     * Returns the first point whose rotator id equals id, or null. Points without IdR carry 0,
     * which is why the callers here pass only positive ids.
     */
    public Object getAttachedTo(int id) {
        int size = this.OutsidePolyPoints.size();
             for (int i=0;i < size; i++) {
        if ( ((FixedPoint)this.OutsidePolyPoints.elementAt(i)).
                      idForRotator == id) 
                    return this.OutsidePolyPoints.elementAt(i);
        }   
        return null;
    }
    /**
     * True when any rotator in the point vector refers to F's rotator id.
     */
    public boolean isAttachedToRotator(FixedPoint F) {
        int size = this.OutsidePolyPoints.size();
        for (int i=0;i < size; i++) {
            if ( this.OutsidePolyPoints.elementAt(i).getClass().
                          getName().equals("RotatorPoint") &&
                 ((RotatorPoint)this.OutsidePolyPoints.elementAt(i)).
                          AttachedToCPorFPId == F.idForRotator)
                    return true;
        }   
        return false;
    }
    /**
     * Hit-tests for a fixed point, then a control point, then a rotator at (x,y). Returns this
     * skeleton if the hit point has a rotator attached, and null otherwise.
     */
    public ComponentSuper isAttachedToRotator(int x,int y) {
        FixedPoint Fp = whichFixedPoint(x,y);
        if (Fp != null && this.isAttachedToRotator(Fp)) return this;
        ControlPoint Cp = whichControl(x,y);
        if (Cp != null && this.isAttachedToRotator(Cp)) return this;
        RotatorPoint Rotp = whichRotatorPoint(x,y);
        if (Rotp != null && this.isAttachedToRotator(Rotp)) return this;
        return null;
    }
    /**
     * k is the rotator's index and i the attached point's index. The result is +1 or -1 for a
     * neighbour on the same branch, or for the start or end of another open branch. The same holds
     * when the rotator is the shared closed begin or end and i is next to it inside the branch.
     */
    public int direction(int k,int i,int onBranch) {
			int k5 = this.onWhichBranch(i);
        	if (this.isOpenBranch(k5) && k5!= this.onWhichBranch(k))
                return 1;
        	if (this.isEndOfOpenBranch(i)
			&& onBranch != onWhichBranch(k)) 
                return -1;
        	if (i == k-1 && onBranch == onWhichBranch(k)) 
                return -1;

        	if (i == k+1 && onBranch == onWhichBranch(k))
                return 1;

 	        k5=onBranch;                        
	  		int k6 = ((BranchDescription)this.BranchDescriptions.
		  		    elementAt(k5)).BranchStart;
	  		if (this.OutsidePolyPoints.elementAt(k6).
	      			getClass().getName() == "RotatorPoint" && 
	        		(RotatorPoint)this.OutsidePolyPoints.elementAt(k) == 
			(RotatorPoint)this.OutsidePolyPoints.elementAt(k6) &&
		this.isBeginOfClosedBranch(k6)
		  	&& i == k6+1)
			{
                return 1;
	  		}
        	k5 = onBranch;
	  		if (this.BranchDescriptions.size()-1 > k5) 
	      		k6 = ((BranchDescription)this.BranchDescriptions.
		    			elementAt(k5+1)).BranchStart-1; 
	  		else 
	      		k6 = this.OutsidePolyPoints.size()-1; 
	  		
			if (this.OutsidePolyPoints.elementAt(k6).
	      		getClass().getName() == "RotatorPoint" && 
	        	(RotatorPoint)this.OutsidePolyPoints.elementAt(k) == 
			(RotatorPoint)this.OutsidePolyPoints.elementAt(k6) &&
		this.isEndOfClosedBranch(k6)
		  	&& i == k6-1) return -1;
            System.out.println("direction:  No condition applied:");
            return 0;

    }
    /**
     * For each branch other than OnBranch_keep that contains object o, which happens only when o
     * is shared, all its other points are added to the rotate set. The search recurses from each
     * new point, and already-added points are skipped, so every chain of joined branches is
     * followed to its end.
     */
    public void addConnectingBranches(RotatorPoint Rp,Object o,int OnBranch_keep) {
        int i1,i0,i2;
        boolean branch_connected;
        int size = BranchDescriptions.size();
        for (int k=0;k < size; k++) {
        	if (OnBranch_keep != k) {
        		branch_connected = false;
            	i0 = ((BranchDescription)this.BranchDescriptions.elementAt(k)).BranchStart;                 
             	if (k < size-1) i1 = ((BranchDescription)this.BranchDescriptions.
                    elementAt(k+1)).BranchStart-1;  
                else i1 = this.OutsidePolyPoints.size()-1;

                for (i2=i0; i2 <= i1; i2++) {
                    if ( o == this.OutsidePolyPoints.elementAt(i2)) branch_connected = true;                      
       		}    
            if (branch_connected) 
            	for (i2=i0; i2 <= i1; i2++) {
               		if (o != this.OutsidePolyPoints.elementAt(i2) && 
                       	 Rp.ToRotate.indexOf(this.OutsidePolyPoints.elementAt(i2)) ==  -1) { 
                         Rp.addElementToRotate(this.OutsidePolyPoints.elementAt(i2),i2);
                         this.addConnectingBranches(Rp,OutsidePolyPoints.elementAt(i2),k);
					}
		       	}
			}
        }
    }
    /**
     * Removes a deleted point from every rotator's set and then rebuilds all sets, so ranges that
     * depended on its position are recomputed. If the type is not one of the three point classes,
     * a dialog is shown and the method continues.
     */
    public void deleteCPorFPorRPfromRotators(Object Deleted) {
        String name = Deleted.getClass().getName();
        if  ( !name.equals("FixedPoint") &&
                  !name.equals("ControlPoint") &&
                  !name.equals("RotatorPoint")) {
            new ErrDialog(this, "SkeletonPoly: deleteCPorFPorRPfromRotators error",true).show();
        }
        int size = this.OutsidePolyPoints.size();
        for (int k=0;k < size; k++) {
    		if (this.OutsidePolyPoints.elementAt(k).getClass().
                     getName().equals("RotatorPoint")) {
                RotatorPoint Rp = (RotatorPoint)this.OutsidePolyPoints.elementAt(k);                        
                if (Rp.ToRotate.indexOf(Deleted) != -1) 
                    Rp.removeElementToRotate(Deleted);
            }
        }
        this.initRotatorAdmin();
    }

            /**
             * Ctrl and Rtr hold the last control point and rotator created while parsing; the
             * constructor fills them in and adds them to the point vectors.
             */
            ControlPoint Ctrl = new ControlPoint(0,0);            
            RotatorPoint Rtr = new RotatorPoint(0,0);            

            // branch descriptions (start index and closed flags), kept
            // consistent on add and delete operations
            Vector BranchDescriptions = new Vector();
            /**
             * RotatorPoints holds the rotators in the order they were added; processRotatorArgs
             * applies them in that order.
             */
            Vector RotatorPoints  = new Vector();
}
