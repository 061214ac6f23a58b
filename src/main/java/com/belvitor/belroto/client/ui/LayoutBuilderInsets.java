/*
 * Pairs a GridBagBuilder with an Insets padding whose four sides start at zero.
 */
package com.belvitor.belroto.client.ui;

import java.awt.Insets;

final class LayoutBuilderInsets {
    final Insets padding;
    final GridBagBuilder builder;

    LayoutBuilderInsets(GridBagBuilder builder) {
        this.builder = builder;
        this.padding = new Insets(0, 0, 0, 0);
    }
}
