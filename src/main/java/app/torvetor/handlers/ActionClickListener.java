/*
 * Routes a view click to one of several screen actions. The integer action code fixed at
 * construction picks the action, which is applied to the target object given with it. Each code
 * expects its own target type, cast on every click, so code and target must be paired when the
 * listener is built. Any code without a case of its own falls to the default branch, which
 * connects to the chosen server and animates the login screen. Most branches catch and print
 * exceptions; the casts in the default branch and in codes 1, 10, 11 and 12 sit outside any try.
 */
package app.torvetor.handlers;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;


import com.Sydelin.TorvetorGo.Operations.DoorsListFragment;
import com.Sydelin.TorvetorGo.Operations.DoorsTemporaryUnlockDialog;
import com.Sydelin.TorvetorGo.Operations.InputsTemporaryDialog;
import com.Sydelin.TorvetorGo.Operations.QuickInputsListFragment;
import com.Sydelin.TorvetorGo.Operations.QuickRelayListFragment;
import com.Sydelin.TorvetorGo.Operations.RelaysTemporaryDialog;
import com.Sydelin.TorvetorGo.PrivacyNoticeActivity;
import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.TermsAndConditionsActivity;
import com.Sydelin.TorvetorGo.login.LoginForgotPasswordActivity;
import com.Sydelin.TorvetorGo.login.LoginMessageViewPagerFragment;
import com.Sydelin.TorvetorGo.login.LoginSelectServerFragment;
import com.Sydelin.TorvetorGo.settings.SettingsVersions;
import com.Sydelin.TorvetorGo.evvelor.EvveLorVideoFragment;
import com.Sydelin.TorvetorGo.evvelor.controls.PtzControlsManager;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import app.ui2.LayoutPagerAdapter;
import ptz.PtzMoveTask;
import app.ui.callbacks.UiActionRunnable;

/**
 * [ActionClickListener] performs one of several click actions, chosen by the action code
 */
public final class ActionClickListener implements View.OnClickListener
{
	/* action code to perform */
	public final int action;

	/* The object the action applies to */
	public final Object target;

	/**
	 * Both values are final, so one listener always runs the same action on the same object;
	 * different codes or targets need separate listener instances.
	 */
	public ActionClickListener( Object target, int action )
	{
		super();
		
		this.action = action;
		this.target = target;
	}

	@Override
	public final void onClick(View view)
	{
		// The default branch comes first in source but is still reached only when no case label
		// matches, e.g. code 5 or code 22.
		switch (action)
		{
		/*0*********************************0*/
		/*0*** Animate server selection ****0*/
		default:
	      {
	          // The target for any unmatched code must be a LoginSelectServerFragment; this cast
	          // sits before the try, so a wrong type propagates out of onClick.
	          LoginSelectServerFragment selectServerFragment = (LoginSelectServerFragment) target;
	          
	          try
	          {
	        	  List list = selectServerFragment.servers;
	        	  
	        	  // The connection starts before either animation, so an exception thrown here is
	        	  // printed and both animations are skipped.
	        	  selectServerFragment.connectToSelectedServer();
	        	  
	        	  // Scales the login button to 110% over 410 ms, then one reversed repeat brings
	        	  // it back to 100%, so the pulse lasts 820 ms in all.
	        	  ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder( selectServerFragment.loginButton,
	        			  PropertyValuesHolder.ofFloat( "scaleX", 1.1F ),
	        			  PropertyValuesHolder.ofFloat( "scaleY", 1.1F ) );
	        	  animator.setDuration( 410L );
	        	  animator.setRepeatCount( 1 );
	        	  animator.setRepeatMode( ObjectAnimator.REVERSE );
	        	  animator.start();
	        	  
	        	  // A ViewPropertyAnimator starts on its own. contentLayout ends at alpha 0 after 500
	        	  // ms and stays there.
	        	  selectServerFragment.contentLayout.animate().alpha( 0.0F ).setDuration( 500L );
	          }
	          catch (Exception e)
	          {
	              e.printStackTrace();
	          }

	          break;
	      }
		
		

			/*0*********************************0*/
			/*0***** Accept Terms And Conditions *****0*/
			case 12:
		    {
		        // Codes 12 and 11 have no try, so a wrong target type or an error raised by the
		        // activity callback propagates to the caller.
		        TermsAndConditionsActivity tncActivity = (TermsAndConditionsActivity) target;
		        
		        tncActivity.OnAgree(view);

		        break;
		    }
		
			/*0*********************************0*/
			/*0***** Accept Privacy Notice *****0*/
			case 11:
		    {
		        PrivacyNoticeActivity pnActivity = (PrivacyNoticeActivity) target;
		        
		        pnActivity.OnAccept(view);

		        break;
		    }
			
		/*0*********************************0*/
		/*0******** Dismiss Dialog******0*/
		case 10:
	    {
			Dialog dialog = (Dialog) target;
			
			// cancel() notifies any OnCancelListener of the dialog as it closes it, and dismiss()
			// is called afterwards as well.
			dialog.cancel();
			dialog.dismiss();

	        break;
	    }
	
			/*0*********************************0*/
			/*0**** Go To Next Tab Or Dismiss ****0*/
			case 21:
	        {
	            try
	            {
				  LoginMessageViewPagerFragment vpFragment = (LoginMessageViewPagerFragment) this.target;
			  
				  TabLayout mWebTabs = vpFragment.tabLayout;
				  // Example: with 3 tabs and tab 2 selected, 2 equals 3 - 1 and the fragment is
				  // dismissed; with tab 0 selected, tab 1 is selected instead.
				  int currentTabPosition = mWebTabs.getSelectedTabPosition();
			  
				  if (currentTabPosition == mWebTabs.getTabCount() - 1)
				  {
					vpFragment.dismiss();
				  }
				  else
				  {
					TabLayout.Tab goToTab = mWebTabs.getTabAt(currentTabPosition+1);
					  
					// getTabAt can return null, in which case the click changes nothing.
					if ( goToTab != null )
					{
						TabLayout parent = goToTab.parent;
						
						  // The exception thrown for a detached tab is caught below and only
						  // printed, so no tab gets selected.
						  if (parent == null) {
				  			throw new IllegalArgumentException("Tab not attached to a TabLayout");
				  		}
				  		
						  goToTab.select();
						  
					}
				  }

	        }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }

	            break;
	        }
		
			/*0*********************************0*/
			/*0**** Send Forgotten Password Request ****0*/
			case 20:
	        {
	            try
	            {
				  LoginForgotPasswordActivity forgotPassword = (LoginForgotPasswordActivity) target;
				  
				  // The request is built and sent by the activity's static helper; this listener
				  // only passes the instance in.
				  LoginForgotPasswordActivity.sendPasswordRequest(forgotPassword);
	        }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }

	            break;
	        }
			
