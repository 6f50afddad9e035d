/*
 * Builds a white, left-aligned strip of image buttons for the editor's drawing tools and face
 * parts, and tracks which one the user picked. setPanel creates every button through
 * createImageButton. That method finds the button's image on disk, waits for the image to load and
 * pairs it with a help-file path. mouseClicked turns the clicked button into a name in selected,
 * removes the highlight and help from the previously clicked button, and then highlights the new
 * one. If Ctrl was down (showhelp, set by keyPressed and cleared by keyReleased), it opens a
 * ShowHelp window for that button instead. Debug output is printed only when FaceEditor.UserLevel
 * is 4.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

/**
 * mouseClicked compares e.getSource() against the button fields by reference, so it acts only on
 * events whose source is one of the buttons built in setPanel.
 */
public class ButtonsPanel extends Panel implements MouseListener, KeyListener
{
/**
 * Owner frame handed to ShowHelp when help for a button is opened.
 */
private Frame Parent;

ButtonsPanel(Frame parent)
	{
	Parent=parent;
	// Buttons must exist before any click arrives, because mouseClicked matches against these
	// fields.
	setPanel();
	// Key events reach this listener only while the panel has focus, which mouseEntered requests.
	addKeyListener(this);
	}

void setPanel()
	{
	setBackground(new Color(255,255,255) );
	
	// FlowLayout wraps the buttons into left-aligned rows in the order they are added, so the
	// order of the add calls below is the order on screen.
	setLayout(new FlowLayout(FlowLayout.LEFT));
	
	// The two numbers are the width and height passed on to ImageButton, here 100 by 50; later
	// groups use larger sizes such as 115 by 95 or 165 by 100.
	FixedOpenPoly = createImageButton("FixedOpenPoly.gif", 100, 50,
		 "FixedOpenPoly.hlp");
	addButton(FixedOpenPoly);
	
	FixedClosedPoly = createImageButton("FixedClosedPoly.gif", 100, 50,
		 "FixedClosedPoly.hlp");
	addButton(FixedClosedPoly);
	
	FixedClosedFilledPoly = createImageButton("FixedClosedFilledPoly.gif", 100, 50,
		 "FixedClosedFilledPoly.hlp");
	addButton(FixedClosedFilledPoly);
	
	AnimatedOpenPoly = createImageButton("AnimatedOpenPoly.gif", 100, 50,
		 "AnimatedOpenPoly.hlp");
	addButton(AnimatedOpenPoly);
	
	AnimatedClosedPoly = createImageButton("AnimatedClosedPoly.gif", 100, 50,
		 "AnimatedClosedPoly.hlp");
	addButton(AnimatedClosedPoly);
	
	AnimatedClosedFilledPoly = createImageButton("AnimatedClosedFilledPoly.gif", 100, 50,
		 "AnimatedClosedFilledPoly.hlp");
	addButton(AnimatedClosedFilledPoly);
	
	FixedNotFilledEllipse = createImageButton("FixedNotFilledEllipse.gif", 100, 50,
		 "FixedNotFilledEllipse.hlp");
	addButton(FixedNotFilledEllipse);
	
	FixedFilledEllipse = createImageButton("FixedFilledEllipse.gif", 100, 50,
		 "FixedFilledEllipse.hlp");
	addButton(FixedFilledEllipse);
	
	AnimatedNotFilledEllipse = createImageButton("AnimatedNotFilledEllipse.gif", 100, 50,
		 "AnimatedNotFilledEllipse.hlp");
	addButton(AnimatedNotFilledEllipse);
	
	AnimatedFilledEllipse = createImageButton("AnimatedFilledEllipse.gif", 100, 50,
		 "AnimatedFilledEllipse.hlp");
	addButton(AnimatedFilledEllipse);
	
	OpenFreeDrawing = createImageButton("OpenFreeDrawing.gif", 115, 95,
		 "OpenFreeDrawing.hlp");
	addButton(OpenFreeDrawing);
	
	ClosedFreeDrawing = createImageButton("ClosedFreeDrawing.gif", 115, 95,
		 "ClosedFreeDrawing.hlp");
	addButton(ClosedFreeDrawing);
	
	ClosedFilledFreeDrawing = createImageButton("ClosedFilledFreeDrawing.gif", 115, 95,
		 "ClosedFilledFreeDrawing.hlp");
	addButton(ClosedFilledFreeDrawing);
	
	ExternalImage = createImageButton("ExternalImage.gif", 100, 95,
		 "ExternalImage.hlp");
	addButton(ExternalImage);
	
	SkeletonPointsAnimatedOpen = createImageButton("SkeletonPointsAnimatedOpen.gif", 139, 95,
		 "SkeletonPointsAnimatedOpen.hlp");
	addButton(SkeletonPointsAnimatedOpen);
	
	SkeletonPointsAnimatedClosed = createImageButton("SkeletonPointsAnimatedClosed.gif", 139, 95,
		 "SkeletonPointsAnimatedClosed.hlp");
	addButton(SkeletonPointsAnimatedClosed);
	
	SkeletonEdgesAnimatedOpen = createImageButton("SkeletonEdgesAnimatedOpen.gif", 139, 95,
		 "SkeletonEdgesAnimatedOpen.hlp");
	addButton(SkeletonEdgesAnimatedOpen);
	
	SkeletonEdgesAnimatedClosed = createImageButton("SkeletonEdgesAnimatedClosed.gif", 139, 95,
		 "SkeletonEdgesAnimatedClosed.hlp");
	addButton(SkeletonEdgesAnimatedClosed);
	
	InsidePointsAnimatedBand = createImageButton("InsidePointsAnimatedBand.gif", 139, 95,
		 "InsidePointsAnimatedBand.hlp");
	addButton(InsidePointsAnimatedBand);
	
	OutsidePointsAnimatedBand = createImageButton("OutsidePointsAnimatedBand.gif", 139, 95,
		 "OutsidePointsAnimatedBand.hlp");
	addButton(OutsidePointsAnimatedBand);
	
	InsideEdgesAnimatedBand = createImageButton("InsideEdgesAnimatedBand.gif", 139, 95,
		 "InsideEdgesAnimatedBand.hlp");
	addButton(InsideEdgesAnimatedBand);
	
	OutsideEdgesAnimatedBand = createImageButton("OutsideEdgesAnimatedBand.gif", 139, 95,
		 "OutsideEdgesAnimatedBand.hlp");
	addButton(OutsideEdgesAnimatedBand);
	
	Lbrow1 = createImageButton("Lbrow1.gif", 161, 95,
		 "Lbrow1.hlp");
	addButton(Lbrow1);
	
	Rbrow1 = createImageButton("Rbrow1.gif", 161, 95,
		 "Rbrow1.hlp");
	addButton(Rbrow1);
	
	Lbrow3 = createImageButton("Lbrow3.gif", 161, 95,
		 "Lbrow3.hlp");
	addButton(Lbrow3);
	
	Rbrow3 = createImageButton("Rbrow3.gif", 161, 100,
		 "Rbrow3.hlp");
	addButton(Rbrow3);
	
	Mouth4Ext = createImageButton("Mouth4Ext.gif", 165, 100,
		 "Mouth4Ext.hlp");
	addButton(Mouth4Ext);
	
	Mouth8Ext = createImageButton("Mouth8Ext.gif", 165, 100,
		 "Mouth8Ext.hlp");
	addButton(Mouth8Ext);
	
	Mouth4Int = createImageButton("Mouth4Int.gif", 165, 100,
		 "Mouth4Int.hlp");
	addButton(Mouth4Int);
	
	Eye = createImageButton("Eye.gif", 165, 100,
		 "Eye.hlp");
	addButton(Eye);
	
	UserDefinedComposite = createImageButton("UserDefinedComposite.gif", 94, 95,
		 "UserDefinedComposite.hlp");
	addButton(UserDefinedComposite);
		
	SkeletonPoly = createImageButton("SkeletonPoly.gif", 100, 95,
		 "SkeletonPoly.hlp");
	addButton(SkeletonPoly);
	}

private void addButton(ImageButton b)
	{
	if( b != null) add(b);
	}

/**
 * Returns null when the image file is found in neither location, and also when getImage fails,
 * since img then stays null.
 */
ImageButton createImageButton(String fileimg, int Width, int Height, String HelpFile)
	{
	/*
	fileimg is the image file name of the button
	Width is the Width of the returned ImageButton object
	Height is the Height of the returned ImageButton object
	HelpFile is the help file (needed by the ShowHelp class) 
	*/
	Image img = null;
	boolean tryagain=false;
	
	// Both paths are relative to the process working directory.
	String imgname = "./ButtonFiles/" +fileimg;
	// The help path always points into ./ButtonFiles/, even when the image itself is taken from
	// the Images fallback.
	String helpfilename = "./ButtonFiles/" +HelpFile;
	
	/* the fileimg is first searched in the ./ButtonFiles/ directory,
		then in the Images directory below the working directory;
		if it is in neither, null is returned */
	if( new File(imgname).exists() ) tryagain=false;
	else tryagain=true;
	
	// Fallback search: currentDir is user.dir, so with a working directory /w the second candidate
	// is /w/Images/Eye.gif for Eye.gif.
	if( tryagain==true )
		{
		imgname = currentDir + "/Images/" +fileimg;
		tryagain=false;
		if( new File(imgname).exists() ) tryagain=false;
		else tryagain=true;
		}	
		
	// The file was found in neither directory, so a message naming it is printed and no button is
	// built.
	if( tryagain==true )
		{
		System.out.println( "ButtonsPanel cannot find buttonfile: " + fileimg);
		return null;
		}
			
	
	// getImage returns before the pixels are loaded. Any exception is swallowed and leaves img
	// null, which skips building the button.
	try{img =  (Toolkit.getDefaultToolkit()).getImage(imgname);}catch(Exception e){;};
    
  	ImageButton IB = null;
	if( img != null)
		{
	    	// The MediaTracker blocks until the image has loaded or failed, so ImageButton
	    	// receives a fully loaded image. An interrupt ends the wait early and the button is
	    	// still built.
	    	MediaTracker mt = new MediaTracker(this);
	    	mt.addImage(img,0);
		try{mt.waitForAll();}catch(InterruptedException ee){}
    		IB = new ImageButton(this,img, Width, Height, helpfilename);
		}
	return IB;
	}

/**
 * Always returns an empty string; the current selection is held in the public field selected
 * instead.
 */
public String getSelectedItem() { 
	if(FaceEditor.UserLevel ==4 ) System.out.println("ButtonsPanel: GetSelectedItem not Implemented"); 
	return ""; 
	}

/**
 * Clears only the last clicked button; mouseClicked has already cleared the one before it.
 */
public void cleanup()
	{
	if( LastClicked != null) 
		{
		LastClicked.deHighlight();
		LastClicked.RemoveHelp();
		}
	}

public void keyPressed(KeyEvent e) 
	{ 
	int code = e.getKeyCode(); 
	// Holding Ctrl arms help mode, so the next button click opens that button's help instead of
	// selecting it.
	if( code == CTRL_KEY ) showhelp = true;
	
	if(FaceEditor.UserLevel ==4 ) 
		System.out.println("ButtonsPanel keyPressed "+code); 
	}

public void keyReleased(KeyEvent e) 
	{ 
	if(FaceEditor.UserLevel ==4 ) 
		System.out.println("ButtonsPanel keyReleased"); 
	
	// Releasing any key, not only Ctrl, disarms help mode.
	showhelp= false;
	}


public void keyTyped(KeyEvent e) { if(FaceEditor.UserLevel ==4 ) 
	System.out.println("ButtonsPanel keyTyped"); }
public void mousePressed(MouseEvent e) { }
public void mouseExited(MouseEvent e) { }
public void mouseEntered(MouseEvent e) 
	{ 
	// Taking focus when the pointer enters lets Ctrl presses reach keyPressed without the user
	// clicking the panel first.
	requestFocus(); 
	}

public void mouseClicked(MouseEvent e) 
	{ 
	if(FaceEditor.UserLevel ==4) System.out.println("Buttonspanel mouseClicked"); 
	
	// The previous button is saved before LastClicked is reset. When LastClicked is already null,
	// PrevClicked keeps its older value.
	if(LastClicked != null) PrevClicked= LastClicked;
	
	// Reset so that a click whose source matches no button leaves LastClicked null. In that case
	// selected keeps its old name. Example: after clicking Eye, a non-matching click makes
	// PrevClicked Eye, removes Eye's highlight and highlights nothing, while selected stays "Eye".
	LastClicked = null;
	
	// Each branch stores the button's name, identical to its field name, and remembers the button
	// for highlighting.
	if( e.getSource() == FixedOpenPoly )
		{ 
		selected = "FixedOpenPoly"; 
		LastClicked = FixedOpenPoly;
		}
	else if( e.getSource() == FixedClosedPoly )
		 { 
		 selected = "FixedClosedPoly"; 
		 LastClicked = FixedClosedPoly;
		 }
	else if( e.getSource() == FixedClosedFilledPoly )
		 { 
		 selected = "FixedClosedFilledPoly"; 
		 LastClicked = FixedClosedFilledPoly;
		 }
	else if( e.getSource() == AnimatedOpenPoly )
		 { 
		 selected = "AnimatedOpenPoly"; 
		 LastClicked = AnimatedOpenPoly;
		 }
	else if( e.getSource() == AnimatedClosedPoly )
		 { 
		 selected = "AnimatedClosedPoly"; 
		 LastClicked = AnimatedClosedPoly;
		 }
	else if( e.getSource() == AnimatedClosedFilledPoly )
		 { 
			 selected = "AnimatedClosedFilledPoly" ;
			 LastClicked = AnimatedClosedFilledPoly;
		 }
	else if( e.getSource() == FixedNotFilledEllipse )
		 { 
		 selected = "FixedNotFilledEllipse" ;
		 LastClicked = FixedNotFilledEllipse;
		 }
	else if( e.getSource() == FixedFilledEllipse )
		 { 
		 selected = "FixedFilledEllipse" ;
		 LastClicked = FixedFilledEllipse;
		 }
	else if( e.getSource() == AnimatedNotFilledEllipse )
		 { 
		 selected = "AnimatedNotFilledEllipse" ;
		 LastClicked = AnimatedNotFilledEllipse;
		 }
	else if( e.getSource() == AnimatedFilledEllipse )
		 { 
		 selected = "AnimatedFilledEllipse" ;
		 LastClicked = AnimatedFilledEllipse;
		 }
	else if( e.getSource() == SkeletonEdgesAnimatedClosed )
		 { 
		 selected = "SkeletonEdgesAnimatedClosed" ;
		 LastClicked = SkeletonEdgesAnimatedClosed;
		 }
	else if( e.getSource() == SkeletonEdgesAnimatedOpen )
		 { 
		 selected = "SkeletonEdgesAnimatedOpen" ;
		 LastClicked = SkeletonEdgesAnimatedOpen;
		 }
	else if( e.getSource() == InsideEdgesAnimatedBand )
		 { 
		 selected = "InsideEdgesAnimatedBand" ;
		 LastClicked = InsideEdgesAnimatedBand;
		 }
	else if( e.getSource() == OutsideEdgesAnimatedBand )
		 { 
		 selected = "OutsideEdgesAnimatedBand" ;
		 LastClicked = OutsideEdgesAnimatedBand;
		 }
	else if( e.getSource() == SkeletonPointsAnimatedClosed )
		 { 
		 selected = "SkeletonPointsAnimatedClosed" ;
		 LastClicked = SkeletonPointsAnimatedClosed;
		 }
	else if( e.getSource() == SkeletonPointsAnimatedOpen )
		 { 
		 selected = "SkeletonPointsAnimatedOpen" ;
		 LastClicked = SkeletonPointsAnimatedOpen;
		 }
	else if( e.getSource() == InsidePointsAnimatedBand )
		 { 
		 selected = "InsidePointsAnimatedBand" ;
		 LastClicked = InsidePointsAnimatedBand;
		 }
	else if( e.getSource() == OutsidePointsAnimatedBand )
		 { 
		 selected = "OutsidePointsAnimatedBand" ;
		 LastClicked = OutsidePointsAnimatedBand;
		 }
	else if( e.getSource() == Eye )
		 { 
		 selected = "Eye" ; 
		 LastClicked = Eye;
		 }
	else if( e.getSource() == Lbrow1 )
		 { 
		 selected = "Lbrow1" ; 
		 LastClicked = Lbrow1;
		 }
	else if( e.getSource() == Rbrow1 )
		 {
		 selected = "Rbrow1" ; 
		 LastClicked = Rbrow1;
		 }
	else if( e.getSource() == Lbrow3 )
		 { 
		 selected = "Lbrow3" ; 
		 LastClicked = Lbrow3;
		 }
	else if( e.getSource() == Rbrow3 )
		 {
		 selected = "Rbrow3" ; 
		 LastClicked = Rbrow3;
		 }
	else if( e.getSource() == Mouth4Ext )
		 { 
		 selected = "Mouth4Ext" ; 
		 LastClicked = Mouth4Ext;
		 }
	else if( e.getSource() == Mouth8Ext )
		 {
		 selected = "Mouth8Ext" ; 
		 LastClicked = Mouth8Ext;
		 }
	else if( e.getSource() == Mouth4Int )
		 { 
		 selected = "Mouth4Int" ; 
		 LastClicked = Mouth4Int;
		 }
	else if( e.getSource() == OpenFreeDrawing )
		 { 
		 selected = "OpenFreeDrawing" ; 
		 LastClicked = OpenFreeDrawing;
		 }
	else if( e.getSource() == ClosedFreeDrawing )
		 {
		 selected = "ClosedFreeDrawing" ;
		 LastClicked = ClosedFreeDrawing;
		 } 
	else if( e.getSource() == ClosedFilledFreeDrawing )
		 { 
		 selected = "ClosedFilledFreeDrawing" ;
		 LastClicked = ClosedFilledFreeDrawing;
		 }
	else if( e.getSource() == ExternalImage )
		 { 
		 selected = "ExternalImage" ;
		 LastClicked = ExternalImage;
		 }
	else if( e.getSource() == UserDefinedComposite )
		 {
		 selected = "UserDefinedComposite" ;
		 LastClicked = UserDefinedComposite;
		 }
	else if( e.getSource() == SkeletonPoly )
		 {
		 selected = "SkeletonPoly" ; 
		 LastClicked = SkeletonPoly;
		 }
		 
	if(FaceEditor.UserLevel ==4) System.out.println("ButtonsPanel " + selected);
	
	// The previous button's highlight and help are removed before the new one is shown. Clicking
	// the same button twice makes PrevClicked and LastClicked the same object, so it is
	// dehighlighted and then highlighted again.
	if( PrevClicked != null) 
		{
		PrevClicked.deHighlight();
		PrevClicked.RemoveHelp();
		}
		
	if( LastClicked != null) 
		{
		// In help mode the button opens its help file but is not highlighted, although selected
		// has already changed to its name.
		if(showhelp) 
			{
			System.out.println("showhelp");
			new ShowHelp(Parent,  LastClicked.HlpFile  ).show();
			// Disarmed after one use, so the following click selects normally unless keyPressed
			// sees Ctrl again.
			showhelp= false;
			}
		else LastClicked.Highlight();			
		}
	}

public void mouseReleased(MouseEvent evt){}

public ImageButton LastPressed = null;
public ImageButton PrevPressed = null;
/**
 * The button currently highlighted or showing help; null before the first matching click and after
 * a non-matching one.
 */
public ImageButton LastClicked = null;
/**
 * The button clicked before LastClicked, cleared at the start of the next click's display step.
 */
public ImageButton PrevClicked = null;
/**
 * Read once when the class loads, so later changes to user.dir do not affect the image search.
 */
static String currentDir =  System.getProperty("user.dir");

Image img;
private Component component;

static int ix = 0;



/**
 * Each button field stays null if its image could not be found or loaded.
 */
ImageButton FixedOpenPoly;
ImageButton FixedClosedPoly;
ImageButton FixedClosedFilledPoly;
ImageButton AnimatedOpenPoly;
ImageButton AnimatedClosedPoly;
ImageButton AnimatedClosedFilledPoly;

ImageButton FixedNotFilledEllipse;
ImageButton FixedFilledEllipse;
ImageButton AnimatedNotFilledEllipse;
ImageButton AnimatedFilledEllipse;

ImageButton SkeletonEdgesAnimatedClosed;
ImageButton SkeletonEdgesAnimatedOpen;
ImageButton InsideEdgesAnimatedBand;
ImageButton OutsideEdgesAnimatedBand;

ImageButton SkeletonPointsAnimatedClosed;
ImageButton SkeletonPointsAnimatedOpen;
ImageButton InsidePointsAnimatedBand;
ImageButton OutsidePointsAnimatedBand;

ImageButton Lbrow1;
ImageButton Rbrow1;
ImageButton Lbrow3;
ImageButton Rbrow3;
ImageButton Mouth4Ext;
ImageButton Mouth8Ext;
ImageButton Mouth4Int;
ImageButton Eye;


ImageButton OpenFreeDrawing;
ImageButton ClosedFreeDrawing;
ImageButton ClosedFilledFreeDrawing;
ImageButton ExternalImage;
ImageButton UserDefinedComposite;
ImageButton SkeletonPoly;


/**
 * Name of the last selected tool, null until the first click on a button.
 */
public String selected = null;
private boolean showhelp = false;
/**
 * Key code compared in keyPressed to arm help mode.
 */
private static final int CTRL_KEY = 17;

}
