/*
 * Runs a home screen built from typed blocks. onRefresh fetches the "main" screen, setScreen wraps
 * each supported block in a BlockHolder, and the view shows that shared items list. processBlocks
 * sends each holder to a loader chosen by block type; the loader stores the result in
 * holder.payload and then refreshes or hides the block. startAllTimers, and the loaders on
 * success, attach per-type polling that redraws blocks and refetches programmes once they end.
 * Clicks, actions and deep links map block types and their data parameters to view navigation; a
 * pending deep link is handled on the next onResume.
 */
package app.blocks

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import app.command.OpenProfileCommand
import app.base.DefaultCommandPresenter
import blocks.InsertedRange
import app.home.blocks.ItemCursor
import app.home.blocks.PagedItemList
import com.galbero.natbase.data.ContentApi
import com.galbero.natbase.data.Permissions
import com.galbero.natbase.data.ResourceProvider
import com.galbero.natbase.data.ServicesApi
import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.data.entity.Epg
import com.galbero.natbase.data.entity.Screen
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.core.Analytics
import app.core.Optional
import app.core.getVodRepository
import app.core.getPermissionChecker
import app.core.getDataStore
import app.core.getResourceProvider
import app.core.getPlaybackStore
import app.core.getObretroRepository
import app.epg.ui.LivePagerItem
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import obretro.ObretroDataSource
import app.rx.LambdaObserver
import app.rx.LambdaSingleObserver
import app.rx.SafeObserver
import ru.nat.penza11.R
import app.vod.repository.VodDataSource

/**
 * Every RxJava subscription goes through subscribeSingle or subscribeObservable, so
 * clearSubscriptions in onRefresh ends the timers and loads that belong to the old holders.
 */
class HomePresenter(private val view: BlockView) : DefaultCommandPresenter(), BlockPresenter {

    // --- internal classes ---

    private inner class EpgTickObserver(private val holder: BlockHolder) : SafeObserver<Long>() {
        /**
         * Fires once a minute and redraws the block. The payload is the Pair(Channel, List<Epg>)
         * set by loadShortEpg, and entry 0 is taken as the programme now on air. An empty list
         * counts as ended, so the programme is asked for again.
         */
        override fun onNext(value: Long) {
            // Redraws on every tick, even when the check below then triggers a reload.
            view.updateBlockWithDefaults(holder)

            // The payload is always a Pair here, because loadShortEpg and updateEpgBlock both
            // store Pair(channel, epgs) before they start this timer.
            val pair = holder.payload!! as Pair<*, *>
            val epg = (pair.second as List<*>).firstOrNull() as Epg?
            val currentTime = System.currentTimeMillis()
            if (epg == null || epg.getEndAt() < currentTime) {
                // Disposing stops this ticker before updateEpgBlock starts a new one on success or
                // failure. Without it, two minute timers would run on the same holder.
                dispose()
                updateEpgBlock(holder)
            }
        }
    }

    /**
     * Checks the multi-channel block once a minute. The payload is the ItemCursor from
     * loadMultiChannelData, and entry 0 of each item's epgList is taken as that channel's current
     * programme.
     */
    private inner class ChannelTickObserver(private val holder: BlockHolder) : SafeObserver<Long>() {
        override fun onNext(value: Long) {
            view.updateBlockWithDefaults(holder)

            val cursor = holder.payload!! as ItemCursor
            val items = cursor.items
            val currentTimeStamp = System.currentTimeMillis()
            val currentEpgs = items.map {
                val epgList = it.epgList
                // A null or empty epgList maps to null, which the check below treats as ended. For
                // example, lists [a, b], [] and null give [a, null, null].
                if (epgList != null && epgList.isNotEmpty()) epgList[0] else null
            }

            // reload as soon as one channel has no programme or its current one has ended
            val isOver = currentEpgs.any { epg -> epg == null || epg.getEndAt() < currentTimeStamp }
            if (isOver) {
                // updateMultiChannelBlock restarts polling with a one-minute delay, so this
                // disposed ticker is not replaced by one that fires at once.
                dispose()
                updateMultiChannelBlock(holder)
            }
        }
    }

