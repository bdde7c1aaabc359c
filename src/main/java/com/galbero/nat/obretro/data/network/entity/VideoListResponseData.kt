/*
 * Payload holding a list of video items, read from the video_list key.
 */
package com.galbero.nat.obretro.data.network.entity

import com.galbero.nat.obretro.data.entity.ObretroVodListItem
import com.google.gson.annotations.SerializedName

data class VideoListResponseData(@SerializedName("video_list") val videoList:List<ObretroVodListItem>)
