/*
 * Shows one tab of Result entries in a RecyclerView and handles taps on its rows. The tab number
 * and the first list come from the fragment arguments and are read in onCreate, which builds the
 * adapter over this fragment's own results list. A character or code tap shares the entry as text,
 * a close tap asks to delete it through DeleteCallback, and a star tap adds a bookmark. Changes
 * are saved and then broadcast as Position(1) over EventBus. Started fragments react by copying
 * the matching Core.setting list into their own list.
 */
package net.lorlaro.go.cangjie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.ArrayList;

import net.lorlaro.go.cangjie.Core;
import net.lorlaro.go.cangjie.LocaleUtil;
import net.lorlaro.go.cangjie.R;
import net.lorlaro.go.cangjie.SettingStore;
import net.lorlaro.go.cangjie.adapter.ResultAdapter;
import net.lorlaro.go.cangjie.model.Position;
import net.lorlaro.go.cangjie.model.Result;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabFragment extends Fragment implements View.OnClickListener {

    /**
     * This is true only between onStart and onStop, the same window in which the fragment is
     * registered on EventBus.
     */
    private boolean started = false;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ArrayList<Result> results = new ArrayList<>();
    /**
     * Used as the adapter mode: 0 normal, 1 history, 2 bookmarks. position holds the row index of
     * the last close tap so that DeleteCallback can read it after confirmation.
     */
    int tab;
    int position;

    public static TabFragment newInstance(int tab, ArrayList<Result> results) {
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putInt("TAB", tab);
        args.putParcelableArrayList("RESULT", results);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies into the existing list so the adapter's reference stays valid. It needs adapter to be
     * non-null, which holds only when onCreate ran with arguments.
     */
    public void setResults(ArrayList<Result> results) {
        this.results.clear();
        this.results.addAll(results);
        adapter.notifyDataSetChanged();
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_view_character:
            case R.id.text_view_code:
                Result result = (Result) v.getTag();
                // This builds the same spelled-out code text as ResultAdapter.onBindViewHolder, so
                // the shared text matches the row.
                String codeString = "";
                if (result.code != null) {
                    for (int i = 0; i < result.code.length(); i++) {
                        codeString += Core.codeNames.get(result.code.charAt(i));
                    }
                    codeString += "  " + result.code;
                }
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, result.character + " - " + codeString);
                sendIntent.setType("text/plain");
                // If starting the chooser throws, the exception is swallowed and the tap does
                // nothing visible.
                try {
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
                } catch (Exception e) {
                }
                break;
            case R.id.image_view_close:
                // The index is kept on the fragment because DeleteCallback only receives the
                // fragment; it is also used for the dialog title below.
                position = (int) v.getTag();
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.theme(Theme.LIGHT);
                builder.title(results.get(position).character);
                // Tab 1 gets the history wording; any other tab gets the bookmark wording.
                if (tab == 1) {
                    builder.content(R.string.dialog_delete_this_history);
                } else {
                    builder.content(R.string.dialog_delete_this_bookmark);
                }
                builder.positiveText(R.string.dialog_delete);
                builder.negativeText(R.string.dialog_cancel);
                builder.onPositive(new DeleteCallback(this));
                builder.build().show();
                break;
            case R.id.image_view_bookmark:
                Result bookResult = (Result) v.getTag();
                // After saving, Position(1) makes each started tab reload and rebind, so the star
                // icons reflect the new bookmark.
                Core.addBookmark(bookResult);
                SettingStore.saveSetting(getContext(), Core.setting);
                EventBus.getDefault().post(new Position(1));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, tab stays 0 and adapter stays null.
        if (getArguments() != null) {
            tab = getArguments().getInt("TAB", 0);
            ArrayList<Result> list = getArguments().getParcelableArrayList("RESULT");
            if (list != null) {
                results.clear();
                results.addAll(list);
            }
            adapter = new ResultAdapter(results, tab, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Subscribe
    public void onEvent(Position event) {
        // Only value 1 triggers a reload. Tab 1 copies Core.setting.results and tab 2 copies
        // Core.setting.history. Tab 0 keeps its list but still rebinds, which refreshes its star
        // icons.
        if (event.value == 1) {
            LocaleUtil.log("TabFragment", "onEvent:" + event.value);
            if (tab == 1) {
                results.clear();
                results.addAll(Core.setting.results);
            } else if (tab == 2) {
                results.clear();
                results.addAll(Core.setting.history);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so a stopped fragment misses any Position
        // events posted meanwhile.
        EventBus.getDefault().register(this);
        started = true;
        // Value 2 is posted once registration is done; onEvent here ignores it.
        EventBus.getDefault().post(new Position(2));
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        started = false;
    }

}
