/*
 * Holds one ActionUnit per AU of a Profile and treats the set as an editable animation, in which
 * each unit carries time/value control points, a use flag and a selection range from selFirst to
 * selLast. Editing methods check, move and copy selections unit by unit, span queries take times
 * from each unit's first and last control points, and the string helpers sample units at a given
 * time, filtered by use flag, by the editor's focus state (edit.actLabel[i].focusi) or by
 * selection. saveAnim writes either the raw control points or frames sampled every freq ms, and
 * readAnimPars reads either a serialized Animation or the text layout back through processline and
 * processCPs. actun[i] is tied to the profile AU at the same index, and reanimate rebuilds the
 * animation on another profile by matching AU names or IDs.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OptionalDataException;
import java.io.PrintStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**

 * Animation is a ActionUnit collection which contains control points
 * for animating an AU profile defined in Profile class.<br>

 **/

class Animation
                              implements Serializable {
    // Fields

    public String aniName;
    /**
     * Name of the profile the units were built from; the object reader accepts a file only when
     * its profName equals the current profile name, and the text reader asks the user before
     * loading a file with a different one.
     */
    public String profName;
    /**
     * Number of units in actun; the constructors set it to the profile's AU count, and most loops
     * here use it as their bound instead of actun.length.
     */
    public int nofActuns;
    /**
     * Cached count of used units: set by the constructors, recomputed by setNofUsedAUs,
     * overwritten by the count line of a text file and decremented for each AU ID the profile does
     * not know; the text readers loop until this many units have been read.
     */
    public int nofUsedAUs;
    /**
     * One unit per profile AU, with actun[i] built from pr.aups[i]; edit.actLabel is indexed in
     * parallel by the focus and selection helpers.
     */
    public ActionUnit[] actun;
    public int AT_DISCR;
    /**
     * Format codes for saveAnim and readAnimPars: AS_OBJECT is Java serialization and is handled
     * only by the readers, AS_IS_ASCII lists each unit's raw control points, AS_IS_MOVIE samples
     * units at a fixed interval, and SELECTED_TEST samples over the editor ruler's selected time
     * range.
     */
    public static final int AS_OBJECT = 0;
    public static final int AS_IS_ASCII = 1;
    public static final int AS_IS_MOVIE = 2;
    public static final int SELECTED_TEST = 3;
    // exports only the focussed channels
    public static final int LAST_SELECTED = 4;
    /**
     * Debug verbosity: at the default 0 nothing is printed, and values above 0, 1 or 2 enable
     * progressively more console output.
     */
    public int trace;

    /**
     * Gives every unit the same use flag and sets nofUsedAUs to the AU count when the flag is true
     * or to 0 when it is false, so the cache matches the flags right after construction.
     */
    Animation(Profile pr , boolean setUseFlag) {
        profName = pr.profileName;
        aniName = "Animation with profile " + profName;
        if (setUseFlag)
            nofUsedAUs = pr.nofPAUs;
        else
            nofUsedAUs = 0;
        nofActuns = pr.nofPAUs;
        actun = new ActionUnit[nofActuns];
        for (int i = 0; i < nofActuns; i++) {
            // Each unit is bound to the profile AU at the same index; processline and reanimate
            // rely on that positional match.
            actun[i] = new ActionUnit(pr.aups[i]);
            setUseAU(i, setUseFlag);
        }
    }

    // Creates a new Animation object from a profile

    Animation(Profile pr) {
        // Same as the two-argument constructor with setUseFlag true.
        profName = pr.profileName;
        aniName = "Animation with profile " + profName;
        // by default number of used aus is the number of possible aus
        nofUsedAUs = pr.nofPAUs;
        nofActuns = pr.nofPAUs;
        actun = new ActionUnit[nofActuns];
        for (int i = 0; i < nofActuns; i++) {
            actun[i] = new ActionUnit(pr.aups[i]);
            setUseAU(i, true);
        }
    }

    // INIT of Animation  (-this.use  flags- are set to false)

    public void init() {
        // Resets every unit through its own init and switches its use flag off; nofUsedAUs is left
        // as it was, and the text readers overwrite it from the file's count line right after
        // calling this.
        for (int i = 0; i < nofActuns; i++) {
            actun[i].init();
            setUseAU(i, false);
        }
    }

    // Methods

    public boolean setPars(Animation frmAni) {
        // Copies names and counts from frmAni, then copies unit by unit, stopping at the first
        // unit whose setPars returns false and returning that result. actun is not reallocated, so
        // this animation must already hold at least frmAni.nofActuns units; the object reader
        // checks the file's unit count against the profile's AU count before calling this.
        boolean isOk = true;

        aniName = frmAni.aniName;
        profName = frmAni.profName;
        nofActuns = frmAni.nofActuns;
        nofUsedAUs = frmAni.nofUsedAUs;

        for (int i = 0; isOk && (i < nofActuns); i++) {
            isOk = actun[i].setPars(frmAni.actun[i]);
        }

        return isOk;
    }

    // check if all selected control points can be shifted with the current delta
    public boolean canBeMoved(int deltaT) {
        // Asks only units with a selection (selFirst >= 0) whether deltaT fits and stops at the
        // first refusal; when no unit has a selection the result is true.
        boolean isOk = true;
        int j = 0;

        while (isOk && (j < nofActuns)) {

            if (actun[j].selFirst >= 0) {
                isOk = actun[j].canBeMoved(deltaT);
            }

            j++;
        }

        return isOk;
    }

    // ********************************************
    // Moves all selected contol points with the current (deltaT) value

    public void moveSelection(int deltaT) {
        // Shifts the selection of every unit whose selFirst is non-negative; it does not call
        // canBeMoved itself, so that check has to come first whenever the move must succeed in
        // every unit or in none.
        int j = 0;

        while (j < nofActuns) {

            if (trace > 1) {
                System.out.println("Animation.moveSelection TRYING TO MOVE" +
                                   " j=" +
                                   j + "selFirst=" + actun[j].selFirst);
            }

            if (actun[j].selFirst >= 0) {
                actun[j].moveSelection(deltaT);
            }

            j++;
        }
    }

    // ********************************************
    // Copies all selected control points from another animation as selected
    // to the current animation.

    public void copysel(Animation fromani) {
        // Copies each source unit's selection into the unit with the same index here, so this
        // animation needs at least fromani.nofActuns units.
        int j;
        int shifttime;

        // First pass: shifttime becomes the earliest time at selFirst over all source units with a
        // selection; when nothing is selected it stays Integer.MAX_VALUE, and the second pass then
        // copies nothing.
        shifttime = Integer.MAX_VALUE;

        if (trace > 2) {
            System.out.println("COPYSEL: Animation to be copied from: " + fromani.toString());
        }

        for (j = 0; j < fromani.nofActuns; j++) {

            if (fromani.actun[j].selFirst >= 0) {

                if (trace > 1) {
                    System.out.println("j=" + j + "fromani.actun[j].selFirst= " + fromani.actun[j].selFirst);
                }

                if (fromani.actun[j].controlPoints[fromani.actun[j].selFirst].t().value < shifttime) {
                    shifttime = fromani.actun[j].controlPoints[fromani.actun[j].selFirst].t().value;
                }
            }
        }

        j = 0;

        if (trace > 2) {
            System.out.println("shifttime=" + shifttime);
        }

        while (j < fromani.nofActuns) {

            if (fromani.actun[j].selFirst >= 0) {

                if (trace > 1) {
                    System.out.println("!!!Animation. copysel: fromani " +
                                       j + "-th actun to be copied " +
                                       fromani.actun[j].toString());
                }

                // Second pass: each copy is rebased by -shifttime so that the earliest copied
                // point lands at time 0; for example, selections starting at 300 ms and 500 ms end
                // up starting at 0 and 200.
                actun[j].copysel(fromani.actun[j]);

                // copysel does copy only the selected CPs, we should
                // set the status flag to used..
                actun[j].use = true;
                // shift in time
                actun[j].timeShift((-1) * shifttime);
            }

            j++;
        }
    }

    // returns the number of action units with a selection
    // (0 if no selection is made)

    public int nofSelected() {
        // Counts units whose selFirst is non-negative, without looking at use flags or focus.
        int j;
        int ret = 0;

        for (j = 0; j < nofActuns; j++) {

            if (actun[j].selFirst >= 0) {
                ret++;
            }
        }

        return ret;
    }

    // toString of Animation. Returns the string describing the used AUs

    public String toString() {
        // Lists only units whose use flag is set, one per line; aniName and the profile tag are
        // joined without a separator.
        String ret = "ANIMATION name=" + aniName + "prof=" + profName + "\n";
        for (int i = 0; i < nofActuns; i++) {
            if (getUseAU(i)) {
                ret = ret + actun[i].toString() + "\n";
            }
        }
        return ret;
    }

    // get start of animation by finding the minimum time point of all channels

    public int getStart() {
        // Takes each non-empty unit's first control point as its earliest, so points are expected
        // in ascending time order; empty units are ignored, and an animation with no points at all
        // yields 0 instead of Integer.MAX_VALUE.
        int min = Integer.MAX_VALUE;

        if (nofActuns == 0) return 0;

        for (int i = 0; i < nofActuns; i++) {

            if (actun[i].nofPoints > 0) {

                if (actun[i].controlPoints[0].t().value() < min) {
                    min = actun[i].controlPoints[0].t().value();
                }
            }

        }

        if (min == Integer.MAX_VALUE) min = 0;

        return min;

    }

    // get start of selection by finding the minimum time point of selected channels

    public int getSelectionStart(AnimEdit edit) {
        // Counts a unit only when it has points and a selection and its focusi in edit.actLabel
        // reports pushed, so edit.actLabel needs at least nofActuns entries; the earliest time at
        // selFirst wins, and 0 is returned when no unit qualifies.
        int min = Integer.MAX_VALUE;

        if (nofActuns == 0) return 0;

        for (int i = 0; i < nofActuns; i++) {

            if ((actun[i].nofPoints > 0) && (actun[i].selFirst >= 0) &&
                edit.actLabel[i].focusi.getPushed()) {

                if (actun[i].controlPoints[actun[i].selFirst].t().value() < min) {
                    min = actun[i].controlPoints[actun[i].selFirst].t().value();
                }
            }

        }

        if (min == Integer.MAX_VALUE) min = 0;

        return min;

    }

    // get end of animation by finding the max time point of all channels

    public int getEnd() {
        // Mirror of getStart: each unit's point at index nofPoints - 1 is taken as its latest, and
        // when there are no points the Integer.MIN_VALUE start value is replaced by 0.
        int mx = Integer.MIN_VALUE;

        if (nofActuns == 0) return 0;

        for (int i = 0; i < nofActuns; i++) {

            if ((this.actun[i].nofPoints > 0) &&
                (this.actun[i].controlPoints[this.actun[i].nofPoints - 1].t().value() > mx)) {
                mx = this.actun[i].controlPoints[this.actun[i].nofPoints - 1].t().value();
            }

        }

        if (mx == Integer.MIN_VALUE) mx = 0;

        return mx;

    }

    // get end of selection by finding the max time point of selected channels

    public int getSelectionEnd(AnimEdit edit) {
        // Uses the same filter as getSelectionStart but reads the time at selLast, the end of each
        // unit's selection, and keeps the largest.
        int mx = Integer.MIN_VALUE;

        if (nofActuns == 0) return 0;

        for (int i = 0; i < nofActuns; i++) {

            if ((this.actun[i].nofPoints > 0) && (this.actun[i].selFirst >= 0) &&
                edit.actLabel[i].focusi.getPushed() &&
                (this.actun[i].controlPoints[this.actun[i].selLast].t().value() > mx)) {
                mx = this.actun[i].controlPoints[this.actun[i].selLast].t().value();
            }

        }

        if (mx == Integer.MIN_VALUE) mx = 0;

        return mx;

    }

    /**
     * Span between the earliest and the latest point; for example, points running from 200 to 1400
     * give 1200, and an animation without points gives 0.
     */
    public int getLength() {

        return getEnd() - getStart();

    }

    // enable/disable AU usage

    public boolean setUseAU(int j, boolean usein) {
        // Indices outside 0..nofActuns-1 are ignored and reported as false; nofUsedAUs is not
        // touched here, and setNofUsedAUs recomputes it.
        boolean isOk = false;

        if ((j >= 0) && (j < nofActuns)) {
            actun[j].use = usein;
            isOk = true;
        }

        return isOk;
    }

    /**
     * Returns false for any index outside the array, so callers may pass unchecked indices.
     */
    public boolean getUseAU(int j) {

        if ((j >= 0) && (j < nofActuns)) {
            return actun[j].use;
        }

        return false;
    }

    // To String for all AUs, passing each AU's use flag

    public String toStringAtTimeShown(int time, int nofchars) {
        // Samples every unit at time with nofchars digits, passes its use flag to atTime, and
        // follows each value with a space.
        int i;
        String str = "";

        for (i = 0; i < nofActuns; i++) {
            str = str + actun[i].atTime(time, nofchars, getUseAU(i)) + " ";
        }

        return str;
    }

    // To String for used AUs with at least 1 CP written into them

    public String toStringAtTime(int time, int nofchars) {
        // Samples only used units that hold at least one point, so the columns match getNofUsedAUs
        // and the ID order of getUsedAUs; the stream saveAnim's movie output relies on that match.
        int i;
        String str = "";

        for (i = 0; i < nofActuns; i++) {
            if (getUseAU(i) && (actun[i].nofPoints > 0)) {
                str = str + actun[i].atTime(time, nofchars) + " ";
            }
        }

        return str;
    }

    // To String for All AUs

    public String toStringAtTimeAll(int time, int nofchars) {
        // One column per unit in actun order, lining up with the ID list from getAllAUs.
        int i;
        String str = "";

        for (i = 0; i < nofActuns; i++) {
            str = str + actun[i].atTime(time, nofchars) + " ";
        }

        return str;
    }

    // To String for used selected AUs with at least 1 CP written into them

    public String selectionToStringAtTime(AnimEdit edit,
                                          int time,
                                          int nofchars) {
        // Uses the same four conditions as getFocussedAndSelectedAUs and
        // getNofFocussedAndSelectedAUs, so frame lines line up with the header written by the
        // stream saveAnim's SELECTED_TEST case.
        int i;
        String str = "";

        for (i = 0; i < nofActuns; i++) {
            if (getUseAU(i) && (actun[i].nofPoints > 0) &&
                (actun[i].selFirst >= 0) && edit.actLabel[i].focusi.getPushed()) {
                str = str + actun[i].atTime(time, nofchars) + " ";
            }
        }

        return str;
    }

    // To String for used selected AUs with at least 1 CP written into them
    // or sets all other AUs to actun[i].neuval

    public String selectionToStringAtTimeAll(AnimEdit edit,
                                             int time,
                                             int nofchars) {
        // Always writes nofActuns columns: units that qualify are sampled and every other unit
        // contributes its neuval, so the line lines up with getAllAUs.
        int i;
        String str = "";

        for (i = 0; i < nofActuns; i++) {
            if (getUseAU(i) && (actun[i].nofPoints > 0) &&
                (actun[i].selFirst >= 0) && edit.actLabel[i].focusi.getPushed()) {
                str = str + actun[i].atTime(time, nofchars) + " ";
            } else { // write neutral
                str = str + actun[i].neuval + " ";
            }
        }

        return str;
    }

    // To String for FOCUSED AUs

    public String focusToStringAtTime(AnimEdit edit, int time, int nofchars) {
        // Only focusi decides; use flags, point counts and selections are ignored, matching
        // getFocussedAUs and getNofFocussedAUs.
        int i;
        String str = "";

        for (i = 0; i < nofActuns; i++) {
            if (edit.actLabel[i].focusi.getPushed()) {
                str = str + actun[i].atTime(time, nofchars) + " ";
            }
        }

        return str;
    }

    /**
     * Shorthand with two digits, the same default that the saveAnim overloads use.
     */
    public String toStringAtTime(int time) {
        return toStringAtTime(time, 2);
    }

    /**
     * Space-separated IDs taken from each unit's profile entry, limited to used units that hold
     * points, in actun order.
     */
    public String getUsedAUs() {
        int i;
        String str = "";

        for (i = 0; i < nofActuns; i++) {
            if (getUseAU(i) && (actun[i].nofPoints > 0)) {
                str = str + actun[i].prof.auid + " ";
            }
        }

        return str;

    }

    // returns all action units

    public String getAllAUs() {
        // IDs of every unit regardless of flags or points, in actun order.
        int i;
        String str = "";

        for (i = 0; i < nofActuns; i++) {
            str = str + actun[i].prof.auid + " ";
        }

        return str;

    }

    // returns focussed and selected action units

    public String getFocussedAndSelectedAUs(AnimEdit edit) {
        // A unit is listed only when it is used, focussed, non-empty and has a selection.
        int i;
        String str = "";

        for (i = 0; i < nofActuns; i++) {
            if (getUseAU(i) && edit.actLabel[i].focusi.getPushed() &&
                (actun[i].nofPoints > 0) && (actun[i].selFirst >= 0)) {
                str = str + actun[i].prof.auid + " ";
            }
        }

        return str;

    }

    // returns the number of the focussed and selected action units
    public int getNofFocussedAndSelectedAUs(AnimEdit edit) {
        // Counts the units listed by getFocussedAndSelectedAUs.
        int i;
        int ret = 0;

        for (i = 0; i < nofActuns; i++) {
            if (getUseAU(i) && edit.actLabel[i].focusi.getPushed() &&
                (actun[i].nofPoints > 0) && (actun[i].selFirst >= 0)) {
                ret++;
            }
        }

        return ret;
    }

    // returns the number of not null AUs

    public int getNofNotNullAUs() {
        // Counts non-null slots in actun; the other counters dereference actun[i] without this
        // check.
        int i;
        int ret = 0;

        for (i = 0; i < nofActuns; i++) {
            if (actun[i] != null) {
                ret = ret + 1;
            }
        }

        return ret;
    }

    // returns the number of AUs with some control points

    public int getNofNotEmptyAUs() {
        // Counts units with points regardless of their use flag; the file saveAnim uses this when
        // edit.SAVE_ALL_AUS is set.
        int i;
        int ret = 0;

        for (i = 0; i < nofActuns; i++) {
            if (actun[i].nofPoints > 0) {
                ret = ret + 1;
            }
        }

        return ret;
    }

    // getNofUsedAUs returns the number of used Action Units

    public int getNofUsedAUs() {
        // A unit counts only when its use flag is set and it holds at least one point, so a used
        // but empty unit is not counted.
        int i;
        int ret = 0;

        for (i = 0; i < nofActuns; i++) {
            if (getUseAU(i) && (actun[i].nofPoints > 0)) {
                ret = ret + 1;
            }
        }

        return ret;
    }

    // returns the number of focussed action units

    public int getNofFocussedAUs(AnimEdit edit) {
        // Counts units whose focusi reports pushed, in the same order as getFocussedAUs.
        int i;
        int ret = 0;

        for (i = 0; i < nofActuns; i++) {
            if (edit.actLabel[i].focusi.getPushed()) {
                ret++;
            }
        }

        return ret;
    }

    // returns the IDs of the focussed action units

    public String getFocussedAUs(AnimEdit edit) {
        // IDs of focussed units in actun order, used as the column header of focusToStringAtTime
        // output.
        int i;
        String str = "";

        for (i = 0; i < nofActuns; i++) {
            if (edit.actLabel[i].focusi.getPushed()) {
                str = str + actun[i].prof.auid + " ";
            }
        }

        return str;
    }

    public void setNofUsedAUs() {
        // Recomputes the cached nofUsedAUs from use flags and point counts; both saveAnim bodies
        // call this before writing.
        nofUsedAUs = getNofUsedAUs();
    }

    /**
     * Writes a single movie frame: start and end are both time and a frame rate of 0 selects the
     * editor default, so nfrm = 0 / freq + 1 = 1.
     */
    public void snapshotAnim(AnimEdit edit,
                             String filename,
                             int time) {
        saveAnim(edit, filename, AS_IS_MOVIE, 0, 2, time, time);
    }

    /**
     * Uses the editor's default frame rate and two digits.
     */
    public void saveAnim(AnimEdit edit,
                         String filename,
                         int saveFormat) {
        saveAnim(edit, filename, saveFormat, 0, 2);
    }

    /**
     * Uses the given frame rate and two digits.
     */
    public void saveAnim(AnimEdit edit,
                         String filename,
                         int saveFormat,
                         int fr) {
        saveAnim(edit, filename, saveFormat, fr, 2);
    }

    /**
     * SELECTED_TEST takes its time range from the editor ruler's selection, and every other format
     * spans the whole animation from getStart to getEnd.
     */
    public void saveAnim(AnimEdit edit,
                         String filename,
                         int saveFormat,
                         int fr,
                         int digitnum) {

        if (saveFormat == SELECTED_TEST) {
            saveAnim(edit, filename, saveFormat, fr, digitnum,
                     edit.rulerC.selTimeStartR,
                     edit.rulerC.selTimeEndR);
        } else {
            saveAnim(edit, filename, saveFormat, fr, digitnum,
                     this.getStart(),
                     this.getEnd());
        }

    }

    /**
     * Opens filename for writing, which creates or truncates it, writes the header and data for
     * saveFormat, then flushes and closes it; any format without a case below, AS_OBJECT included,
     * leaves the file opened and empty.
     */
    public void saveAnim(AnimEdit edit,
                         String filename,
                         int saveFormat,
                         int fr,
                         int digitnum,
                         int st, int end) {
        int j;

        FileOutputStream f;
        PrintStream fl = null;
        int freq;
        int i = st;
        int nfrm;

        // A frame rate of 0 selects the editor default; freq is the step in ms between sampled
        // frames.
        if (fr == 0) {
            freq = edit.DEF_FRAME_RATE;
        } else {
            freq = fr;
        }

        // The frame count matches the sampling loops below, which run from st to end inclusive in
        // freq steps: st 0, end 1000 and freq 40 give 1000 / 40 + 1 = 26 frames, and end 1010 also
        // gives 26 because the division truncates.
        nfrm = (end - st) / freq + 1;

        this.setNofUsedAUs();

        if (trace > 0) {
            System.out.println("Anim.SaveAnim called with mode=" +
                               saveFormat + "  filename=" + filename +
                               "  startime=" + st + "  endtime=" + end +
                               "freq=" + fr);
        }

        try {

            f = new FileOutputStream(filename);
            fl = new PrintStream(f);

            switch (saveFormat) {
            case AS_IS_ASCII:

                // This layout is what the text readers expect: three non-comment lines for name,
                // profile and count, then for each unit an "ID count" line followed by one line
                // with all its time/value pairs; lines starting with // are skipped on reading.
                fl.println("// name of the animation");

                // The name line written here is "Animation with N AUs", and the reader keeps only
                // its first token, so it reads back as "Animation". With edit.SAVE_ALL_AUS, every
                // unit holding points is counted and written whatever its use flag; otherwise only
                // used units with points are. The count line and the unit list follow the same
                // choice because the reader loops until it has read that many units.
                if (edit.SAVE_ALL_AUS) {
                    fl.println("Animation with " + this.getNofNotEmptyAUs() +
                               " AUs");
                } else {
                    fl.println("Animation with " + this.getNofUsedAUs() +
                               " AUs");
                }

                fl.println("// name of the AU profile");
                fl.println(this.profName);

                if (! edit.SAVE_ALL_AUS) {
                    fl.println("// number of used AUs");
                    fl.println("" + this.getNofUsedAUs());
                } else {
                    fl.println("// number of all AUs with some CP");
                    fl.println("" + this.getNofNotEmptyAUs());
                }

                fl.println("// ID of included AU and number of CPs, " +
                           "followed by time-value list for each used AU");

                if (edit.SAVE_ALL_AUS) {

                    for (j = 0; j < this.nofActuns; j++) {
                        if (this.actun[j].nofPoints > 0) {
                            fl.println("" + this.actun[j].getId() +
                                       "     " + this.actun[j].nofPoints);
                            fl.println(this.actun[j].CPstoString(digitnum));
                        }
                    }

                } else {

                    for (j = 0; j < this.nofActuns; j++) {
                        if (this.getUseAU(j) &&
                            (this.actun[j].nofPoints > 0)) {
                            fl.println("" + this.actun[j].getId() +
                                       "     " + this.actun[j].nofPoints);
                            fl.println(this.actun[j].CPstoString(digitnum));
                        }
                    }

                }

                break;

            // Samples every unit in each frame, so the count and ID list cover all nofActuns
            // units, and each frame is a time line followed by a value line with one column per
            // unit.
            case AS_IS_MOVIE:
                fl.println("// name of the animation");
                fl.println(this.aniName);
                fl.println("// name of the profile");
                fl.println(this.profName);
                fl.println("// nof AUs");
                fl.println(this.nofActuns);
                fl.println("// ID of all AUs");
                fl.println(this.getAllAUs());
                fl.println("//sampling frequency in ms ");
                fl.println(freq);
                fl.println("// nof frames ");
                fl.println(nfrm);

                for (i = st; i <= end; i = i + freq) {
                    fl.println(i);
                    fl.println(this.toStringAtTimeAll(i, digitnum));
                }

                break;

            // In this file variant, SELECTED_TEST and LAST_SELECTED write the same layout limited
            // to focussed units, but SELECTED_TEST writes it even when no unit is focussed, giving
            // a zero count and empty value lines.
            case SELECTED_TEST:

                        if (trace>1) System.out.println("Animation.saveAs.SELECTED_TEST:"+
                                                          "getNofFocussedAUs="+
                                                           this.getNofFocussedAUs(edit));
                        fl.println("// name of the animation");
                        fl.println(this.aniName);
                        fl.println("// name of the profile");
                        fl.println(this.profName);
                        fl.println("// nof used and focussed AUs ");
                        fl.println(this.getNofFocussedAUs(edit));
                        fl.println("// ID of used AUs");
                        fl.println(this.getFocussedAUs(edit));
                        fl.println("//sampling frequency in ms ");
                        fl.println(freq);
                        fl.println("// nof frames ");
                        fl.println(nfrm);

                        for (i = st; i <= end; i = i + freq) {
                            fl.println(i);
                            fl.println(this.focusToStringAtTime(edit, i,
                                                                digitnum));
                        }

                        break;

            // saving the focussed channels

            case LAST_SELECTED:

                        if (trace > 1) {
                            System.out.println(
                                                "Anim.SaveAnim called with nofFocussed=" +
                                                                this.
                                                                 getNofFocussedAUs (
                                                                          edit));
                        }

                        // With no focussed unit nothing is written, so the file stays empty.
                        if (this.getNofFocussedAUs(edit) > 0) {
                                fl.println("// name of the animation");
                                fl.println(this.aniName);
                                fl.println("// name of the profile");
                                fl.println(this.profName);
                                fl.println("// nof used and focussed AUs ");
                                fl.println(this.getNofFocussedAUs(edit));
                                fl.println("// ID of used AUs");
                                fl.println(this.getFocussedAUs(edit));
                                fl.println("//sampling frequency in ms ");
                                fl.println(freq);
                                fl.println("// nof frames ");
                                fl.println(nfrm);

                                for (i = st; i <= end; i = i + freq) {
                                    fl.println(i);
                                    fl.println(this.focusToStringAtTime(
                                                                               edit,
                                                                               i,
                                                                               digitnum));
                                }

                        }
                        break;

            } // end switch

        } catch (FileNotFoundException e) {
            // Raised when the file cannot be opened for writing; fl is still null at that point,
            // so the method returns before the flush and close below.
            System.out.println("*Animation.saveAnim: * The given file " +
                               filename + " does not exist.");
            return;
        } catch (IOException ie) {
            System.out.println(ie.toString());
            return;
        }

        // Only reached on success; PrintStream does not throw on write errors, so failures during
        // writing are not reported here.
        fl.flush();

        fl.close();

        return;

    }

    /**
     * Stream counterpart of the five-argument file overload, with the same choice of time range.
     */
    public void saveAnim(AnimEdit edit,
                         PrintStream fl,
                         int saveFormat,
                         int fr,
                         int digitnum) {
        if (saveFormat == SELECTED_TEST) {
            saveAnim(edit, fl, saveFormat, fr, digitnum,
                     edit.rulerC.selTimeStartR,
                     edit.rulerC.selTimeEndR);
        } else {
            saveAnim(edit, fl, saveFormat, fr, digitnum,
                     this.getStart(),
                     this.getEnd());
        }

    }

    // writes the animation to a print stream object

    public void saveAnim(AnimEdit edit,
                         PrintStream fl,
                         int saveFormat,
                         int fr,
                         int digitnum,
                         int st, int end) {
        // The caller owns fl: it is never closed here and is flushed only after the ASCII format.
        // Unlike the file variant, the ASCII output here starts with aniName itself and lists only
        // used units with points, and the movie output samples only those units.
        int j;
        int freq;
        int i = st;
        int nfrm;

        if (fr == 0) {
            freq = edit.DEF_FRAME_RATE;
        } else {
            freq = fr;
        }

        if (trace > 1) {
            System.out.println("Animation.saveAnim* saves anim as sel test from " +
                             st + " till " +
                             end + " frequency=" + fr +
                             " mode=" + saveFormat);
        }

        nfrm = (end - st) / freq + 1;

        this.setNofUsedAUs();

        switch (saveFormat) {
        case AS_IS_ASCII:
                fl.println("// name of the animation");
                fl.println(this.aniName);
                fl.println("// name of the AU profile");
                fl.println(this.profName);
                fl.println("// number of used AUs");
                fl.println(this.getNofUsedAUs());
                fl.println(
                           "// ID of used AU and number of CPs, " +
                           "followed by time-value list for each used AU");

                for (j = 0; j < this.nofActuns; j++) {

                        if (this.getUseAU(j) && (this.actun[j].nofPoints > 0)) {
                            fl.println("" + this.actun[j].getId() +
                                               "     " +
                                               this.actun[j].nofPoints);
                            fl.println(this.actun[j].CPstoString(digitnum));
                        }

                }

                fl.flush();
                break;

        // The header count, the ID list and every frame line come from getNofUsedAUs, getUsedAUs
        // and toStringAtTime, which share one filter, so each frame has as many columns as there
        // are IDs.
        case AS_IS_MOVIE:
                fl.println("// name of the animation");
                fl.println(this.aniName);
                fl.println("// name of the profile");
                fl.println(this.profName);
                fl.println("// nof used AUs");
                fl.println(this.getNofUsedAUs());
                fl.println("// ID of used AUs");
                fl.println(this.getUsedAUs());
                fl.println("//sampling frequency in ms ");
                fl.println(freq);
                fl.println("// nof frames ");
                fl.println(nfrm);

                for (i = st; i <= end; i = i + freq) {
                    fl.println(i);
                    fl.println(this.toStringAtTime(i, digitnum));
                }

        break;

        // Here SELECTED_TEST needs units that are used, focussed, non-empty and selected, and
        // writes nothing when no unit qualifies; LAST_SELECTED below depends on focus alone.
        case SELECTED_TEST:

                        if (this.getNofFocussedAndSelectedAUs(edit) > 0) {
                                fl.println("// name of the animation");
                                fl.println(this.aniName);
                                fl.println("// name of the profile");
                                fl.println(this.profName);
                                fl.println("// nof used and focussed AUs ");
                                fl.println(this.getNofFocussedAndSelectedAUs(edit));
                                fl.println("// ID of used AUs");
                                fl.println(this.getFocussedAndSelectedAUs(edit));
                                fl.println("//sampling frequency in ms ");
                                fl.println(freq);
                                fl.println("// nof frames ");
                                fl.println(nfrm);

                                for (i = st; i <= end; i = i + freq) {
                                    fl.println(i);
                                    fl.println(this.selectionToStringAtTime(edit,
                                                                i, digitnum));
                                }

                        }

                        break;

        case LAST_SELECTED:

                        if (this.getNofFocussedAUs(edit) > 0) {
                                fl.println("// name of the animation");
                                fl.println(this.aniName);
                                fl.println("// name of the profile");
                                fl.println(this.profName);
                                fl.println("// nof used and focussed AUs ");
                                fl.println(this.getNofFocussedAUs(edit));
                                fl.println("// ID of used AUs");
                                fl.println(this.getFocussedAUs(edit));
                                fl.println("//sampling frequency in ms ");
                                fl.println(freq);
                                fl.println("// nof frames ");
                                fl.println(nfrm);

                                for (i = st; i <= end; i = i + freq) {
                                    fl.println(i);
                                    fl.println(this.focusToStringAtTime(edit,
                                                                i, digitnum));
                                }

                        }
                        break;

        } // end switch

    }

// ------------------------------------------------------------

    // Reads in the parameters into the Animation from a BufferedReader
    // initialised with a file.

    public boolean readAnimPars(AnimEdit edit, BufferedReader buf,
                                int plns,
                                Profile pr) {
        // Parses the text layout from buf, which stays owned by the caller because it is never
        // closed here. Only AS_IS_ASCII is handled; AS_OBJECT and every other code return false
        // without reading. Returns true only when as many units as the final nofUsedAUs have been
        // read together with their control points.
        boolean isok = false;
        // counter of lines already processed
        int déjàreadlines = 0;
        // the first index without data read in
        int procauind = 0;
        int retind = -1;
        String line = "";
        String commtoks = "//";

        switch (plns) {
        case AS_OBJECT:
                return false;

        case AS_IS_ASCII:
                // Clears all units and use flags first, so that only units named in the file end
                // up used.
                this.init();

                try {

                    // Header phase: the first three non-comment lines go to processline with
                    // indices 0, 1 and 2, meaning name, profile check and used-unit count. A
                    // result below -1 stops reading, and an early end of input leaves
                    // déjàreadlines below 3, which skips the unit phase.
                    while (déjàreadlines < 3) {

                        if ((line = buf.readLine()) == null) {
                            isok = false;
                            edit.showError(
                                    "*Animation.readAnimPars: * EOF reached too early, after " +
                                    déjàreadlines + " lines.");
                            break;
                        }

                        // Only lines that begin exactly with // count as comments; indented ones
                        // are parsed as data.
                        if (line.startsWith(commtoks)) {
                            continue;
                        }

                        retind = processline(edit, line, déjàreadlines, pr);

                        if (edit.LEVEL > 2) {
                            System.out.println(
                                    "**PROCESSEDLINES=" + déjàreadlines +
                                    "**retind  =" + retind);
                        }

                        if (retind >= -1) {

                            if (edit.LEVEL > 2) {
                                System.out.println(
                                        "*Animation.readAnimPars: " +
                                         "* Processline returned true");
                            }

                            déjàreadlines = déjàreadlines + 1;
                            continue;
                        } else {

                            if (edit.LEVEL > 2) {
                                System.out.println(
                                        "*Animation.readAnimPars: " +
                                        "* Processline returned false");
                            }

                            break;
                        }

                    }

                    if (déjàreadlines >= 3) {

                            // Unit phase: each line gets index 100 + procauind. The bound
                            // nofUsedAUs can shrink during the loop because processline decrements
                            // it for every ID the profile lacks; for example, a count of 4 with
                            // one unknown ID finishes after 3 units.
                            while (procauind < nofUsedAUs) {

                                if (edit.LEVEL > 2) {
                                    System.out.println("*Animation.readAnimPars: " +
                                            "procauind=" +
                                            procauind);
                                }

                                if ((line = buf.readLine()) == null) {
                                    edit.showError("*Animation.readAnimPars: * EOF reached too early");
                                    break;
                                }

                                if (line.startsWith(commtoks)) continue;

                                retind = processline(edit,
                                                     line, 100 + procauind,
                                                     pr);

                                if (trace > 1) {
                                    System.out.println(
                                            "**PROCESSEDLINES=" + déjàreadlines +
                                            "**retind  =" + retind);
                                }

                                // Results below -1 are fatal. A result of -1 marks an unknown ID
                                // whose CP line is consumed unread, and a non-negative result is
                                // the index of the unit whose nofPoints processline has just set.
                                if (retind < -1) {

                                    if (trace > 0) {
                                        System.out.println("*Animation.readAnimPars: " +
                                                "* Processline returned false");
                                    }

                                    break;
                                } else if (retind == -1) {
                                    buf.readLine(); // skip the CP line of the unknown AU
                                    continue;
                                } else if (actun[retind].nofPoints <= 0) {
                                    continue;
                                } else {

                                    if (trace > 1) {
                                        System.out.println("*Animation.readAnimPars:" +
                                                "this.actun[retind].nofPoints=" +
                                                actun[retind].nofPoints);
                                    }

                                    // All of the unit's points must be on the next non-comment
                                    // line; a parse failure ends the read with false.
                                    if (readInCPs(edit, buf, retind)) {
                                        procauind++;
                                    } else {
                                        break;
                                    }

                                }

                            }

                            // Success needs exactly nofUsedAUs units read; an early end of input
                            // leaves procauind short.
                            if (procauind == nofUsedAUs) {
                                isok = true;
                            }

                    } // end lines>3

                } catch (FileNotFoundException e) {
                    edit.showError("*Animation.readAnimPars: * The given file does not exist." +
                                                e.getMessage());
                    return isok;
                } catch (IOException ie) {

                    edit.showError("*Animation.readAnimPars: * Other IOException " + ie.getMessage());
                } catch (Throwable t) {
                    // Any other error, unchecked ones included, is reported and leaves the result
                    // false.
                    edit.showError("*Animation.readAnimPars: * Error while reading animation " + t.toString());
                }
        } // end switch

        return isok;
    }

    /**
     * Reads with plns 0, which is AS_OBJECT, the serialized format.
     */
    public boolean readAnimPars(AnimEdit edit,
                                String filename,
                                Profile pr) {
        return readAnimPars(edit, filename, 0, pr);
    }

    // Reads in Animation parameters from the file.
    // profile name must match for object files

    public boolean readAnimPars(AnimEdit edit,
                                String filename,
                                int plns,
                                Profile pr) {

        // Opens and closes its own streams. AS_OBJECT deserializes a whole Animation and copies it
        // into this one, and AS_IS_ASCII repeats the text parsing of the BufferedReader overload
        // on a FileReader. Any other code returns false.
        boolean isok = false;
        // counter of lines already processed
        int déjàreadlines = 0;
        // the first index without data read in
        int procauind = 0;
        int retind = -1;
        String line = "";
        String commtoks = "//";

        FileInputStream fref = null;
        ObjectInputStream objref = null;
        InputStreamReader isr = null;
        BufferedReader buf = null;
        String pname;
        int lns;

        switch (plns) {
        case AS_OBJECT:

            try {

                fref = new FileInputStream(filename);
                // resolveClass is overridden so that each class descriptor read from the stream
                // must pass isAnimationClass before its class is loaded; otherwise an
                // InvalidClassException is thrown and reported through the IOException handler
                // below.
                objref = new ObjectInputStream(fref) {
                    protected Class<?> resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {
                        if (!isAnimationClass(desc.getName())) {
                            throw new InvalidClassException(desc.getName(),
                                    "class not allowed in animation file");
                        }
                        return super.resolveClass(desc);
                    }
                };

                // The cast throws ClassCastException when the stream holds another accepted type;
                // that exception is not caught here, and the return in the finally block discards
                // it, so the method returns false.
                Animation newani = (Animation)objref.readObject();

                pname = newani.profName;
                lns = newani.nofActuns;

                // The file's profile name must equal the current one, and the file may not hold
                // more units than the profile has AUs, because setPars copies into the existing
                // actun slots.
                if (pname.equals(pr.profileName) && (lns <= pr.nofPAUs)) {
                    this.setPars(newani);
                    this.toString();
                    isok = true;
                } else {
                    edit.showError("*Animation.readAnimPars: * The animation in file " +
                    filename +
                    " does not use the current profile - animation has not been loaded.");
                }

            } catch (FileNotFoundException e) {
                edit.showError("*Animation.readAnimPars: * The given animation file " +
                filename +
                " does not exists - animation has not been loaded.");
            } catch (ClassNotFoundException ie) {
                edit.showError("*Animation.readAnimPars: * In file " +
                filename +
                " no proper animation class was found - animation has not been loaded.");
            } catch (OptionalDataException ode) {
                edit.showError("*Animation.readAnimPars: * In file " +
                filename +
                " no proper object data was found - animation has not been loaded.");
            } catch (InterruptedIOException ie1) {
                edit.showError("*Animation.readAnimPars: * Reading from file " + filename +
                " was interrupted - animation has not been loaded properly. " +
                ie1.toString());
            } catch (StreamCorruptedException ie3) {
                edit.showError("*Animation.readAnimPars: * Reading from file "  +
                " was interrupted due to StreamCorruptedException - animation has not been loaded properly.");
            } catch (IOException ie2) {
                edit.showError("*Animation.readAnimPars: * Reading from file " +
                " was interrupted due to IOException - animation has not been loaded properly." +
                ie2.toString());
            } finally {

                // the object format never continues into the ASCII reader
                try {

                    if (objref != null) objref.close();

                    if (fref != null) fref.close();

                } catch (IOException e1) {
                    edit.showError(e1.getMessage());
                }

                return isok;
            }

        case AS_IS_ASCII:
            // As in the BufferedReader overload, units and use flags are cleared before parsing.
            this.init();

            try {

                isr= new FileReader(filename);
                buf= new BufferedReader(isr);

                // Header phase identical to the BufferedReader overload: indices 0 to 2, stopping
                // on any result below -1.
                while (déjàreadlines < 3) {

                    if ((line = buf.readLine()) == null) {
                        isok = false;
                        edit.showError("*Animation.readAnimPars: * EOF reached too early");
                        break;
                    }

                    if (line.startsWith(commtoks)) {
                        continue;
                    }

                    retind = processline(edit, line, déjàreadlines, pr);

                    if (edit.LEVEL > 2) {
                        System.out.println(
                                "**PROCESSEDLINES=" + déjàreadlines +
                                "**retind  =" + retind);
                    }

                    if (retind >= -1) {
                        déjàreadlines = déjàreadlines + 1;
                        continue;
                    } else {

                        if (edit.LEVEL > 0) {
                            System.out.println("*Animation.readAnimPars: * Processline returned false");
                        }

                        break;
                    }

                }

                if (déjàreadlines >= 3) {

                        // Unit phase mirroring the other overload: unknown IDs shrink nofUsedAUs
                        // and have their CP line skipped, and only units whose points are read
                        // raise procauind.
                        while (procauind < this.nofUsedAUs) {

                            if (trace > 1) {
                                System.out.println(
                                        "*Animation.readAnimPars: procauind=" +
                                        procauind + " nofAUs  =" +
                                        nofUsedAUs);
                            }

                            line = buf.readLine();

                            if (trace > 1) {
                                System.out.println(
                                        "*Animation.readAnimPars: linestring=" +
                                        line);
                            }

                            if (line == null) {
                                edit.showError("*Animation.readAnimPars: * EOF reached too early");
                                break;
                            }

                            if (line.startsWith(commtoks)) continue;

                            retind = processline(edit,
                                                 line, 100 + procauind,
                                                 pr);

                            if (retind < -1) {

                                if (trace > 1) {
                                    System.out.println("*Animation.readAnimPars: * Processline returned false");
                                }

                                break;
                            } else if (retind == -1) {
                                buf.readLine(); // skip the CP line of the unknown AU

                                if (trace > 1) {
                                    System.out.println(
                                            "*Animation.readAnimPars skipped line and processedauind=" +
                                            procauind);
                                }

                                continue;
                            } else if (actun[retind].nofPoints <= 0) {
                                continue;
                            } else {

                                if (trace > 1) {
                                    System.out.println(
                                            "*Animation.readAnimPars:" +
                                            "this.actun[retind].nofPoints=" +
                                            this.actun[retind].nofPoints);
                                }

                                if (readInCPs(edit, buf, retind)) {
                                    procauind++;
                                } else {
                                    break;
                                }

                            }

                        }

                        if (procauind == this.nofUsedAUs) {
                            isok = true;
                            System.out.println(
                                    "auind == this.nofActuns");
                        } else {
                            System.out.println(
                                    "Animation.readAnimPars returns with " +
                                     isok + "  processedauind=" +
                                    procauind + " this.nofUsedAUs=" +
                                    nofUsedAUs);
                        }

                } // end lines>3

            } catch (FileNotFoundException e) {
                edit.showError("*Animation.readAnimPars: * The given file does not exist." +
                e.getMessage());

            } catch (IOException ie) {
                edit.showError("*Animation.readAnimPars: * Other IOException " + ie.getMessage());

            } catch (Throwable t) {
                edit.showError("*Animation.readAnimPars: * Error while reading file " + filename + " " + t.toString());
            }

            // Closing buf also closes the isr it wraps; both closes are attempted whether or not
            // parsing succeeded.
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e1) {
                    System.out.println(e1.getMessage());
                    edit.showError(e1.getMessage());
                }
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e1) {
                    System.out.println(e1.getMessage());
                    edit.showError(e1.getMessage());
                }
            }
        }

        return isok;
    }

    // accepts classes of the animation's own package, java.* classes
    // and arrays of these or of primitives

    private static boolean isAnimationClass(String name) {
        // Array descriptors start with one '[' per dimension, and after them 'L' marks an object
        // element type while any other letter marks a primitive. For example,
        // "[[Ljava.lang.String;" has dims 2, and the substring strips the 'L' and the trailing ';'
        // to give "java.lang.String", while "[I" is accepted at once.
        int dims = 0;
        while (name.startsWith("[", dims)) dims++;
        if (dims > 0) {
            if (name.charAt(dims) != 'L') return true;
            name = name.substring(dims + 1, name.length() - 1);
        }
        // Animation is declared without a package, so packageOf returns an empty string for it,
        // and any class name without a dot passes this test alongside java.* names.
        return name.startsWith("java.") ||
               packageOf(name).equals(packageOf(Animation.class.getName()));
    }

    /**
     * Returns everything before the last dot, or an empty string for a name without one; for
     * example, "java.util.Vector" gives "java.util".
     */
    private static String packageOf(String name) {
        int dot = name.lastIndexOf('.');
        return (dot < 0) ? "" : name.substring(0, dot);
    }

    // readin CPs called after initial line processing
    // reads in the control point float/time list from the file.
    // returns true if the processing has been correctly performed

    public boolean readInCPs(AnimEdit edit, BufferedReader buf, int auind) {

        // Reads only the next non-comment line and hands it to processCPs, so all of a unit's
        // points must be on one line; end of input or an IOException gives false.
        boolean isok = false;

        String line = "";
        String commtoks = "//";

        try {

            while (true) {

                line = buf.readLine();

                if (line == null) {
                    edit.showError(
                           "*Animation.readInCps: * EOF reached too early");
                    break;
                }

                if (line.startsWith(commtoks)) continue;

                isok = processCPs(edit, line, auind);

                break;

            }

        } catch (IOException ie) {
            edit.showError(
                  "*Animation.readInCps: * Other IOException " + ie.getMessage());
        }
        return isok;
    }

    /**
     * Reads nofPoints time/value pairs from line into the unit at auind. A negative time from
     * readInInt aborts with false, and values outside the unit's min..max range are clamped; for
     * example, 1.3 with a range of 0..1 becomes 1.0. Each time goes through AnimEdit.adjustTime
     * before it is stored or compared. The method returns true once the loop ends, even if tokens
     * remain on the line.
     */
    public boolean processCPs(AnimEdit edit, String line, int auind) {

        int i, ti;
        float val;
        StringTokenizer stok;
        String strfun = "*Animation.processCPs: * ";

        stok = new StringTokenizer(line);
        i = 0;

        // The bound is read anew on each pass because duplicate times below lower nofPoints.
        while (i < this.actun[auind].nofPoints) {

            if ((ti = edit.readInInt(stok, strfun,
                            "*Error while reading time of control point " +
                                     "for used AU ID ")) < 0) {
                edit.showError(strfun +
                               "*Error while reading time of control point " +
                               "for used AU ID " +
                               this.actun[auind].getId() +
                               " at CP number: " + i);
                return false;
            }

            val = edit.readInFloat(stok, strfun,
                                   "Error while reading value of control point " +
                                   "AU ID=" + this.actun[auind].getId() +
                                   " CP ind=" + i +
                                   " value will be set to neutral!!");

            if ((val < this.actun[auind].getMinValue()) ||
                (val > this.actun[auind].getMaxValue())) {
                System.out.println(
                              strfun +
                               " value read=" +
                               val + " out of range for " +
                               "AU ind=" + auind + "ID=" +
                               this.actun[auind].getId() +
                               " at CP number: " + i);
                // setting value to the border:
                val = Math.max(this.actun[auind].getMinValue(),
                            Math.min(this.actun[auind].getMaxValue(), val));
            }

            // adjust time with the application's time adjustment
            ti = AnimEdit.adjustTime(ti);

            // a point with the same time as the previous one is dropped
            // and the number of points is decreased

            if ((i > 0) &&
                (ti -
                  this.actun[auind].controlPoints[i - 1].getTime() == 0)) {
                // i is not advanced, so the next pair fills the same slot. For example, a declared
                // count of 4 with times 0, 40, 40, 80 stores 0, 40, 80 and leaves nofPoints at 3.
                // Only the immediately preceding point is compared.
                this.actun[auind].nofPoints--;
            } else {
                this.actun[auind].writeCP(i, ti, val);
                i++;
            }

        } //while

        return true;

    }

    /**
     * Interprets one line according to its role plns: 0 is the animation name, 1 the profile name,
     * 2 the used-unit count, and 100 to 1098 the header of the unit at position plns - 100. It
     * returns -2 for a fatal error and -1 for a unit line to skip, whose CP line the caller must
     * then skip. Otherwise it returns 1 or 2 for the first two roles, 100 after the count, and the
     * unit's index for unit lines.
     */
    public int processline(AnimEdit edit, String line,
                           int plns, Profile pr) {

        StringTokenizer stok;
        int retint, ind, ind2;
        int retcpnum, retind;
        // RETURN VALUES SETTING
        retind = -2;
        // cp settings
        retcpnum = -1;
        ind = -1;
        ind2 = -1;

        String str1 = null;
        String strfun = "*Animation.processline: * ";

        if (trace > 1) {
            System.out.println(
                    "*Animation.processline has been called with plns=" +
                   plns + " string=" +
                   line);
        }


        stok = new StringTokenizer(line);

        switch (plns) {

        case 0: // animation name read

               if (trace>1) System.out.println("*Animation.processline: CASE 0");
               try {

               // Only the first whitespace token is kept, so a name such as "Animation with 5 AUs"
               // becomes "Animation".
               str1 = (String)stok.nextElement();
               retind = 1;

               } catch (NoSuchElementException e) { // str1=null
                  edit.showError("*Animation.processline: * No animation name (type string) " +
                                   "is found in input file.");
                    retind = -2;
                    if (trace>1)System.out.println(
                             "*Animation.processline returns -2");
                   return retind;
               }

               this.aniName = str1;

               break;

        case 1: // profile name is compared with the current one

               if (trace>1) System.out.println("*Animation.processline: CASE 1");
               try {

                str1 = (String)stok.nextElement();

               } catch (NoSuchElementException e) { // str1=null
                    if (trace > 0) {
                        System.out.println("*Animation.processline: * No profile name (type string) " +
                                           "is found in input file.");
                    }

                    edit.showError("*Animation.processline: * No profile name (type string) " +
                                     "is found in input file.");
                    return -2;
               }

               // A file with a different profile is loaded only when the user agrees:
               // edit.questionDial.ret is read right after showQuestion returns, and units are
               // then matched through pr.auIndex by ID.
               if (!this.profName.equals(str1)) {
                   if (trace > 0) {
                        System.out.println("*Animation.processline:" +
                                "this.profName=" + this.profName + " string1=" +
                                str1 + "**");
                   }

                edit.showQuestion("*Animation.processline: * The current profile *"+
                                  this.profName + "* differs from the profile"+
                                  " given in the animation file." +
                                   str1 +
                                  "*  AU channels will be matched " +
                                  "by ID. Do you want to read in the animation?");

            if (edit.questionDial.ret) {
                        retind = 2;
                    } else {
                        retind = -2;
                    }

               } else {

                       retind = 2; // it is ok.

               }

               break;

        case 2:

               if (trace>0) System.out.println("*Animation.processline: CASE 2");
               // ONLY the used nof is read
               retint = edit.readInInt(stok, strfun, " nofUsedAUs.");
            if (retint < 0) {
                        return -2;
                    }

               // The count replaces nofUsedAUs and bounds the readers' unit phase; a negative
               // count is fatal.
               this.nofUsedAUs = retint;
               retind = 100;
               break;

        default:
                 if (trace > 0) {
                     System.out.println("*Animation.processline: CASE default");
                 }

               // Indices 100 to 1098 are unit lines; any other plns, including 3 to 99, gives -2.
               if ((plns > 99) && (plns < 1099)) { // eq 100-1098

                   // Lines beyond the declared count are reported as skippable rather than fatal.
                   if (plns >= 100 + this.nofUsedAUs) { // encountered more lines
                            retind = -1;
                            break;
                    }

                    // AU id is read:
                    str1 = " No such action unit ID is used by the current profile" +
                                   " - animation data for it is skipped. ";
                    ind2 = edit.readInInt(stok, strfun, str1);
                    // pr.auIndex maps the file's AU ID to a profile index, and that index is then
                    // used on this.actun, so the units here must be in the same order as pr's AUs.
                    ind = pr.auIndex(ind2);

                    if (trace > 1) {
                            System.out.println("*Animation.processline is called for ind=" +
                                               ind);
                    }

                    if (ind < 0) {
                        edit.showError(strfun + str1 + ind2);
                            // The unknown unit no longer counts toward nofUsedAUs, which lets the
                            // reader finish with fewer units.
                            this.nofUsedAUs--;
                            retind = -1;
                            break;
                        }

                        // --------------------------------------------------------------------
                      // ok already existing au ID  given in profile is read in

                    else {

                    this.setUseAU(ind, true);

                    if (trace > 1) {
                        System.out.println(
                                "*Animation.processline: channel ID=" + ind2 +
                                " read into " +
                                this.actun[ind].prof.toString());
                    }

            }

            // number of cps for this au is read
                    str1="Error in number of control points.";
                retcpnum=edit.readInInt(stok, strfun,str1);
                    // Counts of zero or less are fatal; a positive count becomes the unit's
                    // nofPoints, which processCPs then fills.
                    if (retcpnum <= 0) {
                        edit.showError(strfun+str1+retcpnum);
                    retind = -2;
                      break;
                }

                    this.actun[ind].nofPoints = retcpnum;

                    if (trace > 2) {
                        System.out.println(
                                "*Animation.processline: * CASE DEFAUL OK this.actun[ind].nofPoints=" +
                                                   this.actun[ind].nofPoints);
                        }

                    retind = ind;

                } else { // plns line index is incorrect
                        if (trace > 0) {
                        System.out.println("*Animation.processline: returns -2");
                    }

                    retind = -2;
                break;
                } // end potentialy correct linind

                break;

        } // end switch

        return retind;

    } // end processline

    /**
     * Matches units by AU name.
     */
    public Animation reanimate(Profile newprof) {
        return reanimate(newprof, false);
    }

    // tries to handle the cases when anims are read into new profile
    // or one of anims are deleted in old profile files..
    // returns animation animated in new prof; channels without a match stay empty.

    public Animation reanimate(Profile newprof, boolean usebyId) {
        // Starts from a fresh animation of newprof in which every unit is used, and replaces each
        // matched slot with a copy of the source unit converted by ActionUnit.reanimate to the
        // target AU. Source units without points are skipped, and when two source units match the
        // same target, the later one in actun order overwrites the earlier.
        Animation newani = new Animation(newprof);

        // case reanimating an empty animation:
        if (this.nofUsedAUs == 0) {
            // An animation whose cached nofUsedAUs is 0 gets the fresh one back without its units
            // being inspected, even if they hold points.
            return newani;
        }

        for (int j = 0; j < this.nofActuns; j++) {
            if (this.actun[j].nofPoints > 0) {
                Vector indices = this.findMatchingAUInd(j, newprof, usebyId);
                if (indices.size() > 0) {
                    System.out.println("Matching indices byID=" + usebyId +
                            " for j=" + j + "number=  " + indices.size());
                    AUProfile curaup = this.actun[j].prof;
                    // Matching by name can yield several target indices, and each receives its own
                    // converted copy.
                    for (int k = 0; k < indices.size(); k++) {
                        System.out.println("k=" + k + " size=" + indices.size());
                        int newind = ((Integer)indices.elementAt(k)).intValue();
                        newani.actun[newind] =
                        this.actun[j].reanimate(newprof.aups[newind],
                                                4);
                    }
                }
            }

        } // end for all actuns

        return newani;
    }

    /**
     * Matches by name.
     */
    public Vector findMatchingAUInd(int initialProfInd,
                                    Profile newprof) {
        return this.findMatchingAUInd(initialProfInd, newprof, false);
    }

    // returns vector of indices of matching AUs in newprof
    // returns vector of size 0 if no matching AU found

    public Vector findMatchingAUInd(int curActInd, Profile newprof,
                                    boolean usebyId) {
        // By ID the search stops at the first profile AU with the same auid, giving at most one
        // index; by name every AU with an equal name is collected. Indices are boxed Integers in
        // ascending order, and an empty Vector means no match.
        Vector indices = new Vector();
        for (int j = 0; j < newprof.nofPAUs; j++) {
            if (usebyId) {
                if (this.actun[curActInd].prof.auid == newprof.aups[j].auid) {
                    indices.addElement(new Integer(j));
                    break;
                }
            } else { // by name
                if (this.actun[curActInd].prof.name.equals(newprof.aups[j].name)) {
                    indices.addElement(new Integer(j));
                }
            }
        }
        if (indices.size() == 0) {
            System.out.println(" No matching channel was found in newprof " +
                               newprof.profileName + "for ind=" + curActInd);
        } else {
            System.out.println("Matching indices found: " +
                               indices.toString());
        }
        return indices;
    }
}
