package cybemex.project.network;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * One page of a list: its items, the whole count, and the page's offset and size.
 */
public class ApiListResult<T> implements Keepable {
    public List<T> datas;
    public int total;
    public int skip;
    public int limit;
}
