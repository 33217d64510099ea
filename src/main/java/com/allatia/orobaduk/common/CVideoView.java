/*
 * Activity that plays the video whose address arrives in the "V_URL" intent extra, as CTestWebView
 * sends for mp4 links. The video plays in the CVideo from the cvideoview layout, with a
 * MediaController anchored to it. Playback starts in onCreate; the SurfaceHolder callbacks have no
 * bodies.
 */
package com.allatia.orobaduk.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.widget.MediaController;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.R;

public class CVideoView extends CBaseActivity implements SurfaceHolder.Callback {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cvideoview);
		
		CVideo mVideoView = (CVideo) findViewById(R.id.video);
		
		MediaController controller = new MediaController(this);
		controller.setAnchorView(mVideoView);
		
		Intent sendIntent = getIntent();        
	    String myVideoUrl = sendIntent.getStringExtra("V_URL"); 
						
		// An empty address skips all setup, so the view stays idle with no controller attached and
		// nothing playing.
		if(myVideoUrl.length() >0 ){
			Uri myUri = Uri.parse(myVideoUrl);
			mVideoView.setMediaController(controller);
			mVideoView.setVideoURI(myUri);
			mVideoView.requestFocus();
			mVideoView.start();
	    }		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
}
