package com.vallevel.domain;

/**
 * Enumerations of the session domain.
 */
public class EnumType {

    /**
     * What a student may attach to an item besides its answer: nothing, an audio recording or
     * images.
     */
    public enum EnumRecordType {
        /**
         * Gson matches these by name, so renaming one changes which server values read back.
         */
        Nothing,
        Audio,
        Image
    }
}
