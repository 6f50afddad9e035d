/*
 * Drives one audio player per channel in step with the animation. The constructor reads the header
 * of an audio script, which gives the channel count, one audio file per channel and the frame
 * count. run then waits on a shared lock. Each time the lock is released, run asks AnimationCurves
 * for the next per-channel state codes from the same script and starts, continues, pauses or stops
 * each MinimalPlayer to match. resetaudio stops all players and skips the header of a new script.
 */
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

class AudioPlayerManager  extends Frame implements Runnable {
    // constructor

    public AudioPlayerManager(BufferedReader AudioScript,
	    AnimationCurves Curves, Lock Auplay, SyncCounter AuCntr){
	
	AnimCurves =  Curves;   
	AuLck      =  Auplay;   
	AudioCntr  =  AuCntr;
	int lineno=0;
	boolean fly=true;
	AudioScr=AudioScript;
	String s="";
	  audioiniterror = false;
        lineno=0;
	
	do {
		try{
			s = AudioScript.readLine();	
	  	if(s==null) {
				new ErrDialog(this, "Audio Script file header incomplete",false).show();
			// After a header error run never plays audio, since it acts only while audioiniterror
			// is false.
			audioiniterror = true;
			return;
	}
				
		}catch (IOException e){
        		 new ErrDialog(this, "Audio Script file read error",false).show();
			audioiniterror = true;
			return;
		}
		// Lines starting with "//" are skipped without being counted; lineno counts only the other
		// lines.
		if(s.length()<2 || !(s.substring(0,2).equals("//"))){
		if (CommonStaticVars.UserLevel==4) System.out.println("FacePlayerBody Audio Script line read "+s);

		// the first line and the line after the file names are skipped
		if (lineno==1){ 	
			this.NusedChannels = Format.atoi(s); 	
			if (CommonStaticVars.UserLevel==4) System.out.println("FacePlayerBody NusedChannels "+ NusedChannels);
		}else if (lineno>1 && lineno <= NusedChannels+1 ){
			if (CommonStaticVars.UserLevel==4) System.out.println("FacePlayerBody AudioManager constructor: next Line "+s) ;
			this.AudioFiles.addElement(s);
			this.Players.addElement(new MinimalPlayer());
		}else if (lineno==NusedChannels+3){
			this.Nfrms = Format.atoi(s); 	
			if (CommonStaticVars.UserLevel==4) System.out.println("FacePlayerBody Nfrms "+ Nfrms);
			fly=false;
		}
		lineno++;
		}
	}while(fly);
    }

private boolean audioiniterror=false;
    public void resetaudio(BufferedReader AudioScript){
	int lineno=0;
	boolean fly=true;

    String s="";

       audioiniterror = false;
        lineno=0;

    if (CommonStaticVars.UserLevel==4) System.out.println("FacePlayerBody resetaudio");
    // Each channel is set to state 4 before Stop, so run treats it as stopped afterwards.
    for(int ch=0; ch< NusedChannels; ch++){
            ((MinimalPlayer)this.Players.elementAt(ch)).setState(MinimalPlayer.STOP);
            ((MinimalPlayer)this.Players.elementAt(ch)).Stop();
    }
    AudioScr=AudioScript;
    // skip the header of the audio script
      do {
                try{
                        s = AudioScript.readLine();
                if(s==null) {
                        new ErrDialog(this, "Audio Script file header incomplete",false).show();
                        audioiniterror = true;
                        return;
        }

                }catch (IOException e){
                        new ErrDialog(this, "Audio Script file read error",false).show();
                        audioiniterror = true;
                        return;
                }
                if(s.length()<2 || !(s.substring(0,2).equals("//"))){

		// The header end is found using the channel count read by the constructor, so the new
		// script is expected to have the same number of channels.
		if (lineno==NusedChannels+3){
                        fly=false;
                }
		lineno++;
                }
        }while(fly);
	

    }

