/*
 * Builds and runs the main browser window: a toolbar of translated actions, an editable address
 * box with a Go button, a tab area holding both web page tabs and AI result tabs, and a status
 * bar. Every toolbar click reaches FileAction.actionPerformed, which picks its branch by comparing
 * the action's own name with each stored action's name. Tab creation, selection and removal each
 * resync the address box, toolbar state and progress display, mostly through setMenusEnabled. An
 * AI request uses two threads: one keeps a modal busy overlay open, and the other queries the
 * chosen model with the current page and opens the answer in a new tab. The frame stays hidden
 * until initialize shows it and opens the start tabs in the background.
 */
package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Shortcuts;
import Application.Model.CL_Translations;
import Application.View.CL_StatusBar;
import Application.View.CL_TabbedPaneWithCloseIcons;

import Bean.CL_BeanShortcut;

import Constants.CL_Constants;

import Help.CL_AboutDialog;

import IA.CL_AI;
import IA.CL_AIOptionsDialog;
import IA.CL_AITXTDialog;

import Options.CL_OptionsDialog;

import Shortcuts.CL_ShortcutAddDialog;
import Shortcuts.CL_ShortcutDeleteDialog;
import Shortcuts.CL_ShortcutModifyDialog;
import Shortcuts.CL_ShortcutSelectDialog;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_AWT2;
import Util.CL_Path;

import WebBrowser.CL_IAPanel;
import WebBrowser.CL_WebBrowserPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import javafx.application.Platform;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Controller
 */
public class CL_Controller extends JFrame implements ActionListener, CL_Constants
{  
  
  private static final long           serialVersionUID    = -6244451195449600619L;

  /**
   * Holds both CL_WebBrowserPanel and CL_IAPanel tabs, so code that casts the selected component
   * to one type depends on which kind is selected.
   */
  private CL_TabbedPaneWithCloseIcons		m_tab					        = null;
  /**
   * Shared counter whose current value is appended to new tab titles; this class reads it but
   * never changes it.
   */
  public static int						m_iIndexWebBrowser	        = 0;

  private CL_StatusBar					m_statusBar					= null;

  /**
   * Each action's translated name is also its dispatch key in FileAction.actionPerformed. If two
   * translations were equal, the earlier branch in that chain would always win.
   */
  private  FileAction  					m_actAddWebBrowser	    	= null;
  private  FileAction  					m_actBuy				    = null;
  private  FileAction  					m_actStop					= null;
  private  FileAction  					m_actRefresh				= null;
  private  FileAction					m_actForward				= null;
  private  FileAction					m_actBackward				= null;
  private  FileAction  					m_actHome				    = null;
  private  FileAction  					m_actShortcutAdd    		= null;
  private  FileAction  					m_actShortcutDelete    		= null;
  private  FileAction  					m_actShortcutModify    		= null;
  private  FileAction  					m_actIAAsk    				= null;
  private  FileAction                   m_actOptions                = null;
  private  FileAction  					m_actAbout    				= null;
  private  FileAction  					m_actHelp				    = null;
  private  FileAction  					m_actLastVersion		    = null;
  private  FileAction  					m_actSnapshot		        = null;
  private  FileAction  					m_actSnapshotComplete	    = null;

  /**
   * Editable address box. After refreshURLs its list is a blank entry followed by every shortcut
   * address.
   */
  private  JComboBox<String>			m_cboURL					= null;
  private  JButton  					m_btnGo						= null;

  private  JToolBar				 		m_toolbar             		= new JToolBar();
  
  private  CL_AboutDialog               m_dlgAbout                  = null;
  private  CL_OptionsDialog             m_dlgOptions                = null;
  private  CL_ShortcutSelectDialog      m_dlgShortcutSelectDialog   = null;
  private  CL_ShortcutAddDialog         m_dlgShortcutAddDialog      = null;
  private  CL_ShortcutModifyDialog      m_dlgShortcutModifyDialog   = null;
  private  CL_ShortcutDeleteDialog      m_dlgShortcutDeleteDialog   = null;
  private  CL_AITXTDialog                  m_dlgIATXTDialog            = null;
  private  CL_AIOptionsDialog              m_dlgIAOptionsDialog        = null;
  /**
   * Undecorated modal busy overlay shown during an AI request. Because it is modal,
   * setVisible(true) blocks the calling thread until the overlay is hidden.
   */
  private  JDialog                      m_dlg                       = null;
  /**
   * Thread blocked on the overlay; CL_AIThread waits for it to end before opening the result tab.
   */
  private  CL_AIThreadRunning           m_threadAIRunning           = null;
	
  /**
   * Set true when an AI request starts and false when the overlay's cancel button is pressed.
   */
  public boolean                        m_isAlive                   = false;
  public JButton                        m_btnAlive                  = null;

