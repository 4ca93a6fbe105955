package com.vallevel.standard.service.common;

/**
 * Stands where the framework's decoder of its hex-written hidden strings was. The one string it is
 * given here (in SdCardStore: the password of the SD-card packages) is hidden from a reader, so
 * this is not a working decoder and nothing decodes that string: decode refuses every input. The
 * packages made for runs are therefore zips without a password, and a password-protected package
 * can't be opened here.
 */
public class HexCodec {
    /**
     * Every call throws, with any input including null; the exception is unchecked.
     */
    public static byte[] decode(String hex) {
        throw new UnsupportedOperationException("hidden string: not decoded here");
    }
}
