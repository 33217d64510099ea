/*
 * Draws a speech-bubble panel: a FrameLayout with a bubble drawable, an inner layout inset by text
 * margins, and a WebView that renders the current message as HTML. setComment escapes the caller's
 * text, wraps it in a font tag and passes it through CUtils.cvt2Emoticon_android. loadHTML then
 * places the result between fixed head and tail markup and loads it. A hidden TextView is never
 * shown; getDivTextArry uses its Paint to measure text when splitting a string into lines that fit
 * the bubble width. Construction loads an empty message once, so the WebView starts with the page
 * skeleton.
 */
package com.allatia.orobaduk.control;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.setting.CSetting;

import java.util.ArrayList;

public class CPungsun extends LinearLayout implements View.OnClickListener {
	/**
	 * Extra width, in dp, added to the margin total that getDivTextArry subtracts from the bubble
	 * width.
	 */
	private static final int CHK_MARGIN_W = 23;

	private static final int SIZ_CHK_TEXT = 16;
	/**
	 * A value for the HTML font tag's size attribute, not a dp size.
	 */
	private static final int SIZ_HTML_TEXT = 3;

	private static final Rect MARGIN_MAIN = new Rect(16, 0, 15, 0);		// LEFT TOP RIGHT BOTTOM
	private static final Rect MARGIN_TEXT = new Rect(17, 8, 11, 6);		// LEFT TOP RIGHT BOTTOM !< 텍스트영역의 안쪽 마진

	/**
	 * Sum of the horizontal margins, each converted separately: 16 + 15 + 17 + 11 + 23 = 82 dp in
	 * total; set once in initGUI.
	 */
	private int _maginWidth = 0;

	/**
	 * Head markup put before every message by loadHTML; zero body margins and a transparent
	 * background let the bubble drawable show through the WebView.
	 */
	final String HT_HEAD_S = "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' /> <html><head><style type='text/css:nowrap'><!--.talk_list {width:50;color:#000000;font-family:AppleGothic;margin:0px;text-align:center;} .talk_list a {text-decoration:underline; color:#0000c8;}.talk_list span {padding:0 1px 0 1px;}.ico {vertical-align:text-center;}--></style></head><body leftmargin='0' topmargin='0' marginwidth='0' marginheight='0' style='background:transparent;'><div class='talk_list' style='text-align:center; margin: 0px;0px;0px;0px text-overflow:ellipsis; overflow-x:hidden; overflow-y:scroll; table-layout:fixed;' nowrap>";
	final String HT_HEAD_SCREND = "";
	final String HT_HEAD_E = "</div></body></html>";

	private Context			_parent = null;
	
	private FrameLayout		_layoutMain = null;
	private LinearLayout	_layoutImage = null;
	private LinearLayout	_layoutSub1 = null;			// 외곽선
	private FrameLayout		_layoutSub2 = null;			// 텍스트 영역

	private WebView			_web = null;
	private TextView		_textChk = null;
	/**
	 * _webdata holds the last full page loaded; _msg holds the markup body built by setComment,
	 * not the raw text.
	 */
	public String			_webdata = "";
	public String			_msg = "";

	public CPungsun(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}

	public CPungsun(Context context) {
		super(context);
		initGUI(context);
	}

	void initGUI(Context context) {
		_parent = context;

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFFF00);

		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setMargins(CSetting.getDiptoPx(getContext(), MARGIN_MAIN.left),
		                  CSetting.getDiptoPx(getContext(), MARGIN_MAIN.top),
				          CSetting.getDiptoPx(getContext(), MARGIN_MAIN.right),
				          CSetting.getDiptoPx(getContext(), MARGIN_MAIN.bottom));

		_layoutMain = new FrameLayout(context);
		_layoutMain.setLayoutParams(layout);
		_layoutMain.setBackgroundColor(0x00FF00);
		addView(_layoutMain);

