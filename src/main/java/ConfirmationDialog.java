/*
 * Asks the user for integer, float and string values in one modal dialog and writes the accepted
 * values back into the owning AnimEdit. Each value gets a label and a text field preloaded with
 * its default, and the labels array is read ints first, then floats, then strings. OK parses every
 * field through setRetValues, which copies values into this dialog's ret arrays and the parent's
 * retvalues, retfloatvalues and retstrings. It then pushes the int and string arrays to the parent
 * and closes, while Reset and Cancel restore the defaults shown in the fields.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Modal confirmation dialog class.
 */
class ConfirmationDialog extends Dialog implements ActionListener, FocusListener {
    // number of text fields
    final int nofIntFields;
    /**
     * The three counts fix the size of every per-type array below and bound every loop over them.
     */
    final int nofFloatFields;
    final int nofTextFields;
  

    TextField textField[];
    TextField intField[];
    TextField floatField[];
    Label textLabel[], intLabel[], floatLabel[];

    // return values
    // (after the dialog pops up the entered values are stored here
    //  or the defaults are if the user changed any of them or entered
    //  invalid values)

    public int retint[];
    /**
     * defval, deffloat and defstring keep the original defaults, so Reset can restore them after
     * retint, retfloat and retstring have been overwritten.
     */
    public int defval[];
    public float retfloat[];
    public float deffloat[];
    public String retstring[];
    public String defstring[];
   
    // pointer to the main window
    AnimEdit parent;
    
    // buttons
    Button okButton;
    Button resetButton;
    Button cancelButton;


    // constructor
    ConfirmationDialog(AnimEdit parent, String title, int nofInts, int nofFloats, int nofStrings, String [] labels, int[] intdefaults, float[] floatdefaults, String[]  defaults) {
	super(parent, title, true);
	this.parent = parent;

	// numbers of different types of menu items	
	nofIntFields = nofInts;
	nofFloatFields = nofFloats;
	nofTextFields = nofStrings;
	
	// cretae GUI
	Panel panel = new Panel();
	// GridLayout derives its column count from the number of children when rows is non-zero. So n
	// rows holding n labels plus n fields give two columns: with 2 ints and 1 string, 3 rows and 6
	// children yield label and field pairs side by side.
	panel.setLayout(new GridLayout(nofInts+nofFloats+nofStrings, 1, 10, 10));
	panel.setBackground(AnimEdit.Grey2);

	// allocate labels in case of integers entry fields
	intLabel = new Label[nofIntFields];
	intField = new TextField[nofIntFields];
	retint = new int[nofIntFields];
	defval = new int[nofIntFields];

	// allocate labels in case of floaters entry fields
	floatLabel = new Label[nofFloatFields];
	floatField = new TextField[nofFloatFields];
	retfloat = new float[nofFloatFields];
	deffloat = new float[nofFloatFields];

	// allocate labels in case of strings entry fields
	textLabel = new Label[nofTextFields];
	textField = new TextField[nofTextFields];
	retstring = new String[nofTextFields];
	defstring = new String[nofTextFields];

	// prepare labels and entry fields for integers
	for (int i=0; i<nofIntFields; i++) {
	    // labels must hold at least nofInts + nofFloats + nofStrings entries, and each defaults
	    // array at least its own count, or this loop and the ones below throw
	    // ArrayIndexOutOfBoundsException.
	    intLabel[i] = new Label(labels[i]);			
	    intField[i] = new TextField(100);
					    
		
	    intLabel[i].setSize(100,10);
	    intLabel[i].setBackground(Color.green);
	    intField[i].setBackground(Color.white);
	    defval[i]= intdefaults[i];
	    retint[i]= intdefaults[i];
	    // The field is rebuilt with the default as its text and 10 columns wide; this is the
	    // instance added to the panel and read later.
	    intField[i] = new TextField(Integer.toString(defval[i]), 10);
	    panel.add(intLabel[i]);
	    panel.add(intField[i]);
	}

	// prepare labels and entry fields for floats if any
	for (int i=0; i<nofFloatFields; i++) {
	    // Float labels follow the integer labels, so with 2 ints the first float uses labels[2].
	    floatLabel[i] = new Label(labels[i+nofIntFields]);			
	    floatField[i] = new TextField(100);
					    
		
	    floatLabel[i].setSize(100,10);
	    floatLabel[i].setBackground(Color.blue);
	    floatField[i].setBackground(Color.white);
	    deffloat[i]= floatdefaults[i];
	    retfloat[i]= floatdefaults[i];
	    floatField[i] = new TextField(Float.toString(deffloat[i]), 10);
	    panel.add(floatLabel[i]);
	    panel.add(floatField[i]);
	}

	// prepare labels and entry fields for strings
	for (int i=0; i<nofTextFields; i++) {
	    // String labels come after both other groups, so with 2 ints and 1 float the first string
	    // uses labels[3].
	    textLabel[i] = new Label(labels[i+nofIntFields+nofFloatFields]);			
	    textField[i] = new TextField(200);
					    
		
	    textLabel[i].setSize(300,10);
	    textLabel[i].setBackground(Color.yellow);
	    textField[i].setBackground(Color.white);
	    defstring[i]= defaults[i];
	    retstring[i]= defaults[i];
	    textField[i] = new TextField(defstring[i], 10);
	    panel.add(textLabel[i]);
	    
	    panel.add(textField[i]);
	}
	
	add("Center", panel);
	
	Panel buttonPanel = new Panel();
	buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
	
	okButton = new Button("OK");
	okButton.setActionCommand("OK");
	okButton.setBackground(Color.green);
	okButton.addActionListener(this);
	cancelButton = new Button("Cancel");
	cancelButton.setActionCommand("Cancel");
	cancelButton.setBackground(Color.red);
	cancelButton.addActionListener(this);
	resetButton = new Button("Reset");
	resetButton.setActionCommand("Reset");
	resetButton.setBackground(Color.white);
	resetButton.addActionListener(this);
	buttonPanel.add(okButton);
	buttonPanel.add(resetButton);
	buttonPanel.add(cancelButton);
	add("South", buttonPanel);

	// pack sizes the dialog to the preferred sizes of the grid and the button row; no fixed size
	// is set.
	pack();
    }

