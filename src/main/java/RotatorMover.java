/*
 * Non-modal dialog that moves a RotatorPoint with two sliders, each giving an offset from the
 * position saved when the dialog opened or after the last drag. The labels show the absolute
 * position: the point's own x and y added to those of the ControlPoint passed in as origin. Every
 * slider change writes the point and repaints the owning component's canvas. updateAfterDrag must
 * be called when the point is moved by other means, so the sliders start again from zero at the
 * new position.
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

class RotatorMover extends Dialog implements Serializable, AdjustmentListener{

    public RotatorMover(ComponentSuper lcs, RotatorPoint rp, ControlPoint cp){
	super(((FaceCanvas) lcs.Ca).EditorParent,"FixedPoint Mover",false);
	Parent=lcs;
	RP      = rp;
	// The saved position is the base that slider offsets are added to, so a slider at zero always
	// means the point's position at this moment.
	svRPx   = rp.x;
	svRPy   = rp.y;
	Org     = cp;
	
	Panel pan=new Panel(); 
	pan.setBackground(new Color(255,255,255)); 
	pan.setLayout(new GridLayout(0,2));
	pan.add(new Label("X-value"));
	IX       = new Label(""+(Org.x + RP.x));
	pan.add(IX);
	pan.add(new Label("Y-value"));
	IY       = new Label(""+(Org.y + RP.y));
	pan.add(IY);
	pan.add(new Label("Set X"));
	
	xSlider=new Scrollbar(Scrollbar.HORIZONTAL, 0, 0, -50, 50);
	xSlider.addAdjustmentListener(this);
	xSlider.setMaximum(50);
	xSlider.setMinimum(-50);
	xSlider.setBackground(FaceEditor.ButCol);
	pan.add(xSlider);
	
	pan.add(new Label("Set Y"));
	ySlider=new Scrollbar(Scrollbar.HORIZONTAL, 0, 0, -50, 50);
	ySlider.addAdjustmentListener(this);
	ySlider.setMaximum(51);
	ySlider.setMinimum(-50);
	ySlider.setBackground(FaceEditor.ButCol);
	pan.add(ySlider);
			
	add(pan);
	
	setBackground(Color.red);
	setSize(400,125);
	show();
	
	Parent.RepaintCanvas();
    }
    
    public void adjustmentValueChanged(AdjustmentEvent event){
	if (event.getSource().equals(xSlider)){
	    // Example: svRPx 10 and the slider at 7 give RP.x 17; with Org.x 100 the label reads 117.
	    int dx = xSlider.getValue();
	    if (FaceEditor.UserLevel==4) System.out.println("FixedPointMover dx " + dx);
	    RP.x=dx + svRPx;
	    IX.setText("" + (Org.x + RP.x));
	}
	else if (event.getSource().equals(ySlider)){
	    int dy = ySlider.getValue();
	    if (FaceEditor.UserLevel==4) System.out.println("FixedPointMover dy " + dy);
	    RP.y=dy + svRPy;		
	    IY.setText("" + (Org.y + RP.y));
	}
	Parent.RepaintCanvas();
    }
    
    public void updateAfterDrag(){
	// The sliders are zeroed and the new base is saved together, so the next slider event adds its
	// offset to the dragged position rather than the old one.
	xSlider.setValue(0);
	ySlider.setValue(0);
	svRPx   = RP.x;
	svRPy   = RP.y;
	IX.setText("" + (Org.x + RP.x));
	IY.setText("" + (Org.y + RP.y));
    }
    
    
    public ComponentSuper Parent = null;
    public RotatorPoint RP       = null;
    public ControlPoint Org      = null;
    
    public Scrollbar xSlider;
    public Scrollbar ySlider;
    
    public Label IX;
    public Label IY;
    
    private int svRPx = 0;
    private int svRPy = 0;
}
