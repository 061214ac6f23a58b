/*
 * Each addRow call defines a column header, and each setCells call appends a participant row. The
 * test checks that cells fill the columns in order and that a row with fewer cells than headers is
 * padded.
 */
package com.belvitor.belroto.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belvitor.belroto.client.ui.grid.ValueCell;
import org.junit.jupiter.api.Test;

class ParticipantTableTest {

    @Test
    void rowsFillTheHeaderColumns() {
        ParticipantTable table = new ParticipantTable();
        table.addRow("Name", new String[0]);
        table.addRow("Whiteboard", new String[0]);
        table.addRow("Chat", new String[0]);

        table.setCells(new ValueCell[] { new ValueCell("alice", ""), new ValueCell("on", "") });
        // Bob's line has one cell per header, so no padding is needed for him.
        table.setCells(new ValueCell[] { new ValueCell("bob", ""), new ValueCell("off", ""), new ValueCell("on", "") });

        assertEquals(3, table.getColumnCount());
        assertEquals(2, table.getRowCount());
        // getText takes the row first: row 1 is bob, and column 1 is his second cell.
        assertEquals("off", table.getText(1, 1));
        // a short row is padded with blank cells up to the header count
        assertEquals("", table.getText(0, 2));
    }
}
