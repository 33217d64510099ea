// Stand-in for the game's servers, used for running and testing the app here: live broadcasts played from the SGF files in data/live.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.GameServer.Conn;

/**
 * Each SGF record is a relayed game (slot 901, 902, ...; entered with 24030, left with 40005 or
 * 24030 0); the first record is also the commentary channel (slot 0; entered with 62060, left with
 * 62055), which adds the record's C[] comments (62005) and its variations as reference diagrams
 * (62000). A broadcast advances one move per tick (-Dstandin.liveMs, default 1000) while someone
 * watches it; when it has ended and everyone has left, it starts again from a third of the way in.
 */
final class Lives {
    static final class Help { int seq; String text; }

    static final class Cast {
        final int slot;
        final boolean commentary;
        final Sgf.Record rec;
        int pos;                                       // moves broadcast so far
        final List<Conn> viewers = new ArrayList<>();
        Cast(int slot, boolean commentary, Sgf.Record rec) {
            this.slot = slot; this.commentary = commentary; this.rec = rec; rewind();
        }
        boolean ended() { return pos >= rec.moves.size(); }
        void rewind() { pos = rec.moves.size() / 3; }
    }

    static final Map<Integer, Cast> CASTS = new LinkedHashMap<>();

    static Cast bySlot(int slot) { return slot == 0 ? null : CASTS.get(slot); }

