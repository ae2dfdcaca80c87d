/*
 * Shows a long toast with either a string resource formatted with the given arguments or text that
 * is already built.
 */
package toast

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun showToast(context: Context, @StringRes messageId: Int, vararg formatArgs: Any) {
    Toast.makeText(context, context.getString(messageId, *formatArgs), Toast.LENGTH_LONG).show()
}

fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}
