/*
 * Holds the paging state of a query: the caller sets a 1-based currentPage and a pageSize,
 * getFirstResult turns them into a row offset, and the query fills count and maxPage afterwards.
 */
package com.belvefen.kduck.service;

/**
 * 分页信息。currentPage从1开始；count与maxPage由查询时设置。属性名与JsonPageObject一致。
 */
public class Page {

    private int currentPage = 1;
    private int pageSize = 10;
    private long count;
    private int maxPage;

    /**
     * Zero-based offset of the page's first row, for example page 3 with size 10 gives (3-1)*10 =
     * 20, and page 1 gives 0.
     */
    public int getFirstResult() {
        return (currentPage - 1) * pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }
}
