package Util;

import java.io.File;

public class CL_Path
{
  /**
   * The folder that holds Images/ and what the program writes: the working directory, ending in a
   * separator.
   */
  public static String getDefault()
  {
    return System.getProperty("user.dir") + File.separator;
  }
}
