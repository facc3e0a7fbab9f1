/*
 * Stand-in for the maker's picture chooser library (com.brabevel.yychosesdk, not served by any registry).
 * A chosen picture: the file it was copied to.
 */
package com.brabevel.yychosesdk.models.album.entity;

public class Photo {
    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
