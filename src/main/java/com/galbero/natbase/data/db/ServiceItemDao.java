/*
 * Declares the service_item table operations. clear and deleteAll both empty the table, insertAll
 * writes with replace-on-conflict, and getAll reads lazily as a Single.
 */
package com.galbero.natbase.data.db;

import com.galbero.natbase.data.entity.ServiceItem;

import java.util.List;

import io.reactivex.Single;

public interface ServiceItemDao {
    void clear();

    void deleteAll();

    void insertAll(List<ServiceItem> items);

    Single<List<ServiceItem>> getAll();
}
