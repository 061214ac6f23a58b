package com.belvitor.belroto.utils.upgrade;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This class is used when checking to determine when a specific application is running.
 */
final class ProcessChecker {

    /**
     * Determines if a process is running or not.
     *
     * @param processName The name of the process being searched for
     * @return True if the process is running, false otherwise.
     */
    public static boolean isProcessRunning(String processName) {
        boolean isRunning = false;
        String line;

        // The match is a case-insensitive substring test on any line of Windows tasklist output,
        // so "java" also matches "javaw.exe". The first matching line ends the scan. If tasklist
        // cannot be run, the result is false. processName must not be null.
        processName = processName.toLowerCase();
        try {
            Process pro = Runtime.getRuntime().exec("tasklist");
            BufferedReader r = new BufferedReader(new InputStreamReader(pro.getInputStream()));
            while (true) {
                line = r.readLine();
                if (line == null) {
                    break;
                }
                line = line.toLowerCase();
                if (line.indexOf(processName) >= 0) {
                    System.out.println("Process is running:tasklist output=" + line);
                    isRunning = true;
                    break;
                }
            }
        } catch (IOException ex) {
        } // ignore

        return isRunning;
    }
}
