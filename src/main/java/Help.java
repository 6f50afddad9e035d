/*
 * Opens a window listing drawing-element help topics; double-clicking a topic opens a MyScrollPane
 * titled with that topic and loads an image into it. The Close button disposes the most recently
 * opened pane, if there is one, and then the window itself. The fields declared at the bottom
 * record the last chosen index, item and pane.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// To make help menu 
public class Help extends    Frame implements ActionListener
{
  
  public Help(String title)
  {   // Create the layout
    super("Help Fucntion");
    BorderLayout bl = new BorderLayout();
    setLayout(bl);
     
    
    Panel TempPanel = new Panel();
    TempPanel.setLayout(new BorderLayout());
    Label EmptySpace = new Label("DOUBLE CLICK");
    TempPanel.add(EmptySpace,"North");
    EmptySpace = new Label("to select the help topic");
    TempPanel.add(EmptySpace,"South");
    TempPanel.setSize(100, 30);
  
    add(TempPanel,"North");
    
    HelpTopics= new List(8,false);  // 8 visible rows, single selection
    HelpTopics.addItem("FixedOpenPoly"); 
    HelpTopics.addItem("FixedClosedPoly");
    HelpTopics.addItem("FixedClosedFilledPoly");
    HelpTopics.addItem("AnimatedOpenPoly");
    HelpTopics.addItem("AnimatedClosedPoly"); 
    HelpTopics.addItem("AnimatedClosedFilledPoly");
    HelpTopics.addItem("FixedNotFilledEllipse"); 
    HelpTopics.addItem("FixedFilledEllipse");
    HelpTopics.addItem("AnimatedNotFilledEllipse");
    HelpTopics.addItem("AnimatedFilledEllipse");
    HelpTopics.addItem("SkeletonEdgesAnimated");
    HelpTopics.addItem("InsideEdgesAnimatedBand");
    HelpTopics.addItem("OutsideEdgesAnimatedBand");
    HelpTopics.addItem("SkeletonPointsAnimated");
    HelpTopics.addItem("InsidePointsAnimatedBand");
    HelpTopics.addItem("OutsidePointsAnimatedBand"); 
    HelpTopics.addItem("OpenFreeDrawing");
    HelpTopics.addItem("ClosedFreeDrawing");
    HelpTopics.addItem("ClosedFilledFreeDrawing");
    HelpTopics.addItem("Eye");
    HelpTopics.addItem("ExternalImage");
    HelpTopics.addItem("CompositeTest");
    // A java.awt.List fires an action event when an item is double-clicked or Enter is pressed on
    // it, which is what the heading asks the user to do.
    HelpTopics.addActionListener(this);
         
    add(HelpTopics,"Center");
   
    CloseButton = new Button("Close");
    CloseButton.addActionListener(this);
	add(CloseButton,"South");
    setSize(200,350);
  }
  
 
  
  public void actionPerformed(ActionEvent event)
  {
    if (event.getSource().equals(HelpTopics) )
	{
	  Index = HelpTopics.getSelectedIndex();
      Item = HelpTopics.getSelectedItem();
      System.out.println("DOUBLE CLICKED");
      
      // Each double-click creates a new pane and stores it in MSP, replacing the previous
      // reference.
      MSP = new MyScrollPane(Item);
      MSP.show();
      MSP.ObtainImage("ExternalImages/FASELogo.gif");
      selected = true; 
    }
    else if (event.getSource().equals(CloseButton))
    { 
      // MSP is null until a topic has been opened, so this check lets Close work before any
      // selection.
      if(MSP!=null)
       MSP.dispose();
      dispose(); 
    }
  }
  boolean selected = false;
  List HelpTopics;
  Button CloseButton; 
  int Index;
  String Item;
  MyScrollPane MSP;
}
