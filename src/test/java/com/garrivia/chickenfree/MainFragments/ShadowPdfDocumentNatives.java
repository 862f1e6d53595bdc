package com.garrivia.chickenfree.MainFragments;

import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Robolectric has no PDF writer (PdfDocument's natives do nothing, so every document starts closed): this test shadow
 * gives PdfDocument a document handle, a canvas per page, and writes a PDF header naming the pages it was given.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocumentNatives {
    private int pages;

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
        return new android.graphics.Canvas().getNativeCanvasWrapper(); // a canvas Robolectric knows (it draws nothing)
    }

    @Implementation
    protected void nativeFinishPage(long document) {
        pages++;
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        out.write(("%PDF-1.4\n% pages: " + pages + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    protected void nativeClose(long document) {
    }
}
