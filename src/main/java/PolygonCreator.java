/*
 * Turns mouse events into polygon points for a parent component. The first press moves the parent
 * origin to the press spot and records a point there, drags append points relative to that origin,
 * and release closes the shape if asked and ends creation. CreateInit must be called first to set
 * Parent and Closed, and the once flag limits each instance to a single polygon.
 */
import java.awt.Frame;
import java.io.Serializable;
import java.util.Vector;

class PolygonCreator extends Frame implements Serializable {

    public void CreateInit(ComponentSuper Parent, boolean Closed) {
        this.Parent = Parent;
        this.Closed = Closed;
    }

    public void CreatePolygonPressed(int x, int y, Vector Points) {
        if (FaceEditor.UserLevel == 4)
            System.out.println("PolygonCreator Pressed");
        // The offsets from the current origin go to incrOrgX and incrOrgY. The point is stored
        // relative to Parent.Org as read after those calls, so it is (0,0) if the origin moved to
        // (x,y).
        if (once) {
            Parent.incrOrgX(x - Parent.Org.x);
            Parent.incrOrgY(y - Parent.Org.y);
            if (Parent.isOrgAnimated()) {
                Parent.setDefaultLimits();
            }

            Points.addElement(new FixedPoint(x - Parent.Org.x,
                                             y - Parent.Org.y));
        }
    }

    public void CreatePolygonDragged(int x, int y, Vector Points) {
        if (once)
            Points.addElement(new FixedPoint(x - Parent.Org.x,
                                             y - Parent.Org.y));
    }

    public void CreatePolygonEntered(int x, int y, Vector Points) {
    }

    public void CreatePolygonReleased(int x, int y, Vector Points) {
        if (FaceEditor.UserLevel == 4)
            System.out.println("PolygonCreator Released");
        // Closing appends the same first point object again, so Points must be non-empty; the
        // earlier press normally supplies that point.
        if (Closed) { //add return to origin to Points
            Points.addElement(Points.elementAt(0));
        }
        // From here on, presses and drags add no points.
        once = false;
    }

    public void CreatePolygonMoved(int x, int y, Vector Points) {
    }

    public void CreatePolygonClicked(int x, int y, Vector Points) {
    }

    public void CreatePolygonExited(int x, int y, Vector Points) {
    }

    int lastMouseDragX = -1;
    int lastMouseDragY = -1;

    private ComponentSuper Parent = null;
    private static final int UNDEFINED = 0;

    private boolean once = true;

    private boolean Closed = false;

    private int addf_state = UNDEFINED;
    private static final int ADDF_POINT = 1;
    private static final int ADDF_ADDING_BEFORE = 2;
    private static final int ADDF_ADDING_AFTER = 3;
    private static final int ADDF_STOP = 4;

}
