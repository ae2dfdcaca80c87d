// The product picture at the top of the box-settings card (caltatra), written from its caller;
// the first commit does not hold it.
package components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.fritzapptv.R
import theme.AppTheme

/**
 * The box's picture, named by its model, with the selection badge on a selected box.
 */
@Composable
fun FritzBoxSettingsList(@DrawableRes productImage: Int, fritzBoxModel: String, isSelected: Boolean, isMeshSetProduct: Boolean) {
    Box(Modifier.fillMaxWidth().padding(top = AppTheme.spacings.medium), contentAlignment = Alignment.Center) {
        Box {
            Image(painterResource(productImage), contentDescription = fritzBoxModel, modifier = Modifier.size(96.dp))
            if (isSelected) {
                Image(painterResource(R.drawable.ic_selected), null, Modifier.align(Alignment.TopEnd).size(20.dp))
            }
        }
    }
}
