package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.client.MessageDialog;
import com.belvitor.belroto.client.SessionInfo;
import com.belvitor.belroto.client.StudentApplication;
import com.belvitor.belroto.message.ConnectionInfo;
import com.jeans.trayicon.WindowsTrayIcon;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

/**
 * Builds the tray icon's popup in setBusy from a top-level object plus favourites, sessions and
 * notification-history objects, each created on first use and reused afterwards. loadMessages and
 * dispatchAll drive the filling, and the overridden BoardBase hooks addEntry, handleItem,
 * finishBatch and onSlot build items whose strings carry tags such as "Favorites:", "SessionID:"
 * and "NMSG:", all sharing one MenuActionHandler. removeCard shows a connection's fields in a tray
 * balloon and falls back to a MessageDialog if that throws; stop, reset and attachTo call static
 * WindowsTrayIcon methods.
 */
public final class TrayMenuManager extends BoardBase implements CardReceiver
{
	/**
	 * Created by the first setBusy(true), then reused and handed to the tray icon through
	 * setPopup.
	 */
	private com.jeans.trayicon.e trayMenu;
	private com.jeans.trayicon.e favoritesMenu;
	private com.jeans.trayicon.e sessionsMenu;
	private com.jeans.trayicon.e historyMenu;
	private MenuActionHandler menuListener;
	private WindowsTrayIcon trayIcon;

	public TrayMenuManager(StudentApplication app)
	{
		super(app);
		menuListener = new MenuActionHandler(app, this);
		trayIcon = new WindowsTrayIcon();
		// Six slots; getCards returns this same array.
		slots = new ConnectionInfo[6];
	}
	
    @Override
    public final void loadMessages(String messages[])
    {
        // The favourites submenu is created once, attached to the tray menu (before there is
        // one, setBusy attaches it when it builds the menu), and reused afterwards.
        if(this.favoritesMenu == null)
        {
			this.favoritesMenu = new com.jeans.trayicon.e("My &Favourites");
	        if(this.trayMenu != null)
	        {
		        this.trayMenu.a(this.favoritesMenu);
	        }
        }

        // setBusy(false) does nothing, so the popup is rebuilt only when favoritesMenu ends with a
        // positive b().
        if(this.favoritesMenu.b() > 0)
        {
            this.favoritesMenu.a();
        }

        this.loadEntries(messages);
        this.setBusy(this.favoritesMenu.b() > 0);
    }
    
    @Override
    protected final void setBusy(boolean isBusy)
    {
		
		// With false the previous popup stays as it was.
		if(isBusy)
		{
			TrayMenuManager trayManager = this;
			
			// The first busy call creates trayMenu; later calls call a() on it, and every call
			// then adds Show, favourites, sessions, history, Hide When Minimized and Exit in that
			// order.
			if (trayManager.trayMenu == null)
			{
				trayManager.trayMenu = new com.jeans.trayicon.e();
			}
		    else
		    {
		        trayManager.trayMenu.a();
		    }
	
		    com.jeans.trayicon.i showMebi = new com.jeans.trayicon.i("&Show");
		    showMebi.d();
			showMebi.a(this.menuListener);
			showMebi.a("Restore");
	        trayManager.trayMenu.a(showMebi);
	        
	        if(trayManager.favoritesMenu != null)
	        {
		        trayManager.trayMenu.a(trayManager.favoritesMenu);
	        }

	        // Only a Supervisor applet gets the sessions entry, creating sessionsMenu here if
	        // dispatchAll has not yet.
	        if (this.app.getAppletObject() instanceof Supervisor)
	        {
		        if(trayManager.sessionsMenu == null)
		        {
					trayManager.sessionsMenu = new com.jeans.trayicon.e("My Sessions");
		        }
	
		        trayManager.trayMenu.a(trayManager.sessionsMenu);
	        }

	        trayManager.trayMenu.a(new com.jeans.trayicon.h());
	        
	        // historyMenu exists only once refresh() has run, so before that the history entry and
	        // its h object are left out.
	        if(trayManager.historyMenu != null)
	        {
		        trayManager.trayMenu.a(trayManager.historyMenu);
		        trayManager.trayMenu.a(new com.jeans.trayicon.h());
	        }
	        
	        //Check Box menuitem
	        com.jeans.trayicon.f flashMebi = new com.jeans.trayicon.f("Hide When Minimized");
	        flashMebi.a();
	        flashMebi.a(this.menuListener);
	        flashMebi.a("Hide");
	        trayManager.trayMenu.a(flashMebi);
	
	        com.jeans.trayicon.i exitMebi = new com.jeans.trayicon.i("E&xit");
	        exitMebi.a("Exit");
			exitMebi.a(this.menuListener);
	        trayManager.trayMenu.a(exitMebi);	        
	
	        this.trayIcon.setPopup(trayManager.trayMenu);
		}
		
    }
    
