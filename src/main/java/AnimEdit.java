/*
 * Runs the main window of a facial animation editor. Each window is a Frame that holds a Profile
 * (the list of action units), the Animation built for that profile, and one curve canvas and one
 * label per unit, with a time ruler and sound channel rows above them. The constructor reads the
 * arguments, then loads or defaults the profile and the sound profile, builds the menus, lays out
 * the panels and, in integrated mode, starts a face editor and a face player. Every menu command
 * reaches actionPerformed, which dispatches on the command string. A profile change always flows
 * through setPars and then initAUPanels. Each edit first copies the units it touches into oldanim,
 * which gives a one-step undo.
 */
import java.awt.Adjustable;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StreamCorruptedException;
import java.net.Socket;
import java.text.NumberFormat;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/* --------------------------------------------------------------------------
  Main window of the animation editor. It holds the current profile and
  animation, builds the menus and the action unit canvases, and handles
  reading and writing profiles, animations, movies and sounds.
  */

public class AnimEdit extends Frame implements AdjustmentListener,
                                               ActionListener,
                                               WindowListener,
                                               FrameCallback,
                                               BackUpInterface,
                                               AnimEditCallback {

  /**
   * Debug verbosity shared by all windows: 0 prints nothing extra, and 1 and 2 add console traces.
   * updateMenu and readArgs derive it from the user level (level 3 gives 1, level 4 gives 2), so
   * any later change of LEVEL through updateMenu resets it.
   */
  public static int trace = 0;
  /**
   * Frame size seen by the last repaint. repaint lays the frame out again only when the current
   * size differs from these values.
   */
  private int oldwidth, oldheight;
  /**
   * Autosave thread, started in the constructor with this window as its BackUpInterface. The Param
   * dialog sets its interval field, interrupts it to suspend autosave and resumes it when a
   * positive rate is entered again.
   */
  private BackUpTimer BU;

  // This is used to prevent event processing while we are updating GUI elements.
  public boolean noinput = true;


  // The default user level.
  final static int DEFAULT_LEVEL = 2;
  /**
   * Current user level shared by all windows, from 0 (demo) to 4 (guru). updateMenu enables only
   * the menu items whose required level is at most this value. The -l argument and the Level
   * dialog change it.
   */
  static int LEVEL = DEFAULT_LEVEL;

  // Timing resolution.
  static int DT_RES = 100;

  // Defaults
  static int DEFAULT_MIN_T = 0, DEFAULT_MAX_T = 180000, DEFAULT_T_DIST = 10, DEFAULT_T_BAR = 10;
  final static int DEFAULT_MAX_IND = 1000;
  final static int DEFAULT_DIST = 10;
  final static int MAX_AUS = 100;
  /**
   * Default sampling interval in ms offered by the movie dialogs. The Param dialog overwrites it
   * with the first integer entered.
   */
  static int DEF_FRAME_RATE = 40;
  static int TEST_FRAME_RATE = DEF_FRAME_RATE;

  // Autosave interval in ms.
  static int BACKUP_TIME_RATE = 10*60*1000;
  // Some more defaults
  static int GRAB_DIST = 5;
  static int DEF_GRAN = 10;
  /**
   * Fixed at the value DT_RES had when the class loaded (100 ms), because it is final; later
   * assignments to DT_RES do not reach it.
   */
  static final int TIME_STEP = DT_RES;

  // Scaling defaults
  public static float DEF_VAL_UPSCALE = 2.0f;
  public static float DEF_VAL_DOWNSCALE = 0.5f;
  public static float DEF_TIME_DOWNSCALE = 0.8f;
  public static float DEF_TIME_UPSCALE = 1.25f;
  /**
   * Scale of the face player window, passed as the -e argument with exactly two decimals, so 0.4
   * becomes "0.40". The Param dialog accepts only values above 0.3 up to 1.0.
   */
  private static float PLAYER_SIZE = 0.4f;

  // The dialog to output errors.
  public static ErrorDialog errorDial;
  /**
   * Both dialogs are static, so all windows share the pair created by the most recently
   * constructed window. The static showError and showQuestion use this pair.
   */
  public static QuestionDialog questionDial;
  // This keeps track of the number of main windows created,
  static int nofWindows = 0;
  /**
   * Every open main window in creation order. close removes its own window, and Exit closes the
   * windows from the last one back to the first.
   */
  static Vector frames = new Vector();

  /**
   * Clipboard for a multi-curve copy taken from a ruler selection, shared by all windows because
   * it is static. Units that were out of focus at copy time are null in it.
   */
  public static Animation copiedanim;
  /**
   * Backup used by undo. Before an edit changes unit j, copyChangedAnim(j) copies that unit here,
   * and restoreAnim copies the flagged units back. setPars rebuilds it empty whenever the profile
   * changes.
   */
  public Animation oldanim;
  /**
   * Clipboard for a copy taken from a single curve. It is time-shifted so that its first control
   * point sits at 0 ms, and lastcopiedind records which curve it came from.
   */
  public static ActionUnit copiedactu;
  /**
   * One flag per profile unit, marking the units the last edit changed and so the units
   * restoreAnim brings back from oldanim. Its length must equal profile.nofPAUs, which is why
   * setPars and the reanimate paths reallocate it.
   */
  public boolean[] changedAu;

  /**
   * Set by the SAA/SAS handler just before anim.saveAnim receives this window: true for Save
   * animation and false for Save shown animation.
   */
  public boolean SAVE_ALL_AUS = true; // default

  public static String userdir = "";
  /**
   * Paths are built with the forward slash. The backslash form only appears when the code parses a
   * directory chosen in a dialog or a path given with -f.
   */
  public static final String unixsep = "/";
  public static final String windowssep = "\\";

  // Here the default directories and file names are defined.

  private final String  DEFAULT_PROF_DIR = "Profiles" + unixsep;
  private final String  DEFAULT_ANIM_DIR = "Animations" + unixsep;
  private final String  DEFAULT_MOVIE_DIR = "Movies" + unixsep;
  private static String DEFAULT_SOUND_DIR = "Sounds" + unixsep;
  private static String DEFAULT_HELP_DIR = "Help" + unixsep;
  /**
   * Subdirectory below Profiles for the current user, either empty or ending in a separator, and
   * also the prefix put before face names for the players. readArgs and the LPA handler derive it
   * from a path, for example "group/".
   */
  private static String CURR_USER_SUBDIR = "" ;//no face subdirectory
  /**
   * Directory of face .dat files. close deletes the temporary face file <currTmpFile>.dat from
   * here.
   */
  private static String CURR_FACE_DIR = "Faces" + unixsep;

  private final String DEFAULT_PROF_FILENAME = "DefaultProfile";
  private final String DEFAULT_ANIM_FILENAME = "DefaultAnimation";
  /**
   * Profile name given to the one-unit fallback profile that initDefProfile builds.
   */
  private static  String DEFAULT_PROF_NAME = "undefined";

  // Sound file names
  private static  String DEFAULT_SOUNDPROF_FILENAME = "DefaultSoundProf";
  private static  String DEFAULT_SOUND_FILENAME = "DefaultSound";
  private final String SOUNDPROFILE_FILE_EXT = ".asprof";

  private final String DEFAULT_MOVIE_FILENAME = "DefaultMovie";
  private       String DEFAULT_SNAPSHOT_FILENAME = "SnapshotTest";
  private       String DEFAULT_TESTSELECTION_FILENAME = "SelectionTest";

  /**
   * Base name of the autosave file. The constructor prefixes it with the login name, so each user
   * has one backup file, and close leaves that file in place.
   */
  private       String DEFAULT_BACKUP_FILENAME = "AnimationBackup";

  /**
   * File name extensions: .aprof profiles, .aanim ascii animations, .oanim serialized animations,
   * .all profile plus animation in one text file, .amov movies, .asound and .osound for ascii and
   * object sound, and .smov sound movies. The dialogs show names without the extension (via
   * trimExt), and the handlers append it again.
   */
  private final String PROFILE_FILE_EXT = ".aprof";
  private final String ANIM_A_FILE_EXT = ".aanim";
  private final String ANIM_O_FILE_EXT = ".oanim";
  private final String ALL_FILE_EXT = ".all";
  private final String MOVIE_FILE_EXT = ".amov";
  private final String SOUND_A_FILE_EXT = ".asound";
  private final String SOUND_O_FILE_EXT = ".osound";
  private final String SOUND_M_FILE_EXT = ".smov";

  private final int DEFAULT_AUN = 1;

  // Colors
  public final static Color DarkRed = new Color(196,2,2);
  public final static Color Purple1 = new Color(167 ,167,193);// pale
  public final static Color Purple2 = new Color(160 ,159,199);// lavender
  public final static Color Purple3 = new Color(118 ,117,148);
  public final static Color Purple9 = new Color(100,100,174);
  public final static Color Grey1 = new Color(183, 184, 188);
  public final static Color Grey2 = new Color(217, 217, 225);

  // Current directories and file names.
  public String profileDir;
  /**
   * Directory and file name pairs remembered per window. Each load or save handler presets its
   * dialog with them and stores the user's choice back, so the next dialog opens where the last
   * one ended.
   */
  public String animDir;
  public String movieDir;
  public String soundDir;
  public String allDir;
  public String profileFile;
  public String soundProfFile;
  public String aanimFile;
  public String oanimFile;
  public String movieFile;
  public String movieSelectionFile;
  public String snapshotFile;
  /**
   * Login name followed by the creation time in ms. It prefixes this window's temporary files, so
   * separate windows and users keep separate selection, snapshot and current files.
   */
  private String uid;
  public String backupFile;
  public String asoundFile;
  public String soundMovieFile;
  public String osoundFile;
  public String allFile;
  public String currFile;
  /**
   * Base name (uid + "Current") of the temporary profile, face and .all files. saveall(false), the
   * reanimate paths and close all work with these files.
   */
  public String currTmpFile;
  public String faceFile; //name of the .dat file current at this editor

  /**
   * profTitle shows the profile name, cut or padded to MAX_BUT_CHAR characters, at the top of the
   * label column.
   */
  private Label profTitle, aniTitle;

  /**
   * The profile fixes how many units exist and what they are called. anim, oldanim, changedAu and
   * the canvas arrays are all sized from profile.nofPAUs and must be rebuilt together whenever the
   * profile is replaced.
   */
  public Profile profile;
  private Panel actTitleP;

  /**
   * Describes the sound channels. setSoundPars creates sound from it, and readInSoundObject
   * replaces both objects together.
   */
  public SoundProfile soundProfile = new SoundProfile() ;
  public Sound sound;


  public int nofChannels; // number of Sound channels - used for initialisation
  public Animation anim;
  /**
   * Copy of profile.nofPAUs kept by setPars and readInProfile. The loops in this class use
   * profile.nofPAUs directly.
   */
  public  int nofActuns;

  // The following variables are used for cutting and pasting among action curves and selecting.
  public int lastcopiedind = -1; // indicates, from which curve an action unit has been copied
  public int lastselectedind = -1; // indicates, from which curve an action unit has been clicked
  private int lastslash = -1; // position of the last path separator in a face or profile path

  final static int LIN = 0;//the index of LIN interpolation in the 0-th interpolation sequence
  final static int MIN_HEIGHT = 40;
  /**
   * Width of the label column in pixels. The constructor raises it to the width of MAX_BUT_CHAR
   * letters plus 110 whenever that sum exceeds 250.
   */
  static int NAME_MARG = 250;         // Name display margin in curve display
  final static int VALUE_MARG = 25;
  final static int MAX_BUT_CHAR = 15; // The occupied length of action unit name.
  /**
   * Visible width of the curve area in pixels, settable with -w. setCanvasWidth grows the canvases
   * in whole multiples of it.
   */
  public int CANV_VIEW_WIDTH = 1000;
  /**
   * 3000 pixels with the default view width. It is computed in the field initializer, before
   * readArgs runs, so a -w value does not change it.
   */
  public int CANV_WIDTH = 3*CANV_VIEW_WIDTH; // The width of the action curve view window. Quite long
                          // in order to allow scrolling.
  public int CANV_HEIGHT = 940; // The height of the action curve view window
  final static int V_GAP = 10;     // The vertical gap in the canvas panels where action curves are displayed.

  public static final Font smallfont = new Font("Helvetica", Font.PLAIN, 10);

  /**
   * Parallel arrays indexed like profile.aups and anim.actun: canvas i draws anim.actun[i] and
   * label i names it. initAUPanels reallocates both.
   */
  public  ActCanvas[] actCanvas; // The canvas panels for the action curves.
  public  ActLabelPanel[] actLabel;
  /**
   * One canvas and one label per sound channel, rebuilt by initSoundPanels.
   */
  public SoundCanvas[] soundCanvas;
  public SoundLabelPanel[] soundLabel;
  ScrollPane actLabelS = new ScrollPane(ScrollPane.SCROLLBARS_NEVER);  // The scroll pane for managing
                                  // all the labels on a canvas.
  public ScrollPane ruler = new ScrollPane(ScrollPane.SCROLLBARS_NEVER); // The panel to display the ruler.
  /**
   * Scroll pane without scrollbars that holds the sound channel canvases. adjustmentValueChanged
   * and scrollAllCanvases keep its horizontal position equal to the curve pane's.
   */
  public ScrollPane rulerP = new ScrollPane(ScrollPane.SCROLLBARS_NEVER);
  /**
   * Ruler canvas. It holds the ruler selection fields (selTimeStartR/EndR and selMovieStart/End)
   * that the select commands read and reset, and it performs pastes when no curve canvas is
   * current.
   */
  public RulerCanvas rulerC;
  public  ScrollPane actCanvasS = new ScrollPane();// The scroll pane for managing the entire collection
                                              // of canvas panels.
  Panel actLabelP = new Panel(); // The panel including all the labels, managed by the GridBagLayout.

  public Panel actCanvasP = new Panel();   // The panel including all the canvas panels, managed by
                                           // the GridBagLayout
  private Panel soundLabelP = new Panel();
  private Panel soundCanvasP = new Panel();
  public  Panel messageP = new Panel();    // the panel to show messages at lower left

  private MenuBar menu;
  /**
   * Top-level menus in menu bar order. updateMenu addresses menus and items by position, so
   * inserting a menu or an item shifts which level-table entry applies to it.
   */
  public Menu fm, mm, vm, sm, em, am, om, hm, ssm;
  private MenuItem[] miau;     // Menu items for setting up an individual view for each action unit.
  public MenuItem fmi, smi, umi, fae;   // umi: Undo menu item - needed for enabling/disabling...
  private GridBagLayout gbag;   // The GridbagLayout to administer the main panel.
  private GridBagConstraints gc;

  /**
   * The dialogs return their results by calling setIntValues, setStringValues and setChoice on
   * this window, and the handlers read these arrays right after show(). Each array holds at most
   * ten values.
   */
  public int[] retvalues = new int[10]; // The integer values returned from a dialog
  /**
   * Static, so the value a reader sees is the last choice made in any window.
   */
  private static int retchoice; // The choice or value returned from a dialog
  public float[] retfloatvalues = new float[10];
  public String[] retstrings = new String[10];// The strings returned from a dialog.
  public ConfirmationDialog dial; // A universal dialog.
  public ChoiceDialog choose;
  public AnimHelp FH; //Help frame
  public FacePlayerBody FP; // the panel where the face is played.
  public FaceEditor FE; //face editor to be activated
  public boolean integrated = false; //true, if AnimEdit is run in integrated mode.

  private PlayerPanel PPanel;

  ActCanvas curCanv; // The curve canvas from where cutting, copying or pasting was invoked.
  boolean inRuler = false; // True, if the last activity was in the playing curve ruler
  public static boolean selectedFromRuler; // True, if the last selection was done using the ruler.

  /*****  For sending commands to another face                  */
  public Socket comsocket;
  /**
   * Output side of the socket to the external 3D player. printstream wraps it and carries the
   * whole-animation line and the snapshot lines.
   */
  public OutputStream comstream;
  private static String COM_MACHINE = "localhost";
  /**
   * Port used both on the command line that starts the external 3D player and for the socket
   * connection to it.
   */
  private int COM_PORT = 12345;
  private Process PP;
  private PrintStream printstream;

   public boolean printing = false; // true if printing

   /**
    * Shared number format, fixed by the constructor to exactly two fraction digits. It formats
    * PLAYER_SIZE for the player arguments.
    */
   public static NumberFormat nf = NumberFormat.getInstance();

  public boolean mmlistener = true; // True if the mouse motion listeners are added to every curve.

  /**
   * All the work, including showing the window, happens in the constructor. The program ends when
   * close finds no window left.
   */
  public static void main(String args[]) {
    // The constructor does the job.
    new AnimEdit(args);
  }

  /**
   * Builds one editor window, and the order of steps matters. readArgs runs first because it can
   * set faceFile, CURR_USER_SUBDIR, the level and the integrated flag, which the file names depend
   * on. The profile is then read or defaulted, and setPars runs, before the title and initAUPanels
   * touch anim. The menus are created before updateMenu indexes them, and the layout exists before
   * initAUPanels fills it.
   */
  AnimEdit(String[] args) {
    super("Composing Facial Animation");
    nf.setMaximumFractionDigits(2);
    nf.setMinimumFractionDigits(2);

    int i;

    setBackground(Purple2);

    Date d = new Date();
    uid = new StringBuffer(System.getProperty("user.name")).append(d.getTime()).toString();

    // Both temporary names start with uid: uid + "Current" for the profile and face files, and uid
    // + "Current.all" for the complete file.
    currTmpFile = new StringBuffer(uid).append("Current").toString();
    allFile = new StringBuffer(uid).append("Current").append(ALL_FILE_EXT).toString();

    // Creates an error dialog.
    errorDial = new ErrorDialog(this);
    questionDial = new QuestionDialog(this);

    // First the program arguments
    if(args.length >= 1) readArgs(args);

    profile = new Profile();

    //the default size of title label (up to MAX_BUT_CHAR letters)
    String str = "";
    for(i=0;i<MAX_BUT_CHAR;i++) str += "a";
    // For example, if fifteen letters measure 90 px, then 90 + 110 = 200, which is raised to the
    // 250 minimum.
    NAME_MARG = Math.max(getFontMetrics(smallfont).stringWidth(str) + 110, 250);

    // Store the new main window in the vector.
    frames.addElement(this);
    // Increase the main window counter.
    nofWindows++;
    setTitle("Nr. " + nofWindows + "Animation Editor Window");

    // integrated is only set by the -i argument, so this block runs only for windows started with
    // -i.
    if(integrated) {
      System.out.println("*****INTEGRATED MODE*** face ="+faceFile+"****");
      String[] args0;
      if(faceFile != null) {
        args0 = new String[5];
        // The face editor gets the face path, the user level and -i. Without a face it gets only
        // the level and -i.
        args0[0] = "-f"; args0[1] = CURR_USER_SUBDIR + faceFile; args0[2] = "-l";
        args0[3] = Integer.toString(LEVEL); args0[4] = "-i";
        System.out.println(" Face Editor is started with facefile="+args0[1]);
      } else {
        args0 = new String[3];
        args0[0] = "-l"; args0[1] = Integer.toString(LEVEL); args0[2] = "-i";
      }
      FE = new FaceEditor(args0);
      FE.show();

      System.out.println("FaceEditor has been given comm. file "+trimExt(currTmpFile, ALL_FILE_EXT));

      // The face editor is given this window and the base name of the temporary files, without
      // .all.
      FE.SetIntegratedParent(this, trimExt(currTmpFile, ALL_FILE_EXT));
      FE.SetUserLevel(LEVEL);
    }

    // A face from -f names the profile: face1 gives face1.aprof in Profiles/<subdir>. Without a
    // face, DefaultProfile.aprof is used.
    if(faceFile != null) profileFile = faceFile+PROFILE_FILE_EXT;
    profileDir = new StringBuffer(DEFAULT_PROF_DIR).append(CURR_USER_SUBDIR).toString();
    if(profileFile == null) profileFile = DEFAULT_PROF_FILENAME+PROFILE_FILE_EXT;

    animDir = DEFAULT_ANIM_DIR;
    soundDir = DEFAULT_SOUND_DIR;
    soundProfFile = new StringBuffer(DEFAULT_SOUNDPROF_FILENAME).append(SOUNDPROFILE_FILE_EXT).toString();

    aanimFile = DEFAULT_ANIM_FILENAME+ANIM_A_FILE_EXT;
    oanimFile = DEFAULT_ANIM_FILENAME+ANIM_O_FILE_EXT;
    movieDir = DEFAULT_MOVIE_DIR;
    movieFile = DEFAULT_MOVIE_FILENAME+MOVIE_FILE_EXT;
    // The snapshot and selection movie files carry uid, so each window writes its own copies, and
    // close deletes both.
    snapshotFile = new StringBuffer(uid).append(DEFAULT_SNAPSHOT_FILENAME).append(MOVIE_FILE_EXT).toString();
    movieSelectionFile = new StringBuffer(uid).append(DEFAULT_TESTSELECTION_FILENAME).append(MOVIE_FILE_EXT).toString();

    //the one backup file for each user
    backupFile = new StringBuffer(System.getProperty("user.name")).append(DEFAULT_BACKUP_FILENAME).append(ANIM_A_FILE_EXT).toString();

    asoundFile = DEFAULT_SOUND_FILENAME + this.SOUND_A_FILE_EXT;
    osoundFile = DEFAULT_SOUND_FILENAME + this.SOUND_O_FILE_EXT;
    soundMovieFile = DEFAULT_SOUND_FILENAME + this.SOUND_M_FILE_EXT;

    allDir = "CompleteAnimations";

    BU = new BackUpTimer(this);  // creates a Thread for backing up (autosaving) the current animation
    BU.start();

    // readArgs sets profileFile to "" for an integrated window without a face, and that window
    // gets the default one-unit profile. A profile file that fails to read falls back to the same
    // default.
    if(profileFile != null && profileFile != "")
      { if(!readInProfile(profileDir+profileFile)) initDefProfile(); }
    else {
      if(LEVEL >= 3) System.out.println("&&&&&&&Empty profile file name!");
      initDefProfile();
    }

    // Sound profile
    if(!readInSound(soundDir+soundProfFile)) {
        System.out.println(" Reading sound  profile file failed from dir: "+soundDir+" file:"+soundProfFile);
        initSoundProfile();

    } else {
        System.out.println(" Reading sound  profile file OK  from dir: "+soundDir+" file:"+soundProfFile);
    }


    // setPars builds anim, oldanim and changedAu for the profile just read, and setSoundPars
    // builds sound. Both must run before the title, the menus and the panels below read those
    // objects.
    setPars();
    setSoundPars();

    // Here we assemble the Menu with submenues. There is a variable user level, and only those menu items can be
    // used which belong to this level.
    menu = new MenuBar();
    fm = new Menu("File");
    MenuItem md;
    md = new MenuItem("New animation");
      md.setActionCommand("New animation");
      md.addActionListener(this);
      md = new MenuItem("Load profile");
      md.setActionCommand("LPA");
      md.addActionListener(this);
      fm.add(md);
      md = new MenuItem("Load animation");
      md.setActionCommand("LAA");
      md.addActionListener(this);
      fm.add(md);
     // A submenu counts as one item of the File menu in the level table of updateMenu.
     Menu loadm = new Menu("Load ...");
      md = new MenuItem("Load complete");
      md.setActionCommand("LOAD");
      md.addActionListener(this);
      loadm.add(md);
      md = new MenuItem("Load from object");
      md.setActionCommand("LAO");
      md.addActionListener(this);
      loadm.add(md);
      fm.add(loadm);

    md = new MenuItem("Reanimate");
      md.setActionCommand("REA");
      md.addActionListener(this);
      // fm is added here and again further down. Because AWT moves a menu that is added a second
      // time, File stays the first menu, at index 0.
      this.menu.add(fm);
      fm.add(md);
      // Separators take up positions in fm, and the level table in updateMenu counts them too.
      fm.addSeparator();
      md = new MenuItem("Save animation");
      md.setActionCommand("SAA");
      md.addActionListener(this);
      fm.add(md);
      Menu savem = new Menu("Save ...");
      md = new MenuItem("Save shown animation");
      md.setActionCommand("SAS");
      md.addActionListener(this);
      savem.add(md);
      md = new MenuItem("Save as object");
      md.setActionCommand("SAO");
      md.addActionListener(this);
      savem.add(md);
      md = new MenuItem("Save complete");
      md.setActionCommand("ALL");
      md.addActionListener(this);
      savem.add(md);
      fm.add(savem);

      md = new MenuItem("Print");
        md.setActionCommand("Print");
        md.addActionListener(this);
        fm.add(md);

      fm.addSeparator();


      Menu soundm = new Menu("Sound...");

      md = new MenuItem("Load sound profile");
      md.setActionCommand("LSP");
      md.addActionListener(this);
      soundm.add(md);


      md = new MenuItem("Load sound object");
      md.setActionCommand("LSO");
      md.addActionListener(this);
      soundm.add(md);
      md = new MenuItem("Save sound as object");
      md.setActionCommand("SSO");
      md.addActionListener(this);
      soundm.add(md);
      fm.add(soundm);

      fm.addSeparator();


      md = new MenuItem("Open new window");
        md.setActionCommand("New frame");
        md.addActionListener(this);
        fm.add(md);
      md = new MenuItem("Close this window");
        md.setActionCommand("Close");
        md.addActionListener(this);
        fm.add(md);

      md = new MenuItem("Exit");
        md.setActionCommand("Exit");
        md.addActionListener(this);
        fm.add(md);
      this.menu.add(fm);

      mm = new Menu("Movie");

      md = new MenuItem("Load movie from ascii file");
        md.setActionCommand("LMA");
        md.addActionListener(this);
        md = new MenuItem("Full animation");
        md.setActionCommand("SMA");
        md.addActionListener(this);
        mm.add(md);
        md = new MenuItem("Selection");
        md.setActionCommand("STA");
        md.addActionListener(this);
        mm.add(md);
        md = new MenuItem("Sound");
        md.setActionCommand("SMS");
        md.addActionListener(this);
        mm.add(md);
        this.menu.add(mm);

      // vm and ssm register the listener on the menu itself, which covers the items added to them.
      // Each Show some item carries its unit index as its command.
      vm = new Menu("Show AP");
        vm.addActionListener(this);

      md = new MenuItem("Hide all");
        md.setActionCommand("Hide all");
        vm.add(md);
      md = new MenuItem("Show all");
        md.setActionCommand("Show all");
        vm.add(md);
      md = new MenuItem("Show used");
        md.setActionCommand("Show used");
      vm.add(md);
      md = new MenuItem("Overview");
        md.setActionCommand("Overview");
      vm.add(md);

      // A single Menu Item is associated with each AU of the profile.
      ssm = new Menu("Show some");
      ssm.addActionListener(this);
      vm.add(ssm);

      md = new MenuItem("Show groups");
        md.setActionCommand("View groups");
        vm.add(md);
      this.menu.add(vm);

      sm = new Menu("Select");

        // f
        MenuShortcut scut = new MenuShortcut(KeyEvent.VK_F,false);
        md = new MenuItem("Focus none", scut);
          md.setActionCommand("FocusNone");
          md.addActionListener(this);
          sm.add(md);
        //SHIFT+d
        scut = new MenuShortcut(KeyEvent.VK_D,true);
        md = new MenuItem("Focus all used", scut);
          md.setActionCommand("FocusAll");
          md.addActionListener(this);
          sm.add(md);
        //SHIFT+n
        scut = new MenuShortcut(KeyEvent.VK_N, true);
        md = new MenuItem("Focus all shown", scut);
          md.setActionCommand("FocusShown");
          md.addActionListener(this);
          sm.add(md);
        //SHIFT+s
        scut = new MenuShortcut(KeyEvent.VK_S,true);
        md = new MenuItem("Select all in focus", scut);
          md.setActionCommand("SelectAll");
          md.addActionListener(this);
          sm.add(md);
        scut = new MenuShortcut(KeyEvent.VK_M,true);
        md = new MenuItem("Select range in focus", scut);
          md.setActionCommand("SelectRange");
          md.addActionListener(this);
          sm.add(md);
        scut = new MenuShortcut(KeyEvent.VK_C,true);
        md = new MenuItem("Clear selection range", scut);
          md.setActionCommand("ClearRange");
          md.addActionListener(this);
          sm.add(md);

        this.menu.add(sm);

      em = new Menu("Edit");

        // Undo <Z>
        scut = new MenuShortcut(KeyEvent.VK_Z);
        umi = new MenuItem("Undo", scut);
          umi.setActionCommand("Undo");      umi.addActionListener(this);
          em.add(umi);
       // Undo starts disabled and is enabled only after an edit has saved units into oldanim.
       umi.disable();
       // Cut <X>
      scut = new MenuShortcut(KeyEvent.VK_X);
      md = new MenuItem("Cut", scut);
      md.setActionCommand("Cut");
      md.addActionListener(this);
      em.add(md);
      // Copy <C>
      scut = new MenuShortcut(KeyEvent.VK_C);
      md = new MenuItem("Copy", scut);
      md.setActionCommand("Copy");
      md.addActionListener(this);
      em.add(md);
      // Paste <P>
      scut = new MenuShortcut(KeyEvent.VK_P);
      md = new MenuItem("Paste", scut);
      md.setActionCommand("Paste");
      md.addActionListener(this);
      em.add(md);

      // Flip <W>
      scut = new MenuShortcut(KeyEvent.VK_W);
      md = new MenuItem("Flip", scut);
      md.setActionCommand("FlipH");
      md.addActionListener(this);
      em.add(md);
      // Paste with flip <Q>
      scut = new MenuShortcut(KeyEvent.VK_Q);
      md = new MenuItem("Paste with flip", scut);
      md.setActionCommand("PasteFH");
      md.addActionListener(this);
      em.add(md);
      // Scale time up <SHIFT-T>
      scut = new MenuShortcut(KeyEvent.VK_T, true);
      md = new MenuItem("Scale time up", scut);
      md.setActionCommand("ScaleTimeUp");
      md.addActionListener(this);
      em.add(md);
      // Scale time down <T>
      scut = new MenuShortcut(KeyEvent.VK_T, false);
      md = new MenuItem("Scale time down", scut);
      md.setActionCommand("ScaleTimeDown");
      md.addActionListener(this);
      em.add(md);
      // Scale value up <SHIFT-V>
      scut = new MenuShortcut(KeyEvent.VK_V, true);
      md = new MenuItem("Scale value up",scut);
      md.setActionCommand("ScaleValueUp");
      md.addActionListener(this);
      em.add(md);
      // Scale value down <V>
      scut = new MenuShortcut(KeyEvent.VK_V, false);
      md = new MenuItem("Scale value down", scut);
      md.setActionCommand("ScaleValueDown");
      md.addActionListener(this);
      em.add(md);
      // Move value down <D>
      scut = new MenuShortcut( KeyEvent.VK_D);
      md = new MenuItem("Move value down", scut);
      md.setActionCommand("MoveDown");
      md.addActionListener(this);
      em.add(md);
      // Move value up <U>
      scut = new MenuShortcut( KeyEvent.VK_U);
      md = new MenuItem("Move value up", scut);
      md.setActionCommand("MoveUp");
      md.addActionListener(this);
      em.add(md);
      // Move selection left <L>
      scut = new MenuShortcut( KeyEvent.VK_L);
      md = new MenuItem("Move selection left", scut);
      md.setActionCommand("MoveLeft");
      md.addActionListener(this);
      em.add(md);
      // Move selection right <R>
      scut = new MenuShortcut( KeyEvent.VK_R);
      md = new MenuItem("Move selection right", scut);
      md.setActionCommand("MoveRight");
      md.addActionListener(this);
      em.add(md);

      this.menu.add(em);

      md = new MenuItem("Scale");
        md.setActionCommand("Scale");
        md.addActionListener(this);

       Menu facem = new Menu("Face");

        // The label doubles as the player's state: "Hide Face Player" means a player is shown.
        // closeFacePlayer, hideFacePlayer and the FacePlayer handler test it by identity against
        // the literal.
        fmi = new MenuItem("Show Face Player");
        if(FP != null) fmi.setLabel("Hide Face Player");
        fmi.setActionCommand("FacePlayer"); fmi.addActionListener(this);
        // An integrated window has no Face menu. For that reason updateMenu uses a table without
        // the Face entries in integrated mode.
        if(!integrated) {
            facem.add(fmi);
            smi = new MenuItem("Persona");
            smi.setActionCommand("3D"); smi.addActionListener(this);
            facem.add(smi);

            this.menu.add(facem);
        }

        om = new Menu("Options");
       md = new MenuItem("Set user level");
        md.setActionCommand("Level");
        md.addActionListener(this);
        om.add(md);
       md = new MenuItem("Set parameters");
       md.setActionCommand("Param");
       md.addActionListener(this);
       om.add(md);
       this.menu.add(om);

       md = new MenuItem("Refresh screen"); md.setActionCommand("Refresh");
       md.addActionListener(this);
       om.add(md);

    hm = new Menu("Help");

    md = new MenuItem("Show Help Topics"); md.setActionCommand("Help");
    md.addActionListener(this);
    hm.add(md);
    this.menu.add(hm);
    setMenuBar(menu);

    // Enable the menu items of the user level.
    updateMenu(LEVEL);

    // We register for Adjustment events
    actCanvasS.getHAdjustable().addAdjustmentListener(this);
    // Both scrollbars of the curve pane report to adjustmentValueChanged, so the label column and
    // the ruler follow the curves.
    actCanvasS.getVAdjustable().addAdjustmentListener(this);

    //create a Panel which will serve for displaying the present profile name
    actTitleP = new Panel();
    actTitleP.setBackground(Purple1);

    actTitleP.setLayout(new FlowLayout(FlowLayout.LEFT));

    String PROF_TITLE = "                                  ";
    // The 34 spaces of padding mean substring(0, MAX_BUT_CHAR) never runs past the end; for
    // example "Smile" becomes "Smile" plus ten spaces.
    profTitle = new Label((profile.profileName + PROF_TITLE).substring(0, MAX_BUT_CHAR), Label.LEFT);
    actTitleP.add(profTitle);

    setTitle("Animation Editing Window nr. " + nofWindows +
             "     Profile: " + profile.profileName +
             "     Face: " + profile.faceName +
             "     Animation: " + anim.aniName);

    rulerC = new RulerCanvas(this);
    rulerP.add(soundCanvasP);
    rulerP.validate();
    // The ruler is as wide as the maximum animation length: 10 px per 100 ms over 180000 ms gives
    // 18000 px.
    ruler.setSize(DEFAULT_T_DIST*DEFAULT_MAX_T/DT_RES, rulerP.getSize().height);
    ruler.add(rulerC);

    // One GridBagLayout instance serves the frame, actCanvasP and actLabelP, and gc is reused
    // throughout. Every field that matters is therefore set again before each setConstraints call.
    gbag = new GridBagLayout();
    gc = new GridBagConstraints();
    gc.insets = new Insets(0,0,0,0);
    setLayout(gbag);

    //row1: profile title label + ruler

    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.NORTHWEST;

    // Add the profile title label
    gbag.setConstraints(actTitleP, gc);
    add(actTitleP);

    gc.gridx = 1; gc.gridy = 0;
    gc.gridheight = 1;
    // REMAINDER makes the ruler the last cell of row 0, and weightx 1 gives it all the extra
    // width.
    gc.weightx = 1.0; gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.fill = GridBagConstraints.BOTH;
    // Add ruler.
    gbag.setConstraints(ruler, gc);
    add(ruler);

    //row2: sound panels

    initSoundPanels();

    //Sound-label panel (sound names)
    gc.gridx = 0; gc.gridy = 1;
    gc.gridwidth = 1; gc.gridheight = 1;
    gc.weightx = 0.0; gc.weighty = 0.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gbag.setConstraints(soundLabelP, gc);
    add(soundLabelP);

    //Sound Canvas panel
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.gridheight = 1;
    gc.gridx = 1; gc.gridy = 1;
    gc.weightx = 1.0; gc.weighty = 0.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gbag.setConstraints(rulerP, gc);
    add(rulerP);


    //row3:  name label + message panel

    gc.gridx = 0; gc.gridy = 2;
    gc.gridwidth = 1;
    // weighty 1 lets the label column take the spare height, while the message panel below stays
    // at its preferred height.
    gc.weightx = 0.0; gc.weighty = 1.0;
    gc.fill = GridBagConstraints.VERTICAL;
    gbag.setConstraints(actLabelS,gc);
    add(actLabelS);

    //Message panel setup
    gc.gridx = 0; gc.gridy = 3;
    gc.weightx = 0.0; gc.weighty = 0.0;
    gc.fill = GridBagConstraints.BOTH;
    gbag.setConstraints(messageP,gc);
    messageP.setBackground(Purple1);
    Canvas cs = new Canvas();
    cs.setSize(5,5);
    messageP.add(cs);
    add(messageP);

    gc.weightx = 1.0; gc.weighty = 1.0;
    gc.gridx = 1; gc.gridy = 2;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    // The curve pane spans rows 2 and 3, level with both the label column and the message panel.
    gc.gridheight = 2;
    gc.fill = GridBagConstraints.BOTH;
    // Add the collection of all canvases.
    gbag.setConstraints(actCanvasS, gc);
    add(actCanvasS);

    //end the layout, initialize the AP panels

    actCanvasP.setLayout(gbag);
    actLabelP.setLayout(gbag);

    // Vertical scrolling moves 10 px per arrow click, and horizontal scrolling moves 40 px.
    actCanvasS.getVAdjustable().setUnitIncrement(10);
    actCanvasS.getHAdjustable().setUnitIncrement(40);
    actCanvasS.add(actCanvasP,"Center");
    actLabelS.setBackground(Color.white);
    actLabelS.add(actLabelP,"Center");
    // The label column is NAME_MARG + VALUE_MARG wide, for example 250 + 25 = 275 px.
    actLabelS.setSize((NAME_MARG+VALUE_MARG), soundCanvasP.getSize().height);
    // -1 is GridBagConstraints.RELATIVE. Together with the gridwidth REMAINDER that initAUPanels
    // sets, each canvas and each label lands on a new row below the previous one.
    gc.gridx = -1; gc.gridy = -1;

    // The following command adds all the AU panels.
    initAUPanels(gbag, gc);

    actCanvasP.getSize();
    ruler.setSize(DEFAULT_T_DIST*DEFAULT_MAX_T/DT_RES, rulerC.getSize().height);

    soundLabelP.setSize((NAME_MARG+VALUE_MARG), soundCanvasP.getSize().height);

    // The initial frame width is the view width plus the label column, for example 1000 + 275 =
    // 1275 px.
    setBounds(5,25,CANV_VIEW_WIDTH+NAME_MARG+VALUE_MARG,CANV_HEIGHT);
    validate();
    show();

    // Event handlers that check noinput ignore input until this point.
    noinput = false;


    // An integrated window with a face gets a player at once. -s names the selection movie that is
    // rewritten on every profile or animation change, and -e gives the window scale.
    if(integrated && faceFile != null) {                      //and there is a face model
      String[] args1= {"-f", CURR_USER_SUBDIR + faceFile, "-s", uid + DEFAULT_TESTSELECTION_FILENAME,
                       "-e",nf.format(PLAYER_SIZE),
                        "-n"
      					 };
      FP = new FacePlayerBody(this);
      FP.SetIntegrated();
      FP.hide();
      new File(movieDir, movieSelectionFile);
      // When init fails, the player window is disposed and FP stays null, so later code treats the
      // player as absent.
      if (!FP.init(args1)) {
        FP.dispose();FP=null;
        if(trace > 0) System.out.println("#########!!!!!!!!!!!FP init went wrong with "+args1[0]+args1[1]+args1[2]+args1[3]);
      } else {
        if(trace > 0) System.out.println("#########!!!!!!!!!FP init went well with "+args1[0]+args1[1]+args1[2]+args1[3]);
        PPanel = new PlayerPanel(this);
        FP.add("South",PPanel);
        // Places the player at the lower right corner of this window.
        FP.setLocation(new Point(getSize().width-FP.getSize().width,getSize().height-FP.getSize().height));
        FP.SetIDs(profile.IDvector());
        FP.show();
        fmi.setLabel("Hide Face Player");
      }
    }
 }	// AnimEdit constructor




 // Here we have a collection of methods to access the file system.
 // ---------------------------------------------------------------

 public boolean readInProfile(String profpath) {
  // Reads a profile from a file path. On success it rebuilds anim, oldanim and changedAu through
  // setPars and writes the new empty animation to the selection movie file. It does not rebuild
  // the canvases, so callers follow it with initAUPanels. noinput is true while it runs.
  noinput=true;
  if(profpath == "") {
   System.out.println("Profile file string is empty!");
   return false;
  }
  if(!profile.readProfPars(profpath)) {
      showError("Reading profile file failed from file: " + profpath);
      // refFacePlayer shows the face player again if one is open, after the error dialog has
      // appeared.
      refFacePlayer();
      noinput=false;
      return false;
  }

  setPars();

  // This file has just been loaded, so set it as the movie selection file.
  String selectionfile = new StringBuffer(movieDir).append(movieSelectionFile).toString();
  anim.saveAnim(this, selectionfile, 2);  // Save selection as ascii file with all AU names.
  noinput = false;
  return true;
 }

 /**
  * The reader form defaults to the full update, like the path form.
  */
 public boolean readInProfile(java.io.BufferedReader in) {
  return readInProfile(in,true);
 }

 /**
  * Reads the profile section from an open reader; the caller then goes on reading from the same
  * reader, as .all files hold the animation right after the profile. With withReadProfPars false,
  * only the profile and nofActuns change. In that case anim, oldanim and the canvases still belong
  * to the previous profile, and the reanimate paths rely on that.
  */
 public boolean readInProfile(java.io.BufferedReader in, boolean withReadProfPars) {
  noinput = true;
   if(!profile.readProfPars(in)) {
    showError("Reading profile file failed from buffered reader! ");
    refFacePlayer();
    noinput=false;
    return false;
  }
  if(withReadProfPars) {
   setPars();
  String selectionfile = new StringBuffer(movieDir).append(movieSelectionFile).toString();
   anim.saveAnim(this, selectionfile, 2); // Save selection as ascii file with all AU names.
   // Unlike the path form, this also marks the ruler's movie as changed.
   rulerC.setMovieChanged();
  }
   nofActuns = profile.nofPAUs;  // This is needed for reanimate
   noinput = false;
  // No change of the animation and canvas assignment is made here.
  return true;
 }

 /**
  * Reads the sound profile from a path. On success it builds a fresh Sound for it with
  * setSoundPars; the channel rows are rebuilt only when a caller runs initSoundPanels.
  */
 public boolean readInSound(String soundprofpath) {
  if(!soundProfile.readSoundPars(soundprofpath)) {
   showError(new StringBuffer("Reading sound profile file failed from file: ").append(soundprofpath).toString());
   return false;
  }
  setSoundPars();
  return true;
 }


 /**
  * Deserializes a Sound from a file through soundObjectStream and takes its sound profile and
  * channel count from it. Each caught failure shows an error, shows the face player again and
  * returns false, and sound keeps its old value because readObject throws before the assignment.
  * The streams are closed in every case.
  */
 public boolean readInSoundObject (String soundobjpath) {
  FileInputStream istream = null;  //file input stream
  ObjectInputStream in = null;     //object input stream
  boolean ok = true;
  try {
   istream = new FileInputStream(soundobjpath);
   in = soundObjectStream(istream);
   Sound soundIn = (Sound)in.readObject();
   sound = soundIn;
   soundProfile=sound.sp;
   nofChannels=soundProfile.nofChannels;
  } catch(FileNotFoundException fne) {
   showError("*Animation.readAnimPars: * The given sound file " + soundobjpath +
             " does not exists - sound has not been loaded.");
   ok = false;
   refFacePlayer();
  } catch(ClassNotFoundException cne) {
   showError("*AnimEdit.readInSoundObject: * In file " + soundobjpath +
             " no proper sound class was found - sound has not been loaded.");
   ok = false;
   refFacePlayer();
  } catch(OptionalDataException ode) {
   showError("*AnimEdit.readInSoundObject: * In file " + soundobjpath +
             " no proper object data was found - sound has not been loaded.");
   ok = false;
   refFacePlayer();
  } catch(InterruptedIOException iioe) {
   showError("*AnimEdit.readInSoundObject: * Reading from file " + soundobjpath +
             " was interrupted - sound has not been loaded properly. " + iioe.toString());
   ok = false;
   refFacePlayer();
  } catch(StreamCorruptedException sce) {
   showError("*AnimEdit.readInSoundObject: * Reading from file " +
             " was interrupted due to StreamCorruptedException - sound has not been loaded properly.");
   ok = false;
   refFacePlayer();
  } catch(IOException ioe) {
   showError("*AnimEdit.readInSoundObject: * Reading from file " +
             " was interrupted due to IOException - sound has not been loaded properly." + ioe.toString());
   ok = false;
   refFacePlayer();
  } finally {
   try {
    if(in != null) in.close();
    if(istream != null) istream.close();
   } catch(IOException ioe) {}
  }
  return ok;
 }

 // Object stream for sound files: only the program's own classes and core java.lang / java.util types.
 private static ObjectInputStream soundObjectStream(InputStream is) throws IOException {
  // Returns an ObjectInputStream whose resolveClass accepts only these classes: those without a
  // package, those under java.lang. or java.util., arrays of them, and primitive arrays. Anything
  // else throws InvalidClassException, so readObject stops before such a class is resolved.
  // Dynamic proxy classes are always refused.
  return new ObjectInputStream(is) {
   protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
    String name = desc.getName();
    // k counts the leading '[' of an array descriptor. For example "[[Ljava.util.Vector;" gives k
    // = 2 and base "Ljava.util.Vector;".
    int k = 0;
    while(k < name.length() && name.charAt(k) == '[') k++;
    String base = name.substring(k);
    // After the brackets, a single letter is a primitive type code, as in "[I" for int[], and such
    // arrays are always accepted.
    if(k > 0 && base.length() == 1) return super.resolveClass(desc);
    // An object array wraps the element name in L...;, which is stripped here, so the example
    // above goes on to check "java.util.Vector".
    if(k > 0 && base.startsWith("L") && base.endsWith(";")) base = base.substring(1, base.length() - 1);
    // A name without a dot is in the default package, where Sound and the editor's other classes
    // are. So "Sound" passes and "javax.swing.JLabel" is refused.
    if(base.indexOf('.') < 0 || base.startsWith("java.lang.") || base.startsWith("java.util."))
     return super.resolveClass(desc);
    throw new InvalidClassException(name, "class not allowed in sound file");
   }

   // A proxy is described only by its interface names, so it is refused outright.
   protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
    throw new InvalidClassException("proxy", "class not allowed in sound file");
   }
  };
 }


 /**
  * The path form defaults to format 0, which is the form the LAO handler uses for serialized
  * .oanim files.
  */
 public boolean readInAnim(String animpath) {
  return readInAnim(animpath, 0);
 }

 /**
  * Reads an animation for the current profile into a separate Animation, and copies it into anim
  * with setPars only if the read succeeds. It then resets the selections, widens the canvases to
  * the animation's end, and shows or hides each unit's canvas and label by its use flag. Each Show
  * some item is set the opposite way, and the undo state is cleared. Callers update the ruler
  * range themselves.
  */
 public boolean readInAnim(String animpath, int format) {
  Animation newanim = new Animation(profile);
  // On the first read, when no animation exists yet, a fresh one is made for the current profile,
  // because newanim copies its parameters from anim.
  if (anim == null) {
   anim = new Animation(profile);
  }
  newanim.setPars(anim);
  // The format decides how the file is parsed. The menu handlers pass 0 for .oanim objects, 1 for
  // ascii .aanim and .all files, and 2 for movie files.
  if (!newanim.readAnimPars(this, animpath, format, this.profile)) {
   showError("Reading animation file failed from file:" + animpath);
   return false;
  }
  anim.setPars(newanim);
  initSels();
  if(actLabel[0]!=null) {
   int i=0;
   // setCanvasWidth only ever widens the canvases; for example, an end of 25000 ms needs three
   // 1000-px pages.
   setCanvasWidth(anim.getEnd());
   for(          ; i < anim.nofActuns; i++) {
    if (anim.actun[i].use) {
     actCanvas[i].show();
     actCanvas[i].repaint();
     actLabel[i].show();
     // A shown unit's Show some item is disabled, and a hidden unit's item is enabled so the unit
     // can be shown again.
     miau[i].disable();
    } else {
     actCanvas[i].hide();
     actLabel[i].hide();
     miau[i].enable();
    }
    changedAu[i]=false;
   }
   actCanvasS.validate();
   actLabelS.validate();
  }

  // Clearing the undo flags and disabling Undo stops a later Undo from copying the previous
  // animation's units over the loaded ones.
  eraseChangedAu();
  umi.disable();

  String selectionfile = new StringBuffer(movieDir).append(movieSelectionFile).toString();

  return true;
 }

