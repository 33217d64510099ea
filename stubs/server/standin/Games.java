// Stand-in for the game's servers, used for running and testing the app here: invitation, negotiation, play relay, watching, game list, auto match.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import standin.GameServer.Conn;

/**
 * Relay and bookkeeping only: the clients apply the Go rules. A game goes NEGOTIATING (after an
 * accepted invitation or an automatic match) -> PLAYING (45005) -> ENDED; its two players keep it
 * until they leave the board, so a rematch can start a new game from it.
 */
final class Games {
    static final int NEGOTIATING = 0, PLAYING = 1, ENDED = 2;

    static final class Game {
        int no, slot, state = NEGOTIATING;
        final Conn a, b;                        // inviter and invitee
        Conn black, white;
        byte[] header;                          // the TGameHPacket(160) sent as 45010
        final List<int[]> moves = new ArrayList<>();
        final List<Conn> watchers = new ArrayList<>();
        int refusals;                           // counting requests refused in a row
        Game(Conn a, Conn b) { this.a = a; this.b = b; }

        Conn other(Conn c) { return c == a ? b : a; }
        boolean player(Conn c) { return c == a || c == b; }
        List<Conn> players() { List<Conn> l = new ArrayList<>(); l.add(a); l.add(b); return l; }
        List<Conn> everyone() {
            List<Conn> l = new ArrayList<>();
            for (Conn p : players()) if (p.game == this) l.add(p);
            l.addAll(watchers);
            return l;
        }
        void toAll(byte[] p) { for (Conn u : everyone()) u.send(p); }
        void toWatchers(byte[] p) { for (Conn u : watchers) u.send(p); }
    }

    static final Map<Integer, Game> GAMES = new LinkedHashMap<>();   // by game number, while PLAYING
    static final List<Conn> AUTO = new ArrayList<>();                  // waiting for an automatic match
    static int nextGame = 1;
    static final Random RND = new Random();

    static Game bySlot(int slot) {
        for (Game g : GAMES.values()) if (g.slot == slot) return g;
        return null;
    }

