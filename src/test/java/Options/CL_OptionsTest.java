/*
 * Turns JavaScript off and on again through the options dialog and checks that the setting reaches
 * only tabs opened after it. A new tab shows the static text, while a tab made earlier still runs
 * the script when it reloads.
 */
package Options;

import static org.junit.Assert.*;

import Application.CL_TestBase;

import WebBrowser.CL_WebBrowserPanel;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

import org.junit.Test;

public class CL_OptionsTest extends CL_TestBase
{
  @Test
  public void javascriptOffHoldsForTabsOpenedAfter() throws Exception
  {
    // The script joins two pieces, so the phrase it writes appears only after it has run.
    PAGES.put("/js.html", "<html><body><p id='p'>static</p><script>document.getElementById('p').innerHTML='scr'+'ipt ran'</script></body></html>");
    go(BASE + "js.html");
    loaded(BASE + "js.html");
    CL_WebBrowserPanel before = browser();
    try
    {
      javascript(false);
      newTab();
      assertTrue(browser().getHTML().contains("static"));
      onEDT(() -> { tabs().setSelectedComponent(before); return null; });
      press(button(4));
      waitFor(() -> !before.isRunning() && before.getHTML().contains("script ran"));
    }
    finally
    {
      // Restored in finally because the window is shared with the other tests.
      javascript(true);
    }
    newTab();
    assertTrue(browser().getHTML().contains("script ran"));
  }

  private static void newTab() throws Exception
  {
    int n = onEDT(() -> tabs().getTabCount());
    press(button(83));
    waitFor(() -> tabs().getTabCount() == n + 1 && !browser().isRunning());
    go(BASE + "js.html");
    loaded(BASE + "js.html");
  }

  private static void javascript(boolean _b) throws Exception
  {
    press(button(1));
    JDialog dlg = dialog(text(1));
    onEDT(() -> { find(dlg, JCheckBox.class).setSelected(_b); find(dlg, JButton.class).doClick(); return null; });
    waitFor(() -> !dlg.isVisible());
  }
}
