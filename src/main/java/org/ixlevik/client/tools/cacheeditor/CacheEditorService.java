/*
 * Edits the running client's cache: main_file_cache entries are read and written through the open
 * Decompressor for an index, listed by scanning raw six-byte index records, and copied between the
 * cache and folders on disk. Sprite work is handed to SpriteCacheIO, archive member work to
 * ArchivePacker, and gzip handling to GzipFiles. Import, export, pack and unpack of non-sprite
 * indexes all end in readFile or writeFile, which resolve the Decompressor through decompressor(),
 * so the client's decompressors array must be filled first. Progress messages from every operation
 * go through the one Logger fixed at construction.
 */
package org.ixlevik.client.tools.cacheeditor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.ixlevik.client.Client;
import org.ixlevik.client.Signlink;
import org.ixlevik.client.cache.Decompressor;
import org.ixlevik.client.util.PackingTypes;

/**
 * Cache editor operations backed by {@link Client#decompressors}; sprites go through {@link SpriteCacheIO}.
 * Call only while the client is running with an open cache.
 */
public final class CacheEditorService {

    /**
     * Receives the progress and result messages that the service's operations produce.
     */
    public interface Logger {
        void log(String message);
    }

    private final Client client;
    private final Logger logger;

    public CacheEditorService(Client client) {
        this(client, System.out::println);
    }

    public CacheEditorService(Client client, Logger logger) {
        this.client = client;
        // A null logger falls back to printing on standard output, so log() never needs a null
        // check.
        this.logger = logger != null ? logger : System.out::println;
    }

    public String getCacheDirectory() {
        return Signlink.getCacheDirectory();
    }

    public File defaultFolder(CacheIndex index) {
        return new File(getCacheDirectory(), index.getFolderName());
    }

    /**
     * Only main_file_cache indexes have a Decompressor; the index number is used directly as a
     * position in client.decompressors. A missing array, an out-of-range number and a null slot
     * are all reported as the index not being open.
     */
    public Decompressor decompressor(CacheIndex index) {
        if (!index.isMainFileIndex()) {
            throw new IllegalArgumentException(index + " is not a main_file_cache index");
        }
        Decompressor[] decompressors = client.decompressors;
        if (decompressors == null || index.getIndex() >= decompressors.length
                || decompressors[index.getIndex()] == null) {
            throw new IllegalStateException("Cache index " + index.getIndex() + " is not open");
        }
        return decompressors[index.getIndex()];
    }

    /**
     * Sprites are listed by SpriteCacheIO, and other non-main indexes yield an empty list; main
     * indexes are listed by reading the index file straight from disk rather than through the
     * Decompressor.
     */
    public List<CacheEntry> listEntries(CacheIndex index) throws IOException {
        if (index.isSprites()) {
            return SpriteCacheIO.listEntries(getCacheDirectory());
        }
        if (!index.isMainFileIndex()) {
            return new ArrayList<>();
        }
        RandomAccessFile idxFile = Signlink.cache_idx[index.getIndex()];
        if (idxFile == null) {
            throw new IllegalStateException("Index file not open for " + index);
        }
        // Each index record is six bytes, and integer division drops any trailing partial record;
        // for example, a 6003-byte file gives ids 0 to 999.
        long length = idxFile.length();
        int count = (int) (length / 6);
        List<CacheEntry> entries = new ArrayList<>();
        byte[] buffer = new byte[6];
        for (int id = 0; id < count; id++) {
            // The seek and read are paired under the file's lock so that another user of the same
            // RandomAccessFile cannot move its position between them; a short read skips that id.
            synchronized (idxFile) {
                idxFile.seek(id * 6L);
                int read = idxFile.read(buffer);
                if (read != 6) {
                    continue;
                }
            }
            // Both fields are three-byte big-endian values, with bytes 0 to 2 holding the size and
            // bytes 3 to 5 the sector; for example, 00 01 F4 gives a size of 500.
            int size = ((buffer[0] & 0xFF) << 16) | ((buffer[1] & 0xFF) << 8) | (buffer[2] & 0xFF);
            int sector = ((buffer[3] & 0xFF) << 16) | ((buffer[4] & 0xFF) << 8) | (buffer[5] & 0xFF);
            // Ids whose size or sector is zero are left out of the list.
            if (size <= 0 || sector <= 0) {
                continue;
            }
            // Only archive entries get a display label; all other entries carry a null name.
            String name = index.isArchives() ? ArchivePacker.archiveLabel(id) : null;
            entries.add(new CacheEntry(id, size, name));
        }
        return entries;
    }

