/*
 * Shows, edits and saves one access card against an HTTP server. onCreateView binds the whole form
 * and either starts from a blank KTCard or fetches the card with loadCard; bindCard fills the form
 * from that card. Loading then chains: bindCard starts loadSites, loadCardStatuses and
 * loadCardTypes, setCardTypes ends by calling loadBadgeLayouts, and setBadges finishes by
 * refreshing fields, wiring the save button and fading the form in. refreshFields applies
 * StaticDatas configuration, the card permissions and the per-card lockFlags and hideFlags bit
 * strings to enable, grey, hide or mark each field as required, recording gaps in requiredMissing.
 * saveCard validates the form and sends buildCardXml output by POST for a new card or PUT for an
 * existing one, and each request task is constructed with this fragment.
 */
package com.Sydelin.TorvetorGo.Cards;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTBadge;
import com.Sydelin.TorvetorGo.objects.KTCard;
import com.Sydelin.TorvetorGo.objects.KTCardAccessLevel;
import com.Sydelin.TorvetorGo.objects.KTCardDoorException;
import com.Sydelin.TorvetorGo.objects.KTCardSecondaryAccessLevel;
import com.Sydelin.TorvetorGo.objects.KTCardType;
import com.Sydelin.TorvetorGo.objects.KTSite;
import com.Sydelin.TorvetorGo.tasks.CardBadgesGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.CardDeleteRequestTask;
import com.Sydelin.TorvetorGo.tasks.CardGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.CardPictureGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.CardPicturePostRequestTask;
import com.Sydelin.TorvetorGo.tasks.CardPostRequestTask;
import com.Sydelin.TorvetorGo.tasks.CardPutRequestTask;
import com.Sydelin.TorvetorGo.tasks.CardTypesGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.GatewaysSitesListGetRequestTask;
import com.Sydelin.TorvetorGo.utils.AnimUtilsHeight;
import com.Sydelin.TorvetorGo.utils.ReselectSameItemSpinner;
import com.Sydelin.TorvetorGo.xml.AddXmlHandler;
import com.Sydelin.TorvetorGo.xml.BadgeXmlHandler;
import com.Sydelin.TorvetorGo.xml.CardPhotoXmlHandler;
import com.Sydelin.TorvetorGo.xml.CardTypeXmlHandler;
import com.Sydelin.TorvetorGo.xml.CardXmlHandler;
import com.Sydelin.TorvetorGo.xml.GatewaysSitesListXmlHandler;
import com.Sydelin.TorvetorGo.xml.XmlHandler;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.card.listeners.CardDateSetListener;
import app.card.listeners.CardDetailClickListener;
import app.card.listeners.CardDialogClickListener;
import app.card.listeners.CardExpiryItemSelectedListener;
import app.card.listeners.CardPictureTransform;
import app.card.listeners.CardSpinnerListener;
import app.card.listeners.CameraCheckClickListener;
import app.card.listeners.NumberPickerDialogListener;
import com.bumptech.glide.request.RequestOptions;
import app.dispatch.CancelDialogClickListener;
import app.torvetor.handlers.DialogClickListener;
import app.input.EditorDoneListener;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

/**
 * All state sits in public fields. Each listener and request task is constructed with this
 * fragment, and many listeners also get an integer code that the listener class interprets.
 */
public class CardDetailFragment extends Fragment {

    public View rootView;
    /**
     * Read from the isNew argument in onCreateView. When true, the fragment starts from a blank
     * KTCard, sets forceUpdate, POSTs to Cards/0 and writes <State>Added</State>. When false, the
     * card is fetched first and saved by PUT with <State>Modified</State>.
     */
    public boolean isNew;
    /**
     * Server id taken from the cardID argument and used in the GET, PUT and DELETE URLs and in the
     * <ID> element. onCardSaved overwrites it with the id the server returns when a photo is
     * waiting, so uploadPhoto posts to the saved card.
     */
    public String cardId;

    /**
     * The cardInfo1 to cardInfo40 inputs map one to one onto the CardInfoN XML elements. Only 1 to
     * 10 are labelled, filled, checked and sent unless StaticDatas.edition is global; in that case
     * bindCardInfoFields, applyFieldStates, appendCardInfo and bindCard also handle 11 to 40.
     */
    public EditText cardInfo6;
    public EditText cardInfo7;
    public EditText cardInfo8;
    public EditText cardInfo9;
    public EditText cardInfo10;

    public EditText cardInfo11;
    public EditText cardInfo12;
    public EditText cardInfo13;
    public EditText cardInfo14;
    public EditText cardInfo15;
    public EditText cardInfo16;
    public EditText cardInfo17;
    public EditText cardInfo18;
    public EditText cardInfo19;
    public EditText cardInfo20;
    public EditText cardInfo21;
    public EditText cardInfo22;
    public EditText cardInfo23;
    public EditText cardInfo24;
    public EditText cardInfo25;
    public EditText cardInfo26;
    public EditText cardInfo27;
    public EditText cardInfo28;
    public EditText cardInfo29;
    public EditText cardInfo30;
    public EditText cardInfo31;
    public EditText cardInfo32;
    public EditText cardInfo33;
    public EditText cardInfo34;
    public EditText cardInfo35;
    public EditText cardInfo36;
    public EditText cardInfo37;
    public EditText cardInfo38;
    public EditText cardInfo39;
    public EditText cardInfo40;
    /**
     * Limited in length by setupNipField and checked by saveCard. Sent as <Nip> when its text
     * differs from the stored pin.
     */
    public EditText nipEdit;
    /**
     * The card being edited: a new empty KTCard for a new card, or the object passed to bindCard.
     * buildCardXml compares every input against it to decide which elements to send, so it must be
     * set before any save or payload build.
     */
    public KTCard card;
    public LinearLayout nipRow;
    /**
     * Kept GONE by onCreateView until setAccessLevels fades it in over 500 ms once the site list
     * has arrived.
     */
    public LinearLayout sitesLayout;
    /**
     * Hidden entirely by applyNameState when hideEmail is invisible.
     */
    public LinearLayout emailLayout;
    public LinearLayout cardInfo30Row;
    public LinearLayout cardInfo31Row;
    public LinearLayout cardInfo32Row;
    public LinearLayout cardInfo33Row;
    public LinearLayout cardInfo34Row;
    public LinearLayout cardInfo35Row;
    public LinearLayout cardInfo36Row;
    public LinearLayout cardInfo37Row;
    public LinearLayout cardInfo38Row;
    public LinearLayout cardInfo39Row;
    public LinearLayout cardInfo40Row;
    /**
     * Its height is animated by applyFieldVisibility to the sum computed from the visible
     * card-number rows.
     */
    public LinearLayout detailsContainer;
    /**
     * Its height is animated by applyCardTypeState to 38, 70, 102 or 70 plus 32, depending on
     * which type and badge rows show.
     */
    public LinearLayout typeSection;
    /**
     * nipFrame, the four goPass frames and cardStateFrame1 to 5 follow one pattern. The apply
     * methods set each frame GONE when its control is editable and leave it, or make it VISIBLE,
     * when the control is locked.
     */
    public FrameLayout nipFrame;
    public FrameLayout goPassFrame;
    public FrameLayout goPassLabelFrame;
    public ToggleButton goPassToggle;
    public FrameLayout goPassEmailFrame;
    public FrameLayout goPassEmailLabelFrame;
    public ToggleButton goPassEmailToggle;
    /**
     * row1FrameA to row4FrameB separate consecutive card-number rows, as do divider1 to divider4.
     * applyFieldVisibility hides them all, then shows row N's pair and divider only when some
     * later row is also visible.
     */
    public FrameLayout row1FrameA;
    public FrameLayout row1FrameB;
    public FrameLayout row2FrameA;
    public FrameLayout row2FrameB;
    public FrameLayout row3FrameA;
    public FrameLayout row3FrameB;
    public FrameLayout row4FrameA;
    public FrameLayout row4FrameB;
    /**
     * Hidden by applyFieldVisibility when none of the five card-number rows is visible.
     */
    public FrameLayout cardNumberGroupFrame;
    public FrameLayout saveFrame;
    public FrameLayout cardTypeFrame;
    /**
     * Gets its click listener in setupDateButtons for a new card and in setBadges for every card.
     * applyFieldVisibility hides it only when all five card-number rows are visible.
     */
    public Button saveButton;
    public LinearLayout cardInfo10Row;
    public LinearLayout cardInfo11Row;
    public LinearLayout cardInfo12Row;
    public LinearLayout cardInfo13Row;
    public LinearLayout cardInfo14Row;
    public LinearLayout cardInfo15Row;
    public LinearLayout cardInfo16Row;
    public LinearLayout cardInfo17Row;
    public LinearLayout cardInfo18Row;
    public LinearLayout cardInfo19Row;
    public LinearLayout cardInfo20Row;
    public LinearLayout cardInfo21Row;
    public LinearLayout cardInfo22Row;
    public LinearLayout cardInfo23Row;
    public LinearLayout cardInfo24Row;
    public LinearLayout cardInfo25Row;
    public LinearLayout cardInfo26Row;
    public LinearLayout cardInfo27Row;
    public LinearLayout cardInfo28Row;
    public LinearLayout cardInfo29Row;
    /**
     * Holds yyyy-MM-dd text. saveCard checks every end date against it with isDateAfter, and
     * buildCardXml sends its first space-separated token with a 00:00:00 time.
     */
    public EditText startDateEdit;
    /**
     * Empty text means no end date: when the stored card had one, buildCardXml sends
     * <UsingEndDate>False</UsingEndDate> instead of a date.
     */
    public EditText endDateEdit;
    /**
     * pendingStatusText and toBeActivatedText take the status spinner's place for Pending or
     * PostDated cards and for ToBeActivated cards. buildCardXml checks their visibility before it
     * reads the spinner.
     */
    public TextView toBeActivatedText;
    public TextView pendingStatusText;
    public TextView badgeText;
    public TextView badgeLabel;
    public TextView cardTypeLabel;
    public TextView cardTypeText;
    /**
     * Set only for new cards in onCreateView. It makes buildCardXml send every field instead of
     * only those that differ from card, and makes stored values count as empty in the date
     * comparisons.
     */
    public boolean forceUpdate = false;
    /**
     * Cleared at the start of refreshFields and set by any apply method that finds an editable
     * required field empty. saveCard reads it right after calling refreshFields, so it reflects
     * the current text.
     */
    public boolean requiredMissing;
    /**
     * Stays true while the stored or default card type matched no entry in cardTypes.
     * applyCardTypeState then shows cardTypeText instead of the spinner, and buildCardXml writes
     * no CardType element for a stored nonzero type.
     */
    public boolean cardTypeUnset = true;
    /**
     * Badge counterpart of cardTypeUnset, maintained by setBadges. For an existing card whose
     * badgeId is 0 it stays true, because NONE is selected without matching any badge.
     */
    public boolean badgeUnset = true;
    /**
     * The list received by setCardTypes. Spinner position i+1 shows entry i, because position 0
     * holds the NONE label.
     */
    public ArrayList<KTCardType> cardTypes;
    /**
     * The list received by setBadges, laid out like cardTypes: spinner position i+1 shows entry
     * i's badgeNumber.
     */
    public ArrayList<KTBadge> badges;
    /**
     * Both photo buttons are hidden by checkCameraPermission and get their listeners only in
     * setupPhotoButtons, once CAMERA permission is held.
     */
    public Button takePhotoButton;
    public Button pickPhotoButton;
    /**
     * Reset in onCreate. When true, onCardSaved uploads the photo using the returned id instead of
     * returning to the card list.
     */
    public boolean awaitingPhoto = false;
    /**
     * Multi-address input split on commas, with suggestions from defaultEmail and the device
     * contacts. Its enabled state, set by applyNameState, also decides in applyEmailState whether
     * the goPass toggles stay usable.
     */
    public MultiAutoCompleteTextView emailEdit;
    /**
     * Always required when editable: applyUserNameState marks it when empty, and saveCard rejects
     * a value that is blank after trimming.
     */
    public EditText userNameEdit;

    /**
     * One entry per gateway site, built by setAccessLevels in site order and merged with the
     * card's stored codes. The list is only appended to, and openAccessLevel indexes into it.
     * buildCardXml sends it in place of card.primaryAccessLevels once accessLevelsChanged is set.
     */
    public final ArrayList<KTCardAccessLevel> accessLevels = new ArrayList<KTCardAccessLevel>();

    /**
     * Read by buildCardXml: when true, the edited accessLevels list and the door list are sent
     * even when includeAccess is false.
     */
    public boolean accessLevelsChanged = false;
    /**
     * cardStateToggleN checked means StolenLost for card number N and unchecked means Valid.
     * bindCard checks a toggle for any stored state other than valid.
     */
    public ToggleButton cardStateToggle1;
    public ToggleButton cardStateToggle2;
    public ToggleButton cardStateToggle3;
    public ToggleButton cardStateToggle4;
    public ToggleButton cardStateToggle5;
    /**
     * Locked by lockFlags bit 41 in applyPinState. Set from card.waitForKeypad and sent as
     * <WaitForKeypad> True or False when it differs from the stored value.
     */
    public ToggleButton waitForKeypadToggle;
    public FrameLayout cardStateFrame1;
    public FrameLayout cardStateFrame2;
    public FrameLayout cardStateFrame3;
    public FrameLayout cardStateFrame4;
    public FrameLayout cardStateFrame5;
    /**
     * applyOptionalField decides the visibility of each cardNumberRowN, and applyFieldVisibility
     * reads those visibilities to place dividers and compute heights.
     */
    public LinearLayout cardNumberRow1;
    public LinearLayout cardNumberRow2;
    public LinearLayout cardNumberRow3;
    public LinearLayout cardNumberRow4;
    public LinearLayout cardNumberRow5;
    public View divider1;
    public View divider2;
    public View divider3;
    public View divider4;
    /**
     * Shows the default photo for a new card or when no picture bytes arrive. uploadPhoto reads
     * its drawable back as a bitmap.
     */
    public ImageView photoView;

    /**
     * When true, applyOptionalField shows every card-number row, even one that is empty and not
     * mandatory.
     */
    public boolean showAllFields = false;
    /**
     * Bit string built from card.lockMask in bindCard, where charAt(i) is bit i and '1' locks a
     * control. Indexes used here: 0 user name and email, 2 card type, 3 start date, 5 end date,
     * 6/12/18/24/30 card numbers, 9/15/21/27/33 end dates, 11/17/23/29/35 number states, 41 keypad
     * toggle, 42 nipEdit, 43 status spinner, 48 badge. It stays empty for a new card, so only the
     * permission check applies.
     */
    public String lockFlags = "";
    /**
     * Same format, built from card.hideMask. applyFieldState reads bits 0 to 39, one per cardInfo
     * field; a set bit leaves the field visible but read-only rather than hiding it.
     */
    public String hideFlags = "";
    /**
     * Positions follow R.array.CardStatus_array as loadCardStatuses and buildCardXml use them: 0
     * Valid, 1 Invalid, 2 StolenLost. Position 3 is chosen for any other stored state and is sent
     * back as Expired.
     */
    public ReselectSameItemSpinner cardStatusSpinner;
    /**
     * Position 0 is the NONE label. applyCardTypeState shows it editable, disabled or hidden, and
     * buildCardXml maps the selected name back to a type id.
     */
    public Spinner cardTypeSpinner;
    public Spinner badgeSpinner;
    /**
     * Created only when more than three sites exist. Position 0 is the SELECT_SITE prompt, so
     * position p stands for accessLevels entry p-1.
     */
    public Spinner sitesSpinner;
    public LinearLayout cardInfo1Row;
    public LinearLayout cardInfo2Row;
    public LinearLayout cardInfo3Row;
    public LinearLayout cardInfo4Row;
    public LinearLayout cardInfo5Row;
    public LinearLayout cardInfo6Row;
    public LinearLayout cardInfo7Row;
    public LinearLayout cardInfo8Row;
    public LinearLayout cardInfo9Row;
    public EditText cardInfo1;
    public EditText cardInfo2;
    public EditText cardInfo3;
    public EditText cardInfo4;
    public EditText cardInfo5;
    /**
     * cardNumberN and endDateN come in five pairs, each with a cardStateToggleN. endDateN displays
     * 'date / HH' as written by setDateTime, and buildCardXml turns that back into 'date
     * HH:00:00'.
     */
    public EditText cardNumber1;
    public EditText endDate1;
    public EditText cardNumber2;
    public EditText endDate2;
    public EditText cardNumber3;
    public EditText endDate3;
    public EditText cardNumber4;
    public EditText endDate4;
    public EditText cardNumber5;
    public EditText endDate5;

    /**
     * Set at the end of setBadges to the XML that buildCardXml(false) produces for the freshly
     * loaded form.
     */
    public String pendingPayload;

