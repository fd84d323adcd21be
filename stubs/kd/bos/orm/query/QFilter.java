package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.orm.MemoryStore;

/**
 * Stand-in for the host platform: a query condition, "property compare value", with further
 * conditions joined by and/or and read left to right as written: a.or(b).and(c) is (a or b) and c.
 * Values compare by their plain form ("1" equals 1, a boolean is "1" or "0"); dates compare in
 * time. A property that is a number literal stands for itself.
 */
public class QFilter {

    private static final Pattern EXPRESSION = Pattern.compile("^\\s*(\\S+?)\\s*(!=|>=|<=|=|>|<)\\s*(\\S+)\\s*$");

    private String property;

    private String cp;

    private Object value;

    private final List<Nest> nests = new ArrayList<>();

    private QFilter() {
    }

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /** A condition written out, such as "1=1" or "1!=1". */
    public static QFilter of(String expression, Object... params) {
        // params are ignored in this stub, and only a single "property compare value" form parses;
        // the platform's QFilter.of fills each "?" placeholder with the next param.
        Matcher m = EXPRESSION.matcher(expression);
        if (!m.matches()) {
            throw new IllegalArgumentException("Unsupported filter expression: " + expression);
        }
        return new QFilter(m.group(1), m.group(2), m.group(3));
    }

    public QFilter and(QFilter filter) {
        nests.add(new Nest("and", filter));
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Nest("or", filter));
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** Whether a stored row meets this condition and those joined to it. */
    public boolean test(Map<String, Object> row) {
        boolean result = compare(MemoryStore.read(row, property), cp.trim().toLowerCase(Locale.ROOT), value);
        for (Nest nest : nests) {
            result = "and".equals(nest.op) ? result && nest.filter.test(row) : result || nest.filter.test(row);
        }
        return result;
    }

    private static boolean compare(Object left, String cp, Object right) {
        switch (cp) {
            case "in":
                return in(left, right);
            case "not in":
                return left != null && !in(left, right);
            case "like":
                return left != null && right != null && likePattern(plain(right).toString()).matcher(plain(left).toString()).matches();
            default:
                break;
        }
        if (left == null || right == null) {
            return "=".equals(cp) ? left == right : ("!=".equals(cp) || "<>".equals(cp)) && left != right;
        }
        int order = compareValues(left, right);
        switch (cp) {
            case "=": return order == 0;
            case "!=":
            case "<>": return order != 0;
            case ">": return order > 0;
            case "<": return order < 0;
            case ">=": return order >= 0;
            case "<=": return order <= 0;
            default: throw new IllegalArgumentException("Unsupported compare: " + cp);
        }
    }

    private static boolean in(Object left, Object right) {
        if (left == null || right == null) {
            return false;
        }
        Collection<?> values = right instanceof Collection ? (Collection<?>) right : List.of(right);
        for (Object item : values) {
            if (item != null && compareValues(left, item) == 0) {
                return true;
            }
        }
        return false;
    }

    /** The order of two non-null values: as numbers when either is a number or a date; all else as text. */
    public static int compareValues(Object left, Object right) {
        Object a = plain(left);
        Object b = plain(right);
        if (a instanceof Number || b instanceof Number) {
            try {
                return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
            } catch (NumberFormatException notNumbers) {
                // compared as text below
            }
        }
        return a.toString().compareTo(b.toString());
    }

    private static Object plain(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return value instanceof Date ? (Object) ((Date) value).getTime() : value;
    }

    private static Pattern likePattern(String like) {
        List<String> parts = new ArrayList<>();
        for (String part : like.split("%", -1)) {
            parts.add(Pattern.quote(part));
        }
        return Pattern.compile(String.join(".*", parts), Pattern.DOTALL);
    }

    private static final class Nest {

        private String op;

        private QFilter filter;

        private Nest() {
        }

        private Nest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }
    }
}
