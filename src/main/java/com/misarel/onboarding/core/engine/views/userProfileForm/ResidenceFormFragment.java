/*
 * Lets the user pick a province from a spinner whose items come from a province download, and
 * stores the match in the user profile clone shared by the onboarding activity. onCreateView must
 * assign the spinner and the clone before starting the download, because the download callback
 * reads both. A successful download fills the spinner and selectableRegions, and
 * produceSelectedProvince later searches that list by the spinner's selected text. The button
 * advances to the next form only when trySubmitFieldContents succeeds; otherwise it tags the span
 * and shows an error on the spinner.
 */
package com.misarel.onboarding.core.engine.views.userProfileForm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.Nullable;

import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.onboarding.core.R;
import com.misarel.onboarding.core.engine.OnboardingActivity;
import com.misarel.onboarding.core.engine.models._UserProfileEditSegmentFragment;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.user.api.Province;
import com.misarel.user.api.Provinces;
import com.misarel.user.api.UserProfileClone;
import com.misarel.user.api.UserService;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Iterator;

public final class ResidenceFormFragment extends _UserProfileEditSegmentFragment {

    private MaterialSpinner provinceSpinner;
    private UserProfileClone userProfileClone;
    /**
     * Filled only by a successful download and never cleared, so it is empty before then or after
     * a failure, and each completed download appends the whole list again.
     */
    @Nullable
    private ArrayList<Province> selectableRegions = new ArrayList<>();
    private ApmChildSpan span;

    public ResidenceFormFragment() {
        //Have to provide public constructor for fragment
    }

    private void initProvinceSpinner() {
        // The result arrives later in a callback, so the spinner has no items until onSuccess
        // runs.
        Sdk.service(UserService.class)
                .downloadProvinces(new LifecycleServiceCallback<Provinces>() {

                    @Override
                    public void onFailure(ServiceFailure serviceFailure) {
                        super.onFailure(serviceFailure);
                        // On failure the spinner gets no adapter and selectableRegions stays
                        // empty, so areFieldContentsValid returns false and the user cannot move
                        // on.
                        MisarelSdkDefaults.getEnvironment().toast("Something went wrong during Provinces down: " + serviceFailure.getDescription(), 0);
                    }

                    @Override
                    public void onSuccess(Provinces result) {
                        super.onSuccess(result);

                        ArrayList<String> valueList = new ArrayList<>();
                        int spinnerSelection = 0;
                        int provinceSelection = 0;
                        // getProvince takes the downloaded list, so the stored province is looked
                        // up against the current download; without a match the selection stays 0.
                        boolean hasPreselectedProvince = userProfileClone.getProvince(result) != null;

                        Iterator<Province> iterator = result.iterator();
                        while (iterator.hasNext()) {
                            Province currentProvince = iterator.next();
                            valueList.add(currentProvince.getText());
                            if (hasPreselectedProvince) {
                                // Provinces are compared by key, not by display text, so a renamed
                                // province with the same key is still preselected.
                                if (currentProvince.getKey().equals(userProfileClone.getProvince(result).getKey())) {
                                    // The selection is one past the zero-based index: a match on
                                    // the third province (index 2) gives spinnerSelection 3; if
                                    // several keys match, the last one wins.
                                    spinnerSelection = provinceSelection + 1;
                                }

                                provinceSelection++;
                            }
                        }

                        // Kept alongside valueList in the same order so a selected display text
                        // can be mapped back to its Province.
                        selectableRegions.addAll(result);

                        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(requireActivity(), R.layout.onb_spinner_item, valueList);
                        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        provinceSpinner.setAdapter(categoryAdapter);
                        provinceSpinner.setSelection(spinnerSelection);
                    }
                });
    }

    private Province produceSelectedProvince() {
        // The selected item is the display string supplied by the adapter built in onSuccess.
        String selectedProvinceStr = ClassOps.tryCastNullable(provinceSpinner.getSelectedItem());

        // Covers a view shown before the download finished or after it failed, so no province is
        // resolved.
        if (selectableRegions == null || selectableRegions.isEmpty())
            return null;

        for (Province province : selectableRegions) {
            // The selected text is used as a regular expression pattern against each province
            // text, and the first match in list order is returned.
            if (province.getText().matches(selectedProvinceStr)) {
                return province;
            }
        }

        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        createFragmentSession("Province Page Entered");
        View rootView = inflater.inflate(R.layout.fragment_onboarding_province_input, container, false);

        provinceSpinner = ViewOps.findViewFrom(rootView, R.id.province_spinner);

        // The clone is owned by OnboardingActivity and shared across form fragments, so edits here
        // become visible to the later steps.
        userProfileClone = ((OnboardingActivity) requireActivity()).getUserProfileClone();

        initProvinceSpinner();

        ViewOps.findViewFrom(rootView, R.id.onboarding_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When validation fails, nothing is written, the form stays open and the spinner
                // shows the province error.
                if (trySubmitFieldContents()) {
                    closeSpanOnSuccess("User finished province form");
                    ((OnboardingActivity) requireActivity()).selectNextFormFragment();
                } else {
                    addTagToSpan(ApmTag.MESSAGE,"User did not select province");
                    provinceSpinner.setError(R.string.sdk_province_error);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void readStateFrom(UserProfileClone state) {

    }

    @Override
    protected void writeStateTo(UserProfileClone state) {
        // Writes to the clone taken from the activity rather than to the state argument; a null
        // result clears the stored province.
        userProfileClone.setProvince(produceSelectedProvince());
    }

    @Override
    protected boolean areFieldContentsValid() {
        // Valid only when the selected text resolves to a downloaded province.
        return produceSelectedProvince() != null;
    }

    @Override
    protected void onPreLoad(Action onSuccessful, Action onFailed) {

    }
}
