/*
 * Opens a lesson item, picked from a lesson list or table, according to its resource type. handle
 * reads the item's fields and stops at once if the event has no work screen. If a lesson list
 * panel was given, it then shows or hides slideshow detail there under a lock. A document loads
 * onto the whiteboard when its extension or its served content type is in a configured list.
 * Otherwise the user is asked, and for each recipient a share link is requested from the server
 * and announced by a status message. Web pages, presentations, saved whiteboards and assessments
 * each go to their own work screen call, and paths that do not return early refresh the work
 * screen at the end.
 */
package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.AppletBridge;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.MessageDialog;
import com.belvitor.belroto.client.MultiSelectDialog;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.ui.LessonListPanel;
import com.belvitor.belroto.client.ui.LessonTable;
import com.belvitor.belroto.content.DocumentItem;
import com.belvitor.belroto.content.LessonItem;
import com.belvitor.belroto.content.ResourceType;
import com.belvitor.belroto.utils.WindowUtils;
import com.belroto.client.event.ClientSupport;

import java.awt.event.InputEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This class handles actions (such as clicking on a link or a file icon) for
 * lesson items.  In particular, it switches on the item's type to display the
 * urls properly.
 */
public final class ResourceActionHandler {
	/**
	 * Null unless the panel constructor was used; only then does handle update the slideshow
	 * detail view.
	 */
	private LessonListPanel lessonListPanel;
	/**
	 * Serializes the panel section of handle, so one call's show or hide and refresh do not
	 * interleave with another's; the rest of handle runs outside it.
	 */
	private Object lock = new Object();
	private BaseClient client;

	/**
	 * Constructs a new ResourceActionHandler for the specified WorkScreen.
	 */
	public ResourceActionHandler(WorkScreen workScreen) {
		this.client = workScreen.getClient();
		this.lessonListPanel = null;
	}

	/**
	 * Constructs a new ResourceActionHandler for the specified client.
	 */
	public ResourceActionHandler(BaseClient client) {
		this.client = client;
		this.lessonListPanel = null;
	}

	/**
	 * Constructs a new ResourceActionHandler that updates the specified
	 * LessonListPanel.
	 */
	public ResourceActionHandler(LessonListPanel lessonListPanel) {
		// No client here: handle reads the parameters from the client of the event's work screen.
		this.lessonListPanel = lessonListPanel;
	}

	/**
	 * File extensions that are loaded directly onto the whiteboard. Other
	 * files are sent as a download link. Read lazily from the client
	 * parameters.
	 */
	private String[] supportedFileTypes = null;

	/**
	 * Content type fragments (such as "image" or "text") that are also loaded
	 * onto the whiteboard when the file extension is not one of the
	 * supportedFileTypes. Read lazily from the client parameters.
	 */
	private String[] allowedContentTypes = null;

