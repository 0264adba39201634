/*
 * Builds Swing buttons and labels that share the FONT_ARIAL_PLAIN_13 font, which comes from
 * CL_Constants; the class implements that interface so the constant needs no prefix.
 */
package Util;

import Constants.CL_Constants;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

public class CL_AWT implements CL_Constants
{
  /**
   * A button 40 pixels high that tells _listener when it is pressed
   */
  public static JButton createButton40(ActionListener _listener, String _sText)
  {
    JButton button = new JButton(_sText);
    button.setFont(FONT_ARIAL_PLAIN_13);
    // Keeps the width the text needs and forces only the height.
    button.setPreferredSize(new Dimension(button.getPreferredSize().width, 40));
    button.addActionListener(_listener);
    return button;
  }

  public static JLabel createLabel(String _sText)
  {
    JLabel label = new JLabel(_sText);
    label.setFont(FONT_ARIAL_PLAIN_13);
    return label;
  }
}
