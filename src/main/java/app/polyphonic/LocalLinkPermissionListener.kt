/*
 * Opens the fragment's file picker once storage permission is granted. On denial, it checks
 * READ_EXTERNAL_STORAGE directly and still opens the picker if that permission is held; otherwise
 * it shows a short no-permission toast.
 */
package app.polyphonic

import android.Manifest
import android.widget.Toast
import com.blankj.utilcode.util.PermissionUtils
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.activity.LocalLinkFragment

class LocalLinkPermissionListener(
    private val fragment: LocalLinkFragment
) : PermissionUtils.SimpleCallback {
    override fun onGranted() {
        fragment.openFilePicker()
    }

    override fun onDenied() {
        val granted = PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        if (granted) {
            fragment.openFilePicker()
        } else {
            Toast.makeText(fragment.context, R.string.no_permission, Toast.LENGTH_SHORT).show()
        }
    }
}
