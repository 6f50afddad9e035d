/*
 * Builds an interactive emotion disc that maps a point on a coloured wheel to a blended set of
 * animation values. init must run first: it sets the mode, registers the mouse listeners, opens
 * the record file, loads the disc and profile data, fills the colour ramp, and then either prints
 * a header to stdout (MUSCLEMODEL) or starts the face player. readDiscData fills SnapshotTable
 * with one value vector per segment and expression level. expressionAt turns a screen point into
 * polar coordinates, and interpolate blends the four neighbouring cells into a snapshot string. In
 * SELECT mode next_selection appends "photo x y" records, and in PLAY mode next_replay reads them
 * back and shows the same points again. The methods share state through fields: the click position
 * and cell indices, Red/Green/Blue, and the EofReached/ErrorOccured flags set by ReadLine.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The canvas is its own mouse and motion listener, so every press, click or drag inside the wheel
 * recomputes and sends an expression at once.
 */
class DiscCanvas extends Canvas implements MouseListener,MouseMotionListener, FrameCallback {
    EmotionDisc parent;

    public DiscCanvas(EmotionDisc parent) {
	this.parent = parent;
    }

    /**
     * Only prints a trace line.
     */
    public void stepCurs() {
	System.out.println("stepCurs");
    }	
    
    String  DiscDataFile = new String("");
    String  IOFile = new String("");
    /**
     * The mode decides whether listeners are added, which record file is opened, and whether
     * expressions go to stdout (MUSCLEMODEL) or to FP.
     */
    public static final int BARE=1;
    public static final int SELECT=2;
    public static final int PLAY=3;
    public static final int MUSCLEMODEL=4;
    public int mode=BARE;
    String  FaceName=new String("");
    String  ProfileName=new String("");
    /**
     * These defaults are replaced by readDiscData. Nexprs expression levels along each radius
     * bound Nsects = Nexprs-1 rings, so interpolate's SectClick+1 stays below Nexprs.
     */
    private int Nexprs = 10;
    private int Nsects = Nexprs-1;
    private int Nsegs = 6;
    private int NusedAUs; 
    private Integer UsedAUs[] = new Integer[1];
    /**
     * Profile AU IDs in ascending order; every vector in SnapshotTable lists its values in this
     * order.
     */
    Vector AUsFromProfile = new Vector();
    private int WheelDiameter = 270;
    private double WheelRadius = (double)WheelDiameter/2.0;
    private int WOrg_x = 200;
    private int WOrg_y = 70 + WheelDiameter/2;
    /**
     * Derived from the default Nsegs and recomputed at the end of readDiscData; for example,
     * Nsegs=6 gives π/3 rad and 60 degrees.
     */
    private double Angle = 2.0*Math.PI / (double)Nsegs;
    //only for drawing on the screen
    private double AngleDegs = 360.0 / Nsegs;

    /**
     * Indexed [segment][expression level]; each cell is a Vector of Double in AUsFromProfile
     * order.
     */
    private Vector SnapshotTable[][] = new Vector[1][1];
    /**
     * Starts at 1 and advances once per recorded selection.
     */
    private int photo_nr = 1;
    private int expression_nr;
    BufferedReader RIO;
    BufferedWriter WIO;

