/* Stand-in for the host platform's QFilter: a condition on a property path, evaluated against the stored records. */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Host;

/**
 * Unlike the platform's QFilter, which the ORM turns into a condition of a database query, this
 * one is checked in memory by test against each stored record, so how values compare follows
 * compare here rather than the database.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    /**
     * @param cp one of =, !=, &gt;, &gt;=, &lt;, &lt;=, in, not in
     */
    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * True when a value on the path matches (through an entry, any of its rows) and every and-ed filter holds.
     */
    public boolean test(DynamicObject record) {
        List<Object> values = new ArrayList<>();
        collect(record, property, values);
        return values.stream().anyMatch(this::matches) && ands.stream().allMatch(f -> f.test(record));
    }

    private static void collect(Object node, String path, List<Object> out) {
        if (node instanceof Collection) {
            ((Collection<?>) node).forEach(item -> collect(item, path, out));
        } else if (path == null) {
            out.add(node instanceof DynamicObject ? ((DynamicObject) node).getPkValue() : node);
        } else if (node instanceof DynamicObject) {
            int dot = path.indexOf('.');
            collect(((DynamicObject) node).get(dot < 0 ? path : path.substring(0, dot)), dot < 0 ? null : path.substring(dot + 1), out);
        }
    }

    private boolean matches(Object actual) {
        if (cp.endsWith("in")) {
            Collection<?> items = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
            boolean found = items.stream().anyMatch(item -> Integer.valueOf(0).equals(compare(actual, item)));
            return "in".equals(cp) == found;
        }
        Integer c = compare(actual, value);
        switch (cp) {
            case "=":
                return c != null && c == 0;
            case "!=":
                return c == null || c != 0;
            case ">":
                return c != null && c > 0;
            case ">=":
                return c != null && c >= 0;
            case "<":
                return c != null && c < 0;
            case "<=":
                return c != null && c <= 0;
            default:
                throw new IllegalArgumentException("unknown compare " + cp);
        }
    }

    /**
     * Booleans equal "1"/"0" too, numbers compare by value, dates by time; null when the two don't compare.
     */
    private static Integer compare(Object left, Object right) {
        if (left == null || right == null) {
            return left == right ? 0 : null;
        }
        if (left instanceof Boolean) {
            return left.toString().equals(right.toString()) || right.toString().equals((Boolean) left ? "1" : "0") ? 0 : null;
        }
        if (left instanceof Date && right instanceof Date) {
            return ((Date) left).compareTo((Date) right);
        }
        if (left instanceof Number || right instanceof Number) {
            try {
                return new BigDecimal(left.toString()).compareTo(new BigDecimal(right.toString()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return left.toString().compareTo(right.toString());
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " " + Host.text(value));
        ands.forEach(f -> text.append(" and ").append(f));
        return text.toString();
    }
}
