package app.blocks;

import app.command.Command;

import com.galbero.natbase.data.entity.Block;

import kotlin.Unit;

import java.util.List;

public interface BlockView {
    void showTitleText(String titleText);

    void showBlocks(List<BlockHolder> blocks);

    void showBlock(Block block);

    void showBlockDetails(Block block);

    /**
     * Showing and hiding a block list are keyed by holder, not by position.
     */
    void showBlockList(BlockHolder blockHolder);

    void hideBlockList(BlockHolder blockHolder);

    void showEmptyBlocks();

    void showProgress(Command command);

    void showLink(String link);

    void showMessage(String message);

    void showFooter(String footer);

    void showSubtitle(String subtitle);

    void showHeader(String header);

    void hideProgress();

    void replaceBlock(Block block);

    void addBlock(Block block);

    /**
     * Removal is by position, while add and replace take the Block itself.
     */
    void removeBlock(int position);

    void clearBlocks();

    void refreshBlocks();

    void showPair(String text1, String text2);

    /**
     * payloads is untyped; the bridge below passes Unit when the caller gives none.
     */
    void updateBlock(BlockHolder holder, Object payloads);

    abstract class BlockViewDefaults {
        // Default-argument bridge: when bit 2 of the mask is set, payloads defaults to Unit.
        public static void updateBlockWithDefaults(BlockView view, BlockHolder holder, Object payloads, int mask, Object marker) {
            // A non-null marker means a super call, which this bridge cannot route, so it fails
            // immediately.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateBlock");
            }
            payloads = (mask & 2) != 0 ? Unit.INSTANCE : payloads;
            view.updateBlock(holder, payloads);
        }
    }
}
