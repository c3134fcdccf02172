package com.Sydelin.TorvetorGo;

import androidx.core.content.FileProvider;

/**
 * Adds no behaviour; everything comes from FileProvider.
 */
public class GenericFileProvider extends FileProvider
{
    /**
     * Provider specific to general use.
     */

}
