package org.ixlevik.client.tools.cacheeditor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

/**
 * Unpacks and packs the archive containers of index 0. A container is a 6-byte header (3-byte
 * unpacked and packed size), then a body that is bzip2-compressed without its "BZh1" signature
 * when the two sizes differ. The body holds a 2-byte member count, per member a 4-byte name hash
 * and 3-byte unpacked and packed sizes, then the member data; when the body is not compressed as
 * a whole, each member is bzip2-compressed on its own. Members are kept as files named
 * {@code <hash>.dat}.
 */
public final class ArchivePacker {

    private static final byte[] BZIP2_SIGNATURE = {'B', 'Z', 'h', '1'};
    private static final String[] LABELS = {
            "title", "config", "interface", "media", "versionlist", "textures", "wordenc", "sounds"};

    private ArchivePacker() {
    }

    public static String archiveLabel(int id) {
        // Ids 1 to 8 map onto LABELS, and any other id, 0 included, gets a generic label.
        return id >= 1 && id <= LABELS.length ? LABELS[id - 1] : "archive " + id;
    }

    public static int unpack(byte[] container, File outDir) throws IOException {
        int unpacked = medium(container, 0);
        int packed = medium(container, 3);
        // Differing sizes mean the whole body was compressed.
        boolean whole = unpacked != packed;
        byte[] body = whole ? bunzip(container, 6, packed) : container;
        // An uncompressed body is the container itself, so the table starts after the 6-byte
        // header.
        int start = whole ? 0 : 6;
        ByteBuffer buffer = ByteBuffer.wrap(body);
        // The member count is read unsigned, from 0 to 65535.
        int count = buffer.getShort(start) & 0xFFFF;
        // Data starts after the count and one 10-byte entry per member; 3 members put it at start
        // plus 32.
        int offset = start + 2 + count * 10;
        outDir.mkdirs();
        for (int i = 0; i < count; i++) {
            int entry = start + 2 + i * 10;
            int hash = buffer.getInt(entry);
            int size = medium(body, entry + 4);
            int memberPacked = medium(body, entry + 7);
            // In a whole-compressed body, members are stored raw. Either way the cursor advances
            // by the packed size.
            byte[] data = whole ? Arrays.copyOfRange(body, offset, offset + size)
                    : bunzip(body, offset, memberPacked);
            // The file is named by the signed hash in decimal, which can be negative, such as
            // "-42.dat". pack parses it back.
            Files.write(new File(outDir, hash + ".dat").toPath(), data);
            offset += memberPacked;
        }
        return count;
    }

    /** Builds a container from the {@code <hash>.dat} files of a folder, compressing the body as a whole. */
    public static byte[] pack(File memberDir) throws IOException {
        // listFiles returns null when the path is not a directory or cannot be read.
        File[] files = memberDir.listFiles((dir, name) -> name.endsWith(".dat"));
        if (files == null) {
            throw new IOException("Not a directory: " + memberDir.getAbsolutePath());
        }
        ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bodyBytes);
        // Members are written in the order listFiles returns them.
        body.writeShort(files.length);
        byte[][] members = new byte[files.length][];
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            members[i] = Files.readAllBytes(files[i].toPath());
            // Strips ".dat" from the name; a name that is not an integer throws
            // NumberFormatException.
            body.writeInt(Integer.parseInt(name.substring(0, name.length() - 4)));
            writeMedium(body, members[i].length);
            // Both sizes are the same because members sit uncompressed inside the compressed body,
            // which unpack copies raw.
            writeMedium(body, members[i].length);
        }
        for (byte[] member : members) {
            body.write(member);
        }
        byte[] raw = bodyBytes.toByteArray();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        // Block size 1 produces the "BZh1" signature that is stripped below.
        try (BZip2CompressorOutputStream bzip2 = new BZip2CompressorOutputStream(compressed, 1)) {
            bzip2.write(raw);
        }
        byte[] zipped = compressed.toByteArray();
        ByteArrayOutputStream containerBytes = new ByteArrayOutputStream();
        DataOutputStream container = new DataOutputStream(containerBytes);
        writeMedium(container, raw.length);
        // The packed size excludes the stripped 4-byte signature, so unpack reads exactly the body
        // that follows.
        writeMedium(container, zipped.length - BZIP2_SIGNATURE.length);
        container.write(zipped, BZIP2_SIGNATURE.length, zipped.length - BZIP2_SIGNATURE.length);
        return containerBytes.toByteArray();
    }

    private static byte[] bunzip(byte[] data, int offset, int length) throws IOException {
        try (InputStream in = new BZip2CompressorInputStream(new SequenceInputStream(
                new ByteArrayInputStream(BZIP2_SIGNATURE), new ByteArrayInputStream(data, offset, length)))) {
            return in.readAllBytes();
        }
    }

    private static int medium(byte[] data, int offset) {
        // Three bytes, big-endian and unsigned: 01 02 03 gives 66051.
        return ((data[offset] & 0xFF) << 16) | ((data[offset + 1] & 0xFF) << 8) | (data[offset + 2] & 0xFF);
    }

    private static void writeMedium(DataOutputStream out, int value) throws IOException {
        // write keeps only the low 8 bits of each shift, so bits above 0xFFFFFF are lost.
        out.write(value >> 16);
        out.write(value >> 8);
        out.write(value);
    }
}
