/*
 * Builds a modal dialog with one column: the name, a translated version caption with the version
 * number, the vendor's address, and a button (text 100). The button only hides the dialog, so the
 * same instance can be shown again.
 */
package Help;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The program's name, version and the vendor's site
 */
public class CL_AboutDialog extends JDialog implements CL_Constants
{
  private static final long serialVersionUID = 4263385611524286415L;

  public CL_AboutDialog()
  {
    setTitle(CL_Translations.translateByID(14, CL_Application.m_sLang));
    setModal(true);

    JPanel pnl = new JPanel(new GridLayout(0, 1, 5, 5));
    pnl.add(CL_AWT.createLabel("Jes"));
    pnl.add(CL_AWT.createLabel(CL_Translations.translateByID(112, CL_Application.m_sLang) + " 2026.0.0"));
    pnl.add(CL_AWT.createLabel("https://www.softvendor.example"));
    pnl.add(CL_AWT.createButton40(e -> setVisible(false), CL_Translations.translateByID(100, CL_Application.m_sLang)));
    getContentPane().add(pnl);
    // pack sizes the dialog to its labels before it is centred on the screen.
    pack();
    setLocationRelativeTo(null);
  }
}
