/*
 * Feeds the account list to a ListView, one row per Account, showing its accountName. Rows are
 * inflated once and reused: a TextHolder stored in each row's tag keeps the TextView, so recycled
 * rows skip the findViewById lookup.
 */
package com.Sydelin.TorvetorGo.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.auth.TextHolder;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.Account;

import java.util.ArrayList;

public class AccountsAdapter extends BaseAdapter {
    /**
     * Must be assigned before the ListView queries the adapter, since getCount and getView read it
     * directly.
     */
    public ArrayList accounts;
    public AccountActivity activity;

    @Override
    public final int getCount() {
        return accounts.size();
    }

    @Override
    public final Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Rows have no stable ids, so the position doubles as the id.
        return (long) position;
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent) {
        try {
           TextHolder holder;
            // A null view means the ListView has no recycled row to offer; otherwise the holder
            // saved in its tag is reused.
            if (view == null) {
                final LayoutInflater layoutInflater = LayoutInflater.from(activity);
                view = layoutInflater.inflate(R.layout.account_list_row, parent, false);

                holder = new TextHolder();

                holder.textView = (TextView) view.findViewById(R.id.text_view);

                view.setTag(holder);
            } else {
                holder = (TextHolder) view.getTag();
            }
            // Every element must be an Account; any other type throws here and is caught below,
            // leaving the row's previous text.
            Account account = (Account) accounts.get(i);

            holder.textView.setText(account.accountName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
