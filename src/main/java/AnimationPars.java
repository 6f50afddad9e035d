/*
 * Reads a text animation script and turns each frame into values for numbered control units. init
 * parses the header (unit count, unit ID list, frequency, frame count) from either a
 * BufferedReader or a DataInputStream. what_next then reads one frame for each new tick value,
 * maps its space-separated numbers to IDs by position, and copies them into a caller's table of
 * ControlObjects. A single injected line, set by setOneLine with IDs from SetIDs, can replace the
 * next file frame. what_audio_next parses integer offsets from a separate audio script, and
 * moreFramesPresent reports the end-of-script and error flags.
 */
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Extends Frame so it can be the owner of the ErrDialog and MessageDialog windows it opens.
 */
public class AnimationPars extends Frame implements AnimationCurves,Serializable  {
        
        public AnimationPars() {
                 // The object name list has a fixed capacity of 100 and is never grown.
                 AnObjs = new String[100];
        }

        public void SetIntegrated(){
                integrated_mode=true;
        }
        
        public boolean AddObj(String ObjNm){
                // Returns false without storing once every slot is used, e.g. on the 101st call.
                if (AnObjs.length<=NObjs) {
			if(CommonStaticVars.UserLevel==4)System.out.println("AnimationPars method add: No space to add object\n");
			return false;
		}
		AnObjs[NObjs]=ObjNm;
		NObjs++;
                return true;
        }

        /**
         * what_next reads a new frame only when this value differs from the tick of its previous
         * read, so the caller must change it once per frame.
         */
        public void setTicks(int ticks){
                this.ticks=ticks;
        }

        public void setSkip(boolean val){
                // Cleared by what_next whenever it consumes an injected line.
                skip_next_graphics = val;
        }

        public boolean getSkip(){
                return skip_next_graphics;
        }


        public boolean moreFramesPresent(){
                // A pending injected line counts as a frame even after end of script or an error.
                if( (OneLine!=null) || !(EOFreached || ErrorOccured)) return true;
                return false;
        }

        public void setOneLine(String OL){
                // The line is used in place of the next file frame and cleared once parsed; its
                // values are mapped through OneLineFieldToId, not the header IDs.
                OneLine = OL;
        }
        
        /**
         * Sorts the given IDs ascending by repeatedly removing the smallest and appends them to
         * OneLineFieldToId. The argument itself is emptied, because tmp refers to the same vector.
         * Example: [5, 2, 9] appends 2, 5, 9; an empty vector appends nothing.
         */
        public void SetIDs(java.util.Vector AUIDs){
		java.util.Vector tmp = new java.util.Vector();
                int min = 0,n_min_el;
                int n_rem_el = 0;
                int n_el = 0;
		tmp = AUIDs;
                n_el = tmp.size();
                for(int i = 0; i < n_el; i++){
                        min = ((Integer)tmp.elementAt(0)).intValue();
                        n_min_el = 0;
                        n_rem_el = tmp.size();
                        for(int j = 1; j < n_rem_el; j++){
                                if(((Integer)tmp.elementAt(j)).intValue() < min){
                                        min = ((Integer)tmp.elementAt(j)).intValue();
                                        n_min_el = j;
                                }
                        }
                        tmp.removeElementAt(n_min_el);
                        OneLineFieldToId.addElement(new Integer(min));
                }        

        }

	boolean first = true;

