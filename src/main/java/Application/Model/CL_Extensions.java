/*
 * Reads the bundled CL_Extensions.txt resource as UTF-8, line by line, and turns each non-blank
 * line, trimmed, into a CL_BeanExtension. Every call reads the resource anew. A read error is
 * printed, and the list keeps whatever lines were read before it.
 */
package Application.Model;

import Bean.CL_BeanExtension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The names that make a link a download, read from CL_Extensions.txt beside this class
 */
public class CL_Extensions
{
  public static ArrayList<CL_BeanExtension> selectAll()
  {
    ArrayList<CL_BeanExtension> arlExtensions = new ArrayList<CL_BeanExtension>();
    try (BufferedReader in = new BufferedReader(new InputStreamReader(CL_Extensions.class.getResourceAsStream("CL_Extensions.txt"), StandardCharsets.UTF_8)))
    {
      String sLine;
      while ((sLine = in.readLine()) != null)
        if (!sLine.trim().equals(""))
          arlExtensions.add(new CL_BeanExtension(sLine.trim()));
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return arlExtensions;
  }
}
