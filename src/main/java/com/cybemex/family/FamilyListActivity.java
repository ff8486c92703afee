/*
 * Family list screen. It holds a ViewPager2 of fragments with tab buttons kept in sync with the
 * current page, a family-ID search box, and a create button. The create button is shown only while
 * FamilyMemo says the user has joined no family. Create goes through startActivityForResult. When
 * FamilyCreateActivity returns FAMILY_REFRESH_LIST, a FamilyListRefreshEvent is posted on
 * EventBus. A search looks the ID up on the server and opens FamilyInfoActivity with the returned
 * group gid.
 */
package com.cybemex.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.garteria.ToastToolKit;
import com.cybemex.family.databinding.ActivityFamilyListBinding;
import com.cybemex.family.event.FamilyEvent;
import com.cybemex.family.fragment.FamilyListFragment;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.LogicUtils;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.activity.SafeFragment;
import cybemex.project.common.family.FamilyConstant;
import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.manager.FamilyApiManager;

import org.greenrobot.eventbus.EventBus;

public class FamilyListActivity extends SafeActivity {

    private ActivityFamilyListBinding binding;

    /**
     * Filled in initViewPager. The adapter keeps this same list instance, so it pages exactly what
     * is added here.
     */
    private final List<SafeFragment> fragments = new ArrayList<>();

    private ViewPager2Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFamilyListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
        initViewPager();
    }

    private void initViewPager() {
        fragments.add(FamilyListFragment.newInstance());
        // Sets the offscreen limit to the fragment count so every page stays alive. With the
        // single fragment added above, the limit is 1.
        binding.viewPager.setOffscreenPageLimit(fragments.size());
        adapter = new ViewPager2Adapter(this, fragments);
        binding.viewPager.setAdapter(adapter);
        // callback is a field created when the activity is constructed, so it already exists here.
        // onDestroy unregisters the same instance.
        binding.viewPager.registerOnPageChangeCallback(callback);
    }

    protected void initView() {
        binding.btnCreate.setOnClickListener(v -> {
            Intent intent = new Intent(FamilyListActivity.this, FamilyCreateActivity.class);
            // Uses FAMILY_REFRESH_LIST as the request code. onActivityResult compares the returned
            // result code with that constant.
            safedk_FamilyListActivity_startActivityForResult(this, intent, FamilyConstant.FAMILY_REFRESH_LIST);
        });
        binding.btnSearch.setOnClickListener(v -> {
            doSearch();
        });
        binding.etFamilyId.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch();
            }
            // Returning false leaves the editor event unconsumed, so default handling still runs
            // after a search.
            return false;
        });
        // Tab clicks only change the page. The tab highlight is set by onPageSelected, so it
        // follows the page whether it was tapped or swiped.
        binding.tab1.setOnClickListener(v -> {
            binding.viewPager.setCurrentItem(0);
        });
        binding.tab2.setOnClickListener(v -> {
            binding.viewPager.setCurrentItem(1);
        });
        binding.tab3.setOnClickListener(v -> {
            binding.viewPager.setCurrentItem(2);
        });
    }

    private void clearTabBg() {
        binding.tab1.setBackground(null);
        binding.tab2.setBackground(null);
        binding.tab3.setBackground(null);
    }

    /**
     * Clears every tab, then highlights one. A position other than 0, 1 or 2 leaves all tabs
     * plain.
     */
    private void switchTab(int pos) {
        clearTabBg();
        switch (pos) {
            case 0:
                binding.tab1.setBackgroundResource(R.drawable.drawable_family_tab_item_bg);
                break;
            case 1:
                binding.tab2.setBackgroundResource(R.drawable.drawable_family_tab_item_bg);
                break;
            case 2:
                binding.tab3.setBackgroundResource(R.drawable.drawable_family_tab_item_bg);
                break;
            default:
                break;
        }
    }

    /**
     * An empty ID returns quietly here. The toast for empty input comes from doSearch.
     */
    private void search(String familyId) {
        if (TextUtils.isEmpty(familyId)) {
            return;
        }
        FamilyApiManager.getFamilyInfo(familyId, (result, e) -> {
            post(() -> {
                if (e == null) {
                    // A null result, a missing group or an empty gid is dropped without a message,
                    // and the typed ID stays in the box.
                    if (result == null || result.group == null || TextUtils.isEmpty(result.group.gid)) {
                        return;
                    }
                    // The input is cleared only when a family was found, just before opening its
                    // info screen.
                    binding.etFamilyId.setText("");
                    FamilyInfoActivity.LaunchByShortId(this, result.group.gid);
                } else {
                    ToastToolKit.showShort(e.getMessage());
                }
            });
        });
    }

    private void doSearch() {
        String familyId = binding.etFamilyId.getEditableText().toString();
        // The text is passed through LogicUtils.getText before the emptiness check, so the value
        // checked is the one that gets searched.
        familyId = LogicUtils.getText(familyId);
        if (TextUtils.isEmpty(familyId)) {
            ToastToolKit.showShort(R.string.str_search_family);
        } else {
            search(familyId);
        }
    }

    public static void Launch(Context context) {
        Intent intent = new Intent(context, FamilyListActivity.class);
        safedk_Context_startActivity(context, intent);
    }

    protected void onBack() {
        finish();
    }

    /**
     * Only onPageSelected does anything, mapping the selected page to the tab highlight. The other
     * two overrides just call the base class.
     */
    private final ViewPager2.OnPageChangeCallback callback = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            switchTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate, so the button updates when the user comes back
        // from creating or joining a family.
        if (!FamilyMemo.iMemo.isHasJoinFamily()) {
            binding.btnCreate.setVisibility(View.VISIBLE);
        } else {
            binding.btnCreate.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.viewPager.unregisterOnPageChangeCallback(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A family was created: the lists load again from their first page.
        if (resultCode == FamilyConstant.FAMILY_REFRESH_LIST) {
            EventBus.getDefault().post(new FamilyEvent.FamilyListRefreshEvent());
        }
    }

    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Same pattern as safedk_Context_startActivity, but passes the request code through so
     * onActivityResult gets the create screen's result code.
     */
    public static void safedk_FamilyListActivity_startActivityForResult(FamilyListActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/cybemex/family/FamilyListActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the stored fragment instances from the shared list instead of creating new ones. A
     * null list is replaced by an empty one, which gives zero pages.
     */
    public static class ViewPager2Adapter extends FragmentStateAdapter {

        private List<SafeFragment> fragments;

        public ViewPager2Adapter(@NonNull FragmentActivity fragmentActivity, List<SafeFragment> fragments) {
            super(fragmentActivity);
            this.fragments = fragments;
            if (this.fragments == null) {
                this.fragments = new ArrayList<>();
            }
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

}
