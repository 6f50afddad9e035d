/*
 * Loads a named sound setup from a text file into a list of per-channel profiles, each with its
 * own markers, and can print the result. readSoundPars reads lines in order and passes each
 * non-comment line to processline with a running count: count 0 is the name, count 1 is the
 * channel count, and later counts are channel lines. After each channel line, it passes that
 * channel's marker lines to processmarkerline. A backup copy is taken before reading, and setPars
 * puts it back if the file is not read completely.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class SoundProfile implements Serializable  {  

    String name; 
    String comment;
    /**
     * Number of channels; the loops in this class use this count rather than the Vector's size, so
     * the two must match.
     */
    int nofChannels;
        
    /**
     * Debug level: values above 1 print marker progress and values above 2 print line-by-line
     * parsing; the default 0 prints only the unconditional trace in readSoundPars.
     */
    int trace = 0; 

    /**
     * Holds ChannelProfile objects at indices 0..nofChannels-1, in file order.
     */
    public Vector channelProfiles = new Vector(0,1);
    
    SoundProfile() {}
    
    /**
     * The new object's Vector holds the same ChannelProfile references as pp. This is enough as a
     * backup because parsing replaces the Vector and inserts fresh ChannelProfile objects, so it
     * never changes the backed-up ones.
     */
    SoundProfile (SoundProfile pp){
        this.name = pp.name;
        this.comment = pp.comment;
        this.nofChannels = pp.nofChannels;
        for (int i=0; i< nofChannels;i++){
            this.channelProfiles.addElement (pp.getChannelProfile(i));  
    }
    }
    
    /**
     * Replaces this profile's name, comment, count and channel list with those of prof;
     * readSoundPars uses it to roll back after a failed read.
     */
    public void setPars (SoundProfile prof){
        name = prof.name;
        comment = prof.comment;
        nofChannels = prof.nofChannels;
        this.channelProfiles = new Vector(nofChannels,1); // remove existing profiles
        for (int i=0; i<nofChannels;i++){ // add new channels of prof
             this.channelProfiles.insertElementAt(prof.getChannelProfile(i), i);
        }
    }

/**
 * Throws ArrayIndexOutOfBoundsException when i is outside the Vector, and ClassCastException if
 * the element is not a ChannelProfile.
 */
public ChannelProfile getChannelProfile (int i){
      return (ChannelProfile) channelProfiles.elementAt(i);    
}

/**
 * Inserts at index i and shifts later channels up by one, leaving nofChannels unchanged, so the
 * Vector becomes one longer than the count.
 */
public void setChannelProfile (int i,ChannelProfile prof){
    channelProfiles.insertElementAt(prof,i);
}

/**
 * Appending at index nofChannels and then incrementing it keeps the count and the Vector size
 * equal, provided they were equal before the call.
 */
