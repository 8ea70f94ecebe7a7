// Stand-in for Google Play services (maps): not served for the support library; called members only.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
