/*
 * Lists the partitions of every intrusion panel and keeps their arm states and zone states
 * current. onCreateView builds the list and calls requestPanelDetails. populatePartitions takes
 * the returned panels, flattens them into partitions, copies operation action values onto them and
 * calls requestComponentStates, whose results applyPartitionUpdates merges back in place. The
 * shared statusId drives the polling: "0" asks for a full PUT fetch of every id, and any other
 * value, taken from the first update's state2, asks for a GET by status id.
 * executePanelComponentAction stores the chosen component as the intrusion home row, then sends it
 * an action.
 */
package com.Sydelin.TorvetorGo.Operations;

import app.dispatch.ScrollStateListener;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.KeyStoreHelper;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTPanelDetails;
import com.Sydelin.TorvetorGo.objects.KTPartitionDetails;
import com.Sydelin.TorvetorGo.objects.KTPartitionOperations;
import com.Sydelin.TorvetorGo.objects.KTPartitionZone;
import com.Sydelin.TorvetorGo.tasks.ExecuteActionPanelComponentRequestTask;
import com.Sydelin.TorvetorGo.tasks.IntrusionListGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.PartitionsStatesOperationsListGetRequestTask;
import com.Sydelin.TorvetorGo.utils.DBAdapter;
import com.Sydelin.TorvetorGo.utils.ProgressBarCountDown;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;
import com.Sydelin.TorvetorGo.xml.PanelDetailsListXmlHandler;
import com.Sydelin.TorvetorGo.xml.PartitionStatesListXmlHandler;

import java.util.ArrayList;
import java.util.Timer;

import app.doors.IntrusionFragmentHolder;

public class IntrusionListFragment extends Fragment 
{
	/**
	 * Set to this in onCreate.
	 */
	public IntrusionListFragment self;
	
	public Handler handler;
	
	public View rootView;
	
	/**
	 * Read from the "fromHome" argument. When true, the notification frame is hidden, a scroll
	 * listener is attached, the stored home partition is selected, and requestComponentStates
	 * always takes the PUT branch.
	 */
	public boolean fromHome = false;
	
	/**
	 * Daemon timer handed to ProgressBarCountDown and cancelled in onPause; a cancelled
	 * java.util.Timer cannot schedule again, so it stays unusable after the first pause.
	 */
	public final Timer refreshTimer = new Timer(true);
	
	public ListView listView;
	public IntrusionFragmentHolder adapter;
	
    /**
     * Flattened partitions of all panels, appended by populatePartitions and changed in place by
     * applyPartitionUpdates.
     */
    public ArrayList partitions;
    
    public int pendingSelection = -1;
    
    /**
     * Comma-joined partition names set by populatePartitions; previousZoneIds holds the last
     * merged id list sent, so a change can be detected.
     */
    public String zoneIds;
    public String previousZoneIds;
	
	public String statusId = "0";
	
	public int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	
	public int lastStatusFilter = -1;
	public String selectedPanelId;
	
