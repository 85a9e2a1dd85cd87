/*
 * Shows a page with three buttons that share a referral message as plain text, either straight to
 * one app or through a system chooser. onCreate ties the fragment to its HomeContainerActivity,
 * opens a fragment session and tags the page visit. onCreateView reads the home UI configuration,
 * composes the message once and wires each button to tag its click before sharing. onPause closes
 * the span on the same activity.
 */
package com.misarel.homeui.core.engine.ui.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.misarel.homeui.core.R;
import com.misarel.homeui.core.engine.HomeUiModule;
import com.misarel.homeui.core.engine.ui.HomeContainerActivity;
import com.misarel.homeui.core.services.HomeUiConfigurationImpl;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.UserAction;
import com.misarel.sdk.androidlib.util.PreventDoubleClickListener;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.user.api.UserServiceDefaults;

public class ShareAppFragment extends Fragment {

	/**
	 * Set once in onCreateView and reused by every share button, so the message is not rebuilt per
	 * click.
	 */
	private String SHARE_APP_TEXT;
	/**
	 * Cached in onCreate so that the click handlers and onPause use the same host for tagging and
	 * closing the span.
	 */
	private HomeContainerActivity activity;
	private HomeUiConfigurationImpl configuration;

	public ShareAppFragment() {
		// Required empty public constructor
	}

	private void initToolbar(View view) {
		Toolbar toolbar = view.findViewById(R.id.sdk_toolbar);
		toolbar.setTitle("");
		toolbar.setNavigationIcon(R.drawable.ic_nav_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	/**
	 * Sends the text to a single app by restricting the intent to packageName. If no activity
	 * there handles plain-text ACTION_SEND, the ActivityNotFoundException is caught and a toast is
	 * shown instead of crashing.
	 */
	private void sendShareMessageTo(String packageName) {

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.setPackage(packageName);
		shareIntent.putExtra(Intent.EXTRA_TEXT, SHARE_APP_TEXT);
		try {
			startActivity(shareIntent);
		} catch (ActivityNotFoundException exception) {
			Toast.makeText(getActivity(),"this app has not been installed",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Lets the user pick any app that handles plain-text ACTION_SEND, through a chooser titled
	 * with the home_other_apps string.
	 */
	private void shareOptions() {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, SHARE_APP_TEXT);
		shareIntent.setType("text/plain");
		startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.home_other_apps)));
	}

	/**
	 * Joins the configured referral message, a newline and a link built from the shortcut, the
	 * masked user key as refKey and the application id as appId. It reads configuration, so it
	 * must run only after that field is set.
	 */
	public String composeAppShareMessage(){
		int referralKey=UserServiceDefaults.toggleKeyMask(Sdk.conf().getProperty(SdkProperties.USER_KEY));
		String appId=Sdk.env().getAppInfo().getApplicationId();
		String msg=configuration.getReferralMessage()+"\n "+Sdk.priv().getMisarelShortcut()+"/newuser?refKey="+referralKey+"&appId="+appId;
		System.out.println(msg);
		return  msg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast means this fragment only works inside a HomeContainerActivity; any other host
		// throws ClassCastException.
		activity = (HomeContainerActivity) getActivity();
		activity.createFragmentSession("Share App Created");
		activity.addTagToSpan(ApmTag.USER_ACTION,UserAction.VISIT_SHARE_APP_PAGE.name());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_share_app, container, false);
		initToolbar(view);
		// Must be assigned before the next line, because composeAppShareMessage dereferences
		// configuration.
		configuration = HomeUiModule.get().configuration;
		SHARE_APP_TEXT = composeAppShareMessage();

		Button whatsApp = view.findViewById(R.id.button_whatsapp);
		whatsApp.setOnClickListener(new PreventDoubleClickListener() {
			@Override
			public void onSingleClick(View v) {
				activity.addTagToSpan(ApmTag.USER_ACTION,UserAction.CLICK_WHATSAPP.name());
				sendShareMessageTo("com.whatsapp");
			}
		});

		Button smsMsg = view.findViewById(R.id.button_sms);
		smsMsg.setOnClickListener(new PreventDoubleClickListener() {
			@Override
			public void onSingleClick(View v) {
				activity.addTagToSpan(ApmTag.USER_ACTION,UserAction.CLICK_SMS.name());
				// Below API 19 the default SMS package cannot be queried, so the generic chooser
				// is used instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// The default SMS app can only be looked up from API 19 on
					sendShareMessageTo(Telephony.Sms.getDefaultSmsPackage(getContext()));
				} else {
					shareOptions();
				}
			}
		});

		Button btnShare = view.findViewById(R.id.button_share);
		btnShare.setOnClickListener(new PreventDoubleClickListener() {
			@Override
			public void onSingleClick(View v) {
				activity.addTagToSpan(ApmTag.USER_ACTION,UserAction.CLICK_MORE.name());
				shareOptions();
			}
		});

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the span on the host activity that onCreate opened the session on and tagged with
		// the page visit.
		activity.closeSpan();
	}
}