public void addChannelProfile (ChannelProfile prof){
    channelProfiles.insertElementAt(prof,nofChannels);
    nofChannels++;
}



    
    /**
     * Produces one header line, then one line per channel from 0 to nofChannels-1.
     */
    public String toString() { 
        String s= new String ("name=" +name +" comment=" + comment +"\n");
        for (int i=0; i<nofChannels; i++) s = s + " channel profile " +i+"="+getChannelProfile(i).toString() +"\n";
        return s;    
    }
     
    
    /* Reads a sound profile: a line with the name, a line with the number of channels,
     * then per channel a line "id name soundFile playDuration nofMarkers" followed by
     * nofMarkers lines "time label". Lines starting with "//" are skipped.
     * On failure the previous settings are restored. */
    public boolean readSoundPars(String fnPar) {     
        // The backup is taken before any parsing because processline overwrites name, nofChannels
        // and channelProfiles in place as each line arrives.
        SoundProfile old = new SoundProfile (this); // Backup copy
            
        BufferedReader ps = null;
        InputStreamReader file_in = null;
        String ls = null;
          
        // Counts accepted non-comment lines: 0 is the name, 1 is the channel count, and 2 onward
        // are channel lines, so channel k is on line k+2.
        int plns = 0; 
        String comm_start =  "//";
        boolean ret = false;
        
        try {
            file_in = new FileReader(fnPar);
            ps = new BufferedReader(file_in);
            while (plns < 2 || (plns>1 && plns < nofChannels+2)) {
                ls = ps.readLine();
                System.out.println ("Read in line to be processed"+plns+" cont="+ls+ "nofChannels=" +nofChannels);
                
                if (ls == null)  {  
                    AnimEdit.showError(
                    "*SoundProfile.readSoundProfPars* EOF reached" );    
                break; }
                
                else { if (ls.startsWith(comm_start))
                    ; // comment line, skipped
                else   { //  handle 'normal' line   
                        
                        // Only after the header line succeeds are its marker lines read; a count
                        // of 1 or less skips marker reading.
                        if (processline (ls, plns) ) {
                
                if (trace >1) System.out.println("*!!!!!Checking if process markers for lines "+plns);             
            if (plns>1) {
            if (trace >1) System.out.println("*##########Starting to process markers for processedlines "+plns);   
            
            int marker=0;
            // The marker count comes from the channel line just parsed; markers are read straight
            // from the same reader, so they must follow their channel line directly.
            while (marker < getChannelProfile(plns -2).nofMarkers) {
                ls = ps.readLine();
                if (trace >1) System.out.println("*SoundProfilee_readMarkerline for marker" +marker);
                if (ls == null)  {  
                AnimEdit.showError(
                    "*SoundProfile.readSoundProfPars* EOF reached" );    
                    ret = false; break; }
                // A comment line among markers is skipped and does not advance the marker index.
                if (ls.startsWith(comm_start)) continue;
                if (processmarkerline(ls,plns-2,marker)) {
                    if (trace >1) System.out.println("*SoundProfilee_readMarkerline OK for marker" +marker);
                    marker++;
                    continue;
                }
                    
                else {  ret = false; break;  }
                    
            }
            // plns advances only when every marker was accepted; otherwise the outer loop ends
            // with plns short, and the read is treated as failed.
            if ( marker == getChannelProfile(plns -2).nofMarkers ){ // all markers were read in
                  if (trace >1) System.out.println("*SoundProfilee_readMarkerline OK for ALL markers of "+plns);
                          plns++; // read next profile line
            } else break;
            }
                
            else { plns++; // Finished processing a header line 
            continue;
            }
                        }
                        else {
                            if (trace >1) System.out.println("*Profile_readProfPars* Processline returned false");                             
                            ret = false;
                            break;
                        }
                }    // end Handle normal line
                }  // EOF check
            }
            if (trace >1) System.out.println( "*SoundProfilee_readPars* Processline returned true");                    
            // Success needs every expected line. Example: name, "2", a channel with 1 marker, its
            // marker line, then a channel with 0 markers takes plns through 0,1,2,3,4 and ends at
            // 4 == 2+2.
            if (plns ==  nofChannels+2) ret = true;
            }
        catch (FileNotFoundException e) {
            System.out.println(e.getMessage());
        }
        catch (IOException e) {
            AnimEdit.showError ("*SoundProfile.readSoundPars* Other IOException" );
            System.out.println(e.getMessage());
        }
        catch (Throwable e) {
            // any other failure falls back to the backup copy below
        }
        finally {
            if (ps != null) {
                try { 
                    ps.close();
                }
                catch (IOException e) {
                    AnimEdit.showError("*SoundProfile.readProfPars* " +e.getMessage());  
                }
            }
            if (file_in != null)              {
                try {
                    file_in.close();
                }
                catch (IOException e) {
                    AnimEdit.showError("*SoundProfile.readProfPars* " +e.getMessage());                
                }
            }
        
        }
        // On any failure, including a missing file or an exception from parsing, the state saved
        // before reading is put back. The comment field is never set by reading, so it is kept
        // either way.
        if (!ret) setPars (old);
        if (trace >2) System.out.println("Read in sound profile="+ toString()); 
        return ret;
    }  
    
    
    /**
     * line is the channel index, not the file line count; the marker object at that index must
     * already exist, created by processline when it read the channel's marker count.
     */
    public boolean processmarkerline (String cont, int line /*index 0 at start */, int marker) {
        StringTokenizer st; 
        st = new StringTokenizer(cont);
        if (trace >2) System.out.println("processmarkerline called for markerind="+marker+"ls="+cont);
        try {  // marker time
             // The first token is the marker time as an int; tokens after the label are ignored.
             int intpar = Integer.parseInt(st.nextToken()); 
             if (trace >2) System.out.println("intpar ="+intpar);
             
             (getChannelProfile(line).getMarker(marker)).setTime(intpar); 
             if (trace >2) System.out.println("Marker ind="+marker+"time set to "+(getChannelProfile(line).getMarker(marker)).time);
        } catch (NumberFormatException e) {
            AnimEdit.showError(
            "*Profile.processline* Number format expression in parameter line for AU Profile nr." + (line-2));  
            return false;
        } catch (NoSuchElementException e) { 
            AnimEdit.showError("*Profile.processline* No number of action units (type int) was given");    
             return false;
        } 
       catch (Exception e1){ 
            AnimEdit.showError("*Profile.processline* Failure at case 1 with " + e1.toString() );    
            return false;
        }
        
        
            
        try {  // marker label
            String ss = (String) st.nextElement();
           
            // Labels are cut to at most 20 characters, the same limit used for profile and channel
            // names.
            int n= Math.min(20,ss.length());
            (getChannelProfile(line).getMarker(marker)).label = ss.substring(0, n );
            if (trace >2) System.out.println("Marker inde="+marker+"set to "+(getChannelProfile(line).getMarker(marker)).label);
        } catch (NoSuchElementException e) {
            AnimEdit.showError("*SoundProfile.processline* No sound profile name (type string) was given");    
            return false;
        }
        
        return true;
    } // end processmarkerline
    
   
    
     /**
      * line is the count of accepted lines, from readSoundPars: 0 sets the name, 1 sets the
      * channel count, and any higher value parses channel line-2. It returns false on missing or
      * non-numeric tokens after showing an error.
      */
     public boolean processline (String cont, int line /*index 0 at start */) {
    
        StringTokenizer st; 
        st = new StringTokenizer(cont);
        int j =0;
        if (trace >2) System.out.println("*Profile_processline*  Called with plns="+line+" string="+cont);
        switch (line) {
          case 0: if (trace >2) System.out.println ("*Profile_processline* CASE 0" );              
        try {  // profile name
            String ss = (String) st.nextElement();
             int n= Math.min(20,ss.length());
            name = ss.substring(0, n );
        } catch (NoSuchElementException e) {
            AnimEdit.showError("*SoundProfile.processline* No sound profile name (type string) was given");    
            return false;
        }
        break;
        case 1: if (trace >2 ) System.out.println ("*Profile_processline* CASE 1");              
        try {  
             // This resets channelProfiles, so any channels already present are dropped. A
             // negative count makes the Vector constructor throw IllegalArgumentException, which
             // the general catch turns into false.
             nofChannels = Integer.parseInt(st.nextToken());
             channelProfiles = new Vector(nofChannels,1);
        } catch (NumberFormatException e) {
            AnimEdit.showError(
            "*Profile.processline* Number format expression in parameter line for AU Profile nr." + (line-2));  
            return false;
        } catch (NoSuchElementException e) { 
            AnimEdit.showError("*Profile.processline* No number of action units (type int) was given");    
             return false;
        } 
       catch (Exception e1){ 
            AnimEdit.showError("*Profile.processline* Failure at case 1 with " + e1.toString() );    
            return false;
        }
        break;
        
        default:  try {
        
        if (trace >2) System.out.println("CASE default"); 
         if (trace >2 ) System.out.println("*Profile_processline* Channel "+(line -2));  
                j++;
                // The new channel is inserted before its fields are parsed, so a line that fails
                // midway leaves a partly filled channel in the list until readSoundPars restores
                // the backup.
                channelProfiles.insertElementAt(new ChannelProfile(), line -2); 
                (getChannelProfile(line-2)).id = Integer.parseInt(st.nextToken());   
                if (trace >2) System.out.println("*SoundProfile_processline* ID OK "+(line -2)); 
        } catch (NumberFormatException e) {
            AnimEdit.showError(           
            "*Profile.processline* Number format expression for AU Profile nr." + (line-2)+ "param nr. " +j+ ". " + e.toString());  
            return false;
        } catch (NoSuchElementException e) { 
            AnimEdit.showError(
            "*Profile.processline* No ID of type int was given for AU Profile nr." + (line -2));    
             return false;
        }
        
        // j tracks the position of the field being parsed (1 id, 2 name, 3 sound file, 4 duration,
        // 5 marker count) and is used only in error messages.
        try {  j++;
            String ss = (String) st.nextElement();
            
           int n= Math.min(20,ss.length());
            (getChannelProfile(line-2)).name = ss.substring(0, n );  
             if (trace >2) System.out.println("*SoundProfile_processline* ChannelProf name OK "+(line -2));
        } catch (NoSuchElementException e) {
            AnimEdit.showError(
            "*Profile_processline* No name of type String was given for AU Profile nr." + (line -2));  
            return false;
        }
        
         try {  j++;
            String ss = (String) st.nextElement();
            (getChannelProfile(line-2)).soundFile = ss;    
            if (trace >2) System.out.println("*SoundProfile_processline* ChannelProfFile OK "+(getChannelProfile(line-2)).soundFile); 
        } catch (NoSuchElementException e) {
            AnimEdit.showError(
            "*Profile_processline* No name of type String was given for AU Profile nr." + (line -2));  
            return false;
        }
        

                try {  j++;              
            (getChannelProfile(line-2)).playDuration =   Integer.parseInt(st.nextToken());    
             if (trace >2) System.out.println("*SoundProfile_processline* Duratione OK "+(line -2));
             
        } catch (NumberFormatException e) {
            AnimEdit.showError(           
            "*Profile.processline* Number format expression for AU Profile nr." + (line-2)+ "param nr. " +j+ ". " + e.toString());  
            return false;
        } catch (NoSuchElementException e) { 
            AnimEdit.showError(
            "*Profile.processline* No ID of type int was given for AU Profile nr." + (line -2));    
             return false;
        }
        
        // Placeholder Marker objects are created here so that processmarkerline can set their time
        // and label by index. A negative count makes the Vector constructor throw
        // IllegalArgumentException, which is not caught here and reaches the Throwable handler in
        // readSoundPars.
        try {  j++;              
            (getChannelProfile(line-2)).nofMarkers =   Integer.parseInt(st.nextToken());    
            
            (getChannelProfile(line-2)).markers = new Vector((getChannelProfile(line-2)).nofMarkers,1);
            for (int i=0; i<(getChannelProfile(line-2)).nofMarkers; i++){
                (getChannelProfile(line-2)).markers.insertElementAt(new Marker(),i);   
            }
             if (trace >2) System.out.println("*SoundProfile_processline* NofMarkers OK = "+(getChannelProfile(line -2)).nofMarkers);
        } catch (NumberFormatException e) {
            AnimEdit.showError(           
            "*Profile.processline* Number format expression for ChannelProfile nr." + (line-2)+ "param nr. " +j+ ". " + e.toString());  
            return false;
        } catch (NoSuchElementException e) { 
            AnimEdit.showError(
            "*Profile.processline* No ID of type int was given for AU Profile nr." + (line -2));    
             return false;
        } 
        if (trace >2) System.out.println("*SoundProfile_processline* Reading whole line OK "+(line -2)); 
        } // end switch
        
        // Reaching here means every required token of the line was parsed; extra tokens are
        // ignored.
        return true;
    
    }
    
     
    
}
