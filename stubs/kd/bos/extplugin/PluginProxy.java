package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for the host platform: calls an extension point. No extension is installed here, so
 * only the default implementation is called.
 */
public final class PluginProxy<T> {

    private final T defaultImpl;

    private PluginProxy(T defaultImpl) {
        this.defaultImpl = defaultImpl;
    }

    public static <T> PluginProxy<T> create(T defaultImpl, Class<T> type, String extPoint, Object filter) {
        // Ignores type, extPoint and filter, which the platform uses to find extensions.
        return new PluginProxy<>(defaultImpl);
    }

    public <R> List<R> callAfter(Function<T, R> call) {
        List<R> results = new ArrayList<>(1);
        results.add(call.apply(defaultImpl));
        return results;
    }
}
