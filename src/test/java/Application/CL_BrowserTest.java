/*
 * Drives the one browser window shared by the tests through its toolbar, address field and mouse,
 * and checks loads, buttons and tabs against pages served by CL_TestBase. Buttons are found by the
 * tooltip text of a translation ID and are known here only by their effect. The tests share the
 * window, so they note tab counts and indexes before acting; the first test instead starts the
 * program twice in other JVMs.
 */
package Application;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JProgressBar;

import Application.View.CL_TabbedPaneWithCloseIcons.CL_CloseIcon;

import org.junit.Test;

/**
 * The start, browsing, navigation, tabs and the close of the main window
 */
public class CL_BrowserTest extends CL_TestBase
{
  @Test
  public void startsWithOneBlankTabAndComesBackWhereItWasClosed() throws Exception
  {
    // A new folder has no jes.properties, so the first run opens one blank tab, titled from text
    // 85 with an empty address, and writes its settings when it is closed.
    File folder = Files.createTempDirectory("jes").toFile();
    String sFirst = run(folder, "1", "close");
    assertTrue(sFirst, sFirst.contains("TABS #" + text(85) + "1 | "));
    assertTrue(new File(folder, "jes.properties").exists());
    // This run ends without closing, so the printed bounds can only come from the settings saved
    // by the first run's close.
    String sSecond = run(folder, "1", "end");
    assertTrue(sSecond, sSecond.contains("x=100,y=80,width=900,height=700"));
  }

  @Test
  public void browsesWithProgressAndTheLinkUnderThePointer() throws Exception
  {
    // no scheme: https:// goes before it
    go("127.0.0.1:1/x");
    waitFor(() -> address().getSelectedItem().equals("https://127.0.0.1:1/x"));
    // However this load turns out, it has to end and enable the button of text 4 again.
    waitFor(() -> !browser().isRunning() && button(4).isEnabled());

    PAGES.put("/a.html", "<html><body style='margin:0'><a href='/b.html' style='display:block;height:200px'>to b</a></body></html>");
    go(BASE + "a.html");
    loaded(BASE + "a.html");
    assertEquals(BASE + "a.html", address().getSelectedItem());
    assertTrue(browser().getHTML().contains("to b"));
    waitFor(() -> find(status(), JProgressBar.class).getValue() == 100);

    // The link block fills the top 200 pixels of the page, so the point 100,100 lies on it.
    hover(100, 100, BASE + "b.html");

    // an address that java.net.URL refuses turns the field red and loads nothing
    go("host:abc");
    waitFor(() -> address().getBackground().equals(Color.RED));
    // The pause gives a load that started wrongly time to change the page before the check.
    Thread.sleep(500);
    assertEquals(BASE + "a.html", browser().getURL());

    // a document without a body, as an SVG file, ends its load too
    PAGES.put("/p.svg", "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'/>");
    go(BASE + "p.svg");
    loaded(BASE + "p.svg");
  }

  @Test
  public void navigatesBackForwardRefreshAndStop() throws Exception
  {
    PAGES.put("/n1.html", "<html><body>one</body></html>");
    PAGES.put("/n2.html", "<html><body>two</body></html>");
    go(BASE + "n1.html");
    loaded(BASE + "n1.html");
    go(BASE + "n2.html");
    loaded(BASE + "n2.html");
    // The button of text 7 goes back to n1 and the button of text 6 forward again to n2.
    press(button(7));
    loaded(BASE + "n1.html");
    assertEquals(BASE + "n1.html", address().getSelectedItem());
    press(button(6));
    loaded(BASE + "n2.html");

    // New content on the same path shows that text 4 fetches the page again from the server.
    PAGES.put("/n2.html", "<html><body>two again</body></html>");
    press(button(4));
    waitFor(() -> browser().getHTML().contains("two again") && !browser().isRunning());

    // while a page loads only Stop is on
    PAGES.put("/slow.html", "SLOW<html><body>slow</body></html>");
    // The server holds SLOW pages for four seconds, long enough to look at the buttons while the
    // load runs.
    go(BASE + "slow.html");
    waitFor(() -> button(5).isEnabled());
    assertFalse(button(7).isEnabled() || button(4).isEnabled() || address().isEnabled());
    press(button(5));
    waitFor(() -> !button(5).isEnabled() && button(7).isEnabled() && button(4).isEnabled());
  }

  @Test
  public void opensChangesAndClosesTabsAndPopups() throws Exception
  {
    PAGES.put("/t.html", "<html><body>tab</body></html>");
    go(BASE + "t.html");
    loaded(BASE + "t.html");
    int n = tabs().getTabCount(), t = tabs().getSelectedIndex();
    // Text 83 adds a tab at the end, selects it and leaves only the https scheme in the field.
    press(button(83));
    waitFor(() -> tabs().getTabCount() == n + 1 && tabs().getSelectedIndex() == n);
    waitFor(() -> address().getSelectedItem().equals("https://"));
    onEDT(() -> { tabs().setSelectedIndex(t); return null; });
    waitFor(() -> address().getSelectedItem().equals(BASE + "t.html"));

    // a target=_blank link opens in a new tab
    PAGES.put("/p.html", "<html><body style='margin:0'><a href='/t.html' target='_blank' style='display:block;height:200px'>popup</a></body></html>");
    go(BASE + "p.html");
    loaded(BASE + "p.html");
    click(browser(), 100, 100);
    waitFor(() -> tabs().getTabCount() == n + 2);
    waitFor(() -> browser().getHTML().contains("tab"));

    // the close icons close every tab; a new tab still loads pages
    while (onEDT(() -> tabs().getTabCount()) > 0)
    {
      // Each pass closes tab 0 through its icon and waits for the count to drop by one, so the
      // loop ends with no tab at all.
      int i = onEDT(() -> tabs().getTabCount());
      Rectangle r = onEDT(() -> ((CL_CloseIcon)tabs().getIconAt(0)).getBounds());
      click(tabs(), r.x + 6, r.y + 6);
      waitFor(() -> tabs().getTabCount() == i - 1);
    }
    // With no tab left, text 83 must still give a tab that loads pages.
    press(button(83));
    waitFor(() -> tabs().getTabCount() == 1);
    go(BASE + "t.html");
    loaded(BASE + "t.html");
  }
}
