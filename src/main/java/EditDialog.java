/*
 * Modal three-button dialog for a PolygonEditor: a button press reports Ok, Again or Cancel to the
 * editor through setDialogResult and then disposes the dialog. Because the dialog is modal and
 * show() is called in the constructor, the constructor does not return until a button closes it.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditDialog extends Dialog implements ActionListener
{
	Frame RootFrame = null;
	PolygonEditor PolyEd = null;
	private Button OK = new Button("Selection OK");
	private Button AGAIN = new Button("Try Again");
	private Button CANCEL = new Button("Cancel");
	/**
	 * Result codes passed to setDialogResult.
	 */
	public static final int Ok = 1;
	public static final int Again = 2;
	public static final int Cancel = 3;
	public EditDialog(PolygonEditor Ed,String t)
		{
			super(Ed,t,true);
			RootFrame = Ed;
			PolyEd = Ed;
			setLayout(new GridLayout(1,3));
			add(OK);
			OK.addActionListener(this);
			add(AGAIN);
			AGAIN.addActionListener(this);
			add(CANCEL);
			CANCEL.addActionListener(this);
			setBounds(20,40,400,100);
			show();
		}
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource().equals(OK))
			{
				PolyEd.setDialogResult(Ok);
			}  
		else if(e.getSource().equals(AGAIN)) 
			{ 
				PolyEd.setDialogResult(Again);
			}
		else if(e.getSource().equals(CANCEL)) 
			{ 
				PolyEd.setDialogResult(Cancel);
			}
		dispose();
	}
}
