/*
 * Looks up ten PTZ image views inside a given view group and holds them in one object. The private
 * constructor means the static bind method is the only way to create one.
 */
package com.Sydelin.TorvetorGo.evvelor;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.Sydelin.TorvetorGo.R;

public class PtzControlsViewHolder {
    public ImageView upArrow;
    public ImageView downArrow;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public ImageView zoomInButton;
    public ImageView zoomOutButton;
    public ImageView focusNearButton;
    public ImageView focusFarButton;
    public ImageView irisOpenButton;
    public ImageView irisCloseButton;

    private PtzControlsViewHolder() {
    }

    /**
     * findViewById returns null for any id that is not under this group, so a field can be null
     * when the layout leaves that button out.
     */
    public static PtzControlsViewHolder bind(@NonNull final ViewGroup include) {
        final PtzControlsViewHolder holder = new PtzControlsViewHolder();
        holder.upArrow = include.findViewById(R.id.upArrow);
        holder.downArrow = include.findViewById(R.id.downArrow);
        holder.leftArrow = include.findViewById(R.id.leftArrow);
        holder.rightArrow = include.findViewById(R.id.rightArrow);
        holder.zoomInButton = include.findViewById(R.id.zoomInButton);
        holder.zoomOutButton = include.findViewById(R.id.zoomOutButton);
        holder.focusNearButton = include.findViewById(R.id.focusNearButton);
        holder.focusFarButton = include.findViewById(R.id.focusFarButton);
        holder.irisOpenButton = include.findViewById(R.id.irisOpenButton);
        holder.irisCloseButton = include.findViewById(R.id.irisCloseButton);

        return holder;
    }
}
