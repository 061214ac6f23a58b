/*
 * Gathers this client's log files, a screenshot and system details into a zip and uploads it for
 * technical support. The constructor loads LogSettings, which also picks this run's log file, and
 * records itself as the static instance that getInstance returns. submitReport gets the user's
 * message, either from its argument or from a SupportReportDialog, then runs sendReport directly
 * or queues this object for TaskExecutor, which calls run. sendReport requires a logged-in user,
 * shows a StatusDialog, builds TempLogs.zip in the log directory and submits an UploadTask whose
 * events reach the dialog through ReportUiListener and ReportDialogCallback.
 */
package com.belvitor.belroto.logging;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.StudentApplication;
import com.belvitor.belroto.client.ui.UploadProgressCallback;
import com.belvitor.belroto.utils.JpegEncoder;
import com.belvitor.belroto.utils.StatusDialog;
import com.belvitor.belroto.utils.UploadFile;
import com.belvitor.belroto.utils.UploadTask;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.threadpool.TaskExecutor;
import com.belroto.client.event.ClientSupport;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Compresses log files and uploads to web tier
 */

public final class TechSupportReporter implements LogPathProvider, Runnable
{
	/**
	 * Set by every constructor call, so the latest instance wins; getInstance throws until one
	 * exists.
	 */
	private static TechSupportReporter instance;
	private StudentApplication app;
	private boolean initialized;
	private File logDir;
	/**
	 * Package-visible for LogFileFilter, which selects files starting with this prefix and ending
	 * in .log.
	 */
	String logPrefix;
	private int logCount;
	private LogSettings settings;
	private String userMessage;

	public TechSupportReporter(StudentApplication app)
	{
		this.app = app;
		if (!initialized)
		{
			settings = new LogSettings(app);
			logDir = settings.getLogDir();
			logPrefix = settings.getNamePrefix();
			logCount = settings.getLogCount();
			initialized = true;
		}
		TechSupportReporter.instance = this;
	}

	@Override
	public final String logPathFor(Date date)
	{
		return settings.logPathFor(date);
	}

