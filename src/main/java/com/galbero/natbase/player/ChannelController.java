/*
 * Keeps a list of channels and a current position, and derives next and previous positions that
 * wrap around both ends so switching cycles. Setting a position stores it and recomputes the last,
 * previous and next indexes together. Assigning a new list does not recompute them, so a position
 * should be set again after the list changes.
 */
package com.galbero.natbase.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galbero.natbase.data.entity.Channel;

import java.util.List;

public class ChannelController {

    private List<Channel> mCollection;
    private int mCurrentIndex;
    private int mLastIndex;
    private int mNextIndex;
    private int mPreviousIndex;

    /**
     * An empty or absent list gives a last index of 0, the same as a one-item list, so both
     * neighbours then point at 0.
     */
    private void setupLastPosition() {
        if (mCollection != null && !mCollection.isEmpty()) {
            mLastIndex = mCollection.size() - 1;
        } else {
            mLastIndex = 0;
        }
    }

    private void setupNextPosition() {
        mNextIndex = mCurrentIndex == mLastIndex ? 0 : mCurrentIndex + 1;
    }

    private void setupPreviousPosition() {
        mPreviousIndex = mCurrentIndex == 0 ? mLastIndex : mCurrentIndex - 1;
    }

    /**
     * The last index must be computed first because the previous and next steps compare against
     * it. Example with five channels and current 4: last 4, previous 3, next 0; with current 0,
     * previous becomes 4.
     */
    private void updateIndexes() {
        setupLastPosition();
        setupPreviousPosition();
        setupNextPosition();
    }

    public int getChannelCount() {
        return mCollection == null ? 0 : mCollection.size();
    }

    public List<Channel> getChannels() {
        return mCollection;
    }

    @Nullable
    public Channel getCurrentChannel() {
        return mCollection != null && !mCollection.isEmpty() ? mCollection.get(mCurrentIndex) : null;
    }

    @Nullable
    public Channel getNextChannel() {
        return mCollection != null && !mCollection.isEmpty() ? mCollection.get(mNextIndex) : null;
    }

    public int getNextIndex() {
        return mNextIndex;
    }

    @Nullable
    public Channel getPreviousChannel() {
        return mCollection != null && !mCollection.isEmpty() ? mCollection.get(mPreviousIndex) : null;
    }

    public int getPreviousIndex() {
        return mPreviousIndex;
    }

    public boolean hasChannels() {
        return mCollection != null && !mCollection.isEmpty();
    }

    public void setChannels(List<Channel> collection) {
        mCollection = collection;
    }

    public void setCurrent(@NonNull Channel current) {
        if (mCollection != null && !mCollection.isEmpty()) {
            int position = mCollection.indexOf(current);
            if (position > -1) {
                updateCurrentPosition(position);
            }
        }
    }

    /**
     * The position is not range-checked; it must lie in 0 to size-1, or the channel getters throw
     * from List.get.
     */
    public void updateCurrentPosition(int position) {
        mCurrentIndex = position;
        updateIndexes();
    }

    public void setCurrent(int position) {
        updateCurrentPosition(position);
    }
}
