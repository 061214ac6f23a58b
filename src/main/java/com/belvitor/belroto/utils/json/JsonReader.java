/*
 * A small recursive-descent JSON parser that shares one cursor, pos, over text. The public
 * constructor parses the whole text into nested LinkedHashMap, ArrayList, String, Long, Double,
 * Boolean and null values, then drops the text. The getters convert members on demand, wrapping
 * nested maps in new JsonReaders and lists in XmlNode. Every parse method reads at pos and leaves
 * pos just past what it consumed.
 */
package com.belvitor.belroto.utils.json;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one JSON object and gives its members by name. Nested objects come back as JsonReader,
 * arrays as XmlNode; a malformed text or a missing member throws XmlParseException.
 */
public final class JsonReader {
    /**
     * A LinkedHashMap, so members keep their order from the text.
     */
    private final Map members;
    private String text;
    private int pos;

    public JsonReader(String json) {
        text = json;
        skipSpace();
        // The top level must be an object; any other first character fails in expect('{').
        members = (Map) readObject();
        skipSpace();
        // Trailing content such as "{} x" is rejected.
        if (pos < text.length()) {
            throw error("Text after the object");
        }
        // Parsing happens only during construction, so the text is no longer needed.
        text = null;
    }

    /**
     * Wraps an already parsed map for getObject; this reader has no text and only reads members.
     */
    JsonReader(Map members) {
        this.members = members;
    }

    public final Object getValue(String name) {
        // containsKey tells an absent member apart from an explicit null: for {"a":null},
        // getValue("a") returns null.
        if (!members.containsKey(name)) {
            throw new XmlParseException("No member " + name);
        }
        return members.get(name);
    }

    public final String getString(String name) {
        Object value = getValue(name);
        // Booleans and numbers pass and are turned into text.
        if (value == null || value instanceof Map || value instanceof List) {
            throw new XmlParseException("Member " + name + " is not a string");
        }
        // A whole Double prints without a fraction (3.0 gives "3"), others as usual (2.5 gives
        // "2.5"); integer literals are already Longs.
        return value instanceof Double && ((Double) value).doubleValue() == ((Double) value).longValue()
                ? String.valueOf(((Double) value).longValue()) : value.toString();
    }

    public final int getInt(String name) {
        Object value = getValue(name);
        try {
            // Numbers are narrowed with intValue (2.9 gives 2); strings are trimmed and parsed ("
            // 42 " gives 42); "true" fails parsing, and null fails inside getString.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(getString(name).trim());
        } catch (NumberFormatException e) {
            throw new XmlParseException("Member " + name + " is not a number");
        }
    }

    public final JsonReader getObject(String name) {
        Object value = getValue(name);
        if (!(value instanceof Map)) {
            throw new XmlParseException("Member " + name + " is not an object");
        }
        return new JsonReader((Map) value);
    }

    public final XmlNode getArray(String name) {
        Object value = getValue(name);
        if (!(value instanceof List)) {
            throw new XmlParseException("Member " + name + " is not an array");
        }
        return new XmlNode((List) value);
    }

    public final XmlNode getList(String name) {
        return getArray(name);
    }

    public final XmlNode getNode(String name) {
        return getArray(name);
    }

    private Object readValue() {
        skipSpace();
        if (pos >= text.length()) {
            throw error("Unexpected end");
        }
        char c = text.charAt(pos);
        if (c == '{') {
            return readObject();
        }
        if (c == '[') {
            return readArray();
        }
        if (c == '"') {
            return readString();
        }
        // A bare word runs until a comma, a closing bracket or whitespace.
        int start = pos;
        while (pos < text.length() && ",}] \t\r\n".indexOf(text.charAt(pos)) < 0) {
            pos++;
        }
        String word = text.substring(start, pos);
        if (word.equals("true") || word.equals("false")) {
            return Boolean.valueOf(word);
        }
        if (word.equals("null")) {
            return null;
        }
        try {
            // Digits with an optional minus become a Long, anything else goes to Double.valueOf
            // ("1.5" or "1e3"); a Long overflow or a non-number becomes "Bad value".
            return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
        } catch (NumberFormatException e) {
            throw error("Bad value " + word);
        }
    }

    private Map readObject() {
        expect('{');
        Map map = new LinkedHashMap();
        skipSpace();
        // peek returns 0 at the end of the text, so an unclosed "{" gets past this check and then
        // fails in readString.
        if (peek() == '}') {
            pos++;
            return map;
        }
        do {
            skipSpace();
            // Keys must be quoted strings.
            String key = readString();
            skipSpace();
            expect(':');
            map.put(key, readValue());
            skipSpace();
        } while (next() == ',');
        // The loop reads one character past each value; anything but ',' ends it, and stepping
        // back lets expect report it: {"a":1] fails with "Expected }".
        pos--;
        expect('}');
        return map;
    }

    private List readArray() {
        expect('[');
        List list = new ArrayList();
        skipSpace();
        if (peek() == ']') {
            pos++;
            return list;
        }
        do {
            list.add(readValue());
            skipSpace();
        } while (next() == ',');
        // Same step back as in readObject, so the character that ended the list must be ']'.
        pos--;
        expect(']');
        return list;
    }

    private String readString() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        char c;
        // An unterminated string runs into next() and fails with "Unexpected end".
        while ((c = next()) != '"') {
            if (c == '\\') {
                c = next();
                switch (c) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    if (pos + 4 > text.length()) {
                        throw error("Bad escape");
                    }
                    sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                    pos += 4;
                    break;
                // Escapes like \" \\ \/, and any other escaped character, add the character
                // itself.
                default: sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private char peek() {
        // Returns 0 at the end instead of throwing, for the empty-object and empty-array checks.
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private char next() {
        if (pos >= text.length()) {
            throw error("Unexpected end");
        }
        return text.charAt(pos++);
    }

    private void expect(char c) {
        if (next() != c) {
            throw error("Expected " + c);
        }
    }

    private XmlParseException error(String message) {
        // pos is where the cursor stands, usually just past the character that failed.
        return new XmlParseException(message + " at " + pos);
    }
}
