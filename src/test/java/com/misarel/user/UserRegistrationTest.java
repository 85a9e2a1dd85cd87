package com.misarel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.misarel.backend.BackendStub;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.callbacks.ServiceHandle;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;
import com.misarel.user.api.UserId;
import com.misarel.user.api.UserProfile;
import com.misarel.user.api.UserProperties;
import com.misarel.user.api.UserRegistrationRequest;
import com.misarel.user.api.UserService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Registration by phone number: its states, the code typed by hand, and the one retry of a rejected code. */
@RunWith(MeoAppTestRunner.class)
public class UserRegistrationTest {

	/**
	 * A mobile number with its country; after sign-in the stored user id reads back as
	 * number/country.
	 */
	private static final UserId PHONE = new UserId(UserId.Type.PHONE_NUMBER, "+351912345678", "PT");

	/** A registration request that records its states (with their messages) and its profile. */
	private static final class RecordingRequest extends UserRegistrationRequest {
		/**
		 * The test thread polls these while callbacks may run on another thread. The copy-on-write
		 * list and the volatile field keep those writes visible to the polling thread.
		 */
		final List<String> states = new CopyOnWriteArrayList<>();
		volatile UserProfile profile;

		RecordingRequest() {
			super(PHONE);
		}

		@Override
		public void onProgress(State state, String message) {
			// A state with a message is recorded as "NAME message", e.g. CONFIRMING followed by
			// the code; a state without one is recorded by its name only.
			states.add(message == null ? state.name() : state.name() + " " + message);
		}

		@Override
		public void onSuccess(UserProfile userProfile) {
			profile = userProfile;
		}
	}

	private static String codeOf(String sms) {
		// Takes the first quoted run of digits and lowercase letters: "code is '999999x'" yields
		// 999999x. With no match, group throws IllegalStateException and the test fails.
		Matcher code = Pattern.compile("'([0-9a-z]+)'").matcher(sms);
		code.find();
		return code.group(1);
	}

	@Test
	public void codeTypedByHandConfirmsThePhoneNumber() throws Exception {
		BackendStub backend = SdkTestSupport.startBackend();
		RecordingRequest request = new RecordingRequest();
		ServiceHandle<String> registration = Sdk.service(UserService.class).registerUser(request);
		SdkTestSupport.waitUntil(() -> request.states.contains("WAITING_SMS"));

		String code = codeOf(UserTestSupport.sentSms(backend).get(0));
		// The code is typed by hand: sending it on the returned handle confirms the number without
		// any SMS broadcast.
		registration.send(code);
		SdkTestSupport.waitUntil(() -> request.profile != null);
		assertEquals(List.of("REGISTERING", "WAITING_SMS", "CONFIRMING " + code, "DOWNLOADING"), request.states);
		assertEquals("+351912345678/PT", Sdk.conf().getProperty(UserProperties.USER_ID).toString());
		assertNotNull(UserTestSupport.<UserProfile>await(callback -> Sdk.service(UserService.class).downloadUserProfile(callback)));
	}

	@Test
	public void rejectedCodeIsRetriedWithTheNextSms() throws Exception {
		BackendStub backend = SdkTestSupport.startBackend();
		RecordingRequest request = new RecordingRequest();
		Sdk.service(UserService.class).registerUser(request);
		SdkTestSupport.waitUntil(() -> request.states.contains("WAITING_SMS"));

		UserTestSupport.deliverSms("<#> Your verification code is '999999x'\n FA+9qCX9VSu");
		// The rejected code's PUT must arrive and settle before the real SMS is delivered, so the
		// retry shows up as a distinct second request.
		SdkTestSupport.waitUntil(() -> backend.received("PUT", "/register").size() == 1);
		SdkTestSupport.settle();
		UserTestSupport.deliverSms(UserTestSupport.sentSms(backend).get(0));
		SdkTestSupport.waitUntil(() -> request.profile != null);
		assertEquals(2, backend.received("PUT", "/register").size());
		assertEquals(codeOf(UserTestSupport.sentSms(backend).get(0)), backend.received("PUT", "/register").get(1).json().path("verificationCode").asText());
	}
}
