package Util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * JOptionPane's dialogs, shown on the Swing thread whatever thread asks (the JavaFX thread, the
 * upgrade thread)
 */
public class CL_OptionPane
{
  public static int showConfirmDialog(Component _parent, Object _message, String _sTitle, int _iOptionType)
  {
    int[] iResult = { JOptionPane.CLOSED_OPTION };
    CL_OptionSavePane.onSwingThread(() -> iResult[0] = JOptionPane.showConfirmDialog(_parent, _message, _sTitle, _iOptionType));
    return iResult[0];
  }

  public static void showMessageDialog(Component _parent, Object _message, String _sTitle, int _iMessageType)
  {
    CL_OptionSavePane.onSwingThread(() -> JOptionPane.showMessageDialog(_parent, _message, _sTitle, _iMessageType));
  }
}
