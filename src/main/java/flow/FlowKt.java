package flow;

import functions.Function0;
import functions.Function1;
import functions.TwoArgFunction;

import java.util.Iterator;
import java.util.List;

/**
 * Static facade. Each method forwards its arguments unchanged to FlowBuilders, SuspendFlowBuilders
 * or FlowKtCollections and adds no checks of its own.
 */
public abstract class FlowKt extends FlowKtCollections {
    public static Flow asFlow(Iterator i) {
        return FlowBuilders.asFlow(i);
    }

    public static Flow emptyFlow() {
        return FlowBuilders.emptyFlow();
    }

    public static Flow flowFromBuilder(Function0 builder) {
        return FlowBuilders.flowFromBuilder(builder);
    }

    public static Flow flowOf(Object arg, Function1 b) {
        return FlowBuilders.flowOf(arg, b);
    }

    /**
     * The suspending builder goes through SuspendFlowBuilders, while the other builders use
     * FlowBuilders.
     */
    public static Flow flowOfSuspend(TwoArgFunction b) {
        return SuspendFlowBuilders.flowOfSuspend(b);
    }

    /**
     * These static methods hide the inherited FlowKtCollections ones with the same signature. They
     * call the parent by qualified name, so no call recurses into itself.
     */
    public static Iterable asIterable(Flow f) {
        return FlowKtCollections.asIterable(f);
    }

    public static Object first(Flow f) {
        return FlowKtCollections.first(f);
    }

    public static int count(Flow f) {
        return FlowKtCollections.count(f);
    }

    public static Object last(Flow f) {
        return FlowKtCollections.last(f);
    }

    public static Flow take(Flow f, int n) {
        return FlowKtCollections.take(f, n);
    }

    public static Flow distinct(Flow f) {
        return FlowKtCollections.distinct(f);
    }

    public static Flow transform(Flow f, Function1 b) {
        return FlowKtCollections.transform(f, b);
    }

    public static List toCollection(Flow f) {
        return FlowKtCollections.toCollection(f);
    }

    public static List toList(Flow f) {
        return FlowKtCollections.toList(f);
    }

    public static Flow map(Flow f, Function1 t) {
        return FlowKtCollections.map(f, t);
    }

    public static Flow mapNotNull(Flow f, Function1 t) {
        return FlowKtCollections.mapNotNull(f, t);
    }

    public static Flow filterNot(Flow f, Function1 p) {
        return FlowKtCollections.filterNot(f, p);
    }

    public static Flow filter(Flow f, Function1 p) {
        return FlowKtCollections.filter(f, p);
    }

    public static Flow onEach(Flow f, Function1 action) {
        return FlowKtCollections.onEach(f, action);
    }

    public static Flow plus(Flow f, Iterable a) {
        return FlowKtCollections.plus(f, a);
    }

    public static Flow plusElement(Flow f, Object element) {
        return FlowKtCollections.plusElement(f, element);
    }

}
