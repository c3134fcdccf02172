/*
 * Builds the home screen: it inflates the layout, then shows or hides each section (doors,
 * cameras, intrusion, card search, reports) according to StaticDatas flags, attaching child list
 * fragments and touch listeners to the visible ones. Sections fade in on staggered delays, and the
 * whole scroll view fades in after 1234 ms. The camera section starts a spinner, a fixed-rate
 * SessionTimerTask and a 15-second delayed post that sets the static reloading flag, so a later
 * rebuild skips all three. Pause, view destruction and, unless keepScreenOn is set, resume call
 * resetViews, which restores the camera controls and removes any fragment tagged camerasFragment.
 */
package com.Sydelin.TorvetorGo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.callbacks.ScrollTouchListener;
import app.ui.callbacks.SessionTimerTask;
import app.ui.callbacks.EvveLorCameraListCallback;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.Operations.IntrusionListFragment;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.reports.QuickReportsFragment;
import com.Sydelin.TorvetorGo.tasks.evvelor.GetEvveLorCameraListTask;

import java.lang.ref.WeakReference;
import java.util.Timer;

import listeners.FrameTouchListener;
import compat.DrawableLoader;

public class HomeFragment extends Fragment {
    public View rootView;
    /**
     * Static, so all instances share it; the no-argument constructor binds it to the looper of the
     * thread that first loads this class.
     */
    public static final Handler mainHandler = new Handler();
    /**
     * Kept so onDestroyView can remove its pending post from mainHandler.
     */
    public HomeButtonVisibilityUpdater refreshTask;
    /**
     * One full turn of the spinner, in milliseconds.
     */
    public final int spinDuration = 2000;
    /**
     * Both the first delay and the period of the SessionTimerTask, in milliseconds.
     */
    public final int refreshPeriod = 2000;
    public boolean paused = false;

    public EditText searchField;
    public FrameLayout camerasContainer;
    public Button retryButton;
    public HomeScrollView scrollView;
    public Button cameraButton;
    public ImageView spinnerImage;
    public RotateAnimation spinAnimation;
    /**
     * A daemon timer, so its thread does not keep the process alive by itself.
     */
    public final Timer timer = new Timer(true);
    /**
     * Static, so it outlives fragment instances; once pollRunnable sets it, new views skip the
     * spinner and the timer.
     */
    public static boolean reloading = false;

    /**
     * Keeps the camera list callback strongly reachable while the task holds it weakly.
     */
    private EvveLorCameraListCallback cameraListCallback;

    /**
     * Any exception while creating or starting the task is swallowed, so the caller gets no sign
     * that loading failed.
     */
    public static void loadCameraList(HomeFragment homeFragment, KTDVR ktDvr)
    {

        try {
            final GetEvveLorCameraListTask getEvveLorCameraListTask = new GetEvveLorCameraListTask();
            final EvveLorCameraListCallback evveLorCameraListCallback = new EvveLorCameraListCallback(homeFragment);
            getEvveLorCameraListTask.delegateRef = new WeakReference(evveLorCameraListCallback);
            homeFragment.cameraListCallback = evveLorCameraListCallback;
            getEvveLorCameraListTask.execute(ktDvr);
        }
        catch (Exception unused) {
        }
    }

