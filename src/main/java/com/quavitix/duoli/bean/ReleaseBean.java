package com.quavitix.duoli.bean;

/**
 * A tile of the release grid: type 1 a video, 2 an image; the no-argument one (path null) is the add tile.
 */
public class ReleaseBean {

    private int type;
    private String path;

    public ReleaseBean() {
    }

    public ReleaseBean(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
