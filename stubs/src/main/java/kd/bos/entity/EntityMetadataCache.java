/* Stand-in for the host platform's EntityMetadataCache: reads metadata/NAME.json from the class path. */
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> CACHE = new HashMap<>();

    /**
     * @return the entity's metadata, or null when it has no metadata file
     */
    @SuppressWarnings("unchecked")
    public static MainEntityType getDataEntityType(String name) {
        return CACHE.computeIfAbsent(name, key -> {
            try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + key + ".json")) {
                return in == null ? null : new MainEntityType(key, new ObjectMapper().readValue(in, Map.class));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