    // --- properties ---

    var pendingUrl: String? = null
        /**
         * The value can only be set through setDeepLink. onResume consumes it and sets it back to
         * null.
         */
        private set
    /**
     * Supplies channels, near EPG, news, page screens and descriptions to most of the loaders.
     */
    private val mediaRepository: ContentApi

    /**
     * Used only by loadObretroContent.
     */
    private val contentRepository: ObretroDataSource
    /**
     * Feeds the profile block: active services and the login stream in watchProfileLogin.
     */
    private val profileRepository: ServicesApi
    private val vodRepository: VodDataSource

    private val resources: ResourceProvider
    private val permissions: Permissions

    /**
     * Holds one holder per supported block, in screen order. setScreen rebuilds it, and
     * openBlockOrObretroLink uses its indices as scroll targets.
     */
    private val items: MutableList<BlockHolder>

    private var screen: Screen? = null
    /**
     * Guards the one-time showBlocks call and the notification permission request in onResume.
     * resetInitialized clears it so both run again.
     */
    private var initialized: Boolean = false

    // --- init ---

    init {
        mediaRepository = getDataStore()
        contentRepository = getObretroRepository()
        profileRepository = getPlaybackStore()
        vodRepository = getVodRepository()

        resources = getResourceProvider()
        permissions = getPermissionChecker()

        items = ArrayList()
    }

    // --- private methods ---

    private fun processBlocks() {
        // Each loader subscribes asynchronously, so payloads arrive in any order and each block
        // refreshes on its own.
        for (holder in items) {
            // Holders flagged loadFailed, or not loadable, are not fetched again on later passes.
            if (holder.loadFailed || !holder.isLoadable())
                continue

            loadBlock(holder)
        }
    }

    private fun loadBlock(holder: BlockHolder) {
        // Types without a loader, such as "adv", "call" or "link", are left without a payload.
        // They get no timer either, since startTimerFor checks hasPayload.
        when (holder.block.type) {
            "short_epg" -> loadShortEpg(holder)
            "content_obretro_v1" -> loadObretroContent(holder)
            "profile" -> loadProfile(holder)
            "vod" -> loadVod(holder)
            "short_news_list" -> loadNewsList(holder)
            "content_live" -> loadLiveContent(holder)
            "multiple_channels_tv" -> loadMultiChannelTv(holder)
        }
    }

    private fun loadShortEpg(holder: BlockHolder) {
        val block = holder.block
        // Each loader checks the type again, so a wrong dispatch fails at once instead of storing
        // the wrong payload shape.
        if (block.type != "short_epg")
            throw IllegalArgumentException("Invalid block type")
        val liveId = block.getDataParameter("live_id")
        val epgCount = block.getDataParameter("limit")
        // Defaults to 5 programmes. A "limit" of "3" gives 3, and a value that does not parse,
        // such as "abc", keeps 5.
        var count = 5
        if (epgCount != null)
            try {
                count = Integer.parseInt(epgCount)
            } catch (e: Exception) {
            }

        val channelSource = mediaRepository.getChannel(liveId)
        val epgSource = mediaRepository.getNearEpg(count, liveId)

        // The zip emits only when both the channel and its programmes arrive. If either fails, the
        // error branch hides the block.
        val source = Single.zip(channelSource, epgSource) { ch, epgList -> Pair(ch, epgList) }
        source.subscribeSingle(
            LambdaSingleObserver(
                { pair ->
                    holder.payload = pair
                    // An empty schedule hides the block and starts no EPG timer.
                    if (pair.second.isEmpty())
                        view.hideBlock(holder)
                    else {
                        view.refreshBlock(holder)
                        startEpgTimer(holder)
                    }
                },
                {
                    view.hideBlock(holder)
                }))
    }

