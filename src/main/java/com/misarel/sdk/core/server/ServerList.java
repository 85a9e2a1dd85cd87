/*
 * Stores the SDK's backend servers in one SQLite table and answers which server is active, how to
 * build its URLs and which credentials to send. At most one row can hold active = 1: activate
 * clears the flag on every row before setting it on the chosen one, and most readers filter on
 * active = 1. The activeServer field caches the active SdkServer that getServer loaded, and it is
 * reset together with each commit in activate and createOrUpdateServer. The credentials field
 * caches what getCredentials read until setCredentials replaces it. The constructor opens the
 * database, loads credentials and publishes the active connection, in that order.
 */
package com.misarel.sdk.core.server;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.misarel.mx.android.sqlite.SQLBinders;
import com.misarel.mx.android.sqlite.SQLiteReadSession;
import com.misarel.mx.android.sqlite.SQLiteSafeHelper;
import com.misarel.mx.android.sqlite.SQLiteWriteSession;
import com.misarel.mx.android.sqlite.SqlTableDef;
import com.misarel.mx.java.Logger;
import com.misarel.sdk.androidlib.encryption.AESUtil;
import com.misarel.sdk.androidlib.rest.AccountType;
import com.misarel.sdk.androidlib.rest.ConnectionsRepository;
import com.misarel.sdk.api.Sdk;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.web.util.UriComponentsBuilder;

public class ServerList extends SQLiteSafeHelper implements ConnectionsRepository {
	private static final String DATABASE_NAME = "servers.db";
	private static final int DATABASE_VERSION = 20;

	/**
	 * UX_active allows any number of rows with a NULL active but at most one with 1, which is why
	 * activate resets every flag to NULL before marking one row; UX_serverId makes serverId a
	 * unique key.
	 */
	private final static SqlTableDef SERVERS_CREATE = new SqlTableDef(
						" CREATE TABLE A_Servers (" +
								"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serverId INTEGER NOT NULL, " +
                "active BOOLEAN DEFAULT NULL, " +
                "serverName TEXT, " +
								"serverType INTEGER DEFAULT NULL, " +
								"oemKey TEXT DEFAULT NULL, " +
								"scheme TEXT DEFAULT NULL, " +
								"serverUrl TEXT, " +
								"serverPort INTEGER DEFAULT NULL, " +
								"context TEXT DEFAULT NULL, " +
								"countryCode TEXT DEFAULT NULL, " +
								"authorizationType INTEGER DEFAULT NULL, " +
                "username TEXT, " +
                "password TEXT, " +
                "misarelShortcut TEXT DEFAULT NULL, " +
								"sdkId INTEGER DEFAULT NULL" +
                ");",
        "CREATE UNIQUE INDEX UX_active ON A_Servers (active);",
				"CREATE UNIQUE INDEX UX_serverId ON A_Servers (serverId);"
		);

	public static final String MASTER_SERVER = "https://master.acme.example:3743/support";

	public static final String TABLE_SERVERS = "A_Servers";
	private static final int DEFAULT_SERVER = 0;
	private static final int SRV_PRODUCTION = 1;
	private static final int SRV_UAT = 2;
	private static final int SRV_FALLBACK = 3;
	private static final int SRV_DEVELOPMENT = 4;
	private static final int SRV_DEBUG = 5;
	private final static int SRV_DEMO = 6;

	private static ServerList singleton;
	ServerCredentials credentials;
	private SdkServer activeServer;

	/**
	 * Wraps one server in a list and passes a null sdkId, so the "sdkId <> ?" delete in the list
	 * version matches no row (a comparison with NULL is never true), and the later NOT IN delete
	 * then leaves this server as the only row.
	 */
	private void createOrUpdateServer(final Integer serverId
  , final String serverName
  , final String scheme
  , final String serverUrl
  , final Integer serverPort
  , final String context
  , final String misarelShortcut
  , final String countryCode
	, final Integer sdkId
	) {
		List<SdkServer> servers = new ArrayList<>();
		servers.add(new SdkServer(sdkId, serverId, serverName, scheme, serverUrl, serverPort, context,
				misarelShortcut, countryCode));

		createOrUpdateServer(servers, null);
	}

	public static void dumpTable(final String tableName) {
		ServerList.get().dumpData(tableName);
	}

