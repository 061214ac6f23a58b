/*
 * Handles one jar of an upgrade. The XML handler fills its connection fields and file list, and
 * the upgrade manager assigns progress and downloader before calling download. download checks the
 * target folder, configures and runs the downloader, then fetches the jar into its temp file.
 * installDownload then backs up the current destination, copies the temp file over it and removes
 * the temp and backup files, throwing UpgradeException so the manager can roll back.
 */
package com.belvitor.belroto.utils.upgrade;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class JarManager {
    public JarManager (File path, File tempPath, File backupPath, String jarName, String saveAs, int jarSize, boolean force) {
        this.saveAs = saveAs;
        this.jarSize = jarSize;
        // Every path detail, including target, temp and backup folders, names, size and the force
        // flag, lives in the UpgradeFile; saveAs and jarSize are also kept here for messages and
        // progress totals.
        this.paths = new UpgradeFile(path, tempPath, backupPath, jarName, saveAs, jarSize, force);
    }

    /**
     * Connection details set from an FTP element by the XML handler.
     */
    String server;
    String username;
    String password;
    /**
     * fileCount rises by one per FILE element, and totalSize sums those files' sizes;
     * performUpgrade reports these instead of jarSize when extracted is set. errorCount is added
     * to the manager's total when download returns false.
     */
    int fileCount,  errorCount;
    long totalSize;
    UpgradeFile paths;
    String saveAs = null;
    /**
     * baseUrl comes from the HTTP element, and baseFolder from the FTP element.
     */
    String baseUrl = null;
    String baseFolder;
    boolean extracted = false;
    int jarSize;
    ProgressDisplay progress = null;

    /**
     * Requires progress and downloader to be assigned first, which execute does. baseUrl reaches
     * the downloader through setTargetFolder and becomes the HTTP base URL; the backup and temp
     * files are initialised before run builds the HTTP client. Any exception is only logged.
     */
    final void process() {
        try {
            downloader.setTargetFolder(baseUrl);
            downloader.setDownloadFolder(paths.getFolder());
            downloader.setUrl(baseFolder);
            downloader.setProgressListener(progress);

            progress.setMessage("Processing .. " + saveAs);
            paths.initBackupFile();
            paths.initTempFile();
            downloader.run();
        } catch (Exception e) {
            System.out.println("Exception at FileDownloadManager. Err: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * UpgradeFile entries added by the XML handler, one for each FILE element.
     */
    Vector files = new Vector();
    UpgradeDownloader downloader = null ;

    /**
     *  This method will look for a match of the provided name between all
     *  zip entries present in this jar file.
     *
     *  @param name is the full entry name of the file contained in jar file.
     *
     *  @return True if there is an entry in the jar with the given name, false otherwise.
     */
    public boolean containsEntry(String name) {
        try {
            // Names are matched with backslash separators, so a/b.class matches a stored path
            // a\b.class; the comparison is exact and case-sensitive.
            name=name.replace('/', '\\');
            for(Enumeration e = files.elements(); e.hasMoreElements(); ) {
                UpgradeFile f = (UpgradeFile) e.nextElement() ;
                if (name.equals(f.getPath()))
                    return true;
            }
        } catch(Exception e) {
            System.out.println("Exception isZipEntryToUpgrade: " + e.getMessage());
        }
        return false;
    }


    private boolean downloadJar() {
        try {
            File saveFile = paths.getFolder() ;
            // An unreadable or unwritable folder counts one error and reports fail(1) without
            // downloading anything.
            if (!saveFile.canRead() || !saveFile.canWrite()) {
                progress.fail(1);
                errorCount++ ;
                return false ;
            }

            process();
            progress.setStep(1);
            
            // A false result counts one error; a thrown exception is logged and also returns
            // false, but it leaves errorCount unchanged.
            if (downloader.download(paths)) {
                return true ;
            } else {
                errorCount++ ;
                return false ;
            }

        } catch (Exception e) {
            System.out.println("Exception download Jar: Err: " + e.getMessage());
            e.printStackTrace();
        }
        return false ;
    }

    public boolean download() {
      return downloadJar() ;
    }

    public final boolean installDownload() throws UpgradeException {
        // The backup must exist before dest is overwritten, because rollback renames the backup
        // file back onto the destination.
        prepareBackup();

        File temp = paths.getTempFile();
        File dest = paths.getDestFile();

        // With no temp file, nothing was downloaded for this jar, so dest is left as it is and
        // only the backup is removed.
        if (temp.exists()) {
            // see if we've any trouble copying
            try {
                FileUtils.copyFile(temp, dest);
            } catch(Exception e) {
                e.printStackTrace();
                throw new UpgradeException("Exception copying backup file to original file  " + e.getMessage());
            }

            // trying to remove temp file.
            boolean isDeleted = temp.delete() ;
            if (!isDeleted) {
                System.out.println(" ####### Backup File can not be deleted !!");
                throw new UpgradeException("Failed to delete temporary file " + temp);
            }
        }

        // remove backup file
        paths.getBackupFile().delete() ;

        return true;
    }


    /**
     * mkdir creates only the last folder level. A missing destination means a first install with
     * nothing to back up. The backup keeps the original modification time.
     */
    private boolean prepareBackup() throws UpgradeException {

        try {
            // creating a new folder for backup
            File folder = paths.getBackupFolder() ;
            if (!folder.exists()) {
                boolean isCreated = folder.mkdir() ;
                if (!isCreated) {
                    throw new UpgradeException("Couldn't create folder " + folder);
                }
            }

            // copy file to backup folder
            File srcFile = paths.getDestFile() ;
            if (!srcFile.exists())
              return true ;
            File backup = paths.getBackupFile();

            try {
                FileUtils.copyFile(srcFile, backup);
            } catch (Exception e) {
                throw new UpgradeException("Exception while copying file " + e.getMessage());
            }

            FileUtils.setLastModified(backup, srcFile.lastModified());

            return true;
        } catch (Exception e) {
            throw (UpgradeException) e;
        }
    }

}
