/*
 * Binds Result entries to RecyclerView rows. Each row shows the character, its code spelled out
 * through Core.codeNames followed by the raw code, and close and star icons. The mode decides
 * which icons are visible. The star is filled when an entry with the same character and code is in
 * Core.setting.history. Every view is tagged so that the shared click listener can tell what was
 * tapped.
 */
package net.lorlaro.go.cangjie.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.lorlaro.go.cangjie.Core;
import net.lorlaro.go.cangjie.R;
import net.lorlaro.go.cangjie.model.Result;

public class ResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {

    /**
     * The list is held by reference. TabFragment passes its own list and refills it in place
     * before calling notifyDataSetChanged.
     */
    private List<Result> results;
    private int mode;
    private View.OnClickListener listener;

    public ResultAdapter(List<Result> results, int mode, View.OnClickListener listener) {
        this.results = results;
        this.mode = mode;//0: normal; 1: history; 2: bookmarks;
        this.listener = listener;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result, parent, false);
        return new ResultViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        Result result = results.get(position);
        // The Result is the tag on the character, code and star views. The close view gets the row
        // index instead, which TabFragment.onClick casts back to int.
        holder.characterView.setTag(result);
        holder.codeView.setTag(result);
        // Mode 0 hides close, mode 2 hides the star, and mode 1 shows both.
        holder.closeView.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        holder.closeView.setTag(position);
        holder.bookmarkView.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
        holder.bookmarkView.setTag(result);
        // Each bind scans every bookmark. A match needs a non-null character and a non-null code,
        // and both must be equal.
        boolean exist = false;
        for (int i = 0; i < Core.setting.history.size(); i++) {
            Result bookmarkResult = Core.setting.history.get(i);
            if (result.character != null && result.character.equals(bookmarkResult.character)
                    && result.code != null && result.code.equals(bookmarkResult.code)) {
                exist = true;
                break;
            }
        }
        if (exist) {
            holder.bookmarkView.setImageResource(R.drawable.ic_star_selected_selector);
        } else {
            holder.bookmarkView.setImageResource(R.drawable.ic_star_selector);
        }
        holder.characterView.setText(result.character);
        // For code "ab", the text is codeNames.get('a') + codeNames.get('b') + "  ab". A null code
        // leaves the text empty.
        String codeString = "";
        if (result.code != null) {
            for (int i = 0; i < result.code.length(); i++) {
                codeString += Core.codeNames.get(result.code.charAt(i));
            }
            codeString += "  " + result.code;
        }

        holder.codeView.setText(codeString);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return results == null ? 0 : results.size();
    }

}