/** Adjusts the present animation to the new profile. */
  public void reanimate(Profile newprof) {
    // Replaces anim with the result of Animation.reanimate for newprof, then makes newprof the
    // current profile. The canvases are not rebuilt, so callers link actCanvas[j].actu and
    // anim.actun[j].canvas again afterwards. The REA and FaceChanged handlers use this form for
    // the By label choice.
    anim = anim.reanimate(newprof);
      profile = newprof;
    actLabelP.repaint();
    if(trace > 1)System.out.println("After reanimate profile="+profile.toString());
    if(trace > 1)System.out.println("After reanimate anim="+anim.toString());
  }

  /**
   * This form is used with true for the By ID choice. Its traces print already at trace 1, while
   * the one-argument form prints them only at trace 2.
   */
  public void reanimate(Profile newprof, boolean doReanimate) {
    anim = anim.reanimate(newprof, doReanimate);
    profile = newprof;
    actLabelP.repaint();
    if(trace > 0)System.out.println("After reanimate profile="+profile.toString());
    if(trace > 0)System.out.println("After reanimate anim="+anim.toString());
  }

 /**
  * The reader form defaults to the full update of the panels, the undo state and the selection
  * file.
  */
 public boolean readInAnim(java.io.BufferedReader in, int format) {
   return readInAnim(in,format,true);
 }

 /**
  * Uses the same read-into-a-copy scheme as the path form, but from an open reader positioned
  * after a profile section. With doReanimate false it touches neither the panels, the undo state
  * nor the selection file, and leaves that work to the reanimate code that follows.
  */
 public boolean readInAnim(java.io.BufferedReader in, int format, boolean doReanimate) {

  Animation newanim = new Animation(profile);
  if(anim == null) anim = new Animation(profile);
  newanim.setPars(anim);
  if(trace > 0)System.out.println("REANIMATE: readInAnim newanim.profName="+newanim.profName);
  if(!newanim.readAnimPars(this, in, format, profile)) {
    showError("Reading animation file failed from buffered reader");
    return false;
  }
  anim.setPars(newanim);
  initSels();
  // The extra nofPAUs check skips the panel update for a profile without units.
  if(profile.nofPAUs>0 && actLabel[0]!=null && doReanimate) {
   // Set all the canvas panels new.
   int i=0;
   setCanvasWidth(anim.getEnd());
   for(          ; i < anim.nofActuns; i++) {
    if (anim.actun[i].use) {
     actCanvas[i].show();
     actCanvas[i].repaint();
     actLabel[i].show();
     miau[i].disable();
    } else {
     actCanvas[i].hide();
     actLabel[i].hide();
     miau[i].enable();
    }
    changedAu[i] = false;
   }
   actCanvasS.validate();
   actLabelS.validate();
  }

  if(doReanimate) {
    eraseChangedAu();
    umi.disable();

    String selectionfile = new StringBuffer(movieDir).append(movieSelectionFile).toString();
    anim.saveAnim(this, selectionfile, 2); // Save selection as ascii file with all AU names.
  }
  return true;
 }

