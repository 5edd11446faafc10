/*
 * RecyclerView adapter over a JSON array of themes. Each row shows the theme image, title and
 * description, plus a nested ListView of that theme's products fed by SeeAllListviewAdapter. The
 * row count is the array size. Each bind reads its object from the array again and sizes the
 * nested list from its product count.
 */
package com.velbenia.android.ui.fragment.tab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.velbenia.android.MyApplication;
import com.velbenia.android.R;
import com.velbenia.android.utils.DensityUtils;

public class SeeAllAcapter extends RecyclerView.Adapter<SeeAllAcapter.ViewHolder> {

private Context context;
private JSONArray data;

public SeeAllAcapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
        }

@Override
public SeeAllAcapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.itme_seeall, parent, false);
        return new ViewHolder(view);
        }

@Override
public void onBindViewHolder(SeeAllAcapter.ViewHolder holder, int position) {
    // Each theme object must contain a products array along with themeImage, themeTitle and
    // themeDesc strings.
    JSONArray products = data.getJSONObject(position).getJSONArray("products");

    String themeImage = data.getJSONObject(position).getString("themeImage");
    String themeTitle = data.getJSONObject(position).getString("themeTitle");
    String themeDesc = data.getJSONObject(position).getString("themeDesc");

    Glide.with(context).load(themeImage).into(holder.imageview);
    holder.themedesc.setText(themeDesc);
    holder.themetitle.setText(themeTitle);

    // One product cell is the screen width divided by 5.2; on a 1080-pixel-wide screen that is
    // about 207.7.
    double cellSize = MyApplication.getScreenWidth() / 5.2;

    // The nested list is not scrollable, so its height is set to fit every product row
    ViewGroup.LayoutParams params = holder.listview.getLayoutParams();
    // The int cast applies per row, before multiplying. Example: cellSize 207.7 plus 15dp at
    // density 3 (45px) truncates to 252, so 3 products give 756px.
    params.height = products.size() * (int) (cellSize + DensityUtils.dp2px(context, 15.0F));
    holder.listview.setLayoutParams(params);

    // A new adapter is created on every bind, so a recycled holder always shows the products of
    // its current position.
    SeeAllListviewAdapter seeAllListviewAdapter = new SeeAllListviewAdapter(context, products);
    holder.listview.setAdapter(seeAllListviewAdapter);
}

@Override
public int getItemCount() {
        return data.size();
        }

/**
 * Fields are package-private so the generated ViewBinder can assign them when ButterKnife.bind
 * runs in the constructor.
 */
static class ViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.imageview)
    ImageView imageview;
    @Bind(R.id.themedesc)
    TextView themedesc;
    @Bind(R.id.themetitle)
    TextView themetitle;
    @Bind(R.id.listview)
    ListView listview;


    ViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
}
