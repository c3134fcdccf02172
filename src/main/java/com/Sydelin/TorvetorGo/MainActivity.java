/*
 * Hosts the logged-in screens of the app: a center pane whose fragment is tagged "centerFragment",
 * a left menu, an events pane and an optional popover, with a toolbar whose items the hosted
 * fragments switch on and off through the show and hide helpers. onCreate builds the layout and
 * runs the rating-prompt bookkeeping, and the first onCreateOptionsMenu call derives the feature
 * flags in StaticDatas from the server version and permission strings and then fills the panes.
 * Screen changes go through navigateTo, which may stop to ask about unsaved edits, and then
 * replaceCenterFragment, which does the swap and the orientation-dependent layout. onPause sends a
 * logout request unless a photo is being taken, and onResume then opens the unlock screen.
 * takePhoto and onActivityResult share photoUri and request code 100 to hand a captured photo to
 * the card detail screen.
 */
package com.Sydelin.TorvetorGo;

import app.dispatch.CancelDialogClickListener;
import app.dispatch.MultiActionClickListener;
import app.torvetor.handlers.ActionClickListener;
import app.ui.callbacks.FragmentSwitchDialogListener;
import app.ui.callbacks.MainDialogClickListener;
import app.ui.callbacks.NavigationClickListener;
import app.ui.callbacks.RatingChangeListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.Cards.CardListFragment;
import com.Sydelin.TorvetorGo.Cards.CardSecondaryAccesslevelsFragment;
import com.Sydelin.TorvetorGo.Events.EventDetailFragment;
import com.Sydelin.TorvetorGo.Events.EventListFragment;
import com.Sydelin.TorvetorGo.Operations.ActionSchedularDetailFragment;
import com.Sydelin.TorvetorGo.Operations.ActionSchedularListFragment;
import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.Operations.IntrusionListFragment;
import com.Sydelin.TorvetorGo.Operations.QuickInputsListFragment;
import com.Sydelin.TorvetorGo.Operations.QuickRelayListFragment;
import com.Sydelin.TorvetorGo.Video.CameraListFragment;
import com.Sydelin.TorvetorGo.Video.CameraPresetListFragment;
import com.Sydelin.TorvetorGo.Video.VideoFragment;
import com.Sydelin.TorvetorGo.Video.VideoPlaybackFragment;
import com.Sydelin.TorvetorGo.Video.VideoSearchDetailsFragment;
import com.Sydelin.TorvetorGo.objects.VEDVRCamera;
import com.Sydelin.TorvetorGo.reports.QuickReportsFragment;
import com.Sydelin.TorvetorGo.settings.AccessLevelDetailFragment;
import com.Sydelin.TorvetorGo.settings.AccessLevelListFragment;
import com.Sydelin.TorvetorGo.settings.LogoutRequestTask;
import com.Sydelin.TorvetorGo.settings.ScheduleDetailFragment;
import com.Sydelin.TorvetorGo.settings.ScheduleListFragment;
import com.Sydelin.TorvetorGo.settings.SettingsServerInfoFragment;
import com.Sydelin.TorvetorGo.settings.SettingsServerListFragment;
import com.Sydelin.TorvetorGo.tasks.DVRsCamerasListGetRequestTask;
import com.Sydelin.TorvetorGo.evvelor.RecordedFragment;
import com.Sydelin.TorvetorGo.evvelor.EvveLorVideoFragment;
import com.Sydelin.TorvetorGo.evvelor.network.EvveLorApiCamera;
import com.Sydelin.TorvetorGo.xml.DVRsCamerasListXmlHandler;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.view.ViewGroup;

/**
 * Activity for the logged-in session; screens are swapped as fragments into tagged containers, and
 * apart from the camera intent and UnlockerFragmentActivity no activity is started here. Many
 * public members are called back from the fragments and listener classes that receive this
 * activity.
 */
public class MainActivity extends activity.LogoutCallback
{

    /**
     * Set to this in onCreate; onResume calls handleLockState through it and skips the call while
     * it is null.
     */
    public MainActivity activityRef;
    /**
     * Holds the session-timeout dialog builder once handleLockState has built it; while it is
     * non-null, later logout calls open the unlock screen instead of building another dialog.
     */
    public AlertDialog.Builder alertBuilder;
    /**
     * Orientation recorded at each center switch and each configuration change;
     * onConfigurationChanged compares against it so it reacts only to a real change. It starts at
     * 0, which matches neither Configuration.ORIENTATION_PORTRAIT nor ORIENTATION_LANDSCAPE.
     */
    public int lastOrientation;


    /**
     * Each stage sits in its own try, so a failure in one does not stop the next; within the
     * layout stage, though, any exception skips everything after it, including the rating check.
     * The account name shown in the toolbar comes from the launch intent on a fresh start and from
     * the saved state after a recreation.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Stays empty when neither source provides a name, and the toolbar title is then blank.
        String accName = "";

        //firebase init
        try
        {
            // savedInstanceState is non-null only on recreation; onSaveInstanceState stores the
            // title under the same "accountName" key that is read back here.
            if (savedInstanceState == null)
            {
                Bundle extras = getIntent().getExtras();
                if (extras != null)
                {
                    accName = extras.getString("accountName");
                }
            }
            else
            {
                accName = (String) savedInstanceState.getSerializable("accountName");
            }
            // Stored in a static field of GlobalApplication before the logEvent calls below; it
            // shares a try with the name lookup, so an exception there leaves it unset.
            GlobalApplication.analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        try
        {
            // If StaticDatas.currentServer is null the first call throws and none of these five
            // events is logged; the separate catch keeps onCreate going.
            GlobalApplication.logEvent("URL", "URL: " + StaticDatas.currentServer.url);
            GlobalApplication.logEvent("TorveTorGo_Version", "TorveTorGo - Version: " + StaticDatas.torveTorGoVersion);
            GlobalApplication.logEvent("SmartService_Version", "SmartService - Version: " + StaticDatas.smartServiceVersion);
            GlobalApplication.logEvent("SmartLink_Version", "SmartLink - Version: " + StaticDatas.smartLinkVersion);
            GlobalApplication.logEvent("TorvetorServer_Version", "TorvetorServer - Version: " + StaticDatas.serverVersion);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            //create instance of mainactivity for public static
            activityRef = this;

            //weak reference for anywhere in app
            StaticDatas.mainActivityRef = new WeakReference<>(this);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            int APILevel = Build.VERSION.SDK_INT;

            // The layout is chosen from StaticDatas.isTablet, and the rest of the class branches
            // on the same flag in setCenterWidth, updateEventFragment and
            // updateLayoutForOrientation.
            if (StaticDatas.isTablet) {
                setContentView(R.layout.activity_main);
            } else {
                setContentView(R.layout.activity_main_phone);
            }

            int color = ContextCompat.getColor(this, R.color.footer_bg);
            getWindow().setNavigationBarColor(color);

            if (APILevel >= Build.VERSION_CODES.O)
            {
                // Clearing SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR while keeping the other current
                // flags keeps the navigation bar icons out of the dark-on-light style over the
                // footer colour set above; the flag exists only from API 26, hence the version
                // check.
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }

            TextView title0 = findViewById(R.id.appTopbarText);

            if (title0 != null)
            {
                title0.setText(accName);
            }

            backBtn = findViewById(R.id.toggle_menuBack);
            // title0 and topbarName both look up appTopbarText; title0 only receives the account
            // name, while topbarName is kept for onSaveInstanceState and setCenterWidth.
            topbarName = findViewById(R.id.appTopbarText);
            // Click handling for the back button lives in NavigationClickListener; the same class
            // with other codes serves the toolbar navigation icon and the phone events tab.
            backBtn.setOnClickListener(new NavigationClickListener(this, 0));

            //Topbar
            toolbar = findViewById(R.id.appToolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null)
            {
                // The toolbar's own title is turned off; the visible title is the appTopbarText
                // view.
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

            drawerLayout = findViewById(R.id.drawer_layout);
            // MainDrawerToggle is used as an ActionBarDrawerToggle; its default drawer icon is
            // turned off here so the custom up indicator set below is the one shown.
            drawerToggle = new MainDrawerToggle(this, this, drawerLayout);

            if (drawerToggle.isDrawerIndicatorEnabled())
            {
                drawerToggle.setDrawerIndicatorEnabled(false);
            }

            // custom up indicator, falling back to the theme's one
            ActionBarDrawerToggle toggle = drawerToggle;
            Drawable upIndicator = getResources().getDrawable(R.drawable.ic_drawer);
            if (upIndicator == null)
            {
                toggle.setHomeAsUpIndicator(null);
            }
            else
            {
                toggle.setHomeAsUpIndicator(upIndicator);
            }
            // The indicator was disabled above, so this condition holds and syncState runs here
            // and again after the toggle is registered as a listener.
            if (!toggle.isDrawerIndicatorEnabled())
            {
                toggle.syncState();
            }

            // Taps on the toolbar's navigation icon are handled by NavigationClickListener rather
            // than by the toggle.
            toolbar.setNavigationOnClickListener(new NavigationClickListener(this, 1));
            drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(this, R.color.status_bar_bg));

            // register the toggle as a listener of the drawer
            if (drawerToggle != null)
            {
                if (drawerLayout != null)
                {
                    // Registers the toggle for drawer open, close and slide events; if the layout
                    // has no drawer_layout view, drawerLayout is null and no listener is added.
                    drawerLayout.addDrawerListener(drawerToggle);
                }
            }

            drawerToggle.syncState();

            FrameLayout frame = findViewById(R.id.centerFrameLayout);
            Drawable centerBack = frame.getBackground();

            if (centerBack != null)
            {
                // Alpha runs from 0 to 255, so 90 draws the center background at about 35 percent
                // opacity.
                centerBack.setAlpha(90);
            }

            // saveRatingPreferences has to run first, so any rating values still in the plain
            // preferences are in the encrypted store before checkRatingPrompt reads them.
            saveRatingPreferences();
            checkRatingPrompt();
        }catch (Exception ex){ex.printStackTrace();}
    }


    /**
     * Keeps the account name shown in the toolbar for onCreate after a recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (topbarName != null)
        {
            // Stored as a Serializable because onCreate reads it back with getSerializable; a
            // String satisfies both.
            outState.putSerializable("accountName", topbarName.getText().toString());
        }
    }


    /**
     * Inflates menu_logged_in on every build of the menu, but runs setupPermissionsAndLayout only
     * while optionsMenu is still null, that is on the first build for this activity instance.
     * optionsMenu is assigned only after setup, so any show or hide helper reached during setup
     * finds it null and just prints the exception. Always returns true so the menu is shown.
     */
    @Override
    public final boolean onCreateOptionsMenu(final Menu menu)
    {
        try
        {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.menu_logged_in, menu);

            if (optionsMenu == null)
            {
                setupPermissionsAndLayout();
            }

            optionsMenu = menu;

        }catch (Exception ex){ex.printStackTrace();}

