package jp.co.draratro.mc.coolingfan.switchbar;

import android.widget.Switch;

/**
 * Interface definition for a callback to be invoked when a switch is changed.
 */
public interface OnMainSwitchChangeListener {

    /**
     * Called when the checked state of a Switch has changed.
     *
     * @param switchView The Switch view whose state has changed.
     * @param isChecked The new checked state of switchView.
     */
    void onSwitchChanged(Switch switchView, boolean isChecked);

}
