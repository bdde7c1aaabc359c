/*
 * Data access for stored API URL records: clear all, look up by name, and bulk insert.
 */
package com.galbero.natbase.data.db;

import com.galbero.natbase.data.entity.ApiUrl;

import java.util.List;

public interface ApiUrlDao {
    void clear();

    ApiUrl getByName(String name);

    void insertAll(List<ApiUrl> api);
}
