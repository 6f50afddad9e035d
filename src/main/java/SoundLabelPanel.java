/*
 * Builds the label row beside one channel's sound canvas, laid out left to right: a red button
 * showing at most the first 16 characters of the profile name, a Clear button, and a blank
 * 25-pixel canvas used as a spacer. Both buttons route through actionPerformed by their action
 * commands. Clear reaches the canvas through sc.canvas, so the channel's SoundCanvas must already
 * be built, and Explain prints the channel.
 */
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class SoundLabelPanel extends Panel implements ItemListener, ActionListener {

    public Checkbox actbox;  //active checkbox
    public Channel sc;
    private int trace = 0;
    
    SoundLabelPanel(Channel sc) {
    	Canvas canvas;
    	Button explain, clear;
        this.sc = sc;
	setBackground(Color.white);
	canvas = new Canvas();
	Panel lockP = new Panel();
	Panel clearP= new Panel();
	//clear panel
	clearP.setLayout(new FlowLayout(FlowLayout.LEFT));
	Container explainP = new Panel(); explainP.setLayout(new FlowLayout(FlowLayout.LEFT));
	explain =  new Button();
	explain.setLabel(this.sc.prof.name.substring(0, Math.min(16,this.sc.prof.name.length())));
	explain.setBackground(Color.red); explain.setActionCommand("Explain");  explain.addActionListener(this);	
		
	clear  = new Button("Clear");
	clear.setActionCommand("Clear"); clear.addActionListener(this);
	
	clearP.add(clear);
	explainP.add(explain);
		
	int W = 245, H= 30;
	
	clearP.setSize(220,   10 );
	canvas.setSize(25,   H );
	canvas.setBackground(Color.white);
	lockP.setSize(220,H);
	
	setSize(W, H);
	setLayout(new FlowLayout(FlowLayout.LEFT,4,0)); // layout of the whole panel
	if (trace > 0) System.out.println("!!!!!!TEXPANEL SIZE =" +lockP.getSize());
	add(explain);
	add(clear);
	add(canvas);
    }
    public Insets  insets() { // systematic padding around the plaque
	// Adds a 10-pixel pad on the left of the row.
	return new Insets (0,10,0,0);
    }
    public void actionPerformed (ActionEvent event){
	
	String ss = event.getActionCommand();
	if (ss.equals("Clear")){
	    sc.canvas.clear();
	}
	if (ss.equals("Explain")){
	    explain();
	}
    }
    public void itemStateChanged(ItemEvent event){
	// Only deselecting actbox has an effect, and it sets the channel's use flag to true.
	if (event.getSource()==actbox &&  event.getStateChange()== ItemEvent.DESELECTED) sc.use = true;
    }
    public void explain(){
	System.out.println(sc.toString());
    }
  
      public Button makebutton(String s) {
    	  int MAX_LABEL_LENGTH = 20;
    	  int len = MAX_LABEL_LENGTH;
    	  // Labels are cut to 20 characters, and shorter strings are used whole.
    	  if (s.length() < MAX_LABEL_LENGTH ) len = s.length();
    	 
    	  return new Button(s.substring(0, len));
    	 
      }
    

}
