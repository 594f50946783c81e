package me.torsatia.lib.api;

/**
 * Small API for a serialized item that has a name and a unique ID.
 */
public interface NamedItem {
  /**
   * getId returns a String, even where other models use Integer ids.
   */
  String getName();
  String getId();
}