/**
 * Rebuilds the panels of all sound channels.
 */
public void initSoundPanels() {

  // Rebuilds one canvas and one label per channel of soundProfile from the channels of sound.
  // sound must therefore already match soundProfile, as setSoundPars and readInSoundObject ensure.
  noinput=true;
  soundLabelP.removeAll();
  soundCanvasP.removeAll();
  soundCanvas = new SoundCanvas[soundProfile.nofChannels];
  soundLabel = new SoundLabelPanel[soundProfile.nofChannels];
  int k = 0;


  // The grid rows come from nofChannels while the arrays use soundProfile.nofChannels, and
  // setSoundPars and readInSoundObject keep the two equal. With zero channels GridLayout(0, 1) is
  // still valid, and the panels stay empty.
  soundLabelP.setLayout(new GridLayout(nofChannels,1,0,0));
  soundCanvasP.setLayout(new GridLayout(nofChannels,1,0,0));
  for (;k<soundProfile.nofChannels;k++) {
   soundCanvas[k]=new SoundCanvas(sound.getChannel(k),this);
   soundLabel[k]= new SoundLabelPanel(sound.getChannel(k));
   soundCanvasP.add(soundCanvas[k]);
   soundLabelP.add(soundLabel[k]);
   soundCanvas[k].repaint();
  }
  // Each channel row is 30 px high, so 3 channels give 90 px. The sizes are applied only once the
  // panels sit in a container.
  int panelHeight=nofChannels*30;
  if(soundLabelP.getParent() != null) {
      soundLabelP.setSize((NAME_MARG+VALUE_MARG),panelHeight);
  }
  if(soundCanvasP.getParent() != null) {
      soundCanvasP.getParent().setSize(actCanvasP.getSize().width,panelHeight);
  }
  validate();
  noinput=false;
 }


 /**
  * Rebuilds the curve area for the current profile and anim: one canvas, one label and one Show
  * some item per unit, stacked in order, with filler panels at the bottom. The title label is set
  * to the profile name. It relies on gc.gridx and gc.gridy being RELATIVE, as the constructor
  * leaves them, and it must follow setPars so that anim.actun has one entry per profile unit. The
  * previous canvases are discarded.
  */
 public void initAUPanels(GridBagLayout gbag, GridBagConstraints gc) {
  noinput = true;
  // The label is first cleared to blanks and then set to the name, padded to MAX_BUT_CHAR
  // characters.
  profTitle.setText(new StringBuffer("                                                        ").substring(0, MAX_BUT_CHAR)
                   .toString());
  profTitle.setText((profile.profileName + "                                  ").substring(0, MAX_BUT_CHAR)
                  .toString());
  if(trace > 1) {
    System.out.println("profTitle set to "+profile.profileName+"**label= "+profTitle.getText());
  }
  profTitle.getParent().validate();
  // Remove the preceding panels from the layout.
  actLabelP.removeAll();
  actCanvasP.removeAll();
  ssm.removeAll(); // The menu belonging to "Show Some" must be re-initialized.
  actCanvas = new ActCanvas[profile.nofPAUs];
  actLabel = new ActLabelPanel[profile.nofPAUs];
  miau = new MenuItem[profile.nofPAUs];  // One item for each AU in the Show Some menu.
  gc.fill = GridBagConstraints.BOTH;
  gc.gridwidth = GridBagConstraints.REMAINDER;
  gc.anchor = GridBagConstraints.NORTHWEST;
  gc.ipady = 0;
  gc.weighty = 0.0;
  gc.weightx = 1.0;
  int totalheight = 0;
  int i;
  for( i = 0          ; i < profile.nofPAUs; i++) {
   actCanvas[i]= new ActCanvas(anim.actun[i], this);

   // The action command of a Show Some item is the index of its AU.
   miau[i] = new MenuItem(profile.aups[i].name);
   miau[i].setActionCommand(String.valueOf(i));
   ssm.add(miau[i]);
   // Units that are already shown get a disabled Show some item, and use() flips the item whenever
   // a unit's visibility changes.
   if (anim.actun[i].use) miau[i].disable();

   actLabel[i] = new ActLabelPanel(anim.actun[i]);

   // totalheight sums the canvas heights and sets the panel height below.
   totalheight +=actCanvas[i].getSize().height;
   gbag.setConstraints(actCanvas[i], gc);
   actCanvasP.add(actCanvas[i]);

   gbag.setConstraints(actLabel[i], gc);
   actLabelP.add(actLabel[i]);
  }
  // Filler components at the bottom of the panels.
  Component dims = new Panel();
  // The filler panels get weighty 1, so they absorb the spare height and keep the unit rows packed
  // at the top.
  dims.setSize(100, 185);
  gc.weighty = 1.0;
  gc.fill = GridBagConstraints.BOTH;

  gbag.setConstraints(dims, gc);
  Component fill = new Panel();
  fill.setSize(100, 200);
  fill.setBackground(Purple2);
  gbag.setConstraints(fill, gc);
  actCanvasP.add(fill);
  actLabelP.add(dims);
  // The curve panel starts CANV_WIDTH wide (3000 px by default) and as tall as all its rows.
  actCanvasP.setSize(CANV_WIDTH, totalheight);
  actLabelP.doLayout();
  actCanvasP.doLayout();
  // The label column is kept 15 px shorter than the curve panel.
  actLabelP.setSize((NAME_MARG+VALUE_MARG),totalheight-15);

  // The parents are laid out again only when the panels already sit inside their scroll panes,
  // which is not yet the case during construction.
  if(actCanvasP.getParent() != null && actLabelP.getParent() != null){
    actLabelP.getParent().validate();
    actLabelP.getParent().doLayout();
  }
  if(actCanvasP.getParent() != null){
  	actCanvasP.getParent().validate();
    actCanvasP.getParent().doLayout();
  }
  noinput = false;
  return;
 } //initAUPanels

 // Handling the scroll events.
 // ---------------------------------------------------------------------

 public void adjustmentValueChanged(AdjustmentEvent e) {
   // This registers all adjustment events. This is why it is necessary to ask what the event
   // source was.
   if(e.getAdjustable().getOrientation() == Adjustable.VERTICAL) {
     if(trace >= 2) {
       System.out.println("AnimEdit.adjustmentValueChanged(e) called for vertical scroll");
       System.out.println("actCanvasS pos="+actCanvasS.getVAdjustable().getValue());
       System.out.println("actLabelS pos="+actLabelS.getVAdjustable().getValue());
     }
     // The label pane has no scrollbars, so it takes the curve pane's vertical position here and
     // keeps its own horizontal one.
     actLabelS.setScrollPosition(actLabelS.getHAdjustable().getValue(), actCanvasS.getVAdjustable().getValue());
     if(trace == 2) {
       System.out.println("AnimEdit.adjustmentValueChanged(e) exited from verical scroll");
       return;
     }
   } else { //aside from the canvas position, the position of the ruler is to be changed, too.
     // A horizontal change moves the ruler and the sound channel pane to the curve pane's x
     // position, so time positions line up across all three.
     ruler.setScrollPosition(actCanvasS.getHAdjustable().getValue(), ruler.getVAdjustable().getValue());
     rulerP.setScrollPosition(actCanvasS.getHAdjustable().getValue(), ruler.getVAdjustable().getValue());
   }
 }

 // --------------------------------------------

 public void actionPerformed(ActionEvent e) {
   // Dispatches a menu command by its action command string, and every matching branch returns. A
   // command that matches no branch reaches the final loop, which treats a numeric command as a
   // Show some unit index. The stream variables declared here are used by the branches that read
   // or write files.
   String errStr="";
   String a = e.getActionCommand();
   FileOutputStream fs = null;
   ObjectOutputStream s = null;
   InputStreamReader input = null;
   BufferedReader i = null;
   FileDialog fd;

   //------------------------- files/close ------------------------------------

   if(a.equals("Exit")) {
     // Close all main windows.
     while(frames.size()>0) {
       // close removes its own window from frames and calls System.exit when the last window goes,
       // so the loop ends inside the final close.
       if(frames.lastElement() != null) {
         ((AnimEdit)frames.lastElement()).close();
       }
     }
     return;
   }

   if(a.equals("New frame")) {
      // The new window is constructed with -w and -h holding this window's view width and
      // height.
      String[] args = { "-w", String.valueOf(CANV_VIEW_WIDTH), "-h", String.valueOf(CANV_HEIGHT) };
      new AnimEdit(args);
      return;
    }

    if(a.equals("Close")) {
     close();
     return;
   }

   //------------------------- files/save ------------------------------------

   if(a.equals("SAO")) {
    // Writes the whole Animation by Java serialization. The dialog shows the name with the
    // extension trimmed, and the extension is appended again, so typing walk writes walk.oanim.
    fd = new FileDialog(this, "Give file to save the animation", java.awt.FileDialog.SAVE);
    fd.setDirectory(animDir);
    fd.setFile(trimExt(oanimFile, ANIM_O_FILE_EXT));
      fd.setFilenameFilter(new EndingFilter(animDir,ANIM_O_FILE_EXT));//filtering the directory

    fd.show();
    // fd.getFile() is null after Cancel. The path built here is used only when it is not null.
    String pathname = fd.getDirectory() + fd.getFile() + ANIM_O_FILE_EXT;
    if(fd.getFile() != null) {
      try {
        setCursor(WAIT_CURSOR);
        this.anim.setNofUsedAUs();
        fs = new FileOutputStream(pathname);
        s = new ObjectOutputStream(fs);
        s.writeObject(this.anim);
        s.flush();
        // The remembered file and directory are updated only after a successful write.
        oanimFile = new StringBuffer(fd.getFile()).append(ANIM_O_FILE_EXT).toString();
        animDir = fd.getDirectory();
      } catch(FileNotFoundException fne) {
        errStr = "The given animation file " + fd.getFile() + " does not exists - animation has not been saved.";
      } catch(InterruptedIOException iioe) {
        errStr = "Writing to file " + fd.getDirectory() + fd.getFile() + " was interrupted - animation has not been saved properly.";
      } catch(IOException ioe) {
        errStr = "Some IOException has occured:" + ioe.toString() + " The animation has not been saved.";
      } finally {
        setCursor(DEFAULT_CURSOR);
        // Errors are collected in errStr and shown once, after the cursor has been reset.
        if(errStr.length()>0) showError(errStr);
        try {
          if((s != null)) s.close();
          if(fs != null) fs.close();
        } catch(IOException ioe) {}
      }
      return; // Prevent Any other possibility for writing out an animation.
    }
    return;
  }

  if(a.equals("SAA") || a.equals("SAS")) {
    // anim.saveAnim receives this window and reads SAVE_ALL_AUS: true for Save animation, false
    // for Save shown animation.
    if(a.equals("SAS")) SAVE_ALL_AUS = false; else SAVE_ALL_AUS = true;
    fd = new FileDialog(this, "Give the file to save the animation", java.awt.FileDialog.SAVE);
    fd.setDirectory(animDir);
    fd.setFile(trimExt(aanimFile, ANIM_A_FILE_EXT));
    fd.show();
    String pathname = fd.getDirectory() + fd.getFile() + ANIM_A_FILE_EXT;
     if(fd.getFile() != null) {
	String[] labels1={ "Name of the animation:"};
 	String[] defaults1={ ""};
	// The default name counts the shown units for a partial save and the non-empty units
	// otherwise, for example "Anim_with_4_AUs".
	if(!SAVE_ALL_AUS) defaults1[0]="Anim_with_"+ anim.getNofUsedAUs() +"_AUs";
        else defaults1[0]="Anim_with_"+ anim.getNofNotEmptyAUs() +"_AUs";
	// The entered name is read from retstrings[0] right after show(); the dialog stores it there
	// through setStringValues.
	dial = StringConfirmationDialog(this, "Give name for the animation to be saved", 1, labels1, defaults1);
	dial.show();
	anim.aniName = retstrings[0];
        setCursor(WAIT_CURSOR);
        // saveAnim is called with 1, 0, 2 here, the same arguments that saveall and savebackup use
        // for ascii animation text.
        anim.saveAnim(this, new StringBuffer(fd.getDirectory()).append(fd.getFile()).append(ANIM_A_FILE_EXT).toString(), 1, 0, 2);
	setCursor(DEFAULT_CURSOR);
        animDir = fd.getDirectory();
        aanimFile = new StringBuffer(fd.getFile()).append(ANIM_A_FILE_EXT).toString();
        return; // Prevent Any other possibility for writing out an animation.
      } else return;

    }

   // -----------------------------------------
   // Dealing with Load Menu
   // -----------------------------------------
   if(a.equals("LOAD")) {
    // Loads a .all file written by saveall. The profile section comes first and the animation
    // follows, both read from the same reader. The profile read replaces anim through setPars.
    // Then the face player is closed, the canvases are rebuilt, and finally the animation is read
    // into them.
    String pathname;
    fd = new java.awt.FileDialog(this, "Give the file to save profile+animation+face", FileDialog.LOAD);
    fd.setDirectory(allDir);
    fd.setFile(allFile);
    fd.show();
    pathname = fd.getDirectory() + fd.getFile();
    if(fd.getFile() != null) {
      setCursor(WAIT_CURSOR);
        try {
             input = new FileReader(pathname);
             i = new BufferedReader(input); // Derives the buffered reader from the input stream.
             if(this.readInProfile(i, true)) {
                closeFacePlayer();
                // initAUPanels builds the canvases from anim.actun, so anim must match the new
                // profile before it runs.
                anim = new Animation(profile);
                // Save the default animation to the movie selection.
                 pathname = new StringBuffer(movieDir).append(movieSelectionFile).toString();
                 anim.saveAnim(this, pathname, 2); // Save selection as ascii file with all AU names.
                initAUPanels(gbag, gc);
                initSels();
                // The panels now exist, so readInAnim with its default full update shows and hides
                // them by use flag.
                readInAnim(i,1);              // format 1 (complete)
                 setCursor(DEFAULT_CURSOR);
            }
        } catch(FileNotFoundException fne) {
           System.out.println("*AnimEdit.LOAD: * The given file " + pathname + "does not exist.");
        }
          finally {
           if(i != null) try {i.close(); } catch(IOException ze) {showError("*Profile.readProfPars* " + ze.getMessage());}
           if(input != null) try {input.close();} catch(IOException ze) {showError("*Profile.readProfPars* " + ze.getMessage());}
          }  //finally
       setCursor(DEFAULT_CURSOR);
       if(trace > 0){
       System.out.println("After all has been loaded;***************************************");
       System.out.println("Profile="+profile.toString()+"nofActuns="+nofActuns);
       }
     }
     return;

    }

    // Reanimate maps an animation saved with another profile onto this window's profile. newp
    // keeps a copy of the current profile. The file's profile and animation are then read without
    // touching the panels, and the chosen mapping converts the animation back to newp. If the
    // animation read fails, the previous profile and animation are restored.
    if(a.equals("REA")) { //Reanimate from file
    Profile newp = new Profile(profile);                          //save the old profile
    String oldfacefile = profile.faceName;                        //save the profile.faceName string
    String pathname2;
    fd = new FileDialog(this, "Give the file to load profile+animation+face", FileDialog.LOAD);

    fd.setDirectory(allDir);
  fd.setFile(allFile);
    fd.show();
    pathname2 = fd.getDirectory() + fd.getFile();
    if(trace > 0)System.out.println("&&& REANIMATE START &&& pathname="+pathname2);
    if(fd.getFile() != null) {
      setCursor(WAIT_CURSOR);
      // Read in all.
      try {
            input = new FileReader(pathname2);
            i = new BufferedReader(input);
            if(readInProfile(i, false)) {                                         //only profile

              // oldanim holds the current animation, so that the failure branch can put it back
              // and Undo can bring it back after the reanimation.
              oldanim = anim;
              anim = new Animation(profile);
              initSels();

              if(readInAnim(i,1, false)) {              // format 1 (complete)
                if(trace > 0)System.out.println("Animation to be reanimated is read in OK");
                int numChoices = 2;
                String[] choice={ "By ID","By label" };
                ChoiceDialog choose=new ChoiceDialog(this,"Reanimate",numChoices,choice,2);
                choose.show();
                if(trace > 1)System.out.println("newFace="+newp.faceName+"profile.faceName="+profile.faceName +
                                             "Retchoce for reanimate="+retchoice);
                  // The ChoiceDialog sets retchoice through setChoice: 0 maps units by id, 1 maps
                  // them by label.
                  if(retchoice == 0) {
                    reanimate(newp, true); // This adjusts the old animation to the new profile.

                  } else if(retchoice == 1){

                    reanimate(newp);
                  }
                  if(trace > 0)System.out.println("!!!!!!!!!!!!! profile="+profile.toString());
                  // oldanim still holds the animation from before, which uses the same profile,
                  // so Undo brings it back.
                  rulerC.updateMovieRange();
                  rulerC.setMovieChanged();
                  // The canvases were built for the profile that newp copies, and newp is now
                  // current again. So each canvas is linked with its converted unit in both
                  // directions.
                  for(int j=0;j<profile.nofPAUs; j++) {
                      actCanvas[j].actu=anim.actun[j];
                      anim.actun[j].canvas=actCanvas[j];
                      actCanvas[j].repaint();
                      // Every unit is flagged, so a following Undo copies all units from oldanim.
                      changedAu[j]=true;
                  }
                  umi.enable();
                  String selectionfile = new StringBuffer(movieDir).append(movieSelectionFile).toString();
                  anim.saveAnim(this, selectionfile, 2);  // Save selection as ascii file with all AU names.

                  if(!oldfacefile.equals(profile.faceName) && FP != null) {
                    closeFacePlayer();
                    String[] args1= {"-f", CURR_USER_SUBDIR + faceFile, "-s", uid + DEFAULT_TESTSELECTION_FILENAME,
                                     "-e",nf.format(PLAYER_SIZE),
                                     "-n"};
                    FP = new FacePlayerBody(this);
                    FP.SetIntegrated();
                    FP.hide();
                    new File(movieDir, movieSelectionFile);

                    if (!FP.init(args1)) {
                      FP.dispose();FP=null;
                      if(trace > 0)System.out.println("#########!!!!!!!!!!!FP init went wrong with "+args1[0]+args1[1]+args1[2]+args1[3]);
                    } else {
                      if(trace > 0)System.out.println("#########!!!!!!!!!FP init went well with "+args1[0]+args1[1]+args1[2]+args1[3]);
                      PPanel = new PlayerPanel(this);
                      FP.add("South",PPanel);
                      FP.setLocation(new Point(getSize().width-FP.getSize().width,getSize().height-FP.getSize().height));
                      FP.SetIDs(profile.IDvector());
                      FP.show();
                      fmi.setLabel("Hide Face Player");
                    }

                  }
              } else {
                // The animation read failed: the previous profile and animation come back, the
                // canvases are linked to them again, and undo is cleared.
                profile = newp;
                anim = oldanim;
                for(int j=0;j<profile.nofPAUs; j++) {
                actCanvas[j].actu=anim.actun[j];
                anim.actun[j].canvas=actCanvas[j];
                changedAu[j] = false;
                }
                umi.disable();
              }

            } else {
           		// The profile read failed, and the canvases and units are linked again to the
           		// current animation.
           		for(int j=0;j<profile.nofPAUs; j++) {
                        actCanvas[j].actu=anim.actun[j];
                        anim.actun[j].canvas=actCanvas[j];
                        }
              }
      } catch(FileNotFoundException fne) {
        System.out.println("*AnimEdit.REA: * The given file*" + pathname2 + "* does not exist.");
      } finally {
      setCursor(DEFAULT_CURSOR);
        if(i != null) try {i.close();} catch(IOException ze) {showError("*Profile.readProfPars* " + ze.getMessage());}
        if(input != null) try {input.close();} catch(IOException ze){showError("*Profile.readProfPars* " + ze.getMessage());}
      }
    }
    setCursor(DEFAULT_CURSOR);
return; //preventing any procedures to be called after this point.
}


    // Reanimates the current work onto the profile stored in Profiles/<currTmpFile>.aprof.
    // saveall(false) first writes the current profile and animation to the temporary .all file.
    // That file is then read back, converted by label with reanimate, and shown with a restarted
    // face player. Both readers are closed in nested finally blocks.
    if(a.equals("REC")) { //Reanimate from the current file
    Profile oldp = new Profile(profile);
    Animation currentAnim=anim;
    saveall(false);
    setCursor(WAIT_CURSOR);
    String pathname = new StringBuffer("Profiles").append(unixsep).append(currTmpFile).append(PROFILE_FILE_EXT).toString();
    // Matches the file that saveall(false) writes: allDir + "/" + currTmpFile + ".all".
    String pathname2 = new StringBuffer(allDir).append(unixsep).append(currTmpFile).append(ALL_FILE_EXT).toString();
    InputStreamReader input2 = null;
    BufferedReader i2 = null;
    if(trace > 0)System.out.println("&&& REANIMATE START &&& pathname="+pathname+" pathname2="+pathname2);
    if(trace > 0)System.out.println("REANIMATE CURRENT old profile="+profile.toString());
    try {
            input = new FileReader(pathname);
            if(trace > 0)System.out.println("*Anim.Edit. REC: File reader OK for file: "+pathname);
            i = new BufferedReader(input); // Derives the buffered reader from the input stream.
            // The first reader only supplies the target profile, which is copied into newp. The
            // second reader reads profile and animation from the .all file.
            if(this.readInProfile(i, false)) {                                         //only profile

              Profile newp = new Profile(profile);
               if(trace > 0)System.out.println("REANIMATE CURRENT new profile="+profile.toString());

              try {
                input2 = new FileReader(pathname2);
                if(trace > 0)System.out.println("*Anim.Edit. REC: File reader OK for file: "+pathname2);
                i2 = new BufferedReader(input2);
                if(!readInProfile(i2, false)) {
                  for(int j=0;j<profile.nofPAUs; j++) {
                  actCanvas[j].actu=anim.actun[j];
                  anim.actun[j].canvas=actCanvas[j];
                }
              } else {
                currentAnim=anim;
                anim = new Animation(profile);
                initSels();
                System.out.println("REANIMATE CURRENT anim="+anim.toString());
                if(!readInAnim(i2,1, false)) {
                  System.out.println("Reanimate FAILED!");
                  // The read failed: the previous profile and animation return, and undo is
                  // cleared.
                  profile=oldp;
                  anim=currentAnim;
                for(int j=0;j<profile.nofPAUs; j++) {
                actCanvas[j].actu=anim.actun[j];
                anim.actun[j].canvas=actCanvas[j];
                changedAu[j] = false;
                }
                umi.disable();

                } else {


                  reanimate(newp);
                  if(trace > 0)System.out.println("!!!!!!!!!!!!! profile="+profile.toString());
                  new Animation(profile);
                  rulerC.updateMovieRange();
                  rulerC.setMovieChanged();
                  closeFacePlayer();

                  if(trace > 0)System.out.println("Cursor after reanimate is"+getCursor().toString());

                  // When no face came from the arguments, the profile's face name is used for the
                  // player.
                  if(faceFile==null) faceFile=profile.faceName;

                  String[] args1= {"-f", CURR_USER_SUBDIR + faceFile, "-s",
                                   uid + DEFAULT_TESTSELECTION_FILENAME,
                                   "-e",nf.format(PLAYER_SIZE),
                                   "-n"
                  };
                  if (trace > 0)System.out.println("AnimEdit.REC button pushed with profile="+args1[1]+"*file="+args1[3]);
                  FP = new FacePlayerBody(this);
                  FP.SetIntegrated();
                  new File(movieDir, movieSelectionFile);
                  if(!FP.init(args1)) {
                    FP.dispose();FP=null;
                  } else {
                    PPanel = new PlayerPanel(this);
                    FP.add("South",PPanel);
                    FP.setTitle("face: "+profile.faceName+" animation: "+anim.aniName);
                    FP.setLocation(new Point(getSize().width-FP.getSize().width,getSize().height-FP.getSize().height));
                    FP.show();
                    fmi.setLabel("Hide Face Player");
                  }

                  profile = newp;
                  if(FP != null) FP.SetIDs(profile.IDvector());
                  // initAUPanels rebuilds the canvases for newp, also when the player did not
                  // start, and each canvas is then linked both ways with its converted unit.
                  initAUPanels(gbag, gc);
                  // changedAu is reallocated because newp can have a different number of units
                  // from the profile it was sized for.
                  changedAu= new boolean[profile.nofPAUs];
                  for(int j=0;j<profile.nofPAUs; j++) {
                   actCanvas[j].actu=anim.actun[j];
                   anim.actun[j].canvas=actCanvas[j];
                    actCanvas[j].repaint();
                    changedAu[j]=true;
                    }
                  umi.enable();
                }
              }
              } catch(FileNotFoundException fne) {
                System.out.println("*AnimEdit.REC: * The given file *" + pathname + "* does not exist.");
              } finally {
                if(trace > 0)System.out.println("&&&&&&&&&&&&&&&&&&&&&&&& REANIMATE END &&&&&&&&&&&&&&&&&&&&&&&&");
                setCursor(DEFAULT_CURSOR);
                if(i2 != null) try {i2.close();} catch(IOException ze) {showError("*Profile.readProfPars* " + ze.getMessage());}
                if(input2 != null) try {input2.close();} catch(IOException ze){showError("*Profile.readProfPars* " + ze.getMessage());}
              }
          }
    } catch(FileNotFoundException fne)
      {
        System.out.println("*AnimEdit.ReanimateCurrent: * The given file does not exist.");
      } finally {
        setCursor(DEFAULT_CURSOR);
        if(trace > 0)System.out.println("&&&&&&&&&&&&&&&&&&&&&&&& REANIMATE END &&&&&&&&&&&&&&&&&&&&&&&&");
      if(i != null) try {i.close();} catch(IOException ze) {showError("*AnimEdit.ReanimateCurrent: * " + ze.getMessage());}
      if(input != null) try {input.close();} catch(IOException ze) {showError("*AnimEdit.ReanimateCurrent: * " +ze.getMessage());}
  }
  return; //preventing any procedures to be called after this point.
}

    // Saves the profile and the animation together to a .all file the user chooses.
    if(a.equals("ALL")) {
    saveall(true);
    return;}


    // Full animation always asks for a file. Selection asks only when at least one unit is both in
    // focus and selected; otherwise the command matches nothing further and is ignored.
    if(a.equals("SMA") || (a.equals("STA") && this.anim.getNofFocussedAndSelectedAUs(this)>0) ) {
    fd = new java.awt.FileDialog(this,
           "Give the file to save the movie", java.awt.FileDialog.SAVE);
    fd.setDirectory(movieDir);
    fd.setFile(trimExt(movieFile, MOVIE_FILE_EXT));
    fd.show();
    String pathname = fd.getDirectory() + fd.getFile() + MOVIE_FILE_EXT;
    if(fd.getFile() != null) {
       // Dialog defaults: DEF_FRAME_RATE ms between frames and 3 decimal digits.
       int[] defv={DEF_FRAME_RATE, 3};
       String[] labels={"Sampling rate in ms: ", "Number of decimal digits: "};
       dial = ConfirmationDialog.IntConfirmationDialog(this, "Give parameters for the movie", 2, labels, defv );
       dial.show();
       // retvalues[0] is the sampling interval and retvalues[1] the digit count, both filled in by
       // the dialog.
       int Rate=retvalues[0];
       int mdigits = retvalues[1];
       if(trace > 0)System.out.println("***************** Movie to be saved frq="+Rate+"  digits="+mdigits);
       setCursor(WAIT_CURSOR);
      // The full movie is sampled at the chosen rate and precision. A selection movie uses
      // saveAnim's mode 3 without those values.
      if(a.equals("SMA")) anim.saveAnim(this, new StringBuffer(fd.getDirectory()).append(fd.getFile()).append(MOVIE_FILE_EXT).toString(), 2, Rate, mdigits);
      else anim.saveAnim(this, new StringBuffer(fd.getDirectory()).append(fd.getFile()).append(MOVIE_FILE_EXT).toString(), 3);
      setCursor(DEFAULT_CURSOR);
      //store the actual movie file
      movieDir = fd.getDirectory();
      movieFile = new StringBuffer(fd.getFile()).append(MOVIE_FILE_EXT).toString();
    }
    return; // Prevent Any other possibility for writing out a movie.
}

	// Saves the current Sound by Java serialization with .osound appended. Errors are collected
	// and shown after the cursor is reset.
	if(a.equals("SSO")) {
		FileOutputStream ssfs = null;
   		ObjectOutputStream sso = null;

	    fd = new FileDialog(this, "Give file to save the sound", java.awt.FileDialog.SAVE);
   	    fd.setDirectory(soundDir);
   	    fd.setFile(trimExt(osoundFile, SOUND_O_FILE_EXT));
        fd.setFilenameFilter(new EndingFilter(soundDir,SOUND_O_FILE_EXT));//filtering the directory

    	fd.show();
    	String pathname = fd.getDirectory() + fd.getFile() + SOUND_O_FILE_EXT;
   		if(fd.getFile() != null) {
    	setCursor(WAIT_CURSOR);
			try {
		        ssfs = new FileOutputStream(pathname);
			    sso = new ObjectOutputStream(ssfs);
			    sso.writeObject(this.sound);
		        sso.flush();
		        // osoundFile keeps the name as typed, without the extension.
		        osoundFile = fd.getFile();
		        soundDir = fd.getDirectory();
		        } catch(FileNotFoundException fne) {
		        errStr = "The given sound file " + fd.getFile() + SOUND_O_FILE_EXT + " does not exists - sound has not been saved.";
		        } catch(InterruptedIOException iioe) {
		        errStr = "Writing to file " + fd.getDirectory() + fd.getFile() + SOUND_O_FILE_EXT +
		        		 " was interrupted - sound has not been saved properly.";
				} catch(IOException ioe) {
				        errStr = "Some IOException has occured:" + ioe.toString() + " The animation has not been saved.";
				} finally {
				        setCursor(DEFAULT_CURSOR);
				        if(errStr.length()>0) showError(errStr);
				        try {
				          if(sso != null) sso.close();
				          if(ssfs != null) ssfs.close();
				        } catch(IOException ioe) {}
		        }
		      return; // Prevent Any other possibility for writing out a sound.
		    }
		    return;
	    }

		    	// Writes the sound as a movie covering the animation's start to its end time, with
		    	// the sampling interval and title taken from the dialog.
		    	if(a.equals("SMS")) {
		    	fd = new java.awt.FileDialog(this,"Give the file to save the sound movie", java.awt.FileDialog.SAVE);
		        fd.setDirectory(movieDir);
		        fd.setFile(trimExt(soundMovieFile, SOUND_M_FILE_EXT));
		        fd.show();
		        String pathname = fd.getDirectory() + fd.getFile() + SOUND_M_FILE_EXT;

			       if(fd.getFile() != null) {
			       int[] defv1={DEF_FRAME_RATE};
			       String[] defstrings = new String[1];

		           String[] labels1={"Sampling rate in ms: ","Title of the sound: "};
			       defstrings[0]= new StringBuffer("Sound for ").append(this.anim.aniName).toString();

			       dial = ConfirmationDialog.IntConfirmationDialog(this, "Give parameters for the sound movie", labels1, defv1, defstrings);
			       dial.show();

			       int Rate1=retvalues[0];
			       // retstrings[0] holds the title, which defaults to "Sound for " followed by the
			       // animation name.
			       String title=retstrings[0];
				   setCursor(WAIT_CURSOR);

				  		sound.saveSound(this,pathname,0,Rate1,title,this.anim.getStart(),this.anim.getEnd());
				    //store the actual movie file
			        movieDir = fd.getDirectory();
			        soundMovieFile = new StringBuffer(fd.getFile()).append(SOUND_M_FILE_EXT).toString();
				   	setCursor(DEFAULT_CURSOR);
			       }
		      return; // Prevent Any other possibility for writing out a movie.

	    }

            // Loads a serialized animation (format 0), then updates the ruler's movie range to it.
            if(a.equals("LAO")) {
	    fd = new java.awt.FileDialog(this, "Give file which contains the animation to be loaded", java.awt.FileDialog.LOAD);
	    fd.setFile(oanimFile);
      fd.setDirectory(animDir);
      fd.show();
   	  String pathname = fd.getDirectory() + fd.getFile();
  	  if(fd.getFile() != null) {
	     setCursor(WAIT_CURSOR);
       readInAnim(pathname);
       rulerC.updateMovieRange();
       rulerC.setMovieChanged();
       setCursor(DEFAULT_CURSOR);
       // Store the directory from which the file was loaded.
	     animDir = fd.getDirectory();
       oanimFile = fd.getFile();
      }
       return;
    }

    // Loads an ascii animation (format 1) and updates the ruler the same way.
    if(a.equals("LAA")) {
	    fd = new java.awt.FileDialog(this, "Give file which contains the animation to be loaded", java.awt.FileDialog.LOAD);
	    fd.setDirectory(animDir);
	    fd.setFile(aanimFile);
      fd.show();
   	  String pathname = fd.getDirectory() + fd.getFile();
  	  if(fd.getFile() != null) {
	     setCursor(WAIT_CURSOR);
       readInAnim(pathname,1);
       rulerC.updateMovieRange();
       rulerC.setMovieChanged();
       setCursor(DEFAULT_CURSOR);
      // Store the directory from which the file was loaded.
	     animDir = fd.getDirectory();
       aanimFile = fd.getFile();
      }
       return;
    }

    // Loads a movie file as the animation (format 2).
    if(a.equals("LMA")) {
	    fd = new java.awt.FileDialog(this, "Give file which contains the movie to be loaded", java.awt.FileDialog.LOAD);
	    fd.setDirectory(movieDir);
	    fd.setFile(movieFile);
      fd.show();
   	  String pathname = fd.getDirectory() + fd.getFile();
  	  if(fd.getFile() != null) {
       readInAnim(pathname,2);
       // Store the directory from which the file was loaded.
	     movieDir = fd.getDirectory();
       movieFile = fd.getFile();
      }
       return;
    }

    // Loading a profile discards the current animation. The face player and the 3D connection are
    // closed, an empty animation replaces anim, and the canvases are rebuilt. The user
    // subdirectory is then derived from the chosen directory.
    if(a.equals("LPA")) {
	String directory=null;
	int length=0;
    fd = new java.awt.FileDialog(this, "Give file which contains the profile to be loaded", java.awt.FileDialog.LOAD);
    fd.setDirectory(profileDir);
    fd.setFile(profileFile);
    fd.setFilenameFilter(new EndingFilter(profileDir,PROFILE_FILE_EXT));//filtering
    fd.show();
    String pathname = fd.getDirectory() + fd.getFile();
      System.out.println("LOAD PROFILE START fd.getDirectory="+fd.getDirectory());
    if(fd.getFile() != null) {
     setCursor(WAIT_CURSOR);
     if(readInProfile(pathname)) {
      closeFacePlayer();
      closePersona();
      anim = new Animation(profile);
      String selectionfile = new StringBuffer(movieDir).append(movieSelectionFile).toString();
      anim.saveAnim(this, selectionfile, 2);  // Save selection as ascii file with all AU names.

      initAUPanels(gbag, gc);
      Math.min(actCanvasP.getSize().height, CANV_HEIGHT);

  directory=fd.getDirectory();
  length=directory.length();

     // The user subdirectory is the part of the path after the profile directory.
     for(int iter=0;iter<=length-10;iter++) {
     // Searches for the ten-character segment "/Profiles/"; the subdirectory is the text after it
     // up to the last separator. For "/data/Profiles/group/" the match is at 5, so
     // CURR_USER_SUBDIR becomes substring(15, 21), which is "group/". Every position up to the
     // last ten characters is tested, and with no match the previous value stays.
     if (directory.regionMatches(iter,unixsep+DEFAULT_PROF_DIR,0,10)){
     lastslash=directory.lastIndexOf('/');
     CURR_USER_SUBDIR=directory.substring(iter+10,lastslash+1);
     System.out.println("** After load profile CURR_USER_SUBDIR="+CURR_USER_SUBDIR);
     break;
     }
     // The same search for a backslash path, looking for "\Profiles\".
     if (directory.regionMatches(iter,windowssep+"Profiles"+windowssep,0,10)){
     lastslash=directory.lastIndexOf('\\');
     CURR_USER_SUBDIR=directory.substring(iter+10,lastslash+1);
     System.out.println("** After load profile CURR_USER_SUBDIR="+CURR_USER_SUBDIR);
     break;
     }
     }

      // Store the directory from which the file was loaded.
      profileDir=fd.getDirectory();
      profileFile=fd.getFile();
      // The face file for later player starts is taken from the loaded profile.
      faceFile = profile.faceName; //remember face file (dat) name
      initSels();
     }
      setCursor(DEFAULT_CURSOR);
    }
    System.out.println("LOAD PROFILE END");
    return;
   }

   // Loads a sound profile. Only if it reads does sound get replaced by a fresh one built for it,
   // and only then are the channel rows rebuilt.
   if (a.equals("LSP")) {
           //load Sound profile
           fd = new java.awt.FileDialog(this, "Give file which contains the sound profile to be loaded",
    				java.awt.FileDialog.LOAD);
    		fd.setDirectory(soundDir);
    		fd.setFile(soundProfFile);
  			fd.show();
   			String pathname = fd.getDirectory() + fd.getFile();
  			if(fd.getFile() != null && readInSound(pathname)) {
    		    	sound= new Sound(soundProfile);
    		     	initSoundPanels();
	             // Store the directory from which the file was loaded.
	             soundDir = fd.getDirectory();
           	     soundProfFile = fd.getFile();
	  		 }
  			return;
	}

	// Loads a serialized sound. The channel rows are rebuilt even when the read fails, in which
	// case they come from the unchanged sound.
	if (a.equals("LSO")) {

	    		fd = new java.awt.FileDialog(this, "Give file which contains the sound to be loaded",java.awt.FileDialog.LOAD);
	    		fd.setFile(osoundFile);
      			fd.setDirectory(soundDir);
      			fd.show();
   	  			String pathname = fd.getDirectory() + fd.getFile();
  	  			if(fd.getFile() != null) {
    	  			readInSoundObject(pathname);
        			// Store the directory from which the file was loaded.
	     			soundDir= fd.getDirectory();
       				osoundFile = fd.getFile();
       				initSoundPanels();
  	    			Math.min(actCanvasP.getSize().height, CANV_HEIGHT);
      	   			}
  	  			return;
  	  		}

   // ------------------------- edit ------------------------------------

   if(a.equals("Undo")) {
     // restoreAnim brings back every flagged unit from oldanim. Undo is then disabled, so only one
     // step can be undone.
     restoreAnim();
     umi.disable();
     return;
   }

   if(a.equals("Copy") || a.equals("Cut")) {
     // There are two copy modes. A ruler selection copies the selected parts of every focused
     // curve into copiedanim. A click selection on one curve copies just that curve into
     // copiedactu.
     if(anim.nofSelected() > 0 && selectedFromRuler) {
       // Copy the selection of all focussed curves.
       copiedanim = new Animation(profile);
       for(int j = 0; j < copiedanim.nofActuns; j++) {
         // In the copy, focused units start empty and unused, and unfocused units are null.
         // copysel then fills in the selected parts.
         if(actLabel[j].focusi.getPushed()) {
           copiedanim.actun[j].init();
           copiedanim.setUseAU(j, false);
         } else {
           copiedanim.actun[j] = null;
         }
       }
       copiedanim.copysel(anim);
     } else if(!selectedFromRuler && lastselectedind >= 0) {
       // Copy the selection of the last clicked curve.
       copiedactu = new ActionUnit(anim.actun[lastselectedind].prof);
       copiedactu.copysel(anim.actun[lastselectedind]);
       // Shifting by minus the first point's time makes the copy start at 0 ms; for example,
       // points at 1200 and 1800 ms become 0 and 600.
       copiedactu.timeShift(-copiedactu.controlPoints[0].t().value);
       lastcopiedind = lastselectedind;
     }
     // Cut also clears the undo flags, saves each unit that has a selection into oldanim before
     // cutting it, and then enables Undo.
     if(a.equals("Cut")) {
       eraseChangedAu();
       for(int j = 0; j < profile.nofPAUs; j++) {
         if(anim.actun[j].selFirst >= 0) {
           copyChangedAnim(j);
           anim.actun[j].cutselection();
           actCanvas[j].canvChanged = true;
           actCanvas[j].repaint();
         }
       }
       umi.enable();
     }
     return;
   }

   if(a.equals("Paste")) {
     // If a curve canvas was the last one used, it takes the paste; otherwise the ruler canvas
     // handles it.
     if(curCanv != null) {
       curCanv.insert();
       return;
     }
     rulerC.checkAndPaste();
     return;
   }

   if(a.equals("PasteFH")) {
     // The argument 1 selects the flipping variant of the same two paste paths.
     if(curCanv != null) {
       curCanv.insert(1);
       return;
     }
     rulerC.checkAndPaste(1);
     return;
   }

   if(a.equals("FlipH")) {
     // Every edit command below follows one pattern. It clears the undo flags, then saves each
     // unit that has a selection into oldanim with copyChangedAnim(j) just before changing it,
     // redraws the unit, and enables Undo. An Undo therefore restores exactly the units this edit
     // touched.
     clearSelections();
     eraseChangedAu();
     rulerC.setMovieChanged();
     for(int j = 0; j < profile.nofPAUs; j++) {
       if(trace > 0) System.out.println("AnimEdit.Flip vertical for j="+j+"selFirst="+anim.actun[j].selFirst);
       if(anim.actun[j].selFirst >= 0) {
         if(trace > 0) System.out.println("AnimEdit.Flip horizontal is to be called and feasible for j="+j);
         System.out.println("Oldanim="+anim.actun[j].toString());
         copyChangedAnim(j);
         anim.actun[j].flipHorizontal();
         if(trace > 0) System.out.println("Flippedanim="+anim.actun[j].toString());
         actCanvas[j].canvChanged = true;
         actCanvas[j].repaint();
       }
     }
     umi.enable();
     return;
   }

   if(a.equals("ScaleTimeUp")) {
     if(trace > 0) System.out.println("Time scale up called");
     // All selected units are checked first, so either every unit is scaled or, after an error
     // message, none is. DEF_TIME_UPSCALE is 1.25 by default, and Param accepts values between 1
     // and 3.
     if(canBeTimeScaled(DEF_TIME_UPSCALE)) {
       clearSelections();
       eraseChangedAu();
       rulerC.setMovieChanged();
       for(int j = 0; j < profile.nofPAUs; j++) {
         if(anim.actun[j].selFirst >= 0) {
           copyChangedAnim(j);
           anim.actun[j].scaleTime(DEF_TIME_UPSCALE);
           actCanvas[j].canvChanged = true;
           actCanvas[j].repaint();
         }
       }
       umi.enable();
     }
     return;
   }

   if(a.equals("ScaleTimeDown")) {
     if(trace > 0) System.out.println("Time scale down called");
     // The same check-then-apply scheme, with DEF_TIME_DOWNSCALE, which is 0.8 by default.
     if(canBeTimeScaled(DEF_TIME_DOWNSCALE)) {
       clearSelections();
       eraseChangedAu();
       rulerC.setMovieChanged();
       for(int j = 0; j < profile.nofPAUs; j++) {
         if(anim.actun[j].selFirst >= 0) {
           copyChangedAnim(j);
           anim.actun[j].scaleTime(DEF_TIME_DOWNSCALE);
           actCanvas[j].canvChanged = true;
           actCanvas[j].repaint();
         }
       }
       umi.enable();
     }
     return;
   }

   if(a.equals("ScaleValueUp")) {
     if(trace > 0) System.out.println("Value scale called with "+DEF_VAL_UPSCALE);
     // The check uses DEF_VAL_UPSCALE, while the units themselves scale through their own scaleUp.
     if(canBeValueScaled(DEF_VAL_UPSCALE)) {
       eraseChangedAu();
       rulerC.setMovieChanged();
       for(int j = 0; j < profile.nofPAUs; j++) {
         if(anim.actun[j].selFirst >= 0) {
           if(trace > 0) System.out.println("AnimEdit.ScaleValueUp is to be called and feasible for j="+j);
           copyChangedAnim(j);
           anim.actun[j].scaleUp();
           actCanvas[j].canvChanged = true;
           actCanvas[j].repaint();
         }
         umi.enable();
       }
     }
     return;
   }

   if(a.equals("ScaleValueDown")) {
     if(trace > 0) System.out.println("Value scale down called");
     if(canBeValueScaled(DEF_VAL_DOWNSCALE)) {
       eraseChangedAu();
       rulerC.setMovieChanged();
       for(int j = 0; j < profile.nofPAUs; j++) {
         if(anim.actun[j].selFirst >= 0) {
           copyChangedAnim(j);
           anim.actun[j].scaleDown();
           actCanvas[j].canvChanged = true;
           actCanvas[j].repaint();
         }
       }
       umi.enable();
     }
     return;
   }

   if(a.equals("MoveLeft")) {
     // Direction codes for canBeMoved and moveSelection: 0 is left, 1 right, 2 up and 3 down.
     if(canBeMoved(0)) {
       clearSelections();
       eraseChangedAu();
       rulerC.setMovieChanged();
       for(int j = 0; j < profile.nofPAUs; j++) {
         if(anim.actun[j].selFirst >= 0) {
           if(trace > 0) System.out.println("Move left called for anmim j="+j);
           copyChangedAnim(j);
           anim.actun[j].moveSelection(0);
           actCanvas[j].canvChanged = true;
           actCanvas[j].repaint();
         }
       }
       umi.enable();
     }
     return;
   }

   if(a.equals("MoveRight")) {
     if(trace > 0) System.out.println("Moveright called");
     if(canBeMoved(1)) {
       clearSelections();
       eraseChangedAu();
       rulerC.setMovieChanged();
       for(int j = 0; j < profile.nofPAUs; j++) {
         if(anim.actun[j].selFirst >= 0) {
           if(trace > 0) System.out.println("Move right called for anmim j="+j);
           copyChangedAnim(j);
           anim.actun[j].moveSelection(1);
           actCanvas[j].canvChanged = true;
           actCanvas[j].repaint();
         }
       }
       umi.enable();
     }
     return;
   }

   if(a.equals("MoveUp")) {
     if(trace > 0) System.out.println("Move up called");
     if(canBeMoved(2)) {
       clearSelections();
       eraseChangedAu();
       rulerC.setMovieChanged();
       for(int j = 0; j < profile.nofPAUs; j++) {
         if(anim.actun[j].selFirst >= 0) {
           copyChangedAnim(j);
           anim.actun[j].moveSelection(2);
           actCanvas[j].canvChanged = true;
           actCanvas[j].repaint();
         }
       }
       umi.enable();
     }
     return;
   }

   if(a.equals("MoveDown")) {
     if(trace > 0) System.out.println("Move down called nofActuns="+nofActuns);
     if(canBeMoved(3)) {
       clearSelections();
       eraseChangedAu();
       rulerC.setMovieChanged();
       for(int j = 0; j < profile.nofPAUs; j++) {
         if(anim.actun[j].selFirst >= 0) {
           copyChangedAnim(j);
           anim.actun[j].moveSelection(3);
           actCanvas[j].canvChanged = true;
           actCanvas[j].repaint();
         }
       }
       umi.enable();
     }
     return;
   }

   // ------------------------- select ------------------------------------

   if(a.equals("SelectAll")) {
     // Marks the selection as made on the ruler, which sends the next Copy down the multi-curve
     // path.
     selectedFromRuler = true;
     for(int j = 0; j < profile.nofPAUs; j++) {
       if(actLabel[j].focusi.getPushed() && anim.actun[j].nofPoints > 0) {
         // A focused unit with points gets all of them selected; for example 5 points give
         // selFirst 0 and selLast 4. Every other canvas loses its selection.
         anim.actun[j].selFirst = 0;
         anim.actun[j].selLast = anim.actun[j].nofPoints - 1;
         actCanvas[j].canvChanged = true;
         actCanvas[j].repaint();
       } else {
         actCanvas[j].clearSelection();
       }
     }
     // The ruler range is then set to the time span of that selection.
     rulerC.selTimeStartR = anim.getSelectionStart(this);
     rulerC.selTimeEndR = anim.getSelectionEnd(this);
     rulerC.setMovieChanged();
     rulerC.updateMovieRange();
     rulerC.repaint();
     if(trace > 0) System.out.println("rulerC.selTimeStartR="+rulerC.selTimeStartR+"  rulerC.selTimeEndR="+rulerC.selTimeEndR);
     return;
   }

   if(a.equals("SelectRange")) {
     selectedFromRuler = true;
     rulerC.updateMovieRange();
     if(trace > 0) System.out.println("rulerC.selMovieStart="+rulerC.selMovieStart+" rulerC.selMovieEnd="+rulerC.selMovieEnd);
     for(int j = 0; j < profile.nofPAUs; j++) {
       if(actLabel[j].focusi.getPushed() && anim.actun[j].nofPoints > 0) {
         // Selects the points of the unit that fall between the start and end of the ruler's movie
         // range.
         anim.actun[j].selFirst = anim.actun[j].first_after(rulerC.selMovieStart, rulerC.selMovieEnd);
         anim.actun[j].selLast = anim.actun[j].last_before(rulerC.selMovieStart, rulerC.selMovieEnd);
         actCanvas[j].canvChanged = true;
         actCanvas[j].repaint();
       } else {
         actCanvas[j].clearSelection();
       }
     }
     rulerC.setMovieChanged();
     if(trace > 0) System.out.println("rulerC.selTimeStartR="+rulerC.selTimeStartR+"  rulerC.selTimeEndR="+rulerC.selTimeEndR);
     return;
   }

   if(a.equals("FocusAll")) {
     selectedFromRuler = true;
     clearSelections();
     rulerC.setMovieChanged();
     for(int j = 0; j < profile.nofPAUs; j++) {
       // Focus goes to exactly those shown units that have points, and all other units lose it.
       if(anim.actun[j].nofPoints > 0 && anim.actun[j].use) actLabel[j].focusi.setPushed(true);
       else actLabel[j].focusi.setPushed(false);
     }
     return;
   }

   if(a.equals("FocusShown")) {
     clearSelections();
     rulerC.setMovieChanged();
     for(int j = 0; j < profile.nofPAUs; j++) {
       // Only adds focus to shown units; units already in focus keep it.
       if(anim.actun[j].use) actLabel[j].focusi.setPushed(true);
     }
     return;
   }

   if(a.equals("FocusNone")) {
     if(trace > 0) System.out.println("Move down called nofActuns="+nofActuns);
     clearSelections();
     rulerC.setMovieChanged();
     for(int j = 0; j < profile.nofPAUs; j++) {
       if(actLabel[j].focusi.getPushed()) {
         actLabel[j].focusi.setPushed(false);
         // Losing focus also drops the unit's point selection, where -1 means no selection.
         anim.actun[j].selFirst = -1;
         anim.actun[j].selLast = -1;
         actCanvas[j].repaint();
       }
     }
     return;
   }

   if(a.equals("ClearRange")) {
     clearSelections();
     // Start values of -1 mark the ruler range as empty.
     rulerC.selTimeStartR = -1;
     rulerC.selMovieStart = -1;
     rulerC.setMovieChanged();
     rulerC.repaint();
     for(int j = 0; j < profile.nofPAUs; j++) {
       if(actLabel[j].focusi.getPushed()) {
         anim.actun[j].selFirst = -1;
         anim.actun[j].selLast = -1;
         actCanvas[j].repaint();
       }
     }
     return;
   }

   // ------------------------- face ------------------------------------

   if(a.equals("FaceEditor")) {
     if(fae.getLabel() == "Show Face Editor") {
       if(FE != null) {
         FE.show();
         fae.setLabel("Hide Face Editor");
       }
     } else {
       if(fmi.getLabel() != "Hide Face Editor" || FE == null) return;
       FE.hide();
       fae.setLabel("Show Face Editor");
     }
     return;
   }

   if(a.equals("FacePlayer")) {
     // Toggles the player by its menu label. A player that exists but is hidden is just shown
     // again. Otherwise a new player is created for the face file and the selection movie, and
     // if its init fails it is dropped and the label stays unchanged. The hide path only hides the
     // player, so it can be shown again later.
     if(fmi.getLabel() == "Show Face Player") {
       if(FP != null) {
         FP.show();
         fmi.setLabel("Hide Face Player");
         return;
       }
       // -s names the selection movie without its extension (uid + SelectionTest), and -e gives
       // the window scale, for example "0.40".
       if(faceFile==null) faceFile=profile.faceName;
       String[] args1= {"-f", CURR_USER_SUBDIR + faceFile, "-s", uid + DEFAULT_TESTSELECTION_FILENAME,
                        "-e",nf.format(PLAYER_SIZE),
                        "-n"};
       if(trace > 0) System.out.println("AnimEdit.FacePlayer button pushed with file="+args1[1]+"*file="+args1[3]);
       FP = new FacePlayerBody(this);
       FP.SetIntegrated();
       FP.hide();
       new File(movieDir, movieSelectionFile);
       if(!FP.init(args1)) {
         FP.dispose();FP=null;
         return;
       }
       PPanel = new PlayerPanel(this);
       FP.add("South",PPanel);
       FP.setLocation(new Point(getSize().width-FP.getSize().width,getSize().height-FP.getSize().height));
       FP.show();
       FP.SetIDs(profile.IDvector());
       fmi.setLabel("Hide Face Player");
       return;
     }
     hideFacePlayer();
     return;
   }

   if(a.equals("3D")) {
     // Start Persona and connect to it through a socket.
     PP = null;
     System.out.println("!!!!!In 3D case");
     try {
       PP = Runtime.getRuntime().exec("/ufs/animuser/spring2.0/spring -f " + profile.faceName + " -s -p " + COM_PORT);
       System.out.println("PP started");
       if(PP != null) {
         for(int j = 0; j < 10 && comsocket == null; j++) {
           try {
             if(trace > 0) System.out.println("Trying to open a socket for the "+j+" -th time!");
             comsocket = new Socket(COM_MACHINE, COM_PORT);
             smi.disable();
             if(trace > 0) System.out.println("Socket is open !");
           } catch(IOException ioe) {
             System.out.println("Socket could not be opened with machine "+COM_MACHINE+" PORT "+COM_PORT+" Error: "+ioe);
             long start = System.currentTimeMillis();
             if(trace > 0) System.out.println("Waiting for 3 seconds!");
             while(start + 3000L > System.currentTimeMillis()) {}
           }
         }
       }
       if(comsocket == null) {
         System.out.println("No socket has been available!");
         PP.destroy();
         smi.enable();
       }
     } catch(IOException ioe) {
       System.out.println("Persona could not be started for model "+profile.faceName+" machime "+COM_MACHINE+" PORT "+COM_PORT+" Error: "+ioe);
     }
     if(comsocket != null) {
       if(trace > 0) System.out.println("comstream is OK");
       try {
         comstream = comsocket.getOutputStream();
         printstream = new PrintStream(comstream);
         if(trace > 0) System.out.println("printstream is OK");
         // snapshot() later sends its lines over the same print stream.
         printstream.println(anim.getAllAUs());
       } catch(IOException ioe) {
         System.out.println(ioe);
       }
     }
     return;
   }

   // ------------------------- show ------------------------------------

   if(a.equals("Overview")) {
     // Overview sets every canvas to zoom 1 and lays out the panes again. Show used, below, uses
     // zoom 2 for curves that have points.
     if(trace > 0) System.out.println("IN overview nofActuns="+nofActuns+"lenght="+anim.actun.length);
     for(int j = 0; j < profile.nofPAUs; j++) {
       actCanvas[j].zoom = 1;
       actCanvas[j].zoom(false);
     }
     actCanvasP.doLayout();
     actCanvasP.validate();
     actCanvasS.doLayout();
     actLabelP.doLayout();
     actLabelS.doLayout();
     actLabelP.validate();
     repaint();
     return;
   }

   if(a.equals("Hide all")) {
     for(int j = 0; j < profile.nofPAUs; j++) {
       // use is called with show false, so the canvases are shown or hidden only once, in
       // ShowOrHide.
       use(j, false, false);
       if(trace > 0) System.out.println("Hiding "+j+"th AU=");
     }
     ShowOrHide();
     return;
   }

   if(a.equals("Show all")) {
     for(int j = 0; j < profile.nofPAUs; j++) use(j, true, false);
     ShowOrHide();
     return;
   }

   if(a.equals("Show used")) {
     for(int j = 0; j < profile.nofPAUs; j++) {
       if(anim.actun[j].nofPoints > 0) {
         actCanvas[j].zoom = 2;
         actCanvas[j].zoom(false);
         use(j, true, false);
       } else {
         use(j, false, false);
       }
     }
     actCanvasP.validate();
     actCanvasS.doLayout();
     actLabelP.doLayout();
     actLabelS.doLayout();
     actLabelP.validate();
     ShowOrHide();
     return;
   }

   if(a.equals("View groups")) {
     new GroupIdCheckbox(this).show();
     if(trace > 0) System.out.println("GroupIdCheckbox shown");
     return;
   }

   if(a.equals("Help")) {
     // Opens a new help window each time, placed 400 px left of this window's right edge.
     FH = new AnimHelp(this, DEFAULT_HELP_DIR, getSize().width - 400, 30);
     return;
   }

   if(a.equals("Print")) {
     // printing is true only while PaperPrint runs.
     printing = true;
     PaperPrint();
     printing = false;
     return;
   }

   // ------------------------- options ------------------------------------

   if(a.equals("Level")) {
     // The level indices 0 to 4 match the labels, and retchoice returns the chosen index.
     int nofLevels = 5;
     String[] levels = { "0: DEMO (no save)", "1: NOVICE ", "2: ADVANCED",
                         "3: EXPERT (debug messages)", "4: GURU (more debug messages)" };
     choose = new ChoiceDialog(this, "You may redefine the user level:", nofLevels, levels, LEVEL);
     choose.show();
     // Only an actual change is passed on to the face editor and to updateMenu, which also resets
     // trace.
     if(retchoice >= 0 && LEVEL != retchoice) {
       if(trace > 1) System.out.println("Level set to: "+retchoice);
       LEVEL = retchoice;
       if(FE != null) {
         FE.SetUserLevel(LEVEL);
         if(trace > 0) System.out.println("FE.SetUserLevel called with "+LEVEL);
       }
       updateMenu(LEVEL);
     }
     return;
   }

   if(a.equals("Param")) {
     // The dialog shows 3 int fields, 5 float fields and 1 string field, in that order. The
     // results are read from retvalues, retfloatvalues and retstrings.
     int nofInts = 3;
     int nofFloats = 5;
     int nofStrings = 1;
     String[] intLabels = { "Sampling rate in ms: ", "Maximum animation length in ms: ", "Autosave frequency in ms: " };
     int[] defv = { DEF_FRAME_RATE, DEFAULT_MAX_T, BACKUP_TIME_RATE };
     String[] floatLabels = { "Time upscaling rate default: ", "Time downscaling rate default: ",
                              "Value upscaling rate default: ", "Value downscaling rate default: ",
                              "FacePlayer frame scale: " };
     float[] deff = { DEF_TIME_UPSCALE, DEF_TIME_DOWNSCALE, DEF_VAL_UPSCALE, DEF_VAL_DOWNSCALE, PLAYER_SIZE };
     String[] stringLabels = { "Machine on which Persona is running: " };
     String[] defstrings = { COM_MACHINE };
     String[] labels = new String[nofInts + nofFloats + nofStrings];
     for(int k = 0; k < nofInts; k++) labels[k] = intLabels[k];
     for(int k = 0; k < nofFloats; k++) labels[k + nofInts] = floatLabels[k];
     for(int k = 0; k < nofStrings; k++) labels[k + nofInts + nofFloats] = stringLabels[k];
     dial = new ConfirmationDialog(this, "You may redefine the following parameters:", nofInts, nofFloats, nofStrings,
                                   labels, defv, deff, defstrings);
     dial.show();
     COM_MACHINE = retstrings[0];
     // The maximum length never drops below the current animation's end; for example, entering
     // 5000 while the animation ends at 12000 ms keeps 12000.
     DEFAULT_MAX_T = Math.max(retvalues[1], anim.getEnd());
     DEF_FRAME_RATE = retvalues[0];
     // An entry of 0 or less turns autosave off. The backup thread is touched only when the value
     // actually changes.
     if(BACKUP_TIME_RATE != Math.max(retvalues[2], 0)) {
       if(retvalues[2] > 0) BACKUP_TIME_RATE = retvalues[2];
       else BACKUP_TIME_RATE = 0;
       if(LEVEL >= 1) System.out.println("AnimEdit.BACKUP_TIME_RATE is set to: "+BACKUP_TIME_RATE);
       // A positive rate sets the thread's interval and resumes the thread if it was interrupted.
       // Zero interrupts it.
       if(BACKUP_TIME_RATE > 0) {
         BU.interval = BACKUP_TIME_RATE;
         if(BU.isInterrupted()) {
           BU.resume();
           if(LEVEL >= 1) System.out.println("Autosave is resumed!");
         }
       } else {
         BU.interrupt();
         if(LEVEL >= 1) System.out.println("Autosave is suspended!");
       }
     }
     // Out-of-range entries are ignored and the old value is kept. The time and value upscales
     // must lie strictly between 1 and 3, the downscales strictly between 0 and 1, and the player
     // scale above 0.3 up to 1. For example, entering 5 for the time upscale leaves 1.25.
     if(retfloatvalues[0] > 1.0f && retfloatvalues[0] < 3.0f) DEF_TIME_UPSCALE = retfloatvalues[0];
     if(retfloatvalues[1] > 0.0f && retfloatvalues[1] < 1.0f) DEF_TIME_DOWNSCALE = retfloatvalues[1];
     if(retfloatvalues[2] > 1.0f && retfloatvalues[2] < 3.0f) DEF_VAL_UPSCALE = retfloatvalues[2];
     if(retfloatvalues[3] > 0.0f && retfloatvalues[3] < 1.0f) DEF_VAL_DOWNSCALE = retfloatvalues[3];
     if(retfloatvalues[4] > 0.3 && retfloatvalues[4] <= 1.0f) PLAYER_SIZE = retfloatvalues[4];
     if(trace > 0) System.out.println("AnimEdit.Params set DEF_TIME_UPSCALE="+DEF_TIME_UPSCALE);
     return;
   }

   // Refresh forces a layout and validation pass over every pane and over the frame.
   if(a.equals("Refresh")) {
     actCanvasP.validate();
     actCanvasP.doLayout();
     actCanvasS.validate();
     actCanvasS.doLayout();
     actLabelP.validate();
     actLabelP.doLayout();
     actLabelS.validate();
     actLabelS.doLayout();
     doLayout();
     validate();
     repaint();
     return;
   }

   // The items of the Show Some menu carry the index of their AU.
   for(int j = 0; j < profile.nofPAUs; j++) {
     // A Show some item carries its index as its command, so "3" shows unit 3. A command that is
     // not an index from 0 to nofPAUs - 1 is ignored.
     if(String.valueOf(j).equals(a)) {
       use(j, true);
       return;
     }
   }
 }


  // ---------------------------------------------------------------------

  public void useById(int id, boolean dec, boolean show) {   //use button of AU by id instead of index
    // Finds the first unit whose id matches and applies use to its index. An unknown id changes
    // nothing.
    int i;
    for(i=0;i<profile.nofPAUs;i++) {
      if(anim.actun[i].getId() == id) {
        use(i, dec, show);
        return;
      }
    }
  }

  public void useById(int id, boolean dec) {
    useById(id, dec, true); //default show
  }

  public void use(int indd, boolean dec) {
    use(indd, dec, true); //default show
  }

  /**
   * Sets the use flag of unit indd and, with show true, shows or hides its canvas and label. The
   * Show some item ends up enabled exactly when the unit is hidden. With show false only the flag
   * and the item change, and a later ShowOrHide applies the visibility. An index outside 0 to
   * nofPAUs - 1 does nothing.
   */
  public void use(int indd, boolean dec, boolean show) {
    // The GUI activities attached to hiding or showing a canvas.
    if(trace > 0)System.out.println("AnimEdit_use: indd="+indd+"****dec ="+dec+"nofActuns="+nofActuns);
    for(int i=0; i < profile.nofPAUs; i++) {
      if(i==indd) {
        anim.actun[i].use = dec;
        if(dec) {
          if (show) {
            actCanvas[i].show();
            actLabel[i].show();

          }
          miau[i].disable();
        } else {
          if (show) {
            actCanvas[i].hide();
            actLabel[i].hide();
          }
          miau[i].enable();
        } // else
        // The parents are validated so that the GridBag rows close or open around the canvas just
        // hidden or shown.
        actCanvas[i].getParent().validate();
        actLabel[i].getParent().validate();
        break;
      }
    }
  }

  /**
   * Makes every canvas, label and Show some item match the use flags in one pass, then lays out
   * the two panels once.
   */
  public void ShowOrHide() {
    // The GUI activities attached to hiding or showing a canvas.
    for(int i=0; i < profile.nofPAUs; i++) {
        if (anim.actun[i].use) {
          actCanvas[i].show();
          actLabel[i].show();
          miau[i].disable();
        } else {
          actCanvas[i].hide();
          actLabel[i].hide();
          miau[i].enable();
        }
      }        // for each actun
    actCanvasP.validate();
    actLabelP.validate();
  }

  public void usesound(String soundname, boolean dec) {
  }


  // --------------------------------------------------

  public int getPresInd(int previnternId) {
   // Returns the index of the canvas whose unit has the given id, or -1 if there is none.
   int i, previd = -1;
   for(i=0; i < profile.nofPAUs; i++) {
    if(previnternId == actCanvas[i].actu.getId()) {
     previd = i;
     break;
    }
   }
   return previd;
  }


  /**
   * Closes FaceEditor's window and sets it to 'null'.
   */
  public void closeFaceEditor() {
    // Disposes the face editor window, if there is one, and drops the reference.
    if(FE!=null) {
       FE.dispose();
       FE=null;
    }
  }


  /**
   * Closes FacePlayer window
   */
  public void closeFacePlayer() {
      // Uses the menu label as the state, so only a shown player is disposed. A player that was
      // only hidden keeps its window and FP.
      if(fmi.getLabel()=="Hide Face Player") {     //only done if shown
          fmi.setLabel("Show Face Player");
               FP.dispose();
               FP=null;
      }
   }

   /**
    * this one just hides the face player front end
    */
   public void hideFacePlayer() {
     // Hides the player without disposing it, so the FacePlayer command can show the same player
     // again.
     if(fmi.getLabel()=="Hide Face Player") {     //only done if shown
      fmi.setLabel("Show Face Player");
      FP.hide();
     }
  }

  /**
   * closes Persona
   */
  public void closePersona() {
      // An integrated window has no menu item that starts the external 3D player, so there is
      // nothing to close.
      if(integrated) return;
      if(comsocket != null) {
          smi.enable();
          try{
              comsocket.close();
              System.out.println("Socket has been closed!");
              comsocket = null;
          }
          catch (IOException io) {
          System.out.println("Socket could not be opened with machine "+COM_MACHINE+" PORT "+COM_PORT+" Error: "+io);
          }
          // The 3D player process is destroyed after the socket is closed, even when closing
          // threw.
          PP.destroy();
          if(FP != null) FP.dispose();
          FP = null;

      }
  }


  /**
   * refreshes face player
   */
   public void refFacePlayer() {
      // Shows the player again when one exists and should be visible: always in integrated mode,
      // otherwise as the menu label says. The read methods call this after showing an error.
      if(FP!=null && (integrated || fmi.getLabel()=="Hide Face Player"))
          FP.show();
   }



    /**
     * Called when the face has changed: the current profile and animation are saved,
     * read back and reanimated for the new face.
     */
    public void FaceChanged() {

        // Handles a change of face. The current work is saved to the temporary .all file, the
        // profile at Profiles/<currTmpFile>.aprof becomes the target, and the saved animation is
        // read back and converted. Only when the face names differ is the user asked to map By ID,
        // By label or to ignore the animation; otherwise the mapping is by ID. The player is
        // then restarted on the temporary face, and the canvases are rebuilt and linked to the
        // converted units.
        System.out.println("&&&!!!!! Face has changed - reanimate is to be done by IDs!!!!");

        Profile oldp = new Profile(profile);
        oldanim=anim;
        saveall(false);
        System.out.println("&&&!!!!! After face has changed: saveall OK!");
        setCursor(WAIT_CURSOR);
        String pathname = new StringBuffer("Profiles//").append(currTmpFile).append(PROFILE_FILE_EXT).toString();
        String pathname2 = new StringBuffer(allDir).append(unixsep).append(currTmpFile).append(ALL_FILE_EXT).toString();

        InputStreamReader input = null;
        InputStreamReader input2 = null;
        BufferedReader i = null;
        BufferedReader i2 = null;
        try {
            input = new FileReader(pathname);
            i = new BufferedReader(input);
            if(readInProfile(i,false)) {                                         //only profile
                Profile newp = new Profile(profile);
                System.out.println("&&&!!!!! After face has changed: readinprofile OK! from "+pathname);

                try {
                    input2 = new FileReader(pathname2);
                    i2 = new BufferedReader(input2);
                    if(readInProfile(i2,false)) {
                        oldanim=anim;
                        anim = new Animation(profile);
                        initSels();
                        System.out.println("&&&!!!!! After face has changed: readinprofile OK! from "+pathname2);

                        if(readInAnim(i2,1,false)) {              // format 1 (complete)
                            System.out.println("&&&!!!!! After face has changed: readinanim OK! from "+pathname2);
                            if(!profile.faceName.equals(newp.faceName)){

                              if(trace > 1) System.out.println("two diff face names"+(profile.faceName != newp.faceName ) );

                              int numChoices = 3;
                              String[] choice={ "By ID","By label","Ignore animation" };
                              choose=new ChoiceDialog(this,"Reanimate",numChoices,choice,2);
                              choose.show();

                              if(trace > 1)System.out.println("****************************Reanimate for ChangedFaced with new face!***************************");
                              if(trace > 1)System.out.println("newFace="+newp.faceName+"profile.faceName="+profile.faceName +
                                                   "Retchoce for reanimate="+retchoice);
                              if(retchoice == 0) {
                                    reanimate(newp, true); // This adjusts the old animation to the new profile.
                              } else if(retchoice == 1){
                                    reanimate(newp);
                              } else { //ignore
                                    profile=newp;
                                    // Ignore animation keeps newp as the profile, with an empty
                                    // animation.
                                    anim = new Animation(newp);
                              }
                            } else reanimate(newp, true);
                            if(trace > 1)System.out.println("!!!!!!!!!!!!! profile="+profile.toString());
                            oldanim = new Animation(profile);
                            if(trace > 1)System.out.println("!!!!!!!!!!!!! oldanim="+oldanim.toString());
                            rulerC.updateMovieRange();
                            rulerC.setMovieChanged();

                            closeFacePlayer();
            		       	  // The player is started on the temporary face, which is named like
            		       	  // the other temporary files.
            		       	  faceFile=currTmpFile;

                            String[] args1= {"-f", faceFile, "-s",
                        		              uid + DEFAULT_TESTSELECTION_FILENAME,
                        		              "-e",nf.format(PLAYER_SIZE),
			   				"-n"};

                	if(trace > 1)System.out.println("*****FaceChanged was cativated faceFile="+faceFile);

                            FP = new FacePlayerBody(this);
                            FP.SetIntegrated();
                            new File(movieDir, movieSelectionFile);
                             // newp becomes the profile before initAUPanels, so the canvases are
                             // built for the new units.
                             profile=newp;
                             nofActuns = profile.nofPAUs;
                	         initAUPanels(gbag, gc);
			   	           if(!FP.init(args1)) {
                               FP.dispose();FP=null;
                             } else {
                                PPanel = new PlayerPanel(this);
                                FP.add("South",PPanel);
                                FP.setTitle("face: "+profile.faceName+" animation: "+anim.aniName);
                                FP.setLocation(new Point(getSize().width-FP.getSize().width,getSize().height-FP.getSize().height));
                                FP.show();
                                fmi.setLabel("Hide Face Player");
                              }
                            if(FP != null) FP.SetIDs(profile.IDvector());
                            // changedAu is reallocated for newp's unit count before every unit is
                            // flagged.
                            changedAu= new boolean[profile.nofPAUs];
                            for(int j=0;j<profile.nofPAUs; j++) {
                                actCanvas[j].actu=anim.actun[j];
                                anim.actun[j].canvas=actCanvas[j];
                                actCanvas[j].repaint();
                                changedAu[j]=true;
                            }
                            umi.enable();
                            String selectionfile = new StringBuffer(movieDir).append(movieSelectionFile).toString();
                            anim.saveAnim(this, selectionfile, 2);  // Save selection as ascii file with all AU names.
                          System.out.println("After face was changed curr anim is  saved to:"+selectionfile);

                        } else {
                            // The read failed: the previous profile and animation return, all
                            // units are marked as shown, and undo is cleared.
                            profile=oldp;
                            anim=oldanim;
                            for(int j=0;j<profile.nofPAUs; j++) {
                                actCanvas[j].actu=anim.actun[j];
                                anim.actun[j].canvas=actCanvas[j];
                                anim.actun[j].use=true;
                                changedAu[j] = false;
                            }
                            umi.disable();
                        }
                    } else {
                        for(int j=0;j<profile.nofPAUs; j++) {
                            actCanvas[j].actu=anim.actun[j];
                            anim.actun[j].canvas=actCanvas[j];
                        }
                    }
                } catch(FileNotFoundException fne) {
                    System.out.println("*AnimEdit.FaceChanged(): * The given file *" + pathname2 + "*does not exist.");
                } finally {
                    setCursor(DEFAULT_CURSOR);
                    if(i2 != null) try {i2.close();} catch(IOException ze) {showError("*Profile.readProfPars* " + ze.getMessage());}
                    if(input2 != null) try {input2.close();} catch(IOException ze) {showError("*Profile.readProfPars* " + ze.getMessage());}
                }
          } //if readinprof
      } catch(FileNotFoundException fne) {
          System.out.println("*AnimEdit.ReanimateCurrent: * The given file does not exist.");
      } finally {
          if(i != null) try {i.close();} catch(IOException ze) {showError("*AnimEdit.ReanimateCurrent: * " + ze.getMessage());}
          if(input != null) try {input.close();} catch(IOException ze) {showError("*AnimEdit.ReanimateCurrent: * " + ze.getMessage());}
      }
    }

  // --------------------------------------------------
  public void initSels() {
   // Resets all selection and copy-source state of this window and of the ruler; the clipboards
   // copiedanim and copiedactu are left alone. The title is rewritten with the current profile and
   // animation names, so anim must already exist.
   lastcopiedind = -1;      // indicates, from which curve an action unit has been copied
   lastselectedind = -1;    // indicates, from which curve an action unit has been clicked
   curCanv = null;
   inRuler = false;
   selectedFromRuler = false;
   rulerC.selTimeStartR = -1;
   rulerC.selTimeEndR = -1;
   rulerC.selMovieStart = -1;
   rulerC.selectionChanged = false;
   rulerC.repaint();
   setTitle("Animation Editing Window nr. " + nofWindows +
            "   Profile: " + profile.profileName +
            "   Animation: " + anim.aniName);

  }


  // Initial stuff ----------------------------------
  public void initDefProfile() {
   // Fallback profile with a single unit named "Default_0", used when no profile file can be read.
   // setPars then builds a one-unit animation for it.
   profile.profileName = DEFAULT_PROF_NAME;
   profile.nofPAUs = 1;
   profile.aups = new AUProfile[profile.nofPAUs];
   for(int i = 0; i < profile.nofPAUs; i++) {
    String name = new StringBuffer("Default_").append(i).toString();
    profile.aups[i] = new AUProfile(name);
   }
   setPars(); // Set default parameters.
   String selectionfile =  new StringBuffer(movieDir).append(movieSelectionFile).toString();
   anim.saveAnim(this, selectionfile, 2);  // Save selection as ascii file with all AU names.
  }

  /**
   * Same as initDefProfile() but for the soundProfile instance.
   */
  public void initSoundProfile() {
    // Fallback sound profile with no channels. setSoundPars then builds an empty sound from it.
    soundProfile = new SoundProfile();
    soundProfile.nofChannels = 0;
    String name="";
    for(int i = 0; i < soundProfile.nofChannels; i++) {
     name = new StringBuffer("soundProfile.name").append(i).toString();
     soundProfile.setChannelProfile(i,new ChannelProfile());
     soundProfile.getChannelProfile(i).soundFile="DonGiovanni.au";
	 soundProfile.getChannelProfile(i).name=name;
	 soundProfile.getChannelProfile(i).nofMarkers=4;
	 soundProfile.getChannelProfile(i).playDuration=7000;
     soundProfile.getChannelProfile(i).addMarker(new Marker(100,"blink_at_100"));
     soundProfile.getChannelProfile(i).addMarker(new Marker(1200,"look_up_at1200"));
     soundProfile.getChannelProfile(i).addMarker(new Marker(2300,"at 2300"));
     soundProfile.getChannelProfile(i).addMarker(new Marker(3000,"at 3000"));
    }
   }


 /**
  * Sends the unit values at time (in ms) to the face player, or, if there is none, to the 3D
  * player socket. The values are always written to the snapshot file as well.
  */
 public void snapshot(int time) {
  String pathname;
   pathname = new StringBuffer(movieDir).append(snapshotFile).toString();
   String line="";
   int prev_id = -1;
   int i,j;
   int min;
   int auind=-1;
   if(FP!=null) {
    // The values are written in increasing order of the AU ids.
    for(i=0;i<profile.nofPAUs;i++) {
     // Each pass picks the smallest id above the last one written, which is a selection sort by
     // id: ids 7, 3, 5 come out as 3, 5, 7.
     min=10000;
     for(j=0;j<profile.nofPAUs;j++) {
      if (anim.actun[j].getId()<min && anim.actun[j].getId()>prev_id) {
       min=anim.actun[j].getId();
       auind=j;
      }
     }
     line += anim.actun[auind].atTime(time,2)+"  ";
     prev_id = min;
    }
    if(trace > 0) System.out.println("line of snapshot at time "+time+"  ="+line);

     FP.Snapshot(line);
   } else if(comsocket !=null) {
    printstream.println(anim.toStringAtTimeAll(time,2));
   }
 anim.snapshotAnim(this, pathname, time);
 }



 // Initializers

 public void setPars() {
  // Builds a fresh anim and oldanim for the profile and resets the undo flags. The canvases still
  // point at the old units until initAUPanels runs.
  anim = new Animation(profile);
  oldanim = new Animation(profile);
  changedAu = new boolean[profile.nofPAUs];
  nofActuns = profile.nofPAUs;
  eraseChangedAu();
 }

 public void setSoundPars() {
 	// sound and nofChannels must be set together, because initSoundPanels reads both.
 	sound = new Sound(soundProfile);
 	nofChannels = soundProfile.nofChannels;
 }


 // Some methods used by the value returning dialogs.
 public void setChoice(int ich) {
  // Callback from ChoiceDialog. The field is static, so every window's handler sees the value.
  AnimEdit.retchoice = ich;
 }

 public boolean setIntValues(int[] ip) {
  // Callbacks from the dialogs. More than ten values would overrun the arrays.
  for(int j = 0; j < ip.length; j++) retvalues[j] = ip[j];
  return true;
 }

 public boolean setStringValues(String[] strvector) {
  for(int j = 0; j < strvector.length; j++) retstrings[j] = strvector[j];
  return true;
 }

 public  static void showError(String errstr) {
  // The busy flag is tested and set under the dialog's lock, so only one caller opens the dialog
  // at a time. A message that arrives while the dialog is up is dropped, not queued.
  synchronized(errorDial) {
   if(errorDial.getBusy()) return;
   else errorDial.setBusy(true);
  }
  errorDial.setErrText(errstr);
  errorDial.pack(); errorDial.show();
 }

 public  static void showQuestion(String questionstr) {
  synchronized(questionDial) {
   if(questionDial.getBusy()) return;
   else questionDial.setBusy(true);
  }
  questionDial.setErrText(questionstr);
  questionDial.pack(); questionDial.show();
 }

 public static ConfirmationDialog IntConfirmationDialog(AnimEdit af, String title, int nofval, String
                  []curlabels, int[] vector) {
  // The labels double as the string defaults, and no string fields are requested.
  return new ConfirmationDialog(af, title, nofval, 0, curlabels, vector, curlabels);
 }

 public static ConfirmationDialog IntConfirmationDialog(AnimEdit af, String title, String
                  []curlabels, int[] vector, String[] defst ) {
  // One int field per vector entry and one string field per default.
  return new ConfirmationDialog(af, title, vector.length, defst.length, curlabels, vector, defst);
 }

 public static ConfirmationDialog StringConfirmationDialog(AnimEdit af, String title, int nofstring, String []curlabels,
             String[] defst) {
  int defv[] = { 0 };
  if(LEVEL > 3) System.out.println("*StringConfirmationDialog* string="+title+" nof strings= "+nofstring);
  for(int i=0;i<nofstring;i++) if(LEVEL > 3) System.out.println("*StringConfirmationDialog* labels = "+curlabels[i]+" defaults= "+defst[i]);
  if(LEVEL > 3) System.out.println("*StringConfirmationDialog* defv= "+defv[0]);
  // A dummy int default of 0 is passed, with no int fields requested.
  return new ConfirmationDialog(af, title,0, nofstring, curlabels, defv, defst);
 }

  /**
   * Closes this window. It ends the 3D connection, disposes the face player and the face editor,
   * and deletes this window's temporary files: the selection and snapshot movies, the current
   * profile, the .all file and the temporary face. It then removes the window from frames. The
   * last window to close ends the program with System.exit(0).
   */
  void close() {
   // Closes this window and deletes its temporary files.
   // If there are no more open windows, the application terminates.
   if(comsocket !=null) {
    try {
     comsocket.close();
     PP.destroy();
    }
    catch (IOException io) {
    System.out.println(io);
    }
   }

   closeFacePlayer();
   closeFaceEditor();
   File tempfile;
   tempfile = new File(movieDir, movieSelectionFile);
   if(tempfile.exists()) {
     tempfile.delete();
     System.out.println("Movie selection file deleted: "+ movieSelectionFile);
   }
   File snapfile = new File(movieDir, snapshotFile);
   if(snapfile.exists()) {
     snapfile.delete();
     if(trace > 0)System.out.println("Snapshot file deleted: "+ snapshotFile);
   }
   tempfile = new File(profileDir, new StringBuffer(currTmpFile).append(PROFILE_FILE_EXT).toString());
   if(tempfile.exists()) {
     tempfile.delete();
     if(trace > 0)System.out.println("Current profile file deleted: "+ currFile);
   }
   tempfile = new File(allDir,allFile);
   if(tempfile.exists()) {
     tempfile.delete();
     if(trace > 0)System.out.println("All current file deleted: "+ allFile);
   }
   tempfile = new File(CURR_FACE_DIR,new StringBuffer(currTmpFile).append(".dat").toString());
   if(tempfile.exists()) {
     tempfile.delete();
     if(trace > 0) System.out.println("Current face file deleted: "+ currFile);
   }
   //backup file is not deleted.

   frames.removeElement(this);
   dispose(); nofWindows--;
   if(nofWindows == 0) System.exit(0);
  }


 /**
  * Reads the next token as an int. On a missing or malformed token it shows an error and returns
  * -1, which callers cannot tell apart from a genuine -1.
  */
 public int readInInt(StringTokenizer st, String className, String attrname) {
   // This procedure checks whether a token can be transformed into an integer. If not,
   // an error message is shown.
   int num = 0;
   try {
    num = Integer.parseInt(st.nextToken());
   } catch(NumberFormatException nfe) {
    showError(className + " Number format expression for " + attrname);
    return -1;
   } catch(NoSuchElementException nse) {
    showError(className + " No number of type int was found for " + attrname);
    return -1;
   }
   return num;
  }

  /**
   * The same rule for floats: an error shows a dialog and returns -1.
   */
  public float readInFloat(StringTokenizer st, String className, String attrname) {
   // This procedure checks whether a token can be transformed into a float. If not,
   // an error message is shown.
  float fl = 0;
   try {
    fl = java.lang.Float.valueOf(st.nextToken()).floatValue();
   } catch(NumberFormatException nfe) {
    showError(className + " Number format expression for " + attrname);
    return -1;
   } catch(NoSuchElementException nse) {
    showError(className + " No number of type float was found for " + attrname);
    return -1;
   }
   return fl;
  }


  // Static utility functions
  // ---------------------------------------------------------------------------
  static int adjustTime(int t) {
    // t / DT_RES is integer division, so the result is t truncated toward zero to a multiple of
    // DT_RES: 299 gives 200, and -150 gives -100.
    return Math.round(t / DT_RES) * DT_RES;
  }

  static String trimExt(String filestr, String extstr) {
    // The file name is trimmed by the extension if it has it.
    String ret =  filestr;
    // For example ("walk.aanim", ".aanim") gives "walk". A name without that extension is returned
    // unchanged.
    if(filestr.endsWith(extstr)) ret = filestr.substring(0, filestr.length() - extstr.length());
    return ret;
  }

 /**
  * Checks each unit that has a selection and stops at the first one that cannot move in the given
  * direction. Units without a selection pass.
  */
 public boolean canBeMoved(int direction) {
  boolean ret = true;
  int j=0;
   while(ret && j < profile.nofPAUs) {
    if(anim.actun[j].selFirst>= 0) ret = anim.actun[j].canBeMoved(direction);
    j++;
   }
   if(!ret) showError("The selection cannot be moved due to value or time constraints.");
  return ret;
 }

 /**
  * The same first-failure check for value scaling; a unit with selFirst -1 is skipped.
  */
 public boolean canBeValueScaled(float scale) {
  int j=0;
  if(trace > 1) System.out.println("AnimEdit.canBeValueScaled called with: scale="+scale);
  boolean ret = true;
   while(ret && j < profile.nofPAUs) {
	if(trace > 1) System.out.println("AnimEdit.canBeValueScaled to be ckecked for: j="+j);
        if(anim.actun[j].selFirst >= 0) ret = anim.actun[j].canBeValueScaled(scale);
    j++;
   }
   if(!ret) showError("The selection cannot be value scaled by factor "+ scale +" due to value constraints.");
  return ret;
 }

 /**
  * The same first-failure check for time scaling.
  */
 public boolean canBeTimeScaled(float scale) {
 int j=0;
 boolean ret = true;
  while(ret && j < profile.nofPAUs) {
    if(anim.actun[j].selFirst >= 0) ret = anim.actun[j].canBeTimeScaled(scale);
    j++;
  }
  if(!ret) showError("The selection cannot be time scaled with factor "+ scale +" due to time constraints.");
  return ret;
 }


  /**
   * Adds CANV_WIDTH (3000 px by default) to the ruler, to the curve panel and to every canvas,
   * then lays out the scroll panes again.
   */
  void increaseWidth() {
  int i;
  rulerC.setSize(rulerC.getSize().width + CANV_WIDTH, rulerC.getSize().height);
   actCanvasP.setSize(actCanvasP.getSize().width + CANV_WIDTH, actCanvasP.getSize().height);

    for(i = 0; i < profile.nofPAUs; i++) {
    actCanvas[i].setSize(actCanvas[i].getSize().width + CANV_WIDTH, actCanvas[i].getSize().height);
  }
  ruler.doLayout();
  actCanvasS.doLayout();
  ruler.doLayout();

  }

