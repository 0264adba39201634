/*
 * Lists the stored shortcuts in a combo box and removes the chosen one by its position. refresh
 * rebuilds the list from shortcuts.txt and must run before the dialog is shown again, so that
 * positions match the file.
 */
package Shortcuts;

import Application.CL_Application;
import Application.Model.CL_Shortcuts;
import Application.Model.CL_Translations;

import Bean.CL_BeanShortcut;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Removes a shortcut
 */
public class CL_ShortcutDeleteDialog extends JDialog implements CL_Constants
{
  private static final long serialVersionUID = 6630938446150004935L;

  private JComboBox<CL_BeanShortcut> m_cboShortcuts = new JComboBox<CL_BeanShortcut>();

  public CL_ShortcutDeleteDialog()
  {
    setTitle(CL_Translations.translateByID(10, CL_Application.m_sLang));
    setModal(true);

    JPanel pnl = new JPanel(new GridLayout(0, 1, 5, 5));
    pnl.add(m_cboShortcuts);
    pnl.add(CL_AWT.createButton40(e ->
    {
      // With an empty list the index is -1 and nothing is deleted, but the dialog still hides and
      // the controller still refreshes.
      if (m_cboShortcuts.getSelectedIndex() >= 0)
        CL_Shortcuts.delete(m_cboShortcuts.getSelectedIndex());
      setVisible(false);
      CL_Application.m_controller.refresh();
    }, CL_Translations.translateByID(100, CL_Application.m_sLang)));
    getContentPane().add(pnl);
    refresh();
  }

  public void refresh()
  {
    m_cboShortcuts.removeAllItems();
    for (CL_BeanShortcut bs : CL_Shortcuts.selectAll())
      m_cboShortcuts.addItem(bs);
    // Packing again fits the dialog to its widest entry.
    pack();
    setLocationRelativeTo(null);
  }
}
