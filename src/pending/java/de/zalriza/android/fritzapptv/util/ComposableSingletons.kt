package de.zalriza.android.fritzapptv.util

import androidx.compose.foundation.j_2
import androidx.compose.foundation.layout.c2_2
import androidx.compose.foundation.layout.o2_2
import androidx.compose.foundation.layout.o3_2
import androidx.compose.foundation.layout.r2_2
import androidx.compose.foundation.layout.w_2
import androidx.compose.foundation.layout.z1_2
import androidx.compose.material.f5_2
import androidx.compose.material.gc_2
import androidx.compose.material.n1_2
import androidx.compose.material.v4_2
import androidx.compose.material.y4
import androidx.compose.material.y7_2
import androidx.compose.runtime.c0_2
import androidx.compose.runtime.o0_2
import androidx.compose.runtime.q_2
import androidx.compose.runtime.z5_2
import androidx.compose.ui.e_2
import androidx.compose.ui.graphics.k0_2
import androidx.compose.ui.k_2
import androidx.compose.ui.layout.r0_2

import de.zalriza.android.fritzapptv.R

import app.icons.ArrowBackIcon
import app.icons.MoreVertIcon

import j0.m_2

import s1.i_2

import theme.S4Theme

object ComposableSingletons {
    /**
     * This lambda draws nothing. Because it is held in an object val, every caller shares this one
     * instance instead of creating a new one per use.
     */
    val emptyContent: Function2<q_2, Int, Unit> =
        m_2.b(
            1210346171,
            false,
            { composer: q_2, changed: Int ->
                if (composer.o(changed and 0b11 != 0b10, changed and 1)) {
                    // c0_2.q at the start and c0_2.p at the end are each guarded by c0_2.m(). Keep
                    // every call between them so that each start has its end. The first argument
                    // repeats the key given to m_2.b above.
                    if (c0_2.m()) {
                        c0_2.q(1210346171, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$1210346171.<anonymous> (ComposeHelper.kt:110)")
                    }
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    // When the check fails nothing is drawn, and composer.L() is the only call
                    // made.
                    composer.L()
                }
            },
        ) as Function2<q_2, Int, Unit>

    /**
     * This is the scoped counterpart of emptyContent. The o2_2 argument is ignored, and only the
     * mask bits decide between the empty body and composer.L().
     */
    val emptyScopeContent: Function3<o2_2, q_2, Int, Unit> =
        m_2.b(
            -2089457023,
            false,
            { _: o2_2, composer: q_2, changed: Int ->
                if (composer.o(changed and 0b10001 != 0b10000, changed and 0b1)) {
                    if (c0_2.m()) {
                        c0_2.q(-2089457023, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$-2089457023.<anonymous> (ComposeHelper.kt:154)")
                    }
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    composer.L()
                }
            },
        ) as Function3<o2_2, q_2, Int, Unit>

    val appTvTitleTextContent: Function2<q_2, Int, Unit> =
        m_2.b(
            -929118591,
            false,
            { composer: q_2, changed: Int ->
                if (composer.o(changed and 0b11 != 0b10, changed and 1)) {
                    if (c0_2.m()) {
                        c0_2.q(-929118591, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$-929118591.<anonymous> (ComposeHelper.kt:180)")
                    }
                    // The title is a fixed literal rather than a string resource, so it does not
                    // change with the device language.
                    gc_2.i("FRITZ!app TV", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    composer.L()
                }
            },
        ) as Function2<q_2, Int, Unit>

    private val appIconContent: Function2<q_2, Int, Unit> =
        m_2.b(
            2091521571,
            false,
            { composer: q_2, changed: Int ->
                if (composer.o(changed and 0b11 != 0b10, changed and 1)) {
                    if (c0_2.m()) {
                        c0_2.q(2091521571, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$2091521571.<anonymous> (ComposeHelper.kt:181)")
                    }
                    y4.d(ArrowBackIcon.icon, null, null, 0L, composer, 48, 12)
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    composer.L()
                }
            },
        ) as Function2<q_2, Int, Unit>

    val dropdownButtonContent: Function2<q_2, Int, Unit> =
        m_2.b(
            968378175,
            false,
            { composer: q_2, changed: Int ->
                if (composer.o(changed and 0b11 != 0b10, changed and 1)) {
                    if (c0_2.m()) {
                        c0_2.q(968378175, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$968378175.<anonymous> (ComposeHelper.kt:181)")
                    }
                    // Remembered no-op click handler
                    var onClick = composer.C()
                    // A new lambda is created and passed to composer.t only when composer.C()
                    // returns the q_2.a.a() marker. On later passes the stored instance comes back
                    // from C(), so the click argument keeps the same identity.
                    if (onClick === q_2.a.a()) {
                        onClick = { }
                        composer.t(onClick)
                    }
                    // appIconContent is read from this object when the lambda runs, not when this
                    // property is initialised, so the declaration order of the two properties does
                    // not matter here.
                    v4_2.b(onClick as Function0<Unit>, null, false, null, appIconContent, composer, 24582, 14)
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    composer.L()
                }
            },
        ) as Function2<q_2, Int, Unit>

    private val secondaryIconContent: Function2<q_2, Int, Unit> =
        m_2.b(
            -1518871406,
            false,
            { composer: q_2, changed: Int ->
                if (composer.o(changed and 0b11 != 0b10, changed and 1)) {
                    if (c0_2.m()) {
                        c0_2.q(-1518871406, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$-1518871406.<anonymous> (ComposeHelper.kt:182)")
                    }
                    y4.d(MoreVertIcon.icon, null, null, 0L, composer, 48, 12)
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    composer.L()
                }
            },
        ) as Function2<q_2, Int, Unit>

    val topAppBarActionContent: Function3<o2_2, q_2, Int, Unit> =
        m_2.b(
            2128161526,
            false,
            { scope: o2_2, composer: q_2, changed: Int ->
                if (composer.o(changed and 0b10001 != 0b10000, changed and 0b1)) {
                    if (c0_2.m()) {
                        c0_2.q(2128161526, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$2128161526.<anonymous> (ComposeHelper.kt:182)")
                    }
                    // Remembered no-op click handler
                    var onClick = composer.C()
                    if (onClick === q_2.a.a()) {
                        onClick = { }
                        composer.t(onClick)
                    }
                    // This matches dropdownButtonContent but shows secondaryIconContent. The o2_2
                    // scope argument is not used.
                    v4_2.b(onClick as Function0<Unit>, null, false, null, secondaryIconContent, composer, 24582, 14)
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    composer.L()
                }
            },
        ) as Function3<o2_2, q_2, Int, Unit>

    val colorIconContent: Function2<q_2, Int, Unit> =
        m_2.b(
            60321604,
            false,
            { composer: q_2, changed: Int ->
                if (composer.o(changed and 0b11 != 0b10, changed and 1)) {
                    if (c0_2.m()) {
                        c0_2.q(60321604, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$60321604.<anonymous> (ComposeHelper.kt:201)")
                    }
                    // Unlike the other icon lambdas, this one passes a colour read from
                    // R.color.s4_white_100_constant, and its last argument is 4 instead of 12.
                    y4.d(MoreVertIcon.icon, null, null, e1.a_2.a(R.color.s4_white_100_constant, composer, 6), composer, 48, 4)
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    composer.L()
                }
            },
        ) as Function2<q_2, Int, Unit>

    val configMenuItemContent: Function3<o2_2, q_2, Int, Unit> =
        m_2.b(
            -1114953768,
            false,
            { scope: o2_2, composer: q_2, changed: Int ->
                if (composer.o(changed and 0b10001 != 0b10000, changed and 0b1)) {
                    if (c0_2.m()) {
                        c0_2.q(-1114953768, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$-1114953768.<anonymous> (ComposeHelper.kt:211)")
                    }
                    MenuItemText(R.string.action_config, composer, 6)
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    composer.L()
                }
            },
        ) as Function3<o2_2, q_2, Int, Unit>

    val yesButtonContent: Function3<o2_2, q_2, Int, Unit> =
        m_2.b(
            -1748664843,
            false,
            { scope: o2_2, composer: q_2, changed: Int ->
                if (composer.o(changed and 0b10001 != 0b10000, changed and 0b1)) {
                    if (c0_2.m()) {
                        c0_2.q(-1748664843, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$-1748664843.<anonymous> (ComposeHelper.kt:255)")
                    }
                    // The yes, no and ok button lambdas differ only in the string resource. Each
                    // one takes buttonStyle from S4Theme.
                    gc_2.i(e1.g_2.b(R.string.yes, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, S4Theme.typography(composer, S4Theme.stable).buttonStyle(), composer, 0, 0, 65534)
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    composer.L()
                }
            },
        ) as Function3<o2_2, q_2, Int, Unit>

    val noButtonContent: Function3<o2_2, q_2, Int, Unit> =
        m_2.b(
            180267383,
            false,
            { scope: o2_2, composer: q_2, changed: Int ->
                if (composer.o(changed and 0b10001 != 0b10000, changed and 0b1)) {
                    if (c0_2.m()) {
                        c0_2.q(180267383, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$180267383.<anonymous> (ComposeHelper.kt:256)")
                    }
                    gc_2.i(e1.g_2.b(R.string.no, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, S4Theme.typography(composer, S4Theme.stable).buttonStyle(), composer, 0, 0, 65534)
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    composer.L()
                }
            },
        ) as Function3<o2_2, q_2, Int, Unit>

    val appNameTextContent: Function2<q_2, Int, Unit> =
        m_2.b(
            -1883222789,
            false,
            { composer: q_2, changed: Int ->
                if (composer.o(changed and 0b11 != 0b10, changed and 1)) {
                    if (c0_2.m()) {
                        c0_2.q(-1883222789, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$-1883222789.<anonymous> (ComposeHelper.kt:248)")
                    }
                    // The text and the colour both come from resources, and the style comes from
                    // S4Theme titleStyle. appNameLabelContent below has an identical body.
                    gc_2.i(e1.g_2.b(R.string.app_name, composer, 6), null, e1.a_2.a(R.color.s4_charcoal_gray_100, composer, 6), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, S4Theme.typography(composer, S4Theme.stable).titleStyle(), composer, 0, 0, 65530)
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    composer.L()
                }
            },
        ) as Function2<q_2, Int, Unit>

    val okButtonContent: Function3<o2_2, q_2, Int, Unit> =
        m_2.b(
            1912482598,
            false,
            { scope: o2_2, composer: q_2, changed: Int ->
                if (composer.o(changed and 0b10001 != 0b10000, changed and 0b1)) {
                    if (c0_2.m()) {
                        c0_2.q(1912482598, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$1912482598.<anonymous> (ComposeHelper.kt:274)")
                    }
                    gc_2.i(e1.g_2.b(R.string.ok, composer, 6), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, S4Theme.typography(composer, S4Theme.stable).buttonStyle(), composer, 0, 0, 65534)
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    composer.L()
                }
            },
        ) as Function3<o2_2, q_2, Int, Unit>

    val appNameLabelContent: Function2<q_2, Int, Unit> =
        m_2.b(
            -94150612,
            false,
            { composer: q_2, changed: Int ->
                if (composer.o(changed and 0b11 != 0b10, changed and 1)) {
                    if (c0_2.m()) {
                        c0_2.q(-94150612, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$-94150612.<anonymous> (ComposeHelper.kt:267)")
                    }
                    gc_2.i(e1.g_2.b(R.string.app_name, composer, 6), null, e1.a_2.a(R.color.s4_charcoal_gray_100, composer, 6), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, S4Theme.typography(composer, S4Theme.stable).titleStyle(), composer, 0, 0, 65530)
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    composer.L()
                }
            },
        ) as Function2<q_2, Int, Unit>

    private val aboutAppTitleContent: Function2<q_2, Int, Unit> =
        m_2.b(
            -742924182,
            false,
            { composer: q_2, changed: Int ->
                if (composer.o(changed and 0b11 != 0b10, changed and 1)) {
                    if (c0_2.m()) {
                        c0_2.q(-742924182, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$-742924182.<anonymous> (ComposeHelper.kt:622)")
                    }
                    // The bar title is the about-app preference title. The remaining arguments of
                    // SimpleTopAppBar are left as null.
                    SimpleTopAppBar(e1.g_2.b(R.string.title_preferences_about_app, composer, 6), null, null, null, composer, 0, 14)
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    composer.L()
                }
            },
        ) as Function2<q_2, Int, Unit>

    private val paddedBoxContent: Function3<c2_2, q_2, Int, Unit> =
        m_2.b(
            259283217,
            false,
            { paddings: c2_2, composer: q_2, changed: Int ->
                var changed = changed
                // Bits 0b110 are filled in only when the caller left them at zero. The value
                // becomes 4 when composer.U(paddings) is true and 2 otherwise, so the check below
                // always sees a non-zero value there. Example: changed=0 and U true gives 4, and
                // the body runs.
                if (changed and 0b110 == 0) {
                    changed = changed or (if (composer.U(paddings)) 4 else 2)
                }
                // The body is skipped only when the masked bits equal 0b10010 exactly. Example:
                // changed=0b10000 with U false becomes 0b10010, so composer.L() runs instead. The
                // same input with U true becomes 0b10100, and the box is built.
                if (composer.o(changed and 0b10011 != 0b10010, changed and 1)) {
                    if (c0_2.m()) {
                        c0_2.q(259283217, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$259283217.<anonymous> (ComposeHelper.kt:625)")
                    }
                    val modifier = j_2.d(
                        z1_2.n(
                            z1_2.l(
                                r2_2.f(
                                    androidx.compose.ui.m_2.a_5,
                                    0.0f,
                                    1,
                                    null
                                ), paddings
                            ), i_2.s(32)
                        ), k0_2.b.i(), null, 2, null
                    )
                    val measurePolicy: r0_2 = androidx.compose.foundation.layout.q_2.i(
                        e_2.a.o(),
                        false
                    )
                    // The hash, the local map and the materialized modifier are all read before
                    // composer.H(). They are then written into the node through the updater below.
                    val hashCode = androidx.compose.runtime.m_2.b(composer, 0).hashCode()
                    val localMap: o0_2 = composer.r()
                    val materializedModifier = k_2.e(composer, modifier)
                    val nodeCompanion = androidx.compose.ui.node.g_2.f_4
                    val factory = nodeCompanion.b()
                    // composer.j() is checked before the node is opened. When it is null,
                    // androidx.compose.runtime.m_2.d() runs first.
                    if (composer.j() == null) {
                        androidx.compose.runtime.m_2.d()
                    }
                    // composer.H() opens here and composer.v() closes it further down. The
                    // p(factory) or s() branch and every updater write must stay between the two
                    // calls.
                    composer.H()
                    // The factory is handed to composer.p only when composer.f() is true.
                    // Otherwise composer.s() is called and no factory is passed.
                    if (composer.f()) {
                        composer.p(factory)
                    } else {
                        composer.s()
                    }
                    val updater = z5_2.b(composer)
                    z5_2.f(updater, measurePolicy, nodeCompanion.d())
                    z5_2.f(updater, localMap, nodeCompanion.f())
                    z5_2.c(updater, hashCode, nodeCompanion.c())
                    z5_2.d(updater, nodeCompanion.a())
                    z5_2.f(updater, materializedModifier, nodeCompanion.e())
                    val boxScope = w_2.a
                    composer.v()
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    composer.L()
                }
            },
        ) as Function3<c2_2, q_2, Int, Unit>

    private val filledBoxContent: Function2<q_2, Int, Unit> =
        m_2.b(
            1382253839,
            false,
            { composer: q_2, changed: Int ->
                if (composer.o(changed and 0b11 != 0b10, changed and 1)) {
                    if (c0_2.m()) {
                        c0_2.q(1382253839, changed, -1, "de.zalriza.android.fritzapptv.util.ComposableSingletons\$ComposeHelperKt.lambda$1382253839.<anonymous> (ComposeHelper.kt:618)")
                    }
                    val modifierCompanion = androidx.compose.ui.m_2.a_5
                    val materialTheme = f5_2.a
                    val themeStable = f5_2.b
                    // materialTheme.a(composer, themeStable) is called twice, once for the
                    // background and once for the value passed as .c(). aboutAppTitleContent and
                    // paddedBoxContent are passed in as the slot lambdas.
                    y7_2.o(
                        o3_2.h(
                            j_2.d(
                                modifierCompanion,
                                n1_2.g(
                                    materialTheme.a(composer, themeStable)
                                ), null, 2, null
                            )
                        ), null, aboutAppTitleContent, null, null, null, 0, false, null,
                        false, null, 0.0f, 0L, 0L, 0L, materialTheme.a(composer, themeStable).c(), 0L, paddedBoxContent, composer, 384, 12582912, 98298
                    )
                    if (c0_2.m()) {
                        c0_2.p()
                    }
                } else {
                    composer.L()
                }
            },
        ) as Function2<q_2, Int, Unit>
}
