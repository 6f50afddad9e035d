/*
 * Tests the animation editor by sending menu commands straight to AnimEdit.actionPerformed and
 * then checking its profile, rows, curves and saved files. A daemon thread answers each modal
 * dialog the command opens, using values the test puts in static fields beforehand: the folder and
 * file for a FileDialog, the checkbox index for a ChoiceDialog, and the autosave text for a
 * ConfirmationDialog. The text of each ErrorDialog is added to err so a test can check it. filled
 * and curves give the save, load and edit tests one known set of curves and one string to compare.
 */
import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.nio.file.*;
import org.junit.After;
import org.junit.Assume;
import org.junit.Test;
import static org.junit.Assert.*;

/* Drives AnimEdit's menu commands through actionPerformed; a daemon thread answers its modal dialogs. */
public class AnimEditTest {
  /**
   * These fields are shared between the test thread and the answering thread, so each is volatile.
   * A negative choice cancels the ChoiceDialog, and filterOK records whether the FileDialog's
   * filter accepted the file.
   */
  static volatile String dir, file, err = "", autosave;
  static volatile int choice;
  static volatile boolean filterOK;

  static {
    // The dialogs are modal, so actionPerformed blocks the test thread until this thread hides
    // them; polling every 300 ms is what lets the command return.
    Thread t = new Thread(() -> {
      for (;;) {
        try { Thread.sleep(300); } catch (InterruptedException e) { return; }
        for (Window w : Window.getWindows()) if (w instanceof Dialog && w.isVisible()) answer((Dialog) w);
      }
    });
    t.setDaemon(true);
    t.start();
  }

  static void answer(Dialog d) {
    if (d instanceof FileDialog) {
      FileDialog fd = (FileDialog) d;
      // A FileDialog with no filter counts as accepting the file.
      filterOK = fd.getFilenameFilter() == null || fd.getFilenameFilter().accept(new File(dir), file);
      // Hiding the dialog after setting the folder and file hands these values back to the call
      // that showed it.
      fd.setDirectory(dir); fd.setFile(file); fd.setVisible(false);
    } else if (d instanceof ChoiceDialog) {
      int k = 0;
      // The dialog's first component is taken as a panel of checkboxes only; just the box at index
      // choice is set, so choice -1 leaves every box off and sends Cancel.
      for (Component c : ((Container) d.getComponent(0)).getComponents()) ((Checkbox) c).setState(k++ == choice);
      ((ChoiceDialog) d).actionPerformed(new ActionEvent(d, 0, choice < 0 ? "Cancel" : "OK"));
    } else if (d instanceof ConfirmationDialog) {
      // When autosave is null the third int field keeps whatever the dialog filled in.
      if (autosave != null) ((ConfirmationDialog) d).intField[2].setText(autosave);
      ((ConfirmationDialog) d).actionPerformed(new ActionEvent(d, 0, "OK"));
    }
    else if (d instanceof ErrorDialog) {
      // Text is appended, so tests reset err to "" before the step whose error they check.
      err += ((ErrorDialog) d).textMg.getText();
      ((ErrorDialog) d).actionPerformed(new ActionEvent(d, 0, "OK"));
    } else if (!(d instanceof AnimHelp || d instanceof ScrollImage)) d.dispose();
  }

  /**
   * The answer must be set before dispatch, because the FileDialog opens inside actionPerformed.
   */
  static void run(AnimEdit ae, String cmd, String d, String f) {
    dir = d; file = f;
    ae.actionPerformed(new ActionEvent(ae, 0, cmd));
  }

  /**
   * Puts points at 0 ms (140) and 1000 ms (160) on unit 0 and one point at 500 ms (160) on unit 1,
   * leaving the other units empty.
   */
  static AnimEdit filled(String... args) {
    AnimEdit ae = new AnimEdit(args);
    ae.anim.actun[0].makeCP(0, 140); ae.anim.actun[0].makeCP(1000, 160);
    ae.anim.actun[1].makeCP(500, 160);
    return ae;
  }

  /**
   * One "id:points|" entry per profile unit, so split("\\|") gives one entry per row.
   */
  static String curves(AnimEdit ae) {
    String s = "";
    for (int j = 0; j < ae.profile.nofPAUs; j++) s += ae.anim.actun[j].getId() + ":" + ae.anim.actun[j].CPstoString(2) + "|";
    return s;
  }

