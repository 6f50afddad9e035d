/*
 * Builds a polygon component that is open, closed, or closed and filled, whose points carry a
 * frozen flag, a one-character boundary and visibility attribute, and an optional skeleton link.
 * The superclass gets a null argument vector, so this constructor parses the points itself, and
 * saveAsString writes them back in the same layout. editMenu shows an edit menu whose enabled
 * entries depend on the shape and on animatedOrigin.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.util.BitSet;
import java.util.Vector;

class BodyPoly extends FixedPoly {

  // BodyPoly constructor. The polygon can be closed or open; its points
  // are read from the argument vector when one is given

  //---------------------------------------------------------------------------
  public BodyPoly(Image im, Canvas ca, VisibilityControl visContr, boolean napot,	
	      int cnum, CurvePolyData cpd, ControlPoint org, boolean shown,
	      Color componentColor, Color animationColor,
	       DynAnimScale dynAnScale, SyncCounter inFrCount,
	      AnimationCurves acu, ComponentThreadObjects sct,
	      String MName, boolean closed, boolean filled, Vector v) {
    //---------------------------------------------------------------------------

    super(im, ca, visContr, napot, cnum, cpd, org, shown, componentColor,
	  animationColor, dynAnScale, inFrCount, acu, sct, MName, closed, filled, null);

    // The child class name comes from the Closed and Filled flags as they stand after the
    // superclass constructor.
    this.childClass = (Closed && Filled ) ? "ClosedFilledBodyPoly" : (Closed ? "ClosedBodyPoly" : "OpenBodyPoly");
    
    int i = 0;
    int c    = -1;
    int j    = -1;
    int k = 0;
    char ch[];


      // Layout is a point count, then for each point a two-character tag, an optional 'Cs' with a
      // skeleton index, then x and y. For v = [1, z&, Cs, 3, 10, 20], one point (10, 20) is added
      // with the frozen flag, attribute '&' and ConnectToSkel 3, and argc becomes 6.
      if (v != null)   {
	     j = Format.atoi((String) v.elementAt(i))  ;  i++;
	     c = 0;
	     for( k = 1; k <= j; k++) {	      
	       
	            ch = ((String)v.elementAt(i++)).toCharArray();
	            
	            // The first tag character must be 'f' or 'z'. A wrong one only shows a dialog, and
	            // parsing goes on treating it as 'z'.
	            if (ch[0] != 'f' && (ch[0] != 'z' )) 
		      new ErrDialog(this,"FixedPoly: argument error no  f before point coordinates", true).show();
	            
            
		    // 'z' becomes true in the FixedPoint's third argument, matching saveAsString, which
		    // writes 'z' for frozen points.
		    if (ch[0] == 'f')	 c = 0; 
		    else                       	 c = 1;
            
		     
		    // The second character is stored on the point. In saveAsString, '+' marks a shown
		    // boundary point, '&' a hidden boundary point, '-' a shown non-boundary point and '*'
		    // a hidden non-boundary point.
		    if ((ch[1] != '+') && (ch[1] != '-')  && (ch[1] != '&')&& (ch[1]  != '*'))
		      new ErrDialog(this,"FixedPoly: argument error no  +,  - , & or * after f in point coordinate", true).show();
            
		    // n1 stays -1 unless a 'Cs' entry follows the tag; in that case the point's skeleton
		    // link is left unset.
		    int n1 = -1;
		    
		    // optional skeleton connection: "Cs" followed by its index
		    if  (((String)v.elementAt(i)).equals("Cs"))   {
		        i++;
			n1 = Format.atoi((String) v.elementAt(i));   ;
			i++;
		    }
		   
		 	OutsidePolyPoints.addElement(new FixedPoint(Format.atoi((String) v.elementAt(i++)), 
							     Format.atoi((String)v.elementAt(i++)),
							     (c == 0 ? false : true), ch[1]));         
			if(n1 != -1) {
			  ((FixedPoint)(OutsidePolyPoints.lastElement())).ConnectToSkel = n1;
			}
		
	     }
	     // argc records how many vector entries were consumed.
	     argc = i;
	     return;
	 }
   }


  //---------------------------------------------------------------------------
  public String saveAsString( String sc) {	//---------------------------------------------------------------------------
    // This is reimplemented to take into account the +/- attributes   
    
    String Save_scr;
    
    int siz = OutsidePolyPoints.size(); 
    
    // An empty non-composite component shows a dialog and returns sc unchanged, so nothing is
    // appended for it.
    if(siz == 0 && !this.isCompositeComponent()) {
	// a component without points is not saved
	new ErrDialog(this, MyName + " Save Failed! Component to save has no points", false).show();
	return sc;
    }
    
    
    Save_scr = saveStringHeader(sc);
           
    Save_scr =  Save_scr  + siz;
       
    // Each point is written as its tag ('z' or 'f' plus '+', '&', '-' or '*'), an optional
    // 'Cs|index|', then x and y, which is the layout the constructor reads. A frozen, hidden
    // boundary point at (10, 20) linked to 3 gives '|z&|Cs|3|10|20'.
    for( int i = 0; i < siz; i++) {
      FixedPoint fp = (FixedPoint)(OutsidePolyPoints.elementAt(i));
      
      
      if (fp.isFrozen()) 	    
	Save_scr = Save_scr  + "|z";
      else Save_scr = Save_scr  + "|f";
	
      if (fp.isBoundary())   {
          if (fp.isShown()) {
	    Save_scr = Save_scr  + "+|";
	  }
	  else  Save_scr = Save_scr  + "&|";
      }
      else {
          if (fp.isShown ())   Save_scr = Save_scr  + "-|";
	  else   Save_scr = Save_scr  + "*|";
      } 
      
     if(fp.ConnectToSkel != -1)
       Save_scr = Save_scr  + "Cs" + "|" + fp.ConnectToSkel + "|"; 

   
      Save_scr = Save_scr  + ((Point)(OutsidePolyPoints.elementAt(i))).x + "|" +  ((Point)(OutsidePolyPoints.elementAt(i))).y ;    
           
    }
    return Save_scr;
  }
  
  public EditMenu editMenu()	{	//---------------------------------------------------------------------------
  
     // entries enabled in the edit menu
     BitSet fl = new BitSet();

     // Each set bit enables the edit menu entry with that index. Entry 6 is offered only for open
     // polygons, 16, 18 and 19 only with an animated origin, and 3 only for closed filled
     // polygons.
     fl.set(28);
     fl.set(21);
     fl.set(23);
     fl.set(24);
     fl.set(26);
     
     if (!Closed) fl.set(6);
     
     fl.set(7);
     fl.set(8);
     fl.set(9);
     fl.set(10);
     
     if (animatedOrigin)   {
        fl.set(16);
        fl.set(19);
        fl.set(18);
     }
     
     fl.set(1);
     fl.set(31);
     
     if (Closed && Filled)
       fl.set(3);
     
     fl.set(22);     
     fl.set(50);
     
     fl.set(29);
     
     
     EditMenu men =  new EditMenu((FaceCanvas) Ca, fl, this);
     
     // The menu is shown before it is returned to the caller.
     men.show();
     
     return men;
    
  }


}