    @Override
    protected final void addEntry(String entryText, String entryData)
    {
		com.jeans.trayicon.i menuItem = new com.jeans.trayicon.i(entryText);
		menuItem.a("Favorites:" + entryData);
		menuItem.a(this.menuListener);
        this.favoritesMenu.a(menuItem);
    }
    
    @Override
    public final void dispatchAll(List list, Vector cardSet, long timer)
    {
		// trayMenu is used directly below when sessionsMenu already has a positive b(), so it must
		// exist by then.
		if (this.sessionsMenu == null)
		{
			this.sessionsMenu = new com.jeans.trayicon.e("My Sessions");
		}

        if(this.sessionsMenu.b() > 0)
        {
            this.sessionsMenu.a();
            this.trayMenu.a(this.sessionsMenu);
        }
       
        this.dispatch(cardSet, timer);
        this.dispatch(list, timer);

        // A Refresh item is added on every call, after both dispatch calls.
        com.jeans.trayicon.i menuItem = new com.jeans.trayicon.i("Refresh");

        menuItem.a("Refresh");
        menuItem.a(this.menuListener);
        this.sessionsMenu.a(menuItem);
        this.setBusy(this.sessionsMenu.b() > 0);
    }

    @Override
    protected final void finishBatch()
    {
        // sessionsMenu must already exist here; the h object is added only when its b() is
        // positive.
        if(this.sessionsMenu.b() > 0)
        {
			this.sessionsMenu.a(new com.jeans.trayicon.h());
        }
    }
    
    @Override
    protected final void handleItem(SessionInfo info)
    {
		com.jeans.trayicon.i menuItem = new com.jeans.trayicon.i(info.getLabel());

        // For type 3 and priority 7 the string is "SessionID:3:7".
        menuItem.a("SessionID:" + info.getType() + ":" + info.getPriority());
        menuItem.a(this.menuListener);
        this.sessionsMenu.a(menuItem);
    }
    
	@Override
	public final void removeCard(ConnectionInfo cardInfo)
	{
		// Port, username, address and timeout are passed to showBalloon as slot, version, text and
		// type.
		int slot = cardInfo.getPort();
		String version = cardInfo.getUsername();
		String text = cardInfo.getAddress();
		int type = cardInfo.getTimeout();
		
		try
		{
			this.trayIcon.showBalloon(version, text, type, slot);
		}
		catch (Exception exception)
		{
			// On any exception the same version and text go to a MessageDialog instead.
			System.out.println("Error showing balloon message");
			
			// Fall back to a message dialog.
			MessageDialog dialog = new MessageDialog(this.app, text, version, null, false, 4);
			
			dialog.display();
		}
	}
	
	@Override
	public final boolean isReady()
	{
		return true;
	}

	@Override
	public final void stop()
	{
		try
		{
			// Failures are only printed.
			WindowsTrayIcon.flashWindow(this.app);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

    @Override
    public final void reset()
    {
        try
        {
            // Throwable is caught, so errors from cleanUp are swallowed too.
            WindowsTrayIcon.cleanUp();
        }
        catch (Throwable exception)
        {
            // Cleanup failures are ignored.
        }
    }

    @Override
    public final void attachTo(Frame frame)
    {
		try
		{
	        WindowsTrayIcon.flashWindow(frame, 1, 4, 0);
		}
		catch (com.jeans.trayicon.c exception)
		{
	        // Rethrown as a RuntimeException carrying only the message, so the original cause is
	        // dropped.
	        throw new RuntimeException(exception.getMessage());
		}
    }
    
    @Override
    protected final void onSlot(ConnectionInfo cardInfo, int slot)
    {
		com.jeans.trayicon.i menuItem = new com.jeans.trayicon.i(cardInfo.getVersion() + " - " + cardInfo.getAddress());

		// Slot 2 gives "NMSG:2"; historyMenu must already exist, which only refresh() ensures.
		menuItem.a("NMSG:" + slot);
		menuItem.a(this.menuListener);
		this.historyMenu.a(menuItem);
    }
    
    @Override
    protected final void refresh()
    {
        if(this.historyMenu == null)
        {
			this.historyMenu = new com.jeans.trayicon.e("Notification Histories");
        }

        // historyMenu is created once; later calls call a() on it when its b() is positive.
        if(this.historyMenu.b() > 0)
        {
            this.historyMenu.a();
        }
    }

	@Override
	public final ConnectionInfo[] getCards()
	{
		// Returns the live slots array, not a copy.
		return this.slots;
	}
}
