/*
 * Loads an image file into a canvas inside a scroll pane within this frame, then draws the image
 * and a diagonal line onto the canvas Graphics kept in GrCa. ObtainImage must be called first: it
 * waits for the image size, sizes the frame, pane and canvas from it and captures GrCa, and paint
 * draws nothing until GrCa is set. The frame listens to both scrollbars, so each scroll ends in a
 * repaint and thus another draw onto GrCa.
 */
import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class MyScrollPane extends Frame implements AdjustmentListener{
   public ScrollPane SP;
   public Image TheImage;
   public int    Image_height=-1,Image_width=-1;
   public Canvas CN=new Canvas();
   Graphics GrCa;

  //Konstruktor
  public MyScrollPane(String s){
    super(s);
    //Kvöli Ablaufverfolgung:
    System.out.println(s);
  }

  public void adjustmentValueChanged(AdjustmentEvent e){
   //Fehleranalyse daoben:
   System.out.println("AdjustmentValueChanged");
   //jetzt erfolgt das ursprüngliche
   //repaint:
   repaint();
  }

  //--------------------------------- 
  // Stellt Image zur Verfügung
  //---------------------------------
  public Canvas ObtainImage(String myFile){
    int numberOfTries = 80;
    if (CN==null) System.out.println("Canvas null");

    TheImage=null;

    TheImage=Toolkit.getDefaultToolkit().getImage(myFile);

       // getHeight returns -1 until the size is known, so this polls up to 80 times at 250 ms,
       // about 20 seconds, before the whole program exits; an interrupted sleep just polls again.
       while ((Image_height = TheImage.getHeight(this)) == -1) {
       System.out.println("Height "+TheImage.getHeight(this));
       if (--numberOfTries <= 0) {
           System.out.println("Problem loading image-file");
           System.exit(1);
       }
       try{
       Thread.sleep(250);
       } catch (InterruptedException e) {
       }

       }

       // The width wait gets its own fresh count of 80 tries.
       numberOfTries = 80;

       while ((Image_width = TheImage.getWidth(this)) == -1) {
       if (--numberOfTries <= 0) {
           System.out.println("Problem loading image-file");
           System.exit(1);
       }

       try{
       Thread.sleep(250);
       } catch (InterruptedException e) {
       }

       }

    System.out.println("External Image: Image obtained: Height "+
    TheImage.getHeight(this));

    // Frame and pane get 27 pixels of width and 50 of height beyond the image, so a 400x300 image
    // gives a 427x350 frame.
    setSize(Image_width+27,Image_height+50);
    ScrollPane pane=new ScrollPane(ScrollPane.SCROLLBARS_ALWAYS);
    pane.getHAdjustable().addAdjustmentListener(this);
    pane.getVAdjustable().addAdjustmentListener(this);
    pane.setSize(Image_width+27,Image_height+50);
    pane.add(CN);
    this.add(pane);
	  CN.setSize(Image_width,Image_height);
    GrCa=CN.getGraphics();
    if (GrCa==null) System.out.println("Graphics null");
    System.out.println("1");
	  if (TheImage==null) System.out.println(" TheIMage null");
    GrCa.drawImage(TheImage,0,0,null);
    GrCa.drawLine(0,0,100,100);
    System.out.println("3");
	
    return CN;

  }

 //Zeichne
 public void paint(Graphics g){
    System.out.println("paint called");

   // paint draws to the canvas Graphics captured by ObtainImage, not to g.
   if (GrCa==null) {
    System.out.println("paint: Graphics null");
    return;
   }else
    System.out.println("paint painted");

      GrCa.drawLine(0,0,100,100);
      GrCa.drawImage(TheImage,0,0,null);
  }

} //Ende der Klasse
