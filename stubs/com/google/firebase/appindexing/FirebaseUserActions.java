package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase's user action log: it keeps the actions that were started and not yet
 * ended, and answers with completed tasks.
 */
public class FirebaseUserActions {
  private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

  private final List<Action> openActions = new ArrayList<>();

  public static FirebaseUserActions getInstance() {
    return INSTANCE;
  }

  public synchronized Task<Void> start(Action action) {
    openActions.add(action);
    return Tasks.forResult(null);
  }

  public synchronized Task<Void> end(Action action) {
    openActions.remove(action);
    return Tasks.forResult(null);
  }

  public synchronized List<Action> getOpenActions() {
    return new ArrayList<>(openActions);
  }
}
