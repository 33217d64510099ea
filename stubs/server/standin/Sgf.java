// Stand-in for the game's servers, used for running and testing the app here: a small SGF reader for the broadcast records.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the main line of an SGF record (first branch at every fork), its C[] comments, and the
 * other branches as reference diagrams. Coordinates become 1-based (a = 1); a pass is 0,0.
 */
final class Sgf {
    static final class Record {
        String black = "", white = "", title = "", diff = "";
        int bLvl, wLvl, handi, komi, rkind = 7, winner;
        final List<int[]> moves = new ArrayList<>();               // x, y, colour (0 black, 1 white)
        final List<Lives.Help> comments = new ArrayList<>();
        final List<Lives.Help> diagrams = new ArrayList<>();
    }

    private static final class Tree {
        final List<Map<String, List<String>>> nodes = new ArrayList<>();
        final List<Tree> kids = new ArrayList<>();
    }

    private final String s;
    private int i;
    private Sgf(String s) { this.s = s; }

    static Record parse(String text) {
        Sgf p = new Sgf(text);
        p.skipTo('(');
        Tree t = p.tree();
        Record r = new Record();
        Map<String, List<String>> root = t.nodes.isEmpty() ? new LinkedHashMap<>() : t.nodes.get(0);
        r.black = one(root, "PB"); r.white = one(root, "PW");
        r.bLvl = level(one(root, "BR")); r.wLvl = level(one(root, "WR"));
        r.title = one(root, "EV").isEmpty() ? one(root, "GN") : one(root, "EV");
        String km = one(root, "KM");
        r.komi = km.isEmpty() ? 0 : (int) Math.floor(Double.parseDouble(km));
        String ha = one(root, "HA");
        r.handi = ha.isEmpty() ? 0 : Integer.parseInt(ha);
        result(r, one(root, "RE"));
        walk(r, t);
        return r;
    }

    /** The main line of t into r; branches after the first become diagrams at the current move. */
    private static void walk(Record r, Tree t) {
        for (Map<String, List<String>> n : t.nodes) {
            int[] m = move(n);
            if (m != null) r.moves.add(m);
            String c = one(n, "C");
            if (!c.isEmpty()) { Lives.Help h = new Lives.Help(); h.seq = r.moves.size(); h.text = c; r.comments.add(h); }
        }
        for (int k = 1; k < t.kids.size(); k++) r.diagrams.add(diagram(r.moves.size(), t.kids.get(k)));
        if (!t.kids.isEmpty()) walk(r, t.kids.get(0));
    }

    /**
     * Diagram text as the review board reads it: [move number][stone count][stones] \! [tag count]
     * \! comment; numbers are two letters base 26 from 'A', coordinates 'A' + 1-based value.
     */
    private static Lives.Help diagram(int at, Tree t) {
        StringBuilder stones = new StringBuilder(), cmt = new StringBuilder();
        int n = 0;
        for (Tree x = t; x != null; x = x.kids.isEmpty() ? null : x.kids.get(0))
            for (Map<String, List<String>> node : x.nodes) {
                int[] m = move(node);
                if (m != null && m[0] > 0 && n < 60) { stones.append((char) ('A' + m[0])).append((char) ('A' + m[1])); n++; }
                String c = one(node, "C");
                if (!c.isEmpty()) cmt.append(cmt.length() > 0 ? " " : "").append(c);
            }
        Lives.Help h = new Lives.Help();
        h.seq = at;
        h.text = num(at + 1) + num(n) + stones + "\\!" + num(0) + "\\!" + cmt;
        return h;
    }

    private static String num(int v) { return "" + (char) ('A' + v / 26) + (char) ('A' + v % 26); }

    private static int[] move(Map<String, List<String>> n) {
        for (String key : new String[]{"B", "W"}) {
            if (!n.containsKey(key)) continue;
            String v = n.get(key).get(0);
            int colour = key.equals("B") ? 0 : 1;
            if (v.length() < 2 || v.equals("tt")) return new int[]{0, 0, colour};
            return new int[]{v.charAt(0) - 'a' + 1, v.charAt(1) - 'a' + 1, colour};
        }
        return null;
    }

    /** "9p" -> pro 9 (0x40|9), "3d" -> dan 3 (0x20|3), "5k" -> 5. */
    static int level(String v) {
        if (v.length() < 2) return 0;
        int n;
        try { n = Integer.parseInt(v.substring(0, v.length() - 1)); } catch (NumberFormatException e) { return 0; }
        switch (Character.toLowerCase(v.charAt(v.length() - 1))) {
            case 'p': return 0x40 | n;
            case 'd': return 0x20 | n;
            default: return n;
        }
    }

    /** RE[] -> live result: RKind 0 draw, 1 points (DiffV), 2 resign, 3 time; Winer 1 black, 2 white. */
    private static void result(Record r, String re) {
        if (re.isEmpty()) return;
        if (re.equals("0") || re.equalsIgnoreCase("Draw")) { r.rkind = 0; return; }
        r.winner = re.startsWith("B") ? 1 : 2;
        String how = re.length() > 2 ? re.substring(2) : "";
        if (how.startsWith("R")) r.rkind = 2;
        else if (how.startsWith("T")) r.rkind = 3;
        else { r.rkind = 1; r.diff = how; }
    }

    private static String one(Map<String, List<String>> n, String key) {
        List<String> v = n.get(key);
        return v == null || v.isEmpty() ? "" : v.get(0).trim();
    }

    // ---- parsing ----
    private void skipTo(char c) { while (i < s.length() && s.charAt(i) != c) i++; }
    private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

    private Tree tree() {
        Tree t = new Tree();
        i++;                                             // '('
        while (true) {
            ws();
            if (i >= s.length()) return t;
            char c = s.charAt(i);
            if (c == ';') { i++; t.nodes.add(node()); }
            else if (c == '(') t.kids.add(tree());
            else if (c == ')') { i++; return t; }
            else i++;
        }
    }

    private Map<String, List<String>> node() {
        Map<String, List<String>> n = new LinkedHashMap<>();
        while (true) {
            ws();
            int st = i;
            while (i < s.length() && Character.isUpperCase(s.charAt(i))) i++;
            if (st == i) return n;
            String key = s.substring(st, i);
            List<String> vals = new ArrayList<>();
            ws();
            while (i < s.length() && s.charAt(i) == '[') {
                StringBuilder v = new StringBuilder();
                i++;
                while (i < s.length() && s.charAt(i) != ']') {
                    // A backslash makes the next character literal, so "\]" stays in the value; an
                    // escaped line break is kept as a newline, whereas the SGF standard drops it
                    // as a soft line break.
                    if (s.charAt(i) == '\\' && i + 1 < s.length()) i++;
                    v.append(s.charAt(i++));
                }
                i++;
                vals.add(v.toString());
                ws();
            }
            n.put(key, vals);
        }
    }
}
