/*
 * Base for numbers that carry a list of constraints, with abstract value access and greater-than
 * tests.
 */
import java.io.Serializable;
import java.util.Vector;

public abstract class CNumber implements Serializable
	{
	/*A number that carries a list of constraints*/
		
	public abstract float floatvalue();
	public abstract boolean gt(int i); 
	public abstract boolean gt(float i); 
	
	/**
	 * A value is feasible only if every constraint accepts k. With no constraints it is always
	 * feasible.
	 */
	public boolean feasibleValue(int k)
		{
		for(int i=0; i< nofConstraints(); i++) if( !getConstraint(i).feasibleValue(k)  ) return false;
		return true;
		}
	
		

	public Vector constr = new Vector(0, 1);
	/* 
	 In this vector we store the constraints for this
	 number. 
	 A constraint is an object which stores constraint information of 
	 a variable. 
	 */
	
	public Constraint[] getConstraints()
		{
		// Each call returns a new array, but its elements are the same Constraint objects held in
		// the Vector.
		Constraint after[] = new Constraint[constr.size()];
		for(int i=0; i< after.length; i++) after[i] =  (Constraint) constr.elementAt(i);
		return after;
		}
	
	public Constraint getConstraint(int i) { return (Constraint) constr.elementAt(i);  }
	public int nofConstraints() {return constr.size(); }
	public void addConstraint(Constraint c) { constr.addElement(c); }
	public void delConstraint(int i) { constr.removeElementAt(i); }
	
	public String contoString() { return  " nof constraints="  + nofConstraints() +  "  " +constr.toString(); } 
	}
