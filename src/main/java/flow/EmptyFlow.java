package flow;

import kotlin.collections.EmptyIterator;
import kotlin.sequences.Sequence;

import java.util.Iterator;

/**
 * Stateless singleton. Every index returns the same empty instance, and iteration yields nothing.
 */
final class EmptyFlow implements Sequence, FlowIterable {
    public static final EmptyFlow INSTANCE = new EmptyFlow();
    private EmptyFlow() {
    }

    @Override
    public EmptyFlow at(int i) {
        return INSTANCE;
    }

    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
