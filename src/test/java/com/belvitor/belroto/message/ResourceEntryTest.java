/*
 * Checks that ResourceEntry.toString keeps a colon inside the title from splitting the fields: the
 * line still splits into six colon-separated tokens, and the second decodes back to the original
 * title.
 */
package com.belvitor.belroto.message;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belroto.client.event.ClientSupport;
import java.util.StringTokenizer;
import org.junit.jupiter.api.Test;

class ResourceEntryTest {

    @Test
    void titleWithAColonKeepsTheFieldsInPlace() {
        ResourceEntry entry = new ResourceEntry(2, "Quiz: Fractions", 1);
        StringTokenizer fields = new StringTokenizer(entry.toString(), ":");
        assertEquals(6, fields.countTokens(), entry.toString());
        assertEquals("2", fields.nextToken());
        assertEquals("Quiz: Fractions", ClientSupport.decodeUrl(fields.nextToken()));
        assertEquals("1", fields.nextToken());
    }
}
