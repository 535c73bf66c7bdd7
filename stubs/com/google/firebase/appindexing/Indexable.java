/*
 * Keeps the built properties in a map that getType and getProperties expose; unlike Firebase's
 * builder, it has no put overloads for boolean or long values.
 */
package com.google.firebase.appindexing;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase App Indexing's indexable: a typed set of properties, whose values are
 * strings, string arrays, indexables or indexable arrays.
 */
public class Indexable {
  private final String type;
  private final Map<String, Object> properties;

  private Indexable(String type, Map<String, Object> properties) {
    this.type = type;
    this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
  }

  public String getType() {
    return type;
  }

  public Map<String, Object> getProperties() {
    return properties;
  }

  public static class Builder {
    private final String type;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public Builder(String type) {
      this.type = type;
    }

    public Builder setName(String name) {
      properties.put("name", name);
      return this;
    }

    public Builder setDescription(String description) {
      properties.put("description", description);
      return this;
    }

    public Builder setImage(String url) {
      properties.put("image", url);
      return this;
    }

    public Builder setUrl(String url) {
      properties.put("url", url);
      return this;
    }

    public Builder put(String key, String... values) throws FirebaseAppIndexingInvalidArgumentException {
      return putValues(key, values);
    }

    public Builder put(String key, Indexable... values) throws FirebaseAppIndexingInvalidArgumentException {
      return putValues(key, values);
    }

    private Builder putValues(String key, Object[] values) throws FirebaseAppIndexingInvalidArgumentException {
      if (key == null || key.isEmpty() || values == null) {
        throw new FirebaseAppIndexingInvalidArgumentException("Invalid property " + key);
      }
      properties.put(key, values.length == 1 ? values[0] : values.clone());
      return this;
    }

    public Indexable build() {
      return new Indexable(type, properties);
    }
  }
}
