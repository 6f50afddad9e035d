/*
 * Starts EmotionDisc in its select, play, muscle-model and bare modes on the shipped disc, clicks
 * the disc canvas, and reads the AU values its face player holds. A daemon thread records the
 * label of each dialog that appears and disposes it, and the After check fails a test if any
 * dialog appeared. start waits for the player's timer and then returns the newest EmotionDisc
 * frame, so each test works on the window it just opened.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** EmotionDisc modes on run/Discs/DefaultDisc.dsc (profile and face demo). Windows stay open: closing one exits. */
public class EmotionDiscTest {
    /**
     * Synchronized because the dialog thread adds to it while the test thread reads and clears it.
     */
    static final java.util.List<String> dialogs = Collections.synchronizedList(new ArrayList<String>());
    // (200,106) is 99 px straight up from the centre: level 2.2, half way between segments 0 and 5
    static final double[] AT_200_106 = {155.5, 144.5, 85.5, 11.0};

    @BeforeClass public static void closeDialogs() {
        Thread t = new Thread(() -> {
            for (;;) {
                for (Window w : Window.getWindows())
                    if (w instanceof Dialog && w.isVisible()) { dialogs.add(((Label) ((Dialog) w).getComponent(0)).getText()); w.dispose(); }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * The list is cleared before the assertion, so one test's dialogs cannot also fail the next
     * test.
     */
    @After public void noDialog() { String s = dialogs.toString(); dialogs.clear(); assertEquals("[]", s); }

    static EmotionDisc start(String... args) throws InterruptedException {
        EmotionDisc.main(args);
        Thread.sleep(500); // the player's Timer thread restarts its tick count on start: a snapshot before that is lost
        Frame[] f = Frame.getFrames();
        // Frames are searched from the newest back. If no EmotionDisc is found the index runs
        // below zero and the search throws.
        for (int i = f.length - 1; ; i--) if (f[i] instanceof EmotionDisc) return (EmotionDisc) f[i];
    }

    static DiscCanvas click(EmotionDisc ed, int x, int y) {
        DiscCanvas d = (DiscCanvas) ed.getComponent(0);
        d.mouseClicked(new MouseEvent(d, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
        return d;
    }

    static void assertFace(DiscCanvas d, double... v) throws Exception {
        Field f = DiscCanvas.class.getDeclaredField("FP");
        f.setAccessible(true);
        // FP is private to DiscCanvas and is read through reflection.
        Hashtable vals = ((AnimationPars) ((FacePlayerBody) f.get(d)).AnimCurves).AUValues;
        // AU values are keyed from 1, so v[0] is checked against AU 1.
        for (int i = 0; i < v.length; i++) assertEquals(v[i], (Double) vals.get(i + 1), 1e-9);
    }

    @Test public void selectRecordsThePhotoThatPlayReplays() throws Exception {
        EmotionDisc sel = start("-s", "DefaultDisc", "testIO");
        DiscCanvas d = click(sel, 200, 106);
        assertFace(d, AT_200_106);
        sel.actionPerformed(new ActionEvent(sel.next_selection, ActionEvent.ACTION_PERFORMED, ""));
        // next_selection puts the face back to its rest values.
        assertFace(d, 150, 150, 80, 0);
        // Selection mode writes one line to Data/testIO: 1, then the click's x and y.
        assertEquals(Arrays.asList("1 200 106"), Files.readAllLines(Paths.get("Data/testIO")));
        EmotionDisc play = start("-p", "DefaultDisc", "testIO");
        // Play mode reads that file back, and next_replay sets the face to the recorded click.
        play.actionPerformed(new ActionEvent(play.next_replay, ActionEvent.ACTION_PERFORMED, ""));
        assertFace((DiscCanvas) play.getComponent(0), AT_200_106);
    }

    @Test public void muscleModelPrintsHeaderAndValues() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Standard output is captured and restored in finally, even if starting or clicking
        // throws.
        System.setOut(new PrintStream(buf, true));
        try {
            EmotionDisc ed = start("-m", "DefaultDisc");
            click(ed, 200, 106);
            click(ed, 110, 205); // level with the centre (200,205), 90 px left: level 2 of segment 1
            click(ed, 290, 205); // and 90 px right: level 2 of segment 4
        } finally { System.setOut(out); }
        String[] s = buf.toString().split("\n");
        assertEquals("AnimationiFromStdout", s[1]);
        double[][] want = {AT_200_106, {140, 140, 90, 0}, {160, 160, 70, 0}};
        for (int k = 0; k < 3; k++) {
            // The last six output lines are three pairs, one per click: a line "1000000" followed
            // by that click's four values.
            assertEquals("1000000", s[s.length - 6 + 2 * k]);
            String[] v = s[s.length - 5 + 2 * k].trim().split(" ");
            for (int i = 0; i < 4; i++) assertEquals(want[k][i], Double.parseDouble(v[i]), 1e-9);
        }
    }

    @Test public void bareDiscAcceptsProfileSavedByProfile() throws Exception {
        Profile p = new Profile();
        assertTrue(p.readProfPars("./Profiles/demo.aprof"));
        p.profileName = "saved";
        try (PrintStream ps = new PrintStream("Profiles/saved.aprof")) { p.saveProf(null, ps); }
        java.util.List<String> dsc = Files.readAllLines(Paths.get("Discs/DefaultDisc.dsc"));
        // The disc copy names the profile just saved in place of "demo", so the disc works from a
        // profile written by saveProf.
        dsc.set(dsc.indexOf("demo"), "saved");
        Files.write(Paths.get("Discs/saved.dsc"), dsc);
        assertFace(click(start("-b", "saved"), 200, 106), AT_200_106);
    }
}
