/*
 * Keeps all unsubscribe state in a private SubscriptionList; both final methods delegate to it, so
 * subclasses cannot override them.
 */
package rx;

import rx.annotations.Beta;
import rx.internal.util.SubscriptionList;

@Beta
public abstract class SingleSubscriber<T> implements Subscription {
    private final SubscriptionList cs = new SubscriptionList();

    @Override
    public final void unsubscribe() {
        cs.unsubscribe();
    }

    @Override
    public final boolean isUnsubscribed() {
        return cs.isUnsubscribed();
    }
}
