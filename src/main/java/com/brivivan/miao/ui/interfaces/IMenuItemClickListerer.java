/*
 * Callback reporting the position of the menu item the user clicked.
 */
package com.brivivan.miao.ui.interfaces;

public interface IMenuItemClickListerer {
    void onMenuItemClick(int position);
}
