/*
 * Tests the face editor by running its menu commands on the demo face and checking the canvas
 * state, the saved face and profile files, and the pixels drawn. menu stores the labels a dialog
 * should be answered with before it dispatches the command. A daemon thread then works those
 * controls in every visible modal dialog and disposes it. drag, select and saved let a test act
 * with the mouse on the draw area and read back Faces/<name>.dat.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The face editor's jobs, run through its menu commands from the working folder on the shipped demo
 * face. A daemon thread answers each modal dialog by working the controls labelled in answer.
 */
public class FaceEditorTest {
    /**
     * Labels are worked in order, so a choice comes before the OK that confirms it.
     */
    static volatile String[] answer = {};
    FaceEditor fe;

    static {
        Thread t = new Thread(() -> {
            for (;;) {
                try { Thread.sleep(300); } catch (InterruptedException e) { return; }
                for (Window w : Window.getWindows())
                    if (w instanceof Dialog && ((Dialog) w).isModal() && w.isVisible())
                        try { for (String label : answer) press(w, label); } finally { w.dispose(); }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Works every control in c labelled label: toggles a checkbox, presses a button or an image button. */
    static void press(Container c, String label) {
        for (Component k : c.getComponents()) {
            if (k instanceof Checkbox && ((Checkbox) k).getLabel().equals(label)) {
                Checkbox b = (Checkbox) k;
                // setState alone does not notify listeners, so an ItemEvent with the new state is
                // dispatched by hand.
                b.setState(!b.getState());
                b.dispatchEvent(new ItemEvent(b, ItemEvent.ITEM_STATE_CHANGED, b, b.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
            } else if (k instanceof Button && ((Button) k).getLabel().equals(label))
                k.dispatchEvent(new ActionEvent(k, ActionEvent.ACTION_PERFORMED, label));
            else if (k instanceof ImageButton && ((ImageButton) k).HlpFile.endsWith("/" + label + ".hlp"))
                k.dispatchEvent(new MouseEvent(k, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            else if (k instanceof Container) press((Container) k, label);
        }
    }

    static <T> T showing(Class<T> c) {
        for (Window w : Window.getWindows()) if (c.isInstance(w) && w.isShowing()) return c.cast(w);
        // fail throws, so the null return is never reached.
        fail(c.getName() + " is not showing");
        return null;
    }

    @Before
    public void open() throws Exception {
        fe = new FaceEditor(new String[] {"-f", "demo"});
        fe.show();
        // The wait gives the window time to show before a test paints or clicks.
        Thread.sleep(500);
    }

    @After
    public void close() {
        // Every window is disposed, including dialogs left by the test, so the next test starts
        // with only its own editor.
        for (Window w : Window.getWindows()) w.dispose();
    }

    private void menu(String command, String... answers) {
        // The answer must be in place before dispatch, because the modal dialog opens inside
        // actionPerformed.
        answer = answers;
        fe.actionPerformed(new ActionEvent(fe, ActionEvent.ACTION_PERFORMED, command));
    }

    /**
     * One press, one drag step and one release, so the editor sees a single move from the start
     * point to the end point.
     */
    private void drag(int x0, int y0, int x1, int y1) {
        fe.DrawArea.mousePressed(new MouseEvent(fe.DrawArea, MouseEvent.MOUSE_PRESSED, 0, 0, x0, y0, 1, false));
        fe.DrawArea.mouseDragged(new MouseEvent(fe.DrawArea, MouseEvent.MOUSE_DRAGGED, 0, 0, x1, y1, 1, false));
        fe.DrawArea.mouseReleased(new MouseEvent(fe.DrawArea, MouseEvent.MOUSE_RELEASED, 0, 0, x1, y1, 1, false));
    }

    /** Selects the demo's filled poly by a click on its right corner. */
    private ComponentSuper select() {
        menu("Select");
        // The click at (230,150) lands on the filled poly's right corner.
        fe.DrawArea.mouseClicked(new MouseEvent(fe.DrawArea, MouseEvent.MOUSE_CLICKED, 0, 0, 230, 150, 1, false));
        assertNotNull(fe.DrawArea.CompObjs.GetSelectedComp());
        return fe.DrawArea.CompObjs.GetSelectedComp();
    }

    private List<String> saved(String name) throws Exception {
        // Besides the face, saving writes Profiles/<name>.aprof, which other tests read.
        assertTrue(fe.saveFace(name));
        return Files.readAllLines(Paths.get("Faces/" + name + ".dat"));
    }

    @Test
    public void openedFaceSavesBackUnchanged() throws Exception {
        assertEquals(2, fe.DrawArea.CompObjs.GetCompNr());
        // Trailing empty lines that the save appends are removed before the comparison.
        List<String> saved = saved("roundtrip");
        while (saved.get(saved.size() - 1).isEmpty()) saved.remove(saved.size() - 1);
        assertEquals(Files.readAllLines(Paths.get("Faces/demo.dat")), saved);
        assertEquals(Files.readAllLines(Paths.get("Profiles/demo.aprof")).subList(1, 6),
                     Files.readAllLines(Paths.get("Profiles/roundtrip.aprof")).subList(1, 6));
    }

    @Test
    public void brokenFaceLeavesTheOpenFace() throws Exception {
        List<String> demo = Files.readAllLines(Paths.get("Faces/demo.dat"));
        // The cut ends six characters after the start of "|c-|", which is two past the tag and
        // inside a control point.
        String cut = demo.get(2).substring(0, demo.get(2).indexOf("|c-|") + 6); // ends inside a control point
        Files.write(Paths.get("Faces/broken.dat"), (demo.get(0) + "\n" + demo.get(1) + "\n" + cut + "\n").getBytes());
        // A failed open keeps the face that was already open, with its two components and its
        // name.
        assertFalse(fe.openFace("broken"));
        assertEquals(2, fe.DrawArea.CompObjs.GetCompNr());
        assertEquals("demo", fe.FaceName);
    }

    @Test
    public void addedComponentIsSavedWithItsIds() throws Exception {
        menu("Add", "Discard");
        assertEquals("a discarded choice adds nothing", 2, fe.DrawArea.CompObjs.GetCompNr());
        menu("Add", "AnimatedClosedFilledPoly", "OK");
        // Once a type is confirmed the canvas waits for the drag that places the new component.
        assertEquals(FaceCanvas.CREATING, fe.DrawArea.GetState());
        drag(150, 150, 300, 250);
        // The new component is written as the fourth line, after the header and the two demo
        // components.
        assertTrue(saved("added").get(3).startsWith("AnimatedClosedFilledPoly|"));
        String profile = String.join("\n", Files.readAllLines(Paths.get("Profiles/added.aprof")));
        assertTrue(profile.startsWith("added\n6\n"));
        assertTrue(profile.contains("AnimatedClosedFilledPoly1:Ctrl1_x"));
        assertTrue(profile.contains("AnimatedClosedFilledPoly1:Ctrl1_y"));
    }

    @Test
    public void editButtonStartsItsEdit() {
        select();
        menu("Edit");
        press(showing(EditMenu.class), "DragFixedPoints");
        assertEquals(FaceCanvas.EDITING, fe.DrawArea.GetState());
        // DragFixedPoints puts the canvas into edit state 9.
        assertEquals(9, fe.DrawArea.GetEditState());
        assertTrue(fe.Message.getText().startsWith("Press on point and  drag."));
    }

    @Test
    public void moveDragsOnlyTheSelectedComponent() throws Exception {
        select();
        menu("Move");
        // The drag moves the mouse 20 px right and 10 px down from the selected corner.
        drag(230, 150, 250, 160);
        List<String> face = saved("moved");
        assertTrue(face.get(1), face.get(1).startsWith("FixedClosedFilledPoly|1|-1|Visibility|0|0|0|0|10|170|160|"));
        // The unselected component's line must be the same as in demo.dat.
        assertEquals(Files.readAllLines(Paths.get("Faces/demo.dat")).get(2), face.get(2));
    }

    @Test
    public void deleteRemovesTheSelectedComponent() {
        ComponentSuper selected = select();
        menu("Delete");
        assertEquals(1, fe.DrawArea.CompObjs.GetCompNr());
        assertNotSame(selected, fe.DrawArea.CompObjs.CompObjsVect.elementAt(0));
        assertNull(fe.DrawArea.CompObjs.GetSelectedComp());
    }

    @Test
    public void dragFaceMovesEveryComponent() throws Exception {
        menu("Drag face");
        // The same 20 px by 10 px drag is applied to the whole face, so both component lines gain
        // the position the single move gave the filled poly.
        drag(400, 300, 420, 310);
        List<String> face = saved("dragged");
        assertTrue(face.get(1), face.get(1).contains("|10|170|160|"));
        assertTrue(face.get(2), face.get(2).contains("|10|170|160|"));
    }

    @Test
    public void scaleFaceScalesEveryComponent() throws Exception {
        menu("Scale face");
        // A drag 125 px to the right scales the face by 1.5 across.
        drag(400, 300, 525, 300);
        List<String> face = saved("scaled"); // by 1.5 across, points relative to the origin
        assertTrue(face.get(1), face.get(1).endsWith("|f-|0|0|f-|60|-20|f-|120|0|f-|0|0"));
        assertTrue(face.get(2), face.get(2).contains("|c-|120|0|120|-15|120|15|97|0|142|0|"));
    }

    @Test
    public void testAnimationMovesControlPointAndRestoresIt() {
        String cp = "AnimatedOpenPoly1:Ctrl1";
        double y0 = fe.DrawArea.CompObjs.getCoordOfCP(cp, false);
        menu("Test animation on");
        assertEquals(FaceCanvas.TESTING, fe.DrawArea.GetState());
        // Dragging the control point 10 px up during the test animation must move its y by more
        // than 0.5.
        drag(230, 150, 230, 140);
        assertNotEquals(y0, fe.DrawArea.CompObjs.getCoordOfCP(cp, false), 0.5);
        menu("Test animation off");
        // Turning the test animation off puts the point back and leaves the canvas in UNDEFINED.
        assertEquals(y0, fe.DrawArea.CompObjs.getCoordOfCP(cp, false), 0.001);
        assertEquals(FaceCanvas.UNDEFINED, fe.DrawArea.GetState());
    }

    private int countPixels(Color c) {
        // paint draws into BufferIm, which is read as a BufferedImage. Only exact colour matches
        // are counted.
        fe.DrawArea.paint(fe.DrawArea.getGraphics());
        BufferedImage im = (BufferedImage) fe.DrawArea.BufferIm;
        int n = 0;
        for (int x = 0; x < im.getWidth(); x++)
            for (int y = 0; y < im.getHeight(); y++)
                if (im.getRGB(x, y) == c.getRGB()) n++;
        return n;
    }

    @Test
    public void gridIsDrawnAsChosen() {
        // Before the change the demo has no pure red pixels, so any that appear after it come from
        // the grid.
        assertEquals(0, countPixels(Color.red));
        menu("Grid", "50*50", "red", "OK");
        assertTrue(countPixels(Color.red) > 0);
    }

    @Test
    public void hairlineIsDrawnAsChosen() {
        assertEquals(0, countPixels(Color.green));
        menu("Hairline", "Show/Hide Hairline", "green", "OK");
        assertTrue(countPixels(Color.green) > 0);
    }

    @Test
    public void selectionIsAppliedToTheCanvas() {
        menu("Selection");
        SelectionSpecifier spec = showing(SelectionSpecifier.class);
        // Each press toggles a checkbox; Apply copies the settings to the canvas.
        press(spec, "Select or test  background components");
        press(spec, "3");
        press(spec, "Apply");
        assertFalse(fe.DrawArea.From_B);
        assertTrue(fe.DrawArea.From_F_Layers[3]);
        assertFalse(fe.DrawArea.From_F_Layers[1]);
        // Toggling layer 3 after Apply must not reach the canvas, because the canvas holds its own
        // copy.
        press(spec, "3");
        assertTrue("the canvas keeps its own copy", fe.DrawArea.From_F_Layers[3]);
    }

    @Test
    public void helpMenusOpenTheirTopicLists() {
        menu("Face editor");
        java.awt.List topics = showing(FaceHelp.class).HelpTopics;
        assertEquals(9, topics.getItemCount());
        assertEquals("Introduction", topics.getItem(0));
        menu("Components");
        topics = showing(Help.class).HelpTopics;
        assertEquals(22, topics.getItemCount());
        assertEquals("FixedOpenPoly", topics.getItem(0));
    }
}
