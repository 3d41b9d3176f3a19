/*
 * Wraps one named SharedPreferences file behind typed get and set overloads and a few session
 * helpers. Instances come only from the build factories. Every read reopens the file through the
 * stored context, and every write takes a fresh editor and commits it at once. A session counts as
 * active while the user ID key holds a non-empty string, and checkSessionActive opens
 * SplashActivity when it does not.
 */
package com.brirotra.icai.gurgaon.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import com.brirotra.icai.gurgaon.ux.activity.SplashActivity

class Preference private constructor(val context: Context) {

    companion object {
        private const val PREFERENCES_NAME = "com.brirotra.icai.gurgaon"
        private const val MODE = 0

        fun build(context: Context): Preference {
            return Preference(context)
        }

        fun build(activity: Activity): Preference {
            return Preference(activity)
        }

        fun build(fragment: Fragment): Preference {
            // The non-null assertion throws when the fragment has no context, so this overload may
            // only be called while the fragment is attached.
            return Preference(fragment.context!!)
        }
    }

    fun set(key: String, value: Boolean) {
        // commit writes synchronously on the calling thread and its success result is dropped;
        // each setter opens its own editor, so several setters mean several separate writes.
        getEditor().putBoolean(key, value).commit();
    }

    fun get(key: String, defValue: Boolean): Boolean {
        return getPreferences().getBoolean(key, defValue)
    }

    fun set(key: String, value: Int) {
        getEditor().putInt(key, value).commit();
    }

    fun get(key: String, defValue: Int): Int {
        return getPreferences().getInt(key, defValue)
    }

    /**
     * Only the String pair is marked operator, so index syntax such as pref[key] = value works for
     * strings alone.
     */
    operator fun set(key: String, value: String) {
        getEditor().putString(key, value).commit();
    }

    operator fun get(key: String, defValue: String): String {
        // toString turns the platform-typed result into a non-null String; for a missing key the
        // default comes back unchanged.
        return getPreferences().getString(key, defValue).toString()
    }

    fun set(key: String, value: Float) {
        getEditor().putFloat(key, value).commit();
    }

    fun get(key: String, defValue: Float): Float {
        return getPreferences().getFloat(key, defValue)
    }

    fun set(key: String, value: Long) {
        getEditor().putLong(key, value).commit();
    }

    fun get(key: String, defValue: Long): Long {
        return getPreferences().getLong(key, defValue)
    }

    fun removeAll() {
        // Clears every key in the file, not just session keys.
        getPreferences().edit().clear().commit()
    }

    fun remove(key: String) {
        getPreferences().edit().remove(key).commit()
    }

    private fun getPreferences(): SharedPreferences {
        return context.getSharedPreferences(PREFERENCES_NAME, MODE)
    }

    private fun getEditor(): SharedPreferences.Editor {
        return getPreferences().edit()
    }

    fun sessionUpdate(key: String, value: String) {
        set(key, value)
    }

    /**
     * Each entry is committed separately, so a failure partway leaves the earlier entries written.
     */
    fun sessionUpdate(data: HashMap<String, String>) {
        for ((key, value) in data) {
            set(key, value)
        }
    }

    fun sessionExpire() {
        // Only the ID is removed; the other user fields stay stored, yet isSessionActive already
        // reports false.
        remove(Constant.Pref.User.ID)
    }

    fun isSessionActive(): Boolean {
        // A missing ID yields the default "", so an absent ID and an empty ID both count as
        // inactive; an ID of "42" counts as active.
        return get(Constant.Pref.User.ID,"") != ""
    }

    fun checkSessionActive() {
        if (!isSessionActive()) {
            sessionExpire()
            context.startActivity(Intent(context, SplashActivity::class.java))
        }
    }

}
