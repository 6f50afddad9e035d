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

/** class Animationclass defines actun as array of action units, and consists of
* functions for reading and writing animation data to input and output streams
*
*/

class Animation implements Serializable{

    //---------------------------------
    // VARIABLE DECLARATIONS
    //---------------------------------
    public String aniName; /** name of the animation */
    public String profName; /** name of the AU profile used */
    public int nofActuns; /** number of action units in the profile */
    public int nofUsedAUs; /** number of actually used action units */
    public ActionUnit[] actun; /** array of action units */

    public int AT_DISCR=0; /** discriminator between different variables with same constant values */
    public static final int AS_OBJECT = 0; /** constant for Java-object save/load mode*/
    public static final int AS_IS_ASCII = 1; /** constant for ASCII mode */
    public static final int AS_IS_MOVIE = 2; /** constant for MOVIE (mode)*/
    public static final int SELECTED_TEST = 3; /** constant for selected standard data type id */
    public static final int LAST_SELECTED = 4; /** constant for last selected standard data type id */



    /** debug mode - the higher the value the more messages are printed for debugging */
    public int trace;


    //---------------------------------
    // METHOD DECLARATIONS AND DEFINITIONS
    //---------------------------------

    //** Constructor - defines a new animation
    Animation(Profile prof, boolean tobeused){
        profName = prof.profileName;
        aniName = "Animation with profile "+profName;
        if(tobeused)nofUsedAUs=prof.nofPAUs;
        else nofUsedAUs=0;
        nofActuns=prof.nofPAUs;
        actun = new ActionUnit[nofActuns];
        for(int i=0; i<nofActuns; i++) {
            actun[i] = new ActionUnit(prof.aups[i]);
            this.setUseAU(i, tobeused);
        }
    }

    Animation(Profile prof){
        profName = prof.profileName;
        aniName = "Animation with profile "+profName;
        nofUsedAUs=prof.nofPAUs;
        nofActuns=prof.nofPAUs;
        actun = new ActionUnit[nofActuns];
        for(int i=0; i<nofActuns; i++) {
            actun[i] = new ActionUnit(prof.aups[i]);
            this.setUseAU(i, true);
        }
    }


    //--------------------------------------------------------------------
    //init() : Initializes an animation with zero points
    // INPUT: none
    // OUTPUT: none
    //CALLS: ActionUnit.init(), setUseAU()
    /*REMARKS: An  animation can consist of less AUs than the profile that
    *it refers
    */
    public void init() {
        for(int j=0; j<nofActuns; j++) {
            actun[j].init();
            this.setUseAU(j, false);
        }
    }

    //--------------------------------------------------------------------
    //setPars(): Copies another animation into this one
    // INPUT: Animation object
    // OUTPUT: true in case of success, else false
    //CALLS: ActionUnit.setPars()
    public boolean setPars(Animation fromani) {
        aniName = fromani.aniName;
        profName = fromani.profName;
        nofActuns = fromani.nofActuns;
        nofUsedAUs= fromani.nofUsedAUs;
        for(int i=0; i<nofActuns; i++) {
            if(!actun[i].setPars(fromani.actun[i])) return false;
        }
        return true;
    }

    //canBeMoved(int): Checks whether all selected CPs can be moved
    //along the time axis
    // INPUT: distance passed on to the action units
    // OUTPUT: true in case all CPs can be moved, else false
    //CALLS: ActionUnit.canBeMoved()
    public boolean canBeMoved(int mindist) {
        boolean canBeMoved = true;
        for(int i=0; i<nofActuns && canBeMoved; i++) {
            if(actun[i].selFirst >=0) canBeMoved=actun[i].canBeMoved(mindist);
        }
        return canBeMoved;
    }

    //--------------------------------------------------------------------
    //moveSelection(int): Moves all selected CPs of the animation for a
    //given distance
    // INPUT: distance on time axis where the CPs should be moved
    // OUTPUT: none
    //CALLS: ActionUnit.moveSelection()
    public void moveSelection(int distance) {
        //loop over all AUs
        for(int j=0; j<nofActuns; j++) {
            if(trace>1) System.out.println("Animation.moveSelection TRYING TO MOVE j="+j+"selFirst="+actun[j].selFirst);

            if(actun[j].selFirst >=0) actun[j].moveSelection(distance);
        }
    }

    //--------------------------------------------------------------------
    //copysel(Animation): Looks for the minimal time value among copied CPs
    //and sets it as time shift. Copies the selections of the AUs and shifts
    //them by that time
    //INPUT: Animation to be copied
    //OUTPUT: none
    //CALLS: ActionUnit.copysel(), ActionUnit.timeShift()
    public void copysel(Animation fromani) {
        //look for the minimal time value among copied points and set it as
        //time shift
        int shifttime=Integer.MAX_VALUE;
        if(trace>2)System.out.println("COPYSEL: Animation to be copied from: "+fromani.toString());
        for(int j=0; j<fromani.nofActuns; j++) {
            if(fromani.actun[j].selFirst >=0) {
                if(trace>1)System.out.println("j="+j+"fromani.actun[j].selFirst= "+fromani.actun[j].selFirst);
                if(fromani.actun[j].controlPoints[fromani.actun[j].selFirst].t().value <shifttime)
                    shifttime=fromani.actun[j].controlPoints[fromani.actun[j].selFirst].t().value;
            }
        }

        if(trace>2)System.out.println("shifttime="+shifttime);
        //copy the selected CPs of each AU and shift them
        for(int j=0; j<fromani.nofActuns; j++) {
            if(fromani.actun[j].selFirst >=0) {
                if(trace>1)System.out.println("!!!Animation. copysel: fromani "+j+"-th actun to be copied "+fromani.actun[j].toString());
                this.actun[j].copysel(fromani.actun[j]);
                this.actun[j].use=true;
                this.actun[j].timeShift(-shifttime);
            }
        }
    }

    //---------------------------------------------------------------------
    //nofSelected(): Counts the number of AUs with a selection
    //INPUT: none
    //OUTPUT: Number of AUs with selected CPs
    //CALLS: none
    public int nofSelected() {
        int cnt=0;
        for(int j=0; j<nofActuns; j++) {
            if(actun[j].selFirst >=0) cnt++;
        }
        return cnt;
    }

    //---------------------------------------------------------------------
    //toString(): Prints out a toString of the animation
    //INPUT: none
    //OUTPUT: Animation String
    //CALLS: ActionUnit.toString()
    //
    public String toString() {
        String buffer = "ANIMATION name="+aniName+"prof="+profName+"\n";
        for(int j=0; j<nofActuns; j++) {
            if(this.getUseAU(j))
                buffer = buffer+this.actun[j].toString()+"\n";
        }
        return buffer;
    }

