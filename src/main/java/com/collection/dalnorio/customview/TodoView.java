package com.collection.dalnorio.customview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;

import com.s20.launcher.cool.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringBuilderHelper;
import unnamed.TextChangeListener;
import unnamed.TodoClickListener;
import unnamed.TodoSetListener;
import unnamed.TodoSyncListener;

public class TodoView extends SectionView {

    public final ArrayList<EditText> editTexts = new ArrayList<>();
    public final ArrayList<ImageView> clearButtons = new ArrayList<>();
    public final ArrayList<ImageView> checkBoxes = new ArrayList<>();
    /**
     * Parallel to the three lists: entry i is the done flag of row i.
     */
    public final boolean[] todoStates = new boolean[4];
    public TodoSetListener setListener;
    public TodoSyncListener syncListener;

    public TodoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.edititem_todo, this, true);

        for (int i = 1; i <= 4; i++) {
            // Names are built by StringBuilderHelper from a prefix and the row number i, which
            // runs from 1 to 4. getIdentifier resolves each name against this app's package, so
            // the layout must define every one.
            int editTextId = getResources().getIdentifier(StringBuilderHelper.prefixed(i, "ed_todo_"), "id", getContext().getPackageName());
            int clearButtonId = getResources().getIdentifier(StringBuilderHelper.prefixed(i, "clear_"), "id", getContext().getPackageName());
            int checkBoxId = getResources().getIdentifier(StringBuilderHelper.prefixed(i, "checkbox_"), "id", getContext().getPackageName());

            EditText editTodo = findViewById(editTextId);
            ImageView clearBtn = findViewById(clearButtonId);
            ImageView checkBox = findViewById(checkBoxId);

            editTexts.add(editTodo);
            clearButtons.add(clearBtn);
            checkBoxes.add(checkBox);

            // The listeners receive the 0-based index, which matches the list positions.
            final int index = i - 1;
            todoStates[index] = false;

            clearBtn.setOnClickListener(new TodoClickListener(this, index, 0));
            checkBox.setOnClickListener(new TodoClickListener(this, index, 1));
            editTodo.addTextChangedListener(new TextChangeListener(this, 6));
        }
    }


    public final void setTodoState(int position, boolean isDone) {
        // Positions outside 0 to 3 are ignored.
        if (position < 0 || position >= 4) return;
        todoStates[position] = isDone;

        ImageView checkBox = checkBoxes.get(position);
        EditText editText = editTexts.get(position);

        if (isDone) {
            checkBox.setImageResource(R.drawable.todo_1_did);
            // OR sets only the strike-through bit, and AND with its complement below clears only
            // that bit, so other paint flags stay as they are.
            editText.setPaintFlags(editText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            checkBox.setImageResource(R.drawable.todo_1_todo);
            editText.setPaintFlags(editText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
    }

    /**
     * Returns the field itself, not a copy, so changes the caller makes show up in this view's
     * state.
     */
    public boolean[] getTodoStates() {
        return todoStates;
    }

    public void setTodoList(List<String> todoList) {
        // A list with fewer than four entries is ignored entirely, and entries after the fourth
        // are not used.
        if (todoList != null && todoList.size() >= 4) {
            for (int i = 0; i < 4; i++) {
                editTexts.get(i).setText(todoList.get(i));
            }
        }
    }

    public void setTodoSetListener(TodoSetListener listener) {
        this.setListener = listener;
    }

    public void setTodoSyncListener(TodoSyncListener listener) {
        this.syncListener = listener;
    }
}
