/*
 * Declares what a controller needs from its view: showing a rendered Picture, registering focus,
 * mouse and key receivers, enabling focus, activating, invalidating, reporting attachment and
 * supplying the schema Document.
 */
package com.soldetra.core.editor.model.control;

import com.soldetra.core.editor.model.event.FocusTarget;
import com.soldetra.core.editor.model.event.KeyTarget;
import com.soldetra.core.editor.model.event.MouseTarget;
import com.soldetra.core.editor.model.schema.Document;
import com.soldetra.core.render.platform.desktop.picture.Picture;

// View that a controller edits through.
public interface Editable {
    void showPicture(Picture picture);

    void enableFocus();

    void addFocusTarget(FocusTarget target);

    void addMouseTarget(MouseTarget target);

    void addKeyTarget(KeyTarget target);

    boolean isAttached();

    void activate();

    void invalidateView();

    Document getSchema();
}
