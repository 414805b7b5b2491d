/*
 * Stores sprite images as bytes appended to a .dat file and finds each one through a fixed 10-byte
 * record in an .idx file, where the record number is the sprite id. Each record holds a big-endian
 * 3-byte data position, a 3-byte length and two unsigned 16-bit draw offsets. listEntries scans
 * the records for nonzero lengths, and readRaw and readOffsets decode a single record. writeRaw
 * appends the data first and then rewrites the record. The PNG import and export methods convert
 * between those records and image files on disk.
 */
package org.ixlevik.client.tools.cacheeditor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/**
 * Reads/writes {@code main_file_sprites.idx} and {@code .dat} cache files.
 */
public final class SpriteCacheIO {

    /**
     * Record layout is 3 position bytes, 3 length bytes and two 2-byte offsets, so record id
     * starts at byte id*10; for example, id 7 starts at byte 70.
     */
    private static final int INDEX_ENTRY_SIZE = 10;

    private SpriteCacheIO() {
    }

    public static File datFile(String cacheDir) {
        return new File(cacheDir, "main_file_sprites.dat");
    }

    public static File idxFile(String cacheDir) {
        return new File(cacheDir, "main_file_sprites.idx");
    }

    public static List<CacheEntry> listEntries(String cacheDir) throws IOException {
        File idx = idxFile(cacheDir);
        if (!idx.exists()) {
            return new ArrayList<>();
        }
        List<CacheEntry> entries = new ArrayList<>();
        try (FileChannel channel = FileChannel.open(idx.toPath(), StandardOpenOption.READ)) {
            // Integer division drops any trailing partial record, and toIntExact throws rather
            // than wrapping if the count exceeds the int range.
            int count = Math.toIntExact(channel.size() / INDEX_ENTRY_SIZE);
            ByteBuffer buffer = ByteBuffer.allocate(INDEX_ENTRY_SIZE);
            for (int id = 0; id < count; id++) {
                // Resetting position and limit before every read lets the same buffer take a full
                // 10 fresh bytes each time.
                buffer.clear();
                channel.position((long) id * INDEX_ENTRY_SIZE);
                int read = channel.read(buffer);
                if (read != INDEX_ENTRY_SIZE) {
                    continue;
                }
                buffer.flip();
                // Skip the 3-byte position field
                buffer.position(3);
                // Bytes 3 to 5 form the length, big-endian; for example, 0x00 0x01 0x2C gives 300.
                int len = ((buffer.get() & 0xff) << 16) | ((buffer.get() & 0xff) << 8) | (buffer.get() & 0xff);
                // Any id may start at .dat position 0 (the first sprite written); unused slots have
                // length 0, as readRaw also holds.
                if (len > 0) {
                    entries.add(new CacheEntry(id, len));
                }
            }
        }
        return entries;
    }

