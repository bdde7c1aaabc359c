/*
 * Describes one stream quality choice as an immutable set of type, bitrate and bandwidth mode,
 * with a shared AUTO instance, a factory for automatic choices with a bitrate, and a lookup by
 * type over an array of choices.
 */
package com.galbero.natbase.player;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LivePlayerQuality {

    public static final int TYPE_AUTO = 0;
    public static final int TYPE_HIGH = 1;
    public static final int TYPE_MEDIUM = 2;
    public static final int TYPE_LOW = 3;

    /**
     * Automatic choice with bitrate 0 and bandwidth mode -1; createAuto keeps the same type and
     * mode but carries a given bitrate.
     */
    public static final LivePlayerQuality AUTO =
            new LivePlayerQuality(LivePlayerQuality.TYPE_AUTO, 0, -1);

    public static LivePlayerQuality createAuto(int bitrate) {
        return new LivePlayerQuality(LivePlayerQuality.TYPE_AUTO, bitrate, -1);
    }

    /**
     * Linear scan returning the first item of that type, or null when none matches or the array is
     * empty.
     */
    @Nullable
    public static LivePlayerQuality findByType(@NonNull LivePlayerQuality[] items, int type) {
        for (LivePlayerQuality item : items) {
            if (item.getType() == type) return item;
        }
        return null;
    }

    private final int type;
    private final int bitrate;
    private final int bwMode;

    public LivePlayerQuality(@Type int type, int bitrate, int bwMode) {
        this.type = type;
        this.bitrate = bitrate;
        this.bwMode = bwMode;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getBwMode() {
        return bwMode;
    }

    @Type
    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "LivePlayerQuality{" +
                "type=" + type +
                ", bitrate=" + bitrate +
                ", bwMode=" + bwMode +
                '}';
    }

    /**
     * Source retention means lint checks the allowed types at compile time only; any int still
     * passes at runtime.
     */
    @IntDef({TYPE_AUTO, TYPE_HIGH, TYPE_MEDIUM, TYPE_LOW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
