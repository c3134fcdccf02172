/*
 * Handles a tap on an input row's main output button. It first resets the row's pager to page 0,
 * then acts on the input's label, compared case-insensitively. NORMAL, CONTINUOUS and REVERSE open
 * an InputsTemporaryDialog for the input's code, shown through a back-stack transaction and given
 * this row's holder. NONE calls the fragment's setInputSupervision directly instead. A null or
 * other label does nothing beyond the reset.
 */
package app.doors;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.Sydelin.TorvetorGo.Operations.InputsTemporaryDialog;
import com.Sydelin.TorvetorGo.Operations.QuickInputsListFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.objects.KTInput;

public final class QuickInputClickListener implements View.OnClickListener {
    public final QuickInputAdapter adapter;
    /**
     * Captured when the row was bound; a reused holder gets a new listener, so these match the
     * input the row shows.
     */
    public final KTInput input;
    public final QuickMenuViewHolder holder;

    public QuickInputClickListener(final QuickInputAdapter adapter, final QuickMenuViewHolder holder, final KTInput input) {
        this.adapter = adapter;
        this.holder = holder;
        this.input = input;
    }

    @Override
    public final void onClick(View v) {
        final QuickInputsListFragment fragment = this.adapter.fragment;
        final QuickMenuViewHolder holder = this.holder;
        final KTInput input = this.input;
        try {
            // Runs before the label check, so every tap returns the row to page 0, even when no
            // action follows.
            holder.postInitialUpdates();
            holder.pager.setCurrentItem(0);

            if ((input.label != null) && input.label.equalsIgnoreCase("NORMAL")) {
                final FragmentManager fragmentManager = fragment.getFragmentManager();
                final FragmentTransaction ft = fragmentManager.beginTransaction();

                // The back-stack entry means Back pops this transaction along with the dialog.
                ft.addToBackStack(null);

                final InputsTemporaryDialog newFragment = new InputsTemporaryDialog();
                newFragment.inputId = input.code;
                newFragment.quickMenuHolder = holder;
                newFragment.show(ft, "dialog");

                return;
            }

            if (((input.label) != null) && input.label.equalsIgnoreCase("CONTINUOUS")) {
                final FragmentManager fragmentManager = fragment.getFragmentManager();
                final FragmentTransaction ft = fragmentManager.beginTransaction();

                ft.addToBackStack(null);

                final InputsTemporaryDialog newFragment = new InputsTemporaryDialog();
                newFragment.inputId = input.code;
                newFragment.quickMenuHolder = holder;
                newFragment.show(ft, "dialog");
                return;
            }

            if (((input.label) != null) && input.label.equalsIgnoreCase("NONE")) {
                // NONE changes supervision at once, without a dialog.
                QuickInputsListFragment.setInputSupervision(fragment, input);
                return;
            }

            if (((input.label) != null) && input.label.equalsIgnoreCase("REVERSE")) {
                final FragmentManager fragmentManager = fragment.getFragmentManager();
                final FragmentTransaction ft = fragmentManager.beginTransaction();

                ft.addToBackStack(null);

                final InputsTemporaryDialog newFragment = new InputsTemporaryDialog();
                newFragment.inputId = input.code;
                newFragment.quickMenuHolder = holder;
                newFragment.show(ft, "dialog");
            }
        } catch (Exception e) {
            // Printed and swallowed; the pager reset may already have taken effect.
            e.printStackTrace();
        }
    }
}
