/*
 * Stand-in for Google Play services' Marker (map renderer): what the marker was made with.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public float getHue() {
        return options.icon == null ? BitmapDescriptorFactory.HUE_RED : options.icon.hue;
    }
}
