/*
 * Turns an HTML or plain-text character stream into calls on an HtmlSink: text runs go through
 * insertAt, comment bodies through insert, and tag opens and closes through setTagState.
 * parseConnection or parseReader drive parseLoop, which reads one character at a time into ch and
 * hands it to processChar, a state machine over text, tag, quoted value, comment, entity and
 * script states. setState saves the previous state in returnState so entity decoding can resume
 * where it began, and advance re-feeds the character that ended an entity. Tags are resolved
 * through the TagTable given to setTagTable, and attributes are stored through the static
 * Tag.register. parseConnection clears the sink when done, so setSink must be called again before
 * the next parse.
 */
package horst.webwindow.parser;

import horst.webwindow.Messages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

public final class HtmlParser implements HtmlSink {

	/**
	 * Shared by all instances; maps entity names (the letters after '&') to Character values,
	 * consulted in the entity state.
	 */
	private static EntityTable entities = new EntityTable();

	/**
	 * processChar switches on these same numbers as literal case labels, so a changed value must
	 * be changed there too.
	 */
	private static final int IN_TEXT = 1;
	private static final int IN_ENTITY = 6;
	private static final int IN_QUOTE = 5;
	private static final int IN_TAG = 2;
	private static final int IN_COMMENT = 3;
	private static final int IN_SCRIPT = 7;

	/**
	 * Filled in the static block with the nine characters of </script>; input is lower-cased
	 * before comparing, so </SCRIPT> also ends a script.
	 */
	private static char[] scriptEndTag = new char[9];

	/**
	 * State active before the last setState call; an entity inside a quoted value resumes
	 * IN_QUOTE, one in body text resumes IN_TEXT.
	 */
	private int returnState;

	private TagTable tagTable;

	private String charset = "ISO-8859-1";

	private boolean ignoreMetaCharset = false;

	private HtmlSink sink;

	private Reader reader = null;

	/**
	 * Current input character from Reader.read, -1 at end of stream; the entity state reads ahead
	 * into it and re-feeds it through advance.
	 */
	private int ch;

	private int state;

	private CharBuffer entityBuf;

	private CharBuffer scriptBuf;

	/**
	 * Consecutive '-' seen in a comment; '>' ends the comment only when this is at least 2.
	 */
	private int dashCount;

	private int quoteChar;

	private CharBuffer text;

	/**
	 * Indexed by character code 0 to 255; bit 1 marks characters that collapse as whitespace.
	 */
	private static byte[] whitespaceFlags = new byte[256];

	/**
	 * Set by whitespace in normal text and turned into one space before the next visible character
	 * or tag, so whitespace runs collapse to a single space.
	 */
	private boolean pendingSpace;

	/**
	 * True between an opening and a closing tag of index 28; text then keeps tabs and line breaks
	 * as in plain-text mode.
	 */
	private boolean skipContent;

	/**
	 * Last tag parsed; whitespace right after a startable one is dropped. flushText resets it to
	 * null.
	 */
	private Tag currentTag;

	private boolean plainText;

	/**
	 * Set after an entity that decodes to a space; the next flushText then emits the text before
	 * the first whitespace separately.
	 */
	private boolean splitPending;

	/**
	 * Characters of scriptEndTag matched so far in script state; 0 means no match in progress.
	 */
	private int matchIndex;

	static {
		scriptEndTag[0] = '<';
		scriptEndTag[1] = '/';
		scriptEndTag[2] = 's';
		scriptEndTag[3] = 'c';
		scriptEndTag[4] = 'r';
		scriptEndTag[5] = 'i';
		scriptEndTag[6] = 'p';
		scriptEndTag[7] = 't';
		scriptEndTag[8] = '>';

		// Erzeuge die Tabelle
		for (int i = 0, l = whitespaceFlags.length; i < l; i++) {
			whitespaceFlags[i] = 0;
		}
		// Space, CR, LF, tab and codes 14 to 31 count as whitespace; codes 0 to 8, 11, 12 and 33
		// to 255 do not.
		whitespaceFlags[32] = 1;
		whitespaceFlags[13] = 1;
		whitespaceFlags[10] = 1;
		whitespaceFlags[9] = 1;
		for (int i = 14; i <= 31; i++) {
			whitespaceFlags[i] = 1;
		}
	}

