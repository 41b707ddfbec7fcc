/*
 * Builds the launcher screen: a toolbar and a ViewPager with MenuFragment at position 0 and
 * MyCreationsFragment at position 1, joined to a TabLayout labelled from TAB_TITLES. onCreate also
 * stores itself in the ActivityContext singleton, so other screens can call switchfragment to move
 * the pager.
 */
package grant.wav.cutter.joiner;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import grant.wav.cutter.joiner.cache.ActivityContext;
import grant.wav.cutter.joiner.fragment.MenuFragment;
import grant.wav.cutter.joiner.fragment.MyCreationsFragment;

/**
 * The launcher screen: tab 0 is the menu, tab 1 lists the saved files.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * The order must match getItem's positions, and the length sets the page count.
     */
    static final int[] TAB_TITLES = {R.string.menu, R.string.my_creations};

    ViewPager pager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setSupportActionBar(findViewById(R.id.toolbar));
        // The cutter and the joiner come back here through this when they have saved a file.
        ActivityContext.instance().activity = this;

        pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position other than 0 gets MyCreationsFragment, and each call builds a
                // fresh fragment.
                return position == 0 ? new MenuFragment() : new MyCreationsFragment();
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    /**
     * Shows tab 0 (Menu) or tab 1 (My creations).
     */
    public void switchfragment(int position) {
        // pager is only set in onCreate, so this must not be called before it.
        pager.setCurrentItem(position);
    }
}
