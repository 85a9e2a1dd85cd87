/*
 * Shows the lock-screen launch page, which may first ask the user to grant autostart and overlay
 * permissions. onCreateView marks onboarding as TUTORIAL_STARTED and takes the onboarding tasks
 * from the host activity, fetching them asynchronously when none are cached. It then picks one of
 * two layouts: a default layout with the launch button enabled, or a permissions layout whose
 * button stays disabled until overlay permission is granted. Each permission row opens a dialog
 * filled from the matching task's title, body and image bytes. Confirming runs the SDK overlay
 * flow or executes the autostart task, and success marks the row done. The fields view,
 * onboardingTasks, launchLockScreen and hasAutoStart are shared across these steps, and the
 * autostart result is kept in the SDK configuration so a recreated view shows it again.
 */
package com.misarel.onboarding.core.engine.views;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.misarel.lockscreen.api.LockScreenService;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.UserAction;
import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.onboarding.api.OnboardingStatus;
import com.misarel.onboarding.core.R;
import com.misarel.onboarding.core.engine.OnboardingActivity;
import com.misarel.onboarding.core.engine.models._UserProfileEditSegmentFragment;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.util.AndroidServiceCallback;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.exceptions.SdkServiceNotAvailableException;
import com.misarel.user.api.OnboardingTask;
import com.misarel.user.api.OnboardingTaskType;
import com.misarel.user.api.UserProfileClone;
import com.misarel.user.api.UserService;

import java.util.List;

public class LaunchLockScreenFragment extends _UserProfileEditSegmentFragment {

    private Button launchLockScreen;
    /**
     * Root view inflated in onCreateView; every later lookup and row update goes through it, so
     * none of them may run before onCreateView.
     */
    private View view;
    /**
     * Null until the activity has tasks; both dialog methods loop over it, and the rows that open
     * them are wired only after the list is known.
     */
    private List<OnboardingTask> onboardingTasks;
    private LinearLayout layout_2;

    /**
     * Becomes true once any task is AUTOSTART and is never reset, so it holds for the rest of this
     * instance.
     */
    private boolean hasAutoStart = false;

