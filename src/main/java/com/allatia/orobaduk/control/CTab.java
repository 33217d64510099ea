/*
 * Builds a horizontal tab bar in which each tab is a FrameLayout holding an optional CTabCell with
 * a Button stacked on top of it. Every addTab overload records the button and cell in one
 * CTabItem, stored under the decimal string of its index and attached to both views as their tag.
 * A button click reads that tag back, moves the selection with setSelectIdx and then notifies the
 * CEvent listener with this CTab. Only the selected item's cell is put in select mode, and the
 * previous one is returned to default mode first. Items must be added before they can be selected,
 * because unknown indexes are ignored.
 */
package com.allatia.orobaduk.control;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.allatia.orobaduk.base.CUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Cell 단위로 선택할 수 있는 버튼들을 가로로 나열하는 Tab.
 */
public class CTab extends LinearLayout{
	/**
	 * Only BTN_FONT_SIZS is read in this class; it sets the tab button's text size in dip units.
	 */
	public final float TITLE_FONT_SIZB = 18f;
	public final float TITLE_FONT_SIZS = 16.8f;
	public final float TITLE_FONT_SIZSUB = 12.8f;
	
	public final float BTN_FONT_SIZS = 12.8f;
	
	public static final int MODE_NONE = -1;
	public static final int MODE_ARROW = 0;
	
	/**
	 * 셀정보
	 */
	public class CTabItem {
		/**
		 * Stays -1 until addTab registers the item, and is then the index that setSelectIdx
		 * receives on click.
		 */
		public int _idx = -1;
		public Button _btn = null;
		public CTabCell _cell = null;
	}
	/**
	 * 상위
	 */
	private Context _parent = null;
	/**
	 * 현재 선택된 Item
	 */
	private CTabItem _selectItem = null;
	/**
	 * 선택된 이벤트 받기
	 */
	private CEvent _event = null;
	/**
	 * Item Pack
	 */
	private Map<String, CTabItem> _mTabPack = new HashMap<String, CTabItem>();
	