		// Children stack in the FrameLayout in order: the bubble image first, then the margin
		// layout on top, so the text sits inside the drawn bubble.
		LayoutParams bubleLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		_layoutImage = new LinearLayout(context);
		_layoutImage.setLayoutParams(bubleLayout);
		_layoutImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bubble));
		_layoutMain.addView(_layoutImage);

		LayoutParams subLayout1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		_layoutSub1 = new LinearLayout(context);
		_layoutSub1.setLayoutParams(subLayout1);
		_layoutSub1.setBackgroundColor(0x00FFFF);
		_layoutMain.addView(_layoutSub1);

		LayoutParams subLayout2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		//LEFT TOP RIGHT BOTTOM
		subLayout2.setMargins(CSetting.getDiptoPx(getContext(), MARGIN_TEXT.left),
                              CSetting.getDiptoPx(getContext(), MARGIN_TEXT.top),
                              CSetting.getDiptoPx(getContext(), MARGIN_TEXT.right),
                              CSetting.getDiptoPx(getContext(), MARGIN_TEXT.bottom));

		_layoutSub2 = new FrameLayout(context);
		_layoutSub2.setLayoutParams(subLayout2);
		_layoutSub2.setBackgroundColor(0xFF0000);
		_layoutSub1.addView(_layoutSub2);

		LayoutParams webLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		_web = new WebView(getContext());
		_web.setLayoutParams(webLayout);
		_web.setWebChromeClient(new WebChromeClient());

		// A zero colour is transparent, letting the bubble drawable behind the WebView show
		// through the page.
		_web.setBackgroundColor(0);
		_web.setScrollContainer(false);
		_web.setScrollbarFadingEnabled(false);
		_web.setHorizontalScrollBarEnabled(false);										//수평 스크롤 바 출력 안함
		_web.setVerticalScrollBarEnabled(false);										//수직 스크롤 바 출력 안함

		_layoutSub2.addView(_web);

		LayoutParams textLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		_textChk = new TextView(getContext());
		_textChk.setLayoutParams(textLayout);
		_textChk.setBackgroundColor(0xFF0000);
		_textChk.setTextColor(0xFF000000);
		_textChk.setTypeface(Typeface.create("AppleGothic", Typeface.NORMAL));
		_textChk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SIZ_CHK_TEXT);
		_layoutSub2.addView(_textChk);

		// Kept GONE: this TextView only supplies a Paint with the 16 dp AppleGothic settings that
		// getDivTextArry measures with.
		_textChk.setVisibility(View.GONE);

		_maginWidth = CSetting.getDiptoPx(getContext(), MARGIN_MAIN.left)
				+ CSetting.getDiptoPx(getContext(), MARGIN_MAIN.right)
				+ CSetting.getDiptoPx(getContext(), MARGIN_TEXT.left)
				+ CSetting.getDiptoPx(getContext(), MARGIN_TEXT.right)
				+ CSetting.getDiptoPx(getContext(), CHK_MARGIN_W);

		// Requests layout and a redraw before the first page load.
		setNeedsDisplay();

		loadHTML();
	}

	@Override
	public void onClick(View v) {

	}

	public void setNeedsDisplay() {
		requestLayout();
		invalidate();
	}

	public void loadHTML() {
		if (_web == null) {
			return;
		}

		// Rebuilds the page from scratch on each call, so a new message replaces the previous one
		// rather than being appended.
		_webdata = this.HT_HEAD_S;

		_webdata = _webdata + _msg + HT_HEAD_SCREND + HT_HEAD_E;
		// Using the asset emoticons folder as the base URL makes relative paths in the markup
		// resolve inside that folder.
		_web.loadDataWithBaseURL("file:///android_asset/emoticons/", _webdata, "text/html", "utf-8", "file:///android_asset/emoticons/");
		_web.invalidate();
	}

	/**
	 * 라인별 나누어진 어레이 구조로 반환 된다.
	 * @param strMsg 원본 텍스트
	 * @param lineSplitArry 라인별로 나누어진 텍스트가 반환될 어레이
	 */
	public void getDivTextArry(String strMsg, ArrayList<String> lineSplitArry) {
		if (strMsg == null || strMsg.length() == 0) {
			return;
		}

		if (lineSplitArry == null) {
			return;
		}

		if (_textChk == null) {
			return;
		}

		// Uses the declared layout width, not the measured one; MATCH_PARENT or WRAP_CONTENT are
		// negative, which makes width negative, so every character becomes its own line.
		float width = this.getLayoutParams().width - _maginWidth;

		String oneLine = "";
		float len = 0.0f;
		// Greedy split: each character is appended and the whole line measured again. Once the
		// measured width reaches the limit, the line is emitted including that character, so a
		// line may slightly exceed it. E.g. with a limit of 100, 'abc' = 90 and 'abcd' = 105 emits
		// 'abcd'.
		for (int i = 0; i < strMsg.length(); i++) {
			oneLine = oneLine + strMsg.charAt(i);
			len = _textChk.getPaint().measureText(oneLine);

			if (width <= len) {
				lineSplitArry.add(oneLine);
				oneLine = "";
			}
		}

		// Emits the trailing partial line; results are appended to the caller's list, which is not
		// cleared first.
		if (oneLine.length() > 0) {
			lineSplitArry.add(oneLine);
		}
	}


	/**
	 * 일반 텍스트를 셋팅한다.
	 * @param str
	 */
	public void setComment(String str) {
		// Escaping makes characters such as < and & show literally; a null str leaves _msg null,
		// and the next line's concatenation inserts the text null inside the tag.
		_msg = (str == null) ? null : TextUtils.htmlEncode(str);
		_msg = "<font size='" +SIZ_HTML_TEXT + "'>" + _msg + "</font>";
		_msg = CUtils.cvt2Emoticon_android(_msg);
		loadHTML();
	}

	/**
	 * 문장색깔 추가 메시지 (html 형식 태그값으로 변경해야 한다.)
	 * <font size='22'> size 글씨 크기 조절
	 * <font color='red'> 색상 변경
	 * @param str 변경할 내용
	 * @param color html 형식 태그값
	 */
	public void setComment(String str, int color) {
		_msg = (str == null) ? null : TextUtils.htmlEncode(str);
		_msg = CUtils.cvt2Emoticon_android(_msg);
		// Masks off the alpha byte and formats six hex digits, e.g. 0xFFFF0000 becomes #FF0000.
		// Unlike the one-argument overload, emoticon conversion runs before the font tag is added.
		_msg = "<font color='" + String.format("#%06X", 0xFFFFFF & color) +"' size='" +SIZ_HTML_TEXT + "'>" + _msg + "</font>";

		loadHTML();
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}
}
