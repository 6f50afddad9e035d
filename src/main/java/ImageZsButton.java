/*
 * Draws an image as a square button with pushed and disabled states. Pushed hides the image and
 * turns the background red; disabled draws a black cross over the canvas. Both setters repaint at
 * once through the overridden repaint, which paints synchronously on the canvas's own Graphics.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class ImageZsButton extends Canvas 
{
  Image img;
  boolean pushed = false;
  boolean disabled = false;
  int si;

  ImageZsButton(Image img, int w, int h)
  {
    super();
    this.img = img;
    setSize(w, h);
  }

  ImageZsButton(Image img, int size)
  {
    super();
    this.img = img;
    si = size;
    setSize(si, si); 
    setBackground(Color.lightGray);
  }

  public void paint(Graphics g) 
  { 
    int w = getSize().width - 2; 
    int h = getSize().height - 2;
    if (!pushed)
      g.drawImage(img, 1, 1, w, h, this); 
    // a disabled button is crossed out
    if (disabled)
    { 
      g.setColor(Color.black); 
      g.drawLine(0, 0, getSize().width, getSize().height);
      g.drawLine(getSize().width, 0, 0, getSize().height);
    }
  }

  // paints immediately instead of scheduling an update
  public void repaint() 
  {
    // Needs a displayable canvas, since getGraphics returns null before the peer exists.
    Graphics g = getGraphics();
    g.clearRect(0, 0, getSize().width, getSize().height);
    paint(g);
    g.dispose();
  }

  public void update() 
  {
    Graphics g = getGraphics();
    paint(g);
    g.dispose();
  }

  // paints without clearing the background first
  public void update(Graphics g) 
  {
    // Unlike the default update, the background is not cleared before paint.
    paint(g);
  }
  
  public void enable()
  {
    if (disabled)
    {
      disabled = false;
      repaint();
    }
  }

  public void setDisabled(boolean d)
  {
    // Repaints only when the state actually changes.
    if (d != disabled)
    {
      disabled = d;
      repaint();
    }
  }

  public boolean getDisabled()
  {
    return disabled;
  }

  public boolean getPushed()
  {
    return pushed;
  }

  public void setPushed(boolean p)
  {
    pushed = p;
    if (pushed) setBackground(Color.red);
    else setBackground(Color.lightGray);
    repaint();
    System.out.println("ImageZsButton.setPushed(p) called with repaint()");
  }
}
