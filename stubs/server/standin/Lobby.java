// Stand-in for the game's servers, used for running and testing the app here: users, chat, rooms and memos.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.GameServer.Conn;

/** The waiting room: user list, chat, invitation switch, memos and the rooms made with 24010. */
final class Lobby {
    /** A room made by 24010; it lives while someone is in it. */
    static final class Room {
        final int slot;
        final List<Conn> members = new ArrayList<>();
        Room(int slot) { this.slot = slot; }
    }
    static final Map<Integer, Room> ROOMS = new LinkedHashMap<>();
    static int nextSlot = 1;                       // rooms and games share one slot numbering

    static int newSlot() {
        while (ROOMS.containsKey(nextSlot) || Games.bySlot(nextSlot) != null || Lives.bySlot(nextSlot) != null) nextSlot++;
        return nextSlot++;
    }

    static boolean handle(Conn c, int kind, byte[] p) {
        switch (kind) {
            case 36030: userList(c, 36035, 36045, 36040, GameServer.users()); return true;
            case 36080: c.chatOn = Pkt.u8(p, 6) != 0; return true;
            case 36085: lobbyChat(c, p); return true;
            case 36095: placeChat(c, p); return true;
            case 36100: if (c.inWaitingRoom()) lobbyChat(c, p); else placeChat(c, p); return true;   // canned line by code
            case 23010: {                                          // memo to IUID
                Conn to = GameServer.user(Pkt.u16(p, 4));
                if (to != null) to.send(p);
                return true;
            }
            case 26010: c.inviteOn = Pkt.u16(p, 8) != 5; return true;
            case 24010: makeRoom(c, p); return true;
            case 36105: userList(c, 36110, 36120, 36115, members(c)); return true;
            case 24030: moveSlot(c, Pkt.u16(p, 6)); return true;
        }
        return false;
    }

    /** clear, the records in as many packets as needed, end. */
    static void userList(Conn c, int clear, int rec, int end, List<Conn> users) {
        c.send(new Pkt(clear).u16(c.iuid).u8(0).u8(0));
        final int per = 300;                                    // 6 + 300 * 22 = 6606 bytes
        for (int i = 0; i < users.size(); i += per) {
            List<Conn> part = users.subList(i, Math.min(users.size(), i + per));
            Pkt k = new Pkt(rec).u16(part.size());
            for (Conn u : part) u.userRec(k);
            c.send(k);
        }
        c.send(new Pkt(end).u16(c.iuid).u8(0).u8(0));
    }

    /** The people sharing c's room, game (players and watchers) or broadcast. */
    static List<Conn> members(Conn c) {
        List<Conn> l = new ArrayList<>();
        Games.Game g = c.game != null ? c.game : c.watching;
        if (g != null) l.addAll(g.everyone());
        else if (c.live != null) l.addAll(c.live.viewers);
        else if (c.room != null) l.addAll(c.room.members);
        else l.add(c);
        if (!l.contains(c)) l.add(0, c);
        return l;
    }

    static void lobbyChat(Conn c, byte[] p) {
        byte[] out = chatLine(c, p);
        for (Conn u : GameServer.users())
            if (u == c || (u.chatOn && u.inWaitingRoom())) u.send(out);
    }

    static void placeChat(Conn c, byte[] p) {
        byte[] out = chatLine(c, p);
        for (Conn u : members(c)) u.send(out);
    }

    /** The client's TMOWCPacket with the sender fields filled in from the login. */
    static byte[] chatLine(Conn c, byte[] p) {
        byte[] out = p.clone();
        Pkt.put16(out, 4, c.iuid);
        return out;
    }

    static void makeRoom(Conn c, byte[] p) {
        leaveRoom(c);
        Room r = new Room(newSlot());
        r.members.add(c);
        c.room = r;
        ROOMS.put(r.slot, r);
        byte[] out = p.clone();
        Pkt.put16(out, 4, c.iuid);        // Maker
        Pkt.put16(out, 6, r.slot);        // SlotN
        c.send(out);
    }

    /** 24030: 0 = back (from a game, watch or broadcast first, else out of the room). */
    static void moveSlot(Conn c, int slot) {
        if (slot == 0) {
            if (c.game != null || c.watching != null || c.live != null) {
                Games.left(c);
                Lives.left(c);
            } else {
                leaveRoom(c);
            }
            return;
        }
        if (Games.bySlot(slot) != null) { Games.watch(c, Games.bySlot(slot)); return; }
        if (Lives.bySlot(slot) != null) { Lives.enter(c, Lives.bySlot(slot)); return; }
        Room r = ROOMS.get(slot);
        if (r != null) {
            if (c.room != r) { leaveRoom(c); r.members.add(c); c.room = r; }
            return;
        }
        c.send(new Pkt(24030).u16(c.iuid).u16(slot).zeros(8).u8(0).u8(0));   // no such place
    }

    static void leaveRoom(Conn c) {
        Room r = c.room;
        if (r == null) return;
        r.members.remove(c);
        c.room = null;
        if (r.members.isEmpty()) ROOMS.remove(r.slot);
    }

    static void left(Conn c) {
        leaveRoom(c);
    }
}
