// Stand-in for the com.vincent.filepicker library (not obtainable for this build): a plain list of
// the device's images with check boxes. The camera option is not offered.
package com.vincent.filepicker.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import com.vincent.filepicker.filter.entity.ImageFile

/**
 * Extras: MAX_NUMBER (default 9) limits the selection. "Done" returns RESULT_OK with the picked
 * images as an ImageFile list under "ResultPickImage"; back returns RESULT_CANCELED.
 */
class ImagePickActivity : Activity() {

    companion object {
        /**
         * No code in this stub reads the IsNeedCamera extra, so passing true changes nothing,
         * unlike the library, where it adds an entry for taking a new photo with the camera.
         */
        const val IS_NEED_CAMERA = "IsNeedCamera"
        const val MAX_NUMBER = "MaxNumber"
        private const val RESULT_PICK_IMAGE = "ResultPickImage"
        private const val REQUEST_PERMISSION = 1
    }

    private val images = ArrayList<ImageFile>()
    private lateinit var adapter: ArrayAdapter<String>
    private lateinit var listView: ListView
    private var maxNumber = 9

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        maxNumber = intent.getIntExtra(MAX_NUMBER, 9)

        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, ArrayList())
        listView = ListView(this)
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            if (listView.checkedItemCount > maxNumber) {
                listView.setItemChecked(position, false)
                Toast.makeText(this, "You can pick up to $maxNumber", Toast.LENGTH_SHORT).show()
            }
        }

        val done = Button(this)
        done.text = "Done"
        done.setOnClickListener { returnSelection() }

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(done, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        setContentView(root)

        val permission = readPermission()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(permission), REQUEST_PERMISSION)
        } else {
            loadImages()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without the permission the query finds nothing, so the list stays empty.
        if (requestCode == REQUEST_PERMISSION) loadImages()
    }

    private fun readPermission(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE
    }

    /**
     * Newest first.
     */
    @Suppress("DEPRECATION")
    private fun loadImages() {
        images.clear()
        try {
            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME),
                null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                val dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                while (cursor.moveToNext()) {
                    val path = cursor.getString(dataIndex) ?: continue
                    images.add(ImageFile(path, cursor.getString(nameIndex) ?: path.substringAfterLast('/')))
                }
            }
        } catch (e: SecurityException) {
            // Permission refused: nothing to show.
        }
        adapter.clear()
        adapter.addAll(images.map { it.name ?: "" })
        adapter.notifyDataSetChanged()
    }

    private fun returnSelection() {
        val picked = ArrayList<ImageFile>()
        val checked = listView.checkedItemPositions
        for (i in 0 until images.size) {
            if (checked.get(i)) picked.add(images[i])
        }
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra(RESULT_PICK_IMAGE, picked))
        finish()
    }
}
