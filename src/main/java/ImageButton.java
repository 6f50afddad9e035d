/*
 * Draws an image as a clickable tile whose background shows as a two-pixel frame: black normally,
 * red when highlighted, blue while its help is open. Mouse and key events go straight to the
 * owning ButtonsPanel. ShowHelp copies the text file named at construction into a new HelpText
 * window line by line.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ImageButton extends Canvas 
{
  Image img;
  Color color_dflt = Color.black;
  Color color_selected = Color.red;
  Color color_help = Color.blue; 
  ButtonsPanel Parent;

  ImageButton(ButtonsPanel Parent, Image img, int w, int h, String HelpFile)
  {
    super();
    this.img = img;
    this.Parent = Parent;
    HlpFile = HelpFile;
    width  = w; height = h;
    // Two pixels of margin on each side around the image drawn at (2,2); a 32 by 32 image gives a
    // 36 by 36 canvas.
    setSize(width+4, height+4);
    setBackground(color_dflt);
    addMouseListener(Parent);
    addKeyListener(Parent);
  }
  private int width =  0;
  private int height =  0;

  public void paint(Graphics g) 
  { 
    g.drawImage(img, 2, 2, width, height, this); 
  }

  public void Highlight()
  {
    setBackground(color_selected); 
  }

  public void deHighlight()
  {
    if (FaceEditor.UserLevel == 4) 
      System.out.println("ImageButton deHighlight");
    setBackground(color_dflt); 
  }
  
  public void ShowHelp()
  {
    if (FaceEditor.UserLevel == 4) 
      System.out.println("ImageButton ShowHelp");
    setBackground(color_help); 
    // A missing or unreadable file raises an IOException here, which switches output to the
    // no-help message below.
    try{TextStream = new BufferedReader(new FileReader(HlpFile));} 
    catch(IOException e) { HelpAvailable = false;}

    HT=null;
    HT = new HelpText("", 600,300); 
    if (HT== null) 
    { if(FaceEditor.UserLevel == 4) System.out.println("ImageButton HelpText not created");
    } else 
    { if(FaceEditor.UserLevel == 4) System.out.println("ImageButton HelpText created"); }
    HT.setSize(600,300);
    HT.show();
    if (!HelpAvailable)
    {HT.append("SORRY, NO HELP AVAILABLE FOR THIS SUBJECT!");}
    else
    {
      String s = null;
      // readLine drops line endings, so each line is appended with a newline until readLine
      // returns null at end of file.
      do{
        try{ s=null; s = TextStream.readLine();} catch(IOException e) {}
        if (s!=null) { HT.append(s); HT.append("\n"); }
	    } while (s != null);
    }
    try{ if (TextStream != null) TextStream.close(); TextStream = null;} catch(IOException e) {}
  }
  
  public void RemoveHelp()
  {
    if (FaceEditor.UserLevel == 4) 
      System.out.println("ImageButton RemoveHelp");
    setBackground(color_dflt); 
    if(HT != null){HT.dispose(); HT=null;}
  }

  private HelpText HT = null;
  public String HlpFile;
  private BufferedReader TextStream;
  private boolean HelpAvailable = true;
}
