/*
 * One-method callback that reports a chosen photo by its int position.
 */
package com.mivorio.dev678369.app876315;

public interface PhotoClickListener {

    void onPhotoSelected(int position);
}
