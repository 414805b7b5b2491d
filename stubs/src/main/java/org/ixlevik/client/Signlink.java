// Stand-in for the game engine's Signlink: opens the cache files in the cache folder.
package org.ixlevik.client;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Signlink {
    public static RandomAccessFile cache_dat;
    public static RandomAccessFile[] cache_idx = new RandomAccessFile[5];

    public static String getCacheDirectory() {
        String dir = System.getProperty("cache.dir", System.getProperty("user.home") + "/.azura/cache/");
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    public static void init() {
        try {
            if (cache_dat != null) {
                cache_dat.close();
            }
            for (RandomAccessFile idx : cache_idx) {
                if (idx != null) {
                    idx.close();
                }
            }
            File dir = new File(getCacheDirectory());
            dir.mkdirs();
            cache_dat = new RandomAccessFile(new File(dir, "main_file_cache.dat"), "rw");
            for (int i = 0; i < cache_idx.length; i++) {
                cache_idx[i] = new RandomAccessFile(new File(dir, "main_file_cache.idx" + i), "rw");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
