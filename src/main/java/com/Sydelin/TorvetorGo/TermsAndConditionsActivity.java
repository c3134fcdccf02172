/*
 * Shows the terms text with working links and an agree button, whose ActionClickListener is given
 * this activity. OnAgree stores "terms_accepted" through the shared DBAdapter. It then hands on,
 * after a delay, to PrivacyAcceptRunnable with the TERMS step.
 */
package com.Sydelin.TorvetorGo;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Sydelin.TorvetorGo.utils.DBAdapter;

import app.torvetor.handlers.ActionClickListener;
import tasks.PrivacyAcceptRunnable;

/**
 * The terms and conditions, shown at start until they are accepted. Accepting stores the
 * onboarding state and goes on, after 1.5 s, to the privacy notice (or the unlocker once that
 * is accepted too).
 */
public class TermsAndConditionsActivity extends activity.LogoutCallback {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_and_conditions);

		// The adapter is shared through StaticDatas and is made here only if no earlier screen
		// created it, so OnAgree can rely on it.
		if (StaticDatas.dbAdapter == null) {
			StaticDatas.dbAdapter = new DBAdapter(this.getApplicationContext());
		}

		TextView termsText = findViewById(R.id.activity_terms_text);
		// Without this movement method, links inside the text would not respond to taps.
		termsText.setMovementMethod(LinkMovementMethod.getInstance());

		Button buttonAgree = findViewById(R.id.activity_terms_button_agree);
		buttonAgree.setOnClickListener(new ActionClickListener(this, 12));
	}

	public void OnAgree(View v) {
		try {
			// If storing fails, the exception is printed and the delayed step is never scheduled,
			// so the screen stays on the terms.
			StaticDatas.dbAdapter.setOnboardingAccepted("terms_accepted");
			// Handler() binds to the looper of the calling thread, so the runnable runs on the UI
			// thread 1500 ms later.
			new Handler().postDelayed(new PrivacyAcceptRunnable(this, this, PrivacyAcceptRunnable.TERMS, false), 1500);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
