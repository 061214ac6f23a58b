/*
 * Sends a quiz from a supervisor client to a target user. It builds a login URL whose target is
 * the quiz page, then asks the work screen to launch a browser for that user. A REFRESH-prefixed
 * command instead requests the quiz list for the text after the prefix. Both URL patterns are read
 * from client properties on first use and kept in MessageFormat fields for later events.
 */
package com.belvitor.belroto.client.command;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.client.AppletBridge;
import com.belvitor.belroto.client.PowerPointShareWindow;
import com.belvitor.belroto.client.WorkScreen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.StringTokenizer;

public final class QuizSendListener implements ActionListener {
    private AppletBridge applet;
    /**
     * Built once, on the first send, and reused afterwards, so a property read later has no
     * effect.
     */
    private MessageFormat quizUrlFormat = null;
    private MessageFormat loginUrlFormat = null;

    public QuizSendListener(AppletBridge applet) {
        this.applet = applet;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        String string = actionEvent.getActionCommand();
        BfClient bfClient = (BfClient) applet.getAppletObject();
        if (string.startsWith("REFRESH")) {
            // Example: "REFRESHmath" passes "math"; substring(7) removes exactly the seven letters
            // of REFRESH.
            String refreshArgument = string.substring(7, string.length());
            ((Supervisor) bfClient).requestQuizListFor(refreshArgument);
            return;
        }

        // Fields are read in order: quiz id, one skipped field, encoded title, target user, logo
        // value, then index. A non-numeric id or index throws NumberFormatException.
        StringTokenizer stringTokenizer = new StringTokenizer(string, ":");
        int quizId = Integer.parseInt(stringTokenizer.nextToken());
        stringTokenizer.nextToken();
        String title = "";
        String logoUrl = "";

        // A title that fails to decode is logged and stays empty, and the send continues.
        try {
            title = ClientSupport.decodeUrl(stringTokenizer.nextToken());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        String targetUser = stringTokenizer.nextToken();
        if (stringTokenizer.hasMoreTokens()) {
            logoUrl = stringTokenizer.nextToken();
        }

        int index = Integer.parseInt(stringTokenizer.nextToken());

        Object[] objects = new Object[3];
        objects[0] = URLEncoder.encode(bfClient.getWebRoot());
        objects[1] = String.valueOf(quizId);
        objects[2] = String.valueOf(index);
        if (quizUrlFormat == null) {
            String s = "includes/gateway.asp?redirectPage=http%3A%2F%2F{0}%2Fjsp%2Fquizzes%2FquizIntro%2Ejsp&enc_quizID={1}&enc_studID={2}";
            s = ((BfClient) applet.getAppletObject()).getProperty("com.belroto.quizzer.center", s);
            quizUrlFormat = new MessageFormat(s);
        }

        String quizUrl = quizUrlFormat.format(objects);
        // The logo value is passed through ClientSupport.xorEncode with "property", then
        // URL-encoded, and fills slot {2} of the login pattern.
        String mmsg = URLEncoder.encode(ClientSupport.xorEncode("property", logoUrl));
        // The whole quiz URL is URL-encoded so it can travel as the single {3} query value.
        String urlEnc = URLEncoder.encode(quizUrl);
        objects = new Object[] { bfClient.getWebRoot(), targetUser, mmsg, urlEnc };
        if (loginUrlFormat == null) {
            String loginPattern = "http://{0}/login/logincheck.asp?username={1}&base64Passwd={2}&targetURL={3}";
            loginPattern = ((BfClient) applet.getAppletObject()).getProperty("com.belroto.authentication.center", loginPattern);
            loginUrlFormat = new MessageFormat(loginPattern);
        }
        String loginUrl = loginUrlFormat.format(objects);

        // The board must be a PowerPointShareWindow; any other WorkScreen makes the cast throw
        // before the success message is shown.
        WorkScreen workScreen = bfClient.getBoard();
        ((PowerPointShareWindow) workScreen).sendLaunchBrowser(loginUrl, targetUser, quizId, title);
        workScreen.showSuccessMessage("Quiz '" + title + "' has been sent to " + targetUser + ".\n");
    }
}
