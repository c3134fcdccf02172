/*
 * Builds the left menu view. onCreateView inflates the layout, hides every panel, wires each
 * button to a listener object that is given this fragment, and then calls animateItemsIn, which
 * schedules one runnable per panel on a Handler at staggered delays. Static StaticDatas flags
 * decide which optional panels get a runnable, and HomeFragment.reloading sets the action button's
 * starting state. When that flag is off, a SessionTimerTask runs on the fragment's daemon Timer
 * every two seconds until onDestroyView cancels it. The fields are public and the listeners and
 * runnables receive this fragment, so they can reach its views and the animating flag.
 */
package com.Sydelin.TorvetorGo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.ui.callbacks.LeftMenuClickListener;
import app.ui.callbacks.LeftMenuWidthAnimRunnable;
import app.ui.callbacks.SessionTimerTask;
import compat.DrawableLoader;

import java.util.Timer;

public class LeftMenuFragment extends Fragment {
	public View rootView;
	/**
	 * The Timer is a daemon, so its thread does not keep the process alive. This class only purges
	 * it and never cancels it, so it can take a new task each time the view is created.
	 */
	public final Timer timer = new Timer(true);
	public FrameLayout headerPanel;
	public FrameLayout tilePanel,bluetoothPanel,brcomViewerPanel,versionsPanel,airConditionerPanel,arrivalsDeparturesPanel,audioVideoPanel,cloudManagementPanel,doorOperationsPanel,elevatorOperationsPanel,lightingPanel,tile2Panel,tile3Panel,tile4Panel;
	public ImageView tileIcon,tile2Icon,tile3Icon,tile4Icon;
	public Button actionButton;
	/**
	 * Set while animateItemsIn posts its runnables and cleared in that method's finally block, so
	 * it blocks re-entry only during that call.
	 */
	public boolean animating = false;
	/**
	 * Kept so onDestroyView can cancel the task that onCreateView started.
	 */
	private SessionTimerTask sessionTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try	{
			// Every lookup below assumes its id exists in this layout. A missing one throws, the
			// catch prints it, and the partly built view is still returned.
			rootView = inflater.inflate(R.layout.layout_leftmenu, container, false);
			headerPanel = rootView.findViewById(R.id.layout_panel_logo);
			headerPanel.setVisibility(View.GONE);

			tilePanel = rootView.findViewById(R.id.layout_tile_panel);
			tilePanel.setVisibility(View.GONE);
			tileIcon = rootView.findViewById(R.id.button_configure_icon);

			tile2Panel = rootView.findViewById(R.id.layout_urban_Funicons_panel);
			tile2Panel.setVisibility(View.GONE);
			tile2Icon = rootView.findViewById(R.id.button_Funicons_icon);

			tile3Panel = rootView.findViewById(R.id.layout_tile_bluetooth_panel);
			tile3Panel.setVisibility(View.GONE);
			tile3Icon = rootView.findViewById(R.id.button_tile_bluetooth_icon);

			bluetoothPanel = rootView.findViewById(R.id.layout_panel_bluetooth);
			bluetoothPanel.setVisibility(View.GONE);

			tile4Panel = rootView.findViewById(R.id.layout_tile_bluetooth_controller_panel);
			tile4Panel.setVisibility(View.GONE);
			tile4Icon = rootView.findViewById(R.id.button_tile_bluetooth_controller_icon);

			brcomViewerPanel = rootView.findViewById(R.id.layout_panel_brcomviewer);
			brcomViewerPanel.setVisibility(View.GONE);

			versionsPanel = rootView.findViewById(R.id.layout_panel_versions);
			versionsPanel.setVisibility(View.GONE);

			airConditionerPanel = rootView.findViewById(R.id.layout_panel_air_conditioner);
			airConditionerPanel.setVisibility(View.GONE);


			arrivalsDeparturesPanel = rootView.findViewById(R.id.layout_panel_arrivals_departures);
			arrivalsDeparturesPanel.setVisibility(View.GONE);

			audioVideoPanel = rootView.findViewById(R.id.layout_panel_audio_video);
			audioVideoPanel.setVisibility(View.GONE);

			cloudManagementPanel = rootView.findViewById(R.id.layout_panel_cloud_management);
			cloudManagementPanel.setVisibility(View.GONE);

			doorOperationsPanel = rootView.findViewById(R.id.layout_panel_door_operations);
			doorOperationsPanel.setVisibility(View.GONE);

			elevatorOperationsPanel = rootView.findViewById(R.id.layout_panel_elevator_level_operations);
			elevatorOperationsPanel.setVisibility(View.GONE);

			lightingPanel = rootView.findViewById(R.id.layout_panel_lighting);
			lightingPanel.setVisibility(View.GONE);

			Button cloudButton = rootView.findViewById(R.id.button_cloud);
			// LeftMenuClickListener takes one index per button, 0 to 8 here; the other buttons get
			// their own listener classes.
			cloudButton.setOnClickListener(new LeftMenuClickListener(this,0));

			Button homeButton = rootView.findViewById(R.id.button_home);
			homeButton.setOnClickListener(new LeftMenuDoorsClickListener(this));

			Button settingsButton = rootView.findViewById(R.id.button_settings);
			settingsButton.setOnClickListener(new LeftMenuRelaysClickListener(this));

			Button analyticsButton = rootView.findViewById(R.id.button_analytics);
			analyticsButton.setOnClickListener(new LeftMenuClickListener(this, 1));

			Button iAlarmButton = rootView.findViewById(R.id.button_ialarm);
			iAlarmButton.setOnClickListener(new LeftMenuInputsClickListener(this));

			Button buttonVisitor = rootView.findViewById(R.id.button_visitor);
			buttonVisitor.setOnClickListener(new LeftMenuClickListener(this,2));

			actionButton = rootView.findViewById(R.id.button_take_video);
			actionButton.setOnClickListener(new LeftMenuCameraClickListener(this));
			// When HomeFragment.reloading is set, the action button starts enabled and no session
			// task runs. Otherwise the button starts disabled and a SessionTimerTask is scheduled.
			if (HomeFragment.reloading) {
				actionButton.setEnabled(true);
			}
			else
			{
				actionButton.setEnabled(false);
				Activity activity = (Activity) getContext();
				SessionTimerTask st = new SessionTimerTask(this, activity, 1);
				// The task first runs 2000 ms after scheduling and then every 2000 ms, on the
				// timer's own thread rather than the UI thread.
				timer.scheduleAtFixedRate(st, 2000, 2000);
				sessionTask = st;
			}

			Button airconditionerButton = rootView.findViewById(R.id.button_aircontroller);
			airconditionerButton.setOnClickListener(new LeftMenuClickListener(this,3));

			Button controllerButton = rootView.findViewById(R.id.button_controller);
			controllerButton.setOnClickListener(new LeftMenuClickListener(this,4));

			Button eldButton = rootView.findViewById(R.id.button_eldops);
			eldButton.setOnClickListener(new LeftMenuClickListener(this,5));

			Button lightButton = rootView.findViewById(R.id.button_light);
			lightButton.setOnClickListener(new LeftMenuClickListener(this,6));

			Button intercomButton = rootView.findViewById(R.id.button_intercom);
			intercomButton.setOnClickListener(new LeftMenuClickListener(this,7));

			Button proxyButton = rootView.findViewById(R.id.button_proxy);
			proxyButton.setOnClickListener(new LeftMenuClickListener(this,8));


			Button versionButton = rootView.findViewById(R.id.button_version);
			versionButton.setOnClickListener(new LeftMenuVersionsClickListener(this));

			Button logoutButton = rootView.findViewById(R.id.button_logout);
			logoutButton.setOnClickListener(new LeftMenuLogoutClickListener(this));
			// The panels were hidden above; they come back in one after the other.
			animateItemsIn();


		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// This is null if inflation itself failed.
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// cancel stops further runs, and purge then drops cancelled tasks from the queue while the
		// timer stays usable.
		if (sessionTask != null) {
			sessionTask.cancel();
			sessionTask = null;
		}
		timer.purge();
		super.onDestroyView();
	}

