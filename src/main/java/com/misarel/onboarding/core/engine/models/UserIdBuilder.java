package com.misarel.onboarding.core.engine.models;

import com.misarel.sdk.api.Sdk;
import com.misarel.user.api.UserId;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A helper class to build a UserId given an entry
 * with the format {@code <phoneNumber>/<countryCode>#<serverNumber>}. The country code and the
 * server number are numerical and optional.
 */
public class UserIdBuilder {
	
	private static int COUNTRY_CODE_PART = 4;
	
	private static int PHONE_NUMBER_PART = 2;
	
	private static final String PREFIX_NETHERLANDS = "+316";
	
	private static final String PREFIX_PORTUGAL = "+351";
	
	private static int SERVER_NUMBER_PART = 6;
	
	/**
	 * Group 2 is the phone number, lazily taken up to an optional "/digits" country code (group 4)
	 * and an optional "#digits" server number (group 6); e.g. "912345678/351#2" gives "912345678",
	 * "351" and "2".
	 */
	private static String entryParserRegex = "^((.*?)(\\/([0-9]+))?(#([0-9]+))?)$";
	
	/**
	 * A plus, a nonzero first digit, then 7 to 14 more digits: 9 to 16 characters in all.
	 */
	private static String mobilePhoneRegex = "^\\+[1-9]{1}[0-9]{7,14}$";
	
	// Portuguese mobile phone numbers.
	private static String portugalRegex = "^\\+(3519)(1|2|3|6)([0-9]{7})$";
	
	private String prefix;
	
	private String entry;
	
	public UserIdBuilder( String phoneNumberEntry ) {
		this.entry = phoneNumberEntry;
	}
	
	private String getPartFromEntry( int group ) {
		Pattern pattern = Pattern.compile( entryParserRegex );
		// The pattern matches any string, so for a non-null entry find always succeeds; absent
		// optional parts give null groups.
		Matcher matcher = pattern.matcher( entry.trim() );
		
		if( matcher.find() ) {
			return matcher.group( group );
		}
		return null;
	}
	
	public static boolean isValidMobile( String prefix, String number ) {
		
		// An entry carrying both a country code and a server number skips all validation.
		if( number.contains( "/" ) && number.contains( "#" ) ) {
			return true;
		}
		//If it's not even a Mobile Phone, it ain't valid.
		if( !Pattern.matches( mobilePhoneRegex, number ) ) {
			return false;
		} else {
			
			/*
			** The only countries validated further are
			** Portugal and The Netherlands
			*/
			
			//Dutch mobile numbers are accepted as-is.
			if( number.contains( PREFIX_NETHERLANDS ) ) {
				return true;
				//It's got to be +351 and the regex has to match in Portugal's case.
			} else if( prefix.equals( PREFIX_PORTUGAL ) ) {
				return Pattern.matches( portugalRegex, number );
				//Reached for any other country.
			} else {
				return true;
			}
		}
	}
	
	public UserId buildUserId( String prefix ) {
		
		// Select the backend given by the entry's server number.
		Sdk.priv().selectBackend( getServerNumber() );
		
		if( prefix == null ) {
			this.prefix = Sdk.service().getDefaultPhoneNumberPrefix();
		} else {
			this.prefix = prefix;
		}
		return new UserId(
				UserId.Type.PHONE_NUMBER, getInternationalPhoneNumber(), getIsoCountryCode() );
	}
	
	public UserId buildUserId() {
		return buildUserId( null );
	}
	
	public String getInternationalPhoneNumber() {
		String phoneNumber = getPhoneNumber();
		
		// The prefix is only prepended when the number lacks a leading "+"; with "+316" and
		// "12345678" it gives "+31612345678".
		return (phoneNumber.startsWith( "+" ) ? "" : prefix) + phoneNumber;
	}
	
	String getIsoCountryCode() {
		return getPartFromEntry( COUNTRY_CODE_PART );
	}
	
	String getPhoneNumber() {
		return getPartFromEntry( PHONE_NUMBER_PART );
	}
	
	int getServerNumber() {
		String part = getPartFromEntry( SERVER_NUMBER_PART );
		
		// A missing server part maps to backend 0; too many digits make parseInt throw
		// NumberFormatException.
		if( part == null || part.equals( "" ) ) {
			return 0;
		} else {
			return Integer.parseInt( part );
		}
	}
}
