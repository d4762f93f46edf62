/*
 * Builds a bottom sheet of actions for one audio source or one favorite in a zone, and reports the
 * user's choice back to a listener fragment. Each newInstance stores the listener's tag, request
 * code, zone and controller type through initArgs, plus either the source or the favorite under
 * its own key. getCustomView reads those arguments back, inflates the layout and hands it to
 * update, which fills the header and wires the Play now, Play multiple, Play all, open-app and
 * cancel rows. A row choice goes through finish, which saves the outcome and sends result code 0;
 * open-app and cancel send 1 with no outcome.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmBottomSheetDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;

public class AudioOptionsBottomSheetDialogFragment extends AlarmBottomSheetDialogFragment
{
    /**
     * Root of the inflated options layout; set in getCustomView and read by update to find each
     * row, so update can only run after inflation.
     */
    private View mView;

    public static AudioOptionsBottomSheetDialogFragment newInstance(
            DialogListener listener,
            int requestCode,
            AudioZoneItem zone,
            AudioSourceItem source)
    {
        AudioOptionsBottomSheetDialogFragment frag = new AudioOptionsBottomSheetDialogFragment();

        // Here the controller type comes from the source itself, while the favorite overload takes
        // it as a parameter.
        Bundle args = initArgs(listener, requestCode, zone, source.getConnectionType());
        args.putParcelable("AUDIO_SOURCE", source);
        frag.setArguments(args);

        return frag;
    }

    public static AudioOptionsBottomSheetDialogFragment newInstance(
            DialogListener listener,
            int requestCode,
            AudioZoneItem zone,
            AudioFavoriteItem favorite,
            ConnectionTypeEnum controllerType)
    {
        AudioOptionsBottomSheetDialogFragment frag = new AudioOptionsBottomSheetDialogFragment();

        Bundle args = initArgs(listener, requestCode, zone, controllerType);
        args.putParcelable("AUDIO_FAVORITE", favorite);
        frag.setArguments(args);

        return frag;
    }

    /**
     * The listener is stored as its tag string, which getTargetFragmentTag later returns, and the
     * controller type as its int form, rebuilt with ConnectionTypeEnum.fromInt in getCustomView;
     * listener and connectionType must not be null, since both are dereferenced here.
     */
    private static Bundle initArgs(DialogListener listener, int requestCode, AudioZoneItem zone, ConnectionTypeEnum connectionType)
    {
        Bundle args = new Bundle();

        args.putString("TARGET_FRAGMENT", listener.getListenerTag());
        args.putInt("REQUEST_CODE", requestCode);
        args.putParcelable("AUDIO_ZONE", zone);
        args.putInt("AUDIO_CONTROLLER_TYPE", connectionType.toInt());

        return args;
    }

    @Override
    protected View getCustomView()
    {
        ConnectionTypeEnum controllerType = ConnectionTypeEnum.fromInt(getArguments().getInt("AUDIO_CONTROLLER_TYPE"));
        AudioZoneItem zone = getArguments().getParcelable("AUDIO_ZONE");
        // Each newInstance stores only one of source and favorite, so the other reads back as
        // null; if neither is present, update is skipped and no row gets a listener.
        AudioSourceItem source = getArguments().getParcelable("AUDIO_SOURCE");
        AudioFavoriteItem favorite = getArguments().getParcelable("AUDIO_FAVORITE");

        mView = LayoutInflater.from(getContext()).inflate(R.layout.audio_options_dialog, null);

        // For a source, the Play multiple and Play all flags both come from supportsPlayMultiple,
        // so a source without it shows neither row; for a favorite, Play now is never disabled.
        if (source != null)
        {
            // "Play now" is disabled when the zone is already playing this source.
            update(source, source.isPlaying() && AudioUtils.zoneIsPlayingSource(zone, source), source.supportsPlayMultiple(), source.supportsPlayMultiple(), controllerType);
        }
        else if (favorite != null)
        {
            // Play multiple doesn't show up for favorites. "Play All" only shows up for favorites
            // that are not controller-level.
            update(favorite, false, false, !favorite.isControllerLevelFavorite(), controllerType);
        }

        return mView;
    }

    /**
     * Fills the header through AudioUtils.updateSourceFavoriteView, then sets up each row: a shown
     * row gets a click listener, a hidden row is set GONE, and Play now stays visible but disabled
     * when alreadyPlaying is true. controllerType is final because the open-app listener captures
     * it.
     */
    private void update(
            AudioSourceFavoriteItem item,
            boolean alreadyPlaying,
            boolean showPlayMultiple,
            boolean showPlayAll,
            final ConnectionTypeEnum controllerType)
    {
        AudioUtils.updateSourceFavoriteView(
                this,
                item,
                (TextView)mView.findViewById(R.id.audio_dialog_primary_text),
                (TextView)mView.findViewById(R.id.audio_dialog_secondary_text),
                (ImageView)mView.findViewById(R.id.audio_dialog_glyph),
                true);

        TextView playNow = (TextView)mView.findViewById(R.id.audio_dialog_play_now);

        // A disabled Play now row gets no click listener, so tapping it does nothing; disableRow
        // also greys its text.
        if (alreadyPlaying)
        {
            disableRow(playNow);
        }
        else
        {
            playNow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    finish(SourceDetailsDialogOutcomeEnum.PLAY_NOW);
                }
            });
        }

        TextView playMultiple = (TextView)mView.findViewById(R.id.audio_dialog_play_multiple);

        if (showPlayMultiple)
        {
            playMultiple.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    finish(SourceDetailsDialogOutcomeEnum.PLAY_MULTIPLE);
                }
            });

        }
        else
        {
            playMultiple.setVisibility(View.GONE);
        }

        TextView playAll = (TextView)mView.findViewById(R.id.audio_dialog_play_all);

        if (showPlayAll)
        {
            playAll.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    finish(SourceDetailsDialogOutcomeEnum.PLAY_ALL);
                }
            });
        }
        else
        {
            playAll.setVisibility(View.GONE);
        }

        TextView openAppText = (TextView)mView.findViewById(R.id.audio_dialog_open_app_text);
        // The audio_open_app_link string is a format pattern filled with the controller type's
        // toString text.
        openAppText.setText(String.format(getString(R.string.audio_open_app_link), controllerType.toString()));

        ImageView glyph = (ImageView)mView.findViewById(R.id.audio_dialog_app_glyph);

        switch (controllerType)
        {
            case SONOS:
            case SONOS_CLOUD:
                glyph.setImageResource(R.drawable.sonos);
                break;
            case LEGRAND:
                glyph.setImageResource(R.drawable.legrand);
                break;
            default:
                // No app glyph for other controller types.
                glyph.setVisibility(View.GONE);
        }

        mView.findViewById(R.id.audio_dialog_open_app).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AudioUtils.launchSecondaryApp(getContext(), controllerType);
                // Open-app and cancel both report result code 1 without writing a SELECTED_ROW
                // value, unlike the row actions routed through finish.
                sendResult(1);
                dismiss();
            }
        });

        mView.findViewById(R.id.audio_dialog_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                sendResult(1);
                dismiss();
            }
        });
    }

    @Override
    protected String getTargetFragmentTag()
    {
        return getArguments().getString("TARGET_FRAGMENT");
    }

    @Override
    protected int getRequestCode()
    {
        return getArguments().getInt("REQUEST_CODE");
    }

    private void finish(SourceDetailsDialogOutcomeEnum outcome)
    {
        // The outcome's value is written into the arguments bundle under SELECTED_ROW before
        // sendResult(0) runs, then the sheet is dismissed.
        getArguments().putInt("SELECTED_ROW", outcome.getValue());
        sendResult(0);
        dismiss();
    }

    private void disableRow(TextView row)
    {
        row.setEnabled(false);
        row.setTextColor(getResources().getColor(R.color.black_40));
    }
}
