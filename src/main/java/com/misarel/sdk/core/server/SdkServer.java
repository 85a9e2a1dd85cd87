package com.misarel.sdk.core.server;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.android.sqlite.SQLBinders;
import com.misarel.mx.android.sqlite.SQLiteReadSession;
import com.misarel.mx.android.sqlite.SQLiteWriteSession;
import com.misarel.mx.java.Logger;
import com.misarel.sdk.androidlib.encryption.AESUtil;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkProperties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.util.UriComponentsBuilder;

public class SdkServer {

    Boolean active;
    /**
     * Row id from A_Servers; stays null until load finds a row, and publish uses that null to
     * decide whether to set or clear the properties.
     */
    Long id;
    /**
     * Not mapped from JSON; SdkServerConfiguration.getServers stamps it with the configuration id.
     */
    Integer sdkId;
    /**
     * @name: serverId
     * @dbType: int
     */
    @JsonProperty
    private Integer index;
    /**
     * @name: serverName
     * @dbType: String
     */
    @JsonProperty
    private String name;
    /**
     * The backend URL
     * @name: serverUrl
     * @dbType: String
     */
    @JsonProperty
    private String url;
    @JsonProperty
    private Integer port;
    @JsonProperty
    private String friendlyUrl;
    @JsonProperty
    private String context;
    @JsonProperty
    private String countryCode;
    /**
     * Only set by publish, from username and the server key.
     */
    private String globalUserKey;

    /**
     * Set only by load; for MISAREL_CRYPT rows it is replaced by the name taken from the decrypted
     * password.
     */
    private String username;

    public SdkServer() {
    }

    /**
     * Passing 0 makes load pick the row flagged active, so this publishes the active server, or
     * clears the properties if none exists.
     */
    public static void publishActiveServer(SQLiteReadSession dbSession) throws Exception {
        SdkServer activeServer = new SdkServer();
        activeServer.load(dbSession, 0);
        activeServer.publish();
    }

