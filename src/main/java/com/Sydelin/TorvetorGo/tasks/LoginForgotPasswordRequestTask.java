/*
 * Ends the forgot-password flow. On a response it shows a non-cancelable confirmation dialog, then
 * replaces the content view with a new LoginFragment built from the connection fields held by the
 * forgot-password screen. result is not inspected, so every response handled here takes this path.
 */
package com.Sydelin.TorvetorGo.tasks;

import app.request.RequestTask;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.doors.DialogButtonListener;

import com.Sydelin.TorvetorGo.R;
import com.Sydelin.TorvetorGo.connexion.ResponseBody;
import com.Sydelin.TorvetorGo.login.LoginForgotPasswordActivity;
import com.Sydelin.TorvetorGo.login.LoginFragment;
import com.Sydelin.TorvetorGo.xml.XmlHandler;

import activity.LogoutCallback;

public class LoginForgotPasswordRequestTask extends RequestTask {
	public final LoginForgotPasswordActivity loginForgotPasswordActivity;

	public LoginForgotPasswordRequestTask(LoginForgotPasswordActivity activity, XmlHandler xmlHandler) {
		super((LogoutCallback) activity.getActivity(), xmlHandler);
		loginForgotPasswordActivity= activity;
	}

	@Override
	public final void handleResponse(ResponseBody result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(loginForgotPasswordActivity.getActivity());
		// 2131755386: label of the negative button
		builder.setTitle("").setMessage(loginForgotPasswordActivity.getResources().getString(R.string.forgotPasswordRequestSuccessMessage)).setCancelable(false)
				.setNegativeButton(loginForgotPasswordActivity.getResources().getString(2131755386), new DialogButtonListener(5));
		// The dialog is shown before the fragment is replaced, and the code does not wait for the
		// button.
		builder.create().show();
		Fragment loginFragment = new LoginFragment();
		Bundle args = new Bundle();
		// These keys carry the server name, username, URL, port, service and HTTPS flag from the
		// forgot-password screen to the new LoginFragment.
		args.putString("ServerName", loginForgotPasswordActivity.serverName);
		args.putString("Username", loginForgotPasswordActivity.username);
		args.putString("URL", loginForgotPasswordActivity.url);
		args.putString("Port", loginForgotPasswordActivity.port);
		args.putString("Service", loginForgotPasswordActivity.service);
		args.putBoolean("Https", loginForgotPasswordActivity.https);
		loginFragment.setArguments(args);
		FragmentManager fragmentManager = loginForgotPasswordActivity.getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// replace removes the fragments in the activity's content container and adds the login
		// screen under the tag unlockerFragment.
		fragmentTransaction.replace(android.R.id.content, loginFragment, "unlockerFragment");
		// commit only schedules the transaction; it runs later on the main thread.
		fragmentTransaction.commit();

	}}
