package flow;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static facade. Each method forwards its arguments unchanged to the stdlib's SequencesKt and adds
 * no checks of its own.
 */
public abstract class FlowKt {
    public static Sequence asSequence(Iterator i) {
        return SequencesKt.asSequence(i);
    }

    public static Sequence emptySequence() {
        return SequencesKt.emptySequence();
    }

    public static Sequence generateSequence(Function0 builder) {
        return SequencesKt.generateSequence(builder);
    }

    public static Sequence generateSequence(Object arg, Function1 b) {
        return SequencesKt.generateSequence(arg, b);
    }

    /**
     * The suspending builder goes through sequence(), while the other builders use asSequence,
     * emptySequence or generateSequence.
     */
    public static Sequence sequence(Function2 b) {
        return SequencesKt.sequence(b);
    }

    /**
     * These forward to the SequencesKt operations of the same name; transform is flatMap,
     * toCollection fills a new ArrayList, and plusElement is plus.
     */
    public static Iterable asIterable(Sequence f) {
        return SequencesKt.asIterable(f);
    }

    public static Object first(Sequence f) {
        return SequencesKt.first(f);
    }

    public static int count(Sequence f) {
        return SequencesKt.count(f);
    }

    public static Object last(Sequence f) {
        return SequencesKt.last(f);
    }

    public static Sequence take(Sequence f, int n) {
        return SequencesKt.take(f, n);
    }

    public static Sequence distinct(Sequence f) {
        return SequencesKt.distinct(f);
    }

    public static Sequence transform(Sequence f, Function1 b) {
        return SequencesKt.flatMap(f, b);
    }

    public static List toCollection(Sequence f) {
        return SequencesKt.toCollection(f, new ArrayList());
    }

    public static List toList(Sequence f) {
        return SequencesKt.toList(f);
    }

    public static Sequence map(Sequence f, Function1 t) {
        return SequencesKt.map(f, t);
    }

    public static Sequence mapNotNull(Sequence f, Function1 t) {
        return SequencesKt.mapNotNull(f, t);
    }

    public static Sequence filterNot(Sequence f, Function1 p) {
        return SequencesKt.filterNot(f, p);
    }

    public static Sequence filter(Sequence f, Function1 p) {
        return SequencesKt.filter(f, p);
    }

    public static Sequence onEach(Sequence f, Function1 action) {
        return SequencesKt.onEach(f, action);
    }

    public static Sequence plus(Sequence f, Iterable a) {
        return SequencesKt.plus(f, a);
    }

    public static Sequence plusElement(Sequence f, Object element) {
        return SequencesKt.plus(f, element);
    }

}
