package kd.bos.entity.filter;

/**
 * Stand-in for the host platform: a saved filter scheme of a list, its condition as JSON.
 */
public class FilterScheme {

    private final boolean isDefault;

    private final String conditionJson;

    public FilterScheme(boolean isDefault, String conditionJson) {
        this.isDefault = isDefault;
        this.conditionJson = conditionJson;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getConditionJson() {
        return conditionJson;
    }
}
