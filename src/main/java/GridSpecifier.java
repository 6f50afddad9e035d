/*
 * Builds a modal dialog where the user picks a grid spacing and a grid color, then hands the
 * choice to the owning editor. Each checkbox reports to itemStateChanged, which keeps the current
 * size, the relative-or-pixel flag and the color in fields as the user clicks. Pressing OK packs
 * those three fields into a GridTypeSelected and passes it to the parent FaceEditor through
 * getGridType before closing. Cancel closes without passing anything, and the owner frame must be
 * a FaceEditor for OK to work.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class GridSpecifier extends Dialog implements ActionListener, ItemListener 
{
  /**
   * Spacing value from the last chosen size box; 0 stands for the none option, and what the number
   * means depends on relative_grid.
   */
  int GridSize = 0;
  /**
   * True for the N*N options and false for the px options, so a size of 10 with true is a
   * different grid from 10 with false.
   */
  boolean relative_grid = true;
  /**
   * Blue is in effect until a color box is clicked, since none of the color boxes starts checked.
   */
  Color GridColor = Color.blue;
  Checkbox S_0, S_10,  S_25,  S_50,  S_75,  S_100, red, green, blue, 
  S_10px,  S_20px,  S_40px;
  CheckboxGroup Grid, ColSelect;
  Button PT_OK;
  Button PT_Discard;
  Frame  RootFrame;

  public GridSpecifier (Frame f)
  {
    super(f,"Grid specification",true);
    setBackground(new Color(255,255,255));
    RootFrame = f;
    // Five stacked rows: heading, size boxes, color heading, color boxes, buttons.
    setLayout(new GridLayout(5,1));
    
    Panel p0 = new Panel();
    p0.setBackground(new Color(255,255,255));
    p0.add (new Label("CHECK THE DESIRED GRID "));
    add(p0); 
    
    Panel p1 = new Panel();
    p1.setBackground(new Color(255,255,255));
    p1.setLayout(new FlowLayout(FlowLayout.LEFT));
    // Sharing one CheckboxGroup makes the nine size boxes mutually exclusive, with none
    // preselected to match the initial GridSize of 0.
    Grid = new CheckboxGroup();
    S_0 = new Checkbox("none", Grid, true);
    S_0.addItemListener(this);
    S_0.setBackground(FaceEditor.ButCol);
    p1.add(S_0);
    S_10 = new Checkbox("10*10", Grid, false);
    S_10.addItemListener(this);
    S_10.setBackground(FaceEditor.ButCol);
    p1.add(S_10);
    S_25 = new Checkbox("25*25", Grid, false);
    S_25.addItemListener(this);
    S_25.setBackground(FaceEditor.ButCol);
    p1.add(S_25);
    S_50 = new Checkbox("50*50", Grid, false);
    S_50.addItemListener(this);
    S_50.setBackground(FaceEditor.ButCol);
    p1.add(S_50);
    S_75 = new Checkbox("75*75", Grid, false);
    S_75.addItemListener(this);
    S_75.setBackground(FaceEditor.ButCol);
    p1.add(S_75);
    S_100 = new Checkbox("100*100", Grid, false);
    S_100.addItemListener(this);
    S_100.setBackground(FaceEditor.ButCol);
    p1.add(S_100);
    S_10px = new Checkbox("10px", Grid, false);
    S_10px.addItemListener(this);
    S_10px.setBackground(FaceEditor.ButCol);
    p1.add(S_10px);
    S_20px = new Checkbox("20px", Grid, false);
    S_20px.addItemListener(this);
    S_20px.setBackground(FaceEditor.ButCol);
    p1.add(S_20px);
    S_40px = new Checkbox("40px", Grid, false);
    S_40px.addItemListener(this);
    S_40px.setBackground(FaceEditor.ButCol);
    p1.add(S_40px);

    add(p1);
    
    Panel p2 = new Panel();
    p2.setBackground(new Color(255,255,255));

    p2.add (new Label("AND GRID COLOR"));
    add(p2);

    // A separate group, so choosing a color does not clear the size choice.
    ColSelect = new CheckboxGroup();
    Panel p3 = new Panel();
    p3.setBackground(new Color(255,255,255));
    red = new Checkbox("red", ColSelect, false);
    red.setBackground(Color.red);
    red.addItemListener(this);
    p3.add(red);
    green = new Checkbox("green", ColSelect, false);
    green.setBackground(Color.green);
    green.addItemListener(this);
    p3.add(green);
    blue = new Checkbox("blue", ColSelect, false);
    blue.setBackground(Color.blue);
    blue.addItemListener(this);
    p3.add(blue);
    add(p3);

    Panel  p4 = new Panel();
    p4.setBackground(new Color(255,255,255));
    PT_OK = new Button("OK");
    PT_OK.addActionListener(this);
    PT_OK.setBackground(FaceEditor.ButCol);
    p4.add(PT_OK);
    PT_Discard = new Button("Cancel");
    PT_Discard.addActionListener(this);
    PT_Discard.setBackground(FaceEditor.ButCol);
    p4.add(PT_Discard);
    add(p4);

    setBounds(5,25,630,175);
    GridColor = Color.blue;
  } 

  /**
   * Each branch matches the box that sent the event and overwrites only the fields it governs.
   * Example: 25*25 sets 25 and true, 20px sets 20 and false, and a color box changes only
   * GridColor.
   */
  public void itemStateChanged (ItemEvent e)
  {
    if (e.getSource().equals(S_0)) { GridSize =   0; relative_grid = true;     }
    else if (e.getSource().equals(S_10  )){ GridSize =  10; relative_grid = true;  }
    else if (e.getSource().equals(S_25  )){ GridSize =  25; relative_grid = true;  }
    else if (e.getSource().equals(S_50  )){ GridSize =  50; relative_grid = true;   }
    else if (e.getSource().equals(S_75  )){ GridSize =  75; relative_grid = true;   }
    else if (e.getSource().equals(S_100 )){ GridSize = 100; relative_grid = true;  }
    else if (e.getSource().equals(S_10px)){ GridSize =  10; relative_grid = false; }
    else if (e.getSource().equals(S_20px)){ GridSize =  20; relative_grid = false;  }
    else if (e.getSource().equals(S_40px)){ GridSize =  40; relative_grid = false;  }
    else if (e.getSource().equals(red  )){  GridColor = Color.red;   }
    else if (e.getSource().equals(green)){GridColor = Color.green; }
    else if (e.getSource().equals(blue)) {GridColor = Color.blue;  }
  }

  public void actionPerformed(ActionEvent err)
  {
    if (err.getSource().equals(PT_OK))
    {
      // The cast throws ClassCastException if the owner is not a FaceEditor, and the dialog is
      // disposed only after the editor has received the choice.
      GridTypeSelected GTS = new GridTypeSelected (GridSize,relative_grid,GridColor); 
      ((FaceEditor)getParent()).getGridType(GTS); 
      // The Cancel branch below also disposes but never calls the editor, so the editor keeps its
      // current grid.
      dispose();
    }
    else if (err.getSource().equals(PT_Discard)) dispose();
  }
}
