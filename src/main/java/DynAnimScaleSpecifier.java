/*
 * Opens a non-modal dialog that edits a DynAnimScale in place. Four sliders set the x and y
 * minimum and maximum, a text field sets the label, and a button opens a group chooser. Every
 * slider move writes straight into DA and repaints the parent's canvas, so changes show at once. A
 * clone taken at construction lets Discard restore the ranges, label and group, while OK simply
 * closes. The slider handler keeps each minimum at or below its maximum by pulling the other bound
 * along.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.Serializable;
import java.util.Vector;

class DynAnimScaleSpecifier extends Dialog implements Serializable, AdjustmentListener, ActionListener, MpegGroup
	{
		private Button PT_OK = null;
		private Button  PT_Discard = null;
		public TextField LT;
		private Button PT_SetMpeg = null;
		String Lab;
		public ComponentSuper Parent = null;
		public DynAnimScale DA = null;
		/**
		 * Snapshot taken before any edit; only the Discard branch reads it.
		 */
		public DynAnimScale DA_save = null;
		public Scrollbar TySlider, BySlider, LxSlider, RxSlider ;
		public Label IX, IY, ITY, IBY, ILX, IRX;
		public Vector svLms = new Vector();

		public DynAnimScaleSpecifier(ComponentSuper Prt, DynAnimScale Da)
		{
			// The owner frame is reached through the parent's canvas, which must be a FaceCanvas
			// or this cast throws.
			super(((FaceCanvas) Prt.Ca).EditorParent,"Animation Scale Specifier",false);
			Parent = Prt;
			DA = Da;
			DA_save = (DynAnimScale) DA.clone();
			Panel PT_Panel = new Panel();
			PT_Panel.setBackground( new Color(255,255,255) );
			PT_Panel.setLayout( new GridLayout(0,2) );
						
			PT_Panel.add( new Label("Max y_scale") );
			ITY = new Label("" + DA.y_max);
			PT_Panel.add( ITY );
			PT_Panel.add(new Label("Set Max y_scale"));  
			// Slider values are hundredths of a scale unit. The range is widened to -1000..1000
			// after construction, so bounds from -10.0 to 10.0 can be shown; y_max 2.0 becomes
			// value 200, and the int cast truncates, so 1.999 becomes 199.
			TySlider = new Scrollbar( Scrollbar.HORIZONTAL, 0, 0, -50, 50);
			TySlider.setBackground(FaceEditor.ButCol);
			TySlider.addAdjustmentListener(this);
			TySlider.setMaximum(1000);
			TySlider.setMinimum(-1000);
			TySlider.setValue((int)(100*DA.y_max));
			PT_Panel.add(TySlider);

			PT_Panel.add( new Label("Min y_scale") );
			IBY = new Label("" + DA.y_min);
			PT_Panel.add( IBY );
			PT_Panel.add(new Label("Set Min y_scale"));
			BySlider = new Scrollbar( Scrollbar.HORIZONTAL, 0, 0, -50, 50);
			BySlider.setBackground(FaceEditor.ButCol);
			BySlider.addAdjustmentListener(this);
			BySlider.setMaximum(1000);
			BySlider.setMinimum(-1000);
			BySlider.setValue((int)(100*DA.y_min));
			PT_Panel.add(BySlider);

			PT_Panel.add( new Label("Max x_scale") );
			IRX = new Label(""+DA.x_max);
			PT_Panel.add( IRX );
			PT_Panel.add(new Label("Set Max x_scale"));
			RxSlider = new Scrollbar( Scrollbar.HORIZONTAL, 0, 0, -50, 50);
			RxSlider.setBackground(FaceEditor.ButCol);
			RxSlider.addAdjustmentListener(this);
			RxSlider.setMaximum(1000);
			RxSlider.setMinimum(-1000);
			RxSlider.setValue((int)(100*DA.x_max));
			PT_Panel.add(RxSlider);

			PT_Panel.add( new Label("Min x_scale") );
			ILX = new Label(""+DA.x_min);
			PT_Panel.add( ILX );
			PT_Panel.add(new Label("Set Min x_scale"));
			LxSlider = new Scrollbar( Scrollbar.HORIZONTAL, 0, 0, -50, 50);
			LxSlider.setBackground(FaceEditor.ButCol);
			LxSlider.addAdjustmentListener(this);
			LxSlider.setMaximum(1000);
			LxSlider.setMinimum(-1000);
			LxSlider.setValue((int)(100*DA.x_min));
			PT_Panel.add(LxSlider);
						
			PT_Panel.add( new Label("Change scale label") );
			// Starts with the current label; DA.Label changes only when Enter fires an action
			// event, so text typed but not confirmed with Enter is not stored when OK is pressed.
			LT = new TextField(DA.Label,15);
			LT.setBackground(FaceEditor.ButCol);
			LT.addActionListener(this);
			PT_Panel.add(LT);
			PT_Panel.add( new Label("") );
			
			PT_SetMpeg = new Button("Change Mpeg Group");
			PT_SetMpeg.setBackground(FaceEditor.ButCol);
			PT_Panel.add(PT_SetMpeg);
			PT_SetMpeg.addActionListener(this);
			
			PT_OK = new Button("OK");
			PT_OK.setBackground(FaceEditor.ButCol);
			PT_Panel.add(PT_OK);
			PT_OK.addActionListener(this);
					
			PT_Discard = new Button("Discard");
			PT_Discard.setBackground(FaceEditor.ButCol);
			PT_Panel.add(PT_Discard);
			PT_Discard.addActionListener(this);
			add( PT_Panel );
			this.setBackground( Color.white );
			this.setBounds(5, 25, 400, 320);
			this.show();
			// Repaints immediately so the canvas reflects the scale being edited.
			Parent.RepaintCanvas();
		}
