/*
 * A background thread that checks for a newer release and can install it. It downloads a version
 * file to PATH_UPGRADE and compares it with the current version string. If a newer version exists
 * and the user agrees, it downloads either a Windows installer or a jar, chosen by the OS name,
 * while showing a progress dialog. It then records the new version, opens the downloaded file and
 * exits the program. When there is no newer version, only a manual check reports it.
 */
package Upgrade;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Servers;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class CL_AutomaticUpgradeThread extends Thread implements CL_Constants {
	
	/**
	 * True for automatic checks, which suppresses the "no newer version" message.
	 */
	boolean isAutomatic = false;
	
	/**
	 * Each URL field calls getRandomServer separately, so the Windows and non-Windows downloads
	 * may come from different servers.
	 */
	String URL_AUTO_UPGRADE_WIN = "https://" + CL_Servers.getRandomServer() + "/DOWNLOADS/" + "Jes".toLowerCase() + "_win32_setup.exe";
	String PATH_AUTO_UPGRADE_WIN = CL_Path.getDefault() + "Upgrade/" + "Jes".toLowerCase() + "_win32_setup.exe";
			
	String URL_AUTO_UPGRADE_OTHER = "https://" + CL_Servers.getRandomServer() + "/DOWNLOADS/" + "java_" + "Jes".toLowerCase() + "_install.jar";
	String PATH_AUTO_UPGRADE_OTHER = CL_Path.getDefault() + "Upgrade/" + "java_" + "Jes".toLowerCase() + "_install.jar";
	
	public CL_AutomaticUpgradeThread(boolean _isAutomatic){
		
		isAutomatic = _isAutomatic;
		// The thread starts as soon as the object is constructed. The field initializers and
		// isAutomatic are already set when run begins.
		start();
		
	}
	
	@Override
	public void run() {
		
		// If the version file cannot be fetched, the thread ends without telling the user.
		if(CL_HTTPGetFile.getFile("https://www.updates.example/UPGRADE/jes.txt", PATH_UPGRADE)) {
			
			if(CL_UpgradeSoftwares.versionIsHigher(PATH_UPGRADE, "2026.0.0")){
			
				int n = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_Translations.translateByID(49, CL_Application.m_sLang), "Jes" + " " + CL_UpgradeSoftwares.VERSIONUPGRADE, JOptionPane.YES_NO_OPTION);
				if(n == JOptionPane.YES_OPTION){
					
					// For example, "Windows 10" becomes "windows 10", which contains "win" and
					// selects the installer.
					if(System.getProperty("os.name").toLowerCase().contains("win")){
						
						if(CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_WIN, PATH_AUTO_UPGRADE_WIN)) {
							
							// The new version is stored before the installer is launched, because
							// System.exit follows.
							CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
							
							try {
							
								if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
									try {
										Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_WIN));
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								// The exit is reached even when OPEN is unsupported or open throws
								// an IOException. Any other exception skips the exit, shows the
								// error dialog and leaves the program running.
								System.exit(0);
							
							} catch (Exception e) {
								CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(116, CL_Application.m_sLang) + " " + PATH_AUTO_UPGRADE_WIN), "Jes", JOptionPane.ERROR_MESSAGE);
							}
						
						}
						
					}else{
						
						// This branch follows the same steps as the Windows branch, but with the
						// jar download.
						if(CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_OTHER, PATH_AUTO_UPGRADE_OTHER)) {
						
							CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
							
							try {
								
								if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
									try {
										Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_OTHER));
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								System.exit(0);
								
							} catch (Exception e) {
								CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(116, CL_Application.m_sLang) + " " + PATH_AUTO_UPGRADE_OTHER), "Jes", JOptionPane.ERROR_MESSAGE);
							}
							
						}
						
					}
					
				} 
				
			} else {
				// Reached when the fetched version is not higher.
				if(!isAutomatic) CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(50, CL_Application.m_sLang)), "Jes", JOptionPane.ERROR_MESSAGE);
			} 
			
		}
	
	}

}
