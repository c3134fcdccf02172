/*
 * Holds the views of one quick-menu row and drives how the row shows, expands and collapses. The
 * constructor finds the views shared by every row, wires the pager and the primary button's click
 * listener, then finds the views of the given QuickMenuType by its ordinal. bind resets the row
 * for a new KTOperationObject and must run before updateHeight or scrollToPage, which read
 * operation. updateHeight sizes the header panel from operation.status and the type, and
 * applySlideOffset resizes the side panel as the pager slides. The static sharedLock and
 * isAnimating are shared by every holder, and releaseAnimation ends a click's hold on the lock.
 */
package com.Sydelin.TorvetorGo.QuickMenu;

import compat.DrawableLoader;

import app.dispatch.QuickMenuHideRunnable;
import app.ui2.FadeInRunnable;
import app.ui2.LayoutPagerAdapter;
import app.ui2.MenuItemViewHolder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.Sydelin.TorvetorGo.Operations.ElevatorsSelectFloorGroup;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTOperationObject;
import com.Sydelin.TorvetorGo.objects.KTPartitionZone;
import com.Sydelin.TorvetorGo.utils.AnimUtilsHeight;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class QuickMenuViewHolder {
    /**
     * Raw list of the Intrusion zones: ZonesAdapter casts each item to KTPartitionZone, and
     * updateHeight adds 71 dp of header height per entry.
     */
    public ArrayList zones;
    public ListView listView;
    public TextView titleView;
    public Activity activity;
    public int pendingIndex;
    /**
     * Always this holder once the constructor has run; ZonesAdapter reaches the zone list and the
     * activity through it.
     */
    public QuickMenuViewHolder self;
    public ElevatorsSelectFloorGroup floorGroup = null;
    public QuickMenuType type;
    public KTOperationObject operation;
    /**
     * Chooses the side panel width in applySlideOffset: 0 gives 133 dp, 1 and 2 give 80 dp, and
     * any other value leaves the width at 0.
     */
    public int panelState;
    /**
     * When true, applySlideOffset hides the pager as the slide reaches offset 1, then clears the
     * flag so this happens only once per request.
     */
    public boolean pendingHide = false;
    public ViewPager pager;
    public FrameLayout partitionFirstFrame;
    public LinearLayout headerLayout;
    public Button primaryButton;
    public FrameLayout optionsFrame;
    public ImageView statusIcon;
    public ImageView secondaryIcon;
    public ImageView outputIcon;
    public ImageView thirdActionIcon;
    public Button doorSecondButton;
    public ImageView infoIconThree;
    public Button doorMainButton;
    public Button doorFirstOptionButton;
    public Button outputSecondButton;
    public FrameLayout statusFrame;
    public ImageView animatedView;
    public LinearLayout sidePanel;
    public FrameLayout wideFrameOne;
    public FrameLayout wideFrameTwo;
    public FrameLayout wideFrameThree;
    public Button firstActionButton;
    public FrameLayout firstActionFrame;
    public ImageView firstActionIcon;
    public Button secondActionButton;
    public FrameLayout secondActionFrame;
    public ImageView secondActionIcon;
    public Button thirdActionButton;
    public FrameLayout thirdActionFrame;
    public Button fourthActionButton;
    public FrameLayout fourthActionFrame;
    public ImageView infoIconOne;
    public ImageView infoIconTwo;
    public ImageView infoIconFour;
    public ImageView infoIconFive;
    public TextView infoTextOne;
    public TextView infoTextTwo;
    public TextView infoTextThree;
    public TextView infoTextFour;
    public TextView infoTextFive;
    public Button outputMainButton;
    public Button outputThirdButton;
    public Button inputFirstButton;
    public Button inputSecondButton;
    public Button inputThirdButton;
    public Button inputFourthButton;
    public TextView reportFirstText;
    public TextView reportSecondText;
    public TextView reportThirdText;
    public TextView reportFourthText;
    public MultiAutoCompleteTextView tokenInput;
    public FrameLayout reportFirstFrame;
    public FrameLayout reportSecondFrame;
    public FrameLayout reportThirdFrame;
    public FrameLayout reportFourthFrame;
    public ImageView reportFirstIcon;
    public ImageView reportSecondIcon;
    public FrameLayout reportExtraFrame;
    public SwitchCompat enableSwitch;
    public Button reportFirstButton;
    public Button reportSecondButton;
    public Button reportThirdButton;
    public Button reportFourthButton;
    public FrameLayout reportOptionFrame;
    public ImageView reportOptionIcon;
    public Spinner reportSpinner;
    public Button reportActionButton;
    public Button partitionFirstButton;
    public FrameLayout partitionSecondFrame;
    public Button partitionSecondButton;
    public FrameLayout partitionThirdFrame;
    public FrameLayout partitionFourthFrame;
    public Button partitionThirdButton;
    /**
     * Created only for Intrusion rows; it reads self.zones on every call, so zones must be set
     * before a list asks it for rows.
     */
    public ZonesAdapter zonesAdapter;
    public Button doorExtraButton;
    public ImageView doorFirstOptionIcon;
    public Button doorSecondOptionButton;
    public FrameLayout doorSecondOptionFrame;
    public ImageView doorSecondOptionIcon;
    public TextView doorFirstLabel;
    public TextView doorSecondLabel;
    public ToggleButton doorFirstToggle;
    public ToggleButton doorSecondToggle;
    public ImageView doorFirstImage;
    public ImageView doorSecondImage;
    public LinearLayout doorOptionsLayout;
    public FrameLayout doorSelectionFrame;
    public FrameLayout doorSelectionInnerFrame;
    public Spinner doorSpinner;
    public ImageView doorSelectionFirstIcon;
    public TextView doorSelectionFirstText;
    public ImageView doorSelectionSecondIcon;
    public TextView doorSelectionSecondText;
    public FrameLayout doorExtraFrame;
    public Button doorFirstFooterButton;
    public Button doorSecondFooterButton;

    /**
     * One lock for all rows: applySlideOffset takes and releases it around each resize, and
     * releaseAnimation drops a hold that the current thread still has. Being reentrant, the thread
     * that holds it can still run applySlideOffset.
     */
    public static final ReentrantLock sharedLock = new ReentrantLock();
    /**
     * Static, so one animating quick-menu click blocks the clicks of every row until
     * releaseAnimation clears it.
     */
    public static boolean isAnimating = false;
    /** Set by a click that expands the menu: whether the menu has action pages to show. */
    public boolean pagerVisible;
    /** The report row's views (see the Report case of the constructor). */
    public Button period01Button, period24Button, period72Button, periodAnyButton, actionButton, secondaryActionButton;
    public View period01View, period24View, period72View, periodAnyView;
    public View period01Indicator, period24Indicator, period72Indicator, periodAnyIndicator;
    public View limitedPeriodIcon, anyPeriodIcon, flipFrame, hourRangeView, customRangeView, overlayFrame, fadeOverlay;
    public ImageView flipIcon, periodTypeIcon, periodButtonIcon;
    public View pdfIcon, excelIcon, pdfLabel, excelLabel, pdfFormatView, altFormatView, pdfFormatLabel, altFormatLabel;

    /**
     * Ends a quick-menu click's animation: the next click is taken again. Runs on the thread that
     * took the lock (the main thread), after the animations of the click.
     */
    public static void releaseAnimation() {
        isAnimating = false;
        if (sharedLock.isHeldByCurrentThread()) {
            sharedLock.unlock();
        }
    }

    /**
     * Found only for Door rows; bind hides it when it exists.
     */
    public FrameLayout doorFirstOptionFrame;
    public Button partitionFourthButton;
    public Button partitionFifthButton;
    /**
     * Found only for Intrusion rows.
     */
    public ListView zoneList;

    /**
     * Everything runs inside one try: if a lookup or setup call throws, for example on a view
     * missing from this layout, the exception is printed and all later lookups are skipped, so
     * those fields stay null. index and parentFragment are only handed to the primary button's
     * click listener.
     */
    public QuickMenuViewHolder(View view, FragmentActivity activity, QuickMenuType type, Fragment parentFragment, int index) {
        try {
            this.activity = activity;
            this.type = type;
            self = this;
            pager = view.findViewById(2131297660);
            // The pager gets its adapter and a page-change listener that holds this holder.
            pager.setAdapter(new LayoutPagerAdapter(activity, pager));
            pager.addOnPageChangeListener(new QuickMenuHolderRef(this));
            headerLayout = view.findViewById(2131296988);
            // The header starts hidden; updateHeight later sizes it and shows it again.
            if (headerLayout != null)
                headerLayout.setVisibility(View.GONE);
            primaryButton = view.findViewById(2131296467);
            titleView = view.findViewById(2131297596);
            // The click listener gets this holder together with the type, the index and the parent
            // fragment it was built with.
            primaryButton.setOnClickListener(new QuickMenuClickListener(this, activity, type, index, parentFragment));
            statusIcon = view.findViewById(2131296936);
            secondaryIcon = view.findViewById(2131296923);
            statusFrame = view.findViewById(2131296759);
            animatedView = view.findViewById(2131296894);
            sidePanel = view.findViewById(2131296959);
            // The side panel starts at zero width; applySlideOffset gives it its real width as the
            // pager slides.
            ViewGroup.LayoutParams sideLayoutParams = sidePanel.getLayoutParams();
            sideLayoutParams.width = 0;
            sidePanel.setLayoutParams(sideLayoutParams);
            wideFrameOne = view.findViewById(2131296798);
            wideFrameTwo = view.findViewById(2131296800);
            wideFrameThree = view.findViewById(2131296799);
            firstActionButton = view.findViewById(2131296432);
            firstActionFrame = view.findViewById(2131296818);
            firstActionIcon = view.findViewById(2131296922);
            secondActionButton = view.findViewById(2131296437);
            secondActionFrame = view.findViewById(2131296821);
            secondActionIcon = view.findViewById(2131296924);
            thirdActionButton = view.findViewById(2131296443);
            thirdActionFrame = view.findViewById(2131296827);
            thirdActionIcon = view.findViewById(2131296928);
            fourthActionButton = view.findViewById(2131296444);
            fourthActionFrame = view.findViewById(2131296828);
            // Local only: the Intrusion case is the only one that sets its image.
            ImageView imagViewFadeOutLeftToRight = view.findViewById(2131296929);
            // Report rows get no info views, so these fields stay null for them; bind touches the
            // info views only for these same four types.
            if (type == QuickMenuType.Door || type == QuickMenuType.Intrusion || type == QuickMenuType.Relay || type == QuickMenuType.Input) {
                infoIconOne = view.findViewById(2131296908);
                infoIconTwo = view.findViewById(2131296909);
                infoIconThree = view.findViewById(2131296932);
                infoIconFour = view.findViewById(2131296934);
                infoIconFive = view.findViewById(2131296910);
                infoTextOne = view.findViewById(2131297523);
                infoTextTwo = view.findViewById(2131297566);
                infoTextThree = view.findViewById(2131297595);
                infoTextFour = view.findViewById(2131297525);
                infoTextFive = view.findViewById(2131297548);
            }
            // Views that only exist in the layout of the given menu type
            int ordinal = type.ordinal();
            // Cases follow the declaration order of QuickMenuType: 0 Door, 1 Intrusion, 2 Report,
            // 3 Relay, 4 Input. Reordering the enum changes which views each type looks up here
            // and in updateHeight.
            switch (ordinal) {
                case 0:
                    doorSecondButton = view.findViewById(2131296400);
                    doorMainButton = view.findViewById(2131296466);
                    doorFirstOptionButton = view.findViewById(2131296438);
                    doorFirstOptionFrame = view.findViewById(2131296833);
                    doorFirstOptionIcon = view.findViewById(2131296884);
                    doorSecondOptionButton = view.findViewById(2131296469);
                    doorSecondOptionFrame = view.findViewById(2131296819);
                    doorSecondOptionIcon = view.findViewById(2131296882);
                    doorExtraButton = view.findViewById(2131296433);
                    doorFirstLabel = view.findViewById(2131297562);
                    doorSecondLabel = view.findViewById(2131297563);
                    doorFirstToggle = view.findViewById(2131297399);
                    doorSecondToggle = view.findViewById(2131297400);
                    doorFirstImage = view.findViewById(2131296880);
                    doorSecondImage = view.findViewById(2131296881);
                    doorOptionsLayout = view.findViewById(2131296803);
                    doorSelectionFrame = view.findViewById(2131296834);
                    // The selection views are hidden one by one, and only when the selection frame
                    // exists in this layout.
                    if (doorSelectionFrame != null) {
                        doorSelectionInnerFrame = view.findViewById(2131296835);
                        doorSelectionInnerFrame.setVisibility(View.GONE);
                        doorSpinner = view.findViewById(2131297294);
                        doorSpinner.setVisibility(View.GONE);
                        doorSelectionFirstIcon = view.findViewById(2131296939);
                        doorSelectionFirstIcon.setVisibility(View.GONE);
                        doorSelectionFirstText = view.findViewById(2131297602);
                        doorSelectionFirstText.setVisibility(View.GONE);
                        doorSelectionSecondIcon = view.findViewById(2131296938);
                        doorSelectionSecondIcon.setVisibility(View.GONE);
                        doorSelectionSecondText = view.findViewById(2131297601);
                        doorSelectionSecondText.setVisibility(View.GONE);
                    }
                    doorExtraFrame = view.findViewById(2131297057);
                    // The extra frame starts hidden; updateHeight adds its height only once it is
                    // visible.
                    if (doorExtraFrame != null) {
                        doorExtraFrame.setVisibility(View.GONE);
                    }
                    doorFirstFooterButton = view.findViewById(2131296419);
                    doorSecondFooterButton = view.findViewById(2131296416);
                    // Door rows set three of the four action icons; fourthActionFrame keeps
                    // whatever image its layout gives it.
                    firstActionIcon.setImageDrawable(DrawableLoader.load(activity.getResources(), 2131231256, null));
                    secondActionIcon.setImageDrawable(DrawableLoader.load(activity.getResources(), 2131231338, null));
                    thirdActionIcon.setImageDrawable(DrawableLoader.load(activity.getResources(), 2131230986, null));
                    // Returning here has the same effect as the break of the other cases, since no
                    // code follows the switch.
                    return;
                case 1:
                    partitionFirstFrame = view.findViewById(2131296771);
                    partitionFirstButton = view.findViewById(2131296403);
                    partitionSecondFrame = view.findViewById(2131296770);
                    partitionSecondButton = view.findViewById(2131296402);
                    partitionThirdFrame = view.findViewById(2131296768);
                    partitionFourthFrame = view.findViewById(2131296769);
                    partitionThirdButton = view.findViewById(2131296401);
                    zoneList = view.findViewById(2131297098);
                    firstActionIcon.setImageDrawable(DrawableLoader.load(activity.getResources(), 2131230974, null));
                    secondActionIcon.setImageDrawable(DrawableLoader.load(activity.getResources(), 2131230971, null));
                    thirdActionIcon.setImageDrawable(DrawableLoader.load(activity.getResources(), 2131230970, null));
                    // The fade view shows the same drawable as the second action icon.
                    imagViewFadeOutLeftToRight.setImageDrawable(DrawableLoader.load(activity.getResources(), 2131230971, null));
                    optionsFrame = view.findViewById(2131296760);
                    partitionFourthButton = view.findViewById(2131296404);
                    partitionFifthButton = view.findViewById(2131296468);
                    // The fourth and fifth partition buttons start disabled and drawn at half
                    // opacity, so they look inactive until other code enables them.
                    partitionFourthButton.setEnabled(false);
                    partitionFourthButton.setAlpha(0.5f);
                    partitionFifthButton.setEnabled(false);
                    partitionFifthButton.setAlpha(0.5f);
                    zonesAdapter = new ZonesAdapter();
                    break;
                case 2:
                    reportFirstText = view.findViewById(2131297557);
                    reportSecondText = view.findViewById(2131297558);
                    reportThirdText = view.findViewById(2131297520);
                    reportFourthText = view.findViewById(2131297521);
                    tokenInput = view.findViewById(2131296339);
                    // Suggestions come from StaticDatas.emailList, and the comma tokenizer
                    // lets several entries share one field.
                    tokenInput.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_dropdown_item_1line, StaticDatas.emailList));
                    // Horizontal padding here and on the spinner and title below comes from
                    // StaticDatas, so Report rows share one inset.
                    tokenInput.setPadding(StaticDatas.paddingStart, 0, StaticDatas.paddingEnd, 0);
                    tokenInput.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
                    // The field is shown but disabled and takes neither focus, clicks nor long
                    // clicks, so the user cannot edit it from this row.
                    tokenInput.setVisibility(View.VISIBLE);
                    tokenInput.setClickable(false);
                    tokenInput.setLinksClickable(false);
                    tokenInput.setLongClickable(false);
                    tokenInput.setFocusable(false);
                    tokenInput.setFocusableInTouchMode(false);
                    tokenInput.setEnabled(false);
                    reportFirstFrame = view.findViewById(2131296793);
                    reportSecondFrame = view.findViewById(2131296794);
                    reportThirdFrame = view.findViewById(2131296795);
                    reportFourthFrame = view.findViewById(2131296796);
                    // Color.parseColor throws on a string it cannot parse; the outer catch then
                    // skips the rest of the Report setup, leaving the later report fields null.
                    reportFirstFrame.setBackgroundColor(Color.parseColor(StaticDatas.themeColor));
                    reportSecondFrame.setBackgroundColor(Color.parseColor(StaticDatas.themeColor));
                    reportThirdFrame.setBackgroundColor(Color.parseColor(StaticDatas.themeColor));
                    reportFourthFrame.setBackgroundColor(Color.parseColor(StaticDatas.themeColor));
                    reportFirstIcon = view.findViewById(2131296930);
                    reportSecondIcon = view.findViewById(2131296933);
                    reportExtraFrame = view.findViewById(2131296757);
                    ((LinearLayout) view.findViewById(2131297049)).setOnFocusChangeListener(new HideKeyboardOnFocusListener(activity));
                    ((LinearLayout) view.findViewById(2131297050)).setOnFocusChangeListener(new KeyboardHideFocusListener(activity));
                    enableSwitch = view.findViewById(2131297231);
                    reportFirstButton = view.findViewById(2131296407);
                    reportSecondButton = view.findViewById(2131296408);
                    reportThirdButton = view.findViewById(2131296409);
                    reportFourthButton = view.findViewById(2131296410);
                    reportOptionFrame = view.findViewById(2131296829);
                    reportOptionIcon = view.findViewById(2131296937);
                    reportSpinner = view.findViewById(2131297279);
                    reportSpinner.setPadding(StaticDatas.paddingStart, 0, StaticDatas.paddingEnd, 0);
                    titleView.setPadding(StaticDatas.paddingStart, 0, StaticDatas.paddingEnd, 0);
                    reportActionButton = view.findViewById(2131296462);
                    // The report row's views under the names the report listeners use: the four
                    // period buttons, their highlight frames and labels, the period icons, the
                    // flipping frame and the send button are the report views above.
                    period01Button = reportFirstButton;
                    period24Button = reportSecondButton;
                    period72Button = reportThirdButton;
                    periodAnyButton = reportFourthButton;
                    period01View = reportFirstFrame;
                    period24View = reportSecondFrame;
                    period72View = reportThirdFrame;
                    periodAnyView = reportFourthFrame;
                    period01Indicator = reportFirstText;
                    period24Indicator = reportSecondText;
                    period72Indicator = reportThirdText;
                    periodAnyIndicator = reportFourthText;
                    limitedPeriodIcon = reportFirstIcon;
                    anyPeriodIcon = reportSecondIcon;
                    flipFrame = reportOptionFrame;
                    flipIcon = reportOptionIcon;
                    actionButton = reportActionButton;
                    // Unlike the lookups above, the remaining report views are found through named
                    // R.id constants.
                    secondaryActionButton = view.findViewById(R.id.report_send_button);
                    periodTypeIcon = view.findViewById(R.id.report_period_type_icon);
                    periodButtonIcon = view.findViewById(R.id.report_period_button_icon);
                    hourRangeView = view.findViewById(R.id.report_hour_range);
                    customRangeView = view.findViewById(R.id.report_custom_range);
                    pdfIcon = view.findViewById(R.id.report_pdf_icon);
                    excelIcon = view.findViewById(R.id.report_excel_icon);
                    pdfLabel = view.findViewById(R.id.report_pdf_label);
                    excelLabel = view.findViewById(R.id.report_excel_label);
                    // The format fields point at the same views as the icon and label fields, and
                    // fadeOverlay is the same view as overlayFrame.
                    pdfFormatView = pdfIcon;
                    altFormatView = excelIcon;
                    pdfFormatLabel = pdfLabel;
                    altFormatLabel = excelLabel;
                    overlayFrame = view.findViewById(R.id.report_sent_overlay);
                    fadeOverlay = overlayFrame;
                    break;
                case 3:
                case 4:
                    // Relay and Input share these lookups; Input alone adds the four input buttons
                    // below.
                    outputMainButton = view.findViewById(2131296466);
                    outputIcon = view.findViewById(2131296895);
                    outputSecondButton = view.findViewById(2131296388);
                    outputThirdButton = view.findViewById(2131296400);
                    optionsFrame = view.findViewById(2131296760);
                    if (ordinal == 4) {
                        inputFirstButton = view.findViewById(2131296430);
                        inputSecondButton = view.findViewById(2131296428);
                        inputThirdButton = view.findViewById(2131296429);
                        inputFourthButton = view.findViewById(2131296427);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the holder comes in as a parameter. It runs under sharedLock, released in finally
     * even when a view call throws. The panel state picks the target width and which action frames
     * show, then the offset scales that width: below 0 or at 0 it is full width, between 0 and 1
     * it shrinks linearly, and at 1 or above (or NaN) it is 0. Example: panel state 0 at density
     * 2.0 gives 133 dp, which is 266 px; an offset of 0.25 gives (1 - 0.25) * 266 = 199.5, cast
     * down to 199 px.
     */
    public static void applySlideOffset(QuickMenuViewHolder holder, float slideOffset) {
        float targetWidth = 0;
        final QuickMenuViewHolder self = holder;
        View sidePanel = self.sidePanel;
        Context activity = self.activity;
        View firstActionFrame = self.firstActionFrame;
        View wideFrameOne = self.wideFrameOne;
        View wideFrameTwo = self.wideFrameTwo;
        View wideFrameThree = self.wideFrameThree;
        View secondActionFrame = self.secondActionFrame;
        View thirdActionFrame = self.thirdActionFrame;
        View fourthActionFrame = self.fourthActionFrame;
        // Blocks while another thread holds the lock. On the thread that already holds it from a
        // click, the hold count goes up by one, and finally takes back only that one hold.
        sharedLock.lock();
        try {
            ViewGroup.LayoutParams layoutParams = sidePanel.getLayoutParams();
            // The side panel width depends on which action frames the panel state shows
            switch (self.panelState) {
                // State 0 shows the first and second action frames and all three wide frames, and
                // hides the third and fourth frames.
                case 0:
                    targetWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 133, activity.getResources().getDisplayMetrics());
                    if (firstActionFrame != null)
                        firstActionFrame.setVisibility(View.VISIBLE);
                    if (wideFrameOne != null)
                        wideFrameOne.setVisibility(View.VISIBLE);
                    if (wideFrameTwo != null)
                        wideFrameTwo.setVisibility(View.VISIBLE);
                    if (wideFrameThree != null)
                        wideFrameThree.setVisibility(View.VISIBLE);
                    if (secondActionFrame != null)
                        secondActionFrame.setVisibility(View.VISIBLE);
                    if (thirdActionFrame != null)
                        thirdActionFrame.setVisibility(View.GONE);
                    if (fourthActionFrame != null)
                        fourthActionFrame.setVisibility(View.GONE);
                    break;
                // State 1 shows only the third action frame.
                case 1:
                    targetWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, activity.getResources().getDisplayMetrics());
                    if (firstActionFrame != null)
                        firstActionFrame.setVisibility(View.GONE);
                    if (wideFrameOne != null)
                        wideFrameOne.setVisibility(View.GONE);
                    if (wideFrameTwo != null)
                        wideFrameTwo.setVisibility(View.GONE);
                    if (wideFrameThree != null)
                        wideFrameThree.setVisibility(View.GONE);
                    if (secondActionFrame != null)
                        secondActionFrame.setVisibility(View.GONE);
                    if (thirdActionFrame != null)
                        thirdActionFrame.setVisibility(View.VISIBLE);
                    if (fourthActionFrame != null)
                        fourthActionFrame.setVisibility(View.GONE);
                    break;
                // State 2 shows only the fourth action frame.
                case 2:
                    targetWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, activity.getResources().getDisplayMetrics());
                    if (firstActionFrame != null)
                        firstActionFrame.setVisibility(View.GONE);
                    wideFrameOne.setVisibility(View.GONE);
                    wideFrameTwo.setVisibility(View.GONE);
                    wideFrameThree.setVisibility(View.GONE);
                    secondActionFrame.setVisibility(View.GONE);
                    thirdActionFrame.setVisibility(View.GONE);
                    fourthActionFrame.setVisibility(View.VISIBLE);
                    break;
            }
            if (slideOffset < 0) {
                layoutParams.width = (int) targetWidth;
                sidePanel.setLayoutParams(layoutParams);
            } else if (slideOffset == 0) {
                layoutParams.width = (int) targetWidth;
                sidePanel.setLayoutParams(layoutParams);
                if (self.operation != null)
                    self.operation.state = 1;
            } else if (slideOffset > 0 && slideOffset < 1) {
                // Width shrinks in proportion to the offset: at 0.5 the panel is half of
                // targetWidth. Math.abs has no effect here, since the offset is already positive
                // in this branch.
                layoutParams.width = (int) ((1 - Math.abs(slideOffset) * 1) * targetWidth);
                sidePanel.setLayoutParams(layoutParams);
            } else if (slideOffset == 1) {
                layoutParams.width = 0;
                sidePanel.setLayoutParams(layoutParams);
                if (self.operation != null)
                    self.operation.state = 0;
                // A hide requested through pendingHide takes effect only once the panel has fully
                // closed.
                if (self.pendingHide) {
                    self.pager.setVisibility(View.GONE);
                    self.pendingHide = false;
                }
            } else {
                layoutParams.width = 0;
                sidePanel.setLayoutParams(layoutParams);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            sharedLock.unlock();
        }
    }

    /**
     * Only acts while statusIcon is visible, and bind hides it, so right after bind this call just
     * hides the header. With status 0 the header is hidden unless the call comes from a click, in
     * which case nothing changes. Otherwise the height in dp comes from the type and from which
     * optional frames are visible. Example: an Intrusion row with 3 zones gets 117 + 3 * 71 = 330
     * dp. If operation is still null, the exception is caught and printed.
     */
    public final void updateHeight(View view, boolean isclicked) {
        try {
            if (statusIcon.getVisibility() == View.VISIBLE) {
                int stateValue = operation.status;
                LinearLayout headerLayoutF = headerLayout;
                if (stateValue == 0) {
                    if (!isclicked)
                        headerLayoutF.setVisibility(View.GONE);
                } else {
                    int stateValue2 = type.ordinal();
                    // Height of the expanded panel in dp, per menu type
                    int baseHeightDp = 130;
                    switch (stateValue2) {
                        case 1:
                            baseHeightDp = 117;
                            if (zones != null && zones.size() > 0) {
                                baseHeightDp += (zones.size() * 71);
                            }
                            break;
                        case 2:
                            baseHeightDp = 162;
                            break;
                        case 3:
                        case 4:
                            baseHeightDp = 80;
                            break;
                        default:
                            // Door rows (the default case) start from 130 dp and add 77, 62 and 53
                            // dp for each optional frame that is visible; with all three showing
                            // that is 322 dp.
                            if (doorOptionsLayout != null && doorOptionsLayout.getVisibility() == View.VISIBLE) {
                                baseHeightDp += 77;
                            }
                            if (doorSelectionFrame != null && doorSelectionFrame.getVisibility() == View.VISIBLE) {
                                baseHeightDp += 62;
                            }
                            if (doorExtraFrame != null && doorExtraFrame.getVisibility() == View.VISIBLE) {
                                baseHeightDp += 53;
                            }
                            break;
                    }
                    // A hidden header grows in with a 550-length height animation to the dp value,
                    // while a header that is already visible jumps straight to the new height,
                    // converted to pixels for the current display.
                    if (headerLayoutF.getVisibility() == View.GONE) {
                        final AnimUtilsHeight animUtilsHeight = new AnimUtilsHeight(550);
                        animUtilsHeight.resetAndAnimateHeight(headerLayoutF, baseHeightDp);
                    } else {
                        ViewGroup.LayoutParams layoutParams = headerLayoutF.getLayoutParams();
                        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, baseHeightDp, view.getResources().getDisplayMetrics());
                        headerLayoutF.setLayoutParams(layoutParams);
                        headerLayoutF.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                headerLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets the row for a new operation: the pager is hidden, the operation is stored, and the
     * status icon gets one of two drawables (status 0 or any other) but stays hidden until other
     * code shows it. The field copies are taken before the try, and any exception inside is caught
     * and printed.
     */
    public final void bind(String description, KTOperationObject operationObj) {
        FrameLayout partitionFirstFrameRef = partitionFirstFrame;
        FrameLayout partitionSecondFrameRef = partitionSecondFrame;
        FrameLayout partitionThirdFrameRef = partitionThirdFrame;
        FrameLayout partitionFourthFrameRef = partitionFourthFrame;
        ImageView statusIconRef = statusIcon;
        ImageView infoIconOneRef = infoIconOne;
        ImageView infoIconTwoRef = infoIconTwo;
        ImageView infoIconThreeRef = infoIconThree;
        ImageView infoIconFourRef = infoIconFour;
        ImageView infoIconFiveRef = infoIconFive;
        TextView infoTextOneRef = infoTextOne;
        TextView infoTextTwoRef = infoTextTwo;
        TextView infoTextThreeRef = infoTextThree;
        TextView infoTextFourRef = infoTextFour;
        TextView infoTextFiveRef = infoTextFive;
        try {
            pager.setVisibility(View.GONE);
            operation = operationObj;
            int stateValue = operation.status;
            Context activity = this.activity;
            if (stateValue == 0) {
                statusIconRef.setImageDrawable(DrawableLoader.load(activity.getResources(), 2131230929, null));
            } else {
                statusIconRef.setImageDrawable(DrawableLoader.load(activity.getResources(), 2131230927, null));
            }
            statusIconRef.setVisibility(View.GONE);
            // Only these four types get their title from description; Report rows keep their
            // current title text. The info icons are cleared to transparent and the texts to
            // empty, so a reused row shows nothing from the operation it showed before.
            if (type == QuickMenuType.Door || type == QuickMenuType.Intrusion || type == QuickMenuType.Relay || type == QuickMenuType.Input) {
                titleView.setText(description);
                infoIconOneRef.setVisibility(View.GONE);
                infoIconTwoRef.setVisibility(View.GONE);
                infoIconThreeRef.setVisibility(View.GONE);
                infoIconFourRef.setVisibility(View.GONE);
                infoIconFiveRef.setVisibility(View.GONE);
                infoTextOneRef.setVisibility(View.GONE);
                infoTextTwoRef.setVisibility(View.GONE);
                infoTextThreeRef.setVisibility(View.GONE);
                infoTextFourRef.setVisibility(View.GONE);
                infoTextFiveRef.setVisibility(View.GONE);
                infoIconOneRef.setImageResource(android.R.color.transparent);
                infoIconTwoRef.setImageResource(android.R.color.transparent);
                infoIconThreeRef.setImageResource(android.R.color.transparent);
                infoIconFourRef.setImageResource(android.R.color.transparent);
                infoIconFiveRef.setImageResource(android.R.color.transparent);
                infoTextOneRef.setText("");
                infoTextTwoRef.setText("");
                infoTextThreeRef.setText("");
                infoTextFourRef.setText("");
                infoTextFiveRef.setText("");
            }
            // Every optional frame starts hidden after a bind; the code that expands the row
            // decides which of them to show again.
            if (doorFirstOptionFrame != null)
                doorFirstOptionFrame.setVisibility(View.GONE);
            if (doorSecondOptionFrame != null)
                doorSecondOptionFrame.setVisibility(View.GONE);
            if (doorExtraFrame != null)
                doorExtraFrame.setVisibility(View.GONE);
            if (partitionFirstFrameRef != null)
                partitionFirstFrameRef.setVisibility(View.GONE);
            if (partitionFirstFrameRef != null)
                partitionSecondFrameRef.setVisibility(View.GONE);
            if (partitionFirstFrameRef != null)
                partitionThirdFrameRef.setVisibility(View.GONE);
            if (partitionFirstFrameRef != null)
                partitionFourthFrameRef.setVisibility(View.GONE);
            statusFrame.setVisibility(View.GONE);
            if (optionsFrame != null) {
                optionsFrame.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both runnables are queued on animatedView's message queue: the fade-in runs on the next pass
     * (delay 0) and the hide runnable, built with 1, runs after 10 seconds. If animatedView is
     * null the exception is caught and neither runnable is posted.
     */
    public final void postInitialUpdates() {
        final ImageView animatedViewRef = animatedView;
        try {
            animatedViewRef.postDelayed(new FadeInRunnable(this), 0);
            animatedViewRef.postDelayed(new QuickMenuHideRunnable(this, 1), 10000L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Jumps the pager without a smooth scroll to the page stored in operation.state, which
     * applySlideOffset sets to 0 or 1. There is no catch here, so a call before bind throws a
     * NullPointerException.
     */
    public final void scrollToPage() {
        int pageItem = operation.state;
        ViewPager viewPager = pager;
        viewPager.setCurrentItem(pageItem, false);
    }

    /**
     * The order of the constants matters: the constructor and updateHeight switch on ordinal
     * values.
     */
    public enum QuickMenuType {
        Door,
        Intrusion,
        Report,
        Relay,
        Input
    }

    /**
     * Inner class that lists self.zones. It keeps no copy of the list, so a changed list shows
     * after the adapter is notified; with zones still null, getCount throws.
     */
    public class ZonesAdapter extends BaseAdapter {
        /**
         * Row position to draw with a gray background; other rows get a transparent one.
         */
        public int selectedIndex;

        @Override
        public final int getCount() {
            return self.zones.size();
        }

        @Override
        public final Object getItem(int i) {
            return self.zones.get(i);
        }

        @Override
        public final long getItemId(int i) {
            // The position is the id, so ids follow the order of the list and carry no zone
            // identity.
            return (long) i;
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            QuickMenuViewHolder quickMenuViewHolder = self;
            try {
                KTPartitionZone zone = (KTPartitionZone) quickMenuViewHolder.zones.get(position);
                if (zone != null) {
                    if (view == null) {
                        view = LayoutInflater.from(quickMenuViewHolder.activity).inflate(2131493036, parent, false);
                        Activity activity = quickMenuViewHolder.activity;
                        MenuItemViewHolder holder = new MenuItemViewHolder();
                        try {
                            holder.icon = view.findViewById(2131296944);
                            holder.title = view.findViewById(2131297608);
                            holder.subtitle = view.findViewById(2131297609);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        view.setTag(holder);
                    } else {
                        MenuItemViewHolder holder = (MenuItemViewHolder) view.getTag();
                        if (selectedIndex == position) {
                            view.setBackgroundColor(Color.GRAY);
                        } else {
                            view.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                    ((MenuItemViewHolder) view.getTag()).title.setText(zone.zoneType);
                    ((MenuItemViewHolder) view.getTag()).icon.setImageResource(2131231348);
                    ((MenuItemViewHolder) view.getTag()).subtitle.setText(quickMenuViewHolder.activity.getResources().getString(2131755093));
                    // The status is matched in lower case, so "Alarm" and "ALARM" both take the
                    // "alarm" branch and get its icon and subtitle.
                    String status = zone.zoneStatus;
                    if (status != null) {
                        switch (status.toLowerCase()) {
                            case "alarm":
                                ((MenuItemViewHolder) view.getTag()).icon.setImageResource(2131231342);
                                ((MenuItemViewHolder) view.getTag()).subtitle.setText(quickMenuViewHolder.activity.getResources().getString(2131755087));
                                break;
                            case "bypassed":
                                ((MenuItemViewHolder) view.getTag()).icon.setImageResource(2131231343);
                                ((MenuItemViewHolder) view.getTag()).subtitle.setText(quickMenuViewHolder.activity.getResources().getString(2131755088));
                                break;
                            case "closed":
                                ((MenuItemViewHolder) view.getTag()).icon.setImageResource(2131231344);
                                ((MenuItemViewHolder) view.getTag()).subtitle.setText(quickMenuViewHolder.activity.getResources().getString(2131755089));
                                break;
                            case "fault":
                                ((MenuItemViewHolder) view.getTag()).icon.setImageResource(2131231345);
                                ((MenuItemViewHolder) view.getTag()).subtitle.setText(quickMenuViewHolder.activity.getResources().getString(2131755090));
                                break;
                            case "opened":
                                ((MenuItemViewHolder) view.getTag()).icon.setImageResource(2131231346);
                                ((MenuItemViewHolder) view.getTag()).subtitle.setText(quickMenuViewHolder.activity.getResources().getString(2131755091));
                                break;
                            case "tamper":
                                ((MenuItemViewHolder) view.getTag()).icon.setImageResource(2131231347);
                                ((MenuItemViewHolder) view.getTag()).subtitle.setText(quickMenuViewHolder.activity.getResources().getString(2131755092));
                                break;
                            // An unknown status shows its raw text as the subtitle and keeps the
                            // default icon; a null status keeps both defaults.
                            default:
                                ((MenuItemViewHolder) view.getTag()).subtitle.setText(zone.zoneStatus);
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
