package com.belvitor.belroto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ClientInfoTest {

    @Test
    void anOsNotInTheListIsReportedAsUnknown() {
        // a participant's line as LoginMessageHandler reads it, from a client on Linux
        ClientInfo info = ClientInfo.parseDelimited("alice|1.0|Linux|6.1|Debian|17");
        assertEquals("alice|1.0|Unknown|6.1|Debian|17|0|0|alice", info.toString());
    }
}
