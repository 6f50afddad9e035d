/*
 * Carries the hairline on/off choice and its color to the editor.
 */
import java.awt.Color;

class HairlineTypeSelected 
{
  public boolean Use;
  public Color Color;

  public HairlineTypeSelected (boolean b, Color c)
  {
    Use = b; Color = c;
  }
}
