/*
 * Static helpers for string tests and replacement, lenient number parsing, protocol message
 * assembly, percent encoding, AWT window lookup, image scaling and debug output. The int and long
 * parsers share one digit loop. That loop builds the value as a negative number against a limit,
 * so overflow is detected before it happens, and it yields 0 instead of throwing.
 * buildProtocolMessage assembles colon-separated messages through join. debugPrint checks for GWT
 * production mode once and caches the answer in a static flag.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.client.StringWriter;
import com.belvitor.belroto.utils.TextBuffer;
import com.belvitor.belroto.utils.Base64Codec;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.UUID;

/**
 * Miscellaneous utilities.
 **/
public final class Utilities {
    /**
     * needsEncoding flags these characters, and also any character outside the 33 to 122 code
     * range.
     */
    private static char[] unsafeChars = {'"', '<', '>', '\\', '^', '[', ']', '`', '+', '$', ','};
    /**
     * NUL delimiter, so nextTrimmedToken takes the rest of the input unless that input contains a
     * NUL.
     */
    private static String nullDelimiter = "\0";
    /**
     * Null until debugPrint first runs; it then caches the production-mode result.
     */
    private static Boolean prodModeFlag = null;

    /**
     * Returns true if s, trimmed and ignoring case, equals "true", otherwise false.
     **/
    public static boolean isTrue(String s) {
        // Trims before comparing, so " TRUE " gives true, while null, "" and "yes" give false.
        return s != null && s.trim().length() > 0 && s.trim().toLowerCase().equals("true");
    }

    /**
     * Returns true if s is null or contains zero elements.
     **/
    public static boolean isEmptyArray(String[] s) {
        return s == null || s.length == 0;
    }

    /**
     * Returns true if specified string can be parsed into a int value, false otherwise. Nulls return false.
     **/
    public static boolean isInt(String s) {
        // isint starts true and is only ever cleared; the loop keeps reading after a bad digit, so
        // the answer is settled once the whole string is scanned.
        boolean isint = true;
        int result = 0;
        boolean negative = false;
        int i = 0, max = 0, limit, multmax, digit = 0;

        if (s == null) {
            return false;
        }
        // Digits build up as a negative number so that Integer.MIN_VALUE, which has no positive
        // int counterpart, can be reached; limit is MIN_VALUE after a minus sign and -MAX_VALUE
        // otherwise.
        if ((max = s.length()) > 0) {
            if (s.charAt(0) == '-') {
                negative = true;
                limit = Integer.MIN_VALUE;
                i++;
            } else {
                limit = -Integer.MAX_VALUE;
            }
            if (i < max) {
                if ((digit = Character.digit(s.charAt(i++), 10)) < 0) {
                    isint = false;
                } else {
                    result = -digit;
                }
            }
            // multmax is the lowest value that can still be multiplied by 10 without passing
            // limit; integer division gives -214748364 for both signs.
            multmax = limit / 10;
            while (i < max) {
                // Accumulate the next digit.
                if ((digit = Character.digit(s.charAt(i++), 10)) < 0) {
                    isint = false;
                }
                if (result < multmax) {
                    isint = false;
                }
                // After multiplying, result must stay at or above limit plus digit so that
                // subtracting the digit cannot pass limit; "2147483648" fails here, since
                // -2147483640 is below -2147483639, while "-2147483648" passes.
                if ((result *= 10) < limit + digit) {
                    isint = false;
                }
                result -= digit;
            }
            if (negative) {
                // A lone "-" leaves i at 1 and is rejected; "-5" leaves i at 2.
                if (i > 1) {
                    return isint;
                }
                return false;
            }
            return isint;
        }
        return false;
    }

    /**
     * Climbs to the root of c's parent chain and returns it only if it is a Frame; c must not be
     * null.
     */
    public static Frame getFrame(Component c) {
        while (c.getParent() != null) {
            c = c.getParent();
        }
        return (c instanceof Frame) ? (Frame) c : null;
    }

