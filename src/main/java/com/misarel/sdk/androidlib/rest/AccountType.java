package com.misarel.sdk.androidlib.rest;

public enum AccountType
{
    /**
     * Account with no email and password submitted yet.
     */
    GUEST,
    /**
     * User is registered and has submitted email and password combination.
     */
    NAMED,
}
