package com.belvitor.belroto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import org.junit.jupiter.api.Test;

class CardTabPanelTest {

    @Test
    void aBlackTabGetsAGreyEdge() {
        // TabItem draws a tab's light edge with adjustColor(fill, 0.95F)
        assertEquals(new Color(19, 19, 19), CardTabPanel.adjustColor(Color.black, 0.95F));
    }
}
