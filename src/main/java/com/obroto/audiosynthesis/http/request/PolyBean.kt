/*
 * Carries one pronunciation choice (index, pinyin, word) across Android parcels. writeToParcel
 * writes an int and then two strings, and the Parcel constructor reads them back in that same
 * order, so reordering either side shifts the values into the wrong fields. CREATOR builds each
 * instance through that constructor.
 */
package com.obroto.audiosynthesis.http.request

import android.os.Parcel
import android.os.Parcelable

class PolyBean() : Parcelable {
    var index: Int = 0
    var pinyin: String = ""
    var word: String = ""

    constructor(parcel: Parcel) : this() {
        index = parcel.readInt()
        // If the parcel holds a null string, toString turns it into the text "null" rather than an
        // empty string.
        pinyin = parcel.readString().toString()
        word = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeString(pinyin)
        parcel.writeString(word)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PolyBean> {
        override fun createFromParcel(parcel: Parcel): PolyBean {
            return PolyBean(parcel)
        }

        override fun newArray(size: Int): Array<PolyBean?> {
            return arrayOfNulls(size)
        }
    }
}
