/*
 * Reports links clicked in an embedded web window to the server as a colon-separated message. The
 * message goes to all students in a class session and otherwise to the WorkScreen's current
 * student. setParent must be called before any click, because linkClicked reads the WorkScreen
 * unchecked.
 */
package com.belvitor.belroto.client;

import horst.webwindow.event.LinkEvent;
import horst.webwindow.event.LinkListener;

import java.net.URLEncoder;

public class WebWindowLinkListener implements LinkListener {
    
    private WorkScreen workScreen;

    public void setParent(WorkScreen workScreen) {
        this.workScreen = workScreen;
    }

    public WebWindowLinkListener() { }

    public void mouseExitedLink(LinkEvent e) {
    }

    public void mouseEnteredLink(LinkEvent e) {
    }

    //--send to the student, or to all students when it is a class session
    public boolean linkClicked(LinkEvent e) {
        
        // Only sends when isaStud is 0; otherwise the click is ignored and true is still returned.
        if(workScreen.isaStud == 0) {
            AppletLog.getDefaultLog().println(" ######### WebWindowLinkListener ## : " + e.getLink() );
            //the @ target designates all students
            if(workScreen.getParentClient().isClassSession()) {
                // URL-encoding turns colons in the link into "%3A", so the link cannot split the
                // colon-separated message fields; "@" as the target means all students.
                workScreen.getParentClient().sendData("WebFormClicked:" + workScreen.getParentClient().getUsername() + ":@:" + URLEncoder.encode(e.getLink()));
            }
            else {
                workScreen.getParentClient().sendData("WebFormClicked:" + workScreen.getParentClient().getUsername() + ":" + workScreen.getStudentName() + ":" + URLEncoder.encode(e.getLink()));
            }
        }
        return true;
    }
}
