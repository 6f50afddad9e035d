/*
 * Shows help text in a separate frame holding a single plain 14-point Helvetica text area, which
 * append extends.
 */
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;

class HelpText extends Frame 
{
  private TextArea TA=null;
  HelpText (String s)
  {
    super("Help");
    TA = new TextArea(s);
    if (TA==null && FaceEditor.UserLevel == 4) 
      System.out.println("ImageButton HelpText: No TextArea created");
    TA.setFont(new Font("Helvetica", 0, 14));
    add(TA);
  }

  HelpText (String s, int ny, int nx)
  {
    super("Help");
    // ny rows by nx columns, with a vertical scrollbar only.
    TA = new TextArea(s, ny, nx, TextArea.SCROLLBARS_VERTICAL_ONLY);
    if (TA==null && FaceEditor.UserLevel == 4) 
      System.out.println("ImageButton HelpText: No TextArea created");
    TA.setFont(new Font("Helvetica", 0, 14));
    add(TA);
  }

  public void append (String s)
  {
    // A UserLevel of 4 turns on console tracing here, as it does in the constructors.
    if (FaceEditor.UserLevel == 4) 
      System.out.println("ImageButton HTappend "+s);
    if (TA != null) TA.append(s);
  }
}
