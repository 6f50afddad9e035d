/*
 * A modeless dialog for choosing an RGB colour from generated gradient images, three sliders and a
 * preview swatch. Red, Green and Blue hold the current channels. Every input path (a slider drag,
 * a click on a ramp, or a pixel passed in from outside) sets those fields first, then calls
 * UpdateStuff. UpdateStuff may rebuild the to-white and to-black ramps from them, pushes them back
 * into the sliders and repaints the swatch. The main hue ramp and the grey ramp are built once in
 * init; Apply hands the current colour to the owning ColorEditing object, while Stop or closing
 * the window disposes the dialog.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

/**
 * Acts as its own listener for window, button, scrollbar and mouse events, so every handler below
 * works on the same shared fields.
 */
public class ColorPicker extends Dialog
		implements WindowListener, ActionListener, MouseListener, AdjustmentListener {
    /**
     * Receives the chosen colour each time Apply is pressed.
     */
    ColorEditing Parent;
    
	public ColorPicker (Frame aFrame, ColorEditing Owner) {
		// The false argument makes the dialog modeless, so the owner frame stays usable while it
		// is open.
		super(aFrame, "Color Selection", false);
		Parent = Owner;
		addWindowListener(this);
		setBackground(new Color(255, 255, 255));
		init();
		setBounds(5, 25, 296, 396);
	}

    /**
     * Offsets added to every component position in init and every frame drawn in paint, so moving
     * the whole layout only needs these two values.
     */
    int left = 5;
    int top = 30;
    
	Button Apply = new Button("Apply");
	Button Cancel = new Button("Stop");

	Scrollbar redSlider, greenSlider, blueSlider;
	Rectangle MainImageRectangle, ToWhiteRectangle, ToBlackRectangle;
	
	/**
	 * Colour shown in the preview swatch; UpdateDemo copies Colour into it before each repaint.
	 */
	public Color BackColour = Color.white;
	/**
	 * The colour being edited; Apply sends this value, and UpdateColour rebuilds it from Red,
	 * Green and Blue.
	 */
	Color Colour = Color.black;
	/**
	 * Main ramp pixels in row order, 204 per row and 180 rows, so a click at (x, y) reads index
	 * y*204+x.
	 */
	int[] PixelArray = new int[204*180];
	/**
	 * One column of 180 pixels each for the lighter and darker ramps; a click on either canvas
	 * uses only its y.
	 */
	int[] WhitePixelArray = new int[1*180];
	int[] BlackPixelArray = new int[1*180];
	/**
	 * Grey ramp, 16 identical rows of 256 pixels.
	 */
	int[] GreyPixelArray = new int[256*16];
	/**
	 * Current channels, each 0 to 255; the sliders, side ramps and Colour are all derived from
	 * these.
	 */
	int Red, Green, Blue;
	ColourCanvas MainCanvas;
	ColourCanvas ToWhiteCanvas;
	ColourCanvas ToBlackCanvas;
	ColourCanvas GreyCanvas;

	/**
	 * Reads all three sliders rather than only the one that moved, so Colour always matches the
	 * full slider state and the side ramps restart from it.
	 */
	public void adjustmentValueChanged (AdjustmentEvent e) {
		Red = redSlider.getValue();
		Green = greenSlider.getValue();
		Blue = blueSlider.getValue();
		Colour = new Color(redSlider.getValue(),greenSlider.getValue(),blueSlider.getValue());
		UpdateStuff(true);
	}

	/**
	 * Both buttons refresh the display first; Apply leaves the dialog open so further colours can
	 * be applied, while Stop disposes it.
	 */
	public void actionPerformed (ActionEvent e) {
		UpdateStuff(true);
		if (e.getSource().equals(Apply)) {
			Parent.ApplyColor(Colour);
		} else if (e.getSource().equals(Cancel)) dispose();
	}

	// CallBacks that we don't  use:
	public void mouseReleased (MouseEvent e) { };
	public void mousePressed (MouseEvent e) { };

	/**
	 * Only the four canvases register this listener, so the final else branch is the grey ramp,
	 * where column x holds grey 255-x: a click at x=55 picks (200,200,200).
	 */
	public void mouseClicked(MouseEvent event) { 
	    int x = event.getX();
	    int y = event.getY();

	    if ( CommonStaticVars.UserLevel==CommonStaticVars.DEBUG ) {
	        System.out.println("ColorPicker Clicked x "+x+" y "+y);
	    }

	    if ( event.getComponent().equals(MainCanvas)) {
	        if ( CommonStaticVars.UserLevel==CommonStaticVars.DEBUG ) {
	            System.out.println("ColorPicker: Pixel "+PixelArray[y*204+x]);
	        }
	        BreakColors(PixelArray[y*204+x]);
	        UpdateStuff(true);
	    } else if (event.getComponent().equals(ToWhiteCanvas)) {
    	    // Picks from the side ramps pass false so those ramps are not rebuilt from the picked
    	    // colour and stay anchored to the colour that produced them.
    	    BreakColors(WhitePixelArray[y]);
	        UpdateStuff(false);
	    } else if (event.getComponent().equals(ToBlackCanvas)) {
	    	BreakColors(BlackPixelArray[y]);
	    	UpdateStuff(false);
    	} else {
    		BreakColors(GreyPixelArray[y*256+x]);
	    	UpdateStuff(false);
    	}
	};

	public void mouseEntered(MouseEvent e) {};
	public void mouseExited(MouseEvent e) {};
	

	public void windowOpened (WindowEvent e) { };
	/**
	 * Closing the window disposes the dialog just as Stop does.
	 */
	public void windowClosing (WindowEvent e) { dispose(); };

	// CallBacks that we don't use:
	public void windowClosed (WindowEvent e) { };
	public void windowIconified (WindowEvent e) { };
	public void windowDeiconified (WindowEvent e) { };
    public void windowActivated (WindowEvent e) { };
	public void windowDeactivated (WindowEvent e) { };

	// Actual Constructor Stuff
	public void init() {
		// With no layout manager, PutComponent gives every component fixed bounds offset by left
		// and top.
		setLayout(null);
		Apply.setFont(new Font ("Helvetica", Font.PLAIN, 12));
		Cancel.setFont(new Font ("Helvetica", Font.PLAIN, 12));
		Color fforeground = Color.black;
		Color bbackground = Color.white;
		Color gray = FaceEditor.ButCol;
		// Create and place the gradient ramps:
		MainCanvas = new ColourCanvas();   // Add mouse listening
		MainCanvas.addMouseListener(this);
		PutComponent(MainCanvas, 10+left, 10+top, 204, 180, fforeground, bbackground);
		ToWhiteCanvas = new ColourCanvas();
		PutComponent(ToWhiteCanvas, 222+left, 10+top,  16, 180, fforeground, bbackground);
		ToWhiteCanvas.addMouseListener(this);
		ToBlackCanvas = new ColourCanvas();
		PutComponent(ToBlackCanvas, 252+left, 10+top,  16, 180, fforeground, bbackground);
		ToBlackCanvas.addMouseListener(this);
		GreyCanvas = new ColourCanvas();
		PutComponent(GreyCanvas, 10+left, 200+top,  256, 16, fforeground, bbackground);
		GreyCanvas.addMouseListener(this);
		
		String RGBname = "";
		// Create and place the 3 RGB Sliders:
		redSlider = new Scrollbar(Scrollbar.HORIZONTAL, 0, 0, 0, 255); 
        // AWT caps a scrollbar's value at the maximum less the visible amount, so the maximum is
        // raised to 256 to let a channel reach 255.
        redSlider.setMaximum(256);
        redSlider.addAdjustmentListener(this);
		PutComponent(redSlider, 20+left, 230+top, 150, 19, Color.cyan,Color.red);
		greenSlider = new Scrollbar(Scrollbar.HORIZONTAL, 0, 0, 0, 255);
		greenSlider.setMaximum(256);
        greenSlider.addAdjustmentListener(this);

		PutComponent(greenSlider, 20+left, 255+top, 150, 19, Color.magenta,Color.green);
	    blueSlider = new Scrollbar(Scrollbar.HORIZONTAL, 0, 0, 0, 255);
        blueSlider.addAdjustmentListener(this);
		PutComponent(blueSlider, 20+left, 280+top, 150, 19,  Color.yellow,  Color.blue);
        blueSlider.setMaximum(256);

		PutComponent(Apply, 20+left, 315+top, 100, 19, fforeground, gray);
		Apply.addActionListener(this);
		PutComponent(Cancel, 169+left, 315+top, 100, 19, fforeground, gray);
		Cancel.addActionListener(this);
		
		// DrawRamp converts each sample through BreakColors, leaving the channels and Colour at
		// the last ramp pixel, so they are reset to grey before the first UpdateStuff.
		DrawRamp();   // The main hue ramp:
		
		Colour = Color.gray;
		BreakColors(Color.gray);
		UpdateStuff(true);
		GreyRamp();  // The ramp that will sit at the bottom:
	}
 
    /**
     * Sets bounds and colours, then adds the component to this dialog; the fore and back colours
     * give each slider its channel tint.
     */
    void PutComponent(Component c, int x, int y, int width, int height, Color fore, Color back) {
		c.setBounds(x,y,width,height);
		c.setBackground(back);
		c.setForeground(fore);
    	add(c);
	}

	// All the border and background Drawing:
    public void paint(Graphics g) {
    	g.setColor(getBackground());
    	g.draw3DRect(0+left, 0+top, 281, 356, true);
    	g.draw3DRect(3+left, 3+top, 275, 350, false);
    	g.setColor(Color.white);
    	g.fillRect(3+left,3+top,275,350);
    	
    	g.draw3DRect(7+left,7+top,210,186,true);
    	g.draw3DRect(9+left,9+top,206,182,false);
    	g.draw3DRect(219+left,7+top,22,186,true);
    	g.draw3DRect(221+left,9+top,18,182,false);
    	g.draw3DRect(249+left,7+top,22,186,true);
    	g.draw3DRect(251+left,9+top,18,182,false);
    	g.draw3DRect(7+left,197+top,262,22,true);
    	g.draw3DRect(9+left,199+top,258,18,false);
    	// But the Demo one slightly differently
    	g.draw3DRect(201+left,231+top, 70, 68, true);
    	g.draw3DRect(203+left,233+top,66,64,false);
    	g.setColor(BackColour);
    	g.fillRect(203+left,233+top,66,64);
    }
    /**
     * Routes every repaint straight to paint.
     */
    public void update(Graphics g) {
    	paint(g);
    }
    
    /**
     * Pass true when the colour came from the main ramp, a slider or outside, so the side ramps
     * restart from it; the sliders and swatch are always refreshed.
     */
    void UpdateStuff(boolean WhiteToAndToBlack) {
    	if (WhiteToAndToBlack) { DownToWhite(); DownToBlack(); };
    	// Glue to update them all: 
    	UpdateSliders();
    	UpdateDemo();
    }
    
    /**
     * setValue on an AWT Scrollbar fires no AdjustmentEvent, so syncing the sliders here does not
     * loop back into adjustmentValueChanged.
     */
    void UpdateSliders() { 
    	redSlider.setValue(Red);
    	greenSlider.setValue(Green);
    	blueSlider.setValue(Blue);
    }

    void UpdateDemo() {
    	BackColour = Colour;
    	repaint();
    }

/********************/
   void DrawRamp() {
    int i=0;
    float r=0,g=0,b=0,ninth=0;
    int PartsPerSecion = 34;
    int width = 204;
    int height = 180;
    for (float h=180; h>0; h=h-1) {
    	// Per-pixel step chosen so the moving channel spans nearly the row's full brightness
    	// across one 34-pixel sector.
    	double inc = (double) ((h/height)/PartsPerSecion);
	    	for (int s=1; s<7; s++) {
	       	    for (int count=0; count<PartsPerSecion; count++) {
		            float HToUse = h/height;
		            // Count 0 resets the moving channel at each sector start, because r, g and b
		            // carry over from the previous sector.
		            switch (s) {
					 case 1:
	                    r=HToUse;
	                    if (count==0) {
	                    	g=0;
	                    } else {
	                    	g+=inc;
	                    }
	                    b=0;
	                    break;
                     case 2:
	                    g=HToUse;
                        if (count==0) {
                            r=HToUse;
                        } else {
                            r-=inc;
                        }
                        b=0;
	                    break;
                     case 3:
	                    r=0;
	                    g=HToUse;
                        if (count==0) {
                            b=0;
                        } else {
                            b+=inc;
                        }
	                    break;
                     case 4:
	                    r=0;
	                    b=HToUse;
                        if (count==0) {
                            g=HToUse;
                        } else {
                            g-=inc;
                        }
	                    break;
                     case 5:
	                    g=0;
	                    b=HToUse;
                        if (count==0) {
                            r=0;
                        } else {
                            r+=inc;
                        }
	                    break;
                     case 6:
	                    r=HToUse;
	                    g=0;
                        if (count==0) { 
                            b=HToUse;
                        } else {
                            b-=inc;    
                        }
	                    break;
			}  // end of switch
		    // get the Colour before breaking it up:
		    Color Sample = new Color(r,g,b);
		    // BreakColors turns the 0-to-1 float sample into 0-to-255 ints, which are packed below
		    // as an opaque ARGB pixel.
		    BreakColors(Sample);
		    PixelArray[i++] =  0xff000000 | (Red << 16) | (Green << 8) | (Blue << 0);
	       	    }
	        }
        }


    // The image source reads PixelArray with a scan size of 204, matching the row order filled
    // above.
    Image img = 
		createImage(new MemoryImageSource(width, height, ColorModel.getRGBdefault(), PixelArray, 0, width));
		MainCanvas.setImage(img);
    }
    
	/**
	 * DrawRamp also uses this as a float-to-int converter, which overwrites the shared channels.
	 */
	public void BreakColors (Color Colour) {
		Red = Colour.getRed();
		Green = Colour.getGreen();
		Blue = Colour.getBlue();
		UpdateColour();
	}

	/**
	 * Alpha is dropped; p is built only for the debug print.
	 */
	public void BreakColors (int pixel) {
		Red = ((pixel >> 16) & 0xff);
		Green= ((pixel >> 8) & 0xff);
		Blue= (pixel & 0xff);
		int p=((Red<<16) | (Green<<8) | (Blue));
		if ( CommonStaticVars.UserLevel==CommonStaticVars.DEBUG ) {
	        System.out.println("ColorPicker: reconstr "+p);
		}
		UpdateColour();
	}	
	
	public void UpdateColour() {
		Colour = new Color(Red, Green, Blue);
	}	
	/**
	 * Reads the pixel through the default ARGB colour model instead of shifting bytes by hand; the
	 * reconstructed value is only printed.
	 */
	public void BreakColorsFromOutside(int pixel) {
        ColorModel thisModel = ColorModel.getRGBdefault();
        int p = thisModel.getRGB(pixel);
        Red = thisModel.getRed(p);
        Green= thisModel.getGreen(p);
        Blue= thisModel.getBlue(p);
        	int reconstr=((Red<<16) | (Green<<8) | (Blue));
        if ( CommonStaticVars.UserLevel==CommonStaticVars.DEBUG ) {
            System.out.println("ColorPicker: reconstr "+reconstr);
        }
        UpdateColour();
    }	

	/**
	 * Entry point for a colour picked elsewhere: ramps, sliders and swatch all follow the new
	 * pixel.
	 */
	public void getColorFromOutside(int pixel) { 
	    if ( CommonStaticVars.UserLevel==CommonStaticVars.DEBUG ) {
            System.out.println("ColorPicker: getColorFromOutside");
        }
	    BreakColorsFromOutside(pixel);
		UpdateStuff(true);
	}

	 /********************/
	    void DownToWhite() {
	    int width = 18;
	    int height = 15*12;
	    int [] pixels = new int[width*height];
	    float rInc, gInc, bInc, r= 0, g= 0, b= 0;
	    int h=0, s=0, ninth=0;
	    int i=0;
	    float grey=0;
		r = Red;
		g = Green;
		b = Blue;
	    rInc = ((float)(255-Red)/(float)(12*15));
	    gInc = ((float)(255-Green)/(float)(12*15));
	    bInc = ((float)(255-Blue)/(float)(12*15)) ;
	    for (h=1; h<((12*15)+1); h++) {
	    	r+=rInc;
	    	int ir = (int) r;
	    	g+=gInc;
	    	int ig = (int) g;
	    	b+=bInc;
	    	int ib = (int) b;
	    	if (ir>255) ir = 255;
	    	if (ig>255) ig = 255;
	    	if (ib>255) ib = 255;
	    	Color c = new Color(ir,ig,ib);
	    	WhitePixelArray[i++] =  0xff000000 | (ir << 16) | (ig << 8) | (ib << 0);
	    }
	    Image img = 
			createImage(new MemoryImageSource(1, height, ColorModel.getRGBdefault(), WhitePixelArray, 0, 1));
			ToWhiteCanvas.setImage(img);
	    }

	 /********************/
	    void DownToBlack() {
	    int width = 18;
	    int height = 15*12;
	    int [] pixels = new int[width*height];
	    float rInc, gInc, bInc, r= 0, g= 0, b= 0;
	    int h=0, s=0, ninth=0;
	    int i=0;
	    float grey=0;
		r = Red;
		g = Green;
		b = Blue;
	    rInc = ((float)(Red)/(float)(12*15));
	    gInc = ((float)(Green)/(float)(12*15));   // y=mx+c
	    bInc = ((float)(Blue)/(float)(12*15)) ;
	    for (h=1; h<((12*15)+1); h++) {
	    	r-=rInc;
	    	int ir = (int) r;
	    	g-=gInc;
	    	int ig = (int) g;
	    	b-=bInc;
	    	int ib = (int) b;
	    	if (ir<0) ir = 0;
	    	if (ig<0) ig = 0;
	    	if (ib<0) ib = 0;
	    	Color c = new Color(ir,ig,ib);
	    	BlackPixelArray[i++] =  0xff000000 | (ir << 16) | (ig << 8) | (ib << 0);
	    }
	    Image img =
			createImage(new MemoryImageSource(1, height, ColorModel.getRGBdefault(), BlackPixelArray, 0, 1));
        ToBlackCanvas.setImage(img);
	    }
	 /********************/
	    void GreyRamp() {
	    int width = 16*16;
	    int height = 16;
		int i=0;
	    int [] pixels = new int[width*height];
	    for (int h=1; h<((16)+1);h++) {
	    	for (int s=255; s>=0; s--) {
	    	GreyPixelArray[i++] =  0xff000000 | (s << 16) | (s << 8) | (s << 0);
	    	}
	    }
	    Image img = 
			createImage(new MemoryImageSource(width, height, ColorModel.getRGBdefault(), GreyPixelArray, 0, width));
			GreyCanvas.setImage(img);
	}
}
