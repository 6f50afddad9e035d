/*
 * Non-modal dialog that loads an image file and shows it on a canvas inside a scroll pane.
 * ObtainImage loads the image, sizes the dialog and builds the pane. It must run before painting
 * does anything, because repaint draws through the canvas Graphics it fetches. Both scrollbars
 * report to adjustmentValueChanged, which repaints on every scroll.
 */
import java.awt.Canvas;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollImage extends Dialog implements AdjustmentListener {
    
    public ScrollImage(Frame fr, String title){
	super(fr,title,false);
	CN = new Canvas(){
	    public void paint(Graphics g){
		g.drawImage(TheImage, 0, 0, null);
	    }
	};
    }
    
    public void adjustmentValueChanged(AdjustmentEvent event){
        if (FaceEditor.UserLevel==4) System.out.println("ScrollImage AdjustmentValueChanged");
	repaint();
    }
    
    public Canvas ObtainImage(String Imagee_name){
	int cnt=80;
	if (CN==null) System.out.println("Canvas null");
	TheImage = null;
	TheImage = Toolkit.getDefaultToolkit().getImage(Imagee_name);
	cnt = 80;
	// Height and width read -1 until the image has loaded far enough. Each is polled up to 79
	// times at 250 ms, about 20 seconds, before the method gives up and returns null.
	while ((Image_height=TheImage.getHeight(this))==-1){
	    if (--cnt>0){
		// sleep 1/4 sec.
		try{Thread.sleep(250);} catch(InterruptedException e){}
	    } else {
		System.out.println("Problem loading image-file");
		return null;
	    }
	}
	cnt = 80;
	while ((Image_width =TheImage.getWidth(this))==-1){
	    if (--cnt>0){
		// sleep 1/4 sec.
		try{Thread.sleep(250);} catch(InterruptedException e){}
	    } else {
		if (FaceEditor.UserLevel==4) System.out.println("Problem loading image-file");
		return null;
	    }
	}		    
	if (FaceEditor.UserLevel==4) System.out.println("External Image: Image obtained: Height " + TheImage.getHeight(this));
	
    	// The dialog is 27 pixels wider than the image and at most 300 pixels high, so taller
    	// images are scrolled.
    	setBounds(100,25,Image_width+27,(Image_height>300?300:Image_height));


        ScrollPane pane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
	pane.getHAdjustable().addAdjustmentListener(this);
	pane.getVAdjustable().addAdjustmentListener(this);
			
        pane.setSize(Image_width + 27,Image_height);
	CN.setSize(Image_width , Image_height);
	pane.add(CN);
	add(pane);
	pane.setScrollPosition(1,1);
	pane.doLayout();
	pane.show();
	
	GrCa = CN.getGraphics();
	if (GrCa==null) System.out.println("Graphics null");
	if (TheImage==null) System.out.println(" TheIMage null"); 
	return CN;
    }
    
    public void repaint(){
	// Paints straight into the canvas Graphics instead of queuing a paint; paint returns at once
	// while that Graphics is still null.
	paint(GrCa);
    }   
	
    public void paint(Graphics  Gr){	    
	if (GrCa==null) return;
   	GrCa.drawImage(TheImage, 0, 0, null);
    }  
    
    public ScrollPane SP = null;
    public Image TheImage = null;
    public int Image_height = -1;
    public int Image_width = -1;
    public Canvas CN;
    Graphics GrCa=null;
    
}
