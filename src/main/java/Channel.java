/*
 * Models a sound channel that plays its profile's sound file during play intervals stored as
 * consecutive pairs in soundCPs. Entry 2i starts interval i and entry 2i+1 ends it, and nofPlays
 * counts the pairs. The query methods read these pairs to tell, for a given time, whether the
 * channel is waiting, playing, starting, continuing, stopping or pausing. They also work out how
 * much sound has played since the last START point, so playback can resume after a CONT.
 */
import java.io.Serializable;
import java.util.Vector;

//Channel is a sound track, played in intervals given by soundCPs
public class Channel implements Serializable {
	 
	ChannelProfile prof;
	String comment;
	int nofPlays;
	/**
	 * atTime relies on START through CONT and STOP through PAUSE being consecutive codes.
	 */
	static final int WAITING=0;
	static final int PLAYING=1;
	static final int START=2;
	static final int CONT=3;
	static final int STOP=4;
	static final int PAUSE=5;
	static final int LOOP=6;
	boolean use =true;
	public Vector soundCPs;
	 
	transient SoundCanvas canvas;

	Channel (ChannelProfile prof ){
		// The vector starts empty and grows by two slots at a time, one pair per interval.
		soundCPs = new Vector (0,2); //list of intervals, determined by soundCPs to be played
		this.prof = prof;
	}
	
	
	public String getName() {
		return prof.getName();
	}

	public String getComment() {
		return comment;
	}
	
	public int getPlayDuration() {
		return prof.getPlayDuration();
	}

	public String getSoundFile() {
		return prof.getSoundFile();
	}
	
	public int getStart() {
		int res=0;
		if (nofPlays!=0) res=getStartSoundInt(0).getTime();
		return res;
	}
	
	public int getEnd() {
		int res=0;
		if (nofPlays!=0) res=getEndSoundInt(nofPlays-1).getTime();
		return res;
	}
	
	//checks time t against the play intervals (soundCPs) within usedeviationint;
	//returns CP type, or a state value, as a STRING
	public String atTime (int t, int usedeviationint) {
		int res=WAITING;
		if ((t<getStart())||(nofPlays==0)||(t>getEnd())) return "0";   //waiting before or after
		
		if (t==getEnd()) return "4"; //stop at end
		
		int k=2*nofPlays-1;
		while ((k>0) && (getSoundCP(k).getTime()>t)) k--; //k is now the last soundCP at or before t
		
		if (t-getSoundCP(k).getTime()<usedeviationint){ //if t is close to this soundCP return that soundCP's type
			res = getSoundCP(k).getType(); 
		}
		else { 
			if ((getSoundCP(k).getType()>=START)&&(getSoundCP(k).getType()<=CONT)) res = PLAYING; //after a start or continue point return PLAYING
			else if ((getSoundCP(k).getType()>=STOP)&&(getSoundCP(k).getType()<=PAUSE)) res = WAITING; //after a stop or pause point return WAITING
		}
	return String.valueOf(res);
	}

	//for instant i returns absolute start time
	public int getStartTimeSoundInt (int i) {
		if (getStartSoundInt(i).getType() == START) return 0;
		else if (getStartSoundInt(i).getType() == CONT) return playedTimeBefore(i); 
		else return -1;  // -1 as error condition
	}

	public int getEndTimeSoundInt (int i) {
		return getStartTimeSoundInt(i)+getDuration(i);
	}

	//returns amount of time channel is played before instant   
	public int playedTimeBefore (int i) {
		int res=0;
		int prevstart=lastStartBefore(i);
		for (int k=prevstart; k<i;k++) res+=getDuration(k);
		return res;
	}
		
	//gets duration of play interval i
	public int getDuration(int i) {
		// Out-of-range indexes give 0, so a sum starting at -1 is unaffected.
		if ((i<0)||(i> nofPlays-1)) return 0;
		else return getEndSoundInt(i).getTime()-getStartSoundInt(i).getTime();
	}
	
	//returns interval in which the last start point occurs before instant i
	public int lastStartBefore(int i) {
			int res=-1;
			if (i>0) {
				int k=i-1;
				while ((k>=0)&&(getStartSoundInt(k).getType()!=START) ) k--;
				return k;
			}
			return res;			
	}

	public SoundCP getStartSoundInt (int i) {
		return (SoundCP) soundCPs.elementAt(2*i);
	}

	public SoundCP getEndSoundInt (int i) {
		return (SoundCP) soundCPs.elementAt(2*i+1);
	}
		
	public SoundCP getSoundCP (int i) {
		return (SoundCP) soundCPs.elementAt(i);
	}
	 
	public boolean withinInt (int i, int t) {
		System.out.println("withinInt t="+t+"start="+getStartSoundInt(i).getTime()+"end="+getEndSoundInt(i).getTime());

		// Both ends of the interval count as inside.
		if ((t>=getStartSoundInt(i).getTime())&&(t<=getEndSoundInt(i).getTime())) return true;
		return false;
	}
	//true if t is before the start of interval i
	public boolean beforeInt(int i, int t) {
		if (t>= getStartSoundInt(i).getTime()) return false;
		return true;
	}

	//true if t is after the end of interval i
	public boolean afterInt(int i, int t) {
		if (t<=getEndSoundInt(i).getTime()) return false;
		return true;
	}

	public String toString() {
		String res = prof.toString();
		res += "\n\n";
		res+="nofPlays="+nofPlays+"\n";
		for (int i=0; i<nofPlays; i++) {
			res += " play interval "+i+": from="+getStartSoundInt(i).toString();
			res += " to= "+getEndSoundInt(i).toString()+"\n";
		}
		return res;
	}


	/**
	 * Only the count is reset; the entries stay in soundCPs.
	 */
	public void clear() {
		nofPlays=0;		
	}

}