    /**
     * Stops at the first Window on the way up, c included, so a Dialog owned by a Frame is
     * returned instead of the Frame; gives null when no Window is on the chain.
     */
    public static Window getWindow(Component c) {
        while (c.getParent() != null) {
            if (c instanceof Window) {
                break;
            }
            c = c.getParent();
        }
        return (c instanceof Window) ? (Window) c : null;
    }

    /**
     * True when s holds subString; a null s holds nothing.
     **/
    public static boolean contains(String s, String subString) {
        return s != null && s.indexOf(subString) != -1;
    }

    /**
     * Replaces first occurrence of subString with replaceString
     **/
    public static String replaceFirst(String s, String subString, String replaceString) {
        // Only the first match changes, so replaceFirst("a-b-c", "-", "+") gives "a+b-c"; s must
        // not be null.
        int index = s.indexOf(subString);
        if (index != -1) {
            return s.substring(0, index) + replaceString + s.substring(index + subString.length(), s.length());
        }
        return s;
    }

    /**
     * Replaces all occurrences of subString with replaceString
     **/
    public static String replaceAll(String s, String subString, String replaceString) {
        TextBuffer buf = new TextBuffer();
        String tempStr = s;
        int index = s.indexOf(subString);

        // The search resumes just past the inserted replacement, so text inside a replacement is
        // not replaced again: replaceAll("aa", "a", "ab") gives "abab".
        while (index != -1) {
            buf = TextBuffer.getPooled();
            buf.append(tempStr.substring(0, index));
            buf.append(replaceString);
            buf.append(tempStr.substring(index + subString.length(), tempStr.length()));
            tempStr = buf.toString();
            index = tempStr.indexOf(subString, index + replaceString.length());
        }
        return tempStr;
    }

    /**
     * Joins the parts with the delimiter into a text buffer.
     **/
    public static TextBuffer join(String[] parts, String delimiter) {
        TextBuffer buf = new TextBuffer();
        // No delimiter follows the last part: {"a","b","c"} with ":" gives a:b:c, and an empty
        // array gives an empty buffer.
        for (int i = 0; i < parts.length; i++) {
            buf.append(parts[i]);
            if (i != parts.length - 1) {
                buf.append(delimiter);
            }
        }
        return buf;
    }

    /**
     * Same joining rule as join, but the result is a StringBuffer.
     */
    public static StringBuffer constructMessage(String[] messages, String separator) {
        StringBuffer message = new StringBuffer();
        for (int i = 0; i < messages.length; i++) {
            message.append(messages[i]);
            if (i != messages.length - 1) {
                message.append(separator);
            }
        }
        return message;
    }

    public static String blankToEmpty(String s) {
        return defaultIfBlank(s, "");
    }

    public static String defaultIfBlank(String aString, String defaultStr) {
        // Whitespace-only text counts as blank, so ("  ", "x") gives "x"; non-blank text is
        // returned untrimmed.
        return (aString == null || aString.trim().length() == 0) ? defaultStr : aString;
    }

    /**
     * Parses a decimal int without throwing.
     *
     * @return int value, or 0 for null or unparsable input
     */
    private static int parseDigits(String s) {
        // Uses the same negative accumulation as isInt but returns 0 at the first failure, so
        // "12a", "-" and "" all give 0.
        if (null == s) return 0;
        int result = 0;
        boolean negative = false;
        int i = 0, max = 0, limit, multmax, digit = 0;

        if ((max = s.length()) > 0) {
            if (s.charAt(0) == '-') {
                negative = true;
                limit = Integer.MIN_VALUE;
                i++;
            } else {
                limit = -Integer.MAX_VALUE;
            }
            if (i < max) {
                // Any non-digit, including a leading '+' or a space, turns the whole result into
                // 0.
                if ((digit = Character.digit(s.charAt(i++), 10)) < 0) return 0;
                result = -digit;
            }
            multmax = limit / 10;
            while (i < max) {
                digit = Character.digit(s.charAt(i++), 10);
                if (digit < 0) return 0;
                if (result < multmax) return 0;
                // Overflow returns 0 as well, so "2147483648" parses to 0.
                if ((result *= 10) < limit + digit) return 0;
                result -= digit;
            }
            if (negative) {
                return i > 1 ? result : 0;
            } else {
                // Positive input was built up negated, so it is flipped back: "42" builds -42 and
                // returns 42.
                return -result;
            }
        }
        return 0;
    }

