package com.google.firebase.appindexing;

/**
 * Stand-in for a Firebase user action: its type, the object's name and its URL. Equal values make
 * equal actions.
 */
public class Action {
  private final String type;
  private final String name;
  private final String url;

  public Action(String type, String name, String url) {
    this.type = type;
    this.name = name;
    this.url = url;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Action && toString().equals(other.toString());
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  @Override
  public String toString() {
    return type + " " + name + " " + url;
  }
}