    static boolean handle(Conn c, int kind, byte[] p) {
        Game g = c.game;
        switch (kind) {
            // ---- invitation ----
            case 31010: invite(c, p); return true;
            case 31140: {                                       // refusal back to the caller (TUID)
                Conn to = GameServer.user(Pkt.u16(p, 6));
                if (to != null) to.send(p);
                return true;
            }
            case 31110: accepted(c, p); return true;
            case 54000: auto(c); return true;
            // ---- negotiation ----
            case 45000:
                if (g != null && g.state != PLAYING && g.other(c).game == g) g.other(c).send(p);
                return true;
            case 45005:                                         // accepted (or a rematch's new rules)
                if (g != null && g.state != PLAYING && g.other(c).game == g) start(g, p);
                return true;
            case 32040:                                         // cancel
                if (g != null && g.state == NEGOTIATING) { g.other(c).send(p); drop(g); }
                return true;
            case 32050: {                                       // reject (rules or rematch): to IUID
                Conn to = GameServer.user(Pkt.u16(p, 4));
                if (to != null) to.send(p);
                if (g != null && g.state == NEGOTIATING) drop(g);
                return true;
            }
            case 50025:                                         // rematch request
                if (g != null && g.state == ENDED && g.other(c).game == g) g.other(c).send(p);
                return true;
            case 50030: {                                       // rematch accepted: the requester sends 45005
                Conn to = GameServer.user(Pkt.u16(p, 6));
                if (to != null) to.send(p);
                return true;
            }
            // ---- watching ----
            case 36010: gameList(c); return true;
            case 40005: left(c); Lives.left(c); return true;     // leaving a watched game or a relayed broadcast
            case 36075: {                                       // levels of a game's players
                Game x = GAMES.get(Pkt.u16(p, 4));
                if (x != null) c.send(new Pkt(36075).u16(x.no).u16(x.white.glvl).u16(x.black.glvl).u8(0).u8(0));
                return true;
            }
        }
        if (g == null || !g.player(c)) return false;
        if (g.header == null) return true;                      // still negotiating: nothing to play yet
        switch (kind) {                                         // ---- play ----
            case 45020: move(g, c, p); return true;
            case 45030: case 45040: case 46005: case 46015: case 46090: case 46050: case 46020:
                if (kind == 46020) {                            // tell the asked side how many refusals came before
                    p = p.clone(); p[10] = (byte) (g.refusals + 1);
                }
                g.other(c).send(p);
                if (kind == 46050) g.toWatchers(p);
                return true;
            case 46030:                                         // counting refused
                g.refusals++;
                p = p.clone(); p[10] = (byte) g.refusals;
                if (g.refusals >= 3) {
                    byte[] pend = Pkt.rekind(p, 46095);
                    Pkt.put16(pend, 8, g.other(c) == g.black ? 1 : 2);   // the asking side
                    g.toAll(pend);
                } else g.other(c).send(p);
                return true;
            case 46025: case 47100:                             // counting accepted, counted board
                g.refusals = 0;
                if ((Pkt.u8(g.header, 11) & 0x40) != 0) {       // RKind 0x40 (dead-stone marking): the players mark them
                    if (kind == 46025) {                        // marking: 45010 with Mode 4 and the moves
                        g.toAll(p);
                        g.header[9] = 4;
                        for (Conn u : g.everyone()) { u.send(header(g, 45010)); u.send(moveList(g)); }
                    }
                    return true;
                }
                g.toAll(p);
                return true;
            case 46055: case 46060: case 46065: case 46085:
                g.toAll(p);
                return true;
            case 50060:                                         // resume accepted
                if (g.state == ENDED) { g.state = PLAYING; GAMES.put(g.no, g); }
                g.header[9] = 2;                                // Mode: play
                for (Conn u : g.everyone()) { u.send(header(g, 45010)); u.send(moveList(g)); }
                return true;
            case 46000:                                         // resign: Indx = loser's colour - 1
                g.toAll(p);
                end(g, Pkt.u16(p, 8) == 0 ? 2 : 1, 1, 0);
                return true;
            case 46070:                                         // time out: Indx = loser's colour - 1
                g.toAll(p);
                end(g, Pkt.u16(p, 8) == 0 ? 2 : 1, 2, 0);
                return true;
            case 46010:                                         // stop agreed: a draw
                g.toAll(p);
                end(g, 3, 3, 0);
                return true;
            case 50020:                                         // clock report
                times(g, Pkt.u16(p, 8), Pkt.u16(p, 10), Pkt.u8(p, 12), Pkt.u8(p, 13));
                g.other(c).send(p);
                g.toWatchers(p);
                return true;
            case 48000:                                         // result from black's client
                g.toWatchers(p);
                end(g, Pkt.u8(p, 9), Pkt.u8(p, 8) == 100 ? 3 : Pkt.u8(p, 8), Pkt.u16(p, 10));
                return true;
        }
        return false;
    }

    // ---------------- invitation and automatic match ----------------

    static boolean free(Conn u) { return u.game == null || u.game.state == ENDED; }

    static void invite(Conn c, byte[] p) {
        Conn to = GameServer.user(Pkt.u16(p, 8));
        if (to == null || to == c) return;
        if (!to.inviteOn || !free(to)) {                      // refused on the user's behalf
            c.send(new Pkt(31140).u16(to.iuid).u16(c.iuid).u16(c.cuid).u16(0));
            return;
        }
        to.send(p);
    }

    /** 31110 from the invitee: the inviter (CUID) sets the rules (32020), the invitee waits for 45000. */
    static void accepted(Conn c, byte[] p) {
        Conn inviter = GameServer.user(Pkt.u16(p, 4));
        if (inviter == null || !free(inviter) || !free(c)) return;
        pair(inviter, c);
    }

    static void auto(Conn c) {
        if (!free(c) || AUTO.contains(c)) return;
        for (Conn w : AUTO) {
            if (w != c && w.loggedIn && free(w)) { AUTO.remove(w); pair(w, c); return; }
        }
        AUTO.add(c);
    }

    static void pair(Conn inviter, Conn invitee) {
        AUTO.remove(inviter); AUTO.remove(invitee);
        leaveOld(inviter); leaveOld(invitee);
        Game g = new Game(inviter, invitee);
        inviter.game = g; invitee.game = g;
        inviter.send(new Pkt(32020).u16(invitee.iuid).u8(0).u8(0));
    }

