/*
 * Non-modal dialog for editing the limits of a RotatorPoint: the minimum and maximum radius factor
 * around its current r, and the minimum and maximum angle around its current angle a. The angle
 * sliders work in tenths of a radian and the radius sliders in whole steps. Slider bounds keep a
 * minimum from passing the current value and a maximum from falling below it. The event handler
 * checks the same rule again before writing the point. Sliders for a parameter switched off on the
 * point get no listener and are disabled.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.Serializable;
import java.util.Vector;

class RotatorRange extends Dialog implements Serializable, AdjustmentListener, ActionListener {
    
    public RotatorRange(ComponentSuper lcs, RotatorPoint rp){
	super(((FaceCanvas) lcs.Ca).EditorParent,"ControlRange Mover",false);
	Parent=lcs;
	RP         = rp;
	// Snapshot of the point's values, refreshed by updateAfterDrag.
	svRP       = (RotatorPoint) RP.clone();    

	Panel pan=new Panel(); 
	pan.setBackground(new Color(255,255,255)); 
	pan.setLayout(new GridLayout(0,2));
	pan.add(new Label("angle-value"));
	IA       = new Label(""+RP.a);
	pan.add(IA);
	
	pan.add(new Label("multiplier-value"));
	IR = new Label(""+RP.r);
	pan.add(IR);
	pan.add(new Label("Min-multiplier-value"));
	IMinR = new Label(""+RP.radfact_min);
	pan.add(IMinR);
	pan.add(new Label("Set Min-multiplier-value"));
	MinRadSlider=new Scrollbar(Scrollbar.HORIZONTAL, 0, 0, 0, 50);
	MinRadSlider.setBackground(FaceEditor.ButCol);
	if (RP.radfact){
	    MinRadSlider.addAdjustmentListener(this);
	}
	else {
	    MinRadSlider.setEnabled(false);
	    IMinR.setText("" + RP.r);
	}
	// Bounds are set again after construction and the value is applied last, so it lies within the
	// final range; setting values this way fires no adjustment event.
	MinRadSlider.setMaximum((int) RP.r + 1);
	MinRadSlider.setMinimum(0);
	MinRadSlider.setValue((int) Math.round(RP.radfact_min));
	pan.add(MinRadSlider);
	
	pan.add(new Label("Max_multiplier-value"));
	IMaxR = new Label(""+RP.radfact_max);
	pan.add(IMaxR);
	pan.add(new Label("Set Max_multiplier-value"));
	
	MaxRadSlider=new Scrollbar(Scrollbar.HORIZONTAL, 0, 0, 0, 50);
	MaxRadSlider.setBackground(FaceEditor.ButCol);
	if (RP.radfact){
	    MaxRadSlider.addAdjustmentListener(this);
	}
	else {
	    MaxRadSlider.setEnabled(false);
	    IMaxR.setText("" + RP.r);
	}
	MaxRadSlider.setMaximum(50);
	MaxRadSlider.setMinimum((int) RP.r);
	MaxRadSlider.setValue((int)Math.round(RP.radfact_max));
	pan.add(MaxRadSlider);

	pan.add(new Label("Min-angle-value"));
	IMinA = new Label(""+RP.angle_min + " radians ");
	pan.add(IMinA);
	pan.add(new Label("Set Min_angle-value"));
	// Angles map to slider values times ten: angle_min -1.0 starts at -10. The upper bound is one
	// above the current angle in tenths, and -33 to 33 covers about -3.3 to 3.3 radians.
	MinAngSlider=new Scrollbar(Scrollbar.HORIZONTAL, (int) Math.round(RP.angle_min*10), 0, -33, (int) Math.round(RP.a*10)+1);
	MinAngSlider.setBackground(FaceEditor.ButCol);
	if (RP.angle){
	    MinAngSlider.addAdjustmentListener(this);	    
	}
	else {
	    MinAngSlider.setEnabled(false);
	    IMinA.setText("" + RP.a);
	}
	MinAngSlider.setMaximum((int) Math.round(RP.a*10)+1);
	MinAngSlider.setMinimum(-33);
	MinAngSlider.setValue((int) Math.round(RP.angle_min*10));
	pan.add(MinAngSlider);
	
	pan.add(new Label("Max-angle-value"));
	IMaxA = new Label(""+RP.angle_max + " radians ");
	pan.add(IMaxA);
	pan.add(new Label("Set Max_angle-value"));
	MaxAngSlider=new Scrollbar(Scrollbar.HORIZONTAL, (int) Math.round(RP.angle_max*10), 0, (int) Math.round(RP.a*10), 33);
	MaxAngSlider.setBackground(FaceEditor.ButCol);
	if (RP.angle){
	    MaxAngSlider.addAdjustmentListener(this);	    
	}
	else {
	    MaxAngSlider.setEnabled(false);
	    IMaxA.setText("" + RP.angle_max);
	}
	MaxAngSlider.setMaximum(33);
	MaxAngSlider.setMinimum((int) Math.round(RP.a*10));
	MaxAngSlider.setValue((int) Math.round(RP.angle_max*10));
	pan.add(MaxAngSlider);

	
	add(pan);
	setBackground(Color.white);
	setBounds(5,25,470,400);
	show();
	
	Parent.RepaintCanvas();    
    }    

    public void updateAfterDrag(){
	// Takes a new snapshot after the point was dragged, then resets the labels and slider bounds
	// from the stored limits.
	svRP = (RotatorPoint) RP.clone();
	IMinA.setText("" + svRP.angle_min);
	MinAngSlider.setMaximum((int) Math.round(svRP.a*10)+1);
	MinAngSlider.setMinimum(-33);	    

	IMaxA.setText("" + svRP.angle_max);
	MaxAngSlider.setMaximum(33);
	MaxAngSlider.setMinimum((int) Math.round(svRP.a*10));
	
	IMinR.setText("" + svRP.radfact_min);
	MinRadSlider.setMaximum((int) svRP.r + 1);
	MinRadSlider.setMinimum(0);

	IMaxR.setText("" + svRP.radfact_max);
	MaxRadSlider.setMaximum(50);
	MaxRadSlider.setMinimum((int) svRP.r);
    }
    

    public void actionPerformed(ActionEvent e) {
    }


    public void adjustmentValueChanged(AdjustmentEvent event){
	if (event.getSource().equals(MinRadSlider)){
	    double d = MinRadSlider.getValue();
	    // A value is accepted only when it keeps radfact_min at or below r; otherwise the point
	    // and label stay unchanged.
	    if (d<=RP.r){
		RP.radfact_min = d;
		IMinR.setText( ""+ RP.radfact_min);
	    }
	} else if (event.getSource().equals(MaxRadSlider)){
	    double d = MaxRadSlider.getValue();
	    if (d>=RP.r){
		RP.radfact_max = d;
		IMaxR.setText( ""+ RP.radfact_max);
	    }
	} else if (event.getSource().equals(MinAngSlider)){
	    double d = MinAngSlider.getValue();
	    // Example: with a at 0.5, slider value 6 gives 0.6, which is above a and is ignored, while
	    // 5 sets angle_min to 0.5.
	    if (d/10.0<=RP.a){
		RP.angle_min = d/10.0;
		IMinA.setText( ""+ RP.angle_min + " radians ");
	    }
	} else if (event.getSource().equals(MaxAngSlider)){
	    double d = MaxAngSlider.getValue();
	    if (d/10.0>=RP.a){
		RP.angle_max = d/10.0;
		IMaxA.setText( ""+ RP.angle_max + " radians ");
	    }
	}
	// Repaints after every slider event, including rejected ones.
	Parent.RepaintCanvas();
    }

    private RotatorPoint svRP = null;
    private boolean hor_range = true;
    private boolean vert_range = true;
    public ComponentSuper Parent = null;
    public RotatorPoint RP = null;
    public ControlPoint Org = null;
    
    public Scrollbar MinRadSlider;
    public Scrollbar MaxRadSlider;
    public Scrollbar MinAngSlider;
    public Scrollbar MaxAngSlider;

    public Label IA;
    public Label IR;
    public Label IMinR;
    public Label IMaxR;
    public Label IMinA;
    public Label IMaxA;

    public Vector svLms  = new Vector();
}
