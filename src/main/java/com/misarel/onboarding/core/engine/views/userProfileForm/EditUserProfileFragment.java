/*
 * Android fragment that edits a copy of the user's profile with four inputs: gender, date of
 * birth, province and email. onCreateView loads the profile copy and the completion and reward
 * flags, then builds each widget. Each widget shows its stored value, records that value in a temp
 * holder for areChangesSaved, and calls progressWatcher on every change. The listener on
 * progressWatcher recomputes the save button label with 100 points for each filled field whose
 * reward has not fired. Saving writes the widget values into the copy, stores a completion count
 * in the SDK configuration, uploads the profile and, on success, leaves through the hosting
 * OnboardingActivity.
 */
package com.misarel.onboarding.core.engine.views.userProfileForm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialripple.MaterialRippleLayout;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.TextWatcher_Compact;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.eventUtil.InvocationListener;
import com.misarel.mx.java.exceptions.UnexpectedDeclarationException;
import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.onboarding.api.OnboardingStatus;
import com.misarel.onboarding.core.R;
import com.misarel.onboarding.core.engine.OnboardingActivity;
import com.misarel.onboarding.core.engine.OnboardingModule;
import com.misarel.onboarding.core.engine.models._UserProfileEditSegmentFragment;
import com.misarel.onboarding.core.services.OnboardingConfigurationImpl;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.user.api.Gender;
import com.misarel.user.api.Province;
import com.misarel.user.api.Provinces;
import com.misarel.user.api.UserEvent;
import com.misarel.user.api.UserProfile;
import com.misarel.user.api.UserProfileClone;
import com.misarel.user.api.UserService;

import fr.ganfra.materialspinner.MaterialSpinner;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;

/**
 * Control for user profile edit page
 * This control give reward if some fields are filled
 * each field has specific reward
 */
