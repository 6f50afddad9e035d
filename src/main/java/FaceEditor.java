/*
 * The face editor's main window: a FaceCanvas on which a face is built from components, a message
 * area for the edit prompts, and menus to open and save faces (Faces/<name>.dat with the matching
 * Profiles/<name>.aprof that AnimEdit loads), to add, select, edit, move and delete components, to
 * drag and scale the whole face, to test its animation, to set grid, hairline and selection, and
 * to show help. The dialogs it opens answer through getComponentType, getGridType,
 * getHairlineType and getSelectionType. Started from AnimEdit with -i it is integrated: every save
 * also writes the face and profile under the name SetIntegratedParent gave, and tells AnimEdit
 * through FaceChanged.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FaceEditor extends FaceEditorSuper implements ActionListener {

    public FaceEditor(String[] args) {
        super();
        setTitle("Face Editor");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-f") && i + 1 < args.length) FaceName = args[++i];
            else if (args[i].equals("-l") && i + 1 < args.length) UserLevel = Format.atoi(args[++i]);
            else if (args[i].equals("-i")) integrated = true;
        }

        setLayout(new BorderLayout());
        DrawArea = new FaceCanvas(this);
        DrawArea.SetCanvasColor(Color.yellow);
        add(DrawArea, "Center");
        // The prompts replace the whole text with an end of rows*columns, which may lie past the
        // text: the end is kept within it.
        Message = new TextArea("", 3, 80, TextArea.SCROLLBARS_NONE) {
            public void replaceRange(String str, int start, int end) {
                super.replaceRange(str, start, Math.min(end, getText().length()));
            }
        };
        Message.setEditable(false);
        add(Message, "South");

        MenuBar mb = new MenuBar();
        mb.add(makeMenu("File", new String[] {"Open", "Save", "Save As", "Exit"}));
        mb.add(makeMenu("Component", new String[] {"Add", "Select", "Edit", "Move", "Delete"}));
        mb.add(makeMenu("Face", new String[] {"Drag face", "Scale face", "Test animation on", "Test animation off"}));
        mb.add(makeMenu("View", new String[] {"Grid", "Hairline", "Selection"}));
        mb.add(makeMenu("Help", new String[] {"Face editor", "Components"}));
        setMenuBar(mb);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { exit(); }
        });
        setSize(CommonStaticVars.width, CommonStaticVars.height);
        SelSpec = new SelectionSpecifier(this);
        if (FaceName != null) openFace(FaceName);
    }

    public static void main(String[] args) {
        new FaceEditor(args).show();
    }

    private Menu makeMenu(String title, String[] items) {
        Menu m = new Menu(title);
        for (int i = 0; i < items.length; i++) {
            MenuItem mi = new MenuItem(items[i]);
            mi.addActionListener(this);
            m.add(mi);
        }
        return m;
    }

    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        ComponentSuper selected = DrawArea.CompObjs.GetSelectedComp();
        if (cmd.equals("Open")) {
            String name = askFile("Open face", FileDialog.LOAD);
            if (name != null) openFace(name);
        } else if (cmd.equals("Save") && FaceName != null) {
            saveFace(FaceName);
        } else if (cmd.equals("Save") || cmd.equals("Save As")) {
            String name = askFile("Save face as", FileDialog.SAVE);
            if (name != null) saveFace(name);
        } else if (cmd.equals("Exit")) {
            exit();
        } else if (cmd.equals("Add")) {
            new ComponentTypesByImage(this).show();
        } else if (cmd.equals("Select")) {
            DrawArea.SetState(FaceCanvas.SELECTING);
            DrawArea.selectionModeOn();
            showMessage("Click on a component to select it.");
        } else if (cmd.equals("Edit") && selected != null) {
            selected.editMenu();
        } else if (cmd.equals("Move") && selected != null) {
            DrawArea.SetState(FaceCanvas.MOVING);
            showMessage("Drag the selected component to its place.");
        } else if (cmd.equals("Delete") && selected != null) {
            DrawArea.DelComp(selected);
            DrawArea.DeSelectComp();
        } else if (cmd.equals("Drag face")) {
            DrawArea.SetState(FaceCanvas.DRAG_FACE);
            showMessage("Drag anywhere to move the whole face.");
        } else if (cmd.equals("Scale face")) {
            DrawArea.SetState(FaceCanvas.SCALE_FACE);
            showMessage("Drag right or up to enlarge the face, left or down to shrink it.");
        } else if (cmd.equals("Test animation on") && DrawArea.GetState() != FaceCanvas.TESTING) {
            DrawArea.CompObjs.saveBeforeTest();
            DrawArea.SetState(FaceCanvas.TESTING);
            DrawArea.SetEditState(30);
            SelSpec.ShowForTest();
            showMessage("Drag control points to test the animation.");
        } else if (cmd.equals("Test animation off") && DrawArea.GetState() == FaceCanvas.TESTING) {
            DrawArea.CompObjs.restoreAfterTest();
            SelSpec.HideForTest();
            DrawArea.SetState(FaceCanvas.UNDEFINED);
            DrawArea.repaint();
        } else if (cmd.equals("Grid")) {
            new GridSpecifier(this).show();
        } else if (cmd.equals("Hairline")) {
            new HairlineSpecifier(this).show();
        } else if (cmd.equals("Selection")) {
            SelSpec.show();
        } else if (cmd.equals("Face editor")) {
            new FaceHelp(this, "Face Editor Help").show();
        } else if (cmd.equals("Components")) {
            new Help("Components").show();
        }
    }

    private void showMessage(String text) {
        Message.setText(text);
    }

    /** Asks for a face file in Faces/ and returns its name as [subdir/]name without ending, or null. */
    private String askFile(String title, int mode) {
        FileDialog fd = new FileDialog(this, title, mode);
        fd.setDirectory(new File("Faces").getAbsolutePath());
        fd.show();
        if (fd.getFile() == null) return null;
        String name = fd.getFile();
        String faces = new File("Faces").getAbsolutePath() + File.separator;
        String path = new File(fd.getDirectory(), name).getAbsolutePath();
        if (path.startsWith(faces)) name = path.substring(faces.length()).replace(File.separatorChar, '/');
        return name.endsWith(".dat") ? name.substring(0, name.length() - 4) : name;
    }

    /**
     * Reads Faces/<name>.dat into a fresh set of components: the first line holds the colour and
     * the window size, then each line one component, as the face player reads it.
     */
    public boolean openFace(String name) {
        BufferedReader in = null;
        ComponentObjects old = DrawArea.CompObjs;
        try {
            in = new BufferedReader(new FileReader("Faces/" + name + ".dat"));
            String[] head = in.readLine().trim().split(" +");
            DrawArea.CompObjs = new ComponentObjects();
            ArgsFromFaceDescr Args = new ArgsFromFaceDescr(in, DrawArea.CompObjs);
            while (Args.nextLine()) {
                DrawArea.AddComp(Args.whichClass, Args.Vs, Args.background, Args.layer, Args.CuPd,
                                 Args.Org, Args.AnimOrg, Args.DA, Args.Outl, Args.Hole,
                                 Args.Args.size() == 0 ? null : Args.Args, false);
            }
            DrawArea.CompObjs.processCoupledCPTbls();
            DrawArea.SetCanvasColor(new Color(Format.atoi(head[0])));
            if (head.length >= 3 && Format.atoi(head[1]) > 0 && Format.atoi(head[2]) > 0)
                setSize(Format.atoi(head[1]), Format.atoi(head[2]));
            Args.dispose();
            in.close();
        } catch (Exception e) {
            DrawArea.CompObjs = old;
            DrawArea.repaint();
            if (in != null) try { in.close(); } catch (IOException e2) { }
            new ErrDialog(this, "Cannot read face Faces/" + name + ".dat", false).show();
            return false;
        }
        DrawArea.DeSelectComp();
        FaceName = name;
        setTitle("Face Editor " + name);
        return true;
    }

    /**
     * Writes the face to Faces/<name>.dat and its control ids to Profiles/<name>.aprof; when
     * integrated, also under the name given by AnimEdit, which is then told of the change. The
     * profile is named after the face in both, so AnimEdit sees whether the face is another one.
     */
    public boolean saveFace(String name) {
        FaceName = name;
        setTitle("Face Editor " + name);
        if (!writeFace(name)) return false;
        if (IntegratedParent != null) {
            if (!writeFace(IntegratedName)) return false;
            IntegratedParent.FaceChanged();
        }
        return true;
    }

    private boolean writeFace(String name) {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter("Faces/" + name + ".dat"));
            DrawArea.SaveAsScript(bw);
            DrawArea.CompObjs.SaveAsScript(bw);
            bw.close();
            bw = new BufferedWriter(new FileWriter("Profiles/" + name + ".aprof"));
            DrawArea.CompObjs.AnimEditorHdr(bw, FaceName, false, true);
            bw.close();
        } catch (IOException e) {
            if (bw != null) try { bw.close(); } catch (IOException e2) { }
            new ErrDialog(this, "Cannot save face " + name + ": " + e.getMessage(), false).show();
            return false;
        }
        return true;
    }

    /** Integrated windows belong to AnimEdit and are only hidden. */
    private void exit() {
        if (integrated) hide();
        else System.exit(0);
    }

    /** Answer of the component type choosers: a null Item means the choice was cancelled. */
    public void getComponentType(ComponentTypeSelected CTS) {
        if (CTS.Item == null) return;
        DynAnimScale DA = new DynAnimScale(false);
        DA.isDynAnimated = CTS.AnimScale;
        DrawArea.AddComp(CTS.Item, new CurvePolyData(), CTS.AnimOrg, DA, false, true);
        DrawArea.SetState(FaceCanvas.CREATING);
        showMessage("Drag the new " + CTS.Item + " to its place.");
    }

    public void getGridType(GridTypeSelected GTS) {
        DrawArea.SetGrid(GTS.Size, GTS.relative_grid, GTS.Color);
        DrawArea.repaint();
    }

    public void getHairlineType(HairlineTypeSelected HTS) {
        DrawArea.SetHairline(HTS.Use, HTS.Color);
        DrawArea.repaint();
    }

    public void getSelectionType(SelectionTypeChosen STC) {
        CurrentSelectionType = STC;
        DrawArea.SetSelectionMode(STC.From_F, STC.From_F_Layers.clone(), STC.From_B,
                                  STC.From_B_Layers.clone(), STC.ShowGray);
        DrawArea.repaint();
    }

    public void SetUserLevel(int level) {
        UserLevel = level;
    }

    public void SetIntegratedParent(AnimEdit parent, String name) {
        IntegratedParent = parent;
        IntegratedName = name;
    }

    public FaceCanvas DrawArea;
    public SelectionTypeChosen CurrentSelectionType = new SelectionTypeChosen();
    private SelectionSpecifier SelSpec;
    /** The face being edited, as [subdir/]name under Faces/; null for a new face. */
    String FaceName = null;
    boolean integrated = false;
    AnimEdit IntegratedParent = null;
    String IntegratedName = null;
}
