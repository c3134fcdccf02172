/*
 * Loads default description texts for schedules or access levels into StaticDatas. Each
 * constructor stores one list fragment with the DefaultDescriptionXmlHandler. handleResponse uses
 * the fragment that was set to choose which pair of static fields receives the handler's
 * description name and description text.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.objects.KTObjectDescription;
import com.Sydelin.TorvetorGo.settings.AccessLevelListFragment;
import com.Sydelin.TorvetorGo.settings.ScheduleListFragment;
import com.Sydelin.TorvetorGo.xml.DefaultDescriptionXmlHandler;

import activity.LogoutCallback;

public class DefaultDescriptionGetRequestTask extends RequestTask {
    public final DefaultDescriptionXmlHandler descriptionXmlHandler;
    /**
     * These two fields are not final because each constructor sets only one of them; the other
     * stays null.
     */
    public ScheduleListFragment scheduleFragment;
    public AccessLevelListFragment accessLevelFragment;

    public DefaultDescriptionGetRequestTask(ScheduleListFragment scheduleFragment, DefaultDescriptionXmlHandler descriptionXmlHandler) {
        super((LogoutCallback) scheduleFragment.getActivity(), descriptionXmlHandler);
        this.scheduleFragment = scheduleFragment;
        this.descriptionXmlHandler = descriptionXmlHandler;
    }

    public DefaultDescriptionGetRequestTask(AccessLevelListFragment accessLevelListFragment, DefaultDescriptionXmlHandler descriptionXmlHandler) {
        super((LogoutCallback) accessLevelListFragment.getActivity(), descriptionXmlHandler);
        this.accessLevelFragment = accessLevelListFragment;
        this.descriptionXmlHandler = descriptionXmlHandler;
    }

    @Override
    public final void handleResponse(ResponseBody body) {
        try {
            // The schedule fragment is checked first. If neither field is set, the reply is
            // ignored.
            if (scheduleFragment != null){
                // Results go only to static fields; the fragment itself is not called.
                KTObjectDescription description = descriptionXmlHandler.description;
                String results = body.content;
                // If description is null, the first assignment throws NullPointerException and the
                // inner catch prints it, so both schedule defaults keep their previous values.
                try {
                    // The handler starts each reply with empty names, so a missing PrimaryName or
                    // SecondaryName leaves that schedule value empty.
                    StaticDatas.defaultSchedulePrimaryDescription = description.name;
                    // The name feeds the primary default and the description feeds the secondary
                    // one.
                    StaticDatas.defaultScheduleSecondaryDescription = description.description;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (accessLevelFragment != null){
                KTObjectDescription description = descriptionXmlHandler.description;
                String results = body.content;
                // A null description throws on the first assignment here too, leaving both access
                // level defaults at their previous values.
                try {
                    // The same rule applies here: a missing name leaves that access level value
                    // empty.
                    StaticDatas.defaultAccessLevelPrimaryDescription = description.name;
                    StaticDatas.defaultAccessLevelSecondaryDescription = description.description;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
