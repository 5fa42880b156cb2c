/**
 * Stand-in for OnItemClickListener of the com.custom.vg.list flow-list library (no Maven
 * artifact): told which item of a CustomListView was clicked (parent is null: the list is not an
 * AdapterView).
 */
package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {

    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
