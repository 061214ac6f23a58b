/*
 * Wraps File.exists() in a PrivilegedAction: run stores the answer in a field and returns null,
 * and getValue reads it back afterward, giving false before run.
 */
package com.cyveria.vckernel;

import java.io.File;
import java.security.PrivilegedAction;

class FileExistsAction implements PrivilegedAction
{
    public FileExistsAction(File file)
    {
        super();
        
        this.file = file;
    }

    public Object run()
    {
        exists = file.exists();
        return null;
    }

    public boolean getValue()
    {
        return exists;
    }

    private File file;
    private boolean exists;
}
