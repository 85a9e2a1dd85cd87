/*
 * Supplies fallback behaviour for a ConnectionsRepository as static methods that take the
 * repository as their first argument but never read it, returning an empty list, null identifiers
 * or a fresh URI builder, or doing nothing.
 */
package com.misarel.sdk.androidlib.rest;

import java.util.Collections;
import java.util.List;

import org.springframework.web.util.UriComponentsBuilder;

/**
 * Default implementations for ConnectionRepository.
 */
public final class ConnectionsRepositoryDefaults {
	/**
	 * Returns an immutable empty list whatever the account type, so callers cannot add entries to
	 * the result.
	 */
	public static List getBasicAuthentication(ConnectionsRepository connectionsRepository, AccountType accountType) {
		return Collections.emptyList();
	}

	public static UriComponentsBuilder getUriBuilder(ConnectionsRepository connectionsRepository) {
		return UriComponentsBuilder.newInstance();
	}

	public static String getGlobalUserKey(ConnectionsRepository connectionsRepository) {
		return null;
	}

	public static String getServerId(ConnectionsRepository connectionsRepository) {
		return null;
	}

	public static void setCredentials(ConnectionsRepository connectionsRepository, String username, String password) {
	}

	public static void upgradeAccount(ConnectionsRepository connectionsRepository) {
	}
}