// Method declared in interface MpegGroup
	public int getMPEGGROUP(int Grp)
		{
			// Callback that stores the chosen group in DA at once, so the new group takes effect
			// before OK; Discard still puts the saved group back.
			if (FaceEditor.UserLevel == 4) System.out.println("DynAnimScaleSpecifier MPEGGROUP: " + Grp);
			DA.setMPEGGRP(Grp);
			return Grp;
		};
		
		public void actionPerformed(ActionEvent e)
		{
			if (e.getSource().equals(LT))
				{
					DA.Label = LT.getText();
					return;
				}		
			if (e.getSource().equals(PT_OK))
				{
					this.dispose();
					return;
				}
			if (e.getSource().equals(PT_Discard))
				{
					// Discard restores only what this dialog edits: the four bounds, the label and
					// the group; x, y and the ids are left as they are.
					DA.x_min = DA_save.x_min;
					DA.x_max = DA_save.x_max;
					DA.y_min = DA_save.y_min;
					DA.y_max = DA_save.y_max;
					DA.Label = (DA_save.Label != null) ? new String(DA_save.Label) : null;
					DA.MPEG_group = DA_save.MPEG_group;
					this.dispose();
					return;
				}
			if (e.getSource().equals(PT_SetMpeg))
				{
					if (FaceEditor.UserLevel == 4) System.out.println("DynAnimScaleSpecifierMPEGrgoup clicked");
					int i;
					i = DA.getMPEGGRP();
					// This dialog is passed to the chooser as its MpegGroup, and its getMPEGGROUP
					// is what writes a group into DA.
					MPEGGROUPSpecifier MPEG = new MPEGGROUPSpecifier(this,((FaceCanvas) Parent.Ca).EditorParent);
					MPEG.show();
					return;
				}				
		}
		
		public void adjustmentValueChanged(AdjustmentEvent e)
		{
			int i;
			if (e.getSource().equals(TySlider))
				{
					// Value 150 gives y_max 1.5. If that falls below y_min, the minimum slider,
					// value and label are moved down to the same value, so the pair never inverts.
					i = TySlider.getValue();
					DA.y_max = i/100.0;
					if (DA.y_max < DA.y_min)
						{
							// Scrollbar.setValue raises no AdjustmentEvent, so moving the partner
							// slider here does not re-enter this handler.
							BySlider.setValue(i);
							DA.y_min = DA.y_max;
							IBY.setText("" + DA.y_max);
						}
					ITY.setText("" + DA.y_max);
				}
			else if (e.getSource().equals(BySlider))
				{
					i = BySlider.getValue();
					DA.y_min = i/100.0;
					if (DA.y_min > DA.y_max)
						{
							// Mirror of the maximum case: raising the minimum above the maximum
							// pushes the maximum up to the same value.
							TySlider.setValue(i);
							DA.y_max = DA.y_min;
							ITY.setText("" + DA.y_min);
						}
					IBY.setText("" + DA.y_min);
				}
			else if (e.getSource().equals(LxSlider))
				{
					i = LxSlider.getValue();
					DA.x_min = i/100.0;
					if (DA.x_min > DA.x_max)
						{
							RxSlider.setValue(i);
							DA.x_max = DA.x_min;
							IRX.setText("" + DA.x_min);
						}
					ILX.setText("" + DA.x_min);
				}
			else if (e.getSource().equals(RxSlider))
				{
					i = RxSlider.getValue();
					DA.x_max = i/100.0;
					if (DA.x_max < DA.x_min)
						{
							LxSlider.setValue(i);
							DA.x_min = DA.x_max;
							ILX.setText("" + DA.x_max);
						}
					IRX.setText("" + DA.x_max);
				}
			// Runs after any slider event, even one from an unhandled source, so the canvas always
			// shows the current bounds.
			Parent.RepaintCanvas();
		}
	}
