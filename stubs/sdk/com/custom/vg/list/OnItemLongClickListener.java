/**
 * Stand-in for OnItemLongClickListener of the com.custom.vg.list flow-list library (no Maven
 * artifact).
 */
package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemLongClickListener {

    boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
