package com.soldetra.core.editor.model.export;

import com.soldetra.core.editor.model.element.Element2;
import com.soldetra.core.editor.model.element.Measure;
import com.soldetra.core.editor.model.element.Note;
import com.soldetra.core.editor.model.element.Score;
import com.soldetra.core.editor.model.schema.Document;

// Writes a formula as LaTeX.
public final class XmlWriter {
    // Schema with the function templates
    private final Document document;

    // Constructs a writer.
    // @param document schema
    public XmlWriter(Document document) {
        this.document = document;
    }

    // Writes the formula.
    // @param score formula
    // @return LaTeX text
    public final String write(Score score) {
        return write(score.getMeasure());
    }

    private String write(Note note) {
        // Rows must be tested before Element2, since Measure extends it and would otherwise be
        // written through a template.
        if (note instanceof Measure) {
            StringBuilder text = new StringBuilder();
            for (Note child : ((Measure) note).getNotes()) {
                String part = write(child);
                // A command name followed by a letter needs a space between them, e.g. "\alpha x".
                if (text.toString().matches("(?s).*\\\\[a-zA-Z]+") && !part.isEmpty()
                        && Character.isLetter(part.charAt(0))) {
                    // (?s) lets the test run over newlines in earlier text. A digit after a
                    // command gets no space, so "\alpha2" stays as is.
                    text.append(' ');
                }
                text.append(part);
            }
            return text.toString();
        }
        if (note instanceof Element2) {
            Element2 element = (Element2) note;
            // A name missing from the schema gives null here, and the replace then throws
            // NullPointerException.
            String text = this.document.getTemplate(element.getName());
            // Slots are filled from the last down, so "#1" is never replaced inside "#10".
            for (int i = element.getChildCount(); i >= 1; i--) {
                text = text.replace("#" + i, write(element.getChild(i - 1)));
            }
            return text;
        }
        return note.getLatex();
    }
}
