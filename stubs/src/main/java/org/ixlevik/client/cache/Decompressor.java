// Stand-in for the game engine's Decompressor: one store of 520-byte chained sectors in the .dat, indexed by an idx file.
package org.ixlevik.client.cache;

import java.io.IOException;
import java.io.RandomAccessFile;

public class Decompressor {
    public RandomAccessFile dat;
    public RandomAccessFile idx;
    public int storeId;

    public Decompressor(RandomAccessFile dat, RandomAccessFile idx, int storeId) {
        this.dat = dat;
        this.idx = idx;
        this.storeId = storeId;
    }

    public byte[] read(int id) {
        synchronized (dat) {
            try {
                byte[] record = new byte[6];
                synchronized (idx) {
                    if ((id + 1) * 6L > idx.length()) {
                        return null;
                    }
                    idx.seek(id * 6L);
                    idx.readFully(record);
                }
                int size = medium(record, 0);
                int sector = medium(record, 3);
                if (size <= 0 || sector <= 0) {
                    return null;
                }
                byte[] data = new byte[size];
                byte[] header = new byte[8];
                for (int off = 0; off < size; off += 512) {
                    dat.seek(sector * 520L);
                    dat.readFully(header);
                    dat.readFully(data, off, Math.min(512, size - off));
                    sector = medium(header, 4);
                }
                return data;
            } catch (IOException e) {
                return null;
            }
        }
    }

    public boolean write(int length, byte[] data, int id) {
        synchronized (dat) {
            try {
                // Every write takes fresh consecutive sectors at the end of the .dat; sector 0 stays unused.
                int first = (int) Math.max(1, (dat.length() + 519) / 520);
                int sector = first;
                for (int part = 0, off = 0; off < length; part++, off += 512, sector++) {
                    int n = Math.min(512, length - off);
                    int next = off + n < length ? sector + 1 : 0;
                    dat.seek(sector * 520L);
                    dat.write(new byte[] {(byte) (id >> 8), (byte) id, (byte) (part >> 8), (byte) part,
                            (byte) (next >> 16), (byte) (next >> 8), (byte) next, (byte) storeId});
                    dat.write(data, off, n);
                }
                synchronized (idx) {
                    idx.seek(id * 6L);
                    idx.write(new byte[] {(byte) (length >> 16), (byte) (length >> 8), (byte) length,
                            (byte) (first >> 16), (byte) (first >> 8), (byte) first});
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private static int medium(byte[] b, int i) {
        return ((b[i] & 0xFF) << 16) | ((b[i + 1] & 0xFF) << 8) | (b[i + 2] & 0xFF);
    }
}
