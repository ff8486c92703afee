package cybemex.project.common.exhibition.gift.collect;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;

import cybemex.project.common.viewpage2.FragmentStateAdapter;

/**
 * The collected gifts' pages, one fragment per collection.
 */
public class ExhibitionsCollectViewPagerAdapter extends FragmentStateAdapter {

    private final List<ExhibitionCollectItemFragment> mFragments;

    public ExhibitionsCollectViewPagerAdapter(@NonNull Fragment fragment, List<ExhibitionCollectItemFragment> fragments) {
        super(fragment);
        this.mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }
}
