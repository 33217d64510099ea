/*
 * Lets the user pick the automatic move-advance interval, from one to six seconds, and hands the
 * choice back to the caller. The current value arrives as an int extra under the ST_AUTOTIME key.
 * A row click writes the chosen key into a result intent under that same key, sets RESULT_OK and
 * closes the screen, while the back button closes it without setting a result.
 */
package com.allatia.orobaduk.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTitleBar;

public class CAutoTimeView extends CBaseActivity 
{
	CTitleBar _titleBar = null;
	CAutoTimeViewList _list = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.cautotimeview);
        
    	Intent intent = getIntent();
    	int nAutoMode = intent.getIntExtra(CSetting.eST.ST_AUTOTIME.v(), CSetting.ST_AUTOTIME_DEFAULT);
        
        _titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
        // Runs before this activity's onResume registers it as top, so the label comes from the
        // activity last registered there.
        _titleBar.setLeftButton( COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			@Override
			public void onClick( View v ) 
			{
            	CAutoTimeView.this.finish();
			}
        });

        String text = CUtils.localString(R.string.TIT_SELECT_AUTOTIME, "수순자동진행 시간");
        _titleBar.setTitle( text, "" );

        _list = (CAutoTimeViewList) findViewById(R.id.cautotimeviewlist);
        String text1 = CUtils.localString(R.string.RUL_TICKT_0, "초");
        // Rows get keys 1 to 6 and labels such as "3" followed by the seconds suffix; the row
        // whose key equals nAutoMode starts selected.
        for(int i = 1; i < 7; i++) {
        	_list.addList(i, i + text1, (nAutoMode == i ? true : false));
        }
        _list.setListClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) 
        	{
        		// Updates the list's own selection first; the tag read next is the ListItem that
        		// getView stored on this row.
        		_list.onItemClick(adapter, view, position, id);
        		
        		CAutoTimeViewList.ListItem item = (CAutoTimeViewList.ListItem) view.getTag();
        		Intent res = new Intent();
        		res.putExtra(CSetting.eST.ST_AUTOTIME.v(), item._nKey);
        		setResult(RESULT_OK, res);
        		finish();
        	}
		});
    }
    
    class MyWebClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
    } 
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Registers this screen as the top activity each time it comes back to the foreground.
        COroBaduk.__setTopActivity(this, true);
    }
}
