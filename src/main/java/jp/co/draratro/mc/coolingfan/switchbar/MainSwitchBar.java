/*
 * Puts a title TextView and a Switch in one horizontal row. The title has zero width and weight 1,
 * so it fills whatever width the switch leaves. The switch's single change callback is fanned out
 * to a list of listeners.
 */
package jp.co.draratro.mc.coolingfan.switchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar holding a title and the screen's main switch. Every change of the switch's checked state,
 * by a tap or by setChecked, is passed to each added OnMainSwitchChangeListener.
 */
public class MainSwitchBar extends LinearLayout {
    protected Switch mSwitch;
    protected TextView mTextView;

    /**
     * The list accepts duplicates, so a listener added twice is called twice for each change. No
     * method removes a listener.
     */
    private final List<OnMainSwitchChangeListener> mSwitchChangeListeners = new ArrayList<>();

    public MainSwitchBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setGravity(Gravity.CENTER_VERTICAL);
        mTextView = new TextView(context);
        // The title is added before the switch, so it is child 0 and the switch is child 1.
        // FanHost.switchTitle and FanHost.switchOf read the children by these indexes.
        addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mSwitch = new Switch(context);
        addView(mSwitch);
        // CompoundButton calls this only when the state actually flips. So setChecked(true) on a
        // switch that is already on tells no listener.
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            for (OnMainSwitchChangeListener listener : mSwitchChangeListeners) {
                // Listeners receive the inner Switch, not this bar.
                listener.onSwitchChanged(mSwitch, isChecked);
            }
        });
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void addOnSwitchChangeListener(OnMainSwitchChangeListener listener) {
        mSwitchChangeListeners.add(listener);
    }
}
