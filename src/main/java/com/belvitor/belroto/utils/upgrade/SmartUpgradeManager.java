package com.belvitor.belroto.utils.upgrade;

import com.belvitor.belroto.Utilities;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 *  Handles the updates of the client.
 *
 *  This class is not responsible for getting the update information. It expects the update information to be
 *  provided via the other <code>UpgradeManager</code> methods.
 *
 *  When the <code>execute</code> method is run, this class backs up the existing files, downloads the
 *  jar files of every registered <code>JarManager</code> and replaces the corresponding files
 *  on the client machine. If any download fails, the backed up files are restored.
 *
 *  @see UpgradeManager
 */
public class SmartUpgradeManager implements UpgradeManager {

    //******************* private members *********************//

    private String version;
    private String baseFolder;
    private Properties properties = null;
    private Vector jarManagers = new Vector();
    private int errorCount;
    private ProgressDisplay progress;
    private PropertiesFile backup;

    //-------------------- public members --------------------//

    /**
     *  This is a set method for the local properties.
     *
     *  This will allow the caller to set the local properties for this object.
     *
     */
    @Override
    public final void setProperties(Properties props) {
      this.properties = props ;
      // backup is created in the constructor so that the setters can forward to it.
      this.backup.setProperties(props) ;
    }

    /**
     * Class constructor
     */
    public SmartUpgradeManager() {
      backup = new PropertiesFile();
      System.out.println("Smart Upgrademanager initialized") ;
    }

    /**
     * Sets the new version of the update.
     *
     * @param newVersion The new version of the client.
     */
    @Override
    public final void setVersion(String newVersion) {
        version = newVersion;
        backup.setVersion(newVersion);
    }

    /**
     * Adds the specified <code>JarManager</code> to a collection of <code>JarManager</code> objects
     * contained by this class. This list of <code>JarManager</code> objects is used to check which
     * jar files will be processed during the execute method.
     *
     * @param jarManager The manager object of the jar file
     * @see JarManager#download
     */
    @Override
    public final void addJarManager(JarManager jarManager) {
        jarManagers.addElement(jarManager);
    }

    /**
     * Specifies the ProgressDisplay object used to display the upgrade progress.
     *
     * @param pd The display that receives the progress of the upgrade
     * @see ProgressDisplay
     */
    @Override
    public final void setProgress(ProgressDisplay pd) {
        progress = pd;
    }

    /**
     * Passes the totals of all registered jars to the progress display and resets it.
     *
     * @return Always true.
     */
    @Override
    public final boolean performUpgrade() {
      SmartDownloadManager downloader = new SmartDownloadManager();
      for (Enumeration e = jarManagers.elements(); e.hasMoreElements();) {
          JarManager m = (JarManager) e.nextElement();
          // An extracted jar counts its file count and unpacked size; otherwise it counts as one
          // file of the jar's size.
          progress.setTotal(m.extracted ? m.fileCount : 1);
          progress.setTotalSize(m.extracted ? m.totalSize : m.jarSize);
      }
      progress.reset();
      return true ;
    }

    /**
     * For each jar, deletes the temp download and renames the backup onto the destination. Each
     * jar's failure is caught, including IllegalStateException from files never initialized, so
     * the remaining jars still roll back.
     */
    private void rollback() {
      for (Enumeration e = jarManagers.elements(); e.hasMoreElements();) {
          try {
              JarManager m = (JarManager) e.nextElement();
              System.out.println(" ************ rollback ==> " + m.saveAs);

              File toDel = m.paths.getTempFile();
              boolean res = toDel.delete();
              System.out.println("deleting " +toDel + " exists=" + toDel.exists() + " deleteResult=" + res);
              File destFile = m.paths.getDestFile();
              m.paths.getBackupFile().renameTo(destFile);
          } catch (Exception e2) {
              e2.printStackTrace();
          }
      }
    }

    private boolean applyJars() throws UpgradeException {
      progress.setStep(32);
      for (Enumeration e=jarManagers.elements(); e.hasMoreElements();) {
          JarManager m = (JarManager) e.nextElement();
          m.installDownload();
      }
      return true;
    }



    //------------------- implemented members ---------------//

    @Override
    public final void setProperty(String key, String value) {
        backup.setProperty(key, value);
    }

    @Override
    public final boolean execute() {
        try {
            SmartDownloadManager downloader = new SmartDownloadManager();

            progress.show();

            // Only the constructor and this line assign backup, so this branch does not run for
            // instances built through the constructor.
            if (backup == null) {
              backup = new PropertiesFile(baseFolder, version, properties);
            }
            // The properties file is worked on in baseFolder/backup, and its backup folder is
            // baseFolder (see setBaseFolder). With baseFolder "C:\app", save writes
            // C:\app\backup\<version>, and backup() moves it to C:\app\<version>.
            backup.setFileName(new File(baseFolder, "backup").getAbsolutePath());
            File f = new File(baseFolder, "backup") ;
            boolean ok = f.exists() ;
            if (!ok) {
               ok = f.mkdir() ;
            }

            if (!ok) {
              backup.delete() ;
              progress.setStep(8) ;
              progress.setFileCount(1) ;
              return false ;
            }

            // Copies the current file from baseFolder into the working folder when one exists;
            // nothing happens otherwise.
            backup.restore() ;

            for (Enumeration e=jarManagers.elements(); e.hasMoreElements();) {
                progress.setStep(0) ;
                JarManager m = (JarManager)e.nextElement();
                m.progress = progress ;
                m.downloader = downloader ;
                // A failing jar does not stop the loop, so every jar is tried and the failures add
                // up in errorCount.
                boolean success = m.download();
                if (!success) {
                  errorCount += m.errorCount;
                  progress.setFileCount(m.errorCount) ;
                }
            }

            // Saved before the error check, so the working copy exists in both outcomes; on
            // failure the catch deletes it.
            backup.save();

            // errorCount is a field that is never reset, so a second execute on the same instance
            // counts earlier errors too.
            if (errorCount!=0) {
                throw new UpgradeException("Number of errors " + errorCount + "was more than zero");
            } else {
                applyJars();
                // Runs only after every jar is installed, moving the saved properties from the
                // working folder into baseFolder.
                backup.backup();
                progress.setStep(4);
            }
        }

        catch (Exception e) {
            progress.setStatus(new StringBuffer(1024).append(e.getMessage()).append(" ").append(Utilities.stackTraceToString(e)).toString());
            progress.setStep(8) ;
            progress.setFileCount(1) ;
            e.printStackTrace() ;
            // Each cleanup step swallows its own exception so that the method still reaches return
            // false.
            try {
                rollback();
            } catch (Exception ex) {
            }
            try {
                backup.delete();
            } catch (Exception e2) {
            }
            return false ;
        }

        return true ;
    }

    @Override
    public void abort() {
        progress.complete();
    }

    @Override
    public final void setBaseFolder(String path) {
      baseFolder = path;
      backup.setBackupFolder(baseFolder);
    }
}
