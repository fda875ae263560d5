/*
 * Stand-in for esafirm image-picker (com.esafirm.imagepicker, not served by any registry): a picked image file.
 */
package com.esafirm.imagepicker.model;

public class Image {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
