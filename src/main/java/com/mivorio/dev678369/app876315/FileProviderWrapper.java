/*
 * Subclass of FileProvider that adds nothing of its own.
 */
package com.mivorio.dev678369.app876315;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
