/*
 * Wraps a ListView over an ArrayList of items, and MultiAdapter reads that list through the
 * enclosing instance. Adding and clearing change the list and then re-set the adapter so the view
 * rebuilds, while remove notifies the adapter the ListView holds. Item clicks store the selected
 * item, and a scroll listener records the first visible row for later restoring. An optional
 * selector drawable is shown only while the list has focus.
 */
package com.allatia.orobaduk.control;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class CList extends LinearLayout implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnTouchListener, View.OnClickListener {
	protected Context _parent = null;
	protected View _selView = null;
	
	protected ListView _list = null;
	
	protected Object _selItem = null;
	/**
	 * Created once in initGUI. MultiAdapter reads it directly, and addList, remove and removeAll
	 * change it in place.
	 */
	protected ArrayList<Object> _arItem = null;
	protected MultiAdapter _adapter = null;
	
	public AdapterView.OnItemClickListener _parentOnItemClickListener = null;
	public OnClickListener _parentOnClickListener = null;
	public OnTouchListener _listOnTouchListener = null;
	public OnTouchListener _listInViewOnTouchListener = null;
	
	/**
	 * Selector whose alpha follows focus: 0 when it is set and on focus loss, 255 on focus gain.
	 */
	protected Drawable _selectFocusDraw = null;
	
	protected int _curScrollSiz = 0;
	
	public CList(Context context) {
		super(context);
		initGUI(context);
	}
	public CList(Context context, AttributeSet attrs ) {
		super( context, attrs);
		initGUI(context);
	}
	
	void initGUI(Context context) {
		_parent = context;
		// The override below colors only _list, which is still null here, so this call changes
		// nothing; the white list background is set once _list exists.
		setBackgroundColor(0x50ff60ff);
		setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		
		_list = new ListView(context) {
			@Override
			protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
				super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
				// On focus gain with a selector set, row 0 is selected if nothing is, so the
				// now-visible selector has a row to draw on.
				if (gainFocus) {
					if ( _selectFocusDraw != null ) {
						if (_list.getSelectedItem() == null )
							_list.setSelection(0);
						// mutate gives this drawable its own state before the alpha change, so
						// other drawables loaded from the same resource keep their alpha.
						_selectFocusDraw.mutate().setAlpha(255);
						_list.invalidate();
						_list.invalidateViews();
					}
				} else {
					if ( _selectFocusDraw != null )
						_selectFocusDraw.mutate().setAlpha(0);
					// Both redraws run on focus loss even when no selector is set.
					_list.invalidate();
					_list.invalidateViews();
				}
			}
		};
		_arItem = new ArrayList<Object>();
		_adapter = new MultiAdapter(context,_arItem,this);
		_list.setAdapter(_adapter);
		_list.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		_list.setBackgroundColor(0xffffffff);
		_list.setDivider(new ColorDrawable(0x50ababab));
		_list.setDividerHeight(1);
		_list.setCacheColorHint(0xffffffff);
		_list.setOnItemClickListener(this);
		// onTouch returns false, so the list still handles touches; setListTouchListener replaces
		// this listener.
		_list.setOnTouchListener(this);
		// This anonymous listener, not the class's own empty onScroll, is what the list calls.
		_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				_curScrollSiz = firstVisibleItem;
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
		}) ;
		
		addView(_list);
	}
	/**
	 * A backColor of 0 keeps the current selector, so fully transparent black cannot be passed as
	 * a selector color.
	 */
	public void setDrawSelectorOnTop( boolean drawSelectorOnTop, int backColor ) {
		if ( _list != null ) {
			_list.setDrawSelectorOnTop( drawSelectorOnTop);
			if ( backColor != 0) {
				_list.setSelector(new PaintDrawable(backColor));
			}
		}
	}
	/**
	 * The selector starts invisible at alpha 0 until the focus handler shows it; a null selector
	 * changes only the draw order.
	 */
	public void setDrawSelectorOnTopDrawable( boolean drawSelectorOnTop, Drawable selector) {
		if ( _list != null ) {
			_list.setDrawSelectorOnTop( drawSelectorOnTop);
			if ( selector != null) {
				_selectFocusDraw = selector;
				_list.setSelector(selector);
				_selectFocusDraw.mutate().setAlpha(0);
			}
		}
	}
		
	/**
	 * Colors only the inner list, never this layout; calls made before _list exists do nothing.
	 */
	@Override
	public void setBackgroundColor( int color) {
		if ( _list != null ) {
			_list.setBackgroundColor(color);
		}
	}
	public void setDividerColor( int color) {
		if ( _list != null ) {
			_list.setDivider(new ColorDrawable(color));
			_list.setDividerHeight(1);
		}
	}
	/**
	 * Uses the checked position. With none checked it is negative, and getItemAtPosition then
	 * returns null.
	 */
	public Object getIndexItem() {
		return _list.getItemAtPosition(_list.getCheckedItemPosition());
	}
	public Object getIndexItem(int idx) {
		return _list.getItemAtPosition(idx);
	}
	public ListView getListView() {
		return _list;
	}
	/**
	 * Only replaces the field. The ListView keeps its adapter until addList or removeAll re-sets
	 * it, and remove still notifies the adapter the ListView holds.
	 */
	public void setAdapter(MultiAdapter adapter) {
		_adapter = adapter;
	}
	public int getCurScrollSiz() {
		return _curScrollSiz;
	}
	public void setScrollPosToItemPos( int savePos) {
		getListView().setSelectionFromTop( savePos, 0);
	}
	/**
	 * Re-setting the adapter rebuilds rows from the emptied list. _selItem is not cleared, so
	 * getSelectItem can still return a removed item.
	 */
	public void removeAll() {
		if ( _arItem != null && _adapter != null && _list != null ) {
			_arItem.clear();
			_list.setAdapter(_adapter);
		} else {
			System.out.println("CList::SetGameViewList - No Create Start");
		}
	}
	/**
	 * A position out of range throws from ArrayList.remove. The list's adapter is told of the
	 * change and the views are invalidated.
	 */
	public void remove(int position) {
		if ( _arItem != null && _adapter != null ) {
			_arItem.remove(position);
			((BaseAdapter) _list.getAdapter()).notifyDataSetChanged();
			_list.invalidateViews();
		} else {
			System.out.println("CList::SetGameViewList - No Create Start");
		}
	}
	public int getCount() {
		if ( _arItem != null && _adapter != null ) {
			return _arItem.size();
		} else {
			System.out.println("CList::GetCount - No Create Start");
			return -1;
		}
	}
	/**
	 * Stores the listener without calling the View method, so View click dispatch on this layout
	 * does not reach it; onClick forwards to it.
	 */
	@Override
	public void setOnClickListener(OnClickListener parent) {
		_parentOnClickListener = parent;
	}
	/**
	 * Replaces this class as the item-click listener, so onItemClick stops running and
	 * getSelectItem keeps its last value.
	 */
	public void setListClickListener(AdapterView.OnItemClickListener parent) {
		if ( parent == null || _list == null ) {
			System.out.println("CList:SetListBtnListener Set Error");
			return;
		}
		_parentOnItemClickListener = parent;
		_list.setOnItemClickListener(parent);
	}
	public void setListTouchListener(OnTouchListener parent) {
		if ( parent == null || _list == null ) {
			System.out.println("SetListTouchListener Set Error");
			return;
		}
		_listOnTouchListener = parent;
		_list.setOnTouchListener(parent);
	}
	public void setListInViewTouchListener(OnTouchListener parent) {
		if ( parent == null || _list == null ) {
			System.out.println("SetListTouchListener Set Error");
			return;
		}
		_listInViewOnTouchListener = parent;
	}
	
	public Object getSelectItem() { return _selItem; }
	/**
	 * The ListView's selected row, which can differ from the last clicked item in getSelectItem.
	 */
	public Object getSelectItem1() { return _list.getSelectedItem(); }
	/**
	 * Returns the new item's index, size minus one: the first item added returns 0.
	 */
	public int addList(Object item) {
		if ( _list != null && _adapter != null ) {
			_arItem.add(item);
			_list.setAdapter(_adapter);
			int pos = _arItem.size()-1;
			_list.invalidateViews();
			return pos;
		} else {
			System.out.println("AddList - No Create Start");
			return -1;
		}
	}
	/**
	 * Inserts at idx, where ArrayList.add throws outside 0 to size, but returns size minus one
	 * whatever idx was: inserting at 0 into two items returns 2.
	 */
	public int addList(int idx, Object item) {
		if ( _list != null && _adapter != null ) {
			_arItem.add(idx,item);
			_list.setAdapter(_adapter);
			int pos = _arItem.size()-1;
			_list.invalidateViews();
			return pos;
		} else {
			System.out.println("AddList - No Create Start");
			return -1;
		}
	}
	
	
	/**
	 * Stores the clicked row's item for getSelectItem; runs only while this is the item-click
	 * listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		_selItem = _list.getItemAtPosition(position);
	}
	@Override
	public void onClick(View v) {
		if ( _parentOnClickListener != null ) {
			_parentOnClickListener.onClick(v);
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}
	/**
	 * Serves rows from the enclosing CList's _arItem. getView inflates nothing; it returns the
	 * view passed in, after attaching the in-view touch listener when one is set.
	 */
	public class MultiAdapter extends BaseAdapter {
		protected Context m_parent = null;
		protected CList m_parentList = null;
		protected LayoutInflater mInflater;
		

		public MultiAdapter(Context context, ArrayList<Object> data, CList parent) {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			m_parent = context;
			m_parentList = parent;
		}
		@Override
		public int getCount() {
			return _arItem.size();
		}
		@Override
		public Object getItem(int position) {
			return _arItem.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if ( CList.this._listInViewOnTouchListener != null )
				view.setOnTouchListener(CList.this._listInViewOnTouchListener); 
	        return view;
		}
	}
}
