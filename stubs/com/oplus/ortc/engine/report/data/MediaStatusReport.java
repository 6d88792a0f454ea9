/* Stand-in for the ORTC media engine SDK (no RTC media engine here): plain data and a plain engine. */
package com.oplus.ortc.engine.report.data;

public class MediaStatusReport {
}