    // other constructor (only integers and strings)

    ConfirmationDialog(AnimEdit parent, String title, int nofInts, int nofStrings, String [] labels, int[] intdefaults, String[]  defaults) {
	super(parent, title, true);
	this.parent = parent;

	// numbers of different types of menu items	
	nofIntFields = nofInts;
	nofTextFields = nofStrings;
	// With no floats, floatField, floatLabel, retfloat and deffloat stay null; every float loop
	// runs zero times, so they are never touched.
	nofFloatFields = 0;
	
	// cretae GUI
	Panel panel = new Panel();
	panel.setLayout(new GridLayout(nofInts+nofStrings, 1, 10, 10));
	panel.setBackground(Color.white);

	// allocate labels in case of integers entry fields
	intLabel = new Label[nofIntFields];
	intField = new TextField[nofIntFields];
	retint = new int[nofIntFields];
	defval = new int[nofIntFields];

	// allocate labels in case of strings entry fields
	textLabel = new Label[nofTextFields];
	textField = new TextField[nofTextFields];
	retstring = new String[nofTextFields];
	defstring = new String[nofTextFields];

	// prepare labels and entry fields for integers
	for (int i=0; i<nofIntFields; i++) {
	    intLabel[i] = new Label(labels[i]);			
	    intField[i] = new TextField(100);
					    
		
	    intLabel[i].setSize(100,10);
	    intLabel[i].setBackground(Color.white);
	    intField[i].setBackground(Color.white);
	    defval[i]= intdefaults[i];
	    retint[i]= intdefaults[i];
	    intField[i] = new TextField(Integer.toString(defval[i]), 10);
	    panel.add(intLabel[i]);
	    panel.add(intField[i]);
	}

	// prepare labels and entry fields for strings
	for (int i=0; i<nofTextFields; i++) {
	    textLabel[i] = new Label(labels[i+nofIntFields]);			
	    textField[i] = new TextField(200);
					    
		
	    textLabel[i].setSize(300,10);
	    textLabel[i].setBackground(Color.yellow);
	    textField[i].setBackground(Color.yellow);
	    defstring[i]= defaults[i];
	    retstring[i]= defaults[i];
	    textField[i] = new TextField(defstring[i], 10);
	    panel.add(textLabel[i]);
	    
	    panel.add(textField[i]);
	}
	
	add("Center", panel);
	
	Panel buttonPanel = new Panel();
	buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
	
	okButton = new Button("OK");
	okButton.setActionCommand("OK");
	okButton.setBackground(Color.green);
	okButton.addActionListener(this);
	cancelButton = new Button("Cancel");
	cancelButton.setActionCommand("Cancel");
	cancelButton.setBackground(Color.red);
	cancelButton.addActionListener(this);
	resetButton = new Button("Reset");
	resetButton.setActionCommand("Reset");
	resetButton.setBackground(Color.white);
	resetButton.addActionListener(this);
	buttonPanel.add(okButton);
	buttonPanel.add(resetButton);
	buttonPanel.add(cancelButton);
	add("South", buttonPanel);

	pack();
    }


    // Calls the constructor
    public static final ConfirmationDialog IntConfirmationDialog(AnimEdit pa, String title, int nofInts, String [] labels, int[] intdefaults) {
	// Passes labels again as the string defaults, but with zero strings that array is never read.
	return new ConfirmationDialog(pa, title, nofInts, 0, labels, intdefaults, labels);
    }

// Calls the constructor
    public static final ConfirmationDialog IntConfirmationDialog(AnimEdit pa, String title, String [] labels, int[] intdefaults, String [] defaultStrings) {
	// The counts come from the array lengths, so labels must hold intdefaults.length +
	// defaultStrings.length entries.
	return new ConfirmationDialog(pa, title, intdefaults.length, defaultStrings.length, labels, intdefaults, defaultStrings);
    }

// Calls the constructor
    public static final ConfirmationDialog StringConfirmationDialog(AnimEdit pa, String title, int nofStrings, String [] labels, String[] defaultStrings) {
	// A one-element placeholder; with zero ints the constructor never reads it.
	int defv[]= new int[1]; defv[0] = 0;
        System.out.println("*StringConfirmationDialog* string="+title+" nof strings= "+nofStrings);
      for (int i=0; i<nofStrings; i++) System.out.println("*StringConfirmationDialog* labels = "+labels[i]+ " defaults= "+defaultStrings[i]);
	System.out.println("*StringConfirmationDialog* defv= "+defv[0]);

	return new ConfirmationDialog(pa, title, 0, nofStrings, labels, defv, defaultStrings);
    }