    public void run() {
	
  // each time the lock is released, set the channels to the states
  // read next from the audio script
        boolean fly=true;
	int ch;
	boolean started=false;
	Vector which_audio_next=new Vector();
	do{
		// Nothing plays on the first pass; the loop first decrements the counter and waits, and
		// acts only after a release.
		if(started && !audioiniterror){
                	which_audio_next = AnimCurves.what_audio_next(AudioScr, NusedChannels);
			if(which_audio_next==null) {
				for(ch=0; ch<NusedChannels;ch++){
					((MinimalPlayer)Players.elementAt(ch)).Stop();
					}
			}
			int y=-1;
			int z=-1;
	    		for(ch=0; which_audio_next!=null && ch<NusedChannels;ch++){
				// 0 silent, 1 playing, 2 start, 3 continue, 4 stop, 5 pause, 6 loop
				y = ((Integer)(which_audio_next.elementAt(ch))).intValue();
				z = ((MinimalPlayer)Players.elementAt(ch)).getState();
				if(y==MinimalPlayer.SILENT) {
				   if(z==MinimalPlayer.PAUSE||z==MinimalPlayer.STOP) ;
				   else new ErrDialog(this, 	
	"Audio Script file error: SILENT at wrong place",false).show();
				} else if (y==MinimalPlayer.PLAYING){
					if(z==MinimalPlayer.START||z==MinimalPlayer.CONTINUE) ;
					else new ErrDialog(this, 	
	"Audio Script file error: PLAYING at wrong place",false).show();
				} else  if (y==MinimalPlayer.START){ 
					if(z!=MinimalPlayer.STOP) {
						((MinimalPlayer)Players.elementAt(ch)).setState(MinimalPlayer.STOP);
		           	 	((MinimalPlayer)Players.elementAt(ch)).Stop();
					}
					// A start always uses a fresh MinimalPlayer for the channel, after stopping
					// the old one unless it was already in state 4.
					Players.setElementAt(new MinimalPlayer(), ch);
           			((MinimalPlayer)Players.elementAt(ch)).Start((String)(AudioFiles.elementAt(ch)));
					((MinimalPlayer)Players.elementAt(ch)).setState(y);
				} else  if (y==MinimalPlayer.CONTINUE){ 
					((MinimalPlayer)Players.elementAt(ch)).Continue();	
					((MinimalPlayer)Players.elementAt(ch)).setState(y);
				} else  if (y==MinimalPlayer.STOP){ 
					if(z==MinimalPlayer.START) {
						((MinimalPlayer)Players.elementAt(ch)).setState(y);
		           	 	((MinimalPlayer)Players.elementAt(ch)).Stop();
					} else 
				 	new ErrDialog(this, 	
	"Audio Script file error: STOP at wrong place",false).show();
				} else  if (y==MinimalPlayer.PAUSE){ 
					if(z==MinimalPlayer.START){
						((MinimalPlayer)Players.elementAt(ch)).setState(y);
						((MinimalPlayer)Players.elementAt(ch)).Pause();
					} else 
					new ErrDialog(this, 	
	"Audio Script file error: PAUSE at wrong place",false).show();
				} else  if (y==MinimalPlayer.LOOP){ 
		if (CommonStaticVars.UserLevel==4) System.out.println("FacePlayerBody AudioPlayerManager: LOOP not supported");
				}
			}
		}
		
	 synchronized(AuLck) {
		 // The counter is decremented once per pass under its own monitor, before the thread
		 // blocks in AuLck.WAIT while holding AuLck's monitor.
		 synchronized(AudioCntr) {AudioCntr.decr();}
	    	 AuLck.WAIT();
		started=true;
	   }
	 }while(fly);

    }
 
    private int NusedChannels=0;
    private int Nfrms=0;
    protected AnimationCurves	AnimCurves = null;
    private Vector		AudioFiles=new Vector(); 
    private Vector		Players=new Vector();
    private SyncCounter		AudioCntr=null;
    private Lock        	AuLck =null;
    BufferedReader        	AudioScr=null;
}
