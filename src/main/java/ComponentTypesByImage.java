/*
 * Modal dialog where the component type is picked by clicking in a ButtonsPanel, whose selected
 * field is read when OK is pressed. Two checkboxes track the animate-origin and animated-scale
 * flags. OK with no selection shows an ErrDialog and keeps the dialog open; otherwise it sends a
 * ComponentTypeSelected to the FaceEditor parent, cleans up the panel and closes. Discard sends a
 * null name.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/*
	A dialog asking for the newly created component type
*/

class ComponentTypesByImage extends Dialog implements ActionListener, ItemListener {

	public ComponentTypesByImage(Frame Frm) {
	
		super(Frm, "Componenttypes selection", true);
		setBackground(new Color(255,255,255));

		RootFrame= Frm;
	
		setLayout(new BorderLayout());

		Panel panel = new Panel();
		panel.setBackground(new Color(255,255,255));
		panel.setFont( new Font("Helvetica",Font.PLAIN,10));
		panel.add( new Label( "CLICK on the component to Select, "+
		   "Press <Ctrl>-key and CLICK to get Help"));
		add( panel, BorderLayout.NORTH);


		// The panel stores the clicked type name in its selected field, which stays null until a
		// click.
		PT_CompTypes = new ButtonsPanel( Frm);
                add( PT_CompTypes, BorderLayout.CENTER);
		
		panel = new Panel();
		panel.setBackground(new Color(255,255,255));
		panel.setLayout( new FlowLayout( FlowLayout.LEFT));
		PT_AnimOrg = new Checkbox("Animate Origin");
		PT_AnimOrg.setFont( new Font(	"Helvetica",Font.PLAIN,10));
		PT_AnimOrg.setBackground( FaceEditor.ButCol);

		PT_AnimOrg.addItemListener(this);
		panel.add(PT_AnimOrg);
		PT_AnimScale = new Checkbox("Animated Scale");
		PT_AnimScale.setFont( new Font(	"Helvetica",Font.PLAIN,10));
		PT_AnimScale.setBackground( FaceEditor.ButCol);
		PT_AnimScale.addItemListener(this);
		panel.add(PT_AnimScale);
		
		PT_OK = new Button( "OK");
		PT_OK.setFont( new Font(	"Helvetica",Font.PLAIN,10));
		PT_OK.setBackground( FaceEditor.ButCol);

		PT_OK.addActionListener( this);
		panel.add( PT_OK);
		PT_Discard = new Button( "Discard");
		PT_Discard.setFont( new Font(	"Helvetica",Font.PLAIN,10));
		PT_Discard.setBackground( FaceEditor.ButCol);

		PT_Discard.addActionListener( this);
		panel.add( PT_Discard);
		add( panel, BorderLayout.SOUTH);
		
		setSize(1125,490);
	}
	
	public void itemStateChanged( ItemEvent ev) {
	
	  // Each checkbox updates only its own flag, and the debug output appears only at user level
	  // 4.
	  if( ev.getSource().equals( PT_AnimOrg)) {
		  AnimOrg = PT_AnimOrg.getState();
	    if (FaceEditor.UserLevel==4) System.out.println( AnimOrg?"TRUE":"FALSE");
		  
	  }else if( ev.getSource().equals( PT_AnimScale)) {
		  AnimScale = PT_AnimScale.getState();
		if (FaceEditor.UserLevel==4) System.out.println( AnimScale?"TRUE":"FALSE");
	  }
	}

	public void actionPerformed( ActionEvent ev) {
	
	  if( ev.getSource().equals( PT_OK)) {
		if( PT_CompTypes.selected == null) {
		  (new ErrDialog( RootFrame, "No selection performed!", 
					false)).show();
		}else {
		  // The index is always -1 because selection here has no list position, so receivers must
		  // go by the name.
		  ComponentTypeSelected CTS = new ComponentTypeSelected(
			-1, PT_CompTypes.selected, AnimOrg, AnimScale);
		  ( (FaceEditor)( getParent())).getComponentType( CTS);
		  // cleanup is called on the panel before dispose on both the OK and Discard paths.
		  PT_CompTypes.cleanup();
		  dispose();
		}
		
	  }else if( ev.getSource().equals( PT_Discard)) {
		ComponentTypeSelected CTS = new ComponentTypeSelected(
		  -1, null, false, false);
		( (FaceEditor)( getParent())).getComponentType( CTS);
		PT_CompTypes.cleanup();
		dispose();
	  }
	}
	
	boolean selected = false;
	
	int Index;
	String Item;
	boolean AnimOrg = false;
	boolean AnimScale = false;
	
	Frame RootFrame;	// set it when created


	ButtonsPanel PT_CompTypes;
	Checkbox PT_AnimOrg;
	Checkbox PT_AnimScale;

	Button PT_OK;
	Button PT_Discard;

}
