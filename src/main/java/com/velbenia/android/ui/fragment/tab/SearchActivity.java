/*
 * Runs the product search screen: it keeps a local search history in the records table, shows hot
 * keywords fetched from the server as tags, and shows sorted product results page by page. A
 * search can start from the Enter key, a history row or a hot tag. Each of these sets keyword,
 * resets pageStart and productId to "-1" and calls searchProducts. searchProducts posts the query
 * and then either replaces or extends productList, depending on pageStart. The sort tabs set
 * sortName and a direction and search again from the first page. All paging and sort fields are
 * read when a request is built, so callers set them first, and each response writes new cursor
 * values for the next load-more.
 */
package com.velbenia.android.ui.fragment.tab;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.velbenia.android.Bean.HotSearchBean;
import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;
import com.velbenia.android.db.SearchDatabaseHelper;
import com.velbenia.android.net.HttpCallback;
import com.velbenia.android.http.client.HttpClient;
import com.velbenia.android.ui.dialog.ActionDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.List;

/**
 * The activity supplies its layout, views and listeners through the BaseActivity hooks; the
 * search, paging and sort state lives in the fields below, which the listeners share.
 */
public class SearchActivity extends BaseActivity {

    private EditText searchInput;
    private ImageView clearButton;
    private ListView historyList;
    private XRecyclerView resultRecycler;
    private LinearLayout defaultPanel;
    private LinearLayout resultLayout;
    private LinearLayout emptyLayout;
    private RelativeLayout historyLayout;
    private LinearLayout loadingLayout;
    private LVCircularRing loadingRing;
    private TextView defaultSortTab;
    private TextView priceTab;
    private TextView newestTab;
    private TextView popularityTab;
    private ImageView priceUpIcon;
    private ImageView priceDownIcon;
    private ImageView newestUpIcon;
    private ImageView newestDownIcon;
    private ImageView popularityUpIcon;
    private ImageView popularityDownIcon;
    /**
     * Declared as BaseAdapter, but loadHistory only ever stores a SimpleCursorAdapter here, and it
     * casts the field back to reach the previous cursor and close it.
     */
    private BaseAdapter historyAdapter;
    private SearchDatabaseHelper dbHelper = new SearchDatabaseHelper(this);
    private SQLiteDatabase database;
    /**
     * Keyword of the current search; onLoadMore re-reads it from the input box before each extra
     * page.
     */
    private String keyword;
    /**
     * Copy of the "more" value from the last parsed response; 0 makes onLoadMore stop without a
     * request, and any other value lets it fetch the next page.
     */
    private int hasMore;
    private String sortFlag;
    private ActionDialog deleteDialog;
    private String pageStart = "-1";//-1为第一页
    private boolean defaultSortActive = true;
    private boolean priceSortActive = false;
    private boolean newestSortActive = false;
    private boolean popularitySortActive = false;
    /**
     * Products bound to resultRecycler; a first-page response replaces this array, and later pages
     * are appended to it.
     */
    private JSONArray productList;
    private ProductListAdapter productAdapter;
    /**
     * Second paging cursor, sent as "productId"; each parsed response overwrites it with the
     * server's value, and every new search or tab tap resets it together with pageStart.
     */
    private String productId = "-1";//-1为第一页
    private String sortName = "0";//0为综合sort 1为价格 2为最新 3为人气
    /**
     * Direction used by the last sort request; onLoadMore sends it again so that extra pages keep
     * the order of the first page.
     */
    private String sortType = "0";//0为降序 1为升序
    private String defaultSortType = "0";//0为降序 1为升序
    /**
     * Direction memory for the price tab: each tap requests the opposite of this value and then
     * stores it, so taps send "1", "0", "1" and so on; the newest and popularity fields below work
     * the same way.
     */
    private String priceSortType = "0";//0为降序 1为升序
    private String newestSortType = "0";//0为降序 1为升序
    private String popularitySortType = "0";//0为降序 1为升序
    /**
     * Toggled on each tap of its tab together with priceSortType, but read only to choose which
     * arrow gets the heishang or heixia image.
     */
    private int priceOrder = 0; // 0是降序 1是升序 为了显示图片的颜色
    private int newestOrder = 0;
    private int popularityOrder = 0;
    private LayoutInflater inflater;
    private TagFlowLayout tagLayout;
    private List<String> hotKeys;

