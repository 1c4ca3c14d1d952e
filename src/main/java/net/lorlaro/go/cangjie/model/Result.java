/*
 * Holds a search row as two public strings and writes both to a Parcel, so rows can be put in
 * Intents or saved state.
 */
package net.lorlaro.go.cangjie.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row: a character and one of its Cangjie codes, empty when the table has none.
 */
public class Result implements Parcelable {

  public static final Parcelable.Creator<Result> CREATOR = new ResultCreator();

  public String character;

  public String code;

  @Override
  public int describeContents() {
    // Returns 0 because the parcel holds only strings and no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // ResultCreator reads them back in this order
    dest.writeString(character);
    dest.writeString(code);
  }

}
