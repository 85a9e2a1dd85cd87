// Stand-in for the ayeT-Studios publisher SDK (not served): reads the server's JSON answers.
package com.ayetstudios.publishersdk;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonMapper {

	private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public <T> T fromJson(String json, Class<T> type) throws IOException {
		return mapper.readValue(json, type);
	}
}
