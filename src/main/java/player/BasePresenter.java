/*
 * Keeps two CompositeDisposables and a pending counter. The counter rises before a Single is
 * subscribed and falls in doFinally, which runs on success, on error or on dispose. The active
 * flag follows only onResume and onPause, and the other lifecycle hooks are empty for subclasses
 * to fill.
 */
package player;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the player presenters. Work started through subscribeWith/subscribeQuietly is cut by
 * clearDisposables and counts as busy until it ends; subscribe/subscribeWithLifecycle lasts until
 * onDestroy.
 */
public abstract class BasePresenter {

  private final CompositeDisposable disposables = new CompositeDisposable();
  private final CompositeDisposable lifecycleDisposables = new CompositeDisposable();
  private boolean active;
  private int pending;

  protected BasePresenter(BaseView view) {
  }

  public void onStart() {
  }

  public void onResume() {
    active = true;
  }

  public void onPause() {
    active = false;
  }

  public void onStop(boolean changing) {
  }

  public void onDestroy() {
    // clear disposes every lifecycle subscription but leaves the composite usable, so subscribe
    // still works after onDestroy.
    lifecycleDisposables.clear();
  }

  public void onShow() {
  }

  public void onHide() {
  }

  /**
   * True while the screen is resumed.
   */
  public boolean isActive() {
    return active;
  }

  /**
   * True while work started by subscribeWith or subscribeQuietly has not ended.
   */
  public boolean isBusy() {
    return pending > 0;
  }

  public boolean isSeekAllowed(int progress, int max) {
    // Example: max 100 and progress 100 with nothing pending gives true. Max 0, progress 101, or
    // any unfinished subscribeWith gives false.
    return max > 0 && progress >= 0 && progress <= max && !isBusy();
  }

  /**
   * Seeks by a number of seconds from the current position, backwards when negative.
   */
  public void seekBy(int seconds) {
    // isPaused defaults to false, so a subclass that does not override it always seeks with
    // autoPlay true.
    seekRelative(seconds, !isPaused());
  }

  protected void seekRelative(int seconds, boolean autoPlay) {
  }

  protected boolean isPaused() {
    return false;
  }

  protected void clearDisposables() {
    disposables.clear();
  }

  protected <T> void subscribeWith(Single<T> single, SingleObserver<? super T> observer) {
    // The count rises before subscribing, so a Single that finishes synchronously still lowers it
    // back to where it was.
    pending++;
    single.doFinally(() -> pending--).subscribe(observer);
    // An observer that is not Disposable is never tracked, so clearDisposables cannot cut it, and
    // it stays pending until its Single ends.
    if (observer instanceof Disposable) {
      disposables.add((Disposable) observer);
    }
  }

  protected <T> void subscribeQuietly(Single<T> single) {
    subscribeWith(single, new DisposableSingleObserver<T>() {
      @Override
      public void onSuccess(T value) {
      }

      @Override
      public void onError(Throwable error) {
      }
    });
  }

  /**
   * The work runs on the io scheduler; the result is delivered on the main thread.
   */
  public <T> void subscribe(Single<T> single, SingleObserver<? super T> observer) {
    // This path has no doFinally, so its work never changes isBusy.
    single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    if (observer instanceof Disposable) {
      lifecycleDisposables.add((Disposable) observer);
    }
  }
}
