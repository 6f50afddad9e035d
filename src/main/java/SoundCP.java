/*
 * Pairs a changeable integer time, held in a CInteger, with a fixed type code; feasibleValue
 * accepts any value.
 */
import java.io.Serializable;

public class SoundCP implements Serializable {
	// like a ControlPoint, but has no scaling and only integer value
	
	CInteger time;
	int type;
	SoundCP(int s, int t) {
		time = new CInteger(s); type = t;
	}

	public int getTime() {return time.value;}

	public void setTime(int t) { time.value = t;}

	public int getType() {return type;}
	public boolean feasibleValue(int d) {return true;}
	public String toString() {
		return "type=" + getType() + " time=" + getTime() ;
	}
} //SoundCP
