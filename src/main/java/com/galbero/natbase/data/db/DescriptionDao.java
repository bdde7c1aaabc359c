/*
 * Stores name/value description pairs and reads them all back as an RxJava Single.
 */
package com.galbero.natbase.data.db;

import com.galbero.natbase.data.entity.Description;

import java.util.List;

import io.reactivex.Single;

public interface DescriptionDao {
    void clear();

    void insert(List<Description> descriptions);

    Single<List<Description>> getAllAsSingle();
}
