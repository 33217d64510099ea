/*
 * Loads ten sounds as CSnd entries keyed "0" to "9" in _map. The "_o" resources are used when
 * CMyInfo._modeDev is 2 or 3. Sound 0 gets three MediaPlayers so that overlapping stone sounds can
 * play; the others get one. play posts to the main handler and starts after 10 ms, with an idle
 * player, only if the sound setting is on and, when SYS_MUTE_MODE_ACCECT is set, ring mode is on.
 * close releases every player and empties _map so loadSoundRes can load again.
 */
package com.allatia.orobaduk.base;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.setting.CSetting;

import java.util.ArrayList;
import java.util.HashMap;

public class CSoundMgr {
	static CSoundMgr _inst = null; 
	public static int MAX_SOUND = 10;
	public static int _curPlayId = -1; 
	final int DELAY_PLAY = 10;
	final int MAX_PLAY_CNT = 3;
	public HashMap<String, Object>	_map;
	
	MediaPlayer	_MediaPlayer;
	
	// when set, sounds are played only while the ring mode is on
	static public boolean SYS_MUTE_MODE_ACCECT = false;
	
	class CSnd
	{
		MediaPlayer _curMediaPlayer = null;
		ArrayList<MediaPlayer> _arraySnd = new ArrayList<MediaPlayer>();
		
