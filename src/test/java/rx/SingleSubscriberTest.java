/*
 * Checks that a new SingleSubscriber reports itself subscribed, and reports unsubscribed once
 * unsubscribe has been called.
 */
package rx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SingleSubscriberTest {

  @Test
  public void unsubscribeIsRemembered() {
    SingleSubscriber<Object> subscriber = new SingleSubscriber<Object>() {};
    assertFalse(subscriber.isUnsubscribed());
    subscriber.unsubscribe();
    assertTrue(subscriber.isUnsubscribed());
  }
}