	/**
	 * Lazily creates one shared instance; the second null check inside the lock stops a thread
	 * that passed the first check from building another instance after a different thread already
	 * did.
	 */
	public static ServerList get() {
		if(singleton == null) {
			synchronized (ServerList.class) {
				if (singleton == null) {
					singleton = new ServerList();
				}
			}
		}
		return singleton;
	}

	/**
	 * Returns the cached active server when the default is asked for or when the requested id
	 * matches its index; otherwise it loads the row through SdkServer.load. Any exception is
	 * logged, and null is returned.
	 */
	private SdkServer getServer(final int accountOrDefaultServer) {
		if(activeServer != null
				&& (accountOrDefaultServer == DEFAULT_SERVER || activeServer.getIndex().equals(accountOrDefaultServer)))
		{
			return activeServer;
		}
		SdkServer server = null;
		try (SQLiteReadSession session = openReadSession("Getting Server Url")) {
			server = new SdkServer().load(session, accountOrDefaultServer);
			// load leaves id null when no row matched, and that case is treated as no server.
			if (server.id == null) {
				server = null;
			} else if (server.active != null && server.active) {
				activeServer = server;
			}
		}
		catch(Exception ex) {
			SQLiteReadSession.Log.i(ex);
		}
		return server;
	}

	/**
	 * Called from the constructor, setCredentials and activate so that the published connection
	 * follows those changes.
	 */
	private void publishActiveConnection() {
		try (SQLiteReadSession session = openReadSession("Get Active Connection")) {
			SdkServer.publishActiveServer(session);
		}
		catch(Exception ex) {
			// failures are ignored here
		}
	}

	private ServerList() {
		// getWritableDatabase makes the helper create or upgrade the table before getCredentials
		// queries it.
		super(Sdk.env().getApplication(), DATABASE_NAME, DATABASE_VERSION, SERVERS_CREATE);
		getWritableDatabase();
		credentials = getCredentials(AccountType.NAMED);
		publishActiveConnection();
	}

	/**
	 * Returns an empty list when there are no credentials. Otherwise it returns their header, plus
	 * a second header built with type 3 when the stored authorizationType is 2. For example, type
	 * 2 credentials give two entries and type 4 credentials give one.
	 */
	@androidx.annotation.NonNull
	@Override
	public List<HttpBasicAuthentication> getBasicAuthentication(final AccountType accountType) {
		final ServerCredentials credentials = getCredentials(accountType);
		final List<HttpBasicAuthentication> authList = new ArrayList<>();
		if (credentials != null) {
			authList.add(credentials.getBasicAuthentication());
			if(credentials.getAuthorizationType() == 2) {
				authList.add(credentials.getBasicAuthentication(3));
			}
		}
		return authList;
	}

	public String getCountryCode() {
		return getStringValue(TABLE_SERVERS, "countryCode", "active = 1");
	}

	/**
	 * GUEST always gets fixed type 1 credentials and never touches the cache. Every other account
	 * type shares the cached credentials field, so after the first successful read the accountType
	 * no longer changes the result.
	 */
	@SuppressWarnings("ConstantConditions")
	ServerCredentials getCredentials(final AccountType accountType) {
		if(accountType == AccountType.GUEST) {
			return new ServerCredentials("guest", "GUEST_PASSWORD_PLACEHOLDER", 1);
		}
		if(credentials != null) {
			return credentials;
		}
		String username = null;
		String password = null;
		int authorizationType = 3;

		try (
				SQLiteReadSession session = openReadSession("Getting credentials for " + accountType.name());
		) {
			final Cursor cursor = session.rawQuery("SELECT authorizationType, username, password FROM A_Servers WHERE active = 1");

			// 3 is passed as the fallback for the authorizationType column, the same value used
			// after a failure.
			authorizationType = SQLBinders.getInteger(cursor, 0, 3);
			username = cursor.getString(1);
			password = cursor.getString(2);
			switch(authorizationType) {
				// Type 3 rows hold plain text, and setCredentials stores them again, encrypted as
				// type 4, for later reads.
				case 3:
					setCredentials(username, password);
					break;

				// Type 4 keeps AES of "user:pass", keyed by the Android id, in the password
				// column. After decryption the text is split on ':', so "u1:pw1" gives username
				// "u1" and password "pw1".
				case 4:
					final String u = AESUtil.decrypt(password, Sdk.env().getAndroidId());
					final String[] tokens = StringUtils.split(u, ":");
					username = tokens[0];
					password = tokens[1];
					break;

				default:
					break;
			}

		} catch (final Exception ex) {
			// Any failure leaves username null, so the cache is cleared and null is returned.
			SQLiteReadSession.Log.i(ex);
			Log.i("RestServers", "Cannot read credentials, " + ex.toString());
			authorizationType = 3;
			password = null;
			username = null;
		}
		if (username == null) {
			credentials = null;
		} else {
			credentials = new ServerCredentials(username, password, authorizationType);
		}
		return credentials;
	}