    //---------------------------------------------------------------------
    //getStart(): Returns the start time of the animation considering the
    //non-empty channels (channels with no CPs are not counted)
    //INPUT: none
    //OUTPUT: the animation start
    //CALLS: none
    public int getStart() {
        int start = Integer.MAX_VALUE;
        if(nofActuns ==0) return 0;
        for(int j=0; j<nofActuns; j++) {
            if(actun[j].nofPoints>0 && (actun[j].controlPoints[0].t().value() <start))
                start = actun[j].controlPoints[0].t().value();
        }
        if(start ==Integer.MAX_VALUE)start=0;
        return start;
    }

    //getSelectionStart(): Returns the start time of the animation considering
    //the non-empty channels (channels with no CPs are not counted)
    //and only focussed and selected AUs are included
    /**
    *INPUT: edit - AnimEdit
    *OUTPUT: start time
    *CALLS: none
    */
    public int getSelectionStart(AnimEdit edit) {
        int start = Integer.MAX_VALUE;
        if(nofActuns ==0) return 0;
        for(int j=0; j<nofActuns; j++) {
            if((actun[j].nofPoints>0) &&(actun[j].selFirst >=0)&& edit.actLabel[j].focusi.getPushed() && (actun[j].controlPoints[actun[j].selFirst].t().value() <start))
                start = actun[j].controlPoints[actun[j].selFirst].t().value();
        }
        if(start ==Integer.MAX_VALUE)start=0;
        return start;
    }

    //getEnd(): Returns the end time of the animation considering the
    //non-empty channels (channels with no CPs are not counted)
    /**
    *INPUT: none
    *OUTPUT: end time
    *CALLS: none
    */
    public int getEnd() {
        int  end = Integer.MIN_VALUE;
        if(nofActuns ==0) return 0;
        for(int j=0; j<nofActuns; j++) {
            if( (actun[j].nofPoints>0) && (actun[j].controlPoints[actun[j].nofPoints-1].t().value() >end))
                end = actun[j].controlPoints[actun[j].nofPoints-1].t().value();
        }
        if(end ==Integer.MIN_VALUE)end=0;
        return end;
    }

    //getSelectionEnd(): Returns the end time of the animation
    //considering the non-empty, focussed AUs (channels with no CPs are not counted)
    //If the set of AUs includes two parts: one with selected,
    //and another one with no selected points, only the part with selected points
    //will be taken for considering the total time span.
    /**
    INPUT: edit - AnimEdit
    OUTPUT: end
    CALLS: none
    */
    public int getSelectionEnd(AnimEdit edit) {
        int  end = Integer.MIN_VALUE;
        if(nofActuns ==0) return 0;
        for(int j=0; j<nofActuns; j++) {
            if( (actun[j].nofPoints>0) && (actun[j].selFirst >=0) && edit.actLabel[j].focusi.getPushed() && (actun[j].controlPoints[actun[j].selLast].t().value()>end))
                end = actun[j].controlPoints[actun[j].selLast].t().value();
        }
        if(end ==Integer.MIN_VALUE)end=0;
        return end;
    }

    //getLength(): Calculates the length of the animation
    //INPUT: none
    //OUTPUT: length = end-start
    //CALLS: getEnd(), getStart()
    /* REMARK: considers only non-empty AU channels
    */
    public int getLength() {
        return getEnd()-getStart();
    }

    //setUseAU(): sets the use status for an AU
    /**
    *INPUT: index - action unit number and use - true/false.
    *OUTPUT: true if the index is valid, else false
    *CALLS: none
    */
    public boolean setUseAU(int index, boolean use) {
        if(index >=0 && index <nofActuns){
            actun[index].use=use;
            return true;
        }else {
            return false;
        }
    }

    //getUseAU(int): Checks whether an AU if used or not
    /**
     * INPUT: action unit number
     * OUTPUT: boolean true or false
     * CALLS: none
     */
    public boolean getUseAU(int index) {
        if(index >=0 && index <nofActuns){
            return actun[index].use;
        }else{
            return false;
        }
    }

    //toStringAtTimeShown(): Returns toString of animation values of all AUs
    // at time tm, passing the use status of each channel on to the AU
    //INPUT: tm - time of the requested values
    //OUTPUT: buffer - String with the animation values at time tm
    //CALLS: ActionUnit.atTime()
    public String toStringAtTimeShown(int tm, int AT_DISCR) {


        String buffer="";
        for(int j=0; j< this.nofActuns; j++)
                buffer = buffer+this.actun[j].atTime(tm,AT_DISCR, this.getUseAU(j))+"  ";
        return buffer;
    }

    //toStringAtTime(): Returns toString of animation values of all used, non-empty AUs
//at time tm (the output depends also on AT_DISCR variable, which defintes different type of data)
    /**
    * INPUT: tm - time of the requested values
    *OUTPUT: buffer with animation values
    *CALLS: ActionUnit.atTime()
    */
    public String toStringAtTime(int tm, int AT_DISCR) {

        String buffer="";
        for(int j=0; j<nofActuns; j++) {
            if(this.getUseAU(j) && this.actun[j].nofPoints>0)
                buffer = buffer+this.actun[j].atTime(tm,AT_DISCR)+"  ";
        }

        return buffer;
    }

    //toStringAtTimeAll(): Returns toString of animation values of all AUs
    //at time tm, without checking on which nonempty channel is visible
    //INPUT: tm - time of the requested values
    //OUTPUT: buffer with animation values
    //CALLS: ActionUnit.atTime()
    public String toStringAtTimeAll(int tm,int AT_DISCR) {

        String buffer="";
        for(int j=0; j<nofActuns; j++)
            buffer = buffer+this.actun[j].atTime(tm,AT_DISCR)+"  ";
        return buffer;
    }

    //selectionToStringAtTime(): Returns toString of animation values of all
    //selected AUs at time tm (includes only used, selected, nonempty, focussed
    //AUs)
    //INPUT: tm - time of the requested values, edit - AnimEdit
    //OUTPUT: buffer with animation values
    //CALLS: ActionUnit.atTime()
    public String selectionToStringAtTime(AnimEdit edit, int tm, int discr) {
        String buffer="";
        for(int j=0; j<nofActuns; j++)
            if(this.getUseAU(j) &&this.actun[j].nofPoints>0 && this.actun[j].selFirst >=0 && edit.actLabel[j].focusi.getPushed())
                buffer = buffer+this.actun[j].atTime(tm,discr)+"  ";
        return buffer;
    }

