/*
 * Shows a list of strings in a RecyclerView with one OK button, in a dialog built from
 * dialog_pack_list. The list given to the constructor is handed to a packListAdapter when
 * showDialog first builds the dialog, and later calls only show and resize it. The OK tap goes
 * through onClick to the listener's onPositiveClick, and then the dialog is dismissed.
 */
package com.velbenia.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.velbenia.android.R;
import com.velbenia.android.adapter.Tab.packListAdapter;

import java.util.List;

public class PackListDialog implements View.OnClickListener {
    private Activity context;
    private Dialog dialog;

    private TextView packOkBtn;
    private RecyclerView mRecyclerView;
    private OnPositiveClickListener onPositiveClickListener;
    private packListAdapter mAdapter;
    /**
     * Stored as given. It reaches the adapter only on the first showDialog call.
     */
    private List<String> mDaList;

    public PackListDialog(Activity context,List<String> toList) {
        this.context = context;
        mDaList = toList;
    }
    public void showDialog(String titleMsg) {
        // As in EffectiveDialog, only the first call builds the dialog. Every call shows it.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.FullHeightDialog);
            dialog.setCancelable(true);
            View view = View.inflate(context, R.layout.dialog_pack_list, null);
            mRecyclerView = (RecyclerView)view.findViewById(R.id.recy);
            packOkBtn =(TextView)view.findViewById(R.id.pack_ok_btn);
            mAdapter = new packListAdapter(context,mDaList);
            // RecyclerView lays out no rows without a layout manager, so a vertical
            // LinearLayoutManager is set here.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.setAdapter(mAdapter);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(view, params);

            // titleMsg only decides whether the OK button gets this class as its click listener.
            // It is never displayed.
            if (titleMsg == null || titleMsg.equals("") ) {
            } else {
                packOkBtn.setOnClickListener(this);
            }
        }
        dialog.show();
        WindowManager m = context.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The width is the display width minus 300 pixels, narrower than the other dialogs, so
        // 1080 gives 780.
        p.width = (int) (d.getWidth() - 300);
        dialog.getWindow().setAttributes(p);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pack_ok_btn) {
            if (onPositiveClickListener != null) {
                onPositiveClickListener.onPositiveClick();
            }
        }
        // Every tap routed here dismisses the dialog, with or without a listener.
        dismiss();
    }

    public void setOnPositiveClickListener(
            OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }
}
