/*
 * Checks the AI button end to end against CL_StandInServer on port 443. The first request opens
 * the AI options. Each answer then arrives in a new tab named after the page: an unpaid answer
 * carries NO_RESPONSE_IA, and a paid one names the model and the size of the question. Once the
 * server is stopped, a request still yields an answer and hides the overlay. ask() applies the
 * instruction dialog and reads the new tab's text.
 */
package IA;

import static org.junit.Assert.*;

import Application.CL_TestBase;

import WebBrowser.CL_IAPanel;

import com.sun.net.httpserver.HttpsServer;

import java.awt.Container;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import stubs.CL_StandInServer;

public class CL_AITest extends CL_TestBase
{
  @Test
  public void answersInAnIATabUnpaidThenPaid() throws Exception
  {
    HttpsServer server = CL_StandInServer.start(Files.createTempDirectory("ai"), 443);
    try
    {
      PAGES.put("/ai.html", "<html><body>ask me</body></html>");
      go(BASE + "ai.html");
      loaded(BASE + "ai.html");
      int i = onEDT(() -> tabs().getSelectedIndex());
      // The page's HTML is kept so that the length of the question sent later can be rebuilt.
      String sHTML = browser().getHTML();

      // no reference yet: the AI options first
      press(button(86));
      // Children of this panel are used by index: 7 applies the options, and 5 is a label that is
      // read after the paid answer.
      Container pnl = (Container)dialog(text(114)).getContentPane().getComponent(0);
      onEDT(() ->
      {
        find(pnl, JTextField.class).setText("REF-1");
        find(pnl, JComboBox.class).setSelectedItem("GROK");
        ((JButton)pnl.getComponent(7)).doClick();
        return null;
      });
      assertTrue(ask().contains("NO_RESPONSE_IA"));
      // The answer tab is placed right after the page's tab.
      assertEquals("#IA (" + tabs().getTitleAt(i) + ")", tabs().getTitleAt(i + 1));
      // the tab is selected a moment before its menus are set
      waitFor(() -> !(address().isEnabled() || button(4).isEnabled() || button(86).isEnabled()));
      onEDT(() -> { tabs().setSelectedIndex(i); return null; });
      waitFor(() -> address().isEnabled() && button(4).isEnabled() && button(86).isEnabled());

      CL_StandInServer.s_isPaid = true;
      press(button(86));
      String sAnswer = ask();
      // The expected count is the length of text 109 with the page's HTML put in place of %PAGE%,
      // plus the suffix " (HTML)".
      assertTrue(sAnswer, sAnswer.contains("GROK") && sAnswer.contains((text(109).replace("%PAGE%", sHTML) + " (HTML)").length() + " characters asked"));
      assertEquals("1 (365/365)", ((JLabel)pnl.getComponent(5)).getText());
      onEDT(() -> { tabs().setSelectedIndex(i); return null; });

      // cancelled with the overlay's button: no answer
      onEDT(() -> { c.m_btnAlive.doClick(); return null; });
      CL_AI ai = new CL_AI();
      ai.AIonLine("POST", "GROK", "REF-1", "x");
      assertEquals("", ai.getResponseText());

      // the AI can't be reached: each quick answer still takes the overlay away
      server.stop(0);
      // Eight rounds show that a quick failure never leaves the overlay on screen; the 200 ms
      // pause gives it time to close.
      for (int k = 0; k < 8; k++)
      {
        press(button(86));
        assertTrue(ask().contains("NO_RESPONSE_IA"));
        Thread.sleep(200);
        assertFalse(onEDT(() -> SwingUtilities.getWindowAncestor(c.m_btnAlive).isVisible()));
        onEDT(() -> { tabs().setSelectedIndex(i); return null; });
      }
    }
    finally
    {
      // s_isPaid is static, so it is reset for the tests that follow.
      CL_StandInServer.s_isPaid = false;
      server.stop(0);
    }
  }

  /** Applies the instruction and gives the text of the new IA tab */
  private static String ask() throws Exception
  {
    // Text 113 titles the instruction dialog, and child 1 of its content pane applies it.
    JDialog dlg = dialog(text(113));
    int n = onEDT(() -> tabs().getTabCount());
    onEDT(() -> { ((JButton)dlg.getContentPane().getComponent(1)).doClick(); return null; });
    waitFor(() -> tabs().getTabCount() == n + 1 && tabs().getSelectedComponent() instanceof CL_IAPanel);
    return onEDT(() -> find((CL_IAPanel)tabs().getSelectedComponent(), JEditorPane.class).getText());
  }
}
