package wang.report.querier.domain;

/**
 * Paging of a query result; pageIndex is zero-based.
 */
public class Page{

	private int total;
	private int pageIndex;
	private int pageSize;
	private int pageCount;

	public Page resetFromTotal(int total, int pageIndex, int pageSize) {
		this.total = total;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		// Counted in long, since pageSize is Integer.MAX_VALUE when no limit is given.
		this.pageCount = (int) ((total + (long) pageSize - 1) / pageSize);
		return this;
	}

	public int getTotal() {
		return total;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public int getPageSize() {
		return pageSize;
	}
	public int getPageCount() {
		return pageCount;
	}
}
