/*
 * Shows the SMS verification page: the destination number from the host activity's registration
 * id, an elapsed-time chronometer, and a waiting text that after 30 seconds becomes a resend link
 * calling the host's resendSms. In debuggable environments the code field is editable and a submit
 * button passes the typed code to the host's manuallySendSmsCode, while autoFillVerificationCode
 * sets the field from outside. The delayed switch to the resend link is posted in onCreateView,
 * cancelled in onStop and reposted in onStart with the time still left, measured against the
 * chronometer's base. Each user action is tagged on the fragment's APM span.
 */
package com.misarel.onboarding.core.engine.views.smsVerification;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.UserAction;
import com.misarel.onboarding.core.R;
import com.misarel.onboarding.core.engine.OnboardingActivity;
import com.misarel.onboarding.core.engine.models._UserProfileEditSegmentFragment;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.Sdk;
import com.misarel.user.api.UserId;
import com.misarel.user.api.UserProfileClone;

public class ReceiveSmsFragment extends _UserProfileEditSegmentFragment {

    private Chronometer mChronometer;
    private View rootView;
    private TextView resendSmsTextView;
    private EditText smsCodeTextField;
    /**
     * Main-looper handler set in onCreateView, which runs before onStart and onStop, the other two
     * places that use it.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Set once the resend link appears; from then on onStart no longer reposts the delayed switch.
     */
    private boolean mResendShown;
    private ApmChildSpan span;

    // After 30 seconds the waiting text turns into a "resend SMS" button
    private void initResendSmsTextViewButton() {
        mHandler = new Handler(Looper.getMainLooper());
        // The runnable is kept in mRunnable, so removeCallbacks in onStop cancels it.
        mHandler.postDelayed(mRunnable = new Runnable() {
            @Override
            public void run() {
                mResendShown = true;
                resendSmsTextView.setText(MisarelSdkDefaults.getApplication().getContext().getString(R.string.sdk_resent_sms));
                resendSmsTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addTagToSpan(ApmTag.USER_ACTION, UserAction.CLICK_REQUEST_NEW_SMS.name());
                        addTagToSpan(ApmTag.MESSAGE, "Request new SMS after 30s");
                        // Turns off further taps so a single tap issues one resend request.
                        resendSmsTextView.setClickable(false);
                        resendSmsTextView.setText(MisarelSdkDefaults.getApplication().getContext().getString(R.string.sdk_please_wait_SHORT));
                        MisarelSdkDefaults.getApplication().toast("SMS send!", Toast.LENGTH_SHORT);
                        ((OnboardingActivity) getHostActivity()).resendSms();
                    }
                });
            }
        }, 30000);
    }

    /**
     * Needs the view to exist, since smsCodeTextField is only assigned in onCreateView.
     */
    public void autoFillVerificationCode(String smsCode) {
        Log.d("onboardingProgress","AutoFillVerificationCode");
        smsCodeTextField.setText(smsCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        createFragmentSession("Receive Sms Page Created");
        addTagToSpan(ApmTag.USER_ACTION, UserAction.VISIT_SMS_VERIFICATION_PAGE.name());
        View view = inflater.inflate(R.layout.fragment_receive_sms2, container, false);
        mChronometer = (Chronometer) view.findViewById(R.id.chronometer);
        resendSmsTextView = (TextView) view.findViewById(R.id.pleaseWaitForAutoEntryText);

        TextView destPhoneNumberText = (TextView) view.findViewById(R.id.destPhoneNumberText);
        UserId userRegistrationId = ((OnboardingActivity) getHostActivity()).getUserRegistrationId();
        // An absent registration id leaves the number text empty instead of showing null.
        destPhoneNumberText.setText(userRegistrationId != null ? userRegistrationId.toString() : "");

        smsCodeTextField = (EditText) view.findViewById(R.id.lastReceivedSmsCode);
        //If environment production do not have EditText field enabled
        smsCodeTextField.setEnabled(Sdk.env().isDebuggable());
        Button button = (Button) view.findViewById(R.id.manualSmsCodeSubmissionButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validate input to stop going forward
                String smsCode = smsCodeTextField.getText().toString();
                // An empty pattern matches only an empty string, so whitespace-only input still
                // goes through.
                if (smsCode.matches("")) {
                    Toast.makeText(getHostActivity(), "SMS code field is empty", Toast.LENGTH_SHORT).show();
                } else {
                    addTagToSpan(ApmTag.MESSAGE, "Sms code filled in manually");
                    // Fires the field's done action before the code is passed on.
                    smsCodeTextField.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    ((OnboardingActivity) getHostActivity()).manuallySendSmsCode(smsCode);
                }
            }
        });
        button.setVisibility(Sdk.env().isDebuggable() ? View.VISIBLE : View.GONE);
        initResendSmsTextViewButton();
        // The base is never set here, so it keeps the value from inflation, which onStart uses to
        // measure the 30 seconds.
        mChronometer.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        mChronometer.start();
        if (!mResendShown) {
            mHandler.removeCallbacks(mRunnable);
            // Example: 12 s after the base the delay is 30000 - 12000 = 18000 ms; after 45 s the
            // difference is negative and max clamps it to 0, so the link appears at once. Removing
            // first keeps only one pending copy.
            mHandler.postDelayed(mRunnable, Math.max(0, 30000 - (SystemClock.elapsedRealtime() - mChronometer.getBase())));
        }
    }

    @Override
    public void onStop() {
        // stop only halts the display and leaves the base untouched, so time spent stopped still
        // counts toward the 30 seconds.
        mChronometer.stop();
        mHandler.removeCallbacks(mRunnable);
        super.onStop();
    }

    @Override
    protected void readStateFrom(UserProfileClone userProfile) {

    }

    @Override
    protected void writeStateTo(UserProfileClone userProfile) {
    }

    @Override
    protected boolean areFieldContentsValid() {

        return false;
    }
}
