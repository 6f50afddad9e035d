/*
 * Sets up a copy of the demo face and profile named itest, starts AnimEdit on it and records the
 * first four units' curves. It then adds an AnimatedOpenPoly component in the face editor and
 * saves, checking that the profile grows from 4 to 6 units, old curves survive and the player is
 * replaced.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;

/** AnimEdit -i -f face: a save in its face editor reaches AnimEdit's profile and player. */
public class IntegratedTest {

    @Test
    public void faceEditorSaveReachesAnimEdit() throws Exception {
        Files.copy(Paths.get("Faces/demo.dat"), Paths.get("Faces/itest.dat"));
        List<String> profile = Files.readAllLines(Paths.get("Profiles/demo.aprof"));
        // Only the profile's first line is changed to the new name.
        profile.set(0, "itest");
        Files.write(Paths.get("Profiles/itest.aprof"), profile);

        AnimEdit ae = new AnimEdit(new String[] {"-i", "-f", "itest"});
        Thread.sleep(1000);
        assertEquals(4, ae.profile.nofPAUs);
        FacePlayerBody player = ae.FP;
        assertNotNull(player);
        // Gives unit 0 a control point so the curve comparison below has a changed curve to check.
        ae.anim.actun[0].makeCP(500, 160);
        String[] before = new String[4];
        for (int j = 0; j < 4; j++) before[j] = ae.anim.actun[j].CPstoString(2);

        ae.FE.getComponentType(new ComponentTypeSelected(3, "AnimatedOpenPoly", false, false));
        assertTrue(ae.FE.saveFace("itest"));

        assertTrue(Files.exists(Paths.get("Faces/" + ae.currTmpFile + ".dat")));
        assertEquals(6, ae.profile.nofPAUs);
        // Units 5 and 6 are the two units that take the count from 4 to 6.
        assertTrue("the new control's units", ae.profile.auIndex(5) >= 0 && ae.profile.auIndex(6) >= 0);
        assertEquals(6, ae.anim.actun.length);
        for (int j = 0; j < 4; j++) assertEquals("unit " + (j + 1) + " keeps its curve", before[j], ae.anim.actun[j].CPstoString(2));
        assertNotNull(ae.FP);
        // Compares against the player captured before the save.
        assertNotSame("the player is restarted on the new face", player, ae.FP);
    }
}
