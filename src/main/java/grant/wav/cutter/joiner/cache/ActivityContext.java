/*
 * Lazily creates a single shared instance whose public field holds a HomeActivity for other
 * classes.
 */
package grant.wav.cutter.joiner.cache;

import grant.wav.cutter.joiner.HomeActivity;

public class ActivityContext {

    static ActivityContext obj = null;

    private ActivityContext() {
    }

    public static ActivityContext instance() {
        if (obj == null) obj = new ActivityContext();
        return obj;
    }

    public HomeActivity activity;


}
