// Stand-in for the game's servers, used for running and testing the app here: the DB server (port 7447).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server list, member login (checked against data/accounts.txt), level update, and the game
 * records (appeals and games finished on the game server). The client may send several requests
 * on one connection (53040 is followed by a new login), so each connection is served until the
 * client closes it.
 */
public final class DbServer {
    public static final int PORT = Integer.getInteger("standin.dbPort", 7447);
    static final String GAME_ADDR = "127.0.0.1";
    static final String SERVER_NAME = "StandIn";
    /** The server list: one game server, listed twice under two names (both on this machine) so a choice can be seen. */
    static final String[] SERVER_NAMES = {SERVER_NAME, SERVER_NAME + " 2"};
    static final int MAX_USERS = 500;

    /** A member from accounts.txt; level, record and GReq change in memory only. */
    public static final class Account {
        public String id, pass, nick;
        public int level, wins, losses, draws, points, greq = 10;
    }
    static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();

    /** A stored record: a game finished on the game server, or an appealed game. */
    static final class Record {
        int no, bLvl, wLvl, date, time, winner, wkind, diff, handi, size = 19, komi, bPts, wPts, gkind;
        String black, white;
        List<int[]> moves = new ArrayList<>();   // x, y 1-based, 0,0 = pass
    }
    static final List<Record> RECORDS = new ArrayList<>();
    static int nextRecord = 1001;

