package com.galvonex.euterpelib;

/**
 * Where the voice library writes its log lines (the host's log).
 */
public interface IEuterpeLog {
    void log(String tag, String message);
}
