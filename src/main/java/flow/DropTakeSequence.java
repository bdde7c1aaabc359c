/*
 * at(i) returns a Sequence chosen by an index, as EmptySequence does.
 */
package flow;

import kotlin.sequences.Sequence;

/**
 * A sequence that can hand out the sequence it becomes at a given index.
 */
interface DropTakeSequence {
    Sequence at(int i);
}
