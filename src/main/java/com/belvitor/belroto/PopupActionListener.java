/*
 * Routes popup-menu and grid-cell actions by their exact action command text to supervisor
 * operations. The target participant is the PopupMenu's name or a ValueCell's "name" property.
 * Audio invitations go through supervisor's audioRoomListener; all other commands act on
 * panelSupervisor. The break-out commands also relabel item 3 of the participant's menu, so that
 * it next offers the opposite command.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.client.ui.ParticipantPanel;
import com.belvitor.belroto.client.ui.AudioState;
import com.belvitor.belroto.client.ui.grid.ValueCell;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Event Listener for Popup Menu.
 *
 */

 public final class PopupActionListener implements ActionListener
 {

  /**
   * Its user name and audio listener are used for conference actions.
   */
  private Supervisor supervisor;
  /**
   * Receives every participant-panel command.
   */
  private Supervisor panelSupervisor;

  public PopupActionListener(Supervisor supervisor, Supervisor panelSupervisor)
  {
    this.supervisor = supervisor;
    this.panelSupervisor = panelSupervisor;
  }

  public final void actionPerformed(ActionEvent paramActionEvent)
  {
    String target = null;

    // target stays null for any other event source, and commands that use it receive null.
    if ( paramActionEvent.getSource() instanceof PopupMenu )
      target = ((PopupMenu)paramActionEvent.getSource()).getName();
    else if ( paramActionEvent.getSource() instanceof ValueCell )
      target = (String) ((ValueCell)paramActionEvent.getSource()).getProperty("name");

    // Commands match exactly and case-sensitively; an unmatched command does nothing.
    if ( paramActionEvent.getActionCommand().equals("Relase"))
    {
      panelSupervisor.releaseStudent(target);
    }
    else if ( paramActionEvent.getActionCommand().equals("WhiteBoard") )
    {
      panelSupervisor.toggleWhiteboardPermission(target);
    }
    else if ( paramActionEvent.getActionCommand().equals("Break Out Session") )
    {
      PopupMenu menu = panelSupervisor.getStudentMenu(target);

      // Item 3 is relabelled so the same menu entry next fires "Close Break Out Session"; the
      // branch below switches it back.
      MenuItem item = menu.getItem(3);

      item.setLabel("Close Break Out Session");

      panelSupervisor.onSessionClosing();
    }
    else if ( paramActionEvent.getActionCommand().equals("Close Break Out Session") )
    {
      PopupMenu menu = panelSupervisor.getStudentMenu(target);
      MenuItem item = menu.getItem(3);

      item.setLabel("Break Out Session");

      panelSupervisor.onSessionClosed();
    }

    else if (    paramActionEvent.getActionCommand().equals("TextChat")
              || paramActionEvent.getActionCommand().equals("Enable Text Chat")
              || paramActionEvent.getActionCommand().equals("Disable Text Chat")    )
    {
      panelSupervisor.toggleTextChatPermission(target);
    }
    else if ( paramActionEvent.getActionCommand().equals("PrivateChat") )
    {
      panelSupervisor.onSessionReady();
    }
    else if ( paramActionEvent.getActionCommand().equals("Disable Private Chat") )
    {
      panelSupervisor.onFlagChanged(false);
    }
    else if ( paramActionEvent.getActionCommand().equals("Enable Private Chat") )
    {
      panelSupervisor.onFlagChanged(true);
    }
    else if ( paramActionEvent.getActionCommand().equals("Disable Private WhiteBoard") )
    {
      panelSupervisor.disableSelectedWhiteboard();
    }
    else if ( paramActionEvent.getActionCommand().equals("Enable Private WhiteBoard") )
    {
       // Uses the panel's selected name, not the event's target.
       ParticipantPanel pp = panelSupervisor.getSessionClient().getContentView();
       String name = pp.getSelectedName();

       panelSupervisor.enablePrivateWhiteboard(name);
    }
    else if ( paramActionEvent.getActionCommand().equals("Enable All Private WhiteBoard") )
    {
      ParticipantPanel pp = panelSupervisor.getSessionClient().getContentView();
     // Walks indexes 0 to getColumnCount, enabling the whiteboard for each participant whose cell
     // status at column 4 is not 1.
     for (int index = 0, count = pp.getColumnCount(); index < count; index++)
     {
       if (pp.getCellStatus(index, 4) != 1)
         panelSupervisor.enablePrivateWhiteboard( pp.getNameAt(index) );
     }
    }
    else if ( paramActionEvent.getActionCommand().equals("Disable All Private WhiteBoard") )
    {
      panelSupervisor.revokeAllWhiteboards();
    }
    else if ( paramActionEvent.getActionCommand().equals("Enable All Private Chat") )
    {
      panelSupervisor.lockAllStudents();
    }
    else if ( paramActionEvent.getActionCommand().equals("Disable All Private Chat") )
    {
      panelSupervisor.unlockAllStudents();
    }
    else if ( paramActionEvent.getActionCommand().equals("Release Student") )
    {
      String msg = "Are you sure you want to release " +target+ "?";

      // The student is released only when the popup result is 4.
      if ( panelSupervisor.showPopupWithType("Acme Tutoring Classroom", msg, "", 8).getResult() == 4)
        panelSupervisor.releaseStudent(target);
    }
    else if ( paramActionEvent.getActionCommand().equals("Who Is") )
    {
      panelSupervisor.showWhoIs(target);
    }
    else if ( paramActionEvent.getActionCommand().equals("Audio") )
    {
      // The current user's own entry is skipped, compared ignoring case.
      if (target.equalsIgnoreCase(supervisor.getUserName())) return;

      ParticipantPanel panel = panelSupervisor.getSessionClient().getContentView();
      int index = panel.indexOfName(target);
      AudioState audioState = panel.getAudioState(index);
      
      // A participant with no audio state is left alone.
      if (audioState == null ) return; 

      // Only CONNECTED or ENABLE participants are invited; other states do nothing.
      if (audioState == AudioState.CONNECTED || audioState == AudioState.ENABLE) {
        supervisor.audioRoomListener.onInvited(target);
      }

    }
    else if ( paramActionEvent.getActionCommand().equals("Refresh Whiteboard") )
    {
      panelSupervisor.refreshWhiteboard(target);
    }
    else if ( paramActionEvent.getActionCommand().equals("Transfer Student") )
    {
      panelSupervisor.moveStudent(target);
    }
    else if ( paramActionEvent.getActionCommand().equals("Start Desktop Sharing") )
    {
      panelSupervisor.startDesktopSharing(target);
    }
    else if ( paramActionEvent.getActionCommand().equals("Invite ALL to Conference Call") )
    {
      // "@" is passed as the room name for the invite-all case, the same marker used for desktop
      // sharing with all.
      supervisor.audioRoomListener.onInvited("@");
    }
    else if ( paramActionEvent.getActionCommand().equals("Invite to Conference Call") )
    {
      supervisor.audioRoomListener.onInvited(target);
    }
    else if ( paramActionEvent.getActionCommand().equals("Start Desktop Sharing With All Participants") )
    {
      panelSupervisor.startDesktopSharing("@");

      return;
    }

 } // ..end actionPerformed()


} // ..end PopupActionListener Class.