/** Adjusts the canvases to the passed length;
 * the ruler and actcanvas components are then resized
 * @param len the length in milliseconds time
 */
void setCanvasWidth(int len) {
  // Works out how many whole view-width pages len ms needs at DEFAULT_T_DIST px per DT_RES ms,
  // with len capped at DEFAULT_MAX_T. For example, 25000 ms gives 250000 / 100000 = 2.5, rounded
  // up to 3 pages, which is 3000 px. The canvases only grow; if the panel is already that wide,
  // nothing changes.
  int pgno = Math.min(len, DEFAULT_MAX_T);
  pgno *= DEFAULT_T_DIST;
  pgno = (int)Math.ceil((float)pgno/(DT_RES*CANV_VIEW_WIDTH));
  if(pgno*CANV_VIEW_WIDTH > actCanvasP.getSize().width) {
    int i;
    for(i = 0; i < profile.nofPAUs; i++) {
      actCanvas[i].setSize(pgno*CANV_VIEW_WIDTH, actCanvas[i].getSize().height);
    }
    rulerC.setSize(pgno*CANV_WIDTH, rulerC.getSize().height);
    actCanvasP.setSize(pgno*CANV_VIEW_WIDTH, actCanvasP.getSize().height);
	System.out.println("actCanvasP width has been set to "+pgno*CANV_VIEW_WIDTH);
    ruler.doLayout();
    actCanvasS.doLayout();
  }
}



    void clearSelections() {
      int i=0;
      for( ; i < profile.nofPAUs; i++) {
        // Resets only each canvas's time-selection start; the units' point selections remain.
        actCanvas[i].selTimeStart = -1;
      }
    }