    static void loadAccounts(Path dir) throws IOException {
        for (String line : Files.readAllLines(dir.resolve("accounts.txt"), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\s+");
            Account a = new Account();
            a.id = f[0]; a.pass = f[1]; a.nick = f[2];
            a.level = Integer.parseInt(f[3]);
            a.wins = Integer.parseInt(f[4]); a.losses = Integer.parseInt(f[5]);
            a.draws = Integer.parseInt(f[6]); a.points = Integer.parseInt(f[7]);
            ACCOUNTS.put(a.id, a);
        }
    }

    static synchronized Account account(String id) { return ACCOUNTS.get(id); }

    static void serve(ServerSocket ss) {
        StandIn.thread("db-accept", () -> {
            while (true) {
                Socket s = ss.accept();
                StandIn.thread("db-conn", () -> handle(s));
            }
        });
    }

    static void handle(Socket s) throws IOException {
        try (s) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] p;
            while ((p = Pkt.read(in)) != null) {
                Pkt.log("db", p);
                for (byte[] r : answer(p)) out.write(r);
                out.flush();
            }
        }
    }

    /** The answers to one request (possibly none). */
    static List<byte[]> answer(byte[] p) {
        List<byte[]> r = new ArrayList<>();
        switch (Pkt.kind(p)) {
            case 54015: case 54010:                     // server list
            {
                Pkt k = new Pkt(54000).u16(SERVER_NAMES.length);
                for (String n : SERVER_NAMES) k.str(GAME_ADDR, 16).str(n, 16).u16(1).u16(GameServer.userCount()).u16(MAX_USERS);
                r.add(k.done());
            }
                r.add(code(0));
                break;
            case 57905: case 57910:                     // member login: Name10 Pass10
                r.add(login(Pkt.str(p, 4, 10), Pkt.str(p, 14, 10)));
                break;
            case 57915:                                 // member login: Name10 Pass32
                r.add(login(Pkt.str(p, 4, 10), Pkt.str(p, 14, 32)));
                break;
            case 53040: {                               // level choice: Name10, u16 Glvl
                Account a = account(Pkt.str(p, 4, 10));
                if (a != null) synchronized (DbServer.class) { a.level = Pkt.u16(p, 14) & 0xff; }
                r.add(new Pkt(53040).str(Pkt.str(p, 4, 10), 10).u16(Pkt.u16(p, 14)).done());
                break;
            }
            case 50050: {                               // one game used up (no answer)
                Account a = account(Pkt.str(p, 4, 10));
                if (a != null) synchronized (DbServer.class) { if (a.greq > 0) a.greq--; }
                break;
            }
            case 20000: appeal(p); r.add(code(30080)); break;
            case 20010: r.add(list(null, Pkt.i32(p, 4))); break;
            case 20015: r.add(list(Pkt.str(p, 4, 10), Pkt.i32(p, 16))); break;
            case 20020: r.add(moves(Pkt.i32(p, 4))); break;
            case 52035: r.add(new Pkt(52040).zeros(64).done()); break;
            default: r.add(code(10000)); break;
        }
        return r;
    }

    static byte[] code(int c) { return new Pkt(10015).i32(c).done(); }

    static byte[] login(String id, String pass) {
        Account a = account(id);
        if (a == null) return code(10010);
        if (!a.pass.equals(pass)) return code(10005);
        synchronized (DbServer.class) {
            Pkt k = new Pkt(10020)
                    .u8(1).u8(a.level).str(a.id, 10).str(a.nick, 10)
                    .u16(a.wins).u16(a.losses).u16(a.draws).u16(a.wins).u16(a.losses).u16(a.draws)
                    .u16(0)                 // dummy1
                    .i32(a.points)          // NrPnt
                    .u16(a.points)          // WRPnt (record points)
                    .u16(0)                 // dummy2
                    .i64(0).i64(0)          // NBPnt, NGPnt
                    .u16(0)                 // ParaW
                    .u16(1)                 // Lang: 1 = KR
                    .u16(1).u16(0)          // DBID, dummy3
                    .i32(20200101)          // UDate: in the past = a free member
                    .u8(0).u8(0)            // UKind, OCoin
                    .u8(a.greq)             // ParaB (GReq)
                    .u8(SERVER_NAMES.length);
            for (String n : SERVER_NAMES) k.str(GAME_ADDR, 16).str(n, 16).u16(1);
            return k.done();
        }
    }

    // ---------------- records ----------------

    /** Called by the game server when a game ends. */
    static synchronized void store(Record rec) { rec.no = nextRecord++; RECORDS.add(rec); }

    /** 20000 TDBGiboPkt: header fields, then MoveS moves as two letters each ('A' + 1-based x, y; "AA" = pass). */
    static void appeal(byte[] p) {
        Record r = new Record();
        r.gkind = Pkt.u8(p, 4);
        r.bLvl = Pkt.u8(p, 8); r.wLvl = Pkt.u8(p, 9);
        r.black = Pkt.str(p, 12, 10); r.white = Pkt.str(p, 22, 10);
        r.wkind = Pkt.u8(p, 32); r.winner = Pkt.u8(p, 33); r.diff = Pkt.u16(p, 34);
        r.size = Pkt.u8(p, 36); r.handi = Pkt.u8(p, 37); r.komi = Pkt.u16(p, 40);
        r.bPts = Pkt.u16(p, 48); r.wPts = Pkt.u16(p, 50);
        int n = Pkt.u16(p, 54);
        for (int i = 0; i < n && 56 + 2 * i + 1 < p.length; i++)
            r.moves.add(new int[]{Math.max(0, Pkt.u8(p, 56 + 2 * i) - 'A'), Math.max(0, Pkt.u8(p, 57 + 2 * i) - 'A')});
        stamp(r);
        store(r);
    }

    static void stamp(Record r) {
        java.time.LocalDateTime t = java.time.LocalDateTime.now();
        r.date = t.getYear() * 10000 + t.getMonthValue() * 100 + t.getDayOfMonth();
        r.time = t.getHour() * 100 + t.getMinute();
    }

    static final int LIST_MAX = 50, REC = 52;

    /** 20025: u8 nInfo then 50 TGiboIRec (52 bytes) = 2605 bytes; newest first; start = last number shown (0 = first page). */
    static synchronized byte[] list(String nick, int start) {
        List<Record> sel = new ArrayList<>();
        for (int i = RECORDS.size() - 1; i >= 0; i--) {
            Record r = RECORDS.get(i);
            if (nick == null || nick.isEmpty() || matches(nick, r.black) || matches(nick, r.white)) sel.add(r);
        }
        if (start > 0) sel.removeIf(r -> r.no >= start);       // next page: older than the last one shown
        Pkt k = new Pkt(20025);
        int n = Math.min(LIST_MAX, sel.size());
        k.u8(n);
        for (int i = 0; i < LIST_MAX; i++) {
            if (i >= n) { k.zeros(REC); continue; }
            Record r = sel.get(i);
            k.zeros(3).i32(r.no).str(r.black, 10).str(r.white, 10).u8(r.bLvl).u8(r.wLvl).zeros(2)
             .i32(r.date).u16(r.time).u8(r.winner).u8(r.wkind).u16(r.diff).u8(r.handi).u8(r.size)
             .u16(r.komi).u16(r.moves.size()).u8(r.gkind).u16(r.bPts).u16(r.wPts);
        }
        return k.done();
    }

    static boolean matches(String who, String name) {
        if (name.equals(who)) return true;
        for (Account a : ACCOUNTS.values()) if (a.id.equals(name) && a.nick.equals(who)) return true;
        return false;
    }

    /** 20035 TDBGiboCPkt: 1024 bytes of move text. */
    static synchronized byte[] moves(int no) {
        Record found = null;
        for (Record r : RECORDS) if (r.no == no) found = r;
        byte[] text = new byte[1024];
        if (found != null) {
            byte[] t = moveText(found);
            System.arraycopy(t, 0, text, 0, Math.min(t.length, text.length));
        }
        return new Pkt(20035).bytes(text, 0, 1024).done();
    }

    /** Move text as the client writes it (CBoardProc.setGibo): 'A' + x, 'A' + y per move, pass = "AA". */
    static byte[] moveText(Record r) {
        byte[] t = new byte[r.moves.size() * 2];
        for (int i = 0; i < r.moves.size(); i++) {
            t[2 * i] = (byte) ('A' + r.moves.get(i)[0]);
            t[2 * i + 1] = (byte) ('A' + r.moves.get(i)[1]);
        }
        return t;
    }
}