    public String getContext() {
        return context;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getFriendlyUrl() {
        return friendlyUrl;
    }

    public String getGlobalUserKey() {
        return globalUserKey;
    }

    public Integer getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public Integer getPort() {
        return port;
    }

    public String getScheme() {
        return url.substring(0, url.indexOf(":"));
    }

    public String getServerId() {
        // Joins sdkId and index with a dash, e.g. 12 and 3 give "12-3"; a null part prints as
        // "null".
        return sdkId + "-" + index;
    }

    public UriComponentsBuilder getUriBuilder() {
        UriComponentsBuilder uriBuilder = UriComponentsBuilder.newInstance();
        uriBuilder.scheme(getScheme());
        uriBuilder.host(getUrl());
        uriBuilder.port(port);
        uriBuilder.path(context);
        return uriBuilder;
    }

    /**
     * @return Server url without scheme or port
     */
    public String getUrl() {
        return url.substring(url.indexOf("://") + 3);
    }

    public boolean isDefault() {
        if (name == null)
            return false;
        // A name beginning with "*" marks the default entry.
        return name.startsWith("*");
    }

    public SdkServer load(SQLiteReadSession dbSession, Integer serverId) throws Exception {
        // With serverId 0 the first condition matches the active row; any other value matches only
        // that serverId. Columns are read by position below, so the SELECT order must stay in step
        // with the indexes.
        Cursor cursor = dbSession.rawQuery(
                "SELECT _id, sdkId, serverId, serverName, scheme, serverUrl, serverPort, misarelShortcut, "
                        + "context, countryCode, active, username, password, authorizationType "
                        + "FROM A_Servers "
                        + "WHERE ('0' = ? AND active = 1) "
                        + "OR (serverId = ?)",
                String.valueOf(serverId),
                String.valueOf(serverId)
        );
        // On no match the fields keep their old values, so a fresh instance keeps id null and
        // publish clears the keys.
        if (cursor.isAfterLast()) {
            Logger.DIRECT.i(this, "No server found, please register SDK");
            return this;
        }

        this.id = SQLBinders.getLong(cursor, 0);
        this.sdkId = SQLBinders.getInteger(cursor, 1);
        this.index = SQLBinders.getInteger(cursor, 2);
        this.name = cursor.getString(3);
        this.url = cursor.getString(4) + "://" + cursor.getString(5);
        this.port = SQLBinders.getInteger(cursor, 6);
        this.friendlyUrl = cursor.getString(7);
        this.context = cursor.getString(8);
        this.countryCode = cursor.getString(9);
        this.active = SQLBinders.getBoolean(cursor, 10);
        this.username = cursor.getString(11);

        String password = cursor.getString(12);
        // Rows with no authorizationType count as MISAREL_NEW.
        int authType = SQLBinders.getInteger(cursor, 13, ServerCredentials.MISAREL_NEW);
        if (authType == ServerCredentials.MISAREL_CRYPT) {
            // The stored password is decrypted with the Android id, and the part before the first
            // ':' becomes the username.
            username = StringUtils.split(AESUtil.decrypt(password, Sdk.env().getAndroidId()), ":")[0];
        }
        return this;
    }

    public void publish() {
        if (id != null) {
            // Takes the last two hex digits of sdkId and index, null counting as 0; e.g. sdkId 300
            // ("12c") and index 5 give "2c-5".
            String serverKey = new StringBuilder()
                    .append(StringUtils.right(Integer.toHexString(sdkId == null ? 0 : sdkId), 2))
                    .append("-")
                    .append(StringUtils.right(Integer.toHexString(index != null ? index : 0), 2))
                    .toString();
            Sdk.conf().setProperty(SdkProperties.SERVER_KEY, serverKey);
            try {
                // USER_KEY is the username as an Integer, or null when it is null or not numeric.
                Sdk.conf().setProperty(SdkProperties.USER_KEY, username == null ? null : Integer.valueOf(Integer.parseInt(username)));
            } catch (NumberFormatException e) {
                Sdk.conf().setProperty(SdkProperties.USER_KEY, null);
            }
            // Left-pads the username with zeros and keeps its last 16 characters, e.g. "4711"
            // becomes twelve zeros then "4711", giving "2c-5:0000000000004711".
            this.globalUserKey = username == null ? null : serverKey + ":" + StringUtils.right("000000000000000" + username, 16);
            Sdk.conf().setProperty(SdkProperties.GLOBAL_USER_KEY, this.globalUserKey);
        } else {
            Sdk.conf().setProperty(SdkProperties.SERVER_KEY, null);
            Sdk.conf().setProperty(SdkProperties.USER_KEY, null);
            Sdk.conf().setProperty(SdkProperties.GLOBAL_USER_KEY, null);
            this.globalUserKey = null;
        }
    }

    /**
     * Writes only the descriptive columns plus sdkId and serverId; id, active and the credential
     * columns are left out.
     */
    public Long upsert(SQLiteWriteSession dbSession) {
        ContentValues insertValues = new ContentValues();
        insertValues.put("serverName", name);
        insertValues.put("scheme", getScheme());
        insertValues.put("serverUrl", getUrl());
        insertValues.put("serverPort", getPort());
        insertValues.put("misarelShortcut", friendlyUrl);
        insertValues.put("context", context);
        insertValues.put("countryCode", countryCode);

        ContentValues assureValues = new ContentValues();
        // The sdkId/serverId pair goes in both sets, so the written row carries the same pair
        // passed as assureValues.
        assureValues.put("sdkId", sdkId);
        assureValues.put("serverId", index);
        insertValues.put("sdkId", sdkId);
        insertValues.put("serverId", index);

        return dbSession.upsert("A_Servers", insertValues, assureValues);
    }

    public SdkServer(Integer sdkId, Integer serverId, String name, String scheme, String host,
                     Integer port, String friendlyUrl, String context, String countryCode) {
        this.sdkId = sdkId;
        this.index = serverId;
        this.name = name;
        this.url = scheme + "://" + host;
        this.port = port;
        this.friendlyUrl = friendlyUrl;
        this.context = context;
        this.countryCode = countryCode;
    }

}
