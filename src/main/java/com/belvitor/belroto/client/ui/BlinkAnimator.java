/*
 * Makes the owner's border blink by switching its alpha between 0.33 and fully opaque on each
 * poll, keeping the red, green and blue of the current border color.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.utils.BorderPanel;
import com.belvitor.belroto.utils.reminder.Schedulable;

import java.awt.Color;

final class BlinkAnimator implements Schedulable
{
    private int blinkCount;
    private SessionChoicePanel owner;

    BlinkAnimator(SessionChoicePanel owner)
    {
        this.owner = owner;
        blinkCount = 0;
    }

    /**
     * Called by the reminder subsystem
     */
    public void poll()
    {
        BorderPanel panel = this.owner.panel;

        // get the color
        Color color = panel.getBorderColor();
        // The first poll (count 1) dims to 0.33, the second restores 1.0, and so on; isDone never
        // reports completion, so blinking continues.
        ++blinkCount; float alpha = (blinkCount%2 == 1)?0.33f:1.0f;

        float[] array = new float[4];

        color.getRGBColorComponents(array);
        panel.setBorderColor(new Color(array[0], array[1], array[2], alpha));

        panel.repaint();
    }

    public int getPriority() { return 5; }

    public int initStrategy() { return 250; }

    public boolean isDone() { return false; }
}