	/**
	 * Asks for a problem description when none is given, then sends the log files to the server
	 */
	public final void submitReport(boolean async, String msg)
	{
		// A null msg means asking the user; this path needs a login, and if the dialog yields no
		// text an empty message is sent.
		if (msg == null)
		{
			if (!isLoggedIn())
			{
				return;
			}
			SupportReportDialog dialog = new SupportReportDialog(app);
			dialog.show();
			userMessage = dialog.explanation == null ? "" : dialog.explanation;
		}
		else
		{
			userMessage = msg;
		}
		if (async)
		{
			try
			{
				// Queued work runs this object's run method, which wraps sendReport so any
				// throwable is printed instead of escaping.
				TaskExecutor.getInstance().submit(this);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			sendReport();
		}
	}

	@Override
	public final void run()
	{
		// Called from TaskExecutor
		try
		{
			sendReport();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * Zips the log files and a screenshot and uploads them
	 */
	private void sendReport()
	{
		// Checked again here because a caller-supplied message skips the check in submitReport.
		if (!isLoggedIn())
		{
			return;
		}
		Image tempImage = null;
		// Show status
		StatusDialog statusDialog = new StatusDialog(app, "Sending technical support report",
		                                             ("Preparing TECH REPORT. Please DO NOT exit....")
		                                             , app.getImageBytes("arrow2.gif"));
		statusDialog.setSize(600, 110);
		// Hands the status dialog, as a Runnable, to the event-thread helper while this method
		// goes on building the report.
		WindowUtils.runOnEventThread((Runnable) statusDialog);

		ReportCallback cb = new ReportDialogCallback(statusDialog);

		ZipOutputStream zipOutStream = null;
		// Capture screen
		try
		{
			JpegEncoder encoder = new JpegEncoder();
			// A failed capture only prints its trace; the report then goes out without a
			// screenshot.
			tempImage = encoder.captureScreen(app);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			Properties props = System.getProperties();
			for (Map.Entry<Object, Object> p : props.entrySet())
			{
				System.out.println(p.getKey() + "=" + p.getValue());
			}

			System.out.println("Total memory = " + Runtime.getRuntime().totalMemory() + " Free Memory " + Runtime.getRuntime().freeMemory());

			String logFiles[] = logDir.list(new LogFileFilter(this));
			System.err.flush();
			File zipFile = new File(logDir, "TempLogs.zip");
			zipOutStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
			System.out.flush();

			System.err.flush();

			// Add screen to zip
			try
			{
				if (tempImage != null)
				{
					JpegEncoder encoder = new JpegEncoder();
					byte[] imageData = encoder.encode(tempImage);
					// The screenshot is written to screen.jpg first because addFileToZip reads
					// from a file; a failure here skips only the image.
					File imageFile = new File(logDir, "screen.jpg");
					FileOutputStream tempImageOutStream = new FileOutputStream(imageFile);
					tempImageOutStream.write(imageData);
					tempImageOutStream.flush();
					tempImageOutStream.close();
					addFileToZip(zipOutStream, imageFile);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			for (int index = 0; index < logFiles.length; index++)
			{
				File logFile = new File(logDir, logFiles[index]);
				System.out.println("Adding file to zip " + logFile);
				addFileToZip(zipOutStream, logFile);
			}
			zipOutStream.close();
			final ReportCallback cbFinal = cb;
			try
			{
				// formatParameter receives the property name, this default template and the web
				// root as its single argument.
				String reportUrlTmpl = "http://{0}/jsp/support/report/";
				Object[] args = {((BfClient) app.getAppletObject()).getWebRoot()};
				String fullURL = app.formatParameter("com.belroto.properties.techsupport.url", reportUrlTmpl, args);
				URL basicURL = ClientSupport.buildUrl(app, "jsessionid", true);
				UploadProgressCallback cb2 = new ReportUiListener(cbFinal);
				UploadTask task = new UploadTask(fullURL, cb2, basicURL.toString());
				BfClient client = (BfClient) app.getAppletObject();
				String userName = client.getVersion();
				String machineName = InetAddress.getLocalHost().getHostName();
				String ipAddress = InetAddress.getLocalHost().getHostAddress();

				StringBuffer comments = new StringBuffer();
				comments.append("Tech report from \r\n");
				appendLine(comments, "Username:", userName);
				appendLine(comments, "Machine name:", machineName);
				appendLine(comments, "IP Address:", ipAddress);
				// getCurrIndex holds the next index, already wrapped, so the current log is one
				// less, with 1 wrapping back to logCount: with logCount 4 and stored index 1, this
				// reports 4.
				int index = settings.getCurrIndex() - 1 == 0 ? logCount : settings.getCurrIndex() - 1;
				appendLine(comments, "Current Log#:", String.valueOf(index));
				appendLine(comments, "Log Prefix:", ClientLog.initFromContext(client));
				appendLine(comments, "Msg:", userMessage);
				task = task.addField("comments", comments.toString());
				UploadFile zipIn = new UploadFile(zipFile.getName(), new BufferedInputStream(new FileInputStream(zipFile), 20480));
				task = task.addFile("theFile", zipIn);
				// The upload runs on the executor; its result comes back through ReportUiListener,
				// which calls onSuccess on sendSnapshot and onFailure on finish.
				TaskExecutor.getInstance().submit(task);
			}
			catch (Throwable t)
			{
				// Failures while building or queueing the upload, and those caught by the outer
				// handler, both end in onFailure, which turns the status dialog red and shows its
				// OK button.
				cbFinal.onFailure(t);
			}
		}
		catch (Throwable t)
		{
			cb.onFailure(t);
		}
	}

	private boolean isLoggedIn()
	{
		// A blank user name or password counts as logged out and shows a Login Required popup
		// before returning false.
		if (Utilities.isBlank(app.getUserName()) || Utilities.isBlank(app.getPassword()))
		{
			((BfClient) app.getAppletObject()).showPopup("Login Required", "Must be logged in to perform this function", "");
			return false;
		}
		return true;
	}

	private static StringBuffer appendLine(StringBuffer buffer, String label, String value)
	{
		buffer.append(label).append(value).append("\r\n");
		return buffer;
	}

	/**
	 * Copies a file into a new zip entry named after the file alone, in 4 KB chunks; the entry
	 * stays open until the next putNextEntry or close finishes it.
	 */
	private static void addFileToZip(ZipOutputStream zipOutStream, File logFile) throws IOException
	{
		BufferedInputStream bin = new BufferedInputStream(new FileInputStream(logFile), 4096);
		ZipEntry entry = new ZipEntry(logFile.getName());
		zipOutStream.putNextEntry(entry);
		byte[] buffer = new byte[4096];
		int read;
		while ((read = bin.read(buffer)) != -1)
		{
			if (read == 0)
			{
				continue;
			}
			zipOutStream.write(buffer, 0, read);
		}
		bin.close();
	}

	public static TechSupportReporter getInstance()
	{
		if (instance == null)
		{
			throw new NullPointerException("StudentAppLogManager not initialized");
		}
		return instance;
	}

	public final LogSettings getSettings()
	{
		return settings;
	}
}
