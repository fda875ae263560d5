/*
 * Stand-in for MaterialNumberPicker (biz.kasual.materialnumberpicker, not served by any registry): Android's
 * NumberPicker set up by a Builder (range, value, wrapping, focusability; the text colour from Android 10 on, where
 * NumberPicker takes one). separatorColor changes nothing: NumberPicker has no setter for it.
 */
package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/**
 * Builder only stores the settings, and build() applies them to a new picker, setting the minimum
 * and maximum before the value so that NumberPicker keeps the value within that range; fields
 * never set leave the range and value at 0.
 */
public class MaterialNumberPicker extends NumberPicker {

    public MaterialNumberPicker(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int minValue;
        private int maxValue;
        private int defaultValue;
        private Integer textColor;
        private boolean focusable = true;
        private boolean wrap = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder minValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder maxValue(int maxValue) {
            this.maxValue = maxValue;
            return this;
        }

        public Builder defaultValue(int defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Builder separatorColor(int separatorColor) {
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder enableFocusability(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder wrapSelectorWheel(boolean wrap) {
            this.wrap = wrap;
            return this;
        }

        public MaterialNumberPicker build() {
            MaterialNumberPicker picker = new MaterialNumberPicker(context);
            picker.setMinValue(minValue);
            picker.setMaxValue(maxValue);
            picker.setValue(defaultValue);
            picker.setWrapSelectorWheel(wrap);
            picker.setDescendantFocusability(focusable ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (textColor != null && Build.VERSION.SDK_INT >= 29) picker.setTextColor(textColor);
            return picker;
        }
    }
}
