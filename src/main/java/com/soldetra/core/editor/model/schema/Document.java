package com.soldetra.core.editor.model.schema;

import com.a.a.a.b.d.g;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Schema of the editor: the palette groups, the functions with their LaTeX templates (#n standing
// for slot n) and the symbols typed as one character.
public final class Document {
    // Palette groups
    private final ArrayList<g> groups = new ArrayList<g>();

    // Templates by function name
    private final Map<String, String> templates = new HashMap<String, String>();

    // Shown text by function name
    private final Map<String, String> texts = new HashMap<String, String>();

    // LaTeX by symbol character
    private final Map<Character, String> symbols = new HashMap<Character, String>();

    /**
     * Returns the list itself; DocumentBuilder adds each group through this getter.
     */
    public final ArrayList<g> getGroups() {
        return this.groups;
    }

    // @return template of a function, null if the schema has none
    public final String getTemplate(String name) {
        return this.templates.get(name);
    }

    // @return text shown for a function
    public final String getText(String name) {
        // Null for a name never added.
        return this.texts.get(name);
    }

    // @return LaTeX of a symbol character, null if the schema has none
    public final String getLatex(char c) {
        return this.symbols.get(Character.valueOf(c));
    }

    /**
     * Both maps get the same key, so a name has a template exactly when it has a text. A repeated
     * name overwrites both.
     */
    final void addFunction(String name, String text, String template) {
        this.templates.put(name, template);
        this.texts.put(name, text);
    }

    final void addSymbol(char c, String latex) {
        // A repeated character replaces its earlier LaTeX.
        this.symbols.put(Character.valueOf(c), latex);
    }
}
