/*
 * Shows a title-less dialog that lists version values held in StaticDatas, each after a localized
 * label, and a disclaimer text whose links can be tapped. An analytics event is logged when the
 * fragment attaches, and the whole content is built in onCreateView. Both onAttach and
 * onCreateView catch and print their exceptions instead of letting them end the lifecycle call.
 */
package com.Sydelin.TorvetorGo.settings;

import app.torvetor.handlers.ActionClickListener;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;

public class SettingsVersions extends DialogFragment{
	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);

		try{
			// Logging runs after super.onAttach, so a failure here is only printed and the attach
			// still completes.
			GlobalApplication.logEvent("Settings_Versions", "Settings - Versions");
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Theme 0 lets DialogFragment pick the theme that matches the style.
		setStyle(STYLE_NO_TITLE, 0);
		return dialog;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stays null if inflation throws. If a later lookup or cast throws, the inflated view is
		// returned with the remaining labels left as the layout defines them.
		View rootView = null;
		try{

			rootView = inflater.inflate(R.layout.fragment_settings_versions, container, false);

            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.linearLayout);
            layout.setOnClickListener(new ActionClickListener(this, 0));

			TextView txt = (TextView) rootView.findViewById(R.id.Settings_Versions_Epra);
			// Each label is the resource prefix followed by the version value. For example, a
			// prefix "X " and a version "3" give "X 3", and a null version prints as "null".
			txt.setText(getString(R.string.Fragment_Settings_Version_Epra) + StaticDatas.epraVersion);

			txt = (TextView) rootView.findViewById(R.id.Settings_Versions_Dll);
			txt.setText(getString(R.string.Fragment_Settings_VersionDll) + StaticDatas.dllVersion);

			txt = (TextView) rootView.findViewById(R.id.Settings_Versions_Collaboration);
			txt.setText(getString(R.string.Fragment_Settings_Version_Collaboration) + StaticDatas.collaborationVersion);

			txt = (TextView) rootView.findViewById(R.id.Settings_Versions_Colibri);
			txt.setText(getString(R.string.Fragment_Settings_VersionColibri)+ StaticDatas.colibriVersion);

			txt = (TextView) rootView.findViewById(R.id.Settings_Versions_DbVersion);
			txt.setText(getString(R.string.Fragment_Settings_DbVersion) + StaticDatas.dbVersion);

			txt =(TextView) rootView.findViewById(R.id.Settings_Disclaimer_Link);
			// Without LinkMovementMethod the link spans in the disclaimer would be displayed but
			// would not respond to taps.
			txt.setMovementMethod(LinkMovementMethod.getInstance());


		}catch(Exception ex){
			ex.printStackTrace();
		}
		return rootView;
	}
}