	/**
	 * Stays null until getServer has cached an active server.
	 */
	@Override
	public String getGlobalUserKey() {
		return activeServer == null ? null : activeServer.getGlobalUserKey();
	}

	public String getLocalPrefix() {
		// For "+44" this gives "0" followed by the rest after index 3, here "0"; a shorter or null
		// code gives "0".
		return "0"+StringUtils.substring(StringUtils.defaultString(getCountryCode()), 3);
	}

	public String getOemKey() {
		return getStringValue(TABLE_SERVERS, "oemKey", "active = 1");
	}

	/**
	 * Returns null when the query fails.
	 */
	public String getMisarelShortcut() {
		String misarelUrl = null;
		try (SQLiteReadSession session = openReadSession("Getting Friendly Acme Url")
		) {
			misarelUrl = session
					 .rawQuery("SELECT misarelShortcut FROM A_Servers" +
							   " WHERE (active = 1)")
					 .getString(0);
		} catch (final Exception ex) {
			Log.i("RestServers", "Cannot read acme Shortcut info, " + ex.toString());
		}
		return misarelUrl;
	}

	@Override
	public String getServerId() {
		// Goes through getServer(DEFAULT_SERVER), which prefers the cached active server and
		// returns null when nothing loads.
		final SdkServer server = getServer(DEFAULT_SERVER);
		return server == null ? null : server.getServerId();
	}

	/**
	 * Builds one label per row, ordered by serverId. The active row is prefixed "x ", so an active
	 * serverId 3 named Main reads "x 3: Main" and an inactive one reads "  3: Main". On failure
	 * the labels built so far are returned.
	 */
	public String[] getServerList() {
		final List<String> servers = new ArrayList<>();
		try (SQLiteReadSession session = openReadSession()
		) {
			final Cursor cursor = session.rawQuery("SELECT active, serverId, serverName FROM A_Servers ORDER BY serverId");
			while (!cursor.isAfterLast()) {
				servers.add((cursor.getInt(0) == 1 ? "x " : "  ") + cursor.getInt(1) + ": " + cursor.getString(2));
				cursor.moveToNext();
			}
		}
		catch (Exception ex) {
			SQLiteReadSession.Log.w(ex);
		}
		return servers.toArray(new String[0]);
	}

	@Override
	public UriComponentsBuilder getUriBuilder() {
		final SdkServer server = getServer(DEFAULT_SERVER);
		return server == null ? null : server.getUriBuilder();
	}

	/**
	 * Checks only the cached field, without querying the table, so it reflects the constructor's
	 * read or the last setCredentials.
	 */
	public boolean hasUserCredentials() {
		return credentials != null;
	}

	/**
	 * Each step adds the column introduced at that version, so an upgrade from 17 to 20 runs the
	 * 18, 19 and 20 steps in order. Errors are swallowed so that an already existing column does
	 * not stop the remaining steps.
	 */
	@Override
	public void onUpgrade(
			final SQLiteDatabase db,
			final int oldVersion,
			final int newVersion) {
		if(oldVersion < 13 && newVersion >= 13) {
			try {
				db.execSQL("ALTER TABLE A_Servers ADD COLUMN misarelShortcut TEXT DEFAULT NULL");
			} catch (final Exception ex) {
				// intentional
			}
		}
		if(oldVersion < 18 && newVersion >= 18) {
			try {
				db.execSQL("ALTER TABLE A_Servers ADD COLUMN countryCode TEXT DEFAULT NULL");
			} catch (final Exception ex) {
				// intentional
			}
		}
		if(oldVersion < 19 && newVersion >= 19) {
			try {
				db.execSQL("ALTER TABLE A_Servers ADD COLUMN oemKey TEXT DEFAULT NULL");
			} catch (final Exception ex) {
				// intentional
			}
		}
		if(oldVersion < 20 && newVersion >= 20) {
			try {
				db.execSQL("ALTER TABLE A_Servers ADD COLUMN sdkId INTEGER DEFAULT NULL");
			} catch (final Exception ex) {
				// intentional
			}
		}
	}

