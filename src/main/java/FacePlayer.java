/*
 * Entry point: main builds the hidden player frame, kept static for SetIntegrated.
 */
import java.awt.Frame;

public class FacePlayer extends Frame
{

  static FacePlayerHidden FH;

  public void SetIntegrated(){
      FH.SetIntegrated();
  }
  public static void main(String[] argv)
  {
    FH = new FacePlayerHidden(argv);
  }
}