	/**
	 * The parser starts as its own sink, whose sink methods have empty bodies, so output is
	 * discarded until setSink installs another.
	 */
	public HtmlParser() {
		returnState = IN_TEXT;
		state = IN_TEXT;
		sink = this;
	}

	/**
	 * Sends the buffered text to the sink and empties it, normally through emitText.
	 */
	private final void flushText() {
		currentTag = null;
		if (splitPending) {
			splitPending = false;
			// Split the text at its first whitespace
			int i, l;
			i = 0;
			int last = text.length() - 1;
			for (l = text.length(); i < l; i++) {
				if (Character.isWhitespace(text.charAt(i)))
					break;
			}
			// Example: "abc " has its first whitespace at index 3, the last index, so "abc" and "
			// " become two inserts.
			if (i == last && text.length() > 1) {
				// Only the last char is whitespace
				sink.insertAt(text, 0, last);
				// Trailing char
				sink.insertAt(text, last, 1);
				text.truncate(0);
				return;
			} else if (i < text.length() - 1 && text.length() > 1) {
				// Two words
				sink.insertAt(text, 0, i);
				// Example: "ab cd" gives i = 2, so "ab" is emitted, then emitText gets the 3 chars
				// " cd". Text without whitespace, or of length 1, falls through to the plain
				// emitText below.
				int remaining = text.length() - i;
				emitText(text, i, remaining);
				return;
			}
		}

		// Emit text on word boundaries
		emitText(text, 0, text.length());
	}

	/**
	 * 146 and 8217 become the apostrophe 39, 149 becomes '*' (42), 8212 becomes '-' (45) and 8226
	 * becomes 183; other codes pass unchanged. Applied to raw input and to decoded numeric
	 * entities.
	 */
	private static final int normalizeChar(int c) {
		switch (c) {
		case 146:
		case 8217:
			return 39;

		case 149:
			return 42;

		case 8212:
			return 45;

		case 8226:
			return 183;

		default:
			return c;
		}
	}

	/**
	 * setSink(null) also drops the three buffers; setSink and setTagTable must be called again
	 * before reuse.
	 */
	public final void release() {
		setSink((HtmlSink) null);
		tagTable = null;
	}

	public final void finish() {
		// Not used
	}

