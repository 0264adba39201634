package Application;

import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;
import Application.View.CL_StatusBar;
import Application.View.CL_TabbedPaneWithCloseIcons;

import WebBrowser.CL_WebBrowserPanel;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;

/**
 * Starts the program once per test JVM, as its start does, beside an HTTP server of test pages on
 * 127.0.0.1, and finds and drives its parts.
 */
public abstract class CL_TestBase
{
  /** Test pages by path; a value of byte[] is sent as a download */
  protected static final Map<String, Object> PAGES = new ConcurrentHashMap<String, Object>();
  protected static String                    BASE  = null;
  protected static CL_Controller             c     = null;

  @BeforeClass
  public static void start() throws Exception
  {
    if (c != null)
      return;
    Files.deleteIfExists(Paths.get("jes.properties"));
    Files.deleteIfExists(Paths.get("shortcuts.txt"));
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange ->
    {
      Object page = PAGES.get(exchange.getRequestURI().getPath());
      if (page instanceof String && ((String)page).startsWith("SLOW"))
        try { Thread.sleep(4000); } catch (InterruptedException e) { }
      byte[] body = page instanceof byte[] ? (byte[])page : String.valueOf(page).getBytes(StandardCharsets.UTF_8);
      String sPath = exchange.getRequestURI().getPath();
      exchange.getResponseHeaders().set("Content-Type", page instanceof byte[] ? "application/octet-stream" : sPath.endsWith(".svg") ? "image/svg+xml" : "text/html");
      if (page instanceof byte[] && !sPath.endsWith(".zip"))
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + (sPath.equals("/get") ? "\"named.zip\"" : "plain.zip"));
      exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    BASE = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    CL_Application.main(new String[0]);
    c = CL_Application.m_controller;
    waitFor(() -> tabs().getTabCount() == 1 && !browser().isRunning());
  }

  public static String text(int _iID)
  {
    return CL_Translations.translateByID(_iID, CL_Application.m_sLang);
  }

  /** Waits up to 20 s for _condition to hold without an exception */
  public static void waitFor(Callable<Boolean> _condition) throws Exception
  {
    for (int i = 0; i < 200; i++)
    {
      try
      {
        if (onEDT(_condition))
          return;
      }
      catch (Exception e)
      {
        // not yet
      }
      Thread.sleep(100);
    }
    throw new AssertionError("timed out");
  }

  public static <T> T onEDT(Callable<T> _call) throws Exception
  {
    Object[] result = { null };
    SwingUtilities.invokeAndWait(() ->
    {
      try { result[0] = _call.call(); } catch (Exception e) { throw new RuntimeException(e); }
    });
    @SuppressWarnings("unchecked") T t = (T)result[0];
    return t;
  }

  /** The first component of _type under _container */
  public static <T> T find(Container _container, Class<T> _type)
  {
    for (Component comp : _container.getComponents())
    {
      if (_type.isInstance(comp))
        return _type.cast(comp);
      if (comp instanceof Container)
      {
        T t = find((Container)comp, _type);
        if (t != null)
          return t;
      }
    }
    return null;
  }

  public static CL_TabbedPaneWithCloseIcons tabs()
  {
    return find(c.getContentPane(), CL_TabbedPaneWithCloseIcons.class);
  }

  public static CL_WebBrowserPanel browser()
  {
    return (CL_WebBrowserPanel)tabs().getSelectedComponent();
  }

  public static JComboBox<?> address()
  {
    return find(c.getContentPane(), JComboBox.class);
  }

  public static CL_StatusBar status()
  {
    return find(c.getContentPane(), CL_StatusBar.class);
  }

  /** The toolbar button whose tooltip is text _iID */
  public static AbstractButton button(int _iID)
  {
    return button(c.getContentPane(), text(_iID));
  }

