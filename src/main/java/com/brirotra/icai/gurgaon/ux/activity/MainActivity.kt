/*
 * Hosts every screen: it swaps fragments in the shared container and runs the navigation drawer
 * and its header. A tapped drawer item goes through onNavigationItem, which replaces the container
 * through Utility.fragmentReplace, opens the login dialog, or logs out. The header's name, email
 * and login title are read from the stored session when the activity is created, when a local
 * NAV_PROFILE_REFRESH broadcast arrives, and after logout. Fragments call back through
 * OnFragmentInteractionListener to mark the current drawer item, open the drawer or go back.
 */
package com.brirotra.icai.gurgaon.ux.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.fragment.AboutUsFragment
import com.brirotra.icai.gurgaon.ux.fragment.ChairmanMessageFragment
import com.brirotra.icai.gurgaon.ux.fragment.CommitteeFragment
import com.brirotra.icai.gurgaon.ux.fragment.DirectoryFragment
import com.brirotra.icai.gurgaon.ux.fragment.EBookFragment
import com.brirotra.icai.gurgaon.ux.fragment.EventFragment
import com.brirotra.icai.gurgaon.ux.fragment.HomeFragment
import com.brirotra.icai.gurgaon.ux.fragment.NewsletterFragment
import com.brirotra.icai.gurgaon.ux.fragment.NotificationFragment
import com.brirotra.icai.gurgaon.ux.fragment.ProfileFragment
import com.brirotra.icai.gurgaon.ux.fragment.ProfileStudentFragment
import com.google.android.material.navigation.NavigationView

/**
 * Host of every screen: the fragment container, the navigation drawer and its header.
 * Drawer items 0..8 are in Constant.NavPosition order, so a screen's position is its item index.
 * The drawer opens and closes without animation, so its state is settled at once.
 */
class MainActivity : AppCompatActivity(), OnFragmentInteractionListener {

    private lateinit var preference: Preference
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navView: NavigationView

    /**
     * Registered in onCreate and unregistered in onDestroy, so the header follows a login or
     * profile change made on another screen while this activity exists.
     */
    private val profileReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshHeader()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        preference = Preference.build(this)
        drawerLayout = findViewById(R.id.drawer_layout)
        navView = findViewById(R.id.nav_view)
        // The listener's return value decides whether the item becomes checked. The drawer is
        // closed without animation after every tap, including taps that return false.
        navView.setNavigationItemSelectedListener { item ->
            val selected = onNavigationItem(item)
            drawerLayout.closeDrawer(GravityCompat.START, false)
            selected
        }

        // Sets the header from the stored session right away, so a logged-out user sees "Guest"
        // and "Log in" before any broadcast arrives.
        refreshHeader()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(profileReceiver, IntentFilter(Constant.Broadcast.NAV_PROFILE_REFRESH))

        // Runs only on first creation. After recreation the fragment manager restores the shown
        // fragment, and replacing it again would drop the user's place.
        if (savedInstanceState == null)
            Utility.fragmentReplace(this, HomeFragment(), false)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(profileReceiver)
        super.onDestroy()
    }

    /**
     * Returns whether the tapped item becomes the checked one.
     */
    private fun onNavigationItem(item: MenuItem): Boolean {
        // The role is compared ignoring case, so "student" or "Student" counts as a student. A
        // missing role ("") counts as a member.
        val isStudent = preference.get(Constant.Pref.User.ROLE, "").equals("STUDENT", true)
        when (item.itemId) {
            R.id.nav_home -> goHome()
            R.id.nav_profile -> {
                // Without an active session, profile and directory open the login dialog and
                // return false. The checked item then stays on the screen that is still shown.
                if (!preference.isSessionActive()) {
                    Utility.DialogPage.showLogin(this)
                    return false
                }
                if (isStudent)
                    Utility.fragmentReplace(this, ProfileStudentFragment(), true)
                else
                    Utility.fragmentReplace(this, ProfileFragment(), true)
            }
            R.id.nav_about_us -> Utility.fragmentReplace(this, AboutUsFragment(), true)
            R.id.nav_chairman_message -> Utility.fragmentReplace(this, ChairmanMessageFragment(), true)
            R.id.nav_committee -> Utility.fragmentReplace(this, CommitteeFragment(), true)
            R.id.nav_directory -> {
                if (!preference.isSessionActive()) {
                    Utility.DialogPage.showLogin(this)
                    return false
                }
                Utility.fragmentReplace(
                    this,
                    DirectoryFragment.instance(if (isStudent) "STUDENTS" else "MEMBER"),
                    true
                )
            }
            R.id.nav_notification -> Utility.fragmentReplace(this, NotificationFragment(), true)
            R.id.nav_newsletter -> Utility.fragmentReplace(this, NewsletterFragment(), true)
            R.id.nav_event -> Utility.fragmentReplace(
                this,
                EventFragment.instance(if (isStudent) "STUDENT" else "MEMBER"),
                true
            )
            R.id.nav_ebook -> Utility.fragmentReplace(this, EBookFragment(), true)
            // This item toggles the session. With a session active it ends the session, resets the
            // header and returns to home; otherwise it opens the login dialog. It returns false in
            // both cases because it is an action, not a screen.
            R.id.nav_login -> {
                if (preference.isSessionActive()) {
                    preference.sessionExpire()
                    refreshHeader()
                    goHome()
                } else {
                    Utility.DialogPage.showLogin(this)
                }
                return false
            }
            else -> return false
        }
        // Reached by each branch that shows a screen, so that item is marked as checked.
        return true
    }

    /**
     * Clears the back stack and shows a fresh home screen as the root.
     */
    private fun goHome() {
        // Pops every back-stack entry synchronously before the new home is committed. Home is then
        // added without a back-stack entry, so back from home goes to the default handling instead
        // of to an older screen.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        Utility.fragmentReplace(this, HomeFragment(), false)
    }

    private fun refreshHeader() {
        val header = navView.getHeaderView(0)
        val active = preference.isSessionActive()
        header.findViewById<TextView>(R.id.nav_name).text =
            if (active) preference.get(Constant.Pref.User.NAME, "") else "Guest"
        header.findViewById<TextView>(R.id.nav_email).text =
            if (active) preference.get(Constant.Pref.User.EMAIL, "") else ""
        navView.menu.findItem(R.id.nav_login).title = if (active) "Log out" else "Log in"
    }

    override fun onActiveMenu(position: Int, isBottom: Boolean) {
        // Positions from bottom menus are ignored. An out-of-range position such as -1 leaves the
        // checked item unchanged.
        if (isBottom) return
        if (position >= 0 && position < navView.menu.size())
            navView.setCheckedItem(navView.menu.getItem(position))
    }

    override fun onDrawerOpen() {
        drawerLayout.openDrawer(GravityCompat.START, false)
    }

    override fun onBackPressFragment() {
        // Fragments go back through the activity's override, so an open drawer closes before any
        // fragment is popped.
        onBackPressed()
    }

    /**
     * Back first closes an open drawer. Only when the drawer is closed does the default handling
     * pop a fragment or finish the activity.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START, false)
        else
            super.onBackPressed()
    }
}
