/*
 * Wraps a path in a PrivilegedExceptionAction whose run builds and returns a File for it, without
 * creating or opening anything.
 */
package com.cyveria.vckernel;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.PrivilegedExceptionAction;

final class PrivilegedFileAccess4 implements PrivilegedExceptionAction {
    final AudioSessionManager owner;

    PrivilegedFileAccess4(AudioSessionManager owner, String filepath) {
      this.owner = owner;
      this.filepath = filepath;
    }

    private final String filepath;

    /**
     * The returned Object is a File, so callers of doPrivileged must cast it.
     */
    public Object run() throws FileNotFoundException{
        return new File(filepath);
    }

  }
