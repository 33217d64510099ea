package com.allatia.orobaduk.login;

import android.content.Intent;
import android.os.Bundle;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.base.CDBHandler;
import com.allatia.orobaduk.base.CSoundMgr;
import com.allatia.orobaduk.setting.CSetting;

/**
 * Start-up screen opened by the root: loads the saved settings, the local database and the
 * sounds, then opens the login screen and closes.
 */
public class CIntro extends CBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The root has already run CSetting.loadSetting.
		CSetting.loadLocalSavSettings();
		CDBHandler.getInstance().loadDB(getPackageManager());
		CSoundMgr.getInstance().loadSoundRes();

		startActivity(new Intent(this, CLogin.class));
		finish();
	}
}
