/*
 * Emails a quick report from QuickReportsFragment. handleResponse hides the soft keyboard and
 * fades the given menu row in through QuickReportsFragment.fadeInHolder. onResult opens the
 * fragment's permission dialog. A single try covers the whole response, so any failure is printed
 * and the row is not faded in.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.reports.QuickReportsFragment;
import com.Sydelin.TorvetorGo.xml.ReportListXmlHandler;

import activity.LogoutCallback;

public class ReportQuickByEmailGetRequestTask extends RequestTask {

    public final QuickReportsFragment fragment;
    public final ReportListXmlHandler xmlHandler;
    /**
     * Menu row passed to fadeInHolder once the reply is handled.
     */
    public final QuickMenuViewHolder viewHolder;
    public ReportQuickByEmailGetRequestTask(QuickReportsFragment fragment, ReportListXmlHandler handler, QuickMenuViewHolder viewHolder) {
        super((LogoutCallback) fragment.getActivity(), handler);
        this.fragment = fragment;
        this.xmlHandler = handler;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onResult(ResponseBody body) {

        try {
            String result = body.content;
            fragment.showPermissionDialog();
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public final void handleResponse(ResponseBody body) {

		try {
			String message = xmlHandler.message;
			String result = body.content;
			// Hide the keyboard before updating the menu item
			InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Both the keyboard hide and the fade-in depend on this manager; a null one skips them
			// together.
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(fragment.rootView.getWindowToken(), 0);
				QuickReportsFragment.fadeInHolder(viewHolder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
}
