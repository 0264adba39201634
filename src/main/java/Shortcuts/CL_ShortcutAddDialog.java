/*
 * A modal form for a new shortcut. The button appends the name, address and start flag through
 * CL_Shortcuts.add, which rewrites shortcuts.txt, then hides the dialog and asks the controller to
 * refresh. The fields are not cleared afterwards, so a reused dialog shows the last values.
 * setAddress fills in the address beforehand.
 */
package Shortcuts;

import Application.CL_Application;
import Application.Model.CL_Shortcuts;
import Application.Model.CL_Translations;

import Bean.CL_BeanShortcut;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adds a shortcut: name, address and whether it opens at start
 */
public class CL_ShortcutAddDialog extends JDialog implements CL_Constants
{
  private static final long serialVersionUID = 1804346379512218270L;

  private JTextField m_txtName    = new JTextField(30);
  private JTextField m_txtAddress = new JTextField(30);
  private JCheckBox  m_chkStart   = new JCheckBox(CL_Translations.translateByID(103, CL_Application.m_sLang));

  public CL_ShortcutAddDialog()
  {
    setTitle(CL_Translations.translateByID(8, CL_Application.m_sLang));
    setModal(true);
    m_chkStart.setFont(FONT_ARIAL_PLAIN_13);

    // Two columns: a caption and a field on each row, then the check box beside the button.
    JPanel pnl = new JPanel(new GridLayout(0, 2, 5, 5));
    pnl.add(CL_AWT.createLabel(CL_Translations.translateByID(101, CL_Application.m_sLang)));
    pnl.add(m_txtName);
    pnl.add(CL_AWT.createLabel(CL_Translations.translateByID(102, CL_Application.m_sLang)));
    pnl.add(m_txtAddress);
    pnl.add(m_chkStart);
    pnl.add(CL_AWT.createButton40(e ->
    {
      // The fields are taken as typed, even when empty; tabs and line breaks are changed only when
      // CL_Shortcuts saves them.
      CL_Shortcuts.add(new CL_BeanShortcut(m_txtName.getText(), m_txtAddress.getText(), m_chkStart.isSelected()));
      setVisible(false);
      CL_Application.m_controller.refresh();
    }, CL_Translations.translateByID(100, CL_Application.m_sLang)));
    getContentPane().add(pnl);
    pack();
    setLocationRelativeTo(null);
  }

  public void setAddress(String _sAddress)
  {
    m_txtAddress.setText(_sAddress);
  }
}
