package com.vallevel.activity;

import com.google.gson.reflect.TypeToken;
import com.vallevel.domain.SchoolConfig;

/**
 * The type that the public session list reads the school's configuration as.
 */
class SchoolConfigTypeToken extends TypeToken<SchoolConfig> {
    final PublicSessionListResponseHandler handler;

    /**
     * As a TypeToken subclass, it lets Gson read SchoolConfig from the generic superclass.
     */
    SchoolConfigTypeToken(PublicSessionListResponseHandler handler) {
        this.handler = handler;
    }
}
