/*
 * Pops up a non-modal, untitled window with one centered message line above a ClearMessage button
 * that disposes it.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

class MessageDialog extends Dialog implements ActionListener, Serializable
{
 public MessageDialog(Frame rW,String Message)
 {
  super(rW,"",false);
  this.setBackground(new Color(255,255,255));
  Component l = new Label(Message,Label.CENTER);
  l.setFont(new Font("Helvetica",Font.PLAIN,10));
  // Dialog uses BorderLayout by default, so the label fills the center and the button sits below
  // it.
  add("Center",l);
  ClearMessage = new Button("ClearMessage");
  ClearMessage.setBackground(FaceEditor.ButCol);
  ClearMessage.setFont(new Font("Helvetica",Font.PLAIN,10));
  add("South",ClearMessage);
  ClearMessage.addActionListener(this); 
  // The size is fixed at 1000 by 80; a Label shows the message on one line without wrapping.
  setSize(1000,80);
 }
 public void actionPerformed(ActionEvent evt)
 {
  if (evt.getSource().equals(ClearMessage))
  {dispose();}
 }
 Button ClearMessage; 
}
