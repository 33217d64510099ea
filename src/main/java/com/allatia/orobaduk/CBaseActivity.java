/*
 * Common base for the app's activities. On creation it sets window flags so the screen turns on,
 * stays on and shows over the lock screen. It tracks foreground state in _isVisible, which
 * onResume sets and onPause, onStop and onDestroy clear. Its empty network, netdb and HTTP
 * callbacks let subclasses override only the ones they need, and it holds a title string.
 */
package com.allatia.orobaduk;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.allatia.orobaduk.network.CHttpConnection;
import com.allatia.orobaduk.network.INetHandler;

public class CBaseActivity extends Activity implements INetHandler,CHttpConnection.IHttpHandler{

	/**
	 * Message-box style codes; apart from MBS_NONE each is a distinct power of two, so no two
	 * share a bit.
	 */
	public static final int MBS_NONE	 	= 0;
	public static final int MBS_INVITE 		= 2;
	public static final int MBS_OK	  		= 4;
	public static final int MBS_OKCANCEL 	= 8;
	public static final int MBS_YESNO 		= 16;
	public static final int MBS_ANALYSIS 	= 32;
	public static final int MBS_IAP 		= 64;

	String _titleText = null;
	public void setTitleText(String s){
		_titleText = s;
	}
	public String getTitleText(){
		return _titleText;
	}

	///////////////////////////////////////////////////////////////
	public String getClassName(final Class<?> cls){
		// Strips the package: for com.allatia.orobaduk.COroBaduk the last dot is found and the
		// text after it, COroBaduk, is returned; a name with no dot comes back whole.
		String name = cls.getName();
		int i = name.lastIndexOf('.');
		if(i >= 0) {
			// Pre-increment moves past the dot so it is not part of the result.
			name = name.substring(++i);
		}
		return name;
	}
	///////////////////////////////////////////////////////////////
	boolean _isVisible = false;
	/**
	 * True only between onResume and the next onPause, onStop or onDestroy.
	 */
	public boolean isVisible(){
		return _isVisible;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		///////////////////////////////////////////////////////////////////////
		Window wm = getWindow();
		// These flags make the activity wake the screen, keep it on, and appear over the keyguard.
		wm.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
		);
		///////////////////////////////////////////////////////////////////////
	}
	@Override
	protected void onPause() {
		super.onPause();
		_isVisible = false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// While this activity is in front, the hardware volume keys adjust the music stream rather
		// than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		_isVisible = true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		_isVisible = false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		_isVisible = false;
	}
	/////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void net_onOpen(int netID) {
	}

	@Override
	public void net_onClose() {
	}
	@Override
	public void net_onCloseForcibly() {
	}
	@Override
	public void net_handleData(byte[] packet) {
	}
	@Override
	public void net_handleUI(int msg) {
	}

	// netdb callback
	public void netdb_onOpen(int netID) {
	}
	public void netdb_onClose() {
	}
	public void netdb_onCloseForcibly() {
	}
	public void netdb_handleData(byte[] packet) {
	}
	public void netdb_handleUI(int msg) {
	}

	// http url callback
	@Override
	public void url_handleData(String data){}

}