	/*
	 * Stores the component as the intrusion home item, then sends the action value to it
	 */
	public static void executePanelComponentAction(IntrusionListFragment intrusionListFragment, String panelComponentId, String actionValue)
	{
		try
		{
			StaticDatas.dbAdapter.deleteRows("IntrusionHome",
					new String[]{KeyStoreHelper.encrypt(StaticDatas.currentServer.username), KeyStoreHelper.encrypt(StaticDatas.currentServer.url)},
					"username = ? AND url = ?");
			
			ContentValues values = new ContentValues();
			values.put("name", panelComponentId);
			values.put("username", KeyStoreHelper.encrypt(StaticDatas.currentServer.username));
			values.put("url", KeyStoreHelper.encrypt(StaticDatas.currentServer.url));
			StaticDatas.dbAdapter.insertRow("IntrusionHome", values);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			if(panelComponentId != null && !panelComponentId.equals(""))
			{
				String stringUri = StaticDatas.baseUrl + "ExecuteActionPanelComponent?sdKey=" + StaticDatas.sdKey
						+ "&PanelComponentID=" + panelComponentId + "&ActionValue=" + actionValue;
				
				// Every request in this file passes {url, params, method} in this order.
				String[] postData = {stringUri, "", "PUT"};
				ExecuteActionPanelComponentRequestTask executeActionPanelComponentRequestTask = new ExecuteActionPanelComponentRequestTask(intrusionListFragment, new DisabledProgressDialogXmlHandler());
				executeActionPanelComponentRequestTask.execute(postData);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
    @Override
    public void onAttach(Context context) 
    {
        super.onAttach(context);
        try
    	{
    		GlobalApplication.logEvent("Intrusion", "Intrusion");
    		
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			Bundle bundle = this.getArguments();
			
			self = this;
			if (bundle != null) 
			{
				fromHome = bundle.getBoolean("fromHome", false);
            }
			
			// The handler must exist before onCreateView, which passes it to ProgressBarCountDown.
			handler = new Handler();
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) 
	{
		setHasOptionsMenu(true);
		
		rootView = null;
		try
		{
			// Paired with updateProgress(-9) in populatePartitions.
			StaticDatas.updateProgress(10);
			rootView = inflater.inflate(R.layout.fragment_list, container, false);
			
			// Starts transparent and is faded in by populatePartitions, so the list stays
			// invisible if populatePartitions is never reached.
			rootView.setAlpha(0.0f);
			
			 ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
			  progressBar.getProgressDrawable().setColorFilter(
					  Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
			  progressBar.setProgress(100);
			  ProgressBarCountDown progressBarCountDown = new ProgressBarCountDown(progressBar, handler, null,getActivity(),refreshTimer);
			 
	        
	        partitions = new ArrayList();
	        
	        listView = (ListView) rootView.findViewById(R.id.list);
	         
	        adapter = new IntrusionFragmentHolder(this);
	        
	        listView.setAdapter(adapter);
	        
	        statusId = "0";
	        
	        LinearLayout relativePagination = (LinearLayout) rootView.findViewById(R.id.relativePagination);
	        relativePagination.setVisibility(View.GONE);
	        
	        View page3 = rootView.findViewById(R.id.page3);
	        page3.setVisibility(View.GONE);
	     
	        if(fromHome)
			{
	        	FrameLayout frameNotif = (FrameLayout) rootView.findViewById(R.id.framenotif);
	    		frameNotif.setVisibility(View.GONE);
	    		
	    		listView.setOnScrollListener(new ScrollStateListener(this, 3));	
			}
	        requestPanelDetails();
	        
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		try
		{
			refreshTimer.cancel();
			handler.removeCallbacks(null);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	@Override
    public void onPrepareOptionsMenu(Menu menu) 
    {
    	super.onPrepareOptionsMenu(menu);
    	((MainActivity)this.getActivity()).hidePlaybackItem();
    	((MainActivity)this.getActivity()).hideAddItem();
    	((MainActivity)this.getActivity()).hideRefreshItem();
    	((MainActivity)this.getActivity()).hideDeleteItem();
    	((MainActivity)this.getActivity()).hideSaveItem();
    }
	
	/**
	 * Each partition of a panel receives that panel's operations, mapped by lowercase description.
	 * "disarm" is tested first, so "Partition Disarm" never reaches the arm branches. Exact
	 * "partition arm away" or "partition arm" sets exitDelay. Any text containing "arm stay" sets
	 * entryDelay and hasArmStay; for example, "Partition Arm Stay" lands there. When several
	 * operations match one branch, the last one wins. partitions is appended to here and is not
	 * cleared.
	 */
	public void populatePartitions(final ArrayList activePanels)
    {
		try
		{
			final StringBuilder strIds = new StringBuilder();
    		
			for (KTPanelDetails panel:(ArrayList<KTPanelDetails>)activePanels) 
			{
				for (KTPartitionDetails partition:(ArrayList<KTPartitionDetails>)panel.partitions) 
				{
					strIds.append(partition.partitionName).append(",");
					
					if(panel.partitionOperations != null)
					{
						for (KTPartitionOperations partitionOperation:(ArrayList<KTPartitionOperations>)panel.partitionOperations) 
						{
							String operationDecription = partitionOperation.description.toLowerCase(); 
							if(operationDecription.contains("disarm"))
							{
								partition.alarmCode = partitionOperation.actionValue;
							}
							else if(operationDecription.equals("partition arm away") || operationDecription.equals("partition arm"))
							{
								partition.exitDelay = partitionOperation.actionValue;
							}
							else if(operationDecription.contains("arm stay"))
							{
								partition.entryDelay = partitionOperation.actionValue;
								partition.hasArmStay = true;
							}
						}
					}
					
					partitions.add(partition);
				}
			}
			
			String commaSeparetedPartitionIdsStr = strIds.toString();
    		// For example, "P1,P2," becomes "P1,P2".
    		if(commaSeparetedPartitionIdsStr.length() > 0 && commaSeparetedPartitionIdsStr.charAt(commaSeparetedPartitionIdsStr.length() - 1) == ',') // remove last comma
    		{
    			commaSeparetedPartitionIdsStr = commaSeparetedPartitionIdsStr.substring(0, commaSeparetedPartitionIdsStr.length()-1);
    		}
    		
			// Selects the first partition whose name equals the stored intrusion home, then stops.
			if(fromHome)
    		{
    			for(int i=0; i < partitions.size(); i++)
    			{
    				KTPartitionDetails currPart = (KTPartitionDetails) partitions.get(i);
    				if(currPart != null)
    				{
    					String intrusionHome = DBAdapter.getIntrusionHome();
    					
    					if (intrusionHome!= null && currPart.partitionName != null
    							&& intrusionHome.equals(currPart.partitionName)) 
    		    		{
    						listView.setSelection(i);
    		    			break;
    		    		}
    				}
    			}
    		}
			
        	// States are requested only when at least one partition name was collected.
        	if(!commaSeparetedPartitionIdsStr.equals(""))
            {
            	zoneIds = commaSeparetedPartitionIdsStr;
            	requestComponentStates(); 
            }
        	
			StaticDatas.updateProgress(-9);
        	
        	// Fades in over 500 ms after a 500 ms delay.
        	rootView.animate().alpha(1.0f)
    		.setDuration(500)
    		.setStartDelay( 500);
			
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
	
	/**
	 * GET of AllPanelsDetails, with the sdKey sent as the parameter string and parsed by
	 * PanelDetailsListXmlHandler.
	 */
	public void requestPanelDetails() 
	{
		try
		{
			String stringUri = StaticDatas.baseUrl + "AllPanelsDetails";
			
			String strParams = "";
			strParams = strParams+"sdKey="+StaticDatas.sdKey;
			
			String strRequestType = "GET";
	        String[] postData = {stringUri,strParams,strRequestType};
	        IntrusionListGetRequestTask intrusionListGetRequestTask = new IntrusionListGetRequestTask(this, new PanelDetailsListXmlHandler());
			intrusionListGetRequestTask.execute(postData);
	        
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void requestComponentStates() 
	{
		try 
		{
			// Nothing is sent until populatePartitions has added partitions.
			if (partitions == null || partitions.size() <= 0)
				return;

			
			String stringUri = "";
			String strParams = "";
			String strRequestType = "";

			final StringBuilder strIds = new StringBuilder();

			// only the last partition that has zones decides whether the states count as unset
			boolean allZoneStatesUnset = false;
			for (KTPartitionDetails partition: (ArrayList<KTPartitionDetails>) partitions) 
			{
				if (partition.zones != null) 
				{
					// A partition with an empty zone list keeps this true, so it can make
					// allZoneStatesUnset true.
					boolean zoneStatesUnset = true;
					for (KTPartitionZone zone : (ArrayList<KTPartitionZone>) partition.zones) 
					{
						if (zone.zoneName != null) 
						{
							strIds.append(zone.zoneName).append(",");

							
							if (zone.zoneStatus != null) 
							{
								zoneStatesUnset = false;
							}
						}
					}
					allZoneStatesUnset = zoneStatesUnset;
				}

			}

			String commaSeparetedZoneIdsStr = strIds.toString();
			if(commaSeparetedZoneIdsStr.length() > 0 && commaSeparetedZoneIdsStr.charAt(commaSeparetedZoneIdsStr.length() - 1) == ',') // remove last comma
			{
				commaSeparetedZoneIdsStr = commaSeparetedZoneIdsStr.substring(0, commaSeparetedZoneIdsStr.length()-1);
			}

			// Partition names come first, then zone names; for example, "P1,P2" plus "Z1,Z2" gives
			// "P1,P2,Z1,Z2".
			String mergedZones = zoneIds;
			if(!commaSeparetedZoneIdsStr.equals(""))
			{
				mergedZones += "," + commaSeparetedZoneIdsStr;
			}
			
			// A changed id list, or states still unset, resets statusId to "0" and forces a full
			// fetch; the list is remembered so the next poll can compare.
			if ((!mergedZones.equals(previousZoneIds) || allZoneStatesUnset == true)) 
			{
				statusId = "0";
				previousZoneIds = mergedZones;
			}

			// The full fetch sends the merged ids inside a <string> element by PUT. fromHome also
			// takes this branch, even with a non-zero statusId.
			if (statusId.equals("0") || fromHome) 
			{
				stringUri = StaticDatas.baseUrl + "ComponentsStates?statusID=" + statusId + "&sdKey=" + StaticDatas.sdKey;

				strRequestType = "PUT";

				strParams = "<string>" + mergedZones + "</string>";
				
			} else 
			{
				stringUri = StaticDatas.baseUrl + "ComponentsStatesByStatusId";

				strParams = strParams + "statusID=" + statusId;

				strParams = strParams + "&sdKey=" + StaticDatas.sdKey;

				strRequestType = "GET";
			}

			String[] postData = { stringUri, strParams, strRequestType };
			
			
			PartitionsStatesOperationsListGetRequestTask pStatesOperationsListGetRequestTask = new PartitionsStatesOperationsListGetRequestTask(this, new PartitionStatesListXmlHandler());
			pStatesOperationsListGetRequestTask.execute(postData);
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The first entry's state2 becomes statusId for the next poll, and an empty list leaves
	 * statusId unchanged. An update matches a partition by name, and its armMode is prefixed, for
	 * example "Armed" becomes "Partition Armed", unless it already contains "partition " in any
	 * case. Matching stops at that partition when it has zoneMode 0 or no zones. The zone merge
	 * runs for every zoneMode 1 partition scanned, comparing zone names to componentId without
	 * regard to case.
	 */
	public void applyPartitionUpdates(final ArrayList activePartitions)
    {
		try 
		{
			boolean firstUpdate = true;
			for (KTPartitionDetails updatedPartition: (ArrayList<KTPartitionDetails>) activePartitions) 
			{
				if(firstUpdate)
				{
					statusId = Integer.toString(updatedPartition.state2);
					firstUpdate = false;
				}

				if(updatedPartition.componentId != null)
				{
					for (KTPartitionDetails partition : (ArrayList<KTPartitionDetails>) partitions) 
					{
						if (updatedPartition.componentId.equals(partition.partitionName)) 
						{
							String newZoneState = updatedPartition.armMode;
							
							if(newZoneState != null && !newZoneState.toLowerCase().contains("partition "))
							{
								newZoneState = "Partition " + newZoneState;
							}
							
							if (newZoneState != null) 
							{
								if(partition.armMode == null  || !partition.armMode.equals(newZoneState))
								{
									partition.armMode = newZoneState;
								}
							}

							if (partition.zoneMode == 0 || partition.zones == null)
								break;
						}
						if (partition.zoneMode == 1 && partition.zones != null) // merge zones
						{
							for (KTPartitionZone partitionZone : (ArrayList<KTPartitionZone>) partition.zones) 
							{
								if (partitionZone.zoneName == null)
									continue;
								if (partitionZone.zoneName.equalsIgnoreCase(updatedPartition.componentId)) 
								{
									// Replaces only a status that differs (null counts as
									// different), then stops scanning this partition's zones.
									if((partitionZone.zoneStatus == null && updatedPartition.armMode != null) || (partitionZone.zoneStatus != null && !partitionZone.zoneStatus.equals(updatedPartition.armMode)))
									{
										partitionZone.zoneStatus = updatedPartition.armMode;
										break;
									}
								}
							}
						}
					}
				}
			}
			
			// The adapter is notified once, after all updates are applied.
			adapter.notifyDataSetChanged();

		} catch (Exception e) 
		{
			e.printStackTrace();
		}
    }
}
