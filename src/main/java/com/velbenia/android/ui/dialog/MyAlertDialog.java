/*
 * Builds a bottom-anchored action sheet from dialog_views, with an optional title, a list of
 * tappable text rows and a cancel row. Callers must chain bulider() first, because it creates the
 * Dialog and finds the views that setTitle, setCancleale, setCanceleOnTouchOusude and show use.
 * addDialogItem only queues rows in dialogItems. show() turns the queued items into TextViews and
 * styles each one by its position; a tap on a row reports its 1-based position to that item's
 * listener and dismisses. isShowTitle, set by setTitle, changes how row backgrounds are chosen, so
 * setTitle must come before show to take effect.
 */
package com.velbenia.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velbenia.android.R;

import java.util.ArrayList;
import java.util.List;

public class MyAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout dialogLayout;
    private ScrollView dialogScrollviews;
    private TextView dialogTxtCancel;
    private TextView dialogTxtTitle;
    /**
     * Taken from the window manager in the constructor. Its width sets the sheet's minimum width,
     * and its height caps the scroll area.
     */
    private Display display;
    /**
     * Becomes true only when setTitle gets a non-empty title, and this class never resets it to
     * false.
     */
    private boolean isShowTitle = false;
    private List<setDialogItem> dialogItems;

    public MyAlertDialog(Context context) {
        super();
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Each call inflates new views and a new Dialog, replacing the previous ones. Queued items are
     * kept.
     */
    public MyAlertDialog bulider() {
        View view = View.inflate(context, R.layout.dialog_views, null);
        dialogTxtTitle = (TextView) view.findViewById(R.id.dialog_txt_title);
        dialogTxtCancel = (TextView) view.findViewById(R.id.dialog_txt_cancel);
        dialogScrollviews = (ScrollView) view
                .findViewById(R.id.dialog_scrollviews);
        dialogLayout = (LinearLayout) view.findViewById(R.id.dialog_layout);

        // set the dialog width
        view.setMinimumWidth(display.getWidth());

        // create the dialog
        dialog = new Dialog(context, R.style.dialog_style);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // Left-bottom gravity with x and y at zero pins the window to the bottom-left corner. The
        // view's minimum width, equal to the full display width, makes it span the screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        // The cancel row only dismisses and calls no item listener.
        dialogTxtCancel.setOnClickListener(new MyCancleCLickListener());
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        if (title != null && !title.equals("")) {
            isShowTitle = true;
            dialogTxtTitle.setVisibility(View.VISIBLE);
            dialogTxtTitle.setText(title);
        } else {
            dialogTxtTitle.setVisibility(View.GONE);
        }
        return this;
    }

    public MyAlertDialog setCancleale(boolean isCancle) {
        dialog.setCancelable(isCancle);
        return this;
    }

    public MyAlertDialog setCanceleOnTouchOusude(boolean isCancle) {
        dialog.setCanceledOnTouchOutside(isCancle);
        return this;
    }

    /**
     * Items are appended in call order, duplicates included. The color may be null, and show()
     * turns null into Blue.
     */
    public MyAlertDialog addDialogItem(String name, setDialogColor color,
                                       onItemOnDialogClickListener listener) {
        if (dialogItems == null) {
            dialogItems = new ArrayList<setDialogItem>();
        }
        dialogItems.add(new setDialogItem(name, color, listener));
        return this;
    }

    /**
     * dialogLayout is cleared here, so each show() call builds the rows once from the current items.
     */
    private void setDialogItems() {
        dialogLayout.removeAllViews();
        if (dialogItems != null && dialogItems.size() > 0) {
            int count = dialogItems.size();
            // More than nine rows caps the scroll area at half the display height, so 1920 becomes
            // 960 pixels. With nine or fewer rows, the height set by the layout is kept.
            if (count > 9) {
                ViewGroup.LayoutParams params = dialogScrollviews
                        .getLayoutParams();
                params.height = display.getHeight() / 2;
                dialogScrollviews.setLayoutParams(params);
            }
            // The loop runs from 1 to count, so index is the 1-based position used both to pick
            // the background and as the value passed to onitemClick. Row i reads list slot i-1.
            for (int i = 1; i <= count; i++) {
                final int index = i;
                setDialogItem item = dialogItems.get(i - 1);
                String itemName = item.name;
                setDialogColor itemColor = item.color;
                final onItemOnDialogClickListener onDialogClickListener = item.itemClickListener;
                TextView txt = new TextView(context);
                txt.setText(itemName);
                txt.setTextSize(18);
                txt.setGravity(Gravity.CENTER);

                // set the background of item
                if (count == 1) {
                    if (isShowTitle) {
                        txt.setBackgroundResource(R.drawable.dialog_txted_style);
                    } else {
                        txt.setBackgroundResource(R.drawable.dialog_txted_style);
                    }
                } else {
                    if (isShowTitle) {
                        if (index >= 1 && index < count) {
                            txt.setBackgroundResource(R.drawable.dialog_txted_style);
                        } else {
                            txt.setBackgroundResource(R.drawable.dialog_txted_style);
                        }
                    } else {
                        if (index == 1) {
                            txt.setBackgroundResource(R.drawable.dialog_top_txt_style);
                        } else if (index < count) {
                            txt.setBackgroundResource(R.drawable.dialog_txted_style);
                        } else {
                            txt.setBackgroundResource(R.drawable.dialog_bottom_txt_style);
                        }
                    }
                }

                // set the color style of item
                if (itemColor == null) {
                    txt.setTextColor(Color.parseColor(setDialogColor.Blue
                            .getName()));
                } else {
                    txt.setTextColor(Color.parseColor(itemColor.getName()));
                }

                // set item height
                final float scale = context.getResources().getDisplayMetrics().density;
                int height = (int) (45 * scale + 0.5f);
                txt.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height));

                txt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
						// index is captured as final, so each row reports its own position before
						// the whole dialog closes.
						onDialogClickListener.onitemClick(index);
                        dialog.dismiss();
                    }
                });

                dialogLayout.addView(txt);
            }

        }
    }

    public void show() {
        // The rows are rebuilt before each show, so items added between shows appear on the next
        // show.
        setDialogItems();
        dialog.show();
    }

    class MyCancleCLickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            dialog.dismiss();
        }

    }

    public class setDialogItem {
        String name;
        setDialogColor color;
        onItemOnDialogClickListener itemClickListener;

        public setDialogItem(String name, setDialogColor color,
                             onItemOnDialogClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum setDialogColor {
        /**
         * setDialogItems reads these hex strings when it colors the rows.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private setDialogColor(String name) {
            this.name = name;
        }

        private String name;

        public String getName() {
            return name;
        }

        /**
         * Enum constants are shared, so a new name set here changes the color of every later row
         * that uses this constant, in any dialog.
         */
        public void setName(String name) {
            this.name = name;
        }

    }

    public interface onItemOnDialogClickListener {

        /**
         * position is 1-based, so the first row passes 1.
         */
        void onitemClick(int position);
    }
}
