/*
 * Holds a channel's fixed description: name, sound file, comment, play duration, id, and a vector
 * of Marker objects with times and labels. nofMarkers is kept apart from the vector and is not
 * updated by addMarker. toString reads indexes below nofMarkers, so that count must not exceed the
 * vector's size.
 */
import java.io.Serializable;
import java.util.Vector;

//Profile of a channel: name, sound file and markers

public class ChannelProfile implements Serializable {
	
	String name;
	String soundFile;
	String comment;
	int nofMarkers;
	int playDuration;
	int id;

	public Vector markers;  //of markers, matching nofMarkers
	
	public ChannelProfile () {
		markers = new Vector(1, 1); 
	}

	public String getSoundFile() {
		return soundFile;
	}

	public String getName() {
		return name;
	}
	
	public String getComment() {
		return comment;
	}
	
	public int getPlayDuration() {
		return playDuration;
	}
	
	public int getNofMarkers() {
		return nofMarkers;
	}
	
	/**
	 * Replaces an existing entry, so index i must already exist in the vector.
	 */
	public void setMarker(Marker m, int i) {
		markers.setElementAt(m, i);
	}
	
public void addMarker(Marker m) {
		markers.addElement(m);
	}
	
	public Marker getMarker(int i) {
		return (Marker) markers.elementAt(i);
	}
	
	public int getMarkerTime(int i) {
		return ((Marker)markers.elementAt(i)).getTime();
	}
	
	public String getMarkerLabel(int i) {
		return ((Marker)markers.elementAt(i)).getLabel();
	}

	public String toString() {
		String res = name+" duration="+getPlayDuration()+"\n ";
		res += comment + "\n";
		for (int i=0; i<nofMarkers;i++)
		res +=" marker "+i+"="+getMarkerLabel(i)+" time="+getMarkerTime(i);
		return res;
	}

}
