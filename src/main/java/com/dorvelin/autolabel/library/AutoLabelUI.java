package com.dorvelin.autolabel.library;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows text labels in the rows of an {@link AutoViewGroup}, up to the settings' maximum. The
 * listener hears when the labels reach that maximum, and again on each label refused past it.
 */
public class AutoLabelUI extends AutoViewGroup {

    public interface OnLabelsCompletedListener {
        void onLabelsCompleted();
    }

    /**
     * Defaults to a maximum of Integer.MAX_VALUE until setSettings replaces it.
     */
    private AutoLabelUISettings settings = new AutoLabelUISettings.Builder().build();

    private OnLabelsCompletedListener listener;

    public AutoLabelUI(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public AutoLabelUISettings getSettings() {
        return settings;
    }

    /**
     * Labels already shown stay, even if the new maximum is lower than their count.
     */
    public void setSettings(AutoLabelUISettings settings) {
        this.settings = settings;
    }

    public void setOnLabelsCompletedListener(OnLabelsCompletedListener listener) {
        this.listener = listener;
    }

    /**
     * A new list on each call, so a caller may remove labels while it walks the list.
     */
    public List<Label> getLabels() {
        List<Label> labels = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be a Label, or this cast throws ClassCastException.
            labels.add((Label) getChildAt(i));
        }
        return labels;
    }

    public void addLabel(String text) {
        if (getChildCount() < settings.getMaxLabels()) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins of 4 on each side leave 8 pixels between neighbouring labels.
            params.setMargins(4, 4, 4, 4);
            addView(new Label(getContext(), text), params);
        }
        // The test uses ==, so a count already above a lowered maximum never fires the listener.
        if (getChildCount() == settings.getMaxLabels() && listener != null) {
            listener.onLabelsCompleted();
        }
    }

    /**
     * Removes the first label with the given text, if there is one.
     */
    public void removeLabel(String text) {
        for (Label label : getLabels()) {
            // getText never returns null, so a null text matches no label.
            if (label.getText().equals(text)) {
                removeView(label);
                return;
            }
        }
    }
}
