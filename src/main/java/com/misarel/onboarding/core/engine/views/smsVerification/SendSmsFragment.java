/*
 * Collects the phone number for SMS verification: the default prefix from the SDK is shown with a
 * matching flag, and the welcome text joins a string resource with the onboarding configuration's
 * message. On submit, an empty field skips ahead through the host's selectNextFormFragment;
 * otherwise UserIdBuilder builds a user id and an international number, and a number accepted by
 * isValidMobile for the prefix goes to the host's registerUser. A rejected number shows an error
 * whose tap opens the support link. Each step is tagged on the fragment's APM span.
 */
package com.misarel.onboarding.core.engine.views.smsVerification;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.UserAction;
import com.misarel.onboarding.core.R;
import com.misarel.onboarding.core.engine.OnboardingActivity;
import com.misarel.onboarding.core.engine.OnboardingModule;
import com.misarel.onboarding.core.engine.models.UserIdBuilder;
import com.misarel.onboarding.core.engine.models._UserProfileEditSegmentFragment;
import com.misarel.onboarding.core.services.OnboardingConfigurationImpl;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.user.api.UserId;
import com.misarel.user.api.UserProfileClone;

public class SendSmsFragment extends _UserProfileEditSegmentFragment {

    private final String PHONE_NUMBER_KEY = "USER_PHONE_NUMBER";
    /**
     * Final fields with literal values are constant expressions, which lets setCountryFlagPrefix
     * use them as case labels.
     */
    private final String PREFIX_PORTUGAL = "+351";
    private final String PREFIX_NETHERLANDS = "+316";
    private EditText phoneNumberField;
    private View rootView;
    private OnboardingConfigurationImpl configuration;

    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.sdk_toolbar);
        toolbar.setTitle("");
        toolbar.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        ((AppCompatActivity) getHostActivity()).setSupportActionBar(toolbar);
        // The cast above requires the host to be an AppCompatActivity. Back taps are delegated to
        // the host's onBackPressed.
        toolbar.setNavigationIcon(R.drawable.ic_nav_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getHostActivity().onBackPressed();
            }
        });
    }

    private void setCountryFlagPrefix(String phoneNumberPrefix) {
        ImageView countryFlagImageView = ViewOps.findViewFrom(rootView, R.id.countryFlag);
        Drawable drawable = null;
        // A switch on a null String throws NullPointerException, so a missing prefix is handled
        // first by clearing the flag.
        if (phoneNumberPrefix == null) {
            countryFlagImageView.setImageDrawable(drawable);
            return;
        }
        // Any other prefix leaves drawable null and clears the image: "+351" shows the flag, "+44"
        // shows none.
        switch (phoneNumberPrefix) {
            case PREFIX_PORTUGAL:
                // Both prefixes use the same flag
            case PREFIX_NETHERLANDS:
                drawable = getResources().getDrawable(R.drawable.flag_portugal);
                break;
        }
        countryFlagImageView.setImageDrawable(drawable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        createFragmentSession("Send Sms Page Created");
        addTagToSpan(ApmTag.USER_ACTION, UserAction.VISIT_SEND_SMS_PAGE.name());
        rootView = inflater.inflate(R.layout.fragment_send_sms, container, false);
        configuration = OnboardingModule.get().configuration;
        // Enable ToolBar
        initToolbar(rootView);
        TextView welcomeSms = rootView.findViewById(R.id.welcome_sms_text);
        // Plain string concatenation, so a null welcome message would appear as the text "null".
        welcomeSms.setText(getString(R.string.sdk_sms_verification_text) + " "+ configuration.getWelcomeMessage());
        // The same prefix drives the flag, the prefix label and the validation in the submit
        // handler.
        String phonePrefix = MisarelSdkDefaults.getMisarelSdk().getDefaultPhoneNumberPrefix();
        setCountryFlagPrefix(phonePrefix);
        TextView prefixNumberView = rootView.findViewById(R.id.prefix_number);
        prefixNumberView.setText(phonePrefix);
        phoneNumberField = (EditText) rootView.findViewById(R.id.phoneNumberField);
        rootView.findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTagToSpan(ApmTag.USER_ACTION, UserAction.CLICK_MANUAL_SUBMIT_SMS.name());
                final String number = phoneNumberField.getText().toString();
                // An empty field counts as skipping: after the toast the host moves on with no SMS
                // request.
                if (number.isEmpty()) {
                    Toast.makeText(getHostActivity(), getString(R.string.sdk_please_enter_phone_number), Toast.LENGTH_SHORT).show();
                    addTagToSpan(ApmTag.MESSAGE, "User skipped request sms");
                    ((OnboardingActivity) getHostActivity()).selectNextFormFragment();
                } else {
                    // The id built here is only used if validation below passes.
                    UserIdBuilder builder = new UserIdBuilder(phoneNumberField.getText().toString());
                    UserId userId = builder.buildUserId();
                    String phoneNumber = builder.getInternationalPhoneNumber();
                    // Validation checks the builder's international number against the default
                    // prefix, not the raw text.
                    if(UserIdBuilder.isValidMobile(phonePrefix, phoneNumber)) {
                        addTagToSpan(ApmTag.MESSAGE, "registerUser/ request sms");
                        phoneNumberField.onEditorAction(EditorInfo.IME_ACTION_DONE);
                        ((OnboardingActivity) getHostActivity()).registerUser(userId);
                    } else {
                        setErrorMessage(getString(R.string.sdk_error_phone_number_invalid));
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Needs rootView, so it only works after onCreateView.
     */
    public void setErrorMessage(String text) {
        TextView textView = rootView.findViewById(R.id.errorMessage);
        textView.setVisibility(View.VISIBLE);
        // The text is parsed as HTML and LinkMovementMethod makes embedded links tappable, while a
        // tap elsewhere on the view opens the support link in a new task.
        textView.setText(Html.fromHtml(text));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.support_link)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        // The span receives the raw text, markup included.
        addTagToSpan(ApmTag.MESSAGE, text);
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
