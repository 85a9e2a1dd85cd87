package com.misarel.sdk.core.testutil;

import android.app.Activity;

/**
 * A plain activity the SDK hands to tests that need one to host them.
 */
public class TestActivity extends Activity {
}
