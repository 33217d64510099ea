// Stand-in for the game's servers, used for running and testing the app here: little-endian packet build/read helpers.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/** Packets are: u16 kind, u16 total size (header included), then fields back to back, little-endian. */
public final class Pkt {
    public static final Charset MS949 = Charset.forName("MS949");
    public static final int MAX = 8192;              // the client drops anything larger

    // ---- building ----
    private byte[] b = new byte[256];
    private int n;
    public final int kind;

    public Pkt(int kind) { this.kind = kind; u16(kind); u16(0); }

    private void room(int k) { if (n + k > b.length) b = Arrays.copyOf(b, Math.max(b.length * 2, n + k)); }
    public Pkt u8(int v) { room(1); b[n++] = (byte) v; return this; }
    public Pkt u16(int v) { room(2); b[n++] = (byte) v; b[n++] = (byte) (v >> 8); return this; }
    public Pkt i32(int v) { u16(v & 0xffff); return u16(v >>> 16); }
    public Pkt i64(long v) { i32((int) v); return i32((int) (v >>> 32)); }
    public Pkt bytes(byte[] s, int off, int len) { room(len); System.arraycopy(s, off, b, n, len); n += len; return this; }
    public Pkt zeros(int len) { room(len); n += len; return this; }
    /** Fixed-width field: MS949 text cut to width, zero-padded. */
    public Pkt str(String s, int width) { return str(s, width, MS949); }
    public Pkt str(String s, int width, Charset cs) {
        room(width);
        byte[] t = s == null ? new byte[0] : s.getBytes(cs);
        System.arraycopy(t, 0, b, n, Math.min(t.length, width));
        n += width;
        return this;
    }
    public int size() { return n; }

    /** The finished packet with its size field filled in. */
    public byte[] done() {
        byte[] out = Arrays.copyOf(b, n);
        out[2] = (byte) n; out[3] = (byte) (n >> 8);
        if (n > MAX) throw new IllegalStateException("packet " + kind + " is " + n + " bytes (> 8192)");
        return out;
    }

    // ---- reading a received packet (offsets are from the packet start) ----
    public static int kind(byte[] p) { return u16(p, 0); }
    public static int u8(byte[] p, int o) { return o < p.length ? p[o] & 0xff : 0; }
    public static int u16(byte[] p, int o) { return u8(p, o) | (u8(p, o + 1) << 8); }
    public static int i16(byte[] p, int o) { return (short) u16(p, o); }
    public static int i32(byte[] p, int o) { return u16(p, o) | (u16(p, o + 2) << 16); }
    public static String str(byte[] p, int o, int width) { return str(p, o, width, MS949); }
    public static String str(byte[] p, int o, int width, Charset cs) {
        if (o >= p.length) return "";
        int end = Math.min(p.length, o + width), z = o;
        while (z < end && p[z] != 0) z++;
        return new String(p, o, z - o, cs).trim();
    }
    /** A copy of p with a new kind (size kept). */
    public static byte[] rekind(byte[] p, int kind) {
        byte[] c = p.clone(); c[0] = (byte) kind; c[1] = (byte) (kind >> 8); return c;
    }
    /** Overwrite a u16 in place. */
    public static void put16(byte[] p, int o, int v) { p[o] = (byte) v; p[o + 1] = (byte) (v >> 8); }

    /** Reads one whole packet from a stream, or null at end of stream. */
    public static byte[] read(InputStream in) throws IOException {
        DataInputStream d = new DataInputStream(in);
        byte[] h = new byte[4];
        try { d.readFully(h); } catch (java.io.EOFException e) { return null; }
        int size = u16(h, 2);
        if (size < 4) throw new IOException("bad packet size " + size + " kind " + u16(h, 0));
        byte[] p = Arrays.copyOf(h, size);
        d.readFully(p, 4, size - 4);
        return p;
    }

    static final boolean LOG = Boolean.getBoolean("standin.log");
    static void log(String who, byte[] p) {
        if (LOG) System.out.println("[standin " + who + "] recv kind " + kind(p) + " size " + p.length);
    }
}
