package com.brirotra.icai.gurgaon.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.text.Spanned
import android.view.KeyEvent
import android.webkit.MimeTypeMap
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.ux.dialog.LoginDialogFragment
import com.squareup.picasso.Picasso
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Utility {

    companion object {

        /**
         * The one progress dialog on screen, if any. Held here so dismissProgressDialog() needs no
         * argument.
         */
        private var progressDialog: Dialog? = null

        /**
         * Replaces the host activity's main container.
         */
        fun fragmentReplace(activity: FragmentActivity, fragment: Fragment, addToBackStack: Boolean) {
            fragmentReplace(activity, fragment, R.id.container, addToBackStack)
        }

        /**
         * addToBackStack true pushes the replacement so back returns to the previous screen.
         */
        fun fragmentReplace(
            activity: FragmentActivity,
            fragment: Fragment,
            @IdRes containerId: Int,
            addToBackStack: Boolean
        ) {
            val transaction = activity.supportFragmentManager.beginTransaction()
                .replace(containerId, fragment)
            if (addToBackStack) transaction.addToBackStack(fragment.javaClass.simpleName)
            // Replies from the network can arrive after the state is saved; losing the
            // transaction state is better than crashing then.
            transaction.commitAllowingStateLoss()
        }

        /**
         * Bell with badge while the stored unread count is above zero.
         */
        @DrawableRes
        fun getNotificationBell(context: Context): Int {
            return if (Preference.build(context).get(Constant.Notification.UNREAD_COUNT, 0) > 0)
                R.drawable.ic_notification_badge
            else R.drawable.ic_notification
        }

        @Suppress("DEPRECATION")
        fun isNetworkAvailable(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
            val info = manager.activeNetworkInfo
            return info != null && info.isConnected
        }

        fun showInternetNotConnect(context: Context) {
            toast(context, "No internet connection")
        }

        /**
         * Shows a spinner dialog; flag is whether back may cancel it. A second call while one is
         * showing for the same activity does nothing.
         */
        fun showProgressDialog(context: Context, flag: Boolean) {
            val activity = findActivity(context) ?: return
            if (activity.isFinishing || activity.isDestroyed) return
            val current = progressDialog
            // Asking again for the same activity keeps the dialog that is already showing.
            if (current != null && current.isShowing && current.ownerActivity == activity) return
            // A dialog still held for another activity is closed before the new one is made.
            dismissProgressDialog()

            val progressBar = ProgressBar(activity)
            // 24 dp in pixels; at density 2.0 this is 48 px.
            val padding = (24 * activity.resources.displayMetrics.density).toInt()
            progressBar.setPadding(padding, padding, padding, padding)
            val dialog = AlertDialog.Builder(activity)
                .setView(progressBar)
                .setCancelable(flag)
                .create()
            // Even when flag is true, only the back key cancels; taps outside do not.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            progressDialog = dialog
        }

        /**
         * Safe to call when nothing is showing.
         */
        fun dismissProgressDialog() {
            val dialog = progressDialog ?: return
            // Cleared first, so the reference is dropped even if dismiss throws.
            progressDialog = null
            try {
                if (dialog.isShowing) dialog.dismiss()
            } catch (e: IllegalArgumentException) {
                // The owning activity's window is already gone.
            }
        }

        fun toast(context: Context, message: String, isLong: Boolean = false) {
            Toast.makeText(context, message, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }

        /**
         * Opens the URL in whatever app views it (PDF viewer or browser).
         */
        fun openDocument(context: Context, url: String) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Starting an activity from a context that is not an activity requires NEW_TASK.
            if (findActivity(context) == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                toast(context, "No app found to open this document")
            }
        }

        /**
         * A null input gives empty text.
         */
        fun fromHtml(html: String?): Spanned {
            return HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        /**
         * Capitalises the first letter of each space-separated word.
         */
        fun firstLetterCaps(text: String): String {
            // Splitting on single spaces keeps runs of spaces. The rest of each word is left as it
            // is, so "mIXED  case" becomes "MIXED  Case".
            return text.split(" ").joinToString(" ") { word ->
                word.replaceFirstChar { it.titlecase(Locale.getDefault()) }
            }
        }

        /**
         * True when storage may be used now. When the permission is missing it is requested and
         * false is returned, so the user taps again after granting. From Android 11 on the app
         * uses only its own files and shared Downloads, which need no permission (and the
         * permission can no longer be granted there).
         */
        fun isStoragePermission(activity: FragmentActivity): Boolean {
            // R is API 30.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return true
            val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true
            ActivityCompat.requestPermissions(activity, arrayOf(permission), Constant.Permission.READ_CONTACT)
            return false
        }

        /**
         * The back key goes back in the page history while there is one.
         */
        fun onBackPress(webView: WebView) {
            webView.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    if (event.action == KeyEvent.ACTION_UP) webView.goBack()
                    true
                } else false
            }
        }

        @Suppress("DEPRECATION")
        fun onBackPress(activity: AppCompatActivity) {
            activity.onBackPressed()
        }

        private fun findActivity(context: Context): Activity? {
            var current: Context? = context
            // Walks the wrapper chain, for example a ContextThemeWrapper around an activity. Null
            // when no activity is found.
            while (current is ContextWrapper) {
                if (current is Activity) return current
                current = current.baseContext
            }
            return null
        }
    }

    class Time {
        companion object {

            /**
             * Reformats a date/time string; "" when it is null or does not match inFormat.
             */
            fun getTime(value: String?, inFormat: String, outFormat: String): String {
                if (value.isNullOrBlank()) return ""
                return try {
                    val parser = SimpleDateFormat(inFormat, Locale.ENGLISH)
                    // Strict, so "0000-00-00" is rejected instead of rolling over.
                    parser.isLenient = false
                    val date = parser.parse(value) ?: return ""
                    SimpleDateFormat(outFormat, Locale.ENGLISH).format(date)
                } catch (e: ParseException) {
                    ""
                }
            }

            /**
             * "yyyy-MM-dd HH:mm:ss" (device time zone) to relative text such as "5 minutes ago".
             * Input that does not parse is returned unchanged.
             */
            fun timeAgo(dateTime: String): String {
                val date: Date = try {
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateTime) ?: return dateTime
                } catch (e: ParseException) {
                    return dateTime
                }
                // A time in the future makes this negative, so it shows as "just now".
                val seconds = (System.currentTimeMillis() - date.time) / 1000
                val minutes = seconds / 60
                val hours = minutes / 60
                val days = hours / 24
                return when {
                    minutes < 1 -> "just now"
                    hours < 1 -> plural(minutes, "minute")
                    days < 1 -> plural(hours, "hour")
                    // Months are 30 days and years 365 days: 59 days gives "1 month ago", 364 days
                    // gives "12 months ago" and 730 days gives "2 years ago".
                    days < 30 -> plural(days, "day")
                    days < 365 -> plural(days / 30, "month")
                    else -> plural(days / 365, "year")
                }
            }

            private fun plural(count: Long, unit: String): String {
                return if (count == 1L) "1 $unit ago" else "$count ${unit}s ago"
            }
        }
    }

    class Image {
        companion object {

            private var picasso: Picasso? = null

            private fun picasso(context: Context): Picasso {
                // Built once, on first use, from the application context, so it does not keep an
                // activity alive.
                return picasso ?: Picasso.Builder(context.applicationContext).build().also { picasso = it }
            }

            /**
             * The drawable shows while loading and stays when the image cannot be loaded.
             */
            fun loadImage(view: ImageView, url: String, @DrawableRes placeholder: Int) {
                val picasso = picasso(view.context)
                // Recycled views may still have a request running for an earlier row.
                picasso.cancelRequest(view)
                // A blank URL shows the placeholder without making a request.
                if (url.isBlank()) {
                    view.setImageResource(placeholder)
                    return
                }
                // No fade: CircleImageView does not draw Picasso's fading drawable well.
                picasso.load(url).noFade().placeholder(placeholder).error(placeholder).into(view)
            }

            /**
             * Decoded here, not by Picasso: Picasso reads a local file's orientation through a
             * support library that is not bundled.
             */
            fun loadImage(view: ImageView, file: File) {
                // If decoding fails, the view keeps its current image.
                BitmapFactory.decodeFile(file.path)?.let { view.setImageBitmap(it) }
            }

            /**
             * The Uri holds a plain file path; null when that file does not exist.
             */
            fun createMultipartBody(fileUri: Uri, partName: String): MultipartBody.Part? {
                val path = fileUri.path ?: return null
                val file = File(path)
                if (!file.isFile) return null
                // The extension is lowercased before lookup, so "PHOTO.JPG" maps through "jpg". An
                // unknown extension falls back to application/octet-stream.
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase(Locale.ROOT))
                    ?: "application/octet-stream"
                val body = RequestBody.create(MediaType.parse(mimeType), file)
                return MultipartBody.Part.createFormData(partName, file.name, body)
            }
        }
    }

    class DialogPage {
        companion object {

            fun showLogin(activity: FragmentActivity) {
                val manager = activity.supportFragmentManager
                // One login dialog at a time.
                if (manager.findFragmentByTag("LOGIN") != null) return
                LoginDialogFragment().show(manager, "LOGIN")
            }

            fun showComingSoon(activity: FragmentActivity) {
                androidx.appcompat.app.AlertDialog.Builder(activity)
                    .setMessage("Coming soon")
                    .setPositiveButton("OK", null)
                    .show()
            }
        }
    }

    class ContactUs {
        companion object {

            /**
             * Opens the dialer with the number filled in; the user places the call.
             */
            fun call(activity: FragmentActivity, number: String) {
                try {
                    // ACTION_DIAL only fills in the number, so no call permission is needed.
                    // fromParts encodes characters such as '#'.
                    activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)))
                } catch (e: ActivityNotFoundException) {
                    toast(activity, "No app found to make a call")
                }
            }

            fun email(context: Context, email: String) {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
                // Unlike openDocument, only a direct Activity counts here; a wrapped activity
                // still gets NEW_TASK.
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    toast(context, "No app found to send an email")
                }
            }
        }
    }

    class Device {
        companion object {

            const val type = "android"

            @SuppressLint("HardwareIds")
            fun getId(context: Context): String {
                // The platform may return null, and the caller always gets a string.
                return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            }
        }
    }

    class FileUtil {
        companion object {

            /**
             * The MediaStore file path behind a content Uri; "" when the provider has no such
             * column or the query fails.
             */
            @Suppress("DEPRECATION")
            fun getRealPathFromURI(context: Context, uri: Uri): String {
                return try {
                    context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                        ?.use { cursor ->
                            val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                            // A null value in the column also gives "".
                            if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) ?: "" else ""
                        } ?: ""
                } catch (e: Exception) {
                    ""
                }
            }
        }
    }
}
