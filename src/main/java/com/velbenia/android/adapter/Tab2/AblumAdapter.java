/*
 * getView reuses convertView when one is given and finds the image, toggle and choose-mark views.
 * It shows the item's bitmap and derives the toggle state and mark visibility from whether
 * selectedDataList contains the item. The adapter never changes either list. The
 * OnItemClickListener gets the toggle, the position, the toggle's state after the tap and the mark
 * button. It must update the selected list and those views itself, or call notifyDataSetChanged,
 * since both lists are held by reference.
 */
package com.velbenia.android.adapter.Tab2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.velbenia.android.R;
import com.velbenia.android.entity.ImageItem;

import java.util.ArrayList;

/**
 * Grid of the phone's images. A cell shows as chosen (toggle checked, mark shown) while its item is
 * in the selected list; a tap on a cell goes to the OnItemClickListener, which decides.
 */
public class AblumAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ImageItem> dataList;
    /**
     * Membership is tested with contains, and ImageItem does not override equals, so an item
     * counts as chosen only if this very ImageItem instance is in the list.
     */
    private ArrayList<ImageItem> selectedDataList;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
    }

    public AblumAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
        this.mContext = context;
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell skips inflation. Because every view state below is set again on each
        // call, it shows nothing of its previous item.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ablum, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.album_image);
        final ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
        final Button chooseBt = (Button) convertView.findViewById(R.id.choosedbt);
        ImageItem item = dataList.get(position);
        // getBitmap decodes the file from imagePath on its first call when no bitmap was set, so
        // this can decode on the UI thread, and it may pass null.
        imageView.setImageBitmap(item.getBitmap());
        boolean selected = selectedDataList.contains(item);
        toggleButton.setChecked(selected);
        chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
        // Set again on each getView so it refers to this position. When onClick reads isChecked,
        // the ToggleButton has already flipped, so the listener sees the state after the tap.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseBt);
                }
            }
        });
        return convertView;
    }
}
