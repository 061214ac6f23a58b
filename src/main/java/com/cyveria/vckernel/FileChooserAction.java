/*
 * Wraps a modal JFileChooser dialog in a PrivilegedAction so it can be run through
 * AccessController.doPrivileged. run hands back the chosen File, or null when the user cancels or
 * closes the dialog.
 */
package com.cyveria.vckernel;

import java.io.File;
import java.security.PrivilegedAction;

import javax.swing.JFileChooser;

/**
 This class is a helper class used to give access to JFileChooser from
 untrusted context
 */
class FileChooserAction implements PrivilegedAction{
    private String path;
    private boolean openMode;

    public FileChooserAction(String path, boolean openMode){
        this.path = path;
        this.openMode = openMode;
        
    }
    public Object run(){
        return chooseFile(path, openMode);
    }

    /**
     * Open mode starts in the working directory and ignores path; save mode preselects path as the
     * proposed file. Both dialogs have no parent component, and the accept-all filter is switched
     * off.
     */
    private File chooseFile(String path, boolean openMode){
        int returnValue = 0;
        JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(new File("."));
        fc.setAcceptAllFileFilterUsed(false);
        if(openMode){
            returnValue = fc.showOpenDialog(null);
            if (returnValue == JFileChooser.APPROVE_OPTION)
                return fc.getSelectedFile();
            else
                return null;
        }else{
            fc.setSelectedFile(new File(path));
            returnValue = fc.showSaveDialog(null);
            if (returnValue == JFileChooser.APPROVE_OPTION)
                return fc.getSelectedFile();
            else
                return null;
        }
    }
}
