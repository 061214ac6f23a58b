/*
 * Puts the student application in the system tray with an icon and a popup menu: Show, My
 * Sessions, My Favourites, Notification Histories, Hide When Minimized and Exit. BoardBase
 * callbacks fill these menus: loadMessages rebuilds the favourites through addEntry and
 * dispatchAll rebuilds the sessions through handleItem. onSlot appends notification entries, and
 * removeCard shows a balloon message. Each submenu starts disabled and is enabled once it holds an
 * item. Menu commands go to a MenuActionHandler, while favourite and session entries go to the
 * application's file listener with prefixed commands. stop and attachTo raise a frame on the event
 * thread, and reset removes the icon. The constructor throws AWTException when SystemTray.add
 * does.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.MenuBuilder;
import com.belvitor.belroto.client.MenuItemBuilder;
import com.belvitor.belroto.client.SessionInfo;
import com.belvitor.belroto.client.StudentApplication;
import com.belvitor.belroto.message.ConnectionInfo;
import com.belvitor.belroto.utils.WindowUtils;

import java.awt.AWTException;
import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.util.List;
import java.util.Vector;

public final class TrayManager extends BoardBase implements CardReceiver
{
  PopupMenu trayMenu;
  CheckboxMenuItem hideWhenMinimizedItem;
  private Menu notificationsMenu;
  private TrayIcon trayIcon;
  private Image trayImage;
  private Menu sessionsMenu;
  private Menu favouritesMenu;
  private MenuActionHandler menuListener;

  public TrayManager(StudentApplication app) throws AWTException {
    super(app);
    menuListener = new MenuActionHandler(app, this);

    // Six connection slots, which getCards returns as-is.
    slots = new ConnectionInfo[6];
    index = 0;
    String toolTip = "Example Tray Client";
    int trayImageCount = this.app.getParameterInt("com.belroto.trayImage.count");
    trayImage = this.app.getImageFromJar("bf_logo-32x32.gif");
    if (trayImageCount > 0) {
      Image[] images = new Image[trayImageCount];
      for (int i = 0; i < trayImageCount; i++) {
        // A failed load prints its stack trace and leaves that array slot null.
        try {
          String imageFilename = this.app.getParameter("com.belroto.trayImage." + i);
          System.out.println(" ##### Tray Image Name: " + imageFilename);
          images[i] = this.app.getImageFromJar(imageFilename);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    trayMenu = new PopupMenu();
    MenuBuilder builder = new MenuBuilder(trayMenu);

    builder.addCommandItem("Show", menuListener, "Restore");

    this.ensureSessionsMenu();

    if (favouritesMenu == null) {
      favouritesMenu = new Menu("My &Favourites");
      trayMenu.add(favouritesMenu);
      favouritesMenu.setEnabled(false);
    }
    builder.addSeparator();

    notificationsMenu = new Menu("Notification Histories");
    notificationsMenu.setEnabled(false);
    if (notificationsMenu != null) {
      builder.addSubmenu(notificationsMenu).addSeparator();
    }

    MenuItemBuilder mib = new MenuItemBuilder
            (new CheckboxMenuItem("Hide When Minimized"));
    hideWhenMinimizedItem = (CheckboxMenuItem) mib.addListener(menuListener).
            setCommand("Hide").getItem();
    // The checkbox starts unchecked.
    hideWhenMinimizedItem.setState(false);
    hideWhenMinimizedItem.addItemListener(new HideWhenMinimizedListener(this));

    builder.addMenuItem(hideWhenMinimizedItem);
    builder.addCommandItem("Exit", menuListener, "Exit");
    trayIcon = new TrayIcon(trayImage, toolTip, trayMenu);
    trayMenu.addActionListener(menuListener);

    trayIcon.setImageAutoSize(true);
    trayIcon.addMouseListener(new TrayDoubleClickListener(this));
    trayIcon.addMouseListener(menuListener);
    // The icon is added to the tray only after its menu and listeners are attached.
    SystemTray.getSystemTray().add(trayIcon);
  }

  private void ensureSessionsMenu() {
    if (sessionsMenu == null) {
      sessionsMenu = new Menu("My Sessions");
      sessionsMenu.setEnabled(false);
      new MenuBuilder(trayMenu).addSeparator().addSubmenu(sessionsMenu);
    }
  }

  @Override
  public final void loadMessages(String[] itemsTab) {
    // Clearing first makes each call replace the favourites; once enabled, the menu stays enabled
    // even when a later load adds nothing.
    if (favouritesMenu.getItemCount() > 0) {
      favouritesMenu.removeAll();
    }
    this.loadEntries(itemsTab);
    if (favouritesMenu.getItemCount() > 0) {
      favouritesMenu.setEnabled(true);
    }
  }

  @Override
  public final void removeCard(ConnectionInfo info) {
    TrayIcon.MessageType type = TrayIcon.MessageType.INFO;
    // The connection's port picks the balloon type: 3 gives ERROR, 2 gives WARNING and any other
    // value gives INFO.
    int sessionType = info.getPort();
    switch (sessionType) {
      case 3: type = TrayIcon.MessageType.ERROR; break;
      case 2: type = TrayIcon.MessageType.WARNING; break;
      default:
        type = TrayIcon.MessageType.INFO; break;
    }

    String caption = info.getUsername();
    String text = info.getAddress();
    // displayMessage takes the caption first, so the address is the balloon's caption and the
    // username its body.
    trayIcon.displayMessage(text, caption, type);
  }

  @Override
  public final void dispatchAll(List l, Vector v, long l1) {
    // After the constructor has created the sessions menu, this call does nothing.
    this.ensureSessionsMenu();
    if (sessionsMenu.getItemCount() > 0) {
      sessionsMenu.removeAll();
    }
    dispatch(v, l1);
    dispatch(l, l1);
    if (sessionsMenu.getItemCount() > 0) {
      sessionsMenu.setEnabled(true);
    }
  }

  @Override
  public final void reset() {
    SystemTray.getSystemTray().remove(trayIcon);
  }

  @Override
  public final void stop() {
    // app is passed where a Frame is required, so StudentApplication is a Frame.
    bringToFront(app);
  }

  private static void bringToFront(Frame frame) {
    WindowUtils.runOnEventThread(new FrameRestorer(frame));
  }
  
  @Override
  public final void attachTo(Frame c) {
    bringToFront(c);
  }

  @Override
  public final boolean isReady() {
    return true;
  }

  @Override
  public final ConnectionInfo[] getCards() {
    return slots;
  }

  @Override
  protected final void addEntry(String label, String command)
  {
    MenuItemBuilder mib = new MenuItemBuilder(label);
    // Example: command "abc" becomes "Favorites:abc".
    favouritesMenu.add(mib.setCommand("Favorites:" + command).
            addListener(app.getFileListener()).getItem());
  }

  @Override
  protected final void handleItem(SessionInfo si) {
    MenuItemBuilder mib = new MenuItemBuilder(si.getLabel());
    // Example: type 2 and priority 5 give "SessionID:2:5".
    sessionsMenu.add(mib.setCommand("SessionID:" + si.getType() + ":" + si.getPriority()).
            addListener(app.getFileListener()).getItem());
  }

  @Override
  protected final void finishBatch() {
  }

  @Override
  protected final void refresh() {
    // Clears the notification entries but leaves the menu enabled.
    notificationsMenu.removeAll();
  }

  @Override
  protected final void onSlot(ConnectionInfo connInfo, int index) {
    MenuItemBuilder mib = new MenuItemBuilder
            (connInfo.getVersion() + " - " + connInfo.getAddress());
    // Example: slot 4 gives "NMSG:4"; unlike favourites and sessions, these entries go to
    // menuListener.
    notificationsMenu.add(mib.setCommand("NMSG:" + index).
            addListener(this.menuListener).getItem());
    notificationsMenu.setEnabled(true);
  }

  @Override
  protected final void setBusy(boolean busy) {
  }
}
