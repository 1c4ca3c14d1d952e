package net.lorlaro.go.cangjie.model;

/**
 * Mutable holder for an int, so a value can be changed through any shared reference to it.
 */
public class Position {
  public int value;

  public Position(int value) {
    this.value = value;
  }
}
