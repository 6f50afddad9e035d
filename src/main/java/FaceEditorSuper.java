/*
 * Frame base type with an empty hook method and a public message area.
 */
import java.awt.Frame;
import java.awt.TextArea;

public class FaceEditorSuper extends CommonStaticVars {
    public void empty () {}
    public TextArea Message = null;
}
