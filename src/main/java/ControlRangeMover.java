/*
 * Gives a non-modal dialog that edits the movement range of one control point rather than the
 * point itself. Limit 0 is the top, 1 the bottom, 2 the left and 3 the right, as the labels show.
 * Each slider adds an offset to a saved copy of one limit, and a change is kept only if the limit
 * stays on its side of the point. Checkboxes turn the horizontal and vertical ranges on or off by
 * attaching or detaching slider listeners and collapsing the limits onto the point. Text fields
 * set step sizes whose sign records the rounding flag. Every change ends with a canvas repaint.
 */
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.Vector;

class ControlRangeMover extends Dialog implements Serializable, AdjustmentListener,ItemListener,ActionListener{
   public ControlRangeMover(ComponentSuper lcs, ControlPoint cp, ControlPoint org, boolean kbv){
		super(((FaceCanvas)lcs.Ca).EditorParent, "ControlRange Mover", false);
		Parent=lcs;
		CP=cp;
		svCPx=CP.x;svCPy=CP.y;
		// Snapshot of the limits that all slider offsets are added to; it is replaced only by
		// updateAfterDrag.
		svLms=(Vector) CP.getLimits().clone();
		Org= org;
		Panel m=new Panel();
		m.setBackground(new Color(255,255,255));
		m.setLayout(new GridLayout(0,2));
		m.add(new Label("X-value"));
		IX=new Label(""+(Org.x+CP.x));
		m.add(IX);
		m.add(new Label("Y-value"));
		IY=new Label(""+(Org.y+CP.y));
		m.add(IY);
          m.add(new Label("Top-Y-value"));
		ITY=new Label(""+(Org.y+((Point)svLms.elementAt(0)).y));
		m.add(ITY);
          m.add(new Label("Set Top-Y-value"));
		TySlider=new Scrollbar(Scrollbar.HORIZONTAL,0,0,-50,50);
          TySlider.setBackground(FaceEditor.ButCol);
		// With no vertical range the slider gets no listener and the label shows the point's own
		// y, because the range has shrunk to the point.
		if(CP.vert)
			TySlider.addAdjustmentListener(this);
		else{
			TySlider.setEnabled(false);
			ITY.setText(""+(Org.y+CP.y));
		}
		// The maximum offset puts the top limit exactly on the point: for example, CP.y=20 and top
		// y=5 gives a maximum of 15.
		TySlider.setMaximum(CP.y-((Point)svLms.elementAt(0)).y);
		TySlider.setMinimum(-50);
		m.add(TySlider);
          m.add(new Label("Bottom-Y-value"));
		IBY=new Label(""+(Org.y+((Point)svLms.elementAt(1)).y));
		m.add(IBY);
          m.add(new Label("Set Bottom-Y-value"));
		BySlider=new Scrollbar(Scrollbar.HORIZONTAL,0,0,-50,50);
          BySlider.setBackground(FaceEditor.ButCol);
		if(CP.vert)
			BySlider.addAdjustmentListener(this);
		else{
			BySlider.setEnabled(false);
			IBY.setText(""+(Org.y+CP.y));
		}
		BySlider.setMaximum(51);
		// The minimum offset puts the bottom limit exactly on the point: for example, CP.y=20 and
		// bottom y=35 gives a minimum of -15, so the slider cannot move the bottom above the
		// point.
		BySlider.setMinimum(CP.y-((Point)svLms.elementAt(1)).y);
		m.add(BySlider);
          m.add(new Label("Left-X-value"));
		ILX=new Label(""+(Org.x+((Point)svLms.elementAt(2)).x));
		m.add(ILX);
          m.add(new Label("Set Left-X-value"));
		LxSlider=new Scrollbar(Scrollbar.HORIZONTAL,0,0,-50,50);
          LxSlider.setBackground(FaceEditor.ButCol);
		if(CP.hor)
			LxSlider.addAdjustmentListener(this);
		else{
			LxSlider.setEnabled(false);
			ILX.setText(""+(Org.x+CP.x));
		}
		// Same bound as the top slider, on x: the left limit can be moved right only as far as
		// CP.x.
		LxSlider.setMaximum(CP.x-((Point)svLms.elementAt(2)).x);
		LxSlider.setMinimum(-50);
		m.add(LxSlider);
          m.add(new Label("Right-X-value"));
		IRX=new Label(""+(Org.x+((Point)svLms.elementAt(3)).x));
		m.add(IRX);
          m.add(new Label("Set Right-X-value"));
		RxSlider=new Scrollbar(Scrollbar.HORIZONTAL,0,0,-50,50);
          RxSlider.setBackground(FaceEditor.ButCol);
		if(CP.hor)
			RxSlider.addAdjustmentListener(this);
		else{
			RxSlider.setEnabled(false);
			IRX.setText(""+(Org.x+CP.x));
		}
		RxSlider.setMaximum(50);
		// The right limit can be moved left only as far as CP.x.
		RxSlider.setMinimum(CP.x-((Point)svLms.elementAt(3)).x);
		m.add(RxSlider);
		horC=new Checkbox("Hor range allowed",true);
		horC.setBackground(FaceEditor.ButCol);
		horC.setState(CP.hor);
		horC.addItemListener(this);
		m.add(horC);
		vertC=new Checkbox("Vert range allowed",true);
		vertC.setBackground(FaceEditor.ButCol);
		vertC.setState(CP.vert);
		vertC.addItemListener(this);
		m.add(vertC);
		m.add(new Label("             "));
		round=new Checkbox("Adapt movement to step size",CP.round);
		round.setBackground(FaceEditor.ButCol);
		round.addItemListener(this);
		m.add(round);
		m.add(new Label("Hor step size"));
		// Only the magnitude is shown, because a negative step size marks rounding as on (see
		// itemStateChanged).
		horStep=new TextField(""+Math.abs(CP.stepsz_x)); 
		horStep.setBackground(FaceEditor.ButCol);
		if(CP.hor)
			horStep.addActionListener(this);
		else horStep.setEnabled(false);
		m.add(horStep);
		m.add(new Label("Vert step size"));
		vertStep=new TextField(""+Math.abs(CP.stepsz_y));
		vertStep.setBackground(FaceEditor.ButCol); 
		if(CP.vert)
			vertStep.addActionListener(this);
		else vertStep.setEnabled(false);
		m.add(vertStep);
		add(m);
		setBackground(Color.white);
		setBounds(5,25,470,400);
		show();
		Parent.RepaintCanvas();
   }
	/**
	 * Refreshes the snapshot, the labels and the slider bounds after the point or its limits
	 * change. Slider values are reset to zero, so the next slider event adds only its new offset to
	 * the new snapshot.
	 */
	public void updateAfterDrag(){
		svLms=(Vector) CP.getLimits().clone();
		ILX.setText(""+(Org.x+((Point)svLms.elementAt(2)).x));		
		LxSlider.setMaximum(CP.x-((Point)svLms.elementAt(2)).x);
		LxSlider.setMinimum(-50);
		IRX.setText(""+(Org.x+((Point)svLms.elementAt(3)).x));
		RxSlider.setMaximum(50);
		RxSlider.setMinimum(CP.x-((Point)svLms.elementAt(3)).x);		
		ITY.setText(""+(Org.y+((Point)svLms.elementAt(0)).y));
		TySlider.setMaximum(CP.y-((Point)svLms.elementAt(0)).y);
		TySlider.setMinimum(-50);
		IBY.setText(""+(Org.y+((Point)svLms.elementAt(1)).y));		
		BySlider.setMaximum(51);
		BySlider.setMinimum(CP.y-((Point)svLms.elementAt(1)).y);
		LxSlider.setValue(0);RxSlider.setValue(0);TySlider.setValue(0);BySlider.setValue(0);
	}
	public void actionPerformed(ActionEvent e){
		if(e.getSource().equals(horStep)){
			// The text is parsed on Enter; CP.addaptLimsToStep runs before the sign is applied, so
			// it sees the positive value.
			CP.stepsz_x=Format.atoi(horStep.getText());
			// A step of magnitude 1 skips the limit adjustment and the refresh.
			if(Math.abs(CP.stepsz_x)!=1){
				CP.addaptLimsToStep();
				updateAfterDrag();
			}
			// The rounding flag is written into the sign after parsing: typing 4 with rounding on
			// stores -4.
			if(CP.round)CP.stepsz_x=-CP.stepsz_x;			
			if(FaceEditor.UserLevel==4)
				System.out.println("ControlRangeMover getText hor"+CP.stepsz_x);
		}
		else
			if(e.getSource().equals(vertStep)){
				CP.stepsz_y=Format.atoi(vertStep.getText());
				if(Math.abs(CP.stepsz_y)!=1){
					CP.addaptLimsToStep();
					updateAfterDrag();
				}
				if(CP.round)CP.stepsz_y=-CP.stepsz_y;
				if(FaceEditor.UserLevel==4)
					System.out.println("ControlRangeMover getText vert"+CP.stepsz_y);
			}
	}
	public void itemStateChanged(ItemEvent e){
		if(e.getSource().equals(round)){
				// The sign convention keeps both step sizes in line with the checkbox: on makes
				// both negative, off makes both positive, whatever they were before.
				CP.round=round.getState();
			if(CP.round){
				CP.stepsz_x=-Math.abs(CP.stepsz_x);
				CP.stepsz_y=-Math.abs(CP.stepsz_y);
				if(FaceEditor.UserLevel==4)
					System.out.println("ControlRangeMover round true"+CP.stepsz_x);
			}
			else{
				CP.stepsz_x=Math.abs(CP.stepsz_x);
				CP.stepsz_y=Math.abs(CP.stepsz_y);
				if(FaceEditor.UserLevel==4)
					System.out.println("ControlRangeMover round false"+CP.stepsz_x);
			}
		}
		else if(e.getSource().equals(horC)){
			// The flag is written to the point and to the local copy, and the branch uses the
			// local copy.
			CP.hor=hor_range=horC.getState();
			if(hor_range){
				// Listeners are added here and removed on uncheck, so each toggle keeps at most
				// one registration per slider.
				LxSlider.addAdjustmentListener(this);
				LxSlider.setEnabled(true);
				RxSlider.addAdjustmentListener(this);
				RxSlider.setEnabled(true);
				if(FaceEditor.UserLevel==4)
					System.out.println("ControlRangeMover horC true");
				int dx=LxSlider.getValue();
				// Re-enabling restores the left and right limits from the snapshot, so the range
				// they had before the collapse returns.
				CP.setLimit(((Point)svLms.elementAt(2)).x,((Point)svLms.elementAt(2)).y,2);
				ILX.setText(""+(Org.x+((Point)svLms.elementAt(2)).x));
				dx=RxSlider.getValue();
				CP.setLimit(((Point)svLms.elementAt(3)).x,((Point)svLms.elementAt(3)).y,3);
				IRX.setText(""+(Org.x+((Point)svLms.elementAt(3)).x));
				horStep.addActionListener(this);
				horStep.setEnabled(true);
			}
			else{
				LxSlider.removeAdjustmentListener(this);
				LxSlider.setEnabled(false);
				RxSlider.removeAdjustmentListener(this);
				RxSlider.setEnabled(false);
				if(FaceEditor.UserLevel==4)
					System.out.println("ControlRangeMover horC false");
				// Disabling collapses both horizontal limits onto the point, which leaves no
				// horizontal range while the snapshot keeps the old values.
				CP.setLimit(CP.x,CP.y,2);
				ILX.setText(""+(Org.x+CP.x));
				CP.setLimit(CP.x,CP.y,3);
				IRX.setText(""+(Org.x+CP.x));
				horStep.removeActionListener(this);
				horStep.setEnabled(false);
			}
		}
		else if(e.getSource().equals(vertC)){
			CP.vert=vert_range=vertC.getState();
			if(vert_range){
				BySlider.addAdjustmentListener(this);
				BySlider.setEnabled(true);
				TySlider.addAdjustmentListener(this);
				TySlider.setEnabled(true);
				if(FaceEditor.UserLevel==4)
					System.out.println("ControlRangeMover vertC true");
				int dy=TySlider.getValue();
				// Same restore as the horizontal case, for the top and bottom limits.
				CP.setLimit(((Point)svLms.elementAt(0)).x,((Point)svLms.elementAt(0)).y,0);
				ITY.setText(""+(Org.y+((Point)svLms.elementAt(0)).y));
				dy=BySlider.getValue();
				CP.setLimit(((Point)svLms.elementAt(1)).x,((Point)svLms.elementAt(1)).y,1);
				IBY.setText(""+(Org.y+((Point)svLms.elementAt(1)).y));
				vertStep.addActionListener(this);
				vertStep.setEnabled(true);
			}
			else{
				BySlider.removeAdjustmentListener(this);
				BySlider.setEnabled(false);
				TySlider.removeAdjustmentListener(this);
				TySlider.setEnabled(false); 
				if(FaceEditor.UserLevel==4)
					System.out.println("ControlRangeMover vertC false");
				// Collapses top and bottom onto the point, so vertical movement has zero range.
				CP.setLimit(CP.x,CP.y,0);
				ITY.setText(""+(Org.y+CP.y));
				CP.setLimit(CP.x,CP.y,1);
				IBY.setText(""+(Org.y+CP.y));
				vertStep.removeActionListener(this);
				vertStep.setEnabled(false);
    		}
		}
		else if(FaceEditor.UserLevel==4)System.out.println("ControlrangeMover itemStateChanged error");
		Parent.RepaintCanvas();
	}
	/**
	 * Applies one slider's offset to that limit's saved value. A result that would cross the point
	 * is ignored, and the limit and its label keep their last accepted value.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e){
      if(e.getSource().equals(TySlider)){
			int dy=TySlider.getValue();
			// For example, saved top y=5 and CP.y=20: dy=10 gives 15 and is kept, while dy=16
			// gives 21 and is ignored.
			if(((Point)svLms.elementAt(0)).y+dy<=CP.y){
				CP.setLimit(((Point)svLms.elementAt(0)).x,((Point)svLms.elementAt(0)).y+dy,0);
				// The label reads the limit back from CP, so it shows what setLimit stored.
				ITY.setText(""+(Org.y+((Point)CP.getLimits().elementAt(0)).y));
			}
      }
      else if(e.getSource().equals(BySlider)){
			int dy=BySlider.getValue();
			if(((Point)svLms.elementAt(1)).y+dy>=CP.y){
				CP.setLimit(((Point)svLms.elementAt(1)).x,((Point)svLms.elementAt(1)).y+dy,1);
				IBY.setText(""+(Org.y+((Point)CP.getLimits().elementAt(1)).y));
			}
      }
		else if(e.getSource().equals(LxSlider)){
			int dx=LxSlider.getValue();
			// The left limit may reach the point but not pass it to the right.
			if(((Point)svLms.elementAt(2)).x+dx<=CP.x){
				CP.setLimit((((Point)svLms.elementAt(2)).x+dx),((Point)svLms.elementAt(2)).y,2);
				ILX.setText(""+(Org.x+((Point)CP.getLimits().elementAt(2)).x));
			}
      }
      else if(e.getSource().equals(RxSlider)){
			int dx=RxSlider.getValue();
			// The right limit may reach the point but not pass it to the left.
			if(((Point)svLms.elementAt(3)).x+dx>=CP.x){
				CP.setLimit((((Point)svLms.elementAt(3)).x+dx),((Point)svLms.elementAt(3)).y,3);
				IRX.setText(""+(Org.x+((Point)CP.getLimits().elementAt(3)).x));
			}
		}
		Parent.RepaintCanvas();
   }
	public Scrollbar BySlider;
	public Scrollbar TySlider;
	public Scrollbar RxSlider;
	public Scrollbar LxSlider;
	public Label IX;
	public Label IY;
	public Label ITY;
	public Label IBY;
	public Label ILX;
	public Label IRX;
	private int svCPx,svCPy;
	private Checkbox horC;
	private Checkbox vertC;
	private Checkbox round;
	private TextField horStep;
	private TextField vertStep;
	/**
	 * Mirrors horC's state after the first toggle and is never read outside itemStateChanged.
	 */
	private boolean hor_range=true;
	private boolean vert_range=true;
	public ComponentSuper Parent=null;
	public ControlPoint CP=null;
	public ControlPoint Org=null;
	public Vector svLms=new Vector(); 
}
