package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

/**
 * A language that a school's packages offer: its code and the name shown for it.
 */
public class AppLanguage {
    /**
     * There are no accessors, so only Gson reflection fills and reads these.
     */
    @Expose
    private String code;
    @Expose
    private String name;
}
