/*
 * Base of a coroutine-driven sequence builder. Subclasses emit single values or drain an iterator,
 * and the Sequence overload hands its work to the iterator overload.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public abstract class SequenceScope {
    /**
     * Returns COROUTINE_SUSPENDED when the producer must pause, and the Sequence overload depends
     * on that marker.
     */
    public abstract Object yieldAll(Iterator i, Continuation cont);

    public abstract Object emit(Object value, Continuation continuation);

    /**
     * The suspension marker is returned unchanged so the caller suspends as well. Any other result
     * is reported as Unit.
     */
    public Object yieldAll(Sequence s, Continuation cont) {
        Object suspend = yieldAll(s.iterator(), cont);
        return suspend == IntrinsicsKt.getCOROUTINE_SUSPENDED()
            ? suspend : Unit.INSTANCE;
    }

}
