package cybemex.project.common.fragment;

// SKELETON
public class TemporaryConversationListFragment extends androidx.fragment.app.Fragment {
}