    //selectionToStringAtTimeAll(): Returns toString of animation values of all
    //AUs. Only selected, nonempty, focussed AUs - included interpolation value, others
    //only their neutral values.
    //INPUT: tm - time of the requested values, edit - AnimEdit
    //OUTPUT: buffer with animation values
    //CALLS: ActionUnit.atTime()
    public String selectionToStringAtTimeAll(AnimEdit edit, int tm, int discr) {
        String buffer="";
        for(int j=0; j<nofActuns; j++) {
            if( this.getUseAU(j) && this.actun[j].nofPoints>0 && this.actun[j].selFirst >=0 && edit.actLabel[j].focusi.getPushed()) {
                 buffer = buffer+this.actun[j].atTime(tm, discr)+"  ";
            }
            else
                buffer = buffer+this.actun[j].neuval+" ";
        }
        return buffer;
    }

    //focusToStringAtTime(): Returns toString of animation values of
    //focussed AUs at time tm
    //INPUT: tm - time of the requested values, edit - AnimEdit
    //OUTPUT: buffer with animation values
    //CALLS: ActionUnit.atTime()
    public String focusToStringAtTime(AnimEdit edit, int tm,int discr) {
        String buffer="";
        for(int j=0; j<this.nofActuns; j++)
            if(edit.actLabel[j].focusi.getPushed() )
                buffer = buffer+this.actun[j].atTime(tm,discr)+"  ";
        return buffer;
    }


    //toStringAtTime(): Returns toString of animation values of all used AUs
    //at time tm with the discriminator AS_IS_MOVIE
    public String toStringAtTime(int tm) {
        return toStringAtTime(tm, Animation.AS_IS_MOVIE);
    }

    //getUsedAUs(): Returns the IDs of all actually used AUs
    //INPUT: none
    //OUTPUT: IDs of all used AUs
    //CALLS: none
    public String getUsedAUs() {
        String buffer="";
        for(int j=0; j<nofActuns; j++) {
            if(this.getUseAU(j) && this.actun[j].nofPoints>0)
                buffer = buffer+this.actun[j].prof.auid+"  ";
        }
        return buffer;
    }

    //getAllAUs(): Returns all AU IDs
    //INPUT: none
    //OUTPUT: IDs of all AUs in this.actun
    //CALLS: none
    public String getAllAUs() {
        String buffer="";
        for(int j=0; j<nofActuns; j++) {
            buffer = buffer+this.actun[j].prof.auid+"  ";
        }
        return buffer;
    }


    //getFocussedAndSelectedAUs(): Returns action unit IDs of all used, focussed,
    //non-empty and selected AUs
    //INPUT: reference to AnimEdit
    //OUTPUT: buffer with the IDs
    //CALLS: none
    public String getFocussedAndSelectedAUs(AnimEdit edit) {
        String buffer="";
        for(int j=0; j<this.nofActuns; j++) {
            if (this.getUseAU(j)&&edit.actLabel[j].focusi.getPushed() && this.actun[j].nofPoints>0 && this.actun[j].selFirst >=0)
                buffer = buffer+this.actun[j].prof.auid+"  ";
        }
        return buffer;
    }

    //getNofFocussedAndSelectedAUs(): Returns number of action units which
    //have been selected for the current interpolation
    //INPUT: reference to AnimEdit
    //OUTPUT: n - number of focussed and selected action units
    //CALLS: none
    public  int getNofFocussedAndSelectedAUs(AnimEdit edit) {
        int n=0;
        for(int j=0; j<this.nofActuns; j++) {
            if(this.getUseAU(j) && edit.actLabel[j].focusi.getPushed() &&this.actun[j].nofPoints>0 &&this.actun[j].selFirst >=0)
                                    n++;
        }

        return n;
    }

    //getNofNotNullAUs(): Method computes the number of all action units which are
    //currently not null, including even those which have no value points
    //INPUT: none
    //OUTPUT: number of all non-null action units
    //CALLS: none
    public int getNofNotNullAUs() {
        int n=0;
        for(int j=0; j<nofActuns; j++) {
            if(actun[j] !=null) {
                       n++;
            }
        }
        return n;
    }

    //getNofNotEmptyAUs(): Method counts the number of all action units which
    //are not empty, i.e. have some value points
    //INPUT: none
    //OUTPUT: number of non-empty action units
    //CALLS: none
    public int getNofNotEmptyAUs() {
        int n=0;
        for(int j=0; j<nofActuns; j++) {
            if(actun[j].nofPoints >0) {
                       n++;
            }
        }

        return n;
    }

    //getNofUsedAUs(): Returns the number of used action units
    //INPUT: none
    //OUTPUT: n - number of used action units
    //CALLS: none
    public int getNofUsedAUs() {
        int n=0;
        for(int j=0; j<nofActuns; j++) {
            if( this.getUseAU(j) &&this.actun[j].nofPoints>0)
                       n++;
        }

        return n;
    }

    //getNofFocussedAUs(): Returns the number of focussed action units
    //(according to the PUSH status of AnimEdit)
    //INPUT: reference to Animedit
    //OUTPUT: n - number of focused action units
    //CALLS: none
    public  int getNofFocussedAUs(AnimEdit edit) {
        int n=0;
        for(int j=0; j<this.nofActuns; j++) {
            if(edit.actLabel[j].focusi.getPushed())
                        n++;
        }
        return n;
    }

    //getFocussedAUs(): Returns action unit IDs of all focussed AUs
    //INPUT: reference to AnimEdit
    //OUTPUT: buffer with the IDs
    //CALLS: none
    public String getFocussedAUs(AnimEdit edit) {
        String buffer="";
        for(int j=0; j<this.nofActuns; j++) {
            if(edit.actLabel[j].focusi.getPushed() )
                        buffer = buffer+this.actun[j].prof.auid+"  ";
        }
        return buffer;
    }


    //setNofUsedAUs(): Sets the nofUsedAUs variable according to the result of
    //getNofUsedAUs
    //INPUT: none
    //OUTPUT: none
    //CALLS: getNofUsedAUs()
    public void setNofUsedAUs() {
        this.nofUsedAUs= this.getNofUsedAUs();

    }

    //**** file operation
     /**
      * snapshotAnim(AnimEdit,String,int) - saves an animation in movie mode as a single frame, which corresponds to
      * the animation value at request time
      */
    public void snapshotAnim(AnimEdit edit,String filename, int requestTime)
        { //Save as Snapshot
            this.saveAnim(edit, filename, Animation.AS_IS_MOVIE,0, Animation.AS_IS_MOVIE, requestTime, requestTime);
        }
    /**
      * saveAnim(AnimEdit,filename, mode) creates file in ASCII mode for a given mode,
      * calls saveAnim(...mode, freq, AT_DISCR) with freq==0 and AT_DISCR==AS_IS_MOVIE
      */
    /* REMARKS: implementation for mode==AS_OBJECT should be added
    */
    public void saveAnim(AnimEdit edit,String filename, int mode) {
        this.saveAnim(edit, filename, mode, 0, Animation.AS_IS_MOVIE);
    }
    /**
     * saveAnim(AnimEdit,filename, mode, freq) creates file in ASCII mode with a definite
     * frequency
     * CALLS: saveAnim(...,mode, freq, AT_DISCR) with AT_DISCR==AS_IS_MOVIE
     */
    public void saveAnim(AnimEdit edit,String filename, int mode, int freq) {
        this.saveAnim(edit, filename, mode, freq, Animation.AS_IS_MOVIE);
    }