	/**
	 * Returns false only at end of input. Entity decoding reads further characters itself and may
	 * recurse through advance to handle the character that ended the entity.
	 */
	private final boolean processChar() throws IOException {
		// Pending text is emitted only in text state; a partial tag, comment, entity or script
		// body is not sent.
		if (ch < 0) {
			if (text.length() > 0 && state == IN_TEXT)
				sink.insertAt(text, 0, text.length());
			return false;
		}
		ch = normalizeChar(ch);
		switch (state) {
		case 1: // text
			// Plain-text documents and content inside a tag of index 28 keep their layout: no
			// collapsing, CR dropped, a tab becomes three spaces, LF flushes the text and then
			// emits a line break.
			if (plainText || skipContent) {
				switch (ch) {
				case 9: // '\t'
					int count = 0;
					do {
						if (count >= 3)
							break;
						text.append2(32);
						count++;
					} while (true);
					break;

				case 13: // '\r'
					break;

				case 10: // '\n'
					if (text.length() > 0)
						flushText();
					emitLineBreak();
					break;

				case 38: // '&'
					setState(IN_ENTITY);
					break;

				case 60: // '<'
					// In plain text '<' is dropped instead of starting a tag.
					if (!plainText) {
						setState(IN_TAG);
						if (text.length() > 0)
							flushText();
					}
					break;

				default:
					text.append2((char) ch);
					break;
				}
				break;
			}
			switch (ch) {
			case 38: // '&'
				setState(IN_ENTITY);
				break;

			case 60: // '<'
				setState(IN_TAG);
				// A collapsed space before a tag stays as a trailing space of the preceding text.
				if (pendingSpace) {
					text.append2(32);
					pendingSpace = false;
				}
				if (text.length() > 0)
					flushText();
				break;

			default:
				if (!isWhitespace(ch)) {
					// Whitespace right after a startable tag is discarded while no text has been
					// collected since.
					if (text.length() == 0 && currentTag != null
							&& currentTag.isStartable())
						pendingSpace = false;
					if (pendingSpace) {
						text.append2(32);
						pendingSpace = false;
					}
					text.append2((char) ch);
				} else
					pendingSpace = true;
				break;
			}
			break;

		case 2: // tag
			switch (ch) {
			case 62: // '>'
				// An empty tag such as <> or an unknown name returns to text; on success parseTag
				// has already chosen text or script state. The tag text is cleared either way.
				if (text.length() == 0 || !parseTag())
					setState(IN_TEXT);
				text.truncate(0);
				break;

			case 60: // '<'
				// A '<' inside an unfinished tag closes the collected text as a tag; a known one
				// leaves the parser in tag state for the next tag, an unknown one is discarded
				// without leaving tag state.
				if (text.length() > 0) {
					if (parseTag()) {
						setState(IN_TAG);
						text.truncate(0);
					} else
						// Drop unknown tags
						text.truncate(0);
				}
				break;

			case 38: // '&'
				setState(IN_ENTITY);
				break;

			case 34: // '"'
			case 39: // '\''
				quoteChar = ch;
				text.append2((char) ch);
				setState(IN_QUOTE);
				break;

			case 45: // '-'
				// The first '-' after "!" is collected; the second, with text "!-", means "<!--"
				// was read and switches to comment state with an empty buffer.
				if (ch == 45 && text.length() == 2 && text.charAt(1) == '-'
						&& text.charAt(0) == '!') {
					text.truncate(0);
					setState(IN_COMMENT);
				} else
					text.append2((char) ch);
				break;

			default:
				text.append2((char) ch);
				break;
			}
			break;

		case 3: // comment
			// The body includes the closing dashes: "<!-- x -->" sends " x --" to sink.insert.
			if (ch == 62 && dashCount >= 2) {
				if (text.length() > 0)
					sink.insert(text);
				text.truncate(0);
				dashCount = 0;
				setState(IN_TEXT);
			} else if (ch == 45) {
				text.append2((char) ch);
				dashCount++;
			} else {
				text.append2((char) ch);
				dashCount = 0;
			}
			break;

		case 5: // quoted value
			if (ch == 38) {
				setState(IN_ENTITY);
				break;
			}
			text.append2((char) ch);
			// The closing quote must match the opening one and is kept in the text; the other
			// quote kind is taken literally.
			if (ch == quoteChar) {
				setState(IN_TAG);
				break;
			}
			break;

		case 6: // entity
			if (ch == 35) {
				int code = 0;
				readChar();
				if (ch >= 48 && ch <= 57) {
					// Decimal accumulation: "&#65;" gives 6*10+5 = 65. Digits are read until a
					// non-digit, and no upper bound is applied before the cast to char.
					for (; ch >= 48 && ch <= 57; readChar())
						code = (code * 10 + ch) - 48;

					// &#9; expands to three spaces like a literal tab.
					if (code == 9) {
						int count = 0;
						do {
							if (count >= 3)
								break;
							text.append2(32);
							count++;
						} while (true);
					} else {
						code = normalizeChar(code);
						text.append2((char) code);
					}
					// A ';' is consumed; any other terminator is processed again in the previous
					// state through advance.
					if (ch == 59)
						state = returnState;
					else
						advance();
				} else {
					// A '#' not followed by a digit is written back as the literal text "&#".
					if (text.length() == 0 && currentTag != null
							&& currentTag.isStartable())
						pendingSpace = false;
					if (pendingSpace) {
						text.append2(32);
						pendingSpace = false;
					}
					text.append2(38); // '&'
					text.append2(35); // '#'
					state = returnState;
				}
				break;
			}
			if (text.length() == 0 && currentTag != null
					&& currentTag.isStartable())
				pendingSpace = false;
			// The pending space is inserted only for entities in body text, not inside a tag or
			// quoted value.
			if (pendingSpace && returnState == IN_TEXT) {
				text.append2(32);
				pendingSpace = false;
			}
			int terminated = 0;
			entityBuf.truncate(0);
			switch (ch) {
			case 65: // 'A'
			case 66: // 'B'
			case 67: // 'C'
			case 68: // 'D'
			case 69: // 'E'
			case 70: // 'F'
			case 71: // 'G'
			case 72: // 'H'
			case 73: // 'I'
			case 74: // 'J'
			case 75: // 'K'
			case 76: // 'L'
			case 77: // 'M'
			case 78: // 'N'
			case 79: // 'O'
			case 80: // 'P'
			case 81: // 'Q'
			case 82: // 'R'
			case 83: // 'S'
			case 84: // 'T'
			case 85: // 'U'
			case 86: // 'V'
			case 87: // 'W'
			case 88: // 'X'
			case 89: // 'Y'
			case 90: // 'Z'
			case 97: // 'a'
			case 98: // 'b'
			case 99: // 'c'
			case 100: // 'd'
			case 101: // 'e'
			case 102: // 'f'
			case 103: // 'g'
			case 104: // 'h'
			case 105: // 'i'
			case 106: // 'j'
			case 107: // 'k'
			case 108: // 'l'
			case 109: // 'm'
			case 110: // 'n'
			case 111: // 'o'
			case 112: // 'p'
			case 113: // 'q'
			case 114: // 'r'
			case 115: // 's'
			case 116: // 't'
			case 117: // 'u'
			case 118: // 'v'
			case 119: // 'w'
			case 120: // 'x'
			case 121: // 'y'
			case 122: // 'z'
				// A name starts with a letter and continues over letters, digits, '-', '.' and
				// '_'; the first other character sets terminated and stays in ch.
				do {
					entityBuf.append2((char) ch);
					readChar();
					switch (ch) {
					case 45: // '-'
					case 46: // '.'
					case 48: // '0'
					case 49: // '1'
					case 50: // '2'
					case 51: // '3'
					case 52: // '4'
					case 53: // '5'
					case 54: // '6'
					case 55: // '7'
					case 56: // '8'
					case 57: // '9'
					case 65: // 'A'
					case 66: // 'B'
					case 67: // 'C'
					case 68: // 'D'
					case 69: // 'E'
					case 70: // 'F'
					case 71: // 'G'
					case 72: // 'H'
					case 73: // 'I'
					case 74: // 'J'
					case 75: // 'K'
					case 76: // 'L'
					case 77: // 'M'
					case 78: // 'N'
					case 79: // 'O'
					case 80: // 'P'
					case 81: // 'Q'
					case 82: // 'R'
					case 83: // 'S'
					case 84: // 'T'
					case 85: // 'U'
					case 86: // 'V'
					case 87: // 'W'
					case 88: // 'X'
					case 89: // 'Y'
					case 90: // 'Z'
					case 95: // '_'
					case 97: // 'a'
					case 98: // 'b'
					case 99: // 'c'
					case 100: // 'd'
					case 101: // 'e'
					case 102: // 'f'
					case 103: // 'g'
					case 104: // 'h'
					case 105: // 'i'
					case 106: // 'j'
					case 107: // 'k'
					case 108: // 'l'
					case 109: // 'm'
					case 110: // 'n'
					case 111: // 'o'
					case 112: // 'p'
					case 113: // 'q'
					case 114: // 'r'
					case 115: // 's'
					case 116: // 't'
					case 117: // 'u'
					case 118: // 'v'
					case 119: // 'w'
					case 120: // 'x'
					case 121: // 'y'
					case 122: // 'z'
						break;

					default:
						terminated = 1;
						break;
					}
				} while (terminated == 0);
			}
			Character character;
			// An '&' followed by a non-letter leaves terminated at 0 and takes the literal branch
			// below.
			if (terminated != 0
					&& (character = (Character) entities.get(entityBuf
							.toString())) != null) {

				// An entity decoding to a space flushes the text, calls sink.finish and arms
				// splitPending instead of appending the space.
				if (character.charValue() == 32) {
					int len = text.length();
					if (len > 0)
						flushText();
					sink.finish();
					splitPending = true;
				} else
					text.append2(character.charValue());

				if (ch == 59) {
					state = returnState;
					break;
				}
				advance();
			} else {
				// Unknown names stay as typed: "&foo " yields "&foo" and the space is then handled
				// in the previous state.
				text.append2(38); // '&'
				if (entityBuf.length() > 0)
					text.appendBuffer(entityBuf);
				advance();
			}
			break;

		case 7: // script
			switch (ch) {
			case 60: // '<'
				// scriptBuf holds the matched characters so they can be put back into the text if
				// the match fails; a second '<' during a match puts the buffered characters and
				// itself into the text and restarts at 0.
				if (matchIndex == 0) {
					matchIndex++;
					scriptBuf.append2((char) ch);
				} else {
					matchIndex = 0;
					if (scriptBuf.length() > 0) {
						for (int k = 0; k < scriptBuf.length(); k++)
							text.append2(scriptBuf.charAt(k));
						scriptBuf.truncate(0);
						text.append2((char) ch);
					}
				}
				break;

			default:
				if (matchIndex > 0) {
					if (scriptEndTag[matchIndex] == Character
							.toLowerCase((char) ch)) {
						// Index 8 is the final '>': the script text is flushed, the sink gets a
						// close of the tag named by Messages.tagName(49), and parsing returns to
						// text.
						if (matchIndex == scriptEndTag.length - 1) {
							matchIndex = 0;
							scriptBuf.truncate(0);
							if (text.length() > 0)
								flushText();
							sink.setTagState(tagTable.find(
									Messages.tagName(49)), false);
							setState(IN_TEXT);
						} else {
							scriptBuf.append2((char) ch);
							matchIndex++;
						}
						return true;
					}
					// On a mismatch the partial match and the current character become ordinary
					// script text, so "</sc x" passes through unchanged.
					matchIndex = 0;
					for (int k = 0; k < scriptBuf.length(); k++)
						text.append2(scriptBuf.charAt(k));

					scriptBuf.truncate(0);
					text.append2((char) ch);
					break;
				}
				text.append2((char) ch);
				break;
			}
			break;
		}
		return true;
	}

