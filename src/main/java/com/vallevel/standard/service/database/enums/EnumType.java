package com.vallevel.standard.service.database.enums;

/**
 * Enumerations of the local database and its contract classes.
 */
public class EnumType {

    /**
     * How a deck, session or question is laid out.
     */
    public enum EnumOrientation {
        Landscape,
        Portrait
    }

    /**
     * How hard a question is.
     */
    public enum EnumQuestionDifficulty {
        Easy,
        Medium,
        Hard
    }

    /**
     * The kinds of question, with the int code the local database keeps.
     */
    public enum EnumQuestionType {
        /**
         * These codes are the values the local database keeps, so a code must not be changed or
         * reused for another type.
         */
        SingleChoice(1),
        MultipleChoice(2),
        FillBlank(3),
        OpenEnded(4),
        PaintIn(5),
        PaintOut(6),
        EBook(7);

        public int value;

        EnumQuestionType(int value) {
            this.value = value;
        }

        /**
         * The constant of this code; null for an unknown code.
         */
        public static EnumQuestionType valueOf(int value) {
            // Overloads Enum.valueOf(String) rather than replacing it; the String version still
            // throws for an unknown name.
            for (EnumQuestionType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * The kind of school.
     */
    public enum EnumSchoolType {
        School,
        Business
    }
}
