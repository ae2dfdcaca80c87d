/*
 * Composes one category entry as a full-width clickable row: a 24 dp icon in the caller's colour,
 * then the title over a smaller summary in the secondary text colour. All padding and indent come
 * from AppTheme.spacings, so the row follows the theme.
 */
package preferences

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import theme.AppTheme

/**
 * A clickable row with a tinted leading icon, a title and a summary below it, indented like
 * SettingIconItem.
 */
@Composable
fun CategoryItems(@DrawableRes icon: Int, iconColor: Color, title: String, summary: String, onClick: () -> Unit) {
    // clickable comes before padding, so the padded area is part of the touch target.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = AppTheme.spacings.horizontalPadding, vertical = AppTheme.spacings.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painterResource(icon), null, Modifier.size(24.dp), tint = iconColor)
        // Sized so the text starts iconIndent from the row edge: padding plus the 24 dp icon plus
        // this gap. With padding 16 dp and iconIndent 72 dp the gap is 32 dp.
        Spacer(Modifier.width(AppTheme.spacings.iconIndent - AppTheme.spacings.horizontalPadding - 24.dp))
        Column {
            Text(title, color = AppTheme.colors.text, style = AppTheme.typography.body)
            Text(summary, color = AppTheme.colors.textSecondary, style = AppTheme.typography.caption)
        }
    }
}
