/*
 * Fluent helper that gives a container a GridBagLayout and adds components through one working
 * GridBagConstraints. Each setter edits that working object and returns the builder for chaining.
 * addComponent registers the current constraints for the component, adds it, then replaces the
 * working object with a copy, so every setting carries over to the next component until it is
 * changed.
 */
package com.belvitor.belroto.client.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public final class GridBagBuilder {
    final Container container;
    GridBagConstraints constraints;

    public GridBagBuilder(Container container) {
        this(container, new GridBagLayout());
    }

    private GridBagBuilder(Container container, GridBagLayout layout) {
        this.container = container;
        this.container.setLayout(layout);
        this.constraints = new GridBagConstraints();
    }

    public final GridBagBuilder newRow() {
        // Sets a fixed row index of 1; it does not count rows.
        this.constraints.gridy = 1;
        return this;
    }

    public final GridBagBuilder setLastInRow() {
        // 0 is GridBagConstraints.REMAINDER, so each following component ends its row.
        this.constraints.gridwidth = 0;
        return this;
    }

    public final GridBagBuilder setSingleHeight() {
        this.constraints.gridheight = 1;
        return this;
    }

    public final GridBagBuilder setWeightX(double weightx) {
        this.constraints.weightx = weightx;
        return this;
    }

    public final GridBagBuilder setAnchor(int anchor) {
        this.constraints.anchor = anchor;
        return this;
    }

    public final GridBagBuilder setFill(int fill) {
        this.constraints.fill = fill;
        return this;
    }

    public final GridBagBuilder addComponent(Component component) {
        // Assumes the container still has the GridBagLayout set in the constructor; with any other
        // layout this cast fails.
        GridBagLayout layout = (GridBagLayout)this.container.getLayout();
        layout.setConstraints(component, this.constraints);
        this.container.add(component);
        // Continue with a copy so later changes don't affect the added component
        this.constraints = new GridBagConstraints(this.constraints.gridx, this.constraints.gridy, this.constraints.gridwidth, this.constraints.gridheight, this.constraints.weightx, this.constraints.weighty, this.constraints.anchor, this.constraints.fill, this.constraints.insets, this.constraints.ipadx, this.constraints.ipady);
        return this;
    }
}
