/*
 * Runs the client side of the upgrade protocol, which uses colon-separated "Upgrade" messages
 * carrying the session id twice. startUpgrade sends GetVersion and starts a TimeoutThread, and
 * each incoming message cancels the running timer. If storeServerVersion accepts the version in a
 * GetVersion reply, a GetFilesList request follows with a new timer; otherwise the upgrade manager
 * aborts. The GetFilesList reply carries the file list. On Windows that list may go to an external
 * LiveUpdate program; otherwise UpgradeXmlHandler parses it in process.
 */
package com.belvitor.belroto.utils.upgrade;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.application.ApplicationClassLoader;
import com.belvitor.belroto.client.StudentApplication;
import com.belvitor.belroto.client.AppletBridge;
import com.belvitor.belroto.message.BaseMessage;
import com.belvitor.belroto.message.DisconnectMessage;
import com.belvitor.belroto.message.SupervisorDisconnectMessage;
import com.belvitor.belroto.client.StringWriter;
import com.belvitor.belroto.utils.ClientInfo;
import com.belvitor.belroto.utils.NetImageUtils;
import com.belvitor.belroto.utils.reminder.Reminder;
import com.belvitor.belroto.utils.reminder.ReminderManager;
import com.belvitor.belroto.utils.crypto.PasswordEncrypter;
import com.microstar.xml.XmlParser;

import horst.webwindow.protocols.http.HttpURLConnectionCookie;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.StringTokenizer;

/**
 * Upgrade message processor 
 * used for the student interface framework.
 */

