/*
 * Runs an editor window for time-based animations of action units (AUs). It builds the menus and
 * lays out a ruler, sound channel rows, AU label rows and AU value canvases, then dispatches every
 * menu command by its string in actionPerformed. The Profile fixes how many AUs exist. setPars and
 * the read methods create anim and a parallel oldanim, after which initAUPanels builds one canvas,
 * one label and one Show-some item per AU, matched to anim.actun by index. Each edit first copies
 * the affected AUs into oldanim and flags them in changedAu, so Undo can copy them back. Static
 * fields such as LEVEL, the clipboards, the frame list and the error dialog are shared by all open
 * frames.
 */
import java.awt.Adjustable;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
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
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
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

public class AnimEdit extends Frame
       implements AdjustmentListener, ActionListener, WindowListener, FrameCallback, BackUpInterface, AnimEditCallback
{
 /**
  * Set from the -l level in readArgs: level 3 gives 1, level 4 or more gives 2, anything lower
  * gives 0. At 2 the scroll handler logs positions; at 1 repaint does its own layout and painting.
  */
 public static int trace = 0; // for debug 0=nothing 1=some 2=all
 /**
  * The last frame size seen by repaint; a layout is redone only when the current size differs from
  * these.
  */
 private int oldheight, oldwidth;
 /**
  * Started in the constructor, the timer calls DoBackUp at its interval; the Param dialog changes
  * that interval or interrupts the timer.
  */
 private   BackUpTimer BU;
 /**
  * Set true while a profile is read or the sound or AU panels are rebuilt, and back to false when
  * that work ends; the constructor clears it once the window is shown.
  */
 public boolean noinput = true;
 static final int DEFAULT_LEVEL = 4;
 /**
  * Static, so one user level holds for every open frame. It is set from -l and from the Level
  * dialog, and it gates debug printing (above 2 or 3) and, through updateMenu, which menu items
  * are enabled.
  */
 static           int LEVEL = DEFAULT_LEVEL;
 /**
  * The time grid in ms. The ruler width is DEFAULT_T_DIST * DEFAULT_MAX_T / DT_RES pixels, which
  * is 10 * 180000 / 100 = 18000 with the defaults. STA streams one frame per DT_RES ms.
  */
 static           int DT_RES = 100;              // resolution of times in ms
 static int DEFAULT_MIN_T;
 /**
  * The longest animation time in ms, 180000 being three minutes. The Param dialog can change it
  * but never below the current animation's end time.
  */
 static int DEFAULT_MAX_T = 180000;
 static int DEFAULT_T_DIST = 10;          // pixels for one unit

 static int DEFAULT_T_BAR = 10;           // pixels for one unit

 static final int DEFAULT_MAX_IND = 700;
 static final int DEFAULT_DIST = 10;                     // pixels for one unit
 static final int MAX_AUS = 100;
 /**
  * The default sampling interval offered by the full-movie and sound-movie dialogs; the Param
  * dialog overwrites it.
  */
 static           int DEF_FRAME_RATE  = 40;      // ms between frames
 static           int TEST_FRAME_RATE  = 40;      // ms between frames

 /**
  * 600000 ms is ten minutes. A value of 0 set through the Param dialog interrupts the backup timer
  * instead of changing its interval.
  */
 static           int BACKUP_TIME_RATE  = 600000; // ms between autosaves
 static           int GRAB_DIST = 5;             // pixels for grabbing neighborhood
 /**
  * 10 ms with the default DT_RES of 100. It is computed once when the class loads, so later
  * changes to DT_RES do not alter it.
  */
 static           int DEF_GRAN = DT_RES / 10;               // granularity for animation
 static           final int TIME_STEP  = DT_RES;
  /**
   * The Param dialog accepts new up-factors only strictly between 1 and 3 and new down-factors
   * only strictly between 0 and 1; other entries leave these values unchanged. The value factors
   * are checked by canBeValueScaled, and the time factors are passed to scaleTime.
   */
  public static float DEF_VAL_UPSCALE = 2.0f;             // value increasing rate
  public static float DEF_VAL_DOWNSCALE = 0.5f;             // value decreasing rate
  public static float DEF_TIME_DOWNSCALE = 0.8f;
  public  static float DEF_TIME_UPSCALE = 1.25f;
  /**
   * Passed to the face player as its -e argument through nf, so 0.4 becomes "0.40". The Param
   * dialog accepts values above 0.3 and up to 1.
   */
  private static float PLAYER_SIZE = 0.4f;      // scale of the FacePlayer frame

  /**
   * Shared by all frames: each new frame's constructor replaces both with dialogs owned by itself.
   * showError and showQuestion lock on them so that only one message is shown at a time.
   */
  public static ErrorDialog    errorDial;
  public static QuestionDialog questionDial;
 /**
  * The count of open frames and the frames themselves. close() removes a frame and exits the
  * program when the count reaches zero, and Exit closes frames from the end of the vector.
  */
 static int nofWindows = 0;
 static Vector frames = new Vector();
 /**
  * A static clipboard shared by all frames. copiedanim holds a ruler-wide copy of the focused AUs,
  * and copiedactu (below) holds one AU's selection shifted to start at time 0.
  */
 public static Animation copiedanim; //  used for copy and paste in the ruler
 /**
  * Holds the pre-edit copy of each AU whose changedAu flag is set. It must have the same AU count
  * as anim, because copies go by index.
  */
 public Animation oldanim;                   // backup of anim for undo
 public static ActionUnit copiedactu;        // used for copy and paste inside actcanvases
 /**
  * One flag per AU index, sized by setPars or by the reanimation code. A true entry means oldanim
  * holds a copy of that AU to restore on Undo.
  */
 public boolean[] changedAu;                 // which actuns are changed
 /**
  * Directory names end with a slash because paths are built by plain concatenation, as in
  * profileDir + profileFile. allDir, set in the constructor, has no slash, so the code joins it
  * with "/".
  */
 private final String DEFAULT_PROF_DIR = "Profiles/";
 private final String DEFAULT_ANIM_DIR = "Animations/";
 private final String DEFAULT_MOVIE_DIR= "Movies/";
 private static String DEFAULT_SOUND_DIR= "Sounds/";
 private static String DEFAULT_HELP_DIR = "Help/";
 private final String DEFAULT_PROF_FILENAME = "DefaultProfile";
 private final String DEFAULT_ANIM_FILENAME = "DefaultAnimation";
 private static String    DEFAULT_PROF_NAME = "undefined";
 private static String    DEFAULT_SOUNDPROF_FILENAME =  "DefaultSoundProf" ;
 private static String    DEFAULT_SOUND_FILENAME =  "DefaultSound" ;
 private final String SOUNDPROFILE_FILE_EXT = ".asprof";
 private final String DEFAULT_MOVIE_FILENAME = "DefaultMovie";
 private String      DEFAULT_SNAPSHOT_FILENAME = "SnapshotTest";
 private String      DEFAULT_TESTSELECTION_FILENAME = "SelectionTest";
 /**
  * Prefixed with the user name only, not with uid, so every frame of the same user writes the same
  * backup file in animDir.
  */
 private String      DEFAULT_BACKUP_FILENAME = "AnimationBackup";   // to be used by BackUp thread
 private final String PROFILE_FILE_EXT = ".aprof";
 private final String ANIM_A_FILE_EXT = ".aanim";
 private final String ANIM_O_FILE_EXT = ".oanim";
 private final String MOVIE_FILE_EXT = ".amov";
 private final String SOUND_AFILE_EXT= ".asound";
 private final String SOUND_OFILE_EXT= ".osound";
 private final String SOUND_MOVIEFILE_EXT = ".smov";
 private final int DEFAULT_AUN = 1;            // default nr of actions
 public final static Color DarkRed = new Color(196,2,2);
 public final static Color Purple1 = new Color(167,167,193);
 public final static Color Purple2 = new Color(160,159,199);
 public final static Color Purple3 = new Color(118,117,148);
 public final static Color Purple9 = new Color(100,100,174);
 public final static Color Grey1 = new Color(183,184,188);
 public final static Color Grey2 = new Color(217,217,225);

 /**
  * The current directories and file names, used as dialog defaults; successful loads and saves
  * replace them with what the user picked. currTmpFile and allFile derive from uid, so temporary
  * files of different frames do not collide.
  */
 public String profileDir,animDir,movieDir,soundDir,allDir;
 public String profileFile,soundProfFile,
               aanimFile,oanimFile,movieFile,movieSelectionFile,snapshotFile,backupFile,asoundFile, soundMovieFile,osoundFile,
               allFile,currFile,currTmpFile, faceFile;
 private Label profTitle, aniTitle;
 public Profile profile;
 private Panel actTitleP;
 public SoundProfile  soundProfile = new SoundProfile ();
 public Sound sound;
 /**
  * Kept equal to soundProfile.nofChannels by setSoundPars and readInSoundObject; initSoundPanels
  * uses it as the GridLayout row count.
  */
 public int nofChannels; // number of channels in the sound = soundProfile.nofChannels

 public Animation anim;
 public int nofActuns;
 static final int LIN = 0;
 /**
  * -1 means no AU, and initSels resets both to it. lastselectedind picks the AU that Copy copies
  * when the ruler holds no selection.
  */
 public int lastcopiedind = -1,          // index of the copied AnimCanvas
            lastselectedind = -1;        // index of the AnimCanvas in focus
 static final int MIN_HEIGHT = 40;
 /**
  * The width of the AU name column. The constructor raises it above 250 when fifteen characters of
  * smallfont need more room.
  */
 static int NAME_MARG = 250;
 static final int VALUE_MARG = 25;
 static final int MAX_BUT_CHAR = 15;     // max nof chars in a button
 /**
  * CANV_VIEW_WIDTH and CANV_HEIGHT can be set by -w and -h in readArgs. CANV_WIDTH, however, is
  * computed when the object is created, before the constructor body runs readArgs, so it stays 3 *
  * 1000 = 3000.
  */
 public int CANV_VIEW_WIDTH = 1000;  // visible width of canvas without any scrolling
 public int CANV_WIDTH = CANV_VIEW_WIDTH * 3;
 public int CANV_HEIGHT = 940;
 static final int V_GAP = 10;
 public final static Font smallfont = new Font("Helvetica", Font.PLAIN, 10);
 /**
  * Indexed like anim.actun and like the sound channels; initAUPanels and initSoundPanels rebuild
  * these arrays whenever the profile or the sound changes.
  */
 public ActCanvas[] actCanvas;
 public ActLabelPanel[] actLabel;
 public SoundCanvas[] soundCanvas;
 public SoundLabelPanel[] soundLabel;

 /**
  * The label column and the two ruler panes have no scroll bars. adjustmentValueChanged and
  * scrollAllCanvases set their positions from actCanvasS, so they stay aligned with the value
  * canvases.
  */
 ScrollPane actLabelS = new ScrollPane(ScrollPane.SCROLLBARS_NEVER); // for the AU names
 public ScrollPane ruler = new ScrollPane(ScrollPane.SCROLLBARS_NEVER); // no scroll bars
 public ScrollPane rulerP = new ScrollPane(ScrollPane.SCROLLBARS_NEVER); // no scroll bars
 public RulerCanvas rulerC;                              // for the animation ruler

 /**
  * The only pane with scroll bars; both of its adjustables report to this frame.
  */
 public ScrollPane actCanvasS = new ScrollPane();        // for the animation values
 Panel actLabelP = new Panel();               // for the AU names
 public Panel actCanvasP = new Panel();           // for the animation values
 private Panel soundLabelP = new Panel();
 private Panel soundCanvasP = new Panel();
 public Panel messageP = new Panel();
 private MenuBar menu;
 public Menu fm, mm, vm, sm, em, am, om, hm, ssm;
 /**
  * One "Show some" item per AU, whose action command is the AU index; an item is disabled while
  * its AU is shown.
  */
 private MenuItem[] miau;
 /**
  * fmi's label doubles as the face player's visibility state: it reads "Hide Face Player" while
  * the player is shown. umi is the Undo item, enabled after every edit and disabled after Undo or
  * a fresh load.
  */
 public MenuItem fmi, smi, umi, fae;
 private GridBagLayout gbag;
 private GridBagConstraints gc;

//   for getting back answers from the confirmation dialogs

 public  int[] retvalues = new int[10];
 /**
  * Static, so the latest choice from any frame's ChoiceDialog is seen by all frames.
  */
 private static int retchoice;
 public  float[] retfloatvalues = new float[10];
 public  String[] retstrings = new String[10];
 public  ConfirmationDialog dial;
 public    ChoiceDialog choose;
 public    AnimHelp FH;
           public FacePlayerBody FP;
           public  FaceEditor FE;
           /**
            * Set by -i in readArgs and never cleared. Once one frame is integrated, every frame
            * opened later in the same run is integrated too.
            */
           private static boolean integrated;
  private PlayerPanel PPanel;
 /**
  * The paste target; when it is null, Paste and PasteFH go to the ruler instead.
  */
 ActCanvas curCanv; // AnimCanvas to be pasted in or copied to
 boolean inRuler = false; // Rulercanvas to be pasted in
 /**
  * True when the current selection was made across the ruler (SelectAll, SelectRange, FocusAll).
  * Copy then copies the whole focused animation instead of one AU.
  */
 public static boolean selectedFromRuler = false;    // selection in the rulercanvas is non empty
 /**
  * The socket to the external 3D process, opened by the 3D command. While it is non-null, STA and
  * snapshot also send frames through printstream.
  */
 public Socket comsocket;
 public  OutputStream comstream;
 private static String COM_MACHINE = "localhost";
 private        int COM_PORT = 12346;

 private Process PP;

 private PrintStream printstream;
 /**
  * The user name followed by the creation time in ms; it prefixes this frame's temporary file
  * names.
  */
 private String uid; // user and generation time id used for current
 public boolean printing = false; // set while printing
 /**
  * A shared formatter. The constructor fixes it to exactly two fraction digits, which is how
  * PLAYER_SIZE is handed to the face player.
  */
 public static NumberFormat nf = NumberFormat.getInstance();
 /**
  * Each AnimEdit builds and shows itself in its constructor, so main only passes on the
  * command-line arguments.
  */
 public static void main(String args[])
 {
  new AnimEdit(args);
 }
 /**
  * Builds a complete window in a fixed order: arguments, profile and sound, menus, layout, AU
  * panels, then an optional face player. readArgs must run before the file names are chosen,
  * because it sets faceFile, integrated and possibly profileFile. setPars must have produced anim
  * before the title and initAUPanels use it.
  */
 AnimEdit(String[] args)
 {
  super("Composing Facial Animation");
  nf.setMaximumFractionDigits(2);
  nf.setMinimumFractionDigits(2);
  this.setBackground(Purple2);
  Date date = new Date();
  uid = System.getProperty("user.name")+date.getTime();
  // currTmpFile names the profile, .all and face files used when the current work is saved and
  // reloaded for reanimation; close() deletes them.
  currTmpFile = uid+"Current";
  allFile = uid+"Current.all";
  System.out.println(" ID of this frame="+uid);
  // readArgs reports bad arguments through showError, which needs errorDial.
  errorDial = new ErrorDialog(this);
  if(args.length >= 1)
  {
   readArgs(args);
  }

  profile = new Profile();

// Find out the maximal possible width of the name fields.

  String mystring = ""; 
  // Fifteen 'a' characters measure the widest name field. If they are 120 pixels wide, 120 + 110 =
  // 230 and the margin stays at the floor of 250; at 160 pixels it becomes 270.
  for (int k=0; k<15; k++) mystring = mystring+"a";
  FontMetrics mycan = this.getFontMetrics (smallfont);
  System.out.println ("Width of teststring= "+mycan.stringWidth(mystring));
  NAME_MARG = Math.max (mycan.stringWidth(mystring) + 110, 250);
  System.out.println ("NAME_MARG= "+NAME_MARG);

  // Registers the frame in the shared list so that Exit and close() can find it; the title number
  // is the window count after this frame is added.
  frames.addElement(this);
  nofWindows++;
  this.setTitle("Animation Editor Frame - Window nr. "+nofWindows);
  // In integrated mode, a FaceEditor is started in this process with the face (if one was given),
  // the user level and the -i flag. It is then given this frame and currTmpFile.
  if (integrated)
  {
   System.out.println("*****INTEGRATED MODE*** face ="+profile.faceName+"****");

   String[] FEargs;
   if(faceFile != null)
   {
    FEargs = new String[5];
    FEargs[0] = "-f";
    FEargs[1] = faceFile;
    FEargs[2] = "-l";
    FEargs[3] = Integer.toString(LEVEL);
    FEargs[4] = "-i";  // integration mode
   }
   else
   {
    FEargs = new String[3];
    FEargs[0] = "-l";
    FEargs[1] = Integer.toString(LEVEL);
    FEargs[2] = "-i";
   }
   FE = new FaceEditor(FEargs);
   FE.show();
   FE.SetIntegratedParent(this, currTmpFile);
   FE.SetUserLevel(LEVEL);
  }
  // A face name from -f selects the profile file of the same name. Otherwise the default profile
  // is used, unless readArgs already chose "null.aprof" for integrated mode without a face.
  if (faceFile != null) profileFile = faceFile+PROFILE_FILE_EXT;
  profileDir = DEFAULT_PROF_DIR;
  if (profileFile == null) profileFile = DEFAULT_PROF_FILENAME+PROFILE_FILE_EXT;
  animDir = DEFAULT_ANIM_DIR;
  soundDir = DEFAULT_SOUND_DIR;
  soundProfFile = DEFAULT_SOUNDPROF_FILENAME+SOUNDPROFILE_FILE_EXT;

  aanimFile = DEFAULT_ANIM_FILENAME+ANIM_A_FILE_EXT;
  oanimFile = DEFAULT_ANIM_FILENAME+ANIM_O_FILE_EXT;
  movieDir = DEFAULT_MOVIE_DIR;
  movieFile = DEFAULT_MOVIE_FILENAME+MOVIE_FILE_EXT;
  // The snapshot and selection movie names carry uid, so parallel frames write separate files;
  // close() deletes both.
  snapshotFile = uid+DEFAULT_SNAPSHOT_FILENAME+MOVIE_FILE_EXT;
  movieSelectionFile = uid+DEFAULT_TESTSELECTION_FILENAME+MOVIE_FILE_EXT;
  backupFile = System.getProperty("user.name")+DEFAULT_BACKUP_FILENAME+ANIM_A_FILE_EXT;
  asoundFile = DEFAULT_SOUND_FILENAME+SOUND_AFILE_EXT;
  osoundFile = DEFAULT_SOUND_FILENAME+SOUND_OFILE_EXT;
  soundMovieFile = DEFAULT_SOUND_FILENAME+SOUND_MOVIEFILE_EXT;
  allDir = "CompleteAnimations";
  // The question dialog and the backup timer are created before the first profile read.
  questionDial = new QuestionDialog(this);
  BU = new BackUpTimer(this);
  BU.start();
  // A missing or unreadable profile falls back to a one-AU default, so the window can always be
  // built.
  if (!readInProfile(profileDir+profileFile))
  {
   initDefProfile();
  }
  // On failure the sound profile is replaced by an empty one with zero channels, so
  // initSoundPanels builds no channel rows.
  if (!readInSound(soundDir+soundProfFile))

  {
   System.out.println  (" Reading sound  profile file failed from dir: "+soundDir +" file:"+ soundProfFile);

   initSoundProfile ();
  }
  else
    {
        System.out.println  (" Reading sound  profile file OK  from dir: "+soundDir +" file:"+ soundProfFile);
    }
  // Recreates anim and oldanim for the profile finally in use, and a Sound for the sound profile;
  // initSoundPanels later reads its channels from that Sound.
  setPars();                             // sets anim according to profile
  setSoundPars();
  // Each item's action command is the string that actionPerformed compares against, so changing a
  // command here requires the same change there. Separators and submenus count as item positions
  // in updateMenu's level tables.
  menu = new MenuBar();
  fm = new Menu("File");
  MenuItem mitem = new MenuItem("New animation");
  mitem.setActionCommand("New animation");
  mitem.addActionListener(this);
  mitem = new MenuItem("Load profile");
  mitem.setActionCommand("LPA");
  mitem.addActionListener(this);
  fm.add(mitem);
  mitem = new MenuItem("Load animation");
  mitem.setActionCommand("LAA");
  mitem.addActionListener(this);
  fm.add(mitem);
  Menu lm = new Menu("Load ...");
  mitem = new MenuItem("Load all");
  mitem.setActionCommand("LOAD");
  mitem.addActionListener(this);
  lm.add(mitem);
  mitem = new MenuItem("Load from object");
  mitem.setActionCommand("LAO");
  mitem.addActionListener(this);
  lm.add(mitem);
  fm.add(lm);
  lm = new Menu("Reanimate ...");
  mitem = new MenuItem("Reanimate current");
  mitem.setActionCommand("REC");
  mitem.addActionListener(this);
  lm.add(mitem);
  mitem = new MenuItem("Reanimate from file");
  mitem.setActionCommand("REA");
  mitem.addActionListener(this);
  lm.add(mitem);
  this.menu.add(fm);
  fm.add(lm);
  fm.addSeparator();
  mitem = new MenuItem("Save animation");
  mitem.setActionCommand("SAA");
  mitem.addActionListener(this);
  fm.add(mitem);
  lm = new Menu("Save ...");
  mitem = new MenuItem("Save as object");
  mitem.setActionCommand("SAO");
  mitem.addActionListener(this);
  lm.add(mitem);
  mitem = new MenuItem("Save all");
  mitem.setActionCommand("ALL");
  mitem.addActionListener(this);
  lm.add(mitem);
  fm.add(lm);
  mitem = new MenuItem("Print");
  mitem.setActionCommand("Print");
  mitem.addActionListener(this);
  fm.add(mitem);
  fm.addSeparator();
  lm = new Menu("Sound...");

  mitem = new MenuItem("Load sound profile");
  mitem.setActionCommand("LSP");
  mitem.addActionListener(this);
  lm.add(mitem);
  mitem = new MenuItem("Load sound object");
  mitem.setActionCommand("LSO");
  mitem.addActionListener(this);
  lm.add(mitem);
  mitem = new MenuItem("Save sound as object");
  mitem.setActionCommand("SSO");
  mitem.addActionListener(this);
  lm.add(mitem);
  fm.add(lm);
  fm.addSeparator();
  mitem = new MenuItem("Open new frame");
  mitem.setActionCommand("New frame");
  mitem.addActionListener(this);
  fm.add(mitem);
  mitem = new MenuItem("Close this frame");
  mitem.setActionCommand("Close");
  mitem.addActionListener(this);
  fm.add(mitem);
  mitem = new MenuItem("Exit");
  mitem.setActionCommand("Exit");
  mitem.addActionListener(this);
  fm.add(mitem);
  this.menu.add(fm);
  mm = new Menu("Movie");
  mitem = new MenuItem("Load movie from ascii file");
  mitem.setActionCommand("LMA");
  mitem.addActionListener(this);
  mitem = new MenuItem("Full animation");
  mitem.setActionCommand("SMA");
  mitem.addActionListener(this);
  mm.add(mitem);
  MenuShortcut ms = new MenuShortcut(KeyEvent.VK_M);
  mitem = new MenuItem("Selection");
  mitem.setActionCommand("STA");
  mitem.addActionListener(this);
  mm.add(mitem);
  mitem = new MenuItem("Sound");
  mitem.setActionCommand("SMS");
  mitem.addActionListener(this);
  mm.add(mitem);
  this.menu.add(mm);
  // This menu and ssm are themselves registered as listeners, while their items are not. The
  // items' commands, including the AU index strings of Show some, are still handled in
  // actionPerformed.
  vm = new Menu("View AU");
  vm.addActionListener(this);
  mitem = new MenuItem("Hide all");
  mitem.setActionCommand("Hide all");
  vm.add(mitem);
  mitem = new MenuItem("Show all");
  mitem.setActionCommand("Show all");
  vm.add(mitem);
  mitem = new MenuItem("Show used");
  mitem.setActionCommand("Show used");
  vm.add(mitem);
  mitem = new MenuItem("Overview");
  mitem.setActionCommand("Overview");
  vm.add(mitem);
  ssm = new Menu("Show some");
  ssm.addActionListener(this);
  vm.add(ssm);
  mitem = new MenuItem("View groups");
  mitem.setActionCommand("View groups");
  vm.add(mitem);

  this.menu.add(vm);

  sm = new Menu("Select");

  // A shortcut's second argument means Shift. Focus none is F, Focus all used is Shift+D (plain D
  // is Move value down), and Focus all shown is Shift+N.
  MenuShortcut focusnonemi = new MenuShortcut(KeyEvent.VK_F, false);
  mitem = new MenuItem("Focus none", focusnonemi);
  mitem.setActionCommand("FocusNone");
  mitem.addActionListener(this);
  sm.add(mitem);


  MenuShortcut focusallusedmi = new MenuShortcut(KeyEvent.VK_D, true);
  mitem = new MenuItem("Focus all used", focusallusedmi);
  mitem.setActionCommand("FocusAll");
  mitem.addActionListener(this);
  sm.add(mitem);
  MenuShortcut focusallshownmi = new MenuShortcut(KeyEvent.VK_N, true);
  mitem = new MenuItem("Focus all shown", focusallshownmi);
  mitem.setActionCommand("FocusShown");
  mitem.addActionListener(this);
  sm.add(mitem);
  MenuShortcut ss = new MenuShortcut(KeyEvent.VK_S, true);
  mitem = new MenuItem("Select all in focus", ss);
  mitem.setActionCommand("SelectAll");
  mitem.addActionListener(this);
  sm.add(mitem);
  MenuShortcut selrangems = new MenuShortcut(KeyEvent.VK_S, false);
  mitem = new MenuItem("Select range in focus", selrangems);
  mitem.setActionCommand("SelectRange");
  mitem.addActionListener(this);
  sm.add(mitem);
  mitem = new MenuItem("Clear selection range", selrangems);
  mitem.setActionCommand("ClearRange");
  mitem.addActionListener(this);
  sm.add(mitem);
  this.menu.add(sm);
  MenuShortcut ms2;

  em = new Menu("Edit");
  MenuShortcut undoms = new MenuShortcut(KeyEvent.VK_Z);
  umi = new MenuItem("Undo", undoms);
  umi.setActionCommand("Undo");
  umi.addActionListener(this);
  em.add(umi);
  // Undo starts disabled; the edit branches enable it after copyChangedAnim has saved the old AUs.
  umi.disable(); // at the beginning anim has not been changed
  MenuShortcut cut = new MenuShortcut(KeyEvent.VK_X);
  mitem = new MenuItem("Cut", cut);
  mitem.setActionCommand("Cut");
  mitem.addActionListener(this);
  em.add(mitem);
  MenuShortcut copy = new MenuShortcut(KeyEvent.VK_C);
  mitem = new MenuItem("Copy", copy);
  mitem.setActionCommand("Copy");
  mitem.addActionListener(this);
  em.add(mitem);
  MenuShortcut paste = new MenuShortcut(KeyEvent.VK_P);
  mitem = new MenuItem("Paste", paste);
  mitem.setActionCommand("Paste");
  mitem.addActionListener(this);
  em.add(mitem);
  MenuShortcut flip = new MenuShortcut(KeyEvent.VK_W);
  mitem = new MenuItem("Flip horizontal", flip);
  mitem.setActionCommand("FlipH");
  mitem.addActionListener(this);
  em.add(mitem);
  MenuShortcut pf = new MenuShortcut(KeyEvent.VK_Q);
  mitem = new MenuItem("Paste with flip", pf);
  mitem.setActionCommand("PasteFH");
  mitem.addActionListener(this);
  em.add(mitem);
  ms2 = new MenuShortcut(KeyEvent.VK_T, true);
  mitem = new MenuItem("Scale time up", ms2);
  mitem.setActionCommand("ScaleTimeUp");
  mitem.addActionListener(this);
  em.add(mitem);
  ms2 = new MenuShortcut(KeyEvent.VK_T, false);
  mitem = new MenuItem("Scale time down", ms2);
  mitem.setActionCommand("ScaleTimeDown");
  mitem.addActionListener(this);
  em.add(mitem);
  ms2 = new MenuShortcut(KeyEvent.VK_V, true);
  mitem = new MenuItem("Scale value up", ms2);
  mitem.setActionCommand("ScaleValueUp");
  mitem.addActionListener(this);
  em.add(mitem);
  ms2 = new MenuShortcut(KeyEvent.VK_V, false);
  mitem = new MenuItem("Scale value down", ms2);
  mitem.setActionCommand("ScaleValueDown");
  mitem.addActionListener(this);
  em.add(mitem);
  MenuShortcut md = new MenuShortcut (KeyEvent.VK_D);
  mitem = new MenuItem("Move value down",md);
  mitem.setActionCommand("MoveDown");
  mitem.addActionListener(this);
  em.add(mitem);
  MenuShortcut mu = new MenuShortcut (KeyEvent.VK_U);
  mitem = new MenuItem("Move value up",mu);
  mitem.setActionCommand("MoveUp");
  mitem.addActionListener(this);
  em.add(mitem);
  MenuShortcut ml = new MenuShortcut (KeyEvent.VK_L);
  mitem = new MenuItem("Move selection left", ml);
  mitem.setActionCommand("MoveLeft");
  mitem.addActionListener(this);
  em.add(mitem);
  MenuShortcut mr = new MenuShortcut (KeyEvent.VK_R);
  mitem = new MenuItem("Move selection right",mr);
  mitem.setActionCommand("MoveRight");
  mitem.addActionListener(this);
  em.add(mitem);
  this.menu.add(em);
  mitem = new MenuItem("Scale");
  mitem.setActionCommand("Scale");
  mitem.addActionListener(this);
  // The Face menu, holding the player toggle and the 3D command, exists only outside integrated
  // mode; the number of tables in updateMenu follows this.
  Menu mim = new Menu("Face");

  fmi = new MenuItem("Show Face Player");
  if (FP!=null) fmi.setLabel("Hide Face Player");

  fmi.setActionCommand("FacePlayer");
  fmi.addActionListener(this);
  if (!integrated)
  {
   mim.add(fmi);
   smi = new MenuItem("Persona");
   smi.setActionCommand("3D");
   smi.addActionListener(this);
   mim.add(smi);
   this.menu.add(mim);
  }
  om = new Menu("Options");
  mitem = new MenuItem("Set user level");
  mitem.setActionCommand("Level");
  mitem.addActionListener(this);
  om.add(mitem);
  mitem = new MenuItem("Set parameters");
  mitem.setActionCommand("Param");
  mitem.addActionListener(this);
  om.add(mitem);
  this.menu.add(om);
  mitem = new MenuItem("Refresh screen");
  mitem.setActionCommand("Refresh");
  mitem.addActionListener(this);
  hm = new Menu("Help");
  mitem = new MenuItem("Show Help Topics");
  mitem.setActionCommand("Help");
  mitem.addActionListener(this);
  hm.add(mitem);
  this.menu.add(hm);
  setMenuBar(menu);
  // Both scroll directions of the value canvases drive adjustmentValueChanged, which keeps the
  // label column and the ruler panes aligned.
  actCanvasS.getHAdjustable().addAdjustmentListener(this);
  actCanvasS.getVAdjustable().addAdjustmentListener(this);
  actTitleP = new Panel ();

  actTitleP.setBackground(Purple1);
  actTitleP.setLayout(new FlowLayout(FlowLayout.LEFT));
  // Pads the profile name with spaces and cuts it to 15 characters: "Smile" becomes "Smile"
  // followed by ten spaces, and longer names are truncated.
  profTitle = new Label((profile.profileName+"                                  ").substring(0, 15), Label.LEFT);
  actTitleP.add(profTitle);
  // anim must exist here; setPars has ensured that.
  this.setTitle("Animation Editing Window nr. "+nofWindows+"  Profile: "+profile.profileName+"  Face: "+ profile.faceName+"  Animation: "+anim.aniName);
  rulerC = new RulerCanvas(this);
  // rulerP holds the sound channel rows and ruler holds the time ruler. The ruler is sized to the
  // full time range, 18000 pixels with the defaults.
  rulerP.add(soundCanvasP);
  rulerP.validate();
  ruler.setSize(DEFAULT_T_DIST * DEFAULT_MAX_T / DT_RES, rulerP.getSize().height);

  ruler.add(rulerC);

  // Row 0 holds the title and the ruler, row 1 the sound labels and sound canvases, row 2 the AU
  // label pane and row 3 the message panel. The value canvases fill column 1 across rows 2 and 3,
  // and only the canvas column and the label pane take extra space.
  gbag = new GridBagLayout();
  gc = new GridBagConstraints();
                                         // top, left, bottom, right
  gc.insets = new    Insets(0, 0, 0, 0);
  setLayout(gbag);
  gc.gridx = 0; // top left corner
  gc.gridy = 0;

  gc.weightx = 0.0;
  gc.weighty = 0.0;
  gc.fill = GridBagConstraints.HORIZONTAL;
  gc.anchor = GridBagConstraints.NORTHWEST;
  gbag.setConstraints(actTitleP, gc);
  add(actTitleP);
  gc.gridx = 1; // top center
  gc.gridy = 0;
  gc.gridheight = 1;
  gc.weightx = 1.0;
  gc.gridwidth = GridBagConstraints.REMAINDER;
  gc.fill = GridBagConstraints.BOTH;
  gbag.setConstraints(ruler, gc);
  add(ruler);

  // ....................  for the sound
    initSoundPanels ();
    gc.gridx = 0;
    gc.gridy = 1;
    gc.gridwidth = 1 ;
    gc.gridheight = 1 ;
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gbag.setConstraints (soundLabelP , gc);
    add(soundLabelP );
    gc.gridwidth = GridBagConstraints.REMAINDER ;
    gc.gridheight = 1 ;
    gc.gridx = 1;
    gc.gridy = 1;
    gc.weightx = 1.0;
    gc.weighty = 0.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gbag.setConstraints (rulerP, gc);
    add(rulerP);

  gc.gridx = 0; // left middle
  gc.gridy = 2;
  gc.gridwidth = 1;
  gc.weightx = 0.0;

  gc.weighty = 1.0;
  gc.fill = GridBagConstraints.VERTICAL;
  gbag.setConstraints(actLabelS, gc);
  add(actLabelS);
  gc.gridx = 0; // left down
  gc.gridy = 3;
  gc.weightx = 0.0;
  gc.weighty = 0.0;
  gc.fill = GridBagConstraints.BOTH ;
  gbag.setConstraints(messageP, gc);
  messageP.setBackground (Purple1);

  // A blank 5 by 5 canvas keeps the message panel from being empty.
  Component compcomp = new    Canvas();
  compcomp.setSize (5,5);
  messageP.add( compcomp);

  add(messageP);
  gc.gridwidth = GridBagConstraints.REMAINDER;
  gc.gridheight = 2;
  gc.gridx = 1;
  gc.gridy = 2;
  gc.weightx = 1.0;
  gc.weighty = 1.0;
  gc.fill = GridBagConstraints.BOTH;
  gbag.setConstraints(actCanvasS, gc);
  add(actCanvasS);

  // One GridBagLayout serves the frame and both AU panels. It keeps constraints per component, and
  // initAUPanels sets them for every row it adds.
  actCanvasP.setLayout(gbag);
  actLabelP.setLayout(gbag);
  actCanvasS.getVAdjustable().setUnitIncrement(10);
  actCanvasS.getHAdjustable().setUnitIncrement(40);
  actCanvasS.add(actCanvasP, "Center");
  actLabelS.setBackground (Color.white);
  actLabelS.add(actLabelP, "Center");
  // The label pane width of NAME_MARG + 25 matches the extra width added to the frame below.
  actLabelS.setSize (NAME_MARG + 25, soundCanvasP.getSize ().height);
  gc.gridx = GridBagConstraints.RELATIVE;
  gc.gridy = GridBagConstraints.RELATIVE;
  initAUPanels(gbag, gc); // sets the label panel, and the actcanvas with their width

  actCanvasP.getSize();
  // Resized again now that rulerC, placed inside ruler, has a height of its own.
  ruler.setSize(DEFAULT_T_DIST * DEFAULT_MAX_T / DT_RES, rulerC.getSize().height);
  soundLabelP.setSize (NAME_MARG + 25, soundCanvasP.getSize ().height);
  // The frame width is the canvas view plus the name column: 1000 + 250 + 25 = 1275 pixels, by 940
  // pixels high with the defaults.
  this.setBounds(5,25, CANV_VIEW_WIDTH + NAME_MARG + 25,CANV_HEIGHT);
  this.validate();
  this.show();
  noinput = false;
  // In integrated mode with a face, a face player starts at once with -f face, -s the uid-prefixed
  // selection movie base name, -e the scale as "0.40", and -n. If init fails, the player is
  // disposed and the constructor ends here, with the window already shown.
  if (integrated && faceFile!=null) {

                                        String[] a = new String[]{"-f",
                                                    faceFile,"-s", (uid+DEFAULT_TESTSELECTION_FILENAME),"-e",nf.format(PLAYER_SIZE),"-n"};
                                        FP = new FacePlayerBody(this);
                                        FP.SetIntegrated();

                                        FP.hide();

                                        File afile = new File((movieDir),movieSelectionFile);

                                        if((FP.init(a))==false){FP.dispose();
                                        FP = null;
                                        if (trace > 0 ){
                                            System.out.println ("#########!!!!!!!!!!!FP init went wrong with "+a[0]+a[1]+a[2]+a[3]);
                                        }
                                                return;}
                                        if (trace > 0 ){
                                        System.out.println ("#########!!!!!!!!!FP init went well with "+a[0]+a[1]+a[2]+a[3]);
                                        }
                                        PPanel = new PlayerPanel(this);
                                        FP.add("South",PPanel);
                                        FP.setLocation(new Point(getSize().width-FP.getSize().width,
                                        getSize().height-FP.getSize().height));
                                        FP.SetIDs(profile.IDvector());
                                        FP.show();
                                        fmi.setLabel("Hide Face Player");}
    }
//	***************************************************************************************************************
    public boolean readInProfile(String fname)
    {
    noinput = true;
    if(profile.readProfPars(fname) == false)
    {
      showError("Reading profile file failed from file: "+ fname);
      noinput = false;
      return (false);
    }
    setPars();
    String selectionfile = movieDir+movieSelectionFile;
    anim.saveAnim (this, selectionfile, 2);
    noinput = false;
    return (true);
  }
//	***************************************************************************************************************
    public boolean readInProfile(BufferedReader in)
    {
        return readInProfile (in, true);
    }
//	***************************************************************************************************************
    public boolean readInProfile(BufferedReader in,boolean refuel)
    {
    noinput = true;
    System.out.println("AnimEdit.readInProfile for BufferedReader has been called " + "withUpdate+"+refuel );
    if(profile.readProfPars(in) == false)
    {
      this.showError("Reading profile file failed from buffered reader! ");
      noinput = false;
      return (false);
    }
    if (refuel)
    {
    setPars();
    String selectionfile = movieDir+movieSelectionFile;
    anim.saveAnim (this, selectionfile, 2);
    rulerC.setMovieChanged ();
    }
    nofActuns = profile.nofPAUs;
    noinput = false;
    return (true);
  }
//  ***************************************************************************************************************
    public boolean readInSound(String fname)
    {

       if(soundProfile.readSoundPars(fname))
       {
           setSoundPars();
           return (true);

       }
       else
       {
           new String("Reading sound profile file failed from file: "+ fname);
           return (false);
       }
  }

//	***************************************************************************************************************
//   reading in sound object
     public boolean readInSoundObject(String oname)
    {
           FileInputStream ifile = null;
           ObjectInputStream obj = null;
           boolean OK = false;                          // for indicating successful reading
           try
           {

                         ifile = new FileInputStream(oname);
                         obj = new ObjectInputStream (ifile);
                         sound = (Sound) obj.readObject();
                         // The sound profile now comes from the loaded Sound, so the sound and its
                         // profile stay paired.
                         soundProfile = sound.sp;
                         nofChannels = soundProfile.nofChannels;
                         // Set only after all three assignments above have succeeded.
                         OK = true;

           }
          catch (FileNotFoundException e)
           {
               showError ("*Animation.readAnimPars: * The given sound file "+oname+
                                             " does not exists - sound has not been loaded."  );
           }
           catch (ClassNotFoundException ee)
           {
               showError ("*AnimEdit.readInSoundObject: * In file "+oname+
                                                " no proper sound class was found - sound has not been loaded."  );
           }
            catch (OptionalDataException eee)
           {
               showError ("*AnimEdit.readInSoundObject: * In file "+oname+
                                                " no proper object data was found - sound has not been loaded."  );
           }
           catch (InterruptedIOException ei)
           {
               showError ("*AnimEdit.readInSoundObject: * Reading from file "+oname+
                                                " was interrupted - sound has not been loaded properly. "+ ei.toString());
           }
           catch (StreamCorruptedException eic)
           {
               showError ("*AnimEdit.readInSoundObject: * Reading from file "+
                                                " was interrupted due to StreamCorruptedException - sound has not been loaded properly."
                                                );
           }

           catch (IOException eo)
           {
               showError ("*AnimEdit.readInSoundObject: * Reading from file "+
                                                " was interrupted due to IOException - sound has not been loaded properly."
                                                +eo.toString());
           }

         finally
          {
           try
           {
               if (obj  != null) obj.close();
               if (ifile != null) ifile.close();
           }
           catch (IOException ei) { }
           return OK;
          }

     }
//  ***************************************************************************************************************

    public boolean readInAnim(String aname)
    {
     return readInAnim (aname, 0);
    }
//  ***************************************************************************************************************
    public boolean readInAnim(String aname, int typ)
    {
      Animation newanim = new Animation(profile);
      // Guards the first read, when no animation exists yet to copy settings from.
      if(anim == null)
      {
        anim = new Animation(profile);
      }
      newanim.setPars(anim);
      if(newanim.readAnimPars(this, aname, typ, profile) == false)

      {
        showError("Reading animation file failed from file:"+ aname);
        return (false);
      }
       anim.setPars(newanim);

      initSels();
      // The rows are updated only once initAUPanels has built them.
      if (actLabel[ 0 ] != null)
      {
      int j = 0;
      setCanvasWidth (anim.getEnd());
      for(j = 0; j < anim.nofActuns; j++)
      {
        if (anim.actun[j].use)
        {
              actCanvas[ j ].show();
              actCanvas[ j ].repaint();
              actLabel[ j ].show();
              miau[j].disable();
        }
        else
        {
              actCanvas[ j ].hide();
              actLabel[ j ].hide();
              miau[j].enable();
        }
        changedAu[j] = false;
       }
       actCanvasS.validate();
       actLabelS.validate();
      }
      eraseChangedAu();
      umi.disable();      // at the beginning anim has not been changed

      String selectionfile = movieDir+movieSelectionFile;
   return (true);
  }
//	***************************************************************************************************************
//  Reanimate the animation given the new profile.
  public void reanimate(Profile newprofile) {

    anim = anim.reanimate(newprofile);
    this.profile=newprofile;
    nofActuns = profile.nofPAUs;
    actLabelP.repaint();
    if(LEVEL > 2)System.out.println("After reanimate profile="+profile.toString());
    if(LEVEL > 2)System.out.println("After reanimate anim="+anim.toString());
  }
  /**
   * Passes deleteFinal through to anim.reanimate; FaceChanged uses this variant for the By ID
   * choice.
   */
  public void reanimate(Profile newprofile, boolean deleteFinal) {

    anim = anim.reanimate(newprofile, deleteFinal);
    this.profile=newprofile;
    nofActuns = profile.nofPAUs;

    actLabelP.repaint();
    if(LEVEL > 2)System.out.println("After reanimate profile="+profile.toString());
    if(LEVEL > 2)System.out.println("After reanimate anim="+anim.toString());
  }
//	***************************************************************************************************************
      public boolean readInAnim (BufferedReader in, int typ)
      {
            return readInAnim (in, typ , true);

      }
//	***************************************************************************************************************
      public boolean readInAnim(BufferedReader in, int typ, boolean refresh)
    {

      int j = 0;
      Animation newanim = new Animation(profile);
      if(anim == null)
      {
           anim = new Animation(profile);
      }
      newanim.setPars(anim);
      System.out.println("REANIMATE: readInAnim newanim.profName="+newanim.profName);
      if (newanim.readAnimPars(this, in, typ, profile) == false) {
        showError("Reading animation file failed from buffered reader");
        return (false);
      }
      anim.setPars(newanim);
      initSels();
      if (profile.nofPAUs>0 && actLabel[ 0 ] != null  && refresh)
      {
        setCanvasWidth (anim.getEnd() );
        for(j = 0; j < anim.nofActuns; j++)
        {
              if (anim.actun[j].use)
              {

                  actCanvas[ j ].show();
                  actCanvas[ j ].repaint();

                  actLabel[ j ].show();
                  miau[j].disable();
             }
              else
              {
                  actCanvas[ j ].hide();
                  actLabel[ j ].hide();
                  miau[j].enable();
             }
             changedAu[j] = false;
        }
      actCanvasS.validate();
      actLabelS.validate();
      }
      if (refresh)
      {
          eraseChangedAu();
          umi.disable();      // at the beginning anim has not been changed
          String selectionfile = movieDir+movieSelectionFile;
            anim.saveAnim (this, selectionfile, 2);
      }

      return (true);
  }

//	***************************************************************************************************************
                                         // for initialisation of the sound labelpanel and soundcanvas
    public void initSoundPanels ()
    {
       noinput = true;
       soundLabelP.removeAll ();
       soundCanvasP.removeAll ();
       soundCanvas = new  SoundCanvas[soundProfile.nofChannels];
       soundLabel =  new  SoundLabelPanel[soundProfile.nofChannels];
       int i = 0, j = 0;
       soundLabelP.setLayout (new    GridLayout(nofChannels,1,0,0));
       soundCanvasP.setLayout (new    GridLayout(nofChannels,1,0,0));

       for (j=0; j<soundProfile.nofChannels; j++)
       {  soundCanvas[j] = new SoundCanvas(sound.getChannel (j), this  );
           soundLabel[j] = new SoundLabelPanel (sound.getChannel (j));
           soundCanvasP.add (soundCanvas[j]);
           soundLabelP.add (soundLabel[j]);
           soundCanvas[j].repaint();

     }
     int actionpanelheights = nofChannels * 30;

     // The parent checks skip resizing for panels not yet placed in a container, as with
     // soundLabelP during construction.
     if (soundLabelP.getParent () != null)    soundLabelP.setSize (NAME_MARG + 25, actionpanelheights);

     if (soundCanvasP.getParent () != null)  soundCanvasP.getParent().setSize (actCanvasP.getSize().width, actionpanelheights);
      this.validate ();

     noinput = false;
    }
//	***************************************************************************************************************
  public void initAUPanels(GridBagLayout gbag, GridBagConstraints gc)
  {
    noinput = true;
    profTitle.setText ("                                                        ".substring(0, 15));
    profTitle.setText((profile.profileName+"                                  ").substring(0, 15));
    System.out.println("profTitle set to "+ profile.profileName + "**label= "+profTitle.getText());
    profTitle.getParent().validate();



    actLabelP.removeAll();
    actCanvasP.removeAll();
    // Clearing the panels, ssm and then the arrays means nothing refers to the previous profile's
    // rows after this call.
    ssm.removeAll();
    actCanvas = new  ActCanvas[profile.nofPAUs];
    actLabel =  new  ActLabelPanel[profile.nofPAUs];
    int j = 0, fullheights = 0;              // determines the height of the AnimCanvasPanels

    miau = new MenuItem [profile.nofPAUs];


    gc.fill = GridBagConstraints.BOTH;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.ipady = 0;
    gc.weighty = 0.0;
    // Every row gets weighty 0 so it keeps its own height; only the filler panels added after the
    // loop take extra vertical space.
    gc.weightx = 1.0;

                                         // create the two rows of panels,
                                         // containing the acts and labels
    for (j=0; j<profile.nofPAUs; j++)
    {  actCanvas[j] = new ActCanvas(anim.actun[j], this);
       // The item label is the AU name and its command is the index, which the last branch of
       // actionPerformed turns back into an index.
       miau[j] =  new MenuItem(profile.aups[j].name);
       miau[j].setActionCommand(String.valueOf(j));
       ssm.add(miau[j]);
       // An AU already in use is shown, so its Show-some item is disabled.
       if (anim.actun[j].use) miau[j].disable();
       actLabel[j] = new ActLabelPanel (anim.actun[j]);

       // Sums the canvas heights; the canvas panel gets this height and the label panel 15 pixels
       // less.
       fullheights = fullheights + actCanvas[j].getSize ().height;

       gbag.setConstraints(actCanvas[j], gc);
       actCanvasP.add(actCanvas[j]);

       gbag.setConstraints(actLabel[j], gc);

       actLabelP.add(actLabel[j]);

      }
    // Fillers with weighty 1 absorb the leftover height in each column, so the rows stay packed at
    // the top; the canvas filler uses the window's background colour.
    Component compcomp = new    Panel();
    compcomp.setSize (100,185);
    gc.weighty = 1.0;
    gc.fill = GridBagConstraints.BOTH;

    gbag.setConstraints(compcomp, gc);
       Component backgroundPanel = new    Panel();
       backgroundPanel.setSize (100,200);
       backgroundPanel.setBackground (Purple2);
       gbag.setConstraints(backgroundPanel, gc);
       actCanvasP.add(backgroundPanel);
       actLabelP.add(compcomp);

       // The canvas panel starts CANV_WIDTH wide, 3000 pixels by default; setCanvasWidth and
       // increaseWidth can widen it later.
       actCanvasP.setSize(CANV_WIDTH, fullheights);




      actLabelP.doLayout();
      actCanvasP.doLayout();
      actLabelP.setSize (NAME_MARG + 25, fullheights - 15);
      // The parents are laid out again only when the panels are already inside their scroll panes.
      if (actCanvasP.getParent () != null &&  actLabelP.getParent () != null)
      {
          actLabelP.getParent ().validate ();
          actLabelP.getParent ().doLayout ();

      }
      if (actCanvasP.getParent () != null)
      {
          actCanvasP.getParent ().validate ();
          actCanvasP.getParent ().doLayout ();

      }

      noinput = false;
  }

  //	***************************************************************************************************************
  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    if (e.getAdjustable().getOrientation() == Adjustable.VERTICAL)
    {
      if (trace == 2) System.out.println("AnimEdit.adjustmentValueChanged(e) called"+" " +
              "for vertical scroll");
      if (trace == 2) System.out.println("actCanvasS pos="+actCanvasS.getVAdjustable().getValue());
      if (trace == 2) System.out.println("actLabelS pos="+actLabelS.getVAdjustable().getValue());
      actLabelS.setScrollPosition(actLabelS.getHAdjustable().getValue(),
                actCanvasS.getVAdjustable().getValue());
      if (trace == 2) System.out.println("AnimEdit.adjustmentValueChanged(e) " +
              "exited "+ "from verical scroll");
    }
    else
    {
       ruler.setScrollPosition(actCanvasS.getHAdjustable().getValue(),
              ruler.getVAdjustable().getValue());
       rulerP.setScrollPosition(actCanvasS.getHAdjustable().getValue(),
       ruler.getVAdjustable().getValue());
    }
  }
  //	***************************************************************************************************************
  public void actionPerformed(ActionEvent e)
  {
      String mystring = e.getActionCommand();
      String errstring = "";
      FileDialog fd = null;
      FileOutputStream fos = null;
      ObjectOutputStream obs = null;
      InputStreamReader isr = null;
      BufferedReader in = null;
      System.out.println("AnimEdit****: action event="+mystring);
      if(mystring.equals("Exit") == true)
      {
        // close() removes the frame from frames each time, so the loop works down the list; the
        // last close ends the program with System.exit.
        while(frames.size() > 0 )
        {
          if(frames.lastElement() != null) ((AnimEdit)frames.lastElement()).close();
        }
        return;
      }
      else if(mystring.equals("New frame") == true)
      {
         // The new frame shares all static state with this one, including LEVEL, integrated and
         // the clipboards.
         String fargs[] = new String[2];
         fargs[0] = String.valueOf(CANV_VIEW_WIDTH);
         fargs[1] = String.valueOf(CANV_HEIGHT);
         new AnimEdit(fargs);
         return;
      }
      else if(mystring.equals("Close") == true)
      {
        close();
        return;
      }
      else if(mystring.equals("SAO") == true)
      {
        // SAO writes anim as a serialized object. The directory and file are remembered only when
        // the write succeeds; any error text is shown once in finally, after the cursor is reset.
        fos = null;
        obs = null;
        fd = new FileDialog(this, "Give file to save the animation", FileDialog.SAVE);
        fd.setDirectory(animDir);
        fd.setFile(oanimFile);
        fd.setFilenameFilter (new EndingFilter (animDir, ANIM_O_FILE_EXT));
        fd.show();
        String fullname = fd.getDirectory()+ fd.getFile();
        // getFile() is null when the dialog was cancelled; the same test guards every file
        // command.
        if (fd.getFile() != null)             // if there has been no cancellation pressed in the FileDialog
        {
         try
          {
           setCursor (Frame.WAIT_CURSOR);
           // Refreshes anim's used-AU count just before the object is serialized.
           anim.setNofUsedAUs();
           fos = new FileOutputStream(fullname       );
           obs = new ObjectOutputStream(fos);
           obs.writeObject(anim);
           obs.flush();
           oanimFile = fd.getFile();
           animDir = fd.getDirectory();
         }
         catch (FileNotFoundException e1)
         {
           errstring = "The given animation file "+fd.getFile()+
                                         " does not exists - animation has not been saved."  ;
         }
         catch (InterruptedIOException ei)
         {
           errstring = "Writing to file "+fd.getDirectory()
                                            + fd.getFile()+
                                           " was interrupted - animation has not been saved properly.";
         }
         catch (IOException eo)
         {
           errstring = "Some IOException has occured:" +eo.toString()
                              + " The animation has not been saved.";
         }
         finally
         {
           setCursor (Frame.DEFAULT_CURSOR);
           if (errstring.length () > 0 )  showError (errstring);
           try
           {
               if (obs  != null) obs.close();
               if (fos != null) fos.close();
           }
           catch (IOException ei) { }
         }
         return;
        }
        else return ;                        // if FileDialog has been canceled
      }                                      // SAO end
//
      else if(mystring.equals("SAA") == true)
      {
        // SAA saves as text. Once the file is chosen, the user names the animation; the dialog
        // delivers the name through setStringValues into retstrings[0], which is read after show()
        // returns. saveAnim is called with type 1, the same type LAA reads with.
        fd = new FileDialog(this, "Give the file to save the animation", FileDialog.SAVE);
        fd.setDirectory(animDir);
        fd.setFile(aanimFile);
        fd.show();
        String fullname = fd.getDirectory()+ fd.getFile();
        if (fd.getFile() != null)             // if there has been no cancellation pressed in the FileDialog
        {
            String[] value = new String[1];
            value[0] = "Name of the animation:";
            String[] defv = new String[1];
            defv[0] = "Anim_with_"+anim.getNofUsedAUs()+"_AUs";

            dial = StringConfirmationDialog(this, "Give name for the animation to be saved", 1, value, defv);
            dial.show();
            anim.aniName = retstrings[0];

           setCursor (Frame.WAIT_CURSOR);
           anim.saveAnim (this, fullname, 1, 0, 2);
           setCursor (Frame.DEFAULT_CURSOR);
           animDir = fd.getDirectory();
           aanimFile = fd.getFile();
        }
      }
//
      else if(mystring.equals("LOAD") == true)
    {
        // LOAD reads a .all file, which holds a profile followed by an animation in one stream, as
        // saveall writes it. The profile is read with a full reset, the face player is closed, a
        // fresh anim is written to the selection movie and the rows are rebuilt. Only then is the
        // animation read from the same reader, so readInAnim updates rows that match the new
        // profile.
        fd = new FileDialog(this, "Give the file to save profile+animation+face", FileDialog.LOAD);
        fd.setDirectory(allDir);
        fd.setFile(allFile);
        fd.show();
        String fullname = fd.getDirectory()+ fd.getFile();
        if (fd.getFile() != null)
        {
           setCursor (Frame.WAIT_CURSOR);
           try
           {
               isr = new FileReader(fullname);
               in = new BufferedReader(isr);

               if (readInProfile (in, true))
               {
                   closeFacePlayer ();
                   anim = new Animation(profile);
                   String selectionfile = movieDir+movieSelectionFile;
                   anim.saveAnim (this, selectionfile, 2);
                   initAUPanels(gbag, gc);
                   initSels();
                   // Continues reading the same reader after its profile section.
                   readInAnim (in, 1);
                   setCursor (Frame.DEFAULT_CURSOR);
              }
          }
          catch(FileNotFoundException fnf)
          {
             System.out.println("*Animation.saveAnim: * The given file does not exist.");
          }
          finally
          {
             try
             {
                if(in != null) in.close();
             }
             catch(IOException ei)
             {
                showError("*Profile.readProfPars* "+ei.getMessage());
             }
             try
             {
                if(isr != null) isr.close();
             }
             catch(IOException ei)
             {
                showError("*Profile.readProfPars* "+ei.getMessage());
             }
         }
         setCursor (Frame.DEFAULT_CURSOR);
         System.out.println ("After all has been loaded;***************************************");
         System.out.println ("Profile="+profile.toString()+"nofActuns="+nofActuns);
        }
    }
           else if (mystring.equals ("REA") == true)
    {
        // REA maps the animation of a .all file onto the current AUs. The current profile is
        // copied first, the file's profile and animation are read without refreshing, and
        // reanimate(oldprofile) fits the animation back to the current profile.
        Profile oldprofile = new Profile (profile);
        String faceName = profile.faceName;

        fd = new FileDialog(this, "Give the file to save profile+animation+face", FileDialog.LOAD);
        fd.setDirectory(allDir);
        fd.setFile(allFile);
        fd.show();
        String fullname = fd.getDirectory()+ fd.getFile();
        if (fd.getFile() != null)
        {
           setCursor (Frame.WAIT_CURSOR);
           try
           {
               isr = new FileReader(fullname);
               in = new BufferedReader(isr);
               if (readInProfile (in, false))
               {
                  // Kept so that the failure branch below can restore the animation if the read
                  // fails.
                  oldanim = anim;
                  anim = new Animation(profile);
                  initSels();

                  if (readInAnim (in, 1, false))
                  {
                      reanimate (oldprofile);
                      if(LEVEL > 2)System.out.println("!!!!!!!!!!!!! profile="+profile.toString());

                      // oldanim still holds the animation from before, which uses the same
                      // profile, and every AU is flagged, so Undo copies its AUs back.
                      rulerC.updateMovieRange();
                      rulerC.setMovieChanged ();
                      for (int j=0; j<profile.nofPAUs; j++)
                      {
                          // reanimate created new ActionUnit objects, so each canvas and its unit
                          // are linked to each other again.
                          actCanvas [j].actu = anim.actun [j];
                          anim.actun[j].canvas = actCanvas[j];
                          actCanvas [j].repaint();
                          changedAu[j] = true;

                      }
                      umi.enable();

                      String selectionfile = movieDir+movieSelectionFile;
                      anim.saveAnim (this, selectionfile, 2);

                      if(!faceName.equals(profile.faceName) && FP!= null)
                      {
                                            closeFacePlayer ();
                                            String[] a = new String[]{"-f",
                                            faceFile,"-s",(uid+DEFAULT_TESTSELECTION_FILENAME),"-e",nf.format (PLAYER_SIZE),"-n"};
                                            FP = new FacePlayerBody(this);
                                                FP.SetIntegrated();

                                                FP.hide();

                                                File afile = new File((movieDir),movieSelectionFile);
                                                if((FP.init(a))==false){FP.dispose();
                                                FP = null;
                                                if (trace > 0 ){
                                                System.out.println ("#########!!!!!!!!!!!FP init went wrong with "+a[0]+a[1]+a[2]+a[3]);
                                                }
                                                return;}
                                                if (trace > 0 ){
                                                System.out.println ("#########!!!!!!!!!FP init went well with "+a[0]+a[1]+a[2]+a[3]);
                                                    }
                                                PPanel = new PlayerPanel(this);
                                                FP.add("South",PPanel);
                                                FP.setLocation(new Point(getSize().width-FP.getSize().width,
                                                                            getSize().height-FP.getSize().height));
                                                FP.SetIDs(profile.IDvector());
                                                FP.show();
                                                fmi.setLabel("Hide Face Player");
                                            }

                  }
                  else
                  {
                         // The animation could not be read: the old profile and animation return,
                         // the links are restored and the change flags are cleared.
                         profile = oldprofile;
                         anim = oldanim;
                         for (int j=0; j<profile.nofPAUs; j++)
                         {
                                     actCanvas [j].actu = anim.actun [j];
                                     anim.actun[j].canvas = actCanvas[j];
                                     changedAu[j] = false;
                         }
                         umi.disable();
                  }
              }
              else
              {
                  // set the pointers between the AnimCanvas and ActionUnit back
                  for (int j=0; j<profile.nofPAUs; j++)
                  {
                     actCanvas [j].actu = anim.actun [j];
                     anim.actun[j].canvas = actCanvas[j];
                  }
              }
          }
          catch(FileNotFoundException fnf)
          {
             System.out.println("*Animation.saveAnim: * The given file does not exist.");
          }
          finally
            {
             setCursor (Frame.DEFAULT_CURSOR);
             if(in != null)
             {
                try
                {
                    in.close();
                }
                catch(IOException ei)
                {
                    showError("*Profile.readProfPars* "+ei.getMessage());
                }
             }
             if(isr != null)
             {
                try
                {
                    isr.close();
                }
                catch(IOException ei)
                {
                    showError("*Profile.readProfPars* "+ei.getMessage());
                }
              }
         }
        }
    }
    else if(mystring.equals("REC") == true)
    {
        // REC reanimates the current animation onto the profile stored in Profiles under
        // currTmpFile's name. saveall(false) first writes the current profile and animation to
        // allDir/currTmpFile.all. That profile file is then read as newprofile, and the .all file
        // restores the current profile and animation, which reanimate fits to newprofile.
        new Profile (profile);
        System.out.println ("&&&&&&&&&&&&&&& REANIMATE START &&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
        System.out.println ("REANIMATE CURRENT old profile="+profile.toString());
        saveall(false);
        setCursor (Frame.WAIT_CURSOR);
        String fullname = "Profiles//"+currTmpFile+".aprof";
        String fullall  = allDir + "/" + currTmpFile+".all";
        InputStreamReader isr2 = null;
        BufferedReader in2 = null;
        try
        {
               isr = new FileReader(fullname);
               in = new BufferedReader(isr);
               if (readInProfile (in, false))
               {
                   Profile newprofile = new Profile (profile);
                   System.out.println ("REANIMATE CURRENT new profile="+profile.toString());

                   try
                   {
                       isr2 = new FileReader(fullall);
                       in2 = new BufferedReader(isr2);
                       // If the saved profile cannot be read back, anim is still the current
                       // animation and only the links are refreshed.
                       if (!readInProfile (in2, false))
                       {
                           for (int j=0; j<profile.nofPAUs; j++)
                           {
                               actCanvas [j].actu = anim.actun [j];
                               anim.actun[j].canvas = actCanvas[j];
                           }
                       }
                      else
                      {
                          // prevanim lets the failure branch return to the animation shown before.
                          Animation prevanim = anim;
                          anim = new Animation(profile);
                          initSels();
                          System.out.println ("REANIMATE CURRENT anim="+anim.toString());
                          if (readInAnim (in2, 1, false))
                          {
                              reanimate(newprofile);
                              if(LEVEL > 2)System.out.println("!!!!!!!!!!!!! profile="+profile.toString());

                              new Animation(profile);
                              rulerC.updateMovieRange();
                              rulerC.setMovieChanged ();
                                            closeFacePlayer ();
                                            if(LEVEL > 2)System.out.println("Cursor after reanimate is"+getCursor().toString());
                                            // When no face was given at start, the player gets the
                                            // profile's face name.
                                            if(faceFile == null) faceFile = profile.faceName;
                                            String[] a = new String[]{"-f",
                                                    faceFile,"-s",(uid+DEFAULT_TESTSELECTION_FILENAME),"-e",nf.format (PLAYER_SIZE),"-n"};
                                            System.out.println ("AnimEdit.REC button pushed with profile="+a[1]+"*file="+a[3]);

                                            FP = new FacePlayerBody(this);
                                            FP.SetIntegrated();
                                            File afile = new File((movieDir),movieSelectionFile);
                                            if(FP.init(a)){

                                                PPanel = new PlayerPanel(this);

                                                FP.add("South",PPanel);

                                                FP.setTitle("face: "+profile.faceName + " animation: "+anim.aniName);
                                                FP.setLocation(new Point(getSize().width-FP.getSize().width,
                                                                            getSize().height-FP.getSize().height));

                                                FP.show();
                                                fmi.setLabel("Hide Face Player");
                                            }
                                            else
                                            {FP.dispose();
                                            FP = null;
                                            }
                                            // Whether or not the player starts, the rows are
                                            // rebuilt for newprofile and every AU is flagged as
                                            // changed. The flags are resized because newprofile
                                            // may have a different AU count.
                                            profile =newprofile;
                                            if (FP != null) FP.SetIDs(newprofile.IDvector());
                                            initAUPanels(gbag, gc);
                                            changedAu= new boolean[profile.nofPAUs];

                                            for (int j=0; j<profile.nofPAUs; j++)
                                            {
                                            actCanvas [j].actu = anim.actun [j];
                                            anim.actun[j].canvas = actCanvas[j];
                                            actCanvas [j].repaint();
                                            changedAu[j] = true;
                                            }
                                            umi.enable();
                                        }
                                        else
                                        {
                                            // The saved animation could not be read: the previous
                                            // animation returns under newprofile and the links are
                                            // restored without flags.
                                            System.out.println ("Reanimate FAILED!");
                                            profile = newprofile;
                                            anim = prevanim;
                                            for (int j=0; j<profile.nofPAUs; j++)
                                            {
                                                actCanvas [j].actu = anim.actun [j];
                                                anim.actun[j].canvas = actCanvas[j];
                                                changedAu[j] = false;
                                            }
                                            umi.disable();

                                        }
                              }
                  }
              catch(FileNotFoundException fnf)
              {
                 System.out.println("*Animation.saveAnim: * The given file does not exist.");
              }
              finally
              {
                 System.out.println ("&&&&&&&&&&&&&&&&&&&&&&&& REANIMATE END &&&&&&&&&&&&&&&&&&&&&&&&");
                 setCursor (Frame.DEFAULT_CURSOR);
                 if(in2 != null)
                 {
                   try
                   {
                     in2.close();
                   }
                   catch(IOException ei)
                   {
                    showError("*Profile.readProfPars* "+ei.getMessage());
                   }

                 }
                 if(isr2 != null)
                 {
                   try
                   {
                      isr2.close();
                   }
                   catch(IOException ei)
                   {
                      showError("*Profile.readProfPars* "+ei.getMessage());
                    }
                 }
            }
         }
        }
        catch(FileNotFoundException fnf)
        {
            System.out.println("*AnimEdit.ReanimateCurrent: * The given file does not exist.");
        }

        finally
        {
               System.out.println ("&&&&&&&&&&&&&&&&&&&&&&&& REANIMATE END &&&&&&&&&&&&&&&&&&&&&&&&");
               if(in != null)
                 {
                try
                   {
                     in.close();
                   }
                catch(IOException ei)
                   {
                      showError("*AnimEdit.ReanimateCurrent: * "+ei.getMessage());
                    }

                  }
                if(isr != null)
                  {
                try
                    {
                      isr.close();
                    }
                   catch(IOException ei)
                   {
                      showError("*AnimEdit.ReanimateCurrent: * "+ei.getMessage());
                   }
                  }
        }
        return;
    }

      else if(mystring.equals("ALL") == true)
    {
        // ALL asks for a file and a name, then writes the profile and animation together.
        saveall(true);
        return;
    }
//
      else if(mystring.equals("SMA") == true)
      {
        // SMA writes the whole animation as a movie, using the sampling interval in ms and the
        // number of decimals read back from retvalues[0] and retvalues[1]. The dialog is built
        // anew each time, so its own fields and defaults are shown.
        fd = new FileDialog(this, "Give the file to save the movie", FileDialog.SAVE);
        fd.setDirectory(movieDir);
        fd.setFile(movieFile);
        fd.show();
        String fullname = fd.getDirectory()+ fd.getFile();
        if (fd.getFile() != null)             // if there has been no cancellation pressed in the FileDialog
        {
           int[] value = new int[2];
           value[0] = DEF_FRAME_RATE;
           value[1] = 1;                 // number of decimal digits
           String[] name = new String[2];
           name[0] = "Sampling rate in ms: ";
           name[1] = "Number of decimal digits: ";
           dial = ConfirmationDialog.IntConfirmationDialog(this, "Give parameters for the movie", 2, name, value);
           dial.show();
           value[0] = retvalues[0];
           value[1] = retvalues[1];
           System.out.println ("***************** Movie to be saved frq="+value[0]+ "  digits="+value[1]);

           setCursor (Frame.WAIT_CURSOR);
           anim.saveAnim (this, fullname, 2, value[0], value[1]);
           setCursor (Frame.DEFAULT_CURSOR);
           movieDir = fd.getDirectory();
           movieFile = fd.getFile();
        }
      }
      else if(mystring.equals("STA") == true)
      {
        // STA runs only when at least one AU is both focused and selected. The selection is
        // written with type 3 to the uid-prefixed selection movie, and the ruler is told. With a
        // socket open, one line per DT_RES step is also sent, from the selection start up to but
        // not including its end: start 1000 and end 1500 send 1000, 1100, 1200, 1300 and 1400.
        if (anim.getNofFocussedAndSelectedAUs (this) >0)
        {
        String selectfile = movieDir+movieSelectionFile;
        setCursor (Frame.WAIT_CURSOR);
        anim.saveAnim (this, selectfile, 3);
        rulerC.selMovieMade();
        setCursor (Frame.DEFAULT_CURSOR);

        if (comsocket != null )
        {
             for (int i = rulerC.selTimeStartR; i< rulerC.selTimeEndR ; i=i+DT_RES)
             {
                printstream.println (anim.selectionToStringAtTimeAll  (this, i, 2));
                System.out.println (" Persona at time "+i+
                                            "was given "+ anim.selectionToStringAtTime (this, i, 2));
             }
        }
      }
      }
      else if(mystring.equals("SSO") == true)
      {                                  // here starts soundsaving
         // SSO serializes the whole Sound object; the directory and file names change only after a
         // successful write.
         fos = null;
         obs = null;
         fd = new FileDialog(this, "Give file to save the sound", FileDialog.SAVE);

        fd.setDirectory(soundDir);
        fd.setFile(osoundFile);
        fd.setFilenameFilter (new EndingFilter (soundDir, SOUND_OFILE_EXT));
        fd.show();
        String fullname = fd.getDirectory()+ fd.getFile();
        setCursor (Frame.WAIT_CURSOR);
        if (fd.getFile() != null)             // if there has been no cancellation pressed in the FileDialog
        {
         try
          {
           fos = new FileOutputStream(fullname       );
           obs = new ObjectOutputStream(fos);
           obs.writeObject(  sound);
           obs.flush();
           osoundFile = fd.getFile();
           soundDir = fd.getDirectory();
         }
         catch (FileNotFoundException e1)
         {
           errstring = "The given sound file "+fd.getFile()+
                                         " does not exists - sound has not been saved."  ;
         }
         catch (InterruptedIOException ei)
         {
           errstring = "Writing to file "+fd.getDirectory()
                                            + fd.getFile()+
                                           " was interrupted - sound has not been saved properly.";
         }
         catch (IOException eo)
         {
           errstring = "Some IOException has occured:" +eo.toString()
                              + " The animation has not been saved.";
         }
         finally
         {
           setCursor (Frame.DEFAULT_CURSOR);
           if (errstring.length () > 0 )  showError (errstring);
           try
           {
               if (obs  != null) obs.close();
               if (fos != null) fos.close();
           }
           catch (IOException ei) { }
         }
         return;
        }
        else
        {
           setCursor (Frame.DEFAULT_CURSOR);
           return ;                        // if FileDialog has been canceled
        }
      }                                      // SSO end

      else if(mystring.equals("SMS") == true)
      {
        // SMS asks for a sampling interval (retvalues[0]) and a title (retstrings[0]), and writes
        // the sound over the animation's time span, from anim.getStart() to anim.getEnd().
        fd = new FileDialog(this, "Give the file to save the sound movie", FileDialog.SAVE);
        fd.setDirectory(movieDir);
        fd.setFile(soundMovieFile);
        fd.show();
        String fullname = fd.getDirectory()+ fd.getFile();
        if (fd.getFile() != null)             // if there has been no cancellation pressed in the FileDialog

        {
           int[] value = new int[1];
           String[] defv = new String[1];
           value[0] = DEF_FRAME_RATE;
           String[] value1 = new String[2];
           defv[0] = "Sound for "+ anim.aniName;
           value1[0] = "Sampling rate in ms: ";
           value1[1] = "Title of the sound: ";


           dial = ConfirmationDialog.IntConfirmationDialog(this, "Give parameters for the sound movie", value1, value, defv);

           dial.show();

           value[0] = retvalues[0];
           String title = retstrings[0];

           setCursor (Frame.WAIT_CURSOR);
           sound.saveSound (this, fullname,0,value[0],title,anim.getStart(), anim.getEnd());

           movieDir = fd.getDirectory();
           soundMovieFile = fd.getFile();
           setCursor (Frame.DEFAULT_CURSOR);
        }
      }                                      // SMS end
//
//  loading an object animfile into anim
//
      else if(mystring.equals("LAO") == true)
      {
               // LAO, LAA and LMA read with types 0, 1 and 2; the first two also update the
               // ruler's movie range.
               fd = new FileDialog (this, "Give file which contains the animation to be loaded", FileDialog.LOAD );
               fd.setFile(oanimFile);
               fd.setDirectory(animDir);
               fd.show();
               String fname = fd.getDirectory()+fd.getFile();
               if (fd.getFile() != null) {
                 setCursor (Frame.WAIT_CURSOR);
                 readInAnim (fname);
                 rulerC.updateMovieRange();
                 rulerC.setMovieChanged ();
                 setCursor (Frame.DEFAULT_CURSOR);
                 animDir = fd.getDirectory ();
                 oanimFile = fd.getFile ();

              }
              return;
      }

      else if(mystring.equals("LAA") == true)
      {
               fd = new FileDialog (this, "Give file which contains the animation to be loaded", FileDialog.LOAD );
               fd.setDirectory(animDir);
               fd.setFile(aanimFile);
               fd.show();
               String fname = fd.getDirectory()+fd.getFile();
               if (fd.getFile() != null)
               {
                 setCursor (Frame.WAIT_CURSOR);
                 readInAnim (fname, 1);
                 rulerC.updateMovieRange();
                 rulerC.setMovieChanged ();
                 setCursor (Frame.DEFAULT_CURSOR);
                 animDir = fd.getDirectory ();
                 aanimFile = fd.getFile ();

              }
              return;

      }

      else if(mystring.equals("LMA") == true)
      {
        fd = new FileDialog (this, "Give file which contains the movie to be loaded", FileDialog.LOAD);
        fd.setDirectory(movieDir);
        fd.setFile(movieFile);
        fd.show();
        String fname = fd.getDirectory()+fd.getFile();
        if (fd.getFile() != null) { readInAnim (fname, 2 ); movieDir = fd.getDirectory (); movieFile = fd.getFile ();};
       return;
      }

       else if(mystring.equals("LPA") == true)
      {
               // LPA: after a profile loads, the face player and the 3D link are closed, a fresh
               // animation is written to the selection movie and the rows are rebuilt. faceFile
               // takes the profile's face name for later player starts.
               fd = new FileDialog (this, "Give file which contains the profile to be loaded", FileDialog.LOAD);
               fd.setDirectory(profileDir);
               fd.setFile(profileFile);
               fd.setFilenameFilter (new EndingFilter (profileDir, PROFILE_FILE_EXT));
               fd.show();
               String fname = fd.getDirectory()+fd.getFile();
                 System.out.println("LOAD PROFILE START");

               if (fd.getFile() != null)
               {
                 setCursor (Frame.WAIT_CURSOR);
                 if(readInProfile (fname) == true)
                 {
                     closeFacePlayer ();
                     closePersona ();

                     anim  = new Animation (profile);
                     String selectionfile = movieDir+movieSelectionFile;
                     anim.saveAnim (this, selectionfile, 2);
                     initAUPanels(gbag, gc);
                     int panelWidth = Math.min (actCanvasP.getSize ().height, CANV_HEIGHT);
                     profileDir = fd.getDirectory ();
                     profileFile = fd.getFile ();

                     faceFile = profile.faceName;
                     initSels();
                 }
                 setCursor (Frame.DEFAULT_CURSOR);

              }
                 System.out.println("LOAD PROFILE END");
               return;

      }
//
//  loading a sound profile into soundprofile, then sound
      else if(mystring.equals("LSP") == true)
      {
               fd = new FileDialog (this, "Give file which contains the sound profile to be loaded", FileDialog.LOAD);
               fd.setDirectory(soundDir);
               fd.setFile(soundProfFile);
               fd.show();
               String fname = fd.getDirectory()+fd.getFile();
               // The && evaluates readInSound only when a file was chosen.
               if (fd.getFile() != null && readInSound (fname))
               {
                  sound = new Sound (soundProfile);
                  initSoundPanels ();
                  soundDir = fd.getDirectory ();
                  soundProfFile = fd.getFile ();
              }
              return;
      }

      else if(mystring.equals("LSO") == true)
      {
               fd = new FileDialog (this, "Give file which contains the sound to be loaded", FileDialog.LOAD);
               fd.setFile(osoundFile);
               fd.setDirectory(soundDir);
               fd.show();
               String fname = fd.getDirectory()+fd.getFile();
               if (fd.getFile() != null)
               {
                 readInSoundObject (fname);
                 soundDir = fd.getDirectory ();
                 osoundFile = fd.getFile ();
                 initSoundPanels ();
                 int panelWidth = Math.min (actCanvasP.getSize ().height, CANV_HEIGHT);
              }
              return;
      }


      else if(mystring.equals("Undo") == true)
      {
         // Copies the flagged AUs back from oldanim and clears their flags; a second Undo has
         // nothing to restore until the next edit.
         restoreAnim ();
         umi.disable();
         return;
      }

      else if(mystring.equals("Copy") == true || mystring.equals("Cut") == true)
      {

        // With a ruler selection, copiedanim gets a fresh animation in which focused AUs are
        // initialised and marked unused and all others are null, so copysel fills only the focused
        // AUs.
        if (anim.nofSelected () > 0 && selectedFromRuler)
        {                                    // case anim copy
            copiedanim = new Animation(profile);
            for (int i=0; i<copiedanim.nofActuns; i++)
            {
                if (actLabel[i].focusi.getPushed())
                {
                    copiedanim.actun[i].init();
                    copiedanim.setUseAU (i, false);
                }
                else copiedanim.actun[i] = null; // not focussed AUs are not copied
            }
            copiedanim.copysel (anim);

        }
        else
        {
             // Otherwise the selection of the last selected AU is copied and shifted so that its
             // first control point sits at time 0: a first point at 1200 ms is moved by -1200.
             if (!selectedFromRuler && lastselectedind >=0 )
             {
                copiedactu = new ActionUnit(anim.actun[lastselectedind].prof);
                copiedactu.copysel  (anim.actun[lastselectedind]);
                copiedactu.timeShift (-copiedactu.controlPoints[0].t().value);
                lastcopiedind = lastselectedind;
             }

        }
        // Cut copies as above, then removes the selection from every AU that has one, backing each
        // up for Undo first.
        if (mystring.equals("Cut"))
        {
            int j = 0;
            eraseChangedAu();
            for (j =0; j<profile.nofPAUs ; j++)
            {
                if (anim.actun[j].selFirst >= 0)
                {
                   copyChangedAnim (j);
                   anim.actun[j].cutselection  ();
                   actCanvas[j].canvChanged = true;
                   actCanvas[j].repaint();
                }
            }
            umi.enable();
        return;
        }
      }

      else if(mystring.equals("Paste") == true)
      {
         if (curCanv != null)
            curCanv.insert();                // curCanv pointer to pasted actcanvas
         else rulerC.checkAndPaste ();
        return;
      }
      else if(mystring.equals("PasteFH") == true)
      {
         if (curCanv!= null)
            curCanv.insert (1);
         else rulerC.checkAndPaste (1);
        return;
      }
      else if(mystring.equals("FlipH") == true)
      {
        // FlipH flips each AU with a selection after backing it up. clearSelections only resets
        // the canvases' time marks, so selFirst still tells which AUs to change.
        int j = 0;
        clearSelections  ();
        eraseChangedAu();
        rulerC.setMovieChanged ();
        for (j =0; j<profile.nofPAUs ; j++)
        {
            if (anim.actun[j].selFirst >= 0)
            {
                System.out.println ("AnimEdit.Flip horizontal is to be called and feasible for j="+j);
                System.out.println ("Oldanim="+anim.actun[j]. toString());

                copyChangedAnim (j);    // the AU is copied to oldanim before it is changed
                anim.actun[j].flipHorizontal ();
                System.out.println ("Flippedanim="+anim.actun[j]. toString());

                actCanvas [j].canvChanged = true;            // means that the canvas should be painted
                actCanvas [j].repaint();
            }
        }
        umi.enable(); // for undo at least one AU is changed

        return;
      }
      else if(mystring.equals("ScaleTimeUp") == true)
      {
        int j = 0;
        // All selected AUs are checked first; if any cannot take the factor, an error is shown and
        // nothing changes. DEF_TIME_UPSCALE is 1.25 unless changed through Param.
        if (canBeTimeScaled (DEF_TIME_UPSCALE))
        {
            clearSelections  ();
            eraseChangedAu();
            rulerC.setMovieChanged ();
            for (j =0; j<profile.nofPAUs ; j++)
            {
                if (anim.actun[j].selFirst >= 0)
                {
                    System.out.println ("AnimEdit.Time scale up is to be called and feasible for j="+j);
                    copyChangedAnim (j);
                    anim.actun[j].scaleTime (DEF_TIME_UPSCALE);
                    actCanvas [j].canvChanged = true;            // means that the canvas should be painted
                    actCanvas [j].repaint();
                }
            }
            umi.enable();
            return;
        }
      }
      else if(mystring.equals("ScaleTimeDown") == true)
      {
        int j = 0;
        if (canBeTimeScaled (DEF_TIME_DOWNSCALE))
        {
          clearSelections  ();
          eraseChangedAu();
          rulerC.setMovieChanged ();
          for (j =0; j<profile.nofPAUs ; j++)
          {
            if (anim.actun[j].selFirst >= 0)
            {
            copyChangedAnim (j);
            anim.actun[j].scaleTime (DEF_TIME_DOWNSCALE);
            actCanvas [j].canvChanged = true;            // means that the canvas should be painted
            actCanvas [j].repaint();
            }
          }
          umi.enable();
          return ;
        }
      }
      else if(mystring.equals("ScaleValueUp") == true)
      {
        int j = 0;
        System.out.println ("Value scale called with "+DEF_VAL_UPSCALE);
        // The check uses DEF_VAL_UPSCALE, 2.0 by default. Unlike the time and move commands, this
        // one keeps the selection marks.
        if (canBeValueScaled (DEF_VAL_UPSCALE))
        {
            eraseChangedAu();
            rulerC.setMovieChanged ();
            for (j =0; j<profile.nofPAUs ; j++)
            {
                if (anim.actun[j].selFirst >= 0)
                {
                    System.out.println ("AnimEdit.ScaleValueUp is to be called and feasible for j="+j);
                    copyChangedAnim (j);

                    anim.actun[j].scaleUp ();
                    actCanvas [j].canvChanged = true;
                    actCanvas [j].repaint();
                }
                umi.enable();
            }

         return;
        }
      }

      else if(mystring.equals("ScaleValueDown") == true)
      {
        int j = 0;
        if (canBeValueScaled (DEF_VAL_DOWNSCALE))
        {
        eraseChangedAu();
        rulerC.setMovieChanged ();
        for (j =0; j<profile.nofPAUs ; j++)
        {
            if (anim.actun[j].selFirst >= 0)
            {
            copyChangedAnim (j);
            anim.actun[j].scaleDown ();
            actCanvas [j].canvChanged = true;            // means that the canvas should be painted
            actCanvas [j].repaint();
            }
        }
        umi.enable();
        return ;
        }
      }

      else if(mystring.equals("MoveLeft") == true)
      {
        int j = 0;
        // The direction codes are 0 for left, 1 for right, 2 for up and 3 for down; the same code
        // goes to canBeMoved and to each AU's moveSelection.
        if (canBeMoved (0))
        {
            clearSelections (); // deselecting selected values for convenience
            eraseChangedAu();
            rulerC.setMovieChanged ();
            for (j =0; j< profile.nofPAUs ; j++)
            {
                if (anim.actun[j].selFirst >= 0)
                {
                copyChangedAnim (j);
                anim.actun[j].moveSelection (0);
                actCanvas [j].canvChanged = true;            // means that the canvas should be painted
                actCanvas [j].repaint();
                }
            }
            umi.enable();
            return ;
        }
      }

      else if(mystring.equals("MoveRight") == true)
      {
        int j = 0;
        if (canBeMoved (1))
        {
            clearSelections (); // deselecting selected values for convenience
            eraseChangedAu();
            rulerC.setMovieChanged ();
            for (j =0; j<profile.nofPAUs ; j++)
            {
                if (anim.actun[j].selFirst >= 0)
                {
                    copyChangedAnim (j);
                    anim.actun[j].moveSelection (1);
                    actCanvas [j].canvChanged = true;            // means that the canvas should be painted
                    actCanvas [j].repaint();
                }
            }
            umi.enable();
            return ;
        }
      }
      else if(mystring.equals("MoveUp") == true)
      {
        int j = 0;
        if (canBeMoved (2))
        {
            clearSelections (); // deselecting selected values for convenience
            eraseChangedAu();
            rulerC.setMovieChanged ();
            for (j =0; j<profile.nofPAUs ; j++)
            {
                if (anim.actun[j].selFirst >= 0)
                {
                copyChangedAnim (j);
                anim.actun[j].moveSelection (2);
                actCanvas [j].canvChanged = true;            // means that the canvas should be painted
                actCanvas [j].repaint();
                }
            }
            umi.enable();
            return ;
        }
      }

      else if(mystring.equals("MoveDown") == true)
      {
        int j = 0;
        if (canBeMoved (3))
        {
           clearSelections (); // deselecting selected values for convenience
            eraseChangedAu();
            rulerC.setMovieChanged ();
            for (j =0; j<profile.nofPAUs ; j++)
            {
                if (anim.actun[j].selFirst >= 0)
                {
                copyChangedAnim (j);
                anim.actun[j].moveSelection (3);
                actCanvas [j].canvChanged = true;            // means that the canvas should be painted
                actCanvas [j].repaint();
                }
            }
            umi.enable();
            return ;
        }
      }

      else if(mystring.equals("SelectAll") == true)
      {
        // SelectAll gives every focused AU that has points its whole point range, indices 0 to
        // nofPoints - 1, and clears the others. The ruler then takes the selection's start and end
        // times from anim.
        int j = 0;
        selectedFromRuler = true;            // means that RulerCanvas shows the selection
        for (j =0; j<profile.nofPAUs ; j++)
        if (actLabel[j].focusi.getPushed() && anim.actun[j].nofPoints > 0)
        {
            anim.actun[j].selFirst = 0;
            anim.actun[j].selLast = anim.actun[j].nofPoints-1;
            actCanvas [j].canvChanged = true;            // means that the canvas should be painted
            actCanvas [j].repaint();
        }
        else  actCanvas[j].clearSelection();

        rulerC.selTimeStartR = anim.getSelectionStart (this);
        rulerC.selTimeEndR = anim.getSelectionEnd (this);
        rulerC.setMovieChanged ();
        rulerC.updateMovieRange ();
        rulerC.repaint ();
        System.out.println ("rulerC.selTimeStartR="+rulerC.selTimeStartR+"  "+ "rulerC.selTimeEndR=" +rulerC.selTimeEndR);
        return;
      }
      else if(mystring.equals("SelectRange") == true)
      {
        int j = 0;
        // SelectRange gives each focused AU with points the indices of its points inside the
        // ruler's movie range, found with first_after and last_before.
        selectedFromRuler = true;            // means that RulerCanvas shows the selection

        rulerC.updateMovieRange ();
          System.out.println ("rulerC.selMovieStart="+rulerC.selMovieStart+" "+ "rulerC.selMovieEnd=" +rulerC.selMovieEnd);
        for (j =0; j<profile.nofPAUs ; j++)
        if (actLabel[j].focusi.getPushed() && anim.actun[j].nofPoints > 0 )
        {
            anim.actun[j].selFirst = anim.actun[j].first_after (rulerC. selMovieStart, rulerC.selMovieEnd);
            anim.actun[j].selLast = anim.actun[j].last_before (rulerC. selMovieStart, rulerC.selMovieEnd);
            actCanvas [j].canvChanged = true;            // means that the canvas should be painted
            actCanvas [j].repaint();
        }
        else  actCanvas[j].clearSelection();

        rulerC.setMovieChanged ();
        System.out.println ("rulerC.selTimeStartR="+rulerC.selTimeStartR+"  "+ "rulerC.selTimeEndR=" +rulerC.selTimeEndR);
        return;
      }
      else if(mystring.equals("FocusAll") == true)
      {

        // FocusAll focuses exactly the used AUs that have points and unfocuses the rest.
        int j = 0;
        selectedFromRuler = true;            // also means that RulerCanvas shows the selection
        clearSelections (); // deselecting selected values for convenience
        rulerC.setMovieChanged ();
        for (j =0; j<profile.nofPAUs ; j++)
            if (anim.actun[j].nofPoints > 0 && anim.actun[j].use )actLabel[j].focusi.setPushed (true );
            else actLabel[j].focusi.setPushed (false );
      return;
      }
      else if(mystring.equals("FocusShown") == true)
      {
        // FocusShown adds focus to every used AU but takes it from none.
        int j = 0;
        clearSelections (); // deselecting selected values for convenience
        rulerC.setMovieChanged ();
        for (j =0; j<profile.nofPAUs ; j++)
            if (anim.actun[j].use )actLabel[j].focusi.setPushed (true );
      return;
      }
      else if(mystring.equals("FocusNone") == true)
      {
        // FocusNone also clears the point selection of each AU it unfocuses.
        int j = 0;
        clearSelections (); // deselecting selected values for convenience
        rulerC.setMovieChanged ();
        for (j =0; j<profile.nofPAUs ; j++)
            if (actLabel[j].focusi.getPushed() )
            {
                actLabel[j].focusi.setPushed (false );
                anim.actun[j].selFirst = -1;
                anim.actun[j].selLast = -1;
                actCanvas [j].repaint();
            }
      return;
      }
      else if(mystring.equals("ClearRange") == true)
      {
        // ClearRange resets the ruler's selection start times and the point selection of the
        // focused AUs; the focus itself stays.
        int j = 0;
        clearSelections (); // deselecting selected values for convenience
        rulerC.selTimeStartR = -1;
        rulerC.selMovieStart = -1;
        rulerC.setMovieChanged ();
        rulerC.repaint ();
        for (j =0; j<profile.nofPAUs ; j++)
            if (actLabel[j].focusi.getPushed() )
            {
               anim.actun[j].selFirst = -1;
               anim.actun[j].selLast = -1;
               actCanvas [j].repaint();
            }
        return;
      }
      else if(mystring.equals("FaceEditor") == true)
      {
          if (fae.getLabel()=="Show Face Editor")
          {
              if (FE!=null) {FE.show();
              fae.setLabel("Hide Face Editor");
              }
          }
          else
          {
              if (fmi.getLabel()=="Hide Face Editor"&&FE!=null)
              {FE.hide();
              fae.setLabel("Show Face Editor");}
              return;
          }
      }

      else if(mystring.equals("FacePlayer") == true)
      {
          // The label tells the state. When it reads Show, an existing hidden player is shown, or
          // a new one is started with the profile name as -f. Otherwise the player is only hidden
          // and kept for the next Show.
          if (fmi.getLabel()=="Show Face Player")
          {
              if(FP != null) {FP.show();fmi.setLabel("Hide Face Player");}
                else
                {

                    String[] a = new String[]{"-f",
                    profile.profileName,"-s",(uid+DEFAULT_TESTSELECTION_FILENAME),"-e",nf.format (PLAYER_SIZE),"-n"};
                    System.out.println ("AnimEdit.FacePlayer button pushed with profile="+a[1]+"*file="+a[3]);

                    FP = new FacePlayerBody(this);
                    FP.SetIntegrated();
                    FP.hide();
                    File afile = new File((movieDir),movieSelectionFile);

                    if((FP.init(a)==true)){

                                            PPanel = new PlayerPanel(this);
                        FP.add("South",PPanel);

                      FP.setLocation(new Point(getSize().width-FP.getSize().width,
                                                                 getSize().height-FP.getSize().height));
                                                FP.show();
                      FP.SetIDs(profile.IDvector());
                                            fmi.setLabel("Hide Face Player");
                                        }else{

                    FP.dispose();
                        FP = null;
                    }
                    return;

                }
              }
              else
              {

                hideFacePlayer();
                return;
              }
      }

    else if(mystring.equals("3D") == true)
      {

        // 3D starts an external process and connects to it on port 12346 of this machine. It tries
        // up to ten times, busy-waiting 3 seconds after each failure, so the window can block for
        // about 30 seconds. A connection disables the 3D item; with no connection the process is
        // destroyed. Once connected, all AU values are sent as one line.
        PP = null;
      	System.out.println("!!!!!In 3D case");
    	try {

    		PP = java.lang.Runtime.getRuntime().exec(new String[]{"/ufs/someuser/FASE/bin/persona",
    				"-f", String.valueOf(profile.faceName), "-s", "-p", String.valueOf(COM_PORT)});
    		System.out.println("PP started");
    		if (PP!=null){
            for(int i = 0; (i<10) && (comsocket==null); i++) {
            	try {
                	System.out.println("Trying to open a socket for the "+i+" -th time!");
    				comsocket = new Socket("localhost", 12346);
                    smi.disable();
    				System.out.println("Socket is open !");

    			}
                	catch(java.io.IOException ex) {
    		  		System.out.println("Socket could not be opened with "+
    		  			"machine "+COM_MACHINE+" PORT "+COM_PORT+" Error: "+ex);
                    long IGLTime = System.currentTimeMillis();
                    System.out.println("Waiting for 3 seconds!");
                    while (IGLTime+3000l>System.currentTimeMillis()){//Just wait
                    }
    			}
    		}
    		}   if (comsocket==null) {System.out.println("No socket has been available!");
    							PP.destroy();
    							smi.enable();}
      }catch(IOException ex) {
    	  System.out.println("Persona could not be started for "+
    		  			"model "+profile.faceName+
    		  			" machime "+ COM_MACHINE+" PORT "+COM_PORT+
    		  			" Error: "+ex);
    	                }
    	if (comsocket!=null) {
    	System.out.println("comstream is OK");
    		try {
    			comstream = comsocket.getOutputStream();
    			printstream = new PrintStream(comstream);
    			System.out.println("printstream is OK");
    			printstream.println(anim.getAllAUs());
    		} catch (IOException ioe) {System.out.println(ioe);}
    		return;
    	}
                    }

    else if(mystring.equals("Overview") == true)
    {
               // Overview gives every canvas zoom level 1 and re-zooms it, then lays out both
               // columns again.
               System.out.println ("nofActuns="+nofActuns+"lenght=" +anim.actun.length);
               for (int j=0; j<nofActuns; j++)
               {
                     actCanvas[j].zoom = 1;
                     actCanvas[j].zoom (false);

               }

                actCanvasP.doLayout ();
                actCanvasP.validate();
                actCanvasS.doLayout();
                actLabelP.doLayout();
                actLabelS.doLayout();
                actLabelP.validate();
                repaint();
    }

    else if(mystring.equals("Hide all") == true)
      {
              // use(…, false) here only sets the flags and menu items; ShowOrHide then shows or
              // hides all rows in one pass.
              for(int i = 0; i<nofActuns;i++){
              use(i,false,false);
              System.out.println("Hiding "+i+ "th AU=");
          }
                  ShowOrHide();
                   return;
      }
    else if(mystring.equals("Show all") == true)
      {
              for(int i = 0; i<nofActuns;i++){
              use(i,true,false);
          }
                  ShowOrHide();
                   return;
      }

    else if(mystring.equals("Show used") == true)
      {
              // Show used shows the AUs that have points at zoom level 2 and hides the others.
              for(int i = 0; i<nofActuns;i++){
                 if(anim.actun[i].nofPoints >0){

                    actCanvas[i].zoom = 2;
                    actCanvas[i].zoom (false);
                    use(i,true,false);


                 }

                else {
                    use(i,false,false);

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
    else if (mystring.equals("Hide all") == true)
     {
     }

    else if (mystring.equals ("View groups") == true)
    {
        GroupIdCheckbox groupIdMask = new GroupIdCheckbox (this);
        groupIdMask.show();
        System.out.println ("GroupIdCheckbox shown");
    }
    else if (mystring.equals ("Help") == true) FH = new AnimHelp(DEFAULT_HELP_DIR, getSize().width-400, 30);
    else if (mystring.equals ("Print") == true) {printing = true; PaperPrint (); printing = false;}
    else if (mystring.equals("Level") == true)
          {
          // The ChoiceDialog preselects LEVEL and returns its result through setChoice into
          // retchoice. Only a changed level is applied, to this frame's menu and to the face
          // editor; trace keeps the value readArgs gave it.
          String[] values = new String[5];
          values[0] = "0: DEMO (no save)";
          values[1] = "1: NOVICE ";
          values[2] = "2: ADVANCED";
          values[3] = "3: EXPERT (debug messages)";
          values[4] = "4: GURU (more debug messages)";
          choose = new ChoiceDialog(this, "You may redefine the user level:",values.length,values,LEVEL);
          choose.show();
          if(LEVEL != retchoice){
                  if(trace > 1)System.out.println("Level set to: "+retchoice);
                           LEVEL = retchoice;
                           if (FE!=null)
                      {
                           FE.SetUserLevel(LEVEL);
                           System.out.println("FE.SetUserLevel called with "+LEVEL);
                      }
                  updateMenu(LEVEL);
                  return;
          }
        }
        else if (mystring.equals("Param") == true)
        {
          // Param puts three ints, five floats and one string in one dialog, with the labels
          // concatenated into nstrings in that order. Results return through retvalues,
          // retfloatvalues and retstrings.
          int i = 0;
          int[] value = new int[3];
          String[] name = new String[3];
          name[0] = "Sampling rate in ms: ";
          name[1] = "Maximum animation length in ms: ";
          name[2] = "Autosave frequency in ms: ";
          value[0] = DEF_FRAME_RATE;
          value[1] = DEFAULT_MAX_T;
          value[2] = BACKUP_TIME_RATE;
          float[] fvalue = new float[5];
          String[] fname = new String[5];
          fname[0] = "Time upscaling rate default: ";
          fname[1] = "Time downscaling rate default: ";
          fname[2] = "Value upscaling rate default: ";
          fname[3] = "Value downscaling rate default: ";
          fname[4] = "FacePlayer frame scale: ";
          fvalue[0] = DEF_TIME_UPSCALE;
          fvalue[1] = DEF_TIME_DOWNSCALE;
          fvalue[2] = DEF_VAL_UPSCALE;
          fvalue[3] = DEF_VAL_DOWNSCALE;
          fvalue[4] = PLAYER_SIZE;
          String[] strv = new String[1];
          String[] strname = new String[1];
          strname[0] = "Machine on which Persona is running: ";
          strv[0] = COM_MACHINE;
          String[] nstrings = new String[strv.length + name.length+fname.length];
          for (i = 0; i< name.length; i++) nstrings[i] = name[i];
          for (i = 0; i< fname.length; i++) nstrings[i+name.length] = fname[i];
          for (i = 0; i< strv.length; i++) nstrings[i+name.length+fname.length] = strname[i];
          dial = new ConfirmationDialog(this, "You may redefine the following parameters:",
              name.length,fname.length, strv.length,nstrings, value,fvalue,strv);
          dial.show();
          COM_MACHINE = retstrings[0];
          // The maximum length never drops below the current animation's end: entering 60000 while
          // the animation ends at 90000 keeps 90000.
          value[1] = Math.max (retvalues[1], anim.getEnd());
          DEFAULT_MAX_T = value[1];
            DEF_FRAME_RATE = retvalues[0];
            // The backup setting changes only when the new value, with negatives counted as 0,
            // differs from the current one. A positive value becomes the timer interval and
            // resumes an interrupted timer; 0 or less interrupts the timer.
            if (BACKUP_TIME_RATE != Math.max (retvalues[2], 0))
            {
                if (retvalues[2] >0)
                {
                   BACKUP_TIME_RATE = retvalues[2];
                }
                 else BACKUP_TIME_RATE = 0;
                 System.out.println ("AnimEdit.BACKUP_TIME_RATE is set to: "+BACKUP_TIME_RATE);
                 if (BACKUP_TIME_RATE >0)
                 {
                    BU.interval = BACKUP_TIME_RATE;
                    if (BU.isInterrupted())
                    {
                       BU.resume();
                       System.out.println ("Autosave is resumed!");
                    }
                 }
                 else
                 {
                   BU.interrupt();
                   System.out.println ("Autosave is suspended!");
                 }

            }

          // Out-of-range entries are ignored and the previous factor is kept; the player scale
          // must be above 0.3 and at most 1.
          if (retfloatvalues[0] > 1 && retfloatvalues[0] <3)       DEF_TIME_UPSCALE = retfloatvalues[0];
            if (retfloatvalues[1] > 0 && retfloatvalues[1] <1)       DEF_TIME_DOWNSCALE = retfloatvalues[1];
          if (retfloatvalues[2] > 1 && retfloatvalues[2] <3)        DEF_VAL_UPSCALE = retfloatvalues[2];
          if (retfloatvalues[3] > 0 && retfloatvalues[3] <1)        DEF_VAL_DOWNSCALE = retfloatvalues[3];
          if (retfloatvalues[4] > 0.3 && retfloatvalues[4] <=1)    PLAYER_SIZE = retfloatvalues[4];
          System.out.println ("AnimEdit.Params set "+ "DEF_TIME_UPSCALE="+DEF_TIME_UPSCALE );

          return;
        }

    else if (mystring.equals("Refresh") == true)
      {
           actCanvasP.validate();
           actCanvasP.doLayout();
           actCanvasS.validate();
           actCanvasS.doLayout();
           actLabelP.validate();
           actLabelP.doLayout();
           actLabelS.validate();
           actLabelS.doLayout();

           this.doLayout();
           this.validate();
           this.repaint ();
           return;
      }
      else
      {
          // the "Show some" items carry the AU index as action command
          for (int ij=0; ij<nofActuns; ij++)
          {
              // A Show-some command is matched against each AU index string; use then shows that
              // AU and disables its item.
              if (String.valueOf(ij).equals (mystring))
              {
                 use (ij, true);
                 return;
              }
          }
      }

	}
  //	***************************************************************************************************************
  public void useById (int id, boolean dec, boolean refresh)
  {
    // Applies use to the first AU whose id matches; an unknown id changes nothing.
    for(int j = 0; j < nofActuns; j++)
    {
      if (anim.actun[j].getId() == id)
      {
        use(j, dec, refresh);
        return;
      }
    }
  }
  public void useById (int id, boolean dec)
  {
    useById (id, dec, true);
  }

  //	***************************************************************************************************************
  public void use(int indd, boolean dec)
  {
      use (indd, dec, true);
  }
  public void use(int indd, boolean dec, boolean refresh)
  {

   // Sets the AU's use flag and its Show-some item, and with refresh true also shows or hides its
   // rows. An index outside 0 to nofActuns - 1 changes nothing. Callers that pass refresh false,
   // such as Hide all, call ShowOrHide afterwards to apply the visibility.
   System.out.println ("AnimEdit_use: indd="+indd+"****dec ="+dec);
   for(int j = 0; j < nofActuns; j++)
      if (j == indd)

      {
        anim.actun[j].use = dec;
        if(dec == true)
        {
          if (refresh)
          {
              actCanvas[j].show();
              actLabel[j].show();
          }
          miau[j].disable();
        }
        else
        {
            if (refresh)
            {
                actCanvas[j].hide();
                actLabel[j].hide();
            }
            miau[j].enable();
        }
        actCanvas[j].getParent ().validate ();
        actLabel[j].getParent ().validate ();
        return;
       }
  }
  //	***************************************************************************************************************
  public void ShowOrHide()
  {

   // Makes every row's visibility and Show-some item match its use flag, then lays out both
   // columns once.
   for(int j = 0; j < nofActuns; j++)       // for AUs
          if (anim.actun[j].use == true)
              {
                  actCanvas[j].show();
                  actLabel[j].show();
                  miau[j].disable();

              }
           else
               {
                  actCanvas[j].hide();
                  actLabel[j].hide();
                  miau[j].enable();

               }

           actCanvasP.validate();
           actLabelP.validate();
}
 //	**************************** sound visualisation
    public void usesound (String label, boolean dec )
    {
  }
//	***************************************************************************************************************
  public int getPresInd(int id)
  {
    // Maps an AU id to the index of the canvas showing it, following the canvas-to-unit links;
    // returns -1 when no canvas holds that id.
    int j = 0, i= -1;

    for(j = 0; j < profile.nofPAUs; j++)
    {
       if(id == actCanvas[j].actu.getId())
       {
         i = j;
         break;
       }
    }
    return(i);
  }
//	***************************************************************************************************************
  public void closeFaceEditor()
  {
    if(FE != null) {
                    FE.dispose();
                    FE = null;
                    }
  }

   public void closeFacePlayer()
  {
    // Acts only when the label says the player is shown; a player that was merely hidden keeps the
    // Show label and is not disposed here.
    if(fmi.getLabel() == "Hide Face Player")
    {
       fmi.setLabel("Show Face Player");
       FP.dispose();
       FP = null;
      }
  }
//  ***************************************************************************************************************

   public void hideFacePlayer()
  {
    // Hides the player without disposing it, so FP stays set and Show can bring it back.
    if(fmi.getLabel() == "Hide Face Player")
    {
       fmi.setLabel("Show Face Player");
       FP.hide();
      }
  }
  //	***************************************************************************************************************
  /**
   * Saves the current state, reads it back and reanimates it after the face has been changed.
   */
  public  void FaceChanged()
  {
          System.out.println("!!!!! Face has changed - reanimate is to be done by IDs!!!!");
          new Profile (profile);
          oldanim = anim;
          // Writes the current profile and animation to allDir/currTmpFile.all, the file read back
          // below.
          saveall(false);

          setCursor (Frame.WAIT_CURSOR);
          String fullname = "Profiles//"+currTmpFile+".aprof";
          String fullall  = allDir + "/" + currTmpFile+".all";
          InputStreamReader isr = null;
          InputStreamReader isr2=null;
          BufferedReader in = null;
          BufferedReader in2 = null;

          try
          {
              isr = new FileReader(fullname);
              in = new BufferedReader(isr);
              // The first reader supplies the new profile from Profiles/currTmpFile.aprof, kept as
              // tmpprofile. The second reads the saved .all file to restore the current profile
              // and animation.
              if (readInProfile (in, false))
              {
                  Profile tmpprofile = new Profile (profile);
                  try
                  {
                      isr2 = new FileReader(fullall);
                      in2 = new BufferedReader(isr2);
                      if (readInProfile (in2, false))
                      {
                          oldanim = anim;

                          anim = new Animation (profile);
                          initSels();
                          if (readInAnim (in2, 1, false))
                          {
								// When the faces differ, the user picks how to map the animation:
								// 0 maps by id (reanimate with deleteFinal), 1 maps by label, and
								// 2, the preselected choice, replaces it with an empty animation
								// for the new profile.
								if(!profile.faceName.equals(tmpprofile.faceName))
                                {
                                     if(trace > 1)System.out.println("two diff face names"+
                                                    (profile.faceName != tmpprofile.faceName));
                                     String[] valuesR = new String[3];
                                     valuesR[0] = "By ID";
                                     valuesR[1] = "By label";
                                     valuesR[2] = "Ignore animation";
                                     choose = new ChoiceDialog(this, "Reanimate",
                                          valuesR.length,valuesR, 2);
                                     choose.show();
                                     if(trace > 1)System.out.println("****************************Reanimate for ChangedFaced with new face!***************************");
                                     if(trace > 1)System.out.println("newFace="+tmpprofile.faceName+"profile.faceName="+profile.faceName+
                                                                            "Retchoce for reanimate="+retchoice);

                                     if(retchoice == 0) reanimate (tmpprofile, true);
                                     else if(retchoice == 1) reanimate (tmpprofile);
                                     else {profile = tmpprofile; nofActuns = profile.nofPAUs; anim = new Animation(profile);}
                                }
                                else
                                {
                                     // With the same face, the animation is fitted by label.
                                     reanimate (tmpprofile);
                                }
                                			if (LEVEL > 2)
												System.out.println ("!!!!!!!!!!!!! profile="+profile.toString());
                                            oldanim = new Animation(profile);
                                            if (LEVEL > 2)
												System.out.println ("!!!!!!!!!!!!! oldanim="+oldanim.toString());

                                            rulerC.updateMovieRange();
                                            rulerC.setMovieChanged ();
                                            closeFacePlayer ();
                                            // The player is restarted on the face saved under
                                            // currTmpFile.
                                            faceFile = currTmpFile;
                                            String[] a = new String[]{"-f",
                                              faceFile,"-s",(uid+DEFAULT_TESTSELECTION_FILENAME),"-e",nf.format (PLAYER_SIZE),"-n"};

                                            if (LEVEL > 2)
                                            	System.out.println ("*****FaceChanged was cativated faceFile="+faceFile);
                                            FP = new FacePlayerBody(this);
                                            FP.SetIntegrated();
                                            File afile = new File((movieDir),movieSelectionFile);
                                            if(FP.init(a)==false)
                                            {
                                                FP.dispose();
                                                FP = null;
                                            }
                                            else
                                            {
                                              PPanel = new PlayerPanel(this);
                                              FP.add("South",PPanel);
                                              FP.setTitle("face: "+profile.faceName + " animation: "+anim.aniName);
                                              FP.setLocation(new Point(getSize().width-FP.getSize().width,
                                                                            getSize().height-FP.getSize().height));
                                              FP.show();
                                              fmi.setLabel("Hide Face Player");
                                            }

                                            // The new profile becomes current, the rows are
                                            // rebuilt for it, every AU is flagged as changed
                                            // against the empty oldanim, and the selection movie
                                            // is rewritten.
                                            profile = tmpprofile;
                                            if (FP != null) FP.SetIDs(profile.IDvector());

                                            initAUPanels(gbag, gc);

                                            changedAu= new boolean[profile.nofPAUs];
                                            for (int j=0; j<profile.nofPAUs; j++)
                                            {
                                                actCanvas [j].actu = anim.actun [j];
                                                anim.actun[j].canvas = actCanvas[j];
                                                actCanvas [j].repaint();
                                                changedAu[j] = true;
                                            }
                                            umi.enable();
                                            String selectionfile = movieDir+movieSelectionFile;
                                            anim.saveAnim (this, selectionfile, 2);

                          }
                          else // reading the anim failed
                          {
                              // The animation could not be read back: the new profile is kept with
                              // the previous animation, and nothing is flagged.
                              profile = tmpprofile;
                              anim = oldanim;
                              for (int j=0; j<profile.nofPAUs; j++)
                              {
                                  actCanvas [j].actu = anim.actun [j];
                                  anim.actun[j].canvas = actCanvas[j];
                                  changedAu[j] = false;
                              }
                              umi.disable(); // at the beginning anim has not been changed
                          }
                      }
                      else //set the pointers between the AnimCanvas and ActionUnit back
                      {
                          for (int j=0; j<profile.nofPAUs; j++)
                          {
                             actCanvas [j].actu = anim.actun [j];
                             anim.actun[j].canvas = actCanvas[j];
                          }
                      }
                  }
                  catch(FileNotFoundException fnf)
                  {
                    System.out.println("*Animation.saveAnim: * The given file does not exist.");
                  }
                  finally
                  {
                     setCursor (Frame.DEFAULT_CURSOR);
                     if(in2 != null)
                     {
                        try
                        {
                            in2.close();
                        }
                        catch(IOException ei)
                        {
                            showError("*Profile.readProfPars* "+ei.getMessage());
                        }
                     }
                     if(isr2 != null)
                     {
                        try
                        {
                            isr2.close();
                        }
                        catch(IOException ei)
                        {
                            showError("*Profile.readProfPars* "+ei.getMessage());
                        }
                     }
                  }
              }
          }
          catch(FileNotFoundException fnf)
          {
            System.out.println("*AnimEdit.ReanimateCurrent: * The given file does not exist.");
          }
	      finally
          {
                if(in != null)
                {
                try
                {
                in.close();
                }
                catch(IOException ei)
                {
                showError("*AnimEdit.ReanimateCurrent: * "+ei.getMessage());
                }
                }
                 if(isr != null)
                {
                try
                {
                isr.close();
             }
             catch(IOException ei)
             {
                showError("*AnimEdit.ReanimateCurrent: * "+ei.getMessage());
             }
          }
          }
  }

  public void closePersona()
  {
	// In integrated mode nothing is closed. Otherwise the socket is closed, the 3D item is enabled
	// again and the external process is destroyed.
	if (integrated)return;
	if (comsocket!= null){
                smi.enable();
      		   try{
      		   comsocket.close();
      		   System.out.println("Socket has been closed!");
      		   comsocket = null;}
      		   catch(java.io.IOException e) {
    		  		System.out.println("Socket could not be opened with "+
    		  			"machine "+COM_MACHINE+" PORT "+COM_PORT+" Error: "+e);


    			}
    			PP.destroy();
    			FP=null;
	}


  }
  //	***************************************************************************************************************
  /**
   *   re-initialises the vars showing the selection and the copied variables
   */
  public void initSels()
  {
      // The ruler's selection and start marks go to -1, meaning none. The title shows the current
      // profile and animation names, so profile and anim must already be set.
      lastcopiedind = -1;
      lastselectedind = -1;
      curCanv = null;
      inRuler = false;
      selectedFromRuler = false;
      rulerC.selTimeStartR = -1;
      rulerC.selTimeEndR = -1;
      rulerC.selMovieStart = -1;
      rulerC.selectionChanged = false;
      rulerC.repaint();
      this.setTitle ("Animation Editing Window nr. "+nofWindows+"   Profile: "+profile.profileName+"   Animation: "+anim.aniName);
  }

  //	***************************************************************************************************************
  public void initDefProfile()
  {

      // Builds a one-AU profile named "undefined" with the AU "Default_0", used when no profile
      // file can be read.
      profile.profileName = DEFAULT_PROF_NAME;
      profile.nofPAUs = 1;
      profile.aups = new AUProfile[profile.nofPAUs];
      for(int j = 0; j < profile.nofPAUs; j++)
     {
      String nstri =  "Default_"+j;
      profile.aups[j] = new AUProfile(nstri);
     }

     setPars();  // sets anim according to profile
     String selectionfile = movieDir+movieSelectionFile;
     anim.saveAnim (this, selectionfile, 2);
  }

//	***************************************************************************************************************
  public void initSoundProfile()
  {
      // The fallback sound profile has zero channels, so it carries no channel entries.
      soundProfile = new SoundProfile ();
      soundProfile.nofChannels = 0;
      String nstri = "";
      for(int j = 0; j < soundProfile.nofChannels; j++)
     {
      nstri =  "soundProfile.name"+j;
      soundProfile.setChannelProfile(j, new ChannelProfile());
      soundProfile.getChannelProfile(j).soundFile ="DonGiovanni.au";
      soundProfile.getChannelProfile(j).name = nstri;
      soundProfile.getChannelProfile(j).nofMarkers = 4;
      soundProfile.getChannelProfile(j).playDuration = 7000;
      soundProfile.getChannelProfile(j).addMarker(new Marker (100, "blink_at_100"));
      soundProfile.getChannelProfile(j).addMarker(new Marker (1200,"look_up_at1200"));
      soundProfile.getChannelProfile(j).addMarker(new Marker (2300, "at 2300"));
      soundProfile.getChannelProfile(j).addMarker(new Marker (3000, "at 3000"));
     }

  }
  //	***************************************************************************************************************
  public void snapshot(int time)
  {
      // Sends the state at one time to whichever viewer is open, and always writes it to the
      // snapshot file. For the face player, AU values are ordered by increasing id by repeatedly
      // picking the smallest id above the last one taken: ids 7, 3, 5 give the order 3, 5, 7. This
      // requires distinct ids below 10000.
      String sfile = movieDir+snapshotFile;
      String linsnap = "";
      int j = 0, lastid = -1, minid = 100000, selind = -1;
      if (FP != null)
      {
          // the AU values are written in increasing order of their ids
          for (j=0; j<profile.nofPAUs;  j++)
          {
              minid = 10000;
              for (int i=0; i<profile.nofPAUs; i++)
              {
                  if (anim.actun[i].getId() < minid && anim.actun[i].getId() > lastid)
                  {
                      minid =  anim.actun[i].getId();
                      selind = i;
                  }
              }
              linsnap = linsnap+  anim.actun[selind].atTime (time, 2 )+"  ";
              lastid = minid;
          }

          System.out.println ("line of snapshot at time "+time+"  ="+linsnap);
          FP.Snapshot(linsnap);
      }
      else if (comsocket != null )
      {
                printstream.println (anim.toStringAtTimeAll  (time, 2));
      }
      anim.snapshotAnim (this, sfile, time);
  }
//	***************************************************************************************************************
  public void setPars()
  {
    // Replaces anim and oldanim with empty animations for the profile and resizes changedAu to its
    // AU count; callers must rebuild the rows afterwards.
    anim = new Animation(profile);
    oldanim = new Animation(profile);

    changedAu= new boolean[profile.nofPAUs];
    nofActuns = profile.nofPAUs;
    eraseChangedAu();
  }

  public void setSoundPars()
  {
      // Creates a new Sound for the sound profile; nofChannels follows it.
      sound = new Sound (soundProfile);
      nofChannels = soundProfile.nofChannels;
  }
  //	***************************************************************************************************************
  public void setChoice(int choice)
  {
    retchoice = choice;
  }
  //	***************************************************************************************************************

/** Gives the integers of the ConfirmationDialog
*/
  public boolean setIntValues(int iarray[])
  {
    // Copies the dialog's integers from index 0 on; more than ten would run past the end of
    // retvalues.
    for(int k = 0; k<iarray.length; k++)
    {
      retvalues[k] = iarray[k];
    }
    return (true);
  }
  //	***************************************************************************************************************
  public boolean setStringValues(String array[])
  {
    for(int k = 0; k<array.length; k++)
    {
      retstrings[k] = array[k];
    }
    return (true);
  }

   public static void showError(String errtext)   // static -> synchronizes the calls to the shared errorDial
  {

        // Only the test-and-set of the busy flag is locked. A message that arrives while the
        // dialog is busy is dropped rather than queued.
        synchronized(errorDial)
        {
          if(errorDial.getBusy() == true)
          {
            return;
          }
          else
          {
            errorDial.setBusy(true);
          }
        }
        errorDial.setErrText(errtext);
        errorDial.pack();
        errorDial.show();

  }
 public static void showQuestion(String errtext)
  {
        // Follows the same busy-flag rule as showError, for the question dialog.
        synchronized(questionDial)
        {
          if(questionDial.getBusy() == true)
          {
                return;
          }
          else
          {
                questionDial.setBusy(true);
          }
        }
        questionDial.setErrText(errtext);
        questionDial.pack();
        questionDial.show();

  }
  //	***************************************************************************************************************
  /** Creates a ConfirmationDialog for integer entering
   */
   public static ConfirmationDialog IntConfirmationDialog(AnimEdit fram, String title,
      int nofInt, String[] labels, int[] defv)
   {
    // An integers-only dialog: zero string fields, with the labels also passed as the string
    // defaults.
    return(new ConfirmationDialog(fram, title,nofInt, 0,labels,defv,labels));
  }
  //	***************************************************************************************************************
   public static ConfirmationDialog IntConfirmationDialog(AnimEdit fram, String mes, String[] labels, int[] defvalues,String[] values)
  {
       // A mixed dialog: the int and string counts come from the lengths of defvalues and values.
       return(new ConfirmationDialog(fram, mes, defvalues.length,values.length,labels,defvalues,values));

  }
  //	***************************************************************************************************************
  /** Creates a ConfirmationDialog for string entering
   */
   public static ConfirmationDialog StringConfirmationDialog(AnimEdit fram, String title,
      int nofString, String[] labels, String[] defv)
   {
    // A string-only dialog still takes an int array, so a single 0 is passed along with an int
    // count of 0.
    int[] defvalues = new int[1];
    defvalues[0] = 0;
    if(LEVEL > 3)System.out.println("*StringConfirmationDialog* string="+title+" nof strings= "+nofString);
    for(int i = 0; i < nofString; i++)
    {
      if(LEVEL > 3)System.out.println("*StringConfirmationDialog* labels = "+labels[i] + " defaults= "+defv[i]);
    }
    if(LEVEL > 3)System.out.println("*StringConfirmationDialog* defv= "+defvalues[0]);
    return(new ConfirmationDialog(fram, title, 0, nofString, labels,defvalues, defv));
  }
  //	***************************************************************************************************************
  void close()
  {

       				// Shuts down everything this frame started: the socket and the external
       				// process, the face player and editor, and the uid-based temporary files
       				// (selection movie, snapshot, current profile, current .all and face data). It
       				// then leaves the frame list and disposes the window; closing the last frame
       				// ends the program.
       				if (comsocket!=null)
	    		    {try{

	    		   		comsocket.close();
        				PP.destroy();
        				}catch(IOException e) {System.out.println(e);}
        		    }
        		    closeFacePlayer ();
        		    closeFaceEditor ();
                    File f = new File (movieDir, movieSelectionFile);
                    if (f.exists())
                    {
                       f.delete();
                       System.out.println ("Movie selection file deleted: "+ movieSelectionFile);
                    }
                    f = new File (movieDir, snapshotFile);
                    if (f.exists())
                    {
                       f.delete();
                       System.out.println ("Snapshot file deleted: "+ snapshotFile);
                    }
                    f = new File (profileDir, currTmpFile+PROFILE_FILE_EXT);
                    if (f.exists())
                    {
                       f.delete();
                       System.out.println ("Current profile file deleted: "+ currFile);
                    }
                    // allFile is uid + "Current.all", the same name saveall(false) uses, so the
                    // temporary .all file is removed too.
                    f = new File (allDir, allFile);
                    if (f.exists())
                    {
                       f.delete();
                       System.out.println ("All current file deleted: "+ allFile);
                    }
                    f = new File ("Faces", currTmpFile+".dat");
                    if (f.exists())
                    {
                       f.delete();
                       System.out.println ("Current face file deleted: "+ currFile);
                    }

                    frames.removeElement(this);
                    this.dispose();
                    nofWindows--;
                    if(nofWindows == 0)
                    {
                        System.exit(0);
                    }
  }
  //	***************************************************************************************************************

  /**
   * Internal function for reading a numeric value
   *@param st String tokenizer that was initialised with the input String
   *@param errtext errortext string for debuging purposed only
   *@param entity entity string indicating the entity that nummeric value is associated to
   */
  public int readInInt (StringTokenizer st, String errtext, String entity)
  {
      // Returns -1 after an error message when the next token is missing or not an integer, so a
      // caller cannot tell an error from a real -1.
      int labvalue = 0;
      try
      {
        labvalue = Integer.parseInt ( st.nextToken ()) ;
      }
      catch (NumberFormatException e )
      {
           showError (errtext+ " Number format expression for "+entity);
           return (-1);
      }
      catch (NoSuchElementException je)
      {
           showError (errtext+ " No number of type int was found for "+entity);
           return (-1);

      }
      return labvalue;
  }

  /**
   * Internal function for reading a numeric value
   *@param st String tokenizer that was initialised with the input String
   *@param errtext errortext string for debuging purposed only
   *@param entity entity string indicating the entity that nummeric value is associated to
   *-1.0 as error parameter
   */
  public float readInFloat (StringTokenizer st, String errtext, String entity)
  {
          // Follows the same rule with -1.0f. Parsing goes through Float, so forms such as "2.5e1"
          // are accepted.
          float labvalue = 0;

      try
      {
        labvalue = (new Float( st.nextToken ())).floatValue () ;
      }
      catch (NumberFormatException e )
      {
           showError (errtext+ " Number format expression for "+entity);
           return  (-1.0f);
      }
      catch (NoSuchElementException je)
      {
           showError (errtext+ " No number of type float was found for "+entity);
           return (-1.0f);

      }
      return labvalue;
  }
  //	***************************************************************************************************************
  /**
   * Changes the time position of the point, so that it remains a multiple of DT_RES
   *@param tt time value of the point
   *@returns the corrected time value of the point int
   */
  static int adjustTime(int tt )
  {
    return (  Math.round ( tt/ DT_RES) * DT_RES);
  }
  //	***************************************************************************************************************
   public boolean canBeMoved (int direction)
  {
    // Checks every AU with a selection and stops at the first one that cannot move; the edit is
    // then refused as a whole, with one error message.
    boolean vorwaerts = true;

    for (int j = 0; vorwaerts && j < profile.nofPAUs ; j++)
        if (anim.actun[j].selFirst >= 0 )   // -1 no selection
            vorwaerts = vorwaerts && anim.actun[j].canBeMoved(direction);
    if (!vorwaerts) this.showError ("The selection cannot be moved due to value or time constraints.");
    return vorwaerts;
  }

  //	***************************************************************************************************************
   public boolean canBeValueScaled (float upscale)
  {
    System.out.println ("AnimEdit.canBeValueScaled called with: scale="+upscale ) ;
    // The same all-or-nothing check for value scaling; the last AU checked decides the result once
    // a failure ends the loop.
    boolean vorwaerts = true;

    for (int j = 0; vorwaerts && j < profile.nofPAUs ; j++)
    {
        System.out.println ("AnimEdit.canBeValueScaled to be ckecked for: j="+j ) ;

        if (anim.actun[j].selFirst >= 0 )
        {
                 vorwaerts = anim.actun[j].canBeValueScaled (upscale);
        }

    }
    if (!vorwaerts) this.showError ("The selection cannot be value scaled by factor "+upscale+" due to value constraints.");
    return vorwaerts;
  }
  //	***************************************************************************************************************
   public boolean canBeTimeScaled (float downscale)
  {
    // The same all-or-nothing check for time scaling, stopping at the first AU that refuses.
    boolean vorwaerts = true;

    for (int j = 0; vorwaerts  && j < profile.nofPAUs ; j++)
    {
        if (anim.actun[j].selFirst >= 0 )
        {
                 vorwaerts = anim.actun[j].canBeTimeScaled (downscale);
        }

    }
    if (!vorwaerts) this.showError ("The selection cannot be time scaled with factor "+downscale+" due to time constraints.");
    return vorwaerts;
  }
  //......................................................................................
  void increaseWidth()
  {
      // Adds CANV_WIDTH, 3000 pixels by default, to the widths of the ruler, the canvas panel and
      // every canvas.
      rulerC.setSize (CANV_WIDTH + rulerC.getSize().width , rulerC.getSize().height);
      actCanvasP.setSize (CANV_WIDTH + actCanvasP.getSize().width , actCanvasP.getSize().height);
      for (int j=0; j<profile.nofPAUs; j++)
          actCanvas[j].setSize (CANV_WIDTH + actCanvas[j].getSize().width, actCanvas[j].getSize().height);
      ruler.doLayout();
      actCanvasS.doLayout();
      ruler.doLayout();
  }

  //..........................................................................................
  void setCanvasWidth(int anilength)
  {
      // Computes how many view widths the animation needs, capped at DEFAULT_MAX_T. With the
      // defaults, a 45000 ms animation needs 45000 * 10 / (100 * 1000) = 4.5 widths, rounded up to
      // 5, giving 5000-pixel canvases. The panel only grows, so a shorter animation leaves a wider
      // panel as it is; the ruler is set to diff * CANV_WIDTH.
      int diff = (int) Math.ceil( (float) Math.min (anilength, DEFAULT_MAX_T) * DEFAULT_T_DIST / ( DT_RES * CANV_VIEW_WIDTH) );
      System.out.println ("Math.min(anilength, DEFAULT_MAX_T)*DEFAULT_T_DIST /(DT_RES* CANV_VIEW_WIDTH=" + ((float) Math.min (anilength, DEFAULT_MAX_T) * DEFAULT_T_DIST / ( DT_RES * CANV_VIEW_WIDTH)) );
      System.out.println ("anilength="+anilength+"curwidth="+ actCanvasP.getSize().width+"  new canwidth = "+ diff * CANV_VIEW_WIDTH);
      if (diff * CANV_VIEW_WIDTH > actCanvasP.getSize().width)
      {
        for (int j=0; j<profile.nofPAUs; j++) actCanvas[j].setSize (diff * CANV_VIEW_WIDTH, actCanvas[j].getSize().height);
        rulerC.setSize (diff * CANV_WIDTH, rulerC.getSize().height);
        actCanvasP.setSize (diff * CANV_VIEW_WIDTH, actCanvasP.getSize().height);
        System.out.println ("actCanvasP width has been set to "+diff * CANV_VIEW_WIDTH);
          ruler.doLayout();
          actCanvasS.doLayout();
      }
  }
  //..........................................................................................
  void clearSelections ()
  {
      // Only the canvases' selTimeStart is reset to -1. The AUs' selFirst and selLast remain,
      // which the edit commands rely on when they clear selections before changing the selected
      // points.
      for (int j =0; j< profile.nofPAUs ; j++)
      {
          actCanvas [j].selTimeStart = -1;

      }
  }

/**
 * Step the vertical curs.
 * Tell the ruler canvas to set the playbumper for scrolling the panels
 */
  public void stepCurs()
  {
      rulerC.stepCurs();
      rulerC.setPlayBumper();
  }
//..........................................................................................

  public void scrollAllCanvases(int posx)
  {
      // Scrolls by 20 pixels when posx is within 20 pixels of a visible edge. With the view at x
      // 500 and 1000 pixels wide, posx 510 scrolls to 480 and posx 1490 scrolls to 520. Left
      // scrolling stops at 0 and right scrolling at the panel's width, and both ruler panes
      // follow.
      if ( posx - actCanvasS.getScrollPosition().x < 20 && actCanvasS.getScrollPosition().x >0)
      {
          actCanvasS.getHAdjustable().setValue (actCanvasS.getScrollPosition().x -20);
          actCanvasS.setScrollPosition(actCanvasS.getHAdjustable().getValue(),
                actCanvasS.getVAdjustable().getValue());
          ruler.setScrollPosition(actCanvasS.getHAdjustable().getValue(),
              ruler.getVAdjustable().getValue());
          rulerP.setScrollPosition(actCanvasS.getHAdjustable().getValue(),
                ruler.getVAdjustable().getValue());
      }
      if (actCanvasS.getScrollPosition().x + actCanvasS.getViewportSize().width - posx<20
                                       && actCanvasS.getScrollPosition().x + actCanvasS.getViewportSize().width <actCanvasP.getSize ().width)
      {
          actCanvasS.getHAdjustable().setValue (actCanvasS.getScrollPosition().x +20);

          actCanvasS.setScrollPosition(actCanvasS.getHAdjustable().getValue(),
                actCanvasS.getVAdjustable().getValue());

          ruler.setScrollPosition(actCanvasS.getHAdjustable().getValue(),
              ruler.getVAdjustable().getValue());
          rulerP.setScrollPosition(actCanvasS.getHAdjustable().getValue(),
              ruler.getVAdjustable().getValue());
      }
  }
//..................................................................................................
  public void repaint()
  {
    // Overrides repaint. Only with trace 1 does it lay out (when the size changed) and paint
    // synchronously through getGraphics; at other trace values it just prints a message.
    if (trace == 1 )
    {
        if (getSize().width != oldwidth || getSize().height != oldheight)
        {
            doLayout();
            oldwidth = getSize().width;
            oldheight = getSize().height;
        }
        Graphics g = this.getGraphics();
        paint (g);
        g.dispose();
    }
    System.out.println("AnimEdit.repaint() has been finished");
  }
//................................ for printing the actCanvasPanel......................
  public void PaperPrint ()
  {
      // Prints the canvas panel as a grid of pages, each using the page size minus 20-pixel
      // margins: a 3000-pixel panel on a 612-pixel page needs ceil(3000 / 572) = 6 columns. The
      // first row of pages also carries the ruler above the canvases. The label column is then
      // printed as one more column of pages, with the title panel on top.
      int cw = actCanvasP.getSize ().width;
      int ch = actCanvasP.getSize ().height;
      int th = rulerC.getSize().height ;
      int dx = 20, dy = 20;
      Font f = new Font("TimesRoman", Font.BOLD, 4);
      // getPrintJob returns null when the user cancels, and nothing is printed.
      PrintJob pjob =  getToolkit().getPrintJob(this, "Animation Staves", null);
      if(pjob != null)
      {
          Graphics pg;
          int pw = pjob.getPageDimension().width;
          int ph = pjob.getPageDimension().height;
          System.out.println ("(ch+th)/(ph-2*dy)="+ (float)(ch+ th) / (ph-2*dy));
          int pxmax = (int) Math.ceil((float) cw / (pw-2*dx) );
          int pymax = (int) Math.ceil((float) (ch+th) / (ph-2*dy) );
          System.out.println ("pw="+pw+" ph="+ph+"    cw="+cw+ " ch="+ch+" th="+th+"    pxmax="+pxmax+" pymax="+pymax);
          for (int i =1; i< pxmax +1; i++)
          {
          for (int j =1; j< pymax +1; j++)
          {
              // Each getGraphics call starts a new page and its dispose ends it. The translation
              // moves the tile for column i and row j into the page's printable area, and white
              // rectangles cover content spilling into the margins.
              pg = pjob.getGraphics();
              int xoffset,yoffset;
              xoffset = -(i-1)*(pw-2*dx) + dx;
              if (j == 1)
              {
                  yoffset = dy;
                  pg.translate(xoffset, yoffset);
                  pg.translate(0,th );
                  actCanvasP.printAll(pg);
                  pg.translate(0, - th);               // the ruler above the canvases
                  rulerC.printAll (pg);
                  pg.translate(0, th);

                  pg.setColor(Color.blue);
                  pg.drawRect ((i-1)*(pw-2*dx), (j-1)*(ph-2*dy)-th, pw-2*dx, ph-2*dy);
                  pg.setColor(Color.white);
                  pg.fillRect ((i-1)*(pw-2*dx)-dx, (j-1)*(ph-2*dy), dx, ph-2*dy);
                  pg.fillRect ((i-1)*(pw-2*dx)+pw-2*dx, (j-1)*(ph-2*dy), dx, ph-2*dy);
                  pg.fillRect ((i-1)*(pw-2*dx), j*(ph-2*dy)-th, pw-2*dx, dy);
                  pg.setFont(f);
                  pg.setColor(Color.black);
                  pg.drawString (anim.aniName+" ("+i+", "+j+")", (i-1)*(pw-2*dx), (j-1)*(ph-2*dy)-th-0*dy);
                  pg.translate (-xoffset, -  yoffset  - th);

              }

               else
               {
                   yoffset = - (j-1)*(ph-2*dy) + dy + th;
                   pg.translate(xoffset, yoffset);
                   actCanvasP.printAll(pg);
                   pg.setColor(Color.blue);
                   pg.drawRect ((i-1)*(pw-2*dx), (j-1)*(ph-2*dy) - th, pw-2*dx, ph-2*dy);
                   pg.setColor(Color.white);
                   pg.fillRect ((i-1)*(pw-2*dx)-dx, (j-1)*(ph-2*dy), dx, ph-2*dy);
                   pg.fillRect ((i-1)*(pw-2*dx), (j-1)*(ph-2*dy) - dy - th, pw-2*dx, dy);
                   pg.fillRect ((i-1)*(pw-2*dx), j*(ph-2*dy) - th, pw-2*dx, dy);
                   pg.setFont (f);
                   pg.setColor(Color.black);
                   pg.drawString (anim.aniName+" ("+i+", "+j+")", (i-1)*(pw-2*dx), (j-1)*(ph-2*dy) - th -0*dy);
                   pg.translate (-xoffset, - yoffset );
               }
               System.out.println ("Painting to printerjob's graphics for i="+i+ " j="+j+ " with offset x="+xoffset+ "  y="+yoffset);
               pg.dispose();
           }
          }

           // prints the AU labels
           for(int j=1; j < pymax+1; j++)
           {     int i = 1;
                 // The label column is printed once per row of pages, at column position 1, with
                 // the title panel above the labels on the first page.
                 pg = pjob.getGraphics();
                 int xoffset, yoffset;
                 xoffset = dx;
                 if (j == 1)
                 {
                     yoffset = dy;
                     pg.translate(xoffset, yoffset);
                     pg.translate(0,th );
                     actLabelP.printAll(pg);
                     pg.translate(0, - th);
                     actTitleP.printAll (pg);
                     pg.translate(0, th);
                     pg.setColor(Color.blue);
                     pg.drawRect ((i-1)*(pw-2*dx), (j-1)*(ph-2*dy)-th, pw-2*dx, ph-2*dy);
                     pg.setColor(Color.white);
                     pg.fillRect ((i-1)*(pw-2*dx)-dx, (j-1)*(ph-2*dy), dx, ph-2*dy);
                     pg.fillRect ((i-1)*(pw-2*dx)+pw-2*dx, (j-1)*(ph-2*dy), dx, ph-2*dy);
                     pg.fillRect ((i-1)*(pw-2*dx), j*(ph-2*dy)-th, pw-2*dx, dy);
                     pg.setFont (f);
                     pg.setColor(Color.black);
                     pg.drawString ("Ruler "+" "+""+j, (i-1)*(pw-2*dx), (j-1)*(ph-2*dy)-th-0*dy);
                     pg.translate (-xoffset, -  yoffset - th);
                  }
                  else
                  {
                    yoffset = - (j-1)*(ph-2*dy) + dy + th;
                    pg.translate(xoffset, yoffset );
                    actLabelP.printAll(pg);
                    pg.setColor(Color.blue);
                    pg.drawRect ((i-1)*(pw-2*dx), (j-1)*(ph-2*dy) - th, pw-2*dx, ph-2*dy);
                    pg.setColor(Color.white);
                    pg.fillRect ((i-1)*(pw-2*dx)-dx, (j-1)*(ph-2*dy), dx, ph-2*dy);
                    pg.fillRect ((i-1)*(pw-2*dx)+pw-2*dx, (j-1)*(ph-2*dy), dx, ph-2*dy);
                    pg.fillRect ((i-1)*(pw-2*dx), (j-1)*(ph-2*dy) - dy - th, pw-2*dx, dy);
                    pg.fillRect ((i-1)*(pw-2*dx), j*(ph-2*dy) - th, pw-2*dx, dy);
                    pg.setFont (f);
                    pg.setColor(Color.black);
                    pg.drawString ("Ruler "+" "+""+j, (i-1)*(pw-2*dx), (j-1)*(ph-2*dy) - th -0*dy);
                    pg.translate (-xoffset, - yoffset );
                 }

                  System.out.println ("Painting to printerjob's graphics for labels j="+j+
                                      " with offset x="+xoffset+ "  y="+yoffset);
                  pg.dispose();
           }
           pjob.end();
       }
  }



public void setChangedAu (int indt)
{
    // Flags one AU for Undo; indices outside the animation are ignored.
    if (indt >-1 && indt < anim.nofActuns)    changedAu[indt] = true;
}


//..........................................................................................................




  public void eraseChangedAu()
  {
    // Clears all flags, so the next Undo restores only AUs backed up after this call.
    for (int j=0; j<anim.nofActuns; j++) changedAu[j] = false;
  }
//..........................................................................................................
// copies the changed anim.actun into oldanim
  public void copyChangedAnim()
  {
    // Copies every flagged AU into oldanim.
    for (int j=0; j<anim.nofActuns; j++)
        if (changedAu[j])
        {
            if (trace > 1 )            System.out.println ("!!!AnimEdit. copyChanged:  "+j+"-th actun to be copied to oldanim");
            System.out.println ("!!!AnimEdit. copyChanged: oldanim="+oldanim.toString());
            System.out.println ("!!!AnimEdit. copyChanged: anim="+anim.toString());


            oldanim.actun[j].copy (anim.actun[j]);
        }
  }
//..........................................................................................................
  public void copyChangedAu(int indt)
  {
    // Copies one AU into oldanim without setting its flag, so Undo restores it only if it is
    // flagged elsewhere.
    oldanim.actun[indt].copy (anim.actun[indt]);
  }

//..........................................................................................................
  public void copyChangedAnim(int indt)
  {

    // Must run before the AU is changed: it flags the AU and saves its current state for Undo.
    changedAu[indt] = true;
    oldanim.actun[indt].copy (anim.actun[indt]);
  }

//..........................................................................................................
// copies the changed actuns of oldanim back into anim
  public void restoreAnim()
  {
    // A one-level undo: flagged AUs are copied back, redrawn at once and unflagged.
    for (int j=0; j<anim.nofActuns; j++)
        if (changedAu[j])
        {
            anim.actun[j].copy (oldanim.actun[j]);
            actCanvas[j].update (actCanvas[j].getGraphics());
            changedAu[j] = false;
        }
  }






    public void saveall(boolean askper)
    {
        // Saves without asking, to the temporary .all file named after currTmpFile.
        saveall (askper, currTmpFile);
    }

  public void saveall(boolean askper, String currF)
  {
        // With askper true the user picks the file and the animation name; otherwise the file is
        // allDir/currTmpFile.all and the name is "current". The profile is written first and the
        // animation after it in the same stream, the layout that LOAD, REA, REC and FaceChanged
        // read back. Cancelling the file dialog returns before any file is created.
        FileDialog fd = null;
    FileOutputStream allfos = null;
    PrintStream prs = null;
    String fullname = null;
    if (askper == true)
    {
    fd = new FileDialog(this, "Give the file to save profile+animation+face", FileDialog.SAVE);
    fd.setDirectory(allDir);
    fd.setFile(allFile);
    fd.show();
    fullname = fd.getDirectory()+ fd.getFile();
    }

    else
    {
        fullname = allDir+"/"+currTmpFile +".all" ;

    }
    if (askper == true)
    {
        if (fd.getFile() == null)
            return;
    }


    System.out.println("Saving current animation with askfile="+askper + " to "+fullname);

        try
        {
           allfos = new FileOutputStream(fullname);
           prs = new PrintStream(allfos     );
           if (askper == true)
           {
               String[] value = new String[1];
               value[0] = "Name of the animation:";
               String[] defv = new String[1];
               defv[0] = "Anim_with_"+anim.getNofUsedAUs()+"_AUs";

               dial = StringConfirmationDialog(this, "Give name for the animation to be saved", 1, value, defv);
               dial.show();
               anim.aniName = retstrings[0];

           }
           else anim.aniName = "current";

           setCursor (Frame.WAIT_CURSOR);
           profile.saveProf (this, prs );
           anim.saveAnim (this, prs, 1, 0, 2);
           prs.flush();

           prs.close();
        setCursor (Frame.DEFAULT_CURSOR);

        }
        catch (FileNotFoundException e1)
        {
        System.out.println("*Animation.saveAnim: * The given file does not exist.");
        }
        catch (InterruptedIOException ei)
        {
        System.out.println(ei.toString());
        }
        catch (IOException eo)
        {
        System.out.println(eo.toString());
        }
  }
//.......................................................................... backup of autonomously saved animation

    public void savebackup()
    {
    // Called through DoBackUp by the backup timer. It writes only the animation, not the profile,
    // in text format to animDir/backupFile, overwriting the previous backup.
    FileOutputStream backupfos = null;
    PrintStream prs = null;
    String fullname =  animDir+"/"+backupFile ;
    System.out.println("Autosaving backup of animation to "+fullname);
    try
    {
           backupfos = new FileOutputStream(fullname);
           prs = new PrintStream(backupfos);
           setCursor (Frame.WAIT_CURSOR);
           anim.saveAnim (this, prs, 1, 0, 2);
           prs.flush();
           prs.close();
           setCursor (Frame.DEFAULT_CURSOR);
    }
    catch (FileNotFoundException e1)
    {
    System.out.println("*Animation.saveAnim: * The given file does not exist.");
    }
    catch (InterruptedIOException ei)
    {
    System.out.println(ei.toString());
    }
    catch (IOException eo)
    {
    System.out.println(eo.toString());
    }
  }
//............................................................................

  public void DoBackUp ()
  {
      // The BackUpInterface entry point used by the timer.
      savebackup();

  }

//  ***************************************************************************************************
/**
 * To update menu after levels have been redefined
 */
  public void updateMenu(int nlevel)
  { // each entry is the minimal user level for the menu item at that position
    // The file table has 14 entries because separators and submenus count as items: Load profile,
    // Load animation, Load, Reanimate, separator, Save animation, Save, Print, separator, Sound,
    // separator, Open, Close, Exit. An item is enabled when its entry is at most the new level, so
    // level 0 keeps Load profile, Load animation and Exit but disables Save animation, Print and
    // Close.
    int[] fmls = new int[]{0,0,2,2,0,1,2,3,0,3,0,2,2,0};   //file
    int[] mmls = new int[]{1,2,2};             //movie
    int[] vmls = new int[]{0,0,0,0,0,1};       //view
    int[] imls = new int[]{0,3};               //Face Player
    int[] sml = new int[]{1,2};                //options
    int[][] mls;
    // In integrated mode there is no Face menu, so the options table moves to position 3.
    if(integrated)               // no Face menu if integration
    {
      mls = new int[4][];
      mls[0] = fmls; //file
      mls[1] = mmls; //movie
      mls[2] = vmls; //view
      mls[3] = sml;  //options
    }
    else
    {
      mls = new int[5][];
      mls[0] = fmls; //file
      mls[1] = mmls; //movie
      mls[2] = vmls; //view
      mls[3] = imls; //Face Player
      mls[4] = sml;  //options
    }
    System.out.println("Integrated="+integrated);
    System.out.println("mls="+mls.toString());
    // The first three tables map directly to the File, Movie and View AU menus.
    for (int i = 0; i< 3; i++)
    {
        for (int j = 0; j< mls[i].length; j++)
        {
              if (mls[i][j] <= nlevel)
              {
	                 menu.getMenu(i).getItem(j).enable();
	                 System.out.println(menu.getMenu(i).getItem(j).getLabel()+
                                      "Enabled for i="+i+"j="+j+" baceuse(mls[i][j]="+mls[i][j]+"lev="+nlevel);
              }
                  else
                  {
	                menu.getMenu(i).getItem(j).disable();
	                System.out.println(menu.getMenu(i).getItem(j).getLabel()+ "Disabled for i="+i+"j="+j+" baceuse(mls[i][j]="+mls[i][j]+"lev="+nlevel);
                  }
          }
      }
      // the Select and Edit menus are skipped
      for (int i = 3; i< mls.length; i++)
      {
        // Tables from index 3 on map to menu i + 2, skipping Select and Edit: index 3 is the Face
        // menu (or Options in integrated mode) at menu position 5.
        for (int j = 0; j< mls[i].length; j++)
	    {
              if (mls[i][j] <= nlevel)
              {
	             menu.getMenu(i+2).getItem(j).enable();
	             System.out.println(menu.getMenu(i+2).getItem(j).getLabel()+"Enabled for i="+(i+2)+"j="+j+" baceuse(mls[i][j]="+mls[i][j]+"lev="+nlevel);
              }
              else
              {
	             menu.getMenu(i+2).getItem(j).disable();
	              System.out.println(menu.getMenu(i+2).getItem(j).getLabel()+"Disabled for i="+(i+2)+"j="+j+" baceuse(mls[i][j]="+mls[i][j]+"lev="+nlevel);
              }
	    }
	}
  }
//.......................................................................
/**
 * Reads and handles the arguments of the constructor
 *@param args the arguments of the constructor
 */
  public void readArgs(String args[])
  {
    // Reads flags in order: -i sets integrated, -f takes the next argument as faceFile, -w and -h
    // set a positive canvas view width and height, and -l sets LEVEL and trace. A flag with no
    // following value shows an error and stops parsing. Unknown arguments are skipped, and
    // non-numeric values keep the defaults.
    int i;
    int howmany = args.length - 1;
      for (i = 0; i <= howmany; i++)
{
            if(args[i] == null)
                showError("Error, AnimEdit readArgs argument null, please report as bug");

        System.out.println("AnimEdit->readArgs argcnt"+i+" arg "+args[i]+"XXX");
        if(args[i].equals("-i"))     // integrated
        {
          integrated = true;
        }
        else if(args[i].equals("-f"))     // face
        {
            if(i >= howmany)
            {
                showError("Error, Face  file argument missing");
                return;
            }
            else
            {
                i++;
                faceFile = args[i];
            }
        }
        else if(args[i].equals("-w"))     // width as int
        {
            if(i >= howmany)
            {
                showError("AnimEdit frame width argument missing.");
                return;
            }
            else
            {
                try
                {
                    i++;
                    int wval = Integer.parseInt(args[i]);
                    if(wval > 0) CANV_VIEW_WIDTH = wval;
                }
                catch(NumberFormatException e)
                {
                   showError("AnimEdit frame width argument was not integer - default will be"+
                                    "used!");
                }
            }
        }
        else if(args[i].equals("-h"))     // height as int
        {
            if(i >= howmany)
            {
                showError("AnimEdit frame height argument missing.");
                return;
            }
            else
            {
                try
                {
                    i++;
                    int hval = Integer.parseInt(args[i]);
                    if(hval > 0) CANV_HEIGHT = hval;
                }
                catch(NumberFormatException e)
                {
                   showError("AnimEdit frame height argument was not integer - default will be"+
                                    "used!");
                }
            }
        }
        else if(args[i].equals("-l"))        // the level as int
        {
            if(i >= howmany)
            {
                showError("AnimEdit level argument missing.");
                return;
            }
            else
            {
                try
                {
                    i++;
                    int val = Integer.parseInt(args[i]);
                    if(val >= 0)
                    {
                        LEVEL = val;
                        // Levels 0 to 2 give trace 0, level 3 gives 1, and level 4 and up give 2;
                        // a negative level is ignored.
                        trace = 0;
                        if(LEVEL == 3)trace = 1;
                        else if(LEVEL >= 4)trace = 2;
                    }
                }
                catch(NumberFormatException e)
                {
                   showError("AnimEdit  level argument was not integer - default will be"+
                                    "used!");
                }
            }
        }
    }
    // Integrated mode without a face uses the profile file "null.aprof" instead of the default.
    if(integrated && faceFile == null)profileFile = "null.aprof";
  }
//  extensions of WindowListener
public void windowActivated(WindowEvent e)
{
}

/**
 * These listener methods do nothing; frames are closed through the Close and Exit commands, which
 * call close().
 */
public void windowClosed(WindowEvent e)
{
}

public void windowClosing(WindowEvent e)
{
}

public void windowDeactivated(WindowEvent e)
{
}

public void windowDeiconified(WindowEvent e)
{
}

public void windowIconified(WindowEvent e)
{
}

public void windowOpened(WindowEvent e)
{
}
}
