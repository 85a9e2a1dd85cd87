/*
 * Collects a username, auto-formats the raw text through UsernameValidation, and writes the
 * formatted value into the user profile clone shared by the onboarding activity. Error feedback
 * first appears when the field loses focus or the button is pressed; from then on every text
 * change revalidates. The button refreshes the feedback before trySubmitFieldContents, so a
 * rejected username already shows its error and nothing further is needed. The soft keyboard is
 * hidden when the view is destroyed.
 */
package com.misarel.onboarding.core.engine.views.userProfileForm;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.misarel.mx.android.SoftKeyboardOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.TextWatcher_Compact;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.onboarding.core.R;
import com.misarel.onboarding.core.engine.OnboardingActivity;
import com.misarel.onboarding.core.engine.models._UserProfileEditSegmentFragment;
import com.misarel.onboarding.core.engine.utils.UsernameValidation;
import com.misarel.user.api.UserProfileClone;

public final class UsernameFormFragment extends _UserProfileEditSegmentFragment {

    //Individual View_s
    private TextInputEditText usernameInputEditText;
    private TextInputLayout usernameWrapper;

    //State
    private boolean hasUpdatedValidationUiFeedbackOnce;
    private UserProfileClone userProfileClone;
    private ApmChildSpan span;

    public UsernameFormFragment() {
        //Have to provide public constructor for fragment
    }

    private String produceProposedUsername() {
        // Validation and storage both work on this formatted text, never on the raw input, so what
        // is checked is what gets saved.
        return UsernameValidation.applyAutoFormat(usernameInputEditText.getText().toString());
    }

    //<editor-fold desc="Input and Validation">

    private void updateValidationUiFeedback() {
        //Track that button clicked once, now activate automatic
        hasUpdatedValidationUiFeedbackOnce = true;
        UsernameValidation.Result result = UsernameValidation.evaluate(produceProposedUsername());
        // The error area is enabled only for a non-OK result; setError still receives OK's
        // feedback text, whatever that is.
        usernameWrapper.setErrorEnabled(result != UsernameValidation.Result.OK);
        usernameWrapper.setError(result.getFeedbackText());
        if (result != UsernameValidation.Result.OK) {
            // Once live validation is on, every invalid keystroke adds another tag to the span.
            addTagToSpan(ApmTag.MESSAGE, "User entered wrong username");
        }
    }

    @Override
    protected boolean areFieldContentsValid() {
        //Check input pattern
        return UsernameValidation.evaluate(produceProposedUsername()) == UsernameValidation.Result.OK;
    }

    //</editor-fold>

    //<editor-fold desc="Lifecycle">

    @Override
    protected void readStateFrom(UserProfileClone state) {
        // Reads from the clone field set in onCreateView, not from the state argument, so this
        // must run after the view is created.
        usernameInputEditText.setText(userProfileClone.getUsername());
    }

    @Override
    protected void writeStateTo(UserProfileClone state) {
        // Stores the formatted username, not the raw text.
        userProfileClone.setUsername(produceProposedUsername());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        createFragmentSession("Username Page Entered");
        //Inflate ViewGroup
        View rootView = inflater.inflate(R.layout.fragment_onboarding_name_input, container, false);
        // Must be assigned before readStateFrom or writeStateTo run, since both use this field.
        userProfileClone = ((OnboardingActivity) requireActivity()).getUserProfileClone();
        //Get Individual View_s
        usernameWrapper = ViewOps.findViewFrom(rootView, R.id.usernameWrapper);
        usernameInputEditText = ViewOps.findViewFrom(rootView, R.id.usernameInputEditText);
        //Add TextWatcher to username Input
        usernameInputEditText.addTextChangedListener(new TextWatcher_Compact() {
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the error from showing while the user first types; the flag is set by the
                // first focus loss or button press.
                if (hasUpdatedValidationUiFeedbackOnce) {
                    updateValidationUiFeedback();
                }
            }
        });
        //Add UX behaviour on focus changes
        usernameInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (!isFocused) {
                    // Losing focus validates and also switches on validation for each later text
                    // change.
                    updateValidationUiFeedback();
                }
            }
        });
        //Add FAB behaviour
        ViewOps.findViewFrom(rootView, R.id.onboarding_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called before submission so invalid input shows an error even if the field never
                // lost focus.
                updateValidationUiFeedback();
                if (trySubmitFieldContents()) {
                    closeSpanOnSuccess("User finished username form");
                    ((OnboardingActivity) requireActivity()).selectNextFormFragment();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard that may still be open from the username field when leaving this
        // step.
        SoftKeyboardOps.hideFor(requireActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    //</editor-fold>

}
