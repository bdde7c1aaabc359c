package com.galbero.natbase.data;

import androidx.paging.DataSource;

import com.galbero.natbase.data.entity.Block;
import com.galbero.natbase.data.entity.News;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Content source for channels, EPG, news, blocks and screens. Results are untyped RxJava
 * Single/Completable, so callers cast the emitted values.
 */
public interface ContentApi {

    Single getChannels();

    Single getChannel(String id);

    Single getEpg(String channelId, String date);

    Single getNews(int skip, int take);

    /**
     * Unlike most methods here, saveNews and insertNews return the News directly rather than a
     * Single.
     */
    News saveNews(News news);

    News insertNews(News news);

    /**
     * Paged news source for androidx.paging. Each factory call creates a new DataSource.
     */
    DataSource.Factory getNewsDataSource();

    Single getBlocks();

    Single getBlock(String id);

    Single getBlockPage(int page, String id);

    Single saveBlock(Block block);

    Single getScreen(String id);

    Completable clearChannels();

    Completable clearEpg();

    Completable clearBlocks();

    Completable clearCache();

    Single getPageScreen(String id, boolean update);

    // Helpers applying default argument values; a non-null marker means an unsupported super call.
    abstract class ContentApiDefaults {
        public static Single getChannel$default(ContentApi contentApi, String id, int mask, Object marker) {
            Single single;
            if (marker == null) {
                // Bit 1 marks the first argument as omitted, so getChannel receives a null id.
                if ((mask & 1) != 0) {
                    id = null;
                }
                single = contentApi.getChannel(id);
                return single;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getChannel");
        }

        public static Single getNews$default(ContentApi contentApi, int skip, int take, int mask, Object marker) {
            Single single;
            if (marker == null) {
                // Bit 2 is the second argument (take). skip has no default and is always passed
                // through.
                if ((mask & 2) != 0) {
                    take = 0;
                }
                single = contentApi.getNews(skip, take);
                return single;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getNews");
        }

        public static Single getPageScreen$default(ContentApi contentApi, String id, boolean update, int mask, Object marker) {
            Single single;
            if (marker == null) {
                // Bit 2 is update, which falls back to false. id is always passed as given.
                if ((mask & 2) != 0) {
                    update = false;
                }
                single = contentApi.getPageScreen(id, update);
                return single;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPageScreen");
        }
    }
}
