/*
 * Keeps, for each EventType, a list of listeners, and hands each dispatched event to them in the
 * order they were added. Each event decides how it calls a listener. The class also holds
 * stateless static helpers that share no state with the bus: byte-code factories for canvases and
 * screens, an enum lookup by value, reflective QuickTime image loading, URL decoding and building,
 * XML text lookup, XOR-plus-Base64 encoding, key/value parsing and regex replacement escaping.
 * Failures in the reflective and URL helpers are rethrown through sneakyThrow, so checked
 * exceptions reach callers without being declared.
 */
package com.belroto.client.event;

import com.app.core.script.engine.E;
import com.app.core.script.engine.al;
import com.app.core.script.engine.bO;
import com.app.core.script.engine.br;
import com.app.core.script.engine.bs;
import com.app.core.script.engine.i;
import com.app.core.script.engine.l;
import com.app.core.script.engine.n;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.client.WhiteboardCanvas;
import com.belvitor.belroto.client.ImageResourceLoader;
import com.belvitor.belroto.client.FormWindow;
import com.belvitor.belroto.client.ChatPanel;
import com.belvitor.belroto.client.WhiteboardPanel;
import com.belvitor.belroto.client.WebFormSession;
import com.belvitor.belroto.client.ResourceProvider;
import com.belvitor.belroto.client.DrawingPanel;
import com.belvitor.belroto.client.AppletBridge;
import com.belvitor.belroto.client.DrawMessageSender;
import com.belvitor.belroto.client.SavedWhiteboardHandler;
import com.belvitor.belroto.client.PowerPointShareWindow;
import com.belvitor.belroto.client.Sized;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.utils.Base64Codec;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Event bus for application specific listeners, together with assorted client helper methods.
 * 
 */
public final class ClientSupport implements EventBus {
	/**
	 * Holds one ArrayList per EventType, created on first addListener. Lookups use EventType's
	 * unique hashCode and default identity equals, so only the same EventType instance finds its
	 * list.
	 */
	private HashMap listenersByType = new HashMap();
	public static Properties properties;

	/**
	 * Signs up a listener for the given event type. It is possible for there to be multiple listeners for a single event type.
	 */
	@Override
	public final void addListener(EventType type, Listener listener) {
		// The listener's runtime class must be the type's event class or a subtype of it. For
		// example, a listener for new EventType(Foo.class) must be a Foo.
		if (!type.getEventClass().isAssignableFrom(listener.getClass())) throw new IllegalArgumentException("Listener " + listener + " of type " + listener.getClass().getName() + " is not one of the assignable form for this event type " + type.getEventClass().getName());

		// get the existing listeners for this event type
		ArrayList listeners = getListeners(type);

		// if there's no list yet, create one
		if (listeners == null) {
			listeners = new ArrayList();
			listenersByType.put(type, listeners);
		}

		// don't allow duplicate listeners
		if (!listeners.contains(listener)) {
			// The duplicate check uses equals through contains, so adding the same listener twice
			// still gets it only one delivery per dispatch.
			listeners.add(listener);
		}
	}

	// Returns the listeners for the specified event type.
	private ArrayList getListeners(EventType type) {
		// Returns null for a type that never had a listener added, so both callers must check for
		// it.
		return (ArrayList) listenersByType.get(type);
	}

