/*
 * Shows the cards list one page of 100 at a time, with a collapsible search panel that filters by
 * user name or by card number. loadCards empties the shared list and starts a
 * CardsListByUsernameGetRequestTask that asks for 101 cards beginning at lastCardNumber. showCards
 * takes a fetched list, sets the paging buttons and range label, and fades the view in. pageIndex,
 * lastCardNumber, pageKeys and filter together hold the paging state, and advancePage and
 * toggleSearch change them before reloading.
 */
package com.Sydelin.TorvetorGo.Cards;

import app.card.listeners.CardListClickListener;
import app.card.listeners.CardListRefreshRunnable;
import app.card.listeners.KTCardAdapter;
import app.card.listeners.SearchToggleClickListener;
import app.torvetor.handlers.ItemClickDispatcher;
import app.torvetor.handlers.UrlBuilder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTCard;
import com.Sydelin.TorvetorGo.tasks.CardsListByUsernameGetRequestTask;
import com.Sydelin.TorvetorGo.utils.AnimUtilsHeight;
import com.Sydelin.TorvetorGo.xml.CardsListXmlHandler;
import com.androidquery.util.AQUtility;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CardListFragment
        extends Fragment
{
    public int pageIndex = 0;
    public KTCardAdapter adapter;
    public ListView listView;
    public TextView rangeLabel;
    public Button prevButton;
    public Button nextButton;

    public View rootView;
    public LinearLayout searchPanel;
    public EditText searchInput;
    public SwitchCompat searchByCardSwitch;

    public ArrayList cards;
    public String lastCardNumber = "0";
    public final ArrayList pageKeys = new ArrayList();

    public String filter = "";

    public boolean searchExpanded = false;
    public boolean fromHome = false;
    public String homeSearchText;

    /**
     * Moves forward one page. When 101 cards were fetched, the next start value is the cardId at
     * index 99, the 100th card; otherwise it is the cardId of the last card. pageKeys stores the
     * cardId at count - 2 under the new index. pageKeys has 101 slots, so a pageIndex above 100
     * throws. Any failure, including an empty list where get(-1) throws, is caught and resets
     * lastCardNumber to "0", so the next load starts from the top. pageIndex keeps its increment
     * even then.
     */
    public static void advancePage(CardListFragment f) {
        try {
            StaticDatas.updateProgress(10);
            f.pageIndex++;

            int count = f.cards.size();
            if (count == 101) {
                f.lastCardNumber = ((KTCard) f.cards.get(count - 2)).cardId;
            } else {
                f.lastCardNumber = ((KTCard) f.cards.get(count - 1)).cardId;
            }
            String cardNumber = ((KTCard) f.cards.get(count - 2)).cardId;
            f.pageKeys.set(f.pageIndex, cardNumber);
            f.loadCards();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            f.lastCardNumber = "0";
        }
    }

    @Override
    public void onAttach(final Context activity) {
        super.onAttach(activity);

        try {
            GlobalApplication.logEvent( "Cards_List", "Cards - List");
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The arguments are read before the view exists, because onCreateView uses fromHome to
        // open the search panel and run the search at once.
        final Bundle arguments = this.getArguments();

        if (arguments != null) {
            this.fromHome = arguments.getBoolean("fromHome", false);
            this.homeSearchText = arguments.getString("fromHomeSearchStr");
        }

        super.onCreate(savedInstanceState);

        // This list is handed to the adapter in initAdapter, and loadCards clears it in place.
        this.cards = new ArrayList();
        // Slot 0 holds "0", the start value of the first page. The 100 empty slots that follow let
        // advancePage call set() for page indices 1 to 100.
        this.pageKeys.add("0");

        for (int i = 0; i < 100; i++)
            this.pageKeys.add("");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        this.rootView = null;
        this.setHasOptionsMenu(true);

        try {
            StaticDatas.updateProgress(10);

            rootView = inflater.inflate(R.layout.fragment_card_list, container, false);
            // The view starts transparent, and showCards fades it in once cards arrive.
            rootView.setAlpha(0);

            final ProgressBar bar = rootView.findViewById(R.id.progress);

            bar.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
            bar.setProgress(100);

            searchPanel = (LinearLayout) rootView.findViewById(R.id.searchPanel);
            searchInput = (EditText) rootView.findViewById(R.id.searchInputCandidates);
            searchInput.setPadding(15, 0, 15, 0);

            if(fromHome){
                searchInput.setText(homeSearchText);
                // searchExpanded is still false at this point, so toggleSearch takes its expanding
                // branch, which only touches searchPanel and searchInput.
                toggleSearch();
            }

            prevButton = (Button) rootView.findViewById(R.id.previousWorkInstruction);
            prevButton.setOnClickListener(new CardListClickListener(this, 0));
            rangeLabel = rootView.findViewById(R.id.rangeIndicator);
            nextButton = (Button) rootView.findViewById(R.id.nextWorkInstruction);
            nextButton.setOnClickListener(new CardListClickListener(this, 1));

            Button searchButton = rootView.findViewById(R.id.searchCandidateButton);
            searchButton.setOnClickListener(new CardListClickListener(this, 2));

            initAdapter();

            searchInput.setHint(R.string.hint_search_cards);

            searchByCardSwitch = (SwitchCompat)rootView.findViewById(R.id.searchBySwitch);
            searchByCardSwitch.setVisibility(View.VISIBLE);
            searchByCardSwitch.setOnClickListener(new SearchToggleClickListener(this));

            // When opened from home, the search button is clicked with the pre-filled text instead
            // of loadCards being called directly.
            if(fromHome) {
                searchButton.performClick();
            } else {
                loadCards();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns null if inflation threw, because rootView was reset to null at the start.
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            AQUtility.cleanCacheAsync(this.getActivity());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        ((MainActivity)this.getActivity()).hidePlaybackItem();

        // The add action appears only when the card permissions contain "NEW".
        if (StaticDatas.cardPermissions.contains("NEW")) {
            ((MainActivity)this.getActivity()).showAddItem();
        } else {
            ((MainActivity)this.getActivity()).hideAddItem();
        }

        ((MainActivity)this.getActivity()).showRefreshItem();
        ((MainActivity)this.getActivity()).hideSaveItem();
        ((MainActivity)this.getActivity()).hideDeleteItem();
    }

    /**
     * Replaces the list with the given one and gives the adapter the same list.
     */
    public final void showCards(ArrayList cards) {
        try {
            this.cards = cards;

            try {
                int count = cards.size();

                if (pageIndex == 0) {
                    prevButton.setVisibility(View.INVISIBLE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                }
                // A page shows 100 cards; a 101st one only signals that a next page exists
                if (count == 101) {
                    nextButton.setVisibility(View.VISIBLE);

                    count--;
                }
                else {
                    nextButton.setVisibility(View.INVISIBLE);
                }

                if (count != 0) {
                    // Integer arithmetic runs before the string is appended. For example,
                    // pageIndex 2 with 101 cards gives count 100 and the label "201 - 300".
                    rangeLabel.setText(String.valueOf(pageIndex * 100 + 1 + " - ") + String.valueOf(pageIndex * 100 + count));
                } else {
                    rangeLabel.setText("0 - 0");
                }

                adapter.setItems(this.cards);

                getActivity().runOnUiThread(new CardListRefreshRunnable(this, 1));

                StaticDatas.updateProgress(-9);

                rootView.animate().alpha(1).setDuration(500).setStartDelay(500);

            }
            catch (final Exception ex) {
                ex.printStackTrace();
            }

            return;
        }
        catch (final Exception ex2) {
            ex2.printStackTrace();
            return;
        }
    }

    public final void loadCards() {
        // Clearing the shared list in place makes the adapter show an empty list while the request
        // runs.
        cards.clear();
        adapter.setItems(cards);

        getActivity().runOnUiThread(new CardListRefreshRunnable(this, 0));

        int contains = 0;

        String p;
        // contains becomes 1 whenever a filter is set. The list index is CARDNUMBER only when a
        // filter is set and the switch is on; otherwise it is USERNAME.
        if(filter.equals("")){
            p = "USERNAME";
        }
        else {
            contains = 1;
            if (!searchByCardSwitch.isChecked())
                p = "USERNAME";
            else
                p = "CARDNUMBER";
        }
        // The request holds three parts: the URL, the query string and the HTTP method. It asks
        // for 101 cards so that showCards can tell whether a next page exists.
        final String[] cardsListRequest = {UrlBuilder.concat(new StringBuilder(), StaticDatas.baseUrl, "Cards"),
                "sdKey=" + StaticDatas.sdKey + "&filter=" + filter +
                        "&contains=" + contains +
                        "&listStartValue=" + lastCardNumber +
                        "&extendedFields=" + "" + "&numberOfCards=" + String.valueOf(101) +
                        "&listIndex=" + p,
                "GET"};

        new CardsListByUsernameGetRequestTask(this, new CardsListXmlHandler()).execute(cardsListRequest);
    }

    /**
     * The adapter gets its own OkHttpClient with 5-second connect, write and read timeouts. It
     * shares this.cards rather than a copy. If building the client throws, the adapter is still
     * installed without items or an activity. Item clicks go to ItemClickDispatcher with code 6.
     */
    public final void initAdapter(){
        try {
            this.listView = (ListView)rootView.findViewById(R.id.listViewCards);
            final ArrayList cards = this.cards;
            final FragmentActivity activity = this.getActivity();
            KTCardAdapter cardAdapter = new KTCardAdapter();
            try {
                cardAdapter.client = new OkHttpClient.Builder()
                        .connectTimeout(5L, TimeUnit.SECONDS)
                        .writeTimeout(5L, TimeUnit.SECONDS)
                        .readTimeout(5L, TimeUnit.SECONDS)
                        .build();
                cardAdapter.items = cards;
                cardAdapter.activity = activity;
            } catch (Exception e){
                e.printStackTrace();
            }
            adapter = cardAdapter;
            this.listView.setAdapter(cardAdapter);
            this.listView.setOnItemClickListener(new ItemClickDispatcher(this, 6));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Collapsing clears the text and filter, returns to the first page with start value "0", and
     * reloads the list. Expanding animates the panel open and clicks the input. searchExpanded is
     * flipped only after that work, so if it throws, the flag keeps its old value.
     */
    public final void toggleSearch() {
        try {
            if (this.searchExpanded) {
                new AnimUtilsHeight(400).animateMeasuredHeight(searchPanel);
                searchInput.setText("");
                filter = "";
                pageIndex = 0;
                lastCardNumber = "0";
                loadCards();
                searchExpanded = false;
            } else {
                new AnimUtilsHeight(400).resetAndAnimateHeight(searchPanel, 51);
                searchInput.performClick();
                searchExpanded = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
