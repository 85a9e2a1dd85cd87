/*
 * Membership levels of a user, from unverified up to premium.
 */
package com.misarel.user.api;

@SuppressWarnings("unused")
public enum MemberShip {

    UNVERIFIED, NONE, BASIC, REGULAR, PREMIUM

}
