/*
 * Builds one new door-exception row when clicked. The row view is inflated and wired, then added
 * to the fragment's layout, while a matching KTCardDoorException is appended to doorExceptions.
 * Every listener in the row is given this object and the row's index, and finds the fragment and
 * the row through them. fragment.exceptionIndex supplies that index and goes up by one only after
 * the row is stored, so index and list position move in step.
 */
package app.card.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.Sydelin.TorvetorGo.Cards.CardSecondaryAccesslevelsFragment;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTCardDoorException;
import com.Sydelin.TorvetorGo.objects.KTDoor;
import com.Sydelin.TorvetorGo.utils.OnItemSelectedListenerWrapper;

import app.torvetor.handlers.SpinnerSelectListener;
import app.ui.callbacks.UiActionRunnable;

import java.util.ArrayList;

public final class AddRowClickListener
implements View.OnClickListener {

  public final CardSecondaryAccesslevelsFragment fragment;

  public AddRowClickListener(final CardSecondaryAccesslevelsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(final View view) {
    final CardSecondaryAccesslevelsFragment f = fragment;
    final ArrayList<KTCardDoorException> rows =
      f.doorExceptions;

    try {
      // Listeners look the row up with doorExceptions.get(rowIndex), so this counter must equal
      // rows.size() here. For example, with 3 rows and a counter of 3, the new row lands at index
      // 3 and the counter becomes 4.
      final int rowIndex = f.exceptionIndex;
      final KTCardDoorException row = new KTCardDoorException();
      // The new row takes its siteId from the card access level's type.
      row.siteId =
        f.cardAccessLevel.type;

      final LinearLayout rowsLayout = f.rootView.findViewById(R.id.fmDoor_layout_matrix);
      final LayoutInflater inflater = f.getActivity().getLayoutInflater();
      // The row is inflated without attaching, and container supplies only layout parameters. It
      // joins the screen through rowsLayout.addView below.
      final View rowView = inflater.inflate(R.layout.fm_door_row, f.container, false);

      final SwitchCompat rowToggle = rowView.findViewById(R.id.fmDoor_row_toggle);
      // Each new row starts disabled. RowToggleClickListener switches the value between "True" and
      // "False" on each click.
      row.enabled = "False";
      rowToggle.setOnClickListener(new RowToggleClickListener(this, rowIndex, rowToggle));

      final Button doorButton = rowView.findViewById(R.id.fmDoor_row_door_button);
      doorButton.setPadding(StaticDatas.rowPadding, 0, StaticDatas.rowPadding, 0);

      final Spinner doorSpinner = rowView.findViewById(R.id.fmDoor_row_door_spinner);
      final ArrayAdapter<KTDoor> doorAdapter =
        new ArrayAdapter<>(view.getContext(), R.layout.spinner_row_text_black);

      doorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      final KTDoor chooseItem = new KTDoor();
      chooseItem.name = f.getResources().getString(R.string.FmDoorRole_item_ChooseDoor);
      // The placeholder KTDoor is given only a name and sits at position 0, ahead of every real
      // door.
      doorAdapter.add(chooseItem);
      for (final KTDoor item : (ArrayList<KTDoor>) f.doors) {
        doorAdapter.add(item);
      }

      // Doors already used by an exception row are left out of the choices.
      for (final KTCardDoorException dr : rows) {
        for (final KTDoor item : (ArrayList<KTDoor>) f.doors) {
          if (dr.doorCode != null && item.code != null) {
            if (dr.doorCode.equalsIgnoreCase(item.code)) {
              doorAdapter.remove(item);
            }
          }
        }
      }

      doorSpinner.setAdapter(doorAdapter);
      // Mode 1 tells DoorSpinnerListener that its owner is this listener and not the fragment.
      doorSpinner.setOnItemSelectedListener(new OnItemSelectedListenerWrapper(
        new DoorSpinnerListener(this, doorSpinner, doorButton, rowIndex, 1)));
      doorButton.setOnClickListener (new RowDoorListRefreshClickListener(
        this, doorAdapter, doorSpinner));

      final Spinner schedulesSpinner = rowView.findViewById(R.id.fmDoor_row_schedule_spinner);
      schedulesSpinner.setPadding(StaticDatas.rowPadding, 0, StaticDatas.spinnerEndPadding, 0);
      // All rows share the fragment's single scheduleAdapter instead of getting a copy each.
      schedulesSpinner.setAdapter(f.scheduleAdapter);
      schedulesSpinner.setOnItemSelectedListener(new SpinnerSelectListener(
        this, rowIndex, 2));

      final Button trashButton = rowView.findViewById(R.id.fmDoor_row_trash_button);
      // Mode 1 tells RemoveRowClickListener that its owner is this listener.
      trashButton.setOnClickListener(new RemoveRowClickListener(
        this, rowIndex, rowsLayout, rowView, 1));

      rowsLayout.addView (rowView);
      // Disabling happens after the row joins the layout, so a row added to a disabled form is
      // read-only as well.
      if (f.isDisabled()) {
        CardSecondaryAccesslevelsFragment.disableViews(rowView);
      }
      // An exception anywhere above lands in the catch before this point, which leaves
      // doorExceptions, exceptionIndex and the add button unchanged.
      rows.add(row);
      f.updateAddButton();
      f.exceptionIndex++;
      // UiActionRunnable with mode 8 runs on the scroll view's queue 100 ms later, after this
      // click handler has returned.
      f.scrollView.postDelayed(new UiActionRunnable(this, 8), 100L);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
