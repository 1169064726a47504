/*
 * Callback through which the go-to-page dialog hands a page number back to its host; Cancel
 * reports 0.
 */
package com.m.novels;

public interface customListener {
    void goPage(int pageNumber);
}
