/*
 * Reacts to spinner selections on three screens, picked by kind. For the access-level and schedule
 * lists, a pick other than index 0 looks up the site at selected - 1 and saves it as that screen's
 * choice. It then starts an asynchronous GET whose task receives the owning fragment and an XML
 * handler for the reply. For the action scheduler, index 0 turns recurring options off and any
 * other index turns them on.
 */
package app.torvetor.handlers;

import android.view.View;
import android.widget.AdapterView;


import com.Sydelin.TorvetorGo.Operations.ActionSchedularDetailFragment;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTSite;
import com.Sydelin.TorvetorGo.settings.AccessLevelListFragment;
import com.Sydelin.TorvetorGo.settings.ScheduleListFragment;
import com.Sydelin.TorvetorGo.tasks.AccessLevelsListGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.SchedulesListGetRequestTask;
import com.Sydelin.TorvetorGo.xml.AccessLevelListXmlHandler;
import com.Sydelin.TorvetorGo.xml.ScheduleListXmlHandler;


/**
 * Selection handler for three owners. Kinds 0 and 1 fetch lists for the chosen site. Any other
 * kind toggles recurring options.
 */
public final class SiteSelectListener implements AdapterView.OnItemSelectedListener {
    // Selects which owner the selection is handled for.
    public final int kind;
    /**
     * Owning screen: kind 0 needs an AccessLevelListFragment, kind 1 a ScheduleListFragment, and
     * any other kind an ActionSchedularDetailFragment.
     */
    public final Object target;

    public SiteSelectListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private void ignoreFirstSelection(AdapterView adapterView) {
    }

    private void ignoreSecondSelection(AdapterView adapterView) {
    }

    private void ignoreThirdSelection(AdapterView adapterView) {
    }

    private void ignoreFourthSelection(AdapterView adapterView) {
    }

    private void ignoreFifthSelection(AdapterView adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int selected, long id) {
        switch (this.kind) {
            case 0:
                AccessLevelListFragment accessLevelListFragment =
                        (AccessLevelListFragment) this.target;
                // Index 0 is the placeholder entry, so sites is offset by one: selection 3 reads
                // sites.get(2). Choosing the placeholder sends no request and saves nothing.
                if (selected <= 0) {
                    return;
                }
                String accessLevelSite =
                        ((KTSite) accessLevelListFragment.sites.get(selected - 1)).name;
                // The choice is saved before the request is built, so it is kept even if building
                // or starting the request fails.
                StaticDatas.dbAdapter.saveSiteChoice(accessLevelSite, "accesslevel");
                try {
                    // The array order is URL, query string, then method. Example: site "A" gives
                    // baseUrl + "Sites/A/AccessLevels".
                    String[] accessLevelRequest = new String[3];
                    accessLevelRequest[0] =
                            StaticDatas.baseUrl + "Sites/" + accessLevelSite + "/AccessLevels";
                    // The session key travels as a query parameter, and its value is read from
                    // StaticDatas at selection time.
                    accessLevelRequest[1] = "sdKey=" + StaticDatas.sdKey;
                    accessLevelRequest[2] = "GET";
                    AccessLevelsListGetRequestTask accessLevelsListGetRequestTask =
                            new AccessLevelsListGetRequestTask(
                                    accessLevelListFragment,
                                    new AccessLevelListXmlHandler());
                    accessLevelsListGetRequestTask.execute(accessLevelRequest);
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            case 1:
                ScheduleListFragment scheduleListFragment =
                        (ScheduleListFragment) this.target;
                if (selected <= 0) {
                    return;
                }
                String scheduleSite =
                        ((KTSite) scheduleListFragment.sites.get(selected - 1)).name;
                // Same pattern as kind 0 with the Schedules path, so site "B" gives baseUrl +
                // "Sites/B/Schedules". This branch has no catch, so a failure propagates to the
                // caller.
                StaticDatas.dbAdapter.saveSiteChoice(scheduleSite, "schedule");
                String[] scheduleRequest = new String[3];
                scheduleRequest[0] =
                        StaticDatas.baseUrl + "Sites/" + scheduleSite + "/Schedules";
                scheduleRequest[1] = "sdKey=" + StaticDatas.sdKey;
                scheduleRequest[2] = "GET";
                SchedulesListGetRequestTask schedulesListGetRequestTask =
                        new SchedulesListGetRequestTask(
                                scheduleListFragment,
                                new ScheduleListXmlHandler());
                schedulesListGetRequestTask.execute(scheduleRequest);
                return;
            default:
                ActionSchedularDetailFragment actionSchedularDetailFragment =
                        (ActionSchedularDetailFragment) this.target;
                // Only index 0 disables recurrence; every other entry, whatever its value, enables
                // it.
                if (selected == 0) {
                    actionSchedularDetailFragment.setRecurringEnabled(false);
                    return;
                } else {
                    actionSchedularDetailFragment.setRecurringEnabled(true);
                    return;
                }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        // Clearing the selection does nothing for any kind and leaves the saved site choice and
        // recurring state as they were.
        switch (this.kind) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            default:
        }
    }
}
