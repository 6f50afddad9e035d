/*
 * Shows an image file as an animated component whose outline is a rectangular polygon of vertices
 * (OutsidePolyPoints). The constructor takes the file name and outline from a script vector, or
 * else loads a default image file and fits the outline to it. ObtainImage loads the image through
 * the AWT toolkit, polls until its size is known, and scales it to the outline and to animScale.
 * draw paints into an animation frame or the canvas buffer, waiting on the drawing flag that
 * imageUpdate clears once loading finishes. Editing commands and mouse events go to dialogs or the
 * PolygonEditor, and saveAsString writes the state back in the script's layout.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.BitSet;
import java.util.Vector;

class ExternalImage extends ComponentSuper implements ImageObserver  {
	private  int dx = 80 ;
	private  int dy = 20 ;
	private  int inc = 10 ;
	/**
	 * Transient and dropped by cleanUpBeforeSerialize. draw reloads it from Image_name when it is
	 * null.
	 */
	private  transient Image TheImage = null ;
	private  String Image_name ;
	/**
	 * Loaded dimensions, -1 until ObtainImage learns them from the toolkit.
	 */
	private int Image_width =-1 ;
	private int Image_height = -1 ;
	/**
	 * Factors from the last scale call. They are applied to the pixels only when scaleEnd runs,
	 * and are then reset to 1.
	 */
	private float mouse_scale_fact_x=1.0f ;
	private float mouse_scale_fact_y=1.0f ;
	/**
	 * Lets scaleEnd rescale the image only once per scaling; scale clears it again.
	 */
	private boolean scaleEndCalled=false ;
	private static final int XSIZE = 10 ;
	private static final int YSIZE = 10 ;
	protected PolygonEditor PE = new PolygonEditor();
  /**
   * drawing and drawnonce form a handshake with imageUpdate. draw raises drawing until ALLBITS,
   * ERROR or ABORT is reported, and drawnonce then stops it being raised again until a new image
   * is loaded or the image is rescaled.
   */
  private volatile boolean drawing = false ;
	private boolean drawnonce = false ;
	private boolean imageProblem = false ;

	/**
	 * Script layout: element 0 is a count n, element 1 the image file, then n-1 triples of a tag
	 * and an x,y pair.
	 */
	public ExternalImage (Image iconImage, Canvas a, 
						  VisibilityControl aVisibility, 
						  boolean animatedOrigin,
						  int a_L,  CurvePolyData aCuPaDat,
						  ControlPoint aHOrg,
						  boolean beenSetToBackground, 
						  Color outlineColor, Color holeColor,
						  DynAnimScale ds,
						  SyncCounter SC,
						  AnimationCurves AC,
						  ComponentThreadObjects CH,
						  String ChildName,
						  Vector AnimScript
						  ) {
		super(iconImage, a, aVisibility, animatedOrigin, 
			  a_L, aCuPaDat, aHOrg, beenSetToBackground, 
			  outlineColor, holeColor, ds, SC, AC, CH,ChildName) ;
		if(AnimScript != null) {
			// A count other than 6 only raises a warning dialog, and parsing still uses the count
			// read.
			int nargs = Format.atoi((String)AnimScript.elementAt(0)) ;
			if(nargs!=6) {
			    new ErrDialog(this,"ExternalImage: Reading Animation Script, "
							  +"Nr. of args != 6",true).show();
				
			}

			Image_name = (String)AnimScript.elementAt(1);
			
			int i = 2 ;
			// For n = 6, endi = 2 + 15 - 1 = 16, so i takes 2, 5, 8, 11 and 14 and five points are
			// read.
			int endi = i + 3*(nargs-1)-1 ;

			while(i <= endi) {
				// Any tag other than f* is warned about and then stored as '-'.
				if(! (AnimScript.elementAt(i).equals("f*") ||
					  AnimScript.elementAt(i).equals("f-"))) {
					new ErrDialog(this,"ExternalImage: argument error "
								   +"no  f+ or f-"+"  before point coordinates",true).show();
				}

				//	add point to outside polygon
				
				if(AnimScript.elementAt(i).equals("f*")) {
					OutsidePolyPoints.addElement(new FixedPoint(Format.atoi((String)AnimScript.elementAt(i+1)),
																Format.atoi((String)AnimScript.elementAt(i+2)),
																false,'*'));
				} else {
			
					OutsidePolyPoints.addElement(new FixedPoint(Format.atoi((String)AnimScript.elementAt(i+1)),
																Format.atoi((String)AnimScript.elementAt(i+2)),
																false,'-')) ;
				}
				i += 3 ;
			}
			// argc records the index just past the consumed script elements, which is 17 for n =
			// 6.
			argc = endi + 1 ;
			// true makes ObtainImage scale the image to the script's outline instead of replacing
			// the outline.
			ObtainImage(Image_name,true) ;
		} else {
			Image_name = "ExternalImages/FASELogo.gif"  ;
			ObtainImage(Image_name,false);
		}
		Closed = true ;
	}

	public boolean imageUpdate(Image img, int flags,
							   int x, int y, int width, int height) { 
		// Diagnostic output throughout the class is printed only at UserLevel 4.
		if (FaceEditor.UserLevel==4) {
			System.out.println("ExternalImage imageUpdate flags "+flags+" x "+x
							   +" y "+y+" width "+width+" height "+height) ;
		}		

		// Returning true asks the image producer for more updates. Once ALLBITS, ERROR or ABORT
		// arrives, drawing is cleared, which also ends the wait loop in draw, and from then on
		// false is returned.
		if ((flags & (ALLBITS | ERROR | ABORT)) != 0)	{
			System.out.println("imageUpdate "+Image_name
							   +" drawready set to true") ;
			if (FaceEditor.UserLevel==4) {
				System.out.println("ExternalImage ALLBITS") ;
			}
			drawing = false ;
			drawnonce = true ;
		}
		if (drawing) {
			return true ;
		} else {
			return false ;
		}
	}
	
	// Loads the image and waits until its size is known
	private void ObtainImage(String theImage_name, boolean transformed) {
		int k = 0 ;
		drawnonce = false ;
		if (FaceEditor.UserLevel==4) {
			System.out.println("ExternalImage "+MyName+" ObtainImage") ;
		}
		TheImage = null ;	 
		TheImage = Toolkit.getDefaultToolkit().getImage(theImage_name) ;
		k=200 ;
		while( (Image_height = TheImage.getHeight(this))==-1) {
			System.out.println("External Image. Loading.... "
							   +theImage_name+" "+k+" Image Height "
							   +Image_height) ;
			if (FaceEditor.UserLevel==4) {
				System.out.println("ExternalImage "+MyName+" Height "+
								   TheImage.getHeight(this))  ;
			}
			k-- ;
			if(k <= 0) {
				new ErrDialog(this,"External Image: Problem loading image-file",false).show();
				String fallbackName = "ExternalImages/FASELogo.gif" ;
				return ;
			}
			try {
				Thread.sleep(250) ;
			} catch(InterruptedException ex)
			{
			}
		}
		System.out.println("External Image. Loading.... "
						   +k+" Image Height "
						   +Image_height) ;
		
		k=200;
		while( (Image_width = TheImage.getWidth(this))==-1) {
			System.out.println("External Image. Loading.... "
							   +theImage_name+" "+k) ;
			k-- ;
			if(k <= 0) {
				new ErrDialog(this,"External Image: Problem loading image-file",false).show();
				String fallbackName = "ExternalImages/FASELogo.gif" ;
				return ;
			}
			try {
				Thread.sleep(250) ;
			} catch(InterruptedException ex)
			{
			}
		}
	
		if (FaceEditor.UserLevel==4) {
			System.out.println("External Image: "+MyName+" Image obtained: "
							   +"Height "+TheImage.getHeight(this)) ;
		}
		if(transformed) {
			Point p1,p2 ;
			int dx,dy ;
			// With a script outline, the width is point 1 minus point 0 in x and the height is
			// point 2 minus point 1 in y. For (0,0), (120,0), (120,80) the image becomes 120×80.
			p1 = (Point) OutsidePolyPoints.elementAt(1) ;
			p2 = (Point) OutsidePolyPoints.elementAt(0) ;
			dx = p1.x - p2.x ;
			p1 = (Point) OutsidePolyPoints.elementAt(2) ;
			p2 = (Point) OutsidePolyPoints.elementAt(1) ;
			dy = p1.y - p2.y ;
			
			TheImage = TheImage.getScaledInstance(dx,dy,Image.SCALE_DEFAULT);
		} else {
			// Otherwise the outline is rebuilt as the image rectangle, closed by repeating (0,0),
			// giving five points. Any earlier outline is discarded.
			OutsidePolyPoints = new Vector() ;
			OutsidePolyPoints.addElement(new FixedPoint(0,0)) ;
			OutsidePolyPoints.addElement(new FixedPoint(Image_width,0)) ;
			OutsidePolyPoints.addElement(new FixedPoint(Image_width,Image_height)) ;
			OutsidePolyPoints.addElement(new FixedPoint(0,Image_height)) ;
			OutsidePolyPoints.addElement(new FixedPoint(0,0)) ;
		}
	
		Image im0 = null ;
	
		// animScale is applied from the loaded Image_width and Image_height, not from the outline
		// size. A 200-pixel-wide image with animScale 0.5 becomes 100 wide.
		if(animScale != 1.0) {
			System.out.println("Start scaling "+theImage_name
							   +" Image_width "+Image_width) ;
			while(im0 == null) {
				im0 = TheImage.getScaledInstance((int) (Image_width*animScale)
												 ,(int) (Image_height*animScale)
												 ,Image.SCALE_FAST) ;
			}
			TheImage = im0  ;
		}
	}

	public EditMenu editMenu() {
        // Collects the entries offered in this component's edit menu. Entries 16, 19, 18 and 32
        // are added only when the origin is animated, and the menu is shown before it is returned.
        BitSet oertc = new BitSet() ;
		oertc.set(28) ;
		oertc.set(25) ;
		oertc.set(21) ;
        if( animatedOrigin) {
            oertc.set(16) ;
			oertc.set(19);
			oertc.set(18);
			oertc.set(32);
        }
		oertc.set(1);
		oertc.set(31);
		oertc.set(22);
		oertc.set(50);
		oertc.set(29);
        EditMenu m1 = new EditMenu((FaceCanvas)Ca,oertc,this) ;
		m1.show();
		return m1 ;
	}
	
	public void EditCleanUp() {
		if(PE!=null)  PE.CleanUp() ;
    }
	
	public void EditInit(int TheCommand)
	{
	  // Every command marks the component as changed and drops any previous color picker before
	  // dispatching. Commands not handled here go to the polygon editor.
	  changed_in_editor = true ;
      ClPi = null ;
	  switch(TheCommand) {
	  case 1 :
	  case 3 :
		  // command 3 opens the color picker only for closed outlines
		  if( !Closed && TheCommand == 3 ) {
			  PE.EditInit(this, TheCommand, Closed) ;
			  break ;
		  }
		  if (FaceEditor.UserLevel==4) {
			  System.out.println("ExternalImage "+childClass+" new Colorpicker") ;
		  }
		  ClPi = new ColorPicker(((FaceCanvas)Ca).EditorParent,this) ;
		  ClPi.show();
          break;
	  case 25 :
		// The chosen file is always looked up under ./ExternalImages. Reloading with false resizes
		// the outline to the new image before the canvas repaints.
		FileDialog l1 = new FileDialog(this,
										    "Load External Image ",FileDialog.LOAD) ;
			l1.setDirectory("ExternalImages")	;
			l1.show();
			String fil_namel1 = l1.getFile() ;
			l1.getDirectory() ;
			l1.dispose() ;
			if (fil_namel1 == null) {
				break ;
			}
			Image_name = "./ExternalImages/" + fil_namel1 ;
			if (FaceEditor.UserLevel==4) {
				System.out.println(
						"ExternalImage  Image_name: "+Image_name) ;
			}
			ObtainImage(Image_name,false) ;
			((FaceCanvas)Ca).repaint();
	        break;
	  case 28 :
		  Vc = new VisibilitySpecifier(this);
		  Vc.show();
		  break ;
	  case 32 :
		  // EditPtsMClicked sends later clicks under command 32 to this coupler.
		  CPCP = new ControlPointCoupler() ;
		  break ;
	  case 18 :
		MP = new MPEGGROUPSpecifier(this,((FaceCanvas)Ca).EditorParent);
	    MP.show() ;
	    break ;
	  default :
		PE.EditInit(this, TheCommand, Closed) ;
	    break;
	  }
    }
	
	public void scaleGlobal(ControlPoint SCtrol,float mouse_scale_fact_x,
                            float mouse_scale_fact_y) {
      // Scales about SCtrol, passing the offset of the saved origin copy from it.
      scale(OutsidePolyPoints,TmpOutsidePolyPointsCopy,TmpOrgCopy,
			SCtrol,TmpOrgCopy.x - SCtrol.x,TmpOrgCopy.y - SCtrol.y,
			mouse_scale_fact_x,mouse_scale_fact_y) ;
    }

    public void scale(Vector polygonMath,Vector polygonGui,
                      ControlPoint Org,ControlPoint OrgCopy,
                      int dx,int dy,
                      float mouse_scale_fact_x,
                      float mouse_scale_fact_y) {
		// Clearing the guard lets the next scaleEnd apply these factors.
		scaleEndCalled = false ;
		if (FaceEditor.UserLevel==4) {
			System.out.println("ExternalImage "+"scale") ;
		}
		super.scale(polygonMath,polygonGui,
                        Org,OrgCopy,dx,dy,mouse_scale_fact_x,mouse_scale_fact_y) ;
		// Only the most recent factors are kept, and the image pixels are left alone until
		// scaleEnd.
		this.mouse_scale_fact_x = mouse_scale_fact_x ;
		this.mouse_scale_fact_y = mouse_scale_fact_y ;
		if (FaceEditor.UserLevel==4) {
			System.out.println("ExternalImage "
							   +"mouse_scale_fact_x "+
							   mouse_scale_fact_x+
							   " mouse_scale_fact_y "+
							   mouse_scale_fact_y) ;
		}
	}
  
	  // Rescales the image once with the factors collected while scaling
	  public void scaleEnd() {
		// These locals shadow the fields, so the stored Image_width and Image_height keep their
		// loaded values. A 120×80 image with factors 1.5 and 0.5 becomes 180×40.
		int Image_width,Image_height ;
		if(scaleEndCalled) return ;
		 // Cleared so that draw waits again for the rescaled image to finish.
		 drawnonce = false ;
         scaleEndCalled = true ;
	  	 Image_width = TheImage.getWidth(this) ;
		 Image_height = TheImage.getHeight(this) ;
		 TheImage = TheImage.getScaledInstance(
				 (int) (Image_width*mouse_scale_fact_x),
				 (int) (Image_height*mouse_scale_fact_y),Image.SCALE_DEFAULT);
		// Reset so the factors from this scaling are not applied again.
		mouse_scale_fact_x = 1.0f ;
		mouse_scale_fact_y = 1.0f ;
	 }
		
    public boolean isSelected(Point mouse, boolean poly) {
		// With poly set, only hits on the outline count; otherwise a click inside the component
		// also selects it.
		if(poly) {
			return onPoly(mouse,OutsidePolyPoints) ;
		} else {
			return clickedInside(mouse) ||
				onPoly(mouse,OutsidePolyPoints) ;

		}
	}

	public void cleanUpBeforeSerialize() {
		// The image is not kept across serialization. draw later reloads it with false, which also
		// refits the outline to the file's size.
		TheImage = null ;
	}
	
	public void colorCopyToImage(Image CImage) { } ;
	
	protected void draw(boolean animation) {
	
		if (animation) {
			if(inVisible()) {
				return ;
			}
		}
		// Animation frames skip invisible components and paint into Im, while edit frames paint
		// into the canvas buffer.
		super.draw(animation) ;
	
		Graphics g ;
		if(animation) {
			g = Im.getGraphics() ;
		} else {
			g = ((FaceCanvas)Ca).BufferIm.getGraphics() ;
		}
		if(TheImage == null) {
			ObtainImage(Image_name,false) ;
		}
		// drawing is raised only while the current image has not yet been fully drawn once.
		if(!drawnonce) {
			drawing = true ;
		}
		g.drawImage(TheImage,OrgCopy.x,OrgCopy.y,this);
	
		// Background images and animation frames wait for imageUpdate to report completion, up to
		// 101 sleeps of 100 ms (about 10 s), and then draw again so that the finished pixels land
		// in the target.
		if(isBackground() || animation) {
			int k=0 ;
			// wait until the image is completely drawn, but not forever
			while(drawing) {
				k++ ;
				if(k>101) drawing=false ;
				if (FaceEditor.UserLevel==4) {
					System.out.println("ExternalImage waiting in draw k "+k) ;
				}
				try {
					Thread.sleep(100) ;
				} catch(InterruptedException e)
				{
				}
			}
			g.drawImage(TheImage,OrgCopy.x,OrgCopy.y,this);
		}
		if(!animation) {
			// Edit frames draw once more after the first call.
			g.drawImage(TheImage,OrgCopy.x,OrgCopy.y,this);
		}
	
		// Draws the edges from point i to point i+1 for the first four points of PointsToDraw,
		// each only if its start point is shown. PointsToDraw therefore needs at least five
		// entries.
		for(int i=0; i<4; i++ ) {
			if( ((FixedPoint) PointsToDraw.elementAt(i)).isShown()) 
				g.drawPolyline(createXpts(OrgCopy,PointsToDraw,i,i+1),
						   createYpts(OrgCopy,PointsToDraw,i,i+1),2) ;
		}
		// Releases the Graphics obtained from getGraphics.
		g.dispose();
	}
	
	public void drawAnimFrame() {
		draw(true) ;
    }
	public void drawEditFrame() {
		draw(false) ;
	}
	
	public String saveAsString(String ExtraSave) {
		String Save_scr ;
		// The count written is the vertex count plus one, matching the constructor, which reads
		// count-1 triples after the image name.
		int npts_outside = OutsidePolyPoints.size() + 1 ;
		// Colors are packed into one int as red<<16 | green<<8 | blue. For example, (255,128,0)
		// gives 16744448.
		int colOut = OutlineColor.getRed() << 16 |
			OutlineColor.getGreen() << 8 | 
			OutlineColor.getBlue() ; 
		int colIn = HoleColor.getRed() << 16 |
			HoleColor.getGreen() << 8 | 
			HoleColor.getBlue() ;
	
		int animated = 0 ;
		if(animatedOrigin) {
			animated = 1 ;
		}
		int backg = 0 ;
		if (BeenSetToBackground) {
			backg = 1 ;
		}
		int accel = 0 ;
		if(isDynAnimated()) {
			accel = 1 ;
		}
		int curve = 0 ;
		if(isCurved()) {
			curve = 1 ;
			}
		int npoints = CuPoDat.Npts ;		
	Vector bnd ;
	
	Save_scr = 
	ExtraSave + 
	childClass
	+"|"+Visibility.Vis
	+"|"+Visibility.id
	+"|"+Visibility.Label
	+"|"+Visibility.getMPEGGRP()
	+"|"+backg
	+"|"+Layer
	+"|"+curve
	+"|"+npoints
	+"|"+Org.x+"|"+Org.y ;
	bnd = Org.getLimits() ;
	for(int i =0 ; i<=3 ; i++) {
		Save_scr = Save_scr +"|"+(((Point)bnd.elementAt(i)).x)+"|"+(((Point)bnd.elementAt(i)).y) ;
	}
	Save_scr = Save_scr + "|"+Org.getLabel() ;
	if (Org.hor==true) { 
			 Save_scr = Save_scr + "|1" ;
	} else { 
			 Save_scr = Save_scr + "|0" ;
	} 
	if (Org.vert==true) { 
			 Save_scr = Save_scr + "|1" ;
	} else { 
			 Save_scr = Save_scr + "|0" ;
	} ;
		Save_scr = 
	    Save_scr + "|" + Org.hor_id + "|" + Org.vert_id + "|" + Org.stepsz_x + "|" + Org.stepsz_y ;
		Save_scr = 
	   Save_scr + "|" + Org.getMPEGGRP() ;
	// Followers are written only for a leader that has at least one: an F, their count, then a
	// horizontal and a vertical id per follower, with 0 where that axis is off.
	if(Org.isLeader()) {
		Vector F = Org.getFollowers() ;
		int lenF = F.size() ;
		
		if(lenF > 0) {
			Save_scr = Save_scr + "|F|"+lenF ;
			for(int i=0 ; i<lenF ; i++) {
				ControlPoint Fli = (ControlPoint) F.elementAt(i) ;
				int hori_id = 0  ;
				if(Fli.hor) { 
					hori_id = Fli.hor_id ; 
				}
				int verti_id = 0 ;
				if(Fli.vert) { 
					verti_id = Fli.vert_id ; 
				} 
			    Save_scr = Save_scr + "|"+hori_id + "|" + verti_id ;
			}
		}
	}
	Save_scr = Save_scr + "|"+animated
		+"|"+colOut
		+"|"+colIn ;
	Save_scr = Save_scr + "|"+accel+"|"+DyAnSc.Label+"|"+DyAnSc.hor_id+"|"+DyAnSc.vert_id
	+"|"+DyAnSc.x_min+"|"+DyAnSc.x_max+"|"+DyAnSc.y_min+"|"+DyAnSc.y_max ;
	 Save_scr = Save_scr + "|"+DyAnSc.getMPEGGRP() ;
	 Save_scr = Save_scr + "|"+DyAnSc.x_org+"|"+DyAnSc.y_org ;
	 Save_scr = Save_scr+"|"+npts_outside ;
	
	 Save_scr = Save_scr + "|"+Image_name  ;
		
 // Saving Vertices  OutsidePolyPoints
	for(int i =0;i < npts_outside-1;i++) {
		// Shown vertices are tagged f- and the others f*, each followed by its x and y.
		if( ((FixedPoint) OutsidePolyPoints.elementAt(i)).isShown()) {
				Save_scr = Save_scr + "|f-"+"|"+((Point)OutsidePolyPoints.elementAt(i)).x+"|"+((Point)OutsidePolyPoints.elementAt(i)).y ;
		} else {
				Save_scr = Save_scr + "|f*"+"|"+((Point)OutsidePolyPoints.elementAt(i)).x+"|"+((Point)OutsidePolyPoints.elementAt(i)).y ;
		}
	}
	
    if (FaceEditor.UserLevel==4) {
        System.out.println("ExternalImage "+Save_scr) ;
    }

        return Save_scr ;
	}

    public String saveAsScript(BufferedWriter bw) {
        // Save_scr here is an inherited field. The record is written and flushed only when a
        // writer is given, a write failure shows a modal dialog, and the record is returned either
        // way.
        Save_scr = new String();
		Save_scr = saveAsString(Save_scr) ;
		if(bw != null) {
			try {
				bw.write(Save_scr,0,Save_scr.length()) ;
				bw.flush();
			} catch(IOException e) {
				new ErrDialog(this,"External Image: saveAsScript: Write error",true).show();
			}
		}
		return Save_scr ;
    }

    public void EditPtsMClicked(int x,int y, ControlPoint CurrentPoint, int TheCommand){
	  // Clicks under command 32 go to the coupler made by EditInit for that command; all other
	  // clicks edit the outline through the polygon editor.
	  if( TheCommand == 32) {
		CPCP.PtClicked(x,y,this) ;
	    } else {
			PE.EditPolygonClicked(x,y,OutsidePolyPoints,
								  CurrentPoint,TheCommand) ;
		}
    }

    public void EditPtsMEntered(int x,int y, ControlPoint CurrentPoint, int TheCommand){
		// Entered, exited, pressed, released, dragged and moved events all pass the outline vector
		// to the polygon editor with the current point and command.
		PE.EditPolygonEntered(x,y,OutsidePolyPoints,CurrentPoint,TheCommand) ;
    }

    public void EditPtsMExited(int x,int y, ControlPoint CurrentPoint, int TheCommand){
		PE.EditPolygonExited(x,y,OutsidePolyPoints,CurrentPoint,TheCommand) ;
    }

    public void EditPtsMPressed(int x,int y, ControlPoint CurrentPoint, int TheCommand){
		PE.EditPolygonPressed(x,y,OutsidePolyPoints,CurrentPoint,TheCommand) ;
    }

    public void EditPtsMReleased(int x,int y, ControlPoint CurrentPoint, int TheCommand){
		PE.EditPolygonReleased(x,y,OutsidePolyPoints,CurrentPoint,TheCommand) ;
    }

	public void EditPtsMDragged(int x,int y, 
								 ControlPoint CurrentPoint,
								 int         TheCommand) {       
		PE.EditPolygonDragged(x,y,OutsidePolyPoints,CurrentPoint,TheCommand) ;
	}

	public void EditPtsMMoved(int x,int y, 
							   ControlPoint CurrentPoint,
								int         TheCommand) {
		PE.EditPolygonMoved(x,y,OutsidePolyPoints,CurrentPoint,TheCommand);
    }

	/**
	 * In creation mode only dragging has an effect; the other mouse events are ignored.
	 */
	public void CreatePtsMClicked(int x,int y,int TheCommand) {
    }

    public void CreatePtsMEntered(int x,int y,int TheCommand) {
    }

    public void CreatePtsMExited(int x,int y,int TheCommand) {
    }

    public void CreatePtsMPressed(int x,int y,int TheCommand) {
    }

    public void CreatePtsMReleased(int x,int y,int TheCommand) {
    }

    public void CreatePtsMDragged(int x,int y, int TheCommand) {
		// Moves the component by the offset since the last recorded drag position and then records
		// the new one, so each event moves it only by its own increment.
		drag(x-lastMouseDragX,y-lastMouseDragY) ;
		lastMouseDragX = x ;
		lastMouseDragY = y ;
    }

	public void CreatePtsMMoved(int x,int y,int TheCommand) {
	}
  
} //class ExternalImage
