/*
 * Shows a non-modal help dialog that lists thirteen topics. A List action event on a topic opens a
 * ScrollImage window with the image file helpdir plus the matching entry of Images. Entries in
 * Images line up with list positions one to one. Only one image window is kept at a time: a new
 * choice disposes of the previous one, and Close disposes of both that window and the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AnimHelp extends Dialog implements ActionListener {
    private String helpdir;
    Frame Parent;
    List HelpTopics;
    Button CloseButton;

    public AnimHelp(Frame parent,String helpdir,int x, int y) {
	super(parent,"Help Function",false);
        Parent=parent; // Speicherung des Parent - Fensters
        this.setLayout(new BorderLayout());
	// helpdir is joined directly to each file name with no separator added, so it has to carry its
	// own trailing separator.
	this.helpdir=helpdir;
	// Panel für "Explain how to use"
	Panel instructions = new Panel();
	instructions.setLayout(new BorderLayout());
	instructions.add(new Label("DOUBLE CLICK"),"North");
	instructions.add(new Label("to select the help topic"),"South");
        instructions.setSize(100,30);
        this.add(instructions, "North");
        // Liste mit den Help - Topics
	HelpTopics= new List(13,false); // single selection mode
	HelpTopics.addItem("Introduction");
        HelpTopics.addItem("The user interface");
	HelpTopics.addItem("Load and save profiles and animations");
        HelpTopics.addItem("View AUs");
        HelpTopics.addItem("Edit AUs");
        HelpTopics.addItem("Shift and scale selections");
	HelpTopics.addItem("Editing in the ruler");
	HelpTopics.addItem("Working with multiple animations");
	HelpTopics.addItem("Load and edit sound");
	HelpTopics.addItem("Interface with FacePlayer");
	HelpTopics.addItem("KEY SHORTCUTS");
	HelpTopics.addItem("Extensions, known bugs and feedback");
	HelpTopics.addItem("Reanimate");

        // ActionListener, um Double - Clicks zu erkennen
        HelpTopics.addActionListener(this);
        this.add(HelpTopics, "Center");
        // Dateinamen, die mit jedem Eintrag korrespondieren
	Images[0]="intro.gif";
	Images[1]="ui.gif";
        Images[2]="loadandsave.gif";
        Images[3]="viewAUs.gif";
        Images[4]="editAUs.gif";
        Images[5]="selections.gif";
        Images[6]="ruler.gif";
	Images[7]="multiani.gif";
	Images[8]="sound.gif";
	Images[9]="faceplayer.gif";
	Images[10]="keys.gif";
	Images[11]="feedb.gif";
	Images[12]="reanimate.gif";
	// CloseButton
        CloseButton = new Button("Close");    
        CloseButton.addActionListener(this);
        this.add(CloseButton, "South");

	this.setBounds(x,y,400,350);
        // The dialog shows itself as soon as it is built, so callers do not call show.
        this.show();
    }

    public void actionPerformed (ActionEvent evt) {
	System.out.println("Action performed");
	if (evt.getSource().equals(HelpTopics)) {
            // The selected position picks the file name from Images.
            Index = HelpTopics.getSelectedIndex();
	    Item=HelpTopics.getSelectedItem();
	    System.out.println(new StringBuffer("DOUBLE CLICKED on Index ").append(Index).append("filepath=").append(helpdir).append(Images[Index]).toString());
            // replace any previously opened help window
	    if (MSP != null)
		{
		    MSP.dispose();
		    MSP=null;
		} 
	    MSP = new ScrollImage(Parent,"Help");
	    MSP.show();
            Canvas picture = MSP.ObtainImage(new StringBuffer(String.valueOf(helpdir)).append(Images[Index]).toString());
	    System.out.println("ObtainImage returned");
	    // When no image comes back, the new window is discarded and selected keeps its value;
	    // otherwise selected is set.
	    if (picture==null) {
		MSP.dispose();
		MSP=null;
	    }
	    else {  
		selected=true;
		MSP.setBounds(20,100,750,400);}
	} 
	else if (evt.getSource().equals(CloseButton)) {
	    // Close releases any open image window first and then the dialog itself.
	    if (MSP!=null)
		{MSP.dispose();
		}
	    dispose();
        }
    }
    /**
     * Set once any topic image has loaded; nothing in this class ever resets it.
     */
    boolean selected=false;
    int Index;
    String Item;
    ScrollImage MSP;
    String[] Images = new String[20];
}
