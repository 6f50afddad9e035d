/*
 * Holds one Channel per channel profile of a SoundProfile and takes the sound's time span only
 * from channels that have plays. atTime joins the per-channel text for one moment. The
 * seven-argument saveSound uses it to write the sound frame by frame to a text file.
 */
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Vector;

public class Sound implements Serializable { 
	String soundName; // a unique handle
	String profName;
	
	SoundProfile sp;
	String comment;
	int nofChannels = 1; // set by profile
	static final int AS_IS_MOVIE = 0;
	public Vector channels = new Vector(0, 1);
	
	Sound(SoundProfile sp) {
		profName = sp.name;
		this.sp = sp;
		soundName  = "Sound with channels " + profName;
		nofChannels = sp.nofChannels;
		for (int i = 0; i < nofChannels; i++) {
			// Channel i is built from profile channel i, so channel indices follow the profile's
			// order.
			channels.insertElementAt( new Channel(sp.getChannelProfile(i)), i);
		}
	}

	
	
	public String getName() {
		return soundName;
	}
	
	public String getComment() {
		return comment;
	}
	
	public Channel getChannel(int c) {
		return (Channel) channels.elementAt(c);
	}
	
public String getProfileName() {
	return profName;
}

public String toString() {
	String s = soundName  +"\n comment=" + comment + "\n";
	s += "Start time=" + getStart() + " End time=" + getEnd() + "\n";
	for (int i = 0; i < nofChannels; i++) {
		s += " channel " + i + " = " + getChannel(i).toString() + "\n";
	}
	return s;
	}

public void setSoundPars() {
	
}
/**
 * Gives the earliest start among channels with plays. It is 0 when there are no channels or none
 * has plays, which the Integer.MAX_VALUE start value detects.
 */
public int getStart() {
	int d = Integer.MAX_VALUE; // big number above any time
	if (nofChannels == 0) {return 0 ;}
	for (int i = 0; i < nofChannels; i++) {
		// only channels with data count
		if (getChannel(i).nofPlays > 0) {
			d = Math.min(d, getChannel(i).getStart());
		}
	}
	if (d == Integer.MAX_VALUE) d = 0;
	return d;
}

/**
 * Gives the latest end among channels with plays. With no channels it returns 0, but if channels
 * exist and none has plays, Integer.MIN_VALUE is returned unchanged.
 */
public int getEnd() {
	int d =  Integer.MIN_VALUE; // small number below any time
	if (nofChannels == 0) {return 0 ;}
	for (int i = 0; i < nofChannels; i++) {
		// only channels with data count
		if (getChannel(i).nofPlays > 0)	{
			d = Math.max(d, getChannel(i).getEnd());
		}
	}
	return d;
}
public int getLength() {
	return getEnd() - getStart();
}

public int getNofUsedChannels() {
	int nuc = 0;
	for (int i = 0; i < nofChannels; i++) {
		// only channels with data count
		if ( getChannel(i).nofPlays > 0) nuc++;	}
	return nuc;
}

/**
 * True only for an index in range whose channel has plays.
 */
public boolean getUseChannel(int j) {
	if ((j < 0 ) || (j >= nofChannels)) return false;
	if ( getChannel(j).nofPlays <= 0) return false;
		return true;
}

/**
 * Each used channel's text for time t is followed by two spaces; unused channels add nothing.
 */
public String atTime(int t, int interval) {
	String s ="";
	for (int i = 0; i < nofChannels; i++) {
		if ( getChannel(i).nofPlays > 0) {
			s += getChannel(i).atTime(t, interval) + "  ";
		}
	}
	return s;
}

public void saveSound(AnimEdit AE, String soundProfname, 
		int mode, int intervalInMs, String name ){
   return;
}

public void saveSound(AnimEdit AE, String fname,
		int mode, int interval, String Name, int btime, int eTime){
    // We save a Sound for a specific time interval  and sampling frequency
	// if interval = 0 we choose 50ms
	 int interval_; // in ms, for size calculations of  mode 0
	 // An interval of 0 falls back to 50 ms. Example: btime 0, eTime 1000 and interval 0 give 1000
	 // / 50 + 1 = 21 frames, matching the 21 times the loop below writes.
	 if (interval == 0) interval_ = 50;
	 else interval_ = interval;
	int nofFrames = (eTime - btime) / interval_ + 1;
	FileOutputStream os = null;
	PrintStream ps = null; // for mode 0
	
  soundName = Name;
try{
  os = new FileOutputStream(fname);
  
  ps = new PrintStream (os);
  // Only mode 0 writes content; other modes still create or truncate the file and leave it empty.
  switch (mode){
  case Sound.AS_IS_MOVIE:
	  ps.println ("// name of the sound");
      ps.println (soundName);
      ps.println("// Nof used channels"); 
      ps.println( getNofUsedChannels()  );
      ps.println("// audio file for each used channel");
      for (int i = 0; i < nofChannels; i++) {
			if ( getChannel(i).nofPlays > 0) {
				ps.println ( getChannel(i).getSoundFile() );
			}
      }
      ps.println("//sampling frequency in ms ");
      ps.println( interval_ );
      ps.println("// nof frames ");
      ps.println( nofFrames);
      // Each frame takes two lines: the time and the joined channel text.
      for (int t = btime; t <= eTime; t += interval_) {
		  ps.println(t);
		  ps.println(atTime(t, interval_));
	  }
      
    break;
case 1:
  break;
case 2:
 break; 
default:
 break;
} // switch
ps.flush();
ps.close();
return;
}
catch (FileNotFoundException ex) {
  AnimEdit.showError("*Sound.saveSound: * The given file cannot be opened for writing: " + ex.getMessage());
  return;
  }
catch (IOException ex) {System.out.println(ex.toString()); return;}
} // saveSound

}//Sound
