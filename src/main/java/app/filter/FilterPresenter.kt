/*
 * Presents a filterable, paged catalog. On the first resume it builds the category, genre, country
 * and year filters for a block, then fetches result pages using the selected items' parameters
 * plus an offset. The loaded filters sit in a mutable list that view callbacks address by index,
 * so positions must match what showFilters received. Selecting an item resets the page buffer and
 * reloads; choosing another category first swaps in that category's genre filter. Every failed
 * load hides loading and shows an error.
 */
package app.filter

import app.base.DefaultCommandPresenter
import app.core.Optional
import app.core.PageBuffer
import app.core.PageInfo
import app.core.getResourceProvider
import app.core.getObretroRepository
import app.rx.LambdaSingleObserver
import com.galbero.nat.obretro.data.entity.FilterItem
import com.galbero.nat.obretro.data.entity.ObretroCategory
import com.galbero.nat.obretro.data.entity.ObretroVideoYearFilter
import com.galbero.natbase.data.ResourceProvider
import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.data.entity.DataParameter
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import obretro.ObretroDataSource
import ru.nat.penza11.R

class FilterPresenter(
    private val view: FilterView,
    private val block: Block,
) : DefaultCommandPresenter(), FilterSelector {
    private val repository: ObretroDataSource = getObretroRepository()
    private val resources: ResourceProvider = getResourceProvider()

    /**
     * Collects loaded pages; lastPage() supplies the PageInfo whose offset goes into the next
     * request, and clear() drops them all so paging restarts.
     */
    private val pagingState = PageBuffer(20)
    /**
     * Stays null until the initial filters arrive; hasFilters treats null and empty alike, and
     * either one blocks paging and reloading.
     */
    private var filters: MutableList<Filter>? = null

    /**
     * Points to the same object held in filters, so item changes made through selectFilterItem
     * show up in the title.
     */
    private var categoryFilter: Filter? = null

    private fun loadInitialFilters() {
        subscribeSingle(
            loadAllFilters(block),
            LambdaSingleObserver(
                {
                    // Copied into a mutable list because the genre entry is later replaced in
                    // place when the category changes.
                    filters = it.toMutableList()
                    categoryFilter = filters?.firstOrNull { it.id == "category_id" }

                    refreshTitle()

                    view.showFilters(it)

                    resetAndReload()
                },
                {
                    view.hideLoading()
                    view.showError()
                }
            )
        )
    }

    private fun refreshTitle() {
        // With no category filter the title is null, and showTitle receives null.
        val title = categoryFilter?.let {
            resources.getString(R.string.obretro_catalog_page_title, it.currentTitle)
        }

        view.showTitle(title)
    }

    private fun resetAndReload() {
        if (!hasFilters()) return

        // Clearing first means lastPage() no longer reflects pages fetched under the previous
        // selection.
        pagingState.clear()
        view.hideEmptyView()
        view.clearItems()
        view.showLoading()

        loadNextPage()
    }

    override fun selectFilterItem(filter: Filter, item: FilterItem) {
        // Picking the already selected item does nothing, so it causes no reload.
        if (filter.currentItem == item) return

        filter.currentItem = item

        // An index of -1 means the filter object is not in the list, and then only the view
        // refresh is skipped.
        val index = filters?.indexOf(filter) ?: -1
        if (index >= 0)
            view.refreshFilter(index)

        if (filter.id == "category_id")
            refreshTitle()

        // Genres depend on the category, so they are fetched before reloading. The new genre
        // filter starts at its "any genre" entry, which drops any earlier genre choice.
        if (filter.id == "category_id" && filter.currentItem is ObretroCategory) {
            view.clearItems()

            subscribeSingle(
                loadGenreFilters((filter.currentItem as ObretroCategory)),
                LambdaSingleObserver(
                    {
                        val index = filters?.indexOfFirst { filter -> filter.id == "genre" } ?: -1
                        if (index >= 0) {
                            filters!![index] = it
                            view.updateFilter(index, it)
                        }

                        resetAndReload()
                    },
                    {
                        view.hideLoading()
                        view.showError()
                    }
                )
            )
        } else {
            resetAndReload()
        }
    }

    private fun hasFilters() = !filters.isNullOrEmpty()

    private fun isLastPageLoaded() = pagingState.isFinished()

    private fun hasLoadedPages() = pagingState.size() > 0

    override fun loadNextPage() {
        // Calls before filters load or after the final page return at once.
        if (!hasFilters() || isLastPageLoaded()) {
            return
        }

        val pageInfoSource = Single.just(pagingState).map { it.lastPage() }

        val paramsSource = Single
            .just(filters!!)
            .map { filters ->
                filters.flatMapTo(arrayListOf<DataParameter>()) { it.currentItem.params }
            }

        // Parameters of all selected filter items plus the offset of the next page
        val filtersAndPageSource = Single
            .zip(pageInfoSource, paramsSource, BiFunction<PageInfo, ArrayList<DataParameter>, List<DataParameter>> { pageInfo, params ->
                val dataParameters = ArrayList(params)
                dataParameters.add(DataParameter("offset", pageInfo.offset.toString()))
                dataParameters
            })

        val nextPageSource = filtersAndPageSource.flatMap { repository.loadPage(it) }

        subscribeSingle(nextPageSource, LambdaSingleObserver(
            {
                // The page is buffered before the check, so an empty first page gives size 1 and
                // shows the empty view.
                pagingState.add(it)
                view.hideLoading()

                // An empty result while at most one page is buffered only stops the loading
                // indicator. Empty pages after that still go to showItems.
                if (it.isEmpty() && pagingState.size() <= 1) {
                    view.showEmptyView()
                } else {
                    view.showItems(it)
                }
            },
            {
                view.hideLoading()
                view.showError()
            }
        ))
    }

    private fun loadCategoriesForBlock(block: Block): Single<Filter> {
        val supportedCategoriesSource = repository
            .getCategories()
            .map {
                // Unsupported categories are dropped before the block's category_id is matched
                // against them.
                it.filter { it.supported }
            }

        return supportedCategoriesSource
            .flatMap { categories ->
                val targetCategorySource = Single
                    .just(block)
                    .map { block -> Optional.ofNullable(block.getDataParameter("category_id")) }
                    .map {
                        // An id found in no supported category gives null, and the !! below then
                        // fails the Single, which ends in loadInitialFilters' error branch.
                        // Without an id, the first supported category is used.
                        if (it.isPresent)
                            categories.firstOrNull { category -> category.id == it.value }
                        else
                            categories[0]
                    }

                targetCategorySource.map { category -> Filter("category_id", categories, category!!) }
            }
    }

    private fun loadCountryFilters(): Single<Filter> = repository
        .getCountries()
        .map {
            it.filter { it.supported }
        }
        .map { ArrayList<FilterItem>(it) }
        .map {
            // The "any country" entry goes to index 0 and becomes the default current item below.
            it.add(0, SimpleFilterItem(resources.getString(R.string.filter_item_any_country)))
            it
        }
        .map {
            Filter("country", it, it[0])
        }

    private fun loadGenreFilters(category: ObretroCategory): Single<Filter> = repository
        .getGenres(category)
        .map { ArrayList<FilterItem>(it) }
        .map {
            it.add(0, SimpleFilterItem(resources.getString(R.string.filter_item_any_genre)))

            it
        }
        .map {
            Filter("genre", it, it[0])
        }

    private fun loadYearFilters(): Single<Filter> = repository
        .getYears()
        .map {
            // Sorts descending by the to value, so a range ending in 2020 comes before one ending
            // in 2010.
            it.sortedWith(YearFilterComparator())
        }
        .map { ArrayList<FilterItem>(it) }
        .map {
            it.add(0, SimpleFilterItem(resources.getString(R.string.filter_item_any_year)))

            it
        }
        .map { Filter("year", it, it[0]) }

    private fun loadAllFilters(block: Block) = loadCategoriesForBlock(block)
        .flatMap {
            // The order of the sources fixes the order of the filter list shown by
            // showFilters: category, genre, country, year. Genres depend on the chosen
            // category, so they can only load after it.
            Single.zipArray(
                {
                    // zipArray hands back untyped results, so each one is cast back to Filter in
                    // source order.
                    it.map { it as Filter }.toList()
                },
                Single.just(it),
                loadGenreFilters((it.currentItem as ObretroCategory)),
                loadCountryFilters(),
                loadYearFilters(),
            )
        }

    override fun findFilter(filterId: String): Filter? = filters?.firstOrNull { it.id == filterId }

    override fun onResume() {
        super.onResume()

        // The first resume loads the filters. Later resumes keep the selection, refresh the title,
        // and load a page only if none is buffered, for example after the first request failed.
        if (!hasFilters()) {
            loadInitialFilters()
        } else {
            refreshTitle()

            if (!hasLoadedPages())
                loadNextPage()
        }
    }

    class YearFilterComparator : Comparator<ObretroVideoYearFilter> {
        /**
         * The arguments are swapped in compareValues, which gives the descending order used by
         * loadYearFilters.
         */
        override fun compare(o1: ObretroVideoYearFilter, o2: ObretroVideoYearFilter): Int = compareValues(o2.to, o1.to)
    }
}
