/*
 * Drives the shortcut dialogs opened from the toolbar and checks their effects in the address
 * list, in the Home dialog and in shortcuts.txt, whose lines hold name, address and start flag
 * separated by tabs. Dialogs are found by title and fields by their index among the panel's
 * children, so callers pass the index where the name field begins. The last test writes its own
 * shortcuts.txt in a temporary folder and starts the program in another JVM.
 */
package Shortcuts;

import static org.junit.Assert.*;

import Application.CL_TestBase;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.*;

import org.junit.Test;

/**
 * Add, Home, Modify, Delete and the startup tabs, through the toolbar and the shortcut dialogs
 */
public class CL_ShortcutsTest extends CL_TestBase
{
  static Component[] parts(int _iTitle) throws Exception
  {
    // The first child of the content pane is the panel that holds every field.
    return ((Container)dialog(text(_iTitle)).getContentPane().getComponent(0)).getComponents();
  }

  /** Name, address (null keeps it), start flag from _p[_i] on, then OK */
  static void fill(Component[] _p, int _i, String _sName, String _sAddress, boolean _isStart) throws Exception
  {
    onEDT(() ->
    {
      ((JTextField)_p[_i]).setText(_sName);
      if (_sAddress != null)
        ((JTextField)_p[_i + 2]).setText(_sAddress);
      ((JCheckBox)_p[_i + 3]).setSelected(_isStart);
      return null;
    });
    press((JButton)_p[_i + 4]);
  }

  static String list(JComboBox<?> _cbo)
  {
    // Items are framed by bars, so a check for "|x|" matches a whole item and not part of one.
    String s = "|";
    for (int i = 0; i < _cbo.getItemCount(); i++)
      s += _cbo.getItemAt(i) + "|";
    return s;
  }

  /** What the Home dialog lists */
  static String home() throws Exception
  {
    press(button(15));
    Component[] p = parts(15);
    // The dialog is hidden before its list is read, so it is not left open for the next test.
    return onEDT(() -> { SwingUtilities.getWindowAncestor(p[0]).setVisible(false); return list((JComboBox<?>)p[0]); });
  }

  static void add(String _sName, String _sAddress) throws Exception
  {
    press(button(8));
    fill(parts(8), 1, _sName, _sAddress, false);
    // The address list shows the address with {LANGUAGE} replaced by EN.
    waitFor(() -> list(address()).contains("|" + _sAddress.replace("{LANGUAGE}", "EN") + "|"));
  }

  /** Selects the last shortcut of _p[_i] */
  static void last(Component[] _p, int _i) throws Exception
  {
    onEDT(() -> { JComboBox<?> cbo = (JComboBox<?>)_p[_i]; cbo.setSelectedIndex(cbo.getItemCount() - 1); return null; });
  }

  @Test
  public void addsTheOpenPage() throws Exception
  {
    PAGES.put("/add.html", "<html><body>add</body></html>");
    go(BASE + "add.html");
    loaded(BASE + "add.html");
    press(button(8));
    Component[] p = parts(8);
    // The Add dialog starts with the open page's address in its address field, p[3].
    assertEquals(BASE + "add.html", onEDT(() -> ((JTextField)p[3]).getText()));
    fill(p, 1, "Added", null, true);
    waitFor(() -> list(address()).contains("|" + BASE + "add.html|"));
    assertTrue(home().contains("|Added - " + BASE + "add.html|"));
    // The start flag set above is saved as true at the end of the line.
    assertTrue(Files.readAllLines(Paths.get("shortcuts.txt")).contains("Added\t" + BASE + "add.html\ttrue"));
  }

  @Test
  public void homeLoadsTheChosenShortcutInTheLanguage() throws Exception
  {
    PAGES.put("/hEN.html", "<html><body>home</body></html>");
    // Home loads the address with {LANGUAGE} as EN, so only /hEN.html needs a page.
    add("Home", BASE + "h{LANGUAGE}.html");
    int n = tabs().getTabCount();
    press(button(15));
    Component[] p = parts(15);
    last(p, 0);
    press((JButton)p[1]);
    loaded(BASE + "hEN.html");
    // Home loads in the current tab, so no tab is added.
    assertEquals(n, tabs().getTabCount());
  }

  @Test
  public void modifiesNameAddressAndStart() throws Exception
  {
    add("Old", BASE + "old.html");
    press(button(9));
    Component[] p = parts(9);
    // In the Modify dialog, index 1 is the shortcut list and the name field starts at index 3,
    // which puts the selected shortcut's address at p[5].
    last(p, 1);
    assertEquals(BASE + "old.html", onEDT(() -> ((JTextField)p[5]).getText()));
    fill(p, 3, "New", BASE + "new.html", true);
    // The old entry must leave the address list as the new one enters it.
    waitFor(() -> list(address()).contains("|" + BASE + "new.html|") && !list(address()).contains("old.html"));
    assertTrue(home().contains("|New - " + BASE + "new.html|"));
    assertTrue(Files.readAllLines(Paths.get("shortcuts.txt")).contains("New\t" + BASE + "new.html\ttrue"));
  }

  @Test
  public void deletesAShortcut() throws Exception
  {
    add("Gone", BASE + "gone.html");
    press(button(10));
    Component[] p = parts(10);
    last(p, 0);
    press((JButton)p[1]);
    waitFor(() -> !list(address()).contains("gone.html"));
    assertFalse(home().contains("Gone"));
  }

  @Test
  public void opensEachStartShortcutInATabAtTheNextStart() throws Exception
  {
    PAGES.put("/s1EN.html", "<html><body>one</body></html>");
    PAGES.put("/s2.html", "<html><body>two</body></html>");
    File folder = Files.createTempDirectory("jes").toFile();
    // Only the two lines flagged true should become tabs, in file order, the first with its
    // language filled in.
    Files.write(new File(folder, "shortcuts.txt").toPath(), Arrays.asList(
      "One\t" + BASE + "s1{LANGUAGE}.html\ttrue", "No\t" + BASE + "no.html\tfalse", "Two\t" + BASE + "s2.html\ttrue"));
    // Passing 2 makes the child program wait for two idle tabs before it prints.
    String s = run(folder, "2", "end");
    assertTrue(s, s.contains("TABS #" + text(85) + "1 " + BASE + "s1EN.html|#" + text(85) + "2 " + BASE + "s2.html| "));
  }
}