    /**
     * saveAnim(AnimEdit,filename,mode, freq,AT_DISCR) is called by three above listed function
     * Creates ASCII file from given attributes.
     * CALLS:saveAnim(...,mode)  with given start and end times
     * RETURNS: void
     */
 public void saveAnim(AnimEdit edit,String filename, int mode, int freq, int AT_DISCR) {
    if(mode==Animation.SELECTED_TEST)
        this.saveAnim(edit, filename, mode, freq, AT_DISCR, edit.rulerC.selTimeStartR, edit.rulerC.selTimeEndR);
    else
        this.saveAnim(edit, filename, mode, freq, AT_DISCR, this.getStart(), this.getEnd());
 }

//SAVE
 /**
     * saveAnim(AnimEdit,filename,mode, freq, AT_DISCR,starttime, endtime] writes
     * the animation between the start and end times into the given file
     * RETURNS: void
     * REMARKS: the sampling period depends on the input argument freq
     * (if freq==0 the default frame rate is used)
     */
 public void saveAnim(AnimEdit edit,String filename, int mode, int freq, int AT_DISCR, int starttime, int endtime) {
 //--------------------------------
     //variable declarations//
     int auIndex;

     int timeGrid;
     if(freq==0)timeGrid=edit.DEF_FRAME_RATE; else timeGrid=freq;
     int nofFrames = (endtime - starttime)/timeGrid+1;


     FileOutputStream fo=null;
     PrintStream output=null;

     setNofUsedAUs();
     if(trace >0)System.out.println("Anim.SaveAnim called with mode="+mode+"  filename="+filename+"  startime="+starttime+"  endtime="+endtime+"freq="+freq);

     //START
     try{
         //opens stream of the file to write to//
         fo = new FileOutputStream(filename);
         output= new PrintStream(fo);


     switch (mode) {
         case Animation.AS_IS_ASCII :{
             String tobestored;

             //writes name of the animation//
             output.println("// name of the animation");
             tobestored= "Animation with " +this.getNofNotEmptyAUs()+" AUs";
             if(edit.SAVE_ALL_AUS==false) tobestored=  "Animation with " +this.getNofUsedAUs()+" AUs";

             output.println(tobestored);
             //writes name of the profile//
             output.println("// name of the AU profile");
             output.println(profName);//as string
             //writes number of AUs//
             if(edit.SAVE_ALL_AUS==false) {
                 output.println("// number of used AUs");
                 output.println(getNofUsedAUs());
             }
             else {
                 output.println("// number of all AUs with some CP");
                 output.println(getNofNotEmptyAUs());
             }
             output.println("// ID of included AU and number of CPs, followed by time-value list for each used AU");
             //writes AU descriptions, skipping empty channels//
             if(edit.SAVE_ALL_AUS==true) {
                 for(auIndex=0; auIndex<nofActuns; auIndex++) {
                     if(actun[auIndex].nofPoints>0) {
                         output.println("" +actun[auIndex].getId()+"     "+actun[auIndex].nofPoints);
                         tobestored= actun[auIndex].CPstoString(AT_DISCR);
                         output.println(tobestored);
                     }//if nofPoints >0
                 }//for all auind
             }//if
             else {
                for(auIndex=0; auIndex<nofActuns; auIndex++) {
                     if(getUseAU(auIndex) && actun[auIndex].nofPoints>0) {
                         output.println("" +actun[auIndex].getId()+"     "+actun[auIndex].nofPoints);
                         tobestored= actun[auIndex].CPstoString(AT_DISCR);
                         output.println(tobestored);
                     }//if nofPoints >0
                 }//for all auind
             }//else
         }// case AS_IS_ASCII
             break;
         case Animation.AS_IS_MOVIE :{
             output.println("// name of the animation");
             output.println(aniName);
             output.println("// name of the profile");
             output.println(profName);//as string
             //writes number of AUs//
             output.println("// nof AUs");
             output.println(this.nofActuns);

             //writes the IDs of all AUs//
             output.println("// ID of all AUs");
             output.println(getAllAUs());
             output.println("//sampling frequency in ms ");
             output.println(timeGrid);
             output.println("// nof frames ");
             output.println( nofFrames);

           for (int currentTime = starttime; currentTime <= endtime; currentTime += timeGrid) {
                   //for one frame//
               output.println( currentTime);

              //loop over all action units
               String tobestored = this.toStringAtTimeAll(currentTime,AT_DISCR);
              output.println(tobestored);
           }//for all frames
          }//CASE AS_IS_MOVIE
             break;
         case Animation.SELECTED_TEST :{
             String tobestored;
             if(trace>1)System.out.println("Animation.saveAs.SELECTED_TEST:getNofFocussedAUs="+ this.getNofFocussedAUs(edit));

             //writes name of the animation//
             output.println("// name of the animation");
             output.println(aniName);
             //writes name of the profile//
             output.println("// name of the profile");
             output.println(profName);//as string

             //writes number of focussed AUs//
             output.println("// nof used and focussed AUs ");
             output.println(getNofFocussedAUs(edit));

             //writes the IDs of the focussed AUs//
             output.println("// ID of used AUs");
             output.println(getFocussedAUs(edit));

             output.println("//sampling frequency in ms ");
             output.println(timeGrid);
             output.println("// nof frames ");
             output.println( nofFrames);

             for (int currentTime = starttime; currentTime <= endtime; currentTime += timeGrid) {
                   //for one frame//
              output.println( currentTime);
              tobestored= this.focusToStringAtTime(edit, currentTime, AT_DISCR);
              output.println(tobestored);
              }
         }//CASE SELECTED_TEST
             break;
         case Animation.LAST_SELECTED :{
             String tobestored;

             if(trace >1)System.out.println("Anim.SaveAnim called with nofFocussed="+this.getNofFocussedAUs(edit));
             if(this.getNofFocussedAUs(edit)>0) {
                     output.println("// name of the animation");
                     output.println(aniName);
                     //writes name of the profile//
                     output.println("// name of the profile");
                     output.println(profName);//as string

                     //writes number of focussed AUs//
                     output.println("// nof used and focussed AUs ");
                     output.println(getNofFocussedAUs(edit));

                     //writes the IDs of the focussed AUs//
                     output.println("// ID of used AUs");
                     output.println(getFocussedAUs(edit));
                     output.println("//sampling frequency in ms ");
                     output.println(timeGrid);
                     output.println("// nof frames ");
                     output.println( nofFrames);

                     for (int currentTime = starttime; currentTime <= endtime; currentTime += timeGrid) {
                           //for one frame//
                      output.println( currentTime);
                      tobestored= this.focusToStringAtTime(edit, currentTime, AT_DISCR);
                      output.println(tobestored);
                    } //for curr
             }//if
         }//case LAST_SELECTED
             break;
         default :
         break;

     }//switch
      output.flush();
      output.close();
     }//try
     catch (FileNotFoundException ex) {System.out.println("*Animation.saveAnim: * The given file " +filename+" does not exist." );}
     catch (IOException ex){System.out.println(ex.toString());}
    }//saveAnim with starttime, endtime
  //------ANIMATION PARS OUTPUT-FUNCTIONS
/**
     * saveAnim(AnimEdit,PrintStream,mod,freq,AT_DISCR) writes the animation to
     * an output stream
     * CALLS: saveAnim(...freq) with start and end times depending on currently selected frames
     * RETURNS: void
     */
 public void saveAnim(AnimEdit edit, PrintStream output, int mode, int freq, int AT_DISCR) {

     if(mode==Animation.SELECTED_TEST)
        this.saveAnim(edit, output, mode, freq, AT_DISCR,edit.rulerC.selTimeStartR,edit.rulerC.selTimeEndR);
     else this.saveAnim(edit, output, mode, freq, AT_DISCR,this.getStart(), this.getEnd());
     return;
    }//saveAnim to stream one arg freq


