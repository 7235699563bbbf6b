// Stand-in for the Android support library's FragmentManager (not served here): wraps the framework FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public android.app.FragmentManager getFrameworkFragmentManager() {
        return fm;
    }
}
