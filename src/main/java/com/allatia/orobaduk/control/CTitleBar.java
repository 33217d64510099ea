/*
 * Builds a horizontal title bar with three weighted slots: a left button slot, a center column for
 * the title and subtitle, and a right button slot. Both constructors call initGUI, which creates
 * the three slot layouts before any setter runs. The setTitle overloads and
 * setLeftButton/setRightButton then add buttons and text views to those slots, storing them in
 * fields that the getters and the show, hide and enable methods read. The setTitle overloads
 * create each view only once and then reuse it, while setLeftButton and setRightButton clear their
 * slot and build a new button on every call.
 */
package com.allatia.orobaduk.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.setting.CSetting;

/**
 * 공통 타이틀바
 */
public class CTitleBar extends LinearLayout
{
	// 버튼 형태
	public final static int MODE_ARROW 	= 0;
	/**
	 * Any rscResId that is neither positive nor MODE_ARROW, such as this -1, gives the box-style
	 * text button in setLeftButton.
	 */
	public final static int MODE_NONE 	= -1;

	/**
	 * Sizes are in dp, because every setTextSize call passes COMPLEX_UNIT_DIP; the larger title
	 * size is the default and the smaller one is used when a subtitle is shown or the title is
	 * long.
	 */
	public final float TITLE_FONT_SIZB 		= 18f;
	public final float TITLE_FONT_SIZS 		= 16.8f;
	public final float TITLE_FONT_SIZSUB 		= 12.8f;
	public final float BTN_FONT_SIZS 			= 12.8f;

	/**
	 * Set in initGUI; only getDiptoPx reads it, as a null check.
	 */
	private Context _parent = null;
	/**
	 * Last left and right labels passed to a setter; setLeftButton and setRightButton read the
	 * label text back from these fields.
	 */
	private String _strBtn1 = "";
	private String _strBtn2 = "";

	/**
	 * Height of the spacer placed between title and subtitle, converted to px through
	 * CSetting.getDiptoPx.
	 */
	public final int MARGIN_TITLE_SUB = 4; // 서브 정보간의 마진 (dp)

	/**
	 * The three slot containers are created once in initGUI and never replaced; every setter adds
	 * its views to them.
	 */
	private LinearLayout	_lineBtn1 	= null;
	private LinearLayout	_lineBtn2 	= null;
	private LinearLayout	_lineTitle 	= null;

	/**
	 * Null until a setter creates them; setLeftButton and setRightButton reset their side to null
	 * on each call.
	 */
	private Button		_btnL 		= null;
	private Button		_btnR 		= null;
	private ImageButton	_ibtnL 		= null;
	private ImageButton	_ibtnR 		= null;
	private TextView 	_title 		= null;
	private TextView 	_subTitle 	= null;

	// 화살표형 버튼 영역..
	public final Rect RC_ARROW 	= new Rect(CSetting.getDiptoPx(getContext(), 12f), CSetting.getDiptoPx(getContext(), 10f),
			CSetting.getDiptoPx(getContext(), 7f), CSetting.getDiptoPx(getContext(), 11f));	// 왼쪽,위쪽,오른쪽,아래쪽
	/**
	 * Padding in px, in the order left, top, right, bottom, converted from dp. The arrow shape
	 * gets 12dp on the left against 7dp on the right. These field initializers run after
	 * super(context), so getContext() already returns the context here.
	 */
	public final Rect RC_BOX 	= new Rect(CSetting.getDiptoPx(getContext(), 10f), CSetting.getDiptoPx(getContext(), 10f),
			CSetting.getDiptoPx(getContext(), 10f), CSetting.getDiptoPx(getContext(), 11f));

	public CTitleBar(Context context)
	{
		super(context);
		initGUI(context);
	}