	public final void insert(CharBuffer charbuffer) {
		// Not used
	}

	public final void insertAt(CharBuffer charbuffer, int i, int j) {
		// Not used
	}

	public final void reset() {
		// Not used
	}

	public final void setTagState(Tag tag, boolean open) {
		// Not used
	}

	public final void loadUrl(URL url) {
		// Not used
	}

	private void emitLineBreak() {
		sink.setTagState(tagTable.find(Messages.tagName(7)), true);
	}

	private static boolean isWhitespace(int c) {
		if (c >= 0 && c < 256) {
			if ((whitespaceFlags[c] & 1) != 0)
				return true;
			return false;
		}
		return false;
	}

	/**
	 * Reads the name, a leading '/' for closing tags and the attributes from the text between '<'
	 * and '>'. Returns false for blank or unknown names; otherwise notifies the sink, updates
	 * currentTag and skipContent, and picks the next state.
	 */
	private boolean parseTag() {
		String raw = text.toString();
		String tagText = raw;
		int i = 0;
		int l = tagText.length();
		for (i = 0; i < l; i++) {
			char c = tagText.charAt(i);
			if (!isWhitespace(c))
				break;
		}

		if (i == l)
			return false;
		int nameStart = i;
		for (; i < l; i++) {
			char c = tagText.charAt(i);
			if (isWhitespace(c))
				break;
		}

		String token = tagText.substring(nameStart, i);
		String name = token;
		boolean opening = false;
		if (name.charAt(0) != '/')
			opening = true;
		Tag tag;
		if (!opening)
			tag = tagTable.find(name.substring(1));
		else
			tag = tagTable.find(name);
		if (tag == null)
			return false;
		for (; i < l; i++) {
			char c = tagText.charAt(i);
			if (!isWhitespace(c))
				break;
		}

		if (i != l) {
			int start = i;
			int pos = start;
			String attrSource = tagText;
			Tag target = tag;
			String attrs = attrSource;
			int end = attrs.length();
			// Each pass reads one attribute: a name, optionally quoted and lower-cased, then after
			// an optional '=' a double-quoted, single-quoted or bare value. An unclosed quote
			// leaves pos at end, and the next pass stops the loop.
			do {
				if (end <= pos)
					break;
				for (; pos < end; pos++) {
					char c = attrs.charAt(pos);
					if (!isWhitespace(c))
						break;
				}

				if (pos == end)
					break;
				int tokenStart = pos;
				if (attrs.charAt(pos) == '"') {
					pos++;
					for (; pos < end && attrs.charAt(pos) != '"'; pos++)
						;
					if (pos == end)
						continue;
					pos++;
				} else if (attrs.charAt(pos) == '\'') {
					pos++;
					for (; pos < end && attrs.charAt(pos) != '\''; pos++)
						;
					if (pos == end)
						continue;
					pos++;
				} else {
					for (; pos < end; pos++) {
						char c = attrs.charAt(pos);
						if (isWhitespace(c))
							break;
						if (attrs.charAt(pos) == '=')
							break;
					}

				}
				String attrName = attrs.substring(tokenStart, pos).toLowerCase();
				if (pos < end && isWhitespace(attrs.charAt(pos))) {
					for (; pos < end; pos++) {
						char c = attrs.charAt(pos);
						if (!isWhitespace(c))
							break;
					}

				}
				// An attribute without '=' such as "checked" is stored with an empty value.
				if (pos == end || attrs.charAt(pos) != '=') {
					if (target != null)
						Tag.register(attrName, "");
					continue;
				}
				pos++;
				if (pos == end)
					continue;
				// Whitespace after '=' is skipped only when it begins with a space character; a
				// bare value ends at the next whitespace.
				if (attrs.charAt(pos) == ' ') {
					for (; pos < end; pos++) {
						char c = attrs.charAt(pos);
						if (!isWhitespace(c))
							break;
					}

					if (pos == end)
						continue;
				}
				tokenStart = pos;
				String attrValue = null;
				if (attrs.charAt(pos) == '"') {
					pos++;
					tokenStart = pos;
					for (; pos < end && attrs.charAt(pos) != '"'; pos++)
						;
					if (pos == end)
						continue;
					attrValue = attrs.substring(tokenStart, pos);
					pos++;
				} else if (attrs.charAt(pos) == '\'') {
					pos++;
					tokenStart = pos;
					for (; pos < end && attrs.charAt(pos) != '\''; pos++)
						;
					if (pos == end)
						continue;
					attrValue = attrs.substring(tokenStart, pos);
					pos++;
				} else {
					for (; pos < end; pos++) {
						char c = attrs.charAt(pos);
						if (isWhitespace(c))
							break;
					}

					attrValue = attrs.substring(tokenStart, pos);
				}
				// Values go to the static Tag.register store, which is read back below through
				// Tag.lookup.
				if (target != null)
					Tag.register(attrName, attrValue);
			} while (true);
		}
		// A tag of index 28, opening or closing, also emits a line break before its own tag state.
		if (tag.getIndex() == 28)
			emitLineBreak();
		if (!ignoreMetaCharset && tag.getIndex() == 39) {
			String content = null;
			content = (String) Tag.lookup("content");
			if (content != null) {
				// For "text/html; charset=UTF-8" the text after "charset" is "=utf-8"; leading '='
				// and blanks are stripped while more than one character remains, giving "utf-8".
				String params = content.toLowerCase();
				int charsetPos = params.indexOf("charset");
				if (charsetPos != -1) {
					params = params.substring(charsetPos + 7);
					int semicolon = params.indexOf(';');
					if (semicolon != -1)
						params = params.substring(0, semicolon);
					String value = params.trim();
					char c = value.length() > 0 ? value.charAt(0) : ' ';
					for (; (c == '=' || Character.isWhitespace(c)) && value.length() > 1; c = value
							.charAt(0))
						value = value.substring(1);

					if (value.length() > 0)
						charset.equalsIgnoreCase(value);
				}
			}
		}
		if (opening)
			sink.setTagState(tag, true);
		else
			sink.setTagState(tag, false);
		// A pending space after a startable previous tag is dropped when another tag follows.
		if (pendingSpace && currentTag != null && currentTag.isStartable())
			pendingSpace = false;
		currentTag = tag;
		// Opening a tag of index 28 switches text to layout-keeping mode; only its closing tag
		// switches it back.
		if (skipContent && !opening && tag.getIndex() == 28)
			skipContent = false;
		else if (opening && tag.getIndex() == 28)
			skipContent = true;
		// An opening tag of index 49 sends the following characters to script state until the end
		// tag is matched.
		if (currentTag.getIndex() == 49 && opening)
			setState(IN_SCRIPT);
		else
			setState(IN_TEXT);
		return true;
	}

