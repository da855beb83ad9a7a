/** Stand-in for the Kinvey backend's query: a list of key == value conditions, keys may be dotted ("_acl.creator"). */
package com.kinvey.java;

import java.util.LinkedHashMap;
import java.util.Map;

public class Query {
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    public Query equals(String key, Object value) {
        conditions.put(key, value);
        return this;
    }

    public Map<String, Object> getConditions() {
        return conditions;
    }
}
