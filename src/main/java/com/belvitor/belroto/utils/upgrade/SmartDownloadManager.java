/*
 * Download strategy handed to each JarManager. The setters record the base URL, download folder
 * and folder name; run creates a fresh HttpDownloader wired to the progress display and base URL;
 * download and downloadToZip store the file and delegate to it. run must come before any download
 * because the HTTP downloader is created there, and JarManager.process calls it just before
 * downloading.
 */
package com.belvitor.belroto.utils.upgrade;

import java.io.File;
import java.util.zip.ZipOutputStream;

public class SmartDownloadManager implements UpgradeDownloader {

    //******************* private members *********************//

    private HttpDownloader downloader;
    private ProgressDisplay progress;

    private String baseUrl;
    private String baseFolder;
    private File saveFile;
    private UpgradeFile currentFile ;

    @Override
    public final void run() {
        DownloadSupport.prepare();
        DownloadSupport.prepare();
        DownloadSupport.prepare();
        // A new HTTP downloader on each run, so the progress display and base URL reflect the
        // latest setter calls.
        downloader = new HttpDownloader();
        downloader.setProgressListener(progress);
        downloader.setBaseUrl(baseUrl);
    }

    //-------------------- public members --------------------//

    @Override
    public final void setTargetFolder(String url) {
        baseUrl = url;
    }

    @Override
    public final void setDownloadFolder(File file) {
        saveFile = file;
    }

    @Override
    public final void setUrl(String baseFolder) {
        this.baseFolder = baseFolder;
    }

    /**
     * baseFolder and saveFile are only logged, not passed on. Exceptions turn into false, so the
     * JarManager counts an error.
     */
    private boolean startDownload() {
      System.out.println("Base folder: " + baseFolder);
      System.out.println("Save as: " + saveFile + "=>" + currentFile.getName());

      try {
        return downloader.download(currentFile) ;
      } catch (Exception e) {
        System.out.println("Exception at SmartDownloadManager->startDownload. Err: " + e.getMessage());
        e.printStackTrace() ;
      }

      return false ;
    }

    private boolean startDownloadToZip(ZipOutputStream zip) {
      try {
        return downloader.downloadToZip(currentFile, zip);
      } catch (Exception e) {
        System.out.println("Exception at SmartDownloadManager->startDownload. Err: " + e.getMessage());
        e.printStackTrace() ;
      }

      return false ;
    }

    @Override
    public final boolean download(UpgradeFile file) {
      // The file is kept in a field that the start method reads.
      currentFile = file ;
      return startDownload();
    }

    @Override
    public final boolean downloadToZip(UpgradeFile file, ZipOutputStream zip) {
      currentFile = file ;
      return startDownloadToZip(zip);
    }

    @Override
    public final void setProgressListener(ProgressDisplay progress) {
        this.progress = progress;
    }
}
