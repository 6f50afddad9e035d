/*
 * Holds the descriptive data for one action unit: its identifiers, group and type, a value range
 * with its granularity, a neutral value, a scale and a free-text comment. Implementing
 * Serializable lets profiles be written and read with object streams.
 */
import java.io.Serializable;

class AUProfile implements Serializable {
    // an AUProfile contains additional information on an Action Unit.
    public String name = "Default Action"; // name of the AU, this is the default which is overwritten by the specific name.
    public int auid; // ID of the AU
    public int facsid; // FACS id of the AU
    public int groupid; // group to which the AU belongs
    public int type; // type of the AU
    public int gran = 10; // granularity, a range in which the values are given
    /**
     * Lower bound of the value range. It defaults to 0, so a fresh profile spans 0 to maxval,
     * which is 10.
     */
    public float minval;
    public float maxval = 10;
    public float neuval;
    public float scale = 1;
    public String comment = "No comment for this AU.";
    /**Constructors
     */
    AUProfile() {
    }
    /**
     Constructor with a name only
     */
    AUProfile(String name) {
	this.name=name;
    }
    /**Copy constructor (scale is not copied)
     */
    AUProfile(AUProfile au1) {
	this.name=au1.name;
	this.auid=au1.auid;
	this.facsid=au1.facsid;
	this.groupid=au1.groupid;
	this.type=au1.type;
	this.gran=au1.gran;
	this.minval=au1.minval;
	this.maxval=au1.maxval;
	this.neuval=au1.neuval;
	this.comment=au1.comment;
    }
    public void setId(int id_) {
	auid=id_;
    }
    public int getId() {
	return auid;
    }
    public int getGroup() {
	return groupid;
    }
    /**
     * The text lists the name, ids, type, granularity and range, and appends the comment last;
     * groupid, neuval and scale do not appear in it.
     */
    public String toString() {
	String str=new StringBuffer("AUProfile: ").append("name=").append(name).append(" id=").append(auid).append(" FACSID=").append(facsid).append("type=").append(type).append("gran=").append(gran).append("minval=").append(minval).append("maxval=").append(maxval).toString();
	String str2=new StringBuffer(" comment=").append(comment).toString();
	return new StringBuffer(str).append(str2).toString();
    } 
}
