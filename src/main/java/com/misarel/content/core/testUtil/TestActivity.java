package com.misarel.content.core.testUtil;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.misarel.content.core.R;

/**
 * A plain activity in which the app's integration tests can run the content's UI (for instance
 * the ad consent dialog, which needs an activity).
 */
public final class TestActivity extends Activity
{
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The activity has one fixed label as content, so a test can see that it came up.
		final TextView label = new TextView(this);
		label.setText(R.string.content_test_activity_label);
		setContentView(label);
	}
}
