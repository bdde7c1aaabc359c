/*
 * Declares the operations on the news table. NewsDaoImpl runs each one as a fixed SQL statement.
 * The plain methods block the calling thread, getByIdAsSingle waits until it is subscribed, and
 * getPagingFactory feeds the Paging library.
 */
package com.galbero.natbase.data.db;

import androidx.paging.DataSource;

import com.galbero.natbase.data.entity.News;

import java.util.List;

import io.reactivex.Single;

/**
 * News rows. The feed order is newest first (timestamp, then id, descending).
 */
public interface NewsDao {
    /**
     * Deletes every news row in one transaction.
     */
    void clear();

    /**
     * Inserts the rows in one transaction; any row that clashes with a stored row on a unique key
     * replaces it.
     */
    void insert(List<News> news);

    /**
     * Returns 0 when the table is empty.
     */
    int getCount();

    DataSource.Factory<Integer, News> getPagingFactory();

    /**
     * Fails with an error when no row has this id.
     */
    Single<News> getByIdAsSingle(String id);

    /**
     * Rows at or after the given time, oldest first: the given item, then the newer ones.
     */
    List<News> getSince(long timestamp);

    /**
     * Rows at or before the given time in feed order: the given item, then the older ones.
     */
    List<News> getUntil(long timestamp);
}
