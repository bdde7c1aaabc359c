/*
 * Starts coroutines by intercepting a continuation and resuming it with Unit through
 * resumeCancellableWith, so the first step runs through the continuation's dispatcher. The three
 * starters differ only in what they intercept: an existing continuation, a continuation built from
 * a one-argument block, or one built from a receiver block with an optional cancellation handler.
 * Any throwable from creating, intercepting or dispatching goes to resumeWithException, which
 * fails completion and then rethrows it unchanged.
 */
package app.coroutine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineStartersKt {
   // Hands the failure to the completion continuation, then rethrows it to the caller.
   private static final void resumeWithException(Continuation completion, Throwable e) {
      completion.resumeWith(ResultKt.createFailure(e));
      // sneakyThrow throws by itself, so the outer throw never runs; it only lets Java treat this
      // path as ending here.
      throw sneakyThrow(e);
   }

   public static final void startCoroutineSafely(Continuation continuation, Continuation completion) {
      try {
         Continuation intercepted = IntrinsicsKt.intercepted(continuation);
         // No onCancellation handler: null, resumeCancellableWith's default.
         DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }
   }

   public static final void startCoroutine(Function1 block, Continuation completion) {
      try {
         Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, completion));
         DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }
   }

   public static final void startCoroutineCancellable(Function2 block, Object receiver, Continuation completion, Function1 onCancellation) {
      try {
         Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
         DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }
   }

   // Default-argument bridge: when bit 4 of the mask is set, onCancellation defaults to null.
   public static void startCoroutineCancellable(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object marker) {
      // Bit 4 marks the fourth parameter as omitted: mask 4 passes null, mask 0 keeps the caller's
      // handler, and marker is ignored.
      if ((mask & 4) != 0) {
         onCancellation = null;
      }
      startCoroutineCancellable(block, receiver, completion, onCancellation);
   }

   // Throws any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
