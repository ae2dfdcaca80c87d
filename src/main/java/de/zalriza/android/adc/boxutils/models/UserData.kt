package de.zalriza.android.adc.boxutils.models

import android.os.Parcel
import android.os.Parcelable

/**
 * User data read from a box, which can be passed between processes as a [Parcelable].
 * Holds one user name string and indicates if it is the last used user.
 * @param isLastUsedUser is null when not specified, true when this is the last maintained user and
 * false in any other case.
 *
 * @param password sometimes is null and won't be set.
 */
data class UserData(
    val userName: String,
    val isLastUsedUser: Boolean?,
    val password: String?
) : Parcelable {

    /**
     * Set once from userName at construction; matches only the whole name "fritz" plus exactly
     * four digits, e.g. "fritz1234" but not "fritz12345". Declared outside the constructor, so it
     * is ignored by data-class equals and hashCode, and is recomputed rather than parcelled.
     */
    var isFritzUser = "^fritz\\d{4}\$".toRegex().containsMatchIn(userName)
        private set

    /**
     * Password is left out.
     */
    override fun toString(): String =
        "UserData(userName='$userName', isLastUsedUser=$isLastUsedUser, isFritzUser=$isFritzUser)"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userName)
        when (isLastUsedUser) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(if (isLastUsedUser) 1 else 0)
            }
        }
        // writeString and readString carry null, so password needs no presence flag, unlike
        // isLastUsedUser.
        dest.writeString(password)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<UserData> {
        override fun createFromParcel(source: Parcel): UserData {
            val userName = source.readString()!!
            val isLastUsedUser = when (source.readInt()) {
                0 -> null
                else -> source.readInt() != 0
            }
            val password = source.readString()
            return UserData(userName, isLastUsedUser, password)
        }

        override fun newArray(size: Int): Array<UserData?> {
            return arrayOfNulls(size)
        }
    }
}