  private static AbstractButton button(Container _container, String _sTip)
  {
    for (Component comp : _container.getComponents())
    {
      if (comp instanceof AbstractButton && _sTip.equals(((AbstractButton)comp).getToolTipText()))
        return (AbstractButton)comp;
      AbstractButton button = comp instanceof Container ? button((Container)comp, _sTip) : null;
      if (button != null)
        return button;
    }
    return null;
  }

  /** Presses a button later on the Swing thread, as a user does: a modal dialog may block it */
  public static void press(AbstractButton _button)
  {
    SwingUtilities.invokeLater(() -> _button.doClick());
  }

  /** Waits for the visible dialog titled _sTitle */
  public static JDialog dialog(String _sTitle) throws Exception
  {
    JDialog[] dlg = { null };
    waitFor(() ->
    {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isVisible() && _sTitle.equals(((JDialog)w).getTitle()))
          dlg[0] = (JDialog)w;
      return dlg[0] != null;
    });
    return dlg[0];
  }

  /** Types _sText into the address field and loads it with Go */
  public static void go(String _sText) throws Exception
  {
    onEDT(() -> { address().setSelectedItem(_sText); return null; });
    for (Component comp : address().getParent().getComponents())
      if (comp instanceof JButton)
        press((JButton)comp);
  }

  /** Waits for the selected tab to finish a load of _sURL */
  public static void loaded(String _sURL) throws Exception
  {
    waitFor(() -> browser().getURL().equals(_sURL) && !browser().isRunning() && !browser().getHTML().equals("NO_HTML"));
  }

  /**
   * Run in a process of its own in the folder of its settings: starts the program, waits for
   * _args[0] idle tabs, prints their titles, addresses and the window's bounds, then closes the
   * window at 100,80 900x700 when _args[1] is "close", or ends.
   */
  public static void main(String[] _args) throws Exception
  {
    try
    {
      CL_Application.main(_args);
      c = CL_Application.m_controller;
      waitFor(() -> tabs().getTabCount() == Integer.parseInt(_args[0]) && !browser().isRunning());
      // a new tab's load begins a moment after the tab is added
      Thread.sleep(1000);
      waitFor(() -> !browser().isRunning());
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < tabs().getTabCount(); i++)
        sb.append(tabs().getTitleAt(i)).append(" ").append(((CL_WebBrowserPanel)tabs().getComponentAt(i)).getURL()).append("|");
      System.out.println("TABS " + sb + " BOUNDS " + c.getBounds());
      if (_args[1].equals("close"))
        SwingUtilities.invokeAndWait(() ->
        {
          c.setBounds(100, 80, 900, 700);
          c.dispatchEvent(new WindowEvent(c, WindowEvent.WINDOW_CLOSING));
        });
    }
    finally
    {
      System.exit(0);
    }
  }

  /** Moves the pointer onto _x, _y in the selected tab, a pixel to and fro, until the status bar shows _sLink */
  public static void hover(int _x, int _y, String _sLink) throws Exception
  {
    Point p = onEDT(() -> browser().getLocationOnScreen());
    Robot robot = new Robot();
    int[] i = { 0 };
    waitFor(() ->
    {
      robot.mouseMove(p.x + _x + i[0]++ % 2, p.y + _y);
      return find(status(), JLabel.class).getText().equals(_sLink);
    });
  }

  /** Clicks with the mouse at _x, _y in _component */
  public static void click(Component _component, int _x, int _y) throws Exception
  {
    Point p = onEDT(() -> _component.getLocationOnScreen());
    Robot robot = new Robot();
    robot.mouseMove(p.x + _x, p.y + _y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
  }

  /** Runs main above in _folder, in a JVM of its own, and gives what it printed */
  public static String run(java.io.File _folder, String... _args) throws Exception
  {
    java.util.List<String> cmd = new java.util.ArrayList<String>(java.util.Arrays.asList(
      Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"), "Application.CL_TestBase"));
    cmd.addAll(java.util.Arrays.asList(_args));
    Process process = new ProcessBuilder(cmd).directory(_folder).redirectErrorStream(true).start();
    String sOut = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    process.waitFor();
    return sOut;
  }
}
