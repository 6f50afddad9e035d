/*
 * Represents a comparison against a numeric target (equal, greater, greater-or-equal, smaller,
 * smaller-or-equal) and tests integer values against it.
 */
import java.io.Serializable;

//***************************************************************************************************/                                                                     
public class Constraint implements Serializable {
  public final static int EQ = 0;
  public final static int GT = 1;
  public final static int GE = 2;
  public final static int ST = 3;
  public final static int SE = 4;
  public int type;

  public CNumber target;

  Constraint(int c_type, CInteger  c_target) { type = c_type; target = c_target;}

  public int invType() { 
    // Swaps the sides of the relation: GT (1) becomes 1+3-1 = 3 (ST), GE (2) becomes 4 (SE), ST
    // (3) becomes 3-3+1 = 1 (GT), SE becomes GE, and EQ stays EQ.
    return (type == EQ?EQ:(type < ST ? type+ST-1 : type-ST+1));
  }

  public Constraint invConst(CInteger t) {
    return new Constraint(this.invType(), t);
  }


  public boolean same (Constraint c) {
    if ((type == c.type) && (target.equals(c.target))) return true;
    else return false;
  }

  public String toString() { return "type ="+type+"target="+target.floatvalue();}

  public boolean feasibleValue(int o) {
    if (type == EQ) {
      // The target is truncated to int before comparing, so with GT and a target of 2.7 the value
      // 3 passes but 2 fails.
      if (o== (int) target.floatvalue()) return true;
      else return false;
    }
    else if (type == GT) {
      if (o <= (int) target.floatvalue()) return false;
      else return true;
    }
    else if (type == GE) {
      if (o < (int) target.floatvalue()) return false;
      else return true;
    }
    else if (type == ST) {
      if (o >= (int) target.floatvalue()) return false;
      else return true;
    }
    else if (type == SE) {
      if (o > (int) target.floatvalue()) return false;
      else return true;
    }
    // A type outside 0 to 4 is never feasible.
    return false;
  }
 
}// constraint
