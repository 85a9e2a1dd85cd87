/*
 * Maps a policy to the set of LogLevel values it lets through, from everything down to nothing.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.apm.LogLevel;
import com.misarel.mx.java.exceptions.NotImplementedException;

public enum LogPolicy {

  ALLOW_ALL,
  WARNINGS_AND_ERRORS_ONLY,
  ERRORS_ONLY,
  DISALLOW_ALL;


  public boolean allows(LogLevel logLevel) {
    switch (this) {
      case ALLOW_ALL:
        return true;
      case WARNINGS_AND_ERRORS_ONLY:
        return logLevel == LogLevel.WARN || logLevel == LogLevel.ERROR;
      case ERRORS_ONLY:
        return logLevel == LogLevel.ERROR;
      case DISALLOW_ALL:
        return false;

      default:
        // Reached only if a constant is added without a matching case above.
        throw new NotImplementedException();
    }
  }

}
