// Stand-in for the ayeT-Studios publisher SDK (not served): requests to the ayeT server, which can't be had here.
package com.ayetstudios.publishersdk;

import android.content.Context;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class RequestHelper {

	private RequestHelper() {
	}

	/** One query parameter, to be appended to the others. */
	public static String buildParam(String name, String value) {
		return "&" + URLEncoder.encode(name, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/** The server's answer to ENDPOINT?QUERY; there is no ayeT server to ask. */
	public static String request(Context context, String endpoint, String query) throws IOException {
		throw new IOException("ayeT server not reachable: " + endpoint);
	}
}
