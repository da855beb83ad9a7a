/**
 * Stand-in for the Android support library's ActionBarDrawerToggle: the toolbar's navigation
 * button opens and closes the start drawer, and its description says what a tap will do.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout mDrawer;
    private final Toolbar mToolbar;
    private final int mOpenDescription;
    private final int mCloseDescription;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar,
                                 int openDescription, int closeDescription) {
        mDrawer = drawer;
        mToolbar = toolbar;
        mOpenDescription = openDescription;
        mCloseDescription = closeDescription;
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_more);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                    mDrawer.closeDrawer(GravityCompat.START);
                } else {
                    mDrawer.openDrawer(GravityCompat.START);
                }
            }
        });
    }

    public void syncState() {
        mToolbar.setNavigationContentDescription(
                mDrawer.isDrawerOpen(GravityCompat.START) ? mCloseDescription : mOpenDescription);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }
}
