/*
 * Holds the one limit an AutoLabelUI reads, the largest number of labels it accepts, set through
 * the Builder and fixed once build runs.
 */
package com.dorvelin.autolabel.library;

/**
 * Settings of an {@link AutoLabelUI}: how many labels it holds at most.
 */
public class AutoLabelUISettings {

    private final int maxLabels;

    private AutoLabelUISettings(Builder builder) {
        maxLabels = builder.maxLabels;
    }

    public int getMaxLabels() {
        return maxLabels;
    }

    public static class Builder {
        /**
         * Integer.MAX_VALUE by default, so settings built without withMaxLabels put no practical
         * cap on labels.
         */
        private int maxLabels = Integer.MAX_VALUE;

        public Builder withMaxLabels(int maxLabels) {
            this.maxLabels = maxLabels;
            return this;
        }

        public AutoLabelUISettings build() {
            return new AutoLabelUISettings(this);
        }
    }
}