	/**
	 * Returns true when any ControlObject value changed, and also returns true at once at end of
	 * script or after an error. On a repeated tick it only reapplies the previous frame's values,
	 * which normally changes nothing.
	 */
	public boolean what_next(String ObjNm,int AnimationStart,Hashtable ctable /* But has to be Hashtable with ControlObject!!!*/){
                String line="",OutString="";
                int loc3 = 0,loc5 = 1;
                // The frame read and the AUValues rebuild run under w_n_lock; the ctable update
                // below runs outside it.
                synchronized(w_n_lock){
                if(LastFrameTick != ticks){
		LastFrameTick = ticks;
                if(OneLine!=null){
                        if(CommonStaticVars.UserLevel == 4)System.out.println("AnimationPars OneLine");
                        line = new String(OneLine);
                        skip_next_graphics = false;
                }else{//Read file
                        // No new frame is read once the script has ended or failed.
                        if(EOFreached || ErrorOccured) return true;
                        int nr_lines_read = 0;
                        do{
                                if(FrameValues!=null){
                                        line=ReadLine(FrameValues);
                                }else{
                                        line=ReadLine(FrameValues2);
                                }
                                // The dialog appears only outside integrated mode; later calls
                                // then stop at the check above.
                                if(line==null){//End Of animation run reached
                                        if(!integrated_mode) {
						MSD = new MessageDialog(this,"End of Animation Script reached");
						MSD.show();
					}
                                        EOFreached=true;
					return true;
                                }
                                // Lines starting with // are comments and do not count toward the
                                // two frame lines.
                                if(line.length()>=2 && line.substring(0,2).equals("//"))continue;
                                nr_lines_read++;
                                //First line holds the frame time, second line the values
				if(nr_lines_read == 1){
					time_from_script = Format.atoi(line);
					if(CommonStaticVars.UserLevel == 4)System.out.println("AnimationPars Frame "+time_from_script);
				}else if(nr_lines_read == 2){
					break;                                        
				}                                
                        }while(true);
                }
                if(CommonStaticVars.UserLevel == 4)System.out.println("AnimationPars line read "+line);
                int i = 0;
                int OldOffset=-1,NewOffset;
                Double nr = Double.valueOf(0);
                int nr_printed_vals=0;
                Double fl = Double.valueOf(0);
                String quot="";
                AUValues = new Hashtable();
                Integer AUID=null;
                int linelen = line.length();
                Integer ID;
                boolean truncated = false;
                // Splits the line at spaces; i is the 1-based field number that picks the ID.
                // Example with header IDs [3, 7] and line "0.5 1.2": field 1 is "0.5", stored
                // under 3; then no space is left and i equals NusedAUs, so "1.2" is stored under 7
                // and the loop ends.
                while(!truncated){
                        i++;
                        
                        // Stops once no characters remain after the last separator.
                        if(OldOffset+1 >=linelen)break;
                        NewOffset = line.indexOf(" ",OldOffset+1);
                        if(NewOffset==-1){
			        // When reading from the file, the last field must be field number NusedAUs;
			        // fewer fields set the error flag, though the remaining text is still parsed
			        // as a final value.
			        if(OneLine==null && i!= NusedAUs){
                                        new ErrDialog(this,
                                                "Movie file contains to few AUs for frame "+ticks,
                                                false).show();
                                        ErrorOccured = true;
                                }
                                else truncated = true;
                                NewOffset = line.length();
                        }
                        // An empty field from a doubled space is skipped without using up a field
                        // number.
                        if(!truncated && NewOffset == OldOffset+1){
                                i--;
                                OldOffset++;//skip multiple spaces
                        }else{                                
                                fl = Double.valueOf(Format.atof(line.substring(OldOffset+1,NewOffset)));
				if(OneLine == null && i > FieldToId.size()) break;//fields beyond the header IDs are ignored
				if(OneLine == null) ID = (Integer)FieldToId.elementAt(i-1);//from script header
				else ID = (Integer)OneLineFieldToId.elementAt(i-1);//set by SetIDs
                                AUValues.put(ID,fl); /*Hashtable of Double values */
                                OldOffset = NewOffset;
                        }	
                }
                // Consumed so that the next tick reads from the file again.
                OneLine=null;
                if(CommonStaticVars.UserLevel == 4){
                        for(Enumeration e=AUValues.keys();e.hasMoreElements();){
                                Integer id = new Integer(e.nextElement().toString());
                                Double val = (Double)AUValues.get(id);
                                System.out.println("AnimationPars AUValues ObjNm "+ObjNm+
                                        "Key " + id + " Value " + val);
                        }
                }
                }
                }
                int i4 = 0;
                double fl11;
                boolean MasterContrChanged = false;
                Integer ind=null;
                for(Enumeration e=ctable.keys();e.hasMoreElements();){
                        // Keys are rebuilt as Integer from their text to match the Integer keys of
                        // AUValues; ctable.get then also needs Integer keys.
                        ind = new Integer(e.nextElement().toString());
                        if(CommonStaticVars.UserLevel == 4)System.out.println("AnimationPars ControlValues: Key " + ind);
                        ControlObject C = (ControlObject)ctable.get(ind);
                        Double AUVal = (Double)AUValues.get(ind);
                        if(AUVal!=null){
                                // Type 0 stores a rounded int, e.g. 2.6 becomes 3; any other type
                                // keeps the double.
                                if(C.valtype==0){//CONTROL_INT
                                        int val = (int)Math.round(AUVal.doubleValue());
					if(val!=C.I_val) MasterContrChanged = true;
					C.I_val = val;
				}else{
                                        double val = AUVal.doubleValue();
					if(val!=C.D_val) MasterContrChanged = true;
					C.D_val = val;
				}
                                ctable.put(ind,C);
                        }
                }
		return MasterContrChanged;
	}

