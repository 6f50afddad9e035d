/*
 * Parses one '|'-separated line of a face animation description per call into public fields that
 * callers read after each successful call. The line comes from a BufferedReader, a DataInputStream
 * or a single string given at construction. nextLine reads the first 41 tokens by position: class
 * name, visibility, layer, curve data, an origin control point with limits and step size, colours
 * and dynamic-animation scaling. It gathers any further tokens in Args. nextLineInArgs instead
 * puts every token of the line into Args. When a ComponentObjects is supplied, each line's origin
 * point is registered with it, together with any follower/leader label pairs.
 */
import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

// Each line of the face description holds fields separated by '|':
//  class | visibility | id | label | MPEG group | background (0/1) | layer |
//  curve or polygon (0/1) | number of points | origin x | origin y |
//  four pairs of limits x | y | origin label | hor (0/1) | vert (0/1) | hor id | vert id |
//  step size x | step size y | origin MPEG group |
//  optional: F | number of followers | follower label | leader label | ... |
//  animated origin (0/1) | outline colour | hole colour | dynamically animated (0/1) |
//  DA label | DA hor id | DA vert id | x min | x max | y min | y max | DA MPEG group |
//  DA x origin | DA y origin | further arguments, collected in Args
/**
 * Interpretes the animation description file FaceDescr.
 */
