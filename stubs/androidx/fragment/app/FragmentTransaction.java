// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX Fragment library, not served here); not the library.
// Wraps a platform android.app.FragmentTransaction.
//
// commit() keeps the asynchronous behaviour of both the platform and AndroidX: the transaction runs on the main
// looper's next turn (or at the activity's start, for the first add in A1_MainActivity.onCreate). No caller reads
// findFragmentById right after its own commit; every findFragmentById in A1_MainActivity runs later, from a click,
// a handler message, onActivityResult or onBackPressed. Running executePendingTransactions inside commit() would
// throw "Recursive entry to executePendingTransactions" whenever a commit comes from a fragment callback the
// manager is running, so it is not done.
package androidx.fragment.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction ft;

    FragmentTransaction(android.app.FragmentTransaction ft) {
        this.ft = ft;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        ft.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        ft.replace(containerViewId, fragment);
        return this;
    }

    public int commit() {
        return ft.commit();
    }
}
