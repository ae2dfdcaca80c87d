/*
 * Holds the app's fixed colors as Compose Color constants on one object. Each is built from a
 * decimal number that Compose's Color(Long) reads as packed ARGB, with alpha in the top byte.
 * ThemeDefaults builds its Material palettes from these constants. The button aliases at the end
 * point back into the numbered set. All values are created once, when the object is first
 * accessed, and never change.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Callers reach each entry only by its name. Renumbering an entry therefore repoints every caller
 * that uses that name. ThemeDefaults reads color1, color31, color42, color48, color49, color75 and
 * color84.
 */
object ColorTokens {
    /**
     * Under the ARGB packing, a number of 4278190080 or more has a full alpha byte and draws
     * opaque. A smaller number has a lower alpha byte and blends with whatever lies beneath it.
     */
    val color1 = Color(4282336844)
    val color2 = Color(3124708940)
    val color3 = Color(1933526604)
    val color4 = Color(1279215180)
    val color5 = Color(859784780)
    val color6 = Color(339691084)
    val color7 = Color(205473356)
    val color8 = Color(121587276)
    val color9 = Color(4285757564)
    val color10 = Color(4289244334)
    val color11 = Color(4291151817)
    val color12 = Color(4292467419)
    val color13 = Color(4293980657)
    val color14 = Color(4294309622)
    val color15 = Color(4294572537)
    val color16 = Color(4284125718)
    val color17 = Color(4287088191)
    val color18 = Color(3431450175)
    val color19 = Color(2575812159)
    val color20 = Color(1720174143)
    val color21 = Color(1283966527)
    val color22 = Color(864536127)
    val color23 = Color(428328511)
    val color24 = Color(4288663909)
    val color25 = Color(4290239884)
    val color26 = Color(4291815602)
    val color27 = Color(4292603333)
    val color28 = Color(4293391577)
    val color29 = Color(4294179307)
    val color30 = Color(4287889414)
    val color31 = Color(4291559424)
    val color32 = Color(3016491008)
    val color33 = Color(2160852992)
    val color34 = Color(869007360)
    val color35 = Color(432799744)
    val color36 = Color(231473152)
    val color37 = Color(4292561996)
    val color38 = Color(4293230463)
    val color39 = Color(4294298828)
    val color40 = Color(4294567397)
    val color41 = Color(4294767346)
    /**
     * Both palettes use this as primaryVariant.
     */
    val color42 = Color(4278207618)
    val color43 = Color(1275085954)
    val color44 = Color(855655554)
    val color45 = Color(419447938)
    val color46 = Color(4291615462)
    val color47 = Color(4293258482)
    /**
     * Both palettes use color48 as primary, and buttonGradientEnd also aliases it, so changing
     * this entry affects themes and buttons alike.
     */
    val color48 = Color(4279597007)
    val color49 = Color(3222632399)
    val color50 = Color(1712682959)
    val color51 = Color(1276475343)
    val color52 = Color(857044943)
    val color53 = Color(420837327)
    val color54 = Color(4283406811)
    val color55 = Color(4288793068)
    val color56 = Color(4290303728)
    val color57 = Color(4291880181)
    val color58 = Color(4293390842)
    val color59 = Color(4294431232)
    val color60 = Color(1291309568)
    val color61 = Color(435671552)
    val color62 = Color(4294767026)
    val color63 = Color(4294900453)
    val color64 = Color(4292910336)
    val color65 = Color(2799738112)
    val color66 = Color(1944100096)
    val color67 = Color(1289788672)
    val color68 = Color(434150656)
    /**
     * primaryPalette uses this for background and surface. It is also every on-color in
     * primaryPalette and the onError and onBackground colors in secondaryPalette.
     */
    val color69 = Color(216046848)
    val color70 = Color(4293640025)
    val color71 = Color(4294038412)
    val color72 = Color(4294304178)
    val color73 = Color(4294702565)
    val color74 = Color(4294834930)
    val color75 = Color(4294967295)
    val color76 = Color(3875536895)
    val color77 = Color(3439329279)
    val color78 = Color(2583691263)
    val color79 = Color(1728053247)
    /**
     * color86 and color87 hold the identical value, yet they are separate names. Editing one
     * leaves the other unchanged.
     */
    val color80 = Color(872415231)
    val color81 = Color(436207615)
    val color82 = Color(4293979878)
    val color83 = Color(1931289384)
    /**
     * secondaryPalette takes its background, surface, onPrimary and onSecondary from this entry.
     */
    val color84 = Color(4278190080)
    val color85 = Color(4285308466)
    val color86 = Color(4281749273)
    val color87 = Color(4281749273)
    val color88 = Color(4280892179)
    val color89 = Color(4279969805)
    val color90 = Color(4279112710)

    val color91 = Color(4287561728)
    val color92 = Color(4284874752)
    val color93 = Color(4280877056)
    val color94 = Color(4279500800)
    /**
     * This repeats color97's value exactly.
     */
    val color95 = Color(4278845440)

    val color96 = Color(4278195239)
    val color97 =  Color(4278458409)
    /**
     * This repeats color44's value exactly.
     */
    val color98 =  Color(855655554)
    val color99 =  Color(4279196059)
    val color100 =  Color(4278726739)
    val color101 =  Color(4278592574)
    val color102 =  Color(4278458409)
    val color103 =  Color(4278324245)
    val color104 =  Color(4283055872)

    val color105 =  Color(4279833856)
    val color106 =  Color(4287784448)
    val color107 =  Color(4284827392)
    val color108 =  Color(4282593024)
    val color109 =  Color(4279635968)
    val color110 =  Color(4278913024)

    val color111 =  Color(4290427578)
    val color112 =  Color(4285756275)
    /**
     * This repeats color80's value exactly.
     */
    val color113 =  Color(4283256141)
    val color114 =  Color(4281545523)
    val color115 =  Color(4280887593)
    val color116 =  Color(4279900698)
    val color117 =  Color(4279505940)
    val color118 =  Color(4279045389)
    val color119 =  Color(4278519045)
    val color120 =  Color(3137339391)

    val color121 =  Color(1946157055)
    val color122 = Color(1291845631)
    val color123 = Color(872415231)
    val color124 = Color(352321535)
    val color125 = Color(218103807)
    val color126 = Color(100663295)

    val color127 = Color(4279704092)

    val color128 = Color(4280296230)
    val color129 = Color(3858759680)
    val color130 = Color(3422552064)
    val color131 = Color(2566914048)
    val color132 = Color(1711276032)
    val color133 = Color(855638016)
    val color134 = Color(419430400)

    /**
     * Button gradient stops, S4Gradients' brushes: light blue into blue, and charcoal gray 20 for
     * disabled buttons (dark gray in dark mode).
     */
    val buttonGradientStartLight = color54
    /**
     * The dark start stop reads color99 instead of the light stop's color54. No dark end stop
     * exists, so both modes end on color48.
     */
    val buttonGradientStartDark = color99
    val buttonGradientEnd = color48
    val buttonDisabledLight = color12
    /**
     * Each disabled color is chosen by mode from its own numbered entry: color12 for light,
     * color114 for dark.
     */
    val buttonDisabledDark = color114
}
