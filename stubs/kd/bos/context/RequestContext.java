package kd.bos.context;

/**
 * Stand-in for the host platform: the context of the current request. The host sets the current
 * user before it calls a service.
 */
public final class RequestContext {

    /**
     * One instance for all threads here, where the platform keeps a context per request.
     */
    private static final RequestContext CURRENT = new RequestContext();

    private long currUserId;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public String getUserId() {
        return String.valueOf(currUserId);
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }
}
