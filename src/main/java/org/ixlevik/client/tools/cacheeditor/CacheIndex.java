/*
 * Enumerates the stores the editor can show, tying each one to a store index number, a display
 * name that also serves as its folder name, and an alternative folder name. The five stores
 * numbered 0 to 4 are main-file indices, while SPRITES carries -1, so isMainFileIndex and
 * expectsGzipPayload reject it. toString returns the display name, which is what the editor's
 * index list shows, and the declaration order fixes each store's position in that list.
 */
package org.ixlevik.client.tools.cacheeditor;

import org.ixlevik.client.util.PackingTypes;

/**
 * Cache file-store indices. SPRITES is not a main-file index.
 */
public enum CacheIndex {

    ARCHIVES(0, "Archives", "index0"),
    MODELS(1, "Models", "index1"),
    ANIMATIONS(2, "Animations", "index2"),
    SOUNDS(3, "Sounds", "index3"),
    MAPS(4, "Maps", "index4"),
    SPRITES(-1, "Sprites", "Sprites");

    private final int index;
    private final String folderName;
    private final String altFolderName;

    CacheIndex(int index, String folderName, String altFolderName) {
        this.index = index;
        this.folderName = folderName;
        this.altFolderName = altFolderName;
    }

    public int getIndex() {
        return index;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getAltFolderName() {
        return altFolderName;
    }

    public boolean isMainFileIndex() {
        return index >= 0;
    }

    public boolean isSprites() {
        return this == SPRITES;
    }

    public boolean isArchives() {
        return this == ARCHIVES;
    }

    /** Main-file entries that are gzipped PackingTypes (models/anims/sounds/maps). */
    public boolean expectsGzipPayload() {
        // True for 1 through 4, so ARCHIVES (0) and SPRITES (-1) are excluded.
        return index >= 1 && index <= 4;
    }

    public static CacheIndex fromPackingType(PackingTypes type) {
        switch (type) {
            case MODELS:
                return MODELS;
            case ANIMATIONS:
                return ANIMATIONS;
            case SOUNDS:
                return SOUNDS;
            case MAPS:
                return MAPS;
            default:
                // Any other packing type is rejected.
                throw new IllegalArgumentException("Unknown packing type: " + type);
        }
    }

    public static CacheIndex fromMainIndex(int index) {
        // Linear search over all constants: 3 gives SOUNDS, 5 throws, and -1 matches SPRITES.
        for (CacheIndex value : values()) {
            if (value.index == index) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown cache index: " + index);
    }

    @Override
    public String toString() {
        return folderName;
    }
}
