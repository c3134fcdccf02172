/*
 * Fetches the report list for QuickReportsFragment. handleResponse gives the reports gathered by
 * the ReportListXmlHandler to populateReports, and onResult shows the fragment's permission retry
 * dialog. Exceptions in either callback are printed, not rethrown.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.reports.QuickReportsFragment;
import com.Sydelin.TorvetorGo.xml.ReportListXmlHandler;

import activity.LogoutCallback;

public class ReportsListGetRequestTask extends RequestTask {

    public final QuickReportsFragment fragment;
    public final ReportListXmlHandler xmlHandler;

    public ReportsListGetRequestTask(QuickReportsFragment fragment, ReportListXmlHandler handler) {
        // A non-null activity that does not implement LogoutCallback makes this cast throw.
        super((LogoutCallback) fragment.getActivity(), handler);
        this.fragment = fragment;
        this.xmlHandler = handler;
    }
    @Override
    public final void onResult(ResponseBody body) {

        try {
            String result = body.content;
            fragment. showPermissionRetryDialog();
        }catch (Exception e){e.printStackTrace();}
    }
    @Override
    public final void handleResponse(ResponseBody body) {

        try {
            String result = body.content;
            fragment. populateReports(xmlHandler.reports);

        } catch (Exception e) {e.printStackTrace();}

    }
}
