/*
 * Holds one grid choice: spacing, relative-or-pixel flag and color.
 */
import java.awt.Color;

class GridTypeSelected 
{
  public int Size;
  public Color Color;
  boolean relative_grid = true; 

  public GridTypeSelected (int size,boolean b,Color c)
  {
    Size = size; 
    Color = c;
    relative_grid = b;
  }
}
