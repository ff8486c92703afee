/*
 * Shows the share layout, creates a ShareProvider and a ShareAdapter in init, and forwards every
 * activity result to that provider.
 */
package com.quavonor.share;

import android.content.Intent;
import android.os.Bundle;

import com.R;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.activity.SafeActivity;

public class ShareActivity extends SafeActivity {

    private ShareAdapter adapter;
    private ShareProvider shareProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share);
        init();
    }

    private void init() {
        // init runs from onCreate, so shareProvider is set before onActivityResult can use it.
        shareProvider = new ShareProvider(this);
        List<ShareItemBean> shareItemBeans = new ArrayList<>();
        adapter = new ShareAdapter(shareItemBeans);
        adapter.setOnShareItemClick(new OnShareItemClick() {
            @Override
            public void onItemClick(ShareItemBean itemBean) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result reaches the provider after the base class has handled it.
        shareProvider.onActivityResult(requestCode, resultCode, data);
    }
}
