/*
 * Presenter for a screen of blocks: it is given the screen and an optional deep link, and receives
 * refreshes, clicks, actions and requests for a block's next page.
 */
package app.blocks;

import app.base.CommandPresenter;

import com.galbero.natbase.data.entity.Screen;

/**
 * Presenter of the home screen's blocks; the block calls each take the BlockHolder involved.
 */
public interface BlockPresenter extends CommandPresenter {
    void setScreen(Screen screen);

    void onBlockAction(BlockHolder blockHolder);

    void setDeepLink(String link);

    void loadNextVodPage(BlockHolder blockHolder);

    void onRefresh();

    void onBlockClick(BlockHolder blockHolder);
}
