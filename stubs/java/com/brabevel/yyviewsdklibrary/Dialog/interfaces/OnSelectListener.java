/*
 * Stand-in for the maker's view library (com.brabevel.yyviewsdklibrary, not served by any registry).
 * Called with the position and text of the chosen popup item.
 */
package com.brabevel.yyviewsdklibrary.Dialog.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
