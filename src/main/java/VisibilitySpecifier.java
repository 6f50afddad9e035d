/*
 * Non-modal editor for a component's visibility. Three radio checkboxes choose the mode, a text
 * field edits the label, and a button opens an MPEG group picker. The choices collect in private
 * fields seeded from the component's VisibilityControl. They reach the component only when OK
 * calls getVisibilitySetting; Discard closes without passing anything on.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
*   class for visibility specification
*/ 

class VisibilitySpecifier extends Dialog   implements   ActionListener,ItemListener, MpegGroup 
{
    Checkbox   PV,PIV,AV;
	
    Button      PT_SetMpeg;
    Button      PT_OK, PT_Discard;
    ComponentSuper Parent;
    public  TextField LT; 

    public  VisibilitySpecifier(ComponentSuper CS)
    {
    // The component's canvas must be a FaceCanvas, whose EditorParent owns the dialog; any other
    // canvas throws ClassCastException.
    super(((FaceCanvas)CS.Ca).EditorParent, "Visibility specification", false); 
    Parent=CS;
    // Mode and label start from the component's current settings. MPEG_group starts at 0, so OK
    // passes 0 unless getMPEGGROUP has been called.
    Visibility=Parent.Visibility.Vis;
    Label=Parent.Visibility.Label;
    
    setLayout(new GridLayout(3,1));

    Panel p,p2;
 
    p=new Panel();
    p.setBackground(new Color(255,255,255)); 
    p.setLayout(new FlowLayout(FlowLayout.LEFT));

    // Sharing one CheckboxGroup makes the three boxes mutually exclusive, and the box matching the
    // current mode starts checked.
    CheckboxGroup cg=new CheckboxGroup(); 
    PV=new Checkbox("Permanently Visisble", cg,(Visibility==VisibilityControl.PERMANENTLY_VISIBLE)); 
    PV.addItemListener(this); 
    PV.setBackground(FaceEditor.ButCol);
    p.add(PV);
    PIV=new Checkbox("Permanently InVisisble",cg,(Visibility==VisibilityControl.PERMANENTLY_INVISIBLE)); 
    PIV.addItemListener(this); 
    PIV.setBackground(FaceEditor.ButCol);
    p.add(PIV);
    AV=new Checkbox("Animated Visisbility", cg,(Visibility==VisibilityControl.ANIMATED_VISIBILITY)); 
    AV.addItemListener(this);
    AV.setBackground(FaceEditor.ButCol);
    p.add(AV);  
    add(p);
   
    p=new Panel();
    p.setBackground(new Color(255,255,255)); 
    // Label edits count only after return is pressed; text typed without it is not sent on OK.
    LT=new TextField(Label,15);
    LT.addActionListener(this);
    LT.setBackground(FaceEditor.ButCol);
    LT.setSize(400,20);
    p.add(LT);
    p.add(new Label("(press <return> !!!)"));
    add(p);
    
    p2=new Panel();
    p2.setBackground(new Color(255,255,255)); 
    PT_SetMpeg=new Button("Change Mpeg Group");
    PT_SetMpeg.addActionListener(this);
    PT_SetMpeg.setBackground(FaceEditor.ButCol);
    p2.add(PT_SetMpeg);
   
    PT_OK=new Button("OK");
    PT_OK.addActionListener(this);
    PT_OK.setBackground(FaceEditor.ButCol);
    p2.add(PT_OK);
    PT_Discard=new Button("Discard");
    PT_Discard.addActionListener(this);
    PT_Discard.setBackground(FaceEditor.ButCol);
    p2.add(PT_Discard);
 
    add(p2);

   	setBounds(5,25,600,150);
    }

   public void itemStateChanged(ItemEvent Ev)
   {
       // Each box maps to its visibility code, so the box selected last decides the mode sent on
       // OK.
       if ((Ev.getSource()).equals(PV)){
        Visibility=VisibilityControl.PERMANENTLY_VISIBLE;
        if(FaceEditor.UserLevel==4) System.out.println("VisibilitySpecifier PermVis"); 
  	return;
       }
       if ((Ev.getSource()).equals(PIV)){
        Visibility=VisibilityControl.PERMANENTLY_INVISIBLE;
  	    if(FaceEditor.UserLevel==4) System.out.println("VisibilitySpecifier PermInVis"); 
	    return;
       }
       if ((Ev.getSource()).equals(AV)){
        Visibility=VisibilityControl.ANIMATED_VISIBILITY;
  	    if(FaceEditor.UserLevel==4) System.out.println("VisibilitySpecifier AnimVis"); 
     	return;
       }
  }
    /**
     * Stores the given group for OK to pass on and returns it unchanged.
     */
    public  int  getMPEGGROUP(int i)
    {
    	if(FaceEditor.UserLevel==4) System.out.println("VisibilitySpecifier MPEGGROUP: "+i); 
        MPEG_group=i;
    	return i;
    }      
    
	public void actionPerformed(ActionEvent Ev) 
	{
			if ((Ev.getSource()).equals(LT)) {
    			Label= LT.getText();
            	if(FaceEditor.UserLevel==4) System.out.println("VisibilitySpecifier getText "+Label); 
			}
			else if (Ev.getSource().equals(PT_SetMpeg)){
            	if(FaceEditor.UserLevel==4) System.out.println("VisibilitySpecifier MPEGrgoup clicked"); 
            	// The picker receives this dialog, which implements MpegGroup, and is owned by the
            	// same editor frame.
            	MPEGGROUPSpecifier MPEGG= new MPEGGROUPSpecifier(this,((FaceCanvas)Parent.Ca).EditorParent);
              	MPEGG.show();
			}
			else if (Ev.getSource().equals(PT_OK)) {
			    // Hands all three collected values to the component in a single call before
			    // closing.
			    Parent.getVisibilitySetting(Visibility,Label,MPEG_group);
                dispose();
   			}
   		else if (Ev.getSource().equals(PT_Discard)) {
    		// Closes without calling the component, so its visibility stays as it was.
    		dispose();
			}
   		}
   	
     /**
      * Working copies edited by the controls; the component is not changed until OK.
      */
     private int Visibility=VisibilityControl.PERMANENTLY_VISIBLE, MPEG_group=0;
     private String Label=null; 
    
 }
