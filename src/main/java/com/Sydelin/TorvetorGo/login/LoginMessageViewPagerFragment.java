/*
 * Shows up to four login messages in a dialog as tabbed pages. onCreateView adds one tab for each
 * of four StaticDatas message strings that is not empty, passes that tab count and this fragment
 * to MessagePagerAdapter, links the adapter to the pager and the tab strip, and wires up the close
 * button. The tabNAdded flags record which messages got a tab. Any exception is printed, and the
 * view is still returned, possibly null.
 */
package com.Sydelin.TorvetorGo.login;

import app.torvetor.handlers.ActionClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.google.android.material.tabs.TabLayout;

import app.auth.MessagePagerAdapter;

public class LoginMessageViewPagerFragment extends DialogFragment {
    public View rootView;

    public TabLayout tabLayout;
    /**
     * Each flag stays false unless its message was non-empty during onCreateView.
     */
    public boolean tab1Added;
    public boolean tab2Added;
    public boolean tab3Added;
    public boolean tab4Added;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try{
            rootView = inflater.inflate(R.layout.fragment_treatment_view_choice_view_pager, container, false);
            ViewPager viewPagerTreatment = rootView.findViewById(R.id.viewPagerTreatment);
            tabLayout = rootView.findViewById(R.id.tabLayoutTreatment);

            // The tab count sets the adapter's page count: with only the operator and account
            // messages set, two tabs are added and the adapter gets 2.
            if(!StaticDatas.operatorLoginMessage.equals(""))
            {
                tabLayout.addTab(tabLayout.newTab());

                tab1Added = true;
            }

            if(!StaticDatas.accountLoginMessage.equals(""))
            {
                tabLayout.addTab(tabLayout.newTab());

                tab2Added = true;
            }

            if(!StaticDatas.tab3Message.equals(""))
            {
                tabLayout.addTab(tabLayout.newTab());

                tab3Added = true;
            }

            if(!StaticDatas.tab4Message.equals(""))
            {
                tabLayout.addTab(tabLayout.newTab());

                tab4Added = true;
            }

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            //adapter that keep track of our fragments
            MessagePagerAdapter pagerAdapter = new MessagePagerAdapter(
                    this, getChildFragmentManager(), tabLayout.getTabCount());

            viewPagerTreatment.setAdapter(pagerAdapter);
            viewPagerTreatment.setCurrentItem(0);

            // setupWithViewPager repopulates the tabs from the adapter, and false means later
            // adapter changes don't rebuild them.
            tabLayout.setupWithViewPager(viewPagerTreatment, false);

            // notify the adapter's observers that the data set changed
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter.instantiateItem(viewPagerTreatment, 1);


            Button btnGoBack = rootView.findViewById(R.id.btnGoBack);
            btnGoBack.setText(getResources().getString(R.string.l_close));
            btnGoBack.setOnClickListener(new ActionClickListener(this, 21));
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return rootView;
    }
}
