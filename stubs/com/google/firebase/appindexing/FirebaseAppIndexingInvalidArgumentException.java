package com.google.firebase.appindexing;

/**
 * Stand-in for Firebase App Indexing's exception for an invalid indexable property.
 */
public class FirebaseAppIndexingInvalidArgumentException extends Exception {

  public FirebaseAppIndexingInvalidArgumentException(String message) {
    super(message);
  }
}
