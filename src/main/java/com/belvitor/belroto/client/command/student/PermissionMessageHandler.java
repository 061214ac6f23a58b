/*
 * Applies permission lock and unlock messages and private messages to the Student's SessionPanel.
 * For lock and unlock, the third token picks the permission: "1" is input, "2" is controls and "4"
 * is chat. Any other value does nothing. If enabling chat fails audio setup, the handler resets
 * the audio options and invites the user again.
 */
package com.belvitor.belroto.client.command.student;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.Student;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.client.audio.AudioSetupException;

import java.util.StringTokenizer;

public class PermissionMessageHandler implements ResourceMarker {
    private Student c;

    public PermissionMessageHandler(Student student) {
        String[] mgs = {"Lock", "UnLock", "pm"};
        c = student;
    }

    /**
     * The first two tokens are skipped. Locking input also refreshes the layout and shows the hand
     * tooltip.
     */
    public void processLock(StringTokenizer tok) {
        tok.nextToken();
        tok.nextToken();
        String permType = tok.nextToken();
        SessionPanel conf = (SessionPanel) c.getBoard();
        if (permType.equals("1")) {
                conf.setInputEnabled(false);
                conf.refreshLayout();
                conf.showToolbarTooltip("hand");
        } else if (permType.equals("2")) {
            conf.setControlsEnabled(false);
        } else if (permType.equals("4")) {
            try{
                conf.setChatEnabled(false);
            }catch (AudioSetupException e){
                e.printStackTrace();
            }
        }
    }

    public void processUnLock(StringTokenizer tok) {
        tok.nextToken();
        tok.nextToken();
        String permType = tok.nextToken();
        SessionPanel conf = (SessionPanel) c.getBoard();
        if (permType.equals("1")) {
                conf.setInputEnabled(true);
                conf.refreshLayout();
                conf.showToolbarMessage("hand");
        } else if (permType.equals("2")) {
            conf.setControlsEnabled(true);
        } else if (permType.equals("4")) {
            try{
                conf.setChatEnabled(true);
            }catch (AudioSetupException e){
                // The audio failure is reported as "SetAudioOptions:<userId>:@:<userId>:0". Then,
                // if the user's agent is active, an audio invitation is sent in session mode 1,
                // and a conference invite otherwise.
                String[] args = {"SetAudioOptions", c.getUserId(), "@", c.getUserId(),"0"};
                c.sendMessage(Utilities.join(args,":").toString());
                
                if(c.getUserAgent().isActive()){
                    if (c.getSessionMode() == 1) {
                        //automatically launch the audio conf.
                        c.sendAudioInvitation(c.getEffectiveUserName(), 0);
                    }else{
                        c.getConference().invite(c.getEffectiveUserName());
                    }
                }
            }
        }
    }

    /**
     * Tokens are the sender id, a skipped field and URL-encoded text. If decoding fails, msg stays
     * empty and an empty private message is still shown. The status line is cleared afterward.
     */
    public void processpm(StringTokenizer tok) {
        String fromId = tok.nextToken();
        tok.nextToken();
        String msg = "";
        SessionPanel conf = (SessionPanel) c.getBoard();
        try {
            msg = ClientSupport.decodeUrl(tok.nextToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        conf.showPrivateMessage(fromId, msg);
        c.showStatus("");
    }

}
