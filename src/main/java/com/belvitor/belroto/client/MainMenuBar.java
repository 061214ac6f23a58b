/*
 * Builds the client's AWT menu bar and keeps it in step with session state. The constructor
 * assembles File, Edit, Sessions or Quiz, Tools and Session Log menus through MenuBuilder and
 * MenuItemBuilder, and routes item actions to one shared MenuActionListener; the role reported by
 * isStudent decides which menus and items exist. Later calls refill the Favorites and Sessions
 * menus and toggle items by index. The bar registers for ChatInputEvent dispatches, and its
 * visitor callbacks subscribe it to or unsubscribe it from a work screen's SessionLogPlayer, whose
 * tool events then drive onToolEvent.
 */
package com.belvitor.belroto.client;

import com.platform.mac.app.support.MacAppSupport;
import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.client.sessionlog.SessionLogPlayer;
import com.belvitor.belroto.client.sessionlog.ToolEntry;
import com.belvitor.belroto.client.sessionlog.ToolListener;
import com.belvitor.belroto.client.ui.actions.ChatInputEvent;
import com.belvitor.belroto.client.ui.actions.ChatInputVisitor;
import com.belvitor.belroto.client.ui.actions.MenuActionListener;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public final class MainMenuBar extends MenuBar implements ToolListener, ChatInputVisitor {

    /**
     * Used after construction for the student check, the applet object and the menu lookup in
     * onToolEvent.
     */
    private StudentApplication application;


    /**
     * One listener shared by every item added here; it is built with a reference to this bar and
     * the application.
     */
    private final MenuActionListener listener;

    private final Menu fileMenu; 
    private final Menu editMenu; 
    private final Menu toolsMenu; 
    /**
     * Built empty in the constructor and only filled and attached to the bar by setFavorites.
     */
    private final Menu favoritesMenu; 
    /**
     * Exists only for non-students and is null otherwise; updateSessions checks for that.
     */
    private final Menu sessionsMenu; 
    /**
     * Exists only for students and is null otherwise.
     */
    private final Menu quizMenu; 
    private final MenuItem refreshItem; 
    /**
     * Created lazily by addRefreshCurriculumItem and null until then.
     */
    private MenuItem refreshCurriculumItem; 


    public MainMenuBar(StudentApplication app) {

        // Follow the session log players of the work screens
        app.getEventQueue().addListener(ChatInputEvent.DISPATCHER, this);

        this.application = app; 

        /**
         * Creating listener for menu items.
         * This listener handles all actions performed from the menu bar.
         */
        listener = new MenuActionListener(this, app);

        /**
         * "File" menu. 
         */
        MenuBuilder fileMenuBuilder = new MenuBuilder("File");

        // Sets the system property that names the About entry of the platform application menu.
        System.getProperties().put("com.apple.mrj.application.apple.menu.about.name", "Study Hall Live");


        // Load and both Save items start disabled, so another caller has to enable them, for
        // example through setMenuItemEnabled with menu index 1.
        fileMenuBuilder.addBuilderItem(new MenuItemBuilder("Load WhiteBoard").addListener(listener).setShortcut(
                new MenuShortcut(KeyEvent.VK_O)).disable());
        fileMenuBuilder.addSeparator();

        fileMenuBuilder.addBuilderItem(new MenuItemBuilder("Save WhiteBoard").disable().setShortcut(
                new MenuShortcut(KeyEvent.VK_S)).addListener(listener)); 
        fileMenuBuilder.addBuilderItem(MenuItemBuilder.create("Save WhiteBoard As").disable().setShortcutKey(123).addListener(listener)); 
        fileMenuBuilder.addSeparator();
        fileMenuBuilder.addItem("Properties", listener);
        fileMenuBuilder.addSeparator();

        // Only non-students get End Session and its separator, so File item indices after this
        // point differ by role.
        if(!application.isStudent()){
            fileMenuBuilder.addItem("End Session", listener);
            fileMenuBuilder.addSeparator();
        }

        MenuItem printItem = new MenuItem("Print");
        printItem.addActionListener(listener);
        fileMenuBuilder.addItem("Print", listener);
        fileMenuBuilder.addSeparator();


        fileMenu = fileMenuBuilder.getMenu();

        /**
         * Add the Exit menuitem only if the OS doesn't provide a quit menu.
         */
        MacAppSupport mas = new MacAppSupport();


        // Any Throwable from the platform check is logged and swallowed so the rest of the bar is
        // still built; Exit is then left out.
        try {
            if (!mas.hasQuitMenu()) {
                fileMenuBuilder.addCommandItem("Exit", listener, "Exit");
            }
        } catch (Throwable iae) {
            System.err.println("BfMenuBar.init:Exception: Adding QuitMenuItem:" + iae.getClass().getName() + " " +
                    iae.getMessage());
        }

        add(fileMenu);
        fileMenu.addActionListener(listener);


        /**
         * "Edit" menu.
         */
        MenuBuilder editMenuBuilder = new MenuBuilder("Edit");
        // Kept in a field; addRefreshCurriculumItem later appends its item after this one in the
        // same Edit menu.
        refreshItem = new MenuItemBuilder("Refresh Participants List").addListener(listener).getItem();
        editMenuBuilder.addMenuItem(refreshItem);
        add(editMenu = editMenuBuilder.getMenu());


        /**
         * "Favorites" menu. 
         */
        favoritesMenu = new Menu("Favorites");


        MenuBuilder toolsMenuBuilder = new MenuBuilder("Tools");

        // Both final menu fields must be assigned on each path, so the one the role does not use
        // is set to null.
        if(!application.isStudent()){
            sessionsMenu = new Menu("Sessions");

            // Refresh and Wrap Up are the fixed entries that updateSessions keeps when it clears
            // session items; Refresh gets no listener of its own.
            MenuItem refresh = new MenuItem("Refresh"); 
            sessionsMenu.add(refresh); 

            // Wrap Up is a checkbox item, so it reports through an item listener rather than an
            // action listener.
            CheckboxMenuItem wrapUp = new CheckboxMenuItem("Wrap Up"); 
            wrapUp.addItemListener(listener);
            sessionsMenu.add(wrapUp);

            add(sessionsMenu);
            sessionsMenu.addActionListener(listener);

            // These whiteboard tools exist only for non-students and all start disabled.
            toolsMenuBuilder.addBuilderItem(MenuItemBuilder.create("WhiteBoard Grid").addListener(listener).disable()).
                    addSeparator().
                    addBuilderItem(MenuItemBuilder.create("Insert Slide Break").setShortcutKey(KeyEvent.VK_D).addListener(listener).disable()).
                    addBuilderItem(MenuItemBuilder.create("Insert Step Break").addListener(listener).disable()).
addSeparator(); 
            quizMenu = null; 
        }else{
            /**
             * "Quiz" menu. 
             */
            quizMenu = new Menu("Quiz"); 
            add(quizMenu);

            sessionsMenu = null; 
        }

        toolsMenuBuilder.addItem("Send TechSupport Report", listener);

        if(!application.isStudent()){
            // The Contact submenu is added disabled and with no items.
            toolsMenuBuilder.addSubmenu(new MenuBuilder("Contact ...").disable().getMenu());
        }


        try {
            // About is added when the platform lacks either a quit menu or an about menu; if the
            // check throws, the error is logged and About is skipped.
            if (!mas.hasQuitMenu() || !mas.hasAboutMenu()) {
                toolsMenuBuilder.addSeparator(); 
                toolsMenuBuilder.addBuilderItem(MenuItemBuilder.create("About").addListener(listener).setCommand("About"));
            }
        } catch (Throwable iae) {
            System.err.println("BfMenuBar.init:Exception: Adding AboutMenuItem:" + iae.getClass().getName() + " " +
                    iae.getMessage());
        }

        toolsMenu = toolsMenuBuilder.getMenu(); 
        add(toolsMenu);

        // Counting each separator as an item, the entries sit at 0 Load, 2 Play, 3 Pause, 5 First,
        // 6 Previous, 7 Next, 8 Last and 10 Clear; onToolEvent depends on this layout.
        MenuBuilder sessionLogMenu = new MenuBuilder("Session Log"); 
        sessionLogMenu.addItem("Load", listener).
                addSeparator().
                addDisabledItem("Play", listener).
                addDisabledItem("Pause", listener).
                addSeparator(). 
                addShortcutItem("First", listener, KeyEvent.VK_F).
                addShortcutItem("Previous", listener, KeyEvent.VK_P).
                addShortcutItem("Next", listener, KeyEvent.VK_N).
                addShortcutItem("Last", listener, KeyEvent.VK_L).
                addSeparator().
                addDisabledItem("Clear", listener);
        // This is the fifth menu, index 4, for both roles, because Favorites is only attached
        // later by setFavorites.
        add(sessionLogMenu.getMenu()); 
    }

    /**
     * Each entry is expected as label|address, both parts URL-decoded; the item's action command
     * is Favorites: followed by the decoded address.
     */
    public final void setFavorites(String[] favorites) {
        if (favoritesMenu.getItemCount() > 0) {
            favoritesMenu.removeAll();
        }
        int tally = 0;

        for (int i = 0; i < favorites.length; i++) {
            // tally is raised before parsing, so it ends equal to the array length, malformed
            // entries included; an empty array leaves the menu unattached by this call.
            ++tally;
            try {
                String currentFav = favorites[i];
                StringTokenizer tok = new StringTokenizer(currentFav, "|");
                // A missing token throws NoSuchElementException, which the catch logs before
                // moving to the next entry.
                String labelname = ClientSupport.decodeUrl(tok.nextToken());
                String address = ClientSupport.decodeUrl(tok.nextToken());

                MenuItem menuItem = new MenuItem(labelname);
                menuItem.setActionCommand("Favorites:" + address);
                menuItem.addActionListener(listener);
                favoritesMenu.add(menuItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tally > 0) {
            // AWT detaches a menu from its current parent before adding it, so a repeated call
            // moves Favorites to the end of the bar instead of adding a second copy.
            add(favoritesMenu);
        }

        // For non-students the separator and urgent message item are appended after the favorites
        // on each call; the removeAll at the start keeps them from piling up.
        if (!application.isStudent()) {
            // Add the "My Urgent Message(s)" item
            favoritesMenu.addSeparator();
            MenuItem urgentMessage = new MenuItem("My Urgent Message(s)");
            urgentMessage.setActionCommand("My Urgent Message(s)");
            urgentMessage.addActionListener(listener);
            favoritesMenu.add(urgentMessage);
        }
    }


    /**
     * Clears every item except Refresh and Wrap Up, separators included, then inserts the allowed
     * sessions from both lists at the top and enables the menu; for students the call does
     * nothing.
     */
    public final void updateSessions(List topicList, Vector pendingList, long millis) {
        if (sessionsMenu == null) return;
        int itemCount = sessionsMenu.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            MenuItem item = sessionsMenu.getItem(i);
            if (!item.getLabel().equals("Refresh") && !item.getLabel().equals("Wrap Up")) {
                // After removing index i the next item shifts into i, so i and the bound are both
                // decremented. Example: [A, Refresh, B, Wrap Up] removes A at 0, rechecks 0
                // (Refresh), then removes B at 1, leaving [Refresh, Wrap Up].
                sessionsMenu.remove(i);
                --itemCount;
                --i;
            }
        }
        // insert the pending items at the top of the menu (and then the active items as well)
        addSessionItems(pendingList, millis);
        // Each insertion goes to index 0, so topic items end above the pending ones, and within
        // each list the last session ends up first.
        addSessionItems(topicList, millis);
        sessionsMenu.setEnabled(true);
    }

    /**
     * Returns how many sessions were iterated, including ones skipped by isAllowed or by an
     * exception, and inserts a separator at that index.
     */
    private int addSessionItems(List sessionList, long millis) {
        int count = 0;
        for (Iterator iter = sessionList.iterator(); iter.hasNext(); ) {
            SessionInfo session = (SessionInfo) iter.next();
            ++count;
            try {
                // A session not allowed at the given time gets no item but still raises count.
                if (!session.isAllowed(millis)) continue;
                String topicName = session.getLabel();
                MenuItem item = new MenuItem(topicName);
                item.addActionListener(listener);
                // The listener recognizes these by the SessionID prefix; type 2 and priority 42
                // give the command SessionID:2:42.
                item.setActionCommand("SessionID:" + session.getType() + ":" + session.getPriority());
                // Disable the item of the current topic ( Cant switch to same topic)
                if (!application.isStudent()) {       
                    Supervisor wbFrame = (Supervisor) application.getAppletObject();
                    String topicid = wbFrame.getEventId();
                    if (topicid != null) {
                        // The current event id is compared with the priority as a string, so for
                        // priority 42 and event id "42" the item is shown disabled.
                        if (topicid.equals(String.valueOf(session.getPriority()))) {
                            item.setEnabled(false);
                        }
                    }
                }
                sessionsMenu.insert(item, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (count > 0) {
            // The separator goes at index count, directly below the inserted block when every
            // session produced an item.
            sessionsMenu.insertSeparator(count);
        }
        return count;
    }

    /**
     * Calls after the first add nothing, because the item is kept in a field.
     */
    public final void addRefreshCurriculumItem() {
        if (refreshCurriculumItem == null) {
            refreshCurriculumItem = new MenuItem("Refresh Curriculum List");
            refreshCurriculumItem.addActionListener(listener);
            editMenu.add(refreshCurriculumItem);
        }
    }

    public final MenuActionListener getListener() {
        return listener;
    }

    /**
     * Index 1 selects File and 3 selects Tools; any other index is ignored. itemIndex counts
     * separators and follows the role-dependent layout built in the constructor.
     */
    public final void setMenuItemEnabled(int menuIndex, int itemIndex, boolean enabled) {
        switch (menuIndex) {
            case 1: 
                fileMenu.getItem(itemIndex).setEnabled(enabled);
                break;
            case 3:
                toolsMenu.getItem(itemIndex).setEnabled(enabled);
                break;

        }
    }

    public final Menu getFileMenu() {
        return fileMenu;
    }

    // Implementation of ToolListener interface
    @Override
    public final void onToolEvent(ToolEntry toolEntry) {
        int pos = toolEntry.getY();

        int total = toolEntry.getSize();

        int type = toolEntry.getX(); 

        // Index 4 matches the Session Log menu as this bar orders its menus.
        Menu menu = application.getMenu(4);

        // Enable or disable items based on the current state of the application
        menu.getItem(5).setEnabled((type != ToolEntry.TYPE_OVAL) && (pos > 0));
        menu.getItem(6).setEnabled((type != ToolEntry.TYPE_OVAL) && (pos > 0));
        menu.getItem(7).setEnabled((type != ToolEntry.TYPE_OVAL) && (pos < total));
        menu.getItem(8).setEnabled((type != ToolEntry.TYPE_OVAL) && (pos < total));
        menu.getItem(2).setEnabled(type == ToolEntry.TYPE_LINE);
        menu.getItem(3).setEnabled(type == ToolEntry.TYPE_RECT);
        menu.getItem(10).setEnabled(type != ToolEntry.TYPE_OVAL);
    }

    /**
     * Unsubscribes from the context screen's player; a missing screen or player ends the call
     * without any change.
     */
    @Override
    public final void visitTypeZero(ChatInputEvent event) {
        WorkScreen pApp = event.getContext(); 
        if(pApp == null) return; 

        // Removing from subscribers of session log player. 
        SessionLogPlayer player = pApp.getChatSessionFor(false);
        if(player == null) return; 

        player.removeSubscriber(this);
    }

    /**
     * Type one attaches this menu bar so it receives onToolEvent calls.
     */
    @Override
    public final void visitTypeOne(ChatInputEvent event) {
        WorkScreen pApp = event.getContext(); 
        if(pApp == null) return; 

        // Adding to subscribers of session log player. 
        SessionLogPlayer player = pApp.getChatSessionFor(false);
        // Without a player there is nothing to subscribe to, so onToolEvent will not be driven for
        // this screen.
        if(player == null) return; 

        player.addSubscriber(this);
    }

    /**
     * Type two events need no change to the menus.
     */
    @Override
    public final void visitTypeTwo(ChatInputEvent event) {
        // Does nothing. 
    }




}
