/*
 * Provides the face player's control buttons as a panel to embed in the main window ef, showing
 * Play, Step, Pau and Rew. Each command runs under a wait cursor on ef and keeps
 * ef.rulerC.selTimeCur and the ruler page in step with the player ef.FP. Play, Step and Rew first
 * save a changed selection as the selection movie and then act on it; Exit and Pause skip that
 * step.
 */
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
This class creates a panel with the face player control buttons
   
 */

class PlayerPanel extends Panel implements ActionListener, MouseListener, FocusListener
{
	
	AnimEdit ef; //reference to the main animation class

	public PlayerPanel(AnimEdit _ef) {
		this.setBackground(AnimEdit.Purple2);
		ef=_ef;
		this.setLayout( new FlowLayout());
		
		Button play= new Button("Play");
		play.setActionCommand("Play");
		play.addActionListener(this);
		this.add(play);

		Button step= new Button("Step");
		step.setActionCommand("Step"); 
		step.addActionListener(this);
		this.add(step);

		Button pause= new Button("Pau");
		pause.setActionCommand("Pause");
		pause.addActionListener(this);
		this.add(pause);

		// created but not added to the panel
		Button cont= new Button("Cont");
		cont.setActionCommand("Cont");
		cont.addActionListener(this);

		Button rew= new Button("Rew");
		rew.setActionCommand("Rew");
		rew.addActionListener(this);
		this.add(rew);


		// created but not added to the panel
		Button ex= new Button("Ex");
		ex.setActionCommand("Exit");
		ex.addActionListener(this);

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
	
		 ef.setCursor(Frame.WAIT_CURSOR);

		 // Exit stops playback, relabels the menu item so the player can be shown again, disposes
		 // the player and clears the reference.
		 if (com.equals("Exit")) {
			 ef.FP.StopButtonAction();
			 ef.fmi.setLabel("Show Face Player");
			 ef.FP.dispose();
			 ef.FP=null;
		 }else if (com.equals("Pause")) {
			 time=ef.FP.PauseButtonAction();
			 ef.rulerC.selTimeCur=time;
		 } else {
			 // The movie range is updated before saving, the save passes 3 when any focused AUs
			 // exist and 2 otherwise, and afterwards the ruler returns to the movie start.
			 if (ef.rulerC.selectionChanged) {
				 ef.setCursor(Frame.WAIT_CURSOR);
				 ef.FP.setCursor(Frame.WAIT_CURSOR);
				 ef.rulerC.updateMovieRange();
				 
				 if (ef.anim.getNofFocussedAUs(ef)>0) {
					 System.out.println("$$ anim.getNofFocussedAUs="+ef.anim.getNofFocussedAUs(ef));
					 ef.FP.setCursor(Frame.WAIT_CURSOR);
					 ef.FP.repaint();
					 ef.anim.saveAnim(ef,movieName,3,0, 2,ef.rulerC.selMovieStart,ef.rulerC.selMovieEnd);

				 } else {
					 ef.anim.saveAnim(ef,movieName,2,0, 2,ef.rulerC.selMovieStart,ef.rulerC.selMovieEnd);
				 }

				 buttonAction=true;
				 ef.rulerC.selTimeCur=ef.rulerC.selMovieStart;
				 ef.rulerC.setCursPage(ef.rulerC.selMovieStart,false);
				 ef.setCursor(Frame.DEFAULT_CURSOR);
				 ef.FP.setCursor(Frame.DEFAULT_CURSOR);	
			 }

			 if (ef.rulerC.selMovieStart>=0){

				 if (com.equals("Play")) {		
					 // Play resumes from selTimeCur only while more than TEST_FRAME_RATE remains
					 // before selMovieEnd and no save has just happened; otherwise it rewinds to
					 // selMovieStart first. With selMovieEnd 1000 and selTimeCur 900, it resumes
					 // only if TEST_FRAME_RATE is below 100.
					 if ((ef.rulerC.selMovieEnd>(ef.rulerC.selTimeCur+ef.TEST_FRAME_RATE)) && !ef.rulerC.selectionChanged) {
						 if (ef.trace>0) System.out.println("AfterPLAY pushed but no rewind: ef.rulerC.selTimeCur="+ef.rulerC.selTimeCur+"SelMovieEnd="+ef.rulerC.selMovieEnd);
					 } else {
						 if (ef.trace>0)System.out.println("AfterPLAY went too far, MovieStart="+ef.rulerC.selMovieStart);
						 ef.rulerC.selTimeCur=ef.rulerC.selMovieStart;
						 ef.rulerC.setCursPage(ef.rulerC.selMovieStart,false);
						 ef.FP.RewindButtonAction();
						 if (ef.trace>0)System.out.println("rewind has been performedafter PLAY to"+ef.rulerC.selTimeCur);

					 }
					 ef.FP.ContinueButtonAction();
					 ef.rulerC.setCursPage(ef.rulerC.selTimeCur,false);
					 if (ef.trace>0)System.out.println("Continue button action was called");
				 } else if (com.equals("Step")) {
					 // After a save, selectionChanged is still true here, since it is cleared only
					 // at the end of this branch.
					 time=ef.FP.SingleStepButtonAction(ef.rulerC.selectionChanged);
					 ef.rulerC.selTimeCur=time;
					 if (ef.trace>1)System.out.println("rulerC.selTimeCur after STEP="+ef.rulerC.selTimeCur+"selchanged="+ef.rulerC.selectionChanged);
					 ef.rulerC.setCursPage(time,false);
				 } else if ( com.equals("Rew")){
					 // Rew moves the ruler to the movie start before rewinding the player.
					 ef.rulerC.selTimeCur=ef.rulerC.selMovieStart;
					 ef.rulerC.setCursPage(ef.rulerC.selMovieStart,false);
					 ef.FP.RewindButtonAction();
					 if (ef.trace>0)System.out.println("Rewind has been performed rulerC.selTimeCur="+ef.rulerC.selTimeCur);
				 }
			 } else {
				 ef.showError(NoMovieMessage);

			 }

			 if(buttonAction)ef.rulerC.selectionChanged=false;
		 }
		 // The default cursor is restored on every path, including Exit and Pause.
		 ef.setCursor(Frame.DEFAULT_CURSOR);
	 }

	
	public void mousePressed(MouseEvent e) {}
	
	public void mouseReleased(MouseEvent e) {}
	
	public void mouseExited(MouseEvent e) {}
	
	public void mouseEntered(MouseEvent e) {
	ef.FP.repaint();

	}
	
	public void mouseClicked(MouseEvent e) {}
	
	public void focusGained(FocusEvent e) {
	ef.FP.repaint();
	}
	
	public void focusLost(FocusEvent e) {}

}
