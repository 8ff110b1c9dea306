package com.evterix.nusphr2a.instantAppOverview.Objects;

/**
 * Request body naming the role whose lists are asked for: 1 Researcher, 2 PI, as
 * UserProfile.getCurrentRoleId gives.
 */
public class Role {
    private long role;

    public Role(long role) {
        this.role = role;
    }
}
