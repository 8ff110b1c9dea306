package com.evterix.nusphr2a.instantAppOverview.Objects;

/**
 * Request body for a new profile photo: its file name and the JPEG in Base64.
 */
public class photoObject {
    private String fileName;
    private String base64;

    public photoObject(String fileName, String base64) {
        this.fileName = fileName;
        this.base64 = base64;
    }
}
