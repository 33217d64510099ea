package com.allatia.orobaduk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.allatia.orobaduk.COroBaduk;

/**
 * Common base of the game-server and DB-server connections. CSocket hands every whole packet to
 * onParse on its reading thread.
 */
public abstract class CBaseNet {

	/**
	 * True when the device has a connected network; the connections show a "no internet" box
	 * and do not open otherwise.
	 */
	boolean canOpenNetwork() {
		ConnectivityManager cm = (ConnectivityManager) COroBaduk.__getRootActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
		return ni != null && ni.isConnected();
	}

	abstract void onParse(byte[] data, int kind, int size);
}
