/*
 * Dispatches toolbar button commands for a work screen: navigation and file actions, the font
 * dialog, symbol insertion, paste, the transcript page, whiteboard snapshots and LaTeX equations.
 * actionPerformed first ends any text edit, except for commands that need the canvas's current
 * text, then runs the first branch whose test matches the command. Dialogs are created on first
 * use and kept in fields for reuse. A snapshot is encoded, named by an MD5 hash and handed as an
 * UploadTask to the shared TaskExecutor, with SnapshotCallback reporting the result. Exceptions
 * from a command are caught and logged or printed.
 */
package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.AppletBridge;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.ImageButton;
import com.belvitor.belroto.client.MessageDialog;
import com.belvitor.belroto.client.WhiteboardCanvas;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.ui.ImageButton2;
import com.belvitor.belroto.client.ui.UploadProgressDialog;
import com.belvitor.belroto.utils.FontDialog;
import com.belvitor.belroto.utils.JpegEncoder;
import com.belvitor.belroto.utils.UploadTask;
import com.belvitor.belroto.utils.crypto.PasswordEncrypter;
import com.belvitor.belroto.utils.equation.EquationDialog;
import com.belvitor.belroto.utils.threadpool.TaskExecutor;
import com.belroto.client.event.ClientSupport;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * For handling all toolbar button commands.
 */
