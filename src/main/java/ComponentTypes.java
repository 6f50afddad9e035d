/*
 * Modal dialog listing 22 fixed component type names. A double-click records the index and name,
 * and the checkbox tracks the animate-origin flag. OK passes a ComponentTypeSelected to the
 * parent, cast to FaceEditor, through getComponentType and closes; without an earlier double-click
 * it shows an error and stays open. Cancel sends index -1 with a null name.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/*
	A dialog asking for the newly created component type
*/

class ComponentTypes extends Dialog implements ActionListener, ItemListener {

	public ComponentTypes(Frame Frm) {
	
		super(Frm, "Componenttypes selection", true);
		RootFrame= Frm;
	
		// Four stacked rows: instructions, type list, checkbox, buttons.
		setLayout(new GridLayout(4,1));
		
		
		Container panel = new Panel();
		panel.add( new Label( "DOUBLE CLICK"));
		panel.add( new Label( "to select the type of"));
		panel.add( new Label( "the component to create"));
	
		add( panel);
		
		// Shows 8 rows at a time and allows only one selection.
		PT_CompTypes = new List(8,false);
		PT_CompTypes.addItem("FixedOpenPoly");
		PT_CompTypes.addItem("FixedClosedPoly");
		PT_CompTypes.addItem("FixedClosedFilledPoly");
		PT_CompTypes.addItem("AnimatedOpenPoly");
		PT_CompTypes.addItem("AnimatedClosedPoly");
		PT_CompTypes.addItem("AnimatedClosedFilledPoly");
		PT_CompTypes.addItem("FixedNotFilledEllipse");
		PT_CompTypes.addItem("FixedFilledEllipse");
		PT_CompTypes.addItem("AnimatedNotFilledEllipse");
		PT_CompTypes.addItem("AnimatedFilledEllipse");
		PT_CompTypes.addItem("SkeletonEdgesAnimated");
		PT_CompTypes.addItem("InsideEdgesAnimatedBand");
		PT_CompTypes.addItem("OutsideEdgesAnimatedBand");
		PT_CompTypes.addItem("SkeletonPointsAnimated");
		PT_CompTypes.addItem("InsidePointsAnimatedBand");
		PT_CompTypes.addItem("OutsidePointsAnimatedBand");
		PT_CompTypes.addItem("OpenFreeDrawing");
		PT_CompTypes.addItem("ClosedFreeDrawing");
		PT_CompTypes.addItem("ClosedFilledFreeDrawing");
		PT_CompTypes.addItem("Eye");
		PT_CompTypes.addItem("ExternalImage");
		PT_CompTypes.addItem("CompositeTest");

		// An AWT List fires an ActionEvent on double-click, which is why the instructions say
		// DOUBLE CLICK.
		PT_CompTypes.addActionListener(this);
                add( PT_CompTypes);
		
		panel = new Panel();
		PT_AnimOrg = new Checkbox("Animate Origin");
		PT_AnimOrg.addItemListener(this);
		panel.add(PT_AnimOrg);
		add(panel);
		
		panel = new Panel();
		PT_OK = new Button( "OK");
		PT_OK.addActionListener( this);
		panel.add( PT_OK);
		PT_Cancel = new Button( "Cancel");
		PT_Cancel.addActionListener( this);
		panel.add( PT_Cancel);
		add( panel);
		
		setSize(350,350);
	}
	
	public void itemStateChanged( ItemEvent ev) {
	
		AnimOrg = PT_AnimOrg.getState();
		// The flag is printed on every change, with no user-level check.
		System.out.println( AnimOrg?"TRUE":"FALSE");
	}

	public void actionPerformed( ActionEvent ev) {
	
		// Index and Item change only on double-click; selecting another item with a single click
		// leaves the earlier double-clicked choice in place.
		if( ev.getSource().equals( PT_CompTypes)) {
			Index = PT_CompTypes.getSelectedIndex();
			Item = PT_CompTypes.getSelectedItem();
			selected = true;
		}
		
		else if( ev.getSource().equals( PT_OK)) {
			if( !selected) {
				ErrDialog etd = new ErrDialog( RootFrame, "No selection performed!", false);
				etd.show();
			}
			else {
				// This dialog has no scale option, so AnimScale is always false. The parent must
				// be a FaceEditor for the cast on the next line.
				ComponentTypeSelected CTS = new ComponentTypeSelected( Index, Item, AnimOrg, false);
				( (FaceEditor)( getParent())).getComponentType( CTS);
				dispose();
			}
		}
		
		else if( ev.getSource().equals( PT_Cancel)) {
			// Index -1 and a null Item tell the receiver that nothing was chosen.
			ComponentTypeSelected CTS = new ComponentTypeSelected( -1, null, false, false);
			( (FaceEditor)( getParent())).getComponentType( CTS);
			dispose();
		}	
	}
	
	/**
	 * Once set true it is never reset, so later OK presses reuse the last double-clicked choice.
	 */
	boolean selected = false;
	
	int Index;
	String Item;
	boolean AnimOrg = false;
	
	Frame RootFrame;	// set it when created
	
	List PT_CompTypes;
	Checkbox PT_AnimOrg;
	Button PT_OK;
	Button PT_Cancel;

}
