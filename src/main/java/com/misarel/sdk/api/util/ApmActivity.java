package com.misarel.sdk.api.util;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.ApmTopSpan;
import com.misarel.sdk.api.Sdk;

/**
 * Activity that records its life as an APM transaction: the top span opens in onCreate and closes
 * in onDestroy; fragments and steps add their spans to it.
 */
public abstract class ApmActivity extends AppCompatActivity {

	private ApmTopSpan topSpan;

	public ApmTopSpan getTopSpan() {
		return topSpan;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Opened before super.onCreate, so fragments created or restored there can already add
		// their spans.
		topSpan = Sdk.events().openTrace().startTransaction(this, ApmSpanType.ACTIVITY, getClass().getSimpleName());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Guards against an activity destroyed before onCreate set the span, and against closing
		// it twice.
		if (topSpan != null && !topSpan.isClosed())
			topSpan.close();
		super.onDestroy();
	}
}