        public Vector what_audio_next(BufferedReader b,int n_el){
                // AV is read whenever it is non-null, so it takes precedence over any AV2 that has
                // been set.
                AV = b;
                return what_audio_next(n_el);
        }

        public Vector what_audio_next(DataInputStream b,int n_el){
                AV2 = b;
                return what_audio_next(n_el);
        }

        /**
         * Skips comment lines and parses the second non-comment line, so the first counted line of
         * each pair is discarded. Returns null at end of input or on a read error.
         */
        public Vector what_audio_next(int n_el){ 
                String line=null;
                int nr_lines_read = 0;
                do{
                        try{
                                if (AV!=null)line=AV.readLine();//use BufferedReader
                                else line=AV2.readLine();//use DataInputStream

                                if(line==null){
                                        return null;
                                }
                        }catch(IOException e){
                                new ErrDialog(this,
                                        "Audio Script file read error",
                                        false).show();
                                ErrorOccured = true;
                                return null;
                        }
                        if(line.length()>=2 && line.substring(0,2).equals("//"))continue;
                        nr_lines_read++;
                        if(nr_lines_read == 2)break;
                }while(true);
                if(CommonStaticVars.UserLevel == 4)System.out.println("AnimationPars Script line read "+line);

                int i = 0;
                int OldOffset=-1,NewOffset;
                Integer nxtval = Integer.valueOf(0);
                Vector OffsetVec = new Vector();
                String quot="";
		int linelen = line.length();
		// Reads exactly n_el fields, and the last runs to the end of the line. Example: "10 20 30"
		// with n_el 3 yields 10, 20, 30.
		for(int j=1;j<=n_el;j++){
		        i++;
			if(j==n_el)NewOffset = linelen;
			else NewOffset = line.indexOf(" ",OldOffset + 1);
			// A doubled space is skipped, but j still advances, so it uses up one of the n_el
			// fields.
			if(NewOffset==OldOffset+1){
			        i--;
		        	OldOffset++;//skip multiple spaces
        			continue;
			}
			nxtval = Integer.valueOf(Format.atoi(line.substring(OldOffset+1,NewOffset)));
			OffsetVec.addElement(nxtval);
			OldOffset = NewOffset;
		}
		return OffsetVec;
        }

        public void Debug(){
                for(int i=0;i<NObjs;++i){
                        if(CommonStaticVars.UserLevel == 4)System.out.println
                                ("AnimationPars Object from AnObjs " +AnObjs[i]);
                }

        }

        public int getScriptTime(){
                return time_from_script;
        }

        /**
         * On a read error prints to the console, sets ErrorOccured and returns an empty string
         * rather than null, so callers do not take it for end of input.
         */
        public String ReadLine(DataInputStream AV2){
                String line="";
                try{
                        line=AV2.readLine();
                }catch(IOException e){
                        System.out.println("Animation Script file read error");
                        ErrorOccured = true;
                }
                return line;
        }

