/*
 * Finds the four views of an item_result row and attaches the single listener passed in to all of
 * them. That listener tells the views apart by id and reads the tags set in
 * ResultAdapter.onBindViewHolder.
 */
package net.lorlaro.go.cangjie.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.lorlaro.go.cangjie.R;

public class ResultViewHolder extends RecyclerView.ViewHolder {

    public TextView characterView;
    public TextView codeView;
    public ImageView closeView;
    public ImageView bookmarkView;

    public ResultViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        characterView = itemView.findViewById(R.id.text_view_character);
        codeView = itemView.findViewById(R.id.text_view_code);
        closeView = itemView.findViewById(R.id.image_view_close);
        bookmarkView = itemView.findViewById(R.id.image_view_bookmark);
        characterView.setOnClickListener(listener);
        codeView.setOnClickListener(listener);
        closeView.setOnClickListener(listener);
        bookmarkView.setOnClickListener(listener);
    }

}
