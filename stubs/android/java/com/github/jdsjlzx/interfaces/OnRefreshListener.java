/* Stand-in for the LRecyclerView library (not served by any registry): told when the user pulls
 * the list down past the threshold at its top, or when LRecyclerView.forceToRefresh() runs. */
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