public void stepCurs() {
  // Advances the ruler's play cursor and then updates its play bumper.
  rulerC.stepCurs();
  rulerC.setPlayBumper();
}


public void scrollAllCanvases(int currx) {
  // Scrolls by 20 px when x comes within 20 px of either viewport edge and the pane can still move
  // that way. At scroll 400 with a 1000 px viewport, x = 1390 is 10 px from the right edge, so the
  // view moves to 420 if the panel is wider than 1400 px. The ruler and sound panes follow.
  if(currx-actCanvasS.getScrollPosition().x < 20 &&
      actCanvasS.getScrollPosition().x > 0) {

      actCanvasS.getHAdjustable().setValue(actCanvasS.getScrollPosition().x-20);
      actCanvasS.setScrollPosition(actCanvasS.getHAdjustable().getValue(),
        actCanvasS.getVAdjustable().getValue());
      ruler.setScrollPosition(actCanvasS.getHAdjustable().getValue(), ruler.getVAdjustable().getValue());
      rulerP.setScrollPosition(actCanvasS.getHAdjustable().getValue(), ruler.getVAdjustable().getValue());
    }
  if(actCanvasS.getScrollPosition().x+actCanvasS.getViewportSize().width - currx < 20 &&
     actCanvasS.getScrollPosition().x+actCanvasS.getViewportSize().width < actCanvasP.getSize().width) {

    actCanvasS.getHAdjustable().setValue(actCanvasS.getScrollPosition().x+20);
    actCanvasS.setScrollPosition(actCanvasS.getHAdjustable().getValue(),
      actCanvasS.getVAdjustable().getValue());
    ruler.setScrollPosition(actCanvasS.getHAdjustable().getValue(), ruler.getVAdjustable().getValue());
    rulerP.setScrollPosition(actCanvasS.getHAdjustable().getValue(), ruler.getVAdjustable().getValue());
  }
}

