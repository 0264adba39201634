/*
 * Checks the upgrade button against CL_StandInServer, which serves a temporary folder whose
 * UPGRADE/jes.txt holds the offered version. A higher version brings a dialog titled with that
 * version that asks with text 49. A version that is not higher gives a dialog titled Jes with text
 * 50. The test ends by calling versionIsHigher directly.
 */
package Upgrade;

import static org.junit.Assert.*;

import Application.CL_TestBase;

import com.sun.net.httpserver.HttpsServer;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.Test;

import stubs.CL_StandInServer;

public class CL_UpgradeTest extends CL_TestBase
{
  @Test
  public void asksForAHigherVersionAndSaysSoForTheSame() throws Exception
  {
    Path folder = Files.createTempDirectory("up");
    Path jes = Files.createDirectories(folder.resolve("UPGRADE")).resolve("jes.txt");
    HttpsServer server = CL_StandInServer.start(folder, 443);
    try
    {
      Files.writeString(jes, "2026.10.0");
      press(button(11));
      JDialog dlg = dialog("Jes 2026.10.0");
      JOptionPane pane = find(dlg, JOptionPane.class);
      assertEquals(text(49), pane.getMessage());
      onEDT(() -> { pane.setValue(JOptionPane.NO_OPTION); return null; });
      waitFor(() -> !dlg.isVisible());

      Files.writeString(jes, "2026.0.0");
      press(button(11));
      JOptionPane same = find(dialog("Jes"), JOptionPane.class);
      assertEquals(text(50), ((JLabel)same.getMessage()).getText());
      onEDT(() -> { same.setValue(JOptionPane.OK_OPTION); return null; });
    }
    finally
    {
      server.stop(0);
    }
    // the dotted parts compare as numbers
    Files.writeString(jes, "2026.10.0");
    // Compared part by part, 10 beats 9 at the second part; against 2026.10.1 the third part 0
    // loses to 1, so the result is false.
    assertTrue(CL_UpgradeSoftwares.versionIsHigher(jes.toString(), "2026.9.0"));
    assertFalse(CL_UpgradeSoftwares.versionIsHigher(jes.toString(), "2026.10.1"));
  }
}
