/*
 * Inflates the search layout and fills its TagFlowLayout with one TextView per string in tags.
 * Each tag view is inflated from an item layout and shows the string unchanged.
 */
package com.velbenia.android.ui.fragment.tab;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbenia.android.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class SeaichFragment extends Fragment {

private List<String> tags;

@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);


        setupTags(view);
        return view;
        }
    private void setupTags(View view) {

        final TagFlowLayout flowLayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout);
        // TagAdapter asks getView for each tag's view, passing the string at that position.
        flowLayout.setAdapter(new TagAdapter<String>(tags) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflated against flowLayout without attaching, so the view gets that parent's
                // layout params while the flow layout still adds it itself.
                TextView tv2 = (TextView) LayoutInflater.from(
                        getContext()).inflate(R.layout.itme_search, flowLayout, false);
                tv2.setText(s);
                return tv2;
            }
        });

    }


}
