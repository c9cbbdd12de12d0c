package jp.co.draratro.mc.coolingfan.switchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import jp.co.draratro.mc.coolingfan.R;

/**
 * SettingsMainSwitchBar
 *
 */
public class SettingsMainSwitchBar extends MainSwitchBar {

    /**
     * see {@link OnBeforeCheckedChangeListener}
     */
    private OnBeforeCheckedChangeListener mOnBeforeListener;

    /**
     * Constructor
     *
     * @param context
     */
    public SettingsMainSwitchBar(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public SettingsMainSwitchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public SettingsMainSwitchBar(Context context, AttributeSet attrs, int defStyle) {
        // Passing 0 as the last argument means no default style resource is applied beyond what
        // defStyle supplies.
        this(context, attrs, defStyle, 0);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    public SettingsMainSwitchBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setChecked(boolean isChecked) {
        // A listener that returns true vetoes the change: neither the superclass state nor the
        // title is updated. With no listener set, every call goes through.
        if ((mOnBeforeListener != null)
                && mOnBeforeListener.onBeforeCheckedChanged(mSwitch, isChecked)) {
            return;
        }

        super.setChecked(isChecked);

        // The title is refreshed after the superclass has applied the new state. The argument does
        // not affect the text: the same title string resource is shown for checked and unchecked.
        setTitle(isChecked);

    }

    /**
     * set title
     *
     * @param isChecked
     */
    public void setTitle(boolean isChecked) {
        mTextView.setText(R.string.cooling_fan_settings_title);
    }

    /**
     * Callback invoked before the switch state is changed.
     *
     */
    public interface OnBeforeCheckedChangeListener {
        /**
         * Called before the checked state of the switch is changed.
         *
         * @param switchView Switch View
         * @param newCheckState new SwitchState
         * @return <b>true</b> stop changed switch state updating<br>
         *         <b>false</b> continue changed switch state updating
         */
        boolean onBeforeCheckedChanged(Switch switchView, boolean newCheckState);
    }
}