  //------ANIMATION PARS OUTPUT-FUNCTIONS
/**
     * saveAnim(AnimEdit,PrintStream,mod,freq,AT_DISCR,starttime,endtime)
     * writes the animation between the start and end times to an output stream
     * RETURNS: void
     */
 public void saveAnim(AnimEdit edit, PrintStream output, int mode, int freq, int AT_DISCR, int starttime, int endtime) {
    int timeGrid;
    if(freq==0)timeGrid=edit.DEF_FRAME_RATE; else timeGrid=freq;
    if(trace>1)System.out.println("Animation.saveAnim* saves anim as sel test from "+starttime+" till "+endtime+" frequency="+freq+" mode="+mode);


     int nofFrames = (endtime - starttime)/timeGrid+1;
     this.setNofUsedAUs();
    switch (mode) {
        case Animation.AS_IS_ASCII: {
          //writes name of the animation//
          output.println("// name of the animation");
          output.println(aniName);
          //writes name of the profile//
          output.println("// name of the AU profile");
          output.println(profName);
          //writes number of used AUs//
          output.println("// number of used AUs");
          output.println(getNofUsedAUs());
         //writes for used AUs the nof CPs followed by time-value list of CPs//
          output.println("// ID of used AU and number of CPs, followed by time-value list for each used AU");


          for(int auIndex=0; auIndex<nofActuns; auIndex++) {
            if(this.getUseAU(auIndex)&& actun[auIndex].nofPoints>0) {
              output.println("" +actun[auIndex].getId()+"     "+actun[auIndex].nofPoints);
              String tobestored = actun[auIndex].CPstoString(AT_DISCR);
              output.println(tobestored);
            }//if
          }//for all auids
          output.flush();
        } break; //AS_IS_ASCII

        case Animation.AS_IS_MOVIE: {
         //writes name of the animation//
         output.println("// name of the animation");
         output.println(aniName);
         //writes name of the profile//
         output.println("// name of the profile");
         output.println(profName);//as string
         //writes number of used AUs//
         output.println("// nof used AUs");
         output.println(getNofUsedAUs());
         //writes the IDs of the used AUs//
          output.println("// ID of used AUs");
          output.println(getUsedAUs());
          output.println("//sampling frequency in ms ");
          output.println(timeGrid);
          output.println("// nof frames ");
          output.println( nofFrames);
          for (int currentTime = starttime; currentTime <= endtime; currentTime += timeGrid) {
              //for one frame//
              output.println( currentTime);
              String tobestored= this.toStringAtTime(currentTime,AT_DISCR);
              output.println(tobestored);
           }//curr it
        } break; //AS_IS_MOVIE

        case Animation.SELECTED_TEST: {
            if(getNofFocussedAndSelectedAUs(edit)>0) {

                //writes name of the animation//
                output.println("// name of the animation");
                output.println(aniName);
                //writes name of the profile//
                output.println("// name of the profile");
                output.println(profName);//as string

                //writes number of focussed and selected AUs//
                output.println("// nof used and focussed AUs ");
                output.println(getNofFocussedAndSelectedAUs(edit));

                //writes the IDs of the focussed and selected AUs//
                output.println("// ID of used AUs");
                output.println(getFocussedAndSelectedAUs(edit));
                output.println("//sampling frequency in ms ");
                output.println(timeGrid);
                output.println("// nof frames ");
                output.println( nofFrames);

                for (int currentTime = starttime; currentTime <= endtime; currentTime += timeGrid) {
                    //for one frame//
                    output.println( currentTime);
                    String tobestored= this.selectionToStringAtTime(edit, currentTime,AT_DISCR);
                    output.println(tobestored);
                }//current time loop
            }//if num auis>0
        }break;//case selected test

        case Animation.LAST_SELECTED: {
            if(getNofFocussedAUs(edit)>0) {

                //writes name of the animation//
                output.println("// name of the animation");
                output.println(aniName);
                //writes name of the profile//
                output.println("// name of the profile");
                output.println(profName);//as string

                //writes number of focussed AUs//
                output.println("// nof used and focussed AUs ");
                output.println(getNofFocussedAUs(edit));

                //writes the IDs of the focussed AUs//
                output.println("// ID of used AUs");
                output.println(getFocussedAUs(edit));
                output.println("//sampling frequency in ms ");
                output.println(timeGrid);
                output.println("// nof frames ");
                output.println( nofFrames);

                for (int currentTime = starttime; currentTime <= endtime; currentTime += timeGrid) {
                    //for one frame//
                    output.println( currentTime);
                    String tobestored= this.focusToStringAtTime(edit, currentTime, AT_DISCR);
                    output.println(tobestored);
                }//current time loop
            }//if num auis>0
        }break;//case last selected


       default  : {} break;
     }//switch
    } //saveAnim to stream

