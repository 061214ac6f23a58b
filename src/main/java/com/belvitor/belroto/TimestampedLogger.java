/*
 * Logger that prefixes each message with the current date and time and writes it only after enable
 * is called. println(String) writes to standard output and also to out when fileOutput is set.
 * print writes to exactly one of the two. println with a cause also writes the stack trace to each
 * target.
 */
package com.belvitor.belroto;

public class TimestampedLogger implements ILog
{

    static {
        int[] channels = {1, 3, 2};
    }

    protected java.io.PrintStream out;
    /**
     * Day name, month/day/two-digit year, two spaces, then 12-hour time with no AM/PM marker; a
     * space and the message follow.
     */
    private java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("EEE, MM/dd/yy  hh:mm:ss");
    protected boolean enabled;
    protected boolean fileOutput = false;

    public void enable() {
        this.enabled = true;
    }

    public void close() {
        // The stream is closed only when file output is in use, so standard output is never closed
        // here.
        if (this.fileOutput) {
            this.out.close();
        }
    }

    public void logAt(String msg, int logLevel) {
    }

    @Override
    public void println(String s) {
        if (!this.enabled) {
            return;
        }

        java.util.Date now = new java.util.Date();
    	String d = this.dateFormat.format(now) + " " + s;
        System.out.println(d);
        if (this.fileOutput) {
            this.out.println(d);
        }
    }

    @Override
    public void print(String s) {
        if (!this.enabled) {
            return;
        }

        java.util.Date now = new java.util.Date();
        String d = this.dateFormat.format(now) + " " + s;

        synchronized (this) {
            // Unlike println(String), print sends a line to the file instead of the console when
            // fileOutput is set.
            if (this.fileOutput) {
                this.out.println(d);
            }
            else {
                System.out.println(d);
            }
        }

    }

    @Override
    public void println(String s, Throwable cause) {
        if (!this.enabled) {
            return;
        }

        java.util.Date now = new java.util.Date();
        String d = this.dateFormat.format(now) + " " + s;

        // Holding the logger's lock keeps the message and its stack trace together against other
        // locked writes on this logger.
        synchronized (this) {
            System.out.println(d);
            cause.printStackTrace(System.out);

            if (this.fileOutput) {
                this.out.println(d);
                cause.printStackTrace(this.out);
            }
        }

    }

}
