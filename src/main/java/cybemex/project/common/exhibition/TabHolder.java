package cybemex.project.common.exhibition;

/**
 * One tab of the gift panel: its type (the manifest's cat_type) and its title.
 */
public class TabHolder {

    private static final int TAB_PROP = 2;
    private static final int TAB_CONSTELLATION = 11;

    private final int tabType;
    private final String tabName;

    public TabHolder(int tabType, String tabName) {
        this.tabType = tabType;
        this.tabName = tabName;
    }

    public int getTabType() {
        return tabType;
    }

    public String getTabName() {
        return tabName;
    }

    public boolean isPropTab() {
        return tabType == TAB_PROP;
    }

    public boolean isConstellationTab() {
        return tabType == TAB_CONSTELLATION;
    }
}
