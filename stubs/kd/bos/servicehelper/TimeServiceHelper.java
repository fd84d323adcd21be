package kd.bos.servicehelper;

import java.util.Date;

/**
 * Stand-in for the host platform: the server clock.
 */
public final class TimeServiceHelper {

    private TimeServiceHelper() {
    }

    public static Date now() {
        return new Date();
    }
}
