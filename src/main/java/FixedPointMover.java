/*
 * Opens a modeless dialog for nudging one point with two sliders. Slider values are offsets from a
 * saved base position, the labels show the absolute position as origin plus point, and the parent
 * canvas is repainted after each change.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.Serializable;

class FixedPointMover extends Dialog implements Serializable,
                             AdjustmentListener {

   public Scrollbar xSlider,ySlider;
   public Label IX, IY;
   /**
    * Base coordinates that slider values are added to; set in the constructor and again in
    * updateAfterDrag.
    */
   private int svFPx, svFPy;


   public FixedPointMover(ComponentSuper par,FixedPoint fp, ControlPoint org){
      super(((FaceCanvas) par.Ca).EditorParent,"FixedPoint Mover",false);
      Parent = par;
      FP = fp;
      svFPx=FP.x;
      svFPy=FP.y;
      Org = org;
      Panel p = new Panel();
      p.setBackground(new Color(255,255,255));
      p.setLayout(new GridLayout(0,2));
      /*new line*/

      p.add(new Label("X-value"));
      IX = new Label((Org.x+FP.x)+"");
      p.add(IX);

      /*new line*/
      p.add(new Label("Y-value"));
      IY = new Label((Org.y+FP.y)+"");
      p.add(IY);

      /*new line*/
      p.add(new Label("Set X"));
      xSlider = new Scrollbar(Scrollbar.HORIZONTAL,
			      0,0,-50,50);
      xSlider.addAdjustmentListener(this);
      xSlider.setMaximum(51);
      xSlider.setMinimum(-50);
      xSlider.setBackground(FaceEditor.ButCol);
      p.add(xSlider);

      /*new line*/
      p.add(new Label("Set Y"));
      ySlider = new Scrollbar(Scrollbar.HORIZONTAL,
			      0,0,-50,50);
      ySlider.addAdjustmentListener(this);
      ySlider.setMaximum(51);
      ySlider.setMinimum(-50);
      ySlider.setBackground(FaceEditor.ButCol);
      p.add(ySlider);

      /* finish up*/
      add(p);
      setBackground(Color.red);
      setSize(400,125);
      show();
      Parent.RepaintCanvas();
   }
   

   /**
    * Only the slider that fired moves its axis; with a base x of 10, a slider value of 7 sets FP.x
    * to 17, whatever earlier values were.
    */
   public void adjustmentValueChanged(AdjustmentEvent e) {
      if (e.getSource().equals(xSlider)) {
         int val = xSlider.getValue();
	 if (FaceEditor.UserLevel==4) System.out.println("FixedPointMover dx "+val);
	 FP.x = svFPx+val;

         IX.setText((Org.x+FP.x)+"");
      } 

      else if (e.getSource().equals(ySlider)) {
         int val = ySlider.getValue();
	 if (FaceEditor.UserLevel==4) System.out.println("FixedPointMover dy "+val);
	 FP.y = svFPy+val;
	 
         IY.setText((Org.y+FP.y)+"");
      } 
      Parent.RepaintCanvas();
   }

   /**
    * After the point has been dragged elsewhere, resets both sliders to zero and makes the current
    * position the new base, so later slider moves start from there instead of jumping back to the
    * old base.
    */
   public void updateAfterDrag(){
     xSlider.setValue(0);
     ySlider.setValue(0);

     svFPx=FP.x;
     svFPy=FP.y;
     IX.setText((Org.x+FP.x)+"");
     IY.setText((Org.y+FP.y)+"");
   }

     public ComponentSuper Parent = null;
     public FixedPoint FP = null;
     public ControlPoint Org = null;

}
