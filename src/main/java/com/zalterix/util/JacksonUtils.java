/*
 * Wraps one shared Jackson ObjectMapper for turning JSON text into objects, typed lists or tree
 * nodes and back. nodeString folds a null node, a missing field and a JSON null into null, and
 * gives any other value as text.
 */
package com.zalterix.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

/** Readers return null on bad input. */
public class JacksonUtils {
    /**
     * Unknown JSON fields are skipped instead of failing the read, so responses may carry fields
     * the model classes lack.
     */
    public static final ObjectMapper DEFAULT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static <T> T readAs(String json, Class<T> type) {
        try {
            return DEFAULT_MAPPER.readValue(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> readListAs(String json, Class<T> type) {
        try {
            // The List<type> type is built at run time because a plain List class literal would
            // lose the element type.
            return DEFAULT_MAPPER.readValue(json, DEFAULT_MAPPER.getTypeFactory().constructCollectionType(List.class, type));
        } catch (Exception e) {
            return null;
        }
    }

    public static String writeAsString(Object o) {
        try {
            return DEFAULT_MAPPER.writeValueAsString(o);
        } catch (Exception e) {
            // Unlike the readers, a write failure surfaces as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public static ObjectNode createObjectNode() {
        return DEFAULT_MAPPER.createObjectNode();
    }

    public static ObjectNode createObjectNode(String json) {
        return readAs(json, ObjectNode.class);
    }

    public static String nodeString(JsonNode node, String field) {
        JsonNode n = node == null ? null : node.get(field);
        return n == null || n.isNull() ? null : n.asText();
    }
}