    static void leaveOld(Conn u) {
        if (u.watching != null) { u.watching.watchers.remove(u); u.watching = null; }
        if (u.game != null) { Game old = u.game; u.game = null; if (old.state != PLAYING) forget(old); }
    }

    /** A negotiation that ended without a game. */
    static void drop(Game g) {
        if (g.a.game == g) g.a.game = null;
        if (g.b.game == g) g.b.game = null;
    }

    // ---------------- the game ----------------

    /** 45005 (rules accepted, or a rematch): 45010 to both with a new game number and Mode 2. */
    static void start(Game old, byte[] p) {
        Game g = old;
        if (old.state == ENDED) {                             // rematch: a fresh game, same players
            g = new Game(old.a, old.b);
            old.a.game = g; old.b.game = g;
            for (Conn w : old.watchers) w.watching = null;
        }
        byte[] h = java.util.Arrays.copyOf(p, 160);
        int p0 = Pkt.u16(h, 74);                              // Pairs[0] = black as agreed
        Conn black = p0 == g.b.iuid ? g.b : g.a;
        Conn white = black == g.a ? g.b : g.a;
        if ((Pkt.u8(h, 11) & 0x08) != 0 && RND.nextBoolean()) { Conn t = black; black = white; white = t; }   // nigiri
        g.black = black; g.white = white;
        g.no = nextGame++;
        g.slot = Lobby.newSlot();
        g.state = PLAYING;
        Pkt.put16(h, 0, 45010);
        Pkt.put16(h, 2, 160);
        Pkt.put16(h, 4, black.iuid);
        Pkt.put16(h, 6, g.no);
        h[9] = 2;                                             // Mode: play
        Pkt.put16(h, 34, 0);                                  // MoveS
        Pkt.put16(h, 36, g.slot);                             // GSlot
        Pkt.put16(h, 32, 2);                                  // nGoer
        for (int i = 64; i < 160; i++) h[i] = 0;
        pair(h, 64, black); pair(h, 76, white);
        g.header = h;
        GAMES.put(g.no, g);
        g.a.send(h);
        g.b.send(h);
    }

    static void pair(byte[] h, int o, Conn u) {
        byte[] n = u.name.getBytes(Pkt.MS949);
        System.arraycopy(n, 0, h, o, Math.min(10, n.length));
        Pkt.put16(h, o + 10, u.iuid);
    }

    static byte[] header(Game g, int kind) {
        byte[] h = g.header.clone();
        Pkt.put16(h, 0, kind);
        Pkt.put16(h, 34, g.moves.size());
        return h;
    }

    /** 45015 TGameIPacket: MoveP[0] unused, moves in MoveP[1..MoveS]. */
    static byte[] moveList(Game g) {
        int n = Math.min(g.moves.size(), 449);
        Pkt k = new Pkt(45015).u16(0).u16(g.no).u16(n).u8(0).u8(0).u8(0).u8(0);
        for (int i = 0; i < n; i++) k.u8(g.moves.get(i)[0]).u8(g.moves.get(i)[1]);
        return k.done();
    }

    static void move(Game g, Conn c, byte[] p) {
        if (g.state != PLAYING) return;
        g.moves.add(new int[]{Pkt.u8(p, 12), Pkt.u8(p, 13)});
        times(g, Pkt.u8(p, 9), Pkt.u16(p, 14), Pkt.u8(p, 16), Pkt.u8(p, 17));
        g.toAll(p);
    }

    /** Keep the clocks in the header so watchers and a resumed game start from them. */
    static void times(Game g, int colour, int rtime, int tickC, int tickO) {
        boolean black = colour == 0;
        Pkt.put16(g.header, black ? 20 : 22, rtime);
        g.header[black ? 24 : 25] = (byte) tickC;
        g.header[black ? 26 : 27] = (byte) tickO;
    }

