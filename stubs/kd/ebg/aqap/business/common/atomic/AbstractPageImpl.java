/*
 * Stands in for the host platform's paging state of a paged query: the current page, which the
 * services keep as a record offset, and whether the last page has been read.
 */
package kd.ebg.aqap.business.common.atomic;

public abstract class AbstractPageImpl {
    private String currentPage;

    private boolean lastPage;

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = String.valueOf(currentPage);
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
