/*
 * Provides the one shared empty Sequence. The private constructor keeps INSTANCE the only
 * instance, so identity checks against it hold.
 */
package flow;

import kotlin.collections.EmptyIterator;
import kotlin.sequences.Sequence;

import java.util.Iterator;

/**
 * Stateless singleton. Every index returns the same empty instance, and iteration yields nothing.
 */
final class EmptySequence implements Sequence, DropTakeSequence {
    public static final EmptySequence INSTANCE = new EmptySequence();
    private EmptySequence() {
    }

    @Override
    public EmptySequence at(int i) {
        return INSTANCE;
    }

    @Override
    public Iterator iterator() {
        // EmptyIterator reports no next element, so any loop over this sequence ends at once.
        return EmptyIterator.INSTANCE;
    }
}
