/*
 * A byte buffer with a DER length writer: lengths below 128 use one byte, and larger ones use a
 * 0x81 or 0x82 prefix followed by big-endian length bytes.
 */
package com.Sydelin.TorvetorGo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DerOutputStream extends ByteArrayOutputStream
{
	

	
    public final void writeLength(int length) throws IOException
    {
        if (length < 128)
        {
        	write(length);
        }
        else if (length < (1 << 8))
        {
            write(0x81);
            write(length);
        }
        else if (length < (1 << 16))
        {
        	write(0x82); 
        	// For example, 300 writes 0x82, 0x01, 0x2C; write keeps only the low 8 bits of each
        	// value.
        	write(length >> 8);
        	write(length);
        }
        else
        	throw new IllegalArgumentException("Length too large.");
    }

}
