package net.lorlaro.go.cangjie.model;

import java.util.ArrayList;

/**
 * The app's setting, stored as JSON under these field names, so the names stay: selectedIndex is
 * the language, matchCount the Cangjie version (1 for Cangjie 5), totalCount the selected tab,
 * results the history and history the bookmarks.
 */
public class SearchResults {

  public int selectedIndex;

  public int matchCount;

  public int totalCount;

  public ArrayList<Result> results;

  public ArrayList<Result> history;

  public SearchResults() {
    // -1 means nothing is selected; the counts start at zero and both lists start empty rather
    // than null.
    this.selectedIndex = -1;
    this.matchCount = 0;
    this.totalCount = 0;
    this.results = new ArrayList<>();
    this.history = new ArrayList<>();
  }

}