    /**
     * Posted with a 15000 ms delay from onCreateView; it only flips the shared flag.
     */
    public static final Runnable pollRunnable = () -> reloading = true;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // An exception part-way through stops setup of all later sections, but whatever rootView
        // holds is still returned.
        try {
                setHasOptionsMenu(true);

                rootView = inflater.inflate(R.layout.fragment_home, container, false);
                ProgressBar horizontalProgressBar = rootView.findViewById(R.id.horizontalProgressBar);
                Drawable progressDrawable = horizontalProgressBar.getProgressDrawable();
                // MULTIPLY tints the progress drawable with the theme colour parsed from
                // StaticDatas.
                progressDrawable.setColorFilter(Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
                horizontalProgressBar.setProgress(100);

                scrollView = rootView.findViewById(R.id.content);
                // Starts transparent and is faded in by the separate block after this try.
                scrollView.setAlpha(0f);

                final LinearLayout doorsLayout = rootView.findViewById(R.id.doors_layout);
                doorsLayout.setAlpha(0.0f);

                // Each visible section fades in 250 ms after the previous one
                int startDelay = 1234;
                if (StaticDatas.doorsEnabled) {
                    StaticDatas.setCurrentScreen(20);
                    doorsLayout.animate().setStartDelay(1234).alpha(1.0f).setDuration(500);

                    //Insert the door list fragment
                    Fragment doorsFragment = new DoorsListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromHome", true);
                    doorsFragment.setArguments(bundle);
                    // This is the manager that holds this fragment, not the child manager, so the
                    // container id is looked up in the activity's view hierarchy.
                    FragmentManager supportFragmentManager = getFragmentManager();
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.doors_container, doorsFragment, "doorsFragment");
                    fragmentTransaction.commit();

                    Button button = rootView.findViewById(R.id.btn_login_home_doors);

                    button.setOnTouchListener(new HomeScrollTouchListener(this));
                } else {
                    doorsLayout.setVisibility(LinearLayout.GONE);
                }

                final LinearLayout cameraLayout = rootView.findViewById(R.id.camera_layout);
                cameraLayout.setAlpha(0.0f);
                if (StaticDatas.videoEnabled) {
                    // Video always uses 1484 whether or not doors are shown. With all five
                    // sections on the delays are 1234, 1484, 1734, 1984 and 2234 ms; with only
                    // intrusion on it gets 1234 + 250 = 1484.
                    startDelay = 1484;
                    cameraLayout.animate().setStartDelay(1484).alpha(1.0f).setDuration(500);
                    final TextView panelName = rootView.findViewById(R.id.home_panel_name);
                    panelName.setText(StaticDatas.dbAdapter.getVideoHomeTitle());  // Panel name..

                    cameraButton = rootView.findViewById(R.id.btn_login_home_cam);
                    cameraButton.setOnTouchListener(new HomeFadeTouchListener(this));

                    spinnerImage = rootView.findViewById(R.id.spinner);
                    retryButton = rootView.findViewById(R.id.btn_renewSession_home);

                    // Only the first build before the flag flips spins the wheel and disables the
                    // camera and retry buttons; later builds hide the spinner instead.
                    if (!reloading) {
                        // Video spinning wheel animation
                        spinAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                        spinAnimation.setDuration(spinDuration);
                        // The wheel keeps turning at constant speed around its centre until
                        // cleared.
                        spinAnimation.setRepeatCount(Animation.INFINITE);
                        spinAnimation.setInterpolator(new LinearInterpolator());
                        spinnerImage.startAnimation(spinAnimation);
                        cameraButton.setEnabled(false);
                        retryButton.setEnabled(false);
                        // A context that is not an Activity throws ClassCastException here, which
                        // the outer catch absorbs.
                        Activity mainActivity = (Activity) getContext();
                        // Start session timer task
                        final SessionTimerTask sessionTimerTask = new SessionTimerTask(this, mainActivity, 0);
                        // Runs on the Timer's own thread, not the UI thread: first after 2000 ms,
                        // then every 2000 ms.
                        timer.scheduleAtFixedRate(sessionTimerTask, refreshPeriod, refreshPeriod);
                        // After 15 s reloading becomes true, so views created later take the else
                        // branch below.
                        mainHandler.postDelayed(pollRunnable, 15000);
                    } else {
                        spinnerImage.setVisibility(View.INVISIBLE);
                    }
                    retryButton.setOnTouchListener(new HomeTouchListener(this));
                    ((FrameLayout) rootView.findViewById(R.id.cameras_container)).setOnTouchListener(new FrameTouchListener(1));
                    // Posted once right away; the reference is kept so onDestroyView can remove
                    // it.
                    mainHandler.post(refreshTask = new HomeButtonVisibilityUpdater(this));
                } else {
                    cameraLayout.setVisibility(LinearLayout.GONE);
                }
                final LinearLayout intrusionLayout = rootView.findViewById(R.id.intrusion_layout);
                intrusionLayout.setAlpha(0.0f);
                if (StaticDatas.intrusionEnabled) {
                    startDelay += 250;
                    intrusionLayout.animate().setStartDelay(startDelay).alpha(1.0f).setDuration(500);
                    //Insert the intrusion list fragment
                    Fragment intrusionFragment = new IntrusionListFragment();
                    Bundle bundleIntrusion = new Bundle();
                    bundleIntrusion.putBoolean("fromHome", true);
                    intrusionFragment.setArguments(bundleIntrusion);
                    FragmentManager intrusionSupportFragmentManager = getFragmentManager();
                    androidx.fragment.app.FragmentTransaction intrusionFragmentTransaction = intrusionSupportFragmentManager.beginTransaction();
                    intrusionFragmentTransaction.add(R.id.intrusion_container, intrusionFragment, "IntrusionFragment");
                    intrusionFragmentTransaction.commit();

                    Button intrusionButton = rootView.findViewById(R.id.btn_login_home_intrusion);
                    // The ScrollTouchListener buttons on this screen use the codes 0 through 6,
                    // one per button.
                    intrusionButton.setOnTouchListener(new ScrollTouchListener(this, 4));
                } else {
                    intrusionLayout.setVisibility(LinearLayout.GONE);
                }
                final LinearLayout searchLayout = rootView.findViewById(R.id.search_layout);
                searchLayout.setAlpha(0.0f);
                if (StaticDatas.cardsEnabled) {
                    startDelay += 250;
                    searchLayout.animate().setStartDelay(startDelay).alpha(1.0f).setDuration(500);
                    Button searchButton = rootView.findViewById(R.id.btn_login_home_search);
                    searchButton.setOnTouchListener(new ScrollTouchListener(this, 5));

                    // This field is assigned only in the cards branch, so it stays null when cards
                    // are disabled.
                    camerasContainer = rootView.findViewById(2131296814);
                    ((LinearLayout) rootView.findViewById(2131297082)).setVisibility(View.VISIBLE);

                    searchField = rootView.findViewById(R.id.editTextNewSearch);
                    // Horizontal padding only; top and bottom are zero.
                    searchField.setPadding(StaticDatas.fieldPadding, 0, StaticDatas.fieldPadding, 0);


                    Button searchCardButton = rootView.findViewById(R.id.btn_login_home_searchcard);
                    searchCardButton.setOnTouchListener(new ScrollTouchListener(this, 6));

                    Button button = rootView.findViewById(R.id.btn_login_home_card);
                    // The new-card button and its icon appear only when cardPermissions contains "NEW".
                    if (StaticDatas.cardPermissions.contains("NEW")) {
                        button.setOnTouchListener(new ScrollTouchListener(this, 0));
                    } else {
                        ImageView imageView = rootView.findViewById(R.id.imageView_home_card);
                        imageView.setVisibility(View.GONE);
                        button.setVisibility(View.GONE);
                    }

                    Button cardIdButton = rootView.findViewById(R.id.btn_login_home_cardId);
                    cardIdButton.setOnTouchListener(new ScrollTouchListener(this, 1));

                    Button accessRequestButton = rootView.findViewById(R.id.btn_login_home_accessRequest);
                    accessRequestButton.setOnTouchListener(new ScrollTouchListener(this, 2));
                } else {
                    searchLayout.setVisibility(LinearLayout.GONE);
                }
                final LinearLayout reportsLayout = rootView.findViewById(R.id.reports_layout);
                reportsLayout.setAlpha(0.0f);
                if (StaticDatas.reportsEnabled) {
                    startDelay += 250;
                    reportsLayout.animate().setStartDelay(startDelay).alpha(1.0f).setDuration(500);
                    //Insert the quick reports fragment
                    Fragment reportsFragment = new QuickReportsFragment();
                    Bundle bundleIntrusion = new Bundle();
                    bundleIntrusion.putBoolean("fromHome", true);
                    reportsFragment.setArguments(bundleIntrusion);
                    FragmentManager reportsSupportFragmentManager = getFragmentManager();
                    androidx.fragment.app.FragmentTransaction reportsFragmentTransaction = reportsSupportFragmentManager.beginTransaction();
                    reportsFragmentTransaction.add(R.id.reports_container, reportsFragment, "reportsFragment");
                    reportsFragmentTransaction.commit();

                    Button reportsButton = rootView.findViewById(R.id.btn_login_home_reports);
                    reportsButton.setOnTouchListener(new ScrollTouchListener(this, 3));
                } else {
                    reportsLayout.setVisibility(LinearLayout.GONE);
                }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Show content
        try {
            // Runs in its own try so the fade still happens after a failure above; if scrollView
            // was never found, the NullPointerException is caught here.
            scrollView.animate().alpha(1f).setStartDelay(1234).setDuration(500);
            // Starts the content at the top on every rebuild.
            scrollView.scrollTo(0, 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return rootView;
    }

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
    public void onResume() {
        super.onResume();
        // onPause clears keepScreenOn through resetViews when a view exists, so this skip only
        // matters if the flag was set true again before resuming.
        if (!StaticDatas.keepScreenOn)
            resetViews();
    }
    /**
     * When navigating away, clear all flags and views.
     */
    @Override
    public void onPause() {
        super.onPause();
        resetViews();
    }
    /**
     * Clear this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any queued post of refreshTask from the shared static handler; the task was built
        // with this fragment and would otherwise still reach it after the view is gone.
        if ((mainHandler != null) && (refreshTask != null))
            mainHandler.removeCallbacks(refreshTask);
        resetViews();
    }
    /**
     * Clear flags, clear views..
     */
    public void resetViews() {
        // Before onCreateView sets rootView this does nothing, not even clearing keepScreenOn.
        if (rootView != null) {
            try {
                StaticDatas.keepScreenOn = false;
                if (getActivity() != null) {
                    // getActivity is null once the fragment is detached, so the window flag is
                    // cleared only while attached.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                Button retryBtn = rootView.findViewById(R.id.btn_renewSession_home);
                ImageView cameraImage = rootView.findViewById(R.id.cameraImage);
                ImageView playImage = rootView.findViewById(R.id.playImage);
                TextView panelName = rootView.findViewById((R.id.home_panel_name));
                if (retryBtn != null) {
                    retryBtn.setVisibility(View.VISIBLE);
                    retryBtn.setAlpha(1f);
                }
                if (cameraImage != null) {
                    cameraImage.setVisibility(View.VISIBLE);
                    cameraImage.setAlpha(1f);
                }
                if (panelName != null) {
                    panelName.setVisibility(View.VISIBLE);
                    // The panel name is restored to 0.9 alpha, not fully opaque like the other
                    // views.
                    panelName.setAlpha(0.9f);
                    String name = StaticDatas.dbAdapter.getVideoHomeTitle();
                    // An empty title leaves the text already shown in place.
                    if (!TextUtils.isEmpty(name))
                        panelName.setText(name);
                }
                if (playImage != null)
                    playImage.setImageDrawable(DrawableLoader.load(getActivity(), R.drawable.cameras_icon_baseline));
                FrameLayout camerasContainer = rootView.findViewById(R.id.cameras_container);
                if (camerasContainer != null) {
                    if (getFragmentManager() != null) {
                        // Looks the tag up through the same parent manager that the section
                        // fragments were added to.
                        Fragment fragment = getFragmentManager().findFragmentByTag("camerasFragment");
                        if (fragment != null) {
                            FragmentManager fragmentManager = getFragmentManager();
                            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.remove(fragment);
                            // Allows state loss because this runs from onPause and onDestroyView,
                            // possibly after state has been saved, where commit would throw
                            // IllegalStateException.
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
