/*
 * Holds only the OnSubscribe callback type, an action that receives a SingleSubscriber.
 */
package rx;

import rx.annotations.Beta;
import rx.functions.Action1;

@Beta
public class Single<T> {
    public static interface OnSubscribe<T> extends Action1<SingleSubscriber<? super T>> {
    }
}
