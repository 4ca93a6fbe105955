package com.vallevel.myEnum;

/**
 * The kinds of item a session holds; a content item's type string is one of these names.
 */
public enum QuestionType {
    /**
     * The constant names are the type strings, so renaming one changes which items match it.
     */
    SingleChoice,
    MultipleChoice,
    FillBlank,
    OpenEnded,
    Game,
    WebPage,
    Video,
    EBook,
    Documentation,
    PaintIn,
    PaintOut,
    CustomedCar,
    CustomedCoin,
    CustomedShape,
    CustomedFruit
}