public class SmartUpgProcessor extends AbstractUpgradeProcessor implements 
    UpgradeController
{
	private BfClient client;
	private String sessionId;
	private AppletBridge application;
	/**
	 * Started after each request and cancelled when any upgrade message arrives.
	 */
	private TimeoutThread upgradeTimer;

	public SmartUpgProcessor() {
        System.out.println("SmartUpgProcessor initialized");
    }

    /**
	 * Sends the "GetVersion" upgrade message and starts the protocol timer.
	 */
    @Override
    public void startUpgrade() {
        // Layout: Upgrade:session:session:GetVersion:version:productName.
        StringBuffer buffer = new StringBuffer();
         buffer.append(Utilities
            .join(
            new String[] {
            "Upgrade",
            sessionId,
            sessionId,
            "GetVersion",
            version,
            client.getParameter("com.belroto.properties.productName") },
            ":"));
            
         String msgStr = buffer.toString();

         try
         {
         	client.sendPacket(
             	new BaseMessage(msgStr,client, com.belvitor.belroto.message.Priority.HIGH));
         }
         catch(RuntimeException e)
         {
         	// A send failure is treated as a timeout at once; the timer below is still started.
         	timeOut();
         }

         upgradeTimer = new TimeoutThread(2, SmartUpgProcessor.this);
         upgradeTimer.start();
    }
    
    
    /**
     * Constructor of class
     * @param uManager the upgrade manager
     * @param bfClient the client instance 
     */
    public SmartUpgProcessor(UpgradeManager uManager, BfClient bfClient)
    {
    	upgradeManager = uManager;
    	client = bfClient;
        sessionId = bfClient.getSessionId();
        bfClient.getSessionId2();
    }
    
    
    @Override
    public void setBfClient(BfClient bfClient)
    {
    	client = bfClient;
        sessionId = bfClient.getSessionId();
        bfClient.getSessionId2();
    }
    
    /**
     * set the application instance
     * @param app the application instance 
     */
    @Override
    public void setApplication(AppletBridge app) {
        application = app;
    }

    
    /**
	 * Process the incoming upgrade message between client and 
	 * UpgradeManager
     * @param msg string of upgrade messages
     */
    @Override
    public void processIncomingMessage(String msg) 
    {
    	if (upgradeTimer != null)
            upgradeTimer.cancel();
   
        System.out.println("Processing Incoming Upgrade Message : " + msg);
            
        // Tokens are split on ':'. If the first token parses to a nonzero number, one extra token
        // comes before the two that are skipped. For N:a:b:c:GetVersion:2 with N nonzero, a, b and
        // c are skipped, the type is GetVersion and the version is 2. Too few tokens throw
        // NoSuchElementException to the caller.
        StringTokenizer st = new StringTokenizer(msg, ":");
        long temp = Utilities.parseLong(st.nextToken());
        if(temp != 0) 
        {
			st.nextToken();
        }
        st.nextToken();
        st.nextToken();
        String upgMessageType = st.nextToken();

        if(upgMessageType.equals("GetVersion"))
        {
         	String vNum = st.nextToken();
			if(storeServerVersion(vNum))
			{
				// The timer is restarted because the one cancelled on arrival of this reply no
				// longer runs.
				upgradeTimer = new TimeoutThread(2, SmartUpgProcessor.this);
                upgradeTimer.start();
                StringBuffer sb = new StringBuffer();

                sb.append("Upgrade");
                sb.append(":");
                sb.append(sessionId);
                sb.append(":");
                sb.append(sessionId);
                sb.append(":");
                sb.append("GetFilesList");
                String msgStr = sb.toString();
                
                client.sendMessage(msgStr);
			}
			else
			{
				upgradeManager.abort();
				return;
			}
		}
		else if(upgMessageType.equals("GetFilesList")) 
		{
			// The list is only the text up to the next colon, so it must contain none.
			String filesList = st.nextToken();
			ClientInfo clientInfo = NetImageUtils.getOsInfo();
			
			String installFolderPath = System.getProperty("com.belroto.upgrade.rootFolder");
			// Without the root-folder system property the reply is ignored, after the timer has
			// already been cancelled.
			if(installFolderPath == null)
	        {
	        	return;
	        }
	        File installFolder = new File(installFolderPath);

			// checks whether the install folder is writable
			boolean windowsFolderAccessible = false;
			// Writing the list itself to a scratch file tests write access to the install folder.
			// The flag stays false on any IOException and selects the second Windows branch.
			try {
				
				File testFile = new File( installFolder, "testWrite.tmp");
				BufferedWriter writer = new BufferedWriter(new FileWriter(testFile));
				writer.write(filesList);
				writer.close();
				windowsFolderAccessible = true;
				testFile.delete();
			}
			catch (IOException ioe) {
			}

			System.out.println("Windows Family = " + clientInfo.getOsFamily() + " " + windowsFolderAccessible );
			// Windows with both credential parameters runs LiveUpdate as that user through
			// lsrunas, even when the folder is writable.
			if ("Windows".equals(clientInfo.getOsFamily()) && 
				   (application.getParameter("upgrade.username")!=null) &&
				   (application.getParameter("upgrade.password")!=null)) {
				 
				   	client.startSession();
				   	
					// credentials were supplied: run LiveUpdate through lsrunas
					try
					{
						
						File upgrade_dir = installFolder.getParentFile();
						// upgrade.xml goes into the install folder, while lsrunas and LiveUpdate
						// are taken from its parent folder.
						File upgrade_xml_file = new File(
						                installFolder, "upgrade.xml" );

						writeFile(filesList, upgrade_xml_file);
						
						String userParameter = application.getParameter("upgrade.username");
						String userName = userParameter;
						if(userParameter.indexOf('\\')>=0)
						{
							int index1 = userParameter.lastIndexOf('\\')+1;
							userName = userParameter.substring(index1, userParameter.length());
						}
						
						String domainName;
						if(userParameter.indexOf('\\')>=0)
						{
							domainName = userParameter.substring(0, userParameter.lastIndexOf('\\'));
						}
						else
						{
							InetAddress inetAddress = InetAddress.getLocalHost();
							inetAddress.getHostAddress();
							domainName=inetAddress.getHostName();
						}
						
						String password = application.getParameter("upgrade.password");

                                                // The password goes through PasswordEncrypter before
                                                // it is placed on the command line.
                                                password=PasswordEncrypter.getInstance().encrypt(password);

						String[] upgradeCmd = new String[] {
					    upgrade_dir.getAbsolutePath() + "\\lsrunas",
					    "/user:" + userName,
					    "/password:" + password,
					    "/domain:" + domainName,
					    "/command:" + upgrade_dir.getAbsolutePath() + "\\LiveUpdate -upgrade",
					    "/runpath:" + upgrade_dir.getAbsolutePath() };
						
					// An empty environment array, unlike null, starts the process with no
					// environment variables.
					Runtime.getRuntime().exec(upgradeCmd, new String []{});

					} catch (IOException ioe) {
						ioe.printStackTrace();
						
						client.showPopup("Upgrade Failed", "Upgrade process couldn't be launched please contact tech support for details.", "");
					}
					catch (Exception e) {
						e.printStackTrace();
						
						client.showPopup("Upgrade Failed", "Upgrade process couldn't be launched please contact tech support for details.", "");
					}
					// Reached whether the launch succeeded or failed.
					client.handleServerMessage(null);
			}//If user permissions aren't enough
			else if ("Windows".equals(clientInfo.getOsFamily()) && !windowsFolderAccessible) {
			
				client.startSession();

				try
				{
					File upgrade_dir = installFolder.getParentFile();
					// The list goes to a temp file because the install folder could not be
					// written.
					File upgrade_xml_file = File.createTempFile("UPG_",  ".xml");
					
					writeFile(filesList, upgrade_xml_file);

					File scriptFile = File.createTempFile("BFLIVEUPD", ".vbs");
					FileWriter fileWriter = new FileWriter(scriptFile);
					StringBuffer sb = new StringBuffer();
					sb.append( "Set objShell = CreateObject(\"Shell.Application\")\r\n");
					// The script asks Shell.Application to ShellExecute LiveUpdate.exe with the
					// runas verb, which requests elevation. The doubled quotes escape the XML path
					// inside the VBScript string literal.
					sb.append(
					"objShell.ShellExecute \"" + upgrade_dir.getAbsolutePath() +"\\LiveUpdate.exe\", " +
					"\"-upgrade \"\"" + upgrade_xml_file.getAbsolutePath() + "\"\"\" , \"\", \"runas\", 1 \r\n");
					
					fileWriter.write(sb.toString());
					
					fileWriter.close();

					String cmd[] = new String[] { "wscript", scriptFile.getAbsolutePath() };
					
					// wscript runs the script, and exec returns without waiting for it.
					Runtime.getRuntime().exec(cmd);

				} catch (IOException ioe) {
					ioe.printStackTrace();
					client.showPopup("Upgrade Failed", "Upgrade process couldn't be launched please contact tech support for details.", "");
				}
				catch (Exception e) {
					e.printStackTrace();
					client.showPopup("Upgrade Failed", "Upgrade process couldn't be launched please contact tech support for details.", "");
				}
				client.handleServerMessage(null);
			}
			else 
			{
				// On systems other than Windows, or on Windows with a writable folder and no
				// credentials, the list is parsed here, and the handler is given this processor.
				UpgradeXmlHandler handler = new UpgradeXmlHandler(SmartUpgProcessor.this);
				XmlParser parser = new XmlParser();
				parser.setHandler( handler );
				
				try
				{
					parser.parse(
					null,
					null,
					new StringReader(filesList));
				}
				catch(Exception e2)
				{
					System.out.println("SmartUpgProcessor.processIncomingMsg:Error msg: " + e2.getMessage());
					e2.printStackTrace();
					// A list that fails to parse aborts the whole upgrade.
					upgradeManager.abort();
				}
			}
		}

    }

	private static void writeFile(String filesList, File upgrade_xml_file)
			throws IOException {
		BufferedWriter out = new BufferedWriter(new FileWriter(upgrade_xml_file));
		out.write(filesList);
		out.close();
	}

	// loads the classes still needed once the class loader is closed
	private static boolean loadAllNecessaryClasses() {
		// Each class literal makes the current class loader load that class, and constructing a
		// SmartUpgradeManager also runs its initialisation. The unused locals exist only for this.
		// Failures are only logged, and the result is always true.
		try {
			SmartUpgradeManager sum = new SmartUpgradeManager();
			Class c8 = com.belvitor.belroto.ftp.FtpClient.class;
			Class c4a = com.belvitor.belroto.ftp.FtpConnection.class;
			Class c10 = com.belvitor.belroto.ftp.FtpCommand.class;
			Class c11 = com.belvitor.belroto.ftp.FtpTransfer.class;
			Class c18 = SupervisorDisconnectMessage.class;
			Class c20 = DisconnectMessage.class;

			Class c22 = StringWriter.class;
		    Class c23 = PropertiesFile.class;
		    Class c26 = UpgradeDownloader.class;
		    Class c27 = ProgressDisplay.class;
		    Class c28 = FileUtils.class;
		    Class c29 = JarManager.class;
		    Class c30 = UpgradeFile.class;
		    Class c31 = UpgradeUtils.class;
		    Class c33 = HttpDownloader.class;
		    Class c34 = SmartUpgradeManager.class;
		    Class c35 = TimeoutThread.class;
		    Class c36 = SmartDownloadManager.class;
		    
		    Class c38 = ReminderManager.class;
		    Class c39 = Reminder.class;
		    Class c40 = HttpURLConnectionCookie.class;
		} 
		catch(Exception ex) {
			System.out.println("Exception at loadAllNecessaryClasses : " + ex.getMessage());
		}
		return true;
	}

	/**
     * end of parsing xml message
     * loads the needed classes and closes the class loader and the image entry
     */
    @Override
    public void endXMLParsing() {
    	// Classes are preloaded before the loader is closed. The application must be a
    	// StudentApplication, or the cast throws ClassCastException.
    	loadAllNecessaryClasses();
    	ClassLoader classLoader = this.getClass().getClassLoader();
    	if(classLoader instanceof ApplicationClassLoader) {
    		((ApplicationClassLoader)classLoader).close();
    	}
    	
    	((StudentApplication)application).closeImageEntry();
    	
        super.endXMLParsing();
    }
    
}
