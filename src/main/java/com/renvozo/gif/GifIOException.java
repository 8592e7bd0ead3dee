package com.renvozo.gif;

import java.io.IOException;

/**
 * An {@link IOException} carrying a {@link GifErrorInfo}.
 *
 * @see GifErrorInfo#getDescription()
 */
public class GifIOException extends IOException {

    public final GifErrorInfo info;

	GifIOException(GifErrorInfo info) {
        // The description becomes the message; info keeps the full details.
        super(info.getDescription());
        this.info = info;
    }
}