    private fun loadLiveContent(holder: BlockHolder) {
        val block = holder.block
        if (block.type != "content_live")
            throw IllegalArgumentException("Invalid block type")
        val liveId = block.getDataParameter("live_id")

        val channelSource = mediaRepository.getChannel(liveId)
        channelSource.subscribeSingle(
            LambdaSingleObserver(
                { ch ->
                    holder.payload = ch
                    view.refreshBlock(holder)

                    // Ticks every 5 seconds, so the live block keeps redrawing with the current
                    // time.
                    startLiveTimer(holder)
                },
                {
                    // On failure the block is still shown, without a payload. The loadFailed flag
                    // makes processBlocks skip it from then on.
                    holder.loadFailed = true
                    view.refreshBlock(holder)
                }))
    }

    private fun loadMultiChannelTv(holder: BlockHolder) {
        val block = holder.block
        if (block.type != "multiple_channels_tv")
            throw IllegalArgumentException("Invalid block type")

        // A failed load still refreshes the block, as content_live does, and sets loadFailed so
        // processBlocks skips it from then on.
        loadMultiChannelData(block).subscribeSingle(
            LambdaSingleObserver(
                { pair ->
                    holder.payload = pair
                    view.refreshBlock(holder)

                    startMultiChannelTimer(holder)
                },
                {
                    holder.loadFailed = true
                    view.refreshBlock(holder)
                }))
    }

    private fun loadMultiChannelData(block: Block): Single<ItemCursor> {
        // Each channel fetches 5 programmes on the io scheduler, so the requests run in parallel.
        // A failing channel yields a LivePagerItem without programmes instead of failing the
        // block. A failure of getChannels itself still fails the whole Single.
        return mediaRepository.getChannels(block)
            .flatMap { channels ->
                Observable.fromIterable(channels)
                    .flatMapSingle { ch ->
                        Single.just(ch)
                            .map { c -> c.id }
                            .flatMap { id -> mediaRepository.getNearEpg(5, id) }
                            .map { epgs -> LivePagerItem(ch, epgs) }
                            .onErrorReturn { LivePagerItem(ch) }
                            .subscribeOn(Schedulers.io())
                    }
                    .collect({ mutableListOf<LivePagerItem>() }, { list, item -> list.add(item) })
                    .doOnSuccess { list ->
                        if (list.size > 1)
                            // The list is sorted by channel number, because flatMapSingle with io
                            // subscriptions emits items in completion order, not input order.
                            list.sortBy { it.channel.number } // sorting
                    }
                    .map { list -> ItemCursor(list) }
            }
    }

    private fun loadObretroContent(holder: BlockHolder) {
        val block = holder.block
        if (block.type != "content_obretro_v1")
            throw IllegalArgumentException("Invalid block type")

        // An empty or failed content list hides the block; this block type gets no timer.
        val contentSource = contentRepository.getContent(block)
        contentSource.subscribeSingle(
            LambdaSingleObserver(
                { list ->
                    holder.payload = list
                    if (list.isEmpty())
                        view.hideBlock(holder)
                    else
                        view.refreshBlock(holder)
                },
                {
                    view.hideBlock(holder)
                }))
    }

    private fun loadNewsList(holder: BlockHolder) {
        val block = holder.block
        if (block.type != "short_news_list")
            throw IllegalArgumentException("Invalid block type")

        val newsPreview = loadNewsPreview()
        newsPreview.subscribeSingle(
            LambdaSingleObserver(
                { list ->
                    holder.payload = list
                    if (list.isEmpty())
                        view.hideBlock(holder)
                    else
                        view.refreshBlock(holder)
                },
                {
                    view.hideBlock(holder)
                }))
    }

    private fun loadNewsPreview(): Single<List<*>> {
        // Asks for 20 news items but keeps at most 6. Twenty items give 6, and four items give 4.
        val source = mediaRepository.getNews(20)
        return source.map { array ->
            val count = if (array.size > 6) 6 else array.size
            // Copies the subList into a new ArrayList so the payload does not hold a view into the
            // fetched list.
            ArrayList(array.subList(0, count))
        }
    }