    public byte[] readFile(CacheIndex index, int id) {
        if (index.isSprites()) {
            throw new UnsupportedOperationException("Use SpriteCacheIO for sprites");
        }
        return decompressor(index).read(id);
    }

    /**
     * Null data returns false without touching the cache; otherwise the result is whatever the
     * Decompressor's write reports.
     */
    public boolean writeFile(CacheIndex index, int id, byte[] data) {
        if (index.isSprites()) {
            throw new UnsupportedOperationException("Use SpriteCacheIO for sprites");
        }
        if (data == null) {
            return false;
        }
        return decompressor(index).write(data.length, data, id);
    }

    public void importFile(CacheIndex index, int id, File path) throws IOException {
        byte[] raw = Files.readAllBytes(path.toPath());
        // The raw bytes are adjusted to match whether this index expects a gzip payload before
        // they are written.
        byte[] payload = GzipFiles.prepareForPack(raw, index.expectsGzipPayload());
        // A false result from writeFile is turned into an IOException, so callers do not have to
        // check a return value.
        if (!writeFile(index, id, payload)) {
            throw new IOException("Failed to write " + index + " file " + id);
        }
        log("Imported " + path.getName() + " -> " + index.getFolderName() + "/" + id
                + " (" + payload.length + " bytes)");
    }

    public void exportFile(CacheIndex index, int id, File path, boolean gunzip) throws IOException {
        byte[] data = readFile(index, id);
        if (data == null) {
            throw new IOException("No data for " + index + " id " + id);
        }
        // With gunzip set, the stored bytes are decompressed before writing; otherwise they are
        // saved exactly as stored.
        byte[] out = gunzip ? GzipFiles.gunzip(data) : data;
        File parent = path.getParentFile();
        // The parent is null for a bare file name, and in that case no directories are created.
        if (parent != null) {
            parent.mkdirs();
        }
        Files.write(path.toPath(), out);
        log("Exported " + index.getFolderName() + "/" + id + " -> " + path.getAbsolutePath()
                + " (" + out.length + " bytes)");
    }

