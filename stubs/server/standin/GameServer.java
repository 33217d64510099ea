// Stand-in for the game's servers, used for running and testing the app here: the game server (port 7002): connections, login, dispatch.
package standin;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One thread per connection reads packets; every handler runs under the single lock
 * {@link #LOCK}, so the lobby, room and game state needs no further care.
 */
public final class GameServer {
    public static final int PORT = Integer.getInteger("standin.gamePort", 7002);
    static final Object LOCK = new Object();
    static final Map<Integer, Conn> USERS = new LinkedHashMap<>();   // by IUID, logged-in only
    static int nextIuid = 101, guestNo = 1;

    /** A client connection and the user logged in on it. */
    static final class Conn {
        final Socket sock;
        final OutputStream out;
        boolean loggedIn, guest, closed;
        int iuid, cuid = 1, glvl, lang = 1, wins, losses, draws, points;
        String name = "", nick = "";
        boolean inviteOn = true, chatOn;
        Lobby.Room room;            // room the user sits in (null = waiting room)
        Games.Game game;            // game being negotiated or played
        Games.Game watching;        // game being watched
        Lives.Cast live;            // broadcast being watched
        boolean autoWait;           // waiting for an automatic match

        Conn(Socket s) throws IOException { sock = s; out = new BufferedOutputStream(s.getOutputStream()); }

        void send(byte[] p) {
            if (closed) return;
            try { out.write(p); out.flush(); }
            catch (IOException e) { closed = true; try { sock.close(); } catch (IOException ignored) { } }
        }
        void send(Pkt p) { send(p.done()); }
        boolean inWaitingRoom() { return room == null && game == null && watching == null && live == null; }
        /** TMODURec(22) of this user. */
        void userRec(Pkt k) {
            k.u16(iuid).u8(cuid).u8(lang).u8(inviteOn && game == null ? 0 : 5).u8(glvl)
             .u16(wins).u16(losses).u16(points).str(name, 10);
        }
        @Override public String toString() { return name + "#" + iuid; }
    }

    static int userCount() { synchronized (LOCK) { return USERS.size(); } }
    static Conn user(int iuid) { return USERS.get(iuid); }
    static List<Conn> users() { return new ArrayList<>(USERS.values()); }

    static void serve(ServerSocket ss) {
        StandIn.thread("game-accept", () -> {
            while (true) {
                Socket s = ss.accept();
                s.setTcpNoDelay(true);
                StandIn.thread("game-conn", () -> handle(s));
            }
        });
    }

    static void handle(Socket s) throws IOException {
        Conn c = new Conn(s);
        try (s) {
            InputStream in = s.getInputStream();
            byte[] p;
            while ((p = Pkt.read(in)) != null) {
                Pkt.log("game", p);
                synchronized (LOCK) {
                    try { dispatch(c, Pkt.kind(p), p); }
                    catch (RuntimeException e) { e.printStackTrace(); }
                }
            }
        } catch (IOException e) {
            // connection reset: treated as a close
        } finally {
            synchronized (LOCK) { closed(c); }
        }
    }

    static void dispatch(Conn c, int kind, byte[] p) {
        switch (kind) {
            case 36000: loginMember(c, p); return;
            case 20888: loginGuest(c, p); return;
            case 35060: c.send(new Pkt(35060).u16(0).u8(0).u8(0)); return;
            case 60100: c.send(new Pkt(60100).str(c.name, 10).u16(Pkt.u16(p, 14)).u16(Pkt.u16(p, 16))); return;
        }
        if (!c.loggedIn) return;
        if (Lobby.handle(c, kind, p)) return;
        if (Games.handle(c, kind, p)) return;
        if (Lives.handle(c, kind, p)) return;
        if (Pkt.LOG) System.out.println("[standin game] kind " + kind + " not handled");
    }

    /** 36000 TMOLoginPkt -> 36005 TMOLogOKPkt, then the user list (the client asks for it at once only as a guest). */
    static void loginMember(Conn c, byte[] p) {
        if (c.loggedIn) return;
        c.name = Pkt.str(p, 6, 10);
        c.nick = Pkt.str(p, 16, 10);
        c.glvl = Pkt.u8(p, 5);
        c.wins = Pkt.u16(p, 26); c.losses = Pkt.u16(p, 28); c.draws = Pkt.u16(p, 30);
        c.points = Pkt.u16(p, 44);
        c.lang = Math.max(1, Pkt.u8(p, 66));
        c.inviteOn = Pkt.u8(p, 70) != 5;
        DbServer.Account a = DbServer.account(c.name);
        if (a != null && a.level != 0 && c.glvl == 0) c.glvl = a.level;
        enter(c);
        c.send(new Pkt(36005).u16(c.iuid).u8(c.cuid).u8(c.glvl)
                .u16(c.wins).u16(c.losses).u16(c.draws).u16(c.wins).u16(c.losses).u16(c.draws));
        Lobby.userList(c, 36035, 36045, 36040, users());
    }

    /** 20888 TLogIPacket -> 22020 TUserPacket; each guest gets a numbered name. */
    static void loginGuest(Conn c, byte[] p) {
        if (c.loggedIn) return;
        int no = guestNo++;
        c.guest = true;
        c.name = cut(Pkt.str(p, 10, 10), no);
        c.nick = cut(Pkt.str(p, 20, 10), no);
        c.glvl = Pkt.u16(p, 30) & 0xff;
        c.points = Pkt.u16(p, 88);
        c.lang = Math.max(1, Pkt.u8(p, 95));
        enter(c);
        c.send(new Pkt(22020).str(c.name, 10).str(c.nick, 10).u16(c.iuid).u8(c.cuid)
                .u16(c.wins).u16(c.losses).u16(c.draws).u16(0).u16(c.points)
                .u8(0).u8(c.glvl).u8(0).u8(0).u8(0).u8(Pkt.u8(p, 109)).u8(0));
    }

    static String cut(String base, int no) {
        String n = String.valueOf(no);
        if (base.isEmpty()) base = "guest";
        return base.substring(0, Math.min(base.length(), 10 - n.length())) + n;
    }

    static void enter(Conn c) {
        while (USERS.containsKey(nextIuid) || nextIuid == 0) nextIuid = (nextIuid + 1) & 0x7fff;
        c.iuid = nextIuid++;
        c.loggedIn = true;
        USERS.put(c.iuid, c);
    }

    /** The connection is gone: leave games, rooms and lists. */
    static void closed(Conn c) {
        if (!c.loggedIn) { c.closed = true; return; }
        c.loggedIn = false;
        USERS.remove(c.iuid);
        Games.left(c);
        Lives.left(c);
        Lobby.left(c);
        c.closed = true;
    }
}