public final class ToolbarActionListener2 extends
		AbstractWorkScreenListener implements ActionListener {
	/**
	 * Created on the first fontpicker click and reused for later clicks.
	 */
	private FontDialog fontDialog;
	/**
	 * Created on the first LaTeX click and reused for later clicks.
	 */
	private EquationDialog mathEditor;

	/**
	 * Constructs a new ToolbarActionListener associated with the given
	 * WorkScreen.
	 */
	public ToolbarActionListener2(WorkScreenProvider c) {
		super(c);
	}

	/**
	 * Constructs a new ToolbarActionListener associated with the given
	 * WorkScreen.
	 */
	public ToolbarActionListener2(WorkScreen workScreen) {
		super(workScreen);
	}

	/**
	 * Action command that takes a snapshot of the whiteboard.
	 */
	public static String SNAPSHOT_ACTION = "snapshotWhiteboard";

	/**
	 * @see java.awt.event.ActionListener
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			// Every source must be an ImageButton; any other source throws here, and the outer
			// catch logs it.
			ImageButton button = (ImageButton) e.getSource();
			String command = e.getActionCommand();

			String action = command;
			// Clear the text cursor in the canvas if it is showing
			// except for certain toolbar buttons that will need to use
			// the information currently in the canvas
			boolean isDrawOp = (!action.equals("fontpicker")
					&& !action.equals("colorpicker")
					&& !action.equals("symbolBrowser")
					&& !action.equals("paste")
					&& !action.startsWith("MathSymbol_")
					&& !action.startsWith("SciSymbol_")
					&& !action.equals("superscript") && !action.equals("LaTeX"));
			// For example, "print" ends the edit, while "MathSymbol_pi" and "paste" keep it so
			// they can act on the text being edited.
			if (isDrawOp) {
				getWorkScreen().getCanvas().finishTextEdit(false);
			}
			// The print and paste tests use endsWith, so any command ending in those words takes
			// those branches.
			if (command.equals("exit")) {
				getWorkScreen().getClient().onStart();
				return;
			} else if (command.equals("brshare")) {
				WorkScreen workScreen = getWorkScreen();
				workScreen.getClient().setBoard(workScreen);
				return;
			} else if (command.equals("help")) {
				getWorkScreen().getClient().onStop();
				return;
			} else if (command.equals("fontpicker")) {
				WorkScreen workScreen = getWorkScreen();
				ImageButton button2 = button;
				// The font picker is refused while the canvas does not allow drawing.
				if (!workScreen.getCanvas().isDrawingAllowed()) {
					// cannot do drawing within a web window
					workScreen.getCanvas().showWebShareWarning();
					return;
				}

				if (fontDialog == null) {
					this.fontDialog = new FontDialog(Utilities.getFrame(button2), "Font Properties", true);
				}
				workScreen.getClient().getLocationOnScreen();
				fontDialog.setSelectedFont(workScreen.getCanvas().getFont());
				fontDialog.show();
				/*
				 * The font is applied only if one was selected.
				 */
				if (fontDialog.getSelectedFont() != null) {
					workScreen.getCanvas().setFont(
							fontDialog.getSelectedFont());
				}
				// Whether or not a font was chosen, the edit is then ended with true and focus
				// goes back to the canvas.
				workScreen.getCanvas().finishTextEdit(true);
				workScreen.getCanvas().requestFocus();
				fontDialog.setLocationRelativeTo(workScreen.getCanvas());
				return;
			} else if (command.equals("symbolBrowser")) {
				getWorkScreen().getClient().showSymbolBrowser();
				return;
			} else if (command.equals("hand")) {
				WorkScreen workScreen = getWorkScreen();
				ImageButton button2 = button;
				workScreen.getCanvas().getCurrentShape();
				button2.setSelected(true);
				workScreen.showToolbarTooltip("hand");
				return;
			} else if (command.equals("openTool")) {
				getWorkScreen().getClient().onFocusChanged(true);
				return;
			} else if (command.equals("saveTool")) {
				getWorkScreen().saveDrawing(false);
				return;
			} else if (command.equals("goTool")) {
				getWorkScreen().onStart();
				return;
			} else if (command.equals("homeTool")) {
				getWorkScreen().getClient().onPause();
				return;
			} else if (command.equals("saveAsTool")) {
				getWorkScreen().saveDrawing(true);
				return;
			} else if (command.endsWith("print")) {
				getWorkScreen().printDrawing();
				return;
			} else if (command.endsWith("paste")) {
				WhiteboardCanvas canvas = getWorkScreen().getCanvas();
				// pass the event to the key listener
				canvas
						.dispatchEvent(new KeyEvent(canvas,
								KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
								InputEvent.CTRL_MASK, KeyEvent.VK_V,
								KeyEvent.CHAR_UNDEFINED));
				return;
			}
			// transcript button clicked
			else if (command.equals("transcript")) {

				// get user and event id
				WorkScreen workScreen = getWorkScreen();
				// The event id is parsed to an int before it is encrypted.
				int e_id = Utilities.parseIntOrZero(workScreen.getClient()
						.getEventId());
				try {

					// generate user
					String u = workScreen.getScreenName();

					// generate parameters
					PasswordEncrypter crypter = PasswordEncrypter.getInstance();
					// The event id and screen name are encrypted before they go into the query
					// string; a crypto failure is printed and no page is shown.
					String paramEvent = crypter.encrypt(String.valueOf(e_id));
					String paramUser = crypter.encrypt(String.valueOf(u));

					String path = "jsp/user/emailTranscriptQC.jsp?e="
							+ paramEvent + "&u=" + paramUser;
					workScreen.getClient().getRoot().showDocument(
							path, 1, true, 4, false);
				} catch (IllegalBlockSizeException e1) {
					e1.printStackTrace();
				} catch (BadPaddingException e1) {
					e1.printStackTrace();
				} catch (GeneralSecurityException e1) {
					e1.printStackTrace();
				}
				return;
			} else if (command.startsWith("MathSymbol_")
					|| command.startsWith("SciSymbol_")) {
				WorkScreen workScreen = getWorkScreen();
				ImageButton button2 = button;
				String cmd = command;

				// this is to insert text

				String label = ((ImageButton2) button2).getLabel();
				// For "MathSymbol_alpha:Symbol" the first token is skipped and "Symbol" becomes
				// the font; with no second token the button's own font name is used. Symbol
				// buttons must be ImageButton2 instances for getLabel.
				StringTokenizer st = new StringTokenizer(cmd, ":");
				// skip the command name
				st.nextToken();
				// A "?" label opens the symbol browser instead of inserting text.
				if ("?".equals(label.trim())) {
					workScreen.getClient().showSymbolBrowser();
					return;
				} else {
					String fontName = button2.getFont().getFontName();
					if (st.hasMoreTokens()) {
						fontName = st.nextToken();
					}
					workScreen.getCanvas().updateTextShape(label, fontName);
				}
				return;
			} else if (command.equals(SNAPSHOT_ACTION)) {
				// There is no return here; control falls to the end of the method with no other
				// branch run.
				takeSnapshot(getWorkScreen());
			} else if (command.equals("LaTeX")) {
				WorkScreen workScreen = getWorkScreen();
				ImageButton button2 = button;
				if (mathEditor == null) {
					this.mathEditor = new EquationDialog(button2,
							"Math Editor");
				}
				WhiteboardCanvas canvas = workScreen.getCanvas();
				// An equation needs a selected text shape; otherwise a message popup is shown and
				// nothing is inserted.
				if (!canvas.isTextShapeSelected()) {
					MessageDialog popup = new MessageDialog(Utilities
							.getFrame(workScreen.getClient()), "Belroto QuickConnect",
							"Please select the text tool and click where you want to add the equation.",
							"", true, 4);
					popup.show();
					return;
				}
				mathEditor.setColor(canvas.getPenColor());
				mathEditor.show();
				String latex = mathEditor.getLatex();
				int fontSize = mathEditor.getFontSize();
				// A blank result inserts nothing and leaves the editor as it is; otherwise the
				// text goes in at the chosen size and the editor is cleared for next use.
				if (!Utilities.isBlank(latex)) {
					canvas.insertText(latex, fontSize);
					mathEditor.clearAll();
				}
			}
		} catch (Exception exception) {
			ClientLog.getDelegate().println(exception.getMessage(), exception);
		}
	}

	/**
	 * Replaced by a new dialog on each snapshot.
	 */
	private UploadProgressDialog progressDialog = null;

	/**
	 * Takes a snapshot of the whiteboard and uploads it in the background. The
	 * resulting URL is shown in the work screen.
	 */
	private void takeSnapshot(WorkScreen workScreen) {
		try {
			String host = workScreen.getClient().getWebRoot();
			AppletBridge bridge = workScreen.getClient()
					.getRoot();

			// The encoder comes from the audio player's getTextStyle; if that is not a
			// JpegEncoder, the cast throws and the catch at the end prints it.
			JpegEncoder encoder = (JpegEncoder) workScreen.getAudioPlayer()
					.getTextStyle();
			Image image = encoder.renderImage(workScreen.getCanvas());

			// determine a name for the snapshot
			String keyData = workScreen.getScreenName()
					+ System.currentTimeMillis();
			// Hashing the screen name with the current milliseconds gives each snapshot its own
			// file name, unless two are taken by one user in the same millisecond.
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					keyData.getBytes());
			StringBuffer digestBuffer = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Adding 0x100 forces three hex digits, and substring(1) keeps the last two, so
				// byte 0x0a becomes 266, then "10a", then "0a"; the 16 digest bytes give 32
				// characters before ".jpg".
				digestBuffer.append(Integer.toString((digest[i] & 0xff) + 0x100,
						16).substring(1));
			}
			digestBuffer.append(".jpg");
			String name = digestBuffer.toString();

			String recipient = workScreen.getScreenName();
			// The property's template, or the given default, is filled with the web root and the
			// screen name as the recipient.
			String template = bridge
					.formatParameter(
							"com.belroto.properties.snapshotWhiteboard.upload.url",
							"http://{0}/jsp/brainshare/upload.do?m=upload&to={1}",
							new Object[] { host, recipient });

			URL cookieUrl = ClientSupport.buildUrl((workScreen.getClient())
					.getRoot(), "jsessionid", true);
			byte data[] = encoder.encode(image);

			// The progress dialog is sized by the encoded byte count.
			this.progressDialog = new UploadProgressDialog(Utilities
					.getFrame(workScreen), workScreen, data.length);
			UploadTask upload = new UploadTask(data, name, template,
					this.progressDialog, workScreen.getScreenName(),
					cookieUrl.toString());
			// The callback is added before the task is submitted, so it is in place whenever the
			// background upload finishes.
			upload.addListener(new SnapshotCallback(workScreen));
			TaskExecutor.getInstance().submit(upload);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
