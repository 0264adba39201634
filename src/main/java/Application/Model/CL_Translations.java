/*
 * Loads every text once, as UTF-8, from the CL_Translations.properties resource when the class is
 * first used. translateByID builds its key from the id and the language, so 110 and "EN" give
 * "110.EN", and it returns "" when that key is absent.
 */
package Application.Model;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Texts by id and language, read from CL_Translations.properties beside this class ("id.LANG=text")
 */
public class CL_Translations
{
  private static final Properties m_texts = new Properties();

  static
  {
    try (InputStreamReader in = new InputStreamReader(CL_Translations.class.getResourceAsStream("CL_Translations.properties"), StandardCharsets.UTF_8))
    {
      m_texts.load(in);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  public static String translateByID(int _iID, String _sLang)
  {
    return m_texts.getProperty(_iID + "." + _sLang, "");
  }
}