  /**
   * AnimEdit.frames holds every editor window; clearing it keeps frames.lastElement in the New
   * frame test pointing at that test's own window.
   */
  @After public void close() { for (Object f : AnimEdit.frames) ((Frame) f).dispose(); AnimEdit.frames.clear(); }

  @Test public void loadProfile() {
    AnimEdit ae = new AnimEdit(new String[0]);
    // The FileDialog is answered with a file name that has the extension, and filterOK shows the
    // dialog's filter accepts it.
    run(ae, "LPA", "Profiles/", "demo.aprof");
    assertTrue(filterOK);
    assertEquals("demo", ae.profile.profileName);
    assertEquals(4, ae.actCanvas.length);
    assertEquals("AnimatedOpenPol", ae.anim.actun[0].prof.name);
  }

  @Test public void asciiSaveLoad() {
    AnimEdit ae = filled();
    // Saving under "t" and loading "t.aanim" shows that the save adds the extension.
    run(ae, "SAA", "Animations/", "t");
    AnimEdit ae2 = new AnimEdit(new String[0]);
    run(ae2, "LAA", "Animations/", "t.aanim");
    assertEquals(curves(ae), curves(ae2));
  }

  @Test public void objectSaveLoad() {
    AnimEdit ae = filled();
    run(ae, "SAO", "Animations/", "o");
    AnimEdit ae2 = new AnimEdit(new String[0]);
    run(ae2, "LAO", "Animations/", "o.oanim");
    assertEquals(curves(ae), curves(ae2));
  }

  @Test public void completeSaveLoadSkipsUnknownChannel() throws IOException {
    AnimEdit ae = filled();
    run(ae, "ALL", "CompleteAnimations/", "c");
    AnimEdit ae2 = new AnimEdit(new String[0]);
    run(ae2, "LPA", "Profiles/", "demo.aprof");
    run(ae2, "LOAD", "CompleteAnimations/", "c.all");
    assertEquals(curves(ae), curves(ae2));
    Path p = Paths.get("CompleteAnimations/c.all");
    // The regex finds the "2" just before the first comment line, raises it to 3 and inserts an
    // extra block starting with 99 after that comment. Loading must name 99 in an error and still
    // give the same curves.
    String all = new String(Files.readAllBytes(p)).replaceFirst("\n2\n(//[^\n]*\n)", "\n3\n$199     1\n0 5\n");
    Files.write(Paths.get("CompleteAnimations/x.all"), all.getBytes());
    err = "";
    AnimEdit ae3 = new AnimEdit(new String[0]);
    run(ae3, "LOAD", "CompleteAnimations/", "x.all");
    assertTrue(err, err.contains("99"));
    assertEquals(curves(ae), curves(ae3));
  }

  @Test public void reanimateByIdAndByLabel() throws IOException {
    AnimEdit ae = filled();
    run(ae, "ALL", "CompleteAnimations/", "r");
    // The "re" profile has two units, so the ChoiceDialog decides which saved unit feeds re's
    // first row.
    Files.write(Paths.get("Profiles/re.aprof"), "re demo\n2\n2 1 1 MouthX 1 135 165 150 30\n9 1 1 Other 1 135 165 150 30\n".getBytes());
    // With choice k, the assertion below expects saved unit 1-k to land on re's unit 0: choice 0
    // takes unit 1 and choice 1 takes unit 0.
    for (choice = 0; choice < 2; choice++) {
      AnimEdit re = new AnimEdit(new String[] {"-f", "re"});
      re.anim.actun[1].makeCP(0, 150);
      String before = curves(re);
      run(re, "REA", "CompleteAnimations/", "r.all");
      assertEquals("re", re.profile.profileName);
      assertEquals(ae.anim.actun[1 - choice].CPstoString(2), re.anim.actun[0].CPstoString(2));
      run(re, "Undo", null, null);
      assertEquals("Undo brings back the curves from before", before, curves(re));
    }
    // The profile is written under the editor's temporary file name and names a face that does not
    // exist.
    Files.write(Paths.get("Profiles/" + ae.currTmpFile + ".aprof"), "cur nosuchface\n2\n2 1 1 MouthX 1 135 165 150 30\n9 1 1 Other 1 135 165 150 30\n".getBytes());
    run(ae, "REC", null, null); // the player cannot start on the missing face
    assertEquals(2, ae.profile.nofPAUs);
    assertEquals("the rows follow the new profile", 2, ae.actCanvas.length);
  }

