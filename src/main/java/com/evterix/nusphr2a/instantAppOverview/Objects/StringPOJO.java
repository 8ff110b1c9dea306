package com.evterix.nusphr2a.instantAppOverview.Objects;

/**
 * Request body holding one string.
 */
public class StringPOJO {
    private String value;

    public StringPOJO(String value) {
        this.value = value;
    }
}
