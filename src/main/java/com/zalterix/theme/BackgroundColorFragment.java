/*
 * Lets the user pick a background color and returns it to the calling activity as a result. The
 * color starts from the "color" parameter, or from saved state after recreation, and lives in
 * mColor. The picker listener updates mColor, which is saved across recreation and returned when
 * the right action-bar view is clicked.
 */
package com.zalterix.theme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalterix.app.NVActivity;
import com.zalterix.app.NVFragment;
import com.zalterix.lib.R;
import com.zalterix.widget.ColorPickerView;

public class BackgroundColorFragment extends NVFragment implements View.OnClickListener {

    private int mColor = Color.TRANSPARENT;
    private ColorPickerView mColorPickerView;

    @Override
    public int getCustomTheme() {
        return R.style.AminoTheme_Overlay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_background_color, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.background_color);

        // A fresh start reads the launch parameter, but after recreation the saved value wins, so
        // a color picked before rotation survives.
        if (savedInstanceState == null) {
            mColor = getIntParam("color");
        } else {
            mColor = savedInstanceState.getInt("color");
        }

        mColorPickerView = view.findViewById(R.id.background_picker);
        mColorPickerView.setListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                mColor = color;
                getView().setBackgroundColor(mColor);
            }
        });

        // Transparent and white are not pushed into the picker, so for those values it stays in
        // its initial state.
        if (mColor != Color.TRANSPARENT && mColor != Color.WHITE) {
            mColorPickerView.setColor(mColor);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        NVActivity nvActivity = (NVActivity) getActivity();
        nvActivity.setActionBarLeftTextView(R.string.cancel);
        // Only the right view gets this fragment as its click listener, so onClick is where the
        // save happens.
        nvActivity.setActionBarRightView(R.string.save, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("color", mColor);
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        Intent intent = new Intent();
        // Clicks from any other view do nothing. On save, the color goes back under the same
        // "color" key used for input and saved state.
        if (v.getId() == R.id.tv_right) {
            intent.putExtra("color", mColor);
            activity.setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