    /**
     * Only MUSCLEMODEL and the non-MUSCLEMODEL branch are reachable after loading, and both
     * return; PLAY replays therefore start from outside calls to next_replay.
     */
    public void init( int m, String discName, String dataName) {
        mode = m;

        //catch mouse clicks
	if ( mode==SELECT || mode==BARE || mode==MUSCLEMODEL) {
	    addMouseListener( this );
	    addMouseMotionListener( this );
        }
        
	// The record file lives under ./Data/; SELECT opens it through FileWriter, which overwrites an
	// existing file, and PLAY opens it for reading.
	IOFile = ( new StringBuffer()).append("./Data/").append(dataName).toString();
        try {
	  if ( mode==SELECT ) {
	    WIO = new BufferedWriter( new FileWriter(IOFile) );
	  } else {
	    if ( mode==PLAY ) {
	      RIO = new BufferedReader( new FileReader(IOFile) );
	    }
	  }
        } catch ( IOException ioex) {
	    ErrDialog e = new ErrDialog( parent,
	                   new StringBuffer().append("Error: cannot open data  file: ").append(IOFile).toString(),
	                   true);
	    e.setSize(500,100);
	    e.show();
	    // If the record file cannot be opened, nothing is loaded and no player is started.
	    return;
	}

	//read disc file
	DiscDataFile = new StringBuffer().append(discName).append(".dsc").toString();
        // If the disc or profile file cannot be read, nothing more is set up and no player is
        // started.
        if (!readDiscData()) return;

        DrawRamp();

	String args[] = {"-f", FaceName, "-s", "DefaultMovie", "-e", "0.4"};
	// MUSCLEMODEL prints a fixed header and returns without creating FP; later expressions in this
	// mode are printed to stdout.
	if (mode==MUSCLEMODEL) {
		System.out.println("// name of the animation");
		System.out.println("AnimationiFromStdout");
		System.out.println("// name of the profile");
		System.out.println("anyone");
		System.out.println("// nof AUs");
		System.out.println("18");
		System.out.println("// ID of all AUs");
		System.out.println("1002 1003 1004 1005 1048 1049 1046 1047 1018 1019 1020 1021 1026 1027 10 17 44 4");
		System.out.println("5");
		System.out.println("//sampling frequency in ms");
		System.out.println("40");
		System.out.println("// nof frames");
		System.out.println("-1");
		return;
	}
	else {
		if (mode!=MUSCLEMODEL) { 
			// Creates FP before any Snapshot call can reach it.
			startFacePlayer(args);
			return;
		}
	}
	if (mode==PLAY) next_replay();

	return;
    }

//read a single line into the buffer, skip lines starting with '//'; for preprocesing comments!
    public String ReadLine( BufferedReader RIO) {
    // The flags are reset on every call, so callers must test them right after the read they care
    // about.
    ErrorOccured = false;
    EofReached   = false;
    String Line="";
    try {
	    // On an IOException, Line stays the empty string, so the caller gets "" with ErrorOccured
	    // set rather than null.
	    Line = RIO.readLine();
	    } catch (IOException e) {
		new ErrDialog( parent, "file read error" ,false).show();
		ErrorOccured = true;
	    }
    
    // null means end of stream: EofReached is set and null is returned.
    if (Line==null) {
	  EofReached = true;
	  return(Line);
    }

    // Lines starting with "//" are skipped by recursion, once per consecutive comment line, so
    // callers count only data lines.
    if (Line.length()>=2 && Line.substring(0,2).equals("//") ) Line = ReadLine( RIO );
    return( Line );
    }

public boolean ErrorOccured = false;
public boolean EofReached   = false;