public  class ArgsFromFaceDescr extends Frame {


// Constructor for file
 public  ArgsFromFaceDescr( BufferedReader is  ) {
    // The reader stored here is used in preference to dataIs by both line readers; each
    // constructor sets only one of the two.
    this.is = is;
    this.dataIs = null;
    this.from_file=true;
 }

// Constructor for file
 public  ArgsFromFaceDescr( DataInputStream is  ) {
    this.dataIs = is;
    this.is = null;
    this.from_file=true;
 }

// Constructor for file
 public  ArgsFromFaceDescr( BufferedReader is, ComponentObjects componentobjs  ) {
    this.is = is;
    this.dataIs = null;
	this.CompObjs=componentobjs;
    this.from_file=true;
	
 }

// Constructor for file
 public  ArgsFromFaceDescr( DataInputStream is, ComponentObjects componentobjs  ) {
    this.dataIs = is;
    this.is = null;
	this.CompObjs=componentobjs;
    this.from_file=true;
	
 }
 
// Constructor  for string
public ArgsFromFaceDescr(String Str){

   // In string mode the whole string is one line; the first call to nextLine or nextLineInArgs
   // consumes it, and later calls return false.
   ScriptString =Str;
  this.from_file=false;
} 

// Constructor  for string
public ArgsFromFaceDescr(String Str, ComponentObjects componentobjs){

   ScriptString =Str;
  this.CompObjs=componentobjs;
  this.from_file=false;
} 

 
/**
 * Returns false at end of input, on a read error, on an empty line, or once the string has been
 * consumed; fields are refilled only when it returns true. Each token runs from just after the
 * previous '|' to the next '|' or to the end of the line. std_argc selects the field that token
 * fills, so the field order on the line must match the order of the branches below.
 */
public boolean  nextLine( ) {
 String s = "";
 boolean ok=true;
 int i=0;

 // if the input comes from a file
 if(from_file) {
	// Read the line
	try{
		if(is!=null) {
			s = is.readLine();
		} else {
			s = dataIs.readLine();
		}	
		if(s==null) 	return false;

	 	if(s.equals("")) ok=false;
		if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr string read "+s);

	}catch (IOException e){
		if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr Read Error\n");
		ok=false;
	}
 } else {

	if(ScriptString!=null) {
		s = new String(ScriptString);
		ScriptString = null;  
	} else {
		ok=false;
	}

 }
 if(ok){
	// Starting ind at -1 makes the first token begin at index 0.
	ind=-1;
	fromind=0;
	Args = new Vector();
	boolean fly=true;
	// DA, CuPd and Vs are recreated for every line so that values from the previous line do not
	// carry over; Org is replaced only when the origin y token is reached.
	this.DA=new  DynAnimScale(false);
	this.CuPd = new CurvePolyData();
	this.Vs = new VisibilityControl();

    // Get the tokens from '|'
	std_argc=0;
	do {
		fromind=ind+1;
		// For example "A|1|" yields "A", "1" and finally "", because after the last '|' indexOf
		// returns -1 and ind becomes the line length.
		ind=s.indexOf("|",fromind);
		if(ind==-1){
			fly=false;
			ind=s.length();
		}
		
		// if the class name
		if(std_argc==0)  { whichClass=s.substring(fromind,ind); 
			std_argc++;
			if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr whichClass "+whichClass);
		}else if (std_argc==1) 
		{	Vs.Vis=Format.atoi(s.substring(fromind,ind)); std_argc++;
			if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr Vs.Vis  "+Vs.Vis);
		}else if(std_argc==2) 
		{	Vs.id=Format.atoi(s.substring(fromind,ind)); std_argc++;
			if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr Vs.id  "+Vs.id);
		}else if(std_argc==3) 
		{	Vs.setLabel(s.substring(fromind,ind)); std_argc++;
			if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr Vs.Label  "+Vs.Label);
		}else if(std_argc==4) 
		{	Vs.MPEG_group=Format.atoi(s.substring(fromind,ind)); std_argc++;
			if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr Vs.MPEG_group  "+Vs.MPEG_group);
		}else if(std_argc==5) 
		{	int y=Format.atoi(s.substring(fromind,ind));
			if(y==0) background = false; else background = true;
			std_argc++;
			if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr background  "+y);
		}else if(std_argc==6) 
		{	layer=Format.atoi(s.substring(fromind,ind)); std_argc++;
			if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr layer  "+layer);
		} else if (std_argc==7)
		{ 	int y=Format.atoi(s.substring(fromind,ind));
			if(y==0) this.CuPd.CurveOrPoly = false; else  this.CuPd.CurveOrPoly=true;
			std_argc++;
			if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr CuPd.CurveOrPoly  "+y);
		}
		else if(std_argc==8) 
		{	this.CuPd.Npts=Format.atoi(s.substring(fromind,ind)); std_argc++;
			if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr CuPd.Npts  "+this.CuPd.Npts);
		}
		else if(std_argc==9) 
		{
			this.OrgX = Format.atoi(s.substring(fromind,ind)); 
			std_argc++;
		} else if(std_argc==10) 
		  {	
			this.OrgY = Format.atoi(s.substring(fromind,ind)); 
			// Org is built only once both coordinates are known. The limit, label, hor/vert and
			// step-size tokens that follow all write into it, so they must come after this token.
			this.Org = new ControlPoint(OrgX, OrgY);
			std_argc++;
		} else if(std_argc==11 || std_argc==13 || std_argc==15 || std_argc==17) 
		{	this.limX=Format.atoi(s.substring(fromind,ind)); 
			std_argc++;
		} else if(std_argc==12 || std_argc==14 || std_argc==16 || std_argc==18) 
		{	this.limY=Format.atoi(s.substring(fromind,ind));
			// The four limit pairs fill slots 0 to 3 in order; for example the pair at tokens 13
			// and 14 is stored with index 1. Only the last pair remains in limX and limY.
			this.Org.setLimit(limX, limY, std_argc==12 ? 0 : std_argc==14 ? 1 : std_argc==16 ? 2 : 3 );
			std_argc++;
		} else if(std_argc==19) 
		  {	
			this.Org.setLabel(s.substring(fromind,ind)); 
			std_argc++;
		} else if(std_argc==20) 
		  {	
			int y=Format.atoi(s.substring(fromind,ind));
			if(y==0) this.Org.hor = false; else this.Org.hor = true;
			std_argc++;
		} else if(std_argc==21) 
		  {	
			int y=Format.atoi(s.substring(fromind,ind));
			if(y==0) this.Org.vert = false; else this.Org.vert = true;
			std_argc++;
		} else if(std_argc==22) 
		{	this.Org.hor_id = Format.atoi(s.substring(fromind,ind)); 
			std_argc++;
		} else if(std_argc==23) 
		{	this.Org.vert_id = Format.atoi(s.substring(fromind,ind)); 
			std_argc++;
		} else if(std_argc==24) 
		{	this.stepsz_x = Format.atoi(s.substring(fromind,ind)); 
			std_argc++;
		} else if(std_argc==25) 
		{	this.stepsz_y = Format.atoi(s.substring(fromind,ind)); 
			// The step size is applied only after the y step is read, using the x step saved from
			// the previous token.
			this.Org.setStepSize(this.stepsz_x, this.stepsz_y);
			std_argc++;
		} else if(std_argc==26) 
		{	this.Org.setMPEGGRP(Format.atoi(s.substring(fromind,ind))); 
			std_argc++;
			// Without CompObjs, the token after the MPEG group is read in the normal way as the
			// animated-origin flag.
			if (this.CompObjs==null) {
				System.out.println("ArgsFromFaceDescr CompObjs null");
			} else {
				// next is to check if there is a 'F' for 'follow'
				int fromindhere = fromind;
				int indhere = ind;
				boolean flyhere = fly;
				// Looks one token ahead for an optional "F"; fromindhere and indhere save the
				// position so the look-ahead can be undone.
				fromind=ind+1;
				ind=s.indexOf("|",fromind);
				if(ind==-1){
					fly=false;
					ind=s.length();
				}
				if(this.CompObjs!=null) {
					// Every origin point is registered as a coupled ID, whether or not followers
					// are given.
					this.CompObjs.addToCoupledIDs(Org);
				} else {
					System.out.println("ArgsFromFaceDescr CompObjs null error");
				}
				if (fly) {
					// This part of the code is to check if there is an 'F' present
					if ( (s.substring(fromind,ind).equals("F")) ) 
					{
						// When "F" is found the indices are not restored, so after the last label
						// pair the loop continues with the animated-origin flag.
						Vector foll = new Vector();
						String follerlab ="";
						String leaderlab ="";
						int follerno=0;
						fromind=ind+1;
						ind=s.indexOf("|",fromind);
						if(ind==-1){
							fly=false;
							ind=s.length();
						}
						if (fly) {
							// The count is followed by that many follower/leader pairs; for
							// "F|2|a|b|c|d|" foll becomes a, b, c, d, with each follower just
							// before its leader. A pair is added only when a '|' follows its
							// leader token.
							follerno =  Format.atoi(s.substring(fromind,ind));
							for(int cL=0; cL<follerno; cL++) {
								fromind=ind+1;
								ind=s.indexOf("|",fromind);
								if(ind==-1){
									fly=false;
									ind=s.length();
								}
								if (fly) {
									follerlab = s.substring(fromind,ind);
									fromind=ind+1;
									ind=s.indexOf("|",fromind);
									if(ind==-1){
										fly=false;
										ind=s.length();
									}
									if (fly) {
										leaderlab = s.substring(fromind,ind);
										foll.addElement( follerlab);
										foll.addElement( leaderlab);
									}
								}
							}
							if(this.CompObjs!=null) {
								// foll is handed over as a flat vector of alternating follower and
								// leader labels.
								this.CompObjs.addToCoupledLeader(Org,  foll);
							} else {
								System.out.println("ArgsFromFaceDescr CompObjs null error");
							}
						}
					} else {
						// retrieve indices
						fromind=fromindhere;
						ind=indhere;					
					}
				} else {
				// retrieve indices
					fromind=fromindhere;
					ind=indhere;
					fly=flyhere;
				}
			}
		} else if(std_argc==27) 
		  {			
				int y=Format.atoi(s.substring(fromind,ind));
				if(y==0) this.AnimOrg = false; else this.AnimOrg = true;
				std_argc++;
		} else if(std_argc==28) 
		  {			
				this.IntOutl=Format.atoi(s.substring(fromind,ind));
				// new Color(int) takes the low 24 bits as RGB with full opacity, so 16711680 gives
				// pure red.
				this.Outl=new Color(IntOutl);
				std_argc++;
		} else if(std_argc==29) 
		  {			
				this.IntHole=Format.atoi(s.substring(fromind,ind));
				this.Hole=new Color(IntHole);
				std_argc++;
		}  else if(std_argc==30) 
		  {			
			int y=Format.atoi(s.substring(fromind,ind));
			if(y==0){
				if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr ArgsFrom : FALSE");
				this.DA.isDynAnimated=false;
			} else{
				if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr ArgsFrom : TRUE");
				this.DA.isDynAnimated=true;
			}
				std_argc++;
		}  else if(std_argc==31) 
		  {			
			this.DA.setLabel(s.substring(fromind,ind));
			std_argc++;
		} else if(std_argc==32) 
		  {			
			this.DA.hor_id=Format.atoi(s.substring(fromind,ind));
			if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr DA.hor_id "+this.DA.hor_id);

			std_argc++;
		}else if(std_argc==33) 
		  {			
				this.DA.vert_id=Format.atoi(s.substring(fromind,ind));
				if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr DA.vert_id "+this.DA.vert_id);
				std_argc++;
		}else if(std_argc==34) 
		  {			
				// The four range bounds are read as floating-point values with Format.atof, unlike
				// the integer fields around them.
				this.DA.x_min=Format.atof(s.substring(fromind,ind));
				if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr DA.x_min "+this.DA.x_min);
				std_argc++;
		}else if(std_argc==35) 
		  {			
				this.DA.x_max=Format.atof(s.substring(fromind,ind));
				if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr DA.x_max "+this.DA.x_max);
				std_argc++;
		}else if(std_argc==36) 
		  {			
				this.DA.y_min=Format.atof(s.substring(fromind,ind));
				if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr DA.y_min "+this.DA.y_min);
				std_argc++;
		}else if(std_argc==37) 
		  {			
				this.DA.y_max=Format.atof(s.substring(fromind,ind));
				if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr DA.y_max "+this.DA.y_max);
				std_argc++;
		}else if(std_argc==38) 
		{	this.DA.MPEG_group=Format.atoi(s.substring(fromind,ind)); 
				if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr DA.MPEG_group  "+this.DA.MPEG_group);
				std_argc++;
		}else if(std_argc==39) 
		  {			
				this.DA.x_org = Format.atoi(s.substring(fromind,ind));
				if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr DA.x_org  "+this.DA.x_org);
				std_argc++;
		} else if(std_argc==40) 
		{	
				this.DA.y_org = Format.atoi(s.substring(fromind,ind)); 
				if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr DA.y_org  "+this.DA.y_org);
				std_argc++;
		} else  
		  {
				// Every token after the DA y origin is kept as a string in Args, in line order.
				this.Args.addElement(s.substring(fromind,ind));
				if ( CommonStaticVars.UserLevel == 4 ) System.out.println(" ArgsFromFaceDescr Arg "+s.substring(fromind,ind));
	
		}

	}while(fly);
 }
 return ok;

}
/**
 * Reads a line the same way as nextLine but splits all of it into Args without assigning any named
 * field, so the other public fields keep their earlier values.
 */
public boolean  nextLineInArgs( ) {
 String s = "";
 boolean ok=true;
 int i=0;

 // if the input comes from a file
 if(from_file) {
	// Read the line into s
	try{
		if(is!=null) {
			s = is.readLine();
		} else {
			s = dataIs.readLine();
		}	
		if(s==null) 	return false;
		if(s.equals("")) ok=false;
		if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr string read "+s);
	}catch (IOException e){
		if ( CommonStaticVars.UserLevel == 4 ) System.out.println("ArgsFromFaceDescr Read Error\n");
		ok=false;
	}
 } else {

	if(ScriptString!=null) {
		s = new String(ScriptString);
		ScriptString = null;  
	} else {
		ok=false;
	}
 }
 if(ok){
	ind=-1;
	fromind=0;
	Args = new Vector();
	boolean fly=true;
	// Get the tokens from '|'
	std_argc=0;
	do {
		fromind=ind+1;
		ind=s.indexOf("|",fromind);
		if(ind==-1){
			fly=false;
			ind=s.length();
		}
		// Every token is added, including empty ones: before a leading '|', between two adjacent
		// '|' or after a trailing '|'.
		this.Args.addElement(s.substring(fromind,ind));		
	}while(fly);
 }
 return ok;
 
}

private String ScriptString=new String();
private boolean from_file=true;
private int fromind=0;  
private int ind=0;

/**
 * Replaced by a new vector on every successful line, so a reference kept from an earlier call
 * still holds the earlier tokens.
 */
public Vector  Args =  new Vector();
public 	String whichClass=null;
public VisibilityControl Vs=new VisibilityControl();
public boolean  background=false;
public int  layer=0;

public  CurvePolyData CuPd  = new CurvePolyData();
private int OrgX=-1;
private int OrgY=-1;
private  int   limX=-1;
private  int   limY=-1;
private int stepsz_x=1;
private int stepsz_y=1;

public ControlPoint Org=new ControlPoint(0,0);
public 	boolean AnimOrg=false;
public Color Outl=Color.black;
public Color Hole=Color.yellow;
/**
 * Stays null until the first successful nextLine.
 */
public DynAnimScale DA=null;
private int IntOutl=0;
private int IntHole=0;

/**
 * Values 0 to 40 select a named field; any higher value sends tokens into Args.
 */
private int std_argc=0;// standard count in the number of argument strings read

private ComponentObjects CompObjs=null;

private BufferedReader is;
private DataInputStream dataIs;


}
