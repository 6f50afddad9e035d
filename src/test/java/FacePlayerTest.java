/*
 * Runs the face player headless on the demo face, movie and sound script, presses its buttons, and
 * checks the dumped image frames, the script time and what the audio players print. play builds a
 * FacePlayerHidden and returns its body after the timer has started, so later button presses take
 * effect. A daemon thread disposes each dialog, keeping the text of each ErrDialog, and the After
 * check fails a test if any ErrDialog appeared. fpTestPlaysChaplin does the same for the player
 * that FPTest.main opens.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** FacePlayer on run/Faces/demo.dat + Movies/demo.amov (+ Sounds/demo.smov), and FPTest. Players are paused, not closed: closing one exits. */
public class FacePlayerTest {
    /**
     * Synchronized because the dialog thread adds to it while the test thread reads and clears it.
     */
    static final java.util.List<String> errors = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass public static void closeDialogs() {
        Thread t = new Thread(() -> {
            for (;;) {
                for (Window w : Window.getWindows())
                    if (w instanceof Dialog && w.isVisible()) {
                        if (w instanceof ErrDialog) errors.add(((Label) ((Dialog) w).getComponent(0)).getText());
                        w.dispose(); // ErrDialog is modal; MessageDialog says the script ended
                    }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * The list is cleared before the assertion, so one test's errors cannot also fail the next
     * test.
     */
    @After public void noError() { String s = errors.toString(); errors.clear(); assertEquals("[]", s); }

    static FacePlayerBody play(String... args) throws InterruptedException {
        FacePlayerBody fb = new FacePlayerHidden(args).ESR;
        Thread.sleep(300); // the Timer thread restarts its tick count on start: a step before that is lost
        return fb;
    }

    static void press(FacePlayerBody fb, Button b) { fb.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "")); }

    static File dump(String name, int n, String ext) throws InterruptedException {
        // Frames are numbered with four digits, as in AnimDump/testgif_0002.gif.
        File f = new File(String.format("AnimDump/%s_%04d.%s", name, n, ext));
        // Waits up to 300 × 100 ms = 30 s. The file is returned even if it never appears, so the
        // caller's exists or read is what fails.
        for (int i = 0; i < 300 && !f.exists(); i++) Thread.sleep(100);
        return f;
    }

    @Test public void gifDumpsShowTheControlsMove() throws Exception {
        FacePlayerBody fb = play("-f", "demo", "-s", "demo", "-dg", "testgif");
        press(fb, fb.Start);
        assertTrue(dump("testgif", 10, "gif").exists());
        fb.TimerPause();
        // Frames 2 and 8 are compared; every pixel that differs must lie inside the rectangle the
        // animated poly can reach.
        BufferedImage a = ImageIO.read(dump("testgif", 2, "gif")), b = ImageIO.read(dump("testgif", 8, "gif"));
        int moved = 0;
        for (int x = 0; x < 800; x++)
            for (int y = 0; y < 620; y++)
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    moved++;
                    assertTrue(x + "," + y, x >= 130 && x <= 270 && y >= 125 && y <= 180); // the AnimatedOpenPoly's reach
                }
        assertTrue(moved > 20);
    }

    @Test public void jpegDumpsAreReadable() throws Exception {
        FacePlayerBody fb = play("-f", "demo", "-s", "demo", "-dj", "testjpg");
        press(fb, fb.SingleStep);
        // The dumped frame is 800 px wide, and the pixel at (400,400) is the face's yellow.
        BufferedImage im = ImageIO.read(dump("testjpg", 2, "jpeg"));
        assertEquals(800, im.getWidth());
        Color c = new Color(im.getRGB(400, 400));
        assertTrue(c.toString(), c.getRed() > 230 && c.getGreen() > 230 && c.getBlue() < 40); // the face's yellow
    }

    @Test public void singleStepAdvancesOneFrame() throws Exception {
        FacePlayerBody fb = play("-f", "demo", "-s", "demo");
        assertEquals(0, fb.AnimCurves.getScriptTime());
        press(fb, fb.SingleStep);
        // Each SingleStep moves the script on by 100 ms.
        assertEquals(100, fb.AnimCurves.getScriptTime());
        press(fb, fb.SingleStep);
        assertEquals(200, fb.AnimCurves.getScriptTime());
        assertEquals(0, fb.F_cnt); // steps are shown, not counted
    }

    @Test public void threadsPlayTheSameFrames() throws Exception {
        // The second player adds -t. After the same four steps, dumped frames 1 to 5 of both
        // players must be byte for byte the same.
        FacePlayerBody one = play("-f", "demo", "-s", "demo", "-dg", "testone"), thr = play("-f", "demo", "-s", "demo", "-t", "-dg", "testthr");
        for (int i = 0; i < 4; i++) { press(one, one.SingleStep); press(thr, thr.SingleStep); }
        for (int i = 1; i <= 5; i++)
            assertArrayEquals("frame " + i, Files.readAllBytes(dump("testone", i, "gif").toPath()), Files.readAllBytes(dump("testthr", i, "gif").toPath()));
    }

    @Test public void audioScriptStartsAndStopsThePlayersOnEachStart() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream[] buf = {new ByteArrayOutputStream(), new ByteArrayOutputStream()};
        // The user level is saved and restored in finally, together with System.out, because -l 4
        // changes it for the whole run.
        int level = CommonStaticVars.UserLevel;
        try {
            FacePlayerBody fb = play("-f", "demo", "-s", "demo", "-a", "demo", "-l", "4"); // level 4 makes MinimalPlayer report
            for (ByteArrayOutputStream b : buf) { // Start, then Start again after the end
                System.setOut(new PrintStream(b, true));
                press(fb, fb.Start);
                // Polls until the script has no frames left, for up to 30 s, and then waits 500 ms
                // more for the last stops.
                for (int i = 0; i < 300 && fb.AnimCurves.moreFramesPresent(); i++) Thread.sleep(100);
                Thread.sleep(500);
            }
        } finally { System.setOut(out); CommonStaticVars.UserLevel = level; }
        for (ByteArrayOutputStream b : buf) {
            String s = b.toString().substring(b.toString().indexOf("Tick")); // from the first tick: the restart's rewind stops the channels before it
            // split with -1 keeps trailing empty parts, so the number of parts minus one is the
            // number of times the text occurs.
            assertEquals(s, 2, s.split("Player for Sounds/demo-tone.wav Started", -1).length - 1); // codes 2 (start) at 0 and 1000 ms
            assertEquals(s, 2, s.split("Player Stop", -1).length - 1); // codes 4 at 300 and 1300 ms; code 1 (playing) or a stray stop would show an ErrDialog
        }
    }

