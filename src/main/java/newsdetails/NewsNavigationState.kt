/*
 * Holds the shown item and its neighbours; a null neighbour disables that button.
 */
package newsdetails

import com.galbero.natbase.data.entity.News

class NewsNavigationState(val current: News, val previous: News?, val next: News?)
