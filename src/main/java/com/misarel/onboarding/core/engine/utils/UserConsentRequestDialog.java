/*
 * Shows a consent dialog that cannot be cancelled and that asks for terms agreement, age
 * confirmation or both, then passes the resulting UserConsentType to a callback. showFor inflates
 * the consent_dialog layout, wires the terms link, builds a Material dialog with agree and
 * negative buttons, and creates one shared refresh action. That action runs when the dialog is
 * shown and whenever any checkbox or the radio group changes. It enables the agree button only
 * when the consents required by the Mode are given, and it chooses which age controls are visible.
 * The static canUseAppBelowAge16 flag, reloaded from the module configuration on each call,
 * decides whether the single older checkbox or the older/younger radio group is shown.
 */
package com.misarel.onboarding.core.engine.utils;

import static com.misarel.sdk.api.MisarelSdkDefaults.getEnvironment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.onboarding.core.R;
import com.misarel.onboarding.core.engine.OnboardingModule;
import com.misarel.user.api.UserConsentType;

public final class UserConsentRequestDialog {

  /**
   * Matched by index with the colors array in showFor: the first entry applies while the button is
   * disabled, the second while it is enabled.
   */
  private static final int[][] states = new int[][] {
      new int[] { -android.R.attr.state_enabled }, // disabled
      new int[] { android.R.attr.state_enabled }   // enabled
  };

  /**
   * Decides which consents must be given before the agree button is enabled; ASK_ALL and
   * ASK_TERMS_AND_AGE_ONLY return true from both checks, so they behave the same here.
   */
  public enum Mode {
    ASK_AGE_CONSENT_ONLY,
    ASK_TERMS_CONSENT_ONLY,
    ASK_TERMS_AND_AGE_ONLY,
    ASK_ALL;

    public boolean includesAgeConsent() {
      switch (this) {
        case ASK_TERMS_AND_AGE_ONLY:
        case ASK_AGE_CONSENT_ONLY:
        case ASK_ALL:
          return true;
        default:
          return false;
      }
    }

    public boolean includesTermsConsent() {
      switch (this) {
        case ASK_TERMS_AND_AGE_ONLY:
        case ASK_ALL:
        case ASK_TERMS_CONSENT_ONLY:
          return true;
        default:
          return false;
      }
    }
  }

  /**
   * Static, so each showFor call overwrites it, and the refresh logic of a dialog that is already
   * open reads the new value.
   */
  private static boolean canUseAppBelowAge16;

