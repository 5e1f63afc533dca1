/*
 * Bottom sheet that lets the user pick a start point in an audio clip on a range seek bar. The gap
 * between its two thumbs is set with setFixGap. onCreateView reads the clip length in milliseconds
 * and the gap from the fragment's arguments, then setCrystalSeekbarListeners sets the bar up in
 * whole seconds and labels its ends. Each finished drag updates the start and end labels and
 * reports the new start to MagicalAudioListActivity. The use button reports the current start once
 * more and then closes the sheet.
 */
package com.telrelia.liteforbiugo.Frgment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telrelia.liteforbiugo.Custom.CustomTextView;
import com.telrelia.liteforbiugo.JanmashtmiActivity.MagicalAudioListActivity;
import com.telrelia.liteforbiugo.R;

import java.text.DecimalFormat;

public class FragmentMp3Cutter extends BottomSheetDialogFragment {

    TextView audioEndTextView;
    CustomTextView cancelButton;
    TextView cutEndTextView;
    CrystalRangeSeekbar crystalRangeSeekbar;
    TextView cutStartTextView;
    CustomTextView useButton;
    private int duration;
    private int fixedGap;

    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_audio_cut_bottom, container, false);

        audioEndTextView = view.findViewById(R.id.tv_audio_end);
        cancelButton = view.findViewById(R.id.bt_close);
        cutEndTextView = view.findViewById(R.id.tv_cut_end);
        crystalRangeSeekbar = view.findViewById(R.id.rangeSeekbar);
        cutStartTextView = view.findViewById(R.id.tv_cut_start);
        useButton = view.findViewById(R.id.bt_trim);

        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getActivity() instanceof MagicalAudioListActivity) {

                    ((MagicalAudioListActivity) getActivity()).audioSelected(crystalRangeSeekbar.getSelectedMinValue().intValue());
                }

                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The arguments must hold "duration" and "fixGap". With no arguments, bundle is null and
        // the next line throws; a missing key reads as 0.
        Bundle bundle = getArguments();
        duration = bundle.getInt("duration");
        fixedGap = bundle.getInt("fixGap");
        setCrystalSeekbarListeners();

        return view;
    }

    public void setCrystalSeekbarListeners() {
            // Converts milliseconds to whole seconds, rounding down: 95500 ms gives a maximum of
            // 95. From here on the bar and its labels all work in seconds.
            int duration = this.duration / 1000;

            crystalRangeSeekbar.setFixGap(this.fixedGap);
            crystalRangeSeekbar.setMaxValue(duration);
            crystalRangeSeekbar.setMinValue(0.0f);
            crystalRangeSeekbar.setLeft(0);
            crystalRangeSeekbar.setRight(12);
            // apply() comes after all the setters so that it picks up the gap and the range
            // together.
            crystalRangeSeekbar.apply();

            audioEndTextView.setText(this.makeTimeFormatFromSeconds(duration));

            // Before any drag, the end label shows the gap value, read as seconds like the bar's
            // range.
            cutEndTextView.setText(this.makeTimeFormatFromSeconds(this.fixedGap));

            crystalRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
                @Override
                public void valueChanged(Number minValue, Number maxValue) {
                    // Fires during dragging and only logs. The labels and the activity wait for
                    // the final value.
                    Log.d("CHANGE: ", "valueChanged" + minValue + " " + maxValue);
                }
            });

            crystalRangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
                @Override
                public void finalValue(Number minValue, Number maxValue) {

                    Log.d("CHANGE: ", "finalValue" + minValue + " " + maxValue);
                    // Both values are cut to whole seconds with intValue before they are formatted
                    // and reported.
                    cutStartTextView.setText(makeTimeFormatFromSeconds(minValue.intValue()));
                    cutEndTextView.setText(makeTimeFormatFromSeconds(maxValue.intValue()));

                    if (getActivity() instanceof MagicalAudioListActivity) {

                        ((MagicalAudioListActivity) getActivity()).changedAudioStartTime(minValue.intValue());
                    }
                }
            });
        }
        /**
         * Formats seconds as mm:ss below 3599 and as hh:mm:ss from 3599 up. For example, 125 gives
         * "02:05", 3599 gives "00:59:59" and 3725 gives "01:02:05". DecimalFormat "00" pads each
         * part to at least two digits.
         */
        public String makeTimeFormatFromSeconds(int seconds) {
            DecimalFormat decimalFormat = new DecimalFormat("00");
            if (seconds < 3599) {
                return decimalFormat.format(seconds / 60) + ":" + decimalFormat.format(seconds % 60);
            }
            int minutes = seconds / 60;
            int secondsLeft = seconds % 60;
            return decimalFormat.format(minutes / 60) + ":" + decimalFormat.format(minutes % 60) + ":" + decimalFormat.format(secondsLeft);
        }

}
