/*
 * Runnable that hands one photo stream and its file name to PdfConverter.post for the given URL,
 * which reports to the callback.
 */
package app.network;

import java.io.InputStream;
import java.util.Collections;

import app.handlers.ResultCallback;
import converter.PdfConverter;

/** Uploads one photo for the photo jobs (restore, background colour). */
public final class PhotoCartoonTask implements Runnable {

    public final int code;
    public final ResultCallback callback;
    public final InputStream input;
    public final String url;
    public final String fileName;
    public final String sizeText;

    public PhotoCartoonTask(int code, ResultCallback callback, InputStream input, String url, String fileName, String sizeText) {
        this.code = code;
        this.callback = callback;
        this.input = input;
        this.url = url;
        this.fileName = fileName;
        this.sizeText = sizeText;
    }

    @Override
    public void run() {
        // Single-element lists give the one photo the shape PdfConverter.post takes for several
        // files.
        PdfConverter.post(callback, url, Collections.singletonList(input), Collections.singletonList(fileName));
    }
}
