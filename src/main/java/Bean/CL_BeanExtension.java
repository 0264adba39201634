package Bean;

/**
 * A name (".zip", ...) that makes a link a download
 */
public class CL_BeanExtension
{
  private String m_sName = "";

  public CL_BeanExtension(String _sName)
  {
    m_sName = _sName;
  }

  public String getName()
  {
    return m_sName;
  }
}
