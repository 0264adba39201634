package Application;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;

import SplashScreen.CL_SplashScreen;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_Path;

import javafx.application.Platform;

import javax.swing.ImageIcon;

/**
 * The start of Jes
 */
public class CL_Application
{
  /**
   * The language of the texts (CL_Translations) and of the vendor's pages
   */
  public static String        m_sLang       = "EN";
  public static CL_Controller m_controller  = null;

  public static void main(String[] _args)
  {
    // The close handler ends JavaFX itself, so it stays up when the last tab is closed.
    Platform.setImplicitExit(false);

    CL_SplashScreen splash = new CL_SplashScreen();
    CL_SplashScreen.splashImage = new ImageIcon(CL_Path.getDefault() + "Images/splashimage.gif").getImage();
    CL_SplashScreen.imageLoaded = CL_SplashScreen.splashImage.getWidth(null) > 0;
    if (CL_SplashScreen.imageLoaded)
    {
      splash.positionAtCenter(CL_SplashScreen.splashImage.getWidth(null), CL_SplashScreen.splashImage.getHeight(null));
      splash.setVisible(true);
    }

    m_controller = new CL_Controller();
    // The native window that pack() made is dropped: made anew when shown, it opens at the place set
    // here, with no late notice of the old place to move it back.
    m_controller.dispose();
    if (!CL_Parameters.get("APPWIDTH").equals(""))
      m_controller.setBounds(Integer.parseInt(CL_Parameters.get("APPX")), Integer.parseInt(CL_Parameters.get("APPY")),
                             Integer.parseInt(CL_Parameters.get("APPWIDTH")), Integer.parseInt(CL_Parameters.get("APPHEIGHT")));
    else
    {
      m_controller.setSize(1024, 768);
      m_controller.setLocationRelativeTo(null);
    }
    m_controller.initialize();

    splash.dispose();
    new CL_AutomaticUpgradeThread(true);
  }
}
