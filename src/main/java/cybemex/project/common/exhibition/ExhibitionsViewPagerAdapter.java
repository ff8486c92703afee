package cybemex.project.common.exhibition;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;

import cybemex.project.common.viewpage2.FragmentStateAdapter;

/**
 * The gift panel's pages, one fragment per tab, in tab order.
 */
public class ExhibitionsViewPagerAdapter extends FragmentStateAdapter {

    private final List<ExhibitionItemFragment> mFragments;

    public ExhibitionsViewPagerAdapter(@NonNull Fragment fragment, List<ExhibitionItemFragment> fragments) {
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
