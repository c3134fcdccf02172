/*
 * Lists inputs, filters them by a search text, and sends supervision or normal-state commands for
 * a single input. onCreate prepares the handler and refresh runnable, and onCreateView wires the
 * list, search bar and site spinner. populateInputs fills visibleInputs, keeping only non-enabled
 * inputs when fromHome, then calls requestInputStates. mergeInputUpdates copies the returned
 * fields onto matching inputs and sets statusId for the next poll. toggleSearchBar and
 * filterInputs swap visibleInputs between the full list kept in allInputs and a filtered copy. The
 * static listLoaded flag is false while states are pending.
 */
package com.Sydelin.TorvetorGo.Operations;

import app.dispatch.ScrollStateListener;

import app.torvetor.handlers.ActionClickListener;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.Sydelin.TorvetorGo.GlobalApplication;
import com.Sydelin.TorvetorGo.MainActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.StaticDatas;
import com.Sydelin.TorvetorGo.objects.KTInput;
import com.Sydelin.TorvetorGo.tasks.ComponentStatesOperationsListGetRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationInputNoSupervisionPutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationInputNormalPutRequestTask;
import com.Sydelin.TorvetorGo.tasks.OperationInputSupervisionPutRequestTask;
import com.Sydelin.TorvetorGo.utils.AnimUtilsHeight;
import com.Sydelin.TorvetorGo.utils.DBAdapter;
import com.Sydelin.TorvetorGo.utils.ProgressBarCountDown;
import com.Sydelin.TorvetorGo.xml.DisabledProgressDialogXmlHandler;
import com.Sydelin.TorvetorGo.xml.OperationsStatesListXmlHandler;

import java.util.ArrayList;
import java.util.Timer;

import app.ui.callbacks.UiActionRunnable;

import app.doors.QuickInputAdapter;

public class QuickInputsListFragment extends Fragment 
{
	public QuickInputsListFragment self;
	
	public Handler handler;
	/**
	 * Runnable with code 13, given to ProgressBarCountDown and removed from the handler in
	 * onDestroy.
	 */
	public UiActionRunnable myRunnable;
	
	public final Timer refreshTimer = new Timer(true);
	
	public ListView listView;
	public QuickInputAdapter adapter;
	/**
	 * Points to the full list while the search bar is open, so filtering can always start from
	 * every input.
	 */
	public ArrayList allInputs;
	/**
	 * Created in onCreate, appended by populateInputs, and replaced by filterInputs or
	 * toggleSearchBar.
	 */
	public ArrayList visibleInputs;
	/**
	 * Set by mergeInputUpdates when any input matched, and cleared after the adapter is notified.
	 */
	public boolean dataChanged;
	public View rootView;
	
	public int pendingSelection = -1;
	
	/**
	 * "0" (or fromHome) selects the PUT fetch in requestInputStates; any other value selects the
	 * GET by status id.
	 */
	public String statusId = "0";
	
	public boolean fromHome = false;
	
	public LinearLayout searchBar;
	public EditText searchField;
	
	public int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	
	/**
	 * Static, so it is shared by every instance; false from populateInputs until mergeInputUpdates
	 * finishes.
	 */
	public static boolean listLoaded = false;
	