    @Test public void audioScriptShorterThanTheMovieEndsWithoutErrors() throws Exception {
        // This audio script ends at 200 ms, well before the movie does.
        Files.write(Paths.get("Sounds/short.smov"), "short\n1\nSounds/demo-tone.wav\n100\n3\n0\n2\n100\n1\n200\n4\n".getBytes());
        FacePlayerBody fb = play("-f", "demo", "-s", "demo", "-a", "short");
        press(fb, fb.Start);
        for (int i = 0; i < 300 && fb.AnimCurves.moreFramesPresent(); i++) Thread.sleep(100);
        Thread.sleep(500);
        // The player is paused, not closed, because closing it would end the JVM.
        fb.TimerPause();
    } // noError: no ErrDialog for the frames after the audio script's end

    @Test public void missingFaceOrScriptShowsTheErrorDialog() {
        // Each bad name makes init return false and show one ErrDialog; the paths in the expected
        // text are built from "./Faces/" and "./Movies/".
        assertFalse(new FacePlayerBody().init(new String[] {"-f", "nope", "-s", "demo"}));
        assertFalse(new FacePlayerBody().init(new String[] {"-f", "demo", "-s", "nope"}));
        assertEquals("[Error, cannot open model description file: ./Faces/nope, Error, cannot open animation script file ./Movies/nope]", errors.toString());
        // These errors are expected, so they are cleared before the After check.
        errors.clear();
    }

    @Test public void fpTestPlaysChaplin() throws Exception {
        FPTest.main(new String[0]);
        Frame[] f = Frame.getFrames();
        int i = f.length - 1;
        while (!(f[i] instanceof FacePlayerBody)) i--;
        FacePlayerBody fb = (FacePlayerBody) f[i];
        press(fb, fb.Start);
        Thread.sleep(1500);
        fb.TimerPause();
        // After 1.5 s of play the script must be at 500 ms or later.
        assertTrue("at " + fb.AnimCurves.getScriptTime() + " ms", fb.AnimCurves.getScriptTime() >= 500); // Toon3: a frame each 100 ms
    }
}