public void repaint() {
  // Overrides Frame.repaint. Only with trace 1 does it lay the frame out again after a size change
  // and paint directly through getGraphics; with any other trace value no painting is triggered
  // here.
  if(trace == 1) {
    if(getSize().width != oldwidth || getSize().height != oldheight) {
      doLayout();
      oldwidth = getSize().width; oldheight = getSize().height;
    }
    Graphics g = getGraphics();
    paint(g);
    g.dispose();
  }
  if(trace > 0)System.out.println("AnimEdit.repaint() has been finished");
}


  /** Prints the curve canvases with the ruler, then the labels, page by page. */
  public void PaperPrint() {
   // Prints the curve panel as a grid of pages, then the label column as one column of pages. Each
   // page's printable area is the page minus 20 px margins. For example, a 3000 px panel on a 612
   // px wide page needs ceil(3000/572) = 6 columns, and 940 + 30 px of curves and ruler on a 792
   // px page needs ceil(970/752) = 2 rows.
   int cw = actCanvasP.getSize().width;
   int ch = actCanvasP.getSize().height;
   int th = rulerC.getSize().height;
   int i,j;
   int pxmax,pymax=0;
   int pw,ph,dx,dy;
   int dxp=20,dyp=20;
   Font f=new Font("TimesRoman",Font.BOLD,4);
     PrintJob pj = getToolkit().getPrintJob(this, "Animation Staves", null);
    // getPrintJob returns null when the user cancels, and then nothing is printed.
    if (pj != null) {
      pw = pj.getPageDimension().width;
      ph = pj.getPageDimension().height;
      if(trace > 0)System.out.println("(ch+th)/(ph-2*dy)="+((float)(ch+th)/(float)(ph-2*dyp)));
      pxmax = (int)Math.ceil((float)cw/(float)(pw-2*dxp));
      pymax = (int)Math.ceil((float)(ch+th)/(float)(ph-2*dyp));
      if(trace > 0)System.out.println("pw="+pw+" ph="+ph+"    cw="+cw+" ch="+ch+" th="+th+"    pxmax="+pxmax+" pymax="+pymax);
      for(i = 1; i < pxmax+1; i++) {
        for(j = 1; j <  pymax+1; j++) {
          Graphics pg = pj.getGraphics();
          // dx shifts page column i left by i-1 printable widths; for example column 2 gets -572 +
          // 20 = -552.
          dx = -(i-1)*(pw-2*dxp)+dxp;
          // The first row draws the ruler above the curves. Later rows draw only curves, shifted
          // up by j-1 printable heights plus the ruler height.
          if(j==1) {
            dy = dyp;
            pg.translate(dx, dy);
            pg.translate(0,th);
            actCanvasP.printAll(pg);
            pg.translate(0,-th);
            rulerC.printAll(pg);
            pg.translate(0,th);
            pg.setColor(Color.blue);
            pg.drawRect((i-1)*(pw-2*dxp), (j-1)*(ph-2*dyp)-th, pw-2*dxp, ph-2*dyp);
            pg.setColor(Color.white);
            // White strips over the margins hide the parts of the panel that belong to
            // neighbouring pages, and a blue frame marks the printable area.
            pg.fillRect((i-1)*(pw-2*dxp)-dxp,(j-1)*(ph-2*dyp),dxp,ph-2*dyp);
            pg.fillRect((i-1)*(pw-2*dxp)+pw-2*dxp,(j-1)*(ph-2*dyp),dxp,ph-2*dyp);
            pg.fillRect((i-1)*(pw-2*dxp),j*(ph-2*dyp)-th,pw-2*dxp,dyp);
            pg.setFont(f);
            pg.setColor(Color.black);
            // Each page is labelled with the animation name and its (column, row) position.
            pg.drawString(anim.aniName+" ("+i+", "+j+")", (i-1)*(pw-2*dxp), (j-1)*(ph-2*dyp)-th-0*dyp);
            pg.translate(-dx, -dy-th);
          } else {
            dy = -(j-1)*(ph-2*dyp)+dyp+th;
            pg.translate(dx, dy);
            actCanvasP.printAll(pg);
            pg.setColor(Color.blue);
            pg.drawRect((i-1)*(pw-2*dxp), (j-1)*(ph-2*dyp)-th, pw-2*dxp, ph-2*dyp);
            pg.setColor(Color.white);
            pg.fillRect((i-1)*(pw-2*dxp)-dxp,(j-1)*(ph-2*dyp),dxp,ph-2*dyp);
            pg.fillRect((i-1)*(pw-2*dxp),(j-1)*(ph-2*dyp)-dyp-th,pw-2*dxp,dyp);
            pg.fillRect((i-1)*(pw-2*dxp),j*(ph-2*dyp)-th,pw-2*dxp,dyp);
            pg.setFont(f);
            pg.setColor(Color.black);
            pg.drawString(anim.aniName+" ("+i+", "+j+")", (i-1)*(pw-2*dxp), (j-1)*(ph-2*dyp)-th-0*dyp);
            pg.translate(-dx, -dy);
          }
        if(trace > 0) System.out.println("Painting to printerjob's graphics for i="+i+" j="+j+" with offset x="+dx+"  y="+dy);
        pg.dispose();
         }
      }
      // The label column is printed below the title panel with the same row layout, one page wide.
      for(j = 1; j <  pymax+1; j++) {
        i = 1;
        Graphics pg = pj.getGraphics();
        dx = dxp;
        if(j==1) {
          dy = dyp;
          pg.translate(dx, dy);
          pg.translate(0,th);
          actLabelP.printAll(pg);
          pg.translate(0,-th);
          actTitleP.printAll(pg);
          pg.translate(0,th);
          pg.setColor(Color.blue);
          pg.drawRect((i-1)*(pw-2*dxp), (j-1)*(ph-2*dyp)-th, pw-2*dxp, ph-2*dyp);
          pg.setColor(Color.white);
          pg.fillRect((i-1)*(pw-2*dxp)-dxp,(j-1)*(ph-2*dyp),dxp,ph-2*dyp);
          pg.fillRect((i-1)*(pw-2*dxp)+pw-2*dxp,(j-1)*(ph-2*dyp),dxp,ph-2*dyp);
          pg.fillRect((i-1)*(pw-2*dxp),j*(ph-2*dyp)-th,pw-2*dxp,dyp);
          pg.setFont(f);
          pg.setColor(Color.black);
          pg.drawString("Ruler"+"  "+j, (i-1)*(pw-2*dxp), (j-1)*(ph-2*dyp)-th-0*dyp);
          pg.translate(-dx, -dy-th);
        } else {
          dy = -(j-1)*(ph-2*dyp)+dyp+th;
          pg.translate(dx, dy );
          actLabelP.printAll(pg);
          pg.setColor(Color.blue);
          pg.drawRect((i-1)*(pw-2*dxp), (j-1)*(ph-2*dyp)-th, pw-2*dxp, ph-2*dyp);
          pg.setColor(Color.white);
          pg.fillRect((i-1)*(pw-2*dxp)-dxp,(j-1)*(ph-2*dyp),dxp,ph-2*dyp);
          pg.fillRect((i-1)*(pw-2*dxp)+pw-2*dxp,(j-1)*(ph-2*dyp),dxp,ph-2*dyp);
          pg.fillRect((i-1)*(pw-2*dxp),(j-1)*(ph-2*dyp)-dyp-th,pw-2*dxp,dyp);
          pg.fillRect((i-1)*(pw-2*dxp),j*(ph-2*dyp)-th,pw-2*dxp,dyp);
          pg.setFont(f);
          pg.setColor(Color.black);
          pg.drawString("Ruler"+"  "+j, (i-1)*(pw-2*dxp), (j-1)*(ph-2*dyp)-th-0*dyp);
          pg.translate(-dx, -dy);
        }
        if(trace > 0) System.out.println("Painting to printerjob's graphics for labels j="+j+" with offset x="+dx+"  y="+dy);
        pg.dispose();
      }
      // end() finishes the job and sends the collected pages to the printer.
      pj.end();
    }
  }

  // Undo functionality
  public void setChangedAu(int i) {
   // Indices outside the unit range are ignored.
   if (i > -1 && i < anim.nofActuns) changedAu[i]=true;
  }

  public void eraseChangedAu() {
   // Clears the undo flags before a new edit, so Undo covers only that edit.
   for (int i=0;i<anim.nofActuns;i++) changedAu[i]=false;
  }

  /**
   * Saves every flagged unit into oldanim.
   */
  public void copyChangedAnim() {
   for (int i=0;i<anim.nofActuns;i++) {
    if (changedAu[i]) {
	if (trace > 1) System.out.println("!!!AnimEdit. copyChanged:  "+i+"-th actun to be copied to oldanim");
	if (trace > 0) System.out.println("!!!AnimEdit. copyChanged: oldanim="+oldanim.toString());
	if (trace > 0) System.out.println("!!!AnimEdit. copyChanged: anim="+anim.toString());
     oldanim.actun[i].copy(anim.actun[i]);
    }
   }
  }

  /**
   * Saves unit ind into oldanim without flagging it, so restoreAnim brings it back only if another
   * call flags it.
   */
  public void copyChangedAu(int ind) {
   oldanim.actun[ind].copy(anim.actun[ind]);
  }

  /**
   * Flags unit ind and saves it into oldanim; the edit commands call this just before they change
   * the unit.
   */
  public void copyChangedAnim(int ind) {
   changedAu[ind]=true;
   oldanim.actun[ind].copy(anim.actun[ind]);
  }

  public void restoreAnim() {
   // Copies the flagged units back from oldanim, redraws each at once and clears its flag, so a
   // second restore does nothing.
   for (int i=0;i<anim.nofActuns;i++) {
    if (changedAu[i]) {
     anim.actun[i].copy(oldanim.actun[i]);
     actCanvas[i].update(actCanvas[i].getGraphics());
     changedAu[i]=false;
    }
   }
  }

 public void saveall(boolean askForFile) {
  // Uses this window's temporary name.
  saveall(askForFile,currTmpFile);
 }

  /**
   * Writes the profile followed by the animation into one .all text file, the layout that LOAD,
   * REA, REC and FaceChanged read back. With askForFile the user picks the file and the animation
   * name. Otherwise the file is allDir/<currTmpFile>.all and the animation is named "current".
   */
  public void saveall(boolean askForFile, String tmpName) {
      String pathname2;
    FileDialog fd2=null;
    FileOutputStream fs = null;
    PrintStream ps=null;

     if(askForFile) {
       fd2 = new java.awt.FileDialog(this, "Give the file to save profile+animation+face", java.awt.FileDialog.SAVE);
       fd2.setDirectory(allDir);
       fd2.setFile(trimExt(new StringBuffer(allFile).toString(), ALL_FILE_EXT));

       fd2.show();
       pathname2 = fd2.getDirectory() + fd2.getFile();
    } else {
       pathname2 = new StringBuffer(allDir).append(unixsep).append(currTmpFile).toString();
    }
    // Returns when the user cancels the file dialog. A save that does not ask always goes ahead.
    if(!(!askForFile || fd2.getFile() != null)) return;

       System.out.println("Saving current animation with askfile="+askForFile+" to "+pathname2+".all");
   try {
        fs = new FileOutputStream(new StringBuffer(pathname2).append(".all").toString());
        ps = new PrintStream(fs);

       // Save profile and animation
       String[] defstrings=new String[1];
       if(askForFile) {
           String[] labels1={ "Name of the animation:"};
           defstrings[0]= "Anim_with_"+ anim.getNofUsedAUs() +"_AUs";
           dial = StringConfirmationDialog(this, "Give name for the animation to be saved", 1, labels1, defstrings);
           dial.show();
           anim.aniName = retstrings[0];
       } else {
          anim.aniName="current";
       }
       setCursor(WAIT_CURSOR);
       profile.saveProf(this, ps);
       anim.saveAnim(this, ps, 1, 0, 2);    //save current to current

       ps.flush();
       ps.close();

      setCursor(DEFAULT_CURSOR);
  } catch(FileNotFoundException fne) {
    System.out.println("*AnimEdit.saveall: * The given file " + pathname2 + ".all"+"does not exist.");
  } catch(IOException ioe) {
    System.out.println(ioe.toString());
  }

 } //Saveall

 public void savebackup() {
  FileOutputStream fs = null;
  PrintStream ps = null;

  // The backup goes to the animation directory under the per-user name, replacing the previous
  // backup.
  String pathname = new StringBuffer(animDir).append(unixsep).append(backupFile).toString();
  System.out.println("Autosaving backup of animation to "+pathname);
  try {
   fs = new FileOutputStream(pathname);
   ps = new PrintStream(fs);
   setCursor(WAIT_CURSOR);
   anim.saveAnim(this, ps, 1, 0, 2);
   ps.flush();
   ps.close();
   setCursor(DEFAULT_CURSOR);
  } catch(FileNotFoundException fne) {
   System.out.println("*Animation.saveAnim: * The given file does not exist.");
  } catch(IOException ioe) {
    System.out.println(ioe.toString());
  }

 }

 /**
  * Called by the backup timer through BackUpInterface.
  */
 public void DoBackUp() {
  savebackup();
 }


