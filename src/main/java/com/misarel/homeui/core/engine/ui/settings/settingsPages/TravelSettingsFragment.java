/*
 * Shows lock-screen snooze choices as a radio group, restores the stored status and custom date
 * from Sdk.conf() when the view is built, and tracks the user's pick in currentSnoozeStatus.
 * Choosing the custom option expands a date field whose picker sets durationDate and daysBetween.
 * Save calls LockScreenService to enable the lock screen or disable it for a duration, writes the
 * status back and leaves through the host activity. Back and toolbar navigation compare the pick
 * with the loaded status and ask for confirmation only when they differ. onCreate opens a fragment
 * session that onPause closes.
 */
package com.misarel.homeui.core.engine.ui.settings.settingsPages;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.misarel.homeui.api.HomeUiProperties;
import com.misarel.homeui.api.SnoozeStatus;
import com.misarel.homeui.core.R;
import com.misarel.homeui.core.engine.IOnBackPressed;
import com.misarel.homeui.core.engine.ui.HomeContainerActivity;
import com.misarel.lockscreen.api.LockScreenService;
import com.misarel.mx.android.uiUtil.UiOps;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.UserAction;
import com.misarel.sdk.androidlib.env.SdkEnvironment;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.MisarelSdkDefaults;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TravelSettingsFragment extends Fragment implements IOnBackPressed {

    private View view;
    private HomeContainerActivity activity;

    /**
     * Status read from config in onCreateView; showExitDialog compares against it to detect
     * unsaved changes.
     */
    private SnoozeStatus snoozeStatus;
    /**
     * The user's current choice, seeded from snoozeStatus and updated by the radio listener; this
     * is what save applies and stores.
     */
    private SnoozeStatus currentSnoozeStatus;
    private String snoozeDurationDate;
    private LinearLayout dtPickerLayout;
    private TextInputEditText datePickerText;
    private int selectedOption = 0;
    private Date chosenDate;
    /**
     * Formatted date text stored under LOCK_SCREEN_SNOOZE_DATE when saving with
     * SNOOZE_CUSTOM_DAYS.
     */
    private String durationDate;
    /**
     * Day count passed to Duration.ofDays for SNOOZE_CUSTOM_DAYS; stays 0 until a date is restored
     * or picked.
     */
    private long daysBetween;

    private boolean cancelOnBackPressed = true;
    /**
     * Set only when LOCKSCREEN_ENABLED is saved and used to pick the toast wording; the fragment
     * exits right after, so it is not reset.
     */
    private boolean isLockscreenEnabled = false;

    /**
     * Makes currentSnoozeStatus equal snoozeStatus, so leaving without touching anything skips the
     * confirmation dialog. It runs before the radio listener is attached, so setChecked here does
     * not trigger onCheckedChanged.
     */
    private void checkCurrentSnoozeStatus() {
        switch (snoozeStatus) {
            case LOCKSCREEN_ENABLED:
                currentSnoozeStatus = SnoozeStatus.LOCKSCREEN_ENABLED;
                ((RadioButton) view.findViewById(R.id.enable_lockscreen)).setChecked(true);
                break;

            case SNOOZE_1_DAY:
                currentSnoozeStatus = SnoozeStatus.SNOOZE_1_DAY;
                ((RadioButton) view.findViewById(R.id.snooze_24)).setChecked(true);
                break;

            case SNOOZE_7_DAYS:
                currentSnoozeStatus = SnoozeStatus.SNOOZE_7_DAYS;
                ((RadioButton) view.findViewById(R.id.snooze_7)).setChecked(true);
                break;

            case SNOOZE_14_DAYS:
                currentSnoozeStatus = SnoozeStatus.SNOOZE_14_DAYS;
                ((RadioButton) view.findViewById(R.id.snooze_14)).setChecked(true);
                break;

            case SNOOZE_30_DAYS:
                currentSnoozeStatus = SnoozeStatus.SNOOZE_30_DAYS;
                ((RadioButton) view.findViewById(R.id.snooze_30)).setChecked(true);
                break;

            // Only the date text is stored, so the day count is recomputed from today, and
            // snoozeLockscreen wires the date field so the user can pick again.
            case SNOOZE_CUSTOM_DAYS:
                currentSnoozeStatus = SnoozeStatus.SNOOZE_CUSTOM_DAYS;
                ((RadioButton) view.findViewById(R.id.snooze_custom)).setChecked(true);
                UiOps.expandView(dtPickerLayout);
                datePickerText.setText(snoozeDurationDate);
                durationDate = snoozeDurationDate;
                daysBetween = daysUntil(snoozeDurationDate);
                snoozeLockscreen();
                break;
        }
    }

    /**
     * Parses text in the same MEDIUM, default-locale format the picker writes, so a date saved
     * under another locale fails to parse. Null or unparsable text yields 0.
     */
    private long daysUntil(String dateText) {
        if (dateText == null) {
            return 0;
        }
        try {
            Calendar parsed = Calendar.getInstance();
            parsed.setTime(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).parse(dateText));
            Calendar now = Calendar.getInstance();
            // Cloning now and replacing only year, month and day keeps the time of day identical.
            // Example: now is the 5th at 10:00 and the text is the 8th, giving the 8th at 10:00,
            // three whole days, plus one, so 4.
            Calendar picked = (Calendar) now.clone();
            picked.set(parsed.get(Calendar.YEAR), parsed.get(Calendar.MONTH), parsed.get(Calendar.DAY_OF_MONTH));
            // A date already past goes negative, e.g. the 3rd seen from the 5th gives -2 + 1 = -1,
            // which is clamped to 0.
            return Math.max(0, snoozeDaysUntil(now, picked));
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Both instants become local date-times in the system zone, so the difference is wall-clock
     * time. toDays truncates toward zero before the extra day is added.
     */
    private static long snoozeDaysUntil(Calendar now, Calendar picked) {
        LocalDateTime currentDate = LocalDateTime.ofInstant(
                now.toInstant(), ZoneId.systemDefault());
        LocalDateTime chosenDate = LocalDateTime.ofInstant(
                picked.toInstant(), ZoneId.systemDefault());
        // count the chosen day itself as a snoozed day
        long daysBetween = Duration.between(currentDate, chosenDate).toDays();
        return daysBetween + 1;
    }

    /**
     * Only the status is compared, so changing just the custom date under an already-custom status
     * exits without prompting.
     */
    private void showExitDialog() {
        if (currentSnoozeStatus == snoozeStatus) {
            ((HomeContainerActivity) requireActivity()).exitFragment();
        } else {
            MaterialAlertDialogBuilder MDbuilder = new MaterialAlertDialogBuilder(getContext(), R.style.MaterialAlertDialog_Rounded);
            MDbuilder.setMessage(getString(R.string.sdk_your_changes_will_not_be_saved))
                    .setNegativeButton(getString(R.string.sdk_no).toUpperCase(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(getString(R.string.sdk_yes).toUpperCase(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Yes discards the pick by resetting currentSnoozeStatus, then exits
                            // without saving; No only closes the dialog and stays on the page.
                            dialog.dismiss();
                            currentSnoozeStatus = snoozeStatus;
                            ((HomeContainerActivity) requireActivity()).exitFragment();
                        }
                    });
            final AlertDialog alertD = MDbuilder.create();
            alertD.show();
            // getButton is called after show() because the dialog's buttons do not exist before it
            // is shown.
            alertD.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Runs each time custom is chosen or restored; setOnClickListener replaces the earlier
     * listener, so clicks do not stack. myCalendar fixes "today" at the moment of this call.
     */
    private void snoozeLockscreen() {
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar datePicked = Calendar.getInstance();

        // Sets durationDate and daysBetween, which save reads for SNOOZE_CUSTOM_DAYS. If no date
        // is picked after choosing custom, both keep their earlier values: the restored date, null
        // and 0, or the previous pick.
        DatePickerDialog.OnDateSetListener date = (datePicker, year, monthOfYear, dayOfMonth) -> {
            // datePicked was created just after myCalendar and keeps its time of day, so the gap
            // is whole days plus a few milliseconds: today gives 0 + 1 = 1, tomorrow gives 2.
            datePicked.set(Calendar.YEAR, year);
            datePicked.set(Calendar.MONTH, monthOfYear);
            datePicked.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date convertedDate = datePicked.getTime();
            String dateString = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(convertedDate);
            datePickerText.setText(dateString);
            durationDate = dateString;
            daysBetween = snoozeDaysUntil(myCalendar, datePicked);
        };

        ((MaterialRippleLayout) view.findViewById(R.id.actionLayout)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each click builds a fresh dialog opened on myCalendar's date, limited to the
                // range from myCalendar's moment up to two calendar months after the click.
                Calendar oneMonthYear = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                oneMonthYear.add(Calendar.MONTH, 2);
                long nextMonth = oneMonthYear.getTimeInMillis();
                datePickerDialog.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
                datePickerDialog.getDatePicker().setMaxDate(nextMonth);
                datePickerDialog.show();
            }
        });
    }

    /**
     * Also reached from the toolbar navigation icon, so both routes share the unsaved-changes
     * check.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached so onPause can close the span opened here.
        activity = (HomeContainerActivity) requireActivity();
        activity.createFragmentSession("Travel Settings Page Created");
        activity.addTagToSpan(ApmTag.USER_ACTION, UserAction.VISIT_TRAVEL_SETTINGS_PAGE.name());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lock_screen_settings, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.sdk_toolbar);
        toolbar.setTitle(R.string.sdk_travel_settings);
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_nav_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both values are reread whenever the view is rebuilt, so the page reflects the last saved
        // state.
        snoozeStatus = Sdk.conf().getProperty(HomeUiProperties.LOCK_SCREEN_SNOOZE_STATUS);
        snoozeDurationDate = Sdk.conf().getProperty(HomeUiProperties.LOCK_SCREEN_SNOOZE_DATE);

        dtPickerLayout = view.findViewById(R.id.datePickerLayout);
        datePickerText = view.findViewById(R.id.datePickerText);

        LockScreenService lockScreenService = MisarelSdkDefaults.getService(LockScreenService.class);

        RadioGroup snoozeGroup = view.findViewById(R.id.radioGroup);

        // Must run after dtPickerLayout and datePickerText are looked up, because the custom
        // branch expands the layout and fills the text.
        checkCurrentSnoozeStatus();

        snoozeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.enable_lockscreen) {
                    currentSnoozeStatus = SnoozeStatus.LOCKSCREEN_ENABLED;
                }
                if (checkedId == R.id.snooze_24) {
                    currentSnoozeStatus = SnoozeStatus.SNOOZE_1_DAY;
                }
                if (checkedId == R.id.snooze_7) {
                    currentSnoozeStatus = SnoozeStatus.SNOOZE_7_DAYS;
                }
                if (checkedId == R.id.snooze_14) {
                    currentSnoozeStatus = SnoozeStatus.SNOOZE_14_DAYS;
                }
                if (checkedId == R.id.snooze_30) {
                    currentSnoozeStatus = SnoozeStatus.SNOOZE_30_DAYS;
                }
                // Leaving custom hides the date field but keeps durationDate and daysBetween; save
                // reads them only for SNOOZE_CUSTOM_DAYS.
                if (checkedId != R.id.snooze_custom) {
                    UiOps.collapseView(dtPickerLayout);
                }

                if (checkedId == R.id.snooze_custom) {

                    UiOps.expandView(dtPickerLayout);

                    currentSnoozeStatus = SnoozeStatus.SNOOZE_CUSTOM_DAYS;

                    snoozeLockscreen();
                }
            }
        });

        Button saveButton = view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Preset cases leave the stored snooze date untouched; only the custom case
                // overwrites it. With no restored or picked date, the custom case passes a
                // zero-day duration.
                switch (currentSnoozeStatus) {
                    case SNOOZE_1_DAY:
                        lockScreenService.disableLockscreen(Duration.ofDays(1));
                        break;
                    case SNOOZE_7_DAYS:
                        lockScreenService.disableLockscreen(Duration.ofDays(7));
                        break;
                    case SNOOZE_14_DAYS:
                        lockScreenService.disableLockscreen(Duration.ofDays(14));
                        break;
                    case SNOOZE_30_DAYS:
                        lockScreenService.disableLockscreen(Duration.ofDays(30));
                        break;
                    case SNOOZE_CUSTOM_DAYS:
                        Sdk.conf().setProperty(HomeUiProperties.LOCK_SCREEN_SNOOZE_DATE, durationDate);
                        lockScreenService.disableLockscreen(Duration.ofDays(daysBetween));
                        break;
                    case LOCKSCREEN_ENABLED:
                        isLockscreenEnabled = true;
                        lockScreenService.enableLockscreen();
                        break;
                }

                // The status is stored after the service call in every case, so the next visit
                // restores this choice.
                Sdk.conf().setProperty(HomeUiProperties.LOCK_SCREEN_SNOOZE_STATUS, currentSnoozeStatus);
                SdkEnvironment environment = MisarelSdkDefaults.getEnvironment();
                environment
                        .toast(getString(R.string.sdk_lock_screen) + " " +
                                        (isLockscreenEnabled ? getString(R.string.sdk_enabled) : getString(R.string.sdk_snoozed)),
                                Toast.LENGTH_SHORT);
                ((HomeContainerActivity) requireActivity()).exitFragment();
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the session started in onCreate.
        activity.closeSpan();
    }
}
