/* Stand-in for the LRecyclerView library (not served by any registry): told when the list comes
 * to rest with its last row shown, so the caller can fetch the next page. */
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
