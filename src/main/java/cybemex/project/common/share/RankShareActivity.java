package cybemex.project.common.share;

// SKELETON
public class RankShareActivity extends cybemex.project.common.activity.SafeActivity {
    @Override protected void onActivityWindowInitFinish() { }
}
