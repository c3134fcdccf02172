/*
 * Reacts to a schedule spinner selection for one door by sending a PUT request that sets the
 * door's unlock schedule to the chosen schedule's id. A DoorPutRequestTask with a ModifyXmlHandler
 * does the sending. The first selection callback is skipped.
 */
package app.doors;

import android.view.View;
import android.widget.AdapterView;

import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.QuickMenu.QuickMenuViewHolder;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTSchedule;
import com.Sydelin.TorvetorGo.tasks.DoorPutRequestTask;
import com.Sydelin.TorvetorGo.xml.ModifyXmlHandler;

import java.util.ArrayList;

public final class ScheduleSelectListener implements AdapterView.OnItemSelectedListener {
    public final DoorsListFragment fragment;
    public final QuickMenuViewHolder holder;
    /**
     * Indexed by spinner position and cast to KTSchedule, so its order must match the spinner's
     * items.
     */
    public final ArrayList schedules;
    public final String doorId;
    /**
     * Starts false. The first onItemSelected call only sets it, and every later call sends a
     * request.
     */
    public boolean selectedOnce;

    public ScheduleSelectListener(DoorsListFragment fragment, QuickMenuViewHolder holder, ArrayList schedules, String doorId) {
        this.fragment = fragment;
        this.holder = holder;
        this.schedules = schedules;
        this.doorId = doorId;
        this.selectedOnce = false;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        String doorId = this.doorId;
        QuickMenuViewHolder holder = this.holder;
        try {
            // The first selection comes from setting up the spinner and is skipped
            if (this.selectedOnce) {
                holder.postInitialUpdates();
                // The XML body carries the selected schedule id, a session value, the door id and
                // a Modified state.
                String body = "<Door><FKUnlockSchedule>" + ((KTSchedule) this.schedules.get(position)).id + "</FKUnlockSchedule><Session>Sydelin.SmartLinkSDK.OperatorSession</Session><ID>" + doorId + "</ID><State>Modified</State></Door>";
                DoorPutRequestTask task = new DoorPutRequestTask(this.fragment, new ModifyXmlHandler(), holder, doorId);
                // The task receives three strings in order: the request URL with the sdKey query
                // parameter, the XML body, and the HTTP method.
                task.execute(new String[]{StaticDatas.baseUrl + "Doors/0?sdKey=" + StaticDatas.sdKey, body, "PUT"});
            } else {
                this.selectedOnce = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the selection sends nothing.
     */
    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
