/*
 * Sets a pull-to-refresh view's mode and the Chinese hint labels of its top or bottom loading
 * layout, chosen by a numeric type.
 */
package com.velbenia.android.utils.ptr;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PtrUtil {
    /**
     * 设置下拉刷新各个部分的文案
     * @param ptrView
     * @param type 0都支持  1只支持刷新  2 只支持加载更多
     */
    public static void setPTRText(PullToRefreshBase ptrView,int type){
        // Type 0 enables both directions but relabels only the end (pull-up) layout, so the header
        // keeps whatever labels it already had.
        if(type==0){
            ptrView.setMode(PullToRefreshBase.Mode.BOTH);
            // 显示上拉更新
            ILoadingLayout endLabels = ptrView.getLoadingLayoutProxy(
                    false, true);
            endLabels.setPullLabel("加载更多");// 刚下拉时，显示的提示
            endLabels.setRefreshingLabel("正在加载...");// 刷新时
            endLabels.setReleaseLabel("加载更多");// 下来达到一定距离时，显示的提示
        }else if(type==1){
            ptrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // getLoadingLayoutProxy(true, false) targets only the header, so these labels apply to
            // pull-down refresh.
            ILoadingLayout startLabels = ptrView.getLoadingLayoutProxy(
                    true, false);
            startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
            startLabels.setRefreshingLabel("正在刷新...");// 刷新时
            startLabels.setReleaseLabel("松开刷新");// 下来达到一定距离时，显示的提示
        }else if(type==2){
            // Type 2 allows only loading more from the end; any type other than 0, 1 or 2 leaves
            // the view untouched.
            ptrView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            // 显示上拉更新
            ILoadingLayout endLabels = ptrView.getLoadingLayoutProxy(
                    false, true);
            endLabels.setPullLabel("加载更多");// 刚下拉时，显示的提示
            endLabels.setRefreshingLabel("正在加载...");// 刷新时
            endLabels.setReleaseLabel("加载更多");// 下来达到一定距离时，显示的提示
        }
    }
}
