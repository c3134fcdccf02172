/*
 * Shows one row per entry in the shared selections table, each with remove and add buttons and a
 * spinner listing the detail fragment's door names. getView tags every widget with its row
 * position and attaches listeners built from this adapter or the detail fragment, so clicks and
 * spinner choices can be traced back to a row. findFreeIndex chooses each spinner's starting
 * choice, and updateButtonAlpha dims buttons that should look unavailable. The table, component
 * list and fragment are held by reference and shared with the caller.
 */
package com.Sydelin.TorvetorGo.Operations;

import holders.ComponentViewHolder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import app.doors.ActionComponentSelectedListener;
import app.doors.AddActionClickListener;
import app.doors.RemoveActionClickListener;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;

import java.util.ArrayList;
import java.util.Hashtable;

public class ActionSchedularComponentAdapter extends BaseAdapter {
	public final ActionSchedularDetailFragment detailFragment;
	/**
	 * Keys are the action_schedular_selected string plus a row position; values are Integer
	 * component indexes, with -1 meaning none chosen yet.
	 */
	public final Hashtable selections;
	public final ArrayList components;
	public final Activity activity;

	public ActionSchedularComponentAdapter(Hashtable selection1, FragmentActivity activity, ActionSchedularDetailFragment detailFragment, ArrayList components) {
		this.selections = selection1;
		this.activity = activity;
		this.detailFragment = detailFragment;
		this.components = components;
	}

	// Stored selection of the row, or the first component index not selected yet when it is -1
	public int findFreeIndex(int position) {
		String key = activity.getResources().getString(R.string.action_schedular_selected) + position;
		// A row with no entry throws here, and getView's catch then leaves that row unconfigured.
		int selectedIndex = ((Integer) selections.get(key)).intValue();
		if (selectedIndex == -1) {
			for (int i = 0; i < components.size(); i++) {
				// Hashtable.contains checks values, so this finds the first component index no row
				// has chosen; values 0, 2 and -1 with three components give 1, and if every index
				// is taken, -1 is returned.
				if (!selections.contains(i)) {
					selectedIndex = i;
					break;
				}
			}
		}
		return selectedIndex;
	}

	public void updateButtonAlpha(ComponentViewHolder holder, int position) {
		// Alpha 0.6 dims a button: a single row cannot be removed, a row above the last cannot
		// add, and the last row cannot add once every component is chosen or when it sits at
		// position 7, the eighth row.
		if (selections.size() == 1) {
			((Button) holder.removeButton).setAlpha(0.6F);
			((Button) holder.addButton).setAlpha(1.0F);
		} else if (position != selections.size() - 1) {
			((Button) holder.removeButton).setAlpha(1.0F);
			((Button) holder.addButton).setAlpha(0.6F);
		} else if (components.size() == selections.size()) {
			((Button) holder.addButton).setAlpha(0.6F);
		} else if (position == 7) {
			((Button) holder.addButton).setAlpha(0.6F);
		}
	}

	public int getCount() {
		return selections.size();
	}

	public Object getItem(int position) {
		return selections.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Rows are inflated only when no view is given. A recycled view is set up again,
			// replacing the position tags and selection from when it was built.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				convertView = inflater.inflate(R.layout.schedule_component_view, parent, false);
			}

				// A new holder is made on every call and replaces the view's tag.
				ComponentViewHolder holder = new ComponentViewHolder();
				holder.removeButton = (Button) convertView.findViewById(R.id.schedule_component_remove);
				holder.addButton = (Button) convertView.findViewById(R.id.schedule_component_add);
				Spinner spinner = (Spinner) convertView.findViewById(R.id.schedule_component_spinner);
				spinner = (Spinner) convertView.findViewById(R.id.schedule_component_spinner);
				((Button) holder.removeButton).setTag(Integer.valueOf(position));
				((Button) holder.addButton).setTag(Integer.valueOf(position));
				spinner.setTag(Integer.valueOf(position));
				spinner.setPadding(StaticDatas.spinnerPadding, 0, StaticDatas.spinnerPadding, 0);
				((Button) holder.removeButton).setAlpha(1.0F);
				((Button) holder.addButton).setAlpha(1.0F);
				// Both alphas are reset to full first, because updateButtonAlpha sets only one
				// button in some branches and a recycled view keeps its old alpha.
				updateButtonAlpha(holder, position);
				((Button) holder.removeButton).setOnClickListener(new RemoveActionClickListener(this));
				((Button) holder.addButton).setOnClickListener(new AddActionClickListener(this));
				int selectedIndex = findFreeIndex(position);
				ArrayAdapter dataAdapter = new ArrayAdapter(detailFragment.getActivity(), R.layout.schedule_spinner_item, detailFragment.getDoorNames());
				dataAdapter.setDropDownViewResource(17367049);
				spinner.setAdapter(dataAdapter);
				spinner.setOnItemSelectedListener( new ActionComponentSelectedListener(detailFragment));
				// The index from findFreeIndex refers to positions in the door-name list, so it is
				// applied only after that adapter is set.
				spinner.setSelection(selectedIndex);
				convertView.setTag(holder);
				return convertView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