    public boolean readDiscData() {
	String Line = "";
    String DISCFILE = new StringBuffer().append("./Discs/").append(DiscDataFile).toString();
	String Token    = ""; String Value="";
	int LineNumber = 0;
	boolean STOP = false;
	Vector AUsFromSnapshot = new Vector();
	BufferedReader DiscReader;

        try {
	  DiscReader = new BufferedReader( new FileReader(DISCFILE) );
        } catch ( IOException ioex) {
	    ErrDialog e = new ErrDialog( parent,
	                   new StringBuffer().append("Error, cannot open Disc description file: ").append(DISCFILE).toString(),
	                   true);
	    e.show();
	    return(false);
	}
	do {
	Line = ReadLine( DiscReader );
	if (LineNumber==0) {
	 ProfileName = Line;
	} else {
	  if (LineNumber==1) {
	    FaceName = Line;
	  } else {
	    if (LineNumber==2) {
	      Nsegs = Format.atoi(Line);
	    } else {
	      if (LineNumber==3) {
		      Nexprs = Format.atoi(Line);
		      Nsects = Nexprs-1;
	      } else {
		if (LineNumber==4) {
		  NusedAUs = Format.atoi(Line);
		  UsedAUs = new Integer[NusedAUs];
		} else {
		  if (LineNumber==5) {
		    Integer ID = new Integer(-1);
		    StringTokenizer st=new StringTokenizer(Line);
		    //NusedAUs is actually equal to nof anim par; nof aus given in profile!!!!
		    for (int i=1;i<=NusedAUs;i++) {
			 try {
	                 Token = st.nextToken();
		         } catch (NoSuchElementException e) {
			 new ErrDialog( parent,
				new StringBuffer().append("Error, Too few elements in Disc description Line: ").append(Line).toString(),
				true).show();
		    }
		    ID = new Integer(Format.atoi(Token));
		    if (FaceEditor.UserLevel == 4) System.out.println(new StringBuffer().append("AnimationPars ID ").append(ID).toString());
		    UsedAUs[i-1] = ID;
		    } 
		    STOP = true;
		  }
		}
	      }
	    }
	  }
	}
	LineNumber=LineNumber+1;
	} while (!STOP);
//open profile file
 String ProfileFile = new StringBuffer().append("./Profiles/").append(ProfileName).append(".aprof").toString();
 Hashtable ProfileData  = new Hashtable();
 BufferedReader ProfileReader;
        try {
	  ProfileReader = new BufferedReader( new FileReader(ProfileFile) );
        } catch ( IOException ioex) {
	    ErrDialog e = new ErrDialog( parent,
	                   new StringBuffer().append("Error, cannot open Profile  file: ").append(ProfileFile).toString(),
	                   true);
	    e.show();
	    try { DiscReader.close(); } catch (IOException cex) {}
	    return(false);
	}
//read profile file header
 String FaceFromFile = ReadLine(ProfileReader).trim().replaceAll(".*\\s", ""); // "profileName [faceName]": the last word
 // A face-name mismatch is only reported; reading goes on.
 if (!FaceFromFile.equals(FaceName)) {
        new ErrDialog( parent,
	           new StringBuffer().append("Facename ").append(FaceFromFile).append(" in profile differens from Facename ").append(FaceName).append(" in disc description").toString(),
	           true).show();
 }
 // The second header line gives the number of AU lines that follow in the profile.
 int NOFPROFAUS  = Format.atoi(ReadLine(ProfileReader)); //nof lines in profile file
 Integer ID = null;
 String ProfType     = "";
 for (int i=1;i<=NOFPROFAUS;i++) {
	Line = ReadLine(ProfileReader);
	StringTokenizer st=new StringTokenizer(Line);
	// Token 1 is the AU ID; token 8 is kept as text and later parsed as a Double default for AUs
	// that a snapshot line leaves out.
	for (int j=1;j<=9;j++) { //nine entries
	     try {
		 Token = st.nextToken();
		} catch (NoSuchElementException e) {
		     	   new ErrDialog( parent,
				new StringBuffer().append("Error, Too few elements in profile Line: ").append(Line).toString(),
				true).show();
		}
	    // new Integer(String) throws NumberFormatException for a non-integer first token.
	    if (j==1) ID = new Integer(Token);
	    if (j==8) ProfType = Token;
	}
	 //the eighth token is the type
	 AUsFromSnapshot.addElement(ID);
	 // A duplicate ID replaces the earlier default in the Hashtable but stays twice in the Vector,
	 // and so appears twice in the sorted list.
	 ProfileData.put(ID,ProfType); //ProfileData now contains ID->profile type from aprof file
 }//for nof aus in profile file
 //put the profile IDs into AUsFromProfile in ascending order
 int HELP = AUsFromSnapshot.size();
 while (HELP>0) {
   int Lowest_ID = ((Integer)AUsFromSnapshot.elementAt(0)).intValue();
   int Ix=0;
   int UPI = AUsFromSnapshot.size();
   for (int i=1;i<UPI;i++) {
     int BHhulp = ((Integer)AUsFromSnapshot.elementAt(i)).intValue();
     if (BHhulp < Lowest_ID) {
       Lowest_ID = BHhulp; Ix = i;
     }
   }
   AUsFromSnapshot.removeElementAt( Ix );
   AUsFromProfile.addElement( new Integer( Lowest_ID ));
   HELP = HELP - 1;
 }
 Value = ""; 
 Enumeration tabel = ProfileData.keys();
 while (tabel.hasMoreElements() ) {
   ID = (Integer) tabel.nextElement();
   Value = (String) ProfileData.get( new Integer( ID.toString() ));
   }//enumerates profile table
//read disc file snapshot and make snapshot obj table
  SnapshotTable = new Vector[Nsegs][Nexprs];
  // Expects Nsegs*Nexprs lines in segment-major order: all expression levels of segment 0, then
  // segment 1, and so on. With 6 and 10 that is 60 lines.
  for (int i=1;i<=Nsegs;i++) {
    for (int j=1;j<=Nexprs;j++) {
      //read the next line 
      Line = ReadLine(DiscReader);
      //split the line and make hashtable ID,Expression value
      Token="";
      Hashtable SnapshotData = new Hashtable();
      StringTokenizer st=new StringTokenizer(Line);
      //NusedAUs is actually equal to nof anim par; nof aus given in profile!!!!
      for (int k=1;k<=NusedAUs;k++) {
	  try {
	    Token = st.hasMoreTokens() ? st.nextToken() : null;
	  } catch (NoSuchElementException e) {
	     new ErrDialog( parent,
			new StringBuffer().append("Error, Too few elements in Snapshot Line: ").append(Line).toString(),
		      true).show();
	  }
	  // Column k belongs to UsedAUs[k-1]; values stay strings until they are parsed below.
	  ID = UsedAUs[k-1];
	  if (Token != null) SnapshotData.put(ID,Token);
      }
      //now make a vector of values
      Vector EntryData = new Vector();
      // Each vector follows the sorted profile order. The line's own value is used when present,
      // otherwise the profile default. IDs on a snapshot line that are not in the profile are
      // dropped.
      for (int k=1;k<=NOFPROFAUS;k++) {
	  ID = (Integer) AUsFromProfile.elementAt(k-1);
	  if (SnapshotData.get(ID) != null ) { //in snapshot file there's an entry for this AU
		   EntryData.addElement(new Double((String)SnapshotData.get(ID))); //entry data  should correspond with AUsFromProfile
	  } else {
	      if (ProfileData.get(ID)!=null) {//no entry for this AU in snapshot file but there is one in the profile file
		      EntryData.addElement(new Double((String)ProfileData.get(ID)));
	      } else {
		new ErrDialog( parent,
	             new StringBuffer().append("Error making snapshot line from-: ").append(Line).toString(),
	             true).show();
	      }
	  }
      } //one for every AU in profile
      SnapshotTable[i-1][j-1] = EntryData;
    }
  }
  try { DiscReader.close(); ProfileReader.close(); } catch (IOException cex) {}
  // Recomputed because Nsegs may have changed while reading the header.
  Angle = 2.0*Math.PI / (double)Nsegs;
  AngleDegs = 360.0 / Nsegs;
  return(true);
}
/****************END DISC DATA READING **********/
  Color Colour = Color.black;
  /**
   * 204*2*3*30 = 36720 entries, exactly what DrawRamp writes: 180 brightness rows × 6 hue pieces ×
   * 34 steps.
   */
  int PixelArray[]    = new int[204*2*3*30];
  int Red, Green, Blue;


/**
 * Row r (0-based) has brightness (180-r)/180. Within each row, six pieces of 34 entries each ramp
 * one channel up or down by dstp per step while the other two stay fixed. The result is a hue
 * circle whose rows get darker toward the end of the array.
 */
void DrawRamp() {
//make solid color ramp
 int Nofcols = 17;
        int ix = 0;float Colr=0; float Colg=0; float Colb=0; float Colv=0;
        float Maxscale = 180;
        int Maxcols= 2*Nofcols;
        double dstp;
        for (float Col_scale2 = Maxscale; Col_scale2 > 0; Col_scale2=Col_scale2-1) {
            // The step is sized so 33 steps nearly cover the full channel value; at scale 180 it
            // is 1/34 ≈ 0.0294.
            dstp = Col_scale2/Maxscale/Maxcols;
            for (int Hue=1;Hue<6+1;Hue++) { //six pieces for a triangle the look of a color wheel
                for (int k=0;k<Maxcols;k++) {
                    Colv = Col_scale2/Maxscale;
                    if (Hue==1) { Colg=Colv; if (k==0) {Colb = 0;} else {Colb=(float)(Colb + dstp);}; Colr=0;}
                    if (Hue==2) { Colb=Colv; if (k==0) {Colg=Colv;} else {Colg=(float)(Colg-dstp);};  Colr=0;}
                    if (Hue==3) { Colg=0; Colb=Colv; if (k==0) {Colr=0;} else {Colr=(float)(Colr+dstp);}}
                    if (Hue==4) { Colg=0; Colr=Colv; if (k==0) {Colb=Colv;} else { Colb = (float)(Colb-dstp);}}
                    if (Hue==5) { Colb=0; Colr=Colv; if (k==0) {Colg=0;} else {Colg=(float)(Colg + dstp);}}
                    if (Hue==6) { Colg=Colv; Colb=0; if (k==0) {Colr=Colv;} else {Colr = (float)(Colr-dstp);}}
                    Color c = new Color(Colg, Colb, Colr);
                    BreakColors( c );
                    // Packed as opaque ARGB so BreakColors(int) can unpack it in paint.
                    PixelArray[ix] = 0xff000000 | Red<<16 | Green<<8 | Blue;
                    ix = ix+1;
                }
            }
        }

    } 
 /**
  * Both overloads update Red/Green/Blue and rebuild Colour, which paint then uses through
  * setColor.
  */
 public void BreakColors(Color dta) {
  Red   = dta.getRed();
  Green = dta.getGreen();
  Blue  = dta.getBlue();
  UpdateColour();
 }

public void BreakColors(int dta) {

  // Unpacks a packed ARGB int, ignoring alpha.
  Red=(dta>>16)&0xff;
  Green=(dta>>8)&0xff;
  Blue=dta&0xff;

  UpdateColour();
 }


