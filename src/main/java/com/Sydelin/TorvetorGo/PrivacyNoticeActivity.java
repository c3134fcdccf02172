/*
 * Shows the privacy notice screen. onCreate makes sure the shared StaticDatas.dbAdapter exists,
 * applies a window-insets listener, turns on a light navigation bar from Android O, makes links in
 * the notice text tappable and gives the accept button an ActionClickListener with code 11.
 * OnAccept posts a PrivacyAcceptRunnable 1.5 seconds later.
 */
package com.Sydelin.TorvetorGo;

import app.torvetor.handlers.ActionClickListener;

import tasks.PrivacyAcceptRunnable;

import insets.WindowInsetsListener;
import androidx.core.view.ViewCompat;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Sydelin.TorvetorGo.utils.DBAdapter;

import java.util.WeakHashMap;

public class PrivacyNoticeActivity extends activity.LogoutCallback {
	
	public static final int DEFAULT_VALUE = 0;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_privacynotice);
		
		if (StaticDatas.dbAdapter == null) {
			// Built from the application context, so the shared adapter does not hold on to this
			// activity.
			StaticDatas.dbAdapter = new DBAdapter(this.getApplicationContext());
		}
		
		View rootView = findViewById(2131297099);
		WindowInsetsListener insetsListener = new WindowInsetsListener();
		ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener);
		
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// This call replaces every other system UI visibility flag with this single one.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
		}
		
		TextView tvDialogPrivacyNoticeTextLong = findViewById(R.id.activity_privacynotice_text);
		tvDialogPrivacyNoticeTextLong.setMovementMethod(LinkMovementMethod.getInstance());
		
		Button buttonAccept = findViewById(R.id.activity_privacynotice_button_accept);
		buttonAccept.setOnClickListener(new ActionClickListener(this, 11));
	}
	
	public void OnAccept(View v) {
		try {
			new Handler().postDelayed(new PrivacyAcceptRunnable(this, this, 8, false), 1500);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
