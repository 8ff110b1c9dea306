package com.evterix.nusphr2a.instantAppOverview.Objects;

import android.support.annotation.NonNull;

/**
 * An option of a form list: its id, which is sent, and its description, which is shown.
 */
public class IdAndName {
    private long id;
    private String description;

    public IdAndName(long id, String description) {
        this.id = id;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    /**
     * ArrayAdapter shows this, and the form compares it with its "Select ..." placeholders.
     */
    @NonNull
    @Override
    public String toString() {
        return description;
    }
}
