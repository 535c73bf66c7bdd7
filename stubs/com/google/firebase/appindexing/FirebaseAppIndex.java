package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase App Indexing's on-device index, which no registry here serves. It keeps
 * the indexables that it is given in this process, so that a run can read back what the app
 * indexed, and answers with completed tasks.
 */
public class FirebaseAppIndex {
  private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

  private final List<Indexable> indexables = new ArrayList<>();

  public static FirebaseAppIndex getInstance() {
    return INSTANCE;
  }

  public synchronized Task<Void> removeAll() {
    indexables.clear();
    return Tasks.forResult(null);
  }

  public synchronized Task<Void> update(Indexable... newIndexables) {
    indexables.addAll(Arrays.asList(newIndexables));
    return Tasks.forResult(null);
  }

  /** What the index holds now, in the order it was given. */
  public synchronized List<Indexable> getIndexables() {
    return Collections.unmodifiableList(new ArrayList<>(indexables));
  }
}
