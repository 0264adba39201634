/*
 * Embeds a JavaFX WebView in a Swing panel so that one browser tab can sit in the Swing window.
 * Both constructors build the JavaFX scene inside a runnable handed to PlatformImpl.startup, and
 * wire up several handlers. A mouse filter saves links that match a download extension, a status
 * handler mirrors the hovered link, a popup handler opens new tabs, and load-worker listeners
 * track state and progress. The public navigation and snapshot methods post their work to the
 * JavaFX thread with Platform.runLater. The hovered link in m_sHREF and the page size in m_iWidth
 * and m_iHeight pass between these handlers, and m_iIndex tags the controller calls for URL, menus
 * and progress.
 */
package WebBrowser;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Extensions;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;
import Application.View.CL_StatusBar;

import Bean.CL_BeanExtension;

import Constants.CL_Constants;

import Snapshot.CL_WebViewSnapshot;

import Util.CL_AWT;
import Util.CL_Filter;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;

import com.sun.javafx.application.PlatformImpl;

import java.awt.GridLayout;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.web.PopupFeatures;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLAnchorElement;

/**
 * <p>Title: CL_WebBrowserPanel.java</p>
 * <p>Description: Manage web browser integration and run it</p>
 *
 */
public class CL_WebBrowserPanel extends JPanel implements CL_Constants
{
	private static final long serialVersionUID = 8990771757800321056L;

	/**
	 * Capture window made by the latest snapItComplete call; each call replaces it.
	 */
	private CL_WebViewSnapshot		m_capture		= null;
	/**
	 * The JavaFX objects below are created only inside the startup runnable, so they stay null
	 * until it has run; this is why the navigation methods test webEngine for null.
	 */
	private StackPane				root			= null;
	private Stage					stage			= null;
	private Scene					scene			= null;
	private WebView					browser			= null;
	/**
	 * Swing component that hosts the JavaFX scene; it is the only child of this panel.
	 */
	private JFXPanel				jfxPanel		= null;
	private WebEngine				webEngine		= null;

	/**
	 * Full document size measured after each successful load and used by snapItComplete; both stay
	 * 0 until a load succeeds.
	 */
	private int						m_iWidth		= 0;
	private int						m_iHeight		= 0;

	/**
	 * Tab index passed to the controller with URL, menu and progress updates.
	 */
	private int						m_iIndex		= 0;
	private String					m_sURL			= "";
	/**
	 * Address of the link last reported to the status handler; it is "" or null when the pointer
	 * is not on a link.
	 */
	private String					m_sHREF			= "";
	/**
	 * Load progress in percent, from the load worker's progress listener.
	 */
	private int						m_iProgress		= 0;
	private boolean					m_isRunning		= false;
	/**
	 * Markup of the last successfully loaded page; it keeps this marker text until the first load
	 * succeeds.
	 */
	private String					m_sHTML			= "NO_HTML";

