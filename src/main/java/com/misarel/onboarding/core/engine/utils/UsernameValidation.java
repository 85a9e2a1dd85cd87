/*
 * Checks a proposed username by trimming surrounding whitespace and comparing its length with
 * MIN_LENGTH and MAX_LENGTH. Result supplies localized feedback text for a failed check.
 */
package com.misarel.onboarding.core.engine.utils;

import static com.misarel.sdk.api.MisarelSdkDefaults.getEnvironment;

import android.content.Context;

import com.misarel.onboarding.core.R;

import java.util.Objects;

public final class UsernameValidation {

  public  enum Result {
    OK,
    TOO_SHORT,
    TOO_LONG;

    public String getFeedbackText() {
      switch (this) {
        case TOO_SHORT:
        case TOO_LONG:
          // TOO_SHORT and TOO_LONG get the same message, with both limits put into its
          // placeholders.
          return getEnvironment().getContext().getString(R.string.sdk_username_invalid_length_feedback_text_1)
              .replace("MIN_USERNAME_LENGTH", Integer.toString(MIN_LENGTH))
              .replace("MAX_USERNAME_LENGTH", Integer.toString(MAX_LENGTH));
        case OK:
        default:
          return "";
      }
    }
  }

  public static final int MIN_LENGTH = 5;
  public static final int MAX_LENGTH = 16;

  private Context context;

  private UsernameValidation() {
  }

  /**
   * Null throws NullPointerException. The input is trimmed first, so "  abcd  " becomes abcd, and
   * length 4 gives TOO_SHORT; 16 characters is OK and 17 is TOO_LONG.
   */
  public static Result evaluate(String proposal) {
    Objects.requireNonNull(proposal, "proposal");

    proposal = applyAutoFormat(proposal);

    if (proposal.length() < MIN_LENGTH) {
      return Result.TOO_SHORT;
    }

    if (proposal.length() > MAX_LENGTH) {
      return Result.TOO_LONG;
    }

    return Result.OK;
  }

  public static String applyAutoFormat(String proposal) {
    Objects.requireNonNull(proposal, "proposal");

    // Trim whitespace
    proposal = proposal.trim();

    return proposal;
  }

}
