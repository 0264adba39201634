/*
 * Shows a JFileChooser save dialog on the Swing thread through onSwingThread, so a caller on any
 * thread waits for the answer and gets the approved file or null.
 */
package Util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Save dialogs: the chosen file, or null
 */
public class CL_OptionSavePane
{
  public static File showSaveDialogFile(Component _parent, JFileChooser _chooser, String _sTitle, String _sApprove, File _file)
  {
    // An array lets the lambda, run on the Swing thread, hand back the choice.
    File[] file = { null };
    onSwingThread(() ->
    {
      _chooser.setDialogTitle(_sTitle);
      _chooser.setSelectedFile(_file);
      if (_chooser.showDialog(_parent, _sApprove) == JFileChooser.APPROVE_OPTION)
        file[0] = _chooser.getSelectedFile();
    });
    return file[0];
  }

  public static File showSaveDialogFileWithFilter(Component _parent, JFileChooser _chooser, CL_Filter _filter, String _sTitle, String _sApprove, File _file)
  {
    _chooser.setFileFilter(_filter);
    return showSaveDialogFile(_parent, _chooser, _sTitle, _sApprove, _file);
  }

  /**
   * Runs _run on the Swing thread and waits for it
   */
  static void onSwingThread(Runnable _run)
  {
    // invokeAndWait throws when called from the event thread itself, so the runnable runs inline
    // there.
    if (SwingUtilities.isEventDispatchThread())
      _run.run();
    else
      try
      {
        SwingUtilities.invokeAndWait(_run);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
  }
}
