/*
 * Shows a list of relays that can be activated, deactivated or sent back to schedule, and keeps
 * their live states current. Relays arrive through addRelays, which appends them, selects the
 * stored home relay when opened from home, and calls requestStates. updateStates copies state
 * fields onto relays matched by code and fades the hidden root view in. relays is what the adapter
 * shows, while allRelays holds the unfiltered list while the search bar is open, so filterRelays
 * and toggleSearch switch between the two. A countdown bar driven by handler, countDownTask and
 * countDownTimer runs until the fragment pauses or is destroyed.
 */
package com.Sydelin.TorvetorGo.Operations;

import app.dispatch.ScrollStateListener;

import app.torvetor.handlers.ActionClickListener;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTOperationObject;
import com.Sydelin.TorvetorGo.objects.KTRelay;
import com.Sydelin.TorvetorGo.tasks.ComponentStatesOperationsListGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationRelayActivateRelayPutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationRelayBackToSchedulePutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationRelayDeactivateRelayPutRequestTask;
import com.Sydelin.TorvetorGo.utils.AnimUtilsHeight;
import com.Sydelin.TorvetorGo.utils.DBAdapter;
import com.Sydelin.TorvetorGo.utils.ProgressBarCountDown;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;
import com.Sydelin.TorvetorGo.xml.OperationsStatesListXmlHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import app.ui.callbacks.UiActionRunnable;

import app.doors.QuickRelayListAdapter;

public class QuickRelayListFragment extends Fragment {
    /**
     * Static, so every instance shares it; addRelays clears it before asking for states and
     * updateStates sets it once they have been applied.
     */
    public static boolean loaded = false;
    public boolean fromHome = false;
    public View rootView;
    public ListView listView;
    public QuickRelayListAdapter adapter;
    /**
     * Relays the adapter shows; replaced by a filtered list during search and restored from
     * allRelays when the search bar closes.
     */
    public ArrayList relays;
    public Handler handler;
    public UiActionRunnable countDownTask;
    /**
     * Set by updateStates when any relay took new state values, and reset right after the adapter
     * is notified, so the list is redrawn only when something matched.
     */
    public boolean changed;
    public QuickRelayListFragment self;
    public final Timer countDownTimer = new Timer(true);
    public int pendingIndex = -1;
    /**
     * "0" means no status id is known yet, which makes requestStates send the full list of relay
     * codes; updateStates overwrites it with the pulseDuration of the first returned state.
     */
    public String statusId = "0";
    public int counter = 0;

    public LinearLayout searchLayout;
    public EditText searchInput;
    /**
     * Snapshot of relays taken when the search bar opens; filterRelays always filters from it, so
     * narrowing the term and widening it again both work.
     */
    public ArrayList allRelays;

    public QuickRelayListFragment() {
    }

    /**
     * Builds the RelayBackToSchedule URL from the base URL, session key and relay code, and sends
     * it as a PUT with an empty body; the task receives the fragment. activateRelay and
     * deactivateRelay below follow the same pattern with their own endpoints.
     */
    public static void backToSchedule(QuickRelayListFragment fragment, KTRelay relay) {
        String url = StaticDatas.baseUrl + "RelayBackToSchedule?sdKey=" + StaticDatas.sdKey + "&id=" + relay.code;

        String[] params = new String[]{url, "", "PUT"};
        OperationRelayBackToSchedulePutRequestTask task = new OperationRelayBackToSchedulePutRequestTask(fragment, new DisabledProgressDialogXmlHandler());
        task.execute(params);
    }

    public static void activateRelay(QuickRelayListFragment fragment, KTRelay relay) {
        String url = StaticDatas.baseUrl + "ActivateRelay?sdKey=" + StaticDatas.sdKey + "&id=" + relay.code;

        String[] params = new String[]{url, "", "PUT"};
        OperationRelayActivateRelayPutRequestTask task = new OperationRelayActivateRelayPutRequestTask(fragment, new DisabledProgressDialogXmlHandler());
        task.execute(params);
    }

    public static void deactivateRelay(QuickRelayListFragment fragment, KTRelay relay) {
        String url = StaticDatas.baseUrl + "DeactivateRelay?sdKey=" + StaticDatas.sdKey + "&id=" + relay.code;

        String[] params = new String[]{url, "", "PUT"};
        OperationRelayDeactivateRelayPutRequestTask task = new OperationRelayDeactivateRelayPutRequestTask(fragment, new DisabledProgressDialogXmlHandler());
        task.execute(params);
    }

