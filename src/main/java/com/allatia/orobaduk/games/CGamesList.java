/*
 * Builds an expandable list of running games grouped by level label. The groups come from a fixed
 * comma-separated level string. Each addList call files one game under its level group, or under
 * "25K" when the label is unknown, and the inner adapter draws each row. A child click marks that
 * item as selected and may forward the click to the owner's listener: at once in one-click mode,
 * otherwise only on a repeat click on the same game. The selected item is shared by the click
 * handler, getSelectItemKey and the adapter, which shows the row button only on the selected row.
 */
package com.allatia.orobaduk.games;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CGroupList;

import java.util.StringTokenizer;

/// @brief	class CGamesList
/// List of running games, grouped by level.

public class CGamesList extends CGroupList {
	
	/**
	 * setGroup splits this string on commas, so its 35 tokens become 35 empty groups in this
	 * order; addList uses the final token as its fallback group.
	 */
	private String levelList = "ME,P,8D,7D,6D,5D,4D,3D,2D,1D,1K,2K,3K,4K,5K,6K,7K,8K,9K,10K,11K,12K,13K,14K,15K,16K,17K,18K,19K,20K,21K,22K,23K,24K,25K"; //$NON-NLS-1$

	private	Intent		_parent = null;
	/**
	 * Created once in init, then set on _glist again on every addList.
	 */
	private	GMAdapter	_gmAdapter = null;

	private ExpandableListView.OnChildClickListener _childClickListener 	= null;

	/**
	 * When true, one click forwards to the owner and the row button stays hidden; when false,
	 * forwarding needs a second click on the same game key.
	 */
	private	boolean		_oneClikMode = false;
	public CGamesList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public CGamesList(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Must run in every constructor before any addList, because addList returns early while the
	 * adapter is null.
	 */
	public void init(Context context) {
		_gmAdapter 	= new GMAdapter(context, _itemPak, this);
		setGroup();
	}
	/**
	 * Adds one empty group per level token; removeAll calls this again so the group headers
	 * survive a clear.
	 */
	public void setGroup() {
		StringTokenizer st = new StringTokenizer(levelList, ","); //$NON-NLS-1$

		while (st.hasMoreElements()) {
			String	str = st.nextToken();
			_itemPak.addList(str, null);
		}			
	}
	private	boolean		isOneClikMode() { return _oneClikMode; }

	public void		setOneClikMode(boolean bOneClik) { _oneClikMode = bOneClik; }
	
	/**
	 * Files one game and then rebinds the adapter and reopens every group, so a batch of N games
	 * rebinds N times.
	 */
	public void 	addList(int idx, String level,
			int usrNum, int flagb, int flagw, String binfo, String winfo, String blv, String wlv, int bangNum, int su)
	{
		if (_itemPak == null || _gmAdapter == null) {
			System.out.println("CList::SetGameViewList - No Create Start"); //$NON-NLS-1$
			return;
		}
		
		String	pos = level;
		// Labels that are not a group fall back to "25K", so no record is dropped; e.g. an
		// unlisted label lands in the last group.
		if (isGroup(pos) == false) {
			pos = "25K"; //$NON-NLS-1$
		}					
		_itemPak.addList(pos, new ListItem(idx, usrNum, flagb, flagw, binfo, winfo, blv, wlv, bangNum, su));
		
		_glist.setAdapter(_gmAdapter);
		
		int gCount = _glist.getCount();
		// Collapsing and then expanding each group after the adapter is set leaves every group
		// open.
		for( int i = 0; i < gCount; i++ ){
			_glist.collapseGroup(i);
			_glist.expandGroup(i);
		}
	}
	@Override
	public void setChildClickListListener(ExpandableListView.OnChildClickListener l) {
		// Stores the owner's listener that onChildClick forwards to.
		_parentChildClickListener = l;
	}
	// list item click
	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		ListItem	item = (ListItem)_groupAdapter.getChild(groupPosition, childPosition);

		// Clears the old flag first, so only one item is drawn as selected.
		if( _selItem != null ) { // clear
			((ListItem)_selItem)._bSelect = false;
		}
		
		if( _groupAdapter != null ) {
			// Keeps the old selection before it is overwritten, so a repeat click on the same game
			// can be detected below.
			ListItem oldSel = (ListItem)_selItem;			
			
			item._bSelect = true;
			_selItem = item;
			
			// Redraws the visible rows so the adapter moves the highlight and button to the new
			// item.
			_glist.invalidateViews();

			// chk duplicate choice 
			if (isOneClikMode()) {
				if( _parentChildClickListener!= null ) {
					_parentChildClickListener.onChildClick(parent, view, groupPosition, childPosition, id);	//	clik-my-parent
				}
			} else {
				// Two-click mode: clicking game 12 and then 12 again forwards, while 12 and then 7
				// only moves the highlight.
				if( oldSel != null ) {
					if( oldSel._nKey == item._nKey ) {
						if( _parentChildClickListener!= null ) {
							_parentChildClickListener.onChildClick(parent, view, groupPosition, childPosition, id);	//	clik-my-parent
						}
					}
				}
			}
		}
		// Returns false, so the click is not reported as consumed.
		return false;
	}
	/**
	 * Returns -1 when nothing is selected, otherwise the selected game's key.
	 */
	public	int		getSelectItemKey() {
		ListItem	item = (ListItem)_selItem;
		
		if (_selItem == null) {
			return -1;
		}
		return item.getKey();
	}
	@Override
	public void removeAll() {
		// Rebuilds the empty level groups after the base class clears, so the headers remain.
		super.removeAll();
		setGroup();
	}
	/**
	 * One game row; _nKey is the game index the owner uses to look up the full record.
	 */
	class ListItem {		
		public int		_nKey;
		public String 	_BInfo = ""; //$NON-NLS-1$
		public String 	_WInfo = ""; //$NON-NLS-1$

