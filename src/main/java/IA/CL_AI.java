package IA;

import Application.CL_Application;

import Util.CL_Servers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * One request to the vendor's AI service.
 *
 * Request: the given HTTP method on https://<CL_Servers.getRandomServer()>/AI/ask, with a form body
 * (application/x-www-form-urlencoded, UTF-8): MODEL=<model key>&ESREF=<subscription reference>&TEXT=<text>.
 * Answer: text/plain, UTF-8: line 1 the requests used, line 2 the days left of the 365-day
 * subscription, then the answer's HTML; an empty answer when the reference has no paid subscription.
 */
public class CL_AI
{
  private String m_sResponseText = "";
  private int    m_iCount        = 0;
  private int    m_iDaysLeft     = 0;

  public void AIonLine(String _sMethod, String _sModel, String _sESRef, String _sText)
  {
    m_sResponseText = "";
    try
    {
      HttpURLConnection conn = (HttpURLConnection)new URL("https://" + CL_Servers.getRandomServer() + "/AI/ask").openConnection();
      conn.setRequestMethod(_sMethod);
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      try (OutputStream out = conn.getOutputStream())
      {
        out.write(("MODEL=" + URLEncoder.encode(_sModel, StandardCharsets.UTF_8) + "&ESREF=" + URLEncoder.encode(_sESRef, StandardCharsets.UTF_8)
                   + "&TEXT=" + URLEncoder.encode(_sText, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
      }
      String[] sAnswer = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n", 3);

      // a request cancelled with the overlay's button gives no answer
      if (sAnswer.length == 3 && CL_Application.m_controller.m_isAlive)
      {
        m_iCount        = Integer.parseInt(sAnswer[0].trim());
        m_iDaysLeft     = Integer.parseInt(sAnswer[1].trim());
        m_sResponseText = sAnswer[2];
      }
    }
    catch (Exception e)
    {
      m_sResponseText = "";
    }
  }

  public String getResponseText()
  {
    return m_sResponseText;
  }

  public int getCount()
  {
    return m_iCount;
  }

  public int getDaysLeft()
  {
    return m_iDaysLeft;
  }
}