    private fun loadProfile(holder: BlockHolder) {
        val block = holder.block
        if (block.type != "profile")
            throw IllegalArgumentException("Invalid block type")

        val servicesSource = profileRepository.activeServices
        val infoSource = mediaRepository.descriptions.map { list ->
            val value = list.firstOrNull { it.name == "Copyright" }
            Optional.ofNullable(value?.value)
        }

        val profileSource = Single.zip(servicesSource, infoSource) { services, info ->
            ProfileBlockData(services, info.get())
        }
        // Only a success handler is given here, so this path neither hides nor refreshes the block
        // on error.
        profileSource.subscribeSingle(
            LambdaSingleObserver(
                { data ->
                    holder.payload = data
                    view.refreshBlock(holder)

                    // Starts the login watcher only after the payload exists, because the watcher
                    // writes authorized into that ProfileBlockData.
                    watchProfileLogin(holder)
                }
            ))
    }

    private fun loadVod(holder: BlockHolder) {
        val block = holder.block
        if (block.type != "vod")
            throw IllegalArgumentException("Invalid block type")

        val data: PagedItemList
        // Keeps the existing PagedItemList across passes, so later processBlocks calls add pages
        // to the same object. A first load creates one with a page size of 20.
        if (holder.payload is PagedItemList)
            data = holder.payload as PagedItemList
        else {
            data = PagedItemList(20)
            holder.payload = data
        }

        // Requests page number pageCount + 1 with pageSize items.
        val source = vodRepository.getVodPage(data.pageSize, data.pageCount + 1)
        source.subscribeSingle(
            LambdaSingleObserver(
                { list ->
                    // A page past the last one, as on a later resume, keeps the row already shown.
                    if (list.isEmpty() && data.items.isEmpty())
                        view.hideBlock(holder)
                    else {
                        val previous = holder.payload as PagedItemList
                        previous.addPage(list)
                        view.refreshBlock(holder)
                    }
                },
                {
                    view.hideBlock(holder)
                }))
    }

    /**
     * Runs right after processBlocks, while most loads are still in flight. Holders without a
     * payload yet are skipped by the hasPayload checks, and their loaders start the timer on
     * success.
     */
    private fun startAllTimers() {
        for (holder in items)
            startTimerFor(holder)
    }

    private fun startTimerFor(holder: BlockHolder) {
        val type = holder.block.type
        when (type) {
            "short_epg" -> startEpgTimer(holder)
            "profile" -> watchProfileLogin(holder)
            "multiple_channels_tv" -> startMultiChannelTimer(holder)
            "content_live" -> startLiveTimer(holder)
        }
    }

    private fun startEpgTimer(holder: BlockHolder) {
        if (!holder.hasPayload())
            return
        // Intervals: the EPG timer first ticks after one minute and then every minute. The live
        // timer ticks every 5 seconds. The multi-channel timer ticks at once (a minute after a
        // reload) and then every minute. Holders without a loaded payload get no timer.
        val timerSource = Observable.interval(1, 1, TimeUnit.MINUTES)
        timerSource.subscribeObservable(EpgTickObserver(holder))
    }

    private fun startLiveTimer(holder: BlockHolder) {
        if (!holder.hasPayload())
            return
        // Both the initial delay and the period are 5, in seconds.
        val timerSource = Observable.interval(5, 5, TimeUnit.SECONDS)
        timerSource.subscribeObservable(
            LambdaObserver({ _ -> view.updateBlockWithDefaults(holder) },
                { error -> view.updateBlockWithDefaults(holder) }))
    }

