package org.ixlevik.client.tools.cacheeditor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip helpers for cache payloads.
 */
public final class GzipFiles {

    private GzipFiles() {
    }

    public static boolean isGzip(byte[] data) {
        // Only the two gzip magic bytes are checked; arrays shorter than two bytes are never
        // treated as gzip.
        return data.length >= 2 && (data[0] & 0xFF) == 0x1F && (data[1] & 0xFF) == 0x8B;
    }

    /** Inflates gzip data; anything else is returned unchanged. */
    public static byte[] gunzip(byte[] data) throws IOException {
        if (!isGzip(data)) {
            return data;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    /** Gzips raw data for an index that expects gzip payloads, unless it already is gzip. */
    public static byte[] prepareForPack(byte[] raw, boolean expectsGzip) throws IOException {
        // Input that is already gzip passes through, so a payload is never compressed twice.
        if (!expectsGzip || isGzip(raw)) {
            return raw;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(raw);
        }
        // Read only after the gzip stream is closed, because closing writes the gzip trailer.
        return out.toByteArray();
    }
}
