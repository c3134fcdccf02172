/*
 * Shows a site's doors in a list, filters them by name, keeps their states current and sends door
 * and elevator commands to the server. The loading chain runs through callbacks. loadSchedules
 * clears and requests schedules. populateSchedules builds the schedule lists, then requests floor
 * groups and individual floors. setFloorGroups requests the door list. populateDoors fills
 * filteredDoors and requests component states, and updateDoors merges those states back in.
 * filteredDoors, statusId and the schedule lists are public state that the adapter, listeners and
 * request tasks reach through the fragment reference they receive. With the fromHome argument,
 * only doors whose doorEnabled is false are listed, and most chrome is hidden.
 */
package com.Sydelin.TorvetorGo.Operations;

import app.dispatch.ScrollStateListener;

import androidx.core.content.res.ResourcesCompat;

import app.torvetor.handlers.ActionClickListener;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTDoor;
import com.Sydelin.TorvetorGo.objects.KTOperationObject;
import com.Sydelin.TorvetorGo.objects.KTSchedule;
import com.Sydelin.TorvetorGo.tasks.ComponentStatesOperationsListGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.DoorGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.DoorsListGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.FloorGroupsElevatorListGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.IndividualFloorElevatorListGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationDoorBackToSchedulePutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationDoorDisableReader2PutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationDoorDisableReaderPutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationDoorEnableReader2PutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationDoorEnableReaderPutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationDoorLockPutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationDoorOneTimeAccessPutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationDoorUnlockDoorPutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationElevatorDisableReaderPutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationElevatorEnableReaderPutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationElevatorLockFloorPutRequestTask;
import com.Sydelin.TorvetorGo.tasks.ScheduleOwnerListGetRequestTask;
import com.Sydelin.TorvetorGo.utils.AnimUtilsHeight;
import com.Sydelin.TorvetorGo.utils.DBAdapter;
import com.Sydelin.TorvetorGo.utils.ProgressBarCountDown;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;
import com.Sydelin.TorvetorGo.xml.DoorXmlHandler;
import com.Sydelin.TorvetorGo.xml.DoorsListOwnerByXmlHandler;
import com.Sydelin.TorvetorGo.xml.FloorGroupIndividualXMLHandler;
import com.Sydelin.TorvetorGo.xml.FloorGroupsXmlHandler;
import com.Sydelin.TorvetorGo.xml.OperationsStatesListXmlHandler;
import com.Sydelin.TorvetorGo.xml.SchedulesListOwnerByXmlHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import app.ui.callbacks.UiActionRunnable;

import app.doors.DoorEnableToggleListener;
import app.doors.ScheduleSelectListener;
import app.doors.DoorLockToggleListener;
import app.doors.DoorsListAdapter;

/**
 * Fields are public and most helpers are static taking the fragment, because the adapter,
 * listeners and request tasks are all constructed with this fragment and call back into it.
 */
public class DoorsListFragment extends Fragment {

