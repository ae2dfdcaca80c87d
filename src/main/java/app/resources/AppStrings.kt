// The texts and icons of the box-settings card (caltatra) as resource ids, written from their
// callers; the first commit does not hold them.
package app.resources

import de.zalriza.android.fritzapptv.R

object AppStrings {
    val osVersion = R.string.label_os_version
    val ipAddress = R.string.label_ip_address
    val myFritzAddress = R.string.label_internet_address
    val openBoxGui = R.string.button_box_gui
}

object AppIcons {
    val copy = R.drawable.ic_copy
}
