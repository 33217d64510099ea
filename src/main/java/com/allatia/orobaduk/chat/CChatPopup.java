/*
 * Pops up a dialog that lists the saved chat phrases of one type; tapping a phrase sends it as a
 * chat message and closes the dialog. The static show builds the dialog, shows it, and then sizes
 * and places its window. Building the dialog inflates the layout, wires the list and the close
 * button, and fills the list from the database.
 */
package com.allatia.orobaduk.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CDBHandler;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.network.CNetwork;

import java.util.ArrayList;

public class CChatPopup extends AlertDialog {

	protected CTitleBar _titlebar = null;
	protected CChatPopupList _list = null;
	/**
	 * The two-argument constructor sets it, and the one-argument constructor leaves it at 0.
	 * loadData passes it to queryChatwords.
	 */
	int _type = 0;

	protected CChatPopup(Context context) {
		super(context);
		initGUI();
	}

	protected CChatPopup(Context context, int type) {
		super(context);
		_type = type;
		initGUI();
	}
	
	public static void show(CBaseActivity mainActivity, View parentView, int type) {
        
        DisplayMetrics metrics = mainActivity.getResources().getDisplayMetrics();
        // Sizes are given in dp and converted to pixels. Height and y are also scaled by
        // CUtils.getDensity(): at density 2, the height is 2 × 1.3 × 500 = 1300 dp and y is 140 dp
        // before conversion.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 380, metrics);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CUtils.getDensity() * 1.3f * 500, metrics);
        int x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 410, metrics);
        int y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CUtils.getDensity() * 70, metrics);
        
        CChatPopup popup = new CChatPopup(mainActivity, type);
        // Window attributes are set after show(), on the dialog's displayed window.
        popup.show();
        WindowManager.LayoutParams params = popup.getWindow().getAttributes();
        params.x = x;
        params.y = y;
        params.width = width;
        params.height = height;
        popup.getWindow().setAttributes(params);
	}
	
	void initGUI() {
		View view = View.inflate(getContext(), R.layout.cchatpopup, null);
		// Zero spacing lets the inflated layout fill the dialog frame.
		setView(view, 0, 0, 0, 0);
		
		_list = (CChatPopupList)view.findViewById(R.id.cchatpopuplist);
		_list.setDrawSelectorOnTopDrawable(true, view.getResources().getDrawable(R.drawable.draw_focus));
		_list.setListClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
				CChatPopupList.ListItem item = (CChatPopupList.ListItem)_list.getIndexItem(index);
				// A missing item sends nothing, but the dialog still closes.
				if (item != null)
					selectItem(item._title);
				dismiss();
			}
		});
		
		String close = CUtils.localString(R.string.BTN_CLOSE, "닫기");
		Button btn = (Button) view.findViewById(R.id.close);
		btn.setText(close);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// 한글화
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(CUtils.localString(R.string.TIT_CHAT_SUPPORT, "대화지원"));
		
		loadData();
	}
	
	public void selectItem(String text) {
		CNetwork.getInstance().sendChat(text);
	}
	
	void loadData() {
		ArrayList<CChatSentence> arr = new ArrayList<CChatSentence>();
		// Fills arr in place. Each entry's key in the list is its position i, not its database
		// key.
		CDBHandler.getInstance().queryChatwords(arr, _type, 0);
		for (int i=0; i<arr.size(); i++) {
			CChatSentence sentence = arr.get(i);
			_list.AddList(i, sentence._text);
		}
	}
}