        public String ReadLine(BufferedReader AV){
                String line="";
                try{
                        line=AV.readLine();//use BufferedReader
                }catch(IOException e){
                        // Unlike the DataInputStream variant, this reports the error in a dialog.
                        new ErrDialog(this,
                                      "Animation Script file read error",
                                      false).show();
                        ErrorOccured = true;
                }
                return line;
        }

public void setSocketReader(FaceClient Fc2){
}

public int init(BufferedReader f){
        // Only one of FrameValues and FrameValues2 is set; the readers check FrameValues first.
        FrameValues = f; 
        FrameValues2 = null; 
        return init2();
}

public int init(DataInputStream f){
        FrameValues = null; 
        FrameValues2 = f;
        return init2();
}

private int init2(){
        String line = "";
        int j=0;
	FieldToId = new Vector();
        ErrorOccured = false;
        // Closes an end-of-script dialog left from an earlier run.
        if(MSD!=null){
		MSD.dispose();
		MSD = null;
	}
        while(true){
                if(FrameValues!=null)line=ReadLine(FrameValues);
                else line=ReadLine(FrameValues2);
		if(line==null){
                        new ErrDialog(this,
                                "Animation Script file header incomplete",
                                false).show();
                        ErrorOccured = true;
                        break;
		}
                if(line.length()>=2 && line.substring(0,2).equals("//"))continue;
                if(CommonStaticVars.UserLevel == 4)System.out.println("AnimationPars Script line read "+line);
                if(j==2){
                                NusedAUs = Format.atoi(line);
                }else if(j==3){
                        int i = 0;
                        int OldOffset=-1,NewOffset;
			Integer ID;
			String token="";
			// Reads NusedAUs IDs in order; field k of each frame line maps to FieldToId[k-1].
			// Every ID, including the last, must be followed by a space for indexOf to find its
			// end.
			for(int j2=1;j2<=NusedAUs;j2++){
			        i++;
				NewOffset = line.indexOf(" ",OldOffset + 1);
				// Doubled spaces undo both counters so they do not use up an ID slot.
				if(NewOffset==OldOffset+1){
				j2--;
			        i--;
			        OldOffset++;//skip multiple spaces
				continue;
				}
				token = line.substring(OldOffset+1,NewOffset);
                                if(CommonStaticVars.UserLevel == 4)
                                        System.out.println("AnimationPars fromind "+(OldOffset+1)+
                                        " ind " + NewOffset + " filed " + token);
				ID = Integer.valueOf(Format.atoi(line.substring(OldOffset+1,NewOffset)));
                                if(CommonStaticVars.UserLevel == 4)System.out.println("AnimationPars ID " + ID);
				FieldToId.addElement(ID);
				OldOffset = NewOffset;
			}
		}else if(j==4){
			Frequency = Format.atoi(line);
                        if(CommonStaticVars.UserLevel == 4)System.out.println("AnimationPars Frequency "+Frequency);
                }else if(j==5){
			NFrames=Format.atoi(line);
                        if(CommonStaticVars.UserLevel == 4)System.out.println("AnimationPars NFrames "+NFrames);
                        break;
		}
		j++;
	}
        // A fresh header lets frame reading start again.
        EOFreached = false;
        return Frequency;
}

public int getNFrames(){
        return NFrames;
}

	/**
	 * Guards the frame read in what_next.
	 */
	private Integer w_n_lock = new Integer(1);
	private Integer w_n_a_lock = new Integer(2);
        private String OneLine=null;
        private String[] AnObjs;
	private int NObjs=0;
	private BufferedReader FrameValues;
	private DataInputStream FrameValues2;
	private BufferedReader AV;
	private DataInputStream AV2;
	private int NusedAUs=0;
	private int Frequency=0;
	/**
	 * Unit IDs from the header, in field order.
	 */
	Vector FieldToId = new Vector();
	/**
	 * IDs for injected lines, ascending, filled by SetIDs.
	 */
	Vector OneLineFieldToId = new Vector();
	/**
	 * Values of the latest frame as Double, keyed by unit ID; rebuilt on each new tick.
	 */
	Hashtable AUValues = new Hashtable();
	int timestamp=0;
	private int NFrames=0;
	private int ticks;
	/**
	 * Starts at -1 while ticks starts at 0, so the first call to what_next reads a frame.
	 */
	private int LastFrameTick=-1;
	/**
	 * Time read from the first line of each frame pair; -1 until a frame has been read.
	 */
	private int time_from_script=-1;
	private boolean skip_next_graphics = false;
	protected boolean EOFreached=false;
	protected boolean ErrorOccured = false;
	private MessageDialog MSD = null;
	/**
	 * When set, reaching the end of the script shows no dialog.
	 */
	private boolean integrated_mode = false;
}
