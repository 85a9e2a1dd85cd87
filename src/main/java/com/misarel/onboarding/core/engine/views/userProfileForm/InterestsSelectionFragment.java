/*
 * Runs one onboarding form page. onPreLoad downloads the interest list, and readStateFrom shows it
 * in a two-column grid. Each tap re-checks validity to enable the next button. When
 * trySubmitFieldContents passes, the activity's shared profile clone is uploaded, and then the
 * activity is asked for the next page. The interests object is both the grid's data and what
 * validation and writeStateTo read.
 */
package com.misarel.onboarding.core.engine.views.userProfileForm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.onboarding.core.R;
import com.misarel.onboarding.core.engine.OnboardingActivity;
import com.misarel.onboarding.core.engine.models._UserProfileEditSegmentFragment;
import com.misarel.onboarding.core.engine.utils.ErrorValidation;
import com.misarel.onboarding.core.engine.utils.IntSelectionAdapter;
import com.misarel.onboarding.core.engine.utils.InterestsValidation;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.user.api.Interests;
import com.misarel.user.api.UserProfile;
import com.misarel.user.api.UserProfileClone;
import com.misarel.user.api.UserService;

/**
 * Edit step in which the user picks at least {@link InterestsValidation#MINIMUM_SELECTED_COUNT}
 * interests from the downloaded list; they are saved to the profile before moving on.
 */
public final class InterestsSelectionFragment extends _UserProfileEditSegmentFragment {

    private RecyclerView interestsGrid;
    private View nextButton;
    /**
     * Null until the download succeeds; the grid, the validation and writeStateTo all work on this
     * one object.
     */
    private Interests interests;
    private UserProfileClone userProfileClone;

    public InterestsSelectionFragment() {
        //Have to provide public constructor for fragment
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        createFragmentSession("Interests Page Entered");
        View rootView = inflater.inflate(R.layout.fragment_interests_selection, container, false);
        // The clone is owned by the hosting OnboardingActivity, shared by all form steps.
        userProfileClone = ((OnboardingActivity) requireActivity()).getUserProfileClone();
        interestsGrid = ViewOps.findViewFrom(rootView, R.id.interestsGrid);
        interestsGrid.setLayoutManager(new GridLayoutManager(getContext(), 2));
        nextButton = ViewOps.findViewFrom(rootView, R.id.onboarding_fab);
        // Disabled until readStateFrom finds a valid selection, so nothing can be uploaded before
        // the interests arrive.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uploads only when trySubmitFieldContents returns true.
                if (trySubmitFieldContents())
                    uploadInterests();
            }
        });
        return rootView;
    }

    /** Downloads the interests; the user's current choice is marked on them. */
    @Override
    protected void onPreLoad(Action onSuccess, Action onFailure) {
        // The callback is tied to the fragment's lifecycle.
        Sdk.service(UserService.class).downloadInterests(new LifecycleServiceCallback<Interests>(getLifecycle()) {
            @Override
            public void onSuccess(Interests result) {
                // Stored before onSuccess runs, so whatever that action starts finds the list.
                interests = result;
                onSuccess.invoke();
            }

            @Override
            public void onFailure(ServiceFailure failure) {
                // The error id is mapped to a user message, then the failure action runs.
                MisarelSdkDefaults.getEnvironment().toast(ErrorValidation.getErrorMessage(failure.getError().getId()), Toast.LENGTH_SHORT);
                onFailure.invoke();
            }
        });
    }

    private void uploadInterests() {
        addTagToSpan(ApmTag.MESSAGE, "User selected interests");
        // Sends the whole shared clone, not only the interests.
        Sdk.service(UserService.class).uploadUserProfile(userProfileClone, new LifecycleServiceCallback<UserProfile>(getLifecycle()) {
            @Override
            public void onSuccess(UserProfile userProfile) {
                // The page span closes on success before the activity moves on. The activity then
                // decides whether another page follows or the onboarding ends.
                closeSpanOnSuccess("User finished interests form");
                ((OnboardingActivity) getHostActivity()).selectNextFormFragment();
            }

            @Override
            public void onFailure(ServiceFailure failure) {
                // On failure only a toast is shown; the user stays on this page and can press next
                // again.
                MisarelSdkDefaults.getEnvironment().toast(ErrorValidation.getErrorMessage(failure.getError().getId()), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void readStateFrom(UserProfileClone state) {
        // A new adapter over the downloaded interests is built on each call.
        IntSelectionAdapter adapter = new IntSelectionAdapter(getContext(), interests);
        // The next button is enabled once enough interests are selected.
        adapter.setOnItemClickListener((v, items, position) -> nextButton.setEnabled(areFieldContentsValid()));
        interestsGrid.setAdapter(adapter);
        // Checked once here too, so interests already selected in the download enable the button
        // without a tap.
        nextButton.setEnabled(areFieldContentsValid());
    }

    @Override
    protected void writeStateTo(UserProfileClone state) {
        // Writes to the activity's clone, as the other form steps do.
        if (interests != null)
            userProfileClone.setInterests(interests);
    }

    @Override
    protected boolean areFieldContentsValid() {
        // False while interests is null, which keeps the button disabled before the download.
        return interests != null && InterestsValidation.evaluate(interests) == InterestsValidation.Result.OK;
    }
}
