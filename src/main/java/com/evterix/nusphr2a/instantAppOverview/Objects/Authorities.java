package com.evterix.nusphr2a.instantAppOverview.Objects;

/**
 * An element of the authorities list that the server sends with the user's information. The app
 * reads none of its values.
 */
public class Authorities {
}
