package com.vallevel.standard.service.database.enums;

/**
 * The kind of school. Written under the name its callers import (EnumType$EnumSchoolType), so
 * that they resolve as written.
 */
public enum EnumType$EnumSchoolType {
    School,
    Business
}
