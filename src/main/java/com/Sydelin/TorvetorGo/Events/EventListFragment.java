/*
 * Lists events from the shared StaticDatas.eventsList, fetches new ones from the server, and
 * refreshes on a countdown while the fragment is visible. onCreateView builds the list and its
 * adapter and then calls requestEvents, which starts an EventsListGetRequestTask given this
 * fragment and an EventsListXmlHandler. prependEvents puts a batch of events at the front of the
 * shared list and links each one to a DVR. displayedEvents is what the adapter shows: either the
 * shared list itself or a filtered copy from filterEvents. A daemon Timer and a Handler-posted
 * refreshTask drive the refresh, and onPause and onResume stop and restart them.
 */
package com.Sydelin.TorvetorGo.Events;

import app.torvetor.handlers.ItemClickDispatcher;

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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.ui.callbacks.UiActionRunnable;

import app.ui.lists.EventClickListener;
import app.ui.lists.EventListAdapter;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTCamera;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.objects.KTEvent;
import com.Sydelin.TorvetorGo.tasks.EventsListGetRequestTask;
import com.Sydelin.TorvetorGo.utils.AnimUtilsHeight;
import com.Sydelin.TorvetorGo.utils.ProgressBarCountDown;
import com.Sydelin.TorvetorGo.xml.EventsListXmlHandler;

import java.util.ArrayList;
import java.util.Timer;

public class EventListFragment extends Fragment {

    public View rootView;
    public LinearLayout filterLayout;
    public EditText searchBox;
    public EventListAdapter adapter;
    public boolean filterVisible = false;
    /**
     * Either the same object as StaticDatas.eventsList or a new filtered list. When it is the
     * shared list, events added there appear after notifyDataSetChanged.
     */
    public ArrayList displayedEvents;
    /**
     * Set to true only after prependEvents completes without an exception.
     */
    public boolean listLoaded = false;
    public UiActionRunnable refreshTask;
    public Handler handler;


