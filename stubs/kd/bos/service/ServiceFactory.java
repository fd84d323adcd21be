package kd.bos.service;

/**
 * Stand-in for the host platform: its service registry. The stand-in serves no service, so it
 * grants no licence mode.
 */
public final class ServiceFactory {

    private ServiceFactory() {
    }

    /**
     * Always null in this stub, unlike the platform, which returns the registered service.
     */
    public static <T> T getService(Class<T> type) {
        return null;
    }
}
