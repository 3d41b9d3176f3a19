// Stand-in for the com.vincent.filepicker library (not obtainable for this build): only what the
// app uses.
package com.vincent.filepicker.filter.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * One picked image: its file path and display name.
 */
class ImageFile() : Parcelable {

    var path: String? = null
    var name: String? = null

    constructor(path: String?, name: String?) : this() {
        this.path = path
        this.name = name
    }

    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    /**
     * Only path and name are written, unlike the library's ImageFile, which carries further
     * fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageFile> {
            override fun createFromParcel(source: Parcel): ImageFile = ImageFile(source)
            override fun newArray(size: Int): Array<ImageFile?> = arrayOfNulls(size)
        }
    }
}
