/*
 * Shows a screen as a vertical list of blocks and serves as the view for a presenter. It turns the
 * presenter's callbacks into list changes, fragment navigation on MainActivity, dialogs and
 * external intents. The Screen and optional deep link come in through the arguments that
 * newInstance writes. onCreate reads them and hands them to the presenter before any view exists.
 * onViewCreated then finds the swipe container and list, and showBlocks builds a BlockAdapter that
 * refreshBlock, hideBlock and updateBlock later change. The internal methods either navigate
 * directly or forward to the presenter.
 */
package app.blocks

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseCommandFragment
import app.base.isTablet
import app.command.Command
import app.core.Analytics
import app.core.openChannel
import app.core.openLink
import app.epg.ui2.EpgFragment
import app.episodes.EpisodeListFragment
import app.home.blocks.BlockAdapter
import app.filter.ObretroVodListFragment
import app.news.NewsFragmentFactory
import app.ui.survey.SurveyDialogFragment
import app.vod.VodCardFragment
import app.vod.list.VodListFragment
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo
import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.data.entity.News
import com.galbero.natbase.data.entity.Screen
import com.galbero.natbase.ui.activity.main.MainActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import newsdetails.NewsDetailsFragments
import ru.nat.penza11.R

class BlockFragment : BaseCommandFragment<BlockPresenter>(), BlockView {

    /**
     * Set only in readArguments from the required EXTRA_SCREEN argument, so reading it before
     * onCreate throws.
     */
    private lateinit var screen: Screen
    private lateinit var contentContainer: View
    private lateinit var swipeContainer: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Null until showBlocks runs, so refreshBlock, hideBlock and updateBlock do nothing before the
     * first list arrives.
     */
    private var adapter: BlockAdapter? = null

    /* Launcher is needed for notifications permission request */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun getScreenTitle(): String = "Главная"

    override fun openProfile() {
        (activity as? MainActivity)?.openProfile()
    }

    override fun showBlocks(holders: List<BlockHolder>) {
        // Each call replaces the whole adapter with a new one built from the full list instead of
        // changing the old one.
        adapter = BlockAdapter(this, holders)
        recyclerView.adapter = adapter
    }

    override fun refreshBlock(holder: BlockHolder) {
        adapter?.replaceItem(holder)
    }

    override fun hideBlock(holder: BlockHolder) {
        adapter?.removeItem(holder)
    }

    override fun openWebLink(link: String) {
        activity?.openLink(link)
    }

    override fun openNewsDetails(newsId: String) {
        (activity as? MainActivity)?.apply {
            val fragment = NewsDetailsFragments.newInstance(newsId)
            showFragment(fragment, "news_fragment")
        }
    }

    override fun openNewsList(block: Block) {
        (activity as? MainActivity)?.apply {
            Analytics.reportShowcaseAllNews()
            val fragment = NewsFragmentFactory.newInstance(block)
            showFragment(fragment, "news_fragment")
        }
    }

    override fun openVodList(block: Block) {
        (activity as? MainActivity)?.apply {
            val fragment = VodListFragment.newInstance(block)
            showFragment(fragment, "FRAGMENT_TAG_VOD_LIST")
        }
    }

    override fun openObretroVodList(block: Block) {
        (activity as? MainActivity)?.apply {
            val fragment = ObretroVodListFragment.newInstance(block)
            showFragment(fragment, "FRAGMENT_TAG_OBRETRO_VOD_LIST")
        }
    }

    override fun openBlockEpg(block: Block) {
        (activity as? MainActivity)?.apply {
            // The live id comes from the block's data parameters, and then the same EPG fragment
            // as openEpg opens under the tag epg_fragment.
            val liveId = block.getDataParameter("live_id")
            Analytics.reportShowcaseProgramTransfer()
            showFragment(EpgFragment.newInstance(liveId), "epg_fragment")
        }
    }

    /**
     * Offset 0 puts the top of the target block at the top of the list. Nothing happens if the
     * layout manager is not a LinearLayoutManager.
     */
    override fun scrollToBlock(position: Int) {
        (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
    }

    override fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions launch
        // nothing. The result callback is empty, so the user's answer is not handled here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    override fun showRefreshing() {
        swipeContainer.isRefreshing = true
    }

    override fun openObretroVodCard(vodId: String) {
        (activity as? MainActivity)?.apply {
            val fragment = VodCardFragment.newInstance(ObretroVodItemInfo(vodId))
            showFragment(fragment, "FRAGMENT_TAG_OBRETRO_VOD_CARD")
        }
    }

    override fun openAuthorization(command: Command?) {
        (activity as? MainActivity)?.openAuthorization(command)
    }

    override fun showSurvey(url: String, title: String?) {
        hostActivity?.apply {
            val fragment = SurveyDialogFragment.newInstance(url, title)
            showDialog(fragment, "dialog_survey")
        }
    }

