/*
 * Sends a report by email from QuickReportsFragment. handleResponse hides the soft keyboard and
 * fades the given menu row back in through QuickReportsFragment.fadeInHolder. onResult opens the
 * fragment's permission retry dialog. The UI step has its own try, so a failure there is printed
 * without leaving the outer block.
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

public class ReportByEmailGetRequestTask extends RequestTask {

    public final QuickReportsFragment fragment;
    public final ReportListXmlHandler xmlHandler;
    /**
     * Row of the quick menu to fade in; only handleResponse uses it.
     */
    public final QuickMenuViewHolder viewHolder;
    public ReportByEmailGetRequestTask(QuickReportsFragment fragment, ReportListXmlHandler handler, QuickMenuViewHolder viewHolder) {
        super((LogoutCallback) fragment.getActivity(), handler);
        this.fragment = fragment;
        this.xmlHandler = handler;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onResult(ResponseBody body) {

        try {
            String result = body.content;
            fragment.showPermissionRetryDialog();
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public final void handleResponse(ResponseBody body) {

		try {
			String message = xmlHandler.message;
			String result = body.content;
			try {
				// Hide the keyboard before updating the menu item
				InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Both calls sit inside this check, so with no InputMethodManager the fade-in is
				// skipped as well as the keyboard hide.
				if (inputMethodManager != null) {
					// Flag 0 asks for no special hide behaviour. The window token of rootView
					// picks which window's keyboard closes.
					inputMethodManager.hideSoftInputFromWindow(fragment.rootView.getWindowToken(), 0);
					QuickReportsFragment.fadeInHolder(viewHolder);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
}
