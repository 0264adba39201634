package Upgrade;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CL_UpgradeSoftwares
{
  /**
   * The version read by the last versionIsHigher
   */
  public static String VERSIONUPGRADE = "";

  /**
   * Reads the version saved in _sPath and tells whether it is higher than _sCurrentVersion, the
   * dotted parts compared as numbers: 2026.10.0 is higher than 2026.9.0.
   */
  public static boolean versionIsHigher(String _sPath, String _sCurrentVersion)
  {
    try
    {
      VERSIONUPGRADE = new String(Files.readAllBytes(Paths.get(_sPath)), StandardCharsets.UTF_8).trim();
      String[] sUpgrade = VERSIONUPGRADE.split("\\.");
      String[] sCurrent = _sCurrentVersion.split("\\.");
      for (int i = 0; i < Math.max(sUpgrade.length, sCurrent.length); i++)
      {
        int iUpgrade = i < sUpgrade.length ? Integer.parseInt(sUpgrade[i].trim()) : 0;
        int iCurrent = i < sCurrent.length ? Integer.parseInt(sCurrent[i].trim()) : 0;
        if (iUpgrade != iCurrent)
          return iUpgrade > iCurrent;
      }
    }
    catch (Exception e)
    {
      // no version, or not a dotted number
    }
    return false;
  }
}
