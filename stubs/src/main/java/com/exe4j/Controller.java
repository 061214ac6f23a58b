package com.exe4j;

/**
 * Stand-in for the native launcher's controller API (the Windows executable wrapper the client was
 * shipped in, which the repository doesn't hold). Started as a plain Java program there is no
 * launcher to forward a second start's arguments, so a registered listener is kept and never called.
 */
public class Controller {

    private static StartupListener listener;

    public static void registerStartupListener(StartupListener startupListener) {
        listener = startupListener;
    }

    /**
     * Told of the arguments of a later start of the same program.
     */
    public interface StartupListener {
        void startupPerformed(String arguments);
    }
}