       /**
        * Parses ints, then floats, then strings, stopping at the first bad field and returning
        * false. Fields before it are already stored in the ret arrays and in the parent's arrays,
        * which must be at least as long as the counts. Example: ints "5" and "x" store 5 at index
        * 0, then fail on index 1.
        */
       public boolean setRetValues() {
	int j;
	
	for (j=0; j<nofIntFields; j++) {
            try
	      {
                  retint[j] = Integer.parseInt(intField[j].getText());
		  parent.retvalues[j]= retint[j];
		 	  System.out.println("********" + j +"-th retint set to" + retint[j]);
	      }
            catch (NumberFormatException nf)
	     	{
		    AnimEdit.showError("No integer was given at one of the parameters - they will be rest to default.");

		    System.out.println("No integer was given at parameter nr. " + j);
	       
    	            return false;
	       }
	}
	
	for (j=0; j<nofFloatFields; j++) {
            try
	      {
                  // Float.valueOf accepts forms such as "1.5" or "2e3"; any other text raises
                  // NumberFormatException.
                  retfloat[j] = (Float.valueOf(floatField[j].getText())).floatValue();
		  parent.retfloatvalues[j]= retfloat[j];
		 	  System.out.println("********" + j +"-th retfloat set to" + retfloat[j]);
	      }
            catch (NumberFormatException nf)
	     	{
		    AnimEdit.showError("No float number was given at one of the parameters - they will be rest to default.");

		    System.out.println("No float was given at float  parameter " + floatLabel[j]);
	       
    	            return false;
	       }
	}
	
	for (j=0; j<nofTextFields; j++) {
            // An empty string is rejected, while any other text is taken as typed.
            if (textField[j].getText().length() == 0 ) {
		AnimEdit.showError("No string was given at one of the parameters - all input will be reset to default.");
		return false;
	    }
	    
            retstring[j] = textField[j].getText();
	    parent.retstrings[j]= retstring[j];
	    System.out.println("Retsring[j]=" + retstring[j] +"***** for j="+j+"lenght="+retstring[j].length());
	}
    	return true;
    }

    /**
     * Puts the stored defaults back into the text fields and into retint, retfloat and retstring.
     */
    public void resetRetValues() {
	int j;
        System.out.println("resetRetValues()");	
	for (j=0; j<nofIntFields; j++) {
            intField[j].setText(Integer.toString(defval[j]));
	    retint[j] = defval[j];
	    System.out.println("Reset called j="+j+ "VALUE to be added"+defval[j]);
	}
	for (j=0; j<nofTextFields; j++) {
            textField[j].setText(defstring[j]);
	    retstring[j] = defstring[j];
	    System.out.println("Reset called j="+j+ "STRING to be added"+defstring[j]);
	}
	for (j=0; j<nofFloatFields; j++) {
            floatField[j].setText(Float.toString(deffloat[j]));
	    retfloat[j] = deffloat[j];
	}

    }     
	
    

    // listener event handlers
    public void actionPerformed(ActionEvent e)
    {

	// The commands are the action strings set on the three buttons in the constructor, so changing
	// a button's command breaks this dispatch.
	String command = e.getActionCommand();
	System.out.println("action performed on confirmation dialog command="+command);
	if( command.equals( "OK" ))
	        {
		   // On a parse failure the fields show the defaults again and the parent receives retint
		   // and retstring, but the dialog stays open so the user can retry.
		   if(!this.setRetValues()) { 
		       resetRetValues();
		       parent.setIntValues(retint);
		       parent.setStringValues(retstring);
		       
		       return; 
		   } 
		   // value nas been given
		   parent.setIntValues(retint);
		   parent.setStringValues(retstring);
		   // Clearing parent.dial drops the parent's reference to this dialog before it is
		   // disposed.
		   parent.dial=null;
		   dispose();

		   
		}
	else if( command.equals( "Reset" ))
		{
		    System.out.println("Reset pushed");
		    resetRetValues();
		    
		}
	else if( command.equals( "Cancel" ))
		{
		    System.out.println("Cancel pushed");
		    // Cancel restores the defaults, sends them to the parent, then closes.
		    resetRetValues();
		    parent.setIntValues(retint);
		    parent.setStringValues(retstring);
		    parent.dial=null;
		    dispose();
		    
		}

    }

    // listener event handlers
    public void focusGained(FocusEvent e)
    {
	System.out.println("Got focus!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    }
    public void focusLost(FocusEvent e) {
    }

 
}
