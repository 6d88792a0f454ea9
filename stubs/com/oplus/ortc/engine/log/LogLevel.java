/* Stand-in for the ORTC media engine SDK (no RTC media engine here): plain data and a plain engine. */
package com.oplus.ortc.engine.log;

public enum LogLevel {
    LOG_VERBOSE, LOG_DEBUG, LOG_INFO, LOG_WARN, LOG_ERROR
}