    /**
     * Runs on a daemon thread. A cancelled Timer cannot be scheduled again, so onResume creates a
     * new one after onPause.
     */
    public Timer timer = new Timer(true);
    /**
     * True from onPause until the next onResume; this separates the first resume from later ones.
     */
    public boolean paused = false;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ((MainActivity) getActivity()).hidePlaybackItem();
        ((MainActivity) getActivity()).hideAddItem();
        ((MainActivity) getActivity()).hideRefreshItem();
        ((MainActivity) getActivity()).hideDeleteItem();
        ((MainActivity) getActivity()).hideSaveItem();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            GlobalApplication.logEvent("Events_List", "Events - List");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //GET
    public void requestEvents() {
        try {

            String StayAlive;
            // The flag picks the endpoint name appended to baseUrl. Parameters are passed in the
            // order url, query string, method.
            if (StaticDatas.stayAlive == true) {
                StayAlive = "EventsAndStayAlive";
            } else {
                StayAlive = "Events";
            }

            // For example, with stayAlive false the request goes to baseUrl + "Events" with query
            // "sdKey=" + sdKey.
            String urlRequest = StaticDatas.baseUrl + StayAlive;
            String sdk = "sdKey=" + StaticDatas.sdKey;
            String method = "GET";

            String params[] = {urlRequest, sdk, method};

            new EventsListGetRequestTask(EventListFragment.this, new EventsListXmlHandler()).execute(params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each event is inserted at index 0, so a batch A, B, C ends up as C, B, A at the front of the
     * list. An item that is not a KTEvent throws: the events already added stay, but the adapter
     * is not notified.
     */
    public void prependEvents(ArrayList items) {
        try {
            for (Object item : items) {
                KTEvent event = (KTEvent) item;

                String cameraId = event.cameraId; //camera Id
                // Events whose camera id is null, empty or "0" keep no DVR link, so their detail
                // screen shows no video block.
                if (cameraId != null && !cameraId.equalsIgnoreCase("") && !cameraId.equalsIgnoreCase("0")) {
                    // Retrieve who has this camera
                    dvrLoop:
                    for (KTDVR dvr : (ArrayList<KTDVR>) StaticDatas.dvrList) {
                        // Only DVRs whose online value is exactly "1" are searched.
                        if (!dvr.online.equals("1")) continue;
                        for (Object cameraItem : dvr.cameras) {
                            KTCamera camera = (KTCamera) cameraItem;
                            if (camera.cameraId.equalsIgnoreCase(cameraId) && StaticDatas.videoEnabled) {
                                event.dvr = dvr;
                                // Links the event to the first online DVR that holds a matching
                                // camera id (case-insensitive), while video is enabled. The
                                // labelled break stops all searching at that match.
                                break dvrLoop;
                            }
                        }
                    }
                }
                StaticDatas.eventsList.add(0, event);
            }

            // This shows the full list again even if a filter was active.
            displayedEvents = StaticDatas.eventsList;

            // The adapter is created in onCreateView before requestEvents runs. If it were still
            // null, this would throw, and listLoaded would stay false.
            adapter.notifyDataSetChanged();
            listLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Shares the list object, so the adapter reads the same events that prependEvents
            // fills.
            displayedEvents = StaticDatas.eventsList;

            // The Handler binds to the looper of the thread that runs onCreate, and refreshTask is
            // posted to it.
            handler = new Handler();
            refreshTask = new UiActionRunnable(this, 9);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
//inflate the layout
        rootView = null;
        try {
            rootView = inflate.inflate(R.layout.event_list_layout, container, false);

            ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
            progressBar.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
            progressBar.setProgress(100); //Set by default 100

            // The countdown is given the current timer, which onPause cancels; a new countdown is
            // started on a later resume.
            new ProgressBarCountDown(progressBar, handler, refreshTask, getActivity(), timer);

            filterLayout = (LinearLayout) rootView.findViewById(R.id.filterLayout);
            searchBox = (EditText) rootView.findViewById(R.id.searchBox);
            searchBox.setPadding(StaticDatas.textPadding, 0, StaticDatas.textPadding, 0);

            ImageButton backButton = (ImageButton) rootView.findViewById(R.id.backButton);
            backButton.setOnClickListener(new EventClickListener(EventListFragment.this, 0));
            // The back button keeps its listener but is removed from the layout when the app
            // config asks for this.
            if (StaticDatas.hideBackButton) backButton.setVisibility(View.GONE);

            ImageButton filterButton = (ImageButton) rootView.findViewById(R.id.filterButton);
            filterButton.setOnClickListener(new EventClickListener(EventListFragment.this, 1));

            Button cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
            cancelButton.setOnClickListener(new EventClickListener(EventListFragment.this, 2));

            ListView listView = (ListView) rootView.findViewById(R.id.listView);
            adapter = new EventListAdapter(EventListFragment.this);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new ItemClickDispatcher(EventListFragment.this, 7));

            // Called after the adapter is attached so that fetched events can be shown. Each new
            // view starts a fresh request.
            requestEvents();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {

            // Cancelling the timer and removing the pending refreshTask stop all refresh work
            // while the fragment is paused.
            timer.cancel();
            paused = true;
            handler.removeCallbacks(refreshTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume only the post below runs. After a pause, a new Timer and countdown
        // are started, this time with a null progress bar.
        if (paused) {
            paused = false;
            timer = new Timer(true);
            new ProgressBarCountDown(null, handler, refreshTask, getActivity(), timer);
        }
        // A zero delay runs refreshTask on the handler soon after every resume, including the
        // first.
        handler.postDelayed(refreshTask, 0);
    }

    /**
     * Opens or closes the filter bar, depending on filterVisible.
     */
    public void toggleFilter() {
        try {
            if (!filterVisible) {
                AnimUtilsHeight ah = new AnimUtilsHeight(400);
                // Opens the filter area, then clicks and focuses the search box so it is ready for
                // typing.
                ah.resetAndAnimateHeight(filterLayout, 51);
                searchBox.performClick();
                searchBox.requestFocus();
                filterVisible = true;
            } else {
                AnimUtilsHeight ah = new AnimUtilsHeight(400);
                ah.animateMeasuredHeight(filterLayout);

                // Closing restores the full list but leaves the typed text in the search box.
                if(StaticDatas.eventsList!=null)
                displayedEvents = StaticDatas.eventsList;
                adapter.notifyDataSetChanged();

                filterVisible = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void filterEvents(EventListFragment fragment) {
        try {
            // Input is trimmed and uppercased, and every field is uppercased too, so matching
            // ignores case. For example, "  gate " becomes "GATE" and matches a description "Front
            // Gate".
            String filter = ((EditText) fragment.rootView.findViewById(R.id.searchBox)).getText().toString().trim().toUpperCase();

            // A filter that is empty after trimming shows the full shared list.
            if (!filter.equals("")) {

                ArrayList temp = new ArrayList();
                for (int i = 0; i < StaticDatas.eventsList.size(); i++) {

                    KTEvent event = (KTEvent) StaticDatas.eventsList.get(i);
                    boolean dateMatch = event.eventDate.toUpperCase().contains(filter);
                    boolean descriptionMatch = event.description.toUpperCase().contains(filter);
                    boolean firstMatch = event.firstDetail.toUpperCase().contains(filter);
                    boolean secondMatch = event.secondDetail.toUpperCase().contains(filter);
                    boolean thirdMatch = event.thirdDetail.toUpperCase().contains(filter);
                    boolean fourthMatch = event.fourthDetail.toUpperCase().contains(filter);

                    // An event is kept if any of the six fields contains the filter as a
                    // substring. A null field throws, and the displayed list stays unchanged and
                    // unrefreshed.
                    if (dateMatch || descriptionMatch || firstMatch || secondMatch || thirdMatch || fourthMatch) {
                        temp.add((KTEvent) StaticDatas.eventsList.get(i));
                    }
                }
                // This copy is replaced by the full list the next time prependEvents or
                // toggleFilter closes the filter.
                fragment.displayedEvents = temp;
            } else {
                fragment.displayedEvents = StaticDatas.eventsList;
            }
            fragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
