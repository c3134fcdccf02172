/*
 * Handles a tap on an input row's second output button. It resets the row's pager to page 0, then
 * always opens an InputsTemporaryDialog for the input's code, whatever its label, unlike
 * QuickInputClickListener, which checks the label first. The transaction goes on the back stack
 * and the dialog receives this row's holder. Any exception is printed and swallowed.
 */
package app.doors;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.Sydelin.TorvetorGo.Operations.InputsTemporaryDialog;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.objects.KTInput;

public final class QuickInputDialogListener implements View.OnClickListener {
    public final QuickInputAdapter adapter;
    public final QuickMenuViewHolder holder;
    public final KTInput input;

    public QuickInputDialogListener(final QuickInputAdapter adapter, final QuickMenuViewHolder holder, final KTInput input) {
        this.adapter = adapter;
        this.holder = holder;
        this.input = input;
    }

    @Override
    public final void onClick(View v) {

        final QuickMenuViewHolder holder = this.holder;

        try {
            holder.postInitialUpdates();
            holder.pager.setCurrentItem(0);

            final FragmentManager fragmentManager = adapter.fragment.getFragmentManager();
            final FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.addToBackStack(null);

            final InputsTemporaryDialog newFragment = new InputsTemporaryDialog();
            newFragment.inputId = input.code;
            newFragment.quickMenuHolder = holder;
            newFragment.show(ft, "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
