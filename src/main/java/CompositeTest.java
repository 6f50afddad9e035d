/*
 * Builds a composite component made of three sub-components: an open fixed polygon, a closed
 * filled fixed polygon and an open animated polygon. With an argument vector, a leading "0" is
 * expected. A CompArgProcessor then reads each sub-component's arguments in turn, threading the
 * shared argc cursor through every call. Without a vector, the three parts are placed at default
 * offsets from the origin.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

//************************************************************/
class CompositeTest extends CompositeComponent {


//************************************************************/

 public CompositeTest(Image im, Canvas ca, VisibilityControl vis, boolean branch, int Nl, 
		CurvePolyData d0, ControlPoint Or, boolean ot, Color fc, Color hc,
            	        DynAnimScale S0, 
			SyncCounter sy, 
			AnimationCurves alist, ComponentThreadObjects tt, 
		        String name0, Vector vs) {

      super(im, ca, vis, branch, Nl, d0, Or, ot, fc, hc, S0, sy,  alist, tt, name0, vs);

      // Set after super returns, so these values replace any the superclass constructor stored in
      // these inherited fields.
      Closed = true;
      Filled = true;
      argc = 0;

      // argc counts the consumed entries of vs. Each readCompArgs call starts where the previous
      // one stopped and returns the new position, so the reads must run in the same order as the
      // data in vs.
      if (vs != null)  { //data given
	 //specific part
	   if (!vs.elementAt(argc++).equals("0")) { new ErrDialog(this, "CompositeTest argument errorNr of initial points not zero!", true).show();} // only typ 0 is possible for the moment

	  
	   //The rest can be easyly get from the componets taking care of the argc everywhere  
          //here a user can give argument to the simple components in a composite one, takes typ and points 
	   //with as arguments (see ComponentTypes.java) and FaceEditor will distribute them accordingly using this information 
	   //only useful if user can interact with the component that has several subcomponents in the GUI

	  CompArgProcessor T = new CompArgProcessor(im, ca, tt);

	  argc = T.readCompArgs("FixedOpenPoly", vs, argc, true);
          if (FaceEditor.UserLevel == 4) System.out.println("CompositeTest argc "+argc);
	  for (int l = 0; l<T.PointArgs.size(); l++) {
	      System.out.println("CompositeTest "+T.PointArgs.elementAt(l));
	  }
	  // Built from T's fields right after the matching read and before the next readCompArgs runs.
	  Components.addElement(new FixedPoly(im, ca, T.Vs, false, 0, T.CU, T.O, T.AO,
				           T.Oc, T.Hc, 
			                   T.DA, null, null, null, name0+"FixedPoly", false, false, T.PointArgs));

	  argc = T.readCompArgs("FixedClosedFilledPoly", vs, argc, true);

	  // The true, true pair here matches the FixedClosedFilledPoly arguments just read, where the
	  // other two parts pass false, false.
	  Components.addElement(new FixedPoly(im, ca, T.Vs, false, 0, T.CU, T.O, T.AO,
				           T.Oc, T.Hc, 
			                   T.DA, null, null, null, name0+"FixedPoly", true, true, T.PointArgs));

	  argc = T.readCompArgs("AnimatedOpenPoly", vs, argc, true);

	  Components.addElement(new AnimatedPoly(im, ca, T.Vs, false, 0, T.CU, T.O,  T.AO,
				           T.Oc, T.Hc, 
			                   T.DA, null, null, null, name0+"AnimatedPoly", false, false, T.PointArgs));

			
          // arguments for other components simply added, one after the other, giving value means argc incremented

      }
      else  {
          DynAnimScale SA =  new DynAnimScale(false);
          CurvePolyData D =  new CurvePolyData();

	  
	  // The parts sit 40 units right of Org at heights -30, 0 and +30, and all three share the
	  // same DynAnimScale and CurvePolyData instances.
	  Components.addElement(new FixedPoly(im, ca, vis, false, Nl, D, new ControlPoint(Org.x+40, Org.y -30), false, fc, hc, SA, null, null, null, name0+"FixedPoly", false, false, null));
	  Components.addElement(new FixedPoly(im, ca, vis, false, Nl, D, new ControlPoint(Org.x+40, Org.y), false, fc, hc, SA, null, null, null, name0+"FixedPoly", true, true, null));
	  Components.addElement(new AnimatedPoly(im, ca, vis, false, Nl, D, new ControlPoint(Org.x+40, Org.y + 30), false, fc, hc, SA, null, null, null, name0+"AnimatedPoly", false, false, null));
      } // default

} // end constructor
}//CompositeTest
