/*
 * A labelled time in a sound channel: SoundProfile reads one per marker line "time label", and
 * SoundCanvas draws the label at the time.
 */
import java.io.Serializable;

public class Marker implements Serializable {

	int time;
	String label;

	public Marker() {
		this(0, "");
	}

	public Marker(int t, String l) {
		time = t; label = l;
	}

	public int getTime() {return time;}

	public void setTime(int t) {time = t;}

	public String getLabel() {return label;}
}
