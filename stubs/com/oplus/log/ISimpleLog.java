/* Stand-in for the OPLUS log kit (com.oplus.log): the logging interfaces and the debug switch. */
package com.oplus.log;

public interface ISimpleLog {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
