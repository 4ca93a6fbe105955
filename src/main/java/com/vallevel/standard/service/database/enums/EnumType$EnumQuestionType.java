package com.vallevel.standard.service.database.enums;

/**
 * The kinds of question, with the int code the local database keeps. Written under the name its
 * callers import (EnumType$EnumQuestionType: the compiled name of a type nested in EnumType), so
 * that they resolve as written.
 */
public enum EnumType$EnumQuestionType {
    SingleChoice(1),
    MultipleChoice(2),
    FillBlank(3),
    OpenEnded(4),
    PaintIn(5),
    PaintOut(6),
    EBook(7);

    public int value;

    EnumType$EnumQuestionType(int value) {
        this.value = value;
    }

    /**
     * The constant of this code; null for an unknown code.
     */
    public static EnumType$EnumQuestionType valueOf(int value) {
        for (EnumType$EnumQuestionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
