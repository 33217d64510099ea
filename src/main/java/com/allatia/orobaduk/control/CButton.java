/*
 * Extends Button so it can paint a bitmap from a raw resource behind its normal text.
 * setDefaultImg decodes the image and keeps a filtered copy of the same size. onDraw stretches
 * that copy over the view, using an anti-aliasing, bitmap-filtering draw filter, before the button
 * draws itself on top.
 */
package com.allatia.orobaduk.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;

public class CButton extends Button
{
	Bitmap _defaultImg = null;
	Bitmap _antdefaultImg = null;
	Paint _asdImg = null;
	PaintFlagsDrawFilter _filter = null;
	
	public CButton( Context context )
	{
		super( context );
		
		initGUI(context);
	}
	
	public CButton( Context context, AttributeSet attrs )
	{
		super ( context, attrs );
		
		initGUI(context);
	}
	
	void initGUI(Context context)
	{
		_filter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}
	
	/**
	 * Reads resid as a raw resource stream and closes it in finally, even if decoding throws.
	 * Until this is called, onDraw draws only the plain button.
	 */
	public void setDefaultImg(int resid)
	{
		Resources r =  getResources();
		InputStream is = r.openRawResource(resid);
		try
		{
			_defaultImg = BitmapFactory.decodeStream(is);
		}
		finally
		{
			try { is.close(); } catch (IOException e) { }
		}
		_antdefaultImg = Bitmap.createScaledBitmap(_defaultImg, _defaultImg.getWidth(), _defaultImg.getHeight(), true);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// stretch the background image over the whole button before drawing the text
		if(_defaultImg != null)
		{
			canvas.setDrawFilter(_filter);
			RectF rect = new RectF();
			rect.left = 0;
			rect.top = 0;
			rect.right = getWidth();
			rect.bottom = getHeight();
			// A null source rect uses the whole bitmap, scaled to fill rect.
			canvas.drawBitmap(_antdefaultImg, null, rect, null);
		}
		super.onDraw(canvas);
	}
}
