package net.lorlaro.go.cangjie.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultCreator implements Parcelable.Creator<Result> {

  @Override
  public Result createFromParcel(Parcel source) {
    // readString returns null for any string that was written as null, so either field may end up
    // null.
    Result result = new Result();

    // remember to read data in the same order as you wrote it
    result.character = source.readString();
    result.code = source.readString();

    return result;
  }

  @Override
  public Result[] newArray(int size) {
    return new Result[size];
  }

}
