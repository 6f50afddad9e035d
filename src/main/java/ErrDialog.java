/*
 * Modal error dialog that shows the text on red above an OK button; callers must call show()
 * themselves. Pressing OK closes the dialog, or, when it is fatal, ends the process with status 1.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

class ErrDialog extends Dialog implements ActionListener, Serializable
	{
		private boolean Fatal;
		Button OK;
		public ErrDialog(Frame Prt, String Txt, boolean fatal)
			{
				super(Prt,"",true);
				setBackground(new Color(255,255,255));
				Fatal = fatal;
				Label L = new Label(Txt,Label.CENTER);
				L.setFont( new Font( "Helvetica", Font.PLAIN, 12) );
				L.setBackground( Color.red );
				add("Center",L);
				OK = new Button("OK");
				OK.setBackground( FaceEditor.ButCol );
				OK.setFont( new Font("Helvetica", Font.PLAIN, 12) );
				add("South",OK);
				OK.addActionListener(this);
				setSize(700,75);
			}
			public void actionPerformed(ActionEvent e)
			{  
				if (e.getSource().equals(OK))
					{
						// When fatal, the process ends here without the dialog being disposed.
						if (Fatal) System.exit(1); 
						else dispose();
					}
			}
	}
