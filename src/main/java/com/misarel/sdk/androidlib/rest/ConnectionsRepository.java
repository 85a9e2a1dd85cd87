/*
 * Declares REST connection settings and account operations: basic-auth credentials per account
 * type, global user key, server id, URI builder, credential setting and account upgrade. Each
 * method is a default that passes this instance to the matching static method in
 * ConnectionsRepositoryDefaults, so an implementation overrides only what differs.
 */
package com.misarel.sdk.androidlib.rest;

import java.util.List;

import org.springframework.http.HttpBasicAuthentication;
import org.springframework.web.util.UriComponentsBuilder;

public interface ConnectionsRepository
{
    default List<HttpBasicAuthentication> getBasicAuthentication(AccountType accountType) {
        return ConnectionsRepositoryDefaults.getBasicAuthentication(this, accountType);
    }

    default String getGlobalUserKey() {
        return ConnectionsRepositoryDefaults.getGlobalUserKey(this);
    }

    default String getServerId() {
        return ConnectionsRepositoryDefaults.getServerId(this);
    }

    default UriComponentsBuilder getUriBuilder() {
        return ConnectionsRepositoryDefaults.getUriBuilder(this);
    }

    default void setCredentials(String email, String password) {
        ConnectionsRepositoryDefaults.setCredentials(this, email, password);
    }

    default void upgradeAccount() {
        ConnectionsRepositoryDefaults.upgradeAccount(this);
    }
}
