/*
 * Runs the login screen, which signs a member or a guest in through two connections, or leaves in
 * single mode without any network. A login first opens the CNetworkDB connection to fetch the
 * server list. A guest then goes straight to the CNetwork game server. A member first opens a DB
 * login, may be asked to pick a playing level, and then opens the game server. The DB and
 * game-server callbacks advance the static _loginProcess value from NONE to START to DB_END and
 * back to NONE. That value decides which progress message is shown and whether a dropped
 * game-server connection is retried. The screen closes once the game-server login succeeds.
 */
package com.allatia.orobaduk.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CMyInfo;
import com.allatia.orobaduk.base.CMyInfo.eLOGIN;
import com.allatia.orobaduk.base.CScheduler;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.billing.CIAPMgr;
import com.allatia.orobaduk.common.CMessageBox;
import com.allatia.orobaduk.control.CTitleBar;
import com.allatia.orobaduk.network.CNetwork;
import com.allatia.orobaduk.network.CNetworkDB;
import com.allatia.orobaduk.network.Protocol;
import com.allatia.orobaduk.servers.CServerSelector;
import com.allatia.orobaduk.setting.CSetting;

import java.io.UnsupportedEncodingException;

/**
 * Receives the CNetwork callbacks (net_*) and the CNetworkDB callbacks (netdb_*) from its
 * CBaseActivity base. It reads the typed ID and password again inside those callbacks, so the
 * fields must still hold the submitted values while a login is in progress.
 */
public class CLogin extends CBaseActivity {

    private EditText _e_uid = null;
    private EditText _e_pwd = null;
    private Button _btn_login = null;
    private Button _btn_guest = null;
    private Button _btn_single = null;
    private Button _btn_register =null;
    private Button _btn_findIdPass = null;

    final public static int REQ_SELSERVER_CODE = 10001;

    public static final int LOGIN_PROCESS_NONE = 0;
    public static final int LOGIN_PROCESS_START = 1;
    public static final int LOGIN_PROCESS_DB_END = 2;
    /**
     * Static, so it outlives this activity and other code can read it through getLoginProcess(). A
     * value set during one login attempt is still present when the next CLogin instance is
     * created.
     */
    private static int _loginProcess = LOGIN_PROCESS_NONE;

    /**
     * Static name of the chosen server, shown as "[ name ]" in the title bar. In onCreate, an
     * empty value means the server list has not been loaded yet and must be fetched. A non-empty
     * value lets the title be rebuilt from the stored list.
     */
    private static String _titsub_selServer = "";

    /**
     * Open modes passed to CNetworkDB.open(). netdb_onOpen and netdb_handleUI receive them back,
     * either as nStatus or through getOpenMode(), and use them to decide the next step. Status 0
     * is treated separately as a socket error.
     */
    private final int NETDB_OPEN_SERVER_LIST = 100;
    private final int NETDB_OPEN_LOGIN = 101;
    private final int NETDB_OPEN_NEW_LEVEL = 105;

    /**
     * Limit for both fields. The ID is checked in encoded bytes, through CUtils.getEncoder(). The
     * password is checked in characters, through LengthFilter, and again in bytes at login.
     */
    private int MAX_BYTE_LENGTH = 10;
    /**
     * While false, updateSubTitle_serverList ignores the saved server index and always uses server
     * 0.
     */
    private boolean ENABLE_SAV_SERVER_ON = false;

    /**
     * Holds the ID text from just before each edit, so afterTextChanged can roll back an edit that
     * goes past the byte limit.
     */
    private String _beforeIDstr = "";
    private CTitleBar _titleBar = null;
    private InputMethodManager _immKeyboard = null;

    /**
     * Filled when a DB packet of kind 10015 arrives in netdb_handleData. netdb_handleUI later
     * reads its Code to choose the error message for a failed member login.
     */
    private Protocol.TDBCodePkt _dbCode = new Protocol.TDBCodePkt();

