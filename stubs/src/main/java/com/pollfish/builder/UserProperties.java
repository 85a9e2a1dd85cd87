// Stand-in for the Pollfish survey SDK (not served): the user's profile for survey targeting.
package com.pollfish.builder;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UserProperties {

	/**
	 * Each of these enums holds a single constant in this stub, while the Pollfish SDK's own enums
	 * list the full range of choices.
	 */
	public enum Gender { MALE }
	public enum MaritalStatus { SINGLE }
	public enum ParentalStatus { ZERO }
	public enum EducationLevel { UNIVERSITY }
	public enum EmploymentStatus { EMPLOYED_FOR_WAGES }
	public enum Career { TELECOMMUNICATIONS }
	public enum Race { WHITE }
	public enum Income { MIDDLE_I }

	public final Map<String, Object> values;

	private UserProperties(Map<String, Object> values) {
		this.values = values;
	}

	public static final class Builder {

		private final Map<String, Object> values = new LinkedHashMap<>();

		private Builder put(String name, Object value) {
			values.put(name, value);
			return this;
		}

		public Builder gender(Gender v) { return put("gender", v); }
		public Builder yearOfBirth(int v) { return put("yearOfBirth", v); }
		public Builder maritalStatus(MaritalStatus v) { return put("maritalStatus", v); }
		public Builder parentalStatus(ParentalStatus v) { return put("parentalStatus", v); }
		public Builder educationLevel(EducationLevel v) { return put("educationLevel", v); }
		public Builder employmentStatus(EmploymentStatus v) { return put("employmentStatus", v); }
		public Builder career(Career v) { return put("career", v); }
		public Builder race(Race v) { return put("race", v); }
		public Builder income(Income v) { return put("income", v); }
		public Builder customAttribute(String name, String v) { return put(name, v); }

		public UserProperties build() {
			return new UserProperties(new LinkedHashMap<>(values));
		}
	}
}
