package cn.rongcloud.im.wrapper.group;

/**
 * One page of a query: where it starts, how many, and in which order.
 */
public class RCIMIWPagingQueryOption {
    private String pageToken;
    private int count;
    private boolean order;

    public RCIMIWPagingQueryOption() {
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isOrder() {
        return order;
    }

    public void setOrder(boolean order) {
        this.order = order;
    }
}
