/*
 * A modal dialog offering nofChoices mutually exclusive options as grouped checkboxes, one of them
 * preselected. OK reports the index of the checked box to the owning AnimEdit through setChoice
 * and clears its choose reference; Cancel reports -1. Either way the dialog disposes itself, so
 * the caller gets the answer through setChoice.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//general dialog to choose between options
class ChoiceDialog extends Dialog implements ActionListener { 
	
	final int nofChoices;
	String [] textLabel;
	public int retint;
	private Checkbox[] cbox;
	AnimEdit parent;
	Button okButton;
	Button resetButton ;
	Button cancelButton ;
	
	/**
	 * textLabel must hold at least nofChoices labels. A default outside 0 to nofChoices-1 falls
	 * back to the first option.
	 */
	ChoiceDialog (AnimEdit parent, String title, int nofChoices, String [] textLabel, int defaultCh) {
		super (parent, title, true);
		this.parent=parent;
		this.nofChoices=nofChoices;

		Panel panel	= new Panel();
		panel.setLayout(new GridLayout(nofChoices,1,10,10));
		panel.setBackground (Color.white);
		if ((defaultCh>nofChoices-1)||(defaultCh<0)) defaultCh=0;
	
		CheckboxGroup cbg = new CheckboxGroup();
		cbox = new Checkbox[nofChoices];
		for (int i=0; i <nofChoices; i++) {
			cbox[i] = new Checkbox(textLabel[i],cbg,i==defaultCh);
			panel.add(cbox[i]);
		}
		
		this.add("Center",panel);
	
		Panel pna	= new Panel();
		pna.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		okButton = new Button("OK");
		okButton.setActionCommand("OK");
		okButton.setBackground (Color.green);
		okButton.addActionListener(this);
		
		cancelButton = new Button("Cancel");
		cancelButton.setActionCommand("Cancel");
		cancelButton.setBackground (Color.red);
		cancelButton.addActionListener(this);
		
		pna.add(okButton);
		pna.add(cancelButton);
		this.add("South", pna);
		pack();
		setForeground(Color.black);
	}

	
public void actionPerformed(ActionEvent event)
{
	String command = event.getActionCommand();
		
	if (command.equals("OK")) 
	{ 
		// The CheckboxGroup keeps exactly one box checked, so the loop stops at the selection.
		for (int i=0; i<nofChoices; i++) 
			if (cbox[i].getState()) { retint=i; break;}
		parent.setChoice(retint);	
		parent.choose=null; // next time all new...
		dispose();
	}
	else if (command.equals("Cancel")) 
	{		
		parent.setChoice(-1); //-1 return signals cancel
		dispose(); 
	}
	
}

}
