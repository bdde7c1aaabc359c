/*
 * Presenter contract for choosing filter items, looking filters up by id, and paging further
 * results.
 */
package app.filter;

import app.base.CommandPresenter;

import com.galbero.nat.obretro.data.entity.FilterItem;

public interface FilterSelector extends CommandPresenter {
    void selectFilterItem(Filter filter, FilterItem filterItem);

    Filter findFilter(String filterId);

    void loadNextPage();
}
