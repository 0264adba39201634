/*
 * Drives the browser through its own UI to check link downloads and page snapshots against pages
 * put in the shared PAGES map and served under BASE. Each step follows the same order: load a
 * page, trigger a save, check the chooser's preselected file, approve a target, and answer the
 * replace question when one appears. Results are checked on disk and in the CL_Parameters values
 * DOWNLOAD_DIRECTORY and SNAPSHOT_FILE, which the save sets to the target's location.
 */
package WebBrowser;

import static org.junit.Assert.*;

import Application.CL_TestBase;
import Application.Model.CL_Parameters;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * Downloads of links, and the snapshots of the visible and of the whole page
 */
public class CL_DownloadSnapshotTest extends CL_TestBase
{
  /** The visible save dialog's chooser, once it opened at _at */
  private static JFileChooser chooser(File _at) throws Exception
  {
    // Fails at once if the chooser in the dialog found by text(24) does not preselect _at.
    JFileChooser chooser = find(dialog(text(24)), JFileChooser.class);
    assertEquals(_at, onEDT(() -> chooser.getSelectedFile()));
    return chooser;
  }

  private static void save(JFileChooser _chooser, File _file) throws Exception
  {
    // Setting the file and approving it happen in one onEDT call, so the approval uses the file
    // just set.
    onEDT(() -> { _chooser.setSelectedFile(_file); _chooser.approveSelection(); return null; });
  }

  /** Answers the question whether to replace a file */
  private static void answer(int _iOption) throws Exception
  {
    // Setting the pane's value answers the replace question as if that button had been chosen.
    JOptionPane pane = find(dialog("Jes"), JOptionPane.class);
    onEDT(() -> { pane.setValue(_iOption); return null; });
  }

  /** Points at the link at _y, as a user does, and clicks it */
  private static JFileChooser clickLink(String _sPath, int _y, File _at) throws Exception
  {
    // Hovering hands the link's full URL, BASE plus _sPath, to hover before the click at the same
    // point.
    hover(100, _y, BASE + _sPath);
    click(browser(), 100, _y);
    return chooser(_at);
  }

  @Test
  public void downloadsALinkAndANamedOneAskingBeforeReplacing() throws Exception
  {
    byte[] zip = new byte[300000], named = new byte[200000];
    new Random(1).nextBytes(zip);
    new Random(2).nextBytes(named);
    PAGES.put("/f.zip", zip);
    PAGES.put("/get", named);
    PAGES.put("/plain", named);
    // Each link is a 100-pixel block under a zero body margin, so y=50, 150 and 250 hit zip, named
    // and plain.
    PAGES.put("/d.html", "<html><body style='margin:0'><a href='/f.zip' style='display:block;height:100px'>zip</a><a href='/get' style='display:block;height:100px'>named</a><a href='/plain' style='display:block;height:100px'>plain</a></body></html>");
    go(BASE + "d.html");
    loaded(BASE + "d.html");
    File from = Files.createTempDirectory("from").toFile(), to = Files.createTempDirectory("to").toFile();
    // The old value is kept and restored before the test ends.
    String sOld = CL_Parameters.get("DOWNLOAD_DIRECTORY");
    CL_Parameters.set("DOWNLOAD_DIRECTORY", from.getPath());

    save(clickLink("f.zip", 50, new File(from, "f.zip")), new File(to, "f.zip"));
    waitFor(() -> find(status(), JLabel.class).getText().equals(text(110) + " " + new File(to, "f.zip")));
    assertArrayEquals(zip, Files.readAllBytes(new File(to, "f.zip").toPath()));
    // After a save, the parameter becomes the saved file's folder with a trailing separator.
    assertEquals(to.getPath() + File.separator, CL_Parameters.get("DOWNLOAD_DIRECTORY"));

    // the server names the file; onto an existing one, No keeps it
    save(clickLink("get", 150, new File(to, "named.zip")), new File(to, "f.zip"));
    // f.zip already exists, so the question appears; after No the same link is asked again with
    // the suggested name.
    answer(JOptionPane.NO_OPTION);
    save(clickLink("get", 150, new File(to, "named.zip")), new File(to, "named.zip"));
    waitFor(() -> find(status(), JLabel.class).getText().startsWith(text(110)));
    assertArrayEquals(named, Files.readAllBytes(new File(to, "named.zip").toPath()));
    // f.zip still holds the first download's bytes, so No left it untouched.
    assertArrayEquals(zip, Files.readAllBytes(new File(to, "f.zip").toPath()));
    // a name given without quotes
    save(clickLink("plain", 250, new File(to, "plain.zip")), new File(to, "plain.zip"));
    waitFor(() -> find(status(), JLabel.class).getText().equals(text(110) + " " + new File(to, "plain.zip")));
    assertArrayEquals(named, Files.readAllBytes(new File(to, "plain.zip").toPath()));
    CL_Parameters.set("DOWNLOAD_DIRECTORY", sOld);
    // the page follows the link too: let that load end
    Thread.sleep(1000);
    // Waits until the browser stops running.
    waitFor(() -> !browser().isRunning());
  }

  @Test
  public void savesTheVisiblePageReplacingAFileOnlyAfterYes() throws Exception
  {
    PAGES.put("/red.html", "<html><body style='background:#ff0000'></body></html>");
    go(BASE + "red.html");
    loaded(BASE + "red.html");
    File png = new File(Files.createTempDirectory("snap").toFile(), "shot.png");
    // A one-byte file makes any replacement visible.
    Files.write(png.toPath(), new byte[] { 1 });
    File at = new File(png.getParent(), "at.png");
    // The chooser preselects this parameter's file.
    CL_Parameters.set("SNAPSHOT_FILE", at.getPath());

    press(button(82));
    // The name has no extension, yet the replace question appears, so the existing shot.png is the
    // file being asked about.
    save(chooser(at), new File(png.getParent(), "shot"));
    answer(JOptionPane.NO_OPTION);
    // Gives a wrong write time to happen before the file is checked.
    Thread.sleep(1000);
    assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(png.toPath()));
    press(button(82));
    save(chooser(at), new File(png.getParent(), "shot"));
    answer(JOptionPane.YES_OPTION);
    waitFor(() -> ImageIO.read(png) != null);
    BufferedImage image = ImageIO.read(png);
    // The snapshot has the browser's size, and at (10,10) it is opaque red, 0xffff0000.
    assertEquals(onEDT(() -> browser().getSize()), new java.awt.Dimension(image.getWidth(), image.getHeight()));
    assertEquals(0xffff0000, image.getRGB(10, 10));
    assertEquals(png.getPath(), CL_Parameters.get("SNAPSHOT_FILE"));
  }

  @Test
  public void savesTheWholePageAsOnePNGOfItsSize() throws Exception
  {
    PAGES.put("/tall.html", "<html><body style='margin:0'><div style='width:2000px;height:3000px;background:#0000ff'></div></body></html>");
    go(BASE + "tall.html");
    loaded(BASE + "tall.html");
    File png = new File(Files.createTempDirectory("page").toFile(), "page.png");
    press(button(84));
    // With no file set by this test, the chooser preselects the current SNAPSHOT_FILE.
    save(chooser(new File(CL_Parameters.get("SNAPSHOT_FILE"))), png);
    waitFor(() -> ImageIO.read(png) != null);
    BufferedImage image = ImageIO.read(png);
    assertEquals(2000, image.getWidth());
    assertEquals(3000, image.getHeight());
    // The pixel at y=2900, near the bottom of the 3000-pixel page, is opaque blue, so the image
    // covers the whole page.
    assertEquals(0xff0000ff, image.getRGB(1000, 2900));
  }
}
