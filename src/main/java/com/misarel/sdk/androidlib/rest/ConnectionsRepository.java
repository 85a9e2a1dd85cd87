package com.misarel.sdk.androidlib.rest;

import java.util.List;

import org.springframework.http.HttpBasicAuthentication;
import org.springframework.web.util.UriComponentsBuilder;

public interface ConnectionsRepository
{
    List<HttpBasicAuthentication> getBasicAuthentication(AccountType accountType);

    String getGlobalUserKey();

    String getServerId();

    UriComponentsBuilder getUriBuilder();

    void setCredentials(String email, String password);

    /**
     * Turns the current account into another account type; the credentials come from
     * setCredentials.
     */
    void upgradeAccount();
}