			/*0*********************************0*/
			/*0**** Post Action On The Pager View ****0*/
			case 19:
	        {
	            try
	            {
				  LayoutPagerAdapter viewPager = (LayoutPagerAdapter) target;
				  
				  // Queues a new UiActionRunnable, holding this listener and code 17, on the
				  // pager's view, so it runs later on the UI thread rather than inside this click.
				  viewPager.viewPager.post( new UiActionRunnable( this, 17 ) );
	        }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }

	            break;
	        }
		
		/*0*********************************0*/
		/*0******* Cancel Dialog Button *****0*/
		case 18:
       {
           try
           {
               // Code 18 expects a RelaysTemporaryDialog, code 15 an InputsTemporaryDialog and
               // code 14 a DoorsTemporaryUnlockDialog; each case only dismisses its dialog.
               RelaysTemporaryDialog tDoorsDialog = (RelaysTemporaryDialog) target;

               tDoorsDialog.dismiss();
           }
           catch (Exception e)
           {
               e.printStackTrace();
           }
           break;
       }
		
		/*0*********************************0*/
		/*0********* Hide Keyboard *********0*/
		case 17:
      {
          try
          {
              // Codes 17, 16 and 13 share one pattern: hide the keyboard from the search field's
              // window, then run the fragment's static filter. A fragment with no activity fails
              // the service lookup, and the catch only prints the error.
              QuickRelayListFragment listFragment = (QuickRelayListFragment) target;
              
              // Hide the keyboard and apply filter to list
              InputMethodManager imm = (InputMethodManager) listFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
              // If the input method service is unavailable, neither the keyboard is hidden nor the
              // list filtered.
              if ( imm != null )
              {
                  // Flags 0 hides the keyboard whether it was shown explicitly or implicitly.
                  imm.hideSoftInputFromWindow(listFragment.searchInput.getWindowToken(), 0);
                  
                  QuickRelayListFragment.filterRelays(listFragment);
              }
          }
          catch (Exception e)
          {
              e.printStackTrace();
          }
          break;
      }
		
		/*0*********************************0*/
		/*0********* Hide Keyboard *********0*/
		case 16:
      {
          try
          {
        	  QuickInputsListFragment listFragment = (QuickInputsListFragment) target;
              
              // Hide the keyboard and apply filter to list
              InputMethodManager imm = (InputMethodManager) listFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
              if ( imm != null )
              {
                  imm.hideSoftInputFromWindow(listFragment.searchField.getWindowToken(), 0);
                  
                  QuickInputsListFragment.filterInputs(listFragment);
              }
          }
          catch (Exception e)
          {
              e.printStackTrace();
          }
          break;
      }
		
		/*0*********************************0*/
		/*0******* Cancel Dialog Button *****0*/
		case 15:
      {
          try
          {
        	  InputsTemporaryDialog iDialog = (InputsTemporaryDialog) target;

              iDialog.dismiss();
          }
          catch (Exception e)
          {
              e.printStackTrace();
          }
          break;
      }
		
		/*0*********************************0*/
		/*0******* Cancel Dialog Button *****0*/
		case 14:
      {
          try
          {
        	DoorsTemporaryUnlockDialog tDialog = (DoorsTemporaryUnlockDialog) target;

              tDialog.dismiss();
          }
          catch (Exception e)
          {
              e.printStackTrace();
          }
          break;
      }
		
		/*0*********************************0*/
		/*0********* Hide Keyboard *********0*/
		case 13:
      {
          try
          {
              DoorsListFragment doorsListFragment = (DoorsListFragment) target;
              
              // Hide the keyboard and apply filter to list
              InputMethodManager imm = (InputMethodManager) doorsListFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
              if ( imm != null )
              {
                  imm.hideSoftInputFromWindow(doorsListFragment.searchField.getWindowToken(), 0);
                  
                  DoorsListFragment.filterDoors( doorsListFragment );
              }
          }
          catch (Exception e)
          {
              e.printStackTrace();
          }
          break;
      }
		
			/*0*********************************0*/
			/*0**** Dismiss the Versions Dialog ****0*/
			case 0:
            {
                try
                {
                	SettingsVersions versionsDialog = (SettingsVersions) target;
    				  
    				  versionsDialog.dismiss(); 

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                break;
            }
            
			/*0*********************************0*/
			/*0****** Perform Ptz Operations *****0*/
            case 1:
            {
				  // Code 1 expects an EvveLorVideoFragment; clicks are ignored until it has a PTZ
				  // manager with both an API client and a camera.
				  EvveLorVideoFragment videoFragment = (EvveLorVideoFragment) target;
				  
				  PtzControlsManager ptzControlsManager = videoFragment.ptzManager;
				  
				  if (ptzControlsManager != null)
				  {
					  // The clicked view's id, not the action code, selects the movement, so one
					  // listener instance can serve every PTZ button.
					  final int id = view.getId();

					  if ( ptzControlsManager.apiClient != null && ptzControlsManager.camera != null )
					  {
						  int x, y, z;
						  // Axes below: x is -1 left and +1 right, y is -1 up and +1 down, z is +1
						  // zoom in and -1 zoom out; imgBtnTopRight, for example, gives x = 1, y =
						  // -1, z = 0.
						  switch (id)
						  {
						  	case R.id.rightArrow:
						  	{
						  		x = 1;
						  		y = 0;
						  		z = 0;
								break;
						  	}
						  	case R.id.imgBtnTopLeft:
						  	{
						  		x = -1;
						  		y = -1;
						  		z = 0;
								break;
						  	}
						  	case R.id.imgBtnTopRight:
						  	{
						  		x = 1;
						  		y = -1;
						  		z = 0;
								break;
						  	}
						  	case R.id.leftArrow:
						  	{
						  		x = -1;
						  		y = 0;
						  		z = 0;
								break;
						  	}
						  	case R.id.imgBtnBottomLeft:
						  	{
						  		x = -1;
						  		y = 1;
						  		z = 0;
								break;
						  	}
						  	case R.id.imgBtnBottomRight:
						  	{
						  		x = 1;
						  		y = 1;
						  		z = 0;
								break;
						  	}
						  	case R.id.zoomInButton:
						  	{
						  		x = 0;
						  		y = 0;
						  		z = 1;
								break;
						  	}
						  	case R.id.zoomOutButton:
						  	{
						  		x = 0;
						  		y = 0;
						  		z = -1;
								break;
						  	}
						  	case R.id.upArrow:
						  	{
						  		x = 0;
						  		y = -1;
						  		z = 0;
								break;
						  	}
						  	case R.id.downArrow:
						  	{
						  		x = 0;
						  		y = 1;
						  		z = 0;
								break;
						  	}
						  	// Any button id not listed above lands here and still submits a task,
						  	// with all three axes at 0.
						  	default:
							  {
								  // Stop all the movements
								  x = 0;
								  y = 0;
								  z = 0;
								  break;
							  }
						  }
						  
						  // Each click submits a new PtzMoveTask to the manager's executor;
						  // onClick does not move the camera itself.
						  ptzControlsManager.executor.execute( new PtzMoveTask(ptzControlsManager, x, y, z) );
					  }
				  }

			break;
			}

		}
	}
}
