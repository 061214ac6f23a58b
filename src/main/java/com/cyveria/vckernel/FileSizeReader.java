/*
 * Reads a file's length inside a privileged action: run stores File.length() narrowed to int by
 * the cast, and getValue returns it, zero before run.
 */
package com.cyveria.vckernel;

import java.io.File;
import java.security.PrivilegedAction;

class FileSizeReader implements PrivilegedAction {

    private File file;
    private int length;

    public FileSizeReader(File file) {
        this.file = file;
    }

    public Object run() {
        length = (int)file.length();
        return null;
    }

    public int getValue() {
        return length;
    }
}
