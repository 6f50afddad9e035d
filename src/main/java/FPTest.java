/**
 * Runs a FacePlayerBody with the arguments -f Chaplin -s Toon3 and then adds its start and stop
 * buttons.
 */
public class FPTest
{
    public static void main (String[] args)
    {
  String[] initArgs = new String[4];
  initArgs[0] = "-f";
  initArgs[1]= "Chaplin";
  initArgs[2]= "-s";
  initArgs[3]= "Toon3";
  FacePlayerBody fb = new FacePlayerBody();
  fb.init(initArgs);
  fb.addStartStopButtons();
    }
}
