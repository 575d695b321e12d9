// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment library, not served here); not the library.
// The platform's own android.app.Fragment does the work: the platform FragmentManager attaches it, runs its
// lifecycle (onAttach(Context), onCreateView, onViewCreated, onResume, onStop, onDestroy) and puts its view into
// the container. getActivity() is final in android.app.Fragment, so it stays typed Activity; at run time it is the
// hosting FragmentActivity (A1_MainActivity), which is what the callers cast it to.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
