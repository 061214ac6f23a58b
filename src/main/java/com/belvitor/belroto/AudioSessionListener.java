/*
 * Relays audio-room events to the session UI and the server on behalf of an owner and a student.
 * Connecting and being invited turn audio on through setAudioActive, and creating or exiting a
 * conference turns it off; each of these sends a SetAudioOptions message through the owner.
 * channelName keeps the room name from the last invite and is what getRoomName reports; creating a
 * conference or being muted clears it. A disconnect resends any invite the owner still holds, and
 * a reconnecting event asks the user whether to reconnect.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.audio.AudioRoomListener;
import com.belvitor.belroto.client.audio.AudioSetupException;

final class AudioSessionListener
        implements AudioRoomListener
{

    /**
     * Supplies the session panel whose chat setAudioActive toggles.
     */
    private Student student;
    private String channelName;
    /**
     * Sends protocol messages and provides the board, properties, popups and connection used by
     * the handlers.
     */
    private Student owner;

    public AudioSessionListener(Student owner, Student student) {
        super();
        this.owner = owner;
        this.student = student;
    }

    @Override
    public final void onConnected() {
        this.setAudioActive(true);
    }

    @Override
    public final void onInvited(String roomName) {
        this.setAudioActive(true);
        // Set only here, so getRoomName returns null until the first invite and again after a
        // conference is created or the user is muted.
        this.channelName = roomName;
    }

    @Override
    public final void onDisconnected() {
        // Resends only while the owner still holds an invite; the invite text goes out unchanged,
        // and the whiteboard audio flash is requested afterwards.
        if (this.owner.pendingAudioInvite != null) {
            this.owner.sendMessage(this.owner.pendingAudioInvite);
            this.owner.requestWhiteboardAudioFlash();
        }
    }

    @Override
    public final void onConferenceCreated() {
        this.setAudioActive(false);
        this.channelName = null;
    }

    @Override
    public final void onConferenceExited() {
        this.setAudioActive(false);
    }

    @Override
    public final void onConferenceJoined(String roomName) {
    }

    @Override
    public final String getRoomName() {
        return this.channelName;
    }

    @Override
    public final void onMuted() {
        WorkScreen board = this.owner.getBoard();
        if (board != null) {
            try {
                // An AudioSetupException is only printed, so channelName below is cleared even
                // when disabling chat fails.
                board.setChatEnabled(false);
            }
            catch (AudioSetupException e) {
                e.printStackTrace();
            }
        }
        this.channelName = null;
    }

    @Override
    public final void onReconnecting() {
        String audioError = this.owner.getProperty("com.belroto.properties.audio.failedToConnect",
        		"The QC is not able to connect to audio server. Please contact Nimbleware for assistance.");
        // Reconnects only when the popup result is 1; the message text comes from the owner's
        // property, or from the built-in text when that property is unset.
        if (this.owner.showPopupWithType("Nimbleware QuickConnect", audioError, "", 3).getResult() == 1) {
            this.owner.getConnection().reconnect();
        }
    }

    private void setAudioActive(boolean enabled) {
        SessionPanel session = this.student.getSessionClient();
        // Status stays 0 when there is no session panel or the panel throws, so the server is told
        // 0 in those cases even when enabling was requested.
        int status = 0;
        try {
            if (session != null) {
                session.setChatEnabled(enabled);
                session.enterMode32();
                // Reached only after both panel calls succeed, giving 3 when enabling and 0 when
                // disabling.
                status = enabled ? 3 : 0;
            }
        }
        catch (Exception e) {
            status = 0;
        }

        // The owner's user name appears on both sides of "@"; for user u1 enabling audio the sent
        // text is SetAudioOptions:u1:@:u1:3.
        String[] parts = new String[]{"SetAudioOptions", this.owner.getUserName(), "@", this.owner.getUserName(), String.valueOf(status)};
        this.owner.sendMessage(Utilities.join(parts, ":").toString());
    }

}
