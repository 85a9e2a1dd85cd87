/*
 * Splits a URL query string on & and =, URL-decodes each part as UTF-8, and returns the pairs in
 * their original order.
 */
package com.misarel.onboarding.core.engine.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UrlOps {

  private UrlOps() {
  }

  public static Map<String, String> queryToHashMap(String query)
      throws UnsupportedEncodingException {
    Map<String, String> result = new LinkedHashMap<>();
    if (query != null) {
      for (String param : query.split("&")) {
        int index = param.indexOf("=");
        // Pieces without = are dropped, so a=1&flag&b=2 gives {a=1, b=2}.
        if (index < 0) {
          continue;
        }
        String name = URLDecoder.decode(param.substring(0, index), "UTF-8");
        // Only the first = splits the pair, so k=a=b gives value a=b. A repeated name keeps its
        // last value.
        String value = URLDecoder.decode(param.substring(index + 1), "UTF-8");
        result.put(name, value);
      }
    }
    return result;
  }

}
