/*
 * Plays a sound file through the shared sun.audio AudioPlayer. Pause and Continue suspend and
 * resume that player's thread. Start opens the file and keeps its AudioStream so Stop can stop
 * that stream. The state field is only stored and read, so callers keep it in step.
 */
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

class MinimalPlayer {

    public void Start(String Soundfile)
    {
	FileInputStream in;
	closeStream();

	in = null;
	// Errors opening the file or building the stream are reported and nothing is started.
	try{
	    in = new FileInputStream(Soundfile);
	}catch(FileNotFoundException e)
	    {
		System.err.println("FacePlayerBody Player cannot open "+Soundfile+": "+e);
		return;
	    }

	try{
	    as = new AudioStream(in);
	}catch(IOException e)
	    {
		System.err.println("FacePlayerBody Player cannot read "+Soundfile+": "+e);
		try {
		    in.close();
		} catch (IOException e2) {
		}
		return;
	    }
	AudioPlayer.player.start(as); 
	if (CommonStaticVars.UserLevel == 4)
	System.out.println("FacePlayerBody Player for "+Soundfile+" Started");
    }

    /**
     * Suspends the player thread itself, which halts every stream it plays, not just as.
     */
    public void Pause()
    {
     ((Thread)AudioPlayer.player).suspend();
     if (CommonStaticVars.UserLevel == 4)
     System.out.println("FacePlayerBody Player Pause");
    }

    public void Continue()
    {
     ((Thread)AudioPlayer.player).resume();
     if (CommonStaticVars.UserLevel == 4)
     System.out.println("FacePlayerBody Player Continue");
    }

    public void Stop()
    {
	// Stops only the stream from the most recent Start.
	closeStream();
	if (CommonStaticVars.UserLevel == 4)
	System.out.println("FacePlayerBody Player Stop");
    }

    private void closeStream()
    {
	if (as != null) {
	    AudioPlayer.player.stop(as);
	    try {
		as.close();
	    } catch (IOException e) {
	    }
	    as = null;
	}
    }

	public void setState(int pstate)
	{
		state = pstate;
	}
	public int getState()
	{
		return state;
	}

    private String Soundfile;
    private AudioStream as;
    private int state = STOP;

    //state of player
    public final static int SILENT = 0;
    public final static int PLAYING = 1;
    public final static int START =   2;
    public final static int CONTINUE = 3;
    public final static int STOP  =   4;
    public final static int PAUSE =   5;
    public final static int LOOP  =   6;
    	 
}
