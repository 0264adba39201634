/*
 * Downloads a URL to a local file in 1024-byte chunks while showing a percentage progress bar in a
 * small dialog. It returns false if the download throws or the buffered stream fails to close. A
 * failure also opens the manual download page in a browser when browsing is supported. The dialog
 * is hidden on every path.
 */
package Upgrade;

import Application.CL_Application;

import Constants.CL_Constants;

import java.awt.Desktop;
import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

public class CL_HTTPGetFileWithProgress implements CL_Constants {

	public static boolean getFile(String address, String localFileName) {

		// Cleared by the catch block or by a failing bos.close, since that close flushes the last
		// buffered bytes.
		boolean bOK = true;
		URLConnection conn = null;
		InputStream in = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;

		JDialog jd = new JDialog();
		jd.setTitle("Jes");
		JProgressBar pb = new JProgressBar(0, 100);
		pb.setPreferredSize(new Dimension(200, 30));
		jd.add(pb);
		jd.pack();
		jd.setLocationRelativeTo(null);
		jd.setResizable(false);
		jd.setVisible(true);

		try {

			URL url = new URL(address);
			conn = url.openConnection();
			in = conn.getInputStream();
			fos = new FileOutputStream(localFileName);
			bos = new BufferedOutputStream(fos);
			// If the server sends no length, this is -1 and the computed percentage is negative.
			double dLenght = conn.getContentLength();
			double dRead = 0;
			byte[] buffer = new byte[1024];

			int numRead;
			pb.setValue(0);
			// Only numRead bytes are written, so a short final chunk does not write stale buffer
			// data.
			while ((numRead = in.read(buffer)) != -1) {

				bos.write(buffer, 0, numRead);

				dRead += numRead;
				// For example, 10240 of 51200 bytes read gives 20.
				pb.setValue((int) ((dRead / dLenght) * 100));

			}

		} catch (Exception e) {

			bOK = false;

			// On failure, send the user to the manual download page
			if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				try {
					Desktop.getDesktop().browse(new URI("https://www.updates.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang));
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}

		} finally {

			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			in = null;

			if (bos != null) {
				try {
					// Closing bos flushes it into fos. Closing fos again afterwards has no further
					// effect.
					bos.close();
				} catch (Exception e) {
					bOK = false;
				}
			}
			bos = null;

			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
			fos = null;

			jd.setVisible(false);
		}

		return bOK;

	}

}
