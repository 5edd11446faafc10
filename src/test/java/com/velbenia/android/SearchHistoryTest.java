/*
 * Robolectric tests of the search screen: five hot words load into a flow layout, and a hot word,
 * a typed word or a history row runs a search. Sort buttons reorder the results, and searched
 * words are kept in a history list that a confirmed dialog clears. The helpers type and submit a
 * word, read the result names by binding each adapter position, read the history rows, and poll
 * until the results match.
 */
package com.velbenia.android;

import static com.velbenia.android.AppRun.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velbenia.android.ui.fragment.tab.SearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The other version's product search: hot words, sort orders and the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The screen is ready only when all five hot words are in the flow layout; the tests read the
     * first of them.
     */
    static Activity searchScreen() throws Exception {
        Activity search = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        AppRun.waitFor(() -> ((ViewGroup) search.findViewById(R.id.id_flowlayout)).getChildCount() == 5, 5000);
        return search;
    }

    /** Types the words into the focused field and presses the keyboard's enter key. */
    static void enter(Activity search, String words) {
        EditText input = (EditText) search.findViewById(R.id.searchedit);
        input.setText(words);
        // The shadow's focus is set so that the enter key is handled as coming from the search
        // field.
        shadowOf(search).setCurrentFocus(input);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The names of the products found, in the order of their rows. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> found(Activity search) {
        // Binds a new view holder for each position instead of reading laid-out children, so rows
        // off screen are counted too; a missing adapter gives an empty list.
        RecyclerView list = (RecyclerView) search.findViewById(R.id.xrecyclerview);
        RecyclerView.Adapter rows = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; rows != null && i < rows.getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(i));
            rows.bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.item_content_name)).getText().toString());
        }
        return names;
    }

    /**
     * Polls for the exact ordered list. If the wait ends in an AssertionError, assertEquals
     * repeats the check so the failure shows both lists.
     */
    static void expect(Activity search, String... names) throws Exception {
        try {
            AppRun.waitFor(() -> found(search).equals(Arrays.asList(names)), 5000);
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(names), found(search));
        }
    }

    static List<String> history(Activity search) {
        ListView list = (ListView) search.findViewById(R.id.searchlist);
        List<String> words = new ArrayList<>();
        // Each row is built by getView with no view to reuse, and its R.id.text label is read.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString());
        }
        return words;
    }

    @Test
    public void hotWordsSortOrdersAndHistoryFindProducts() throws Exception {
        Activity search = searchScreen();
        ViewGroup hot = (ViewGroup) search.findViewById(R.id.id_flowlayout);
        assertEquals("无人机", ((TextView) hot.getChildAt(0)).getText().toString());
        // A hot-word tap searches that word and also enters it in the history.
        hot.getChildAt(0).performClick();
        expect(search, "无人机 Air");

        enter(search, "相机");
        expect(search, "运动相机 Go", "单反相机 R5");
        // Two taps on jiage flip the order: the first keeps Go before R5, the second puts R5
        // first. zuixin and renqi then each set their own order.
        search.findViewById(R.id.jiage).performClick();
        expect(search, "运动相机 Go", "单反相机 R5");
        search.findViewById(R.id.jiage).performClick();
        expect(search, "单反相机 R5", "运动相机 Go");
        search.findViewById(R.id.zuixin).performClick();
        expect(search, "运动相机 Go", "单反相机 R5");
        search.findViewById(R.id.renqi).performClick();
        expect(search, "单反相机 R5", "运动相机 Go");

        search.findViewById(R.id.xx).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.linearlayout).getVisibility());
        // The history is newest first: 相机 was searched after the hot word 无人机.
        assertEquals(Arrays.asList("相机", "无人机"), history(search));
        // A history row reruns its word and puts it back in the search field.
        row(search, "无人机").performClick();
        expect(search, "无人机 Air");
        assertEquals("无人机", AppRun.text(search, R.id.searchedit));
    }

    @Test
    public void theHistoryKeepsEachWordOnceAndIsClearedAfterConfirming() throws Exception {
        Activity search = searchScreen();
        enter(search, "耳机");
        // Submitting the same word twice leaves a single history entry.
        enter(search, "耳机");
        assertEquals(Arrays.asList("耳机"), history(search));
        assertEquals(View.VISIBLE, search.findViewById(R.id.lishi).getVisibility());

        // The delete dialog's qixiao button leaves the history as it was; delete_lishi empties it
        // and hides the lishi section.
        search.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.qixiao).performClick();
        assertEquals(Arrays.asList("耳机"), history(search));
        search.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_lishi).performClick();
        assertEquals(0, history(search).size());
        assertEquals(View.GONE, search.findViewById(R.id.lishi).getVisibility());

        // A newly started screen also shows no history, so the clearing outlasts the screen.
        Activity again = searchScreen();
        assertEquals(0, history(again).size());
    }

    @Test
    public void nothingFoundShowsTheEmptyView() throws Exception {
        Activity search = searchScreen();
        // A word with no matching product shows kong and hides both the history section and the
        // results section.
        enter(search, "冰箱");
        AppRun.waitFor(() -> search.findViewById(R.id.kong).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, search.findViewById(R.id.linearlayout).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.jieguo).getVisibility());
    }
}
