package Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

public class CL_AWT2
{
  /**
   * A label of the given font and colour, at least _iWidth x _iHeight and as large as its text;
   * _iAlignment is a SwingConstants alignment
   */
  public static JLabel createLabel(Font _font, Color _color, int _iWidth, int _iHeight, int _iAlignment, String _sText)
  {
    JLabel label = new JLabel(_sText, _iAlignment);
    label.setFont(_font);
    label.setForeground(_color);
    Dimension size = label.getPreferredSize();
    label.setPreferredSize(new Dimension(Math.max(size.width, _iWidth), Math.max(size.height, _iHeight)));
    return label;
  }
}
