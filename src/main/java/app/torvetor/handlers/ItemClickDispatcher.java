/*
 * Routes list-row clicks for several screens through one listener, chosen by the integer type
 * given with the target at construction. Each branch casts the target to the screen it expects and
 * reads the clicked entry from that screen's list by position. It then either opens a detail
 * fragment through MainActivity, with the entry's values in an arguments bundle, or starts a
 * background request task. The caller must pair type and target, since a mismatched target fails
 * its cast. Some branches catch and print exceptions while others let them escape onItemClick.
 */
package app.torvetor.handlers;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.Cards.CardDetailFragment;
import com.Sydelin.TorvetorGo.Cards.CardListFragment;
import com.Sydelin.TorvetorGo.Events.EventDetailFragment;
import com.Sydelin.TorvetorGo.Events.EventListFragment;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.Operations.ActionSchedularListFragment;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.Video.CameraListFragment;
import com.Sydelin.TorvetorGo.Video.VideoFragment;
import com.Sydelin.TorvetorGo.login.AccountActivity;
import com.Sydelin.TorvetorGo.objects.Account;
import com.Sydelin.TorvetorGo.objects.ActionSchedular;
import com.Sydelin.TorvetorGo.objects.DVRCamera;
import com.Sydelin.TorvetorGo.objects.KTAccessLevel;
import com.Sydelin.TorvetorGo.objects.KTCamera;
import com.Sydelin.TorvetorGo.objects.KTCard;
import com.Sydelin.TorvetorGo.objects.KTDVR;
import com.Sydelin.TorvetorGo.objects.KTEvent;
import com.Sydelin.TorvetorGo.objects.KTSchedule;
import com.Sydelin.TorvetorGo.objects.KTServer;
import com.Sydelin.TorvetorGo.objects.KTSite;
import com.Sydelin.TorvetorGo.objects.VEDVRCamera;
import com.Sydelin.TorvetorGo.settings.AccessLevelDetailFragment;
import com.Sydelin.TorvetorGo.settings.AccessLevelListFragment;
import com.Sydelin.TorvetorGo.settings.ScheduleDetailFragment;
import com.Sydelin.TorvetorGo.settings.ScheduleListFragment;
import com.Sydelin.TorvetorGo.settings.SettingsServerInfoFragment;
import com.Sydelin.TorvetorGo.settings.SettingsServerListFragment;
import com.Sydelin.TorvetorGo.tasks.ActionSchedularByIdGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.SwitchAccountPutRequestTask;
import com.Sydelin.TorvetorGo.evvelor.EvveLorVideoFragment;
import com.Sydelin.TorvetorGo.evvelor.network.EvveLorApiCamera;
import com.Sydelin.TorvetorGo.xml.ActionSchedularXmlHandler;
import com.Sydelin.TorvetorGo.xml.SwitchAccountsListXmlHandler;


