// One image folder (bucket) of the device: its id, name and the cover image shown in the folder strip.
package com.evvazo.firephotoeeffectmoviemaker.sethgallery;

public class COM_EVVAZO_BucketMod {
    /**
     * path is the file path of the folder's first image as the folder query returns it; id is the
     * media store bucket id as a string.
     */
    String id, name, path;

    public COM_EVVAZO_BucketMod(String id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
