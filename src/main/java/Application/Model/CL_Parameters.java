/*
 * Keeps name/value settings in a Properties that is loaded once from jes.properties under
 * CL_Path.getDefault(), when the class is first used. get and set are synchronized on the class,
 * and each set rewrites the whole file.
 */
package Application.Model;

import Util.CL_Path;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Settings kept in jes.properties, so they last across runs
 */
public class CL_Parameters
{
  private static final String     FILE         = CL_Path.getDefault() + "jes.properties";
  private static final Properties m_properties = new Properties();

  static
  {
    // A missing or unreadable file leaves the settings empty, so every get returns "" until a set.
    try (FileInputStream in = new FileInputStream(FILE))
    {
      m_properties.load(in);
    }
    catch (IOException e)
    {
      // no settings yet
    }
  }

  /**
   * "" for a name never set
   */
  public static synchronized String get(String _sName)
  {
    return m_properties.getProperty(_sName, "");
  }

  public static synchronized void set(String _sName, String _sValue)
  {
    m_properties.setProperty(_sName, _sValue);
    try (FileOutputStream out = new FileOutputStream(FILE))
    {
      m_properties.store(out, "Jes");
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
}