public class EditUserProfileFragment
        extends _UserProfileEditSegmentFragment
        implements View.OnClickListener {

    /**
     * Youngest age in years allowed by the date picker; it applies only when the configuration
     * does not allow use below this age.
     */
    private static final int MINIMUM_AGE = 16;

    /**
     * Checked id that produceProposedGenderValue maps to Gender.MALE; initGenderWidget checks it
     * for a stored male gender.
     */
    @IdRes
    private static final int RADIO_BUTTON_ID_MALE = R.id.radio_button_male;
    @IdRes
    private static final int RADIO_BUTTON_ID_FEMALE = R.id.radio_button_female;
    private final boolean disablePoints = false;
    /**
     * Gender shown when the form was built; areChangesSaved compares the current radio choice
     * against it.
     */
    private Gender tempGenderHolder;
    /**
     * Event fired by every widget change; its only listener, added in initSubmitButton, recomputes
     * the save button label.
     */
    private ActionEvent progressWatcher;
    /**
     * Host activity, set again in onResume and onDestroy rather than kept from creation.
     */
    private OnboardingActivity activity;

    /**
     * This var are representing flag
     * the user profile have completed or not
     */
    private boolean isUserProfileCompleted;
    /**
     * This var representing flag if gender field
     * have favoured already or not
     */
    private boolean isGenderCompleted;
    /**
     * This var representing flag if birth date field
     * have favoured already or not
     */
    private boolean isBirthDateCompleted;
    /**
     * This var representing flag if Province field
     * have favoured already or not
     */
    private boolean isProvinceCompleted;
    /**
     * This var representing flag if Email field
     * have favoured already or not
     */
    private boolean isEmailCompleted;
    /**
     * This object used to Hold text of Date Picker
     * local value
     */
    private String tempDateOfBirthHolder;
    /**
     * This object used to Hold text of Email Input Field
     * local value
     */
    private String tempEmailHolder;
    /**
     * This object used to hold text of province spinner
     * local value
     */
    private String tempProvinceSelectionHolder = "";
    /**
     * This flag representing
     * if the user have setup value of province filed or not
     */
    private boolean hasUserProvinceSelection;
    /**
     * Display text of the user's stored province, set when the downloaded list contains it.
     */
    private String userProvinceSelection;
    private EditText emailInputEditText;
    /**
     * This object used to hold Date of Birth field
     */
    private EditText dateOfBirthField;
    /**
     * Anchor for the email tooltip; onClick matches the tapped view by its id and anchors the
     * tooltip here.
     */
    private ImageView emailInfoButton;
    private ImageView provinceInfoButton;
    private ImageView dateOfBirthInfoButton;
    private ImageView genderInfoButton;

    /**
     * progressWatcher is created here, before onCreateView, because the widget listeners and
     * initSubmitButton need it to exist when they are set up.
     */
    public EditUserProfileFragment() {
        progressWatcher = new ActionEvent().setDisplayName("Update User Profile Progress");
    }

    /**
     * Chosen birth date, or null when none is stored or picked; it drives the birth date points
     * and is written into the profile copy on save.
     */
    private LocalDate userDateOfBirth;
    private MaterialSpinner provinceSpinner;
    private RadioGroup genderRadioGroup;
    private OnboardingConfigurationImpl configuration;
    private View rootView;
    /**
     * Copy of the stored profile; widget values go into it only in submitUserProfile, so leaving
     * without saving leaves the stored profile unchanged.
     */
    private UserProfileClone userProfileClone;
    /**
     * Stays empty until the province download succeeds, so until then produceSelectedProvince
     * returns null and a save keeps the stored province.
     */
    private ArrayList<Province> selectableRegions = new ArrayList<>();

    /**
     * This method are responsible
     * to Show Dialog Pop up
     * for user intraction
     * of date of birth widget
     * this widget have reward if date of birth are picked
     * by user
     */
    private void initDateOfBirthWidget() {

        // Taken once, so the dialog always opens on today's date, not on the last pick.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar datePicked = Calendar.getInstance();
        // True when the app may be used below MINIMUM_AGE; the picker limit is then skipped.
        final boolean hasNoMinimumAge = configuration.getUseAppBelowAge16();

        final TextView dateOfBirthPoints = (TextView) ViewOps.findViewFrom(rootView, R.id.dateOfBirthPoints);

        dateOfBirthField = (EditText) ViewOps.findViewFrom(rootView, R.id.datePickerTextField);

        //Set up date picker event whenever the user
        //select a date within the dialog
        final DatePickerDialog.OnDateSetListener date =
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        // Only year, month and day are set; the time of day stays at the moment
                        // the widget was built, and only the date part is formatted.
                        datePicked.set(Calendar.YEAR, year);
                        datePicked.set(Calendar.MONTH, monthOfYear);
                        datePicked.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        // The picker counts months from 0, Joda-Time from 1
                        EditUserProfileFragment.this.userDateOfBirth =
                                new LocalDate()
                                        .withYear(year)
                                        .withMonthOfYear(monthOfYear + 1)
                                        .withDayOfMonth(dayOfMonth);

                        // The shown text uses the device locale's medium date style, the same
                        // format used for the stored date below, so tempDateOfBirthHolder and the
                        // field text can be compared in areChangesSaved.
                        Date time = datePicked.getTime();
                        String formattedDate = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(time);

                        dateOfBirthField.setText(formattedDate);
                        dateOfBirthPoints.setTextColor(getResources().getColor(R.color.colorPrimary));

                        // Refreshes the save button points, since a non-null userDateOfBirth now
                        // counts.
                        progressWatcher.invoke();

                    }

                };

        // Set a listener to popup the dialog picker
        MaterialRippleLayout datePickerDialogLayout = (MaterialRippleLayout) rootView.findViewById(R.id.datePickerDialogLayout);
        // A new dialog is built on each tap, so the max date is computed again from the current
        // day.
        datePickerDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog( requireActivity(), DatePickerDialog.THEME_HOLO_LIGHT, date,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                // Unless the app may be used below the minimum age, only dates
                // at least MINIMUM_AGE years ago can be picked
                if(hasNoMinimumAge == false) {
                    // Example: if today is 10 March of year Y, the latest pickable date is 10
                    // March of year Y minus 16, and newer dates are greyed out.
                    final LocalDate minDate = LocalDate.now().minusYears(MINIMUM_AGE);
                    Calendar minLocalCalendarDate = Calendar.getInstance();
                    minLocalCalendarDate.setTime(minDate.toDate());
                    dialog.getDatePicker().setMaxDate(minLocalCalendarDate.getTimeInMillis());
                }

                dialog.show();
            }
        });


        // Starts from the stored birth date so a save without picking keeps it.
        this.userDateOfBirth = userProfileClone.getBirthDate();

        if (this.userDateOfBirth != null) {
            String formattedDate = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(this.userDateOfBirth.toDate());
            this.dateOfBirthField.setText(formattedDate);
        }

        //Here we also want to try changing color when
        //the user has completed the step
        dateOfBirthPoints.setTextColor(getResources()
                                               .getColor(this.userDateOfBirth != null ? R.color.colorPrimary : R.color.light_gray)
        );

        // The holder holds the formatted text, not the date; picking the same date again gives the
        // same text and counts as unchanged.
        this.tempDateOfBirthHolder = dateOfBirthField.getText() != null ? dateOfBirthField.getText().toString() : "";

        // The points label is hidden once the whole profile is complete or the birthday reward has
        // already fired.
        dateOfBirthPoints.setVisibility((this.isUserProfileCompleted || this.isBirthDateCompleted) ? View.GONE : View.VISIBLE);

    }

    /**
     * This method responsible to
     * setting up email input field widget
     * the rule of email > user can enter
     * empty input , or input email field
     */
    private void initEmailWidget() {

        final TextView emailPoints = (TextView) ViewOps.findViewFrom(rootView, R.id.emailPoints);

        this.emailInputEditText = (EditText) ViewOps.findViewFrom(rootView, R.id.emailInputEditText);

        // The watcher is attached before setText below, so filling in the stored email also fires
        // it and invokes progressWatcher.
        this.emailInputEditText.addTextChangedListener(new TextWatcher_Compact() {
            @Override
            public void afterTextChanged(Editable s) {
                progressWatcher.invoke();
                // Once the profile is completed the label colour is left alone; otherwise it turns
                // primary only while the text passes looksLikeValidEmail.
                if (isUserProfileCompleted == false)
                    emailPoints.setTextColor(getResources()
                                                     .getColor(looksLikeValidEmail(emailInputEditText.getText().toString()) ? R.color.colorPrimary : R.color.light_gray)
                    );
            }
        });

        String userEmail = userProfileClone.getEmail();
        this.emailInputEditText.setText(userEmail == null ? "" : userEmail);

        // Read after setText, so the holder matches what the field shows; a stored null becomes an
        // empty string.
        this.tempEmailHolder = this.emailInputEditText.getText().toString();


        if (this.isUserProfileCompleted) {
            emailPoints.setTextColor(getResources()
                                             .getColor(R.color.colorPrimary)
            );
        } else {
            emailPoints.setTextColor(getResources()
                                             .getColor(R.color.light_gray)
            );
        }


        // Any non-null stored email colours the label primary, even one that would not pass
        // looksLikeValidEmail.
        if (userProfileClone.getEmail() != null && this.isUserProfileCompleted == false) {
            emailPoints.setTextColor(getResources()
                                             .getColor(R.color.colorPrimary)
            );
        }

        // The label is hidden when the whole profile is complete or the email reward has already
        // fired.
        emailPoints.setVisibility((this.isUserProfileCompleted || this.isEmailCompleted) ? View.GONE : View.VISIBLE);

    }

    /**
     * this method responsible to setting up gender
     * widget field
     */
    private void initGenderWidget() {

        this.genderRadioGroup = (RadioGroup) ViewOps.findViewFrom(rootView, R.id.gender_radio_group);
        final TextView genderPoints = (TextView) ViewOps.findViewFrom(rootView, R.id.genderPoints);

        // Attached before the initial check() calls below, so setting the stored gender also fires
        // this listener and invokes progressWatcher.
        this.genderRadioGroup.setOnCheckedChangeListener((final RadioGroup radioGroup, int i) -> {
                genderPoints.setTextColor(
                        getResources()
                                .getColor(R.color.colorPrimary)
                );
                // Refreshes the save button points for the new gender choice.
                progressWatcher.invoke();
        });

        if (this.userProfileClone.getGender() == Gender.MALE) {
            this.genderRadioGroup.check(RADIO_BUTTON_ID_MALE);
            genderPoints.setTextColor(getResources()
                                              .getColor(R.color.colorPrimary)
            );
        } else if (this.userProfileClone.getGender() == Gender.FEMALE) {
            this.genderRadioGroup.check(RADIO_BUTTON_ID_FEMALE);
            genderPoints.setTextColor(getResources()
                                              .getColor(R.color.colorPrimary)
            );
        } else {

            // If this clear fires the listener, the listener colours the label primary; the next
            // statement greys it again for the empty choice.
            this.genderRadioGroup.clearCheck();
            genderPoints.setTextColor(getResources()
                                              .getColor(R.color.light_gray)
            );
        }

        // Read back from the radio group after the initial check, so it equals what
        // produceProposedGenderValue returns until the user changes the choice.
        this.tempGenderHolder = produceProposedGenderValue();
        genderPoints.setVisibility((this.isUserProfileCompleted || this.isGenderCompleted) ? View.GONE : View.VISIBLE);

    }

    /**
     * This public onClick
     * call will set up on all information popup
     * described icon
     */
    private void initInfoButtons ( ) {
        // All four info icons share this fragment as their click listener; onClick tells them
        // apart by view id.
        this.genderInfoButton = (ImageView) ViewOps.findViewFrom(this.rootView, R.id.genderInfoBtn);
        this.dateOfBirthInfoButton = (ImageView) ViewOps.findViewFrom(this.rootView, R.id.dateOfBirthInfoBtn);
        this.provinceInfoButton = (ImageView) ViewOps.findViewFrom(this.rootView, R.id.provinceInfoBtn);
        this.emailInfoButton = (ImageView) ViewOps.findViewFrom(this.rootView, R.id.emailInfoBtn);

        genderInfoButton.setOnClickListener(this);
        dateOfBirthInfoButton.setOnClickListener(this);
        provinceInfoButton.setOnClickListener(this);
        emailInfoButton.setOnClickListener(this);
    }

    /**
     * This mehtod responsible
     * to setting up Province widget
     * this widget represent as spinner control
     * which have restriction of Provine
     * once returned as result from server
     * hook on Local Object of instance type Province
     * not String
     */
    private void initProvinceSpinner() {

        // The provinces arrive asynchronously, so the spinner has no entries until onSuccess runs.
        UserService userService = Sdk.service(UserService.class);

        final TextView provincePoints = (TextView) ViewOps.findViewFrom(rootView, R.id.provincePoints);

        this.provinceSpinner = (MaterialSpinner) ViewOps.findViewFrom(rootView, R.id.province_spinner);

        this.provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Positions 0 and 1 are the empty entry and the leave-blank entry, so only
                // position 2 and above colour the label primary.
                progressWatcher.invoke();
                if (isUserProfileCompleted == false)
                    provincePoints.setTextColor(getResources()
                                                        .getColor(position > 1 ? R.color.colorPrimary : R.color.light_gray)
                    );
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // The callback is bound to this fragment's lifecycle.
        LifecycleServiceCallback<Provinces> provincesCallback = new LifecycleServiceCallback<Provinces>(getLifecycle()) {

            @Override
            public void onFailure(ServiceFailure e) {
                super.onFailure(e);

                MisarelSdkDefaults.getEnvironment().toast(
                        getString(R.string.sdk_error_cannot_download_provinces),
                        Toast.LENGTH_SHORT
                );
            }

            @Override
            public void onSuccess(Provinces allProvinces) {
                super.onSuccess(allProvinces);

                ArrayList<String> provinceNames = new ArrayList<>();
                Province userProvince = EditUserProfileFragment.this.userProfileClone.getProvince(allProvinces);

                // Decides both whether the stored province is searched for in the loop and, at the
                // end, whether the spinner is preselected.
                EditUserProfileFragment.this.hasUserProvinceSelection = userProvince != null;

                provinceNames.add(""); // Empty first entry
                provinceNames.add(getString(R.string.sdk_province_leave_blank));

                // index counts provinces only while the user has a stored province, and
                // initialPosition keeps the index of the match.
                int index = 0;
                int initialPosition = 0;

                for (Province p : allProvinces) {
                    // Every province name is added after the two leading entries, in download
                    // order, so a province's spinner position is its list index plus 2.
                    provinceNames.add(p.getText());

                    if (EditUserProfileFragment.this.hasUserProvinceSelection) {
                        if (p.getKey().equals(EditUserProfileFragment.this.userProfileClone.getProvince(allProvinces).getKey())) {

                      /*
                      Once we find the matching index, we convert it to the position such that
                      the number of empty lines is added to it (remember that there are
                      two empty lines), and it will
                      finally set as the initial position in the form control
                      */
                            EditUserProfileFragment.this.userProvinceSelection = p.getText();
                            EditUserProfileFragment.this.tempProvinceSelectionHolder = p.getText();
                            initialPosition = index;
                        }

                        ++index;
                    }
                }

                // Keep the provinces to map the spinner selection back to them
                selectableRegions.addAll(allProvinces);

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditUserProfileFragment.this.requireActivity(), R.layout.onb_spinner_item, provinceNames);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                EditUserProfileFragment.this.provinceSpinner.setAdapter(dataAdapter);


                if (isUserProfileCompleted) {
                    provincePoints.setTextColor(getResources()
                                                        .getColor(R.color.colorPrimary));
                } else {
                    provincePoints.setTextColor(getResources()
                                                        .getColor(R.color.light_gray));
                }


                // The label is hidden when the whole profile is complete or the province reward
                // has already fired.
                provincePoints.setVisibility((isUserProfileCompleted || isProvinceCompleted) ? View.GONE : View.VISIBLE);

                // With no stored province, the holder takes whatever the spinner selection maps
                // to, or an empty string when it maps to no province.
                if (!EditUserProfileFragment.this.hasUserProvinceSelection) {
                    Province p = produceSelectedProvince();
                    EditUserProfileFragment.this.tempProvinceSelectionHolder = (p) != null ? p.getText() : ("");
                } else {
                    // Example: a stored province third in the downloaded list gives
                    // initialPosition 2, so position 4 is selected.
                    provinceSpinner.setSelection(initialPosition + 2);
                }

            }

        };

        userService.downloadProvinces(provincesCallback);

    }

    /**
     * Sets up the save button; its label shows
     * the points the user would earn for fields
     * that are filled and not rewarded yet
     */
    private void initSubmitButton() {
        Button submitButton = (Button) ViewOps.findViewFrom(this.rootView, R.id.saveProfile);

        // Runs on every progressWatcher invocation; fields whose reward has already fired add
        // nothing.
        this.progressWatcher.addInvocationListener(new InvocationListener() {
            @Override
            protected void onInvocationStarting(int callbackCount, Object... args) {

                if (isUserProfileCompleted) {
                    submitButton.setText(getString(R.string.sdk_save));
                } else {
                    int points = 0;
                    // An unchecked group yields UNSPECIFIED, which earns no points.
                    Gender gender = produceProposedGenderValue();

                    if (gender != null && !gender.equals(Gender.UNSPECIFIED) && !isGenderCompleted) {
                        points += 100;
                    }

                    if (userDateOfBirth != null && !isBirthDateCompleted) {
                        points += 100;
                    }

                    // Stays null, and earns nothing, until provinces are downloaded and a real
                    // province is selected.
                    if (produceSelectedProvince() != null && !isProvinceCompleted) {
                        points += 100;
                    }

                    // Reads emailInputEditText, so this listener needs initEmailWidget to have run
                    // first, as onCreateView does.
                    if (looksLikeValidEmail(emailInputEditText.getText().toString()) && !isEmailCompleted) {
                        points += 100;
                    }

                    // Example: a new gender and a valid new email give 200, and the label becomes
                    // the save text followed by " (+ 200 " and the points tag.
                    if (points == 0)
                        submitButton.setText(getString(R.string.sdk_save));
                    else {
                        String pointSign = getString(R.string.sdk_tag_points);
                        final String pointsText = " (+ " + points + " " + pointSign + ")";
                        submitButton.setText(getString(R.string.sdk_save) + pointsText);
                    }
                }

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty email is accepted and saved as null; a non-empty one must pass
                // looksLikeValidEmail, or the field shows an error and nothing is uploaded.
                final String userEmail = emailInputEditText.getText().toString();

                if (!looksLikeValidEmail(emailInputEditText.getText().toString()) && !userEmail.isEmpty()) {
                    emailInputEditText.setError(
                            MisarelSdkDefaults.getEnvironment().getContext()
                                    .getString(R.string.sdk_validate_email_error_message)
                    );
                } else {
                    // Passes the same copy that submitUserProfile fills with the widget values
                    // before uploading it.
                    submitUserProfile(EditUserProfileFragment.this.userProfileClone);
                }

            }
        });


    }

    /**
     * This method responsible to set up toolbar
     * user can go back using up navigation icon
     */
    private void initToolbar ( ) {
        // The toolbar becomes the activity's action bar, and its up arrow runs the activity's back
        // handling.
        Toolbar toolbar = rootView.findViewById(R.id.sdk_toolbar);
        toolbar.setTitle(R.string.sdk_my_account);
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_nav_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
    }

    /**
     * This entity predicate responsible
     * to fast regulant check Email
     * is valid or invalid
     * according to regulant formatting
     *
     * @param str text to check
     * @return return true if valid or false iff invalid formatting
     */
    public static boolean looksLikeValidEmail (final String str) {
        return str.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.+[a-zA-Z0-9-]+)*\\.+[a-zA-Z]+");
    }

    /**
     * This Object Predicate
     * will return Gender
     *
     * @return the gender of the checked radio button, UNSPECIFIED if none is checked
     */
    private Gender produceProposedGenderValue ( ) {
        Gender proposedGenderValue;

        // RadioGroup reports -1 when no button is checked.
        @IdRes int checkedRadioButtonId = genderRadioGroup.getCheckedRadioButtonId();

        if (checkedRadioButtonId == -1) {
            proposedGenderValue = Gender.UNSPECIFIED;
        } else if (checkedRadioButtonId == RADIO_BUTTON_ID_MALE) {
            proposedGenderValue = Gender.MALE;
        } else if (checkedRadioButtonId == RADIO_BUTTON_ID_FEMALE) {
            proposedGenderValue = Gender.FEMALE;
        } else if (MisarelSdkDefaults.getEnvironment().isDebuggable()) {
            throw new UnexpectedDeclarationException();
        } else {
            // Unknown radio button id in a release build
            proposedGenderValue = Gender.UNSPECIFIED;
        }

        return (proposedGenderValue);
    }

    private Province produceSelectedProvince() {

        // Null or the empty or leave-blank entry text matches no province, so the search below
        // returns null for them.
        String selectedProvinceName = (String) ClassOps.tryCastNullable(this.provinceSpinner.getSelectedItem());

        Province selection = null;

        if (this.selectableRegions != null && !this.selectableRegions.isEmpty()) {
            // Linear search by display text; the first province whose text equals the selection
            // wins.
            for (int i = 0; i < this.selectableRegions.size(); i++) {
                if (this.selectableRegions.get(i).getText().equals(selectedProvinceName)) {
                    selection =this.selectableRegions.get(i);
                    break;
                }
            }

        }

        return selection;
    }

    private void submitUserProfile (final UserProfileClone value) {

        // Every widget value is copied into the profile copy before counting, so the count
        // reflects what will be uploaded.
        this.userProfileClone.setGender(produceProposedGenderValue());
        // Without a downloaded list the province cannot be resolved, so the stored province is
        // kept instead of being cleared.
        if (!this.selectableRegions.isEmpty()) {
            this.userProfileClone.setProvince(produceSelectedProvince());
        }
        this.userProfileClone.setBirthDate(userDateOfBirth);

        String email = emailInputEditText.getText().toString();
        // An email that fails looksLikeValidEmail, including an empty one, is stored as null.
        this.userProfileClone.setEmail(looksLikeValidEmail(email) ? email : null);


        // Count the completed fields and store the profile progress
        int currentCompletionStatus = 0;
        // The gender field is counted only when it is set and not UNSPECIFIED.
        if (this.userProfileClone.getGender() != null && this.userProfileClone.getGender() != Gender.UNSPECIFIED) {
            currentCompletionStatus += 1;
        }
        if (this.userProfileClone.getBirthDate() != null) {
            currentCompletionStatus += 1;
        }
        if (this.userProfileClone.hasProvince()) {
            currentCompletionStatus += 1;
        }
        if (this.userProfileClone.getEmail() != null && !emailInputEditText.getText().toString().equals("")) {
            currentCompletionStatus += 1;
        }

        // Stored before the upload and whatever its outcome, as a value from 0 to 4.
        Sdk.conf().setProperty(OnboardingProperties.USER_PROFILE_PROGRESS, currentCompletionStatus);

        // Only all four fields filled marks the profile completed; any fewer resets the flag to
        // false.
        if (currentCompletionStatus == 4) {
            Sdk.conf().setProperty(OnboardingProperties.USER_PROFILE_COMPLETED, true);
        } else {
            Sdk.conf().setProperty(OnboardingProperties.USER_PROFILE_COMPLETED, false);
        }

        UserService userService = Sdk.service(UserService.class);

        LifecycleServiceCallback<UserProfile> uploadUserPropertiesCallback = new LifecycleServiceCallback<UserProfile>(getLifecycle()) {

            @Override
            public void onFailure(ServiceFailure e) {
                // On failure only a toast is shown; the form stays open with its values.
                MisarelSdkDefaults.getEnvironment().toast(
                        getString(R.string.sdk_error_cannot_save_profile),
                        Toast.LENGTH_SHORT
                );
            }

            @Override
            public void onSuccess(UserProfile _ignored) {
                // Set only after the server accepts the profile, then the host activity is told to
                // leave at once.
                Sdk.conf().setProperty(OnboardingProperties.ONBOARDING_STATUS, OnboardingStatus.EXTENDED_PROFILE);

                MisarelSdkDefaults.getEnvironment().toast(
                        getString(R.string.sdk_user_profile_saved),
                        Toast.LENGTH_SHORT
                );

                // Assumes the host is an OnboardingActivity, as onResume and onDestroy do.
                Activity mainActivity = EditUserProfileFragment.this.requireActivity();
                ((OnboardingActivity) mainActivity).leaveAppImmediately();
            }
        };

        userService.uploadUserProfile(
                value,
                uploadUserPropertiesCallback
        );
    }

    /**
     * Compares each widget with the value captured when it was built and returns false at the
     * first difference, so typing a value and then restoring it counts as saved.
     */
    public boolean areChangesSaved() {

        if (tempGenderHolder != produceProposedGenderValue()){
            Log.d("areChangesSaved", "Gender: " + tempGenderHolder.name() + " == " + produceProposedGenderValue().name());
            return false;
        }

        // The date is compared as formatted text, matching how tempDateOfBirthHolder was captured.
        if (!tempDateOfBirthHolder.equals(dateOfBirthField.getText().toString())) {
            Log.d("areChangesSaved", "dateOfBirth: " + tempDateOfBirthHolder + " == " + dateOfBirthField.getText().toString());
            return false;
        }

        Province p = produceSelectedProvince();
        // Moving from a known province back to a blank entry counts as a change.
        if (p == null && !tempProvinceSelectionHolder.equals("")) {
            return false;
        }
        // Compares the province text with the holder set when the provinces were downloaded.
        if (!tempProvinceSelectionHolder.equals((p != null) ? p.getText() : "")) {
            Log.d("areChangesSaved", "!tempProvinceSelectionHolder.equals(p != null ? p : -) == " + tempProvinceSelectionHolder + " == (" + ((p != null) ? p.getText(): "-"));
            return false;
        }

        if (!tempEmailHolder.equals(emailInputEditText.getText().toString())) {
            Log.d("areChangesSaved", "!tempEmailHolder.equals(emailInputEditText.getText().toString()) == " + tempEmailHolder + " == " + emailInputEditText.getText().toString() + "\n");
            return false;
        }

        return true;
    }

    /**
     * Always reports valid here; the email is checked by the save button's click handler instead.
     */
    @Override
    protected boolean areFieldContentsValid() {
        return true;
    }

    @Override
    protected void writeStateTo(UserProfileClone destParticipant) {
    }

    @Override
    protected void readStateFrom(UserProfileClone srcParticipant) {
    }

    @Override
    public void onClick(View v) {

        // Picks the anchor and tooltip layout from the tapped info icon's id.
        int vId = v.getId();

        SimpleTooltip.Builder builder = new SimpleTooltip.Builder(getView().getContext());

        if (vId == R.id.genderInfoBtn) {
            builder.anchorView(genderInfoButton);
            builder.contentView(R.layout.tooltip_edit_user_profile_gender);

        } else if (vId == R.id.dateOfBirthInfoBtn) {
            builder.anchorView(dateOfBirthInfoButton);
            builder.contentView(R.layout.tooltip_edit_user_profile_birth_date);

        } else if (vId == R.id.provinceInfoBtn) {
            builder.anchorView(provinceInfoButton);
            builder.contentView(R.layout.tooltip_edit_user_profile_province);

        } else if (vId == R.id.emailInfoBtn) {
            builder.anchorView(emailInfoButton);
            builder.contentView(R.layout.tooltip_edit_user_profile_email);
        }

        builder.W(2);
        // Every tooltip shows below its anchor with a white arrow, and it is not modal.
        builder.arrowColor(getResources().getColor(R.color.white));
        builder.gravity(Gravity.BOTTOM);
        builder.modal(false);

        SimpleTooltip tooltip = builder.build();

        tooltip.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // getActivity is used here because the fragment may already be detached, so a null host is
        // skipped.
        activity = (OnboardingActivity) getActivity();
        if(activity != null) {
            activity.closeSpan();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Opens a session on the host activity each time the fragment resumes.
        activity = (OnboardingActivity) requireActivity();
        activity.createFragmentSession("Edit User Profile Page Enterd");
        super.onResume();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle _ignored) {

        rootView = inflater.inflate(R.layout.fragment_edit_user_profile, container, false);

        initToolbar();

        // Edits go to a copy of the user service's current profile.
        this.userProfileClone = Sdk.service(UserService.class).getUserProfile().getClone();

        isUserProfileCompleted =
            Sdk.conf().getProperty(OnboardingProperties.USER_PROFILE_COMPLETED).booleanValue();

        // Must be set before initDateOfBirthWidget, which reads the minimum age setting from it.
        configuration = OnboardingModule.get().configuration;

        // Each flag records whether that field's reward event has fired; a fired field shows no
        // points label and earns no points on the save button.
        isGenderCompleted = this.userProfileClone.eventFired(UserEvent.GENDER_REWARD);
        isBirthDateCompleted = this.userProfileClone.eventFired(UserEvent.BIRTHDAY_REWARD);
        isProvinceCompleted = this.userProfileClone.eventFired(UserEvent.PROVINCE_REWARD);
        isEmailCompleted = this.userProfileClone.eventFired(UserEvent.EMAIL_REWARD);

        // The widgets are built after the copy and the flags are loaded, and initSubmitButton
        // comes last because its listener reads the gender group and the email field.
        initGenderWidget();
        initDateOfBirthWidget();
        initProvinceSpinner();
        initEmailWidget();
        initInfoButtons();
        initSubmitButton();

        return rootView;
    }

}
