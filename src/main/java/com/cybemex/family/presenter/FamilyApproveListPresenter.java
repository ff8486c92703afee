/*
 * Presenter for the family join-request review screen. It turns view intents into FamilyApiManager
 * calls and renders the results back. It keeps the loaded applicants in datas, and keeps optCount,
 * the number of entries still awaiting a decision, which drives the bottom button state. Page 0
 * resets both; later pages append. Approving or ignoring, singly or all at once, changes local
 * models only after the server call succeeds, then re-renders the list and buttons. Only approvals
 * post an ApproveEvent on EventBus.
 */
package com.cybemex.family.presenter;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.nornedex.GlobalUserState;
import com.cybemex.family.event.FamilyApproveChangeEvent;
import com.cybemex.family.event.FamilyEvent;
import com.cybemex.family.render.FamilyApproveListViewRenderData;
import com.cybemex.family.view.IFamilyApproveListView;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.architecture.RenderPresenter;
import cybemex.project.common.family.model.FamilyApplicantApiResult;
import cybemex.project.common.family.model.FamilyApproveModel;
import cybemex.project.common.manager.FamilyApiManager;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.utils.MessageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyApproveListPresenter extends RenderPresenter<IFamilyApproveListView, FamilyApproveListViewRenderData> {

    /**
     * Accumulates applicants across pages. The approve and ignore handlers mutate these models in
     * place, and the same list is passed to LoadPageRenderData.
     */
    private List<FamilyApproveModel> datas = new ArrayList<>();

    /**
     * Number of entries whose isOptStatus is true. Page loads add to it, single actions and
     * FamilyApproveChangeEvent decrement it, and bulk actions reset it to 0.
     */
    private int optCount = 0;

    @Override
    protected void onAttachView(IFamilyApproveListView renderView) {
        EventBus.getDefault().register(this);
        renderView.renderIgnoreAllIntent().observe(this, emptyRenderIntent -> {
            // Ignore all: only a successful call marks every actionable entry as ignored locally
            // and zeroes the count.
            FamilyApiManager.RejectAllFamilyApply((s, throwable) -> {
                UIActuator.post(() -> {
                    if (throwable == null) {
                        ignoreAll();
                        render(new FamilyApproveListViewRenderData.NotifyRefreshDataRenderData());
                        optCount = 0;
                        render(new FamilyApproveListViewRenderData.BottomOptButtonStatusRenderData(optCount));
                    }
                });
            });
        });

        renderView.renderApproveAllIntent().observe(this, emptyRenderIntent -> {
            FamilyApiManager.ApproveAllFamilyApply((s, throwable) -> {
                UIActuator.post(() -> {
                    if (throwable == null) {
                        approveAll();
                        render(new FamilyApproveListViewRenderData.NotifyRefreshDataRenderData());
                        optCount = 0;
                        render(new FamilyApproveListViewRenderData.BottomOptButtonStatusRenderData(optCount));
                        EventBus.getDefault().post(new FamilyEvent.ApproveEvent());
                    }
                });
            });
        });

        renderView.renderItemIgnoreIntent().observe(this, familyApproveModel -> {
            FamilyApiManager.IgnoreFamilyApply(familyApproveModel.userId, (s, throwable) -> {
                UIActuator.post(() -> {
                    if (throwable == null) {
                        // Mirrors the server change locally: the current user is recorded as
                        // operator and status -6 is set, the same code ignoreAll uses.
                        familyApproveModel.approveUserName = GlobalUserState.getGlobalState().getUserName();
                        familyApproveModel.setGroupStatus("-6");
                        render(new FamilyApproveListViewRenderData.NotifyRefreshDataRenderData());
                        // One decision removes one pending entry, e.g. 3 pending become 2.
                        optCount--;
                        render(new FamilyApproveListViewRenderData.BottomOptButtonStatusRenderData(optCount));
                    }
                });
            });
        });

        renderView.renderItemApproveIntent().observe(this, familyApproveModel -> {
            FamilyApiManager.ApproveFamilyApply(familyApproveModel.userId, (s, throwable) -> {
                UIActuator.post(() -> {
                    if (throwable == null) {
                        familyApproveModel.approveUserName = GlobalUserState.getGlobalState().getUserName();
                        // Status 3 is the same code approveAll sets for approved entries.
                        familyApproveModel.setGroupStatus("3");
                        render(new FamilyApproveListViewRenderData.NotifyRefreshDataRenderData());
                        optCount--;
                        render(new FamilyApproveListViewRenderData.BottomOptButtonStatusRenderData(optCount));
                        EventBus.getDefault().post(new FamilyEvent.ApproveEvent());
                    }
                });
            });
        });

        renderView.renderItemClickIntent().observe(this, familyApproveModel -> {
            render(new FamilyApproveListViewRenderData.ItemClickRenderData(familyApproveModel));
        });

        renderView.renderItemHeadClickIntent().observe(this, s -> {
            render(new FamilyApproveListViewRenderData.ItemHeadClickRenderData(s));
        });

        renderView.renderLoadPageIntent().observe(this, pageModel -> {

            FamilyApiManager.requestApproveList(pageModel.pageIndex, pageModel.pageLimit, (s, throwable) -> {
                UIActuator.post(() -> {
                    // hasNext is false only when a successful response has no applicants; errors
                    // leave it true.
                    boolean hasNext = true;
                    if (throwable == null) {
                        // Page 0 starts over, but the list and count are cleared only after a
                        // successful response, so a failed reload keeps the old data.
                        if (pageModel.pageIndex == 0) {
                            optCount = 0;
                            datas.clear();
                        }
                        FamilyApplicantApiResult apiResult = GsonHelper.getGson().fromJson(s, FamilyApplicantApiResult.class);
                        if (apiResult != null && apiResult.datas != null && apiResult.datas.size() > 0) {
                            for (UserInfoResult apply : apiResult.datas) {
                                FamilyApproveModel familyApproveModel = new FamilyApproveModel();
                                familyApproveModel.userId = apply.id;
                                familyApproveModel.userIcon = apply.image;
                                familyApproveModel.userName = apply.name;
                                if (apply.avatar_box != null) {
                                    familyApproveModel.userAvatar = apply.avatar_box.avatar_box_type;
                                }
                                familyApproveModel.vipInfo = apply.vipInfo;
                                familyApproveModel.nameEffect = apply.name_effect;
                                familyApproveModel.familyName = apiResult.group_name;

                                // An empty or null join reason is replaced by a default string.
                                if (!TextUtils.isEmpty(apply.join_reason)) {
                                    familyApproveModel.approveReason = apply.join_reason;
                                } else {
                                    familyApproveModel.approveReason = MessageUtils.getString(R.string.string_family_apply_in_reason_default);
                                }
                                familyApproveModel.approveUserName = apply.oper_user_name;
                                familyApproveModel.setGroupStatus(apply.group_status);
                                // Each actionable entry adds one, e.g. a page of 20 with 5 pending
                                // adds 5.
                                if (familyApproveModel.isOptStatus()) {
                                    optCount++;
                                }
                                datas.add(familyApproveModel);
                            }
                        } else {
                            // A null result or an empty datas list marks the end of paging.
                            hasNext = false;
                        }
                    } else {
                        // On failure the shared page model is stepped back one page, so the same
                        // page is requested next time; page 0 stays 0.
                        if (pageModel.pageIndex > 0) {
                            pageModel.pageIndex--;
                        }
                        ToastToolKit.showShort(throwable.getMessage());
                    }
                    // Both renders run after every response, success or failure.
                    render(new FamilyApproveListViewRenderData.LoadPageRenderData(datas, hasNext));
                    render(new FamilyApproveListViewRenderData.BottomOptButtonStatusRenderData(optCount));
                });
            });


        });
    }

    /**
     * Entries that are already handled keep their status and operator; only actionable ones
     * change.
     */
    private void ignoreAll() {
        for (FamilyApproveModel data : datas) {
            if (data.isOptStatus()) {
                data.approveUserName = GlobalUserState.getGlobalState().getUserName();
                data.setGroupStatus("-6");
            }
        }
    }

    private void approveAll() {
        for (FamilyApproveModel data : datas) {
            if (data.isOptStatus()) {
                data.approveUserName = GlobalUserState.getGlobalState().getUserName();
                data.setGroupStatus("3");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyApproveChangeEvent approveChangeEvent) {
        render(new FamilyApproveListViewRenderData.NotifyRefreshDataRenderData());
        optCount--;
        render(new FamilyApproveListViewRenderData.BottomOptButtonStatusRenderData(optCount));
    }

    @Override
    protected void onDetachView(IFamilyApproveListView renderView) {
        EventBus.getDefault().unregister(this);
    }

}
