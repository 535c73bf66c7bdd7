package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

/**
 * Stand-in for Firebase's action builders.
 */
public class Actions {

  public static Action newView(String name, String url) {
    return new Action("ViewAction", name, url);
  }
}
