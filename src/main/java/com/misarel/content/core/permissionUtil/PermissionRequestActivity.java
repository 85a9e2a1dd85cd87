/*
 * Runs one permission request in its own activity. createNewIntent packs the permission name and
 * optional reason string ids into extras. onCreate either shows the reason dialog or asks the
 * system at once, and the system's answer or a cancelled dialog fires the static completion event
 * and finishes. The event carries only the permission name, not whether it was granted. A saved
 * flag keeps a recreated instance from asking again once the system request is out.
 */
package com.misarel.content.core.permissionUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.Initializer;

/**
 * Requests one Android permission, first explaining why when reason texts are given, then reports
 * the end of the request through {@link #RequestCompleted} and finishes.
 */
public final class PermissionRequestActivity extends Activity
{
	private static final String EXTRA_PERMISSION_NAME = "permissionName";
	private static final String EXTRA_REASON_TITLE = "reasonTitle";
	private static final String EXTRA_REASON_MESSAGE = "reasonMessage";
	/**
	 * onRequestPermissionsResult completes only for answers that carry this code.
	 */
	private static final int REQUEST_CODE = 1;
	private static final String STATE_REQUEST_SENT = "requestSent";

	/**
	 * The title and message of the dialog shown before the request.
	 */
	public static final class RequestReasonDialogArgs
	{
		@StringRes public final int Title;
		@StringRes public final int Message;

		public RequestReasonDialogArgs(@StringRes final int title, @StringRes final int message)
		{
			this.Title = title;
			this.Message = message;
		}
	}

	public interface IIntentArgs
	{
		void setPermissionName(String permissionName);

		void setRequestReasonDialogArgs(RequestReasonDialogArgs args);
	}

	public static final class RequestCompletionInfo
	{
		public final String PermissionName;

		RequestCompletionInfo(final String permissionName)
		{
			this.PermissionName = permissionName;
		}
	}

	/**
	 * Private so only this class can fire it, and static so listeners hear about every request
	 * from any instance.
	 */
	private static final ActionEvent1<RequestCompletionInfo> requestCompleted = new ActionEvent1<>();
	public static final IActionEvent1<RequestCompletionInfo> RequestCompleted = requestCompleted;

	public static Intent createNewIntent(final Context context, final Initializer<IIntentArgs> argsInitializer)
	{
		// NEW_TASK lets a non-activity context, such as the application, start this activity.
		final Intent intent = new Intent(context, PermissionRequestActivity.class)
			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		argsInitializer.onInitialize(new IIntentArgs()
		{
			@Override
			public void setPermissionName(final String permissionName)
			{
				intent.putExtra(EXTRA_PERMISSION_NAME, permissionName);
			}

			@Override
			public void setRequestReasonDialogArgs(final RequestReasonDialogArgs args)
			{
				// Without reason ids no extras are set, and onCreate asks the system directly.
				if(args == null)
					return;
				intent.putExtra(EXTRA_REASON_TITLE, args.Title);
				intent.putExtra(EXTRA_REASON_MESSAGE, args.Message);
			}
		});
		return intent;
	}

	private String permissionName;
	private boolean requestSent;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		permissionName = getIntent().getStringExtra(EXTRA_PERMISSION_NAME);
		// This is true only when a recreated instance had already sent the system request, and it
		// then just waits for the result. A reason dialog that was showing at recreation is shown
		// again, since requestSent is still false at that point.
		requestSent = savedInstanceState != null && savedInstanceState.getBoolean(STATE_REQUEST_SENT);
		if(requestSent)
			return;

		// Only the message extra is checked, because the title and message are always set
		// together.
		if(getIntent().hasExtra(EXTRA_REASON_MESSAGE))
		{
			// Cancelling the dialog ends the request without asking the system.
			new AlertDialog.Builder(this)
				.setTitle(getIntent().getIntExtra(EXTRA_REASON_TITLE, 0))
				.setMessage(getIntent().getIntExtra(EXTRA_REASON_MESSAGE, 0))
				.setPositiveButton(android.R.string.ok, (dialog, which) -> requestPermission())
				.setOnCancelListener(dialog -> complete())
				.show();
		}
		else
		{
			requestPermission();
		}
	}

	private void requestPermission()
	{
		// Set before asking, so a state save during the system dialog records it.
		requestSent = true;
		ActivityCompat.requestPermissions(this, new String[]{ permissionName }, REQUEST_CODE);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_REQUEST_SENT, requestSent);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Completes whatever the grant results say.
		if(requestCode == REQUEST_CODE)
			complete();
	}

	private void complete()
	{
		requestCompleted.invoke(new RequestCompletionInfo(permissionName));
		finish();
	}
}
