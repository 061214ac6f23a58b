/*
 * Image filter that turns each pixel into a light gray of its average brightness while keeping
 * alpha; ImageButton2 uses it to derive a pressed image.
 */
package com.belvitor.belroto.client.ui;

import javax.swing.GrayFilter;

final class FadedGrayFilter extends GrayFilter {
    FadedGrayFilter() {
        super(true, 50);
    }

    // Averages the color channels into a lightened gray, keeping the alpha
    @Override
    public final int filterRGB(int x, int y, int rgb) {
        float gray = ((rgb >> 16 & 0xff) / 255.0F + (rgb >> 8 & 0xff) / 255.0F + (rgb & 0xff) / 255.0F) / 3.0F;
        float alpha = (rgb >>> 24) / 255.0F;
        // Black maps to 0.35, stored as 89, while white stays at 255.
        float level = Math.min(1.0F, 0.35F + 0.65F * gray);
        return (int) (alpha * 255.0F) << 24 | (int) (level * 255.0F) << 16 | (int) (level * 255.0F) << 8 | (int) (level * 255.0F);
    }
}