		public CSnd(){}
		public void loadSnd(int raw_id,int nCount)
		{
			int i;
			MediaPlayer mp;
			// A count of zero or less still creates one player.
			if(nCount<=0)
				nCount = 1;
			
			MediaPlayer.OnSeekCompleteListener seekLitener = new MediaPlayer.OnSeekCompleteListener(){
				@Override
				public void onSeekComplete(MediaPlayer mp) {
				}};
			MediaPlayer.OnCompletionListener complitionLitener = new MediaPlayer.OnCompletionListener(){
				public void onCompletion(MediaPlayer mplayer) {
				}};
						
			for(i=0;i<nCount;i++){
				mp = MediaPlayer.create(COroBaduk.__getRootActivity().getBaseContext(), raw_id);
				mp.setOnSeekCompleteListener(seekLitener);
				mp.setOnCompletionListener(complitionLitener);
		        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		        {
		            @Override
		            public void onPrepared(MediaPlayer mp) {
		            }
		        });
		        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
		        {
		            @Override
		            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		            }
		        });
		        mp.setLooping(false);
				_arraySnd.add(mp);
			}
		}

		public void play()
		{
			COroBaduk.__gHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					playPost();
				}
			}, DELAY_PLAY);
		}
		public void playPost()
		{
			int i;
			MediaPlayer cur_mp;
			
			if(_arraySnd.size()<=0)
			{
				return;
			}
			
			_curMediaPlayer = null;
			// The loop does not break, so the last idle player wins: with three players where only
			// index 0 is playing, index 2 is used. If all are busy, nothing plays.
			for(i=0;i<_arraySnd.size();i++)
			{
				cur_mp = _arraySnd.get(i);
				if(cur_mp.isPlaying()==false)
				{
					_curMediaPlayer = cur_mp;
				}
			}
			
			if(_curMediaPlayer==null)
			{
				return;
			}
			if(CSetting.isSound()==false)
			{
				return;
			}
			
			if(SYS_MUTE_MODE_ACCECT==true)
			{
				if(CSetting.isRingMode()==false)
				{
					return;
				}
			}
			
			// Checked again because the settings checks run after the pick.
			if(_curMediaPlayer.isPlaying()==false)
			{
				_curMediaPlayer.setVolume(1f, 1f);
				_curMediaPlayer.start();
			}
		}
		public void close()
		{
			MediaPlayer mp;
			// Released players cannot be started again, so the list is cleared and the CSnd must
			// be loaded anew.
			for(int i=0;i<_arraySnd.size();i++) 
			{
				mp = _arraySnd.get(i);
				if(mp!=null){
					mp.release();
				}
			}
			_arraySnd.clear();
		}
	}
	
	public static CSoundMgr getInstance()
	{
		if(_inst==null)
		{
			_inst = new CSoundMgr();
			if(COroBaduk.__getRootActivity()!=null)
			{
				// This assignment comes after the constructor, which sets _audioManager to null,
				// so the manager fetched here survives.
				_audioManager = (AudioManager) COroBaduk.__getRootActivity().getSystemService(Context.AUDIO_SERVICE);
			}
		}
		return _inst;
	}
	
	public CSoundMgr() 
	{
		_map = new HashMap<String, Object>();
		_MediaPlayer	= null;
		_audioManager = null;
	}
	
    static public AudioManager _audioManager = null;
	public void loadSoundRes()
	{
		int i;
		int resId = 0;
		CSnd wrkSnd = null;
		
		// Loads only once until close empties _map.
		if(_map.size()>0)
			return;
		
		for(i=0;i<MAX_SOUND;i++)
		{
			if(CMyInfo._modeDev == 2 ||
					CMyInfo._modeDev == 3){
				switch(i)
				{
					case 0:resId = R.raw.stone_o;break;
					case 1:resId = R.raw.tl1_o;break;
					case 2:resId = R.raw.tl2_o;break;
					case 3:resId = R.raw.tl3_o;break;
					case 4:resId = R.raw.tl4_o;break;
					case 5:resId = R.raw.tl5_o;break;
					case 6:resId = R.raw.tl6_o;break;
					case 7:resId = R.raw.tl7_o;break;
					case 8:resId = R.raw.tl8_o;break;
					case 9:resId = R.raw.tl9_o;break;
					// Not reached while MAX_SOUND is 10. If MAX_SOUND were raised, loading would
					// stop after sound 9.
					default:return;
				}
			}
			else{
				switch(i)
				{
					case 0:resId = R.raw.stone;break;
					case 1:resId = R.raw.tl1;break;
					case 2:resId = R.raw.tl2;break;
					case 3:resId = R.raw.tl3;break;
					case 4:resId = R.raw.tl4;break;
					case 5:resId = R.raw.tl5;break;
					case 6:resId = R.raw.tl6;break;
					case 7:resId = R.raw.tl7;break;
					case 8:resId = R.raw.tl8;break;
					case 9:resId = R.raw.tl9;break;
					default:return;
				}
			}
			
			wrkSnd= new CSnd();
			if(i==0)
				wrkSnd.loadSnd(resId,MAX_PLAY_CNT);
			else
				wrkSnd.loadSnd(resId,1);
			
			_map.put(""+i, wrkSnd);
		}
		
	}
	
	public void close()
	{
		int i;
		CSnd wrkSnd;
		for(i=0;i<MAX_SOUND;i++)
		{
			wrkSnd = (CSnd)_map.get(""+i);
			if(wrkSnd!=null){
				wrkSnd.close();
			}
		}
		_map.clear();
	}
	/**
	 * id_snd must be 0 to 9, and loadSoundRes must have run; otherwise get returns null and
	 * wrkSnd.play() throws NullPointerException.
	 */
	public void play(int id_snd)
	{
		CSnd wrkSnd;
		_curPlayId = id_snd;
		wrkSnd = (CSnd)_map.get(""+_curPlayId);
		wrkSnd.play();
	}
	
	/**
	 * Unlike play, this starts at once on the calling thread and only ever uses the first player
	 * of the entry. A missing key leaves _MediaPlayer null and plays nothing.
	 */
	public void playPost(int id_raw)
	{
		Object wrkObj = _map.get(""+id_raw);
		_MediaPlayer = null;
		if(wrkObj instanceof CSnd && ((CSnd)wrkObj)._arraySnd.size()>0)
			_MediaPlayer = ((CSnd)wrkObj)._arraySnd.get(0);
			
		if(CSetting.isSound()==false)
		{
			return;
		}
		
		if(SYS_MUTE_MODE_ACCECT==true)
		{
			if(CSetting.isRingMode()==false)
			{
				return;
			}
		}
		
		
		if(_MediaPlayer!=null)
		{
			if(_MediaPlayer.isPlaying()==false)
			{
				_MediaPlayer.setVolume(1f, 1f);
				_MediaPlayer.start();
			}
		}
	}
}
