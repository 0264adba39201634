package Upgrade;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CL_HTTPGetFile
{
  /**
   * Saves the address's content into the file, its folder made when missing; false on any failure
   */
  public static boolean getFile(String _sAddress, String _sLocalFile)
  {
    try (InputStream in = new URL(_sAddress).openStream())
    {
      File file = new File(_sLocalFile);
      file.getParentFile().mkdirs();
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
  }
}