	/**
	 * Constructor
	 */
	public CL_WebBrowserPanel()
	{
		// Post-increment takes the shared counter's value and then advances it, so panels get
		// indexes in creation order; with the counter at 3, this panel gets 3 and the next gets 4.
		m_iIndex = CL_Controller.m_iIndexWebBrowser++;
		m_iProgress = 0;
		// Creating a JFXPanel starts the JavaFX runtime if it is not running yet, which the code
		// below depends on.
		jfxPanel = new JFXPanel();

		// The runnable runs on the JavaFX application thread; the constructor does not wait for it
		// and returns with the JavaFX fields still possibly null.
		PlatformImpl.startup(new Runnable()
		{
			@Override
			public void run()
			{
				// The scene is attached to this stage first and then handed to jfxPanel at the end
				// of the runnable; the stage is never shown in this code.
				stage = new Stage();
				root = new StackPane();
				scene = new Scene(root);

				stage.setScene(scene);

				browser = new WebView();
				browser.setContextMenuEnabled(false);
				webEngine = browser.getEngine();
				// Every request from this engine sends this fixed user-agent string in place of
				// the WebView default.
				webEngine.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.140 Safari/537.36 Edge/17.17134");
				// The JavaScript setting is read once from the options dialog, when the tab is
				// created.
				webEngine.setJavaScriptEnabled(CL_Application.m_controller.getOptionsDlg().isJavascript());

				// The filter sees every mouse press in the scene before the WebView does and does
				// not consume it, so the page still reacts to the click after any save dialog.
				scene.addEventFilter(MouseEvent.MOUSE_PRESSED, new EventHandler<MouseEvent>()
				{
					@Override
					public void handle(MouseEvent mouseEvent)
					{
						if(mouseEvent.getButton() == MouseButton.PRIMARY)
						{
							// A press counts only while the pointer is on a link, as tracked
							// through the status handler.
							if(m_sHREF != null && !m_sHREF.equals(""))
							{
								String		sURL	= m_sHREF;

								URL				url		= null;
								URLConnection	conn	= null;
								try
								{
									url = new URL(sURL);
									conn = url.openConnection();
									String sContentDisposition = conn.getHeaderField("Content-Disposition");
									if(sContentDisposition != null)
									{
										// A quoted name is read between the quotes, an unquoted
										// one after "filename=" up to the next ";". A header
										// without a name leaves the URL's name.
										if(sContentDisposition.contains("\""))
											sURL = sURL.substring(0, sURL.lastIndexOf("/") + 1) + sContentDisposition.substring(sContentDisposition.indexOf("\"") + 1, sContentDisposition.lastIndexOf("\""));
										else if(sContentDisposition.contains("filename="))
											sURL = sURL.substring(0, sURL.lastIndexOf("/") + 1) + sContentDisposition.substring(sContentDisposition.indexOf("filename=") + 9).split(";")[0];
										sURL = sURL.trim();
									}
								}
								catch (Exception e)
								{
									// On a malformed URL or an I/O error, conn is null and sURL
									// keeps the plain link address, which the extension check
									// below still tests.
									conn = null;
								}

								//Check if downloadable or not
								ArrayList<CL_BeanExtension> arlExtensions = CL_Extensions.selectAll();
								for(CL_BeanExtension e : arlExtensions)
								{
									if(	(!e.getName().contains("?") && sURL.toLowerCase().endsWith(e.getName())) ||
										( e.getName().endsWith("?") && sURL.toLowerCase().contains(e.getName()))	)
									{
										//File to save
										File file = CL_OptionSavePane.showSaveDialogFile(
												CL_Application.m_controller,
												new JFileChooser(),
												CL_Translations.translateByID(24, CL_Application.m_sLang),
												CL_Translations.translateByID(42, CL_Application.m_sLang),
												new File(CL_Parameters.get("DOWNLOAD_DIRECTORY") + File.separator + new File(sURL).getName()));

										if(file == null)
										{
											// Cancelling the dialog marks the tab as running, so
											// setIsRunning disables the menus for this index, and
											// leaves the handler.
											setIsRunning(true);
											//No default
											return;
										}
										else
										{
											if(file.exists())
											{
												// A No keeps the existing file and abandons
												// the download.
												if(JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(
														CL_Application.m_controller,
														CL_AWT.createLabel(CL_Translations.translateByID(26, CL_Application.m_sLang)),
														"Jes",
														JOptionPane.YES_NO_OPTION))
												{
													setIsRunning(true);
													//No default
													return;
												}
											}

											//Save for the next one
											CL_Parameters.set("DOWNLOAD_DIRECTORY", file.getPath().substring(0, file.getPath().length() - file.getName().length()));

											//Get file
											CL_StatusBar.getFile(conn, file.getPath());
										}
									}
								}
								conn = null;
							}
						}
					}
				});

				// Runs for engine status changes and for the synthetic events posted by
				// reportLinks. It stores the address in m_sHREF for the mouse filter. A non-empty
				// value is shown in the status bar and null clears it. An empty value only clears
				// m_sHREF and leaves the label as it was.
				webEngine.setOnStatusChanged(new EventHandler<WebEvent<String>>()
				{
					@Override
					public void handle(final WebEvent<String> event)
					{
						m_sHREF = event.getData();
						if(m_sHREF != null)
						{
							if(!m_sHREF.equals(""))
							{
								if(CL_Application.m_controller != null)
								{
									CL_Application.m_controller.getStatusBar().setLabel(m_sHREF);
								}
								else
								{
									CL_Application.m_controller.getStatusBar().setLabel("");
								}
							}
						}
						else
						{
							CL_Application.m_controller.getStatusBar().setLabel("");
						}
					}
				});

				// Called when a page opens a new window. The returned engine is the one the
				// popup's content loads into, so the new page appears in the new tab.
				webEngine.setCreatePopupHandler(
					new Callback<PopupFeatures, WebEngine>()
					{
						@Override
						public WebEngine call(PopupFeatures config)
						{
							WebView childWebView = new WebView();

							CL_WebBrowserPanel.this.browser.setContextMenuEnabled(false);

							JFXPanel fxp = new JFXPanel();
							fxp.setScene(childWebView.getScene());

							// The second constructor wraps the child view and its panel in a new
							// tab, configures the child engine and gives fxp its own scene.
							CL_WebBrowserPanel	wb	= new CL_WebBrowserPanel(fxp, childWebView);
							CL_Application.m_controller.addTab(wb);

							return childWebView.getEngine();
						}
					}
				);

				// RUNNING disables the menus. SUCCEEDED measures the page, keeps its markup, hooks
				// link tracking, records the URL and re-enables the menus. CANCELLED and FAILED
				// only record the URL and re-enable the menus.
				webEngine.getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>()
				{
					@Override
					public void changed(ObservableValue<? extends Worker.State> ov, Worker.State oldState, final Worker.State newState)
					{
						if(newState == Worker.State.RUNNING)
						{
							// Each branch defers its work with runLater rather than acting inside
							// the listener call.
							Platform.runLater(new Runnable()
							{
								@Override
								public void run()
								{
									setIsRunning(true);
								}
							});
						}
						else if(newState == Worker.State.SUCCEEDED)
						{
							Platform.runLater(new Runnable()
							{
								@Override
								public void run()
								{
									// executeScript must run on the JavaFX thread. Each result is
									// parsed as an int; a metric that the document lacks (an SVG
									// file has no body) counts as 0.
									int w1 = Integer.parseInt(webEngine.executeScript("document.documentElement['clientWidth']").toString());
									int w2 = Integer.parseInt(webEngine.executeScript("document.documentElement['scrollWidth']").toString());
									int w3 = Integer.parseInt(webEngine.executeScript("document.documentElement['offsetWidth'] || 0").toString());
									int w4 = Integer.parseInt(webEngine.executeScript("document.body ? document.body['scrollWidth'] : 0").toString());
									int w5 = Integer.parseInt(webEngine.executeScript("document.body ? document.body['offsetWidth'] : 0").toString());

									int h1 = Integer.parseInt(webEngine.executeScript("document.documentElement['clientHeight']").toString());
									int h2 = Integer.parseInt(webEngine.executeScript("document.documentElement['scrollHeight']").toString());
									int h3 = Integer.parseInt(webEngine.executeScript("document.documentElement['offsetHeight'] || 0").toString());
									int h4 = Integer.parseInt(webEngine.executeScript("document.body ? document.body['scrollHeight'] : 0").toString());
									int h5 = Integer.parseInt(webEngine.executeScript("document.body ? document.body['offsetHeight'] : 0").toString());

									// The page size is the largest of the five measures. For
									// example, client 1200, scroll 3400, offset 1200, body scroll
									// 3380 and body offset 1184 give a width of 3400.
									m_iWidth = Math.max(Math.max(Math.max(Math.max(w1, w2), w3), w4), w5);
									m_iHeight = Math.max(Math.max(Math.max(Math.max(h1, h2), h3), h4), h5);

									// innerHTML of the root element holds the head and body but
									// not the html tag itself.
									m_sHTML = (String)webEngine.executeScript("document.documentElement.innerHTML");
									// Each successful load replaces the document, so the mousemove
									// listener is attached again to the new one.
									reportLinks();

									// getLocation is the address after any redirects, which
									// replaces the one passed to load.
									setURL(webEngine.getLocation());
									setIsRunning(false);
								}
							});
						}
						else if (newState == Worker.State.CANCELLED)
						{
							Platform.runLater(new Runnable()
							{
								@Override
								public void run()
								{
									setURL(webEngine.getLocation());
									setIsRunning(false);
								}
							});
						}
						else if (newState == Worker.State.FAILED)
						{
							Platform.runLater(new Runnable()
							{
								@Override
								public void run()
								{
									setURL(webEngine.getLocation());
									setIsRunning(false);
								}
							});
						}
					}
				});

				webEngine.getLoadWorker().progressProperty().addListener(new ChangeListener<Number>()
				{
				    @Override
				    public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue)
				    {
				    	// The worker reports progress from 0.0 to 1.0, which becomes a truncated
				    	// percent, for example 0.456 gives 45. The value -1, reported while
				    	// progress is unknown, becomes -100.
				    	m_iProgress = (int)(newValue.floatValue() * 100);
				    	CL_Application.m_controller.getStatusBar().setProgress(m_iProgress, m_iIndex);
				   }
				});

				ObservableList<Node> children = root.getChildren();
				// As the only child of the StackPane, the WebView fills the scene.
				children.add(browser);

				jfxPanel.setLayout(new GridLayout(1, 1));
				// Setting the scene last means jfxPanel shows the WebView only after every handler
				// above is attached.
				jfxPanel.setScene(scene);
			}
		});

		// A 1x1 grid makes the single child, jfxPanel, fill the whole panel.
		setLayout(new GridLayout(1, 1));
		add(jfxPanel);
	}

	/**
	 * Constructor
	 * @param _jfxPanel
	 * @param _browser
	 */
	public CL_WebBrowserPanel(JFXPanel _jfxPanel, final WebView _browser)
	{
		// Works like the first constructor, but wraps a JFXPanel and WebView that the caller
		// created, as the popup handler does.
		m_iIndex = CL_Controller.m_iIndexWebBrowser++;

		m_iProgress = 0;
		// The caller's JFXPanel is kept, and the scene built below replaces whatever scene it
		// held.
		jfxPanel = _jfxPanel;

		PlatformImpl.startup(new Runnable()
		{
			@Override
			public void run()
			{
				stage = new Stage();
				root = new StackPane();
				scene = new Scene(root);

				stage.setScene(scene);

				// The caller's WebView gets the same settings and handlers as a new one, so a
				// popup tab behaves like any other tab.
				browser = _browser;
				browser.setContextMenuEnabled(false);
				webEngine = browser.getEngine();
				webEngine.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.140 Safari/537.36 Edge/17.17134");
				webEngine.setJavaScriptEnabled(CL_Application.m_controller.getOptionsDlg().isJavascript());

				scene.addEventFilter(MouseEvent.MOUSE_PRESSED, new EventHandler<MouseEvent>()
				{
					@Override
					public void handle(MouseEvent mouseEvent)
					{
						if(mouseEvent.getButton() == MouseButton.PRIMARY)
						{
							if(m_sHREF != null && !m_sHREF.equals(""))
							{
								String		sURL	= m_sHREF;

								URL				url		= null;
								URLConnection	conn	= null;
								try
								{
									url = new URL(sURL);
									conn = url.openConnection();
									String sContentDisposition = conn.getHeaderField("Content-Disposition");
									if(sContentDisposition != null)
									{
										// A quoted name is read between the quotes, an unquoted
										// one after "filename=" up to the next ";". A header
										// without a name leaves the URL's name.
										if(sContentDisposition.contains("\""))
											sURL = sURL.substring(0, sURL.lastIndexOf("/") + 1) + sContentDisposition.substring(sContentDisposition.indexOf("\"") + 1, sContentDisposition.lastIndexOf("\""));
										else if(sContentDisposition.contains("filename="))
											sURL = sURL.substring(0, sURL.lastIndexOf("/") + 1) + sContentDisposition.substring(sContentDisposition.indexOf("filename=") + 9).split(";")[0];
										sURL = sURL.trim();
									}
								}
								catch (Exception e)
								{
									conn = null;
								}

								//Check if downloadable or not
								ArrayList<CL_BeanExtension> arlExtensions = CL_Extensions.selectAll();
								for(CL_BeanExtension e : arlExtensions)
								{
									if(	(!e.getName().contains("?") && sURL.toLowerCase().endsWith(e.getName())) ||
										( e.getName().endsWith("?") && sURL.toLowerCase().contains(e.getName()))	)
									{
										//File to save
										File file = CL_OptionSavePane.showSaveDialogFile(
												CL_Application.m_controller,
												new JFileChooser(),
												CL_Translations.translateByID(24, CL_Application.m_sLang),
												CL_Translations.translateByID(42, CL_Application.m_sLang),
												new File(CL_Parameters.get("DOWNLOAD_DIRECTORY") + File.separator + new File(sURL).getName()));

										if(file == null)
										{
											setIsRunning(true);
											//No default
											return;
										}
										else
										{
											if(file.exists())
											{
												if(JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(
														CL_Application.m_controller,
														CL_AWT.createLabel(CL_Translations.translateByID(26, CL_Application.m_sLang)),
														"Jes",
														JOptionPane.YES_NO_OPTION))
												{
													setIsRunning(true);
													//No default
													return;
												}
											}

											//Save for the next one
											CL_Parameters.set("DOWNLOAD_DIRECTORY", file.getPath().substring(0, file.getPath().length() - file.getName().length()));

											//Get file
											CL_StatusBar.getFile(conn, file.getPath());
										}
									}
								}
								conn = null;
							}
						}
					}
				});

				webEngine.setOnStatusChanged(new EventHandler<WebEvent<String>>()
				{
					@Override
					public void handle(final WebEvent<String> event)
					{
						m_sHREF = event.getData();
						if(m_sHREF != null)
						{
							if(!m_sHREF.equals(""))
							{
								if(CL_Application.m_controller != null)
								{
									CL_Application.m_controller.getStatusBar().setLabel(m_sHREF);
								}
								else
								{
									CL_Application.m_controller.getStatusBar().setLabel("");
								}
							}
						}
						else
						{
							CL_Application.m_controller.getStatusBar().setLabel("");
						}
					}
				});

				webEngine.setCreatePopupHandler(
					new Callback<PopupFeatures, WebEngine>()
					{
						@Override
						public WebEngine call(PopupFeatures config)
						{
							WebView childWebView = new WebView();

							JFXPanel fxp = new JFXPanel();
							// The second constructor replaces this scene with its own.
							fxp.setScene(childWebView.getScene());

							CL_WebBrowserPanel	wb	= new CL_WebBrowserPanel(fxp, childWebView);
							CL_Application.m_controller.addTab(wb);

							return childWebView.getEngine();
						}
					}
				);

				webEngine.getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>()
				{
					@Override
					public void changed(ObservableValue<? extends Worker.State> ov, Worker.State oldState, final Worker.State newState)
					{
						if(newState == Worker.State.RUNNING)
						{
							Platform.runLater(new Runnable()
							{
								@Override
								public void run()
								{
									setIsRunning(true);
								}
							});
						}
						else if(newState == Worker.State.SUCCEEDED)
						{
							Platform.runLater(new Runnable()
							{
								@Override
								public void run()
								{
									int w1 = Integer.parseInt(webEngine.executeScript("document.documentElement['clientWidth']").toString());
									int w2 = Integer.parseInt(webEngine.executeScript("document.documentElement['scrollWidth']").toString());
									int w3 = Integer.parseInt(webEngine.executeScript("document.documentElement['offsetWidth'] || 0").toString());
									int w4 = Integer.parseInt(webEngine.executeScript("document.body ? document.body['scrollWidth'] : 0").toString());
									int w5 = Integer.parseInt(webEngine.executeScript("document.body ? document.body['offsetWidth'] : 0").toString());

									int h1 = Integer.parseInt(webEngine.executeScript("document.documentElement['clientHeight']").toString());
									int h2 = Integer.parseInt(webEngine.executeScript("document.documentElement['scrollHeight']").toString());
									int h3 = Integer.parseInt(webEngine.executeScript("document.documentElement['offsetHeight'] || 0").toString());
									int h4 = Integer.parseInt(webEngine.executeScript("document.body ? document.body['scrollHeight'] : 0").toString());
									int h5 = Integer.parseInt(webEngine.executeScript("document.body ? document.body['offsetHeight'] : 0").toString());

									m_iWidth = Math.max(Math.max(Math.max(Math.max(w1, w2), w3), w4), w5);
									m_iHeight = Math.max(Math.max(Math.max(Math.max(h1, h2), h3), h4), h5);

									m_sHTML = (String)webEngine.executeScript("document.documentElement.innerHTML");
									reportLinks();

									setURL(webEngine.getLocation());
									setIsRunning(false);
								}
							});
						}
						else if (newState == Worker.State.CANCELLED)
						{
							Platform.runLater(new Runnable()
							{
								@Override
								public void run()
								{
									setURL(webEngine.getLocation());
									setIsRunning(false);
								}
							});
						}
						else if (newState == Worker.State.FAILED)
						{
							Platform.runLater(new Runnable()
							{
								@Override
								public void run()
								{
									setURL(webEngine.getLocation());
									setIsRunning(false);
								}
							});
						}
					}
				});

				webEngine.getLoadWorker().progressProperty().addListener(new ChangeListener<Number>()
				{
				    @Override
				    public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue)
				    {
				    	m_iProgress = (int)(newValue.floatValue() * 100);
				    	CL_Application.m_controller.getStatusBar().setProgress(m_iProgress, m_iIndex);
				   }
				});

				ObservableList<Node> children = root.getChildren();
				children.add(browser);

				jfxPanel.setLayout(new GridLayout(1, 1));
				jfxPanel.setScene(scene);
			}
		});

		setLayout(new GridLayout(1, 1));
		add(jfxPanel);
	}

	/**
	 * The engine's status does not carry the link under the pointer: each move of the pointer
	 * reports the address of the link under it, or "", to the status handler.
	 */
	private void reportLinks()
	{
		// A load that left no document gets no link tracking.
		if(webEngine.getDocument() != null)
		{
			((EventTarget)webEngine.getDocument()).addEventListener("mousemove", new EventListener()
			{
				@Override
				public void handleEvent(Event _event)
				{
					org.w3c.dom.Node node = (org.w3c.dom.Node)_event.getTarget();
					// Walking up from the event target finds the nearest enclosing anchor, so
					// hovering a span inside a link still reports that link's address.
					while(node != null && !(node instanceof HTMLAnchorElement))
					{
						node = node.getParentNode();
					}
					// The status handler is called directly with a synthetic STATUS_CHANGED event,
					// so hovered links follow the same path as the engine's own status messages.
					webEngine.getOnStatusChanged().handle(new WebEvent<String>(webEngine, WebEvent.STATUS_CHANGED, node == null ? "" : ((HTMLAnchorElement)node).getHref()));
				}
			}, false);
		}
	}

	/**
	 * Load URL page
	 */
	public void load(final String _sURL)
	{
		// Posted to the JavaFX thread because the engine may only be used there; the call returns
		// before loading starts.
		Platform.runLater(new Runnable()
		{
			@Override
			public void run()
			{
				setIsRunning(true);
				// The requested address is kept at once; a successful, cancelled or failed load
				// then overwrites it with the engine's actual location, if that is non-empty.
				m_sURL = _sURL;
				if(webEngine != null)
				{
					webEngine.load(_sURL);
				}
			}
		});
	}

	/**
	 * Reload url
	 */
	public void reloadPage()
	{
		Platform.runLater(new Runnable()
		{
			@Override
			public void run()
			{
				setIsRunning(true);
				if(webEngine != null)
				{
					// Menus are disabled before the reload, and the state listener re-enables them
					// when it ends.
					webEngine.reload();
				}
			}
		});
	}

	/**
	 * Navigate back
	 */
	public void navigateBack()
	{
		Platform.runLater(new Runnable()
		{
			@Override
			public void run()
			{
				setIsRunning(true);
				if(webEngine != null)
				{
					// Going back runs the page's own history script; the menus are disabled here
					// as with any other load.
					webEngine.executeScript("history.back()");
				}
			}
		});
	}

	/**
	 * Navigate forward
	 */
	public void navigateForward()
	{
		Platform.runLater(new Runnable()
		{
			@Override
			public void run()
			{
				setIsRunning(true);
				if(webEngine != null)
				{
					webEngine.executeScript("history.forward()");
				}
			}
		});
	}

	/** Stop loading
	 *
	 */
	public void stopLoading()
	{
		Platform.runLater(new Runnable()
		{
			@Override
			public void run()
			{
				if(webEngine != null)
				{
					// window.stop() is run as a script; this method does not change the running
					// flag itself.
					webEngine.executeScript("window.stop()");
				}
			}
		});
	}

	/**
	 * Execute JavaScript function
	 * @param _js
	 */
	public void executeJavaScript(final String _js)
	{
		Platform.runLater(new Runnable()
		{
			@Override
			public void run()
			{
				if(webEngine != null)
				{
					// The script's result is discarded, and any error it raises happens on the
					// JavaFX thread, not in the caller.
					webEngine.executeScript(_js);
				}
			}
		});
	}

	/**
	 * WebBrowser snap it
	 */
	public void snapIt()
	{
		/* PNG file */
		File file = CL_OptionSavePane.showSaveDialogFileWithFilter(
				CL_Application.m_controller,
				new JFileChooser(),
				new CL_Filter("png", "PNG - Image"),
				CL_Translations.translateByID(24, CL_Application.m_sLang),
				CL_Translations.translateByID(42, CL_Application.m_sLang),
				new File(CL_Parameters.get("SNAPSHOT_FILE")));

		// A dialog cancelled without choosing a file takes no snapshot.
		if(file == null)
		{
			//No default
			return;
		}
		else
		{
			// The extension test ignores case, so "shot" becomes "shot.png" and "a.PNG" is kept.
			if(!file.getPath().toLowerCase().endsWith(".png"))
			{
				file = new File(file.getPath() + ".png");
			}

			if(file.exists())
			{
				// A No keeps the existing file and cancels the snapshot.
				if(JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(
						CL_Application.m_controller,
						CL_AWT.createLabel(CL_Translations.translateByID(26, CL_Application.m_sLang)),
						"Jes",
						JOptionPane.YES_NO_OPTION))
				{
					//No default
					return;
				}
			}
		}

		//Save for the next one
		CL_Parameters.set("SNAPSHOT_FILE", file.getPath());

		// A final copy is needed so that the runnable below can capture the file.
		final File PNGfile = file;

		Platform.runLater(new Runnable()
		{
			@Override
			public void run()
			{
				// Snapshotting the root captures only the area currently laid out on screen;
				// snapItComplete handles the full document.
				WritableImage snapshot = root.snapshot(new SnapshotParameters(), null);

				RenderedImage renderedImage = SwingFXUtils.fromFXImage(snapshot, null);
				try
				{
					ImageIO.write(renderedImage, "png", PNGfile);
				}
				catch (IOException e)
				{
					// A write failure is reported in the status bar as a translated message
					// followed by the file's path.
					CL_Application.m_controller.getStatusBar().setLabel(CL_Translations.translateByID(115, CL_Application.m_sLang) + " " + PNGfile.getPath());
				}

				snapshot = null;
				renderedImage = null;
			}
		});
	}

	/**
	 * WebBrowser snap it complete
	 */
	public void snapItComplete(String _sURL)
	{
		/* PNG file */
		File file = CL_OptionSavePane.showSaveDialogFileWithFilter(
				CL_Application.m_controller,
				new JFileChooser(),
				new CL_Filter("png", "PNG - Image"),
				CL_Translations.translateByID(24, CL_Application.m_sLang),
				CL_Translations.translateByID(42, CL_Application.m_sLang),
				new File(CL_Parameters.get("SNAPSHOT_FILE")));

		// A dialog cancelled without choosing a file opens no capture window.
		if(file == null)
		{
			//No default
			return;
		}
		else
		{
			if(!file.getPath().toLowerCase().endsWith(".png"))
			{
				file = new File(file.getPath() + ".png");
			}

			if(file.exists())
			{
				if(JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(
						CL_Application.m_controller,
						CL_AWT.createLabel(CL_Translations.translateByID(26, CL_Application.m_sLang)),
						"Jes",
						JOptionPane.YES_NO_OPTION))
				{
					//No default
					return;
				}
			}
		}

		// After the overwrite is confirmed, the old file is deleted before the capture window is
		// opened.
		if(file.exists())
		{
			file.delete();
		}

		//Save for the next one
		CL_Parameters.set("SNAPSHOT_FILE", file.getPath());

		// The capture uses the size measured on the last successful load, which is 0 by 0 if no
		// load has succeeded.
		m_capture = new CL_WebViewSnapshot(file, _sURL, m_iWidth, m_iHeight);
		m_capture.show();
	}

	/**
	 * Exit
	 */
	public void exit()
	{
		// Only these four references are dropped; webEngine and jfxPanel stay set.
		stage = null;
		scene = null;
		root = null;
		browser = null;
	}

	/**
	 * Lets the controller renumber the tab; the new index applies to every later controller
	 * update.
	 */
	public void setIndex(int _iIndex)
	{
		m_iIndex = _iIndex;
	}

	public int getIndex()
	{
		return m_iIndex;
	}

	public void setURL(String _sURL)
	{
		// An empty location is ignored, so a load that ends without an address keeps the last URL
		// shown.
		if(!_sURL.equals(""))
		{
			m_sURL = _sURL;
			CL_Application.m_controller.setOnlyURL(_sURL, m_iIndex);
		}
	}

	/**
	 * Returns the marker text until the first successful load.
	 */
	public String getHTML()
	{
		return m_sHTML;
	}

	public String getURL()
	{
		return m_sURL;
	}

	/**
	 * The menus for this tab are enabled exactly when it is not loading.
	 */
	public void setIsRunning(boolean _b)
	{
		m_isRunning = _b;
		CL_Application.m_controller.setMenusEnabled(!m_isRunning, m_iIndex);
	}

	/**
	 * The flag is boxed into a Boolean on return.
	 */
	public Boolean isRunning()
	{
		return m_isRunning;
	}

	/**
	 * Percent from the last progress event, as described at the progress listener.
	 */
	public int getProgress()
	{
		return m_iProgress;
	}
}
