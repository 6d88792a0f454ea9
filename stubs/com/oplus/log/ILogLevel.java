/* Stand-in for the OPLUS log kit (com.oplus.log): the logging interfaces and the debug switch. */
package com.oplus.log;

/** A log whose console and file levels can be set. */
public interface ILogLevel {
    int getLogLevel();

    void setLogLevel(int level);

    int getFileLevel();

    void setFileLevel(int level);
}