 public void UpdateColour() { //update the object referred to by Colour
  Colour = new Color(Red,Green,Blue);
 }

 //select face expression
 private boolean isClassified = false;
 int xClick;
 int yClick;
 int SectClick;
 int SegmClick;
 int SegLeft;
 int SegRight;
 int SectBot;
 int SectTop;

    /**
     * Records only after expressionAt has accepted a point since the last record. It writes
     * photo_nr and the last accepted click position, flushing each line so the file is complete
     * whenever the program stops. It then advances the photo, clears the flag and resets the face
     * to neutral.
     */
    public void next_selection() {
	System.out.println("next_selection");
	String SEL_RECORD = new String();
	if (isClassified) {
	  SEL_RECORD = new StringBuffer().append(photo_nr).append(" ").append(xClick).append(" ").append(yClick).toString();
   	  if (WIO != null ) {
		try {
	  	   WIO.write(SEL_RECORD,0,SEL_RECORD.length());
		   WIO.newLine();
		   WIO.flush();
	        } catch ( IOException ioex) {
    		    ErrDialog e = new ErrDialog( parent, "next_selection expression write error1", true);
	            e.show();
		}
	  } else {
	        ErrDialog e = new ErrDialog( parent, "next_selection expression file pointer null", true);
	        e.show();
          }
	  photo_nr = photo_nr + 1;
	  repaint();
	  // reset classification
	  isClassified = false;
	  // show neutral face
	  showNeutral();
   	} else {
          ErrDialog e = new ErrDialog( parent, "Fout: U heeft nog geen expressie bij de huidige foto gekozen!",false);
          e.show();
	}
        return;
    }

