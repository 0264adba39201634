/*
 * Holds the instruction text for the AI in a wrapping text area, starting from translation 109 in
 * the current language. The button hides the dialog and then calls the controller's aiApply. The
 * text lives in this instance only, so edits last only while the same dialog object is kept and
 * are not saved to the settings.
 */
package IA;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The instruction sent to the AI; "%PAGE%" stands for the page's HTML
 */
public class CL_AITXTDialog extends JDialog implements CL_Constants
{
  private static final long serialVersionUID = 3581622049718406036L;

  private JTextArea m_txtInstruction = new JTextArea(CL_Translations.translateByID(109, CL_Application.m_sLang), 6, 50);

  public CL_AITXTDialog(JFrame _frame)
  {
    super(_frame, CL_Translations.translateByID(113, CL_Application.m_sLang), true);

    m_txtInstruction.setFont(FONT_ARIAL_PLAIN_13);
    m_txtInstruction.setLineWrap(true);
    getContentPane().add(new JScrollPane(m_txtInstruction), BorderLayout.CENTER);
    getContentPane().add(CL_AWT.createButton40(e ->
    {
      setVisible(false);
      CL_Application.m_controller.aiApply();
    }, CL_Translations.translateByID(108, CL_Application.m_sLang)), BorderLayout.SOUTH);
    pack();
  }

  public String getInstructionAI()
  {
    return m_txtInstruction.getText();
  }
}
