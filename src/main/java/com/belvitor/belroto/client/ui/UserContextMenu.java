/*
 * Participant table panel that builds and shows a popup menu for the user chosen in the grid. In
 * chat mode the first item becomes a private whiteboard toggle whose label follows a status bit. A
 * submenu is filled through the Supervisor from ClientInfo stored under the user's name by
 * putUserInfo. One "Invite to Conference Call" item is kept and enabled by the row's audio state.
 * No menu appears for the current user's own row.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.client.ClientInfo;
import com.belvitor.belroto.client.ui.grid.ValueCell;

import java.awt.Menu;
import java.awt.MenuItem;
import java.util.Hashtable;
import java.util.Vector;

public final class UserContextMenu
        extends ParticipantPanel {


    /**
     * Maps a user name to that user's ClientInfo; created in the constructor and recreated in
     * putUserInfo if it is null.
     */
    private Hashtable userInfo;
    private Supervisor supervisor;

    public UserContextMenu(Hashtable paramClientInfo, int paramInt, BfClient paramBfClient) {
        super(paramClientInfo, paramInt);
        // The BfClient passed in must also be a Supervisor, or construction fails with
        // ClassCastException.
        this.supervisor = (Supervisor) paramBfClient;
        this.userInfo = new Hashtable();
        // On Mac a different value is passed to scheduleResize than on other platforms.
        if (BfClient.isMac) {
            scheduleResize(84);
        } else {
            scheduleResize(92);
        }
    }


    @Override
    public final void onCellAction(ValueCell paramGridBoxCell, int paramInt1, int paramInt2) {
        // The parent handling runs first; the checks below read currentUser and selectedName after
        // it returns.
        super.onCellAction(paramGridBoxCell, paramInt1, paramInt2);
        // Clicking the current user's own name returns without showing a menu.
        if ((this.currentUser != null) && (this.currentUser.equals(this.selectedName))) return;
        if (this.client != null) {
            // Picks which item is the submenu: index 8 in chat mode and index 0 otherwise. In chat
            // mode item 0 is the whiteboard toggle: if bit 0 of the selected row's column-4 status
            // is set, it reads "Disable Private WhiteBoard".
            int i = 8;
            if (isChatMode()) {
                if ((getCellStatus(getSelectedRow(), 4) & 0x1) == 1) this.client.getItem(0).setLabel("Disable Private WhiteBoard");
                else this.client.getItem(0).setLabel("Enable Private WhiteBoard");
            } else {
                i = 0;
            }
            // The item at the chosen index must be a Menu, or the cast throws.
            Menu localMenu = (Menu) this.client.getItem(i);
            if (this.userInfo != null) {
                ClientInfo localObject;
                // Users with no stored info get an empty quiz menu whose Refresh asks for their list.
                if ((localObject = (ClientInfo) this.userInfo.get(this.selectedName)) != null) {
                    Vector localVector = localObject.getItems();
                    this.supervisor.showPopupMenuFor(localMenu, localVector, localObject.getStatus(), localObject.getName(), localObject.getEmail());
                } else {
                    this.supervisor.showPopupMenuFor(localMenu, null, 0, this.selectedName, "");
                }
            }
            // Adds the invite item the first time the popup is opened and reuses it afterwards.
            MenuItem localObject = null;
            // Scans every item and keeps the last one whose label matches, so one existing invite
            // item is found wherever it sits.
            for (int j = 0; j < this.client.getItemCount(); j++) {
                if ("Invite to Conference Call".equals(this.client.getItem(j).getLabel())) localObject = this.client.getItem(j);
            }
            if (localObject == null) localObject = this.client.add(new MenuItem("Invite to Conference Call"));
            // ENABLE turns the invite item on, while DISABLE and CONNECTED turn it off. Any other
            // state leaves its previous enabled flag unchanged.
            switch (getAudioState(getSelectedRow())) {

                case ENABLE:
                    localObject.setEnabled(true);
                    break;
                case DISABLE:
                case CONNECTED:
                    localObject.setEnabled(false);
            }
            // Names the popup after the selected user, so the menu's handlers can tell whom it is
            // for.
            if (this.selectedName != null) this.client.setName(this.selectedName);
            // Shows the popup 5 pixels right of and below the click point, relative to the table.
            this.client.show(this.table, paramInt1 + 5, paramInt2 + 5);
        }
    }

    /**
     * A later call with the same name replaces the earlier ClientInfo. Hashtable rejects a null
     * name or null info with NullPointerException.
     */
    public final void putUserInfo(String paramString, ClientInfo paramClientInfo) {
        if (this.userInfo == null) this.userInfo = new Hashtable();
        this.userInfo.put(paramString, paramClientInfo);
    }
}