		public String	_wlv = ""; //$NON-NLS-1$
		public String	_subTitle = ""; //$NON-NLS-1$
		public String	_bname, _wname;
		public String	_blv;
		public boolean	_bSelect = false;
		public int		_nUserNum;
		public int		_bCountry, _wCountry;
		
		int	_nBangNum = 0;
		int	_su = 0;
		
		ListItem( int key, int usrNum, int flagb, int flagw, String bname,
				String wname, String blv, String wlv, int bangNum, int sr )
		{
			_nKey = key;
			_nUserNum = usrNum;
			_bCountry = flagb;
			_wCountry = flagw;
			_bname = bname;
			_wname = wname;
			_blv = blv;
			// Display strings are joined once here; e.g. name "A" with level "3D" gives "A 3D".
			_BInfo = bname + " " + blv; //$NON-NLS-1$
			_WInfo = wname + " " + wlv; //$NON-NLS-1$

			_nBangNum = bangNum;
			_su = sr;
		}
		public int getKey() { return _nKey; }
	}
	class GMAdapter extends GroupMultiAdapter {

		public GMAdapter(Context ctx, ListItemPack pack, CGroupList parent) {
			super(ctx, pack, parent);
		}

		/**
		 * Returns 0 when no drawable with that name exists. The caller then hides the flag view.
		 */
		public int getFlagResID(int flagId) {
			Resources resources= CGamesList.this.getResources();
			// The drawable name is a fixed prefix plus CUtils.nationFlag(flagId), looked up in the
			// root activity's package.
			return resources.getIdentifier( "nflag" + CUtils.nationFlag(flagId), "drawable", COroBaduk.__getRootActivity().getPackageName());  //$NON-NLS-1$//$NON-NLS-2$
		}
		@Override
		public View getChildView(int par1, int par2, boolean par3, View par4, ViewGroup par5) {
			ListItem	item = (ListItem)getChild(par1, par2);
			
			// A new cell is inflated only when no recycled view is passed, so every field below is
			// set again to clear the previous row's state.
			if (par4 == null) {
				par4 = _mInflater.inflate(R.layout.gamesview_cell, par5, false);
			}
			// views setting
			ImageView	countView = (ImageView)par4.findViewById(R.id.gameview_cnt);
			
			// Picks the icon by user count: 0–2 uses p_01, 3–6 uses p_02, and 7 or more uses p_03;
			// e.g. 5 users shows p_02.
			if( item._nUserNum < 3 ) {
				countView.setBackgroundDrawable(par4.getResources().getDrawable(R.drawable.p_01));
			} else if( item._nUserNum < 7 ) {
				countView.setBackgroundDrawable(par4.getResources().getDrawable(R.drawable.p_02));
			} else {
				countView.setBackgroundDrawable(par4.getResources().getDrawable(R.drawable.p_03));
			}
			ImageView	flagBV = (ImageView)par4.findViewById(R.id.gameview_flagb);
			int	flag = item._bCountry;
			int	resid = getFlagResID(flag);

			// A resource id of 0 means no flag drawable was found, so the view is hidden but keeps
			// its space.
			if (resid != 0) {
				flagBV.setBackgroundDrawable(par4.getResources().getDrawable(resid));
				flagBV.setVisibility(View.VISIBLE);
			} else {
				flagBV.setVisibility(View.INVISIBLE);
			}

			ImageView	flagWV = (ImageView)par4.findViewById(R.id.gameview_flagw);
			flag = item._wCountry;
			resid = getFlagResID(flag);

			if (resid != 0) {
				flagWV.setBackgroundDrawable(par4.getResources().getDrawable(resid));
				flagWV.setVisibility(View.VISIBLE);
			} else {
				flagWV.setVisibility(View.INVISIBLE);
			}
			
			// The server flag is reduced by one to match the country codes, which the owner passes
			// as language minus one.
			int		subScr = CMyInfo.getConnSrvFlag() -1;
			if (subScr == CMyInfo._edition && subScr == item._bCountry && subScr == item._wCountry) { // both players match the connected edition: hide flags
				flagBV.setVisibility(View.INVISIBLE);
				flagWV.setVisibility(View.INVISIBLE);
			}
			TextView	binfoView = (TextView)par4.findViewById(R.id.gameview_binfo);
			TextView	winfoView = (TextView)par4.findViewById(R.id.gameview_winfo);
			
			binfoView.setText(item._BInfo);
			winfoView.setText(item._WInfo);
			
			TextView	bangView = (TextView)par4.findViewById(R.id.gameview_bang);
			TextView	suView = (TextView)par4.findViewById(R.id.gameview_su);
			int	color = Color.argb(0xff, 0x84, 0xab, 0xfc);
			String	str = CUtils.localString(R.string.INF_DAEGUK_NUM, "\ubc88\ubc29"); //$NON-NLS-1$
			
			bangView.setText(item._nBangNum + str);
			bangView.setTextColor(color);
			
			str = CUtils.localString(R.string.MSG_SU, "\uc218"); //$NON-NLS-1$
			suView.setText(item._su + str);
			suView.setTextColor(color);

			LinearLayout	frame = (LinearLayout)par4.findViewById(R.id.gameview_backframe);
			
			// White is set first, so a recycled cell that was selected loses its highlight.
			frame.setBackgroundColor(Color.WHITE);
			
			Button	button = (Button)par4.findViewById(R.id.rbtn);
			// Only the selected row shows the button, tinted by a multiplying lighting filter,
			// over a translucent highlight; its clicks go to _parentList when that is set.
			if( item._bSelect ) {
				button.setText(CUtils.localString(R.string.MSG_WATCH, "\uad00\uc804"));
				
				int filter = 0xFF8080FF;
				button.getBackground().setColorFilter(new LightingColorFilter(filter, 0x000000));
				
				button.setTextColor(Color.WHITE);
				button.setVisibility(View.VISIBLE);
				
				frame.setBackgroundColor(0x808080FF);
				
				if (_parentList != null) {
					button.setOnClickListener(_parentList);
				}
			}else {
				button.setVisibility(View.INVISIBLE);
			}
			// Not focusable, so the button does not take focus from the row and row clicks still
			// reach onChildClick.
			button.setFocusable(false);
			
			// One-click mode hides the button even on the selected row, because the click itself
			// already forwards.
			if (isOneClikMode()) {
				button.setVisibility(View.INVISIBLE);
			}
			return par4;
		}
	}
}