    /**
     * With the default delayMinutes of 0, the first tick comes at once, so a freshly loaded block
     * is checked for ended programmes right away.
     */
    private fun startMultiChannelTimer(holder: BlockHolder, delayMinutes: Long = 0) {
        if (!holder.hasPayload())
            return
        val timerSource = Observable.interval(delayMinutes, 1, TimeUnit.MINUTES)
        timerSource.subscribeObservable(ChannelTickObserver(holder))
    }

    private fun watchProfileLogin(holder: BlockHolder) {
        if (!holder.hasPayload())
            return
        // Only the presence of user info matters here; it is mapped to a Boolean login flag.
        val loginSource = profileRepository.getUserInfoObservable()
            .map { status -> status.isPresent }

        loginSource.subscribeObservable(
            LambdaObserver(
                { present ->
                    val data = holder.payload as? ProfileBlockData
                    data?.authorized = present
                    view.updateBlockWithDefaults(holder)
                }))
    }

    /**
     * Fetches 5 fresh programmes but keeps the channel from the old Pair, so the channel is not
     * requested again.
     */
    private fun updateEpgBlock(holder: BlockHolder) {
        val block = holder.block
        if (block.type != "short_epg")
            throw IllegalArgumentException("Invalid block type")
        if (!holder.hasPayload())
            return

        val liveId = block.getDataParameter("live_id")

        val epgSource = mediaRepository.getNearEpg(5, liveId)
        epgSource.subscribeSingle(
            LambdaSingleObserver(
                { epgs ->
                    val channel = (holder.payload!! as Pair<*, *>).first as Channel
                    holder.payload = Pair(channel, epgs)
                    // An empty result still replaces the payload but skips the redraw. The
                    // restarted timer then finds no programme at its next tick and reloads again,
                    // so an empty schedule is polled once a minute.
                    if (!epgs.isEmpty())
                        view.updateBlockWithDefaults(holder)
                    // The timer is restarted on both success and failure, so polling continues
                    // after a failed fetch.
                    startEpgTimer(holder)
                },
                {
                    startEpgTimer(holder)
                }))
    }

    private fun updateMultiChannelBlock(holder: BlockHolder) {
        val block = holder.block
        if (block.type != "multiple_channels_tv")
            throw IllegalArgumentException("Invalid block type")
        if (!holder.hasPayload())
            return

        // Updates the existing LivePagerItems in place rather than building a new cursor, so the
        // payload object the view holds sees the new lists.
        val source = Single.just(holder)
            .map { hld -> hld.payload as ItemCursor }
            .map { cursor -> cursor.items }
            .flatMap { items ->
                Observable.fromIterable(items)
                    .flatMapSingle { lp ->
                        Single.just(lp.channel)
                            .map { c -> c.id }
                            .flatMap { id -> mediaRepository.getNearEpg(5, id) }
                            .doOnSuccess { epgs -> lp.epgList = epgs }
                            .doOnError { error -> lp.epgList = null }
                            .map { lp }
                    }
                    .collect({ mutableListOf<LivePagerItem>() }, { list, item -> list.add(item) })
            }
        source.subscribeSingle(
            LambdaSingleObserver(
                {
                    view.updateBlockWithDefaults(holder)
                    // After a multi-channel reload, polling continues with the multi-channel
                    // timer, its first tick a minute away so that a channel without programmes
                    // is not reloaded again at once.
                    startMultiChannelTimer(holder, 1)
                },
                { startMultiChannelTimer(holder, 1) }))
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); on older
        // versions nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return

