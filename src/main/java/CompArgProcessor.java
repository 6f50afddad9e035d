/*
 * Parses one component's arguments from a flat Vector of string tokens that starts with the
 * component type name. It fills the public fields: visibility, layer, curve flag, origin control
 * point with four limit pairs, colors, dynamic animation scale, and the point arguments in
 * PointArgs. readComp and readCompArgs check the type token and hand over to readCompArgsBody,
 * which walks the vector with a running index and returns where it stopped. The origin point is
 * registered as coupled, plus any coupled leaders, either with the canvas's component objects when
 * Im is null or with the thread-objects holder. This Frame is passed as the parent of error
 * dialogs.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.io.Serializable;
import java.util.Vector;

class CompArgProcessor extends Frame implements Serializable {

  /**
   * Whether Image1 is null decides, in readCompArgsBody, whether Canvas1 (then cast to FaceCanvas)
   * or Thrds receives the coupled-point registrations.
   */
  public CompArgProcessor(Image Image1, Canvas Canvas1, ComponentThreadObjects Thrds)
  {
    super();

    Im = Image1; Ca = Canvas1; CmpThrdObjs = Thrds;
  }

  protected Image Im;
  protected Canvas Ca;
  protected ComponentThreadObjects CmpThrdObjs;

  public String ClassName = null;
  public int Lay = 0;
  public VisibilityControl Vs = new VisibilityControl();
  public int Ox = 0;
  public int Oy = 0;
  public int Lx = 0;
  public int Ly = 0;
  public String Label = new String();
  public boolean AO = false;
  public ControlPoint O = new ControlPoint(0,0);
  public Color Oc = Color.black;
  public Color Hc = Color.yellow;
  public DynAnimScale DA = new DynAnimScale(false);
	public CurvePolyData CU = new CurvePolyData();
  /**
   * Set to null by ExtractPointVect when the point count is zero, so readers must check for null.
   */
  public Vector PointArgs = new Vector();

  public int readCompArgs(String CompType, Vector Comps, int CompI, boolean NewFormRel) 
  // CompI is index of Component Type in Comps
  {
	  // Gives O a fresh point even if the type check below fails; readCompArgsBody replaces it
	  // again once the origin is read.
	  O = new ControlPoint(0,0);

    // A mismatch only shows a dialog, and parsing still goes on from CompI.
    if (!Comps.elementAt(CompI).equals(CompType)) {
      (new ErrDialog(this,"CompArgProcessor: "+CompType+" not found. Found "+
        Comps.elementAt(CompI),true)).show();
    }
	  
    return readCompArgsBody(CompType, Comps, CompI, NewFormRel);
  }

  public int readCompArgs(String Poly, String PolyOld, Vector Comps, int CompI, boolean NewFormRel)
  {
    O = new ControlPoint(0,0);

    // The current name Poly is tried first, then the legacy name PolyOld; if only PolyOld matches,
    // it becomes ClassName.
    if (!Comps.elementAt(CompI).equals(Poly)){
      if (!Comps.elementAt(CompI).equals(PolyOld)) {
        (new ErrDialog(this,"CompArgProcessor: "+Poly+" and "+PolyOld+" not found. Found "+
          Comps.elementAt(CompI),true)).show();
          }else {
        Poly = PolyOld;
      }
    }
    return readCompArgsBody(Poly, Comps, CompI, NewFormRel);
  }
  
  /**
   * Token layout after the type token at CompI: Vis, id, label, MPEG group, one skipped token,
   * layer, curve flag, Npts, origin x and y, four limit pairs, origin label, hor, vert, hor_id,
   * vert_id, two step sizes, MPEG group. From CompI 0 this puts the optional "F" check at index
   * 27.
   */
  public int readCompArgsBody(String Poly, Vector Comps, int CompI, boolean NewFormRel)
  {

    int CompIp1=0;
    String STmp;
    ClassName = Poly;
    // The leading CompI++ steps past the type token that the caller already checked.
    CompI++; Vs.Vis = Format.atoi((String)(Comps.elementAt(CompI++)));
    Vs.id = Format.atoi((String)(Comps.elementAt(CompI++)));
    Vs.setLabel((String)(Comps.elementAt(CompI++)));
    Vs.setMPEGGRP(Format.atoi((String)(Comps.elementAt(CompI++))));
    // This token is passed over without being read.
    CompI++;
    Lay = Format.atoi((String)(Comps.elementAt(CompI++)));
    // Any nonzero integer counts as true, the same rule as the other 0/1 flags below.
    if (Format.atoi((String)(Comps.elementAt(CompI++))) == 0) CU.CurveOrPoly = false;
    else CU.CurveOrPoly = true;
    CU.Npts = Format.atoi((String)(Comps.elementAt(CompI++)));
    Ox = Format.atoi((String)(Comps.elementAt(CompI++))); // Origin
    Oy = Format.atoi((String)(Comps.elementAt(CompI++)));
    O = new ControlPoint(Ox,Oy);
    {for (int NodesCount = 0; NodesCount<=3; NodesCount++) {
      Lx = Format.atoi((String)(Comps.elementAt(CompI++)));  // Limit Array
      Ly = Format.atoi((String)(Comps.elementAt(CompI++)));
      O.setLimit(Lx,Ly,NodesCount);
    }}
    O.setLabel((String)(Comps.elementAt(CompI++)));
    if (Format.atoi((String)(Comps.elementAt(CompI++))) == 0) O.hor = false; else O.hor = true;
    if (Format.atoi((String)(Comps.elementAt(CompI++))) == 0) O.vert = false; else O.vert = true;
    O.hor_id = Format.atoi((String)(Comps.elementAt(CompI++)));
    O.vert_id = Format.atoi((String)(Comps.elementAt(CompI++)));
    // Java evaluates arguments left to right, so the first token becomes the first step-size
    // argument.
    O.setStepSize(Format.atoi((String)(Comps.elementAt(CompI++))), Format.atoi((String)(Comps.elementAt(CompI++))));
    O.setMPEGGRP(Format.atoi((String)(Comps.elementAt(CompI++))));
	  if (Im == null) ((FaceCanvas)Ca).CompObjs.addToCoupledIDs(O);else CmpThrdObjs.addToCoupledIDs(O);
    // The leader block is optional, and the size check avoids reading past the end when no tokens
    // follow.
    if (Comps.size()>CompI){
      Vector CpldLs = new Vector();
      // Coupled Leaders
      STmp = (String)(Comps.elementAt(CompI));
      // "F" is followed by a leader count N and then N pairs of delta x and y, kept as raw strings
      // in CpldLs.
      if (STmp.equals("F")) {
        CompI++; // F - flag
        int LdrNr = Format.atoi((String)(Comps.elementAt(CompI++)));
        {for (int lps=0; lps<LdrNr; lps++) {
          CpldLs.addElement(Comps.elementAt(CompI++));//given delta x
          CpldLs.addElement(Comps.elementAt(CompI++));//given delta y
        }}
        if (Im == null) ((FaceCanvas)Ca).CompObjs.addToCoupledLeader(O,CpldLs);else CmpThrdObjs.addToCoupledLeader(O,CpldLs);
      }
    }
    if (Format.atoi((String)(Comps.elementAt(CompI++))) == 0) AO = false; else AO = true; // Animated Origin
    // Color(int) takes a packed RGB integer, so 16711680 (0xFF0000) gives opaque red.
    Oc = new Color(Format.atoi((String)(Comps.elementAt(CompI++))));
    Hc = new Color(Format.atoi((String)(Comps.elementAt(CompI++))));
    if (Format.atoi((String)(Comps.elementAt(CompI++))) == 0) DA.isDynAnimated = false; else DA.isDynAnimated = true;
    DA.Label = (String)(Comps.elementAt(CompI++));
    DA.hor_id = Format.atoi((String)(Comps.elementAt(CompI++)));
    DA.vert_id = Format.atoi((String)(Comps.elementAt(CompI++)));
    DA.x_min = Format.atof((String)(Comps.elementAt(CompI++)));
    DA.x_max = Format.atof((String)(Comps.elementAt(CompI++)));
    // Swaps reversed bounds so x_min <= x_max, e.g. min 5 and max 2 become 2 and 5; y is handled
    // the same way below.
    if (DA.x_max < DA.x_min) {
      double T = DA.x_max; DA.x_max = DA.x_min; DA.x_min = T;
    }
    DA.y_min = Format.atof((String)(Comps.elementAt(CompI++)));
    DA.y_max = Format.atof((String)(Comps.elementAt(CompI++)));
    if (DA.y_max < DA.y_min) {
      double T = DA.y_max; DA.y_max = DA.y_min; DA.y_min = T;
    }
    DA.MPEG_group = Format.atoi((String)(Comps.elementAt(CompI++)));
    DA.x_org = Format.atoi((String)(Comps.elementAt(CompI++)));
    DA.y_org = Format.atoi((String)(Comps.elementAt(CompI++)));

    // In the new format, ExtractPointVect returns the index just after the points, and that index
    // goes back to the caller.
    if (NewFormRel==true) {
	  CompI=ExtractPointVect(Comps,CompI,NewFormRel);
    }else {
	  // old format: the returned index stays at the start of the point arguments
	  CompIp1 = CompI;
	  ExtractPointVect(Comps,CompIp1,NewFormRel);
	  CompI = CompIp1;
    }
	  
    return(CompI);
  }
  
  public int readComp(Vector Comps, int CompI, boolean NewFormRel) 
  // CompI is index of Component Type in Comps
  {
    // Since the type is taken from the same token, the check in readCompArgs always passes here.
    String CompType = (String)(Comps.elementAt(CompI));
	  return (readCompArgs(CompType, Comps, CompI, NewFormRel));
  }
	  
	  
  /**
   * Copies point tokens into a new PointArgs. In the old format it takes every token from CompI to
   * the end of Comps; in the new format the token at CompI is a point count and each point is
   * parsed by the first letter of its token.
   */
  private  int ExtractPointVect(Vector Comps, int CompI, boolean NewFormRel)
      // Points of Poly
      // Point coordinates argument in a vector
  {
    int CompPntCntI=0;
    int CompIp1 = CompI;
    String STmp;


    if (!NewFormRel) {
      // Old format: with size 40 and CompI 30 the count is 9, and the first token plus 9 more
      // copies indexes 30 to 39.
      CompPntCntI = Comps.size() - CompIp1 - 1;
    }else {
      CompPntCntI = Format.atoi((String)(Comps.elementAt(CompI)));
    }
      // When the count is zero the loop does not run and, in the new format, the returned index
      // steps past the count token; otherwise the first token (the count in the new format) is
      // stored first.
      if(CompPntCntI==0) {PointArgs=null; if (NewFormRel) CompIp1++;}else {
        PointArgs = new Vector();
        PointArgs.addElement(Comps.elementAt(CompIp1++));
      }
      {for (int PointCoord = 1; PointCoord<=CompPntCntI; PointCoord++) {
		if (!NewFormRel) {
          PointArgs.addElement(Comps.elementAt(CompIp1++));
		}else {  
		  STmp = (String)(Comps.elementAt(CompIp1));
		  char[] character = STmp.toCharArray();
		  // Tokens starting with 'c' take an optional IdB or IdR id, 18 values and optional "F"
		  // leaders; 'f' and 'z' also accept Cs and take 2 values; 'r' takes 13 values.
		  switch (character[0]) {
			case 'c' :
			  CompIp1++;
			  PointArgs.addElement(STmp);// ComponentType
			  STmp = (String)(Comps.elementAt(CompIp1));
			  if (STmp.equals("IdB") || STmp.equals("IdR")) {
				CompIp1++; 
				PointArgs.addElement(STmp);// Reference ID
				PointArgs.addElement(Comps.elementAt(CompIp1++));// actual Id
			   }
				//coordinates:
			  for (int i=1; i<=18; i++) {
				PointArgs.addElement(Comps.elementAt(CompIp1++));
			  }
			  if (Comps.size()>CompIp1){
				STmp = (String)(Comps.elementAt(CompIp1));
				//Coupled Leaders
			    if (STmp.equals("F")) {
				  PointArgs.addElement(Comps.elementAt(CompIp1++)); // F - flag
			 	  int LdrNr = Format.atoi((String)(Comps.elementAt(CompIp1)));
				  PointArgs.addElement(Comps.elementAt(CompIp1++)); // number of Coupled Leaders
			      for (int lps=0; lps<LdrNr; lps++) {
				    PointArgs.addElement(Comps.elementAt(CompIp1++)); // given delta x
				    PointArgs.addElement(Comps.elementAt(CompIp1++)); // given delta y
			      }
			    }
			  }
			  break;
			case 'f' :
			case 'z' :  
			  CompIp1++;
			  PointArgs.addElement(STmp);// ComponentType
			  STmp = (String)(Comps.elementAt(CompIp1));
			  if (STmp.equals("IdB") || STmp.equals("IdR") || STmp.equals("Cs")) {
				CompIp1++; 
				PointArgs.addElement(STmp);// Reference ID
				PointArgs.addElement(Comps.elementAt(CompIp1++));// actual Id
			   }
			  PointArgs.addElement(Comps.elementAt(CompIp1++));
			  PointArgs.addElement(Comps.elementAt(CompIp1++));
			  break;
			case 'r' :  
			  CompIp1++;
			  PointArgs.addElement(STmp);// ComponentType
			  STmp = (String)(Comps.elementAt(CompIp1));
			  if (STmp.equals("IdB") || STmp.equals("IdR")) {
				CompIp1++; 
				PointArgs.addElement(STmp);// Reference ID
				PointArgs.addElement(Comps.elementAt(CompIp1++));// actual Id
			   }
			  for (int i=1; i<=13; i++) {
				PointArgs.addElement(Comps.elementAt(CompIp1++));
			  }
			  break;
			case 'B' :
			  PointArgs.addElement(STmp);// Bezier Operator, not counted as a point
			  CompIp1++;
			  // Decrementing PointCoord keeps a B operator from counting toward the point total.
			  PointCoord--;
			  break;
			case 'C' :
			  // Only "Cb" and the one token after it are consumed here.
			  if (STmp.equals("Cb")) {
				CompIp1++;
				PointArgs.addElement(STmp);// Curve Operator
				PointArgs.addElement(Comps.elementAt(CompIp1++));
			  }
			  break;
			default :  
			  break;
		  }
		}
      }}
    return (CompIp1);
  }


}
