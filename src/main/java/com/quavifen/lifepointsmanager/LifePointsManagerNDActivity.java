/*
 * Sets up the main screen's toolbar and navigation drawer, then hands the rest of its life to a
 * subclass through abstract hooks. onCreate builds the layout, wires the drawer toggle and the
 * drawer's item listener, and only then calls postCreate, so a subclass can count on every view
 * existing there. onPause and onDestroy call their hooks before the superclass runs. Both menu
 * callbacks forward the chosen item and always report it as handled.
 */
package com.quavifen.lifepointsmanager;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.quavifen.R;

/**
 * Main screen with a toolbar and a navigation drawer ("ND"). It sets the layout and routes the
 * lifecycle and the menu picks to the hooks that LifePointsManagerActivityImplement fills in.
 */
public abstract class LifePointsManagerNDActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer; the two string ids are the
        // descriptions it uses for the open and closed states.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the icon to the drawer's current open or closed state, which matters
        // when the activity is recreated with the drawer already open.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Called last, after every view and listener above is in place.
        postCreate();
    }

    @Override
    protected void onPause() {
        // The hook runs before super.onPause, while the activity is still in its resumed state;
        // onDestroy below keeps the same order.
        prePause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        preDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu show in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so every item counts as handled, including ones the hook ignores;
        // the superclass handler is never reached.
        onOptionsItemSelectedImplement(item);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer closes after the hook runs, whichever item was picked.
        onNavigationItemSelectedImplement(item);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    protected abstract void postCreate();

    protected abstract void prePause();

    protected abstract void preDestroy();

    protected abstract void onOptionsItemSelectedImplement(MenuItem item);

    protected abstract void onNavigationItemSelectedImplement(MenuItem item);
}
