/*
 * Runs an input's action button. Each click first resets the quick menu with postInitialUpdates
 * and turns the pager back to page 0. It then dispatches on mode and on the input's label,
 * compared case-insensitively. Supervision changes go through the static QuickInputsListFragment
 * helpers, using the adapter's fragment. The temporary choice opens InputsTemporaryDialog instead
 * of changing anything directly. Any exception is printed and the click has no further effect.
 */
package app.doors;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Sydelin.TorvetorGo.Operations.InputsTemporaryDialog;
import com.Sydelin.TorvetorGo.Operations.QuickInputsListFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.objects.KTInput;

/**
 * Handles an input's four action buttons. Modes 0 and 1 are the two options the row shows for the
 * input's current supervision label (the same choice QuickInputAdapter makes for their icons):
 * NORMAL offers continuous supervision then the temporary dialog, CONTINUOUS offers no supervision
 * then the temporary dialog, NONE offers normal then continuous supervision, REVERSE offers the
 * temporary dialog then continuous supervision. Mode 2 sets the input back to normal and mode 3
 * removes its supervision.
 */
public final class QuickInputActionListener implements View.OnClickListener {
    public final QuickInputAdapter adapter;
    public final QuickMenuViewHolder holder;
    public final KTInput input;
    public final int mode;

    public QuickInputActionListener(final QuickInputAdapter adapter, final QuickMenuViewHolder holder, final KTInput input, int mode) {
        this.adapter = adapter;
        this.holder = holder;
        this.input = input;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        final QuickInputsListFragment fragment = this.adapter.fragment;
        final KTInput input = this.input;
        try {
            // The menu is reset before the action, so it is back on its first page whichever
            // action follows.
            holder.postInitialUpdates();
            holder.pager.setCurrentItem(0);
            // A null label becomes "", which matches no case. Modes 0 and 1 then do nothing, as
            // does any unrecognised label.
            String label = input.label == null ? "" : input.label;
            switch (mode) {
                case 0:
                    // For example, label "normal" with mode 0 calls setInputSupervision, while
                    // "REVERSE" with mode 0 opens the dialog.
                    if (label.equalsIgnoreCase("NORMAL")) {
                        QuickInputsListFragment.setInputSupervision(fragment, input);
                    } else if (label.equalsIgnoreCase("CONTINUOUS")) {
                        QuickInputsListFragment.setInputNoSupervision(fragment, input);
                    } else if (label.equalsIgnoreCase("NONE")) {
                        QuickInputsListFragment.setInputNormal(fragment, input);
                    } else if (label.equalsIgnoreCase("REVERSE")) {
                        showTemporaryDialog(fragment);
                    }
                    break;
                case 1:
                    if (label.equalsIgnoreCase("NORMAL") || label.equalsIgnoreCase("CONTINUOUS")) {
                        showTemporaryDialog(fragment);
                    } else if (label.equalsIgnoreCase("NONE") || label.equalsIgnoreCase("REVERSE")) {
                        QuickInputsListFragment.setInputSupervision(fragment, input);
                    }
                    break;
                case 2:
                    QuickInputsListFragment.setInputNormal(fragment, input);
                    break;
                // The default branch handles mode 3 and also any other mode value.
                default:
                    QuickInputsListFragment.setInputNoSupervision(fragment, input);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the temporary dialog on the parent fragment manager. The transaction is put on the
     * back stack, so Back closes the dialog. DialogFragment.show commits this transaction itself.
     */
    private void showTemporaryDialog(QuickInputsListFragment fragment) {
        final FragmentManager fragmentManager = fragment.getParentFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.addToBackStack(null);
        final InputsTemporaryDialog dialog = new InputsTemporaryDialog();
        // The dialog receives the input's code and this row's holder.
        dialog.inputId = input.code;
        dialog.quickMenuHolder = holder;
        dialog.show(ft, "dialog");
    }
}
