import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The face editor's jobs, run from the working folder on the shipped demo face. */
public class FaceEditorTest {
    FaceEditor fe;

    @Before
    public void open() throws Exception {
        fe = new FaceEditor(new String[] {"-f", "demo"});
        fe.show();
        Thread.sleep(500);
    }

    @After
    public void close() {
        fe.dispose();
    }

    private void menu(String command) {
        fe.actionPerformed(new ActionEvent(fe, ActionEvent.ACTION_PERFORMED, command));
    }

    private void mouse(int id, int x, int y) {
        MouseEvent e = new MouseEvent(fe.DrawArea, id, 0, 0, x, y, 1, false);
        if (id == MouseEvent.MOUSE_PRESSED) fe.DrawArea.mousePressed(e);
        else if (id == MouseEvent.MOUSE_DRAGGED) fe.DrawArea.mouseDragged(e);
        else fe.DrawArea.mouseReleased(e);
    }

    @Test
    public void openedFaceSavesBackUnchanged() throws Exception {
        assertEquals(2, fe.DrawArea.CompObjs.GetCompNr());
        assertTrue(fe.saveFace("roundtrip"));
        List<String> saved = Files.readAllLines(Paths.get("Faces/roundtrip.dat"));
        while (saved.get(saved.size() - 1).isEmpty()) saved.remove(saved.size() - 1);
        assertEquals(Files.readAllLines(Paths.get("Faces/demo.dat")), saved);
        assertEquals(Files.readAllLines(Paths.get("Profiles/demo.aprof")).subList(1, 6),
                     Files.readAllLines(Paths.get("Profiles/roundtrip.aprof")).subList(1, 6));
    }

    @Test
    public void addedComponentIsSavedWithItsIds() throws Exception {
        fe.getComponentType(new ComponentTypeSelected(0, null, false, false));
        assertEquals("a cancelled choice adds nothing", 2, fe.DrawArea.CompObjs.GetCompNr());
        fe.getComponentType(new ComponentTypeSelected(5, "AnimatedClosedFilledPoly", false, false));
        assertEquals(FaceCanvas.CREATING, fe.DrawArea.GetState());
        mouse(MouseEvent.MOUSE_PRESSED, 150, 150);
        mouse(MouseEvent.MOUSE_DRAGGED, 300, 250);
        mouse(MouseEvent.MOUSE_RELEASED, 300, 250);
        assertTrue(fe.saveFace("added"));
        List<String> face = Files.readAllLines(Paths.get("Faces/added.dat"));
        assertTrue(face.get(3).startsWith("AnimatedClosedFilledPoly|"));
        String profile = String.join("\n", Files.readAllLines(Paths.get("Profiles/added.aprof")));
        assertTrue(profile.startsWith("added\n6\n"));
        assertTrue(profile.contains("AnimatedClosedFilledPoly1:Ctrl1_x"));
        assertTrue(profile.contains("AnimatedClosedFilledPoly1:Ctrl1_y"));
    }

    @Test
    public void testAnimationMovesControlPointAndRestoresIt() {
        String cp = "AnimatedOpenPoly1:Ctrl1";
        double y0 = fe.DrawArea.CompObjs.getCoordOfCP(cp, false);
        menu("Test animation on");
        assertEquals(FaceCanvas.TESTING, fe.DrawArea.GetState());
        mouse(MouseEvent.MOUSE_PRESSED, 230, 150);
        mouse(MouseEvent.MOUSE_DRAGGED, 230, 145);
        mouse(MouseEvent.MOUSE_DRAGGED, 230, 140);
        mouse(MouseEvent.MOUSE_RELEASED, 230, 140);
        assertNotEquals(y0, fe.DrawArea.CompObjs.getCoordOfCP(cp, false), 0.5);
        menu("Test animation off");
        assertEquals(y0, fe.DrawArea.CompObjs.getCoordOfCP(cp, false), 0.001);
        assertEquals(FaceCanvas.UNDEFINED, fe.DrawArea.GetState());
    }

    private int countPixels(Color c) {
        fe.DrawArea.paint(fe.DrawArea.getGraphics());
        BufferedImage im = (BufferedImage) fe.DrawArea.BufferIm;
        int n = 0;
        for (int x = 0; x < im.getWidth(); x++)
            for (int y = 0; y < im.getHeight(); y++)
                if (im.getRGB(x, y) == c.getRGB()) n++;
        return n;
    }

    @Test
    public void gridHairlineAndSelectionChoicesReachTheCanvas() {
        assertEquals(0, countPixels(Color.red));
        fe.getGridType(new GridTypeSelected(50, false, Color.red));
        assertTrue(countPixels(Color.red) > 0);
        fe.getHairlineType(new HairlineTypeSelected(true, Color.magenta));
        assertTrue(countPixels(Color.magenta) > 0);
        SelectionTypeChosen sc = new SelectionTypeChosen();
        sc.From_B = false;
        sc.From_F_Layers[3] = true;
        fe.getSelectionType(sc);
        assertFalse(fe.DrawArea.From_B);
        assertTrue(fe.DrawArea.From_F_Layers[3]);
        sc.From_F_Layers[3] = false;
        assertTrue("the canvas keeps its own copy", fe.DrawArea.From_F_Layers[3]);
    }

    @Test
    public void editButtonStartsItsEdit() {
        menu("Select");
        fe.DrawArea.mouseClicked(new MouseEvent(fe.DrawArea, MouseEvent.MOUSE_CLICKED, 0, 0, 230, 150, 1, false));
        ComponentSuper selected = fe.DrawArea.CompObjs.GetSelectedComp();
        assertNotNull(selected);
        menu("Edit");
        EditMenu em = null;
        for (java.awt.Window w : java.awt.Window.getWindows()) if (w instanceof EditMenu && w.isShowing()) em = (EditMenu) w;
        assertNotNull(em);
        java.awt.Button drag = null;
        for (java.awt.Component c : ((java.awt.Container) em.getComponent(0)).getComponents())
            if (c instanceof java.awt.Button && ((java.awt.Button) c).getLabel().equals("DragFixedPoints")) drag = (java.awt.Button) c;
        em.actionPerformed(new ActionEvent(drag, ActionEvent.ACTION_PERFORMED, ""));
        assertEquals(FaceCanvas.EDITING, fe.DrawArea.GetState());
        assertEquals(9, fe.DrawArea.GetEditState());
        assertTrue(fe.Message.getText().startsWith("Press on point and  drag."));
        em.dispose();
    }
}