    /**
     * The "logging in" notice, kept so hideLoginMsg can close it. It is null whenever no notice is
     * showing.
     */
    private CMessageBox _loginMsg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clogin);

        _titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
        String tittle = CUtils.localString(R.string.TIT_LOGIN, "로그인");
        String selserver_text = CUtils.localString(R.string.TIT_SERVER_CHOICE, "서버선택");

        String sub_tittle = "";
        // The title gets a "[ server ]" suffix only when a server name is already known from an
        // earlier instance.
        if(_titsub_selServer.length() > 0) {
            sub_tittle = "[ " + _titsub_selServer + " ]";
        }

        _titleBar.setTitle(tittle, sub_tittle);
        setTitleText(tittle);

        // The server-choice button is added only for languages other than English and Japanese.
        // Japanese logins also force server 0 in onClickLogin and onClickGuest.
        if(CSetting.getLang() != CSetting.eLang.LANG_EN && CSetting.getLang() != CSetting.eLang.LANG_JP) {
            _titleBar.setLeftButton(selserver_text, -1, new View.OnClickListener() {
                public void onClick(View v) {
                    showServerSelView();
                }
            });
        }

        _btn_login = (Button) findViewById(R.id.btn_login);
        _btn_login.setText(CUtils.localString(R.string.TIT_LOGIN,  "로그인"));

        _btn_guest = (Button) findViewById(R.id.btn_guest);
        _btn_guest.setText(CUtils.localString(R.string.BTN_GUEST_LOGIN, "게스트"));

        _btn_single = (Button) findViewById(R.id.btn_single);
        _btn_single.setText(CUtils.localString(R.string.MSG_SINGLE_MODE, "싱글모드"));
        if(CMyInfo._edition == 2){
            _btn_single.setVisibility(View.GONE);
        }
        _btn_register = (Button) findViewById(R.id.btn_register);
        _btn_register.setText(CUtils.localString(R.string.BTN_REGISTER, "회원가입"));

        _btn_findIdPass = (Button) findViewById(R.id.btn_findidpass);
        _btn_findIdPass.setText(CUtils.localString(R.string.BTN_FINDIDPASS, "ID/PASS찾기"));
        if(CSetting.getLang() != CSetting.eLang.LANG_KR) {
            _btn_findIdPass.setVisibility(View.GONE);
        }

        _e_uid = (EditText) findViewById(R.id.uid );
        _e_pwd = (EditText)findViewById(R.id.upwd );
        _e_uid.setSingleLine(true);
        // LengthFilter counts characters, not bytes. For the ID, the byte-based check in the
        // TextWatcher below is used instead.
        InputFilter[] filters = new InputFilter[] {
                new InputFilter.LengthFilter(MAX_BYTE_LENGTH)
        };
        _e_pwd.setFilters(filters);

        // Keeps the ID within MAX_BYTE_LENGTH encoded bytes by undoing any edit that would exceed
        // it. Multi-byte characters count more than once toward the limit.
        _e_uid.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                _beforeIDstr = _e_uid.getText().toString();
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                String strInput = _e_uid.getText().toString();
                int length = 0;
                try {
                    // If the encoding is unsupported, length stays 0 and no edit is rolled back.
                    length = strInput.getBytes(CUtils.getEncoder()).length;
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Restoring the previous text triggers this watcher again. That nested pass sees a
                // length within the limit and stops, and the cursor is then moved to the end.
                if (length > MAX_BYTE_LENGTH) {
                    _e_uid.setText(_beforeIDstr);
                    _e_uid.setSelection(_e_uid.getText().length());
                }
            }
        });

        //저장된 아이디와 패스워드 보여준다.
        String ms = CMyInfo.getMyId();
        String pw = CMyInfo.getMyPwd();
        // Pre-fills the account saved by the last login attempt. Empty stored values leave the
        // field blank.
        if(!ms.equals("")) _e_uid.setText(ms);
        if(!pw.equals("")) _e_pwd.setText(pw);

        _immKeyboard = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        getSystemService(INPUT_METHOD_SERVICE);
        // Focuses the keyboard on the first empty field. If both fields are filled, the keyboard
        // is hidden so the user can press login directly.
        if( _e_uid.getText().length() <= 0) {
            showkeyBoard(_e_uid);
        }
        else if( _e_pwd.getText().length() <= 0) {
            showkeyBoard(_e_pwd);
        }
        else hidekeyBoard();

        // Each time the screen is created, the login kind is reset and the active server index is
        // taken from the login-mode selection.
        CMyInfo._loginS = eLOGIN.LOGIN_NONE;
        CMyInfo._selServer = CMyInfo._selServer_loginMode;

        // First load: the server list is fetched with login kind NONE and _loginProcess NONE. The
        // reply (10015) therefore reaches the updateSubTitle_serverList branch of netdb_handleUI
        // instead of starting a login.
        if(_titsub_selServer.length() == 0) {
            COroBaduk.__gHandler.postDelayed(new Runnable() {
                public void run() {
                    _loginProcess = LOGIN_PROCESS_NONE;
                    String msg = CUtils.localString(R.string.MSG_DATALODING, "데이타 로딩중...");
                    COroBaduk.__start_nipp(CLogin.this, msg);

                    CMyInfo._loginS = eLOGIN.LOGIN_NONE;
                    CNetworkDB.getInstance().open(NETDB_OPEN_SERVER_LIST);
                }
            }, 52*1);
        }
        else {
            updateSubTitle_serverList();
        }

        CSetting.chkCreateDesktopIcon(CLogin.this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch checks the result code only. The server name is read under the key
        // String.valueOf(REQ_SELSERVER_CODE), the same key showServerSelView puts in the intent.
        switch (resultCode){
            case RESULT_OK:
                Bundle extras = data.getExtras();
                if (extras != null) {
                    _titsub_selServer = extras.getString(String.valueOf(REQ_SELSERVER_CODE), "");

                    String sub_tittle = "";
                    if (_titsub_selServer.length() > 0) {
                        sub_tittle = "[ " + _titsub_selServer + " ]";
                    }
                    _titleBar.setTitle(_titleBar.getTitle(), sub_tittle);
                }
                break;
        }
    }

    //키보드 열기
    public void showkeyBoard (final EditText edit) {
        // The 400 ms delay gives the field time to be attached and focusable before showSoftInput
        // is called.
        COroBaduk.__gHandler.postDelayed(new Runnable() {
            public void run() {
                _immKeyboard = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                _immKeyboard.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
            }
        }, 400*1);
    }
    //키보드 닫기
    public void hidekeyBoard () {
        // Relies on _immKeyboard having been set in onCreate. Both fields' window tokens are
        // passed so the keyboard closes whichever field owns it.
        _immKeyboard.hideSoftInputFromWindow(_e_uid.getWindowToken(), 0);
        _immKeyboard.hideSoftInputFromWindow(_e_pwd.getWindowToken(), 0);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on creation, so the activity registers itself again
        // after returning from the server selector or the registration screen.
        COroBaduk.__setTopActivity(CLogin.this,true);
    }

    public void onClickLogin(View view) {
        // The Japanese build always logs in to server 0. Other languages use the server chosen for
        // login mode.
        if(CSetting.getLang() == CSetting.eLang.LANG_JP) {
            CMyInfo._selServer = 0;
        }
        else {
            CMyInfo._selServer = CMyInfo._selServer_loginMode;
        }

        loginUser();
    }

    /**
     * Validates the input, then begins a member login by opening the DB connection in server-list
     * mode. The rest of the flow runs through netdb_onOpen, netdb_handleUI and the game-server
     * callbacks.
     */
    public void loginUser () {
        int length_uid = 0;
        int length_upw = 0;
        String uid = _e_uid.getText().toString();
        String upw = _e_pwd.getText().toString();

        //id와 pass 저장
        CMyInfo.saveMyAccount(uid, upw);

        // If encoding fails, the length stays 0, and the empty-input message below is shown even
        // when the field has text.
        try {
            length_uid = uid.getBytes(CUtils.getEncoder()).length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            length_upw = upw.getBytes(CUtils.getEncoder()).length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Checks are made in order: an empty field first, then an ID that is too long, then a
        // password that is too long. Only the offending field is cleared. For example, an 11-byte
        // ID clears the ID but keeps the password.
        if (length_uid == 0 || length_upw == 0) {
            String msg = CUtils.localString(R.string.MSG_INPUT_IDPASSWORD,
                    "아이디 및 비밀번호를 입력하세요.");
            new CMessageBox(CMessageBox.MBS_OK, 0, msg).show();
            return;
        }

        if(length_uid > MAX_BYTE_LENGTH) {
            _e_uid.setText("");
            String msg = CUtils.localString(R.string.MSG_INVALID_ID,
                    "아이디가 올바르지 않습니다.");
            new CMessageBox(CMessageBox.MBS_OK, 0, msg).show();
            return;
        }
        if(length_upw > MAX_BYTE_LENGTH) {
            _e_pwd.setText("");
            String msg = CUtils.localString(R.string.MSG_INVALID_PWD,
                    "비밀번호가 올바르지 않습니다.");
            new CMessageBox(CMessageBox.MBS_OK, 0, msg).show();
            return;
        }

        // START tells the server-list reply (10015) to show the login notice and move on to
        // DB_END. It also sets the member login kind that picks the DB-login branch.
        _loginProcess = LOGIN_PROCESS_START;
        CMyInfo._loginS = eLOGIN.LOGIN_USER;

        String msg = CUtils.localString(R.string.MSG_LOGINING, "로그인 중...");
        COroBaduk.__start_nipp(this, msg);
        // If the connection cannot even be opened, the progress indicator is stopped right away,
        // because no callback will follow.
        boolean ret = CNetworkDB.getInstance().open(NETDB_OPEN_SERVER_LIST);
        if (!ret) {
            COroBaduk.__stop_nipp();
        }
    }

    public void onClickGuest(View view) {
        if(CSetting.getLang() == CSetting.eLang.LANG_JP) {
            CMyInfo._selServer = 0;
        }
        else {
            CMyInfo._selServer = CMyInfo._selServer_loginMode;
        }
        loginGuest();
    }
    /**
     * Same start as loginUser, but with no field checks. The server-list reply then opens the game
     * server directly and skips the DB login.
     */
    public void loginGuest () {
        _loginProcess = LOGIN_PROCESS_START;
        CMyInfo._loginS = eLOGIN.LOGIN_GUEST;
        String msg = CUtils.localString(R.string.MSG_LOGINING, "로그인 중...");
        COroBaduk.__start_nipp(this, msg);
        boolean ret = CNetworkDB.getInstance().open(NETDB_OPEN_SERVER_LIST);
        if (!ret) {
            COroBaduk.__stop_nipp();
        }
    }

    public void onClickSingle(View view) {
        // Single mode leaves with no network login and clears any login still in progress.
        _loginProcess = LOGIN_PROCESS_NONE;
        CMyInfo._identy = CMyInfo.MODE_SINGLE;//싱글모드

        hidekeyBoard();
        finish();
    }

    public void onFindIDPass(View view) {
        Intent intent = new Intent(this, CRegMember.class);
        intent.putExtra(CRegMember.TYPE_KEY, CRegMember.TYPE_FINDIDPASS);
        startActivity(intent);
    }

    public void onClickReg(View view) {
        Intent intent = new Intent(this, CRegMember.class);
        intent.putExtra(CRegMember.TYPE_KEY, CRegMember.TYPE_JOIN);
        startActivity(intent);
    }

    /**
     * Shown after a DB login when the member has no level yet. OK sends the chosen level through a
     * DB connection in NETDB_OPEN_NEW_LEVEL mode. Cancel closes the game-server connection.
     */
    void choiceLevel (final String uid) {//기력선택을 유도한다
        String dan = CUtils.localString(R.string.LVL_DAN, "단");
        String kyuk = CUtils.localString(R.string.LVL_GYUP, "급");
        // The list runs from strongest to weakest: 4 dan to 1 dan at indexes 0 to 3, then 1 kyu to
        // 25 kyu at indexes 4 to 28.
        final String [] levels = {
                "4"+ dan, "3"+ dan, "2"+ dan, "1"+ dan,
                "1"+ kyuk, "2"+ kyuk, "3"+ kyuk, "4"+ kyuk, "5"+ kyuk, "6"+ kyuk, "7"+ kyuk, "8"+ kyuk, "9"+ kyuk, "10"+ kyuk, "11"+ kyuk, "12"+ kyuk, "13"+ kyuk
                , "14"+ kyuk, "15"+ kyuk, "16"+ kyuk, "17"+ kyuk, "18"+ kyuk, "19"+ kyuk, "20"+ kyuk, "21"+ kyuk, "22"+ kyuk, "23"+ kyuk, "24"+ kyuk, "25"+ kyuk};

        String title = CUtils.localString(R.string.MSG_LVSEL, "기력선택");
        String ok = CUtils.localString(R.string.MB_OK, "확인");
        String cancel = CUtils.localString(R.string.MB_CANCEL, "취소");

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle( title );
        alertDialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                CNetworkDB.getInstance().open(NETDB_OPEN_NEW_LEVEL);
            }
        });
        alertDialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                CNetwork.getInstance().close();
            }
        });

        // Starts with no item checked. If OK is pressed without picking one, _dbi.Level keeps its
        // earlier value. Example: index 4 (1 kyu) gives 4 - 3 = 1, index 28 (25 kyu) gives 25, and
        // index 0 (4 dan) gives 36 - 0 = 36.
        alertDialog.setSingleChoiceItems(levels, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 급은 1부터, 단은 33(1단)부터 올라간다
                CMyInfo._dbi.Level = (byte) ((which > 3) ? (which - 3) : (36 - which));
            }
        });
        alertDialog.show();
    }

    // 게임서버에 접속하다.
    void openNetwork () {

        // Chooses the current game server before its address is read.
        CMyInfo.setGameServer();

        String addr = CMyInfo.getCurServerAddr(true);
        // In test mode, a non-empty test address replaces the server address.
        if(CSetting.isTest()== true){
            String test_GSAddr = CSetting.getTestGSAddr();
            if(test_GSAddr != null && test_GSAddr.length() != 0){
                addr = CSetting.getTestGSAddr();
            }
        }

        // In a non-debuggable build, the address is set back to the selected server's address. The
        // test address therefore takes effect only in debuggable builds.
        boolean debuggable = false;
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            debuggable = (0 != (pinfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            if (debuggable == false) {
                addr = CMyInfo.getCurServerAddr(true);
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The connection completes asynchronously, and net_onOpen then sends the login request
        // that matches the login kind.
        CNetwork.getInstance().open(addr, Protocol.ORO_GMSVR_PORT);
    }

    private void showServerSelView() {
        Intent intent = new Intent(this, CServerSelector.class);
        // The same string is used as both the key and the value. onActivityResult reads the chosen
        // server name back under this key.
        intent.putExtra(String.valueOf(REQ_SELSERVER_CODE), String.valueOf(REQ_SELSERVER_CODE));

        startActivityForResult(intent, REQ_SELSERVER_CODE);
    }

    //CNetwork Observer
    @Override
    public void net_onOpen(int netID) {
        // Any kind other than guest, including NONE, sends the member login request.
        if(CMyInfo._loginS.is(eLOGIN.LOGIN_GUEST)) {
            CNetwork.getInstance().loginGuest();
        }else {
            CNetwork.getInstance().loginMo();
        }
    }
    @Override
    public void net_onClose() {
        hideLoginMsg();
        // The previous state is saved before the reset, so a close during a login attempt can
        // still be told apart from any other close.
        int prevProcess = _loginProcess;
        _loginProcess = LOGIN_PROCESS_NONE;
        // A game-server close after a DB_END login retries on the next game server with the same
        // login kind; after the last server it tells that the connection ended. A close after
        // success or after the back key finds NONE and does nothing.
        if(prevProcess == LOGIN_PROCESS_DB_END) {
            if(!CMyInfo.setNextGameServer()) {
                new CMessageBox(CMessageBox.MBS_OK, 0, CUtils.localString(R.string.MSG_CONNECTION_END, "")).show();
            }
            else if(CMyInfo._loginS == eLOGIN.LOGIN_GUEST) {
                loginGuest();
            }
            else if(CMyInfo._loginS == eLOGIN.LOGIN_USER) {
                loginUser();
            }
        }
    }
    @Override
    public void net_onCloseForcibly() { }
    @Override
    public void net_handleData(byte[] in_Data) {
        Protocol.THeadPkt hPkt = new Protocol.THeadPkt();
        hPkt.unpack(in_Data);
    }
    @Override
    public void net_handleUI(int in_nRessageId) {
        // The progress indicator is stopped for every game-server UI message, including the ones
        // this switch does not handle.
        COroBaduk.__stop_nipp();

        switch (in_nRessageId) {
            // Message ids 22020 and 36005 take the success path: timers and pings start, a pending
            // payment is reported, and the screen closes.
            case 22020:
            case 36005:
                _loginProcess = LOGIN_PROCESS_NONE;
                hideLoginMsg();// 로그인 성공

                //로그인 처리후 기본 타이머 시작한다.
                CScheduler.getInstance().start();
                // startPing and startUpdateUsers run only after a successful login. They are not
                // started for other message ids.
                CNetwork.getInstance().startPing();
                CNetwork.getInstance().startUpdateUsers(false);

                hidekeyBoard();

                // 결재 확인 패킷
                if(CIAPMgr.checkPayment(CMyInfo.getMyName())== true){
                    CNetwork.getInstance().sendPayOk();
                }

                // Closing the screen while _loginProcess is NONE means a later game-server close
                // will not trigger a retry.
                finish();
                break;
            default:
                break;
        }
    }

    // for DB server
    @Override
    public void netdb_onOpen(int nStatus) {
        // A status of 0 is reported as a connection reset. In that case _loginProcess is not
        // changed here.
        if (nStatus == 0)// --------> 0은 소켓에러.
        {
            COroBaduk.__stop_nipp();

            String msg = CUtils.localString(R.string.MSG_CONNECTION_RESET, "");
            CMessageBox myMsg = new CMessageBox(CMessageBox.MBS_OK, 0, msg) {
                public void onSelect(int result) {
                    super.onSelect(result);
                }
            };
            myMsg.show();
        }
        else if (nStatus == NETDB_OPEN_SERVER_LIST){
            // Server-list mode: the reply arrives as UI message 10015 in netdb_handleUI.
            CNetworkDB.getInstance().getSvrInfo();
        } else if (nStatus == NETDB_OPEN_LOGIN){
            // Login mode sends the current text of the fields, not the values saved by loginUser.
            String uid = _e_uid.getText().toString();
            String upwd= _e_pwd.getText().toString();
            CNetworkDB.getInstance().loginDbMo(uid, upwd);
        }
        else if (nStatus == NETDB_OPEN_NEW_LEVEL){
            // Sends the level chosen in choiceLevel for the typed ID.
            String uid = _e_uid.getText().toString();

            CNetworkDB.getInstance().updateLevel(uid, CMyInfo._dbi.Level);
        }
    }
    @Override
    public void netdb_onClose() {}
    @Override
    public void netdb_onCloseForcibly() { }
    @Override
    public void netdb_handleData(byte[] in_Data) {
        // Only the header is parsed to read PktKind. For kind 10015, the whole packet is then
        // parsed again as a TDBCodePkt.
        Protocol.THeadPkt hPkt = new Protocol.THeadPkt();
        hPkt.unpack(in_Data);
        switch (hPkt.PktKind)
        {
            // Packet kind 53040 makes the DB login request again, using the fields' current text.
            case 53040:
                String uid = _e_uid.getText().toString();
                String upwd= _e_pwd.getText().toString();
                CNetworkDB.getInstance().loginDbMo(uid, upwd);
                break;
            // The DB connection is closed first, and the result code is kept in _dbCode for the
            // NETDB_OPEN_LOGIN branch of the 10015 UI message.
            case 10015:
                CNetworkDB.getInstance().close();
                _dbCode.unpack(in_Data);
                break;
            default:
                break;
        }
    }
    @Override
    public void netdb_handleUI(int in_nRessageId) {
        // The progress indicator is stopped for every DB UI message.
        COroBaduk.__stop_nipp();
        switch (in_nRessageId) {
            // Message 10020 ends the DB step with _loginProcess set to NONE. The saved account is
            // then either stopped by the warning check or carried on to level choice or the game
            // server.
            case 10020:
                CNetworkDB.getInstance().close();
                _loginProcess = LOGIN_PROCESS_NONE;
                hideLoginMsg();
                // A return value of 0 from isWarningUser blocks the login with the suspension
                // message. Any other value lets the login continue.
                if ( CMyInfo.isWarningUser() == 0) {
                    String msg = CUtils.localString(R.string.MSG_INVALID_USER, "해당 아이디는 이용정지 상태입니다.");
                    new CMessageBox(CMessageBox.MBS_OK, 0, msg).show();
                } else {
                    String uid = _e_uid.getText().toString();
                    String upwd= _e_pwd.getText().toString();
                    CMyInfo.saveMyAccount(uid, upwd);//id와 pass 저장
                    // A level of 0 means no level is stored yet. The game-server connection is
                    // then not opened from this branch.
                    if (CMyInfo._dbi.Level == 0)// 아직 기력선택이 되어 있지 않으면
                    {
                        choiceLevel(uid);
                    }
                    else
                        openNetwork();//사용가능한 회원일때 게임서버에 접속하다.
                }
                break;
            case 10015:
                // For 10015, the first reply in a login moves START to DB_END and shows the login
                // notice. Any later one, such as a failed member DB login, or the first-load list
                // fetch, hides the notice and resets to NONE.
                if (_loginProcess == LOGIN_PROCESS_START) {
                    showLoginMsg();
                    _loginProcess = LOGIN_PROCESS_DB_END;
                } else {
                    hideLoginMsg();
                    _loginProcess = LOGIN_PROCESS_NONE;
                }
                // The open mode tells apart a server-list reply and a DB-login reply.
                int nMode = CNetworkDB.getInstance().getOpenMode();
                // With the server list loaded, a guest connects to the game server, a member opens
                // the DB login, and the first-load fetch (kind NONE) only updates the subtitle.
                if (nMode == NETDB_OPEN_SERVER_LIST) {
                    if(CMyInfo._loginS.is(eLOGIN.LOGIN_GUEST)) {//회원 게스트 로그인
                        CMyInfo.setGameServer();
                        String addr = CMyInfo.getCurServerAddr(true);
                        CNetwork.getInstance().open(addr, Protocol.ORO_GMSVR_PORT);
                    }
                    else if(CMyInfo._loginS.is(eLOGIN.LOGIN_USER)) {//회원 로그인
                        CNetworkDB.getInstance().open(NETDB_OPEN_LOGIN);
                    }
                    else {
                        updateSubTitle_serverList();
                    }
                }
                else if(nMode == NETDB_OPEN_LOGIN) {
                    String msg = "";
                    // Code 10005 shows the wrong-password message. Code 10010 and every other code
                    // show the invalid-ID message.
                    if (_dbCode.Code == 10010) {
                        msg = CUtils.localString(R.string.MSG_INVALID_ID, "아이디가 올바르지 않습니다.");
                    } else if (_dbCode.Code == 10005) {
                        msg = CUtils.localString(R.string.MSG_INVALID_PWD, "비밀번호가 올바르지 않습니다.");
                    } else {
                        msg = CUtils.localString(R.string.MSG_INVALID_ID, "아이디가 올바르지 않습니다.");
                    }

                    new CMessageBox(CMessageBox.MBS_OK, 0, msg).show();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case android.view.KeyEvent.KEYCODE_BACK:
                // Back clears any login in progress, so the net_onClose that follows finds NONE.
                // It also puts the root activity in the exit state.
                _loginProcess = LOGIN_PROCESS_NONE;
                COroBaduk.__getRootActivity().setSysState(COroBaduk.SYS_EXIT);
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Static, so other code can check the login stage without holding a reference to this
     * activity.
     */
    public static int getLoginProcess() {// 로그인 과정 얻기
        return _loginProcess;
    }

    /**
     * Reads the server list stored in CMyInfo._dbi2 and shows the chosen server's name in the
     * title. It also sets both server indexes when it picks a server.
     */
    public void updateSubTitle_serverList() {
        Protocol.TDBNowIPkt dbd = CMyInfo._dbi2;
        Protocol.TDBIRec el = null;

        // With saving enabled, a saved index inside the list wins over server 0. For example, with
        // 3 servers, a saved 2 picks Info[2], while a saved 5 keeps Info[0] and leaves the server
        // indexes unchanged.
        if (ENABLE_SAV_SERVER_ON == true) {//서버 선택 저장 기능
            int nstype = CSetting.getLcSetting_int( "LC_KEY_SMV_SAV", -1 );//-1:선택정보 없는 경우

            if(dbd.nServ > 0) {
                el =dbd.Info[0]; //처음 데이타
            }

            if(nstype != -1) {
                if(nstype < dbd.nServ) {
                    el =dbd.Info[nstype];
                    CMyInfo._selServer = nstype;
                    CMyInfo._selServer_loginMode = nstype;
                }
            }
        }
        else {
            // With saving disabled, server 0 is always used. This needs Info[0] to exist.
            CMyInfo._selServer = 0;
            CMyInfo._selServer_loginMode = 0;
            el = dbd.Info[0];
        }

        // The title is changed only when a server entry was picked. A nameless entry clears the
        // subtitle.
        if(el != null) {
            _titsub_selServer = el.Name;

            String sub_tittle = "";
            if(_titsub_selServer.length() > 0) {
                sub_tittle = "[ " + _titsub_selServer + " ]";
            }
            _titleBar.setTitle(_titleBar.getTitle(), sub_tittle);
        }
    }

    /**
     * Replaces the field with a new notice without closing any notice already stored there.
     */
    private void showLoginMsg() {
        String msg = CUtils.localString(R.string.MSG_LOGINING, "로그인 중...");
        _loginMsg = new CMessageBox(CMessageBox.MBS_NOTI, 0, msg);
        _loginMsg.show();
    }

    /**
     * Safe to call more than once, because the field is cleared after closing the notice.
     */
    private void hideLoginMsg() {
        if(_loginMsg != null) {
            _loginMsg.onClose();
            _loginMsg = null;
        }
    }

}
