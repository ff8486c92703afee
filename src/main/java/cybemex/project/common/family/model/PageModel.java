/*
 * Holds a page index and page size together. The constructor stores both as given with no range
 * check, so zero or negative values pass through.
 */
package cybemex.project.common.family.model;

public class PageModel {
    public int pageIndex;
    public int pageLimit;

    public PageModel(int pageIndex, int pageLimit) {
        this.pageIndex = pageIndex;
        this.pageLimit = pageLimit;
    }
}