    /**
     * Each call reads one "expression x y" record and shows that point again. The local
     * xClick/yClick shadow the fields, so the coordinates shown by paint are not changed here.
     */
    public void next_replay() {
	System.out.println("next_replay called");
	String Token = new String();
	int xClick = 0;
	int yClick = 0;
	String Line;
	if (RIO != null ) {
	    Line = ReadLine( RIO );
	    if (!EofReached) {
	      System.out.println(Line);
	      StringTokenizer st=new StringTokenizer(Line);
	      for (int j=1;j<=3;j++) {
	  	  try {
		     // Token is reset each pass, so a missing field is handed to Format.atoi as an empty
		     // string rather than a stale value.
		     Token = new String();
		     if (st.hasMoreTokens()) Token = st.nextToken();
		  } catch (NoSuchElementException e) {
		     new ErrDialog( parent,
				new StringBuffer().append("Error, Too few elements in expression description Line: ").append(Line).toString(),
				true).show();
		   }
		   if (j==1) expression_nr = new Integer(Format.atoi(Token));
		   if (j==2) xClick = new Integer(Format.atoi(Token));
		   if (j==3) yClick = new Integer(Format.atoi(Token));
		}
	        expressionAt(xClick,yClick);
	    } else {
		ErrDialog e = new ErrDialog( parent,
		       "De laatste expressie is verwerkt!",
		       true);
		e.show();
	    }
	} else {
            ErrDialog e = new ErrDialog( parent, "next_replay file pointer null", true);
            e.show();
        }
 	repaint();
	return;
    }