  @Test public void shortProfileIsRefused() throws IOException {
    // The header says three units but only one line follows, so reading hits the end of the file.
    Files.write(Paths.get("Profiles/short.aprof"), "short demo\n3\n1 1 1 A 1 0 10 0 10\n".getBytes());
    AnimEdit ae = new AnimEdit(new String[0]);
    String name = ae.profile.profileName;
    err = "";
    run(ae, "LPA", "Profiles/", "short.aprof");
    assertTrue(err, err.contains("EOF reached"));
    // After the failed load the old profile is kept, with its name and four rows.
    assertEquals(name, ae.profile.profileName);
    assertEquals(4, ae.actCanvas.length);
  }

  @Test public void movieReadByPlayer() throws IOException {
    AnimEdit ae = filled();
    run(ae, "SMA", "Movies/", "m");
    AnimationPars ap = new AnimationPars();
    BufferedReader r = new BufferedReader(new FileReader("Movies/m.amov"));
    // init returns the frame rate found in the movie header.
    assertEquals(AnimEdit.DEF_FRAME_RATE, ap.init(r));
    assertEquals(1000 / AnimEdit.DEF_FRAME_RATE + 1, ap.getNFrames());
    // The first frame line is time 0. The next holds the four unit values at that time, with unit
    // 0 at the 140 that filled set.
    assertEquals("0", ap.ReadLine(r).trim());
    assertEquals("140 150 80 0", ap.ReadLine(r).trim().replaceAll("\\s+", " "));
  }

