package com.vallevel.domain;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The app config from the server's common profile: sections of named values.
 */
public class AppConfig {
    private final JsonObject sections;

    public AppConfig(JsonObject sections) {
        // A null config acts as an empty one, so every lookup gives "".
        this.sections = sections == null ? new JsonObject() : sections;
    }

    /**
     * The value, or "" when the section or key is not there.
     */
    public String getValue(String section, String key) {
        // With {"A":{"k":"v"}}, ("A","k") gives "v", while ("A","x") and ("B","k") give "".
        JsonElement values = sections.get(section);
        if (values == null || !values.isJsonObject() || !values.getAsJsonObject().has(key)) {
            return "";
        }
        return values.getAsJsonObject().get(key).getAsString();
    }
}
