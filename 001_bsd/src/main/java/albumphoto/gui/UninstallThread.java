/*
 * Background thread that reads an application name from the first line of a file and waits
 * delaySeconds. It then runs the main frame's uninstall routine chosen by the macOs flag and
 * deletes the file.
 */
package albumphoto.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

class UninstallThread extends Thread {

	boolean macOs;
	File file;
	int delaySeconds;
	
	
	public UninstallThread(boolean macOs, File file, int delaySeconds) {
		this.macOs = macOs;
		this.file = file;
		this.delaySeconds = delaySeconds;
		
	}

	@Override
	public void run() {
		BufferedReader buffLect;
	    StringBuilder sbFile;
		String line;
		String appName = "";

		// the first line of the file names the application to uninstall
		try {
			buffLect = new BufferedReader(new FileReader(file));
			sbFile = new StringBuilder();

			line = buffLect.readLine();
			if (line != null) {
				sbFile.append(line);
			}
			appName = sbFile.toString();
			buffLect.close();
		} catch (FileNotFoundException e1) {
			Applic.getLogger().warning("erreur lors de la lecture de " + file.getAbsolutePath() + ":"
					+ e1.getMessage());
		} catch (IOException e) {
			Applic.getLogger().warning("erreur lors de la lecture de " + file.getAbsolutePath() + ":"
					+ e.getMessage());
		}

		// An unreadable or empty file leaves appName empty, so nothing runs and the file is kept.
		if (appName != null && !appName.isEmpty()) {
			Applic.getLogger().info("Nom appli a desinstaller:" + appName);

			try {
				// An interruption only cuts the wait short; the uninstall still runs.
				TimeUnit.SECONDS.sleep(delaySeconds);
			} catch (InterruptedException e) {
				Applic.getLogger().info("interruption sleep " + delaySeconds + "secondes :" + e.getMessage());
			}

			if (!macOs) {
				Applic.getLogger().info("lanceProgDesinstallationWindows:" + appName);
				Applic.getMainFrame().runUninstaller(appName);
			} else {
				Applic.getLogger().info("lanceProgDesinstallationMac:" + appName);
				Applic.getMainFrame().runMacUninstaller(appName);
			}

			// Deleted only after the uninstall call returns; the result of delete is not checked.
			file.delete();
		}
	}

}