    /**
     * The wheel is drawn in every mode except PLAY; the title text depends on mode.
     */
    public void paint(Graphics g) {

      //fill the wheel with colours from the ramp array
      if ( (mode==SELECT || mode==BARE || mode==MUSCLEMODEL)) {
	 // Rings are filled from the outermost inward, so each smaller filled slice covers the centre
	 // of the larger one and leaves concentric bands.
	 for (int i = Nsects;i >= 1 ; i--) {
	   int rad = (int) (i * (WheelRadius / Nsects));
	    for (int j = 0; j < Nsegs ; j++) {
	     // The column (204/Nsegs)*j picks the hue, and the row (180/Nsects)*(Nsects-i) picks the
	     // brightness, darkening toward the centre. With 6 segments and 9 rings, ring 1 of segment
	     // 2 reads index 160*204+68 = 32708.
	     BreakColors( PixelArray[ ( (204/Nsegs) * j) + ((180/Nsects) * (Nsects-i) * 204) ] );
	     g.setColor( Colour  );
	     // AWT arcs start at 3 o'clock and run counter-clockwise, so the +90 puts segment 0 at 12
	     // o'clock, the same origin expressionAt uses.
	     g.fillArc( WOrg_x-rad, WOrg_y-rad, 2*rad, 2*rad, (int)(j*AngleDegs+90), (int)AngleDegs);
	    }
	   }

	 g.setColor( Color.black );

	 // draw the circular part of the wheel
	 for (int i = 1; i <= Nsects ; i++) {
	   int rad = (int) (i * (WheelRadius / Nsects));
	   g.drawOval( WOrg_x-rad, WOrg_y-rad, 2*rad, 2*rad);
	 }

	 // draw the segment borders from the centre outwards
	 for (int i = 0; i < Nsegs ; i++) {
	   // The y term is subtracted because screen y grows downward; this keeps the spokes aligned
	   // with the arcs.
	   g.drawLine(WOrg_x,WOrg_y,WOrg_x +(int) (WheelRadius* Math.cos(i*Angle+Math.PI/2.0)),WOrg_y-(int) (WheelRadius*Math.sin(i*Angle+Math.PI/2.0)));
	 }

	 g.drawString( new StringBuffer().append("x ").append(xClick).append(" y ").append(yClick).append(" Sect ").append(SectClick).append(" Segm ").append(SegmClick).toString(), 10,10);
       }

      Font f = g.getFont();
      g.setFont( new Font( "Helvetica", Font.BOLD, 28) );
      if ( mode==SELECT ) {
        g.drawString( new StringBuffer().append("foto ").append(photo_nr).toString(), 160,40);
      }
      if ( mode==PLAY ) {
        g.drawString( new StringBuffer().append("expressie ").append(expression_nr).toString(), 120,40);
      }
      g.setFont( f );
   
    }//paint

  
  boolean SegmHighHalve=false; 
  private FacePlayerBody FP;  //facePlayer nested



