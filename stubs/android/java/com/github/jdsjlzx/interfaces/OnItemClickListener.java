/* Stand-in for the LRecyclerView library (not served by any registry): a tap on a row of the
 * wrapped adapter; position counts the wrapped adapter's rows only (no header views). */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
