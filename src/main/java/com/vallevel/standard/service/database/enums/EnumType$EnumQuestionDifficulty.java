package com.vallevel.standard.service.database.enums;

/**
 * How hard a question is. Written under the name its callers import
 * (EnumType$EnumQuestionDifficulty), so that they resolve as written.
 */
public enum EnumType$EnumQuestionDifficulty {
    Easy,
    Medium,
    Hard
}
