package flow;

import util.EmptyIterator;

import java.util.Iterator;

/**
 * Stateless singleton. Every index returns the same empty instance, and iteration yields nothing.
 */
final class EmptyFlow implements Flow, FlowIterable {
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