    /*************************************
     * COMPUTE AND SET END DATE VALUE
     ************************************/
    static public void setDateTime(EditText editText, String dateTime) {
        // Turns a server date-time into the 'date / HH' text the end-date fields show. The first
        // space-separated token is the date; for server major version 7 or above the hour comes
        // from the third token, otherwise it stays 00. Example: a third token 13:45:00 gives
        // '<date> / 13'. An empty date blanks the field. Any exception, such as a missing third
        // token or a non-numeric serverVersion, is printed and leaves the field unchanged.
        try {
            String[] dateTimeArray = dateTime.split(" ");
            String date = dateTimeArray[0];
            String hours = "00";
            String dateStamp = "";

            if (date != null && !date.equals("")) {
                // Only the part before the first dot counts: serverVersion 7.2 parses as 7 and
                // reads the hour, while 6.9 keeps 00.
                if (Integer.parseInt(StaticDatas.serverVersion.split("\\.")[0]) >= 7) {
                    String[] timeArray = dateTimeArray[2].split(":");

                    // An empty hour token keeps the default 00.
                    if (!timeArray[0].equals("")) {
                        hours = timeArray[0];
                    }
                }

                // The hour keeps its two characters from the server text, which is the HH part
                // that buildCardXml later expands to HH:00:00.
                dateStamp = dateTimeArray[0] + " / " + hours;
            }

            editText.setText(dateStamp);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when startDate is strictly later than endDate, both parsed as yyyy-MM-dd,
     * so equal dates give false. Empty strings and unparsable text also give false, which lets
     * callers accept them. DateFormat.parse stops after the date, so text such as 'date / 08' from
     * an end-date field still compares by its date part.
     */
    static public boolean isDateAfter(String startDate, String endDate) {
        try {
            if (startDate.equals("") || endDate.equals("")) {
                return false;
            }

            // A new formatter is built on each call, with an English locale so the pattern's
            // digits parse the same way under any device locale.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            Date date1 = dateformat.parse(startDate);
            Date date2 = dateformat.parse(endDate);

            return date1.after(date2);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**************************************
     * DELETE CARD
     *************************************/
    static public void deleteCard(CardDetailFragment cardDetailFragment) {
        // Sends DELETE to Cards/{cardId} with the sdKey in the query and no body. Every request
        // task here takes a three-element array: the URL, a second value (the sdKey query for
        // GETs, the XML body for POST and PUT, null or empty otherwise), and the HTTP method.
        try {
            String url = StaticDatas.baseUrl + "Cards/" + cardDetailFragment.cardId + "?sdKey=" + StaticDatas.sdKey;
            String[] getParam = new String[3];
            getParam[0] = url;
            getParam[1] = null;
            getParam[2] = "DELETE";

            new CardDeleteRequestTask(cardDetailFragment, new XmlHandler()).execute(getParam);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void openAccessLevel(CardDetailFragment cardDetailFragment, int index) {
        // Opens CardSecondaryAccesslevelsFragment in popOverFrameLayout for the entry at index in
        // accessLevels. index is the accessLevels position, one less than the site's spinner
        // position because position 0 holds the prompt. An out-of-range index throws and is
        // printed, and nothing opens.
        try {
            KTCardAccessLevel cardAccessLevel = cardDetailFragment.accessLevels.get(index);
            FragmentManager fragmentManager;
            FragmentTransaction fragmentTransaction;

            Bundle bundle = new Bundle();
            // Besides the chosen level and its index, the bundle carries the card-wide door list
            // card.secondaryAccessLevels, the access group, the activeDirectoryId and the two
            // disable flags.
            bundle.putParcelable("cardAccessLevel", cardAccessLevel);
            bundle.putParcelableArrayList("cardDoorException", cardDetailFragment.card.secondaryAccessLevels);
            bundle.putInt("index", index);
            bundle.putString("cardAccessGroup", cardDetailFragment.card.cardAccessGroup);
            bundle.putString("activeDirectoryId", cardDetailFragment.card.activeDirectoryId);
            bundle.putBoolean("disableAccessLevel", cardDetailFragment.card.disableAccessLevel);
            bundle.putBoolean("disableDoorException", cardDetailFragment.card.disableDoorException);
            CardSecondaryAccesslevelsFragment cardAddAccessLevelFragment = new CardSecondaryAccesslevelsFragment();
            cardAddAccessLevelFragment.setArguments(bundle);
            fragmentManager = cardDetailFragment.getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            // The popover replaces whatever already sits in popOverFrameLayout, under the tag
            // PopOverFrameLayout.
            fragmentTransaction.replace(R.id.popOverFrameLayout, cardAddAccessLevelFragment, "PopOverFrameLayout");
            fragmentTransaction.commit();
            // shows the access level popover

            if(cardDetailFragment.sitesSpinner != null) {
                cardDetailFragment.sitesSpinner.setSelection(0);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /*********************************
     * SHOW DATE PICKER
     ********************************/
    static public void showDatePicker(CardDetailFragment fragment, int rowId) {
        // Opens a date picker that starts at today's date. The chosen date goes to
        // CardDateSetListener for rowId, and the negative button, labelled CLEAR, goes to
        // CardDialogClickListener with rowId and code 0. rowId is passed through unchanged, so the
        // listeners decide which field it means.
        try {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.getActivity(), new CardDateSetListener(fragment, rowId), year, month, day);

            // The CLEAR button replaces the dialog's default negative button.
            datePickerDialog.setButton(AlertDialog.BUTTON_NEGATIVE, fragment.getResources().getString(R.string.CLEAR), new CardDialogClickListener(fragment, rowId, 0));
            datePickerDialog.setTitle(fragment.getResources().getString(R.string.SET_CARD_EXPIRY));
            datePickerDialog.show();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /******************************
     * SHOW HOUR PICKER
     ***************************/
    static public void showHourPicker(CardDetailFragment fragment, int rowId) {
        // Shows a non-cancelable dialog holding a NumberPicker for an hour. Ok hands the picker to
        // NumberPickerDialogListener with code 0, and Cancel goes to CardDialogClickListener with
        // code 1, the same class the date picker's CLEAR button uses with code 0.
        try {
            RelativeLayout relativeLayout = new RelativeLayout(fragment.getActivity());
            final NumberPicker aNumberPicker = new NumberPicker(fragment.getActivity());

            // Reaches private NumberPicker fields by reflection to make the selection divider and
            // the wheel text white. When a field is missing or access fails, the exception is
            // printed and the picker keeps its default colours.
            Field[] parentFields = NumberPicker.class.getDeclaredFields();

            // Stops at the first field named mSelectionDivider.
            for (Field camPara : parentFields) {
                if (camPara.getName().equals("mSelectionDivider")) {
                    camPara.setAccessible(true);
                    try {
                        ColorDrawable d = new ColorDrawable(Color.WHITE);
                        camPara.set(aNumberPicker, d);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

            }
            // Only the picker's EditText child gets white text, and the wheel paint is fetched
            // again for each such child.
            final int count = aNumberPicker.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = aNumberPicker.getChildAt(i);
                if (child instanceof EditText) {
                    try {
                        Field selectorWheelPaintField = aNumberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                        selectorWheelPaintField.setAccessible(true);

                        ((Paint)selectorWheelPaintField.get(aNumberPicker)).setColor(Color.WHITE);
                        ((EditText)child).setTextColor(Color.WHITE);
                        aNumberPicker.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Hours 0 to 23, matching the HH part written into the end-date fields.
            aNumberPicker.setMaxValue(23);
            aNumberPicker.setMinValue(0);

            // The 50 by 50 parameters go on the wrapper layout, while the picker itself is centred
            // horizontally at wrap-content size.
            RelativeLayout.LayoutParams aNumPRLParams = new RelativeLayout.LayoutParams(50, 50);

            RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            relativeLayout.setLayoutParams(aNumPRLParams);
            relativeLayout.addView(aNumberPicker, numPicerParams);

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

            builder.setTitle("Select the number");
            builder.setView(relativeLayout);
            // setCancelable(false) means the dialog closes only through Ok or Cancel, so one of
            // the two listeners always runs.
            builder.setCancelable(false)
                    .setPositiveButton("Ok", new NumberPickerDialogListener(fragment, rowId, aNumberPicker, 0))
                    .setNegativeButton("Cancel", new CardDialogClickListener(fragment, rowId, 1));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**********************************************
     * LOAD CARD TYPES
     **********************************************/
    public final void loadCardTypes() {
        // Requests the card type list with a GET on CardTypes/, passing the sdKey as the query.
        // The task gets this fragment and a CardTypeXmlHandler; setCardTypes is the method here
        // that takes a card type list.
        try {
            String url = StaticDatas.baseUrl + "CardTypes/";
            String[] getParam = new String[3];
            getParam[0] = url;
            getParam[1] = "sdKey=" + StaticDatas.sdKey;
            getParam[2] = "GET";

            new CardTypesGetRequestTask(this, new CardTypeXmlHandler()).execute(getParam);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*****************************
     * SET CARD TYPES
     *****************************/
    public final void setCardTypes(ArrayList<KTCardType> cardTypes) {
        // Fills cardTypeSpinner with NONE at position 0 and the type names after it, then picks
        // the selection. Example: types [A id 4, B id 9] with cardTypeId 9 select position 2 and
        // clear cardTypeUnset, while cardTypeId 12 keeps cardTypeUnset true. loadBadgeLayouts runs
        // last, so badges load only after card types; an exception skips it.
        try {
            this.cardTypes = cardTypes;
            List<CharSequence> cardTypesString = new ArrayList();

            // NONE must stay first: buildCardXml and applyCardTypeState compare the selected text
            // with none, and every type sits one position later than its cardTypes index.
            cardTypesString.add(getResources().getString(R.string.NONE));

            for (int i = 0; i < this.cardTypes.size(); i++) {
                cardTypesString.add(this.cardTypes.get(i).name);
            }

            ArrayAdapter<CharSequence> cardTypeListArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, cardTypesString);

            cardTypeListArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cardTypeSpinner.setAdapter(cardTypeListArrayAdapter);

            // The listener is attached before the selection is set. It uses code 0 here, code 1
            // for badges and code 2 for sites.
            cardTypeSpinner.setOnItemSelectedListener(new CardSpinnerListener(this, 0));

            if(!isNew) {
                cardTypeUnset = true;

                for (int i = 0; i < this.cardTypes.size(); i++) {
                    // An existing card's cardTypeId is matched case-insensitively against each
                    // type's id. A null cardTypeId throws here; the catch prints it, and
                    // loadBadgeLayouts is then never called.
                    if (this.card.cardTypeId.equalsIgnoreCase(this.cardTypes.get(i).id)) {
                        cardTypeSpinner.setSelection(i + 1);
                        cardTypeUnset = false;
                        break;
                    }
                }
            }
            else
            {
                // A default of 0 means no default: NONE is selected and cardTypeUnset keeps its
                // earlier value.
                if (!StaticDatas.defaultCardTypeId.equals("0"))
                {
                    cardTypeUnset = true;

                    for (int i = 0; i < this.cardTypes.size(); i++)
                    {
                        if (StaticDatas.defaultCardTypeId.equals(this.cardTypes.get(i).id))
                        {
                            cardTypeSpinner.setSelection(i + 1);
                            cardTypeUnset = false;

                            break;
                        }
                    }
                }
                else if (this.cardTypes.size() > 0)
                {
                    cardTypeSpinner.setSelection(0);
                }
            }

            loadBadgeLayouts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both photo buttons, then requests CAMERA permission with request code 0 when it is
     * missing and the system reports that no rationale is needed. When a rationale would be shown,
     * no request is made and the buttons get no listeners here. With permission already granted,
     * setupPhotoButtons runs at once. rootView must already be inflated.
     */
    public final void checkCameraPermission() {
        takePhotoButton = (Button) rootView.findViewById(R.id.btnCamTakePhoto);
        takePhotoButton.setVisibility(View.GONE);
        pickPhotoButton = (Button) rootView.findViewById(R.id.btnCamPickPhoto);
        pickPhotoButton.setVisibility(View.GONE);

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                StaticDatas.cameraRequested = true;
                // onRequestPermissionsResult answers request code 0 by calling setupPhotoButtons
                // when the grant succeeds.
                this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
            }
        } else {
            setupPhotoButtons();
        }
    }


    /**
     * Shows a non-cancelable message, CARD_ADD_DONE for a new card and CARD_UP_DONE otherwise.
     * Cancel is handled by CancelDialogClickListener with code 16 and OK by DialogClickListener
     * with code 5.
     */
    public final void showConfirmDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String message = getResources().getString(R.string.CARD_UP_DONE);

            if (isNew) {
                message = getResources().getString(R.string.CARD_ADD_DONE);
            }

            builder.setTitle("").setMessage(message).setCancelable(false)
                    .setNegativeButton(getResources().getString(R.string.cancel), new CancelDialogClickListener(16))
                    .setPositiveButton(getResources().getString(R.string.OK), new DialogClickListener(this, 5));

            AlertDialog alertDialog = builder.create();

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * userNameEdit, emailEdit, the card-number inputs and the cardInfo inputs all pass through
     * here, so their editor actions go to EditorDoneListener with code 1.
     */
    public final void setEnterListener(EditText editText) {
        editText.setOnEditorActionListener(new EditorDoneListener(this, 1));
    }

    /**
     * Sends a GET to GatewaysSites with the sdKey query; setAccessLevels is the method that turns
     * a site list into access level entries. Called from onCreateView for a new card and from
     * bindCard, after card is set, for an existing one.
     */
    public final void loadSites() {
        try {
            String url = StaticDatas.baseUrl + "GatewaysSites";
            String[] getParam = new String[3];
            getParam[0] = url;
            getParam[1] = "sdKey=" + StaticDatas.sdKey;
            getParam[2] = "GET";

            new GatewaysSitesListGetRequestTask(this, new GatewaysSitesListXmlHandler()).execute(getParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds accessLevels from the site list and shows a way to open each entry. card must be set
     * before this runs, because its primaryAccessLevels are merged in. One to three sites produce
     * buttons, more than three a spinner, and sitesLayout then fades in.
     */
    public final void setAccessLevels(ArrayList<KTSite> sites) {
        try {
            KTCardAccessLevel cardAccessLevel;
            ArrayList<String> sitesString = new ArrayList<>();

            sitesString.add(getResources().getString(R.string.SELECT_SITE));

            for (KTSite site : sites) {
                // Field mapping per site: the site's name goes to type, which is sent as
                // GatewaySiteID; its address goes to zone and is also the label shown; its phone
                // goes to name.
                cardAccessLevel = new KTCardAccessLevel();
                cardAccessLevel.type = site.name;
                cardAccessLevel.zone = site.address;
                sitesString.add(site.address);
                cardAccessLevel.name = site.phone;

                // The card's first stored level whose type equals the site name, ignoring case,
                // supplies the code and secondary levels. Stored levels that name no current site
                // are not carried into accessLevels.
                for (KTCardAccessLevel tempCardAccessLevel : card.primaryAccessLevels) {
                    if (tempCardAccessLevel.type.equalsIgnoreCase(site.name)) {
                        if (tempCardAccessLevel.code != null) {
                            cardAccessLevel.code = tempCardAccessLevel.code;
                        }
                        if (tempCardAccessLevel.secondaryLevels != null) {
                            cardAccessLevel.secondaryLevels = tempCardAccessLevel.secondaryLevels;
                        }
                        break;
                    }
                }

                accessLevels.add(cardAccessLevel);
            }

            // Example: four sites give a spinner whose positions 1 to 4 map to accessLevels 0 to
            // 3. Two sites give the AccessLevel1 and AccessLevel2 buttons with divider6b between
            // them.
            if (accessLevels.size() > 3) {
                ArrayAdapter<String> sitesListArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, sitesString);

                sitesListArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sitesSpinner = (Spinner) rootView.findViewById(R.id.siteSpinner);
                sitesSpinner.setPadding(StaticDatas.defaultPadding,0, StaticDatas.spinnerRightPadding,0);
                sitesSpinner.setVisibility(View.VISIBLE);
                sitesSpinner.setAdapter(sitesListArrayAdapter);

                sitesSpinner.setOnItemSelectedListener(new CardSpinnerListener(this, 2));
            } else {
                // Button i takes sitesString.get(i+1), which skips the prompt. The click codes are
                // 2, 3 and 5 for the three buttons.
                for (int i = 0; i < accessLevels.size(); i++) {
                    if (i == 0) {
                        Button accessLevel1 = (Button) rootView.findViewById(R.id.AccessLevel1);

                        accessLevel1.setVisibility(View.VISIBLE);
                        accessLevel1.setText(sitesString.get(1));

                        accessLevel1.setOnClickListener(new CardDetailClickListener(this, 2));
                    }
                    if (i == 1) {
                        rootView.findViewById(R.id.divider6b).setVisibility(View.VISIBLE);

                        Button accessLevel2 = (Button) rootView.findViewById(R.id.AccessLevel2);

                        accessLevel2.setVisibility(View.VISIBLE);
                        accessLevel2.setText(sitesString.get(2));

                        accessLevel2.setOnClickListener(new CardDetailClickListener(this, 3));
                    }
                    if (i == 2) {
                        rootView.findViewById(R.id.divider6c).setVisibility(View.VISIBLE);

                        Button accessLevel3 = (Button) rootView.findViewById(R.id.AccessLevel3);

                        accessLevel3.setVisibility(View.VISIBLE);
                        accessLevel3.setText(sitesString.get(3));

                        accessLevel3.setOnClickListener(new CardDetailClickListener(this, 5));
                    }
                }
            }

            // The layout starts transparent, becomes VISIBLE, then fades to full opacity over 500
            // ms.
            sitesLayout.setAlpha(0.0F);
            sitesLayout.setVisibility(View.VISIBLE);
            sitesLayout.animate().alpha(1.0f).setDuration(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wires the photo controls once CAMERA permission is held. takePhotoButton and pickPhotoButton
     * must already be bound, which checkCameraPermission does.
     */
    public final void setupPhotoButtons() {
        try {
            StaticDatas.cameraRequested = true;

            Button photoController = (Button) rootView.findViewById(R.id.photoController);

            // Throughout the class, save permission means that StaticDatas.cardPermissions,
            // lower-cased, contains the substring save. Here, missing save permission or a
            // readonly hidePicture disables photoController.
            if (StaticDatas.hidePicture.equalsIgnoreCase("readonly") || !StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("save")) {
                photoController.setEnabled(false);
            }

            // photoController opens through CameraCheckClickListener, while the take and pick
            // buttons use CardDetailClickListener codes 6 and 7.
            photoController.setOnClickListener(new CameraCheckClickListener(this));

            takePhotoButton.setOnClickListener(new CardDetailClickListener(this, 6));

            pickPhotoButton.setOnClickListener(new CardDetailClickListener(this, 7));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the forty cardInfo inputs, rows and labels and gives each input the shared editor
     * listener. The method has no catch, so a cardInfoLabels array shorter than the indexes used
     * throws into onCreateView's catch and skips bindSpinners and all loading after it.
     */
    public final void bindCardInfoFields() {
        cardInfo1 = (EditText) rootView.findViewById(R.id.ci1);
        cardInfo2 = (EditText) rootView.findViewById(R.id.ci2);
        cardInfo3 = (EditText) rootView.findViewById(R.id.ci3);
        cardInfo4 = (EditText) rootView.findViewById(R.id.ci4);
        cardInfo5 = (EditText) rootView.findViewById(R.id.ci5);
        cardInfo6 = (EditText) rootView.findViewById(R.id.ci6);
        cardInfo7 = (EditText) rootView.findViewById(R.id.ci7);
        cardInfo8 = (EditText) rootView.findViewById(R.id.ci8);
        cardInfo9 = (EditText) rootView.findViewById(R.id.ci9);
        cardInfo10 = (EditText) rootView.findViewById(R.id.ci10);
        cardInfo11 = (EditText) rootView.findViewById(R.id.ci11);
        cardInfo12 = (EditText) rootView.findViewById(R.id.ci12);
        cardInfo13 = (EditText) rootView.findViewById(R.id.ci13);
        cardInfo14 = (EditText) rootView.findViewById(R.id.ci14);
        cardInfo15 = (EditText) rootView.findViewById(R.id.ci15);
        cardInfo16 = (EditText) rootView.findViewById(R.id.ci16);
        cardInfo17 = (EditText) rootView.findViewById(R.id.ci17);
        cardInfo18 = (EditText) rootView.findViewById(R.id.ci18);
        cardInfo19 = (EditText) rootView.findViewById(R.id.ci19);
        cardInfo20 = (EditText) rootView.findViewById(R.id.ci20);
        cardInfo21 = (EditText) rootView.findViewById(R.id.ci21);
        cardInfo22 = (EditText) rootView.findViewById(R.id.ci22);
        cardInfo23 = (EditText) rootView.findViewById(R.id.ci23);
        cardInfo24 = (EditText) rootView.findViewById(R.id.ci24);
        cardInfo25 = (EditText) rootView.findViewById(R.id.ci25);
        cardInfo26 = (EditText) rootView.findViewById(R.id.ci26);
        cardInfo27 = (EditText) rootView.findViewById(R.id.ci27);
        cardInfo28 = (EditText) rootView.findViewById(R.id.ci28);
        cardInfo29 = (EditText) rootView.findViewById(R.id.ci29);
        cardInfo30 = (EditText) rootView.findViewById(R.id.ci30);
        cardInfo31 = (EditText) rootView.findViewById(R.id.ci31);
        cardInfo32 = (EditText) rootView.findViewById(R.id.ci32);
        cardInfo33 = (EditText) rootView.findViewById(R.id.ci33);
        cardInfo34 = (EditText) rootView.findViewById(R.id.ci34);
        cardInfo35 = (EditText) rootView.findViewById(R.id.ci35);
        cardInfo36 = (EditText) rootView.findViewById(R.id.ci36);
        cardInfo37 = (EditText) rootView.findViewById(R.id.ci37);
        cardInfo38 = (EditText) rootView.findViewById(R.id.ci38);
        cardInfo39 = (EditText) rootView.findViewById(R.id.ci39);
        cardInfo40 = (EditText) rootView.findViewById(R.id.ci40);

        setEnterListener(cardInfo1);
        setEnterListener(cardInfo2);
        setEnterListener(cardInfo3);
        setEnterListener(cardInfo4);
        setEnterListener(cardInfo5);
        setEnterListener(cardInfo6);
        setEnterListener(cardInfo7);
        setEnterListener(cardInfo8);
        setEnterListener(cardInfo9);
        setEnterListener(cardInfo10);
        setEnterListener(cardInfo11);
        setEnterListener(cardInfo12);
        setEnterListener(cardInfo13);
        setEnterListener(cardInfo14);
        setEnterListener(cardInfo15);
        setEnterListener(cardInfo16);
        setEnterListener(cardInfo17);
        setEnterListener(cardInfo18);
        setEnterListener(cardInfo19);
        setEnterListener(cardInfo20);
        setEnterListener(cardInfo21);
        setEnterListener(cardInfo22);
        setEnterListener(cardInfo23);
        setEnterListener(cardInfo24);
        setEnterListener(cardInfo25);
        setEnterListener(cardInfo26);
        setEnterListener(cardInfo27);
        setEnterListener(cardInfo28);
        setEnterListener(cardInfo29);

        setEnterListener(cardInfo30);
        setEnterListener(cardInfo31);
        setEnterListener(cardInfo32);
        setEnterListener(cardInfo33);
        setEnterListener(cardInfo34);
        setEnterListener(cardInfo35);
        setEnterListener(cardInfo36);
        setEnterListener(cardInfo37);
        setEnterListener(cardInfo38);
        setEnterListener(cardInfo39);
        setEnterListener(cardInfo40);

        // The row fields are kept because applyFieldState shows or leaves each row according to
        // the field's mode.
        cardInfo1Row = (LinearLayout) rootView.findViewById(R.id.ci1Row);
        cardInfo2Row = (LinearLayout) rootView.findViewById(R.id.ci2Row);
        cardInfo3Row = (LinearLayout) rootView.findViewById(R.id.ci3Row);
        cardInfo4Row = (LinearLayout) rootView.findViewById(R.id.ci4Row);
        cardInfo5Row = (LinearLayout) rootView.findViewById(R.id.ci5Row);
        cardInfo6Row = (LinearLayout) rootView.findViewById(R.id.ci6Row);
        cardInfo7Row = (LinearLayout) rootView.findViewById(R.id.ci7Row);
        cardInfo8Row = (LinearLayout) rootView.findViewById(R.id.ci8Row);
        cardInfo9Row = (LinearLayout) rootView.findViewById(R.id.ci9Row);
        cardInfo10Row = (LinearLayout) rootView.findViewById(R.id.ci10Row);
        cardInfo11Row = (LinearLayout) rootView.findViewById(R.id.ci11Row);
        cardInfo12Row = (LinearLayout) rootView.findViewById(R.id.ci12Row);
        cardInfo13Row = (LinearLayout) rootView.findViewById(R.id.ci13Row);
        cardInfo14Row = (LinearLayout) rootView.findViewById(R.id.ci14Row);
        cardInfo15Row = (LinearLayout) rootView.findViewById(R.id.ci15Row);
        cardInfo16Row = (LinearLayout) rootView.findViewById(R.id.ci16Row);
        cardInfo17Row = (LinearLayout) rootView.findViewById(R.id.ci17Row);
        cardInfo18Row = (LinearLayout) rootView.findViewById(R.id.ci18Row);
        cardInfo19Row = (LinearLayout) rootView.findViewById(R.id.ci19Row);
        cardInfo20Row = (LinearLayout) rootView.findViewById(R.id.ci20Row);
        cardInfo21Row = (LinearLayout) rootView.findViewById(R.id.ci21Row);
        cardInfo22Row = (LinearLayout) rootView.findViewById(R.id.ci22Row);
        cardInfo23Row = (LinearLayout) rootView.findViewById(R.id.ci23Row);
        cardInfo24Row = (LinearLayout) rootView.findViewById(R.id.ci24Row);
        cardInfo25Row = (LinearLayout) rootView.findViewById(R.id.ci25Row);
        cardInfo26Row = (LinearLayout) rootView.findViewById(R.id.ci26Row);
        cardInfo27Row = (LinearLayout) rootView.findViewById(R.id.ci27Row);
        cardInfo28Row = (LinearLayout) rootView.findViewById(R.id.ci28Row);
        cardInfo29Row = (LinearLayout) rootView.findViewById(R.id.ci29Row);
        cardInfo30Row = (LinearLayout) rootView.findViewById(R.id.ci30Row);
        cardInfo31Row = (LinearLayout) rootView.findViewById(R.id.ci31Row);
        cardInfo32Row = (LinearLayout) rootView.findViewById(R.id.ci32Row);
        cardInfo33Row = (LinearLayout) rootView.findViewById(R.id.ci33Row);
        cardInfo34Row = (LinearLayout) rootView.findViewById(R.id.ci34Row);
        cardInfo35Row = (LinearLayout) rootView.findViewById(R.id.ci35Row);
        cardInfo36Row = (LinearLayout) rootView.findViewById(R.id.ci36Row);
        cardInfo37Row = (LinearLayout) rootView.findViewById(R.id.ci37Row);
        cardInfo38Row = (LinearLayout) rootView.findViewById(R.id.ci38Row);
        cardInfo39Row = (LinearLayout) rootView.findViewById(R.id.ci39Row);
        cardInfo40Row = (LinearLayout) rootView.findViewById(R.id.ci40Row);

        TextView cardInfo1Label = (TextView) rootView.findViewById(R.id.ci1Label);
        TextView cardInfo2Label = (TextView) rootView.findViewById(R.id.ci2Label);
        TextView cardInfo3Label = (TextView) rootView.findViewById(R.id.ci3Label);
        TextView cardInfo4Label = (TextView) rootView.findViewById(R.id.ci4Label);
        TextView cardInfo5Label = (TextView) rootView.findViewById(R.id.ci5Label);
        TextView cardInfo6Label = (TextView) rootView.findViewById(R.id.ci6Label);
        TextView cardInfo7Label = (TextView) rootView.findViewById(R.id.ci7Label);
        TextView cardInfo8Label = (TextView) rootView.findViewById(R.id.ci8Label);
        TextView cardInfo9Label = (TextView) rootView.findViewById(R.id.ci9Label);
        TextView cardInfo10Label = (TextView) rootView.findViewById(R.id.ci10Label);
        TextView cardInfo11Label = (TextView) rootView.findViewById(R.id.ci11Label);
        TextView cardInfo12Label = (TextView) rootView.findViewById(R.id.ci12Label);
        TextView cardInfo13Label = (TextView) rootView.findViewById(R.id.ci13Label);
        TextView cardInfo14Label = (TextView) rootView.findViewById(R.id.ci14Label);
        TextView cardInfo15Label = (TextView) rootView.findViewById(R.id.ci15Label);
        TextView cardInfo16Label = (TextView) rootView.findViewById(R.id.ci16Label);
        TextView cardInfo17Label = (TextView) rootView.findViewById(R.id.ci17Label);
        TextView cardInfo18Label = (TextView) rootView.findViewById(R.id.ci18Label);
        TextView cardInfo19Label = (TextView) rootView.findViewById(R.id.ci19Label);
        TextView cardInfo20Label = (TextView) rootView.findViewById(R.id.ci20Label);
        TextView cardInfo21Label = (TextView) rootView.findViewById(R.id.ci21Label);
        TextView cardInfo22Label = (TextView) rootView.findViewById(R.id.ci22Label);
        TextView cardInfo23Label = (TextView) rootView.findViewById(R.id.ci23Label);
        TextView cardInfo24Label = (TextView) rootView.findViewById(R.id.ci24Label);
        TextView cardInfo25Label = (TextView) rootView.findViewById(R.id.ci25Label);
        TextView cardInfo26Label = (TextView) rootView.findViewById(R.id.ci26Label);
        TextView cardInfo27Label = (TextView) rootView.findViewById(R.id.ci27Label);
        TextView cardInfo28Label = (TextView) rootView.findViewById(R.id.ci28Label);
        TextView cardInfo29Label = (TextView) rootView.findViewById(R.id.ci29Label);
        TextView cardInfo30Label = (TextView) rootView.findViewById(R.id.ci30Label);
        TextView cardInfo31Label = (TextView) rootView.findViewById(R.id.ci31Label);
        TextView cardInfo32Label = (TextView) rootView.findViewById(R.id.ci32Label);
        TextView cardInfo33Label = (TextView) rootView.findViewById(R.id.ci33Label);
        TextView cardInfo34Label = (TextView) rootView.findViewById(R.id.ci34Label);
        TextView cardInfo35Label = (TextView) rootView.findViewById(R.id.ci35Label);
        TextView cardInfo36Label = (TextView) rootView.findViewById(R.id.ci36Label);
        TextView cardInfo37Label = (TextView) rootView.findViewById(R.id.ci37Label);
        TextView cardInfo38Label = (TextView) rootView.findViewById(R.id.ci38Label);
        TextView cardInfo39Label = (TextView) rootView.findViewById(R.id.ci39Label);
        TextView cardInfo40Label = (TextView) rootView.findViewById(R.id.ci40Label);


        // A null labels array, or a null entry in it, keeps the layout's own label.
        if (StaticDatas.cardInfoLabels != null) {
            if (StaticDatas.cardInfoLabels[0] != null) {
                cardInfo1Label.setText(StaticDatas.cardInfoLabels[0]);
            }

            if (StaticDatas.cardInfoLabels[1] != null) {
                cardInfo2Label.setText(StaticDatas.cardInfoLabels[1]);
            }

            if (StaticDatas.cardInfoLabels[2] != null) {
                cardInfo3Label.setText(StaticDatas.cardInfoLabels[2]);
            }

            if (StaticDatas.cardInfoLabels[3] != null) {
                cardInfo4Label.setText(StaticDatas.cardInfoLabels[3]);
            }

            if (StaticDatas.cardInfoLabels[4] != null) {
                cardInfo5Label.setText(StaticDatas.cardInfoLabels[4]);
            }

            if (StaticDatas.cardInfoLabels[5] != null) {
                cardInfo6Label.setText(StaticDatas.cardInfoLabels[5]);
            }

            if (StaticDatas.cardInfoLabels[6] != null) {
                cardInfo7Label.setText(StaticDatas.cardInfoLabels[6]);
            }

            if (StaticDatas.cardInfoLabels[7] != null) {
                cardInfo8Label.setText(StaticDatas.cardInfoLabels[7]);
            }

            if (StaticDatas.cardInfoLabels[8] != null) {
                cardInfo9Label.setText(StaticDatas.cardInfoLabels[8]);
            }

            if (StaticDatas.cardInfoLabels[9] != null) {
                cardInfo10Label.setText(StaticDatas.cardInfoLabels[9]);
            }

            // Entry k labels field k+1, so cardInfoLabels[12] names cardInfo13. Entries 10 to 39
            // apply only in the global edition.
            if (StaticDatas.edition.equalsIgnoreCase("global")) {
                if (StaticDatas.cardInfoLabels[10] != null) {
                    cardInfo11Label.setText(StaticDatas.cardInfoLabels[10]);
                }

                if (StaticDatas.cardInfoLabels[11] != null) {
                    cardInfo12Label.setText(StaticDatas.cardInfoLabels[11]);
                }

                if (StaticDatas.cardInfoLabels[12] != null) {
                    cardInfo13Label.setText(StaticDatas.cardInfoLabels[12]);
                }

                if (StaticDatas.cardInfoLabels[13] != null) {
                    cardInfo14Label.setText(StaticDatas.cardInfoLabels[13]);
                }

                if (StaticDatas.cardInfoLabels[14] != null) {
                    cardInfo15Label.setText(StaticDatas.cardInfoLabels[14]);
                }

                if (StaticDatas.cardInfoLabels[15] != null) {
                    cardInfo16Label.setText(StaticDatas.cardInfoLabels[15]);
                }

                if (StaticDatas.cardInfoLabels[16] != null) {
                    cardInfo17Label.setText(StaticDatas.cardInfoLabels[16]);
                }

                if (StaticDatas.cardInfoLabels[17] != null) {
                    cardInfo18Label.setText(StaticDatas.cardInfoLabels[17]);
                }

                if (StaticDatas.cardInfoLabels[18] != null) {
                    cardInfo19Label.setText(StaticDatas.cardInfoLabels[18]);
                }

                if (StaticDatas.cardInfoLabels[19] != null) {
                    cardInfo20Label.setText(StaticDatas.cardInfoLabels[19]);
                }

                if (StaticDatas.cardInfoLabels[20] != null) {
                    cardInfo21Label.setText(StaticDatas.cardInfoLabels[20]);
                }

                if (StaticDatas.cardInfoLabels[21] != null) {
                    cardInfo22Label.setText(StaticDatas.cardInfoLabels[21]);
                }

                if (StaticDatas.cardInfoLabels[22] != null) {
                    cardInfo23Label.setText(StaticDatas.cardInfoLabels[22]);
                }

                if (StaticDatas.cardInfoLabels[23] != null) {
                    cardInfo24Label.setText(StaticDatas.cardInfoLabels[23]);
                }

                if (StaticDatas.cardInfoLabels[24] != null) {
                    cardInfo25Label.setText(StaticDatas.cardInfoLabels[24]);
                }

                if (StaticDatas.cardInfoLabels[25] != null) {
                    cardInfo26Label.setText(StaticDatas.cardInfoLabels[25]);
                }

                if (StaticDatas.cardInfoLabels[26] != null) {
                    cardInfo27Label.setText(StaticDatas.cardInfoLabels[26]);
                }

                if (StaticDatas.cardInfoLabels[27] != null) {
                    cardInfo28Label.setText(StaticDatas.cardInfoLabels[27]);
                }

                if (StaticDatas.cardInfoLabels[28] != null) {
                    cardInfo29Label.setText(StaticDatas.cardInfoLabels[28]);
                }

                if (StaticDatas.cardInfoLabels[29] != null) {
                    cardInfo30Label.setText(StaticDatas.cardInfoLabels[29]);
                }

                if (StaticDatas.cardInfoLabels[30] != null) {
                    cardInfo31Label.setText(StaticDatas.cardInfoLabels[30]);
                }

                if (StaticDatas.cardInfoLabels[31] != null) {
                    cardInfo32Label.setText(StaticDatas.cardInfoLabels[31]);
                }

                if (StaticDatas.cardInfoLabels[32] != null) {
                    cardInfo33Label.setText(StaticDatas.cardInfoLabels[32]);
                }

                if (StaticDatas.cardInfoLabels[33] != null) {
                    cardInfo34Label.setText(StaticDatas.cardInfoLabels[33]);
                }

                if (StaticDatas.cardInfoLabels[34] != null) {
                    cardInfo35Label.setText(StaticDatas.cardInfoLabels[34]);
                }

                if (StaticDatas.cardInfoLabels[35] != null) {
                    cardInfo36Label.setText(StaticDatas.cardInfoLabels[35]);
                }

                if (StaticDatas.cardInfoLabels[36] != null) {
                    cardInfo37Label.setText(StaticDatas.cardInfoLabels[36]);
                }

                if (StaticDatas.cardInfoLabels[37] != null) {
                    cardInfo38Label.setText(StaticDatas.cardInfoLabels[37]);
                }

                if (StaticDatas.cardInfoLabels[38] != null) {
                    cardInfo39Label.setText(StaticDatas.cardInfoLabels[38]);
                }

                if (StaticDatas.cardInfoLabels[39] != null) {
                    cardInfo40Label.setText(StaticDatas.cardInfoLabels[39]);
                }
            }
        }
    }

    /**
     * Binds the five card-number inputs, end-date inputs, state toggles, lock frames, rows and
     * dividers, plus the save controls. Must run before setupDateButtons, which attaches listeners
     * to endDate1 to endDate5 and to saveButton.
     */
    public final void bindDateFields() {
        cardNumber1 = (EditText) rootView.findViewById(R.id.cardNumber1);
        cardNumber2 = (EditText) rootView.findViewById(R.id.cardNumber2);
        cardNumber3 = (EditText) rootView.findViewById(R.id.cardNumber3);
        cardNumber4 = (EditText) rootView.findViewById(R.id.cardNumber4);
        cardNumber5 = (EditText) rootView.findViewById(R.id.cardNumber5);
        endDate1 = (EditText) rootView.findViewById(R.id.cardEndDate1);
        endDate2 = (EditText) rootView.findViewById(R.id.cardEndDate2);
        endDate3 = (EditText) rootView.findViewById(R.id.cardEndDate3);
        endDate4 = (EditText) rootView.findViewById(R.id.cardEndDate4);
        endDate5 = (EditText) rootView.findViewById(R.id.cardEndDate5);

        setEnterListener(cardNumber1);
        setEnterListener(cardNumber2);
        setEnterListener(cardNumber3);
        setEnterListener(cardNumber4);
        setEnterListener(cardNumber5);

        cardStateToggle1 = (ToggleButton) rootView.findViewById(R.id.cardStateToggle1);
        cardStateToggle2 = (ToggleButton) rootView.findViewById(R.id.cardStateToggle2);
        cardStateToggle3 = (ToggleButton) rootView.findViewById(R.id.cardStateToggle3);
        cardStateToggle4 = (ToggleButton) rootView.findViewById(R.id.cardStateToggle4);
        cardStateToggle5 = (ToggleButton) rootView.findViewById(R.id.cardStateToggle5);

        cardStateFrame1 = (FrameLayout) rootView.findViewById(R.id.cardState1);
        cardStateFrame2 = (FrameLayout) rootView.findViewById(R.id.cardState2);
        cardStateFrame3 = (FrameLayout) rootView.findViewById(R.id.cardState3);
        cardStateFrame4 = (FrameLayout) rootView.findViewById(R.id.cardState4);
        cardStateFrame5 = (FrameLayout) rootView.findViewById(R.id.cardState5);

        cardNumberRow1 = (LinearLayout) rootView.findViewById(R.id.cardNumberRow1);
        cardNumberRow2 = (LinearLayout) rootView.findViewById(R.id.cardNumberRow2);
        cardNumberRow3 = (LinearLayout) rootView.findViewById(R.id.cardNumberRow3);
        cardNumberRow4 = (LinearLayout) rootView.findViewById(R.id.cardNumberRow4);
        cardNumberRow5 = (LinearLayout) rootView.findViewById(R.id.cardNumberRow5);

        divider1 = (View) rootView.findViewById(R.id.divider1);
        divider2 = (View) rootView.findViewById(R.id.divider2);
        divider3 = (View) rootView.findViewById(R.id.divider3);
        divider4 = (View) rootView.findViewById(R.id.divider4);

        detailsContainer = (LinearLayout) rootView.findViewById(R.id.cardDetailsContainer);

        cardNumberGroupFrame = (FrameLayout) rootView.findViewById(R.id.cardNumberGroup);

        // The A frames of rows 1 to 4 are looked up by raw numeric resource ids, the B frames by
        // named ids.
        row1FrameA = (FrameLayout) rootView.findViewById(2131296774);
        row1FrameB = (FrameLayout) rootView.findViewById(R.id.cardNumber1a);
        row2FrameA = (FrameLayout) rootView.findViewById(2131296778);
        row2FrameB = (FrameLayout) rootView.findViewById(R.id.cardNumber2a);
        row3FrameA = (FrameLayout) rootView.findViewById(2131296782);
        row3FrameB = (FrameLayout) rootView.findViewById(R.id.cardNumber3a);
        row4FrameA = (FrameLayout) rootView.findViewById(2131296786);
        row4FrameB = (FrameLayout) rootView.findViewById(R.id.cardNumber4a);

        saveFrame = (FrameLayout) rootView.findViewById(R.id.saveFrame);

        saveButton = (Button) rootView.findViewById(R.id.saveBtn);
    }

    /**
     * Rebuilds StaticDatas.emailSuggestions on each call. The email field then gets a comma
     * tokenizer and an adapter over those suggestions, so several addresses can be completed in
     * one field.
     */
    public final void setupEmailField() {
        StaticDatas.emailSuggestions = new ArrayList<>();

        // defaultEmail goes first in the list when it is set and not empty.
        if (StaticDatas.defaultEmail != null && !StaticDatas.defaultEmail.equals("")) {
            StaticDatas.emailSuggestions.add(StaticDatas.defaultEmail);
        }

        try {
            int perm = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);

            if (perm == PackageManager.PERMISSION_GRANTED) {
                // Device contact emails are added only when READ_CONTACTS is already granted; no
                // permission is requested here.
                Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, null, null, null);

                if (cursor != null) {
                    // On an empty cursor moveToFirst leaves it after the last row, so the loop
                    // body does not run.
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                        StaticDatas.emailSuggestions.add(email);
                        cursor.moveToNext();
                    }

                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            // A contacts failure is printed, and the field is still set up with whatever was
            // gathered.
            e.printStackTrace();
        }

        try {
            String[] emailArray = new String[StaticDatas.emailSuggestions.size()];
            StaticDatas.emailSuggestions.toArray(emailArray);
            this.emailEdit = (MultiAutoCompleteTextView) rootView.findViewById(R.id.email);
            this.emailEdit.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
            // The adapter is built over the suggestion list itself.
            ArrayAdapter<String> adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, StaticDatas.emailSuggestions);
            this.emailEdit.setAdapter(adapter);
            emailLayout = (LinearLayout) rootView.findViewById(R.id.emailLayout);

            this.setEnterListener(this.emailEdit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the two goPass toggles and their frames. Only when StaticDatas.goPassRight is
     * accesspermitted, ignoring case, do the toggles get click codes 4 and 9; otherwise the whole
     * section is hidden, though buildCardXml still reads both toggles.
     */
    public final void setupGoPass() {
        LinearLayout goPassSection = (LinearLayout) rootView.findViewById(R.id.goPassSection);
        goPassToggle = (ToggleButton) rootView.findViewById(R.id.goPassToggle);
        goPassFrame = (FrameLayout) rootView.findViewById(R.id.goPassFrame);
        goPassLabelFrame = (FrameLayout) rootView.findViewById(R.id.goPassLabelFrame);
        goPassEmailToggle = (ToggleButton) rootView.findViewById(R.id.goPassEmailToggle);
        goPassEmailFrame = (FrameLayout) rootView.findViewById(R.id.goPassEmailFrame);
        goPassEmailLabelFrame = (FrameLayout) rootView.findViewById(R.id.goPassEmailLabelFrame);

        if (StaticDatas.goPassRight.equalsIgnoreCase("accesspermitted")) {
            goPassToggle.setOnClickListener(new CardDetailClickListener(this, 4));

            goPassEmailToggle.setOnClickListener(new CardDetailClickListener(this, 9));
        } else {
            goPassSection.setVisibility(View.GONE);
        }
    }

    /**
     * StaticDatas.pinLength must be an integer string; otherwise parseInt throws out to onCreateView. The
     * length filter only caps typing, and saveCard separately rejects PINs over 6 characters. The
     * PIN is masked unless hidePinContent is "visible".
     */
    public final void setupNipField() {
        waitForKeypadToggle = (ToggleButton) rootView.findViewById(R.id.waitForKeypad);
        nipFrame = (FrameLayout) rootView.findViewById(R.id.nipFrame);
        nipEdit = (EditText) rootView.findViewById(R.id.nipEdit);

        int maxLength = Integer.parseInt(StaticDatas.pinLength);
        nipEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        nipEdit.setPadding(StaticDatas.defaultPadding,0,StaticDatas.defaultPadding,0);

        if (!StaticDatas.hidePinContent.equalsIgnoreCase("visible")) {
            nipEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        nipRow = (LinearLayout) rootView.findViewById(R.id.nipRow);
    }

    /**
     * Binds the status, card type and badge spinners with their labels and text views, plus
     * typeSection, whose height applyCardTypeState animates. Must run before loadCardStatuses and
     * setCardTypes, which fill these spinners.
     */
    public final void bindSpinners() {
        cardStatusSpinner = (ReselectSameItemSpinner) rootView.findViewById(R.id.cardStatusSpinner);
        cardStatusSpinner.setPadding(StaticDatas.defaultPadding,0,StaticDatas.spinnerRightPadding,0);
        pendingStatusText = (TextView) rootView.findViewById(R.id.pendingStatetext);
        pendingStatusText.setPadding(StaticDatas.defaultPadding,0,StaticDatas.spinnerRightPadding,0);
        cardTypeSpinner = (Spinner) rootView.findViewById(R.id.cardTypeSpinner);
        cardTypeFrame = (FrameLayout) rootView.findViewById(R.id.cardTypeFrame);
        cardTypeLabel = (TextView) rootView.findViewById(R.id.cardTypelabel);
        cardTypeText = (TextView) rootView.findViewById(R.id.cardTypeText);
        badgeSpinner = (Spinner) rootView.findViewById(R.id.badgeSpinner);
        badgeLabel = (TextView) rootView.findViewById(R.id.badgeLabel);
        badgeText = (TextView) rootView.findViewById(R.id.badgetext);
        typeSection = (LinearLayout) rootView.findViewById(R.id.typeSection);
    }

    /**
     * Binds the start and end date inputs and gives them click codes: 10 to 14 for endDate1 to
     * endDate5, 15 for the start date and 0 for the end date. An existing card gets its save
     * listener later, in setBadges.
     */
    public final void setupDateButtons() {
        startDateEdit = (EditText) rootView.findViewById(R.id.startDate);
        endDateEdit = (EditText) rootView.findViewById(R.id.endDate);

        try {
            endDate1.setOnClickListener(new CardDetailClickListener(this, 10));
            endDate2.setOnClickListener(new CardDetailClickListener(this, 11));
            endDate3.setOnClickListener(new CardDetailClickListener(this, 12));
            endDate4.setOnClickListener(new CardDetailClickListener(this, 13));
            endDate5.setOnClickListener(new CardDetailClickListener(this, 14));
            startDateEdit.setOnClickListener(new CardDetailClickListener(this, 15));
            endDateEdit.setOnClickListener(new CardDetailClickListener(this, 0));

            // A new card starts on today shifted by serverTimeOffsetHours, so the offset can move it
            // to another day; at 23:00 an offset of 2 gives the next day. Calendar.MONTH is
            // zero-based, hence month+1. Each part is zero-padded into yyyy-MM-dd, the pattern
            // isDateAfter parses.
            if (isNew) {
                Calendar calendar = Calendar.getInstance();

                calendar.add(Calendar.HOUR_OF_DAY, StaticDatas.serverTimeOffsetHours);

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String dateStamp = String.format(Locale.ENGLISH, "%04d", year) + "-" + String.format(Locale.ENGLISH, "%02d", month+1) + "-" + String.format(Locale.ENGLISH, "%02d", day);

                startDateEdit.setText(dateStamp);

                // Only a new card can be saved from this point; an existing one waits until
                // setBadges has run.
                saveButton.setOnClickListener(new CardDetailClickListener(this, 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one cardInfo field's configured mode. invisible leaves the row as the layout has it
     * and only pads the input. A field is editable when the permissions contain save, the mode is
     * not readonly and hideFlags bit index is not '1'. An editable field in a mode other than
     * visible is left untouched. Example: mode visible, index 3 and hideFlags '0001…' give a
     * visible, disabled, grey field.
     */
    public final void applyFieldState(String cardInfoFlag, int index, LinearLayout rowLayout, EditText input, String value) {
        if (!cardInfoFlag.equalsIgnoreCase("invisible")) {
            boolean isEditable = StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("save") && !cardInfoFlag.equalsIgnoreCase("readonly") && (this.hideFlags.length() <= 0 || this.hideFlags.charAt(index) != '1');

            if (isEditable) {
                if (cardInfoFlag.equalsIgnoreCase("visible")) {
                    rowLayout.setVisibility(View.VISIBLE);

                    // A mandatory value of 1 with empty text gives the required border and blocks
                    // saving through requiredMissing.
                    if (value.equalsIgnoreCase("1") && input.getText().length() == 0) {
                        input.setBackgroundResource(R.drawable.required_edit_border);
                        this.requiredMissing = true;
                    }
                    else {
                        input.setBackgroundResource(R.drawable.regular_edit_border);
                    }
                }
            }
            else {
                // Read-only fields are still shown, greyed and disabled.
                rowLayout.setVisibility(View.VISIBLE);
                input.setEnabled(false);
                input.setTextColor(Color.parseColor("#888888"));
            }
        }

        // Padding is applied in every mode, invisible included.
        input.setPadding(StaticDatas.defaultPadding, 0, StaticDatas.defaultPadding, 0);
    }

    /**
     * Each call passes the mode from StaticDatas.hideCardInfoN, the field's zero-based hideFlags
     * index and its mandatory flag. Fields 11 to 40 are processed only in the global edition. An
     * exception stops the remaining fields and is printed.
     */
    public final void applyFieldStates() {
        try {
            applyFieldState(StaticDatas.hideCardInfo1, 0, cardInfo1Row, cardInfo1, StaticDatas.mandatoryCardInfo1);
            applyFieldState(StaticDatas.hideCardInfo2, 1, cardInfo2Row, cardInfo2, StaticDatas.mandatoryCardInfo2);
            applyFieldState(StaticDatas.hideCardInfo3, 2, cardInfo3Row, cardInfo3, StaticDatas.mandatoryCardInfo3);
            applyFieldState(StaticDatas.hideCardInfo4, 3, cardInfo4Row, cardInfo4, StaticDatas.mandatoryCardInfo4);
            applyFieldState(StaticDatas.hideCardInfo5, 4, cardInfo5Row, cardInfo5, StaticDatas.mandatoryCardInfo5);
            applyFieldState(StaticDatas.hideCardInfo6, 5, cardInfo6Row, cardInfo6, StaticDatas.mandatoryCardInfo6);
            applyFieldState(StaticDatas.hideCardInfo7, 6, cardInfo7Row, cardInfo7, StaticDatas.mandatoryCardInfo7);
            applyFieldState(StaticDatas.hideCardInfo8, 7, cardInfo8Row, cardInfo8, StaticDatas.mandatoryCardInfo8);
            applyFieldState(StaticDatas.hideCardInfo9, 8, cardInfo9Row, cardInfo9, StaticDatas.mandatoryCardInfo9);
            applyFieldState(StaticDatas.hideCardInfo10, 9, cardInfo10Row, cardInfo10, StaticDatas.mandatoryCardInfo10);

            if (StaticDatas.edition.equalsIgnoreCase("global")){
                applyFieldState(StaticDatas.hideCardInfo11, 10, cardInfo11Row, cardInfo11, StaticDatas.mandatoryCardInfo11);
                applyFieldState(StaticDatas.hideCardInfo12, 11, cardInfo12Row, cardInfo12, StaticDatas.mandatoryCardInfo12);
                applyFieldState(StaticDatas.hideCardInfo13, 12, cardInfo13Row, cardInfo13, StaticDatas.mandatoryCardInfo13);
                applyFieldState(StaticDatas.hideCardInfo14, 13, cardInfo14Row, cardInfo14, StaticDatas.mandatoryCardInfo14);
                applyFieldState(StaticDatas.hideCardInfo15, 14, cardInfo15Row, cardInfo15, StaticDatas.mandatoryCardInfo15);
                applyFieldState(StaticDatas.hideCardInfo16, 15, cardInfo16Row, cardInfo16, StaticDatas.mandatoryCardInfo16);
                applyFieldState(StaticDatas.hideCardInfo17, 16, cardInfo17Row, cardInfo17, StaticDatas.mandatoryCardInfo17);
                applyFieldState(StaticDatas.hideCardInfo18, 17, cardInfo18Row, cardInfo18, StaticDatas.mandatoryCardInfo18);
                applyFieldState(StaticDatas.hideCardInfo19, 18, cardInfo19Row, cardInfo19, StaticDatas.mandatoryCardInfo19);
                applyFieldState(StaticDatas.hideCardInfo20, 19, cardInfo20Row, cardInfo20, StaticDatas.mandatoryCardInfo20);
                applyFieldState(StaticDatas.hideCardInfo21, 20, cardInfo21Row, cardInfo21, StaticDatas.mandatoryCardInfo21);
                applyFieldState(StaticDatas.hideCardInfo22, 21, cardInfo22Row, cardInfo22, StaticDatas.mandatoryCardInfo22);
                applyFieldState(StaticDatas.hideCardInfo23, 22, cardInfo23Row, cardInfo23, StaticDatas.mandatoryCardInfo23);
                applyFieldState(StaticDatas.hideCardInfo24, 23, cardInfo24Row, cardInfo24, StaticDatas.mandatoryCardInfo24);
                applyFieldState(StaticDatas.hideCardInfo25, 24, cardInfo25Row, cardInfo25, StaticDatas.mandatoryCardInfo25);
                applyFieldState(StaticDatas.hideCardInfo26, 25, cardInfo26Row, cardInfo26, StaticDatas.mandatoryCardInfo26);
                applyFieldState(StaticDatas.hideCardInfo27, 26, cardInfo27Row, cardInfo27, StaticDatas.mandatoryCardInfo27);
                applyFieldState(StaticDatas.hideCardInfo28, 27, cardInfo28Row, cardInfo28, StaticDatas.mandatoryCardInfo28);
                applyFieldState(StaticDatas.hideCardInfo29, 28, cardInfo29Row, cardInfo29, StaticDatas.mandatoryCardInfo29);
                applyFieldState(StaticDatas.hideCardInfo30, 29, cardInfo30Row, cardInfo30, StaticDatas.mandatoryCardInfo30);
                applyFieldState(StaticDatas.hideCardInfo31, 30, cardInfo31Row, cardInfo31, StaticDatas.mandatoryCardInfo31);
                applyFieldState(StaticDatas.hideCardInfo32, 31, cardInfo32Row, cardInfo32, StaticDatas.mandatoryCardInfo32);
                applyFieldState(StaticDatas.hideCardInfo33, 32, cardInfo33Row, cardInfo33, StaticDatas.mandatoryCardInfo33);
                applyFieldState(StaticDatas.hideCardInfo34, 33, cardInfo34Row, cardInfo34, StaticDatas.mandatoryCardInfo34);
                applyFieldState(StaticDatas.hideCardInfo35, 34, cardInfo35Row, cardInfo35, StaticDatas.mandatoryCardInfo35);
                applyFieldState(StaticDatas.hideCardInfo36, 35, cardInfo36Row, cardInfo36, StaticDatas.mandatoryCardInfo36);
                applyFieldState(StaticDatas.hideCardInfo37, 36, cardInfo37Row, cardInfo37, StaticDatas.mandatoryCardInfo37);
                applyFieldState(StaticDatas.hideCardInfo38, 37, cardInfo38Row, cardInfo38, StaticDatas.mandatoryCardInfo38);
                applyFieldState(StaticDatas.hideCardInfo39, 38, cardInfo39Row, cardInfo39, StaticDatas.mandatoryCardInfo39);
                applyFieldState(StaticDatas.hideCardInfo40, 39, cardInfo40Row, cardInfo40, StaticDatas.mandatoryCardInfo40);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables and greys input when the permissions lack save or lockFlags bit index is '1'.
     * Otherwise it leaves the input as it is, so it never re-enables a field.
     */
    public final void applyEditLock(int index, EditText input) {
        if (!StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("save") || (this.lockFlags.length() > 0 && this.lockFlags.charAt(index) == '1')) {
            input.setEnabled(false);
            input.setTextColor(Color.parseColor("#888888"));
        }
    }

    /**
     * Uses the same lock rule as applyEditLock. A locked toggle is disabled and its frame shown;
     * an unlocked toggle keeps working and its frame is hidden.
     */
    public final void applyToggleLock(int index, FrameLayout frame, ToggleButton toggle) {
        if (!StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("save") || (this.lockFlags.length() > 0 && this.lockFlags.charAt(index) == '1')) {
            toggle.setEnabled(false);
            frame.setVisibility(View.VISIBLE);
        }
        else {
            frame.setVisibility(View.GONE);
        }
    }

    /**
     * Decides one card-number row. The input is editable unless its number type flag is hidmobile,
     * the permissions lack save or lockFlags bit lockIndex is '1'; an editable, mandatory, empty
     * input gets the required border and sets requiredMissing. Example: not mandatory, stored
     * value empty and showAllFields false leave the row GONE even after the user types into it.
     */
    public final void applyOptionalField(int lockIndex, String flag, EditText input, String required, String value, LinearLayout row) {
        // The row starts hidden and is shown again only by the last test.
        row.setVisibility(View.GONE);

        boolean isEditable = !flag.equalsIgnoreCase("hidmobile") && StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("save") && (this.lockFlags.length() <= 0 || this.lockFlags.charAt(lockIndex) != '1');

        if (isEditable) {
            if (required.equals("1") && this.card != null && input.getText().toString().equals("")) {
                input.setBackgroundResource(R.drawable.required_edit_border);
                this.requiredMissing = true;
            } else {
                input.setBackgroundResource(R.drawable.regular_edit_border);
            }
        }
        else {
            input.setEnabled(false);
            input.setTextColor(Color.parseColor("#888888"));
        }
        // The row reappears when the stored value (not the typed text) is non-empty, when
        // showAllFields is set, or when the number is mandatory.
        if ((value != null && !value.equals("")) || this.showAllFields || required.equals("1")) {
            row.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recomputes every field's state from configuration, lock bits and current text, then hides
     * the soft keyboard. Order matters: applyNameState sets the email field's enabled state before
     * applyEmailState reads it. saveCard calls this before checking requiredMissing, and setBadges
     * calls it once loading is done.
     */
    public final void refreshFields() {
        try {
            // Cleared first so that only fields found empty in this pass count; each apply step
            // may set it again.
            this.requiredMissing = false;

            applyUserNameState();

            applyNameState();

            applyCardTypeState();

            applyFieldVisibility();

            applyDateState();

            applyEmailState();

            applyPinState();

            applyFieldStates();

            // The keyboard is hidden from the focused view's window, or from a new unattached view
            // when nothing has focus. Failures there are printed on their own without stopping the
            // refresh.
            Activity activity = getActivity();

            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

                if (null != imm) {
                    View view = activity.getCurrentFocus();

                    if (null == view) {
                        view = new View(activity);
                    }
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the status spinner lock (lockFlags bit 43), the card type row (bit 2) and the badge
     * row (bit 48), then animates typeSection to a height built from the rows shown. The height
     * starts at 70, or 38 when the card type is INVISIBLE, and every badge case except INVISIBLE
     * adds 32. Example: an editable type and badge give 102, while an INVISIBLE type and badge
     * give 38.
     */
    public final void applyCardTypeState() {
        try {
            // Only the status spinner is affected here; the card type and badge rows follow below.
            if (!StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("save") || (this.lockFlags.length() > 0 && this.lockFlags.charAt(43) == '1')) {
                this.cardStatusSpinner.setEnabled(false);
                this.cardStatusSpinner.setBackgroundResource(R.drawable.disabled_spinner_borderless);
            }
            int maxHeight = 70;

            // A stored type that setCardTypes could not match wins over the field mode: it is
            // shown as text even when hideCardType is INVISIBLE. For the badge below the
            // order is reversed, and INVISIBLE wins.
            if (this.cardTypeUnset && this.card.cardTypeId != null && !this.card.cardTypeId.equals("0")) {
                this.cardTypeSpinner.setVisibility(View.INVISIBLE);
                this.cardTypeText.setVisibility(View.VISIBLE);
            } else if (StaticDatas.hideCardType.equalsIgnoreCase("INVISIBLE")) {
                this.cardTypeLabel.setVisibility(View.GONE);
                this.cardTypeSpinner.setVisibility(View.GONE);
                this.cardTypeFrame.setVisibility(View.GONE);
                maxHeight = 38;
            } else if (!StaticDatas.hideCardType.equalsIgnoreCase("READONLY") && StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("save") && (this.lockFlags.length() <= 0 || this.lockFlags.charAt(2) != '1')) {
                this.cardTypeSpinner.setBackgroundResource(R.drawable.spinner_borderless);
                this.cardTypeSpinner.setVisibility(View.VISIBLE);
                this.cardTypeText.setVisibility(View.GONE);
                // A mandatory type left at NONE gets a different background, given by a numeric
                // resource id. saveCard blocks on the same condition.
                if (StaticDatas.mandatoryCardType && this.cardTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("none")) {
                    this.cardTypeSpinner.setBackgroundResource(2131230814);
                }
            } else {
                // A readonly mode, missing save permission or lock bit 2 keeps the spinner shown
                // but disabled, with the disabled background.
                this.cardTypeSpinner.setEnabled(false);
                this.cardTypeSpinner.setBackgroundResource(R.drawable.disabled_spinner_borderless);
                this.cardTypeSpinner.setVisibility(View.VISIBLE);
                this.cardTypeText.setVisibility(View.GONE);
            }

            // An INVISIBLE badge adds no height, and a stored badge that matched nothing is then
            // hidden as well.
            if (StaticDatas.hideBadging.equalsIgnoreCase("INVISIBLE")) {
                this.badgeLabel.setVisibility(View.GONE);
                this.badgeSpinner.setVisibility(View.GONE);
            } else if (this.badgeUnset && this.card.badgeId != null && !this.card.badgeId.equals("0")) {
                this.badgeSpinner.setVisibility(View.INVISIBLE);
                this.badgeText.setVisibility(View.VISIBLE);
                maxHeight += 32;
            } else if (!StaticDatas.hideBadging.equalsIgnoreCase("READONLY") && StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("save") && (this.lockFlags.length() <= 0 || this.lockFlags.charAt(48) != '1')) {
                maxHeight += 32;
                this.badgeSpinner.setVisibility(View.VISIBLE);
                this.badgeText.setVisibility(View.GONE);
            } else {
                this.badgeSpinner.setEnabled(false);
                this.badgeSpinner.setBackgroundResource(R.drawable.disabled_spinner_borderless);
                this.badgeSpinner.setVisibility(View.VISIBLE);
                this.badgeText.setVisibility(View.GONE);
                maxHeight += 32;
            }
            this.badgeSpinner.setPadding(StaticDatas.defaultPadding,0,StaticDatas.spinnerRightPadding,0);
            this.cardTypeSpinner.setPadding(StaticDatas.defaultPadding,0,StaticDatas.defaultPadding,0);

            try {
                // A failed animation is printed on its own without undoing the visibility changes
                // made above.
                AnimUtilsHeight.animateHeight(this.typeSection, maxHeight, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the email layout when hideEmail is invisible. Otherwise it disables and greys the
     * email input when hideEmail is readonly, the permissions lack save, or lockFlags bit 0 is
     * set, the same bit that locks the user name.
     */
    public final void applyNameState() {
        if (StaticDatas.hideEmail.equalsIgnoreCase("invisible")) {
            this.emailLayout.setVisibility(View.GONE);
        } else if (StaticDatas.hideEmail.equalsIgnoreCase("readonly") || !StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("save") || (this.lockFlags.length() > 0 && this.lockFlags.charAt(0) == '1')) {
            this.emailEdit.setEnabled(false);
            this.emailEdit.setTextColor(Color.parseColor("#888888"));
        }
    }

    /**
     * Drives the two goPass toggles from the email field. Example: a checked goPassEmailToggle
     * with an enabled but empty email gets the required border and blocks saving through
     * requiredMissing.
     */
    public final void applyEmailState() {
        // Without save permission, or with the email disabled and empty, both toggles are disabled
        // and their frames left as they are. Otherwise all four goPass frames are hidden.
        if (!StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("save") || (!this.emailEdit.isEnabled() && this.emailEdit.getText().toString().equals(""))) {
            this.goPassToggle.setEnabled(false);
            this.goPassEmailToggle.setEnabled(false);
        } else {
            this.goPassLabelFrame.setVisibility(View.GONE);
            this.goPassEmailLabelFrame.setVisibility(View.GONE);
            this.goPassFrame.setVisibility(View.GONE);
            this.goPassEmailFrame.setVisibility(View.GONE);
        }
        // Email becomes required only when goPassEmailToggle is checked and the email field is
        // editable.
        if (this.goPassEmailToggle.isChecked() && this.emailEdit.isEnabled()) {
            if (this.emailEdit.getText().length() == 0) {
                this.emailEdit.setBackgroundResource(R.drawable.required_edit_border);
                this.requiredMissing = true;
            } else {
                this.emailEdit.setBackgroundResource(R.drawable.regular_edit_border);
            }
        }
        this.emailEdit.setPadding(StaticDatas.smallPadding,0,StaticDatas.defaultPadding,0);
    }

    /**
     * Locks waitForKeypadToggle when save permission is missing or lockFlags bit 41 is set;
     * otherwise it hides nipFrame and waitKeypadFrame.
     */
    public final void applyPinState() {
        if (!StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("save") || (this.lockFlags.length() > 0 && this.lockFlags.charAt(41) == '1')) {
            this.waitForKeypadToggle.setEnabled(false);
        } else {
            this.nipFrame.setVisibility(View.GONE);
            ((FrameLayout) this.rootView.findViewById(R.id.waitKeypadFrame)).setVisibility(View.GONE);
        }

        View pinDivider = (View) this.rootView.findViewById(R.id.divider5);

        // A hidePin of invisible removes nipRow, nipEdit and divider5. readonly, missing save
        // permission or lockFlags bit 42 keep nipEdit shown but disabled and grey.
        if (StaticDatas.hidePin.equalsIgnoreCase("invisible")) {
            this.nipRow.setVisibility(View.GONE);
            this.nipEdit.setVisibility(View.GONE);

            pinDivider.setVisibility(View.GONE);
        } else if (StaticDatas.hidePin.equalsIgnoreCase("readonly") || !StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("save") || (this.lockFlags.length() > 0 && this.lockFlags.charAt(42) == '1')) {
            this.nipEdit.setEnabled(false);
            this.nipEdit.setTextColor(Color.parseColor("#888888"));
        }
    }

    /**
     * The start date locks on bit 3 and the end date on bit 5, each also when save permission is
     * missing.
     */
    public final void applyDateState() {
        if (!StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("save") || (this.lockFlags.length() > 0 && this.lockFlags.charAt(3) == '1')) {
            this.startDateEdit.setEnabled(false);
            this.startDateEdit.setTextColor(Color.parseColor("#888888"));
        }
        if (!StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("save") || (this.lockFlags.length() > 0 && this.lockFlags.charAt(5) == '1')) {
            this.endDateEdit.setEnabled(false);
            this.endDateEdit.setTextColor(Color.parseColor("#888888"));
        }
    }

    /**
     * The user name locks when save permission is missing or lockFlags bit 0 is set. When
     * editable, empty text gets the required border and sets requiredMissing.
     */
    public final void applyUserNameState() {
        if (!StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("save") || (this.lockFlags.length() > 0 && this.lockFlags.charAt(0) == '1')) {
            this.userNameEdit.setEnabled(false);
            this.userNameEdit.setTextColor(Color.parseColor("#888888"));
        } else {
            if (this.userNameEdit.getText().length() == 0) {
                this.userNameEdit.setBackgroundResource(R.drawable.required_edit_border);
                this.requiredMissing = true;
            } else {
                this.userNameEdit.setBackgroundResource(R.drawable.regular_edit_border);
            }
            this.userNameEdit.setPadding(StaticDatas.smallPadding,0,StaticDatas.defaultPadding,0);
        }
    }

    /*************************************
     * APPEND CHANGED CARD INFO FIELDS
     ************************************/
    public final void appendCardInfo(StringBuilder builder) {
        // Appends a CardInfoN element, escaped with StaticDatas.escapeXml, for each field that
        // forceUpdate forces or whose text differs from the card's getter; unchanged fields are
        // left out. Example: stored CardInfo3 'A' and typed 'A&B' write <CardInfo3> with the
        // escaped text, while an untouched CardInfo4 is omitted. Fields 11 to 40 are included only
        // in the global edition. An exception stops at that field, keeps what was already appended
        // and is printed.
        try {
            if (this.forceUpdate || !this.card.getCardInfo1().equals(this.cardInfo1.getText().toString())) {
                builder.append("<CardInfo1>");
                builder.append(StaticDatas.escapeXml(this.cardInfo1.getText().toString()));
                builder.append("</CardInfo1>");
            }
            if (this.forceUpdate || !this.card.getCardInfo2().equals(this.cardInfo2.getText().toString())) {
                builder.append("<CardInfo2>");
                builder.append(StaticDatas.escapeXml(this.cardInfo2.getText().toString()));
                builder.append("</CardInfo2>");
            }
            if (this.forceUpdate || !this.card.getCardInfo3().equals(this.cardInfo3.getText().toString())) {
                builder.append("<CardInfo3>");
                builder.append(StaticDatas.escapeXml(this.cardInfo3.getText().toString()));
                builder.append("</CardInfo3>");
            }
            if (this.forceUpdate || !this.card.getCardInfo4().equals(this.cardInfo4.getText().toString())) {
                builder.append("<CardInfo4>");
                builder.append(StaticDatas.escapeXml(this.cardInfo4.getText().toString()));
                builder.append("</CardInfo4>");
            }
            if (this.forceUpdate || !this.card.getCardInfo5().equals(this.cardInfo5.getText().toString())) {
                builder.append("<CardInfo5>");
                builder.append(StaticDatas.escapeXml(this.cardInfo5.getText().toString()));
                builder.append("</CardInfo5>");
            }
            if (this.forceUpdate || !this.card.getCardInfo6().equals(this.cardInfo6.getText().toString())) {
                builder.append("<CardInfo6>");
                builder.append(StaticDatas.escapeXml(this.cardInfo6.getText().toString()));
                builder.append("</CardInfo6>");
            }
            if (this.forceUpdate || !this.card.getCardInfo7().equals(this.cardInfo7.getText().toString())) {
                builder.append("<CardInfo7>");
                builder.append(StaticDatas.escapeXml(this.cardInfo7.getText().toString()));
                builder.append("</CardInfo7>");
            }
            if (this.forceUpdate || !this.card.getCardInfo8().equals(this.cardInfo8.getText().toString())) {
                builder.append("<CardInfo8>");
                builder.append(StaticDatas.escapeXml(this.cardInfo8.getText().toString()));
                builder.append("</CardInfo8>");
            }
            if (this.forceUpdate || !this.card.getCardInfo9().equals(this.cardInfo9.getText().toString())) {
                builder.append("<CardInfo9>");
                builder.append(StaticDatas.escapeXml(this.cardInfo9.getText().toString()));
                builder.append("</CardInfo9>");
            }
            if (this.forceUpdate || !this.card.getCardInfo10().equals(this.cardInfo10.getText().toString())) {
                builder.append("<CardInfo10>");
                builder.append(StaticDatas.escapeXml(this.cardInfo10.getText().toString()));
                builder.append("</CardInfo10>");
            }
            if (StaticDatas.edition.equalsIgnoreCase("global")) {
                if (this.forceUpdate || !this.card.getCardInfo11().equals(this.cardInfo11.getText().toString())) {
                    builder.append("<CardInfo11>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo11.getText().toString()));
                    builder.append("</CardInfo11>");
                }
                if (this.forceUpdate || !this.card.getCardInfo12().equals(this.cardInfo12.getText().toString())) {
                    builder.append("<CardInfo12>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo12.getText().toString()));
                    builder.append("</CardInfo12>");
                }
                if (this.forceUpdate || !this.card.getCardInfo13().equals(this.cardInfo13.getText().toString())) {
                    builder.append("<CardInfo13>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo13.getText().toString()));
                    builder.append("</CardInfo13>");
                }
                if (this.forceUpdate || !this.card.getCardInfo14().equals(this.cardInfo14.getText().toString())) {
                    builder.append("<CardInfo14>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo14.getText().toString()));
                    builder.append("</CardInfo14>");
                }
                if (this.forceUpdate || !this.card.getCardInfo15().equals(this.cardInfo15.getText().toString())) {
                    builder.append("<CardInfo15>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo15.getText().toString()));
                    builder.append("</CardInfo15>");
                }
                if (this.forceUpdate || !this.card.getCardInfo16().equals(this.cardInfo16.getText().toString())) {
                    builder.append("<CardInfo16>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo16.getText().toString()));
                    builder.append("</CardInfo16>");
                }
                if (this.forceUpdate || !this.card.getCardInfo17().equals(this.cardInfo17.getText().toString())) {
                    builder.append("<CardInfo17>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo17.getText().toString()));
                    builder.append("</CardInfo17>");
                }
                if (this.forceUpdate || !this.card.getCardInfo18().equals(this.cardInfo18.getText().toString())) {
                    builder.append("<CardInfo18>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo18.getText().toString()));
                    builder.append("</CardInfo18>");
                }
                if (this.forceUpdate || !this.card.getCardInfo19().equals(this.cardInfo19.getText().toString())) {
                    builder.append("<CardInfo19>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo19.getText().toString()));
                    builder.append("</CardInfo19>");
                }
                if (this.forceUpdate || !this.card.getCardInfo20().equals(this.cardInfo20.getText().toString())) {
                    builder.append("<CardInfo20>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo20.getText().toString()));
                    builder.append("</CardInfo20>");
                }
                if (this.forceUpdate || !this.card.getCardInfo21().equals(this.cardInfo21.getText().toString())) {
                    builder.append("<CardInfo21>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo21.getText().toString()));
                    builder.append("</CardInfo21>");
                }
                if (this.forceUpdate || !this.card.getCardInfo22().equals(this.cardInfo22.getText().toString())) {
                    builder.append("<CardInfo22>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo22.getText().toString()));
                    builder.append("</CardInfo22>");
                }
                if (this.forceUpdate || !this.card.getCardInfo23().equals(this.cardInfo23.getText().toString())) {
                    builder.append("<CardInfo23>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo23.getText().toString()));
                    builder.append("</CardInfo23>");
                }
                if (this.forceUpdate || !this.card.getCardInfo24().equals(this.cardInfo24.getText().toString())) {
                    builder.append("<CardInfo24>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo24.getText().toString()));
                    builder.append("</CardInfo24>");
                }
                if (this.forceUpdate || !this.card.getCardInfo25().equals(this.cardInfo25.getText().toString())) {
                    builder.append("<CardInfo25>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo25.getText().toString()));
                    builder.append("</CardInfo25>");
                }
                if (this.forceUpdate || !this.card.getCardInfo26().equals(this.cardInfo26.getText().toString())) {
                    builder.append("<CardInfo26>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo26.getText().toString()));
                    builder.append("</CardInfo26>");
                }
                if (this.forceUpdate || !this.card.getCardInfo27().equals(this.cardInfo27.getText().toString())) {
                    builder.append("<CardInfo27>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo27.getText().toString()));
                    builder.append("</CardInfo27>");
                }
                if (this.forceUpdate || !this.card.getCardInfo28().equals(this.cardInfo28.getText().toString())) {
                    builder.append("<CardInfo28>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo28.getText().toString()));
                    builder.append("</CardInfo28>");
                }
                if (this.forceUpdate || !this.card.getCardInfo29().equals(this.cardInfo29.getText().toString())) {
                    builder.append("<CardInfo29>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo29.getText().toString()));
                    builder.append("</CardInfo29>");
                }
                if (this.forceUpdate || !this.card.getCardInfo30().equals(this.cardInfo30.getText().toString())) {
                    builder.append("<CardInfo30>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo30.getText().toString()));
                    builder.append("</CardInfo30>");
                }
                if (this.forceUpdate || !this.card.getCardInfo31().equals(this.cardInfo31.getText().toString())) {
                    builder.append("<CardInfo31>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo31.getText().toString()));
                    builder.append("</CardInfo31>");
                }
                if (this.forceUpdate || !this.card.getCardInfo32().equals(this.cardInfo32.getText().toString())) {
                    builder.append("<CardInfo32>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo32.getText().toString()));
                    builder.append("</CardInfo32>");
                }
                if (this.forceUpdate || !this.card.getCardInfo33().equals(this.cardInfo33.getText().toString())) {
                    builder.append("<CardInfo33>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo33.getText().toString()));
                    builder.append("</CardInfo33>");
                }
                if (this.forceUpdate || !this.card.getCardInfo34().equals(this.cardInfo34.getText().toString())) {
                    builder.append("<CardInfo34>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo34.getText().toString()));
                    builder.append("</CardInfo34>");
                }
                if (this.forceUpdate || !this.card.getCardInfo35().equals(this.cardInfo35.getText().toString())) {
                    builder.append("<CardInfo35>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo35.getText().toString()));
                    builder.append("</CardInfo35>");
                }
                if (this.forceUpdate || !this.card.getCardInfo36().equals(this.cardInfo36.getText().toString())) {
                    builder.append("<CardInfo36>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo36.getText().toString()));
                    builder.append("</CardInfo36>");
                }
                if (this.forceUpdate || !this.card.getCardInfo37().equals(this.cardInfo37.getText().toString())) {
                    builder.append("<CardInfo37>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo37.getText().toString()));
                    builder.append("</CardInfo37>");
                }
                if (this.forceUpdate || !this.card.getCardInfo38().equals(this.cardInfo38.getText().toString())) {
                    builder.append("<CardInfo38>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo38.getText().toString()));
                    builder.append("</CardInfo38>");
                }
                if (this.forceUpdate || !this.card.getCardInfo39().equals(this.cardInfo39.getText().toString())) {
                    builder.append("<CardInfo39>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo39.getText().toString()));
                    builder.append("</CardInfo39>");
                }
                if (this.forceUpdate || !this.card.getCardInfo40().equals(this.cardInfo40.getText().toString())) {
                    builder.append("<CardInfo40>");
                    builder.append(StaticDatas.escapeXml(this.cardInfo40.getText().toString()));
                    builder.append("</CardInfo40>");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************************
     * BUILD CARD XML
     * Unless forceUpdate is set, only values that differ from the loaded card are sent.
     ************************************/
    public final String buildCardXml(boolean includeAccess) {
        // Builds the <Card> document for POST or PUT. includeAccess is true only for an existing
        // card's save, and resends the stored access levels and door list when accessLevelsChanged
        // is false. Element order: user, email, states, type, badge, numbers, dates, access,
        // doors, toggles, nip, card info, then ID and State. An exception stops adding elements,
        // but </Card> is still appended, so a shorter document is returned.
        StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        builder.append("<Card>");
        try {
            // Without forceUpdate, UserName is written only when the input differs from the
            // stored user name.
            if (this.forceUpdate || !this.card.userName.equals(this.userNameEdit.getText().toString())) {
                builder.append("<UserName>");
                builder.append(StaticDatas.escapeXml(this.userNameEdit.getText().toString()));
                builder.append("</UserName>");
            }

            // Email is always written, changed or not, from the field looked up again by id.
            String email = ((MultiAutoCompleteTextView) this.rootView.findViewById(R.id.email)).getText().toString();
            builder.append("<Email>");
            builder.append(StaticDatas.escapeXml(email));
            builder.append("</Email>");

            // The visible status text decides first: the pending text, then the to-be-activated
            // text. Otherwise spinner positions 0, 1 and 2 map to Valid, Invalid and StolenLost,
            // and any other position to Expired. loadCardStatuses shows the pending text for both
            // Pending and PostDated, so a stored PostDated state is kept and any other gives
            // "Pending" here.
            String cardState = "Expired";
            if (this.pendingStatusText.getVisibility() == View.VISIBLE) {
                cardState = "PostDated".equalsIgnoreCase(this.card.cardState) ? this.card.cardState : "Pending";
            } else if (this.toBeActivatedText.getVisibility() == View.VISIBLE) {
                cardState = "ToBeActivated";
            } else {
                int selectedPosition = this.cardStatusSpinner.getSelectedItemPosition();
                if (selectedPosition == 0) {
                    cardState = "Valid";
                } else if (selectedPosition == 1) {
                    cardState = "Invalid";
                } else if (selectedPosition == 2) {
                    cardState = "StolenLost";
                }
            }
            // Example: a stored Valid card with the spinner moved to position 1 sends
            // <CardState>Invalid</CardState>; left at position 0 it sends nothing.
            if (this.forceUpdate || !this.card.getCardState().equals(cardState)) {
                builder.append("<CardState>");
                builder.append(cardState);
                builder.append("</CardState>");
            }

            String selectedCardType = this.cardTypeSpinner.getSelectedItem().toString();
            // The block runs unless an unmatched stored type is shown as text, so no CardType
            // element is sent for such a type.
            if (!this.cardTypeUnset || this.card.cardTypeId == null || this.card.cardTypeId.equals("0")) {
                if (!selectedCardType.equalsIgnoreCase("none")) {
                    // The selected name is matched to cardTypes by name, ignoring case, and that
                    // type's id is what goes into the element.
                    for (int i = 0; i < this.cardTypes.size(); i++) {
                        KTCardType cardType = this.cardTypes.get(i);
                        if (cardType.getName().equalsIgnoreCase(selectedCardType)) {
                            if (this.forceUpdate || !this.card.cardTypeId.equals(selectedCardType)) {
                                builder.append("<CardType>");
                                builder.append(cardType.getId());
                                builder.append("</CardType>");
                            }
                            break;
                        }
                    }
                } else if (this.forceUpdate || (this.card.cardTypeId != null && !this.card.cardTypeId.equals("0"))) {
                    if (this.badgeUnset) {
                        builder.append("<CardType>");
                        builder.append(StaticDatas.defaultCardTypeId);
                        builder.append("</CardType>");
                    } else {
                        builder.append("<CardType>0</CardType>");
                    }
                }
            }

            // Same rules for the badge. The block is skipped while an unmatched stored badge is
            // shown as text. With NONE selected, defaultBadgeId is written while badgeUnset is
            // true, otherwise 0. A null card.badgeId counts as no badge in the comparisons below.
            if (!this.badgeUnset || this.card.badgeId == null || this.card.badgeId.equals("0")) {
                String selectedBadge = this.badgeSpinner.getSelectedItem().toString();
                if (!selectedBadge.equalsIgnoreCase("none")) {
                    for (int i = 0; i < this.badges.size(); i++) {
                        KTBadge badge = this.badges.get(i);
                        if (badge.getBadgeNumber().equalsIgnoreCase(selectedBadge)) {
                            if (this.forceUpdate || !TextUtils.equals(this.card.badgeId, badge.badgeKey)) {
                                builder.append("<Badging>");
                                builder.append(badge.badgeKey);
                                builder.append("</Badging>");
                            }
                            break;
                        }
                    }
                } else if (this.forceUpdate || (this.card.badgeId != null && !this.card.badgeId.equals("0"))) {
                    if (this.badgeUnset) {
                        builder.append("<Badging>");
                        builder.append(StaticDatas.defaultBadgeId);
                        builder.append("</Badging>");
                    } else {
                        builder.append("<Badging>0</Badging>");
                    }
                }
            }

            // Each card number is sent as typed when forced or when it differs from the stored
            // number.
            String cardNumber1Value = this.cardNumber1.getText().toString();
            if (this.forceUpdate || !this.card.getCardNumber1().equals(cardNumber1Value)) {
                builder.append("<CardNumber1>");
                builder.append(cardNumber1Value);
                builder.append("</CardNumber1>");
            }
            String cardNumber2Value = this.cardNumber2.getText().toString();
            if (this.forceUpdate || !this.card.getCardNumber2().equals(cardNumber2Value)) {
                builder.append("<CardNumber2>");
                builder.append(cardNumber2Value);
                builder.append("</CardNumber2>");
            }
            String cardNumber3Value = this.cardNumber3.getText().toString();
            if (this.forceUpdate || !this.card.getCardNumber3().equals(cardNumber3Value)) {
                builder.append("<CardNumber3>");
                builder.append(cardNumber3Value);
                builder.append("</CardNumber3>");
            }
            String cardNumber4Value = this.cardNumber4.getText().toString();
            if (this.forceUpdate || !this.card.getCardNumber4().equals(cardNumber4Value)) {
                builder.append("<CardNumber4>");
                builder.append(cardNumber4Value);
                builder.append("</CardNumber4>");
            }
            String cardNumber5Value = this.cardNumber5.getText().toString();
            if (this.forceUpdate || !this.card.getCardNumber5().equals(cardNumber5Value)) {
                builder.append("<CardNumber5>");
                builder.append(cardNumber5Value);
                builder.append("</CardNumber5>");
            }

            // Only the first space-separated token is sent, with a fixed 00:00:00 time. Example:
            // start text D sends <StartDate>D 00:00:00</StartDate>.
            String[] startDateParts = this.startDateEdit.getText().toString().split(" ");
            String originalStartDate = !this.forceUpdate ? this.card.getStartDate().split(" ")[0] : "";
            if (this.forceUpdate || !originalStartDate.equals(startDateParts[0])) {
                builder.append("<StartDate>");
                builder.append(startDateParts[0]);
                builder.append(" 00:00:00</StartDate>");
            }

            String[] endDateParts = ((EditText) this.rootView.findViewById(R.id.endDate)).getText().toString().split(" ");
            // The end date is written only when its text differs from the stored first token, or
            // from empty when forced. An emptied field sends UsingEndDate False, and a new card
            // with no end date sends nothing.
            if (!(!this.forceUpdate ? this.card.getEndDate().split(" ")[0] : "").equals(endDateParts[0])) {
                if (endDateParts[0].equalsIgnoreCase("")) {
                    builder.append("<UsingEndDate>False</UsingEndDate>");
                } else {
                    builder.append("<EndDate>");
                    builder.append(endDateParts[0]);
                    builder.append(" 00:00:00</EndDate>");
                    builder.append("<UsingEndDate>True</UsingEndDate>");
                }
            }

            // The field shows 'date / HH'; removing ' / ' gives 'date HH', so parts[0] is the date
            // and parts[1] the hour. Example: 'D / 08' sends <EndDate1>D 08:00:00</EndDate1> with
            // UsingEndDate1 True, and an emptied field sends UsingEndDate1 False. The text is
            // compared with the stored value, or with empty when forced.
            String endDate1Value = this.endDate1.getText().toString().replace(" / ", " ");
            if (!(!this.forceUpdate ? this.card.getEndDate1() : "").equals(endDate1Value)) {
                String[] parts = endDate1Value.split(" ");
                if (parts[0].equalsIgnoreCase("")) {
                    builder.append("<UsingEndDate1>False</UsingEndDate1>");
                } else {
                    builder.append("<EndDate1>");
                    builder.append(parts[0]);
                    builder.append(" ");
                    builder.append(parts[1]);
                    builder.append(":00:00</EndDate1>");
                    builder.append("<UsingEndDate1>True</UsingEndDate1>");
                }
            }
            // End dates 2 to 5 repeat the same conversion and comparison with their own stored
            // values and element names.
            String endDate2Value = this.endDate2.getText().toString().replace(" / ", " ");
            if (!(!this.forceUpdate ? this.card.getEndDate2() : "").equals(endDate2Value)) {
                String[] parts = endDate2Value.split(" ");
                if (parts[0].equalsIgnoreCase("")) {
                    builder.append("<UsingEndDate2>False</UsingEndDate2>");
                } else {
                    builder.append("<EndDate2>");
                    builder.append(parts[0]);
                    builder.append(" ");
                    builder.append(parts[1]);
                    builder.append(":00:00</EndDate2>");
                    builder.append("<UsingEndDate2>True</UsingEndDate2>");
                }
            }
            String endDate3Value = this.endDate3.getText().toString().replace(" / ", " ");
            if (!(!this.forceUpdate ? this.card.getEndDate3() : "").equals(endDate3Value)) {
                String[] parts = endDate3Value.split(" ");
                if (parts[0].equalsIgnoreCase("")) {
                    builder.append("<UsingEndDate3>False</UsingEndDate3>");
                } else {
                    builder.append("<EndDate3>");
                    builder.append(parts[0]);
                    builder.append(" ");
                    builder.append(parts[1]);
                    builder.append(":00:00</EndDate3>");
                    builder.append("<UsingEndDate3>True</UsingEndDate3>");
                }
            }
            String endDate4Value = this.endDate4.getText().toString().replace(" / ", " ");
            if (!(!this.forceUpdate ? this.card.getEndDate4() : "").equals(endDate4Value)) {
                String[] parts = endDate4Value.split(" ");
                if (parts[0].equalsIgnoreCase("")) {
                    builder.append("<UsingEndDate4>False</UsingEndDate4>");
                } else {
                    builder.append("<EndDate4>");
                    builder.append(parts[0]);
                    builder.append(" ");
                    builder.append(parts[1]);
                    builder.append(":00:00</EndDate4>");
                    builder.append("<UsingEndDate4>True</UsingEndDate4>");
                }
            }
            String endDate5Value = this.endDate5.getText().toString().replace(" / ", " ");
            if (!(!this.forceUpdate ? this.card.getEndDate5() : "").equals(endDate5Value)) {
                String[] parts = endDate5Value.split(" ");
                if (parts[0].equalsIgnoreCase("")) {
                    builder.append("<UsingEndDate5>False</UsingEndDate5>");
                } else {
                    builder.append("<EndDate5>");
                    builder.append(parts[0]);
                    builder.append(" ");
                    builder.append(parts[1]);
                    builder.append(":00:00</EndDate5>");
                    builder.append("<UsingEndDate5>True</UsingEndDate5>");
                }
            }

            // The toggle maps to StolenLost when checked and Valid when not. Without forceUpdate,
            // a null stored state means nothing is sent for that number.
            String state1 = this.cardStateToggle1.isChecked() ? "StolenLost" : "Valid";
            if (this.forceUpdate || (this.card.cardState1 != null && !this.card.cardState1.equals(state1))) {
                if (this.cardStateToggle1.isChecked()) {
                    builder.append("<CardState1>StolenLost</CardState1>");
                } else {
                    builder.append("<CardState1>Valid</CardState1>");
                }
            }
            String state2 = this.cardStateToggle2.isChecked() ? "StolenLost" : "Valid";
            if (this.forceUpdate || (this.card.cardState2 != null && !this.card.cardState2.equals(state2))) {
                if (this.cardStateToggle2.isChecked()) {
                    builder.append("<CardState2>StolenLost</CardState2>");
                } else {
                    builder.append("<CardState2>Valid</CardState2>");
                }
            }
            String state3 = this.cardStateToggle3.isChecked() ? "StolenLost" : "Valid";
            if (this.forceUpdate || (this.card.cardState3 != null && !this.card.cardState3.equals(state3))) {
                if (this.cardStateToggle3.isChecked()) {
                    builder.append("<CardState3>StolenLost</CardState3>");
                } else {
                    builder.append("<CardState3>Valid</CardState3>");
                }
            }
            String state4 = this.cardStateToggle4.isChecked() ? "StolenLost" : "Valid";
            if (this.forceUpdate || (this.card.cardState4 != null && !this.card.cardState4.equals(state4))) {
                if (this.cardStateToggle4.isChecked()) {
                    builder.append("<CardState4>StolenLost</CardState4>");
                } else {
                    builder.append("<CardState4>Valid</CardState4>");
                }
            }
            String state5 = this.cardStateToggle5.isChecked() ? "StolenLost" : "Valid";
            if (this.forceUpdate || (this.card.cardState5 != null && !this.card.cardState5.equals(state5))) {
                if (this.cardStateToggle5.isChecked()) {
                    builder.append("<CardState5>StolenLost</CardState5>");
                } else {
                    builder.append("<CardState5>Valid</CardState5>");
                }
            }

            StringBuilder accessBuilder = new StringBuilder();
            // With edited access levels, the full accessLevels list replaces the card's levels. A
            // site with a code sends it; a site whose secondary levels alone carry codes sends
            // primary 0; a site with neither sends only its site id.
            if (this.accessLevelsChanged) {
                builder.append("<CardAccessLevels>");
                // clearAccessGroup ends true only when no site has a primary code and none has a
                // coded secondary level; then <CardAccessGroup>0</CardAccessGroup> follows the
                // list. Example: two sites without any code clear the group, while one site with
                // code 12 keeps it.
                boolean clearAccessGroup = true;
                for (KTCardAccessLevel level : this.accessLevels) {
                    accessBuilder.append("<CardAccessLevel>");
                    accessBuilder.append("<GatewaySiteID>");
                    accessBuilder.append(level.type);
                    accessBuilder.append("</GatewaySiteID>");
                    boolean hasAccessLevel = false;
                    if (level.getCode() != null && !level.getCode().equalsIgnoreCase("")) {
                        accessBuilder.append("<AccessLevelID>");
                        accessBuilder.append(level.getCode());
                        accessBuilder.append("</AccessLevelID>");
                        hasAccessLevel = true;
                    } else if (level.secondaryLevels != null) {
                        // only secondary levels are set: send a zero primary level
                        for (KTCardSecondaryAccessLevel secondaryLevel : level.secondaryLevels) {
                            if (secondaryLevel.getCode() != null && !secondaryLevel.getCode().equalsIgnoreCase("")) {
                                accessBuilder.append("<AccessLevelID>0</AccessLevelID>");
                                hasAccessLevel = true;
                                clearAccessGroup = false;
                                break;
                            }
                        }
                    }
                    // Secondary levels go out only for a site that received an AccessLevelID
                    // above. Uncoded entries are skipped.
                    if (level.secondaryLevels != null && hasAccessLevel) {
                        accessBuilder.append("<CardSecondaryAccessLevels>");
                        for (KTCardSecondaryAccessLevel secondaryLevel : level.secondaryLevels) {
                            if (secondaryLevel.getCode() != null && !secondaryLevel.getCode().equalsIgnoreCase("")) {
                                accessBuilder.append("<CardSecondaryAccessLevel>");
                                accessBuilder.append("<AccessLevelID>");
                                accessBuilder.append(secondaryLevel.getCode());
                                accessBuilder.append("</AccessLevelID>");
                                // A missing UseEndDate or date is written as 0 rather than left
                                // out.
                                String useEndDate = secondaryLevel.getDateEnabled() != null ? secondaryLevel.getDateEnabled() : "0";
                                accessBuilder.append("<UseEndDate>");
                                accessBuilder.append(useEndDate);
                                accessBuilder.append("</UseEndDate>");
                                String secondaryEndDate = secondaryLevel.date;
                                if (secondaryEndDate == null) {
                                    secondaryEndDate = "0";
                                }
                                accessBuilder.append("<EndDate>");
                                accessBuilder.append(secondaryEndDate);
                                accessBuilder.append("</EndDate>");
                                accessBuilder.append("<Session>Sydelin.SmartLinkSDK.OperatorSession</Session>");
                                accessBuilder.append("<ID>-1</ID>");
                                accessBuilder.append("<State>Added</State>");
                                accessBuilder.append("</CardSecondaryAccessLevel>");
                            }
                        }
                        accessBuilder.append("</CardSecondaryAccessLevels>");
                    }
                    // Every entry is closed with the fixed session string, ID -1 and State Added.
                    accessBuilder.append("<Session>Sydelin.SmartLinkSDK.OperatorSession</Session>");
                    accessBuilder.append("<ID>-1</ID>");
                    accessBuilder.append("<State>Added</State>");
                    accessBuilder.append("</CardAccessLevel>");
                }
                builder.append(accessBuilder);
                builder.append("</CardAccessLevels>");
                for (KTCardAccessLevel level : this.accessLevels) {
                    if (level.getCode() != null && !level.getCode().equals("")) {
                        clearAccessGroup = false;
                    }
                }
                if (clearAccessGroup && this.accessLevelsChanged) {
                    builder.append("<CardAccessGroup>0</CardAccessGroup>");
                }
            } else if (includeAccess) {
                builder.append("<CardAccessLevels>");
                for (KTCardAccessLevel level : this.card.primaryAccessLevels) {
                    accessBuilder.append("<CardAccessLevel>");
                    accessBuilder.append("<GatewaySiteID>");
                    accessBuilder.append(level.type);
                    accessBuilder.append("</GatewaySiteID>");
                    if (level.getCode() != null && !level.getCode().isEmpty()) {
                        accessBuilder.append("<AccessLevelID>");
                        accessBuilder.append(level.getCode());
                        accessBuilder.append("</AccessLevelID>");
                    }
                    // The stored secondary levels are written only when the array has entries, and
                    // within it only entries that carry a code.
                    if (level.secondaryLevels != null && level.secondaryLevels.length > 0) {
                        accessBuilder.append("<CardSecondaryAccessLevels>");
                        for (KTCardSecondaryAccessLevel secondaryLevel : level.secondaryLevels) {
                            if (secondaryLevel.getCode() != null && !secondaryLevel.getCode().isEmpty()) {
                                accessBuilder.append("<CardSecondaryAccessLevel>");
                                accessBuilder.append("<AccessLevelID>");
                                accessBuilder.append(secondaryLevel.getCode());
                                accessBuilder.append("</AccessLevelID>");
                                String useEndDate = secondaryLevel.getDateEnabled() != null ? secondaryLevel.getDateEnabled() : "0";
                                accessBuilder.append("<UseEndDate>");
                                accessBuilder.append(useEndDate);
                                accessBuilder.append("</UseEndDate>");
                                String secondaryEndDate = secondaryLevel.date;
                                if (secondaryEndDate == null) {
                                    secondaryEndDate = "0";
                                }
                                accessBuilder.append("<EndDate>");
                                accessBuilder.append(secondaryEndDate);
                                accessBuilder.append("</EndDate>");
                                accessBuilder.append("<Session>Sydelin.SmartLinkSDK.OperatorSession</Session>");
                                accessBuilder.append("<ID>-1</ID>");
                                accessBuilder.append("<State>Added</State>");
                                accessBuilder.append("</CardSecondaryAccessLevel>");
                            }
                        }
                        accessBuilder.append("</CardSecondaryAccessLevels>");
                    }
                    accessBuilder.append("<Session>Sydelin.SmartLinkSDK.OperatorSession</Session>");
                    accessBuilder.append("<ID>-1</ID>");
                    accessBuilder.append("<State>Added</State>");
                    accessBuilder.append("</CardAccessLevel>");
                }
                builder.append(accessBuilder);
                builder.append("</CardAccessLevels>");
            }

            // Door entries come from card.getSecondaryAccessLevels(), cast to KTCardDoorException;
            // this is the list that openAccessLevel passes to the popover as cardDoorException.
            // After edits it is sent only when non-empty.
            if (this.accessLevelsChanged) {
                if (this.card.getSecondaryAccessLevels() != null && this.card.getSecondaryAccessLevels().size() > 0) {
                    builder.append("<CardDoorAccessList>");
                    StringBuilder doorBuilder = new StringBuilder();
                    for (KTCardDoorException doorException : (ArrayList<KTCardDoorException>) this.card.getSecondaryAccessLevels()) {
                        doorBuilder.append("<CardDoorAccess>");
                        doorBuilder.append("<DoorID>");
                        doorBuilder.append(doorException.doorCode);
                        doorBuilder.append("</DoorID>");
                        doorBuilder.append("<ScheduleID>");
                        doorBuilder.append(doorException.scheduleId);
                        doorBuilder.append("</ScheduleID>");
                        doorBuilder.append("<Prevent>");
                        doorBuilder.append(doorException.enabled);
                        doorBuilder.append("</Prevent>");
                        doorBuilder.append("<SiteID>");
                        doorBuilder.append(doorException.siteId);
                        doorBuilder.append("</SiteID>");
                        doorBuilder.append("<Session>Sydelin.SmartLinkSDK.OperatorSession</Session>");
                        doorBuilder.append("<ID>-1</ID>");
                        doorBuilder.append("<State>Added</State>");
                        doorBuilder.append("</CardDoorAccess>");
                    }
                    builder.append(doorBuilder);
                    builder.append("</CardDoorAccessList>");
                }
            } else if (includeAccess && (this.forceUpdate || this.card.getSecondaryAccessLevels() != null && this.card.getSecondaryAccessLevels().size() > 0)) {
                builder.append("<CardDoorAccessList>");
                StringBuilder doorBuilder = new StringBuilder();
                if (this.card.getSecondaryAccessLevels() != null) {
                    for (KTCardDoorException doorException : (ArrayList<KTCardDoorException>) this.card.getSecondaryAccessLevels()) {
                        doorBuilder.append("<CardDoorAccess>");
                        doorBuilder.append("<DoorID>");
                        doorBuilder.append(doorException.doorCode);
                        doorBuilder.append("</DoorID>");
                        doorBuilder.append("<ScheduleID>");
                        doorBuilder.append(doorException.scheduleId);
                        doorBuilder.append("</ScheduleID>");
                        doorBuilder.append("<Prevent>");
                        doorBuilder.append(doorException.enabled);
                        doorBuilder.append("</Prevent>");
                        doorBuilder.append("<SiteID>");
                        doorBuilder.append(doorException.siteId);
                        doorBuilder.append("</SiteID>");
                        doorBuilder.append("<Session>Sydelin.SmartLinkSDK.OperatorSession</Session>");
                        doorBuilder.append("<ID>-1</ID>");
                        doorBuilder.append("<State>Added</State>");
                        doorBuilder.append("</CardDoorAccess>");
                    }
                }
                builder.append(doorBuilder);
                builder.append("</CardDoorAccessList>");
            }

            // GOPass is sent when forced, when no stored value exists, or when the stored value's
            // truth (true, ignoring case) differs from the toggle. Example: stored True with the
            // toggle off sends <GOPass>False</GOPass>.
            if (this.forceUpdate || this.card.goPass == null || this.card.goPass.equalsIgnoreCase("true") != this.goPassToggle.isChecked()) {
                builder.append("<GOPass>");
                builder.append(this.goPassToggle.isChecked() ? "True" : "False");
                builder.append("</GOPass>");
            }
            // GOPassGenerateEmail follows the same rule against its own stored value.
            if (this.forceUpdate || this.card.goPassGenerateEmail == null || this.card.goPassGenerateEmail.equalsIgnoreCase("true") != this.goPassEmailToggle.isChecked()) {
                builder.append("<GOPassGenerateEmail>");
                builder.append(this.goPassEmailToggle.isChecked() ? "True" : "False");
                builder.append("</GOPassGenerateEmail>");
            }
            if (this.forceUpdate || this.card.isWaitForKeypad() != this.waitForKeypadToggle.isChecked()) {
                builder.append("<WaitForKeypad>");
                builder.append(this.waitForKeypadToggle.isChecked() ? "True" : "False");
                builder.append("</WaitForKeypad>");
            }
            // nipEdit text goes out as typed when it differs from the stored pin; saveCard has
            // already checked it.
            if (this.forceUpdate || !this.card.getPin().equals(this.nipEdit.getText().toString())) {
                builder.append("<Nip>");
                builder.append(this.nipEdit.getText().toString());
                builder.append("</Nip>");
            }

            appendCardInfo(builder);

            // A new card ends with State Added, while an existing card names its ID and State
            // Modified.
            if (this.isNew) {
                builder.append("<State>Added</State>");
            } else {
                builder.append("<ID>");
                builder.append(this.cardId);
                builder.append("</ID>");
                builder.append("<State>Modified</State>");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.append("</Card>").toString();
    }

    /*************************************
     * VALIDATE AND SAVE CARD
     ************************************/
    public final void saveCard() {
        // Validates the form, then sends it. Each failed check shows a non-cancelable dialog with
        // its own CancelDialogClickListener code, 17 to 27, and returns without sending. Checks
        // run in this order: nipEdit, user name, end date against start, end dates 1 to 5,
        // mandatory card numbers, requiredMissing, mandatory card type. refreshFields runs first
        // so requiredMissing and the borders match the current text.
        try {
            refreshFields();

            // A non-empty nipEdit must be at most 6 characters long and parse as a number.
            // Example: 1234 passes, 1234567 fails on length and 12a4 fails to parse; an empty
            // value skips the check.
            if (!this.nipEdit.getText().toString().equals("")) {
                boolean nipValid = false;

                if (this.nipEdit.length() <= 6) {
                    try {
                        Double.parseDouble(this.nipEdit.getText().toString());
                        nipValid = true;
                    } catch (NumberFormatException e) {
                        // not numeric: the error dialog below is shown
                    }
                }

                if (!nipValid) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("").setMessage(getResources().getString(2131755329)).setCancelable(false)
                            .setNegativeButton(getResources().getString(R.string.OK), new CancelDialogClickListener(17));
                    builder.create().show();
                    return;
                }
            }

            // Unlike applyUserNameState, this check trims first, so a name made only of spaces is
            // refused here.
            if (this.userNameEdit.getText().toString().trim().equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("").setMessage(getResources().getString(2131755342)).setCancelable(false)
                        .setNegativeButton(getResources().getString(R.string.OK), new CancelDialogClickListener(18));
                builder.create().show();
                return;
            }

            String startDate = this.startDateEdit.getText().toString();
            String endDate = ((EditText) this.rootView.findViewById(R.id.endDate)).getText().toString();
            // Equal start and end dates pass, because isDateAfter needs the start strictly later;
            // an unparsable date also passes.
            if (!endDate.equalsIgnoreCase("") && isDateAfter(startDate, endDate)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String message = getResources().getString(2131755211) + ", " + getResources().getString(2131755307);
                builder.setTitle("").setMessage(message).setCancelable(false)
                        .setNegativeButton(getResources().getString(R.string.OK), new CancelDialogClickListener(19));
                builder.create().show();
                return;
            }

            // Each end-date input is padded before its check. Its text still holds 'date / HH',
            // and isDateAfter reads only the date part. The dialog names the field by appending
            // its number, 1 to 5, to the message.
            this.endDate1.setPadding(StaticDatas.defaultPadding, 0, StaticDatas.defaultPadding, 0);
            String endDate1Value = this.endDate1.getText().toString();
            if (!endDate1Value.equalsIgnoreCase("") && isDateAfter(startDate, endDate1Value)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String message = getResources().getString(2131755211) + "1, " + getResources().getString(2131755307);
                builder.setTitle("").setMessage(message).setCancelable(false)
                        .setNegativeButton(getResources().getString(R.string.OK), new CancelDialogClickListener(20));
                builder.create().show();
                return;
            }

            this.endDate2.setPadding(StaticDatas.defaultPadding, 0, StaticDatas.defaultPadding, 0);
            String endDate2Value = this.endDate2.getText().toString();
            if (!endDate2Value.equalsIgnoreCase("") && isDateAfter(startDate, endDate2Value)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String message = getResources().getString(2131755211) + "2, " + getResources().getString(2131755307);
                builder.setTitle("").setMessage(message).setCancelable(false)
                        .setNegativeButton(getResources().getString(R.string.OK), new CancelDialogClickListener(21));
                builder.create().show();
                return;
            }

            this.endDate3.setPadding(StaticDatas.defaultPadding, 0, StaticDatas.defaultPadding, 0);
            String endDate3Value = this.endDate3.getText().toString();
            if (!endDate3Value.equalsIgnoreCase("") && isDateAfter(startDate, endDate3Value)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String message = getResources().getString(2131755211) + "3, " + getResources().getString(2131755307);
                builder.setTitle("").setMessage(message).setCancelable(false)
                        .setNegativeButton(getResources().getString(R.string.OK), new CancelDialogClickListener(22));
                builder.create().show();
                return;
            }

            this.endDate4.setPadding(StaticDatas.defaultPadding, 0, StaticDatas.defaultPadding, 0);
            String endDate4Value = this.endDate4.getText().toString();
            if (!endDate4Value.equalsIgnoreCase("") && isDateAfter(startDate, endDate4Value)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String message = getResources().getString(2131755211) + "4, " + getResources().getString(2131755307);
                builder.setTitle("").setMessage(message).setCancelable(false)
                        .setNegativeButton(getResources().getString(R.string.OK), new CancelDialogClickListener(23));
                builder.create().show();
                return;
            }

            this.endDate5.setPadding(StaticDatas.defaultPadding, 0, StaticDatas.defaultPadding, 0);
            String endDate5Value = this.endDate5.getText().toString();
            if (!endDate5Value.equalsIgnoreCase("") && isDateAfter(startDate, endDate5Value)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String message = getResources().getString(2131755211) + "5, " + getResources().getString(2131755307);
                builder.setTitle("").setMessage(message).setCancelable(false)
                        .setNegativeButton(getResources().getString(R.string.OK), new CancelDialogClickListener(24));
                builder.create().show();
                return;
            }

            String cardNumber1Value = this.cardNumber1.getText().toString();
            String cardNumber2Value = this.cardNumber2.getText().toString();
            String cardNumber3Value = this.cardNumber3.getText().toString();
            String cardNumber4Value = this.cardNumber4.getText().toString();
            String cardNumber5Value = this.cardNumber5.getText().toString();
            String missingNumbers;
            // Collects every mandatory but empty card number into a list for the dialog title.
            // Example: numbers 1 and 3 mandatory and empty, with number 2 mandatory and filled,
            // give '1 & 3'.
            if (StaticDatas.mandatoryCardNumber1.equals("1") && cardNumber1Value.equals("")) {
                missingNumbers = "1";
            } else {
                missingNumbers = "";
            }
            if (StaticDatas.mandatoryCardNumber2.equals("1") && cardNumber2Value.equals("")) {
                if (missingNumbers.equalsIgnoreCase("")) {
                    missingNumbers = missingNumbers.concat("2");
                } else {
                    missingNumbers = missingNumbers.concat(" & 2");
                }
            }
            if (StaticDatas.mandatoryCardNumber3.equals("1") && cardNumber3Value.equals("")) {
                if (missingNumbers.equalsIgnoreCase("")) {
                    missingNumbers = missingNumbers.concat("3");
                } else {
                    missingNumbers = missingNumbers.concat(" & 3");
                }
            }
            if (StaticDatas.mandatoryCardNumber4.equals("1") && cardNumber4Value.equals("")) {
                if (missingNumbers.equalsIgnoreCase("")) {
                    missingNumbers = missingNumbers.concat("4");
                } else {
                    missingNumbers = missingNumbers.concat(" & 4");
                }
            }
            if (StaticDatas.mandatoryCardNumber5.equals("1") && cardNumber5Value.equals("")) {
                if (missingNumbers.equalsIgnoreCase("")) {
                    missingNumbers = missingNumbers.concat("5");
                } else {
                    missingNumbers = missingNumbers.concat(" & 5");
                }
            }
            if (!missingNumbers.equalsIgnoreCase("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String message = getResources().getString(2131755009);
                builder.setTitle(getResources().getString(2131755157) + " " + missingNumbers).setMessage(message)
                        .setCancelable(false).setNegativeButton(getResources().getString(R.string.OK), new CancelDialogClickListener(25));
                builder.create().show();
                return;
            }

            // requiredMissing covers the user name, the email under goPassEmailToggle, the card
            // numbers and the cardInfo fields, as marked by refreshFields.
            if (this.requiredMissing) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String message = getResources().getString(2131755009);
                builder.setTitle("").setMessage(message).setCancelable(false)
                        .setNegativeButton(getResources().getString(R.string.OK), new CancelDialogClickListener(26));
                builder.create().show();
                return;
            }

            // The same condition gives the card type spinner its required background in
            // applyCardTypeState.
            if (StaticDatas.mandatoryCardType && this.cardTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("none")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String message = getResources().getString(2131755156);
                builder.setTitle("").setMessage(message).setCancelable(false)
                        .setNegativeButton(getResources().getString(R.string.OK), new CancelDialogClickListener(27));
                builder.create().show();
                return;
            }
        } catch (Exception e) {
            // An exception in any check aborts the save, so nothing is sent and the form stays
            // visible.
            e.printStackTrace();
            return;
        }

        ((LinearLayout) this.rootView.findViewById(R.id.cardDetailFormLayout)).animate().alpha(0.0f).setDuration(500);

        // This step is reached only when every check passed without an exception; the form has
        // just been faded out. A new card is POSTed to Cards/0 without the resend of unedited
        // access data. An existing card is PUT to Cards/{cardId} with it.
        try {
            // buildCardXml(false) for a new card means unedited access data is not sent; the URL
            // carries card id 0.
            if (this.isNew) {
                String[] urlParam = new String[3];
                String content = buildCardXml(false);
                urlParam[0] = StaticDatas.baseUrl + "Cards/0?sdKey=" + StaticDatas.sdKey;
                urlParam[1] = content;
                urlParam[2] = "POST";

                new CardPostRequestTask(this, new AddXmlHandler()).execute(urlParam);
            } else {
                String[] urlParam = new String[3];
                String content = buildCardXml(true);
                // An existing card is addressed by cardId, and buildCardXml(true) resends its
                // access data.
                urlParam[0] = StaticDatas.baseUrl + "Cards/" + this.cardId + "?sdKey=" + StaticDatas.sdKey;
                urlParam[1] = content;
                urlParam[2] = "PUT";

                new CardPutRequestTask(this, new AddXmlHandler()).execute(urlParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the form back to full opacity over 500 ms, undoing the fade-out that saveCard starts
     * before sending.
     */
    public final void showForm() {
        try {
            ((LinearLayout) this.rootView.findViewById(R.id.cardDetailFormLayout)).animate().alpha(1.0f).setDuration(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the saved card's id. When awaitingPhoto is set, cardId takes that id so uploadPhoto
     * posts to CardPictures/{id}, and the card list is not shown. Otherwise MainActivity replaces
     * the centre area with a new CardListFragment, so the host activity must be a MainActivity.
     */
    public final void onCardSaved(String savedCardId) {
        try {
            if (this.awaitingPhoto) {
                this.cardId = savedCardId;
                uploadPhoto();
                return;
            }

            CardListFragment fragment = new CardListFragment();
            ((MainActivity) getActivity()).replaceCenterFragment(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the card-number rows, their end-date and state locks, the separators and the save
     * button, then animates detailsContainer to a summed height. The base is 41 with no number row
     * or 46 with one. Each visible row adds 41 when a later row is visible (it gets its frames and
     * divider) and 30 otherwise. Save adds 49, or 7 when all five rows show. Example: rows 1 and 3
     * give 46 + 41 + 30 + 49 = 166.
     */
    public final void applyFieldVisibility() {
        try {
            // Lock bit indexes step by 6 per card number: number 1 uses 6, 9 and 11 for its value,
            // end date and state, number 2 uses 12, 15 and 17, and so on up to 30, 33 and 35.
            applyOptionalField(6, this.card.cardNumber1Type, this.cardNumber1, StaticDatas.mandatoryCardNumber1, this.card.cardNumber1, this.cardNumberRow1);
            applyOptionalField(12, this.card.cardNumber2Type, this.cardNumber2, StaticDatas.mandatoryCardNumber2, this.card.cardNumber2, this.cardNumberRow2);
            applyOptionalField(18, this.card.cardNumber3Type, this.cardNumber3, StaticDatas.mandatoryCardNumber3, this.card.cardNumber3, this.cardNumberRow3);
            applyOptionalField(24, this.card.cardNumber4Type, this.cardNumber4, StaticDatas.mandatoryCardNumber4, this.card.cardNumber4, this.cardNumberRow4);
            applyOptionalField(30, this.card.cardNumber5Type, this.cardNumber5, StaticDatas.mandatoryCardNumber5, this.card.cardNumber5, this.cardNumberRow5);

            applyEditLock(9, this.endDate1);
            applyEditLock(15, this.endDate2);
            applyEditLock(21, this.endDate3);
            applyEditLock(27, this.endDate4);
            applyEditLock(33, this.endDate5);

            applyToggleLock(11, this.cardStateFrame1, this.cardStateToggle1);
            applyToggleLock(17, this.cardStateFrame2, this.cardStateToggle2);
            applyToggleLock(23, this.cardStateFrame3, this.cardStateToggle3);
            applyToggleLock(29, this.cardStateFrame4, this.cardStateToggle4);
            applyToggleLock(35, this.cardStateFrame5, this.cardStateToggle5);

            // All separators and row frames are reset to GONE before deciding, so a refresh leaves
            // no divider from an earlier pass.
            this.divider1.setVisibility(View.GONE);
            this.divider2.setVisibility(View.GONE);
            this.divider3.setVisibility(View.GONE);
            this.divider4.setVisibility(View.GONE);

            this.row1FrameA.setVisibility(View.GONE);
            this.row1FrameB.setVisibility(View.GONE);
            this.row2FrameA.setVisibility(View.GONE);
            this.row2FrameB.setVisibility(View.GONE);
            this.row3FrameA.setVisibility(View.GONE);
            this.row3FrameB.setVisibility(View.GONE);
            this.row4FrameA.setVisibility(View.GONE);
            this.row4FrameB.setVisibility(View.GONE);

            int containerHeight = 0;

            // The group frame and the first term of the height depend only on whether any of the
            // five rows is visible.
            if (this.cardNumberRow1.getVisibility() == View.GONE && this.cardNumberRow2.getVisibility() == View.GONE && this.cardNumberRow3.getVisibility() == View.GONE && this.cardNumberRow4.getVisibility() == View.GONE && this.cardNumberRow5.getVisibility() == View.GONE) {
                this.cardNumberGroupFrame.setVisibility(View.GONE);
                containerHeight += 41;
            } else {
                this.cardNumberGroupFrame.setVisibility(View.VISIBLE);
                containerHeight += 46;
            }

            if (this.cardNumberRow1.getVisibility() == View.VISIBLE) {
                if (this.cardNumberRow2.getVisibility() == View.VISIBLE || this.cardNumberRow3.getVisibility() == View.VISIBLE || this.cardNumberRow4.getVisibility() == View.VISIBLE || this.cardNumberRow5.getVisibility() == View.VISIBLE) {
                    this.row1FrameA.setVisibility(View.VISIBLE);
                    this.divider1.setVisibility(View.VISIBLE);
                    this.row1FrameB.setVisibility(View.VISIBLE);
                    containerHeight += 41;
                } else {
                    containerHeight += 30;
                }
            }

            if (this.cardNumberRow2.getVisibility() == View.VISIBLE) {
                if (this.cardNumberRow3.getVisibility() == View.VISIBLE || this.cardNumberRow4.getVisibility() == View.VISIBLE || this.cardNumberRow5.getVisibility() == View.VISIBLE) {
                    this.row2FrameA.setVisibility(View.VISIBLE);
                    this.divider2.setVisibility(View.VISIBLE);
                    this.row2FrameB.setVisibility(View.VISIBLE);
                    containerHeight += 41;
                } else {
                    containerHeight += 30;
                }
            }

            if (this.cardNumberRow3.getVisibility() == View.VISIBLE) {
                if (this.cardNumberRow4.getVisibility() == View.VISIBLE || this.cardNumberRow5.getVisibility() == View.VISIBLE) {
                    this.row3FrameA.setVisibility(View.VISIBLE);
                    this.divider3.setVisibility(View.VISIBLE);
                    this.row3FrameB.setVisibility(View.VISIBLE);
                    containerHeight += 41;
                } else {
                    containerHeight += 30;
                }
            }

            if (this.cardNumberRow4.getVisibility() == View.VISIBLE) {
                if (this.cardNumberRow5.getVisibility() == View.VISIBLE) {
                    this.row4FrameA.setVisibility(View.VISIBLE);
                    this.divider4.setVisibility(View.VISIBLE);
                    this.row4FrameB.setVisibility(View.VISIBLE);
                    containerHeight += 41;
                } else {
                    containerHeight += 30;
                }
            }

            // Row 5 has no later row, so it always adds 30 and never shows a divider.
            if (this.cardNumberRow5.getVisibility() == View.VISIBLE) {
                containerHeight += 30;
            }

            // The save button is hidden only when all five rows show; otherwise it and saveFrame
            // are made visible.
            if (this.cardNumberRow1.getVisibility() == View.VISIBLE && this.cardNumberRow2.getVisibility() == View.VISIBLE && this.cardNumberRow3.getVisibility() == View.VISIBLE && this.cardNumberRow4.getVisibility() == View.VISIBLE && this.cardNumberRow5.getVisibility() == View.VISIBLE) {
                this.saveButton.setVisibility(View.GONE);
                containerHeight += 7;
            } else {
                this.saveButton.setVisibility(View.VISIBLE);
                this.saveFrame.setVisibility(View.VISIBLE);
                containerHeight += 49;
            }

            this.cardNumber1.setPadding(StaticDatas.defaultPadding,0,StaticDatas.defaultPadding,0);
            this.cardNumber2.setPadding(StaticDatas.defaultPadding,0,StaticDatas.defaultPadding,0);
            this.cardNumber3.setPadding(StaticDatas.defaultPadding,0,StaticDatas.defaultPadding,0);
            this.cardNumber4.setPadding(StaticDatas.defaultPadding,0,StaticDatas.defaultPadding,0);
            this.cardNumber5.setPadding(StaticDatas.defaultPadding,0,StaticDatas.defaultPadding,0);

            try {
                // The 400 passed here differs from the 0 that applyCardTypeState passes for
                // typeSection. A failed animation is printed without undoing the visibility
                // changes.
                AnimUtilsHeight.animateHeight(this.detailsContainer, containerHeight, 400);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************
     * LOAD CARD STATUSES
     ******************************/
    public final void loadCardStatuses() {
        // Fills the status spinner from R.array.CardStatus_array and selects the stored state:
        // Valid 0, Invalid 1, StolenLost 2, any unlisted state 3. Pending and PostDated show
        // pendingStatusText instead, and ToBeActivated shows toBeActivatedText, without setting
        // the spinner. toBeActivatedText is bound here, so buildCardXml depends on this having
        // run. A null stored state throws and is printed.
        try {
            String[] cardStatusSpinnerTextArray = getResources().getStringArray(R.array.CardStatus_array);

            this.pendingStatusText.setText(getResources().getString(R.string.PENDING));
            this.toBeActivatedText = (TextView) this.rootView.findViewById(R.id.toBeActivatedtext);

            this.toBeActivatedText.setPadding(StaticDatas.defaultPadding,0,StaticDatas.spinnerRightPadding,0);
            this.toBeActivatedText.setText(getResources().getString(R.string.TO_BE_ACTIVATED));

            // Tapping the pending text uses click code 8.
            this.pendingStatusText.setOnClickListener(new CardDetailClickListener(this, 8));

            ArrayAdapter<String> cardStatusAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, cardStatusSpinnerTextArray);

            cardStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.cardStatusSpinner.setAdapter(cardStatusAdapter);

            cardStatusSpinner.setOnItemSelectedListener(new CardExpiryItemSelectedListener(this));

            // A new card starts at position 0, Valid, with both status texts hidden.
            if (isNew) {
                this.cardStatusSpinner.setSelection(0);
                this.pendingStatusText.setVisibility(View.GONE);
                this.toBeActivatedText.setVisibility(View.GONE);
            } else {
                String cardState = this.card.cardState;

                if (cardState.equalsIgnoreCase("Valid")) {
                    this.cardStatusSpinner.setSelection(0);
                    this.pendingStatusText.setVisibility(View.GONE);
                    this.toBeActivatedText.setVisibility(View.GONE);
                } else if (cardState.equalsIgnoreCase("Invalid")) {
                    this.cardStatusSpinner.setSelection(1);
                    this.pendingStatusText.setVisibility(View.GONE);
                    this.toBeActivatedText.setVisibility(View.GONE);
                } else if (cardState.equalsIgnoreCase("StolenLost")) {
                    this.cardStatusSpinner.setSelection(2);
                    this.pendingStatusText.setVisibility(View.GONE);
                    this.toBeActivatedText.setVisibility(View.GONE);
                } else if (cardState.equalsIgnoreCase("Pending") || cardState.equalsIgnoreCase("PostDated")) {
                    this.pendingStatusText.setVisibility(View.VISIBLE);
                    this.toBeActivatedText.setVisibility(View.GONE);
                } else if (cardState.equalsIgnoreCase("ToBeActivated")) {
                    this.pendingStatusText.setVisibility(View.GONE);
                    this.toBeActivatedText.setVisibility(View.VISIBLE);
                } else {
                    this.cardStatusSpinner.setSelection(3);
                    this.pendingStatusText.setVisibility(View.GONE);
                    this.toBeActivatedText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the playback, add, refresh and pop-over items, shows the delete item only with save
     * permission, and lets updateMenuForDelete settle the save item last.
     */
    public final void updateMenu() {
        ((MainActivity) getActivity()).hidePlaybackItem();
        ((MainActivity) getActivity()).hideAddItem();
        ((MainActivity) getActivity()).hideRefreshItem();
        ((MainActivity) getActivity()).hidePopOverItem();

        if(StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("save")) {
            ((MainActivity) getActivity()).showDeleteItem();
        }
        else {
            ((MainActivity) getActivity()).hideDeleteItem();
        }

        if(isNew) {
            ((MainActivity) getActivity()).hideSaveItem();
        }
        else {
            ((MainActivity) getActivity()).hideSaveItem();
        }

        updateMenuForDelete();
    }

    public final void updateMenuForDelete() {
        // Shows the save item only for an existing card whose permissions contain delete and whose
        // activeDirectoryId is null or blank; every other case hides it. bindCard calls this again
        // once the card, and with it activeDirectoryId, is known.
        try {
            if(isNew) {
                ((MainActivity) getActivity()).hideSaveItem();
                return;
            }

            if(!StaticDatas.cardPermissions.toLowerCase(Locale.ENGLISH).contains("delete")) {
                ((MainActivity) getActivity()).hideSaveItem();
                return;
            }

            if(card != null && card.activeDirectoryId != null && !card.activeDirectoryId.trim().isEmpty()) {
                ((MainActivity) getActivity()).hideSaveItem();
                return;
            }

            ((MainActivity) getActivity()).showSaveItem();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onAttach(Context context) {
        // Logs a Cards_Details event through GlobalApplication when the fragment attaches. A
        // logging failure is printed and ignored.
        super.onAttach(context);

        try {
            GlobalApplication.logEvent("Cards_Details", "Cards_Details");
        }
        catch(Exception e) {e.printStackTrace();}
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each new fragment instance starts with no photo upload pending.
        this.awaitingPhoto = false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared first, so an exception before inflation makes the method return null.
        this.rootView = null;

        setHasOptionsMenu(true);

        try {
            StaticDatas.updateProgress(10);

            // The steps below run in dependency order: camera check, inputs and listeners, then a
            // blank card or a server load. Any exception skips the remaining steps and is printed.
            this.rootView = inflater.inflate(R.layout.fragment_card_detail, container, false);

            // The form starts transparent. A new card fades it in below, while an existing card
            // fades it in at the end of setBadges.
            LinearLayout formLayout = (LinearLayout) this.rootView.findViewById(R.id.cardDetailFormLayout);
            formLayout.setAlpha(0);

            this.photoView = (ImageView) this.rootView.findViewById(R.id.cardPhoto);

            // Arguments carry isNew and cardID. Without arguments both fields keep their defaults.
            if (getArguments() != null) {
                this.isNew = getArguments().getBoolean("isNew");
                this.cardId = getArguments().getString("cardID");
            }

            ProgressBar pb = (ProgressBar) this.rootView.findViewById(R.id.progressBarTheme);
            // Tints the progress drawable with StaticDatas.themeColor, which must be a colour
            // string that Color.parseColor accepts.
            pb.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
            pb.setProgress(100);

            checkCameraPermission();

            this.userNameEdit = (EditText) this.rootView.findViewById(R.id.userNameEdit);

            setEnterListener(this.userNameEdit);

            setupEmailField();

            // bindDateFields must come before setupDateButtons, which attaches listeners to the
            // end-date inputs and the save button bound here.
            bindDateFields();

            setupDateButtons();

            this.sitesLayout = (LinearLayout) this.rootView.findViewById(R.id.sitesLayout);

            this.sitesLayout.setVisibility(View.GONE);

            setupGoPass();

            // setupNipField parses StaticDatas.pinLength here; a non-integer value throws into
            // this method's catch and skips the steps below.
            setupNipField();

            bindCardInfoFields();

            // bindSpinners must precede the status and type loads, which fill the spinners it
            // binds.
            bindSpinners();

            // A new card needs no server load: sites, statuses and types load right away, and
            // forceUpdate makes a later save send every field.
            if (this.isNew) {
                this.card = new KTCard();

                this.forceUpdate = true;

                loadSites();

                try {
                    loadCardStatuses();
                    loadCardTypes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A new card shows the default photo.
                this.photoView.setImageResource(R.drawable.photo);
                formLayout.animate().alpha(1.0f).setDuration(500);
            } else {
                // An existing card is fetched first; bindCard is the method that fills the form
                // from a KTCard.
                loadCard();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return this.rootView;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The menu is rebuilt whenever it is prepared, from isNew, the permissions and the card's
        // activeDirectoryId.
        updateMenu();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 matches the request made in checkCameraPermission. A denial leaves the photo
        // buttons without listeners.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setupPhotoButtons();
        }
    }

    @Override
    public final void onStart() {
        // Makes the form layout VISIBLE each time the fragment starts; the load and save fades
        // control its alpha separately.
        super.onStart();

        try {
            LinearLayout formLayout = (LinearLayout) this.rootView.findViewById(R.id.cardDetailFormLayout);

            formLayout.setVisibility(View.VISIBLE);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a GET to BadgeLayouts/ with the sdKey query. In this class it is called only at the
     * end of setCardTypes, and setBadges takes a badge list.
     */
    public final void loadBadgeLayouts() {
        try {
            String url = StaticDatas.baseUrl + "BadgeLayouts/";
            String[] getParam = new String[3];

            getParam[0] = url;
            getParam[1] = "sdKey=" + StaticDatas.sdKey;
            getParam[2] = "GET";

            new CardBadgesGetRequestTask(this, new BadgeXmlHandler()).execute(getParam);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills badgeSpinner with NONE at position 0 and badge numbers after it. It then selects the
     * stored or default badge the way setCardTypes does for types, matching an existing card's
     * badgeId case-insensitively against each badgeKey.
     */
    public final void setBadges(ArrayList<KTBadge> badges) {
        try {
            this.badges = badges;

            List<CharSequence> cardTypesString = new ArrayList();

            cardTypesString.add(getResources().getString(R.string.NONE));

            for (int i = 0; i < this.badges.size(); i++) {
                cardTypesString.add(this.badges.get(i).badgeNumber);
            }

            ArrayAdapter<CharSequence> badgeListArrayAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.spinner_item, cardTypesString);

            badgeListArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.badgeSpinner.setAdapter(badgeListArrayAdapter);

            this.badgeSpinner.setOnItemSelectedListener(new CardSpinnerListener(this, 1));

            if(!isNew) {
                this.badgeUnset = true;

                // A stored 0 selects NONE and leaves badgeUnset true. buildCardXml still handles
                // the badge, because its check also accepts 0.
                if(this.card.badgeId != null && this.card.badgeId.equals("0")) {
                    this.badgeSpinner.setSelection(0);
                }
                else {
                    for (int i = 0; i < this.badges.size(); i++) {
                        if (this.card.badgeId != null && this.card.badgeId.equalsIgnoreCase(this.badges.get(i).badgeKey)) {
                            this.badgeSpinner.setSelection(i + 1);
                            this.badgeUnset = false;
                            break;
                        }
                    }
                }
            }
            else {
                // For a new card, a defaultBadgeId other than 0 is matched exactly against
                // badgeKey; 0 leaves NONE selected.
                if (!StaticDatas.defaultBadgeId.equals("0"))
                {
                    this.badgeUnset = true;

                    for (int i = 0; i < this.badges.size(); i++)
                    {
                        if (StaticDatas.defaultBadgeId.equals(this.badges.get(i).badgeKey))
                        {
                            this.badgeSpinner.setSelection(i + 1);
                            this.badgeUnset = false;

                            break;
                        }
                    }
                }
                else if (this.badges.size() > 0)
                {
                    this.badgeSpinner.setSelection(0);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // finally runs even after an exception above, so loading always ends with refreshed
            // fields, a save listener and a visible form once badges arrive.
            refreshFields();

            this.saveButton.setOnClickListener(new CardDetailClickListener(this, 1));

            ((LinearLayout) this.rootView.findViewById(R.id.cardDetailFormLayout)).animate().alpha(1.0f).setDuration(500);

            // For an existing card this holds only the elements that already differ from card
            // right after loading. For a new card forceUpdate is set, so most elements appear.
            this.pendingPayload = buildCardXml(false);

            StaticDatas.updateProgress(-9);
        }
    }

    /**
     * Fills the form from a loaded card and starts the dependent loads. card is assigned first
     * because loadPhoto and loadSites read it. After the inputs are filled, statuses and card
     * types load, chaining on to badges, and the menu is updated now that activeDirectoryId is
     * known. An exception at any step is printed and skips the rest.
     */
    public final void bindCard(KTCard card) {
        try {
            this.card = card;

            // The photo is loaded unless hidePicture is invisible, in which case both the image
            // and its frame are hidden.
            if (StaticDatas.hidePicture.equalsIgnoreCase("invisible")) {
                this.photoView.setVisibility(View.GONE);

                ((FrameLayout) this.rootView.findViewById(R.id.cardPhotoFrame)).setVisibility(View.GONE);
            } else {
                loadPhoto();
            }

            // the masks are bit fields; reversed so that charAt(i) is bit i
            if (card.lockMask != null && !card.lockMask.equals("")) {
                // Example: lockMask 5 gives binary 101, which reversed and padded with 61 zeros
                // sets bits 0 and 2, locking the user name, email and card type. A non-numeric
                // mask throws and skips the rest of bindCard.
                String stringValue = Long.toBinaryString(Long.parseLong(card.lockMask));
                StringBuilder reverseString = new StringBuilder(stringValue).reverse();
                for (int i = stringValue.length(); i < 64; i++) {
                    reverseString.append("0");
                }
                this.lockFlags = reverseString.toString();
            }

            if (card.hideMask != null && !card.hideMask.equals("")) {
                String stringValue = Long.toBinaryString(Long.parseLong(card.hideMask));
                StringBuilder reverseString = new StringBuilder(stringValue).reverse();
                for (int i = stringValue.length(); i < 64; i++) {
                    reverseString.append("0");
                }
                this.hideFlags = reverseString.toString();
            }

            // Sites load before the inputs are filled; setAccessLevels needs only card, which is
            // already set.
            loadSites();

            this.userNameEdit.setText(this.card.userName);

            MultiAutoCompleteTextView textView = (MultiAutoCompleteTextView) this.rootView.findViewById(R.id.email);

            textView.setText(this.card.email);

            // Empty stored numbers and end dates leave the inputs as they are, and a state other
            // than valid checks the toggle.
            if (this.card.cardNumber1 != null && !this.card.cardNumber1.equals("")) {
                this.cardNumber1.setText(this.card.cardNumber1);
            }
            if (this.card.endDate1 != null && !this.card.endDate1.equals("")) {
                // setDateTime converts the stored value into the 'date / HH' display form.
                setDateTime(this.endDate1, this.card.endDate1);
            }
            if (this.card.cardState1 != null && !this.card.cardState1.equalsIgnoreCase("valid")) {
                this.cardStateToggle1.setChecked(true);
            }

            if (this.card.cardNumber2 != null && !this.card.cardNumber2.equals("")) {
                this.cardNumber2.setText(this.card.cardNumber2);
            }
            if (this.card.endDate2 != null && !this.card.endDate2.equals("")) {
                setDateTime(this.endDate2, this.card.endDate2);
            }
            if (this.card.cardState2 != null && !this.card.cardState2.equalsIgnoreCase("valid")) {
                this.cardStateToggle2.setChecked(true);
            }

            if (this.card.cardNumber3 != null && !this.card.cardNumber3.equals("")) {
                this.cardNumber3.setText(this.card.cardNumber3);
            }
            if (this.card.endDate3 != null && !this.card.endDate3.equals("")) {
                setDateTime(this.endDate3, this.card.endDate3);
            }
            if (this.card.cardState3 != null && !this.card.cardState3.equalsIgnoreCase("valid")) {
                this.cardStateToggle3.setChecked(true);
            }

            if (this.card.cardNumber4 != null && !this.card.cardNumber4.equals("")) {
                this.cardNumber4.setText(this.card.cardNumber4);
            }
            if (this.card.endDate4 != null && !this.card.endDate4.equals("")) {
                setDateTime(this.endDate4, this.card.endDate4);
            }
            if (this.card.cardState4 != null && !this.card.cardState4.equalsIgnoreCase("valid")) {
                this.cardStateToggle4.setChecked(true);
            }

            if (this.card.cardNumber5 != null && !this.card.cardNumber5.equals("")) {
                this.cardNumber5.setText(this.card.cardNumber5);
            }
            if (this.card.endDate5 != null && !this.card.endDate5.equals("")) {
                setDateTime(this.endDate5, this.card.endDate5);
            }
            if (this.card.cardState5 != null && !this.card.cardState5.equalsIgnoreCase("valid")) {
                this.cardStateToggle5.setChecked(true);
            }

            // Start and end dates keep only the part before the first space, the date alone.
            this.startDateEdit.setText(this.card.startDate.split(" ")[0]);
            this.endDateEdit.setText(this.card.endDate.split(" ")[0]);

            // goPassToggle is checked only for a stored true; otherwise it keeps its current
            // state.
            if (this.card.goPass != null && this.card.goPass.equalsIgnoreCase("true")) {
                this.goPassToggle.setChecked(true);
            }

            this.waitForKeypadToggle.setChecked(this.card.waitForKeypad);
            this.nipEdit.setText(this.card.pin);

            // cardInfo 1 to 10 are always filled and 11 to 40 only in the global edition, matching
            // appendCardInfo.
            this.cardInfo1.setText(this.card.cardInfo1);
            this.cardInfo2.setText(this.card.cardInfo2);
            this.cardInfo3.setText(this.card.cardInfo3);
            this.cardInfo4.setText(this.card.cardInfo4);
            this.cardInfo5.setText(this.card.cardInfo5);
            this.cardInfo6.setText(this.card.cardInfo6);
            this.cardInfo7.setText(this.card.cardInfo7);
            this.cardInfo8.setText(this.card.cardInfo8);
            this.cardInfo9.setText(this.card.cardInfo9);
            this.cardInfo10.setText(this.card.cardInfo10);

            if (StaticDatas.edition.equalsIgnoreCase("global")) {
                this.cardInfo11.setText(this.card.cardInfo11);
                this.cardInfo12.setText(this.card.cardInfo12);
                this.cardInfo13.setText(this.card.cardInfo13);
                this.cardInfo14.setText(this.card.cardInfo14);
                this.cardInfo15.setText(this.card.cardInfo15);
                this.cardInfo16.setText(this.card.cardInfo16);
                this.cardInfo17.setText(this.card.cardInfo17);
                this.cardInfo18.setText(this.card.cardInfo18);
                this.cardInfo19.setText(this.card.cardInfo19);
                this.cardInfo20.setText(this.card.cardInfo20);
                this.cardInfo21.setText(this.card.cardInfo21);
                this.cardInfo22.setText(this.card.cardInfo22);
                this.cardInfo23.setText(this.card.cardInfo23);
                this.cardInfo24.setText(this.card.cardInfo24);
                this.cardInfo25.setText(this.card.cardInfo25);
                this.cardInfo26.setText(this.card.cardInfo26);
                this.cardInfo27.setText(this.card.cardInfo27);
                this.cardInfo28.setText(this.card.cardInfo28);
                this.cardInfo29.setText(this.card.cardInfo29);
                this.cardInfo30.setText(this.card.cardInfo30);
                this.cardInfo31.setText(this.card.cardInfo31);
                this.cardInfo32.setText(this.card.cardInfo32);
                this.cardInfo33.setText(this.card.cardInfo33);
                this.cardInfo34.setText(this.card.cardInfo34);
                this.cardInfo35.setText(this.card.cardInfo35);
                this.cardInfo36.setText(this.card.cardInfo36);
                this.cardInfo37.setText(this.card.cardInfo37);
                this.cardInfo38.setText(this.card.cardInfo38);
                this.cardInfo39.setText(this.card.cardInfo39);
                this.cardInfo40.setText(this.card.cardInfo40);
            }

            // Statuses need pendingStatusText from bindSpinners. loadCardTypes starts the type and
            // badge chain that ends in setBadges.
            try {
                loadCardStatuses();
                loadCardTypes();
            } catch (Exception e) {
                e.printStackTrace();
            }

            updateMenuForDelete();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************
     * LOAD CARD FROM SERVER
     ************************/
    public final void loadCard() {
        // Sends a GET to Cards/{cardId} with the sdKey query. The task receives this fragment and
        // a CardXmlHandler.
        try {
            String url = StaticDatas.baseUrl + "Cards/" + this.cardId;
            String[] getParam = new String[3];

            getParam[0] = url;
            getParam[1] = "sdKey=" + StaticDatas.sdKey;
            getParam[2] = "GET";

            new CardGetRequestTask(this, new CardXmlHandler()).execute(getParam);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************
     * LOAD PHOTO FROM SERVER
     ************************/
    public final void loadPhoto() {
        // Uses card.cardId of the bound card, not the fragment's cardId.
        try {
            String url = StaticDatas.baseUrl + "CardPictures/" + this.card.cardId;
            String[] getParam = new String[3];

            getParam[0] = url;
            getParam[1] = "sdKey=" + StaticDatas.sdKey;
            getParam[2] = "GET";

            // The task gets this fragment and a CardPhotoXmlHandler; loadPhotoBytes is the method
            // here that displays picture bytes.
            new CardPictureGetRequestTask(this, new CardPhotoXmlHandler()).execute(getParam);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows picture bytes in photoView through Glide with disk and memory caching off, so each
     * call decodes the given bytes afresh, and scales them with CardPictureTransform using width.
     */
    public final void loadPhotoBytes(byte[] bytes, float width) {
        try {
            if ((bytes != null) && (bytes.length > 0)) {
                RequestOptions mRequestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .transform(new CardPictureTransform(width));

                Context context = getContext();
                Glide.with(this).load(bytes).apply(mRequestOptions).into(this.photoView);
            } else {
                // Null or empty bytes show the default photo drawable instead.
                this.photoView.setImageDrawable(getResources().getDrawable(R.drawable.photo, null));
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /************************
     * UPLOAD PHOTO TO SERVER
     **********************/
    public final void uploadPhoto() {
        // Posts the picture currently in photoView to CardPictures/{cardId} as a JPEG at quality
        // 100. photoView must hold a BitmapDrawable, and a null bitmap sends nothing. onCardSaved
        // sets cardId first, so a new card posts to its saved id.
        BitmapDrawable drawable;
        Bitmap photo;

        drawable = (BitmapDrawable) this.photoView.getDrawable();
        photo = drawable.getBitmap();

        if (photo != null) {
            try {
                // The progress update and the request are inside the null check, so a missing
                // bitmap starts neither.
                StaticDatas.updateProgress(10);

                String url = StaticDatas.baseUrl + "CardPictures/" + this.cardId;
                String[] urlParam = new String[3];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                byte[] bytes = baos.toByteArray();
                // sdKey, the byte length and pictureType JPG all go in the query string, because
                // the second request value stays empty.
                String content = "sdKey=" + StaticDatas.sdKey + "&length=" + bytes.length + "&pictureType=JPG";

                url += "?" + content;
                urlParam[0] = url;
                urlParam[1] = "";
                urlParam[2] = "POST";

                // The JPEG bytes are handed to the task separately from the three-element request
                // array.
                new CardPicturePostRequestTask(this, bytes).execute(urlParam);

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
