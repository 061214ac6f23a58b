/*
 * Turns each remaining token into one pipe-separated participant record, producing NamedValue
 * entries in the order the records appear.
 */
package com.belvitor.belroto.client.command.common;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.client.NamedValue;
import com.belvitor.belroto.client.ResourceMarker;

import java.util.StringTokenizer;
import java.util.Vector;

public class ParticipantParser implements ResourceMarker {

    /**
     * Each record needs at least five fields. The first becomes the value, the second and fifth
     * are skipped, the third is decoded only as a check, and the fourth becomes the name. An
     * optional sixth field is decoded into the description. For example, v|x|n|bob|y gives value v
     * and name bob. Fewer fields throws NoSuchElementException.
     */
    protected static Vector parseParticipants(StringTokenizer tokenizer) {
        Vector participants = new Vector();
        while(tokenizer.hasMoreTokens()) {
            String current = tokenizer.nextToken();
            StringTokenizer parser = new StringTokenizer(current, "|");
            NamedValue client = new NamedValue();
            client.setValue(parser.nextToken());
            parser.nextToken(); 
            // The decoded third field is discarded. A decoding failure, or a missing third field,
            // is only printed, and parsing continues.
            try {
                ClientSupport.decodeUrl(parser.nextToken());
            } catch(Exception exception){
                exception.printStackTrace();
            }

            client.setName(parser.nextToken());
            parser.nextToken();

            if(parser.hasMoreTokens()) {
                // Unlike the third field, a decoding failure here is not caught and ends the whole
                // parse.
                client.setDescription(ClientSupport.decodeUrl(parser.nextToken()));
            }
            participants.addElement(client);
        }
        return participants;
    }

}
