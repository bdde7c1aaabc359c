package app.home.blocks

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.isGone
import androidx.media.R
import app.blocks.BlockFragment
import app.blocks.BlockHolder
import app.blocks.ProfileBlockData

class ProfileBlockHolder(fragment: BlockFragment, view: View) : BlockViewHolder(fragment, view) {

	private val titleView: TextView = view.findViewById(R.id.title)
	private val versionView: TextView = view.findViewById(ru.nat.penza11.R.id.version)

	override fun bind(item: BlockHolder) {
		super.bind(item)

		// A null hideButton counts as false, so the button is shown.
		val hideBtn = item.block.hideButton ?: false
		val showBtn = !hideBtn

		val profileData = item.payload as? ProfileBlockData
		val copyright = profileData?.copyright
		val htmlCopyright = if (!copyright.isNullOrBlank()) "$copyright<br/><br/>" else ""
		// The version text comes from a format resource filled with fixed arguments.
		val version = versionView.context.getString(ru.nat.penza11.R.string.version_placeolder,
				"2.4.8",
				68)

		// Surrounding whitespace is trimmed before the text is parsed as legacy-mode HTML.
		val html = (htmlCopyright + version).trim()
		versionView.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)

		val authorized = profileData?.authorized ?: false

		// isGone hides the title without keeping its space.
		titleView.isGone = !showBtn
		// Without a payload, authorized is false and the login text is used.
		titleView.text = titleView.context.getString(if (authorized) ru.nat.penza11.R.string.block_profile_button else ru.nat.penza11.R.string.block_profile_login)

		// The click listener is set only when there is a payload and the button is shown.
		if (item.hasPayload() && showBtn) {
			itemView.setOnClickListener {
				onProfileClick(item, it)
			}
		}
	}

	/**
	 * The whole block holder is forwarded; the clicked view is not used.
	 */
	private fun onProfileClick(item: BlockHolder, view: View) {
		fragment.onBlockAction(item)
	}

}