	/**
	 * No URL is known here, so the sink receives loadUrl(null); the reader is closed after finish.
	 */
	public final void parseReader(Reader r) throws IOException, TextException {
		reader = r;
		sink.loadUrl((URL) null);
		parseLoop();
		sink.finish();
		reader.close();
		reader = null;
	}

	/**
	 * Only a Content-Encoding of exactly "gzip" is decompressed. Both branches buffer 16384 chars
	 * and build an InputStreamReader without a charset argument, which decodes with the platform
	 * default.
	 */
	public static Reader openReader(URLConnection urlconnection)
			throws IOException {
		Reader reader;
		urlconnection.connect();
		InputStream inputstream = urlconnection.getInputStream();
		String s = null;
		if ((s = urlconnection.getHeaderField("Content-Encoding")) != null
				&& s.equals("gzip"))
			reader = new InputStreamReader(new GZIPInputStream(inputstream,
					16384));
		else
			reader = new BufferedReader(new InputStreamReader(inputstream),
					16384);
		return reader;
	}

	/**
	 * A content type whose media type is text/plain selects plain-text mode, which wraps the
	 * output in opened and closed html and pre tags.
	 */
	public final void parseConnection(URLConnection urlconnection,
			String enc) throws IOException, TextException {
		charset = enc;
		String contenttype = urlconnection.getContentType();
		if (contenttype != null)
			plainText = contenttype.split(";")[0].trim().equals("text/plain");
		reader = openReader(urlconnection);
		text = new CharBuffer();
		entityBuf = new CharBuffer();
		scriptBuf = new CharBuffer();
		sink.loadUrl(urlconnection.getURL());
		if (plainText) {
			sink.setTagState(tagTable.find("html"), true);
			sink.setTagState(tagTable.find("pre"), true);
		}
		parseLoop();
		if (plainText) {
			sink.setTagState(tagTable.find("html"), false);
			sink.setTagState(tagTable.find("pre"), false);
		}
		sink.finish();
		reader.close();
		reader = null;
		sink = null;
	}

