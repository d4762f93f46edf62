/*
 * Builds an mDNS query packet. It writes a 12-byte header whose only nonzero field is the question
 * count. Then, for each name, it writes length-prefixed labels ending in a zero byte, followed by
 * type 12 (PTR) and class 1.
 */
package com.lorvirio.alarmmobile.android.feature.audio.mdns;

import java.io.ByteArrayOutputStream;

/**
 * Encodes an mDNS query asking for PTR records of the given names
 */
public class MdnsSdOutgoingQuery {

    private final String[] questions;

    public MdnsSdOutgoingQuery( String[] questions ) {
        this.questions = questions;
    }

    private static void writeU16(ByteArrayOutputStream out, int v) {
        // The value is written big-endian. ByteArrayOutputStream.write keeps only the low 8 bits,
        // so 1 becomes bytes 0 and 1.
        out.write( v >> 8 );
        out.write( v );
    }

    private static void writeName(ByteArrayOutputStream out, String name) {
        String[] parts = name.split( "\\." );

        for ( String part : parts ) {
            // Each label is written as a length byte and then its characters. For example,
            // "ADM1.local" becomes 4 A D M 1 5 l o c a l 0.
            out.write( part.length() );
            for ( char c : part.toCharArray() ) out.write( (byte) c );
        }

        out.write( 0 );
    }

    public byte[] encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        writeU16( out, 0 ); // query id not used for mDNS
        writeU16( out, 0 ); // flags
        writeU16( out, questions.length );
        writeU16( out, 0 ); // answers
        writeU16( out, 0 ); // nameservers
        writeU16( out, 0 ); // additional

        for ( String q : questions ) {
            writeName( out, q );
            writeU16( out,  12 ); // type
            writeU16( out, 1 ); // class
        }

        return out.toByteArray();
    }

}