    /**
     * readAnimPars(BufferedReader,mode#,Profile) reads in the whole animation
     * (AU Ids, nofCPs for all used AUs and its CPs), bypassing comment lines.
     * CALLS: void init()
     *        int processline(AnimEdit, String, int, Profile)
     *        boolean readInCPs(AnimEdit, BufferedReader, int)
     * RETURN: (true in case of success, false in case of any error)
     */
    public boolean readAnimPars(AnimEdit edit, BufferedReader inStream,
        int AT_DISCR, Profile newProf) {

        //mode 0 is for Java objects save/load and is not supported for streams
        int plns=0; /*processed lines*/
        int auind=0;
        int retind=-1;

        String comment="//";
        String linestring;
        boolean done = false;
        switch (AT_DISCR){
            case AS_OBJECT :
            return false;

            case AS_IS_ASCII:
            {
                init();
                try {
                //asking for animation name and Profile name
                  while(plns<3) {
                    linestring=inStream.readLine();
                    if(linestring==null) {
                        done=false;
                        AnimEdit.showError("*Animation.readAnimPars: * EOF reached too early, after "+plns+" lines.");
                        break;
                    }

                    if(!linestring.startsWith(comment)) {
                      //process the read in line
                      retind=this.processline(edit, linestring, plns, newProf);
                        if(AnimEdit.LEVEL > 2) System.out.println("**PROCESSEDLINES=" +plns+"**retind  ="+retind);
                       if(retind >=-1) {
                           if(AnimEdit.LEVEL > 2) System.out.println("*Animation.readAnimPars: * Processline returned true");
                           plns++;
                       }
                       else {
                           if(AnimEdit.LEVEL > 2)System.out.println("*Animation.readAnimPars: * Processline returned false");
                           break;
                       }//retind =-2
                    }//if not comment line
                  }//while plns<3

                //reading in of each AU with Channel ID
                if(plns>=3) {
                   while(auind <this.nofUsedAUs) {
                       if(AnimEdit.LEVEL > 2) System.out.println("*Animation.readAnimPars: procauind=" +auind);
                      //read in the line
                      linestring=inStream.readLine();
                      if(linestring==null) {
                        AnimEdit.showError("*Animation.readAnimPars: * EOF reached too early");
                        break;
                      }
                      if(!linestring.startsWith(comment)) { //not a comment line
                        //process the read in line
                        retind=this.processline(edit, linestring, 100+auind, newProf);
                        if(trace >1) System.out.println("**PROCESSEDLINES=" +plns+"**retind  ="+retind);
                        if(retind >=-1) {//process is OK
                          if(retind==-1) {//channel not present in the current profile: skip its CP line
                            inStream.readLine();
                          }
                          else {//case in which retind is an index of the current profile
                            if(this.actun[retind].nofPoints>0) {//there is real data to be input
                               if(trace >1)System.out.println("*Animation.readAnimPars:this.actun[retind].nofPoints=" +this.actun[retind].nofPoints);
                              if(readInCPs(edit, inStream, retind)) auind++;
                              else  break;
                            }
                          }
                        }
                        else {//processline returned <-1
                          if(trace >0) System.out.println("*Animation.readAnimPars: * Processline returned false");
                          break;
                        }
                      }//if not comment
                    } //while auind<this.nofUsedAUs
                   if(auind==this.nofUsedAUs) done=true;
                }//if plns>=3
                }catch(FileNotFoundException ex) {AnimEdit.showError("*Animation.readAnimPars: * The given file does not exist." + ex.getMessage());}
                catch(IOException ex) {AnimEdit.showError("*Animation.readAnimPars: * Other IOException " + ex.getMessage());}

              }//case AS_IS_ASCII
                break;

                default :  {}  break;
        }//switch
        return done;
    }//readAnimPars//

    //OVERLOADED METHOD FOR READING FROM A FILE AS JAVA OBJECT
    public boolean readAnimPars( AnimEdit edit, String name, Profile newProf) {
      return readAnimPars(edit, name, AS_OBJECT, newProf);
    }