	/**
	 * Allocates fresh buffers, replacing any made by the caller, then processes one character per
	 * pass.
	 */
	private final void parseLoop() throws IOException {
		text = new CharBuffer(300);
		entityBuf = new CharBuffer(50);
		scriptBuf = new CharBuffer(200);
		pendingSpace = false;
		Thread.currentThread();

		// Thread.interrupted clears the interrupt flag; an interrupt stops reading, and the caller
		// still calls finish and closes the reader.
		while (!Thread.interrupted()) {
			readChar();
			if (!processChar())
				break;
		}
	}

	private final void readChar() throws IOException {
		ch = reader.read();
	}

	/**
	 * Processes the current ch again in the saved state without reading a new one.
	 */
	private final void advance() throws IOException {
		state = returnState;
		processChar();
	}

	/**
	 * Resets the per-document state; a null sink also drops the text, entity and script buffers.
	 */
	public final void setSink(HtmlSink htmlsink) {
		plainText = false;
		sink = htmlsink;
		setState(IN_TEXT);
		skipContent = false;
		currentTag = null;
		pendingSpace = false;
		reader = null;
		if (sink == null) {
			text = null;
			entityBuf = null;
			scriptBuf = null;
		}
	}

	public final void setCharset(String s) {
		charset = s;
	}

