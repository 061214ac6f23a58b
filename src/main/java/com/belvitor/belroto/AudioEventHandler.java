/*
 * Reacts to audio-room callbacks by switching the supervisor's audio flag and keeping a pending
 * room name. Invitations queue in the supervisor's pendingInvitations. When a conference is
 * created, the head of that queue is polled and sent as an invitation through the client. When the
 * local user joins, session mode 1 creates or joins the room named by the event id, then any
 * buffered audio messages are sent through the supervisor.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.client.audio.AudioClient;
import com.belvitor.belroto.client.audio.AudioRoomListener;

/**
 * A helper class to encapsulate audio room events.
 */
final class AudioEventHandler implements AudioRoomListener {
    private Supervisor supervisor;

    /**
     * Last invited room name, returned by getRoomName; cleared when a conference is created or
     * audio is muted.
     */
    private String pendingMessage;

    private BfClient client;

    public AudioEventHandler(Supervisor supervisor, BfClient client){
        this.supervisor = supervisor;
        this.client = client;
    }

    @Override
    public final void onConnected(){
        supervisor.setAudioEnabled(true);
    }

    @Override
    public final void onInvited(String roomName) {
        supervisor.setAudioEnabled(true);

        pendingMessage = roomName;
        // Queued until onConferenceCreated polls it, so several invitations are sent one per
        // created conference.
        supervisor.pendingInvitations.add(roomName);
    }

    @Override
    public final void onDisconnected() {
        supervisor.setAudioEnabled(true);
    }

    @Override
    public final void onConferenceCreated() {
        pendingMessage = null;

        // poll yields null when nothing is queued, and then no invitation is sent.
        String roomName = supervisor.pendingInvitations.poll();

        supervisor.setAudioEnabled(false);

        if (roomName != null) {
            client.sendAudioInvitation(roomName, 1);
        }
    }

    @Override
    public final void onConferenceExited() {
        supervisor.setAudioEnabled(false);
     }

    @Override
    public final void onConferenceJoined(String userName) {
        // Only the local user's own join proceeds; the match ignores case, so "ABC" matches "abc".
        if (userName == null || !userName.equalsIgnoreCase(client.getUserName())) return;

        AudioClient audioClient = supervisor.getAudioManager();

        if (supervisor.sessionMode == 1) {
            String roomName = supervisor.getEventId();

            // Reuses an existing room for the event id, otherwise creates one.
            if (audioClient.isConferenceRoomExist(roomName)) {
                audioClient.joinConference(roomName, 1);
            } else {
                audioClient.createConferenceRoom(roomName);
            }
        }

        if (supervisor.pendingAudioMessages != null) {

            for (int i = 0; i < supervisor.pendingAudioMessages.size(); i++) {
                String message = (String) supervisor.pendingAudioMessages.get(i);

                supervisor.sendMessage(message);
            }

            // Cleared after the loop so each buffered message is sent once.
            supervisor.pendingAudioMessages.clear();
        }
    }

    @Override
    public final void onMuted() {
        pendingMessage = null;

        supervisor.setAudioEnabled(false);
    }

    @Override
    public final void onReconnecting() {
        String message = supervisor.getProperty("com.belroto.audio.failedToConnect", "The Classroom is not able to connect to audio server. Please contact Acme Tutoring for assistance.");

        // Reconnects only when the popup result is 1; any other answer leaves the audio client
        // untouched.
        if (supervisor.showPopupWithType("Acme Tutoring Classroom", message, "", 3).getResult() == 1) {
            AudioClient audioClient = supervisor.getAudioManager();

            audioClient.reconnect();
        }
    }

    @Override
    public final String getRoomName() {
        return pendingMessage;
    }
}
