/*
 * Prints a throwable's stack trace, causes included, into a string writer so that the whole trace
 * can be logged as one text.
 */
package kd.scm.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exception helpers.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /** The exception's stack trace as text, for the log. */
    public static String getStackTrace(Throwable e) {
        StringWriter text = new StringWriter();
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
