/*
 * Paging state: a page index that starts at 0, a page size fixed at 10 with no setter, and a flag
 * for whether another page exists, which stays false until set.
 */
package com.welranex.health.Model;

public class APIPagination {
    private int currentPage = 0;
    private int count = 10;
    private boolean isNextPageExist;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCount() {
        return count;
    }

    public boolean isIsNextPageExist() {
        return isNextPageExist;
    }

    public void setIsNextPageExist(boolean isNextPageExist) {
        this.isNextPageExist = isNextPageExist;
    }
}
