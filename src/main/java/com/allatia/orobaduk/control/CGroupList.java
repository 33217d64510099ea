/*
 * Shows items grouped under string levels in an ExpandableListView whose groups are kept open.
 * ListItemPack stores the data: level names in first-added order, a map from each level to its
 * items, and the levels that currently hold items. GroupMultiAdapter maps group positions to
 * levels through that last list. The outer remove methods change the pack, re-set the adapter and
 * re-expand every group, and group clicks are consumed so nothing collapses. Child clicks record
 * the selected item, and a scroll listener records the first visible row so it can be restored
 * later.
 */
package com.allatia.orobaduk.control;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allatia.orobaduk.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CGroupList extends LinearLayout implements AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener, View.OnClickListener {
	Context _parent = null;
	View _selView = null;
	
	protected ExpandableListView _glist = null;
	protected GroupMultiAdapter _groupAdapter = null;
	
	/**
	 * The child last tapped, set by onChildClick and cleared by removeAll; null until a child is
	 * tapped.
	 */
	protected Object _selItem = null;
	
	/**
	 * Public. ListItemPack.addList changes only the data; it does not touch the view or re-expand
	 * groups.
	 */
	public ListItemPack _itemPak = null;
	
	public ExpandableListView.OnChildClickListener _parentChildClickListener = null;
	public OnClickListener _parentOnClickListener = null;
	public OnTouchListener _listOnTouchListener = null;
	public OnTouchListener _listInViewOnTouchListener = null;
	
	/**
	 * First visible flattened row, counting headers and children. The anonymous scroll listener
	 * updates it, and getCurScrollSiz reads it for later use with setScrollPosToItemPos.
	 */
	protected int _curScrollSiz = 0;
	
	public CGroupList( Context context) {
		super(context);
		initGUI( context);
	}
	public CGroupList( Context context, AttributeSet attrs ) {
		super( context, attrs);
		initGUI( context);
	}
	
	void initGUI(Context context) {
		_parent = context;
		setBackgroundColor(0x50ff60ff);
		setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		
		_itemPak = new ListItemPack();
		_glist = new ExpandableListView(context);
		_groupAdapter = new GroupMultiAdapter(context,_itemPak,this);
		_glist.setAdapter(_groupAdapter);
		_glist.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		_glist.setBackgroundColor(0xffffffff);
		_glist.setChildDivider(new ColorDrawable(0x50ababab));
		_glist.setAddStatesFromChildren(false);
		_glist.setGroupIndicator(null); // 그룹 표시 화살표 삭제
		
		_glist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() { 
		      @Override 
		      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) { 
		        // 그룹뷰 클릭을 소비해 접기/펼치기를 막는다.
		        return true; 
		      } 
		    }); 

		// The list calls this anonymous listener, not the class's own empty onScroll, because
		// setOnScrollListener keeps only the listener given here.
		_glist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				_curScrollSiz = firstVisibleItem;
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
		}) ;
		// The pack is still empty here, so the count is zero and the loop does no work; the same
		// loop in the remove methods is what opens groups.
		int cnt = _glist.getCount(); 
		for (int i=0; i<cnt; i++){ 
			_glist.collapseGroup(i); 
			_glist.expandGroup(i); 
		}
		_glist.setCacheColorHint(0xffffffff);
		// Registering this makes onChildClick track the selection until setChildClickListListener
		// replaces it.
		_glist.setOnChildClickListener(this);
		
		addView(_glist);
		
	}
	/**
	 * Scrolls so the flattened row savePos sits at the top edge, offset 0; pairs with
	 * getCurScrollSiz.
	 */
	public void setScrollPosToItemPos( int savePos) {
		getListView().setSelectionFromTop( savePos, 0);
	}
	public ListView getListView() {
		return _glist;
	}
	/**
	 * True for any level ever added, even one with no items, until removeAll; a level needs items
	 * only to get a group position.
	 */
	public boolean isGroup( String groupTxt) {
		if (_itemPak != null ) return _itemPak.isGroup(groupTxt);
		return false;
	}
	/**
	 * Re-setting the adapter makes the list rebuild with no groups, and getSelectItem returns null
	 * afterwards.
	 */
	public void removeAll() {
		if ( _itemPak != null && _groupAdapter != null ) {
			_selItem = null;
			_itemPak.removeAll();
			_glist.setAdapter(_groupAdapter);
		} else {
			System.out.println("CList::SetGameViewList - No Create Start");
		}
		
	}
	public boolean isItem(Object data) {
		return _itemPak.isItem(data);
	}

	/**
	 * Removes the first equal item, searching levels in first-added order. setAdapter resets every
	 * group to collapsed, so getCount right after it equals the group count. The loop then reopens
	 * each group, and the group click listener keeps them open.
	 */
	public boolean remove(Object item) {
		boolean bRes = _itemPak.remove(item);
		_glist.setAdapter(_groupAdapter);
		int cnt = _glist.getCount(); 
		for (int i=0; i<cnt; i++){ 
			_glist.collapseGroup(i); 
			_glist.expandGroup(i); 
		}
		_glist.invalidateViews();
		return bRes;
	}
	/**
	 * Also refreshes the list's child views, so a plain invalidate redraws rows. The null check
	 * covers calls made before initGUI creates _glist.
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		if  (_glist != null ) _glist.invalidateViews(); 
	}
	/**
	 * Removes by level and position within that level. Returns null for an unknown level, and
	 * throws from ArrayList.remove when pos is out of range, before the adapter is touched.
	 */
	public Object remove(String lvl, int pos) {
		Object item = _itemPak.remove(lvl, pos);
		_glist.setAdapter(_groupAdapter);
		int cnt = _glist.getCount(); 
		for (int i=0; i<cnt; i++){ 
			_glist.collapseGroup(i); 
			_glist.expandGroup(i); 
		}
		_glist.invalidateViews();
		return item;
	}
	public int getCurScrollSiz() {
		return _curScrollSiz;
	}
	/**
	 * Replaces this class as the list's child-click listener, so onChildClick stops running and
	 * getSelectItem keeps its last value.
	 */
	public void setChildClickListListener(ExpandableListView.OnChildClickListener parent) {
		_parentChildClickListener = parent;
		_glist.setOnChildClickListener(parent);
	}
	/**
	 * Only stored; onClick forwards to it when it is set.
	 */
	public void setListBtnListener(OnClickListener parent) {
		_parentOnClickListener = parent;
	}
	/**
	 * A null listener or missing list only prints a message and keeps the previous listener.
	 */
	public void setListTouchListener(OnTouchListener parent) {
		if ( parent == null || _glist == null ) {
			System.out.println("SetListTouchListener Set Error");
			return;
		}
		_listOnTouchListener = parent;
		_glist.setOnTouchListener(parent);
	}
	/**
	 * Only stored; the adapter attaches it to each header and child view it returns, so it sees
	 * touches on individual rows.
	 */
	public void setListInViewTouchListener(OnTouchListener parent) {
		if ( parent == null || _glist == null ) {
			System.out.println("SetListTouchListener Set Error");
			return;
		}
		_listInViewOnTouchListener = parent;
	}
	/**
	 * Group positions count only levels with items. After adding A with an item, B with none and C
	 * with an item, C is at position 1. An absent or empty level returns -1 and nothing moves.
	 */
	public void setMovePos(String level) {
		int grpPos = _itemPak.getUserGroupPos(level);
		if ( grpPos == -1 )
			return;
		setMovePos(grpPos);
	}
	/**
	 * The position indexes the levels that hold items, the same order the adapter uses.
	 */
	public void setMovePos(int position) {
		if ( _glist == null )
			return;
		_glist.setSelectedGroup(position); 
	}
	public int getIndexByLvl(String lvl) {
		return _itemPak.getUserGroupPos(lvl);
	}
	public Object getSelectItem() { return _selItem; }
	
	/**
	 * Returning false reports the click as not handled.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		_selItem = _groupAdapter.getChild(groupPosition, childPosition);
		return false;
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
	/**
	 * Keeps three views of the same data: every level in first-added order, a map from each level
	 * to its items, and the levels that currently hold items, rebuilt after each addList. The
	 * adapter's group positions index that last list.
	 */
	public class ListItemPack {
		private ArrayList<String> _groups = new ArrayList<String>();
		private HashMap<String, ArrayList<Object>> _mapGroup = new HashMap<String, ArrayList<Object>>();
		private ArrayList<String> _useGroup = new ArrayList<String>();
		
		public ArrayList<String> getUseGroups() {
			return _useGroup;
		}
		public HashMap<String, ArrayList<Object>> getMapGroup() {
			return _mapGroup;
		}
		/**
		 * A null item still registers the level, so isGroup turns true, but the level gets no
		 * group position until it has an item.
		 */
		public void addList(String lvl, Object item) {
			ArrayList<Object> mapItem;
			if ( !_mapGroup.containsKey(lvl) ) {
				_groups.add(lvl);
				mapItem = new ArrayList<Object>();
				_mapGroup.put(lvl,mapItem);
			} else {
				mapItem = _mapGroup.get(lvl);
			}
			if ( item != null ) mapItem.add(item);
			// Rebuilding from _groups keeps group order equal to first-add order, so adding to an
			// older level never moves it.
			_useGroup.clear();
			String curLvl;
			for ( int j = 0; j < _groups.size(); j++ ) {
				curLvl = _groups.get(j);
				if ( _mapGroup.containsKey(curLvl) && _mapGroup.get(curLvl).size() > 0 )
					_useGroup.add(curLvl);
			}
		}
		public void addList(String lvl,Object item, int idx) {
			ArrayList<Object> mapItem;
			if ( !_mapGroup.containsKey(lvl) ) {
				_groups.add(lvl);
				mapItem = new ArrayList<Object>();
				_mapGroup.put(lvl,mapItem);
			} else {
				mapItem = _mapGroup.get(lvl);
			}
			// An index at or past the end inserts at the front instead of appending: with three
			// items, idx 3 puts the item at position 0. A negative idx reaches ArrayList.add,
			// which throws.
			if ( mapItem.size() <= idx ) idx = 0;
			if ( item != null ) mapItem.add(idx,item);
			_useGroup.clear();
			String curLvl;
			for ( int j = 0; j < _groups.size(); j++ ) {
				curLvl = _groups.get(j);
				if ( _mapGroup.containsKey(curLvl) && _mapGroup.get(curLvl).size() > 0 )
					_useGroup.add(curLvl);
			}
		}
		public boolean isGroup(String group) {
			if ( _mapGroup.containsKey(group) ) 
				return true;
			return false;
		}
		public int getChildSize(String lvl) {
			if ( !_mapGroup.containsKey(lvl) ) 
				return 0;
			ArrayList<Object> mapItem = _mapGroup.get(lvl);
			return mapItem.size();
		}
		/**
		 * Matches with equals across every level; the casts only re-type the stored list.
		 */
		public boolean isItem(Object data) {
			String lvl;
			Object o;
			for ( int j = 0; j < _groups.size(); j++ ) {
				lvl = _groups.get(j);
				if ( _mapGroup.containsKey(lvl) ) {
					o = _mapGroup.get(lvl);
					if ( (ArrayList<Object>) o != null && ((ArrayList<Object>) o).contains(data)) 
						return true;
				}
			}
			return false;
		}
		/**
		 * Removes only the first equal item found, searching levels in first-added order, and
		 * reports whether one was removed.
		 */
		public boolean remove(Object data) {
			String lvl;
			Object o;
			boolean bRes = false;;
			for ( int j = 0; j < _groups.size(); j++ ) {
				lvl = _groups.get(j);
				if ( _mapGroup.containsKey(lvl) ) {
					o = _mapGroup.get(lvl);
					if ( (ArrayList<Object>) o != null && ((ArrayList<Object>) o).remove(data)) {
						bRes = true;
						break;
					}
				}
			}
			return bRes;
		}
		/**
		 * Throws from ArrayList.remove when idx is out of range for that level.
		 */
		public Object remove(String lvl, int idx) {
			Object o;
			if ( _mapGroup.containsKey(lvl) ) {
				o = _mapGroup.get(lvl).remove(idx);
				if ( o != null ) return o;
			}
			return null;
		}
		public void removeAll() {
			_groups.clear();
			_mapGroup.clear();
			_useGroup.clear();
		}
		/**
		 * Compares with equals, so a null grpStr matches nothing and returns -1.
		 */
		public int getUserGroupPos( String grpStr ) {
			for ( int idx = 0; idx < _useGroup.size(); idx++ ) {
				if ( _useGroup.get(idx).equals(grpStr) ) return idx;				
			}
			return -1;
		}
	}
		
	/**
	 * Reads groups and children straight from the shared ListItemPack. Child rows are the recycled
	 * views passed in, with only the in-view touch listener attached. Group rows are inflated from
	 * the grouplist layout.
	 */
	public class GroupMultiAdapter extends BaseExpandableListAdapter {
		protected Context _parent = null;
		protected CGroupList _parentList = null;
		protected LayoutInflater _mInflater;

		protected ListItemPack _arSrc;
		
		public GroupMultiAdapter(Context context, ListItemPack arData, CGroupList parentList ) {
			_mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			_arSrc = arData;
			_parent = context;
			_parentList = parentList;
		}
	
		/**
		 * Maps the group position to a level through the levels holding items, then takes the
		 * child at arg1; out-of-range positions throw.
		 */
		@Override
		public Object getChild(int arg0, int arg1) {
			String lvl = _arSrc.getUseGroups().get(arg0);
	        return _arSrc.getMapGroup().get(lvl).get(arg1);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		public TextView getGenericView() {  
			// Layout parameters for the ExpandableListView  
  
			android.widget.AbsListView.LayoutParams lp = new android.widget.AbsListView.LayoutParams(  
					android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);  
  
			TextView textView = new TextView(_parent);  
			textView.setLayoutParams(lp);  
			// Center the text vertically  
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);  

			// Set the text starting position  
			textView.setPadding(36, 0, 0, 0);  
			textView.setVisibility(View.GONE);  
			return textView;  
		}  
		/**
		 * Same dp-to-pixel conversion as CComment.getDiptoPx, returning 0 without a context.
		 */
		public int getDiptoPx(int val) {
			if ( _parent == null ) {
				return 0;
			}
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, _parent.getResources().getDisplayMetrics());
		}
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean arg2, View convertView, ViewGroup parent) {
			if ( CGroupList.this._listInViewOnTouchListener != null )
				convertView.setOnTouchListener(CGroupList.this._listInViewOnTouchListener); 
			return convertView;
		}

		@Override
		public int getChildrenCount(int arg0) {
			// Throws if arg0 is past the levels that hold items.
			String lvl = _arSrc.getUseGroups().get(arg0);
			ArrayList<?> tmpMapItem = _arSrc.getMapGroup().get(lvl);
			return tmpMapItem.size();
		}

		@Override
		public Object getGroup(int arg0) {
			return _arSrc.getUseGroups().get(arg0);
		}

		@Override
		public int getGroupCount() {
			return _arSrc.getUseGroups().size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A header is inflated when no recycled view is passed in, or when a named group would
			// reuse a header shrunk for an unnamed group.
			String grpTitle = getGroup(groupPosition).toString();
			if (convertView == null || (grpTitle.length() > 0 && convertView.getLayoutParams() != null && convertView.getLayoutParams().height == 1)) {
				convertView = _mInflater.inflate(R.layout.grouplist, parent, false);
			}
			TextView txt = (TextView)convertView.findViewById(R.id.grouplist_title);
			FrameLayout frame = (FrameLayout) convertView.findViewById(R.id.grouplist_frame);
			// The title is the level string itself, so an empty level name yields the hidden 1 px
			// header below.
			txt.setText(getGroup(groupPosition).toString());
			if ( txt.getText().toString().length() == 0 ) {
				// 이름 없는 그룹은 헤더를 1px로 줄여 감춘다.
				android.view.ViewGroup.LayoutParams params = frame.getLayoutParams();
				params.height = 1;
				frame.setLayoutParams(params);
				params =  convertView.getLayoutParams();
				params.height = 1;
				convertView.setLayoutParams(params);
				convertView.setBackgroundColor(0x00000000);
				
			}
			// Headers get the same in-view touch listener as children.
			if ( CGroupList.this._listInViewOnTouchListener != null )
				convertView.setOnTouchListener(CGroupList.this._listInViewOnTouchListener); 
			return convertView;
		}
	}
}
