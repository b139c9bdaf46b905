/*
 * Callbacks for each new result, a failure, completion, and the stream subscription.
 */
package app.datasubscriber;

import org.reactivestreams.Subscription;

public interface DataSubscriber<T> {

  void onNewResult(T result);

  void onFailure(Throwable t);

  void onComplete();

  void onSubscribe(Subscription subscription);
}
