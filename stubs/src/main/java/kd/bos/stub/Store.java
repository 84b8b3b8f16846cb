/* Stand-in for the host platform's database: the records of a data file, in memory for the run. */
package kd.bos.stub;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public final class Store {
    private static final Map<String, List<DynamicObject>> RECORDS = new HashMap<>();
    private static Map<String, Object> context = new HashMap<>();
    private static long lastId;

    private Store() {
    }

    /**
     * Replaces the store with the records of a data file: {"context": {...}, "entity": [records]}.
     */
    @SuppressWarnings("unchecked")
    public static void load(String json) throws IOException {
        RECORDS.clear();
        lastId = 0;
        Map<String, Object> data = new ObjectMapper().readValue(json, LinkedHashMap.class);
        context = (Map<String, Object>) data.remove("context");
        // The ids go in first, so that references can find every record.
        Map<DynamicObject, Map<String, Object>> raws = new IdentityHashMap<>();
        data.forEach((entity, records) -> {
            for (Map<String, Object> raw : (List<Map<String, Object>>) records) {
                DynamicObject record = type(entity).newRecord(false);
                record.set("id", ((Number) raw.get("id")).longValue());
                lastId = Math.max(lastId, (Long) record.getPkValue());
                records(entity).add(record);
                raws.put(record, raw);
            }
        });
        raws.forEach((record, raw) -> {
            MainEntityType type = type(record.getType());
            raw.forEach((key, value) -> {
                if ("id".equals(key)) {
                    return;
                }
                if (!"entry".equals(type.getField(key).getType())) {
                    record.set(key, type.getField(key).convert(value));
                    return;
                }
                for (Map<String, Object> rawRow : (List<Map<String, Object>>) value) {
                    DynamicObject row = type.newRow(key);
                    rawRow.forEach((rowKey, rowValue) -> row.set(rowKey, type.getField(rowKey).convert(rowValue)));
                    record.getDynamicObjectCollection(key).add(row);
                }
            });
        });
    }

    public static MainEntityType type(String entity) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        if (type == null) {
            throw new IllegalArgumentException("no metadata for " + entity);
        }
        return type;
    }

    public static Object context(String key) {
        return context.get(key);
    }

    public static long nextId() {
        return ++lastId;
    }

    public static List<DynamicObject> records(String entity) {
        return RECORDS.computeIfAbsent(entity, key -> new ArrayList<>());
    }

    public static DynamicObject get(String entity, Object pk) {
        return records(entity).stream().filter(r -> r.getPkValue().equals(pk)).findFirst().orElse(null);
    }

    /**
     * The stored records of the entity that match every filter, in the order they were stored.
     */
    public static List<DynamicObject> find(String entity, QFilter... filters) {
        type(entity);
        List<QFilter> all = filters == null ? new ArrayList<>() : Arrays.asList(filters);
        return records(entity).stream().filter(r -> all.stream().allMatch(f -> f.test(r))).collect(Collectors.toList());
    }

    /**
     * Writes a copy of the record: a new one (pk 0) gets its id, a stored one is updated in place.
     */
    public static void save(DynamicObject record) {
        if ((Long) record.getPkValue() == 0L) {
            record.set("id", nextId());
        }
        DynamicObject stored = get(record.getType(), record.getPkValue());
        if (stored == null) {
            records(record.getType()).add(record.copy());
        } else {
            stored.getValues().putAll(record.copy().getValues());
        }
    }

    /**
     * @param text yyyy-MM-dd, or "today"
     */
    public static Date date(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return format.parse("today".equals(text) ? format.format(new Date()) : text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text);
        }
    }
}
