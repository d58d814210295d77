/*
 * Contract for grid adapters whose items can be moved between positions.
 */
package com.brivivan.miao.ui.widget.dynamicgrid;

public interface DynamicGridAdapterInterface {
	void reorderItems(int originalPosition, int newPosition);
    boolean canReorder(int position);
    int getColumnCount();
}
