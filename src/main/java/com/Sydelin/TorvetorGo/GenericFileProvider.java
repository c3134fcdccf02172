package com.Sydelin.TorvetorGo;

import support.BaseFileProvider;

/**
 * Adds no behaviour; everything comes from BaseFileProvider.
 */
public class GenericFileProvider extends BaseFileProvider
{
    /**
     * Provider specific to general use.
     */

}