    //reads an animation from a file, either as Java object or in ASCII mode
    public boolean readAnimPars(AnimEdit edit, String name, int AT_DISCR, Profile newProf) {
    int plns=0; /*processed lines*/
    int auind=0;
    int retind=-1;
    String comment="//"; //prefix of comment lines
    String linestring="";
    boolean done = false;

    FileInputStream fi=null;
    ObjectInputStream s=null;

    BufferedReader input= null;
    InputStreamReader isr=null;

    switch (AT_DISCR){
        case Animation.AS_IS_MOVIE:  {
        } break;

        case Animation.AS_OBJECT:
        {
          try {
            fi = new FileInputStream(name);
            s = new ObjectInputStream(fi) {
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!isAnimationClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(),
                                "class not allowed in animation file");
                    }
                    return super.resolveClass(desc);
                }
            };
            Animation acti=(Animation)s.readObject();//read in animation//

            //TESTS
            if(!acti.profName.equals(newProf.profileName) || !(acti.nofActuns<=newProf.nofPAUs)) {
                        AnimEdit.showError("*Animation.readAnimPars: * The animation in file " +name+" does not use the current profile - animation has not been loaded.");
                        done=false;
                    }
            else {
              //copy the read animation into this one
                                this.setPars(acti);

                                this.toString();
              done=true;
            }
          }//try
          catch (FileNotFoundException ex) {AnimEdit.showError("*Animation.readAnimPars: * The given animation file " +name+" does not exists - animation has not been loaded." );}
          catch (ClassNotFoundException ex) {AnimEdit.showError("*Animation.readAnimPars: * In file " +name+" no proper animation class was found - animation has not been loaded." );}
          catch  (OptionalDataException ex){AnimEdit.showError("*Animation.readAnimPars: * In file " +name+" no proper object data was found - animation has not been loaded." );}
          catch (InterruptedIOException ex){AnimEdit.showError("*Animation.readAnimPars: * Reading from file " +name+" was interrupted - animation has not been loaded properly. "+ex.toString());}
          catch (StreamCorruptedException ex){AnimEdit.showError("*Animation.readAnimPars: * Reading from file " +" was interrupted due to StreamCorruptedException - animation has not been loaded properly.");}
          catch (IOException ex){AnimEdit.showError("*Animation.readAnimPars: * Reading from file " +" was interrupted due to IOException - animation has not been loaded properly."+ex.toString());}
          finally {
            try{
              if (s!=null)s.close();
              if (fi !=null)fi.close();
            }catch (IOException ex1){}
          }
          return done;
        }//case AS_OBJECT

        case Animation.AS_IS_ASCII:
          init();
          try {
                isr = new FileReader(name);
                input= new BufferedReader(isr);
                //asking for animation name and Profile name
                while(plns<3) {
                  linestring=input.readLine();
                  if(linestring==null) {
                      done=false;
                      AnimEdit.showError("*Animation.readAnimPars: * EOF reached too early");
                      break;
                  }
                  if(!linestring.startsWith(comment)) {
                    //process the read in line
                    retind=this.processline(edit, linestring, plns, newProf);
                    if(AnimEdit.LEVEL > 2) System.out.println("**PROCESSEDLINES=" +plns+"**retind  ="+retind);

                    //condition on retind
                    if(retind >=-1) plns++;
                    else {
                        if(AnimEdit.LEVEL >0)System.out.println("*Animation.readAnimPars: * Processline returned false");
                        break;
                    }
                  }//comment
                }//while

                //reading in of each AU with Channel ID
                if(plns>=3) {
                   while(auind <this.nofUsedAUs) {
                        if(trace >1)System.out.println("*Animation.readAnimPars: procauind=" +auind+" nofAUs  ="+this.nofUsedAUs);
                      //read in the line
                      linestring=input.readLine();
                      if(trace >1)System.out.println("*Animation.readAnimPars: linestring=" +linestring);
                      if(linestring==null) {
                        AnimEdit.showError("*Animation.readAnimPars: * EOF reached too early");
                        break;
                      }
                      if(!linestring.startsWith(comment)) {
                        //process the read in line
                        retind=this.processline(edit, linestring, 100+auind, newProf);
                        if(retind <-1) {//process failure
                          if(trace >1) System.out.println("*Animation.readAnimPars: * Processline returned false");
                          break;
                        }
                        else {
                           if(retind==-1) {//channel not present in the current profile
                              linestring=input.readLine(); //skips the corresponding CP line
                               if(trace >1)System.out.println("*Animation.readAnimPars skipped line and processedauind=" +auind);
                              continue;
                           }//retind=-1

                           else {//case in which retind is an index of the current profile
                              if(this.actun[retind].nofPoints>0) {//there is real data to be input
                                if(trace >1)System.out.println("*Animation.readAnimPars:this.actun[retind].nofPoints=" +this.actun[retind].nofPoints);
                                if(readInCPs(edit, input, retind)) auind++;
                                else  break;
                              }
                           }
                        }
                      }//not comment line
                   }//while
                   if(auind==this.nofUsedAUs) {
                       done=true;
                          System.out.println("auind == this.nofActuns");
                   }
                   else {
                       System.out.println("Animation.readAnimPars returns with " +done+"  processedauind="+auind+" this.nofUsedAUs="+this.nofUsedAUs);
                   }
                }//if
          } //try
          catch(FileNotFoundException ex) {AnimEdit.showError("*Animation.readAnimPars: * The given file does not exist." + ex.getMessage());}
          catch(IOException ex) {AnimEdit.showError("*Animation.readAnimPars: * Other IOException " + ex.getMessage());}
          finally {
            //closing the files
            if(input!=null) //buffered reader open
              try {
                input.close();
              }
              catch(IOException ex) {
                System.out.println(ex.getMessage());
                AnimEdit.showError(ex.getMessage());
              }
              if(isr!=null)//input stream reader open
                try {
                  isr.close();
                }
                catch(IOException ex) {
                  System.out.println(ex.getMessage());
                  AnimEdit.showError(ex.getMessage());
                }
          }//finally
        break;
        default: break;
    }//switch
    return done;
 }//readAnimPars

    // accepts classes of the animation's own package, java.* classes
    // and arrays of these or of primitives

    private static boolean isAnimationClass(String name) {
        int dims = 0;
        while (name.startsWith("[", dims)) dims++;
        if (dims > 0) {
            if (name.charAt(dims) != 'L') return true;
            name = name.substring(dims + 1, name.length() - 1);
        }
        return name.startsWith("java.") ||
               packageOf(name).equals(packageOf(Animation.class.getName()));
    }

    private static String packageOf(String name) {
        int dot = name.lastIndexOf('.');
        return (dot < 0) ? "" : name.substring(0, dot);
    }
    //------READANIMPARS
