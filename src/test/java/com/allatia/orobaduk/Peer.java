package com.allatia.orobaduk;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import standin.Pkt;

/**
 * A second player for tests: a member logged in to the stand-in game server over a real socket,
 * sending and reading packets as the app's protocol lays them out.
 */
public class Peer implements AutoCloseable {
	final Socket socket;
	final List<byte[]> inbox = new ArrayList<>();
	public int iuid, cuid;
	public final String name;

	/** Logs in as the member name (36000 -> 36005) with the given level. */
	public static Peer login(String name, String nick, int glvl) {
		try {
			Peer p = new Peer(name);
			p.send(new Pkt(36000).u8(0).u8(glvl).str(name, 10).str(nick, 10).zeros(12 + 2).i32(0).u16(1500).u16(0)
					.i64(0).i64(0).u16(0).u8(1).u8(1).u8(0).u8(0).u8(0));
			byte[] ok = p.await(36005, 5000);
			p.iuid = Pkt.u16(ok, 4);
			p.cuid = Pkt.u8(ok, 6);
			return p;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	Peer(String name) throws IOException {
		this.name = name;
		socket = new Socket("127.0.0.1", 7002);
		Thread t = new Thread(() -> {
			try {
				InputStream in = socket.getInputStream();
				byte[] p;
				while ((p = Pkt.read(in)) != null) {
					synchronized (inbox) {
						inbox.add(p);
						inbox.notifyAll();
					}
				}
			} catch (IOException e) {
				// closed
			}
		});
		t.setDaemon(true);
		t.start();
	}

	public void send(Pkt p) {
		try {
			socket.getOutputStream().write(p.done());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Takes the first received packet of this kind, waiting up to ms; fails if none comes. */
	public byte[] await(int kind, long ms) {
		byte[] p = poll(kind, ms);
		if (p == null) throw new AssertionError(name + " got no packet " + kind);
		return p;
	}

	/** Takes the first received packet of this kind, waiting up to ms, or null. */
	public byte[] poll(int kind, long ms) {
		long end = System.currentTimeMillis() + ms;
		synchronized (inbox) {
			while (true) {
				for (int i = 0; i < inbox.size(); i++)
					if (Pkt.kind(inbox.get(i)) == kind) return inbox.remove(i);
				long left = end - System.currentTimeMillis();
				if (left <= 0) return null;
				try {
					inbox.wait(left);
				} catch (InterruptedException e) {
					return null;
				}
			}
		}
	}

	@Override
	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