    @Override
    public void onAttach(Context context) 
    {
        super.onAttach(context);
        try
    	{
    		GlobalApplication.logEvent("QuickInput", "QuickInput");
    		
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
			
			if (bundle != null) 
			{
				fromHome = bundle.getBoolean("fromHome", false);
            }
			
			// Created before onCreateView, so populateInputs always has a list to append to.
			visibleInputs= new ArrayList();
			handler = new Handler();
			  
		    myRunnable = new UiActionRunnable(this, 13);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) 
	{
		
		 
		setHasOptionsMenu(true);
	    
		
	    
		
		try
		{
			StaticDatas.updateProgress(10);
			rootView = inflater.inflate(R.layout.fragment_list, container, false);
			
			rootView.setAlpha(0.0f);
			
			self = this;
			
			  ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
			  progressBar.getProgressDrawable().setColorFilter(
					  Color.parseColor(StaticDatas.themeColor), PorterDuff.Mode.MULTIPLY);
			  progressBar.setProgress(100);
			  // The countdown receives the handler, myRunnable and refreshTimer, which onDestroy
			  // later cancels and removes.
			  ProgressBarCountDown progressBarCountDown = new ProgressBarCountDown(progressBar, handler, myRunnable,getActivity(),refreshTimer);

	        
	        listView = (ListView) rootView.findViewById(R.id.list);
	        
	        adapter = new QuickInputAdapter(this);
	        listView.setAdapter(adapter);
	        
	        statusId = "0";
	        
	        
	        // fromHome hides the notification frame, pagination and page3, and attaches a scroll
	        // listener with code 4.
	        if(fromHome)
			{
	        	FrameLayout frameNotif = (FrameLayout) rootView.findViewById(R.id.framenotif);
	        	frameNotif.setVisibility(View.GONE);
	    		
	        	LinearLayout relativePagination = (LinearLayout) rootView.findViewById(R.id.relativePagination);
	    		relativePagination.setVisibility(View.GONE);
	    		
	    		View page3 = rootView.findViewById(R.id.page3);
	    		page3.setVisibility(View.GONE);
	    		
	    		listView.setOnScrollListener(new ScrollStateListener(this, 4));
	    	
			}
		    
	        initSearchBar();
	        
	        try
	    	{
	    		Spinner spinner = (Spinner) rootView.findViewById(R.id.spinner1);
	    		
	    		// The spinner is hidden when fromHome, but the site helper is still constructed
	    		// with the "quickinputs" tag.
	    		if(fromHome)
	    		{
	    			spinner.setVisibility(View.GONE);
	    		}
	    		
	    		GetGatewaysSitesListToSpinner getGatewaysSitesListToSpinner = new GetGatewaysSitesListToSpinner(this, spinner, "quickinputs");
		        
	    	}catch(Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	        
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return rootView;
	}
	
	/*
	 * Code to set the Supervision to desired state
	 */
	public static void setInputSupervision(QuickInputsListFragment quickInputsListFragment, KTInput currentQuickInput) 
	{
		String stringUri = StaticDatas.baseUrl + "InputContinuousSupervision?sdKey=" + StaticDatas.sdKey + "&id="+ currentQuickInput.code;
		String strParams = "";

		String strRequestType = "PUT";
		String[] setSupervision = { stringUri, strParams, strRequestType };

		
		OperationInputSupervisionPutRequestTask operationInputSupervisionPutRequestTask = new OperationInputSupervisionPutRequestTask(
				quickInputsListFragment, new DisabledProgressDialogXmlHandler());
		operationInputSupervisionPutRequestTask
				.execute(setSupervision);

		
	}
	
	/*
	 * Code to set the input back to normal
	 */
	public static void setInputNormal(QuickInputsListFragment quickInputsListFragment, KTInput currentQuickInput) 
	{
		String stringUri = StaticDatas.baseUrl + "InputNormal?sdKey=" + StaticDatas.sdKey + "&id="+ currentQuickInput.code;
		String strParams = "";

		String strRequestType = "PUT";
		String[] setSupervision = { stringUri, strParams, strRequestType };

		
		OperationInputNormalPutRequestTask operationInputNormalPutRequestTask = new OperationInputNormalPutRequestTask(
				quickInputsListFragment, new DisabledProgressDialogXmlHandler());
		operationInputNormalPutRequestTask
						.execute(setSupervision);
	}
	
	/*
	 * Code to remove the currentQuickInput's Supervision
	 */
	public static void setInputNoSupervision(QuickInputsListFragment quickInputsListFragment, KTInput currentQuickInput) 
	{

		String stringUri = StaticDatas.baseUrl + "InputNoSupervision?sdKey=" + StaticDatas.sdKey + "&id="+ currentQuickInput.code;
		String strParams = "";

		String strRequestType = "PUT";
		String[] setSupervision = { stringUri, strParams, strRequestType };

		
		OperationInputNoSupervisionPutRequestTask operationInputNoSupervisionPutRequestTask = new OperationInputNoSupervisionPutRequestTask(quickInputsListFragment, new DisabledProgressDialogXmlHandler());
		operationInputNoSupervisionPutRequestTask
				.execute(setSupervision);
	}
    
	@Override
    public void onPrepareOptionsMenu(Menu menu) 
    {
    	super.onPrepareOptionsMenu(menu);
    	((MainActivity)this.getActivity()).hidePlaybackItem();
    	((MainActivity)this.getActivity()).hideAddItem();
    	((MainActivity)this.getActivity()).showRefreshItem();
    	((MainActivity)this.getActivity()).hideDeleteItem();
    	((MainActivity)this.getActivity()).hideSaveItem();
    }
	
	/**
	 * Stops the refresh timer and drops any pending runnable once the fragment is destroyed.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			refreshTimer.cancel();
			handler.removeCallbacks(myRunnable);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	public void requestInputStates() 
	{
		try 
		{
			// Nothing is sent while no inputs are visible.
			if (visibleInputs == null || visibleInputs.size() <= 0)
				return;

			final StringBuilder strIds = new StringBuilder();

			// Joins codes with commas and no trailing comma; for example, codes 5, 7 and 9 give
			// "5,7,9".
			for (int i = 0; i < visibleInputs.size(); i++) 
			{
				strIds.append(((KTInput)visibleInputs.get(i)).code);
				if (i < visibleInputs.size() - 1) 
				{
					strIds.append(",");
				}
			}

			String stringUri = "";
			String strParams = "";
			String strRequestType = "";

			String commaSeparetedInputIdsStr = strIds.toString();

			// A GET by status id is used only after a poll has set a non-zero statusId outside the
			// home view; otherwise the codes are posted by PUT inside a <string> element.
			if (!statusId.equals("0") && !fromHome) 
			{
				stringUri = StaticDatas.baseUrl + "ComponentsStatesByStatusId";

				strParams = strParams + "statusID=" + statusId;

				strParams = strParams + "&sdKey=" + StaticDatas.sdKey;

				strRequestType = "GET";
			} 
			else 
			{
				stringUri = StaticDatas.baseUrl + "ComponentsStates?statusID=" + statusId + "&sdKey=" + StaticDatas.sdKey;

				strRequestType = "PUT";

				strParams = "<string>" + commaSeparetedInputIdsStr+ "</string>";
			}

			String[] postData = { stringUri, strParams, strRequestType };
			
			ComponentStatesOperationsListGetRequestTask componentStatesOperationsListGetRequestTask = new ComponentStatesOperationsListGetRequestTask(this,  new OperationsStatesListXmlHandler("quickInputs", visibleInputs));
    		componentStatesOperationsListGetRequestTask.execute(postData);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
    
	/**
	 * Despite the parameter name, each element is cast to KTInput. When fromHome, only inputs with
	 * enabled false are kept. The list is appended to and not cleared.
	 */
	public void populateInputs(final ArrayList panels)
    {
		try
		{
			for (int i=0;i<panels.size();i++)
			{
				KTInput input = (KTInput) panels.get(i);
				if(fromHome)
				{
					if(!input.enabled)
					{
						visibleInputs.add(input);
					}
				}else
				{
					visibleInputs.add(input);
				}
			}
			
			adapter.notifyDataSetChanged();
			
			if(fromHome)
    		{
    			for(int i=0; i < visibleInputs.size(); i++)
    			{
    				KTInput currInput = (KTInput) visibleInputs.get(i);
    				
    				// Selects the first visible input whose code equals the stored doors-home
    				// value.
    				String quickInputHome = DBAdapter.getDoorsHome();
					
					if (quickInputHome!= null && quickInputHome.equals(currInput.code)) 
		    		{
						listView.setSelection(i);
		    			break;
		    		}
    			}
    		}
			// Cleared before the state request, so listLoaded reads false until mergeInputUpdates
			// runs.
			listLoaded = false;
			requestInputStates();
				
			StaticDatas.updateProgress(-17);
			
			   
			rootView.animate().alpha(1.0f)
    		.setDuration(500)
    		.setStartDelay( 500);
		
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
	
	/**
	 * statusId takes the first update's resistance, and only when visibleInputs is non-empty,
	 * since it is set inside the outer loop. Each visible input takes ten fields from the first
	 * update with an equal code; code, name and enabled are kept. Any match sets dataChanged, even
	 * when the values are unchanged.
	 */
	public void mergeInputUpdates(final ArrayList activeInputs)
    {
		try
		{
			boolean firstUpdate = true;
			if(activeInputs != null)
			{
				if (activeInputs.size() > 0) 
				{
					for (KTInput currentQuickInput : (ArrayList<KTInput>)visibleInputs) 
					{
						for (int i = 0; i < activeInputs.size(); i++) 
						{
							KTInput updatedInput = (KTInput) activeInputs.get(i);
							
							if(firstUpdate)
							{
								statusId = Integer.toString(updatedInput.resistance);
								firstUpdate = false;
							}
							
							if (currentQuickInput.code.equals(updatedInput.code)) 
							{
								currentQuickInput.description = updatedInput.description;
								currentQuickInput.supervised = updatedInput.supervised;
								currentQuickInput.tamper = updatedInput.tamper;
								currentQuickInput.normallyOpen = updatedInput.normallyOpen;
								currentQuickInput.resistance = updatedInput.resistance;
								currentQuickInput.label = updatedInput.label;
								currentQuickInput.bypassed = updatedInput.bypassed;
								currentQuickInput.armed = updatedInput.armed;
								currentQuickInput.type = updatedInput.type;
								currentQuickInput.zone = updatedInput.zone;
							
								dataChanged = true;
								break;
							}
						}
						
						
					}
				}
			}
			
			
			if(dataChanged)
			{
				
				adapter.notifyDataSetChanged();
				dataChanged = false;
			}
			
			StaticDatas.updateProgress(-9);
			
			   
			rootView.animate().alpha(1.0f)
    		.setDuration(500)
    		.setStartDelay( 500);
			
			// Set even when no update arrived or an input matched nothing.
			listLoaded = true;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    }
	
	/**
	 * Wires the search button to ActionClickListener with code 16 and pads the search field by
	 * StaticDatas.textPadding on both sides.
	 */
	public void initSearchBar()
    {
		searchField = (EditText) rootView.findViewById(R.id.editText1);
		
		int paddingSide = StaticDatas.textPadding;
		searchField.setPadding(paddingSide, 0, paddingSide, 0);
		
	    searchBar = (LinearLayout) rootView.findViewById(R.id.seachBar);
        
        Button searchButton = (Button) rootView.findViewById(R.id.imageButton1);
		searchButton.setOnClickListener(new ActionClickListener(this, 16));
    }

	public void toggleSearchBar()
    {
		try
		{
			 // Opening animates the bar in and makes allInputs refer to the current visibleInputs.
			 // Closing collapses it, clears the text, and restores visibleInputs from allInputs.
			 if(searchBar.getVisibility() == View.GONE){
			        	
			     	new AnimUtilsHeight(400).resetAndAnimateHeight(searchBar,Gravity.TOP|Gravity.LEFT);
			        
					allInputs =  new ArrayList();
					
					allInputs = visibleInputs;
					
					
		        	searchField.performClick();
		        	
		        }else{
		        	
		        	
		        	AnimUtilsHeight animUtilsHeight = new AnimUtilsHeight(400);
		        	animUtilsHeight.animateMeasuredHeight(searchBar);
		        	((EditText)rootView.findViewById(R.id.editText1)).setText("");
					
		        	if(allInputs != null)
		        	{
		        		visibleInputs = allInputs;
		        	}
		        	adapter.notifyDataSetChanged();
					
		        }
			   
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
      
    }
	
	/*
	 * Filters the inputs by the text of the search field
	 */
	public static void filterInputs(QuickInputsListFragment quickInputsListFragment)
    {
		try
        {
			String editTextValue= ((EditText)quickInputsListFragment.rootView.findViewById(R.id.editText1)).getText().toString();
			
			
				ArrayList customizedUsers = new ArrayList();
				
				for(int i = 0; i < quickInputsListFragment.allInputs.size(); i++)
				{
					if (((KTInput)quickInputsListFragment.allInputs.get(i)).name.toUpperCase().contains(editTextValue.toUpperCase())) 
					{
						customizedUsers.add(quickInputsListFragment.allInputs.get(i));
					}
				}
				
				quickInputsListFragment.visibleInputs = customizedUsers;
			
				
			quickInputsListFragment.adapter.notifyDataSetChanged();
			
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
}
