// Stand-in for the vendor's servers (www.updates.example and the hosts of Util.CL_Servers), which
// cannot be had here: HTTPS on 127.0.0.1, port 443 unless a second argument names another.
// - GET /<path>: the file <folder>/<path> of the folder named first on the command line
//   (/UPGRADE/jes.txt, /DOWNLOADS/java_jes_install.jar, ...).
// - POST /AI/ask: the AI service in the form that IA.CL_AI states. The subscription is sold by the
//   vendor and is not rebuilt: every reference is answered as unpaid, with no answer text. Only a
//   test sets s_isPaid; then the answer is HTML made from the request, with a count and the days left.
// Start: java stubs/CL_StandInServer.java <folder>   (from the repository's root, as root for port 443)
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CL_StandInServer
{
  /**
   * Set by tests alone: the subscriptions count as paid
   */
  public static boolean s_isPaid = false;

  private static final HashMap<String, Integer> m_counts = new HashMap<String, Integer>();
  private static final HashMap<String, Long>    m_starts = new HashMap<String, Long>();

  public static void main(String[] _args) throws Exception
  {
    start(Paths.get(_args[0]), _args.length > 1 ? Integer.parseInt(_args[1]) : 443);
  }

  public static HttpsServer start(Path _folder, int _iPort) throws Exception
  {
    char[]   password = "changeit".toCharArray();
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(System.getProperty("stubs.keystore", "stubs/standin.p12")))
    {
      keyStore.load(in, password);
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keyStore, password);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);

    HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), _iPort), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext("/", exchange -> file(exchange, _folder.toAbsolutePath().normalize()));
    server.createContext("/AI/ask", CL_StandInServer::ai);
    server.start();
    return server;
  }

  private static void file(HttpExchange _exchange, Path _folder) throws java.io.IOException
  {
    Path file = _folder.resolve(_exchange.getRequestURI().getPath().substring(1)).normalize();
    if (!file.startsWith(_folder) || !Files.isRegularFile(file))
      send(_exchange, 404, new byte[0]);
    else
      send(_exchange, 200, Files.readAllBytes(file));
  }

  private static void ai(HttpExchange _exchange) throws java.io.IOException
  {
    HashMap<String, String> form = new HashMap<String, String>();
    for (String s : new String(_exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
      if (s.contains("="))
        form.put(URLDecoder.decode(s.substring(0, s.indexOf('=')), StandardCharsets.UTF_8), URLDecoder.decode(s.substring(s.indexOf('=') + 1), StandardCharsets.UTF_8));

    String sAnswer = "";
    String sRef    = form.getOrDefault("ESREF", "");
    if (s_isPaid && !sRef.equals(""))
      synchronized (m_counts)
      {
        m_counts.merge(sRef, 1, Integer::sum);
        m_starts.putIfAbsent(sRef, System.currentTimeMillis());
        long lDaysLeft = 365 - (System.currentTimeMillis() - m_starts.get(sRef)) / 86400000L;
        sAnswer = m_counts.get(sRef) + "\n" + lDaysLeft + "\n<html><body><p>" + form.get("MODEL") + "</p><p>"
                  + form.getOrDefault("TEXT", "").length() + " characters asked</p></body></html>";
      }
    send(_exchange, 200, sAnswer.getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange _exchange, int _iStatus, byte[] _body) throws java.io.IOException
  {
    _exchange.sendResponseHeaders(_iStatus, _body.length == 0 ? -1 : _body.length);
    try (OutputStream out = _exchange.getResponseBody())
    {
      out.write(_body);
    }
  }
}
