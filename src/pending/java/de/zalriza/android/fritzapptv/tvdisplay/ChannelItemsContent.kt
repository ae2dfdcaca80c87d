/*
 * Draws one channel tile per index of items for a lazy list. l casts its four arguments and passes
 * them to drawChannelItem. drawChannelItem gathers the channel, the tile and bitmap sizes, three
 * colors chosen by whether the channel is current, and two actions, then hands them all to
 * ChannelItem.
 */
package de.zalriza.android.fritzapptv.tvdisplay

import androidx.compose.foundation.lazy.e_2
import androidx.compose.runtime.c0_2
import androidx.compose.runtime.q_2
import de.zalriza.android.fritzapptv.Channel
import de.zalriza.android.fritzapptv.R
import s1.j_2
import vh.a_2
import vh.r_2

/**
 * Compose block for emitting composables when using lazy Column/Row
 * @property[items] list of channel data
 * @property[fragment] corresponding fragment reference
 * @property[viewModel] view model of the tv screen
 */
class ChannelItemsContent(private val items: List<*>, private val fragment: TvScreenFragment, private val viewModel: TvScreenViewModel) :
	r_2<Any?, Any?, Any?, Any?, Any?> {

	fun drawChannelItem(itemScope: e_2, index: Int, composer: q_2, changed: Int) {
		var dirty = changed
		// Worked example: with changed 0, both mask tests pass, so dirty becomes 2 or 4, then
		// gains 16 or 32, giving 18 when both calls return false.
		if ((changed and 6) == 0) {
			dirty = changed or (if (composer.U(itemScope)) 4 else 2)
		}
		if ((changed and 48) == 0) {
			dirty = dirty or (if (composer.d(index)) 32 else 16)
		}

		// With dirty 18, dirty and 147 is 18, which is not 146, so the first argument is true;
		// when composer.o returns false, the else branch calls composer.L instead.
		if (composer.o((dirty and 147) != 146, dirty and 1)) {
			if (c0_2.m()) {
				c0_2.q(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
			}

			// A non-Channel entry at index throws ClassCastException here.
			val channel = items[index] as Channel
			composer.V(-1369208821)
			val tileSize = viewModel.tileSize
			val bitmapSize = j_2.a(
				e1.e_2.a(R.dimen.tvtile_image_width, composer, 6),
				e1.e_2.a(R.dimen.tvtile_image_height, composer, 6)
			)

			val logoBg = fragment.calculateLogoBackground_XeAY9LY(viewModel.isCurrentChannel(channel), composer, 0)
			val nameBg = fragment.calculateNameBackground_XeAY9LY(viewModel.isCurrentChannel(channel), composer, 0)
			val nameTextColor = fragment.calculateNameColor_XeAY9LY(viewModel.isCurrentChannel(channel), composer, 0)

			// Each action is rebuilt and passed to composer.t only when composer.E(viewModel) is
			// true or composer.C() returns q_2.a.a(); otherwise that returned object is reused.
			val reloadAction = composer.E(viewModel).run {
				composer.C().let { obj ->
					if (this || obj == q_2.a.a()) {
						ReloadAction(viewModel).also {
							composer.t(it)
						}
					} else {
						obj
					}
				} as a_2<Unit>
			}
			val selectAction = composer.E(viewModel).run {
				composer.C().let { obj ->
					if (this || obj == q_2.a.a()) {
						ChannelSelectAction(viewModel).also {
							composer.t(it)
						}
					} else {
						obj
					}
				} as vh.l_2<Channel, Unit>
			}
			TvScreenFragment.`_access$ChannelItem_WJLWiaU`(
				fragment,
				channel,
				tileSize,
				bitmapSize,
				logoBg,
				nameBg,
				nameTextColor,
				reloadAction,
				selectAction,
				composer,
				0,
				0
			)
			composer.P()

			if (c0_2.m()) {
				c0_2.p()
			}

		} else {
			composer.L()
		}
	}

	/**
	 * Arguments 2 and 4 may be any Number and are truncated to Int.
	 */
	override fun l(param1: Any?, param2: Any?, param3: Any?, param4: Any?): Any? {
		drawChannelItem(param1 as e_2, (param2 as Number).toInt(), param3 as q_2, (param4 as Number).toInt())
		return Unit
	}
}
