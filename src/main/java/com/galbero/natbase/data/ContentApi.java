/*
 * Declares how the app gets its content: channels, news, EPG entries, descriptions and page
 * screens. Nearly every operation returns an RxJava Single or Completable. The exceptions are the
 * synchronous previous/next news lookups and a paging DataSource.Factory for news. Some methods
 * have shorter overloads that fill in a default argument. They do this by calling a static helper
 * in ContentApiDefaults, which then calls the full method on the same instance.
 */
package com.galbero.natbase.data;

import androidx.paging.DataSource;

import com.galbero.natbase.data.entity.Block;
import com.galbero.natbase.data.entity.Channel;
import com.galbero.natbase.data.entity.Description;
import com.galbero.natbase.data.entity.Epg;
import com.galbero.natbase.data.entity.News;
import com.galbero.natbase.data.entity.Screen;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Content source for channels, EPG, news, blocks and screens.
 */
public interface ContentApi {

    Single<List<Channel>> getChannels();

    Single<Channel> getChannel(String id);

    /**
     * Passes mask 1, so the helper sets id to null and this call is the same as getChannel(null).
     * What a null id selects is up to the implementation.
     */
    default Single<Channel> getChannel() {
        return ContentApiDefaults.getChannel$default(this, null, 1, null);
    }

    Single<Boolean> savePushToken(String deviceToken, String pushToken);

    Single<List<News>> getNews(int pageSize, int offset);

    /**
     * Mask 2 sets offset to 0. For example, getNews(20) becomes getNews(20, 0).
     */
    default Single<List<News>> getNews(int pageSize) {
        return ContentApiDefaults.getNews$default(this, pageSize, 0, 2, null);
    }

    /**
     * Unlike most methods here, these two return the News directly rather than a
     * Single.
     */
    News getPreviousNews(News news);

    News getNextNews(News news);

    DataSource.Factory<Integer, News> getNewsDataSource();

    Single<List<Description>> getDescriptions();

    /**
     * Delegates straight to getDescriptions, so both names give the same Description list.
     */
    default Single<List<Description>> getBlocks() {
        return getDescriptions();
    }

    Single<News> getNewsById(String id);

    Single<List<Epg>> getNearEpg(int count, String liveId);

    Single<List<Channel>> getChannels(Block block);

    Single<List<Epg>> getEpgPrograms(String id);

    Completable loadApiUrls();

    Completable loadDescriptions();

    Completable clearNews();

    Completable clearCache();

    Single<Screen> getPageScreen(String id, boolean update);

    /**
     * Mask 2 sets update to false, so getPageScreen(id) is the same as getPageScreen(id, false).
     */
    default Single<Screen> getPageScreen(String id) {
        return ContentApiDefaults.getPageScreen$default(this, id, false, 2, null);
    }

    // Helpers applying default argument values; a non-null marker means an unsupported super call.
    abstract class ContentApiDefaults {
        /**
         * mask is a bit set of the arguments to replace with defaults; bit value 1 stands for id.
         * marker must be null, because any other value throws below.
         */
        public static Single getChannel$default(ContentApi contentApi, String id, int mask, Object marker) {
            Single single;
            if (marker == null) {
                if ((mask & 1) != 0) {
                    id = null;
                }
                // The call goes through the interface, so the implementation's getChannel(String)
                // runs.
                single = contentApi.getChannel(id);
                return single;
            }
            // Reached only with a non-null marker; the overloads in this interface always pass
            // null.
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getChannel");
        }

        public static Single getNews$default(ContentApi contentApi, int pageSize, int offset, int mask, Object marker) {
            Single single;
            if (marker == null) {
                // Bit 2 is the second argument (offset). pageSize has no default and is always
                // passed through.
                if ((mask & 2) != 0) {
                    offset = 0;
                }
                single = contentApi.getNews(pageSize, offset);
                return single;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getNews");
        }

        /**
         * Only bit value 2 (update) is tested. id has no default and always passes through
         * unchanged, even if bit 1 is set.
         */
        public static Single getPageScreen$default(ContentApi contentApi, String id, boolean update, int mask, Object marker) {
            Single single;
            if (marker == null) {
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