    override fun sendEmail(email: String) {
        // A mailto URI with ACTION_SENDTO limits the chooser to apps that handle email.
        val intentData = Uri.fromParts("mailto", email, null)
        val intent = Intent(Intent.ACTION_SENDTO, intentData)
        startActivity(Intent.createChooser(intent, getString(R.string.send_email_with)))
    }

    override fun dialPhone(phone: String) {
        // Any failure, such as no app handling ACTION_DIAL, shows a short toast while a context is
        // attached and is recorded to Crashlytics, so the fragment does not crash.
        try {
            startActivity(Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:$phone")))
        } catch (e: Exception) {
            context?.let { context ->
                Toast.makeText(context, R.string.unable_to_call_phone, Toast.LENGTH_SHORT).show()
            }
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun openWhatsapp(phone: String) {
        try {
            // Throws NameNotFoundException when WhatsApp is not installed
            context!!.packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
            val phoneWithPlus = if (!phone.startsWith("+")) "+$phone" else phone
            val uri = Uri.parse("whatsapp://send?phone=$phoneWithPlus")
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: PackageManager.NameNotFoundException) {
            // Only a missing WhatsApp package is caught here, and the toast shows only while the
            // fragment still has a context.
            context?.let { context ->
                Toast.makeText(context, R.string.whatsapp_not_installed, Toast.LENGTH_SHORT).show()
            }
            e.printStackTrace()
        }
    }

    override fun updateBlock(holder: BlockHolder, payload: Any) {
        adapter?.updatePayload(holder, payload)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // readArguments asserts that presenter is non-null, so this call must come after the
        // presenter has been set up.
        readArguments()
    }

    /**
     * The view contract is typed to BlockPresenter, but this fragment always creates a
     * HomePresenter.
     */
    override fun createPresenter(): BlockPresenter = HomePresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_block, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the list's adapter when the view is torn down. The adapter field keeps its
        // instance until showBlocks replaces it.
        recyclerView.adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    internal fun openEpg(liveId: String) {
        (activity as? MainActivity)?.apply {
            Analytics.reportShowcaseProgramTransfer()
            showFragment(EpgFragment.newInstance(liveId), "epg_fragment")
        }
    }

    internal fun openEpisodeList(vodId: String) {
        (activity as? MainActivity)?.apply {
            val fragment = EpisodeListFragment.newInstance(vodId)
            showFragment(fragment, "FRAGMENT_TAG_EPISODE_LIST")
        }
    }

    internal fun openChannel(channel: Channel) {
        activity?.openChannel(channel.id, "bbl", channel.providers)
    }

    internal fun openNewsItem(news: News) {
        openNewsDetails(news.id)
    }

    /**
     * Like onBlockClick, this returns the presenter's result, or null when there is no presenter.
     */
    internal fun loadNextVodPage(holder: BlockHolder) = presenter?.loadNextVodPage(holder)

    internal fun onBlockClick(holder: BlockHolder) = presenter?.onBlockClick(holder)

    internal fun onBlockAction(holder: BlockHolder) {
        presenter?.onBlockAction(holder)
    }

    private fun setupViews(view: View) {
        val context = view.context

        contentContainer = view.findViewById(R.id.content_container)

        swipeContainer = view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        swipeContainer.setOnRefreshListener { refreshData() }

        recyclerView = view.findViewById<RecyclerView>(R.id.list_block)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        /* Adjust horizontal paddings on tablets */
        if (isTablet()) {
            // Each side gets 15% of the screen width. For example, a screen 1200 px wide gets 180
            // px on the left and right, which leaves 840 px for content. Top and bottom padding
            // stay unchanged.
            val horizontalPadding = (resources.displayMetrics.widthPixels * 0.15).toInt()
            contentContainer.setPadding(
                horizontalPadding,
                contentContainer.paddingTop,
                horizontalPadding,
                contentContainer.paddingBottom
            )
        }
    }

    private fun readArguments() {
        // A missing arguments bundle or screen throws here, so the fragment has to be created
        // through newInstance. The deprecation warning is suppressed for the untyped getParcelable
        // call.
        @Suppress("DEPRECATION")
        screen = arguments!!.getParcelable("EXTRA_SCREEN")!!
        // The deep link may be null, and it reaches the presenter unchanged.
        val deepLink = arguments!!.getString("EXTRA_DEEPLINK")

        presenter!!.apply {
            setScreen(screen)
            setDeepLink(deepLink)
        }
    }

    private fun refreshData() = presenter?.onRefresh()

    override fun hideProgress() {
        // Stops the swipe spinner, whether showRefreshing or the user's pull started it.
        swipeContainer.isRefreshing = false
    }

    companion object {
        /**
         * Writes both values under the keys that readArguments expects. A null deepLink is stored
         * as null.
         */
        fun newInstance(screen: Screen, deepLink: String?) : BlockFragment {
            val fragment = BlockFragment()
            val bundle = Bundle()
            bundle.putParcelable("EXTRA_SCREEN", screen)
            bundle.putString("EXTRA_DEEPLINK", deepLink)
            fragment.arguments = bundle
            return fragment
        }
    }
}
