/*
 * Entry point and main window of the emotion disc. Command-line arguments choose a mode and two
 * file names; init builds a DiscCanvas for that mode and adds the button that belongs to it, and
 * button presses are forwarded to the canvas. mode is static: the constructor sets it, and init,
 * actionPerformed and main read it, main using it for window sizing. Closing the window ends the
 * process.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/******************************************************************************************************
                                   EmotionDisc
 Displays the emotion disc, either to select an expression (-s) or to replay expressions (-p).
*******************************************************************************************************/

public class EmotionDisc extends Frame implements WindowListener, ActionListener
	{
		String DiscDataFile = new String("DefaultDisc");
		String IOFile = new String("DefaultIO");
		/**
		 * An unknown flag leaves this value unchanged and opens a fatal ErrDialog, which ends the
		 * program when its OK is pressed.
		 */
		private static int mode = 1; // 1 = -b; 2 = -s selection; 3 = -p play; 4 = -m Persona
		public Button next_selection = new Button("OK, Toon volgende foto");
		public Button next_replay = new Button("Toon volgende expressie");
		private DiscCanvas Disc;
		public static final int screensize = 400;
		public static final int border = 30;
		public static final int buttonHeight = 30;
		public static final int textHeight = 40;
		private int horBorderHeight; 
		private int vertBorderWidth;
		private static Insets Ins;
		
		public EmotionDisc(String par,String DFile, String IOF)
		{
			DiscDataFile = DFile;
			IOFile = IOF;
			if (par.equals("-p")) mode = 3;
			else if (par.equals("-s")) mode = 2;
			else if (par.equals("-b")) mode = 1;
			else if (par.equals("-m")) mode = 4;
			else
				new ErrDialog(this,"Wrong parameter " + par +" Choose -s for expression selection; -p for play",true).show();
		};
		
		/**
		 * Must run before the frame is shown, since it builds the canvas and hands it the mode and
		 * both file names.
		 */
		public void init()
		{
			// Mode 3 sets no title.
			if (mode == 2) setTitle("EmotieSchijf: Selecteer expressie");
			else if (mode == 1) setTitle("EmotionDisc");
			else if (mode == 4) setTitle("EmotionDisc for Persona");
			setLayout(new BorderLayout());
			setBackground(Color.yellow);
			addWindowListener(this);
			Disc = new DiscCanvas(this);
			Disc.setBackground(new Color(160,159,199));
			Disc.init(mode,DiscDataFile,IOFile);
			add("Center",Disc);
			// Only modes 2 and 3 get a button; in modes 1 and 4 the disc stands alone and
			// actionPerformed does nothing.
			if (mode == 2) 
				{
					add("South",next_selection);
					next_selection.addActionListener(this);
				}
			else if (mode == 3)
				{
					add("South",next_replay);
					next_replay.addActionListener(this);
				}
		}
		
		public void actionPerformed(ActionEvent e)
		{
			if (mode == 2)
				{
					if (e.getSource().equals(next_selection))
						{
							System.out.println("Volgende foto pushed");
							Disc.next_selection();
						}
				}
			else if (mode == 3)
				{
					if (e.getSource().equals(next_replay))
						{
							System.out.println("Volgende expressie pushed");
							Disc.next_replay();
						}
				}
		}
		
// WindowEvent - methods
		public void windowOpened(WindowEvent e)
			{
			}

		/**
		 * Closing or disposing the window always exits the program.
		 */
		public void windowClosing(WindowEvent e)
			{
				System.exit(0);				
			}

		public void windowClosed(WindowEvent e)
			{
				System.exit(0);				
			}
			
		public void windowIconified(WindowEvent e)
			{
			}
			
		public void windowDeiconified(WindowEvent e)
			{
			}
		public void windowActivated(WindowEvent e)
			{
			}
			
		public void windowDeactivated(WindowEvent e)
			{
			}

		public static void main(String args[])
		{
			EmotionDisc ED = null;
			// No arguments means selection mode with both default files, and two arguments set the
			// flag and the disc file; any other count prints a message and exits.
			if (args.length == 3) 
					ED = new EmotionDisc(args[0], args[1], args[2]);
			else if (args.length == 0)
					ED = new EmotionDisc("-s","DefaultDisc","DefaultIO");
			else if (args.length == 2) 
					ED = new EmotionDisc(args[0], args[1], "DefaultIO");
			else {System.out.println("Wrong number of arguments"); System.exit(0);}
			ED.init();
			ED.show();
			// Insets are only known once the frame is shown, so it is resized after the first show
			// to give 400 by 400 inside the borders, plus 40 for text in mode 2 only.
			Ins = ED.getInsets(); 
			ED.resize(Ins.left+Ins.right+screensize,
						Ins.top+Ins.bottom+screensize+((mode == 1 || mode == 3 || mode == 4 )? 0 : textHeight));
			ED.show();
		}
	}
