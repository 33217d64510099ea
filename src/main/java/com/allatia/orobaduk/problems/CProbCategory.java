/*
 * Lists the problem categories available for the current edition and opens the chosen one.
 * loadData adds items keyed by an eKey value. A tap goes to onSelectedItem, which checks
 * CMyInfo.canAccess(13) where required and starts either CProblemPack1 or CProblemsView. When the
 * language is Korean, a bookmark button also opens CProblemsView with the BOOKMARK type.
 */
package com.allatia.orobaduk.problems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.setting.CSetting;

public class CProbCategory extends CBaseActivity  {
    /**
     * Category keys, stored in list items and sent as the type extra. BOOKMARK is -1, which is
     * also what getSelectItemKey returns when nothing is selected.
     */
    public enum eKey {
        BOOKMARK(-1),
        SAWHAL(0),
        SAWHAL_PLUS(1),
        SAWHAL_SP(2);

        private int _value;

        eKey(int value) {
            _value = value;
        }
        public int v() {
            return _value;
        }
    }

    public CTitleBar _titleBar = null;
    public CProbCategoryList _list = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cprobcategory);

        _titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
            public void onClick(View view) { finish(); }
        });

        // The bookmark button is added only for the Korean language setting.
        if (CSetting.getLang() == CSetting.eLang.LANG_KR) {
            String btnTitle = "즐겨찾기";
            _titleBar.setRightButton(btnTitle, 0, new View.OnClickListener() {
                public void onClick(View view) {
                    // Both branches require canAccess(13) before the bookmark view opens.
                    if (CMyInfo._edition == 2) {
                        if (CMyInfo.canAccess(13) == false)
                            return;
                    } else {
                        if (CMyInfo.canAccess(13) == false)
                            return;
                    }

                    Intent i = new Intent(getApplication(), CProblemsView.class);
                    i.putExtra("type", eKey.BOOKMARK.v());
                    i.putExtra("level", 0);
                    i.putExtra("mode", 0);
                    startActivity(i);
                }
            });
        }

        String title = CUtils.localString(R.string.H_PROBLEMS, "");
        _titleBar.setTitle(title, "");
        setTitleText(title);

        // 리스트받기
        _list = (CProbCategoryList)findViewById(R.id.cprobcategorylist);
        // The list's own click handling runs first, so its selected item is set before the key is
        // read.
        _list.setListClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                _list.onItemClick(arg0, arg1, position, id);
                onSelectedItem(_list.getSelectItemKey());
            }
        });

        // 데이터 로드하기
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        COroBaduk.__setTopActivity(this, true);
    }

    /**
     * Edition 2 checks canAccess(13) for every key; other editions check only keys above 0, so
     * SAWHAL (0) opens without a check. Keys 0 and 1 open CProblemPack1, key 2 opens CProblemsView
     * in mode 1, and any other key, such as -1, opens nothing.
     */
    public void onSelectedItem(int selNum) {
        Intent i = null;

        if (CMyInfo._edition == 2) {
            if (CMyInfo.canAccess(13) == false)
                return;
        } else {
            if (selNum > 0) {
                if (CMyInfo.canAccess(13) == false)
                    return;
            }
        }

        // Example: tapping SAWHAL_PLUS passes type 1 and its centre title as name.
        if (selNum >= 0 && selNum <= 1) {
            i = new Intent(getApplication(), CProblemPack1.class);
            i.putExtra("type", selNum);
            CProbCategoryList.ListItem item = _list.getSelectedItem();
            i.putExtra("name", item.getTitle());
        } else if (selNum == 2) {
            i = new Intent(getApplication(), CProblemsView.class);
            i.putExtra("type", 0);
            i.putExtra("level", 0);
            i.putExtra("mode", 1);
        }
        if (i != null) { startActivity(i); }
    }

    /**
     * Items are added in display order, and the list shows a different image at position 2, the
     * third item. Edition 3 lists only SAWHAL_PLUS and edition 2 only SAWHAL; any other edition
     * value leaves the list empty.
     */
    void loadData() {

        // edition: 0 = 한국어, 1 = 중국어, 2 = 일본어, 3 = 영어
        if (CMyInfo._edition == 0) {
            CUtils.localString(R.string.MSG_SAHWAL, "");
            String title = CUtils.localString(R.string.MSG_SAHWAL, "기력사활");
            String toptitle = "초급부터 유단자까지 단계별 수읽기";
            String bottombottomtitle = "출제 문항수 : 70";
            _list.addList(eKey.SAWHAL.v(), toptitle, title, bottombottomtitle);

            title = CUtils.localString(R.string.MSG_SAHWAL_PLUS, "기력사활+");
            toptitle = "초급부터 유단자까지 단계별 수읽기";
            bottombottomtitle = "출제 문항수 : 2,633";
            _list.addList(eKey.SAWHAL_PLUS.v(), toptitle, title, bottombottomtitle);

            title = CUtils.localString(R.string.MSG_SAHWAL_SP, "사활비경");
            toptitle = "초급부터 유단자까지 단계별 수읽기";
            bottombottomtitle = "출제 문항수 : 23";
            _list.addList(eKey.SAWHAL_SP.v(), toptitle, title, bottombottomtitle);
        } else if (CMyInfo._edition == 2) {
            String toptitle = "初級から有段者まで";
            String title = "死活問題";
            String bottombottomtitle = "出題数 : 550";
            _list.addList(eKey.SAWHAL.v(), toptitle, title, bottombottomtitle);
        } else if (CMyInfo._edition == 1) {
            String toptitle = "围棋死活题集";
            String title = "棋力死活";
            String bottombottomtitle = "死活题 : 70";
            _list.addList(eKey.SAWHAL.v(), toptitle, title, bottombottomtitle);

            title = "棋力死活+";
            bottombottomtitle = "死活题 : 2,633";
            _list.addList(eKey.SAWHAL_PLUS.v(), toptitle, title, bottombottomtitle);

            title = "新浪妙棋";
            bottombottomtitle = "死活题 : 23";
            _list.addList(eKey.SAWHAL_SP.v(), toptitle, title, bottombottomtitle);
        } else if (CMyInfo._edition == 3) {
            String toptitle = "From beginner to master!";
            String title = "Problems by Level";
            String bottombottomtitle = "Total: 2,633";
            _list.addList(eKey.SAWHAL_PLUS.v(), toptitle, title, bottombottomtitle);
        }
    }
}
