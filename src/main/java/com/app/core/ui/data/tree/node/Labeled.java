/*
 * Element that also carries a text label, reached through Element2's asLabeled view.
 */
package com.app.core.ui.data.tree.node;

public interface Labeled extends Element2 {
	String label();
}