	/**
	 * Handle the specified event.
	 */
	public final void handle(ItemActionEvent event) {
		String openUrl;
		String orderNumber;
		String title;
		LessonItem item = event.getItem();
		ResourceType type = item.getType();
		openUrl = item.getOpenUrl();
		// The order is turned into text once, because every load call below takes it as a string.
		orderNumber = String.valueOf(item.getOrder());
		title = item.getTitle();

		WorkScreen workScreen;
		boolean localFile = false;

		// Without a work screen nothing happens at all, not even the final refresh.
		if ((workScreen = event.getWorkScreen()) == null) {
			return;
		}
		synchronized (lock) {
			if (this.lessonListPanel != null) {
				// Slideshow items must be DocumentItem instances; the cast fails for any other
				// class.
				if (type == ResourceType.SLIDESHOW) {
					DocumentItem di = (DocumentItem) item;
					this.lessonListPanel.showDetail(workScreen, di
							.getVersion(), di.getSize(), String.valueOf(di
							.getOrder()), di.getTitle(), ClientSupport
							.decodeUrl(di.getPath2()), di.getMimeType());
				} else {
					// Any other type clears detail left over from a slideshow picked earlier.
					this.lessonListPanel.hideDetail();
				}
				WindowUtils.getInstance().refresh(
						this.lessonListPanel);
			}
		}
		if (type == ResourceType.DOCUMENT
				|| type == ResourceType.COMPOSED_DOCUMENT) {
			try {
				// Read once, on first use, from the work screen client's property, falling back to
				// the default list; later changes to the property are not seen by this handler.
				if (this.supportedFileTypes == null) {
					this.supportedFileTypes = Utilities.tokenize(
							workScreen.getClient()
									.getProperty(
											"com.belroto.curriculum.supportedFileType",
											"html,txt,gif,jpg,jpeg,png,bmp,htm"),
							",");
				}
				int size = supportedFileTypes.length;
				int i = openUrl.lastIndexOf(".");
				// With no dot, or a dot only at index 0, the extension check is skipped and
				// localFile stays false.
				if (i > 0) {
					String extension = openUrl.substring(i + 1);
					for (int j = 0; j < size; j++) {
						if (supportedFileTypes[j].equals(extension)) {
							localFile = true;
							break;
						}
					}
				}
				/*
				 * If the file extension is not one of the supportedFileTypes,
				 * the file could still be renamed, so lets see if the server
				 * thinks it can still be treated as a local file.
				 */
				if (localFile == false) {
					// A malformed URL or a failed connection is an IOException here, so it is
					// printed and the item is treated as not local.
					try {
						URLConnection connection = new URL(openUrl).openConnection();
						String contentType = connection.getContentType();
						if (this.allowedContentTypes == null) {
							this.allowedContentTypes = Utilities
									.tokenize(workScreen.getClient()
											.getProperty(
													"com.belroto.curriculum.allowedContentType",
													"image,text,html"), ",");
						}
						// A content type of null means no server answer to check. A match is by
						// substring, so "image/png" matches "image" and "text/html" matches
						// "text".
						if (contentType != null) {
							for (int j = 0, l = allowedContentTypes.length; j < l; j++) {
								if (contentType.indexOf(allowedContentTypes[j]) >= 0) {
									localFile = true;
									break;
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// A local file loads directly and returns, skipping the final refresh.
				if (localFile) {
					workScreen.loadDocumentUrl(openUrl, orderNumber, title);
					return;
				} else {
					/*
					 * File type is not supported on the Whiteboard, so create a
					 * URL share link and add a message to the chat for the
					 * current user or recipient
					 */
					BfClient client = (BfClient) workScreen.getClient();
					MessageDialog popup;
					String[] recipients;
					String message;
					String title2;
					String str;
					boolean needsConfirmation = true;
					// With no other participants an information popup is shown that needs no
					// confirmation, and the link goes only to the user's own id.
					if ((recipients = workScreen.getOtherParticipantNames()) == null) {
						title2 = "Belroto QuickConnect";
						message = "This item is currently not supported on the Belroto Whiteboard.";
						str = "";
						needsConfirmation = false;
						popup = client.showPopupWithType(title2, message, str,
								4);
					} else {
						// In session mode 1 the user picks recipients from the participants, all
						// of them selected at first; in any other mode a single popup asks for
						// confirmation.
						if (client.getSessionMode() == 1) {
							popup = new MultiSelectDialog(
									client,
									"Belroto QuickConnect",
									"This file will not display on the Belroto whiteboard. It will be sent as a downloadable link to the recipient's chat and MESSAGE CENTER inbox. ",
									"Select participants:", recipients);
							((MultiSelectDialog) popup).selectAll();
							popup.setSize(320, 250);
							popup.show();
						} else {
							title2 = "Belroto QuickConnect";
							message = "This file will not display on the Belroto whiteboard. It will be sent as a downloadable link to the moderator's chat and MESSAGE CENTER inbox.";
							str = "";
							popup = client.showPopupWithType(title2, message,
									str, 8);
						}
					}
					// When confirmation is needed, any result other than 4 cancels without sending
					// and without a refresh.
					if (needsConfirmation
							&& popup.getResult() != 4) {
						return;
					}
					// Only the multi-select dialog yields chosen names; a null selection sends
					// nothing.
					if (popup instanceof MultiSelectDialog) {
						recipients = ((MultiSelectDialog) popup)
								.getSelectedItems();
					} else {
						recipients = new String[] { client.getUserId() };
					}
					if (recipients != null) {
						// Each recipient gets a separate server request; error starts true and is
						// cleared only after a status of 200, so a failure for one name does not
						// stop the rest.
						for (int j = 0; j < recipients.length; j++) {
							String errorMessage = "";
							boolean error = true;

							String recipient = recipients[j];
							LessonItem lessonItem = item;

							BfClient client1 = ((BfClient) workScreen
									.getClient());
							String orderRef = String.valueOf(lessonItem
									.getOrder());
							int presentationId = lessonItem.getId();
							AppletBridge appletBridge = client1
									.getRoot();
							String rootUrl = client1.getWebRoot();
							// The parameter template is filled with the web root, the item's
							// order, "receiver=" plus the recipient name, and the item id.
							String fmtString = appletBridge
									.formatParameter("com.belroto.curriculum.sendAsBrainShare",
											new Object[] { rootUrl,
													String
															.valueOf(orderRef),
													"receiver="
															+ recipient,
													String
															.valueOf(presentationId) });
							URL url1 = appletBridge.formatURL(
									fmtString, false);
							try {
								DocumentBuilderFactory factory = DocumentBuilderFactory
										.newInstance();
								// the status reply needs no external entities or DTDs
								factory.setFeature(
										"http://xml.org/sax/features/external-general-entities",
										false);
								factory.setFeature(
										"http://xml.org/sax/features/external-parameter-entities",
										false);
								factory.setFeature(
										"http://apache.org/xml/features/nonvalidating/load-external-dtd",
										false);
								factory.setExpandEntityReferences(false);
								// The reply is parsed as XML whose root holds the status, message
								// and url child elements read below.
								Element root = factory.newDocumentBuilder().parse(url1.openStream())
										.getDocumentElement();
								int status = Utilities
										.parseIntQuiet(ClientSupport
												.getElementText(root,
														"status"));

								errorMessage = ClientSupport
										.getElementText(root, "message");
								String chatUrl = ClientSupport
										.getElementText(root, "url");

								// On 200 the server's message is shown in gray, and the recipient
								// gets an encoded status message with the returned chat URL.
								if (status == 200) {
									workScreen
											.showGrayMessage(errorMessage);
									client1
											.sendStatusMessage(
													URLEncoder
															.encode("You have received a new Brainshare from "
																	+ client1
																			.getUserName()
																	+ " click "
																	+ chatUrl
																	+ " to view."),
													recipient);
									error = false;
								} else {
									// Any other status is thrown so it goes through the same catch
									// path as an I/O failure, carrying the server's message.
									throw new UnsupportedOperationException(
											errorMessage);
								}
							} catch (IOException ioe) {
								// Each failure is reduced to the exception's class name and
								// message, for example "java.io.IOException timed out".
								errorMessage = ioe.getClass().getName()
										+ " " + ioe.getMessage();
							} catch (SAXException se) {
								errorMessage = se.getClass().getName()
										+ " " + se.getMessage();
							} catch (ParserConfigurationException pce) {
								errorMessage = pce.getClass().getName()
										+ " " + pce.getMessage();
							} catch (UnsupportedOperationException uoe) {
								errorMessage = uoe.getClass().getName()
										+ " " + uoe.getMessage();
							}

							if (error) {
								workScreen
										.showErrorMessage("Error: "
												+ errorMessage);
							}
						}
					}
				}
			} catch (MalformedURLException e) {
				// Reached when loadDocumentUrl rejects the URL; it is logged and the method goes
				// on to the refresh.
				ClientLog.getDelegate().println(e.getMessage(), e);
			}
		} else if (type == ResourceType.WEB) {
			try {
				// Web items load without any extension or content type check.
				workScreen.loadDocumentUrl(openUrl, orderNumber, title);
			} catch (MalformedURLException e) {
				ClientLog.getDelegate().println(e.getMessage(), e);
			}
		} else if (type == ResourceType.PRESENTATION) {
			try {
				// Any exception from sharing the presentation is logged and the refresh still
				// runs.
				workScreen.sharePowerPoint(openUrl, false, orderNumber, title);
			} catch (Exception e) {
				ClientLog.getDelegate().println(e.getMessage(), e);
			}
		} else if (type == ResourceType.HTTP_SAVED) {
			// The frame is raised before the saved drawing loads.
			Utilities.getFrame(workScreen).toFront();
			try {
				// "savhttp://" marks a saved whiteboard; it is read over http.
				URL url = new URL(openUrl.substring("sav".length()));
				// fromTree is true unless Shift was held, but any event from a LessonTable counts
				// as from the tree even with Shift.
				boolean fromTree = (event.getModifiers() & InputEvent.SHIFT_MASK) == 0
						|| event.getSource() instanceof LessonTable;
				workScreen.loadDrawingUrl(url, fromTree, orderNumber, title);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type == ResourceType.ASSESSMENT) {
			// The open URL is shown as a success message and then sent on as the last field of a
			// status string.
			workScreen.showSuccessMessage(openUrl);

			String[] parts = { "StatusMessage",
					workScreen.getClient().getVersion(),
					workScreen.getScreenName(), "4",
					URLEncoder.encode(openUrl.toString()) };
			// The parts join to "StatusMessage:<version>:<screen name>:4:<encoded url>".
			workScreen.getClient().hasFeature(
					Utilities.join(parts, ":").toString());
		}
		// Runs for every type that did not return early, including types that match no branch
		// above.
		WindowUtils.getInstance().refresh(workScreen);
	}
}
