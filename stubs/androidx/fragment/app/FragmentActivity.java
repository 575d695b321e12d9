// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment library, not served here); not the library.
// A plain android.app.Activity whose getSupportFragmentManager() hands on to the platform getFragmentManager().
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
