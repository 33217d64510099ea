// Stand-in for the game's servers, used for running and testing the app here: entry point that starts the DB, game and web servers.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Starts the DB server (7447), the game server (7002) and the web server (7480) on 127.0.0.1.
 * Run alone with {@code java -cp target/test-classes standin.StandIn}, or call {@link #start()}
 * from a test. Data comes from stubs/data (or the directory in -Dstandin.data=...).
 * -Dstandin.log=true prints one line per packet received. The ports can be moved with
 * -Dstandin.dbPort / gamePort / webPort (the client itself always uses 7447 and 7002).
 */
public final class StandIn {
    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private static boolean started, ours;
    static Path data;

    public static void main(String[] args) throws Exception {
        start();
        if (!ours) { System.out.println("stand-in servers: ports already taken, a copy is running elsewhere"); return; }
        System.out.println("stand-in servers on 127.0.0.1: db " + DbServer.PORT + ", game "
                + GameServer.PORT + ", web " + Web.PORT + " (data " + data + ")");
        Thread.currentThread().join();
    }

    /**
     * Starts all three servers once per JVM. If a port is already taken (another copy loaded by
     * another class loader, or a separate process), the servers are taken as running and this
     * returns quietly.
     */
    public static synchronized void start() {
        if (started) return;
        started = true;
        ServerSocket db, game;
        try {
            db = bind(DbServer.PORT);
        } catch (IOException e) {
            return;                                           // already running elsewhere
        }
        try {
            game = bind(GameServer.PORT);
        } catch (IOException e) {
            close(db);
            return;
        }
        data = dataDir();
        try {
            DbServer.loadAccounts(data);
            Lives.load(data.resolve("live"));
        } catch (IOException e) {
            close(db); close(game);
            throw new IllegalStateException("stand-in data in " + data, e);
        }
        DbServer.serve(db);
        GameServer.serve(game);
        ours = true;
        try {
            Web.start(data);
        } catch (IOException e) {
            // port taken: the pages are served by another copy
        }
    }

    static ServerSocket bind(int port) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        try {
            ss.bind(new InetSocketAddress(LOOPBACK, port), 50);
        } catch (IOException e) {
            close(ss);
            throw e;
        }
        return ss;
    }

    static void close(ServerSocket ss) { try { ss.close(); } catch (IOException ignored) { } }

    /** stubs/data, found from -Dstandin.data, the working directory or one of its parents. */
    static Path dataDir() {
        String prop = System.getProperty("standin.data");
        if (prop != null) return Paths.get(prop).toAbsolutePath();
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path d = p.resolve("stubs").resolve("data");
            if (Files.isRegularFile(d.resolve("accounts.txt"))) return d;
            if (Files.isRegularFile(p.resolve("accounts.txt")) && p.getFileName().toString().equals("data")) return p;
        }
        try {                                                 // target/test-classes -> ../../stubs/data
            Path cls = Paths.get(StandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (Path p = cls; p != null; p = p.getParent()) {
                Path d = p.resolve("stubs").resolve("data");
                if (Files.isRegularFile(d.resolve("accounts.txt"))) return d;
            }
        } catch (Exception ignored) { }
        return Paths.get("stubs", "data").toAbsolutePath();
    }

    interface Body { void run() throws Exception; }

    /** A daemon thread that prints what stops it (socket closes are normal and not printed). */
    static void thread(String name, Body body) {
        Thread t = new Thread(() -> {
            try { body.run(); }
            catch (java.net.SocketException e) { /* closed */ }
            catch (Exception e) { e.printStackTrace(); }
        }, "standin-" + name);
        t.setDaemon(true);
        t.start();
    }
}
