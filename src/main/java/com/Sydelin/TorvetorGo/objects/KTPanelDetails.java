/*
 * Three untyped lists for a panel, each null until assigned.
 */
package com.Sydelin.TorvetorGo.objects;

import java.util.ArrayList;

public class KTPanelDetails
{
    public ArrayList partitions;
    public ArrayList zones;
    public ArrayList partitionOperations;
}
