package net.lorlaro.go.cangjie.model;

/**
 * The event posted on EventBus: value 1 when history or bookmarks changed, 2 when a tab started.
 */
public class Position {
  public int value;

  public Position(int value) {
    this.value = value;
  }
}