	/**
	 * Dispatch the event to any listeners.
	 */
	@Override
	public final void dispatch(Event2 event) {
		// get the listeners that are interested in this event
		ArrayList listeners = getListeners(event.getType());

		// if there's no list yet, no one cares
		if (listeners == null) return;

		// call each listener
		for (int i = 0; i < listeners.size(); i++) {
			// The loop reads size() on every pass, so a listener added to this same list during
			// dispatch is also reached. An Exception from one listener is printed and does not
			// stop delivery to the rest, but Errors still propagate.
			try {
				Listener listener = (Listener) listeners.get(i);
				// The event itself chooses which listener method to call, so the bus needs no
				// knowledge of listener interfaces.
				event.deliverTo(listener);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Code 0 gives DrawingPanel, 1 WhiteboardPanel, 2 SavedWhiteboardHandler and 4
	 * DrawMessageSender. Any other code, 3 for example, falls back to a plain WhiteboardCanvas.
	 */
	public static WhiteboardCanvas createNode(byte type, WorkScreen workScreen) {
		WhiteboardCanvas newNode = null;
		switch (type) {
		case 0:
			newNode = new DrawingPanel(workScreen);
			break;
		case 1:
			newNode = new WhiteboardPanel(workScreen);
			break;
		case 2:
			newNode = new SavedWhiteboardHandler(workScreen);
			break;
		case 4:
			newNode = new DrawMessageSender(workScreen);
			break;
		default:
			newNode = new WhiteboardCanvas(workScreen);
			break;
		}
		return newNode;
	}

	/**
	 * Code 8 gives ChatPanel, 1 WebFormSession, 4 FormWindow and 2 PowerPointShareWindow. Code 0
	 * and any unknown code get SessionPanel. Only codes 1 and 2 use the passed component.
	 */
	public static WorkScreen createComponent(byte componentType, Component neoWebformPanel, int value, ResourceProvider thumbRester, BfClient client) {
		WorkScreen neo = null;
		// The cast runs before the switch, so every code needs the provider to be an
		// ImageResourceLoader or it fails with ClassCastException.
		ImageResourceLoader thumbnailHandler = (ImageResourceLoader) thumbRester;
		switch (componentType) {
		case 0:
			neo = new SessionPanel(value, thumbnailHandler, client);
			break;

		case 8:
			neo = new ChatPanel(value, thumbnailHandler, client);
			break;
		case 1:
			neo = new WebFormSession(neoWebformPanel, value, thumbnailHandler, client);
			break;
		case 4:
			neo = new FormWindow(value, thumbnailHandler, client);
			break;
		case 2:
			neo = new PowerPointShareWindow(neoWebformPanel, value, thumbnailHandler, client);
			break;

		default:
			neo = new SessionPanel(value, thumbnailHandler, client);
			break;
		}
		return neo;

	}

	/**
	 * Returns the constant of the given enum class whose value matches the given value, or null if there is none.
	 */
	public static Enum enumForValue(Class pixelOffset, Object value) {
		int intValue = Utilities.toInt(value);
		for (Enum second : (Enum[]) pixelOffset.getEnumConstants()) {
			// Every constant must implement Sized or the cast fails. The first constant in
			// declaration order whose getHeight equals the int wins, so if two constants have
			// height 20 and the value is 20, the earlier one is returned.
			if (Sized.class.cast(second).getHeight() == intValue) return second;
		}
		return null;
	}

	/**
	 * Only checks that the class can be loaded by name. Any exception while loading gives false.
	 */
	private static boolean isQuickTimeAvailable() {
		boolean qtAvailable = false;
		try {
			Class.forName("quicktime.QTSession");
			qtAvailable = true;
		} catch (Exception ignore) {
		}
		return qtAvailable;
	}

	@SuppressWarnings( { "unchecked", "deprecation" })
	public static Image loadQuickTimeImage(InputStream is) {
		try {
			// Caught below and rethrown unchanged, so the caller sees this plain Exception even
			// though the method declares none.
			if (!isQuickTimeAvailable()) throw new Exception("QuickTime for Java not installed.");
			Image qtImage = null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// leading block of 512 zero bytes before the picture data
			byte buffer[] = new byte[512];
			out.write(buffer, 0, buffer.length);
			// The rest of the stream is copied after the leading block in 4096-byte chunks until
			// read returns 0 or -1.
			buffer = new byte[4096];
			int read = 0;
			while ((read = is.read(buffer, 0, buffer.length)) > 0) {
				out.write(buffer, 0, read);
			}
			out.close();
			if (out.size() <= 0) return null;
			byte[] outArray = out.toByteArray();
			Class c = Class.forName("quicktime.QTSession");
			// The QuickTime session is opened only when it is not already initialized. Both calls
			// are static, so the target is null.
			Method isInitialized = c.getMethod("isInitialized", null);
			boolean isTrue = (Boolean) isInitialized.invoke(null, null);
			if (!isTrue) {
				Method init = c.getMethod("open", null);
				init.invoke(null, null);
			}
			Class qth = Class.forName("quicktime.util.QTHandle");
			Constructor qthCon = qth.getConstructor(outArray.getClass());
			// The handle wraps the whole buffer, leading block included.
			Object handle = qthCon.newInstance(new Object[] { outArray });
			String XF_FULLSIZE = "PICT";
			Class qtUtilsClass = Class.forName("quicktime.util.QTUtils");
			Method fromOSType = qtUtilsClass.getMethod("toOSType", XF_FULLSIZE.getClass());
			// toOSType turns the four-character "PICT" code into the int type the importer
			// constructor takes.
			Integer type = (Integer) fromOSType.invoke(null, XF_FULLSIZE);
			Class graphicsImporterClass = Class.forName("quicktime.std.image.GraphicsImporter");
			Constructor graphicsImporterCtor = graphicsImporterClass.getConstructor(Integer.TYPE);
			Object graphicsImporter = graphicsImporterCtor.newInstance(type);
			Method setDataHandle = graphicsImporterClass.getMethod("setDataHandle", Class.forName("quicktime.util.QTHandleRef"));
			setDataHandle.invoke(graphicsImporter, handle);
			Method getNaturalBounds = graphicsImporterClass.getMethod("getNaturalBounds", null);
			Object naturalBounds = getNaturalBounds.invoke(graphicsImporter, null);
			Class graphicsImporterDrawerClass = Class.forName("quicktime.app.view.GraphicsImporterDrawer");
			Constructor graphicsImporterDrawerCtor = graphicsImporterDrawerClass.getConstructor(graphicsImporter.getClass());
			Object importerDrawer = graphicsImporterDrawerCtor.newInstance(graphicsImporter);
			Method getWidth = naturalBounds.getClass().getMethod("getWidth", null);
			Integer width = (Integer) getWidth.invoke(naturalBounds, null);
			Method getHeight = naturalBounds.getClass().getMethod("getHeight", null);
			Integer height = (Integer) getHeight.invoke(naturalBounds, null);
			// The natural bounds of the imported picture become the size handed to the image
			// producer.
			Dimension d = new Dimension(width.intValue(), height.intValue());
			Class qtImageProducerClass = Class.forName("quicktime.app.view.QTImageProducer");
			Constructor qtImageProducerCtor = qtImageProducerClass.getConstructor(importerDrawer.getClass(), d.getClass());
			Object qtImageProducer = qtImageProducerCtor.newInstance(importerDrawer, d);
			// An image is created only if the producer implements ImageProducer; otherwise the
			// method returns null.
			if (qtImageProducer instanceof ImageProducer) {
				Toolkit tool = Toolkit.getDefaultToolkit();
				qtImage = tool.createImage((ImageProducer) qtImageProducer);
			}
			return qtImage;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Decode a string that's Url encoded.
	 * 
	 * @param s
	 *            the encoded string. If null, null is returned.
	 */
	public static String decodeUrl(String s) {
		if (s == null) return null;

		StringBuffer buf = new StringBuffer();

		int n = s.length();
		int c;

		// used during nested decoding
		int u8count = 0;
		// u8count is the number of trailing bytes still expected, and u8cur collects the
		// code-point bits while they arrive.
		int u8cur = 0;

		// iterate through each of the characters, looking for ones
		// needing translation
		for (int i = 0; i < n; i++) {
			switch (c = s.charAt(i)) {
			// translate + to space
			case '+':
				c = ' ';
				break;

			// translate %-sequence
			case '%':
				int c1 = s.charAt(++i);
				// A hex digit becomes its value; for example 'A' gives 10 + 'a' - 'a' = 10. The
				// mask keeps any other character within four bits instead of rejecting it.
				c1 = (c1 = Character.isDigit((char) c1) ? c1 - '0' : 10 + Character.toLowerCase((char) c1) - 'a') & 0xf;
				int c2 = s.charAt(++i);
				c2 = (c2 = Character.isDigit((char) c2) ? c2 - '0' : 10 + Character.toLowerCase((char) c2) - 'a') & 0xf;
				// Joins the two nibbles into one byte, so "%C3" gives 0xC3.
				c = (c1 << 4) | c2;
				break;

			default:
				// no translation;
				break;
			}

			// build up UTF-8 bytes until we can decode into UCS-16
			if ((c & 0xc0) == 0x80) { // trailing byte
				// Each continuation byte adds six bits. For "%C3%A9", 0xC3 sets u8cur to 3 and
				// u8count to 1, then 0xA9 makes (3 << 6) | 0x29 = 0xE9, which is appended as 'é'.
				u8cur = (u8cur << 6) | (c & 0x3f);
				if (--u8count == 0) {
					buf.append((char) u8cur);
				}
			} else if ((c & 0x80) == 0) { // single byte
				buf.append((char) c);
			} else if ((c & 0xe0) == 0xc0) { // start of 2 byte seq
				u8cur = c & 0x1f;
				u8count = 1;
			} else if ((c & 0xf0) == 0xe0) { // start of 3 byte seq
				u8cur = c & 0xf;
				u8count = 2;
			} else if ((c & 0xf8) == 0xf0) { // start of 4 byte seq
				u8cur = c & 0x7;
				u8count = 3;
			} else if ((c & 0xfc) == 0xf8) { // start of 5 byte seq
				u8cur = c & 0x3;
				u8count = 4;
			} else { // start of 6 byte sequence
				u8cur = c & 0x1;
				u8count = 5;
			}
		}

		return buf.toString();
	}

	/**
	 * When centralized, the target is wrapped in the URL built from the
	 * "com.belroto.authentication.center" parameter pattern. The pattern is filled with webRoot,
	 * the user name, the XOR-encoded password and the URL-encoded target, in that order. Otherwise
	 * the string is parsed as given. The one-argument URLEncoder.encode uses the platform default
	 * encoding.
	 */
	public static URL buildUrl(AppletBridge applet, String url, boolean centralized) {
		URL nUrl = null;
		try {
			if (centralized) {
				String nUrlEncoded = URLEncoder.encode(url);
				String nPassword = URLEncoder.encode(ClientSupport.xorEncode("property", applet.getPassword()));
				Object[] aUrlParams = new Object[] { applet.getParameter("webRoot"), applet.getUserName(), nPassword, nUrlEncoded };
				nUrl = new URL(applet.formatParameter("com.belroto.authentication.center", aUrlParams));
			} else {
				nUrl = new URL(url);
			}
		} catch (Throwable t) {
			// A MalformedURLException escapes unchanged, even though it is checked.
			throw sneakyThrow(t);
		}
		return nUrl;
	}

	public static boolean isHttpUrl(String result) {
		if (Utilities.isBlank(result)) return false;
		result = result.toLowerCase();
		if (result.startsWith("http") || result.startsWith("https")) return true;
		return false;
	}

	/**
	 * getElementsByTagName searches descendants at any depth, and exactly one match is required.
	 * The result is the value of that element's first child, so <a><b>x</b></a> with "b" gives
	 * "x".
	 */
	public static String getElementText(Element elem, String nodeName) {
		NodeList nl = elem.getElementsByTagName(nodeName);
		if (nl.getLength() == 0) throw new IllegalArgumentException("No element by name " + nodeName + " exists in " + elem.getNodeName());
		if (nl.getLength() > 1) throw new IllegalArgumentException("More than one element by name " + nodeName + " exists in " + elem.getNodeName());
		Node n = nl.item(0);
		if (!(n instanceof Element)) throw new IllegalArgumentException("Node " + nodeName + " in parent " + elem.getNodeName() + " is not an instance of Element ");
		Element ze = (Element) n;
		return ze.getFirstChild().getNodeValue();
	}

	public static String xorEncode(String keyStr, String mess) {
		int sLen = keyStr.length();
		int mLen = mess.length();
		StringBuffer result = new StringBuffer("");
		for (int i = 0; i < mLen; i++) {
			// The key repeats over the message: with a three-character key, the fourth message
			// character is XORed with key character 0.
			result.append(Character.valueOf((char) (mess.charAt(i) ^ keyStr.charAt(i % sLen))));
		}
		// The XORed characters become bytes in the platform default charset before Base64
		// encoding.
		return Base64Codec.encode((result.toString()).getBytes());
	}

	public static i buildLineSegments(String para, br style, float width) {
		bs lineBreak = style.m();
		int att = style.j();
		l line = lineBreak.a(para, att);
		al bounds = line.i();
		float inset = bounds.b() + bounds.c();
		// The line is rebuilt while the sum of its two bound values stays below width and the
		// break object still accepts the line.
		while (inset < width) {
			if (lineBreak.a(line)) {
				line = lineBreak.b(line, att);
				bounds = line.i();
				inset = bounds.b() + bounds.c();
			} else {
				break;
			}
		}
		// A single segment is returned when the line reaches width, or when no split is allowed.
		if (inset >= width) {
			i segment = new n(line);
			return segment;

		}
		if (!lineBreak.b(line)) {
			i segment = new n(line);
			return segment;
		}
		// Up to three optional fragments, each enabled by a flag on the result, go into the
		// container in the order a, b, c.
		bO lineComponents = new bO();
		E result = lineBreak.a(line, att);
		if (result.a()) {
			l frag1 = result.d();
			lineComponents.a(new n(frag1));
		}
		boolean idx0 = result.b();
		if (idx0) {
			l frag1 = result.e();
			lineComponents.a(new n(frag1));
		}
		if (result.c()) {
			l frag1 = result.g();
			lineComponents.a(new n(frag1));
		}
		l frag2 = result.f();
		n frag4 = new n(frag2);
		// The repeating fragment is inserted until the container's two extents add up to more than
		// width. It goes at index 1 (and also before the last entry when the b flag is set) when
		// both the a and c flags are set, at index 0 when only c is set, and at the end otherwise.
		while (lineComponents.e() + lineComponents.f() <= width) {
			if (result.a() && result.c()) {
				lineComponents.a(1, frag4);
				if (idx0) {
					lineComponents.a(lineComponents.i() -1, frag4);
				}
			} else if (result.c()) {
				lineComponents.a(0, frag4);
			} else {
				lineComponents.a(frag4);
			}
		}
		return lineComponents;
	}
	/**
	 * Null or empty input gives an empty map. "a=1, b, c=x=y" gives a="1" and b=null; c is skipped
	 * because it splits into three parts. A repeated key keeps its last value.
	 */
	public static Map<String, String> parseKeyValues(String content) {
		Map<String, String> allKV = new HashMap<String, String>();
		if (content == null || content.length() == 0) return allKV;
		String[] listValues = content.split(",");
		for (int i = 0; i < listValues.length; i++) {
			String[] valuesPair = listValues[i].trim().split("=");
			if (valuesPair == null) continue;
			if (valuesPair.length == 2) {
				allKV.put(valuesPair[0].trim(), valuesPair[1].trim());
			} else if (valuesPair.length == 1) {
				allKV.put(valuesPair[0].trim(), null);
			}
		}
		return allKV;
	}
	/**
	 * Prefixes every backslash and '$' with a backslash so the string is taken literally as a
	 * regex replacement, for example "$1" becomes "\$1". A string without either character is
	 * returned as the same object.
	 */
	public static String escapeForReplacement(String s) {
		// nothing to escape if there are no special chars (likely use)
		if (s.indexOf('\\') == -1 && s.indexOf('$') == -1) return s;

		// explicitly escape special chars
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); ++i) {
			char c = s.charAt(i);
			if (c == '\\' || c == '$') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	// Rethrows the given throwable unchanged, whether checked or not.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown as it is. The declared
		// return type lets callers write "throw sneakyThrow(t)" to satisfy flow analysis; the
		// method never returns.
		throw (T) thrown;
	}

}
