package com.belvefen.kduck.web.json;

import com.belvefen.kduck.service.Page;

/**
 * A JsonObject that also carries the page numbers of the Page it was built from. The property
 * names equal Page's, so BeanUtils can copy between the two.
 */
public class JsonPageObject extends JsonObject {

    private int currentPage;

    private int pageSize;

    private long count;

    private int maxPage;

    public JsonPageObject(Page page) {
        this(page, null);
    }

    public JsonPageObject(Page page, Object data) {
        super(data);
        this.currentPage = page.getCurrentPage();
        this.pageSize = page.getPageSize();
        this.count = page.getCount();
        this.maxPage = page.getMaxPage();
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