        return true;
    }


    /**
     * Rebuilds every feature flag in StaticDatas from the server version and the permission
     * strings, then fills the center, event and left-menu panes. All eleven flags are cleared
     * first so a repeat call never keeps a flag from an earlier server or user. Values are
     * compared case-insensitively: most must equal "AccessPermitted", showVideoPackage and
     * reportRight must equal "True", and the card, schedule, access level and action scheduler
     * rights only need to contain "read" after lowercasing.
     */
    public final void setupPermissionsAndLayout()
    {
        try
        {
            StaticDatas.eventsEnabled = false;
            StaticDatas.doorsEnabled = false;
            StaticDatas.relaysEnabled = false;
            StaticDatas.inputsEnabled = false;
            StaticDatas.reportsEnabled = false;
            StaticDatas.videoEnabled = false;
            StaticDatas.cardsEnabled = false;
            StaticDatas.intrusionEnabled = false;
            StaticDatas.schedulesEnabled = false;
            StaticDatas.accessLevelsEnabled = false;
            StaticDatas.actionSchedulerEnabled = false;

            // This decides the events flag only for servers that take the permission branch below;
            // for older servers the else branch sets it to true regardless.
            if (StaticDatas.operationEventMenu.equalsIgnoreCase("AccessPermitted"))
            {
                StaticDatas.eventsEnabled = true;
            }

            // && binds tighter than ||, so this reads (major at least 6 and minor at least 4) or
            // major at least 7: 6.4 and 6.9 pass, 6.3 fails, and 7.0 passes through the second
            // test. Video and reports therefore stay off for every server older than 6.4,
            // including all that use the else branch below.
            if((StaticDatas.serverMajorVersion >= 6) && (StaticDatas.serverMinorVersion >= 4) || StaticDatas.serverMajorVersion >= 7)
            {
                if (StaticDatas.operationVideoMenu.equalsIgnoreCase("AccessPermitted"))
                {
                    if (StaticDatas.webLiveVideo.equalsIgnoreCase("AccessPermitted"))
                    {
                        if (StaticDatas.showVideoPackage.equalsIgnoreCase("True"))
                        {
                            StaticDatas.videoEnabled = true;
                            // Camera loading starts only when all three video checks pass, so no
                            // DVR request is sent for a user without video.
                            loadDvrCameras();
                        }
                    }
                }

                if (StaticDatas.operationReportMenu.equalsIgnoreCase("AccessPermitted"))
                {
                    if (StaticDatas.reportRight.equalsIgnoreCase("True"))
                    {
                        StaticDatas.reportsEnabled = true;
                    }
                }
            }

            // Same shape with minor 2: 6.2 and later 6.x versions and any 7 or newer take this
            // branch, while for example 6.1 or 5.9 take the else branch.
            if((StaticDatas.serverMajorVersion >= 6 && StaticDatas.serverMinorVersion >= 2) || StaticDatas.serverMajorVersion >= 7)
            {
                // Doors, relays and inputs each need the general operation menu, their own menu
                // and their own operation right; any one missing leaves that flag false.
                if (StaticDatas.operationMenu.equalsIgnoreCase("AccessPermitted"))
                {
                    if (StaticDatas.operationDoorMenu.equalsIgnoreCase("AccessPermitted"))
                    {
                        if (StaticDatas.doorOperationRight.equalsIgnoreCase("AccessPermitted"))
                        {
                            StaticDatas.doorsEnabled = true;
                        }
                    }

                    if (StaticDatas.operationRelayMenu.equalsIgnoreCase("AccessPermitted"))
                    {
                        if (StaticDatas.relayOperationRight.equalsIgnoreCase("AccessPermitted"))
                        {
                            StaticDatas.relaysEnabled = true;
                        }
                    }

                    if (StaticDatas.operationInputMenu.equalsIgnoreCase("AccessPermitted"))
                    {
                        if (StaticDatas.inputOperationRight.equalsIgnoreCase("AccessPermitted"))
                        {
                            StaticDatas.inputsEnabled = true;
                        }
                    }
                }

                // Lowercasing with Locale.ENGLISH keeps the check independent of the device
                // language; for example "ReadWrite" and "READ" both match.
                if (StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("read"))
                {
                    if (StaticDatas.operationUserMenu.equalsIgnoreCase("AccessPermitted"))
                    {
                        StaticDatas.cardsEnabled = true;
                    }
                }

                // Intrusion needs both the panel menu permission and existIntegratedPanel, which
                // is compared against the same "AccessPermitted" value.
                if (StaticDatas.operationIntegratedPanelMenu.equalsIgnoreCase("AccessPermitted"))
                {
                    if (StaticDatas.existIntegratedPanel.equalsIgnoreCase("AccessPermitted"))
                    {
                        StaticDatas.intrusionEnabled = true;
                    }
                }

                if (StaticDatas.scheduleRight.toLowerCase(Locale.ENGLISH).contains("read"))
                {
                    if (StaticDatas.configurationScheduleMenu.equalsIgnoreCase("AccessPermitted"))
                    {
                        StaticDatas.schedulesEnabled = true;
                    }
                }

                if (StaticDatas.accessLevelRights.toLowerCase(Locale.ENGLISH).contains("read"))
                {
                    if (StaticDatas.configurationAccessLevelMenu.equalsIgnoreCase("AccessPermitted"))
                    {
                        StaticDatas.accessLevelsEnabled = true;
                    }
                }

                if (StaticDatas.actionSchedulerRight.toLowerCase(Locale.ENGLISH).contains("read"))
                {
                    if (StaticDatas.operationActionSchedulerMenu.equalsIgnoreCase("AccessPermitted"))
                    {
                        StaticDatas.actionSchedulerEnabled = true;
                    }
                }
            }
            else
            {
                // Older servers get no event permission check, so events are always on for them;
                // each other flag depends on one value, without the extra operation menu, right
                // and configuration menu checks of the newer branch.
                StaticDatas.eventsEnabled = true;

                if (StaticDatas.operationDoorMenu.equalsIgnoreCase("AccessPermitted"))
                {
                    StaticDatas.doorsEnabled = true;
                }

                if (StaticDatas.operationRelayMenu.equalsIgnoreCase("AccessPermitted"))
                {
                    StaticDatas.relaysEnabled = true;
                }

                if (StaticDatas.operationInputMenu.equalsIgnoreCase("AccessPermitted"))
                {
                    StaticDatas.inputsEnabled = true;
                }

                if (StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("read"))
                {
                    StaticDatas.cardsEnabled = true;
                }

                if (StaticDatas.operationIntegratedPanelMenu.equalsIgnoreCase("AccessPermitted"))
                {
                    StaticDatas.intrusionEnabled = true;
                }

                if (StaticDatas.scheduleRight.toLowerCase(Locale.ENGLISH).contains("read"))
                {
                    StaticDatas.schedulesEnabled = true;
                }

                if (StaticDatas.accessLevelRights.toLowerCase(Locale.ENGLISH).contains("read"))
                {
                    StaticDatas.accessLevelsEnabled = true;
                }

                if (StaticDatas.actionSchedulerRight.toLowerCase(Locale.ENGLISH).contains("read"))
                {
                    StaticDatas.actionSchedulerEnabled = true;
                }
            }

            // The empty placeholder goes through navigateTo, which also sets the title width and
            // hides the back button for it. Any exception above, for example a null permission
            // string, skips this call, but the second try still installs the event and left-menu
            // panes.
            navigateTo(new InitEmptyFragment());
        }catch (Exception ex){ex.printStackTrace();}
        try
        {
            // Runs after the flags are set because it reads StaticDatas.eventsEnabled.
            updateEventFragment();

            try
            {
                // A new LeftMenuFragment replaces whatever is in tabsFrameLayout and is kept in
                // leftMenuFragment; the commit is scheduled, so the fragment is attached after
                // this method returns.
                leftMenuFragment = new LeftMenuFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.tabsFrameLayout, leftMenuFragment, "leftFragment");
                transaction.commit();
            }catch (Exception ex){ex.printStackTrace();}
        }catch (Exception ex){ex.printStackTrace();}


    }


    /**
     * Routes toolbar items to the fragment in the center pane, matched by type; an item whose
     * current screen type is not listed does nothing but still returns true. Unknown ids, and any
     * item whose handling throws, reach the superclass call at the end.
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("centerFragment");

        try
        {
            switch (menuItem.getItemId())
            {

                // The item with id deleteMenuItem is wired to the save method of each detail
                // screen; CardSecondaryAccesslevelsFragment is reached here only when it is itself
                // the center fragment.
                case R.id.deleteMenuItem:
                {
                    if (fragment != null)
                    {
                        if (fragment instanceof ScheduleDetailFragment)
                        {
                            ScheduleDetailFragment scheduleDetailFragment = (ScheduleDetailFragment) fragment;
                            scheduleDetailFragment.saveSchedule();
                        }
                        else if (fragment instanceof AccessLevelDetailFragment)
                        {
                            AccessLevelDetailFragment accessLevelDetailFragment = (AccessLevelDetailFragment) fragment;
                            accessLevelDetailFragment.saveAccessLevel();
                        }
                        else if (fragment instanceof CardDetailFragment)
                        {
                            CardDetailFragment cardDetailFragment = (CardDetailFragment) fragment;
                            cardDetailFragment.saveCard();
                        }
                        else if (fragment instanceof CardSecondaryAccesslevelsFragment)
                        {
                            CardSecondaryAccesslevelsFragment cardSecondaryAccesslevelsFragment = (CardSecondaryAccesslevelsFragment) fragment;
                            cardSecondaryAccesslevelsFragment.saveChanges();
                        }
                        else if (fragment instanceof ActionSchedularDetailFragment)
                        {
                            ActionSchedularDetailFragment actionSchedularDetailFragment = (ActionSchedularDetailFragment) fragment;
                            actionSchedularDetailFragment.save();
                        }
                    }

                    return true;
                }

                // The item with id saveMenuItem opens the discard, confirm or delete-confirmation
                // dialog of the detail screen; CardSecondaryAccesslevelsFragment has no case here.
                case R.id.saveMenuItem:
                {
                    if (fragment != null)
                    {
                        if (fragment instanceof ScheduleDetailFragment)
                        {
                            ScheduleDetailFragment scheduleDetailFragment = (ScheduleDetailFragment) fragment;
                            scheduleDetailFragment.showDiscardDialog();
                        }
                        else if (fragment instanceof AccessLevelDetailFragment)
                        {
                            AccessLevelDetailFragment accessLevelDetailFragment = (AccessLevelDetailFragment) fragment;
                            accessLevelDetailFragment.showConfirmDialog();
                        }
                        else if (fragment instanceof CardDetailFragment)
                        {
                            CardDetailFragment cardDetailFragment = (CardDetailFragment) fragment;
                            cardDetailFragment.showConfirmDialog();
                        }
                        else if (fragment instanceof ActionSchedularDetailFragment)
                        {
                            ActionSchedularDetailFragment actionSchedularDetailFragment = (ActionSchedularDetailFragment) fragment;
                            actionSchedularDetailFragment.confirmDelete();
                        }
                    }

                    return true;
                }

                // On list screens the refresh item shows or hides the search bar or filter; on
                // VideoFragment it opens the search details screen instead.
                case R.id.refreshMenuItem:
                {
                    if (fragment != null)
                    {
                        if (fragment instanceof DoorsListFragment)
                        {
                            DoorsListFragment doorsListFragment = (DoorsListFragment) fragment;
                            doorsListFragment.toggleSearch();
                        }
                        else if (fragment instanceof QuickInputsListFragment)
                        {
                            QuickInputsListFragment qinput = (QuickInputsListFragment) fragment;
                            qinput.toggleSearchBar();
                        }
                        else if (fragment instanceof QuickRelayListFragment)
                        {
                            QuickRelayListFragment qrelay = (QuickRelayListFragment) fragment;
                            qrelay.toggleSearch();
                        }
                        else if (fragment instanceof EventListFragment)
                        {
                            EventListFragment eventListFragment = (EventListFragment) fragment;
                            eventListFragment.toggleFilter();
                        }
                        else if (fragment instanceof CardListFragment)
                        {
                            CardListFragment cardListFragment = (CardListFragment) fragment;
                            cardListFragment.toggleSearch();
                        }
                        else if (fragment instanceof VideoFragment)
                        {
                            VideoFragment videoFragment = (VideoFragment) fragment;
                            videoFragment.openSearchDetails();
                        }
                        else if (fragment instanceof ActionSchedularListFragment)
                        {
                            ActionSchedularListFragment actionSchedularListFragment = (ActionSchedularListFragment) fragment;
                            actionSchedularListFragment.toggleSearch();
                        }
                    }

                    return true;
                }

                case R.id.playbackMenuItem:
                {
                    // No separate null check is needed because instanceof is false for null, so a
                    // missing center fragment just returns true.
                    if (fragment instanceof VideoPlaybackFragment)
                    {
                        VideoPlaybackFragment videoPlaybackFragment = (VideoPlaybackFragment) fragment;
                        videoPlaybackFragment.openSearchDetails();
                    }

                    return true;
                }

                case R.id.popOverMenuItem:
                {
                    // Looks in the popover container rather than the center pane. After saving the
                    // secondary access levels it casts the center fragment to CardDetailFragment,
                    // so it expects this popover to sit over a card detail screen; otherwise the
                    // cast throws and the call ends in the superclass.
                    Fragment popOverFragment = fragmentManager.findFragmentByTag("PopOverFrameLayout");

                    if (popOverFragment != null)
                    {
                        if (popOverFragment instanceof CardSecondaryAccesslevelsFragment)
                        {
                            CardSecondaryAccesslevelsFragment cardSecondaryAccesslevelsFragment = (CardSecondaryAccesslevelsFragment) popOverFragment;
                            cardSecondaryAccesslevelsFragment.saveChanges();
                            CardDetailFragment cardDetailFragment = (CardDetailFragment) fragment;
                            cardDetailFragment.updateMenu();
                        }
                    }

                    return true;
                }

                case R.id.addMenuItem:
                {
                    if (fragment != null)
                    {
                        if (fragment instanceof ScheduleListFragment)
                        {
                            ScheduleListFragment scheduleListFragment = (ScheduleListFragment) fragment;
                            scheduleListFragment.openNewDetail();
                        }
                        else if (fragment instanceof SettingsServerListFragment)
                        {
                            SettingsServerListFragment settingsServerListFragment = (SettingsServerListFragment) fragment;
                            settingsServerListFragment.openNewServerDetail();
                        }
                        else if (fragment instanceof AccessLevelListFragment)
                        {
                            AccessLevelListFragment accessLevelListFragment = (AccessLevelListFragment) fragment;
                            accessLevelListFragment.openNewDetail();
                        }
                        else if (fragment instanceof CardListFragment)
                        {
                            CardListFragment cardListFragment = (CardListFragment) fragment;
                            CardDetailFragment cardDetailFragment = new CardDetailFragment();
                            Bundle cardBundle = new Bundle();
                            // New card and action scheduler entries open as detail screens with an
                            // "isNew" argument of true, and are shown through navigateTo of the
                            // list fragment's activity, which is this activity.
                            cardBundle.putBoolean("isNew", true);
                            cardDetailFragment.setArguments(cardBundle);
                            MainActivity mainAcitivity = (MainActivity) cardListFragment.getActivity();
                            mainAcitivity.navigateTo(cardDetailFragment);
                        }
                        else if (fragment instanceof ActionSchedularListFragment)
                        {
                            ActionSchedularListFragment actionSchedularListFragment = (ActionSchedularListFragment) fragment;
                            ActionSchedularDetailFragment actionSchedularDetailFragment = new ActionSchedularDetailFragment();
                            Bundle actionSchedularBundle = new Bundle();
                            actionSchedularBundle.putBoolean("isNew", true);
                            actionSchedularDetailFragment.setArguments(actionSchedularBundle);
                            MainActivity mainAcitivity = (MainActivity) actionSchedularListFragment.getActivity();
                            mainAcitivity.navigateTo(actionSchedularDetailFragment);
                        }
                    }

                    return true;
                }

                default:
                {
                    break;
                }

            }

        }catch (Exception ex){ex.printStackTrace();}

        // Reached for ids without a case and after any exception in the switch.
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Switches the center pane. The doors, cameras, intrusion and home report screens are closed first,
     * whatever the target is. If the current center screen has unsaved edits, the user is asked to
     * confirm before it is replaced.
     */
    public final void navigateTo(Fragment fragment)
    {
        try
        {
            FragmentManager fragmentManager = getSupportFragmentManager();

            //close doorsFragment if opened.
            Fragment doorsFragment = fragmentManager.findFragmentByTag("doorsFragment");
            if (doorsFragment != null)
            {
                // Pending transactions run before each removal so the lookup and this transaction
                // act on the current state, and again after so the removal is complete before the
                // next tag lookup and before the center pane is replaced; the three blocks below
                // follow the same pattern.
                fragmentManager.executePendingTransactions();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(doorsFragment);
                transaction.commit();
                fragmentManager.executePendingTransactions();
            }

            //close cameraFragment if opened.
            Fragment camerasFragment = fragmentManager.findFragmentByTag("camerasFragment");
            if (camerasFragment != null)
            {
                fragmentManager.executePendingTransactions();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(camerasFragment);
                transaction.commit();
                fragmentManager.executePendingTransactions();
            }

            //close IntrusionFragment if opened.
            Fragment intrusionFragment = fragmentManager.findFragmentByTag("IntrusionFragment");
            if (intrusionFragment != null)
            {
                fragmentManager.executePendingTransactions();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(intrusionFragment);
                transaction.commit();
                fragmentManager.executePendingTransactions();
            }

            //close the home's reportsFragment if opened.
            Fragment reportsFragment = fragmentManager.findFragmentByTag("reportsFragment");
            if (reportsFragment != null)
            {
                fragmentManager.executePendingTransactions();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(reportsFragment);
                transaction.commit();
                fragmentManager.executePendingTransactions();
            }
        }catch (Exception ex){ex.printStackTrace();}

        try
        {
            final FragmentManager fragmentManager2 = getSupportFragmentManager();
            // Flushes anything still queued, including the removals above, so the "centerFragment"
            // lookup finds the fragment that is really showing.
            fragmentManager2.executePendingTransactions();

            final Fragment finalFragment = fragment;
            final Fragment centerFragment = fragmentManager2.findFragmentByTag("centerFragment");

            if ((fragment instanceof HomeFragment) || (fragment instanceof InitEmptyFragment))
            {
                // LayoutParams widths are in pixels: home and the empty placeholder give the title
                // view 460, any other screen 0, and the back button is hidden only on these two.
                setCenterWidth(460);
                try
                {
                    backBtn.setVisibility(View.INVISIBLE);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            else
            {
                setCenterWidth(0);
                try
                {
                    backBtn.setVisibility(View.VISIBLE);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            if (centerFragment instanceof AccessLevelDetailFragment)
            {
                final AccessLevelDetailFragment accessFrag = (AccessLevelDetailFragment) centerFragment;
                Resources res = getResources();

                // An access level detail asks before leaving when its freshly built XML differs
                // from changeXml, or whenever it is new, even with no edits; the target fragment
                // goes to FragmentSwitchDialogListener, which the positive button fires.
                if (!accessFrag.changeXml.equals(accessFrag.buildChangedXml()) || accessFrag.isNew)
                {
                    AlertDialog alertDialog = new AlertDialog.Builder(centerFragment.getActivity()).create();
                    alertDialog.setMessage(res.getString(R.string.str_alert_discard_alert));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, res.getString(R.string.str_alert_ok), new FragmentSwitchDialogListener(this, finalFragment, 3));
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, res.getString(R.string.str_alert_cancel), new CancelDialogClickListener(12));
                    alertDialog.show();
                }
                else
                {
                    replaceCenterFragment(finalFragment);
                }
            }
            else if (centerFragment instanceof ScheduleDetailFragment)
            {
                ScheduleDetailFragment scheduleDetailFragment = (ScheduleDetailFragment) centerFragment;

                // Schedules compare only the stored XML with a fresh build, so a schedule with no
                // edits is left without a dialog.
                if (!scheduleDetailFragment.scheduleXml.equals(scheduleDetailFragment.buildScheduleXml()))
                {
                    Resources res = getResources();
                    AlertDialog alertDialog = new AlertDialog.Builder(centerFragment.getActivity()).create();
                    alertDialog.setMessage(res.getString(R.string.str_alert_discard_alert));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, res.getString(R.string.str_alert_ok), new FragmentSwitchDialogListener(this, fragment, 0));
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, res.getString(R.string.str_alert_cancel), new CancelDialogClickListener(8));
                    alertDialog.show();
                }
                else
                {
                    replaceCenterFragment(finalFragment);
                }
            }
            else if (centerFragment instanceof CardDetailFragment)
            {
                // On a card detail screen the popover is checked first. The secondary access level
                // popover counts as saved when it has no changes, or when its changes are
                // complete: a non-blank access level plus both a start and an end date. For
                // example a chosen level with only a start date set does not count and leads to
                // the dialog.
                Fragment popOverFragment = fragmentManager2.findFragmentByTag("PopOverFrameLayout");

                if (popOverFragment != null)
                {
                    if (popOverFragment instanceof CardSecondaryAccesslevelsFragment)
                    {
                        CardSecondaryAccesslevelsFragment secondary = (CardSecondaryAccesslevelsFragment) popOverFragment;

                        boolean secondaryDataSaved = true;

                        if (!secondary.hasNoChanges())
                        {
                            if (!(secondary.selectedAccessLevel != null && !secondary.selectedAccessLevel.trim().isEmpty() && secondary.startDateSet && secondary.endDateSet))
                            {
                                secondaryDataSaved = false;
                            }
                        }

                        // When the popover counts as saved, only the popover closes and the card
                        // menu is refreshed; the method returns without showing the requested
                        // fragment, so the card detail stays in the center.
                        if (secondaryDataSaved)
                        {
                            removePopOverFragment();

                            final CardDetailFragment cardDetailFragment = (CardDetailFragment) centerFragment;
                            cardDetailFragment.updateMenu();

                            return;
                        }
                    }

                    // Reached for an incomplete secondary entry and for any other popover type;
                    // the positive button uses MainDialogClickListener, which is not given the
                    // requested fragment.
                    Resources res = getResources();
                    AlertDialog alertDialog = new AlertDialog.Builder(centerFragment.getActivity()).create();
                    alertDialog.setMessage(res.getString(R.string.str_alert_discard_alert));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, res.getString(R.string.str_alert_ok), new MainDialogClickListener(this, 0));
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, res.getString(R.string.str_alert_cancel), new CancelDialogClickListener(9));
                    alertDialog.show();
                }
                else
                {
                    final CardDetailFragment cardDetailFragment = (CardDetailFragment) centerFragment;
                    boolean askToDiscard = false;
                    try
                    {
                        // The card asks before leaving when it is new or its pending payload
                        // differs from a fresh buildCardXml(false); if building or comparing
                        // throws, askToDiscard stays false and the switch happens without a
                        // dialog.
                        askToDiscard = cardDetailFragment.isNew
                                || !cardDetailFragment.pendingPayload.equals(cardDetailFragment.buildCardXml(false));
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    if (!askToDiscard)
                    {
                        replaceCenterFragment(finalFragment);
                        return;
                    }

                    AlertDialog alertDialog = new AlertDialog.Builder(centerFragment.getActivity()).create();
                    alertDialog.setMessage(getResources().getString(R.string.str_alert_discard_alert));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.str_alert_ok), new FragmentSwitchDialogListener(this, finalFragment, 1));
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.str_alert_cancel), new CancelDialogClickListener(10));
                    alertDialog.show();
                }
            }
            else if (centerFragment instanceof ActionSchedularDetailFragment)
            {
                // An action scheduler detail always asks, with its own message, whether or not
                // anything changed.
                Resources res = getResources();
                AlertDialog alertDialog = new AlertDialog.Builder(centerFragment.getActivity()).create();
                alertDialog.setMessage(res.getString(R.string.str_alert_discard_in_0_alert));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, res.getString(R.string.str_alert_ok), new FragmentSwitchDialogListener(this, finalFragment, 2));
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, res.getString(R.string.str_alert_cancel), new CancelDialogClickListener(11));
                alertDialog.show();
            }
            else
            {
                // Any other screen, or no center fragment at all, is replaced at once.
                replaceCenterFragment(finalFragment);
            }
        }catch (Exception ex){ex.printStackTrace();}

    }


    /**
     * Does the swap that navigateTo decides on and asks nothing itself. Before replacing it hides
     * the keyboard, closes the left drawer and the popover, then sets the bars and side panel for
     * the target's type and the current orientation. The new fragment goes into the container of
     * the current center fragment, or into centerFragmentLayout when there is none, always under
     * the tag "centerFragment" that the rest of the class looks up.
     */
    public final void replaceCenterFragment(Fragment fragment)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();

        View view = getCurrentFocus();
        if (view != null)
        {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
            {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0); // hide soft input
            }
        }
        // The drawer is only touched when the toolbar was found, and drawerLayout is expected to
        // be non-null then; this part is outside the method's try blocks.
        if (toolbar != null)
        {
            if (drawerLayout.isDrawerOpen(GravityCompat.START))// close left drawer
            {
                drawerLayout.closeDrawers();
            }
        }
        //close popover fragment


        try
        {
            removePopOverFragment();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            int orientation = getResources().getConfiguration().orientation;
            // Recorded so onConfigurationChanged can tell later whether the orientation really
            // changed after this switch.
            lastOrientation = orientation;

            // Both VideoFragment classes and RecordedFragment count as video screens;
            // onConfigurationChanged checks the same three types.
            boolean isVideoFragment = (fragment instanceof com.Sydelin.TorvetorGo.Video.VideoFragment ||
                    fragment instanceof EvveLorVideoFragment ||
                    fragment instanceof RecordedFragment);

            boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);

            // The layout is set before the transaction is committed, so bars and side panel
            // already match the incoming screen.
            updateLayoutForOrientation(isVideoFragment, isLandscape);

            Fragment centerFragment = fragmentManager.findFragmentByTag("centerFragment");

            if (centerFragment != null)
            {
                int fragId = centerFragment.getId();

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Reusing the container id of the current center fragment keeps every later screen
                // in the same container as the first one.
                transaction.replace(fragId, fragment, "centerFragment");
                transaction.commit();
            }
            else
            {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.centerFragmentLayout, fragment, "centerFragment");
                transaction.commit();
            }

        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Empties StaticDatas.dvrList and starts a GET request for the DVR and camera list through
     * DVRsCamerasListGetRequestTask, with DVRsCamerasListXmlHandler for the reply; the task is
     * started with execute and this method does not wait for it. The identifier is URL-encoded
     * with Uri.encode, sdKey is appended as is and brand is sent empty. The task receives URL,
     * query string and method as a three-element array, the same shape used for the logout request
     * in onPause.
     */
    public final void loadDvrCameras()
    {
        try
        {
            StaticDatas.dvrList.clear();
            String args = "sdKey=" + StaticDatas.sdKey + "&brand=&version=1&identifier=" + Uri.encode(StaticDatas.identifier);
            String completeUrl = StaticDatas.baseUrl + "DVRsCameras";
            String[] strings = {completeUrl, args, "GET"};

            DVRsCamerasListGetRequestTask task = new DVRsCamerasListGetRequestTask(this, new DVRsCamerasListXmlHandler());
            task.execute(strings);
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Leaving the activity ends the server session unless a photo is being taken: logoutPending is
     * set and a Logout request with the current sdKey is sent. isTakingPhoto is cleared afterwards
     * either way, so it only covers the single pause caused by the camera launch. Example:
     * switching to another app sends the logout, and the next onResume opens the unlock screen.
     */
    @Override
    public final void onPause()
    {
        try
        {
            super.onPause();

            if (!StaticDatas.isTakingPhoto)
            {
                logoutPending = true;
                String completeUrl = StaticDatas.baseUrl + "Logout";
                String args = "sdKey=" + StaticDatas.sdKey;
                String[] strings = {completeUrl, args, "GET"};

                LogoutRequestTask task = new LogoutRequestTask(null, this);
                task.execute(strings);
            }

            StaticDatas.isTakingPhoto = false;

        }catch (Exception ex){ex.printStackTrace();}
    }


    /**
     * Pairs with onPause: if a logout was sent on the last pause and no photo is in progress,
     * handleLockState(false) opens the unlock screen. logoutPending is cleared every time, so each
     * logout leads to at most one unlock screen. After a photo onPause did not set the flag, so
     * returning from the camera shows nothing.
     */
    @Override
    public final void onResume()
    {
        super.onResume();
        if (!StaticDatas.isTakingPhoto && logoutPending)
        {
            if (activityRef != null)
            {
                activityRef.handleLockState(false);
            }
        }
        logoutPending = false;

    }


    /**
     * Handles only request code 100, the code takePhoto uses; other request codes are ignored. On
     * success it reads the photo at photoUri twice, first for its EXIF orientation and then for
     * the pixels, and hands a downscaled PNG copy plus the rotation to the card detail screen if
     * that is in the center pane. Cancel and other results only show a toast.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // handle return from camera
        int rotate = 0;
        if (requestCode == 100)
        {
            // Cleared here as well as in onPause, so a later pause does log out.
            StaticDatas.isTakingPhoto = false;

            switch (resultCode)
            {
                case RESULT_OK:
                {
                    try
                    {
                        InputStream exif = getContentResolver().openInputStream(photoUri);
                        if (exif != null)
                        {
                            try
                            {
                                // These are the EXIF orientation tag values for upright, upside
                                // down and a quarter turn either way; mirrored values and any
                                // other value leave rotate at 0.
                                final int orientNormal = 1;
                                final int orientRotate180 = 3;
                                final int orientRotate90 = 6;
                                final int orientRotate270 = 8;

                                ExifInterface exifInterface = new ExifInterface(exif);
                                String tag = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);

                                int orientation = orientNormal;
                                if (tag != null)
                                {
                                    try
                                    {
                                        // A tag that is not a number keeps orientNormal, so the
                                        // image gets no rotation.
                                        orientation = Integer.parseInt(tag);
                                    }
                                    catch (NumberFormatException ex)
                                    {
                                    }
                                }

                                // Example: a tag of "6" gives rotate 90 and "8" gives 270; the
                                // angle is only passed to loadPhotoBytes, and the bitmap is not
                                // rotated here.
                                if (orientation == orientNormal) rotate = 0;
                                else if (orientation == orientRotate180) rotate = 180;
                                else if (orientation == orientRotate90) rotate = 90;
                                else if (orientation == orientRotate270) rotate = 270;
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }

                            // A second stream is opened because ExifInterface has already read
                            // from the first.
                            InputStream image_stream = getContentResolver().openInputStream(photoUri);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The decoder rounds sample sizes down to a power of two, so 7 acts as
                            // 4: a 4000 by 3000 photo decodes to about 1000 by 750.
                            options.inSampleSize = 7;

                            Bitmap bitmap = BitmapFactory.decodeStream(image_stream, null, options);
                            if (bitmap != null)
                            {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // PNG is lossless, so the quality argument of 100 has no effect on
                                // the output.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                byte[] bytes = baos.toByteArray();

                                if (bytes != null)
                                {
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    Fragment mainFragment = fragmentManager.findFragmentByTag("centerFragment");
                                    // The photo is used only if the card detail is still the
                                    // center screen; otherwise it is dropped.
                                    if (mainFragment instanceof CardDetailFragment)
                                    {
                                        CardDetailFragment cardDetailFragment = (CardDetailFragment) mainFragment;
                                        try
                                        {
                                            cardDetailFragment.rootView.findViewById(R.id.cardPhotoFrame).setVisibility(View.VISIBLE);
                                            cardDetailFragment.photoView.setVisibility(View.VISIBLE);

                                            cardDetailFragment.loadPhotoBytes(bytes, rotate);
                                            // awaitingPhoto is set after loadPhotoBytes returns;
                                            // if loading or the view lookups throw, it keeps its
                                            // previous value.
                                            cardDetailFragment.awaitingPhoto = true;
                                        }
                                        catch (Exception ex)
                                        {
                                            ex.printStackTrace();
                                        }
                                    }

                                }
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    break;
                }

                case RESULT_CANCELED:
                {
                    Toast.makeText(getApplicationContext(), R.string.photo_not_taken, Toast.LENGTH_SHORT).show();
                    break;
                }

                default:
                {
                    Toast.makeText(getApplicationContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }


    /**
     * Relays out only when the orientation differs from lastOrientation and a video screen is in
     * the center pane; other screens are left as they are. lastOrientation is updated every time
     * before the superclass call. Example: rotating to landscape on a video screen hides the
     * toolbar, its bottom line and the right panel.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration)
    {
        if (configuration.orientation != lastOrientation)
        {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("centerFragment");
            if (fragment instanceof VideoFragment || fragment instanceof EvveLorVideoFragment
                    || fragment instanceof RecordedFragment)
            {
                updateLayoutForOrientation(true, configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
        }
        lastOrientation = configuration.orientation;
        super.onConfigurationChanged(configuration);
    }

    /**
     * Maps the center screen to its parent screen and goes there through navigateTo, so the
     * unsaved-change dialogs apply to back as well. The superclass is never called, so back does
     * nothing for a center screen not listed here, such as HomeFragment, or when there is no
     * center fragment. The keyboard is hidden first in every case.
     */
    @Override
    public final void onBackPressed()
    {

        try
        {
            View view = getCurrentFocus();
            if (view != null)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null)
                {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("centerFragment");

            if (fragment != null)
            {
                if (fragment instanceof DoorsListFragment)
                {
                    navigateTo(new HomeFragment());
                }
                else if (fragment instanceof IntrusionListFragment)
                {
                    navigateTo(new HomeFragment());
                }
                else if (fragment instanceof QuickRelayListFragment)
                {
                    navigateTo(new HomeFragment());
                }
                else if (fragment instanceof QuickInputsListFragment)
                {
                    navigateTo(new HomeFragment());
                }
                else if (fragment instanceof EventDetailFragment)
                {
                    navigateTo(new HomeFragment());
                }
                else if (fragment instanceof CardListFragment)
                {
                    navigateTo(new HomeFragment());
                }
                else if (fragment instanceof CardDetailFragment)
                {
                    // Detail screens go back to their list screen rather than home: cards, access
                    // levels, schedules and action schedules; the server list goes back to server
                    // info.
                    navigateTo(new CardListFragment());
                }
                else if (fragment instanceof QuickReportsFragment)
                {
                    navigateTo(new HomeFragment());
                }
                else if (fragment instanceof SettingsServerInfoFragment)
                {
                    navigateTo(new HomeFragment());
                }
                else if (fragment instanceof AccessLevelListFragment)
                {
                    navigateTo(new HomeFragment());
                }
                else if (fragment instanceof AccessLevelDetailFragment)
                {
                    navigateTo(new AccessLevelListFragment());
                }
                else if (fragment instanceof ScheduleListFragment)
                {
                    navigateTo(new HomeFragment());
                }
                else if (fragment instanceof ScheduleDetailFragment)
                {
                    navigateTo(new ScheduleListFragment());
                }
                else if (fragment instanceof SettingsServerListFragment)
                {
                    navigateTo(new SettingsServerInfoFragment());
                }
                else if (fragment instanceof CameraListFragment)
                {
                    navigateTo(new HomeFragment());
                }
                else if (fragment instanceof VideoFragment)
                {
                    VideoFragment videoFragment = (VideoFragment) fragment;

                    // isSearchVideo takes precedence over fromPresetsPage. With neither set, back goes to
                    // the camera list.
                    if (videoFragment.isSearchVideo)
                    {
                        // The video fragment builds the screen to return to itself, so any state
                        // the search details or preset list needs is passed by its create methods.
                        navigateTo(videoFragment.createSearchDetailsFragment());
                    }
                    else if (videoFragment.fromPresetsPage)
                    {
                        navigateTo(videoFragment.createPresetListFragment());
                    }
                    else
                    {
                        navigateTo(new CameraListFragment());
                    }
                }
                else if (fragment instanceof CameraPresetListFragment)
                {
                    // The preset list returns to live video, reusing the preset screen's arguments
                    // for the new VideoFragment.
                    VideoFragment videoFragment = new VideoFragment();
                    videoFragment.setArguments(fragment.getArguments());
                    navigateTo(videoFragment);
                }
                else if (fragment instanceof VideoSearchDetailsFragment)
                {
                    Fragment newFragment;
                    VideoSearchDetailsFragment videoSearchDetailsFragment = (VideoSearchDetailsFragment) fragment;
                    BaseBundle bundle = videoSearchDetailsFragment.getArguments();

                    // Arguments are expected here; a null bundle throws and back does nothing. The
                    // EvveLor path needs the flag present and true, and anything else leads to the
                    // standard VideoFragment.
                    boolean isEvveLorCamera = (bundle.containsKey("isEvveLorCamera") && bundle.getBoolean("isEvveLorCamera"));

                    if (isEvveLorCamera)
                    {
                        Bundle fragBundle = fragment.getArguments();
                        VEDVRCamera veCamera = VEDVRCamera.fromBundle(fragBundle);

                        // With a stored camera index of zero or more, the API camera is rebuilt
                        // from index, name and PTZ flag and passed with veCamera to newInstance; a
                        // missing key or an index of -1 falls back to an EvveLorVideoFragment
                        // given the whole bundle. For example index 3 uses newInstance, while a
                        // bundle without "api_camera_index" uses the fallback.
                        if (fragBundle.containsKey("api_camera_index"))
                        {
                            int cameraIndex = fragBundle.getInt("api_camera_index", -1);
                            String cameraName = fragBundle.getString("api_camera_name", "");
                            boolean cameraPtzSupport = fragBundle.getBoolean("api_camera_ptz_supported", false);

                            if (cameraIndex >= 0)
                            {
                                EvveLorApiCamera apiCamera = new EvveLorApiCamera();
                                apiCamera.index = cameraIndex;
                                apiCamera.name = cameraName;
                                apiCamera.ptzSupported = cameraPtzSupport;
                                newFragment = EvveLorVideoFragment.newInstance(veCamera, apiCamera);
                            }
                            else
                            {
                                EvveLorVideoFragment evveLorVideoFragment = new EvveLorVideoFragment();
                                evveLorVideoFragment.setArguments(fragBundle);
                                newFragment = evveLorVideoFragment;
                            }
                        }
                        else
                        {
                            EvveLorVideoFragment evveLorVideoFragment = new EvveLorVideoFragment();
                            evveLorVideoFragment.setArguments(fragBundle);
                            newFragment = evveLorVideoFragment;
                        }
                    }
                    else
                    {
                        VideoFragment videoFragment = new VideoFragment();
                        videoFragment.setArguments(fragment.getArguments());
                        newFragment = videoFragment;
                    }

                    navigateTo(newFragment);
                }
                else if (fragment instanceof EvveLorVideoFragment)
                {
                    EvveLorVideoFragment evveLorVideoFragment = (EvveLorVideoFragment) fragment;

                    // Playback goes back to the search details screen with the EvveLor flag set on
                    // its arguments, and live view goes back to the camera list; the playback
                    // branch expects the fragment to have arguments, since getArguments is used
                    // right after setArguments.
                    if (evveLorVideoFragment.isPlayback)
                    {
                        VideoSearchDetailsFragment videoSearchDetailsFragment = new VideoSearchDetailsFragment();
                        videoSearchDetailsFragment.setArguments(fragment.getArguments());
                        videoSearchDetailsFragment.getArguments().putBoolean("isEvveLorCamera", true);
                        navigateTo(videoSearchDetailsFragment);
                    }
                    else
                    {
                        CameraListFragment cameraListFragment = new CameraListFragment();
                        navigateTo(cameraListFragment);
                    }
                }
                else if (fragment instanceof RecordedFragment)
                {
                    VideoSearchDetailsFragment videoSearchDetailsFragment = new VideoSearchDetailsFragment();
                    Bundle recordedArgs = fragment.getArguments();
                    if (recordedArgs != null)
                    {
                        // The arguments are copied into a new bundle before the EvveLor flag is
                        // added, so the recorded screen's own arguments are left as they were.
                        Bundle searchArgs = new Bundle(recordedArgs);
                        searchArgs.putBoolean("isEvveLorCamera", true);
                        videoSearchDetailsFragment.setArguments(searchArgs);
                    }
                    else
                    {
                        // Without arguments the search screen still gets a bundle holding just the
                        // EvveLor flag.
                        Bundle searchArgs = new Bundle();
                        searchArgs.putBoolean("isEvveLorCamera", true);
                        videoSearchDetailsFragment.setArguments(searchArgs);
                    }
                    navigateTo(videoSearchDetailsFragment);
                }
                else if (fragment instanceof ActionSchedularListFragment)
                {
                    navigateTo(new HomeFragment());
                }
                else if (fragment instanceof ActionSchedularDetailFragment)
                {
                    navigateTo(new ActionSchedularListFragment());
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * This and the other show and hide helpers below set the visibility of one item in
     * optionsMenu. Before the first onCreateOptionsMenu has stored the menu, or when the item is
     * missing, the call throws and the exception is only printed, so an early call leaves the menu
     * unchanged.
     */
    public final void hidePlaybackItem()
    {
        try
        {
            optionsMenu.findItem(R.id.playbackMenuItem).setVisible(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void showAddItem()
    {
        try
        {
            optionsMenu.findItem(R.id.addMenuItem).setVisible(true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The only helper that checks the looked-up item for null; the others depend on the catch.
     */
    public final void hideDeleteItem()
    {
        try
        {
            MenuItem deleteMenuItem = optionsMenu.findItem(R.id.deleteMenuItem);
            if (deleteMenuItem != null)
            {
                deleteMenuItem.setVisible(false);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void hideAddItem()
    {
        try
        {
            optionsMenu.findItem(R.id.addMenuItem).setVisible(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void showDeleteItem()
    {
        try
        {
            optionsMenu.findItem(R.id.deleteMenuItem).setVisible(true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void hideRefreshItem()
    {
        try
        {
            optionsMenu.findItem(R.id.refreshMenuItem).setVisible(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void showRefreshItem()
    {
        try
        {
            optionsMenu.findItem(R.id.refreshMenuItem).setVisible(true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void hideSaveItem()
    {
        try
        {
            optionsMenu.findItem(R.id.saveMenuItem).setVisible(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void showSaveItem()
    {
        try
        {
            optionsMenu.findItem(R.id.saveMenuItem).setVisible(true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void hidePopOverItem()
    {
        try
        {
            optionsMenu.findItem(R.id.popOverMenuItem).setVisible(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the toolbar, its bottom line, the center layout weight and the right panel for the
     * screen type and orientation. Bars are hidden only for a video screen in landscape. A video
     * screen on a tablet gets center weight 2 and a hidden right panel; every other case gets
     * weight 1 and a right panel that follows the bars. Examples: phone video in portrait shows
     * everything, phone video in landscape hides bars and right panel, tablet video in portrait
     * keeps the bars but hides the right panel. Views are changed only when their value differs;
     * missing views are skipped, except the toolbar.
     */
    public final void updateLayoutForOrientation(boolean isVideoFragment, boolean isLandscape)
    {
        int rightVisibility = View.GONE;
        int barVisibility;

        if (isLandscape && isVideoFragment)
        {
            barVisibility = View.GONE;
        }
        else
        {
            barVisibility = View.VISIBLE;
        }

        float weight;

        if (isVideoFragment && StaticDatas.isTablet)
        {
            weight = 2;
        }
        else
        {
            weight = 1;
            rightVisibility = barVisibility;
        }

        View v = findViewById(R.id.appToolbar);
        if (v.getVisibility() != barVisibility)
        {
            v.setVisibility(barVisibility);
        }

        LinearLayout centerLayout = findViewById(R.id.centerLayout);
        LinearLayout.LayoutParams params = null;
        if (centerLayout != null)
        {
            params = (LinearLayout.LayoutParams) centerLayout.getLayoutParams();
        }

        // Params are written back only on a change, so an unchanged weight triggers no new layout;
        // 1 and 2 are exact as floats, so the comparison is reliable.
        if (params != null && params.weight != weight)
        {
            params.weight = weight;
            centerLayout.setLayoutParams(params);
        }

        v = findViewById(R.id.toolbarBottomLine);
        if (v != null && v.getVisibility() != barVisibility)
        {
            v.setVisibility(barVisibility);
        }

        v = findViewById(R.id.rightLayout);
        if (v != null && v.getVisibility() != rightVisibility)
        {
            v.setVisibility(rightVisibility);
        }
    }

    /**
     * Removes the fragment tagged "PopOverFrameLayout" if there is one. The removal is committed
     * but not executed, so a lookup right after this call can still find it. Errors, such as a
     * commit after the state has been saved, are printed and ignored.
     */
    public final void removePopOverFragment()
    {
        try
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("PopOverFrameLayout");
            if (fragment != null)
            {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Back button in the top bar; onCreate gives it its click listener, and navigateTo shows it on
     * every screen except home and the empty placeholder.
     */
    public ImageButton backBtn;

    /**
     * Closes the end-side drawer only if drawerLayout exists and that drawer is open; at any other
     * time the call does nothing.
     */
    public final void closeRightDrawer()
    {
        try
        {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END))
            {
                drawerLayout.closeDrawer(GravityCompat.END);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }



    /**
     * Shows the event list according to StaticDatas.eventsEnabled, which setupPermissionsAndLayout
     * sets first. On a phone the list goes into eventFrameLayout under tag "eventFragment",
     * eventLayout and rightLayout are shown and the staticTabLogged button gets its listener; with
     * events off both layouts are hidden. On a tablet the list goes into rightFrameLayout under
     * tag "rightFragment", and with events off nothing is added or hidden. Each call replaces the
     * previous list with a new EventListFragment.
     */
    public final void updateEventFragment()
    {
        try
        {
            if (!StaticDatas.isTablet)
            {
                View rightLayout = findViewById(R.id.rightLayout);
                View eventLayout = findViewById(R.id.eventLayout);

                if (StaticDatas.eventsEnabled)
                {
                    eventLayout.setVisibility(View.VISIBLE);
                    rightLayout.setVisibility(View.VISIBLE);

                    Button leftEventButton = findViewById(R.id.staticTabLogged);
                    leftEventButton.setOnClickListener(new NavigationClickListener(this, 2));

                    EventListFragment eventListFragment = new EventListFragment();
                    FragmentManager fragmentManager = getSupportFragmentManager();

                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                    transaction.replace(R.id.eventFrameLayout, eventListFragment, "eventFragment");

                    transaction.commit();
                }
                else
                {
                    eventLayout.setVisibility(View.GONE);
                    rightLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                if (StaticDatas.eventsEnabled)
                {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    EventListFragment eventListFragment = new EventListFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.rightFrameLayout, eventListFragment, "rightFragment");
                    transaction.commit();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Content URI of the file the camera app writes; set by takePhoto and read by
     * onActivityResult, so it must be set before request 100 returns.
     */
    public Uri photoUri;

    /**
     * Starts the system camera with a new temporary file as output and request code 100.
     * isTakingPhoto is set first so the pause caused by the camera does not log the user out. If
     * no app handles the capture intent or the file cannot be created, no camera is started. Read
     * and write permission on the file URI is granted to the camera app.
     */
    public final void takePhoto()
    {
        try
        {
            StaticDatas.isTakingPhoto = true;
            Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (photo.resolveActivity(getPackageManager()) != null)
            {
                File photoFile = null;
                try
                {
                    // With the pattern yyyyMMdd_HHmmss the prefix is JPEG_ followed by eight
                    // digits, an underscore, six digits and a trailing underscore; createTempFile
                    // adds its own random digits before ".jpg" in the app's pictures directory.
                    final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
                    final String imageFileName = "JPEG_" + timeStamp + "_";
                    final File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

                    photoFile = File.createTempFile(
                            imageFileName,  /* prefix */
                            ".jpg",         /* suffix */
                            storageDir      /* directory */
                    );
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                if (photoFile != null)
                {
                    // The authority must match a FileProvider declared for this package with the
                    // ".provider" suffix, otherwise getUriForFile throws and the outer catch ends
                    // the call with no camera started.
                    photoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
                    photo.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    photo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    photo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    photo.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(photo, 100);
                }
            }
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Opens the "rating_prefs" store under a master key with the AES256_GCM scheme. Key names use
     * AES256_SIV, which is deterministic, so the same name always finds the same entry; values use
     * AES256_GCM. A new instance is built on every call; saveRatingPreferences and
     * checkRatingPrompt each call it at most once per launch.
     */
    public final SharedPreferences getEncryptedPreferences()
    {
        SharedPreferences mSharedPreferences;

        try
        {
            MasterKey.Builder masterKey = new MasterKey.Builder(this);
            masterKey.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);

            mSharedPreferences = EncryptedSharedPreferences.create(
                    this, "rating_prefs",
                    masterKey.build(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        }
        catch (GeneralSecurityException | IOException ex)
        {
            ex.printStackTrace();
            // Only GeneralSecurityException and IOException fall back. The fallback is the
            // activity's plain preferences, opened with MODE_PRIVATE. In that case the rating
            // code reads and writes the same store it migrates from.
            mSharedPreferences = getPreferences(Context.MODE_PRIVATE);
        }

        return mSharedPreferences;
    }

    /**
     * Menu from the latest onCreateOptionsMenu; it is null until then, and that null state is what
     * makes setupPermissionsAndLayout run only on the first menu build.
     */
    public Menu optionsMenu;

    //Material Layout
    public DrawerLayout drawerLayout = null;

    /**
     * Sets the width in pixels of the title view topbarName; navigateTo passes 460 for home and
     * the empty placeholder and 0 for other screens. Both branches assign the same width, but the
     * phone branch casts to LinearLayout.LayoutParams, so on a phone the title has to sit in a
     * LinearLayout, otherwise the cast throws and the width stays unchanged.
     */
    public final void setCenterWidth(int newWidth)
    {
        try
        {
            if (StaticDatas.isTablet)
            {
                ViewGroup.LayoutParams layoutParams = topbarName.getLayoutParams();
                layoutParams.width = newWidth;
                topbarName.setLayoutParams(layoutParams);
            }
            else
            {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topbarName.getLayoutParams();
                layoutParams.width = newWidth;
                topbarName.setLayoutParams(layoutParams);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void saveRatingPreferences()
    {
        // Move stored rating preferences into the encrypted preferences
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);

        // These defaults match the ones checkRatingPrompt reads with, so a key missing from the
        // plain store ends up as the value checkRatingPrompt would have read anyway.
        boolean neverAsk = false;
        int nic = 0;
        int appOpened = 0;
        String validTill = "";

        // Runs on every launch before checkRatingPrompt. If any one of the four plain keys exists,
        // all four are written to the encrypted store. Missing keys are written as their defaults,
        // and the plain values replace whatever the encrypted store held. The plain keys are then
        // gone, so this happens once.
        if (settings.contains("neverAskForRating") || settings.contains("iterationForRating") || settings.contains("appOpened") || settings.contains("ratingValidTill") )
        {
            neverAsk = settings.getBoolean("neverAskForRating", false);
            nic = settings.getInt("iterationForRating", 0);
            appOpened = settings.getInt("appOpened", 0);
            validTill = settings.getString("ratingValidTill", "");
            // Removed before the write below, so a fallback to these same preferences keeps the values
            settings.edit().remove("neverAskForRating").remove("iterationForRating").remove("appOpened").remove("ratingValidTill").apply();

            // The encrypted store is opened here only when there is something to move.
            SharedPreferences mSharedPreferences = getEncryptedPreferences();
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean("neverAskForRating", neverAsk);
            editor.putInt("iterationForRating", nic);
            editor.putInt("appOpened", appOpened);
            editor.putString("ratingValidTill", validTill);
            editor.apply();
        }

    }

    /**
     * Counts app launches and shows the rating dialog on the 5th launch, then after 8 more, then
     * after 13 more; iterationForRating is the index into that list and appOpened the launch count
     * since the last prompt. Nothing happens while neverAskForRating is true, and after the third
     * prompt the index reaches the array length, so nothing is counted or written any more. Any
     * exception, such as a ratingValidTill that cannot be parsed, is swallowed and nothing is
     * written for this launch.
     */
    public final void checkRatingPrompt()
    {
        int[] FIBONACCI = new int[]{5, 8, 13};
        SharedPreferences mSharedPreferences = getEncryptedPreferences();
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        boolean neverAsk = mSharedPreferences.getBoolean("neverAskForRating", false);
        int nic = mSharedPreferences.getInt("iterationForRating", 0);
        int appOpened = mSharedPreferences.getInt("appOpened", 0);
        String validTill = mSharedPreferences.getString("ratingValidTill", "");

        try
        {
            if (!neverAsk)
            {
                Date currDate = Calendar.getInstance().getTime();
                // Formatter in the default locale; the stored expiry is written in the same
                // pattern so it can be parsed back with it.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String strDate = dateFormat.format(currDate);

                if (!validTill.equals(""))
                {
                    Date validTillDate = dateFormat.parse(validTill);

                    // When the current time is past ratingValidTill, both counters restart from
                    // zero before this launch is counted.
                    if (currDate.compareTo(validTillDate) > 0)
                    {
                        nic = 0;
                        appOpened = 0;
                    }
                }

                if (nic < FIBONACCI.length)
                {
                    // Example: with nic 0 and appOpened 4 stored, this launch makes appOpened 5,
                    // equal to FIBONACCI[0], so the dialog shows, nic becomes 1 and appOpened 0;
                    // the next prompt then needs 8 more launches.
                    int validIteration = FIBONACCI[nic];
                    appOpened += 1;
                    Calendar c = Calendar.getInstance();

                    if (validIteration == appOpened)
                    {
                        // Only the first prompt sets ratingValidTill, to one year from now; later
                        // prompts keep the stored value.
                        if (nic == 0)
                        {
                            c.add(Calendar.YEAR, 1);
                            int year = c.get(Calendar.YEAR);
                            int czmonth = c.get(Calendar.MONTH);
                            int day = c.get(Calendar.DAY_OF_MONTH);
                            // Calendar months start at 0, hence the +1. Month, day, hour and
                            // minute are written without leading zeros, so five past nine becomes
                            // "9:5"; the default lenient parser still reads this back with the
                            // "yyyy-MM-dd HH:mm" pattern.
                            int month = czmonth + 1;

                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                            Date date = Calendar.getInstance().getTime();

                            String ctime = formatter.format(date);
                            // "HH:mm" always gives two-digit fields, so these substrings are the
                            // hour and minute, for example "09" and "05", parsed to 9 and 5.
                            String hour = ctime.substring(0,2);
                            String minute = ctime.substring(3, 5);
                            int chourint = Integer.parseInt(hour);
                            int cminuteint = Integer.parseInt(minute);

                            String finalDate = year + "-" + month + "-" + day + " " + chourint + ":" + cminuteint;
                            validTill = finalDate;
                        }

                        showRatingDialog();
                        nic += 1;
                        appOpened = 0;

                        editor.putInt("iterationForRating", nic);
                        editor.putInt("appOpened", appOpened);
                        editor.putString("ratingValidTill", validTill);
                        editor.apply();
                    }
                    else
                    {
                        // Between prompts only the incremented launch count changes; nic and
                        // validTill are written back unchanged, unless the expiry check above
                        // reset nic to zero.
                        editor.putInt("iterationForRating", nic);
                        editor.putInt("appOpened", appOpened);
                        editor.putString("ratingValidTill", validTill);
                        editor.apply();
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Builds the rating dialog from dialog_rating on a white background; it cannot be dismissed
     * with back or an outside tap, so it closes only through the handlers attached here. The
     * rating bar, the neutral button and the enjoying-app button each get a listener, and both
     * button listeners receive the dialog itself. Views are looked up through the dialog window
     * after setContentView.
     */
    public final void showRatingDialog()
    {
        final Dialog rateDialog = new Dialog(this);
        rateDialog
                .setContentView(R.layout.dialog_rating);
        rateDialog.setCancelable(false);
        rateDialog.setCanceledOnTouchOutside(false);
        rateDialog.getWindow().setBackgroundDrawableResource(R.color.white);
        RatingBar ratingBar = rateDialog.getWindow().findViewById(R.id.dialog_rating_rating);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));

        TextView remindMe = rateDialog.getWindow().findViewById(R.id.dialog_btn_neutral);
        remindMe.setOnClickListener(new MultiActionClickListener(1, this, rateDialog));

        TextView enjoyingApp = rateDialog.getWindow().findViewById(R.id.button_enjoying_app);
        enjoyingApp.setOnClickListener(new ActionClickListener(rateDialog, 10));
        rateDialog.show();
    }

    /**
     * Top app bar set as the support action bar in onCreate; replaceCenterFragment touches the
     * left drawer only when it is set.
     */
    public Toolbar toolbar = null;


    /**
     * Drawer toggle created in onCreate; it supplies the custom up indicator and is registered as
     * a drawer listener.
     */
    public MainDrawerToggle drawerToggle;
    /**
     * Left menu placed in tabsFrameLayout by setupPermissionsAndLayout; each setup replaces it
     * with a new one.
     */
    public LeftMenuFragment leftMenuFragment;
    /**
     * The appTopbarText view; its text is saved across recreation and its width is set by
     * setCenterWidth.
     */
    public TextView topbarName;

    /**
     * Set by onPause when it sends a logout and cleared by onResume after acting on it.
     */
    public boolean logoutPending = false;
    
    /**
     * With fromLogout true and no dialog built yet, shows a session-timeout dialog whose OK button
     * is handled by MainDialogClickListener. In every other case, including later logout calls
     * once alertBuilder exists, it starts UnlockerFragmentActivity with "isStart" false. onResume
     * calls it with false, so a resume after logout always leads to the unlock screen.
     */
    public final void handleLockState(boolean fromLogout)
    {
        try
        {
            if (fromLogout && alertBuilder == null)
            {
                alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle(getResources().getString(R.string.str_session_timeout));
                alertBuilder.setMessage(getResources().getString(R.string.str_session_timeout_info));
                alertBuilder.setNeutralButton(getResources().getString(R.string.str_alert_ok), new MainDialogClickListener(this, 1));
                if (getApplicationContext() != null)
                {
                    alertBuilder.show();
                }
            }
            else
            {
                try
                {
                    Intent myIntent = new Intent(this, UnlockerFragmentActivity.class);
                    boolean startupFlag = false;
                    myIntent.putExtra("isStart", startupFlag);
                    startActivity(myIntent);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