    @Override
    public int getLayoutId() {
        return R.layout.search_lishi;
    }

    @Override
    public void initViews() {
        // Kept for inflating the hot keyword tags in loadHotKeys.
        inflater = LayoutInflater.from(this);
        tagLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        TextView cancelView = (TextView) findViewById(R.id.quxiao);
        TextView delete = (TextView) findViewById(R.id.delete);
        defaultSortTab = (TextView) findViewById(R.id.zonghe);
        priceTab = (TextView) findViewById(R.id.jiage);
        newestTab = (TextView) findViewById(R.id.zuixin);
        popularityTab = (TextView) findViewById(R.id.renqi);
        historyList = (ListView) findViewById(R.id.searchlist);
        loadingRing = (LVCircularRing) findViewById(R.id.ring);
        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        searchInput = (EditText) findViewById(R.id.searchedit);
        historyLayout = (RelativeLayout) findViewById(R.id.lishi);
        defaultPanel = (LinearLayout) findViewById(R.id.linearlayout);
        resultLayout = (LinearLayout) findViewById(R.id.jieguo);
        emptyLayout = (LinearLayout) findViewById(R.id.kong);
        resultRecycler = (XRecyclerView) findViewById(R.id.xrecyclerview);
        clearButton = (ImageView) findViewById(R.id.xx);
        priceUpIcon = (ImageView) findViewById(R.id.jiageshang);
        priceDownIcon = (ImageView) findViewById(R.id.jiagexia);
        newestUpIcon = (ImageView) findViewById(R.id.zuixinshang);
        newestDownIcon = (ImageView) findViewById(R.id.zuixinxia);
        popularityUpIcon = (ImageView) findViewById(R.id.renqishang);
        popularityDownIcon = (ImageView) findViewById(R.id.renqixia);
        defaultSortTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default sort has no direction arrows, so all six arrows go back to their
                // huishang and huixia images.
                priceUpIcon.setImageResource(R.drawable.huishang);
                priceDownIcon.setImageResource(R.drawable.huixia);
                newestUpIcon.setImageResource(R.drawable.huishang);
                newestDownIcon.setImageResource(R.drawable.huixia);
                popularityUpIcon.setImageResource(R.drawable.huishang);
                popularityDownIcon.setImageResource(R.drawable.huixia);
                // These fields are read when searchProducts builds its request, so they are reset
                // before the call below.
                sortName = "0";
                pageStart = "-1";
                productId = "-1";
                // Tapping an active default tab only switches its own label to the inactive color.
                // Tapping it while inactive clears the other three active flags and uses the
                // inactive color for their labels. A request is sent either way.
                if (defaultSortActive) {
                    defaultSortActive = false;
                    defaultSortTab.setTextColor(Color.parseColor("#808080"));
                } else {
                    newestSortActive = false;
                    popularitySortActive = false;
                    priceSortActive = false;
                    defaultSortTab.setTextColor(Color.parseColor("#0E4F6A"));
                    priceTab.setTextColor(Color.parseColor("#808080"));
                    newestTab.setTextColor(Color.parseColor("#808080"));
                    popularityTab.setTextColor(Color.parseColor("#808080"));
                }
                // Default sort always asks for direction "0"; the assignments after the call
                // affect only later load-more requests.
                searchProducts(keyword, "0");
                defaultSortType = "0";
                sortType = "0";
            }
        });
        priceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort code and both cursors are set first so that the request below starts
                // the price ordering from the first page.
                sortName = "1";
                productId = "-1";
                pageStart = "-1";
                newestUpIcon.setImageResource(R.drawable.huishang);
                newestDownIcon.setImageResource(R.drawable.huixia);
                popularityUpIcon.setImageResource(R.drawable.huishang);
                popularityDownIcon.setImageResource(R.drawable.huixia);
                // From 0 the value becomes 1 and the up arrow gets heishang; from 1 it returns to
                // 0 and the down arrow gets heixia.
                if (priceOrder == 0) {
                    priceOrder = 1;
                    priceUpIcon.setImageResource(R.drawable.heishang);
                    priceDownIcon.setImageResource(R.drawable.huixia);
                } else {
                    priceOrder = 0;
                    priceUpIcon.setImageResource(R.drawable.huishang);
                    priceDownIcon.setImageResource(R.drawable.heixia);
                }
                // Same active-flag handling as the default tab: a second tap only switches this
                // label to the inactive color, while a first tap turns the other tabs off.
                if (priceSortActive) {
                    priceSortActive = false;
                    priceTab.setTextColor(Color.parseColor("#808080"));
                } else {
                    newestSortActive = false;
                    popularitySortActive = false;
                    defaultSortActive = false;
                    priceTab.setTextColor(Color.parseColor("#0E4F6A"));
                    defaultSortTab.setTextColor(Color.parseColor("#808080"));
                    newestTab.setTextColor(Color.parseColor("#808080"));
                    popularityTab.setTextColor(Color.parseColor("#808080"));
                }
                // Worked case: the first tap after opening sends "1" and stores "1", and the next
                // tap sends "0" and stores "0". sortType takes the value just sent so that
                // load-more uses it.
                if (priceSortType.equals("0")) {
                    searchProducts(keyword, "1");
                    priceSortType = "1";
                    sortType = "1";
                } else {
                    searchProducts(keyword, "0");
                    priceSortType = "0";
                    sortType = "0";
                }
            }
        });
        // Same steps as the price tab, with sortName "2" and the newest arrows, flag and direction
        // fields.
        newestTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortName = "2";
                pageStart = "-1";
                productId = "-1";
                priceUpIcon.setImageResource(R.drawable.huishang);
                priceDownIcon.setImageResource(R.drawable.huixia);
                popularityUpIcon.setImageResource(R.drawable.huishang);
                popularityDownIcon.setImageResource(R.drawable.huixia);
                if (newestOrder == 0) {
                    newestOrder = 1;
                    newestUpIcon.setImageResource(R.drawable.heishang);
                    newestDownIcon.setImageResource(R.drawable.huixia);
                } else {
                    newestOrder = 0;
                    newestUpIcon.setImageResource(R.drawable.huishang);
                    newestDownIcon.setImageResource(R.drawable.heixia);
                }
                if (newestSortActive) {
                    newestSortActive = false;
                    newestTab.setTextColor(Color.parseColor("#808080"));
                } else {
                    priceSortActive = false;
                    popularitySortActive = false;
                    defaultSortActive = false;
                    newestTab.setTextColor(Color.parseColor("#0E4F6A"));
                    defaultSortTab.setTextColor(Color.parseColor("#808080"));
                    priceTab.setTextColor(Color.parseColor("#808080"));
                    popularityTab.setTextColor(Color.parseColor("#808080"));
                }
                if (newestSortType.equals("0")) {
                    searchProducts(keyword, "1");
                    newestSortType = "1";
                    sortType = "1";
                } else {
                    searchProducts(keyword, "0");
                    newestSortType = "0";
                    sortType = "0";
                }
            }
        });
        // Same steps as the price tab, with sortName "3" and the popularity arrows, flag and
        // direction fields.
        popularityTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageStart = "-1";
                sortName = "3";
                productId = "-1";
                priceUpIcon.setImageResource(R.drawable.huishang);
                priceDownIcon.setImageResource(R.drawable.huixia);
                newestUpIcon.setImageResource(R.drawable.huishang);
                newestDownIcon.setImageResource(R.drawable.huixia);
                if (popularityOrder == 0) {
                    popularityOrder = 1;
                    popularityUpIcon.setImageResource(R.drawable.heishang);
                    popularityDownIcon.setImageResource(R.drawable.huixia);
                } else {
                    popularityOrder = 0;
                    popularityUpIcon.setImageResource(R.drawable.huishang);
                    popularityDownIcon.setImageResource(R.drawable.heixia);
                }
                if (popularitySortActive) {
                    popularitySortActive = false;
                    popularityTab.setTextColor(Color.parseColor("#808080"));
                } else {
                    priceSortActive = false;
                    newestSortActive = false;
                    defaultSortActive = false;
                    popularityTab.setTextColor(Color.parseColor("#0E4F6A"));
                    defaultSortTab.setTextColor(Color.parseColor("#808080"));
                    priceTab.setTextColor(Color.parseColor("#808080"));
                    newestTab.setTextColor(Color.parseColor("#808080"));
                }
                if (popularitySortType.equals("0")) {
                    searchProducts(keyword, "1");
                    popularitySortType = "1";
                    sortType = "1";
                } else {
                    searchProducts(keyword, "0");
                    popularitySortType = "0";
                    sortType = "0";
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        // Confirmation dialog for clearing history; onAction below switches on the two button ids
        // passed here.
        deleteDialog = new ActionDialog(this, R.layout.search_delete_dialog, new int[]{R.id.delete_lishi, R.id.qixiao}, 5);
        deleteDialog.setOnActionListener(new ActionDialog.BackToDialogListener() {
            @Override
            public void onAction(ActionDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.delete_lishi:
                        // The table is wiped first, and the reload with an empty filter then finds
                        // no rows, so the history section hides itself.
                        clearHistory();
                        loadHistory("", null);
                        deleteDialog.dismiss();
                        break;
                    case R.id.qixiao:
                        deleteDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        deleteDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // Back is handled when the key is released; returning true consumes it, so only the dialog
        // closes and the activity stays open.
        deleteDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    deleteDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        resultRecycler.setLayoutManager(layoutManager);
        searchInput.setHint("");
        searchInput.setCursorVisible(true);
        // The watcher only shows or hides the clear button; typing never starts a search.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts paging, sort directions, arrows and tab colors back to the first-page
                // default state, and swaps the result and empty views for the default panel.
                pageStart = "-1";
                productId = "-1";
                sortName = "0";
                sortFlag = "0";
                defaultSortType = "0";
                priceSortType = "0";
                newestSortType = "0";
                popularitySortType = "0";
                priceUpIcon.setImageResource(R.drawable.huishang);
                priceDownIcon.setImageResource(R.drawable.huixia);
                newestUpIcon.setImageResource(R.drawable.huishang);
                newestDownIcon.setImageResource(R.drawable.huixia);
                popularityUpIcon.setImageResource(R.drawable.huishang);
                popularityDownIcon.setImageResource(R.drawable.huixia);
                // Setting empty text also fires onTextChanged with length 0, which hides this
                // clear button.
                searchInput.setText("");
                resultLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                // Load-more is switched back on so that the next search can page again.
                resultRecycler.setLoadingMoreEnabled(true);
                defaultPanel.setVisibility(View.VISIBLE);
                defaultSortActive = true;
                priceSortActive = false;
                popularitySortActive = false;
                newestSortActive = false;
                defaultSortTab.setTextColor(Color.parseColor("#0E4F6A"));
                priceTab.setTextColor(Color.parseColor("#808080"));
                newestTab.setTextColor(Color.parseColor("#808080"));
                popularityTab.setTextColor(Color.parseColor("#808080"));

            }
        });
        // onRefresh does nothing, so pull-to-refresh is turned off and only load-more is used.
        resultRecycler.setPullRefreshEnabled(false);
        // An empty filter matches every record, so the full history is listed when the screen
        // opens.
        loadHistory("", null);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int s, KeyEvent key) {
                // IME actions arrive without a key event
                if (key != null && key.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.show();
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key down hides the keyboard, adds the keyword to history if it is new,
                // and searches from the first page.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // An exact-match check stops this path from storing the same keyword twice.
                    if (!isInHistory(searchInput.getText().toString().trim())) {
                        String name = searchInput.getText().toString().trim();
                        saveHistory(name);
                        loadHistory("", null);
                    }
                    // sortName keeps its current value, so a new keyword is searched under the
                    // selected sort field with direction "0".
                    keyword = searchInput.getText().toString().trim();
                    pageStart = "-1";
                    productId = "-1";
                    searchProducts(keyword, "0");
                }
                // Returning false leaves the key event to the EditText's own handling.
                return false;
            }
        });

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyword comes from the row's text view, which SimpleCursorAdapter filled
                // from the name column; it is already in history, so nothing is saved.
                TextView textView = (TextView) view.findViewById(R.id.text);
                keyword = textView.getText().toString();
                pageStart = "-1";
                productId = "-1";
                searchInput.setText(keyword);
                // Moves the cursor to the end of the inserted keyword.
                searchInput.setSelection(keyword.length());
                searchProducts(keyword, "0");
            }
        });
        resultRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // hasMore of 0 means the last response reported no further pages, so only the
                // footer spinner is stopped.
                if (hasMore == 0) {
                    resultRecycler.loadMoreComplete();
                } else {
                    resultRecycler.setLoadingMoreEnabled(true);
                    // pageStart and productId still hold the cursors from the last response, so
                    // this request continues from where that page ended.
                    keyword = searchInput.getText().toString().trim();
                    searchProducts(keyword, sortType);
                }

            }
        });

        // Hot keywords are requested last, after every view and listener used by their callback is
        // set up.
        loadHotKeys();
    }

    /**
     * Posts an empty JSON body; on success Gson maps the reply to HotSearchBean, and the keys from
     * its details fill the tag layout. onError is empty, so on failure the tag area stays as it
     * was.
     */
    private void loadHotKeys() {
        JSONObject hotData = new JSONObject();

        new HttpClient().request(this, "https://121.api.shop.example/iOS/1.5.1/searchKey", hotData, new HttpCallback() {
            @Override
            public void onResult(boolean success, String result) {
                Log.e("SEARCHKEY", result);
                if (success) {
                    // keys is final because the tag adapter and the click listener below both
                    // capture it.
                    final List<String> keys = new Gson().fromJson(result, HotSearchBean.class).getDetails().getKeys();
                    tagLayout.setAdapter(new TagAdapter<String>(keys) {
                        @Override
                        public View getView(FlowLayout flowLayout, int position, String s) {
                            // Inflated with tagLayout as parent only for layout params;
                            // attachToRoot false leaves attaching the view to the tag layout.
                            TextView textView = (TextView) inflater.inflate(R.layout.itme_search,
                                    tagLayout, false);
                            textView.setText(s);
                            return textView;
                        }
                    });
                    tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            // History is checked before the search so that a tag keyword is saved
                            // at most once; the input then shows the tag with the cursor at its
                            // end.
                            boolean isInHistory = isInHistory(keys.get(position));
                            keyword = keys.get(position);
                            pageStart = "-1";
                            productId = "-1";
                            searchProducts(keyword, "0");
                            searchInput.setText(keys.get(position));
                            searchInput.setSelection(keys.get(position).length());
                            if (!isInHistory) {
                                saveHistory(keys.get(position));
                                loadHistory("", null);
                            }
                            // Returning true marks the tag click as handled.
                            return true;
                        }
                    });
                }
            }

            @Override
            public void onError(String err) {

            }
        }, false);
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeSearch, which finishes the activity.
        closeSearch();

    }

    private void closeSearch() {
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) throws IOException {
        tagLayout.setAdapter(new TagAdapter<String>(hotKeys) {
            @Override
            public View getView(FlowLayout flowLayout, int position, String s) {
                TextView textView = (TextView) View.inflate(SearchActivity.this, R.layout.itme_search, tagLayout);
                textView.setText("lihaili");
                return textView;
            }
        });
    }

    @Override
    public void afterInit() {

    }

    /**
     * 获取搜索历史列表并展示
     */
    private void loadHistory(String name, Editable editable) {
        Cursor cursor;
        // Single quotes are doubled so that name stays one SQL string literal; for example kid's
        // becomes kid''s. Names without a quote go into the same query unchanged. Wrapping name in
        // % matches any record that contains it, so "" matches every record.
        if (name.contains("'")) {
            name = name.replaceAll("'", "''");
            // The id is aliased to _id because a CursorAdapter needs a column with that name; rows
            // come back with the highest id first.
            cursor = dbHelper.getReadableDatabase().rawQuery("select id as _id,name from records where name like " + "'" + "%" + name + "%" + "'" + " order by id desc ", null);
        } else {
            cursor = dbHelper.getReadableDatabase().rawQuery("select id as _id,name from records where name like " + "'" + "%" + name + "%" + "'" + " order by id desc ", null);
        }
        // moveToFirst returns false only when there are no rows, and then the whole history
        // section is hidden.
        if (!cursor.moveToFirst()) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
        }
        // The old cursor is taken before the adapter is replaced and closed only after the list
        // has the new adapter, so the list is never bound to a closed cursor.
        Cursor oldCursor = historyAdapter == null ? null : ((SimpleCursorAdapter) historyAdapter).getCursor();
        historyAdapter = new SimpleCursorAdapter(SearchActivity.this, R.layout.itme_lishi,
                cursor, new String[]{"name"}, new int[]{R.id.text}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        historyList.setAdapter(historyAdapter);
        if (oldCursor != null) {
            oldCursor.close();
        }
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * 判断当前搜索是否在搜索历史中
     */
    private boolean isInHistory(String name) {
        // Parameterised exact match: any row means the keyword is already stored. The cursor is
        // closed before the result is returned.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select id as _id,name from records where name =?", new String[]{name});
        boolean exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }

    /**
     * 清空搜索历史
     */
    private void clearHistory() {
        // The database is closed after each write; the next getWritableDatabase or
        // getReadableDatabase call on the helper opens it again.
        database = dbHelper.getWritableDatabase();
        database.execSQL("delete from records");
        database.close();
    }

    /**
     * 保存一条搜索记录到数据库
     */
    private void saveHistory(String name) {
        database = dbHelper.getWritableDatabase();
        // Quotes are doubled as in loadHistory, so the name is inserted as a single string
        // literal.
        if (name.contains("'")) {
            name = name.replaceAll("'", "''");
            database.execSQL("insert into records(name) values('" + name + "')");
        } else {
            database.execSQL("insert into records(name) values('" + name + "')");
        }
        database.close();
    }

    /**
     * Builds the request from the cursor and sort fields as they are at call time, with the
     * caller's sortType, then posts it. The callback writes the new cursors and either replaces or
     * extends the shown list.
     */
    private void searchProducts(String keyword, String sortType) {
        JSONObject searchData = new JSONObject();
        searchData.put("search_str", keyword);
        // Each request asks for a page of 10 products.
        searchData.put("size", "10");
        searchData.put("start", pageStart);
        searchData.put("productId", productId);
        searchData.put("sortName", sortName);
        searchData.put("sortType", sortType);
        new HttpClient().request(SearchActivity.this, "https://121.api.shop.example/iOS/1.5.1/search/products", searchData, new HttpCallback() {
            @Override
            public void onResult(boolean success, String result) {
                if (success) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingRing.startAnim();
                    if (!TextUtils.isEmpty(result)) {
                        Log.e("ProductFrg", result);
                        // details.products holds this page; result holds size, productId, more and
                        // the next start.
                        JSONObject json = JSONObject.parseObject(result);
                        JSONObject details = json.getJSONObject("details");
                        JSONArray array = details.getJSONArray("products");
                        JSONObject resultObject = json.getJSONObject("result");
                        String size = resultObject.getString("size");
                        productId = resultObject.getString("productId");
                        // A size of "0" shows the empty view instead of the results; the default
                        // panel is hidden in both cases.
                        if (size.equals("0")) {
                            defaultPanel.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            defaultPanel.setVisibility(View.GONE);
                            resultLayout.setVisibility(View.VISIBLE);
                        }
                        // If pageStart is still "-1", this response answers a fresh search, so the
                        // list and adapter are replaced. For example, more 1 with start "10"
                        // stores "10", and the next load-more continues from there. With more 0,
                        // pageStart stays "-1" and onLoadMore makes no further requests.
                        if (pageStart.equals("-1")) {
                            hasMore = resultObject.getIntValue("more");
                            if (hasMore == 0) {
                                pageStart = "-1";
                            } else {
                                pageStart = resultObject.getString("start");
                            }
                            productList = array;
                            productAdapter = new ProductListAdapter(SearchActivity.this, productList);
                            resultRecycler.setAdapter(productAdapter);
                        } else {
                            // For a later page the products are appended to the same array and
                            // passed back to the adapter; when more is 0, pageStart keeps its old
                            // value and hasMore of 0 blocks further requests.
                            hasMore = resultObject.getIntValue("more");
                            if (hasMore != 0) {
                                pageStart = resultObject.getString("start");
                            }
                            productList.addAll(array);
                            productAdapter.setData(productList);

                        }
                        loadingLayout.setVisibility(View.GONE);
                        // Ends the footer spinner once the page has been handled.
                        resultRecycler.loadMoreComplete();
                    }
                } else {
                    // On failure the footer spinner is stopped first, then the body is parsed for
                    // head.message, which is shown to the user.
                    resultRecycler.loadMoreComplete();
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    JSONObject headObject = jsonObject.getJSONObject("head");
                    String msg = headObject.getString("message");
                    showMessage(msg);
                }
            }

            @Override
            public void onError(String err) {
                // On a request error the footer spinner is stopped and the error text is shown.
                resultRecycler.loadMoreComplete();
                showMessage(err);
            }
        }, false);
    }
}
