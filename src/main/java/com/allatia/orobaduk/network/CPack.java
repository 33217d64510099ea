/*
 * Writes and reads fixed-layout little-endian packets over one ByteBuffer. A packet is built by
 * calling setPack overloads in field order on a buffer sized to the packet, then taken with
 * getPack; a received one is read by calling unPack overloads in the same order, each advancing
 * the shared position. The unPack argument only selects the overload and width; for the String
 * readers it is also returned when decoding fails.
 */
package com.allatia.orobaduk.network;

import com.allatia.orobaduk.base.CUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CPack {
    ByteBuffer _b = null;
    public CPack(int capa) {
        _b = ByteBuffer.allocate(capa);
        _b.order(ByteOrder.LITTLE_ENDIAN);
    }
    public CPack(byte[] data) {
        _b = ByteBuffer.wrap(data);
        _b.order(ByteOrder.LITTLE_ENDIAN);
    }
    public CPack(byte[] data, int size) {
        // The limit is size, so reading past it throws BufferUnderflowException.
        _b = ByteBuffer.wrap(data, 0, size);
        _b.order(ByteOrder.LITTLE_ENDIAN);
    }
    
    public void setPack(boolean n) { int v = n ? 1 : 0; _b.put((byte)v); 	}
    public void setPack(byte n   ) { _b.put(n);				}
    public void setPack(short n  ) { _b.putShort(n);		}
    public void setPack(char n	 ) { _b.putChar(n);			}	
    public void setPack(int n    ) {	_b.putInt(n);			}		
    public void setPack(long n   ) {	_b.putLong(n);		}
    public void setPack(double n ) {	_b.putDouble(n);	}
    /**
     * Always writes exactly size bytes: "ab" in a one-byte encoding with size 4 gives a, b, 0, 0,
     * and on an encoding error the field is all zeros, so later fields stay in place.
     */
    public void setPack(String n, int size) {
        byte[] tmp = new byte[size];
        if(n != null) {
            try {
                String encoding = CUtils.getEncoder();
                byte[] src = n.getBytes(encoding);
                // fixed-size field: longer strings are cut to the field size
                System.arraycopy(src, 0, tmp, 0, Math.min(src.length, size));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        _b.put(tmp);
    }
    public void setPack(byte[] n, int size) { _b.put(n, 0, size); }
    /**
     * array() returns the whole backing array, so its length is the constructor's capacity, not
     * the count of bytes written.
     */
    public byte[] getPack() {
        _b.flip();
        return _b.array();
    }
    
    /**
     * True only for a byte of exactly 1.
     */
    public boolean unPack(boolean n) {
        byte res = _b.get();
        return res == 1;
    }
    public byte unPack(byte  n) { return _b.get(); }
    public char unPack(char  n) { return _b.getChar(); }
    public short unPack(short n) { return _b.getShort(); }
    public int unPack(int n) { return _b.getInt(); }
    public long unPack(long  n) { return _b.getLong(); }
    public double unPack(double  n) { return _b.getDouble(); }

    public String unPack(String n, int size) {
        byte[] data = new byte[size];
        _b.get(data, 0, size);
        try {
            String encoding = CUtils.getEncoder();
            n = (new String(data, encoding)).trim();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return n;
    }

    public byte[] unPackByte(int size) {
        byte[] data = new byte[size];
        _b.get(data, 0, size);
        return data;
    }

    public String unPack(String n, int size, String encoding) {
        byte[] data = new byte[size];
        _b.get(data, 0, size);
        try {
            n = (new String(data, encoding)).trim();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return n;
    }

    /**
     * Bytes are widened to chars 0..255 in n, and ISO-8859-1 turns those back into the same bytes
     * (0xB0 to U+00B0 and back) before decoding; n needs at least size chars, and all of n is
     * used.
     */
    public String unPack(char[] n, int size, String encoding) {
        String ret = null;
        byte[] data = new byte[size];
        _b.get(data, 0, size);

        for(int i=0; i<size; i++)
            n[i] = (char)(data[i] & 0xFF);
        String strByte = String.valueOf(n);

        try {
            ret = (new String(strByte.getBytes("ISO-8859-1"), encoding)).trim();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void unPack(byte[] n) {
        _b.get(n, 0, n.length);
    }

    public void unPack(byte[] n, int size) {
        _b.get(n, 0, size);
    }

    public String unPack_setTrim(String n, int size, boolean isTrim) {
        byte[] data = new byte[size];
        _b.get(data, 0, size);
        try {
            String encoding = CUtils.getEncoder();
            // With isTrim false, padding and spaces stay in the result.
            if(isTrim) n = (new String(data, encoding)).trim();	// Trim
            else {
                n = (new String(data, encoding));
                n = convSpStr(n);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return n;
    }

    /**
     * Rebuilds the string one UTF-16 unit at a time; a unit at or below U+0020 trims to empty and
     * is then appended unchanged, so spaces and padding survive.
     */
    public String convSpStr(String n) {
        String res = "";

        for(int i=0; i<n.length(); i++) {
            String ch = n.substring(i, i+1);
            ch = ch.trim().length() > 0 ? ch.trim() : ch;
            res = res + ch;
        }

        return res;
    }

    public int getPktSize() {
        return 0;
    }
}
