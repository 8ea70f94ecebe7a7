// Stand-in for Google Play services (maps): not served for the support library; called members only.
package com.google.android.gms.maps;

/** A camera move; the stand-in map has no camera, so it carries nothing. */
public final class CameraUpdate {
}
