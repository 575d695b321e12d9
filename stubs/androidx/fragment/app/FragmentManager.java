// Stand-in for androidx.fragment.app.FragmentManager (AndroidX Fragment library, not served here); not the library.
// Wraps the platform android.app.FragmentManager of the hosting activity.
package androidx.fragment.app;

public class FragmentManager {
    private final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) fm.findFragmentById(id);
    }
}