    /**
     * Only regular files ending in .gz or .dat (in any case) whose name without the extension
     * parses as an integer are packed, and that integer becomes the id; for example, 1234.GZ goes
     * to id 1234. Per-file write failures are logged and skipped rather than thrown, and the
     * return value counts only successful writes.
     */
    public int packFolder(CacheIndex index, File dir) throws IOException {
        if (!dir.isDirectory()) {
            throw new IOException("Not a directory: " + dir.getAbsolutePath());
        }
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, which is treated the same as an empty folder.
        if (files == null || files.length == 0) {
            log("No files to pack in " + dir.getAbsolutePath());
            return 0;
        }
        int packed = 0;
        log("Started packing " + index.getFolderName() + " from " + dir.getAbsolutePath());
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            String name = file.getName();
            String lower = name.toLowerCase(Locale.ROOT);
            if (!lower.endsWith(".gz") && !lower.endsWith(".dat")) {
                continue;
            }
            int id;
            try {
                id = Integer.parseInt(Client.getFileNameWithoutExtension(file.getAbsolutePath()));
            } catch (NumberFormatException e) {
                log("Skipping non-numeric file: " + name);
                continue;
            }
            byte[] raw = Files.readAllBytes(file.toPath());
            byte[] payload = GzipFiles.prepareForPack(raw, index.expectsGzipPayload());
            if (writeFile(index, id, payload)) {
                packed++;
                log("Packed " + name + " -> id " + id + " (" + payload.length + " bytes)");
            } else {
                log("Failed packing " + name);
            }
        }
        log("Finished packing " + index.getFolderName() + ": " + packed + " file(s)");
        return packed;
    }

    /**
     * The default folder is used when it exists and is non-empty; otherwise the alternate folder
     * is passed on, and packFolder throws if that folder is not a directory.
     */
    public int packFolder(PackingTypes type) throws IOException {
        CacheIndex index = CacheIndex.fromPackingType(type);
        File named = defaultFolder(index);
        if (named.isDirectory() && named.list() != null && named.list().length > 0) {
            return packFolder(index, named);
        }
        File alt = new File(getCacheDirectory(), index.getAltFolderName());
        return packFolder(index, alt);
    }

    /** Pack main_file_cache index folder named {@code index<N>}. */
    public int packIndexFolder(int cacheIndex) throws IOException {
        CacheIndex index = CacheIndex.fromMainIndex(cacheIndex);
        File dir = new File(getCacheDirectory(), "index" + cacheIndex);
        return packFolder(index, dir);
    }

    /**
     * Sprites are exported wholesale by SpriteCacheIO; for other indexes, each listed entry is
     * read and written as <id> plus an extension, and entries with no data are skipped and not
     * counted.
     */
    public int unpackIndex(CacheIndex index, File outDir, boolean gunzip) throws IOException {
        if (index.isSprites()) {
            return SpriteCacheIO.exportAll(getCacheDirectory(), outDir, this::log);
        }
        //noinspection ResultOfMethodCallIgnored
        outDir.mkdirs();
        List<CacheEntry> entries = listEntries(index);
        int count = 0;
        log("Started unpacking " + index.getFolderName() + " (" + entries.size() + " entries)");
        for (CacheEntry entry : entries) {
            byte[] data = readFile(index, entry.getId());
            if (data == null) {
                continue;
            }
            byte[] out = gunzip ? GzipFiles.gunzip(data) : data;
            // Gunzipped output always gets .dat; raw output gets .gz only when the stored bytes
            // are gzip. For example, id 7 holding gzip data becomes 7.gz raw, or 7.dat when
            // gunzipped.
            String ext = gunzip ? ".dat" : (GzipFiles.isGzip(data) ? ".gz" : ".dat");
            File target = new File(outDir, entry.getId() + ext);
            Files.write(target.toPath(), out);
            count++;
        }
        log("Finished unpacking " + index.getFolderName() + ": " + count + " file(s) -> "
                + outDir.getAbsolutePath());
        return count;
    }

    public void unpackArchive(int archiveId, File outDir) throws IOException {
        // Reads the whole archive container from the archives index and hands it to ArchivePacker
        // to split into member files in outDir.
        byte[] container = readFile(CacheIndex.ARCHIVES, archiveId);
        if (container == null) {
            throw new IOException("Archive " + archiveId + " is empty");
        }
        int written = ArchivePacker.unpack(container, outDir);
        log("Unpacked archive " + archiveId + " (" + ArchivePacker.archiveLabel(archiveId) + "): "
                + written + " member(s) -> " + outDir.getAbsolutePath());
    }

    public void packArchive(int archiveId, File memberDir) throws IOException {
        // The member folder is built into a single container first, then stored under archiveId,
        // replacing whatever that id held.
        byte[] packed = ArchivePacker.pack(memberDir);
        if (!writeFile(CacheIndex.ARCHIVES, archiveId, packed)) {
            throw new IOException("Failed to write archive " + archiveId);
        }
        log("Packed archive " + archiveId + " (" + ArchivePacker.archiveLabel(archiveId)
                + ") from " + memberDir.getAbsolutePath() + " (" + packed.length + " bytes)");
    }

    public void importSprite(int id, File png, int offsetX, int offsetY) throws IOException {
        SpriteCacheIO.importPng(getCacheDirectory(), id, png, offsetX, offsetY);
        log("Imported sprite " + id + " from " + png.getName());
    }

    public void exportSprite(int id, File png) throws IOException {
        SpriteCacheIO.exportPng(getCacheDirectory(), id, png);
        log("Exported sprite " + id + " -> " + png.getAbsolutePath());
    }

    private void log(String message) {
        logger.log(message);
    }

    /**
     * Each message goes to logSink when one is given and is always printed to standard output as
     * well.
     */
    public static CacheEditorService forClient(Client client, Consumer<String> logSink) {
        return new CacheEditorService(client, message -> {
            if (logSink != null) {
                logSink.accept(message);
            }
            System.out.println(message);
        });
    }
}
