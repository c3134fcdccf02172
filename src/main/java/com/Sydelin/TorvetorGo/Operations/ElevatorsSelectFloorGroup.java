/*
 * Shows a titleless dialog for choosing a floor group or an individual floor for an elevator
 * command, using lists passed in the fragment arguments. onCreateView reads the arguments, keeps
 * only the `KTOperationObject` entries and fills the name lists that back the list view. It then
 * wires the cancel, confirm, item and radio-button listeners, and each listener gets this dialog
 * so it can read and change the public fields. When the command text contains "floorwise", the
 * dialog shows only the individual floors list, with the first floor group placed at its front.
 */
package com.Sydelin.TorvetorGo.Operations;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.objects.KTOperationObject;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

import app.doors.ElevatorOperationClickListener;
import app.doors.FloorGroupItemClickListener;
import app.doors.ShowFloorGroupsClickListener;
import app.doors.ShowFloorsClickListener;

public class ElevatorsSelectFloorGroup extends DialogFragment {

	/**
	 * Names are added in the same order as their objects, so index i here matches
	 * floorGroups.get(i); individualFloorNames keeps the same pairing with individualFloors,
	 * including the floorwise insert at index 0.
	 */
	public final ArrayList<String> floorGroupNames = new ArrayList<String>();
	public final ArrayList<String> individualFloorNames = new ArrayList<String>();

	public ListView floorListView;
	public Button confirmButton;
	public String command;
	public String elevatorId;
	public String unlockDelay;
	/**
	 * Starts true to match the initial adapter, which shows group names, and the group radio
	 * button, which starts checked.
	 */
	public boolean groupMode = true;
	/**
	 * Set to true only in the floorwise branch of onCreateView.
	 */
	public boolean floorwiseMode = false;
	public int selectedIndex = 0;
	public String selectedFloor;

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		return dialog;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		try {
			rootView = inflater.inflate(R.layout.select_floor_group, container, false);

			Bundle args = getArguments();

			// With no arguments, the inflated view is returned with no adapter and no listeners.
			if(args != null){

				command = args.getString("command");
				elevatorId = (args.getString("elevatorID"));
				unlockDelay = args.getString("unlockDelay");

				ArrayList<KTOperationObject> floorGroups = new ArrayList<KTOperationObject>();
				ArrayList<KTOperationObject> individualFloors = new ArrayList<KTOperationObject>();

				// A missing value or one that is not an ArrayList leaves floorGroups empty, and
				// elements of other types are dropped; for example, a list of two operation
				// objects and one String yields two groups.
				Object groups = args.getSerializable("floorGroupList");

				if (groups instanceof ArrayList<?>) {
					ArrayList<?> groupList = (ArrayList<?>) groups;
					if (groupList.size() > 0){
						for(int i=0; i < groupList.size(); i++ ){
							Object object = groupList.get(i);
							if (object instanceof KTOperationObject) {
								floorGroups.add((KTOperationObject) object);
							} 
						}
					}
				}

				int size = floorGroups.size();

				if(size > 0){
					for(int i=0;i<floorGroups.size();i++){
						floorGroupNames.add(floorGroups.get(i).name);
					}
				}

				Object floors = args.getSerializable("individualFloorList");

				if (floors instanceof ArrayList<?>) {
					ArrayList<?> individualFloorsList = (ArrayList<?>) floors;
					if (individualFloorsList.size() > 0){
						for(int i=0; i < individualFloorsList.size(); i++ ){
							Object object = individualFloorsList.get(i);
							if (object instanceof KTOperationObject) {
								individualFloors.add((KTOperationObject) object);
							} 
						}
					}
				}

				int individualFloorsListSize = individualFloors.size();
				if(individualFloorsListSize > 0){
					for(int i=0;i<individualFloors.size();i++){
						individualFloorNames.add(individualFloors.get(i).name);
					}
				}

				SegmentedGroup segmentedGroup = rootView.findViewById(R.id.segmented_group);
				segmentedGroup.setTintColor(Color.GRAY, Color.WHITE);

				floorListView = rootView.findViewById(R.id.outputCommandsListView);
				confirmButton = rootView.findViewById(R.id.confirmButton);
				// The confirm button starts disabled and grey, and nothing in this class enables
				// it.
				confirmButton.setEnabled(false);
				confirmButton.setTextColor(Color.GRAY);
				Button cancelButton = rootView.findViewById(R.id.cancelButton);
				// The cancel and confirm buttons share one listener class and differ only by the
				// action number, 0 for cancel and 1 for confirm.
				cancelButton.setOnClickListener(new ElevatorOperationClickListener(this, 0));

				// The listener receives the same list objects; the floorwise branch below inserts
				// into individualFloors after this call.
				floorListView.setOnItemClickListener(new FloorGroupItemClickListener(this, floorGroups, individualFloors));
				confirmButton.setOnClickListener(new ElevatorOperationClickListener(this, 1));

				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.entry, floorGroupNames);

				floorListView.setAdapter(arrayAdapter);

				RadioButton radioFloorGroups = rootView.findViewById(R.id.radioFloorGroups);
				radioFloorGroups.setChecked(true);
				RadioButton radioFloors = rootView.findViewById(R.id.radioFloors);

				// Floorwise commands only show the individual floors list
				if (command.toLowerCase().contains("floorwise") ){

					// Puts the first group at index 0 of both floor lists so names and objects
					// stay aligned; groups [A, B] and floors [1, 2] give floors [A, 1, 2].
					if(floorGroups.size() > 0){
						individualFloors.add(0, floorGroups.get(0));
						individualFloorNames.add(0, individualFloors.get(0).name);
					}

					ArrayAdapter<String> floorsArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.entry, individualFloorNames);

					floorListView.setAdapter(floorsArrayAdapter);

					radioFloorGroups.setVisibility(View.GONE);
					radioFloorGroups.setChecked(false);
					radioFloors.setChecked(true);
					radioFloors.setWidth(300);
					radioFloors.setTextAlignment(4);

					radioFloors.setText("Select Floor");
					floorwiseMode = true;
				}

				// Both radio listeners are attached in either mode, although the group button is
				// hidden in floorwise mode.
				radioFloorGroups.setOnClickListener(new ShowFloorGroupsClickListener(this));

				radioFloors.setOnClickListener(new ShowFloorsClickListener(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}
}
