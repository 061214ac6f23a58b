/*
 * Handles frames that arrive before a session exists. processUserInfo builds the current user and
 * reports progress. processLoginReject maps the server's reason code to a status line, a popup, an
 * idle or server-message call, or a subclass hook. createContext always returns null, so inherited
 * steps that check for a context are skipped. Subclasses supply only how a login error is shown.
 */
package com.belvitor.belroto.client.command.common;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.message.ResourceEntry;
import com.belvitor.belroto.message.ResourceMessage;

import java.util.StringTokenizer;

/**
 * Handles the messages that arrive before the client has an active
 * session: user info and login rejection.
 * <p>No {@link HandlerContext} is available — {@link #createContext} always
 * returns {@code null}.</p>
 */
public abstract class LoginMessageHandler extends MessageHandlerBase implements ResourceMarker {
    /**
     * The client passed to the constructor, returned by getClient and used by both frame handlers.
     */
    private BfClient client;

    @Override
    public final BfClient getClient() {
        return this.client;
    }

    @Override
    public final HandlerContext createContext(ResourceMessage arr) {
        return null;
    }

    public LoginMessageHandler(BfClient client) {
        this.client = client;
    }

    /**
     * Processes user info: builds the current user from the name and two
     * numeric tokens, applies an optional override name and reports progress.
     */
    public final void processUserInfo(StringTokenizer tokenizer) {
        // The layout is name, numeric id, type, an optional token that is decoded and discarded,
        // and an optional override name. A non-numeric id makes Integer.parseInt throw a
        // NumberFormatException.
        String name = tokenizer.nextToken();
        int userId = Integer.parseInt(tokenizer.nextToken());
        int userType = Utilities.parseIntQuiet(tokenizer.nextToken());
        ResourceEntry resourceEntry = new ResourceEntry(userId, name, userType);
        // The fourth token is consumed only to reach the override name that follows it.
        if (tokenizer.hasMoreTokens()) {
            ClientSupport.decodeUrl(tokenizer.nextToken());
        }
        if (tokenizer.hasMoreTokens()) {
            String overrideName = ClientSupport.decodeUrl(tokenizer.nextToken());
            resourceEntry.setOverrideName(overrideName);
        }
        // The user is stored before the status line reports that session information is being
        // fetched.
        this.client.setCurrentUser(resourceEntry);
        this.client.showStatus("Getting session information ...");
    }

    /**
     * Processes "LoginReject" — the server rejected the authentication
     * attempt.  <br>Token layout:
     * reason(0) | [errorDetail(1)]
     * <p>Reason constants: INVALID_LOGIN, IDLE, IN_USE, ACCOUNT_INACTIVE,
     * PERMISSION_DENY, TUTOR_NOT_FOUND, OTHER, NOT_ALLOW.</p>
     */
    public final void processLoginReject(StringTokenizer tokenizer) {
        BfClient bfClientSafeCast = this.client;
        WorkScreen workScreen = bfClientSafeCast.getBoard();
        String userName = bfClientSafeCast.getUserName();
        String parseWarnCode = null;
        String errorDetail = null;
        if (tokenizer.hasMoreElements()) {
            parseWarnCode = tokenizer.nextToken();
        }
        if (tokenizer.hasMoreTokens()) {
            errorDetail = ClientSupport.decodeUrl(tokenizer.nextToken());
        }
        // Text for the popup and error branches, built from the detail token with a fallback that
        // names the reason. For example, reason OTHER with no detail gives "Login failed reason is
        // OTHER".
        String stringSafe = Utilities.defaultIfBlank(errorDetail, new StringBuilder("Login failed reason is ").append(parseWarnCode).toString());
        // The login screen is shown for every reason, including a missing one, before any branch
        // runs.
        bfClientSafeCast.getRoot().showLoginScreen(parseWarnCode);
        if (parseWarnCode != null) {
            if (parseWarnCode.equals("INVALID_LOGIN")) {
                this.client.showStatus("Invalid username or password. Please try again....");
                this.client.showLoginFailed();
                return;
            }
            // IDLE falls to the branch below. It shows a same-user-name warning on the work screen
            // if there is one, and otherwise does nothing.
            if (!parseWarnCode.equals("IDLE")) {
                if (parseWarnCode.equals("IN_USE")) {
                    this.client.showPopup("Belroto QuickConnect", "ERROR: Someone with the same username already logged on from another machine.", "Please click OK to exit and contact your account admin.");
                    this.client.handleServerMessage("idle");
                    return;
                } else if (parseWarnCode.equals("ACCOUNT_INACTIVE")) {
                    this.client.showStatus("Account inactive. Please exit and try again....");
                    this.client.showPopup("Belroto QuickConnect", "ERROR: Account inactive. ", "Please click OK to exit and contact your account admin.");
                    this.client.handleServerMessage("accountInactive");
                    return;
                } else if (parseWarnCode.equals("PERMISSION_DENY")) {
                    this.client.showStatus("Permission denied. Please exit and try again....");
                    this.client.showPopup("Belroto QuickConnect", "ERROR: Permission denied. ", "Please click OK to exit and contact your account admin.");
                    this.client.handleServerMessage("permissionDeny");
                    return;
                } else if (parseWarnCode.equals("TUTOR_NOT_FOUND") || parseWarnCode.trim().equals("")) {
                    showLoginError(stringSafe);
                    return;
                } else if (parseWarnCode.equals("OTHER")) {
                    this.client.dispatchLines(null);
                    this.client.showPopupWithType("Belroto QuickConnect", stringSafe, "", 4);
                    this.client.setIdleMode(true);
                    return;
                } else if (parseWarnCode.equals("NOT_ALLOW")) {
                    this.client.dispatchLines(null);
                    this.client.showPopup("Belroto QuickConnect", stringSafe, "");
                    this.client.setIdleMode(true);
                    return;
                } else {
                    this.client.dispatchLines(null);
                    this.client.showPopup("Belroto QuickConnect", stringSafe, "");
                    this.client.setIdleMode(true);
                    return;
                }
            } else if (workScreen != null) {
                workScreen.showErrorMessage(new StringBuilder("Someone with the same user name ( ").append(userName).append(" ) was trying to log on from other machine.").toString());
                return;
            } else {
                return;
            }
        }
        // Reached only when the frame has no reason token. The text is appended with no space, and
        // handleServerMessage receives null.
        BfClient bfClient2 = this.client;
        bfClient2.showPopup("Belroto QuickConnect", new StringBuilder("Unexpected Error. Please restart the QC.").append(stringSafe).toString(), "");
        bfClient2.handleServerMessage(parseWarnCode);
    }

    /**
     * UI-specific hook: display the login-failure message to the user.
     * Called when the server reason is blank or TUTOR_NOT_FOUND.
     */
    protected abstract void showLoginError(String message);
}