  /**
   * Radius is in pixels. Angle_of_line is in radians, counter-clockwise from straight up. Returns
   * " v1 v2 ..." with a leading space per value, or an empty string when the point falls outside
   * the grid.
   */
  public  String interpolate( double Radius, double Angle_of_line) {

    String SnapShotString = new String();
    // linearly interpolate between neighbouring expressions, using the 4 closest neighbours


    int mSnapsize      = 0;

    // compute current sector and current segment
    SectClick  = (int) (  Radius/  (WheelRadius / Nsects));
    // For example, with radius 135, 9 rings, 6 segments, Radius 40 and angle 1.2: the ring width
    // is 15, so SectClick=2 and SegmClick=1.
    SegmClick  = (int) ( Angle_of_line/Angle);
    // For angle 1.2 in segment 1, the half-way angle is 1.571, so this is false; SegLeft becomes 1
    // and SegRight becomes 0.
    SegmHighHalve  = ((SegmClick*Angle+Angle/2.0)<Angle_of_line); //right halve of a line
 
    // Radius equal to WheelRadius gives SectClick == Nsects and lands here.
    if ( SegmClick < 0 || SegmClick >= Nsegs || SectClick < 0 || SectClick >= Nsects) {
       // point outside wheel
    } else {

      SectBot = SectClick;
      SectTop = SectClick+1;
      Vector lowerLHS,upperLHS,lowerRHS,upperRHS;

      //determine the neighbouring segments on either side of the point
      if (SegmHighHalve) {
	  SegRight =  SegmClick;
	  SegLeft  =  SegmClick + 1;
          if (SegLeft == Nsegs) SegLeft=0;
      }
      else {
	  SegLeft  =  SegmClick;
	  SegRight =  SegmClick - 1;
          if (SegRight < 0) SegRight=Nsegs-1; 
      }
      // Every cell has the same number of profile entries, so this size indexes all four
      // neighbours.
      mSnapsize = SnapshotTable[SegmClick][SectClick].size();
      upperLHS = SnapshotTable[ SegLeft ][ SectTop ];
      lowerLHS = SnapshotTable[ SegLeft ][ SectBot ];
      upperRHS = SnapshotTable[ SegRight ][ SectTop ];
      lowerRHS = SnapshotTable[ SegRight ][ SectBot ];

      double WheelStepSize = WheelRadius/Nsects;

      double Rradius = Radius;
      double Upper_Raduis = (double)SectTop*WheelStepSize;
      double Lower_Raduis = (double)SectBot*WheelStepSize;
//spec: polar coordinates CCW starting at ( r, teta ) == ( 1, 0 ) and  pi/2 for UP_Y-axe.
//pie-piece given by its borders, Angle right_border > Angle left_border

	double Upper_Dangl =  ( (double)SegRight*Angle )+( Angle/2.0 );
	// The blend runs between the centre angles of SegRight and SegLeft; for the example these are
	// 0.524 and 1.571, which bracket 1.2.
	double Lower_Dangl =  Upper_Dangl+Angle;  
	// In the low half of segment 0, SegRight is the last segment, so both centres are shifted down
	// by 2π; with 6 segments this gives -0.524 to 0.524.
	if (Lower_Dangl>2*Math.PI && SegmClick==0) { //wrapping around
	  Upper_Dangl=Upper_Dangl-2*Math.PI;
	  Lower_Dangl=Lower_Dangl-2*Math.PI;
        }
 
      //first interpolate radially between the top and bottom entries of the left segment
      //inter polation is only done between entries in the vectors of a given (seg,sect)
      Vector LeftIntervalHelp = new Vector(); 
      for (int i=0;i<mSnapsize;i++) {
        double LeftTop = ((Double)upperLHS.elementAt(i)).doubleValue();
        double LeftBot = ((Double)lowerLHS.elementAt(i)).doubleValue();

	    // Both branches give the same linear blend, bottom + (top-bottom)×fraction; the branch
	    // only measures from the nearer ring.
	    if ((Rradius-Lower_Raduis)<WheelStepSize/2.0) {
		LeftIntervalHelp.addElement( new Double( LeftBot+(LeftTop-LeftBot)*(Rradius-Lower_Raduis)/(Upper_Raduis-Lower_Raduis) ));
	    }
	    else {
		LeftIntervalHelp.addElement( new Double( LeftTop-(LeftTop-LeftBot)*(Upper_Raduis-Rradius)/(Upper_Raduis-Lower_Raduis) ));
	    }
      }
      //now interpolate radially between the top and bottom entries of the right segment
      Vector RightIntervalHelp = new Vector();
      for (int i=0;i<mSnapsize;i++) {
        double RightTop = ((Double)upperRHS.elementAt(i)).doubleValue();
        double RightBot = ((Double)lowerRHS.elementAt(i)).doubleValue();

	    if ((Rradius-Lower_Raduis)<WheelStepSize/2.0) {
		RightIntervalHelp.addElement( new Double( RightBot+(RightTop-RightBot)*(Rradius-Lower_Raduis)/(Upper_Raduis-Lower_Raduis) ));
	    }
	    else {
		RightIntervalHelp.addElement( new Double( RightTop-(RightTop-RightBot)*(Upper_Raduis-Rradius)/(Upper_Raduis-Lower_Raduis) ));
	    }

      }
    //now interpolate between two intermediate results
     Vector FinalIntervalHelp = new Vector();
     for (int i=0;i<mSnapsize;i++) {
	 double RightResult = ((Double)LeftIntervalHelp.elementAt(i)).doubleValue();
	 double LeftResult = ((Double)RightIntervalHelp.elementAt(i)).doubleValue();
	// The weights return the SegRight value at its centre angle and the SegLeft value at its
	// centre angle, with a linear mix between them.
	if ((Angle_of_line-Upper_Dangl)>0.0) {   
	   FinalIntervalHelp.addElement( new Double( LeftResult+(RightResult-LeftResult)*(Angle_of_line-Upper_Dangl)/(Lower_Dangl-Upper_Dangl))  );
	  } else {
	    FinalIntervalHelp.addElement( new Double( RightResult-(RightResult-LeftResult)*(Lower_Dangl-Angle_of_line)/(Lower_Dangl-Upper_Dangl))  );
	  }
     }//mSnapsize
//build string from it
      for (int i=0;i<mSnapsize;i++) {SnapShotString = new StringBuffer().append(SnapShotString).append(" ").append(((Double)FinalIntervalHelp.elementAt(i)).toString()).toString();}
     }
     return(SnapShotString);
   }//interpolate


