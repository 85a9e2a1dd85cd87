/*
 * Runs one JSON HTTP exchange against the server and reports its outcome as a State plus an
 * optional response body. Callers configure an instance with the chained setters and then call
 * execute. Called on the main thread, execute runs as an AsyncTask, with the request in the
 * background and the callback on the UI thread; from any other thread it runs both steps
 * synchronously. The static initialize call sets up the shared template, environment, repository
 * and user agent, so it must run before any exchange executes. A 412 reply stores new credentials
 * from its body and is retried once with them.
 */
package com.misarel.sdk.androidlib.rest;

import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.java.dp;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmSpan;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.mx.java.apm.ApmTopSpan;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.mx.java.data.RestObject;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.sdk.androidlib.env.AppInfo;
import com.misarel.sdk.androidlib.env.LibInfo;
import com.misarel.sdk.androidlib.env.SdkEnvironment;
import com.misarel.sdk.androidlib.services.NetworkState;
import com.misarel.sdk.androidlib.unsorted.SdkLogChannel;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.callbacks.ServiceHandle;
import com.misarel.sdk.javalib.callbacks.ServiceResult;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class RestExchange<RequestClass extends RestObject, ResponseClass extends RestObject>
		extends AsyncTask<Void, Void, Void>
		implements ServiceHandle {

	/**
	 * Shared by every instance: a pending value that only the next exchange to build its headers
	 * consumes.
	 */
	private static Integer sendPermissions;
	/**
	 * Sent as a header with every exchange for as long as it is non-null.
	 */
	private static Integer abState;

	/**
	 * The value is held until one exchange picks it up in getAndClearPermissions.
	 */
	public static synchronized void sendPermissions(Integer permissions) {
		sendPermissions = permissions;
	}

	/**
	 * Clearing on read means the value goes out in exactly one request; a later exchange reads
	 * null and omits the header.
	 */
	private synchronized Integer getAndClearPermissions() {
		Integer temp = sendPermissions;
		sendPermissions = null;
		return temp;
	}

	public static void setABState(Integer abstate) {
		abState = abstate;
	}

	/**
	 * Milliseconds: five seconds to connect and fifteen to wait for a reply; exceeding either one
	 * shows up as a SocketTimeoutException cause in doExchange.
	 */
	private static final int CONNECTION_TIMEOUT = 5 * 1000;
	private static final int REPLY_TIMEOUT = 15 * 1000;

	/**
	 * Placing the custom converter at index 0 lets it win over the template's defaults, and
	 * doExchange later casts element 0 back to MappingJackson2HttpMessageConverter to parse 412
	 * bodies, so that position must be kept.
	 */
	public static void initialize(SdkEnvironment _environment, ConnectionsRepository _connectionsRepository) {
		environment = _environment;
		connectionsRepository = _connectionsRepository;

		SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
		factory.setConnectTimeout(CONNECTION_TIMEOUT);
		factory.setReadTimeout(REPLY_TIMEOUT);

		rest = new RestTemplate(factory);

		// Empty values are omitted, dates are written as text, output is indented, and with field,
		// getter and setter auto-detection off only explicitly annotated members are mapped.
		ObjectMapper jacksonMapper = new ObjectMapper()
				.setSerializationInclusion(JsonInclude.Include.NON_EMPTY)
				.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
				.configure(SerializationFeature.WRITE_EMPTY_JSON_ARRAYS, false)
				.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false)
				.configure(SerializationFeature.INDENT_OUTPUT, true)
				.configure(MapperFeature.AUTO_DETECT_FIELDS, false)
				.configure(MapperFeature.AUTO_DETECT_GETTERS, false)
				.configure(MapperFeature.AUTO_DETECT_SETTERS, false);

		MappingJackson2HttpMessageConverter myConverter = new MappingJackson2HttpMessageConverter();
		myConverter.setObjectMapper(jacksonMapper);

		rest.getMessageConverters().add(0, myConverter);

		AppInfo app = environment.getAppInfo();
		LibInfo lib = environment.getLibInfo();
		// The result looks like "Misarel.app.id/1.2 (lib/abc123) #0/release; Android/13#33". A null
		// build is written as "0".
		String init = "Misarel." + app.getApplicationId() + "/" + app.getVersion()
				+ " (" + lib.getName() + "/" + lib.getCommit() + ")"
				+ " #" + (app.getBuild() == null ? "0" : app.getBuild()) + "/" + app.getBuildType()
				+ "; Android/" + Build.VERSION.RELEASE + "#" + Build.VERSION.SDK_INT;

		userAgent = init;
	}

	/**
	 * The empty anonymous body compiles only because ConnectionsRepository leaves nothing to
	 * implement, so constructors work even before initialize supplies the real repository.
	 */
	private static ConnectionsRepository connectionsRepository = new ConnectionsRepository() {
	};
	
	private static RestTemplate rest;
	private static String userAgent;
	private static SdkEnvironment environment;
	/**
	 * Cached statically after the first non-null lookup; while the environment returns null, each
	 * exchange asks again and sends no ssaid header.
	 */
	private static String androidId;

	/**
	 * The tag uses the runtime class name, so subclasses log under their own name.
	 */
	private final Logger logger = Logger.newDefaultInstance()
			.setCustomChannel(SdkLogChannel.SERVER_COMMS)
			.setPolicy(LogPolicy.ALLOW_ALL)
			.setTag(getClass().getSimpleName());

	/**
	 * Read only when execute has to create its own span.
	 */
	private LogLevel logLevel = LogLevel.ERROR;
	private State state = State.CREATED;

	/**
	 * Becomes true in doFinish or onCancelled; until then isSuccessful and hasFailed both return
	 * false.
	 */
	private boolean isReady = false;

	private UriComponentsBuilder uriBuilder;

	private HttpMethod httpMethod;
	/**
	 * doExchange replaces this with a variant carrying class and version parameters when a
	 * response version is set.
	 */
	private MediaType mediaType = new MediaType("application", "json");
	private RequestClass requestBody;
	private final Class<ResponseClass> responseClass;
	private String responseVersion;
	private SimpleCallback<RestExchange<?, ResponseClass>> callback;
	private HttpBasicAuthentication authentication;
	/**
	 * Holds the second named credential from setUserAuthentication, sent as the x-misarel-auth
	 * header.
	 */
	private HttpBasicAuthentication passwordChangeRequest;
	private ResponseEntity<ResponseClass> response;
	private ResponseClass responseBody;
	private Exception exception;

	/**
	 * Returns "N/A" if either time is missing; otherwise the difference, for example 2.5 from 1.0
	 * and 3.5, goes to dp.toString with 3 and gets " [s]" appended.
	 */
	private static String composeDurationString(@Nullable Double tStart, @Nullable Double tEnd) {
		if (tStart == null || tEnd == null) return "N/A";

		double duration = tEnd - tStart;
		return dp.toString(duration, 3) + " [s]";
	}

	/**
	 * True only when execute created the span itself; doFinish then closes it, while a span passed
	 * in through setApmSpan stays open for its owner.
	 */
	boolean newSpan;
	private ApmSpan<?> apmSpan;

	/**
	 * Starts from the repository's builder, or an empty one if it has none; a later setUrl
	 * replaces the builder, so earlier addPath and addParameter calls are lost.
	 */
	public RestExchange(Class<ResponseClass> responseClass) {
		this.responseClass = responseClass;

		uriBuilder = connectionsRepository.getUriBuilder();
		if (uriBuilder == null) {
			uriBuilder = UriComponentsBuilder.newInstance();
		}
	}

	public RestExchange(Class<ResponseClass> responseClass, String responseVersion) {
		this(responseClass);
		this.responseVersion = responseVersion;
	}

	/**
	 * A null value adds nothing; adding the same key twice produces a repeated query parameter.
	 */
	public RestExchange<RequestClass, ResponseClass> addParameter(String key, Object value) {
		if (value == null) return this;

		uriBuilder.queryParam(key, value);
		return this;
	}

	public RestExchange<RequestClass, ResponseClass> addPath(String value) {
		uriBuilder.path(value);
		return this;
	}

	/**
	 * The CANCELED state makes a later execute return at once, and cancel(true) may interrupt a
	 * background run already in progress.
	 */
	@Override
	public void terminate() {
		state = State.CANCELED;
		super.cancel(true);
	}

	/**
	 * Set by setUserAuthentication when no named credential exists; doExchange then ends as
	 * NO_CREDENTIALS without sending anything.
	 */
	private boolean noCredentials;

	/**
	 * Builds the headers once and then loops over the request: the only path that continues is the
	 * first 412 reply, and every other outcome sets a final state and breaks.
	 */
	private void doExchange() {
		if (noCredentials) {
			state = State.NO_CREDENTIALS;
			return;
		}

		final HttpHeaders headers = new HttpHeaders();
		// Encoded once and reused unchanged by the retry.
		final URI url = uriBuilder.build().encode().toUri();

		if (authentication != null) {
			headers.setAuthorization(authentication);
		}

		if (passwordChangeRequest != null) {
			headers.add("x-misarel-auth", passwordChangeRequest.getHeaderValue());
		}

		if (androidId == null) {
			androidId = environment.getAndroidId();
		}

		if (androidId != null) {
			headers.add("x-misarel-ssaid", androidId);
		}

		headers.add("x-misarel-globalkey", connectionsRepository.getGlobalUserKey());

		{
			// apmSpan is non-null here because execute creates one when the caller supplied none.
			String traceParent = apmSpan.getTraceParent();
			if (traceParent != null) {
				headers.add("traceparent", traceParent);
			}
		}

		// The Content-Type is always plain JSON, whatever the mediaType field holds.
		headers.setContentType(new MediaType("application", "json"));
		headers.setAcceptLanguage(Locale.getDefault().toString());

		// For example, a response class Foo with version "2" yields an Accept header of
		// application/json;class=Foo;version=2.
		if (responseClass != null && responseVersion != null) {
			class VersionedHeaderMap extends HashMap {
				VersionedHeaderMap() {
					put("class", responseClass.getSimpleName());
					put("version", responseVersion);
				}
			}
			mediaType = new MediaType(mediaType, new VersionedHeaderMap());
			headers.setAccept(new ArrayList<MediaType>(Collections.singletonList(mediaType)));
		}

		headers.setUserAgent(userAgent);

		final NetworkState connectionState = environment.getConnectionState();
		if (connectionState != null) {
			headers.add("x-misarel-conntype", connectionState.name());
		}

		// Consumes the shared pending value, so only this request carries it.
		final Integer permissions = getAndClearPermissions();
		if (permissions != null) {
			headers.add("x-misarel-permissions", String.valueOf(permissions));
		}

		if (abState != null) {
			headers.add("x-misarel-ab", String.valueOf(abState));
		}

		String myServerId = connectionsRepository.getServerId();
		if (myServerId != null) {
			headers.add("x-misarel-server", myServerId);
		}

		HttpEntity<RequestClass> request = new HttpEntity<>(requestBody, headers);

		ApmChildSpan childSpan = apmSpan.addSpan(ApmSpanType.HTTP, httpMethod.name() + " " + uriBuilder.build().toUriString());

		while (true) {
			try {
				String toLog = null;

				if (requestBody != null) {
					String userInfo = requestBody.toLogString();
					childSpan.addTag(ApmTag.requestBody(userInfo));
					toLog = "\n" + requestBody.getClass().getSimpleName() + ":\n"
							+ userInfo;
				}

				logger.d(httpMethod.name() + " " + url.toString() + (toLog == null ? "" : toLog));
				// With the template's default error handling, 4xx and 5xx replies throw
				// HttpStatusCodeException instead of returning.
				response = rest.exchange(url, httpMethod, request, responseClass);

				childSpan.addTag(ApmTag.http(
						url.toString(),
						httpMethod.name(),
						response.getStatusCode().value()));

				responseBody = response.getBody();

				if (responseBody != null) {
					String responseString = responseBody.toLogString();
					childSpan.addTag(ApmTag.responseBody(responseString));
					toLog = "\n" + responseBody.getClass().getSimpleName() + ":\n" + responseString;

				} else {
					toLog = null;
				}
				logger.d("Finished with HTTP " + response.getStatusCode().value() + (toLog == null ? "" : toLog));

				// An "accepted" first value of this response header asks the repository to upgrade
				// the account.
				List<String> authRequest = response.getHeaders().get("x-misarel-auth");
				if (authRequest != null && authRequest.size() > 0 && "accepted".equals(authRequest.get(0))) {
					connectionsRepository.upgradeAccount();
				}

				state = State.SUCCESS;
				childSpan.success("HTTP " + response.getStatusCode().value());
				break;

			} catch (HttpStatusCodeException e) {
				childSpan.addTags(
						ApmTag.http(url.toString(), httpMethod.name(), e.getStatusCode().value()),
						ApmTag.responseBody(e.getResponseBodyAsString())
				);

				// A 412 body is read as a map, and its userKey and verificationCode are stored as
				// the new credentials.
				if (e.getStatusCode() == HttpStatus.PRECONDITION_FAILED) {
					try {
						final ObjectMapper mapper = ((MappingJackson2HttpMessageConverter) rest.getMessageConverters().get(0)).getObjectMapper();
						final java.util.Map map = mapper.readValue(e.getResponseBodyAsString(), java.util.Map.class);
						connectionsRepository.setCredentials(map.get("userKey").toString(), map.get("verificationCode").toString());
						// Only the first attempt is in WAITING; the retry runs in RETRY, so a
						// second 412 falls through and ends as PASSWORD_RESET instead of looping
						// forever.
						if (state == State.WAITING) {
							// provide credentials and loop again
							childSpan.addTag(ApmTag.credentials(map.get("userKey").toString()));

							setUserAuthentication();
							if (authentication != null) {
								// The entity's headers are read-only, so the retry gets a new entity.
								headers.setAuthorization(authentication);
								request = new HttpEntity<>(requestBody, headers);
							}
							state = State.RETRY;
							continue;
						}
						exception = e;
						state = State.PASSWORD_RESET;

					} catch (IOException e1) {
						// A body that cannot be parsed ends as PASSWORD_RESET_ERROR, and no
						// exception is stored.
						state = State.PASSWORD_RESET_ERROR;
					}
					logger.d("Finished with HTTP " + e.getStatusCode().value());
					// A 412 closes the child span as a success, unlike other HTTP errors.
					childSpan.success("HTTP " + e.getStatusCode().value());
					break;

				} else {
					exception = e;
					state = State.HTTP_ERROR;
					logger.d("Finished with HTTP " + e.getStatusCode().value());
					childSpan.failure("HTTP " + e.getStatusCode().value());
					break;
				}

			} catch (ResourceAccessException e) {
				// Causes are told apart by simple class name; a missing cause or an unlisted type
				// gives UNKNOWN_ERROR.
				final Throwable cause = e.getCause();

				if (cause != null) {
					switch (cause.getClass().getSimpleName()) {
						case "UnknownHostException":
							state = State.NO_INTERNET;
							break;

						case "ConnectException":
						case "SocketTimeoutException":
							state = State.NO_SERVER;
							if (cause instanceof SocketTimeoutException) {
								final String msg = cause.getMessage();
								// For example, the message "failed to connect to host" marks a
								// connect timeout (TIMEOUT_NO_SERVER); any other timeout means the
								// server did not answer in time (TIMEOUT_NO_ANSWER).
								if (msg != null && msg.contains("failed to connect")) {
									state = State.TIMEOUT_NO_SERVER;
								} else {
									state = State.TIMEOUT_NO_ANSWER;
								}
							}
							break;

						default:
							state = State.UNKNOWN_ERROR;
					}
				} else {
					state = State.UNKNOWN_ERROR;
				}

				exception = e;
				logger.d("Finished with " + state.name() + ExceptionUtils.getStackTrace(e));
				childSpan.success(state.name());
				break;

			} catch (Exception e) {
				exception = e;
				state = State.UNKNOWN_ERROR;
				logger.e("Finished with " + state.name() + "\n" + ExceptionUtils.getStackTrace(e));

				childSpan.addError(e);
				childSpan.failure(state.name());
				break;
			}
		}
	}

	/**
	 * Setting isReady first matters because isSuccessful, called below, returns false until it is
	 * set.
	 */
	private void doFinish() {
		isReady = true;

		if (callback != null) {
			ApmChildSpan callBackSpan = apmSpan.addSpan(ApmSpanType.CALLBACK, "Callback");

			try {
				// Callback order: onResponse, invoke, then onSuccess or onFailure, then onCleanup.
				callback.onResponse();

				callback.invoke(this);

				if (isSuccessful()) {
					callback.onSuccess(this);

				} else {
					callback.onFailure(this);
				}

				callback.onCleanup();
				// Clearing the callback after one full pass keeps it from being called again.
				callback = null;
				callBackSpan.success();

			} catch (Exception e) {
				callBackSpan.addError(e, "Error in Callback");
				callBackSpan.failure();

			} finally {
				callBackSpan.close();
			}
		}

		if (newSpan) {
			apmSpan.close();
		}
	}

	public Exception getException() {
		return exception;
	}

	public ResponseClass getResponseBody() {
		return responseBody;
	}

	public Class<ResponseClass> getResponseClass() {
		return responseClass;
	}

	public State getState() {
		return state;
	}

	/**
	 * False while the exchange is pending, not only when it succeeded.
	 */
	public boolean hasFailed() {
		return isReady && state != State.SUCCESS;
	}

	public boolean isReady() {
		return isReady;
	}

	public boolean isSuccessful() {
		return isReady && state == State.SUCCESS;
	}

	/**
	 * Dropping the callback means none of its methods run for a cancelled task.
	 */
	@Override
	protected void onCancelled() {
		callback = null;
		isReady = true;
	}

	/**
	 * Runs only on the AsyncTask path; a synchronous execute never calls onRequest.
	 */
	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onRequest();
		}
	}

	public RestExchange<RequestClass, ResponseClass> setApmSpan(ApmSpan<?> span) {
		apmSpan = span;
		return this;
	}

	public RestExchange<RequestClass, ResponseClass> setAuthentication(HttpBasicAuthentication credentials) {
		authentication = credentials;
		return this;
	}

	public RestExchange<RequestClass, ResponseClass> setAuthentication(String userKey, String password) {
		return setAuthentication(new HttpBasicAuthentication(userKey, password));
	}

	public RestExchange<RequestClass, ResponseClass> setCallback(SimpleCallback<RestExchange<?, ResponseClass>> callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * Wraps the action so it receives only the invoke step; the other callback steps keep their
	 * default behavior.
	 */
	public RestExchange<RequestClass, ResponseClass> setCallback(final Action1<RestExchange<?, ResponseClass>> callback) {
		this.callback = new SimpleCallback<RestExchange<?, ResponseClass>>() {
			@Override
			public void invoke(RestExchange<?, ResponseClass> response) {
				callback.invoke(response);
			}
		};
		return this;
	}

	@Deprecated
	public final RestExchange<RequestClass, ResponseClass> setCallback(final Action callback) {
		return setCallback(new SimpleCallback<RestExchange<?, ResponseClass>>() {
			@Override
			public void invoke(RestExchange<?, ResponseClass> restExchange) {
				callback.invoke();
			}
		});
	}

	/**
	 * @deprecated migrate to new SimpleCallback
	 */
	@Deprecated
	final <TOutput> RestExchange<RequestClass, ResponseClass> setCallback(final RestExchangeCallback<ResponseClass, TOutput> callback) {
		// Only onFailure and onSuccess are forwarded; doFinish passes the exchange itself as the
		// failure argument.
		setCallback(new SimpleCallback<RestExchange<?, ResponseClass>>() {
			@Override
			public void onFailure(Object error) {
				callback.onFailure(error);
			}

			@Override
			public void onSuccess(RestExchange<?, ResponseClass> restExchange) {
				callback.onSuccess(restExchange);
			}
		});

		return this;
	}

	/**
	 * Uses the first guest credential; if there is none, the current authentication stays as it
	 * is.
	 */
	public RestExchange<RequestClass, ResponseClass> setGuestAuthentication() {
		final List<HttpBasicAuthentication> credentials =
				connectionsRepository.getBasicAuthentication(AccountType.GUEST);

		if (credentials.size() > 0) {
			setAuthentication(credentials.get(0));
		}

		return this;
	}

	public RestExchange<RequestClass, ResponseClass> setHttpMethod(HttpMethod httpMethod) {
		this.httpMethod = httpMethod;
		return this;
	}

	public RestExchange<RequestClass, ResponseClass> setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
		return this;
	}

	public RestExchange<RequestClass, ResponseClass> setRequestBody(RequestClass requestBody) {
		this.requestBody = requestBody;
		return this;
	}

	/**
	 * Replaces the whole builder, including any path or parameters added before.
	 */
	public RestExchange<RequestClass, ResponseClass> setUrl(String url) {
		uriBuilder = UriComponentsBuilder.fromHttpUrl(url);
		return this;
	}

	/**
	 * The first named credential goes into the Authorization header. A second one, if present, is
	 * sent in the x-misarel-auth header.
	 */
	public RestExchange<RequestClass, ResponseClass> setUserAuthentication() {
		// Also called during a 412 retry to pick up the credentials just stored.
		final List<HttpBasicAuthentication> credentials =
				connectionsRepository.getBasicAuthentication(AccountType.NAMED);

		if (credentials.size() > 0) {
			setAuthentication(credentials.get(0));

			if (credentials.size() > 1) {
				this.passwordChangeRequest = credentials.get(1);
			}

		} else {
			noCredentials = true;
		}

		return this;
	}

	/**
	 * Runs on the AsyncTask worker thread; the outcome is kept in fields instead of the Void
	 * result.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		doExchange();
		return null;
	}

	/**
	 * <p>Runs on the UI thread after {@link #doInBackground}. The specified result is the value returned by {@link
	 * #doInBackground}.</p>
	 *
	 * <p>This method won't be invoked if the task was cancelled.</p>
	 *
	 * @param aVoid The result of the operation computed by {@link #doInBackground}.
	 * @see #onPreExecute
	 * @see #doInBackground
	 * @see #onCancelled(Object)
	 */
	@Override
	protected void onPostExecute(Void aVoid) {
		doFinish();
	}

	/**
	 * Returns before the exchange finishes on the main thread, so callers must wait for the
	 * callback or check isReady.
	 */
	public RestExchange<RequestClass, ResponseClass> execute() {
		if (state == State.CANCELED) {
			return this;
		}

		// For example, "LoginRequest->LoginResponse", or "Void->Foo" when there is no request
		// body.
		String spanName = (requestBody != null ? requestBody.getClass().getSimpleName() : "Void") + "->" +
				(responseClass != null ? responseClass.getSimpleName() : "Void");

		if (apmSpan == null) {
			newSpan = true;
			apmSpan = environment.addSpan(logLevel, ApmSpanType.REMOTE, spanName);

			if (apmSpan instanceof ApmTopSpan) {
				((ApmTopSpan) apmSpan).setServiceName(this);
			}
		}

		// WAITING marks the first attempt, which is the only state in which a 412 triggers a
		// retry.
		state = State.WAITING;

		// On the main thread the work is handed to the AsyncTask; any other thread runs the
		// exchange and the callback directly.
		if (AndroidThreadOps.isOnMain()) {
			super.execute();

		} else {
			doExchange();
			doFinish();
		}

		return this;
	}

	/**
	 * CREATED, WAITING and RETRY are interim states, SUCCESS is the only success, and the rest are
	 * final failures.
	 */
	public enum State {
		CREATED,
		WAITING,
		RETRY,
		SUCCESS,

		CANCELED,

		HTTP_ERROR,
		TIMEOUT_NO_SERVER,
		TIMEOUT_NO_ANSWER,
		PASSWORD_RESET,
		PASSWORD_RESET_ERROR,
		NO_SERVER,
		NO_INTERNET,
		UNKNOWN_ERROR,

		NO_AUTH,
		NO_CREDENTIALS;

		/**
		 * The failure for the final exchange state: its service result and the stored exception.
		 */
		public static ServiceFailure getServiceFailure(RestExchange<?, ?> restExchange) {
			return new ServiceFailure(getServiceError(restExchange), restExchange.getException());
		}

		/**
		 * This maps the final exchange state to a service result.
		 */
		public static ServiceResult getServiceError(RestExchange<?, ?> restExchange) {
			ServiceResult serviceResult;

			switch (restExchange.getState()) {
				case TIMEOUT_NO_ANSWER:
				case TIMEOUT_NO_SERVER:
				case NO_SERVER: {
					serviceResult = ServiceResult.NO_SERVER;
					break;
				}

				case NO_CREDENTIALS:
				case NO_AUTH: {
					serviceResult = ServiceResult.NO_AUTHORIZATION;
					break;
				}

				case NO_INTERNET: {
					serviceResult = ServiceResult.NO_NETWORK;
					break;
				}

				case HTTP_ERROR: {
					final HttpStatusCodeException exception = (HttpStatusCodeException) restExchange.getException();
					final HttpStatus code = exception.getStatusCode();

					switch (code) {
						case NOT_FOUND: {
							serviceResult = ServiceResult.RESOURCE_NOT_FOUND;
							break;
						}

						case UNAUTHORIZED: {
							serviceResult = ServiceResult.NO_AUTHORIZATION;
							break;
						}

						case BAD_REQUEST: {
							serviceResult = ServiceResult.OPERATION_NOT_ALLOWED;
							break;
						}

						default: {
							serviceResult = (code.value() >= 500)
									? ServiceResult.SERVER_ERROR
									: ServiceResult.OPERATION_FAILED;
						}
					}

					break;
				}

				default:
					serviceResult = ServiceResult.UNKNOWN;
			}

			return serviceResult;
		}
	}

	/**
	 * Accepts a scope holder but does nothing with it.
	 */
	@Deprecated
	public void setScope(IScopeHolder<?> mLocalLifeCycleHolder) {
		// ignore for now
	}

}
