/*
 * Builds the label strip beside one action unit's curve: a name button, five image buttons and a
 * range canvas, all laid out in one GridBagLayout row. Mouse presses on these controls act on the
 * unit's canvas. They clear its points, step its zoom between 1 and 4, hide the unit, toggle
 * focus, or open a details dialog. To reach the AnimEdit window the panel casts its third
 * ancestor, so it must sit exactly three containers below that window when a clear or details
 * click happens.
 */
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ActLabelPanel extends Panel implements ItemListener, ActionListener, MouseListener {
    // an object of this class stores the widgets for the label panels
    public ActionUnit actu;  // the AU that is associated with this label
    public Checkbox actbox;
    public Checkbox z1box, z2box, z3box, z4box;
    public RangeCanvas rangecanv;
    /**
     * Each image button is identified in mousePressed by comparing it with the event source, not
     * by an action command.
     */
    public ImageZsButton enlargei, cleari, reducei, hidei, focusi;
    private Button namel; // shows the AU name; clicking it shows the AU details
    /**
     * Debug level; any value above 0 prints sizing and layout information to standard output.
     */
    private int trace=0;
   
    ActLabelPanel(ActionUnit actionunit) {
	actu=actionunit;
	rangecanv = new RangeCanvas(actu.canvas);
	Canvas dummy1= new Canvas();
	Panel tmppan = new Panel();
	Panel upperpan = new Panel();
	upperpan.setBackground(AnimEdit.Purple2);
	GridBagLayout gbl = new GridBagLayout();
	GridBagConstraints gc = new GridBagConstraints();
	upperpan.setLayout(gbl);
	this.setLayout(gbl);
	gc.insets = new Insets(0,0,0,0);
	gc.gridwidth=4;
	gc.weightx=1.0;
	gc.fill=GridBagConstraints.HORIZONTAL;
	
	// The 25-character placeholder is cut to 15 characters by makebutton, and the real label
	// replaces it a few lines below.
	namel = this.makebutton("1234567890123456789012345");
	namel.setForeground(Color.black);
	namel.setFont(AnimEdit.smallfont);
	
	if (trace > 0) System.out.println("AnimEdit.MAX_BUT_CHAR="+AnimEdit.MAX_BUT_CHAR+"au.prof.name.length="+actu.prof.name.length());
	// The label reads "id: name", with the name cut to at most AnimEdit.MAX_BUT_CHAR characters.
	// Math.min stops substring from running past a short name, so a 6-character name with a limit
	// of 20 is shown whole.
	namel.setLabel(actu.prof.getId()+": "+actu.prof.name.substring(0,Math.min(AnimEdit.MAX_BUT_CHAR,actu.prof.name.length())));
	namel.setBackground(Color.white);
	// use command for explanation as a reminder that this is logically a button
	namel.setActionCommand("Explain");
	 
	namel.addMouseListener(this);
	gbl.setConstraints(namel,gc);
	// The name spans four columns, so each following control takes one cell from column 4 onward
	// and keeps its natural size.
	gc.gridwidth=1;
	gc.gridx=4;
	gc.weightx=0.0;
	gc.fill=GridBagConstraints.NONE;

	Button but = new Button("C");
	but.setBackground(AnimEdit.Purple2);
	but.setActionCommand("Clear");
	but.addActionListener(this);
	int imsize=20;
	this.focusi = new ImageZsButton(this.getToolkit().getImage("ButtonImages/focus.gif"),imsize);
	focusi.addMouseListener(this);
	gbl.setConstraints(focusi,gc);
	
	this.hidei = new ImageZsButton(this.getToolkit().getImage("ButtonImages/hide.gif"),imsize);
	hidei.addMouseListener(this);
	gc.gridx++;
	gbl.setConstraints(hidei,gc);

	this.reducei = new ImageZsButton(this.getToolkit().getImage("ButtonImages/decrease.gif"),imsize);
	reducei.addMouseListener(this);
	gc.gridx++;
	gbl.setConstraints(reducei,gc);

	this.enlargei = new ImageZsButton(this.getToolkit().getImage("ButtonImages/enlarge.gif"),imsize);
	enlargei.addMouseListener(this);
	gc.gridx++;
	gbl.setConstraints(enlargei,gc);

	this.cleari = new ImageZsButton(this.getToolkit().getImage("ButtonImages/clear.gif"),imsize);
	cleari.addMouseListener(this);
	gc.gridx++;
	gbl.setConstraints(cleari,gc);

	this.add(namel);
	this.add(focusi);
        this.add(hidei);
        this.add(reducei);
	this.add(enlargei);
	this.add(cleari);

	// Width is the name margin plus one button width. Height starts at 40 and grows to fit the
	// range canvas: with gran 10 and linedist 8 it becomes (10+2)*8+10 = 106 pixels.
	int bwidth = 25;
	int iwidth=bwidth;
	int iheight=40;
	int width = AnimEdit.NAME_MARG+iwidth;
	int height=iheight;
	int canheight=(actu.canvas.gran+2)*actu.canvas.linedist + 10;
	
	if( height < canheight)
	    height = canheight;

	int canwidth = 25;

	this.rangecanv.setSize(canwidth,height);
	// The range canvas takes the next free column and stretches in both directions.
	gc.gridx++;
	gc.fill=GridBagConstraints.BOTH;
	gbl.setConstraints(rangecanv,gc);

	this.setSize(width, height);

	this.add(rangecanv);
	this.validate();
	if (trace > 0) System.out.println("SIZE OF ACTLABELPAN ="+this.getSize().toString());
	if (trace > 0) System.out.println("LAYOUT info="+gbl.toString());

    }

    public void actionPerformed(ActionEvent e) {
    }


    public void itemStateChanged(ItemEvent e){
    }

    public void explain() {
	System.out.println(this.actu.toString());
    }


    /**
     * Caps the button text at 15 characters; a shorter text such as "AU" is used whole.
     */
    public Button makebutton(String buttext) {
	int ll = 15;
	if (buttext.length() < 15)
	    ll=buttext.length();
	return new Button(buttext.substring(0,ll));
    }

    public void mousePressed(MouseEvent evt) {
	// Before the canvas is cleared, the earlier changed-AU flags are erased, this unit's flag is
	// set at its presentation index, copyChangedAnim runs and umi is enabled. This way the copy is
	// made while the points still exist.
	if (evt.getSource() == cleari) { // clear area
	    if (actu.selFirst >= 0) actu.canvas.fr.rulerC.clearSelections(); // clear time markers if there is any
	    //  change animation and save change!
	    AnimEdit ae1 = (AnimEdit) this.getParent().getParent().getParent();
	    ae1.eraseChangedAu();
	    ae1.changedAu[ae1.getPresInd(actu.getId())]=true;
	    ae1.copyChangedAnim();
	    ae1.umi.enable();
	    actu.canvas.clear();
	    if (focusi.getPushed())
		actu.canvas.fr.rulerC.selectionChanged=true;
	} else if ((evt.getSource() == enlargei) && (actu.canvas.zoom < 4)) {
	    actu.canvas.zoom+=1;
	    actu.canvas.zoom();
	} else if ((evt.getSource() == reducei) && (actu.canvas.zoom > 1)) {
	    actu.canvas.zoom-=1;
	    actu.canvas.zoom();
	} else if (evt.getSource() == hidei) {
	    actu.canvas.fr.useById(actu.getId(),false);
	} else if (evt.getSource() == focusi) {
	    // Focus flips the pushed state and drops any existing time selection; selTimeStartR of 0
	    // or more means one exists.
	    actu.canvas.fr.rulerC.selectionChanged=true;
	    focusi.setPushed(!focusi.getPushed());
	    if (actu.canvas.fr.rulerC.selTimeStartR >= 0) actu.canvas.fr.rulerC.clearSelections();
	} else if (evt.getSource() == namel) {
	    System.out.println("EXPLANATION IS TO BE GIVEN FOR AU!!");
	    // The dialog first shows the profile values, then live figures: the point count, the time
	    // span, and the minimum and maximum value over points 0 to nofPoints-1.
	    ErrorDialog2 errorDialog2 = new ErrorDialog2( (AnimEdit)this.getParent().getParent().getParent(),new StringBuffer("Details on action unit ").append(actu.prof.name).toString(), true);
	    String comment = "";
	    comment=new StringBuffer(comment).append("AUID=").append(actu.prof.auid).append("  GROUP=").append(actu.prof.groupid).append("  TYPE=").append(actu.prof.type).append("\n").toString();
	    comment=new StringBuffer(comment).append("MIN=").append(actu.prof.minval).append("  MAX=").append(actu.prof.maxval).append("  NEUTRAL=").append(actu.prof.neuval).append("  GRAN=").append(actu.prof.gran).append("\n").toString();
	    comment=new StringBuffer(comment).append("The current action unit has: ").append("\n").toString();
	    comment=new StringBuffer(comment).append("Nof CPs: ").append(actu.nofPoints).append("  starttime=").append(actu.minTime()).append("  endtime=").append(actu.maxTime()).append("  minvalue=").append(actu.minValue(0,actu.nofPoints-1)).append("  maxvalue=").append(actu.maxValue(0,actu.nofPoints-1)).toString();		  
	    errorDialog2.setErrText(comment,false);       
	    errorDialog2.pack();
	    errorDialog2.show();
	} 
    }
    public void mouseReleased(MouseEvent evt) {}
    public void mouseClicked(MouseEvent evt) {}
    public void mouseEntered(MouseEvent evt) {}
    public void mouseExited(MouseEvent evt) {}
}