/** Enables the menu items whose required user level is not above the given level. */
public void updateMenu(int aLEVEL) {
  // Required user level for each item of the File, Movie and Show AP menus
  int mls[] = { 0, 0, 2, 2, 0, 1, 2, 3, 0, 3, 0, 2, 2, 0 };
  // mls gives the required level of each of the 14 File menu entries in order, separators and
  // submenus included. For example, Print at position 7 needs level 3 and Save animation at
  // position 5 needs level 1. mls2 covers the 3 Movie items and mls3 the 6 Show AP items.
  int mls2[] = { 1, 2, 2 };
  int mls3[] = { 0, 0, 0, 0, 0, 1 };
  // Face and Options menus
  int mls4[] = { 0, 3 };
  // mls4 covers the two Face items (player and 3D), and mls5 the two Options items (level and
  // parameters).
  int mls5[] = { 1, 2 };
  int mlsall[][];
  int i, j;

  // In integrated mode there is no Face menu.
  if(integrated) {
      // Without a Face menu, Options is the sixth menu, so mls5 takes table index 3 and is applied
      // to menu 5.
      mlsall = new int[][] { mls, mls2, mls3, mls5 };
  } else {
      mlsall = new int[][] { mls, mls2, mls3, mls4, mls5 };
  }


  // The user level affects the trace.
  if(aLEVEL == 3) trace = 1;
  else if(aLEVEL == 4) trace = 2;
  else trace = 0;
  // Tables 0 to 2 map to menus 0 to 2 (File, Movie, Show AP). At the default level 2, Print and
  // Sound... are disabled.
  for(i = 0; i < 3; i++)
      for(j = 0; j < mlsall[i].length; j++)
       {
        if(mlsall[i][j] <= aLEVEL) {
         menu.getMenu(i).getItem(j).enable();
        if(trace > 0) System.out.println(menu.getMenu(i).getItem(j).getLabel() + "Enabled for i=" + i + "j=" + j + " baceuse(mls[i][j]=" + mlsall[i][j] + "lev=" + aLEVEL);
        }
        else  {
         menu.getMenu(i).getItem(j).disable();
         if(trace > 0) System.out.println(menu.getMenu(i).getItem(j).getLabel() + "Disabled for i=" + i + "j=" + j + " baceuse(mls[i][j]=" + mlsall[i][j] + "lev=" + aLEVEL);
        }
       }
  // The Select and Edit menus are skipped.
  for(i = 3; i < (mlsall.length); i++)
      for(j = 0; j < mlsall[i].length; j++)
       {
        // Tables from index 3 onward apply to menu i + 2, skipping Select and Edit, which no level
        // restricts.
        if(mlsall[i][j] <= aLEVEL) {
         menu.getMenu(i+2).getItem(j).enable();
        if(trace > 0) System.out.println(menu.getMenu(i+2).getItem(j).getLabel() + "Enabled for i=" + (i+2) + "j=" + j + " baceuse(mls[i][j]=" + mlsall[i][j] + "lev=" + aLEVEL);
        }
        else  {
         menu.getMenu(i+2).getItem(j).disable();
         if(trace > 0) System.out.println(menu.getMenu(i+2).getItem(j).getLabel() + "Disabled for i=" + (i+2) + "j=" + j + " baceuse(mls[i][j]=" + mlsall[i][j] + "lev=" + aLEVEL);
        }
       }
 // An integrated window always has File's first item, Load profile, disabled.
 if(integrated) menu.getMenu(0).getItem(0).disable();

    }


 // ----------------------------------------------------

 public void readArgs(String[] comargs) {
   // Parses -i (integrated), -f face path, -w view width, -h view height and -l level, and skips
   // any other argument. An option missing its value shows an error and stops parsing.
   int i=0;
   int lastarg = comargs.length-1;
   String s0;

   for( ; i <= lastarg; i++) {
    if(comargs[i] == null) {
     showError("Error, AnimEdit readArgs argument null, please report as bug"); return;
    }
    System.out.println("AnimEdit->readArgs argcnt" + i + " arg " + comargs[i] + "XXX");
    //-i
    if(comargs[i].equals("-i")) integrated = true;
    else if(comargs[i].equals("-f")) {   // face file
      if(i >= lastarg) {
        showError("Error, Face  file argument missing"); return;
      }
      i++;
      s0=comargs[i];
        //extract user subdir
        if(s0.lastIndexOf('/')>-1) {
           // The face path is split at its last separator: "group/face1" gives CURR_USER_SUBDIR
           // "group/", profileDir "Profiles/group/" and faceFile "face1".
           lastslash=s0.lastIndexOf('/');
           CURR_USER_SUBDIR=s0.substring(0,lastslash+1);
           profileDir = new StringBuffer(DEFAULT_PROF_DIR).append(CURR_USER_SUBDIR).toString();
        } else if (s0.lastIndexOf('\\')>-1) {
           lastslash=s0.lastIndexOf('\\');
           CURR_USER_SUBDIR=s0.substring(0,lastslash+1);
           profileDir = new StringBuffer(DEFAULT_PROF_DIR.substring(0,DEFAULT_PROF_DIR.length()-2)).append(windowssep).append(CURR_USER_SUBDIR).toString();
        }
        // With no separator in a first -f argument, lastslash still holds -1, and the whole
        // argument becomes the face name.
        faceFile=s0.substring(lastslash+1,s0.length());
        System.out.println("****path="+s0+" CURR_USER_SUBDIR="+CURR_USER_SUBDIR+" face file="+faceFile);
     } else if (comargs[i].equals("-w")) {
      if(i >= lastarg) {
       showError("AnimEdit frame width argument missing."); return;
      }
      try {
        i++;
        int t = Integer.parseInt(comargs[i]);
        // A width that is not positive is ignored, and the same holds for the height below.
        if(t > 0) CANV_VIEW_WIDTH  = t;
      } catch(NumberFormatException nfe) {
        showError("AnimEdit frame width argument was not integer - default will be" +
             "used!");
      }
      //  -h
    } else if (comargs[i].equals("-h")) {
      if(i >= lastarg) {
        showError("AnimEdit frame height argument missing."); return;
      }
      try {
        i++;
        int t = Integer.parseInt(comargs[i]);
        if(t > 0) CANV_HEIGHT = t;
      } catch(NumberFormatException nfe) {
     showError("AnimEdit frame height argument was not integer - default will be"
              + "used!");
      }
      //  -l
    } else if (comargs[i].equals("-l")) {
      if(i >= lastarg) {
        showError("AnimEdit level argument missing."); return;
      }
      try {
        i++;
        int t = Integer.parseInt(comargs[i]);
        // A level from -l also sets trace: level 3 gives 1, and level 4 or more gives 2.
        if(t >= 0) {
         AnimEdit.LEVEL = t;
         AnimEdit.trace = 0;
         if(t == 3) AnimEdit.trace = 1;
         else if(t >= 4) AnimEdit.trace = 2;
        }
      } catch(NumberFormatException nfe) {
        showError("AnimEdit  level argument was not integer - default will be" +
                  "used!");
      }
    }
   } // Still in the i loop
   // An integrated window without a face gets an empty profile file name, which the constructor
   // turns into the default profile.
   if(integrated && faceFile == null) profileFile = "";
}    // readArgs

