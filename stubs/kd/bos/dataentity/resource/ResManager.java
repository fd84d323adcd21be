package kd.bos.dataentity.resource;

/**
 * Stand-in for the host platform: localized strings. It keeps the source text and fills its
 * placeholders: {0}, {1}… in loadKDString and %1, %2… in loadResFormat.
 */
public final class ResManager {

    private ResManager() {
    }

    /**
     * resourceId and project are ignored, so no localized text is looked up, unlike the platform's
     * resource lookup.
     */
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        String result = text;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }

    public static String loadResFormat(String text, String resourceId, String project, Object... args) {
        String result = text;
        // from the highest number down, so that %1 does not eat the start of %10
        for (int i = args.length; i >= 1; i--) {
            result = result.replace("%" + i, String.valueOf(args[i - 1]));
        }
        return result;
    }
}
