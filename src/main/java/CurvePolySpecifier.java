/*
 * Shows a non-modal dialog that edits a CurvePolyData object in place: whether it is drawn as a
 * curve or a polygon, and its point spacing. The constructor clones the data before any change so
 * that Discard can restore it, while OK simply closes and keeps the edits. The checkbox and text
 * field write straight into the shared object and repaint the parent each time. The SET button
 * puts both the parent and its canvas into edit state 27 to set the curve boundaries.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;

class CurvePolySpecifier extends Dialog implements Serializable,
    ActionListener, ItemListener {
  /**
   * Constructor
   */
  public CurvePolySpecifier(ComponentSuper parent, CurvePolyData ca) {
    super(( (FaceCanvas) parent.Ca).EditorParent, "Curve/Polygon Specifier", false);
    this.Parent = parent;
    CA = ca;
    // The snapshot is taken before the dialog is shown, so it holds the values as they were when
    // the dialog opened.
    CA_save = (CurvePolyData) CA.clone();

    Panel P0 = new Panel();

    P0.setBackground(new Color(255,255,255));

    // The grid has four rows of two cells: label and checkbox, label and text field, label and
    // SET, then OK and Discard.
    P0.setLayout(new GridLayout(4, 2));
    String str;

    P0.add(new Label("Choose between Curve and Polygon"));
    // A checked box means CurveOrPoly is true; itemStateChanged writes the state back the same
    // way.
    if (CA.CurveOrPoly) {
      CP = new Checkbox("Depress for Curve", true);
    }
    else {
      CP = new Checkbox("Depress for Curve", false);
    }
    CP.addItemListener(this);
    CP.setBackground(FaceEditor.ButCol);
    P0.add(CP);

    Label LA = new Label("Set distance (pixels) between curve points.");
    str = "" + CA.Npts;
    P0.add(LA);
    LT = new TextField(str, 15);
    LT.setBackground(FaceEditor.ButCol);
    LT.addActionListener(this);
    P0.add(LT);

    LA = new Label("Set curve boundaries.");
    P0.add(LA);
    CU_Boundary = new Button("SET");
    CU_Boundary.setBackground(FaceEditor.ButCol);
    P0.add(CU_Boundary);
    CU_Boundary.addActionListener(this);

    CU_OK = new Button("OK");
    CU_OK.setBackground(FaceEditor.ButCol);
    P0.add(CU_OK);
    CU_OK.addActionListener(this);

    CU_Discard = new Button("Discard");
    CU_Discard.setBackground(FaceEditor.ButCol);
    P0.add(CU_Discard);
    CU_Discard.addActionListener(this);

    this.add(P0);
    this.setBackground(Color.white);
    this.setBounds(5, 25, 600, 200);
    // Because the dialog is non-modal, show returns at once and the repaint below runs while the
    // dialog stays open.
    this.show();
    Parent.RepaintCanvas();
  }

  public void itemStateChanged(ItemEvent ie) {
    if (ie.getSource().equals(CP)) {
      CA.CurveOrPoly = CP.getState();
      Parent.RepaintCanvas();
    }
    if (FaceEditor.UserLevel == 4) {
      System.out.println("CurvePolySpecifier checked!");
    }
  }

  public void actionPerformed(ActionEvent I) {
    if (FaceEditor.UserLevel == 4) {
      System.out.println("CurvePolySpecifier actionPerformed");
    }
    if (I.getSource().equals(LT)) {
      if (FaceEditor.UserLevel == 4) {
        System.out.println("CurvePolySpecifier getText");
      }
      // This branch runs only when Enter is pressed in the field, so typed text does not reach CA
      // until then.
      CA.Npts = Format.atoi(LT.getText());
      Parent.RepaintCanvas();

    }
    else if (I.getSource().equals(CU_Boundary)) {
      if (FaceEditor.UserLevel == 4) {
        System.out.println("CurvePolySpecifier CU_Boundary");
      }
      // edit state for setting curve boundaries
      Parent.EditInit(27);
      ( (FaceCanvas) Parent.Ca).SetEditState(27);
    }
    else if (I.getSource().equals(CU_OK)) {
      // The edits are already stored in CA, so OK only closes the dialog.
      this.dispose();
    }
    else if (I.getSource().equals(CU_Discard)) {
      // Discard copies back only the two fields this dialog edits, using the snapshot from the
      // constructor.
      CA.CurveOrPoly = CA_save.CurveOrPoly;
      CA.Npts = CA_save.Npts;
      Parent.RepaintCanvas();
      this.dispose();
    }
  }

  private Button CU_OK = null;
  private Button CU_Discard = null;
  private Button CU_Boundary = null;
  public TextField LT;
  public ComponentSuper Parent = null;
  public CurvePolyData CA = null;
  /**
   * Only the Discard branch reads this field.
   */
  public CurvePolyData CA_save = null;
  Checkbox CP;
}