        val level = permissions.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
        if (level != PackageManager.PERMISSION_GRANTED) {
            view.requestNotificationPermission()
        }
    }

    // --- impl BlockPresenter ---

    override fun onBlockClick(holder: BlockHolder) {
        val block = holder.block
        val type = block.type
        when (type) {
            "adv" -> {
                // Only the first data parameter named "link" is used. A missing or empty link
                // still reports the banner click but opens nothing.
                val dataParameter = block.dataParameters?.firstOrNull { v -> v.name.equals("link") }
                val link = dataParameter?.value
                if (type == "adv" && block.image != null)
                    // The click is reported only when the block has an image.
                    Analytics.reportBannerClick(block.image, link)
                if (!link.isNullOrEmpty())
                    view.openWebLink(link)
            }
            "call" -> {
                val dataParameter =
                    block.dataParameters?.firstOrNull { v -> v.name.equals("phone") }
                val phone = dataParameter?.value
                if (phone != null)
                    view.dialPhone(phone)
            }
            "banner_link" -> {
                // A banner link goes through handleDeepLink, so only the news-host and
                // project-scheme forms do anything. Other links are ignored, not opened in a
                // browser.
                val dataParameter = holder.block.dataParameters?.firstOrNull { v -> v.name == "link" }
                val link = dataParameter?.value
                if (link != null)
                    handleDeepLink(link)
            }
            "link" -> {
                val dataParameter = block.dataParameters?.firstOrNull { v -> v.name.equals("link") }
                val link = dataParameter?.value
                if (!link.isNullOrEmpty())
                    view.openWebLink(link)
            }
            "whatsapp", "email" -> {
                val dataParameter =
                    block.dataParameters?.firstOrNull { v -> v.name.equals("email") }
                val email = dataParameter?.value
                // For "whatsapp", a missing email falls back to onBlockAction, which shows the
                // phone instead.
                if (email.isNullOrEmpty())
                    // For "email", this fallback does nothing, because onBlockAction handles only
                    // "whatsapp" and "profile".
                    onBlockAction(holder)
                else
                    view.sendEmail(email)
            }
            "vod" -> view.openVodList(block)
            "short_epg" -> view.openBlockEpg(block)
            "short_news_list" -> view.openNewsList(block)
            "epg_button" -> view.openBlockEpg(block)
            "content_obretro_v1" -> view.openObretroVodList(block)
            "survey" -> {
                val urlParameter = block.dataParameters?.firstOrNull { v -> v.name == "url" }
                val urlValue = urlParameter?.value
                if (!(urlValue.isNullOrEmpty()))
                    view.showSurvey(urlValue, block.title)
            }
            else -> {}
        }
    }

    /**
     * Appends the next VOD page to the holder's existing PagedItemList; the list must already
     * exist from loadVod.
     */
    override fun loadNextVodPage(holder: BlockHolder) {
        val block = holder.block
        if (block.type != "vod")
            throw IllegalArgumentException("Invalid block type")
        if (holder.payload !is PagedItemList)
            throw IllegalArgumentException("Invalid block data")

        val data = holder.payload as PagedItemList

        val source = vodRepository.getVodPage(data.pageSize, data.pageCount + 1)
        source.subscribeSingle(
            LambdaSingleObserver(
                { list ->
                    val index = data.items.size
                    data.addPage(list)

                    // An empty page sends no view update, and there is no error handler on this
                    // path.
                    if (!list.isEmpty())
                        view.updateBlock(holder, InsertedRange(index, list.size))
                }
            ))
    }

    override fun onBlockAction(dataItem: BlockHolder) {
        val block = dataItem.block
        if (block.type == "whatsapp") {
            val dataParameter =
                block.dataParameters?.firstOrNull { v -> v.name.equals("phone") }
            val phone = dataParameter?.value
            if (phone != null)
                // Only a non-null "phone" parameter opens WhatsApp.
                view.openWhatsapp(phone)
        } else if (block.type == "profile") {
            if (!dataItem.hasPayload())
                return
            // The flag is the one watchProfileLogin keeps in step with the login stream, so the
            // choice below follows the current login state.
            val authorized = (dataItem.payload as ProfileBlockData).authorized
            if (authorized)
                view.openProfile()
            else
                view.openAuthorization(OpenProfileCommand())
        }
    }

    override fun onRefresh() {
        // Old subscriptions are dropped first, so no timer stays bound to holders that setScreen
        // is about to replace.
        clearSubscriptions()

        view.showRefreshing()

        val source = mediaRepository.getPageScreen("main", true)
        source.subscribeSingle(
            LambdaSingleObserver(
                {
                    setScreen(it)
                    // setScreen runs even when the view is detached, so items are ready for the
                    // next onResume; loading and timers start only while attached.
                    if (isViewAttached) {
                        view.showBlocks(items)
                        processBlocks()
                        startAllTimers()
                    }
                    // The progress indicator is hidden on both success and failure.
                    view.hideProgress()
                },
                { view.hideProgress() }))
    }

    override fun setScreen(it: Screen) {
        screen = it
        // Clearing drops every holder and its payload, loadFailed flag and paged VOD data, so each
        // block loads from scratch.
        items.clear()
        // Blocks whose supported flag is false get no holder. They are never shown, loaded or
        // reachable by a block deep link.
        val blocks = screen!!.blocks.filter { block -> block.supported }
        for (block in blocks)
            items.add(BlockHolder(block))
    }

    override fun setDeepLink(value: String?) {
        pendingUrl = value
    }

    override fun onResume() {
        super.onResume()

        // The first resume after creation or resetInitialized shows the current items and asks for
        // the notification permission.
        if (!initialized) {
            view.showBlocks(items)
            requestNotificationPermission()
            initialized = true
        }
        // Every resume reruns the loaders for holders not flagged loadFailed, so shown blocks are
        // fetched again and VOD requests its next page.
        processBlocks()
        startAllTimers()

        val link = pendingUrl
        if (link != null) {
            // The link is handled after the loaders start, and then cleared so it fires only once.
            handleDeepLink(link)
            setDeepLink(null)
        }
    }

    /**
     * The next onResume shows the blocks and asks for the notification permission again.
     */
    fun resetInitialized() {
        this.initialized = false
    }

    // --- deep links ---

    private fun handleDeepLink(link: String) {
        // Any exception from parsing the link or reading resources goes to Crashlytics instead of
        // propagating to the click or resume path.
        try {
            val uri = Uri.parse(link)

            val scheme = uri.scheme
            val host = uri.host
            val linksHost = resources.getString(R.string.links_host)
            val projectId = resources.getString(R.string.nat_project_id)

            // An http or https link on the links host opens news. A link whose scheme equals the
            // project id string opens a block or obretro item. Any other link is ignored.
            if ((scheme == "http" || scheme == "https") && host == linksHost)
                openNewsLink(uri)
            else if (scheme == projectId)
                openBlockOrObretroLink(uri)
        } catch (exc: Exception) {
            FirebaseCrashlytics.getInstance().recordException(exc)
        }
    }

    private fun openBlockOrObretroLink(uri: Uri) {
        val host = uri.host
        // For a link with host "block" and path "/42", lastPathSegment gives "42", which is
        // matched against block ids.
        val id = uri.lastPathSegment

        if (host == "block" && id != null) {
            // Stays at -1 when no block has the id, and that -1 is passed to scrollToBlock as is.
            var targetIndex = -1
            for (index in items.indices) {
                val contains = items[index].block.id == id
                if (contains) {
                    targetIndex = index
                    break
                }
            }
            view.scrollToBlock(targetIndex)
        } else if (host == "obretro" && id != null) {
            view.openObretroVodCard(id)
        }
    }

    private fun openNewsLink(uri: Uri) {
        val path = uri.path
        // The path must be exactly "/news/", with a trailing slash. A path of "/news/" with query
        // id=7 opens news details for "7", while "/news" or a missing id does nothing.
        if (path != "/news/")
            return
        val newsId = uri.getQueryParameter("id") ?: return
        view.openNewsDetails(newsId)
    }
}

/**
 * Gives every in-class redraw the same call shape: the holder is forwarded, and the other
 * arguments of BlockViewDefaults.updateBlockWithDefaults stay fixed.
 */
private fun BlockView.updateBlockWithDefaults(holder: BlockHolder) =
    BlockView.BlockViewDefaults.updateBlockWithDefaults(this, holder, null, 2, null)
