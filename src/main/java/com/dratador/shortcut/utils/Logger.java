/*
 * Process-wide singleton that forwards log calls to the Printer in its printer field. Both print
 * and printError do nothing while that field is null.
 */
package com.dratador.shortcut.utils;

public class Logger implements Printer {
    private Printer printer;

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialization makes sure that happens once across threads.
     */
    private static final class Inner {
        private static final Logger instance = new Logger();

        static Logger getInstance() {
            return instance;
        }
    }

    public static Logger getInstance() {
        return Inner.getInstance();
    }

    private Logger() {
    }

    @Override
    public void print(String tag, String strMessage) {
        if (null != printer) {
            printer.print(tag, strMessage);
        }
    }

    @Override
    public void printError(String strMessage, String tag, Exception e) {
        if (null != printer) {
            printer.printError(strMessage, tag, e);
        }

    }

}
