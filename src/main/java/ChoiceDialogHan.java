/*
 * A small modal yes/no question box: a label showing the question sits above two buttons whose
 * captions come from the caller. Clicking the first button calls getYesNo(true) on the parent and
 * the second calls getYesNo(false), after which the dialog disposes itself. The owning frame must
 * therefore implement YesNoResult.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChoiceDialogHan extends Dialog implements ActionListener { 
  Button PT_Yes, PT_No;
  
  public ChoiceDialogHan(Frame p, String question, String no1, String yes2) {
    super(p,"", true);
    RootFrame=p;
    Label l;
    setLayout(new GridLayout(2,1));
    Panel p1 = new Panel();
    p1.setBackground(new Color(255,255,255));
      l = new Label(question);l.setFont(new Font("Helvetica", Font.PLAIN, 10));
    p1.add(l);
    add(p1);
    Panel p2 = new Panel();
    p2.setBackground(new Color(255,255,255));
    // The caption passed as no1 labels PT_Yes, which reports true, and yes2 labels PT_No, which
    // reports false.
    PT_Yes=new Button(no1); PT_Yes.setFont(new Font("Helvetica", Font.PLAIN, 10)); PT_Yes.setBackground(FaceEditor.ButCol); PT_Yes.addActionListener(this);p2.add(PT_Yes); 
    PT_No =new Button(yes2); PT_No.setBackground(FaceEditor.ButCol); PT_No.setFont(new Font("Helvetica", Font.PLAIN, 10)); PT_No.addActionListener(this);p2.add(PT_No); 
    add(p2);
    setSize (350,150);
    setBackground(new Color(255,255,255));
    }

  public void actionPerformed(ActionEvent event) {
   if (event.getSource().equals(PT_Yes)) {
	 ((YesNoResult)(this.getParent())).getYesNo(true);
	dispose();
   }
   else if (event.getSource().equals(PT_No)) {
	((YesNoResult)this.getParent()).getYesNo(false);
    dispose();
   }
  }
  boolean selected=false;
  Frame RootFrame;
}
