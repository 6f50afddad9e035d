/*
 * Builds a frame with one centered message in 10-point Helvetica, sized 400 by 80; the constructor
 * does not show it.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.io.Serializable;

class EditMessage extends Frame implements Serializable
	{
		public EditMessage(Frame Prt, String Txt)
			{
				setBackground(new Color(255,255,255));
				Label L = new Label(Txt,Label.CENTER);
				L.setFont( new Font( "Helvetica", Font.PLAIN, 10) );
				add("Center",L);
				setSize(400,80);
			}
	}
