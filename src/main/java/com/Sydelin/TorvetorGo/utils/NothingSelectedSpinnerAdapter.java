/*
 * Wraps an ArrayAdapter so that position 0 is a placeholder row and each wrapped item appears one
 * position later, so every call shifts by EXTRA. When closed, position 0 shows the
 * spinner_default_row layout; in the dropdown it is an empty View, and it is disabled so it cannot
 * be picked. Observers, ids and emptiness come straight from the wrapped adapter, and most calls
 * catch exceptions and return null or 0.
 */
package com.Sydelin.TorvetorGo.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

import com.Sydelin.TorvetorGo.R;

/**
 * This class wraps spinner adapter and allows to display
 * 'nothing selected' display.
 * 
 */
public class NothingSelectedSpinnerAdapter implements SpinnerAdapter, ListAdapter {
		protected static final int EXTRA = 1;

		public final ArrayAdapter adapter;
		public final Context context;
		public final LayoutInflater inflater;

		/**
		 * Wraps the given adapter; position 0 shows the 'nothing selected' item.
		 * 
		 * @param wrapped the adapter holding the real items
		 * 
		 * @param context the context used to create the views
		 */
		public NothingSelectedSpinnerAdapter(ArrayAdapter wrapped, Context context) {
			this.adapter = wrapped;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}


		@Override
		public final int getCount() {
			try
			{
				int count = adapter.getCount();
				// An empty wrapped adapter gives 0 rows, not 1, so the placeholder never shows
				// alone; 3 wrapped items give 4 rows.
				return count == 0 ? 0 : count + EXTRA;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			return 0;
		}

		@Override
		public final Object getItem(int position) {
			try
			{
				// Position 0 maps to null; for example, position 2 returns wrapped item 1.
				return position == 0 ? null : adapter.getItem(position - EXTRA);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		public final long getItemId(int position) {
			// Position 0 has no special case here, so the placeholder asks the wrapped adapter for
			// position -1.
			return adapter.getItemId(position - EXTRA);
		}


		@Override
		public final boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			try
			{
				if (position == 0) {
					view=inflater.inflate(R.layout.spinner_default_row, parent, false);
				} else {
					// Passing null instead of convertView makes the wrapped adapter build a new
					// view rather than reuse the placeholder row.
					view= adapter.getView(position - EXTRA, null, parent);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			return view;
		}
		
		@Override
		public final int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			}
			try
			{
				return adapter.getItemViewType(position - EXTRA);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			return 0;
		}
		
		@Override
		public final int getViewTypeCount() {
			return 1;
		}
		
		@Override
		public final View getDropDownView(int position, View convertView,ViewGroup parent) {
			View view = null;
			try
			{
				// The empty View gives the placeholder no visible content in the open dropdown.
				return position == 0 ? new View(context) : adapter.getDropDownView(position - EXTRA, null, parent);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			return view;
		}


		@Override
		public final boolean isEmpty() {
			return adapter.isEmpty();
		}


		@Override
		public final void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public final void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}


		@Override
		public final boolean areAllItemsEnabled() {
			// Returns false because position 0 is disabled, which makes the list check isEnabled
			// for each row.
			return false;
		}

		@Override
		public final boolean isEnabled(int position) {
			return (position != 0);
		}
}