public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    /**
     * Selects the branch: 0, 1, 2 and 6 to 9 have their own screens, and every other value falls
     * through to the account switch.
     */
    public final int type;
    /**
     * The screen the branch reads from and navigates with; its runtime class must match the type.
     */
    public final Object target;

    public ItemClickDispatcher(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long id) {
        switch (this.type) {
            case 0:
                AccessLevelListFragment accessLevelListFragment = (AccessLevelListFragment) this.target;
                try {
                    String accessLevelId = ((KTAccessLevel) accessLevelListFragment.accessLevelList.get(i)).name;
                    // Spinner position k maps to sites entry k-1, so position 3 reads sites[2] and
                    // position 0 gives index -1.
                    int siteIndex = accessLevelListFragment.siteSpinner.getSelectedItemPosition() - 1;
                    String siteId = ((KTSite) accessLevelListFragment.sites.get(siteIndex)).name;
                    // The site's phone field is what the detail screen receives under the key
                    // "object".
                    String siteObject = ((KTSite) accessLevelListFragment.sites.get(siteIndex)).phone;
                    Fragment accessLevelDetailFragment = new AccessLevelDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("accessLevelID", accessLevelId);
                    bundle.putString("siteID", siteId);
                    bundle.putBoolean("isNew", false);
                    bundle.putString("object", siteObject);
                    accessLevelDetailFragment.setArguments(bundle);
                    ((MainActivity) accessLevelListFragment.getActivity()).navigateTo(accessLevelDetailFragment);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                ScheduleListFragment scheduleListFragment = (ScheduleListFragment) this.target;
                try {
                    String scheduleId = ((KTSchedule) scheduleListFragment.scheduleList.get(i)).id;
                    // The same offset as type 0: the spinner's position minus one indexes the
                    // sites list.
                    int scheduleSiteIndex = scheduleListFragment.siteSpinner.getSelectedItemPosition() - 1;
                    String scheduleSiteId = ((KTSite) scheduleListFragment.sites.get(scheduleSiteIndex)).name;
                    Fragment scheduleDetailFragment = new ScheduleDetailFragment();
                    Bundle scheduleBundle = new Bundle();
                    scheduleBundle.putString("scheduleID", scheduleId);
                    // Unlike type 0, the site name goes under the key GSISITEID and no phone value
                    // is sent.
                    scheduleBundle.putString("GSISITEID", scheduleSiteId);
                    scheduleBundle.putBoolean("isNew", false);
                    scheduleDetailFragment.setArguments(scheduleBundle);
                    ((MainActivity) scheduleListFragment.getActivity()).navigateTo(scheduleDetailFragment);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                // This branch has no try, so a failed cast or lookup escapes the listener.
                SettingsServerListFragment settingsServerListFragment = (SettingsServerListFragment) this.target;
                KTServer server = (KTServer) settingsServerListFragment.servers.get(i);
                Fragment settingsServerInfoFragment = new SettingsServerInfoFragment();
                Bundle serverBundle = new Bundle();
                serverBundle.putString("ServerName", server.serverName);
                serverBundle.putString("Username", server.username);
                serverBundle.putString("Password", server.password);
                serverBundle.putString("URL", server.url);
                serverBundle.putLong("ID", server.serverId);
                serverBundle.putString("Service", server.service);
                String protocol = server.authority;
                // isEntraId is true only when the server has a non-empty authority; both null and
                // "" give false.
                serverBundle.putBoolean("isEntraId", protocol != null && !protocol.isEmpty());
                settingsServerInfoFragment.setArguments(serverBundle);
                ((MainActivity) settingsServerListFragment.getActivity()).navigateTo(settingsServerInfoFragment);
                return;
            case 6:
                CardListFragment cardListFragment = (CardListFragment) this.target;
                KTCard card = (KTCard) cardListFragment.cards.get(i);
                // The card is read before this check, so every position is looked up, but only
                // positions 0 to 99 open a detail screen; a click on row 100 or later does nothing
                // more.
                if (i < 100) {
                    Fragment cardDetailFragment = new CardDetailFragment();
                    Bundle cardBundle = new Bundle();
                    cardBundle.putString("cardID", card.cardId);
                    cardDetailFragment.setArguments(cardBundle);
                    ((MainActivity) cardListFragment.getActivity()).navigateTo(cardDetailFragment);
                    return;
                }
                return;
            case 7:
                EventListFragment eventListFragment = (EventListFragment) this.target;
                try {
                    // Positions beyond the displayed events and null entries are ignored without
                    // navigating.
                    if (i < eventListFragment.displayedEvents.size()) {
                        KTEvent event = (KTEvent) eventListFragment.displayedEvents.get(i);
                        if (event != null) {
                            EventDetailFragment eventDetailFragment = new EventDetailFragment();
                            // The event object is set directly on the fragment rather than passed
                            // in a bundle, and the right drawer is closed before the detail screen
                            // is shown.
                            eventDetailFragment.event = event;
                            ((MainActivity) eventListFragment.getActivity()).closeRightDrawer();
                            ((MainActivity) eventListFragment.getActivity()).navigateTo(eventDetailFragment);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 8:
                ActionSchedularListFragment actionSchedularListFragment = (ActionSchedularListFragment) this.target;
                // The scheduler id string is parsed before the try, so a non-numeric id throws
                // NumberFormatException out of this method instead of being printed.
                int parseInt = Integer.parseInt(((ActionSchedular) actionSchedularListFragment.schedulers.get(i)).actionSchedulerId);
                try {
                    // The task gets the ActionScheduler URL, a query made of the session key and
                    // the numeric id, and the method GET.
                    new ActionSchedularByIdGetRequestTask(actionSchedularListFragment, new ActionSchedularXmlHandler()).execute(StaticDatas.baseUrl + "ActionScheduler", "sdKey=" + StaticDatas.sdKey + "&id=" + parseInt, "GET");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 9:
                CameraListFragment cameraListFragment = (CameraListFragment) this.target;
                DVRCamera camera = (DVRCamera) cameraListFragment.cameras.get(i);
                Bundle cameraBundle = new Bundle();
                // VEDVRCamera rows open an EvveLorVideoFragment; every other camera opens a
                // VideoFragment built from its KTCamera and KTDVR.
                if (camera instanceof VEDVRCamera) {
                    VEDVRCamera veCamera = (VEDVRCamera) camera;
                    EvveLorApiCamera apiCamera = veCamera.apiCamera;
                    // With an API camera present the fragment is built from both objects and the
                    // bundle passed to onCameraOpened stays empty; without one, toBundle packs the
                    // camera's data into the bundle.
                    if (apiCamera != null) {
                        EvveLorVideoFragment newInstance = EvveLorVideoFragment.newInstance(veCamera, apiCamera);
                        ((MainActivity) cameraListFragment.getActivity()).navigateTo(newInstance);
                        CameraListFragment.onCameraOpened(cameraListFragment, cameraBundle, camera);
                        return;
                    }
                    EvveLorVideoFragment evveLorVideoFragment = new EvveLorVideoFragment();
                    VEDVRCamera.toBundle(veCamera, cameraBundle);
                    evveLorVideoFragment.setArguments(cameraBundle);
                    ((MainActivity) cameraListFragment.getActivity()).navigateTo(evveLorVideoFragment);
                    CameraListFragment.onCameraOpened(cameraListFragment, cameraBundle, camera);
                    return;
                }
                // The result of getCamera is cast to KTCamera, so any other kind reaching this
                // path fails the cast.
                KTCamera ktCamera = (KTCamera) camera.getCamera();
                KTDVR dvr = camera.getDvr();
                cameraBundle.putString("hostUrl", dvr.hostUrl);
                cameraBundle.putString("serverId", dvr.serverId);
                // cameraId is filled from the camera's address and supportsMechanicalPtz from its
                // enabled flag.
                cameraBundle.putString("cameraId", ktCamera.address);
                cameraBundle.putString("username", dvr.username);
                cameraBundle.putString("password", dvr.password);
                cameraBundle.putBoolean("supportsMechanicalPtz", ktCamera.enabled);
                cameraBundle.putBoolean("isAllowByPass", dvr.allowBypass);
                VideoFragment videoFragment = new VideoFragment();
                videoFragment.setArguments(cameraBundle);
                ((MainActivity) cameraListFragment.getActivity()).navigateTo(videoFragment);
                // Each of the three camera paths calls onCameraOpened after navigating, passing
                // the bundle as it stands at that moment.
                CameraListFragment.onCameraOpened(cameraListFragment, cameraBundle, camera);
                return;
            default:
                // Any type not handled above lands here and treats the target as an
                // AccountActivity.
                AccountActivity accountActivity = (AccountActivity) this.target;
                Account account = (Account) accountActivity.accounts.get(i);
                // The selected account name is stored on the activity before the switch request is
                // sent.
                accountActivity.selectedServer = account.accountName;
                String accountId = account.accountId;
                try {
                    // Here the key and account id ride in the URL itself and the second argument
                    // is empty, unlike type 8, which passes its query separately.
                    new SwitchAccountPutRequestTask(accountActivity, new SwitchAccountsListXmlHandler()).execute(StaticDatas.baseUrl + "SwitchAccount?sdKey=" + StaticDatas.sdKey + "&accountID=" + accountId, "", "PUT");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
