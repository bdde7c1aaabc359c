/*
 * Wraps an optional News for NewsAdapter, which binds nothing when it is null.
 */
package app.epg.ui

import com.galbero.natbase.data.entity.News

class NewsItem(val news: News? = null)
