package com.soldetra.core.editor.ui.resource;

// Anchor of the editor's resources, which sit beside this class.
public final class OctaveResource {
}
