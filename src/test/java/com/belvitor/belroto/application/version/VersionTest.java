package com.belvitor.belroto.application.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionTest {

    @Test
    void comparesVersionsAsTheLoaderReadsThem() {
        // the packed form 60116 is 6.0.1.16
        assertTrue(new Version("60116").after(new Version("6.0.1.9")));
        // Missing trailing fields count as zero, so the two forms compare equal.
        assertEquals(0, new Version("6.1").compare(new Version("6.1.0.0")));
        // an os.version such as the loader passes: text fields count as 0
        assertTrue(new Version("6.1.0-13-amd64").before(new Version("6.1.1")));
        // The longer version is later even though its extra fields are mostly zero.
        assertEquals(-1, Version.compare("4.0.1.6", "4.0.1.6.0.0.1"));
    }
}
