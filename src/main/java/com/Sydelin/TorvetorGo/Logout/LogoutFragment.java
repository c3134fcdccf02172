/*
 * Inflates a layout and, in the same call, starts a LogoutRequestTask with a GET request to the
 * base URL plus "Logout" and the current sdKey. The hosting activity must implement
 * LogoutCallback; if the cast fails, the exception is caught and the already inflated view is
 * still returned.
 */
package com.Sydelin.TorvetorGo.Logout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.settings.LogoutRequestTask;

import activity.LogoutCallback;

public class LogoutFragment extends Fragment {
	public LogoutFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		try {
			rootView = inflater.inflate(
					R.layout.fragment_horizontal_listview, container, false);
			// The three strings passed to the task are the URL, the parameter string and the
			// method name, in that order.
			String[] params = new String[3];
			params[0] = StaticDatas.baseUrl + "Logout";
			params[1] = "sdKey=" + StaticDatas.sdKey;
			params[2] = "GET";
			new LogoutRequestTask(LogoutFragment.this, (LogoutCallback) getActivity()).execute(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

}
