package Bean;

/**
 * A shortcut: its name, its address and whether it opens at start
 */
public class CL_BeanShortcut
{
  private String  m_sName    = "";
  private String  m_sAddress = "";
  private boolean m_isStart  = false;

  public CL_BeanShortcut(String _sName, String _sAddress, boolean _isStart)
  {
    m_sName    = _sName;
    m_sAddress = _sAddress;
    m_isStart  = _isStart;
  }

  public String getName()
  {
    return m_sName;
  }

  public String getAddress()
  {
    return m_sAddress;
  }

  public boolean isStart()
  {
    return m_isStart;
  }

  /**
   * What the shortcut dialogs list
   */
  public String toString()
  {
    return m_sName + " - " + m_sAddress;
  }
}
