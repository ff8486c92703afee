package cybemex.project.common.exhibition;

// SKELETON
public class ExhibitionsRecordAdapter extends android.widget.BaseAdapter {
    public int getCount() { return 0; }
    public Object getItem(int p) { return null; }
    public long getItemId(int p) { return p; }
    public android.view.View getView(int p, android.view.View v, android.view.ViewGroup g) { return v; }
}
