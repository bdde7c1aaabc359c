package flow;

import lang.Unit;
import coroutines.Continuation;
import intrinsics.CoroutineIntrinsics;

import java.util.Iterator;

public abstract class FlowCollector {
    public abstract Object collectIterator(Iterator i, Continuation cont);

    public abstract Object emit(Object value, Continuation continuation);

    /**
     * The suspension marker is returned unchanged so the caller suspends as well. Any other result
     * is reported as Unit.
     */
    public Object collectFlow(Flow s, Continuation cont) {
        Object suspend = collectIterator(s.iterator(), cont);
        return suspend == CoroutineIntrinsics.suspended()
            ? suspend : Unit.INSTANCE;
    }

}