    static void load(Path dir) throws IOException {
        List<Path> files = new ArrayList<>();
        if (Files.isDirectory(dir))
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.sgf")) { ds.forEach(files::add); }
        files.sort(null);
        int slot = 901;
        for (Path f : files) {
            Sgf.Record r = Sgf.parse(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
            if (CASTS.get(0) == null) CASTS.put(0, new Cast(0, true, r));
            CASTS.put(slot, new Cast(slot++, false, r));
        }
        long ms = Long.getLong("standin.liveMs", 1000);
        StandIn.thread("live-clock", () -> {
            while (true) {
                Thread.sleep(ms);
                synchronized (GameServer.LOCK) { for (Cast c : CASTS.values()) tick(c); }
            }
        });
    }

    static boolean handle(Conn c, int kind, byte[] p) {
        switch (kind) {
            case 36050: list(c); return true;
            case 62060: { Cast k = CASTS.get(0); if (k != null) enter(c, k); return true; }
            case 62055: left(c); return true;
        }
        return false;
    }

    static void list(Conn c) {
        c.send(new Pkt(36055).u16(c.iuid).u8(0).u8(0));
        List<Cast> all = new ArrayList<>(CASTS.values());
        final int per = 60;                                // 6 + 60 * 110 = 6606 bytes
        for (int i = 0; i < all.size(); i += per) {
            List<Cast> part = all.subList(i, Math.min(all.size(), i + per));
            Pkt k = new Pkt(36065).u16(part.size());
            for (Cast x : part) {
                Sgf.Record r = x.rec;
                k.u16(x.slot).u16(x.viewers.size()).u16(x.pos).u16(r.handi)
                 .u8(1).u8(1).u8(r.bLvl).u8(r.wLvl).u8(0).u8(x.ended() ? 1 : 0).u8(1).u8(0)
                 .str(r.black, 16).str(r.white, 16).str(r.black, 16).str(r.white, 16)
                 .str((x.commentary ? "[해설] " : "") + r.title, 30);
            }
            c.send(k);
        }
        c.send(new Pkt(36060).u16(c.iuid).u8(0).u8(0));
    }

    /** Start packet, the moves so far, and (commentary) the comments and diagrams so far. */
    static void enter(Conn c, Cast k) {
        Games.left(c);
        left(c);
        if (k.viewers.isEmpty() && k.ended()) k.rewind();
        k.viewers.add(c);
        c.live = k;
        Sgf.Record r = k.rec;
        if (k.commentary) {
            c.send(new Pkt(62030).u16(c.iuid).u8(0).u8(0));
            c.send(new Pkt(62010).u8(r.handi).u8(0).u16(r.komi).u16(3600).u16(rtime(k, 0)).u16(rtime(k, 1))
                    .u8(3).u8(3).u8(0).u8(0).u8(60).u8(3).u8(2).u8(0)
                    .str(r.black, 16).str(r.white, 16).str(r.black, 16).str(r.white, 16)
                    .u8(1).u8(1).u8(r.bLvl).u8(r.wLvl).u8(1).zeros(9)
                    .u16(k.pos).str(r.title, 30).str("StandIn", 16).u8(k.ended() ? 1 : 0).zeros(3));
            c.send(moveList(62020, k));
            for (Help h : r.comments) if (h.seq <= k.pos) c.send(help(62005, k, h, 0));
            int n = 0, last = -1;
            for (Help h : r.diagrams) if (h.seq <= k.pos) { n = h.seq == last ? n + 1 : 1; last = h.seq; c.send(help(62000, k, h, n)); }
            c.send(new Pkt(62035).u16(c.iuid).u8(0).u8(0));
        } else {
            c.send(new Pkt(62520).u16(k.slot).u16(c.iuid).u16(0).u8(r.handi).u8(0).u16(r.komi)
                    .u16(3600).u16(rtime(k, 0)).u16(rtime(k, 1)).u8(3).u8(3).u8(0).u8(0).u16(60).u8(3).u8(0)
                    .u8(2).u8(0).str(r.black, 10).str(r.white, 10).str(r.black, 10).str(r.white, 10)
                    .u8(1).u8(1).u8(r.bLvl).u8(r.wLvl).u8(1).zeros(9).u16(0).u16(0)
                    .u16(k.pos).str(r.title, 30).u8(k.ended() ? 1 : 0).zeros(3));
            c.send(moveList(62540, k));
        }
        if (k.ended()) c.send(result(k));
    }

    /** Remaining main time of a side, made up from the move count. */
    static int rtime(Cast k, int colour) { return Math.max(0, 3600 - (k.pos / 2) * 40 - colour * 15); }

    /** TGameIPacket with the moves in MoveP[0..MoveS-1]. */
    static byte[] moveList(int kind, Cast k) {
        Pkt p = new Pkt(kind).u16(0).u16(k.slot).u16(k.pos).u8(0).u8(0);
        for (int i = 0; i < k.pos; i++) p.u8(k.rec.moves.get(i)[0]).u8(k.rec.moves.get(i)[1]);
        return p.done();
    }

    static byte[] help(int kind, Cast k, Help h, int no) {
        byte[] t = h.text.getBytes(Pkt.MS949);
        int n = Math.min(t.length, 1024);
        return new Pkt(kind).u16(0).u16(k.slot).u16(n).u16(h.seq).u8(no).u8(0).bytes(t, 0, n).done();
    }

    static byte[] result(Cast k) {
        Sgf.Record r = k.rec;
        return new Pkt(k.commentary ? 62080 : 62550).u16(k.slot).u8(r.rkind).u8(r.winner).str(r.diff, 10).u8(0).u8(0).done();
    }

    /** One move to every viewer; then the comments and diagrams of that move; the result after the last. */
    static void tick(Cast k) {
        if (k.viewers.isEmpty()) { if (k.ended()) k.rewind(); return; }
        if (k.ended()) return;
        int[] m = k.rec.moves.get(k.pos);
        k.pos++;
        int colour = m[2];
        byte[] mv = new Pkt(k.commentary ? 62015 : 62530).u16(k.slot).u16(0).u8(colour).u8(colour).u16(k.pos)
                .u8(m[0]).u8(m[1]).u16(rtime(k, colour)).u8(3).u8(0).u8(0).u8(0).done();
        for (Conn c : k.viewers) c.send(mv);
        if (k.commentary) {
            int n = 0;
            for (Help h : k.rec.comments) if (h.seq == k.pos) for (Conn c : k.viewers) c.send(help(62005, k, h, 0));
            for (Help h : k.rec.diagrams) if (h.seq == k.pos) { n++; for (Conn c : k.viewers) c.send(help(62000, k, h, n)); }
        }
        if (k.ended()) { byte[] res = result(k); for (Conn c : k.viewers) c.send(res); }
    }

    static void left(Conn c) {
        if (c.live == null) return;
        c.live.viewers.remove(c);
        c.live = null;
    }
}