    /**
     * Case-insensitive substring match of each relay name in allRelays against the search text,
     * e.g. "gate" keeps "Main GATE"; an empty term keeps every relay. allRelays must have been set
     * by toggleSearch opening the bar, otherwise the exception is caught and printed and the shown
     * list is left as it was.
     */
    public static void filterRelays(QuickRelayListFragment atFragment) {
        try {
            EditText searchInput = atFragment.rootView.findViewById(R.id.quickSearchInput);
            String term = searchInput.getText().toString();

            ArrayList relays = new ArrayList();
            for (int i = 0; i < atFragment.allRelays.size(); i++) {
                KTRelay door = (KTRelay) atFragment.allRelays.get(i);
                if (door.name.toUpperCase().contains(term.toUpperCase()))
                    relays.add((KTRelay) atFragment.allRelays.get(i));
            }

            // A new list is assigned rather than the old one edited, so allRelays stays the
            // complete set for the next search term.
            atFragment.relays = relays;
            atFragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            GlobalApplication.logEvent("QuickRelay", "QuickRelay");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        try {
            // fromHome decides which views are hidden and also limits addRelays to relays whose
            // enabled flag is false.
            Bundle args = getArguments();
            if (args != null)
                fromHome = args.getBoolean("fromHome", false);

            relays = new ArrayList();

            handler = new Handler();
            // Created here, before any view exists, so onPause can always remove it from handler.
            countDownTask = new UiActionRunnable(this, 15);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        try {
            StaticDatas.updateProgress(10);

            rootView = inflater.inflate(R.layout.quick_relay_list_fragment, container, false);
            // Kept invisible until updateStates or addRelays fade it in after data arrives.
            rootView.setAlpha(0.0F);
            self = this;

            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.countDownBar);
            progressBar.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
            progressBar.setProgress(100);

            // Wires the bar to the shared handler, countDownTask and countDownTimer; onPause
            // removes the task from the handler and onDestroy cancels the timer.
            new ProgressBarCountDown(progressBar, handler, countDownTask, getActivity(), countDownTimer);

            listView = (ListView) rootView.findViewById(R.id.quick_relay_listview);
            adapter = new QuickRelayListAdapter(this);
            listView.setAdapter(adapter);

            // Reset on each view creation so the first state request after a rebuild sends the
            // full list of codes.
            statusId = "0";

            // From home the add button, bottom buttons, action menu and, below, the site spinner
            // are hidden, and a scroll listener is attached to the list.
            if (fromHome) {
                FrameLayout addFab = (FrameLayout) rootView.findViewById(R.id.addQuick);
                addFab.setVisibility(View.GONE);

                LinearLayout bottomButtonsLayout = (LinearLayout) rootView.findViewById(R.id.quickBottomLayout);
                bottomButtonsLayout.setVisibility(View.GONE);

                rootView.findViewById(R.id.actionMenu).setVisibility(View.GONE);
                listView.setOnScrollListener(new ScrollStateListener(this, 5));
            }

            // Must run after rootView is inflated, since it looks up the search views in it.
            setupSearch();

            try {
                Spinner spinner = (Spinner) rootView.findViewById(R.id.spinnerGatewaySites);
                if (fromHome)
                    spinner.setVisibility(View.GONE);
                // Fills the site spinner for the "quickrelays" screen, even when the spinner is
                // hidden from home.
                new GetGatewaysSitesListToSpinner(this, spinner, "quickrelays");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    public void onPause() {
        super.onPause();

        try {
            // Stops pending countdown callbacks so the task does not run while the fragment is
            // paused.
            handler.removeCallbacks(countDownTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        super.onDestroy();

        try {
            // After this call the final countDownTimer can never schedule again, so it is only
            // cancelled when the fragment itself is destroyed.
            countDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        ((MainActivity) getActivity()).hidePlaybackItem();
        ((MainActivity) getActivity()).hideAddItem();
        ((MainActivity) getActivity()).showRefreshItem();
        ((MainActivity) getActivity()).hideDeleteItem();
        ((MainActivity) getActivity()).hideSaveItem();
    }

    public void updateStates(ArrayList states) {
        try {
            // A null or empty state list skips the merge but still fades the view in and sets
            // loaded.
            if (states != null && states.size() > 0) {
                boolean first = false;

                for (Iterator iterator = relays.iterator(); iterator.hasNext(); ) {
                    KTRelay t = (KTRelay) iterator.next();

                    for (int i = 0; i < states.size(); i++) {
                        KTRelay type = (KTRelay) states.get(i);

                        // statusId is taken from the first state only, once per call, and only
                        // when relays is non-empty, since this sits inside the relay loop.
                        if (!first) {
                            statusId = Integer.toString(type.pulseDuration);
                            first = true;
                        }

                        // Relays and states are matched by code; the first matching state wins and
                        // the inner scan stops there, so a relay with no match keeps its old
                        // values.
                        if (t.code.equals(type.code)) {
                            t.energized = type.energized;
                            t.pulsed = type.pulsed;
                            t.inverted = type.inverted;
                            t.pulseDuration = type.pulseDuration;
                            t.relayName = type.relayName;
                            t.latched = type.latched;

                            changed = true;
                            break;
                        }
                    }
                }
            }

            if (changed) {
                adapter.notifyDataSetChanged();
                changed = false;
            }

            StaticDatas.updateProgress(-9);
            rootView.animate().alpha(1.0F).setDuration(500L).setStartDelay(500L);
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestStates() {
        try {
            // With no relays nothing is sent, so no new states are requested this round.
            if (relays != null && relays.size() > 0) {
                // Joins relay codes with commas and no trailing comma, e.g. codes A1 and B2 give
                // "A1,B2", sent as "<string>A1,B2</string>" in the PUT body.
                final StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < relays.size(); i++) {
                    stringBuilder.append(((KTRelay) relays.get(i)).code);
                    if (i < relays.size() - 1)
                        stringBuilder.append(",");
                }

                String url;
                String params;
                String method;
                // Without a known status id, or from home, the full list of relay ids is sent
                if (statusId.equals("0") || fromHome) {
                    url = StaticDatas.baseUrl + "ComponentsStates?statusID=" + statusId + "&sdKey=" + StaticDatas.sdKey;
                    params = "<string>" + stringBuilder.toString() + "</string>";
                    method = "PUT";
                } else {
                    // Once a status id is known and not opened from home, a GET by that id is used
                    // and the relay codes are not sent.
                    url = StaticDatas.baseUrl + "ComponentsStatesByStatusId";
                    params = "statusID=" + statusId + "&sdKey=" + StaticDatas.sdKey;
                    method = "GET";
                }

                String[] paramsArray = new String[]{url, params, method};
                ComponentStatesOperationsListGetRequestTask task = new ComponentStatesOperationsListGetRequestTask(this, new OperationsStatesListXmlHandler("quickRelay", relays));
                task.execute(paramsArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the fetched relays to whatever relays already holds; from home only relays whose
     * enabled flag is false are kept.
     */
    public void addRelays(ArrayList result) {
        try {
            for (int i = 0; i < result.size(); i++) {
                KTOperationObject relay = (KTRelay) result.get(i);

                if (fromHome) {
                    if (!relay.enabled)
                        relays.add(relay);
                } else
                    relays.add(relay);
            }
            adapter.notifyDataSetChanged();
            // From home, scrolls to the relay whose code equals the stored home relay code; a null
            // stored code or no match leaves the list where it is.
            if (fromHome) {
                String code;
                for (int i = 0; i < relays.size(); i++) {
                    KTOperationObject relay = (KTRelay) relays.get(i);
                    code = StaticDatas.dbAdapter.getDoorsHome();
                    if (code != null)
                        if (code.equals(relay.code)) {
                            listView.setSelection(i);
                            break;
                        }
                }
            }
            // Cleared before requestStates so loaded only becomes true again once updateStates has
            // applied the new states.
            loaded = false;

            requestStates();

            StaticDatas.updateProgress(-17);
            rootView.animate().alpha(1.0F).setDuration(500L).setStartDelay(500L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the search input and layout once and keeps them in fields for toggleSearch; the
     * clear button goes through ActionClickListener with action 17.
     */
    public void setupSearch() {
        searchInput = (EditText) rootView.findViewById(R.id.quickSearchInput);
        searchInput.setPadding(StaticDatas.horizontalPadding, 0, StaticDatas.horizontalPadding, 0);

        searchLayout = (LinearLayout) rootView.findViewById(R.id.quickSearchLayout);
        Button searchBtn = (Button) rootView.findViewById(R.id.quickSearchClearButton);

        searchBtn.setOnClickListener(new ActionClickListener(this, 17));
    }

    /**
     * Opening the bar animates its height and snapshots relays into allRelays; closing collapses
     * it, clears the text and puts the full list back.
     */
    public void toggleSearch() {
        try {
            if (searchLayout.getVisibility() == View.GONE) {
                new AnimUtilsHeight(400).resetAndAnimateHeight(searchLayout, 51);

                new ArrayList();

                // This is the same list object, not a copy, so filterRelays must assign new lists
                // rather than edit relays in place.
                allRelays = relays;

                searchInput.performClick();
            } else {
                new AnimUtilsHeight(400).animateMeasuredHeight(searchLayout);

                EditText searchInput = (EditText) rootView.findViewById(R.id.quickSearchInput);
                searchInput.setText("");

                // Guarded because allRelays stays null if the bar was never opened.
                if (allRelays != null)
                    relays = allRelays;

                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
