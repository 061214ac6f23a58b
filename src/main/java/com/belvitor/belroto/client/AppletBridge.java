/*
 * Declares everything the client needs from the applet that hosts it, beyond what ConfigManager
 * already declares. This covers images, sounds and code or document base URLs; status and progress
 * text; opening documents; the user name and password; upgrades; menus and the login screen;
 * notifications; the event bus; and layout settings. Only declarations are shown here, so callers
 * rely on each implementing class for behaviour, threading and null handling.
 */
package com.belvitor.belroto.client;

import com.belroto.client.event.EventBus;
import com.belvitor.belroto.client.ui.CardReceiver;
import com.belvitor.belroto.message.ConnectionInfo;

import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Menu;
import java.net.URL;
import java.util.List;
import java.util.Vector;

/**
 * Extends ConfigManager, so a caller holding an AppletBridge can also use every configuration
 * member.
 */
public interface AppletBridge extends ConfigManager
{
	Image getImage(URL url);
    Image getImage(URL url, String path);
    URL getCodeBase();
    URL getDocumentBase();
    void showStatus(String message);
    /**
     * The two showProgressStatus overloads differ only in whether a message string comes with the
     * value and max pair.
     */
    void showProgressStatus(String message, int value, int max);
    void showProgressStatus(int value, int max);
    AudioClip getAudioClip(URL url, String name);
    AppletContext getAppletContext();
    void gohome(String url);
    void notifySessionStatus(int sessionId, int socketId);
    void setTitle(String title);
    String getTitle();
    
    void showDocument(String url, String target);
    /**
     * Width and height each take a flag saying whether that number is a proportion; the
     * six-argument overload adds an external flag.
     */
    void showDocument(String url, int width, boolean isWidthProportion, int height, boolean isHeightProportion);
    void showDocument(String url, int width, boolean isWidthProportion, int height, boolean isHeightProportion, boolean external);
    
    void setPassword(String password);
    void setUserName(String username);
    String getUserName();
    String getPassword();
    
    void requestFocus();
    boolean isUpgradeRequired();
    boolean doUpgrade(boolean promptOnFailure);
    void sendTechSupportReport(boolean b, String comment);
    void prepMenuRefreshCurriculum();
    
    /**
     * Takes a raw List and a raw Vector, so element types are not checked at compile time.
     */
    void prepareSessionList(List sessionIDs, Vector sessionTitles, long timeStamp);
    
    byte[] getImageBytes(String filename);
    
    void setMenuItemEnabled(int menuIndex, int itemIndex, boolean enable); 
    Menu getMenu(int menuIndex);
    Object getLog();
    void processUpgradeMessage(String message);
    /**
     * The second formatParameter overload below takes an extra string ahead of the argument array.
     */
    String formatParameter(String value, Object[] args);
    Object getAppletObject();
    /**
     * Three prepareQuizMenu overloads; each shorter one drops arguments from the full form, which
     * also takes a selected quiz id, a title and a list signature.
     */
    void prepareQuizMenu(Menu quizMenu, Vector quizList, int selectedQuizID, String title, String listSig);
    void prepareQuizMenu(Menu quizMenu, Vector quizList, String quizSig);
    void prepareQuizMenu(Menu quizMenu, Vector quizList);
    void resetLoginScreen();
    void hideLoginScreen();
    void showLoginScreen(String message);
    void addNotification(ConnectionInfo info);
    void showNotification(ConnectionInfo info);
    
    EventBus getEventQueue();
    
    boolean isMacOSFamily();
    void liveUpdate();
    boolean hasFocusInternal();
    
    void restoreFromMinimized();
    
    void prepareHelpDeskMenu(Vector deskSessions);
    CardReceiver getTrayManager();
    int getLayoutType();
    void setLayoutType(int type);
    URL formatURL(String path, boolean http);
    String getImagesDirectory();
    String formatParameter (String s, String s1, Object aobj[]);
    void track();
}
