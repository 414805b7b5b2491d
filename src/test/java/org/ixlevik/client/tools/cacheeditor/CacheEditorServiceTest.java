/*
 * Exercises CacheEditorService against a cache in a temporary folder: raw writes and reads,
 * listings, packing and unpacking of whole indices, folders, archives and single files, and sprite
 * import and export. Data comes from bytes, a seeded pattern, so each file's contents can be
 * rebuilt for comparison. listing flattens an index into id:size:name text for a single assertion.
 */
package org.ixlevik.client.tools.cacheeditor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.ixlevik.client.Client;
import org.ixlevik.client.util.PackingTypes;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CacheEditorServiceTest {

    @TempDir
    Path tmp;
    File cache;
    CacheEditorService service;

    @BeforeEach
    void openCache() {
        cache = tmp.resolve("cache").toFile();
        // Set before the service is built, so the new Client opens its cache under the temporary
        // folder.
        System.setProperty("cache.dir", cache.getPath());
        service = new CacheEditorService(new Client());
    }

    static byte[] bytes(int length, int seed) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            // Wraps to a byte; for example length 3 with seed 1 gives 1, 32, 63.
            data[i] = (byte) (i * 31 + seed);
        }
        return data;
    }

    static File write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    static String listing(CacheEditorService service, CacheIndex index) throws Exception {
        StringBuilder out = new StringBuilder();
        for (CacheEntry entry : service.listEntries(index)) {
            out.append(entry.getId()).append(':').append(entry.getSize()).append(':').append(entry.getName()).append(' ');
        }
        // Entries are space-separated and the trailing space is trimmed; an empty index gives an
        // empty string.
        return out.toString().trim();
    }

    @Test
    void storedFilesReadBackAndListAlsoWhenRewrittenLonger() throws Exception {
        service.writeFile(CacheIndex.MODELS, 3, bytes(100, 1));
        service.writeFile(CacheIndex.ANIMATIONS, 3, bytes(700, 2));
        byte[] longer = bytes(1500, 3);
        // Id 3 is rewritten 15 times longer after another index has been written; the listing then
        // shows id 1 before id 3 and no names for models.
        service.writeFile(CacheIndex.MODELS, 3, longer);
        service.writeFile(CacheIndex.MODELS, 1, bytes(10, 4));

        assertArrayEquals(longer, service.readFile(CacheIndex.MODELS, 3));
        assertArrayEquals(bytes(700, 2), service.readFile(CacheIndex.ANIMATIONS, 3));
        assertEquals("1:10:null 3:1500:null", listing(service, CacheIndex.MODELS));
    }

    @Test
    void unpackPackImportAndExportIndexFiles() throws Exception {
        byte[] model = bytes(600, 5);
        service.writeFile(CacheIndex.MODELS, 5, GzipFiles.prepareForPack(model, true));
        File out = tmp.resolve("out").toFile();
        // Only id 5 is stored, so one file comes out; without decompression it keeps the gzip form
        // as 5.gz, and with it the raw bytes go to 5.dat.
        assertEquals(1, service.unpackIndex(CacheIndex.MODELS, out, false));
        assertArrayEquals(model, GzipFiles.gunzip(Files.readAllBytes(new File(out, "5.gz").toPath())));
        service.unpackIndex(CacheIndex.MODELS, out, true);
        assertArrayEquals(model, Files.readAllBytes(new File(out, "5.dat").toPath()));

        File folder = tmp.resolve("anims").toFile();
        write(new File(folder, "7.dat"), model);
        write(new File(folder, "notes.txt"), model);
        // Only 7.dat counts; notes.txt is passed over.
        assertEquals(1, service.packFolder(CacheIndex.ANIMATIONS, folder));
        service.importFile(CacheIndex.SOUNDS, 9, new File(out, "5.gz"));
        // The listed size is the stored length, read back rather than assumed to be 600.
        assertEquals("7:" + service.readFile(CacheIndex.ANIMATIONS, 7).length + ":null",
                listing(service, CacheIndex.ANIMATIONS));
        assertEquals(1, service.listEntries(CacheIndex.SOUNDS).size());

        File exported = tmp.resolve("export/9.dat").toFile();
        service.exportFile(CacheIndex.SOUNDS, 9, exported, true);
        // Export with decompression returns the original bytes, both for the file imported from
        // 5.gz and for the one packed from 7.dat.
        assertArrayEquals(model, Files.readAllBytes(exported.toPath()));
        service.exportFile(CacheIndex.ANIMATIONS, 7, exported, true);
        assertArrayEquals(model, Files.readAllBytes(exported.toPath()));
    }

    @Test
    void packingModelsFallsBackToIndex1WhenModelsFolderIsEmpty() throws Exception {
        // Models exists but is empty, so packing reads index1/2.dat instead and stores it gzipped.
        new File(cache, "Models").mkdirs();
        write(new File(cache, "index1/2.dat"), bytes(50, 6));
        assertEquals(1, service.packFolder(PackingTypes.MODELS));
        assertArrayEquals(bytes(50, 6), GzipFiles.gunzip(service.readFile(CacheIndex.MODELS, 2)));
    }

    @Test
    void archivesRoundTripThroughUnpackAndPack() throws Exception {
        File members = tmp.resolve("members").toFile();
        write(new File(members, "123.dat"), bytes(900, 7));
        // A negative member id survives the round trip as its file name.
        write(new File(members, "-45.dat"), bytes(20, 8));
        service.writeFile(CacheIndex.ARCHIVES, 2, ArchivePacker.pack(members));
        // Archive 2 is listed under the name config.
        assertEquals("2:" + service.readFile(CacheIndex.ARCHIVES, 2).length + ":config",
                listing(service, CacheIndex.ARCHIVES));

        File unpacked = tmp.resolve("unpacked").toFile();
        service.unpackArchive(2, unpacked);
        service.packArchive(2, unpacked);
        File again = tmp.resolve("again").toFile();
        // Unpacking, repacking and unpacking again must give back the same two members.
        service.unpackArchive(2, again);
        String[] names = again.list();
        Arrays.sort(names);
        assertArrayEquals(new String[] {"-45.dat", "123.dat"}, names);
        assertArrayEquals(bytes(900, 7), Files.readAllBytes(new File(again, "123.dat").toPath()));
        assertArrayEquals(bytes(20, 8), Files.readAllBytes(new File(again, "-45.dat").toPath()));

        // A container whose members are each bzip2-compressed (header sizes equal).
        ByteArrayOutputStream bz = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(bz, 1)) {
            out.write(bytes(300, 9));
        }
        // Drops the four-byte bzip2 stream header, BZh and the block-size digit, so the member
        // starts at the compressed body.
        byte[] member = Arrays.copyOfRange(bz.toByteArray(), 4, bz.size());
        int n = member.length;
        // The header gives the body length twice, then member count 1, id 42, unpacked size 0x012C
        // = 300 and packed size n; those 12 directory bytes plus n make the body.
        int body = 12 + n;
        byte[] header = {(byte) (body >> 16), (byte) (body >> 8), (byte) body, (byte) (body >> 16), (byte) (body >> 8),
                (byte) body, 0, 1, 0, 0, 0, 42, 0, 1, 44, (byte) (n >> 16), (byte) (n >> 8), (byte) n};
        ByteArrayOutputStream container = new ByteArrayOutputStream();
        container.write(header);
        container.write(member);
        service.writeFile(CacheIndex.ARCHIVES, 3, container.toByteArray());
        File perMember = tmp.resolve("perMember").toFile();
        service.unpackArchive(3, perMember);
        // The member comes out decompressed, named by its id.
        assertArrayEquals(bytes(300, 9), Files.readAllBytes(new File(perMember, "42.dat").toPath()));
    }

    @Test
    void spriteRoundTripsWithItsOffsets() throws Exception {
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(1, 1, 0xFF123456);
        File png = tmp.resolve("in.png").toFile();
        ImageIO.write(image, "png", png);
        // Imports the 3 × 2 image as sprite 4 with offsets 5 and 7.
        service.importSprite(4, png, 5, 7);
        assertEquals(4, service.listEntries(CacheIndex.SPRITES).get(0).getId());
        File out = tmp.resolve("sprites/4.png").toFile();
        service.exportSprite(4, out);
        assertEquals(0xFF123456, ImageIO.read(out).getRGB(1, 1));
        // Export writes the offsets beside the image as 4.offsets.txt.
        assertEquals("5,7", Files.readString(tmp.resolve("sprites/4.offsets.txt")));
    }
}
