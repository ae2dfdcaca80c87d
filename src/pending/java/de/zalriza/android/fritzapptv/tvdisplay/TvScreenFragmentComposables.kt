package de.zalriza.android.fritzapptv.tvdisplay

import androidx.compose.material.y4
import androidx.compose.runtime.c0_2
import androidx.compose.runtime.q_2
import vh.p_2

object TvScreenFragmentComposables {
	/**
	 * The key 642925550 is passed here and in the c0_2.q call below. Change both together.
	 */
	val composable: p_2<q_2, Int, Unit> = j0.m_2.b(
		642925550,
		false,
		{ q: q_2, i: Int ->

			if (!q.o((i and 3) != 2, i and 1)) {
				q.L()
			} else {

				if (c0_2.m()) {
					c0_2.q(642925550, i, -1, "de.zalriza.android.fritzapptv.tvdisplay.ComposableSingletons\$TvScreenFragmentKt.lambda$642925550.<anonymous> (TvScreenFragment.kt:662)")
				}

				y4.d(df.b_2.c(), null, null, 0L, q, 48, 12)

				if (c0_2.m()) {
					c0_2.p()
				}
			}
		}
	) as p_2<q_2, Int, Unit>
}