	public CTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initGUI(context);
	}

	public CTab(Context context) {
		super(context);
		this.initGUI(context);
	}
	
	/**
	 * Both constructors run this, so XML and code creation give the same setup. Left/bottom
	 * gravity keeps tabs that are shorter than the bar on its bottom edge.
	 */
	void initGUI(Context context) {
		_parent = context;
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setBackgroundColor(0xff00ff);
		LayoutParams lp = 
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lp);
		this.setGravity(Gravity.LEFT | Gravity.BOTTOM);
	};

	/**
	 * Returns null for an index that no addTab call has registered.
	 */
	public CTabItem getTabItem(int idx) {
		if(_mTabPack.containsKey(""+idx) == false)
			return null;
		
		return _mTabPack.get(""+idx);
	}
	
	/**
	 * Cell을 등록한다.
	 * @param idx 인덱스 
	 * @param cell Cell
	 * @param width 가로크기
	 * @param height 세로크기
	 */
	public void addTab(int idx, CTabCell cell, int width, int height){
		
		FrameLayout temp = new FrameLayout(getContext());
		
		LayoutParams flp = null;
		// A negative width such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) is passed through
		// unchanged, because it is a layout constant and not a dp size. Only positive sizes go
		// through dp-to-pixel conversion.
		if(width < 0){
			flp = new LayoutParams(width, CUtils.getDiptoPx(getContext(), height));
		}else{
			flp = new LayoutParams(CUtils.getDiptoPx(getContext(), width), CUtils.getDiptoPx(getContext(), height));
		}
		
		temp.setLayoutParams(flp);
		temp.setBackgroundColor(0x00ff00);
		// The container is attached even when idx is a duplicate, so a repeated idx still adds a
		// visible tab.
		addView(temp);
		
		// The cell is added before the button, so the button is drawn above it and receives the
		// touches. The cell starts in default mode.
		if(cell != null) {
			temp.addView(cell);
			cell.setDefaultMode();
		}
		
		Button btn = new Button(getContext());
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
		Typeface tf = btn.getTypeface();
		btn.setTypeface( tf, Typeface.BOLD );
		btn.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, CUtils.getDiptoPx(getContext(), height)));
		btn.setBackgroundColor(0xff00ff);
		btn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is only set when this idx was new, so a button added under a duplicate
				// index has a null tag and its click does nothing.
				CTabItem item = (CTabItem)v.getTag();
				if(item != null){
					// The selection is updated before the listener runs, so the listener sees the
					// new state.
					setSelectIdx(item._idx);
					
					if(_event != null)
						_event.onEvent(CTab.this);
				}
			}
		});
		
		// With a duplicate idx the map and the tags keep the first item, and this button and cell
		// stay unregistered.
		if(_mTabPack.containsKey(""+idx) == false){
			CTabItem item = new CTabItem();
			item._idx = idx;
			item._btn = btn;
			item._cell = cell;
			if(cell != null)
				cell.setTag(item);
			btn.setTag(item);
			_mTabPack.put(""+idx, item);
		}
		temp.addView(btn);
	}
	
	/**
	 * Cell을 등록한다.
	 * @param idx 인덱스 
	 * @param cell Cell
	 * @param weight 가중치
	 * @param width 가로크기
	 * @param height 세로크기
	 */
	public void addTab(int idx, CTabCell cell, float weight, int width, int height){
		
		FrameLayout temp = new FrameLayout(getContext());
		// The weight overload converts width and height from dp without checking for negative
		// layout constants, unlike the int overload. With weight above zero, LinearLayout shares
		// out the leftover horizontal space in proportion to it.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.weight=weight;
		lp.width = CUtils.getDiptoPx(getContext(), width);
		lp.height = CUtils.getDiptoPx(getContext(), (float)height);
		temp.setLayoutParams(lp);
		temp.setBackgroundColor(0x00ff00);
		addView(temp);
		
		if(cell != null) {
			temp.addView(cell);
			cell.setDefaultMode();
		}
		
		Button btn = new Button(getContext());
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
		Typeface tf = btn.getTypeface();
		btn.setTypeface( tf, Typeface.BOLD );
		btn.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, CUtils.getDiptoPx(getContext(), (float)height)));
		btn.setBackgroundColor(0xff00ff);
		btn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CTabItem item = (CTabItem)v.getTag();
				
				if(item != null){
					setSelectIdx(item._idx);
					
					if(_event != null)
						_event.onEvent(CTab.this);
				}
			}
		});
		
		if(_mTabPack.containsKey(""+idx) == false){
			CTabItem item = new CTabItem();
			item._idx = idx;
			item._btn = btn;
			item._cell = cell;
			if(cell != null)
				cell.setTag(item);
			btn.setTag(item);
			_mTabPack.put(""+idx, item);
		}
		temp.addView(btn);
	}
	
	/**
	 * addTab
	 * @param idx 인덱스
	 * @param cell Cell
	 * @param width 가로
	 * @param height 세로
	 * @param left 마진왼쪽
	 * @param top 마진 위쪽
	 * @param right 마진 오른쪽
	 * @param bottom 마진 아래쪽
	 */
	public void addTab(int idx, CTabCell cell, int width, int height, int left, int top, int right, int bottom){
		FrameLayout temp = new FrameLayout(getContext());
		LayoutParams lp=null;
		
		// Same size rule as the two-size overload. The four margins are given in dp and converted
		// in both branches.
		if(width < 0){
			lp = new LayoutParams(width, CUtils.getDiptoPx(getContext(), height));
			
			lp.leftMargin = CUtils.getDiptoPx(getContext(), left);
			lp.topMargin = CUtils.getDiptoPx(getContext(), top);
			lp.rightMargin = CUtils.getDiptoPx(getContext(), right);
			lp.bottomMargin = CUtils.getDiptoPx(getContext(), bottom);
		}else{
			lp = new LayoutParams(CUtils.getDiptoPx(getContext(), width), CUtils.getDiptoPx(getContext(), height));
			
			lp.leftMargin = CUtils.getDiptoPx(getContext(), left);
			lp.topMargin = CUtils.getDiptoPx(getContext(), top);
			lp.rightMargin = CUtils.getDiptoPx(getContext(), right);
			lp.bottomMargin = CUtils.getDiptoPx(getContext(), bottom);
		}
		temp.setLayoutParams(lp);
		temp.setBackgroundColor(0x00ff00);
		addView(temp);
		
		if(cell != null) {
			temp.addView(cell);
			cell.setDefaultMode();
		}
		
		Button btn = new Button(getContext());
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
		Typeface tf = btn.getTypeface();
		btn.setTypeface( tf, Typeface.BOLD );
		btn.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, CUtils.getDiptoPx(getContext(), height)));
		btn.setBackgroundColor(0xff00ff);
		btn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CTabItem item = (CTabItem)v.getTag();
				
				if(item != null){
					setSelectIdx(item._idx);
					
					if(_event != null)
						_event.onEvent(CTab.this);
				}
			}
		});
		
		if(_mTabPack.containsKey(""+idx) == false){
			CTabItem item = new CTabItem();
			item._idx = idx;
			item._btn = btn;
			item._cell = cell;
			if(cell != null)
				cell.setTag(item);
			btn.setTag(item);
			_mTabPack.put(""+idx, item);
		}
		temp.addView(btn);
	}
	
	/**
	 * addTab
	 * @param idx 인덱스
	 * @param cell Cell
	 * @param weight 가중치
	 * @param width 가로
	 * @param height 세로
	 * @param left 마진왼쪽
	 * @param top 마진 위쪽
	 * @param right 마진 오른쪽
	 * @param bottom 마진 아래쪽
	 */
	public void addTab(int idx, CTabCell cell, float weight, int width, int height, int left, int top, int right, int bottom){

		FrameLayout temp = new FrameLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.weight=weight;
		lp.width = CUtils.getDiptoPx(getContext(), width);
		lp.height = CUtils.getDiptoPx(getContext(), (float)height);
		// Margins are converted from dp just as in the non-weighted margin overload.
		lp.leftMargin = CUtils.getDiptoPx(getContext(), left);
		lp.topMargin = CUtils.getDiptoPx(getContext(), top);
		lp.rightMargin = CUtils.getDiptoPx(getContext(), right);
		lp.bottomMargin = CUtils.getDiptoPx(getContext(), bottom);
		
		temp.setLayoutParams(lp);
		temp.setBackgroundColor(0x00ff00);
		addView(temp);
		
		if(cell != null) {
			temp.addView(cell);
			cell.setDefaultMode();
		}
		
		Button btn = new Button(getContext());
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
		Typeface tf = btn.getTypeface();
		btn.setTypeface( tf, Typeface.BOLD );
		btn.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, CUtils.getDiptoPx(getContext(), (float)height)));
		btn.setBackgroundColor(0xff00ff);
		btn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CTabItem item = (CTabItem)v.getTag();
				
				if(item != null){
					setSelectIdx(item._idx);
					
					if(_event != null)
						_event.onEvent(CTab.this);
				}
			}
		});
		
		if(_mTabPack.containsKey(""+idx) == false){
			CTabItem item = new CTabItem();
			item._idx = idx;
			item._btn = btn;
			item._cell = cell;
			if(cell != null)
				cell.setTag(item);
			btn.setTag(item);
			_mTabPack.put(""+idx, item);
		}
		temp.addView(btn);
	}
	
	/**
	 * Takes no arguments, so it does not override View.onLayout. It is only run when called
	 * directly, and it fixes the bar's height at 90 raw pixels with no dp conversion.
	 */
	public void onLayout(){
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 90);
		setLayoutParams(lp);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * idx 를 선택상태로 한다. 버튼이 선택되면 등록된 CTabCell에 Event를 보내준다.
	 * @param idx 선택할 idx
	 */
	public void setSelectIdx(final int idx){
		// An unknown index leaves the current selection and every cell mode unchanged. This method
		// never fires the listener; only button clicks do.
		if(_mTabPack.containsKey(""+idx) == false)
			return;
		
		// The old cell is reset first. Reselecting the same index therefore calls setDefaultMode
		// and then setSelectMode on the same cell.
		if(_selectItem != null && _selectItem._cell != null){
			_selectItem._cell.setDefaultMode();
		}
		
		_selectItem = _mTabPack.get(""+idx);
		if(_selectItem._cell != null)
			_selectItem._cell.setSelectMode();
	}
	
	/**
	 * 버튼이 선택되었을때 호출될 이벤트를 등록한다.
	 * @param eventListener 선택 이벤트 리스너
	 */
	public void setOnSelectEvtListener(CEvent eventListener) {
		_event = eventListener;
	}
	
	/**
	 * Tab Cell -> 멀티 버튼을 표시해주는 Cell
	 */
	public class CTabCell extends LinearLayout implements OnClickListener {
		public final float BTN_FONT_SIZS = 13.2f;
		public final Rect RC_BOX = new Rect(10, 11, 10, 13);
		int _passW = 13;
		Context _parent = null;
		CTab _tab = null;
		LinearLayout _mainLayout = null;
		
		/**
		 * The constructor does not build the layout. initGUI must be called before getMainLayout
		 * returns anything but null.
		 */
		public CTabCell(Context context) {
			super(context);
		}
		
		/**
		 * Fills this cell with one horizontal child, _mainLayout, with bottom-left gravity.
		 * Subclasses add their own views to it.
		 */
		public void initGUI(Context context){
			_parent = context;
			
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			this.setBackgroundColor(0x5050FFFF);
			this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
			_mainLayout = new LinearLayout(context);
			_mainLayout.setOrientation(LinearLayout.HORIZONTAL);
			_mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			_mainLayout.setBackgroundColor(0xff000000);
			_mainLayout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			
			this.addView(_mainLayout);
		};
		
		public LinearLayout getMainLayout(){
			return _mainLayout;
		}
		
		@Override
		public void onClick(View v) {
		}
		
		/**
		 * Called when the cell is added and whenever another tab takes the selection.
		 */
		public void setDefaultMode() { };
		
		/**
		 * Called when this cell's tab becomes the selected one.
		 */
		public void setSelectMode() { };
		
		public void setNonMode() { };
	};
	
	public void addTab(int idx, View lbl, View btn) {
		
	}
}