/**
 * Window events are ignored here; windows close through the Close and Exit commands.
 */
public void windowActivated(WindowEvent e) {}
public void windowClosed(WindowEvent e) {}
public void windowClosing(WindowEvent e) {}
public void windowDeactivated(WindowEvent e) {}
public void windowDeiconified(WindowEvent e) {}
public void windowIconified(WindowEvent e) {}
public void windowOpened(WindowEvent e) {}



  //adds (actCanvas[i] & rulerC) mouse events
  public void evtAddMouseMotionListeners() {
    int i=0;
    // mmlistener stops the listeners from being added twice. The ruler canvas is registered as its
    // own mouse listener.
    if(!mmlistener) {
     for( ; i < profile.nofPAUs; i++) {
      actCanvas[i].evtAddMouseMotionListener();
     }
     mmlistener=true;
     rulerC.addMouseListener(rulerC);
     rulerC.addMouseMotionListener(rulerC);
    } else return; //already defined
  }

  //removes (actCanvas[i] & rulerC) mouse events
  public void evtRemoveMouseMotionListeners() {
    int i;
    // Removal likewise happens only once, leaving mmlistener false until the listeners are added
    // back.
    if(mmlistener) {
      for(i = 0; i < profile.nofPAUs; i++) {
       actCanvas[i].evtRemoveMouseMotionListener();
      }
      mmlistener=false;
      rulerC.removeMouseListener(rulerC);
      rulerC.removeMouseMotionListener(rulerC);
    } else return; //already undefined
  }

} // Final brace of AnimEdit
