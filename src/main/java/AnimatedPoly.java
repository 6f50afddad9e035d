/*
 * Builds and edits an animated polygon whose vertices are fixed points and draggable control
 * points, either parsed from a token vector or created as a default shape. The constructor fills
 * OutsidePolyPoints and registers each control point and its followers for coupling. saveAsString
 * writes vertices in the same token layout the constructor reads, so the two must change together.
 * editMenu picks menu entries from the Closed and Filled flags, and EditInit opens the tool for
 * the chosen entry.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.BitSet;
import java.util.Vector;

class AnimatedPoly extends FixedPoly
{
    /**
     * Holds the most recently parsed control point; it starts at 0,0 and is replaced for every c
     * token.
     */
    ControlPoint    Ctrl = new ControlPoint(0,0);
    
    public AnimatedPoly(Image Img_in, Canvas Ca_in, 
    	VisibilityControl Visibility,
	boolean animated_origin, int edit_level,
        CurvePolyData CuPoDat_in, 
	ControlPoint Org_in,
    	boolean leader, // Org is leader
    	Color Color_out, Color Color_in,
    	DynAnimScale DyAnSc_in,
    	SyncCounter Sy_in, 
    	AnimationCurves AC_in,
	ComponentThreadObjects CmpThrdObjs_in,
        String Name,
        boolean close, 
	boolean fill, 
	Vector argv )
    {
    
      // The superclass gets null instead of argv, so all vertex parsing happens below.
      super(  Img_in, Ca_in, 
    	      Visibility, animated_origin, edit_level, CuPoDat_in, Org_in, leader, 
	      Color_out, Color_in, DyAnSc_in, Sy_in, AC_in, CmpThrdObjs_in,
	      Name, close, fill, null);
      Closed = close;
      Filled = fill;
      isAnimated = true;
      // childClass is the first field saveAsString writes, so it must name the variant from both
      // flags: closed and filled, closed only, or open.
      if ( Closed==true&&Filled==true)
	 childClass = "AnimatedClosedFilledPoly"; 
      else if ( Closed==true )
	 childClass = "AnimatedClosedPoly"; 
      else
	 childClass = "AnimatedOpenPoly"; 
      int n_thispoly_arguments = 0;
      if ( argv != null )
      {
	 // The first token is the vertex count; each vertex then starts with a two-character token
	 // whose first letter is f or c and whose second is one of + - & *, the codes saveAsString
	 // writes from the boundary and shown flags.
	 n_thispoly_arguments = Format.atoi((String)argv.elementAt(0));
	 int i = 1; // traversing arguments
         for( int j=1; j<=n_thispoly_arguments; j++ ) // number of points outline
         {
             char[] piece;
	     piece = ((String)argv.elementAt(i++)).toCharArray(); // "f+" or "c+"
	     
	     if ( piece[0]!='f' && piece[0]!='c' )
               new ErrDialog(this, "AnimatedPoly: argument error no  f or c  before point coordinates", true).show();
	     
	     int isControl;	     
	     if ( piece[0]=='f' )
	        isControl = 0;
	     else // 'c'
	        isControl = 1;
		
	     if ( piece[1]!='+' && piece[1]!='-' && piece[1]!='&' && piece[1]!='*' )
                new ErrDialog(this, "AnimatedPoly: argument error no  +, - , & or *  after f or c  in point coordinate", true).show();
	      
	     // A fixed point uses three tokens: type, x and y; for argv 1, f+, 5, 7 one point at 5,7
	     // is added and i ends at 4.
	     if ( isControl==0 ) // fixed point
	     {
                int xy_x   = Format.atoi((String)argv.elementAt(i++));
                int xy_y   = Format.atoi((String)argv.elementAt(i++));		
	        OutsidePolyPoints.addElement(new FixedPoint(xy_x,xy_y,false,piece[1]));	        
	     } // end if fixed point
	     else // control point 
	     {
	        // A control point reads 18 tokens after its type: x, y, four limit x,y pairs, label,
	        // hor and vert flags (nonzero means true), hor_id, vert_id, x and y step sizes and
	        // MPEG group, in the order saveAsString writes them.
	        Ctrl = new ControlPoint(
		            Format.atoi((String)argv.elementAt(i++)),// hotspot.x
		            Format.atoi((String)argv.elementAt(i++)),// hotspot.y
		            piece[1] );
		Ctrl.setParent(this);	            
		for ( int j1=0; j1<4; j1++ )
		   Ctrl.setLimit(Format.atoi((String)argv.elementAt(i++)),// limit x 
		                 Format.atoi((String)argv.elementAt(i++)),// limit y 
			         j1);
		Ctrl.setLabel((String)argv.elementAt(i++));
		if ( Format.atoi((String)argv.elementAt(i++))==0 ) 
	    	   Ctrl.hor=false;
	    	else
	           Ctrl.hor=true;
		if ( Format.atoi((String)argv.elementAt(i++))==0 ) 
	    	   Ctrl.vert=false;
	    	else
	           Ctrl.vert=true;
		Ctrl.hor_id = Format.atoi((String)argv.elementAt(i++));
		Ctrl.vert_id= Format.atoi((String)argv.elementAt(i++));
		Ctrl.setStepSize(
		                  Format.atoi((String)argv.elementAt(i++)),// stepsz_x  
		                  Format.atoi((String)argv.elementAt(i++)) // stepsz_y  
				);
		Ctrl.setMPEGGRP(Format.atoi((String)argv.elementAt(i++)));     
		OutsidePolyPoints.addElement(Ctrl);
		// With no image the canvas's CompObjs collect the control point, otherwise the
		// component-thread objects do.
		if ( Im == null ) 
              	   ((FaceCanvas)(Ca)).CompObjs.addToCoupledIDs(Ctrl); // enter the components of the curve
                else
		   CmpThrdObjs.addToCoupledIDs(Ctrl); // enter the components of the curve		            
	        // see if coupling present...
	        if ( argv.size()>i )
	        {
	           Vector followers = new Vector();
	           if ( ((String)argv.elementAt(i+0)).equals("F") )
	           {
                   i = i+1; // traversing arguments
		   for( int i1=0, n=Format.atoi((String)argv.elementAt(i++)); i1 < n; i1++)
		   { // follower id pairs
		      followers.addElement(argv.elementAt(i++)); // hor_id
                      followers.addElement(argv.elementAt(i++)); // vert_id
		   } // end for i1
		   if ( Im == null ) 
                	((FaceCanvas)(Ca)).CompObjs
                	    .addToCoupledLeader(Ctrl, followers);
		   else
		        CmpThrdObjs.addToCoupledLeader(Ctrl, followers);
		} // end if "F"
	     } // end if coupled
	  } // end else control point
	  // argc ends as the index just past the last token consumed.
	  argc = i;
      } // end for points
      } // end if argv
      else // create new
      {
        // Without argv an open polygon gets a fixed point at 0,0 and a control point at 80,0; a
        // closed one gets 0,0, a control point at 40,-20, 80,0 and a final 0,0 that the closure
        // step replaces.
        OutsidePolyPoints.addElement( new FixedPoint(0,0) );
	if ( Closed==true ) // 3 sided, other point will show up at origin
	   OutsidePolyPoints.addElement( new ControlPoint(40,-20,CtrlPtName()) );
	if ( Closed==false ) // 2 sided, other point will show up at 80,0
           OutsidePolyPoints.addElement( new ControlPoint(80,0,CtrlPtName()));
	else
	   OutsidePolyPoints.addElement( new FixedPoint(80,0));
	if ( Closed==true ) 
	   OutsidePolyPoints.addElement( new FixedPoint(0,0) );
      }
    // Tie up Closure 
    if ( Closed == true )
    {
       // Setting the last element to the first makes both ends the same object, so moving the
       // first vertex also moves the closing one; a parsed last point is overwritten this way.
       int size = OutsidePolyPoints.size(); // make last=first
       if ( size > 0 )
          OutsidePolyPoints.setElementAt(OutsidePolyPoints.elementAt(0),
                                        size-1);	   
    }
  } // end constructor
    
    
  /**
   * Bits name the enabled entries; 6 and 11 appear only for open polygons, 3 only for closed
   * filled ones and 20 only when dynamic animation is on.
   */
  public EditMenu editMenu()
  {
    BitSet edd = new BitSet();
    edd.set(28); // visibility
    edd.set(26); // curve poly
    edd.set(21); 
    edd.set(23); 
    edd.set(24); 

    if ( !Closed ) 
       edd.set(6); 
       
    edd.set(7); 
    edd.set(8); 
    edd.set(9); 
        		
    if ( !Closed ) 
       edd.set(11);
    
    edd.set(12);           
    edd.set(13);        
    edd.set(14);     
    edd.set(16);  
    edd.set(19);           
    edd.set(32); // couple control points
    edd.set(17);     
    edd.set(18); // MPEG group
    edd.set(1); // color
    edd.set(31); 
    if ( Closed && Filled )
       edd.set(3); // fill color
    if ( isDynAnimated() )
       edd.set(20); // dynamic animation
    edd.set(22);         
    edd.set(50); 
    edd.set(29); 
    EditMenu me = new EditMenu((FaceCanvas)Ca, edd, this);
    me.show();
    return me;
    
  } // end editMenu


  public String saveAsString(String Save_scr) 
  {
     // save the current information
     // traverse the polygon
     int nvert = OutsidePolyPoints.size();
     int j = 0;
     FixedPoint fp;
     Vector limits = new Vector();

     int i;
     int outlinerep;
     int holerep;
     boolean iscpt;
     // Colours are packed as red<<16 | green<<8 | blue; red 255, green 0, blue 1 gives 16711681.
     outlinerep = ((OutlineColor.getRed()<<16)|(OutlineColor.getGreen()<<8)|(OutlineColor.getBlue()));

     holerep   = ((HoleColor.getRed()<<16)|(HoleColor.getGreen()<<8)|(HoleColor.getBlue()));
     int orga_int= ((animatedOrigin==true)?1:0);
     int Seto_int= ((BeenSetToBackground==true)?1:0);
     int danim = ((isDynAnimated()==true)?1:0);
     int bond_int= ((isCurved()==true)?1:0);
     int polypts=  CuPoDat.Npts;
     // After childClass come the visibility data, background flag, layer, curved flag, curve point
     // count and origin position, then the origin's limits, label, flags, ids, step sizes and MPEG
     // group.
     Save_scr = Save_scr+ childClass // saves AnimatedOpen/ClosedPoly correctly
     		  +"|"+Visibility.Vis+"|"+Visibility.id+"|"+Visibility.Label+"|"+Visibility.getMPEGGRP()
    		  +"|"+Seto_int+"|"+Layer+"|"+bond_int+"|"+polypts+"|"+Org.x+"|"+Org.y;
     limits = Org.getLimits();
     for( i=0; i <= 3; i++ )
    	 Save_scr+="|"+((Point)limits.elementAt(i)).x+"|"+((Point)limits.elementAt(i)).y;	 
     Save_scr+="|"+Org.getLabel();
     	if ( Org.hor==true ) 
           Save_scr+="|1";
     	else
           Save_scr+="|0";
    	if ( Org.vert==true ) 
           Save_scr+="|1";
	else
           Save_scr+="|0";
     Save_scr+="|"+Org.hor_id+"|"+Org.vert_id
    		 +"|"+Org.stepsz_x+"|"+Org.stepsz_y+"|"+Org.getMPEGGRP();
     // A leading origin appends F, the follower count and each follower's hor_id and vert_id,
     // writing 0 for a direction that is switched off.
     if (  Org.isLeader() ) { 
	 System.out.println(MyName+" Org is Leader");
         Vector coupl = Org.getFollowers();
	 int ncoupl = coupl.size();
	 if ( ncoupl > 0 )
         {
            Save_scr+="|"+"F"+"|"+ncoupl;
    	    for ( i=0; i<ncoupl; i++ )
            {
               ControlPoint cc = (ControlPoint)coupl.elementAt(i);
    	       int chor_id = ((cc.hor==true)?cc.hor_id:0),
    	           cvert_id= ((cc.vert==true)?cc.vert_id:0);
               Save_scr+="|"+chor_id+"|"+cvert_id;
            } // end for i
	 } // end if ncoupl
    } // end if Org.isLeader()
    
   // Then come the origin-animated flag, both packed colours, the dynamic animation settings and
   // nvert, the number of vertex records that follow.
   Save_scr+="|"+orga_int+"|"+outlinerep+"|"+holerep+"|"+ danim
    				+"|"+DyAnSc.Label
    				+"|"+DyAnSc.hor_id+"|"+DyAnSc.vert_id
    				+"|"+DyAnSc.x_min+"|"+DyAnSc.x_max
                                +"|"+DyAnSc.y_min+"|"+DyAnSc.y_max+"|"+DyAnSc.getMPEGGRP()
                                +"|"+DyAnSc.x_org+"|"+DyAnSc.y_org+"|"+nvert;
                                
            
    	for( i=0; i<nvert; i++ ) 
        {	
	    fp = (FixedPoint)OutsidePolyPoints.elementAt(i);
	    
	    // Only elements whose runtime class name is exactly ControlPoint get c records; all others
	    // get f records.
	    if ( fp.getClass().getName().equals("ControlPoint") ) 
               iscpt = true; 
	    else 
               iscpt = false;
               
	    if ( iscpt==true ) 
               Save_scr+="|c";
	    else 
               Save_scr+="|f";
    	    // The second character encodes two flags: + boundary and shown, & boundary and hidden,
    	    // - shown only, * neither; a shown boundary fixed point at 10,20 gives |f+|10|20.
    	    if ( fp.isBoundary() )
            {
               if ( fp.isShown()==true ) 
        	    Save_scr+="+"; 
               else
        	    Save_scr+="&"; 
	    }
    	    else
            {
               if ( fp.isShown()==true ) 
        	    Save_scr+="-"; 
               else
        	    Save_scr+="*"; 
	    }
            Save_scr+="|"+fp.x+"|"+fp.y;
    	    // Control points add the same fields, in the same order, as the constructor reads,
    	    // plus an F block when they lead followers.
    	    if ( iscpt==true ) 
            {
	       limits= ((ControlPoint)fp).getLimits(); // must write out coordinates of limits
	       for( j=0; j <= 3; j++ )
		   Save_scr+="|"+((Point)limits.elementAt(j)).x+"|"+((Point)limits.elementAt(j)).y;
	       Save_scr+="|"+((ControlPoint)fp).getLabel();
	       if ( ((ControlPoint)fp).hor==true ) 
                  Save_scr+="|1";
               else
                  Save_scr+="|0";
               if ( ((ControlPoint)fp).vert==true ) 
                  Save_scr+="|1";
               else
                  Save_scr+="|0";
               Save_scr+="|"+((ControlPoint)fp).hor_id
               	         +"|"+((ControlPoint)fp).vert_id
               	         +"|"+((ControlPoint)fp).stepsz_x
               	         +"|"+((ControlPoint)fp).stepsz_y
			 +"|"+((ControlPoint)fp).getMPEGGRP();
	       if ( ((ControlPoint)fp).isLeader() ) {
                  Vector coupl = ((ControlPoint)fp).getFollowers();
	          int ncoupl = coupl.size();
	          if ( ncoupl > 0 )
                  {
                     Save_scr+="|"+"F"+"|"+ncoupl;
    	             for ( j=0; j<ncoupl; j++ )
                     {
                         ControlPoint cc = (ControlPoint)coupl.elementAt(j);
    	                 int chor_id = ((cc.hor==true)?cc.hor_id:0),
    	                     cvert_id= ((cc.vert==true)?cc.vert_id:0);
                         Save_scr+="|"+chor_id+"|"+cvert_id;
                     } // end for j
		  } // end if ncoupl          
   	       } // end if ( ((ControlPoint)fp).isLeader() )
	    } // end if ( iscpt==true ) 
        } //	for( int i=0; i<nvert; i++ ) 
	// The full record is printed only at user level 4.
	if ( FaceEditor.UserLevel==4 ) 
	   System.out.println("AnimatedPoly "+Save_scr);
 	return Save_scr ;
    } // end saveAsString


  /**
   * Rebuilds the record into Save_scr from an empty string, writes and flushes it when a writer is
   * given, and returns it either way; a write failure shows an error dialog instead of throwing.
   */
  public String saveAsScript(BufferedWriter bw) 
  {
     Save_scr = new String();          
     Save_scr = saveAsString(Save_scr);
     if ( bw != null )
     {
        try
        {
          bw.write(Save_scr, 0, Save_scr.length());
          bw.flush();   
        } catch ( IOException ioe ) 
        { 
	    new ErrDialog(this, "Band: saveAsScript: Write error", true).show();
	}
     }  // end if ( bw != null )
     return Save_scr;	   
  } // saveAsScript(BufferedWriter bw)


  /**
   * Removes any coupler left from an earlier call, then routes the entry: 1, and 3 only when
   * closed, open the colour picker; 28, 18, 20, 26 and 32 open their own specifiers; anything else
   * goes to PE.EditInit with the Closed flag.
   */
  public void EditInit(int Mi_truenr)
  {
     changed_in_editor = true;
     if ( CPCP != null ) // from last time
        CPCP.DISPOSE(); // get off the current screen
    
     if (  Mi_truenr == 1 || 
    	   (   Closed==true 
    	    && Mi_truenr == 3 
    	   ) 
        )
     {
        ClPi = new ColorPicker(((FaceCanvas)Ca).EditorParent, this);
        ClPi.show();
     }
     else if ( Mi_truenr == 28  )
     {
        Vc = new VisibilitySpecifier( this );
        Vc.show();
     }
     else if ( Mi_truenr == 18  )
     {
        MP = new MPEGGROUPSpecifier( this, ((FaceCanvas)Ca).EditorParent );
        MP.show();
     }
     else if ( Mi_truenr == 20  )
     {
        DyAnSpec = new DynAnimScaleSpecifier( this, DyAnSc );
        DyAnSpec.show();
     }
     else if ( Mi_truenr == 26  )
     {
        CurvePolySpec = new CurvePolySpecifier( this, CuPoDat );
        CurvePolySpec.show();
     }
     else if ( Mi_truenr == 32  )
     {
        CPCP = new ControlPointCoupler();
     }
     else
	PE.EditInit(this, Mi_truenr, Closed);
  } // end EditInit(int Mi_truenr)

} // end class AnimatedPoly