   /**
    * Cell [0][0], segment 0 at the first expression level, serves as the neutral face for the
    * centre of the wheel.
    */
   public void showNeutral() {
	String SnapShotString = new String();
        int mSnapsize = SnapshotTable[0][0].size();
        for (int i=0;i<mSnapsize;i++) {
	   SnapShotString = new StringBuffer().append(SnapShotString).append(" ").append(((Double)SnapshotTable[0][0].elementAt(i)).toString()).toString();
        }
        if (mode==MUSCLEMODEL) {
		// In MUSCLEMODEL a marker line is printed before the values; the face player is not used.
		System.out.println("100000");
		System.out.println(SnapShotString);
	}
	else 
		FP.Snapshot(SnapShotString);
	repaint();
    }

    /**
     * Returns true and sets isClassified for any point within the wheel radius, and false
     * otherwise, leaving all state unchanged.
     */
    public boolean expressionAt(int x, int y) {
   	String SnapShotString = new String();
        // check if point clicked is inside wheel
        double Radius  = 0.0;
        Radius = Math.sqrt( (x-WOrg_x)*(x-WOrg_x) + (y-WOrg_y)*(y-WOrg_y) );
	// Within 2 pixels of the centre, atan would be unstable, so the neutral face is used.
	if (Radius<2.0) { //if it is in the middle
	    showNeutral();
 	    isClassified = true;
	    repaint();
	    return(true);
	} else
        if ( Radius < WheelRadius) {
            // compute line from center  - to point clicked and interpolate using the
            // neighbours in that direction, and on that radius
	    double Ang = (Math.atan( (double)(x-WOrg_x) / (double)(y-WOrg_y) ));

	    // Turns atan(dx/dy) into an angle counter-clockwise from up: up gives 0, left about π/2,
	    // down π, right about 3π/2.
	    if ( (y-WOrg_y) >= 0) {Ang = Ang+Math.PI;} else {if ((x-WOrg_x) > 0) {Ang = 2*Math.PI + Ang;}};

	    SnapShotString  = interpolate( Radius, Ang );

 	    if (mode==MUSCLEMODEL) { 
		System.out.println("1000000");
		System.out.println(SnapShotString);
		} else
	    	FP.Snapshot(SnapShotString);
	    // set isClassified
	    isClassified = true;
	    repaint();
	    return(true);
	}//if clicked inside wheel
	return(false);
    }

//wait for a mouse click
    public void mouseClicked( MouseEvent evt ) {
        int x = evt.getX();
        int y = evt.getY();
	// The click position is stored only for accepted points, so next_selection records the last
	// point inside the wheel.
	if (expressionAt(x,y)) {
		xClick = x;
		yClick = y;
	}
    }

    public void mouseEntered( MouseEvent evt ){}
    public void mouseExited( MouseEvent evt ){}

    //wait for mouse to be pressed
    public void mousePressed( MouseEvent evt ) {
        int x = evt.getX();
        int y = evt.getY();
	// A click also fires mousePressed, so the same expression is computed and sent twice.
	if (expressionAt(x,y)) {
		xClick = x;
		yClick = y;
	}
    }

    public void mouseReleased( MouseEvent evt ) {}

    //follow the mouse while it is dragged
     public void mouseDragged( MouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();
	// Dragging updates the face continuously while the pointer stays inside the wheel.
	if (expressionAt(x,y)) {
		xClick = x;
		yClick = y;
	}
     }
     public void mouseMoved( MouseEvent evt ) {}
     public void evtAddMouseMotionListeners() {}
     public void evtRemoveMouseMotionListeners() {}

    //CALLBACKS
    
    public void startFacePlayer(String args[]) {
	    // Must run after readDiscData: SetIDs receives the sorted profile IDs, the same order as
	    // the values in every snapshot string.
	    FP = new FacePlayerBody(this);
	    FP.SetIntegrated();
	    FP.init(args);
	    FP.SetIDs(AUsFromProfile);
	    FP.show();

    }//startFacePlayer
    
}
