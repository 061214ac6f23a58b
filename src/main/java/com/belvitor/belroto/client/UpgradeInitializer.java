/*
 * Sets up the application's live update parts when run: the progress dialog, the
 * SmartUpgradeManager that reports into it, and the SmartUpgProcessor that runs the update for the
 * client. Each part is created only while its field is still null, so running this again reuses
 * what already exists.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.utils.upgrade.SmartUpgProcessor;
import com.belvitor.belroto.utils.upgrade.SmartUpgradeManager;

import java.util.Properties;

final class UpgradeInitializer implements Runnable {
	private StudentApplication app;

	UpgradeInitializer(StudentApplication _app) {
		this.app = _app;
	}

	@Override
	public final void run() {
		if (this.app.progressBar == null) {
			this.app.progressBar = new UpgradeDialog(this.app, "QuickConnect Live Update",
					new StudentUpgradeBar(this.app));
		}
		// The dialog is created first because the manager reports its progress to it.
		if (this.app.upgradeNotifier == null) {
			this.app.upgradeNotifier = new SmartUpgradeManager();
			this.app.upgradeNotifier.setProgress(this.app.progressBar);
			this.app.upgradeNotifier.setBaseFolder(this.app.getRootFolder());
			this.app.upgradeNotifier.setVersion("bfclientproperties.properties");
			// The manager gets its own copy of the client properties, so changes made to the copy
			// leave the application's set untouched.
			this.app.upgradeNotifier.setProperties(((Properties) this.app.getClientProperties().clone()));
		}
		// The processor links the client, the application and the manager, and the dialog's
		// progress panel gets a reference back to it.
		if (this.app.upgradeManager == null) {
			this.app.upgradeManager = new SmartUpgProcessor();
			this.app.upgradeManager.setVersion(StudentApplication.version);
			this.app.upgradeManager.setBfClient(((BfClient) this.app.client));
			this.app.upgradeManager.setApplication(this.app);
			this.app.upgradeManager.setUpgradeManager(this.app.upgradeNotifier);
			this.app.progressBar.progressPanel.upgradeManager = this.app.upgradeManager;
		}
		System.out.println("initUpgradeManager:exit");
	}
}
