package app.filter;

import app.command.CommandView;

import com.galbero.nat.obretro.data.entity.ObretroVodListItem;

import java.util.List;

public interface FilterView extends CommandView {
    void showTitle(String title);

    void showFilters(List<Filter> filters);

    void showLoading();

    void showEmptyView();

    void showItems(List<ObretroVodListItem> items);

    void hideEmptyView();

    void updateFilter(int index, Filter filter);

    /**
     * Hides the loading indicator.
     */
    void hideLoading();

    /**
     * Removes the posters of the grid.
     */
    void clearItems();

    /**
     * Redraws the row of the filter at index (the one-argument form of updateFilter).
     */
    default void refreshFilter(int index) {
        FilterViewDefaults.updateFilterWithDefaults(this, index, null, 2, null);
    }

    /**
     * Holds the static default-argument bridges for this interface.
     */
    abstract class FilterViewDefaults {
        // Default-argument bridge: when bit 2 of the mask is set, filter defaults to null.
        public static void updateFilterWithDefaults(FilterView view, int index, Filter filter, int mask, Object marker) {
            // A non-null marker means a super call, which this bridge cannot route, so it fails
            // immediately.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateFilter");
            }
            filter = (mask & 2) != 0 ? null : filter;
            view.updateFilter(index, filter);
        }
    }
}
