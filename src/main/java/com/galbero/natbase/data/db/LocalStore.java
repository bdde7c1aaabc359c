/*
 * Declares the database operations for the channel, service and description lists. Each save
 * replaces the whole stored list, and each read comes back as an RxJava Single, so callers choose
 * the thread when they subscribe. Only the interface is given here, so how the work is split
 * across DAOs is not fixed.
 */
package com.galbero.natbase.data.db;

import com.galbero.natbase.data.entity.Channel;
import com.galbero.natbase.data.entity.Description;
import com.galbero.natbase.data.entity.ServiceItem;

import java.util.List;

import io.reactivex.Single;

/**
 * Local store of channels, services and descriptions over the app database.
 */
public interface LocalStore {

    /**
     * Replaces every stored service with the given ones.
     */
    void saveServiceItems(List<ServiceItem> items);

    /**
     * Emits the stored channels as one list when subscribed.
     */
    Single<List<Channel>> getChannelsAsSingle();

    /**
     * The stored services.
     */
    Single<List<ServiceItem>> getCountAsSingle();

    /**
     * The stored descriptions.
     */
    Single<List<Description>> getDescriptionsAsSingle();

    /**
     * Stores the given channels. The counterpart read is getChannelsAsSingle.
     */
    void saveChannels(List<Channel> channels);

    /**
     * Replaces every stored description with the given ones.
     */
    void saveDescriptions(List<Description> newDescriptions);
}