    /**
     * Returns the parsed int, or 0 for blank or unparsable input.
     */
    public static int parseIntOrZero(String x) {
        // Blank input returns 0 at once; other input is parsed untrimmed, so " 7" also gives 0.
        if (null == x || x.trim().length() == 0) {
            return 0;
        }
        int value = parseDigits(x);
        if (value == 0 && !x.equals("0")) {
            value = 0;
        }
        return value;
    }

    /**
     * Parse an int value and return the value or 0 if the parse failed for any
     * reason.
     *
     * @return int value or 0 as a default.
     */
    public static int parseIntQuiet(String s) {
        int result = 0;
        try {
            // parseDigits already yields 0 for bad input; any exception it throws also leaves 0.
            result = parseDigits(s);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Converts o to an int: strings are parsed, numbers narrowed, null gives 0.
     **/
    public static int toInt(Object o) {
        // Strings go through parseIntQuiet; any other non-null object must be a Number or a
        // ClassCastException is thrown, and a Double 3.9 becomes 3.
        return o != null ? o instanceof String ? parseIntQuiet((String) o) : ((Number) o).intValue() : 0;
    }

    public static long parseLong(String s) {
        return parseLongDigits(s);
    }

    /**
     * Parse a long value and return the value or 0 if the parse failed for any
     * reason.
     *
     * @return long value or 0 as a default.
     */
    private static long parseLongDigits(String s) {
        // Long version of parseDigits, with limits Long.MIN_VALUE and -Long.MAX_VALUE; null, empty
        // text, a lone "-", a non-digit or overflow all give 0.
        long result = 0;
        try {
            if (null == s) return 0;
            long value = 0;
            boolean negative = false;
            int i = 0, max, digit;
            long limit, multmax;

            if ((max = s.length()) > 0) {
                if (s.charAt(0) == '-') {
                    negative = true;
                    limit = Long.MIN_VALUE;
                    i++;
                } else {
                    limit = -Long.MAX_VALUE;
                }
                if (i < max) {
                    if ((digit = Character.digit(s.charAt(i++), 10)) < 0) return 0;
                    value = -digit;
                }
                multmax = limit / 10;
                while (i < max) {
                    digit = Character.digit(s.charAt(i++), 10);
                    if (digit < 0) return 0;
                    if (value < multmax) return 0;
                    if ((value *= 10) < limit + digit) return 0;
                    value -= digit;
                }
                result = negative ? (i > 1 ? value : 0) : -value;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Converts stack trace of a Throwable object thwn returned as a string.
     *
     * @param e exception with a stach track
     * @return Stack trace as a string
     */
    public static String stackTraceToString(Throwable e) {
        StringWriter sb = new StringWriter();
        PrintWriter out = StringWriter.getStringPrintWriter(sb);

        // The message line is written first, then the full trace, so a throwable with no message
        // starts with the text "null".
        String s = e.getMessage();
        if (s == null) {
            s = "null";
        }
        out.write(s);
        out.write("\n");

        e.printStackTrace(out);

        return sb.toString();
    }

    /**
     * Returns the index of the first value equal to s ignoring case, or -1.
     **/
    public static int indexOfIgnoreCase(String s, String[] values) {
        // A null s returns -1 without looking at values; null entries in values never match.
        int index = -1;
        if (s != null) {
            for (int i = 0; i < values.length; i++) {
                if (s.equalsIgnoreCase(values[i])) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Returns next token as a string, without a leading pad character.
     *
     * @return next token as a String object, or an empty string if not found.
     **/
    public static String nextTrimmedToken(StringTokenizer st, String pad) {
        String s = "";
        try {
            // Switching the delimiter to NUL takes the rest of the tokenizer's input, and that
            // delimiter stays in force for later calls on the same tokenizer.
            s = st.nextToken(nullDelimiter);
            TextBuffer buf = new TextBuffer(s.length());
            buf.append(s);
            // Only one leading pad character is removed and only the first character of pad
            // counts, so with pad "#" the token "##x" becomes "#x".
            if (buf.length() > 0 && pad.length() > 0 && buf.charAt(0) == pad.charAt(0)) {
                buf.deleteCharAt(0);
            }
            s = buf.toString();
        } catch (Exception e) {
            // Any failure, such as no tokens being left, yields "".
            s = "";
        }
        return s;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean hasValue(String s) {
        return !isBlank(s);
    }

    public static TextBuffer buildProtocolMessage(String messageId, String userId, String globalId, String payload) {
        // The payload's prefix picks the layout; every layout starts with the action name, userId
        // and globalId, and a payload with no known prefix becomes a Draw message.
        String ON = "ON";
        String OFF = "OFF";
        String[] parts = null;
        if (payload.startsWith("WebFormData")) {
            // substring(12) skips "WebFormData" and the one character after it before URL-encoding
            // the rest; offsets 15 and 16 do the same for the next two prefixes.
            parts = new String[]{"WebFormData", userId, globalId, URLEncoder.encode(payload.substring(12))};
        } else if (payload.startsWith("WebFormClicked")) {
            parts = new String[]{"WebFormClicked", userId, globalId, payload.substring(15)};
        } else if (payload.startsWith("PowerPointShare")) {
            parts = new String[]{"PowerPointShare", userId, globalId, URLEncoder.encode(payload.substring(16))};
        } else if (payload.startsWith("PowerPointChanged")) {
            // The second colon-separated field of the payload becomes the changed value.
            StringTokenizer st = new StringTokenizer(payload, ":");
            st.nextToken(); // skip action
            String value = st.nextToken();
            parts = new String[]{"PowerPointChanged", userId, globalId, value};
        } else if (payload.startsWith("SwitchToWebForm")) {
            // Skips the action and two more fields and takes the fourth as the url; width and
            // height are read only if more fields follow, stay 0 otherwise, and must be decimal
            // ints or parseInt throws.
            StringTokenizer st = new StringTokenizer(payload, ":");
            st.nextToken(); // skip action
            st.nextToken();
            st.nextToken();
            String url = st.nextToken();
            int width = 0;
            int height = 0;
            if (st.hasMoreTokens()) {
                width = Integer.parseInt(st.nextToken());
                height = Integer.parseInt(st.nextToken());
            }
            parts = new String[]{"SwitchToWebForm", userId, globalId, url, String.valueOf(width), String.valueOf(height)};
        } else if (payload.startsWith("SwitchToPowerPoint")) {
            String status = OFF;
            // ON is chosen only when "ON" appears after the first character, as in
            // "SwitchToPowerPoint:ON".
            if (payload.indexOf(ON) > 0) {
                status = ON;
            }
            parts = new String[]{"SwitchToPowerPoint", userId, globalId, status};
        } else {
            // Draw carries messageId and the raw payload, and its final newline field makes the
            // text end in ":\n"; id "7" with payload "L1" gives Draw:u:g:7:L1: followed by a
            // newline.
            parts = new String[]{"Draw", userId, globalId, String.valueOf(messageId), payload, "\n"};
        }
        return join(parts, ":");
    }

    public static boolean equalsIgnoreCaseTrimmed(String s1, String s2) {
        // Null and blank both become "", so equalsIgnoreCaseTrimmed(null, "  ") is true.
        s1 = defaultIfBlank(s1, "");
        s2 = defaultIfBlank(s2, "");
        if (s1.trim().equalsIgnoreCase(s2.trim())) {
            return true;
        }
        return false;
    }

    private static boolean needsEncoding(String s) {
        // Called with one-character strings; true when a character is in unsafeChars or the first
        // character falls outside 33 to 122, so space (32) and '{' (123) need encoding while 'a'
        // does not.
        char[] charstring = unsafeChars;
        int val = s.length();
        int pos = 0 + s.length();
        int match = -1;
        char[] tocheck = s.toCharArray();
        if (val > 0) {
            for (int n = 0; n < pos; n++) {
                for (int i = 0; i < charstring.length; i++) {
                    if (tocheck[n] == charstring[i]) {
                        match = n;
                        // Setting n to pos ends the outer loop after the first match.
                        n = pos;
                        break;
                    }
                }
            }
        }
        if (match == -1 && s.charAt(0) > 32 && s.charAt(0) < 123) {
            return false;
        }
        return true;
    }

    public static String percentEncode(String s) {
        StringBuffer encodedRet = new StringBuffer(256);
        for (int i = 0; i < s.length(); i++) {
            String assignchar = s.substring(i, i + 1);
            if (needsEncoding(assignchar)) {
                // A flagged character becomes "%" plus its uppercase hex code with no zero
                // padding, so a space gives %20 and a tab gives %9.
                encodedRet.append("%").append(Integer.toHexString(assignchar.charAt(0)).toUpperCase());
            } else {
                encodedRet.append(assignchar);
            }
        }
        String encodedStr = encodedRet.toString();
        return encodedStr;
    }

    public static URL encodeUrl(URL url) throws MalformedURLException {
        // The whole URL text is encoded, so a ',' or '+' anywhere in it is escaped, while ':' and
        // '/' are kept.
        return new URL(percentEncode(url.toString()));
    }


    public static String[] tokenize(String input, String delim) {
        StringTokenizer st = new StringTokenizer(input, delim);
        String array[] = null;
        // Returns null, not an empty array, when there are no tokens; empty fields are skipped, so
        // "a,,b" with "," gives {"a","b"}.
        int count = st.countTokens();
        if (count > 0) {
            array = new String[count];
            for (int i = 0; st.hasMoreTokens(); i++) {
                array[i] = st.nextToken();
            }
        }
        return array;
    }

    /**
     * A convenience method that returns a scaled instance of the provided image.
     *
     * @param image        the original image to be scaled
     * @param targetWidth  the desired width of the scaled instance, in pixels
     * @param targetHeight the desired height of the scaled instance, in pixels
     * @return a scaled version of the original image
     */
    public static BufferedImage resizeImage(Image image, int targetWidth, int targetHeight) {
        // The result has no alpha channel and is stretched to exactly the target size, without
        // keeping the aspect ratio.
        BufferedImage scaledImage = new BufferedImage(targetWidth, targetHeight,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics2D = scaledImage.createGraphics();
        graphics2D.setComposite(AlphaComposite.Src);

        //below three lines are for RenderingHints for better image quality at cost of higher processing time
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        graphics2D.drawImage(image, 0, 0, targetWidth, targetHeight, null);
        // Releases the graphics context once drawing is done.
        graphics2D.dispose();
        return scaledImage;
    }

    /**
     * Prints a debug message: through the native hook when running in GWT
     * production mode, to System.out otherwise.
     */
    public static void debugPrint(String message) {
        // The reflective lookup runs only while the flag is null; any listed failure, such as the
        // GWT class being absent, caches false, so later calls print straight to System.out.
        if (prodModeFlag == null) {
    		try {
    	        final Class<?> gwt = Class.forName("com.google.gwt.core.client.GWT");
    	        final Method isProdMode = gwt.getMethod("isProdMode");
    	        prodModeFlag = (Boolean)isProdMode.invoke(null);
    		}
    		catch (ClassNotFoundException
    				| IllegalAccessException
    				| IllegalArgumentException
    				| InvocationTargetException
    				| NoSuchMethodException
    				| SecurityException e) {
    			prodModeFlag = false;
    		}
        }
        if (prodModeFlag) {
        	_debug(message);
        } else {
        	System.out.println(message);
        }
    }

    /**
     * The JSNI body logs to the browser console in GWT-compiled code; it is called only when
     * prodModeFlag is true.
     */
    private static native void _debug(String message) /*-{

    	console.log(message);

    }-*/;
    
	public static String randomId() {
		// The UUID's text is turned into bytes in the platform default charset and passed to
		// Base64Codec.encode, and the result is trimmed.
		return Base64Codec.encode(UUID.randomUUID().toString().getBytes()).trim();
	}

}
