package com.torrenex.smoothies.recipe;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrenex.smoothies.R;

import java.util.List;

/**
 * Recipe Instruction List View Adapter
 */
public final class InstructionAdapter extends RecyclerView.Adapter<InstructionAdapter.InstructionViewHolder> {

    private final Activity activity;

    private final int layoutId = R.layout.instructions_list_item;

    private final List<String> instructions;

    /**
     * Constructs a new {@link InstructionAdapter} for the given context and collection of items.
     * This manages all the views that are created for each item.
     *
     * @param activity     the current activity
     * @param instructions A list of instructions
     */
    public InstructionAdapter(Activity activity, List<String> instructions) {
        this.activity = activity;
        this.instructions = instructions;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are ever bound for it.
        return instructions != null ? instructions.size() : 0;
    }

    @Override
    public void onBindViewHolder(InstructionViewHolder holder, int position) {
        final InstructionViewHolder viewHolder = holder;
        final TextView instructionView = viewHolder.instructionView;
        final TextView orderView = viewHolder.orderView;
        final String instruction = instructions != null ? instructions.get(position) : null;
        // One typeface serves both text views; it is read from the assets on every bind and
        // createFromAsset throws if the file is missing.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/Montserrat-Regular.ttf");

        instructionView.setTypeface(font);
        instructionView.setText(instruction);

        orderView.setTypeface(font);
        // Step numbers are 1-based: position 0 shows "1", position 4 shows "5". Numbers follow
        // list order, so reordering the instructions renumbers them.
        orderView.setText(String.valueOf(position + 1));
    }

    @Override
    public InstructionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);

        return new InstructionViewHolder(view);
    }

    /**
     * Defines the Instruction Item View Items
     */
    public static final class InstructionViewHolder extends RecyclerView.ViewHolder {

        final TextView orderView;

        final TextView instructionView;

        /**
         * Constructs a new {@code InstructionViewHolder} for the given view.
         *
         * @param itemView the {@link View} reference
         */
        public InstructionViewHolder(View itemView) {
            super(itemView);

            // Both ids must exist in the inflated layout, or the view stays null and binding
            // throws.
            instructionView = (TextView) itemView.findViewById(R.id.txtInstruction);
            orderView = (TextView) itemView.findViewById(R.id.txtInstructionOrder);
        }
    }
}