    /**
     * Called only on the hasAutoStart path; each row tags its click and opens a dialog for its own
     * task type.
     */
    private void initCustomPermissionMethods() {
        ViewOps.findViewFrom(view, R.id.launchAutoStartDialogBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTagToSpan(ApmTag.USER_ACTION, UserAction.CLICK_LAUNCH_AUTO_START.name());
                createCustomPermissionDialog(OnboardingTaskType.AUTOSTART);
            }
        });

        ViewOps.findViewFrom(view, com.misarel.onboarding.core.R.id.launchOverlayPermissionDialogBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTagToSpan(ApmTag.USER_ACTION, UserAction.CLICK_LAUNCH_OVERLAY.name());
                createCustomPermissionDialog(OnboardingTaskType.OVERLAY);
            }
        });
    }

    /**
     * The spinner stays visible until a result arrives. On failure only the spinner is hidden, so
     * neither layout is switched and the launch button keeps the disabled state set in
     * onCreateView.
     */
    private void fetchOnboardingTasks() {

        ProgressBar progressBar = view.findViewById(R.id.progress_circular_tasks);
        progressBar.setVisibility(View.VISIBLE);

        ((OnboardingActivity) this.getActivity()).fetchOnoardingTasks(new AndroidServiceCallback<List<OnboardingTask>>() {

            @Override
            public void onFailure(ServiceFailure failure) {
                super.onFailure(failure);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<OnboardingTask> onboardingTasks) {
                super.onSuccess(onboardingTasks);
                // The list is read back from the activity rather than taken from the callback
                // argument.
                LaunchLockScreenFragment.this.onboardingTasks = ((OnboardingActivity) LaunchLockScreenFragment.this.getActivity()).getOnboardingTasks();
                for (OnboardingTask task : LaunchLockScreenFragment.this.onboardingTasks) {
                    if (task.getTask().equals(OnboardingTaskType.AUTOSTART)) {
                        hasAutoStart = true;
                    }
                }
                // Unlike the cached path, this branch calls setOverlayPermissionChecked right
                // after disabling the button, so an overlay permission that is already granted
                // re-enables it at once.
                if (hasAutoStart) {
                    view.findViewById(R.id.default_launch_ls_layout).setVisibility(View.GONE);
                    view.findViewById(com.misarel.onboarding.core.R.id.launch_ls_permissions_layout).setVisibility(View.VISIBLE);
                    launchLockScreen.setEnabled(false);
                    initCustomPermissionMethods();
                    setOverlayPermissionChecked();
                } else {
                    view.findViewById(com.misarel.onboarding.core.R.id.launch_ls_permissions_layout).setVisibility(View.GONE);
                    view.findViewById(R.id.default_launch_ls_layout).setVisibility(View.VISIBLE);
                    launchLockScreen.setEnabled(true);
                }

                progressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The span is opened in onCreate, before the view exists, so tags added while building the
        // view land in it.
        createFragmentSession("Launch Lock Screen Page Created");
        addTagToSpan(ApmTag.USER_ACTION, UserAction.VISIT_LAUNCH_LS_PAGE.name());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(com.misarel.onboarding.core.R.layout.fragment_launch_lock_screen, container, false);
        // The onboarding status is written every time the view is created.
        MisarelSdkDefaults.getConfiguration().setProperty(OnboardingProperties.ONBOARDING_STATUS, OnboardingStatus.TUTORIAL_STARTED);
        launchLockScreen = (Button) view.findViewById(com.misarel.onboarding.core.R.id.launchLockScreenBtn);
        // The button starts disabled and is enabled only by the layout choice below or by
        // setOverlayPermissionChecked.
        launchLockScreen.setEnabled(false);

        onboardingTasks = ((OnboardingActivity) this.getActivity()).getOnboardingTasks();

        // Null means the tasks are not loaded yet and the layout is chosen in the fetch callback;
        // otherwise the choice is made synchronously here.
        if (onboardingTasks == null) {
            fetchOnboardingTasks();
        } else {
            for (OnboardingTask task : onboardingTasks) {
                if (task.getTask().equals(OnboardingTaskType.AUTOSTART)) {
                    hasAutoStart = true;
                }
            }
            // Example: tasks [OVERLAY, AUTOSTART] select the permissions layout with the button
            // disabled until overlay is granted. Tasks [OVERLAY] alone select the default layout
            // with the button enabled.
            if (hasAutoStart) {
                view.findViewById(com.misarel.onboarding.core.R.id.default_launch_ls_layout).setVisibility(View.GONE);
                view.findViewById(com.misarel.onboarding.core.R.id.launch_ls_permissions_layout).setVisibility(View.VISIBLE);
                launchLockScreen.setEnabled(false);
                initCustomPermissionMethods();
            } else {
                view.findViewById(com.misarel.onboarding.core.R.id.launch_ls_permissions_layout).setVisibility(View.GONE);
                view.findViewById(com.misarel.onboarding.core.R.id.default_launch_ls_layout).setVisibility(View.VISIBLE);
                launchLockScreen.setEnabled(true);
            }
        }


        launchLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTagToSpan(ApmTag.USER_ACTION, UserAction.CLICK_LAUNCH_LS.name());
                ((OnboardingActivity) LaunchLockScreenFragment.this.getActivity()).handleOverlayDrawPermissionRequest();
            }
        });


        // Restores the autostart checkmark from the persisted flag when the view is created again.
        if (Sdk.conf().getProperty(OnboardingProperties.USER_CLICKED_AUTOSTART)) {
            setAutostartchecked();
        }

        // If overlay permission is already granted, the overlay row is marked done and the button
        // enabled without opening a dialog.
        if (MisarelSdkDefaults.getService(LockScreenService.class).isOverlayDrawPermissionGranted()) {
            setOverlayPermissionChecked();
        }


        return view;
    }

    /**
     * Checks the permission again itself, so callers may call it at any time. If the permission is
     * missing it changes nothing; if granted it dims the row to 0.2 alpha, shows a green check and
     * enables launch.
     */
    public void setOverlayPermissionChecked() {
        if (MisarelSdkDefaults.getService(LockScreenService.class).isOverlayDrawPermissionGranted()) {
            ((ConstraintLayout) view.findViewById(com.misarel.onboarding.core.R.id.launchOverlayPermissionDialogBtn)).setAlpha((float) 0.2);
            ((ImageView) view.findViewById(com.misarel.onboarding.core.R.id.imageView4)).setImageDrawable(getContext().getDrawable(R.drawable.ic_check_mark_green));
            launchLockScreen.setEnabled(true);
        }
    }


    /**
     * Fills the dialog from the task of the given type; if several match, the last one wins, and
     * if none match the title and body stay empty. The dialog cannot be cancelled, so its positive
     * button is the only way to close it.
     */
    private void createCustomPermissionDialog(OnboardingTaskType type) {
        OnboardingActivity activity = (OnboardingActivity) this.getActivity();
        final View view = ContextOps.inflateFrom(activity, com.misarel.onboarding.core.R.layout.custom_overlay_draw_permission_request_dialog_view);
        ImageView iv = view.findViewById(com.misarel.onboarding.core.R.id.dialogImage);
        String taskDescription = "";
        String text = "";
        TextView dialogTitle = view.findViewById(R.id.overlayPermissionTitle);
        TextView message = view.findViewById(R.id.overlayPermissionMessage);
        switch (type) {
            case AUTOSTART:
                for (OnboardingTask task : this.onboardingTasks) {
                    if (task.getTask().equals(OnboardingTaskType.AUTOSTART)) {
                        // The task's raw image bytes are handed to Glide, which decodes and loads
                        // them asynchronously.
                        byte[] bitMapData = task.getImage().getImageData();
                        taskDescription = task.getTitle();
                        text = task.getBodyText();
                        loadImage(iv, bitMapData);
                    }
                }
                break;

            case OVERLAY:
                for (OnboardingTask task : this.onboardingTasks) {
                    if (task.getTask().equals(OnboardingTaskType.OVERLAY)) {
                        byte[] bitMapData = task.getImage().getImageData();
                        taskDescription = task.getTitle();
                        text = task.getBodyText();
                        // The bundled overlay drawable is shown first and replaced once Glide
                        // finishes loading the task's image.
                        iv.setImageDrawable(getContext().getDrawable(R.drawable.img_onb_overlay_permission));
                        loadImage(iv, bitMapData);
                    }
                }
                break;

        }
        // Task titles and bodies may contain markup, which Html.fromHtml renders; an empty string
        // gives empty text.
        dialogTitle.setText(Html.fromHtml(taskDescription));
        message.setText(Html.fromHtml(text));
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(activity, R.style.MaterialAlertDialog_Rounded)
                .setView(view)
                .setPositiveButton(getResources().getString(com.misarel.onboarding.core.R.string.sdk_ok_give_permission).toUpperCase(),
                        (dialog, which) -> onPermissionDialogConfirmed(type, activity, dialog, which)
                )
                .setCancelable(false);

        // create alert dialog
        builder.show();
    }

    /**
     * The dialog is dismissed before the flow starts. If the SDK service is unavailable, the
     * exception is caught and the method ends with no row changed.
     */
    private void onPermissionDialogConfirmed(OnboardingTaskType type, OnboardingActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            switch (type) {

                case OVERLAY:
                    MisarelSdkDefaults.getMisarelSdk().showOverlayPermissionDialog(activity, new LifecycleServiceCallback<Boolean>() {
                        @Override
                        public void invoke(Boolean state) {
                            // Only a true state marks the overlay row done; false leaves the row
                            // and the button unchanged.
                            if (state) {
                                setOverlayPermissionChecked();
                            }
                        }
                    });

                    break;

                case AUTOSTART:
                    for (OnboardingTask task : this.onboardingTasks) {
                        if (task.getTask().equals(OnboardingTaskType.AUTOSTART)) {
                            MisarelSdkDefaults.getService(UserService.class).executeOnboardingTask(activity, new LifecycleServiceCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    setAutostartchecked();
                                }
                            }, task);
                            // This break leaves only the for loop, so just the first AUTOSTART
                            // task is executed; the break below leaves the switch.
                            break;
                        }
                    }

                    break;

            }
        } catch (SdkServiceNotAvailableException e) {

        }
    }


    /**
     * On API 28 and above it loads the bytes through Glide and returns false; below that it loads
     * nothing and returns true.
     */
    private boolean loadGif(ImageView iv, byte[] bitMapData) {
        boolean showOld = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Glide.with(getContext()).load(bitMapData).into(iv);
            showOld = false;

        }
        return showOld;

    }

    private void loadImage(ImageView iv, byte[] bitMapData) {
        Glide.with(getContext()).load(bitMapData).into(iv);
    }

    /**
     * Dims the autostart row and shows its green check, then sets the overlay row's alpha back to
     * 1. The flag is saved so onCreateView can restore the mark later.
     */
    private void setAutostartchecked() {
        ((ConstraintLayout) view.findViewById(com.misarel.onboarding.core.R.id.launchAutoStartDialogBtn)).setAlpha((float) 0.2);
        ((ImageView) view.findViewById(com.misarel.onboarding.core.R.id.imageView2)).setImageDrawable(getContext().getDrawable(com.misarel.onboarding.core.R.drawable.ic_check_mark_green));
        ((ConstraintLayout) view.findViewById(com.misarel.onboarding.core.R.id.launchOverlayPermissionDialogBtn)).setAlpha(1);
        Sdk.conf().setProperty(OnboardingProperties.USER_CLICKED_AUTOSTART, true);
    }


    @Override
    protected void readStateFrom(UserProfileClone inProfile) {

    }

    @Override
    protected void writeStateTo(UserProfileClone outProfile) {

    }

    @Override
    protected boolean areFieldContentsValid() {
        // Always reports the page as valid.
        return true;
    }


}
