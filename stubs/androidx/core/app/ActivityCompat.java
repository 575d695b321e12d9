// Stand-in for androidx.core.app.ActivityCompat (AndroidX Core library, not served here); not the library.
// Hands the permission request on to the platform Activity.requestPermissions (API 23+).
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
