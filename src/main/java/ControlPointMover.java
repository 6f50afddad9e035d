/*
 * Gives a non-modal dialog that moves one control point with two offset sliders and shifts its
 * four range limits by the same offsets. The constructor saves the point's position and a copy of
 * its limits, and each slider event recomputes the point as saved value plus slider value. Labels
 * show the absolute position, which is the origin point plus the point's relative coordinates. The
 * owner calls updateAfterDrag after the point is moved some other way, so that later slider
 * offsets start from the new position.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.Serializable;
import java.util.Vector;

class ControlPointMover extends Dialog implements Serializable, AdjustmentListener{
   public ControlPointMover(ComponentSuper lcs, ControlPoint cp,  ControlPoint org){
		super(((FaceCanvas)lcs.Ca).EditorParent,  "ControlPoint Mover", false);
		Parent=lcs;
		CP=cp;
		// Saved base position and limits; slider values are always offsets from these, never from
		// the live point, so moving a slider back to 0 restores the start.
		svCPx=CP.x;svCPy=CP.y;
		svLms=(Vector) CP.getLimits().clone();
		Org= org;
		Panel m=new Panel();
		m.setBackground(new Color(255,255,255));		
		m.setLayout(new GridLayout(0,2));
		m.add(new Label("X-value"));
		// Displayed values are absolute: for example, Org.x=100 and CP.x=12 shows 112.
		IX=new Label(""+(Org.x+CP.x));
		m.add(IX);
		m.add(new Label("Y-value"));
		IY=new Label(""+(Org.y+CP.y));
		m.add(IY);
		m.add(new Label("Set X"));    
		// Visible amount 0, range -50 to 50, start value 0, so the dialog opens with no offset
		// applied.
		xSlider=new Scrollbar(Scrollbar.HORIZONTAL,0,0,-50,50);
		xSlider.addAdjustmentListener(this);
		xSlider.setMaximum(50);
		xSlider.setMinimum(-50);
		xSlider.setBackground(FaceEditor.ButCol);
		m.add(xSlider);
		m.add(new Label("Set Y")); 
		ySlider=new Scrollbar(Scrollbar.HORIZONTAL,0,0,-50,50);
		ySlider.addAdjustmentListener(this);
		ySlider.setMaximum(51);
		ySlider.setMinimum(-50);
		ySlider.setBackground(FaceEditor.ButCol);
		m.add(ySlider);
		add(m);
		setBackground(Color.green);
		setBounds(5,25,400,125);
		show();
		Parent.RepaintCanvas();
   }
   public void adjustmentValueChanged(AdjustmentEvent e){
      // the limits follow the point by the offsets of both sliders
      int dx=xSlider.getValue(),dy=ySlider.getValue();
      if(e.getSource().equals(xSlider)){
			dx=xSlider.getValue();
			if(FaceEditor.UserLevel==4)
                   System.out.println("ControlPointMover dx "+dx);
			// For example, svCPx=10 and slider 5 gives CP.x=15, and slider -5 later gives 5, not
			// 10.
			CP.x=svCPx+dx;
			IX.setText(""+(Org.x+CP.x));
      }
      else 
			if(e.getSource().equals(ySlider)){
         dy=ySlider.getValue();
			if(FaceEditor.UserLevel==4)
				System.out.println("ControlPointMover dy "+dy);
         CP.y=svCPy+dy;
			IY.setText(""+(Org.y+CP.y));
      }
		// Both offsets are applied on every event, so the limits keep the point's combined shift
		// whichever slider moved; this expects svLms to hold at least four Points.
		for(int i=0;i<4;i++)
			CP.setLimit((((Point)svLms.elementAt(i)).x+dx),(((Point)svLms.elementAt(i)).y+dy),i);
      Parent.RepaintCanvas();
   }
	/**
	 * Rebases the sliders after an outside move: values go back to 0, and position and limits are
	 * saved again so the next offset counts from the new place.
	 */
	public void updateAfterDrag(){
		xSlider.setValue(0);
		ySlider.setValue(0);
		svCPx=CP.x;
		svCPy=CP.y;
		svLms=(Vector) CP.getLimits().clone();
		IX.setText(""+(Org.x+CP.x));
		IY.setText(""+(Org.y+CP.y));
	}
	public Scrollbar xSlider;
	public Scrollbar ySlider;
	public Label IX;
	public Label IY;
	private int svCPx,svCPy;
	public ComponentSuper Parent=null;
	public ControlPoint CP=null;
	public ControlPoint Org=null;
	/**
	 * Copy taken with clone, so later setLimit calls on CP leave this snapshot as it was.
	 */
	public Vector svLms=new Vector(); 
}