    /**
     * A null from readRaw (missing files, id out of range or zero length) is turned into an
     * IOException here.
     */
    public static void exportPng(String cacheDir, int id, File png) throws IOException {
        byte[] imageBytes = readRaw(cacheDir, id);
        if (imageBytes == null) {
            throw new IOException("Sprite " + id + " not found");
        }
        File parent = png.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageBytes));
        // ImageIO returns null when no reader recognises the bytes, so the stored bytes are copied
        // unchanged under the .png name and no offsets file is written.
        if (image == null) {
            Files.write(png.toPath(), imageBytes);
            return;
        }
        ImageIO.write(image, "png", png);
        int[] offsets = readOffsets(cacheDir, id);
        // An offsets file is only written when at least one offset is nonzero, so a missing file
        // on re-import means 0,0.
        if (offsets != null && (offsets[0] != 0 || offsets[1] != 0)) {
            // A null parent makes File treat the name alone, which resolves against the working
            // directory.
            File meta = new File(png.getParentFile(), id + ".offsets.txt");
            Files.write(meta.toPath(), (offsets[0] + "," + offsets[1]).getBytes());
        }
    }

    /**
     * An exception from any single export propagates and stops the loop, so the log line only
     * appears after every entry succeeds.
     */
    public static int exportAll(String cacheDir, File outDir, Consumer<String> log) throws IOException {
        outDir.mkdirs();
        List<CacheEntry> entries = listEntries(cacheDir);
        int count = 0;
        for (CacheEntry entry : entries) {
            File png = new File(outDir, entry.getId() + ".png");
            exportPng(cacheDir, entry.getId(), png);
            count++;
        }
        if (log != null) {
            log.accept("Exported " + count + " sprite(s) -> " + outDir.getAbsolutePath());
        }
        return count;
    }

    public static void importPng(String cacheDir, int id, File png, int offsetX, int offsetY) throws IOException {
        if (!png.isFile()) {
            throw new IOException("PNG not found: " + png.getAbsolutePath());
        }
        // The image is decoded and re-encoded to PNG, so the cache receives ImageIO's PNG encoding
        // rather than the file's original bytes.
        BufferedImage image = ImageIO.read(png);
        if (image == null) {
            throw new IOException("Could not read image: " + png.getAbsolutePath());
        }
        ByteArrayOutputStream pngBytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", pngBytes);
        writeRaw(cacheDir, id, pngBytes.toByteArray(), offsetX, offsetY);
    }

    /**
     * Returns null when either file is absent, the id has no full record, or the recorded length
     * is zero.
     */
    public static byte[] readRaw(String cacheDir, int id) throws IOException {
        File idx = idxFile(cacheDir);
        File dat = datFile(cacheDir);
        if (!idx.exists() || !dat.exists()) {
            return null;
        }
        try (FileChannel idxChannel = FileChannel.open(idx.toPath(), StandardOpenOption.READ);
             FileChannel datChannel = FileChannel.open(dat.toPath(), StandardOpenOption.READ)) {
            long entries = idxChannel.size() / INDEX_ENTRY_SIZE;
            if (id < 0 || id >= entries) {
                return null;
            }
            ByteBuffer idxBuffer = ByteBuffer.allocate(INDEX_ENTRY_SIZE);
            idxChannel.position((long) id * INDEX_ENTRY_SIZE);
            if (idxChannel.read(idxBuffer) != INDEX_ENTRY_SIZE) {
                return null;
            }
            idxBuffer.flip();
            // The first three bytes are the position; because the field has 24 bits, pos is at
            // most 16777215 and never negative.
            int pos = ((idxBuffer.get() & 0xff) << 16) | ((idxBuffer.get() & 0xff) << 8) | (idxBuffer.get() & 0xff);
            int len = ((idxBuffer.get() & 0xff) << 16) | ((idxBuffer.get() & 0xff) << 8) | (idxBuffer.get() & 0xff);
            if (len <= 0) {
                return null;
            }
            // The buffer is sized from the index length, so the .dat file itself carries no
            // per-sprite framing.
            ByteBuffer datBuffer = ByteBuffer.allocate(len);
            datChannel.position(pos);
            datChannel.read(datBuffer);
            return datBuffer.array();
        }
    }

    public static int[] readOffsets(String cacheDir, int id) throws IOException {
        File idx = idxFile(cacheDir);
        if (!idx.exists()) {
            return null;
        }
        try (FileChannel idxChannel = FileChannel.open(idx.toPath(), StandardOpenOption.READ)) {
            long entries = idxChannel.size() / INDEX_ENTRY_SIZE;
            if (id < 0 || id >= entries) {
                return null;
            }
            ByteBuffer idxBuffer = ByteBuffer.allocate(INDEX_ENTRY_SIZE);
            idxChannel.position((long) id * INDEX_ENTRY_SIZE);
            if (idxChannel.read(idxBuffer) != INDEX_ENTRY_SIZE) {
                return null;
            }
            idxBuffer.flip();
            // Skip the 3-byte position and 3-byte length fields
            idxBuffer.position(6);
            // Masking yields 0 to 65535, so an offset written as -1 reads back as 65535.
            int offsetX = idxBuffer.getShort() & 0xffff;
            int offsetY = idxBuffer.getShort() & 0xffff;
            return new int[]{offsetX, offsetY};
        }
    }

    /**
     * Each call appends new bytes at the end of .dat and points the record at them; bytes written
     * earlier for the same id stay in the file unreferenced.
     */
    public static void writeRaw(String cacheDir, int id, byte[] imageBytes, int offsetX, int offsetY) throws IOException {
        File idx = idxFile(cacheDir);
        File dat = datFile(cacheDir);
        // Both files are created if absent, so the first write into an empty directory starts the
        // data at position 0.
        if (!dat.exists()) {
            dat.createNewFile();
        }
        if (!idx.exists()) {
            idx.createNewFile();
        }
        long appendPos;
        try (RandomAccessFile datRaf = new RandomAccessFile(dat, "rw")) {
            appendPos = datRaf.length();
            // Positions and lengths are stored in 24 bits, so nothing may land past 16 MiB.
            if (appendPos > 0xffffff || imageBytes.length > 0xffffff) {
                throw new IOException("Sprite data past 16 MiB cannot be addressed by the index");
            }
            datRaf.seek(appendPos);
            datRaf.write(imageBytes);
        }
        try (RandomAccessFile idxRaf = new RandomAccessFile(idx, "rw")) {
            // The index grows so that record id exists; for example, id 4 needs 50 bytes.
            long needed = (long) (id + 1) * INDEX_ENTRY_SIZE;
            if (idxRaf.length() < needed) {
                idxRaf.setLength(needed);
            }
            // Data is written to .dat before this record, so the record only ever points at bytes
            // that have been stored.
            idxRaf.seek((long) id * INDEX_ENTRY_SIZE);
            // Checked above to fit the 24-bit fields.
            int pos = (int) appendPos;
            int len = imageBytes.length;
            idxRaf.write((pos >> 16) & 0xff);
            idxRaf.write((pos >> 8) & 0xff);
            idxRaf.write(pos & 0xff);
            idxRaf.write((len >> 16) & 0xff);
            idxRaf.write((len >> 8) & 0xff);
            idxRaf.write(len & 0xff);
            // writeShort is big-endian, matching the default byte order of ByteBuffer.getShort in
            // readOffsets.
            idxRaf.writeShort(offsetX & 0xffff);
            idxRaf.writeShort(offsetY & 0xffff);
        }
    }
}
