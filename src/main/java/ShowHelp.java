/*
 * A modal dialog that shows the contents of a text file in a read-only area, with an OK button
 * that disposes the dialog. The constructor opens the file, builds the text area, and reads the
 * file line by line, appending each line plus a newline. If the file cannot be opened, it shows a
 * fixed apology instead.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;

class ShowHelp extends Dialog implements ActionListener, Serializable {
  
  public ShowHelp(Frame parent, String SpecificHlp) {
    
    super(parent, "", true);   
    
    setBackground(new Color(255,255,255));
    
    OK  = new Button("OK");
    OK.setBackground(FaceEditor.ButCol);
    add("South",OK);
    OK.addActionListener(this);
    
    try {
      // A missing file raises FileNotFoundException, which is an IOException, so it lands in this
      // catch and switches to the apology text.
      TextStream = new BufferedReader(new FileReader(SpecificHlp)); 
    }
    catch (IOException e) {
      HelpAvailable = false;
    }
    
    TA = null;
    // The text area is created with 600 rows and 300 columns; setBounds below limits what is
    // actually shown.
    TA = new TextArea("",600,300,TextArea.SCROLLBARS_VERTICAL_ONLY);
    if (TA==null) {
      if (FaceEditor.UserLevel==4) System.out.println("ShowHelp No TextArea created");
    }
    else if (FaceEditor.UserLevel==4) System.out.println("ShowHelp TextArea created");
      
      TA.setFont(new Font("Helvetica",Font.PLAIN,14));
      add("Center",TA);
      add("Center",TA);
      
      setBounds(5,25,650,360);    
    
    
    if (!HelpAvailable) 
      append("SORRY, NO HELP AVAILABLE FOR THIS SUBJECT!");
    else {    
      
      String line = null;		
      
      // A read error is swallowed and leaves line null, so it ends the loop just as end of file
      // does.
      do {
        
        try {
          line = null;
          line = TextStream.readLine();
        }
        catch (IOException e) {    
        }
        
        
        if (line!=null) {
          append(line);
          append("\n");
        }
        
        
      } while (line!=null);
      // readLine returns null when no further line exists
      
      try {
        TextStream.close();
      }
      catch (IOException e) {
      }
      
    }
  }
  
  
  
  public void actionPerformed(ActionEvent e) {
    
    if (e.getSource().equals(OK)){ 
      dispose();
    }
    
  }  // actionPerformed
  
  /**
   * The null check matters because RemoveHelp sets TA to null after disposing.
   */
  public void append(String input) {
    if(TA!=null) TA.append(input);
  }
  
   private TextArea TA = null;
   private String HlpFile;
   private BufferedReader TextStream;
   
   /**
    * Setting TA to null makes repeated calls dispose only once.
    */
   public void RemoveHelp() {
     if (FaceEditor.UserLevel==4)
       System.out.println("ShowHelp RemoveHelp");
     if(TA!=null)   {
       dispose();
       TA = null;
     }
   }
   
   private boolean HelpAvailable = true;  // False if no help file available
   Button OK;
   
}
