/*
 * Edits two settings kept in CL_Parameters: the AI subscription reference under AI_ESREF and the
 * model key under AI_MODEL. It also shows a usage line that is set from outside through setCount.
 * The fields are filled from the stored values when the dialog is built, and the button writes
 * both back and hides the dialog. getESREf and the is... tests read CL_Parameters rather than the
 * fields, so they reflect only saved values and change only after the button is pressed.
 */
package IA;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The AI subscription's reference and the model asked, both kept in CL_Parameters, and the usage
 */
public class CL_AIOptionsDialog extends JDialog implements CL_Constants
{
  private static final long serialVersionUID = -2944618339427430313L;

  /**
   * The keys that can be stored as AI_MODEL. Each has an is... test below that compares against
   * the same string, so renaming a key here means changing its test too.
   */
  private static final String[] MODELS = { "CLAUDEAI_OPUS", "CLAUDEAI_SONNET", "CLAUDEAI_HAIKU", "DEEPSEEK_CHAT", "DEEPSEEK_REASONER",
                                           "GEMINI_FLASH", "GEMINI_FLASHLITE", "GEMINI_PRO", "GROK", "GROK_MINI", "GROK_MINIFAST", "GROK_CODEFAST",
                                           "MISTRALAI_SMALL", "MISTRALAI_MEDIUM", "MISTRALAI_LARGE", "OPENAI_GPTXTURBO", "OPENAI_GPTX",
                                           "OPENAI_OXMINI", "OPENAI_OXNANO", "OPENAI_OX", "OPENAI_OXPRO", "OPENAI_CODEX" };

  /**
   * Read once, when the dialog is constructed; text typed later is saved, trimmed, only by the
   * button.
   */
  private JTextField        m_txtESRef  = new JTextField(CL_Parameters.get("AI_ESREF"), 30);
  private JComboBox<String> m_cboModels = new JComboBox<String>(MODELS);
  private JLabel            m_lblCount  = CL_AWT.createLabel("");

  public CL_AIOptionsDialog(JFrame _frame)
  {
    super(_frame, CL_Translations.translateByID(114, CL_Application.m_sLang), true);

    // With no model saved, the combo box stays on its first item. A saved key that is not in
    // MODELS cannot be selected in this non-editable box, so the current choice is kept.
    if (!CL_Parameters.get("AI_MODEL").equals(""))
      m_cboModels.setSelectedItem(CL_Parameters.get("AI_MODEL"));

    // Two columns, so components pair up row by row as caption and field. The empty label fills
    // the caption column, putting the button under the field column.
    JPanel pnl = new JPanel(new GridLayout(0, 2, 5, 5));
    pnl.add(CL_AWT.createLabel(CL_Translations.translateByID(105, CL_Application.m_sLang)));
    pnl.add(m_txtESRef);
    pnl.add(CL_AWT.createLabel(CL_Translations.translateByID(106, CL_Application.m_sLang)));
    pnl.add(m_cboModels);
    pnl.add(CL_AWT.createLabel(CL_Translations.translateByID(107, CL_Application.m_sLang)));
    pnl.add(m_lblCount);
    pnl.add(new JLabel(""));
    pnl.add(CL_AWT.createButton40(e ->
    {
      // Each set rewrites jes.properties, so the two settings are written one after the other.
      CL_Parameters.set("AI_ESREF", m_txtESRef.getText().trim());
      CL_Parameters.set("AI_MODEL", m_cboModels.getSelectedItem().toString());
      setVisible(false);
    }, CL_Translations.translateByID(100, CL_Application.m_sLang)));
    getContentPane().add(pnl);
    pack();
  }

  public String getESREf()
  {
    return CL_Parameters.get("AI_ESREF");
  }

  /**
   * The usage: requests used and the days left of the subscription
   */
  public void setCount(String _sCount)
  {
    m_lblCount.setText(_sCount);
  }

  /**
   * True only for an exact, case-sensitive match with the saved key; with nothing saved, every
   * test below is false.
   */
  private boolean isModel(String _sModel)
  {
    return CL_Parameters.get("AI_MODEL").equals(_sModel);
  }

  public boolean isClaudeAIOpus()     { return isModel("CLAUDEAI_OPUS"); }
  public boolean isClaudeAISonnet()   { return isModel("CLAUDEAI_SONNET"); }
  public boolean isClaudeAIHaiku()    { return isModel("CLAUDEAI_HAIKU"); }
  public boolean isDeepSeekChat()     { return isModel("DEEPSEEK_CHAT"); }
  public boolean isDeepSeekReasoner() { return isModel("DEEPSEEK_REASONER"); }
  public boolean isGeminiFlash()      { return isModel("GEMINI_FLASH"); }
  public boolean isGeminiFlashLite()  { return isModel("GEMINI_FLASHLITE"); }
  public boolean isGeminiPro()        { return isModel("GEMINI_PRO"); }
  public boolean isGrok()             { return isModel("GROK"); }
  public boolean isGrokMini()         { return isModel("GROK_MINI"); }
  public boolean isGrokMiniFast()     { return isModel("GROK_MINIFAST"); }
  public boolean isGrokCodeFast()     { return isModel("GROK_CODEFAST"); }
  public boolean isMistralAISmall()   { return isModel("MISTRALAI_SMALL"); }
  public boolean isMistralAIMedium()  { return isModel("MISTRALAI_MEDIUM"); }
  public boolean isMistralAILarge()   { return isModel("MISTRALAI_LARGE"); }
  public boolean isOpenAIGPTXTURBO()  { return isModel("OPENAI_GPTXTURBO"); }
  public boolean isOpenAIGPTX()       { return isModel("OPENAI_GPTX"); }
  public boolean isOpenAIOXMINI()     { return isModel("OPENAI_OXMINI"); }
  public boolean isOpenAIOXNANO()     { return isModel("OPENAI_OXNANO"); }
  public boolean isOpenAIOX()         { return isModel("OPENAI_OX"); }
  public boolean isOpenAIOXPRO()      { return isModel("OPENAI_OXPRO"); }
  public boolean isOpenAICodex()      { return isModel("OPENAI_CODEX"); }
}
