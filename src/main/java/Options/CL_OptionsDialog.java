/*
 * A modal dialog with one check box for JavaScript, read from and saved to the JAVASCRIPT setting
 * in CL_Parameters. The button stores the box's state as "true" or "false" and hides the dialog.
 */
package Options;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The options, kept in CL_Parameters: JavaScript on or off for the tabs opened afterwards
 */
public class CL_OptionsDialog extends JDialog implements CL_Constants
{
  private static final long serialVersionUID = -4409745232335526407L;

  private JCheckBox m_chkJavascript = new JCheckBox(CL_Translations.translateByID(104, CL_Application.m_sLang));

  public CL_OptionsDialog()
  {
    setTitle(CL_Translations.translateByID(1, CL_Application.m_sLang));
    setModal(true);

    m_chkJavascript.setFont(FONT_ARIAL_PLAIN_13);
    // The box shows the value saved at construction time. isJavascript reads the setting, not the
    // box, so its result changes only once the button is pressed.
    m_chkJavascript.setSelected(isJavascript());

    JPanel pnl = new JPanel(new GridLayout(0, 1, 5, 5));
    pnl.add(m_chkJavascript);
    pnl.add(CL_AWT.createButton40(e ->
    {
      CL_Parameters.set("JAVASCRIPT", "" + m_chkJavascript.isSelected());
      setVisible(false);
    }, CL_Translations.translateByID(100, CL_Application.m_sLang)));
    getContentPane().add(pnl);
    pack();
    setLocationRelativeTo(null);
  }

  /**
   * On unless turned off
   */
  public boolean isJavascript()
  {
    // Only the exact text "false" turns it off; "" from a never-set name, or any other value,
    // counts as on.
    return !CL_Parameters.get("JAVASCRIPT").equals("false");
  }
}