	/**
	 * Used when the bar is inflated from XML; both constructors go through the same initGUI.
	 */
	public CTitleBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initGUI(context);
	}

	/**
	 * GUI 초기화 작업
	 */
	void initGUI(Context parent)
	{
		_parent = parent;
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(Color.argb(0x50, 0xFF, 0x00, 0xFF));
		// The height 90 is raw pixels, since LayoutParams takes px; onLayout reapplies the same
		// value.
		setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 90));
		setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebar));

		_lineBtn1 = new LinearLayout(parent);
		_lineBtn1.setOrientation(LinearLayout.HORIZONTAL);
		// Zero width plus weight shares out the bar width: 0.3, 0.6 and 0.3 sum to 1.2, so each
		// side gets 25% and the center 50%.
		LayoutParams paramLineS = new LayoutParams( 0, LayoutParams.FILL_PARENT ); paramLineS.weight = 0.3f;
		_lineBtn1.setLayoutParams(paramLineS);
		// An alpha of 0x00 makes the fill fully transparent, so the slot colors never show.
		_lineBtn1.setBackgroundColor(Color.argb(0x00,0x50,0xFF,0xFF));
		_lineBtn1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		// The 7dp inset keeps the left button off the screen edge; the right slot mirrors it on
		// its right side.
		_lineBtn1.setPadding(CSetting.getDiptoPx(getContext(), 7f), 0, 0, 0);
		addView(_lineBtn1);

		_lineTitle = new LinearLayout(parent);
		_lineTitle.setOrientation(LinearLayout.VERTICAL);
		_lineTitle.setGravity(Gravity.CENTER);
		LayoutParams paramLineM = new LayoutParams( 0, LayoutParams.FILL_PARENT );	paramLineM.weight = 0.6f;
		_lineTitle.setLayoutParams(paramLineM);
		_lineTitle.setBackgroundColor(Color.argb(0x00,0xFF,0x50,0xFF));	// 마젠타 확인용 색
		addView(_lineTitle);

		_lineBtn2 = new LinearLayout(parent);
		_lineBtn2.setOrientation(LinearLayout.HORIZONTAL);
		_lineBtn2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LayoutParams paramLineL = new LayoutParams( 0, LayoutParams.FILL_PARENT );	paramLineL.weight = 0.3f;
		_lineBtn2.setLayoutParams(paramLineL);
		_lineBtn2.setBackgroundColor(Color.argb(0x00,0xFF,0xFF,0x60));
		_lineBtn2.setPadding(0, 0, CSetting.getDiptoPx(getContext(), 7f), 0);
		addView(_lineBtn2);
	}

	/**
	 * Takes no arguments, so it is not the framework layout callback and runs only when called
	 * directly; it restores full width and the 90px height.
	 */
	public void onLayout()
	{
		setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 90));
	}

	/**
	 * 버튼 Listener..
	 * @param listener
	 */
	public void setListener(OnClickListener listener)
	{
		// Both text buttons must already exist, created by a setTitle call with non-empty labels
		// or by text mode of setLeftButton/setRightButton.
		_btnL.setOnClickListener(listener);
		_btnR.setOnClickListener(listener);
	}

	/**
	 * 타이틀 폰트 사이즈 변경
	 * @param fontSize
	 */
	public void setTitleFontSiz(float fontSize)
	{
		if (_title!=null)
		{
			// The size is in dp; invalidate asks for a redraw with the new size.
			_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			_title.invalidate();
		}
	}

	/**
	 * An empty label skips that side and leaves any existing button as it was. The label arguments
	 * must be non-null because length() is called on them, but strTitle may be null. Buttons and
	 * the title are created on the first call and only relabeled afterwards.
	 */
	public void setTitle(String strLeftBtn, String strTitle, String rightBtn)
	{
		_strBtn1 = strLeftBtn;
		_strBtn2 = rightBtn;

		// 왼쪽 버튼 셋팅
		if (strLeftBtn.length()>0)
		{
			if (_btnL==null)
			{
				_btnL = new Button(getContext());
				_btnL.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
				_btnL.setTypeface(_btnL.getTypeface(), Typeface.BOLD);
				// This default listener only tints the bar background; setListener, setLeftButton
				// or setRightButton replace it.
				_btnL.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						setBackgroundColor(Color.argb(0x70, 0xFF, 0xFF, 0x50));
					}
				});
				_lineBtn1.addView(_btnL);
			}
			_btnL.setText(strLeftBtn);
		}
		// 오른쪽 버튼 셋팅
		if (rightBtn.length()>0)
		{
			if (_btnR==null)
			{
				_btnR = new Button(getContext());
				_btnR.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
				_btnR.setTypeface(_btnR.getTypeface(), Typeface.BOLD);
				_btnR.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						setBackgroundColor(Color.argb(0x70, 0xFF, 0xFF, 0x50));
					}
				});
				_lineBtn2.addView(_btnR);
			}
			_btnR.setText(rightBtn);
		}
		// 타이틀 셋팅
		if (strTitle!=null && strTitle.length()>0)
		{
			if (_title==null)
			{
				_title = new TextView(getContext());
				_title.setText(strTitle);
				_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZB);
				_title.setTypeface(_title.getTypeface(), Typeface.BOLD);
				_title.setGravity(Gravity.CENTER);
				// A fill-parent height lets the centered title sit in the middle of the bar when
				// there is no subtitle.
				_title.setLayoutParams( new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT ) );
				_lineTitle.addView(_title);
			}
			_title.setText(strTitle);
		}
	}

	/**
	 * 타이틀 영역(제목, 서브제목, 버튼 양쪽) 셋팅
	 * @param strLeftBtn 왼쪽 버튼 명 ("": 표시하지 않음)
	 * @param strTitle 제목 명
	 * @param strSubTitle 서브제목 명
	 * @param rightBtn 오른쪽 버튼 명 ("" : 표시하지 않음)
	 */
	public void setTitle(String strLeftBtn, String strTitle, String strSubTitle, String rightBtn)
	{
		_strBtn1 = strLeftBtn;
		_strBtn2 = rightBtn;

		// 왼쪽 버튼 셋팅
		if (strLeftBtn.length()>0)
		{
			if (_btnL==null)
			{
				_btnL = new Button(getContext());
				_btnL.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
				_btnL.setTypeface(_btnL.getTypeface(), Typeface.BOLD);
				_btnL.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						setBackgroundColor(Color.argb(0x70, 0xFF, 0xFF, 0x50));
					}
				});
				_lineBtn1.addView(_btnL);
			}
			_btnL.setText(strLeftBtn);
		}
		// 오른쪽 버튼 셋팅
		if (rightBtn.length()>0)
		{
			if (_btnR==null)
			{
				_btnR = new Button(getContext());
				_btnR.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
				_btnR.setTypeface(_btnR.getTypeface(), Typeface.BOLD);
				_btnR.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						setBackgroundColor(Color.argb(0x70, 0xFF, 0xFF, 0x50));
					}
				});
				_lineBtn2.addView(_btnR);
			}
			_btnR.setText(rightBtn);
		}
		// 타이틀 셋팅
		if (strTitle.length()>0)
		{
			if (_title==null)
			{
				_title = new TextView(getContext());
				_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZB);
				_title.setGravity(Gravity.CENTER);
				_title.setLayoutParams( new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT ) );
				_title.setTypeface(_title.getTypeface(), Typeface.BOLD);
				_lineTitle.addView(_title);
			}
			_title.setText(strTitle);
		}
		// 서브 타이틀 셋팅
		if (strSubTitle.length()>0)
		{
			if (_subTitle==null)
			{
				// The spacer and the subtitle are added together under the same null check, so the
				// spacer appears only once.
				LinearLayout sublayout = new LinearLayout(getContext());
				sublayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, CSetting.getDiptoPx(getContext(), MARGIN_TITLE_SUB)));
				_lineTitle.addView(sublayout);
				// 서브 타이틀뷰 생성
				_subTitle = new TextView(getContext());
				_subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
				_subTitle.setGravity(Gravity.CENTER);
				_subTitle.setLayoutParams( new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT ) );
				// Copies the title's typeface, so _title must exist by now; the first call that
				// shows a subtitle therefore needs a non-empty title.
				_subTitle.setTypeface(_title.getTypeface(), Typeface.BOLD);
				_lineTitle.addView(_subTitle);
			}
			_subTitle.setText(strSubTitle);
			// The title drops to 16.8dp while a subtitle is shown; a later call with an empty
			// subtitle leaves that size unchanged.
			_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZS);
		}
	}


	/**
	 * Title 셋팅후 업데이트하기..
	 * @param strTitle
	 * @param strSubTitle
	 */
	public void setTitle(String strTitle, String strSubTitle)
	{
		// 타이틀 셋팅
		if (strTitle.length()>0)
		{
			if (_title==null)
			{
				_title = new TextView(getContext());
				_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZB);
				_title.setGravity(Gravity.CENTER);
				_title.setLayoutParams( new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT ) );
				_title.setTypeface(_title.getTypeface(), Typeface.BOLD);
				// A single line with an end ellipsis keeps long titles from wrapping inside the
				// fixed-height bar.
				_title.setEllipsize(TextUtils.TruncateAt.END);
				_title.setSingleLine();
				_lineTitle.addView(_title);
			}
			// The size is chosen again on every call: an 8-character title gets 18dp, while a
			// 9-character title gets 16.8dp.
			if (strTitle.length()>=9)
				_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZS);
			else
				_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZB);
			_title.setText(strTitle);
		}
		// 서브 타이틀 셋팅
		if (strSubTitle.length()>0)
		{
			if (_subTitle==null)
			{
				LinearLayout sublayout = new LinearLayout(getContext());
				sublayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, CSetting.getDiptoPx(getContext(), MARGIN_TITLE_SUB)));
				_lineTitle.addView(sublayout);
				// 서브 타이틀뷰 생성
				_subTitle = new TextView(getContext());
				_subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
				_subTitle.setGravity(Gravity.CENTER);
				_subTitle.setLayoutParams( new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT ) );
				_subTitle.setTypeface(_title.getTypeface(), Typeface.BOLD);
				_subTitle.setEllipsize(TextUtils.TruncateAt.END);
				_subTitle.setSingleLine();
				_lineTitle.addView(_subTitle);
			}
			_subTitle.setText(strSubTitle);
		}
	}

	/**
	 * 서브타이틀 업데이트 (생성하지 않음)
	 * @param subTitle
	 */
	public void updateSubTitle(String subTitle)
	{
		// Never creates the view; does nothing until a setTitle call has built the subtitle.
		if (subTitle.length()>0 && _subTitle!=null)
			_subTitle.setText(subTitle);
	}


	/**
	 * 왼쪽 타이틀 버튼 설정
	 * @param strBtn 타이틀 영역
	 * @param rscResId 버튼 타입 (#MODE_ARROW 또는 리소스ID)
	 * @param listener Event
	 */
	public void setLeftButton(String strBtn, int rscResId, OnClickListener listener)
	{
		_lineBtn1.removeAllViews();
		_ibtnL = null;
		_btnL = null;
		_strBtn1 = strBtn;
		if (strBtn==null)	return;
		if (strBtn.length()>0 || rscResId>0)
		{
			if (rscResId>0)
			{
				// _ibtnL was just reset to null, so a new ImageButton is always created here.
				if (_ibtnL==null)
					_ibtnL = new ImageButton(getContext());
				_ibtnL.setOnClickListener(listener);
				_ibtnL.setBackgroundDrawable(getResources().getDrawable(rscResId));
				_lineBtn1.addView(_ibtnL);
			}
			else
			{
				if (_btnL==null)
				{
					_btnL = new Button(getContext());
					_btnL.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
					_btnL.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
					_btnL.setOnClickListener(listener);
					_btnL.setEllipsize(TextUtils.TruncateAt.END);
					_btnL.setSingleLine();
					LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					_btnL.setLayoutParams(lp);
					if (rscResId==MODE_ARROW)
					{
						_btnL.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_black_al_btn));
						_btnL.setPadding(RC_ARROW.left, RC_ARROW.top, RC_ARROW.right, RC_ARROW.bottom);
					}
					else
					{
						_btnL.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_black_btn));
						_btnL.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right, RC_BOX.bottom);
					}
				}

				// 버튼 형태 지정
				if (rscResId==MODE_ARROW)
				{
					_btnL.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_black_al_btn));
					_btnL.setPadding(RC_ARROW.left, RC_ARROW.top, RC_ARROW.right, RC_ARROW.bottom);
				}
				else
				{
					_btnL.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_black_btn));
					_btnL.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right, RC_BOX.bottom);
				}

				_btnL.setOnClickListener(listener);
				_lineBtn1.addView(_btnL);
				// The label comes from _strBtn1, which was set to strBtn above.
				_btnL.setText(_strBtn1);
			}
		}
	}

	/**
	 * Returns "" when there is no text button, for example after image mode.
	 */
	public String getLeftButtonTitle()
	{
		String strTitle = "";
		if (_btnL!=null)
		{
			strTitle = _btnL.getText().toString();
			if (_btnL==null || strTitle==null)
				return "";
		}
		return strTitle;
	}

	/**
	 * 리스너 코드 셋팅과는 별도로, BtnR의 이미지를 트위터 아이콘으로 만든다.
	 */
	public void setRightBtnTwitter()
	{
		// Needs an existing text right button. The slot is emptied and the same button is
		// re-added, so only it remains; its text and listener stay as they were.
		if (_btnR==null) return;
		_lineBtn2.removeAllViews();
		_btnR.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_t_twitter));
		_lineBtn2.addView(_btnR);

	}

	/**
	 * Unlike the left side there is no arrow mode: any non-positive rscResId gives the box-style
	 * text button.
	 */
	public void setRightButton(String strBtn, int rscResId, OnClickListener listener )
	{
		_lineBtn2.removeAllViews();
		_ibtnR = null;
		_btnR = null;
		_strBtn2 = strBtn;
		if (strBtn==null) return;
		if (strBtn.length()>0 || rscResId>0)
		{
			if (rscResId>0)
			{
				if (_ibtnR==null)
					_ibtnR = new ImageButton(getContext());
				_lineBtn2.addView(_ibtnR);
				_ibtnR.setOnClickListener(listener);
				_ibtnR.setBackgroundDrawable(getResources().getDrawable(rscResId));
			}
			else
			{
				if (_btnR==null)
				{
					_btnR = new Button(getContext());
					_btnR.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
					_btnR.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
					_btnR.setEllipsize(TextUtils.TruncateAt.END);
					_btnR.setSingleLine();
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					_btnR.setLayoutParams(params);
				}
				_btnR.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_black_btn));
				_btnR.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right, RC_BOX.bottom);
				_btnR.setOnClickListener(listener);
				_lineBtn2.addView(_btnR);
				_btnR.setText(_strBtn2);
			}
		}
	}

	/**
	 * 타이틀바 우측 버튼 설정
	 * @param strBtn 타이틀
	 * @param rscResId 버튼 타입 (#MODE_ARROW 또는 리소스ID)
	 * @param width 버튼의 너비
	 * @param height 버튼의 높이
	 * @param listener
	 */
	public void setRightButton(String strBtn, int rscResId, int width, int height, OnClickListener listener)
	{
		_lineBtn2.removeAllViews();
		_ibtnR = null;
		_btnR = null;
		_strBtn2 = strBtn;
		if (strBtn==null) return;
		if (strBtn.length()>0 || rscResId>0)
		{
			if (rscResId>0)
			{
				if (_ibtnR==null)
					_ibtnR = new ImageButton(getContext());
				_lineBtn2.addView(_ibtnR);
				_ibtnR.setOnClickListener(listener);
				_ibtnR.setBackgroundDrawable(getResources().getDrawable(rscResId));
				LayoutParams params = new LayoutParams(width, height);
				_ibtnR.setLayoutParams(params);
			}
			else
			{
				if (_btnR==null)
				{
					_btnR = new Button(getContext());
					_btnR.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
					_btnR.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
					_btnR.setEllipsize(TextUtils.TruncateAt.END);
					_btnR.setSingleLine();
					LayoutParams params = new LayoutParams(width, height);
					_btnR.setLayoutParams(params);
				}
				_btnR.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_black_btn));
				_btnR.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right, RC_BOX.bottom);
				_btnR.setOnClickListener(listener);
				_lineBtn2.addView(_btnR);
				_btnR.setText(_strBtn2);
			}
		}
	}

	/**
	 * 타이틀바 오른쪽 버튼 얻기
	 * @return
	 */
	public Button getRightBtn()
	{
		// Null after image mode or before any text right button exists.
		return _btnR;
	}

	public String getTitle()
	{
		// Requires a setTitle call to have created the title view first.
		return _title.getText().toString();
	}

	public String getSubTitle()
	{
		String strSubTitle = "";
		// Returns "" when no subtitle view exists.
		if (_subTitle==null)	return strSubTitle;
		strSubTitle = _subTitle.getText().toString();
		if (strSubTitle==null)
			return "";
		return strSubTitle;
	}


	/**
	 * 타이틀 텍스트 색상 변경
	 * @param color
	 */
	public void setTitleTextColor(int color)
	{
		if (_title!=null)
			_title.setTextColor(color);
	}

	/**
	 * dp->px (현재는 항상 0을 반환)
	 * @param dp
	 * @return 0
	 */
	int getDiptoPx(float dp)
	{
		if (_parent==null)	return 0;
		return (int) 0.0f;
	}

	/**
	 * 좌측 타이틀 버튼 보이기
	 */
	public void showLeftButton()
	{
		if (_btnL!=null) _btnL.setVisibility(View.VISIBLE);
	}

	/**
	 * 좌측 타이틀 버튼 감추기
	 */
	public void hideLeftButton()
	{
		// INVISIBLE keeps the button's space, so the center title does not shift.
		if (_btnL!=null) _btnL.setVisibility(View.INVISIBLE);
	}

	/**
	 * 우측 타이틀 버튼 보이기
	 */
	public void showRightButton()
	{
		if (_btnR!=null) _btnR.setVisibility(View.VISIBLE);
		if (_ibtnR!=null) _ibtnR.setVisibility(View.VISIBLE);
	}

	/**
	 * 우측 타이틀 버튼 감추기
	 */
	public void hideRightButton()
	{
		if (_btnR!=null) _btnR.setVisibility(View.INVISIBLE);
		if (_ibtnR!=null) _ibtnR.setVisibility(View.INVISIBLE);
	}

	/**
	 * 좌측 타이틀 버튼 사용/미사용
	 * @param bFlag
	 */
	public void enableLeftButton(boolean bFlag)
	{
		// Enabled text turns white and disabled text turns grey 0xA9; the image button only
		// changes its enabled state.
		if (_btnL!=null && bFlag==true)
			_btnL.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
		else if (_btnL!=null)
			_btnL.setTextColor(Color.argb(0xFF, 0xA9, 0xA9, 0xA9));

		if (_btnL!=null) _btnL.setEnabled(bFlag);
		if (_ibtnL!=null) _ibtnL.setEnabled(bFlag);
	}

	/**
	 * 우측 타이틀 버튼 사용/미사용
	 * @param bFlag
	 */
	public void enableRightButton(boolean bFlag)
	{
		// Same rules as the left side, applied to the right text and image buttons.
		if (_btnR!=null && bFlag==true)
			_btnR.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
		else if (_btnR!=null)
			_btnR.setTextColor(Color.argb(0xFF, 0xA9, 0xA9, 0xA9));

		if (_btnR!=null) _btnR.setEnabled(bFlag);
		if (_ibtnR!=null) _ibtnR.setEnabled(bFlag);
	}

}
