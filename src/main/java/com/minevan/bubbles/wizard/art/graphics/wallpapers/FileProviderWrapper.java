package com.minevan.bubbles.wizard.art.graphics.wallpapers;

import android.support.v4.content.FileProvider;

/**
 * Empty wrapper of the file provider class.
 */
public class FileProviderWrapper extends FileProvider {
}
