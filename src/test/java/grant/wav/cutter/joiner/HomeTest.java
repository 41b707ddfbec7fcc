/*
 * Robolectric tests of the launcher. The app object is GrantApplication with INTERNAL_STORAGE
 * ending in "/", the two tabs carry their labels and start on Menu, and HomeActivity registers
 * itself in ActivityContext so that switchfragment moves the pager. Each menu button starts the
 * cutter, the joiner, or a VIEW intent for the ringtone link.
 */
package grant.wav.cutter.joiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import grant.wav.cutter.joiner.cache.ActivityContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startShowsTheMenuAndMyCreationsTabs() {
        HomeActivity home = TestApp.launch().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof GrantApplication);
        assertTrue(GrantApplication.INTERNAL_STORAGE.endsWith("/"));
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        // The labels are compared with the default-locale strings.
        assertEquals("Menu", tabs.getTabAt(0).getText());
        assertEquals("My creations", tabs.getTabAt(1).getText());
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());

        assertSame(home, ActivityContext.instance().activity);
        // Goes through the singleton, the same path the cutter and the joiner use to come back.
        ActivityContext.instance().activity.switchfragment(1);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void menuButtonsOpenTheCutterTheJoinerAndTheRingtonePage() {
        HomeActivity home = TestApp.launch().get();

        assertEquals(CutterActivity.class.getName(), TestApp.clickMenu(home, R.id.cutter).getComponent().getClassName());
        assertEquals(JoinerActivity.class.getName(), TestApp.clickMenu(home, R.id.joiner).getComponent().getClassName());
        // The ringtone button opens a view intent on a string resource's link instead of a screen
        // of the app.
        Intent ringtones = TestApp.clickMenu(home, R.id.free_ringtone);
        assertEquals(Intent.ACTION_VIEW, ringtones.getAction());
        assertEquals(Uri.parse(home.getString(R.string.ringtone_link)), ringtones.getData());
    }
}
