/*
 * Contract a reorderable grid adapter fulfils: move items, permit moves, report columns.
 */
package com.evvitia.android.app.ipad.dynamicgrid;

public interface DynamicGridAdapterInterface {
	void reorderItems(int originalPosition, int newPosition);

	boolean canReorder(int position);

	int getColumnCount();
}
