/*
 * Lists server accounts and lets the user search them. onCreate builds the layout and binds an
 * AccountsAdapter to the same accounts list that the activity holds. It then wires the item,
 * title, add and back listeners and starts loadAccounts, whose request task is handed this
 * activity. toggleSearch opens and closes the search bar: it keeps the full list in savedAccounts
 * while the bar is open and puts it back when the bar closes. Back navigation always opens
 * UnlockerFragmentActivity, and onStop dismisses the shared progress dialog.
 */
package com.Sydelin.TorvetorGo.login;

import app.auth.AccountClickListener;
import app.torvetor.handlers.ItemClickDispatcher;

import runnables.UiRunnable;

import watchers.SearchTextWatcher;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import insets.WindowInsetsListener;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.UnlockerFragmentActivity;
import com.Sydelin.TorvetorGo.tasks.AccountsGetRequestTask;
import com.Sydelin.TorvetorGo.utils.AnimUtilsHeight;
import com.Sydelin.TorvetorGo.xml.AccountsListXmlHandler;

import activity.LogoutCallback;
import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

/* AccountActivity is used to fetch and display the list of accounts
    showing account name by handling all click events on the item list
 */
public class AccountActivity extends LogoutCallback {
    public static final int initialIndex = 0;
    public ListView listView;
    public AccountsAdapter adapter;
    public ImageButton addButton;
    /**
     * The same list object is given to the adapter in onCreate, so the adapter sees this list only
     * until the field is reassigned to another list.
     */
    public ArrayList accounts;
    public String selectedServer;
    public EditText searchInput;
    public LinearLayout searchLayout;
    /**
     * Holds a reference to the full list taken when search opens, so closing search can restore it
     * after filtering has replaced accounts.
     */
    public ArrayList savedAccounts;

    /**
     * Starts the account request in the background; nothing is returned, and the results reach the
     * activity through the task, which is given this activity and an AccountsListXmlHandler.
     */
    public final void loadAccounts() {
        try {
            String accountURI = StaticDatas.baseUrl + "Accounts";
            String sdKeyParam = "sdKey=" + StaticDatas.sdKey;
            String requestMethod = "GET";

            // The task receives its arguments in the order URI, query string, HTTP method; the
            // query carries the shared sdKey from StaticDatas.
            String[] params = new String[]{accountURI, sdKeyParam, requestMethod};

            AccountsGetRequestTask accountsGetRequest = new AccountsGetRequestTask(AccountActivity.this, new AccountsListXmlHandler());
            accountsGetRequest.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides direction from the current visibility, so the first call after onCreate (which sets
     * the bar to GONE) always opens it.
     */
    public final void toggleSearch() {
        try {
            if (searchLayout.getVisibility() == View.GONE) {

                AnimUtilsHeight animUtils = new AnimUtilsHeight(400);
                animUtils.resetAndAnimateHeight(searchLayout, 51);

                ArrayList searchCardsList = new ArrayList();
                // Only the reference is kept, not a copy, so this works only while filtering
                // assigns a new list rather than changing this one.
                savedAccounts = accounts;

                searchInput.performClick();
            } else {
                AnimUtilsHeight animUtils = new AnimUtilsHeight(400);
                animUtils.animateMeasuredHeight(searchLayout);

                // Looks the field up again by id and clears it; the text watcher attached in
                // onCreate therefore sees the change to an empty string.
                EditText searchInput = (EditText) findViewById(R.id.searchText);
                searchInput.setText("");
                if (savedAccounts != null) {
                    // If search was never opened, savedAccounts is null and the current list is
                    // redisplayed as is.
                    accounts = savedAccounts;
                }
                ArrayList refreshedCardsList = (ArrayList) accounts;
                // List updates are posted to the UI thread through UiRunnable with the list to
                // show.
                runOnUiThread(new UiRunnable(this, refreshedCardsList, 15, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the default back behaviour: instead of finishing normally, it always starts
     * UnlockerFragmentActivity.
     */
    @Override
    public final void onBackPressed() {
        Intent unlockerActivity = new Intent(AccountActivity.this, UnlockerFragmentActivity.class);
        startActivity(unlockerActivity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Android 11 the window draws behind the system bars; the insets listener set on the
        // content view below handles the resulting padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        Window window = this.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.appBarColor));
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.toolBarColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decor = getWindow().getDecorView();
            // Clears only the light-navigation-bar flag and keeps every other system UI flag, so
            // the navigation bar icons are drawn light on the toolbar color.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        // Created before the adapter so that both share one list from the start; loadAccounts runs
        // later, after the adapter is attached.
        accounts = new ArrayList();
        ArrayList itemsList = new ArrayList();
        try {
            setContentView(R.layout.account_list_activity);

            listView = (ListView) findViewById(R.id.listAccounts);
            View rootView = findViewById(android.R.id.content);
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new WindowInsetsListener());
            AccountsAdapter adapter = new AccountsAdapter();
            adapter.accounts = accounts;
            adapter.activity = AccountActivity.this;
            this.adapter = adapter;
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // A single dispatcher handles row taps; the integer tells the shared listener class
            // which screen is calling it.
            ItemClickDispatcher clickListener = new ItemClickDispatcher(AccountActivity.this, 10);
            listView.setOnItemClickListener(clickListener);
            addButton = (ImageButton) findViewById(R.id.addAccount);
            TextView titleText = (TextView) findViewById(R.id.titleTextview);

            // The title, add and back views share AccountClickListener and are told apart by the
            // codes 0, 1 and 2.
            titleText.setOnClickListener(new AccountClickListener(AccountActivity.this, 0));

            addButton.setOnClickListener(new AccountClickListener(AccountActivity.this, 1));
            ImageButton backButton = (ImageButton) findViewById(R.id.toolbar_back_button);
            backButton.setOnClickListener(new AccountClickListener(AccountActivity.this, 2));

            loadAccounts();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
            searchInput = (EditText) findViewById(R.id.searchText);
            searchInput.setPadding(StaticDatas.searchPadding, 0, StaticDatas.searchPadding, 0);
            searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
            // Hidden at start so that toggleSearch's first call takes the opening branch.
            searchLayout.setVisibility(View.GONE);

            // Any exception in this block is only printed, so views after the failing step stay
            // unset.
            searchInput.addTextChangedListener(new SearchTextWatcher(AccountActivity.this, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress dialog is shared through StaticDatas, so it is dismissed here and does not stay
     * open after the activity stops.
     */
    @Override
    public final void onStop() {
        super.onStop();
        Dialog dialog = StaticDatas.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
