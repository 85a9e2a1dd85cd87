package com.misarel.onboarding.core.engine.models;

import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.onboarding.core.engine.views.LandingPageFragment;
import com.misarel.onboarding.core.engine.views.LaunchLockScreenFragment;
import com.misarel.onboarding.core.engine.views.smsVerification.ReceiveSmsFragment;
import com.misarel.onboarding.core.engine.views.smsVerification.SendSmsFragment;
import com.misarel.onboarding.core.engine.views.userProfileForm.EditUserProfileFragment;
import com.misarel.onboarding.core.engine.views.userProfileForm.InterestsSelectionFragment;

import java.util.EnumSet;

/**
 * This enum represents the sequence of segment forms used by the user profile creation engine.
 * Each segment is backed by a {@link _UserProfileEditSegmentFragment} class and tells whether
 * the user can go back from it and whether it shows a toolbar. The sequence follows the
 * declaration order, so the form launched first is always
 * {@link OnboardingFormSegment#LANDING_PAGE landing page}.
 */
public enum OnboardingFormSegment {
	
	/**
	 * Represents the first form shown to the user upon arriving at the screen.
	 */
	LANDING_PAGE(LandingPageFragment.class, false, false),
	
	/**
	 * Reordering constants changes the whole sequence, since next, previous, first and second all
	 * follow ordinal order.
	 */
	SEND_SMS(SendSmsFragment.class, true, true),
	
	RECEIVE_SMS(ReceiveSmsFragment.class, true, true),
	
	TOPICS_OF_INTEREST(InterestsSelectionFragment.class, false, true),
	
	/**
	 * Represents the form where the service launches the lock screen.
	 */
	LAUNCH_LOCK_SCREEN(LaunchLockScreenFragment.class, false, false),
	
	/**
	 * Represents the profile edit screen that a user can access for editing his profile.
	 */
	EDIT_USER_PROFILE(EditUserProfileFragment.class, true, false);
	
	/**
	 * Cached once so navigation indexes a single array instead of cloning values() on each call.
	 */
	private static final OnboardingFormSegment[] cached_values = values();
	
	/**
	 * If the form is to be treated as a Tutorial Segment. In this example, it's only the landing
	 * page.
	 */
	public static final EnumSet<OnboardingFormSegment>
			tutorialSegment = EnumSet.of( LANDING_PAGE );
	
	/**
	 * If the form is in the SMS Segment. In this example, it goes from Send to Receive in the same
	 * Segment.
	 */
	public static final EnumSet<OnboardingFormSegment> smsSegment =
			EnumSet.of( SEND_SMS, RECEIVE_SMS );
	
	/**
	 * If the form is in the User Profile Segment.
	 */
	public static final EnumSet<OnboardingFormSegment>
			userProfileSegment = EnumSet.of( TOPICS_OF_INTEREST );
	
	public final Class<? extends _UserProfileEditSegmentFragment> CorrespondingFragmentClass;
	
	private boolean canGoBack;
	
	private boolean hasToolbar;
	
	OnboardingFormSegment(
			Class<? extends _UserProfileEditSegmentFragment> correspondingFragmentClass,
			boolean canGoBack,
			boolean hasToolbar ) {
		this.CorrespondingFragmentClass = correspondingFragmentClass;
		this.canGoBack = canGoBack;
		this.hasToolbar = hasToolbar;
	}
	
	/**
	 * Gets the first form of the sequence defined here.
	 */
	public static OnboardingFormSegment getFirstInSequence() {
		// Always LANDING_PAGE while it stays the first declared constant.
		return cached_values[ 0 ];
	}
	
	/**
	 * Gets the second form of the sequence defined here.
	 */
	public static OnboardingFormSegment getSecondInSequence() {
		// Always SEND_SMS under the current declaration order.
		return cached_values[ 1 ];
	}
	
	public boolean canGoBack() {
		return canGoBack;
	}
	
	/**
	 * Ignores this instance and checks only the argument; true only for SEND_SMS.
	 */
	public boolean canNotNavigateBack( OnboardingFormSegment segment ) {
		if( segment.equals( SEND_SMS ) ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Gets the following form in the sequence defined here.
	 */
	public OnboardingFormSegment getNextInSequence() {
		// Throws instead of wrapping, so the last segment, EDIT_USER_PROFILE, has no next form.
		if( isLastInSequence() ) {
			throw new InvalidOperationException( "Is last in sequence." );
		}
		
		// For example, TOPICS_OF_INTEREST with ordinal 3 returns LAUNCH_LOCK_SCREEN at index 4.
		return cached_values[ ordinal() + 1 ];
	}
	
	/**
	 * Gets the previous form in the sequence defined here.
	 */
	public OnboardingFormSegment getPreviousInSequence() {
		// Throws on LANDING_PAGE rather than returning null.
		if( isFirstInSequence() ) {
			throw new InvalidOperationException( "Is first in sequence." );
		}
		
		return cached_values[ ordinal() - 1 ];
	}
	
	public boolean hasToolbar() {
		return hasToolbar;
	}
	
	/**
	 * Checks if this form is the first one in the sequence.
	 */
	public boolean isFirstInSequence() {
		return ordinal() == 0;
	}
	
	/**
	 * Checks if this form is the last one in the sequence. Note that the sequence ends when it hits
	 * the last {@link OnboardingFormSegment}.
	 */
	public boolean isLastInSequence() {
		return ordinal() == cached_values.length - 1;
	}
	
	public boolean isSmsVerificationSequence() {
		// The array lookup yields this same constant, so this is membership of this in smsSegment.
		return smsSegment.contains( cached_values[ ordinal() ] );
	}
	
	public boolean isUserProfileSequence() {
		return userProfileSegment.contains( cached_values[ ordinal() ] );
	}
	
	enum Segment {
		TUTORIAL, USER_PROFILE, SMS_VERIFICATION
	}
	
	private static enum OnboardingRule {
		CANT_GO_BACK
	}
}
