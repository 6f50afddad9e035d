/*
 * Builds a control window whose buttons drive the face player ef.FP and keep the ruler cursor of
 * ef.rulerC in step with it. One constructor gives a bare button row, and the other stacks the
 * player body above the same buttons. Before any play command, a changed selection is first saved
 * as the selection movie. The changed flag is cleared only after the command has run.
 */
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class PlayerFrame extends Frame implements ActionListener, MouseListener, FocusListener
{
	
	AnimEdit ef; //reference to the main animation class

	/**
	 * A standalone button bar in a fixed 300 by 70 frame.
	 */
	public PlayerFrame(AnimEdit _ef) {
		super("PlayerFrame");
		ef=_ef;
		setLayout( new FlowLayout());
		
		Button start= new Button("Start");
		start.setActionCommand("Start");
		start.addActionListener(this);
		this.add(start);

		Button step= new Button("Step");
		step.setActionCommand("Step"); 
		step.addActionListener(this);
		this.add(step);

		Button pause= new Button("Pau");
		pause.setActionCommand("Pause");
		pause.addActionListener(this);
		this.add(pause);

		Button cont= new Button("Cont");
		cont.setActionCommand("Cont");
		cont.addActionListener(this);
		this.add(cont);

		Button rew= new Button("Rew");
		rew.setActionCommand("Rew");
		rew.addActionListener(this);
		this.add(rew);


		Button ex= new Button("Ex");
		ex.setActionCommand("Exit");
		ex.addActionListener(this);
		this.add(ex);

		this.setSize(300,70);

	}


	/**
	 * The player view goes on top and the buttons below, in a two-row grid with 10 pixels between
	 * the rows; the title is built from the face and animation names.
	 */
	public PlayerFrame(AnimEdit _ef, FacePlayerBody FP) {
		super("PlayerFrame for face "+ _ef.profile.faceName+" animation"+_ef.anim.aniName  );
		ef=_ef;

		this.setLayout( new GridLayout(2,1,0,10) );

		Panel butPanel=new Panel();
		butPanel.setLayout( new FlowLayout());
		Button start= new Button("Start");
		start.setActionCommand("Start");
		start.addActionListener(this);
		butPanel.add(start);


		Button step= new Button("Step");
		step.setActionCommand("Step"); 
		step.addActionListener(this);
		butPanel.add(step);

		Button pause= new Button("Pau");
		pause.setActionCommand("Pause");
		pause.addActionListener(this);
		butPanel.add(pause);

		Button cont= new Button("Cont");
		cont.setActionCommand("Cont");
		cont.addActionListener(this);
		butPanel.add(cont);

		Button rew= new Button("Rew");
		rew.setActionCommand("Rew");
		rew.addActionListener(this);
		butPanel.add(rew);

		Button ex= new Button("Ex");
		ex.setActionCommand("Exit");
		ex.addActionListener(this);
		butPanel.add(ex);

		this.add(FP);
		this.add(butPanel);

	}

	public void actionPerformed(ActionEvent ae)
	 {
		String com = ae.getActionCommand();
		int time; 
		boolean buttonAction=false;
		String suggestion,movieName;
		suggestion="You have changed the animation since the last sleection movie was made. The current animation according to the last selection will be saved and played. ";
		String NoMovieMessage="No selection movie has been made - there is nothing to play. ";
		movieName=ef.movieDir+ef.movieSelectionFile;

		// Exit stops playback before the window is disposed and the player reference is cleared,
		// and it enables the menu item fmi again.
		if (com.equals("Exit")) {
			ef.FP.StopButtonAction();
			ef.fmi.enable();
			this.dispose();
			ef.FP=null;
			return;
		}
		// Pause returns before the selection check, moving the ruler cursor to the time at which
		// playback stopped.
		if (com.equals("Pause")) {
			time=ef.FP.PauseButtonAction();
			ef.rulerC.setCurs(time,false);
			return;	
		}
		
		// The suggestion is shown only when a selection exists; the movie is saved either way, and
		// buttonAction marks the flag for clearing at the end.
		if (ef.rulerC.selectionChanged) {
			if (ef.rulerC.selMovieStart>=0) ef.showError(suggestion);
			ef.anim.saveAnim(ef,movieName,4,0, 2,ef.rulerC.selMovieStart,ef.rulerC.selMovieEnd);
			buttonAction=true;
		}

		if (ef.rulerC.selMovieStart>=0){

			if (com.equals("Start")) {		
				ef.FP.StartButtonAction();
			} else if (com.equals("Cont")){
				ef.FP.ContinueButtonAction();	
			} else if (com.equals("Step")) {
				// Right after a save, selectionChanged is still true here, because it is only
				// cleared after this dispatch.
				time=ef.FP.SingleStepButtonAction(ef.rulerC.selectionChanged);
				ef.rulerC.setCurs(time,false);
			} else if ( com.equals("Rew")){
				// Rew uses a single step with true, the same argument Step passes after a changed
				// selection, and moves the cursor to the returned time.
				time=ef.FP.SingleStepButtonAction(true);
				System.out.println("time returned from FP.Rewind ==============" + time);
				ef.rulerC.setCurs(time,false);
			}
		} else {
				// Without a selection movie, any command other than Exit and Pause only shows this
				// message.
				ef.showError(NoMovieMessage);

		}

		if(buttonAction)ef.rulerC.selectionChanged=false;

	}

	
	public void mousePressed(MouseEvent e) {}
	
	public void mouseReleased(MouseEvent e) {}
	
	public void mouseExited(MouseEvent e) {}
	
	public void mouseEntered(MouseEvent e) {
		ef.FP.repaint();
		System.out.println("mouse entered to FacaPlayer buttons frame - FP.repaint() was called!!!!!");
	}
	
	public void mouseClicked(MouseEvent e) {}
	
	public void focusGained(FocusEvent e) {
		ef.FP.repaint();
		System.out.println("focus gained by FacaPlayer buttons frame - FP.repaint() was called!!!!!");
	}
	
	public void focusLost(FocusEvent e) {}

}
