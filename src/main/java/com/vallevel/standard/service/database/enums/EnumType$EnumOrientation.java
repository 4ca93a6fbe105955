package com.vallevel.standard.service.database.enums;

/**
 * How a deck, session or question is laid out. Written under the name its callers import
 * (EnumType$EnumOrientation), so that they resolve as written.
 */
public enum EnumType$EnumOrientation {
    Landscape,
    Portrait
}