	public final void setIgnoreMetaCharset(boolean flag) {
		ignoreMetaCharset = flag;
	}

	/**
	 * Two calls in a row overwrite the earlier saved state.
	 */
	private final void setState(int i) {
		returnState = state;
		state = i;
	}

	public final void setTagTable(TagTable tagtable) {
		if (tagtable != null)
			tagTable = tagtable;
	}

	// Emits the range split after its last whitespace
	private final void emitText(CharBuffer buffer, int start, int count) {
		// Example: "foo bar" from 0 with count 7 has its last whitespace at 3, so "foo " (4 chars)
		// is inserted, then the remaining 7 - 1 - 3 = 3 chars "bar". Without whitespace, or with
		// the last one at start, one insert covers the range. The buffer is always emptied.
		int splitAt = -1;
		int pos = start + count - 1;
		do {
			if (pos < start)
				break;
			char c = buffer.charAt(pos);
			if (Character.isWhitespace(c)) {
				splitAt = pos;
				break;
			}
			pos--;
		} while (true);
		if (splitAt != -1 && start < splitAt) {
			sink.insertAt(buffer, start, (splitAt - start) + 1);
			int rest = (start + count - 1 - splitAt);
			if (rest > 0)
				sink.insertAt(buffer, splitAt + 1, rest);
		} else {
			sink.insertAt(buffer, start, count);
		}
		buffer.truncate(0);
	}

}
