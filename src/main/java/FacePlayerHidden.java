/*
 * Frame that owns a FacePlayerBody created with itself as the callback. The constructor hands the
 * command-line arguments to the body and exits with status 1 if init fails; otherwise it adds the
 * start/stop buttons and repaints. Painting this frame also repaints the body.
 */
import java.awt.Frame;
import java.awt.Graphics;

class FacePlayerHidden extends Frame implements FrameCallback  {

    /**
     * Initialised before the constructor body runs, so ESR already exists when init is called.
     */
    FacePlayerBody ESR = new FacePlayerBody(this);

    public void SetIntegrated() {
  ESR.SetIntegrated();
    }
    public void stepCurs()
    {
        if (FaceEditor.UserLevel == 4) System.out.println("FacePlayer stepCurs");
    }
    public FacePlayerHidden(String[] argv)
    {
  if (!ESR.init(argv)) {
      if (FaceEditor.UserLevel == 4) System.out.println("FacePlayer ESR.init failed");
      ESR.dispose();
      System.exit(1);
  }
  ESR.addStartStopButtons();
  ESR.repaint();
    }

    public void evtAddMouseMotionListeners(){}
    public void evtRemoveMouseMotionListeners(){}

    public void paint(Graphics g)
    {
    ESR.repaint();
    super.paint(g);
    }
}