  /**
   * The label found here is the same view as clickableTextView in showFor. It gets the HTML text
   * from a string resource and also a click listener that opens termsAndConditionsLink.
   */
  private static void setTermsAndConditionsLink(final Context context, View view,
      String termsAndConditionsLink) {
    TextView label = view.findViewById(R.id.dgpr_clickable_message_textView);

    label.setText(Html.fromHtml(getEnvironment().getContext().getString(R.string.sdk_dialog_desc_terms_conditions)));
    label.setMovementMethod(LinkMovementMethod.getInstance());

    label.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW,
            Uri.parse(termsAndConditionsLink));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
      }
    });
  }

  public static void showFor(final Context context, final Mode mode,
      final Action1<UserConsentType> onConsentGivenByUser, String termsAndConditionsLink) {

    // Only the callback is checked; mode and the link are used without a null check.
    if (onConsentGivenByUser == null) {
      throw new NullArgumentException("onConsentGivenByUser");
    }

    final Action adaptDialogLayoutToState;
    final AlertDialog dialog;

    View dialogView = ContextOps.inflateFrom(context, R.layout.consent_dialog);

    final CheckBox termsAgreementCheckBox = dialogView.findViewById(R.id.agreement_checkBox);
    final CheckBox olderThanCheckBox = dialogView.findViewById(R.id.older_checkBox);
    final RadioGroup ageConsentRadioGroup = dialogView.findViewById(R.id.age_consent_radioGroup);
    final CheckBox ageConsentCheckBox = dialogView.findViewById(R.id.age_consent_checkBox);
    final TextView clickableTextView = dialogView.findViewById(R.id.dgpr_clickable_message_textView);

    clickableTextView.setMovementMethod(LinkMovementMethod.getInstance());

    // Reloaded on every call, before any listener can read it.
    canUseAppBelowAge16 = OnboardingModule.get().configuration.getUseAppBelowAge16();

    setTermsAndConditionsLink(context, dialogView, termsAndConditionsLink);

    // The disabled text color comes from the environment context, while the primary color is
    // resolved from the dialog context's theme, with black as the fallback.
    int[] colors = new int[] {
        getEnvironment().getContext().getResources().getColor(R.color.text_dark_gray_alpha_54), // disabled
        MaterialColors.getColor(context, R.attr.colorPrimary,Color.BLACK), // enabled
    };

    final ColorStateList dialogPositiveButtonColors = new ColorStateList(states, colors);
    AlertDialog.Builder builder = new MaterialAlertDialogBuilder(context, R.style.MaterialAlertDialog_Rounded);

    builder.setView(dialogView);

    builder.setPositiveButton(getEnvironment().getContext().getString(R.string.sdk_positive_update_dialog_button_agree).toUpperCase(),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialogInterface, int i) {
            UserConsentType userConsentGiven;

            // Reports AGE_CONSENT_GIVEN if either age checkbox is ticked or "older" is selected,
            // otherwise terms consent only, whatever the Mode.
            if (!ageConsentCheckBox.isChecked() && !olderThanCheckBox.isChecked()
                && ageConsentRadioGroup.getCheckedRadioButtonId() != R.id.older_radioButton) {
              userConsentGiven = UserConsentType.TERMS_AND_CONDITIONS_CONSENT_GIVEN;
            } else {
              userConsentGiven = UserConsentType.AGE_CONSENT_GIVEN;
            }

            // The dialog is closed before the callback runs, so the callback sees it already
            // dismissed.
            dialogInterface.dismiss();
            onConsentGivenByUser.invoke(userConsentGiven);

          }
        });

    builder.setNegativeButton(getEnvironment().getContext().getString(R.string.sdk_negative_update_dialog_button).toUpperCase() ,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            // Only closes the dialog; onConsentGivenByUser is never called on this path.
            dialogInterface.cancel();
          }
        });

    dialog = builder.create();
    // Back presses and touches outside the dialog do nothing, so only the two buttons close it.
    dialog.setCancelable(false);

    // Defined after create because it calls dialog.getButton, which needs the shown dialog; its
    // first call comes from onShow.
    adaptDialogLayoutToState = new Action() {
      @Override
      public void invoke() {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
            shouldEnableAgreeButton());

        ageConsentCheckBox.setVisibility(shouldShowAgeConsentCheckBox()
            ? View.VISIBLE
            : View.GONE);

        // These two ternaries are opposites, so exactly one of the older checkbox and the radio
        // group is visible.
        olderThanCheckBox.setVisibility(!canUseAppBelowAge16
            ? View.VISIBLE
            : View.GONE);

        ageConsentRadioGroup.setVisibility(!canUseAppBelowAge16
            ? View.GONE
            : View.VISIBLE);
      }

      // The radio choice wins when one is made: older returns true, and younger requires the extra
      // age checkbox. With nothing selected, only the older checkbox counts, and only when use
      // below 16 is not allowed; otherwise the result is false.
      private boolean hasGivenAgeConsent() {
        boolean olderThanCheckBoxChecked = olderThanCheckBox.isChecked();
        int selectedId = ageConsentRadioGroup.getCheckedRadioButtonId();

        if(selectedId == R.id.older_radioButton) {
          return true;
        }else if(selectedId == R.id.younger_radioButton) {
          return ageConsentCheckBox.isChecked();
        }else{
          if (!canUseAppBelowAge16){
            return olderThanCheckBoxChecked;
          }
          else{
            return false;
          }
        }
      }

      private boolean hasGivenTermsConsent() {
        return termsAgreementCheckBox.isChecked();
      }

      // Terms are checked first. For example, ASK_AGE_CONSENT_ONLY ignores the terms checkbox,
      // while ASK_ALL needs both terms and age consent.
      private boolean shouldEnableAgreeButton() {
        if (mode.includesTermsConsent() && !hasGivenTermsConsent()) {
          return false;
        }

        return !mode.includesAgeConsent() || hasGivenAgeConsent();
      }

      // The checkbox shows only when the mode asks for age consent, younger is selected, and use
      // below 16 is allowed.
      private boolean shouldShowAgeConsentCheckBox() {
        if(!mode.includesAgeConsent()){
          return false;
        }

        if(ageConsentRadioGroup.getCheckedRadioButtonId() != R.id.younger_radioButton){
          return false;
        }

        if(!canUseAppBelowAge16){
          return false;
        }

        return true;
      }

    };

    // Button colors are set here because buttons exist only once the dialog is shown. The first
    // refresh then disables agree unless the required boxes are already checked.
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface shownDialog) {
        dialog
            .getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(dialogPositiveButtonColors);

        dialog
            .getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(context.getResources().getColor(R.color.black));

        adaptDialogLayoutToState.invoke();
      }
    });

    // Each control triggers the same full refresh, which reads every widget again instead of
    // keeping its own state.
    ageConsentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        adaptDialogLayoutToState.invoke();
      }
    });

    termsAgreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        adaptDialogLayoutToState.invoke();
      }
    });

    ageConsentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        adaptDialogLayoutToState.invoke();
      }
    });

    olderThanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        adaptDialogLayoutToState.invoke();
      }
    });

    dialog.show();
  }
}
