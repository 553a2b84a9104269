// Stand-in for the MyID3 library's write exception (org.cmc.music.common), which no registry serves.
package org.cmc.music.common;

public class ID3WriteException extends Exception {
    public ID3WriteException(Throwable cause) {
        super(cause);
    }
}