    /** The game is over: store the record, update both players' records (48005). */
    static void end(Game g, int winner, int wkind, int diff) {
        if (g.state != PLAYING) return;
        g.state = ENDED;
        GAMES.remove(g.no);
        DbServer.Record r = new DbServer.Record();
        r.black = g.black.name; r.white = g.white.name;
        r.bLvl = g.black.glvl; r.wLvl = g.white.glvl;
        r.winner = winner; r.wkind = wkind; r.diff = diff;
        r.handi = Pkt.u8(g.header, 14);
        r.size = new int[]{19, 13, 9, 7, 5}[Math.min(4, Pkt.u8(g.header, 12))];
        r.komi = Pkt.u16(g.header, 16);
        r.gkind = Pkt.u8(g.header, 10);
        r.bPts = g.black.points; r.wPts = g.white.points;
        r.moves.addAll(g.moves);
        DbServer.stamp(r);
        DbServer.store(r);
        score(g.black, winner == 1 ? 1 : winner == 2 ? 2 : 3);
        score(g.white, winner == 2 ? 1 : winner == 1 ? 2 : 3);
    }

    /** Trgm 1 win, 2 loss, 3 draw. */
    static void score(Conn u, int trgm) {
        if (trgm == 1) u.wins++; else if (trgm == 2) u.losses++; else u.draws++;
        DbServer.Account a = DbServer.account(u.name);
        if (a != null && !u.guest) synchronized (DbServer.class) { a.wins = u.wins; a.losses = u.losses; a.draws = u.draws; }
        byte[] k = new Pkt(48005).u16(u.iuid).u8(u.glvl).u8(trgm).u16(0).i32(0).u16(u.points).i64(0).done();
        if (u.game != null) for (Conn x : u.game.everyone()) if (x.game == u.game) x.send(k);
    }

    // ---------------- watching and leaving ----------------

    static void gameList(Conn c) {
        c.send(new Pkt(36015).u16(c.iuid).u8(0).u8(0));
        List<Game> all = new ArrayList<>(GAMES.values());
        final int per = 100;                                  // 6 + 100 * 54 = 5406 bytes
        for (int i = 0; i < all.size(); i += per) {
            List<Game> part = all.subList(i, Math.min(all.size(), i + per));
            Pkt k = new Pkt(36025).u16(part.size());
            for (Game g : part)
                k.u16(g.slot).u16(g.no).u16(g.watchers.size() + 2).u16(g.moves.size())
                 .u8(Pkt.u8(g.header, 14)).u8(0).u8(g.black.lang).u8(g.white.lang).u8(g.black.glvl).u8(g.white.glvl)
                 .str(g.black.name, 10).str(g.white.name, 10).str(g.black.nick, 10).str(g.white.nick, 10);
            c.send(k);
        }
        c.send(new Pkt(36020).u16(c.iuid).u8(0).u8(0));
    }

    /** 24030 with a game's slot: the header, the moves so far, then every new packet. */
    static void watch(Conn c, Game g) {
        if (g.player(c) && c.game == g) return;
        left(c);
        Lives.left(c);
        g.watchers.add(c);
        c.watching = g;
        c.send(header(g, 45010));
        c.send(moveList(g));
    }

    /** Leaving a board (40005, 24030 slot 0) or the connection: a player walking out of a live game stops it. */
    static void left(Conn c) {
        AUTO.remove(c);
        if (c.watching != null) { c.watching.watchers.remove(c); c.watching = null; }
        Game g = c.game;
        if (g == null) return;
        c.game = null;
        Conn o = g.other(c);
        if (g.state == NEGOTIATING) {
            if (o.game == g) { o.send(new Pkt(32040).u16(c.iuid).u8(0).u8(0)); o.game = null; }
        } else if (g.state == PLAYING) {
            byte[] stop = new Pkt(45025).u16(g.no).u16(c.iuid).u16(1).u8(1).u8(0).u8(0).u8(0).done();
            g.state = ENDED;
            GAMES.remove(g.no);
            for (Conn u : g.everyone()) u.send(stop);
        }
        forget(g);
    }

    /** Nobody sits at the game any more: release its watchers. */
    static void forget(Game g) {
        if (g.a.game == g || g.b.game == g) return;
        if (g.state == PLAYING) return;
        for (Conn w : g.watchers) w.watching = null;
        g.watchers.clear();
    }
}
