/*
 * Service for fetching and uploading a user's email address and for sending a reset code image. It
 * also defines the dispatch result enum and two callback base classes whose methods are empty by
 * default. DUMMY_IMPLEMENTATION simulates a server: requests and uploads complete on the main
 * thread two seconds later, tracked in Property fields. Its image send does nothing and never
 * calls the result handler.
 */
package com.misarel.lockscreen.core.configs;

import com.misarel.mx.android.HandlerOps;
import com.misarel.mx.java.Property;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.time.TimeSpan;

public interface IUserMailingService {
	
	String DUMMY_IMPL_ADDRESS = "dummy@address.string";
	
	IUserMailingService DUMMY_IMPLEMENTATION = new IUserMailingService() {
		
		// Starts false and is set to true by the first completed request or upload. Nothing sets
		// it back.
		final Property<Boolean> hasCachedUserEmailAddress = Property
				.newNonNullable(false);
		
		// The server value starts as DUMMY_IMPL_ADDRESS and changes only on upload. The local
		// value starts null and is set to a copy of the server value.
		final Property<String>
				addressStringLocal = Property.newNullable(),
				addressStringServer = Property.newNonNullable(DUMMY_IMPL_ADDRESS);
		
		@Override
		public boolean hasCachedUserEmailAddress() {
			return hasCachedUserEmailAddress.get();
		}
		
		@Override
		public void requestUserEmailAddress(final UserEmailAddressRequestCallbacks requestCallbacks) {
			// The callbacks fire only after the delayed post runs, not during this call.
			HandlerOps.postToMainAfter(TimeSpan.newSeconds(2), () -> deliverCachedEmailAddress(requestCallbacks));
		}
		
		@Override
		public void uploadUserEmailAddress(final String address, final UserEmailAddressUploadCallbacks requestCallbacks) {
			HandlerOps.postToMainAfter(TimeSpan.newSeconds(2), () -> saveUploadedEmailAddress(address, requestCallbacks));
		}
		
		@Override
		public void sendTempResetCodeImageToUser(final byte[] imageData, @Nullable final Action1<MailDispatchAttemptResult> mailDispatchAttemptResultHandler) {
		}
		
		
		
		// Marks the address as cached, copies the server value locally, then calls onEnded before
		// onSuccessful. A request with no prior upload delivers DUMMY_IMPL_ADDRESS, and onFailed
		// is never called.
		private void deliverCachedEmailAddress(final UserEmailAddressRequestCallbacks requestCallbacks) {
			hasCachedUserEmailAddress.set(true);
			addressStringLocal.set(addressStringServer.get());
			
			requestCallbacks.onEnded();
			requestCallbacks.onSuccessful(addressStringLocal.get());
		}
		
		private void saveUploadedEmailAddress(final String address, final UserEmailAddressUploadCallbacks requestCallbacks) {
			addressStringServer.set(address);
			hasCachedUserEmailAddress.set(true);
			addressStringLocal.set(addressStringServer.get());
			
			requestCallbacks.onEnded();
			requestCallbacks.onSuccessful();
		}
		
	};
	
	
	
	boolean hasCachedUserEmailAddress();
	
	void requestUserEmailAddress(UserEmailAddressRequestCallbacks requestCallbacks);
	
	void uploadUserEmailAddress(String newAddressString, UserEmailAddressUploadCallbacks requestCallbacks);
	
	void sendTempResetCodeImageToUser(byte[] imageData, @Nullable Action1<MailDispatchAttemptResult> mailDispatchAttemptResultHandler);
	
	
	
	enum MailDispatchAttemptResult {
		SUCCESSFUL,
		FAILED
	}
	
	/**
	 * Every method has an empty body, so subclasses override only the outcomes they handle.
	 */
	abstract class UserEmailAddressRequestCallbacks {
		public void onEnded() { }
		
		public void onSuccessful(String emailAddress) { }
		
		public void onFailed() { }
	}
	
	abstract class UserEmailAddressUploadCallbacks {
		
		public void onEnded() { }
		
		public void onSuccessful() { }
		
		public void onFailed() { }
	}
	
}
