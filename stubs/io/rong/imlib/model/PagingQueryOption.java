// Stand-in for the IM SDK's PagingQueryOption: a page token, a page size and a sort order.
package io.rong.imlib.model;

public class PagingQueryOption {
    private String pageToken;
    private int count;
    private boolean order;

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
