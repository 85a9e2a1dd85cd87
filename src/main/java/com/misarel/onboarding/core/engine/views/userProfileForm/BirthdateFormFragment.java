/*
 * Collects a user's birth date on one onboarding form page, checks it against age rules, and asks
 * the user to confirm before moving on. onCreateView inflates the layout, takes the shared profile
 * clone from OnboardingActivity and wires the submit button. readStateFrom and writeStateTo read
 * and write that clone's birth date and age consent, and need onCreateView to have run first
 * because they use the date picker and the clone it sets. A button click runs BirthdateValidation;
 * a failing result shows a toast, and any other result opens a confirmation dialog whose OK button
 * submits and asks the activity for the next form page.
 */
package com.misarel.onboarding.core.engine.views.userProfileForm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.onboarding.core.R;
import com.misarel.onboarding.core.engine.OnboardingActivity;
import com.misarel.onboarding.core.engine.models._UserProfileEditSegmentFragment;
import com.misarel.onboarding.core.engine.utils.BirthdateValidation;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.user.api.UserConsentType;
import com.misarel.user.api.UserProfileClone;

import org.joda.time.LocalDate;

@Deprecated
public final class BirthdateFormFragment
		extends _UserProfileEditSegmentFragment
{
	private DatePicker datePickerWidget;

	private      boolean                    applyAgeConsent;
	private      UserProfileClone           userProfileClone;
	private      ApmChildSpan span;
	private BirthdateValidation.Result validationResult;

	public BirthdateFormFragment()
	{
	}

	/**
	 * Starts from today's date and replaces its year, month and day with the picker's values.
	 * DatePicker months are zero-based, so the +1 maps picker month 0 to January (1).
	 */
	private LocalDate produceProposedBirthdate()
	{
		return new LocalDate()
		               .withYear(datePickerWidget.getYear())
		               .withMonthOfYear(datePickerWidget.getMonth() + 1)
		               .withDayOfMonth(datePickerWidget.getDayOfMonth());
	}

	private void showAgeConfirmationDialog(String proposedBirthdateStringRepresentation)
	{
		// setCancelable(false) keeps the dialog open until the user taps OK or Cancel.
		new MaterialAlertDialogBuilder(requireActivity(), R.style.MaterialAlertDialog_Rounded)
				.setTitle((MisarelSdkDefaults.getEnvironment().getContext().getResources().getString(R.string.sdk_confirm_birthday)))
				.setMessage(proposedBirthdateStringRepresentation)
				.setPositiveButton(getString(R.string.sdk_ok).toUpperCase(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Handle the OK button click
						dialog.dismiss();
						// The profile is submitted only after the user confirms, and the activity
						// moves to the next page only if trySubmitFieldContents returns true.
						if(trySubmitFieldContents())
							((OnboardingActivity)requireActivity()).selectNextFormFragment();
					}
				})
				.setNegativeButton(getString(R.string.sdk_cancel).toUpperCase(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Handle the Cancel button click
						dialog.dismiss();
					}
				})
				.setCancelable(false)
				.show();
	}

	@Override
	protected boolean areFieldContentsValid()
	{
		// Only Result.OK counts as valid, so BELOW_MIN_REQ_AGE and AGE_CONSENT_REQUIRED both block
		// submission.
		return BirthdateValidation.evaluate(produceProposedBirthdate(), applyAgeConsent) == BirthdateValidation.Result.OK;
	}

	@Override
	public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		createFragmentSession("Birth date Page Entered");

		final View contentView
						= inflater.inflate(R.layout.fragment_onboarding_birth_date_input, container, false);

		// readStateFrom and writeStateTo work on this field, so it has to be set before they run.
		userProfileClone = ((OnboardingActivity) requireActivity()).getUserProfileClone();

		datePickerWidget = ViewOps.findViewFrom(contentView, R.id.birthdateDatePicker);
		// Caps the picker one second before the current time, so no future date can be picked.
		datePickerWidget.setMaxDate(System.currentTimeMillis() - 1000);
		ViewOps
				.findViewFrom(contentView, R.id.onboarding_fab)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						LocalDate candidate = produceProposedBirthdate();
						validationResult = BirthdateValidation.evaluate(candidate, applyAgeConsent);
						// Builds display text such as "5 March, 1999"; the day, month and year
						// text comes from Joda-Time and follows its locale.
						final String proposedBirthdateStringRepresentation
								= candidate.dayOfMonth().getAsText() + " "
								  + candidate.monthOfYear().getAsText() + ", "
								  + candidate.year().getAsText();
						// Only a below-minimum-age result adds a span tag. A consent-required
						// result shows its feedback toast without a tag, and every other result
						// goes to the confirmation dialog.
						if (validationResult == BirthdateValidation.Result.BELOW_MIN_REQ_AGE) {
							addTagToSpan(ApmTag.MESSAGE,"User age below min req age");
							MisarelSdkDefaults.getEnvironment().toast(validationResult.getFeedbackText(), Toast.LENGTH_LONG);
						} else if(validationResult == BirthdateValidation.Result.AGE_CONSENT_REQUIRED) {
							MisarelSdkDefaults.getEnvironment().toast(validationResult.getFeedbackText(), Toast.LENGTH_LONG);
						}	else {
							addTagToSpan(ApmTag.MESSAGE,"showAgeConfirmationDialog");
							showAgeConfirmationDialog(proposedBirthdateStringRepresentation);
						}
					}
				});

		return contentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void readStateFrom(UserProfileClone userProfile)
	{
		// Stores whether age consent is already given; this flag is passed to every later
		// validation and is written back by writeStateTo.
		applyAgeConsent
				= userProfileClone.checkConsent(UserConsentType.AGE_CONSENT_GIVEN);

		@Nullable LocalDate birthdate = userProfileClone.getBirthDate();
		// If no birth date is stored, the picker opens at 1 January 1999.
		if (birthdate == null) {
			birthdate = new LocalDate()
			                    .withYear(1999)
			                    .withMonthOfYear(1)
			                    .withDayOfMonth(1);
		}
		// Converts the month back to DatePicker's zero-based form (January 1 becomes 0). The null
		// listener means no callback fires when the date changes.
		datePickerWidget.init(birthdate.getYear(), birthdate.getMonthOfYear() - 1, birthdate.getDayOfMonth(), null);
	}

	@Override
	protected void writeStateTo(UserProfileClone userProfile)
	{
		// When age consent was given, clearConsent runs first and then age consent is set to true.
		if(applyAgeConsent) {
			userProfileClone.clearConsent();
			userProfileClone.setConsent(UserConsentType.AGE_CONSENT_GIVEN, true);
		}

		// Saves whatever date the picker currently shows, with the same month conversion as
		// produceProposedBirthdate.
		userProfileClone.setBirthDate(produceProposedBirthdate());
		BirthdateValidation.Result result = BirthdateValidation.Result.AGE_CONSENT_REQUIRED; //Assume consent required
		// Age consent is recorded from the flag read earlier.
		userProfileClone.setConsent(UserConsentType.AGE_CONSENT_GIVEN, applyAgeConsent);
	}
}
