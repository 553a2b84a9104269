package org.cmc.music.common;

/**
 * Stand-in for the MyID3 library's write error, which the tag editor catches.
 */
public class ID3WriteException extends Exception {
    public ID3WriteException(Throwable cause) {
        super(cause);
    }
}
