/*
 * Extends ComponentObjects with ten thread groups, indexed by a component's origin_parent level (0
 * to 9), each with its own member counter and Lock. AddObjectAndRun first adds the component
 * through the inherited AddObject, then, when Run is set, wraps the last entry of CompObjsVect in
 * a new Thread in that level's group. The threads are kept in Thrds; the code shown here does not
 * start them.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

public class ComponentThreadObjects extends ComponentObjects {

	public ThreadGroup[] ThrGroup;//component thread group
    public int[] ThrGroupMemberCnt;//counts the components belonging to a group
    public Vector Thrds=new Vector(); 
    public Lock[] ThrdGrpLcks;//Thread group locks
    public int ThreadInd=0;

	/**
	 * Arrays and groups are built together for levels 0 to 9, so every index below 10 has a group,
	 * a counter and a lock.
	 */
	public ComponentThreadObjects(){
  	  ThrGroup=new ThreadGroup[10];
      ThrGroupMemberCnt=new int[10];
      ThrdGrpLcks=new Lock[10];
      for (int GroupI=0; GroupI<=9; GroupI++) {
        ThrGroup[GroupI]=new ThreadGroup("ThreadGroup"+GroupI);
        ThrGroupMemberCnt[GroupI]=0;
        ThrdGrpLcks[GroupI]=new Lock();
      }
	}

	public void TestPrint(){
		System.out.println("TestPrint");
	}
	
	public void AddObjectAndRun(Image Im, Canvas Ca,
        String ClassName,VisibilityControl ViS,
        boolean AnOr, int origin_parent, CurvePolyData CpVy,ControlPoint CP,
        boolean AO, Color Oc, Color Hc, 
        DynAnimScale DA, SyncCounter SCnt, AnimationCurves ExpCurvs, ComponentThreadObjects CmpThrdObjs,
        Vector HelpDescrip, boolean Run){

		AddObject( Im, Ca, ClassName, ViS, AnOr, origin_parent, CpVy, CP, 
			   AO, Oc, Hc, DA, SCnt, ExpCurvs, CmpThrdObjs,
			   HelpDescrip, false, false);
		// The level check runs after AddObject, so the component has already been added before a
		// level of 10 or more exits the process with status 1.
		if (origin_parent>=10) {
		  if (FaceEditor.UserLevel==4)System.out.println("ComponentThreadObjects ERROR: highest component level must be <= 9");
		  System.exit(1);
		}
		if (Run) {
		  // Relies on AddObject having appended the new component last; that entry is cast to
		  // Runnable.
		  Thrds.addElement(new Thread(ThrGroup[origin_parent],
			(Runnable)(CompObjsVect.elementAt(CompObjsVect.size()-1))));
		  ThrGroupMemberCnt[origin_parent]++;
		  ThreadInd++;
		}
	}

	/**
	 * Counts component objects, not threads.
	 */
	public int GetPolyNr() {return(CompObjsVect.size());}
}
