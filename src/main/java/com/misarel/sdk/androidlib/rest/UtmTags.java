/*
 * Holds the five UTM campaign tags as a Serializable Jackson object; @JsonProperty makes the
 * fields serialize under their snake_case names, and @JsonIgnore on the setters keeps Jackson from
 * deriving extra camelCase properties from them.
 */
package com.misarel.sdk.androidlib.rest;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class UtmTags implements Serializable {

	@JsonProperty
	String utm_campaign;

	@JsonProperty
	String utm_content;

	@JsonProperty
	String utm_medium;

	@JsonProperty
	String utm_source;

	@JsonProperty
	String utm_term;

	@JsonIgnore
	public void setUtmCampaign(String value) {

		utm_campaign = value;
	}

	@JsonIgnore
	public void setUtmContent(String value) {

		utm_content = value;
	}

	@JsonIgnore
	public void setUtmMedium(String value) {

		utm_medium = value;
	}

	@JsonIgnore
	public void setUtmSource(String value) {

		utm_source = value;
	}

	@JsonIgnore
	public void setUtmTerm(String value) {

		utm_term = value;
	}
}