/**
  * readInCPs(AnimEdit, BufferedReader, int) reads the next line which is
  * not a comment line and processes its time-value pairs (see processCPs)
  * CALLS: processCPs(AnimEdit, String, int)
  * RETURNS: true if the CPs were read in successfully
  * REMARKS: time and value of a point are separated by whitespace
  */
 public boolean readInCPs(AnimEdit egz, BufferedReader inStream, int AU) {

  String comment="//";
  boolean ret=false;
   String linestring=null;
   do {
    try {
      linestring=inStream.readLine();
    }
    catch(IOException ex) {
       AnimEdit.showError("*Animation.readInCps: * Other IOException " + ex.getMessage());
      return false;
    }
    if(linestring==null) {
        AnimEdit.showError("*Animation.readInCps: * EOF reached too early");
        return false;
    }
   }while(linestring.startsWith(comment));
   ret=processCPs(egz, linestring, AU);
   return ret;
 }//readInCPs

  /**
   * processCPs(AnimEdit,String,int indun) processes the input string with
   * time-value pairs, until all points of the AU are read in.
   * CALLED BY: readInCPs(AnimEdit, BufferedReader, int)
   * CALLS:    ActionUnit.writeCP(int, int, float)
   * RETURNS: true in case of success
   * REMARK: points with the same time as the preceding point are dropped
   * and the number of points of the AU is decreased accordingly
   */
 public boolean processCPs(AnimEdit egz, String linestring, int indun) {
  //read in t & pl------
  boolean ret=false;
  int cpcnt=0;
  float plin;
  int ttmin;
  String customMessage="*Animation.processCPs: * ";
  StringTokenizer st = new StringTokenizer(linestring);

  //loop over all current CPs//
  while(cpcnt<this.actun[indun].nofPoints) {
    //read in time//
    ttmin = egz.readInInt(st, customMessage, "*Error while reading time of control point for used AU ID ");
    if(ttmin<0) {
        AnimEdit.showError("" +customMessage+ "*Error while reading time of control point for used AU ID "+this.actun[indun].getId() +" at CP number: "+cpcnt);
        return false;
    }
    plin = egz.readInFloat(st, customMessage, "Error while reading value of control point AU ID=" +this.actun[indun].getId() +" CP ind="+cpcnt +" value will be set to neutral!!");
    //check if plin is inside allowed range, otherwise set it to min/maxValue

    if(plin<this.actun[indun].getMinValue() || plin>this.actun[indun].getMaxValue()) {
       System.out.println("" +customMessage+" value read="+plin+ " out of range for AU ind="+indun+"ID="+this.actun[indun].getId() +" at CP number: "+cpcnt);
       plin=Math.max(this.actun[indun].getMinValue(), Math.min(this.actun[indun].getMaxValue(), plin));

    }
    //adjust the time value
    int timeread=egz.adjustTime(ttmin);


    //check whether the last point has the same time values, then ignore it a remove it from the animation
    if((cpcnt>0) && ((timeread-this.actun[indun].controlPoints[cpcnt-1].getTime())==0))
            this.actun[indun].nofPoints--; // CP already exists try to read in a new one
     else {
    this.actun[indun].writeCP(cpcnt, timeread, plin);
    cpcnt++;
     }

  }//while cpcnt<this.actun[indun].nofPoints
  ret=true;
  return ret;
 }//processCPs

     /**
     * processline(AnimEdit,String,int,Profile) processes the input line
     * CALLED BY: this.readAnimPars
     * RETURNS; >=0 index of the AU or the next line number in case of success,
     * -1 if the AU data has to be skipped, -2 in case of reading error
     * REMARKS: the line which have to be at the input have the following
     * structure: name of animation(1st line)
     *            name of AU profile(2nd line)
     *            number of used AUs
     *            for each used AU: its ID and number of CPs
     */
   public int processline(AnimEdit egz, String linestring, int plns, Profile newProf){


    StringTokenizer st = new StringTokenizer(linestring);
    int retind=-2;
    int readui=-1;
    int i;
    String customMessage="*Animation.processline: * ";
    if(trace >0) System.out.println("*Animation.processline has been called with plns=" +plns+" string="+linestring);

      switch(plns) {
        case 0:/*name of the animation*/
            {
                if(trace >0) System.out.println("*Animation.processline: CASE 0");

                //read in animation name//
                try {
                  this.aniName = (String)st.nextElement();
                  retind=1;
                }
                catch(NoSuchElementException ex) {
                  AnimEdit.showError("*Animation.processline: * No animation name (type string) is found in input file.");
                  {if(trace>0) System.out.println("*Animation.processline returns -2");}
                  return -2;
                }
            }//case 0
            break;
        case 1:
         { if(trace >0) System.out.println("*Animation.processline: CASE 1");
           //read in profile name//
           String string1;
           try {
             string1 = (String)st.nextElement();
           }
           catch(NoSuchElementException ex) {
             {if(trace >0) System.out.println("*Animation.processline: * No profile name (type string) is found in input file.");}
             AnimEdit.showError("*Animation.processline: * No profile name (type string) is found in input file.");
              return -2;
           }
           //check for profile identity- if the profile in the animation and the current profile differ,
           //the user is asked whether to go on
           if(!this.profName.equals(string1)) {
               {
               if(trace >0) System.out.println("*Animation.processline:this.profName=" +this.profName+" string1="+string1+"**");
               }

               AnimEdit.showQuestion("*Animation.processline: * The current profile *" +this.profName+"* differs from the profile given in the animation file."+string1+"*  AU channels will be matched by ID. Do you want to read in the animation?");
               if(AnimEdit.questionDial.ret) {
                 retind=2;
               }
               else retind=-2;
           }//if
           else {retind=2;}
         }//case
         break;

        case 2: /*number of used AU*/
         {
           if(trace >0) System.out.println("*Animation.processline: CASE 2");
           //read in used AUs//
            readui = egz.readInInt(st, customMessage, " nofUsedAUs.");
            {
            if(readui<0) return -2;
            this.nofUsedAUs = readui;
            retind=100; //the following AU lines are numbered from 100 on
            }

          }break; //case2

        default: // all other lines which contain AU ID and nofCp
         {  if(trace >0) System.out.println("*Animation.processline: CASE default");
            if(plns>99 && plns<1099) {
              if((plns-100)>=this.nofUsedAUs) {return -1;}
              String localMessage=" No such action unit ID is used by the current profile - animation data for it is skipped. ";
              /*first read in the  AU*/
              int auid = egz.readInInt(st, customMessage, localMessage);
              int ind = newProf.auIndex(auid);
              if(trace>1)System.out.println("*Animation.processline is called for ind=" +ind);
              {
              if(ind<0) {
                AnimEdit.showError("" +customMessage+localMessage+auid);
                this.nofUsedAUs--;
                return -1;
              }//if
               this.setUseAU(ind,true);

               retind=ind; /*return index of the current channel*/

              }/*successful reading*/
              System.out.println("*Animation.processline: channel ID=" +auid+" read into "+this.actun[ind].prof.toString());
              /*second read in the number of CPs for this channel*/
              String localMessage1="Error in number of control points.";
              i = egz.readInInt(st, customMessage, localMessage1);
              if(i>0) {
                {{if(trace > 2) System.out.println("*Animation.processline: * CASE DEFAUL OK this.actun[ind].nofPoints=" +i);}}
                this.actun[ind].nofPoints=i;
              }
              else {
                AnimEdit.showError("" +customMessage+localMessage1+i);
                return -2;
              }
            }// if(plns>99 && plns<1099)
            else {
              { if(trace >0)System.out.println("*Animation.processline: returns -2");}
              return -2;
            }
         }//default case
           break;
      }// SWITCH
      return retind;
    }//processline

    //*** EDITINGS
    //reanimate
public Animation reanimate(Profile newProf) {
  return reanimate(newProf,false);
}

    /*Method:reanimate
    *INPUT: newProf - the new profile, ismyprofile - match channels by ID (else by name)
    *OUTPUT: Animation newanim
    *CALLS: findMatchingAUInd(), ActionUnit.reanimate()
    *REMARKS: copies the non-empty channels of this animation into a new
    *animation for the given profile
    */
public Animation reanimate(Profile newProf,boolean ismyprofile) {
  Animation newanim=new Animation(newProf);
  if(nofUsedAUs==0)return  newanim;
  int j=0;

  int indinani=-1;

  System.out.println("****Annimation reanimate has been called with newProfile="+newProf.profileName +"animation.nofActuns"+this.nofActuns);
  //for all non-empty channels of this animation
  while(j<this.nofActuns) {
     if(this.actun[j].nofPoints>0) {
        //look for the matching channel in the new profile
       indinani=findMatchingAUInd(j,newProf,ismyprofile);
       if(indinani>=0){
              newanim.actun[indinani]= this.actun[j].reanimate(newProf.aups[indinani],4);
             }
      }
      j++;
  }
  return  newanim;
}//reanimate
public int findMatchingAUInd(int newi, Profile newp) {
    return findMatchingAUInd(newi,newp,false);
}

public int findMatchingAUInd(int oldi, Profile newprof, boolean ismyprofile) {
 String oldname=null;
 int auid;
 int is=0;
 //pass through all channels of the new profile, trying to find the same auid or name
 while(is<newprof.nofPAUs) {
    if(ismyprofile ){
        auid=this.actun[oldi].prof.auid;
        if(auid==newprof.aups[is].auid) {
          System.out.println("BY ID: oldindex= "+oldi+"oldname= "+actun[oldi].prof.name+" matching to"+newprof.aups[is].name);
          return is;
        }
    }
    else{
        oldname=this.actun[oldi].prof.name;
        if(oldname.equals(newprof.aups[is].name)) {
                  System.out.println("BY LABEL: oldindex= "+oldi+"oldname= "+actun[oldi].prof.name+" matching to"+newprof.aups[is].name);
                  return is;
        }
      }
 is++;
 }//while
 System.out.println("ByID="+ismyprofile+" No matching channel was found in newprof "+newprof.profileName+"for ind="+oldi);
 return -1;
}


}//class Animation
