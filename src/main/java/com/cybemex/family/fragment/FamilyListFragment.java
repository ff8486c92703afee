/*
 * Fragment showing a paged list of families fetched from CommonAPI in pages of 20, with
 * pull-to-refresh and load-more on scroll. Several triggers share skip, total and isLoading:
 * pull-to-refresh, paging, the activity result and the EventBus event. Each trigger sets skip and
 * calls updateData, which cancels any running request. refresh then replaces or appends the page.
 * After each load, the family whose own_id matches the current user's group lc_id is moved to the
 * top. Tapping an item opens the family info screen by its gid.
 */
package com.cybemex.family.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.garteria.ToastToolKit;
import com.garteria.logger.LogUtil;
import com.norvenex.transport.RequestTask;
import com.cybemex.family.FamilyInfoActivity;
import com.cybemex.family.R;
import com.cybemex.family.adapter.FamilyListAdapter;
import com.cybemex.family.databinding.FragmetFamilyListBinding;
import com.cybemex.family.event.FamilyEvent;
import cybemex.project.common.helper.RecyclerLinearBottomScrollHelper;

import java.util.LinkedList;
import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.api.CommonAPI;
import cybemex.project.bean.UserBean;
import cybemex.project.common.activity.SafeFragment;
import cybemex.project.common.family.FamilyConstant;
import cybemex.project.common.family.model.FamilyBeans;
import cybemex.project.common.family.model.FamilyInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 家族列表
 */
public class FamilyListFragment extends SafeFragment {
    private FragmetFamilyListBinding binding;
    /**
     * The adapter receives this list when it is built, but refresh may replace the reference with
     * the server's list, so adapter.refresh is always passed the current one.
     */
    private List<FamilyBeans.FamilyBean> datas = new LinkedList<>();
    FamilyListAdapter adapter = new FamilyListAdapter(datas);
    private int skip = 0;
    private final int limit = 20;
    /**
     * Starts at limit so the first load-more check passes before any response has set the real
     * total.
     */
    private int total = limit;
    /**
     * True while a request is in flight. It blocks pull-to-refresh and load-more, but not the
     * activity result or the event, which cancel the running task instead.
     */
    private boolean isLoading = false;
    /**
     * Non-null only while a request is pending, because the callback sets it back to null.
     */
    private RequestTask task;


    public FamilyListFragment() {
    }

    public static FamilyListFragment newInstance() {
        Bundle args = new Bundle();
        FamilyListFragment fragment = new FamilyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the subscription follows the view
        // lifecycle.
        EventBus.getDefault().register(this);
        binding = FragmetFamilyListBinding.inflate(inflater, container, false);
        initRecyclerView();

        initListener();
        // Spinner for the initial load with skip 0; the request callback hides it.
        binding.swipeRefresh.setRefreshing(true);
        updateData();

        return binding.getRoot();
    }

    private void initRecyclerView() {
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClick(bean ->
                FamilyInfoActivity.LaunchByShortId(getActivity(), bean.gid)
        );
    }

    private void initListener() {
        binding.swipeRefresh.setColorSchemeResources(R.color.color_loading_first, R.color.color_loading_second, R.color.color_loading_third);
        binding.swipeRefresh.setOnRefreshListener(() -> {
            // If a request is already running, the gesture is dropped and its spinner hidden
            // instead of starting a second load.
            if (!isLoading) {
                skip = 0;
                updateData();
            } else {
                binding.swipeRefresh.setRefreshing(false);
            }
        });
        binding.recyclerView.addOnScrollListener(new RecyclerLinearBottomScrollHelper(limit) {
            @Override
            public void onScrollToBottom() {
                LogUtil.d("onScrollToBottom");
            }

            @Override
            public void onLoadNextPage() {
                LogUtil.d("onLoadNextPage");
                if (isLoading) return;

                // The next offset is the number of rows held, e.g. 40 loaded rows give skip 40;
                // once skip reaches total (40 of 40) no request is made.
                skip = FamilyListFragment.this.datas.size();
                if (skip >= total) return;
                binding.loading.setVisibility(View.VISIBLE);
                updateData();

            }
        });
    }

    private void updateData() {
        isLoading = true;
        // An earlier request that is still running is cancelled, so only the newest response
        // updates the list.
        if (task != null && task.isExecuting()) {
            task.cancel();
        }
        this.task = CommonAPI.getFamilyList(skip, limit, (familyBeans, e) -> {
            // Both spinners are hidden and the loading flag cleared on every outcome, success or
            // error.
            post(() -> {
                binding.swipeRefresh.setRefreshing(false);
                binding.loading.setVisibility(View.GONE);
                isLoading = false;
                task = null;
                if (e != null) {
                    ToastToolKit.showShort(e.getMessage());
                }
                // refresh runs even on error, when familyBeans may be null, so the self-family
                // pinning is reapplied to the existing data.
                refresh(familyBeans);
            });
        });
    }

    private void refresh(FamilyBeans familyBeans) {
        if (familyBeans != null) {
            total = familyBeans.total;
            if (familyBeans.groups != null) {
                // skip 0 means a fresh load, and the server's list replaces the data; any other
                // skip appends. A response with null groups leaves the data unchanged.
                if (skip == 0) {
                    this.datas = familyBeans.groups;
                } else {
                    this.datas.addAll(familyBeans.groups);
                }
            }
        }

        //上浮家族
        UserBean self = MainApplication.get().userBean;
        if (self != null) {
            FamilyInfo group = self.getGroup();
            if (group != null) {
                FamilyBeans.FamilyBean selfFamily = null;
                if (datas != null) {
                    for (FamilyBeans.FamilyBean familyBean : datas) {
                        // Matches own_id against the group's lc_id; only the first match is used.
                        if (familyBean != null && TextUtils.equals(familyBean.own_id, group.lc_id)) {
                            selfFamily = familyBean;
                            break;
                        }
                    }
                }
                if (selfFamily != null) {
                    // Moves the match to index 0, e.g. [A, B, S] becomes [S, A, B]. This runs on
                    // every load, including appended pages, so the user's family stays first.
                    datas.remove(selfFamily);
                    datas.add(0, selfFamily);
                }
            }
        }
        adapter.refresh(datas);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result whose resultCode equals FAMILY_REFRESH_LIST reloads from the first page,
        // whatever the requestCode.
        if (resultCode == FamilyConstant.FAMILY_REFRESH_LIST) {
            skip = 0;
            updateData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyEvent.FamilyListRefreshEvent event) {
        // 刷新列表
        skip = 0;
        updateData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (task != null) {
            task.cancel();
        }
    }
}
