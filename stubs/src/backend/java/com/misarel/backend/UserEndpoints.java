package com.misarel.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Backend stand-in: sign-in and the user's profile, aspects, onboarding tasks and wallet.
 * Sign-in is plain: POST /register answers a device id and, for a phone number, "sends" an SMS with a
 * code (kept in {@link #sms}, delivered to the app by the test or the start command as the phone
 * would); for any other id the code comes back in the answer. PUT /register with the right code
 * issues a user key; the app then signs in with that key and a password made of its device id's last six
 * characters, the code, "##" and its unique key (as sent at registration). Profile and address writes are read back,
 * each first-filled profile field earns 100 points once (its reward event), and the wallet lives in
 * {@code backend.state} so the shop and offer endpoints can debit and credit it.
 */
final class UserEndpoints {

	/** Points a profile field earns the first time it is filled. */
	static final int FIELD_REWARD = 100;
	static final int POINTS_CURRENCY = 3;
	/** The app's SMS-retriever hash the SMS ends with. */
	static final String APP_HASH = "FA+9qCX9VSu";

	/** State keys (and prefixes, followed by the user key). */
	static final String USERS = "user.users";
	static final String PENDING = "user.pendingRegistrations";
	static final String SMS = "user.sms";
	static final String TASKS = "user.onboardingTasks";
	static final String TASK_REPORTS = "user.onboardingTaskReports";
	static final String WALLET = "wallet.";

	/** A signed-in user: the id it registered with, the password it signs in with and its profile as sent to the app. */
	static final class User {
		final int key;
		final String oemId;
		String password;
		final ObjectNode profile = BackendStub.MAPPER.createObjectNode();
		final ArrayNode addresses = BackendStub.MAPPER.createArrayNode();

		User(int key, String oemId) {
			this.key = key;
			this.oemId = oemId;
		}
	}

	/** A user's wallet: the points balance and its transactions, oldest first. */
	static final class Wallet {
		int points;
		final List<Map<String, Object>> transactions = new CopyOnWriteArrayList<>();
	}

	/** Answers a request of a signed-in user. */
	interface UserHandler {
		BackendStub.Response handle(User user) throws Exception;
	}

	private static final Random RANDOM = new Random();

	private UserEndpoints() {
	}

	static void register(BackendStub backend) {
		backend.state.put(USERS, new LinkedHashMap<String, User>());
		backend.state.put(PENDING, new LinkedHashMap<Integer, JsonNode>());
		backend.state.put(SMS, new CopyOnWriteArrayList<String>());
		backend.state.put(TASKS, defaultOnboardingTasks());
		backend.state.put(TASK_REPORTS, new CopyOnWriteArrayList<Map<String, String>>());

		backend.route("POST", "/register", r -> startRegistration(backend, r));
		backend.route("PUT", "/register", r -> confirmRegistration(backend, r));
		backend.route("GET", "/user", r -> withUser(backend, r, u -> BackendStub.Response.json(profileOf(u, "true".equals(r.query.get("withAddress"))))));
		backend.route("PUT", "/user", r -> withUser(backend, r, u -> BackendStub.Response.json(updateProfile(backend, u, (ObjectNode) r.json()))));
		backend.route("POST", "/user/address", r -> withUser(backend, r, u -> BackendStub.Response.json(saveAddress(u, (ObjectNode) r.json()))));
		backend.route("PUT", "/user/address", r -> withUser(backend, r, u -> BackendStub.Response.json(saveAddress(u, (ObjectNode) r.json()))));
		backend.route("GET", "/user/aspects", r -> withUser(backend, r, u -> BackendStub.Response.json(aspects(r.query.get("typeId")))));
		backend.route("GET", "/user/onboarding", r -> withUser(backend, r, u -> BackendStub.Response.json(onboardingTasks(backend, r.query.get("tasks")))));
		backend.route("PUT", "/user/onboarding", r -> withUser(backend, r, u -> {
			reports(backend).add(Map.of("onboardingTaskId", String.valueOf(r.query.get("onboardingTaskId")),
					"exception", String.valueOf(r.query.get("exception"))));
			return BackendStub.Response.status(200);
		}));
		backend.route("GET", "/user/wallet", r -> withUser(backend, r, u -> BackendStub.Response.json(
				walletOf(backend, String.valueOf(u.key), "true".equals(r.query.get("withInfo")), r.query.get("lastId")))));
	}

	// ---- state a test or the start command reads or feeds -----------------------------------------

	/** The SMS messages sent so far, oldest first. */
	@SuppressWarnings("unchecked")
	static List<String> sms(BackendStub backend) {
		return (List<String>) backend.state.get(SMS);
	}

	/** The onboarding tasks GET /user/onboarding serves (a test may replace them). */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> tasks(BackendStub backend) {
		return (List<Map<String, Object>>) backend.state.get(TASKS);
	}

	/** The task failures the app reported (PUT /user/onboarding). */
	@SuppressWarnings("unchecked")
	static List<Map<String, String>> reports(BackendStub backend) {
		return (List<Map<String, String>>) backend.state.get(TASK_REPORTS);
	}

	@SuppressWarnings("unchecked")
	static Map<String, User> users(BackendStub backend) {
		return (Map<String, User>) backend.state.get(USERS);
	}

	/** The registrations waiting for their code, by device id. */
	@SuppressWarnings("unchecked")
	private static Map<Integer, JsonNode> pendingRegistrations(BackendStub backend) {
		return (Map<Integer, JsonNode>) backend.state.get(PENDING);
	}

	/** The points balance of USER (its user key). */
	static int balance(BackendStub backend, String user) {
		return wallet(backend, user).points;
	}

	/** Adds POINTS (negative: debits) to USER's wallet as a transaction with DESCRIPTION. */
	static void credit(BackendStub backend, String user, int points, String description) {
		Wallet wallet = wallet(backend, user);
		synchronized (wallet) {
			wallet.points += points;
			Map<String, Object> transaction = new LinkedHashMap<>();
			transaction.put("id", wallet.transactions.size() + 1);
			transaction.put("points", points);
			transaction.put("timestamp", System.currentTimeMillis());
			transaction.put("currencyId", POINTS_CURRENCY);
			transaction.put("description", description);
			transaction.put("typeId", points >= 0 ? 2 : 1);
			wallet.transactions.add(transaction);
		}
	}

	static Wallet wallet(BackendStub backend, String user) {
		return (Wallet) backend.state.computeIfAbsent(WALLET + user, k -> new Wallet());
	}

	// ---- sign-in -------------------------------------------------------------------------------

	private static BackendStub.Response startRegistration(BackendStub backend, BackendStub.Request r) throws Exception {
		JsonNode info = r.json();
		String oemId = info.path("oemId").asText(null);
		if (oemId == null || oemId.isEmpty())
			return BackendStub.Response.status(400);
		int deviceId = 1000 + RANDOM.nextInt(9000);
		String code = Integer.toString(100000 + RANDOM.nextInt(900000));
		ObjectNode pending = info.deepCopy();
		pending.put("verificationCode", code);
		pendingRegistrations(backend).put(deviceId, pending);

		ObjectNode answer = BackendStub.MAPPER.createObjectNode();
		answer.put("deviceId", deviceId);
		if (oemId.startsWith("+"))
			sms(backend).add("<#> Your verification code is '" + code + "'\n " + APP_HASH);
		else
			answer.put("verificationCode", code);
		return BackendStub.Response.json(answer);
	}

	private static BackendStub.Response confirmRegistration(BackendStub backend, BackendStub.Request r) throws Exception {
		JsonNode info = r.json();
		JsonNode pending = pendingRegistrations(backend).get(info.path("deviceId").asInt());
		if (pending == null || !pending.path("verificationCode").asText().equals(info.path("verificationCode").asText()))
			return BackendStub.Response.status(401);
		pendingRegistrations(backend).remove(info.path("deviceId").asInt());

		String oemId = pending.path("oemId").asText();
		Map<String, User> users = users(backend);
		User user;
		synchronized (users) {
			user = users.values().stream().filter(u -> u.oemId.equals(oemId)).findFirst().orElse(null);
			if (user == null) {
				user = new User(100000 + users.size(), oemId);
				int slash = oemId.indexOf('/');
				user.profile.put("countryId", slash < 0 ? "NL" : oemId.substring(slash + 1));
				user.profile.put("statusId", 1);
				user.profile.put("events", 0L);
				users.put(String.valueOf(user.key), user);
			}
		}
		String device = pending.path("deviceCode").asText();
		user.password = device.substring(Math.max(0, device.length() - 6)) + pending.path("verificationCode").asText()
				+ "##" + pending.path("simHash").asText();
		if (pending.hasNonNull("consent"))
			user.profile.put("consent", pending.path("consent").asInt());

		ObjectNode answer = BackendStub.MAPPER.createObjectNode();
		answer.put("userKey", user.key);
		return BackendStub.Response.json(answer);
	}

	/** Answers 401 unless the Basic credentials are a user key and its password. */
	static BackendStub.Response withUser(BackendStub backend, BackendStub.Request r, UserHandler then) throws Exception {
		String auth = r.header("Authorization");
		if (auth == null || !auth.startsWith("Basic "))
			return BackendStub.Response.status(401);
		String[] credentials = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
		User user = users(backend).get(credentials[0]);
		if (user == null || credentials.length < 2 || !credentials[1].equals(user.password))
			return BackendStub.Response.status(401);
		return then.handle(user);
	}

	// ---- profile and address ---------------------------------------------------------------------

	private static ObjectNode profileOf(User user, boolean withAddress) {
		ObjectNode profile = user.profile.deepCopy();
		if (withAddress)
			profile.set("addressList", user.addresses.deepCopy());
		return profile;
	}

	/** Writes the fields the app sent; a field filled for the first time fires its reward event. */
	private static ObjectNode updateProfile(BackendStub backend, User user, ObjectNode sent) {
		String[][] rewarded = {{"gender", "2"}, {"birthDate", "3"}, {"regionId", "4"}, {"email", "5"}};
		synchronized (user) {
			sent.fields().forEachRemaining(field -> {
				if (!field.getKey().equals("addressList"))
					user.profile.set(field.getKey(), field.getValue());
			});
			long events = user.profile.path("events").asLong();
			for (String[] field : rewarded) {
				long bit = 1L << (Integer.parseInt(field[1]) - 1);
				if (user.profile.hasNonNull(field[0]) && (events & bit) == 0) {
					events |= bit;
					credit(backend, String.valueOf(user.key), FIELD_REWARD, "Profile: " + field[0]);
				}
			}
			user.profile.put("events", events);
			user.profile.put("points", balance(backend, String.valueOf(user.key)));
		}
		return profileOf(user, true);
	}

	private static ObjectNode saveAddress(User user, ObjectNode address) {
		synchronized (user) {
			for (int i = 0; i < user.addresses.size(); i++)
				if (address.hasNonNull("id") ? user.addresses.get(i).path("id").asInt() == address.path("id").asInt()
						: user.addresses.get(i).path("title").asText().equals(address.path("title").asText())) {
					address.put("id", user.addresses.remove(i).path("id").asInt());
					break;
				}
			if (!address.hasNonNull("id"))
				address.put("id", user.addresses.size() + 1);
			address.put("verified", true);
			user.addresses.add(address);
		}
		return address;
	}

	// ---- aspects, onboarding tasks, wallet ---------------------------------------------------------

	private static List<Map<String, Object>> aspects(String typeId) {
		String[][] names = "3".equals(typeId)
				? new String[][]{{"NL-DR", "Drenthe"}, {"NL-FL", "Flevoland"}, {"NL-FR", "Friesland"}, {"NL-GE", "Gelderland"},
						{"NL-GR", "Groningen"}, {"NL-LI", "Limburg"}, {"NL-NB", "North Brabant"}, {"NL-NH", "North Holland"},
						{"NL-OV", "Overijssel"}, {"NL-UT", "Utrecht"}, {"NL-ZE", "Zeeland"}, {"NL-ZH", "South Holland"}}
				: "1".equals(typeId)
				? new String[][]{{"sports", "Sports"}, {"music", "Music"}, {"travel", "Travel"}, {"food", "Food"},
						{"technology", "Technology"}, {"fashion", "Fashion"}, {"games", "Games"}, {"movies", "Movies"}}
				: new String[0][];
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> aspect = new LinkedHashMap<>();
			aspect.put("key", names[i][0]);
			aspect.put("text", names[i][1]);
			aspect.put("typeId", Integer.parseInt(typeId));
			aspect.put("sort", i);
			aspect.put("index", i + 1);
			list.add(aspect);
		}
		return list;
	}

	private static List<Map<String, Object>> defaultOnboardingTasks() {
		Map<String, Object> overlay = new LinkedHashMap<>();
		overlay.put("id", 1);
		overlay.put("task", "OVERLAY");
		overlay.put("handler", "SDK_TASK");
		overlay.put("title", "Display over other apps");
		overlay.put("bodyText", "Allow the app to show its lock screen over other apps.");
		overlay.put("args", List.of());
		List<Map<String, Object>> tasks = new CopyOnWriteArrayList<>();
		tasks.add(overlay);
		return tasks;
	}

	private static List<Map<String, Object>> onboardingTasks(BackendStub backend, String types) {
		List<Map<String, Object>> served = new ArrayList<>();
		for (Map<String, Object> task : tasks(backend))
			if (types == null || List.of(types.split(",")).contains(String.valueOf(task.get("task"))))
				served.add(task);
		return served;
	}

	private static Map<String, Object> walletOf(BackendStub backend, String user, boolean withInfo, String lastId) {
		Wallet wallet = wallet(backend, user);
		Map<String, Object> currency = new LinkedHashMap<>();
		currency.put("id", POINTS_CURRENCY);
		currency.put("fractionalDigits", 0);
		currency.put("name", "Points");
		currency.put("symbol", "P");
		Map<String, Object> balance = new LinkedHashMap<>();
		balance.put("balance", wallet.points);
		balance.put("currency", currency);
		balance.put("timestamp", System.currentTimeMillis());
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("balances", List.of(balance));
		if (withInfo) {
			int after = lastId == null || lastId.isEmpty() ? 0 : Integer.parseInt(lastId);
			List<Map<String, Object>> transactions = new ArrayList<>();
			for (Map<String, Object> t : wallet.transactions)
				if ((Integer) t.get("id") > after)
					transactions.add(t);
			answer.put("transactions", transactions);
		}
		return answer;
	}
}
