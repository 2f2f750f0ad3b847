// Stand-in for CameraUpdateFactory (Google Play services maps): the served client libraries only talk
// to the Google Play services app, which these machines lack. Zoom levels follow the Web Mercator
// tiles of 256 dp (zoom z shows 256 * 2^z dp around the world) and stay within 2..21.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    private static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate(map -> new CameraPosition(map.getCameraPosition().target, clamp(map.getCameraPosition().zoom + amount)));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(map -> new CameraPosition(map.getCameraPosition().target, clamp(zoom)));
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(map -> new CameraPosition(latLng, map.getCameraPosition().zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(map -> new CameraPosition(latLng, clamp(zoom)));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(map -> new CameraPosition(cameraPosition.target, clamp(cameraPosition.zoom)));
    }

    /** Fits the bounds into the laid-out map view less both paddings; like the original it throws while the view has no size. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(map -> {
            if (map.getWidth() == 0 || map.getHeight() == 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. Most likely, layout has not yet occurred for the map view.  Either wait until layout has occurred or use newLatLngBounds(LatLngBounds, int, int, int) which allows you to specify the map's dimensions.");
            }
            // The part left inside the map padding and this padding, in dp (at least 1 dp).
            float density = map.getDensity();
            double width = Math.max(1, map.getWidth() - map.padding[0] - map.padding[2] - 2 * padding) / density;
            double height = Math.max(1, map.getHeight() - map.padding[1] - map.padding[3] - 2 * padding) / density;
            double north = mercatorY(bounds.northeast.latitude);
            double south = mercatorY(bounds.southwest.latitude);
            double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
            double latFraction = (north - south) / (2 * Math.PI);
            double zoomX = lngFraction > 0 ? log2(width / 256.0 / lngFraction) : MAX_ZOOM;
            double zoomY = latFraction > 0 ? log2(height / 256.0 / latFraction) : MAX_ZOOM;
            double centerLat = Math.toDegrees(2 * Math.atan(Math.exp((north + south) / 2)) - Math.PI / 2);
            double centerLng = (bounds.northeast.longitude + bounds.southwest.longitude) / 2;
            return new CameraPosition(new LatLng(centerLat, centerLng), clamp((float) Math.min(zoomX, zoomY)));
        });
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