	public View rootView;
	public ListView listView;
	/**
	 * The door set saved when search opens. filterDoors reads it, so search must have been opened
	 * first; while it is null the filter loop throws, and the exception is caught and printed.
	 */
	public ArrayList allDoors;
	/**
	 * The list the adapter is notified about. filterDoors and toggleSearch swap this reference
	 * instead of editing it, so the set held in allDoors stays intact.
	 */
	public ArrayList filteredDoors;
	public DoorsListAdapter adapter;
	public String siteId;
	public String accessType;
	/**
	 * Static, so every instance shares it. populateDoors sets it false just before requesting
	 * states, and updateDoors sets it true after any state response, including an empty one.
	 */
	public static boolean loaded;
	public Handler handler;
	public UiActionRunnable refreshRunnable;
	/**
	 * Set when updateDoors copies new values into at least one door; it is cleared after the
	 * single notifyDataSetChanged call that follows.
	 */
	public boolean pendingUpdate;
	/**
	 * Stays null until setFloorGroups runs. showFloorGroupDialog passes it as is, so a dialog
	 * opened earlier receives null lists.
	 */
	public ArrayList floorGroups = null;
	public ArrayList individualFloors = null;
	public LinearLayout searchLayout;
	public EditText searchField;
	public boolean fromHome = false;
	/**
	 * Assigned in onCreateView, so it is null before the view exists.
	 */
	public DoorsListFragment self;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		try {
			// Logging errors are caught here so they cannot stop the attach.
			GlobalApplication.logEvent("Doors", "Doors");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Bundle args = getArguments();
			// A fragment created without arguments keeps fromHome false and runs in full-list
			// mode.
			if (args != null) {
				fromHome = args.getBoolean("fromHome", false);
			}
			// Created here, before onCreateView, so the adapter and populateDoors always have a
			// list to work with.
			filteredDoors = new ArrayList<>();
			handler = new Handler();
			// The same runnable is given to the countdown and removed from the handler in
			// onDestroy, so both must refer to this one instance.
			refreshRunnable = new UiActionRunnable(this, 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needed so that onPrepareOptionsMenu is called for this fragment.
		setHasOptionsMenu(true);
		try {
			// populateDoors later applies -9 to this counter, and a further -19 in home mode.
			StaticDatas.updateProgress(10);
			rootView = inflater.inflate(R.layout.gw_fragment_doors_list, container, false);

			// The view stays invisible until populateDoors fades it in, 500 ms long after a 500 ms
			// delay, once the doors are known.
			rootView.setAlpha(0.0F);

			self = this;
			ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.gw_progress_bar_doors);
			// The theme colour is multiplied into the drawable, so the bar takes the theme tint
			// over its own shading.
			pb.getProgressDrawable().setColorFilter(Color.parseColor(StaticDatas.themeColor), android.graphics.PorterDuff.Mode.MULTIPLY);
			pb.setProgress(100);
			// countDownTimer is an instance field initializer, so it already exists here even
			// though it is declared further down.
			new ProgressBarCountDown(pb, handler, refreshRunnable, getActivity(), countDownTimer);
			listView = (ListView) rootView.findViewById(R.id.gw_listView_doors);

			adapter = new DoorsListAdapter(this);
			listView.setAdapter(adapter);

			// Resetting to "0" makes the first state request after the view is recreated send the
			// full id list by PUT.
			statusId = "0";
			if (fromHome) {
				View main = rootView.findViewById(R.id.gw_progress_bar_content);
				main.setVisibility(View.GONE);
				View footer = rootView.findViewById(R.id.gw_doors_footer);
				footer.setVisibility(View.GONE);
				View recyclerDivider = rootView.findViewById(R.id.gw_recycleview_divider);
				recyclerDivider.setVisibility(View.GONE);
				// Only the home variant gets a scroll listener; the full list has none.
				listView.setOnScrollListener(new ScrollStateListener(this, 2));
			}

			// Must run after the inflate, because it looks up views inside rootView.
			initSearchViews();

			try {
				Spinner spinner = (Spinner) rootView.findViewById(R.id.gw_doors_site_spinner);
				// In home mode the spinner is hidden but is still handed to the site-list helper
				// below.
				if (fromHome) spinner.setVisibility(View.GONE);
				new GetGatewaysSitesListToSpinner(this, spinner, "doors");

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		try {
			// Stopping the countdown and removing the queued refresh keeps refreshes from running
			// once the fragment is destroyed. Once cancelled, this Timer accepts no further tasks.
			countDownTimer.cancel();
			// Drops any pending post of the refresh runnable on this handler, so a queued refresh
			// cannot run against a destroyed view.
			handler.removeCallbacks(refreshRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		((MainActivity) getActivity()).hidePlaybackItem();
		((MainActivity) getActivity()).hideAddItem();
		((MainActivity) getActivity()).showRefreshItem();
		((MainActivity) getActivity()).hideDeleteItem();
		((MainActivity) getActivity()).hideSaveItem();
	}

	/**
	 * Case-insensitive substring match against allDoors, built into a new list. For example, the
	 * query "lob" keeps "Main Lobby", since "MAIN LOBBY" contains "LOB". An empty query keeps
	 * every door.
	 */
	public static void filterDoors(DoorsListFragment ctx) {
		try {
			EditText searchQuery = (EditText) ctx.rootView.findViewById(R.id.gw_search_field);
			String nameOfQuery = searchQuery.getText().toString();
			ArrayList filtered = new ArrayList<>();
			for (int i = 0; i < ctx.allDoors.size(); i++) {
				if (((KTDoor) ctx.allDoors.get(i)).name.toUpperCase().contains(nameOfQuery.toUpperCase())) {

					filtered.add((KTDoor) ctx.allDoors.get(i));
				}
			}
			// Only the displayed reference changes; allDoors keeps the full set, so clearing the
			// search can restore it.
			ctx.filteredDoors = filtered;
			ctx.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A daemon timer, so it does not keep the process alive. onDestroy cancels it.
	 */
	public final Timer countDownTimer = new Timer(true);
	public final ArrayList floorNames = new ArrayList<>();
	public final ArrayList selectedKeys = new ArrayList<>();
	public int lastIndex = -1;

	/**
	 * ktLabels and ktSchedules are index-aligned, as are labels and schedules. Index 0 of each
	 * pair is the placeholder entry with schedule id "0".
	 */
	public final ArrayList ktLabels = new ArrayList<>();
	public final ArrayList labels = new ArrayList<>();
	public final ArrayList ktSchedules = new ArrayList<>();
	public final ArrayList schedules = new ArrayList<>();
	/**
	 * "0" means no status id is known yet. updateDoors replaces it with the delay value of the
	 * first door in a state response.
	 */
	public String statusId = "0";
	public int counter = 0;

	/**
	 * For each displayed door it scans the response for the first door with the same code and
	 * copies eight fields into the displayed object. Displayed doors with no match keep their old
	 * values, and response doors that are not displayed are ignored.
	 */
	public final void updateDoors(ArrayList list) {
		try {
			if (list != null && list.size() > 0) {
				boolean found = false;

				for (Iterator it = filteredDoors.iterator(); it.hasNext(); ) {
					KTDoor dc = (KTDoor) it.next();

					for (int j = 0; j < list.size(); j++) {
						KTDoor updateDc = (KTDoor) list.get(j);

						// Runs only on the first inner pass, so statusId comes from list.get(0).
						// When filteredDoors is empty the outer loop never runs and statusId is
						// not updated. For example, a response [B with delay 57] for displayed [A,
						// B] sets statusId to "57", updates B and leaves A unchanged.
						if (!found) {
							statusId = Integer.toString(updateDc.delay);
							found = true;
						}
						if (dc.code.equals(updateDc.code)) {
							dc.hasReader = updateDc.hasReader;
							dc.hasSensor = updateDc.hasSensor;
							dc.alarmEnabled = updateDc.alarmEnabled;
							dc.lockState = updateDc.lockState;
							dc.description = updateDc.description;
							dc.doorType = updateDc.doorType;
							dc.openTime = updateDc.openTime;
							dc.antiPassback = updateDc.antiPassback;
							pendingUpdate = true;
							break;
						}
					}
				}
			}

			if (pendingUpdate) {
				adapter.notifyDataSetChanged();
				pendingUpdate = false;
			}

			loaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no doors are displayed. The handler receives the filteredDoors reference
	 * and parses the states against it.
	 */
	public final void requestComponentStates() {
		try {
			if (filteredDoors != null && filteredDoors.size() > 0) {

				StringBuilder doorIds = new StringBuilder();

				// Joins the door codes with commas and no trailing comma; codes 12, 15 and 20 give
				// "12,15,20".
				for (int i = 0; i < filteredDoors.size(); i++) {
					doorIds.append(((KTDoor) filteredDoors.get(i)).code);

					if (i < filteredDoors.size() - 1) doorIds.append(",");
				}

				String url, params, method;

				// With a known status id only the changes are fetched; otherwise the full id list is sent
				if (!statusId.equals("0") && !fromHome) {
					url = StaticDatas.baseUrl + "ComponentsStatesByStatusId";
					params = "statusID=" + statusId + "&sdKey=" + StaticDatas.sdKey;
					method = "GET";
				} else {
					url = StaticDatas.baseUrl + "ComponentsStates?statusID=" + statusId + "&sdKey=" + StaticDatas.sdKey;
					// The full list goes in the PUT body, for example "<string>12,15,20</string>".
					// Home mode always takes this branch.
					params = "<string>" + doorIds.toString() + "</string>";
					method = "PUT";
				}

				new ComponentStatesOperationsListGetRequestTask(this, new OperationsStatesListXmlHandler("door", filteredDoors)).execute(url, params, method);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends to filteredDoors instead of replacing it, so doors already present stay. Home mode
	 * keeps only doors whose doorEnabled is false.
	 */
	public final void populateDoors(ArrayList doors) {
		try {
			for (int i = 0; i < doors.size(); i++) {
				KTDoor door = (KTDoor) doors.get(i);

				if (fromHome) {
					if (!door.doorEnabled) filteredDoors.add(door);
				} else {
					filteredDoors.add(door);
				}
			}

			// The sort ignores case. String.valueOf turns a null name into "null", so such doors
			// sort as that text instead of throwing.
			Collections.sort(filteredDoors, (a, b) -> String.valueOf(((KTDoor) a).name).compareToIgnoreCase(String.valueOf(((KTDoor) b).name)));
			adapter.notifyDataSetChanged();

			if (fromHome) {
				for (int i = 0; i < filteredDoors.size(); i++) {
					KTDoor pc = (KTDoor) filteredDoors.get(i);
					// Reads the door id stored by the command helpers below, so the home list
					// scrolls back to the last door a command was sent to.
					String tag = DBAdapter.getDoorsHome();
					if (tag != null && tag.equals(pc.code)) {
						listView.setSelection(i);
						break;
					}
				}
			}

			// Cleared before the state request so that loaded becomes true only after updateDoors
			// has run.
			loaded = false;
			requestComponentStates();
			StaticDatas.updateProgress(-9);
			if (fromHome) StaticDatas.updateProgress(-19);
			rootView.animate().alpha(1.0F).setDuration(500).setStartDelay(500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the floor groups and then requests the site's door list. The query string is fixed
	 * apart from sdKey and siteId.
	 */
	public final void setFloorGroups(ArrayList list) {
		try {
			floorGroups = list;

			// The unchecked cast means every element must be a KTOperationObject, otherwise a
			// ClassCastException is caught below and the door request is not sent.
			for (KTOperationObject osc : (ArrayList<KTOperationObject>) floorGroups) {
				// Floor group names are added to floorNames without clearing it first, so repeated
				// calls accumulate them.
				floorNames.add(osc.name);
			}

			String url = StaticDatas.baseUrl + "GetListOwnerBy";

			String params =
					"sdKey=" + StaticDatas.sdKey + "&" +
							"ownerID=" + siteId + "&" +
							"componentID=door&subComponentID=&listFilter=&includeUndefined=&extraFields=elevatorcab&associateGroup=&noExtendedSchedule=&doorOrCab=0&GSIMultiInAccount=&singleDoor=1";

			new DoorsListGetRequestTask(this, new DoorsListOwnerByXmlHandler()).execute(url, params, "GET");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void loadFloorGroups() {
		try {
			// Without a site id no request is made, so floorGroups stays null and setFloorGroups
			// is never reached along this path.
			if (siteId != null && !(siteId.equals(""))) {
				String url = StaticDatas.baseUrl + "Sites/" + siteId + "/FloorGroups";

				String params = "sdKey=" + StaticDatas.sdKey;

				new FloorGroupsElevatorListGetRequestTask(this, new FloorGroupsXmlHandler()).execute(url, params, "GET");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds both list pairs with a placeholder at index 0. Non-recurring schedules go into both
	 * pairs, recurring ones only into labels and schedules. For example, [S1 recurring, S2 not]
	 * gives ktLabels [placeholder, S2] and labels [placeholder, S1, S2].
	 */
	public final void populateSchedules(ArrayList list) {
		try {
			ktLabels.add(getResources().getString(R.string.gw_select_schedule_label));
			labels.add(getResources().getString(R.string.gw_select_schedule_label));
			KTSchedule d = new KTSchedule();
			d.id = "0";
			ktSchedules.add(d);
			schedules.add(d);

			for (Iterator it = list.iterator(); it.hasNext(); ) {
				KTSchedule sc = (KTSchedule) it.next();
				if (sc != null) {
					// A null name becomes "" so the label lists never hold null entries for the
					// spinner adapter.
					if (sc.name == null) sc.name = "";

					if (!sc.recurring) {
						ktLabels.add(sc.name);
						ktSchedules.add(sc);
					}

					labels.add(sc.name);
					schedules.add(sc);
				}
			}

			// Both loads skip their request when siteId is null or empty.
			loadFloorGroups();
			loadIndividualFloors();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void loadSchedules() {
		try {
			// The lists are cleared here, not in populateSchedules, which only appends; skipping
			// this would repeat the placeholder and every schedule.
			ktSchedules.clear();
			ktLabels.clear();
			schedules.clear();
			labels.clear();
			String serverUrl = StaticDatas.baseUrl + "GetListOwner";
			String params = "ownerID=" + siteId + "&ComponentType=SCHEDULE&includeUndefined=0&extraFields=EXTENDED&sdKey=" + StaticDatas.sdKey;

			new ScheduleOwnerListGetRequestTask(this, new SchedulesListOwnerByXmlHandler()).execute(serverUrl, params, "GET");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * pc.zone is matched against schedule ids, and pc.schedule chooses which list pair is used.
	 */
	public final void bindScheduleSpinner(QuickMenuViewHolder vh, KTDoor pc) {
		try {
			if (pc != null) {
				String selectedCode = pc.zone;
				String productName = pc.schedule;
				String doorCode = pc.code;
				List labelsList;
				ArrayList schedulesList;

				// The non-recurring pair is used only when enhanced schedules are on, accessType
				// is not "19", and the schedule field holds one of seven listed product names.
				// accessType must be non-null whenever enhanceSchedule is true.
				if (StaticDatas.enhanceSchedule && !accessType.equals("19") && (
						productName.equals("KT100") ||
								productName.equals("KT200") ||
								productName.equals("KT300") ||
								productName.equals("KT_NCC") ||
								productName.equals("KT_IP") ||
								productName.equals("KTES") ||
								productName.equals("KT_LITE")
				)
						) {
					labelsList = ktLabels;
					schedulesList = ktSchedules;
				} else {
					labelsList = labels;
					schedulesList = schedules;
				}

				ArrayAdapter scheduleAdapter = new ArrayAdapter<>(getActivity(), R.layout.gw_fragment_schedule_simple_spinner_item, labelsList);
				scheduleAdapter.setDropDownViewResource(R.layout.gw_fragment_schedule_spinner_dropdown_item);

				Spinner s = vh.doorSpinner;
				TextView tv = vh.doorSelectionFirstText;
				s.setAdapter(scheduleAdapter);

				// The listener receives the same schedule list that backs the labels, so a
				// selected position maps to the matching schedule.
				s.setOnItemSelectedListener(new ScheduleSelectListener(this, vh, schedulesList, doorCode));
				boolean isEmpty = true;
				String label = "";

				int index;

				// Relies on labelsList and schedulesList being index-aligned. For example, zone
				// "7" with ids ["0","3","7"] stops at index 2 and takes labelsList.get(2). A zone
				// of "0" matches the placeholder.
				for (index = 0; index < schedulesList.size(); index++) {
					if (selectedCode.equals(((KTSchedule) schedulesList.get(index)).id)) {
						isEmpty = false;
						label = (String) labelsList.get(index);
						break;
					} else {
						isEmpty = true;
					}
				}


				// With a match, the spinner is preselected, or the label is shown as read-only
				// text. With no match, the second icon and text are shown instead.
				if (!isEmpty) {

					// Only users allowed to save may change the schedule
					if (StaticDatas.deviceDoorRight.toLowerCase().contains("save,")) {
						s.setSelection(index);
						s.setVisibility(View.VISIBLE);
						s.setPadding(20, 0, 40, 0);
					} else {
						vh.doorSelectionFirstIcon.setVisibility(View.VISIBLE);
						tv.setVisibility(View.VISIBLE);
						tv.setText(label);
					}
				} else {
					vh.doorSelectionSecondIcon.setVisibility(View.VISIBLE);
					vh.doorSelectionSecondText.setVisibility(View.VISIBLE);
				}

				// Hides the frame that loadDoor made visible before its request.
				vh.doorSelectionInnerFrame.setVisibility(View.GONE);
			}

			vh.doorSelectionInnerFrame.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes the holder's inner frame visible before the request; bindScheduleSpinner hides it
	 * again. The task receives vh, so the response can be bound to that row.
	 */
	public final void loadDoor(String id, QuickMenuViewHolder vh) {
		try {
			vh.doorSelectionInnerFrame.setVisibility(View.VISIBLE);
			String url = StaticDatas.baseUrl + "Doors/" + id;
			String params = "sdKey=" + StaticDatas.sdKey;

			new DoorGetRequestTask(this, new DoorXmlHandler(), vh).execute(url, params, "GET");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void loadIndividualFloors() {
		try {
			if (siteId != null && !(siteId.equals(""))) {
				String url = StaticDatas.baseUrl + "Sites/" + siteId + "/ElevatorFloors";
				String params = "sdKey=" + StaticDatas.sdKey;

				new IndividualFloorElevatorListGetRequestTask(this, new FloorGroupIndividualXMLHandler()).execute(url, params, "GET");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after rootView is inflated. The close button is wired through the shared click
	 * listener.
	 */
	public final void initSearchViews() {
		searchField = (EditText) rootView.findViewById(R.id.gw_search_field);
		int padding = StaticDatas.defaultPadding;
		searchField.setPadding(padding, 0, padding, 0);
		searchLayout = (LinearLayout) rootView.findViewById(R.id.gw_search_area);
		Button closeSearch = (Button) rootView.findViewById(R.id.gw_close_search_button);
		closeSearch.setOnClickListener(new ActionClickListener(this, 13));
	}

	/**
	 * Opening animates the area to 51 and records the displayed list as allDoors. Closing
	 * collapses it, empties the query and puts the recorded list back on display.
	 */
	public final void toggleSearch() {
		try {
			if (searchLayout.getVisibility() == View.GONE) {
				AnimUtilsHeight anim = new AnimUtilsHeight(400);
				anim.resetAndAnimateHeight(searchLayout, 51);
				allDoors = new ArrayList();
				// The same list object as filteredDoors, not a copy. filterDoors later swaps only
				// filteredDoors, so this keeps the full set.
				allDoors = filteredDoors;

				searchField.performClick();

			} else {
				AnimUtilsHeight anim = new AnimUtilsHeight(400);
				anim.animateMeasuredHeight(searchLayout);
				EditText searchQuery = (EditText) rootView.findViewById(R.id.gw_search_field);
				searchQuery.setText("");
				// If search was never opened, allDoors is null and the displayed list stays as it
				// is.
				if (allDoors != null) filteredDoors = allDoors;
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps door.doorType to the first toggle. 0 sets it checked, 1 sets it unchecked, each with
	 * its own background drawable, and any other value disables it.
	 */
	public static void bindEnableToggle(DoorsListFragment ctx, QuickMenuViewHolder vh, KTDoor door) {
		try {
			ToggleButton toggle = vh.doorFirstToggle;
			View background = vh.doorFirstImage;
			// Rows whose holder has no first toggle are left alone.
			if (toggle == null) return;

			int state = door.doorType;
			if (state == 0) {
				toggle.setChecked(true);
				toggle.setEnabled(true);
				Resources res = ctx.getResources();
				background.setBackground(ResourcesCompat.getDrawable(res, 2131230842, null));
			} else if (state == 1) {
				toggle.setChecked(false);
				toggle.setEnabled(true);
				Resources res = ctx.getResources();
				background.setBackground(ResourcesCompat.getDrawable(res, 2131230840, null));
			} else {
				// Unknown state: the toggle cannot be used
				toggle.setEnabled(false);
			}
			// The listener is attached even when the toggle is disabled for an unknown state.
			toggle.setOnClickListener(new DoorEnableToggleListener(ctx, vh, door));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps door.openTime to the second toggle. 0 and 1 set the checked state and background and
	 * show the options layout.
	 */
	public static void bindLockToggle(DoorsListFragment ctx, QuickMenuViewHolder vh, KTDoor door) {
		try {
			ToggleButton toggle = vh.doorSecondToggle;
			View layout = vh.doorOptionsLayout;
			View background = vh.doorSecondImage;
			if (toggle == null) return;

			int state = door.openTime;
			// A negative state leaves the toggle untouched
			if (state >= 0) {
				if (state == 0) {
					toggle.setChecked(true);
					toggle.setEnabled(true);
					Resources res = ctx.getResources();
					background.setBackground(ResourcesCompat.getDrawable(res, 2131230842, null));
					layout.setVisibility(View.VISIBLE);
				} else if (state == 1) {
					toggle.setChecked(false);
					toggle.setEnabled(true);
					Resources res = ctx.getResources();
					background.setBackground(ResourcesCompat.getDrawable(res, 2131230840, null));
					layout.setVisibility(View.VISIBLE);
				}
				// For values of 2 or more, the listener is attached but the toggle's state and the
				// layout are left as they were.
				toggle.setOnClickListener(new DoorLockToggleListener(ctx, vh, door));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the floor group selection dialog for one elevator row and keeps the dialog instance on
	 * the holder.
	 */
	public static void showFloorGroupDialog(DoorsListFragment ctx, String command, KTDoor door, QuickMenuViewHolder vh) {
		try {
			FragmentManager fm = ctx.getFragmentManager();

			FragmentTransaction transaction = fm.beginTransaction();

			// Adding to the back stack lets the back key close the dialog like a fragment
			// transaction.
			transaction.addToBackStack(null);

			vh.floorGroup = new ElevatorsSelectFloorGroup();

			Bundle args = new Bundle();

			args.putString("command", command);

			// The floor lists are null if they have not loaded yet.
			args.putSerializable("floorGroupList", ctx.floorGroups);

			args.putSerializable("individualFloorList", ctx.individualFloors);

			args.putString("siteID", ctx.siteId);

			args.putString("elevatorID", door.code);
			args.putString("elevatorName", door.name);

			vh.floorGroup.setArguments(args);

			// DialogFragment.show with a transaction adds the dialog and commits that transaction.
			vh.floorGroup.show(transaction, "dialog");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each command helper below sends a PUT with an empty body, with sdKey and id in the query
	 * string, parsed by a DisabledProgressDialogXmlHandler.
	 */
	public static void oneTimeAccess(DoorsListFragment ctxF, String id) {
		// The door helpers save the id before the try, so the record is written even if building
		// the request fails, and an exception from the save reaches the caller. Home mode uses
		// this id to scroll back.
		DBAdapter.saveDoorsHome(id);
		try {
			String url = StaticDatas.baseUrl + "OneTimeAccess?sdKey=" + StaticDatas.sdKey + "&id=" + id;
			String[] req = new String[]{url, "", "PUT"};

			new OperationDoorOneTimeAccessPutRequestTask(ctxF, new DisabledProgressDialogXmlHandler()).execute(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The elevator helpers do not save the id, so they never change the home scroll target.
	 */
	public static void elevatorDisableReader(DoorsListFragment ctxF, String id) {
		try {
			String url = StaticDatas.baseUrl + "ElevatorDisableReader?sdKey=" + StaticDatas.sdKey + "&id=" + id;
			String[] req = new String[]{url, "", "PUT"};

			new OperationElevatorDisableReaderPutRequestTask(ctxF, new DisabledProgressDialogXmlHandler()).execute(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request pattern with the DisableReader endpoint; the id is saved first.
	 */
	public static void disableReader(DoorsListFragment ctxF, String id) {
		DBAdapter.saveDoorsHome(id);
		try {
			String url = StaticDatas.baseUrl + "DisableReader?sdKey=" + StaticDatas.sdKey + "&id=" + id;
			String[] req = new String[]{url, "", "PUT"};

			new OperationDoorDisableReaderPutRequestTask(ctxF, new DisabledProgressDialogXmlHandler()).execute(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The second-reader variant of disableReader, sending to its own endpoint.
	 */
	public static void disableReader2(DoorsListFragment ctxF, String id) {
		DBAdapter.saveDoorsHome(id);
		try {
			String url = StaticDatas.baseUrl + "DisableReader2?sdKey=" + StaticDatas.sdKey + "&id=" + id;
			String[] req = new String[]{url, "", "PUT"};


			new OperationDoorDisableReader2PutRequestTask(ctxF, new DisabledProgressDialogXmlHandler()).execute(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Elevator counterpart of enableReader, without saving the id.
	 */
	public static void elevatorEnableReader(DoorsListFragment ctxF, String id) {
		try {
			String url = StaticDatas.baseUrl + "ElevatorEnableReader?sdKey=" + StaticDatas.sdKey + "&id=" + id;
			String[] req = new String[]{url, "", "PUT"};

			new OperationElevatorEnableReaderPutRequestTask(ctxF, new DisabledProgressDialogXmlHandler()).execute(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request pattern with the EnableReader endpoint; the id is saved first.
	 */
	public static void enableReader(DoorsListFragment ctxF, String id) {
		DBAdapter.saveDoorsHome(id);
		try {
			String url = StaticDatas.baseUrl + "EnableReader?sdKey=" + StaticDatas.sdKey + "&id=" + id;
			String[] req = new String[]{url, "", "PUT"};

			new OperationDoorEnableReaderPutRequestTask(ctxF, new DisabledProgressDialogXmlHandler()).execute(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The second-reader variant of enableReader, sending to its own endpoint.
	 */
	public static void enableReader2(DoorsListFragment ctxF, String id) {
		DBAdapter.saveDoorsHome(id);
		try {
			String url = StaticDatas.baseUrl + "EnableReader2?sdKey=" + StaticDatas.sdKey + "&id=" + id;
			String[] req = new String[]{url, "", "PUT"};

			new OperationDoorEnableReader2PutRequestTask(ctxF, new DisabledProgressDialogXmlHandler()).execute(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request pattern with the LockDoor endpoint; the id is saved first.
	 */
	public static void lockDoor(DoorsListFragment ctxF, String id) {
		DBAdapter.saveDoorsHome(id);
		try {
			String url = StaticDatas.baseUrl + "LockDoor?sdKey=" + StaticDatas.sdKey + "&id=" + id;
			String[] req = new String[]{url, "", "PUT"};

			new OperationDoorLockPutRequestTask(ctxF, new DisabledProgressDialogXmlHandler()).execute(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends only the elevator id; the floor to lock is not passed here.
	 */
	public static void lockElevatorFloor(DoorsListFragment ctxF, String id) {
		try {
			String url = StaticDatas.baseUrl + "LockElevatorFloor?sdKey=" + StaticDatas.sdKey + "&id=" + id;
			String[] req = new String[]{url, "", "PUT"};

			new OperationElevatorLockFloorPutRequestTask(ctxF, new DisabledProgressDialogXmlHandler()).execute(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request pattern with the unlockDoor endpoint; the id is saved first.
	 */
	public static void unlockDoor(DoorsListFragment ctxF, String id) {
		DBAdapter.saveDoorsHome(id);
		try {
			String url = StaticDatas.baseUrl + "unlockDoor?sdKey=" + StaticDatas.sdKey + "&id=" + id;
			String[] req = new String[]{url, "", "PUT"};

			new OperationDoorUnlockDoorPutRequestTask(ctxF, new DisabledProgressDialogXmlHandler()).execute(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the door back to its schedule through the same pattern; the id is saved first.
	 */
	public static void backToSchedule(DoorsListFragment ctxF, String id) {
		DBAdapter.saveDoorsHome(id);
		try {
			String url = StaticDatas.baseUrl + "DoorBackToSchedule?sdKey=" + StaticDatas.sdKey + "&id=" + id;
			String[] req = new String[]{url, "", "PUT"};

			new OperationDoorBackToSchedulePutRequestTask(ctxF, new DisabledProgressDialogXmlHandler()).execute(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
