/*
 * Draggable row for a scene. The base constructor finds the container and drag handle by the ids
 * below and labels the handle for TalkBack; this constructor then caches the scene's icon and name
 * views.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;

public class SceneDraggableViewHolder extends AlarmBaseDraggableItemViewHolder
{
    public TextView mSceneName;
    public ImageView mSceneIcon;

    @Override
    protected int getContainerResourceId()
    {
        return R.id.container;
    }

    @Override
    protected int getDragHandleResourceId()
    {
        return R.id.drag_handle;
    }

    public SceneDraggableViewHolder(View v)
    {
        super(v);

        mSceneIcon = v.findViewById(R.id.scene_image);
        mSceneName = v.findViewById(R.id.scene_name);
    }
}
