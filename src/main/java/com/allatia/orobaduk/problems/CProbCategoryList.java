/*
 * A CList that stores ListItem entries, each holding a key and three titles, and draws them
 * through MAdapter from the cprobcategory_cell layout. Touch feedback is split between two
 * listeners: pressing a row colours its back frame and remembers it, and releasing anywhere on the
 * list restores white and forgets it. CList tracks the selection itself in _selItem, from which
 * the key and item are read.
 */
package com.allatia.orobaduk.problems;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.R;
import com.allatia.orobaduk.control.CList;

import java.util.ArrayList;

public class CProbCategoryList extends CList {

    public Intent _parent = null;
    MAdapter _mAdapter = null;
    /**
     * Row frame currently highlighted: set on ACTION_DOWN by the row listener and cleared on
     * ACTION_UP by the list listener.
     */
    LinearLayout _backFrame = null;

    public CProbCategoryList(Context context) {
        super(context);
        init(context);
    }

    public CProbCategoryList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        // 멀티셀 어댑터
        _mAdapter = new MAdapter(context, _arItem, this);

        // 터치리스너
        setListInViewTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LinearLayout line;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    line = ((LinearLayout) v.findViewById(R.id.probcategory_backframe));
                    _backFrame = line;

                    // 배경
                    if (line != null) {
                        line.setBackgroundColor(0xFF7070FF);
                    }
                }
                // Returning false leaves the event unconsumed, so CList's click and selection
                // handling still run.
                return false;
            }
        });

        setListTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 배경
                    if (_backFrame != null) {
                        _backFrame.setBackgroundColor(0xFFFFFFFF);
                    }
                    _backFrame = null;
                }
                return false;
            }
        });
    }

    public void addList(int key, String toptitle, String centertitle, String bottomtitle) {
        // Items can be added only after CList has created its item array and adapter; otherwise
        // the call prints a message and does nothing.
        if (_arItem == null || _adapter == null) {
            System.out.println("CProbCategoryList::AddList - No Create Start");
            return;
        }
        _arItem.add(new ListItem(key, toptitle, centertitle, bottomtitle));
        _list.setAdapter(_mAdapter);	// 어댑터 설정후 리스트 초기 세팅됨
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        super.onItemClick(parent, v, position, id);
    }

    public int getSelectItemKey() {
        // -1 means no selection, the same value as eKey.BOOKMARK.
        if (_selItem == null) return -1;
        return ((CProbCategoryList.ListItem)(_selItem)).getKey();
    }

    /**
     * Returns null when nothing is selected.
     */
    public CProbCategoryList.ListItem getSelectedItem() {
        return ((CProbCategoryList.ListItem)(_selItem));
    }

    // 멀티 어댑터
    public class MAdapter extends CList.MultiAdapter {

        // 변수
        boolean _bShowDelete = false;

        // 생성
        public MAdapter(Context context, ArrayList<Object> arList, CList list) {
            super(context, arList, list);
        }

        // 셀 설정
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call; convertView is not reused.
            View v = mInflater.inflate(R.layout.cprobcategory_cell, parent, false);

            CProbCategoryList.ListItem item = (CProbCategoryList.ListItem) getItem(position);

            // 이미지
            ImageView image = (ImageView) v.findViewById(R.id.probcategory_img);
            // Position 2, the third row, gets its own image; all other rows share one.
            if(position == 2) image.setBackgroundDrawable(getResources().getDrawable(R.drawable.i_prob2_2));
            else image.setBackgroundDrawable(getResources().getDrawable(R.drawable.i_prob));




            // 제목
            TextView toptitle = (TextView) v.findViewById(R.id.probcategory_toptitle);
            TextView centertitle = (TextView) v.findViewById(R.id.probcategory_centertitle);
            TextView bottomtitle = (TextView) v.findViewById(R.id.probcategory_bottomtitle);

            // 제목 설정
            toptitle.setText(item._topTitle);
            centertitle.setText(item._centerTitle);
            bottomtitle.setText(item._bottomTitle);


            // The filled cell is passed to CList.MultiAdapter.getView, and the view it returns is
            // used.
            v = super.getView(position, v, parent);

            return v;
        }
    }

    class ListItem {
        int _nKey;
        String _topTitle = null;
        String _centerTitle = null;
        String _bottomTitle = null;


        ListItem(int key, String toptitle, String centertitle, String bottomtitle) {
            _nKey = key;
            _topTitle = toptitle;
            _centerTitle = centertitle;
            _bottomTitle = bottomtitle;
        }

        public int getKey() { return _nKey; }

        /**
         * The centre title serves as the item's name and is passed on as the name extra.
         */
        public String getTitle() { return _centerTitle; }
    }
}