	/**
	 * Posts one LeftMenuWidthAnimRunnable per panel on a Handler bound to the calling thread, each
	 * with its own index and a delay 50 ms after the one before.
	 */
	public void animateItemsIn() {
		try
		{
			// Does nothing before onCreateView has set rootView.
			if (rootView == null || animating) {
				return;
			}
			animating = true;

			// Worked trace: the header runs at 200 ms. With every optional flag off, cloud, door,
			// elevator and lighting follow at 250, 300, 350 and 400 ms; with every flag on,
			// lighting lands at 900 ms.
			int delayOffset = 200; // Initial delay offset

			final Handler handler = new Handler();

			headerPanel.setVisibility(View.GONE);
			// The indices do not follow posting order: the header is 6, the optional tiles are 7
			// to 14 and then 0 and 1, and the four fixed panels are 2 to 5. Each panel keeps one
			// fixed index.
			handler.postDelayed(new LeftMenuWidthAnimRunnable(this,6), delayOffset);

			delayOffset += 50;

			if(StaticDatas.showTilePanel) {
				tileIcon.setImageDrawable(DrawableLoader.getDrawable(getActivity(), R.drawable.baseline_engineering_white_36));
				tilePanel.setVisibility(View.GONE);
				handler.postDelayed(new LeftMenuWidthAnimRunnable(this,7), delayOffset);
				delayOffset += 50;
			}

			if(StaticDatas.showTile4Panel){
				tile4Icon.setImageDrawable(DrawableLoader.getDrawable(getActivity(), R.drawable.baseline_airport_shuttle_white_36));
				tile4Panel.setVisibility(View.GONE);
				handler.postDelayed(new LeftMenuWidthAnimRunnable(this,8), delayOffset);
				delayOffset += 50;
			}
			else{
				// Both branches hide tile4Panel; only the flagged branch sets the icon and posts a
				// runnable.
				tile4Panel.setVisibility(View.GONE);
			}

			if(StaticDatas.showBluetoothPanel){
				bluetoothPanel.setVisibility(View.GONE);
				handler.postDelayed(new LeftMenuWidthAnimRunnable(this,9), delayOffset);
				delayOffset += 50;
			}

			if(StaticDatas.showBrcomViewerPanel){
				brcomViewerPanel.setVisibility(View.GONE);
				handler.postDelayed(new LeftMenuWidthAnimRunnable(this,10), delayOffset);
				delayOffset += 50;
			}

			if(StaticDatas.showVersionsPanel){
				versionsPanel.setVisibility(View.GONE);
				handler.postDelayed(new LeftMenuWidthAnimRunnable(this,11), delayOffset);
				delayOffset += 50;
			}

			if(StaticDatas.showAirConditionerPanel){
				airConditionerPanel.setVisibility(View.GONE);
				handler.postDelayed(new LeftMenuWidthAnimRunnable(this,12), delayOffset);
				delayOffset += 50;
			}

			if(StaticDatas.showTile2Panel){

				tile2Icon.setImageDrawable(DrawableLoader.getDrawable(getActivity(), R.drawable.baseline_rtt_24));
				tile2Panel.setVisibility(View.GONE);
				handler.postDelayed(new LeftMenuWidthAnimRunnable(this,13), delayOffset);
				delayOffset += 50;
			}

			if(StaticDatas.showTile3Panel){
				tile3Icon.setImageDrawable(DrawableLoader.getDrawable(getActivity(), R.drawable.baseline_bluetooth_24));
				tile3Panel.setVisibility(View.GONE);
				handler.postDelayed(new LeftMenuWidthAnimRunnable(this,14), delayOffset);
				delayOffset += 50;
			}

			if (StaticDatas.showAudioVideoPanel) {
				audioVideoPanel.setVisibility(View.GONE);
				handler.postDelayed(new LeftMenuWidthAnimRunnable(this,0), delayOffset);

				delayOffset += 50;
			}

			if (StaticDatas.showArrivalsDeparturesPanel) {
				arrivalsDeparturesPanel.setVisibility(View.GONE);
				handler.postDelayed(new LeftMenuWidthAnimRunnable(this,1), delayOffset);
				delayOffset += 50;
			}

			// The four panels from here on get a runnable whatever the flags say.
			cloudManagementPanel.setVisibility(View.GONE);
			handler.postDelayed(new LeftMenuWidthAnimRunnable(this,2), delayOffset);
			delayOffset += 50;

			doorOperationsPanel.setVisibility(View.GONE);
			handler.postDelayed(new LeftMenuWidthAnimRunnable(this,3), delayOffset);
			delayOffset += 50;

			elevatorOperationsPanel.setVisibility(View.GONE);
			handler.postDelayed(new LeftMenuWidthAnimRunnable(this,4), delayOffset);
			delayOffset += 50;

			lightingPanel.setVisibility(View.GONE);
			handler.postDelayed(new LeftMenuWidthAnimRunnable(this,5), delayOffset);
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		finally {
			// Reset even after an exception, so a failed pass does not block later calls.
			animating = false;
		}
	}
}
