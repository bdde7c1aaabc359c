package app.blocks;

import app.command.Command;

import com.galbero.natbase.data.entity.Block;

import kotlin.Unit;

import java.util.List;

public interface BlockView {
    void openWhatsapp(String phone);

    void showBlocks(List<BlockHolder> blocks);

    void openObretroVodList(Block block);

    void openNewsList(Block block);

    /**
     * Refreshing and hiding a block are keyed by holder, not by position.
     */
    void refreshBlock(BlockHolder blockHolder);

    void hideBlock(BlockHolder blockHolder);

    void showRefreshing();

    void openAuthorization(Command command);

    void openObretroVodCard(String vodId);

    void sendEmail(String email);

    void openWebLink(String link);

    void dialPhone(String phone);

    void openNewsDetails(String newsId);

    void hideProgress();

    void openVodList(Block block);

    void openBlockEpg(Block block);

    /**
     * Scrolling is by position, while the open calls take the Block itself.
     */
    void scrollToBlock(int position);

    void openProfile();

    void requestNotificationPermission();

    void showSurvey(String url, String title);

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
