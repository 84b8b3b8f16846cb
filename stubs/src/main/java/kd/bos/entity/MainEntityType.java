/* Stand-in for the host platform's MainEntityType: an entity's fields and plug-ins, read from its metadata file. */
package kd.bos.entity;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.stub.Store;

public class MainEntityType {
    private final String name;
    private final List<String> plugins;
    private final List<String> listPlugins;
    private final Map<String, Field> fields = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public MainEntityType(String name, Map<String, Object> meta) {
        this.name = name;
        this.plugins = (List<String>) meta.getOrDefault("plugins", Collections.emptyList());
        this.listPlugins = (List<String>) meta.getOrDefault("listPlugins", Collections.emptyList());
        ((Map<String, Object>) meta.get("fields")).forEach((key, spec) -> addField(key, spec, null));
    }

    @SuppressWarnings("unchecked")
    private void addField(String key, Object spec, String entry) {
        if (spec instanceof Map) {
            fields.put(key, new Field(key, "entry", null, null));
            ((Map<String, Object>) spec).forEach((rowKey, rowSpec) -> addField(rowKey, rowSpec, key));
            return;
        }
        String[] parts = ((String) spec).split("=", 2);
        fields.put(key, new Field(key, parts[0], parts.length > 1 ? parts[1] : null, entry));
    }

    public String getName() {
        return name;
    }

    public List<String> getPlugins() {
        return plugins;
    }

    public List<String> getListPlugins() {
        return listPlugins;
    }

    public Collection<Field> getFields() {
        return fields.values();
    }

    /**
     * @return the field, or null when the entity has none of that key
     */
    public Field findField(String key) {
        return fields.get(key);
    }

    public Field getField(String key) {
        Field field = fields.get(key);
        if (field == null) {
            throw new IllegalArgumentException("no field " + key + " on " + name);
        }
        return field;
    }

    /**
     * A record with every header field set: to its default when asked, else to the empty value of its type.
     */
    public DynamicObject newRecord(boolean defaults) {
        DynamicObject record = new DynamicObject(name);
        record.set("id", 0L);
        fields.values().stream().filter(f -> f.entry == null).forEach(f -> record.set(f.name, f.convert(defaults ? f.def : null)));
        return record;
    }

    public DynamicObject newRow(String entry) {
        DynamicObject row = new DynamicObject(entry);
        row.set("id", Store.nextId());
        fields.values().stream().filter(f -> entry.equals(f.entry)).forEach(f -> row.set(f.name, f.convert(f.def)));
        return row;
    }

    /**
     * A field: text, date, decimal, integer, boolean, an entry, or a reference to another entity
     * ("[entity]" for several).
     */
    public static class Field {
        private final String name;
        private final String type;
        private final String def;
        private final String entry;

        Field(String name, String type, String def, String entry) {
            this.name = name;
            this.type = type;
            this.def = def;
            this.entry = entry;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        /**
         * @return the entry that holds this field, or null for a header field
         */
        public String getEntry() {
            return entry;
        }

        public boolean isBasedata() {
            return !Arrays.asList("text", "date", "decimal", "integer", "boolean", "entry").contains(type);
        }

        public boolean isMulti() {
            return type.startsWith("[");
        }

        public String getRefEntity() {
            return isMulti() ? type.substring(1, type.length() - 1) : type;
        }

        /**
         * A value of this field's type from a raw one (text, number, pk, record or list of pks);
         * a basedata value is the whole record from the store.
         */
        public Object convert(Object raw) {
            if ("".equals(raw) && !"text".equals(type)) {
                raw = null;
            }
            switch (type) {
                case "text":
                    return raw == null ? "" : raw.toString();
                case "decimal":
                    return raw == null ? BigDecimal.ZERO : new BigDecimal(raw.toString());
                case "integer":
                    return raw == null ? 0 : Integer.valueOf(raw.toString());
                case "boolean":
                    return raw instanceof Boolean ? raw : "1".equals(raw) || "true".equals(raw);
                case "date":
                    return raw == null || raw instanceof Date ? raw : Store.date(raw.toString());
                case "entry":
                    return new DynamicObjectCollection();
                default:
                    break;
            }
            if (!isMulti()) {
                return find(raw);
            }
            DynamicObjectCollection rows = new DynamicObjectCollection();
            Collection<?> items = raw == null ? Collections.emptyList() : raw instanceof Collection ? (Collection<?>) raw
                    : raw instanceof Object[] ? Arrays.asList((Object[]) raw) : Arrays.asList(raw.toString().split(","));
            for (Object item : items) {
                DynamicObject target = find(item);
                if (target != null) {
                    DynamicObject row = new DynamicObject(name);
                    row.set("fbasedataid", target);
                    row.set("fbasedataid_id", target.getPkValue());
                    rows.add(row);
                }
            }
            return rows;
        }

        private DynamicObject find(Object pk) {
            if (pk instanceof DynamicObject) {
                pk = ((DynamicObject) pk).getPkValue();
            }
            return pk == null ? null : Store.get(getRefEntity(), Long.valueOf(pk.toString().trim()));
        }
    }
}
