/*
 * Lays out a search field and a search button side by side and reports a search to the one
 * listener set through setSearchBtnListener. Releasing Enter and tapping the button run the same
 * check. Fewer than two characters shows a localized message box; otherwise the listener's onClick
 * receives the EditText itself. The field is cleared after either outcome, so the listener must
 * read the query during its callback.
 */
package com.allatia.orobaduk.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.common.CMessageBox;

/**
 * 검색어 입력창과 검색 버튼으로 이루어진 검색 바
 * */
public class CSearchBar extends LinearLayout {
	private Context _parent = null;
	
	private Button		_btn = null;
	private EditText	_edit = null;
	
	protected LayoutInflater mInflater;
	
	private OnClickListener			_lis = null;
	
	public CSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	
	public CSearchBar(Context context) {
		super(context);
		initGUI(context);
	}

	/**
	 * 입력Edit box를 반환 한다.
	 * @return
	 */
	public EditText getEditText() {
		return _edit;
	}
	
	void initGUI(Context context) {
		_parent = context;

		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.argb(255, 166, 177, 186));
		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(layout);
		setBackgroundDrawable(this.getResources().getDrawable(R.drawable.searchbar));
		setGravity(Gravity.CENTER);

		_edit = new EditText(context);
		_edit.setLayoutParams(new LayoutParams(getDiptoPx(235), getDiptoPx(45)));
		_edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		// Only Enter key events are handled below; no editor action listener is set on the field.
		_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		
		_edit.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter down is let through unconsumed, and only Enter up triggers the search, so
				// one key press submits once.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
					return false;
				}
				else if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
					if(_edit.getText().toString().length() < 2) {
						String str = CUtils.localString(R.string.MSG_NEED2STR, "2이상 문자열이 필요합니다.");
						CMessageBox chk = new CMessageBox(CMessageBox.MBS_OK, 0, str);
						chk.show();
					}
					else {
						if (_lis != null) {
							_lis.onClick(_edit);
						}
					}
					// The field is cleared on both branches, after the listener has returned.
					_edit.setText("");
				}
				return false;
			}
		});
		
		addView(_edit);
		_edit.setSingleLine(true);
		
		LinearLayout lineBtn = new LinearLayout(context);
		lineBtn.setOrientation(HORIZONTAL);
		lineBtn.setBackgroundColor(0xFF20FF);
		// Fixed-width, right-aligned column holding the 60-wide button.
		lineBtn.setLayoutParams(new LayoutParams(getDiptoPx(68), LayoutParams.MATCH_PARENT));
		lineBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		addView(lineBtn);

		_btn = new Button(context);
		_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		_btn.setLayoutParams(new LayoutParams(getDiptoPx(60), getDiptoPx(40)));
		_btn.setText(CUtils.localString(R.string.H_SEARCH, "검색"));

		_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(_edit.getText().toString().length() < 2) {
					String str = CUtils.localString(R.string.MSG_NEED2STR, "2 이상 문자열이 필요합니다.");
					CMessageBox chk = new CMessageBox(CMessageBox.MBS_OK, 0, str);
					chk.show();
				}
				else {
					if (_lis != null) {
						_lis.onClick(_edit);
					}
				}

				_edit.setText("");
			}
		});

		lineBtn.addView(_btn);
	}

	/**
	 * 레이아웃 강제 변경
	 */
	public void onLayout() {
		// Overloads View.onLayout with no arguments, so it runs only when called; the height of 90
		// is raw pixels.
		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, 90);
		setLayoutParams(layout);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	int getDiptoPx(int nDps) {
		if (_parent == null) {
			return 0;
		}

		// Scales by display density and truncates, e.g. 235 dp at density 2.0 gives 470 px;
		// returns 0 if _parent is null.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nDps, _parent.getResources().getDisplayMetrics());
	}
	
	public void setSearchBtnListener(OnClickListener lis) {
		_lis = lis;
	}
}
