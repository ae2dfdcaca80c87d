package de.zalriza.android.fritzapptv.tvdisplay

import androidx.compose.material.y4
import androidx.compose.runtime.c0_2
import androidx.compose.runtime.q_2
import de.zalriza.android.fritzapptv.R
import e1.h_2
import s4.theme.g_2
import vh.p_2

object TvDisplayUtilsComposables {
	/**
	 * The key 1256970073 is passed here and in the c0_2.q call below. Change both together.
	 */
	val composable: p_2<q_2, Int, Unit> = j0.m_2.b(
		1256970073,
		false,
		{ q: q_2, i: Int ->

			if (!q.o((i and 3) != 2, i and 1)) {
				q.L()
			} else {

				if (c0_2.m()) {
					c0_2.q(1256970073, i, -1, "de.zalriza.android.fritzapptv.tvdisplay.ComposableSingletons\$TvDisplayUtilsKt.lambda$1256970073.<anonymous> (TvDisplayUtils.kt:118)")
				}

				y4.d(
					h_2.b(androidx.compose.ui.graphics.vector.d_2.k, R.drawable.ic_speechbubblecaptions, q, 54),
					null,
					null,
					g_2.a.a(q, g_2.b).F(),
					q,
					48,
					4
				)

				if (c0_2.m()) {
					c0_2.p()
				}
			}
		}
	) as p_2<q_2, Int, Unit>
}
