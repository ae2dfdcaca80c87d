/*
 * Holds the app's palette as one Compose value: the constructor slots carry the raw colors, and
 * the getters below map UI roles onto those slots. The getters store nothing themselves and read a
 * slot each time, so a scheme built with other slot values gives other role colors under the same
 * names. @Immutable tells Compose that a scheme's properties do not change after it is built, so
 * composables reading it can be skipped when the same scheme is passed again. Several roles share
 * one slot, so changing a slot's value moves every role that reads it.
 */
package app.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * The S4 palette, one slot per constructor argument in the order LightColorScheme,
 * DarkColorScheme and the fallback in LocalColorScheme pass them. Slot names
 * follow the palette family and the light value's alpha in percent; a "Tint" is a lighter shade of
 * the family. The role getters below name what screens read.
 */
@Immutable
class ColorScheme(
    val charcoalGray100: Color,
    val charcoalGray100Variant: Color,
    val charcoalGray73: Color,
    val charcoalGray73Constant: Color,
    val charcoalGrayTint1: Color,
    val charcoalGrayTint1Variant: Color,
    val charcoalGrayTint1Variant2: Color,
    val charcoalGray45: Color,
    val charcoalGray30: Color,
    val charcoalGray20: Color,
    val charcoalGray8: Color,
    val charcoalGray5: Color,
    val charcoalGrayTint2: Color,
    val charcoalGray3: Color,
    val gray100: Color,
    val grayTint1: Color,
    val grayTint2: Color,
    val grayTint3: Color,
    val grayTint4: Color,
    val grayTint5: Color,
    val grayTint6: Color,
    val grayTint6Constant: Color,
    val greenTint1: Color,
    val green100: Color,
    val green80: Color,
    val green60: Color,
    val green40: Color,
    val green30: Color,
    val green20: Color,
    val green10: Color,
    val greenTint2: Color,
    val greenTint3: Color,
    val greenTint4: Color,
    val greenTint5: Color,
    val greenTint6: Color,
    val greenTint7: Color,
    val redTint1: Color,
    val red100: Color,
    val red70: Color,
    val red50: Color,
    val red20: Color,
    val red10: Color,
    val red5: Color,
    val redTint2: Color,
    val redTint3: Color,
    val redTint4: Color,
    val redTint5: Color,
    val redTint6: Color,
    val darkBlue100: Color,
    val darkBlue30: Color,
    val darkBlue20: Color,
    val darkBlue10: Color,
    val darkBlueTint1: Color,
    val darkBlueTint2: Color,
    val blue100: Color,
    val blue100Variant: Color,
    val blue100Variant2: Color,
    val blue75: Color,
    val blue40: Color,
    val blue30: Color,
    val blue20: Color,
    val blue10: Color,
    val blueTint1: Color,
    val blueTint2: Color,
    val blueTint3: Color,
    val blueTint4: Color,
    val blueTint5: Color,
    val sunflowerYellow100: Color,
    val sunflowerYellow30: Color,
    val sunflowerYellow10: Color,
    val sunflowerYellowTint1: Color,
    val sunflowerYellowTint2: Color,
    val orange100: Color,
    val orange65: Color,
    val orange45: Color,
    val orange30: Color,
    val orange10: Color,
    val orange5: Color,
    val orangeTint1: Color,
    val orangeTint2: Color,
    val orangeTint3: Color,
    val orangeTint4: Color,
    val orangeTint5: Color,
    val white100: Color,
    val white100Variant: Color,
    val white100Variant2: Color,
    val white100Variant3: Color,
    val white100Constant: Color,
    val white90: Color,
    val white80: Color,
    val white80Constant: Color,
    val white60: Color,
    val white60Constant: Color,
    val white40: Color,
    val white20: Color,
    val white10: Color,
    val beige100: Color,
    val shadow45: Color,
    val black100: Color,
) {
    // text, textPrimary, header and inputTextNormal all read charcoalGray100, so they change
    // together.
    val text: Color get() = charcoalGray100
    val textPrimary: Color get() = charcoalGray100
    // textSecondary, icon, iconTint and subText share charcoalGray73.
    val textSecondary: Color get() = charcoalGray73
    val icon: Color get() = charcoalGray73
    val iconTint: Color get() = charcoalGray73
    val header: Color get() = charcoalGray100
    val gray: Color get() = gray100
    // primary, highlight, progress, loading, categoryText and switchCheckedThumb all read blue100;
    // primaryDark uses the separate darkBlue100 slot.
    val primary: Color get() = blue100
    val primaryDark: Color get() = darkBlue100
    // Reads the Constant white slot, not white100, which secondary and the backgrounds use.
    val onPrimary: Color get() = white100Constant
    val highlight: Color get() = blue100
    // secondary, background, pageBackground and switchUncheckedThumb share white100.
    val secondary: Color get() = white100
    // The hover and pressed states of secondary use blue10 and blue20; blue20 is also the progress
    // track.
    val secondaryHover: Color get() = blue10
    val secondaryPressed: Color get() = blue20
    // emphasis and inputTextError share red100, so an input error shows in the emphasis color.
    val emphasis: Color get() = red100
    val emphasisDark: Color get() = redTint1
    val hoverOverlay: Color get() = white20
    // The disabled pair reads charcoalGray45 for content over charcoalGray8 for the background;
    // charcoalGray8 is also the horizontal item divider.
    val disabledContent: Color get() = charcoalGray45
    val disabledBackground: Color get() = charcoalGray8
    val background: Color get() = white100
    val pageBackground: Color get() = white100
    // The status bar reads blue100Variant, a slot separate from blue100, so it can differ from
    // primary.
    val statusBar: Color get() = blue100Variant
    val progress: Color get() = blue100
    val progressTrack: Color get() = blue20
    val loading: Color get() = blue100
    val watermark: Color get() = charcoalGray5
    val inputTextNormal: Color get() = charcoalGray100
    val inputTextError: Color get() = red100
    val categoryText: Color get() = blue100
    val categoryBackground: Color get() = charcoalGrayTint2
    // Reads through the categoryBackground getter rather than a slot, so it follows any change to
    // that getter; both end at charcoalGrayTint2.
    val preferenceBackground: Color get() = categoryBackground
    // The two dividers read different slots: charcoalGray20 for itemDivider and charcoalGray8 for
    // itemHorizontalDivider.
    val itemDivider: Color get() = charcoalGray20
    val itemHorizontalDivider: Color get() = charcoalGray8
    val subText: Color get() = charcoalGray73
    val switchCheckedThumb: Color get() = blue100
    // The checked switch pairs a blue100 thumb with a blue40 track; the unchecked one pairs a
    // white100 thumb with a charcoalGray30 track.
    val switchCheckedTrack: Color get() = blue40
    val switchUncheckedThumb: Color get() = white100
    val switchUncheckedTrack: Color get() = charcoalGray30
}
