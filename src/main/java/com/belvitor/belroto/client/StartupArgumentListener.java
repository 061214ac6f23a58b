/*
 * Forwards launcher startup arguments to a StudentApplication as application event 3, with all
 * double quotes removed, so "\"a b.txt\"" arrives as a b.txt. Null or empty arguments are dropped,
 * and instances exist only through register.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.application.ApplicationEvent;
import com.exe4j.Controller;

public final class StartupArgumentListener implements Controller.StartupListener {

    private StudentApplication application;

    private StartupArgumentListener(StudentApplication application) {
        this.application = application;
    }

    public final void startupPerformed(String string) {
        if(null==string || 0==string.length()){
            return;
        }
        string = string.replace("\"","");
        application.dispatchApplicationEvent(new ApplicationEvent(application, 3, string));
    }

    public static void register(StudentApplication application) {
        Controller.registerStartupListener(new StartupArgumentListener(application));
    }
}