  @Test public void soundProfileAndSoundMovie() throws IOException {
    AnimEdit ae = filled();
    run(ae, "LSP", "Sounds/", "DefaultSoundProf.asprof");
    assertEquals(2, ae.soundCanvas.length);
    // Channel 1's first marker is at 1000 ms.
    assertEquals(1000, ((Marker) ae.soundProfile.getChannelProfile(1).markers.get(0)).getTime());
    Canvas c = ae.soundCanvas[0];
    ((MouseListener) c).mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.ALT_MASK, 20, 5, 1, false));
    run(ae, "SMS", "Movies/", "s");
    String[] l = new String(Files.readAllBytes(Paths.get("Movies/s.smov"))).replaceAll("//[^\n]*\n", "").split("\n");
    assertEquals("1", l[1]);
    assertEquals("Sounds/beep.wav", l[2]);
    err = "";
    // A missing folder makes the save report an error dialog; it does not throw.
    run(ae, "SMS", "NoSuchFolder/", "s");
    assertTrue(err, err.contains("cannot be opened for writing"));
    Channel ch = ae.sound.getChannel(0);
    int start = ch.getSoundCP(0).getTime();
    // A Ctrl press and release at x 20 grab the point. A plain press at 300 and a drag to 400 must
    // then leave its time unchanged.
    MouseEvent grab = new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.CTRL_MASK, 20, 5, 1, false);
    ((MouseListener) c).mousePressed(grab);
    ((MouseListener) c).mouseReleased(grab);
    ((MouseListener) c).mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 300, 5, 1, false));
    ((MouseMotionListener) c).mouseDragged(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, 0, 400, 5, 1, false));
    assertEquals("a plain drag leaves the point grabbed before", start, ch.getSoundCP(0).getTime());
  }

  static void press(Component c, int x, int y, int mods) {
    MouseEvent e = new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, mods, x, y, 1, false);
    // ActCanvas handles its own presses; other components, such as the focus items, pass the event
    // to their parent's listener.
    if (c instanceof ActCanvas) ((ActCanvas) c).mousePressed(e); else ((MouseListener) c.getParent()).mousePressed(e);
  }

  @Test public void mouseAddsDragsAndDeletesAPoint() {
    AnimEdit ae = new AnimEdit(new String[0]);
    ActCanvas c = ae.actCanvas[0];
    // From this and the 700 ms assertion after the drag to x 80, one pixel is 10 ms: x 50 gives
    // 400 ms and x 80 gives 700 ms.
    press(c, 50, 20, 0); // x 50 is 400 ms
    c.mouseReleased(null);
    assertEquals(1, ae.anim.actun[0].nofPoints);
    assertEquals(400, ae.anim.actun[0].controlPoints[0].t.value);
    press(c, 50, 20, 0);
    c.mouseDragged(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, 0, 80, 20, 1, false));
    c.mouseReleased(null);
    assertEquals(1, ae.anim.actun[0].nofPoints);
    assertEquals(700, ae.anim.actun[0].controlPoints[0].t.value);
    press(c, 50, 20, InputEvent.SHIFT_MASK);
    assertEquals("a shift-click away from the point keeps it", 1, ae.anim.actun[0].nofPoints);
    press(c, 80, 20, InputEvent.SHIFT_MASK);
    assertEquals(0, ae.anim.actun[0].nofPoints);
  }

  @Test public void selectionsFollowTheMouse() {
    AnimEdit ae = filled();
    ActCanvas c = ae.actCanvas[0];
    press(c, 50, 20, InputEvent.CTRL_MASK); // 500 ms
    // The drag goes left of the press and then back to its right. Only the final extent counts, so
    // the point at 0 ms drops out and selFirst is index 1.
    for (int x : new int[] {0, 120}) c.mouseDragged(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.CTRL_MASK, x, 20, 1, false));
    assertEquals("back right of the press, the point at 0 ms is not selected", 1, ae.anim.actun[0].selFirst);
    c.mouseReleased(null);
    RulerCanvas r = ae.rulerC;
    r.mousePressed(new MouseEvent(r, MouseEvent.MOUSE_PRESSED, 0, InputEvent.CTRL_MASK, 50, 5, 1, false)); // 400 ms
    for (int x : new int[] {0, 120}) r.mouseDragged(new MouseEvent(r, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.CTRL_MASK, x, 5, 1, false));
    assertEquals(400, r.selTimeStartR);
    r.mouseReleased(null);
    r.selTimeStartR = r.selTimeEndR = -1; // no selection: the bumpers stand at the animation's ends
    // Dragging the end bumper 20 px left moves the selection end from 1000 to 800 ms.
    r.mousePressed(new MouseEvent(r, MouseEvent.MOUSE_PRESSED, 0, 0, 105, 5, 1, false)); // the end bumper, 1000 ms
    r.mouseDragged(new MouseEvent(r, MouseEvent.MOUSE_DRAGGED, 0, 0, 85, 5, 1, false));
    assertEquals("the press grabs the bumper and adds no marker", 0, r.nofBars());
    assertEquals(800, r.selTimeEndR);
  }

  @Test public void showUsedAndMoveTheFocusedUnits() {
    AnimEdit ae = filled();
    ae.anim.actun[2].makeCP(300, 80);
    // Show used marks each unit that has points: unit 2 now has one, unit 3 has none.
    run(ae, "Show used", null, null);
    assertTrue(ae.anim.actun[2].use);
    assertFalse(ae.anim.actun[3].use);
    // Only units 0 and 2 get focus, so MoveUp must change those two and leave unit 1's points
    // untouched.
    for (int j : new int[] {0, 2}) press(ae.actLabel[j].focusi, 1, 1, 0);
    String[] before = curves(ae).split("\\|");
    run(ae, "SelectAll", null, null);
    run(ae, "MoveUp", null, null);
    String[] after = curves(ae).split("\\|");
    assertNotEquals(before[0], after[0]);
    assertEquals(before[1], after[1]);
    assertNotEquals(before[2], after[2]);
  }

  @Test public void parametersAutosaveAndNewWindow() throws Exception {
    AnimEdit ae = new AnimEdit(new String[] {"-w", "700", "-h", "600"});
    autosave = "60000";
    // Reset in finally so later ConfirmationDialogs keep their own value.
    try { run(ae, "Param", null, null); } finally { autosave = null; }
    run(ae, "New frame", null, null);
    AnimEdit ae2 = (AnimEdit) AnimEdit.frames.lastElement();
    assertNotSame(ae, ae2);
    assertEquals(ae.getSize(), ae2.getSize());
    java.lang.reflect.Field f = AnimEdit.class.getDeclaredField("BU");
    f.setAccessible(true);
    // BU is private, so the interval the new window copied is read through reflection.
    assertEquals(60000, ((BackUpTimer) f.get(ae2)).interval);
    ae2.anim.actun[1].makeCP(500, 160);
    ae2.DoBackUp();
    AnimEdit ae3 = new AnimEdit(new String[0]);
    // DoBackUp writes to Animations/ under the user name followed by AnimationBackup.aanim, and
    // reloading it gives the same curves.
    run(ae3, "LAA", "Animations/", System.getProperty("user.name") + "AnimationBackup.aanim");
    assertEquals(curves(ae2), curves(ae3));
  }

  @Test public void helpTopicOpensItsPicture() {
    AnimEdit ae = new AnimEdit(new String[0]);
    run(ae, "Help", null, null);
    assertTrue(ae.FH.isShowing());
    assertEquals(13, ae.FH.HelpTopics.getItemCount());
    ae.FH.HelpTopics.select(3);
    ae.FH.actionPerformed(new ActionEvent(ae.FH.HelpTopics, ActionEvent.ACTION_PERFORMED, "View AUs"));
    assertTrue(ae.FH.selected);
    assertTrue(ae.FH.MSP.isShowing());
    ae.FH.actionPerformed(new ActionEvent(ae.FH.CloseButton, ActionEvent.ACTION_PERFORMED, "Close"));
    assertFalse(ae.FH.isShowing());
  }

  @Test public void editAndUndo() {
    AnimEdit ae = filled();
    String before = curves(ae);
    run(ae, "FocusAll", null, null);
    run(ae, "SelectAll", null, null);
    run(ae, "MoveUp", null, null);
    assertNotEquals(before, curves(ae));
    run(ae, "Undo", null, null);
    assertEquals(before, curves(ae));
  }

  @Test public void userLevelGating() {
    AnimEdit ae = new AnimEdit(new String[0]);
    // The last item of the file menu is the one checked for enabling below.
    MenuItem exit = ae.fm.getItem(ae.fm.getItemCount() - 1);
    choice = -1;
    // With choice -1 the dialog is cancelled, so the level stays at its default.
    run(ae, "Level", null, null);
    assertEquals(AnimEdit.DEFAULT_LEVEL, AnimEdit.LEVEL);
    assertTrue(exit.isEnabled());
    choice = 0;
    run(ae, "Level", null, null);
    assertFalse(ae.fm.getItem(6).isEnabled());
    choice = AnimEdit.DEFAULT_LEVEL;
    run(ae, "Level", null, null);
    assertTrue(ae.fm.getItem(6).isEnabled());
  }

  @Test public void facePlayerOpensProfileFace() {
    AnimEdit ae = new AnimEdit(new String[0]);
    run(ae, "FacePlayer", null, null);
    assertNotNull(ae.FP);
    assertEquals("Hide Face Player", ae.fmi.getLabel());
    ae.FP.dispose();
  }

  @Test public void badOptionReported() {
    err = "";
    // Clearing errorDial makes the constructor build its error dialog again, as it does on a first
    // start.
    AnimEdit.errorDial = null; // as in a fresh start: no window has made it yet
    AnimEdit ae = new AnimEdit(new String[] {"-w", "abc"});
    assertTrue(err, err.contains("not integer"));
    assertEquals(4, ae.actCanvas.length);
  }

  @Test public void personaGetsSnapshot() throws Exception {
    // Skipped unless the external program exists and can run.
    Assume.assumeTrue(new File("/ufs/animuser/spring2.0/spring").canExecute());
    Files.deleteIfExists(Paths.get("Persona.log"));
    AnimEdit ae = filled();
    run(ae, "3D", null, null);
    assertNotNull(ae.comsocket);
    Canvas c = ae.rulerC;
    ((MouseListener) c).mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_MASK, 50, 5, 1, false));
    java.lang.reflect.Field f = AnimEdit.class.getDeclaredField("PP");
    f.setAccessible(true);
    Process pp = (Process) f.get(ae);
    // Closing the socket and waiting up to 10 s for the process to end lets it finish writing
    // Persona.log before the log is read.
    ae.comsocket.close();
    pp.waitFor(10, java.util.concurrent.TimeUnit.SECONDS);
    String out = new String(Files.readAllBytes(Paths.get("Persona.log")));
    ae.closePersona();
    assertTrue(out, out.contains(ae.anim.getAllAUs()));
    assertTrue(out, out.contains(ae.anim.toStringAtTimeAll(400, 2))); // x 50 is 400 ms on the ruler
  }
}