	public void setConfiguration(final SdkServerConfiguration serverConfiguration) {
		// The previously active server is read before createOrUpdateServer replaces the rows and
		// clears the cache.
		final SdkServer server = getServer(DEFAULT_SERVER);
		createOrUpdateServer(serverConfiguration.getServers(), serverConfiguration.getId());
		// With no prior server, or a default one, the default rows are activated; otherwise the
		// row that still carries active = 1 after the update is activated again by its serverId.
		if(server == null || server.isDefault()) {
			// no non-default server was active before the update
			activate(DEFAULT_SERVER);
		}
		else {
			activate(getIntValue(TABLE_SERVERS, "serverId", "active = 1"));
		}
	}

	/**
	 * Writes "username:password", AES-encrypted with the Android id, into the active row as type
	 * 4. The cache is updated only after the commit succeeds, while the connection is republished
	 * even when the write failed.
	 */
	@Override
	public void setCredentials(final String username, final String password) {
		final ServerCredentials credentials = new ServerCredentials(
				username,
				password,
				Integer.valueOf(4));

		try (SQLiteWriteSession session = openWriteSession(this)) {
			session.execSQL("UPDATE A_Servers SET " +
		" username = ?, password = ?, authorizationType = ? WHERE active = 1",
							"",
			AESUtil.encrypt(username + ":" + password, Sdk.env().getAndroidId()),
							credentials.authorizationType.toString());

			session.commit();
			this.credentials = credentials;
		}
		catch (Exception ex) {
			SQLiteWriteSession.Log.w(ex);
		}
		publishActiveConnection();
	}

	/**
	 * A null or 0 id selects the default. For example, activate(3) runs the update with serverId =
	 * "3", while activate(0) marks the rows whose serverName starts with '*'.
	 */
	public void activate(final Integer serverId) {
		final Integer bannerServerId = serverId == null ? DEFAULT_SERVER : serverId;
		final String id = bannerServerId.intValue() == DEFAULT_SERVER ? "default" : bannerServerId.toString();

		try (SQLiteWriteSession session = openWriteSession("Set Active Connection to " + id)){
			// Clearing every flag first keeps UX_active from rejecting the new active row.
			session.execSQL("UPDATE A_Servers SET active = null");
			if(id.equals("default")) {
				session.execSQL("UPDATE A_Servers SET active = 1 WHERE serverName LIKE '*%'");
			}
			else {
				session.execSQL("UPDATE A_Servers SET active = 1 WHERE serverId = ?", id);
			}

			synchronized (this) {
				// The cache is cleared together with the commit, so the next getServer reloads the
				// newly active row.
				activeServer = null;
				session.commit();
			}
			publishActiveConnection();
		} catch (Exception ex) {
			SQLiteWriteSession.Log.w(ex);
		}
	}

	/**
	 * Changes only the active row, and only when its type is 2. The cached credentials field is
	 * left as it is.
	 */
	@Override
	public void upgradeAccount() {
		try (SQLiteWriteSession session = openWriteSession(this)) {
			session.execSQL("UPDATE A_Servers SET authorizationType = ? WHERE authorizationType = ? AND active = 1",
							3,
							2);

			session.commit();
		}
		catch (Exception ex) {
			SQLiteWriteSession.Log.w(ex);
		}
	}

	/**
	 * First drops rows from other sdkIds, then upserts each server and collects the row ids it
	 * returns. Any row not among those ids is then deleted, so only the given servers remain. For
	 * example, ids 4 and 7 give NOT IN ('4','7').
	 */
	private void createOrUpdateServer(final List<SdkServer> serverList, final Integer sdkId)
	{
		try (SQLiteWriteSession session = openWriteSession(this))
		{
			session.execSQL("DELETE FROM A_Servers WHERE sdkId <> ?", sdkId);
			final List<String> ids = new ArrayList<>();
			for(final SdkServer server : serverList) {
				ids.add(String.valueOf(server.upsert(session)));
			}
			final String allIds = StringUtils.join(ids, ",");
			session.execSQL("DELETE FROM A_Servers WHERE _id NOT IN ('"+ StringUtils.join(ids, "','") + "')");
			Logger.DIRECT.d("ServerList", "Current records: " + allIds);

			synchronized (this) {
				activeServer = null;
				session.commit();
			}
		}
		catch (final Exception ex) {
			SQLiteWriteSession.Log.w(ex);
		}
	}
}