  /**
   * Builds every component and dialog once and leaves the frame hidden; the dialogs are reused for
   * the whole session rather than rebuilt on each use.
   */
  public CL_Controller()
  {      
    setFont(FONT_ARIAL_PLAIN_13);
    setTitle("Jes [https://www.softvendor.example]");
    setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));

	m_dlgAbout                = new CL_AboutDialog();
	m_dlgOptions              = new CL_OptionsDialog();
	m_dlgShortcutSelectDialog = new CL_ShortcutSelectDialog();
	m_dlgShortcutAddDialog    = new CL_ShortcutAddDialog();
	m_dlgShortcutModifyDialog = new CL_ShortcutModifyDialog();
	m_dlgShortcutDeleteDialog = new CL_ShortcutDeleteDialog();
	m_dlgIATXTDialog             = new CL_AITXTDialog(this);
	m_dlgIAOptionsDialog         = new CL_AIOptionsDialog(this);
    addWindowListener(new WindowHandler());

    m_dlg = new JDialog();
    m_dlg.setUndecorated(true);
    m_dlg.setModal(true);

    JPanel pnlAlive = new JPanel();
    pnlAlive.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_48, Color.BLACK, 100, 50, 0, "AI ..."));
    pnlAlive.add(new JLabel(" "));
    pnlAlive.add(m_btnAlive = new JButton(""));
    m_btnAlive.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/cancel.png"));
    m_btnAlive.setBorderPainted(false);
    m_btnAlive.setFocusPainted(false);
    m_btnAlive.setContentAreaFilled(false);
    m_btnAlive.setPreferredSize(new Dimension(32, 32));
    // Cancel only clears m_isAlive and swaps in the wait image. It does not hide the overlay;
    // CL_AIThread does that when it finishes.
    m_btnAlive.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        m_isAlive = false;
        m_btnAlive.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/wait.png"));
      }     
    });
    m_dlg.getContentPane().add(pnlAlive);
    m_dlg.setResizable(false);
    // Sizes the overlay to its label and button so it can be centred later without a resize.
    m_dlg.pack();

    // actions
    m_actAddWebBrowser        = new FileAction (CL_Translations.translateByID( 83, CL_Application.m_sLang), CL_Translations.translateByID( 83, CL_Application.m_sLang));
    
    // Name and tooltip get the same translated text, looked up by numeric id in the current
    // language.
    m_actRefresh              = new FileAction (CL_Translations.translateByID(  4, CL_Application.m_sLang), CL_Translations.translateByID(  4, CL_Application.m_sLang));
    m_actStop                 = new FileAction (CL_Translations.translateByID(  5, CL_Application.m_sLang), CL_Translations.translateByID(  5, CL_Application.m_sLang));
    m_actForward              = new FileAction (CL_Translations.translateByID(  6, CL_Application.m_sLang), CL_Translations.translateByID(  6, CL_Application.m_sLang));
    m_actBackward             = new FileAction (CL_Translations.translateByID(  7, CL_Application.m_sLang), CL_Translations.translateByID(  7, CL_Application.m_sLang));
    m_actHome                 = new FileAction (CL_Translations.translateByID( 15, CL_Application.m_sLang), CL_Translations.translateByID( 15, CL_Application.m_sLang));

    m_actShortcutAdd          = new FileAction (CL_Translations.translateByID(  8, CL_Application.m_sLang), CL_Translations.translateByID(  8, CL_Application.m_sLang));
    m_actShortcutModify       = new FileAction (CL_Translations.translateByID(  9, CL_Application.m_sLang), CL_Translations.translateByID(  9, CL_Application.m_sLang));
    m_actShortcutDelete       = new FileAction (CL_Translations.translateByID( 10, CL_Application.m_sLang), CL_Translations.translateByID( 10, CL_Application.m_sLang));

    m_actIAAsk                   = new FileAction (CL_Translations.translateByID( 86, CL_Application.m_sLang), CL_Translations.translateByID( 86, CL_Application.m_sLang));

    m_actOptions              = new FileAction (CL_Translations.translateByID(  1, CL_Application.m_sLang), CL_Translations.translateByID(  1, CL_Application.m_sLang));
    m_actLastVersion          = new FileAction (CL_Translations.translateByID( 11, CL_Application.m_sLang), CL_Translations.translateByID( 11, CL_Application.m_sLang));
    m_actBuy                  = new FileAction (CL_Translations.translateByID( 12, CL_Application.m_sLang), CL_Translations.translateByID( 12, CL_Application.m_sLang));
    m_actHelp                 = new FileAction (CL_Translations.translateByID( 13, CL_Application.m_sLang), CL_Translations.translateByID( 13, CL_Application.m_sLang));
    m_actAbout                = new FileAction (CL_Translations.translateByID( 14, CL_Application.m_sLang), CL_Translations.translateByID( 14, CL_Application.m_sLang));

    m_actSnapshot          	  = new FileAction (CL_Translations.translateByID( 82, CL_Application.m_sLang), CL_Translations.translateByID( 82, CL_Application.m_sLang));
    m_actSnapshotComplete     = new FileAction (CL_Translations.translateByID( 84, CL_Application.m_sLang), CL_Translations.translateByID( 84, CL_Application.m_sLang));

    // Toolbar buttons show icons only (addToolBarButton clears their text), so each action needs
    // an icon to be visible.
    m_actAddWebBrowser.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/webbrowser_add.png"));
    
    m_actRefresh.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/navi_refresh.png"));
    m_actStop.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/navi_stop.png"));
    m_actForward.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/navi_forward.png"));
    m_actBackward.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/navi_backward.png"));
    m_actHome.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/home.png"));

    m_actShortcutAdd.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/shortcut_add.png"));
    m_actShortcutModify.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/shortcut_modify.png"));
    m_actShortcutDelete.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/shortcut_delete.png"));

    m_actIAAsk.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/ai.png"));

    m_actBuy.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/buy.png"));
    m_actLastVersion.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/download.png"));
    m_actHelp.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/help.png"));
    m_actAbout.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/version.png"));
    m_actOptions.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/options.png"));

    m_actSnapshot.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/snapshot_screen.png"));    
    m_actSnapshotComplete.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault() + "Images/snapshot_page.png"));    

    // toolbar
    addToolBarButton(m_actHome);
    // Separators split the toolbar into groups: home, new tab, navigation, shortcuts, options,
    // snapshots, AI, upgrade and buy, about, help.
    m_toolbar.addSeparator();    
    addToolBarButton(m_actAddWebBrowser);    
    m_toolbar.addSeparator();    
    addToolBarButton(m_actBackward);
    addToolBarButton(m_actRefresh);
    addToolBarButton(m_actStop);
    addToolBarButton(m_actForward);    
    m_toolbar.addSeparator();    
    addToolBarButton(m_actShortcutAdd);
    addToolBarButton(m_actShortcutModify);
    addToolBarButton(m_actShortcutDelete);
    m_toolbar.addSeparator();    
    addToolBarButton(m_actOptions);  
    m_toolbar.addSeparator();
    addToolBarButton(m_actSnapshot);
    addToolBarButton(m_actSnapshotComplete);
    m_toolbar.addSeparator();
    addToolBarButton(m_actIAAsk);    
    m_toolbar.addSeparator();
    addToolBarButton(m_actLastVersion);
    addToolBarButton(m_actBuy);
    m_toolbar.addSeparator();
    addToolBarButton(m_actAbout);
    m_toolbar.addSeparator();
    addToolBarButton(m_actHelp);

    // panel toolbar
    JPanel pnlNorth = new JPanel();
    // Two equal-height rows: the toolbar on top and the address row below.
    pnlNorth.setLayout(new GridLayout(2, 1));
    
    // toolbar
   	m_toolbar.setFloatable(false);
    pnlNorth.add(m_toolbar);

    // panel url
    JPanel pnlURL = new JPanel();
    pnlURL.setLayout( new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill   = GridBagConstraints.BOTH;
 
    // row 1
    c.gridx      = 0;
    c.gridy      = 0;
    c.weightx    = 1.0;
    pnlURL.add(new JLabel(" "), c);

    c.gridx      = 1;
    c.gridy      = 0;
    c.weightx    = 2.0;
    pnlURL.add(new JLabel("URL"), c);

    c.gridx      = 3;
    c.gridy      = 0;
    c.weightx    = 1.0;
    pnlURL.add(new JLabel(" "), c);
    
    c.gridx      = 4;
    c.gridy      = 0;
    c.weightx    = 60.0;
    // Column weights are 1, 2, 1, 60, 1, 2 and 1, summing to 68, so the address box takes 60/68,
    // about 88%, of any extra width.
    pnlURL.add(m_cboURL = new JComboBox<>(), c);
    // Seeds the list with a bare scheme so the box is not empty before refreshURLs rebuilds it.
    m_cboURL.addItem("https://");
    m_cboURL.setEditable(true);
    m_cboURL.getEditor().getEditorComponent().addKeyListener(new KeyListener()
	{
      public void keyPressed(KeyEvent e)
      {        
      }

      public void keyReleased(KeyEvent e)
      {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          setURL(m_cboURL.getSelectedItem().toString());
      }

      public void keyTyped(KeyEvent e)
      {        
      }
	});
    
    c.gridx      = 65;
    c.gridy      = 0;
    c.weightx    = 1.0;
    pnlURL.add(new JLabel(" "), c);

    c.gridx      = 66;
    c.gridy      = 0;
    c.weightx    = 2.0;
    // Presses are handled by this class's actionPerformed, which matches on this button as the
    // event source.
    pnlURL.add(m_btnGo = CL_AWT.createButton40(this, ""), c);
    m_btnGo.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/icon_go.png"));
 
    pnlNorth.add(pnlURL);
    
    c.gridx      = 68;
    c.gridy      = 0;
    c.weightx    = 1.0;
    pnlURL.add(new JLabel(" "), c);    

    getContentPane().add(pnlNorth, BorderLayout.NORTH);
    
    // tab
    m_tab = new CL_TabbedPaneWithCloseIcons();
    getContentPane().add(m_tab, BorderLayout.CENTER);

    // status bar
    m_statusBar = new CL_StatusBar();
    getContentPane().add(m_statusBar, BorderLayout.SOUTH);
    
	// When no download directory is stored, defaults to a Downloads folder under the file
	// chooser's default directory and creates it with any missing parents. For example, a default
	// directory of /home/u gives /home/u/Downloads.
	if (CL_Parameters.get("DOWNLOAD_DIRECTORY").equals(""))
      {
		CL_Parameters.set("DOWNLOAD_DIRECTORY", new JFileChooser().getCurrentDirectory() + File.separator + "Downloads");
		if (!new File(CL_Parameters.get("DOWNLOAD_DIRECTORY")).exists())
      		new File(CL_Parameters.get("DOWNLOAD_DIRECTORY")).mkdirs();
      }	  
	  
	  // Only the path is stored; the snapshot file itself is not created here.
	  if (CL_Parameters.get("SNAPSHOT_FILE").equals(""))
      {
		  CL_Parameters.set("SNAPSHOT_FILE", new JFileChooser().getCurrentDirectory() + File.separator + "snapshot.png");
      }	  
	  
	// appearance
    setLocationRelativeTo(null);
    pack();
    // Frame stays hidden until initialize is called.
    setVisible(false);
  }     

  /**
   * JToolBar.add builds a button bound to the action. Clearing the text leaves just the icon,
   * while the action's SHORT_DESCRIPTION still serves as the tooltip.
   */
  private JButton addToolBarButton(Action _action)
  {
    JButton button = m_toolbar.add(_action);
    button.setBorder(BorderFactory.createRaisedBevelBorder());
    button.setFont(FONT_ARIAL_PLAIN_13);
    button.setText(null);
    return button;
  } 

  /**
   * FileAction actions
   */
  public class FileAction extends AbstractAction 
  {
	private static final long serialVersionUID = -2339039842492377674L;
	
	/**
	 * Dispatch key compared against the stored actions' NAME values on each click.
	 */
	private String m_strName = null;

    /**
     * Constructor
     */
    FileAction(String _strName, String _strTooltip) 
    {
      super(_strName);
      m_strName    = _strName;
      
      // A null tooltip leaves SHORT_DESCRIPTION unset, so the button then has no tooltip.
      if (_strTooltip != null)
        putValue(SHORT_DESCRIPTION, _strTooltip);
    }

    /**
     * Function actionPerformed
     */
    public void actionPerformed(ActionEvent  e)
    {        	    
       // Branches are tested in order and the first name that matches wins. The navigation and
       // snapshot branches cast the selected tab to CL_WebBrowserPanel; setMenusEnabled disables
       // those actions while an AI tab is selected.
       if (m_strName.equals(m_actAbout.getValue(Action.NAME)))
      {          
        m_dlgAbout.setVisible(true);
      }                     
      else
      if (m_strName.equals(m_actAddWebBrowser.getValue(Action.NAME)))
      {
        // A new tab starts on a blank page; createTab selects it before loading.
        createTab("about:blank");
      }
      else
      if (m_strName.equals(m_actBuy.getValue(Action.NAME)))
      {
        // Opens the system browser only where the desktop supports browsing, passing the current
        // language code. URI and I/O failures are only printed.
        if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
          try
          {
            Desktop.getDesktop().browse(new URI("https://www.softvendor.example/free-software-windows-macintosh-linux-solaris-jes/jes.aspx?LANGUAGE=" + CL_Application.m_sLang));
          }
          catch (IOException e1)
          {
            e1.printStackTrace();
          }
          catch (URISyntaxException e1)
          {
            e1.printStackTrace();
          }
      }  
      else
      if (m_strName.equals(m_actHelp.getValue(Action.NAME)))
      {
        if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
          try
          {
            Desktop.getDesktop().browse(new URI("https://help.softvendor.example/default.aspx?SOFTWARE=JE0&LANGUAGE=" + CL_Application.m_sLang));
          }
          catch (URISyntaxException e1)
          {
            e1.printStackTrace();
          }
          catch (IOException e1)
          {
            e1.printStackTrace();
          }
      }
      else
      if (m_strName.equals(m_actSnapshot.getValue(Action.NAME)))
      {
    	  ((CL_WebBrowserPanel)m_tab.getSelectedComponent()).snapIt();
      }
      else
      if (m_strName.equals(m_actSnapshotComplete.getValue(Action.NAME)))
      {
    	  // The complete snapshot runs only when the address box holds a well-formed URL;
    	  // otherwise isURLOK has already turned the box red, unless the text starts with
    	  // about:blank.
    	  if (isURLOK(m_cboURL.getSelectedItem().toString()))
    	    ((CL_WebBrowserPanel)m_tab.getSelectedComponent()).snapItComplete(m_cboURL.getSelectedItem().toString());
      }
      else
      if (m_strName.equals(m_actStop.getValue(Action.NAME)))
      {
    	  ((CL_WebBrowserPanel)m_tab.getSelectedComponent()).stopLoading();
      }
      else
      if (m_strName.equals(m_actBackward.getValue(Action.NAME)))
      {
        ((CL_WebBrowserPanel)m_tab.getSelectedComponent()).navigateBack();
      }
      else
      if (m_strName.equals(m_actForward.getValue(Action.NAME)))
      {
        ((CL_WebBrowserPanel)m_tab.getSelectedComponent()).navigateForward();
      }
      else
      if (m_strName.equals(m_actRefresh.getValue(Action.NAME)))
      {          	    
          ((CL_WebBrowserPanel)m_tab.getSelectedComponent()).reloadPage();            
      }         
      else
      if (m_strName.equals(m_actLastVersion.getValue(Action.NAME)))
      {          	    
        new CL_AutomaticUpgradeThread(false);            
      }         
      else
      if (m_strName.equals(m_actHome.getValue(Action.NAME)))
      {          	    
        // Home opens the shortcut picker rather than loading a fixed page.
        m_dlgShortcutSelectDialog.setVisible(true);              
      }         
      else
      if (m_strName.equals(m_actShortcutAdd.getValue(Action.NAME)))
      {
        // Pre-fills the add dialog with the current address when the box is not blank.
        if (!m_cboURL.getSelectedItem().toString().equals(""))
          m_dlgShortcutAddDialog.setAddress(m_cboURL.getSelectedItem().toString());
        
        m_dlgShortcutAddDialog.setVisible(true);
      }
      else
      if (m_strName.equals(m_actShortcutModify.getValue(Action.NAME)))
      {
        // Refreshing first makes the dialog list the current shortcuts, including ones added since
        // it was last shown.
        m_dlgShortcutModifyDialog.refresh();
        m_dlgShortcutModifyDialog.setVisible(true);
      }
      else
      if (m_strName.equals(m_actShortcutDelete.getValue(Action.NAME)))
      {
        m_dlgShortcutDeleteDialog.refresh();
        m_dlgShortcutDeleteDialog.setVisible(true);
      }
      else
      if (m_strName.equals(m_actIAAsk.getValue(Action.NAME)))
      {          	    
    	// With no key stored, the AI options dialog is shown first so one can be entered.
    	if (m_dlgIAOptionsDialog.getESREf().equals(""))
    	{
            m_dlgIAOptionsDialog.setLocationRelativeTo(CL_Application.m_controller);
        	m_dlgIAOptionsDialog.setVisible(true);    		
    	}
    	
    	// The key is read again, so the prompt dialog opens only if a key is set by this point.
    	if (!m_dlgIAOptionsDialog.getESREf().equals(""))
    	{
          m_dlgIATXTDialog.setLocationRelativeTo(CL_Application.m_controller);
          m_dlgIATXTDialog.setVisible(true);
    	}    		    	    	
      }      
      else
      if (m_strName.equals(m_actOptions.getValue(Action.NAME)))
      {
        m_dlgOptions.setVisible(true);            
      }
    }
  }	
  
  /**
   * Class WindowHandler
   */
  class WindowHandler extends WindowAdapter 
  {
    /**
     * Saves the window position and size, stops every web tab, removes all tabs, then shuts down
     * JavaFX and the JVM, in that order.
     */
    public void windowClosing(WindowEvent e) 
    {      
      // parameters
	  CL_Parameters.set("APPX", "" + CL_Application.m_controller.getX());
	  CL_Parameters.set("APPY", "" + CL_Application.m_controller.getY());
	  CL_Parameters.set("APPWIDTH", "" + (int)(CL_Application.m_controller.getBounds().getWidth()));
	  CL_Parameters.set("APPHEIGHT", "" + (int)(CL_Application.m_controller.getBounds().getHeight()));

	  // Only web page tabs are stopped; AI tabs have nothing loading.
	  for (int i=0; i<m_tab.getComponentCount(); i++)
		if (m_tab.getComponentAt(i) instanceof CL_WebBrowserPanel)
	      ((CL_WebBrowserPanel)m_tab.getComponentAt(i)).stopLoading();	  

      // exit
      m_tab.removeAllTabs();
	  try
	  {
 	    // Gives the stop requests 1.5 seconds before the JavaFX runtime is shut down.
 	    Thread.sleep(1500);
      }
	  catch (Exception e1)
      {

      }	    	    
 	  // Platform.exit ends the JavaFX runtime used by the page panels; System.exit then ends the
 	  // process with status 0.
 	  Platform.exit();
      System.gc();
      System.exit(0);    		
    }
  }

  
  /**
   * Only the Go button is matched here; it loads the address box's current item.
   */
  public void actionPerformed(ActionEvent e) 
  {
	if (e.getSource() == m_btnGo)      
	  setURL(m_cboURL.getSelectedItem().toString());	
  }  

  /**
   * Function initialize
   */
  public void initialize()
  {
    // The frame is shown first, and the start tabs open afterwards on a separate thread so the
    // window appears without waiting for them.
    setVisible(true);    

	(new CL_Initialize()).start();	
  }

  /**
   * Class CL_Initialize
   */
  class CL_Initialize extends Thread
  {
    /**
	 * Function run
	 */
	@Override
	public void run()
    {      		
      // Runs off the Swing event thread. Each start shortcut opens its own tab with {LANGUAGE}
      // replaced by the current language code; with no start shortcuts a single blank tab opens.
      ArrayList<CL_BeanShortcut> arlShortcuts = CL_Shortcuts.selectStarts();
      if (arlShortcuts.size() != 0)
      {
        for (CL_BeanShortcut bs : arlShortcuts)
        {
          createTab(bs.getAddress().replace("{LANGUAGE}", CL_Application.m_sLang));
          
          try
		  {
        	// Waits 5 seconds after each start tab, so three start shortcuts take about 15 seconds
        	// to open.
        	Thread.sleep(5000);
		  }
		  catch (Exception e)
		  {
		            	    
		  }
        }
      }            
      else
        createTab("about:blank");

      // Rebuilds the address list once every start tab is open.
      refreshURLs();
    }     
  }
  
  /**
   * Function refreshURLs
   */
  public void refreshURLs()
  {
    // Remembers the current selection so it can be restored after the list is rebuilt.
    String sURL = null;
    if (m_cboURL.getItemCount() > 0)
      sURL = m_cboURL.getSelectedItem().toString();
    
    m_cboURL.removeAllItems();
    // The blank first entry lets the box show nothing selected.
    m_cboURL.addItem("");
    ArrayList<CL_BeanShortcut> arlShortcuts = CL_Shortcuts.selectAll();
    for (CL_BeanShortcut bs : arlShortcuts)
      m_cboURL.addItem(bs.getAddress().replace("{LANGUAGE}", CL_Application.m_sLang));

    // Restores the old selection only if the rebuilt list still contains it. For example, a typed
    // address that is not a shortcut is not reselected, and the box keeps the selection the
    // rebuild left.
    if (sURL != null)
    {
      boolean isFound = false;
      for (int i=0; i<m_cboURL.getItemCount(); i++)
      	if (sURL.equals(m_cboURL.getItemAt(i)))
      	  isFound = true;

      if (isFound)
        m_cboURL.setSelectedItem(sURL);      
    }    
  }  

  public void addTab(CL_WebBrowserPanel _wb)
  {              
    // Used for an existing panel. Unlike createTab, menus are enabled only if that panel is not
    // currently loading, and its own progress is shown.
    m_tab.addTab("#" + CL_Translations.translateByID( 85, CL_Application.m_sLang) + m_iIndexWebBrowser, _wb);
    m_tab.setSelectedComponent(_wb);
    
    setMenusEnabled(!_wb.isRunning(), _wb.getIndex());    
    
    // browser
    if (_wb.getURL().equals(""))
      m_cboURL.setSelectedItem("https://"); 
    else
      m_cboURL.setSelectedItem(_wb.getURL());
      
    // status bar
    m_statusBar.setProgress(_wb.getProgress(), _wb.getIndex());
  }  
  
  public void createTab(String _sURL)
  {              
    // Adds and selects the new panel before anything else, because setURL at the end loads into
    // whichever tab is selected.
    CL_WebBrowserPanel wb = new CL_WebBrowserPanel();
    m_tab.addTab("#" + CL_Translations.translateByID( 85, CL_Application.m_sLang) + m_iIndexWebBrowser, wb);
    m_tab.setSelectedComponent(wb);
    
    setMenusEnabled(true, wb.getIndex());    
    
    // browser
    if (wb.getURL().equals(""))
      m_cboURL.setSelectedItem("https://"); 
    else
      m_cboURL.setSelectedItem(wb.getURL());
      
    // status bar
    m_statusBar.setProgress(wb.getProgress(), wb.getIndex());
    
    // setURL adds a scheme if needed and loads only if the result parses as a URL; otherwise the
    // new tab stays on its initial page.
    setURL(_sURL);
  }    
  
  public void createTabIA(String _sHTML)
  {
	  CL_IAPanel wb = new CL_IAPanel();
	  wb.setHTML(_sHTML);

	  // The title points at the web tab that was selected when the request was made, using its
	  // index plus one. For example, index 2 gives "#IA (#<text>3)". This cast requires a web tab
	  // to be selected at the time of the call.
	  String sTitle = "#" + CL_Translations.translateByID( 85, CL_Application.m_sLang) + (((CL_WebBrowserPanel)m_tab.getSelectedComponent()).getIndex() + 1);
	  m_tab.addTab("#IA (" + sTitle + ")", wb);
	  m_tab.setSelectedComponent(wb);

	  // AI tabs have no address, so the box is cleared and disabled.
	  m_cboURL.setEnabled(false);
	  m_cboURL.setSelectedItem("");

	  // setMenusEnabled acts only if the selected tab's index equals the one passed, which holds
	  // here because the new panel was just selected.
	  setMenusEnabled(false, wb.getIndex());
  }
  
  public void setSelectedTab(int _i)
  {
    // An AI tab gets the address box cleared and disabled and the navigation actions turned off.
    if (m_tab.getComponentAt(_i) instanceof CL_IAPanel)
    {
      CL_IAPanel wb = (CL_IAPanel)m_tab.getSelectedComponent();
      m_tab.setSelectedComponent(wb);

	  m_cboURL.setEnabled(false);
	  m_cboURL.setSelectedItem("");

	  setMenusEnabled(false, wb.getIndex());  
    }
    else
    if (m_tab.getComponentAt(_i) instanceof CL_WebBrowserPanel)
    {  
      m_tab.setSelectedComponent(m_tab.getComponentAt(_i));
      CL_WebBrowserPanel wb = (CL_WebBrowserPanel)m_tab.getSelectedComponent();
      m_tab.setSelectedComponent(wb);
    
      setMenusEnabled(!wb.isRunning(), wb.getIndex());
      m_cboURL.setEnabled(true);    
      if (wb.getURL().equals(""))
        m_cboURL.setSelectedItem("https://"); 
      else
        m_cboURL.setSelectedItem(wb.getURL());
      m_statusBar.setProgress(wb.getProgress(), wb.getIndex());      
    }
  }
  
  /**
   * A web tab is stopped, given a second, and then told to exit before it is detached. After
   * removal the toolbar and address box resync to whichever tab the pane selects next.
   */
  public void removeSelectedTab(int _i)
  {
    if (m_tab.getComponentAt(_i) instanceof CL_IAPanel)
    {
      m_tab.setComponentAt(_i, null);
      m_tab.remove(m_tab.getComponentAt(_i));
      System.gc();

      if (m_tab.getSelectedComponent() instanceof CL_WebBrowserPanel)
      {
        CL_WebBrowserPanel wb = (CL_WebBrowserPanel)m_tab.getSelectedComponent();
        m_tab.setSelectedComponent(wb);
        setMenusEnabled(!wb.isRunning(), wb.getIndex());
        
        // browser
        m_cboURL.setSelectedItem(wb.getURL());	          
 
        // status bar
        m_statusBar.setProgress(wb.getProgress(), wb.getIndex());          
      }
      else
      if (m_tab.getSelectedComponent() instanceof CL_IAPanel)
      {
        CL_IAPanel wb = (CL_IAPanel)m_tab.getSelectedComponent();
        m_tab.setSelectedComponent(wb);
          
        setMenusEnabled(false, wb.getIndex());
      }
    }
    else
    if (m_tab.getComponentAt(_i) instanceof CL_WebBrowserPanel)
    {
      ((CL_WebBrowserPanel)m_tab.getComponentAt(_i)).stopLoading();
      try
	  {
 	    // One-second pause between stopping the load and exiting the panel.
 	    Thread.sleep(1000);
      }
	  catch (Exception e)
      {
	  
      }
      ((CL_WebBrowserPanel)m_tab.getComponentAt(_i)).exit();
      
      m_tab.setComponentAt(_i, null);
      m_tab.remove(m_tab.getComponentAt(_i));
      System.gc();
      
      // Resyncs to the tab now selected; if it is another AI tab, only the menus are switched off.
      if (m_tab.getSelectedComponent() instanceof CL_WebBrowserPanel)
      {
        CL_WebBrowserPanel wb = (CL_WebBrowserPanel)m_tab.getSelectedComponent();
        m_tab.setSelectedComponent(wb);
        setMenusEnabled(!wb.isRunning(), wb.getIndex());
        
        // browser
        m_cboURL.setSelectedItem(wb.getURL());	          
 
        // status bar
        m_statusBar.setProgress(wb.getProgress(), wb.getIndex());          
      }
      else
      if (m_tab.getSelectedComponent() instanceof CL_IAPanel)
      {
        CL_IAPanel wb = (CL_IAPanel)m_tab.getSelectedComponent();
        m_tab.setSelectedComponent(wb);
          
        setMenusEnabled(false, wb.getIndex());
      }
    }      
  }
  
  /**
   * Updates the address box only when the reporting panel is the selected one. For example, a
   * background tab with index 3 reporting while tab 1 is selected is ignored.
   */
  public void setOnlyURL(String _sURL, int _iIndex)
  {
	  if (m_tab.getSelectedComponent() instanceof CL_WebBrowserPanel)
		if (((CL_WebBrowserPanel)m_tab.getSelectedComponent()).getIndex() == _iIndex)
		  m_cboURL.setSelectedItem(_sURL);
  }

  /**
   * Validity is judged only by java.net.URL parsing. As a side effect the box is reset to white,
   * or turned red on failure unless the text starts with about:blank.
   */
  private boolean isURLOK(String _sURL)
  {
	try 
	{
	  m_cboURL.setBackground(Color.WHITE);
	  new URL(_sURL);
	  return true;
	}
	catch(MalformedURLException e) 
	{		  
	  if (!_sURL.toLowerCase().startsWith("about:blank"))
	    m_cboURL.setBackground(Color.RED);
		  
      return false;
	}  
  }
  
  public void setURL(String _sURL)
  {  	
	if (!_sURL.toLowerCase().startsWith("about:blank"))
  	  if (!_sURL.toLowerCase().startsWith("http://"))
		if (!_sURL.toLowerCase().startsWith("https://"))
		  _sURL = "https://" + _sURL;
		  			  	
	if (isURLOK(_sURL))
	{
	  m_cboURL.setSelectedItem(_sURL);
	  ((CL_WebBrowserPanel)m_tab.getSelectedComponent()).load(_sURL);
	}            
  }      
  
  /**
   * Requires a web tab to be selected; an AI tab fails the cast.
   */
  public int getIndexSelectedTab()
  {
    return ((CL_WebBrowserPanel)m_tab.getSelectedComponent()).getIndex();  
  }
  
  /**
   * Acts only when the selected tab's index equals _iIndex, so events from background tabs leave
   * the toolbar alone. For a web tab, _b false (page loading) enables only Stop and New tab, and
   * _b true does the reverse.
   */
  public void setMenusEnabled(boolean _b, int _iIndex)
  {
    if (m_tab.getSelectedComponent() instanceof CL_WebBrowserPanel)
    {
      if (((CL_WebBrowserPanel)m_tab.getSelectedComponent()).getIndex() == _iIndex)
      {  
        m_cboURL.setEnabled(_b);	
	    m_btnGo.setEnabled(_b);
	    // Opening a new tab is allowed in every state.
	    m_actAddWebBrowser.setEnabled(true);
	    m_actHome.setEnabled(_b);
	    m_actBackward.setEnabled(_b);
	    m_actForward.setEnabled(_b);
	    m_actRefresh.setEnabled(_b);
	    m_actStop.setEnabled(!_b);
	    m_actSnapshot.setEnabled(_b);
	    m_actSnapshotComplete.setEnabled(_b);
	  	m_actIAAsk.setEnabled(_b);
      }
    }
    else
    if (m_tab.getSelectedComponent() instanceof CL_IAPanel)
    {
      // For the selected AI tab, everything except the new tab action is disabled.
      if (((CL_IAPanel)m_tab.getSelectedComponent()).getIndex() == _iIndex)
      {  
        m_cboURL.setEnabled(false);	
	    m_btnGo.setEnabled(false);
	    m_actAddWebBrowser.setEnabled(true);
	    m_actHome.setEnabled(false);
	    m_actBackward.setEnabled(false);
	    m_actForward.setEnabled(false);
	    m_actRefresh.setEnabled(false);
	    m_actStop.setEnabled(false);
	    m_actSnapshot.setEnabled(false);
	    m_actSnapshotComplete.setEnabled(false);
	  	m_actIAAsk.setEnabled(false);
      }    	
    }    	
  }
  
  /**
   * The overlay thread is stored and started first, because CL_AIThread reads m_threadAIRunning in
   * its wait loop.
   */
  public void aiApply()
  {
	  (m_threadAIRunning = new CL_AIThreadRunning()).start();
	  (new CL_AIThread()).start();
  }
  
  class CL_AIThreadRunning extends Thread
  {
	/**
	 * Function run
     */
    @Override
    public void run()
    {    
	  // Blocks here while the modal overlay is shown; the thread ends once CL_AIThread hides it.
	  m_dlg.setLocationRelativeTo(CL_Application.m_controller);
	  m_dlg.setVisible(true);      	
    }
  }
  
  class CL_AIThread extends Thread
  {
	/**
	 * Function run
     */
    @Override
    public void run()
    {    
      // Resets the cancel state and icon left over from any earlier request.
      m_isAlive = true;
      m_btnAlive.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/cancel.png"));
 
      String sHTML = "";
      
    	// Only the first model flag that is set, in this order, is used. Because AI never returns
    	// an empty string, each branch takes its result, except the next branch, which also
    	// requires a <body> tag.
    	if (m_dlgIAOptionsDialog.isClaudeAIOpus())
        {
    		String sAI = AI("CLAUDEAI_OPUS");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
        else
    	if (m_dlgIAOptionsDialog.isClaudeAISonnet())
        {
    		String sAI = AI("CLAUDEAI_SONNET");
    		// Without <body> in the reply, sHTML stays empty and the tab opens blank.
    		if (!sAI.equals(""))
      	      if (sAI.contains("<body>"))
    		    sHTML = sAI;
        }
    	else
        if (m_dlgIAOptionsDialog.isClaudeAIHaiku())
        {
 	    	String sAI = AI("CLAUDEAI_HAIKU");
 	    	if (!sAI.equals(""))
 	    	  sHTML = sAI;
        }
        else
        if (m_dlgIAOptionsDialog.isDeepSeekChat())
        {
  	    	String sAI = AI("DEEPSEEK_CHAT");
  	    	if (!sAI.equals(""))
  	    	  sHTML = sAI;
  	    }
  	    else
        if (m_dlgIAOptionsDialog.isDeepSeekReasoner())
  	    {
   	    	String sAI = AI("DEEPSEEK_REASONER");
   	    	if (!sAI.equals(""))
   	    	  sHTML = sAI;
  	    }  	    	
  	    else        
      	if (m_dlgIAOptionsDialog.isGeminiFlash())
        {
    		String sAI = AI("GEMINI_FLASH");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
      	else
        if (m_dlgIAOptionsDialog.isGeminiFlashLite())
        {
    		String sAI = AI("GEMINI_FLASHLITE");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
        else
      	if (m_dlgIAOptionsDialog.isGeminiPro())
        {
    		String sAI = AI("GEMINI_PRO");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
      	else  
      	if (m_dlgIAOptionsDialog.isGrok())
        {
    		String sAI = AI("GROK");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
      	else
        if (m_dlgIAOptionsDialog.isGrokMini())
        {
    		String sAI = AI("GROK_MINI");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
        else
        if (m_dlgIAOptionsDialog.isGrokMiniFast())
        {
    		String sAI = AI("GROK_MINIFAST");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
        else
       	if (m_dlgIAOptionsDialog.isGrokCodeFast())
        {
    		String sAI = AI("GROK_CODEFAST");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
      	else      	
        if (m_dlgIAOptionsDialog.isMistralAISmall())
        {
    		String sAI = AI("MISTRALAI_SMALL");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
        else
        if (m_dlgIAOptionsDialog.isMistralAIMedium())
        {
    		String sAI = AI("MISTRALAI_MEDIUM");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
        else
        if (m_dlgIAOptionsDialog.isMistralAILarge())
        {
    		String sAI = AI("MISTRALAI_LARGE");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
        else
        if (m_dlgIAOptionsDialog.isOpenAIGPTXTURBO())
        {
    		String sAI = AI("OPENAI_GPTXTURBO");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
        else
        if (m_dlgIAOptionsDialog.isOpenAIGPTX())
        {
    		String sAI = AI("OPENAI_GPTX");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
        else
        if (m_dlgIAOptionsDialog.isOpenAIOXMINI())
        {
    		String sAI = AI("OPENAI_OXMINI");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
        else
        if (m_dlgIAOptionsDialog.isOpenAIOXNANO())
        {
    		String sAI = AI("OPENAI_OXNANO");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
        else
        if (m_dlgIAOptionsDialog.isOpenAIOX())
        {
    		String sAI = AI("OPENAI_OX");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
        else
        if (m_dlgIAOptionsDialog.isOpenAIOXPRO())
        {
    		String sAI = AI("OPENAI_OXPRO");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
        else
        if (m_dlgIAOptionsDialog.isOpenAICodex())
        {
    		String sAI = AI("OPENAI_CODEX");
    		if (!sAI.equals(""))
    		  sHTML = sAI;
        }
      	
      // Hiding the overlay releases the thread blocked in CL_AIThreadRunning. It is hidden until
      // that thread ends, since a quick run may end before the overlay is shown. The result tab
      // opens even when sHTML is empty, including when no model flag is set.
      while (m_threadAIRunning.isAlive())
      {
        m_dlg.setVisible(false);
        try
        {
          m_threadAIRunning.join(50);
        }
        catch (InterruptedException e)
        {
        }
      }
      createTabIA(sHTML);      
    }
  }
  
  /**
   * Sends one POST request for the given model key using the stored key and prompt. It returns the
   * reply text, or the marker NO_RESPONSE_IA when the reply is empty, so the result is never an
   * empty string.
   */
  private String AI(String _sAI)
  {  
	CL_AI ai = new CL_AI();
	// The prompt is the user's instruction with %PAGE% replaced by the selected tab's HTML,
	// followed by " (HTML)". This requires a web tab to be selected.
	ai.AIonLine("POST", _sAI, m_dlgIAOptionsDialog.getESREf(), m_dlgIATXTDialog.getInstructionAI().replace("%PAGE%", ((CL_WebBrowserPanel)m_tab.getSelectedComponent()).getHTML()) + " (HTML)");

	if (!ai.getResponseText().equals(""))
	{
      // Shows usage as count and days left. For example, a count of 12 and 300 days left gives "12
      // (300/365)".
      m_dlgIAOptionsDialog.setCount(ai.getCount() + " (" + ai.getDaysLeft() + "/365)");
  	  return ai.getResponseText();
	}		

    ai = null;
	return "NO_RESPONSE_IA";
  }

  /**
   * Call after shortcuts change so the three shortcut dialogs and the address list all show the
   * same set.
   */
  public void refresh()
  {
    m_dlgShortcutModifyDialog.refresh();
    m_dlgShortcutDeleteDialog.refresh();
    m_dlgShortcutSelectDialog.refresh();
    refreshURLs();
  }
  
  public CL_StatusBar getStatusBar()
  {
    return m_statusBar;
  }

  public CL_OptionsDialog getOptionsDlg()
  {
    return m_dlgOptions;
  }
  
  /**
   * The same options dialog instance is used for the key check, model choice and usage display.
   */
  public CL_AIOptionsDialog getAIOptionsDialog()
  {
    return m_dlgIAOptionsDialog;
  }
  
  public CL_AITXTDialog getAITXTDialog()
  {
    return m_dlgIATXTDialog;
  }    
}
