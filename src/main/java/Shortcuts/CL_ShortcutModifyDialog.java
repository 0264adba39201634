/*
 * Picks a stored shortcut in a combo box and copies its values into the fields. The button writes
 * the edited fields back at the same position through CL_Shortcuts.modify, then hides the dialog
 * and asks the controller to refresh. That position is the combo box's index, which matches
 * selectAll only if refresh has run since the file last changed.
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Changes a shortcut's name, address or start flag
 */
public class CL_ShortcutModifyDialog extends JDialog implements CL_Constants
{
  private static final long serialVersionUID = -1652418874390870519L;

  private JComboBox<CL_BeanShortcut> m_cboShortcuts = new JComboBox<CL_BeanShortcut>();
  private JTextField                 m_txtName      = new JTextField(30);
  private JTextField                 m_txtAddress   = new JTextField(30);
  private JCheckBox                  m_chkStart     = new JCheckBox(CL_Translations.translateByID(103, CL_Application.m_sLang));

  public CL_ShortcutModifyDialog()
  {
    setTitle(CL_Translations.translateByID(9, CL_Application.m_sLang));
    setModal(true);
    m_chkStart.setFont(FONT_ARIAL_PLAIN_13);

    // the chosen shortcut's values fill the fields
    m_cboShortcuts.addActionListener(e ->
    {
      // bs is null when the box is empty, and the fields then keep their last values. Because
      // adding the first item selects it, refresh leaves the fields showing that shortcut.
      CL_BeanShortcut bs = (CL_BeanShortcut)m_cboShortcuts.getSelectedItem();
      if (bs != null)
      {
        m_txtName.setText(bs.getName());
        m_txtAddress.setText(bs.getAddress());
        m_chkStart.setSelected(bs.isStart());
      }
    });

    JPanel pnl = new JPanel(new GridLayout(0, 2, 5, 5));
    // Text 9 serves both as the dialog's title and as the caption of the combo box.
    pnl.add(CL_AWT.createLabel(CL_Translations.translateByID(9, CL_Application.m_sLang)));
    pnl.add(m_cboShortcuts);
    pnl.add(CL_AWT.createLabel(CL_Translations.translateByID(101, CL_Application.m_sLang)));
    pnl.add(m_txtName);
    pnl.add(CL_AWT.createLabel(CL_Translations.translateByID(102, CL_Application.m_sLang)));
    pnl.add(m_txtAddress);
    pnl.add(m_chkStart);
    pnl.add(CL_AWT.createButton40(e ->
    {
      // The edited fields replace the whole record, so fields left unchanged are written back as
      // they were shown.
      if (m_cboShortcuts.getSelectedIndex() >= 0)
        CL_Shortcuts.modify(m_cboShortcuts.getSelectedIndex(), new CL_BeanShortcut(m_txtName.getText(), m_txtAddress.getText(), m_chkStart.isSelected()));
      setVisible(false);
      CL_Application.m_controller.refresh();
    }, CL_Translations.translateByID(100, CL_Application.m_sLang)));
    getContentPane().add(pnl);
    refresh();
  }

  public void refresh()
  {
    // Emptying and refilling the box keeps its order the same as the file's, which modify depends
    // on for the index.
    m_cboShortcuts.removeAllItems();
    for (CL_BeanShortcut bs : CL_Shortcuts.selectAll())
      m_cboShortcuts.addItem(bs);
    pack();
    setLocationRelativeTo(null);
  }
}
