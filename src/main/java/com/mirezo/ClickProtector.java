/*
 * Click listener that runs a chain of veto checks before handing a click to the subclass's
 * onClickWithProtector. onClick asks isIntercept, which returns true at the first interceptor that
 * vetoes, unless the whole chain has been switched off. ClickTimeIntercept is a ready-made check
 * that blocks repeat clicks on the same view id within a time window. Interceptors run in the
 * order they were added.
 */
package com.mirezo;

import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * ClickProtector 是一个组合式的控制方案
 * 用于处理点击事件控制
 */
public abstract class ClickProtector implements View.OnClickListener, IClickIntercept {

    /**
     * Created on the first addIntercept; while it is null, isIntercept lets every click through.
     */
    private List<IClickIntercept> mIntercepts = null;

    /**
     * 关闭所有拦截机制
     */
    private boolean mDisableAllIntercept = false;

    /**
     * 停止所有拦截器
     * 提供了停止所有拦截器逻辑执行的功能
     */
    public void disableAllIntercept(){
        mDisableAllIntercept = true;
    }

    public void enableAllIntercept(){
        mDisableAllIntercept = false;
    }

    /**
     * 添加拦截器
     * @param intercept 拦截器
     */
    public void addIntercept(IClickIntercept intercept){
        if (mIntercepts == null){
            mIntercepts = new ArrayList<>();
        }
        mIntercepts.add(intercept);
    }

    @Override
    public boolean isIntercept(View view) {
        // Checked before the list, so a disabled chain passes clicks even when interceptors are
        // registered.
        if (mDisableAllIntercept){
            return false;
        }
        if (mIntercepts == null){
            return false;
        }
        // Stops at the first veto, so later interceptors are not asked; a ClickTimeIntercept
        // placed after a vetoing one records no time for that click.
        for (IClickIntercept intercept : mIntercepts) {
            if (intercept.isIntercept(view)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (isIntercept(v)){
            return;
        }
        onClickWithProtector(v);
    }

    /**
     * 可以用于想成单独的点击事件处理
     * @param view 点击的View对象
     */
    public abstract void onClickWithProtector(View view);

    public static class ClickTimeIntercept implements IClickIntercept{

        /**
         * 保护时间
         */
        private long protectTime;

        /**
         * Last accepted click time per view id; views sharing an id share one entry.
         */
        private SparseArray<Long> mClickMap;

        public ClickTimeIntercept(long protectTime) {
            this.protectTime = protectTime;
            mClickMap = new SparseArray<>();
        }

        @Override
        public boolean isIntercept(View view) {

            if (view == null){
                return false;
            }

            final long time = System.currentTimeMillis();
            final int id = view.getId();
            final Long listTime = mClickMap.get(id);
            if (listTime == null){
                mClickMap.put(id, time);
                return false;
            }

            // With protectTime 2000, a click at 0 ms is recorded. One at 1500 ms is blocked
            // without updating the entry. One at 2001 ms passes and becomes the new start, since
            // the gap must exceed protectTime.
            if (time - listTime > this.protectTime){
                mClickMap.put(id, time);
                return false;
            }

            return true;
        }
    }

    public static void testCode(){

        ClickProtector clickProtector = new ClickProtector() {
            @Override
            public void onClickWithProtector(View view) {
                // do something
            }
        };

        // 使用自带的time拦截器
        clickProtector.addIntercept(new ClickTimeIntercept(2000));

        // 增加自定义点击拦截器
        clickProtector.addIntercept(view -> {
            return false;
        });
        clickProtector.addIntercept(new IClickIntercept() {
            @Override
            public boolean isIntercept(View view) {
                return false;
            }
        });

        // 写代码时，一个设置，一个取消设置
        View view = null;
        if (view != null) {
            view.setOnClickListener(clickProtector); // set
        }
        clickProtector.disableAllIntercept(); // 关闭所有拦截器
    }
}
