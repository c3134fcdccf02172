package app.torvetor.handlers;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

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
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import actionmode.ActionCallback;
import alert.DialogButtonHandler;
import app.ui2.LayoutPagerAdapter;
import ptz.PtzMoveTask;
import app.ui.callbacks.UiActionRunnable;
import textinput.AutoCompleteHolder;
import textinput.PasswordToggleHolder;
import textinput.TextInputHolder;
import uiutil.TextInputUtils;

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
	 * action picks the branch and fixes the type that target must have. Where the cast sits
	 * outside a try, a mismatched target throws to the caller.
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
		switch (action)
		{
		/*0*********************************0*/
		/*0*** Animate server selection ****0*/
		default:
	      {
	          // Every unlisted action code lands here, so target must be a
	          // LoginSelectServerFragment.
	          LoginSelectServerFragment selectServerFragment = (LoginSelectServerFragment) target;
	          
	          try
	          {
	        	  List list = LoginSelectServerFragment.serverList;
	        	  
	        	  selectServerFragment.handleClick();
	        	  
	        	  // Scales to 1.1 over 410 ms, then one reversed repeat brings it back to 1.0,
	        	  // about 820 ms in all.
	        	  ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder( selectServerFragment.scaledView,
	        			  PropertyValuesHolder.ofFloat( "scaleX", 1.1F ),
	        			  PropertyValuesHolder.ofFloat( "scaleY", 1.1F ) );
	        	  animator.setDuration( 410L );
	        	  animator.setRepeatCount( 1 );
	        	  animator.setRepeatMode( ObjectAnimator.REVERSE );
	        	  animator.start();
	        	  
	        	  // A ViewPropertyAnimator starts on its own. fadedView ends at alpha 0 after 500
	        	  // ms and stays there.
	        	  selectServerFragment.fadedView.animate().alpha( 0.0F ).setDuration( 500L );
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
			
			// cancel() also notifies any cancel listener. The dismiss() that follows has no
			// further effect once the dialog is closed.
			dialog.cancel();
			dialog.dismiss();

	        break;
	    }
	
		/*0*********************************0*/
		/*0**** Collapse Toolbar Action View ****0*/
		case 9:
	    {
	    	Toolbar toolbar = (Toolbar) target;
	    	
			final j.o_2 menuItem = toolbar.M != null ? toolbar.M.expandedItem : null;
			
			// Nothing is collapsed when no action view is expanded.
			if ( menuItem != null )
			{
				menuItem.collapseActionView();
			}

	        break;
	    }
	
		/*0*********************************0*/
		/*0**** Finish Action ****0*/
		case 8:
	    {
	    	ActionCallback callback = (ActionCallback) target;
	    	
	    	callback.finish();

	        break;
	    }
	
		/*0*********************************0*/
		/*0**** Dialog Button Click Event ****0*/
		case 7:
	    {
	        DialogButtonHandler buttonHandler = (DialogButtonHandler) target;
	        final Message m;
	        Message msg;
	        // Message.obtain copies the stored message, because sendToTarget recycles what it
	        // sends, and the stored one stays for later clicks. A view that matches no button, or
	        // a button with no message, sends nothing.
	        if (view == buttonHandler.positiveButton && (msg = buttonHandler.positiveMessage) != null) {
	            m = Message.obtain(msg);
	        } else if (view == buttonHandler.negativeButton && (msg = buttonHandler.negativeMessage) != null) {
	            m = Message.obtain(msg);
	        } else if (view == buttonHandler.neutralButton && (msg = buttonHandler.neutralMessage) != null) {
	            m = Message.obtain(msg);
	        } else {
	            m = null;
	        }

	        if (m != null) {
	            m.sendToTarget();
	        }

	        // Post a message so we dismiss after the above handlers are executed
	        buttonHandler.handler.obtainMessage( 1, buttonHandler.dialogInterface )
	                .sendToTarget();

	        break;
	    }
		
		case 6:
	    {
	    	com.google.android.material.datepicker.m_2 calendarHolder = (com.google.android.material.datepicker.m_2) target;
	    	
	    	calendarHolder.q();
	    	
	    	// q() does not return normally
	    	throw null;
	    }
		
		case 5:
	    {
			com.google.android.material.datepicker.k_2 selector = (com.google.android.material.datepicker.k_2) target;
			
			// Flips e between 2 and 1. Any other value is left as it is.
			if ( selector.e == 2 )
			{
				selector.q( 1 );
			}
			else if ( selector.e == 1 )
			{
				selector.q( 2 );
			}

	        break;
	    }
		
       /*0*********************************0*/
       /*0**** Automatic Complete view ****0*/
       /*0**** Show full Dropdown list  ****0*/
       case 3:
      {
          AutoCompleteHolder completeHolder = (AutoCompleteHolder) target;

          // The layout's field must be an AutoCompleteTextView, or this cast throws.
          final AutoCompleteTextView autoComplete = (AutoCompleteTextView) completeHolder.textInputLayout.getEditText();
          AutoCompleteHolder.showDropdown( completeHolder, autoComplete );

          break;
      }
		
			/*0*********************************0*/
			/*0**** Toggle Password Visibility ****0*/
			case 4:
	        {
			  PasswordToggleHolder holder = (PasswordToggleHolder) this.target;
			  TextInputLayout layout = holder.textInputLayout;

	          EditText passwordEditText = layout.getEditText();

	          if (passwordEditText != null) {
	              // Changing the transformation moves the cursor, so the selection end is saved
	              // and put back. A value of -1 means there is no selection, and nothing is
	              // restored.
	              final int selection = passwordEditText.getSelectionEnd();
	              if (PasswordToggleHolder.isPasswordHidden(holder)) {
	            	  // A null transformation shows the password as plain text.
	            	  passwordEditText.setTransformationMethod(null);
	              } else {
	            	  passwordEditText.setTransformationMethod(
	                          PasswordTransformationMethod.getInstance());
	              }
	              if (selection >= 0) {
	            	  passwordEditText.setSelection(selection);
	              }
	              
	              TextInputUtils.refreshIconState(layout, layout.e0, layout.g0);
	          }

	            break;
	        }
			
			/*0*********************************0*/
			/*0**** Clear Text Field ****0*/
			case 2:
	        {
			  TextInputHolder holder = (TextInputHolder) this.target;
			  TextInputLayout layout = holder.textInputLayout;
			  
			  // Clears the existing Editable in place instead of setting new text.
			  final Editable text = layout.getEditText().getText();
			  
			  if ( text != null )
			  {
				  text.clear();
			  }
			  
			  TextInputUtils.refreshIconState(layout, layout.e0, layout.g0);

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
				  int currentTabPosition = mWebTabs.getSelectedTabPosition();
			  
				  // On the last tab the fragment is dismissed. Otherwise the next tab is selected.
				  if (currentTabPosition == mWebTabs.getTabCount() - 1)
				  {
					vpFragment.dismiss();
				  }
				  else
				  {
					G1.i_2 goToTab = mWebTabs.f(currentTabPosition+1);
					  
					if ( goToTab != null )
					{
						TabLayout parent = goToTab.c;
						
						  if (parent == null) {
				  			// This throw is caught below and only logged, so the selected tab
				  			// stays the same.
				  			throw new IllegalArgumentException("Tab not attached to a TabLayout");
				  		}
				  		
						  parent.i( goToTab, true );
						  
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
				  
				  // Queued on the pager's message queue, so it runs after this click has been
				  // handled.
				  viewPager.pager.post( new UiActionRunnable( this, 17 ) );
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
              QuickRelayListFragment listFragment = (QuickRelayListFragment) target;
              
              // Hide the keyboard and apply filter to list
              InputMethodManager imm = (InputMethodManager) listFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
              // The list is filtered only when the input method service is available.
              if ( imm != null )
              {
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
				  // This branch has no try, so a wrong target type or a failure here reaches the
				  // caller.
				  EvveLorVideoFragment videoFragment = (EvveLorVideoFragment) target;
				  
				  PtzControlsManager ptzControlsManager = videoFragment.ptzManager;
				  
				  // No move is sent unless the manager, its API client and its camera are all
				  // present.
				  if (ptzControlsManager != null)
				  {
					  final int id = view.getId();

					  if ( ptzControlsManager.apiClient != null && ptzControlsManager.camera != null )
					  {
						  int x, y, z;
						  // x is -1 for left and 1 for right, y is -1 for top and 1 for bottom,
						  // and z is 1 for up and -1 for down. TopLeft gives (-1, -1, 0).
						  switch (id)
						  {
						  	case R.id.imgBtnRight:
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
						  	case R.id.imgBtnLeft:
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
						  	case R.id.imgBtnUpVertical:
						  	{
						  		x = 0;
						  		y = 0;
						  		z = 1;
								break;
						  	}
						  	case R.id.imgBtnDownVertical:
						  	{
						  		x = 0;
						  		y = 0;
						  		z = -1;
								break;
						  	}
						  	case R.id.imgBtnTop:
						  	{
						  		x = 0;
						  		y = -1;
						  		z = 0;
								break;
						  	}
						  	case R.id.imgBtnBottom:
						  	{
						  		x = 0;
						  		y = 1;
						  		z = 0;
								break;
						  	}
						  	default:
							  {
								  // Stop all the movements
								  x = 0;
								  y = 0;
								  z = 0;
								  break;
							  }
						  }
						  
						  // The move is handed to the manager's executor and is not run inside
						  // onClick.
						  ptzControlsManager.executor.execute( new PtzMoveTask(ptzControlsManager, x, y, z) );
					  }
				  }

			break;
			}

		}
	}
}
