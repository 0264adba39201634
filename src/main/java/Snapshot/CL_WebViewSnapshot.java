/*
 * Renders an address to a PNG away from the main window. show builds a WebView in its own Stage of
 * the given size on the JavaFX thread and listens to the load worker's state, and only then starts
 * the load. On success it waits, snapshots the view into m_file and closes the stage; a failed or
 * cancelled load just closes it. A write error is reported in the status bar.
 */
package Snapshot;

import Application.CL_Application;
import Application.Model.CL_Translations;

import java.io.File;
import java.io.IOException;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Scene;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.util.Duration;

import javax.imageio.ImageIO;

/**
 * Loads an address into a WebView of its own, at the page's whole size, writes it into a PNG once
 * loaded, then closes
 */
public class CL_WebViewSnapshot
{
  private File   m_file    = null;
  private String m_sURL    = "";
  private int    m_iWidth  = 0;
  private int    m_iHeight = 0;

  public CL_WebViewSnapshot(File _file, String _sURL, int _iWidth, int _iHeight)
  {
    m_file    = _file;
    m_sURL    = _sURL;
    m_iWidth  = _iWidth;
    m_iHeight = _iHeight;
  }

  public void show()
  {
    // The WebView, the Stage and the engine must be created and used on the JavaFX application
    // thread, so all of this work is queued there.
    Platform.runLater(() ->
    {
      WebView view  = new WebView();
      Stage   stage = new Stage();
      stage.setScene(new Scene(view, m_iWidth, m_iHeight));
      view.getEngine().getLoadWorker().stateProperty().addListener((observable, oldState, newState) ->
      {
        if (newState == Worker.State.SUCCEEDED)
        {
          // the page is painted on the pulses that follow the load
          PauseTransition pause = new PauseTransition(Duration.millis(500));
          pause.setOnFinished(e ->
          {
            try
            {
              // snapshot(null, null) uses default parameters and a new image the size of the view,
              // and SwingFXUtils turns it into a BufferedImage that ImageIO can write.
              ImageIO.write(SwingFXUtils.fromFXImage(view.snapshot(null, null), null), "png", m_file);
            }
            catch (IOException e1)
            {
              CL_Application.m_controller.getStatusBar().setLabel(CL_Translations.translateByID(115, CL_Application.m_sLang) + " " + m_file.getPath());
            }
            // The stage closes after a successful write and after a write error alike.
            stage.close();
          });
          pause.play();
        }
        else if (newState == Worker.State.FAILED || newState == Worker.State.CANCELLED)
          stage.close();
      });
      stage.show();
      view.getEngine().load(m_sURL);
    });
  }
}
