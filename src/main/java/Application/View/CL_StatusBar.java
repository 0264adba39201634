package Application.View;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import java.awt.BorderLayout;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The link under the pointer, and the progress of the selected tab's load or of a download
 */
public class CL_StatusBar extends JPanel implements CL_Constants
{
  private static final long serialVersionUID = 2217412400930745125L;

  private JLabel       m_label    = new JLabel(" ");
  private JProgressBar m_progress = new JProgressBar(0, 100);

  public CL_StatusBar()
  {
    setLayout(new BorderLayout());
    m_label.setFont(FONT_ARIAL_PLAIN_13);
    add(m_label, BorderLayout.CENTER);
    add(m_progress, BorderLayout.EAST);
  }

  public void setLabel(String _sText)
  {
    m_label.setText(_sText);
  }

  /**
   * Shown only when _iIndex is the selected tab's
   */
  public void setProgress(int _iPercent, int _iIndex)
  {
    try
    {
      if (CL_Application.m_controller.getIndexSelectedTab() == _iIndex)
        m_progress.setValue(_iPercent);
    }
    catch (ClassCastException e)
    {
      // the selected tab is an IA tab, which loads nothing
    }
  }

  /**
   * Reads the connection into the file in the background, with its progress below; the label says
   * when the file is done or has failed.
   */
  public static void getFile(final URLConnection _conn, final String _sPath)
  {
    final CL_StatusBar statusBar = CL_Application.m_controller.getStatusBar();
    new Thread()
    {
      public void run()
      {
        try (InputStream in = _conn.getInputStream(); OutputStream out = new FileOutputStream(_sPath))
        {
          double dLength = _conn.getContentLengthLong();
          double dRead   = 0;
          byte[] buffer  = new byte[8192];
          int    iRead;
          statusBar.m_progress.setValue(0);
          while ((iRead = in.read(buffer)) != -1)
          {
            out.write(buffer, 0, iRead);
            dRead += iRead;
            if (dLength > 0)
              statusBar.m_progress.setValue((int)(dRead / dLength * 100));
          }
          statusBar.m_progress.setValue(100);
          statusBar.setLabel(CL_Translations.translateByID(110, CL_Application.m_sLang) + " " + _sPath);
        }
        catch (Exception e)
        {
          statusBar.setLabel(CL_Translations.translateByID(111, CL_Application.m_sLang) + " " + _sPath);
        }
      }
    }.start();
  }
}
