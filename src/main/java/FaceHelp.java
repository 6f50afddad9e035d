/*
 * Non-modal help dialog listing nine topics. Activating a topic opens a ScrollImage window showing
 * the image at the same index in Images, replacing any window already open. Close disposes that
 * window and the dialog. The dialog's own repaint only reaches the image window.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FaceHelp extends Dialog implements ActionListener {

  public FaceHelp(Frame P,String Title){
    super(P,"Help Function",false);
    Parent=P;
    setLayout(new BorderLayout());
    Panel n=new Panel();
    n.setLayout(new BorderLayout());
    n.add(new Label("DOUBLE CLICK"),"North");
    n.add(new Label("to select the help topic"),"South");
    n.setSize(100,30);
    add(n,"North");

    // Topic positions 0 to 8 must match the Images entries of the same index; the array has 20
    // slots but only the first nine are filled.
    HelpTopics = new List(8,false);
    HelpTopics.addItem("Introduction");
    HelpTopics.addItem("Fixed Points, ControlPoints and Selection");
    HelpTopics.addItem("Fixed Drawing Components");
    HelpTopics.addItem("Animated Basic Drawing Components");
    HelpTopics.addItem("Animated Composite Drawing Components");
    HelpTopics.addItem("Facial Components");
    HelpTopics.addItem("Editing");
    HelpTopics.addItem("Layers");
    HelpTopics.addItem("Interface with AnimEdit and FacePlayer");
    HelpTopics.addActionListener(this);
    add(HelpTopics,"Center");

    Images[0]="Introduction.gif";
    Images[1]="FixedControlSelect.gif";
    Images[2]="FixedDrawingComponents.gif";
    Images[3]="AnimatedBasicComponents.gif";
    Images[4]="AnimatedCompositeComponents.gif";
    Images[5]="FacialComponents.gif";
    Images[6]="EditExample.gif";
    Images[7]="Layers.gif";
    Images[8]="FASELogo.gif";

    CloseButton = new Button("Close");
    CloseButton.setBackground(FaceEditor.ButCol);
    CloseButton.addActionListener(this);
    add(CloseButton,"South");
    setBounds(5,25,400,350);
    setBackground(new Color(255,255,255));
  }

  boolean selected=false;

  public void actionPerformed(ActionEvent evt) {
    if (FaceEditor.UserLevel == 4) System.out.println("FaceHelp Action performed");
    // An AWT List fires an ActionEvent on double click, which is why the header asks for one.
    if (evt.getSource().equals(HelpTopics)) {
        Index = HelpTopics.getSelectedIndex();
        Item=HelpTopics.getSelectedItem();
        if (FaceEditor.UserLevel == 4) System.out.println("FaceHelp DOUBLE CLICKED on Index "+Index);
        // Any earlier image window is disposed first, so at most one is open at a time.
        if (MSP!=null) {MSP.dispose();MSP=null;}
        MSP = new ScrollImage(Parent,"Help");
        MSP.show();
        // When the image cannot be obtained the new window is discarded and MSP is cleared;
        // selected becomes true only on success.
        if (MSP.ObtainImage("HelpImages/"+Images[Index])==null) {
            MSP.dispose();MSP=null;
        } else selected=true;
    } else if (evt.getSource().equals(CloseButton)){
        // Closing disposes the image window too, so it does not outlive the dialog.
        if (MSP!=null) MSP.dispose();
        dispose();
    }
  }

  /**
   * Forwards only to the image window; nothing is repainted when no topic is open.
   */
  public void repaint(){
    if (MSP!=null) MSP.repaint();
  }

  List HelpTopics;
  Button CloseButton;

  int Index;
  String Item;
  String[] Images = new String[20];

  ScrollImage MSP;

  Frame Parent = null;

}
