package app.blocks;

import app.base.CommandPresenter;

import com.galbero.natbase.data.entity.Screen;

/**
 * Screen contract; block loading, success and error callbacks each take the BlockHolder involved.
 */
public interface ScreenView extends CommandPresenter {
    void showScreen(Screen screen);

    void onScreenError(BlockHolder blockHolder);

    void openLink(String link);

    void onBlocksLoaded(BlockHolder blockHolder);

    void onRefresh();

    void loadBlocks(BlockHolder blockHolder);
}
